/*
 * Boots the game to the menu with Steam use turned off while the Steam binding already reports
 * running for another program, plays a run until the runner is killed and the game is over, then
 * pauses and disposes the game. The final checks show that the game left the steam.stub.dir folder
 * empty and did not shut Steam down.
 */
package net.belvitix.runordie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.codedisaster.steamworks.SteamAPI;

import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

/** A machine without Steam: the game runs without calling the Steam binding at all. */
public class SteamOffTest {
	@After
	public void tearDown() {
		// TestHost.delta is static and this test sets it to 0.02 s, so it is put back to 1/30 s
		// for later tests.
		TestHost.delta = 1 / 30f;
	}

	@Test
	public void withoutSteamTheGameBootsPlaysARunToGameOverAndQuits() throws Exception {
		// Steam is up for another program; the game must neither start nor shut it down.
		System.setProperty("steam.stub.dir", Files.createTempDirectory("rod-other-steam").toString());
		SteamAPI.init();
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann");
		File steamState = new File(System.getProperty("steam.stub.dir"));
		RunOrDieGame game = GameHost.bootToMenu(created -> created.setUseSteam(false));

		GameHost.frames(30);
		((MenuScreen) game.getScreen()).keyDown(Keys.DEL);
		assertTrue(GameHost.until(() -> game.getScreen() instanceof GameScreen, 2000));
		GameScreen screen = (GameScreen) game.getScreen();
		TestHost.delta = 0.02f;
		GameHost.frames(100);
		screen.getController().killBob();
		assertTrue(GameHost.until(() -> screen.getWorld().gameState == World.GameState.GAMEOVER, 10));
		GameHost.frames(30);
		// Exactly one death is counted for the run.
		assertEquals(1, game.totalDeaths);
		game.pause();
		game.dispose();

		assertEquals(0, steamState.list().length);
		assertTrue(SteamAPI.isSteamRunning());
	}
}
