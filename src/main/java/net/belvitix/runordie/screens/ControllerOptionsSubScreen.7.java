package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Options sub screen of the menu for controls, display, audio and bomb color settings. Display
 * toggles are mirrored in the new* fields, and most are saved to game.prefs as soon as they are
 * clicked.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    private RunOrDieGame game;
    private MenuScreen menuScreen;
    private TextButton jumpButton;
    private TextButton slideButton;
    private TextButton upperSkillButton;
    private TextButton bottomSkillButton;
    private TextButton startButton;
    private TextButton quickStartButton;
    private CheckBox musicMuteCheckbox;
    private CheckBox soundMuteCheckbox;
    private Slider musicVolumeSlider;
    private Slider soundVolumeSlider;
    private Image controlsImage;
    private Slider redSlider;
    private Slider greenSlider;
    private Slider blueSlider;
    private Slider alphaSlider;
    private TextButton chooseBombColorButton;
    private TextButton restoreDefaultButton;
    /**
     * Guards the runner name dialog against being opened twice. This method only ever clears it.
     */
    private boolean safeToDia = true;
    private int newWidth;
    private int newHeight;
    private boolean newVsync;
    private boolean newFullscreen;
    private boolean newBorderless;
    private TextButton applyVideo;
    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;
    private Image systemTab;
    private Image displayAudioTab;
    private Image quickStartDefaultToggle;
    private Image backToMainMenuImage;
    private boolean newQuickStartDefault;
    private TextureRegionDrawable keyboardGamepadOnD;
    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable onOffOffD;
    private boolean newMuteDialogSound;
    private TextureRegionDrawable windowedFullscreenOnD;
    private TextureRegionDrawable windowedFullscreenOffD;
    private Image windowedFullscreenToggle;
    private boolean keyboardSelected;
    private Image resArrowLeft;
    private Label resSelectedLabel;
    private Image resArrowRight;
    private Image vSyncToggle;
    private Image borderlessToggle;
    private Image dialogSFXToggle;
    private Image lowVRAMToggle;
    private boolean newLowVRAM;
    private int currentResIndex;
    /**
     * The list the resolution arrows cycle through, indexed by currentResIndex. It is refilled
     * from perfectList or allList, so it must not be empty when an arrow is clicked.
     */
    private ArrayList<String> resList2;
    private CheckBox perfectResToggle;
    private ArrayList<String> perfectList;
    private ArrayList<String> allList;
    private boolean showOnlyPefectRes;

    /**
     * Registers every click, hover and change listener on the widgets. Several widgets get both a
     * ClickListener and a separate InputListener, and both run for the same actor.
     */
    private void addListeners() {
        perfectResToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showOnlyPefectRes = !showOnlyPefectRes;
                perfectResToggle.setChecked(showOnlyPefectRes);
                // The list is cleared and refilled in place. currentResIndex may now be past the
                // end of a shorter list, so initiateResPicker runs after the refill and sees the
                // new contents.
                resList2.clear();
                if (showOnlyPefectRes)
                    resList2.addAll(perfectList);
                else
                    resList2.addAll(allList);
                initiateResPicker();
            }
        });
        lowVRAMToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Once the game reports it is out of memory, this toggle is locked and newLowVRAM
                // can no longer change.
                if (!game.isOutOfMem()) {
                    newLowVRAM = !newLowVRAM;
                    updateLowVRAM();
                }
            }
        });
        borderlessToggle.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored in fullscreen, so the borderless state only changes in a
                // windowed display.
                if (!Gdx.graphics.isFullscreen()) {
                    try {
                        // The controller is switched off while the display mode is being changed
                        // and switched back on afterwards.
                        menuScreen.deactivateController();
                        // the window is resized down and back up so the new decoration setting takes effect
                        if (newBorderless) {
                            // The undecorated property is set before the mode change so the
                            // recreated window picks it up. Shrinking by 2 pixels and growing by 2
                            // returns to the starting size, e.g. 1280x720 becomes 1280x718 and
                            // then 1280x720 again. The second call reads the height after the
                            // first call has applied.
                            System.setProperty("org.lwjgl.opengl.Window.undecorated", "false");
                            Gdx.graphics.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - 2, false);
                            Gdx.graphics.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() + 2, false);
                            newBorderless = false;
                        } else {
                            System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");
                            Gdx.graphics.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - 2, false);
                            Gdx.graphics.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() + 2, false);
                            newBorderless = true;
                        }
                        menuScreen.activateController();

                        // The borderless choice is stored under the key "hideHUD". Any code that
                        // reads it back must use that same key.
                        game.prefs.putBoolean("hideHUD", newBorderless);
                        game.flushPrefs();
                    } catch (Exception e) {
                    }
                    // The image is updated outside the try. If an exception is swallowed, the
                    // image still matches whatever value newBorderless holds.
                    if (newBorderless)
                        borderlessToggle.setDrawable(onOffOnD);
                    else
                        borderlessToggle.setDrawable(onOffOffD);
                }
            }
        });
        vSyncToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    if (newVsync) {
                        Gdx.graphics.setVSync(false);
                        newVsync = false;
                    } else {
                        Gdx.graphics.setVSync(true);
                        newVsync = true;
                    }
                    // Vsync takes effect at once and is saved immediately. No apply step is
                    // needed.
                    game.prefs.putBoolean("vSync", newVsync);
                    game.flushPrefs();
                } catch (Exception e) {
                }
                if (newVsync)
                    vSyncToggle.setDrawable(onOffOnD);
                else
                    vSyncToggle.setDrawable(onOffOffD);
            }
        });
        windowedFullscreenToggle.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This only records the choice in newFullscreen. It is not applied or saved here.
                // The drawables are inverted: the "Off" image is shown when newFullscreen is true.
                newFullscreen = !newFullscreen;
                if (newFullscreen)
                    windowedFullscreenToggle.setDrawable(windowedFullscreenOffD);
                else
                    windowedFullscreenToggle.setDrawable(windowedFullscreenOnD);
            }
        });
        quickStartDefaultToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                newQuickStartDefault = !newQuickStartDefault;
                // The game is updated and the preference is saved on every click, so the setting
                // survives without pressing apply.
                game.setQuickStartDefault(newQuickStartDefault);
                if (newQuickStartDefault)
                    quickStartDefaultToggle.setDrawable(onOffOnD);
                else
                    quickStartDefaultToggle.setDrawable(onOffOffD);
                game.prefs.putBoolean("quickStartDefault", newQuickStartDefault);
                game.flushPrefs();
            }
        });
        dialogSFXToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                newMuteDialogSound = !newMuteDialogSound;
                game.setMuteDialogSound(newMuteDialogSound);
                // The image shows whether dialog sound plays, so muted shows the "Off" image.
                if (newMuteDialogSound)
                    dialogSFXToggle.setDrawable(onOffOffD);
                else
                    dialogSFXToggle.setDrawable(onOffOnD);
                game.prefs.putBoolean("muteDialogSound", newMuteDialogSound);
                game.flushPrefs();
            }
        });
        controlsImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Switching between keyboard and controller keys only works while a gamepad is
                // connected. Otherwise clicks leave the current scheme unchanged.
                if (game.getGamePad() != null) {
                    keyboardSelected = !keyboardSelected;
                    if (keyboardSelected) {
                        controlsImage.setDrawable(keyboardGamepadOnD);
                        setKeyboardKeys();
                    } else {
                        setControllerKeys();
                        controlsImage.setDrawable(keyboardGamepadOffD);
                    }
                }
            }
        });
        resArrowRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The arrows wrap around. With 3 entries, index 2 goes to 0 with the right arrow,
                // and index 0 goes to 2 with the left arrow.
                if (currentResIndex < resList2.size() - 1)
                    currentResIndex++;
                else
                    currentResIndex = 0;
                // The spaces around the text pad the label on both sides.
                resSelectedLabel.setText(" " + resList2.get(currentResIndex) + "  ");
                // Entries must have the form "WIDTHxHEIGHT". For example, "1920 x 1080" gives
                // width 1920 and height 1080, with trim removing the spaces. An entry without an
                // "x" or with non-numeric parts throws here.
                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });
        resArrowLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (currentResIndex > 0)
                    currentResIndex--;
                else
                    currentResIndex = resList2.size() - 1;
                resSelectedLabel.setText(" " + resList2.get(currentResIndex) + "  ");
                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });
        // The bomb color button only moves the hover focus to the red slider. The color itself is
        // set by the sliders.
        chooseBombColorButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setMouseOverTo(redSlider);
            }
        });
        restoreDefaultButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                restoreDefaults();
            }
        });
        systemTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchToSystemTab();
            }
        });
        displayAudioTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchToDisplayTab();
            }
        });
        // Each key button starts listening for a new binding for its own GameKeys slot.
        jumpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.JUMP);
            }
        });
        slideButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.SLIDE);
            }
        });
        upperSkillButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.SLOT1);
            }
        });
        bottomSkillButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.SLOT2);
            }
        });
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.START);
            }
        });
        quickStartButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listenForKeyFor(RunOrDieGame.GameKeys.QUICKSTART);
            }
        });
        // Resolution, fullscreen and the other pending display values are only applied through
        // this button.
        applyVideo.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                applyVideoSettings();
            }
        });
        showControlsDialogButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                showButtonDialog();
            }
        });
        showRunnerDialogButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is cleared before the dialog opens, so repeated clicks cannot stack
                // dialogs.
                if (safeToDia) {
                    safeToDia = false;
                    menuScreen.setRunnerNameDiaActive(true);
                    menuScreen.setDiaActive(true);
                    game.showUserPwDialog();
                }
            }
        });
        backToMainMenuImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
            }
        });
        // Hover listeners report the actor under the pointer through setMouseOverTo. They sit
        // beside the click listeners rather than replacing them.
        vSyncToggle.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(vSyncToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        borderlessToggle.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(borderlessToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        lowVRAMToggle.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(lowVRAMToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        dialogSFXToggle.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(dialogSFXToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        musicVolumeSlider.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(musicVolumeSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        soundVolumeSlider.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(soundVolumeSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        applyVideo.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(applyVideo);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        windowedFullscreenToggle.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(windowedFullscreenToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        resSelectedLabel.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(resSelectedLabel);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        systemTab.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(systemTab);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        displayAudioTab.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(displayAudioTab);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        backToMainMenuImage.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(backToMainMenuImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        showRunnerDialogButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(showRunnerDialogButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        quickStartDefaultToggle.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(quickStartDefaultToggle);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        controlsImage.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(controlsImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        showControlsDialogButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(showControlsDialogButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        chooseBombColorButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(chooseBombColorButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        redSlider.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(redSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        greenSlider.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(greenSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        blueSlider.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(blueSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        alphaSlider.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(alphaSlider);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        restoreDefaultButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(restoreDefaultButton);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        musicMuteCheckbox.addListener(new ChangeListener() {
            // This field lives in the listener, so it keeps the last paused track across mute and
            // unmute cycles. It starts as null.
            private Music lastMusicPlayed;

            public void changed(ChangeEvent event, Actor actor) {
                // A ChangeListener also runs when the checkbox is changed from code, not only by a
                // click. game.musicMuted always follows the checkbox state.
                if (musicMuteCheckbox.isChecked()) {
                    game.musicMuted = true;
                } else {
                    game.musicMuted = false;
                }
                if (game.musicMuted) {
                    // Menu music is checked before in-game music, and only one track is paused. If
                    // neither is playing, lastMusicPlayed keeps its earlier value.
                    if (game.getMenuMusicStart().isPlaying()) {
                        game.getMenuMusicStart().pause();
                        lastMusicPlayed = game.getMenuMusicStart();
                    } else if (game.getIngameMusicStart().isPlaying()) {
                        game.getIngameMusicStart().pause();
                        lastMusicPlayed = game.getIngameMusicStart();
                    }
                } else {
                    // Unmuting resumes the remembered track. If nothing has been paused since this
                    // listener was created, menu music starts instead.
                    if (lastMusicPlayed != null) {
                        if (lastMusicPlayed.equals(game.getMenuMusicStart())) {
                            game.getMenuMusicStart().play();
                        } else if (lastMusicPlayed.equals(game.getIngameMusicStart())) {
                            game.getIngameMusicStart().play();
                        }
                    } else {
                        game.getMenuMusicStart().play();
                    }
                }
            }
        });
        soundMuteCheckbox.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // This only sets the flag. Sounds already playing are not stopped here.
                if (soundMuteCheckbox.isChecked()) {
                    game.soundMuted = true;
                } else {
                    game.soundMuted = false;
                }
            }
        });
    }

}
