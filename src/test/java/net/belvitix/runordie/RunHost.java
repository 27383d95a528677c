package net.belvitix.runordie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * Starts runs the way the menus do and drives them. Keys go through the input processor the game
 * set (the headless input forgets it, so boot() puts in one that keeps it), and a run can be sped
 * up by moving the runner forward between frames, never past a point where the game decides,
 * loads or places the next stage.
 */
public final class RunHost {
	private static Input headlessInput;

	private RunHost() {
	}

	/** Empty preferences with a runner name, so the menu opens without the name dialog. */
	public static Preferences prefs() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString("userName", "Tester");
		return prefs;
	}

	/** Boots to the main menu, ready for keys. */
	public static RunOrDieGame boot() throws Exception {
		TestHost.start();
		if (headlessInput == null) {
			headlessInput = Gdx.input;
			Gdx.input = new MockInput() {
				private InputProcessor processor;

				@Override
				public void setInputProcessor(InputProcessor processor) {
					this.processor = processor;
				}

				@Override
				public InputProcessor getInputProcessor() {
					return processor;
				}
			};
		}
		RunOrDieGame game = GameHost.bootToMenu();
		menuKeys();
		return game;
	}

	/** Puts the headless input back; call after each test that booted. */
	public static void restore() {
		if (headlessInput != null)
			Gdx.input = headlessInput;
		headlessInput = null;
	}

	public static void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		if (Gdx.input.getInputProcessor() != null)
			Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** Presses keys in the menu, each once the sub screen shown before has settled. */
	public static void menuKeys(int... keys) throws Exception {
		for (int i = 0; i <= keys.length; i++) {
			assertTrue(GameHost.until(() -> !(GameHost.game.getScreen() instanceof MenuScreen)
					|| ((MenuScreen) GameHost.game.getScreen()).isSaveToSwap(), 200));
			if (i < keys.length)
				key(keys[i]);
		}
	}

	/** Renders until a run shows (the loading screen takes 3.35 s of 0.02 s steps). */
	public static GameScreen awaitRun() throws Exception {
		assertTrue(GameHost.until(() -> GameHost.game.getScreen() instanceof GameScreen, 400));
		return (GameScreen) GameHost.game.getScreen();
	}

	/** Waits for the preference to reach the preferences file (the game flushes on a thread). */
	public static void assertStored(String key, String value) throws Exception {
		String stored = null;
		for (int i = 0; i < 300 && !value.equals(stored); i++) {
			Thread.sleep(10);
			Properties file = new Properties();
			try (InputStream in = new FileInputStream(new File(TestHost.home, ".prefs/" + RunOrDieGame.PREF))) {
				file.loadFromXML(in);
				stored = file.getProperty(key);
			} catch (IOException beingWritten) {
			}
		}
		assertEquals(value, stored);
	}

	/**
	 * Renders frames until the condition holds, moving the running runner forward between frames:
	 * up to the point where the next stage is decided, past it at its own pace, then up to 40
	 * tiles before the stage end until that stage is loaded, then to just before the end.
	 * Checkpoint stages, which decide by time, run at their own pace until the next stage is
	 * loaded, and so does the lab ending.
	 */
	public static boolean run(GameScreen screen, GameHost.Condition condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.holds())
				return true;
			World world = screen.getWorld();
			if (world != null && world.gameState == World.GameState.INGAME && !world.isEnFin()
					&& world.getBob().getState() == Flow.State.RUNNING) {
				Flow flow = world.getBob();
				float x = flow.getPositionHitBox().x;
				int next = world.nextActiveStagePositionX;
				int start = world.activeStage == 1 ? world.currentXOffsetAlpha : world.currentXOffsetBeta;
				int inactive = world.activeStage == 1 ? world.currentXOffsetBeta : world.currentXOffsetAlpha;
				float to = x;
				if (inactive == next)
					to = next - 1;
				else if (x < start + 55)
					to = start + 55;
				else if (x > start + 56 && !screen.isInCheckpointStage())
					to = next - 40;
				if (x < to)
					flow.getPositionHitBox().x = to;
			}
			GameHost.frame();
		}
		return condition.holds();
	}
}
