/*
 * Drives the main menu's Options sub-screen with simulated key presses and a plugged-in gamepad,
 * then reads the game's preferences and the window to check what each setting changed. setUp swaps
 * Gdx.graphics for the Window mock so size and vSync requests land in plain fields, and tearDown
 * restores the headless graphics, unplugs the pad and clears the undecorated-window system
 * property so later tests start clean. Each test first calls options, which boots to the menu with
 * a stored runner name and opens Options. After any window size change, resized must be called so
 * that menu and options point at the rebuilt screens.
 */
package net.belvitix.runordie.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.controllers.PovDirection;

import net.belvitix.runordie.GameHost;
import net.belvitix.runordie.Gamepad;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.TestHost;

public class ControllerOptionsSubScreenTest {
	private RunOrDieGame game;
	private MenuScreen menu;
	private ControllerOptionsSubScreen options;

	private Graphics headless;
	/**
	 * One window per test instance, installed as Gdx.graphics in setUp; it starts at 960 by 540
	 * and its fields record whatever the game last asked for.
	 */
	private final Window window = new Window();

	/** A window that takes the size and vSync the game asks for, as the desktop backend does. */
	private static class Window extends MockGraphics {
		int width = 960, height = 540;
		boolean vSync;

		/**
		 * Records the requested size and reports success; the getters below then return it, so the
		 * game sees the new size as applied.
		 */
		@Override
		public boolean setWindowedMode(int width, int height) {
			this.width = width;
			this.height = height;
			return true;
		}

		@Override
		public void setVSync(boolean vSync) {
			this.vSync = vSync;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getBackBufferWidth() {
			return width;
		}

		@Override
		public int getBackBufferHeight() {
			return height;
		}

		/**
		 * Frame time comes from TestHost.delta, which setUp sets to 0.1, three times the 1/30 that
		 * tearDown restores.
		 */
		@Override
		public float getDeltaTime() {
			return TestHost.delta;
		}
	}

	@Before
	public void setUp() throws Exception {
		Player.join();
		// Keeps the headless backend's graphics so tearDown can put it back for other test
		// classes.
		headless = Gdx.graphics;
		Gdx.graphics = window;
		TestHost.delta = 0.1f;
	}

	@After
	public void tearDown() throws Exception {
		TestHost.delta = 1 / 30f;
		Gdx.graphics = headless;
		Gamepad.unplug();
		System.clearProperty("org.lwjgl.opengl.Window.undecorated");
	}

	/** The window has taken its new size: the backend tells the game, which rebuilds the menu. */
	private void resized() throws Exception {
		// Passes the new size as the backend would; the game replaces its screen, so menu and
		// options are fetched again and the old references must not be used.
		game.resize(window.width, window.height);
		menu = (MenuScreen) game.getScreen();
		options = menu.getOptionsSubScreen();
		shows(options);
	}

	/** Boots with these preferences and a runner name, then Options on the main menu. */
	private void options(Preferences prefs) throws Exception {
		// The name is stored before boot so the booted game reads it.
		prefs.putString(RunOrDieGame.PREF_USERNAME, "Ann");
		game = GameHost.bootToMenu();
		menu = (MenuScreen) game.getScreen();
		options = menu.getOptionsSubScreen();
		shows(menu.getMainSubScreen());
		// One step down from the first main-menu entry, then Enter, opens Options.
		Player.press(Keys.DOWN, Keys.ENTER);
		shows(options);
	}

	private void shows(SubScreenInterface subScreen) throws Exception {
		// Polls through GameHost.until with a limit of 30 until the sub-screen is active and the
		// menu reports it safe to swap, so key presses are not sent mid-transition.
		assertTrue(GameHost.until(() -> menu.getActiveSubScreen() == subScreen && menu.isSafeToSwap(), 30));
	}

	/** Bomb colour, music and sound volume, music, sound and dialogue muted, quick start default. */
	private String stored() {
		Preferences prefs = game.prefs;
		// Locale.ROOT fixes the decimal point so the expected strings match whatever the default
		// locale; each float is rounded to two places.
		return String.format(Locale.ROOT, "%.2f %.2f %.2f %.2f %.2f %.2f %b %b %b %b", prefs.getFloat("BOMBCOLORR"),
				prefs.getFloat("BOMBCOLORG"), prefs.getFloat("BOMBCOLORB"), prefs.getFloat("BOMBCOLORA"),
				prefs.getFloat("musicVolume"), prefs.getFloat("soundVolume"), prefs.getBoolean("musicMuted"),
				prefs.getBoolean("soundMuted"), prefs.getBoolean("muteDialogSound"), prefs.getBoolean("quickStartDefault"));
	}

	@Test
	public void keysAndGamepadButtonsAxesAndPovsBoundInTheDialogAreStoredForTheNextStart() throws Exception {
		// Plugged in before boot so the booted game has the pad.
		Gamepad pad = Gamepad.plugIn();
		options(GameHost.freshPrefs());
		// System tab, down to Key Bindings.
		Player.press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		// While the key-bindings dialog is open, its stage rather than the menu's multiplexer
		// receives input.
		assertSame(options.getDialogStage(), Gdx.input.getInputProcessor());
		// Enter on the jump row starts capture and W becomes the new key; game.keyBindings holds
		// it at once.
		Player.press(Keys.DOWN, Keys.ENTER, Keys.W);
		assertEquals(Keys.W, (int) game.keyBindings.get(GameKeys.JUMP));
		Player.press(Keys.ENTER);
		// The next rows are bound from the pad: button 3 for jump, axis 1 pushed negative for
		// slide, and, one column to the right, POV 0 east for slot 2.
		pad.press(3);
		Player.press(Keys.DOWN, Keys.ENTER);
		pad.moveAxis(1, -1f);
		Player.press(Keys.RIGHT, Keys.ENTER);
		pad.movePov(0, PovDirection.east);
		Player.find(options.getDialogStage(), "Button 3");
		Player.find(options.getDialogStage(), "Stick 0 Left");
		Player.find(options.getDialogStage(), "Dpad 0 Right");
		// Up twice and Enter leave the dialog, and input returns to the menu's InputMultiplexer.
		Player.press(Keys.UP, Keys.UP, Keys.ENTER);
		assertTrue(Gdx.input.getInputProcessor() instanceof InputMultiplexer);

		// Copies every stored preference into a fresh store and boots again, so the assertions
		// below pass only if the bindings were written to preferences and not just held in memory.
		Map<String, ?> stored = new HashMap<String, Object>(game.prefs.get());
		GameHost.freshPrefs().put(stored);
		game = GameHost.bootToMenu();
		assertEquals(Keys.W, (int) game.keyBindings.get(GameKeys.JUMP));
		assertEquals("Button 3", game.getBindingName(GameKeys.JUMP));
		assertEquals("Stick 0 Left", game.getBindingName(GameKeys.SLIDE));
		assertEquals("Dpad 0 Right", game.getBindingName(GameKeys.SLOT2));
	}

	@Test
	public void bombColourQuickStartAndSoundSettingsAreStoredAndRestoreDefaultsResetsThem() throws Exception {
		// Starts from custom key bindings so the later reset can be seen replacing them with the
		// default jump key.
		options(GameHost.freshPrefs().putString(RunOrDieGame.PREF_KEYBINDINGS,
				"{JUMP=51, SLIDE=47, SLOT1=29, SLOT2=32, START=66, QUICKSTART=67}"));
		// System tab: quick start default on, then each colour slider one step.
		Player.press(Keys.DOWN, Keys.DOWN, Keys.RIGHT, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		Player.press(Keys.RIGHT, Keys.ENTER, Keys.LEFT, Keys.ENTER, Keys.LEFT, Keys.ENTER, Keys.LEFT);
		// Display and audio tab: music up and muted, sound down and muted, dialogue sounds off.
		Player.press(Keys.ESCAPE, Keys.ESCAPE, Keys.DOWN, Keys.RIGHT);
		Player.press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN);
		Player.press(Keys.RIGHT, Keys.ENTER, Keys.DOWN, Keys.LEFT, Keys.ENTER, Keys.DOWN, Keys.RIGHT);
		GameHost.frame();
		Player.press(Keys.ESCAPE, Keys.ESCAPE);
		shows(menu.getMainSubScreen());
		// Each value is one step from the defaults asserted after the reset below: red +0.10,
		// green, blue and alpha -0.10, music +0.05, sound -0.05.
		assertEquals("0.33 0.60 0.90 0.70 0.35 0.25 true true true true", stored());
		assertTrue(game.musicMuted && game.soundMuted && game.isMuteDialogSound() && game.isQuickStartDefault());

		Player.press(Keys.DOWN, Keys.ENTER);
		shows(options);
		// Left, then six rows down, reaches the entry whose Enter resets every value that stored()
		// reads, without leaving Options.
		Player.press(Keys.LEFT, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertEquals("0.23 0.70 1.00 0.80 0.30 0.30 false false false false", stored());
		assertTrue(!game.musicMuted && !game.soundMuted && !game.isMuteDialogSound() && !game.isQuickStartDefault());
		// The reset also rebinds jump to DPAD_UP and writes that back into the stored bindings
		// string.
		assertEquals(Keys.DPAD_UP, (int) game.keyBindings.get(GameKeys.JUMP));
		assertTrue(game.prefs.getString(RunOrDieGame.PREF_KEYBINDINGS).contains("JUMP=19"));
	}

	@Test
	public void aNewResolutionIsKeptOnlyIfConfirmedAndRevertsOnNoOrAfterTwelveSeconds() throws Exception {
		options(GameHost.freshPrefs());
		GameHost.frames(20);
		// Display tab, next resolution, Apply.
		Player.press(Keys.RIGHT, Keys.DOWN, Keys.DOWN, Keys.RIGHT, Keys.DOWN, Keys.ENTER);
		// Apply changes the window and stores the width at once, before any confirmation; the next
		// width after 960 is 1440.
		assertEquals(1440, window.width);
		assertEquals(1440, game.prefs.getInteger(RunOrDieGame.PREF_SCREENWIDTH));
		resized();
		// After the resize, the menu opens the keep-or-revert dialog within 5 steps, and its stage
		// takes the input.
		assertTrue(GameHost.until(() -> menu.isDiaActive(), 5));
		assertSame(options.getDialogStage(), Gdx.input.getInputProcessor());
		GameHost.frames(20);
		// Enter on the dialog's selected choice reverts to 960 and rewrites the stored width.
		Player.press(Keys.ENTER);
		assertEquals(960, window.width);
		assertEquals(960, game.prefs.getInteger(RunOrDieGame.PREF_SCREENWIDTH));
		resized();
		GameHost.frames(5);
		// No dialog comes back after the revert, nor when Options is opened again.
		assertFalse(menu.isDiaActive());
		Player.press(Keys.ESCAPE, Keys.ESCAPE);
		shows(menu.getMainSubScreen());
		Player.press(Keys.DOWN, Keys.ENTER);
		shows(options);
		GameHost.frames(5);
		assertFalse(menu.isDiaActive());

		Player.press(Keys.DOWN, Keys.DOWN, Keys.RIGHT, Keys.DOWN, Keys.ENTER);
		assertEquals(1440, window.width);
		resized();
		assertTrue(GameHost.until(() -> menu.isDiaActive(), 5));
		// Left unanswered, the dialog reverts by itself; at 0.1 s per frame, twelve seconds is 120
		// frames, within the limit of 130.
		assertTrue(GameHost.until(() -> window.width == 960, 130));
		assertEquals(960, game.prefs.getInteger(RunOrDieGame.PREF_SCREENWIDTH));
	}

	@Test
	public void vSyncAndBorderlessApplyAtOnceAndUiAnimationsSwitchTheUiAtlas() throws Exception {
		options(GameHost.freshPrefs());
		// Right toggles the highlighted checkbox; vSync reaches the Window mock and the
		// preferences in the same step.
		Player.press(Keys.RIGHT, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.RIGHT);
		assertTrue(window.vSync && game.prefs.getBoolean(RunOrDieGame.PREF_VSYNC));
		Player.press(Keys.DOWN, Keys.RIGHT);
		// Borderless is applied through the LWJGL undecorated-window system property, which
		// tearDown clears; the window height stays 540.
		assertEquals("true", System.getProperty("org.lwjgl.opengl.Window.undecorated"));
		assertTrue(game.prefs.getBoolean(RunOrDieGame.PREF_BORDERLESS));
		assertEquals(540, window.height);

		Player.press(Keys.DOWN, Keys.RIGHT);
		// Turning UI animations off loads the low-VRAM UI atlas and unloads the full one, which
		// can take many frames, hence the limit of 500.
		assertTrue(GameHost.until(() -> game.isLowVram(), 500));
		assertTrue(game.prefs.getBoolean(RunOrDieGame.PREF_LOWVRAM));
		assertSame(game.textureManager.get(game.getTextureAtlasUILowVRAMString()), game.getAtlasForUI());
		assertFalse(game.textureManager.isLoaded(game.getTextureAtlasUIString()));
		Player.press(Keys.RIGHT);
		assertTrue(GameHost.until(() -> !game.isLowVram(), 500));
		assertSame(game.textureManager.get(game.getTextureAtlasUIString()), game.getAtlasForUI());
		assertFalse(game.textureManager.isLoaded(game.getTextureAtlasUILowVRAMString()));
	}
}
