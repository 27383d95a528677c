/*
 * Plays whole runs started from the menus on a headless game, pressing the bound keys and
 * sometimes moving the runner or editing map cells directly to reach a state quickly. RunHost
 * boots the game and starts runs, while GameHost advances it frame by frame or until a condition
 * holds. die, landed and labels are shared helpers that wall the runner in, detect a landing and
 * collect dialog text. Tests that need online scores start a ScoreServerProcess in bootOnline,
 * which points the game at it through the scores.url property only during boot; stopServer clears
 * that property and stops any server still referenced after each test.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.ScoreServerProcess;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.ButtonManager;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Flow.State;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.model.World.GameState;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.screens.MenuScreen.MenuType;
import net.belvitix.runordie.view.WorldRenderer;

/** Runs started from the menus and played with the keys the game binds. */
public class GameScreenTest {
	/** Top of the placeholder floor: row 4 of a 40-high map at y offset 50000. */
	private static final float FLOOR = 50005f;
	/**
	 * Set by bootOnline; dailyRun stops and nulls it itself, so that a second boot in the same
	 * test can start a new server.
	 */
	private ScoreServerProcess server;

	@After
	public void stopServer() {
		System.clearProperty("scores.url");
		if (server != null)
			server.stop();
	}

	private RunOrDieGame bootOnline() throws Exception {
		server = new ScoreServerProcess();
		System.setProperty("scores.url", server.url);
		RunOrDieGame game = RunHost.boot();
		// The property is only needed during boot, and later boots in the same test must not find
		// a stale address.
		System.clearProperty("scores.url");
		assertTrue(game.onlineAvailable);
		return game;
	}

	@Test
	public void endlessRunFromTheIntroThroughThreeCheckpoints() throws Exception {
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		GameScreen screen = RunHost.startRun(GameType.Normal);
		MoveController controller = screen.getController();
		ButtonManager buttons = screen.getButtonManager();
		World world = screen.getWorld();
		Flow flow = controller.getBob();
		assertEquals(GameType.Normal, screen.gameType);
		assertFalse(game.isFastLane());

		// The intro: a drop onto the floor hard enough to roll, the ion cannon, an automatic jump,
		// all while the buttons are locked.
		assertTrue(GameHost.until(() -> flow.getState() == State.ROLLING, 150));
		assertEquals(FLOOR, flow.getPositionHitBox().y, 0.2f);
		assertTrue(GameHost.until(() -> flow.getState() == State.IONING, 100));
		assertTrue(RunHost.paced(() -> flow.getState() != State.IONING, 100));
		assertTrue(GameHost.until(() -> flow.getState() == State.JUMPING && flow.getVelocity().y > 0, 250));
		// Jump stays disabled through the intro's automatic jump and is enabled only once the
		// runner is running again.
		assertEquals(Touchable.disabled, buttons.getJumpActor().getTouchable());
		assertTrue(GameHost.until(() -> buttons.getJumpActor().getTouchable() == Touchable.enabled
				&& flow.getState() == State.RUNNING, 200));

		// Holding Up for one frame jumps; holding Down for five frames slides, and one frame after
		// release the runner is running again.
		RunHost.hold(Keys.UP, 1);
		assertEquals(State.JUMPING, flow.getState());
		assertTrue(GameHost.until(() -> flow.getState() == State.RUNNING, 100));
		assertEquals(FLOOR, flow.getPositionHitBox().y, 0.1f);
		RunHost.hold(Keys.DOWN, 5);
		assertEquals(State.SLIDING, flow.getState());
		GameHost.frame();
		assertEquals(State.RUNNING, flow.getState());
		// The number keys fire the skills in slots 1 and 2; useSkill checks the effect of
		// whichever skill each slot holds.
		useSkill(screen, Keys.NUM_1, buttons.slot1);
		useSkill(screen, Keys.NUM_2, buttons.slot2);

		// Stage after stage, run fast by moving the runner on between frames (never inside a
		// checkpoint stage, whose timeline runs on time), up to the stage after the third
		// checkpoint.
		List<Float> topSpeeds = new ArrayList<>();
		// Each new stage must be placed 180 units after the previous one, at y 50000; the check
		// runs only on frames where the position changes.
		int lastStageX = world.nextActiveStagePositionX;
		boolean inCheckpoint = false;
		float checkpointTime = 0;
		for (int i = 0; i < 6000 && topSpeeds.size() < 3; i++) {
			GameHost.frame();
			assertEquals(GameState.INGAME, world.gameState);
			if (world.nextActiveStagePositionX != lastStageX) {
				assertEquals(180, world.nextActiveStagePositionX - lastStageX);
				assertEquals(50000, world.nextActiveStagePositionY);
				lastStageX = world.nextActiveStagePositionX;
			}
			if (controller.isInCheckpointStage()) {
				if (!inCheckpoint) {
					assertEquals(Touchable.disabled, buttons.getJumpActor().getTouchable());
					assertEquals(Touchable.disabled, buttons.slot1.getTouchable());
				}
				// Checkpoint time is counted at 0.02 per frame; around 4.9 s in (frame 245), the
				// runner's speed must be 10.
				checkpointTime += 0.02f;
				// Float sums drift, so a tolerance of 0.01 picks the single frame nearest 4.9.
				if (Math.abs(checkpointTime - 4.9f) < 0.01f)
					assertEquals(10, flow.getVelocity().x, 0.11f);
			} else if (inCheckpoint) {
				// The first frame after a checkpoint records the new top speed and checks that
				// both skill slots, and only they, are active again.
				topSpeeds.add(world.getCurrentMaxVel());
				assertEquals(2, buttons.getActiveButtons().size());
				assertTrue(buttons.getActiveButtons().contains(buttons.slot1));
				assertTrue(buttons.getActiveButtons().contains(buttons.slot2));
				checkpointTime = 0;
			} else if (flow.getState() == State.RUNNING) {
				assertEquals(FLOOR, flow.getPositionHitBox().y, 0.1f);
				// Moves the runner four units forward per running frame, only outside checkpoints
				// and only on the floor, to cover stages quickly.
				flow.getPositionHitBox().x += 4;
			}
			inCheckpoint = controller.isInCheckpointStage();
		}
		// Top speed after each of the three checkpoints: 12 after the first two, 14 after the
		// third.
		assertEquals("[12.0, 12.0, 14.0]", topSpeeds.toString());
		assertTrue(GameHost.until(() -> buttons.slot1.getTouchable() == Touchable.enabled, 300));
		// Map suffixes: E at the start, S past x 300, M at top speed 12, H at 14.
		StringBuilder suffixes = new StringBuilder();
		for (String name : game.getLastLoadedNameList()) {
			// For names containing E_OLD, takes the character just before the four-character
			// extension; tmx/16nCheckpointE_OLDS.tmx gives S. Other names give an empty suffix.
			String suffix = name.contains("E_OLD") ? name.substring(name.length() - 5, name.length() - 4) : "";
			// Repeats of the same suffix collapse into one letter, and an empty suffix appends
			// nothing, so the order of difficulties reads as one letter each.
			if (suffixes.length() == 0 || !suffixes.toString().endsWith(suffix))
				suffixes.append(suffix);
		}
		assertEquals("ESMH", suffixes.toString());
		assertTrue(game.getLastLoadedNameList().contains("tmx/16nCheckpointE_OLDS.tmx"));
	}

	/** Uses the skill of a slot by its key and checks what it does to the runner. */
	private static void useSkill(GameScreen screen, int key, Actor skill) throws Exception {
		MoveController controller = screen.getController();
		ButtonManager buttons = screen.getButtonManager();
		Flow flow = controller.getBob();
		// Waits until the runner is running and the slot's skill can be touched.
		assertTrue(RunHost.paced(() -> flow.getState() == State.RUNNING && skill.getTouchable() == Touchable.enabled, 200));
		float speed = flow.getVelocity().x;
		// Stomp is tested from a jump, with ten frames to rise before its key is pressed.
		if (skill == buttons.getStompActor()) {
			RunHost.hold(Keys.UP, 1);
			GameHost.frames(10);
		}
		RunHost.hold(key, 1);
		if (skill == buttons.getJumpDashActor()) {
			assertEquals(State.DASHING, flow.getState());
			// Dash multiplies horizontal speed by 2.5, so 10 becomes 25.
			assertEquals(speed * 2.5f, flow.getVelocity().x, 0.01f);
		} else if (skill == buttons.getRocketJumpActor()) {
			assertEquals(State.ROCKETJUMPING, flow.getState());
			assertTrue(flow.getVelocity().y > 20);
		} else if (skill == buttons.getStompActor()) {
			assertEquals(State.STOMPING, flow.getState());
			assertEquals(-30, flow.getVelocity().y, 0.1f);
		} else if (skill == buttons.getIonActor()) {
			assertEquals(State.IONING, flow.getState());
		} else {
			// A slot that matches none of the cases above must hold the EMP skill.
			assertSame(buttons.getEmpActor(), skill);
			assertTrue(controller.isEmpActive());
		}
		// A green value of 0.5 in the slot's colour marks the skill as used.
		assertEquals(0.5f, skill.getColor().g, 0.01f);
		assertTrue(RunHost.paced(() -> flow.getState() == State.RUNNING, 200));
	}

	@Test
	public void quickStartKeyAndQuickRetryHint() throws Exception {
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		GameScreen screen = RunHost.quickStart();
		Flow flow = screen.getController().getBob();
		assertTrue(game.isFastLane());
		assertEquals(GameType.Normal, screen.gameType);
		// Dropped in at x 81, already falling; no intro, the skills come on at once.
		assertEquals(81, flow.getPositionHitBox().x, 0.01f);
		assertEquals(-6, flow.getVelocity().y, 0.01f);
		// No ion cannon fires during the first 150 frames, unlike in the intro of a normal start.
		for (int i = 0; i < 150; i++) {
			GameHost.frame();
			assertTrue(flow.getState() != State.IONING);
		}
		assertEquals(Touchable.enabled, screen.getButtonManager().slot1.getTouchable());

		die(screen);
		WorldRenderer renderer = screen.getRenderer();
		RunHost.press(Keys.DOWN);
		// On game over, Down moves the selection to Retry.
		assertSame(renderer.getRetryGameOverImage(), renderer.getSelectedItem());
		assertFalse(game.isAskedForQuickRetry());
		// Without ASKQR stored, the first Retry stays on this screen and shows the quick-retry
		// hint while storing ASKQR; tests that store it beforehand restart directly.
		RunHost.press(Keys.ENTER);
		assertSame(screen, game.getScreen());
		assertTrue(labels(screen).contains("You can quick retry by pressing"));
		assertTrue(game.prefs.getBoolean("ASKQR"));
		RunHost.press(Keys.ENTER);
		GameHost.frames(40);
		// After the hint is dismissed, DEL starts a new run, again a fast-lane start at x 81.
		RunHost.press(Keys.DEL);
		GameScreen next = RunHost.awaitRun();
		assertTrue(game.isFastLane());
		assertEquals(81, next.getController().getBob().getPositionHitBox().x, 0.01f);
	}

	@Test
	public void pauseAndResumeThenRetryAndMainMenuFromThePauseMenu() throws Exception {
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		GameScreen screen = RunHost.quickStart();
		World world = screen.getWorld();
		WorldRenderer renderer = screen.getRenderer();
		Flow flow = screen.getController().getBob();
		assertTrue(GameHost.until(() -> flow.getState() == State.RUNNING, 100));

		// Escape pauses with Pause selected; the runner's x stays fixed over 20 frames and grows
		// again after the second Escape.
		RunHost.press(Keys.ESCAPE);
		assertEquals(GameState.PAUSE, world.gameState);
		assertSame(renderer.getPause(), renderer.getSelectedItem());
		float x = flow.getPositionHitBox().x;
		GameHost.frames(20);
		assertEquals(x, flow.getPositionHitBox().x, 0);
		RunHost.press(Keys.ESCAPE);
		assertEquals(GameState.INGAME, world.gameState);
		GameHost.frames(5);
		assertTrue(flow.getPositionHitBox().x > x);

		// With Pause selected, Enter toggles pause as well.
		RunHost.press(Keys.ENTER);
		assertEquals(GameState.PAUSE, world.gameState);
		RunHost.press(Keys.ENTER);
		assertEquals(GameState.INGAME, world.gameState);

		// A platform pause pauses the world, and resume leaves it paused until the player
		// unpauses.
		game.pause();
		assertEquals(GameState.PAUSE, world.gameState);
		game.resume();
		GameHost.frames(5);
		assertEquals(GameState.PAUSE, world.gameState);
		RunHost.press(Keys.ESCAPE);
		assertEquals(GameState.INGAME, world.gameState);

		RunHost.press(Keys.ESCAPE);
		// In the pause menu, Right selects Retry and Left selects Main Menu.
		RunHost.press(Keys.RIGHT);
		assertSame(renderer.getRetry(), renderer.getSelectedItem());
		RunHost.press(Keys.ENTER);
		GameScreen retried = RunHost.awaitRun();
		assertEquals(GameType.Normal, retried.gameType);
		assertEquals(GameState.INGAME, retried.getWorld().gameState);

		GameHost.frames(5);
		RunHost.press(Keys.ESCAPE);
		RunHost.press(Keys.LEFT);
		assertSame(retried.getRenderer().getMainMenu(), retried.getRenderer().getSelectedItem());
		RunHost.press(Keys.ENTER);
		assertTrue(game.getScreen() instanceof MenuScreen);
		assertEquals(MenuType.Main, game.getCurrentMenu());
	}

	@Test
	public void deathTotalsSubmitScoreContinuesRetryAndMainMenu() throws Exception {
		// ASKQR is stored so that Retry restarts directly instead of showing the hint.
		RunHost.prefs().putBoolean("ASKQR", true);
		RunOrDieGame game = bootOnline();
		GameScreen screen = RunHost.quickStart();
		World world = screen.getWorld();
		WorldRenderer renderer = screen.getRenderer();
		// Waits for stage 2 with the runner running, so the death happens at a real distance.
		assertTrue(GameHost.until(() -> world.activeStage == 2
				&& screen.getController().getBob().getState() == State.RUNNING, 800));

		die(screen);
		// The distance is the integer part of the runner's x at death; after a first death, it is
		// both the total distance and the longest run.
		int distance = (int) screen.getController().getBob().getPositionHitBox().x;
		assertEquals(MoveController.Cause.SPEEDZERO, screen.getController().getCauseOfDeath());
		assertEquals(1, game.prefs.getInteger("totalDeaths"));
		assertEquals(distance, game.prefs.getInteger("totalDistance"));
		assertEquals(distance, game.prefs.getInteger("longestRun"));

		assertSame(renderer.getContinueGameOverImage(), renderer.getSelectedItem());
		RunHost.press(Keys.UP);
		assertSame(renderer.getSubmitScoreGameOverImage(), renderer.getSelectedItem());
		RunHost.press(Keys.ENTER);
		// The submission answers asynchronously; each check sleeps 5 ms to give the server's reply
		// time to arrive and the placing label time to appear.
		assertTrue(GameHost.until(() -> {
			Thread.sleep(5);
			return labels(screen).contains("All Time: 1.");
		}, 1000));
		// The server's all-time endless list must hold the submitted distance.
		assertTrue(get(server.url + "list?kind=endless&period=all").contains("\"Score\":" + distance));
		RunHost.press(Keys.ENTER);
		GameHost.frames(40);

		// Three continues, each back at the start of the stage, into the same wall.
		for (int left = 2; left >= 0; left--) {
			assertSame(renderer.getContinueGameOverImage(), renderer.getSelectedItem());
			RunHost.press(Keys.ENTER);
			assertEquals(GameState.INGAME, world.gameState);
			assertEquals(left, screen.getContinuesLeft());
			assertEquals(180, screen.getController().getBob().getPositionHitBox().x, 1);
			assertTrue(GameHost.until(() -> world.gameState == GameState.GAMEOVER, 300));
			GameHost.frames(35);
		}
		assertSame(renderer.getRetryGameOverImage(), renderer.getSelectedItem());
		// With no continues left, Up cannot move the selection above Retry.
		RunHost.press(Keys.UP);
		assertSame(renderer.getRetryGameOverImage(), renderer.getSelectedItem());
		// One death before the continues plus three after them gives 4.
		assertEquals(4, game.prefs.getInteger("totalDeaths"));
		RunHost.press(Keys.ENTER);
		GameScreen retried = RunHost.awaitRun();
		// A retried run starts again with three continues.
		assertEquals(3, retried.getContinuesLeft());

		assertTrue(GameHost.until(() -> landed(retried), 200));
		die(retried);
		// Two Downs from Retry reach Main Menu.
		RunHost.press(Keys.DOWN);
		RunHost.press(Keys.DOWN);
		assertSame(retried.getRenderer().getMainMenuGameOverImage(), retried.getRenderer().getSelectedItem());
		RunHost.press(Keys.ENTER);
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void dailyRunRepeatsItsStagesAndSkillsSubmitsByItselfAndMarksTheDay() throws Exception {
		// Both daily runs must give the same skills and stage maps, whether the first one ends in
		// a death or the second leaves through the pause menu.
		String first = dailyRun(true);
		String second = dailyRun(false);
		assertEquals(first, second);
	}

	/** A daily run to its fourth stage, then a death or the pause menu's Retry. */
	private String dailyRun(boolean die) throws Exception {
		RunHost.prefs();
		RunOrDieGame game = bootOnline();
		// Skips rather than fails while the daily is closed.
		Assume.assumeTrue("the daily closes half an hour before midnight",
				((MenuScreen) game.getScreen()).isDailyAvailable());
		GameScreen screen = RunHost.startRun(GameType.Daily);
		Calendar now = Calendar.getInstance();
		// Starting a daily stores today's day of year in lastDaily.
		assertEquals(now.get(Calendar.DAY_OF_YEAR), game.prefs.getInteger("lastDaily"));
		// The seed is the year's digits followed by the unpadded day of year, so day 5 appends
		// just the digit 5.
		assertEquals(Long.parseLong("" + now.get(Calendar.YEAR) + now.get(Calendar.DAY_OF_YEAR)), game.randomSeed);
		assertEquals(GameType.Daily, screen.gameType);
		assertFalse(game.isFastLane());
		// The run's fingerprint: the class names of both slot skills, then the list of loaded
		// maps.
		String run = screen.getButtonManager().slot1.getClass().getSimpleName() + " "
				+ screen.getButtonManager().slot2.getClass().getSimpleName();
		Flow flow = screen.getController().getBob();
		// Runs up to 3000 frames and stops once four maps are loaded; running frames move the
		// runner 3 units ahead.
		for (int i = 0; i < 3000 && game.getLastLoadedNameList().size() < 4; i++) {
			GameHost.frame();
			if (flow.getState() == State.RUNNING)
				flow.getPositionHitBox().x += 3;
		}
		run += " " + game.getLastLoadedNameList();
		assertTrue(GameHost.until(() -> flow.getState() == State.RUNNING, 100));

		if (die) {
			die(screen);
			// A daily death leaves the lifetime totals untouched, selects Main Menu, and submits
			// the score without a key press.
			assertEquals(0, game.totalDeaths);
			assertEquals(0, game.longestRun);
			assertSame(screen.getRenderer().getMainMenuGameOverImage(), screen.getRenderer().getSelectedItem());
			assertTrue(GameHost.until(() -> {
				Thread.sleep(5);
				return labels(screen).contains("This Daily: 1.");
			}, 1000));
			assertTrue(get(server.url + "list?kind=daily&day=" + game.rsd).contains("\"Player\":\"Tester\""));
		} else {
			RunHost.press(Keys.ESCAPE);
			RunHost.press(Keys.RIGHT);
			RunHost.press(Keys.ENTER);
			assertTrue(game.getScreen() instanceof MenuScreen);
			assertEquals(MenuType.Main, game.getCurrentMenu());
			GameHost.frames(5);
			// After leaving through the pause menu, the main menu shows the daily as no longer
			// available.
			assertFalse(((MenuScreen) game.getScreen()).isDailyAvailable());
		}
		// Stopping the server here lets the second dailyRun start its own.
		server.stop();
		server = null;
		return run;
	}

	@Test
	public void theLongestRunCountsOnlyLongerRunsWithoutContinuesAndFarPlacingsAreUnranked() throws Exception {
		Preferences prefs = RunHost.prefs();
		// A stored best of 150, which the first death must beat.
		prefs.putInteger("longestRun", 150);
		prefs.putBoolean("ASKQR", true);
		RunOrDieGame game = RunHost.boot();
		GameScreen screen = RunHost.quickStart();
		MoveController controller = screen.getController();
		assertTrue(GameHost.until(() -> screen.getWorld().activeStage == 2
				&& controller.getBob().getState() == State.RUNNING, 800));
		die(screen);
		int best = (int) controller.getBob().getPositionHitBox().x;
		assertTrue(best > 150);
		assertTrue(controller.isNewHighscore());
		assertEquals(best, game.longestRun);

		// After a continue, a longer run is not a new best, though it counts in the totals.
		RunHost.press(Keys.ENTER);
		assertTrue(GameHost.until(() -> controller.getBob().getState() == State.RUNNING
				&& screen.getWorld().gameState == GameState.INGAME, 200));
		int x = (int) controller.getBob().getPositionHitBox().x;
		// Sets the cells that die fills, here to null, across twelve columns from the runner,
		// removing the wall so the runner can pass it.
		for (int column = x; column < x + 12; column++)
			RunHost.cells(screen, column, 5, 8, null);
		GameHost.frames(20);
		die(screen);
		int longer = (int) controller.getBob().getPositionHitBox().x;
		assertTrue(longer > best);
		assertFalse(controller.isNewHighscore());
		assertEquals(best, game.longestRun);
		assertEquals(2, game.totalDeaths);
		// Both deaths count in the totals: 2 deaths, and a distance of best plus longer.
		assertEquals(best + longer, game.totalDistance);

		// A shorter run without a continue is no new best either.
		RunHost.press(Keys.DOWN);
		RunHost.press(Keys.ENTER);
		GameScreen retried = RunHost.awaitRun();
		assertTrue(GameHost.until(() -> landed(retried), 200));
		die(retried);
		assertFalse(retried.getController().isNewHighscore());
		assertEquals(best, game.prefs.getInteger("longestRun"));

		// Placings 3, 250, 100 and 1000 for today, week, month and all time: 3 and 100 are shown,
		// while 250 and 1000 show as Unranked.
		retried.checkResults("3", "250", "100", "1000");
		String placings = labels(retried);
		assertTrue(placings, placings.contains("Today: 3.\nThis Week: Unranked.\nThis Month: 100.\nAll Time: Unranked."));
	}

	/** A wall three tiles ahead of the running runner; returns once the game-over menu takes keys. */
	private static void die(GameScreen screen) throws Exception {
		// Fills the cells three columns ahead of the runner with a tile; 35 frames after game
		// over, the menu accepts keys.
		RunHost.cells(screen, (int) screen.getController().getBob().getPositionHitBox().x + 3, 5, 8,
				RunHost.tile(screen, null));
		assertTrue(GameHost.until(() -> screen.getWorld().gameState == GameState.GAMEOVER, 100));
		assertEquals(State.DYING, screen.getController().getBob().getState());
		GameHost.frames(35);
	}

	/** The runner has come down on the floor at the start of a run. */
	private static boolean landed(GameScreen screen) {
		Flow flow = screen.getController().getBob();
		// True within 0.2 of the floor and not mid-jump.
		return flow.getState() != State.JUMPING && Math.abs(flow.getPositionHitBox().y - FLOOR) < 0.2f;
	}

	/** The text of every label the screen's dialogs show. */
	private static String labels(GameScreen screen) {
		StringBuilder text = new StringBuilder();
		// Reads only Label children sitting directly in top-level groups; deeper labels are not
		// collected.
		for (Actor dialog : screen.getStage().getActors())
			if (dialog instanceof Group)
				for (Actor child : ((Group) dialog).getChildren())
					if (child instanceof Label)
						text.append(((Label) child).getText()).append('\n');
		return text.toString();
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \\A delimiter makes the scanner return the whole body as a single token; an
			// empty body makes next throw.
			return scanner.useDelimiter("\\A").next();
		}
	}
}
