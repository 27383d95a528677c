package net.belvitix.runordie.view;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Spherion;
import net.belvitix.runordie.model.TutorialTextProvider;
import net.belvitix.runordie.model.World;

/**
 * Holds the cameras, tiled-map renderers, animations, sprites, particle pools and timers used to
 * draw a World together with its HUD, pause and game-over screens.
 */
public class WorldRenderer {

    /**
     * Public, static and not final, so every instance shares this value and any class can
     * overwrite it at run time.
     */
    public static float CAMERA_WIDTH = 30;
    /**
     * No initializer, so this reads 0 until something assigns it.
     */
    public static float CAMERA_HEIGHT;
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
    private final int[] layersInterior = { 1 };
    private final int[]layersBetween = { 2 };
    private final int[] layersInFront = { 3 };
    private final int[] layersXRay = { 5 };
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
    private float timeSinceGameOver = 0.0f;
    private float totalTimeSinceGameOver = 0.0f;
    private final SpriteBatch gameOverTextBatch;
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
    private Sprite blue1 = new Sprite();
    private Sprite blue2 = new Sprite();
    private Sprite blue3 = new Sprite();
    private Sprite blue4 = new Sprite();
    private Sprite blue5 = new Sprite();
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
    /**
     * An initializer binds only to its own declarator, so just powerUpBarOne and powerUpBarTwo get
     * new Sprites. The other four start as null.
     */
    private Sprite powerUpTextOne, powerUpUi, powerUpTextTwo, powerUpUiTwo, powerUpBarOne = new Sprite(), powerUpBarTwo = new Sprite();
    private Vector2 powerUpPosition, powerUpSize;
    private Vector2 scissorOnePositionX, scissorTwoPositionX;
    /**
     * All of these ints start at 0 until assigned.
     */
    private int scissorOnePositionY, scissorTwoPositionY, scissorHeight, scissorOneEndPositionX, scissorTwoEndPositionX, scissorOneStartPositionX,
            scissorTwoStartPositionX;
    private Vector2 scissorOneWidth, scissorTwoWidth;
    private Image mainMenu, retry, pause, play, selectedItem;
    private Sprite gameOverSprite;

    // powerup ui stuff
    private boolean fadeInBlueBarTop = false;
    private Vector2 fadeInBlueBarTopAlpha = new Vector2();
    private boolean fadeInBlueBarBottom = false;
    private Vector2 fadeInBlueBarBottomAlpha = new Vector2();
    private Sprite powerUpUiSpriteBottom, powerUpUiSprite, powerUpLoadingSpriteWord, blueBarSpriteTop, redBarSpriteTop, greyBarSpriteTop, blueBarSpriteBottom, redBarSpriteBottom, greyBarSpriteBottom,
    rocketJumpTextSpriteTop, dashTextSpriteTop, stompTextSpriteTop, ionTextSpriteTop,
    rocketJumpTextSpriteBottom, dashTextSpriteBottom, stompTextSpriteBottom, ionTextSpriteBottom;
    private Animation powerUpTextOneAni, powerUpTextOneAniOld, powerUpTextTwoAni, powerUpTextTwoAniOld;
    /**
     * MutableFloat holds a float that a tween can animate in place; both alphas start fully opaque
     * at 1.
     */
    private MutableFloat powerUpTextOneAlpha = new MutableFloat(1f), powerUpTextTwoAlpha = new MutableFloat(1f);
    private Vector2 powerUpTextSize, powerUpTextPositionTop, powerUpTextPositionBottom;

    // distance ui stuff
    private Sprite hudUL, hudUR, hudDL, hudDR;
    private MutableFloat enFinUIAlpha = new MutableFloat(1f);
    private Sprite distanceLeft, distanceMiddle, distanceRight, intelUI;
    private Vector2 distanceLeftSize, distanceSizeMultiplier;
    /**
     * First threshold for growing the distance display, 1000 until changed.
     */
    private int nextDistanceGrowAt = 1000;
    private Animation distanceBombIndicator;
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
     */
    private final Hashtable<String, TextureRegion> objectTextures = new Hashtable<>();
    private final Hashtable<String, Animation> objectAnimations = new Hashtable<>();
    private final Hashtable<String, Animation> spherionAnimations = new Hashtable<>();
    private Animation blackLampPostFlickerAnimation;
    private Animation blueLampPostFlickerAnimation;
    private Animation lampPostToDAnimation;
    private Animation arrowsUpAnimation;
    private Animation laserGateAnimation;

    // BlockAnimations
    private Animation blockUpLeftAnimation;
    private Animation blockUpAnimation;
    private Animation blockUpRightAnimation;
    private Animation blockRightAnimation;
    private Animation blockDownRightAnimation;
    private Animation blockDownAnimation;
    private Animation blockDownLeftAnimation;
    private Animation blockLeftAnimation;
    private Animation blockUpDownAnimation;
    private Animation blockLeftRightAnimation;
    private Animation blockUpLeftDownRightAnimation;
    private Animation blockUpRightDownLeftAnimation;
    private Animation wallLeft;
    private Animation wallRight;
    private Animation wallUp;
    private Animation wallDown;

    //Bob Animations
    private Animation bobWalkAnimation;
    private Animation bobWalkBlinkAnimation;
    private Animation bobRunAnimation;
    private Animation bobRunBlinkAnimation;
    private Animation bobJumpAnimation;
    private Animation bobJumpBlinkAnimation;
    private Animation bobFallAnimation;
    private Animation bobFallBlinkAnimation;
    private Animation bobSlideAnimation;
    private Animation bobSlideBlinkAnimation;
    private Animation bobIonP1Animation;
    private Animation bobIonP1BlinkAnimation;
    private Animation bobIonP2Animation;
    private Animation bobIonP2BlinkAnimation;
    private Animation bobDashP1Animation;
    private Animation bobDashP1BlinkAnimation;
    private Animation bobDashP2Animation;
    private Animation bobDashP2BlinkAnimation;
    private Animation bobRollAnimation;
    private Animation bobRollBlinkAnimation;
    private Animation bobRocketJumpAnimation;
    private Animation bobRocketJumpBlinkAnimation;
    private Animation bobRocketFallAnimation;
    private Animation bobRocketFallBlinkAnimation;
    private Animation bobStompRollAnimation;

    //Bob effects
    private Animation flowDieAnimation;
    private Animation rocketJumpEffectAnimation;
    private Animation stompToGroundEffectAnimation;
    private Animation dashEffectAnimation;
    private Animation ionCannonEffectAnimation;
    private Animation stompStartEffectAnimation;
    private Animation stomp2EffectAnimation;
    private Animation destroyTileAnimation;
    private Animation explosionWallAnimation;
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

    private SpriteBatch spriteBatch;
    private SpriteBatch textBatch;
    private boolean debug = false;
    private int width;
    private int height;
    private float ppuX;
    private float ppuY;
    // Backgrounds
    private ParallaxBackground rbg;

    private final RunOrDieGame game;
    private MoveController controller;

    private float xRayAlpha = 1f;
    private boolean showIonCannon = false;

    private boolean showStompToGroundEffectAnimation = false;
    private boolean showStomp1EffectAnimation = false;
    private boolean showStomp2EffectAnimation = false;
    private boolean showDashEffectAnimation = false;
    private boolean showRocketJumpEffectAnimation = false;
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
    private Animation edgeUpLeft;
    private Animation edgeUpLeftIdle;
    private Animation edgeUpRight;
    private Animation edgeUpRightIdle;
    private Animation edgeDownLeftIdle;
    private Animation edgeDownLeft;
    private Animation edgeDownRightIdle;
    private Animation edgeDownRight;
    private Animation spherionBodyIdle;
    private boolean m_fboEnabled = true;
    /**
     * Stays null until a frame buffer is created, even though m_fboEnabled starts true, so check
     * it before use. A FrameBuffer is Disposable.
     */
    private FrameBuffer m_fbo = null;
    private TextureRegion m_fboRegion = null;
    private Animation spherionBodyIdleRed;
    private Matrix4 tmpMatrix;
    private Matrix4 tmpMatrixTwo;
    private Animation spherionDestroyAnimation;
    private Animation spherionBodyIdleRedGlow;
    private Animation spherionWallGlowLeft;
    private Animation spherionWallGlowUp;
    private Animation spherionWallGlowRight;
    private Animation bobStompAnimation;
    private Animation bobStompBlinkAnimation;
    private Animation bobFallLoopAnimation;
    private Animation bobFallLoopBlinkAnimation;
    private float blinkMultiplier;
    private float distanceBombIndicatorWidth;
    private int tmpSoundId;
    private Animation powerUpUiSpriteTransitionInTop;
    private Animation powerUpUiSpriteTransitionInFlowTop;
    private Animation powerUpUiSpriteTransitionInMoriTop;
    private boolean kickOldPowerUpsOut = false;
    private Animation powerUpUiSpriteLoadingNewInTop;
    private Animation powerUpUiSpriteTransitionInNewTop;
    private Animation powerUpUiSpriteLoadingNewOutTop;
    private Animation powerUpUiSpriteTransitionOutNewTop;
    private Sprite powerUpUiLoadingSpriteTop;
    private boolean loadingBarIn;
    private float loadingBarTime = 6f;
    private boolean loadingBar;
    private boolean newSkillsIn;
    private boolean transitionAccomplished;
    private float preKickOutTime = 2.5f;
    private Animation loadingSpriteCompleteTop;
    private Animation dashTransitionTop;
    private Animation dashTransitionBottom;
    private Animation ionTransitionTop;
    private Animation ionTransitionBottom;
    private Animation leapTransitionTop;
    private Animation leapTransitionBottom;
    private Animation diveTransitionBottom;
    private Animation diveTransitionTop;
    private float tmpFloat;
    private int randomStageTest;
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
    private float traceVelocity = 10.1f;
    private float traceFadeOutTime = 2f;
    protected boolean traceFadeOutFinished;
    private int tmpY;
    private float pauseDelta;
    private int tmpX;
    private Animation distanceUITransitionIn;
    private boolean loadingDistanceUI;
    private boolean distanceUILoaded;
    /**
     * These tweenable alphas start at 0, fully transparent, until animated up.
     */
    private MutableFloat distanceAlpha = new MutableFloat(0f);
    private MutableFloat distanceUIAlpha = new MutableFloat(0f);
    private MutableFloat powerUpUIAlpha = new MutableFloat(0f);
    private MutableFloat powerUpTextAlpha = new MutableFloat(0f);
    private MutableFloat loadingTextAlpha = new MutableFloat(0f);

    private MutableFloat enFinBombAlpha = new MutableFloat(0f);
    private MutableFloat enFinBombBlinkAlpha = new MutableFloat(0f);
    private float loadingDistanceUITimer;
    private boolean drawCountDown = false;
    private Animation laserionLeft;
    private Animation laserionRight;
    private Animation laserionTop;
    private Animation laserionBottom;
    private Animation laserionBeamVert;
    private Animation laserionBeamHori;
    private Animation empTransitionTop;
    private Sprite empTextSpriteTop;
    private Sprite empTextSpriteBottom;
    private float newCamPosXAlpha;
    private float newCamPosXBeta;
}
