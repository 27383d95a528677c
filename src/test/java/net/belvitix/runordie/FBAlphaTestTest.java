/*
 * Checks that FBAlphaTest, after one create() and one render(), shows two images: the table and a
 * snapshot read back from a frame buffer. The snapshot must have its own texture, of the
 * GLOnlyTextureData kind a frame buffer's colour texture has, and a region flipped in Y, since
 * frame buffer rows start at the bottom.
 */
package net.belvitix.runordie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.GLOnlyTextureData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class FBAlphaTestTest {
	@Test
	public void showsTableAndItsFrameBufferSnapshotFlippedUpright() throws Exception {
		TestHost.start();
		FBAlphaTest program = new FBAlphaTest();
		program.create();
		program.render();

		// Order matters: the table is added first, the snapshot second.
		assertEquals(2, program.stage.getActors().size);
		Image table = (Image) program.stage.getActors().get(0);
		Image snapshot = (Image) program.stage.getActors().get(1);
		assertEquals(300, table.getX(), 0);
		assertEquals(300, snapshot.getY(), 0);
		TextureRegion region = ((TextureRegionDrawable) snapshot.getDrawable()).getRegion();
		Texture tableTexture = ((TextureRegionDrawable) table.getDrawable()).getRegion().getTexture();
		assertNotSame(tableTexture, region.getTexture());
		assertTrue(region.getTexture().getTextureData() instanceof GLOnlyTextureData);
		assertTrue(region.isFlipY());
	}
}
