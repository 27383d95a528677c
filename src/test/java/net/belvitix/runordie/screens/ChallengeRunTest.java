/*
 * Runs two challenge-mode games. The first starts the first built-in challenge, checks its skill
 * slots, adds two intel objects to the loaded map's intel layer, runs to the finish screen and
 * checks the intel counts and the stored "champ" progress. The second writes a user map copied
 * from Pogo.tmx with its skills and speed changed, runs it, and checks the slots, the speed and
 * that the stored best is kept. It then rewrites the map without a Skills property and checks that
 * starting it returns to the Challenge menu.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;

import org.junit.After;
import org.junit.Test;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.ButtonManager;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

public class ChallengeRunTest {
	/**
	 * The path is relative to the working directory; restore deletes the file after each test.
	 */
	private final Path userMap = Paths.get("challenges/Test Run.tmx");

	@After
	public void restore() throws Exception {
		Files.deleteIfExists(userMap);
	}

	@Test
	public void builtInChallengeCountsTheIntelPickedUpAndStoresProgress() throws Exception {
		RunHost.prefs();
		RunOrDieGame game = RunHost.boot();
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.ENTER, Keys.ENTER);
		GameScreen screen = RunHost.awaitRun();
		assertEquals("Winter in Alice City", game.getMapToLoad());
		ButtonManager buttons = screen.getButtonManager();
		assertSame(buttons.getJumpDashActor(), buttons.slot1);
		assertSame(buttons.getStompActor(), buttons.slot2);
		// Two intel disks 55 tiles into the map, which follows the 180 wide prologue: one on the
		// runner's way along the floor, one high above it.
		MapObjects intel = game.manager.get("challengeMode/Winter in Alice City.tmx", TiledMap.class).getLayers()
				.get(World.LAYER_CHECKPOINTS_INTEL).getObjects();
		// Map objects are placed in pixels with 16-pixel tiles: column 55 gives x 880, and rows 5
		// and 30 give y 80 and 480.
		intel.add(new RectangleMapObject(55 * 16, 5 * 16, 16, 16));
		intel.add(new RectangleMapObject(55 * 16, 30 * 16, 16, 16));

		assertTrue(RunHost.run(screen, () -> screen.getRenderer().isShowTutFinished(), 1000));
		// Both added objects count toward the total, but only one is collected.
		assertEquals(2, screen.getWorld().getTotalIntel());
		assertEquals(1, screen.getController().getCollectedIntel());
		// The stored value lists the map, collected/total intel and a flag.
		RunHost.assertStored("champ", "[Winter in Alice City, 1/2, true]");
	}

	@Test
	public void userChallengesTakeSpeedAndSkillsFromTheMapAndWithoutSkillsGoBackToTheList() throws Exception {
		String map = new String(Files.readAllBytes(Paths.get("challengeMode/Pogo.tmx")), StandardCharsets.UTF_8);
		// This exact text must be present in Pogo.tmx; otherwise the replace changes nothing and
		// the slot checks fail.
		String skills = "<property name=\"Skills\" value=\"Dash, Dive\"/>";
		// Dive fills the Stomp slot and Ion the other, and a Speed of 12 is checked through the
		// runner's x velocity going above 11.9.
		Files.write(userMap, map.replace(skills, "<property name=\"Skills\" value=\"Dive, Ion\"/>"
				+ "<property name=\"Speed\" value=\"12\"/>").getBytes(StandardCharsets.UTF_8));
		// A stored best of 2/3, which a finish with no intel must not overwrite.
		RunHost.prefs().putString("champ", "[Test Run, 2/3, true]");
		RunOrDieGame game = RunHost.boot();
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.ENTER, Keys.LEFT, Keys.ENTER);
		GameScreen screen = RunHost.awaitRun();
		assertTrue(game.isUserChallenge());
		assertEquals("Test Run", game.getMapToLoad());
		ButtonManager buttons = screen.getButtonManager();
		assertSame(buttons.getIonActor(), buttons.slot1);
		assertSame(buttons.getStompActor(), buttons.slot2);
		assertTrue(RunHost.run(screen, () -> screen.getWorld().getBob().getVelocity().x > 11.9f, 1000));
		assertTrue(RunHost.run(screen, () -> screen.getRenderer().isShowTutFinished(), 1000));
		// A map without intel finished again keeps the best count stored before.
		RunHost.assertStored("champ", "[Test Run, 2/3, true]");

		GameHost.frames(40);
		// ENTER on the finish screen leads back to the Challenge menu.
		RunHost.press(Keys.ENTER);
		assertEquals(MenuType.Challenge, game.getCurrentMenu());
		// The map is rewritten while the menu is shown, so the next start reads the version
		// without skills.
		Files.write(userMap, map.replace(skills, "").getBytes(StandardCharsets.UTF_8));
		RunHost.menuKeys(Keys.ENTER);
		GameScreen withoutSkills = RunHost.awaitRun();
		// One frame after the run screen appears, the game has already switched back to a
		// MenuScreen.
		GameHost.frame();
		assertNotSame(withoutSkills, game.getScreen());
		assertTrue(game.getScreen() instanceof MenuScreen);
		assertEquals(MenuType.Challenge, game.getCurrentMenu());
	}
}
