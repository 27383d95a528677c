/*
 * Writes two blank PNGs into the input folder, one of them inside a sub folder, and runs
 * TextureSetup.main. It then parses the atlas that main writes to check that both images became
 * regions, the nested one named by its path under the input folder, without extension. The
 * after-method deletes the folders the test made and the output folder.
 */
package net.belvitix.runordie.utils;

import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;

public class TextureSetupTest {
	private static final File INPUT = new File("/Users/devuser/Documents/rodImages/MN");
	private static final File OUTPUT = new File(
			"/Users/devuser/Documents/workspaceLibGDX/RunOrDie-android/assets/images/texturesMN");
	private File created;

	@Test
	public void packsEveryImageOfTheInputFolderIntoTheAtlas() throws Exception {
		File top = INPUT;
		// Climbs to the highest missing folder on INPUT's path. If a exists but a/b and a/b/c do
		// not, an INPUT of a/b/c gives a/b, so deleting it removes all that mkdirs creates. If
		// INPUT's parent already exists, top stays INPUT.
		while (top.getParentFile() != null && !top.getParentFile().exists())
			top = top.getParentFile();
		created = top;
		new File(INPUT, "sub").mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", new File(INPUT, "btn_one.png"));
		ImageIO.write(new BufferedImage(16, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(INPUT, "sub/btn_two.png"));

		TextureSetup.main(new String[0]);

		FileHandle atlas = new FileHandle(new File(OUTPUT, "textures.atlas"));
		// Parses the atlas text without flipping regions; pages are resolved against the atlas
		// folder.
		TextureAtlasData data = new TextureAtlasData(atlas, atlas.parent(), false);
		assertNotNull(find(data, "btn_one"));
		assertNotNull(find(data, "sub/btn_two"));
	}

	private static TextureAtlasData.Region find(TextureAtlasData data, String name) {
		for (TextureAtlasData.Region region : data.getRegions())
			if (region.name.equals(name))
				return region;
		return null;
	}

	@After
	public void removeWhatTheTestCreated() {
		if (created != null)
			new FileHandle(created).deleteDirectory();
		new FileHandle(OUTPUT).deleteDirectory();
	}
}
