/*
 * Builds and runs the options panel of the menu. One tab holds the runner name, quick start,
 * controls, bomb colour and restore-defaults settings; the other holds display and audio. The
 * constructor sizes and places every widget from the window size, sorts the widgets into two actor
 * lists and wires their listeners, and switching tabs removes one list from the shared stage and
 * adds the other. Each render frame copies the slider values into the game, draws the selector,
 * the dialogs and the overlays, and advances atlas loading and the video countdown. keyDown moves
 * the highlight and fires synthetic touches through click, or passes keys to the open dialog while
 * safeToDia is false. Resolution and fullscreen choices wait in the new* fields until
 * applyVideoSettings runs, and a twelve second confirmation either keeps them or reverts them.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.controller.FlowControllers;

/**
 * Options sub-screen with a system tab and a display/audio tab, holding the
 * state used by its menus, dialogs, sliders, checkboxes and drawing helpers.
 *
 * Options sub screen with a system tab and a display/audio tab. It builds all actors in its
 * constructor from the current game and preferences state.
 *
 * Options sub-screen with a system tab and a display and audio tab. Each tab's widgets are kept in
 * their own actor list.
 *
 * Options sub screen driven by keyboard or controller: moves the highlight between menu items,
 * adjusts sliders, listens for new key bindings and applies video settings.
 *
 * Options sub screen of the menu for controls, display, audio and bomb color settings. Display
 * toggles are mirrored in the new* fields, and most are saved to game.prefs as soon as they are
 * clicked.
 *
 * Options sub screen for audio, video, controls, bomb colour and button size. Video changes are
 * staged in the new* fields and applied through applyVideoSettings; the confirmation dialog then
 * either keeps them or calls reverseVideoSettings.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    //////////////////////////////TAB INDICES
    private static int TAB_SYSTEM = 0;
    /**
     * selectedTab holds one of these two values. Every tab-dependent branch in the class tests for
     * exactly TAB_SYSTEM or TAB_DISAU, so any other value would draw no lines, add no actors and
     * move the selection nowhere.
     */
    private static int TAB_DISAU = 1;

    /*
     * Stage to display chooseController Dialog etc.
     */
    /** The Stage the dialogs are drawn on */
    private Stage dialogStage; //used for dialogs.

    /*
     * ShapeRenderer to display image border lines
     */
    /** The shapeRenderer for drawing some lines */
    private final ShapeRenderer menuLineRenderer = new ShapeRenderer(); //ShapeRenderer used to render image borders
    /*
     * Cameras
     */
    private OrthographicCamera loadingCam; //camera used while loading
    /** Just for the "press the key" and loading overlays */
    private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();
    /** The camera for the overlay renderer */
    private OrthographicCamera gettingKeyCam;

    private Table tableLogin;
    private Table tableMenu;

    // arrows on the side of the game
    /*
     * Sprites
     */
    /** the arrow that can be seen on the sides of the selected menuitem */
    // Sprite for the arrow on the left side of the selected main menu option
    private Sprite arrowLeftSide; //Sprite to be displayed left of the back to start screen button
    // Sprite for the arrow on the right side of the selected main menu option
    private Sprite arrowRightSide; //Sprite to be displayed right of the back to start screen button
    /**
     * The alpha transparency the Arrow has. Changes If player hovers over menu
     * point
     */
    private float arrowAlpha = 1f;


    private int startGameImageMaxWidth = 450;

    private float halfStageWidth;
    private float halfStageHeight;

    /*
     * Colors
     */
    private final Color fontColor = new Color(0, 0, 0, 0.7f);
    /**
     * Seconds since showSubScreen last reset it. render compares it with timeToAppear before it
     * starts tinting the side arrows.
     */
    private float timeSpentInMenu = 0f;
    /**
     * keyDown calls equals on this without a null check, so it must be set before any key reaches
     * the navigation code. showSubScreen sets it to the current tab image, and hover listeners and
     * setMouseOverTo change it afterwards.
     */
    private Actor selectedItem; // Current item that the mouse is hovering over
    /** Only used for fading the arrow whitout alphachanging the textures */
    private boolean arrowAlphaUp = true;
    // Reference to the game object
    /** Containing Game Object for cross Screen communication */
    // The root game class of the program;
    private RunOrDieGame game; //local reference of the game
    /** Containing Stage for the Ui */
    private Stage stage; // Stage to display menu etc.
    /** The containing Screen */
    private MenuScreen menuScreen;

    /** The Time in the menu before the arrows fade in */
    private float timeToAppear = 0.5f;
    private float timeToFadeOut;
    /** Is this screen hiding right now? */
    private boolean hiding; //true if this sub screen should be hidden

    /** Has the arrow fading been initialized */
    private boolean arrowInitialized = false;

    private CheckBox fullscreenCheckbox;
    private CheckBox vSyncCheckbox;
    /*
     * Actors to be added to the stage
     */
    /** Labels showing the volumes as "NN%" */
    private Label musicVolumeLabel; //Label displaying music volume in percent
    private Label soundVolumeLabel; // Label displaying sound volume in percent
    /** Sliders for the volumes and the bomb indicator color */
    private Slider musicVolumeSlider; // Slider for music volume
    private Slider soundVolumeSlider; // Slider for sound volume
    private Label musicLabel; // Label Music
    // Slider for red value of the bomb color
    private Slider redSlider; // Slider for Red Value of Bomb
    private Label redLabel; // Label Red
    // Slider for green value of the bomb color
    private Slider greenSlider; // Slider for Green Value of Bomb
    private Label greenLabel; // Label Green
    // Slider for blue value of the bomb color
    private Slider blueSlider; // Slider for Blue Value of Bomb
    private Label blueLabel; // Label Blue
    private Rectangle chosenColor;
    /** The background image of the options */
    private Image optionsBg; //background of the options
    private int bgStartX;
    private int bgStartY;
    private Vector2 displayLabelPos;
    private Vector2 resolutionLabelPos;
    private Vector2 vSyncPos;
    private CheckBox windowedCheckbox;
    private Vector2 windowedCheckboxPos;
    private Vector2 fullscreenCheckboxPos;
    private Label displayLabel; //Label display
    /**
     * Anchors the resolution row: resArrowLeft, resSelectedLabel, resArrowRight and
     * perfectResToggle are chained to its right edge in that order.
     */
    private Label resolutionLabel; // Label Resolution
    /**
     * Clicking it runs applyVideoSettings straight away. The keep-or-revert dialog only appears
     * later, when showSubScreen finds the game's just-applied flag set.
     */
    private TextButton applyVideo; // button to apply the video settings
    // Shows the dialog for the customize controls button
    private TextButton showControlsDialogButton; // Button to show keyboard Dialog
    // Shows the dialog for the runner preview
    private TextButton showRunnerDialogButton; // Button to show ChangeRunnerNameDialog
    private CheckBox borderlessCheckbox;
    /** The video settings to apply */
    // New Width value to change to IF PLAYERS SAYS WE CAN (stores the resolution width)
    private int newWidth; // width set by user to be used if apply changes is hit
    // New Height value to change to IF PLAYERS SAYS WE CAN (stores the resolution height)
    private int newHeight; // height set by user to be used if apply changes is hit
    // New Vsync value to change to IF PLAYERS SAYS WE CAN (stores the vsync value)
    private boolean newVsync; // true if Vsync should be turned on
    private boolean newHideHUD;
    // New Fullscreen value to change to IF PLAYERS SAYS WE CAN  (stores the fullscreen value)
    private boolean newFullscreen; // True if fullscreen is chosen
    // New Borderless value to change to IF PLAYERS SAYS WE CAN (stores the borderless value)
    private boolean newBorderless; // on or off for hideHUD
    private Label soundLabel; // Label Sound
    // Checkbox for muting music
    private CheckBox musicMuteCheckbox; // Checkbox to mute music
    // Checkbox for muting sound effects
    private CheckBox soundMuteCheckbox; //Checkbox to mute ingame sounds
    /** The Dialog that lets you adapt key bindings */
    private Dialog buttonDialog;
    /**
     * The way out of buttonDialog. Its touchDown pulls the dialog off screen, and the dialog's key
     * listener clicks it on confirm, or on the back key while it is selected.
     */
    private Image okImage;
    // The arrows for the menu when options dialog is shown
    private Image arrowLeftSideForDia; // Image for the arrow on the left side of the selected dialog option
    /**
     * Assigned in createButtonDialog and assigned again in createVideoSettingsDialog, which runs
     * later in the constructor. The instance kept is the one added to videoSettingsDialog, and
     * pushDialogToScreen and render position and tint that one.
     */
    private Image arrowRightSideForDia; // Image for the arrow on the right side of the selected dialog option
    /** Is this screen getting key codes right now? */
    private boolean gettingKey = false;
    /** Which key are we getting right now? */
    private RunOrDieGame.GameKeys gettingKeyType;

    /** The buttons showing the current bindings */
    private TextButton jumpButton; // Button to press for jump button
    private TextButton slideButton; // Button to press for the slide button
    private TextButton upperSkillButton; // Button to press for the upperSkill button
    private TextButton bottomSkillButton; // Button to press for the bottomSkill button
    private NinePatch tmpButtonBackground;
    private NinePatchDrawable tmpButtonBackgroundDrawable;
    /**
     * Shared by every TextButton in the class, including the six binding buttons built in
     * createButtonDialog, so it must exist before that method runs. Its font colour is set to
     * black once, right after it is created.
     */
    private TextButton.TextButtonStyle textButtonStyle;
    /**
     * Largest width and largest height found across all display modes, each tracked on its own, so
     * the two need not come from one real mode. applyVideoSettings forces a borderless window when
     * a windowed resolution equals both.
     */
    private int screenMaxWidth;
    private int screenMaxHeight;
    /**
     * Measured once into pressAKeyLayout in the constructor. Changing this text later would leave
     * the overlay centred for the old width.
     */
    private String pressAKeyString;
    /** the ControllerListener this screen uses */
    private ControllerListener optionsControllerListener;
    /*
     * Components for BombColor chooser
     */
    /** A color picker tool for the bomb indicator color */
    private Image colorPicker;
    private Label bombColorLabel;
    private Label alphaLabel;
    /** The slider for the Alpha value */
    private Slider alphaSlider; // Slider for alpha value of the bomb color
    /** The Dialog that pops up below if you change video settings */
    private Dialog videoSettingsDialog; // The dialog for if players want to keep the new video settings
    private Image yesImage; // Image for the yes button in the dialog
    private Image noImage; // Image for the no button in the dialog
    /**
     * Either yesImage or noImage. It starts at noImage, so a confirm key pressed before any up or
     * down move reverts the new video settings.
     */
    private Image selectedDiaItem; // The currently selected dialog item
    /**
     * Highlighted cell in buttonDialog. The dialog's key listener walks a fixed three-by-two grid
     * plus the OK image starting from it, and diaSelectorNP is fitted around it.
     */
    private Actor selectedButtonDiaItem;
    /** A boolean to check if the video options dialog is supposed to be active */
    private boolean videoDiaActive = false;
    /**
     * Seconds the confirmation dialog has been open. showVideoSettingsDialog resets it to zero,
     * and render reverts the video settings once it reaches 12.
     */
    private float videoDiaTimer = 0f;

    /** The currently selected Tab */
    private int selectedTab = TAB_SYSTEM;

    /** The two tab Images */
    private Image systemTab;
    private Image displayAudioTab;

    /** The headline image of the options */
    private Image optionsHeadline;

    /**
     * Shows the current runner name next to the change-name button. Its position depends on its
     * own width, so it is placed again after its text changes in the constructor.
     */
    private Label runnerDialogDescLabel;
    private Label quickStartDefaultLabel;
    private Image quickStartDefaultToggle; // Image for the option to toggle quickstart by default
    private Label controlsLabel;
    /**
     * Switches between the keyboard picture and the gamepad picture. A click only has an effect
     * while a gamepad is present, and the choice decides whether the binding buttons show keyboard
     * key names or controller binding names.
     */
    private Image controlsImage; // Image for the controls

    /**
     * A click only moves the selection to redSlider. The colour itself is edited with the four
     * sliders, and render copies their values into the game's bomb colour every frame.
     */
    private TextButton chooseBombColorButton; // Show bomb color dialog
    /**
     * Anchor one sixth of the screen width to the right of the bomb colour button. bombColorLabel,
     * and through it the colour sliders and the preview square, are laid out from this x.
     */
    private Vector2 bombColorBoxPosition;

    /** The label for the alpha number "NN%" */
    private Label alphaNumberLabel;
    /**
     * Calls restoreDefaults, which resets the game values, the prefs and the video mode in one go.
     */
    private TextButton restoreDefaultButton; // Button to press to restore defaults

    /**
     * Part of both actor lists, so it shows on either tab. A click asks the menu screen to switch
     * to the main menu, and the back key in keyDown first jumps the selection here.
     */
    private Image backToMainMenuImage;
    private Label restoreDefaultDescLabel;

    /** The start and end points of the lines marking the different menu parts */
    private Vector2 lineOneS;
    /**
     * Each S/E pair is a horizontal separator drawn by drawMenuLines. S starts width/50 to the
     * left of the column, and most E points end menuInnerWidth to the right of it. Both points
     * share a y midway between the widget above and the widget below.
     */
    private Vector2 lineOneE;
    /**
     * lineTwoE and lineThreeE stop halfway between the quick start toggle and bombColorLabel, so
     * these two separators end before the bomb colour box.
     */
    private Vector2 lineTwoS;
    private Vector2 lineTwoE;
    private Vector2 lineThreeS;
    private Vector2 lineThreeE;
    private Vector2 lineFourS;
    private Vector2 lineFourE;
    /**
     * Separators of the display and audio tab, laid out from windowedFullscreenToggle's x.
     * drawMenuLines uses this set only when selectedTab is TAB_DISAU.
     */
    private Vector2 lineDisOneS;
    private Vector2 lineDisOneE;
    private Vector2 lineDisTwoS;
    private Vector2 lineDisTwoE;
    private Vector2 lineDisThreeS;
    private Vector2 lineDisThreeE;
    private Vector2 colorPickerLineS;
    private Vector2 colorPickerLineE;
    /** The rectangle for the the color picker line */
    private Rectangle colorPickerLineRect;

    /** All Actors to add to the Stage on enter for system tab */
    private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
    /** All Actors to add to the Stage on enter for display and audio tab */
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();

    /**
     * monaco48 on windows at least 1900 pixels wide and monaco32 otherwise. Every label, button,
     * checkbox and dialog style here takes it, so all the text scales together.
     */
    private BitmapFont fontToUse; // Font to use for the UI in LibGDX

    private TextButton startButton; // Button to press for the start button
    private TextButton quickStartButton; // Button to press for the quikstart button
    /**
     * A click only flips newFullscreen and the picture. The display mode changes when
     * applyVideoSettings runs.
     */
    private Image windowedFullscreenToggle; // Image for the fullscreen
    private Image resArrowLeft;
    /**
     * Its text is the chosen entry of resList2 padded with spaces. initiateResPicker parses width
     * and height back out of this text, so the " x " separator must survive in whatever is shown.
     */
    private Label resSelectedLabel;
    private Image resArrowRight;
    private Label vSyncLabel;
    /**
     * Unlike the fullscreen toggle, a click changes vSync at once and saves it to prefs.
     */
    private Image vSyncToggle; // Image for the vsync
    private Label vSyncDesc;
    private Label borderlessLabel;
    /**
     * A click works only in windowed mode. It changes the window decoration at once and saves the
     * result under the "hideHUD" pref.
     */
    private Image borderlessToggle; // Image for the borderless windowed
    private Label borderlessDesc;
    private Label musicDescLabel;
    private Label soundDescLabel;
    private Label dialogSFXLabel;
    /**
     * Shows the off picture when dialogue sounds are muted, so the picture is the reverse of
     * newMuteDialogSound.
     */
    private Image dialogSFXToggle; // Image for the option to toggle the dialog sfx sounds
    private Label dialogSFXDesc;
    private Label lowVRAMLabel;
    /**
     * The label reads "UI Animations", so the picture is inverted: newLowVRAM true shows off.
     * Clicks are ignored once the game has been marked out of memory.
     */
    private Image lowVRAMToggle; // Image for the lowVRAM
    private Label lowVRAMDesc;
    private Label applyVideoDesc;
    /** NinePatch Selector and Size/ Position */
    private NinePatch selectorNP;
    /**
     * Added to buttonDialog as a free actor rather than a table cell, so its size and position are
     * set by hand around selectedButtonDiaItem.
     */
    private Image diaSelectorNP;
    /**
     * Filled by setMouseOverTo and setMouseOverToNoSound and read in render. render draws
     * selectorNP with it before the stage, so the highlight sits behind the selected widget.
     */
    private Vector2 selectorSize; // Size of the selector around the hovered item
    private Vector2 selectorPosition; // Position of the selector around the hovered item
    /** On and off Drawables to set the tab Images to */
    private TextureRegionDrawable systemTabOnD;
    private TextureRegionDrawable systemTabOffD;
    private TextureRegionDrawable displayTabOnD;
    private TextureRegionDrawable displayTabOffD;
    private TextureRegionDrawable keyboardGamepadOnD;
    private TextureRegionDrawable keyboardGamepadOffD;
    private TextureRegionDrawable onOffOnD; // New TextureDrawable to switch the on-off imageButtons ON
    private TextureRegionDrawable onOffOffD; // New TextureDrawable to switch the on-off imageButtons OFF
    /**
     * Despite the On/Off names, OnD holds the windowed picture and OffD the fullscreen picture, so
     * newFullscreen true shows OffD.
     */
    private TextureRegionDrawable windowedFullscreenOnD;
    private TextureRegionDrawable windowedFullscreenOffD;
    private boolean newQuickStartDefault; // If we are committing the next run with quickstart being ON
    private boolean newMuteDialogSound; // If we are muting DIALOG sounds (boss dialog mostly)
    /**
     * True while the binding buttons show keyboard key names. It starts true only when no gamepad
     * is connected, and controlsImage flips it only while a gamepad is present.
     */
    private boolean keyboardSelected;
    private boolean newLowVRAM; // If the low VRAM atlas should be used
    /**
     * Index into resList2 of the resolution shown. The arrow listeners wrap it around at both
     * ends, and initiateResPicker sets it again whenever the list is swapped.
     */
    private int currentResIndex;
    /**
     * Holds the entries of either perfectList or allList, depending on showOnlyPerfectRes. Neither
     * source is ever empty, so get(0) in initiateResPicker always has an entry to return.
     */
    private ArrayList<String> resList2;
    /** The label showing the video settings countdown */
    private Label videoSettingsTextLabel; // The text above the yes / no buttons
    /** StringBuilder for the video settings countdown */
    private StringBuilder videoSettingsCountdown = new StringBuilder("Would you like to keep those Settings? 5.00"); // StringBuilder to show the countdown in the  AreYouSure dialog
    /** DecimalFormat for the video settings countdown */
    private DecimalFormat df;
    /**
     * Reused event objects. click fires inputTD and then inputTU at an actor to imitate a tap, and
     * keyDown resets inputKD's key code and type each time it passes a key to a dialog.
     */
    private InputEvent inputTD;
    private InputEvent inputTU;
    private InputEvent inputKD;
    /** Is it safe to show a dialog right now? */
    private boolean safeToDia = true;
    /**
     * Scratch size and position for diaSelectorNP: 110% of the item's width and 125% of its
     * height, shifted so the item sits in the middle.
     */
    private Vector2 diaSelectorSize;
    private Vector2 diaSelectorPosition;
    /**
     * Set by updateLowVRAM and cleared by finishAtlasLoading. While it is true, render pumps the
     * texture manager and draws a loading overlay, and keyDown ignores every key.
     */
    private boolean loadingAtlases; // If the new atlas is loading up when changing the low vram settings
    /** Strings to render on screen while loading assets or waiting for a key */
    private String loadingTexturesString = "Loading Textures ...";
    /**
     * Four fixed entries. Each string starts with a space, and the parsers split on "x" and trim,
     * so the leading space does not reach the parsed numbers.
     */
    private ArrayList<String> perfectList;
    /**
     * Always holds 960 x 540 and 1440 x 810. Other common sizes are added in ascending order, and
     * only when the display reports that exact mode.
     */
    private ArrayList<String> allList;
    /**
     * Starts true only when the current window width is 960, 1440 or 1920. perfectResToggle flips
     * it and rebuilds resList2 from the matching list.
     */
    private boolean showOnlyPerfectRes;
    private CheckBox perfectResToggle;
    /** The slider for the touch button size */
    private Slider buttonSizeSlider; // Slider for the player to take and slide to adjust button size;
    private Label buttonSizeLabel;
    /**
     * Four touch-button previews, sized by updateTempButtonSizes and drawn along the bottom edge
     * for a short time after the button size changes.
     */
    private Sprite jumpButtonSprite;
    private Sprite slideButtonSprite;
    private Sprite dashButtonSprite;
    private Sprite leapButtonSprite;
    /**
     * Seconds since the button size last changed. It starts at 10 so the previews stay hidden;
     * render sets it to 0 on a change and draws the previews while it is below 1.5.
     */
    private float buttonsShownTimer = 10f;
    /**
     * Height of every slider: 24 by default, raised to 32 in the constructor on high-density
     * screens.
     */
    private float sliderHeight = 24f;
    /**
     * Measured with monaco64, the same font render draws the loading text with, so the text can be
     * centred from its width and height.
     */
    private GlyphLayout loadingTexturesLayout;
    private GlyphLayout pressAKeyLayout;

    /**
     * Builds every widget once and keeps it for the life of the sub-screen. resizing true opens on
     * the display and audio tab, with tab pictures to match. The calls at the end depend on
     * everything assigned before them: createActorLists needs every actor, and addListeners wires
     * the binding buttons that createButtonDialog creates.
     */
    public ControllerOptionsSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen, boolean resizing) {
        this.game = game; // local reference to game instance
        this.stage = stage; // stage used for positioning
        this.menuScreen = menuScreen;
        // A rebuild after a resize opens on the display and audio tab, and the tab pictures chosen
        // further down follow the same flag.
        if (resizing) {
            selectedTab = TAB_DISAU;
        }
        // Formats the countdown with at most two fraction digits: 12 - 3.456 = 8.544 shows as
        // 8.54, and 12 - 4.25 shows as 7.75.
        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // The touch pair keeps its types for good, because click reuses them unchanged, while
        // keyDown overwrites inputKD's type on every key it passes on.
        inputTD = new InputEvent();
        inputTU = new InputEvent();
        inputKD = new InputEvent();
        inputTD.setType(InputEvent.Type.touchDown);
        inputTU.setType(InputEvent.Type.touchUp);
        inputKD.setType(InputEvent.Type.keyTyped);
        dialogStage = new Stage();
        /*
         * Camera
         */
        gettingKeyCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        // The camera's default position is the origin, so its view runs from minus half to plus
        // half the stage size. That is why the overlays draw their full-screen rectangle from
        // -width/2, -height/2.
        gettingKeyCam.update();
        timeToFadeOut = menuScreen.getTimeForSubFadeOut(); //fade time taken from the menu screen
        menuLineRenderer.setColor(0.5f, 0.5f, 0.5f, 1);
        // High-density screens get the larger slider art further down, and this taller height
        // matches it.
        if (menuScreen.isHighDensity()) {
            sliderHeight = 32;
        }

        /*
         * flag details
         */
        hiding = false; //not hiding in the first frame
        /*
         * Catch back-button for android and OS
         */
        Gdx.input.setCatchBackKey(true); //catch the back button
        loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight()); //setup camera with the stage size
        loadingCam.update();
        // Layout uses the real window size in pixels; only a few vertical positions use the stage
        // height instead.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float hudSpacer = (float) width * 0.01f;
        pressAKeyString = "Press a key";
        // The overlay texts are measured once here and reused to centre them every frame.
        loadingTexturesLayout = new GlyphLayout(game.monaco64, loadingTexturesString);
        pressAKeyLayout = new GlyphLayout(game.monaco64, pressAKeyString);
        /*
         * temporal Stuff for videoSettings
         */
        newWidth = Gdx.graphics.getWidth();
        // The staged values start from the current state, so Apply with no changes reproduces the
        // present mode. initiateResPicker later overwrites newWidth and newHeight from the list
        // entry it picks.
        newHeight = Gdx.graphics.getHeight();
        // vSync is read from prefs, and borderless from the "hideHUD" pref, which the borderless
        // toggle and applyVideoSettings also write.
        newVsync = game.prefs.getBoolean("vSync");
        newBorderless = game.prefs.getBoolean("hideHUD");
        newFullscreen = Gdx.graphics.isFullscreen();
        // These three are pushed to the game and to prefs as soon as their toggles are clicked,
        // unlike the resolution and fullscreen values.
        newQuickStartDefault = game.isQuickStartDefault();
        newMuteDialogSound = game.isMuteDialogSound();
        newLowVRAM = game.isLowVram();
        fontToUse = game.monaco32;
        // Above 1900 pixels of width the larger font is used; the same threshold picks the HD
        // button art and the larger colour preview further down.
        if (width >= 1900) {
            fontToUse = game.monaco48;
        }
        // Starts the picker on the perfect list only when the window already has one of the three
        // listed widths.
        if (Gdx.graphics.getWidth() == 960 || Gdx.graphics.getWidth() == 1440 || Gdx.graphics.getWidth() == 1920) {
            showOnlyPerfectRes = true;
        }

        /**
         * create list of available displayModes, then give
         * Arraylist to ResPicker
         */
        screenMaxWidth = 0;
        // The running maxima start at zero, so after the loop they hold the largest width and the
        // largest height seen. Modes 1920x1080 and 1600x1200, for example, give 1920 and 1200.
        screenMaxHeight = 0;
        // resList entries have no leading space, unlike the entries copied into allList, so each
        // contains check below matches "W x H" exactly.
        ArrayList<String> resList = new ArrayList<String>(); //temp list with all available resolutions
        resList2 = new ArrayList<String>();

        perfectList = new ArrayList<String>();
        allList = new ArrayList<String>();
        perfectList.add(" 960 x 540");
        perfectList.add(" 1440 x 810");
        perfectList.add(" 1920 x 1080");
        perfectList.add(" 1920 x 1200");

        // One string per reported mode; duplicates from different refresh rates or bit depths do
        // no harm, because the list is only tested with contains.
        for (Graphics.DisplayMode dm : Gdx.graphics.getDisplayModes()) {
            resList.add(dm.width + " x " + dm.height);
            if (dm.width > screenMaxWidth) {
                screenMaxWidth = dm.width;
            }
            if (dm.height > screenMaxHeight) {
                screenMaxHeight = dm.height;
            }
        }
        // 960 x 540 and 1440 x 810 are listed whatever the display reports; every other size needs
        // an exact display mode match.
        allList.add(" 960 x 540");

        if (resList.contains("1024 x 768")) {
            allList.add(" 1024 x 768");
        }

        if (resList.contains("1280 x 800")) {
            allList.add(" 1280 x 800");
        }

        if (resList.contains("1280 x 1024")) {
            allList.add(" 1280 x 1024");
        }

        if (resList.contains("1360 x 768")) {
            allList.add(" 1360 x 768");
        }

        if (resList.contains("1366 x 768")) {
            allList.add(" 1366 x 768");
        }
        allList.add(" 1440 x 810");
        if (resList.contains("1440 x 900")) {
            allList.add(" 1440 x 900");
        }

        if (resList.contains("1600 x 900")) {
            allList.add(" 1600 x 900");
        }

        if (resList.contains("1680 x 1050")) {
            allList.add(" 1680 x 1050");
        }

        if (resList.contains("1920 x 1080")) {
            allList.add(" 1920 x 1080");
        }

        if (resList.contains("1920 x 1200")) {
            allList.add(" 1920 x 1200");
        }

        // resList2 gets the entries copied in, so clearing it later in the perfect-resolution
        // listener leaves perfectList and allList intact for the next swap.
        if (showOnlyPerfectRes) {
            resList2.addAll(perfectList);
        } else {
            resList2.addAll(allList);
        }

        /**
         * create a default background for keyDisplay
         */
        tmpButtonBackground = new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"), 11, 11, 24, 24);
        tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);
        // Must run before any toggle Image below is built, since each of those images takes one of
        // these drawables and gets its starting size from it.
        createDrawables();
        /*
         * creating Style for Widgets
         */
        CheckBox.CheckBoxStyle cbStyle = new CheckBox.CheckBoxStyle(
                new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")),
                new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")),
                fontToUse,
                Color.WHITE
        );

        /**
         * Create labels
         */
        Label.LabelStyle labelStyle = new Label.LabelStyle(
                fontToUse,
                Color.WHITE
        );
        // Grey style for the description labels to the right of the controls.
        Label.LabelStyle descLabelStyle = new Label.LabelStyle(
                fontToUse,
                Color.GRAY
        );
        displayLabel = new Label("Display", labelStyle);

        /*
         * create buttons
         */
        if(width>=1900) {
            // The button art depends on the window width; the text colour is set once afterwards
            // on the shared style.
            textButtonStyle = new TextButton.TextButtonStyle(
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")),
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")),
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("buttonHD")),
                    fontToUse
            );
        }else{
            textButtonStyle = new TextButton.TextButtonStyle(
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")),
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")),
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("button")),
                    fontToUse
            );
        }
        textButtonStyle.fontColor = Color.BLACK;
        showControlsDialogButton = new TextButton(" Key Bindings ", textButtonStyle);
        showRunnerDialogButton = new TextButton(" Change Runner Name ", textButtonStyle);
        if (resizing) {
            // The on/off tab pictures must match selectedTab as set above, since later tab
            // switches swap them in pairs.
            systemTab = new Image(systemTabOffD);
            displayAudioTab = new Image(displayTabOnD);
        } else {
            systemTab = new Image(systemTabOnD);
            displayAudioTab = new Image(displayTabOffD);
        }

        optionsHeadline = new Image(game.getAtlasForMenu().findRegion("optionsHeadline"));

        optionsBg = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45));

        // Tab width is a sixth of the screen width, and the height keeps the picture's
        // proportions: width 1920 and a 300x100 picture give 320x106.7. The second tab then takes
        // the first tab's height with its own proportions.
        systemTab.setSize(width / 6f, width / 6f * (systemTab.getHeight() / systemTab.getWidth()));
        displayAudioTab.setSize(systemTab.getHeight() * (displayAudioTab.getWidth() / displayAudioTab.getHeight()), systemTab.getHeight());
        optionsHeadline.setSize(width / 1.5f, width / 1.5f * (optionsHeadline.getHeight() / optionsHeadline.getWidth()));
        // The headline is centred horizontally with its top at 95% of the stage height; the tabs
        // hang a tenth of the window height below its bottom edge.
        optionsHeadline.setPosition(width / 2f - optionsHeadline.getWidth() / 2, stage.getHeight() * 0.95f - optionsHeadline.getHeight());
        systemTab.setPosition(width / 8f, optionsHeadline.getY() - height / 10f);
        displayAudioTab.setPosition(width - width / 8f - displayAudioTab.getWidth(), systemTab.getY());
        // First placement only: the button is moved again once the width of the whole row is
        // known.
        showRunnerDialogButton.setPosition(systemTab.getX() + width / 30f, systemTab.getY() - height / 10f);
        runnerDialogDescLabel = new Label("Change your name displayed for HighscoresHigh", descLabelStyle);
        runnerDialogDescLabel.setPosition(showRunnerDialogButton.getRight() + width / 12f, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2 - runnerDialogDescLabel.getHeight() / 2);
        // Span from the button's left edge to the description label's right edge while the label
        // still has its first text. The separators below use it as their length.
        float menuInnerWidth = runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX();
        // Centres that span on the screen: width 1920 and a span of 1200 put the button at x 360.
        showRunnerDialogButton.setPosition(width / 2f - (runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX()) / 2f, showRunnerDialogButton.getY());
        // Once the span is fixed the text switches to the runner name, and the label is placed
        // again next to the moved button.
        runnerDialogDescLabel.setText("Current Runner:  " + game.userName);
        runnerDialogDescLabel.setPosition(showRunnerDialogButton.getRight() + width / 12f, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2 - runnerDialogDescLabel.getHeight() / 2);
        quickStartDefaultLabel = new Label("Quick Start Default", labelStyle);
        if (newQuickStartDefault) {
            quickStartDefaultToggle = new Image(onOffOnD);
        } else {
            quickStartDefaultToggle = new Image(onOffOffD);
        }
        quickStartDefaultLabel.setPosition(showRunnerDialogButton.getX(), showRunnerDialogButton.getY() - height / 12f);
        quickStartDefaultToggle.setPosition(quickStartDefaultLabel.getRight() + width / 20f, quickStartDefaultLabel.getY());

        // The y lies midway between the toggle row's top and the button's bottom: a label top of
        // 700 and a button y of 760 give 730.
        lineOneS = new Vector2(showRunnerDialogButton.getX() - width / 50f,
                quickStartDefaultLabel.getTop() + (showRunnerDialogButton.getY() - quickStartDefaultLabel.getTop()) / 2);
        lineOneE = new Vector2(showRunnerDialogButton.getX() + menuInnerWidth,
                lineOneS.y);

        // The controls row starts in gamepad mode only when a gamepad is present at construction;
        // setControllerLabels can switch it later.
        if (game.getGamePad() != null) {
            String tmpName = game.getGamePad().getName();
            // Names longer than 33 characters keep their first 33 and get ".." appended, so a
            // 40-character name shows as 35 characters.
            if (tmpName.length() > 33) {
                tmpName = tmpName.substring(0, 33) + "..";
            }
            controlsLabel = new Label(tmpName, labelStyle);
            controlsImage = new Image(keyboardGamepadOffD);
            keyboardSelected = false;
        } else {
            controlsLabel = new Label("No Gamepad found", labelStyle);
            controlsImage = new Image(keyboardGamepadOnD);
            keyboardSelected = true;
        }
        // Each following row sits a twelfth of the window height below the one above it, except
        // for the image and button gaps of a thirtieth.
        controlsLabel.setPosition(quickStartDefaultLabel.getX(), quickStartDefaultLabel.getY() - height / 12f);
        lineTwoS = new Vector2(quickStartDefaultLabel.getX() - width / 50f,
                controlsLabel.getTop() + (quickStartDefaultLabel.getY() - controlsLabel.getTop()) / 2);

        // The controller picture hangs below the label, and the key bindings button below the
        // picture, each with a gap of height/30.
        controlsImage.setPosition(controlsLabel.getX(), controlsLabel.getY() - controlsImage.getHeight() - height / 30f);
        showControlsDialogButton.setPosition(controlsImage.getX(), controlsImage.getY() - showControlsDialogButton.getHeight() - height / 30f);
        chooseBombColorButton = new TextButton(" Choose Bomb Color ", textButtonStyle);
        chooseBombColorButton.setPosition(showControlsDialogButton.getX(), showControlsDialogButton.getY() - height / 12f);
        bombColorBoxPosition = new Vector2(chooseBombColorButton.getRight() + width / 6f, chooseBombColorButton.getY());
        restoreDefaultButton = new TextButton("Restore Defaults", textButtonStyle);
        restoreDefaultButton.setPosition(chooseBombColorButton.getX(), chooseBombColorButton.getY() - height / 12f);

        restoreDefaultDescLabel = new Label("Restore the game to its original format.", descLabelStyle);
        restoreDefaultDescLabel.setPosition(restoreDefaultButton.getRight() + width / 12f, restoreDefaultButton.getY() + restoreDefaultButton.getHeight() / 2 - restoreDefaultDescLabel.getHeight() / 2);

        // Midway between the restore button's top and the bomb colour button's bottom, as with the
        // other separators.
        lineFourS = new Vector2(chooseBombColorButton.getX() - width / 50f,
                restoreDefaultButton.getTop() + (chooseBombColorButton.getY() - restoreDefaultButton.getTop()) / 2);
        lineFourE = new Vector2(chooseBombColorButton.getX() + menuInnerWidth,
                lineFourS.y);



		/*Back to main menu button*/
        new Image(game.getAtlasForMenu().findRegion("startGame"));
        // A third of the screen wide with its proportions kept, centred horizontally a thirtieth
        // of the window height above the bottom.
        backToMainMenuImage = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
        backToMainMenuImage.setSize(width / 3f, width / 3f * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
        backToMainMenuImage.setPosition(width / 2f - backToMainMenuImage.getWidth() / 2, height / 30f);

        // The arrows match the back button's height and sit flush against its sides. The right
        // arrow is a copy of the left one, flipped horizontally.
        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSide.setSize(backToMainMenuImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), backToMainMenuImage.getHeight());
        arrowLeftSide.setPosition(backToMainMenuImage.getX() - arrowLeftSide.getWidth(), backToMainMenuImage.getY());
        arrowRightSide = new Sprite(arrowLeftSide);
        arrowRightSide.flip(true, false);
        arrowRightSide.setPosition(backToMainMenuImage.getRight(), backToMainMenuImage.getY());


        // These labels are placed from bombColorLabel, which itself is moved again once
        // colorPickerLineRect exists.
        bombColorLabel = new Label("Bomb Color Preview:", labelStyle);
        redLabel = new Label("R ", labelStyle);
        greenLabel = new Label("G", labelStyle);
        blueLabel = new Label("B ", labelStyle);
        // Alpha shown as a whole percentage: 0.8 gives " 80%". render rewrites this text from the
        // slider every frame.
        alphaNumberLabel = new Label(" " + Math.round(game.getBombColor().a * 100) + "%", labelStyle);
        alphaLabel = new Label("Opacity", labelStyle);

        // Provisional position; it is realigned to the middle of colorPickerLineRect further down.
        bombColorLabel.setPosition(bombColorBoxPosition.x + width / 30f, controlsImage.getTop() + height / 30f);
        // Ends halfway between the quick start toggle's right edge and the bomb colour label, so
        // the separator stops short of the colour box.
        lineTwoE = new Vector2(quickStartDefaultToggle.getRight() + (bombColorLabel.getX() - quickStartDefaultToggle.getRight()) / 2,
                lineTwoS.y);
        lineThreeS = new Vector2(showControlsDialogButton.getX() - width / 50f,
                chooseBombColorButton.getTop() + (showControlsDialogButton.getY() - chooseBombColorButton.getTop()) / 2);
        lineThreeE = new Vector2(lineTwoE.x,
                lineThreeS.y);

        // Provisional spacing of the four colour rows, repeated below once bombColorLabel has its
        // final y.
        redLabel.setPosition(bombColorLabel.getX(), bombColorLabel.getY() - height / 15f);
        greenLabel.setPosition(bombColorLabel.getX(), redLabel.getY() - height / 20f);
        blueLabel.setPosition(bombColorLabel.getX(), greenLabel.getY() - height / 20f);
        alphaLabel.setPosition(bombColorLabel.getX(), blueLabel.getY() - height / 20f);
        // Each letter label is widened to the width of its text plus a space, so the slider placed
        // at the label's right edge keeps a gap from the letter.
        GlyphLayout glyphLayout = new GlyphLayout(fontToUse, "R ");
        redLabel.setWidth(glyphLayout.width);
        glyphLayout.setText(fontToUse, "G ");
        greenLabel.setWidth(glyphLayout.width);
        glyphLayout.setText(fontToUse, "B ");
        blueLabel.setWidth(glyphLayout.width);
        glyphLayout.setText(fontToUse, "Opacity ");
        alphaLabel.setWidth(glyphLayout.width);

        // High-density screens swap in the HighDPI slider art; every slider below shares whichever
        // style ends up here.
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle(
                new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderBar")),
                new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderKnob"))
        );
        if (menuScreen.isHighDensity()) {
            sliderStyle = new Slider.SliderStyle(
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderBarHighDPI")),
                    new TextureRegionDrawable(game.getAtlasForMenu().findRegion("sliderKnobHighDPI"))
            );
        }
        // Each colour channel runs from 0 to 1 in steps of 0.01 and starts from the game's current
        // bomb colour.
        redSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        redSlider.setSize(245, sliderHeight);
        redSlider.setValue(game.getBombColor().r);
        greenSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
        greenSlider.setSize(245, sliderHeight);
        greenSlider.setValue(game.getBombColor().g);
        blueSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
        blueSlider.setPosition(blueLabel.getRight(), blueLabel.getY());
        blueSlider.setSize(245, sliderHeight);
        blueSlider.setValue(game.getBombColor().b);
        alphaSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        // The alpha slider is narrower than the three colour sliders, which leaves room for the
        // percentage label at its right end.
        alphaSlider.setSize(128, sliderHeight);
        alphaSlider.setValue(game.getBombColor().a);
        alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaSlider.getY());
        // A plain white region, so the tint that render sets from the bomb colour is exactly the
        // colour shown.
        colorPicker = new Image(game.getAtlasForRenderer().findRegion("1pxWhite"));
        if (width >= 1900) {
            colorPicker.setSize(45, 45);
        } else {
            colorPicker.setSize(30, 30);
        }

        colorPicker.setPosition(bombColorLabel.getRight() + width / 40f, bombColorLabel.getY() + bombColorLabel.getHeight() / 2 - colorPicker.getHeight() / 2);

        colorPicker.setColor(game.getBombColor());
        // The box starts at the bomb button's bottom, and its top lies below lineOne by the same
        // gap that lineFour lies below the button. With lineOne at 800, the button at 300 and
        // lineFour at 280, the height is 800 - 300 - 20 = 480 and the top is 780.
        colorPickerLineRect = new Rectangle(bombColorLabel.getX() - width / 40f, chooseBombColorButton.getY(), colorPicker.getRight() - redLabel.getX() + width / 20f,
                lineOneE.y - chooseBombColorButton.getY() - (chooseBombColorButton.getY() - lineFourS.y));
        //re align bombColorLabel
        bombColorLabel.setPosition(bombColorLabel.getX(), colorPickerLineRect.y + colorPickerLineRect.getHeight() / 2
                + (colorPicker.getTop() - alphaLabel.getY()) / 2 - bombColorLabel.getHeight());

        // High-density screens space the colour rows by height/16 instead of height/20. Below 1900
        // pixels of width the sliders also drop a quarter of a label height, to line up with the
        // text.
        if (menuScreen.isHighDensity()) {
            redLabel.setPosition(bombColorLabel.getX(), bombColorLabel.getY() - height / 15f);
            greenLabel.setPosition(bombColorLabel.getX(), redLabel.getY() - height / 16f);
            blueLabel.setPosition(bombColorLabel.getX(), greenLabel.getY() - height / 16f);
            alphaLabel.setPosition(bombColorLabel.getX(), blueLabel.getY() - height / 16f);
            if (width >= 1900) {
                redSlider.setPosition(redLabel.getRight(), redLabel.getY());
                greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
                blueSlider.setPosition(blueLabel.getRight(), blueLabel.getY());
                alphaSlider.setPosition(alphaLabel.getRight(), alphaLabel.getY());
            } else {
                redSlider.setPosition(redLabel.getRight(), redLabel.getY() - redLabel.getHeight() / 4);
                greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY() - redLabel.getHeight() / 4);
                blueSlider.setPosition(blueLabel.getRight(), blueLabel.getY() - redLabel.getHeight() / 4);
                alphaSlider.setPosition(alphaLabel.getRight(), alphaLabel.getY() - redLabel.getHeight() / 4);
            }

            alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaLabel.getY());
        } else {
            redLabel.setPosition(bombColorLabel.getX(), bombColorLabel.getY() - height / 15f);
            greenLabel.setPosition(bombColorLabel.getX(), redLabel.getY() - height / 20f);
            blueLabel.setPosition(bombColorLabel.getX(), greenLabel.getY() - height / 20f);
            alphaLabel.setPosition(bombColorLabel.getX(), blueLabel.getY() - height / 20f);
            redSlider.setPosition(redLabel.getRight(), redLabel.getY());
            greenSlider.setPosition(greenLabel.getRight(), greenLabel.getY());
            blueSlider.setPosition(blueLabel.getRight(), blueLabel.getY());
            alphaSlider.setPosition(alphaLabel.getRight(), alphaLabel.getY());
            alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaSlider.getY());
        }

        // Narrow windows of 1024 pixels or less widen the background panel by an eighth of the
        // width, split evenly on both sides by the centring below.
        float padder = 0f;
        if (width <= 1024) {
            padder = width / 8f;
        } else {
            padder = 0;
        }

        // Wide enough to span both tabs plus padder, and tall enough to reach from the tab row
        // down past the restore button by height/16. It is centred on the tabs with its top at the
        // tabs' bottom edge, so at width 1024 with padder 128 it extends 64 pixels beyond each
        // tab's outer edge.
        optionsBg.setSize(
                displayAudioTab.getRight() - systemTab.getX() + padder,
                systemTab.getY() - restoreDefaultButton.getY() + height / 16f);
        optionsBg.setPosition(systemTab.getX() + (displayAudioTab.getRight() - systemTab.getX()) / 2 - optionsBg.getWidth() / 2, systemTab.getY() - optionsBg.getHeight());
        // Placed again because bombColorLabel moved, so the preview square stays centred on that
        // label's row.
        colorPicker.setPosition(bombColorLabel.getRight() + width / 40f, bombColorLabel.getY() + bombColorLabel.getHeight() / 2 - colorPicker.getHeight() / 2);
        // A fullscreen window shows OffD, the fullscreen picture.
        if (newFullscreen) {
            windowedFullscreenToggle = new Image(windowedFullscreenOffD);
        } else {
            windowedFullscreenToggle = new Image(windowedFullscreenOnD);
        }
        // Both the windowed toggle and the button size row are laid out, but createActorLists adds
        // only one of them, depending on the platform.
        windowedFullscreenToggle.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - height / 14f);
        buttonSizeLabel = new Label("Button Size   ", labelStyle);
        buttonSizeLabel.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - height / 14f - height / 18f);
        buttonSizeSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        // The slider is as wide as the windowed/fullscreen picture, so it lines up with the toggle
        // column on desktop.
        buttonSizeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        if (menuScreen.isHighDensity()) {
            buttonSizeSlider.setPosition(buttonSizeLabel.getRight(), buttonSizeLabel.getY() - buttonSizeLabel.getHeight() / 4);
        } else {
            buttonSizeSlider.setPosition(buttonSizeLabel.getRight(), buttonSizeLabel.getY());
        }
        // Starts from the game's multiplier, so render's change check does not fire on the first
        // frame.
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());
        jumpButtonSprite = game.getAtlasForButtons().createSprite("btn_jump");
        slideButtonSprite = game.getAtlasForButtons().createSprite("btn_slide");
        dashButtonSprite = game.getAtlasForButtons().createSprite("btn_dash");
        leapButtonSprite = game.getAtlasForButtons().createSprite("btn_leap");

        // Needs the four sprites created just above, and sizes them from the game's current button
        // size.
        updateTempButtonSizes();

        resolutionLabel = new Label("Resolution   ", labelStyle);
        resolutionLabel.setPosition(windowedFullscreenToggle.getX(), windowedFullscreenToggle.getY() - height / 18f);
        resArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));
        resArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));
        // The right arrow's position is computed from this label's width with this text, before
        // initiateResPicker swaps in the real entry.
        resSelectedLabel = new Label(" 1920 x 1200  ", labelStyle);
        resArrowLeft.setPosition(resolutionLabel.getRight() + width / 30f, resolutionLabel.getY() + resSelectedLabel.getHeight() / 2 - resArrowRight.getHeight() / 2);
        resSelectedLabel.setPosition(resArrowLeft.getRight(), resolutionLabel.getY());
        resArrowRight.setPosition(resSelectedLabel.getRight(), resSelectedLabel.getY() + resSelectedLabel.getHeight() / 2 - resArrowRight.getHeight() / 2);
        perfectResToggle = new CheckBox(" Perfectly Scaling resolutions only   ", cbStyle);
        // The checkbox mirrors showOnlyPerfectRes; its click listener flips the flag and sets the
        // checked state to match.
        if (showOnlyPerfectRes) {
            perfectResToggle.setChecked(true);
        } else {
            perfectResToggle.setChecked(false);
        }
        perfectResToggle.setPosition(resArrowRight.getRight() + width / 20f, resArrowRight.getY());

        // Must come after resSelectedLabel exists. It also overwrites newWidth and newHeight with
        // the picked entry.
        initiateResPicker();

        applyVideo = new TextButton(" Apply changes ", textButtonStyle);
        // The apply button sits a sixteenth of the window height below the resolution row; vSync,
        // borderless and UI animations follow below it.
        applyVideo.setPosition(resolutionLabel.getX(), resolutionLabel.getY() - height / 16f);
        applyVideoDesc = new Label("Hit Apply changes to use new Video settings", descLabelStyle);
        applyVideoDesc.setPosition(resArrowRight.getRight() + width / 20f, applyVideo.getY() + applyVideo.getHeight() / 5);
        vSyncLabel = new Label("vSync", labelStyle);
        // Each toggle picture starts from the staged value read earlier in the constructor.
        if (newVsync) {
            vSyncToggle = new Image(onOffOnD);
        } else {
            vSyncToggle = new Image(onOffOffD);
        }
        vSyncDesc = new Label("Turn on to avoid Tearing", descLabelStyle);
        vSyncToggle.setName("off");
        vSyncLabel.setPosition(applyVideo.getX(), applyVideo.getY() - height / 16f);
        vSyncToggle.setPosition(resSelectedLabel.getX(), vSyncLabel.getY());
        vSyncDesc.setPosition(vSyncToggle.getRight() + width / 20f, vSyncLabel.getY());
        borderlessLabel = new Label("Borderless", labelStyle);
        if (newBorderless) {
            borderlessToggle = new Image(onOffOnD);
        } else {
            borderlessToggle = new Image(onOffOffD);
        }
        borderlessDesc = new Label("Only applied in windowed mode", descLabelStyle);
        borderlessLabel.setPosition(applyVideo.getX(), vSyncLabel.getY() - height / 18f);
        borderlessToggle.setPosition(resSelectedLabel.getX(), borderlessLabel.getY());
        borderlessDesc.setPosition(vSyncToggle.getRight() + width / 20f, borderlessLabel.getY());
        lowVRAMLabel = new Label("UI Animations", labelStyle);

        // Inverted on purpose, because the row reads "UI Animations": low VRAM mode shows the off
        // picture.
        if (newLowVRAM) {
            lowVRAMToggle = new Image(onOffOffD);
        } else {
            lowVRAMToggle = new Image(onOffOnD);
        }
        lowVRAMDesc = new Label("Turn off to reduce (V)RAM usage ", descLabelStyle);
        lowVRAMLabel.setPosition(borderlessLabel.getX(), borderlessLabel.getY() - height / 18f);
        lowVRAMToggle.setPosition(resSelectedLabel.getX(), lowVRAMLabel.getY());
        lowVRAMDesc.setPosition(vSyncToggle.getRight() + width / 20f, lowVRAMLabel.getY());

        musicLabel = new Label("BGM   ", labelStyle); //Label music
        // Volume shown as a whole percentage: a volume of 0.3 gives " 30%".
        musicVolumeLabel = new Label(" " + Math.round(game.musicVolume * 100) + "%", labelStyle); //Label for volume in %
        musicMuteCheckbox = new CheckBox(" Mute   ", cbStyle); //mute checkbox for music
        // The audio rows start a twelfth of the window height below the UI animations row, leaving
        // room for the separator drawn between them.
        musicLabel.setPosition(borderlessLabel.getX(), lowVRAMLabel.getY() - height / 12f); // move Label using percentages
        musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY()); //move checkbox to the right of label
        musicVolumeSlider = new Slider(0f, 1f, 0.01f, false, sliderStyle); //create slider
        musicVolumeSlider.setValue(game.musicVolume); //set value
        musicVolumeSlider.setPosition(musicMuteCheckbox.getRight(), musicLabel.getY()); //move right
        musicVolumeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        musicVolumeLabel.setPosition(musicVolumeSlider.getRight(), musicVolumeSlider.getY()); //move volume label to the right
        // Sets the width to that of " 100% ", so the label keeps its size as the percentage grows
        // or shrinks.
        glyphLayout.setText(fontToUse, " 100% "); //Fontsize of 100%
        musicVolumeLabel.setWidth(glyphLayout.width); //set width to the largest that is possible so it does not resize if 100% is displayed
        musicDescLabel = new Label("Background Music", descLabelStyle);
        musicDescLabel.setPosition(musicVolumeLabel.getRight() + width / 30f, musicVolumeLabel.getY());
        soundLabel = new Label("SFX   ", labelStyle); //Label for sounds
        soundMuteCheckbox = new CheckBox(" Mute   ", cbStyle); //mute sounds checkbox
        soundVolumeLabel = new Label(" " + Math.round(game.soundVolume * 100) + "%", labelStyle); //Label for sound Volume in %
        soundLabel.setPosition(musicLabel.getX(), musicLabel.getY() - height / 14f); //move right below music volume
        soundMuteCheckbox.setPosition(soundLabel.getRight(), soundLabel.getY());
        soundVolumeSlider = new Slider(0f, 1f, 0.01f, false, sliderStyle);
        soundVolumeSlider.setValue(game.soundVolume);
        soundVolumeSlider.setPosition(soundMuteCheckbox.getRight(), soundLabel.getY());
        soundVolumeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        soundVolumeLabel.setPosition(soundVolumeSlider.getRight(), soundVolumeSlider.getY());
        // Reuses glyphLayout, which still holds the " 100% " layout from 664. Any setText on glyphLayout between
        // the two lines would change this width.
        soundVolumeLabel.setWidth(glyphLayout.width);
        soundDescLabel = new Label("Sound Effects", descLabelStyle);
        soundDescLabel.setPosition(musicDescLabel.getX(), soundVolumeLabel.getY());
        // Same quarter-height drop as the colour sliders, for high-density screens narrower than
        // 1900 pixels.
        if (menuScreen.isHighDensity()) {
            if (width >= 1900) {
                musicVolumeSlider.setPosition(musicMuteCheckbox.getRight(), musicLabel.getY());
                soundVolumeSlider.setPosition(soundMuteCheckbox.getRight(), soundLabel.getY());
            } else {
                musicVolumeSlider.setPosition(musicMuteCheckbox.getRight(), musicLabel.getY() - musicLabel.getHeight() / 4);
                soundVolumeSlider.setPosition(soundMuteCheckbox.getRight(), soundLabel.getY() - musicLabel.getHeight() / 4);
            }
        }
        // The checkboxes mirror the game's mute flags. Their ChangeListeners are only added later
        // in addListeners, so setting them here does not pause or play any music.
        if (game.musicMuted) {
            musicMuteCheckbox.setChecked(true);
        } else {
            musicMuteCheckbox.setChecked(false);
        }
        if (game.soundMuted) {
            soundMuteCheckbox.setChecked(true);
        } else {
            soundMuteCheckbox.setChecked(false);
        }
        dialogSFXLabel = new Label("Dialogue SFX", labelStyle);

        // Shows off when dialogue sounds are muted, the reverse of the flag, like the UI
        // animations toggle.
        if (newMuteDialogSound) {
            dialogSFXToggle = new Image(onOffOffD);
        } else {
            dialogSFXToggle = new Image(onOffOnD);
        }
        dialogSFXDesc = new Label("Sound Effects for dialogue", descLabelStyle);
        dialogSFXLabel.setPosition(soundLabel.getX(), soundLabel.getY() - height / 12f);
        dialogSFXToggle.setPosition(resSelectedLabel.getX(), dialogSFXLabel.getY());
        dialogSFXDesc.setPosition(dialogSFXToggle.getRight() + width / 20f, dialogSFXLabel.getY());
        // Separator between the apply button and the vSync row.
        lineDisOneS = new Vector2(
                windowedFullscreenToggle.getX() - width / 50f,
                vSyncLabel.getTop() + (applyVideo.getY() - vSyncLabel.getTop()) / 2);

        lineDisOneE = new Vector2(
                windowedFullscreenToggle.getX() + menuInnerWidth,
                lineDisOneS.y);

        // Separator between the UI animations row and the audio rows.
        lineDisTwoS = new Vector2(
                windowedFullscreenToggle.getX() - width / 50f,
                musicLabel.getTop() + (lowVRAMLabel.getY() - musicLabel.getTop()) / 2);

        lineDisTwoE = new Vector2(
                windowedFullscreenToggle.getX() + menuInnerWidth,
                lineDisTwoS.y);

        // Separator between the sound effects row and the dialogue sound row.
        lineDisThreeS = new Vector2(
                windowedFullscreenToggle.getX() - width / 50f,
                dialogSFXLabel.getTop() + (soundLabel.getY() - dialogSFXLabel.getTop()) / 2);

        lineDisThreeE = new Vector2(
                windowedFullscreenToggle.getX() + menuInnerWidth,
                lineDisThreeS.y);


        // selectorNP is drawn by hand in render for the main panel; diaSelectorNP is a separate
        // Image that lives inside buttonDialog.
        selectorNP = new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"),
                4, 4, 4, 4);
        diaSelectorNP = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"),
                4, 4, 4, 4));
        // Zero until the first setMouseOverTo or setDiaMouseOver call fills them in.
        selectorSize = new Vector2(0, 0);
        selectorPosition = new Vector2(0, 0);
        diaSelectorSize = new Vector2(0, 0);
        diaSelectorPosition = new Vector2(0, 0);

        // Registered only while listenForKeyFor waits for a binding, and removed again by
        // enableAllTheButtons and pullDialogFromScreen. Each callback returns false, so other
        // controller listeners still see the input.
        optionsControllerListener = new ControllerListener() {
            public int indexOf(Controller controller) {
                return FlowControllers.getControllers().indexOf(controller, true);
            }

            @Override
            public void connected(Controller controller) {
            }

            @Override
            public void disconnected(Controller controller) {
            }

            @Override
            public boolean buttonDown(Controller controller, int buttonIndex) {
                // Every button press reaches setNewButton, which does nothing unless gettingKey is
                // true.
                setNewButton(buttonIndex);
                return false;
            }

            @Override
            public boolean buttonUp(Controller controller, int buttonIndex) {
                return false; //button up not needed
            }

            @Override
            public boolean axisMoved(Controller controller, int axisIndex, float value) {
                //map float to axissetting
                if (value > 0.8f) {
                    // Only a deflection beyond 0.8 either way counts, so 0.5 binds nothing; a
                    // value of 0.9 on axis 1 binds as direction 1.
                    setNewAxis(axisIndex, 1);
                } else if (value < -0.8f) {
                    setNewAxis(axisIndex, -1);
                }
                return false;
            }

            @Override
            public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
                // Any hat change is passed on, including a return to the centre position, which
                // setNewDPad would store if a capture is in progress.
                setNewDPad(povIndex, value);
                return false;
            }


            @Override
            public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
                return false;
            }

            @Override
            public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
                return false;
            }

            @Override
            public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
                return false;
            }
        };

        // The order matters: the actor lists need every widget, addListeners needs the binding
        // buttons from createButtonDialog, and it attaches listeners to yesImage and noImage
        // inside createVideoSettingsDialog itself.
        createActorLists();
        createButtonDialog();
        createVideoSettingsDialog();
        addListeners();
    }

    /**
     * Sizes the four preview buttons from the game's current button size and lines them up on the
     * bottom edge.
     */
    private void updateTempButtonSizes() {
        // Recomputes the button size from the multiplier before it is read below.
        game.setButtonSize(game.doButtonSizeLerp());
        // All four heights use the jump sprite's height-to-width ratio, so the four previews have
        // the same size.
        jumpButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        slideButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        dashButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        leapButtonSprite.setSize(game.getButtonSize(), game.getButtonSize() * (jumpButtonSprite.getHeight() / jumpButtonSprite.getWidth()));
        // Jump sits at the bottom-left corner with slide to its right; leap sits at the
        // bottom-right corner with dash to its left.
        jumpButtonSprite.setPosition(0, 0);
        slideButtonSprite.setPosition(jumpButtonSprite.getX() + jumpButtonSprite.getWidth(), 0);
        leapButtonSprite.setPosition(Gdx.graphics.getWidth() - leapButtonSprite.getWidth(), 0);
        dashButtonSprite.setPosition(leapButtonSprite.getX() - dashButtonSprite.getWidth(), 0);
    }

    // Shrinks toggle images that use the on/off, windowed/fullscreen or keyboard/gamepad drawables
    private void shrinkIfNecessary(Actor actor) {
        if(actor.getClass().equals(Image.class)) {
            if (!(((Image) actor).getDrawable().equals(onOffOffD)|| ((Image) actor).getDrawable().equals(onOffOnD)
                    || ((Image) actor).getDrawable().equals(windowedFullscreenOffD)
                    || ((Image) actor).getDrawable().equals(windowedFullscreenOnD)
                    || ((Image) actor).getDrawable().equals(keyboardGamepadOffD)
                    || ((Image) actor).getDrawable().equals(keyboardGamepadOnD))) {
                return;
            }
            actor.setSize(actor.getWidth() * 0.6f, actor.getHeight() * 0.6f);
        }
    }

    /**
     * Selects the resList2 entry that matches the current window and stages its numbers. An entry
     * matches when its text contains both the current width and the current height as digit
     * strings, and the last match wins. With a 1440x900 window and the full list, " 1440 x 810"
     * fails on 900 and " 1440 x 900" matches.
     */
    private void initiateResPicker() {
        int i = 0;
        boolean contains = false;
        for (String res : resList2) {
            if (res.contains(String.valueOf(Gdx.graphics.getWidth())) && res.contains(String.valueOf(Gdx.graphics.getHeight()))) {
                currentResIndex = i;
                contains = true;
            }
            i++;
        }
        // With no match, such as a 1280x720 window with the perfect list, the first entry is shown
        // and staged instead.
        if (contains) {
            resSelectedLabel.setText(" " + resList2.get(currentResIndex) + "  ");
        } else {
            currentResIndex = 0;
            resSelectedLabel.setText(" " + resList2.get(0) + "  ");
        }
        // Parses the label back to numbers: " 1440 x 900  " splits on "x" into " 1440 " and " 900
        // ", which trim to 1440 and 900.
        newWidth = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[0].trim());
        newHeight = Integer.valueOf(resSelectedLabel.getText().toString().split("x")[1].trim());
    }

    /**
     * Refreshes the controls row and the binding button texts after a gamepad connects or
     * disconnects, and forces keyboard mode when none is present.
     */
    public void setControllerLabels() {
        if (game.getGamePad() == null) {
            controlsLabel.setText("Gamepad: No Gamepad found");
            controlsImage.setDrawable(keyboardGamepadOnD);
            setKeyboardKeys();
            keyboardSelected = true;
        } else {
            String tmpName = game.getGamePad().getName();
            if (tmpName.length() > 33) {
                tmpName = tmpName.substring(0, 33) + "..";
            }
            controlsLabel.setText(tmpName);
            controlsImage.setDrawable(keyboardGamepadOffD);
            setControllerKeys();
            keyboardSelected = false;
        }
    }

    /**
     * Builds the tab, toggle and controller pictures. Both branches load the same regions, and
     * below 1900 pixels of width the toggle pictures get 60% of their minimum size. An Image takes
     * its starting size from its drawable, so images built afterwards come out at 60% size.
     */
    private void createDrawables() {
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
            // Only the on/off, windowed/fullscreen and keyboard/gamepad pictures shrink; the tab
            // pictures keep their size.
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
     * Fills the two actor lists that the tab switches and the frame-buffer snapshots add and
     * remove. The headline, both tabs and the back button are in both lists.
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
        // Mobile builds get the touch button size row instead of the windowed, resolution, vSync
        // and borderless rows; keyDown's up and down moves use the same platform check.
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
        // The audio rows and the UI animations row appear on both platforms.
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

	/**
	 * Builds the key binding dialog as a table: jump and first skill in the top row, slide and
	 * second skill in the middle, start and quick start at the bottom, with OK spanning all four
	 * columns below. The dialog's key listener navigates exactly this layout.
	 */
	private void createButtonDialog()
	{
		NinePatch tmpDialogBackground=new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
		NinePatchDrawable tmpDialogBackgroundDrawable=new NinePatchDrawable(tmpDialogBackground);
		Window.WindowStyle tmpWindowStyle=new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);
		
		// Empty title; the WindowStyle draws the 9-patch background.
		buttonDialog=new Dialog("", tmpWindowStyle);
		
		NinePatch tmpWhite=new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
		NinePatchDrawable tmpWhiteDrawable=new NinePatchDrawable(tmpWhite);
		
		okImage=new Image(game.getAtlasForMenu().findRegion("OK"));
		okImage.setSize(75, 75*(okImage.getHeight()/okImage.getWidth()));
		
		Sprite tmpArrow=game.getAtlasForMenu().createSprite("arrowLeftSide");
		
		arrowLeftSideForDia=new Image(tmpArrow);
		// Sized from the main arrowLeftSide sprite's proportions, so the constructor must create
		// that sprite before calling this method.
		arrowLeftSideForDia.setSize(okImage.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), okImage.getHeight());
		
		tmpArrow=game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		
		arrowRightSideForDia=new Image(tmpArrow);
		arrowRightSideForDia.setSize(okImage.getHeight()*(arrowRightSide.getWidth()/arrowRightSide.getHeight()), okImage.getHeight());
		
		Label.LabelStyle tmpLabelStyle=new Label.LabelStyle(fontToUse, Color.WHITE);
		Label jumpLabel=new Label("Jump:", tmpLabelStyle);
		Label slideLabel=new Label("Slide:", tmpLabelStyle);
		Label upperSkillLabel=new Label("First Skill:", tmpLabelStyle);
		Label bottomSkillLabel=new Label("Second Skill:", tmpLabelStyle);
		Label startLabel=new Label("Start:", tmpLabelStyle);
		Label quickStartLabel=new Label("Quick Start:", tmpLabelStyle);
		
		// Each button shows the keyboard name of its bound key; the end of this method replaces
		// the texts with controller names when a gamepad is selected.
		jumpButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.JUMP)), textButtonStyle);
		slideButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.SLIDE)), textButtonStyle);
		upperSkillButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT1)), textButtonStyle);
		bottomSkillButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT2)), textButtonStyle);
		startButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.START)), textButtonStyle);
		quickStartButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)), textButtonStyle);
		
		// Empties the table so the selector added next is its first child, which makes it draw
		// underneath the cells.
		buttonDialog.clear();
		buttonDialog.addActor(diaSelectorNP);
		
		// expandX with right alignment pushes each label against its button, and the fixed 200
		// width keeps both button columns equal.
		buttonDialog.add(jumpLabel).expandX().right().padTop(30);
		buttonDialog.add(jumpButton).width(200).left().padRight(30).padTop(30);
		
		buttonDialog.add(upperSkillLabel).expandX().right().padTop(30);
		buttonDialog.add(upperSkillButton).width(200).left().padTop(30);
		buttonDialog.row();
		
		buttonDialog.add(slideLabel).expandX().right();
		buttonDialog.add(slideButton).width(200).left();
		
		buttonDialog.add(bottomSkillLabel).expandX().right();
		buttonDialog.add(bottomSkillButton).width(200).left();
		buttonDialog.row();
		
		buttonDialog.add(startLabel).expandX().right();
		buttonDialog.add(startButton).width(200).left();
		
		buttonDialog.add(quickStartLabel).expandX().right();
		buttonDialog.add(quickStartButton).width(200).left().padRight(30);
		buttonDialog.row();
		
		// OK spans all four columns and is centred under the grid.
		buttonDialog.add(okImage).size(okImage.getWidth(), okImage.getHeight()).center().colspan(4).padBottom(20);
		
		buttonDialog.center();
		
		buttonDialog.setBackground(tmpDialogBackgroundDrawable);
		
		buttonDialog.setKeepWithinStage(false);
		buttonDialog.setVisible(true);
		
		// OK is the starting selection. The positions read here come before the table has laid out
		// its cells, so pushDialogToScreen's delayed callback places the selector again after the
		// slide-in.
		selectedButtonDiaItem=okImage;
		
		diaSelectorSize.set(okImage.getWidth()*1.1f, okImage.getHeight()*1.25f);
		diaSelectorPosition.set(okImage.getX()-okImage.getWidth()*0.05f, okImage.getY()-okImage.getHeight()*0.125f);
		
		diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
		diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
		
		// While a key is being captured, the next key is stored as the binding; otherwise keys
		// move the selection through the grid or press the selected cell.
		buttonDialog.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(InputEvent event, int keycode)
			{
				// The capture check comes first, so even keys used for navigation, such as the
				// arrows, can be bound.
				if(gettingKey==true)
				{
					// The binding map is keyed by game action: binding a key that another action
					// already uses gives both actions that key.
					game.keyBindings.put(gettingKeyType, keycode);
					gettingKey=false;
					enableAllTheButtons();
					if(gettingKeyType.equals(GameKeys.JUMP))
						jumpButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.JUMP)));
					else if(gettingKeyType.equals(GameKeys.SLIDE))
						slideButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.SLIDE)));
					else if(gettingKeyType.equals(GameKeys.SLOT1))
						upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT1)));
					else if(gettingKeyType.equals(GameKeys.SLOT2))
						bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT2)));
					else if(gettingKeyType.equals(GameKeys.START))
						startButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.START)));
					else if(gettingKeyType.equals(GameKeys.QUICKSTART))
						quickStartButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)));
					
					// The whole map is saved as one string in the "keyBindings" pref, which
					// game.loadKeyBindings reads back.
					game.prefs.putString("keyBindings", game.keyBindings.toString());
					game.flushPrefs();
				}
				else
				{
					// Up walks each column upward and wraps from the top row to OK: left column
					// OK, start, slide, jump, OK; right column quick start, second skill, first
					// skill, OK.
					if(keycode==Keys.UP || keycode==game.keyBindings.get(GameKeys.JUMP) || keycode==RunOrDieGame.C_UP)
					{
						if(selectedButtonDiaItem==okImage)
							setDiaMouseOver(startButton);
						else if(selectedButtonDiaItem==startButton)
							setDiaMouseOver(slideButton);
						else if(selectedButtonDiaItem==slideButton)
							setDiaMouseOver(jumpButton);
						else if(selectedButtonDiaItem==quickStartButton)
							setDiaMouseOver(bottomSkillButton);
						else if(selectedButtonDiaItem==bottomSkillButton)
							setDiaMouseOver(upperSkillButton);
						else if(selectedButtonDiaItem==jumpButton || selectedButtonDiaItem==upperSkillButton)
							setDiaMouseOver(okImage);
					}
					else if(keycode==Keys.DOWN || keycode==game.keyBindings.get(GameKeys.SLIDE) || keycode==RunOrDieGame.C_DOWN)
					{
						// Down is the reverse walk: OK goes to jump, and the bottom row goes to
						// OK.
						if(selectedButtonDiaItem==okImage)
							setDiaMouseOver(jumpButton);
						else if(selectedButtonDiaItem==startButton || selectedButtonDiaItem==quickStartButton)
							setDiaMouseOver(okImage);
						else if(selectedButtonDiaItem==slideButton)
							setDiaMouseOver(startButton);
						else if(selectedButtonDiaItem==bottomSkillButton)
							setDiaMouseOver(quickStartButton);
						else if(selectedButtonDiaItem==upperSkillButton)
							setDiaMouseOver(bottomSkillButton);
						else if(selectedButtonDiaItem==jumpButton)
							setDiaMouseOver(slideButton);
					}
					else if(keycode==Keys.RIGHT || keycode==RunOrDieGame.C_RIGHT)
					{
						// Left and right only swap between the two columns of the same row; OK has
						// no neighbour to either side.
						if(selectedButtonDiaItem==startButton)
							setDiaMouseOver(quickStartButton);
						else if(selectedButtonDiaItem==slideButton)
							setDiaMouseOver(bottomSkillButton);
						else if(selectedButtonDiaItem==jumpButton)
							setDiaMouseOver(upperSkillButton);
					}
					else if(keycode==Keys.LEFT || keycode==RunOrDieGame.C_LEFT)
					{
						// Mirror of the right key.
						if(selectedButtonDiaItem==quickStartButton)
							setDiaMouseOver(startButton);
						else if(selectedButtonDiaItem==bottomSkillButton)
							setDiaMouseOver(slideButton);
						else if(selectedButtonDiaItem==upperSkillButton)
							setDiaMouseOver(jumpButton);
					}
					else if(keycode==Keys.ENTER || keycode==game.keyBindings.get(GameKeys.SLOT1) || keycode==RunOrDieGame.C_A)
						click(selectedButtonDiaItem);
					else if(selectedButtonDiaItem.equals(okImage) && (keycode==Keys.ESCAPE || keycode==game.keyBindings.get(GameKeys.SLOT2) || keycode==RunOrDieGame.C_B))
						click(selectedButtonDiaItem);
					else if(keycode==Keys.ESCAPE || keycode==game.keyBindings.get(GameKeys.SLOT2) || keycode==RunOrDieGame.C_B)
						setDiaMouseOver(okImage);
				}
				
				// The InputListener base version only returns false, so the value returned here
				// does not mark the key as handled.
				return super.keyDown(event, keycode);
			}
			
			// Moves the dialog highlight: the selector is 110% as wide and 125% as high as the
			// cell and centred on it. A 200x50 button at 100,40 gives a 220x62.5 selector at
			// 90,33.75.
			private void setDiaMouseOver(Actor menuItem)
			{
				selectedButtonDiaItem=menuItem;
				
				diaSelectorSize.set(menuItem.getWidth()*1.1f, menuItem.getHeight()*1.25f);
				diaSelectorPosition.set(menuItem.getX()-menuItem.getWidth()*0.05f, menuItem.getY()-menuItem.getHeight()*0.125f);
				
				diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
				diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
			}
		});
		
		// Pressing OK closes the dialog at touchDown; returning true lets this listener also
		// receive the matching touchUp.
		okImage.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				pullDialogFromScreen(buttonDialog);
				menuScreen.restoreFocus();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// With a gamepad selected, the buttons show controller binding names instead of keyboard
		// names.
		if(!keyboardSelected)
		{
			jumpButton.setText(game.getBindingName(GameKeys.JUMP));
			slideButton.setText(game.getBindingName(GameKeys.SLIDE));
			upperSkillButton.setText(game.getBindingName(GameKeys.SLOT1));
			bottomSkillButton.setText(game.getBindingName(GameKeys.SLOT2));
			startButton.setText(game.getBindingName(GameKeys.START));
			quickStartButton.setText(game.getBindingName(GameKeys.QUICKSTART));
		}
	}

	/**
	 * Blocks any other dialog and shows the given dialog on dialogStage. When comeIn is true it
	 * also starts a one-second tween on value 1 from minus the dialog height to height/2.5 minus
	 * half the dialog height: a 1080 high screen and a 300 high dialog give 432 - 150 = 282.
	 */
	private void pushDialogToScreen(boolean comeIn, Dialog dialog)
	{
		// Stays false until pullDialogFromScreen's callback, which gates showButtonDialog,
		// showVideoSettingsDialog, the runner name button and keyDown's navigation.
		safeToDia=false;
		if(comeIn==true)
		{
			Timeline tmpTimeline=Timeline.createSequence();
			tmpTimeline.beginParallel().beginSequence().end().beginSequence().push(Tween.set(dialog, 1).target(-dialog.getHeight())).push(Tween.to(dialog, 1, 1).target((Gdx.graphics.getHeight()/2.5f)-(dialog.getHeight()/2))).end().start(game.getTweenManagerAllTime());
			
			// After a one-second delay, by which the tween has ended, the selector and the video
			// dialog's arrows are placed again from the laid-out cell positions.
			Tween.call(new TweenCallback()
			{
				@Override
				public void onEvent(int type, BaseTween<?> source)
				{
					diaSelectorSize.set(selectedButtonDiaItem.getWidth()*1.1f, selectedButtonDiaItem.getHeight()*1.25f);
					diaSelectorPosition.set(selectedButtonDiaItem.getX()-selectedButtonDiaItem.getWidth()*0.05f, selectedButtonDiaItem.getY()-selectedButtonDiaItem.getHeight()*0.125f);
					
					diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
					diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
					
					// The arrows go around No because no is the default choice of the video
					// dialog.
					if(videoDiaActive)
					{
						arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
						arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					}
				}
			}).delay(1).start(game.getTweenManagerAllTime());
		}
		
		// The dialog is shown whether or not the slide-in ran; with comeIn false it appears
		// without the tween.
		dialog.show(dialogStage);
	}

	/**
	 * Closes a dialog: it removes the controller listener, clears the dialog flags and starts a
	 * tween timeline whose callback removes the dialog and allows dialogs again.
	 */
	private void pullDialogFromScreen(final Dialog dialog) {
		// A capture still in progress when the dialog closes stops listening to the controller
		// here.
		deactivateControllerListener();
		videoDiaActive = false;
		menuScreen.setDiaActive(false);
		// Two parallel tweens, value 0 to 0 over 0.8 s and value 1 to minus the dialog height over
		// 1 s, with a callback sequence in the same parallel block.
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
		// Runs on the game's all-time tween manager, the same one pushDialogToScreen uses.
		popDia.start(game.getTweenManagerAllTime());
		menuScreen.restoreFocus();
	}

	/**
	 * Opens the key binding dialog unless another dialog is still on screen or leaving it.
	 */
	private void showButtonDialog() {
		if (safeToDia) {
			menuScreen.setDiaActive(true);
			pushDialogToScreen(true, buttonDialog);
			// The dialog's stage takes over raw input, so keys and touches reach the dialog
			// directly.
			Gdx.input.setInputProcessor(buttonDialog.getStage());
		}
	}

	/**
	 * Opens the keep-or-revert dialog and restarts its twelve second countdown.
	 */
	private void showVideoSettingsDialog() {
		if (safeToDia) {
			menuScreen.setDiaActive(true);
			pushDialogToScreen(true, videoSettingsDialog);
			Gdx.input.setInputProcessor(videoSettingsDialog.getStage());
			// Set after the dialog is pushed; render counts the timer only while this is true.
			videoDiaActive = true;
			videoDiaTimer = 0f;
		}
	}

	/**
	 * Goes back to the mode recorded by the last applyVideoSettings call and applies it. Only
	 * width, height and fullscreen are restored; the borderless choice stays as staged.
	 */
	protected void reverseVideoSettings() {
		// Set first, so the next showSubScreen clears the flags instead of opening the
		// confirmation dialog again.
		game.setJustReversedNewVideoSettings(true);
		newWidth = game.getLastKnownWidth();
		newHeight = game.getLastKnownHeight();
		newFullscreen = game.getLastKnownFullscreen();
		applyVideoSettings();
	}

	/**
	 * Registers the controller listener with the game's controller hub, so the next controller
	 * input can become a binding.
	 */
	private void activateControllerListener() {
		FlowControllers.addListener(optionsControllerListener);
	}

	private void deactivateControllerListener() {
		FlowControllers.removeListener(optionsControllerListener);
	}

	/**
	 * Stores a hat direction binding as "index:direction". Hat 0 pushed north gives "0:north".
	 */
	protected void setNewDPad(int povIndex, PovDirection value) {
		if (gettingKey) {
			// binding type 2: pov direction
			game.controllerBindingTypes.put(gettingKeyType, RunOrDieGame.CBT_POV);
			// The type is stored first, so the value string is read as hat, axis or button as
			// appropriate.
			game.controllerBindings.put(gettingKeyType, povIndex + ":" + value);
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}

	}

	protected void setNewAxis(int axisIndex, int value) {
		if (gettingKey) {
			// binding type 1: axis
			game.controllerBindingTypes.put(gettingKeyType, RunOrDieGame.CBT_AXIS);
			// Stored as "axis:sign": axis 1 pushed past -0.8 gives "1:-1".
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
			game.controllerBindingTypes.put(gettingKeyType, RunOrDieGame.CBT_BUTTON);
			// Stored as the bare button number, such as "3".
			game.controllerBindings.put(gettingKeyType, String.valueOf(buttonIndex));
			gettingKey = false;
			adaptButton();
			enableAllTheButtons();
			saveControllerBindings();
		}
	}

	/**
	 * Refreshes the text of the one binding button that matches gettingKeyType, from the
	 * controller binding name.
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

	/**
	 * Saves both controller maps as strings, types under "cbt" and values under "cb";
	 * restoreDefaults empties the same keys.
	 */
	private void saveControllerBindings() {
		game.prefs.putString("cbt", game.controllerBindingTypes.toString());
		game.prefs.putString("cb", game.controllerBindings.toString());
		game.prefs.flush();
	};

	/**
	 * The system list is removed before the display list is added, so the actors both lists share
	 * end up on the stage.
	 */
	private void switchToDisplayTab() {
		selectedTab = TAB_DISAU;
		displayAudioTab.setDrawable(displayTabOnD);
		systemTab.setDrawable(systemTabOffD);
		// Removing an actor that is not on a stage does nothing, so this loop needs no check.
		for (Actor actor : actorListSystem) {
			actor.remove();
		}
		for (Actor actor : actorListDisplayAndAudio) {
			stage.addActor(actor);
		}
	}

	/**
	 * Mirror of switchToDisplayTab: the display list comes off first, so the shared actors stay on
	 * the stage.
	 */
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

	/**
	 * Resets the fade and timer state, puts the current tab's actors on the stage and selects that
	 * tab image without a hover sound.
	 */
	@Override
	public void showSubScreen() {
		hiding = false;
		arrowInitialized = false;
		timeSpentInMenu = 0;
		// 10 is above the 1.5 s limit, so the touch button previews stay hidden until the size
		// changes.
		buttonsShownTimer = 10f;
		enableTouches();

		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
			// Sets selectedItem, which keyDown needs to be non-null.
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
		// Black clear colour for this sub-screen; hideSubScreen and setPreRender change it to
		// transparent while they draw the snapshot.
		Gdx.gl.glClearColor(0.f, 0.f, 0.f, 1f);
		// After a successful apply the menu comes back here with the applied flag set, and only
		// then is the keep-or-revert dialog shown. After a revert both flags are cleared, so the
		// dialog does not reopen.
		if (game.isJustAppliedNewVideoSettings() && !game.isJustReversedNewVideoSettings()) {
			game.setJustAppliedNewVideoSettings(false);
			showVideoSettingsDialog();
		} else {
			game.setJustAppliedNewVideoSettings(false);
			game.setJustReversedNewVideoSettings(false);
		}
	}

	/**
	 * Saves the slider-driven values, takes the widgets off the stage and draws a snapshot into
	 * the menu screen's front frame buffer for its fade-out.
	 */
	@Override
	public void hideSubScreen() {

		// render changes volumes, colour and button size in the game without saving them, so
		// leaving the screen is where they reach prefs.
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

		// Stops render from tinting the arrows for the rest of the fade.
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

		// The snapshot is drawn in two passes into the front frame buffer, cleared to transparent.
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		// -1 keeps the SpriteBatch from setting its own blend mode, so the glBlendFuncSeparate
		// calls below decide how its draws blend.
		stage.getBatch().setBlendFunction(-1, -1);
		// First pass: colour adds the source unscaled over a destination scaled by one minus the
		// source alpha, and alpha becomes source alpha plus the destination alpha squared. Over
		// the cleared buffer the alpha of the first pixel drawn is just its own, such as 0.9.
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_DST_ALPHA);
		// The background, headline and tabs are drawn alone in the first pass.
		stage.addActor(optionsBg);
		stage.addActor(optionsHeadline);
		stage.addActor(systemTab);
		stage.addActor(displayAudioTab);
		// drawMenuLines draws the separators straight into the same buffer.
		stage.draw();
		drawMenuLines();
		// The tab's actors go back on the stage for the second pass.
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
		}

		// The shared headline and tabs are removed after the list is added, so the second pass
		// skips them even though both lists contain them.
		optionsBg.remove();
		optionsHeadline.remove();
		systemTab.remove();
		displayAudioTab.remove();

		// Second pass with standard alpha blending: alpha 0.5 drawn over 0.9 gives 0.5 + 0.9 × 0.5
		// = 0.95.
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
				GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();

		menuScreen.frameBufferFront.end();
		// Frame buffer textures come out upside down for sprite coordinates, hence the vertical
		// flip.
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(MenuScreen.NORMALTOBIG);
		// The actors come off the stage again; each branch returns at once.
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
		// Order of a frame: countdown, button size sync, slider values, arrow fade, background and
		// selector, stage, lines, dialogs, loading overlay, arrow tint, key overlay, previews.
		timeSpentInMenu += delta;
		// The countdown label shows 12 minus the elapsed time: after 4.25 s it reads 7.75.
		if (videoDiaActive) {
			videoDiaTimer += delta;
			videoSettingsCountdown.delete(0, videoSettingsCountdown.length());
			videoSettingsCountdown.append("Would you like to keep those Settings? ");
			// df drops trailing zeros, so 12 - 4.5 shows as 7.5.
			videoSettingsCountdown.append(df.format(12f - videoDiaTimer));
			videoSettingsTextLabel.setText(videoSettingsCountdown);
			// Timing out counts as a no, and the settings are reverted.
			if (videoDiaTimer >= 12f) {
				videoDiaActive = false;
				videoDiaTimer = 0f;
				reverseVideoSettings();
			}
		}

		// Checking for buttonsize changes
		if (game.getButtonSizeMultiplier() != buttonSizeSlider.getValue()) {
			// Any slider move, however small, triggers a resize and shows the previews for 1.5 s.
			game.setButtonSizeMultiplier(buttonSizeSlider.getValue());
			game.setButtonSize(game.doButtonSizeLerp());
			updateTempButtonSizes();
			buttonsShownTimer = 0f;
		}
		// Checking for sound changes
		game.soundVolume = soundVolumeSlider.getValue();
		// The sliders are the source of truth: any value written into the game elsewhere is
		// overwritten on the next frame unless the matching slider changes too.
		game.musicVolume = musicVolumeSlider.getValue();
		game.getBombColor().r = redSlider.getValue();
		game.getBombColor().g = greenSlider.getValue();
		game.getBombColor().b = blueSlider.getValue();
		game.getBombColor().a = alphaSlider.getValue();
		alphaNumberLabel.setText(" " + Math.round(game.getBombColor().a * 100) + "%");
		musicVolumeLabel.setText(" " + Math.round(game.musicVolume * 100) + "%");
		soundVolumeLabel.setText(" " + Math.round(game.soundVolume * 100) + "%");

		// Both music tracks follow the music slider live, whichever of them is playing.
		game.getIngameMusicStart().setVolume(game.musicVolume);
		game.getMenuMusicStart().setVolume(game.musicVolume);

		colorPicker.setColor(game.getBombColor());

		/** IF ARROW IS AT EXTREME POINTS, REVERSE FADING DIRECTION */
		if (arrowAlpha == 1f || arrowAlpha == 0f) {
			// The direction flips only when alpha sits exactly at 0 or 1, which the clamps below
			// guarantee at each end.
			arrowAlphaUp = !arrowAlphaUp;
		}
		// Below half alpha the fade runs twice as fast. With delta 0.02 it rises 0.04 per frame
		// from 0 to about 0.52 in 13 frames, then 0.02 per frame to 1, about 0.26 s plus 0.5 s.
		if (arrowAlphaUp) {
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

		// Actors are updated before drawing, so hover listeners and actions are current in this
		// frame.
		stage.act(delta);

		// The background and selector go through the stage's own batch before stage.draw, so they
		// sit behind every widget.
		stage.getBatch().begin();
		optionsBg.draw(stage.getBatch(), 1f);
		selectorNP.draw(stage.getBatch(), selectorPosition.x, selectorPosition.y, selectorSize.x, selectorSize.y);
		stage.getBatch().end();

		// The lines are drawn after the stage, so they appear on top of the widgets.
		stage.draw();
		drawMenuLines();
		// Dialogs are drawn last, over the panel.
		dialogStage.act(delta);
		dialogStage.draw();

		// While a new UI atlas loads, the texture manager is advanced once per frame and the panel
		// is covered by a dark overlay with a loading message.
		if (loadingAtlases) {
			try {
				// Out-of-memory errors and libGDX runtime errors during loading both switch to the
				// low VRAM atlas through handleOOM.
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
			// Seventy percent black over the whole stage, drawn in the centred camera's
			// coordinates.
			gettingKeyRenderer.rect(-stage.getWidth() / 2f, -stage.getHeight() / 2f, stage.getWidth(),
					stage.getHeight());
			gettingKeyRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);

			menuScreen.getBatch().begin();
			game.monaco64.draw(menuScreen.getBatch(), loadingTexturesString, stage.getWidth() / 2f - loadingTexturesLayout.width / 2f,
					stage.getHeight() / 2f + loadingTexturesLayout.height / 2f);
			menuScreen.getBatch().end();

			// Swaps the atlas in once loading reports complete.
			if (game.textureManager.getProgress() >= 1.0f) {
				finishAtlasLoading();
			}
		}
		// Only tints happen here; the batch is opened and closed without drawing.
		menuScreen.getBatch().begin();
		if (timeSpentInMenu > timeToAppear && !hiding) {
			// The first frame past timeToAppear starts the arrows from fully transparent, so they
			// fade in.
			if (!arrowInitialized) {
				arrowAlpha = 0f;
				arrowInitialized = true;
			}
			arrowLeftSide.setColor(1f, 1f, 1f, arrowAlpha);
			arrowRightSide.setColor(1f, 1f, 1f, arrowAlpha);
			// With a dialog open the game's shared arrows and the dialog arrows pulse with the
			// same alpha.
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

			// Darkens the screen and shows the "Press a key" prompt while a binding is being
			// captured.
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
					stage.getWidth() / 2f - pressAKeyLayout.width / 2f,
					stage.getHeight() / 2f + pressAKeyLayout.height / 2f);
			menuScreen.getBatch().end();
		}
		// The previews show for 1.5 s after the last button size change; the timer only advances
		// while they are shown.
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
		// Outlines the section separators of the current tab with menuLineRenderer, which ends its
		// own batch each time. The colour picker box is drawn as an outline rectangle.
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

   public void disableTouches() {

   }

   /**
    * Arms a capture for one action: the controller listener is registered, touches on the main
    * stage are disabled and the next key or controller input becomes the binding.
    */
   protected void listenForKeyFor(RunOrDieGame.GameKeys keyType) {
      activateControllerListener();
      disableAllTheButtons();
      gettingKey = true;
      gettingKeyType = keyType;
   }

   /**
    * Covers only actors on the main stage; dialogs live on dialogStage and stay touchable.
    */
   private void disableAllTheButtons() {
      for(Actor actor : stage.getActors()) {
         actor.setTouchable(Touchable.disabled);
      }
   }

   /**
    * Ends a capture: touches come back on every stage actor and the controller listener is
    * removed, so a keyboard binding also stops the controller capture.
    */
   private void enableAllTheButtons() {
      for(Actor actor : stage.getActors()) {
         actor.setTouchable(Touchable.enabled);
      }
      deactivateControllerListener();
   }

   // Falls back to low VRAM mode after running out of memory
   private void handleOOM() {
      // Switches to the low VRAM atlas after a memory failure and marks the game out of memory,
      // which makes the UI animations toggle ignore clicks from then on.
      System.gc();
      newLowVRAM = true;
      game.setOutOfMem(true);
      updateLowVRAM();
   }

   /**
    * Main keyboard and controller handler while this sub-screen has input. It returns true for
    * every key, so none is passed further.
    */
   @Override
   public boolean keyDown(int keycode) {
      // All keys are ignored while a binding is captured or atlases load. A captured key must
      // therefore reach buttonDialog by another route, such as dialogStage being the input
      // processor.
      if(!(gettingKey || loadingAtlases)) {
         // A dialog is on screen or leaving it, so the key goes to the dialog instead of moving
         // the panel selection.
         if(!safeToDia) {
            // Each key is sent as a keyDown and then a keyUp, so the dialog's listener sees a full
            // press. The video dialog is checked first, then the runner name dialog, then the key
            // binding dialog.
            if(menuScreen.isDiaActive() && videoDiaActive) {
               inputKD.setKeyCode(keycode);
               inputKD.setType(InputEvent.Type.keyDown);
               videoSettingsDialog.fire(inputKD);
               inputKD.setType(InputEvent.Type.keyUp);
               videoSettingsDialog.fire(inputKD);
            } else if(menuScreen.isDiaActive() && menuScreen.isRunnerNameDiaActive()) {
               inputKD.setKeyCode(keycode);
               inputKD.setType(InputEvent.Type.keyDown);
               game.getUserPwDia().fire(inputKD);
               inputKD.setType(InputEvent.Type.keyUp);
               game.getUserPwDia().fire(inputKD);
            } else if(menuScreen.isDiaActive()) {
               inputKD.setKeyCode(keycode);
               inputKD.setType(InputEvent.Type.keyDown);
               buttonDialog.fire(inputKD);
               inputKD.setType(InputEvent.Type.keyUp);
               buttonDialog.fire(inputKD);
            }
         } else {
            // Confirm key: it usually clicks the selection, with exceptions for sliders, the
            // resolution row and the tabs.
            if(keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == Input.Keys.ENTER || keycode == RunOrDieGame.C_A) {
               // On a volume slider, confirm toggles the matching mute box; on the resolution
               // label it toggles the perfect-resolution filter.
               if(selectedItem.equals(musicVolumeSlider)) {
                  click(musicMuteCheckbox);
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  click(soundMuteCheckbox);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  click(perfectResToggle);
               } else if(selectedItem.equals(redSlider)) {
                  setMouseOverTo(greenSlider);
               } else if(selectedItem.equals(greenSlider)) {
                  setMouseOverTo(blueSlider);
               } else if(selectedItem.equals(blueSlider)) {
                  setMouseOverTo(alphaSlider);
               } else if(selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(systemTab)) {
                  click(selectedItem);
                  setMouseOverTo(showRunnerDialogButton);
               } else if(selectedItem.equals(displayAudioTab)) {
                  click(displayAudioTab);
                  setMouseOverTo(windowedFullscreenToggle);
               } else {
                  click(selectedItem);
               }
            } else if(keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == Input.Keys.ESCAPE || keycode == RunOrDieGame.C_B) {
               // Back key: on the back button it leaves to the main menu; inside the colour
               // sliders it returns to the colour button; anywhere else it first jumps to the back
               // button.
               if(selectedItem.equals(backToMainMenuImage)) {
                  click(backToMainMenuImage);
               } else if(selectedItem.equals(redSlider) || selectedItem.equals(greenSlider) || selectedItem.equals(blueSlider) || selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else {
                  setMouseOverTo(backToMainMenuImage);
               }
            } else if(keycode == Input.Keys.RIGHT || keycode == RunOrDieGame.C_RIGHT) {
               // Right on a toggle flips it, since each toggle has only two states.
               if(selectedItem.equals(quickStartDefaultToggle) || selectedItem.equals(windowedFullscreenToggle) || selectedItem.equals(controlsImage) || selectedItem.equals(vSyncToggle) || selectedItem.equals(borderlessToggle) || selectedItem.equals(lowVRAMToggle) || selectedItem.equals(dialogSFXToggle)) {
                  click(selectedItem);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  click(resArrowRight);
               } else if(selectedItem.equals(redSlider)) {
                  // Colour sliders step by 0.1 and clamp at 1: 0.4 becomes 0.5, while 0.93 becomes
                  // 1 rather than 1.03.
                  if(redSlider.getValue() >= 0.9f) {
                     redSlider.setValue(1);
                  } else {
                     redSlider.setValue(redSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(greenSlider)) {
                  if(greenSlider.getValue() >= 0.9f) {
                     greenSlider.setValue(1);
                  } else {
                     greenSlider.setValue(greenSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(blueSlider)) {
                  if(blueSlider.getValue() >= 0.9f) {
                     blueSlider.setValue(1);
                  } else {
                     blueSlider.setValue(blueSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(alphaSlider)) {
                  if(alphaSlider.getValue() >= 0.9f) {
                     alphaSlider.setValue(1);
                  } else {
                     alphaSlider.setValue(alphaSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  // Volume and button size step by the finer 0.05: 0.5 becomes 0.55, and 0.97
                  // snaps to 1.
                  if(musicVolumeSlider.getValue() >= 0.95f) {
                     musicVolumeSlider.setValue(1);
                  } else {
                     musicVolumeSlider.setValue(musicVolumeSlider.getValue() + 0.05f);
                  }
               } else if(selectedItem.equals(buttonSizeSlider)) {
                  if(buttonSizeSlider.getValue() >= 0.95f) {
                     buttonSizeSlider.setValue(1);
                  } else {
                     buttonSizeSlider.setValue(buttonSizeSlider.getValue() + 0.05f);
                  }
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  if(soundVolumeSlider.getValue() >= 0.95f) {
                     soundVolumeSlider.setValue(1);
                  } else {
                     soundVolumeSlider.setValue(soundVolumeSlider.getValue() + 0.05f);
                  }
               } else if(selectedItem.equals(systemTab)) {
                  // The selection moves before the click, so click(selectedItem) hits the display
                  // tab rather than the system tab.
                  setMouseOverTo(displayAudioTab);
                  click(selectedItem);
               }
            } else if(keycode == Input.Keys.LEFT || keycode == RunOrDieGame.C_LEFT) {
               if(selectedItem.equals(quickStartDefaultToggle) || selectedItem.equals(windowedFullscreenToggle) || selectedItem.equals(controlsImage) || selectedItem.equals(vSyncToggle) || selectedItem.equals(borderlessToggle) || selectedItem.equals(lowVRAMToggle) || selectedItem.equals(dialogSFXToggle)) {
                  click(selectedItem);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  click(resArrowLeft);
               } else if(selectedItem.equals(redSlider)) {
                  if(redSlider.getValue() <= 0.1f) {
                     redSlider.setValue(0);
                  } else {
                     redSlider.setValue(redSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(greenSlider)) {
                  if(greenSlider.getValue() <= 0.1f) {
                     greenSlider.setValue(0);
                  } else {
                     greenSlider.setValue(greenSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(blueSlider)) {
                  if(blueSlider.getValue() <= 0.1f) {
                     blueSlider.setValue(0);
                  } else {
                     blueSlider.setValue(blueSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(alphaSlider)) {
                  if(alphaSlider.getValue() <= 0.1f) {
                     alphaSlider.setValue(0);
                  } else {
                     alphaSlider.setValue(alphaSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(buttonSizeSlider)) {
                  // Left steps mirror right: 0.04 snaps to 0, and 0.5 becomes 0.45.
                  if(buttonSizeSlider.getValue() <= 0.05f) {
                     buttonSizeSlider.setValue(0);
                  } else {
                     buttonSizeSlider.setValue(buttonSizeSlider.getValue() - 0.05f);
                  }
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  if(musicVolumeSlider.getValue() <= 0.05f) {
                     musicVolumeSlider.setValue(0);
                  } else {
                     musicVolumeSlider.setValue(musicVolumeSlider.getValue() - 0.05f);
                  }
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  if(soundVolumeSlider.getValue() <= 0.05f) {
                     soundVolumeSlider.setValue(0);
                  } else {
                     soundVolumeSlider.setValue(soundVolumeSlider.getValue() - 0.05f);
                  }
               } else if(selectedItem.equals(displayAudioTab)) {
                  setMouseOverTo(systemTab);
                  click(selectedItem);
               }
            } else if(keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == RunOrDieGame.C_DOWN) {
               // Down walks each tab as a ring: system goes tab, runner name, quick start,
               // controls, key bindings, bomb colour, restore, back, tab. Desktop display goes
               // tab, windowed, resolution, apply, vSync, borderless, UI animations, music, sound,
               // dialogue, back, tab.
               if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)) {
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(showRunnerDialogButton);
                  } else if (selectedTab == TAB_DISAU) {
                     // On mobile the display ring enters through the button size slider, which
                     // leads on to UI animations.
                     if(game.isMobileVersion()) {
                        setMouseOverTo(buttonSizeSlider);
                     } else {
                        setMouseOverTo(windowedFullscreenToggle);
                     }
                  }
               } else if(selectedItem.equals(backToMainMenuImage)) {
                  // From the back button, down wraps around to the current tab image.
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(systemTab);
                  } else if (selectedTab == TAB_DISAU) {
                     setMouseOverTo(displayAudioTab);
                  }
               } else if(selectedItem.equals(showRunnerDialogButton)) {
                  setMouseOverTo(quickStartDefaultToggle);
               } else if(selectedItem.equals(buttonSizeSlider)) {
                  setMouseOverTo(lowVRAMToggle);
               } else if(selectedItem.equals(quickStartDefaultToggle)) {
                  setMouseOverTo(controlsImage);
               } else if(selectedItem.equals(controlsImage)) {
                  setMouseOverTo(showControlsDialogButton);
               } else if(selectedItem.equals(showControlsDialogButton)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(redSlider)) {
                  setMouseOverTo(greenSlider);
               } else if(selectedItem.equals(greenSlider)) {
                  setMouseOverTo(blueSlider);
               } else if(selectedItem.equals(blueSlider)) {
                  setMouseOverTo(alphaSlider);
               } else if(selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(chooseBombColorButton)) {
                  setMouseOverTo(restoreDefaultButton);
               } else if(selectedItem.equals(restoreDefaultButton)) {
                  setMouseOverTo(backToMainMenuImage);
               } else if(selectedItem.equals(windowedFullscreenToggle)) {
                  setMouseOverTo(resSelectedLabel);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  setMouseOverTo(applyVideo);
               } else if(selectedItem.equals(applyVideo)) {
                  setMouseOverTo(vSyncToggle);
               } else if(selectedItem.equals(vSyncToggle)) {
                  setMouseOverTo(borderlessToggle);
               } else if(selectedItem.equals(borderlessToggle)) {
                  setMouseOverTo(lowVRAMToggle);
               } else if(selectedItem.equals(lowVRAMToggle)) {
                  setMouseOverTo(musicVolumeSlider);
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  setMouseOverTo(soundVolumeSlider);
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  setMouseOverTo(dialogSFXToggle);
               } else if(selectedItem.equals(dialogSFXToggle)) {
                  setMouseOverTo(backToMainMenuImage);
               }
            } else if(keycode == Input.Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == RunOrDieGame.C_UP) {
               // Up reverses the rings. Inside the colour sliders it climbs alpha, blue, green,
               // red and then back to the colour button.
               if(selectedItem.equals(windowedFullscreenToggle) || selectedItem.equals(buttonSizeSlider) || selectedItem.equals(showRunnerDialogButton)) {
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(systemTab);
                  } else if (selectedTab == TAB_DISAU) {
                     setMouseOverTo(displayAudioTab);
                  }
               } else if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)) {
                  setMouseOverTo(backToMainMenuImage);
               } else if(selectedItem.equals(quickStartDefaultToggle)) {
                  setMouseOverTo(showRunnerDialogButton);
               } else if(selectedItem.equals(controlsImage)) {
                  setMouseOverTo(quickStartDefaultToggle);
               } else if(selectedItem.equals(showControlsDialogButton)) {
                  setMouseOverTo(controlsImage);
               } else if(selectedItem.equals(redSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(greenSlider)) {
                  setMouseOverTo(redSlider);
               } else if(selectedItem.equals(blueSlider)) {
                  setMouseOverTo(greenSlider);
               } else if(selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(blueSlider);
               } else if(selectedItem.equals(chooseBombColorButton)) {
                  setMouseOverTo(showControlsDialogButton);
               } else if(selectedItem.equals(restoreDefaultButton)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(backToMainMenuImage)) {
                  // From the back button, up goes to the last row of the current tab.
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(restoreDefaultButton);
                  } else if (selectedTab == TAB_DISAU) {
                     setMouseOverTo(dialogSFXToggle);
                  }
               } else if(selectedItem.equals(resSelectedLabel)) {
                  setMouseOverTo(windowedFullscreenToggle);
               } else if(selectedItem.equals(applyVideo)) {
                  setMouseOverTo(resSelectedLabel);
               } else if(selectedItem.equals(vSyncToggle)) {
                  setMouseOverTo(applyVideo);
               } else if(selectedItem.equals(borderlessToggle)) {
                  setMouseOverTo(vSyncToggle);
               } else if(selectedItem.equals(lowVRAMToggle)) {
                  // Mobile has no borderless row, so up from UI animations goes to the button size
                  // slider.
                  if(game.isMobileVersion()) {
                     setMouseOverTo(buttonSizeSlider);
                  } else {
                     setMouseOverTo(borderlessToggle);
                  }
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  setMouseOverTo(lowVRAMToggle);
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  setMouseOverTo(musicVolumeSlider);
               } else if(selectedItem.equals(dialogSFXToggle)) {
                  setMouseOverTo(soundVolumeSlider);
               }
            }
            // The quick start key leaves to the main menu from any selection, even after a
            // navigation key has been handled in the same call.
            if(keycode == RunOrDieGame.C_QUICKSTART || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) {
               menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
            }
         }
      }
      // Consumes every key, including ones ignored above.
      return true;
   }

   /**
    * Imitates a tap: the same pair of events goes down and then up, which is what a ClickListener
    * needs to report a click, and plain InputListeners see the touchDown.
    */
   private void click(Actor actor) {
      actor.fire(inputTD);
      actor.fire(inputTU);
   }

   public void enableTouches() {
   }

   /**
    * Records the current mode for a later revert, switches to the staged mode and, when the window
    * then matches, saves it. It finally sets the flag that makes showSubScreen ask whether to keep
    * the settings.
    */
   private void applyVideoSettings() {
      try {
         // Stored before any change, so reverseVideoSettings can return to the mode in use before
         // this call.
         game.setLastKnownWidth(Gdx.graphics.getWidth());
         game.setLastKnownHeight(Gdx.graphics.getHeight());
         game.setLastKnownFullscreen(Gdx.graphics.isFullscreen());
         // Controller handling on the menu is switched off during the change; only the exception
         // path below switches it back on.
         menuScreen.deactivateController();
         // A windowed resolution equal to the largest display size is made borderless, and the
         // toggle updates to match.
         if(newWidth == screenMaxWidth && newHeight == screenMaxHeight && !newFullscreen) {
            System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");
            newBorderless = true;
            borderlessToggle.setDrawable(onOffOnD);
         }
         // Tells the menu screen that the coming display change is a resize.
         menuScreen.setResizing(true);
         // With only the borderless setting changed, the window is first set two pixels shorter,
         // so the second call really changes the window: 1280x800 goes to 1280x798 and then back.
         if(newBorderless != game.prefs.getBoolean("hideHUD") && !newFullscreen && newHeight == Gdx.graphics.getHeight() && newWidth == Gdx.graphics.getWidth()) {
            RunOrDieGame.setDisplayMode(newWidth, newHeight-2, newFullscreen);
         }
         RunOrDieGame.setDisplayMode(newWidth, newHeight, newFullscreen);
         // Prefs are written only when the window really ended up in the requested mode.
         if(Gdx.graphics.getWidth() == newWidth && Gdx.graphics.getHeight() == newHeight && Gdx.graphics.isFullscreen() == newFullscreen) {
            game.prefs.putInteger("screenWidth", Gdx.graphics.getWidth());
            game.prefs.putInteger("screenHeight", Gdx.graphics.getHeight());
            game.prefs.putBoolean("fullscreen", Gdx.graphics.isFullscreen());
            game.prefs.putBoolean("hideHUD", newBorderless);
         } else {
            Gdx.graphics.isFullscreen();
         }
         game.prefs.flush();
         // showSubScreen reads this flag after the display change and opens the confirmation
         // dialog.
         game.setJustAppliedNewVideoSettings(true);
      } catch (Exception e) {
         // On failure nothing is saved and the flag stays unset, so no confirmation dialog
         // follows.
         menuScreen.activateController();
          Gdx.graphics.isFullscreen();
      }
   }

    /**
     * Wires the click and change listeners for every control, and the hover listeners that move
     * the selector when the pointer enters a widget.
     */
    private void addListeners() {
        perfectResToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flipping the filter rebuilds resList2 and picks the entry matching the current
                // window again, or the first entry if none matches.
                showOnlyPerfectRes = !showOnlyPerfectRes;
                perfectResToggle.setChecked(showOnlyPerfectRes);
                resList2.clear();
                if (showOnlyPerfectRes)
                    resList2.addAll(perfectList);
                else
                    resList2.addAll(allList);
                initiateResPicker();
            }
        });
        lowVRAMToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored after a memory failure, which keeps the game on the low VRAM atlas.
                if (!game.isOutOfMem()) {
                    newLowVRAM = !newLowVRAM;
                    updateLowVRAM();
                }
            }
        });
        borderlessToggle.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only in windowed mode; in fullscreen the click changes nothing.
                if (!Gdx.graphics.isFullscreen()) {
                    try {
                        menuScreen.deactivateController();
                        // the window is resized down and back up so the new decoration setting takes effect
                        if (newBorderless) {
                            // The second call reads the height again, so when the first change has
                            // taken effect 900 goes to 898 and back to 900.
                            System.setProperty("org.lwjgl.opengl.Window.undecorated", "false");
                            RunOrDieGame.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - 2, false);
                            RunOrDieGame.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() + 2, false);
                            newBorderless = false;
                        } else {
                            System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");
                            RunOrDieGame.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - 2, false);
                            RunOrDieGame.setDisplayMode(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() + 2, false);
                            newBorderless = true;
                        }
                        menuScreen.activateController();

                        // Saved only when the window change did not throw; the picture below is
                        // updated either way from newBorderless.
                        game.prefs.putBoolean("hideHUD", newBorderless);
                        game.flushPrefs();
                    } catch (Exception e) {
                    }
                    // Shows the flag's state after the attempt, whether or not the mode change
                    // succeeded.
                    if (newBorderless)
                        borderlessToggle.setDrawable(onOffOnD);
                    else
                        borderlessToggle.setDrawable(onOffOffD);
                }
            }
        });
        // vSync switches at once and is saved straight away, with no confirmation step.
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
                    // The picture follows newVsync even if the switch threw.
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
        // Only the staged flag and the picture change here; Apply uses them.
        windowedFullscreenToggle.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                newFullscreen = !newFullscreen;
                if (newFullscreen)
                    windowedFullscreenToggle.setDrawable(windowedFullscreenOffD);
                else
                    windowedFullscreenToggle.setDrawable(windowedFullscreenOnD);
            }
        });
        // Takes effect in the game and in prefs at once.
        quickStartDefaultToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                newQuickStartDefault = !newQuickStartDefault;
                game.setQuickStartDefault(newQuickStartDefault);
                if (newQuickStartDefault)
                    quickStartDefaultToggle.setDrawable(onOffOnD);
                else
                    quickStartDefaultToggle.setDrawable(onOffOffD);
                game.prefs.putBoolean("quickStartDefault", newQuickStartDefault);
                game.flushPrefs();
            }
        });
        // Muting is stored as the flag, while the picture shows the opposite: muted shows off.
        dialogSFXToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                newMuteDialogSound = !newMuteDialogSound;
                game.setMuteDialogSound(newMuteDialogSound);
                if (newMuteDialogSound)
                    dialogSFXToggle.setDrawable(onOffOffD);
                else
                    dialogSFXToggle.setDrawable(onOffOnD);
                game.prefs.putBoolean("muteDialogSound", newMuteDialogSound);
                game.flushPrefs();
            }
        });
        // Without a gamepad the click does nothing, and keyboard names stay shown.
        controlsImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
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
                // Wraps around at the end: with four entries, index 3 moves to 0. The new entry is
                // parsed straight into newWidth and newHeight.
                if (currentResIndex < resList2.size() - 1)
                    currentResIndex++;
                else
                    currentResIndex = 0;
                resSelectedLabel.setText(" " + resList2.get(currentResIndex) + "  ");
                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });
        resArrowLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Wraps around at the start: index 0 moves to the last entry.
                if (currentResIndex > 0)
                    currentResIndex--;
                else
                    currentResIndex = resList2.size() - 1;
                resSelectedLabel.setText(" " + resList2.get(currentResIndex) + "  ");
                newWidth = Integer.valueOf(resList2.get(currentResIndex).split("x")[0].trim());
                newHeight = Integer.valueOf(resList2.get(currentResIndex).split("x")[1].trim());
            }
        });
        // Moves the keyboard selection into the colour sliders; up, down and confirm then move
        // between them.
        chooseBombColorButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setMouseOverTo(redSlider);
            }
        });
        // Restores the defaults at once, with no confirmation.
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
        // Each binding button arms a capture for its own action; the next key or controller input
        // becomes the binding.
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
        // Opens the game's runner name dialog when no other dialog is up. It clears safeToDia and
        // sets both menu flags, so keyDown passes keys to that dialog.
        showRunnerDialogButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Nothing in this class sets safeToDia back for this dialog; only
                // pullDialogFromScreen's callback and setSafeToDia set it to true.
                if (safeToDia) {
                    safeToDia = false;
                    menuScreen.setRunnerNameDiaActive(true);
                    menuScreen.setDiaActive(true);
                    game.showUserPwDialog();
                }
            }
        });
        // Leaving goes through the menu screen, which later calls hideSubScreen, where the values
        // are saved.
        backToMainMenuImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
            }
        });
        // Hovering only moves the selector and plays the hover sound if the selection changes;
        // clicks are handled by the ClickListeners above.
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
        // Mute pauses whichever of the two tracks is playing and remembers it; unmute resumes the
        // remembered track, or the menu track if none was remembered.
        musicMuteCheckbox.addListener(new ChangeListener() {
            // Kept per listener, so it survives between clicks but only knows about pauses made by
            // this checkbox.
            private Music lastMusicPlayed;

            public void changed(ChangeEvent event, Actor actor) {
                if (musicMuteCheckbox.isChecked()) {
                    game.musicMuted = true;
                } else {
                    game.musicMuted = false;
                }
                // If neither track is playing, nothing is paused and the remembered track stays as
                // it was.
                if (game.musicMuted) {
                    if (game.getMenuMusicStart().isPlaying()) {
                        game.getMenuMusicStart().pause();
                        lastMusicPlayed = game.getMenuMusicStart();
                    } else if (game.getIngameMusicStart().isPlaying()) {
                        game.getIngameMusicStart().pause();
                        lastMusicPlayed = game.getIngameMusicStart();
                    }
                } else {
                    // A track remembered earlier is resumed even if the game has moved on to the
                    // other track since.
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
        // Only the flag changes here; hideSubScreen saves it.
        soundMuteCheckbox.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                if (soundMuteCheckbox.isChecked()) {
                    game.soundMuted = true;
                } else {
                    game.soundMuted = false;
                }
            }
        });
    }

    /** Switches the UI texture atlas between the low VRAM and the normal version, depending on newLowVRAM */
    protected void updateLowVRAM() {
        // Queues the atlas matching newLowVRAM and unloads the other one, then sets the loading
        // flag so render finishes the job.
        if(newLowVRAM){
            try {
                // Unloading an atlas that is not loaded can throw, and that is ignored so the load
                // below still runs.
                game.textureManager.unload(game.getTextureAtlasUIString());
            }
            catch (Exception e){
            }
            //Load low vram version
            game.textureManager.load(game.getTextureAtlasUILowVRAMString(),TextureAtlas.class);
            // Low VRAM shows the off picture, because the row reads "UI Animations".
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
        // From here render pumps the texture manager each frame and blocks keys until
        // finishAtlasLoading.
        loadingAtlases = true;
    }

    /** Once the new atlases are fully loaded, we should make sure we
     * are pointing the right atlas to use when rendering*/
    protected void finishAtlasLoading(){
        // Points the game at the loaded atlas and records the mode. It is reached from render only
        // once progress reaches 1.
        if(newLowVRAM){
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUILowVRAMString()));
            game.setLowVram(true);
        }
        else{
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUIString()));
            game.setLowVram(false);
        }
        // Saved from the game's flag just set above, so prefs match the atlas in use.
        game.prefs.putBoolean("lowVRAM",game.isLowVram());
        game.flushPrefs();
        loadingAtlases = false;
    }

    /** Sets all the keyboard keys to the game.keyNames values*/
    protected void setKeyboardKeys(){
        // Shows the keyboard name of each action's bound key code.
        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));
    }

    /** Sets all the keyboard keys to the game controller button values*/
    protected void setControllerKeys(){
        // Shows the controller binding names from the game for all six actions.
        jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
        slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
        upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
        bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
        startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
        quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
    }

    /** Restores all the values in the game back to defaults in the controllerSub screen*/
    protected void restoreDefaults() {
        // Resets audio, colour, button size, toggles and bindings, saves them, then applies a
        // 960x540 window that is not fullscreen and not borderless.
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
        // The slider is set too, because render copies it into the game every frame.
        game.setButtonSizeMultiplier(0.5f);
        game.setButtonSize(game.doButtonSizeLerp());
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());
        game.soundVolume = 0.3f;
        game.musicVolume = 0.3f;
        // After this the alpha label reads " 80%" on the next frame; each slider is set so render
        // does not copy the old colour back.
        game.getBombColor().set(0.23f,0.7f,1f,0.8f);
        alphaSlider.setValue(game.getBombColor().a);
        redSlider.setValue(game.getBombColor().r);
        greenSlider.setValue(game.getBombColor().g);
        blueSlider.setValue(game.getBombColor().b);
        musicVolumeSlider.setValue(game.musicVolume);
        soundVolumeSlider.setValue(game.soundVolume);
        game.setMuteDialogSound(newMuteDialogSound);
        game.setQuickStartDefault(newQuickStartDefault);

        // vSync switches at once and the window decoration is set back to decorated for the next
        // mode change.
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
        // Emptying the binding prefs and then calling the loaders below rebuilds the bindings from
        // what the game loads for empty strings.
        game.prefs.putString("cb","");
        game.prefs.putString("cbt","");
        game.prefs.putString("keyBindings", "");
        game.prefs.flush();
        quickStartDefaultToggle.setDrawable(onOffOffD);
        vSyncToggle.setDrawable(onOffOffD);
        borderlessToggle.setDrawable(onOffOffD);
        dialogSFXToggle.setDrawable(onOffOnD);
        // The button texts are refreshed after the reload and show keyboard names, whatever
        // keyboardSelected says.
        game.loadKeyBindings();
        game.loadControllerBindings();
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
            // Applies 960x538 first so the second apply below really changes the window back to
            // 960x540.
            applyVideoSettings();

            newHeight = 540;//Back to the default height
        }
        // Cleared before the final apply. applyVideoSettings can still turn it back on if 960x540
        // equals the largest display size.
        newBorderless = false;
        applyVideoSettings();
    }

    /** Function to set mouse hovering options to menuItem
     * sets selectedItem to menuItem
     * size the selector to fit around the item (plays sound effect)
     * @param menuItem The actor you want the selectedRect to snap to
     */
    private void setMouseOverTo(Actor menuItem){
        // Plays the hover sound only when the selection actually changes, so repeated hovers over
        // one widget stay silent.
        if (menuItem != selectedItem){
            game.playMenuHoverSound();
        }
        selectedItem = menuItem;
        // On/off toggles get 120% of their width and 125% of their height, centred: a 100x40
        // toggle at 500,300 gives a 120x50 selector at 490,295.
        if (menuItem.equals(quickStartDefaultToggle)|| menuItem.equals(vSyncToggle) || menuItem.equals(borderlessToggle)  || menuItem.equals(lowVRAMToggle) || menuItem.equals(dialogSFXToggle)){
            selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else if (menuItem.equals(windowedFullscreenToggle) || menuItem.equals(applyVideo) || menuItem.equals(showRunnerDialogButton)  || menuItem.equals(controlsImage)  || menuItem.equals(showControlsDialogButton)  || menuItem.equals(chooseBombColorButton) || menuItem.equals(restoreDefaultButton)){
            selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else{
            // Labels, sliders and tabs keep their width, and only the height grows by 25%.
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
        // Same sizing rules as setMouseOverTo but without the sound, for selections made by code,
        // such as on showSubScreen.
        selectedItem = menuItem;
        if (menuItem.equals(quickStartDefaultToggle) || menuItem.equals(vSyncToggle) || menuItem.equals(borderlessToggle)|| menuItem.equals(lowVRAMToggle)|| menuItem.equals(dialogSFXToggle)) {
            selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f);
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
        else if (menuItem.equals(windowedFullscreenToggle) || menuItem.equals(applyVideo) || menuItem.equals(showRunnerDialogButton)  || menuItem.equals(controlsImage)  || menuItem.equals(showControlsDialogButton)  || menuItem.equals(chooseBombColorButton) || menuItem.equals(restoreDefaultButton)){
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
        // Builds the keep-or-revert dialog: a wrapping countdown label, Yes below it and No below
        // that, with two arrows marking the choice. The arrows are free actors positioned by hand.
        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);
        videoSettingsDialog = new Dialog("", tmpWindowStyle);

        NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        new NinePatchDrawable(tmpWhite);

        yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
        noImage = new Image(game.getAtlasForMenu().findRegion("No"));
        yesImage.setSize(75, 75 * (yesImage.getHeight() / yesImage.getWidth()));
        noImage.setSize(yesImage.getHeight() * (noImage.getWidth() / noImage.getHeight()), yesImage.getHeight());

        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        arrowLeftSideForDia.setSize(yesImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), yesImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        tmpArrow.flip(true, false);
        arrowRightSideForDia = new Image(tmpArrow);
        arrowRightSideForDia.setSize(yesImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), yesImage.getHeight());

        // Above 1900 pixels of width the text box grows from 200x100 to 300x150 to fit the larger
        // font.
        int labelHeight = 100;
        int labelWidth = 200;
        if (Gdx.graphics.getWidth() > 1900){
            labelHeight = 150;
            labelWidth = 300;
        }
        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(fontToUse, Color.WHITE);
        // Built on the countdown StringBuilder, which render rewrites and passes to setText every
        // frame while the dialog is active.
        videoSettingsTextLabel = new Label(videoSettingsCountdown, tmpLabelStyle);
        videoSettingsTextLabel.setWrap(true);

        videoSettingsDialog.clear();
        // The left padding keeps the wrapped text clear of the 9-patch border.
        videoSettingsDialog.add(videoSettingsTextLabel).width(labelWidth).height(labelHeight).padLeft(40);
        videoSettingsDialog.row();
        videoSettingsDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
        videoSettingsDialog.row();

        // The arrows are children of the dialog but not cells, so they keep the positions set by
        // hand.
        videoSettingsDialog.addActor(arrowLeftSideForDia);
        videoSettingsDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
        videoSettingsDialog.addActor(arrowRightSideForDia);

        videoSettingsDialog.center();
        videoSettingsDialog.setBackground(tmpDialogBackgroundDrawable);
        videoSettingsDialog.setKeepWithinStage(false);

        videoSettingsDialog.setVisible(true);

        // These positions are read before layout; pushDialogToScreen places the arrows again
        // around No after the slide-in.
        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());//Middle
        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());//Middle
        // No is the default, so confirming without a move reverts the settings.
        selectedDiaItem = noImage;
        // With only two items, down works only from Yes and up only from No; other keys leave the
        // choice unchanged.
        videoSettingsDialog.addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if((keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == RunOrDieGame.C_DOWN) && (selectedDiaItem.equals(yesImage))){//If pressing down when on YES
                    selectedDiaItem = noImage;
                    arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());//Middle
                    arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());//Middle
                }
                if((keycode == Input.Keys.UP|| keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == RunOrDieGame.C_UP) && (selectedDiaItem.equals(noImage))){//If pressing up when on NO
                    selectedDiaItem = yesImage;
                    arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());//Middle
                    arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());//Middle
                }
                // Confirm also accepts the controller start button. Yes closes the dialog and
                // keeps the settings; No reverts them.
                if(keycode == Input.Keys.ENTER  || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_START){
                    if(selectedDiaItem.equals(yesImage)) {//If they chose yes...
                        pullDialogFromScreen(videoSettingsDialog);
                    }
                    else{
                        reverseVideoSettings();
                    }
                }
                return super.keyDown(event, keycode);
            }
        });

        // Touching Yes closes the dialog and keeps the new mode.
        yesImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                selectedDiaItem = yesImage;
                arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());//Middle
                arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());//Middle
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        // Touching No closes the dialog and then switches back to the mode recorded before the
        // apply.
        noImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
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

	/**
	 * Draws the entry snapshot into the menu's front frame buffer in the same two passes as
	 * hideSubScreen, and marks it BIGTONORMAL so the menu screen can animate the panel in.
	 */
	@Override
	public void setPreRender() {
		menuScreen.clearFrontFrameBuffer();

		// The buffer is cleared to transparent, so only the panel's pixels end up in the snapshot.
		menuScreen.frameBufferFront.begin();

		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		// -1 keeps the batch from overriding the blend state set below
		stage.getBatch().setBlendFunction(-1, -1);
        // Same first-pass blend as hideSubScreen: source colour added unscaled, with alpha made
        // from source alpha plus the destination alpha squared.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
        		GL20.GL_ONE, GL20.GL_DST_ALPHA);

		// The background, headline and tabs are drawn alone in the first pass.
		stage.addActor(optionsBg);
		stage.addActor(optionsHeadline);
		stage.addActor(systemTab);
		stage.addActor(displayAudioTab);

		stage.draw();
		drawMenuLines();


		// The tab's widgets are added only for the second pass, and taken off again at the end, so
		// showSubScreen can add them itself.
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
		}

		// Removed after the list is added, so the shared headline and tabs stay out of the second
		// pass.
		optionsBg.remove();
		optionsHeadline.remove();
		systemTab.remove();
		displayAudioTab.remove();

        // Standard alpha blending for the widgets in the second pass.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
        		GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		stage.draw();
		menuScreen.frameBufferFront.end();

		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);
		// The opposite of NORMALTOBIG in hideSubScreen, marking this snapshot as an entry rather
		// than an exit.
		menuScreen.setFboFrontType(MenuScreen.BIGTONORMAL);
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				actor.remove();
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				actor.remove();
			}
		}
	}

	public Stage getDialogStage() {
		return dialogStage;
	}

	/**
	 * Replacing the stage does not move dialogs already shown on the old one, and dispose releases
	 * whichever stage is set at that time.
	 */
	public void setDialogStage(Stage dialogStage) {
		this.dialogStage = dialogStage;
	}

	/**
	 * Returns TAB_SYSTEM or TAB_DISAU as long as only those values are set.
	 */
	public int getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Changes only the index; the tab pictures and actor lists are not swapped, so the change
	 * shows once showSubScreen or setPreRender reads it.
	 */
	public void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
	}

	public Label getRunnerDialogDescLabel() {
		return runnerDialogDescLabel;
	}

	public void setRunnerDialogDescLabel(Label runnerDialogDescLabel) {
		this.runnerDialogDescLabel = runnerDialogDescLabel;
	}

	/**
	 * False while a dialog is open or leaving, which is when keyDown passes keys to the dialog
	 * instead of moving the panel selection.
	 */
	public boolean isSafeToDia() {
		return safeToDia;
	}

	/**
	 * showRunnerDialogButton's listener clears this flag, and in this class only
	 * pullDialogFromScreen's callback and this setter set it back to true.
	 */
	public void setSafeToDia(boolean safeToDia) {
		this.safeToDia = safeToDia;
	}

	/**
	 * Releases the two ShapeRenderers and dialogStage; the shared stage passed to the constructor
	 * is not disposed here.
	 */
	public void dispose() {
		gettingKeyRenderer.dispose();
		dialogStage.dispose();
		menuLineRenderer.dispose();
	}

	/**
	 * The dialog keeps its listeners and the binding buttons, which are also held in fields; a
	 * replacement set here is shown by showButtonDialog and sent keys by keyDown.
	 */
	public Dialog getButtonDialog() {
		return buttonDialog;
	}

	public void setButtonDialog(Dialog buttonDialog) {
		this.buttonDialog = buttonDialog;
	}
}
