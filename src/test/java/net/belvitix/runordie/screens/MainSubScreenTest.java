/*
 * Opens each main-menu item, first with keys and then with mouse clicks, and checks which sub
 * screen becomes active; for the last two items it checks the credits and exit flags instead.
 * shows() waits until the sub screen is active and the menu reports it safe to swap, so each next
 * input arrives after the transition. setUp boots with a stored runner name so no name dialog
 * covers the menu.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.TestHost;

public class MainSubScreenTest {
	private MenuScreen menu;

	@Before
	public void setUp() throws Exception {
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann");
		Player.join();
		TestHost.delta = 0.1f;
		menu = (MenuScreen) GameHost.bootToMenu().getScreen();
		// Cleared after boot so the exit checks below see only the requests made by this test.
		TestHost.exitRequested = false;
		shows(menu.getMainSubScreen());
	}

	@After
	public void tearDown() {
		TestHost.delta = 1 / 30f;
	}

	private void shows(SubScreenInterface subScreen) throws Exception {
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() == subScreen && menu.isSafeToSwap(), 30));
	}

	@Test
	public void eachMenuItemOpensItsScreenByKeyboardAndByMouse() throws Exception {
		MainSubScreen main = menu.getMainSubScreen();
		Player.press(Keys.ENTER);
		shows(menu.getModeSelectSubScreen());
		Player.press(Keys.ESCAPE);
		shows(main);
		Player.press(Keys.DOWN, Keys.ENTER);
		shows(menu.getOptionsSubScreen());
		Player.press(Keys.ESCAPE, Keys.ESCAPE);
		shows(main);
		Player.press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		shows(menu.getHighscoresSubScreen());
		Player.press(Keys.ESCAPE);
		shows(main);
		// Three DOWNs reach Credits. Credits keeps the main sub screen active and sets the credits
		// flag instead of swapping screens.
		Player.press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertTrue(main.isInCredits());
		Player.press(Keys.SPACE);
		assertTrue(GameHost.until(() -> !main.isInCredits(), 15));
		// Leaving the credits keeps the cursor on Credits, so one DOWN reaches Exit.
		Player.press(Keys.DOWN, Keys.ENTER);
		assertTrue(TestHost.exitRequested);

		// Reset so the click pass starts without the exit that the key pass requested.
		TestHost.exitRequested = false;
		Player.click(Player.find(menu.getStage(), "startGame"));
		shows(menu.getModeSelectSubScreen());
		Player.click(Player.find(menu.getStage(), "backToMainMenu"));
		shows(main);
		Player.click(Player.find(menu.getStage(), "Options"));
		shows(menu.getOptionsSubScreen());
		Player.click(Player.find(menu.getStage(), "backToMainMenu"));
		shows(main);
		Player.click(Player.find(menu.getStage(), "Highscores"));
		shows(menu.getHighscoresSubScreen());
		Player.click(Player.find(menu.getStage(), "backToMainMenu"));
		shows(main);
		Player.click(Player.find(menu.getStage(), "credits"));
		assertTrue(main.isInCredits());
		// A click while the credits show ends them. The checks after it cover only the credits
		// ending and no exit being requested.
		Player.click(Player.find(menu.getStage(), "startGame"));
		assertTrue(GameHost.until(() -> !main.isInCredits(), 15));
		assertFalse(TestHost.exitRequested);
		Player.click(Player.find(menu.getStage(), "exitGame"));
		assertTrue(TestHost.exitRequested);
	}
}
