/*
 * Boots to the menu from fresh preferences in both tests. The first checks the runner-name dialog
 * that a first start opens: the chosen preset name is stored in prefs and shown in the options.
 * The second boots with a stored name and types key sequences on the main menu that change game
 * flags. The Konami achievement is read back from the stats.properties file in the folder named by
 * the steam.stub.dir system property.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.TestHost;

public class MenuScreenTest {
	@Before
	public void setUp() throws Exception {
		GameHost.freshPrefs();
		Player.join();
		TestHost.delta = 0.1f;
	}

	@After
	public void tearDown() {
		TestHost.delta = 1 / 30f;
	}

	@Test
	public void firstStartAsksForTheRunnerNameAndStoresTheChosenPresetName() throws Exception {
		RunOrDieGame game = GameHost.bootToMenu();
		MenuScreen menu = (MenuScreen) game.getScreen();
		assertTrue(GameHost.until(() -> menu.isRunnerNameDiaActive(), 30));
		// While the dialog is open, input goes only to the dialog's stage; after OK it goes to a
		// multiplexer again.
		assertSame(game.getUserPwDia().getStage(), Gdx.input.getInputProcessor());

		GameHost.frames(12);
		// UP, UP, DOWN moves through the preset names; the test expects this to land on the name
		// asserted below.
		Player.press(Keys.DPAD_UP, Keys.DPAD_UP, Keys.DPAD_DOWN);
		Player.click(Player.find(menu.getStage(), "OK"));
		assertEquals("Aaliyah", game.prefs.getString(RunOrDieGame.PREF_USERNAME));
		assertEquals("Current Runner:  Aaliyah", menu.getOptionsSubScreen().getRunnerDialogDescLabel().getText().toString());
		assertTrue(Gdx.input.getInputProcessor() instanceof InputMultiplexer);
		// The dialog closes over several frames and ends with its stage detached.
		assertTrue(GameHost.until(() -> !menu.isRunnerNameDiaActive() && game.getUserPwDia().getStage() == null, 20));
		assertFalse(menu.isDiaActive());
	}

	@Test
	public void keySequencesInTheMenuSwitchTheirFlagsAndTheKonamiCodeUnlocksItsAchievement() throws Exception {
		// Only the day of year is compared, not the year.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// A nonzero last daily, so the first sequence below can show its reset to 0.
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann").putInteger(RunOrDieGame.PREF_LASTDAILY, today);
		RunOrDieGame game = GameHost.bootToMenu();
		MenuScreen menu = (MenuScreen) game.getScreen();
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() == menu.getMainSubScreen(), 30));
		assertEquals(today, game.getLastDailyDone());

		// Raw key codes, each pressed and released in turn; this first sequence resets the last
		// daily day.
		Player.press(48, 36, 33, 46, 33, 37, 47, 42, 43, 49, 46, 34, 40, 33, 50, 33, 40);
		assertEquals(0, game.getLastDailyDone());
		Player.press(37, 51, 37, 40, 40, 35, 33, 48, 48, 36, 33, 46, 33);
		assertTrue(game.isIwngtf());
		Player.press(40, 37, 34, 33, 37, 47, 40, 37, 34, 33, 42, 29, 42, 29, 42, 29);
		assertTrue(game.isLifeCheat());
		Player.press(43, 40, 32, 35, 44, 49, 34, 37, 52);
		assertTrue(game.isOldGpuFix());
		// This flag is also stored in prefs.
		assertTrue(game.prefs.getBoolean(RunOrDieGame.PREF_OLDGPUFIX));

		// Checked false first so that the true below shows the sequence set it.
		assertFalse(game.isKc());
		Player.press(19, 19, 20, 20, 21, 22, 21, 22, 30, 29);
		assertTrue(game.isKc());
		Properties stats = new Properties();
		try (InputStream in = new FileInputStream(new File(System.getProperty("steam.stub.dir"), "stats.properties"))) {
			stats.load(in);
		}
		assertEquals("true", stats.getProperty("achievement.KONAMI_CODE"));
	}
}
