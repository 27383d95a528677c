package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Options sub screen for audio, video, controls, bomb colour and button size. Video changes are
 * staged in the new* fields and applied through applyVideoSettings; the confirmation dialog then
 * either keeps them or calls reverseVideoSettings.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    private RunOrDieGame game;                          // The root game class of the program;
    private CheckBox musicMuteCheckbox;                 // Checkbox for muting music
    private CheckBox soundMuteCheckbox;                 // Checkbox for muting sound effects
    private boolean newVsync;                           // New Vsync value to change to IF PLAYERS SAYS WE CAN (stores the vsync value)
    private boolean newFullscreen;                      // New Fullscreen value to change to IF PLAYERS SAYS WE CAN  (stores the fullscreen value)
    private boolean newBorderless;                      // New Borderless value to change to IF PLAYERS SAYS WE CAN (stores the borderless value)
    private int newWidth;                               // New Width value to change to IF PLAYERS SAYS WE CAN (stores the resolution width)
    private int newHeight;                              // New Height value to change to IF PLAYERS SAYS WE CAN (stores the resolution height)
    private Actor selectedItem;                         // Current item that the mouse is hovering over
    private Image yesImage;                             // Image for the yes button in the dialog
    private Image noImage;                              // Image for the no button in the dialog
    private Image selectedDiaItem;                      // The currently selected dialog item
    private Sprite arrowLeftSide;                       // Sprite for the arrow on the left side of the selected main menu option
    private Image arrowLeftSideForDia;                  // Image for the arrow on the left side of the selected dialog option
    private Sprite arrowRightSide;                      // Sprite for the arrow on the right side of the selected main menu option
    private Image arrowRightSideForDia;                 // Image for the arrow on the right side of the selected dialog option
    private Image windowedFullscreenToggle;             // Image for the fullscreen
    private Image vSyncToggle;                          // Image for the vsync
    private Image borderlessToggle;                     // Image for the borderless windowed
    private Image lowVRAMToggle;                        // Image for the lowVRAM
    private Dialog videoSettingsDialog;                 // The dialog for if players want to keep the new video settings
    private Label videoSettingsTextLabel;               // The text above the yes / no buttons
    private StringBuilder videoSettingsCountdown = new StringBuilder("Would you like to keep those Settings? 5.00");  // StringBuilder to show the countdown in the  AreYouSure dialog
    private boolean loadingAtlases;                     // If the new atlas is loading up when changing the low vram settings
    private Slider musicVolumeSlider;                   // Slider for music volume
    private Slider soundVolumeSlider;                   // Slider for sound volume
    private TextButton applyVideo;                      // Button to apply the video settings
    private TextButton startButton;                     // Button to press for the start button
    private TextButton jumpButton;                      // Button to press for jump button
    private TextButton slideButton;                     // Button to press for the slide button
    private TextButton upperSkillButton;                // Button to press for the upperSkill button
    private TextButton bottomSkillButton;               // Button to press for the bottomSkill button
    private TextButton quickStartButton;                // Button to press for the quikstart button
    private TextButton showRunnerDialogButton;          // Shows the dialog for the runner preview
    private Slider redSlider;                           // Slider for red value of the bomb color
    private Slider greenSlider;                         // Slider for green value of the bomb color
    private Slider blueSlider;                          // Slider for blue value of the bomb color
    private Slider alphaSlider;                         // Slider for alpha value of the bomb color
    private Image controlsImage;                        // Image for the controls
    private TextButton showControlsDialogButton;        // Shows the dialog for the customize controls button
    private TextButton chooseBombColorButton;           // Show bomb color dialog
    private Image quickStartDefaultToggle;              // Image for the option to toggle quickstart by default
    private boolean newMuteDialogSound;                 // If we are muting DIALOG sounds (boss dialog mostly)
    private boolean newQuickStartDefault;               // If we are committing the next run with quickstart being ON
    private boolean newLowVRAM;                         // If the low VRAM atlas should be used
    private TextButton restoreDefaultButton;            // Button to press to restore defaults
    private Image dialogSFXToggle;                      // Image for the option to toggle the dialog sfx sounds
    private Slider buttonSizeSlider;                    // Slider for the player to take and slide to adjust button size;
    private BitmapFont fontToUse;                       // Font to use for the UI in LibGDX
    private TextureRegionDrawable onOffOnD;             // New TextureDrawable to switch the on-off imageButtons ON
    private TextureRegionDrawable onOffOffD;            // New TextureDrawable to switch the on-off imageButtons OFF
    private Vector2 selectorSize;                       // Size of the selector around the hovered item
    private Vector2 selectorPosition;                   // Position of the selector around the hovered item
    /** Switches the UI texture atlas between the low VRAM and the normal version, depending on newLowVRAM */
    protected void updateLowVRAM() {
        if(newLowVRAM){
            // Any exception from unloading is ignored, so a missing or never-loaded atlas does not
            // stop the other atlas from loading.
            try {
                game.textureManager.unload(game.getTextureAtlasUIString());
            }
            catch (Exception e){
            }
            //Load low vram version
            game.textureManager.load(game.getTextureAtlasUILowVRAMString(),TextureAtlas.class);
            // With the low VRAM atlas chosen, the toggle shows the OFF drawable. The normal atlas
            // shows ON.
            lowVRAMToggle.setDrawable(onOffOffD);
        }
        else{
            try {
                game.textureManager.unload(game.getTextureAtlasUILowVRAMString());
            }
            catch (Exception e){
            }
            //Load high vram version
            game.textureManager.load(game.getTextureAtlasUIString(),TextureAtlas.class);
            lowVRAMToggle.setDrawable(onOffOnD);
        }
        // Only the load is requested here. The UI atlas is not switched until finishAtlasLoading
        // runs, and this flag marks that it is still pending.
        loadingAtlases = true;
    }
    /** Once the new atlases are fully loaded, we should make sure we
     * are pointing the right atlas to use when rendering*/
    protected void finishAtlasLoading(){
        if(newLowVRAM){
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUILowVRAMString()));
            game.setLowVram(true);
        }
        else{
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUIString()));
            game.setLowVram(false);
        }
        // This stores the value read back from the game right after setLowVram, so the preference
        // matches the atlas just chosen.
        game.prefs.putBoolean("lowVRAM",game.isLowVram());
        game.flushPrefs();
        loadingAtlases = false;
    }
    /** Sets all the keyboard keys to the game.keyNames values*/
    protected void setKeyboardKeys(){
        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));
    }
    /** Sets all the keyboard keys to the game controller button values*/
    protected void setControllerKeys(){
        jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
        slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
        upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
        bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
        startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
        quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
    }
    /** Restores all the values in the game back to defaults in the controllerSub screen*/
    protected void restoreDefaults() {
        newWidth = 960;
        newHeight = 540;
        newFullscreen = false;
        newVsync = false;
        newMuteDialogSound = false;
        newQuickStartDefault = false;
        game.musicMuted = false;
        musicMuteCheckbox.setChecked(false);
        game.soundMuted = false;
        soundMuteCheckbox.setChecked(false);
        game.setButtonSizeMultiplier(0.5f);
        game.setButtonSize(game.doButtonSizeLerp());
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());
        game.soundVolume = 0.3f;
        game.musicVolume = 0.3f;
        game.getBombColor().set(0.23f,0.7f,1f,0.8f);
        alphaSlider.setValue(game.getBombColor().a);
        redSlider.setValue(game.getBombColor().r);
        greenSlider.setValue(game.getBombColor().g);
        blueSlider.setValue(game.getBombColor().b);
        musicVolumeSlider.setValue(game.musicVolume);
        soundVolumeSlider.setValue(game.soundVolume);
        game.setMuteDialogSound(newMuteDialogSound);
        game.setQuickStartDefault(newQuickStartDefault);

        Gdx.graphics.setVSync(false);
        System.setProperty("org.lwjgl.opengl.Window.undecorated","false");
        game.prefs.putBoolean("vSync",false);
        game.prefs.putBoolean("musicMuted",false);
        game.prefs.putFloat("musicVolume",game.musicVolume);
        game.prefs.putFloat("soundVolume",game.soundVolume);
        game.prefs.putFloat("BOMBCOLORA",game.getBombColor().a);
        game.prefs.putFloat("BOMBCOLORR",game.getBombColor().r);
        game.prefs.putFloat("BOMBCOLORG",game.getBombColor().g);
        game.prefs.putFloat("BOMBCOLORB",game.getBombColor().b);
        game.prefs.putBoolean("soundMuted",false);
        game.prefs.putBoolean("hideHUD", false);
        game.prefs.putBoolean("muteDialogSound", false);
        game.prefs.putBoolean("quickStartDefault", false);
        game.prefs.putString("cb","");
        game.prefs.putString("cbt","");
        game.prefs.putString("keyBindings", "");
        game.prefs.flush();
        quickStartDefaultToggle.setDrawable(onOffOffD);
        vSyncToggle.setDrawable(onOffOffD);
        borderlessToggle.setDrawable(onOffOffD);
        dialogSFXToggle.setDrawable(onOffOnD);
        // The binding strings were emptied and flushed above, before both bindings are reloaded
        // here.
        game.loadKeyBindings();
        game.loadControllerBindings();
        // These are the same labels setKeyboardKeys sets, so after a reset the buttons show
        // keyboard keys, not controller buttons.
        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));

        //Check resolution first
        if(Gdx.graphics.getWidth() ==  newWidth && Gdx.graphics.getHeight() == newHeight){
            //Same resolution -> To accomplish forcing changing the window size to default, just force resizing the window
            newHeight = 538;//Slightly different height to force the window to resize
            applyVideoSettings();

            // The height must go back to 540 here, because the last applyVideoSettings call below
            // uses whatever newHeight holds.
            newHeight = 540;//Back to the default height
        }
        newBorderless = false;
        // This final apply always runs with 960x540, no fullscreen, no vsync and borderless off,
        // whether or not the forced resize above ran.
        applyVideoSettings();
    }
    /** Function to set mouse hovering options to menuItem
     * sets selectedItem to menuItem
     * size the selector to fit around the item (plays sound effect)
     * @param menuItem The actor you want the selectedRect to snap to
     */
    private void setMouseOverTo(Actor menuItem){
        // The hover sound plays only when the hovered item changes, so repeated calls for the same
        // item stay silent.
        if (menuItem != selectedItem){
            game.playMenuHoverSound();
        }
        selectedItem = menuItem;
        // On/off toggles get a selector 20% wider, 10% on each side. For example, a 100x40 toggle
        // at (200,300) gets a 120x50 selector at (190,295).
        if (((Object) menuItem).equals(quickStartDefaultToggle)|| ((Object) menuItem).equals(vSyncToggle) || ((Object) menuItem).equals(borderlessToggle)  || ((Object) menuItem).equals(lowVRAMToggle) || ((Object) menuItem).equals(dialogSFXToggle)){
            selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else if (((Object) menuItem).equals(windowedFullscreenToggle) || ((Object) menuItem).equals(applyVideo) || ((Object) menuItem).equals(showRunnerDialogButton)  || ((Object) menuItem).equals(controlsImage)  || ((Object) menuItem).equals(showControlsDialogButton)  || ((Object) menuItem).equals(chooseBombColorButton) || ((Object) menuItem).equals(restoreDefaultButton)){
            selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else{
            // Any other actor keeps its own width and x; only the height padding applies.
            selectorSize.set(menuItem.getWidth(), menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX(), menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
    }
    /** Function to set mouse hovering options to menuItem
     * sets selectedItem to menuItem
     * size the selector to fit around the item (no sound)
     * @param menuItem The actor you want the selectedRect to snap to
     */
    private void setMouseOverToNoSound(Actor menuItem) {
        // This has the same geometry as setMouseOverTo without the sound or the change check. Keep
        // the two sets of branches in step.
        selectedItem = menuItem;
        if (((Object) menuItem).equals(quickStartDefaultToggle) || ((Object) menuItem).equals(vSyncToggle) || ((Object) menuItem).equals(borderlessToggle)|| ((Object) menuItem).equals(lowVRAMToggle)|| ((Object) menuItem).equals(dialogSFXToggle)) {
            selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else if (((Object) menuItem).equals(windowedFullscreenToggle) || ((Object) menuItem).equals(applyVideo) || ((Object) menuItem).equals(showRunnerDialogButton)  || ((Object) menuItem).equals(controlsImage)  || ((Object) menuItem).equals(showControlsDialogButton)  || ((Object) menuItem).equals(chooseBombColorButton) || ((Object) menuItem).equals(restoreDefaultButton)){
            selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else {
            selectorSize.set(menuItem.getWidth(), menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX(), menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
    }
    /** Creates a dialog asking players whether to keep the changed video settings*/
    private void createVideoSettingsDialog() {
        // The 45 px borders on each side of the 9patch region stay unscaled while the centre
        // stretches to fit the dialog.
        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);
        videoSettingsDialog = new Dialog("", tmpWindowStyle);

        NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        new NinePatchDrawable(tmpWhite);

        yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
        noImage = new Image(game.getAtlasForMenu().findRegion("No"));
        // Yes is fixed at 75 wide and keeps its aspect ratio. For example, a 150x60 region becomes
        // 75x30.
        yesImage.setSize(75, 75 * (yesImage.getHeight() / yesImage.getWidth()));
        // No takes Yes's height and keeps its own aspect ratio, so both options line up at the
        // same height.
        noImage.setSize(yesImage.getHeight() * (noImage.getWidth() / noImage.getHeight()), yesImage.getHeight());

        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        // The dialog arrows are sized from the menu arrow sprites' ratios, so arrowLeftSide and
        // arrowRightSide must already exist before this method runs.
        arrowLeftSideForDia.setSize(yesImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), yesImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // The right arrow is the left arrow region mirrored horizontally.
        tmpArrow.flip(true, false);
        arrowRightSideForDia = new Image(tmpArrow);
        arrowRightSideForDia.setSize(yesImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), yesImage.getHeight());

        int labelHeight = 100;
        int labelWidth = 200;
        // Screens wider than 1900 px get a larger text area, 300x150 instead of 200x100.
        if (Gdx.graphics.getWidth() > 1900){
            labelHeight = 150;
            labelWidth = 300;
        }
        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(fontToUse, Color.WHITE);
        videoSettingsTextLabel = new Label(videoSettingsCountdown, tmpLabelStyle);
        videoSettingsTextLabel.setWrap(true);

        // Clearing removes the Dialog's own content and button tables, so the label and options
        // below are laid out directly in the dialog.
        videoSettingsDialog.clear();
        videoSettingsDialog.add(videoSettingsTextLabel).width(labelWidth).height(labelHeight).padLeft(40);
        videoSettingsDialog.row();
        videoSettingsDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
        videoSettingsDialog.row();

        // The arrows are added as free actors, not table cells, so they can be positioned by hand
        // next to whichever option is selected.
        videoSettingsDialog.addActor(arrowLeftSideForDia);
        videoSettingsDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
        videoSettingsDialog.addActor(arrowRightSideForDia);

        videoSettingsDialog.center();
        videoSettingsDialog.setBackground(tmpDialogBackgroundDrawable);
        // Without this, the dialog would be clamped to the stage bounds when it is moved.
        videoSettingsDialog.setKeepWithinStage(false);

        videoSettingsDialog.setVisible(true);

        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());//Middle
        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());//Middle
        // No is the starting selection, so confirming right away reverts the settings.
        selectedDiaItem = noImage;
        videoSettingsDialog.addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Each move applies only from the other option, so pressing down on No or up on
                // Yes changes nothing.
                if((keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) && (((Object)selectedDiaItem).equals(yesImage))){//If pressing down when on YES
                    selectedDiaItem = noImage;
                    arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());//Middle
                    arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());//Middle
                }
                if((keycode == Input.Keys.UP|| keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) && (((Object)selectedDiaItem).equals(noImage))){//If pressing up when on NO
                    selectedDiaItem = yesImage;
                    arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());//Middle
                    arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());//Middle
                }
                // Confirming on Yes only pulls the dialog away and keeps the new settings.
                // Confirming on No calls reverseVideoSettings.
                if(keycode == Input.Keys.ENTER  || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000 || keycode == 9999){
                    if(((Object)selectedDiaItem).equals(yesImage)) {//If they chose yes...
                        pullDialogFromScreen(videoSettingsDialog);
                    }
                    else{
                        reverseVideoSettings();
                    }
                }
                // The result of super is returned as is; InputListener's default keyDown returns
                // false, so the event is not marked handled here.
                return super.keyDown(event, keycode);
            }
        });

        yesImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
                // Returning true makes scene2d send the matching touchUp to this listener.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hovering with the mouse moves the keyboard selection and the arrows too, so
                // keyboard and mouse always agree on the selected option.
                selectedDiaItem = yesImage;
                arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());//Middle
                arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());//Middle
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        noImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
                // A click on No pulls the dialog first and then restores the previous video
                // settings.
                reverseVideoSettings();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                selectedDiaItem = noImage;
                arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());//Middle
                arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());//Middle
                super.enter(event, x, y, pointer, fromActor);
            }
        });

    }
}
