/*
 * Publishes a user map from the Custom tab of the Challenge screen. setUp writes the map, a copy
 * of the challenge prologue with a Skills property, and a preview image into the challenges
 * folder. It then boots to the Custom tab, where that map is selected, and clicks the publish-mode
 * toggle. Status messages are checked through a Mockito spy on the monaco64 font that records its
 * draw calls. publish() sends keys straight to MenuScreen.keyDown with one frame after each key,
 * and tearDown deletes both written files.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamRemoteStorage;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.RunHost;
import net.belvitix.runordie.RunOrDieGame;

/**
 * Publishing a user map to the Workshop from the Custom tab of the Challenge screen, through the
 * Steam stand-in: the map and the preview go to its cloud/ folder and the published item to its
 * workshop/ folder.
 */
public class WorkshopPublishTest {
	private static final String MAP = "Publish Test Map";
	/**
	 * The file name gives the map name, which is later expected as the published title.
	 */
	private final File map = new File("challenges/" + MAP + ".tmx");
	private final File preview = new File("challenges/customMap.jpg");
	private byte[] mapBytes;
	private final byte[] previewBytes = "preview image".getBytes(StandardCharsets.UTF_8);
	private RunOrDieGame game;
	private MenuScreen menu;
	private BitmapFont font;

	@Before
	public void setUp() throws Exception {
		String prologue = new String(Files.readAllBytes(new File("challenges/ChallengePrologue.tmx").toPath()),
				StandardCharsets.UTF_8);
		// replace puts the Skills property before every closing properties tag; the result is the
		// exact content the upload must match.
		mapBytes = prologue.replace("</properties>", "<property name=\"Skills\" value=\"Dash, Dive\"/></properties>")
				.getBytes(StandardCharsets.UTF_8);
		Files.write(map.toPath(), mapBytes);
		Files.write(preview.toPath(), previewBytes);
		GameHost.freshPrefs().putString(RunOrDieGame.PREF_USERNAME, "Ann");
		game = GameHost.bootToMenu();
		menu = (MenuScreen) game.getScreen();
		// ENTER opens mode select, DOWN, ENTER opens the challenge list, and DPAD_LEFT moves to
		// the Custom tab.
		RunHost.menuKeys(Keys.ENTER, Keys.DOWN, Keys.ENTER, Keys.DPAD_LEFT);
		assertTrue(menu.getActiveSubScreen() instanceof ChallengeModeSubScreen);
		assertEquals(MAP, game.getMapToLoad());
		// The spy replaces the game's font field, so only text drawn through game.monaco64 after
		// this point is recorded.
		font = spy(game.monaco64);
		game.monaco64 = font;
		click(menu.getStage(), actorShowing("PublishModeOff"));
	}

	@After
	public void tearDown() {
		map.delete();
		preview.delete();
	}

	@Test
	public void publishingUploadsTheSelectedMapAndOpensItsPage() throws Exception {
		SteamFriends friends = spy(game.getSteamFriends());
		game.setSteamFriends(friends);
		publish();
		assertTrue(GameHost.until(() -> game.getPublishStatus() == ChallengeModeSubScreen.PBSUCCESS, 1000));
		// Two frames so the status is drawn at least once before the check.
		GameHost.frames(2);
		verifyShown("Published Successfully!");
		// The page link carries the item id that also names the workshop/1 folder checked next.
		verify(friends).activateGameOverlayToWebPage("http://steamcommunity.com/sharedfiles/filedetails/?id=1");
		File item = new File(System.getProperty("steam.stub.dir"), "workshop/1");
		assertEquals(MAP, new String(Files.readAllBytes(new File(item, "title.txt").toPath()), StandardCharsets.UTF_8));
		assertArrayEquals(mapBytes, Files.readAllBytes(new File(item, "file").toPath()));
		assertArrayEquals(previewBytes, Files.readAllBytes(new File(item, "preview").toPath()));
		// After 70 more frames the follow-up message is drawn.
		GameHost.frames(70);
		verifyShown("Your map will be visible after 5-10 minutes!");
	}

	@Test
	public void aMapSteamCannotShareFailsAndALaterPublishGoesThrough() throws Exception {
		SteamRemoteStorage storage = game.getSteamRemoteStorage();
		// Everything but fileShare(MAP) runs as the real storage does.
		SteamRemoteStorage refusing = spy(storage);
		// Steam loses the uploaded map before sharing it.
		doAnswer(call -> {
			// Deletes the uploaded map from the cloud folder, then lets the real share run on a
			// file that is gone.
			new File(System.getProperty("steam.stub.dir"), "cloud/" + MAP).delete();
			return call.callRealMethod();
		}).when(refusing).fileShare(MAP);
		game.setSteamRemoteStorage(refusing);
		publish();
		assertTrue(GameHost.until(() -> game.getPublishStatus() == ChallengeModeSubScreen.PBFAIL, 1000));
		GameHost.frames(2);
		verifyShown("Publishing Failed!");
		// A failed publish creates no item folder.
		assertFalse(new File(System.getProperty("steam.stub.dir"), "workshop/1").exists());

		// The real storage is put back, and 70 frames pass before the next try, as after a
		// success.
		game.setSteamRemoteStorage(storage);
		GameHost.frames(70);
		publish();
		assertTrue(GameHost.until(() -> game.getPublishStatus() == ChallengeModeSubScreen.PBSUCCESS, 1000));
		assertTrue(new File(System.getProperty("steam.stub.dir"), "workshop/1/file").exists());
	}

	/** Start in publish mode opens the confirmation dialog; Yes publishes. */
	private void publish() {
		menuKey(Keys.ENTER);
		// 35 frames let the confirmation dialog come up; DPAD_UP then selects Yes.
		GameHost.frames(35);
		menuKey(Keys.DPAD_UP);
		menuKey(Keys.ENTER);
	}

	private void verifyShown(String status) {
		// Matches draw(Batch, CharSequence, float, float) with exactly this text.
		verify(font, atLeastOnce()).draw(any(Batch.class), eq(status), anyFloat(), anyFloat());
	}

	private static void menuKey(int keycode) {
		((MenuScreen) GameHost.game.getScreen()).keyDown(keycode);
		GameHost.frame();
	}

	/** The image on the stage that shows the atlas region of that name. */
	private Actor actorShowing(String region) {
		// Searches only the stage's top-level actors, not actors nested inside groups.
		for (Actor actor : menu.getStage().getActors())
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& region.equals(((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name))
				return actor;
		throw new AssertionError("no image shows " + region);
	}

	/** A mouse click at the middle of the actor, through the stage. */
	private static void click(Stage stage, Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// Converts the vector in place, so from here point holds screen coordinates with y down.
		stage.stageToScreenCoordinates(point);
		// The touches go straight to the stage; the frame after lets the click's effects run.
		stage.touchDown((int) point.x, (int) point.y, 0, 0);
		stage.touchUp((int) point.x, (int) point.y, 0, 0);
		GameHost.frame();
	}
}
