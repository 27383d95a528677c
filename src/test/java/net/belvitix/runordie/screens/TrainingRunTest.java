/*
 * Plays a training map from the menu to its finish through RunHost, which boots the game, sends
 * menu keys and steps the run. Before the runner gets there, a checkpoint and two colliding
 * objects are added to the map the asset manager already holds. A forced game over and a retry
 * then show that the run restarts from the checkpoint with those objects back in place. The finish
 * must be stored under the trmp key and lead back to the training menu.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;

import java.util.ArrayList;

import org.junit.Test;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.ButtonManager;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

public class TrainingRunTest {

	@Test
	public void trainingTakesSkillsFromTheMapRetriesFromTheCheckpointAndStoresTheFinish() throws Exception {
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		// ENTER opens mode select, DOWN, RIGHT, RIGHT, ENTER opens the training list, and three
		// DOWNs move to its fourth entry.
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.RIGHT, Keys.RIGHT, Keys.ENTER, Keys.DOWN, Keys.DOWN, Keys.DOWN,
				Keys.ENTER);
		GameScreen screen = RunHost.awaitRun();
		String map = "4 - EMP and Dash Training";
		assertEquals(map, game.getMapToLoad());
		ButtonManager buttons = screen.getButtonManager();
		// The two skill slots hold jump-dash and EMP, the skills of this map.
		assertSame(buttons.getJumpDashActor(), buttons.slot1);
		assertSame(buttons.getEmpActor(), buttons.slot2);
		// A checkpoint on the floor 50 tiles into the training map, which follows the 180 wide
		// prologue.
		game.manager.get("tmx/" + map + ".tmx", TiledMap.class).getLayers().get(World.LAYER_CHECKPOINTS_INTEL)
				.getObjects().add(new RectangleMapObject(50 * 16, 5 * 16, 16, 16));
		// A static block and a laser gate that waits for its trigger, both colliding, high above
		// the floor past the checkpoint.
		MapObjects objects = game.manager.get("tmx/" + map + ".tmx", TiledMap.class).getLayers()
				.get(World.LAYER_COLOBJECTS).getObjects();
		for (String name : new String[] {"blockOne2x2", "laserGateNLANI1x2"}) {
			// Each object's x depends on the layer's count at that moment. With an empty layer the
			// block lands at 52*16 = 832 and the gate at 56*16 = 896, both at y 320 and 32 by 32.
			RectangleMapObject object = new RectangleMapObject((52 + objects.getCount() * 4) * 16, 20 * 16, 32, 32);
			object.setName(name);
			// The timing keys are present but empty; only moving, triggerAni and trigger get
			// values.
			for (String key : new String[] {"chance", "pauseOne", "pauseTwo", "duration", "timing", "tod"}) {
				object.getProperties().put(key, "");
			}
			object.getProperties().put("moving", "false");
			// True only for the object added when the layer holds one object, which is the laser
			// gate if the layer starts empty.
			object.getProperties().put("triggerAni", String.valueOf(objects.getCount() == 1));
			object.getProperties().put("trigger", "40");
			objects.add(object);
		}
		World world = screen.getWorld();
		// Steps the run up to 1000 times until the runner's hitbox passes x 240.
		assertTrue(RunHost.run(screen, () -> world.getBob().getBoundsHitBox().x > 240, 1000));

		// DOWN is held, not tapped, until the game is over, then released.
		Gdx.input.getInputProcessor().keyDown(Keys.DOWN);
		assertTrue(GameHost.until(() -> world.gameState == World.GameState.GAMEOVER, 600));
		Gdx.input.getInputProcessor().keyUp(Keys.DOWN);
		// After 40 frames the game-over menu is up with Retry selected.
		GameHost.frames(40);
		assertSame(screen.getRenderer().getRetryGameOverImage(), screen.getRenderer().getSelectedItem());
		RunHost.press(Keys.ENTER);
		Flow flow = world.getBob();
		assertEquals(World.GameState.INGAME, world.gameState);
		assertEquals(230, flow.getPositionHitBox().x, 0);
		assertEquals(50006, flow.getPositionHitBox().y, 0);
		// After the retry both added objects are colliding again and the gate again waits for its
		// trigger.
		ArrayList<RectangleMapObject> colliding = new ArrayList<RectangleMapObject>(world.getRndCollisionObjectsAlpha());
		colliding.addAll(world.getRndCollisionObjectsBeta());
		assertEquals(2, colliding.size());
		ArrayList<RectangleMapObject> waiting = new ArrayList<RectangleMapObject>(world.getActiveTriggeredObjectsAlpha());
		waiting.addAll(world.getActiveTriggeredObjectsBeta());
		assertEquals("laserGateNLANI1x2", waiting.get(0).getName());

		// Runs on until the training-finished message shows; the record stored under trmp holds
		// the map name and true.
		assertTrue(RunHost.run(screen, () -> screen.getRenderer().isShowTutFinished(), 1000));
		RunHost.assertStored("trmp", "[" + map + ", true]");
		GameHost.frames(40);
		RunHost.press(Keys.ENTER);
		assertTrue(game.getScreen() instanceof MenuScreen);
		assertEquals(MenuType.Training, game.getCurrentMenu());
		RunHost.menuKeys();
	}
}
