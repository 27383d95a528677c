package net.belvitix.runordie.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.TestHost;

public class SplashScreenTest {
	@Test
	public void bootLoadsEveryAssetFailsTheMapCheckAndReachesTheMenuBehindIt() throws Exception {
		RunOrDieGame game = GameHost.bootToMenu();
		assertTrue(TestHost.exitRequested);
		assertTrue(game.textureManager.getProgress() >= 1 && game.manager.getProgress() >= 1
				&& game.soundManager.getProgress() >= 1);
		assertNotNull(game.getAtlasForUI().findRegion("top_dash"));
	}
}
