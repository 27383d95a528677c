/*
 * Checks where each choice on the mode select screen leads. The choices cover a question dialog
 * for a first-time player, the challenge and training lists, the way back to the main menu, and
 * runs started through the loading screen, whose private gameType field is read by reflection.
 * modeSelect() boots again with the prefs it is given, so one test can check two starting states.
 * The PREF_ASKEDFORTUT and PREF_LASTDAILY preferences decide whether the question comes up and
 * whether the Daily Run is locked.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.TestHost;
import net.belvitix.runordie.screens.MenuScreen.GameType;

public class ModeSelectSubScreenTest {
	private RunOrDieGame game;
	private MenuScreen menu;

	@Before
	public void setUp() throws Exception {
		Player.join();
		TestHost.delta = 0.1f;
	}

	@After
	public void tearDown() {
		TestHost.delta = 1 / 30f;
	}

	/** Boots with a runner name, then Start Game on the main menu. */
	private void modeSelect(Preferences prefs) throws Exception {
		// Callers chain their own flags onto the prefs before this boot; the runner name keeps the
		// name dialog away.
		prefs.putString(RunOrDieGame.PREF_USERNAME, "Ann");
		game = GameHost.bootToMenu();
		menu = (MenuScreen) game.getScreen();
		shows(menu.getMainSubScreen());
		Player.press(Keys.ENTER);
		shows(menu.getModeSelectSubScreen());
	}

	private void shows(SubScreenInterface subScreen) throws Exception {
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() == subScreen && menu.isSafeToSwap(), 30));
	}

	private GameType loading() throws Exception {
		// Valid only once the game's screen is a LoadingScreen; on any other screen Field.get
		// throws IllegalArgumentException.
		Field gameType = LoadingScreen.class.getDeclaredField("gameType");
		gameType.setAccessible(true);
		return (GameType) gameType.get(game.getScreen());
	}

	@Test
	public void aFirstTimePlayerIsAskedToPlayTheIntroductionFirst() throws Exception {
		modeSelect(GameHost.freshPrefs());
		// With fresh prefs, ENTER on the first tile opens the question dialog and stores
		// PREF_ASKEDFORTUT at once, before any answer is given.
		Player.press(Keys.ENTER);
		assertTrue(menu.isDiaActive());
		assertSame(menu.getStage(), Gdx.input.getInputProcessor());
		assertTrue(game.prefs.getBoolean(RunOrDieGame.PREF_ASKEDFORTUT));

		// DOWN, ENTER answers No; from the first tile this starts a Normal run on the prologue
		// map.
		Player.press(Keys.DOWN, Keys.ENTER);
		assertEquals(GameType.Normal, loading());
		assertEquals("tmx/16prologue.tmx", game.getLastLoadedAlpha());

		// Asked from the Daily tile, No starts the Daily Run.
		modeSelect(GameHost.freshPrefs());
		// At an hour when the Daily Run is closed, the rest of the test is skipped rather than
		// failed; the checks above still count.
		assumeFalse(menu.isDailyDisabled());
		// DOWN, LEFT moves from the first tile to the Daily tile.
		Player.press(Keys.DOWN, Keys.LEFT, Keys.ENTER);
		assertTrue(menu.isDiaActive());
		Player.press(Keys.DOWN, Keys.ENTER);
		assertEquals(GameType.Daily, loading());
	}

	@Test
	public void challengeAndTrainingListsOpenAndBackLeadsToTheMainMenuAndIntroductionStarts() throws Exception {
		// PREF_ASKEDFORTUT is already set, so no question dialog interrupts the choices.
		modeSelect(GameHost.freshPrefs().putBoolean(RunOrDieGame.PREF_ASKEDFORTUT, true));
		Player.press(Keys.DOWN, Keys.ENTER);
		shows(menu.getChallengeModeSubScreen());
		// find throws unless the Pogo entry is on the stage, so this checks that the challenge
		// list was filled.
		Player.find(menu.getStage(), "Pogo");
		Player.press(Keys.ESCAPE);
		shows(menu.getModeSelectSubScreen());
		// DOWN, RIGHT, RIGHT reaches the training tile. DOWN, DOWN below reaches Back, and DOWN,
		// RIGHT later reaches the introduction.
		Player.press(Keys.DOWN, Keys.RIGHT, Keys.RIGHT, Keys.ENTER);
		shows(menu.getTrainingModeSubScreen());
		Player.find(menu.getStage(), "1 - Dash Training");
		Player.press(Keys.ESCAPE);
		shows(menu.getModeSelectSubScreen());
		Player.press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		shows(menu.getMainSubScreen());

		Player.press(Keys.ENTER);
		shows(menu.getModeSelectSubScreen());
		Player.press(Keys.DOWN, Keys.RIGHT, Keys.ENTER);
		assertEquals(GameType.Tutorial, loading());
		assertEquals("tmx/16prologueTutorial.tmx", game.getLastLoadedAlpha());
	}

	@Test
	public void theDailyRunIsLockedWithACountdownOnceDoneTodayAndStartsOtherwise() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		modeSelect(GameHost.freshPrefs().putBoolean(RunOrDieGame.PREF_ASKEDFORTUT, true)
				.putInteger(RunOrDieGame.PREF_LASTDAILY, today));
		// Locked because PREF_LASTDAILY equals today.
		assertFalse(menu.isDailyAvailable());
		// One frame lets the countdown text be built; it must show hours, minutes and seconds as
		// two digits each.
		GameHost.frame();
		assertTrue(menu.getDailyCountDownSB().toString().matches("Time until next Run \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(Touchable.disabled, Player.find(menu.getStage(), "msDailyLOCK").getTouchable());
		// With the Daily tile locked, the same DOWN, LEFT, ENTER ends on the training list
		// instead.
		Player.press(Keys.DOWN, Keys.LEFT, Keys.ENTER);
		shows(menu.getTrainingModeSubScreen());

		modeSelect(GameHost.freshPrefs().putBoolean(RunOrDieGame.PREF_ASKEDFORTUT, true));
		// The Daily Run closes in the last half hour of a day.
		assumeFalse(menu.isDailyDisabled());
		assertTrue(menu.isDailyAvailable());
		Player.press(Keys.DOWN, Keys.LEFT, Keys.ENTER);
		assertEquals(GameType.Daily, loading());
		// Starting the Daily Run stores today's day, which is what locks it on the next visit, as
		// the first half of this test shows.
		assertEquals(today, game.prefs.getInteger(RunOrDieGame.PREF_LASTDAILY));
	}
}
