/*
 * Binds a gamepad through stored preferences, starts a training map from the menu, and checks that
 * pad buttons, an axis and a POV drive jump, slide, skills and pause during the run. The pad is
 * plugged in before boot so the game takes it as its gamepad, and restore unplugs it after the
 * test.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.controllers.PovDirection;

import org.junit.After;
import org.junit.Test;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.Gamepad;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;

public class GamepadRunTest {
	@After
	public void restore() throws Exception {
		Gamepad.unplug();
	}

	@Test
	public void padBoundAsTheOptionsStoreItJumpsSlidesUsesSkillsAndPauses() throws Exception {
		Gamepad pad = Gamepad.plugIn();
		Preferences prefs = RunHost.prefs();
		// Stored before boot so the booted game reads these pad bindings.
		prefs.putString("cbt", "{START=0, SLIDE=1, JUMP=0, QUICKSTART=0, SLOT2=2, SLOT1=0}");
		prefs.putString("cb", "{START=7, SLIDE=1:1, JUMP=3, QUICKSTART=6, SLOT2=0:north, SLOT1=4}");
		RunOrDieGame game = RunHost.boot();
		assertSame(pad, game.getGamePad());
		// These menu keys lead to the Ion and Leap Training map, checked below.
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.RIGHT, Keys.RIGHT, Keys.ENTER, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		GameScreen screen = RunHost.awaitRun();
		assertEquals("3 - Ion and Leap Training", game.getMapToLoad());
		World world = screen.getWorld();
		Flow flow = world.getBob();
		// Plays until the runner is running past x 70, within a limit of 1000.
		assertTrue(RunHost.run(screen, () -> flow.getState() == Flow.State.RUNNING && flow.getBoundsHitBox().x > 70, 1000));

		pad.press(3);
		GameHost.frame();
		assertEquals(Flow.State.JUMPING, flow.getState());
		pad.release(3);
		assertTrue(GameHost.until(() -> flow.getState() == Flow.State.RUNNING, 200));
		// Axis 1 at 0.9 slides; back at 0, the runner is running again on the next frame.
		pad.moveAxis(1, 0.9f);
		GameHost.frame();
		assertEquals(Flow.State.SLIDING, flow.getState());
		pad.moveAxis(1, 0f);
		GameHost.frame();
		assertEquals(Flow.State.RUNNING, flow.getState());
		pad.press(4);
		GameHost.frame();
		assertEquals(Flow.State.ROCKETJUMPING, flow.getState());
		pad.release(4);
		assertTrue(GameHost.until(() -> flow.getState() == Flow.State.RUNNING, 200));
		pad.movePov(0, PovDirection.north);
		GameHost.frame();
		assertEquals(Flow.State.IONING, flow.getState());
		pad.movePov(0, PovDirection.center);

		// Pressing and releasing button 7, with no frame between, toggles pause.
		pad.press(7);
		pad.release(7);
		assertEquals(World.GameState.PAUSE, world.gameState);
		pad.press(7);
		pad.release(7);
		assertEquals(World.GameState.INGAME, world.gameState);
	}
}
