/*
 * Boots through the splash screen in two ways. The normal boot checks that the texture, main and
 * sound asset managers all finished and that the UI atlas has a known region. The second boot uses
 * a texture loader that throws OutOfMemoryError and checks that the game restarts onto the
 * low-VRAM UI atlas and keeps that choice in prefs.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunOrDieDesktop;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.TestHost;

public class SplashScreenTest {
	@Test
	public void bootLoadsEveryAssetFailsTheMapCheckAndReachesTheMenuBehindIt() throws Exception {
		RunOrDieGame game = GameHost.bootToMenu();
		// The boot requests exit after the failed map check, yet the menu is still reached.
		assertTrue(TestHost.exitRequested);
		// A progress of 1 means everything queued on that manager has loaded.
		assertTrue(game.textureManager.getProgress() >= 1 && game.manager.getProgress() >= 1
				&& game.soundManager.getProgress() >= 1);
		assertNotNull(game.getAtlasForUI().findRegion("top_dash"));
	}

	@Test
	public void runningOutOfMemoryWhileLoadingRestartsWithTheLowVramAtlasAndReachesTheMenu() throws Exception {
		GameHost.freshPrefs();
		Player.join();
		RunOrDieGame game = GameHost.game = new RunOrDieGame(new RunOrDieDesktop());
		game.create();
		Screen splash = game.getScreen();
		// Q on the splash screen sets runOOM.
		Player.press(Keys.Q);
		assertTrue(game.runOOM);
		GameHost.frames(5);
		// AssetManager rethrows any error of a loader, memory running out too, as the
		// GdxRuntimeException the splash answers with a restart. Q's memory test is then skipped.
		game.textureManager.setLoader(Texture.class, ".oom", new TextureLoader(new InternalFileHandleResolver()) {
			@Override
			public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
				throw new OutOfMemoryError("test");
			}
		});
		// Only files ending in .oom use the throwing loader, so this one texture fails while the
		// rest load normally.
		game.textureManager.load("images/logoBase.oom", Texture.class);
		// First waits until the splash is left for the restart, then until the menu comes up.
		assertTrue(GameHost.until(() -> game.getScreen() != splash, 2000));
		assertTrue(GameHost.until(() -> game.getScreen() instanceof MenuScreen, 2000));
		assertTrue(game.isLowVram() && game.prefs.getBoolean(RunOrDieGame.PREF_LOWVRAM));
		assertSame(game.textureManager.get(game.getTextureAtlasUILowVRAMString()), game.getAtlasForUI());
		// The normal UI atlas is not loaded beside the low-VRAM one.
		assertFalse(game.textureManager.isLoaded(game.getTextureAtlasUIString()));
	}
}
