package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.controller.FlowControllers;

public class ControllerOptionsSubScreen implements SubScreenInterface {

	/** Containing Game Object for cross Screen communication */
	private RunOrDieGame game;
	/** Containing Stage for the Ui */
	private Stage stage;
	/** The Stage the dialogs are drawn on */
	private Stage dialogStage;
	/** The shapeRenderer for drawing some lines */
	private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
	/** Just for the "press the key" and loading overlays */
	private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();
	/** The camera for the overlay renderer */
	private OrthographicCamera gettingKeyCam;
	/** the arrow that can be seen on the sides of the selected menuitem */
	private Sprite arrowLeftSide, arrowRightSide;
	/**
	 * The alpha transparency the Arrow has. Changes If player hovers over menu
	 * point
	 */
	private float arrowAlpha = 1f, timeSpentInMenu = 0.0f;
	/** Only used for fading the arrow whitout alphachanging the textures */
	private boolean arrowAlphaUp = true;
	/** The containing Screen */
	private MenuScreen menuScreen;
	/** The Dialog that lets you adapt key bindings */
	private Dialog buttonDialog;
	/** The Dialog that pops up below if you change video settings */
	private Dialog videoSettingsDialog;
	/** The Time in the menu before the arrows fade in */
	private float timeToAppear = 0.5f, videoDiaTimer = 0;
	/** Is this screen hiding right now? */
	private boolean hiding;
	/** Has the arrow fading been initialized */
	private boolean arrowInitialized = false;

	/** Labels showing the volumes as "NN%" */
	private Label musicVolumeLabel, soundVolumeLabel;
	/** Sliders for the volumes and the bomb indicator color */
	private Slider musicVolumeSlider, soundVolumeSlider, redSlider, greenSlider, blueSlider;
	/** The background image of the options */
	private Image optionsBg;
	/** The video settings to apply */
	private int newWidth, newHeight;
	private boolean newFullscreen;

	// The arrows for the menu when options dialog is shown
	private Image arrowLeftSideForDia, arrowRightSideForDia;

	/** Is this screen getting key codes right now? */
	private boolean gettingKey = false;
	/** Which key are we getting right now? */
	private GameKeys gettingKeyType;
	/** The buttons showing the current bindings */
	private TextButton jumpButton, slideButton, upperSkillButton, bottomSkillButton, startButton, quickStartButton;

	/** Strings to render on screen while loading assets or waiting for a key */
	private String loadingTexturesString = "Loading Textures ...", pressAKeyString;

	/** the ControllerListener this screen uses */
	private ControllerListener optionsControllerListener;
	/** A color picker tool for the bomb indicator color */
	private Image colorPicker;
	/** The slider for the Alpha value */
	private Slider alphaSlider;
	/** A boolean to check if the video options dialog is supposed to be active */
	private boolean videoDiaActive = false;
	private static int TAB_SYSTEM = 0;
	private static int TAB_DISAU = 1;
	/** The currently selected Tab */
	private int selectedTab = TAB_SYSTEM;
	/** The two tab Images */
	private Image systemTab, displayAudioTab;
	/** The headline image of the options */
	private Image optionsHeadline;
	/** The label for the alpha number "NN%" */
	private Label alphaNumberLabel;
	/** The start and end points of the lines marking the different menu parts */
	private Vector2 lineOneS, lineOneE, lineTwoS, lineTwoE, lineThreeS, lineThreeE, lineFourS, lineFourE, lineDisOneS,
			lineDisOneE, lineDisTwoS, lineDisTwoE, lineDisThreeS, lineDisThreeE;
	/** The rectangle for the the color picker line */
	private Rectangle colorPickerLineRect;
	/** All Actors to add to the Stage on enter for system tab */
	private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
	/** All Actors to add to the Stage on enter for display and audio tab */
	private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();
	/** On and off Drawables to set the tab Images to */
	private TextureRegionDrawable systemTabOnD, systemTabOffD, displayTabOnD, displayTabOffD;

	/** The label showing the video settings countdown */
	private Label videoSettingsTextLabel;
	/** StringBuilder for the video settings countdown */
	private StringBuilder videoSettingsCountdown = new StringBuilder(
			"Would you like to keep those Settings? 5.00");
	/** DecimalFormat for the video settings countdown */
	private DecimalFormat df;
	/** Is it safe to show a dialog right now? */
	private boolean safeToDia = true;

	private boolean loadingAtlases;

	/** The slider for the touch button size */
	private Slider buttonSizeSlider;

	private Sprite jumpButtonSprite, slideButtonSprite, dashButtonSprite, leapButtonSprite;

	private float buttonsShownTimer = 10f;

	private GlyphLayout mc60loadingglyl, mc60PressAKeyglyl;

	/**
	 * Slides the dialog out and hands control back to the menu. The dialog is removed only in the
	 * timeline callback, and only then may another dialog be shown.
	 */
	private void pullDialogFromScreen(final Dialog dialog) {
		deactivateControllerListener();
		videoDiaActive = false;
		menuScreen.setDiaActive(false);
		// Two tweens run in parallel on the dialog. Type 0 goes to 0 over 0.8 s and type 1 moves
		// to minus its own height over 1 s, so the callback fires after the longer 1 s one.
		Timeline popDia = Timeline.createSequence().beginParallel().beginSequence()
				.push(Tween.to(dialog, 0, 0.8f).target(0f)).end().beginSequence()
				.push(Tween.to(dialog, 1, 1f).target(-dialog.getHeight())).end().beginSequence()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						dialog.remove();
						// Showing a dialog is safe again
						safeToDia = true;

					}
				}).end();
		popDia.start(game.getTweenManagerAllTime());
		menuScreen.restoreFocus();
	}

	private void showButtonDialog() {
		if (safeToDia) {
			menuScreen.setDiaActive(true);
			pushDialogToScreen(true, buttonDialog);
			// Input goes to the dialog's stage while it is up, so keys and clicks reach the dialog
			// instead of the menu.
			Gdx.input.setInputProcessor(buttonDialog.getStage());
		}
	}

	private void showVideoSettingsDialog() {
		if (safeToDia) {
			menuScreen.setDiaActive(true);
			pushDialogToScreen(true, videoSettingsDialog);
			Gdx.input.setInputProcessor(videoSettingsDialog.getStage());
			videoDiaActive = true;
			// Restarts the 12 second countdown in render; when it runs out, the old video settings
			// come back.
			videoDiaTimer = 0f;
		}
	}

	protected void reverseVideoSettings() {
		// The flag is set before applying, so the next showSubScreen takes the else branch and
		// clears it instead of reopening the keep-settings dialog.
		game.setJustReversedNewVideoSettings(true);
		newWidth = game.getLastKnownWidth();
		newHeight = game.getLastKnownHeight();
		newFullscreen = game.getLastKnownFullscreen();
		applyVideoSettings();
	}

	private void activateControllerListener() {
		FlowControllers.addListener(optionsControllerListener);
	}

	private void deactivateControllerListener() {
		FlowControllers.removeListener(optionsControllerListener);
	}

	/**
	 * Ignored unless a binding is being captured. Type codes are 0 for a button, 1 for an axis and
	 * 2 for a pov; the value is stored as "index:direction", e.g. "0:north".
	 */
	protected void setNewDPad(int povIndex, PovDirection value) {
		if (gettingKey) {
			// binding type 2: pov direction
			game.controllerBindingTypes.put(gettingKeyType, 2);
			game.controllerBindings.put(gettingKeyType, povIndex + ":" + value);
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}

	}

	/**
	 * Stored as "index:value", e.g. axis 3 with value -1 gives "3:-1". The binding is saved at
	 * once, so a capture survives without leaving the screen.
	 */
	protected void setNewAxis(int axisIndex, int value) {
		if (gettingKey) {
			// binding type 1: axis
			game.controllerBindingTypes.put(gettingKeyType, 1);
			game.controllerBindings.put(gettingKeyType, axisIndex + ":" + value);
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}

	}

	protected void setNewButton(int buttonIndex) {
		if (gettingKey) {
			// binding type 0: button
			game.controllerBindingTypes.put(gettingKeyType, 0);
			game.controllerBindings.put(gettingKeyType, String.valueOf(buttonIndex));
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}
	}

	/**
	 * Refreshes only the button for gettingKeyType; any other key type leaves every label
	 * unchanged.
	 */
	private void adaptButton() {

		if (gettingKeyType == GameKeys.JUMP) {
			jumpButton.setText(game.getBindingName(GameKeys.JUMP));
		} else if (gettingKeyType == GameKeys.SLIDE) {
			slideButton.setText(game.getBindingName(GameKeys.SLIDE));
		} else if (gettingKeyType == GameKeys.SLOT1) {
			upperSkillButton.setText(game.getBindingName(GameKeys.SLOT1));
		} else if (gettingKeyType == GameKeys.SLOT2) {
			bottomSkillButton.setText(game.getBindingName(GameKeys.SLOT2));
		} else if (gettingKeyType == GameKeys.START) {
			startButton.setText(game.getBindingName(GameKeys.START));
		} else if (gettingKeyType == GameKeys.QUICKSTART) {
			quickStartButton.setText(game.getBindingName(GameKeys.QUICKSTART));
		}
	};

	private void saveControllerBindings() {
		// Both maps are stored as their toString text under "cbt" and "cb", and flush writes them
		// out right away.
		game.prefs.putString("cbt", game.controllerBindingTypes.toString());
		game.prefs.putString("cb", game.controllerBindings.toString());
		game.prefs.flush();
	};

	/** NinePatch Selector and Size/ Position */
	private NinePatch selectorNP;
	private Vector2 selectorSize, selectorPosition;

	/**
	 * The other tab's actors are removed first, so only one tab's actors are ever on the stage.
	 */
	private void switchToDisplayTab() {
		selectedTab = TAB_DISAU;
		displayAudioTab.setDrawable(displayTabOnD);
		systemTab.setDrawable(systemTabOffD);
		for (Actor actor : actorListSystem) {
			actor.remove();
		}
		for (Actor actor : actorListDisplayAndAudio) {
			stage.addActor(actor);
		}
	}

	private void switchToSystemTab() {
		selectedTab = TAB_SYSTEM;
		systemTab.setDrawable(systemTabOnD);
		displayAudioTab.setDrawable(displayTabOffD);
		for (Actor actor : actorListDisplayAndAudio) {
			actor.remove();
		}
		for (Actor actor : actorListSystem) {
			stage.addActor(actor);
		}
	}

	@Override
	public void showSubScreen() {
		hiding = false;
		arrowInitialized = false;
		timeSpentInMenu = 0;
		// At 10 the touch button previews stay hidden, since they draw only while the timer is
		// below 1.5.
		buttonsShownTimer = 10f;
		enableTouches();

		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
			setMouseOverToNoSound(systemTab);
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
			setMouseOverToNoSound(displayAudioTab);
		}

		// So its not clickable when game got paused
		if (game.processingInput) {
			disableTouches();
		}
		Gdx.gl.glClearColor(0.f, 0.f, 0.f, 1f);
		// The keep-settings dialog opens only after settings were applied and not after they were
		// reverted. Either way both flags end up cleared for the next visit.
		if (game.isJustAppliedNewVideoSettings() && !game.isJustReversedNewVideoSettings()) {
			game.setJustAppliedNewVideoSettings(false);
			showVideoSettingsDialog();
		} else {
			game.setJustReversedNewVideoSettings(false);
		}
	}

	@Override
	public void hideSubScreen() {

		// Settings are persisted before the snapshot below is rendered, so leaving the screen
		// always saves them.
		game.prefs.putFloat("buttonSizeMP", game.getButtonSizeMultiplier());
		game.prefs.putFloat("soundVolume", game.soundVolume);
		game.prefs.putFloat("musicVolume", game.musicVolume);
		game.prefs.putBoolean("soundMuted", game.soundMuted);
		game.prefs.putBoolean("musicMuted", game.musicMuted);
		game.prefs.putFloat("BOMBCOLORR", game.getBombColor().r);
		game.prefs.putFloat("BOMBCOLORG", game.getBombColor().g);
		game.prefs.putFloat("BOMBCOLORB", game.getBombColor().b);
		game.prefs.putFloat("BOMBCOLORA", game.getBombColor().a);
		game.flushPrefs();

		hiding = true;
		menuScreen.setFboBackFirst(false);
		menuScreen.setFboBackGetsHidden(false);
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				actor.remove();
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				actor.remove();
			}
		}

		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		// With -1 the batch does not set its own blend function, so the glBlendFuncSeparate calls
		// below apply to stage.draw.
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_DST_ALPHA);
		// First pass, into the front framebuffer: only the background, headline, tabs and menu
		// lines, because the tab's actors were removed above.
		stage.addActor(optionsBg);
		stage.addActor(optionsHeadline);
		stage.addActor(systemTab);
		stage.addActor(displayAudioTab);
		stage.draw();
		drawMenuLines();
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
		}

		// Second pass: only the current tab's actors, drawn with ordinary alpha blending over the
		// first pass.
		optionsBg.remove();
		optionsHeadline.remove();
		systemTab.remove();
		displayAudioTab.remove();

		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();

		menuScreen.frameBufferFront.end();
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		// Framebuffer textures are stored bottom-up, so the sprite is flipped vertically to appear
		// upright.
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(3);
		// The tab's actors are taken off the stage again; showSubScreen adds them back.
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				actor.remove();
			}
			return;
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				actor.remove();
			}
			return;
		}
	}

	/**
	 * Renders this Screen
	 * 
	 * @param delta
	 *            Time between last two frames.
	 */
	@Override
	public void render(float delta) {
		timeSpentInMenu += delta;
		if (videoDiaActive) {
			// The label shows 12 minus the elapsed time, e.g. 3.5 s in shows 8.5. At 12 s the old
			// settings are restored.
			videoDiaTimer += delta;
			videoSettingsCountdown.delete(0, videoSettingsCountdown.length());
			videoSettingsCountdown.append("Would you like to keep those Settings? ");
			videoSettingsCountdown.append(df.format(12f - videoDiaTimer));
			videoSettingsTextLabel.setText(videoSettingsCountdown);
			if (videoDiaTimer >= 12f) {
				videoDiaActive = false;
				videoDiaTimer = 0f;
				reverseVideoSettings();
			}
		}

		// Checking for buttonsize changes
		if (game.getButtonSizeMultiplier() != buttonSizeSlider.getValue()) {
			game.setButtonSizeMultiplier(buttonSizeSlider.getValue());
			game.setButtonSize(game.doButtonSizeLerp());
			updateTempButtonSizes();
			buttonsShownTimer = 0f;
		}
		// Checking for sound changes
		game.soundVolume = soundVolumeSlider.getValue();
		game.musicVolume = musicVolumeSlider.getValue();
		game.getBombColor().r = redSlider.getValue();
		game.getBombColor().g = greenSlider.getValue();
		game.getBombColor().b = blueSlider.getValue();
		game.getBombColor().a = alphaSlider.getValue();
		// Slider values run 0..1 and are shown rounded, e.g. 0.456 becomes " 46%".
		alphaNumberLabel.setText(" " + Math.round(game.getBombColor().a * 100) + "%");
		musicVolumeLabel.setText(" " + Math.round(game.musicVolume * 100) + "%");
		soundVolumeLabel.setText(" " + Math.round(game.soundVolume * 100) + "%");

		game.getIngameMusicStart().setVolume(game.musicVolume);
		game.getMenuMusicStart().setVolume(game.musicVolume);

		colorPicker.setColor(game.getBombColor());

		/** IF ARROW IS AT EXTREME POINTS, REVERSE FADING DIRECTION */
		if (arrowAlpha == 1f || arrowAlpha == 0f) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			// Below half alpha it fades twice as fast: 0 to 0.5 takes 0.25 s and 0.5 to 1 takes
			// 0.5 s.
			if (arrowAlpha < 0.5f) {
				arrowAlpha = arrowAlpha + (delta * 2f);
			} else {
				arrowAlpha = arrowAlpha + delta;
			}
			if (arrowAlpha > 1f) {
				arrowAlpha = 1f;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha = arrowAlpha - (delta * 2f);
			} else {
				arrowAlpha = arrowAlpha - delta;
			}
			if (arrowAlpha < 0f) {
				arrowAlpha = 0f;
			}
		}

		stage.act(delta);

		stage.getBatch().begin();
		// The background and selector go in their own batch pass before stage.draw, so they sit
		// beneath the stage actors.
		optionsBg.draw(stage.getBatch(), 1f);
		selectorNP.draw(stage.getBatch(), selectorPosition.x, selectorPosition.y, selectorSize.x, selectorSize.y);
		stage.getBatch().end();

		stage.draw();
		drawMenuLines();
		dialogStage.act(delta);
		// Dialogs are drawn after the main stage so they appear on top of it.
		dialogStage.draw();

		if (loadingAtlases) {
			// Atlases load a bit each frame. An OutOfMemoryError or a GdxRuntimeException while
			// loading both go to handleOOM.
			try {
				game.textureManager.update();
			} catch (OutOfMemoryError e) {
				System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
				handleOOM();
			} catch (GdxRuntimeException e) {
				System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
				handleOOM();
			}
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			gettingKeyRenderer.setProjectionMatrix(gettingKeyCam.combined);
			gettingKeyRenderer.begin(ShapeType.Filled);
			gettingKeyRenderer.setColor(new Color(0f, 0f, 0f, 0.7f));
			// The overlay rectangle starts at minus half the stage size, so gettingKeyCam has the
			// origin at the screen centre. It covers the screen with 70% black.
			gettingKeyRenderer.rect(-stage.getWidth() / 2f, -stage.getHeight() / 2f, stage.getWidth(),
					stage.getHeight());
			gettingKeyRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);

			menuScreen.getBatch().begin();
			game.monaco64.draw(menuScreen.getBatch(), loadingTexturesString, stage.getWidth() / 2f - mc60loadingglyl.width / 2f,
					stage.getHeight() / 2f + mc60loadingglyl.height / 2f);
			menuScreen.getBatch().end();

			if (game.textureManager.getProgress() >= 1.0f) {
				finishAtlasLoading();
			}
		}
		menuScreen.getBatch().begin();
		// The arrows appear only after timeToAppear (0.5 s) and not while hiding. On their first
		// frame they start at alpha 0, so they fade in.
		if (timeSpentInMenu > timeToAppear && !hiding) {
			if (!arrowInitialized) {
				arrowAlpha = 0f;
				arrowInitialized = true;
			}
			arrowLeftSide.setColor(1f, 1f, 1f, arrowAlpha);
			arrowRightSide.setColor(1f, 1f, 1f, arrowAlpha);
			if (menuScreen.isDiaActive()) {
				game.getArrowLeftSide().setColor(1f, 1f, 1f, arrowAlpha);
				game.getArrowRightSide().setColor(1f, 1f, 1f, arrowAlpha);
				arrowLeftSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
				arrowRightSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
			}
		}
		menuScreen.getBatch().end();
		// Overlay while waiting for a key
		if (gettingKey) {

			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			gettingKeyRenderer.setProjectionMatrix(gettingKeyCam.combined);
			gettingKeyRenderer.begin(ShapeType.Filled);
			gettingKeyRenderer.setColor(new Color(0f, 0f, 0f, 0.7f));
			gettingKeyRenderer.rect(-stage.getWidth() / 2f, -stage.getHeight() / 2f, stage.getWidth(),
					stage.getHeight());
			gettingKeyRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);

			menuScreen.getBatch().begin();
			game.monaco64.draw(menuScreen.getBatch(), pressAKeyString,
					stage.getWidth() / 2f - mc60PressAKeyglyl.width / 2f,
					stage.getHeight() / 2f + mc60PressAKeyglyl.height / 2f);
			menuScreen.getBatch().end();
		}
		// Previews of the touch buttons at their new size, kept for 1.5 seconds after each change.
		if (buttonsShownTimer < 1.5f) {
			menuScreen.getBatch().begin();
			jumpButtonSprite.draw(menuScreen.getBatch());
			slideButtonSprite.draw(menuScreen.getBatch());
			dashButtonSprite.draw(menuScreen.getBatch());
			leapButtonSprite.draw(menuScreen.getBatch());
			menuScreen.getBatch().end();
			buttonsShownTimer += delta;
		}
	}

	/** Draws Lines that mark the different Menu Parts */
	private void drawMenuLines() {
		if (selectedTab == TAB_SYSTEM) {
			menuLineRenderer.begin(ShapeType.Line);
			menuLineRenderer.line(lineOneS, lineOneE);
			menuLineRenderer.line(lineTwoS, lineTwoE);
			menuLineRenderer.line(lineThreeS, lineThreeE);
			menuLineRenderer.line(lineFourS, lineFourE);
			menuLineRenderer.rect(colorPickerLineRect.x, colorPickerLineRect.y, colorPickerLineRect.width,
					colorPickerLineRect.height);
			menuLineRenderer.end();
		} else if (selectedTab == TAB_DISAU) {
			menuLineRenderer.begin(ShapeType.Line);
			menuLineRenderer.line(lineDisOneS, lineDisOneE);
			menuLineRenderer.line(lineDisTwoS, lineDisTwoE);
			menuLineRenderer.line(lineDisThreeS, lineDisThreeE);
			menuLineRenderer.end();
		}

	}
}
