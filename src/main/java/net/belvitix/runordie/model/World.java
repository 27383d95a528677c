/*
 * Builds and streams an endless side-scrolling level from TMX maps held in two alternating slots,
 * stageAlpha and stageBeta, while the player runs across them. The constructor places the player
 * on a prologue map. After that, preloadNextStage picks and queues the next map, and loadNextStage
 * puts it in the free slot once the asset manager has it. alignNextMap then sets its vertical
 * offset and reads its objects, and setNextStageActive flips activeStage when the player crosses
 * over. Map objects are converted from pixels to tiles, sorted into per-slot lists for collision,
 * decoration, triggers, spherions and lasers, and moved by tween-engine timelines. Clones kept
 * while reading let resetToLastCheckpoint rebuild the active slot, while effect stacks, weather
 * entries and XR areas are queued for other code to consume.
 */
package net.belvitix.runordie.model;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Stack;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.Spherion.Extension;
import net.belvitix.runordie.screens.LoadingScreen;
import net.belvitix.runordie.screens.MenuScreen;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

public class World {

    //world data
    Flow flow; // Reference to player character

    /**
     * Set through setButtonManager. updateCurrentStagePool reads its active buttons, so it must be
     * set before any pool rebuild, including createDemoWorld and the first preloadNextStage call
     * past x 300.
     */
    public ButtonManager buttonManager;
    public LoadingScreen loader;

    public enum GameState {
        INGAME, MENU, GAMEOVER, PAUSE
    }
 
    
    /**
     * Starts as INGAME, and resetToLastCheckpoint sets it back to INGAME after respawning the
     * player.
     */
    public GameState gameState = GameState.INGAME;
	/**
	 * Tile offsets of each slot's map in world space. X grows by the width of the slot that comes
	 * before it (see loadNextStage). Y starts at 50000 for both slots and is moved by
	 * alignNextMap.
	 */
	public int currentXOffsetAlpha = 0;
	public int currentYOffsetAlpha = 50000;
	public int currentXOffsetBeta = 0;
	/**
	 * Takes its value from currentYOffsetAlpha, which works only because that field is declared
	 * and initialised above; both slots start at the same height.
	 */
	public int currentYOffsetBeta = currentYOffsetAlpha;
	/**
	 * World x, in tiles, where the next slot begins; setNextStageActive adds the width of the
	 * newly active map at each crossing. nextActiveStagePositionY holds the vertical offset given
	 * to the next slot by alignNextMap.
	 */
	public int nextActiveStagePositionX = 0;
	public int nextActiveStagePositionY = currentYOffsetAlpha;
	public TiledMap stageAlpha;
	public TiledMap stageBeta;
	/**
	 * 1 while stageAlpha holds the map the player is on, 2 while stageBeta does. Loading always
	 * targets the other slot, so with activeStage 1 the readers fill the Beta lists and use the
	 * Beta offsets.
	 */
	public int activeStage = 1;
	/**
	 * After clearVisibleStages this is 1 or 2, naming the active slot; loadNextStage sets 3 once
	 * the next map is assigned to the free slot.
	 */
	public int stagesToRender = 1;
	/**
	 * Sum of map widths in tiles for Training and Challenge runs. The constructor adds the
	 * prologue width and loadNextStage adds the next map's width.
	 */
	private int trainingWidthToFinish = 0;
	
	/**
	 * Recomputed by readTmxProperties as the slot's Y offset minus its map height.
	 */
	private int mapHeightAlpha = 500;
	private int mapHeightBeta = 500;
	
	/**
	 * Indices into each TMX map's layer list, so every map must keep this layer order. Layers 4
	 * and 6 are always read, while layers 7 to 9 are read only when the map has that many layers.
	 */
	public final static int LAYER_BG = 0;
	public final static int LAYER_INTERIOR = 1;
	public final static int LAYER_BLOCKS = 2;
	public final static int LAYER_FG = 3;
	public final static int LAYER_RNDOBJECTS = 4;
	public final static int LAYER_XR = 5;
	public final static int LAYER_COLOBJECTS = 6;
	public final static int LAYER_SPHERIONS = 7;
	public final static int LAYER_LASERS = 8;
	public final static int LAYER_CHECKPOINTS_INTEL = 9;
	
	/**
	 * Keys of map-level and object-level TMX properties. Most object keys are read with
	 * get(...).toString() and no containsKey check, so such objects must carry the key even when
	 * its value is empty; group, triggerY, collision and triggerAni are checked first.
	 */
	public final static String PROPERTY_WEATHER = "Weather";
	public final static String PROPERTY_ENVIRONMENTCHANGETO = "ECT";
	public final static String PROPERTY_ENVIRONMENTCHANGETOPOSITION = "ECTSP";
	public final static String PROPERTY_XRAYFROMTO = "XRFT";
	public final static String PROPERTY_MAPWIDTH = "width";
	public final static String PROPERTY_MAPHEIGHT = "height";
	public final static String PROPERTY_YSTART = "yStart";
	public final static String PROPERTY_YEND = "yEnd";
	public final static String PROPERTY_CHANCE = "chance";
	public final static String PROPERTY_MOVING = "moving";
	public final static String PROPERTY_MOVETOX = "xMov";
	public final static String PROPERTY_MOVETOY = "yMov";
	public final static String PROPERTY_MOVEDURATION = "duration";
	public final static String PROPERTY_PAUSEONEDURATION = "pauseOne";
	public final static String PROPERTY_PAUSETWODURATION = "pauseTwo";
	public final static String PROPERTY_EASEFUNCTION = "ease";
	public final static String PROPERTY_TIMINGOFFSET = "timing";
	public final static String PROPERTY_TRIGGEREDX = "trigger";
	public final static String PROPERTY_GROUP = "group";
	public final static String PROPERTY_TIMER = "timer";
	public final static String BEHAVIOUR_BLOCKS = "Block";
	public final static String BEHAVIOUR_JUMPDASH = "JumpDash";
	public final static String BEHAVIOUR_SLIDE = "Slide";
	public final static String BEHAVIOUR_STOMP = "Stomp";
	public final static String BEHAVIOUR_SHIELD = "Shield";
	public final static String BEHAVIOUR_ROCKETJUMP = "RocketJump";
	public final static String BEHAVIOUR_EFFECTVERT = "EffectVert";
	public final static String BEHAVIOUR_EFFECTHORI = "EffectHori";
	public final static String BEHAVIOUR_EFFECTSINGLE = "EffectSingle";
	public final static String BEHAVIOUR_JUMPDASHSINGLE = "JumpDashSingle";
	public final static String BEHAVIOUR_STOMPSINGLE = "StompSingle";
	public final static String BEHAVIOUR_ROCKETJUMPSINGLE = "RocketJumpSingle";
	/**
	 * Effect codes stored in the z component of the Vector3 entries that setTileEffect pushes; x
	 * and y hold the tile's world position.
	 */
	public final static int EFFECT_DESTROYBOX1 = 1;
	public final static int EFFECT_DESTROYWALL1 = 10;
	public final static int EFFECT_DESTROYGLASS1 = 100;
	public final static int EFFECT_DESTROYFLOOR1 = 110;
	public final static int EFFECT_DESTROYBOX1P = 120;
	public final static int EFFECT_ACQUIREINTEL = 130;
	public final static int ALPHA = 1;
	public final static int BETA = 2;
	public final static int BOTH = 3;
	/**
	 * Weather codes; readTmxProperties stores one as the fourth element of each weatherStack
	 * entry.
	 */
	public final static int WEATHER_NONE = 0;
	public final static int WEATHER_RAIN = 1;
	public final static int WEATHER_SNOW = 2;
	/**
	 * Pixels per tile edge; every object rectangle read from a map is divided by this to get tile
	 * units.
	 */
	public final static int TILE_SIZE = 16;
	/**
	 * Tile property whose text is matched by substring in setTileEffect and getTotalStructure.
	 */
	public final static String PROPERTY_BEHAVIOUR = "Behaviour";
	public final static String PROPERTY_ISANITRIGGERED = "triggerAni";
	public final static String PROPERTY_GOTANITRIGGERED = "GotAniTriggered";
	public final static String PROPERTY_TRIGGEREDY = "triggerY";
	public final static String PROPERTY_COLLIDING = "collision";
	/**
	 * Keys written by loadMapObjectsInParts rather than read from the map. They hold the trigger
	 * bounds parsed from the trigger and triggerY strings, plus a trigger timer that starts at 0.
	 */
	public final static String PROPERTY_TRIGGERTIMER = "triggerTimer";
	public final static String PROPERTY_TRIGGERVALUEXFROM = "triggerXFrom";
	public final static String PROPERTY_TRIGGERVALUEXTO = "triggerXTo";
	public final static String PROPERTY_TRIGGERVALUEYFROM = "triggerYFrom";
	public final static String PROPERTY_TRIGGERVALUEYTO = "triggerYTo";
	public final static String PROPERTY_MAXSPEED = "Speed";
	public final static String PROPERTY_SKILLS = "Skills";
	public final static String PROPERTY_TIMEOFDAY = "TimeOfDay";
	
	
	/**
	 * Non-colliding objects per slot. Random-object layer entries always land here;
	 * collision-layer objects land here only when their collision property is false.
	 */
	private final ArrayList<RectangleMapObject> rndObjectsAlpha = new ArrayList<RectangleMapObject>();
	private final ArrayList<RectangleMapObject> rndObjectsBeta = new ArrayList<RectangleMapObject>();
    /**
     * Colliding objects per slot, including collision-layer objects that have no collision
     * property at all.
     */
    public ArrayList<RectangleMapObject> rndCollisionObjectsAlpha = new ArrayList<RectangleMapObject>();
    public ArrayList<RectangleMapObject> rndCollisionObjectsBeta = new ArrayList<RectangleMapObject>();
    /**
     * Live spherions per slot. The Backup lists hold copies made once a slot's spherions are all
     * read, and resetToLastCheckpoint rebuilds from them.
     */
    public ArrayList<Spherion> loadedSpherionsAlpha = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBeta = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherions = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBackupAlpha = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBackupBeta = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBackup = new ArrayList<Spherion>();
    /**
     * Live lasers per slot. readLasers adds the same Laser instances to the Backup lists, not
     * copies.
     */
    public ArrayList<Laser> loadedLasersBeta = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersAlpha = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasers = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersBackupAlpha = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersBackupBeta = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersBackup = new ArrayList<Laser>();
    /**
     * Checkpoint rectangles in world tiles for Tutorial and Training. They are appended per map
     * and cleared only in dispose.
     */
    public ArrayList<Rectangle> loadedCheckpoints = new ArrayList<Rectangle>();
    public ArrayList<Rectangle> loadedIntel = new ArrayList<Rectangle>();
    /**
     * Emptied over two calls of removePassedObjectsAndSpherions: the first call sets a spherion's
     * destruction flag and the next call drops it.
     */
    public ArrayList<Spherion> destroyedSpherions = new ArrayList<Spherion>();
    private final Timer buttonsUnloaded = new Timer();
    
    private boolean worldCreated = false;
    
    /**
     * Filled by setTileEffect with (x, y, effect code); each push also sets the matching Occuring
     * flag, which is cleared only through its setter.
     */
    public Stack<Vector3> generalEffectStack = new Stack<Vector3>();
    public Stack<Vector3> particleEffectStack = new Stack<Vector3>();
    /**
     * Each entry is {map width, slot X offset, slot Y offset, weather code}, pushed by
     * readTmxProperties for each map with rain or snow.
     */
    public Stack<int[]> weatherStack = new Stack<int[]>();
    private boolean generalEffectsOccuring = false;
    private boolean particleEffectsOccuring = false;
    public boolean weatherParticlesOccuring = false;
    /**
     * Chooses the pool band in updateCurrentStagePool: below 12, from 12 to below 14, or 14 and
     * above.
     */
    private float currentMaxVel = 10f;
    /**
     * Appended after the environment suffix to form map file names. It starts as E, becomes S once
     * the player passes x 300, and setCurrentMaxVel switches it to M at 12 and H at 14.
     */
    private String stageMaxVelSuffix = "E";
    /**
     * Changed only by decideNextStage when an environment change is drawn; preloadNextStage also
     * uses it to rebuild the previous map's name for unloading.
     */
    private String stageEnvironmentSuffix = "E_OLD";
    /**
     * When true, the constructor moves checkpoints out to 9999, maps load from plain tmx paths,
     * and decideNextStage cycles the maps test1 to test3.
     */
    private boolean urf = false;
    /**
     * Gap in tiles used to advance nextCheckpointStageIn. It is 9999 for Tutorial and 450
     * otherwise, and it is reset to 450 whenever a checkpoint stage is chosen.
     */
    private int checkpointStageAfter;
    private int nextCheckpointStageIn;
    private float nextCheckpointStageMultiplier = 1.0f;
    /**
     * True right after preloadNextStage chose a checkpoint stage, and false after it chose a
     * regular one.
     */
    public boolean checkpointIncoming = false;
    /**
     * Supplies the 1x1 rectangles returned by getTotalStructure. Nothing here frees them, so the
     * caller decides when they go back; dispose clears the pool.
     */
    private final Pool<Rectangle> rectPool = new Pool<Rectangle>() {
		@Override
		protected Rectangle newObject() {
			return new Rectangle();
		}
	};
    private final RunOrDieGame game;
    /**
     * Set by readTmxProperties when a map asks for an environment change to a suffix the loader
     * knows; while it is set, later requests are ignored. swapPosition is the world x of that
     * change.
     */
    private boolean swapIncoming;
    private int swapPosition;
    /**
     * Counts crossings since the last environment change; decideNextStage switches environments
     * only after this reaches leastNumberOfSameEnvironmentStages.
     */
    private int stagesAfterLastChange = 0;
    /**
     * With these values a switch needs at least 10000 stages. From then on the draw in
     * decideNextStage, 0 to 10000, can never exceed the count, so the switch is certain.
     */
    private final int maxNumberOfSameEnvironmentStages = 10001;
    private final int leastNumberOfSameEnvironmentStages = 10000;
    /**
     * World x ranges stored as (from, to) in a Vector2's x and y, queued in map order.
     * resetToLastCheckpoint rebuilds the queue from it and xRAreasUsed.
     */
    private Queue<Vector2> xRAreas = new LinkedList<Vector2>();
	private ArrayList<Vector2> xRAreasUsed = new ArrayList<Vector2>();
	private String tmpBehaviour;
	private String weatherName;
	private int weatherType;
	private String environmentChangeTo;
	private String xRAreaString;
	private String[] areaPairs;
	private String[] areaValues;
	private int testStageNumber = 1;
	/**
	 * Single random source for stage picks, spawn chances and timings. Daily runs seed it from the
	 * game and Tutorial from a fixed value, so those runs repeat the same draws as long as the
	 * calls come in the same order.
	 */
	private Random rndGen;
	/**
	 * Collision-layer objects waiting for loadMapObjectsInParts, which takes at most 50 per call
	 * from the front.
	 */
	private ArrayList<RectangleMapObject> objectsToLoad = new ArrayList<RectangleMapObject>();
    /**
     * Clones kept per slot for resetToLastCheckpoint, only in Tutorial, Training and Normal.
     * objectsToReLoad holds colliding objects that move or stay still on their own; the
     * untriggered lists hold those that wait for a trigger.
     */
    private ArrayList<RectangleMapObject> objectsToReLoadAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> objectsToReLoadBeta = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> untriggeredObjectsToReLoadAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> untriggeredObjectsToReLoadBeta = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> objectsToRemove = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> collisionObjectsToRemove = new ArrayList<RectangleMapObject>();
    /**
     * Objects carrying parsed trigger bounds and a trigger timer set to 0 when they are added.
     * Moving objects placed here get no tween from loadMapObjectsInParts.
     */
    private ArrayList<RectangleMapObject> activeTriggeredObjectsAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> activeTriggeredObjectsBeta = new ArrayList<RectangleMapObject>();
    /**
     * Objects whose triggerAni property is true, added by triggerObject;
     * removePassedObjectsAndSpherions drops them together with their map object.
     */
    private ArrayList<RectangleMapObject> activeAnimationObjectsAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> activeAnimationObjectsBeta = new ArrayList<RectangleMapObject>();
    /**
     * Scratch list reused by calculateSingleExtension; its contents are copied into the spherion
     * before the next call clears it.
     */
    private ArrayList<Spherion.Extension> tmpPossibleExtensions = new ArrayList<Spherion.Extension>();
    private ArrayList<RectangleMapObject> spherionsToLoad = new ArrayList<RectangleMapObject>();
    private ArrayList<PolylineMapObject> pathsToLoad = new ArrayList<PolylineMapObject>();
    private ArrayList<Spherion> spherionsToRemove = new ArrayList<Spherion>();
    private ArrayList<Laser> lasersToRemove = new ArrayList<Laser>();
    private ArrayList<RectangleMapObject> activeTriggeredSpherions = new ArrayList<RectangleMapObject>();
    /**
     * Exit heights of the map the player is on, filled by loadYEnds and read by alignNextMap.
     */
    private ArrayList<Integer> possibleYEnds = new ArrayList<Integer>();
    private RectangleMapObject objectRecMapObject;
    private PolylineMapObject objectPolyLineMapObject;
    private Rectangle tmpRectangle;
	private int numberOfGroups;
	private int numberOfSpherionGroups;

	/**
	 * Index 0 is 0, and index n is the shared start delay of group n on the map read last, so all
	 * objects of one group start moving together.
	 */
	private ArrayList<Float> rndGroupTimeOffsets = new ArrayList<Float>();
	private ArrayList<Float> spherionGroupTimeOffsets = new ArrayList<Float>();

	/**
	 * True until the first crossing; preloadNextStage unloads the previous map only after that.
	 */
	private boolean firstStage;

	private boolean loadPrologueObjects;

	private RectangleMapObject tmpRmo;

	private String[] tmpStringArray;

	private int tmpInt;

	private int maxObjects;

	private int tmpCurrentXOffset;

	private int tmpCurrentYOffset;

	private boolean didLoadNextMapIntoMemory = false;

	/**
	 * Lets loadNextStage assign a queued map only once per loadNextStageIntoMemory call.
	 */
	private boolean didLoadNextMapFromMemory = false;

	private String fullNextStageName;

	private float tmpBobHeight;

	private int tmpHighest;

	private int tmpStartOffset;

	private int tmpMapHeightOffset;

	private int tmpIntAlpha;

	private int tmpIntBeta;

	private int tmpTranslatedHeight;

	private int realHighest;

	private String[] possibleYStarts;

	private Spherion tmpSpherion;

	private MapProperties tmpProperties;

	private Rectangle tmpSpherionRectangle = new Rectangle(0,0,1,1);

	private Rectangle maybeHitbox;

	private TiledMapTileLayer layer;

	private Cell tmpCell;

	/**
	 * While true, calculateSingleExtension checks blocks in stageAlpha; calculateExtensions clears
	 * it after its first run.
	 */
	private boolean firstTimeLoadingExtensions = true;

	/**
	 * Both counters rise with each checkpoint stage chosen. Only the total is compared with
	 * enFinNumberOfCheckpoints.
	 */
	private int numberOfCheckpoints = 0;
	private int totalNumberOfCheckpoints = 0;

	private GameType gameType;

	private boolean nextTutCheckpointComing = false;

	private boolean didUpTheDifficulty = false;

	private boolean trainingMapLoaded = false;

	private int totalIntel = 0;

	private String debugStageName;

	/**
	 * preloadNextStage sets finalStage when it picks the last map. The next crossing turns enFin
	 * on, and the crossing after that records the end point and sets enFinReached.
	 */
	private boolean enFin = false;

	private boolean enFinReached = false;

	private int enFinX = 0;
	private int enFinY = 0;
	/**
	 * 8 by default, or 4 when the game's Iwngtf flag is on.
	 */
	private int enFinNumberOfCheckpoints = 8;

	private boolean finalStage = false;

	/**
	 * Respawn point for resetToLastCheckpoint. setNextStageActive moves it to each stage entry;
	 * outside Normal, a reset may replace it with one of the loadedCheckpoints rectangles.
	 */
	private Rectangle lastPassedCheckpoint = new Rectangle();

	private boolean resettedToCheckpoint;

	/**
	 * Entry height of the next map, set by alignNextMap; setNextStageActive adds it to the respawn
	 * y.
	 */
	private int nextYStartHeight = 0;




    public World (RunOrDieGame game, LoadingScreen loader, GameType gt) {
    	this.loader = loader;
    	this.game = game;
    	this.gameType = gt;
		// Fixed seed, so every Tutorial run draws the same numbers.
		int tutorialSeed = 2;
		if (game.isIwngtf()) {
			enFinNumberOfCheckpoints = 4;
		}
		// Tutorial checkpoints come from nextTutCheckpointComing instead, because the 9999
		// threshold lies far beyond the tutorial windows checked in preloadNextStage.
		if (urf) {
			checkpointStageAfter = 9999;
		} else {
			if (gameType.equals(GameType.Tutorial)) {
				checkpointStageAfter = 9999;
			} else {
				checkpointStageAfter = 450;
			}
		}
		// Daily runs with a nonzero game seed replay one fixed sequence. With seed 0 the menu
		// screen is set instead, and an unseeded generator is still created so the constructor can
		// finish.
		if (game.randomSeed != 0L && gameType.equals(GameType.Daily)) {
			this.rndGen = new Random(game.randomSeed);
		} else if (gameType.equals(GameType.Daily)) {
			game.setScreen(new MenuScreen(game, false, MenuType.Main));
			this.rndGen = new Random();
		} else if (gameType.equals(GameType.Tutorial)) {
			this.rndGen = new Random(tutorialSeed);
		} else {
			this.rndGen = new Random();
		}
		// The first checkpoint comes once the player passes checkpointStageAfter tiles.
		nextCheckpointStageIn = checkpointStageAfter;
    	// Player start in tiles, relative to the prologue's offsets. Fast lane and Challenge pick
    	// other spots and Training overrides them all; for example, a Normal fast-lane run starts
    	// at (81, 50030).
    	int x = 14;
    	int y = 37;
    	if (game.isFastLane()) {
        	if (gameType.equals(GameType.Normal)) {
        		x = 81;
        		y = 30;
        	} else if (gameType.equals(GameType.Challenge)){
        		x = 55;
        		y = 27;
        	}
    	} else {
    		if (gameType.equals(GameType.Challenge)) {
        		x = 14;
        		y = 27;
        	}
    	}
    	if(gameType.equals(GameType.Training)){
    		x = 50;
    		y = 27;
    	}
	    flow = new Flow(new Vector2(currentXOffsetAlpha + x, currentYOffsetAlpha + y), game);
	    // Normal fast-lane runs start in the jumping state with a downward velocity of 6.
	    if (gameType.equals(GameType.Normal) && game.isFastLane()) {
	    	flow.setState(Flow.State.JUMPING);
			flow.getVelocity().y = -6.0f;
	    }
	    firstStage = true;
	    loadPrologueObjects = true;
	    // Registers the TMX loader for later loads through the manager. The prologue maps fetched
	    // below must already be loaded, since AssetManager.get only returns loaded assets.
	    game.manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
	    if (gameType.equals(GameType.Tutorial)) {
			stageAlpha = game.manager.get("tmx/" + loader.prologueTutorialStageName + ".tmx");
	    } else if (gameType.equals(GameType.Training)) {
	    	stageAlpha = game.manager.get("tmx/" + loader.prologueTrainingStageName + ".tmx");
		    // Training and Challenge count the prologue width toward the finishing distance.
		    trainingWidthToFinish += Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
	    } else if (gameType.equals(GameType.Challenge)) {
	    	TiledMap tmpMap;
	    	// User-made challenges come from the challenges folder and built-in ones from
	    	// challengeMode. The selected challenge map is read here only for its optional Speed
	    	// property.
	    	if (game.isUserChallenge()) {
		    	stageAlpha = game.manager.get("challenges/" + loader.prologueChallengeStageName + ".tmx");		    	
		    	tmpMap = game.manager.get("challenges/" + game.getMapToLoad() + ".tmx");
	    	} else {
		    	stageAlpha = game.manager.get("challengeMode/" + loader.prologueChallengeStageName + ".tmx");
		    	tmpMap = game.manager.get("challengeMode/" + game.getMapToLoad() + ".tmx");
	    	}
		    trainingWidthToFinish += Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
		    if (tmpMap.getProperties().containsKey(PROPERTY_MAXSPEED)) {
		    	game.setMaximumSpeed(Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAXSPEED).toString()));
		    }
		    currentMaxVel = game.getMaximumSpeed();
	    } else {
			stageAlpha = game.manager.get("tmx/" + loader.prologueStageName + ".tmx");
	    }
		
		// The first crossing is at the prologue's right edge. The prologue's yEnd must be a single
		// integer here: for a map 40 high with yEnd 25 the offset is -(1 + 25 - 20) = -6, so
		// nextActiveStagePositionY becomes 49994.
		nextActiveStagePositionX = Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
		nextActiveStagePositionY += translateAbsoluteHeightToOffset(Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_YEND).toString()), stageAlpha);
		// activeStage is still 1, so the readers put the prologue's objects into the Beta lists
		// with the Beta offsets, which equal the Alpha offsets at this point.
		readMapObjects(stageAlpha, currentXOffsetAlpha, currentYOffsetAlpha);
		// Each comma-separated pair from-to becomes a world x range, shifted by tmpCurrentXOffset
		// as the readers last set it (0 for the prologue). On a map 60 wide, 10-20,35-90 queues
		// only (10, 20). A missing property or a pair without a dash ends parsing in the empty
		// catch.
		try {
	        xRAreaString = stageAlpha.getProperties().get(PROPERTY_XRAYFROMTO).toString();
			this.areaPairs = xRAreaString.split(",");
			for (String string : this.areaPairs) {
				areaValues = string.split("-");
				if (Integer.parseInt(areaValues[1]) <= Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString())) {
					xRAreas.add(new Vector2(Integer.parseInt(areaValues[0]) + tmpCurrentXOffset, Integer.parseInt(areaValues[1]) + tmpCurrentXOffset));
				}
			}
		} catch (Exception e) {
			
		}
    }
    

	/**
	 * Prints each missing map file and then whether all were found. It checks the E and S variants
	 * of the loader's S list, the M variant of its M list and the H variant of its H list, all
	 * under the E_OLD environment suffix.
	 */
	private void checkIfAllMapsAvailable() {
		boolean allExist = true;
		for (String next : loader.allStagesS) {
			if (!Gdx.files.internal("tmx/" + next + "E_OLD" + "E" + ".tmx").exists()) {
				allExist = false;
				System.out.println(next + "E_OLD" + "E" + ".tmx is missing!");
			}
		}
		for (String next : loader.allStagesS) {
			if (!Gdx.files.internal("tmx/" + next + "E_OLD" + "S" + ".tmx").exists()) {
				allExist = false;
				System.out.println(next + "E_OLD" + "S" + ".tmx is missing!");
			}
		}
		
		for (String next : loader.allStagesM) {
			if (!Gdx.files.internal("tmx/" + next + "E_OLD" + "M" + ".tmx").exists()) {
				allExist = false;
				System.out.println(next + "E_OLD" + "M" + ".tmx is missing!");
			}
		}
		
		for (String next : loader.allStagesH) {
			if (!Gdx.files.internal("tmx/" + next + "E_OLD" + "H" + ".tmx").exists()) {
				allExist = false;
				System.out.println(next + "E_OLD" + "H" + ".tmx is missing!");
			}
		}
		System.out.println("All Maps exist? " + allExist);
	}
	

	private void preloadStages() {
	}


	/**
	 * Fills possibleYEnds from the map's yEnd list, so 12,25 gives [12, 25]. An absent or empty
	 * value falls back to half the map height, for example 20 for height 40.
	 */
	private void loadYEnds(TiledMap stage) {
		possibleYEnds.clear();
		if (stage.getProperties().containsKey(PROPERTY_YEND)
    			&& !stage.getProperties().get(PROPERTY_YEND).toString().isEmpty()) {
			for (String yEnd : stage.getProperties().get(PROPERTY_YEND).toString().split(",")) {
				possibleYEnds.add(Integer.parseInt(yEnd));
			}
    	} else {
    		possibleYEnds.add((Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()) / 2));
    	}
	}
	
	/**
	 * Copy with its own Rectangle and its own property map, so moving one object or adding
	 * properties to it leaves the other unchanged; the property values themselves are shared.
	 */
	private RectangleMapObject cloneRectangleMapObject(RectangleMapObject rmo) {
		RectangleMapObject newRmo = new RectangleMapObject(rmo.getRectangle().x, rmo.getRectangle().y, rmo.getRectangle().width, rmo.getRectangle().height);
		newRmo.setColor(rmo.getColor());
		newRmo.setName(rmo.getName());
		newRmo.setOpacity(rmo.getOpacity());
		newRmo.setVisible(rmo.isVisible());
		newRmo.getProperties().putAll(rmo.getProperties());
		return newRmo;
	}
	
	
	/**
	 * Same copy as cloneRectangleMapObject, but with its bounds taken from rec.
	 */
	private RectangleMapObject cloneRectangleMapObjectWithNewRectangle(RectangleMapObject rmo, Rectangle rec) {
		RectangleMapObject newRmo = new RectangleMapObject(rec.x, rec.y, rec.width, rec.height);
		newRmo.setColor(rmo.getColor());
		newRmo.setName(rmo.getName());
		newRmo.setOpacity(rmo.getOpacity());
		newRmo.setVisible(rmo.isVisible());
		newRmo.getProperties().putAll(rmo.getProperties());
		return newRmo;
	}


	/**
	 * Reads one map's objects into the lists of the slot being filled: Beta when activeStage is 1,
	 * Alpha otherwise. Only that slot's reset backups are cleared first, since the active slot's
	 * backups are what resetToLastCheckpoint rebuilds from. Spherions and collision objects are
	 * queued and processed in batches, so the first batch runs here and any remainder waits for
	 * further calls.
	 */
	private void readMapObjects(TiledMap stage, int currentXOffset, int currentYOffset) {
		if (activeStage == 1) {
			objectsToReLoadBeta.clear();
			untriggeredObjectsToReLoadBeta.clear();
			loadedLasersBackupBeta.clear();
			loadedSpherionsBackupBeta.clear();
		} else {
			objectsToReLoadAlpha.clear();
			untriggeredObjectsToReLoadAlpha.clear();
			loadedLasersBackupAlpha.clear();
			loadedSpherionsBackupAlpha.clear();
		}
		// Layers 7 to 9 are optional; a map with fewer layers simply has no spherions, lasers or
		// checkpoints.
		if (stage.getLayers().getCount() > LAYER_SPHERIONS) {
			readSpherions(stage, currentXOffset, currentYOffset);
		}
		
		if (stage.getLayers().getCount() > LAYER_LASERS) {
			readLasers(stage, currentXOffset, currentYOffset);
		}
		// Both read layer 9: checkpoint rectangles only in Tutorial and Training, intel only in
		// Challenge.
		if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training)) {
			if (stage.getLayers().getCount() > LAYER_CHECKPOINTS_INTEL) {
				readCheckpoints(stage, currentXOffset, currentYOffset);
			}
		}
		if (gameType.equals(GameType.Challenge)) {
			if (stage.getLayers().getCount() > LAYER_CHECKPOINTS_INTEL) {
				readIntel(stage, currentXOffset, currentYOffset);
			}
		}
		// Read Random Objects
		for (MapObject mo : stage.getLayers().get(LAYER_RNDOBJECTS).getObjects()) {
			// Every object on layer 4 must be a RectangleMapObject. It is cloned so the map's own
			// object keeps pixel units; x 320, y 48, width 32 at offsets (100, 50000) becomes x
			// 120, y 50003, width 2.
			objectRecMapObject = (RectangleMapObject) mo;
			objectRecMapObject = cloneRectangleMapObject(objectRecMapObject);
			tmpRectangle = objectRecMapObject.getRectangle();
			tmpRectangle.set(tmpRectangle.getX()/TILE_SIZE + currentXOffset, tmpRectangle.getY()/TILE_SIZE + currentYOffset, tmpRectangle.getWidth()/TILE_SIZE, tmpRectangle.getHeight()/TILE_SIZE);
			
			// An empty chance always spawns, while chance 0.25 spawns when the draw is at most
			// 0.25, about a quarter of the time. Each spawned object gets a timer from 0 to under
			// 4: an integer from 0 to 3 plus a fraction.
			if (objectRecMapObject.getProperties().get(PROPERTY_CHANCE).toString().isEmpty()) {
	        	objectRecMapObject.getProperties().put(PROPERTY_TIMER, (float)rndGen.nextInt(4) + rndGen.nextFloat());
	        	if (activeStage == 1) {
	        		rndObjectsBeta.add(objectRecMapObject);
	        	} else {
	        		rndObjectsAlpha.add(objectRecMapObject);
	        	}
	        } else if(rndGen.nextFloat() <= Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_CHANCE))) {
	        	objectRecMapObject.getProperties().put(PROPERTY_TIMER, (float)rndGen.nextInt(4) + rndGen.nextFloat());
	        	if (activeStage == 1) {
	        		rndObjectsBeta.add(objectRecMapObject);
	        	} else {
	        		rndObjectsAlpha.add(objectRecMapObject);
	        	}
	        }
		}
        // Read Rectangles/ Structures that are moving
		numberOfGroups = 0;
        for (MapObject mo : stage.getLayers().get(LAYER_COLOBJECTS).getObjects()) {
        	if (mo.getProperties().containsKey(PROPERTY_GROUP) && !mo.getProperties().get(PROPERTY_GROUP).toString().isEmpty()
        			&& Integer.parseInt(mo.getProperties().get(PROPERTY_GROUP).toString()) > numberOfGroups) {
        		numberOfGroups = Integer.parseInt(mo.getProperties().get(PROPERTY_GROUP).toString());
        	}
        }
        // Index 0 stays 0 so group numbers index the list directly, and groups 1 to n each get a
        // delay from 0 to under 5. The list must be built before loadMapObjectsInParts reads it.
        rndGroupTimeOffsets.clear();
        rndGroupTimeOffsets.add(0.0f);
        for (int i = 0; i < numberOfGroups; i++) {
	       	rndGroupTimeOffsets.add((float)rndGen.nextInt(5) + rndGen.nextFloat());
        }
        // All objects on layer 6 are queued, and loadMapObjectsInParts handles up to 50 of them
        // now.
        for (MapObject mo : stage.getLayers().get(LAYER_COLOBJECTS).getObjects()) {
        	objectsToLoad.add(((RectangleMapObject) mo));
        }
        loadMapObjectsInParts();
	}
	
	/**
	 * Appends layer 9 rectangles as world-tile checkpoints, shifted by the offsets of the slot
	 * being filled.
	 */
	private void readCheckpoints(TiledMap stage, int currentXOffset, int currentYOffset) {
		if (activeStage == 1) {
			tmpCurrentXOffset = currentXOffsetBeta;
			tmpCurrentYOffset = currentYOffsetBeta;
		} else {
			tmpCurrentXOffset = currentXOffsetAlpha;
			tmpCurrentYOffset = currentYOffsetAlpha;
		}
		if (gameType.equals(GameType.Tutorial)) {
		}
        for (MapObject mo : stage.getLayers().get(LAYER_CHECKPOINTS_INTEL).getObjects()) {
			tmpRectangle = new Rectangle(((RectangleMapObject) mo).getRectangle());
			tmpRectangle.set(tmpRectangle.getX()/TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY()/TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth()/TILE_SIZE, tmpRectangle.getHeight()/TILE_SIZE);
        	loadedCheckpoints.add(new Rectangle(tmpRectangle));
        }
	}
	
	/**
	 * Rebuilds the active slot's moving objects, spherions and lasers from backups and respawns
	 * the player at the last passed checkpoint. All tweens are killed first, because timelines
	 * that survived would keep moving the objects being replaced. Both slots' live object and
	 * spherion lists are emptied, so anything already loaded into the other slot is not restored.
	 */
	public void resetToLastCheckpoint() {
		resettedToCheckpoint = true;
		game.getTweenManager().killAll();
		loadedSpherionsAlpha.clear();
		loadedSpherionsBeta.clear();
		rndCollisionObjectsAlpha.clear();
		rndCollisionObjectsBeta.clear();
		activeTriggeredObjectsAlpha.clear();
		activeTriggeredObjectsBeta.clear();
		activeAnimationObjectsAlpha.clear();
		activeAnimationObjectsBeta.clear();
		// Backups are cloned again and the clones go live, so the backup lists stay unchanged for
		// any later reset.
		ArrayList<RectangleMapObject> tmpArray = new ArrayList<RectangleMapObject>();
		if (activeStage == 1) {
			for (RectangleMapObject remo : objectsToReLoadAlpha) {
				tmpArray.add(cloneRectangleMapObject(remo));
			}
			for (RectangleMapObject rmo : tmpArray) {
	        	// Each object restarts at a random point within one move. An empty duration
	        	// property counts as 2, as when the stage was read.
	        	triggerObject(rmo, rndGen.nextFloat() * (rmo.getProperties().get(PROPERTY_MOVEDURATION).toString().isEmpty() ? 2 : Float.parseFloat(rmo.getProperties().get(PROPERTY_MOVEDURATION).toString())));
	        }
			rndCollisionObjectsAlpha.addAll(tmpArray);
			tmpArray.clear();
		} else {
			for (RectangleMapObject remo : objectsToReLoadBeta) {
				tmpArray.add(cloneRectangleMapObject(remo));
			}
			for (RectangleMapObject rmo : tmpArray) {
	        	triggerObject(rmo, rndGen.nextFloat() * (rmo.getProperties().get(PROPERTY_MOVEDURATION).toString().isEmpty() ? 2 : Float.parseFloat(rmo.getProperties().get(PROPERTY_MOVEDURATION).toString())));
	        }
			rndCollisionObjectsBeta.addAll(tmpArray);
			tmpArray.clear();
		}
		// Only Training and Normal restore trigger-waiting objects, so Tutorial skips this part.
		// Objects with a trigger wait in the triggered list again; the others restart at a random
		// point if they have a duration key.
		if (gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
			if (activeStage == 1) {
				for (RectangleMapObject rremo : untriggeredObjectsToReLoadAlpha) {
					tmpArray.add(cloneRectangleMapObject(rremo));
				}
				for (RectangleMapObject rmo : tmpArray) {
			    	if (rmo.getProperties().containsKey(PROPERTY_TRIGGEREDX) && !rmo.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
			        	activeTriggeredObjectsAlpha.add(rmo);
			        } else {
			        	if (rmo.getProperties().containsKey(PROPERTY_MOVEDURATION)) {
			        		triggerObject(rmo, rndGen.nextFloat() * Float.parseFloat(rmo.getProperties().get(PROPERTY_MOVEDURATION).toString()));
			        	}
			        }
		        }
				rndCollisionObjectsAlpha.addAll(tmpArray);
			} else {
				for (RectangleMapObject rremo : untriggeredObjectsToReLoadBeta) {
					tmpArray.add(cloneRectangleMapObject(rremo));
				}
				for (RectangleMapObject rmo : tmpArray) {
			    	if (rmo.getProperties().containsKey(PROPERTY_TRIGGEREDX) && !rmo.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
			        	activeTriggeredObjectsBeta.add(rmo);
			        } else {
			        	if (rmo.getProperties().containsKey(PROPERTY_MOVEDURATION)) {
			        		triggerObject(rmo, rndGen.nextFloat() * Float.parseFloat(rmo.getProperties().get(PROPERTY_MOVEDURATION).toString()));
			        	}
			        }
		        }
				rndCollisionObjectsBeta.addAll(tmpArray);
			}
			tmpArray.clear();
		}
		// Spherions come back as fresh copies of the backups. The other slot's lasers are dropped,
		// and the active slot's lasers are re-armed below.
		if (activeStage == 1) {
			for (Spherion spherion : loadedSpherionsBackupAlpha) {
				loadedSpherionsAlpha.add(new Spherion(spherion));
			}
			loadedLasersBeta.clear();
		} else {
			for (Spherion spherion : loadedSpherionsBackupBeta) {
				loadedSpherionsBeta.add(new Spherion(spherion));
			}
			loadedLasersAlpha.clear();
		}
		// Extensions are computed for the copies not marked as loaded, using the active slot's
		// block layer.
		calculateExtensionsForReset();
		// Every remaining laser restarts switched on, with its timer at 1.
		for (Laser laser : loadedLasersAlpha) {
			laser.timer = 1.0f;
			laser.turnedOn = true;
		}
		for (Laser laser : loadedLasersBeta) {
			laser.timer = 1.0f;
			laser.turnedOn = true;
		}
		// Outside Normal, the respawn point moves to the rightmost checkpoint behind the player
		// that lies right of the current one. Checkpoints at x 50 and 120, with the player at 130
		// and the current point at 40, end at 120 in either list order.
		if (!gameType.equals(GameType.Normal)) {
			if (lastPassedCheckpoint == null) {
				lastPassedCheckpoint = new Rectangle(0, 0, 1, 1);
			}
			for (Rectangle rect : loadedCheckpoints) {
				if (flow.getBoundsHitBox().x > rect.x && rect.x > lastPassedCheckpoint.x) {
					lastPassedCheckpoint = rect;
				}
			}
		}
		// The queue and the used list are merged, older used entries first, and only areas
		// starting at or after the checkpoint x are queued again. Areas (100,120) and (300,340)
		// with a checkpoint at 250 keep only (300,340).
		while (!xRAreas.isEmpty()) {
			xRAreasUsed.add(xRAreas.poll());
		}
		for (Vector2 vector : xRAreasUsed) {
			if (vector.x >= lastPassedCheckpoint.x) {
				xRAreas.add(vector);
			}
		}
		xRAreasUsed.clear();
		// The player is recreated one tile above the checkpoint, so any reference to the old
		// instance no longer matches getBob.
		flow = new Flow(new Vector2(lastPassedCheckpoint.x, lastPassedCheckpoint.y + 1), game);
		this.gameState  = GameState.INGAME;
	}
	
	/**
	 * Each layer 8 rectangle becomes a Laser in world tiles, with a random start value from 0 to
	 * under 1.
	 */
	private void readLasers(TiledMap stage, int currentXOffset, int currentYOffset) {
		if (activeStage == 1) {
			tmpCurrentXOffset = currentXOffsetBeta;
			tmpCurrentYOffset = currentYOffsetBeta;
		} else {
			tmpCurrentXOffset = currentXOffsetAlpha;
			tmpCurrentYOffset = currentYOffsetAlpha;
		}
        for (MapObject mo : stage.getLayers().get(LAYER_LASERS).getObjects()) {
        	tmpRectangle = new Rectangle(((RectangleMapObject) mo).getRectangle());
			tmpRectangle.set(tmpRectangle.getX()/TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY()/TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth()/TILE_SIZE, tmpRectangle.getHeight()/TILE_SIZE);
			if (activeStage == 1) {
				loadedLasersBeta.add(new Laser(tmpRectangle, rndGen.nextFloat()));
			} else {
				loadedLasersAlpha.add(new Laser(tmpRectangle, rndGen.nextFloat()));
			}
		}
		// Backup
		if (activeStage == 1) {
			// The backup receives the same Laser instances as the live list, so changes made to a
			// live laser also show in its backup.
			loadedLasersBackupBeta.addAll(loadedLasersBeta);
		} else {
			loadedLasersBackupAlpha.addAll(loadedLasersAlpha);
		}
	}


	/**
	 * Queues the layer 7 objects whose class is exactly RectangleMapObject, skipping polylines and
	 * every other kind, then loads the first batch.
	 */
	private void readSpherions(TiledMap stage, int currentXOffset, int currentYOffset) {
		int i = 0;
        for (MapObject mo : stage.getLayers().get(LAYER_SPHERIONS).getObjects()) {
        	if (mo.getClass().equals(RectangleMapObject.class)) {
        		i++;
	        	spherionsToLoad.add(((RectangleMapObject) mo));
	        } else if (mo.getClass().equals(PolylineMapObject.class)) {
	        	
	        }
        }
		loadSpherionsInParts();
	}
	
	/**
	 * Turns up to 5 queued spherion objects per call into Spherion instances for the slot being
	 * filled. Further calls continue the queue; the call that empties it also makes the slot's
	 * backups and extensions.
	 */
	public void loadSpherionsInParts() {
		tmpInt = 0;
		maxObjects = 5;
		if (activeStage == 1) {
			tmpCurrentXOffset = currentXOffsetBeta;
			tmpCurrentYOffset = currentYOffsetBeta;
		} else {
			tmpCurrentXOffset = currentXOffsetAlpha;
			tmpCurrentYOffset = currentYOffsetAlpha;
		}
		
		// maxObjects shrinks to the queue size, so an empty queue runs no loop iterations.
		if (spherionsToLoad.size() <= maxObjects) {
			maxObjects = spherionsToLoad.size();
		}
		while (tmpInt < maxObjects) {
			objectRecMapObject = spherionsToLoad.get(0);
			tmpRectangle = new Rectangle(objectRecMapObject.getRectangle());
			float timerOffset = 0;
			tmpRectangle.set(tmpRectangle.getX()/TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY()/TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth()/TILE_SIZE, tmpRectangle.getHeight()/TILE_SIZE);
			tmpProperties = objectRecMapObject.getProperties();
			// Only objects with no moveType, or with moveType still in any case, become spherions;
			// any other move type is removed from the queue without one.
			if (!tmpProperties.containsKey("moveType") || (tmpProperties.containsKey("moveType") && tmpProperties.get("moveType").toString().equalsIgnoreCase("still"))) {
				// An area larger than one tile becomes one 1x1 spherion per tile, so a 3x2 area at
				// (10, 5) gives six spherions covering x 10 to 12 and y 5 to 6. Each gets a new
				// map object built from the reused tmpSpherionRectangle.
				if (tmpRectangle.width != 1 || tmpRectangle.height != 1) {
					for (int i = 0; i < tmpRectangle.width; i++) {
						for (int j = 0; j < tmpRectangle.height; j++) {
							tmpSpherionRectangle.setPosition(tmpRectangle.x + i, tmpRectangle.y + j);
							objectRecMapObject = new RectangleMapObject(tmpSpherionRectangle.x, tmpSpherionRectangle.y, 1, 1);
							tmpSpherion = new Spherion(objectRecMapObject);
				     		// The idle timer starts at a random value from 0 to under 1.
				     		tmpSpherion.setIdleTimer(rndGen.nextFloat());
				     		if (activeStage == 1) {
								loadedSpherionsBeta.add(tmpSpherion);
							} else {
								loadedSpherionsAlpha.add(tmpSpherion);
							}
						}
					}
				} else {
					tmpSpherion = new Spherion(objectRecMapObject);
		     		tmpSpherion.setIdleTimer(rndGen.nextFloat());
		     		if (activeStage == 1) {
						loadedSpherionsBeta.add(tmpSpherion);
					} else {
						loadedSpherionsAlpha.add(tmpSpherion);
					}
				}
			}
			spherionsToLoad.remove(0);
			tmpInt++;
		}
		// This block runs once the last batch is done. Tutorial, Training and Normal first copy
		// the slot's spherions as reset backups, then neighbours and blocks decide each spherion's
		// extensions.
		if (spherionsToLoad.isEmpty()) {
			
			if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
				if (activeStage == 1) {
					for (Spherion spherion : loadedSpherionsBeta) {
						loadedSpherionsBackupBeta.add(new Spherion(spherion));
					}
				} else {
					for (Spherion spherion : loadedSpherionsAlpha) {
						loadedSpherionsBackupAlpha.add(new Spherion(spherion));
					}
				}
			}
			calculateExtensions();
		}
	}

	/**
	 * Computes extensions for each spherion of the slot being filled that has none yet. It then
	 * clears firstTimeLoadingExtensions, so later runs check the blocks of the slot actually being
	 * filled.
	 */
	private void calculateExtensions() {
		ArrayList<Spherion> tmpArray;
		if (activeStage == 1) {
			tmpArray = loadedSpherionsBeta;
		} else {
			tmpArray = loadedSpherionsAlpha;
		}
		for (Spherion spherion : tmpArray) {
			if (!spherion.isExtensionsLoaded()) {
				calculateSingleExtension(spherion, false, false);
			}
		}
		firstTimeLoadingExtensions = false;
	}
	
	/**
	 * Like calculateExtensions, but for the active slot after a reset, checking that slot's map
	 * blocks.
	 */
	private void calculateExtensionsForReset() {
		ArrayList<Spherion> tmpArray;
		if (activeStage == 1) {
			tmpArray = loadedSpherionsAlpha;
		} else {
			tmpArray = loadedSpherionsBeta;
		}
		for (Spherion spherion : tmpArray) {
			if (!spherion.isExtensionsLoaded()) {
				calculateSingleExtension(spherion, false, true);
			}
		}
	}
	
	/**
	 * With isSecondExtension false, gives the spherion the directions among left, right, up and
	 * down where neither another spherion nor a block tile sits next to it. With isSecondExtension
	 * true, it instead tells each adjacent spherion in both slots the direction that points back
	 * to this one. The block layer and offsets chosen below match the slot whose spherions are
	 * being processed.
	 */
	public void calculateSingleExtension(Spherion spherion, boolean isSecondExtension, boolean isReset) {
		tmpRectangle = spherion.getHitbox();
		// The first run checks the prologue in stageAlpha with only the Y offset set. The X offset
		// stays as the loader just stored it, which for the prologue equals Alpha's.
		if (firstTimeLoadingExtensions) {
			layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
			tmpCurrentYOffset = currentYOffsetAlpha;
		} else {
			// With activeStage 1, normal loading fills Beta and a reset rebuilds Alpha;
			// activeStage 2 is the mirror case. While stageBeta is still null, the layer and
			// offsets keep their previous values.
			if (activeStage == 1) {
				if (isReset) {
					layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
					tmpCurrentYOffset = currentYOffsetAlpha;
					tmpCurrentXOffset = currentXOffsetAlpha;
				} else {
					try {
						if (stageBeta != null) {
							layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
							tmpCurrentYOffset = currentYOffsetBeta;
							tmpCurrentXOffset = currentXOffsetBeta;
						}
					} catch (Exception e) {
						layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
						tmpCurrentYOffset = currentYOffsetAlpha;
						tmpCurrentXOffset = currentXOffsetAlpha;
					}
				}
			} else {
				if (isReset) {
					try {
						if (stageBeta != null) {
							layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
							tmpCurrentYOffset = currentYOffsetBeta;
							tmpCurrentXOffset = currentXOffsetBeta;
						}
					} catch (Exception e) {
						layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
						tmpCurrentYOffset = currentYOffsetAlpha;
						tmpCurrentXOffset = currentXOffsetAlpha;
					}
				} else {
					layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
					tmpCurrentYOffset = currentYOffsetAlpha;
					tmpCurrentXOffset = currentXOffsetAlpha;
				}
			}
		}
		// A spherion one tile to the right (x + 1) gets LEFT, one to the left gets RIGHT, one
		// above gets DOWN and one below gets UP.
		if (isSecondExtension) {
			for (Spherion maybeTriggeredSpherion : loadedSpherionsAlpha) {
				maybeHitbox = maybeTriggeredSpherion.getHitbox();
				if (maybeHitbox.x == tmpRectangle.x + 1 && maybeHitbox.y == tmpRectangle.y) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.LEFT);
				} else if (maybeHitbox.x == tmpRectangle.x - 1 && maybeHitbox.y == tmpRectangle.y) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.RIGHT);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y + 1) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.DOWN);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y - 1) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.UP);
				}
			}
			for (Spherion maybeTriggeredSpherion : loadedSpherionsBeta) {
				maybeHitbox = maybeTriggeredSpherion.getHitbox();
				if (maybeHitbox.x == tmpRectangle.x + 1 && maybeHitbox.y == tmpRectangle.y) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.LEFT);
				} else if (maybeHitbox.x == tmpRectangle.x - 1 && maybeHitbox.y == tmpRectangle.y) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.RIGHT);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y + 1) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.DOWN);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y - 1) {
					maybeTriggeredSpherion.getSecondExtensions().add(Extension.UP);
				}
			}
		} else {
			// Starts from all four directions and removes each side that is taken.
			tmpPossibleExtensions.clear();
			tmpPossibleExtensions.add(Extension.LEFT);
			tmpPossibleExtensions.add(Extension.RIGHT);
			tmpPossibleExtensions.add(Extension.UP);
			tmpPossibleExtensions.add(Extension.DOWN);
			// A neighbour at x + 1 removes RIGHT, at x - 1 LEFT, at y + 1 UP and at y - 1 DOWN;
			// both slots' lists are scanned.
			for (Spherion maybeTriggeredSpherion : loadedSpherionsAlpha) {
				maybeHitbox = maybeTriggeredSpherion.getHitbox();
				if (maybeHitbox.x == tmpRectangle.x + 1 && maybeHitbox.y == tmpRectangle.y) {
					tmpPossibleExtensions.remove(Extension.RIGHT);
				} else if (maybeHitbox.x == tmpRectangle.x - 1 && maybeHitbox.y == tmpRectangle.y) {
					tmpPossibleExtensions.remove(Extension.LEFT);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y + 1) {
					tmpPossibleExtensions.remove(Extension.UP);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y - 1) {
					tmpPossibleExtensions.remove(Extension.DOWN);
				}
			}
			for (Spherion maybeTriggeredSpherion : loadedSpherionsBeta) {
				maybeHitbox = maybeTriggeredSpherion.getHitbox();
				if (maybeHitbox.x == tmpRectangle.x + 1 && maybeHitbox.y == tmpRectangle.y) {
					tmpPossibleExtensions.remove(Extension.RIGHT);
				} else if (maybeHitbox.x == tmpRectangle.x - 1 && maybeHitbox.y == tmpRectangle.y) {
					tmpPossibleExtensions.remove(Extension.LEFT);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y + 1) {
					tmpPossibleExtensions.remove(Extension.UP);
				} else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == tmpRectangle.y - 1) {
					tmpPossibleExtensions.remove(Extension.DOWN);
				}
			}
			// World tiles are turned back into layer cells by subtracting the slot offsets, so a
			// spherion at (105, 50010) with offsets (100, 50000) checks cell (6, 10) for RIGHT.
			// Cells outside the layer come back null, so a map edge counts as open.
			if (layer.getCell((int) (tmpRectangle.x) + 1 - tmpCurrentXOffset, (int) tmpRectangle.y - tmpCurrentYOffset) != null) {
				tmpPossibleExtensions.remove(Extension.RIGHT);
			}
			if (layer.getCell((int) (tmpRectangle.x) - 1 - tmpCurrentXOffset, (int) tmpRectangle.y - tmpCurrentYOffset) != null) {
				tmpPossibleExtensions.remove(Extension.LEFT);
			}
			if (layer.getCell((int) (tmpRectangle.x) - tmpCurrentXOffset, (int) tmpRectangle.y + 1 - tmpCurrentYOffset) != null) {
				tmpPossibleExtensions.remove(Extension.UP);
			}
			if (layer.getCell((int) (tmpRectangle.x) - tmpCurrentXOffset, (int) tmpRectangle.y - 1 - tmpCurrentYOffset) != null) {
				tmpPossibleExtensions.remove(Extension.DOWN);
			}
			spherion.extensions.addAll(tmpPossibleExtensions);
			spherion.setExtensionsLoaded(true);
		}
		
	}
	
	/**
	 * Adds each rectangle object on layer 9 as an intel rectangle in world tiles and counts it in
	 * totalIntel.
	 */
	public void readIntel(TiledMap stage, int currentXOffset, int currentYOffset) {
		tmpInt = 0;
		if (activeStage == 1) {
			tmpCurrentXOffset = currentXOffsetBeta;
			tmpCurrentYOffset = currentYOffsetBeta;
		} else {
			tmpCurrentXOffset = currentXOffsetAlpha;
			tmpCurrentYOffset = currentYOffsetAlpha;
		}
        for (MapObject mo : stage.getLayers().get(LAYER_CHECKPOINTS_INTEL).getObjects()) {
        	if (mo.getClass().equals(RectangleMapObject.class)) {
	        	tmpRectangle = new Rectangle(((RectangleMapObject) mo).getRectangle());
				tmpRectangle.set(tmpRectangle.getX()/TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY()/TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth()/TILE_SIZE, tmpRectangle.getHeight()/TILE_SIZE);
            	loadedIntel.add(new Rectangle(tmpRectangle));
            	totalIntel++;
	        }
        }
	}

	
	public ArrayList<Spherion> getLoadedSpherions() {
		return loadedSpherions;
	}

	public void setLoadedSpherions(ArrayList<Spherion> loadedSpherions) {
		this.loadedSpherions = loadedSpherions;
	}

	public ArrayList<RectangleMapObject> getSpherionsToLoad() {
		return spherionsToLoad;
	}

	public void setSpherionsToLoad(ArrayList<RectangleMapObject> spherionsToLoad) {
		this.spherionsToLoad = spherionsToLoad;
	}

	public ArrayList<Spherion> getSpherionsToRemove() {
		return spherionsToRemove;
	}

	public void setSpherionsToRemove(ArrayList<Spherion> spherionsToRemove) {
		this.spherionsToRemove = spherionsToRemove;
	}


	/**
	 * Turns up to 50 queued collision-layer objects per call into live objects of the slot being
	 * filled. For each one it decides whether it spawns, when its movement starts, whether it
	 * waits for a trigger, which list it joins and whether a reset backup is kept. Spawned objects
	 * are clones in world tiles.
	 */
	public void loadMapObjectsInParts() {
		tmpInt = 0;
		maxObjects = 50;
		if (activeStage == 1) {
			tmpCurrentXOffset = currentXOffsetBeta;
			tmpCurrentYOffset = currentYOffsetBeta;
		} else {
			tmpCurrentXOffset = currentXOffsetAlpha;
			tmpCurrentYOffset = currentYOffsetAlpha;
		}
		// The batch is the smaller of 50 and the queue size.
		if (objectsToLoad.size() > 50) {
			maxObjects = 50;
		} else {
			maxObjects = objectsToLoad.size();
		}
		while (tmpInt < maxObjects) {
        	objectRecMapObject = cloneRectangleMapObject(objectsToLoad.get(0));
			tmpRectangle = objectRecMapObject.getRectangle();
			float timerOffset = 0;
			tmpRectangle.set(tmpRectangle.getX()/TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY()/TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth()/TILE_SIZE, tmpRectangle.getHeight()/TILE_SIZE);
			// Uses the same chance rule as the random objects: an empty chance always spawns,
			// otherwise the object spawns on a draw at most the chance value. Empty pauses default
			// to 0 and an empty duration to 2.
			if (objectRecMapObject.getProperties().get(PROPERTY_CHANCE).toString().isEmpty() ||
					rndGen.nextFloat() <= Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_CHANCE))) {
				float pauseOne;
				if (!objectRecMapObject.getProperties().get(PROPERTY_PAUSEONEDURATION).toString().isEmpty()) {
					pauseOne = Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_PAUSEONEDURATION));
				} else {
					pauseOne = 0;
				}
				float pauseTwo;
				if (!objectRecMapObject.getProperties().get(PROPERTY_PAUSETWODURATION).toString().isEmpty()) {
					pauseTwo = Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_PAUSETWODURATION));
				} else {
					pauseTwo = 0;
				}
				float duration;
				if (!objectRecMapObject.getProperties().get(PROPERTY_MOVEDURATION).toString().isEmpty()) {
					duration = Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_MOVEDURATION));
				} else {
					duration = 2;
				}
				// Grouped objects share their group's delay, so they start together. Others draw a
				// truncated integer below pauseOne + pauseTwo + 2 * duration, plus a fraction;
				// pauses 1 and 1 with duration 2 give 0 to under 6. That truncated bound must be
				// at least 1, because Random.nextInt needs a positive bound.
				if (objectRecMapObject.getProperties().containsKey(PROPERTY_GROUP)
						&& !objectRecMapObject.getProperties().get(PROPERTY_GROUP).toString().isEmpty()) {
					timerOffset = rndGroupTimeOffsets.get(Integer.parseInt(objectRecMapObject.getProperties().get(PROPERTY_GROUP).toString())).floatValue();
				} else {
					timerOffset = rndGen.nextInt((int) (pauseOne + pauseTwo + duration * 2)) + rndGen.nextFloat();
				}
				// A timing value adds a fixed shift on top, so timing 0.5 turns a delay of 2.3
				// into 2.8.
				if (!objectRecMapObject.getProperties().get(PROPERTY_TIMINGOFFSET).toString().isEmpty()) {
					timerOffset += Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_TIMINGOFFSET));
				}
		        // Moving objects without a trigger start their tween now. Triggered ones parse
		        // their trigger strings and wait in the triggered list with a trigger timer of 0;
		        // trigger 40,55 gives from 40 and to 55, while trigger 40 alone gives only from
		        // 40.
		        if(Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_MOVING).toString())) {
		        	if(objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
			        	triggerObject(objectRecMapObject, timerOffset);
		        	} else {
			        	tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().split(",");
			        	objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXFROM, Float.parseFloat(tmpStringArray[0]));
			        	if (tmpStringArray.length > 1) {
			        		objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXTO, Float.parseFloat(tmpStringArray[1]));
			        	}
			        	if (objectRecMapObject.getProperties().containsKey(PROPERTY_TRIGGEREDY)
			        			&& !objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().isEmpty()) {
				        	tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().split(",");
				        	objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYFROM, Float.parseFloat(tmpStringArray[0]));
				        	if (tmpStringArray.length > 1) {
				        		objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYTO, Float.parseFloat(tmpStringArray[1]));
				        	}
			        	}
			        	objectRecMapObject.getProperties().put(PROPERTY_TIMER, timerOffset);
			        	objectRecMapObject.getProperties().put(PROPERTY_TRIGGERTIMER, 0.0f);
			        	if (activeStage == 1) {
			        		activeTriggeredObjectsBeta.add(objectRecMapObject);
			        	} else {
			        		activeTriggeredObjectsAlpha.add(objectRecMapObject);
			        	}
		        	}
		        	// Every moving object stores its start delay, whether it is triggered or not.
		        	objectRecMapObject.getProperties().put(PROPERTY_TIMER, timerOffset);
		        	// A missing collision key counts as colliding; false sends the object to the
		        	// decoration list with no backup. Backups are cloned after all properties are
		        	// written, so a reset sees the parsed trigger values and the timer.
		        	if (objectRecMapObject.getProperties().containsKey(PROPERTY_COLLIDING)) {
		        		if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_COLLIDING).toString())) {
				        	if (activeStage == 1) {
				        		rndCollisionObjectsBeta.add(objectRecMapObject);			        		
				        	} else {
				        		rndCollisionObjectsAlpha.add(objectRecMapObject);
				        	}
				        	// Reset backups are kept only for colliding objects and only in
				        	// these modes. They are cloned after the timer is stored.
				        	if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
				        		// Triggered moving objects are backed up into the untriggered
				        		// list, so a reset puts them back to waiting. The others go into
				        		// objectsToReLoad, so a reset restarts their tween.
				        		if (!objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
						        	if (activeStage == 1) {
						        		untriggeredObjectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
						        	} else {
						        		untriggeredObjectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
						        	}		        			
				        		} else {
						        	if (activeStage == 1) {
						        		objectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
						        	} else {
						        		objectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
						        	}
				        		}
				        	}
			        	} else {
			        		if (activeStage == 1) {
				        		rndObjectsBeta.add(objectRecMapObject);			        		
				        	} else {
				        		rndObjectsAlpha.add(objectRecMapObject);
				        	}
			        	}
		        	} else {
			        	if (activeStage == 1) {
			        		rndCollisionObjectsBeta.add(objectRecMapObject);			        		
			        	} else {
			        		rndCollisionObjectsAlpha.add(objectRecMapObject);
			        	}
			        	if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
			        		if (!objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
					        	if (activeStage == 1) {
					        		untriggeredObjectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
					        	} else {
					        		untriggeredObjectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
					        	}		        			
			        		} else {
					        	if (activeStage == 1) {
					        		objectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
					        	} else {
					        		objectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
					        	}
			        		}
			        	}
		        	}
		        } else {
		        	// Objects that do not move but have triggerAni true are handled like triggered
		        	// ones, without a stored timer, and their backups always go to the untriggered
		        	// list. They need a non-empty trigger value, since its first entry is parsed
		        	// as a float.
		        	if (objectRecMapObject.getProperties().containsKey(PROPERTY_ISANITRIGGERED)
		        			&& Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_ISANITRIGGERED).toString())) {
			        	tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().split(",");
			        	objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXFROM, Float.parseFloat(tmpStringArray[0]));
			        	if (tmpStringArray.length > 1) {
			        		objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXTO, Float.parseFloat(tmpStringArray[1]));
			        	}
			    		if (objectRecMapObject.getProperties().containsKey(PROPERTY_TRIGGEREDY)
			        			&& !objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().isEmpty()) {
				        	tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().split(",");
				        	objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYFROM, Float.parseFloat(tmpStringArray[0]));
				        	if (tmpStringArray.length > 1) {
				        		objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYTO, Float.parseFloat(tmpStringArray[1]));
				        	}
			    		}
			        	objectRecMapObject.getProperties().put(PROPERTY_TRIGGERTIMER, 0.0f);
			        	if (activeStage == 1) {
			        		activeTriggeredObjectsBeta.add(objectRecMapObject);
			        	} else {
			        		activeTriggeredObjectsAlpha.add(objectRecMapObject);
			        	}
			        	if (objectRecMapObject.getProperties().containsKey(PROPERTY_COLLIDING)) {
			        		if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_COLLIDING).toString())) {
					        	if (activeStage == 1) {
					        		rndCollisionObjectsBeta.add(objectRecMapObject);			        		
					        	} else {
					        		rndCollisionObjectsAlpha.add(objectRecMapObject);
					        	}
					        	if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
					        		if (activeStage == 1) {
					        			untriggeredObjectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
					        		} else {
					        			untriggeredObjectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
					        		}
					        	}
				        	} else {
				        		if (activeStage == 1) {
					        		rndObjectsBeta.add(objectRecMapObject);			        		
					        	} else {
					        		rndObjectsAlpha.add(objectRecMapObject);
					        	}
				        	}
			        	} else {
			        		if (activeStage == 1) {
				        		rndCollisionObjectsBeta.add(objectRecMapObject);
				        	} else {
				        		rndCollisionObjectsAlpha.add(objectRecMapObject);
				        	}
				        	if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
				        		if (activeStage == 1) {
				        			untriggeredObjectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
				        		} else {
				        			untriggeredObjectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
				        		}
				        	}
			        	}
		        		
		        	} else {
		        		// Static objects keep their delay and, when colliding, are backed up into
		        		// objectsToReLoad.
		        		objectRecMapObject.getProperties().put(PROPERTY_TIMER, timerOffset);
		        		if (objectRecMapObject.getProperties().containsKey(PROPERTY_COLLIDING)) {
		        			if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_COLLIDING).toString())) {
					        	if (activeStage == 1) {
					        		rndCollisionObjectsBeta.add(objectRecMapObject);			        		
					        	} else {
					        		rndCollisionObjectsAlpha.add(objectRecMapObject);
					        	}
					        	if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
					        		if (activeStage == 1) {
					        			objectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
					        		} else {
					        			objectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
					        		}
					        	}
				        	} else {
				        		if (activeStage == 1) {
					        		rndObjectsBeta.add(objectRecMapObject);			        		
					        	} else {
					        		rndObjectsAlpha.add(objectRecMapObject);
					        	}
				        	}
			        	} else {
			        		if (activeStage == 1) {
				        		rndCollisionObjectsBeta.add(objectRecMapObject);
				        	} else {
				        		rndCollisionObjectsAlpha.add(objectRecMapObject);
				        	}
				        	if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training) || gameType.equals(GameType.Normal)) {
				        		if (activeStage == 1) {
				        			objectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
				        		} else {
				        			objectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
				        		}
				        	}
			        	}
		        	}
		        }
			}
			// The head of the queue is removed whether or not the object spawned.
			objectsToLoad.remove(0);
			tmpInt++;
		}
	}
	
	public ArrayList<RectangleMapObject> getUntriggeredObjectsToReLoadAlpha() {
		return untriggeredObjectsToReLoadAlpha;
	}

	public void setUntriggeredObjectsToReLoadAlpha(
			ArrayList<RectangleMapObject> untriggeredObjectsToReLoadAlpha) {
		this.untriggeredObjectsToReLoadAlpha = untriggeredObjectsToReLoadAlpha;
	}

	public ArrayList<RectangleMapObject> getUntriggeredObjectsToReLoadBeta() {
		return untriggeredObjectsToReLoadBeta;
	}

	public void setUntriggeredObjectsToReLoadBeta(
			ArrayList<RectangleMapObject> untriggeredObjectsToReLoadBeta) {
		this.untriggeredObjectsToReLoadBeta = untriggeredObjectsToReLoadBeta;
	}

	/**
	 * Starts the back-and-forth movement of a moving object and, if triggerAni is true, registers
	 * it for animation. The timeline runs an x sequence and a y sequence in parallel. Each moves
	 * the object by xMov or yMov over duration, holds for pauseOne, returns to the start over
	 * duration, and is set to repeat with pauseTwo between rounds. For example, x 40 with xMov 5,
	 * duration 2 and pauseOne 1 reaches 45 after 2, waits 1, and is back at 40 after 2 more. The
	 * start point is the object's rectangle at call time, and xMov and yMov must hold numbers.
	 */
	public void triggerObject (RectangleMapObject object, float timerOffset) {
		tmpRectangle = object.getRectangle();
        if (Boolean.parseBoolean(object.getProperties().get(PROPERTY_MOVING).toString())) {
        	float pauseOne;
			if (!object.getProperties().get(PROPERTY_PAUSEONEDURATION).toString().isEmpty()) {
				pauseOne = Float.parseFloat((String) object.getProperties().get(PROPERTY_PAUSEONEDURATION));
			} else {
				pauseOne = 0;
			}
			float pauseTwo;
			if (!object.getProperties().get(PROPERTY_PAUSETWODURATION).toString().isEmpty()) {
				pauseTwo = Float.parseFloat((String) object.getProperties().get(PROPERTY_PAUSETWODURATION));
			} else {
				pauseTwo = 0;
			}
			float duration;
			if (!object.getProperties().get(PROPERTY_MOVEDURATION).toString().isEmpty()) {
				duration = Float.parseFloat((String) object.getProperties().get(PROPERTY_MOVEDURATION));
			} else {
				duration = 2;
			}
			TweenEquation easeFunction;
			if (!object.getProperties().get(PROPERTY_EASEFUNCTION).toString().isEmpty()) {		// Any ease value switches to sine easing
				easeFunction = TweenEquations.easeInOutSine;
			} else {
				easeFunction = TweenEquations.easeNone;
			}
			// Tween type 1 moves the object along x, type 0 along y
			Timeline.createSequence().beginParallel()
				.beginSequence()
				.push(Tween.to(object, 1, duration).target(tmpRectangle.x + Float.parseFloat((String) object.getProperties().get(PROPERTY_MOVETOX))).ease(easeFunction))
				.pushPause(pauseOne)
	            .push(Tween.to(object, 1, duration).target(tmpRectangle.x).ease(easeFunction))
	            .repeat(Tween.INFINITY, pauseTwo)
	            .end()
	            .beginSequence()
	            .push(Tween.to(object, 0, duration).target(tmpRectangle.y + Float.parseFloat((String) object.getProperties().get(PROPERTY_MOVETOY))).ease(easeFunction))
				.pushPause(pauseOne)
	            .push(Tween.to(object, 0, duration).target(tmpRectangle.y).ease(easeFunction))
	            .end()
	            .repeat(Tween.INFINITY, pauseTwo)
	            .end()
	            .delay(timerOffset)
	            .start(game.getTweenManager());
        }
        // Registration happens for moving and still objects alike and goes into the list of the
        // slot being filled, which is Beta while activeStage is 1.
        if (object.getProperties().containsKey(PROPERTY_ISANITRIGGERED)
        		&& Boolean.parseBoolean(object.getProperties().get(PROPERTY_ISANITRIGGERED).toString())) {
        	if (activeStage == 1) {
        		activeAnimationObjectsBeta.add(object);
        	} else {
        		activeAnimationObjectsAlpha.add(object);
        	}
        }
	}
	
	/**
	 * Maps a removed tile's Behaviour text to an effect entry at its world position. The first
	 * matching substring wins: Box1s and Wall1 go to the general stack, Glass1, Box1p and Floor1
	 * to the particle stack. A tile with no Behaviour or no matching text queues nothing.
	 */
	private void setTileEffect(TiledMapTileLayer layer, TiledMapTileLayer.Cell tmpCell, Vector2 absolutePosition) {
		if (tmpCell.getTile().getProperties().containsKey(PROPERTY_BEHAVIOUR)) {
			tmpBehaviour = tmpCell.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString();
			if (tmpBehaviour.contains("Box1s")) {
				generalEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYBOX1));
				generalEffectsOccuring = true;
			} else if (tmpBehaviour.contains("Wall1")) {
				generalEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYWALL1));
				generalEffectsOccuring = true;
			} else if (tmpBehaviour.contains("Glass1")) {
				particleEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYGLASS1));
				particleEffectsOccuring = true;
			} else if (tmpBehaviour.contains("Box1p")) {
				particleEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYBOX1P));
				particleEffectsOccuring = true;
			} else if (tmpBehaviour.contains("Floor1")) {
				particleEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYFLOOR1));
				particleEffectsOccuring = true;
			}
		}
	}
	
	/**
	 * Removes the block tile at layer cell (x, y) and queues its effect at (x + activeOffsetX, y +
	 * activeOffsetY). currentStage true means the map the player is on (stageAlpha while
	 * activeStage is 1), and false means the other one. The cell is fetched before it is cleared,
	 * so its tile can still be inspected, and an already empty cell queues nothing.
	 */
	public void destroyTileAt(int x, int y, int activeOffsetX, int activeOffsetY, boolean currentStage) {
		new Vector2(x, y);
		Vector2 tmpEx = new Vector2(x + activeOffsetX, y + activeOffsetY);
		if (activeStage == 1) {
			if (currentStage) {
				layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
				tmpCell = layer.getCell(x, y);
				layer.setCell(x, y, null);
			} else {
				layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
				tmpCell = layer.getCell(x, y);
				layer.setCell(x, y, null);
			}
		} else {
			if (!currentStage) {
				layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
				tmpCell = layer.getCell(x, y);
				layer.setCell(x, y, null);
			} else {
				layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
				tmpCell = layer.getCell(x, y);
				layer.setCell(x, y, null);
			}
		}
		if (layer != null && tmpCell != null) {
			setTileEffect(layer, tmpCell, tmpEx);
		}
	}

	/**
	 * Called as the player crosses into the next slot: it records the respawn point at the entry,
	 * handles the ending and flips activeStage. The new boundary is the old one plus the newly
	 * active map's width, so boundary 100 with a Beta map 80 wide becomes 180.
	 */
	public void setNextStageActive() {
		stagesAfterLastChange++;
		firstStage = false;
		// Respawn x is the player's hitbox x at this moment. Respawn y is the next map's vertical
		// offset plus its entry height plus 1.
		lastPassedCheckpoint.setX(flow.getPositionHitBox().x);
		lastPassedCheckpoint.setY(nextActiveStagePositionY + nextYStartHeight + 1);
		setDebugStageName(loader.nextStageName + "E_OLD" + this.stageMaxVelSuffix);
		// enFin was set at an earlier crossing, so this crossing reaches the ending. Its x is
		// recorded, and the game's completion flags and achievement are stored once.
		if (enFin) {
			enFinX = nextActiveStagePositionX;
			enFinReached  = true;
			if (!game.isFinishedEndless()) {
				game.setFinishedEndless(true);
				game.prefs.putBoolean("HFE", true);
				game.setTrueEndless(true);
				game.prefs.putBoolean("TE", true);
			}
			if (!game.isIwngtf() && game.isUseSteam()) {
				game.setNotShowProgressAgain(true);
				if (!game.getSteamUserStats().isAchieved("REACH_THE_LAB", false)) {
					game.getSteamUserStats().setAchievement("REACH_THE_LAB");
					game.getSteamUserStats().storeStats();
				}
			}
		}
		// finalStage arms enFin for the next crossing; because enFin is checked first, the ending
		// does not fire on this crossing.
		if (finalStage) {
			enFin = true;
		}
		if (activeStage == 1) {
			activeStage = 2;
			nextActiveStagePositionX += Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
		} else if (activeStage == 2) {
			activeStage = 1;
			nextActiveStagePositionX += Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
		}
	}
	

	public boolean isSwapIncoming() {
		return swapIncoming;
	}

	public void setSwapIncoming(boolean environmentSwapIncoming) {
		this.swapIncoming = environmentSwapIncoming;
	}
	

	/**
	 * Sets stagesToRender back to the active slot alone, replacing the 3 that loadNextStage sets.
	 */
	public void clearVisibleStages() {
		if (activeStage == 1) {
			stagesToRender = 1;
		} else {
			stagesToRender = 2;
		}
	}


	/**
	 * Picks the next map name and queues it for loading, after unloading the map the player left.
	 * The choice goes in priority order. First comes the ending map after enFin in Normal. Next is
	 * the last map once the checkpoint count equals enFinNumberOfCheckpoints. Then a checkpoint
	 * map once the player passes nextCheckpointStageIn or a tutorial window. Otherwise
	 * decideNextStage chooses.
	 */
	public void preloadNextStage() {
		// One-time step up once the player is past x 300: the pool is rebuilt, and later map names
		// use the S suffix.
		if (!didUpTheDifficulty && flow.getBoundsHitBox().x > 300) {
			updateCurrentStagePool();
	    	stageMaxVelSuffix = "S";
	    	didUpTheDifficulty = true;
		}
		if (!firstStage) {
			// The previous name carries no speed suffix, so the H, M, S and E variants are tried
			// in turn. AssetManager.unload throws for a name that is not loaded, and each failure
			// moves on to the next variant.
			if (loader.lastStageName.contains(loader.prologueTutorialStageName)) {
				game.manager.unload("tmx/" + loader.prologueTutorialStageName + ".tmx");					
			} else if (loader.lastStageName.contains(loader.prologueStageName)) {
				game.manager.unload("tmx/" + loader.prologueStageName + ".tmx");
			} else {
				try {
					game.manager.unload("tmx/" + loader.lastStageName + this.stageEnvironmentSuffix + "H" + ".tmx");
				} catch (Exception e) {
					try {
						game.manager.unload("tmx/" + loader.lastStageName + this.stageEnvironmentSuffix + "M" + ".tmx");
					} catch (Exception ex) {
						try {
							game.manager.unload("tmx/" + loader.lastStageName + this.stageEnvironmentSuffix + "S" + ".tmx");
						} catch (Exception exc) {
							try {
								game.manager.unload("tmx/" + loader.lastStageName + this.stageEnvironmentSuffix + "E" + ".tmx");
							} catch (Exception excep) {
								
							}
						}
					}
				}
			}
		}
		// Tutorial checkpoints follow position windows: before x 100, and between x 2170 and 2500.
		if (gameType.equals(GameType.Tutorial)) {
			if (flow.getBoundsHitBox().x < 100) {
				nextTutCheckpointComing = true;
			}
			if (flow.getBoundsHitBox().x > 2170 && flow.getBoundsHitBox().x < 2500) {
				nextTutCheckpointComing = true;
			}
		}
		if (gameType.equals(GameType.Normal) && this.enFin) {
			this.loader.lastStageName  = this.loader.nextStageName;
			this.loader.nextStageName  = this.loader.enFinStageName;
		} else {
			// In Normal, reaching the set number of checkpoints without the true-endless flag
			// makes the next map the last one and sets finalStage.
			if (gameType.equals(GameType.Normal) && totalNumberOfCheckpoints == this.enFinNumberOfCheckpoints && !game.isTrueEndless()) {
				this.loader.lastStageName  = this.loader.nextStageName;
				this.loader.nextStageName  = this.loader.enLastStageName;
				setFinalStage(true);
			} else if (!gameType.equals(GameType.Training) && !gameType.equals(GameType.Challenge)
					&& (flow.getBoundsHitBox().x > nextCheckpointStageIn || 
					(gameType.equals(GameType.Tutorial) && nextTutCheckpointComing))) {
				// Each checkpoint pushes the next threshold 625 tiles further, so 450 becomes 1075
				// and then 1700, less one for each regular stage in between.
				checkpointStageAfter = 450;
				nextTutCheckpointComing = false;
				nextCheckpointStageIn = nextCheckpointStageIn + checkpointStageAfter + 175;
				this.numberOfCheckpoints++;
				this.totalNumberOfCheckpoints++;
				nextCheckpointStageMultiplier += 0.5f;
				this.loader.lastStageName  = this.loader.nextStageName;
				this.loader.nextStageName  = this.loader.checkpointStageName;
				this.checkpointIncoming = true;
			} else {
				// Each regular stage lowers the threshold by one tile.
				nextCheckpointStageIn--;
				decideNextStage();
				this.checkpointIncoming = false;
			}
		}

		// This runs on every path, so a map name is always queued after this call.
		loadNextStageIntoMemory();
	}
	
	/**
	 * Drops objects the player has left more than 15 tiles behind and kills their tweens. Lasers
	 * and map objects are pruned only outside Tutorial, Training and Normal, while spherions are
	 * pruned in every mode.
	 */
	public void removePassedObjectsAndSpherions() {
		if (!loadedLasersAlpha.isEmpty() && !gameType.equals(GameType.Tutorial) && !gameType.equals(GameType.Training) && !gameType.equals(GameType.Normal)) {
			for (Laser object : loadedLasersAlpha) {
				// A laser is removed once the player is past its end block's x plus 15.
				if (flow.getBoundsHitBox().x > object.getLaserEndBlock().x + 15) {
					lasersToRemove.add(object);
				}
			}
			loadedLasersAlpha.removeAll(lasersToRemove);
			lasersToRemove.clear();
		}
		if (!loadedLasersBeta.isEmpty() && !gameType.equals(GameType.Tutorial) && !gameType.equals(GameType.Training) && !gameType.equals(GameType.Normal)) {
			for (Laser object : loadedLasersBeta) {
				if (flow.getBoundsHitBox().x > object.getLaserEndBlock().x + 15) {
					lasersToRemove.add(object);
				}
			}
			loadedLasersBeta.removeAll(lasersToRemove);
			lasersToRemove.clear();
		}
		if (!gameType.equals(GameType.Tutorial) && !gameType.equals(GameType.Training) && !gameType.equals(GameType.Normal)) {
			if (!rndObjectsAlpha.isEmpty()) {
				for (RectangleMapObject object : rndObjectsAlpha) {
					// Decoration objects use their left edge plus 15, and collision objects below
					// use their right edge plus 15; x 40 with width 4 goes once the player passes
					// 59.
					if (flow.getBoundsHitBox().x > object.getRectangle().x + 15) {
						objectsToRemove.add(object);
						game.getTweenManager().killTarget(object);
						if (activeAnimationObjectsAlpha.contains(object)) {
							activeAnimationObjectsAlpha.remove(object);
						}
					}
				}
				rndObjectsAlpha.removeAll(objectsToRemove);
				objectsToRemove.clear();
			}
			if (!rndObjectsBeta.isEmpty()) {
				for (RectangleMapObject object : rndObjectsBeta) {
					if (flow.getBoundsHitBox().x > object.getRectangle().x + 15) {
						objectsToRemove.add(object);
						game.getTweenManager().killTarget(object);
						if (activeAnimationObjectsBeta.contains(object)) {
							activeAnimationObjectsBeta.remove(object);
						}
					}
				}
				rndObjectsBeta.removeAll(objectsToRemove);
				objectsToRemove.clear();
			}
			if (!rndCollisionObjectsAlpha.isEmpty()) {
				for (RectangleMapObject object : rndCollisionObjectsAlpha) {
					if (flow.getBoundsHitBox().x > object.getRectangle().x + object.getRectangle().width + 15) {
						collisionObjectsToRemove.add(object);
						game.getTweenManager().killTarget(object);
						if (activeAnimationObjectsAlpha.contains(object)) {
							activeAnimationObjectsAlpha.remove(object);
						}
					}
				}
				rndCollisionObjectsAlpha.removeAll(collisionObjectsToRemove);
				collisionObjectsToRemove.clear();
			}
			if (!rndCollisionObjectsBeta.isEmpty()) {
				for (RectangleMapObject object : rndCollisionObjectsBeta) {
					if (flow.getBoundsHitBox().x > object.getRectangle().x + object.getRectangle().width + 15) {
						collisionObjectsToRemove.add(object);
						game.getTweenManager().killTarget(object);
						if (activeAnimationObjectsBeta.contains(object)) {
							activeAnimationObjectsBeta.remove(object);
						}
					}
				}
				rndCollisionObjectsBeta.removeAll(collisionObjectsToRemove);
				collisionObjectsToRemove.clear();
			}
		}
		// Two-pass removal: a spherion seen here for the first time is flagged, and it is removed
		// on the next call, so it stays in the list one call longer.
		if (!destroyedSpherions.isEmpty()) {
			for (Spherion spherion : destroyedSpherions) {
				if (spherion.isDestructionFlag()) {
					spherionsToRemove.add(spherion);
				} else {
					spherion.setDestructionFlag(true);
				}
			}
			destroyedSpherions.removeAll(spherionsToRemove);
			spherionsToRemove.clear();
		}
		if (!loadedSpherionsAlpha.isEmpty()) {
			for (Spherion spherion : loadedSpherionsAlpha) {
				// A spherion is removed once the player is 15 tiles past its right edge.
				if (flow.getBoundsHitBox().x > spherion.getHitbox().x + spherion.getHitbox().width + 15) {
					spherionsToRemove.add(spherion);
					game.getTweenManager().killTarget(spherion);
				}
			}
			loadedSpherionsAlpha.removeAll(spherionsToRemove);
			spherionsToRemove.clear();
		}
		if (!loadedSpherionsBeta.isEmpty()) {
			for (Spherion spherion : loadedSpherionsBeta) {
				if (flow.getBoundsHitBox().x > spherion.getHitbox().x + spherion.getHitbox().width + 15) {
					spherionsToRemove.add(spherion);
					game.getTweenManager().killTarget(spherion);
				}
			}
			loadedSpherionsBeta.removeAll(spherionsToRemove);
			spherionsToRemove.clear();
		}
	}
	
	
	/**
	 * Queues the chosen map in the asset manager under the path for the current mode and records
	 * the path for dispose. AssetManager.load only queues the map; it becomes available after the
	 * manager updates, which loadNextStage checks.
	 */
	public void loadNextStageIntoMemory() {
		if (urf || gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training)) {
			if (!game.manager.isLoaded("tmx/" + loader.nextStageName + ".tmx")) {
				game.manager.load("tmx/" + loader.nextStageName + ".tmx", TiledMap.class);
				setNextLastLoadedMap("tmx/" + loader.nextStageName + ".tmx");
				game.incrementLastLoadedCounter();
			}
		} else {
			if (gameType.equals(GameType.Challenge)) {
				if (game.isUserChallenge()) {
					if (!game.manager.isLoaded("challenges/" + loader.nextStageName + ".tmx")) {
						game.manager.load("challenges/" + loader.nextStageName + ".tmx", TiledMap.class);
						setNextLastLoadedMap("challenges/" + loader.nextStageName + ".tmx");
						game.incrementLastLoadedCounter();
					}
				} else {
					if (!game.manager.isLoaded("challengeMode/" + loader.nextStageName + ".tmx")) {
						game.manager.load("challengeMode/" + loader.nextStageName + ".tmx", TiledMap.class);
						setNextLastLoadedMap("challengeMode/" + loader.nextStageName + ".tmx");
						game.incrementLastLoadedCounter();
					}
				}
			} else {
				// The ending maps always use the E_OLD environment and the H variant, whatever the
				// current suffixes are.
				if (enFin || finalStage) {
					game.manager.load("tmx/" + loader.nextStageName + "E_OLD" + "H" + ".tmx", TiledMap.class);
					setNextLastLoadedMap("tmx/" + loader.nextStageName + "E_OLD" + "H" + ".tmx");
					game.incrementLastLoadedCounter();
				} else {
					if (!game.manager.isLoaded("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx")) {
						game.manager.load("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx", TiledMap.class);
						setNextLastLoadedMap("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx");
						game.incrementLastLoadedCounter();
					}
				}
			}
		}
		// Clearing didLoadNextMapFromMemory lets loadNextStage assign this map exactly once.
		didLoadNextMapIntoMemory = true;
		didLoadNextMapFromMemory = false;
	}
	
	/**
	 * Records the path so dispose can unload it.
	 */
	private void setNextLastLoadedMap(String mapName) {
		game.getLastLoadedNameList().add(mapName);
	}

	/**
	 * Places the queued map in the free slot once the manager has loaded it. It returns true only
	 * on that call, and false before the map is loaded or after it was taken. The free slot's X
	 * offset becomes the active offset plus the active width, so Alpha at 0 and 120 wide puts Beta
	 * at 120. The active map's exits are read for alignNextMap.
	 */
	public boolean loadNextStage() {
		if (!urf && !gameType.equals(GameType.Tutorial) && !gameType.equals(GameType.Training) && !gameType.equals(GameType.Challenge)) {
			// In Normal, either the suffixed name or the ending variant counts as ready; enFin and
			// finalStage then choose which one is fetched.
			if (game.manager.isLoaded("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx") ||
					game.manager.isLoaded("tmx/" + loader.nextStageName + "E_OLD" + "H" + ".tmx")) {
				if (didLoadNextMapFromMemory) {
					return false;
				}
				didLoadNextMapFromMemory = true;
    			if (activeStage == 1) {
    				currentXOffsetBeta = currentXOffsetAlpha + Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
    				if (enFin || finalStage) {
    					stageBeta = game.manager.get("tmx/" + loader.nextStageName + "E_OLD" + "H" + ".tmx");
    				} else {
    					stageBeta = game.manager.get("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx");
    				}
					loadYEnds(stageAlpha);
					stagesToRender = 3;
    			} else if (activeStage == 2) {
    				currentXOffsetAlpha = currentXOffsetBeta + Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
    				if (enFin || finalStage) {
    					stageAlpha = game.manager.get("tmx/" + loader.nextStageName + "E_OLD" + "H" + ".tmx");
    				} else {
    					stageAlpha = game.manager.get("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx");
    				}
					loadYEnds(stageBeta);
					stagesToRender = 3;
    			}
				return true;
			} else {
				// Not Loaded
				return false;
			}
		} else {
			// Tutorial, Training and Challenge check all three folders under the plain name.
			if (game.manager.isLoaded("tmx/" + loader.nextStageName + ".tmx") ||
					game.manager.isLoaded("challenges/" + loader.nextStageName + ".tmx") || 
					game.manager.isLoaded("challengeMode/" + loader.nextStageName + ".tmx")) {
				if (didLoadNextMapFromMemory) {
					return false;
				}
				didLoadNextMapFromMemory = true;
    			if (activeStage == 1) {
    				currentXOffsetBeta = currentXOffsetAlpha + Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
	    			if (gameType.equals(GameType.Challenge)) {
	    				if (game.isUserChallenge()) {
	    					stageBeta = game.manager.get("challenges/" + loader.nextStageName + ".tmx");		    					
	    				} else {
	    					stageBeta = game.manager.get("challengeMode/" + loader.nextStageName + ".tmx");		    					
	    				}
	    			} else {
	    				stageBeta = game.manager.get("tmx/" + loader.nextStageName + ".tmx");		    				
	    			}
    			    trainingWidthToFinish += Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
					loadYEnds(stageAlpha);
					stagesToRender = 3;
    			} else if (activeStage == 2) {
    				currentXOffsetAlpha = currentXOffsetBeta + Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
	    			if (gameType.equals(GameType.Challenge)) {
	    				if (game.isUserChallenge()) {
	    					stageAlpha = game.manager.get("challenges/" + loader.nextStageName + ".tmx");		    					
	    				} else {
	    					stageAlpha = game.manager.get("challengeMode/" + loader.nextStageName + ".tmx");	    					
	    				}
	    			} else {
	    				stageAlpha = game.manager.get("tmx/" + loader.nextStageName + ".tmx");		    				
	    			}
					loadYEnds(stageBeta);
					stagesToRender = 3;
    			}
				return true;
			} else {
				// Not Loaded
				return false;
			}
		}
	}

	/**
	 * Gives the newly placed map a Y offset that lines up its entry with the exit of the map the
	 * player is on, then reads its properties and objects. It must run after loadNextStage, which
	 * fills possibleYEnds.
	 */
	public void alignNextMap() {
		System.out.println("Aligning Next map!");
		tmpIntAlpha = Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT).toString());
		tmpIntBeta = Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPHEIGHT).toString());
		if (activeStage == 1) {
			// Maps of different heights shift by half the difference, truncated, so heights 40 and
			// 30 give 5.
			if (stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT).equals(stageBeta.getProperties().get(PROPERTY_MAPHEIGHT))) {
				tmpMapHeightOffset = 0;
			} else {
				tmpMapHeightOffset = (tmpIntAlpha - tmpIntBeta)/2;
			}
			if (stageBeta.getProperties().containsKey(PROPERTY_YSTART)
					&& !stageBeta.getProperties().get(PROPERTY_YSTART).toString().isEmpty()) {
				// A random entry of the yStart list sets nextYStartHeight to height minus yStart
				// and the start offset to 1 + yStart - height / 2, which is 28 and -7 for height
				// 40 and yStart 12. Without a yStart, nextYStartHeight is height / 2 + 1 and there
				// is no start offset.
				possibleYStarts = stageBeta.getProperties().get(PROPERTY_YSTART).toString().split(",");
				if (possibleYStarts.length > 0) {
					int tmpRndI = rndGen.nextInt(possibleYStarts.length);
					nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[tmpRndI]),stageBeta);
					tmpStartOffset = - translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[tmpRndI]), stageBeta);
				} else {
					nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[0]),stageBeta);
					tmpStartOffset = - translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[0]), stageBeta);
				}
			} else {
				nextYStartHeight = translateYStartToAbsolute((Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPHEIGHT).toString()) / 2 - 1),stageBeta);
				tmpStartOffset = 0;
			}
			// With several exits, the highest one the player is at or above is picked. The
			// player's relative height is y minus the active Y offset, and each exit yEnd maps to
			// height minus yEnd. For height 40, exits 10 and 25 map to 30 and 15, so a player at
			// 20 gets exit 25. If none qualifies, exit 0 is used.
			if (possibleYEnds.size() != 1) {
				tmpBobHeight = flow.getBoundsHitBox().y - currentYOffsetAlpha;
				tmpHighest = -999;
				tmpTranslatedHeight = 0;
				realHighest = 0;
				for (int possibleHeight : possibleYEnds) {
					tmpTranslatedHeight = tmpIntAlpha - possibleHeight;
					if (tmpBobHeight >= tmpTranslatedHeight && tmpTranslatedHeight > tmpHighest) {
						tmpHighest = tmpTranslatedHeight;
						realHighest = possibleHeight;
					}
				}
				// The new offset adds the height shift, the start offset, the active Y offset and
				// the exit offset: 0 - 7 + 50000 - 6 = 49987 for yStart 12 and exit 25 on 40-high
				// maps.
				nextActiveStagePositionY = currentYOffsetBeta = tmpMapHeightOffset + tmpStartOffset + currentYOffsetAlpha + translateAbsoluteHeightToOffset(realHighest, stageAlpha);
			} else {
				nextActiveStagePositionY = currentYOffsetBeta = tmpMapHeightOffset + tmpStartOffset + currentYOffsetAlpha + translateAbsoluteHeightToOffset(possibleYEnds.get(0), stageAlpha);
			}
			// The ending height uses the first entry of the yStart list parsed last.
			if (enFin) {
				setYForEndFin(Integer.parseInt(possibleYStarts[0]), stageBeta);
			}
			// Reads the Beta map's objects, weather, environment change and XR areas.
			readTmxProperties(1);
		} else {
			// Mirror case for activeStage 2: Alpha is the new map and Beta is the one being left.
			if (stageBeta.getProperties().get(PROPERTY_MAPHEIGHT).equals(stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT))) {
				tmpMapHeightOffset = 0;
			} else {
				tmpMapHeightOffset = (tmpIntBeta - tmpIntAlpha)/2;
			}
			if (stageAlpha.getProperties().containsKey(PROPERTY_YSTART)
					&& !stageAlpha.getProperties().get(PROPERTY_YSTART).toString().isEmpty()) {
				possibleYStarts = stageAlpha.getProperties().get(PROPERTY_YSTART).toString().split(",");

				if (possibleYStarts.length > 0) {
					int tmpRndI = rndGen.nextInt(possibleYStarts.length);
					nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[tmpRndI]),stageAlpha);
					tmpStartOffset = - translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[tmpRndI]), stageAlpha);
				} else {
					nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[0]),stageAlpha);
					tmpStartOffset = - translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[0]), stageAlpha);
				}
			} else {
				System.out.println("No YSTART in stageAlpha??!");
				nextYStartHeight = translateYStartToAbsolute((Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT).toString()) / 2 - 1), stageAlpha);
				tmpStartOffset = 0;
			}
			if (possibleYEnds.size() != 1) {
				tmpBobHeight = getBob().getBoundsHitBox().y - currentYOffsetBeta;
				tmpHighest = -999;
				tmpTranslatedHeight = 0;
				realHighest = 0;
				for (int possibleHeight : possibleYEnds) {
					tmpTranslatedHeight = tmpIntBeta - possibleHeight;
					if (tmpBobHeight >= tmpTranslatedHeight && tmpTranslatedHeight > tmpHighest) {
						tmpHighest = tmpTranslatedHeight;
						realHighest = possibleHeight;
					}
				}
				nextActiveStagePositionY = currentYOffsetAlpha = tmpMapHeightOffset + tmpStartOffset + currentYOffsetBeta + translateAbsoluteHeightToOffset(realHighest, stageBeta);
			} else {
				nextActiveStagePositionY = currentYOffsetAlpha = tmpMapHeightOffset + tmpStartOffset + currentYOffsetBeta + translateAbsoluteHeightToOffset(possibleYEnds.get(0), stageBeta);
			}
			if (enFin) {
				setYForEndFin(Integer.parseInt(possibleYStarts[0]), stageAlpha);
			}
			readTmxProperties(2);
		}
	}

	/**
	 * Returns -(1 + height - mapHeight / 2) with integer division, so on a 40-high map height 25
	 * gives -6 and height 12 gives 7.
	 */
	private int translateAbsoluteHeightToOffset(int height, TiledMap stage) {
		return -(1 + height - Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()) / 2);
	}
	
	/**
	 * Counts from the other end of the map, so yStart 12 on a 40-high map gives 28.
	 */
	private int translateYStartToAbsolute(int yStart, TiledMap stage) {
		return Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()) - yStart;
	}
	
	/**
	 * Sets enFinY from the entry height and the new Y offset; height 12 on a 40-high map at offset
	 * 49987 gives 26 + 49987 - 29 = 49984.
	 */
	private void setYForEndFin(int height, TiledMap stage) {
		if (activeStage == 1) {
			int offset = currentYOffsetBeta;
		} else {
			int offset = currentYOffsetAlpha;
		}
		enFinY = (- (2 + height - Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()))) + nextActiveStagePositionY;
		enFinY -= 29;
	}
	
	/**
	 * Reads everything for the newly placed map, where 1 means Beta and 2 means Alpha. Objects are
	 * read first. Weather, environment change and XR areas each sit in their own try block, so a
	 * missing or malformed property skips only that part.
	 */
	private void readTmxProperties (int alphaOrBeta) {
		TiledMap tmpMap;
		int tmpCurrentXOffset;
		int tmpCurrentYOffset;
		if (alphaOrBeta == 1) {
			tmpMap = stageBeta;
			tmpCurrentXOffset = currentXOffsetBeta;
			tmpCurrentYOffset = currentYOffsetBeta;
			// mapHeightBeta becomes the slot's Y offset minus the map height, for example 49987 -
			// 40 = 49947.
			mapHeightBeta = currentYOffsetBeta - Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPHEIGHT).toString());
		} else {
			tmpMap = stageAlpha;
			tmpCurrentXOffset = currentXOffsetAlpha;
			tmpCurrentYOffset = currentYOffsetAlpha;
			mapHeightAlpha = currentYOffsetAlpha - Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPHEIGHT).toString());
		}
		readMapObjects(tmpMap, tmpCurrentXOffset, tmpCurrentYOffset);
		try {
	        weatherName = tmpMap.getProperties().get(PROPERTY_WEATHER).toString();
	        weatherType = WEATHER_NONE;
	        // Rain and snow accept both capitalisations; any other name leaves WEATHER_NONE and
	        // pushes nothing.
	        switch (weatherName) {
	        case "rain":
	        case "Rain":
		        weatherType = WEATHER_RAIN;
				break;
				
	        case "snow":
	        case "Snow":
		        weatherType = WEATHER_SNOW;
				break;
				
	        case "none":
	        case "None":
	        case "":
		        weatherType = WEATHER_NONE;
				break;

			default:
				break;
			}
	        if (weatherType != WEATHER_NONE) {
	        	weatherParticlesOccuring = true;
	        	weatherStack.add(new int[]{Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPWIDTH).toString())
	        							  ,tmpCurrentXOffset
	        							  ,tmpCurrentYOffset
	        							  ,weatherType});
	        }
		} catch (Exception e) {
			
		}
		try {
			// A change applies only to a suffix the loader knows and only while no swap is
			// pending. Its ECTSP position is shifted into world x.
			environmentChangeTo = tmpMap.getProperties().get(PROPERTY_ENVIRONMENTCHANGETO).toString();
			boolean found = false;
			for (int i = 0; i < loader.allEnvironmentSuffixes.length; i++) {
				if (loader.allEnvironmentSuffixes[i].equals(environmentChangeTo)) {
					found = true;
					break;
				}
			}
	        if (found && !swapIncoming) {
	        	swapPosition = Integer.parseInt(tmpMap.getProperties().get(PROPERTY_ENVIRONMENTCHANGETOPOSITION).toString()) + tmpCurrentXOffset;
	        	swapIncoming = true;
	        }
		} catch (Exception e) {
			
		}
		try {
	        xRAreaString = tmpMap.getProperties().get(PROPERTY_XRAYFROMTO).toString();
			this.areaPairs = xRAreaString.split(",");
			for (String string : this.areaPairs) {
				// Unlike the constructor, entries without a dash are skipped instead of ending the
				// parse.
				if (string.contains("-")) {
					areaValues = string.split("-");
					if (Integer.parseInt(areaValues[1]) <= Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPWIDTH).toString())) {
						xRAreas.add(new Vector2(Integer.parseInt(areaValues[0]) + tmpCurrentXOffset, Integer.parseInt(areaValues[1]) + tmpCurrentXOffset));
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	public String getStageEnvironmentSuffix() {
		return stageEnvironmentSuffix;
	}

	/**
	 * The new suffix is also what preloadNextStage uses when it rebuilds the previous map's name
	 * for unloading.
	 */
	public void setStageEnvironmentSuffix(String stageEnvironmentSuffix) {
		this.stageEnvironmentSuffix = stageEnvironmentSuffix;
	}

	/**
	 * World x of the pending environment change, meaningful while isSwapIncoming is true.
	 */
	public int getSwapPosition() {
		return swapPosition;
	}

	public void setSwapPosition(int swapPosition) {
		this.swapPosition = swapPosition;
	}
	
	/**
	 * Chooses the next map name from the pool, or a transition map when an environment change is
	 * due. urf, Tutorial, Training and Challenge then override that choice.
	 */
	private void decideNextStage() {
		this.loader.lastStageName  = this.loader.nextStageName;
		int i = 0;
		// lastStageName was just set to the same reference, so the body always runs at least once.
		// The loop repeats while the pick is that identical String object, as when the pool
		// returns the previous entry or a rule below restores it.
		while (loader.nextStageName == loader.lastStageName) {
			// A change is drawn until the new suffix differs from the old one, which needs at
			// least two suffixes to end. The transition map name is the transition name, then a
			// number below numberOfTransitionStagesEachMinusOne, then the old suffix.
			if (stagesAfterLastChange >= leastNumberOfSameEnvironmentStages && stagesAfterLastChange >= rndGen.nextInt(maxNumberOfSameEnvironmentStages)) {
				String oldStageEnvironmentSuffix = stageEnvironmentSuffix;
				stagesAfterLastChange = 0;
				while (oldStageEnvironmentSuffix.equals(stageEnvironmentSuffix)) {
					stageEnvironmentSuffix = loader.allEnvironmentSuffixes[rndGen.nextInt(loader.allEnvironmentSuffixes.length)];
				}
				loader.nextStageName  = loader.transitionStageName + rndGen.nextInt(loader.numberOfTransitionStagesEachMinusOne) + oldStageEnvironmentSuffix;
			} else {
				// The pool must not be empty. A name containing def is rejected up to two times
				// per call by restoring the last name, which keeps the loop going; a stomp map is
				// always rejected while nextActiveStagePositionY is below 100.
				loader.nextStageName  = loader.currentStagePool.get(rndGen.nextInt(loader.currentStagePool.size()));
				if (loader.nextStageName.contains("def") && i < 2) {
					loader.nextStageName = loader.lastStageName;
					i++;
				}
				if (nextActiveStagePositionY < 100 && loader.nextStageName.contains("stomp")) {
					loader.nextStageName = loader.lastStageName;
				}
			}
			setDebugStageName(loader.lastStageName + "E_OLD" + stageMaxVelSuffix);
		}
		// urf maps cycle through test1, test2 and test3, leaving checkpoint maps unchanged.
		if (urf && !loader.nextStageName.equalsIgnoreCase(loader.checkpointStageName)) {
			loader.nextStageName  = "test" + testStageNumber;
			testStageNumber++;
			if (testStageNumber > 3) {
				testStageNumber = 1;
			}
		}
		// Tutorial goes tutorial1, then tutorial2, then stays on tutorial3; checkpoint maps are
		// left as they are.
		if (gameType.equals(GameType.Tutorial)
				&& !loader.nextStageName.equalsIgnoreCase(loader.checkpointStageName)) {
			loader.nextStageName  = "tutorial" + testStageNumber;
			testStageNumber++;
			if (testStageNumber > 3) {
				testStageNumber = 3;
			}
		}
		// Training and Challenge play the selected map once and their end map every time after
		// that.
		if (gameType.equals(GameType.Training)) {
			if (!trainingMapLoaded) {
				loader.nextStageName  = game.getMapToLoad();
				trainingMapLoaded = true;
			} else {
				loader.nextStageName  = "TrainingEnd";				
			}
		} 
		if (gameType.equals(GameType.Challenge)) {
			if (!trainingMapLoaded) {
				loader.nextStageName  = game.getMapToLoad();
				trainingMapLoaded = true;
			} else {
				loader.nextStageName  = "ChallengeEnd";				
			}
		}
	}
	
	/**
	 * Rebuilds the loader's stage pool from the speed band, the player's distance and the active
	 * skill buttons. Each band adds its default list, one list per active skill, and one list for
	 * each pair of active skills, covering all ten pairs of the five skills. A name found in
	 * several lists is added several times, which raises its chance in decideNextStage.
	 */
	public void updateCurrentStagePool() {
		loader.currentStagePool.clear();
		// Below speed 12 the E lists are used until x 500.
		if (currentMaxVel < 12) {
			if (flow.getBoundsHitBox().x < 500) {
				for (String stageName : loader.defaultStagesE) {
					loader.currentStagePool.add(stageName);
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
					for (String stageName : loader.jumpDashStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
					for (String stageName : loader.rocketJumpStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
					for (String stageName : loader.jumpDashRocketJumpStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.stompStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.ionStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.jumpDashStompStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.jumpDashIonStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.rocketJumpStompStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.rocketJumpIonStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.stompIonStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.stompEmpStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.jumpDashEmpStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.rocketJumpEmpStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.ionEmpStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.empStagesE) {
						loader.currentStagePool.add(stageName);
					}
				}
			} else {
				// From x 500 on at low speed the lists without a suffix are used, with the same
				// skill rules.
				for (String stageName : loader.defaultStages) {
					loader.currentStagePool.add(stageName);
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
					for (String stageName : loader.jumpDashStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
					for (String stageName : loader.rocketJumpStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
					for (String stageName : loader.jumpDashRocketJumpStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.stompStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.ionStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.jumpDashStompStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.jumpDashIonStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.rocketJumpStompStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.rocketJumpIonStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.stompIonStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.stompEmpStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.jumpDashEmpStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.rocketJumpEmpStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.ionEmpStages) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.empStages) {
						loader.currentStagePool.add(stageName);
					}
				}
			}
		} else if(currentMaxVel < 14) {
			// From 12 to below 14, the M lists are used.
			for (String stageName : loader.defaultStagesM) {
				loader.currentStagePool.add(stageName);
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
				for (String stageName : loader.jumpDashStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
				for (String stageName : loader.rocketJumpStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
				for (String stageName : loader.jumpDashRocketJumpStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
				for (String stageName : loader.stompStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.ionStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
				for (String stageName : loader.jumpDashStompStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.jumpDashIonStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
				for (String stageName : loader.rocketJumpStompStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.rocketJumpIonStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.stompIonStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.stompEmpStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.jumpDashEmpStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.rocketJumpEmpStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.ionEmpStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.empStagesM) {
					loader.currentStagePool.add(stageName);
				}
			}
		} else {
			// From 14 upward, the H lists are used.
			for (String stageName : loader.defaultStagesH) {
				loader.currentStagePool.add(stageName);
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
				for (String stageName : loader.jumpDashStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
				for (String stageName : loader.rocketJumpStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
				for (String stageName : loader.jumpDashRocketJumpStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
				for (String stageName : loader.stompStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.ionStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
				for (String stageName : loader.jumpDashStompStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.jumpDashIonStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
				for (String stageName : loader.rocketJumpStompStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.rocketJumpIonStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
				for (String stageName : loader.stompIonStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.stompEmpStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.jumpDashEmpStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.rocketJumpEmpStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())
					&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.ionEmpStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
				for (String stageName : loader.empStagesH) {
					loader.currentStagePool.add(stageName);
				}
			}
			// From x 3000 on at top speed, the VH lists are added on top of the H lists rather
			// than replacing them.
			if (flow.getBoundsHitBox().x >= 3000) {
				for (String stageName : loader.defaultStagesVH) {
					loader.currentStagePool.add(stageName);
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
					for (String stageName : loader.jumpDashStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
					for (String stageName : loader.rocketJumpStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
					for (String stageName : loader.jumpDashRocketJumpStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.stompStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.ionStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.jumpDashStompStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.jumpDashIonStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
					for (String stageName : loader.rocketJumpStompStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.rocketJumpIonStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
					for (String stageName : loader.stompIonStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.stompEmpStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.jumpDashEmpStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.rocketJumpEmpStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())
						&& buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.ionEmpStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
				if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
					for (String stageName : loader.empStagesVH) {
						loader.currentStagePool.add(stageName);
					}
				}
			}
		}
	}

	/**
	 * Runs only once per World and builds the first stage pool, so buttonManager must be set
	 * before it.
	 */
	public void createDemoWorld () {
    	if (!worldCreated) {
			preloadStages();
			updateCurrentStagePool();
	    	worldCreated = true;
    	}
	}
	
    /**
     * The map the player is on: stageAlpha for activeStage 1, otherwise stageBeta.
     */
    private TiledMap getActiveStage() {
    	if (activeStage == 1) {
    		return stageAlpha;
    	} else {
    		return stageBeta;
    	}
    }
    
    /**
     * The other slot; it is still null until loadNextStage first fills stageBeta.
     */
    private TiledMap getInactiveStage() {
    	if (activeStage == 2) {
    		return stageAlpha;
    	} else {
    		return stageBeta;
    	}
    }

	/**
	 * Collects the run of block tiles whose Behaviour contains type. It starts at wall's tile and
	 * walks up then down when vert is true, or right then left otherwise, always including the
	 * start tile. For type Wall1, horizontal, start (5, 3) and matches at x 6, 7 and 4, the result
	 * is (5,3), (6,3), (7,3), (4,3).
	 */
	public List<Rectangle> getTotalStructure(Rectangle wall, String type, boolean vert) {

		List<Rectangle> walls = new ArrayList<Rectangle>();
		boolean goFurther = true;
		int posY = (int) wall.y;
		int posX = (int) wall.x;
		// Rectangles come from rectPool and are not freed here.
		Rectangle rect = rectPool.obtain();
		rect.set(posX, posY, 1, 1);
		walls.add(rect);
		while (goFurther) {
			TiledMapTileLayer layer = (TiledMapTileLayer) getActiveStage().getLayers().get(LAYER_BLOCKS);
			Cell nextPossibleWall;
			if (vert) {
				nextPossibleWall = layer.getCell(posX, posY + 1);
			} else {
				nextPossibleWall = layer.getCell(posX + 1, posY);
			}
			if (nextPossibleWall != null) {
				// An empty cell, a tile without Behaviour or a tile with other text ends the walk.
				if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
					if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
						rect = rectPool.obtain();
						if (vert) {
							posY = posY + 1;
							rect.set(posX, posY, 1, 1);
						} else {
							posX = posX + 1;
							rect.set(posX, posY, 1, 1);
						}
						walls.add(rect);
					} else {
						goFurther = false;
					}
				} else {
					goFurther = false;
				}
			} else {
				goFurther = false;
			}
		}
		// Within 30 tiles of the slot boundary, the walk continues from where it stopped in the
		// other slot's block layer, using the same cell coordinates. Errors there, such as a null
		// slot, are swallowed, and the tiles found so far are kept.
		if (nextActiveStagePositionX - flow.getBoundsHitBox().x < 30) {
			try {
				goFurther = true;
				while (goFurther) {
					TiledMapTileLayer layer = (TiledMapTileLayer) getInactiveStage().getLayers().get(LAYER_BLOCKS);
					Cell nextPossibleWall;
					if (vert) {
						nextPossibleWall = layer.getCell(posX, posY + 1);
					} else {
						nextPossibleWall = layer.getCell(posX + 1, posY);
					}
					if (nextPossibleWall != null) {
						if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
							if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
								rect = rectPool.obtain();
								if (vert) {
									posY = posY + 1;
									rect.set(posX, posY, 1, 1);
								} else {
									posX = posX + 1;
									rect.set(posX, posY, 1, 1);
								}
								walls.add(rect);
							} else {
								goFurther = false;
							}
						} else {
							goFurther = false;
						}
					} else {
						goFurther = false;
					}
				}
			} catch (Exception e) {
			}

		}

		// The second walk restarts from the wall's own tile and goes the opposite way.
		posY = (int) wall.y;
		posX = (int) wall.x;
		goFurther = true;
		while (goFurther) {
			TiledMapTileLayer layer = (TiledMapTileLayer) getActiveStage().getLayers().get(LAYER_BLOCKS);
			Cell nextPossibleWall;
			if (vert) {
				nextPossibleWall = layer.getCell(posX, posY - 1);
			} else {
				nextPossibleWall = layer.getCell(posX - 1, posY);
			}
			if (nextPossibleWall != null) {
				if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
					if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
						rect = rectPool.obtain();
						if (vert) {
							posY = posY - 1;
							rect.set(posX, posY, 1, 1);
						} else {
							posX = posX - 1;
							rect.set(posX, posY, 1, 1);
						}
						walls.add(rect);
					} else {
						goFurther = false;
					}
				} else {
					goFurther = false;
				}
			} else {
				goFurther = false;
			}
		}
		if (nextActiveStagePositionX - flow.getBoundsHitBox().x < 30) {
			try {
				goFurther = true;
				while (goFurther) {
					TiledMapTileLayer layer = (TiledMapTileLayer) getInactiveStage().getLayers().get(LAYER_BLOCKS);
					Cell nextPossibleWall;
					if (vert) {
						nextPossibleWall = layer.getCell(posX, posY - 1);
					} else {
						nextPossibleWall = layer.getCell(posX - 1, posY);
					}
					if (nextPossibleWall != null) {
						if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
							if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
								rect = rectPool.obtain();
								if (vert) {
									posY = posY - 1;
									rect.set(posX, posY, 1, 1);
								} else {
									posX = posX - 1;
									rect.set(posX, posY, 1, 1);
								}
								walls.add(rect);
							} else {
								goFurther = false;
							}
						} else {
							goFurther = false;
						}
					} else {
						goFurther = false;
					}
				}
			} catch (Exception e) {
			}
		}
		return walls;
	}

	public void setButtonManager(ButtonManager buttonManager) {
		this.buttonManager = buttonManager;		
	}

	/**
	 * Unloads every recorded map path the manager still holds and clears the record. It then
	 * empties the pool and the object lists and disposes both slot maps.
	 */
	public void dispose() {
		for (String lastLoadedName : game.getLastLoadedNameList()) {
			if (game.manager.isLoaded(lastLoadedName)) {					
				game.manager.unload(lastLoadedName);
			}
		}
		game.getLastLoadedNameList().clear();
		rectPool.clear();
		collisionObjectsToRemove.clear();
    	activeAnimationObjectsAlpha.clear();
    	activeAnimationObjectsBeta.clear();
    	activeTriggeredObjectsAlpha.clear();
    	activeTriggeredObjectsBeta.clear();
    	objectsToLoad.clear();
    	objectsToRemove.clear();
    	rndCollisionObjectsAlpha.clear();
    	rndCollisionObjectsBeta.clear();
    	rndObjectsAlpha.clear();
    	rndObjectsBeta.clear();
		lasersToRemove.clear();
		loadedCheckpoints.clear();
		loadedLasersAlpha.clear();
		loadedLasersBeta.clear();
		loadedLasersBackup.clear();
		loadedLasersBackupAlpha.clear();
		loadedLasersBackupBeta.clear();
		loadedSpherionsAlpha.clear();
		loadedSpherionsBeta.clear();
		loadedSpherionsBackup.clear();
		loadedSpherionsBackupAlpha.clear();
		loadedSpherionsBackupBeta.clear();
		if (stageAlpha != null) {
			stageAlpha.dispose();
		}
		if (stageBeta != null) {
			stageBeta.dispose();
		}
		spherionGroupTimeOffsets.clear();
		spherionsToLoad.clear();
		spherionsToRemove.clear();
 	}


	public Stack<int[]> getWeatherStack() {
		return weatherStack;
	}


	public void setWeatherStack(Stack<int[]> weatherStack) {
		this.weatherStack = weatherStack;
	}


	public boolean isParticleEffectsOccuring() {
		return particleEffectsOccuring;
	}


	/**
	 * setTileEffect sets this flag on each particle push; it is cleared only through this setter.
	 */
	public void setParticleEffectsOccuring(boolean particleEffectsOccuring) {
		this.particleEffectsOccuring = particleEffectsOccuring;
	}


	public float getCurrentMaxVel() {
		return currentMaxVel;
	}


	/**
	 * Also picks the map suffix: exactly 12 gives M, exactly 14 gives H, and any other value keeps
	 * the current suffix. The pool is not rebuilt here.
	 */
	public void setCurrentMaxVel(float currentMaxVel) {
		this.currentMaxVel = currentMaxVel;
		if (currentMaxVel == 12) {
			stageMaxVelSuffix = "M";
		} else if (currentMaxVel == 14) {
			stageMaxVelSuffix = "H";
		}
	}
	
	public GameState getGameState () {
		return gameState;
	}
	
	public void setGameState (GameState state) {
		this.gameState = state;
	}


	public boolean isGeneralEffectsOccuring() {
		return generalEffectsOccuring;
	}


	/**
	 * setTileEffect sets this flag on each general push; it is cleared only through this setter.
	 */
	public void setGeneralEffectsOccuring(boolean generalEffectsOccuring) {
		this.generalEffectsOccuring = generalEffectsOccuring;
	}


	public Stack<Vector3> getGeneralEffectStack() {
		return generalEffectStack;
	}


	public void setGeneralEffectStack(Stack<Vector3> generalEffectStack) {
		this.generalEffectStack = generalEffectStack;
	}


	public boolean isWeatherParticlesOccuring() {
		return weatherParticlesOccuring;
	}


	/**
	 * readTmxProperties sets this flag for each weather entry it pushes; clearing goes through
	 * this setter.
	 */
	public void setWeatherParticlesOccuring(boolean weatherParticlesOccuring) {
		this.weatherParticlesOccuring = weatherParticlesOccuring;
	}


	public Stack<Vector3> getParticleEffectStack() {
		return particleEffectStack;
	}


	public void setParticleEffectStack(Stack<Vector3> particleEffectStack) {
		this.particleEffectStack = particleEffectStack;
	}


	/**
	 * The live queue, which readTmxProperties appends to and resetToLastCheckpoint rebuilds.
	 */
	public Queue<Vector2> getxRAreas() {
		return xRAreas;
	}


	public void setxRAreas(Queue<Vector2> xRAreas) {
		this.xRAreas = xRAreas;
	}


	/**
	 * Returns the current player. resetToLastCheckpoint replaces the instance, so a reference kept
	 * from before a reset no longer matches.
	 */
	public Flow getBob() {
		return flow;
	}


	public TiledMap getStageAlpha() {
		return stageAlpha;
	}


	public TiledMap getStageBeta() {
		return stageBeta;
	}


	public ArrayList<RectangleMapObject> getCollisionObjectsToRemove() {
		return collisionObjectsToRemove;
	}


	public void setCollisionObjectsToRemove(
			ArrayList<RectangleMapObject> collisionObjectsToRemove) {
		this.collisionObjectsToRemove = collisionObjectsToRemove;
	}


	public ArrayList<RectangleMapObject> getObjectsToLoad() {
		return objectsToLoad;
	}


	public void setObjectsToLoad(ArrayList<RectangleMapObject> objectsToLoad) {
		this.objectsToLoad = objectsToLoad;
	}


	public ArrayList<Spherion> getDestroyedSpherions() {
		return destroyedSpherions;
	}


	public void setDestroyedSpherions(ArrayList<Spherion> destroyedSpherions) {
		this.destroyedSpherions = destroyedSpherions;
	}


	public ArrayList<Laser> getLoadedLasers() {
		return loadedLasers;
	}


	public void setLoadedLasers(ArrayList<Laser> loadedLasers) {
		this.loadedLasers = loadedLasers;
	}


	public int getNumberOfCheckpoints() {
		return numberOfCheckpoints;
	}


	public void setNumberOfCheckpoints(int numberOfCheckpoints) {
		this.numberOfCheckpoints = numberOfCheckpoints;
	}


	public int getMapHeightAlpha() {
		return mapHeightAlpha;
	}


	public void setMapHeightAlpha(int mapHeightAlpha) {
		this.mapHeightAlpha = mapHeightAlpha;
	}


	public int getMapHeightBeta() {
		return mapHeightBeta;
	}


	public void setMapHeightBeta(int mapHeightBeta) {
		this.mapHeightBeta = mapHeightBeta;
	}


	public int getTrainingWidthToFinish() {
		return trainingWidthToFinish;
	}


	public void setTrainingWidthToFinish(int trainingWidthToFinish) {
		this.trainingWidthToFinish = trainingWidthToFinish;
	}


	public ArrayList<Rectangle> getLoadedIntel() {
		return loadedIntel;
	}


	public void setLoadedIntel(ArrayList<Rectangle> loadedIntel) {
		this.loadedIntel = loadedIntel;
	}


	public int getTotalIntel() {
		return totalIntel;
	}


	public void setTotalIntel(int totalIntel) {
		this.totalIntel = totalIntel;
	}


	/**
	 * Looks up tile ids 0 to 999 in the first tileset of stageAlpha and discards the results; ids
	 * without a tile just yield null.
	 */
	public void hardSWAP() {
			for (int i = 0; i < 1000; i++) {
				stageAlpha.getTileSets().getTileSet(0).getTile(i);
			}
		
	}


	public ArrayList<Vector2> getxRAreasUsed() {
		return xRAreasUsed;
	}


	public void setxRAreasUsed (ArrayList<Vector2> xRAreasUsed) {
		this.xRAreasUsed = xRAreasUsed;
	}


	public String getDebugStageName() {
		return debugStageName;
	}


	public void setDebugStageName(String debugStageName) {
		this.debugStageName = debugStageName;
	}


	public boolean isEnFin() {
		return enFin;
	}


	public void setEnFin(boolean enFin) {
		this.enFin = enFin;
	}


	public int getEnFinX() {
		return enFinX;
	}


	public void setEnFinX(int enFinX) {
		this.enFinX = enFinX;
	}


	public boolean isEnFinReached() {
		return enFinReached;
	}


	public void setEnFinReached(boolean enFinReached) {
		this.enFinReached = enFinReached;
	}


	public int getEnFinY() {
		return enFinY;
	}


	public void setEnFinY(int enFinY) {
		this.enFinY = enFinY;
	}


	public boolean isFinalStage() {
		return finalStage;
	}


	public void setFinalStage(boolean finalStage) {
		this.finalStage = finalStage;
	}


	public int getEnFinNumberOfCheckpoints() {
		return enFinNumberOfCheckpoints;
	}


	/**
	 * preloadNextStage compares this with totalNumberOfCheckpoints for equality, so a value below
	 * the count already reached never picks the last map.
	 */
	public void setEnFinNumberOfCheckpoints(int enFinNumberOfCheckpoints) {
		this.enFinNumberOfCheckpoints = enFinNumberOfCheckpoints;
	}


	public int getTotalNumberOfCheckpoints() {
		return totalNumberOfCheckpoints;
	}


	public void setTotalNumberOfCheckpoints(int totalNumberOfCheckpoints) {
		this.totalNumberOfCheckpoints = totalNumberOfCheckpoints;
	}


	public boolean isResettedToCheckpoint() {
		return resettedToCheckpoint;
	}


	/**
	 * resetToLastCheckpoint sets this to true, and nothing in this class clears it except this
	 * setter.
	 */
	public void setResettedToCheckpoint(boolean resettedToCheckpoint) {
		this.resettedToCheckpoint = resettedToCheckpoint;
	}


	public ArrayList<Spherion> getLoadedSpherionsAlpha() {
		return loadedSpherionsAlpha;
	}


	public void setLoadedSpherionsAlpha(ArrayList<Spherion> loadedSpherionsAlpha) {
		this.loadedSpherionsAlpha = loadedSpherionsAlpha;
	}


	public ArrayList<Spherion> getLoadedSpherionsBeta() {
		return loadedSpherionsBeta;
	}


	public void setLoadedSpherionsBeta(ArrayList<Spherion> loadedSpherionsBeta) {
		this.loadedSpherionsBeta = loadedSpherionsBeta;
	}


	public ArrayList<Laser> getLoadedLasersBeta() {
		return loadedLasersBeta;
	}


	public void setLoadedLasersBeta(ArrayList<Laser> loadedLasersBeta) {
		this.loadedLasersBeta = loadedLasersBeta;
	}


	public ArrayList<Laser> getLoadedLasersAlpha() {
		return loadedLasersAlpha;
	}


	public void setLoadedLasersAlpha(ArrayList<Laser> loadedLasersAlpha) {
		this.loadedLasersAlpha = loadedLasersAlpha;
	}


	/**
	 * Holds map objects carrying triggerXFrom, an optional triggerXTo, triggerYFrom and
	 * triggerYTo, and a triggerTimer that starts at 0.
	 */
	public ArrayList<RectangleMapObject> getActiveTriggeredObjectsAlpha() {
		return activeTriggeredObjectsAlpha;
	}


	public void setActiveTriggeredObjectsAlpha(
			ArrayList<RectangleMapObject> activeTriggeredObjectsAlpha) {
		this.activeTriggeredObjectsAlpha = activeTriggeredObjectsAlpha;
	}


	public ArrayList<RectangleMapObject> getActiveTriggeredObjectsBeta() {
		return activeTriggeredObjectsBeta;
	}


	public void setActiveTriggeredObjectsBeta(
			ArrayList<RectangleMapObject> activeTriggeredObjectsBeta) {
		this.activeTriggeredObjectsBeta = activeTriggeredObjectsBeta;
	}


	public ArrayList<RectangleMapObject> getRndCollisionObjectsAlpha() {
		return rndCollisionObjectsAlpha;
	}


	public void setRndCollisionObjectsAlpha(
			ArrayList<RectangleMapObject> rndCollisionObjectsAlpha) {
		this.rndCollisionObjectsAlpha = rndCollisionObjectsAlpha;
	}


	public ArrayList<RectangleMapObject> getRndCollisionObjectsBeta() {
		return rndCollisionObjectsBeta;
	}


	public void setRndCollisionObjectsBeta(
			ArrayList<RectangleMapObject> rndCollisionObjectsBeta) {
		this.rndCollisionObjectsBeta = rndCollisionObjectsBeta;
	}


	public ArrayList<RectangleMapObject> getRndObjectsAlpha() {
		return rndObjectsAlpha;
	}


	public ArrayList<RectangleMapObject> getRndObjectsBeta() {
		return rndObjectsBeta;
	}


	public ArrayList<RectangleMapObject> getActiveAnimationObjectsAlpha() {
		return activeAnimationObjectsAlpha;
	}


	public void setActiveAnimationObjectsAlpha(ArrayList<RectangleMapObject> activeAnimationObjectsAlpha) {
		this.activeAnimationObjectsAlpha = activeAnimationObjectsAlpha;
	}


	public ArrayList<RectangleMapObject> getActiveAnimationObjectsBeta() {
		return activeAnimationObjectsBeta;
	}


	public void setActiveAnimationObjectsBeta(
			ArrayList<RectangleMapObject> activeAnimationObjectsBeta) {
		this.activeAnimationObjectsBeta = activeAnimationObjectsBeta;
	}


	/**
	 * resetToLastCheckpoint clones these entries, so changes made through this list show up in
	 * every later reset.
	 */
	public ArrayList<RectangleMapObject> getObjectsToReLoadAlpha() {
		return objectsToReLoadAlpha;
	}


	public void setObjectsToReLoadAlpha(
			ArrayList<RectangleMapObject> objectsToReLoadAlpha) {
		this.objectsToReLoadAlpha = objectsToReLoadAlpha;
	}


	public ArrayList<RectangleMapObject> getObjectsToReLoadBeta() {
		return objectsToReLoadBeta;
	}


	public void setObjectsToReLoadBeta(
			ArrayList<RectangleMapObject> objectsToReLoadBeta) {
		this.objectsToReLoadBeta = objectsToReLoadBeta;
	}
}
