package net.belvitix.runordie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

/**
 * Starts runs the way a player does, with the keys the game binds (Enter on "Start Game", then
 * Enter on the endless tile or Down, Left, Enter for the daily tile, or the quick-start key on the
 * main menu), and drives them. A run can be sped up by moving the runner forward between frames,
 * never past a point where the game decides, loads or places the next stage. Tests build the
 * situations they need in the collision layer of the stage being played.
 */
public final class RunHost {
	private RunHost() {
	}

	/** Empty preferences with a runner's name and the introduction question answered. */
	public static Preferences prefs() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString("userName", "Tester");
		prefs.putBoolean("askedForTut", true);
		return prefs;
	}

	/** Boots to the main menu, ready for keys. */
	public static RunOrDieGame boot() throws Exception {
		RunOrDieGame game = GameHost.bootToMenu();
		menuKeys();
		return game;
	}

	public static void press(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		if (Gdx.input.getInputProcessor() != null)
			Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** Holds a key down for some frames. */
	public static void hold(int keycode, int frames) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		GameHost.frames(frames);
		Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** Presses keys in the menu, each once the sub screen shown before has settled. */
	public static void menuKeys(int... keys) throws Exception {
		for (int i = 0; i <= keys.length; i++) {
			assertTrue(GameHost.until(() -> !(GameHost.game.getScreen() instanceof MenuScreen)
					|| ((MenuScreen) GameHost.game.getScreen()).isSafeToSwap(), 200));
			if (i < keys.length)
				press(keys[i]);
		}
	}

	/** From the main menu through the mode select: Enter on endless, or Down, Left, Enter on daily. */
	public static GameScreen startRun(GameType type) throws Exception {
		RunOrDieGame game = GameHost.game;
		press(Keys.ENTER);
		if (!GameHost.until(() -> game.getCurrentMenu() == MenuType.ModeSelect, 100))
			throw new AssertionError("no mode select");
		if (type == GameType.Daily) {
			press(Keys.DOWN);
			press(Keys.LEFT);
		}
		press(Keys.ENTER);
		return awaitRun();
	}

	/** The quick-start key on the main menu. */
	public static GameScreen quickStart() throws Exception {
		press(Keys.DEL);
		return awaitRun();
	}

	/** Frames until a GameScreen other than the one showing now has taken over. */
	public static GameScreen awaitRun() throws Exception {
		RunOrDieGame game = GameHost.game;
		Object before = game.getScreen();
		if (!GameHost.until(() -> game.getScreen() instanceof GameScreen && game.getScreen() != before, 400))
			throw new AssertionError("no run started");
		return (GameScreen) game.getScreen();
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

	/** Frames 20 ms of wall time apart, the game's 0.02 s step, for rules timed by the clock. */
	public static boolean paced(GameHost.Condition condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.holds())
				return true;
			long start = System.currentTimeMillis();
			GameHost.frame();
			Thread.sleep(Math.max(0, 20 - (System.currentTimeMillis() - start)));
		}
		return condition.holds();
	}

	/**
	 * A copy of the placeholder floor tile (solid), with a Behaviour property unless behaviour is
	 * null.
	 */
	public static TiledMapTile tile(GameScreen screen, String behaviour) {
		StaticTiledMapTile tile = new StaticTiledMapTile((StaticTiledMapTile) layer(screen).getCell(0, 4).getTile());
		if (behaviour != null)
			tile.getProperties().put("Behaviour", behaviour);
		return tile;
	}

	/**
	 * Sets the cells of world column x, rows fromRow to toRow counted from the map bottom (the
	 * placeholder floor is row 4, the runner stands on it at row 5), in the collision layer of the
	 * stage being played; a null tile empties them.
	 */
	public static void cells(GameScreen screen, int x, int fromRow, int toRow, TiledMapTile tile) {
		for (int row = fromRow; row <= toRow; row++) {
			TiledMapTileLayer.Cell cell = null;
			if (tile != null) {
				cell = new TiledMapTileLayer.Cell();
				cell.setTile(tile);
			}
			layer(screen).setCell(x - offset(screen), row, cell);
		}
	}

	/** The cell of world column x and a row, in the collision layer of the stage being played. */
	public static TiledMapTileLayer.Cell cell(GameScreen screen, int x, int row) {
		return layer(screen).getCell(x - offset(screen), row);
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

	private static int offset(GameScreen screen) {
		World world = screen.getWorld();
		return world.activeStage == 1 ? world.currentXOffsetAlpha : world.currentXOffsetBeta;
	}

	private static TiledMapTileLayer layer(GameScreen screen) {
		World world = screen.getWorld();
		return (TiledMapTileLayer) (world.activeStage == 1 ? world.getStageAlpha() : world.getStageBeta()).getLayers()
				.get(World.LAYER_BLOCKS);
	}
}
