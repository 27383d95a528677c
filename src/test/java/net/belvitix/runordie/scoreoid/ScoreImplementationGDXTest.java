/*
 * Tests the score client against a local ScoreServerProcess through a Mockito spy of the game, so
 * the client's calls back on the game, showResults and updateHighscores, can be verified. Posting
 * or opening a list sets processingInput. await then polls, running posted runnables as the render
 * thread would, until the result lands. The tests check placings and rankings per list, the daily
 * list filtered by rsd, the times list, and that an unreachable server gives an empty list and the
 * offline state.
 */
package net.belvitix.runordie.scoreoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.belvitix.runordie.RunOrDieDesktop;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.ScoreServerProcess;
import net.belvitix.runordie.TestHost;
import net.belvitix.runordie.screens.MenuScreen.GameType;

public class ScoreImplementationGDXTest {
	private static ScoreServerProcess server;

	@BeforeClass
	public static void startServer() throws Exception {
		// TestHost.start provides Gdx.app, so runnables the client posts can be run by await.
		TestHost.start();
		server = new ScoreServerProcess();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static RunOrDieGame game(String url) {
		// The property exists only while the game is constructed and is cleared so it does not
		// reach other tests.
		System.setProperty("scores.url", url);
		RunOrDieGame game = spy(new RunOrDieGame(new RunOrDieDesktop()));
		System.clearProperty("scores.url");
		return game;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 200 tries 50 ms apart, about 10 s, before the final assertion fails.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			TestHost.executeRunnables();
		}
		assertTrue(done.call());
	}

	private static List<String> open(RunOrDieGame game, int list) throws Exception {
		// Nulling the list first makes await wait for a new list instead of seeing the old one.
		game.setHighscoreList(null);
		game.scoreImplementation.OpenHighScores(list, game);
		assertTrue(game.processingInput);
		await(() -> game.getHighscoreList() != null);
		assertFalse(game.processingInput);
		List<String> rows = new ArrayList<String>();
		for (Score score : game.getHighscoreList())
			rows.add(score.rank + " " + score.runnerName + " " + score.kimos);
		return rows;
	}

	@Test
	public void postedScoresComeBackRankedInTheirListsWithTheirPlacings() throws Exception {
		RunOrDieGame game = game(server.url);
		game.rsd = 2026351;
		game.setRsdForHighScore(2026351);

		game.scoreImplementation.PostHighScore("Ann", 500, game, GameType.Normal);
		await(() -> !game.processingInput);
		// The first score takes first place in all four placings.
		verify(game).showResults("1", "1", "1", "1");
		game.scoreImplementation.PostHighScore("Bob", 400, game, GameType.Normal);
		await(() -> !game.processingInput);
		verify(game).showResults("2", "2", "2", "2");
		game.scoreImplementation.PostHighScore("Cid", 300, game, GameType.Daily);
		await(() -> !game.processingInput);
		// The first daily score also ranks first everywhere, so the call with these arguments has
		// now happened twice.
		verify(game, times(2)).showResults("1", "1", "1", "1");
		game.scoreImplementation.PostTime("Dee", -61000, game, GameType.Normal);
		await(() -> !game.processingInput);
		assertTrue(game.onlineAvailable);

		// Lists 1 to 4 each hold both normal scores, list 5 holds daily scores and list 6 holds
		// times.
		for (int list = 1; list <= 4; list++)
			assertEquals(Arrays.asList("1 Ann 500", "2 Bob 400"), open(game, list));
		assertEquals(Arrays.asList("1 Cid 300"), open(game, 5));
		game.setRsdForHighScore(2026350);
		// Under another rsd the daily list is empty.
		assertEquals(new ArrayList<String>(), open(game, 5));
		assertEquals(Arrays.asList("1 Dee -61000"), open(game, 6));
		// Seven opens above, each expected to end in an update.
		verify(game, atLeast(7)).updateHighscores();
	}

	@Test
	public void aListRequestWithoutServerStillUpdatesWithAnEmptyListAndGoesOffline() throws Exception {
		// No server is expected to answer on port 1, so the request fails.
		RunOrDieGame game = game("http://localhost:1/");
		game.onlineAvailable = true;
		assertEquals(new ArrayList<String>(), open(game, 2));
		assertFalse(game.onlineAvailable);
		verify(game).updateHighscores();
	}
}
