package net.belvitix.runordie;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.function.Consumer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import net.belvitix.runordie.screens.MenuScreen;

/**
 * Runs the game behind its integrity check, on the test thread: bootUp() in full (its check asks
 * the host to exit), the asset managers to the end, finishUpLoading(), then the screens frame by
 * frame. Each boot starts with empty preferences and a new Steam stand-in folder.
 */
public final class GameHost {
	public static RunOrDieGame game;
	private static boolean prefsReady;

	private GameHost() {
	}

	/** Empty preferences for the next boot; a test may put values in before it boots. */
	public static Preferences freshPrefs() throws Exception {
		TestHost.start();
		System.setProperty("steam.stub.dir", Files.createTempDirectory("rod-steam").toString());
		Preferences prefs = Gdx.app.getPreferences(RunOrDieGame.PREF);
		prefs.clear();
		prefs.flush();
		prefsReady = true;
		return prefs;
	}

	/** Starts the game as RunOrDieDesktop does and renders the splash until the menu shows. */
	public static RunOrDieGame bootToMenu() throws Exception {
		return bootToMenu(created -> {
		});
	}

	/** As bootToMenu(); beforeCreate gets the new game before its create(). */
	public static RunOrDieGame bootToMenu(Consumer<RunOrDieGame> beforeCreate) throws Exception {
		if (!prefsReady)
			freshPrefs();
		prefsReady = false;
		game = new RunOrDieGame(new RunOrDieDesktop());
		beforeCreate.accept(game);
		game.create();
		assertTrue(until(() -> game.getScreen() instanceof MenuScreen, 2000));
		return game;
	}

	/** One frame: posted runnables, then the game's render. */
	public static void frame() {
		TestHost.executeRunnables();
		game.render();
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Renders frames until the condition holds, at most maxFrames; answers whether it held. */
	public static boolean until(Condition condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.holds())
				return true;
			frame();
			Thread.sleep(1);
		}
		return condition.holds();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
