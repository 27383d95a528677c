package net.belvitix.runordie.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

import org.junit.After;
import org.junit.Test;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.view.WorldRenderer;

public class TutorialRunTest {
	private static final String PROLOGUE = "tmx/16prologueTutorial.tmx";

	@After
	public void restore() {
		RunHost.restore();
	}

	/**
	 * The tutorial texts put the first safe zone at x 2000 and the skill bar comes at x 700, so
	 * the tutorial prologue is 2000 tiles wide. On the 180 wide placeholder the first safe zone
	 * would swap skills that were never shown (NullPointerException in
	 * WorldRenderer.kickOutOldSkillsAndLoadNew); the loaded prologue is widened before the run.
	 */
	@Test
	public void introductionRunsItsStagesSkillsAndTextsToTheFinishScreen() throws Exception {
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.RIGHT, Keys.ENTER);
		RunHost.assertStored("askedForTut", "true");
		assertTrue(GameHost.until(() -> game.manager.isLoaded(PROLOGUE), 100));
		widen(game.manager.get(PROLOGUE, TiledMap.class), 2000);
		GameScreen screen = RunHost.awaitRun();
		WorldRenderer renderer = screen.getRenderer();
		List<String> stages = new ArrayList<String>();
		List<String> skills = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		assertTrue(RunHost.run(screen, () -> {
			ButtonManager buttons = screen.getButtonManager();
			addChange(stages, screen.getWorld().loader.nextStageName);
			addChange(skills, name(buttons.slot1) + "/" + name(buttons.slot2));
			addChange(texts, String.valueOf(field(renderer, "tmpTutFullText")));
			return renderer.isShowTutFinished();
		}, 3000));
		assertEquals(Arrays.asList("16prologueTutorial", "16nCheckpoint", "tutorial1", "16nCheckpoint", "tutorial2",
				"tutorial3"), stages);
		assertEquals(Arrays.asList("RocketJump/Stomp", "Dash/EMP", "Ion/Stomp"), skills);
		assertTrue(screen.getWorld().getBob().getBoundsHitBox().x > 3850);
		assertTrue(texts.get(1).contains("Alright [#a8add9]Tester[WHITE], let's get things started."));

		GameHost.frames(40);
		assertTrue(((String) field(renderer, "tmpTutFullText")).endsWith("Best of luck to you Tester!"));
		assertSame(renderer.getMainMenuGameOverImage(), renderer.getSelectedItem());
		RunHost.key(Keys.UP);
		assertSame(renderer.getStartGameImage(), renderer.getSelectedItem());
		RunHost.key(Keys.ENTER);
		assertEquals(GameType.Normal, RunHost.awaitRun().gameType);
	}

	private static void addChange(List<String> list, String value) {
		if (list.isEmpty() || !list.get(list.size() - 1).equals(value))
			list.add(value);
	}

	private static String name(Object button) {
		return button.getClass().getSimpleName().replace("ButtonActor", "");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Stretches every tile layer to the width by repeating its last column. */
	private static void widen(TiledMap map, int width) {
		List<MapLayer> layers = new ArrayList<MapLayer>();
		for (MapLayer layer : map.getLayers()) {
			if (layer instanceof TiledMapTileLayer) {
				TiledMapTileLayer narrow = (TiledMapTileLayer) layer;
				TiledMapTileLayer wide = new TiledMapTileLayer(width, narrow.getHeight(), 16, 16);
				for (int x = 0; x < width; x++)
					for (int y = 0; y < narrow.getHeight(); y++)
						wide.setCell(x, y, narrow.getCell(Math.min(x, narrow.getWidth() - 1), y));
				layer = wide;
			}
			layers.add(layer);
		}
		while (map.getLayers().size() > 0)
			map.getLayers().remove(0);
		for (MapLayer layer : layers)
			map.getLayers().add(layer);
		map.getProperties().put("width", width);
	}
}
