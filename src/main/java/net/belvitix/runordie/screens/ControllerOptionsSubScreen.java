package net.belvitix.runordie.screens;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Options sub-screen with a system tab and a display/audio tab, holding the
 * state used by its menus, dialogs, sliders, checkboxes and drawing helpers.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
    //////////////////////////////TAB INDICES
    private static int TAB_SYSTEM = 0;
    /**
     * The two tab indices must stay distinct, or selectedTab cannot tell the tabs apart.
     */
    private static int TAB_DISAU = 1;

    private Stage dialogStage;

    /**
     * Each instance creates its own ShapeRenderer when it is built. In libGDX a ShapeRenderer owns
     * GPU buffers and a shader and implements Disposable, so both renderers here need disposing
     * for every instance created.
     */
    private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
    private OrthographicCamera loadingCam;
    private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();
    private OrthographicCamera gettingKeyCam;

    private Table tableLogin;
    private Table tableMenu;

    // arrows on the side of the game
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;
    private float arrowAlpha = 1f;


    private int startGameImageMaxWidth = 450;

    private float halfStageWidth;
    private float halfStageHeight;

    /**
     * Black at 0.7 alpha. Only the reference is final: a libGDX Color is mutable, so changing its
     * fields affects everything that draws with this object.
     */
    private final Color fontColor = new Color(0, 0, 0, 0.7f);
    private float timeSpentInMenu = 0f;
    private Actor selectedItem;
    private boolean arrowAlphaUp = true;
    private RunOrDieGame game;
    private Stage stage;
    private MenuScreen menuScreen;

    private float timeToAppear = 0.5f;
    private float timeToFadeOut;
    private boolean hiding;

    private boolean arrowInitialized = false;

    private CheckBox fullscreenCheckbox;
    private CheckBox vSyncCheckbox;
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
    private Rectangle chosenColor;
    private Image optionsBg;
    private int bgStartX;
    private int bgStartY;
    private Vector2 displayLabelPos;
    private Vector2 resolutionLabelPos;
    private Vector2 vSyncPos;
    private CheckBox windowedCheckbox;
    private Vector2 windowedCheckboxPos;
    private Vector2 fullscreenCheckboxPos;
    private Label displayLabel;
    private Label resolutionLabel;
    private TextButton applyVideo;
    private TextButton showControlsDialogButton;
    private TextButton showRunnerDialogButton;
    private CheckBox borderlessCheckbox;
    private int newWidth;
    private int newHeight;
    private boolean newVsync;
    private boolean newHideHUD;
    private boolean newFullscreen;
    private boolean newBorderless;
    private Label soundLabel;
    private CheckBox musicMuteCheckbox;
    private CheckBox soundMuteCheckbox;
    private Dialog buttonDialog;
    private Image okImage;
    private Image arrowLeftSideForDia;
    private Image arrowRightSideForDia;
    private boolean gettingKey = false;
    private RunOrDieGame.GameKeys gettingKeyType;

    private TextButton jumpButton;
    private TextButton slideButton;
    private TextButton upperSkillButton;
    private TextButton bottomSkillButton;
    private NinePatch tmpButtonBackground;
    private NinePatchDrawable tmpButtonBackgroundDrawable;
    private TextButton.TextButtonStyle textButtonStyle;
    private int screenMaxWidth;
    private int screenMaxHeight;
    private String pressAKeyString;
    private ControllerListener optionsControllerListener;
    private Image colorPicker;
    private Label bombColorLabel;
    private Label alphaLabel;
    private Slider alphaSlider;
    private Dialog videoSettingsDialog;
    private Image yesImage;
    private Image noImage;
    private Image selectedDiaItem;
    private Actor selectedButtonDiaItem;
    private boolean videoDiaActive = false;
    private float videoDiaTimer = 0f;

    /**
     * Takes the static index's value when the instance is built, so every new instance opens on
     * the system tab.
     */
    private int selectedTab = TAB_SYSTEM;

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
    private Vector2 colorPickerLineS;
    private Vector2 colorPickerLineE;
    private Rectangle colorPickerLineRect;

    private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
    private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();

    private BitmapFont fontToUse;

    private TextButton startButton;
    private TextButton quickStartButton;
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
    private boolean keyboardSelected;
    private boolean newLowVRAM;
    private int currentResIndex;
    private ArrayList<String> resList2;
    private Label videoSettingsTextLabel;
    /**
     * The prompt starts out holding a trailing 5.00. As a StringBuilder, the text can be edited in
     * place instead of building a new String each time it changes.
     */
    private StringBuilder videoSettingsCountdown = new StringBuilder("Would you like to keep those Settings? 5.00");
    private DecimalFormat df;
    private InputEvent inputTD;
    private InputEvent inputTU;
    private InputEvent inputKD;
    private boolean safeToDia = true;
    private Vector2 diaSelectorSize;
    private Vector2 diaSelectorPosition;
    private boolean loadingAtlases;
    private String loadingTexturesString = "Loading Textures ...";
    private ArrayList<String> perfectList;
    private ArrayList<String> allList;
    private boolean showOnlyPefectRes;
    private CheckBox perfectResToggle;
    private Slider buttonSizeSlider;
    private Label buttonSizeLabel;
    private Sprite jumpButtonSprite;
    private Sprite slideButtonSprite;
    private Sprite dashButtonSprite;
    private Sprite leapButtonSprite;
    private float buttonsShownTimer = 10f;
    private float sliderHeight = 24f;
    private GlyphLayout mc60loadingglyl;
    private GlyphLayout mc60PressAKeyglyl;
}
