/*
 * Checks the highscores sub screen against a score server process that is started once for the
 * whole class. Scores are posted to it over HTTP, the game boots with the scores.url property
 * pointing at it, and the rows each category shows are read back from the labels in the stage's
 * scroll pane. highscores() must run before list(), since it sets the game and menu fields that
 * list() reads. tearDown clears the property and restores the frame delta, so later tests boot
 * with the default address and step.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunOrDieDesktop;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.ScoreServerProcess;
import net.belvitix.runordie.TestHost;
import net.belvitix.runordie.screens.HighscoresSubScreen.Cat;

public class HighscoresSubScreenTest {
	/**
	 * Shared by both tests: started in startServer before any test runs and stopped in stopServer
	 * after the last one.
	 */
	private static ScoreServerProcess server;
	private RunOrDieGame game;
	private MenuScreen menu;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ScoreServerProcess();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		Player.join();
		TestHost.delta = 0.1f;
	}

	@After
	public void tearDown() {
		System.clearProperty("scores.url");
		TestHost.delta = 1 / 30f;
	}

	private static void post(String form) throws Exception {
		// Sends the form as the request body to the server's post endpoint. getResponseCode makes
		// the request complete, and any answer but 200 fails the test here instead of later as a
		// missing row.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url + "post").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, connection.getResponseCode());
	}

	private static String day(Calendar day) {
		// Gives the year digits followed by the day of year, unpadded and with no separator: the
		// 5th day of a year gives the year then 5.
		return "" + day.get(Calendar.YEAR) + day.get(Calendar.DAY_OF_YEAR);
	}

	/** Boots against the server at that address, as far as the highscores of the main menu. */
	private void highscores(String url) throws Exception {
		// A stored runner name keeps the first-start name dialog from opening over the menu.
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann");
		// Set before the game is built, so its score requests go to this address from the start;
		// tearDown clears it again.
		System.setProperty("scores.url", url);
		game = GameHost.game = new RunOrDieGame(new RunOrDieDesktop());
		game.create();
		// The first answer (the week's top 3) comes in before the splash renders.
		for (int i = 0; i < 1000 && game.processingInput; i++) {
			Thread.sleep(10);
			TestHost.executeRunnables();
		}
		// Fails if the loop ended by running out of polls while the game was still loading.
		assertFalse(game.processingInput);
		assertTrue(GameHost.until(() -> game.getScreen() instanceof MenuScreen, 2000));
		menu = (MenuScreen) game.getScreen();
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() == menu.getMainSubScreen() && menu.isSafeToSwap(), 30));
		// Two DOWNs and ENTER pick the third main-menu item, Highscores.
		Player.press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() == menu.getHighscoresSubScreen() && menu.isSafeToSwap(), 30));
	}

	/** The rows of the list drawn once its answer is in: a spacer cell, then rank, date, name, score. */
	private List<String> list(Cat cat) throws Exception {
		// Waits up to 5000 times for the category to switch and for its request to finish before
		// the cells are read.
		assertTrue(GameHost.until(() -> game.highscoreCat == cat && !game.processingInput, 5000));
		List<String> rows = new ArrayList<String>();
		for (Actor actor : menu.getStage().getActors()) {
			if (actor instanceof ScrollPane) {
				String row = "";
				// Each label's text plus a space is appended to the row. A row is complete when it
				// starts with the spacer's space and splits on runs of spaces into 5 parts: the
				// leading empty string, then rank, date, name and score. For example, the cells
				// "", "1.", D, "Ann" and "500" give " 1. D Ann 500 ", which is trimmed to the
				// expected row.
				for (Actor cell : ((Table) ((ScrollPane) actor).getActor()).getChildren()) {
					row += ((Label) cell).getText() + " ";
					if (row.startsWith(" ") && row.split(" +").length == 5) {
						rows.add(row.trim());
						row = "";
					}
				}
			}
		}
		return rows;
	}

	@Test
	public void everyListShowsThePostedScoresAndTheMenuTheWeeksTopThree() throws Exception {
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		// add rolls back into the previous year when today is the first day of a year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		post("kind=endless&name=Ann&score=500");
		post("kind=endless&name=Bob&score=400");
		post("kind=endless&name=Cid&score=300");
		post("kind=daily&name=Dee&score=250&day=" + day(now));
		post("kind=daily&name=Eve&score=200&day=" + day(yesterday));
		// This lab score is checked below as the only time attack row, drawn as 1:1.0.
		post("kind=lab&name=Fay&score=-61000");
		// The expected date cell is the year, the English three-letter month and the unpadded day
		// of month, joined by dots.
		String date = now.get(Calendar.YEAR) + "." + Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Oct", "Nov", "Dec").get(now.get(Calendar.MONTH)) + "." + now.get(Calendar.DAY_OF_MONTH);
		// All three endless scores were posted today, so the week, month, all-time and day lists
		// all expect the same rows.
		List<String> endless = Arrays.asList("1. " + date + " Ann 500", "2. " + date + " Bob 400", "3. " + date + " Cid 300");

		highscores(server.url);
		// find throws when no label has this text, so this checks the week's top three shown in
		// the menu ticker.
		Player.find(menu.getStage(),
				"This Weeks Top Runners - 1st Ann : 500 kimos      2nd Bob : 400 kimos      3rd Cid : 300 kimos");
		assertEquals(endless, list(Cat.ENWEEK));
		// Each RIGHT moves to the next category, in this order: ENWEEK, ENMONTH, ENALL,
		// TIMEATTACK, DAILY, then ENDAY.
		Player.press(Keys.RIGHT);
		assertEquals(endless, list(Cat.ENMONTH));
		Player.press(Keys.RIGHT);
		assertEquals(endless, list(Cat.ENALL));
		Player.press(Keys.RIGHT);
		assertEquals(Arrays.asList("1. " + date + " Fay 1:1.0"), list(Cat.TIMEATTACK));
		Player.press(Keys.RIGHT);
		// The daily list starts on today's day key, so only Dee is shown.
		assertEquals(Arrays.asList("1. " + date + " Dee 250"), list(Cat.DAILY));
		// The left arrow moves the daily list one day back, to yesterday's Eve.
		Player.click(Player.find(menu.getStage(), "leftarrowSelect"));
		assertEquals(Arrays.asList("1. " + date + " Eve 200"), list(Cat.DAILY));
		Player.press(Keys.RIGHT);
		assertEquals(endless, list(Cat.ENDAY));
	}

	@Test
	public void withoutServerTheListStopsLoadingAndStaysEmpty() throws Exception {
		// No server is expected at this address, so the request fails. list() still returns once
		// loading ends, with no rows.
		highscores("http://localhost:1/");
		assertEquals(new ArrayList<String>(), list(Cat.ENWEEK));
		// Reads the private loadingScores flag by reflection to check that the failed request left
		// it off.
		Field loading = HighscoresSubScreen.class.getDeclaredField("loadingScores");
		loading.setAccessible(true);
		assertEquals(false, loading.get(menu.getHighscoresSubScreen()));
	}
}
