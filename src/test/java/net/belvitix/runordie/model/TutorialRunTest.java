/*
 * Plays the tutorial from the menu after removing its prompt flag. Each frame the test records
 * changes to the loader's next stage name, the two skill slots and the renderer's private tutorial
 * text, until the finish screen shows. It then checks the stage and skill sequences, that the
 * runner got past x 3850, and that the greeting carries the stored user name. Last, it checks that
 * the finish screen's menu can start a normal run.
 */
package net.belvitix.runordie.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.view.WorldRenderer;

public class TutorialRunTest {

	@Test
	public void introductionRunsItsStagesSkillsAndTextsToTheFinishScreen() throws Exception {
		// Clears the flag so the test can check that reaching the tutorial through the menu stores
		// it as true.
		RunHost.prefs().remove("askedForTut");
		RunOrDieGame game = RunHost.boot();
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.RIGHT, Keys.ENTER);
		RunHost.assertStored("askedForTut", "true");
		GameScreen screen = RunHost.awaitRun();
		WorldRenderer renderer = screen.getRenderer();
		List<String> stages = new ArrayList<String>();
		List<String> skills = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		// The callback returns true once the finish screen shows; RunHost.run reports whether that
		// happened within 3000.
		assertTrue(RunHost.run(screen, () -> {
			ButtonManager buttons = screen.getButtonManager();
			// addChange drops repeats of the last value only, so 16nCheckpoint appears twice
			// because other stages come between.
			addChange(stages, screen.getWorld().loader.nextStageName);
			addChange(skills, name(buttons.slot1) + "/" + name(buttons.slot2));
			addChange(texts, String.valueOf(field(renderer, "tmpTutFullText")));
			return renderer.isShowTutFinished();
		}, 3000));
		assertEquals(Arrays.asList("16prologueTutorial", "16nCheckpoint", "tutorial1", "16nCheckpoint", "tutorial2",
				"tutorial3"), stages);
		assertEquals(Arrays.asList("RocketJump/Stomp", "Dash/EMP", "Ion/Stomp"), skills);
		assertTrue(screen.getWorld().getBob().getBoundsHitBox().x > 3850);
		// The second distinct text is the greeting, with the user name in colour markup.
		assertTrue(texts.get(1).contains("Alright [#a8add9]Tester[WHITE], let's get things started."));

		// After 40 more frames the text has reached its last line and the finish menu selects the
		// main-menu item; UP moves the selection to start game.
		GameHost.frames(40);
		assertTrue(((String) field(renderer, "tmpTutFullText")).endsWith("Best of luck to you Tester!"));
		assertSame(renderer.getMainMenuGameOverImage(), renderer.getSelectedItem());
		RunHost.press(Keys.UP);
		assertSame(renderer.getStartGameImage(), renderer.getSelectedItem());
		RunHost.press(Keys.ENTER);
		assertEquals(GameType.Normal, RunHost.awaitRun().gameType);
	}

	private static void addChange(List<String> list, String value) {
		if (list.isEmpty() || !list.get(list.size() - 1).equals(value))
			list.add(value);
	}

	private static String name(Object button) {
		// Strips the class suffix, so RocketJumpButtonActor becomes RocketJump.
		return button.getClass().getSimpleName().replace("ButtonActor", "");
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the owner's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
