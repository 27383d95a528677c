package net.belvitix.runordie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.codedisaster.steamworks.SteamUserStats;

import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;
import net.belvitix.runordie.screens.ModeSelectSubScreen;
import net.belvitix.runordie.screens.TrainingModeSubScreen;

/**
 * Stats and achievements through the Steam stand-in: its stats.properties is read at boot and
 * written by the game's storeStats calls, which the game's own callback thread answers.
 */
public class SteamAchievementsTest {
	private RunOrDieGame game;

	@After
	public void tearDown() {
		// Tests set the frame delta to 0.02 s; restoring the default keeps later tests at their
		// usual pace.
		TestHost.delta = 1 / 30f;
	}

	@Test
	public void gameOverStoresTheTotalsAndTheAchievementsTheyReach() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString(RunOrDieGame.PREF_USERNAME, "Ann");
		Properties stats = new Properties();
		stats.setProperty("stat.kimos_total", "41500");
		stats.setProperty("stat.deaths_total", "5");
		writeStats(stats);
		game = GameHost.bootToMenu();
		assertEquals(41500, game.getSteamKimosTotal());
		assertEquals(5, game.getSteamDeathsTotal());
		SteamUserStats userStats = spy(game.getSteamUserStats());
		game.setSteamUserStats(userStats);

		GameScreen screen = quickStart();
		World world = screen.getWorld();
		TestHost.delta = 0.02f;
		assertTrue(GameHost.until(() -> world.getBob().getPositionHitBox().x >= 1000, 8000));
		screen.getController().killBob();
		assertTrue(GameHost.until(() -> world.gameState == World.GameState.GAMEOVER, 10));
		int distance = (int) world.getBob().getPositionHitBox().x;
		// With 41500 seeded and at least 1000 run, the new total is at least 42500, past 42195 but
		// short of 250000; the single run passes 1000, and the test expects it to stay short of
		// 2000.
		assertTrue(GameHost.until(() -> "true".equals(readStats().getProperty("achievement.TOTAL_DISTANCE_42195")), 2000));

		stats = readStats();
		assertEquals(String.valueOf(41500 + distance), stats.getProperty("stat.kimos_total"));
		// Five seeded deaths plus this one make six, one short of the TOTAL_DEATHS_7 threshold.
		assertEquals("6", stats.getProperty("stat.deaths_total"));
		assertEquals("true", stats.getProperty("achievement.SINGLE_DISTANCE_1000"));
		assertEquals(null, stats.getProperty("achievement.SINGLE_DISTANCE_2000"));
		assertEquals("true", stats.getProperty("achievement.TOTAL_DISTANCE_100"));
		assertEquals("true", stats.getProperty("achievement.TOTAL_DISTANCE_1000"));
		assertEquals("true", stats.getProperty("achievement.TOTAL_DISTANCE_42195"));
		assertEquals(null, stats.getProperty("achievement.TOTAL_DISTANCE_250000"));
		assertEquals(null, stats.getProperty("achievement.TOTAL_DEATHS_7"));
		assertEquals(41500 + distance, game.getSteamKimosTotal());
		assertEquals(6, game.getSteamDeathsTotal());
		// The popups show the progress towards the next total distance not yet reached.
		verify(userStats, atLeastOnce()).indicateAchievementProgress("TOTAL_DISTANCE_100", 41500 + distance, 100);
		// Exactly one call for 250000 is expected.
		verify(userStats).indicateAchievementProgress("TOTAL_DISTANCE_250000", 41500 + distance, 250000);
		verify(userStats, never()).indicateAchievementProgress(eq("TOTAL_DISTANCE_42195"), anyInt(), anyInt());

		// The 7th death reaches no total distance, and its achievement is stored all the same.
		RunHost.press(Keys.DEL);
		// awaitRun waits for a new GameScreen to replace the finished one; 100 frames later that
		// runner dies for the seventh death.
		screen = RunHost.awaitRun();
		GameHost.frames(100);
		screen.getController().killBob();
		assertTrue(GameHost.until(() -> "true".equals(readStats().getProperty("achievement.TOTAL_DEATHS_7")), 2000));
		assertEquals("7", readStats().getProperty("stat.deaths_total"));
	}

	@Test
	public void konamiCodeIsAnAchievementAndItsRunOnlyTheShortestRun() throws Exception {
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann");
		game = GameHost.bootToMenu();
		GameHost.frames(30);
		// The ten keys go straight to the menu screen's keyDown, one frame each.
		for (int key : new int[] { Keys.DPAD_UP, Keys.DPAD_UP, Keys.DPAD_DOWN, Keys.DPAD_DOWN, Keys.DPAD_LEFT,
				Keys.DPAD_RIGHT, Keys.DPAD_LEFT, Keys.DPAD_RIGHT, Keys.B, Keys.A })
			menuKey(key);
		// Read once, without polling: the achievement is expected in the file as soon as the last
		// key's frame has run.
		assertEquals("true", readStats().getProperty("achievement.KONAMI_CODE"));

		GameScreen screen = quickStart();
		World world = screen.getWorld();
		TestHost.delta = 0.02f;
		GameHost.frames(100);
		screen.getController().killBob();
		assertTrue(GameHost.until(() -> world.gameState == World.GameState.GAMEOVER, 10));
		assertTrue(GameHost.until(() -> "true".equals(readStats().getProperty("achievement.SHORTEST_RUN")), 2000));
		// Extra frames give a late write the chance to show before the totals are checked to be
		// absent.
		GameHost.frames(10);
		Properties stats = readStats();
		assertEquals(null, stats.getProperty("stat.kimos_total"));
		assertEquals(null, stats.getProperty("stat.deaths_total"));
		assertFalse(game.isKc());
	}

	@Test
	public void finishingTheLastTrainingStageCompletesTraining() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString(RunOrDieGame.PREF_USERNAME, "Ann");
		// Marks stages 1 to 3 of trainingStages as done, in the list form the preference holds,
		// leaving stage 0 unmarked.
		prefs.putString(RunOrDieGame.PREF_TRAININGMODEPROGRESS, "[" + TrainingModeSubScreen.trainingStages[1]
				+ ", true, " + TrainingModeSubScreen.trainingStages[2] + ", true, "
				+ TrainingModeSubScreen.trainingStages[3] + ", true]");
		game = GameHost.bootToMenu();
		MenuScreen menu = (MenuScreen) game.getScreen();
		GameHost.frames(30);
		menuKey(Keys.ENTER);
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() instanceof ModeSelectSubScreen, 200));
		GameHost.frames(30);
		menuKey(Keys.DOWN);
		menuKey(Keys.LEFT);
		// With a daily tile shown, one more Left is needed to reach the training tile.
		if (menu.isDailyAvailable())
			menuKey(Keys.LEFT);
		menuKey(Keys.ENTER);
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() instanceof TrainingModeSubScreen, 200));
		GameHost.frames(30);
		menuKey(Keys.ENTER);
		assertTrue(GameHost.until(() -> game.getScreen() instanceof GameScreen, 2000));
		// Enter on the training screen loads trainingStages[0], the one entry not marked done.
		assertEquals(TrainingModeSubScreen.trainingStages[0], game.getMapToLoad());
		TestHost.delta = 0.02f;
		assertTrue(GameHost.until(() -> "true".equals(readStats().getProperty("achievement.TRAINING_COMPLETE")), 8000));
	}

	@Test
	public void reachingTheLabIsAnAchievement() throws Exception {
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann");
		game = GameHost.bootToMenu();
		GameScreen screen = quickStart();
		World world = screen.getWorld();
		// The run has passed the checkpoints after which the ending comes.
		world.setTotalNumberOfCheckpoints(world.getEnFinNumberOfCheckpoints());
		TestHost.delta = 0.02f;
		// 8000 frames at 0.02 s allow 160 s of game time to reach the ending.
		assertTrue(GameHost.until(world::isEnFinReached, 8000));
		assertTrue(GameHost.until(() -> "true".equals(readStats().getProperty("achievement.REACH_THE_LAB")), 2000));
	}

	/**
	 * Sends keyDown only, with no keyUp, followed by one frame so the menu reacts before the next
	 * key.
	 */
	private static void menuKey(int keycode) {
		((MenuScreen) GameHost.game.getScreen()).keyDown(keycode);
		GameHost.frame();
	}

	/** The quick-start key of the main menu starts an endless run. */
	private GameScreen quickStart() throws Exception {
		// Thirty frames let the menu settle before the key is sent.
		GameHost.frames(30);
		menuKey(Keys.DEL);
		assertTrue(GameHost.until(() -> game.getScreen() instanceof GameScreen, 2000));
		return (GameScreen) game.getScreen();
	}

	private static File statsFile() {
		return new File(System.getProperty("steam.stub.dir"), "stats.properties");
	}

	private static Properties readStats() throws Exception {
		Properties stats = new Properties();
		// A missing file yields empty stats, so polls see null until the game first writes.
		if (statsFile().exists())
			try (InputStream in = new FileInputStream(statsFile())) {
				stats.load(in);
			}
		return stats;
	}

	private static void writeStats(Properties stats) throws Exception {
		try (OutputStream out = new FileOutputStream(statsFile())) {
			stats.store(out, null);
		}
	}
}
