package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.FlowControllers;

/**
 * Options sub screen with a system tab and a display/audio tab. It builds all actors in its
 * constructor from the current game and preferences state.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    /*
     * ShapeRenderer to display image border lines
     */
    private final ShapeRenderer menuLineRenderer = new ShapeRenderer(); //ShapeRenderer used to render image borders
    /*
     * Stage to display chooseController Dialog etc.
     */
    private Stage dialogStage; //used for dialogs.
    /*
     * Sprites
     */
    private Sprite arrowLeftSide;//Sprite to be displayed left of the back to start screen button
    private Sprite arrowRightSide;//Sprite to be displayed right of the back to start screen button
    /*
     * Colors
     */
    private final Color fontColor = new Color(0, 0, 0,0.7f);
    private int selectedTab = ControllerOptionsSubScreen.TAB_SYSTEM;
    private static int TAB_DISAU = 1;
    /*
     * Cameras
     */
    private OrthographicCamera loadingCam; //camera used while loading
    private OrthographicCamera gettingKeyCam;
    private RunOrDieGame game; //local reference of the game
    private Stage stage;// Stage to display menu etc.
    private MenuScreen menuScreen;

    private float timeToFadeOut;
    private boolean hiding; //true if this sub screen should be hidden
    /*
     * Actors to be added to the stage
     */
    private Label musicVolumeLabel; //Label displaying music volume in percent
    private Label soundVolumeLabel; // Label displaying sound volume in percent
    private Slider musicVolumeSlider; // Slider for music volume
    private Slider soundVolumeSlider; // Slider for sound volume
    private Label musicLabel; // Label Music
    private Label redLabel; // Label Red
    private Slider redSlider; // Slider for Red Value of Bomb
    private Label greenLabel; // Label Green
    private Slider greenSlider; // Slider for Green Value of Bomb
    private Label blueLabel; // Label Blue
    private Slider blueSlider; // Slider for Blue Value of Bomb
    private Image optionsBg; //background of the options
    private Label displayLabel; //Label display
    private Label resolutionLabel; // Label Resolution
    private TextButton applyVideo; // button to apply the video settings
    private TextButton showControlsDialogButton; // Button to show keyboard Dialog
    private TextButton showRunnerDialogButton; // Button to show ChangeRunnerNameDialog
    private int newWidth; // width set by user to be used if apply changes is hit
    private int newHeight; // height set by user to be used if apply changes is hit
    private boolean newVsync; // true if Vsync should be turned on
    private boolean newFullscreen; // True if fullscreen is chosen
    private boolean newBorderless; // on or off for hideHUD
    private Label soundLabel; // Label Sound
    private CheckBox musicMuteCheckbox; // Checkbox to mute music
    private CheckBox soundMuteCheckbox; //Checkbox to mute ingame sounds
    private NinePatch tmpButtonBackground;
    private NinePatchDrawable tmpButtonBackgroundDrawable;
    private TextButton.TextButtonStyle textButtonStyle;
    private int screenMaxWidth;
    private int screenMaxHeight;
    private String pressAKeyString;
    private ControllerListener optionsControllerListener;
    /*
     * Components for BombColor chooser
     */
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
    private Vector2 bombColorBoxPosition;
    private Label alphaNumberLabel;
    private TextButton restoreDefaultButton;
    private Image backToMainMenuImage;
    private Label restoreDefaultDescLabel;
    private Vector2 lineOneS;
    private Vector2 lineOneE;
    private Vector2 lineTwoS;
    private Vector2 lineTwoE;
    private Vector2 lineThreeS;
    private Vector2 lineThreeE;
    private Vector2 lineFourS;
    private Vector2 lineFourE;
    private Vector2 lineDisOneS;
    private Vector2 lineDisOneE;
    private Vector2 lineDisTwoS;
    private Vector2 lineDisTwoE;
    private Vector2 lineDisThreeS;
    private Vector2 lineDisThreeE;
    private Rectangle colorPickerLineRect;
    private BitmapFont fontToUse;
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
    private NinePatch selectorNP;
    private Image diaSelectorNP;
    private Vector2 selectorSize;
    private Vector2 selectorPosition;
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
    private boolean newQuickStartDefault;
    private boolean newMuteDialogSound;
    private boolean newLowVRAM;
    private boolean keyboardSelected;
    private ArrayList<String> resList2;
    private DecimalFormat df;
    private InputEvent inputTD;
    private InputEvent inputTU;
    private InputEvent inputKD;
    private Vector2 diaSelectorSize;
    private Vector2 diaSelectorPosition;
    private String loadingTexturesString = "Loading Textures ...";

    private ArrayList<String> perfectList;
    private ArrayList<String> allList;

    public ControllerOptionsSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen, boolean resizing) {
        this.game = game; // local reference to game instance
        this.stage = stage; // stage used for positioning
        this.menuScreen = menuScreen;
        // When rebuilt with resizing set, the screen opens on the display/audio tab. The tab
        // images chosen at 373 must agree with selectedTab.
        if (resizing) {
            selectedTab = TAB_DISAU;
        }
        // Limits formatted values to two decimals: 0.3333 becomes "0.33".
        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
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
        gettingKeyCam.update();
        // The fade time comes from the menu screen, so sub screens fade in step with it.
        timeToFadeOut = menuScreen.getTimeForSubFadeOut(); //fade time taken from the menu screen
        // Mid grey, fully opaque, for the separator lines.
        menuLineRenderer.setColor(0.5f, 0.5f, 0.5f, 1);
        // High density screens get taller sliders. All sliders below use sliderHeight, so it must
        // be set first.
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
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float hudSpacer = (float) width * 0.01f;
        pressAKeyString = "Press a key";
        // Layouts are measured once with the 64 size font, so the text width is known without
        // measuring again.
        mc60loadingglyl = new GlyphLayout(game.monaco64, loadingTexturesString);
        mc60PressAKeyglyl = new GlyphLayout(game.monaco64, pressAKeyString);
        /*
         * temporal Stuff for videoSettings
         */
        newWidth = Gdx.graphics.getWidth();
        newHeight = Gdx.graphics.getHeight();
        // The video and toggle settings start from the current state. They are held here until
        // applied.
        newVsync = game.prefs.getBoolean("vSync");
        newBorderless = game.prefs.getBoolean("hideHUD");
        newFullscreen = Gdx.graphics.isFullscreen();
        newQuickStartDefault = game.isQuickStartDefault();
        newMuteDialogSound = game.isMuteDialogSound();
        newLowVRAM = game.isLowVram();
        fontToUse = game.monaco32;
        // Widths of 1900 and up use the 48 size font, others the 32 size. At 1920 that is
        // monaco48, at 1440 monaco32.
        if (width >= 1900) {
            fontToUse = game.monaco48;
        }
        // The perfect-scaling filter starts on only when the current width is exactly 960, 1440 or
        // 1920. Any other width shows the full list.
        if (Gdx.graphics.getWidth() == 960 || Gdx.graphics.getWidth() == 1440 || Gdx.graphics.getWidth() == 1920) {
            showOnlyPefectRes = true;
        }

        /**
         * create list of available displayModes, then give
         * Arraylist to ResPicker
         */
        screenMaxWidth = 0;
        screenMaxHeight = 0;
        ArrayList<String> resList = new ArrayList<String>(); //temp list with all available resolutions
        resList2 = new ArrayList<String>();

        perfectList = new ArrayList<String>();
        allList = new ArrayList<String>();
        // List entries carry a leading space, while resList entries built at 267 do not. The
        // contains checks below use the unspaced form and add the spaced form, so any lookup
        // against resList2 must keep the leading space.
        perfectList.add(" 960 x 540");
        perfectList.add(" 1920 x 1080");
        perfectList.add(" 1920 x 1200");

        for (Graphics.DisplayMode dm : Gdx.graphics.getDisplayModes()) {
            resList.add(dm.width + " x " + dm.height);
            if (dm.width > screenMaxWidth) {
                screenMaxWidth = dm.width;
            }
            if (dm.height > screenMaxHeight) {
                screenMaxHeight = dm.height;
            }
        }
        // 960 x 540 is always offered, whatever the display modes are. The other entries follow in
        // ascending width order.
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
        // 1440 x 810 is also always offered, without checking the display modes.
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

        // resList2 holds exactly one of the two lists, depending on the filter flag, and is what
        // the resolution picker uses.
        if (showOnlyPefectRes) {
            resList2.addAll(perfectList);
        } else {
            resList2.addAll(allList);
        }

        /**
         * create a default background for keyDisplay
         */
        tmpButtonBackground = new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"), 11, 11, 24, 24);
        tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);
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
        Label.LabelStyle descLabelStyle = new Label.LabelStyle(
                fontToUse,
                Color.GRAY
        );
        displayLabel = new Label("Display", labelStyle);

        /*
         * create buttons
         */
        if(width>=1900) {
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
        // The tab images mirror selectedTab: the selected tab gets its "On" drawable.
        if (resizing) {
            systemTab = new Image(systemTabOffD);
            displayAudioTab = new Image(displayTabOnD);
        } else {
            systemTab = new Image(systemTabOnD);
            displayAudioTab = new Image(displayTabOffD);
        }

        optionsHeadline = new Image(game.getAtlasForMenu().findRegion("optionsHeadline"));

        optionsBg = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45));

        // Tabs are scaled to a sixth of the screen width with their aspect ratio kept. At width
        // 1920 the system tab is 320 wide. The display tab takes the system tab's height.
        systemTab.setSize(width / 6f, width / 6f * (systemTab.getHeight() / systemTab.getWidth()));
        displayAudioTab.setSize(systemTab.getHeight() * (displayAudioTab.getWidth() / displayAudioTab.getHeight()), systemTab.getHeight());
        optionsHeadline.setSize(width / 1.5f, width / 1.5f * (optionsHeadline.getHeight() / optionsHeadline.getWidth()));
        // The headline's top edge sits at 95% of the stage height, horizontally centred.
        optionsHeadline.setPosition(width / 2f - optionsHeadline.getWidth() / 2, stage.getHeight() * 0.95f - optionsHeadline.getHeight());
        systemTab.setPosition(width / 8f, optionsHeadline.getY() - height / 10f);
        displayAudioTab.setPosition(width - width / 8f - displayAudioTab.getWidth(), systemTab.getY());
        // The row is first laid out with the long placeholder text, and menuInnerWidth is measured
        // from it before the text is replaced at 396. This keeps the separator length the same
        // whatever the user name is, so the order of these steps matters.
        showRunnerDialogButton.setPosition(systemTab.getX() + width / 30f, systemTab.getY() - height / 10f);
        runnerDialogDescLabel = new Label("Change your name displayed for HighscoresHigh", descLabelStyle);
        runnerDialogDescLabel.setPosition(showRunnerDialogButton.getRight() + width / 12f, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2 - runnerDialogDescLabel.getHeight() / 2);
        float menuInnerWidth = runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX();
        // Centres the button plus description span: x = width/2 - span/2. For example, width 1920
        // and a span of 1200 put the button at x = 360.
        showRunnerDialogButton.setPosition(width / 2f - (runnerDialogDescLabel.getRight() - showRunnerDialogButton.getX()) / 2f, showRunnerDialogButton.getY());
        runnerDialogDescLabel.setText("Current Runner:  " + game.userName);
        // Re-aligned after the button moved at 395, because the label's x is taken from the
        // button's right edge.
        runnerDialogDescLabel.setPosition(showRunnerDialogButton.getRight() + width / 12f, showRunnerDialogButton.getY() + showRunnerDialogButton.getHeight() / 2 - runnerDialogDescLabel.getHeight() / 2);
        quickStartDefaultLabel = new Label("Quick Start Default", labelStyle);
        if (newQuickStartDefault) {
            quickStartDefaultToggle = new Image(onOffOnD);
        } else {
            quickStartDefaultToggle = new Image(onOffOffD);
        }
        quickStartDefaultLabel.setPosition(showRunnerDialogButton.getX(), showRunnerDialogButton.getY() - height / 12f);
        quickStartDefaultToggle.setPosition(quickStartDefaultLabel.getRight() + width / 20f, quickStartDefaultLabel.getY());

        // Separators sit halfway between the bottom of one row and the top of the next. Each
        // starts width/50 left of the row and spans menuInnerWidth.
        lineOneS = new Vector2(showRunnerDialogButton.getX() - width / 50f,
                quickStartDefaultLabel.getTop() + (showRunnerDialogButton.getY() - quickStartDefaultLabel.getTop()) / 2);
        lineOneE = new Vector2(showRunnerDialogButton.getX() + menuInnerWidth,
                lineOneS.y);

        // Names longer than 33 characters are cut and get "..". A 40 character name shows as 35
        // characters.
        if (game.getGamePad() != null) {
            String tmpName = game.getGamePad().getName();
            // Cuts at exactly 33 characters, so a name of 33 or fewer is shown unchanged.
            if (tmpName.length() > 33) {
                tmpName = tmpName.substring(0, 33) + "..";
            }
            controlsLabel = new Label(tmpName, labelStyle);
            controlsImage = new Image(keyboardGamepadOffD);
            keyboardSelected = false;
        } else {
            controlsLabel = new Label("No Gamepad found", labelStyle);
            controlsImage = new Image(keyboardGamepadOnD);
            // keyboardSelected records which half of the keyboard/gamepad image is lit: keyboard
            // when no gamepad is present.
            keyboardSelected = true;
        }
        controlsLabel.setPosition(quickStartDefaultLabel.getX(), quickStartDefaultLabel.getY() - height / 12f);
        lineTwoS = new Vector2(quickStartDefaultLabel.getX() - width / 50f,
                controlsLabel.getTop() + (quickStartDefaultLabel.getY() - controlsLabel.getTop()) / 2);

        controlsImage.setPosition(controlsLabel.getX(), controlsLabel.getY() - controlsImage.getHeight() - height / 30f);
        showControlsDialogButton.setPosition(controlsImage.getX(), controlsImage.getY() - showControlsDialogButton.getHeight() - height / 30f);
        chooseBombColorButton = new TextButton(" Choose Bomb Color ", textButtonStyle);
        chooseBombColorButton.setPosition(showControlsDialogButton.getX(), showControlsDialogButton.getY() - height / 12f);
        bombColorBoxPosition = new Vector2(chooseBombColorButton.getRight() + width / 6f, chooseBombColorButton.getY());
        restoreDefaultButton = new TextButton("Restore Defaults", textButtonStyle);
        restoreDefaultButton.setPosition(chooseBombColorButton.getX(), chooseBombColorButton.getY() - height / 12f);

        restoreDefaultDescLabel = new Label("Restore the game to its original format.", descLabelStyle);
        restoreDefaultDescLabel.setPosition(restoreDefaultButton.getRight() + width / 12f, restoreDefaultButton.getY() + restoreDefaultButton.getHeight() / 2 - restoreDefaultDescLabel.getHeight() / 2);

        lineFourS = new Vector2(chooseBombColorButton.getX() - width / 50f,
                restoreDefaultButton.getTop() + (chooseBombColorButton.getY() - restoreDefaultButton.getTop()) / 2);
        lineFourE = new Vector2(chooseBombColorButton.getX() + menuInnerWidth,
                lineFourS.y);



		/*Back to main menu button*/
        new Image(game.getAtlasForMenu().findRegion("startGame"));
        backToMainMenuImage = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
        backToMainMenuImage.setSize(width / 3f, width / 3f * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
        backToMainMenuImage.setPosition(width / 2f - backToMainMenuImage.getWidth() / 2, height / 30f);

        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSide.setSize(backToMainMenuImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), backToMainMenuImage.getHeight());
        arrowLeftSide.setPosition(backToMainMenuImage.getX() - arrowLeftSide.getWidth(), backToMainMenuImage.getY());
        // The right arrow copies the left sprite's size and region, then is mirrored horizontally.
        arrowRightSide = new Sprite(arrowLeftSide);
        arrowRightSide.flip(true, false);
        arrowRightSide.setPosition(backToMainMenuImage.getRight(), backToMainMenuImage.getY());


        bombColorLabel = new Label("Bomb Color Preview:", labelStyle);
        redLabel = new Label("R ", labelStyle);
        greenLabel = new Label("G", labelStyle);
        blueLabel = new Label("B ", labelStyle);
        // The percentage is rounded. An alpha of 0.333 shows as 33%.
        alphaNumberLabel = new Label(" " + Math.round(game.getBombColor().a * 100) + "%", labelStyle);
        alphaLabel = new Label("Opacity", labelStyle);

        bombColorLabel.setPosition(bombColorBoxPosition.x + width / 30f, controlsImage.getTop() + height / 30f);
        // This separator ends halfway between the quick start toggle and the bomb colour column,
        // so it does not cross the colour box.
        lineTwoE = new Vector2(quickStartDefaultToggle.getRight() + (bombColorLabel.getX() - quickStartDefaultToggle.getRight()) / 2,
                lineTwoS.y);
        lineThreeS = new Vector2(showControlsDialogButton.getX() - width / 50f,
                chooseBombColorButton.getTop() + (showControlsDialogButton.getY() - chooseBombColorButton.getTop()) / 2);
        lineThreeE = new Vector2(lineTwoE.x,
                lineThreeS.y);

        redLabel.setPosition(bombColorLabel.getX(), bombColorLabel.getY() - height / 15f);
        greenLabel.setPosition(bombColorLabel.getX(), redLabel.getY() - height / 20f);
        blueLabel.setPosition(bombColorLabel.getX(), greenLabel.getY() - height / 20f);
        alphaLabel.setPosition(bombColorLabel.getX(), blueLabel.getY() - height / 20f);
        // Each letter label is narrowed to its own text width so its slider starts right after the
        // letter.
        GlyphLayout glyl = new GlyphLayout(fontToUse, "R ");
        redLabel.setWidth(glyl.width);
        glyl.setText(fontToUse, "G ");
        greenLabel.setWidth(glyl.width);
        glyl.setText(fontToUse, "B ");
        blueLabel.setWidth(glyl.width);
        glyl.setText(fontToUse, "Opacity ");
        alphaLabel.setWidth(glyl.width);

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
        // Colour sliders run 0 to 1 in steps of 0.01, the same range as the Color components they
        // are loaded from.
        redSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        redSlider.setPosition(redLabel.getRight(), redLabel.getY());
        // The slider width is a fixed 245 px and does not scale with the screen.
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
        alphaSlider.setSize(128, sliderHeight);
        alphaSlider.setValue(game.getBombColor().a);
        alphaNumberLabel.setPosition(alphaSlider.getRight(), alphaSlider.getY());
        colorPicker = new Image(game.getAtlasForRenderer().findRegion("1pxWhite"));
        if (width >= 1900) {
            colorPicker.setSize(45, 45);
        } else {
            colorPicker.setSize(30, 30);
        }

        colorPicker.setPosition(bombColorLabel.getRight() + width / 40f, bombColorLabel.getY() + bombColorLabel.getHeight() / 2 - colorPicker.getHeight() / 2);

        colorPicker.setColor(game.getBombColor());
        // The box starts at the bomb colour button's y. Its height runs up to the first separator,
        // minus the gap between that button and the fourth separator. For example, line one at
        // 800, button at 300 and line four at 260 give 800 - 300 - 40 = 460.
        colorPickerLineRect = new Rectangle(bombColorLabel.getX() - width / 40f, chooseBombColorButton.getY(), colorPicker.getRight() - redLabel.getX() + width / 20f,
                lineOneE.y - chooseBombColorButton.getY() - (chooseBombColorButton.getY() - lineFourS.y));
        //re align bombColorLabel
        bombColorLabel.setPosition(bombColorLabel.getX(), colorPickerLineRect.y + colorPickerLineRect.getHeight() / 2
                + (colorPicker.getTop() - alphaLabel.getY()) / 2 - bombColorLabel.getHeight());

        // The colour rows are placed again because bombColorLabel moved at the realignment above
        // and every row hangs off its y. High density uses a row step of height/16 instead of
        // height/20. Below width 1900 it also lowers the sliders by a quarter label height.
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

        // Screens 1024 wide or narrower widen the background by an eighth of the width. At 1024
        // that is 128 px.
        float padder = 0f;
        if (width <= 1024) {
            padder = width / 8f;
        } else {
            padder = 0;
        }

        optionsBg.setSize(
                displayAudioTab.getRight() - systemTab.getX() + padder,
                systemTab.getY() - restoreDefaultButton.getY() + height / 16f);
        // The background is centred on the span between both tabs, with its top edge at the tabs'
        // bottom.
        optionsBg.setPosition(systemTab.getX() + (displayAudioTab.getRight() - systemTab.getX()) / 2 - optionsBg.getWidth() / 2, systemTab.getY() - optionsBg.getHeight());
        // Placed again for the same reason: bombColorLabel moved after the first placement at 525.
        colorPicker.setPosition(bombColorLabel.getRight() + width / 40f, bombColorLabel.getY() + bombColorLabel.getHeight() / 2 - colorPicker.getHeight() / 2);
        // Fullscreen maps to the "Off" drawable and windowed to the "On" drawable of the
        // windowed/fullscreen image.
        if (newFullscreen) {
            windowedFullscreenToggle = new Image(windowedFullscreenOffD);
        } else {
            windowedFullscreenToggle = new Image(windowedFullscreenOnD);
        }
        windowedFullscreenToggle.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - height / 14f);
        buttonSizeLabel = new Label("Button Size   ", labelStyle);
        buttonSizeLabel.setPosition(showRunnerDialogButton.getX(), systemTab.getY() - height / 14f - height / 18f);
        buttonSizeSlider = new Slider(0, 1, 0.01f, false, sliderStyle);
        // Volume and button size sliders match the width of the windowed/fullscreen image so the
        // columns line up.
        buttonSizeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        if (menuScreen.isHighDensity()) {
            buttonSizeSlider.setPosition(buttonSizeLabel.getRight(), buttonSizeLabel.getY() - buttonSizeLabel.getHeight() / 4);
        } else {
            buttonSizeSlider.setPosition(buttonSizeLabel.getRight(), buttonSizeLabel.getY());
        }
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());
        jumpButtonSprite = game.getAtlasForButtons().createSprite("btn_jump");
        slideButtonSprite = game.getAtlasForButtons().createSprite("btn_slide");
        dashButtonSprite = game.getAtlasForButtons().createSprite("btn_dash");
        leapButtonSprite = game.getAtlasForButtons().createSprite("btn_leap");

        // Must run after the four button sprites are created and the slider value is set just
        // above.
        updateTempButtonSizes();

        resolutionLabel = new Label("Resolution   ", labelStyle);
        resolutionLabel.setPosition(windowedFullscreenToggle.getX(), windowedFullscreenToggle.getY() - height / 18f);
        resArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));
        resArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));
        // Created with the widest entry's text so the label's width, and the arrow positions taken
        // from it at 604 to 606, fit every resolution entry.
        resSelectedLabel = new Label(" 1920 x 1200  ", labelStyle);
        resArrowLeft.setPosition(resolutionLabel.getRight() + width / 30f, resolutionLabel.getY() + resSelectedLabel.getHeight() / 2 - resArrowRight.getHeight() / 2);
        resSelectedLabel.setPosition(resArrowLeft.getRight(), resolutionLabel.getY());
        resArrowRight.setPosition(resSelectedLabel.getRight(), resSelectedLabel.getY() + resSelectedLabel.getHeight() / 2 - resArrowRight.getHeight() / 2);
        perfectResToggle = new CheckBox(" Perfectly Scaling resolutions only   ", cbStyle);
        if (showOnlyPefectRes) {
            perfectResToggle.setChecked(true);
        } else {
            perfectResToggle.setChecked(false);
        }
        perfectResToggle.setPosition(resArrowRight.getRight() + width / 20f, resArrowRight.getY());

        // Called only after resSelectedLabel, the arrows and perfectResToggle exist, since those
        // are created above.
        initiateResPicker();

        applyVideo = new TextButton(" Apply changes ", textButtonStyle);
        applyVideo.setPosition(resolutionLabel.getX(), resolutionLabel.getY() - height / 16f);
        applyVideoDesc = new Label("Hit Apply changes to use new Video settings", descLabelStyle);
        applyVideoDesc.setPosition(resArrowRight.getRight() + width / 20f, applyVideo.getY() + applyVideo.getHeight() / 5);
        vSyncLabel = new Label("vSync", labelStyle);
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

        // The toggle is inverted against the flag. "UI Animations" shows on when low VRAM mode is
        // off, so a true newLowVRAM shows the off image.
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
        musicVolumeLabel = new Label(" " + Math.round(game.musicVolume * 100) + "%", labelStyle); //Label for volume in %
        musicMuteCheckbox = new CheckBox(" Mute   ", cbStyle); //mute checkbox for music
        musicLabel.setPosition(borderlessLabel.getX(), lowVRAMLabel.getY() - height / 12f); // move Label using percentages
        musicMuteCheckbox.setPosition(musicLabel.getRight(), musicLabel.getY()); //move checkbox to the right of label
        musicVolumeSlider = new Slider(0f, 1f, 0.01f, false, sliderStyle); //create slider
        musicVolumeSlider.setValue(game.musicVolume); //set value
        musicVolumeSlider.setPosition(musicMuteCheckbox.getRight(), musicLabel.getY()); //move right
        musicVolumeSlider.setSize(windowedFullscreenToggle.getWidth(), sliderHeight);
        musicVolumeLabel.setPosition(musicVolumeSlider.getRight(), musicVolumeSlider.getY()); //move volume label to the right
        glyl.setText(fontToUse, " 100% "); //Fontsize of 100%
        musicVolumeLabel.setWidth(glyl.width); //set width to the largest that is possible so it does not resize if 100% is displayed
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
        // Reuses glyl, which still holds the " 100% " layout from 664. Any setText on glyl between
        // the two lines would change this width.
        soundVolumeLabel.setWidth(glyl.width);
        soundDescLabel = new Label("Sound Effects", descLabelStyle);
        soundDescLabel.setPosition(musicDescLabel.getX(), soundVolumeLabel.getY());
        // Below width 1900 on high density screens, the taller slider is lowered by a quarter
        // label height to stay centred on its row.
        if (menuScreen.isHighDensity()) {
            if (width >= 1900) {
                musicVolumeSlider.setPosition(musicMuteCheckbox.getRight(), musicLabel.getY());
                soundVolumeSlider.setPosition(soundMuteCheckbox.getRight(), soundLabel.getY());
            } else {
                musicVolumeSlider.setPosition(musicMuteCheckbox.getRight(), musicLabel.getY() - musicLabel.getHeight() / 4);
                soundVolumeSlider.setPosition(soundMuteCheckbox.getRight(), soundLabel.getY() - musicLabel.getHeight() / 4);
            }
        }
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

        // Also inverted: the toggle shows on when dialogue sound is not muted.
        if (newMuteDialogSound) {
            dialogSFXToggle = new Image(onOffOffD);
        } else {
            dialogSFXToggle = new Image(onOffOnD);
        }
        dialogSFXDesc = new Label("Sound Effects for dialogue", descLabelStyle);
        dialogSFXLabel.setPosition(soundLabel.getX(), soundLabel.getY() - height / 12f);
        dialogSFXToggle.setPosition(resSelectedLabel.getX(), dialogSFXLabel.getY());
        dialogSFXDesc.setPosition(dialogSFXToggle.getRight() + width / 20f, dialogSFXLabel.getY());
        lineDisOneS = new Vector2(
                windowedFullscreenToggle.getX() - width / 50f,
                vSyncLabel.getTop() + (applyVideo.getY() - vSyncLabel.getTop()) / 2);

        lineDisOneE = new Vector2(
                windowedFullscreenToggle.getX() + menuInnerWidth,
                lineDisOneS.y);

        lineDisTwoS = new Vector2(
                windowedFullscreenToggle.getX() - width / 50f,
                musicLabel.getTop() + (lowVRAMLabel.getY() - musicLabel.getTop()) / 2);

        lineDisTwoE = new Vector2(
                windowedFullscreenToggle.getX() + menuInnerWidth,
                lineDisTwoS.y);

        lineDisThreeS = new Vector2(
                windowedFullscreenToggle.getX() - width / 50f,
                dialogSFXLabel.getTop() + (soundLabel.getY() - dialogSFXLabel.getTop()) / 2);

        lineDisThreeE = new Vector2(
                windowedFullscreenToggle.getX() + menuInnerWidth,
                lineDisThreeS.y);


        selectorNP = new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"),
                4, 4, 4, 4);
        diaSelectorNP = new Image(new NinePatch(game.getAtlasForMenu().findRegion("9patchSelectorBG"),
                4, 4, 4, 4));
        selectorSize = new Vector2(0, 0);
        selectorPosition = new Vector2(0, 0);
        diaSelectorSize = new Vector2(0, 0);
        diaSelectorPosition = new Vector2(0, 0);

        optionsControllerListener = new ControllerListener() {
            public int indexOf(Controller controller) {
                // The true argument makes the lookup compare by identity, not equals.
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
                // Every button press is forwarded, whichever controller sent it.
                setNewButton(buttonIndex);
                // Returning false leaves the event unconsumed, so other registered controller
                // listeners still receive it.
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
                    setNewAxis(axisIndex, 1);
                } else if (value < -0.8f) {
                    setNewAxis(axisIndex, -1);
                }
                return false;
            }

            @Override
            public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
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

        // Listeners are attached last because they reference the actors and dialogs created above.
        createActorLists();
        createButtonDialog();
        createVideoSettingsDialog();
        addListeners();
    }
}
