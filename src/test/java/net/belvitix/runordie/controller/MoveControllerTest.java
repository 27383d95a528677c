package net.belvitix.runordie.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.model.ButtonManager;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Flow.State;
import net.belvitix.runordie.model.World.GameState;
import net.belvitix.runordie.screens.GameScreen;

/** The rules a run rests on, in quick-start runs on the placeholder maps. */
public class MoveControllerTest {
	/** Top of the placeholder floor: row 4 of a 40-high map at y offset 50000. */
	private static final float FLOOR = 50005f;

	private static GameScreen run() throws Exception {
		RunHost.boot();
		GameScreen screen = RunHost.quickStart();
		assertTrue(GameHost.until(() -> screen.getController().getBob().getState() == State.RUNNING, 150));
		return screen;
	}

	@Test
	public void landingsLedgesAndSlidingUnderACeiling() throws Exception {
		RunHost.prefs();
		GameScreen screen = run();
		Flow flow = screen.getController().getBob();
		// The fast lane drops the runner 25 tiles onto the floor: a hard landing, so it rolled.
		assertEquals(State.ROLLING, flow.getLastState());
		assertEquals(FLOOR, flow.getPositionHitBox().y, 0.1f);

		// A jump onto a ledge two tiles high lands running on top; running off its far end drops
		// the two tiles without a roll.
		TiledMapTile solid = RunHost.tile(screen, null);
		int x = (int) flow.getPositionHitBox().x;
		for (int column = x + 4; column < x + 14; column++)
			RunHost.cells(screen, column, 5, 6, solid);
		RunHost.hold(Keys.UP, 1);
		assertTrue(GameHost.until(() -> flow.getState() != State.JUMPING, 60));
		assertEquals(State.RUNNING, flow.getState());
		assertEquals(FLOOR + 2, flow.getPositionHitBox().y, 0.1f);
		assertTrue(GameHost.until(() -> flow.getPositionHitBox().y < FLOOR + 1, 150));
		assertTrue(GameHost.until(() -> flow.getPositionHitBox().y == FLOOR || flow.getState() != State.JUMPING, 60));
		GameHost.frame();
		assertEquals(State.RUNNING, flow.getState());
		assertEquals(FLOOR, flow.getPositionHitBox().y, 0.1f);

		// Under a ceiling one tile above the floor only a slide gets through; letting go of the key
		// below it keeps the slide until the head is clear.
		int ceiling = (int) flow.getPositionHitBox().x + 4;
		for (int column = ceiling; column < ceiling + 4; column++)
			RunHost.cells(screen, column, 6, 6, solid);
		Gdx.input.getInputProcessor().keyDown(Keys.DOWN);
		assertTrue(GameHost.until(() -> flow.getPositionHitBox().x > ceiling + 0.5f, 60));
		Gdx.input.getInputProcessor().keyUp(Keys.DOWN);
		GameHost.frame();
		assertEquals(State.SLIDING, flow.getState());
		assertTrue(GameHost.until(() -> flow.getState() == State.RUNNING, 100));
		assertTrue(flow.getPositionHitBox().x >= ceiling + 4);

		// A leap into a ceiling three tiles up made of Stomp tiles breaks them, while the plain
		// tile beside them, struck in the same frame, holds and ends the rise.
		assertTrue(GameHost.until(() -> flow.getState() == State.RUNNING
				&& flow.getPositionHitBox().x % 1 > 0.1f && flow.getPositionHitBox().x % 1 < 0.3f, 20));
		int plain = (int) flow.getPositionHitBox().x + 1;
		TiledMapTile stomp = RunHost.tile(screen, "Stomp");
		for (int column = plain - 3; column < plain; column++)
			RunHost.cells(screen, column, 8, 8, stomp);
		RunHost.cells(screen, plain, 8, 8, solid);
		MoveController controller = screen.getController();
		controller.rocketJumpPressed();
		GameHost.frames(6);
		controller.rocketJumpReleased();
		assertNull(RunHost.cell(screen, plain - 1, 8));
		assertNotNull(RunHost.cell(screen, plain, 8));
		assertTrue(flow.getVelocity().y <= 0);
		assertEquals(GameState.INGAME, screen.getWorld().gameState);
	}

	@Test
	public void aDeathTileEndsTheRunLaterAndFallingOffTheMapAtOnce() throws Exception {
		RunHost.prefs();
		GameScreen screen = run();
		MoveController controller = screen.getController();
		Flow flow = controller.getBob();
		TiledMapTile death = RunHost.tile(screen, "Death");
		int x = (int) flow.getPositionHitBox().x;
		for (int column = x + 2; column < x + 16; column++)
			RunHost.cells(screen, column, 4, 4, death);
		assertTrue(GameHost.until(controller::isDeathTileHit, 40));
		int frames = 0;
		while (screen.getWorld().gameState == GameState.INGAME && frames < 60) {
			GameHost.frame();
			frames++;
		}
		// 0.7 s of 0.02 s steps, falling through the tile meanwhile.
		assertEquals(35, frames, 1);
		assertTrue(flow.getPositionHitBox().y < FLOOR - 1);
		assertEquals(MoveController.Cause.DEATHTILE, controller.getCauseOfDeath());

		GameHost.frames(35);
		RunHost.press(Keys.DEL);
		GameScreen next = RunHost.awaitRun();
		Flow runner = next.getController().getBob();
		// Past x 145 the next stage is lined up, and with it the bottom of the map.
		assertTrue(GameHost.until(() -> runner.getState() == State.RUNNING && runner.getPositionHitBox().x > 150, 600));
		x = (int) runner.getPositionHitBox().x;
		for (int column = x + 2; column < x + 30; column++)
			RunHost.cells(next, column, 0, 39, null);
		assertTrue(GameHost.until(() -> next.getWorld().gameState == GameState.GAMEOVER, 200));
		assertEquals(MoveController.Cause.SPEEDZERO, next.getController().getCauseOfDeath());
		assertTrue(runner.getPositionHitBox().y < 49960);
		assertTrue(runner.getPositionHitBox().y > 49959);
	}

	@Test
	public void skillCooldownsRunOnTheClockAndStandStillDuringAPause() throws Exception {
		RunHost.prefs();
		GameScreen screen = run();
		MoveController controller = screen.getController();
		ButtonManager buttons = screen.getButtonManager();
		Flow flow = controller.getBob();

		// Dash: once it has ended, another press within 1.2 s does nothing.
		long start = press(controller::dashPressed, controller::dashReleased);
		assertEquals(State.DASHING, flow.getState());
		assertTrue(RunHost.paced(() -> flow.getState() == State.RUNNING, 100));
		press(controller::dashPressed, controller::dashReleased);
		assertEquals(State.RUNNING, flow.getState());
		offCooldown(buttons.getJumpDashActor(), start, controller.getDashCooldown());

		// Leap: not again on the way down.
		start = press(controller::rocketJumpPressed, controller::rocketJumpReleased);
		assertEquals(State.ROCKETJUMPING, flow.getState());
		assertTrue(RunHost.paced(() -> flow.getState() == State.JUMPING, 100));
		press(controller::rocketJumpPressed, controller::rocketJumpReleased);
		assertEquals(State.JUMPING, flow.getState());
		offCooldown(buttons.getRocketJumpActor(), start, controller.getRocketJumpCooldown());
		assertTrue(RunHost.paced(() -> flow.getState() == State.RUNNING, 150));

		// Dive: from a jump; after the landing roll, not again from the next jump.
		press(controller::jumpPressed, controller::jumpReleased);
		GameHost.frames(10);
		start = press(controller::stompPressed, controller::stompReleased);
		assertEquals(State.STOMPING, flow.getState());
		assertTrue(RunHost.paced(() -> flow.getState() == State.ROLLING, 50));
		press(controller::jumpPressed, controller::jumpReleased);
		GameHost.frames(3);
		press(controller::stompPressed, controller::stompReleased);
		assertEquals(State.JUMPING, flow.getState());
		offCooldown(buttons.getStompActor(), start, controller.getStompCooldown());
		assertTrue(RunHost.paced(() -> flow.getState() == State.RUNNING, 150));

		// Ion: after its second in the IONING state, not again.
		start = press(controller::ionPressed, controller::ionReleased);
		assertEquals(State.IONING, flow.getState());
		assertTrue(RunHost.paced(() -> flow.getState() != State.IONING, 100));
		press(controller::ionPressed, controller::ionReleased);
		assertTrue(flow.getState() != State.IONING);
		offCooldown(buttons.getIonActor(), start, controller.getIonCooldown());

		// EMP: a second press does not launch another wave.
		start = press(controller::empPressed, controller::empReleased);
		assertTrue(controller.isEmpActive());
		GameHost.frames(5);
		float wave = controller.getEmpRect().width;
		press(controller::empPressed, controller::empReleased);
		assertTrue(controller.getEmpRect().width > wave);
		offCooldown(buttons.getEmpActor(), start, controller.getEmpCooldown());

		// Paused frames move the press time on by their 0.02 s each.
		assertTrue(RunHost.paced(() -> flow.getState() == State.RUNNING, 150));
		press(controller::dashPressed, controller::dashReleased);
		long pressed = controller.getDashPressedTime();
		RunHost.press(Keys.ESCAPE);
		assertEquals(GameState.PAUSE, screen.getWorld().gameState);
		GameHost.frames(10);
		assertEquals(pressed + 200, controller.getDashPressedTime());
	}

	/** Presses a key of the controller for one frame; answers the wall time before the press. */
	private static long press(Runnable down, Runnable up) {
		long start = System.currentTimeMillis();
		down.run();
		GameHost.frame();
		up.run();
		return start;
	}

	/** The skill's button turns from the cooldown tint back to white once its time has run. */
	private static void offCooldown(Actor button, long start, int cooldown) throws Exception {
		assertEquals(0.5f, button.getColor().g, 0.01f);
		assertTrue(RunHost.paced(() -> button.getColor().equals(Color.WHITE), cooldown / 20 + 100));
		long elapsed = System.currentTimeMillis() - start;
		assertTrue(elapsed + " ms", elapsed >= cooldown);
	}
}
