package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Options sub-screen with a system tab and a display and audio tab. Each tab's widgets are kept in
 * their own actor list.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {

    // Reference to the game object

    private RunOrDieGame game;
    private Label musicVolumeLabel;
    private Label soundVolumeLabel;
    private Slider musicVolumeSlider;
    private Slider soundVolumeSlider;
    private Label musicLabel;
    private Slider redSlider;
    private Label redLabel;
    private Slider greenSlider;
    private Label greenLabel;
    private Slider blueSlider;
    private Label blueLabel;
    private Label resolutionLabel;
    private TextButton applyVideo;
    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;
    private int newWidth;
    private int newHeight;
    private Label soundLabel;
    private CheckBox musicMuteCheckbox;
    private CheckBox soundMuteCheckbox;
    private Image colorPicker;
    private Label bombColorLabel;
    private Label alphaLabel;
    private Slider alphaSlider;
    private Image systemTab;
    private Image displayAudioTab;
    private Image optionsHeadline;
    private Label runnerDialogDescLabel;
    private Label quickStartDefaultLabel;
    private Image quickStartDefaultToggle;
    private Label controlsLabel;
    private Image controlsImage;
    private TextButton chooseBombColorButton;
    private Label alphaNumberLabel;
    private TextButton restoreDefaultButton;
    private Image backToMainMenuImage;
    private Label restoreDefaultDescLabel;
    /**
     * Both lists start empty when the object is created and are filled by createActorLists.
     */
    private ArrayList<Actor> actorListSystem = new ArrayList<>();
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<>();
    private Image windowedFullscreenToggle;
    private Image resArrowLeft;
    private Label resSelectedLabel;
    private Image resArrowRight;
    private Label vSyncLabel;
    private Image vSyncToggle;
    private Label vSyncDesc;
    private Label borderlessLabel;
    private Image borderlessToggle;
    private Label borderlessDesc;
    private Label musicDescLabel;
    private Label soundDescLabel;
    private Label dialogSFXLabel;
    private Image dialogSFXToggle;
    private Label dialogSFXDesc;
    private Label lowVRAMLabel;
    private Image lowVRAMToggle;
    private Label lowVRAMDesc;
    private Label applyVideoDesc;
    private TextureRegionDrawable systemTabOnD;
    private TextureRegionDrawable systemTabOffD;
    private TextureRegionDrawable displayTabOnD;
    private TextureRegionDrawable displayTabOffD;
    private TextureRegionDrawable keyboardGamepadOnD;
    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable onOffOnD;
    private TextureRegionDrawable onOffOffD;
    private TextureRegionDrawable windowedFullscreenOnD;
    private TextureRegionDrawable windowedFullscreenOffD;
    private boolean keyboardSelected;
    private int currentResIndex;
    private ArrayList<String> resList2;
    private CheckBox perfectResToggle;
    private Slider buttonSizeSlider;
    private Label buttonSizeLabel;
    private Sprite jumpButtonSprite;
    private Sprite slideButtonSprite;
    private Sprite dashButtonSprite;
    private Sprite leapButtonSprite;

    /**
     * Stores the size from doButtonSizeLerp in the game, then resizes and lays out the four
     * preview buttons along the bottom edge. Jump and slide go bottom-left, dash and leap
     * bottom-right.
     */
    private void updateTempButtonSizes() {
        game.setButtonSize(game.doButtonSizeLerp());
        // Height keeps the sprite's current aspect ratio at the new width, so the width must not
        // be zero. For example, a 100x50 sprite with button size 80 becomes 80x40.
        jumpButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        slideButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        dashButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        leapButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        jumpButtonSprite.setPosition(0, 0);
        // Slide starts where jump ends, so jump's size and position must already be set.
        slideButtonSprite.setPosition(jumpButtonSprite.getX() + jumpButtonSprite.getWidth(), 0);
        leapButtonSprite.setPosition(Gdx.graphics.getWidth() - leapButtonSprite.getWidth(), 0);
        // Dash is placed from leap's X, so leap must be positioned first. Leap's right edge sits
        // on the screen's right edge, and dash sits directly to its left.
        dashButtonSprite.setPosition(leapButtonSprite.getX() - dashButtonSprite.getWidth(), 0);
    }
    // Shrinks toggle images that use the on/off, windowed/fullscreen or keyboard/gamepad drawables
    private void dcIfNeccessary(Actor actor) {
        // Only actors whose class is exactly Image are considered. Subclasses and other actors are
        // left unchanged.
        if(actor.getClass().equals(Image.class)) {
            if (!(((Image) actor).getDrawable().equals(onOffOffD)|| ((Image) actor).getDrawable().equals(onOffOnD)
                    || ((Image) actor).getDrawable().equals(windowedFullscreenOffD)
                    || ((Image) actor).getDrawable().equals(windowedFullscreenOnD)
                    || ((Image) actor).getDrawable().equals(keyboardGamepadOffD)
                    || ((Image) actor).getDrawable().equals(keyboardGamepadOnD))) {
                return;
            }
            // Each call multiplies the size by 0.6, so calling it twice on the same image gives
            // 36% of the original size.
            actor.setSize(actor.getWidth() * 0.6f, actor.getHeight() * 0.6f);
        }
    }

    private void initiateResPicker() {
        int i = 0;
        boolean contains = false;
        for (String res : resList2) {
            // A match needs both the current width and height to appear as substrings of the
            // entry. The loop does not stop early, so the last matching entry wins.
            if (res.contains(String.valueOf(Gdx.graphics.getWidth())) && res.contains(String.valueOf(Gdx.graphics.getHeight()))) {
                currentResIndex = i;
                contains = true;
            }
            i++;
        }
        if (contains) {
            resSelectedLabel.setText(" " + resList2.get(currentResIndex) + "  ");
        } else resSelectedLabel.setText(" " + resList2.get(0) + "  ");
        // Entries must have the form "WxH". Splitting on "x" and trimming removes the padding
        // spaces, so " 1920x1080  " gives 1920 and 1080.
        newWidth = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[0].trim());
        newHeight = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[1].trim());
    }

    public void setControllerLabels() {
        // Without a gamepad, the keyboard drawable and keyboard keys are shown and
        // keyboardSelected is set. With a gamepad, all three switch to the gamepad versions.
        if (game.getGamePad() == null) {
            controlsLabel.setText("Gamepad: No Gamepad found");
            controlsImage.setDrawable(keyboardGamepadOnD);
            setKeyboardKeys();
            keyboardSelected = true;
        } else {
            String tmpName = game.getGamePad().getName();
            // Names longer than 33 characters are cut to 33 and get "..", so the label shows at
            // most 35 characters.
            if (tmpName.length() > 33) {
                tmpName = tmpName.substring(0, 33) + "..";
            }
            controlsLabel.setText(tmpName);
            controlsImage.setDrawable(keyboardGamepadOffD);
            setControllerKeys();
            keyboardSelected = false;
        }
    }

    private void createDrawables() {
        // Screens at least 1900 pixels wide use the toggle drawables at full minimum size.
        // Narrower screens load the same regions and then shrink them.
        if (Gdx.graphics.getWidth() >= 1900) {
            systemTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system selected"));
            systemTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system"));
            displayTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio selected"));
            displayTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio"));
            keyboardGamepadOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("keyboardHD"));
            keyboardGamepadOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("gamepadHD"));
            onOffOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("onHD"));
            onOffOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("offHD"));
            windowedFullscreenOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("windowedHD"));
            windowedFullscreenOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("fullscreenHD"));
        } else {
            systemTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system selected"));
            systemTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("system"));
            displayTabOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio selected"));
            displayTabOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("display and audio"));
            keyboardGamepadOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("keyboardHD"));
            keyboardGamepadOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("gamepadHD"));
            onOffOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("onHD"));
            onOffOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("offHD"));
            windowedFullscreenOnD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("windowedHD"));
            windowedFullscreenOffD = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("fullscreenHD"));
            // Only the toggle drawables are reduced to 60% of their minimum size, for example
            // 200x80 to 120x48. The tab drawables keep their full size.
            onOffOnD.setMinWidth(onOffOnD.getMinWidth() * 0.6f);
            onOffOnD.setMinHeight(onOffOnD.getMinHeight() * 0.6f);
            onOffOffD.setMinWidth(onOffOffD.getMinWidth() * 0.6f);
            onOffOffD.setMinHeight(onOffOffD.getMinHeight() * 0.6f);
            windowedFullscreenOnD.setMinWidth(windowedFullscreenOnD.getMinWidth() * 0.6f);
            windowedFullscreenOnD.setMinHeight(windowedFullscreenOnD.getMinHeight() * 0.6f);
            windowedFullscreenOffD.setMinWidth(windowedFullscreenOffD.getMinWidth() * 0.6f);
            windowedFullscreenOffD.setMinHeight(windowedFullscreenOffD.getMinHeight() * 0.6f);
            keyboardGamepadOnD.setMinWidth(keyboardGamepadOnD.getMinWidth() * 0.6f);
            keyboardGamepadOnD.setMinHeight(keyboardGamepadOnD.getMinHeight() * 0.6f);
            keyboardGamepadOffD.setMinWidth(keyboardGamepadOffD.getMinWidth() * 0.6f);
            keyboardGamepadOffD.setMinHeight(keyboardGamepadOffD.getMinHeight() * 0.6f);
        }
    }

    /**
     * The headline, both tabs and the back image go in both lists, so they belong to whichever tab
     * is active. The lists are never cleared here, so calling this again adds every actor a second
     * time.
     */
    private void createActorLists() {
        actorListSystem.add(optionsHeadline);
        actorListSystem.add(showControlsDialogButton);
        actorListSystem.add(showRunnerDialogButton);
        actorListSystem.add(redLabel);
        actorListSystem.add(greenLabel);
        actorListSystem.add(blueLabel);
        actorListSystem.add(redSlider);
        actorListSystem.add(greenSlider);
        actorListSystem.add(blueSlider);
        actorListSystem.add(colorPicker);
        actorListSystem.add(bombColorLabel);
        actorListSystem.add(alphaLabel);
        actorListSystem.add(alphaSlider);
        actorListSystem.add(alphaNumberLabel);
        actorListSystem.add(backToMainMenuImage);
        actorListSystem.add(systemTab);
        actorListSystem.add(displayAudioTab);

        actorListSystem.add(runnerDialogDescLabel);
        actorListSystem.add(quickStartDefaultLabel);
        actorListSystem.add(quickStartDefaultToggle);

        actorListSystem.add(controlsLabel);
        actorListSystem.add(controlsImage);

        actorListSystem.add(chooseBombColorButton);

        actorListSystem.add(restoreDefaultButton);
        actorListSystem.add(restoreDefaultDescLabel);
        actorListDisplayAndAudio.add(optionsHeadline);
        actorListDisplayAndAudio.add(systemTab);
        actorListDisplayAndAudio.add(displayAudioTab);
        // The mobile version shows the button size controls instead of the window, resolution,
        // vSync and borderless controls.
        if (game.isMobileVersion()) {
            actorListDisplayAndAudio.add(buttonSizeLabel);
            actorListDisplayAndAudio.add(buttonSizeSlider);
        } else {
            actorListDisplayAndAudio.add(windowedFullscreenToggle);
            actorListDisplayAndAudio.add(resolutionLabel);
            actorListDisplayAndAudio.add(resArrowLeft);
            actorListDisplayAndAudio.add(resSelectedLabel);
            actorListDisplayAndAudio.add(resArrowRight);
            actorListDisplayAndAudio.add(perfectResToggle);
            actorListDisplayAndAudio.add(applyVideo);
            actorListDisplayAndAudio.add(applyVideoDesc);
            actorListDisplayAndAudio.add(vSyncLabel);
            actorListDisplayAndAudio.add(vSyncToggle);
            actorListDisplayAndAudio.add(vSyncDesc);
            actorListDisplayAndAudio.add(borderlessLabel);
            actorListDisplayAndAudio.add(borderlessToggle);
            actorListDisplayAndAudio.add(borderlessDesc);
        }
        actorListDisplayAndAudio.add(musicLabel);
        actorListDisplayAndAudio.add(musicMuteCheckbox);
        actorListDisplayAndAudio.add(musicVolumeSlider);
        actorListDisplayAndAudio.add(musicVolumeLabel);
        actorListDisplayAndAudio.add(musicDescLabel);
        actorListDisplayAndAudio.add(soundLabel);
        actorListDisplayAndAudio.add(soundMuteCheckbox);
        actorListDisplayAndAudio.add(soundVolumeSlider);
        actorListDisplayAndAudio.add(soundVolumeLabel);
        actorListDisplayAndAudio.add(soundDescLabel);
        actorListDisplayAndAudio.add(dialogSFXLabel);
        actorListDisplayAndAudio.add(dialogSFXToggle);
        actorListDisplayAndAudio.add(dialogSFXDesc);
        actorListDisplayAndAudio.add(lowVRAMLabel);
        actorListDisplayAndAudio.add(lowVRAMToggle);
        actorListDisplayAndAudio.add(lowVRAMDesc);

        actorListDisplayAndAudio.add(backToMainMenuImage);
    }
}
