package net.belvitix.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

/**
 * Starts runs the way a player does, with the keys the game binds: Enter on "Start Game", then
 * Enter on the endless tile or Down, Left, Enter for the daily tile, or the quick-start key on the
 * main menu; then the loading screen until the GameScreen shows. Tests build the situations they
 * need in the collision layer of the stage being played.
 */
public final class RunHost {
	private RunHost() {
	}

	/** The headless input forgets the processor the game sets; this one keeps it. */
	private static final class KeptInput extends MockInput {
		private InputProcessor processor;

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	/** Empty preferences with a runner's name and the introduction question answered. */
	public static Preferences prefs() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString("userName", "Ann");
		prefs.putBoolean("askedForTut", true);
		return prefs;
	}

	/** Boots to the main menu and waits until it takes keys. */
	public static RunOrDieGame boot() throws Exception {
		TestHost.start();
		if (!(Gdx.input instanceof KeptInput))
			Gdx.input = new KeptInput();
		RunOrDieGame game = GameHost.bootToMenu();
		GameHost.frames(35);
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
