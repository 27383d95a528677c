/*
 * Runs endless mode against a local score server, recording stage changes until the last stage is
 * reached, and checks that eight checkpoints were passed and which three stages came last. It then
 * keeps running until game over to check the lab ending: the runner's end frame, the dialog's last
 * line, and the HFE and TE flags stored. Last, it reads the lab list from the server and compares
 * its first entry with the player name and the round time. restore clears scores.url and stops the
 * server after each run.
 */
package net.belvitix.runordie.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import com.badlogic.gdx.Input.Keys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.ScoreServerProcess;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.view.WorldRenderer;

public class WorldEndingTest {
	private ScoreServerProcess server;

	@After
	public void restore() {
		System.clearProperty("scores.url");
		if (server != null)
			server.stop();
	}

	@Test
	public void endlessRunReachesTheLabAfterEightCheckpointsAndPostsTheLabTime() throws Exception {
		server = new ScoreServerProcess();
		// Set before boot, so the game posts to the local server.
		System.setProperty("scores.url", server.url);
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		RunHost.menuKeys(Keys.ENTER, Keys.ENTER);
		GameScreen screen = RunHost.awaitRun();
		World world = screen.getWorld();
		List<String> stages = new ArrayList<String>();
		assertTrue(RunHost.run(screen, () -> {
			String stage = world.loader.nextStageName;
			if (stages.isEmpty() || !stages.get(stages.size() - 1).equals(stage))
				stages.add(stage);
			return world.isEnFinReached();
		}, 6000));
		assertEquals(8, world.getTotalNumberOfCheckpoints());
		// Only the tail of the stage sequence is checked; the stages before it depend on the
		// endless run.
		assertEquals(Arrays.asList("16nCheckpoint", "16nEnLast", "16nEnFin"), stages.subList(stages.size() - 3,
				stages.size()));
		assertTrue(game.isFinishedEndless() && game.isTrueEndless());

		// The lab: the runner stops at the treadmill while the ending dialog plays to its last
		// line, then the run ends.
		WorldRenderer renderer = screen.getRenderer();
		assertTrue(RunHost.run(screen, () -> world.gameState == World.GameState.GAMEOVER, 6000));
		assertTrue(renderer.isEnFinBobEndFrameReached());
		assertTrue(renderer.getEnFinDiaTimer() > 104);
		Field text = WorldRenderer.class.getDeclaredField("tmpTutFullText");
		text.setAccessible(true);
		assertTrue(((String) text.get(renderer)).endsWith("that's another story. Maybe."));
		RunHost.assertStored("HFE", "true");
		RunHost.assertStored("TE", "true");

		JSONObject lab = new JSONArray(read(server.url + "list?kind=lab")).getJSONObject(0);
		assertEquals("Tester", lab.getString("Player"));
		// The lab time is posted as negative milliseconds; a 61.5005 s round gives -61500.5, which
		// the cast truncates to -61500.
		int time = (int) -(screen.getController().getTimeThisRound() * 1000);
		assertTrue(time < 0);
		assertEquals(time, lab.getInt("Score"));
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole response one token; next() throws if the body is
			// empty.
			return scanner.useDelimiter("\\A").next();
		}
	}
}
