/*
 * Shows an animated loading screen while the tile maps for the chosen game mode load, then hands
 * control to a new GameScreen. The constructor sizes and places every sprite from the current
 * window size and picks the first stage names. show() builds the run animations, a random tip and
 * the key-binding labels, queues the maps in the shared asset manager and starts the tear tweens.
 * render() drives the shared tween manager with a clamped delta and draws the panel and tearing
 * bars until loading and a minimum time are done, then closes the bars and switches screens. In
 * fast lane the panel is skipped and the switch comes as soon as loading and the short tear are
 * done.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.screens.MenuScreen.GameType;

/**
 * Keeps its own Stage for the labels besides the inherited one, and shares the game's tween
 * manager, asset manager and fast-lane flag, so tweens started here keep running in that manager
 * until they finish or are killed.
 */
public class LoadingScreen extends AbstractScreen {

    /**
     * Panel drawn centered; its size and position set every other layout value in the constructor.
     */
    private Sprite loadingBg;
    private Sprite loadingLeft;
    /**
     * Built in show(), 8 frames at 0.08 s each, so one loop lasts 0.64 s; render looks both up by
     * totalTime with looping on.
     */
    private Animation<TextureRegion> bobSprite, bobBlinkSprite;
    /**
     * One sprite reused every frame: render swaps in the current blink frame and resets its
     * bounds, while the tween started in show() keeps animating it until hide() kills it.
     */
    private final Sprite bobBlinkSpriteFrame = new Sprite();


    public String[] allMaxVelSuffixes = new String[]{"S"};
    public String[] allEnvironmentSuffixes = new String[]{"E_OLD"};

    /**
     * Stage name groups; the S, E, M and H sets hold the same names in the same order, while the
     * VH set uses other names and has an empty default group.
     */
    public String[] defaultStages = new String[]{"16ndef1", "16ndef2"};
    public String[] jumpDashStages = new String[]{"16nJD1", "16nJD2", "16nJD3"};
    public String[] stompStages = new String[]{"16nST1", "16nST2", "16nST3"};
    public String[] ionStages = new String[]{"16nIO1", "16nIO2", "16nIO3"};
    public String[] rocketJumpStages = new String[]{"16nRJ1", "16nRJ2", "16nRJ3"};
    public String[] jumpDashRocketJumpStages = new String[]{"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
    public String[] jumpDashStompStages = new String[]{"16nJDST1", "16nJDST2", "16nJDST3"};
    public String[] jumpDashIonStages = new String[]{"16nJDIO1", "16nJDIO2"};
    public String[] rocketJumpStompStages = new String[]{"16nRJST1", "16nRJST2"};
    public String[] rocketJumpIonStages = new String[]{"16nRJIO1", "16nRJIO2"};
    public String[] stompIonStages = new String[]{"16nSTIO1", "16nSTIO2"};
    public String[] stompEmpStages = new String[]{"16nSTEM1", "16nSTEM2"};
    public String[] ionEmpStages = new String[]{"16nIOEM1", "16nIOEM2"};
    public String[] jumpDashEmpStages = new String[]{"16nJDEM1", "16nJDEM2"};
    public String[] rocketJumpEmpStages = new String[]{"16nRJEM1", "16nRJEM2"};
    public String[] empStages = new String[]{"16nEM1", "16nEM2", "16nEM3"};

    public String[] defaultStagesE = new String[]{"16ndef1", "16ndef2"};
    public String[] jumpDashStagesE = new String[]{"16nJD1", "16nJD2", "16nJD3"};
    public String[] stompStagesE = new String[]{"16nST1", "16nST2", "16nST3"};
    public String[] ionStagesE = new String[]{"16nIO1", "16nIO2", "16nIO3"};
    public String[] rocketJumpStagesE = new String[]{"16nRJ1", "16nRJ2", "16nRJ3"};
    public String[] jumpDashRocketJumpStagesE = new String[]{"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
    public String[] jumpDashStompStagesE = new String[]{"16nJDST1", "16nJDST2", "16nJDST3"};
    public String[] jumpDashIonStagesE = new String[]{"16nJDIO1", "16nJDIO2"};
    public String[] rocketJumpStompStagesE = new String[]{"16nRJST1", "16nRJST2"};
    public String[] rocketJumpIonStagesE = new String[]{"16nRJIO1", "16nRJIO2"};
    public String[] stompIonStagesE = new String[]{"16nSTIO1", "16nSTIO2"};
    public String[] stompEmpStagesE = new String[]{"16nSTEM1", "16nSTEM2"};
    public String[] ionEmpStagesE = new String[]{"16nIOEM1", "16nIOEM2"};
    public String[] jumpDashEmpStagesE = new String[]{"16nJDEM1", "16nJDEM2"};
    public String[] rocketJumpEmpStagesE = new String[]{"16nRJEM1", "16nRJEM2"};
    public String[] empStagesE = new String[]{"16nEM1", "16nEM2", "16nEM3"};

    public String[] defaultStagesM = new String[]{"16ndef1", "16ndef2"};
    public String[] jumpDashStagesM = new String[]{"16nJD1", "16nJD2", "16nJD3"};
    public String[] stompStagesM = new String[]{"16nST1", "16nST2", "16nST3"};
    public String[] ionStagesM = new String[]{"16nIO1", "16nIO2", "16nIO3"};
    public String[] rocketJumpStagesM = new String[]{"16nRJ1", "16nRJ2", "16nRJ3"};
    public String[] jumpDashRocketJumpStagesM = new String[]{"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
    public String[] jumpDashStompStagesM = new String[]{"16nJDST1", "16nJDST2", "16nJDST3"};
    public String[] jumpDashIonStagesM = new String[]{"16nJDIO1", "16nJDIO2"};
    public String[] rocketJumpStompStagesM = new String[]{"16nRJST1", "16nRJST2"};
    public String[] rocketJumpIonStagesM = new String[]{"16nRJIO1", "16nRJIO2"};
    public String[] stompIonStagesM = new String[]{"16nSTIO1", "16nSTIO2"};
    public String[] stompEmpStagesM = new String[]{"16nSTEM1", "16nSTEM2"};
    public String[] ionEmpStagesM = new String[]{"16nIOEM1", "16nIOEM2"};
    public String[] jumpDashEmpStagesM = new String[]{"16nJDEM1", "16nJDEM2"};
    public String[] rocketJumpEmpStagesM = new String[]{"16nRJEM1", "16nRJEM2"};
    public String[] empStagesM = new String[]{"16nEM1", "16nEM2", "16nEM3"};

    public String[] defaultStagesH = new String[]{"16ndef1", "16ndef2"};
    public String[] jumpDashStagesH = new String[]{"16nJD1", "16nJD2", "16nJD3"};
    public String[] stompStagesH = new String[]{"16nST1", "16nST2", "16nST3"};
    public String[] ionStagesH = new String[]{"16nIO1", "16nIO2", "16nIO3"};
    public String[] rocketJumpStagesH = new String[]{"16nRJ1", "16nRJ2", "16nRJ3"};
    public String[] jumpDashRocketJumpStagesH = new String[]{"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
    public String[] jumpDashStompStagesH = new String[]{"16nJDST1", "16nJDST2", "16nJDST3"};
    public String[] jumpDashIonStagesH = new String[]{"16nJDIO1", "16nJDIO2"};
    public String[] rocketJumpStompStagesH = new String[]{"16nRJST1", "16nRJST2"};
    public String[] rocketJumpIonStagesH = new String[]{"16nRJIO1", "16nRJIO2"};
    public String[] stompIonStagesH = new String[]{"16nSTIO1", "16nSTIO2"};
    public String[] stompEmpStagesH = new String[]{"16nSTEM1", "16nSTEM2"};
    public String[] ionEmpStagesH = new String[]{"16nIOEM1", "16nIOEM2"};
    public String[] jumpDashEmpStagesH = new String[]{"16nJDEM1", "16nJDEM2"};
    public String[] rocketJumpEmpStagesH = new String[]{"16nRJEM1", "16nRJEM2"};
    public String[] empStagesH = new String[]{"16nEM1", "16nEM2", "16nEM3"};

    /**
     * Empty, so any loop over this group adds nothing.
     */
    public String[] defaultStagesVH = new String[]{};
    public String[] jumpDashStagesVH = new String[]{"16nVHJD1"};
    public String[] stompStagesVH = new String[]{"16nVHST1"};
    public String[] ionStagesVH = new String[]{"16nVHIO1"};
    public String[] rocketJumpStagesVH = new String[]{"16nVHRJ1"};
    public String[] rocketJumpEmpStagesVH = new String[]{"16nVHRJEM1"};
    public String[] jumpDashRocketJumpStagesVH = new String[]{"16nVHJDRJ1"};
    public String[] jumpDashStompStagesVH = new String[]{"16nVHJDST1"};
    public String[] jumpDashIonStagesVH = new String[]{"16nVHJDIO1"};
    public String[] rocketJumpStompStagesVH = new String[]{"16nVHRJST1"};
    public String[] rocketJumpIonStagesVH = new String[]{"16nVHRJIO1"};
    public String[] stompIonStagesVH = new String[]{"16nVHSTIO1"};
    public String[] stompEmpStagesVH = new String[]{"16nVHSTEM1"};
    public String[] ionEmpStagesVH = new String[]{"16nVHIOEM1"};
    public String[] jumpDashEmpStagesVH = new String[]{"16nVHJDEM1"};
    public String[] empStagesVH = new String[]{"16nVHEM1"};
    /**
     * Chosen in the constructor; the mobile variant leaves out the two tips that name the
     * quick-start key.
     */
    private String[] tipOfTheDayArray;

    public ArrayList<String> usedStages = new ArrayList<>();
    public ArrayList<String> currentStagePool = new ArrayList<>();
    public ArrayList<String> currentTransitionStagePool = new ArrayList<>();

    /**
     * One entry per group, filled by fillAllStagesArrays in the same fixed order for each
     * difficulty.
     */
    public ArrayList<String[]> allStagesArrayS = new ArrayList<>();
    public ArrayList<String[]> allStagesArrayE = new ArrayList<>();
    public ArrayList<String[]> allStagesArrayM = new ArrayList<>();
    public ArrayList<String[]> allStagesArrayH = new ArrayList<>();

    /**
     * Flat name lists built from the matching group lists; with the groups above each gains 39
     * names per fill.
     */
    public ArrayList<String> allStagesS = new ArrayList<>();
    public ArrayList<String> allStagesE = new ArrayList<>();
    public ArrayList<String> allStagesM = new ArrayList<>();
    public ArrayList<String> allStagesH = new ArrayList<>();

    public String enFinStageName = "16nEnFin";
    public String enLastStageName = "16nEnLast";
    public String checkpointStageName = "16nCheckpoint";
    public String transitionStageName = "16nTransition";
    /**
     * Prologue names become asset paths by adding a folder prefix and .tmx, e.g.
     * tmx/16prologue.tmx for normal play.
     */
    public String prologueStageName = "16prologue";
    public String prologueTutorialStageName = "16prologueTutorial";
    public String prologueTrainingStageName = "TrainingPrologue";
    public String prologueChallengeStageName = "ChallengePrologue";
    /**
     * Both set in the constructor to the prologue that matches the game type.
     */
    public String lastStageName;
    public String nextStageName;
    public int numberOfTransitionStagesEachMinusOne = 1;

    private Label tipOfTheDayLabel;
    private float tmpTextPositionX, tmpTextPositionY;

    /**
     * Guards the switch outside fast lane so only one GameScreen is built.
     */
    private boolean didLoadGameScreen = false;
    private int bgStartX, bgStartY;
    /**
     * Seconds since the first render, summed from clamped deltas, so it can lag wall time.
     */
    private float totalTime;
    /**
     * totalTime when the closing fade started; render waits 0.35 s past it before switching.
     */
    private float fadeStartTime;

    private String loadingMessage;
    /**
     * Set once the close fade starts or, in fast lane, once the switch happens; resize clears it.
     */
    private boolean hasStartedFading;

    /**
     * May differ from the constructor argument: forced to Normal when isKc() is true.
     */
    private GameType gameType;
    /**
     * Texture of the captured frame passed in; freed only by disposeLoadingTexture.
     */
    private Texture fboTex;
    /**
     * Screen-pixel anchors computed once in the constructor from the panel origin; resize does not
     * recompute them.
     */
    private Vector2 hintTextStart, flowPosition, btULPosition, btULLabelPosition, btURPosition, btURLabelPosition,
            btDLPosition, btDLLabelPosition, btDRPosition, btDRLabelPosition;
    private String tipOfTheDayString;
    private Sprite fadeInLogo;
    private GlyphLayout tipOfTheDayLayout;
    private Stage loadingStage;
    /**
     * Draw size in pixels of the run animation: 144 above 1900 px width, else 96.
     */
    private int flowSize;
    /**
     * fadedBG shows the captured frame; the two grey halves, their gradient edges and the line
     * form the tearing bars.
     */
    private Sprite tvbg, upperRect, lowerRect, lowerFadeRect, upperFadeRect, fadedBG, line;
    /**
     * Tear time in seconds, 0.25 in fast lane and 0.5 otherwise; set in startTearAnimation and
     * also used as the fast-lane minimum wait in render.
     */
    private float duration2;
    private Sprite line2;

    /**
     * Needs the captured previous frame and the requested game type; all layout reads Gdx.graphics
     * here, so sizes match the window as it is at construction.
     */
    public LoadingScreen(RunOrDieGame game, TextureRegion fboRegion, GameType gt) {
        super(game);

        // Two tips splice in the current quick-start key name, looked up from the key bindings at
        // construction time.
        tipOfTheDayArray = new String[]{"With a well timed dash you can even close the biggest gaps.",
                "Dash and Ion cancel any Up or Downward movement",
                "You can take the fast lane if you press " + game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) + " to retry!",
                "Button mashing kills kittens. Stay strong and do not mash buttons!",
                "Keeping cool in desperate situations can save your life!",
                "The Doc has a pet called Mr Rumples",
                "The creator of Run or Die ran more than 2 Million kimos total",
                "The programmer finds it easiest to play one handed using only 3 fingers",
                "There is a Training mode where you can get accustomed to the R.O.D. suit",
                "There is an Intro where the Doc brings you up to speed and explains the R.O.D.'s functionalities",
                "Dive not only works to destroy Sphereons, but it also grounds you faster",
                "The Doc can communicate with Flow via the R.O.D. Suit",
                "The Slide slows you down. Use it to get enough time in tight quarters",
                "Pressing " + game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) + " on the Main Menu screen instantly starts Endless Mode",
                "Check out the Steam Workshop for User Created Challenge Maps"};
        if (game.isMobileVersion()) {
            tipOfTheDayArray = new String[]{"With a well timed dash you can even close the biggest gaps.",
                    "Dash and Ion cancel any Up or Downward movement",
                    "Button mashing kills kittens. Stay strong and do not mash buttons!",
                    "Keeping cool in desperate situations can save your life!",
                    "The Doc has a pet called Mr Rumples",
                    "The creator of Run or Die ran more than 2 Million kimos total",
                    "The programmer finds it easiest to play one handed using only 3 fingers",
                    "There is a Training mode where you can get accustomed to the R.O.D. suit",
                    "There is an Intro where the Doc brings you up to speed and explains the R.O.D.'s functionalities",
                    "Dive not only works to destroy Sphereons, but it also grounds you faster",
                    "The Doc can communicate with Flow via the R.O.D. Suit",
                    "The Slide slows you down. Use it to get enough time in tight quarters",
                    "Check out the Steam Workshop for User Created Challenge Maps"};
        }

        // Hides and locks the cursor while loading.
        Gdx.input.setCursorCatched(true);
        loadingStage = new Stage(new ScreenViewport());
        fboTex = fboRegion.getTexture();
        gameType = gt;

        // isKc() overrides the requested mode: play becomes Normal and fast lane is switched off,
        // so the full panel and the 3 s minimum apply.
        if (game.isKc()) {
            gameType = GameType.Normal;
            game.setFastLane(false);
        }
        // OpenGL frame-buffer textures are stored upside down, so the captured frame is flipped
        // vertically to draw upright.
        fadedBG = new Sprite(fboTex);
        fadedBG.flip(false, true);
        // Gradient edges are 30% of the width and half the height; the upper one is a horizontally
        // mirrored copy.
        lowerFadeRect = game.getAtlasForMenu().createSprite("fadeGreyWhite");
        lowerFadeRect.setSize(Gdx.graphics.getWidth() * 0.3f, Gdx.graphics.getHeight() * 0.5f);
        upperFadeRect = new Sprite(lowerFadeRect);
        upperFadeRect.flip(true, false);
        upperRect = game.getAtlasForMenu().createSprite("1pxGrey");
        upperRect.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f);
        lowerRect = new Sprite(upperRect);
        // Start positions: upper edge just off the right side at half height, lower edge just off
        // the left side at the bottom; startTearAnimation slides them across.
        upperFadeRect.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f);
        lowerFadeRect.setPosition(-lowerFadeRect.getWidth(), 0);

        // Starting values only; render either re-attaches both halves to their edges or snaps them
        // to x = 0 before every draw.
        upperRect.setPosition(upperFadeRect.getX() + upperFadeRect.getWidth(), upperFadeRect.getY());
        lowerRect.setPosition(lowerFadeRect.getX() + lowerRect.getWidth(), lowerFadeRect.getY());

        // A 1 px wide line, 4% of the height tall, at the center and 48% height, so it spans 48%
        // to 52% and straddles the seam between the halves.
        line = game.getAtlasForMenu().createSprite("line");
        line.setSize(1, Gdx.graphics.getHeight() * 0.04f);
        line.setPosition(Gdx.graphics.getWidth() / 2.0f, Gdx.graphics.getHeight() * 0.48f);

        // Copy shifted 1 px left of center.
        line2 = new Sprite(line);
        line2.setX((Gdx.graphics.getWidth() / 2.0f) - 1.0f);

        // Tutorial, Training and Challenge each start from their own prologue; every other type
        // uses the normal one.
        if (gameType.equals(GameType.Tutorial)) {
            lastStageName = prologueTutorialStageName;
            nextStageName = prologueTutorialStageName;
        } else if (gameType.equals(GameType.Training)) {
            lastStageName = prologueTrainingStageName;
            nextStageName = prologueTrainingStageName;
        } else if (gameType.equals(GameType.Challenge)) {
            lastStageName = prologueChallengeStageName;
            nextStageName = prologueChallengeStageName;
        } else {
            lastStageName = prologueStageName;
            nextStageName = prologueStageName;
        }

        // Two layouts: above 1900 px width the panel keeps its atlas size with 144 px Flow and a 6
        // px button offset; otherwise the panel is forced to 1024x576 with 96 px Flow and a 4 px
        // offset.
        int buttonOffset = 4;
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        if (width > 1900) {
            buttonOffset = 6;
            loadingBg = game.getAtlasForMenu().createSprite("LoadingScreen1080");
            loadingLeft = game.getAtlasForMenu().createSprite("ScariotLoadingPanel1080p");
            flowSize = 144;
        } else {
            loadingBg = game.getAtlasForMenu().createSprite("LoadingScreen1080");
            loadingBg.setSize(1024, 576);
            loadingLeft = game.getAtlasForMenu().createSprite("ScariotLoadingPanel");
            flowSize = 96;
        }
        tvbg = new Sprite(game.getAtlasForMenu().createSprite("LoadingBGFlow"));
        // Backdrop sizing: below 1280 px width it is fixed at 1280x720 and centered, so its edges
        // are cropped; near 16:9 it stretches to the window; other ratios fill the width at the
        // sprite's own ratio and center vertically.
        if (width < 1280) {
            tvbg.setSize(1280, 720);
            tvbg.setPosition((width / 2.0f) - (tvbg.getWidth() / 2), (height / 2.0f) - (tvbg.getHeight() / 2));
        } else {
            // Accepts ratios within about 0.05 of 16:9 (1.7778); e.g. 1920x1080 gives 1.7778 and
            // stretches, while 1920x1200 gives 1.6 and is fit to width.
            if (width / (float) height > 1.8277777f || width / (float) height < 1.7277778f) {
                tvbg.setSize(width, width * (tvbg.getHeight() / tvbg.getWidth()));
                tvbg.setPosition((width / 2.0f) - (tvbg.getWidth() / 2), (height / 2.0f) - (tvbg.getHeight() / 2));
            } else {
                tvbg.setSize(width, height);
            }
        }
        // Centers the panel; e.g. 1280x720 with the 1024x576 panel gives bgStartX = 640 - 512 =
        // 128 and bgStartY = 360 - 288 = 72. The window size is halved with integer division
        // before the float subtraction.
        bgStartX = (int) (Gdx.graphics.getWidth() / 2 - (loadingBg.getWidth() / 2));
        bgStartY = (int) (Gdx.graphics.getHeight() / 2 - (loadingBg.getHeight() / 2));

        // Anchors are fractions of the panel size from its origin; with the example above the tip
        // anchor is 128 + 0.456*1024 ≈ 594.9 by 72 + 0.85*576 = 561.6.
        hintTextStart = new Vector2(bgStartX + (0.456f * loadingBg.getWidth()), bgStartY + (0.85f * loadingBg.getHeight()));
        flowPosition = new Vector2(bgStartX + (0.6201f * loadingBg.getWidth()), bgStartY + (0.1475f * loadingBg.getHeight()));

        // Four key slots in a 2x2 grid: left column at 0.4765 and right at 0.7158 of the width,
        // rows at 0.5087 and 0.4132 of the height; each description starts about 0.073 of the
        // width right of its key.
        btULPosition = new Vector2(bgStartX + (0.4765f * loadingBg.getWidth()), bgStartY + (0.5087f * loadingBg.getHeight()) + buttonOffset);
        btULLabelPosition = new Vector2(bgStartX + (0.5488f * loadingBg.getWidth()), bgStartY + (0.5087f * loadingBg.getHeight()) + buttonOffset);

        btURPosition = new Vector2(bgStartX + (0.7158f * loadingBg.getWidth()), bgStartY + (0.5087f * loadingBg.getHeight()) + buttonOffset);
        btURLabelPosition = new Vector2(bgStartX + (0.7890f * loadingBg.getWidth()), bgStartY + (0.5087f * loadingBg.getHeight()) + buttonOffset);

        btDLPosition = new Vector2(bgStartX + (0.4765f * loadingBg.getWidth()), bgStartY + (0.4132f * loadingBg.getHeight()) + buttonOffset);
        btDLLabelPosition = new Vector2(bgStartX + (0.5488f * loadingBg.getWidth()), bgStartY + (0.4132f * loadingBg.getHeight()) + buttonOffset);

        btDRPosition = new Vector2(bgStartX + (0.7158f * loadingBg.getWidth()), bgStartY + (0.4132f * loadingBg.getHeight()) + buttonOffset);
        btDRLabelPosition = new Vector2(bgStartX + (0.7890f * loadingBg.getWidth()), bgStartY + (0.4132f * loadingBg.getHeight()) + buttonOffset);

        loadingBg.setPosition(bgStartX, bgStartY);
        loadingLeft.setPosition(bgStartX, bgStartY);

        // Logo scaled to 1.5 times the window width at its own aspect ratio, centered, and starts
        // fully transparent.
        fadeInLogo = game.getAtlasForMenu().createSprite("rodLogo");
        fadeInLogo.setSize(width * 1.5f, width * 1.5f * (fadeInLogo.getHeight() / fadeInLogo.getWidth()));
        fadeInLogo.setPosition((width / 2) - (fadeInLogo.getWidth() / 2.0f), (height / 2) - (fadeInLogo.getHeight() / 2.0f));
        fadeInLogo.setColor(1, 1, 1, 0);
    }


    /**
     * Groups each difficulty's stage arrays in one fixed order, then flattens them into the name
     * lists. It appends without clearing, so each further call adds every name again; the VH
     * groups are not included.
     */
    private void fillAllStagesArrays() {
        allStagesArrayE.add(defaultStagesE);
        allStagesArrayE.add(jumpDashStagesE);
        allStagesArrayE.add(stompStagesE);
        allStagesArrayE.add(ionStagesE);
        allStagesArrayE.add(rocketJumpStagesE);
        allStagesArrayE.add(jumpDashRocketJumpStagesE);
        allStagesArrayE.add(jumpDashStompStagesE);
        allStagesArrayE.add(jumpDashIonStagesE);
        allStagesArrayE.add(rocketJumpStompStagesE);
        allStagesArrayE.add(rocketJumpIonStagesE);
        allStagesArrayE.add(stompIonStagesE);
        allStagesArrayE.add(stompEmpStagesE);
        allStagesArrayE.add(ionEmpStagesE);
        allStagesArrayE.add(jumpDashEmpStagesE);
        allStagesArrayE.add(rocketJumpEmpStagesE);
        allStagesArrayE.add(empStagesE);

        allStagesArrayS.add(defaultStages);
        allStagesArrayS.add(jumpDashStages);
        allStagesArrayS.add(stompStages);
        allStagesArrayS.add(ionStages);
        allStagesArrayS.add(rocketJumpStages);
        allStagesArrayS.add(jumpDashRocketJumpStages);
        allStagesArrayS.add(jumpDashStompStages);
        allStagesArrayS.add(jumpDashIonStages);
        allStagesArrayS.add(rocketJumpStompStages);
        allStagesArrayS.add(rocketJumpIonStages);
        allStagesArrayS.add(stompIonStages);
        allStagesArrayS.add(stompEmpStages);
        allStagesArrayS.add(ionEmpStages);
        allStagesArrayS.add(jumpDashEmpStages);
        allStagesArrayS.add(rocketJumpEmpStages);
        allStagesArrayS.add(empStages);

        allStagesArrayM.add(defaultStagesM);
        allStagesArrayM.add(jumpDashStagesM);
        allStagesArrayM.add(stompStagesM);
        allStagesArrayM.add(ionStagesM);
        allStagesArrayM.add(rocketJumpStagesM);
        allStagesArrayM.add(jumpDashRocketJumpStagesM);
        allStagesArrayM.add(jumpDashStompStagesM);
        allStagesArrayM.add(jumpDashIonStagesM);
        allStagesArrayM.add(rocketJumpStompStagesM);
        allStagesArrayM.add(rocketJumpIonStagesM);
        allStagesArrayM.add(stompIonStagesM);
        allStagesArrayM.add(stompEmpStagesM);
        allStagesArrayM.add(ionEmpStagesM);
        allStagesArrayM.add(jumpDashEmpStagesM);
        allStagesArrayM.add(rocketJumpEmpStagesM);
        allStagesArrayM.add(empStagesM);

        allStagesArrayH.add(defaultStagesH);
        allStagesArrayH.add(jumpDashStagesH);
        allStagesArrayH.add(stompStagesH);
        allStagesArrayH.add(ionStagesH);
        allStagesArrayH.add(rocketJumpStagesH);
        allStagesArrayH.add(jumpDashRocketJumpStagesH);
        allStagesArrayH.add(jumpDashStompStagesH);
        allStagesArrayH.add(jumpDashIonStagesH);
        allStagesArrayH.add(rocketJumpStompStagesH);
        allStagesArrayH.add(rocketJumpIonStagesH);
        allStagesArrayH.add(stompIonStagesH);
        allStagesArrayH.add(stompEmpStagesH);
        allStagesArrayH.add(ionEmpStagesH);
        allStagesArrayH.add(jumpDashEmpStagesH);
        allStagesArrayH.add(rocketJumpEmpStagesH);
        allStagesArrayH.add(empStagesH);

        for (String[] array : allStagesArrayE) {
            for (String s : array) {
                allStagesE.add(s);
            }
        }
        for (String[] array : allStagesArrayS) {
            for (String s : array) {
                allStagesS.add(s);
            }
        }
        for (String[] array : allStagesArrayM) {
            for (String s : array) {
                allStagesM.add(s);
            }
        }
        for (String[] array : allStagesArrayH) {
            for (String s : array) {
                allStagesH.add(s);
            }
        }
    }

    /**
     * Builds the animations and labels and queues the maps, so render's loading check has work to
     * wait for, then starts the tear tweens.
     */
    @Override
    public void show() {
        // Tutorial and Training show the full panel whatever the fast-lane setting was.
        if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training)) {
            game.setFastLane(false);
        }
        if (!game.soundMuted) {
            game.getMenuSoundTransIn().play(game.soundVolume);
        }
        fadedBG.setPosition(0, 0);
        int numberOfFrames = 8;

        // Each sheet is one row split into 8 equal columns; pixels left over when the width isn't
        // a multiple of 8 are dropped.
        TextureRegion runSheet = new TextureRegion(game.getAtlasForRenderer().findRegion("flow-run"));
        TextureRegion[][] tmpFrames = runSheet.split(runSheet.getRegionWidth() / numberOfFrames, runSheet.getRegionHeight() / 1);
        TextureRegion[] runFrames = new TextureRegion[numberOfFrames];
        int index = 0;
        for (int j = 0; j < numberOfFrames; j++) {
            runFrames[index++] = tmpFrames[0][j];
        }
        bobSprite = new Animation(0.08f, runFrames);

        numberOfFrames = 8;

        TextureRegion runBlinkSheet = new TextureRegion(game.getAtlasForRenderer().findRegion("flow-run-blink"));
        tmpFrames = runBlinkSheet.split(runBlinkSheet.getRegionWidth() / numberOfFrames, runBlinkSheet.getRegionHeight() / 1);
        TextureRegion[] runBlinkFrames = new TextureRegion[numberOfFrames];
        index = 0;
        for (int j = 0; j < numberOfFrames; j++) {
            runBlinkFrames[index++] = tmpFrames[0][j];
        }
        bobBlinkSprite = new Animation(0.08f, runBlinkFrames);

        bobBlinkSpriteFrame.setRegion(bobBlinkSprite.getKeyFrame(0, true));

        // Sets tween type 0 of the shared sprite to 0, then yoyos it between 0 and 1 every 2 s
        // with no end (-1 repeats), which is why hide() kills it.
        Tween.set(bobBlinkSpriteFrame, 0).target(0).start(game.getTweenManager());
        Tween.to(bobBlinkSpriteFrame, 0, 2f).target(1).ease(TweenEquations.easeOutSine).repeatYoyo(-1, 0f).start(game.getTweenManager());


        // Fonts follow the same 1900 px width split as the layout; key names use black text,
        // descriptions white.
        Random rndGen = new Random();
        Label.LabelStyle totdStyle, keyBindStyle, keyBindStyleBlack;
        if (Gdx.graphics.getWidth() > 1900) {
            totdStyle = new Label.LabelStyle(game.monaco48, new Color(1, 1, 1, 1));
            keyBindStyle = new Label.LabelStyle(game.monaco48, new Color(1, 1, 1, 1));
            keyBindStyleBlack = new Label.LabelStyle(game.monaco48, new Color(0, 0, 0, 1));
        } else {
            totdStyle = new Label.LabelStyle(game.monaco32, new Color(1, 1, 1, 1));
            keyBindStyle = new Label.LabelStyle(game.monaco32, new Color(1, 1, 1, 1));
            keyBindStyleBlack = new Label.LabelStyle(game.monaco32, new Color(0, 0, 0, 1));
        }

        // tipOfTheDayString and the label each take their own random index, so they can name
        // different tips.
        tipOfTheDayString = tipOfTheDayArray[rndGen.nextInt(tipOfTheDayArray.length)];
        tipOfTheDayLabel = new Label(tipOfTheDayArray[rndGen.nextInt(tipOfTheDayArray.length)], totdStyle);
        // Measured as one unwrapped line before wrapping is turned on, so its height is a single
        // line's height.
        tipOfTheDayLayout = new GlyphLayout(totdStyle.font, tipOfTheDayLabel.getText().toString());
        tipOfTheDayLabel.setWrap(true);
        // Wraps at 36% of the panel width, e.g. about 368.6 px for the 1024 px panel.
        tipOfTheDayLabel.setWidth(0.36f * loadingBg.getWidth());
        tipOfTheDayLabel.setAlignment(Align.left);

        Label jumpButtonLabel, jumpLabel, slideButtonLabel, slideLabel, slot1ButtonLabel, slot1Label, slot2ButtonLabel, slot2Label;
        // Gamepad players see controller binding names; others see the key name mapped from each
        // bound key.
        if (game.isStartedAsGamepad()) {
            jumpButtonLabel = new Label(game.getBindingName(RunOrDieGame.GameKeys.JUMP), keyBindStyleBlack);
            slideButtonLabel = new Label(game.getBindingName(RunOrDieGame.GameKeys.SLIDE), keyBindStyleBlack);
            slot1ButtonLabel = new Label(game.getBindingName(RunOrDieGame.GameKeys.SLOT1), keyBindStyleBlack);
            slot2ButtonLabel = new Label(game.getBindingName(RunOrDieGame.GameKeys.SLOT2), keyBindStyleBlack);
        } else {
            jumpButtonLabel = new Label(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)), keyBindStyleBlack);
            slideButtonLabel = new Label(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)), keyBindStyleBlack);
            slot1ButtonLabel = new Label(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)), keyBindStyleBlack);
            slot2ButtonLabel = new Label(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)), keyBindStyleBlack);
        }
        jumpLabel = new Label(": Jump", keyBindStyle);
        slideLabel = new Label(": Slide", keyBindStyle);
        slot1Label = new Label(": Upper Skill", keyBindStyle);
        slot2Label = new Label(": Lower Skill", keyBindStyle);

        // Key names are centered on their slot x; descriptions start at their own anchor.
        jumpButtonLabel.setPosition(btULPosition.x - (jumpButtonLabel.getWidth() / 2.0f), btULPosition.y);
        jumpLabel.setPosition(btULLabelPosition.x, btULLabelPosition.y);
        slideButtonLabel.setPosition(btDLPosition.x - (slideButtonLabel.getWidth() / 2.0f), btDLPosition.y);
        slideLabel.setPosition(btDLLabelPosition.x, btDLLabelPosition.y);
        slot1ButtonLabel.setPosition(btURPosition.x - (slot1ButtonLabel.getWidth() / 2.0f), btURPosition.y);
        slot1Label.setPosition(btURLabelPosition.x, btURLabelPosition.y);
        slot2ButtonLabel.setPosition(btDRPosition.x - (slot2ButtonLabel.getWidth() / 2.0f), btDRPosition.y);
        slot2Label.setPosition(btDRLabelPosition.x, btDRLabelPosition.y);


        // Shifted down by the measured height so the first line hangs from the anchor instead of
        // sitting on it.
        tipOfTheDayLabel.setPosition(hintTextStart.x, hintTextStart.y - tipOfTheDayLayout.height);
        loadingStage.addActor(tipOfTheDayLabel);
        loadingStage.addActor(jumpLabel);
        loadingStage.addActor(slideLabel);
        loadingStage.addActor(slot1Label);
        loadingStage.addActor(slot2Label);
        loadingStage.addActor(jumpButtonLabel);
        loadingStage.addActor(slideButtonLabel);
        loadingStage.addActor(slot1ButtonLabel);
        loadingStage.addActor(slot2ButtonLabel);

        // Maps load through the game's own TMX loader; the counter is reset, then raised once per
        // queued map, and each path is also added to the name list and stored in the alpha or beta
        // slot.
        game.manager.setLoader(TiledMap.class, game.tmxLoader);
        game.setLastLoadedCounter(0);
        if (gameType.equals(GameType.Tutorial)) {
            game.manager.load("tmx/" + prologueTutorialStageName + ".tmx", TiledMap.class);
            game.setLastLoadedAlpha("tmx/" + prologueTutorialStageName + ".tmx");
            game.incrementLastLoadedCounter();
            game.getLastLoadedNameList().add("tmx/" + prologueTutorialStageName + ".tmx");
        } else if (gameType.equals(GameType.Training)) {
            game.manager.load("tmx/" + prologueTrainingStageName + ".tmx", TiledMap.class);
            game.manager.load("tmx/" + game.getMapToLoad() + ".tmx", TiledMap.class);
            game.setLastLoadedAlpha("tmx/" + prologueTrainingStageName + ".tmx");
            game.setLastLoadedBeta("tmx/" + game.getMapToLoad() + ".tmx");
            game.getLastLoadedNameList().add("tmx/" + prologueTrainingStageName + ".tmx");
            game.getLastLoadedNameList().add("tmx/" + game.getMapToLoad() + ".tmx");
            game.incrementLastLoadedCounter();
            game.incrementLastLoadedCounter();
        } else if (gameType.equals(GameType.Challenge)) {
            // User challenges load from challenges/, built-in ones from challengeMode/; any
            // exception while queuing returns to the challenge menu, yet startTearAnimation below
            // still runs.
            try {
                if (game.isUserChallenge()) {
                    game.manager.load("challenges/" + prologueChallengeStageName + ".tmx", TiledMap.class);
                    game.manager.load("challenges/" + game.getMapToLoad() + ".tmx", TiledMap.class);
                    game.setLastLoadedAlpha("challenges/" + prologueChallengeStageName + ".tmx");
                    game.setLastLoadedBeta("challenges/" + game.getMapToLoad() + ".tmx");
                    game.getLastLoadedNameList().add("challenges/" + prologueChallengeStageName + ".tmx");
                    game.getLastLoadedNameList().add("challenges/" + game.getMapToLoad() + ".tmx");
                    game.incrementLastLoadedCounter();
                    game.incrementLastLoadedCounter();
                } else {
                    System.out.println("alreadyIn?" + game.manager.isLoaded("challengeMode/" + game.getMapToLoad() + ".tmx"));
                    game.manager.load("challengeMode/" + prologueChallengeStageName + ".tmx", TiledMap.class);
                    game.manager.load("challengeMode/" + game.getMapToLoad() + ".tmx", TiledMap.class);
                    game.setLastLoadedAlpha("challengeMode/" + prologueChallengeStageName + ".tmx");
                    game.setLastLoadedBeta("challengeMode/" + game.getMapToLoad() + ".tmx");
                    game.getLastLoadedNameList().add("challengeMode/" + prologueChallengeStageName + ".tmx");
                    game.getLastLoadedNameList().add("challengeMode/" + game.getMapToLoad() + ".tmx");
                    game.incrementLastLoadedCounter();
                    game.incrementLastLoadedCounter();
                }
            } catch (Exception e) {
                e.printStackTrace();
                game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
            }
        } else {
            game.manager.load("tmx/" + prologueStageName + ".tmx", TiledMap.class);
            game.setLastLoadedAlpha("tmx/" + prologueStageName + ".tmx");
            game.getLastLoadedNameList().add("tmx/" + prologueStageName + ".tmx");
            game.incrementLastLoadedCounter();
        }

        // Runs after queuing and before the first render, so duration2 is set by the time render
        // compares against it.
        startTearAnimation();
    }

    /**
     * Recreates the inherited stage's viewport and recenters both cameras on the new size.
     * Clearing hasStartedFading lets render start the close fade again, or in fast lane build
     * another GameScreen, on the next frame past the gate. Sprite sizes and anchors from the
     * constructor stay as they were.
     */
    @Override
    public void resize(int width, int height) {
        stage.setViewport(new ScreenViewport());
        stage.getViewport().update(width, height, true);
        loadingStage.getViewport().update(width, height, true);
        hasStartedFading = false;
    }

    @Override
    public void render(float delta) {
        // Clears to the dark blue-grey backdrop.
        Gdx.gl.glClearColor(0.15294118f, 0.15294118f, 0.1882353f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Caps each step at 0.02 s so a long frame, such as one spent loading, does not jump
        // tweens and animations ahead; a 0.1 s hitch advances only 0.02 s, which also stretches
        // the 3 s minimum in wall time.
        if (delta > 0.02f) {
            delta = 0.02f;
        }

        // Advances every tween in the shared manager, including the tear and fade tweens and the
        // blink yoyo.
        game.getTweenManager().update(delta);

        totalTime += delta;

        // Outside fast lane: backdrop and panel, then the labels through their own stage, then
        // Flow's run frame with the blink frame drawn over it at the same bounds.
        if (!game.isFastLane()) {
            getBatch().begin();
            tvbg.draw(getBatch());
            loadingBg.draw(getBatch());

            getBatch().end();

            loadingStage.act(delta);
            loadingStage.draw();

            bobBlinkSpriteFrame.setRegion(bobBlinkSprite.getKeyFrame(totalTime, true));

            getBatch().begin();
            getBatch().draw(bobSprite.getKeyFrame(totalTime, true), flowPosition.x, flowPosition.y, flowSize, flowSize);
            bobBlinkSpriteFrame.setBounds(flowPosition.x, flowPosition.y, flowSize, flowSize);
            bobBlinkSpriteFrame.draw(getBatch());
            getBatch().end();
        }
        // Gate: each manager.update() call loads more and returns true once all queued assets are
        // in. Fast lane needs loading done and more than duration2 (0.25 s); otherwise loading
        // done and at least 3 s. In fast lane update() can run twice in one frame, once in each
        // half.
        if ((game.isFastLane() && game.manager.update() && totalTime > duration2) || (game.manager.update() && totalTime >= 3.0f)) {
            // First frame past the gate outside fast lane: records the start time and tweens the
            // bars back to 1 over 0.35 s.
            if (!hasStartedFading && !game.isFastLane()) {
                hasStartedFading = true;
                fadeStartTime = totalTime;
                startFadeAnimationSlow();
            }
            getBatch().begin();
            // Snaps both halves over the window and parks the gradient edges at the same end x
            // values the type-1 tear tweens target, so the closed state does not depend on tween
            // progress.
            lowerRect.setX(0);
            upperRect.setX(0);
            // The line is stretched across the full width only while the current screen is not yet
            // a GameScreen.
            if (!game.getScreen().getClass().equals(GameScreen.class)) {
                line.setSize(Gdx.graphics.getWidth(), line.getHeight());
                line.setX(0);
            }

            upperFadeRect.setX(-upperFadeRect.getWidth());
            lowerFadeRect.setX(lowerRect.getWidth());
            lowerRect.draw(getBatch());
            upperRect.draw(getBatch());
            line.draw(getBatch());
            getBatch().end();
            // Fast lane switches at once with no close fade; hasStartedFading stops a second
            // switch on later frames.
            if (game.isFastLane() && !hasStartedFading) {
                hasStartedFading = true;
                game.setScreen(new GameScreen(game, this, gameType));
            }
            // The switch waits for the 0.35 s fade started by startFadeAnimationSlow to finish, so
            // the bars are opaque before GameScreen takes over. didLoadGameScreen makes sure only
            // one GameScreen is created, because this branch runs every frame after the gate.
            if (!game.isFastLane() && totalTime >= fadeStartTime + 0.35f && !didLoadGameScreen) {
                didLoadGameScreen = true;
                game.setScreen(new GameScreen(game, this, gameType));
            }
        } else {
            // Standard alpha blending for the tear: the captured frame first, then the edges,
            // halves and line over it.
            Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
            Gdx.gl.glBlendFunc(Gdx.gl.GL_SRC_ALPHA, Gdx.gl.GL_ONE_MINUS_SRC_ALPHA);
            getBatch().begin();

            fadedBG.draw(getBatch());

            // Re-attaches each half to its sliding edge every frame, upper half to the right of
            // upperFadeRect and lower half to the left of lowerFadeRect, so the halves move with
            // the edge tweens. E.g. in a 1920 px window the lower edge is 576 px wide and starts
            // at -576, putting the lower half at -2496.
            upperRect.setPosition(upperFadeRect.getX() + upperFadeRect.getWidth(), upperRect.getY());
            lowerRect.setPosition(lowerFadeRect.getX() - lowerRect.getWidth(), lowerRect.getY());

            lowerFadeRect.draw(getBatch());
            upperFadeRect.draw(getBatch());
            lowerRect.draw(getBatch());
            upperRect.draw(getBatch());
            line.draw(getBatch());
            getBatch().end();
            Gdx.gl.glDisable(Gdx.gl.GL_BLEND);
        }
        // Starts in-game music only when none of the challenge, menu-start or in-game-start tracks
        // is playing and music isn't muted; checked every frame, so it starts again after
        // finishing while this screen renders.
        if (!game.getChallengeMusic().isPlaying() && !game.getMenuMusicStart().isPlaying() && !game.musicMuted && !game.getIngameMusicStart().isPlaying()) {
            game.getIngameMusicStart().play();
        }
    }

    /**
     * Sets duration2 and starts three parallel timelines on the shared tween manager.
     */
    private void startTearAnimation() {
        float duration;
        if (game.isFastLane()) {
            duration = 0.35f;
            duration2 = 0.25f;
        } else {
            duration = 0.35f;
            duration2 = 0.5f;
        }
        // Edges slide over duration2 to their end x values: upper to minus its own width, lower to
        // the lower half's width, which is the window width.
        Timeline.createParallel().push(Tween.to(upperFadeRect, 1, duration2).target(-upperFadeRect.getWidth()).ease(TweenEquations.easeNone)).push(Tween.to(lowerFadeRect, 1, duration2).target(lowerRect.getWidth()).ease(TweenEquations.easeNone)).start(game.getTweenManager());
        // Outside fast lane, after 0.1 s plus duration2 (0.6 s), type 0 of the captured frame is
        // set to 0 and that of the line and bars tweens to 0 over 0.35 s; startFadeAnimationSlow
        // later tweens the line and bars back to 1.
        if (!game.isFastLane()) {
            Timeline.createParallel().push(Tween.set(fadedBG, 0).target(0)).push(Tween.to(line, 0, duration).target(0)).push(Tween.to(lowerRect, 0, duration).target(0)).push(Tween.to(lowerFadeRect, 0, duration).target(0)).push(Tween.to(upperRect, 0, duration).target(0)).push(Tween.to(upperFadeRect, 0, duration).target(0)).delay(0.1f + duration2).start(game.getTweenManager());
        }
        // The line's types 5 and 1 tween to window width and 0 over a third of duration2, starting
        // at half of it: from 0.25 s to about 0.417 s normally, and from 0.125 s to about 0.208 s
        // in fast lane.
        Timeline.createParallel().push(Tween.to(line, 5, duration2 / 3.0f).target(Gdx.graphics.getWidth()).ease(TweenEquations.easeNone)).push(Tween.to(line, 1, duration2 / 3.0f).target(0).ease(TweenEquations.easeNone)).delay(duration2 / 2.0f).start(game.getTweenManager());
    }

    /**
     * Tweens type 0 of the line and the four bar sprites to 1 over 0.35 s, all at once. That
     * duration must stay equal to the 0.35 s render waits after fadeStartTime before switching, or
     * the switch comes before or after the bars finish.
     */
    private void startFadeAnimationSlow() {
        float duration = 0.35f;
        float delay = 1.25f;
        Timeline.createParallel().push(Tween.to(line, 0, duration).target(1)).push(Tween.to(lowerRect, 0, duration).target(1)).push(Tween.to(lowerFadeRect, 0, duration).target(1)).push(Tween.to(upperRect, 0, duration).target(1)).push(Tween.to(upperFadeRect, 0, duration).target(1)).start(game.getTweenManager());
    }

    /**
     * After this call fadedBG must not be drawn, since its texture is gone; dispose() frees
     * neither this texture nor the label stage.
     */
    public void disposeLoadingTexture() {
        fboTex.dispose();
        loadingStage.dispose();
    }

    /**
     * Stops the endless blink yoyo so it does not keep running in the shared manager after this
     * screen is replaced; the other tweens started here are not killed.
     */
    @Override
    public void hide() {
        game.getTweenManager().killTarget(bobBlinkSpriteFrame);
    }

    /**
     * Only the inherited cleanup runs; the captured texture and label stage are freed by
     * disposeLoadingTexture.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Accessors hand out the live bar sprites, so a caller that changes one changes what render
     * draws; a sprite passed to a setter is not moved by tweens already started on the old one.
     */
    public Sprite getUpperRect() {
        return upperRect;
    }

    public void setUpperRect(Sprite upperRect) {
        this.upperRect = upperRect;
    }

    public Sprite getLowerRect() {
        return lowerRect;
    }

    public void setLowerRect(Sprite lowerRect) {
        this.lowerRect = lowerRect;
    }

    public Sprite getLowerFadeRect() {
        return lowerFadeRect;
    }

    public void setLowerFadeRect(Sprite lowerFadeRect) {
        this.lowerFadeRect = lowerFadeRect;
    }

    public Sprite getUpperFadeRect() {
        return upperFadeRect;
    }

    public void setUpperFadeRect(Sprite upperFadeRect) {
        this.upperFadeRect = upperFadeRect;
    }

    public Sprite getLine() {
        return line;
    }

    public void setLine(Sprite line) {
        this.line = line;
    }

    /**
     * startTearAnimation rewrites duration2, so a value set before show() is overwritten.
     */
    public float getDuration2() {
        return duration2;
    }

    public void setDuration2(float duration2) {
        this.duration2 = duration2;
    }

    public Sprite getLine2() {
        return line2;
    }

    public void setLine2(Sprite line2) {
        this.line2 = line2;
    }
}
