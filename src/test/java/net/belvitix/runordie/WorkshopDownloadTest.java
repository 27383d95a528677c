/*
 * Checks that workshop items, each a workshop/<id>/ folder holding title.txt and file under the
 * steam.stub.dir folder, are copied into challenges/<title>.tmx at boot and on an F5 refresh. Each
 * new item's id and title are appended to PREF_SWMAPS as id;title pairs. Items already named in
 * that preference are not fetched, so a known item never gets a file, and a local copy that was
 * edited is not overwritten. tearDown deletes every map name the tests can write.
 */
package net.belvitix.runordie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import net.belvitix.runordie.screens.ChallengeModeSubScreen;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * Workshop downloads through the Steam stand-in: its workshop/<id>/ folders are the subscribed
 * items, which the game fetches into challenges/ at boot and on refresh.
 */
public class WorkshopDownloadTest {
	/**
	 * These are titles as written to disk, after the game drops characters: "Steel Path!" becomes
	 * Steel Path.tmx and "Rise; Fall" becomes Rise Fall.tmx.
	 */
	private static final String[] WRITTEN = { "Alpha", "Steel Path", "Known", "Beta", "Rise Fall" };

	@After
	public void tearDown() {
		for (String name : WRITTEN)
			new File("challenges/" + name + ".tmx").delete();
	}

	@Test
	public void subscribedMapsAreDownloadedOnceAndListedInTheCustomTab() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString(RunOrDieGame.PREF_USERNAME, "Ann");
		// Marks item 9 as already fetched, so Known.tmx must never be written.
		prefs.putString(RunOrDieGame.PREF_SWMAPS, "9;Known");
		byte[] prologue = Files.readAllBytes(new File("challenges/ChallengePrologue.tmx").toPath());
		// A 3000-byte pattern of i*7 cut to a byte, so it cannot match the prologue map and a swap
		// between items fails the byte comparisons.
		byte[] steel = new byte[3000];
		for (int i = 0; i < steel.length; i++)
			steel[i] = (byte) (i * 7);
		subscribe(5, "Steel Path!", steel);
		subscribe(7, "Alpha", prologue);
		subscribe(9, "Known", prologue);
		RunOrDieGame game = GameHost.bootToMenu();

		File alpha = new File("challenges/Alpha.tmx");
		File steelPath = new File("challenges/Steel Path.tmx");
		// A file that is still being written shows a shorter length, so the wait ends only when
		// both files are complete.
		assertTrue(GameHost.until(() -> steelPath.length() == steel.length && alpha.length() == prologue.length, 1000));
		assertArrayEquals(steel, Files.readAllBytes(steelPath.toPath()));
		assertArrayEquals(prologue, Files.readAllBytes(alpha.toPath()));
		assertFalse(new File("challenges/Known.tmx").exists());
		// The earlier pair stays first and each new item is appended; here item 7 comes before
		// item 5.
		assertEquals("9;Known;7;Alpha;5;Steel Path", prefs.getString(RunOrDieGame.PREF_SWMAPS));

		// A refresh on the Challenge screen fetches only the new item and lists it.
		MenuScreen menu = (MenuScreen) game.getScreen();
		// These keys open challenge mode on its custom tab, as the next two checks confirm.
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.ENTER, Keys.DPAD_LEFT);
		assertTrue(menu.getActiveSubScreen() instanceof ChallengeModeSubScreen);
		assertEquals(ChallengeModeSubScreen.CUSTOM, game.getChallengeDifficultySelected());
		assertTrue(listedMaps(menu).contains("Alpha"));
		assertTrue(listedMaps(menu).contains("Steel Path"));
		// Changes the local copy of an item that is already known, so the later check shows that
		// the refresh leaves it alone.
		Files.write(alpha.toPath(), "changed here".getBytes(StandardCharsets.UTF_8));
		subscribe(11, "Beta", prologue);
		// menuKey sends the key to the menu and then runs one frame.
		menuKey(Keys.F5);
		File beta = new File("challenges/Beta.tmx");
		assertTrue(GameHost.until(() -> beta.length() == prologue.length, 1000));
		// The list is rebuilt on the render thread, in a frame after the map is written.
		assertTrue(GameHost.until(() -> listedMaps(menu).contains("Beta"), 200));
		assertEquals("changed here", new String(Files.readAllBytes(alpha.toPath()), StandardCharsets.UTF_8));
		// Only the new item's pair is appended.
		assertEquals("9;Known;7;Alpha;5;Steel Path;11;Beta", prefs.getString(RunOrDieGame.PREF_SWMAPS));
	}

	@Test
	public void aSemicolonInATitleIsDroppedSoTheStoredPairsStayInStep() throws Exception {
		Preferences prefs = GameHost.freshPrefs();
		prefs.putString(RunOrDieGame.PREF_USERNAME, "Ann");
		byte[] prologue = Files.readAllBytes(new File("challenges/ChallengePrologue.tmx").toPath());
		subscribe(13, "Rise; Fall", prologue);
		GameHost.bootToMenu();
		File map = new File("challenges/Rise Fall.tmx");
		assertTrue(GameHost.until(() -> map.length() == prologue.length, 1000));
		// The stored value holds exactly one separator, so pairs split on ';' stay aligned as id,
		// title.
		assertEquals("13;Rise Fall", prefs.getString(RunOrDieGame.PREF_SWMAPS));
	}

	private static void subscribe(long id, String title, byte[] content) throws Exception {
		// Builds the folder layout the game reads for a subscribed item: the title in title.txt
		// and the map bytes in file.
		File item = new File(System.getProperty("steam.stub.dir"), "workshop/" + id);
		item.mkdirs();
		Files.write(new File(item, "title.txt").toPath(), title.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(item, "file").toPath(), content);
	}

	private static void menuKey(int keycode) {
		((MenuScreen) GameHost.game.getScreen()).keyDown(keycode);
		GameHost.frame();
	}

	/** The map names in the name column of the list the Challenge screen shows. */
	private static List<String> listedMaps(MenuScreen menu) {
		List<String> names = new ArrayList<String>();
		// Only top-level stage actors are searched, and only Label children of a ScrollPane whose
		// content is a Group are collected; labels nested any deeper are missed.
		for (Actor actor : menu.getStage().getActors())
			if (actor instanceof ScrollPane && ((ScrollPane) actor).getActor() instanceof Group)
				for (Actor cell : ((Group) ((ScrollPane) actor).getActor()).getChildren())
					if (cell instanceof Label)
						names.add(((Label) cell).getText().toString());
		return names;
	}
}
