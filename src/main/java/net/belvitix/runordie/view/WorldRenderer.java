package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.controller.MoveController.Cause;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Laser;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.model.Spherion;
import net.belvitix.runordie.model.TutorialTextProvider;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.model.World.GameState;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * Holds the cameras, tiled-map renderers, animations, sprites, particle pools and timers used to
 * draw a World together with its HUD, pause and game-over screens.
 * <p>
 * Draws the game world and its overlay UI. World cameras use a fixed width of CAMERA_WIDTH world
 * units, and their height follows the screen's aspect ratio.
 * <p>
 * Loads and holds the textures, sprites, animations and particle pools the world is drawn with.
 * Level objects look up textures and animations by name through the two maps.
 * <p>
 * Draws Doc and Mr Rumples from their state and state time, plus the bomb particle trail and the
 * speed and light effects. It also runs the ending camera pan, the bomb fade and the timed
 * tutorial dialogs.
 * <p>
 * Draws the world stages, effects, spherions and overlay text using one batch for the world and
 * one for text.
 * <p>
 * Draws world effects and the end-of-run screen. It owns the pooled particle lists and returns
 * each finished effect to its pool.
 * <p>
 * Draws the Flow character from its state each frame. Per-frame results are kept in fields and
 * reused between calls.
 * <p>
 * Draws the world and its timed effects. Every delayed step here is scheduled on the game's tween
 * manager, so effects only advance while that manager is updated.
 * <p>
 * The WorldRenderer class is responsible for rendering all the world objects in the game. It's the view
 */
public class WorldRenderer {

    /**
     * Public, static and not final, so every instance shares this value and any class can
     * overwrite it at run time.
     */
    public static float CAMERA_WIDTH = 30;
    /**
     * No initializer, so this reads 0 until something assigns it.
     *
     * Static, so every reader sees the value from the most recent setSize call. It stays 0 until
     * setSize first runs.
     */
    public static float CAMERA_HEIGHT; // NEEDS TO BE CHANGED WITH EVERY RESIZE!
    /**
     * Compile-time constant, so its value is copied into every class that uses it; change it only
     * with those classes rebuilt. The same holds for the next line.
     */
    public static final String DIALOG_FLOW = "DIAF";
    public static final String DIALOG_MRRUMPLES = "DIAPET";


    private static final String BLOCKUPDOWNNAME = "BlockUpDownANI";

   /**
    * Each frame duration is seconds per frame for a libGDX Animation. For example, 0.1f gives 10
    * frames per second, and 0.025f on docGlassesFrameDuration gives 40.
    */
   private final float docIdleBreathFrameDuration = 0.1f;
   private final float docThumbsFrameDuration = 0.1f;
   private final float docThumbsIdleFrameDuration = 0.1f;
   private final float docChinrubFrameDuration = 0.1f;
   private final float docTypingFrameDuration = 0.1f;
   private final float docGlassesFrameDuration = 0.025f;
   private final float docCoatFrameDuration = 0.1f;
   
   private final float flowSleepIntroFrameDuration = 0.12f;
   private final float flowSleepLoopFrameDuration = 0.12f;
   private final float flowSleepExtroFrameDuration = 0.12f;
   private final float flowHuffingFrameDuration = 0.12f;
   private final float flowIdleFrameDuration = 0.12f;
   
   private final float mrRumplesIdleFrameDuration = 0.1f;
   private final float mrRumplesIdleEarFrameDuration = 0.1f;  
   /**
    * At 0.02f the treadmill runs at 50 frames per second.
    */
   private final float treadmillFrameDuration = 0.02f;
   private final float mrRumplesJumpFrameDuration = 0.08f;
   /**
    * At 0.018f the run cycle plays about 55.6 frames per second, the fastest rate in this class.
    */
   private final float mrRumplesRunFrameDuration = 0.018f;
   
   private final float walkingFrameDuration = 0.05f;
   private final float runningFrameDuration = 0.07f;
   private final float rollingFrameDuration = 0.1f;
   private final float stompRollingFrameDuration = 0.1f;
   private final float fallLoopingFrameDuration = 0.1f;
   private final float stompingFrameDuration = 0.1f;
   private final float jumpingFrameDuration = 0.12f;
   private final float dashingP1FrameDuration = 0.08f;
   private final float dashingP2FrameDuration = 0.12f;
   private final float fallingFrameDuration = 0.12f;
   /**
    * The slide and slide-blink animations share this duration. With 4 frames each, a cycle lasts
    * 0.4 s.
    */
   private float slidingFrameDuration = 0.1f;
   
   private final float rocketJumpFrameDuration = 0.12f;
   private final float rocketFallFrameDuration = 0.115f;
   private final float ionP1FrameDuration = 0.1f;
   private final float ionP2FrameDuration = 0.1f;
   private final float dieFrameDuration = 0.09f;
   
   /**
    * 0.047f plays the effect at roughly 21 frames per second.
    */
   private final float empEffectFrameDuration = 0.047f;
   /**
    * State times start at 0, so each effect begins on its first frame. They must be reset to 0 to
    * replay an effect from the start.
    */
   private float empEffectAnimationStateTime = 0f;
   // state time for some animations
   private float dashEffectAnimationStateTime = 0f;
   private float stompToGroundEffectAnimationStateTime = 0f;
   private float rocketJumpEffectAnimationStateTime = 0f;
   private float ionCannonEffectAnimationStateTime = 0f;
   private float stomp1EffectAnimationStateTime = 0f;
   private float stomp2EffectAnimationStateTime = 0f;
   
   private final float spherionExtensionFrameDuration = 0.12f;
   private final float spherionBodyIdleFrameDuration = 0.2f;
   private final float spherionDestroyFrameDuration = 0.1f;
   private final float spherionBodyRedGlowFrameDuration = 0.1f;
   
   private final float arrowBlockAniDuration = 0.2f;
   private final float cameraAniDuration = 0.2f;
   private final float intelAniDuration = 0.06f;
   private final float laserionFrameDuration = 0.11f;
    /*
    * Kapselt alle Informationen und Daten der wichtigsten Objekte (f√ºr Rendering).
    */
    // RENDERING STUFF
    /**
     * Final fields without an initializer, here and below, must be assigned exactly once in every
     * constructor, or the class will not compile.
     */
    private final World world;
    private final OrthographicCamera camAlpha;
    private final OrthographicCamera camBeta;

    private final OrthographicCamera camBob;
    /**
     * new int[1] holds {0}, so this selects layer 0. Each array below names the tiled-map layer
     * indices drawn in one pass.
     */
    private final int[] layersBehind = new int[1];
    private final int[] layersInterior = { World.LAYER_INTERIOR };
    private final int[]layersBetween = { World.LAYER_BLOCKS };
    private final int[] layersInFront = { World.LAYER_FG };
    private final int[] layersXRay = { World.LAYER_XR };
    //Scene2D
    private Stage pauseStage;
    private Stage gameOverStage;
    private final OrthogonalTiledMapRenderer stageRendererAlpha;
    private final OrthogonalTiledMapRenderer stageRendererBeta;
    private final OrthographicCamera gameOverCam;
    private final OrthographicCamera bgCam;
    /**
     * Built during field initialization, so a WorldRenderer can only be constructed where a GL
     * context exists. It is Disposable and needs dispose() when the renderer is discarded.
     */
    private final ShapeRenderer gameOverRenderer = new ShapeRenderer();
    /**
     * Starts at zero. The setter may overwrite it with any value, and nothing here advances it.
     */
    private float timeSinceGameOver = 0.0f;
    private float totalTimeSinceGameOver = 0.0f;
    private final SpriteBatch gameOverTextBatch;
    //Bob stuff
    private TextureRegion flowFrame;
    private TextureRegion docFrame;
    private TextureRegion mrRumplesFrame;
    /**
     * A no-argument Sprite has no texture or bounds, so a region must be set on it before it is
     * drawn. The same applies to blue1 through blueRun5.
     */
    private final Sprite bobBlinkFrame = new Sprite();
    private TextureRegion bobJump1Frame;
    private TextureRegion bobFall1Frame;
    private TextureRegion bobJumpRight;
    private TextureRegion bobFallRight;
    private TextureRegion bobSlide;
    private TextureRegion bobSlideBlink;
    private TextureRegion bobStomp;
    private TextureRegion bobStompBlink;
    private TextureRegion bobShield;
    private TextureRegion bobDying;
    private TextureRegion coinTextureRegion;
    // Trails
    private Sprite blue1 = new Sprite();
    private Sprite blue2 = new Sprite();
    private Sprite blue3 = new Sprite();
    private Sprite blue4 = new Sprite();
    private Sprite blue5 = new Sprite();
    // Run trails
    private Sprite blueRun1 = new Sprite();
    private Sprite blueRun2 = new Sprite();
    private Sprite blueRun3 = new Sprite();
    private Sprite blueRun4 = new Sprite();
    private Sprite blueRun5 = new Sprite();
    private boolean calledSpeed1 = false;
    private boolean calledSpeed2 = false;
    private boolean calledSpeed3 = false;
    private boolean calledSpeed4 = false;
    private boolean calledSpeed5 = false;
    private boolean drewSpeed1 = false;
    private boolean drewSpeed2 = false;
    private boolean drewSpeed3 = false;
    private boolean drewSpeed4 = false;
    private boolean drewSpeed5 = false;
    // powerUpTextOne, powerUpTextTwo: The two sprites, we check here, which sprite we need
    // powerUpBarOne, powerUpBarTwo: depending on which power up we have, the color of the bar differs
    //power up ui stuff
    // power up visuals
    // powerUpTextOne: the top
    // powerUpTextTwo: the bottom
    //PowerUp loading bars
    /**
     * An initializer binds only to its own declarator, so just powerUpBarOne and powerUpBarTwo get
     * new Sprites. The other four start as null.
     *
     * These start as empty sprites, unlike the other sprites here, so their getters return
     * non-null before any setter runs.
     */
    private Sprite powerUpTextOne, powerUpUi, powerUpTextTwo, powerUpUiTwo, powerUpBarOne = new Sprite(), powerUpBarTwo = new Sprite();
    private Vector2 powerUpPosition, powerUpSize;
    // power up UI
    private Vector2 scissorOnePositionX, scissorTwoPositionX;
    /**
     * All of these ints start at 0 until assigned.
     */
    private int scissorOnePositionY, scissorTwoPositionY, scissorHeight, scissorOneEndPositionX, scissorTwoEndPositionX, scissorOneStartPositionX,
            scissorTwoStartPositionX;
    private Vector2 scissorOneWidth, scissorTwoWidth;
    // selectedItem: For mouse over
    private Image mainMenu, retry, pause, play, selectedItem;
    private Sprite gameOverSprite;

    // powerup ui stuff
    private boolean fadeInBlueBarTop = false;
    private Vector2 fadeInBlueBarTopAlpha = new Vector2();
    private boolean fadeInBlueBarBottom = false;
    private Vector2 fadeInBlueBarBottomAlpha = new Vector2();
    // PowerUp UI Objects
    // stompTextSpriteTop: the top
    // stompTextSpriteBottom: the bottom
    private Sprite powerUpUiSpriteBottom, powerUpUiSprite, powerUpLoadingSpriteWord, blueBarSpriteTop, redBarSpriteTop, greyBarSpriteTop, blueBarSpriteBottom, redBarSpriteBottom, greyBarSpriteBottom,
    rocketJumpTextSpriteTop, dashTextSpriteTop, stompTextSpriteTop, ionTextSpriteTop,
    rocketJumpTextSpriteBottom, dashTextSpriteBottom, stompTextSpriteBottom, ionTextSpriteBottom;
    private Animation<TextureRegion> powerUpTextOneAni, powerUpTextOneAniOld, powerUpTextTwoAni, powerUpTextTwoAniOld;
    // draw ui at alpha
    /**
     * MutableFloat holds a float that a tween can animate in place; both alphas start fully opaque
     * at 1.
     */
    private MutableFloat powerUpTextOneAlpha = new MutableFloat(1f), powerUpTextTwoAlpha = new MutableFloat(1f);
    private Vector2 powerUpTextSize, powerUpTextPositionTop, powerUpTextPositionBottom;

    // distance ui stuff
    private Sprite hudUL, hudUR, hudDL, hudDR;
    private MutableFloat enFinUIAlpha = new MutableFloat(1f);
    //distance UI
    private Sprite distanceLeft, distanceMiddle, distanceRight, intelUI;
    private Vector2 distanceLeftSize, distanceSizeMultiplier;
    /**
     * First threshold for growing the distance display, 1000 until changed.
     *
     * This is the distance at which the distance bar next grows. It is multiplied by 10 after each
     * growth.
     */
    private int nextDistanceGrowAt = 1000;
    private Animation<TextureRegion> distanceBombIndicator;
    private float distanceBombIndicatorTime = 0f;
    private float tmpAnimationTimer = 0f;
    private boolean powerUpUiTransitionOneActive = false;
    private boolean powerUpUiTransitionTwoActive = false;
    private boolean powerUpUiTransitionOneFinished = false;
    private boolean powerUpUiTransitionTwoFinished = false;


    // arrows
    private Sprite arrowLeftSide, arrowRightSide;
    /**
     * Starts at 0 with arrowAlphaUp true, so the first change raises it.
     */
    private float arrowAlpha;
    private boolean arrowAlphaUp = true;

    /**
     * Hashtable throws NullPointerException on a null key or value, so every texture or animation
     * put here must be non-null.
     *
     * Keyed by region name. Hashtable rejects null keys and values, so a region missing from the
     * atlas fails on insert.
     */
    private final Hashtable<String, TextureRegion> objectTextures = new Hashtable<>();
    private final Hashtable<String, Animation<TextureRegion>> objectAnimations = new Hashtable<>();
    private final Hashtable<String, Animation<TextureRegion>> spherionAnimations = new Hashtable<>();
    private Animation<TextureRegion> blackLampPostFlickerAnimation;
    private Animation<TextureRegion> blueLampPostFlickerAnimation;
    private Animation<TextureRegion> lampPostToDAnimation;
    private Animation<TextureRegion> arrowsUpAnimation;
    private Animation<TextureRegion> laserGateAnimation;

    // BlockAnimations
    private Animation<TextureRegion> blockUpLeftAnimation;
    private Animation<TextureRegion> blockUpAnimation;
    private Animation<TextureRegion> blockUpRightAnimation;
    private Animation<TextureRegion> blockRightAnimation;
    private Animation<TextureRegion> blockDownRightAnimation;
    private Animation<TextureRegion> blockDownAnimation;
    private Animation<TextureRegion> blockDownLeftAnimation;
    private Animation<TextureRegion> blockLeftAnimation;
    private Animation<TextureRegion> blockUpDownAnimation;
    private Animation<TextureRegion> blockLeftRightAnimation;
    private Animation<TextureRegion> blockUpLeftDownRightAnimation;
    private Animation<TextureRegion> blockUpRightDownLeftAnimation;
    private Animation<TextureRegion> wallLeft;
    private Animation<TextureRegion> wallRight;
    private Animation<TextureRegion> wallUp;
    private Animation<TextureRegion> wallDown;

    //Bob Animations
    private Animation<TextureRegion> bobWalkAnimation;
    private Animation<TextureRegion> bobWalkBlinkAnimation;
    private Animation<TextureRegion> bobRunAnimation;
    private Animation<TextureRegion> bobRunBlinkAnimation;
    private Animation<TextureRegion> bobJumpAnimation;
    private Animation<TextureRegion> bobJumpBlinkAnimation;
    private Animation<TextureRegion> bobFallAnimation;
    private Animation<TextureRegion> bobFallBlinkAnimation;
    private Animation<TextureRegion> bobSlideAnimation;
    private Animation<TextureRegion> bobSlideBlinkAnimation;
    private Animation<TextureRegion> bobIonP1Animation;
    private Animation<TextureRegion> bobIonP1BlinkAnimation;
    private Animation<TextureRegion> bobIonP2Animation;
    private Animation<TextureRegion> bobIonP2BlinkAnimation;
    private Animation<TextureRegion> bobDashP1Animation;
    private Animation<TextureRegion> bobDashP1BlinkAnimation;
    private Animation<TextureRegion> bobDashP2Animation;
    private Animation<TextureRegion> bobDashP2BlinkAnimation;
    private Animation<TextureRegion> bobRollAnimation;
    private Animation<TextureRegion> bobRollBlinkAnimation;
    private Animation<TextureRegion> bobRocketJumpAnimation;
    private Animation<TextureRegion> bobRocketJumpBlinkAnimation;
    private Animation<TextureRegion> bobRocketFallAnimation;
    private Animation<TextureRegion> bobRocketFallBlinkAnimation;
    private Animation<TextureRegion> bobStompRollAnimation;

    //Bob effects
    private Animation<TextureRegion> flowDieAnimation;
    // Sprite animations
    // Animations
    private Animation<TextureRegion> rocketJumpEffectAnimation;
    private Animation<TextureRegion> stompToGroundEffectAnimation;
    private Animation<TextureRegion> dashEffectAnimation;
    private Animation<TextureRegion> ionCannonEffectAnimation;
    private Animation<TextureRegion> stompStartEffectAnimation;
    private Animation<TextureRegion> stomp2EffectAnimation;
    private Animation<TextureRegion> destroyTileAnimation;
    private Animation<TextureRegion> explosionWallAnimation;
    // is stomp currently coming down
    public boolean stompActive = false;

    private Image intelUpMessage;
    private Label checkpointMessage;
    private boolean speedUpMessageShown = false;
    private boolean safezoneMessageShown = false;
    private boolean intelUpMessageShown = false;
    private Label achievementMessagePartOne;
    private Label achievementMessagePartTwo;
    private Label achievementTextMessagePartOne;
    private Label achievementTextMessagePartTwo;
    private boolean achievementMessageShown = false;
    private int numberOfQueuedAchievementMessages = 0;
    private TutorialTextProvider tutTxtProvider;
    private DecimalFormat dfDistance;
    private DecimalFormat dfSpeed;
    /**
     * PooledEffect instances belong to a ParticleEffectPool. Calling free() on one returns it to
     * its pool, so a freed effect must also leave these arrays or it can be drawn twice.
     */
    private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
    private Array<ParticleEffectPool.PooledEffect> lightEffects = new Array<ParticleEffectPool.PooledEffect>();
    /**
     * Stored as (1, 0); a Vector2 lets both values be kept in one object.
     */
    private Vector2 speedEffectAlpha = new Vector2(1f,0f);
    // Particle effects
    private ParticleEffectPool speedEffectPool;
    private ParticleEffectPool glassEffectPool;
    private ParticleEffectPool stomp1EffectPool;
    private ParticleEffectPool rainEffectPool;
    private ParticleEffectPool snowEffectPool;

    // Effect stuff.
    private int numberOfEffectAnimationsOccuring = 0;
    private final Array<EffectAnimation> effectAnimations = new Array<>();
    private final Array<ParticleEffectPool.PooledEffect> particleEffects = new Array<>();
    private final Array<ParticleEffectPool.PooledEffect> weatherEffects = new Array<>();

    // Sprite batches
    private SpriteBatch spriteBatch;
    private SpriteBatch textBatch;
    private boolean debug = false;
    /**
     * This must hold the screen width before loadTextures runs. Every dialogue size below is a
     * fraction of it, so a value of 0 makes the box, spacer and text length all 0.
     */
    private int width;
    private int height;
    private float ppuX;
    private float ppuY;
    // Backgrounds
    private ParallaxBackground rbg;

    // reference to the game
    //Others
    private final RunOrDieGame game;
    // reference to the controller so it can be passed to rbg
    private MoveController controller;

    private float xRayAlpha = 1f;
    // conditions to decide when to draw effects
    private boolean showIonCannon = false;

    private boolean showStompToGroundEffectAnimation = false;
    private boolean showStomp1EffectAnimation = false;
    private boolean showStomp2EffectAnimation = false;
    private boolean showDashEffectAnimation = false;
    private boolean showRocketJumpEffectAnimation = false;
    // Cached effect positions and sizes
    private final Vector2 rocketJumpEffectAnimationPosition = new Vector2();
    private final Vector2 rocketJumpEffectAnimationSize = new Vector2();
    private final Vector2 dashEffectAnimationPosition = new Vector2();
    private final Vector2 dashEffectAnimationSize = new Vector2();
    private final Vector2 stompToGroundEffectAnimationPosition = new Vector2();
    private final Vector2 stompToGroundEffectAnimationSize = new Vector2();
    private final Vector2 stomp1EffectAnimationPosition = new Vector2();
    private final Vector2 stomp1EffectAnimationSize = new Vector2();
    private final Vector2 stomp2EffectAnimationPosition = new Vector2();
    private final Vector2 stomp2EffectAnimationSize = new Vector2();

    private Label.LabelStyle achievementStyle;

    private float timeDelta;
    private float timeTotal;
    private boolean isIngame;
    private final ArrayList<RectangleMapObject> objectsToRemove = new ArrayList<>();
    private final ArrayList<RectangleMapObject> collisionObjectsToRemove = new ArrayList<>();
    private float tmpAlpha;
    private float tmpAlpha2;
    private float tmpAlphaText;
    private float tmpTextPositionX;
    private float tmpTextPositionY;
    private int runDistance;
    private String tmpText;

    private String speedText;

    private String distanceText;
    private boolean blinking;
    private Flow.State flowState;
    // reference to flow
    private Flow flow;
    private final StringBuilder hudTextBuilder;
    private final StringBuilder tutTextBuilder;
    private final StringBuilder markUpTextBuilder;
    private float timeSinceTutMsgStarted = 0f;
    private boolean showTutMsg = false;
    private ParticleEffectPool box1EffectPool;
    private float currentStateTime;
    /**
     * Starts at the origin until an ion position is recorded.
     */
    private final Vector2 lastIonPos = new Vector2(0f,0f);
    private String tmpObjectName;
    private TextureRegion objectFrame;
    private String tmpString = new String();
    private boolean inCheckpoint;
    private float todIndex;
    private TextureAtlas.AtlasRegion objectDoor1;
    private Sprite fadeInSprite;
    private Rectangle tmp;
    private TextureAtlas.AtlasRegion objectBlock1;
    private ArrayList<Spherion.Extension> tmpExtensions;
    private ArrayList<Spherion.Extension> tmpSecondExtensions;
    private Animation<TextureRegion> edgeUpLeft;
    private Animation<TextureRegion> edgeUpLeftIdle;
    private Animation<TextureRegion> edgeUpRight;
    private Animation<TextureRegion> edgeUpRightIdle;
    private Animation<TextureRegion> edgeDownLeftIdle;
    private Animation<TextureRegion> edgeDownLeft;
    private Animation<TextureRegion> edgeDownRightIdle;
    private Animation<TextureRegion> edgeDownRight;
    private Animation<TextureRegion> spherionBodyIdle;
    // frame buffer object for drawing the background
    private boolean m_fboEnabled = true;
    /**
     * Stays null until a frame buffer is created, even though m_fboEnabled starts true, so check
     * it before use. A FrameBuffer is Disposable.
     */
    private FrameBuffer m_fbo = null;
    private TextureRegion m_fboRegion = null;
    private Animation<TextureRegion> spherionBodyIdleRed;
    private Matrix4 tmpMatrix;
    private Matrix4 tmpMatrixTwo;
    private Animation<TextureRegion> spherionDestroyAnimation;
    private Animation<TextureRegion> spherionBodyIdleRedGlow;
    private Animation<TextureRegion> spherionWallGlowLeft;
    private Animation<TextureRegion> spherionWallGlowUp;
    private Animation<TextureRegion> spherionWallGlowRight;
    private Animation<TextureRegion> bobStompAnimation;
    private Animation<TextureRegion> bobStompBlinkAnimation;
    private Animation<TextureRegion> bobFallLoopAnimation;
    private Animation<TextureRegion> bobFallLoopBlinkAnimation;
    private float blinkMultiplier;
    private float distanceBombIndicatorWidth;
    private int tmpSoundId;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInFlowTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInMoriTop;
    //transition powerup
    private boolean kickOldPowerUpsOut = false;
    private Animation<TextureRegion> powerUpUiSpriteLoadingNewInTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInNewTop;
    private Animation<TextureRegion> powerUpUiSpriteLoadingNewOutTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionOutNewTop;
    private Sprite powerUpUiLoadingSpriteTop;
    // Helper variables to know which skills we get next and display the correct sprite every time
    private boolean loadingBarIn;
    private float loadingBarTime = 6f;
    private boolean loadingBar;
    private boolean newSkillsIn;
    private boolean transitionAccomplished;
    /**
     * Seconds the old power-up strip takes to slide shut and fade out. The same value is added
     * into the durations that setNewPowerUps returns.
     */
    private float preKickOutTime = 2.5f;
    // If kickOldSkillsOut they first come out, then new ones come in at powerUpTextSpriteOne and powerUpTextSpriteTwo
    private Animation<TextureRegion> loadingSpriteCompleteTop;
    private Animation<TextureRegion> dashTransitionTop;
    private Animation<TextureRegion> dashTransitionBottom;
    private Animation<TextureRegion> ionTransitionTop;
    private Animation<TextureRegion> ionTransitionBottom;
    private Animation<TextureRegion> leapTransitionTop;
    private Animation<TextureRegion> leapTransitionBottom;
    private Animation<TextureRegion> diveTransitionBottom;
    private Animation<TextureRegion> diveTransitionTop;
    /**
     * Shared scratch value, overwritten by the alpha update and the cooldown setup.
     */
    private float tmpFloat;
    private int randomStageTest;
    // ----- movement tracer stuff -----
    private float tracerTime = 0f;
    private boolean tracing = false;
    private boolean runTracing = false;
    /**
     * RGBA with alpha 0.6.
     */
    private Color traceColor = new Color(0.5f,0.5f,1f,0.6f);
    /**
     * The Color copy constructor makes an independent copy, so changing tmpTraceColor leaves
     * traceColor untouched.
     */
    private Color tmpTraceColor = new Color(traceColor);
    private float time1, time2, time3, time4, time5;
    private float traceStayTime;
    private float speedTraceTime = 0f; // needed to display 5 blue sprites
    /**
     * With five trace sprites, one new frame per 0.06f means 5 × 0.06 = 0.3 to show all of them.
     */
    private float speedTraceFrameTime = 0.06f; // how long to show next frame
    /**
     * 0.18 equals three frame steps of 0.06.
     */
    private float speedTraceStayTime = 0.18f; // how long to stay behind player
    /**
     * Horizontal speed limit; startTracer does nothing at or above it.
     */
    private float traceVelocity = 10.1f;
    private float traceFadeOutTime = 2f;
    protected boolean traceFadeOutFinished;
    private int tmpY;
    private float pauseDelta;
    private int tmpX;
    //transition distance ui
    private Animation<TextureRegion> distanceUITransitionIn;
    private boolean loadingDistanceUI;
    private boolean distanceUILoaded;
    // distance replacement alpha
    /**
     * These tweenable alphas start at 0, fully transparent, until animated up.
     */
    private MutableFloat distanceAlpha = new MutableFloat(0f);
    private MutableFloat distanceUIAlpha = new MutableFloat(0f);
    // Alpha for the UI
    private MutableFloat powerUpUIAlpha = new MutableFloat(0f);
    /**
     * Kept as a MutableFloat so the tween engine can animate it in place. Replacing the instance
     * would detach any tween that is still running.
     */
    private MutableFloat powerUpTextAlpha = new MutableFloat(0f);
    private MutableFloat loadingTextAlpha = new MutableFloat(0f);

    private MutableFloat enFinBombAlpha = new MutableFloat(0f);
    private MutableFloat enFinBombBlinkAlpha = new MutableFloat(0f);
    private float loadingDistanceUITimer;
    private boolean drawCountDown = false;
    private Animation<TextureRegion> laserionLeft;
    private Animation<TextureRegion> laserionRight;
    private Animation<TextureRegion> laserionTop;
    private Animation<TextureRegion> laserionBottom;
    private Animation<TextureRegion> laserionBeamVert;
    private Animation<TextureRegion> laserionBeamHori;
    private Animation<TextureRegion> empTransitionTop;
    private Sprite empTextSpriteTop;
    private Sprite empTextSpriteBottom;
    private float newCamPosXAlpha;
    private float newCamPosXBeta;

	private float newCamPosXBob;
	private float newDelta;
	private MenuScreen.GameType gameType;
	private String tmpTutFullText;
	private float timeForTutTextToAppear;
	private boolean writingTut = false;
	private int lastLetterNumber;
	private float timeForTutLetterToAppear;
	private Sprite tutTextBackground;
	private NinePatchDrawable tutTextBackgroundDrawable;
	private int numberOfMessages = 0;
	private ArrayList<Tween> tutTweens = new ArrayList<Tween>(); // Tutorial tweens get stored here for later cleanup
	private TweenManager tweenManagerForTexts;
	private float diaSpacer;
	/**
	 * Draw size in world units. It is reset to 3 × 3 at the start of every drawFlow call.
	 */
	private Vector2 currentSize = new Vector2(3f, 3f);
	private BitmapFont achievementFont;
	private Vector2 safeZoneFlashFloat = new Vector2(1,0);
	//GAMEOVER
	private Image submitScoreGameOverImage;
	private Image quitGameGameOverImage;
	private Image mainMenuGameOverImage;
	private Image retryGameOverImage;
	private Image continueGameOverImage;
	private boolean gameOverFirst = true;
	private Image startGameImage;
	private Sprite fadeInLogo;
	private Sprite fadeInFlow;
	private boolean fadingIn = true;
	//danger warning
	private Sprite dangerWarningBG;
	private Sprite warningSign;
	private Sprite dangerSign;
	private Vector2 dangerWarningPosition;
	private float dangerWarningAlpha = 1;
	private boolean dangerWarningAlphaUp = false;
	private boolean tutorialPowerUpsShown = false;
	private float tutTextLength;
	private Vector2 tutTextPosition;
	private Vector2 tutDocTextPosition;
	private BitmapFont fontForDia;
	//Misc
	private boolean showTutFinished = false;
	private Animation<TextureRegion> arrowsDownAnimation;
	private float tmpTextCurrentHSPositionX;
	private float tmpTextCurrentHSPositionY;
	private String tmpTextCurrentHS;
	private ParticleEffectPool bombEffectPool;
	private ParticleEffectPool.PooledEffect bobBombEffect;
	private Vector2 bobBombEffectPosition;
	private Vector2 bobBombEffectRealPosition;
	private Vector2 bobBombEffectPositionOffset = new Vector2();
	private int tmpI;
	private Animation<TextureRegion> docPortraitLoop;
	private Animation<TextureRegion> docPortraitEnd;
	private Animation<TextureRegion> flowPortraitLoop;
	private Animation<TextureRegion> flowPortraitEnd;
	private Animation<TextureRegion> dialogPortraitLoop;
	private Animation<TextureRegion> dialogPortraitEnd;
	private Vector2 dialogFrameSize;
	private Animation<TextureRegion> empEffectAnimation;
	private Animation<TextureRegion> empDwEffectAnimation;
	private Animation<TextureRegion> cameraAnimation;
	private String markUpString;
	private int markUpNumber;
	private String dialogCharName = "Doc";
	private Animation<TextureRegion> challengePickupAnimation;
	private Sprite gameModeSprite;
	//for loading bar new positions new shit
	private Vector2 powerUpSizeHalf;
	private Vector2 powerUpPositionDL;
	private Vector2 powerUpPositionDR; //bottom right and etc for UI calculation
	private Vector2 powerUpPositionUL;
	private Vector2 powerUpPositionUR;
	private Animation<TextureRegion> staticNoise;
	private Animation<TextureRegion> glassShatterAnimation;
	private Sprite yourDistanceSprite;
	private Sprite dividerSprite;
	private int uiSpacer;
	private int collectedIntelShown = 0;
	private boolean didUpdateIntelUI = false;
	private Label.LabelStyle intelUpStyle;
	private float intelAlpha = 0.6f;
	private Sprite powerUpLoadingSpriteWordLOWVRAM;
	private boolean firstTimeLB = true;
	//old power up texts for low vram
	private Sprite powerUpTextOneOld, powerUpTextTwoOld;
	private Animation<TextureRegion> intelAnimation;
	private float bobHeightInNormal;
	private int collectedIntel;
	private Sprite starUILeftSprite;
	private Sprite starUIRightSprite;
	private Sprite star1Sprite;
	private Sprite star2Sprite;
	private Sprite star3Sprite;
	private TextureAtlas.AtlasRegion starTextureRegion;
	private TextureAtlas.AtlasRegion noStarTextureRegion;
	private float intelTimer = 0;
	//challenge ui
	private Color intelUIColor = new Color(1, 1, 1, 1);
	private boolean allIntelCollected = false;
	private TextureRegion ncdRodTR;
	private Vector2 ncdRodSize;
	private TextureRegion ncdRodBorderTR;
	private Vector2 ncdRodBorderSize;
	private Vector2 ncdRodPosition;
	private Vector2 ncdRodBorderPosition;
	private MutableFloat ncdRodX;
	private MutableFloat ncdRodBorderX;
	private MutableFloat stripesAlpha;

	private MutableFloat camMapX = new MutableFloat(0);
	private MutableFloat camMapY = new MutableFloat(0);
	private MutableFloat camFlowX = new MutableFloat(0);
	private MutableFloat camFlowY = new MutableFloat(0);

	//new style countdown
	/**
	 * This is true while the ready and go countdown should be drawn. startNewCountdown sets it and
	 * its final callback clears it.
	 */
	private boolean drawNewCountdown;
	private Sprite readyOne;
	private Sprite readyTwo;
	private Sprite readyFinal;
	private Sprite goStay;
	private Sprite goGo;
	private Timeline a;
	private Timeline c;
	private Timeline b;
	private Timeline d;
	private Animation<TextureRegion> petPortraitLoop;
	private Animation<TextureRegion> petPortraitEnd;
	/**
	 * Counts time-of-day changes for the achievement check and is never reset here.
	 */
	private int changeCounter = 0;
	private int soundCounter;
	
	private boolean firstTimeEndFin = true;
	private boolean camGettingCentered = false;
	
	// End-Boss
	private Doc doc;
	private MrRumples mrRumples;
	private int enFinDiaCount;
	private float enFinDiaTimer;
	private boolean enFinDiaActivated;
	private float enFinLastDiaTime;
	//UI fade out for EnFin
	private boolean fadingUIOutForEnFin = false;
	// End-Boss ROPE
	private TextureAtlas.AtlasRegion objectRopeClamp;
	// End-Boss ANIMATIONS
	private Animation<TextureRegion> docIdleBreathAnimation, docGlassesAnimation, mrRIdleAnimation, mrRIdleEarAnimation, treadmillAnimation;
	private Sprite docsLab;
	private float treadMillTime = 0;
	/**
	 * Latch for the stop sequence. Nothing in this class clears it, so the end sequence fires at
	 * most once per renderer. After it is set, flowFrame is no longer assigned in RUNNING, so the
	 * body stays on the frame that triggered it.
	 */
	private boolean enFinBobEndFrameReached = false; // check if he hits the last frame
	//dangerSignSound
	private float dwSoundTimer = 1;
	private Animation<TextureRegion> mrRRunAnimation, docCoatAnimation;
	private boolean mrRidleFirst;
	private float mrRIdleEarChance;
	private Random rndGen = new Random();
	private Animation<TextureRegion> mrRJumpAnimation;
	private Animation<TextureRegion> docThumbsAnimation, docChinrubAnimation, docThumbsIdleAnimation, docTypingAnimation, flowIdleAnimation, flowHuffingAnimation;
	private Animation<TextureRegion> flowSleepLoopAnimation;
	private Animation<TextureRegion> flowSleepIntroAnimation;
	private Animation<TextureRegion> flowSleepExtroAnimation;
	
	//Safezone push letters
	private Sprite szS, szA, szF, szE1, szZ, szO, szN, szE2, safezoneFull;
	private float szPushAmount;
	private float szLetterDuration; //how long the push movement will look
	private boolean showNewSafezone;
	private float newSafezoneTimer;
	private float safezoneTimeTotal; //total time for push out animation
	private Sprite safezoneFullFront;
	private float fullszWidth;
	
	//Speed up push letters, same approach as the safezone letters above
	private Sprite suS, suE1, suP1, suE2, suU, suD;
	private Vector2 suStartPos;
	private Sprite suP2;
	private float suLetterHeight;
	private boolean showNewSpeedUp = false;
	private float suLetterDuration;
	private float newSpeedUpTimer;
	private float newSpeedUpTimeTotal;
	private int suBaseSpeed;
	private float newSpeedUpAlpha;
	
	//Checkpoint lab objects
	private Sprite labPC;
	private Animation<TextureRegion> labMachinesAnimation;
	private float labMachinesFrameDuration = 0.1f;
	//Lab
	private Sprite labLight;
	private float llTime = 0;
	private ParticleEffectPool lightEffectPool;
	/**
	 * Cleared only by the callback in turnOffTheLight, after the fade ends.
	 */
	private boolean stillDrawLight;
	/**
	 * Stays true until turnOffTheLight runs for the first time.
	 */
	private boolean firstTimeAfterLight = true; //helper for particleEffectPool
	private TextureAtlas.AtlasRegion endingGate;
	private TextureAtlas.AtlasRegion endingGateTop;
	private boolean labStuffOn = false; // helper which is true when we draw machines in the lab and false when we dont
	private float flowSpriteXOffset;
	/**
	 * Amount the body and overlay are shifted left while falling. Rising uses half of it.
	 */
	private float fallXOffset = 0.25f;
	private Stage theButtonStage;
	/**
	 * Gates the font fitting and listener registration, which must happen only once.
	 */
	private boolean calledSetupUIOnce = false; //just a helper to know if we need to make sure that all UI things were loaded
	
	//Buy the full version widget
	private Image buyFV;
	private Image fvEndReached;
	
	// adaptive ui size png
	private float density;
	private boolean highDensity;
	private String tmpTextLocked;
	private float tmpTextLockedPositionX;
	private float tmpTextLockedPositionY;
	/**
	 * Reused on every frame to measure the HUD text width for right alignment.
	 */
	private GlyphLayout distanceLayout = new GlyphLayout();
	private Label continuesLeftLabel;
	private GameScreen gameScreen;

    private Timeline timeline;

	public WorldRenderer(World world, RunOrDieGame game, GameScreen gameScreen, MenuScreen.GameType gt)
	{
		this.game = game;
		this.world = world;
		this.gameType = gt;
		this.gameScreen = gameScreen;

		this.tutTxtProvider = new TutorialTextProvider(game);
		this.tweenManagerForTexts = new TweenManager();
		this.flow = world.getBob();
		float cCAMERA_HEIGHT = 11.25f;
		this.hudTextBuilder = new StringBuilder();
		this.tutTextBuilder = new StringBuilder();
		this.markUpTextBuilder = new StringBuilder();
		this.width = Gdx.graphics.getWidth();
		this.height = Gdx.graphics.getHeight();
		this.density = Gdx.graphics.getDensity();
		this.highDensity = density >= 2f;

		float wwidth = Gdx.graphics.getWidth();
		float hheight = Gdx.graphics.getHeight();

		float ratio = wwidth / hheight;
		
		// CAMERA_HEIGHT is static and shared by every instance, and must be set before the cameras
		// below are built. On 1920x1080 the ratio is 1.777…, giving 20 / 1.777… = 11.25 units.
		CAMERA_HEIGHT = 20f / ratio;

		camAlpha = new OrthographicCamera(CAMERA_WIDTH,CAMERA_HEIGHT);
		// Centring at half the width minus the offset puts the left edge at -currentXOffsetAlpha.
		// With width 30 and offset 0 the centre is 15.
		camAlpha.position.set(CAMERA_WIDTH / 2 - world.currentXOffsetAlpha,
				CAMERA_HEIGHT / 2 - world.currentYOffsetAlpha, 0);
		camBeta = new OrthographicCamera(CAMERA_WIDTH,CAMERA_HEIGHT);
		camBeta.position.set(CAMERA_WIDTH / 2 - world.currentXOffsetBeta,
				CAMERA_HEIGHT / 2 - world.currentYOffsetBeta, 0);
		camBob = new OrthographicCamera(CAMERA_WIDTH,CAMERA_HEIGHT);
		// The game-over and background cameras work in screen pixels, not world units.
		gameOverCam = new OrthographicCamera(width,height);
		gameOverCam.update();

		bgCam = new OrthographicCamera(width,height);
		bgCam.position.set(0,0,0);
		bgCam.update();

		Random randomBool = new Random();
		randomStageTest = 0;

		// Both cameras are updated before setView, which reads their combined matrix.
		camAlpha.update();
		camBeta.update();
		spriteBatch = new SpriteBatch();
		gameOverTextBatch = new SpriteBatch();

		loadTextures();

		loadFontishStuff();

		// A unit scale of 0.0625 is 1/16, so a 16 px tile covers one world unit.
		stageRendererAlpha = new OrthogonalTiledMapRenderer(world.stageAlpha,0.0625f);
        stageRendererAlpha.setView(camAlpha);
        
        stageRendererBeta = new OrthogonalTiledMapRenderer(world.stageBeta,0.0625f);
        stageRendererBeta.setView(camBeta);

        doc = new Doc(new Vector2(0,0), game);
        mrRumples = new MrRumples(new Vector2(0,0),game);
        
        fadeIn();
        startBlinking();

        loadParallax();
        setupUI();

        setupTracer();

	}
	

	/**
	 * Width and height are in screen pixels. The three world cameras keep a width of 30 units and
	 * take their height from the aspect ratio. The game-over and background cameras work in raw
	 * pixels.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
		
		float ww = w;
		float hh = h;
		float tmpRatio = ww / hh;
		
		// For example, a 1920x1080 screen gives a ratio of about 1.778, so CAMERA_HEIGHT = 30 /
		// 1.778 = 16.875 world units.
		CAMERA_HEIGHT = CAMERA_WIDTH / tmpRatio; // CAMERA_HEIGHT needs to be resetted with every resize

		camAlpha.viewportHeight = CAMERA_HEIGHT;
		camBeta.viewportHeight = CAMERA_HEIGHT;
		camBob.viewportHeight = CAMERA_HEIGHT;

		camAlpha.viewportWidth = CAMERA_WIDTH;
		camBeta.viewportWidth = CAMERA_WIDTH;
		camBob.viewportWidth = CAMERA_WIDTH;

		gameOverCam.viewportWidth = w;
		gameOverCam.viewportHeight = h;
		gameOverCam.update();

		bgCam.viewportWidth = w;
		bgCam.viewportHeight = h;

		bgCam.update();

		// This runs on every resize, so setupUI must tolerate being called repeatedly.
		setupUI();

		// The background gets a width of 960 and a height of 480 * aspect * 2. At 16:9 that height
		// is 480 * 1.778 * 2, which is about 1706.
		if (rbg != null)
			rbg.setCamera(960,
					(int) (480 * ((float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight()) * 2));

	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * The tutorial always offers rocket jump on top and stomp on the bottom. Stomp in the second
	 * slot means the bottom bar is grey.
	 */
	private void showTutorialPowerUps() {
		tutorialPowerUpsShown = true;
		setNewPowerUps(MoveController.ControllerKeys.ROCKETJUMP, MoveController.ControllerKeys.STOMP);
	}
	
	/**
	 * Swaps in two new skills and schedules the UI and countdown animations. Returns an estimate,
	 * in seconds, of how long the swap takes before gameplay continues. Each key is expected to be
	 * DASH, ROCKETJUMP, STOMP, ION or EMP. With any other key the previous sprite stays, and if
	 * there is none yet, the resize further down throws.
	 */
	public float setNewPowerUps(MoveController.ControllerKeys tmpPuOne, MoveController.ControllerKeys tmpPuTwo) {
		// Now initialize all helper booleans to understand the current state of the powerUp UI
		loadingBarIn = false;
		loadingBar = false;
		newSkillsIn = false;
		transitionAccomplished = false;
		powerUpUiTransitionOneFinished = false;
		powerUpUiTransitionTwoFinished = false;
		
		// Keep copies of the current sprites before they get replaced
		if (powerUpTextOne != null) {
			// The text fields point at the shared per-skill sprites, and those get resized and
			// moved below. Copying them keeps the outgoing images intact so the kick-out animation
			// can still draw them.
			powerUpTextOneOld = new Sprite(powerUpTextOne);
		}
		if (powerUpTextTwo != null) {
			powerUpTextTwoOld = new Sprite(powerUpTextTwo);
		}

		// Both the normal and the low-VRAM loading word must already exist here. They start fully
		// transparent so neither one flashes before its tween fades it in.
		powerUpLoadingSpriteWord.setColor(1, 1, 1, 0); // Make sure it is invisible
		powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);

		//First lets check if we need to kick out the old skills, if so, lets set everything up for that
		if (controller != null && controller.isInCheckpointStage()) {
			powerUpUIAlpha.setValue(1);
			powerUpTextAlpha.setValue(1);
			kickOldPowerUpsOut = true;
			tmpAnimationTimer = 0;

			// The clip strip starts at the start X and is as wide as the whole span. Over 2.5 s
			// its X moves to the end while its width shrinks to 0, so the visible area closes from
			// left to right.
			scissorTwoPositionX.x = scissorTwoStartPositionX;
			scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);
			

			// after first hide UI with scissorTest, lets take the animation out and fade out text at same time
			
			Timeline.createSequence().beginParallel()
					.push((Tween.to(scissorTwoPositionX, 0, preKickOutTime * 1).target(scissorTwoEndPositionX).ease(TweenEquations.easeNone)))
					.push((Tween.to(scissorTwoWidth, 0, preKickOutTime * 1).target(0).ease(TweenEquations.easeNone)))
					.push((Tween.to(powerUpTextAlpha, 0, preKickOutTime)
							.target(0).start(game.getTweenManager())))
					.start(game.getTweenManager());
			// The frame fades out after the text. It starts at 1.2 s and finishes at 3.7 s, while
			// the text finishes at 2.5 s.
			Tween.to(powerUpUIAlpha, 0, preKickOutTime).target(0).delay(1.2f).start(game.getTweenManager());
			
		} 
		
		// Default pause before the new skills slide in during a normal run.
		int waitTime = 6;
		
		if (kickOldPowerUpsOut ) {
			kickOutOldSkillsAndLoadNew();

		} else {

			// If we dont need to kick out old skills, lets wait
			if (gameType.equals(MenuScreen.GameType.Tutorial)
					|| gameType.equals(MenuScreen.GameType.Training)
					|| gameType.equals(MenuScreen.GameType.Challenge)) {
				// Guided and short modes skip the pause so the skills appear at once.
				waitTime = 0;
			} else {
				if (game.isFastLane()) {
					waitTime = 0;
				} else
					waitTime = 6;
			}
			
			Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						loadDistanceUI();
						loadNewSkillsIn();
					}
				})
				.delay(waitTime)
				.start(game.getTweenManager());
			
			if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
				// This is when the countdown starts, in seconds. Normal mode uses 4, fast lane
				// uses 0.5, and Training uses 1.5. Training is checked last, so it wins even on
				// the fast lane. The tutorial never gets a countdown.
				float i = 4;
				if (game.isFastLane()) {
					i = 0.5f;
				}
				if (gameType.equals(MenuScreen.GameType.Training)) {
					i = 1.5f;
				}
				Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) { // With this we wait a bit for the PowerUp UI animation to finish

						// The "ready, go" sound plays 0.33 s before the countdown begins. That way
						// the countdown still starts exactly at i. For example, with i = 4 the
						// sound plays at 3.67 s and the countdown starts at 4.0 s.
						if (!game.soundMuted) {
							game.getIngameSoundReadyGo().play(game.soundVolume);
						}
						Tween.call(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								startNewCountdown();
							}
						}).delay(0.33f).start(game.getTweenManager());
					}
				}).delay(i-0.33f).start(game.getTweenManager());
			}
			
		}

		// now lets set the two sprites in place so after we have
		// enough powerUps they are visible immediately
		if (tmpPuOne == MoveController.ControllerKeys.DASH) {
			powerUpTextOne = dashTextSpriteTop;
			powerUpTextOneAni = dashTransitionTop;

		} else if (tmpPuOne == MoveController.ControllerKeys.ROCKETJUMP) {
			powerUpTextOne = rocketJumpTextSpriteTop;
			powerUpTextOneAni = leapTransitionTop;

		} else if (tmpPuOne == MoveController.ControllerKeys.STOMP) {
			powerUpTextOne = stompTextSpriteTop;
			powerUpTextOneAni = diveTransitionTop;

		} else if (tmpPuOne == MoveController.ControllerKeys.ION) {
			powerUpTextOne = ionTextSpriteTop;
			powerUpTextOneAni = ionTransitionTop;
		} else if (tmpPuOne == MoveController.ControllerKeys.EMP) {
			powerUpTextOne = empTextSpriteTop;
			powerUpTextOneAni = empTransitionTop;
		}
		// This resizes and moves the shared skill sprite itself, not a copy. Whichever slot used
		// it last is changed too.
		powerUpTextOne.setSize(powerUpTextSize.x, powerUpTextSize.y); //resize for all skill textures
		powerUpTextOne.setPosition(powerUpTextPositionTop.x, powerUpTextPositionTop.y);

		if (tmpPuTwo == MoveController.ControllerKeys.DASH) {
			powerUpTextTwo = dashTextSpriteBottom;
			powerUpTextTwoAni = dashTransitionBottom;
		} else if (tmpPuTwo == MoveController.ControllerKeys.ROCKETJUMP) {
			powerUpTextTwo = rocketJumpTextSpriteBottom;
			powerUpTextTwoAni = leapTransitionBottom;
		} else if (tmpPuTwo == MoveController.ControllerKeys.STOMP) {
			powerUpTextTwo = stompTextSpriteBottom;
			powerUpTextTwoAni = diveTransitionBottom;
		} else if (tmpPuTwo == MoveController.ControllerKeys.ION) {
			powerUpTextTwo = ionTextSpriteBottom;
			powerUpTextTwoAni = ionTransitionBottom;
		} else if (tmpPuTwo == MoveController.ControllerKeys.EMP) {
			powerUpTextTwo = empTextSpriteBottom;
			// The EMP transition is taken from the top slot even in the bottom position.
			powerUpTextTwoAni = empTransitionTop; // there is no bottom EMP transition, the top one is used

		}
		powerUpTextTwo.setSize(powerUpTextSize.x, powerUpTextSize.y);
		powerUpTextTwo.setPosition(powerUpTextPositionBottom.x, powerUpTextPositionBottom.y);

		//Now lets reset the bars
		if (tmpPuOne == MoveController.ControllerKeys.STOMP) {
			// Stomp always shows a grey bar and every other skill shows a blue one. Sprite.set
			// copies the template into the bar's own instance, so the templates stay untouched.
			powerUpBarOne.set(greyBarSpriteTop);
		} else {
			powerUpBarOne.set(blueBarSpriteTop);
		}

		if (tmpPuTwo == MoveController.ControllerKeys.STOMP) {
			powerUpBarTwo.set(greyBarSpriteBottom);
		} else {
			powerUpBarTwo.set(blueBarSpriteBottom);
		}
		
		// The estimates differ by memory mode. With animations, the time is 0.2 s plus the lengths
		// of the actual clips. In low-VRAM mode, fixed times are used instead.
		if (!game.isLowVram()) {
			if (kickOldPowerUpsOut) {
				// The old text fades out (2.5 s), then three clips play one after another, plus a
				// 0.2 s margin.
				return 0.2f + powerUpTextOneAni.getAnimationDuration() + loadingSpriteCompleteTop.getAnimationDuration() + powerUpUiSpriteTransitionOutNewTop.getAnimationDuration() + preKickOutTime;
			} else {
				if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Challenge)) {
					return 1f;
				} else {
					// For example, in a normal run the result is 0.2 + clip length + 6. On the
					// fast lane the 6 becomes 0.
					return 0.2f + powerUpTextOneAni.getAnimationDuration() + waitTime;
				}
				
			}
			
		} else { // lowVram
			if (kickOldPowerUpsOut) {
				// A fixed time for kicking the old skills out: 8.33 + 2.5 = 10.83 s.
				return 8.33f + preKickOutTime;
			} else {
				if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Challenge)) {
					return 1f;
				} else {
					// A fixed time of 2.63 s, plus the 6 s pause in a normal run. On the fast lane
					// it is just 2.63 s.
					return 2.63f + waitTime;
				}
			}
		}
		
	}

    protected void loadDistanceUI(){
        loadingDistanceUITimer = 0;
        loadingDistanceUI = true;
        distanceUILoaded = false;
        final float duration;
        // Low VRAM mode reads no animation field and uses fixed durations instead.
        if (!game.isLowVram()) {
            duration = distanceUITransitionIn.getAnimationDuration();
        } else {
            duration = 1.83f;
        }
        // fade the distance display and its UI in during the second half of the transition
        Tween.to(distanceAlpha, 0, duration / 2).target(intelAlpha).delay(duration / 2)
                .start(game.getTweenManager());
        Tween.to(distanceUIAlpha, 0, duration / 2).target(1f).delay(duration / 2)
                .start(game.getTweenManager());
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                loadingDistanceUI = false;
                distanceUILoaded = true;
            }
        }).delay(duration).start(game.getTweenManager());
    }

    private void kickOutOldSkillsAndLoadNew(){
    	tmpAnimationTimer = 0;
    	final float duration;
    	final float duration2;
    	if (!game.isLowVram()) {
    		// The old fields share the same Animation objects as the current ones, so REVERSED
    		// also affects powerUpTextOneAni and powerUpTextTwoAni until NORMAL is restored before
    		// loadNewSkillsIn runs.
    		powerUpTextOneAniOld = powerUpTextOneAni;
    		powerUpTextTwoAniOld = powerUpTextTwoAni;
    		powerUpTextOneAniOld.setPlayMode(Animation.PlayMode.REVERSED);
    		powerUpTextTwoAniOld.setPlayMode(Animation.PlayMode.REVERSED);
    		duration = loadingSpriteCompleteTop.getAnimationDuration();
    		duration2 = powerUpUiSpriteTransitionOutNewTop.getAnimationDuration();
    	} else {
    		duration = 4.5f;
    		duration2 = 1.2f;
    	}
    	// after the old skills are out, show the loading bar, then bring the new skills in
    	Tween.call(new TweenCallback() {
    		@Override
    		public void onEvent(int type, BaseTween<?> source) {
    			tmpAnimationTimer = 0;
    			kickOldPowerUpsOut = false;
    			loadingBar = true;
    			firstTimeLB = true;
    			powerUpLoadingSpriteWord.setColor(1f, 1f, 1f, 0f);
    			powerUpLoadingSpriteWordLOWVRAM.setColor(1f, 1f, 1f, 0f);
    			loadingTextAlpha.setValue(0f);
    			// The loading text is fully visible 1.9 s into the loading bar (0.4 s delay plus
    			// 1.5 s fade).
    			Tween.to(loadingTextAlpha, 0, 1.5f).target(1f).delay(0.4f)
    					.start(game.getTweenManager());
    			Tween.call(new TweenCallback() {
    				@Override
    				public void onEvent(int type, BaseTween<?> source) {
    					loadingBar = false;
    					if (!game.isLowVram()) {
    						powerUpTextOneAniOld.setPlayMode(Animation.PlayMode.NORMAL);
    						powerUpTextTwoAniOld.setPlayMode(Animation.PlayMode.NORMAL);
    					}
    					loadNewSkillsIn();
    				}
    			}).delay(duration).start(game.getTweenManager());
    		}
    	}).delay(duration2 + preKickOutTime).start(game.getTweenManager());
    }

    protected void loadNewSkillsIn(){
    	tmpAnimationTimer = 0;
    	loadingBar = false;
    	newSkillsIn = true;
    	scissorTwoPositionX.x = scissorTwoStartPositionX;
    	// A fresh Vector2 each call keeps a tween left over from an earlier call from driving this
    	// width. Tweening a Vector2 needs a TweenAccessor registered for it. The width runs from 0
    	// to end minus start, e.g. start 100 and end 400 give 300.
    	scissorTwoWidth = new Vector2(0, 0);
    	float duration;
    	float duration2;
    	if (!game.isLowVram()) {
    		duration = powerUpUiSpriteTransitionInNewTop.getAnimationDuration();
    		duration2 = powerUpTextOneAni.getAnimationDuration();
    	} else {
    		duration = 1.2f;
    		duration2 = 2.43f;
    	}
    	powerUpUIAlpha.setValue(0f);
    	// widen the scissor area while fading the power up UI in
    	Timeline.createSequence().beginParallel()
    			.push(Tween.to(scissorTwoWidth, 0, duration).target(scissorTwoEndPositionX - scissorTwoStartPositionX)
    			.ease(TweenEquations.easeNone)).push(Tween.to(powerUpUIAlpha, 0, duration).target(1f)).end()
    			.start(game.getTweenManager());
    	Tween.call(new TweenCallback() {
    		@Override
    		public void onEvent(int type, BaseTween<?> source) {
    			tmpAnimationTimer = 0;
    			newSkillsIn = false;
    			transitionAccomplished = true;
    		}
    	}).delay(0.7f + duration2).start(game.getTweenManager());
    }

	public void setStageRendererAlpha(TiledMap newStage)
	{
		// The map comes from world.stageAlpha, so that field must already hold the new stage.
		stageRendererAlpha.setMap(world.stageAlpha);
	}

	public void setStageRendererBeta(TiledMap newStage)
	{
		stageRendererBeta.setMap(world.stageBeta);
	}

	private void setupTracer(){
		blue1.setSize(3,3);
        blue2.setSize(3,3);
    	blue3.setSize(3,3);
    	blue4.setSize(3,3);
    	blue5.setSize(3,3);
        // Sprite.setColor copies the colour, so changing traceColor afterwards does not retint
        // these sprites.
        blue1.setColor(traceColor);
        blue2.setColor(traceColor);
        blue3.setColor(traceColor);
        blue4.setColor(traceColor);
        blue5.setColor(traceColor);
    	
        blueRun1.setSize(3,3);
        blueRun2.setSize(3,3);
        blueRun3.setSize(3,3);
        blueRun4.setSize(3,3);
        blueRun5.setSize(3,3);
        
        blueRun1.setColor(traceColor);
        blueRun2.setColor(traceColor);
        blueRun3.setColor(traceColor);
        blueRun4.setColor(traceColor);
        blueRun5.setColor(traceColor);
	}

    /**
     * Sets up the menu displayed in game
     */
    private void setupUI() {
        // This method can run more than once. Objects are created lazily and reused, while sizes
        // and positions are recomputed each time. width is an int, so width / 4 truncates before
        // widening: width 1081 gives 270, not 270.25. The same holds for the other int divisions
        // below.
        float skillUiWidth = width / 4;
        // Start from the atlas region size, so the aspect ratios read below never depend on a size
        // left by an earlier call.
        distanceLeft.setSize(distanceLeft.getRegionWidth(), distanceLeft.getRegionHeight());
        distanceMiddle.setSize(distanceMiddle.getRegionWidth(), distanceMiddle.getRegionHeight());
        distanceRight.setSize(distanceRight.getRegionWidth(), distanceRight.getRegionHeight());

        distanceLeftSize = new Vector2(width / 6, (width / 6) * (distanceLeft.getHeight() / distanceLeft.getWidth()));
        // Fraction of its native size the left piece lost. Example: region 300x120 scaled to
        // 200x80 gives 0.333 on both axes.
        distanceSizeMultiplier = new Vector2((distanceLeft.getWidth() - distanceLeftSize.x) / distanceLeft.getWidth(), (distanceLeft.getHeight() - distanceLeftSize.y) / distanceLeft.getHeight());
        uiSpacer = height / 30;

        distanceLeft.setSize(distanceLeftSize.x, distanceLeftSize.y);
        // Middle and right take the left piece's height and keep their own aspect, so the three
        // pieces chain into one bar.
        distanceMiddle.setSize(distanceLeft.getHeight() * (distanceMiddle.getWidth() / distanceMiddle.getHeight()), distanceLeft.getHeight());
        distanceRight.setSize(distanceLeft.getHeight() * (distanceRight.getWidth() / distanceRight.getHeight()), distanceLeft.getHeight());

        distanceLeft.setPosition(uiSpacer, height - uiSpacer - distanceLeft.getHeight());
        distanceMiddle.setPosition(distanceLeft.getX() + distanceLeft.getWidth(), distanceLeft.getY());
        distanceRight.setPosition(distanceMiddle.getX() + distanceMiddle.getWidth(), distanceMiddle.getY());

        //INTEL UI
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            intelUI.setSize(width / 3, (width / 3) * (intelUI.getHeight() / intelUI.getWidth()));
            intelUI.setPosition(uiSpacer, height - uiSpacer - intelUI.getHeight());
        }

        powerUpSize = new Vector2(skillUiWidth, skillUiWidth * (blueBarSpriteTop.getHeight() / blueBarSpriteTop.getWidth()));

        // On mobile the power-up bar sits right of the distance or intel panel, with its top at
        // 98% of the height. Elsewhere it sits bottom-right, inset by width/100 from the right and
        // bottom.
        if (game.isMobileVersion()) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                powerUpPosition = new Vector2(intelUI.getX() + intelUI.getWidth(), height * 0.98f - powerUpSize.y);
            } else {
                powerUpPosition = new Vector2(distanceRight.getX() + distanceRight.getWidth(), height * 0.98f - powerUpSize.y);
            }
        } else {
            powerUpPosition = new Vector2(width - (skillUiWidth) - width / 100f, width / 100f);
        }

        powerUpSizeHalf = new Vector2(powerUpSize.x / 2, powerUpSize.y / 2);
        // These fractions place the dash text within the bar graphic. Example: skillUiWidth 480
        // gives text width 135.2 at an x offset of 153.5.
        powerUpTextSize = new Vector2(skillUiWidth * 0.2816f, (skillUiWidth * 0.2816f)
                * (dashTextSpriteTop.getHeight() / dashTextSpriteTop.getWidth()));
        powerUpTextPositionBottom = new Vector2(powerUpPosition.x + skillUiWidth * 0.3197f,
                powerUpPosition.y);
        powerUpTextPositionTop = new Vector2(powerUpPosition.x + skillUiWidth * 0.3197f,
                powerUpPosition.y + powerUpSize.y - powerUpTextSize.y);

        powerUpPositionDL = new Vector2(powerUpPosition.x, powerUpPosition.y);
        powerUpPositionDR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y);
        powerUpPositionUL = new Vector2(powerUpPosition.x, powerUpPosition.y + powerUpSizeHalf.y);
        powerUpPositionUR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y + powerUpSizeHalf.y);

        powerUpLoadingSpriteWord.setSize(powerUpSize.x * 0.33333334f, powerUpSize.y * 0.2623f);
        powerUpLoadingSpriteWord.setPosition(powerUpPosition.x + powerUpSize.x * 0.3350f, powerUpPosition.y + powerUpSize.y * 0.375f);

        powerUpLoadingSpriteWordLOWVRAM.setSize(powerUpSize.x, powerUpSize.x * (powerUpLoadingSpriteWordLOWVRAM.getHeight() / powerUpLoadingSpriteWordLOWVRAM.getWidth()));
        powerUpLoadingSpriteWordLOWVRAM.setPosition(powerUpPosition.x, powerUpPosition.y + powerUpSize.y * 0.5f - powerUpLoadingSpriteWordLOWVRAM.getHeight() / 2f);

        blueBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        blueBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);

        blueBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        blueBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);

        // Sprite.set copies the bar sprite's current region, size and position. This must come
        // after the sizes and positions set just above, or both bars would carry stale geometry.
        powerUpBarOne.set(blueBarSpriteTop);
        powerUpBarTwo.set(blueBarSpriteBottom);

        powerUpUi = powerUpUiSprite;
        powerUpUiSprite.setSize(powerUpSize.x, powerUpSize.y);
        powerUpUiSprite.setPosition(powerUpPosition.x, powerUpPosition.y);

        scissorHeight = (int) powerUpBarOne.getHeight();

        // Scissor rectangles use whole pixels, so each edge is truncated to int. The fill runs
        // from 6% to 76.64% of the bar width. Example: bar x 100, width 480 gives start 128 (from
        // 128.8), end 467 (from 467.87), width 339. Only the x of these Vector2s carries a value;
        // y stays 0.
        scissorOneStartPositionX = (int) (powerUpBarOne.getX() + powerUpBarOne.getWidth() * 0.0600f);
        scissorTwoStartPositionX = (int) (powerUpBarTwo.getX() + powerUpBarTwo.getWidth() * 0.0600f);

        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;

        scissorOneEndPositionX = (int) (powerUpBarOne.getX() + powerUpBarOne.getWidth() * 0.7664f);
        scissorTwoEndPositionX = (int) (powerUpBarTwo.getX() + powerUpBarTwo.getWidth() * 0.7664f);

        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);
        // Starts at 1 to match the scale reset on the next line.
        float i = 1;

        // The fonts live on the shared game object, so they are fitted only on the first call.
        // Later calls keep the scale found here. The loop shrinks the scale in 0.01 steps until
        // the line height is at most 65% of the panel height.
        if (!calledSetupUIOnce) {
            game.uiDistance.getData().setScale(1f);

            if (!gameType.equals(MenuScreen.GameType.Challenge)) {
                while (game.uiDistance.getLineHeight() > distanceLeft.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            } else {
                while (game.uiDistance.getLineHeight() > intelUI.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            }
        }

        if (startGameImage == null) {
            startGameImage = new Image(game.getAtlasForMenu().findRegion("startGame"));                //Samme til start knappen
        }
        if (mainMenu == null) {
            mainMenu = new Image(game.getAtlasForMenu().findRegion("psMainMenu"));                  //Gå til main menu knappen (inde i pause menuen)
        }

        if (retry == null) {
            retry = new Image(game.getAtlasForMenu().findRegion("goRetry"));                        //Restart knappen (inde i pause menuen)
        }
        if (pause == null) {
            pause = new Image(game.getAtlasForMenu().findRegion("pause"));                          //Pause knappen (inde i og selve)
        }
        if (play == null) {
            play = new Image(game.getAtlasForMenu().findRegion("play"));                            //Play knappen (inde i pause menuen)
        }


        if (buyFV == null) {
            buyFV = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        if (fvEndReached == null) {
            fvEndReached = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        fvEndReached.setSize(
                Gdx.graphics.getWidth() * 0.8f,
                (fvEndReached.getWidth() / fvEndReached.getHeight()) * Gdx.graphics.getWidth() * 0.8f);
        fvEndReached.setPosition(Gdx.graphics.getWidth() * 0.5f - fvEndReached.getWidth() * 0.5f,
                Gdx.graphics.getHeight() * 0.7f);

        // Actors join the pause stage only when it is created, so later calls add nothing twice.
        // Add order is draw order: pause is drawn over play, which shares its centre.
        if (pauseStage == null) {
            // Scaling.none with a width x height world keeps one world unit equal to one pixel.
            pauseStage = new Stage(new ScalingViewport(Scaling.none, width, height));                //Stage for pause menuen
            pauseStage.addActor(mainMenu);                                                      //Main menu knappen
            pauseStage.addActor(retry);                                                         //Retry knappen
            pauseStage.addActor(play);                                                          //Play knappen
            pauseStage.addActor(pause);                                                         //Pause knappen
        }

        if (theButtonStage == null) {
            setTheButtonStage(new Stage(new ScalingViewport(Scaling.none, width, height)));             //Stage for knapperne uden for pause menuen
        }

        //GAMEOVER

        if (gameOverStage == null) {
            gameOverStage = new Stage(new ScalingViewport(Scaling.none, width, height));
        }

        if (gameOverSprite == null) {
            gameOverSprite = game.getAtlasForMenu().createSprite("goGameOver");
        }
        // The game-over layout stacks downward from the title, whose top sits at 90% of the
        // height. Each later item is placed from the previous one's y, so changing one entry moves
        // everything below it.
        gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
        gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.9f - gameOverSprite.getHeight());

        tmpTextPositionY = gameOverSprite.getY() + gameOverSprite.getHeight() * 0.05f - height / 50f;
        tmpTextCurrentHSPositionY = tmpTextPositionY - (height / 10f);

        if (yourDistanceSprite == null) {
            yourDistanceSprite = game.getAtlasForMenu().createSprite("goDistance");
        }
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        } else {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        }

        yourDistanceSprite.setPosition(width / 2f - (yourDistanceSprite.getWidth() / 2f), tmpTextPositionY - yourDistanceSprite.getHeight());

        if (submitScoreGameOverImage == null) {
            submitScoreGameOverImage = new Image(game.getAtlasForMenu().findRegion("goSubmitScore"));
        }
        submitScoreGameOverImage.setSize(width / 4f, (width / 4f) * (submitScoreGameOverImage.getHeight() / submitScoreGameOverImage.getWidth()));
        submitScoreGameOverImage.setPosition(width / 2 - submitScoreGameOverImage.getWidth() / 2, tmpTextCurrentHSPositionY - submitScoreGameOverImage.getHeight() - height / 15f);
        tmpTextLockedPositionY = submitScoreGameOverImage.getY();

        if (dividerSprite == null) {
            dividerSprite = game.getAtlasForMenu().createSprite("goDivider");
        }
        dividerSprite.setSize(width / 3.5f, width / 3.5f * dividerSprite.getHeight() / dividerSprite.getWidth());
        dividerSprite.setPosition(width / 2f - (dividerSprite.getWidth() / 2f), submitScoreGameOverImage.getY() - dividerSprite.getHeight() - height / 25f);

        // The star row is only shown in modes other than Normal and Daily. The sprites are created
        // together once, so all of them are non-null whenever starUILeftSprite is.
        if (!gameType.equals(MenuScreen.GameType.Normal) && !gameType.equals(MenuScreen.GameType.Daily)) {
            if (starUILeftSprite == null) {
                starUILeftSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite.flip(true, false);
                star1Sprite = game.getAtlasForMenu().createSprite("noStar");
                star2Sprite = game.getAtlasForMenu().createSprite("noStar");
                star3Sprite = game.getAtlasForMenu().createSprite("noStar");
                starTextureRegion = game.getAtlasForMenu().findRegion("Star");
                noStarTextureRegion = game.getAtlasForMenu().findRegion("noStar");
            }
            // Stars are 8% of the height tall, with star2 centred and gaps of width/40. Example:
            // height 1080 gives stars 86.4 high. The brackets overlap the outer stars by 10% of a
            // star's width.
            star1Sprite.setSize(height * 0.08f * (star1Sprite.getWidth() / star1Sprite.getHeight()), height * 0.08f);
            star2Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());
            star3Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());

            star2Sprite.setPosition(width / 2.0f - star2Sprite.getWidth() / 2.0f, yourDistanceSprite.getY() - height / 20.0f - star2Sprite.getHeight());
            star1Sprite.setPosition(star2Sprite.getX() - width / 40.0f - star1Sprite.getWidth(), star2Sprite.getY());
            star3Sprite.setPosition(star2Sprite.getX() + star2Sprite.getWidth() + width / 40.0f, star2Sprite.getY());

            starUILeftSprite.setSize(star1Sprite.getHeight() * (starUILeftSprite.getWidth() / starUILeftSprite.getHeight()), star1Sprite.getHeight());
            starUIRightSprite.setSize(starUILeftSprite.getWidth(), starUILeftSprite.getHeight());
            starUILeftSprite.setPosition(star1Sprite.getX() - starUILeftSprite.getWidth() + star1Sprite.getWidth() * 0.1f, star1Sprite.getY());
            starUIRightSprite.setPosition(star3Sprite.getX() + star3Sprite.getWidth() - star3Sprite.getWidth() * 0.1f, star1Sprite.getY());
        }

        if (continueGameOverImage == null) {
            continueGameOverImage = new Image(game.getAtlasForMenu().findRegion("btn_continue"));
        }
        continueGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (continueGameOverImage.getWidth() / continueGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());
        continueGameOverImage.setPosition(width / 2 - continueGameOverImage.getWidth() / 2, dividerSprite.getY() - continueGameOverImage.getHeight() - height / 22f);

        Label.LabelStyle ls;

        // Font by width: above 1900 uses 64, above 1200 uses 48, otherwise 32. A width of exactly
        // 1900 gets 48.
        if (width > 1900) {
            ls = new Label.LabelStyle(game.monaco64, Color.WHITE);
        } else if (width > 1200) {
            ls = new Label.LabelStyle(game.monaco48, Color.WHITE);
        } else {
            ls = new Label.LabelStyle(game.monaco32, Color.WHITE);
        }
        // The label's text and style are fixed when it is first made. Later calls only move it.
        if (continuesLeftLabel == null) {
            continuesLeftLabel = new Label("  " + gameScreen.getContinuesLeft() + "x", ls);
        }

        continuesLeftLabel.setPosition(continueGameOverImage.getRight(), continueGameOverImage.getY());

        if (retryGameOverImage == null) {
            retryGameOverImage = new Image(game.getAtlasForMenu().findRegion("goRetry"));
        }
        retryGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (retryGameOverImage.getWidth() / retryGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());

        // In Normal, retry goes below continue. Other modes never show continue, so retry takes
        // its slot under the divider.
        if(gameType.equals(MenuScreen.GameType.Normal)){
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, continueGameOverImage.getY() - retryGameOverImage.getHeight() - height /30f);
        }else {
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, dividerSprite.getY() - retryGameOverImage.getHeight() - height / 22f);
        }
        // Parked off-screen and not touchable. It is only put on the game-over stage for Tutorial.
        startGameImage.setPosition(-300, -300);
        startGameImage.setTouchable(Touchable.disabled);

        // Offline only tints the button grey; it stays on the stage and stays touchable.
        if (!game.onlineAvailable) {
            submitScoreGameOverImage.setColor(0.50f, 0.50f, 0.50f, 1f);
        }

        // The back button's image is picked by game type only when first created.
        if (mainMenuGameOverImage == null) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToChallenge"));
            } else if (gameType.equals(MenuScreen.GameType.Training)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToTraining"));
            } else {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToMainMenu"));
            }
        }
        mainMenuGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (mainMenuGameOverImage.getWidth() / mainMenuGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());

        mainMenuGameOverImage.setPosition(width / 2 - mainMenuGameOverImage.getWidth() / 2, retryGameOverImage.getY() - mainMenuGameOverImage.getHeight() - height / 30f);

        if (quitGameGameOverImage == null) {
            quitGameGameOverImage = new Image(game.getAtlasForMenu().findRegion("exitGame"));
        }
        quitGameGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (quitGameGameOverImage.getWidth() / quitGameGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());

        quitGameGameOverImage.setPosition(width / 2 - quitGameGameOverImage.getWidth() / 2, mainMenuGameOverImage.getY() - quitGameGameOverImage.getHeight() - height / 30f);

        play.setName("play");
        pause.setName("pause");                                                         //Pause knappen som kan bruge uden for pause menuen
        retry.setName("pauseRetry");
        mainMenu.setName("pauseMainMenu");

        // Play and pause are twice the game-over button height.
        play.setSize(2 * submitScoreGameOverImage.getHeight() * (play.getWidth() / play.getHeight()), 2 * submitScoreGameOverImage.getHeight());
        pause.setSize(2 * submitScoreGameOverImage.getHeight() * (pause.getWidth() / pause.getHeight()), 2 * submitScoreGameOverImage.getHeight());
        mainMenu.setSize(submitScoreGameOverImage.getHeight() * (mainMenu.getWidth() / mainMenu.getHeight()), submitScoreGameOverImage.getHeight());
        startGameImage.setSize(submitScoreGameOverImage.getHeight() * (startGameImage.getWidth() / startGameImage.getHeight()), submitScoreGameOverImage.getHeight());
        retry.setSize(((retry.getWidth() / retry.getHeight()) * submitScoreGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());

        // Hidden by alpha only; play still sits on the pause stage.
        play.setColor(1, 1, 1, 0);                                                      //Play knappen er usynlig som standard
        play.setPosition(width / 2 - play.getWidth() / 2, height / 2 - play.getHeight() / 2);    //Midterst
        pause.setPosition(width / 2 - pause.getWidth() / 2, height / 2 - pause.getHeight() / 2);//Midterst
        // Main menu and retry flank play with a gap of width/10 on each side.
        mainMenu.setPosition(play.getX() - width / 10 - mainMenu.getWidth(), height / 2 - mainMenu.getHeight() / 2);
        retry.setPosition(play.getX() + play.getWidth() + width / 10, height / 2 - retry.getHeight() / 2);
        // buyFV is not sized here, so it centres at its region size.
        buyFV.setPosition(width / 2 - buyFV.getWidth() / 2, height / 2 - buyFV.getHeight() / 2);

        if (arrowLeftSide == null) {
            arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        }
        // 5% taller than a game-over button, so the arrows frame the pause button.
        arrowLeftSide.setSize(submitScoreGameOverImage.getHeight() * 1.05f * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), submitScoreGameOverImage.getHeight() * 1.05f);
        if (arrowRightSide == null) {
            // The copy takes the size just set on the left arrow, then mirrors it horizontally.
            arrowRightSide = new Sprite(arrowLeftSide);
            arrowRightSide.flip(true, false);
        }

        arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
        arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowRightSide.getHeight() / 2);

        arrowAlpha = 1f;

        if (!calledSetupUIOnce) {
            // Same first-call fitting for the game-over font, but in either direction from its
            // current scale. The loop stops on the first 0.01 step past 1.65 times the button
            // height. Growing ends just above the target and shrinking ends just at or below it.
            if (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                    i -= 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            } else if (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                    i += 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            }
        }

        // One corner graphic, flipped into all four corners. Each is 12% of the width wide, fully
        // transparent at first, and inset by 1% of the width.
        if (hudUL == null) {
            hudUL = game.getAtlasForMenu().createSprite("UIcornerTopLeft");
            hudUR = new Sprite(hudUL);
            hudDL = new Sprite(hudUL);
            hudDR = new Sprite(hudUL);
            hudUR.flip(true, false);
            hudDL.flip(false, true);
            hudDR.flip(true, true);
        }

        hudUL.setSize(width * 0.12f, (width * 0.12f) * (hudUL.getHeight() / hudUL.getWidth()));
        hudUR.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDL.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDR.setSize(hudUL.getWidth(), hudUL.getHeight());

        hudUL.setColor(1, 1, 1, 0);
        hudUR.setColor(1, 1, 1, 0);
        hudDL.setColor(1, 1, 1, 0);
        hudDR.setColor(1, 1, 1, 0);

        float hudSpacer = width * 0.01f;

        hudUL.setPosition(hudSpacer, height - hudSpacer - hudUL.getHeight());
        hudUR.setPosition(width - hudSpacer - hudUR.getWidth(), height - hudSpacer - hudUR.getHeight());
        hudDL.setPosition(hudSpacer, hudSpacer);
        hudDR.setPosition(width - hudSpacer - hudDR.getWidth(), hudSpacer);

            // These adds are not guarded, so they run on every call. Scene2d's addActor first
            // removes an actor from its current parent, so repeating them reorders actors rather
            // than duplicating them. Daily gets no retry and only Normal gets continue. Tutorial
            // gets no quit, and it gets the start image in place of submit score.
            if (!gameType.equals(MenuScreen.GameType.Daily)) {
                gameOverStage.addActor(retryGameOverImage);
            }
            if (gameType.equals(MenuScreen.GameType.Normal)) {
                gameOverStage.addActor(continueGameOverImage);
                gameOverStage.addActor(continuesLeftLabel);
            }
            if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
                gameOverStage.addActor(quitGameGameOverImage);
            }
            if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
                gameOverStage.addActor(submitScoreGameOverImage);
            } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
                gameOverStage.addActor(startGameImage);
            }
            gameOverStage.addActor(mainMenuGameOverImage);


        setupNewCountDown();
        setupNewSafezone();
        setupNewSpeedUp();

        // Listeners are attached only once. Otherwise each extra call would make one tap fire the
        // handlers again.
        if (!calledSetupUIOnce) {
            addMenuListeners();
        }


        // A quarter-size-ish warning at width/8, keeping aspect. It never goes below the region's
        // own size, and at widths of 1900 or more it is forced to twice the region size. Example:
        // width 800 with a 150-wide region gives 100, which is raised to 150.
        dangerWarningBG.setSize(width / 8, width / 8 * (dangerWarningBG.getHeight() / dangerWarningBG.getWidth()));

        if (dangerWarningBG.getRegionWidth() > dangerWarningBG.getWidth()) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth(), dangerWarningBG.getRegionHeight());
        }
        if (width >= 1900) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth() * 2, dangerWarningBG.getRegionHeight() * 2);
        }

        // CAMERA_HEIGHT must be set to a non-zero value before this runs. At zero the float
        // division gives infinity, and the danger-warning and intel-message positions below become
        // unusable. The result is 3 camera units expressed in screen pixels.
        bobHeightInNormal = (height / CAMERA_HEIGHT) * 3f;
        dangerSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());
        warningSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());

        // Centred at 18.3% of the width, with its top edge half a bob height below mid-screen.
        dangerWarningPosition = new Vector2(width * 0.183f - dangerWarningBG.getWidth() / 2, height / 2f - (bobHeightInNormal / 2) - dangerWarningBG.getHeight());
        dangerWarningBG.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        dangerSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        warningSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);


        intelUpMessage.setPosition(width * 0.16f, height / 2f + (bobHeightInNormal / 3));

        // A new sprite is created on every call. Unknown types fall back to the endless image.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        } else if (gameType.equals(MenuScreen.GameType.Daily)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeDaily");
        } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeChallenge");
        } else if (gameType.equals(MenuScreen.GameType.Training)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeTraining");
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeIntroduction");
        } else {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        }

        gameModeSprite.setSize(height / 7f * (gameModeSprite.getWidth() / gameModeSprite.getHeight()), height / 7f);
        // Top-right at 40% alpha. The y comes from Gdx.graphics height rather than the height
        // field.
        gameModeSprite.setPosition(width - gameModeSprite.getWidth(), Gdx.graphics.getHeight() - gameModeSprite.getHeight() - height / 60f);
        gameModeSprite.setColor(1, 1, 1, 0.40f);

        // Set last so every first-call-only branch above sees false during the first run.
        calledSetupUIOnce = true;
    }

    private void setupNewCountDown(){
        Random rndGen = new Random();

        // The rod, border and ready/go sprites are built only on the first call, and the rod and
        // border offsets are randomised only then. The sizes and positions below are recomputed on
        // every call, so a changed width or height takes effect.
        if(ncdRodTR == null) { //only create the textures and sprites once
            //initialize
            ncdRodTR = new TextureRegion(game.getAtlasForUI().findRegion("RGrod"));
            // The rod spans half the screen width and keeps the region's aspect ratio. For
            // example, width 800 and a 200x50 region give 400x100.
            ncdRodSize = new Vector2(width / 2f, (width / 2f) * ((float)ncdRodTR.getRegionHeight() / ncdRodTR.getRegionWidth()));
            // This is the screen-pixels-per-texel factor of the rod, 400/200 = 2 in the example.
            // It is reused so the border is drawn at the same scale.
            float tmpMp = ncdRodSize.x / ncdRodTR.getRegionWidth();
            ncdRodPosition = new Vector2(0.0f, (height / 2f) - (ncdRodSize.y / 2f));
            // The rod starts at a random offset between -ncdRodSize.x and 0.
            ncdRodX = new MutableFloat(0f - (rndGen.nextFloat() * ncdRodSize.x));
            ncdRodBorderTR = new TextureRegion(game.getAtlasForUI().findRegion("RGedges"));
            ncdRodBorderSize = new Vector2(ncdRodBorderTR.getRegionWidth() * tmpMp, tmpMp * ncdRodBorderTR.getRegionHeight());
            ncdRodBorderPosition = new Vector2(0.0f, (height / 2f) - (ncdRodBorderSize.y / 2f));
            // The border starts further left, at a random offset between -3 and -2 border widths.
            ncdRodBorderX = new MutableFloat(-ncdRodBorderSize.x * 2f - (rndGen.nextFloat() * ncdRodBorderSize.x));
            stripesAlpha = new MutableFloat(0.0f);

            readyOne = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
            readyTwo = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
            readyFinal = new Sprite(game.getAtlasForUI().createSprite("RGready"));
            goStay = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
            goGo = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
        }

        // The height comes from the sprite's current ratio, which stays the same across calls
        // because every resize keeps it.
        readyOne.setSize(width * 0.51f, width * 0.51f * (readyOne.getHeight() / readyOne.getWidth()));
        readyTwo.setSize(readyOne.getWidth(), readyOne.getHeight());
        readyFinal.setSize(readyOne.getWidth(), readyOne.getHeight());
        // readyOne starts just above the top edge and readyTwo just below the bottom edge.
        readyOne.setPosition((width / 2f) - (readyOne.getWidth() / 2f), height + readyOne.getHeight());
        readyTwo.setPosition((width / 2f) - (readyTwo.getWidth() / 2f), -readyTwo.getHeight());
        readyFinal.setPosition((width / 2f) - (readyFinal.getWidth() / 2f), (height / 2f) - (readyFinal.getHeight() / 2f));
        readyOne.setColor(1f,1f,1f,.5f);
        readyTwo.setColor(1f,1f,1f,.5f);
        readyFinal.setColor(1f,1f,1f,0f);

        goStay.setSize(width * 0.3625f, (width * 0.3625f) * goStay.getHeight()/goStay.getWidth());
        goGo.setSize(goStay.getWidth(), goStay.getHeight());
        goStay.setPosition((width / 2f) - (goStay.getWidth() / 2f), (height / 2f) - (goStay.getHeight() / 2f));
        goGo.setPosition(goStay.getX(), goStay.getY());
        goStay.setColor(1f,1f,1f,0f);
        goGo.setColor(1f,1f,1f,0f);

    }

    /**
     * This must run before startNewSafezone or resetNewSafezone, which use these sprites without
     * null checks.
     */
    private void setupNewSafezone(){
        szS = game.getAtlasForUI().createSprite("sz_s");
        szA = game.getAtlasForUI().createSprite("sz_a");
        szF = game.getAtlasForUI().createSprite("sz_f");
        szE1 = game.getAtlasForUI().createSprite("sz_e1");
        szZ = game.getAtlasForUI().createSprite("sz_z");
        szO = game.getAtlasForUI().createSprite("sz_o");
        szN = game.getAtlasForUI().createSprite("sz_n");
        szE2 = game.getAtlasForUI().createSprite("sz_e2");

        safezoneFull = game.getAtlasForUI().createSprite("safezoneFull");
        safezoneFullFront = new Sprite(safezoneFull);

        // This offset is 10% of the screen height and comes from Gdx.graphics, not the
        // width/height fields.
        szPushAmount = Gdx.graphics.getHeight() * 0.10f;

        fullszWidth = Gdx.graphics.getWidth() * 0.7f;

        resetNewSafezone();
    }

    private void  szHelpPush(Sprite szLetter, boolean up){
        if (up) {
            szLetter.setY(szLetter.getY() + szPushAmount);
        }
        else{
            szLetter.setY(szLetter.getY() - szPushAmount);
        }
    }

    private void  szHelpPos(Sprite szLetterBefore, Sprite szLetterAfter){
        // Letters are bottom-aligned with the banner. The x spacing uses the previous letter's
        // width as it is at this moment.
        szLetterAfter.setPosition((szLetterBefore.getX()+szLetterBefore.getWidth()), safezoneFull.getY());
    }

    private void szHelpSize(Sprite szLetter){
        szLetter.setSize((safezoneFull.getHeight() * (szLetter.getWidth() / szLetter.getHeight())), safezoneFull.getHeight());
        szLetter.setColor(1,1,1,0);
    }

    private void resetNewSafezone(){

        safezoneFull.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
        safezoneFull.setPosition((Gdx.graphics.getWidth() / 2f) - (safezoneFull.getWidth()/2f), (Gdx.graphics.getHeight()/2f) - (safezoneFull.getHeight()/2f));

        // The front copy uses safezoneFull's ratio, which is unchanged by the resize on the line
        // before.
        safezoneFullFront.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
        safezoneFullFront.setPosition((Gdx.graphics.getWidth() / 2f) - (safezoneFull.getWidth()/2f), (Gdx.graphics.getHeight()/2f) - (safezoneFull.getHeight()/2f));




        safezoneFull.setColor(1,1,1,0);
        safezoneFullFront.setColor(1,1,1,0);

        // Only szS is placed directly and the rest chain off the previous letter, so the order of
        // these calls matters.
        szS.setPosition(safezoneFull.getX(), safezoneFull.getY());

        szHelpPos(szS, szA);
        // Each correction overlaps a letter by a fraction of its predecessor's width. Here szA
        // moves left by 28% of szS's width.
        szA.setX(szA.getX() - (szS.getWidth() * 0.28f));
        szHelpPos(szA, szF);
        szHelpPos(szF, szE1);
        szE1.setX(szE1.getX() - (szF.getWidth() * 0.39f));
        szHelpPos(szE1, szZ);
        szZ.setX(szZ.getX() - (szE1.getWidth() * 0.175f));
        szHelpPos(szZ, szO);
        szHelpPos(szO, szN);
        szHelpPos(szN, szE2);

        szHelpSize(szS);
        szHelpSize(szA);
        szHelpSize(szF);
        szHelpSize(szE1);
        szHelpSize(szZ);
        szHelpSize(szO);
        szHelpSize(szN);
        szHelpSize(szE2);

        // Letters are offset alternately up and down. startLetter tweens y back to
        // safezoneFull.getY(), so they slide in from opposite sides.
        szHelpPush(szS, true);
        szHelpPush(szA, false);
        szHelpPush(szF, true);
        szHelpPush(szE1, false);
        szHelpPush(szZ, true);
        szHelpPush(szO, false);
        szHelpPush(szN, true);
        szHelpPush(szE2, false);
    }

    public void startNewSafezone(){
        resetNewSafezone();

        szLetterDuration = 0.15f;
        showNewSafezone = true;
        newSafezoneTimer = 0;
        safezoneTimeTotal = 5;

        if(!game.soundMuted) {
            game.getIngameSoundSafezone().play(game.soundVolume);
        }

        Timeline.createSequence().push(Tween.to(safeZoneFlashFloat, 0, 0.1f).target(1.0f))
                .push(Tween.to(safeZoneFlashFloat, 0, 0.3f).target(0.0f)).start(game.getTweenManager());

        // szA starts 0.7 slot after szS, then each letter follows one slot later. With 0.15 s
        // slots, szE2 starts at 1.005 s and finishes fading in at 1.155 s.
        startLetter(szS, (0.0f *szLetterDuration));
        startLetter(szA, (1.0f *szLetterDuration * 0.7f));
        startLetter(szF, (1.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szE1,(2.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szZ, (3.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szO, (4.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szN, (5.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szE2,(6.0f *szLetterDuration + szLetterDuration * 0.7f));


        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                szS.setColor(1,1,1,0);
                szA.setColor(1,1,1,0);
                szF.setColor(1,1,1,0);
                szE1.setColor(1,1,1,0);
                szZ.setColor(1,1,1,0);
                szO.setColor(1,1,1,0);
                szN.setColor(1,1,1,0);
                szE2.setColor(1,1,1,0);
            }
        }).delay((8f*szLetterDuration) * 1.15f).start(game.getTweenManager());


        float extrudeDuration = 0.5f;

        // The banner appears at 1.26 s, before the letters vanish at 1.38 s, so there is no blank
        // frame. The front copy fades out while growing and recentring over 0.5 s.
        Timeline.createSequence().delay(8f*szLetterDuration*1.05f).beginParallel()
                .push(Tween.set(safezoneFull, 0).target(1))
                .push(Tween.set(safezoneFullFront, 0).target(1))
                .push(Tween.to(safezoneFullFront, 0, extrudeDuration).target(0f))
                .push(Tween.to(safezoneFullFront, 5, extrudeDuration).target(safezoneFullFront.getWidth()*2f))
                .push(Tween.to(safezoneFullFront, 6, extrudeDuration).target(safezoneFullFront.getHeight()*2f))
                .push(Tween.to(safezoneFullFront, 1, extrudeDuration).target((width/2f)-(safezoneFullFront.getWidth()*2f/2f))) //posX
                .push(Tween.to(safezoneFullFront, 2, extrudeDuration).target((height/2f)-(safezoneFullFront.getHeight()*2f/2f))) //posY
                .end().start(game.getTweenManager());

        // The back copy stays visible until 2.26 s, then fades out over 1 s.
        Tween.to(safezoneFull, 0, 1f).target(0f).delay((8f*szLetterDuration*1.05f)+1f).start(game.getTweenManager());
    }

    private void startLetter(final Sprite szLetter, float delay){

        Timeline.createParallel().delay(delay)
                .push(Tween.to(szLetter, 0, szLetterDuration).target(1f)) //alpha
                .push(Tween.to(szLetter, 2, szLetterDuration).target(safezoneFull.getY())) //posY
                .start(game.getTweenManager());
    }



    /**
     * This must run before startNewSpeedUp or resetNewSpeedUp.
     */
    private void setupNewSpeedUp(){
        suS = game.getAtlasForUI().createSprite("su_s");
        suP1= game.getAtlasForUI().createSprite("su_p");
        suE1 = game.getAtlasForUI().createSprite("su_e");
        suE2 = game.getAtlasForUI().createSprite("su_e2");
        suD = game.getAtlasForUI().createSprite("su_d");
        suU = game.getAtlasForUI().createSprite("su_u");
        suP2= game.getAtlasForUI().createSprite("su_p2");

        // Letters are a tenth of the screen height tall. The row starts 65% across, with its top
        // at 80% of the height.
        suLetterHeight = Gdx.graphics.getHeight()/10f;
        suStartPos = new Vector2(Gdx.graphics.getWidth()*0.65f, (Gdx.graphics.getHeight())*0.8f - suLetterHeight);
        suBaseSpeed = 90;

        suHelpSize(suS);
        suHelpSize(suP1);
        suHelpSize(suE1);
        suHelpSize(suE2);
        suHelpSize(suD);
        suHelpSize(suU);
        suHelpSize(suP2);

        resetNewSpeedUp();

        // resetNewSpeedUp does not read this value, so setting it after the reset is enough.
        suLetterDuration = 0.25f;
    }

    public void startNewSpeedUp(){
        resetNewSpeedUp();
        showNewSpeedUp = true;
        newSpeedUpTimer = 0;
        newSpeedUpTimeTotal = 2.8f;

        if(!game.soundMuted) {
            game.getIngameSoundSpeedUp().play(game.soundVolume);
        }

        //add speedEffect
        ParticleEffectPool.PooledEffect effect = speedEffectPool.obtain();
        effect.setPosition(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y);
        // Above a maximum velocity of 10 the effect runs for a shorter time. Exactly 10 still gets
        // 1300.
        if(world.getCurrentMaxVel() > 10)
            effect.setDuration(900);
        else
            effect.setDuration(1300);
        effects.add(effect);


        // Starts are 0.4 letter-duration apart, which is 0.1 s with 0.25. The last letter starts
        // at 0.6 s and is opaque by 0.85 s.
        startSuLetter(suS, 0f *suLetterDuration*0.4f);
        startSuLetter(suP1, 1f *suLetterDuration*0.4f);
        startSuLetter(suE1, 2f *suLetterDuration*0.4f);
        startSuLetter(suE2, 3f *suLetterDuration*0.4f);
        startSuLetter(suD, 4f *suLetterDuration*0.4f);
        startSuLetter(suU, 5f *suLetterDuration*0.4f);
        startSuLetter(suP2, 6f *suLetterDuration*0.4f);
    }

    private void startSuLetter(final Sprite suLetter, float delay){
        Timeline.createSequence().pushPause(delay)
                .push(Tween.to(suLetter, 0, suLetterDuration).target(1f)) //alpha
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        suLetter.setColor(1f, 1f, 1f, 1f); //make sure the letter ends fully opaque
                    }
                })
                .start(game.getTweenManager());
    }

    private void resetNewSpeedUp(){
        //init Vars
        suS.setPosition(suStartPos.x, suStartPos.y);
        suS.setColor(1.0f,1.0f,1.0f,0f);
        suP1.setColor(1.0f,1.0f,1.0f,0f);
        suE1.setColor(1.0f,1.0f,1.0f,0f);
        suE2.setColor(1.0f,1.0f,1.0f,0f);
        suD.setColor(1.0f,1.0f,1.0f,0f);
        suU.setColor(1.0f,1.0f,1.0f,0f);
        suP2.setColor(1.0f,1.0f,1.0f,0f);

        suHelpPos(suS, suP1);
        // This shifts suP1 and every later letter right by 20% of suP1's width.
        suP1.setX(suP1.getX() + (suP1.getWidth() * 0.2f));
        suHelpPos(suP1, suE1);
        suHelpPos(suE1, suE2);
        suHelpPos(suE2, suD);
        suHelpPos(suD, suU);
        // This shifts suU and suP2 right by 70% of suU's width.
        suU.setX(suU.getX() + (suU.getWidth() * 0.7f));
        suHelpPos(suU, suP2);

    }

    private void suHelpPos(Sprite suLetterBefore, Sprite suLetterAfter){
        // Each letter overlaps its predecessor by 15% of the predecessor's width.
        suLetterAfter.setPosition((suLetterBefore.getX()+suLetterBefore.getWidth() * 0.85f), suStartPos.y);
    }

    private void suHelpSize(Sprite suLetter){
        // Width follows the region's aspect ratio at the common letter height.
        suLetter.setSize((suLetterHeight * (suLetter.getWidth() / suLetter.getHeight())), suLetterHeight);
        suLetter.setColor(1,1,1,0);
    }

    private void addMenuListeners() {
        mainMenuGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Main menu returns to the menu that matches the current game type. Types without
                // their own menu go to the main one.
                if (gameType.equals(MenuScreen.GameType.Challenge)) {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                } else if (gameType.equals(MenuScreen.GameType.Training)) {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                } else {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                }
                // InputListener.touchDown returns false by default. That means no touchUp or
                // touchDragged events reach these listeners.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenuGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        buyFV.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getMyRequestHandler().purchaseFull();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(buyFV);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        continueGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.useContinue();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The highlight appears only while continues remain. The tap itself is not gated
                // here and always calls useContinue.
                if (gameScreen.getContinuesLeft() > 0) {
                    setMouseOverTo(continueGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        retryGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (gameType.equals(MenuScreen.GameType.Tutorial)) {
                    world.resetToLastCheckpoint();
                    controller.resetToLastCheckpoint();
                } else if (gameType.equals(MenuScreen.GameType.Training)) {
                    // In Training, retry after game over goes back to the last checkpoint. At any
                    // other time it restarts the run.
                    if (world.gameState == World.GameState.GAMEOVER) {
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else {
                        controller.restartPressed();
                    }
                } else if (gameType.equals(MenuScreen.GameType.Daily)) {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                } else {
                    controller.restartPressed();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retryGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        submitScoreGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Submitting needs the full version and no continue used. The hover highlight
                // instead checks online availability.
                if (game.isFV()) {
                    if (!gameScreen.isContinueUsed()) {
                        gameScreen.submitScore();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (game.onlineAvailable) {
                    if (!gameScreen.isContinueUsed()) {
                        setMouseOverTo(submitScoreGameOverImage);
                    }
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        quitGameGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.exit();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(quitGameGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        mainMenu.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pause-menu buttons (main menu, retry and resume) ignore taps unless the
                // world is paused.
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Challenge)) {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                    } else if (gameType.equals(MenuScreen.GameType.Training)) {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                    } else {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenu);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        retry.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training)) {
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else if (gameType.equals(MenuScreen.GameType.Daily)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                    } else {
                        controller.restartPressed();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retry);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        pause.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    controller.resumeGame();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(pause);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        startGameImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.startGame();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(startGameImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
    }

    public void startNewCountdown() {
        drawNewCountdown = true;
        float tmpTime = 0.5f;
        if (game.isFastLane()) {
            tmpTime = 0.25f;
        }
        // This part runs for 2.5 s and overlaps the ready and go steps below. It is not chained to
        // them.
        a = Timeline.createSequence()
                .beginParallel()
                .push(Tween.to(stripesAlpha, 0, 0.5f).target(0.55f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodX, 0, 2.5f).target(ncdRodX.floatValue() - ncdRodSize.x * .4f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodBorderX, 0, 2.5f).target(ncdRodBorderX.floatValue() + ncdRodBorderSize.x * .4f).ease(TweenEquations.easeNone))
                .end()
                .start(tweenManagerForTexts);
        b = Timeline.createSequence()
                .delay(0.5f)
                .beginParallel()
                .push(Tween.to(readyOne, 2, .33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .push(Tween.to(readyTwo, 2, .33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .end()
                .start(tweenManagerForTexts);
        // Every timeline here starts at the same moment, so each delay is counted from this call
        // and must include the full duration of the one it follows. b's full duration is 0.5 +
        // 0.33 = 0.83 s, so c fires at 0.83 s. It is read only after b's start(), once b has been
        // built.
        c = Timeline.createSequence()
                .delay(b.getFullDuration())
                .beginParallel()
                .push(Tween.set(readyOne, 0).target(0))
                .push(Tween.set(readyTwo, 0).target(0))
                .push(Tween.set(readyFinal, 0).target(1))
                .end()
                .start(tweenManagerForTexts);
        // d starts at c's 0.83 s plus one second, so 1.83 s. It ends 0.33 s later, at about 2.16
        // s.
        d = Timeline.createSequence()
                .delay(c.getFullDuration() + 1f)
                .beginParallel()
                .push(Tween.set(readyFinal, 0).target(0))
                .push(Tween.set(goStay, 0).target(1))
                .push(Tween.set(goGo, 0).target(1))
                .push(Tween.to(goGo, 0, .33f).target(0))
                .push(Tween.to(goGo, 5, .33f).target(2 * goGo.getWidth()))
                .push(Tween.to(goGo, 6, .33f).target(2 * goGo.getHeight()))
                .push(Tween.to(goGo, 1, .33f).target((width / 2f) - (2 * goGo.getWidth()) / 2f))
                .push(Tween.to(goGo, 2, .33f).target((height / 2f) - (2 * goGo.getHeight()) / 2f))
                .end()
                .start(tweenManagerForTexts);
        // This clears the countdown flag only after d has fully ended (about 2.16 s). A later call
        // to startNewCountdown will set the flag again and queue another callback.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                drawNewCountdown = false;
            }
        }).delay(d.getFullDuration()).start(tweenManagerForTexts);
    }

    private void tryToGrowDistance() {
        // The bar grows at most once per call, however far the threshold was passed. Thresholds
        // run 1000, 10000, 100000 and so on.
        if (flow.getBoundsHitBox().x > nextDistanceGrowAt) {
            // Adding 1.3 times the width makes the new width 2.3 times the old one. For example,
            // 20 becomes 46.
            distanceMiddle.setSize(distanceMiddle.getWidth() + distanceMiddle.getWidth() * 1.3f, distanceMiddle.getHeight());
            // The right piece is moved to the middle piece's new end so the bar stays joined.
            distanceRight.setPosition(distanceMiddle.getX() + distanceMiddle.getWidth(), distanceMiddle.getY());
            nextDistanceGrowAt *= 10;
        }
    }

    private void fadeIn() {
        fadingIn = true;
        // The lower rect takes the upper rect's old Y before the upper rect is moved to 0.
        // Swapping these two lines would copy 0 instead.
        world.loader.getLowerFadeRect().setY(world.loader.getUpperFadeRect().getY());
        world.loader.getUpperFadeRect().setY(0);
        Timeline.createParallel()
                .push(Tween.to(world.loader.getLowerFadeRect(), 1, world.loader.getDuration2()).target(-world.loader.getUpperFadeRect().getWidth() + world.loader.getLowerFadeRect().getWidth() * 1.1f).ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getUpperFadeRect(), 1, world.loader.getDuration2()).target(world.loader.getLowerRect().getWidth()).ease(TweenEquations.easeNone))
                .start(game.getTweenManager());
        // Each line starts at half the screen width plus 1. Line2 begins where line one ends.
        world.loader.getLine().setSize(Gdx.graphics.getWidth() / 2f + 1f, world.loader.getLine().getHeight());
        world.loader.getLine2().setSize(Gdx.graphics.getWidth() / 2f + 1f, world.loader.getLine().getHeight());
        world.loader.getLine2().setX(world.loader.getLine().getWidth());
        // The line tweens start halfway through the fade and last a third of it. They therefore
        // finish at five sixths of the fade, before fadingIn is cleared.
        Timeline.createParallel()
                .push(Tween.to(world.loader.getLine(), 5, world.loader.getDuration2() / 3f).target(0f).ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getLine2(), 1, world.loader.getDuration2() / 3f).target(Gdx.graphics.getWidth()).ease(TweenEquations.easeNone))
                .delay(world.loader.getDuration2() / 2f)
                .start(game.getTweenManager());
        // fadingIn stays true for the whole fade duration and is cleared only by this callback.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                fadingIn = false;
            }
        }).delay(world.loader.getDuration2()).start(game.getTweenManager());
    }

    public void startBlinking() {
        Tween.set(bobBlinkFrame, 0).target(0).start(game.getTweenManager());
        bobBlinkFrame.setColor(game.getBombColor());
        // One cycle takes 0.1 + 0.7 + 0.1 + 0.1 = 1.0 s. repeat(-1, 0) loops it forever on the
        // game's tween manager. Nothing here stops it, so each call adds another endless loop.
        Timeline.createSequence()
                .push(Tween.to(bobBlinkFrame, 0, .1f).target(game.getBombColor().a*.8f).ease(TweenEquations.easeOutSine))
                .pushPause(.7f)
                .push(Tween.to(bobBlinkFrame, 0, .1f).target(game.getBombColor().a*.5f).ease(TweenEquations.easeOutSine))
                .pushPause(.1f)
                .repeat(-1, 0)
                .start(game.getTweenManager());
    }

    public void setParallaxSpeed(Vector2 speed) {
        rbg.setSpeed(speed);
    }

    private void loadParallax() {
        // The background is built at a fixed 960 by 540 with zero starting speed. Speed is changed
        // later through setParallaxSpeed.
        rbg = new ParallaxBackground(960f, 540f, new Vector2(0, 0), controller, this, false, game);
    }

    private void loadSounds() {
    }

    private void loadFontishStuff() {
        textBatch = new SpriteBatch();
        dfSpeed = new DecimalFormat("0.00");
        dfDistance = new DecimalFormat(",##0");
        float i = 1.0f;
        // The scale steps down from 1.0 in 0.01 steps until the cap height is at most height / 18.
        // This is integer division, so a height of 1080 gives 60. The scale is set on the shared
        // game.monaco128, so every other user of that font sees the change.
        while (game.monaco128.getCapHeight() > height / 18) {
            game.monaco128.getData().setScale(i);
            i -= .01f;
        }
        achievementFont = game.monaco128;
        achievementStyle = new Label.LabelStyle(achievementFont, Color.WHITE);
        intelUpStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
        // Widths below 1900 use the plain region; anything wider uses the HD one.
        if (width < 1900) {
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquired"));
        } else {
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquiredHD"));
        }
        // The intel image starts fully transparent and shows only once its colour is changed
        // later.
        intelUpMessage.setColor(1f, 1f, 1f, 0f);
        achievementMessagePartOne = new Label("ACHIEVEMENT", achievementStyle);
        // An x equal to the screen width puts each label just past the right edge. Part two sits
        // directly below part one.
        achievementMessagePartOne.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementMessagePartOne.getHeight());
        achievementMessagePartTwo = new Label("UNLOCKED", achievementStyle);
        achievementMessagePartTwo.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementMessagePartOne.getHeight() - achievementMessagePartTwo.getHeight());
        achievementTextMessagePartOne = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartOne.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementTextMessagePartOne.getHeight());
        achievementTextMessagePartTwo = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartTwo.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementTextMessagePartTwo.getHeight());
    }

	/**
	 * Builds every sprite, animation and particle pool this renderer draws with. The game's
	 * atlases must already be loaded and width must be set. The call blocks while the glass
	 * particle effect loads synchronously.
	 */
	private void loadTextures() {

		// GET CONSTANT REGIONS AND SPRITES

		TextureAtlas atlasForUI = game.getAtlasForUI();

		// createSprite returns null for an unknown name, so every UI name below must exist in the
		// UI atlas.
		powerUpUiSprite = atlasForUI.createSprite("_staticHUDSkill");

		// The bottom HUD frame is a copy of the top sprite flipped on the y axis. A missing
		// "_staticHUDSkill" region leaves powerUpUiSprite null, and this copy then throws.
		powerUpUiSpriteBottom = new Sprite(powerUpUiSprite);
		powerUpUiSpriteBottom.flip(false, true);
		powerUpLoadingSpriteWord = atlasForUI.createSprite("fuFloLoading116");
		powerUpLoadingSpriteWordLOWVRAM = atlasForUI.createSprite("fuFloLoading116");

		blueBarSpriteTop = atlasForUI.createSprite("BlueTop");
		redBarSpriteTop = atlasForUI.createSprite("RedTop");
		greyBarSpriteTop = atlasForUI.createSprite("GreyTop");
		blueBarSpriteBottom = atlasForUI.createSprite("BlueBottom");
		redBarSpriteBottom = atlasForUI.createSprite("RedBottom");
		greyBarSpriteBottom = atlasForUI.createSprite("GreyBottom");

		dashTextSpriteTop = atlasForUI.createSprite("top_dash");
		rocketJumpTextSpriteTop = atlasForUI.createSprite("top_leap");
		stompTextSpriteTop = atlasForUI.createSprite("top_dive");
		ionTextSpriteTop = atlasForUI.createSprite("top_ion");
		empTextSpriteTop = atlasForUI.createSprite("top_emp");

		dashTextSpriteBottom = atlasForUI.createSprite("top_dash");
		rocketJumpTextSpriteBottom = atlasForUI.createSprite("top_leap");
		stompTextSpriteBottom = atlasForUI.createSprite("top_dive");
		ionTextSpriteBottom = atlasForUI.createSprite("top_ion");
		empTextSpriteBottom = atlasForUI.createSprite("top_emp");

		intelUI = atlasForUI.createSprite("ChallengeUI");

		distanceLeft = atlasForUI.createSprite("distanceLeft");
		distanceMiddle = atlasForUI.createSprite("distanceMiddle");
		distanceRight = atlasForUI.createSprite("distanceRight");

		tutTextBackground = game.getAtlasForMenu().createSprite("DialogueBox");
		float diaBoxWidth = 0.70f * width;
		// The box is scaled to 70% of width and keeps the aspect of its region. The height is read
		// from the unscaled sprite before setSize runs. For example, width 1280 gives 896 across,
		// and an 800x300 region then gives 896 * 0.375 = 336 high.
		tutTextBackground.setSize(diaBoxWidth, diaBoxWidth * (tutTextBackground.getHeight() / tutTextBackground.getWidth()));

		diaSpacer = 0;
		// The spacer is 1% of width. For example, width 1280 gives 12.8. It is the margin used for
		// the box position below.
		diaSpacer = 0.01f * width;

		if (game.isMobileVersion()) {

			// On mobile the box sits near the top right, measured from the real screen size rather
			// than width. Only 91% of the box width is subtracted, so 9% extends past the right
			// edge. For example, a 1280-wide screen and a 896-wide box give x = 464.64, with 80.64
			// off-screen. The top sits 6 spacers below the screen top.
			tutTextBackground.setPosition(Gdx.graphics.getWidth() - tutTextBackground.getWidth() * 0.91f,
					Gdx.graphics.getHeight() - tutTextBackground.getHeight() - 6 * diaSpacer);
			// Both text anchors are fractions of the box size, so they stay inside the same art at
			// any scale. For example, a 896x336 box puts the text 313.6 right and 145.8 up from
			// its corner.
			tutTextPosition = new Vector2(tutTextBackground.getX() + tutTextBackground.getWidth() * 0.35f,
					tutTextBackground.getY() + tutTextBackground.getHeight() * 0.434f);
			tutDocTextPosition = new Vector2(tutTextBackground.getX() + tutTextBackground.getWidth() * 0.28f,
					tutTextBackground.getY() + tutTextBackground.getHeight() * 0.60f);

		} else {
			// On other platforms the box sits one spacer in from the bottom-left corner, and both
			// text anchors use that same offset.
			tutTextBackground.setPosition(diaSpacer, diaSpacer);
			tutTextPosition = new Vector2(diaSpacer + tutTextBackground.getWidth() * 0.35f,
					diaSpacer + tutTextBackground.getHeight() * 0.434f);
			tutDocTextPosition = new Vector2(diaSpacer + tutTextBackground.getWidth() * 0.28f,
					diaSpacer + tutTextBackground.getHeight() * 0.60f);

		}

		// The wrap width for dialogue text is 51% of the box width. For example, 896 gives 456.96.
		tutTextLength = diaBoxWidth * 0.51f;

		fontForDia = game.monaco64fd;

		// The font must fit eight lines into the box, so its line height may be at most 1/8 of the
		// box height. For example, a 336-high box allows 42 units. If the 64 font is taller than
		// that, the 48 font is tried next.
		if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
			fontForDia = game.monaco48fd;
		}

		// The 32 font is the last fallback and is used without a further check. On a very small
		// box it can still be taller than the limit.
		if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
			fontForDia = game.monaco32fd;
		}

		// The font object comes from the game and is not copied, so enabling markup here turns it
		// on for every other user of that same font.
		fontForDia.getData().markupEnabled = true;

		TextureRegion[][] tmpFrames;
		int numberOfFrames = 3;
		int index = 0;
		String tmpNumber = "";
		numberOfFrames = 40;

		// Animated UI transitions are skipped on low VRAM devices
		if (!game.isLowVram()) {
			TextureRegion[] powerUpUiSpriteTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				// Pads to three digits to match the atlas names. For example, j = 7 gives
				// "Skill007" and j = 39 gives "Skill039". If findRegion gets no match it returns
				// null, and copying that into a TextureRegion throws here. A wrong name therefore
				// fails at load time, not during play.
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				powerUpUiSpriteTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("Skill" + tmpNumber));
			}
			// 40 frames at 0.03 s make a 1.2 s transition.
			powerUpUiSpriteTransitionInNewTop = new Animation(0.03f, powerUpUiSpriteTransitionFrames);

			numberOfFrames = 40;
			TextureRegion[] powerUpUiSpriteTransitionOutFrames = new TextureRegion[numberOfFrames];
			// The out transition reuses the same "Skill" sequence from frame 81 to 120. j - 81
			// maps it into slots 0..39, so j = 81 loads "Skill081" into slot 0 and j = 120 loads
			// "Skill120" into slot 39. Frames 40..80 are not part of either of these two
			// animations.
			for (int j = 81; j < numberOfFrames + 81; j++) {
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				powerUpUiSpriteTransitionOutFrames[j - 81] = new TextureRegion(atlasForUI.findRegion("Skill" + tmpNumber));
			}
			powerUpUiSpriteTransitionOutNewTop = new Animation(0.03f, powerUpUiSpriteTransitionOutFrames);

			numberOfFrames = 61;
			TextureRegion[] distanceUITransitionInFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				// This sequence uses two-digit names, "Distance00" to "Distance60". That differs
				// from the three-digit "Skill" and "Loading" names.
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				distanceUITransitionInFrames[j] = new TextureRegion(atlasForUI.findRegion("Distance" + tmpNumber));
			}
			distanceUITransitionIn = new Animation(0.03f, distanceUITransitionInFrames);

			// 150 frames at 0.03 s last 4.5 s, the longest UI sequence here.
			numberOfFrames = 150;
			TextureRegion[] loadingSpriteCompleteFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				loadingSpriteCompleteFrames[j] = new TextureRegion(atlasForUI.findRegion("Loading" + tmpNumber));
			}
			loadingSpriteCompleteTop = new Animation(0.03f, loadingSpriteCompleteFrames);

			numberOfFrames = 15;
			TextureRegion[] staticNoiseFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				staticNoiseFrames[j] = new TextureRegion(atlasForUI.findRegion("Static" + tmpNumber));
			}
			// 15 frames at 0.05 s make a 0.75 s cycle of static.
			staticNoise = new Animation(0.05f, staticNoiseFrames);

			numberOfFrames = 81;
			TextureRegion[] dashTopTransitionFrames = new TextureRegion[numberOfFrames];
			// Padding is two digits. j never reaches 100 here, so every j >= 10 takes the else-if
			// branch, giving "[Top]Dash00" to "[Top]Dash80". 81 frames at 0.03 s last 2.43 s.
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				dashTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dash" + tmpNumber));
			}
			dashTransitionTop = new Animation(0.03f, dashTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] dashBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				dashBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dash" + tmpNumber));
			}
			dashTransitionBottom = new Animation(0.03f, dashBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] ionTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				ionTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Ion" + tmpNumber));
			}
			ionTransitionTop = new Animation(0.03f, ionTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] ionBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				ionBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Ion" + tmpNumber));
			}
			ionTransitionBottom = new Animation(0.03f, ionBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] leapTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				leapTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Leap" + tmpNumber));
			}
			leapTransitionTop = new Animation(0.03f, leapTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] leapBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				leapBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Leap" + tmpNumber));
			}
			leapTransitionBottom = new Animation(0.03f, leapBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] diveTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				diveTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dive" + tmpNumber));
			}
			diveTransitionTop = new Animation(0.03f, diveTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] diveBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				diveBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dive" + tmpNumber));
			}
			diveTransitionBottom = new Animation(0.03f, diveBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] empTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				empTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]EMP" + tmpNumber));
			}
			empTransitionTop = new Animation(0.03f, empTopTransitionFrames);

			TextureRegion[] glassShatterFrames = new TextureRegion[4];
			glassShatterFrames[0] = new TextureRegion(atlasForUI.findRegion("Glass1"));
			glassShatterFrames[1] = new TextureRegion(atlasForUI.findRegion("Glass2"));
			glassShatterFrames[2] = new TextureRegion(atlasForUI.findRegion("Glass3"));
			glassShatterFrames[3] = new TextureRegion(atlasForUI.findRegion("Glass4"));
			// Four numbered glass frames at 0.07 s last 0.28 s in total.
			glassShatterAnimation = new Animation(0.07f, glassShatterFrames);
		}

		TextureAtlas atlasForGameRenderer = game.getAtlasForRenderer();

		TextureAtlas atlasForObjects = game.getAtlasForObjects();

		// LOAD CHARACTER RELATED TEXTURES

		// Textures used when character is sliding
		bobSlide = atlasForGameRenderer.findRegion("flow-slide");
		bobSlideBlink = atlasForGameRenderer.findRegion("flow-slide-blink");

		// Texture used when character is damaged
		bobShield = atlasForGameRenderer.findRegion("flow-shield");

		// Texture used when character is dying
		bobDying = atlasForGameRenderer.findRegion("flow-dead");

		// Texture used when character is stomping
		bobStomp = atlasForGameRenderer.findRegion("flow-stomp");
		bobStompBlink = atlasForGameRenderer.findRegion("flow-stomp-blink");

		// score item sprite
		coinTextureRegion = game.getAtlasForObjects().findRegion("doorOne1x2");

		objectDoor1 = atlasForObjects.findRegion("doorOne1x2");
		objectBlock1 = atlasForObjects.findRegion("blockOne2x2");
		objectRopeClamp = atlasForObjects.findRegion("RopeClamp1x4");

		endingGate = atlasForObjects.findRegion("Gate1x6");

		endingGateTop = atlasForObjects.findRegion("gateTop1x1");

		dangerWarningBG = atlasForGameRenderer.createSprite("dangerWarningBG");
		dangerSign = atlasForGameRenderer.createSprite("danger");
		warningSign = atlasForGameRenderer.createSprite("warning");

		// A region missing from the objects atlas comes back null from findRegion, and this put
		// would then throw NullPointerException. The keys are the names level objects use to look
		// textures up.
		objectTextures.put("doorOne1x2", objectDoor1);
		objectTextures.put("blockOne2x2", objectBlock1);
		objectTextures.put("Gate1x6", endingGate);
		objectTextures.put("gateTop1x1", endingGateTop);
		
		// Each loop portrait cycles two frames, while its end version adds a third. At 0.15 s a
		// frame, the loop lasts 0.3 s and the end lasts 0.45 s.
		TextureRegion[] frames =new TextureRegion[2];
		frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
		frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));

		docPortraitLoop = new Animation(0.15f, frames);
		
		TextureRegion[] frames2 =new TextureRegion[3];
		frames2[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
		frames2[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
		frames2[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc3"));

		docPortraitEnd = new Animation(0.15f, frames2);
		
		frames =new TextureRegion[2];
		frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
		frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
		flowPortraitLoop = new Animation(0.15f, frames);
		
		frames2 =new TextureRegion[3];
		frames2[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
		frames2[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
		frames2[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow3"));
		flowPortraitEnd = new Animation(0.15f, frames2);
		
		frames =new TextureRegion[2];
		frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
		frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));

		petPortraitLoop = new Animation(0.15f, frames);
		
		frames2 =new TextureRegion[3];
		frames2[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
		frames2[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
		frames2[2] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR3"));

		petPortraitEnd = new Animation(0.15f, frames2);
		
		// The portrait box is as tall as the dialogue box, and its width follows the aspect of the
		// first frame of docPortraitEnd. For example, a 120x150 frame in a 300-high box gives
		// 240x300. The other portrait sets are sized by this too, so their frames should share
		// that aspect.
		dialogFrameSize=new Vector2(tutTextBackground.getHeight()*((float)docPortraitEnd.getKeyFrame(0).getRegionWidth()/docPortraitEnd.getKeyFrame(0).getRegionHeight()),tutTextBackground.getHeight());

		// LOAD CHARACTER ANIMATIONS

		numberOfFrames = 8;
		index = 0;
		TextureRegion walkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-walk"));
		// Tile width uses integer division. For example, a 512 px sheet gives 64 px frames. A 500
		// px sheet gives 62 px frames and drops the last 4 px. The height divisor of 1 means a
		// single row, so only tmpFrames[0] is read.
		tmpFrames = walkSheet.split(walkSheet.getRegionWidth() / numberOfFrames, walkSheet.getRegionHeight() / 1);
		TextureRegion[] walkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			walkFrames[index++] = tmpFrames[0][j];
		}
		bobWalkAnimation = new Animation(walkingFrameDuration, walkFrames);

		numberOfFrames = 8;
		index = 0;
		TextureRegion walkBlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-walk-blink"));
		tmpFrames = walkBlinkSheet.split(walkBlinkSheet.getRegionWidth() / numberOfFrames,
				walkBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] walkBlinkFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			walkBlinkFrames[index++] = tmpFrames[0][j];
		}
		// Each blink animation matches its plain twin in frame count and frame duration. The same
		// state time therefore picks the same pose in both.
		bobWalkBlinkAnimation = new Animation(walkingFrameDuration, walkBlinkFrames);

		// numberOfFrames is not reset here, so the run sheet is split into 8 only because the
		// walk-blink block just set it to 8. Moving this block, or changing that value, changes
		// the tile width.
		TextureRegion runSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-run"));
		tmpFrames = runSheet.split(runSheet.getRegionWidth() / numberOfFrames, runSheet.getRegionHeight() / 1);
		TextureRegion[] runFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			runFrames[index++] = tmpFrames[0][j];
		}
		bobRunAnimation = new Animation(runningFrameDuration, runFrames);

		numberOfFrames = 8;
		index = 0;
		TextureRegion runBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-run-blink"));
		tmpFrames = runBlinkSheet.split(runBlinkSheet.getRegionWidth() / numberOfFrames,
				runBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] runBlinkFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			runBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRunBlinkAnimation = new Animation(runningFrameDuration, runBlinkFrames);

		numberOfFrames = 3;
		TextureRegion jumpSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-jump"));
		tmpFrames = jumpSheet.split(jumpSheet.getRegionWidth() / numberOfFrames, jumpSheet.getRegionHeight() / 1);
		TextureRegion[] jumpFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			jumpFrames[index++] = tmpFrames[0][j];
		}
		bobJumpAnimation = new Animation(jumpingFrameDuration, jumpFrames);

		numberOfFrames = 3;
		TextureRegion jumpBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-jump-blink"));
		tmpFrames = jumpBlinkSheet.split(jumpBlinkSheet.getRegionWidth() / numberOfFrames,
				jumpBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] jumpBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			jumpBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobJumpBlinkAnimation = new Animation(jumpingFrameDuration, jumpBlinkFrames);

		numberOfFrames = 3;
		TextureRegion fallSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-fall"));
		tmpFrames = fallSheet.split(fallSheet.getRegionWidth() / numberOfFrames, fallSheet.getRegionHeight() / 1);
		TextureRegion[] fallFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallFrames[index++] = tmpFrames[0][j];
		}
		bobFallAnimation = new Animation(fallingFrameDuration, fallFrames);

		numberOfFrames = 3;
		TextureRegion fallBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-fall-blink"));
		tmpFrames = fallBlinkSheet.split(fallBlinkSheet.getRegionWidth() / numberOfFrames,
				fallBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] fallBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobFallBlinkAnimation = new Animation(fallingFrameDuration, fallBlinkFrames);

		numberOfFrames = 4;
		TextureRegion slideSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-slide"));
		tmpFrames = slideSheet.split(slideSheet.getRegionWidth() / numberOfFrames, slideSheet.getRegionHeight() / 1);
		TextureRegion[] slideFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			slideFrames[index++] = tmpFrames[0][j];
		}
		bobSlideAnimation = new Animation(slidingFrameDuration, slideFrames);

		numberOfFrames = 4;
		TextureRegion slideBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-slide-blink"));
		tmpFrames = slideBlinkSheet.split(slideBlinkSheet.getRegionWidth() / numberOfFrames,
				slideBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] slideBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			slideBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobSlideBlinkAnimation = new Animation(slidingFrameDuration, slideBlinkFrames);

		numberOfFrames = 6;
		TextureRegion rollSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-roll"));
		tmpFrames = rollSheet.split(rollSheet.getRegionWidth() / numberOfFrames, rollSheet.getRegionHeight() / 1);
		TextureRegion[] rollFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rollFrames[index++] = tmpFrames[0][j];
		}
		bobRollAnimation = new Animation(rollingFrameDuration, rollFrames);

		numberOfFrames = 6;
		TextureRegion rollBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-roll-blink"));
		tmpFrames = rollBlinkSheet.split(rollBlinkSheet.getRegionWidth() / numberOfFrames,
				rollBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] rollBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rollBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRollBlinkAnimation = new Animation(rollingFrameDuration, rollBlinkFrames);

		numberOfFrames = 6;
		// This uses the same "flow-roll" sheet, frame count and timing as bobRollAnimation, but it
		// is a separate Animation object.
		TextureRegion stompRollSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-roll"));
		tmpFrames = stompRollSheet.split(stompRollSheet.getRegionWidth() / numberOfFrames,
				stompRollSheet.getRegionHeight() / 1);
		TextureRegion[] stompRollFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			stompRollFrames[index++] = tmpFrames[0][j];
		}
		bobStompRollAnimation = new Animation(stompRollingFrameDuration, stompRollFrames);

		numberOfFrames = 4;
		TextureRegion fallLoopSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-fallLoop"));
		tmpFrames = fallLoopSheet.split(fallLoopSheet.getRegionWidth() / numberOfFrames,
				fallLoopSheet.getRegionHeight() / 1);
		TextureRegion[] fallLoopFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallLoopFrames[index++] = tmpFrames[0][j];
		}
		bobFallLoopAnimation = new Animation(fallLoopingFrameDuration, fallLoopFrames);

		numberOfFrames = 4;
		TextureRegion fallLoopBlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-fallLoop-blink"));
		tmpFrames = fallLoopBlinkSheet.split(fallLoopBlinkSheet.getRegionWidth() / numberOfFrames,
				fallLoopBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] fallLoopBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallLoopBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobFallLoopBlinkAnimation = new Animation(fallLoopingFrameDuration, fallLoopBlinkFrames);

		numberOfFrames = 4;
		TextureRegion stompSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-stomp"));
		tmpFrames = stompSheet.split(stompSheet.getRegionWidth() / numberOfFrames, stompSheet.getRegionHeight() / 1);
		TextureRegion[] stompFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			stompFrames[index++] = tmpFrames[0][j];
		}
		bobStompAnimation = new Animation(stompingFrameDuration, stompFrames);

		numberOfFrames = 4;
		TextureRegion stompBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-stomp-blink"));
		tmpFrames = stompBlinkSheet.split(stompBlinkSheet.getRegionWidth() / numberOfFrames,
				stompBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] stompBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			stompBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobStompBlinkAnimation = new Animation(stompingFrameDuration, stompBlinkFrames);

		numberOfFrames = 3;
		TextureRegion ionP1Sheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-ionCharge"));
		tmpFrames = ionP1Sheet.split(ionP1Sheet.getRegionWidth() / numberOfFrames, ionP1Sheet.getRegionHeight() / 1);
		TextureRegion[] ionP1Frames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP1Frames[index++] = tmpFrames[0][j];
		}
		bobIonP1Animation = new Animation(ionP1FrameDuration, ionP1Frames);

		numberOfFrames = 3;
		TextureRegion ionP1BlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-ionCharge-blink"));
		tmpFrames = ionP1BlinkSheet.split(ionP1BlinkSheet.getRegionWidth() / numberOfFrames,
				ionP1BlinkSheet.getRegionHeight() / 1);
		TextureRegion[] ionP1BlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP1BlinkFrames[index++] = tmpFrames[0][j];
		}
		bobIonP1BlinkAnimation = new Animation(ionP1FrameDuration, ionP1BlinkFrames);

		numberOfFrames = 2;
		TextureRegion ionP2Sheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-ionBlast"));
		tmpFrames = ionP2Sheet.split(ionP2Sheet.getRegionWidth() / numberOfFrames, ionP2Sheet.getRegionHeight() / 1);
		TextureRegion[] ionP2Frames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP2Frames[index++] = tmpFrames[0][j];
		}
		bobIonP2Animation = new Animation(ionP2FrameDuration, ionP2Frames);

		numberOfFrames = 2;
		TextureRegion ionP2BlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-ionBlast-blink"));
		tmpFrames = ionP2BlinkSheet.split(ionP2BlinkSheet.getRegionWidth() / numberOfFrames,
				ionP2BlinkSheet.getRegionHeight() / 1);
		TextureRegion[] ionP2BlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP2BlinkFrames[index++] = tmpFrames[0][j];
		}
		bobIonP2BlinkAnimation = new Animation(ionP2FrameDuration, ionP2BlinkFrames);

		numberOfFrames = 3;
		TextureRegion dashSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash1"));
		tmpFrames = dashSheet.split(dashSheet.getRegionWidth() / numberOfFrames, dashSheet.getRegionHeight() / 1);
		TextureRegion[] dashFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dashFrames[index++] = tmpFrames[0][j];
		}
		bobDashP1Animation = new Animation(dashingP1FrameDuration, dashFrames);

		numberOfFrames = 3;
		TextureRegion dashBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash1-blink"));
		tmpFrames = dashBlinkSheet.split(dashBlinkSheet.getRegionWidth() / numberOfFrames,
				dashBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] dashBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dashBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobDashP1BlinkAnimation = new Animation(dashingP1FrameDuration, dashBlinkFrames);

		numberOfFrames = 4;
		TextureRegion dash2Sheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash2"));
		tmpFrames = dash2Sheet.split(dash2Sheet.getRegionWidth() / numberOfFrames, dash2Sheet.getRegionHeight() / 1);
		TextureRegion[] dash2Frames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dash2Frames[index++] = tmpFrames[0][j];
		}
		bobDashP2Animation = new Animation(dashingP2FrameDuration, dash2Frames);

		numberOfFrames = 4;
		TextureRegion dash2BlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash2-blink"));
		tmpFrames = dash2BlinkSheet.split(dash2BlinkSheet.getRegionWidth() / numberOfFrames,
				dash2BlinkSheet.getRegionHeight() / 1);
		TextureRegion[] dash2BlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dash2BlinkFrames[index++] = tmpFrames[0][j];
		}
		bobDashP2BlinkAnimation = new Animation(dashingP2FrameDuration, dash2BlinkFrames);

		numberOfFrames = 5;
		TextureRegion rocketUpSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-rocketUp"));
		tmpFrames = rocketUpSheet.split(rocketUpSheet.getRegionWidth() / numberOfFrames,
				rocketUpSheet.getRegionHeight() / 1);
		TextureRegion[] rocketUpFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketUpFrames[index++] = tmpFrames[0][j];
		}
		bobRocketJumpAnimation = new Animation(rocketJumpFrameDuration, rocketUpFrames);

		numberOfFrames = 5;
		TextureRegion rocketUpBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-rocketUp-blink"));
		tmpFrames = rocketUpBlinkSheet.split(rocketUpBlinkSheet.getRegionWidth() / numberOfFrames,
				rocketUpBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] rocketUpBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketUpBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRocketJumpBlinkAnimation = new Animation(rocketJumpFrameDuration, rocketUpBlinkFrames);

		numberOfFrames = 4;
		TextureRegion rocketFallSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-rocketDown"));
		tmpFrames = rocketFallSheet.split(rocketFallSheet.getRegionWidth() / numberOfFrames,
				rocketFallSheet.getRegionHeight() / 1);
		TextureRegion[] rocketFallFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketFallFrames[index++] = tmpFrames[0][j];
		}
		bobRocketFallAnimation = new Animation(rocketFallFrameDuration, rocketFallFrames);

		numberOfFrames = 4;
		TextureRegion rocketFallBlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-rocketDown-blink"));
		tmpFrames = rocketFallBlinkSheet.split(rocketFallBlinkSheet.getRegionWidth() / numberOfFrames,
				rocketFallBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] rocketFallBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketFallBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRocketFallBlinkAnimation = new Animation(rocketFallFrameDuration, rocketFallBlinkFrames);

		// Bombs Boom Animation
		numberOfFrames = 11;
		TextureRegion[] bobDieFrames = new TextureRegion[numberOfFrames];
		// Two-digit names run from "Explosion_new_clean00" to "Explosion_new_clean10". 11 frames
		// at 0.09 s last 0.99 s.
		for (int i = 0; i < numberOfFrames; i++) {
			if (i < 10) {
				tmpNumber = "0" + String.valueOf(i);
			} else {
				tmpNumber = "" + String.valueOf(i);
			}
			bobDieFrames[i] = new TextureRegion(
					atlasForGameRenderer.findRegion("Explosion_new_clean" + tmpNumber));
		}
		flowDieAnimation = new Animation(dieFrameDuration, bobDieFrames);

		// Emp Boom Animation
		numberOfFrames = 16;
		TextureRegion[] empEffectFrames = new TextureRegion[numberOfFrames];
		// Four-digit names run from "EMPsmall0000" to "EMPsmall0015". 16 frames at 0.047 s last
		// 0.752 s.
		for (int i = 0; i < numberOfFrames; i++) {
			if (i < 10) {
				tmpNumber = "000" + String.valueOf(i);
			} else {
				tmpNumber = "00" + String.valueOf(i);
			}
			empEffectFrames[i] = new TextureRegion(
					atlasForGameRenderer.findRegion("EMPsmall" + tmpNumber));
		}
		empEffectAnimation = new Animation(empEffectFrameDuration, empEffectFrames);
		
		// Second Emp Boom Animation
		numberOfFrames = 16;
		TextureRegion[] empDwEffectFrames = new TextureRegion[numberOfFrames];
		// Same numbering as the first EMP sequence, but with the "EMPsmalld" prefix.
		for (int i = 0; i < numberOfFrames; i++) {
			if (i < 10) {
				tmpNumber = "000" + String.valueOf(i);
			} else {
				tmpNumber = "00" + String.valueOf(i);
			}
			empDwEffectFrames[i] = new TextureRegion(
					atlasForGameRenderer.findRegion("EMPsmalld" + tmpNumber));
		}
		empDwEffectAnimation = new Animation(empEffectFrameDuration, empDwEffectFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion docIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docBreath"));
		tmpFrames = docIdleSheet.split(docIdleSheet.getRegionWidth() / numberOfFrames,
				docIdleSheet.getRegionHeight() / 1);
		TextureRegion[] docIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docIdleFrames[index++] = tmpFrames[0][j];
		}
		docIdleBreathAnimation = new Animation(docIdleBreathFrameDuration, docIdleFrames);

		numberOfFrames = 5;
		index = 0;
		TextureRegion docThumbsSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docThumbs"));
		tmpFrames = docThumbsSheet.split(docThumbsSheet.getRegionWidth() / numberOfFrames,
				docThumbsSheet.getRegionHeight() / 1);
		TextureRegion[] docThumbsFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docThumbsFrames[index++] = tmpFrames[0][j];
		}
		docThumbsAnimation = new Animation(docThumbsFrameDuration, docThumbsFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion docThumbsIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docThumbsIdle"));
		tmpFrames = docThumbsIdleSheet.split(docThumbsIdleSheet.getRegionWidth() / numberOfFrames,
				docThumbsIdleSheet.getRegionHeight() / 1);
		TextureRegion[] docThumbsIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docThumbsIdleFrames[index++] = tmpFrames[0][j];
		}
		docThumbsIdleAnimation = new Animation(docThumbsIdleFrameDuration, docThumbsIdleFrames);

		numberOfFrames = 9;
		index = 0;
		TextureRegion docChinSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docChinrub"));
		tmpFrames = docChinSheet.split(docChinSheet.getRegionWidth() / numberOfFrames,
				docChinSheet.getRegionHeight() / 1);
		TextureRegion[] docChinFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docChinFrames[index++] = tmpFrames[0][j];
		}
		docChinrubAnimation = new Animation(docChinrubFrameDuration, docChinFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion docWalkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docCoat"));
		tmpFrames = docWalkSheet.split(docWalkSheet.getRegionWidth() / numberOfFrames,
				docWalkSheet.getRegionHeight() / 1);
		TextureRegion[] docWalkFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docWalkFrames[index++] = tmpFrames[0][j];
		}
		docCoatAnimation = new Animation(docCoatFrameDuration, docWalkFrames);

		numberOfFrames = 9;
		index = 0;
		TextureRegion docTypingSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docTyping"));
		tmpFrames = docTypingSheet.split(docTypingSheet.getRegionWidth() / numberOfFrames,
				docTypingSheet.getRegionHeight() / 1);
		TextureRegion[] docTypingFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docTypingFrames[index++] = tmpFrames[0][j];
		}
		docTypingAnimation = new Animation(docTypingFrameDuration, docTypingFrames);

		numberOfFrames = 7;
		index = 0;
		TextureRegion docWaveSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docGlasses"));
		tmpFrames = docWaveSheet.split(docWaveSheet.getRegionWidth() / numberOfFrames,
				docWaveSheet.getRegionHeight() / 1);
		TextureRegion[] docWaveFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docWaveFrames[index++] = tmpFrames[0][j];
		}
		// At 0.025 s per frame, 7 frames pass in 0.175 s, much faster than the other doc
		// animations.
		docGlassesAnimation = new Animation(docGlassesFrameDuration, docWaveFrames);
		
		numberOfFrames = 16;
		index = 0;
		TextureRegion mrRIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_idle1"));
		tmpFrames = mrRIdleSheet.split(mrRIdleSheet.getRegionWidth() / numberOfFrames,
				mrRIdleSheet.getRegionHeight() / 1);
		TextureRegion[] mrRIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRIdleFrames[index++] = tmpFrames[0][j];
		}
		mrRIdleAnimation = new Animation(mrRumplesIdleFrameDuration, mrRIdleFrames);
		
		numberOfFrames = 16;
		index = 0;
		TextureRegion mrRMouthSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_idle2"));
		tmpFrames = mrRMouthSheet.split(mrRMouthSheet.getRegionWidth() / numberOfFrames,
				mrRMouthSheet.getRegionHeight() / 1);
		TextureRegion[] mrRMouthFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRMouthFrames[index++] = tmpFrames[0][j];
		}
		mrRIdleEarAnimation = new Animation(mrRumplesIdleEarFrameDuration, mrRMouthFrames);
		
		numberOfFrames = 16;
		index = 0;
		TextureRegion mrRJumpSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_jump"));
		tmpFrames = mrRJumpSheet.split(mrRJumpSheet.getRegionWidth() / numberOfFrames,
				mrRJumpSheet.getRegionHeight() / 1);
		TextureRegion[] mrRJumpFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRJumpFrames[index++] = tmpFrames[0][j];
		}
		mrRJumpAnimation = new Animation(mrRumplesJumpFrameDuration, mrRJumpFrames);
		
		numberOfFrames = 8;
		index = 0;
		TextureRegion mrRRunSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_run"));
		tmpFrames = mrRRunSheet.split(mrRRunSheet.getRegionWidth() / numberOfFrames,
				mrRRunSheet.getRegionHeight() / 1);
		TextureRegion[] mrRRunFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRRunFrames[index++] = tmpFrames[0][j];
		}
		// 8 frames at 0.018 s make one run cycle last 0.144 s.
		mrRRunAnimation = new Animation(mrRumplesRunFrameDuration, mrRRunFrames);

		numberOfFrames = 4;
		index = 0;
		TextureRegion treadmillSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("treadmill"));
		tmpFrames = treadmillSheet.split(treadmillSheet.getRegionWidth() / numberOfFrames,
				treadmillSheet.getRegionHeight() / 1);
		TextureRegion[] treadmillFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			treadmillFrames[index++] = tmpFrames[0][j];
		}
		// 4 frames at 0.02 s loop every 0.08 s.
		treadmillAnimation = new Animation(treadmillFrameDuration, treadmillFrames);

		numberOfFrames = 11;
		index = 0;
		TextureRegion labMachinesSheet = new TextureRegion(
				game.getAtlasForObjects().findRegion("Lab Machines"));
		tmpFrames = labMachinesSheet.split(labMachinesSheet.getRegionWidth() / numberOfFrames,
				labMachinesSheet.getRegionHeight() / 1);
		TextureRegion[] labMachinesFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			labMachinesFrames[index++] = tmpFrames[0][j];
		}
		labMachinesAnimation = new Animation(labMachinesFrameDuration, labMachinesFrames);

		docsLab = game.getAtlasForObjects().createSprite("theLab");
		labPC = game.getAtlasForObjects().createSprite("Computer");

		labLight = game.getAtlasForObjects().createSprite("Light");
		// With size 0 the light draws nothing until something gives it a nonzero size.
		labLight.setSize(0, 0);
		
		numberOfFrames = 6;
		index = 0;
		TextureRegion flowIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowIdle"));
		tmpFrames = flowIdleSheet.split(flowIdleSheet.getRegionWidth() / numberOfFrames,
				flowIdleSheet.getRegionHeight() / 1);
		TextureRegion[] flowIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowIdleFrames[index++] = tmpFrames[0][j];
		}
		flowIdleAnimation = new Animation(flowIdleFrameDuration, flowIdleFrames);

		numberOfFrames = 8;
		index = 0;
		TextureRegion flowHuffingSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowHuffing"));
		tmpFrames = flowHuffingSheet.split(flowHuffingSheet.getRegionWidth() / numberOfFrames,
				flowHuffingSheet.getRegionHeight() / 1);
		TextureRegion[] flowHuffingFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowHuffingFrames[index++] = tmpFrames[0][j];
		}
		flowHuffingAnimation = new Animation(flowHuffingFrameDuration, flowHuffingFrames);

		numberOfFrames = 10;
		index = 0;
		TextureRegion flowSleepLoopSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowSleepLoop"));
		tmpFrames = flowSleepLoopSheet.split(flowSleepLoopSheet.getRegionWidth() / numberOfFrames,
				flowSleepLoopSheet.getRegionHeight() / 1);
		TextureRegion[] flowSleepLoopFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowSleepLoopFrames[index++] = tmpFrames[0][j];
		}
		flowSleepLoopAnimation = new Animation(flowSleepLoopFrameDuration, flowSleepLoopFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion flowSleepIntroSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowSleepIntro"));
		tmpFrames = flowSleepIntroSheet
				.split(flowSleepIntroSheet.getRegionWidth() / numberOfFrames,
						flowSleepIntroSheet.getRegionHeight() / 1);
		TextureRegion[] flowSleepIntroFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowSleepIntroFrames[index++] = tmpFrames[0][j];
		}
		flowSleepIntroAnimation = new Animation(flowSleepIntroFrameDuration, flowSleepIntroFrames);

		numberOfFrames = 10;
		index = 0;
		TextureRegion flowSleepExtroSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowSleepExtro"));
		tmpFrames = flowSleepExtroSheet.split(flowSleepExtroSheet.getRegionWidth() / numberOfFrames,
				flowSleepExtroSheet.getRegionHeight() / 1);
		TextureRegion[] flowSleepExtroFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowSleepExtroFrames[index++] = tmpFrames[0][j];
		}
		flowSleepExtroAnimation = new Animation(flowSleepExtroFrameDuration, flowSleepExtroFrames);

		// These are single still frames for going up and coming down, with no animation.
		bobJump1Frame = atlasForGameRenderer.findRegion("flow-up");
		bobFall1Frame = atlasForGameRenderer.findRegion("flow-down");

		// LOAD OBJECT TEXTURES

		// -------------------- ALL ANIMATIONS FOR OBJECTS HERE ------------------------------------------
		numberOfFrames = 13;
		TextureRegion blackLampPostFlickerSheet = new TextureRegion(
				atlasForObjects.findRegion("blackLampPostFlickerANI1x1"));
		tmpFrames = blackLampPostFlickerSheet.split(
				blackLampPostFlickerSheet.getRegionWidth() / numberOfFrames,
				blackLampPostFlickerSheet.getRegionHeight() / 1);
		// The frame array is sized for one row, which matches the outer loop running only for i =
		// 0.
		TextureRegion[] blackLampPostFlickerFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				blackLampPostFlickerFrames[index++] = tmpFrames[i][j];

			}
		}
		blackLampPostFlickerAnimation = new Animation(0.1f, blackLampPostFlickerFrames);

		numberOfFrames = 13;
		TextureRegion blueLampPostFlickerSheet = new TextureRegion(
				atlasForObjects.findRegion("blueLampPostFlickerANI1x1"));
		tmpFrames = blueLampPostFlickerSheet.split(
				blueLampPostFlickerSheet.getRegionWidth() / numberOfFrames,
				blueLampPostFlickerSheet.getRegionHeight() / 1);
		TextureRegion[] blueLampPostFlickerFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				blueLampPostFlickerFrames[index++] = tmpFrames[i][j];

			}
		}
		blueLampPostFlickerAnimation = new Animation(0.1f, blueLampPostFlickerFrames);

		numberOfFrames = 4;
		TextureRegion lampPostToDSheet = new TextureRegion(
				atlasForObjects.findRegion("lamppostTodANI1x4"));
		tmpFrames = lampPostToDSheet
				.split(lampPostToDSheet.getRegionWidth() / numberOfFrames, lampPostToDSheet.getRegionHeight() / 1);
		TextureRegion[] lampPostToDFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				lampPostToDFrames[index++] = tmpFrames[i][j];

			}
		}
		lampPostToDAnimation = new Animation(0.1f, lampPostToDFrames);

		numberOfFrames = 6;
		TextureRegion arrowsUpAniSheet = new TextureRegion(
				game.getAtlasForUI().findRegion("arrowsUpANI64x64"));
		tmpFrames = arrowsUpAniSheet
				.split(arrowsUpAniSheet.getRegionWidth() / numberOfFrames, arrowsUpAniSheet.getRegionHeight() / 1);
		TextureRegion[] arrowsUpAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				arrowsUpAniFrames[index++] = tmpFrames[i][j];

			}
		}
		// 6 frames at 0.25 s make a 1.5 s cycle.
		arrowsUpAnimation = new Animation(0.25f, arrowsUpAniFrames);

		numberOfFrames = 6;
		TextureRegion arrowsDownAniSheet = new TextureRegion(
				game.getAtlasForUI().findRegion("arrowsDownANI64x64"));
		tmpFrames = arrowsDownAniSheet
				.split(arrowsDownAniSheet.getRegionWidth() / numberOfFrames, arrowsDownAniSheet.getRegionHeight() / 1);
		TextureRegion[] arrowsDownAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				arrowsDownAniFrames[index++] = tmpFrames[i][j];

			}
		}
		arrowsDownAnimation = new Animation(0.25f, arrowsDownAniFrames);

		numberOfFrames = 4;
		TextureRegion laserGateAniSheet = new TextureRegion(
				atlasForObjects.findRegion("laserGateNLANI1x2"));
		tmpFrames = laserGateAniSheet
				.split(laserGateAniSheet.getRegionWidth() / numberOfFrames, laserGateAniSheet.getRegionHeight() / 1);
		TextureRegion[] laserGateAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserGateAniFrames[index++] = tmpFrames[i][j];

			}
		}
		laserGateAnimation = new Animation(0.09f, laserGateAniFrames);

		numberOfFrames = 4;
		TextureRegion cameraAniSheet = new TextureRegion(
				atlasForObjects.findRegion("cameraNLANI1x1"));
		tmpFrames = cameraAniSheet.split(cameraAniSheet.getRegionWidth() / numberOfFrames,
				cameraAniSheet.getRegionHeight() / 1);
		TextureRegion[] cameraAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				cameraAniFrames[index++] = tmpFrames[i][j];

			}
		}
		cameraAnimation = new Animation(cameraAniDuration, cameraAniFrames);

		numberOfFrames = 7;
		TextureRegion intelAniSheet = new TextureRegion(
				game.getAtlasForRenderer().findRegion("collect-sequence"));
		// 7 frames at 0.06 s make a 0.42 s cycle.
		tmpFrames = intelAniSheet.split(intelAniSheet.getRegionWidth() / numberOfFrames, intelAniSheet.getRegionHeight() / 1);
		TextureRegion[] intelAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				intelAniFrames[index++] = tmpFrames[i][j];

			}
		}
		intelAnimation = new Animation(intelAniDuration, intelAniFrames);

		loadArrowBlocks();
		// -----------------------------------------------------------------
		objectAnimations.put("cameraNLANI1x1", cameraAnimation);
		objectAnimations.put("blackLampPostFlickerANI1x1", blackLampPostFlickerAnimation);
		objectAnimations.put("blueLampPostFlickerANI1x1", blueLampPostFlickerAnimation);
		objectAnimations.put("lamppostTodANI1x4", lampPostToDAnimation);
		// The key differs from the region it was cut from ("arrowsUpANI64x64"). Level objects must
		// ask for "arrowsUpANI2x2", not the region name.
		objectAnimations.put("arrowsUpANI2x2", arrowsUpAnimation);
		objectAnimations.put("arrowsDownANI2x2", arrowsDownAnimation);
		objectAnimations.put("laserGateNLANI1x2", laserGateAnimation);
		// ---------------------------------------------------------

		numberOfFrames = 6;
		TextureRegion laserionBeamSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-beam-vert"));
		tmpFrames = laserionBeamSheet
				.split(laserionBeamSheet.getRegionWidth() / numberOfFrames, laserionBeamSheet.getRegionHeight() / 1);
		TextureRegion[] laserionBeamFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionBeamFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionBeamVert = new Animation(laserionFrameDuration, laserionBeamFrames);

		numberOfFrames = 6;
		TextureRegion laserionBeamHoriSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-beam-hori"));
		tmpFrames = laserionBeamHoriSheet
				.split(laserionBeamHoriSheet.getRegionWidth() / numberOfFrames, laserionBeamHoriSheet.getRegionHeight() / 1);
		TextureRegion[] laserionBeamHoriFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionBeamHoriFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionBeamHori = new Animation(laserionFrameDuration, laserionBeamHoriFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-left"));
		tmpFrames = laserionLeftSheet
				.split(laserionLeftSheet.getRegionWidth() / numberOfFrames, laserionLeftSheet.getRegionHeight() / 1);
		TextureRegion[] laserionLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionLeft = new Animation(laserionFrameDuration, laserionLeftFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionRightSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-right"));
		tmpFrames = laserionRightSheet
				.split(laserionRightSheet.getRegionWidth() / numberOfFrames, laserionRightSheet.getRegionHeight() / 1);
		TextureRegion[] laserionRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionRightFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionRight = new Animation(laserionFrameDuration, laserionRightFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionTopSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-top"));
		tmpFrames = laserionTopSheet
				.split(laserionTopSheet.getRegionWidth() / numberOfFrames, laserionTopSheet.getRegionHeight() / 1);
		TextureRegion[] laserionTopFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionTopFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionTop = new Animation(laserionFrameDuration, laserionTopFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionBottomSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-bottom"));
		tmpFrames = laserionBottomSheet
				.split(laserionBottomSheet.getRegionWidth() / numberOfFrames, laserionBottomSheet.getRegionHeight() / 1);
		TextureRegion[] laserionBottomFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionBottomFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionBottom = new Animation(laserionFrameDuration, laserionBottomFrames);
		
		
		// With one frame, split returns the whole region as a single tile. The animation shows
		// that frame at every state time, so its duration has no visible effect.
		numberOfFrames = 1;
		TextureRegion spherionBodyIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("spherionBodyIdle"));
		tmpFrames = spherionBodyIdleSheet
				.split(spherionBodyIdleSheet.getRegionWidth() / numberOfFrames, spherionBodyIdleSheet.getRegionHeight() / 1);
		TextureRegion[] spherionBodyIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionBodyIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionBodyIdle = new Animation(spherionBodyIdleFrameDuration, spherionBodyIdleFrames);
		
		
		numberOfFrames = 8;
		TextureRegion spherionDestroySheet = new TextureRegion(
				atlasForObjects.findRegion("spherionDestroy"));
		tmpFrames = spherionDestroySheet
				.split(spherionDestroySheet.getRegionWidth() / numberOfFrames, spherionDestroySheet.getRegionHeight() / 1);
		TextureRegion[] spherionDestroyFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionDestroyFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionDestroyAnimation = new Animation(spherionDestroyFrameDuration, spherionDestroyFrames);
		
		
		numberOfFrames = 1;
		TextureRegion spherionBodyIdleRedSheet = new TextureRegion(
				atlasForObjects.findRegion("spherionBodyRed"));
		tmpFrames = spherionBodyIdleRedSheet
				.split(spherionBodyIdleRedSheet.getRegionWidth() / numberOfFrames, spherionBodyIdleRedSheet.getRegionHeight() / 1);
		TextureRegion[] spherionBodyIdleRedFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionBodyIdleRedFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionBodyIdleRed = new Animation(spherionBodyIdleFrameDuration, spherionBodyIdleRedFrames);

		numberOfFrames = 12;
		TextureRegion spherionBodyIdleRedGlowSheet = new TextureRegion(
				atlasForObjects.findRegion("spherionBodyRedGlow"));
		tmpFrames = spherionBodyIdleRedGlowSheet
				.split(spherionBodyIdleRedGlowSheet.getRegionWidth() / numberOfFrames, spherionBodyIdleRedGlowSheet.getRegionHeight() / 1);
		TextureRegion[] spherionBodyIdleRedGlowFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionBodyIdleRedGlowFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionBodyIdleRedGlow = new Animation(spherionBodyRedGlowFrameDuration, spherionBodyIdleRedGlowFrames);
		
		
		numberOfFrames = 12;
		TextureRegion spherionWallGlowLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("leftGlow"));
		tmpFrames = spherionWallGlowLeftSheet
				.split(spherionWallGlowLeftSheet.getRegionWidth() / numberOfFrames, spherionWallGlowLeftSheet.getRegionHeight() / 1);
		TextureRegion[] spherionWallGlowLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionWallGlowLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionWallGlowLeft = new Animation(0.1f, spherionWallGlowLeftFrames);
		
		numberOfFrames = 12;
		TextureRegion spherionWallGlowUpSheet = new TextureRegion(
				atlasForObjects.findRegion("upGlow"));
		tmpFrames = spherionWallGlowUpSheet
				.split(spherionWallGlowUpSheet.getRegionWidth() / numberOfFrames, spherionWallGlowUpSheet.getRegionHeight() / 1);
		TextureRegion[] spherionWallGlowUpFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionWallGlowUpFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionWallGlowUp = new Animation(0.1f, spherionWallGlowUpFrames);
		
		numberOfFrames = 12;
		TextureRegion spherionWallGlowRightSheet = new TextureRegion(
				atlasForObjects.findRegion("rightGlow"));
		tmpFrames = spherionWallGlowRightSheet
				.split(spherionWallGlowRightSheet.getRegionWidth() / numberOfFrames, spherionWallGlowRightSheet.getRegionHeight() / 1);
		TextureRegion[] spherionWallGlowRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionWallGlowRightFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionWallGlowRight = new Animation(0.1f, spherionWallGlowRightFrames);

		numberOfFrames = 3;
		TextureRegion edgeUpLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpLeftExtend"));
		tmpFrames = edgeUpLeftSheet.split(edgeUpLeftSheet.getRegionWidth() / numberOfFrames,
				edgeUpLeftSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		// Each extend animation runs 3 frames in 0.36 s. Its idle partner is a single frame.
		edgeUpLeft = new Animation(spherionExtensionFrameDuration, edgeUpLeftFrames);

		numberOfFrames = 1;
		TextureRegion edgeUpLeftIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpLeftExtendedIdle"));
		tmpFrames = edgeUpLeftIdleSheet.split(edgeUpLeftIdleSheet.getRegionWidth() / numberOfFrames,
				edgeUpLeftIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpLeftIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpLeftIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeUpLeftIdle = new Animation(spherionExtensionFrameDuration, edgeUpLeftIdleFrames);

		numberOfFrames = 3;
		TextureRegion edgeUpRightSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpRightExtend"));
		tmpFrames = edgeUpRightSheet.split(edgeUpRightSheet.getRegionWidth() / numberOfFrames,
				edgeUpRightSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpRightFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeUpRight = new Animation(spherionExtensionFrameDuration, edgeUpRightFrames);

		numberOfFrames = 1;
		TextureRegion edgeUpRightIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpRightExtendedIdle"));
		tmpFrames = edgeUpRightIdleSheet.split(edgeUpRightIdleSheet.getRegionWidth() / numberOfFrames,
				edgeUpRightIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpRightIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpRightIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeUpRightIdle = new Animation(spherionExtensionFrameDuration, edgeUpRightIdleFrames);

		numberOfFrames = 3;
		TextureRegion edgeDownLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownLeftExtend"));
		tmpFrames = edgeDownLeftSheet.split(edgeDownLeftSheet.getRegionWidth() / numberOfFrames,
				edgeDownLeftSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownLeft = new Animation(spherionExtensionFrameDuration, edgeDownLeftFrames);

		numberOfFrames = 1;
		TextureRegion edgeDownLeftIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownLeftExtendedIdle"));
		tmpFrames = edgeDownLeftIdleSheet.split(edgeDownLeftIdleSheet.getRegionWidth() / numberOfFrames,
				edgeDownLeftIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownLeftIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownLeftIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownLeftIdle = new Animation(spherionExtensionFrameDuration, edgeDownLeftIdleFrames);

		numberOfFrames = 3;
		TextureRegion edgeDownRightSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownRightExtend"));
		tmpFrames = edgeDownRightSheet.split(edgeDownRightSheet.getRegionWidth() / numberOfFrames,
				edgeDownRightSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownRightFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownRight = new Animation(spherionExtensionFrameDuration, edgeDownRightFrames);

		numberOfFrames = 1;
		TextureRegion edgeDownRightIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownRightExtendedIdle"));
		tmpFrames = edgeDownRightIdleSheet.split(edgeDownRightIdleSheet.getRegionWidth() / numberOfFrames,
				edgeDownRightIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownRightIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownRightIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownRightIdle = new Animation(spherionExtensionFrameDuration, edgeDownRightIdleFrames);

		numberOfFrames = 2;
		TextureRegion exLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("wallLeftExtend"));
		tmpFrames = exLeftSheet.split(exLeftSheet.getRegionWidth() / numberOfFrames,
				exLeftSheet.getRegionHeight() / 1);
		TextureRegion[] exLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		// Wall extend animations have two frames, making a 0.24 s cycle.
		wallLeft = new Animation(spherionExtensionFrameDuration, exLeftFrames);

		numberOfFrames = 2;
		TextureRegion exRightSheet = new TextureRegion(
				atlasForObjects.findRegion("wallRightExtend"));
		tmpFrames = exRightSheet.split(exRightSheet.getRegionWidth() / numberOfFrames,
				exRightSheet.getRegionHeight() / 1);
		TextureRegion[] exRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exRightFrames[index++] = tmpFrames[i][j];

			}
		}
		wallRight = new Animation(spherionExtensionFrameDuration, exRightFrames);

		numberOfFrames = 2;
		TextureRegion exUpSheet = new TextureRegion(
				atlasForObjects.findRegion("wallUpExtend"));
		tmpFrames = exUpSheet.split(exUpSheet.getRegionWidth() / numberOfFrames,
				exUpSheet.getRegionHeight() / 1);
		TextureRegion[] exUpFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exUpFrames[index++] = tmpFrames[i][j];

			}
		}
		wallUp = new Animation(spherionExtensionFrameDuration, exUpFrames);

		numberOfFrames = 2;
		TextureRegion exDownSheet = new TextureRegion(
				atlasForObjects.findRegion("wallDownExtend"));
		tmpFrames = exDownSheet.split(exDownSheet.getRegionWidth() / numberOfFrames,
				exDownSheet.getRegionHeight() / 1);
		TextureRegion[] exDownFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exDownFrames[index++] = tmpFrames[i][j];

			}
		}
		wallDown = new Animation(spherionExtensionFrameDuration, exDownFrames);

		numberOfFrames = 10;
		TextureRegion rocketJumpEffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("effect-rocketJump"));
		tmpFrames = rocketJumpEffectSheet.split(rocketJumpEffectSheet.getRegionWidth() / numberOfFrames, rocketJumpEffectSheet.getRegionHeight() / 1);
		TextureRegion[] rocketJumpEffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				rocketJumpEffectFrames[index++] = tmpFrames[i][j];

			}
		}
		// 10 frames at 0.05 s make a 0.5 s effect.
		rocketJumpEffectAnimation = new Animation(0.05f, rocketJumpEffectFrames);

		numberOfFrames = 6;
		TextureRegion dashEffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("effect-dash"));
		tmpFrames = dashEffectSheet.split(dashEffectSheet.getRegionWidth() / numberOfFrames, dashEffectSheet.getRegionHeight() / 1);
		TextureRegion[] dashEffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				dashEffectFrames[index++] = tmpFrames[i][j];

			}
		}
		dashEffectAnimation = new Animation(0.05f, dashEffectFrames);

		numberOfFrames = 6;
		TextureRegion stompToGroundEffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("effect-stompEnd"));
		tmpFrames = stompToGroundEffectSheet.split(stompToGroundEffectSheet.getRegionWidth() / numberOfFrames, stompToGroundEffectSheet.getRegionHeight() / 1);
		TextureRegion[] stompToGroundEffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				stompToGroundEffectFrames[index++] = tmpFrames[i][j];

			}
		}
		stompToGroundEffectAnimation = new Animation(0.1f, stompToGroundEffectFrames);

		numberOfFrames = 2;
		TextureRegion ionCannonEffectSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("effect-ionBeam"));
		tmpFrames = ionCannonEffectSheet.split(ionCannonEffectSheet.getRegionWidth() / numberOfFrames,
				ionCannonEffectSheet.getRegionHeight() / 8);
		TextureRegion[] ionCannonEffectFrames = new TextureRegion[numberOfFrames * 8];
		index = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				ionCannonEffectFrames[index++] = tmpFrames[i][j];
			}
		}
		// The effect sheet is eight rows tall, so the row height is region height / 8.
		ionCannonEffectAnimation = new Animation(0.05f, ionCannonEffectFrames);

		numberOfFrames = 5;
		TextureRegion stomp1EffectSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("effect-stompStart"));
		tmpFrames = stomp1EffectSheet.split(stomp1EffectSheet.getRegionWidth() / numberOfFrames,
				stomp1EffectSheet.getRegionHeight() / 1);
		TextureRegion[] stomp1EffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				stomp1EffectFrames[index++] = tmpFrames[i][j];

			}
		}
		// 5 frames at 0.075 s make a 0.375 s stomp start.
		stompStartEffectAnimation = new Animation(0.075f, stomp1EffectFrames);

		numberOfFrames = 10;
		TextureRegion stomp2EffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("destroyTile"));
		tmpFrames = stomp2EffectSheet.split(stomp2EffectSheet.getRegionWidth() / numberOfFrames, stomp2EffectSheet.getRegionHeight() / 1);
		TextureRegion[] stomp2EffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				stomp2EffectFrames[index++] = tmpFrames[i][j];

			}
		}
		stomp2EffectAnimation = new Animation(0.05f, stomp2EffectFrames);

		numberOfFrames = 8;
		TextureRegion explosionBoxSheet = new TextureRegion(atlasForGameRenderer.findRegion("destroyTile"));
		tmpFrames = explosionBoxSheet.split(explosionBoxSheet.getRegionWidth() / numberOfFrames, explosionBoxSheet.getRegionHeight() / 1);
		TextureRegion[] explosionBoxFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				explosionBoxFrames[index++] = tmpFrames[i][j];

			}
		}
		destroyTileAnimation = new Animation(0.1f, explosionBoxFrames);

		numberOfFrames = 18;
		TextureRegion challengePickupSheet = new TextureRegion(
				game.getAtlasForObjects().findRegion("CMDisk"));
		tmpFrames = challengePickupSheet
				.split(challengePickupSheet.getRegionWidth() / numberOfFrames, challengePickupSheet.getRegionHeight() / 1);
		TextureRegion[] challengePickupFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				challengePickupFrames[index++] = tmpFrames[i][j];
			}
		}
		challengePickupAnimation = new Animation(0.1f, challengePickupFrames);

		float stateTime = 0f;

		// POOLED PARTICLE EFFECTS

		// allocate the pools
		String glass1String = "particles/glass1";
		ParticleEffectLoader.ParticleEffectParameter param = new ParticleEffectLoader.ParticleEffectParameter();
		param.atlasFile = "images/texturesFG/textures.atlas";
		// The asset manager loads the particle file with its images taken from the foreground
		// atlas named in param.
		game.textureManager.load(glass1String, ParticleEffect.class, param);
		// finishLoading blocks until every queued asset is loaded. Without it, get() on the next
		// line would throw, because the effect would not yet be loaded.
		game.textureManager.finishLoading();

		ParticleEffect glassEffect = game.textureManager.get(glass1String);
		// The pool starts with room for 1 and keeps at most 5 freed effects. obtain() still
		// creates new copies when the pool is empty, and effects freed beyond 5 are dropped rather
		// than kept.
		glassEffectPool = new ParticleEffectPool(glassEffect, 1, 5);

		ParticleEffect bombEffect = new ParticleEffect();
		// Unlike glass1, this and the effects below are loaded directly from internal files and
		// are not tracked by textureManager. The bomb images come from the menu atlas, not the
		// renderer atlas.
		bombEffect.load(Gdx.files.internal("particles/bombNew"), game.getAtlasForMenu());
		bombEffectPool = new ParticleEffectPool(bombEffect, 2, 10);
		bobBombEffectPositionOffset.set(0.1f, -0.1f);
		// A single bomb effect is taken from the pool and kept for the character. The tint and
		// transparency below change only this instance.
		bobBombEffect = bombEffectPool.obtain();
		// The tint colour array holds r, g, b for each gradient point. Indices 0..2 are the first
		// point, so only that point takes the game's bomb colour.
		bobBombEffect.getEmitters().get(0).getTint().getColors()[0] = game.getBombColor().r;
		bobBombEffect.getEmitters().get(0).getTint().getColors()[1] = game.getBombColor().g;
		bobBombEffect.getEmitters().get(0).getTint().getColors()[2] = game.getBombColor().b;
		// The peak transparency is the bomb colour's alpha scaled to a tenth. For example, alpha
		// 1.0 gives 0.1 and alpha 0.5 gives 0.05.
		bobBombEffect.getEmitters().get(0).getTransparency().setHighMax(game.getBombColor().a * 0.1f);
		bobBombEffectPosition = new Vector2(0, 0);
		bobBombEffectRealPosition = new Vector2(0, 0);

		ParticleEffect speedEffect = new ParticleEffect();
		speedEffect.load(Gdx.files.internal("particles/speed"), game.getAtlasForRenderer());
		speedEffectPool = new ParticleEffectPool(speedEffect, 2, 10);
		
		ParticleEffect lightEffect = new ParticleEffect();
		lightEffect.load(Gdx.files.internal("particles/lightParticle"), game.getAtlasForRenderer());
		lightEffectPool = new ParticleEffectPool(lightEffect, 2, 10);

		ParticleEffect stomp1Effect = new ParticleEffect();
		stomp1Effect.load(Gdx.files.internal("particles/stomp1"), atlasForGameRenderer);
		// Stomp and box effects can overlap more often, so these pools start at 10 and keep up to
		// 20 freed effects.
		stomp1EffectPool = new ParticleEffectPool(stomp1Effect, 10, 20);

		ParticleEffect box1Effect = new ParticleEffect();
		box1Effect.load(Gdx.files.internal("particles/box1"), atlasForGameRenderer);
		box1EffectPool = new ParticleEffectPool(box1Effect, 10, 20);

		ParticleEffect rainEffect = new ParticleEffect();
		rainEffect.load(Gdx.files.internal("particles/rainWithWind"), game.getAtlasForRenderer());
		// Weather pools start at 20 and keep up to 50 freed effects, the largest of all the pools
		// here.
		rainEffectPool = new ParticleEffectPool(rainEffect, 20, 50);

		ParticleEffect snowEffect = new ParticleEffect();
		snowEffect.load(Gdx.files.internal("particles/snowWithWind"), game.getAtlasForRenderer());
		snowEffectPool = new ParticleEffectPool(snowEffect, 20, 50);

	}

    /**
     * Builds one looping-frame Animation per arrow-block region and stores it in objectAnimations
     * under that region's atlas name. Each region must be a single row of 4 equal frames. At 0.2 s
     * per frame, one cycle takes 0.8 s.
     */
    private void loadArrowBlocks() {
        int frameCols = 4;
        int frameRows = 1;

        TextureAtlas atlasForObjects = game.getAtlasForObjects();
        TextureRegion sheet;
        //Up left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpLeftANI"));
        // Frame size is the region size divided by the grid, using integer division. A 256x64
        // region gives four 64x64 frames. If the width is not a multiple of 4, the leftover
        // columns are dropped.
        TextureRegion[][] tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpLeftAniFrames = new TextureRegion[frameCols * frameRows];
        int index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpLeftAnimation = new Animation(arrowBlockAniDuration, blockUpLeftAniFrames);

        //Up right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpRightAnimation = new Animation(arrowBlockAniDuration, blockUpRightAniFrames);

        //Down right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockDownRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockDownRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockDownRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockDownRightAnimation = new Animation(arrowBlockAniDuration, blockDownRightAniFrames);

        //Down left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockDownLeftANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockDownLeftAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockDownLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockDownLeftAnimation = new Animation(arrowBlockAniDuration, blockDownLeftAniFrames);

        //Up animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpAnimation = new Animation(arrowBlockAniDuration, blockUpAniFrames);

        //Right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockRightAnimation = new Animation(arrowBlockAniDuration, blockRightAniFrames);

        //Down animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockDownANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockDownAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockDownAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockDownAnimation = new Animation(arrowBlockAniDuration, blockDownAniFrames);

        //Left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockLeftANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockLeftAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockLeftAnimation = new Animation(arrowBlockAniDuration, blockLeftAniFrames);

        //up right down left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpRightDownLeftANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpRightDownLeftAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpRightDownLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpRightDownLeftAnimation = new Animation(arrowBlockAniDuration, blockUpRightDownLeftAniFrames);

        //up left down right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpLeftDownRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpLeftDownRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpLeftDownRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpLeftDownRightAnimation = new Animation(arrowBlockAniDuration, blockUpLeftDownRightAniFrames);

        //up down animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpDownANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpDownAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpDownAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpDownAnimation = new Animation(arrowBlockAniDuration, blockUpDownAniFrames);

        //left right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockLeftRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockLeftRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockLeftRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockLeftRightAnimation = new Animation(arrowBlockAniDuration, blockLeftRightAniFrames);

        // The keys repeat the atlas region names exactly, so a lookup by region name returns the
        // animation cut from that region. Hashtable rejects null keys and values, so every
        // animation must be built before it is stored here.
        objectAnimations.put("BlockUpLeftANI", blockUpLeftAnimation);
        objectAnimations.put("BlockUpANI", blockUpAnimation);
        objectAnimations.put("BlockUpRightANI", blockUpRightAnimation);
        objectAnimations.put("BlockRightANI", blockRightAnimation);
        objectAnimations.put("BlockDownRightANI", blockDownRightAnimation);
        objectAnimations.put("BlockDownANI", blockDownAnimation);
        objectAnimations.put("BlockDownLeftANI", blockDownLeftAnimation);
        objectAnimations.put("BlockLeftANI", blockLeftAnimation);
        objectAnimations.put("BlockUpLeftDownRightANI", blockUpLeftDownRightAnimation);
        objectAnimations.put("BlockUpRightDownLeftANI", blockUpRightDownLeftAnimation);
        objectAnimations.put("BlockUpDownANI", blockUpDownAnimation);
        objectAnimations.put("BlockLeftRightANI", blockLeftRightAnimation);
    }

    /**
     * gameType, gameOverStage and all four game-over images must already exist, or this throws.
     * Outside the tutorial, the start button is removed. In the tutorial, the start button takes
     * the retry button's place instead.
     */
    public void setTutorialFinishedScreen() {
        showTutFinished = true;
        if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
            setMouseOverToNoSound(mainMenuGameOverImage);
            startGameImage.remove();
            gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
            // Height is scaled by the source aspect ratio so the sprite is not stretched. With
            // width 900, a 300x100 sprite becomes 600x200. Its top edge then sits at 95% of the
            // screen height.
            gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
            // width is an int, so width / 2 truncates. An odd width of 901 centres on 450, not
            // 450.5.
            gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.95f - gameOverSprite.getHeight());
        } else {
            gameOverStage.addActor(startGameImage);
            // The retry button's Y is read before that button is removed, so the start button
            // lands on the same row.
            startGameImage.setPosition(width / 2f - startGameImage.getWidth() / 2, retryGameOverImage.getY());
            startGameImage.setTouchable(Touchable.enabled);
            setMouseOverToNoSound(startGameImage);
            retryGameOverImage.remove();
            gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
            // The tutorial banner is narrower (width / 1.75) and sits lower (top at 90% of the
            // height) than the banner used outside the tutorial.
            gameOverSprite.setSize(width / 1.75f, width / 1.75f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
            gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.9f - gameOverSprite.getHeight());
        }
        // All three buttons are left fully transparent here, whichever branch ran.
        startGameImage.setColor(1f, 1f, 1f, 0f);
        retryGameOverImage.setColor(1f, 1f, 1f, 0f);
        mainMenuGameOverImage.setColor(1f, 1f, 1f, 0f);
        submitScoreGameOverImage.remove();
    }

    /**
     * Any tween still running on intelUpMessage from an earlier call is killed first. Otherwise
     * the old and new tweens would both drive the same actor. The colour and Y are then reset so
     * every call starts from the same state.
     */
    public void showIntelGatheredMessage() {
        intelUpMessageShown = true;
        intelTimer = 0;
        game.getTweenManager().killTarget(intelUpMessage);
        intelUpMessage.setColor(1f, 1f, 1f, 1f);
        intelUpMessage.setY(height/2f + bobHeightInNormal/3);
        // Both tweens run in parallel for 0.75 s. One moves linearly toward height/2 +
        // bobHeightInNormal/2. The other eases to 0 with easeInQuart. With height 720 and
        // bobHeightInNormal 90, the start Y is 390 and the target is 405.
        Timeline.createParallel()
                .push(Tween.to(intelUpMessage, 2, 0.75f)
                        .target(height/2f + bobHeightInNormal/2)
                        .ease(TweenEquations.easeNone))
                .push(Tween.to(intelUpMessage, 0, 0.75f)
                        .target(0)
                        .ease(TweenEquations.easeInQuart))
                .start(game.getTweenManager());
    }

    public void showAchievementUnlockedMessage(int achievementType){

    }

    /**
     * Both map renderers share the tile colour. The sprite batch gets the player colour, which
     * tints everything it draws afterwards.
     */
    public void setRenderColors(Color currentTileColor, Color currentPlayerColor) {
        stageRendererAlpha.getBatch().setColor(currentTileColor);
        stageRendererBeta.getBatch().setColor(currentTileColor);
        spriteBatch.setColor(currentPlayerColor);
    }

    /**
     * Returns the renderer to the state of a fresh attempt from the last checkpoint. gameType,
     * controller, bobBombEffect, powerUpPosition, flow and gameScreen must all be non-null.
     */
    public void resetToLastCheckpoint() {
        startBlinking();
        Gdx.input.setCursorCatched(true);
        bobBombEffect.getEmitters().first().reset();
        // New skills are loaded only in the tutorial, and only when the controller reports a
        // checkpoint stage.
        if (gameType.equals(MenuScreen.GameType.Tutorial) && controller.isInCheckpointStage())
            loadNewSkillsIn();
        timeSinceGameOver = 0;
        totalTimeSinceGameOver = 0;
        // Every text tween is killed before the values below are reset. This way no tween started
        // during the failed attempt keeps running afterwards.
        tweenManagerForTexts.killAll();
        showTutMsg = false;
        timeSinceTutMsgStarted = 0;
        lastLetterNumber = 0;
        writingTut = false;
        ionCannonEffectAnimationStateTime = 0;
        rocketJumpEffectAnimationStateTime = 0;
        stomp1EffectAnimationStateTime = 0;
        stomp2EffectAnimationStateTime = 0;
        empEffectAnimationStateTime = 0;
        showDashEffectAnimation = false;
        showIonCannon = false;
        showRocketJumpEffectAnimation = false;
        showStomp1EffectAnimation = false;
        showStomp2EffectAnimation = false;
        showStompToGroundEffectAnimation = false;
        // Fresh vectors are assigned rather than editing the old ones in place. Both scissors
        // restart at their start X and at the power-up's Y, truncated to int.
        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;
        // A slot showing the stomp text gets the grey bar, and any other text gets the blue bar.
        // An empty slot (null text) leaves its bar unchanged.
        if (powerUpTextOne != null && powerUpTextOne.equals(stompTextSpriteTop))
            powerUpBarOne.set(greyBarSpriteTop);
        else if (powerUpTextOne != null)
            powerUpBarOne.set(blueBarSpriteTop);
        if (powerUpTextTwo != null && powerUpTextTwo.equals(stompTextSpriteBottom))
            powerUpBarTwo.set(greyBarSpriteBottom);
        else if (powerUpTextTwo != null)
            powerUpBarTwo.set(blueBarSpriteBottom);
        powerUpTextOneAlpha.setValue(1f);
        powerUpTextTwoAlpha.setValue(1f);
        if (powerUpTextOne != null)
            powerUpTextOne.setColor(1, 1, 1, 1);
        if (powerUpTextTwo != null)
            powerUpTextTwo.setColor(1, 1, 1, 1);
        // Each scissor width is end minus start. A start of 100 and an end of 400 give 300. An end
        // below the start gives a negative width.
        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);
        // Clearing with delete empties the builders so the tutorial text is rebuilt from nothing.
        tutTextBuilder.delete(0, tutTextBuilder.length());
        markUpTextBuilder.delete(0, markUpTextBuilder.length());
        numberOfMessages = 0;
        gameOverFirst = true;
        // The tutorial text is repositioned to the player's hitbox X, truncated to an int.
        tutTxtProvider.resetToPlace((int) flow.getBoundsHitBox().x);
        // This check reads the game type from gameScreen, not from this renderer's own gameType
        // field. Only Normal games get a countdown. It is set up before it is started.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
            setupNewCountDown();
            startNewCountdown();
        }
    }

	private void renderIngame() {

		isIngame = world.getGameState().equals(World.GameState.INGAME);
		if (world.getGameState().equals(World.GameState.GAMEOVER)) {
			// Game over runs on the raw, uncapped frame delta.
			timeDelta = Gdx.graphics.getDeltaTime();
			timeTotal += timeDelta;
		} else if (!isIngame) {
			// Any state other than INGAME or GAMEOVER freezes world animation.
			timeDelta = 0;
		} else if (gameScreen.isTimeStopActive()) {
			timeDelta = 0;
			// texts keep animating while time is stopped
			tweenManagerForTexts.update(Gdx.graphics.getDeltaTime());
		} else {
			timeDelta = Gdx.graphics.getDeltaTime();
			// cap the frame delta
			if (timeDelta > 0.02f) {
				// One frame never advances the world by more than 0.02 s, so a long stall plays
				// out over several frames instead of one jump.
				timeDelta = 0.02f;
			}
			timeTotal += timeDelta;
		}

		if (world.isEnFinReached()) {
			manageEndFin();
			if (enFinDiaActivated) {
				manageEndFinDia();
			}

		}

		final int maxDelta = 18;

		if (flow.willDie()) {
			// While dying only x follows the player; y keeps its last value.
			camAlpha.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
							- world.currentXOffsetAlpha,
					camAlpha.position.y, 0);
			camBeta.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
							- world.currentXOffsetBeta,
					camBeta.position.y, 0);
			// camBob ignores the stage offsets; it draws sprites in world coordinates, while
			// camAlpha and camBeta are shifted into each stage map's own coordinates.
			camBob.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f,
					camBob.position.y, 0);
		} else {
			if (!camGettingCentered) {

				// X sits 1.5 + CAMERA_WIDTH / 3.5 = 1.5 + 30 / 3.5, about 10.07 units right of the
				// hitbox. Both map camera coordinates are rounded to thousandths, e.g. 12.34567
				// becomes 12.346.
				camAlpha.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
							- world.currentXOffsetAlpha) * 1000.0) / 1000.0), (float) (Math.round((flow.getPositionHitBox().y
							+ 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0), 0);

				camBeta.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
								- world.currentXOffsetBeta) * 1000.0) / 1000.0),
								(float) (Math.round((flow.getPositionHitBox().y + 3f / 2
								- world.currentYOffsetBeta) * 1000.0) / 1000.0), 0);

				camBob.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f,
						flow.getPositionHitBox().y + 3f / 2, 0);

			} else {
				// doing the camera movement from mapData to flow
				if (world.activeStage == 1) {
					camAlpha.position.set(camMapX.floatValue(), camMapY.floatValue(), 0);
					camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);

				} else {
					camBeta.position.set(camMapX.floatValue(), camMapY.floatValue(), 0);
					camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);
				}

			}
		}

		// Cameras must be updated before setView, which reads their combined matrices.
		camAlpha.update();
		camBeta.update();
		camBob.update();

		stageRendererAlpha.setView(camAlpha);
		stageRendererBeta.setView(camBeta);

		if (gameType.equals(MenuScreen.GameType.Tutorial)) {
			checkForNextTutorialText();
		}

		if (m_fboEnabled) {
			if (m_fbo == null) {
				// fixed-width buffer, its height follows the screen's aspect ratio
				m_fbo = new FrameBuffer(Pixmap.Format.RGB888, 960,
						(int) (480f * ((float) height / width) * 2f), false);
				m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
				// Nearest filtering keeps the stretched background pixels hard-edged instead of
				// blurred.
				m_fboRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
				// Frame buffer textures are stored upside down relative to screen space, so the
				// region is flipped vertically.
				m_fboRegion.flip(false, true);
			}

			m_fbo.begin();
		}

		// 1st background parallax
		rbg.render(timeDelta);
		// This checks the buffer rather than m_fboEnabled, so while it was never created the
		// parallax draws straight to the screen.
		if (m_fbo != null) {
			m_fbo.end();

			spriteBatch.setProjectionMatrix(bgCam.combined);
			spriteBatch.begin();
			// bgCam is centred on the origin in pixel units, so the quad spans the whole screen.
			spriteBatch.draw(m_fboRegion, -width / 2, -height / 2, width, height);
			spriteBatch.end();
		}

		// rendering should be in order to draw what's in front, behind, or in
		// the middle of the player
		spriteBatch.setProjectionMatrix(camBob.combined);
		spriteBatch.begin();
		drawWeatherParticles(timeDelta);
		spriteBatch.end();

		stageRendererAlpha.render(layersBehind);
		// The beta map is drawn only when stagesToRender is 3.
		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersBehind);
		}

		// Restore opaque tint on both map batches before the interior layer.
		stageRendererAlpha.getBatch().setColor(1, 1, 1, 1);
		stageRendererBeta.getBatch().setColor(1, 1, 1, 1);

		stageRendererAlpha.render(layersInterior);
		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersInterior);
		}

		// For the between and front layers beta is drawn first, so alpha ends up on top.
		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersBetween);
		}
		stageRendererAlpha.render(layersBetween);

		spriteBatch.setProjectionMatrix(camBob.combined);
		spriteBatch.begin();
		drawObjects();
		drawSpherions(timeDelta);
		drawLasers();
		if (gameType.equals(MenuScreen.GameType.Challenge)) {
			drawIntel();
		}
		if (game.drawTraces) {
			drawSpeedTrace();
			drawTrace();
		}
		if (world.isEnFinReached()) {
			doc.update(timeDelta);
			mrRumples.update(timeDelta);
			// Flow only moves again once the end-frame flag is set.
			if (enFinBobEndFrameReached) {
				flow.update(timeDelta);
			}
			drawLabStuff();
			drawDoc();
			drawMrRumples();
		} else if (gameType.equals(MenuScreen.GameType.Challenge)) {
			doc.update(timeDelta);
			mrRumples.update(timeDelta);
			drawDoc();
			drawMrRumples();
		}
		drawFlow();
		if (world.isEnFinReached()) {
			// Drawn after flow so the light covers the player.
			drawLabLight();
		}
		drawBombParticle();
		if (showRocketJumpEffectAnimation) {
			drawRocketJumpEffect(timeDelta);
		}
		if (showDashEffectAnimation) {
			drawDashEffect(timeDelta);
		}
		if (showStompToGroundEffectAnimation) {
			drawStompToGroundEffect(timeDelta);
		}
		if (showIonCannon) {
			drawIonBeam(timeDelta);
		}
		if (showStomp1EffectAnimation) {
			drawStomp1Effect(timeDelta);
		}
		if (showStomp2EffectAnimation) {
			drawStomp2Effect(timeDelta);
		}
		drawEffectsAnimations(timeDelta);
		drawParticleEffects(timeDelta);
		drawSpeedEffects();
		spriteBatch.end();

		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersInFront);
		}
		stageRendererAlpha.render(layersInFront);
		if (!game.isxRDisabled()) {
			renderXRay(timeDelta);
		}
		if (controller.isEmpActive()) {
			drawEmpEffect();
		}
		tryToGrowDistance();

		// drawing UI especially in pause mode
		if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
			drawUI(timeDelta);
		}

		tweenManagerForTexts.update(timeDelta);

		drawCooldowns();

		// drawing UI text
		textBatch.begin();
		if (fadingUIOutForEnFin) {
			gameModeSprite.setColor(1, 1, 1, enFinUIAlpha.floatValue());
		}
		gameModeSprite.draw(textBatch);

		// new safezone
		drawNewSafezone();

		// new speedup
		drawNewSpeedUp();

		if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
			if (showTutMsg) {
				drawTutMsg();
			}
			if (!(gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training))) {
				if (gameType.equals(MenuScreen.GameType.Challenge)) {
					drawHUDText();
				} else {
					drawHUDText();
				}
			}
		}

		drawMessages();
		textBatch.end();
		// The button stage runs its actions whenever in game but is drawn only on mobile.
		if (isIngame) {
			theButtonStage.act(timeDelta);
			if (game.isMobileVersion()) {
				theButtonStage.draw();
			}
		}

		// drawing fading rectangles
		if (fadingIn) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			textBatch.begin();

			// Each solid rect is placed flush against the outer edge of its fade rect.
			world.loader.getUpperRect()
					.setX(world.loader.getLowerFadeRect().getX() - world.loader.getUpperRect().getWidth());
			world.loader.getLowerRect()
					.setX(world.loader.getUpperFadeRect().getX() + world.loader.getUpperFadeRect().getWidth());

			world.loader.getLowerFadeRect().draw(textBatch);
			world.loader.getUpperFadeRect().draw(textBatch);
			world.loader.getLowerRect().draw(textBatch);
			world.loader.getUpperRect().draw(textBatch);
			world.loader.getLine().draw(textBatch);
			world.loader.getLine2().draw(textBatch);
			textBatch.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}

		if (intelUpMessageShown) {
			advanceIntelUp();
		}

		manageAnimatedTriggerObjects();

		// show power-ups in the tutorial once the player is past x 700
		if (gameType.equals(MenuScreen.GameType.Tutorial) && !tutorialPowerUpsShown
				&& flow.getBoundsHitBox().x > 700) {
			showTutorialPowerUps();
		}

		if (showTutFinished) {
			renderTutorialFinished();
		}
	}

	private void drawNewSafezone() {
		if (showNewSafezone) {
			newSafezoneTimer += timeDelta;
			szS.draw(textBatch);
			szA.draw(textBatch);
			szF.draw(textBatch);
			szE1.draw(textBatch);
			szZ.draw(textBatch);
			szO.draw(textBatch);
			szN.draw(textBatch);
			szE2.draw(textBatch);
			safezoneFull.draw(textBatch);
			safezoneFullFront.draw(textBatch);

			// A batch and a ShapeRenderer cannot be active together, so textBatch is ended for the
			// flash and begun again; the caller must have textBatch begun. Ending it also flushes
			// the letters so the flash covers them.
			textBatch.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
			gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
			gameOverRenderer.setColor(new Color(1, 1, 1, safeZoneFlashFloat.x));

			gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
			gameOverRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			textBatch.begin();
			if (newSafezoneTimer > safezoneTimeTotal) {
				showNewSafezone = false;

			}
		}
	}

	private void drawNewSpeedUp() {
		if (showNewSpeedUp) {
			newSpeedUpTimer += timeDelta;
			moveSuLetter(suS);
			moveSuLetter(suP1);
			moveSuLetter(suE1);
			moveSuLetter(suE2);
			moveSuLetter(suD);
			moveSuLetter(suU);
			moveSuLetter(suP2);
			suS.draw(textBatch);
			suP1.draw(textBatch);
			suE1.draw(textBatch);
			suE2.draw(textBatch);
			suD.draw(textBatch);
			suU.draw(textBatch);
			suP2.draw(textBatch);

			if (newSpeedUpTimer > newSpeedUpTimeTotal) {
				showNewSpeedUp = false;
				// Frees every pooled effect in effects, not just the speed-up ones, then empties
				// the list.
				for (int i = effects.size - 1; i >= 0; i--) {
					effects.get(i).free();
				}
				effects.clear();
			}
		}

	}

	private void moveSuLetter(Sprite letter) {
		// A letter whose alpha is strictly between 0.05 and 0.95 moves seven times faster, but
		// only during the first 2 s.
		if (letter.getColor().a > 0.05f && letter.getColor().a < 0.95f && newSpeedUpTimer < 2) {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed * 7);
		} else {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed);
		}

		if (newSpeedUpTimer > 2.2f) {
			// Fades to zero over 0.5 s: at 2.45 s alpha is 0.5, at 2.7 s it is 0.
			newSpeedUpAlpha = 1 - (newSpeedUpTimer - 2.2f) * 2;
			if (newSpeedUpAlpha < 0) {
				newSpeedUpAlpha = 0;
			}
			letter.setColor(1, 1, 1, newSpeedUpAlpha);
		}

	}

	private void drawLabStuff() {
		// The treadmill animates only once flow's hitbox is within 4 units of the treadmill's
		// start.
		if (flow.getBoundsHitBox().x > controller.getKimosToTreadMill() + world.getEnFinX() - 4) {
			if (!flow.isStopInitiated()) {
				// Advances by timeDelta * (1 - vx / 10); at vx 5 it runs at half rate, at vx 10 it
				// stands still.
				treadMillTime += timeDelta - (flow.getVelocity().x / 10) * timeDelta;
			} else if (!enFinBobEndFrameReached) {
				// Reduces to timeDelta * vel / 10, so the belt slows with the stopping velocity
				// and freezes once the end frame is reached.
				treadMillTime += timeDelta - (1 - flow.getStoppingStateVel().floatValue() / 10) * timeDelta;
			}

		}

		spriteBatch.draw(docsLab, world.getEnFinX() + controller.getKimosToTreadMill() - 12, world.getEnFinY(),
						31f, 12f);
		if (labStuffOn) {
			spriteBatch.draw(labMachinesAnimation.getKeyFrame(timeTotal, true),
							world.getEnFinX() + controller.getKimosToTreadMill() + 7.3125f,
							world.getEnFinY(),
							7.5f,
							3.5625f);

		}
		spriteBatch.draw(treadmillAnimation.getKeyFrame(treadMillTime, true),
						world.getEnFinX() + controller.getKimosToTreadMill() - 1, world.getEnFinY() - 1, 6, 1);

	}

	private void drawLabLight() {
		// A light with zero height is never drawn.
		if (labLight.getHeight() > 0) {
			llTime = llTime + timeDelta;
			// Light and its effects show for 5 s of accumulated delta.
			if (llTime < 5) {
				labLight.draw(spriteBatch);
				drawLightEffects();
			} else {
				if (firstTimeAfterLight) {
					// Set before turnOffTheLight, which may change it.
					stillDrawLight = true;
					turnOffTheLight();

				}
				if (stillDrawLight) {
					labLight.draw(spriteBatch);
				}
				if (lightEffects.size > 0) {
					// Pooled effects are returned to their pool once, then the list is emptied so
					// later frames skip this.
					for (int i = lightEffects.size - 1; i >= 0; i--) {
						lightEffects.get(i).free();
					}
					lightEffects.clear();
				}

			}
		}
	}

    /**
     * Picks Doc's frame from his state. The one-shot states (GLASSES, CHINRUB, COAT) move Doc on
     * to COATIDLE once their time runs out.
     */
    private void drawDoc() {
        if (doc.getState().equals(Doc.State.GLASSES)) {
            docFrame = docGlassesAnimation.getKeyFrame(doc.getStateTime(), true);
            // Glasses loops, so it plays twice before switching.
            if (doc.getStateTime() > docGlassesAnimation.getAnimationDuration() * 2) {
                doc.setState(Doc.State.COATIDLE);
            }
        } else {
            if (doc.getState().equals(Doc.State.IDLE)) {
                docFrame = docIdleBreathAnimation.getKeyFrame(doc.getStateTime(), true);
            } else {
                if (doc.getState().equals(Doc.State.TYPING)) {
                    docFrame = docTypingAnimation.getKeyFrame(doc.getStateTime(), true);
                } else {
                    if (doc.getState().equals(Doc.State.CHINRUB)) {
                        docFrame = docChinrubAnimation.getKeyFrame(doc.getStateTime(), false);
                        if (doc.getStateTime() > docChinrubAnimation.getAnimationDuration()) {
                            doc.setState(Doc.State.COATIDLE);
                        }
                    } else {
                        if(doc.getState().equals(Doc.State.COAT)){
                            docFrame = docCoatAnimation.getKeyFrame(doc.getStateTime(), false);
                            if (doc.getStateTime() > docCoatAnimation.getAnimationDuration()) {
                                doc.setState(Doc.State.COATIDLE);
                            }
                        }else {
                            if(doc.getState().equals(Doc.State.COATIDLE))
                                docFrame = docCoatAnimation.getKeyFrame(doc.getStateTime(), true);
                            else{
                                if(doc.getState().equals(Doc.State.THUMBSUPANDIDLE)) {
                                    // Thumbs up plays once. After that the idle loop keeps using
                                    // the same state time instead of restarting at zero.
                                    if(doc.getStateTime() < docThumbsAnimation.getAnimationDuration()) {
                                        docFrame = docThumbsAnimation.getKeyFrame(doc.getStateTime(), false);
                                    } else {
                                        docFrame = docThumbsIdleAnimation.getKeyFrame(doc.getStateTime(), true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The region is flipped in place, so it is flipped back after drawing. Otherwise the
        // mirroring would carry over into the next frame that uses this region.
        if (doc.isFacingLeft()) docFrame.flip(true, false);
        spriteBatch.draw(docFrame, doc.getPositionSprite().x, doc.getPositionSprite().y, 3f, 3f);
        // The lab PC sits 9.9 units past the end point, 1.9 units beyond where manageEndFin places
        // Doc. It is drawn only in the Normal game type.
        if (gameType.equals(MenuScreen.GameType.Normal))
            spriteBatch.draw(labPC,
                    world.getEnFinX() + controller.getKimosToTreadMill() + 9.9f,
                    world.getEnFinY(),
                    1.31250f,
                    2.06250f);
        if (doc.isFacingLeft()) docFrame.flip(true, false);
    }

    private void drawMrRumples() {
        if (mrRumples.getState().equals(MrRumples.State.WALKING)) {
            mrRumplesFrame = mrRRunAnimation.getKeyFrame(mrRumples.getStateTime(), true);
        } else if (mrRumples.getState().equals(MrRumples.State.IDLE)) {
            // random ear animation
            if(mrRidleFirst) {
                mrRidleFirst = false;
                mrRIdleEarChance = .7f;
            }
            if(mrRumples.getIdleState().equals(MrRumples.MrRIdleState.EAR)) {
                // When the ear twitch finishes, plain idle resumes from time 0. This frame still
                // shows ear frame 0.
                if (mrRIdleEarAnimation.isAnimationFinished(mrRumples.getStateTime())){
                    mrRumples.setIdleState(MrRumples.MrRIdleState.IDLE);
                    mrRumples.setStateTime(0);
                    mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0, false);
                } else {
                    mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(mrRumples.getStateTime(), false);
                }
            } else if(mrRumples.getIdleState().equals(MrRumples.MrRIdleState.IDLE)) {
                if(mrRIdleAnimation.isAnimationFinished(mrRumples.getStateTime())) {
                    // The ear plays only at the end of an idle loop. Each miss adds 0.2 to the
                    // chance, and a hit drops it to 0.2. For example, starting from 0.2 the chance
                    // is about 1.0 after four misses, so the ear is then all but certain.
                    if(mrRIdleEarChance >= rndGen.nextFloat()) {
                        mrRIdleEarChance = .2f;
                        mrRumples.setIdleState(MrRumples.MrRIdleState.EAR);
                        mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0, false);
                    } else {
                        mrRIdleEarChance += .2f;
                        mrRumplesFrame = mrRIdleAnimation.getKeyFrame(0, false);
                    }
                    // Both branches restart the state time, so whichever animation comes next
                    // starts at its first frame.
                    mrRumples.setStateTime(0);
                } else {
                    mrRumplesFrame = mrRIdleAnimation.getKeyFrame(mrRumples.getStateTime(), false);
                }
            }
        } else if(mrRumples.getState().equals(MrRumples.State.JUMPING)){
            // Switches to IDLE only when idle is queued and the jump has finished, so a jump is
            // never cut short.
            if(mrRumples.isIdleQueued() && mrRJumpAnimation.isAnimationFinished(mrRumples.getStateTime())) {
                mrRumples.setState(MrRumples.State.IDLE);
                mrRumplesFrame = mrRIdleAnimation.getKeyFrame(mrRumples.getStateTime(), true);
            } else {
                mrRumplesFrame = mrRJumpAnimation.getKeyFrame(mrRumples.getStateTime(), true);
            }
            // Restarts the jump loop timer. It also zeroes the timer right after the switch to
            // IDLE above, so idle begins at 0.
            if(mrRJumpAnimation.isAnimationFinished(mrRumples.getStateTime())){
                mrRumples.setStateTime(0);
            }
        }
        if(!mrRumples.getState().equals(MrRumples.State.IDLE) && !mrRidleFirst) {
            mrRidleFirst = true;
        }
        if (mrRumples.isFacingLeft()) mrRumplesFrame.flip(true, false);
        spriteBatch.draw(mrRumplesFrame, mrRumples.getPositionSprite().x, mrRumples.getPositionSprite().y, 3f, 3f);
        if (mrRumples.isFacingLeft()) mrRumplesFrame.flip(true, false);
    }


    // fade bomb on the spot
    public void fadeOutBomb() {
        // With a zero delay, the body runs on the tween manager's next update rather than right
        // away.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // The fade starts from a tenth of the bomb colour's alpha. Both alphas reach 0
                // over 2 seconds.
                enFinBombAlpha.setValue(game.getBombColor().a * .1f);
                enFinBombBlinkAlpha.setValue(1);
                // Stops any running tween on the blink sprite so it does not fight the fade.
                game.getTweenManager().killTarget(bobBlinkFrame);
                Tween.to(enFinBombAlpha, 0, 2).target(0).start(game.getTweenManager());
                Tween.to(enFinBombBlinkAlpha, 0, 2).target(0).start(game.getTweenManager());
            }
        }).delay(0).start(game.getTweenManager());
    }

    private void advanceIntelUp() {
        intelTimer += timeDelta;
        // 3 * 0.25 = 0.75 seconds. The timer is never reset here, so the message clears on every
        // call after that.
        if (intelTimer > 3f * .25f) {
            intelUpMessageShown = false;
        }
    }

    private void drawBombParticle() {
        if(isIngame){
            // linear interpolation of bomb particle effect
            tmpI = 0;
            // Splits each frame into sub-steps that each close a fixed share of the gap and emit
            // one particle, so the trail fills in between frames. 10 steps at 5% leave 0.95^10 ≈
            // 0.60 of the gap, and 14 steps at 4% leave 0.96^14 ≈ 0.56. Longer frames get more
            // particles and catch up slightly faster.
            if(timeDelta < 0.01f){
                while (tmpI < 10){
                    // Both branches amount to real += k * (target - real). Equal values are left
                    // unchanged.
                    if (bobBombEffectPosition.y > bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y += (0.05f) * (bobBombEffectPosition.y - bobBombEffectRealPosition.y);
                    } else if (bobBombEffectPosition.y < bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y -= (0.05f) * (bobBombEffectRealPosition.y - bobBombEffectPosition.y);
                    }
                    if (bobBombEffectPosition.x > bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x += (0.05f) * (bobBombEffectPosition.x - bobBombEffectRealPosition.x);
                    } else if (bobBombEffectPosition.x < bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x -= (0.05f) * (bobBombEffectRealPosition.x - bobBombEffectPosition.x);
                    }
                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x,
                            bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
                    bobBombEffect.getEmitters().get(0).addParticle();
                    tmpI++;
                }
            } else {
                while (tmpI < 14){
                    if (bobBombEffectPosition.y > bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y += (0.04f) * (bobBombEffectPosition.y - bobBombEffectRealPosition.y);
                    } else if (bobBombEffectPosition.y < bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y -= (0.04f) * (bobBombEffectRealPosition.y - bobBombEffectPosition.y);
                    }
                    if (bobBombEffectPosition.x > bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x += (0.04f) * (bobBombEffectPosition.x - bobBombEffectRealPosition.x);
                    } else if (bobBombEffectPosition.x < bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x -= (0.04f) * (bobBombEffectRealPosition.x - bobBombEffectPosition.x);
                    }
                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x,
                            bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
                    bobBombEffect.getEmitters().get(0).addParticle();
                    tmpI++;
                }
            }
            }
        // The draw uses the target x but the smoothed y. Outside the game, no particles are
        // emitted and the effect is only positioned and drawn.
        bobBombEffect.setPosition(bobBombEffectPosition.x + bobBombEffectPositionOffset.x,
                bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
        bobBombEffect.draw(spriteBatch, timeDelta);
    }

    private void drawSpeedEffects() {
        // While neither flag is set, the effects are not drawn or advanced, so they stay frozen
        // rather than finishing.
        if (speedUpMessageShown || showNewSpeedUp) {
            // Iterates backwards so removeIndex does not skip the next element. free returns the
            // effect to its pool, so it must leave the array at the same time.
            for (int i = effects.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = effects.get(i);
                effect.draw(spriteBatch, timeDelta);
                if (effect.isComplete()) {
                    effect.free();
                    effects.removeIndex(i);
                }
            }
        }
    }

    private void drawLightEffects() {
        for (int i = lightEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = lightEffects.get(i);
            effect.draw(spriteBatch, timeDelta);
            if (effect.isComplete()) {
                effect.free();
                lightEffects.removeIndex(i);
            }
        }
    }

    private void manageEndFin() {
        // Places Doc 8 units past the end point and Mr Rumples 120 units before it, on the first
        // call only.
        if (firstTimeEndFin) {
            firstTimeEndFin = false;
            doc.placeDoc(
                    world.getEnFinX() + controller.getKimosToTreadMill() + 8,
                    world.getEnFinY()
            );
            mrRumples.placeMrRumples(
                    world.getEnFinX() + controller.getKimosToTreadMill() - 120,
                    world.getEnFinY()
            );
        }
        // While the fade runs, the tweened alphas are copied each frame into the blink sprite
        // colour and into every transparency bound of the first emitter.
        if (enFinBombAlpha.floatValue() > 0) {
            bobBlinkFrame.setColor(bobBlinkFrame.getColor().r, bobBlinkFrame.getColor().g, bobBlinkFrame.getColor().b, enFinBombBlinkAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setHighMax(enFinBombAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setLowMax(enFinBombAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setLow(enFinBombAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setHigh(enFinBombAlpha.floatValue());
        }
    }

    /**
     * Snaps the map camera to the flow position rounded to three decimals (12.34567 → 12.346). It
     * then pans the map and flow cameras 2 units right and 2 units up together over 2 seconds. The
     * 3f / 2 adds 1.5 units, and CAMERA_WIDTH / 3.5 puts flow about 8.57 units left of the centre.
     * Stage 1 uses the alpha offsets and any other stage the beta offsets.
     */
    public void centerCamForEnding() {
        camGettingCentered = true;

        float panX = 2;
        float panY = 2;

        float timeToPan = 2;

        if (world.activeStage == 1) {
            camMapX.setValue((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetAlpha) * 1000.0) / 1000.0));
            camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0));
            camFlowX.setValue((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f)));
            camFlowY.setValue((flow.getPositionHitBox().y + 3f / 2));
            Timeline.createParallel()
                    .push(Tween.to(camMapX, 0, timeToPan).target(panX + (float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetAlpha) * 1000.0) / 1000.0)))
                    .push(Tween.to(camMapY, 0, timeToPan).target(panY + (float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0)))
                    .push(Tween.to(camFlowX, 0, timeToPan).target(panX + (flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f))))
                    .push(Tween.to(camFlowY, 0, timeToPan).target(panY + ((flow.getPositionHitBox().y + 3f / 2))))
                    .start(game.getTweenManager());
        } else {
            camMapX.setValue((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetBeta) * 1000.0) / 1000.0));
            camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0));
            camFlowX.setValue((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f)));
            camFlowY.setValue((flow.getPositionHitBox().y + 3f / 2));
            Timeline.createParallel()
                    .push(Tween.to(camMapX, 0, timeToPan).target(panX + (float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetBeta) * 1000.0) / 1000.0)))
                    .push(Tween.to(camMapY, 0, timeToPan).target(panY + (float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0)))
                    .push(Tween.to(camFlowX, 0, timeToPan).target(panX + (flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f))))
                    .push(Tween.to(camFlowY, 0, timeToPan).target(panY + ((flow.getPositionHitBox().y + 3f / 2))))
                    .start(game.getTweenManager());
        }
    }

    private void checkForNextTutorialText() {
        // Fires once flow's hit box passes the next text position. The provider decides what comes
        // next.
        if (tutTxtProvider.getNextTextPlace() < flow.getBoundsHitBox().x) {
            showTutMessage(tutTxtProvider.getNextText());
        }
    }

    /**
     * Shows the lines 0.5 s, 6.5 s, 12.5 s and so on after the call. A null array shows nothing,
     * and each callback keeps its own line.
     */
    public void startHalfwayDialog() {
        final String[] dia = tutTxtProvider.getHalfwayDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime).start(game.getTweenManager());
                waitTime += 6;
            }
        }
    }

    public void startFinalStageDialog() {
        final String[] dia = tutTxtProvider.getFinalStageDialog();
        if (dia != null) {
            float waitTime = .2f;
            int i = 0;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime).start(game.getTweenManager());
                waitTime += 6;
                // Delays are 0.2, 6.2, 9.2, 15.2 and so on. The third line follows the second
                // after only 3 seconds.
                if (i == 1) waitTime -= 3;
                i++;
            }
        }
    }

    public void startRandomDialog() {
        final String[] dia = tutTxtProvider.getRandomDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime).start(game.getTweenManager());
                waitTime += 6;
            }
        }
    }

    /**
     * Resets the ending dialog counters and timers so the dialog starts again from the first
     * entry.
     */
    public void startEnFinDialog() {
        enFinDiaCount = 0;
        enFinDiaTimer = 0;
        enFinDiaActivated = true;
        enFinLastDiaTime = 0;
    }
	/**
	 * Each line waits its own delay after the previous line's scheduled time, not after the moment
	 * it really fired. For example, line 1 fires once the timer passes 3.5, and line 2 once it
	 * passes 7.5. The first call shows line 0 at once. After line 21 the method does nothing.
	 */
	private void manageEndFinDia()
	{
		enFinDiaTimer += timeDelta;
		if(enFinDiaCount == 0){
			showNextEnFinText();
		}else if(enFinDiaCount == 1 && enFinDiaTimer > enFinLastDiaTime + 3.5f){
			showNextEnFinText();
			enFinLastDiaTime += 3.5f;
		}else if(enFinDiaCount == 2 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 3 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 4 && enFinDiaTimer > enFinLastDiaTime + 6.8f){
			showNextEnFinText();
			enFinLastDiaTime += 6.8f;
		}else if(enFinDiaCount == 5 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 6 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 7 && enFinDiaTimer > enFinLastDiaTime + 2.7f){
			showNextEnFinText();
			enFinLastDiaTime += 2.7f;
		}else if(enFinDiaCount == 8 && enFinDiaTimer > enFinLastDiaTime + 4.5){
			showNextEnFinText();
			enFinLastDiaTime += 4.5;
		}else if(enFinDiaCount == 9 && enFinDiaTimer > enFinLastDiaTime + 8.5){
			showNextEnFinText();
			enFinLastDiaTime += 8.5;
		}else if(enFinDiaCount == 10 && enFinDiaTimer > enFinLastDiaTime + 6f){
			showNextEnFinText();
			enFinLastDiaTime += 6f;
		}else if(enFinDiaCount == 11 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 12 && enFinDiaTimer > enFinLastDiaTime + 4.25f){
			showNextEnFinText();
			enFinLastDiaTime += 4.25f;
		}else if(enFinDiaCount == 13 && enFinDiaTimer > enFinLastDiaTime + 2.8f){
			showNextEnFinText();
			enFinLastDiaTime += 2.8f;
		}else if(enFinDiaCount == 14 && enFinDiaTimer > enFinLastDiaTime + 7f){
			showNextEnFinText();
			enFinLastDiaTime += 7f;
		}else if(enFinDiaCount == 15 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 16 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 17 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 18 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 19 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 20 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFinText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 21 && enFinDiaTimer > enFinLastDiaTime + 6f){
			showNextEnFinText();
			enFinLastDiaTime += 6f;
		}

	}

	private void showNextEnFinText(){
		// The provider is handed the index before it is counted up, so it sees 0 through 21.
		showTutMessage(tutTxtProvider.getNextEnFinText(enFinDiaCount));
		enFinDiaCount += 1;
	}

	private void drawTutMsg(){

		tutTextBackground.draw(textBatch);

		try{
			// The [BLUE]...[] markup only colours the name when markup is enabled on the font.
			fontForDia.draw(textBatch, "[BLUE]"+dialogCharName+"[]", tutDocTextPosition.x,
					tutDocTextPosition.y);
			// Text wraps at tutTextLength and is left aligned.
			fontForDia.draw(textBatch, tutTextBuilder, tutTextPosition.x,
					tutTextPosition.y,tutTextLength, Align.left, true);
		}catch(Exception e){
			
		}


		// While text is still being written, the portrait loops. After that, the end animation
		// plays once and holds its last frame.
		if(writingTut){
			// The portrait is forced to opaque white so an earlier batch colour or fade cannot
			// tint it.
			if(textBatch.getColor().a != 1){
				textBatch.setColor(1,1,1,1);
			}
			textBatch.draw(dialogPortraitLoop.getKeyFrame(
					timeSinceTutMsgStarted, true), tutTextBackground.getX(),
					tutTextBackground.getY(), dialogFrameSize.x,dialogFrameSize.y);
		}else{
			textBatch.draw(dialogPortraitEnd.getKeyFrame(
					timeSinceTutMsgStarted,false), tutTextBackground.getX(),
					tutTextBackground.getY(), dialogFrameSize.x,dialogFrameSize.y);
		}

		timeSinceTutMsgStarted += timeDelta;
	}






	/**
	 * Both effect animations hand back their own key frame regions, so each mirrored side flips
	 * the region in place, draws it and flips it straight back. Drop the second flip and the next
	 * side, or the next frame, draws mirrored. This method calls begin and end on spriteBatch
	 * itself, so it must not run while that batch is already begun.
	 */
	private void drawEmpEffect(){

		spriteBatch.begin();

		//East
		spriteBatch.draw(empEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRect().x
				-5f+controller.getEmpRect().width-1f, controller.getEmpYPosition(),7,17);

		//West
		empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).
			flip(true, false);
		// Unlike East, West is drawn at getEmpRectBw().x with no offset. East sits at the rect's x
		// plus its width minus 6.
		spriteBatch.draw(empEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRectBw().x,
				controller.getEmpYPosition(),7,17);
		empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).
			flip(true, false);

		//South
		spriteBatch.draw(empDwEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRectDw().x,
				controller.getEmpRectDw().y,17,7);

		//North
		empDwEffectAnimation.getKeyFrame(
				empEffectAnimationStateTime).flip(false, true);
		spriteBatch.draw(empDwEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRectUw().x,
				controller.getEmpRectUw().y,17,7);
		empDwEffectAnimation.getKeyFrame(
				empEffectAnimationStateTime).flip(false, true);


		spriteBatch.end();					


		// The state time moves on only after drawing, so the first call shows the frame for time
		// 0.
		empEffectAnimationStateTime += timeDelta;

	}



	/**
	 * Beta lasers are drawn after alpha ones, so they appear on top.
	 */
	private void drawLasers(){
		for (Laser laser : world.getLoadedLasersAlpha()) {
			laserMiniFunc(laser);
		}
		for (Laser laser : world.getLoadedLasersBeta()) {
			laserMiniFunc(laser);
		}
	}

	/**
	 * This draws without calling begin, so the caller must have spriteBatch begun.
	 */
	private void laserMiniFunc(Laser laser){
		//Animation TIMER
		if (laser.turnedOn) {
			// The timer moves only while the laser is on, so a switched-off laser's end blocks
			// stay on their current frame.
			laser.animationTimer += timeDelta;
		}

		if (laser.horizontal) {
			//Start and end Block
			spriteBatch.draw(laserionLeft.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1, 1);
			spriteBatch.draw(laserionRight.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1, 1);

			if (laser.turnedOn) {
				//BEAM					
				//---BIG RECT
				if(laser.getLaserRect().getWidth() != 1f){
					// A wide beam is drawn as one-unit tiles rather than one stretched frame. The
					// loop rounds up, so a width of 3.5 draws 4 tiles.
					for(int i = 0; i < laser.getLaserRect().width; i++){
						spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true),
								laser.getLaserRect().x + i, laser.getLaserRect().y, 1, 1);
					}			
				}else{
					//---NORMAL
					spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true),
							laser.getLaserRect().x, laser.getLaserRect().y,
							laser.getLaserRect().width, 1);
				}
			}else {
				//OFFLINE					
				//BIG RECT
				if(laser.getLaserRect().getWidth() != 1f){
					for(int i = 0; i < laser.getLaserRect().width; i++){
					}			
				}
			}


		}else {
			//Start and end Block
			spriteBatch.draw(laserionBottom.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1, 1);
			spriteBatch.draw(laserionTop.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1, 1);

			if (laser.turnedOn) {
				//BEAM					
				//---BIG RECT
				if(laser.getLaserRect().height != 1f){
					// Vertical beams are tiled the same way along their height.
					for(int i = 0; i < laser.getLaserRect().height; i++){
						spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true),
								laser.getLaserRect().x, laser.getLaserRect().y + i, 1, 1);
					}			
				}else{
					//---NORMAL
					spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true),
							laser.getLaserRect().x, laser.getLaserRect().y,
							1, laser.getLaserRect().height);
				}
			}else {
				//OFFLINE					
				//BIG RECT
				if(laser.getLaserRect().height != 1f){
					for(int i = 0; i < laser.getLaserRect().height; i++){
					}			
				}
			}
		}

	}

    // Draws the per-frame UI: power-up bars and texts, loading and transition effects,
    // the distance display, the challenge intel icon and the danger warning.
    private void drawUI(float delta) {
        try {
            updatePowerUpTextAlpha();
        } catch (Exception e) {}

        textBatch.begin();

        // The countdown is queued first, so everything drawn later in this batch lies over it.
        if (drawNewCountdown)  {
            drawNewCountdown();
        }

        //draw the distance UI
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            //normal gamemode
            if (distanceUILoaded) {
                if (fadingUIOutForEnFin) {
                    // setColor persists on the sprite, so once the EnFin fade starts these sprites
                    // keep the faded alpha.
                    distanceLeft.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                    distanceMiddle.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                    distanceRight.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                distanceLeft.draw(textBatch);
                distanceMiddle.draw(textBatch);
                distanceRight.draw(textBatch);
            } else if (loadingDistanceUI) {
                if (!game.isLowVram()) {
                    // The transition animation is stretched over the combined width of the three
                    // distance pieces. Low-VRAM devices fade the three sprites in instead.
                    textBatch.draw(distanceUITransitionIn.getKeyFrame(loadingDistanceUITimer), distanceLeft.getX(), distanceLeft.getY(), distanceLeft.getWidth() + distanceMiddle.getWidth() + distanceRight.getWidth(), distanceLeft.getHeight());
                } else {
                    distanceLeft.draw(textBatch, distanceUIAlpha.floatValue());
                    distanceMiddle.draw(textBatch, distanceUIAlpha.floatValue());
                    distanceRight.draw(textBatch, distanceUIAlpha.floatValue());
                }
                // The timer only advances while loading, so the transition starts from frame time
                // 0.
                loadingDistanceUITimer += delta;
            }
        } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            //challenge mode
            if (allIntelCollected) {
                // The colour is only rewritten when the red channel differs, and the sprite's
                // current alpha is kept.
                if (intelUI.getColor().r != intelUIColor.r) {
                    intelUI.setColor(intelUIColor.r, intelUIColor.g, intelUIColor.b, intelUI.getColor().a);
                }
            }
            intelUI.draw(textBatch);
        }

        // SpriteBatch defers drawing until flush, and the scissor rectangle applies when the batch
        // is flushed. Every flush around a scissor change keeps sprites queued earlier from being
        // clipped by the wrong rectangle.
        textBatch.flush();

        //loading bar draw
        if (kickOldPowerUpsOut) {
            tmpAnimationTimer += delta;

            // With isOldGpuFix set, the scissor test is never used and the bars draw unclipped.
            if (!game.isOldGpuFix()) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);

                // The rectangle uses bar two's x and width with four times the bar height, so both
                // grey bars fit in one clip.
                Gdx.gl.glScissor((int) scissorTwoPositionX.x, scissorTwoPositionY, (int) scissorTwoWidth.x, scissorHeight * 4);
            }

            greyBarSpriteTop.draw(textBatch);
            greyBarSpriteBottom.draw(textBatch);

            // The flush must come before the scissor is disabled, or the grey bars draw unclipped.
            textBatch.flush();

            if (!game.isOldGpuFix()) {
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }

            //old power up names
            if (!game.isLowVram()) {
                textBatch.draw(powerUpTextOneAniOld.getKeyFrame(tmpAnimationTimer, false), powerUpTextPositionTop.x, powerUpTextPositionTop.y, powerUpTextSize.x, powerUpTextSize.y);
                textBatch.draw(powerUpTextTwoAniOld.getKeyFrame(tmpAnimationTimer, false), powerUpTextPositionBottom.x, powerUpTextPositionBottom.y, powerUpTextSize.x, powerUpTextSize.y);
            } else {
                powerUpTextOneOld.draw(textBatch, powerUpTextAlpha.floatValue());
                powerUpTextTwoOld.draw(textBatch, powerUpTextAlpha.floatValue());
            }

            // The old names play alone for preKickOutTime (2.5 s). After that the out transition
            // is sampled from the kick-out moment, e.g. 3.0 s total gives frame time 0.5 s.
            if (tmpAnimationTimer > preKickOutTime) {
                //kick old icons out and functions out
                if (!game.isLowVram()) {
                    // The bottom half is drawn first, then the same frame mirrored for the top
                    // half.
                    textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false), powerUpPosition.x, powerUpPosition.y, powerUpSize.x, powerUpSizeHalf.y); //bottom
                    // The keyframe for the same time is the same region object. It is flipped
                    // vertically to draw the top half, and the second flip restores it so the next
                    // frame's bottom half is upright.
                    powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false).flip(false, true);
                    textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false), powerUpPosition.x, powerUpPositionUL.y, powerUpSize.x, powerUpSizeHalf.y); //top
                    powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false).flip(false, true);
                } else {
                    powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
                }
            } else {
                powerUpUiSprite.draw(textBatch);
            }


        } else if (loadingBarIn) {
            // firstTimeLB is shared by the loadingBarIn and loadingBar phases. Only the first of
            // them to run resets both loading words to transparent.
            if (firstTimeLB) {
                powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
                firstTimeLB = false;
            }
            //loading shit
            tmpAnimationTimer += delta;

            if (!game.isLowVram()) {
                // Between 0.04 s and 3.3 s the word follows loadingTextAlpha until it passes 0.95.
                // From 3.3 s to 3.9 s it fades at 2 per second, taking about 0.5 s from full, and
                // below 0.05 it snaps to 0.
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWord.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWord.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, powerUpLoadingSpriteWord.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWord.getColor().a < 0.05f)
                        powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                }
                // The word only draws between 0.4 s and 3.9 s, even while its alpha is still
                // changing.
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWord.draw(textBatch);
                }
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDL.x, powerUpPositionDL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                // The four corners share one region, so the flips accumulate as flags (x,y). DL
                // draws (0,0), this flip gives (1,0) for DR, the next gives (0,1) for UL, then
                // (1,1) for UR, and the last flip returns to (0,0). Change any one flip and every
                // later corner, and the next frame, draws mirrored.
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDR.x, powerUpPositionDR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUL.x, powerUpPositionUL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUR.x, powerUpPositionUR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
            } else {
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWordLOWVRAM.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, powerUpLoadingSpriteWordLOWVRAM.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.05f)
                        powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
                }
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
                }
            }

        } else if (loadingBar) {
            if (firstTimeLB) {
                powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
                firstTimeLB = false;
            }
            //loading shit
            tmpAnimationTimer += delta;
            if (!game.isLowVram()) {
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWord.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWord.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, powerUpLoadingSpriteWord.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWord.getColor().a < 0.05f)
                        powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                }
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWord.draw(textBatch);
                }
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDL.x, powerUpPositionDL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                // Same flip sequence as above. It must end back at unflipped, because the region
                // is shared across frames.
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDR.x, powerUpPositionDR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUL.x, powerUpPositionUL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUR.x, powerUpPositionUR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
            } else {
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWordLOWVRAM.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, powerUpLoadingSpriteWordLOWVRAM.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.05f)
                        powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
                }
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
                }
            }

        } else if (newSkillsIn) {
            //draw new powerups
            tmpAnimationTimer += delta;

            if (!game.isOldGpuFix()) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);

                // This is the same tall clip as in the kick-out phase, covering both grey bars.
                Gdx.gl.glScissor((int) scissorTwoPositionX.x, scissorTwoPositionY, (int) scissorTwoWidth.x, scissorHeight * 4);
            }

            greyBarSpriteTop.draw(textBatch);
            greyBarSpriteBottom.draw(textBatch);

            textBatch.flush();

            if (!game.isOldGpuFix()) {
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }
            if (!game.isLowVram()) {
                // Each half uses powerUpSizeHalf.y for its height, with the bottom half at
                // powerUpPosition.y and the top half at powerUpPositionUL.y.
                textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false), powerUpPosition.x, powerUpPosition.y, powerUpSize.x, powerUpSizeHalf.y); //bottom
                // The flip is undone after the top half is drawn, because the region is reused
                // next frame.
                powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false, true);
                textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false), powerUpPosition.x, powerUpPositionUL.y, powerUpSize.x, powerUpSizeHalf.y); //top
                powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false, true);

                // The new power-up names start 0.5 s after the bar transition, and their animation
                // time is offset by the same 0.5 s.
                if (tmpAnimationTimer > 0.5f) {
                    textBatch.draw(powerUpTextOneAni.getKeyFrame(tmpAnimationTimer - 0.5f, false), powerUpTextPositionTop.x, powerUpTextPositionTop.y, powerUpTextSize.x, powerUpTextSize.y);
                    textBatch.draw(powerUpTextTwoAni.getKeyFrame(tmpAnimationTimer - 0.5f, false), powerUpTextPositionBottom.x, powerUpTextPositionBottom.y, powerUpTextSize.x, powerUpTextSize.y);
                }
            } else {
                powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
                powerUpTextOne.draw(textBatch, powerUpUIAlpha.floatValue());
                powerUpTextTwo.draw(textBatch, powerUpUIAlpha.floatValue());
            }

        }

        //draw new powerups if all transitions done
        if (transitionAccomplished) {
            if (fadingUIOutForEnFin) {
                powerUpUiSprite.setColor(1,1,1, enFinUIAlpha.floatValue());
            }
            powerUpUiSprite.draw(textBatch);
        }

        textBatch.flush();

        //Bar one
        if (!game.isOldGpuFix()) {
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor((int) scissorOnePositionX.x, scissorOnePositionY, (int) scissorOneWidth.x, scissorHeight);
        }
        //draw the fucking power up bars
        if (transitionAccomplished && !newSkillsIn) {
            if (fadingUIOutForEnFin) {
                powerUpBarOne.setColor(1,1,1, enFinUIAlpha.floatValue());
            }
            powerUpBarOne.draw(textBatch);
        }

        //blue flashing
        if (fadeInBlueBarTop && !newSkillsIn) {
            // The sprites are compared by reference. The bar shows grey when this slot holds the
            // stomp text and stomp is inactive, or during the first 5 s of a checkpoint stage;
            // otherwise it shows blue.
            if ((powerUpTextOne == stompTextSpriteTop && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) { // greyBar
                if (fadingUIOutForEnFin) {
                    greyBarSpriteTop.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                greyBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
            } else { //blueBar
                if (fadingUIOutForEnFin) {
                    blueBarSpriteTop.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                blueBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
            }

        }
        // Bar one is flushed while bar one's rectangle is still set. The scissor test stays
        // enabled and only the rectangle moves to bar two.
        textBatch.flush();

        //Bar two
        if (!game.isOldGpuFix()) {
            Gdx.gl.glScissor((int) scissorTwoPositionX.x, scissorTwoPositionY, (int) scissorTwoWidth.x, scissorHeight);
        }

        //draw the fucking power up bars
        if (transitionAccomplished && !newSkillsIn) {
            if (fadingUIOutForEnFin) {
                powerUpBarTwo.setColor(1, 1, 1, enFinUIAlpha.floatValue());
            }
            powerUpBarTwo.draw(textBatch);
        }
        //blue flashing
        if (fadeInBlueBarBottom && !newSkillsIn) {
            // This applies the same grey-or-blue rule to the bottom slot.
            if ((powerUpTextTwo == stompTextSpriteBottom && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) { // greyBar
                if (fadingUIOutForEnFin) {
                    greyBarSpriteBottom.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                greyBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
            } else { //blueBar
                if (fadingUIOutForEnFin) {
                    blueBarSpriteBottom.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                blueBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
            }

        }
        // The bars must be flushed before the test is disabled so that the texts below are never
        // clipped.
        textBatch.flush();

        if (!game.isOldGpuFix()) {
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }
        //draw powerup text one
        if (transitionAccomplished) {
            if (fadingUIOutForEnFin) {
                powerUpTextOne.setColor(1,1,1, enFinUIAlpha.floatValue());
            }
            powerUpTextOne.draw(textBatch);
        }
        //draw powerup text two
        if (transitionAccomplished) {
            if (fadingUIOutForEnFin) {
                powerUpTextTwo.setColor(1, 1, 1, enFinUIAlpha.floatValue());
            }
            powerUpTextTwo.draw(textBatch);
        }

        //draw dangerwarning
        if (!world.isEnFinReached() && flow.getVelocity().x <= 8 && flow.getVelocity().x > 0 && !flow.willDie()) {
            // The timer rate is 10 / velocity per second, so the sound repeats every 0.05 *
            // velocity seconds: 0.4 s at velocity 8 and 0.2 s at velocity 4.
            dwSoundTimer += delta * (1 / flow.getVelocity().x) * 10;
            if (dwSoundTimer > 0.5f) {
                if (!game.soundMuted) {
                    // The sound is stopped first so a repeat restarts it instead of overlapping.
                    game.getIngameSoundDangerWarning().stop();
                    game.getIngameSoundDangerWarning().play(game.soundVolume);
                }
                dwSoundTimer = 0;
            }
            if (dangerWarningAlphaUp) {
                // Alpha swings between 0 and 1 at 20 / velocity per second, so one fade takes 0.05
                // * velocity seconds, which is 0.4 s at velocity 8.
                dangerWarningAlpha += delta * (1 / flow.getVelocity().x) * 20;
                if (dangerWarningAlpha > 1) {
                    dangerWarningAlpha = 1;
                    dangerWarningAlphaUp = false;
                }
            } else {
                dangerWarningAlpha -= delta * (1 / flow.getVelocity().x) * 20;
                if (dangerWarningAlpha < 0) {
                    dangerWarningAlpha = 0;
                    dangerWarningAlphaUp = true;
                }
            }
            warningSign.setColor(1, 1, 1, dangerWarningAlpha);
            dangerSign.setColor(1, 1, 1, dangerWarningAlpha);
            dangerWarningBG.draw(textBatch);

            // At velocity 4 or below the danger sign shows, and above 4 up to 8 the warning sign
            // shows.
            if (flow.getVelocity().x <= 4) {
                dangerSign.draw(textBatch);
            } else {
                warningSign.draw(textBatch);
            }

        } else {
            // The sound timer is set to 1, above the 0.5 threshold, so the next warning plays its
            // sound on its first frame.
            if (dangerWarningAlpha != 0) {
                dangerWarningAlpha = 1;
                dwSoundTimer = 1;
                dangerWarningAlphaUp = false;
            }

        }

        // The batch began at the top of this method and must end here on every frame.
        textBatch.end();


    }

    private void drawNewCountdown()
    {
        // The stripes alpha applies only to the rods and borders. The colour is reset to opaque
        // before the sprites are drawn.
        textBatch.setColor(1, 1, 1, stripesAlpha.floatValue());
        for (int i = 0; i < 5; i++)
        {
            // Lays the rods edge to edge from a tweened start x, each one offset by its own width.
            textBatch.draw(ncdRodTR, ncdRodX.floatValue() + ncdRodSize.x * i, ncdRodPosition.y, ncdRodSize.x, ncdRodSize.y);
        }
        for (int i = 0; i < 8; i++)
        {
            textBatch.draw(ncdRodBorderTR, ncdRodBorderX.floatValue() + ncdRodBorderSize.x * i, ncdRodBorderPosition.y, ncdRodBorderSize.x, ncdRodBorderSize.y);
        }
        textBatch.setColor(1, 1, 1, 1);
        readyOne.draw(textBatch);
        readyTwo.draw(textBatch);
        readyFinal.draw(textBatch);
        goStay.draw(textBatch);
        goGo.draw(textBatch);
    }

    private void manageAnimatedTriggerObjects()
    {
        if (!world.getActiveAnimationObjectsAlpha().isEmpty())
        {
            for (RectangleMapObject object : world.getActiveAnimationObjectsAlpha())
            {
                // Every active object must carry a "triggerTimer" property whose text parses as a
                // float. Each call adds this frame's delta to it and stores the result back.
                object.getProperties().put("triggerTimer", timeDelta + Float.parseFloat(object.getProperties().get("triggerTimer").toString()));
            }
        }
        if (!world.getActiveAnimationObjectsBeta().isEmpty())
        {
            for (RectangleMapObject object : world.getActiveAnimationObjectsBeta())
            {
                object.getProperties().put("triggerTimer", timeDelta + Float.parseFloat(object.getProperties().get("triggerTimer").toString()));
            }
        }
    }

    public float getTimeTotal()
    {
        return timeTotal;
    }

    public void setTimeTotal(float timeTotal)
    {
        this.timeTotal = timeTotal;
    }

    public boolean isIngame()
    {
        return isIngame;
    }

    public void setIngame(boolean ingame)
    {
        isIngame = ingame;
    }

    private void drawCooldowns()
    {
    }

    /**
     * For the first 0.6 s of the effect the beam follows flow's hit box and its spot is saved in
     * lastIonPos. After that it stays at the last saved spot.
     */
    private void drawIonBeam(float delta)
    {
        // Keeps the ion hit box 1.75 hit-box widths ahead of bob's left edge. For a width of 2,
        // that is 3.5 units ahead.
        controller.getIonHitBox().setX(controller.getBob().getBoundsHitBox().x + controller.getBob().getBoundsHitBox().width * 1.75f);

        // region sizes are scaled from pixels to world units (16 pixels per unit)
        if (ionCannonEffectAnimationStateTime < 0.6f)
        {
            spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime), flow.getBoundsHitBox().x - flow.getBoundsHitBox().width, flow.getBoundsHitBox().y, ionCannonEffectAnimation.getKeyFrame(0).getRegionWidth() / 16.0f, ionCannonEffectAnimation.getKeyFrame(0).getRegionHeight() / 16.0f);
            lastIonPos.set(flow.getBoundsHitBox().x - flow.getBoundsHitBox().width, flow.getBoundsHitBox().y);
        } else
        {
            spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime), lastIonPos.x, lastIonPos.y, ionCannonEffectAnimation.getKeyFrame(0).getRegionWidth() / 16.0f, ionCannonEffectAnimation.getKeyFrame(0).getRegionHeight() / 16.0f);
        }

        // Time advances after drawing, so the first frame shown is the one at time 0.
        ionCannonEffectAnimationStateTime += delta;
    }

    private void drawMessages()
    {
        // This local reads the state from world and hides the isIngame field.
        boolean isIngame = world.getGameState().equals(World.GameState.INGAME);
        if (isIngame)
        {
            if (intelUpMessageShown)
            {
                if (achievementMessageShown)
                {
                    // The intel message is drawn at half alpha while an achievement message is
                    // also shown. The achievement message is drawn in every game state.
                    intelUpMessage.draw(textBatch, 0.5f);
                } else
                {
                    intelUpMessage.draw(textBatch, 1f);
                }
            }
        }

        if (achievementMessageShown)
        {
            achievementMessagePartOne.draw(textBatch, 1f);
            achievementMessagePartTwo.draw(textBatch, 1f);

            achievementTextMessagePartOne.draw(textBatch, 1f);
            achievementTextMessagePartTwo.draw(textBatch, 1f);
        }
    }

    private void renderXRay(float delta)
    {
        if (controller.isxRTurnedOn())
        {
            if (xRayAlpha > 0)
            {
                // Fades at 1.75 per second, so a full fade between 1 and 0 takes about 0.57 s.
                // Both directions clamp alpha to the range 0 to 1.
                xRayAlpha -= (1.75f * delta);
            }
            if (xRayAlpha < 0)
            {
                xRayAlpha = 0;
            }
        }
        if (!controller.isxRTurnedOn())
        {
            if (xRayAlpha < 1)
            {
                xRayAlpha += (1.75f * delta);
                if (xRayAlpha > 1)
                {
                    xRayAlpha = 1;
                }
            }
        }

        try
        {
            // The beta stage is only drawn when three stages are rendered. Opacity is set on layer
            // 5, the same layer listed in layersXRay.
            if (world.stagesToRender == 3 && stageRendererBeta.getMap().getLayers().getCount() > 3)
            {
                stageRendererBeta.getMap().getLayers().get(World.LAYER_XR).setOpacity(xRayAlpha);
                stageRendererBeta.render(layersXRay);
            }
        } catch (Exception e)
        {
        }

        try
        {
            if (stageRendererAlpha.getMap().getLayers().getCount() > 3)
            {
                stageRendererAlpha.getMap().getLayers().get(World.LAYER_XR).setOpacity(xRayAlpha);
                stageRendererAlpha.render(layersXRay);
            }
        } catch (Exception e)
        {
        }
    }

    private void drawSpherions(float delta)
    {
        if (!world.getDestroyedSpherions().isEmpty())
        {
            for (Spherion spherion : world.getDestroyedSpherions()){
                tmp = spherion.getHitbox();
                // Plays the destroy animation once without looping. Its time only advances while
                // below the duration, so a finished animation stops being drawn.
                if(spherion.getTimeSinceDestruction() < spherionDestroyAnimation.getAnimationDuration()){
                    spriteBatch.draw(spherionDestroyAnimation.getKeyFrame(spherion.getTimeSinceDestruction(), false), tmp.x, tmp.y, tmp.width, tmp.height);
                    spherion.setTimeSinceDestruction(spherion.getTimeSinceDestruction() + delta);
                }
            }
        }
        // Reset on every call, before both loaded lists are passed to spherionMiniFunc.
        soundCounter = 0;
        if (!world.getLoadedSpherionsAlpha().isEmpty())
        {
            for (Spherion spherion : world.getLoadedSpherionsAlpha()){
                spherionMiniFunc(spherion, delta);
            }
        }

        if (!world.getLoadedSpherionsBeta().isEmpty())
        {
            for (Spherion spherion : world.getLoadedSpherionsBeta()){
                spherionMiniFunc(spherion, delta);
            }
        }
    }


    /**
     * Draws one spherion and advances its state. IDLE turns EXTENDING when the flow comes close,
     * and EXTENDING turns EXTENDED when the walls finish opening. Pending second extensions are
     * merged in afterwards. Nothing is drawn and no timer moves while the spherion's x is above
     * the flow's x + 30.
     */
    private void spherionMiniFunc(Spherion spherion, float delta){
        tmp = spherion.getHitbox();
        if (tmp.x <= flow.getBoundsHitBox().x + 30f) {
            // While IDLE, second extensions are merged straight into the main list. In any other
            // state the extendedAgain flag plays them as a separate animation driven by
            // secondTimer.
            if(!spherion.getSecondExtensions().isEmpty()){
                if(spherion.getState().equals(Spherion.State.IDLE)){
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                }else{
                    spherion.setExtendedAgain(true);
                }
            }
            // The trigger window is measured from the flow hitbox: x from -5 to +20 and y from -12
            // to +14. A spherion with no extensions stays IDLE.
            if(spherion.getState().equals(Spherion.State.IDLE) && tmp.x <= flow.getBoundsHitBox().x + 20f && tmp.x >= flow.getBoundsHitBox().x - 5f && tmp.y <= flow.getBoundsHitBox().y + 14f && tmp.y >= flow.getBoundsHitBox().y - 12f){
                if(!spherion.getExtensions().isEmpty()){
                    spherion.setState(Spherion.State.EXTENDING);
                }
            }
            tmpExtensions = spherion.getExtensions();
            tmpSecondExtensions = spherion.getSecondExtensions();
            if(spherion.getState().equals(Spherion.State.IDLE)){
                objectFrame = spherionBodyIdle.getKeyFrame(spherion.getIdleTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }else{
                objectFrame = spherionBodyIdleRed.getKeyFrame(spherion.getIdleTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = spherionBodyIdleRedGlow.getKeyFrame(spherion.getTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            if(spherion.getState().equals(Spherion.State.EXTENDED)){
                // Timer keeps running while EXTENDED so the looping wall glows continue. It is not
                // reset on the switch from EXTENDING, so the glow does not jump.
                spherion.setTimer(spherion.getTimer()+delta);
                // A corner next to an open side shows its idle loop. Otherwise it opens on
                // secondTimer when a second extension needs it, or stays closed on frame 0.
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.UP)) {
                    objectFrame = edgeUpLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.LEFT)) || tmpSecondExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = edgeUpLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeUpLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.UP)){
                    objectFrame = edgeUpRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else {
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.RIGHT)) || tmpSecondExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = edgeUpRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeUpRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.RIGHT)) || tmpSecondExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = edgeDownRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeDownRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.LEFT)) || tmpSecondExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = edgeDownLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeDownLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                // Walls are held at their last frame, since they already finished opening during
                // EXTENDING.
                if(tmpExtensions.contains(Spherion.Extension.LEFT)){
                    objectFrame = wallLeft.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.UP)){
                    objectFrame = wallUp.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = wallDown.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT)){
                    objectFrame = wallRight.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
            }else if(spherion.getState().equals(Spherion.State.EXTENDING)){
                // Corners play their opening on timer. A corner with no adjacent extension stays
                // on frame 0.
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.UP)) {
                    objectFrame = edgeUpLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    objectFrame = edgeUpLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.UP)){
                    objectFrame = edgeUpRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else {
                    objectFrame = edgeUpRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else {
                    objectFrame = edgeDownRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    objectFrame = edgeDownLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                // Walls start only after the corner opening ends, so their time is timer minus the
                // corner duration. Example: with corners of 0.4 s and walls of 0.6 s, walls start
                // once timer passes 0.4, and the state becomes EXTENDED once timer reaches 1.0.
                if(spherion.getTimer() > edgeUpLeft.getAnimationDuration()){
                    if(tmpExtensions.contains(Spherion.Extension.LEFT)){
                        objectFrame = wallLeft.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = wallUp.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = wallDown.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpExtensions.contains(Spherion.Extension.RIGHT)){
                        objectFrame = wallRight.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(spherion.getTimer()-edgeDownLeft.getAnimationDuration() >= wallLeft.getAnimationDuration()){
                        spherion.setState(Spherion.State.EXTENDED);
                    }
                }
                // Timer advances after drawing, so each frame is drawn at the timer's value from
                // before this delta.
                spherion.setTimer(spherion.getTimer()+delta);
            }else if(spherion.getState().equals(Spherion.State.IDLE)){
                objectFrame = edgeUpLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = edgeUpRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = edgeDownLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = edgeDownRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            if(spherion.isExtendedAgain()){
                // Same two-phase timing as EXTENDING, corners first and then walls, but on
                // secondTimer.
                if(spherion.getSecondTimer() > edgeDownLeft.getAnimationDuration()){
                    if(tmpSecondExtensions.contains(Spherion.Extension.LEFT)){
                        objectFrame = wallLeft.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpSecondExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = wallUp.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpSecondExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = wallDown.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpSecondExtensions.contains(Spherion.Extension.RIGHT)){
                        objectFrame = wallRight.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                // Once both phases have run, the second extensions join the main list, which
                // EXTENDED then draws as open walls, and the pending list is emptied.
                if(spherion.getSecondTimer() >= wallLeft.getAnimationDuration()+edgeDownLeft.getAnimationDuration()){
                    spherion.setExtendedAgain(false);
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                    spherion.getSecondExtensions().clear();
                }
                spherion.setSecondTimer(spherion.getSecondTimer()+delta);
            }

        }
    }

    public void drawObjects(){
        // When all four lists are empty, nothing is drawn and no queued removal runs.
        if(!world.getRndObjectsAlpha().isEmpty() || !world.getRndObjectsBeta().isEmpty() || !world.getRndCollisionObjectsAlpha().isEmpty() || !world.getRndCollisionObjectsBeta().isEmpty()) {
            objectFrame = bobDying;
            inCheckpoint = controller.isInCheckpointStage();
            todIndex = 0;

            // These are time offsets into the non-looping TodANI animations, one per time of day,
            // so the frame shown follows the background. Any other name leaves 0, which shows the
            // first frame.
            if (rbg.getTimeOfDay().equals("Morning")) {
                todIndex = 0.05f;
            } else if (rbg.getTimeOfDay().equals("Dawn")) {
                todIndex = 0.15f;
            } else if (rbg.getTimeOfDay().equals("Night")) {
                todIndex = 0.25f;
            } else if (rbg.getTimeOfDay().equals("Dusk")) {
                todIndex = 0.35f;
            }
            for (RectangleMapObject object : world.getRndObjectsAlpha()) {
                drawSingleObject(object);
            }
            for (RectangleMapObject object : world.getRndObjectsBeta()) {
                drawSingleObject(object);
            }

            for (RectangleMapObject object : world.getRndCollisionObjectsAlpha()) {
                // drawSingleObject applies its own tighter bound of x <= flow x + 30, so that is
                // the effective cut-off for collision objects too.
                if (object.getRectangle().x < flow.getBoundsHitBox().x + 40f) {
                    drawSingleObject(object);
                }
            }
            for (RectangleMapObject object : world.getRndCollisionObjectsBeta()) {
                if (object.getRectangle().x < flow.getBoundsHitBox().x + 40f) {
                    drawSingleObject(object);
                }
            }
            // Removal waits until all loops have finished, because removing from a list while a
            // for-each loop walks it throws ConcurrentModificationException. Each object is
            // removed from both lists, since the queue does not record which list it came from.
            if (!objectsToRemove.isEmpty()) {
                world.getRndObjectsAlpha().removeAll(objectsToRemove);
                world.getRndObjectsBeta().removeAll(objectsToRemove);
                objectsToRemove.clear();
            }
            if (!collisionObjectsToRemove.isEmpty()) {
                world.getRndCollisionObjectsAlpha().removeAll(collisionObjectsToRemove);
                world.getRndCollisionObjectsBeta().removeAll(collisionObjectsToRemove);
                collisionObjectsToRemove.clear();
            }
        }
    }

    private void drawSingleObject(RectangleMapObject object){
        tmp = object.getRectangle();
        tmpObjectName = object.getName();
        if (tmp.x <= flow.getBoundsHitBox().x + 30f) {
            // Every object that reaches this point needs a "tod" property, and a missing one makes
            // toString throw. An empty value shows the object at every time of day. Otherwise the
            // match is by substring, so one value may list several times of day.
            tmpString = object.getProperties().get("tod").toString();
            // Inside a checkpoint stage the next time of day is matched instead of the current
            // one. An object that fails the match is queued for removal, and once drawObjects
            // removes it, it is gone from its list for good.
            if (tmpString.isEmpty() || (tmpString.contains(rbg.getTimeOfDay()) && !inCheckpoint) || (tmpString.contains(rbg.getNextTimeOfDay()) && inCheckpoint)) {
                // Order matters here. "TodANI" and "NLANI" both contain "ANI", so they must be
                // tested before the generic "ANI" branch, or they would be played as looping
                // animations.
                if (tmpObjectName.contains("TodANI")) {
                    objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame(todIndex, false);
                }else if (tmpObjectName.contains("NLANI")) {
                    if(object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())){
                        // The property must hold a Float: the cast throws for any other type, and
                        // unboxing throws for null. A triggered object plays from its own
                        // triggerTimer. Otherwise it follows the shared timeTotal shifted by its
                        // "timer" offset, so objects with different offsets play at different
                        // points of their animations.
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame((float)object.getProperties().get("triggerTimer"), false);
                    }else{
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame(timeTotal + (float)object.getProperties().get("timer"), false);
                    }
                }else if(tmpObjectName.contains("ANI")) {
                    if(object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())){
                        // Same timing rules as the NLANI branch, but looping.
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame((float)object.getProperties().get("triggerTimer"), true);
                    }else{
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame(timeTotal + (float)object.getProperties().get("timer"), true);
                    }
                } else {
                        objectFrame = objectTextures.get(tmpObjectName);
                    }
                // Up-down blocks larger than one unit are tiled from 1x1 cells instead of
                // stretching one frame. A 1x1 block takes the plain draw below.
                if (tmpObjectName.equals("BlockUpDownANI") && (tmp.getWidth() > 1 || tmp.getHeight() > 1)) {
                    // have to render width and height
                    drawUpDownBlock();
                } else {
                    spriteBatch.draw(objectFrame, tmp.getX(), tmp.getY(),
                            tmp.getWidth(), tmp.getHeight());
                }
            } else {
                objectsToRemove.add(object);
            }
        }
    }

    /**
     * Reads tmp and objectFrame as drawSingleObject left them, so it must only be called right
     * after both are set. Sizes are truncated: a 3.7 x 2 block draws 3 x 2 = 6 cells, and a width
     * below 1 draws nothing.
     */
    private void drawUpDownBlock(){
        for(int j = 0; j < (int)tmp.getWidth(); j++) {
            for(int i = 0; i < (int)tmp.getHeight(); i++) {
                spriteBatch.draw(objectFrame, tmp.getX() + j, tmp.getY() + i, 1, 1);
            }
        }
    }

    /**
     * Pickups loop their animation on the shared timeTotal clock, so all of them stay in step.
     */
    private void drawIntel() {
        for (Rectangle intel : world.getLoadedIntel()) {
            spriteBatch.draw(challengePickupAnimation.getKeyFrame(timeTotal, true), intel.getX(), intel.getY(), intel.getWidth(), intel.getHeight());
        }
    }
    /**
     * Weather entries use index 0 for stage width, index 1 for start x and index 3 for type. Type
     * 1 is rain, type 2 is snow, and any other value falls back to rain.
     */
    public void drawWeatherParticles(float timeDelta) {

        if(world.isWeatherParticlesOccuring()){ // if new particles were shown, adds them to the current rain particle array and sets standby of effect to false.
            for (int[] weatherPosition : world.getWeatherStack()){

                int stageWidth= weatherPosition[0];
                int absoluteXPositionOfRainStart= weatherPosition[1];

                int lengthOfRain= stageWidth;
                // Worked example: stageWidth 100 at max velocity 10 gives 100*(100/10)*10-500 =
                // 9500. The value can reach zero or below for short stages at high velocity, e.g.
                // width 10 at velocity 50 gives -300.
                int durationOfRain= (int) (stageWidth*(100f/controller.getCurrentMaxVel())*10f-500); // longer stage length correlates with a longer duration.
                // prepares the rain sounds if the weather is a 1 (rain)
                if(weatherPosition[3]==World.WEATHER_RAIN && !game.soundMuted){
                    controller.prepareRainSound(absoluteXPositionOfRainStart, absoluteXPositionOfRainStart + stageWidth); // sets the range of the sound emitter
                }


                while (lengthOfRain>0){ // one effect for every 10 units of stage length, starting at world x position
                    // The length is reduced before positioning, so width 30 places effects at
                    // offsets 20, 10 and 0. Width 25 places them at 15, 5 and -5. A width of zero
                    // or less places none.
                    lengthOfRain-=10;
                    ParticleEffectPool.PooledEffect effect = null;
                    if(weatherPosition[3]==World.WEATHER_RAIN){
                        effect = rainEffectPool.obtain();
                    }else if(weatherPosition[3]==World.WEATHER_SNOW){
                        effect = snowEffectPool.obtain();
                    }else{
                        effect = rainEffectPool.obtain();
                    }
                    effect.setPosition(absoluteXPositionOfRainStart + lengthOfRain, flow.getBoundsHitBox().y + 18);
                    effect.getEmitters().first().getDuration().setLow(durationOfRain, durationOfRain);
                    effect.getEmitters().first().duration = durationOfRain; // sets it to also reset the total duration run.
                    weatherEffects.add(effect);

                }

            }
            // The stack is cleared after spawning so each queued weather entry produces its
            // effects only once.
            world.getWeatherStack().clear();
            world.setWeatherParticlesOccuring(false);
        }

        boolean rainInc = false;
        // Iterates backwards so removeIndex does not shift entries that have not been visited yet.
        for (int i = weatherEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = weatherEffects.get(i);
            int emitterX= (int) effect.getEmitters().first().getX();
            int bobX= (int) world.getBob().getPositionHitBox().x;
            if(!flow.getState().equals(Flow.State.DYING)){ // do not progress with Y positions of emitters on death
                effect.getEmitters().first().setPosition(  effect.getEmitters().first().getX(), flow.getBoundsHitBox().y + 18);
            }
            // rainInc latches for the rest of this pass once an emitter less than 30 units ahead
            // of bob is seen. Later entries outside the draw window are then advanced without
            // being drawn, so they do not resume mid-animation when they come into view.
            if(emitterX< bobX+30) {
                rainInc=true;
            }
            if(emitterX< bobX+35 && emitterX> bobX-15) {
                effect.draw(spriteBatch, timeDelta);
            }else if(rainInc){
                effect.update(timeDelta);
            }
            // Emitters more than 15 units behind bob are returned to the pool and dropped from the
            // list. A freed effect must not stay in weatherEffects.
            if(emitterX< bobX-15){
                effect.free();
                weatherEffects.removeIndex(i);
            }
        }
    }

    private void drawParticleEffects(float timeDelta) {


        // Types 100, 110 and 120 pick glass, stomp and box effects. Any other type is ignored.
        if(world.isParticleEffectsOccuring()){ // if new particles were shown, adds them to the current particle array and sets standby of effect to false.
            int particleType= -1;
            for (Vector3 particlePosition : world.getParticleEffectStack()){
                particleType= (int) particlePosition.z;
                switch (particleType){
                    case World.EFFECT_DESTROYGLASS1:
                        ParticleEffectPool.PooledEffect effect = glassEffectPool.obtain();
                        effect.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effect);
                        break;
                    case World.EFFECT_DESTROYFLOOR1:
                        effect = stomp1EffectPool.obtain();
                        effect.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effect);
                        break;
                    case World.EFFECT_DESTROYBOX1P:
                        effect = box1EffectPool.obtain();
                        effect.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effect);
                        break;
                }
            }
            world.getParticleEffectStack().clear();
            world.setParticleEffectsOccuring(false);
            if(!game.soundMuted) {
                // particleType still holds the last queued entry, so each batch plays at most one
                // sound, chosen by its final effect. Stomp (110) and an empty stack (-1) play
                // nothing.
                switch (particleType) {
                    case World.EFFECT_DESTROYGLASS1:
                        game.getIngameSoundGlass1().play(game.soundVolume);
                        break;
                    case World.EFFECT_DESTROYBOX1P:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                }
            }

        }


        int i;
        // Iterates backwards so completed effects can be removed in place. Each one goes back to
        // its pool before removal.
        for (i = particleEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = particleEffects.get(i);
            effect.draw(spriteBatch, timeDelta);
            if(effect.isComplete()) {
                effect.free();
                particleEffects.removeIndex(i);
            }
        }
    }
    /**
     * effectStyle selects the animation in drawEffectsAnimations. Style 130 gives the intel
     * animation.
     */
    public void startIntelPickupAnimation(float positionX, float positionY, int effectStyle) {
        effectAnimations.add(new EffectAnimation(new Vector3(positionX, positionY, effectStyle)));
        numberOfEffectAnimationsOccuring++;
    }

    private void drawEffectsAnimations(float timeDelta) {
        int i;
        if(world.isGeneralEffectsOccuring()){

            int param=-1;
            for (Vector3 effect: world.getGeneralEffectStack()){
                effectAnimations.add(new EffectAnimation(new Vector3(effect.x, effect.y, effect.z)));
                numberOfEffectAnimationsOccuring++;
                param= (int) effect.z;
            }
            if(!game.soundMuted) {
                // param is the z of the last queued effect, so a batch plays one explosion sound
                // at most, whatever its earlier entries were.
                switch (param) {
                    case World.EFFECT_DESTROYBOX1:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    case World.EFFECT_DESTROYWALL1:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                }
            }
            world.setGeneralEffectsOccuring(false);
            world.getGeneralEffectStack().clear();
        }
        // This counter has to match effectAnimations.size. Every add increments it and every
        // finished animation decrements it. The draw loop is skipped entirely while it is zero.
        if(numberOfEffectAnimationsOccuring>0){
            i=0;
            for(EffectAnimation effectAnimation: effectAnimations){
                Animation<TextureRegion> tmpAnimation;
                // Styles 1 and 10 show tile destruction and 130 shows intel. Anything else falls
                // back to the wall explosion.
                switch ((int) effectAnimation.getPosition().z){
                    case World.EFFECT_DESTROYBOX1:
                        tmpAnimation=destroyTileAnimation;
                        break;
                    case World.EFFECT_DESTROYWALL1:
                        tmpAnimation=destroyTileAnimation;
                        break;
                    case World.EFFECT_ACQUIREINTEL:
                        tmpAnimation=intelAnimation;
                        break;
                    default:
                        tmpAnimation=explosionWallAnimation;
                        break;
                }
                float frameTimeSinceStart = effectAnimation.getKeyFrameTime();
                // Effects are always drawn at 1x1 world units regardless of frame size.
                spriteBatch.draw(tmpAnimation.getKeyFrame(frameTimeSinceStart, false), effectAnimation.getPosition().x, effectAnimation.getPosition().y, 1, 1);
                if (frameTimeSinceStart >= tmpAnimation.getAnimationDuration()) {
                    numberOfEffectAnimationsOccuring--;
                    effectAnimations.removeIndex(i);
                }
                effectAnimation.addKeyFrameTime(timeDelta);
                i++;
            }
        }
    }

    private void renderTutorialFinished() {
        // This one-time setup runs on the first frame after the run ends. gameOverFirst is cleared
        // below so it is not repeated.
        if(gameOverFirst){
            runDistance =(int) world.getBob().getPositionSprite().x;
            if(gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Tutorial)){
                tmpText = getAwesomeText();
            }else {
                tmpText = "disks collected: " +collectedIntel+"/"+world.getTotalIntel();
            }
            GlyphLayout glyphLayout = new GlyphLayout(game.gameOverDistanceOnlyFont , tmpText);
            tmpTextPositionX = width/2f-glyphLayout.width/2;

            // pick text based on intel collected
            if(collectedIntel==world.getTotalIntel()){ // if perfect run
                setMouseOverToNoSound(mainMenuGameOverImage);
                tmpTextCurrentHS="Perfect Run!";

                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
                star3Sprite.setRegion(starTextureRegion);
            }else if(collectedIntel>0){ // if middle run
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS="Great Run!";
                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
            }else{
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS="Good Run!";

                star1Sprite.setRegion(starTextureRegion);
            }
            // These width thresholds must match the font choice in the drawing branch further
            // down. Otherwise the centring is computed with a different font than the one drawn.
            if(width>1900){
                glyphLayout.setText(game.monaco64,tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = width/2f-glyphLayout.width/2;
            }else if(width>1200){
                glyphLayout.setText(game.monaco48,tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = width/2f-glyphLayout.width/2;
            }else {
                glyphLayout.setText(game.monaco32,tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = width/2f-glyphLayout.width/2;
            }
            tmpTextPositionY = gameOverSprite.getY()+gameOverSprite.getHeight()*.05f - height/50f;
            tmpTextCurrentHSPositionY = star1Sprite.getY() - height/40f;

            yourDistanceSprite.setPosition(width/2f-yourDistanceSprite.getWidth()/2, tmpTextPositionY-yourDistanceSprite.getHeight());
            gameOverFirst=false;

            // Everything that fades in starts fully transparent here. The timeline below then
            // raises the alpha to 1 over tta seconds.
            startGameImage.getColor().a = 0;

            retryGameOverImage.getColor().a = 0;
            submitScoreGameOverImage.getColor().a = 0;
            mainMenuGameOverImage.getColor().a = 0;
            quitGameGameOverImage.getColor().a = 0;
            gameOverSprite.setColor(1,1,1,0);
            yourDistanceSprite.setColor(1,1,1,0);
            dividerSprite.setColor(1,1,1,0);

            star1Sprite.setColor(1,1,1,0);
            star2Sprite.setColor(1,1,1,0);
            star3Sprite.setColor(1,1,1,0);

            starUILeftSprite.setColor(1,1,1,0);
            starUIRightSprite.setColor(1,1,1,0);

            float tta=3;
            // tween type 0 fades the alpha
            if(!gameType.equals(MenuScreen.GameType.Tutorial)){
                Timeline.createParallel()
                        .push(Tween.to(starUIRightSprite, 0, tta).target(1))
                        .push(Tween.to(starUILeftSprite, 0, tta).target(1))
                        .push(Tween.to(star3Sprite, 0, tta).target(1))
                        .push(Tween.to(star2Sprite, 0, tta).target(1))
                        .push(Tween.to(star1Sprite, 0, tta).target(1))
                        .push(Tween.to(yourDistanceSprite, 0, tta).target(1))
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(retryGameOverImage, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage,0, tta).target(1))
                        .push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
                        .push(Tween.to(intelUI, 0, tta).target(0))
                        .start(game.getTweenManagerAllTime());
            }else{
                // Tutorial fades in only the title, main menu and start buttons. The remaining
                // sprites stay transparent.
                Timeline.createParallel()
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage,0, tta).target(1))
                        .push(Tween.to(startGameImage, 0, tta).target(1))
                        .start(game.getTweenManagerAllTime());
            }
        }  //end gameOverFirst


        // In Challenge the intel alpha only ever follows intelUI downward as it fades out. It is
        // never raised here.
        if(gameType.equals(MenuScreen.GameType.Challenge) && intelAlpha>intelUI.getColor().a){
            intelAlpha=intelUI.getColor().a;
        }
        // sets arrow effect
        if(arrowAlpha==1 || arrowAlpha==0){
            arrowAlphaUp=!arrowAlphaUp;
        }
        if(arrowAlphaUp){
            // The pulse runs twice as fast below half alpha. Going from 0 to 0.5 takes 0.25 s and
            // from 0.5 to 1 takes 0.5 s, about 0.75 s each way.
            if(arrowAlpha<.5f){
                arrowAlpha+=Gdx.graphics.getDeltaTime()*2;
            }else{
                arrowAlpha+=Gdx.graphics.getDeltaTime();
            }
            if(arrowAlpha>1){
                arrowAlpha=1;
            }
        }else{
            if(arrowAlpha<.5f){
                arrowAlpha-=Gdx.graphics.getDeltaTime()*2;
            }else{
                arrowAlpha-=Gdx.graphics.getDeltaTime();
            }
            if(arrowAlpha<0){
                arrowAlpha=0;
            }
        }
        // set to current alpha value
        arrowLeftSide.setColor(1,1,1,arrowAlpha);
        arrowRightSide.setColor(1,1,1,arrowAlpha);


        // This stops advancing once it reaches 3, overshooting by at most one frame's delta. All
        // the fades below are scaled to this 3 second window.
        if(timeSinceGameOver<3){
            timeSinceGameOver+=Gdx.graphics.getDeltaTime();
        }
        // The dark overlay reaches half opacity at 3 s.
        tmpAlpha=.5f*(timeSinceGameOver/3);
        // Decays as 1/(4t): 1 at 0.25 s, 0.25 at 1 s. At t = 0 the float division gives Infinity,
        // but the flash is only drawn after the first die frame.
        tmpAlpha2=1*(1/(timeSinceGameOver*4));
        tmpAlphaText=1*(timeSinceGameOver/3);

        // ShapeRenderer does not enable blending itself, so translucent fills need GL blending on
        // around it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
        // This covers the full screen when gameOverCam is centred on the origin.
        gameOverRenderer.rect(-width/2f,-height/2f,width, height);
        gameOverRenderer.end();

        gameOverTextBatch.begin();
        if(!gameType.equals(MenuScreen.GameType.Tutorial)){
            // Text alpha follows the main menu button, which is tweened in every game type, so the
            // text fades in with the buttons.
            game.gameOverDistanceOnlyFont.setColor(1,1,1, mainMenuGameOverImage.getColor().a);
            game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
        }
        // The rating text is shown only in game types other than Daily, Tutorial and Training.
        if(!gameType.equals(MenuScreen.GameType.Daily) && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)){
            if(width>1900){
                game.monaco64.setColor(1,1,1,mainMenuGameOverImage.getColor().a);
                game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }else if(width>1200){
                game.monaco48.setColor(1,1,1,mainMenuGameOverImage.getColor().a);
                game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }else{
                game.monaco32.setColor(1,1,1,mainMenuGameOverImage.getColor().a);
                game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }
        }
        gameOverTextBatch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        // Sprites are drawn after the dark overlay so they stay bright on top of it.
        textBatch.begin();
        // draws the arrows two seconds after the game ended
        if(timeSinceGameOver>2) {
            arrowLeftSide.draw(textBatch);
            arrowRightSide.draw(textBatch);
        }
        starUILeftSprite.draw(textBatch);
        starUIRightSprite.draw(textBatch);

        star1Sprite.draw(textBatch);
        star2Sprite.draw(textBatch);
        star3Sprite.draw(textBatch);
        gameOverSprite.draw(textBatch);
        yourDistanceSprite.draw(textBatch);
        dividerSprite.draw(textBatch);
        drawMessages();
        textBatch.end();


        // begins button drawing
        gameOverStage.act(Gdx.graphics.getDeltaTime());
        gameOverStage.draw();

        // The flash is drawn last, over the buttons, and only between the end of the first die
        // frame and 3 s.
        if(gameType.equals(MenuScreen.GameType.Challenge) || gameType.equals(MenuScreen.GameType.Training)){ // only show white flash on challenge and training
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
            gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if(timeSinceGameOver>flowDieAnimation.getFrameDuration() && timeSinceGameOver<3){
                gameOverRenderer.setColor(new Color(1, 1, 1, tmpAlpha2 /2));
                gameOverRenderer.rect(-width/2f,-height/2f,width, height);
            }
            gameOverRenderer.end();
        }

    }

	private void renderGameOver() {
		// first render the game icke!!
		renderIngame();

		// make sure the lasers keep dying
		controller.manageLasers(timeDelta);
		if (controller.isEmpActive()) {
			controller.empAllTheThings(timeDelta);
			controller.moveEMP(timeDelta);
		}
		GlyphLayout glyphLayout;
		// Runs on the first game-over frame only. It caches the texts and their x positions, then
		// starts the 3 second fade-in tweens.
		if (gameOverFirst) {

			runDistance = (int) world.getBob().getPositionSprite().x;

			if (controller.isNewHighscore()) {
				tmpText = new StringBuilder("highscore!!! ").append(dfDistance.format(world.getBob().getPositionSprite().x)).append(" kimos").toString();
			} else {
				tmpText = new StringBuilder("distance: ").append(dfDistance.format(world.getBob().getPositionSprite().x)).append(" kimos").toString();
			}

			glyphLayout = new GlyphLayout();

			glyphLayout.setText(game.gameOverDistanceOnlyFont, tmpText);
			// Centres the text once, from this frame's width. For example, width 1280 and a 400 px
			// wide text give x = 440. A later resize does not move it.
			tmpTextPositionX = width / 2f - glyphLayout.width / 2f;

			tmpTextCurrentHS = new StringBuilder("Current Highscore: ").append(controller.getCurrentHighscore()).append(" kimos") .toString();
			tmpTextLocked = "LOCKED in Free Version";
			// Font tier by screen width: above 1900 uses monaco64, above 1200 monaco48, otherwise
			// monaco32. The same thresholds pick the font when drawing further down, so keep all
			// three places in step or the centering will be off.
			if(width>1900){
				glyphLayout.setText(game.monaco64, tmpTextCurrentHS);
				tmpTextCurrentHSPositionX = width / 2f - glyphLayout.width / 2f;

				glyphLayout.setText(game.monaco64, tmpTextLocked);
				tmpTextLockedPositionX = width / 2f - glyphLayout.width / 2f;
			} else if(width>1200){
				glyphLayout.setText(game.monaco48, tmpTextCurrentHS);
				tmpTextCurrentHSPositionX = width / 2f - glyphLayout.width / 2f;

				glyphLayout.setText(game.monaco48, tmpTextLocked);
				tmpTextLockedPositionX = width / 2f - glyphLayout.width / 2f;
			} else {
				glyphLayout.setText(game.monaco32, tmpTextCurrentHS);
				tmpTextCurrentHSPositionX = width / 2f - glyphLayout.width / 2f;

				glyphLayout.setText(game.monaco32, tmpTextLocked);
				tmpTextLockedPositionX = width / 2f - glyphLayout.width / 2f;
			}
			if (world.isEnFinReached()) {
				gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
				// Scales to two thirds of the screen width and keeps the sprite's aspect ratio.
				// For example, width 1200 gives 800 wide, and a 400x100 region becomes 800x200.
				gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
				// Centred horizontally, with the top edge at 95% of the screen height.
				gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.95f - gameOverSprite.getHeight());
			}

			gameOverFirst = false;

			// Everything starts at alpha 0 so that the tweens below can bring it in from
			// invisible.
			continuesLeftLabel.setColor(1, 1, 1, 0);
			startGameImage.setColor(1, 1, 1, 0);

			submitScoreGameOverImage.setColor(1, 1, 1, 0);
			continueGameOverImage.setColor(1, 1, 1, 0);
			retryGameOverImage.setColor(1, 1, 1, 0);
			mainMenuGameOverImage.setColor(1, 1, 1, 0);
			quitGameGameOverImage.setColor(1, 1, 1, 0);
			gameOverSprite.setColor(1, 1, 1, 0);
			yourDistanceSprite.setColor(1, 1, 1, 0);
			dividerSprite.setColor(1, 1, 1, 0);

			float tta = 3;
			Timeline.createParallel().push(Tween.to(yourDistanceSprite, 0, tta).target(1)).push(Tween.to(dividerSprite, 0, tta).target(1)).push(Tween.to(gameOverSprite, 0, tta).target(1))
					.push(Tween.to(retryGameOverImage, 0, tta).target(1)).push(Tween.to(mainMenuGameOverImage, 0, tta).target(1)).push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
					.start(game.getTweenManagerAllTime());

			// Submit is shown at half alpha for Daily runs, or once a continue has been used.
			if (gameType.equals(MenuScreen.GameType.Daily) || gameScreen.isContinueUsed()) {
				Tween.to(submitScoreGameOverImage, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
			} else {
				Tween.to(submitScoreGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());

			}

			// Continue only appears in Normal mode, at half alpha when no continues are left. In
			// other modes it stays at 0.
			if (gameType.equals(MenuScreen.GameType.Normal) && gameScreen.getContinuesLeft() > 0) {
				Tween.to(continueGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());
				Tween.to(continuesLeftLabel, 0, tta).target(1).start(game.getTweenManagerAllTime());

			} else if (gameType.equals(MenuScreen.GameType.Normal)) {
				Tween.to(continueGameOverImage, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
				Tween.to(continuesLeftLabel, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
			}
		}

		// pulse the arrow alpha up and down
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				arrowAlpha += Gdx.graphics.getDeltaTime() * 2f;
			} else {
				arrowAlpha += Gdx.graphics.getDeltaTime();
			}
			if (arrowAlpha > 1) {
				arrowAlpha = 1;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= Gdx.graphics.getDeltaTime() * 2f;
			} else {
				arrowAlpha -= Gdx.graphics.getDeltaTime();
			}
			if (arrowAlpha < 0) {
				arrowAlpha = 0;
			}
		}

		// dialog arrows
		gameScreen.getArrowLeftSideForDia().setColor(1, 1, 1, arrowAlpha);
		gameScreen.getArrowRightSideForDia().setColor(1, 1, 1, arrowAlpha);

		// arrow
		arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
		arrowRightSide.setColor(1, 1, 1, arrowAlpha);

		// Capped at about 3 s because it drives the one-shot fades. totalTimeSinceGameOver keeps
		// growing so the static noise can loop.
		if (timeSinceGameOver < 3 ) {
			timeSinceGameOver += Gdx.graphics.getDeltaTime();
		}
		totalTimeSinceGameOver += Gdx.graphics.getDeltaTime();

		if (!game.isLowVram() && !world.isEnFinReached()) {
			// Static noise starts only after the first frame of the death animation.
			if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {

				textBatch.begin();
				textBatch.flush();
				textBatch.setColor(1, 1, 1, 0.5f);
				textBatch.draw(staticNoise.getKeyFrame(totalTimeSinceGameOver, true), 0, 0, width, height);
				textBatch.setColor(1, 1, 1, 1);
				textBatch.end();

			}
			// A death-tile death skips the glass shatter and the death animation.
			if (!controller.isDeathTileHit() && !controller.getCauseOfDeath().equals(Cause.DEATHTILE)) {

				if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {

					textBatch.setColor(1, 1, 1, 0.5f);
					textBatch.begin();
					// Offset by one frame duration so the shatter starts at its own first frame.
					textBatch.draw(glassShatterAnimation.getKeyFrame(totalTimeSinceGameOver - flowDieAnimation.getFrameDuration(), false), 0, 0, width, height);
					textBatch.end();

				}
			}
		}

		if (!controller.isDeathTileHit() && !world.isEnFinReached() && !controller.getCauseOfDeath().equals(Cause.DEATHTILE)) {

			// The death animation plays once and stops drawing after its duration.
			if (timeSinceGameOver <= flowDieAnimation.getAnimationDuration()) {
				textBatch.setColor(1, 1, 1, 1);
				textBatch.begin();
				textBatch.draw(flowDieAnimation.getKeyFrame(timeSinceGameOver, false), 0, 0, width, height);
				textBatch.end();

			}
		}

		// The dark overlay ramps from 0 to 0.2 over 3 s. The flash alpha is 0.3 / t, for example
		// 0.6 at t = 0.5. It is only used once t is past the first frame, so t = 0 is never
		// divided into.
		tmpAlpha = 0.2f * ((timeSinceGameOver / 3));
		tmpAlpha2 = 1f * (1.5f / (timeSinceGameOver * 5));
		tmpAlphaText = 1f * (timeSinceGameOver / 3);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
		gameOverRenderer.begin(ShapeType.Filled);
		gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
		// Covers the screen only while gameOverCam is centred on the origin.
		gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
		gameOverRenderer.end();

		gameOverTextBatch.begin();
		// The distance and highscore texts are hidden in Tutorial, Training and Challenge.
		if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {

			// Text alpha follows mainMenuGameOverImage, so the text fades in together with the
			// buttons.
			game.gameOverDistanceOnlyFont.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
			game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
			if (!gameType.equals(MenuScreen.GameType.Daily)) {
				if(width>1900){
					game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
					game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
				} else if(width>1200){
					game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
					game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
				} else {
					game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
					game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
				}
			}
		}
		gameOverTextBatch.end();

		// disable blend
		Gdx.gl.glDisable(GL20.GL_BLEND);

		textBatch.begin();
		// The selection arrows appear only after 2 s.
		if (timeSinceGameOver > 2) {
			arrowLeftSide.draw(textBatch);
			arrowRightSide.draw(textBatch);
		}

		if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
			yourDistanceSprite.draw(textBatch);
			dividerSprite.draw(textBatch);
		}
		if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
			gameOverSprite.draw(textBatch);
		}
		drawMessages();

		textBatch.end();

		// The stage is drawn only after textBatch has ended, so two batches are never open at
		// once.
		gameOverStage.act(Gdx.graphics.getDeltaTime());
		gameOverStage.draw();

		// draw the LOCKED in Free Version label
		gameOverTextBatch.begin();
		// Drawn after the stage so the label sits above the buttons. It appears only when isFV()
		// is false and the mode is Normal or Daily.
		if (!game.isFV() && (gameType.equals(MenuScreen.GameType.Normal) || gameType.equals(MenuScreen.GameType.Daily))) {
			if(width>1900){
				game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
				game.monaco64.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
			} else if(width>1200){
				game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
				game.monaco48.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
			} else {
				game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
				game.monaco32.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
			}
		}
		gameOverTextBatch.end();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
		gameOverRenderer.begin(ShapeType.Filled);

		// Fading white flash: 0.15 at t = 0.5 and 0.025 at t = 3, after which it stops.
		if (timeSinceGameOver > flowDieAnimation.getFrameDuration() && timeSinceGameOver < 3) {  // fading white flash over the screen
			gameOverRenderer.setColor(new Color(1, 1, 1, tmpAlpha2 / 4));
			gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
		}
		gameOverRenderer.end();

		// disable
		Gdx.gl.glDisable(GL20.GL_BLEND);

	}

	/**
	 * Only INGAME, PAUSE and GAMEOVER draw anything. Any other state leaves the frame undrawn.
	 */
	public void render() {

		if (world.gameState == GameState.INGAME) {
			renderIngame();
		} else if (world.gameState == GameState.PAUSE) {
			renderPause();
		} else if (world.gameState == GameState.GAMEOVER) {
			renderGameOver();
		}
	}

	private void renderPause() {
		// first render the game icke!!
		renderIngame();
		// The delta is read once so that the pulse and the icon fades use the same step.
		pauseDelta = Gdx.graphics.getDeltaTime();

		// pulse the arrow alpha up and down
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				arrowAlpha += pauseDelta * 2f;
			} else {
				arrowAlpha += pauseDelta;
			}
			if (arrowAlpha > 1) {
				arrowAlpha = 1;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= pauseDelta * 2f;
			} else {
				arrowAlpha -= pauseDelta;
			}
			if (arrowAlpha < 0) {
				arrowAlpha = 0;
			}
		}

		// arrow
		arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
		arrowRightSide.setColor(1, 1, 1, arrowAlpha);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
		gameOverRenderer.begin(ShapeType.Filled);
		gameOverRenderer.setColor(new Color(0, 0, 0, 0.6f));
		gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
		gameOverRenderer.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);

		// lerp the icons
		if (selectedItem.equals(pause) || selectedItem.equals(play) || (tmpX > pause.getX() && tmpX < pause.getRight() && tmpY > pause.getY() && tmpY < pause.getTop())) {
			if (pause.getColor().a > 0) {
				pause.setColor(1, 1, 1, pause.getColor().a - pauseDelta * 2f);
			}
			if (play.getColor().a < 1) {
				play.setColor(1, 1, 1, play.getColor().a + pauseDelta * 2f);
			}
		} else {
			if (play.getColor().a > 0) {
				play.setColor(1, 1, 1, play.getColor().a - pauseDelta * 2f);
			}
			if (pause.getColor().a < 1) {
				pause.setColor(1, 1, 1, pause.getColor().a + pauseDelta * 2f);
			}
		}
		theButtonStage.act(Gdx.graphics.getDeltaTime());
		theButtonStage.draw();

		textBatch.begin();
		arrowLeftSide.draw(textBatch);
		arrowRightSide.draw(textBatch);
		drawMessages();
		textBatch.end();
	}

	/**
	 * Refreshes the shared HUD text builder and draws it right-aligned with the shared uiDistance
	 * font. Training mode never rewrites the builder, and neither Training nor Tutorial draws any
	 * text.
	 */
	private void drawHUDText() { 
		if (!gameType.equals(MenuScreen.GameType.Challenge)) {
			if (!gameType.equals(MenuScreen.GameType.Training)) {
				hudTextBuilder.delete(0, hudTextBuilder.length());
				hudTextBuilder.append(dfDistance.format(world.getBob().getPositionSprite().x));
			}
		} else {
			// Challenge shows the " - " placeholder until the total intel count is non-zero or the
			// collected count changes.
			if (hudTextBuilder.length() == 0) {
				hudTextBuilder.append(" - ");
			}

			// Writes "collected/total" once, when the total first becomes non-zero. After that the
			// builder is rewritten only when the collected count changes, so it is not rebuilt on
			// every frame.
			if (world.getTotalIntel() != 0) {
				if (!didUpdateIntelUI) {
					didUpdateIntelUI = true;
					hudTextBuilder.delete(0, hudTextBuilder.length());
					hudTextBuilder.append(collectedIntelShown);
					hudTextBuilder.append("/");
					hudTextBuilder.append(world.getTotalIntel());
				}
			}

			// The cached count is the last value written into the builder. With 2 of 5 collected,
			// the text reads "2/5".
			if (controller.getCollectedIntel() != collectedIntelShown) {
				collectedIntelShown = controller.getCollectedIntel();
				hudTextBuilder.delete(0, hudTextBuilder.length());
				hudTextBuilder.append(collectedIntelShown);
				hudTextBuilder.append("/");
				hudTextBuilder.append(world.getTotalIntel());
			}
		}
		// Subtracting the measured glyph width right-aligns the text. With the intel sprite at
		// x=100 and width=200, the right edge is 100 + 120 = 220, and text 40 wide starts at
		// x=180.
		if (gameType.equals(MenuScreen.GameType.Challenge)) {
			game.uiDistance.setColor(intelUIColor.r, intelUIColor.g, intelUIColor.b, intelAlpha);
			distanceLayout.setText(game.uiDistance, hudTextBuilder);
			game.uiDistance.draw(textBatch, hudTextBuilder, intelUI.getX() + intelUI.getWidth() * 0.6f - distanceLayout.width, intelUI.getY() + intelUI.getHeight() * 0.2f + game.uiDistance.getLineHeight() / 2);
			// The font is shared through the game object, so its colour is reset to opaque white.
			// Otherwise later draws would inherit this tint and alpha.
			game.uiDistance.setColor(1f, 1f, 1f, 1f);
		} else {
			// While the distance panel is loaded or still fading in, the text fades with the
			// tweened distanceAlpha.
			if (distanceUILoaded && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
				game.uiDistance.setColor(1f, 1f, 1f, distanceAlpha.floatValue());
				distanceLayout.setText(game.uiDistance, hudTextBuilder);
				// The right edge is the end of the left and middle panel pieces, pulled back by 5%
				// of the right piece's width.
				game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceLayout.width,
						distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2);
				game.uiDistance.setColor(1f, 1f, 1f, 1f);
			} else if (loadingDistanceUI && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
				game.uiDistance.setColor(1f, 1f, 1f, distanceAlpha.floatValue());
				distanceLayout.setText(game.uiDistance, hudTextBuilder);
				game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceLayout.width,
						distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2);
				game.uiDistance.setColor(1f, 1f, 1f, 1f);
			}
		}
	}

	/**
	 * Returns one of three phrases chosen at random, using a new Random on each call.
	 */
	private String getAwesomeText() {
		String tmpString = "you are awesome!";

		switch (new Random().nextInt(3)) {
		case 0:
			tmpString = "you rock!";
			break;
		case 1:
			tmpString = "mastered!";
			break;
		case 2:
			tmpString = "you are unstoppable!";
			break;
		default:
			tmpString = "you are awesome!";
			break;
		}

		return tmpString;
	}

	/**
	 * Only the frame buffer and the parallax background are null-checked. Every other resource
	 * must already exist before this is called.
	 */
	public void dispose() {
		if (m_fbo != null) 
			m_fbo.dispose();
		if (rbg != null) 
			rbg.dispose();
		// Tweens are killed first so that no pending tween touches an object after it has been
		// released.
		tweenManagerForTexts.killAll();
		spriteBatch.dispose();
		textBatch.dispose();
		theButtonStage.dispose();
		pauseStage.dispose();
		gameOverStage.dispose();
		gameOverRenderer.dispose();
		gameOverTextBatch.dispose();
		stageRendererAlpha.dispose();
		stageRendererBeta.dispose();
		// Clearing the arrays and pools drops their references to effects. The separately held
		// bomb effect is disposed at the end.
		effectAnimations.clear();
		glassEffectPool.clear();
		rainEffectPool.clear();
		weatherEffects.clear();
		stomp1EffectPool.clear();
		snowEffectPool.clear();
		speedEffectPool.clear();
		bombEffectPool.clear();
		bobBombEffect.dispose();
	}

	// DRAWING EFFECT ANIMATIONS

	private void drawRocketJumpEffect(float delta) {
		spriteBatch.draw(rocketJumpEffectAnimation.getKeyFrame(rocketJumpEffectAnimationStateTime), rocketJumpEffectAnimationPosition.x, rocketJumpEffectAnimationPosition.y, rocketJumpEffectAnimationSize.x, rocketJumpEffectAnimationSize.y);
		this.rocketJumpEffectAnimationStateTime += delta;
	}

	private void drawDashEffect(float delta) {
		spriteBatch.draw(dashEffectAnimation.getKeyFrame(dashEffectAnimationStateTime), dashEffectAnimationPosition.x, dashEffectAnimationPosition.y, dashEffectAnimationSize.x, dashEffectAnimationSize.y);
		this.dashEffectAnimationStateTime += delta;
	}

	private void drawStompToGroundEffect(float delta) {
		spriteBatch.draw(stompToGroundEffectAnimation.getKeyFrame(stompToGroundEffectAnimationStateTime), stompToGroundEffectAnimationPosition.x, stompToGroundEffectAnimationPosition.y, stompToGroundEffectAnimationSize.x, stompToGroundEffectAnimationSize.y);
		this.stompToGroundEffectAnimationStateTime += delta;
	}

	private void drawStomp1Effect(float delta){
		spriteBatch.draw(stompStartEffectAnimation.getKeyFrame(stomp1EffectAnimationStateTime), stomp1EffectAnimationPosition.x, stomp1EffectAnimationPosition.y, stomp1EffectAnimationSize.x, stomp1EffectAnimationSize.y);
		this.stomp1EffectAnimationStateTime += delta;
	}

	private void drawStomp2Effect(float delta){
		spriteBatch.draw(stomp2EffectAnimation.getKeyFrame(stomp2EffectAnimationStateTime), stomp2EffectAnimationPosition.x, stomp2EffectAnimationPosition.y, stomp2EffectAnimationSize.x, stomp2EffectAnimationSize.y);
		this.stomp2EffectAnimationStateTime += delta;
	}
    
    /**
     * Picks this frame's body region, blink overlay and bomb effect anchor from the flow's state
     * and state time, then draws the body and overlay. SpriteBatch.draw requires the batch to be
     * begun. bobBombEffectPosition must be non-null before any state that moves it.
     */
    private void drawFlow() {
        this.flowState = this.flow.getState();
        // Per-frame values are reset first so a shift or size from the last state never carries
        // over.
        this.currentSize.set(3.0f, 3.0f);
        this.currentStateTime = flow.getStateTime();
        this.flowSpriteXOffset = 0;

        // Every state except IDLE draws the blink overlay, and DYING turns it back off. SHIELDING,
        // IDLE, HUFFING and SLEEPING don't set bobBlinkFrame, so when blinking is on it shows
        // whatever region an earlier state left there.
        blinking = false;
        if (!flowState.equals(Flow.State.IDLE)) {
            blinking = true;
        }

        if (flowState.equals(Flow.State.RUNNING)) {
            if(flow.isStopInitiated()){

                // Above 5 the run cycle keeps playing. Between 2.5 and 5 it switches to walking.
                // Once the latch is set, neither branch assigns a frame.
                if(flow.getStoppingStateVel().floatValue() > 5) {
                    flowFrame = bobRunAnimation.getKeyFrame(currentStateTime, true);
                }else{
                    if(!enFinBobEndFrameReached) {
                        flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime, true);
                    }
                }
                // At or below 2.5 the walk cycle keeps playing until it lands on key frame 6. Only
                // then is initiateEndSequence called, and the latch is set so the call happens
                // once. The match is on the region instance, so bobWalkAnimation needs at least
                // seven key frames.
                if(flow.getStoppingStateVel().floatValue() <=2.5f && !enFinBobEndFrameReached){
                    if(flowFrame.equals(bobWalkAnimation.getKeyFrames()[6])){
                        flow.initiateEndSequence();
                        enFinBobEndFrameReached = true;
                    }else {
                        currentStateTime = flow.getStateTime();
                        flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime, true);
                    }
                }
            }else {
                flowFrame = bobRunAnimation.getKeyFrame(currentStateTime, true);
            }
            // A non-looping key frame index stays on the last frame past the end, so the time is
            // wrapped by the duration to follow the run loop. Offsets are from the bounds sprite
            // and there is one case per run frame. During the stop sequence the effect still
            // follows the run index even while walk frames are shown.
            switch(bobRunAnimation.getKeyFrameIndex(currentStateTime % bobRunAnimation.getAnimationDuration())){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 0.63f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.81000006f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 1.05f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 4:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 0.63f);
                    break;
                case 5:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.87f);
                    break;
                case 6:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 7:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.99f);
                    break;
            }
            bobBlinkFrame.setRegion(bobRunBlinkAnimation.getKeyFrame(currentStateTime, true));

        }else if (flowState.equals(Flow.State.SLIDING)) {
            slidingFrameDuration = flow.getVelocity().x/10f;
            flowFrame = bobSlideAnimation.getKeyFrame(currentStateTime, true);
            bobBlinkFrame.setRegion(bobSlideBlinkAnimation.getKeyFrame(currentStateTime, true));

            switch(bobSlideAnimation.getKeyFrameIndex(currentStateTime % bobSlideAnimation.getAnimationDuration())){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
            }
            this.currentSize.set(3.0f, 3.0f);
        } else if (flowState.equals(Flow.State.ROCKETJUMPING)) {
            flowFrame = bobRocketJumpAnimation.getKeyFrame(currentStateTime, false);
            bobBlinkFrame.setRegion(bobRocketJumpBlinkAnimation.getKeyFrame(currentStateTime, false));
            // These indices are not wrapped, so once the animation ends the last case keeps
            // holding the effect position.
            switch(bobRocketJumpAnimation.getKeyFrameIndex(currentStateTime)){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
                case 4:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
            }

        } else if (flowState.equals(Flow.State.STOMPING)) {
            flowFrame = bobStompAnimation.getKeyFrame(currentStateTime, true);
            bobBlinkFrame.setRegion(bobStompBlinkAnimation.getKeyFrame(currentStateTime, false));
            switch(bobStompAnimation.getKeyFrameIndex(currentStateTime % bobStompAnimation.getAnimationDuration())){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
            }

        } else if (flowState.equals(Flow.State.SHIELDING)) {
            // Shielding sets no effect position, so the effect stays where the previous state put
            // it.
            flowFrame = bobShield;
        } else if (flowState.equals(Flow.State.JUMPING)) {
            // Rising uses half the fall shift, for example 0.25 / 2 = 0.125 units to the left.
            if (flow.getVelocity().y > 0) { // Going up
                flowFrame = bobJumpAnimation.getKeyFrame(currentStateTime, false);

                flowSpriteXOffset = fallXOffset/2f;

                bobBlinkFrame.setRegion(bobJumpBlinkAnimation.getKeyFrame(currentStateTime, false));

                switch(bobJumpAnimation.getKeyFrameIndex(currentStateTime)){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.38f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
                        break;
                }

            } else if (flow.getLastState().equals(Flow.State.ROCKETJUMPING)) { // Going down
                // The intro runs once, then the loop starts from its own zero. For example, with
                // an intro of 0.4 and a state time of 0.55, the loop is sampled at 0.15.
                if(currentStateTime < bobRocketFallAnimation.getAnimationDuration()) {
                    flowFrame = bobRocketFallAnimation.getKeyFrame(currentStateTime, false);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobRocketFallBlinkAnimation.getKeyFrame(currentStateTime, false));
                    switch(bobRocketFallAnimation.getKeyFrameIndex(currentStateTime)){
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 1.4399999f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.4399999f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.56f);
                            break;
                        case 3:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.38f);
                            break;
                    }
                }else{
                    flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobFallLoopBlinkAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true));
                    switch(bobFallLoopAnimation.getKeyFrameIndex((currentStateTime - bobRocketFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration())){
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 3:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
                            break;
                    }
                }
            } else { // Going down
                if(currentStateTime < bobFallAnimation.getAnimationDuration()) {
                    flowFrame = bobFallAnimation.getKeyFrame(currentStateTime, false);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobFallBlinkAnimation.getKeyFrame(currentStateTime, false));
                    switch(bobFallAnimation.getKeyFrameIndex(currentStateTime)){
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
                            break;
                    }
                }else {

                    flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobFallLoopBlinkAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true));

                    switch (bobFallLoopAnimation.getKeyFrameIndex((currentStateTime - bobFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration())) {
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 3:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
                            break;
                    }
                }
            }
        } else if (flowState.equals(Flow.State.JUMPDASHING) || flowState.equals(Flow.State.DASHING)) {
            // JUMPDASHING and DASHING share the same two-phase drawing.
            if(currentStateTime < bobDashP1Animation.getAnimationDuration()) {
                flowFrame = bobDashP1Animation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobDashP1BlinkAnimation.getKeyFrame(currentStateTime, false));
                switch(bobDashP1Animation.getKeyFrameIndex(currentStateTime)){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.2f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 1.14f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                        break;
                }
            }else{
                // Phase two is sampled from the end of phase one, so it starts at its own first
                // frame.
                flowFrame = bobDashP2Animation.getKeyFrame(currentStateTime-bobDashP1Animation.getAnimationDuration(), false);
                bobBlinkFrame.setRegion(bobDashP2BlinkAnimation.getKeyFrame(currentStateTime - 0.08f, false));
                switch(bobDashP2Animation.getKeyFrameIndex(currentStateTime - bobDashP1Animation.getAnimationDuration())){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.38f);
                        break;
                    case 3:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.3199999f);
                        break;
                }
            }
        }
        else if (flowState.equals(Flow.State.IONING)) {
            // The switch to the second phase uses a fixed 0.4 rather than the first animation's
            // duration. Both the phase test and the time shift below depend on that same constant.
            if(currentStateTime < 0.4f) {
                flowFrame = bobIonP1Animation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobIonP1BlinkAnimation.getKeyFrame(currentStateTime, false));
                switch(bobIonP1Animation.getKeyFrameIndex(currentStateTime)){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.87f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.93f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.81000006f);
                        break;
                }
            }else{
                // The loop runs from the moment phase one ends, so its first frame lines up with
                // the switch.
                flowFrame = bobIonP2Animation.getKeyFrame(currentStateTime - 0.4f, true);
                bobBlinkFrame.setRegion(bobIonP2BlinkAnimation.getKeyFrame(currentStateTime - 0.4f, true));
                switch(bobIonP2Animation.getKeyFrameIndex((currentStateTime - 0.4f) % bobIonP2Animation.getAnimationDuration())){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
                        break;
                }
            }
        } else if (flowState.equals(Flow.State.DYING)) {
            blinking = false;
            // Dying draws no body and no overlay. The effect anchor is moved to (-100, -100) so it
            // no longer follows the body.
            bobBombEffectPosition.set(-100, -100);
        } else if (flowState.equals(Flow.State.IDLE)) {
            flowFrame = flowIdleAnimation.getKeyFrame(flow.getStateTime(), true);
        } else if (flowState.equals(Flow.State.HUFFING)) {
            flowFrame = flowHuffingAnimation.getKeyFrame(flow.getStateTime(), true);
        } else if (flowState.equals(Flow.State.SLEEPING)) {
            // The intro plays once. The loop is then sampled with the full state time, not the
            // time since the intro ended, so it starts on whatever frame that time falls on.
            if (flow.getStateTime() < flowSleepIntroAnimation.getAnimationDuration()) {
                flowFrame = flowSleepIntroAnimation.getKeyFrame(flow.getStateTime(), false);
            } else {
                flowFrame = flowSleepLoopAnimation.getKeyFrame(flow.getStateTime(), true);
            }
        } else if (flowState.equals(Flow.State.ROLLING)) {
            // After a stomp the body uses the stomp-roll frames. The blink overlay and the effect
            // positions still come from the regular roll animation.
            if(flow.getLastState().equals(Flow.State.STOMPING)){
                flowFrame = bobStompRollAnimation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
            }else{
                flowFrame = bobRollAnimation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
            }
            switch(bobRollAnimation.getKeyFrameIndex(currentStateTime)){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.54f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.75f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.3f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.24f);
                    break;
                case 4:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.24f);
                    break;
                case 5:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 0.57f);
                    break;
            }
        }
        bobRunAnimation.getKeyFrame(0.1f, true);
        if (!flowState.equals(Flow.State.DYING)) {
            // flowFrame stays null until some branch assigns it, so nothing is drawn before then.
            // Otherwise the region from the last assigned frame is reused.
            if (flowFrame != null) {
                // flowSpriteXOffset moves the body left, and the overlay below uses the same shift
                // so the two stay aligned.
                spriteBatch.draw(flowFrame, flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y, this.currentSize.x, this.currentSize.y);
            }
        }
        // The overlay is drawn after the body so it sits on top, at the same position and size.
        if(blinking) {
            bobBlinkFrame.setPosition(flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y);
            bobBlinkFrame.setSize(this.currentSize.x, this.currentSize.y);
            bobBlinkFrame.draw(spriteBatch);
        }

    }

    /**
     * rbg must already exist, because the controller is forwarded to it as well.
     */
    public void setController(MoveController controller) {
        this.controller = controller;
        rbg.setController(controller);
    }

    public void swapParallaxBG() {
        rbg.swapToNewEnvironment(world.getStageEnvironmentSuffix());
    }

    public void playRocketJumpEffect() {
        showRocketJumpEffectAnimation = true;
        rocketJumpEffectAnimationStateTime = 0f;

        // Sizes the effect from its first frame's pixel size divided by 16, so a 32x48 region
        // becomes 2 by 3.
        rocketJumpEffectAnimationSize.set(rocketJumpEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, rocketJumpEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
        // Centres the effect horizontally on flow's sprite bounds and lines its bottom up with the
        // sprite's bottom. With bounds x 10, width 1 and an effect 2 wide, x is 9.5.
        rocketJumpEffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - rocketJumpEffectAnimationSize.x / 2f, flow.getBoundsSprite().y);

        // This is not guarded like the stomp effects, so calling again restarts the animation from
        // frame zero. Each call schedules its own hide callback for one animation length later.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showRocketJumpEffectAnimation = false;
            }
        }).delay(rocketJumpEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
    }

    public void playStomp1Effect() {
        // A repeat call is ignored while the effect is showing, so the animation is never
        // restarted midway.
        if (!showStomp1EffectAnimation) {
            showStomp1EffectAnimation = true;
            stomp1EffectAnimationStateTime = 0f;

            stomp1EffectAnimationSize.set(stompStartEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, stompStartEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
            stomp1EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp1EffectAnimationSize.x / 2f, flow.getBoundsSprite().y);

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp1EffectAnimation = false;
                }
            }).delay(stompStartEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
        }
    }

    public void playStomp2Effect() {
        if (!showStomp2EffectAnimation) {
            showStomp2EffectAnimation = true;
            stomp2EffectAnimationStateTime = 0f;

            stomp2EffectAnimationSize.set(stomp2EffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, stomp2EffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
            // Unlike the other effects, this one sits entirely below the sprite: its top edge is
            // the sprite's bottom.
            stomp2EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp2EffectAnimationSize.x / 2f, flow.getBoundsSprite().y - stomp2EffectAnimationSize.y);

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp2EffectAnimation = false;
                }
            }).delay(stomp2EffectAnimation.getAnimationDuration()).start(game.getTweenManager());
        }
    }

    public void playDashEffect() {
        showDashEffectAnimation = true;
        dashEffectAnimationStateTime = 0f;

        dashEffectAnimationSize.set(dashEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, dashEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
        // Centred on the sprite's left edge and its vertical middle, so the effect trails behind
        // flow.
        dashEffectAnimationPosition.set(flow.getBoundsSprite().x - dashEffectAnimationSize.x / 2f, flow.getBoundsSprite().y + flow.getBoundsSprite().height/2f - dashEffectAnimationSize.y/2f);

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showDashEffectAnimation = false;
            }
        }).delay(dashEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
    }

    public void playStompHitGroundEffect() {
        showStompToGroundEffectAnimation = true;
        stompToGroundEffectAnimationStateTime = 0f;

        stompToGroundEffectAnimationSize.set(stompToGroundEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, stompToGroundEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
        // Anchored at the sprite's bottom-left corner rather than centred.
        stompToGroundEffectAnimationPosition.set(flow.getBoundsSprite().x, flow.getBoundsSprite().y);

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showStompToGroundEffectAnimation = false;
            }
        }).delay(stompToGroundEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
    }

    public void fireTheCannon() {
        // This adds up across shots and is not reset here.
        blinkMultiplier += 2f;

        showIonCannon = true;
        ionCannonEffectAnimationStateTime = 0f;

        Rectangle ionBeam = controller.getIonHitBox();
        float beamDiameter = 1;

        // reset the beam size to 0
        Tween.set(ionBeam, 3).target(0f).start(game.getTweenManager());

        // burst into place
        Tween.to(ionBeam, 3, 0.6f).ease(TweenEquations.easeInOutExpo).target(beamDiameter).start(game.getTweenManager());
        Tween.to(ionBeam, 0, 0.6f).ease(TweenEquations.easeInOutExpo).target(ionBeam.y - beamDiameter / 2f).start(game.getTweenManager());

        // when it runs out hide it
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showIonCannon = false;
            }
        }).delay(1.2f).start(game.getTweenManager());
    }

    public void initiateTimeOfDayChange() {
        rbg.changeToNextTimeOfDay();

        // add to the change counter
        changeCounter++;

        // unlock the all-times-of-day achievement after enough changes
        if (changeCounter >= 4 && game.isUseSteam() && !game.getSteamUserStats().isAchieved("ALL_TIMES", false)) {
            game.getSteamUserStats().setAchievement("ALL_TIMES");
            game.getSteamUserStats().storeStats();
        }
    }

    public void fadeOutUIforEnFin() {

        // Both alphas reach 0 after 1.5 s. The flag is set straight away, before the fade
        // finishes.
        Tween.to(enFinUIAlpha, 0, 1.5f).target(0f).start(game.getTweenManager());
        Tween.to(distanceAlpha, 0, 1.5f).target(0f).start(game.getTweenManager());

        fadingUIOutForEnFin = true;
    }

    /**
     * Alpha is only copied while below 1. At 1 the sprite keeps whatever colour the cooldown
     * callback last set. Sprites that are not assigned yet are skipped.
     */
    private void updatePowerUpTextAlpha() {
        tmpFloat = powerUpTextOneAlpha.floatValue();
        if (tmpFloat < 1f && powerUpTextOne != null) {
            powerUpTextOne.setColor(powerUpTextOne.getColor().r, powerUpTextOne.getColor().g, powerUpTextOne.getColor().b, tmpFloat);
        }

        tmpFloat = powerUpTextTwoAlpha.floatValue();
        if (tmpFloat < 1f && powerUpTextTwo != null) {
            powerUpTextTwo.setColor(powerUpTextTwo.getColor().r, powerUpTextTwo.getColor().g, powerUpTextTwo.getColor().b, tmpFloat);
        }
    }

    // top power up
    public void setPowerUpOneOnCooldown(final float cooldownTime) {

        try {
            tmpFloat = 0.7f;
            powerUpTextOneAlpha.setValue(tmpFloat);
            // RGB is dimmed together with alpha, so the text is grey as well as translucent.
            powerUpTextOne.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);

            // The blue overlay must start transparent, since its fade only begins halfway through.
            fadeInBlueBarTopAlpha.x = 0f;

            // set to red
            powerUpBarOne.set(redBarSpriteTop);

            // half way through, set it back to the blue one and fade it in
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {

                    fadeInBlueBarTop = true;
                    // text alpha fades back in to 1
                    Tween.to(powerUpTextOneAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            // Runs alongside the callback above: the same half-cooldown delay and duration, taking
            // the overlay alpha from 0 to 1.
            Tween.to(fadeInBlueBarTopAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            // First 20%: the position eases to the end and the width to 0. Last 80%: the position
            // returns to the start, and the width grows to end minus start. With start 10 and end
            // 50, the width ends at 40.
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(scissorOnePositionX, 0, cooldownTime / 1000f * 0.2f).target(scissorOneEndPositionX).ease(TweenEquations.easeOutSine))
                    .push(Tween.to(scissorOneWidth, 0, cooldownTime / 1000f * 0.2f).target(0f).ease(TweenEquations.easeOutSine))
                    .end().beginParallel()
                    .push(Tween.to(scissorOnePositionX, 0, cooldownTime / 1000f * 0.8f).target(scissorOneStartPositionX))
                    .push(Tween.to(scissorOneWidth, 0, cooldownTime / 1000f * 0.8f).target(scissorOneEndPositionX - scissorOneStartPositionX))
                    .end() // when done, restore the power up text colour
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            fadeInBlueBarTop = false;
                            powerUpTextOne.setColor(1f, 1f, 1f, 1f);

                            // change power up bar colour
                            if ((powerUpTextOne == stompTextSpriteTop && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) {
                                powerUpBarOne.set(greyBarSpriteTop);
                            } else {
                                powerUpBarOne.set(blueBarSpriteTop); // back to its normal colour
                            }
                        }
                    }).start(game.getTweenManager());
        } catch (Exception e) {}
    }

    // bottom power up
    public void setPowerUpTwoOnCooldown(final float cooldownTime) {

        // Same schedule as the top power-up, using the bottom sprites and scissor values.
        try {
            tmpFloat = 0.7f;
            powerUpTextTwoAlpha.setValue(tmpFloat);
            powerUpTextTwo.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);
            // set bar colour to red
            powerUpBarTwo.set(redBarSpriteBottom);

            fadeInBlueBarBottomAlpha.x = 0f;

            // half way through, set to the blue one and fade in text
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    fadeInBlueBarBottom = true;
                    // text alpha fades back in to 1
                    Tween.to(powerUpTextTwoAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            Tween.to(fadeInBlueBarBottomAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            // Using Tween Engine's Timelines which allow multiple tweens to be chained in a sequence, can be called in parallel and specify a call back function to run after completion
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, cooldownTime / 1000f * 0.2f).target(scissorTwoEndPositionX).ease(TweenEquations.easeOutSine))
                    .push(Tween.to(scissorTwoWidth, 0, cooldownTime / 1000f * 0.2f).target(0f).ease(TweenEquations.easeOutSine))
                    .end().beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, cooldownTime / 1000f * 0.8f).target(scissorTwoStartPositionX))
                    .push(Tween.to(scissorTwoWidth, 0, cooldownTime / 1000f * 0.8f).target(scissorTwoEndPositionX - scissorTwoStartPositionX))
                    .end() // reset the colour of the power up text
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            powerUpTextTwo.setColor(1f, 1f, 1f, 1f);

                            fadeInBlueBarBottom = false;

                            // change power up bar colour
                            if ((powerUpTextTwo == stompTextSpriteBottom && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) {
                                powerUpBarTwo.set(greyBarSpriteBottom);
                            } else {
                                powerUpBarTwo.set(blueBarSpriteBottom); // back to its normal colour
                            }
                        }
                    }).start(game.getTweenManager());
        } catch (Exception e) {}
    }

    public void startTracer() {
        // Traces are drawn only when enabled and flow's horizontal velocity is below
        // traceVelocity.
        if (game.drawTraces && flow.getVelocity().x < traceVelocity) {

            tracerTime = 0f;
            tracing = true;
            // Five snapshots at increasing delays. Tracing stays on until time5 + traceStayTime,
            // 0.5 s after the start.
            time1 = 0.03f;
            time2 = 0.09f;
            time3 = 0.15f;
            time4 = 0.2f;
            time5 = 0.3f;
            traceStayTime = 0.2f; // how long it lasts after its been fully drawn

            // set tracing to false once the last trace has stayed for traceStayTime
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    tracing = false;
                }
            }).delay(time5 + traceStayTime).start(game.getTweenManager());

            // snapshot flow after each time interval
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    // Copies flowFrame and the sprite position as they are when the delay fires,
                    // not when the tracer started.
                    blue1.setRegion(flowFrame);
                    blue1.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time1).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue2.setRegion(flowFrame);
                    blue2.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time2).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue3.setRegion(flowFrame);
                    blue3.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time3).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue4.setRegion(flowFrame);
                    blue4.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time4).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue5.setRegion(flowFrame);
                    blue5.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time5).start(game.getTweenManager());
        }
    }

	private void drawSpeedTrace(){
		
		// Fading branch: while the speed is below traceVelocity and the state is not STOMPING,
		// already captured trace sprites fade out instead of being replaced. flowState must be set
		// for this branch to run at all.
		if (flowState != null && !flowState.equals(Flow.State.STOMPING) && flow.getVelocity().x < traceVelocity){
			
			if (drewSpeed1 || drewSpeed2 || drewSpeed3 || drewSpeed4 || drewSpeed5){

					// Increase the speedTraceTime
					speedTraceTime += timeDelta;

					// Action just once
					if (runTracing){
						// runTracing is true only while tracing, so the fade tween and its finish
						// callback start once per slowdown rather than every frame.
						startToFadeOutTrace();
						runTracing = false;
						traceFadeOutFinished = false;

						Tween.call(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// The callback fires after traceFadeOutTime (2 s), which is later
								// than the one second fade tween. Until then the faded sprites are
								// still drawn, and the flags below stay set.
								traceFadeOutFinished = true;

							}
						}).delay(traceFadeOutTime).start(game.getTweenManager());
					}

					// This keeps refreshing positions during the fade, so the faded copies follow
					// the player.
					calculateNewTraceFrames();

					fadeOutTrace();

					// If condition for drawing new calculated frame is true than draw new calculated frame
					if (drewSpeed1){
					blueRun1.draw(spriteBatch);}
					if (drewSpeed2){
					blueRun2.draw(spriteBatch);}
					if (drewSpeed3){
					blueRun3.draw(spriteBatch);}
					if (drewSpeed4){
					blueRun4.draw(spriteBatch);}
					if (drewSpeed5){
					blueRun5.draw(spriteBatch);}
				

				// If the trace has been fully faded out reset time and allow the run traces to be used again.
				if (traceFadeOutFinished && !runTracing){

					calledSpeed1 = false;
					calledSpeed2 = false;
					calledSpeed3 = false;
					calledSpeed4 = false;
					calledSpeed5 = false;

					drewSpeed1 = false;
					drewSpeed2 = false;
					drewSpeed3 = false;
					drewSpeed4 = false;
					drewSpeed5 = false;


				speedTraceTime = 0f;}




			}
		}

		// Tracing branch: this runs at or above traceVelocity, or whenever STOMPING (the && binds
		// tighter than ||). flow must not be null here, because getVelocity() is called before the
		// null check.
		if (flow.getVelocity().x >= traceVelocity || flowState != null && flowState.equals(Flow.State.STOMPING)){

			// If starting to trace then set runTracing to true
			if (runTracing == false){
				// On the first traced frame the cycle timer restarts and the full traceColor is
				// applied again, overriding any faded alpha left from the last fade.
				runTracing = true;

				speedTraceTime = 0f;
				
				blueRun1.setColor(traceColor);
				blueRun2.setColor(traceColor);
				blueRun3.setColor(traceColor);
				blueRun4.setColor(traceColor);
				blueRun5.setColor(traceColor);
			}

			if (flow.getVelocity().x < 12){
				// Every colour change keeps traceColor.a, so only the hue shifts with speed.
				traceColor.set(.5f, .5f, 1f, traceColor.a);
			}

			else if (flow.getVelocity().x >= 12 && flow.getVelocity().x <= 14.02f && controller.getCurrentMaxVel() > 12){

				// This blends from light blue toward orange over 12 to 14 with t = (v - 12) / 2.
				// For example, v = 13 gives t = .5 and roughly (.72, .561, .655). At v = 14 it
				// reaches (.94, .622, .31), which is where the next branch starts. Colour only
				// changes while getCurrentMaxVel() > 12; otherwise the previous colour stays.
				traceColor.set(.5f + .44f * ((flow.getVelocity().x - 12f) / 2f), .5f + .122f * ((flow.getVelocity().x - 12f) / 2f), 1f -.69f * ( (flow.getVelocity().x - 12f) / 2f), traceColor.a);}

			else if (flow.getVelocity().x > 14 && controller.getCurrentMaxVel() > 12){

				// Above 14 only green falls, by .022 per 2 units of speed. For example, v = 16
				// gives g = .6.
				traceColor.set(.940f, .622f - .022f * ((flow.getVelocity().x - 14) / 2f), .31f, traceColor.a);}

			blueRun1.setColor(traceColor);
			blueRun2.setColor(traceColor);
			blueRun3.setColor(traceColor);
			blueRun4.setColor(traceColor);
			blueRun5.setColor(traceColor);

			// Increase the speedTraceTime
			speedTraceTime += timeDelta;

			calculateNewTraceFrames();

			// If condition for drawing new calculated frame is true than draw new calculated frame
			if(speedTraceTime > speedTraceFrameTime * 1 || drewSpeed1){
				blueRun1.draw(spriteBatch);
				drewSpeed1 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 2 || drewSpeed2){
				blueRun2.draw(spriteBatch);
				drewSpeed2 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 3 || drewSpeed3){
				blueRun3.draw(spriteBatch);
				drewSpeed3 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 4 || drewSpeed4){
				blueRun4.draw(spriteBatch);
				drewSpeed4 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 5 || drewSpeed5){
				blueRun5.draw(spriteBatch);
				drewSpeed5 = true;
			}
		}
		
	}

	/**
	 * This recaptures trace sprites from the current flowFrame and position. Each sprite is taken
	 * at most once per cycle, and a cycle restarts once speedTraceTime exceeds .18 + .06 = .24 s.
	 */
	private void calculateNewTraceFrames() {

		// If a given time interval has run out then we can calculate new frames
		if (speedTraceTime > speedTraceStayTime + speedTraceFrameTime){
			speedTraceTime = 0;

			// We can also call it new frames again
			calledSpeed1 = false;
			calledSpeed2 = false;
			calledSpeed3 = false;
			calledSpeed4 = false;
			calledSpeed5 = false;}

		// Horizontal sprite offset for the jumping, rocket jumping, falling and rocket falling sprites
		if (flowState.equals(Flow.State.JUMPING)){
			if (flow.getVelocity().y > 0){
				flowSpriteXOffset = fallXOffset/ 2f;
			}else{
				if (flow.getLastState().equals(Flow.State.ROCKETJUMPING)){
					if (currentStateTime < bobRocketFallAnimation.getAnimationDuration()){
						flowSpriteXOffset = fallXOffset;}
					else{
						flowSpriteXOffset = fallXOffset;
					}
				}else{
					if (currentStateTime < bobFallAnimation.getAnimationDuration()){
						flowSpriteXOffset = fallXOffset;}
					else{
						flowSpriteXOffset = fallXOffset;
					}
				}

			}

		}
		if(speedTraceTime > speedTraceFrameTime * 1 && !calledSpeed1){
			calledSpeed1 = true;

			blueRun1.setRegion(flowFrame);
			blueRun1.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 2 && !calledSpeed2){
			calledSpeed2 = true;
			blueRun2.setRegion(flowFrame);
			blueRun2.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 3 && !calledSpeed3){
			calledSpeed3 = true;
			blueRun3.setRegion(flowFrame);
			blueRun3.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 4 && !calledSpeed4){
			calledSpeed4 = true;
			blueRun4.setRegion(flowFrame);
			blueRun4.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 5 && !calledSpeed5){
			calledSpeed5 = true;
			blueRun5.setRegion(flowFrame);
			blueRun5.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}}

	private void startToFadeOutTrace() {

		// Set the tmpTraceColor alpha value
		tmpTraceColor.a = traceColor.a;

		// Start a new fade out of the tmpTraceColor color
		Tween.to(tmpTraceColor, 1, 1.0f).target(0).start(game.getTweenManager());

	}

	private void fadeOutTrace() {

			blueRun1.setColor(tmpTraceColor);
			blueRun2.setColor(tmpTraceColor);
			blueRun3.setColor(tmpTraceColor);
			blueRun4.setColor(tmpTraceColor);
			blueRun5.setColor(tmpTraceColor);
	}

	private void drawTrace(){
		if (tracing){

			tracerTime += timeDelta;

			try {

				if (tracerTime > time1 && tracerTime < time1 + traceStayTime){
					blue1.draw(spriteBatch);
				}
				if (tracerTime > time2 && tracerTime < time2 + traceStayTime){
					blue2.draw(spriteBatch);
				}
				if (tracerTime > time3 && tracerTime < time3 + traceStayTime){
					blue3.draw(spriteBatch);
				}
				if (tracerTime > time4 && tracerTime < time4 + traceStayTime){
					blue4.draw(spriteBatch);
				}
				if (tracerTime > time5 && tracerTime < time5 + traceStayTime){
					blue5.draw(spriteBatch);
				}
			} catch (Exception e) {
			}


		}
	}

	public void setMouseOverTo(Image menuItem) {

		// The hover sound plays only when the selection actually changes. Re-hovering the same
		// item stays silent.
		if (menuItem != selectedItem)
			game.playMenuHoverSound();
		selectedItem = menuItem;
		// pause and play share one spot, so both place the arrows around pause.
		if (menuItem.equals(pause) || menuItem.equals(play)){

			arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowRightSide.getHeight() / 2f));
		}else{

			arrowLeftSide.setPosition(menuItem.getX() - (arrowLeftSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - (arrowRightSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
		}
	}

	public void setMouseOverToNoSound(Image menuItem) {
		selectedItem = menuItem;
		if (menuItem.equals(pause) || menuItem.equals(play)){

			arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowRightSide.getHeight() / 2f));
		}else{

			arrowLeftSide.setPosition(menuItem.getX() - (arrowLeftSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - (arrowRightSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
		}
	}

	public void showTutMessage(String text) {

		// Interrupting a message kills all its text tweens, including its hide callback. That
		// callback's decrement is done here so numberOfMessages stays balanced.
		if (writingTut){
			tweenManagerForTexts.killAll();
			writingTut = false;
			numberOfMessages--;
		} showTutMsg = true;

		if (text.startsWith("DIAF")){

			dialogPortraitLoop = flowPortraitLoop;
			dialogPortraitEnd = flowPortraitEnd;
			// replace removes every occurrence of the tag, not just the prefix.
			tmpTutFullText = text.replace("DIAF", "");

			dialogCharName = "[#77cda3]" + game.userName + "[]";}

		else if (text.startsWith("DIAPET")){

			dialogPortraitLoop = petPortraitLoop;
			dialogPortraitEnd = petPortraitEnd;
			tmpTutFullText = text.replace("DIAPET", "");

			dialogCharName = "[#ffcc00]Mr R[]";}

		else{
			dialogPortraitLoop = docPortraitLoop;
			dialogPortraitEnd = docPortraitEnd;
			tmpTutFullText = text;

			dialogCharName = "[#c4c7db]Doc[]";}


		// The leading tag makes the text start white. It is skipped when counting and is emitted
		// with the first letter.
		tmpTutFullText = "[WHITE]" + tmpTutFullText;
		timeSinceTutMsgStarted = 0;
		lastLetterNumber = 0;
		writingTut = true;
		timeForTutLetterToAppear = .05f;
		tutTextBuilder.delete(0, tutTextBuilder.length());
		markUpTextBuilder.delete(0, tutTextBuilder.length());
		numberOfMessages++;

		// Count the visible letters, skipping markup tags
		int numberOfRealLetters = 0;
		// Only characters outside [...] tags are counted. For example, "[WHITE]Hi" has 2. Every
		// '[' must be closed by ']', otherwise charAt runs past the end.
		for (int i = 0; i < tmpTutFullText.length(); i++){
			if (tmpTutFullText.charAt(i) == "[".charAt(0)){
				while(tmpTutFullText.charAt(i) != "]".charAt(0)){
					i++;
				}
			}else{
				numberOfRealLetters++;
			}
		}

		markUpNumber = 0;
		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				// A tag directly before the next letter is copied whole into the visible text, so
				// the tag shows up together with the letter it styles.
				if (tmpTutFullText.charAt(lastLetterNumber) == "[".charAt(0)){
					while(tmpTutFullText.charAt(lastLetterNumber) != "]".charAt(0)){
						markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
						lastLetterNumber++;
					}
					// Append the closing bracket of the tag as well
					markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
					lastLetterNumber++;

					tutTextBuilder.append(markUpTextBuilder);
					markUpTextBuilder.delete(0, tutTextBuilder.length());
				}

				tutTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));

				if (!game.soundMuted && !game.isMuteDialogSound() && world.gameState.equals(World.GameState.INGAME)){

					// The sound is stopped before each play so letter sounds do not stack.
					game.getIngameSoundTutLetter().stop();

					if (game.soundVolume >= .9f )
						game.getIngameSoundTutLetter().play(game.soundVolume + .1f);
					else
						game.getIngameSoundTutLetter().play(game.soundVolume);
				}

				lastLetterNumber++;


			}
		}).repeat(numberOfRealLetters - 1, timeForTutLetterToAppear).start(tweenManagerForTexts);

		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				writingTut = false;
				timeSinceTutMsgStarted = 0;

				if (!game.soundMuted && !game.isMuteDialogSound() && world.gameState.equals(World.GameState.INGAME)){
					game.getIngameSoundTutFinishedSentence().play(game.soundVolume);
				}

			}
		}).delay((timeForTutLetterToAppear * numberOfRealLetters)).start(tweenManagerForTexts);

		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				// The box hides 3 s after the text is written, unless a newer message is still
				// counted.
				if (numberOfMessages < 2)
					showTutMsg = false;
				numberOfMessages--;

			}
		}).delay((timeForTutLetterToAppear * numberOfRealLetters) + 3).start(tweenManagerForTexts);
	}

	public void allIntelCollected() {

		allIntelCollected = true;
		Tween.to(intelUIColor, 0, 1f).target(.5f, 1f, .5f).start(game.getTweenManager());
	}

	public void turnOnTheLight(){
		
		labLight.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - .25f , world.getEnFinY() + 4.375f);
		// The light starts with zero height. The parallel tweens below target 4.375 and
		// world.getEnFinY(), both over lDur.
		labLight.setSize(4.5f, 0f);
		
		float lDur = 1f;
		
		labStuffOn = true;
		
		Timeline.createParallel().push(Tween.to(labLight, 6, lDur).target(4.375f))
		.push(Tween.to(labLight, 2, lDur).target(world.getEnFinY())).start(game.getTweenManager());
		
		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				ParticleEffectPool.PooledEffect effect = lightEffectPool.obtain();
				// + 2.25 is half the 4.5 width, so the effect is centred under the light and
				// starts only once the light tween ends.
				effect.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - .25f + 2.25f , world.getEnFinY() + 1);
				effect.setDuration(2000);
				lightEffects.add(effect);
				
			}
			
		}).delay(lDur).start(game.getTweenManager());
		
		if (!game.soundMuted)
		game.getIngameSoundRODRemoval().play(game.soundVolume);
		

	}

    /**
     * Fades and moves the lab light together, then clears the light flags once both tweens are
     * done. Needs labLight, world and game set, and a tween accessor registered for Sprite.
     */
    public void turnOffTheLight() {
        firstTimeAfterLight = false;
        float lDur = 1f;
        // tween types 6 and 2 of the sprite accessor
        Timeline.createParallel().push(Tween.to(labLight, 6, lDur).target(0f))
                .push(Tween.to(labLight, 2, lDur).target(world.getEnFinY() + 4.375f)).start(game.getTweenManager());
        // The delay is the same lDur as both tweens, so the light stays drawn for the whole fade.
        // Keep the callback and the tweens on one duration value.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                stillDrawLight = false;
                labStuffOn = false;
            }
        }).delay(lDur).start(game.getTweenManager());
    }

    /**
     * Sets the number of collected intel
     */
    public void setChallengeFinishValues(int collectedIntel) {
        // Only stores the count. Nothing in this class reads it.
        this.collectedIntel = collectedIntel;
    }

    public Sprite getPowerUpBarOne() {
        return powerUpBarOne;
    }

    public void setPowerUpBarOne(Sprite powerUpBarOne) {
        this.powerUpBarOne = powerUpBarOne;
    }

    public Sprite getPowerUpBarTwo() {
        return powerUpBarTwo;
    }

    public void setPowerUpBarTwo(Sprite powerUpBarTwo) {
        this.powerUpBarTwo = powerUpBarTwo;
    }

    public Sprite getBlueBarSpriteTop() {
        return blueBarSpriteTop;
    }

    public void setBlueBarSpriteTop(Sprite blueBarSpriteTop) {
        this.blueBarSpriteTop = blueBarSpriteTop;
    }

    public Sprite getRedBarSpriteTop() {
        return redBarSpriteTop;
    }

    public void setRedBarSpriteTop(Sprite redBarSpriteTop) {
        this.redBarSpriteTop = redBarSpriteTop;
    }

    public Sprite getGreyBarSpriteTop() {
        return greyBarSpriteTop;
    }

    public void setGreyBarSpriteTop(Sprite greyBarSpriteTop) {
        this.greyBarSpriteTop = greyBarSpriteTop;
    }

    public Sprite getBlueBarSpriteBottom() {
        return blueBarSpriteBottom;
    }

    public void setBlueBarSpriteBottom(Sprite blueBarSpriteBottom) {
        this.blueBarSpriteBottom = blueBarSpriteBottom;
    }

    public Sprite getRedBarSpriteBottom() {
        return redBarSpriteBottom;
    }

    public void setRedBarSpriteBottom(Sprite redBarSpriteBottom) {
        this.redBarSpriteBottom = redBarSpriteBottom;
    }

    public Sprite getGreyBarSpriteBottom() {
        return greyBarSpriteBottom;
    }

    public void setGreyBarSpriteBottom(Sprite greyBarSpriteBottom) {
        this.greyBarSpriteBottom = greyBarSpriteBottom;
    }

    public Sprite getPowerUpTextOne() {
        return powerUpTextOne;
    }

    public void setPowerUpTextOne(Sprite powerUpTextOne) {
        this.powerUpTextOne = powerUpTextOne;
    }

    public Sprite getPowerUpTextTwo() {
        return powerUpTextTwo;
    }

    public void setPowerUpTextTwo(Sprite powerUpTextTwo) {
        this.powerUpTextTwo = powerUpTextTwo;
    }

    public Stage getPauseStage() {
        return pauseStage;
    }

    public void setPauseStage(Stage pauseStage) {
        this.pauseStage = pauseStage;
    }

    public Stage getGameOverStage() {
        return gameOverStage;
    }

    public void setGameOverStage(Stage gameOverStage) {
        this.gameOverStage = gameOverStage;
    }

    public Image getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Image selectedItem) {
        this.selectedItem = selectedItem;
    }

    public Image getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(Image mainMenu) {
        this.mainMenu = mainMenu;
    }

    public Image getRetry() {
        return retry;
    }

    public void setRetry(Image retry) {
        this.retry = retry;
    }

    public Image getPause() {
        return pause;
    }

    public void setPause(Image pause) {
        this.pause = pause;
    }

    public Image getPlay() {
        return play;
    }

    public void setPlay(Image play) {
        this.play = play;
    }

    /**
     * Returns the Flow field. Together with setBob this is the only access to it.
     */
    public Flow getBob() {
        return flow;
    }

    public void setBob(Flow flow) {
        this.flow = flow;
    }

    public Image getSubmitScoreGameOverImage() {
        return submitScoreGameOverImage;
    }

    public void setSubmitScoreGameOverImage(Image submitScoreGameOverImage) {
        this.submitScoreGameOverImage = submitScoreGameOverImage;
    }

    public Image getQuitGameGameOverImage() {
        return quitGameGameOverImage;
    }

    public void setQuitGameGameOverImage(Image quitGameGameOverImage) {
        this.quitGameGameOverImage = quitGameGameOverImage;
    }

    public Image getMainMenuGameOverImage() {
        return mainMenuGameOverImage;
    }

    public void setMainMenuGameOverImage(Image mainMenuGameOverImage) {
        this.mainMenuGameOverImage = mainMenuGameOverImage;
    }

    public Image getRetryGameOverImage() {
        return retryGameOverImage;
    }

    public void setRetryGameOverImage(Image retryGameOverImage) {
        this.retryGameOverImage = retryGameOverImage;
    }

    public float getTimeSinceGameOver() {
        return timeSinceGameOver;
    }

    public void setTimeSinceGameOver(float timeSinceGameOver) {
        this.timeSinceGameOver = timeSinceGameOver;
    }

    public boolean isShowTutFinished() {
        return showTutFinished;
    }

    public void setShowTutFinished(boolean showTutFinished) {
        this.showTutFinished = showTutFinished;
    }

    public Image getStartGameImage() {
        return startGameImage;
    }

    public void setStartGameImage(Image startGameImage) {
        this.startGameImage = startGameImage;
    }

    public float getEmpEffectAnimationStateTime() {
        return empEffectAnimationStateTime;
    }

    public void setEmpEffectAnimationStateTime(float empEffectAnimationStateTime) {
        this.empEffectAnimationStateTime = empEffectAnimationStateTime;
    }

    public MenuScreen.GameType getGameType() {
        return gameType;
    }

    public void setGameType(MenuScreen.GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isLoadingBarIn() {
        return loadingBarIn;
    }

    /**
     * Turning the bar on hides both word sprites by setting alpha to 0 with white tint. Both
     * sprites must already be set. Turning it off leaves their colour as it is.
     */
    public void setLoadingBarIn(boolean loadingBarIn) {
        this.loadingBarIn = loadingBarIn;
        if (loadingBarIn) {
            powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
            powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
        }
    }

    public Doc getDoc() {
        return doc;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }

    public MrRumples getMrRumples() {
        return mrRumples;
    }

    public void setMrRumples(MrRumples mrRumples) {
        this.mrRumples = mrRumples;
    }

    public boolean isEnFinBobEndFrameReached() {
        return enFinBobEndFrameReached;
    }

    public void setEnFinBobEndFrameReached(boolean enFinBobEndFrameReached) {
        this.enFinBobEndFrameReached = enFinBobEndFrameReached;
    }

    public float getEnFinDiaTimer() {
        return enFinDiaTimer;
    }

    public void setEnFinDiaTimer(float enFinDiaTimer) {
        this.enFinDiaTimer = enFinDiaTimer;
    }

    public Stage getTheButtonStage() {
        return theButtonStage;
    }

    public void setTheButtonStage(Stage theButtonStage) {
        this.theButtonStage = theButtonStage;
    }

    /**
     * A later addActor draws above earlier ones, so play and pause sit on top of mainMenu and
     * retry. Adding an actor that already has a parent moves it, so a repeat call does not
     * duplicate it.
     */
    public void addPauseMenu() {
        theButtonStage.addActor(mainMenu);
        theButtonStage.addActor(retry);
        theButtonStage.addActor(play);
        theButtonStage.addActor(pause);
    }

    /**
     * remove() does nothing for an actor that has no parent, so this can run when the menu is not
     * shown.
     */
    public void removePauseMenu() {
        mainMenu.remove();
        retry.remove();
        play.remove();
        pause.remove();
    }

    /**
     * Swaps pause and play for the full-version actors and lays mainMenu and retry out around
     * buyFV. buyFV must already have its position, since both X values are read from it.
     */
    public void showFVScreen() {
        pause.remove();
        play.remove();
        theButtonStage.addActor(fvEndReached);
        theButtonStage.addActor(buyFV);
        // The gap is a fortieth of the screen width. For example, an 800 px wide screen gives a 20
        // px gap between the buttons.
        mainMenu.setX(buyFV.getX() - mainMenu.getWidth() - (Gdx.graphics.getWidth() / 40f));
        retry.setX(buyFV.getRight() + (Gdx.graphics.getWidth() / 40f));
        setMouseOverToNoSound(buyFV);
    }

    /**
     * Undoes showFVScreen. It puts pause and play back and re-anchors mainMenu and retry around
     * pause with the same gap.
     */
    public void fvp() {
        fvEndReached.remove();
        buyFV.remove();
        theButtonStage.addActor(pause);
        theButtonStage.addActor(play);
        mainMenu.setX(pause.getX() - mainMenu.getWidth() - (Gdx.graphics.getWidth() / 40f));
        retry.setX(pause.getRight() + (Gdx.graphics.getWidth() / 40f));
        setMouseOverToNoSound(pause);
    }

    public Image getBuyFV() {
        return buyFV;
    }

    public void setBuyFV(Image buyFV) {
        this.buyFV = buyFV;
    }

    public Image getContinueGameOverImage() {
        return continueGameOverImage;
    }

    public void setContinueGameOverImage(Image continueGameOverImage) {
        this.continueGameOverImage = continueGameOverImage;
    }

    public Label getContinuesLeftLabel() {
        return continuesLeftLabel;
    }

    public void setContinuesLeftLabel(Label continuesLeftLabel) {
        this.continuesLeftLabel = continuesLeftLabel;
    }
}
