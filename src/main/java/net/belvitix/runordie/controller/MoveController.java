/*
 * Runs the player-side game loop for one run. Each frame, update dispatches on world.gameState; in
 * game it calls updateWhileIngame, which advances the checkpoint and ending sequences, switches
 * stages, fires triggers, EMP and lasers, reads the static controllerKeys map that the press and
 * release methods fill, sets the runner's forces by state, resolves collisions in
 * checkCollisionWithBlocks and then integrates. The collision sweep works on velocity scaled to
 * one frame's displacement, checks the horizontal step before the vertical one, and tests map
 * objects, spherions, lasers and cells of layer 2 of the active stage, converting world tile
 * coordinates with activeOffsetX/Y. Ability use is gated by millisecond timestamps and cooldown
 * flags, and update shifts those timestamps forward while paused. Pause, restart, continue,
 * tutorial finish and game over swap input processors, sounds, saved progress and screens, and
 * many timed events run as tweens on the game's tween manager.
 */
package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Laser;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.model.Spherion;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.LoadingScreen;
import net.belvitix.runordie.screens.MenuScreen;
import net.belvitix.runordie.screens.TrainingModeSubScreen;
import net.belvitix.runordie.view.WorldRenderer;

public class MoveController {
	
	/**
	 * Milliseconds after a jump starts; once a held jump key outlasts this,
	 * processInputWhileIngame clears jumpingPressed.
	 */
	private static final long LONG_JUMP_PRESS 	= 150l;
	/**
	 * Size of the horizontal braking used when speed exceeds currentMaxVel. It applies in full
	 * (-20) on the ground and at half strength (-10) in the air.
	 */
	private static final float ACCELERATION 	= 20f;
	/**
	 * Gravity is only set again while vertical velocity is above -25, so gravity stops being
	 * re-applied once the fall is faster than 25 units per second.
	 */
	private static final float MAXNORMALFORCE	= 25f;
	/**
	 * Vertical acceleration in units per second squared. A dash older than 0.32 s uses a quarter
	 * of it, which is -10.
	 */
	private static final float GRAVITY 			= - 40f;
	/**
	 * A normal jump sets vertical velocity to 14; a rocket jump sets it to 24.
	 */
	private static final float MAX_JUMP_SPEED	= 14f;
	private static final float ROCKET_JUMP_SPEED = 24f;
	private static final float DAMP 			= 0.90f;
	private static final float MAX_VEL 			= 20f;
	/**
	 * A stomp sets vertical velocity to -30, and while stomping any faster fall is clamped back to
	 * this value.
	 */
	private static final float STOMP_VEL		= -30f;
	private static final float ACCELERATION_DASH = 20f;
	/**
	 * Acceleration toward currentMaxVel once running speed is 8 or more. Slower speeds use the
	 * steeper fixed values 9 (below 5) and 6 (below 8).
	 */
	private static final float GENERALACCELERATION = 3f;
	/**
	 * Target horizontal speed in checkpoint stages and in the ending. A speed within 0.001 of it
	 * sets velocityThrottled, which stops the ±5 pull toward it.
	 */
	private static final float CHECKPOINTVELOCITY = 10f;
	/**
	 * A landing more than this many units below the take-off height turns into a roll.
	 */
	private static final float HEIGHT_DIFFERENCE_BEFORE_ROLLING = 3f;
	/**
	 * Factor applied to the speed at dash start: running at 10 gives a dash start speed of 25.
	 */
	private static final float DASHVELOCITYMULTIPLIER = 2.5f;
	/**
	 * Seconds an EMP wave travels. At 40 units per second, each wave edge covers 30 units in that
	 * time.
	 */
	private static final float EMPTRAVELTIME	= 0.75f;
	// MOVEMENT
	public static enum Cause {
		/**
		 * BLOCK is used for tiles and killBob, DEATHTILE for death tiles, SPHERION, LASER and
		 * OBJECT for those obstacles, and SPEEDZERO for leaving the map. At game over, every cause
		 * other than DEATHTILE is rewritten to SPEEDZERO.
		 */
		BLOCK, DEATHTILE, SPHERION, OBJECT, LASER, SPEEDZERO
	}
	/**
	 * Logical inputs kept in controllerKeys. Each press or release method writes one entry, and
	 * processInputWhileIngame reads them once per frame.
	 */
	public static enum ControllerKeys {
		LEFT, RIGHT, JUMP, FIRE, DASH, SHIELD, STOMP, SLIDE, ROCKETJUMP, ION, EMP
	}
	public int collectedCoins = 0;
	private Cause causeOfDeath;
	/**
	 * Wall-clock milliseconds when the current jump started; compared against LONG_JUMP_PRESS.
	 */
	private long jumpPressedTime;
	/**
	 * Ability timestamps in System.currentTimeMillis() milliseconds. A cooldown ends once now
	 * minus the stamp exceeds the matching cooldown, and update adds the paused frame time to each
	 * of them.
	 */
	private long dashPressedTime 			= 5001;
	private long rocketJumpPressedTime 		= 5001;
	private long stompPressedTime 			= 5001;
	private final long shieldPressedTime	= 1001;
	private long ionPressedTime 			= 5001;

	private float achievementTimer 			= 0f;
	private boolean alreadyDashed 			= false;
	/**
	 * Cooldowns in milliseconds, all adjustable through setters. For example, 1200 re-enables the
	 * dash button 1.2 s after the dash started.
	 */
	private int dashCooldown 				= 1200;
	private int stompCooldown 				= 1000; 
	private int empCooldown 				= 1500;
	private int rocketJumpCooldown			= 2000;
	private int ionCooldown 				= 3000;
	
	/**
	 * Seconds since the current roll began. makeBobRoll resets it; it grows only while ROLLING and
	 * is compared with Flow.ROLLDURATION and 0.385 s.
	 */
	private float timeSinceRollStart = 0f;
	/**
	 * Seconds since a death tile marked the runner; the run ends at 0.7 s.
	 */
	private float timePassedAfterDeathTile = 0f;
	/**
	 * Cap for the running acceleration. It starts at world.getCurrentMaxVel() and rises by
	 * maxVelStepSize in checkpoint stages, always written back to the world.
	 */
	private float currentMaxVel;
	/**
	 * With steps of 2 the cap goes from 10 to 12 to 14. The speed-up check only runs while the cap
	 * is at most 14, and it only matches caps of exactly 10 or 12.
	 */
	private final float maxEndVel = 14f;
	private final float maxVelStepSize = 2f;
	
	public float getCurrentMaxVel() {
		return currentMaxVel;
	}

	public void setCurrentMaxVel(float currentMaxVel) {
		this.currentMaxVel = currentMaxVel;
	}

	/**
	 * Horizontal acceleration while sliding, always -(currentMaxVel / 2.5): -4 at 10, -4.8 at 12
	 * and -5.6 at 14. It is recomputed whenever the cap can change.
	 */
	private float currentSlideDeceleration;
	/**
	 * True from the start of a jump until the key is released or has been held for
	 * LONG_JUMP_PRESS.
	 */
	private boolean jumpingPressed;
	/**
	 * Set by any landing in the vertical sweep. Cleared when vertical speed passes ±2.5 away from
	 * moving objects, when a jump or rocket jump starts, or when a fall-off check finds no
	 * support.
	 */
	private boolean grounded = false;
	/**
	 * Set by a landing inside this frame's sweep and cleared at the top of the next
	 * updateWhileIngame, so the second fall-off check skips the frame of a landing.
	 */
	private boolean groundedThisFrame = false; 
	private boolean dashOnCooldown = false;
	private boolean rocketJumpOnCooldown = false;
	private boolean stompOnCooldown = false;
	private boolean ionOnCooldown = false;
	private boolean empOnCooldown = false;
	/**
	 * The first updateWhileIngame replaces delta with 0.01 and then clears this flag.
	 */
	private boolean firstUpdate = true;
	
	// Blocks
	private boolean nextStageLoaded = false;
	/**
	 * Per-stage flags. nextStageDecided is set after preloadNextStage and nextStageLoaded after
	 * loadNextStage succeeds; both reset when the runner crosses into the next stage.
	 */
	private boolean nextStageDecided = false;
	private boolean lastStageResetted = false;
	private final Rectangle bobHitBox = new Rectangle();
	private final World world;
	/**
	 * The runner. It is fetched again from world.getBob() by runBob and resetToLastCheckpoint.
	 */
	private Flow flow;
	/**
	 * Area hit by the ion cannon. fireTheCannon sets it, calcLayerTilesForIon and
	 * destructionHelperFunction read it, and getIonHitBox exposes it.
	 */
	private Rectangle ionHitBox = new Rectangle();
	
	/**
	 * Counts frames with delta below 0.02 s against slower frames; both reset when the next stage
	 * is decided.
	 */
	private int countGood = 0;
	private int countBad = 0;
	
	/**
	 * Scratch vector reused for every acceleration and velocity write, so frames do not allocate
	 * new vectors.
	 */
	private final Vector2 tmpVec = new Vector2();
	
	private final RunOrDieGame game;
	private final GameScreen gameScreen;
	private final WorldRenderer renderer;
	
	/**
	 * True from entering an announced checkpoint stage until crossing into the following stage; it
	 * enables the timed checkpoint sequence in updateWhileIngame.
	 */
	private boolean inCheckpointStage = false;
	public boolean isInCheckpointStage() {
		return inCheckpointStage;
	}

	/**
	 * Seconds spent in the current checkpoint stage. manageEnFin reuses it as the ending timer,
	 * and every timed checkpoint step is keyed to it.
	 */
	public float timeSpentInCheckpoint = 0;
	/**
	 * World tile origin of the active stage. Subtracting it from a world tile coordinate gives the
	 * cell index in that stage's layer; it moves to the next stage's position when the runner
	 * crosses into it.
	 */
	private int activeOffsetX = 0;
	private int activeOffsetY = 50000;
	/**
	 * Horizontal speed saved at dash start and restored when the dash ends.
	 */
	private float velXBeforeDash = 0f;
	private final float velOfLastParallaxSpeedChange = 0f;
	/**
	 * Sums of velocity change since the last parallax update. The renderer is told a new speed
	 * only when one of them reaches 1 in magnitude.
	 */
	private float velDeltaFromLastParallaxSpeedChangeX = 0f;
	private float bobLastVelocityX = 0f;
	
	private float bobCurrentVelocityX = 0f;	
	private Flow.State lastState = Flow.State.RUNNING;
	/**
	 * Counts frames that look unsupported while running or sliding. More than 10 switch the runner
	 * to JUMPING, and counting expires after one second.
	 */
	private int reallyGroundedCounter = 0;
	private float timeAfterLastPossibleFallOffNormalizer = 0;
	private float timeAfterLastPossibleFallOff = 0;

	/**
	 * Current xR area taken from the world's queue: x is where it begins and y where it ends. It
	 * is null when none is pending.
	 */
	private Vector2 nextXR;
	private boolean xRTurnedOn = false;
	/**
	 * Checkpoint sequence flags. Each is set once when its step runs, and all are reset when the
	 * checkpoint stage is left.
	 */
	public boolean buttonsDisabled = false;
	public boolean buttonsEnabled = false;
	private boolean buttonsUnloaded = false;
	private boolean buttonsLoaded = false;
	private boolean velocityThrottled = false;
	private boolean velocityBoosted = false;
	private boolean speedUpShown = false;
	private final float velocityBoostMultiplier = 1;
	private int stageCounter = 0;
	
	// Normalizing Jump
	private float saveV1 = 0.550f, saveV2 = 0.450f;
	
	//Final Collisions
	private final Pool<Rectangle> rectPool = new Pool<Rectangle>() {
		// Creates a fresh rectangle when the pool has none free; callers always call set before
		// use and return it with free.
		@Override
		protected Rectangle newObject() {
			return new Rectangle();
		}
	};
	
	private final Array<Rectangle> blockTiles = new Array<>();
	/**
	 * Tile cells found by getLayerTilesWithOffset, keyed by the same int[] objects held in
	 * cellPositions. Arrays hash by identity, so lookups only succeed with those exact arrays,
	 * never with an equal new array.
	 */
	private Map<int[], TiledMapTileLayer.Cell> cellMap = new HashMap<int[], TiledMapTileLayer.Cell>(); 
	private final ArrayList<int[]> cellPositions = new ArrayList<int[]>();
	/**
	 * Broad-phase candidate lists. The getXWhichCouldCollide methods clear and refill them before
	 * each sweep direction.
	 */
	private final ArrayList<RectangleMapObject> maybeCollidingObjects = new ArrayList<RectangleMapObject>();
	private final ArrayList<Laser> maybeCollidingLasers = new ArrayList<Laser>();
	private final ArrayList<Spherion> maybeCollidingSpherions = new ArrayList<Spherion>();
	private final ArrayList<Spherion> spherionsToExtend = new ArrayList<Spherion>();
	/**
	 * Cells inside ionHitBox: the plain collections hold the active stage, the NextStage ones hold
	 * the stage after it. calcLayerTilesForIon fills them and fireTheCannon clears them.
	 */
	private final Map<int[], TiledMapTileLayer.Cell> ionCellMap 	 	= new HashMap<int[], TiledMapTileLayer.Cell>(); 
	private final ArrayList<int[]> ionCellPositions 			 	= new ArrayList<int[]>();
	private final Map<int[], TiledMapTileLayer.Cell> ionCellMapNextStage 	 	= new HashMap<int[], TiledMapTileLayer.Cell>(); 
	private final ArrayList<int[]> ionCellPositionsNextStage	 	= new ArrayList<int[]>();
	private Map<int[], TiledMapTileLayer.Cell> tmpMap;
	
	//EMP
	private Rectangle empRectFw = new Rectangle(0,0, 1, 50);
	/**
	 * EMP wave strips. Forward and backward are 1 wide and 50 tall and grow sideways; up and down
	 * are 17 wide and 1 tall and move vertically. launchEmp positions them and moveEMP advances
	 * them.
	 */
	private Rectangle empRectBw = new Rectangle(0, 0, 1, 50);
	private Rectangle empRectUw = new Rectangle(0, 0, 17, 1);
	private Rectangle empRectDw = new Rectangle(0, 0, 17, 1);

	/**
	 * Static, so key state outlives any one controller. That is why the constructor, resets, pause
	 * and death tiles release the action keys. All eleven ControllerKeys values are put below, so
	 * the unboxing gets in processInputWhileIngame always find a value.
	 */
	static Map<ControllerKeys, Boolean> controllerKeys = new HashMap<ControllerKeys, Boolean>();
	static {
		controllerKeys.put(ControllerKeys.LEFT, false);
		controllerKeys.put(ControllerKeys.RIGHT, false);
		controllerKeys.put(ControllerKeys.JUMP, false);
		controllerKeys.put(ControllerKeys.FIRE, false);
		controllerKeys.put(ControllerKeys.DASH, false);
		controllerKeys.put(ControllerKeys.SHIELD, false);
		controllerKeys.put(ControllerKeys.STOMP, false);
		controllerKeys.put(ControllerKeys.SLIDE, false);
		controllerKeys.put(ControllerKeys.ROCKETJUMP, false);
		controllerKeys.put(ControllerKeys.ION, false);
		controllerKeys.put(ControllerKeys.EMP, false);
	}
	
	private Array<Rectangle> tmpRects;
	private float oldY;
	private float bobCurrentVelocityY;
	private float velDeltaFromLastParallaxSpeedChangeY;
	private float bobLastVelocityY;
	
	public long getDashPressedTime() {
		return dashPressedTime;
	}

	public void setDashPressedTime(int dashPressedTime) {
		this.dashPressedTime = dashPressedTime;
	}

	public int getDashCooldown() {
		return dashCooldown;
	}

	public void setDashCooldown(int dashCooldown) {
		this.dashCooldown = dashCooldown;
	}

	public float getBobCurrentVelocityX() {
		return bobCurrentVelocityX;
	}

	public void setBobCurrentVelocityX(float bobCurrentVelocityX) {
		this.bobCurrentVelocityX = bobCurrentVelocityX;
	}

	public Flow getBob() {
		return flow;
	}

	/**
	 * Last parallax speed sent to the renderer, 10 times the runner's velocity on each axis.
	 */
	private final Vector2 currentSpeed = new Vector2(0, 0);
	/**
	 * Set when the world announces a background swap. The swap is performed once the runner
	 * reaches world.getSwapPosition().
	 */
	private boolean listenForSwap = false;
	private int swapPosition;
	private long timeForUpdate;
	private String bigDeltaText;
	private Flow.State bobState;
	private int startY;
	private int endY;
	private int startX;
	private int endX;
	private int coinToBeRemoved;
	private int i;
	private List<Rectangle> totalWall;
	private List<Rectangle> totalEffect;
	private List<Rectangle> totalStompTile;
	private List<Rectangle> totalRocketJumpTile;
	private TiledMapTileLayer layer;
	private TiledMapTileLayer.Cell tmpCell1;
	private int nextXOffset;
	private int nextYOffset;
	private boolean tmpBool;
	private String tmpProperty;
	/**
	 * Horizontal dash speed. It is set to 2.5 times the speed at dash start, eased back by
	 * handleDash, and enforced on the runner while the dash lasts.
	 */
	public Vector2 currentDashVelocity = new Vector2(0,0);
	/**
	 * Mirrors whether the stomp button was last set active, so the button manager is only called
	 * when the state changes.
	 */
	private boolean stompAvailable = false;
	private final Array<Integer> tmpIntArray = new Array<Integer>(2);
	private final Array<Integer> tmpIntArray2 = new Array<Integer>(2);
	/**
	 * Per-overlap flag: true when a nudge lifted or lowered the runner out of an obstacle instead
	 * of killing it.
	 */
	private boolean bobsaved;
	/**
	 * Nudges done in the current frame. checkCollisionWithBlocks compares it with prevSaveCounter
	 * to allow one nudge and then forbid nudges on the following frame.
	 */
	private int saveCounter = 0;
	private int prevSaveCounter = 0;
	/**
	 * Rain audio state. rainPositions holds the fade-in and fade-out x positions; rainVolume.x is
	 * tweened and copied into the rain music each frame.
	 */
	private boolean rainPlaying = false;
	private boolean rainIncoming = false;
	private Vector2 rainPositions = new Vector2(0,0);
	private final Vector2 rainVolume = new Vector2(0,0);
	/**
	 * Track that pauseMusic paused: 2 for menu music, 4 for in-game music, 5 for challenge music,
	 * 0 for none.
	 */
	private int playedTrack;
	private Rectangle tmpRectangleForCollision = new Rectangle();
	private int tmpPosX;
	private int tmpPosY;
	/**
	 * Whether this frame's landing was on an object whose moving property parses as true.
	 * lastGroundedOnMovingObject keeps the previous frame's value.
	 */
	private boolean groundedOnMovingObject;
	private RectangleMapObject groundedObject;
	private float lastObjectX;
	private Rectangle tmpRectangle;
	/**
	 * Deferred removal lists. They are emptied after the loop that fills them, so the source
	 * collections are not changed while being iterated.
	 */
	private ArrayList<RectangleMapObject> triggerObjectsToRemove = new ArrayList<RectangleMapObject>();
	private ArrayList<Spherion> spherionsToDestroy = new ArrayList<Spherion>();
	private ArrayList<Rectangle> intelToRemove = new ArrayList<Rectangle>();
	private boolean beingMoved;
	private TiledMapTileLayer.Cell tmpCell2;
	private float tmpFloat;
	private float tmpBobX;
	private String[] tmpStringArray;
	private float tmpBobY;
	private boolean nextMapAligned = false;
	private Rectangle maybeHitbox;
	private float tmpAddedForce;
	private float tmpMoveX;
	private float tmpMoveY;
	private float tmpMoveDuration;
	private float maxForce;
	private Vector2 tmpForceVector;
	private long empPressedTime;
	private boolean empActive = false;
	private boolean speedingUp;
	private Vector2 nullVector = new Vector2(0, 0);
	private Vector2 bobPositionSpriteVector = new Vector2(0, 0);
	private Rectangle tmpRect = new Rectangle(0,0,1,1);
	private boolean newHighscore;
	private int currentHighscore = 0;
	private int collectedIntel = 0;
	private boolean buttonsAlreadyDisabled;
	private float empTimer = 0;
	private float empYPosition = 0;
	private float dashTimer;
	private float dashTargetVel;
	private float dashEndTargetVel;
	private boolean dashing = false;
	private boolean firstTimeAfterFirstPhaseDash;
	private float dashInterpolation;
	private float dashStartVel;
	public InputMultiplexer pausePlex;
	private boolean deathTileHit = false;
	private boolean lastGroundedOnMovingObject = false;
	/**
	 * Ids of destruction sounds started within the last second. A one-second timeline drops an
	 * entry for each sound, and new sounds only start while fewer than 60 are listed.
	 */
	private final ArrayList<Integer> destructionSounds = new ArrayList<Integer>();
	private int tmpSoundId;
	private int soundCounter;
	private int empSoundCount;
	/**
	 * Ending sequence flags; each is set once when its trigger point is reached.
	 */
	private boolean enFinEndPosReached = false;
	private float timeSinceEndPosReached = 0;
	private boolean bombOff = false;
	private boolean stopFlow = false;
	/**
	 * Ending switch. checkForEnFin starts the ending only when this holds the value that
	 * enToTheFin writes.
	 */
	private int enFinVal = 5000;
	/**
	 * Distance from world.getEnFinX() to the stop point. The ending's other markers are placed
	 * relative to it.
	 */
	private int kimosToTreadMill = 464;
	private boolean camCentered = false;
	private boolean docInitiated = false;
	private boolean musicMutedForPause = false;
	private boolean rainPausedForPause = false;
	private boolean diaStarted;
	private boolean uiFadedOut;
	
	/**
	 * Links the controller to the world's runner, reads the world's speed cap and derives the
	 * slide deceleration, and releases the ability keys, since controllerKeys is static. It then
	 * schedules the start-of-run tweens and places MrRumples for Challenge maps. Finally it
	 * installs an input multiplexer with the button stage ahead of the screen, so on-screen
	 * buttons see touches first.
	 */
	public MoveController(World world, WorldRenderer renderer, GameScreen gameScreen, RunOrDieGame game) {
		
		this.game = game;
		this.world = world;
		this.flow = world.getBob();
		this.renderer = renderer;
		this.gameScreen = gameScreen;
		this.currentMaxVel = this.world.getCurrentMaxVel();
		currentSlideDeceleration = -(currentMaxVel/2.5f);
		// Reset Keys to no Pressed/false
		dashReleased();
		slideReleased();
		ionReleased();
		rocketJumpReleased();
		jumpReleased();
		empReleased();
		stompReleased();
		// Clears the restart guard so the restart buttons work again in this run.
		game.setCurrentlyRestarting(false);
		if (!game.isKc()) {
			// Tween.call with repeat(-1, 1) fires once per second without end. It prunes passed
			// objects and spherions until the ending is reached; runs where isKc() is true skip
			// it.
			Tween.call(new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (!world.isEnFinReached()) {
						world.removePassedObjectsAndSpherions();
					}
				}
			}).repeat(-1, 1).start(game.getTweenManager());
			// Game types other than Tutorial, Training and Challenge, when not in fast lane, get a
			// scripted intro: the ion cannon at 1.8 s and an automatic jump pressed at 5.7 s and
			// released at 6.0 s.
			if (!gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training) && !gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !game.isFastLane()) {
				// ION CANNON SEQUENCE IF NOT FASTLANE
				Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Sets IONING directly and keeps bobState in step. The nested tween fires
						// the cannon after Flow.IONCHARGETIME, and the ion stamp lets
						// updateWhileIngame end IONING after 1000 ms.
						MoveController.this.flow.setState(Flow.State.IONING);
						bobState = Flow.State.IONING;
						if (!game.soundMuted) {
							game.getIngameSoundIon().play(game.soundVolume);
						}
						Tween.call(new TweenCallback(){
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								fireTheCannon();
							}
						}).delay(Flow.IONCHARGETIME).start(game.getTweenManager());
						ionPressedTime = System.currentTimeMillis();
					}
				}).delay(1.8f).start(game.getTweenManager());
				
				// Automatic jump: press and release
				Tween.call(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						jumpPressed();
					}
				}).delay(5.7f).start(game.getTweenManager());

				// The 0.3 s hold is longer than LONG_JUMP_PRESS, so jumpingPressed is already
				// cleared by the time the release arrives.
				Tween.call(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						jumpReleased();
					}
				}).delay(6f).start(game.getTweenManager());
			}
		}
		// Challenge maps start with MrRumples jumping, facing left, at x 95 and one unit above the
		// alpha stage's y offset plus 25.
		if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
			renderer.getMrRumples().placeMrRumples(95, world.currentYOffsetAlpha+25+1);
			renderer.getMrRumples().setState(MrRumples.State.JUMPING);
			renderer.getMrRumples().setFacingLeft(true);
		}
		
		// The multiplexer offers each event to its processors in order and stops at the first one
		// that handles it, so the button stage goes before the screen.
		this.ingamePlex = new InputMultiplexer();
		this.ingamePlex.addProcessor(renderer.getTheButtonStage());
		this.ingamePlex.addProcessor((InputProcessor) game.getScreen());
		Gdx.input.setInputProcessor(this.ingamePlex);
	}
	
	/**
	 * Puts the runner at (3, 3) in JUMPING, passing new vectors for both the hitbox and sprite
	 * positions.
	 */
	public void resetBob() {
		flow.setPositionHitBox(new Vector2(3, 3));
		flow.setPositionSprite(new Vector2(3, 3));
		flow.setState(Flow.State.JUMPING);
	}
	
	/**
	 * Spends one continue and rewinds to the last checkpoint. It does nothing with no continues
	 * left or when isKc() is true. The world is reset first, so resetToLastCheckpoint fetches the
	 * restored runner.
	 */
	public void useContinue() {
		if (gameScreen.getContinuesLeft() > 0 && !game.isKc()) {
			gameScreen.setContinueUsed(true);
			gameScreen.setContinuesLeft(gameScreen.getContinuesLeft()-1);
			renderer.getContinuesLeftLabel().setText("  "+ gameScreen.getContinuesLeft() + "x");
			world.resetToLastCheckpoint();
			resetToLastCheckpoint();
		}
	}
	
	/**
	 * Restores controller state after the world has rewound. It starts a time stop in Normal runs,
	 * starts periodic pruning, clears ability, EMP and stage-alignment flags, releases the action
	 * keys, and relaunches the runner in JUMPING at the current speed cap.
	 */
	public void resetToLastCheckpoint() {
		if (this.gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
			gameScreen.setTimeStopActive(true);
			gameScreen.setTimeStopTimer(0f);
		}
		// Starts another endless one-second pruning tween. Unlike the constructor's, it runs
		// whatever isKc() returns and does not check whether the ending has been reached.
		Tween.call(new TweenCallback(){
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				world.removePassedObjectsAndSpherions();
			}
		}).repeat(-1, 1).start(game.getTweenManager());
		
		this.gameScreen.restoreControls();
		this.gameScreen.resetKeys();
		deathTileHit = false;
		nextMapAligned = false;
		this.flow = world.getBob();
		this.flow.setStateTime(0f);
		this.nextXR 					= null;
		this.empActive 					= false;
		this.empTimer = EMPTRAVELTIME;
		this.xRTurnedOn 				= false;
		this.dashOnCooldown 			= false;
		this.rocketJumpOnCooldown 		= false;
		this.stompOnCooldown 			= false;
		this.ionOnCooldown 				= false; 
		this.empOnCooldown 				= false;
		this.dashing 					= false;
		this.preIonActive 				= false;

		
		dashReleased();
		empReleased();
		stompReleased();
		rocketJumpReleased();
		ionReleased();
		jumpReleased();
		slideReleased();
		// Stamps go back to their initial values. The cooldown flags were already cleared above,
		// so every ability is usable at once.
		dashPressedTime 					= 5001;
		stompPressedTime 					= 5001;
		empPressedTime 						= 5001;
		ionPressedTime 						= 5001;
		rocketJumpPressedTime 				= 5001;
		this.flow.setState(Flow.State.JUMPING);
		// A positive speed keeps the zero-speed check in the next sweep from ending the run
		// straight away.
		this.flow.getVelocity().x = world.getCurrentMaxVel();
		timePassedAfterDeathTile = 0f;
		renderer.setBob(flow);
		renderer.resetToLastCheckpoint();
		world.buttonManager.enableButtons();
	}
	
	/**
	 * Fetches the runner again and sets its horizontal speed to 10.
	 */
	public void runBob() {
		this.flow = world.getBob();
		this.flow.getVelocity().x = 10;
	} 

	public int getStompCooldown() {
		return stompCooldown;
	}

	public void setStompCooldown(int stompCooldown) {
		this.stompCooldown = stompCooldown;
	}

	public int getRocketJumpCooldown() {
		return rocketJumpCooldown;
	}

	public void setRocketJumpCooldown(int rocketJumpCooldown) {
		this.rocketJumpCooldown = rocketJumpCooldown;
	}

	public int getIonCooldown() {
		return ionCooldown;
	}

	public void setIonCooldown(int ionCooldown) {
		this.ionCooldown = ionCooldown;
	}

	/**
	 * The press and release methods only write the shared controllerKeys map. Their effect happens
	 * on the next processInputWhileIngame, and only while the game is in the INGAME state.
	 */
	public void leftPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.LEFT, true));
	}

	public void rightPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.RIGHT, true));
	}

	public void jumpPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.JUMP, true));
	}

	public void firePressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.FIRE, true));
	}

	public void leftReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.LEFT, false));
	}

	public void dashPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.DASH, true));
	}
	
	public void dashReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.DASH, false));
	}

	public void rocketJumpPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.ROCKETJUMP, true));
	}
	
	public void rocketJumpReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.ROCKETJUMP, false));
	}

	public void ionPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.ION, true));
	}
	
	public void ionReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.ION, false));
	}

	public void empPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.EMP, true));
	}
	
	public void empReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.EMP, false));
	}

	/**
	 * Delegates to pauseGame, which toggles pause rather than only pausing.
	 */
	public void pausePressed() {
		pauseGame();
	}
	
	public void pauseReleased() {
	}
	
	/**
	 * Restarts the menu or in-game track that pauseMusic recorded, unless music is muted, and then
	 * opens the main menu. The challenge track (5) is not restarted here.
	 */
	public void menuPressed() {
		
		if (!game.musicMuted) {
			if (playedTrack == 2) {
				game.getMenuMusicStart().play();
			} else if (playedTrack == 4) {
				game.getIngameMusicStart().play();
			}
		} 
		
		game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
	}
	
	public void backToChallengeMenu() {
		game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
	}
	
	public void menuReleased() {
	}

	public void playPressed() {
		resumeGame();
	}
	
	public void playReleased() {
	}
	
	/**
	 * Restarts the current mode through a loading screen that shows a snapshot of the last frame.
	 * isCurrentlyRestarting blocks repeated presses. Fast lane is chosen on mobile, or when quick
	 * start is the default outside Tutorial and Daily. A Daily restart loads a Normal run.
	 */
	public void restartPressed() {
		if (!game.isCurrentlyRestarting()) {
			game.setCurrentlyRestarting(true);
			if (game.isMobileVersion() || (game.isQuickStartDefault()
					&& !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)
					&& !gameScreen.gameType.equals(MenuScreen.GameType.Daily))) {
				game.setFastLane(true);
			} else {
				game.setFastLane(false);
			}
			// Reads the framebuffer into a pixmap and uploads it as an RGB565 texture. The pixmap
			// can then be disposed because the texture holds its own copy of the data.
			Pixmap framePixmap = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	        TextureRegion fboRegion = new TextureRegion(new Texture(framePixmap, Pixmap.Format.RGB565, false));
	        framePixmap.dispose();
			
	        if (this.gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Tutorial));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Challenge));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
				
			}
		}
	}
	
	/**
	 * Uses the same guard and fast-lane rule as restartPressed, but always loads a Normal run and
	 * keeps the pixmap's own texture format.
	 */
	public void startGame() {
		if (!game.isCurrentlyRestarting()) {
			game.setCurrentlyRestarting(true);
			if (game.isMobileVersion() || (game.isQuickStartDefault()
					&& !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)
					&& !gameScreen.gameType.equals(MenuScreen.GameType.Daily))) {
				game.setFastLane(true);
			} else {
				game.setFastLane(false);
			}
			Pixmap framePixmap = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	        TextureRegion fboRegion = new TextureRegion(new Texture(framePixmap));	
	        framePixmap.dispose();
	       
	        game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
	        
		}
	}
	
	/**
	 * Turns fast lane on except in Tutorial and Training, where the current setting stays. A
	 * second call while a restart is in progress only logs.
	 */
	public void restartFastLanePressed() {
		if (!game.isCurrentlyRestarting()) {
			game.setCurrentlyRestarting(true);
			if (!this.gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !this.gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
				game.setFastLane(true);
			}
			Pixmap framePixmap = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

			TextureRegion fboRegion = new TextureRegion(new Texture(framePixmap));	
			framePixmap.dispose();
			
			if (this.gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Tutorial));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Challenge));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
			} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
				game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
				
			}
		} else {
			System.out.println("Already Pressed!!!");
		}
	}
	
	public void restartReleased() {
	}
	
	public void shieldPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.SHIELD, true));
		
	}

	public void shieldReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.SHIELD, false));
	}
	
	public void slidePressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.SLIDE, true));
	}

	public void slideReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.SLIDE, false));
	}
	
	public void stompPressed() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.STOMP, true));
	}

	public void stompReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.STOMP, false));
	}
	
	public void rightReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.RIGHT, false));
	}

	public void jumpReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.JUMP, false));
		jumpingPressed = false;
	}

	public void fireReleased() {
		controllerKeys.get(controllerKeys.put(ControllerKeys.FIRE, false));
	}
	
	/**
	 * Pauses whichever tracks are playing and records one of them in playedTrack; when several
	 * play, the last one checked wins. Rain is tracked separately through rainPausedForPause, and
	 * nothing is paused when music is muted.
	 */
	public void pauseMusic() {
		musicMutedForPause = true;
		playedTrack = 0;
		if (!game.musicMuted) {
			if (game.getMenuMusicStart().isPlaying()) {
				game.getMenuMusicStart().pause();
				playedTrack = 2;
			} if (game.getIngameMusicStart().isPlaying()) {
				game.getIngameMusicStart().pause();
				playedTrack = 4;
			} if (game.getChallengeMusic().isPlaying()) {
				game.getChallengeMusic().pause();
				playedTrack = 5;
			} if (game.getIngameMusicRain().isPlaying()) {
				game.getIngameMusicRain().pause();
				rainPausedForPause = true;
			}
		}
	}

	/**
	 * Toggles pause. In game, it pauses every in-game sound and shows the pause menu. When already
	 * paused, it resumes. In any other state, it goes to the main menu. The action keys are
	 * released, the pause menu is added and the cursor is freed before the state check, so all
	 * three cases do this.
	 */
	private void pauseGame() {
		slideReleased();
		jumpReleased();
		dashReleased();
		rocketJumpReleased();
		stompReleased();
		empReleased();
		ionReleased();
		gameScreen.resetKeys();
		renderer.addPauseMenu();
		Gdx.input.setCursorCatched(false);
		if (world.getGameState().equals(World.GameState.INGAME)) {
			world.setGameState(World.GameState.PAUSE);
			world.buttonManager.setPauseMenu();
			renderer.setMouseOverToNoSound(renderer.getPause());
			if (!game.soundMuted) {
				game.getIngameSoundSlide().pause();
				game.getIngameSoundDash().pause();
				game.getIngameSoundRocketJump().pause();
				game.getIngameSoundJump().pause();
				game.getIngameSoundStomp().pause();
				game.getIngameSoundIon().pause();
				game.getIngameSoundEMP().pause();
				game.getIngameSoundRoll().pause();
				game.getIngameSoundReadyGo().pause();
				game.getIngameSoundSafezone().pause();
				game.getIngameSoundSpeedUp().pause();
				game.getIngameSoundRODRemoval().pause();
				game.getIngameSoundDangerWarning().pause();
				game.getIngameSoundLand().pause();
				game.getIngameSoundIntelCollected().pause();
				game.getIngameSoundLaserOn().pause();
				game.getIngameSoundLaserOff().pause();
				game.getIngameSoundSpherionDestructionAlt().pause();
				game.getIngameSoundSpherionDestructionAlt2().pause();
				game.getIngameSoundTutLetter().pause();
				game.getIngameSoundTutFinishedSentence().pause();
				game.getIngameSoundExplosion1().pause();
				game.getIngameSoundGlass1().pause();
				game.getIngameSoundSpherionDestruction().pause();
				game.getIngameSoundSpherionExtension().pause();
			}
		} else if (world.getGameState().equals(World.GameState.PAUSE)) {
			resumeGame();
		} else {
			menuPressed();
		}
	}
	
	/**
	 * Ends a Tutorial, Training or Challenge run. It releases the action keys, stores progress in
	 * preferences, routes input to the game over stage, plays the completion sound and shows the
	 * finished screen.
	 */
	private void finishTutorial() {
		slideReleased();
		jumpReleased();
		dashReleased();
		rocketJumpReleased();
		stompReleased();
		empReleased();
		ionReleased();
		Gdx.input.setCursorCatched(false);
		if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
			// Challenge progress is a flat list of triples: the map name, "collected/total" intel,
			// and a finished flag. The first finish of a map appends its three entries.
			if (!game.getChallengeModeProgress().contains(game.getMapToLoad())) {
				game.getChallengeModeProgress().add(game.getMapToLoad());
				game.getChallengeModeProgress().add(""+collectedIntel+"/"+world.getTotalIntel());
				game.getChallengeModeProgress().add("false");
			}
			// Reads the stored intel count from the entry after the map name: "3/5" gives 3.
			// Collecting 4 then rewrites the entry to "4/5", while collecting 2 leaves it
			// unchanged.
			int oldIntelNumber = Integer.parseInt(game.getChallengeModeProgress().get(game.getChallengeModeProgress().indexOf(game.getMapToLoad())+1).trim().split("/")[0]);
			if (oldIntelNumber < collectedIntel) {
				game.getChallengeModeProgress().set(game.getChallengeModeProgress().indexOf(game.getMapToLoad())+1,""+collectedIntel+"/"+world.getTotalIntel());
			}
			renderer.setChallengeFinishValues(collectedIntel);
			game.getChallengeModeProgress().set(game.getChallengeModeProgress().indexOf(game.getMapToLoad())+2, "true");
			// Saves the whole list through its toString under a preference key and flushes it, so
			// the progress survives a restart.
			game.prefs.putString("champ", game.getChallengeModeProgress().toString());
			game.flushPrefs();
		} else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
			// Training progress is pairs of map name and finished flag; a new map is appended as
			// unfinished and then marked finished below.
			if (!game.getTrainingModeProgress().contains(game.getMapToLoad())) {
				game.getTrainingModeProgress().add(game.getMapToLoad());
				game.getTrainingModeProgress().add("false");
			}
		
			game.getTrainingModeProgress().set(game.getTrainingModeProgress().indexOf(game.getMapToLoad())+1, "true");
			game.prefs.putString("trmp", game.getTrainingModeProgress().toString());
			game.flushPrefs();
			// Grants the training achievement once, and only when every name in
			// TrainingModeSubScreen.trainingStages appears in the progress list.
			boolean containsAll = true;
			for (String map : TrainingModeSubScreen.trainingStages) {
				if (!game.getTrainingModeProgress().contains(map)) {
					containsAll = false;
				}
			}
			if (game.isUseSteam() && containsAll && !game.getSteamUserStats().isAchieved("TRAINING_COMPLETE",false)) {
				game.getSteamUserStats().setAchievement("TRAINING_COMPLETE");
				game.getSteamUserStats().storeStats();
			}
		}
		// From here on, input goes to the game over stage first and then to the screen.
		InputMultiplexer plex = new InputMultiplexer();
		plex.addProcessor(renderer.getGameOverStage());
		plex.addProcessor((InputProcessor) game.getScreen());
		Gdx.input.setInputProcessor(plex);
		if (!game.soundMuted) {
			this.game.getIngameSoundComplete().play(game.soundVolume);
		}
		renderer.setTutorialFinishedScreen();
		
	}
	
	/**
	 * Restarts the track recorded by pauseMusic, and the rain if pause stopped it, unless music is
	 * muted.
	 */
	public void resumeMusic() {
		if (!game.musicMuted) {
			if (playedTrack == 2) {
				game.getMenuMusicStart().play();
			}
			if (playedTrack == 4) {
				game.getIngameMusicStart().play();
			} if (playedTrack == 5) {
				game.getChallengeMusic().play();
			} 
			if (rainPausedForPause) {
				game.getIngameMusicRain().play();
				rainPausedForPause = false;
			}
		}
	}
	
	/**
	 * Reverses pauseGame. It hides the menu, captures the cursor, resumes every in-game sound
	 * unless sound is muted, and sets the state back to INGAME with the in-game buttons.
	 */
	public void resumeGame() {
		renderer.removePauseMenu();
		Gdx.input.setCursorCatched(true);
		if (!game.soundMuted) {
			game.getIngameSoundSlide().resume();
			game.getIngameSoundDash().resume();
			game.getIngameSoundRocketJump().resume();
			game.getIngameSoundJump().resume();
			game.getIngameSoundStomp().resume();
			game.getIngameSoundIon().resume();
			game.getIngameSoundEMP().resume();
			game.getIngameSoundRoll().resume();
			game.getIngameSoundReadyGo().resume();
			game.getIngameSoundSafezone().resume();
			game.getIngameSoundSpeedUp().resume();
			game.getIngameSoundRODRemoval().resume();
			game.getIngameSoundDangerWarning().resume();
			game.getIngameSoundLand().resume();
			game.getIngameSoundIntelCollected().resume();
			game.getIngameSoundLaserOn().resume();
			game.getIngameSoundLaserOff().resume();
			game.getIngameSoundSpherionDestructionAlt().resume();
			game.getIngameSoundSpherionDestructionAlt2().resume();
			game.getIngameSoundTutLetter().resume();
			game.getIngameSoundTutFinishedSentence().resume();
			game.getIngameSoundExplosion1().resume();
			game.getIngameSoundGlass1().resume();
			game.getIngameSoundSpherionDestruction().resume();
			game.getIngameSoundSpherionExtension().resume();
		}
		world.setGameState(World.GameState.INGAME);
		world.buttonManager.setIngameMenu();
	}
	
	private void restartGame() {
	}
	
	/**
	 * True once the runner is more than 60 units past the active stage's x offset (alpha or beta)
	 * and the next stage has not been loaded yet. This point lies 5 units after the decision
	 * point, so preloading always comes first.
	 */
	private boolean needToLoadNextStage() {
		if (!nextStageLoaded) {
			if (world.activeStage == 1) {
				if (flow.getPositionHitBox().x > world.currentXOffsetAlpha + 60) {
					return true;
				} else {
					return false;
				}
			} else {
				if (flow.getPositionHitBox().x > world.currentXOffsetBeta + 60) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	/**
	 * True when the next stage still has to be decided: after 6 s in a checkpoint stage, or
	 * otherwise once the runner is more than 55 units past the active stage's x offset.
	 */
	private boolean needToDecideNextStage() {
		if (!nextStageDecided) {
			if (isInCheckpointStage()) {
				if (timeSpentInCheckpoint >= 6) {
					return true;
				} else {
					return false;
				}
			} else if (world.activeStage == 1) {
				if (flow.getPositionHitBox().x > world.currentXOffsetAlpha + 55) {
					return true;
				} else {
					return false;
				}
			} else {
				if (flow.getPositionHitBox().x > world.currentXOffsetBeta + 55) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Set when the ending time has been submitted, so submitTime runs only once.
	 */
	private boolean timeSubmitted = false;
	
	private boolean halfwayDone = false;
	
	/**
	 * Plays one frame. The order matters: timers and delta come first, then checkpoint handling
	 * and stage switching, triggers, EMP and lasers, input, state transitions and forces, the
	 * collision sweep, integration, stage preloading, parallax, rain, the fall-off checks and
	 * finally the mode-specific finish lines.
	 */
	private void updateWhileIngame(float delta) {
		timeForUpdate = System.currentTimeMillis();
		// Round time adds the raw, uncapped frame time once the runner is past x 122 and until the
		// ending is reached.
		if (flow.getBoundsHitBox().x > 122 && !world.isEnFinReached()) {
			timeThisRound = timeThisRound + Gdx.graphics.getRawDeltaTime();
		}

		if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
			
		}
		
		if (groundedThisFrame) {
			groundedThisFrame = false;
		}
		
		// The first frame uses 0.01 s whatever the real delta is, so the time spent loading does
		// not turn into one huge step.
		if (firstUpdate) {
			delta = 0.01f;
			firstUpdate = false;
		}

		bigDeltaText = "Big Delta: " + delta;
		
		// Caps the step at 0.17 s: a 0.5 s stall moves the runner only as far as a 0.17 s frame
		// would.
		if (delta > 0.17f) {
			delta = 0.17f;
		}
		
		if (dashing) {
			handleDash(delta);
		}
		// The ion button sets preIonActive. The shot fires once the IONING state has lasted
		// Flow.IONCHARGETIME.
		if (preIonActive && flow.getStateTime() >= Flow.IONCHARGETIME) {
			fireTheCannon();
			preIonActive = false;
		}
		
		manageEnFin(delta);
		
		if (listenForSwap) {
			if (world.getSwapPosition() <= flow.getPositionHitBox().x) {
				renderer.swapParallaxBG();
				listenForSwap = false;
			}
		}
		// Takes the next xR area from the world queue when none is pending. Training, Tutorial and
		// Normal runs also keep a copy in xRAreasUsed.
		if ((nextXR == null) && !world.getxRAreas().isEmpty()) {
			nextXR = world.getxRAreas().poll();
			if (gameScreen.gameType.equals(MenuScreen.GameType.Training) || gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Normal) ) {
				world.getxRAreasUsed().add(new Vector2(nextXR));
			}
		}
		
		// For an area (100, 140), xR turns on at x 93 and off at x 137, after which the next area
		// is polled.
		if ((nextXR != null) && !xRTurnedOn && flow.getPositionHitBox().x >= (nextXR.x - 7))  {
			xRTurnedOn = true;
		}
		
		if ((nextXR != null) && xRTurnedOn && flow.getPositionHitBox().x >= (nextXR.y-3)) {
			xRTurnedOn = false;
			nextXR = null;
		}
		// CHECKPOINT STAGE HANDLING VELOCITY etc.
		if (inCheckpointStage) {
			// Every timed checkpoint step below is keyed to this clock.
			timeSpentInCheckpoint += delta;
			
			// Once speed lands within 0.001 of 10, it counts as throttled and the pull below stops
			// for this checkpoint.
			if (!velocityThrottled && flow.getVelocity().x >= CHECKPOINTVELOCITY-0.001f && flow.getVelocity().x <= CHECKPOINTVELOCITY+0.001f) {
				velocityThrottled = true;
			}
			
			// CHECKING IF BOB REACHED CHECKPOINT STAGE AND HAS TO SLOW DOWN
			if (flow.getVelocity().x < CHECKPOINTVELOCITY && !velocityThrottled && timeSpentInCheckpoint <= 5) {
				// During the first 5 s, speed is pulled toward 10 at ±5 units per second squared
				// until throttled.
				tmpVec.set(5, 0);
				flow.getAcceleration().set(tmpVec);
			} 
			
			if (flow.getVelocity().x > CHECKPOINTVELOCITY && !velocityThrottled && timeSpentInCheckpoint <= 5) {
				tmpVec.set(-5, 0);
				flow.getAcceleration().set(tmpVec);
			} 
			
			// CHECKPOINT STAGE HANDLING
			if (!buttonsDisabled && timeSpentInCheckpoint <= 0.5f) {
				// Runs once within the first half second: disables the buttons, releases the
				// action keys, starts the safe zone and the time-of-day change, and in Normal runs
				// picks a dialog.
				world.buttonManager.disableButtons();
				jumpReleased();
				slideReleased();
				dashReleased(); 
				shieldReleased();
				ionReleased();
				rocketJumpReleased();
				empReleased();
				stompReleased();
				
				buttonsDisabled = true;
				buttonsAlreadyDisabled = true;
				renderer.startNewSafezone();
				renderer.initiateTimeOfDayChange();
				if (this.gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
					// Unless the run is true endless, the halfway dialog plays once when the
					// checkpoint count equals half the ending count (for example 5 of 10), and the
					// final-stage dialog plays at the full count. Any other checkpoint gets a
					// random dialog.
					if (this.world.getTotalNumberOfCheckpoints() == this.world.getEnFinNumberOfCheckpoints()/2 && !game.isTrueEndless() && !halfwayDone) {
						renderer.startHalfwayDialog();
						halfwayDone = true;
					} else if (this.world.getTotalNumberOfCheckpoints() == this.world.getEnFinNumberOfCheckpoints() && !game.isTrueEndless()) {
						renderer.startFinalStageDialog();
					} else {
						renderer.startRandomDialog();
					}
				}
			}
			
			// At 2.5 s the active buttons are unloaded and the next set is prepared.
			if (!buttonsUnloaded && timeSpentInCheckpoint >= 2.5f) {
				world.buttonManager.disableButtons();
				world.buttonManager.unloadActiveButtons();				
				buttonsUnloaded = true;
				world.buttonManager.setNextButtons();				
			}
			
			// At 5 s the stage pool is updated and the cap may rise: from 10 to 12 after one
			// checkpoint at 10, and from 12 to 14 after two checkpoints at 12. Each rise resets
			// the world's checkpoint count; Tutorial runs keep their speed.
			if (!buttonsLoaded && timeSpentInCheckpoint >= 5f) {
				world.updateCurrentStagePool();
				buttonsLoaded = true;
				speedingUp = false;
				if (this.currentMaxVel <= maxEndVel && !this.gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
					if (currentMaxVel == 10 && this.world.getNumberOfCheckpoints() == 1) {
						this.world.setNumberOfCheckpoints(0);
						currentMaxVel += maxVelStepSize;
						this.world.setCurrentMaxVel(currentMaxVel);
						speedingUp = true;
					} else if (currentMaxVel == 12 && this.world.getNumberOfCheckpoints() == 2) {
						this.world.setNumberOfCheckpoints(0);
						currentMaxVel += maxVelStepSize;
						this.world.setCurrentMaxVel(currentMaxVel);
						speedingUp = true;
					}
				}
				// The slide deceleration follows the cap, so a rise to 12 makes it -4.8.
				currentSlideDeceleration = -(currentMaxVel/2.5f);
				world.setCurrentMaxVel(currentMaxVel);
			}
			
			// The speed-up notice is shown once, at 11 s, and only after a cap rise.
			if (speedingUp && timeSpentInCheckpoint >= 11f && !speedUpShown) {
				renderer.startNewSpeedUp();
				speedUpShown = true;
			}
			
			// From 12 s the runner is pushed at 5 until it reaches the cap, then velocityBoosted
			// stops the push. The normal running acceleration also resumes at 12 s.
			if (timeSpentInCheckpoint >= 12f && flow.getVelocity().x < currentMaxVel && !velocityBoosted) {
				tmpVec.set (5, 0);
				flow.getAcceleration().set(tmpVec);
			}
			
			if (timeSpentInCheckpoint >= 12f && flow.getVelocity().x >= currentMaxVel) {
				velocityBoosted = true;
			}
			
			if (!buttonsEnabled) {
			}
		}
		// CHECKPOINT HANDLING ENDS
		
		if (nextStageLoaded && !nextMapAligned && !world.gameState.equals(World.GameState.GAMEOVER)) {
			// The next stage is aligned 35 units before its start, once per stage.
			if (flow.getPositionHitBox().x >= (world.nextActiveStagePositionX-35)) {
				world.alignNextMap();
				nextMapAligned = true;
			}
		}
		
		// Within half a unit of the next stage's x, that stage becomes active. If a checkpoint was
		// announced, a checkpoint stage is entered; if a checkpoint stage was active, it is left
		// and all its flags reset. Offsets move to the new stage, and the decide and load flags
		// reset for it.
		if (flow.getPositionHitBox().x >= (world.nextActiveStagePositionX-0.5f)) {

			if (world.checkpointIncoming) {
				world.checkpointIncoming = false;
				inCheckpointStage = true;
				world.buttonManager.disableButtons();
			} else if (inCheckpointStage) {
				inCheckpointStage = false;
				timeSpentInCheckpoint = 0;
				buttonsEnabled = false;
				buttonsDisabled = false;
				buttonsAlreadyDisabled = false;
				buttonsLoaded = false;
				buttonsUnloaded = false;
				velocityBoosted = false;
				velocityThrottled = false;
				speedUpShown = false;
			}
			stageCounter++;
			activeOffsetX = world.nextActiveStagePositionX;
			activeOffsetY = world.nextActiveStagePositionY;
			
			world.setNextStageActive();
			nextMapAligned = false;
			// Picks up a pending background swap. The swap itself happens later, when the runner
			// passes the swap position.
			if (world.isSwapIncoming()) {
				listenForSwap = true;
				swapPosition = world.getSwapPosition();
				world.setSwapIncoming(false);
			}
			
			nextStageLoaded = false;
			nextStageDecided = false;
			lastStageResetted = false;
		}
		
		// Triggers, the EMP sweep and laser timers update before input and collision, so this
		// frame's sweep sees the lasers' new on or off states.
		checkForTriggerObjects();
		
		if (empActive) {
			moveEMP(delta);
			empAllTheThings(delta);
		}
		
		manageLasers(delta);
		
		// Input may change the runner's state, so bobState is read again afterwards.
		processInputWhileIngame();
		
		// Advances the idle timers of every loaded spherion in both stages.
		for (Spherion spherion : world.getLoadedSpherionsAlpha()) {
			spherion.setIdleTimer(spherion.getIdleTimer()+delta);
		}
		for (Spherion spherion : world.getLoadedSpherionsBeta()) {
			spherion.setIdleTimer(spherion.getIdleTimer()+delta);
		}
		
		bobState = flow.getState();
		// A grounded runner in JUMPING or ROCKETJUMPING switches to RUNNING and can dash again,
		// unless the ending's final frame has been reached.
		if (grounded && !bobState.equals(Flow.State.ROLLING) && !bobState.equals(Flow.State.IONING)
				&& !bobState.equals(Flow.State.SHIELDING) && !bobState.equals(Flow.State.STOMPING)
				&& (bobState.equals(Flow.State.JUMPING) || bobState.equals(Flow.State.ROCKETJUMPING))
				&& !bobState.equals(Flow.State.SLIDING) && (!bobState.equals(Flow.State.DASHING)
				|| !bobState.equals(Flow.State.JUMPDASHING)) && !renderer.isEnFinBobEndFrameReached()) {
			flow.setState(Flow.State.RUNNING);  
			alreadyDashed = false;
			} 

		// A roll ends after Flow.ROLLDURATION: into RUNNING when there is headroom, into SLIDING
		// when not. From 0.385 s on, a blocked head already forces SLIDING.
		if (bobState.equals(Flow.State.ROLLING) && timeSinceRollStart > Flow.ROLLDURATION) {
			if (!doesBobHitHisHead()) {
				flow.setState(Flow.State.RUNNING);
			} else {
				flow.setState(Flow.State.SLIDING);
			}
		} else if (bobState.equals(Flow.State.ROLLING) && timeSinceRollStart > 0.385f) {
			if (doesBobHitHisHead()) { 
				flow.setState(Flow.State.SLIDING);
			} 
		}
		
		// Any state outside the listed ones is set to RUNNING, which also re-arms the dash.
		if (!bobState.equals(Flow.State.ROLLING) && !bobState.equals(Flow.State.IONING)
				&& !bobState.equals(Flow.State.ROCKETJUMPING) && !bobState.equals(Flow.State.JUMPING)
				&& !bobState.equals(Flow.State.STOMPING) && !bobState.equals(Flow.State.DASHING)
				&& !bobState.equals(Flow.State.SLIDING) && !bobState.equals(Flow.State.SHIELDING)
				&& !bobState.equals(Flow.State.JUMPDASHING) && !renderer.isEnFinBobEndFrameReached()) {
			flow.setState(Flow.State.RUNNING); 
			alreadyDashed = false;
		}
		
		// IONING ends in JUMPING 1000 ms after the ion press. From the ground, grounded is cleared
		// so that gravity takes over.
		if (bobState.equals(Flow.State.IONING) && System.currentTimeMillis() - ionPressedTime > 1000 ) {
			if (grounded) {
				flow.setState(Flow.State.JUMPING);
				grounded = false;
			} else {
				flow.setState(Flow.State.JUMPING);
			}
		}
		
		// A dash lasts Flow.DASHDURATION ms from dashPressedTime. During that time horizontal
		// speed is held at currentDashVelocity.x; afterwards both dash states become JUMPING and
		// the speed before the dash is restored.
		if (bobState.equals(Flow.State.DASHING) || bobState.equals(Flow.State.JUMPDASHING)) {
			if (System.currentTimeMillis() - dashPressedTime > Flow.DASHDURATION) {
				if (bobState.equals(Flow.State.DASHING)) {
					flow.setState(Flow.State.JUMPING);
					grounded = false;
				} else if (bobState.equals(Flow.State.JUMPDASHING)) {
					flow.setState(Flow.State.JUMPING);
				}
				
				alreadyDashed = false;
				tmpVec.set(velXBeforeDash, flow.getVelocity().y);
				flow.getVelocity().set(tmpVec);
			} else { 
				tmpVec.set(currentDashVelocity.x, flow.getVelocity().y);
				flow.getVelocity().set(tmpVec);
			}
		}

		// A rocket jump turns into an ordinary jump at its apex, once vertical velocity reaches
		// zero.
		if (bobState.equals(Flow.State.ROCKETJUMPING) && flow.getVelocity().y <= 0) {
			flow.setState(Flow.State.JUMPING);
		}

		// Running or sliding without support probes 0.5 below for map objects; if none is found,
		// the frame counts toward falling. The first miss counts 1, later misses count only once
		// 0.2 s have accumulated, and more than 10 switch to JUMPING.
		if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.SLIDING)) && !grounded && !groundedOnMovingObject) {
			
			tmpRect.set(flow.getBoundsHitBox());
			tmpRect.y = tmpRect.y - 0.5f;
			tmpBool = false;
			for (RectangleMapObject ob : maybeCollidingObjects) {
				if (ob.getRectangle().overlaps(tmpRect)) {
					tmpBool = true;
				}
			}
			if (!tmpBool) {
				if (reallyGroundedCounter == 0) {
					reallyGroundedCounter = reallyGroundedCounter + 1;
				}
				if (timeAfterLastPossibleFallOffNormalizer >= 0.2) {
					reallyGroundedCounter = reallyGroundedCounter + 1;
				}
				if (reallyGroundedCounter > 10) {
					flow.setState(Flow.State.JUMPING);
					reallyGroundedCounter = 0;
				}
			}
		} 
		// Counting expires after one second of accumulated time, so short gaps do not add up to a
		// fall.
		if (reallyGroundedCounter > 0) {
			timeAfterLastPossibleFallOff += delta;
			timeAfterLastPossibleFallOffNormalizer += delta;
			if (timeAfterLastPossibleFallOff > 1) {
				reallyGroundedCounter = 0;
				timeAfterLastPossibleFallOff = 0;
			}
		}
		
		bobState = flow.getState();
		// The stomp button is active only while JUMPING. The flag ensures the button manager is
		// called only on changes.
		if (!stompAvailable && bobState.equals(Flow.State.JUMPING)) {
			stompAvailable = true;
			world.buttonManager.setStompActive();
		} else if (stompAvailable && !bobState.equals(Flow.State.JUMPING)){
			stompAvailable = false;
			world.buttonManager.setStompInActive();
		}
		
		// A dash holds its height for 0.32 s, with vertical velocity pinned at 0 (or full gravity
		// on a moving object), and then falls at a quarter of gravity.
		if (bobState.equals(Flow.State.JUMPDASHING)|| bobState.equals(Flow.State.DASHING) ) {				
			if (flow.getStateTime() > 0.32f) {
				flow.getAcceleration().y = GRAVITY / 4;
			} else {
				if (groundedOnMovingObject) {
					flow.getAcceleration().y = GRAVITY;
				} else {
					flow.getVelocity().y = 0;
				}
			}	
		} else {
			// Outside dashes, gravity is set only while the fall is slower than 25 units per
			// second.
			if (flow.getVelocity().y > -MAXNORMALFORCE) {
				flow.getAcceleration().y = GRAVITY;
			}
		}
		
		// While IONING the runner hovers in place unless it stands on a moving object.
		if (bobState.equals(Flow.State.IONING)) {
			if (groundedOnMovingObject) {
				flow.getAcceleration().y = GRAVITY;
			} else {
				flow.getVelocity().y = 0;
			}
		}	
		
//		Right Movement
		if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SHIELDING))
				&& (!inCheckpointStage || timeSpentInCheckpoint >= 12f) && (!world.isEnFin() || world.getEnFinX() == 0)) {
			// Running, rolling or shielding, outside checkpoint holds and the ending, accelerates
			// at 9 below speed 5, at 6 below 8, at 3 below the cap, and at 0 at or above the cap.
			// For example, at speed 7 with cap 12, speed rises by 6 per second.
			if (flow.getVelocity().x < 5) {
				tmpVec.set(9, flow.getAcceleration().y);
				flow.getAcceleration().set(tmpVec);
			} else if (flow.getVelocity().x < 8) {
				tmpVec.set(6, flow.getAcceleration().y);
				flow.getAcceleration().set(tmpVec);
			} else if (flow.getVelocity().x < currentMaxVel) {
				tmpVec.set(GENERALACCELERATION, flow.getAcceleration().y);
				flow.getAcceleration().set(tmpVec);
			} else {
				tmpVec.set(0, flow.getAcceleration().y);
				flow.getAcceleration().set(tmpVec);
			}
		}
		
		// Sliding uses currentSlideDeceleration. Stomping clamps the fall at STOMP_VEL, so -35
		// becomes -30 while -20 is kept.
		if (bobState == Flow.State.SLIDING) {
			tmpVec.set(currentSlideDeceleration, flow.getAcceleration().y);
			flow.getAcceleration().set(tmpVec);
		} else if (bobState == Flow.State.STOMPING) {
			if (flow.getVelocity().y >= STOMP_VEL) {
				tmpVec.set(flow.getVelocity());
				flow.getVelocity().set(tmpVec);
			} else {
				tmpVec.set(flow.getVelocity().x, STOMP_VEL);
				flow.getVelocity().set(tmpVec);
			}
		} 
		
		// Collisions are resolved with the current velocity before this frame's acceleration is
		// added.
		checkCollisionWithBlocks(delta);

		// More than 0.1 above the cap and not dashing, the runner brakes at -20 on the ground and
		// at -10 in the air.
		if ((flow.getVelocity().x > (currentMaxVel + 0.1)) && grounded && (!bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING))) {
				tmpVec.set(-ACCELERATION, flow.getAcceleration().y);
				flow.getAcceleration().set(tmpVec);
		} else if (flow.getVelocity().x > (currentMaxVel + 0.1)  && (!bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING))){
			tmpVec.set(-ACCELERATION / 2, flow.getAcceleration().y);
			flow.getAcceleration().set(tmpVec);
		}
		
		// scl changes the stored vector in place into this frame's velocity change; for example, 3
		// at delta 0.016 adds 0.048.
		flow.getAcceleration().scl(delta);
		flow.getVelocity().add(flow.getAcceleration().x, flow.getAcceleration().y);
		
		// flow.update advances the runner normally. Once the ending is reached, justRun is used
		// until the final frame, after which the runner is no longer advanced here.
		if (!world.isEnFinReached() && velocityThrottled) {
			flow.update(delta);
		} else if (world.isEnFinReached()) {
			if (!renderer.isEnFinBobEndFrameReached()) {
				flow.justRun(delta);
			}
		} else {
			flow.update(delta);
		}
		
		// Records the jump's peak height when vertical velocity has just crossed from rising to
		// falling.
		if (!grounded && flow.getVelocity().y <= 0 && bobLastVelocityY >= 0) {
			flow.setHighestYInJump(flow.getBoundsHitBox().y); 
		}
		
		// Decide comes before load: preloadNextStage runs at 55 units and loadNextStage at 60. The
		// renderer then gets the newly loaded stage in the slot that is not active.
		if (needToDecideNextStage()) {
			countGood = 0;
			countBad = 0;
			checkForEnFin();
			world.preloadNextStage();
			nextStageDecided = true;
		}
		
		if (needToLoadNextStage()) {
			if (world.loadNextStage()) {
				if (world.activeStage == 1) {
					renderer.setStageRendererBeta(world.stageBeta);
				} else {
					renderer.setStageRendererAlpha(world.stageAlpha);
				}
				nextStageLoaded = true;
			}
		}
		
		// Velocity changes accumulate, and the renderer is updated only when one axis has changed
		// by at least 1 in total, at 10 times the velocity. For example, speeds of 10, 10.4 and
		// 11.1 over three frames add up to 1.1 and send 111 on x.
		bobCurrentVelocityX = flow.getVelocity().x;
		velDeltaFromLastParallaxSpeedChangeX += bobCurrentVelocityX - bobLastVelocityX;
		bobCurrentVelocityY = flow.getVelocity().y;
		// While grounded, vertical velocity counts as zero for parallax, so small ground
		// corrections do not move the background vertically.
		if (grounded && flow.getVelocity().y != 0) {
			bobCurrentVelocityY = 0f;
		}
		velDeltaFromLastParallaxSpeedChangeY += bobCurrentVelocityY - bobLastVelocityY;
		
		if ((Math.abs(velDeltaFromLastParallaxSpeedChangeX) >= 1) && (Math.abs(velDeltaFromLastParallaxSpeedChangeY) >= 1)) {
			tmpVec.set(bobCurrentVelocityX*10f, bobCurrentVelocityY*10f);
			currentSpeed.set(tmpVec);
			renderer.setParallaxSpeed(currentSpeed);
			velDeltaFromLastParallaxSpeedChangeX = 0;
			velDeltaFromLastParallaxSpeedChangeY = 0;
		} else if (Math.abs(velDeltaFromLastParallaxSpeedChangeX) >= (1)) {
			tmpVec.set(bobCurrentVelocityX*10f, currentSpeed.y);
			currentSpeed.set(tmpVec);
			renderer.setParallaxSpeed(currentSpeed);
			velDeltaFromLastParallaxSpeedChangeX = 0;
		} else if (Math.abs(velDeltaFromLastParallaxSpeedChangeY) >= (1)) {
			tmpVec.set(currentSpeed.x, bobCurrentVelocityY*10f);
			currentSpeed.set(tmpVec);
			renderer.setParallaxSpeed(currentSpeed);
			velDeltaFromLastParallaxSpeedChangeY = 0;
		}
		bobLastVelocityX = flow.getVelocity().x;
		bobLastVelocityY = flow.getVelocity().y;
		
		// At the ending's stop point the background parallax is halted.
		if (enFinEndPosReached) {
			tmpVec.set(0,0);
			currentSpeed.set(tmpVec);
			renderer.setParallaxSpeed(currentSpeed);
		}
		
		// Rain fades in when the runner passes the start x and fades out at the end x. While
		// fading, the tweened volume is copied into the music, because the tween only writes
		// rainVolume.
		if (rainIncoming) {
			if (flow.getBoundsHitBox().x >= rainPositions.x) {
				fadeInRainSound();
				rainIncoming = false;
				rainPlaying = true;
			}
		}
		
		if (rainPlaying) {
			if (rainVolume.x < 1) {
				game.getIngameMusicRain().setVolume(rainVolume.x);
			}
			if (flow.getBoundsHitBox().x >= rainPositions.y) {
				fadeOutRainSound();
				rainPlaying = false;
			}
		} else {
			if (rainVolume.x > 0) {
				game.getIngameMusicRain().setVolume(rainVolume.x);
			}
		}
		
		// Frames faster than 0.02 s count as good, the rest as bad.
		if (delta < 0.02) {
			countGood++;
		} else {
			countBad++;
		}
		
		// Second fall-off check. It applies when the runner is not on a moving object this frame
		// or last, did not just land, and moves vertically at 5 units per second or more while
		// running, rolling or sliding. The runner falls if there is no tile under the left edge of
		// its hitbox and no map object within 0.5 below.
		if (!groundedOnMovingObject && !lastGroundedOnMovingObject && Math.abs(flow.getLastYPosition()-flow.getBoundsHitBox().y)/delta >= 5f && !groundedThisFrame && (flow.getState().equals(Flow.State.RUNNING) || flow.getState().equals(Flow.State.ROLLING) || flow.getState().equals(Flow.State.SLIDING))) {
			// check if grounded
			if (world.activeStage == 1) {
				layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
			} else {
				layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
			}
			// The cell below is (floor(x) - activeOffsetX, floor(y) - 1 - activeOffsetY). For
			// example, x 120.4 and y 55.2 with offsets (100, 50) give cell (20, 4).
			tmpCell1 = layer.getCell((int)Math.floor(flow.getBoundsHitBox().x)-activeOffsetX , (int)Math.floor(flow.getBoundsHitBox().y)-1-activeOffsetY);     
			if (tmpCell1 == null) {
				tmpRect.set(flow.getBoundsHitBox());
				tmpRect.y = tmpRect.y - 0.5f;
				tmpBool = false;
				for (RectangleMapObject ob : maybeCollidingObjects) {
					if (ob.getRectangle().overlaps(tmpRect)) {
						tmpBool = true;
					}
				}
				if (!tmpBool) {
					flow.setState(Flow.State.JUMPING);
					grounded = false;
				}
			}
		}
		// Stores the state and y position for next frame's comparisons.
		lastState = flow.getState();
		flow.setLastYPosition(flow.getBoundsHitBox().y);
		
		// Challenge props: Doc is placed 33 units before the finish and gives a thumbs-up 10 units
		// before it, and MrRumples turns round once the runner passes x 96.
		if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !docPlaced && flow.getBoundsHitBox().x > this.world.getTrainingWidthToFinish()-33) {
			renderer.getDoc().placeDoc(world.currentXOffsetAlpha+7, world.nextActiveStagePositionY+11+1);
			renderer.getDoc().setState(Doc.State.COATIDLE);
			renderer.getDoc().setFacingLeft(true);
			docPlaced = true;
			
		}
		
		if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !docThumbs && flow.getBoundsHitBox().x > this.world.getTrainingWidthToFinish()-10) {
			renderer.getDoc().setState(Doc.State.THUMBSUPANDIDLE);
			docThumbs = true;
		}
		
		if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !rumplesTurned && flow.getBoundsHitBox().x > 96) {
			renderer.getMrRumples().setFacingLeft(false);
			rumplesTurned = true;
		}
		// Finish lines: x 3850 in the Tutorial and world.getTrainingWidthToFinish() in Training
		// and Challenge. Each is guarded by renderer.isShowTutFinished().
		if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !renderer.isShowTutFinished() && flow.getBoundsHitBox().x > 3850) {
			finishTutorial();
		} else if (gameScreen.gameType.equals(MenuScreen.GameType.Training) && !renderer.isShowTutFinished() && flow.getBoundsHitBox().x > world.getTrainingWidthToFinish()) {
			finishTutorial();
		} else if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !renderer.isShowTutFinished() && flow.getBoundsHitBox().x > world.getTrainingWidthToFinish()) {
			finishTutorial(); 
		}
	}
	
	private int tmpInt;
	private boolean docPlaced = false;
	private boolean docThumbs = false;
	private boolean rumplesTurned = false;
	private boolean mrRInitiated = false;
	
	/**
	 * Runs the ending once the world is in it and an ending x is set. It throttles speed toward 10
	 * like a checkpoint, submits the time once, brakes the runner to a stop near the treadmill,
	 * and fires UI, camera, character, dialog and light events at fixed distances and dialog
	 * times.
	 */
	private void manageEnFin(float delta) {
		if (world.isEnFin() && world.getEnFinX() != 0) {
			timeSpentInCheckpoint += delta;
			if (!velocityThrottled && flow.getVelocity().x >= CHECKPOINTVELOCITY-0.001f && flow.getVelocity().x <= CHECKPOINTVELOCITY+0.001f) {
				velocityThrottled = true;
			}
			
			// CHECKING IF BOB REACHED CHECKPOINT STAGE AND HAS TO SLOW DOWN
			if (flow.getVelocity().x < CHECKPOINTVELOCITY && !velocityThrottled && timeSpentInCheckpoint <= 5) {
				tmpVec.set(5, 0);
				flow.getAcceleration().set(tmpVec);
			} 
			
			if (flow.getVelocity().x > CHECKPOINTVELOCITY && !velocityThrottled && timeSpentInCheckpoint <= 5) {
				tmpVec.set(-5, 0);
				flow.getAcceleration().set(tmpVec);
			} 
			
			// The time is submitted once the ending is reached, unless isIwngtf() is true.
			if (world.isEnFinReached() && !game.isIwngtf() && !timeSubmitted) {
				timeSubmitted = true;
				gameScreen.submitTime();
			}
			
			// STOP BOB AT THE END
			if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill-2)) {
				// The stop zone begins at enFinX + kimosToTreadMill - 2, for example 5000 + 464 -
				// 2 = 5462. The runner brakes at -15 while moving right; any remaining speed is
				// then zeroed and the end position is marked.
				if (flow.getVelocity().x > 0) {
					tmpVec.set(-15, 0);
					flow.getAcceleration().set(tmpVec);
				} else if (flow.getVelocity().x != 0) {
					flow.getVelocity().x = 0;
					enFinEndPosReached = true;
				} else if (flow.getVelocity().x == 0 && !enFinEndPosReached) { // Check for Bob just going to stand instead of breaking
					enFinEndPosReached = true;
				}
				
			}
			
			// UI Fade out and Centering Camera on Bob
			if (flow.getBoundsHitBox().x >= world.getEnFinX() && !uiFadedOut) {
				// With enFinX 5000 and 464: the UI fades at 5000, the dialog starts at 5034,
				// MrRumples starts at 5314, Doc at 5434, and the camera centres at 5455.
				uiFadedOut = true;
				renderer.fadeOutUIforEnFin();
			}
			if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill-9) && !camCentered) {
				camCentered = true;
				renderer.centerCamForEnding();
			}
			
			// MrRumples Initiate
			if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill-150) && !mrRInitiated) {
				mrRInitiated = true;
				renderer.getMrRumples().initiate();
			}
			
			// Doc Initiate
			if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill-30) && !docInitiated) {
				docInitiated = true;
				renderer.getDoc().initiate();
			}
			
			// Dialog START
			if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill-430) && !diaStarted) {
				diaStarted = true;
				renderer.startEnFinDialog();
			}
			
			if (enFinEndPosReached) {
				timeSinceEndPosReached += delta;
			}
			
			// Dialog timer events: the light at 62.7 s, the bomb fade at 65 s, and the runner's
			// stop at 69 s. update then ends the run after 104 s.
			if (renderer.getEnFinDiaTimer() > 62.7F && !this.lightON) {
				this.lightON = true;
				renderer.turnOnTheLight();
			}
			
			if (renderer.getEnFinDiaTimer() > 65F && !this.bombOff) {
				this.bombOff = true;
				renderer.fadeOutBomb();
			}
			
			if (renderer.getEnFinDiaTimer() > (105f-36F) && !this.stopFlow) {
				this.stopFlow = true;
				this.flow.initiateStop();
			}
			
			// As in a checkpoint, the buttons are disabled and the action keys released once
			// during the first half second.
			if (!buttonsDisabled && timeSpentInCheckpoint <= 0.5f) {
				world.buttonManager.disableButtons();
				jumpReleased();
				slideReleased();
				dashReleased(); 
				shieldReleased();
				ionReleased();
				rocketJumpReleased();
				empReleased();
				stompReleased();
				buttonsDisabled = true;
				buttonsAlreadyDisabled = true;
			}
			
			if (!buttonsUnloaded && timeSpentInCheckpoint >= 2.5f) {
				world.buttonManager.disableButtons();
			}
		}
	}

	/**
	 * Called when the next stage is decided. In Normal runs where enToTheFin has armed enFinVal,
	 * it switches the world to the ending and resets the shared timer and throttle so that
	 * manageEnFin starts fresh.
	 */
	private void checkForEnFin() {
		if (!world.isEnFin()) {
			if (gameScreen.gameType.equals(MenuScreen.GameType.Normal) && enFinVal == 7777) {
				world.setEnFin(true);
				timeSpentInCheckpoint = 0;
				velocityThrottled = false;
			}
		}
	}
	
	/**
	 * Shapes the dash speed over dashTimer. Speed is held at dashStartVel through
	 * Flow.DASHFIRSTPHASELENGTH, then eased down toward dashEndTargetVel with an exponential
	 * curve, and at 0.23 s it is fixed at the end value and dashing stops.
	 */
	private void handleDash(float delta) {
		dashTimer += delta;
		if (dashTimer <= Flow.DASHFIRSTPHASELENGTH) {
			currentDashVelocity.x = dashStartVel;
		} else if (dashTimer > Flow.DASHFIRSTPHASELENGTH && dashTimer < 0.23f) {
			// STILL DASHING
			if (currentDashVelocity.x > dashEndTargetVel) {
				// With start 25 and end 10 (range 15), 0.075 s into the easing gives t 0.5 and
				// 2^-5 = 0.03125, so the speed is 25 - 0.47 = 24.53. At t 1, 0.15 s in, the full
				// 15 is removed and the speed is 10; the clamp stops any overshoot.
				currentDashVelocity.x = dashStartVel - computeExpoIn((dashTimer-Flow.DASHFIRSTPHASELENGTH) * 6.66666f) * dashTargetVel;
				if (currentDashVelocity.x < dashEndTargetVel) {
					currentDashVelocity.x = dashEndTargetVel;
				} 
			} 
		} else {
			// DASH REACHED END
			currentDashVelocity.x = dashEndTargetVel;
			dashing = false;
		}
	}
	
	/**
	 * Exponential ease-in 2^(10(t - 1)): exactly 0 at t 0 (instead of 2^-10) and 1 at t 1.
	 */
	private final float computeExpoIn (float t) {
		return (t == 0) ?  0 : (float)Math.pow(2, 10 * (t - 1));
	}
	
	/**
	 * Advances the EMP at 40 units per second. Forward grows rightwards; backward grows while
	 * moving left, so its right edge stays in place; the up and down strips move apart. It
	 * deactivates after EMPTRAVELTIME, by which time each edge has travelled 30 units.
	 */
	public void moveEMP(float delta) {
		empRectFw.width += delta * 40f;
		empRectBw.width += delta * 40f;
		empRectBw.x -= delta * 40f;
		empRectUw.y += delta * 40f;
		empRectDw.y -= delta * 40f;
		empTimer += delta;
		if (empTimer >= EMPTRAVELTIME) {
			empActive = false;
		}
	}
	
	
	/**
	 * Counts up the timer of each switched-off laser in both stages and turns the laser on after
	 * Laser.LASER_COOLDOWN. At most two switch-on sounds play per frame, and only for lasers near
	 * the runner.
	 */
	public void manageLasers(float delta) {
		empSoundCount = 0;
		for (Laser laser : world.getLoadedLasersAlpha()) {
			if (!laser.turnedOn) {
				laser.timer += delta;
				if (laser.timer >= Laser.LASER_COOLDOWN) {
					laser.turnedOn = true;
					if (!game.soundMuted && (empSoundCount < 2) && (laser.nearEnough || isLaserNearEnough(laser))) {
						game.getIngameSoundLaserOn().play(game.soundVolume);
						empSoundCount++;
					}
				}
			}
		}
		for (Laser laser : world.getLoadedLasersBeta()) {
			if (!laser.turnedOn) {
				laser.timer += delta;
				if (laser.timer >= Laser.LASER_COOLDOWN) {
					laser.turnedOn = true;
					if (!game.soundMuted && (empSoundCount < 2) && (laser.nearEnough || isLaserNearEnough(laser))) {
						game.getIngameSoundLaserOn().play(game.soundVolume);
						empSoundCount++;
					}
				}
			}
		}
	}
	
	/**
	 * Turns off each lit laser whose start or end block touches the forward or backward EMP strip
	 * and restarts its timer, so manageLasers relights it after the cooldown. At most two
	 * switch-off sounds play per frame.
	 */
	public void empAllTheThings(float delta) {
		empSoundCount = 0;
		for (Laser laser : world.getLoadedLasersAlpha()) {
			if (laser.turnedOn) {
				if (laser.getLaserStartBlock().overlaps(empRectFw) || laser.getLaserEndBlock().overlaps(empRectFw)
						|| laser.getLaserStartBlock().overlaps(empRectBw) || laser.getLaserEndBlock().overlaps(empRectBw)) {
					if (!game.soundMuted && (empSoundCount < 2) && isLaserNearEnough(laser)) {
						empSoundCount++;
						game.getIngameSoundLaserOff().play(game.soundVolume);
					}
					laser.turnedOn = false;
					laser.timer = 0;
				}
			}
		}
		for (Laser laser : world.getLoadedLasersBeta()) {
			if (laser.turnedOn) {
				if (laser.getLaserStartBlock().overlaps(empRectFw) || laser.getLaserEndBlock().overlaps(empRectFw)
						|| laser.getLaserStartBlock().overlaps(empRectBw) || laser.getLaserEndBlock().overlaps(empRectBw)) {
					if (!game.soundMuted && (empSoundCount < 2) && isLaserNearEnough(laser)) {
						empSoundCount++;
						game.getIngameSoundLaserOff().play(game.soundVolume);
					}
					laser.turnedOn = false;
					laser.timer = 0;
				}
			}
		}
	}
	
	
	
	/**
	 * Proximity test for laser sounds. A horizontal laser matches when its span covers the
	 * runner's x, or one of its ends lies between 7 behind and 30 ahead, and its y is between 10
	 * below and 12 above. A vertical laser uses the mirrored test with ±12 in y and x between 7
	 * behind and 30 ahead. A match also sets laser.nearEnough, which manageLasers accepts without
	 * testing again.
	 */
	private boolean isLaserNearEnough(Laser laser) {
		if (laser.horizontal) {
			if (((((laser.getLaserRect().x <= flow.getBoundsHitBox().x) 
					&& ((laser.getLaserRect().x + laser.getLaserRect().width) >= flow.getBoundsHitBox().x)
					) || ((laser.getLaserRect().x >= flow.getBoundsHitBox().x-7)
							&& (laser.getLaserRect().x <= flow.getBoundsHitBox().x+30)
							) || (((laser.getLaserRect().x+laser.getLaserRect().width) >= flow.getBoundsHitBox().x-7)
									&& ((laser.getLaserRect().x+laser.getLaserRect().width) <= flow.getBoundsHitBox().x+30)
									)
					))
					&& (laser.getLaserRect().y < flow.getBoundsHitBox().y+12)
					&& (laser.getLaserRect().y > flow.getBoundsHitBox().y-10)) {
			laser.nearEnough = true;
			return true;
			}
		} else {
			if ((((laser.getLaserRect().y <= flow.getBoundsHitBox().y) 
					&& ((laser.getLaserRect().y + laser.getLaserRect().height) >= flow.getBoundsHitBox().y)
					) || ((laser.getLaserRect().y >= flow.getBoundsHitBox().y-12)
							&& (laser.getLaserRect().y <= flow.getBoundsHitBox().y+12)
							) || (((laser.getLaserRect().y+laser.getLaserRect().height) >= flow.getBoundsHitBox().y-12)
									&& ((laser.getLaserRect().y+laser.getLaserRect().height) <= flow.getBoundsHitBox().y+12)
									))
					&& (laser.getLaserRect().x < flow.getBoundsHitBox().x+30)
					&& (laser.getLaserRect().x > flow.getBoundsHitBox().x-7)) {
				laser.nearEnough = true;
				return true;
				}
		}		
		return false;
	}
	
	/**
	 * Fires the triggered objects of both stages once the runner is inside the area set by their
	 * properties, measured from the object's rectangle. triggerXFrom is required; triggerXTo,
	 * triggerYFrom and triggerYTo bound the area only when present. For example, rect x 200 with
	 * from 5 and to 15 fires for runner x from 205 to 215.
	 */
	private void checkForTriggerObjects() {
		tmpBobX = flow.getBoundsHitBox().x;
		tmpBobY = flow.getBoundsHitBox().y;
		if (!world.getActiveTriggeredObjectsAlpha().isEmpty()) {
			for (RectangleMapObject object : world.getActiveTriggeredObjectsAlpha()) {
				// The property is cast to float, so the map must store it as a float value.
				if (tmpBobX >= (object.getRectangle().x + (float)object.getProperties().get("triggerXFrom"))) {
					if (object.getProperties().containsKey("triggerXTo")) {
						if (tmpBobX <= (object.getRectangle().x + (float)object.getProperties().get("triggerXTo"))) {
							if (object.getProperties().containsKey("triggerYFrom")) {
								if (tmpBobY >= (object.getRectangle().y + (float)object.getProperties().get("triggerYFrom"))) {
									if (object.getProperties().containsKey("triggerYTo")) {
										if (tmpBobY <= (object.getRectangle().y + (float)object.getProperties().get("triggerYTo"))) {
											triggerSingleObject(object);
										}
									} else {
										triggerSingleObject(object);
									}
								}
							} else {
								triggerSingleObject(object);
							}
						}
					} else {
						triggerSingleObject(object);
					}
				}
			}
			checkForObjectsToClear();
		} 
		if (!world.getActiveTriggeredObjectsBeta().isEmpty()) {
			for (RectangleMapObject object : world.getActiveTriggeredObjectsBeta()) {
				if (tmpBobX >= (object.getRectangle().x + (float)object.getProperties().get("triggerXFrom"))) {
					if (object.getProperties().containsKey("triggerXTo")) {
						if (tmpBobX <= (object.getRectangle().x + (float)object.getProperties().get("triggerXTo"))) {
							if (object.getProperties().containsKey("triggerYFrom")) {
								if (tmpBobY >= (object.getRectangle().y + (float)object.getProperties().get("triggerYFrom"))) {
									if (object.getProperties().containsKey("triggerYTo")) {
										if (tmpBobY <= (object.getRectangle().y + (float)object.getProperties().get("triggerYTo"))) {
											triggerSingleObject(object);
										}
									} else {
										triggerSingleObject(object);
									}
								}
							} else {
								triggerSingleObject(object);
							}
						}
					} else {
						triggerSingleObject(object);
					}
				}
			}
			checkForObjectsToClear();
		}
	}
	
	/**
	 * Triggers the object through the world and queues it; removal waits until the loop ends so
	 * the list is not changed during iteration.
	 */
	private void triggerSingleObject(RectangleMapObject object) {
		world.triggerObject(object, 0);
		triggerObjectsToRemove.add(object);
	}
	
	/**
	 * Removes fired objects from both stage lists, so it does not matter which stage held them.
	 */
	private void checkForObjectsToClear() {
		if (!triggerObjectsToRemove.isEmpty()) {
			world.getActiveTriggeredObjectsAlpha().removeAll(triggerObjectsToRemove);
			world.getActiveTriggeredObjectsBeta().removeAll(triggerObjectsToRemove);
			triggerObjectsToRemove.clear();
		}
	}
	
	public boolean isxRTurnedOn() {
		return xRTurnedOn;
	}

	public void setxRTurnedOn(boolean xRTurnedOn) {
		this.xRTurnedOn = xRTurnedOn;
	}
	
	/**
	 * Per-frame entry point, dispatching on world.gameState. In game, it plays frames until the
	 * ending's final frame, then waits for the dialog timer to pass 104 s and ends the run. While
	 * paused, it shifts every ability stamp forward by the frame time so cooldowns freeze. After
	 * game over, it keeps the parallax at zero.
	 */
	public void update(float delta) {
    	
    	if (world.gameState == World.GameState.INGAME) {
    		if (!renderer.isEnFinBobEndFrameReached()) {
    			updateWhileIngame(delta);
    		} else {
    			timeSinceEndPosReached += delta;
    			if (renderer.getEnFinDiaTimer() > 104 && !world.gameState.equals(World.GameState.GAMEOVER)) {
    				gameOver();
    			}
    		}
		} else if (world.gameState == World.GameState.PAUSE) {
			// A 0.016 s frame adds 16 ms; jumpPressedTime is not shifted.
			long tmp = (long)(delta*1000);
			dashPressedTime += tmp;
			ionPressedTime += tmp;
			rocketJumpPressedTime += tmp;
			stompPressedTime += tmp;
			empPressedTime += tmp;
			
        } else if (world.gameState == World.GameState.GAMEOVER) {
        	if (nullVector == null){
        		nullVector = new Vector2(0, 0);
        	}
		    renderer.setParallaxSpeed(nullVector);
        }
    }
    
	/**
	 * Headroom test at full standing size from the current position. It looks for objects,
	 * spherions, laser blocks and tiles in the row at floor(y + height). Rolling and sliding use
	 * it to decide whether the runner may stand up.
	 */
	private boolean doesBobHitHisHead() {
		bobState = flow.getState();
		Rectangle bobRect = rectPool.obtain();
		bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, Flow.SIZEXHITBOX, Flow.SIZEYHITBOX);		
		startX = (int) (flow.getBoundsHitBox().x);
		endX = (int) (flow.getBoundsHitBox().x + flow.getBoundsHitBox().width);
		// Start and end rows are equal, so only the single row at the top edge is scanned.
		startY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);
		endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);
		getObjectsWhichCouldCollide(startX, startY, endX, endY);
		for (RectangleMapObject object : maybeCollidingObjects) {
			if (bobRect.overlaps(object.getRectangle())) {
				return true;
			}
		}
		getSpherionsWhichCouldCollide(startX, startY, endX, endY);
		for (Spherion spherion : maybeCollidingSpherions) {
			if (bobRect.overlaps(spherion.getHitbox())) {
				return true;
			}
		}
		getLasersWhichCouldCollide(startX, startY, endX, endY);
		for (Laser laser : maybeCollidingLasers) {
			if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
				return true;
			}
		}
		cellMap.clear();
		cellPositions.clear();
		getLayerTilesWithOffset(startX, startY, endX, endY, 2);
		for (int[] position : cellPositions) {
			Rectangle rect = rectPool.obtain();
			rect.set(position[0], position[1], 1, 1);
			if (bobRect.overlaps(rect)) {
				rectPool.free(rect);
				rectPool.free(bobRect);
				return true;
			}
			rectPool.free(rect);
		}
		rectPool.free(bobRect);
		return false;
	}
	
    /**
     * Sweeps the runner's hitbox for one frame. Velocity is first scaled to this frame's
     * displacement, and every velocity change inside uses those units until the final scl(1 /
     * delta). The order is: push out of objects that moved into the runner, test the horizontal
     * step, test the vertical step with landings and breakable tiles, then move. Death is
     * signalled by zeroing horizontal speed and setting causeOfDeath; the check at the end then
     * ends the run.
     */
    private void checkCollisionWithBlocks(float delta) {
    	
    	flow.getVelocity().scl(delta);
    	
		bobState = flow.getState();
		prevSaveCounter = saveCounter;
// 		checking out of map
		if (checkIfOutOfMap()) {
			flow.getVelocity().x = 0;
			causeOfDeath = Cause.SPEEDZERO;
		}
		
        Rectangle bobRect = rectPool.obtain();
		
        // The hitbox size follows the state: slide and roll use their own sizes, every other state
        // uses the standing size.
        if (bobState == Flow.State.SLIDING) {
        	bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, Flow.SLIDESIZEXHITBOX, Flow.SLIDESIZEYHITBOX);
		} else if (bobState == Flow.State.ROLLING) {
			bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, Flow.ROLLSIZEXHITBOX, Flow.ROLLSIZEYHITBOX);
		} else {
			bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, Flow.SIZEXHITBOX, Flow.SIZEYHITBOX);
		} 
        
        flow.setBoundsHitBox(bobRect);
        
		// Horizontal probe: the single column that the right edge reaches after this step, across
		// the rows the hitbox spans.
		startY = (int) (flow.getBoundsHitBox().y);
		endY = (int) (flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);
		startX = (int) Math.floor(flow.getBoundsHitBox().x + flow.getBoundsHitBox().width + flow.getVelocity().x);
		endX = startX;
		cellMap.clear();
		cellPositions.clear();
		getObjectsWhichCouldCollide(startX, startY, endX, endY);
		
		// First pass: objects already overlapping at the current position, which are moving
		// objects that moved into the runner. When there is room, each case pushes the runner out
		// and continues with the next object; otherwise it kills and stops.
		for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
			tmpRectangle = tmpRectangleMapObject.getRectangle();
			if (bobRect.overlaps(tmpRectangle)) {
				tmpPosX = (int) bobRect.x;
				tmpPosY = (int) bobRect.y;
				// When the runner is level with the object and past its right edge minus 0.5, it
				// is pushed to the right edge, provided the cells to its right are free.
				if ((bobRect.y >= tmpRectangle.y) && (bobRect.y < (tmpRectangle.y+tmpRectangle.height)) && (bobRect.x > (tmpRectangle.x+tmpRectangle.width-0.5))) {
					if ((bobState.equals(Flow.State.SLIDING) && (layer.getCell(tmpPosX+1-activeOffsetX, tmpPosY-activeOffsetY) == null)) ||
					(layer.getCell(tmpPosX+1-activeOffsetX,tmpPosY-activeOffsetY) == null) & (layer.getCell(tmpPosX+1-activeOffsetX,tmpPosY+1-activeOffsetY) == null)) {
						if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).isEmpty()) {
							if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0") 
									&& !((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0")) {
								// Carry from a moving object: maxForce = xMov / duration, so xMov
								// 6 over 2 s gives 3 per second. Velocity only grows while it
								// stays at or below maxForce * delta per frame.
								tmpAddedForce = ((tmpRectangle.x+tmpRectangle.width-flow.getPositionHitBox().x));
								tmpMoveX = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("xMov"));
								tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
								maxForce = tmpMoveX / tmpMoveDuration;
								
								if (maxForce < (delta/tmpAddedForce)) {
									tmpAddedForce = maxForce * delta;
								}
								
								if (flow.getVelocity().x + tmpAddedForce <= maxForce * delta) {
									flow.getVelocity().add(tmpAddedForce, 0);
								}
							}
						}
						flow.getPositionHitBox().x = tmpRectangle.x + tmpRectangle.width;
						bobRect.x = flow.getPositionHitBox().x;
						flow.setBoundsHitBox(bobRect);
						beingMoved = true;
						continue;
					} else {
						causeOfDeath = Cause.OBJECT;
						flow.getVelocity().x = 0;
					}
					break;
				} 
				else if (bobRect.y > tmpRectangle.y) {
					// When the runner is above the object's bottom, it is lifted onto the object's
					// top if the two cells above it are free. On a moving object the lift is also
					// added as upward velocity, limited by yMov / duration per second and scaled
					// by 0.9.
					if (((layer.getCell(tmpPosX-activeOffsetX, tmpPosY+1-activeOffsetY) == null) & (layer.getCell(tmpPosX-activeOffsetX,tmpPosY+2-activeOffsetY) == null))) {
						tmpFloat = (tmpRectangle.y + tmpRectangle.height - flow.getPositionHitBox().y);
						// Gaps under 0.1 count as zero.
						if (tmpFloat < 0.1) {
							tmpFloat = 0;
						}
						if (groundedOnMovingObject) {
							tmpAddedForce = tmpFloat;
							tmpMoveY = Float.parseFloat(((String) tmpRectangleMapObject.getProperties().get("yMov")));
							tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
							maxForce = tmpMoveY / tmpMoveDuration;
							
							tmpForceVector = new Vector2(0, tmpAddedForce);
							if (maxForce < (tmpForceVector.scl(1/delta).y)) {
								tmpAddedForce = (maxForce) * delta;
							}
							
							if (flow.getVelocity().y + tmpAddedForce*0.9f <= maxForce * delta) {
								flow.getVelocity().add(0, tmpAddedForce*0.9f);
							}
						}
						flow.getPositionHitBox().y = (tmpRectangle.y + tmpRectangle.height);
						bobRect.y = flow.getPositionHitBox().y;
						flow.setBoundsHitBox(bobRect);
						beingMoved = true;
						continue;
					} else {
						causeOfDeath = Cause.OBJECT;
						flow.getVelocity().x = 0;
					}
					break;
				}
				else if (bobRect.y < tmpRectangle.y) {
					// When the runner is below the object: if it rode a moving object last frame,
					// it follows the object up; otherwise it is pushed down below the object if
					// the cell under it is free. If that cell is taken, the runner is squeezed
					// into a slide, or dies if it is already sliding.
					if (lastGroundedOnMovingObject) {
						if ((flow.getPositionHitBox().y < (tmpRectangle.y+tmpRectangle.height))
								&& ((flow.getPositionHitBox().x + flow.getBoundsHitBox().width) > tmpRectangle.x)
								&& (flow.getBoundsHitBox().x < (tmpRectangle.x+tmpRectangle.width))) {
							tmpFloat = tmpRectangle.y+tmpRectangle.height-flow.getPositionHitBox().y;
							if (tmpFloat < 0.1) {
								tmpFloat = 0;
							}
							tmpAddedForce = tmpFloat;
							tmpMoveY = Float.parseFloat(((String) tmpRectangleMapObject.getProperties().get("yMov")));
							tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
							maxForce = tmpMoveY / tmpMoveDuration;
							tmpForceVector = new Vector2(0, tmpAddedForce);
							if (maxForce < (tmpForceVector.scl(1/delta).y)) {
								tmpAddedForce = (maxForce) * delta;
							}
							if (flow.getVelocity().y + tmpAddedForce*0.9f <= maxForce * delta) {
								flow.getVelocity().add(0, tmpAddedForce*0.9f);
							}
							flow.getPositionHitBox().y = (tmpRectangle.y + tmpRectangle.height);
							bobRect.y = flow.getPositionHitBox().y;
							flow.setBoundsHitBox(bobRect);
							beingMoved = true;
						}
						continue;
					} else if ((layer.getCell(tmpPosX-activeOffsetX, tmpPosY-1-activeOffsetY) == null)) {
						flow.getPositionHitBox().y = tmpRectangle.y-flow.getBoundsHitBox().height;
						bobRect.y = flow.getPositionHitBox().y;
						flow.setBoundsHitBox(bobRect);
						beingMoved = true;
						continue;
					} else {
						if (!flow.getState().equals(Flow.State.SLIDING)) {
							flow.setState(Flow.State.SLIDING);
							bobState = flow.getState();
							bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, Flow.SLIDESIZEXHITBOX, Flow.SLIDESIZEYHITBOX);
							flow.setBoundsHitBox(bobRect);
						} else {
							flow.getVelocity().x = 0;
							causeOfDeath = Cause.OBJECT;
						}
					}
					break;
				} else {
					// On the same level, the runner is pushed right as in the first case.
					if ((bobState.equals(Flow.State.SLIDING) && (layer.getCell(tmpPosX+1-activeOffsetX, tmpPosY-activeOffsetY) == null)) ||
							(layer.getCell(tmpPosX+1-activeOffsetX,tmpPosY-activeOffsetY) == null) & (layer.getCell(tmpPosX+1-activeOffsetX,tmpPosY+1-activeOffsetY) == null)) {
						if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).isEmpty()) {
							if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0") 
									&& !((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0")) {
								tmpAddedForce = (tmpRectangle.x+tmpRectangle.width-flow.getPositionHitBox().x);
								tmpMoveX = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("xMov"));
								tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
								maxForce = tmpMoveX / tmpMoveDuration;
								if(maxForce < (delta/tmpAddedForce)) {
									tmpAddedForce = maxForce * delta;
								}
								if (flow.getVelocity().x + tmpAddedForce <= maxForce * delta) {
									flow.getVelocity().add(tmpAddedForce, 0);
								}
							}
						}
						flow.getPositionHitBox().x = (tmpRectangle.x + tmpRectangle.width);
						bobRect.x = flow.getPositionHitBox().x;
						flow.setBoundsHitBox(bobRect);
						beingMoved = true;
						continue;
					} else {
						causeOfDeath = Cause.OBJECT;
						flow.getVelocity().x = 0;
					}
					break;
				}
			}
		}

		// Tentative horizontal move: bobRect now sits where the step would put it.
		bobRect.x += flow.getVelocity().x;
        

        // Candidates are gathered again for the probe column. The tile collections were cleared
        // before the first pass, so cellPositions now holds only this column.
        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        getLasersWhichCouldCollide(startX, startY, endX, endY);
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);
        
        // Laser end blocks can be stepped over or ducked under once. Feet in the upper 0.45 of a
        // cell are lifted to the block top plus 0.1, and a head touching the block drops the
        // runner to floor(y) + 0.01. Any other contact, or touching a lit beam, kills.
        for (Laser laser : maybeCollidingLasers) {
        	bobsaved = false;
			if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
				//TRY TO NORMALIZE LASER CLIP
				if (bobRect.overlaps(laser.getLaserStartBlock())) {
					tmpRect.x = laser.getLaserStartBlock().x;
					tmpRect.y = laser.getLaserStartBlock().y;
        		} else {
        			tmpRect.x = laser.getLaserEndBlock().x;
					tmpRect.y = laser.getLaserEndBlock().y;
        		}
				tmpRect.height = 1;
				tmpRect.width = 1;
				// A saveCounter above zero means a nudge happened this frame or the previous one,
				// so the contact is fatal.
				if (saveCounter == 0) {
					tmpPosX = (int) bobRect.x;
					tmpPosY = (int) bobRect.y;
					// CLIP DOWN HEIGHT
					if (((1-(bobRect.y-Math.floor(bobRect.y))<=(saveV2)) && (bobRect.y <= (tmpRect.y + tmpRect.height)) && (bobRect.y >= (tmpRect.y)))) {
						if (world.activeStage == 1) {
							layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
						} else {
							layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
						}   
						tmpCell1 = layer.getCell(tmpPosX-activeOffsetX, tmpPosX+2-activeOffsetY);    
						if ((layer.getCell(tmpPosX-activeOffsetX, (int)(tmpRect.y + tmpRect.getHeight())-activeOffsetY) == null) &&
								(layer.getCell(tmpPosX-activeOffsetX, (int)(tmpRect.y + tmpRect.getHeight())+1-activeOffsetY) == null) &&
								(tmpPosX < tmpRect.x)) {
								flow.getPositionHitBox().y = tmpRect.y + tmpRect.getHeight() + 0.1f;
								bobRect.y = flow.getPositionHitBox().y;
								bobsaved = true;
								saveCounter++;
						}
					} else 
					// long JUMP NORMALIZING
					if (1-(bobRect.y-Math.floor(bobRect.y))>=(saveV1)  && (bobRect.y+bobRect.height <= (tmpRect.y + tmpRect.height))
						&& (bobRect.y+bobRect.height >= (tmpRect.y))) {
						if (world.activeStage == 1) {
							layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
						} else {
							layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
						}   
						tmpCell1 = layer.getCell(tmpPosX-activeOffsetX, tmpPosY +2-activeOffsetY);    
						if ((layer.getCell(tmpPosX+1-activeOffsetX, (int)tmpRect.y-1-activeOffsetY) == null) &&
								(layer.getCell(tmpPosX+1-activeOffsetX, (int)tmpRect.y-2-activeOffsetY) == null) &&
								(tmpPosX < tmpRect.x)) {
							// For example, at y 5.3, 1 - 0.3 = 0.7 ≥ 0.55, so the runner is
							// lowered to 5 + 0.01 = 5.01.
							flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
							bobRect.y = flow.getPositionHitBox().y;
							bobsaved = true;
							saveCounter++;
						}
					}
					if (!bobsaved) {
						flow.getVelocity().x = 0;
						causeOfDeath = Cause.LASER;
						break;
					}
				} else {
					flow.getVelocity().x = 0;
	        		causeOfDeath = Cause.LASER;
	        		break;
				}
        	} else if (laser.turnedOn) {
        		// A lit beam kills as soon as the hitbox touches its collision rectangle.
        		if (bobRect.overlaps(laser.getLaserCollisionRect())) {
                	flow.getVelocity().x = 0;
                	causeOfDeath = Cause.LASER;
                   	break;	
               	}
        	}
        }
        // Allows one destruction sound per sweep pass.
        soundCounter = 0;
		// In the running, jumping, rolling, sliding and ioning states, spherions are obstacles
		// with the same one-time nudges as lasers. In any other state, such as dashing or
		// stomping, touching one destroys it.
		for (Spherion spherion : maybeCollidingSpherions) {
			bobsaved = false;
			if (bobRect.overlaps(spherion.getHitbox())) {
				if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.JUMPING)
						|| bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SLIDING)
						|| bobState.equals(Flow.State.IONING)) {
					if (saveCounter == 0) {
						tmpPosX = (int) bobRect.x;
						tmpPosY = (int) bobRect.y;
						if (((1-(bobRect.y-Math.floor(bobRect.y))<=(saveV2)) && (bobRect.y <= (spherion.getHitbox().y + spherion.getHitbox().height)) && (bobRect.y >= (spherion.getHitbox().y)))) {
							if (world.activeStage == 1) {
								layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
							} else {
								layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
							}   
							tmpCell1 = layer.getCell(tmpPosX-activeOffsetX, tmpPosX+2-activeOffsetY);
			            	if ((layer.getCell(tmpPosX-activeOffsetX, (int)spherion.getHitbox().y+1-activeOffsetY) == null) &&
									(layer.getCell(tmpPosX-activeOffsetX, (int)spherion.getHitbox().y+2-activeOffsetY) == null)) {
									// Lifts by 1 - (y - floor(y)) + 0.1, for example from 5.7 to
									// 6.1.
									flow.getPositionHitBox().y += (1-(bobRect.y-tmpPosY)) + 0.1f;
									bobRect.y = flow.getPositionHitBox().y;
									bobsaved = true;
									saveCounter++;
									
							}
						} else if (1-(bobRect.y-Math.floor(bobRect.y))>=(saveV1) && (bobRect.y+bobRect.height <= (spherion.getHitbox().y + spherion.getHitbox().height)) && (bobRect.y+bobRect.height >= (spherion.getHitbox().y))) {
							if (world.activeStage == 1) {
								layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
							} else {
								layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
							}
			            	tmpCell1 = layer.getCell(tmpPosX-activeOffsetX, tmpPosY+2-activeOffsetY);
			            	
			            	if ((layer.getCell(tmpPosX-activeOffsetX, (int)spherion.getHitbox().y-1-activeOffsetY) == null) &&
									(layer.getCell(tmpPosX-activeOffsetX, (int)spherion.getHitbox().y-2-activeOffsetY) == null)) {
					            	flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
					            	bobRect.y = flow.getPositionHitBox().y;
					            	bobsaved = true;
					            	saveCounter++;
					            	
							}
						}
						
	            		if (!bobsaved) {
	            			flow.getVelocity().x = 0;
		            		causeOfDeath = Cause.SPHERION;
		            		break;
	            		}
	            		
					} else {
						flow.getVelocity().x = 0;
	            		causeOfDeath = Cause.SPHERION;
	            		break;
					}
				} else {
					destroySpherion(spherion);
				}
			}
		}
		
		// Objects: the runner is lifted when the object's top is at most 0.55 above the feet, and
		// lowered when the head is at most 0.45 into the object's bottom. Each case needs the two
		// cells beyond to be free and the runner to be left of the object.
		for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
			bobsaved = false;
			if (bobRect.overlaps(tmpRectangleMapObject.getRectangle())) {
				if (saveCounter == 0) {
					tmpPosX = (int) bobRect.x;
					tmpPosY = (int) bobRect.y;
					// For example, with the object top at 6 and the feet at 5.6, 0.4 ≤ 0.55, so
					// the feet move to 6.1.
					if (((((tmpRectangleMapObject.getRectangle().y+tmpRectangleMapObject.getRectangle().height) - bobRect.y <= saveV1)) && (bobRect.y <= (tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height)) && (bobRect.y >= (tmpRectangleMapObject.getRectangle().y)))) {
						if (world.activeStage == 1) {
							layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
						} else {
							layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
						}   
						tmpCell1 = layer.getCell(tmpPosX-activeOffsetX, tmpPosX+2-activeOffsetY);
						if ((layer.getCell(tmpPosX-activeOffsetX, (int)( tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight())-activeOffsetY) == null) &&
								(layer.getCell(tmpPosX-activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight())+1-activeOffsetY) == null) &&
								(tmpPosX < tmpRectangleMapObject.getRectangle().x )) {
								flow.getPositionHitBox().y = tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight() + 0.1f;
								bobRect.y = flow.getPositionHitBox().y;
								bobsaved = true;
								saveCounter++;
						}
					} else if ((bobRect.y+bobRect.height-tmpRectangleMapObject.getRectangle().y <= saveV2) && (bobRect.y+bobRect.height <= (tmpRectangleMapObject.getRectangle().y+tmpRectangleMapObject.getRectangle().height)) && (bobRect.y+bobRect.height >= (tmpRectangleMapObject.getRectangle().y))) {
						if (world.activeStage == 1) {
							layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
						} else {
							layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
						}   
						tmpCell1 = layer.getCell(tmpPosX-activeOffsetX, tmpPosY +2-activeOffsetY);
						if ((layer.getCell(tmpPosX+1-activeOffsetX, (int)tmpRectangleMapObject.getRectangle().y-1-activeOffsetY) == null) &&
								(layer.getCell(tmpPosX+1-activeOffsetX, (int)tmpRectangleMapObject.getRectangle().y-2-activeOffsetY) == null) &&
								(tmpPosX < tmpRectangleMapObject.getRectangle().x)) {
								flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
								bobRect.y = flow.getPositionHitBox().y;
								bobsaved = true;
								saveCounter++;
						}
					}
					if (!bobsaved) {
						flow.getVelocity().x = 0;
	            		causeOfDeath = Cause.OBJECT;
	            		break;
					}
				} else {
					flow.getVelocity().x = 0;
            		causeOfDeath = Cause.OBJECT;
            		break;
				}
			}
		} 
		
		
		// Tiles in the probe column, handled by their Behaviour property; a tile without one keeps
		// the empty string.
		for (int[] position: cellPositions) {
			
	     	Rectangle rect = rectPool.obtain();
	     	rect.set(position[0], position[1], 1, 1);
	     	tmpProperty = "";
	     	if (cellMap.get(position).getTile().getProperties().containsKey("Behaviour")) {
	     		tmpProperty = (String)cellMap.get(position).getTile().getProperties().get("Behaviour");
	     	}
			
	        // Plain tiles are solid and allow the same nudges. A neighbouring cell holding a
	        // JumpDash tile still counts as free.
	        if (tmpProperty == "") {
	        	bobsaved = false;
				if (bobRect.overlaps(rect)) {
					if (saveCounter == 0) {
						if (((1-(bobRect.y-Math.floor(bobRect.y))<=(saveV2)) && (bobRect.y <= (rect.y + rect.height)) && (bobRect.y >= (rect.y)))) {
							if (world.activeStage == 1) {
								layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
							} else {
								layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
							}   
							tmpCell1 = layer.getCell(position[0]-activeOffsetX, position[1]+1-activeOffsetY);
			            	tmpCell2 = layer.getCell(position[0]-activeOffsetX, position[1]+2-activeOffsetY);
			            	if (( tmpCell1 == null) & ( tmpCell2  == null) ||  
			            			((tmpCell1 != null ) && tmpCell1.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")) & (tmpCell2 == null) ||
			            			((tmpCell2 != null ) && tmpCell2.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) & (tmpCell1 == null) ||
			            			((tmpCell2 != null) && tmpCell2.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) &
			            			((tmpCell1 != null ) && tmpCell1.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash"))
			            	   ) {
			                	flow.getPositionHitBox().y += ((1-(bobRect.y-Math.floor(bobRect.y))) + 0.1f);
			                	bobRect.y = flow.getPositionHitBox().y;
			                	bobsaved = true;
			                	saveCounter++;
				            	
							}
						} else if (1-(bobRect.y-Math.floor(bobRect.y))>=(saveV1) && (bobRect.y+bobRect.height <= (rect.y + rect.height)) && (bobRect.y+bobRect.height >= (rect.y))) {
							if (world.activeStage == 1) {
								layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
							} else {
								layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
							}   
							tmpCell1 = layer.getCell(position[0]-activeOffsetX, position[1]-1-activeOffsetY);
			            	tmpCell2 = layer.getCell(position[0]-activeOffsetX, position[1]-2-activeOffsetY);
							if (((tmpCell1 == null) & (tmpCell2 == null)) ||
									((tmpCell1 != null ) && tmpCell1.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")) & (tmpCell2 == null) ||
									((tmpCell2 != null ) && tmpCell2.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) & (tmpCell1 == null) ||
									((tmpCell2 != null) && tmpCell2.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) &
									((tmpCell1 != null ) && tmpCell1.getTile().getProperties().containsKey("Behaviour") &&  ((String)tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash"))
									) {
					            	flow.getPositionHitBox().y -= (bobRect.y - Math.floor(bobRect.y) - 0.010f);
					            	bobRect.y = flow.getPositionHitBox().y;
					            	bobsaved = true;
					            	saveCounter++;
							} else if (tmpCell1 == null && flow.getBoundsHitBox().height == 1){
									flow.getPositionHitBox().y -= (bobRect.y - Math.floor(bobRect.y) - 0.010f);
									bobRect.y = flow.getPositionHitBox().y;
									bobsaved = true;
									saveCounter++;
							}
						}
						
	            		if (!bobsaved) {
	            			flow.getVelocity().x = 0;
		            		causeOfDeath = Cause.BLOCK;
		            		break;
	            		}
					} else {
						//SPECIAL CASE NOT SAVE ABLE
						flow.getVelocity().x = 0;
	            		causeOfDeath = Cause.BLOCK;
	            		break;
					}
				}
	        }
			else if (tmpProperty.contains("Shield")) {
				// Shield tiles stop the runner unless it is shielding. The loop ends at the first
				// Shield tile, whether or not it overlaps.
				if (!bobState.equals(Flow.State.SHIELDING)) {
					if (bobRect.overlaps(rect)) {
				  		flow.getVelocity().x = 0;
					}		
				}
				break;
			// JUMP DASH WALL MAY NOT BE DESTROYED BY JUST BUMPING INTO THEM
			} else if (tmpProperty.contains("JumpDash")) {
				// Dashing breaks JumpDash tiles: a JumpDashSingle tile alone, any other with its
				// whole connected structure from world.getTotalStructure in stage-local
				// coordinates. Any other contact kills, and a grounded runner is set to RUNNING.
				if (bobRect.overlaps(rect)) {
	            	if (bobState == Flow.State.JUMPDASHING || bobState == Flow.State.DASHING) {
	            		if (tmpProperty.contains("JumpDashSingle")) {
	            			world.destroyTileAt(position[0]-activeOffsetX, position[1]-activeOffsetY, activeOffsetX, activeOffsetY, true);
						} else {
			            	rect.set(position[0]-activeOffsetX, position[1]-activeOffsetY, 1, 1);
			            	totalWall = world.getTotalStructure(rect, "JumpDash", true);
				            for (Rectangle wallPiece : totalWall) {
				            	world.destroyTileAt((int)wallPiece.x, (int)wallPiece.y, activeOffsetX, activeOffsetY, true);
				            }
						}
	            	} else { 
	            		flow.getVelocity().x = 0;
	            		causeOfDeath = Cause.BLOCK;
	            		if (grounded) {
		            		flow.setState(Flow.State.RUNNING);
	            		}
	            	}
	        		break;
	            }
			} else if (tmpProperty.contains("EffectVert")) {
				// On contact, EffectVert tiles break as a whole structure and EffectSingle tiles
				// break alone, without stopping the runner.
				if (bobRect.overlaps(rect)) {
					rect.set(position[0]-activeOffsetX, position[1]-activeOffsetY, 1, 1);
	            	totalEffect = world.getTotalStructure(rect, "EffectVert", true);
	            	for (Rectangle effectPiece : totalEffect) {
	            		world.destroyTileAt((int)effectPiece.x, (int)effectPiece.y, activeOffsetX, activeOffsetY, true);
	            	}
	            	break;
	            }
			} else if (tmpProperty.contains("EffectSingle")) {
				if (bobRect.overlaps(rect)) {
					world.destroyTileAt(position[0]-activeOffsetX, position[1]-activeOffsetY, activeOffsetX, activeOffsetY, true);
					break;
	            }
			}
		}
		// Horizontal resolution is done; bobRect goes back to the current x before the vertical
		// probe.
		bobRect.x = flow.getPositionHitBox().x;
		
		startX = (int) (flow.getBoundsHitBox().x);
		endX = (int) (flow.getBoundsHitBox().x + flow.getBoundsHitBox().width);
		// Vertical probe row: below the feet when falling, above the head otherwise, each shifted
		// by this step's vertical displacement.
		if (flow.getVelocity().y < 0) {
			startY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getVelocity().y);
			endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getVelocity().y);
		} else {
			startY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height + flow.getVelocity().y);
			endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height + flow.getVelocity().y);
		}
		bobRect.y += flow.getVelocity().y;
		cellPositions.clear();
		cellMap.clear();
		
		getObjectsWhichCouldCollide(startX, startY, endX, endY);
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        getLasersWhichCouldCollide(startX, startY, endX, endY);
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);
		// Moving-object grounding is worked out again each frame; the previous value is kept for
		// next frame's first pass.
		lastGroundedOnMovingObject = groundedOnMovingObject;
		groundedOnMovingObject = false;
		// Objects: falling onto one is a landing, and any overlap stops vertical motion. On
		// landing, a stomp becomes a roll; sliding, dashing, shielding and ioning keep their state
		// (a jump dash becomes a dash); a jump becomes a roll after dropping more than 5 from its
		// peak or landing more than 3 below take-off, and otherwise becomes RUNNING.
		for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
			if (bobRect.overlaps(tmpRectangleMapObject.getRectangle())) {
				if (flow.getVelocity().y < 0) {
					grounded = true;
					groundedThisFrame = true;
					// The moving property is a string parsed as a boolean. The object and its x
					// are remembered so the runner can be carried by it.
					if (Boolean.parseBoolean((String) tmpRectangleMapObject.getProperties().get("moving"))) {
						if (groundedOnMovingObject) {
							flow.getPositionHitBox().x += groundedObject.getRectangle().x-lastObjectX;
						}
						groundedOnMovingObject = true;
						groundedObject = tmpRectangleMapObject;
						lastObjectX = groundedObject.getRectangle().x;
					}
					if (bobState.equals(Flow.State.STOMPING)) {
						makeBobRoll();
					} else if (bobState.equals(Flow.State.SLIDING)) {
						flow.setState(Flow.State.SLIDING);
					} else if (bobState.equals(Flow.State.DASHING) || bobState.equals(Flow.State.JUMPDASHING)) {
						flow.setState(Flow.State.DASHING);
					} else if (bobState.equals(Flow.State.SHIELDING)) {
						flow.setState(Flow.State.SHIELDING);
					} else if (bobState.equals(Flow.State.IONING)) {
						flow.setState(Flow.State.IONING);
					} else if (bobState.equals(Flow.State.JUMPING)) {
						// For example, a peak of 20 and a landing at 14 give 15 > 14, so the
						// runner rolls. Likewise, a take-off at 10 and a landing at 6.5 are below
						// 7, so it rolls.
						if (((flow.getHighestYInJump() - 5) > flow.getBoundsHitBox().y) || (flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump()-HEIGHT_DIFFERENCE_BEFORE_ROLLING)) {
							makeBobRoll();
						} else {
							flow.setState(Flow.State.RUNNING);
						}
					} else if (!bobState.equals(Flow.State.ROLLING)){
						flow.setState(Flow.State.RUNNING);
					}
				}
				flow.getVelocity().y = 0;
				break;
			}
		}
		// Laser blocks are platforms with the same landing rules; touching a lit beam kills.
		for (Laser laser : maybeCollidingLasers) {
			if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
				if (flow.getVelocity().y < 0) {
					grounded = true;
					groundedThisFrame = true;
					if (bobState.equals(Flow.State.SLIDING)) {
						flow.setState(Flow.State.SLIDING);
					} else if (bobState.equals(Flow.State.JUMPING)) {
						if (((flow.getHighestYInJump() - 5) > flow.getBoundsHitBox().y) || (flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump()-HEIGHT_DIFFERENCE_BEFORE_ROLLING)) {
							makeBobRoll();
						} else {
							flow.setState(Flow.State.RUNNING);
						}
					} else if (!bobState.equals(Flow.State.ROLLING)){
						flow.setState(Flow.State.RUNNING);
					}
				}
				flow.getVelocity().y = 0;
				break;
			} else if (laser.turnedOn) {
				if (bobRect.overlaps(laser.getLaserCollisionRect())) {
					flow.getVelocity().x = 0;
	        		causeOfDeath = Cause.LASER;
	        		break;
				}
			}
		}
		
		// Spherions are platforms in the running, jumping, rolling and sliding states; in any
		// other state, contact destroys them.
		for (Spherion spherion : maybeCollidingSpherions) {
			if (bobRect.overlaps(spherion.getHitbox())) {
				if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.JUMPING)
						|| bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SLIDING)) {
					if (flow.getVelocity().y < 0) {
						grounded = true;
						groundedThisFrame = true;
						if (bobState.equals(Flow.State.SLIDING)) {
							flow.setState(Flow.State.SLIDING);
						} else if (bobState.equals(Flow.State.JUMPING)) {
							if (((flow.getHighestYInJump() - 5) > flow.getBoundsHitBox().y) || (flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump()-HEIGHT_DIFFERENCE_BEFORE_ROLLING)) {
								makeBobRoll();
							} else {
								flow.setState(Flow.State.RUNNING);
							}
						} else if (!bobState.equals(Flow.State.ROLLING)){
							flow.setState(Flow.State.RUNNING);
						}
					}
					flow.getVelocity().y = 0;
					break;
				} else {
					destroySpherion(spherion);
				}
				
			}
		}
		
		for (int[] position: cellPositions) {
			Rectangle rect = rectPool.obtain();
	     	rect.set(position[0], position[1], 1, 1);
	     	tmpProperty = "";
			// FIRST CHECK IF BEHAVIOUR PROPERTY EXISTS
	     	if (cellMap.get(position).getTile().getProperties().containsKey("Behaviour")) {
	     		tmpProperty = (String)cellMap.get(position).getTile().getProperties().get("Behaviour");
	     	}
			// FOR THESE THINGS MAKE BOBSTATE GROUNDED
            if (tmpProperty == "" | tmpProperty.contains("JumpDash") | tmpProperty.contains("JumpDashSingle")) {
            	// Plain and JumpDash tiles are solid in the vertical direction even when the
            	// runner is not dashing.
            	if (bobRect.overlaps(rect)) {
					if (flow.getVelocity().y < 0) {
						grounded = true;
						groundedThisFrame = true;
						if (bobState.equals(Flow.State.STOMPING)) {
							makeBobRoll();
						} else if (bobState.equals(Flow.State.SLIDING)) {
							flow.setState(Flow.State.SLIDING);
						} else if (bobState.equals(Flow.State.DASHING) || bobState.equals(Flow.State.JUMPDASHING)) {
							flow.setState(Flow.State.DASHING);
						} else if (bobState.equals(Flow.State.SHIELDING)) {
							flow.setState(Flow.State.SHIELDING);
						} else if (bobState.equals(Flow.State.IONING)) {
							flow.setState(Flow.State.IONING);
						} else if (bobState.equals(Flow.State.JUMPING)) { 
							if (((flow.getHighestYInJump() - 5) > flow.getBoundsHitBox().y) || (flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump()-HEIGHT_DIFFERENCE_BEFORE_ROLLING)) {
								makeBobRoll();
							} else {
								flow.setState(Flow.State.RUNNING);
							}
						} else if (!bobState.equals(Flow.State.ROLLING)){
							flow.setState(Flow.State.RUNNING);
						}
					}
					flow.getVelocity().y = 0;
					break;
				}
			}
            else if (tmpProperty.contains("EffectHori")) {
            	// EffectHori structures break as a whole on vertical contact.
            	if (bobRect.overlaps(rect)) {
                	rect.set(position[0]-activeOffsetX, position[1]-activeOffsetY, 1, 1);
            		totalEffect = world.getTotalStructure(rect, "EffectHori", false);
	            	for (Rectangle effectPiece : totalEffect) {
	            		world.destroyTileAt((int)effectPiece.x, (int)effectPiece.y, activeOffsetX, activeOffsetY, true);
	            	}
	        		break;
                }
            	
            } else if (tmpProperty.contains("Stomp")) { // stomping or rocket jumping into a stomp tile breaks it
            	// Stomping or rocket jumping breaks Stomp tiles (a StompSingle tile alone, others
            	// with the whole structure); in other states they act as floors.
            	if (bobRect.overlaps(rect)) {	
					if ((bobState == Flow.State.STOMPING) || (bobState == Flow.State.ROCKETJUMPING)) {
						if (tmpProperty.contains("StompSingle")) {
		            		world.destroyTileAt(position[0]-activeOffsetX, position[1]-activeOffsetY, activeOffsetX, activeOffsetY, true);	
						} else {
							rect.set(position[0]-activeOffsetX, position[1]-activeOffsetY, 1, 1);
		            		totalStompTile = world.getTotalStructure(rect, "Stomp", false);
			            	for (Rectangle stompTilePiece : totalStompTile) {
			            		world.destroyTileAt((int)stompTilePiece.x, (int)stompTilePiece.y, activeOffsetX, activeOffsetY, true);
			            	}
						}
	            	} else { 
	            		if (flow.getVelocity().y < 0) {
			            	grounded = true;
			            	groundedThisFrame = true;
			            	if (bobState.equals(Flow.State.SLIDING)) {
								flow.setState(Flow.State.SLIDING);
							} else if (bobState.equals(Flow.State.DASHING) || bobState.equals(Flow.State.JUMPDASHING)) {
								flow.setState(Flow.State.DASHING);
						 	} else if (bobState.equals(Flow.State.SHIELDING)) {
								flow.setState(Flow.State.SHIELDING);
							} else if (bobState.equals(Flow.State.IONING)) {
								flow.setState(Flow.State.IONING);
							} else if (bobState.equals(Flow.State.JUMPING)) { 
								if (((flow.getHighestYInJump() - 5) > flow.getBoundsHitBox().y) || (flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump()-HEIGHT_DIFFERENCE_BEFORE_ROLLING)) {
									makeBobRoll();
								} else {
									flow.setState(Flow.State.RUNNING);
								}
							} else if (!bobState.equals(Flow.State.ROLLING)){
								flow.setState(Flow.State.RUNNING);
							}
		            	}
	            		flow.getVelocity().y = 0;
	            		break;
	            	}
	            }
            } else if (tmpProperty.contains("Death")) {
            	// Death tiles do not stop the runner. They mark it to die, release the action keys
            	// and disable the buttons; game over follows 0.7 s later.
            	if (bobRect.overlaps(rect)) {
            		deathTileHit = true;
            		causeOfDeath = Cause.DEATHTILE;
            		flow.setWillDie();
            		dashReleased();
					slideReleased();
					ionReleased();
					rocketJumpReleased();
					jumpReleased();
					empReleased();
					stompReleased();
					world.buttonManager.disableButtons();
            	}
            }
            
            rectPool.free(rect);
        }
		
		bobRect.y = flow.getPositionHitBox().y;
        
        oldY = flow.getPositionHitBox().y;
        
        // Applies the resolved displacement, syncs the bounds and sprite, and turns velocity back
        // into units per second.
        flow.getPositionHitBox().add(flow.getVelocity());
        flow.getBoundsHitBox().x = flow.getPositionHitBox().x;
        flow.getBoundsHitBox().y = flow.getPositionHitBox().y;
        bobPositionSpriteVector.set(flow.getPositionHitBox().x, flow.getPositionHitBox().y);
        flow.setPositionSprite(bobPositionSpriteVector);
        flow.getVelocity().scl(1 / delta);
        
        // Vertical speed beyond ±2.5 away from a moving object means the runner is airborne; the
        // take-off height is recorded on the frame it leaves the ground.
        if (!groundedOnMovingObject && (flow.getVelocity().y > 2.5 || flow.getVelocity().y < -2.5)) {
        	if (grounded) {
            	flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
        	}
        	grounded = false;
        	groundedOnMovingObject = false;
        }
        
        if (flow.getState().equals(Flow.State.ROLLING)) {
        	timeSinceRollStart += delta; 
        }
        
        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
        	checkForIntelHit();
        }
        
        // If no nudge happened this frame, the nudge budget is restored.
        if (saveCounter != 0 && prevSaveCounter == saveCounter) {
        	saveCounter = 0;
        }
        
        rectPool.free(bobRect);
        if (flow.willDie()) {
        	timePassedAfterDeathTile += delta;
        }
        // The run ends when horizontal speed is zero or less, which every death above causes, or
        // 0.7 s after a death tile. Every cause other than DEATHTILE is reported as SPEEDZERO.
        if ((!world.isEnFinReached() && flow.getVelocity().x <= 0 && !firstUpdate) || timePassedAfterDeathTile >= 0.7f) {
        	flow.setState(Flow.State.DYING);
        	if (causeOfDeath != MoveController.Cause.DEATHTILE) {
				causeOfDeath = MoveController.Cause.SPEEDZERO;
			}
			gameOver();			
		} 
        
        // Pending objects and spherions are loaded a part at a time each frame.
        if (!world.getObjectsToLoad().isEmpty()) {
        	world.loadMapObjectsInParts();
        }
        if (!world.getSpherionsToLoad().isEmpty()) {
        	world.loadSpherionsInParts();
        }
	}

	/**
	 * Challenge only: collects each intel rectangle the hitbox touches, plays the pickup and
	 * message, and reports when all are collected. Removal from the loaded list waits until after
	 * the loop.
	 */
	private void checkForIntelHit() {
		for (Rectangle intel : world.getLoadedIntel()) {
			if (flow.getBoundsHitBox().overlaps(intel)) {
				intelToRemove.add(intel);
				collectedIntel++;
				if (!game.soundMuted) {
					game.getIngameSoundIntelCollected().play(game.soundVolume);
				}
				renderer.startIntelPickupAnimation(intel.x, intel.y, 130);
				renderer.showIntelGatheredMessage();
				if (collectedIntel == world.getTotalIntel()) {
					renderer.allIntelCollected();
				}
			}
		}
		if (!intelToRemove.isEmpty()) {
			for (Rectangle intel : intelToRemove) {
				world.getLoadedIntel().remove(intel);
			}
		}
	}

	/**
	 * True when the hitbox's y is below either stage's map height value.
	 */
	private boolean checkIfOutOfMap() {
		if (flow.getBoundsHitBox().y < world.getMapHeightAlpha() || flow.getBoundsHitBox().y < world.getMapHeightBeta()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Calls world.calculateSingleExtension for the spherion and plays at most one limited sound.
	 * It then destroys the spherion and moves it from both loaded lists to the destroyed list.
	 */
	private void destroySpherion(Spherion spherion) {
		world.calculateSingleExtension(spherion, true, false);
		if (!game.soundMuted) {
			if (destructionSounds.size() < 60 && soundCounter < 1) {
				game.getIngameSoundSpherionDestruction().stop();
				game.getIngameSoundSpherionDestructionAlt().stop();
				game.getIngameSoundSpherionDestructionAlt2().stop();
				// Picks one of three variants at random with pitch 1 ± up to 0.1: nextFloat 0.4
				// gives 0.04, so the pitch is 0.96 or 1.04. Volume is raised by 0.02 only below
				// 0.98, so it stays under 1.
				tmpInt = rndGenForSounds.nextInt(3);
				tmpFloat = rndGenForSounds.nextFloat()/10f;
				if (rndGenForSounds.nextBoolean()) {
					tmpFloat = -tmpFloat;
				}
				tmpFloat += 1f;
				if (game.soundVolume < 0.98f) {
					if (tmpInt == 0) {
						tmpSoundId =  (int)game.getIngameSoundSpherionDestruction().play((game.soundVolume + 0.02f), tmpFloat, 0);
					} else if (tmpInt == 1) {
						tmpSoundId =  (int)game.getIngameSoundSpherionDestructionAlt().play((game.soundVolume + 0.02f), tmpFloat, 0);
					} else if (tmpInt == 2) {
						tmpSoundId =  (int)game.getIngameSoundSpherionDestructionAlt2().play((game.soundVolume + 0.02f), tmpFloat, 0);
					}
				} else {
					if (tmpInt == 0) {
						tmpSoundId =  (int)game.getIngameSoundSpherionDestruction().play(game.soundVolume, tmpFloat, 0);
					} else if (tmpInt == 1) {
						tmpSoundId =  (int)game.getIngameSoundSpherionDestructionAlt().play(game.soundVolume, tmpFloat, 0);
					} else if (tmpInt == 2) {
						tmpSoundId =  (int)game.getIngameSoundSpherionDestructionAlt2().play(game.soundVolume, tmpFloat, 0);
					}
				}
				
				destructionSounds.add(tmpSoundId);
				soundCounter++;	
				// After one second the oldest id is dropped, so the list counts the sounds started
				// within the last second.
				Timeline.createSequence()
				.pushPause(1)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						destructionSounds.remove(0);
					}
				})
				.start(game.getTweenManager());
			}
		}
		spherion.destroy();
		world.getLoadedSpherionsAlpha().remove(spherion);
		world.getLoadedSpherionsBeta().remove(spherion);
		world.getDestroyedSpherions().add(spherion);
	}	

	/**
	 * Enters ROLLING, restarting the roll timer and clearing the jump peak and take-off markers; a
	 * stomp landing also plays its ground effect.
	 */
	private void makeBobRoll() {
		if (flow.getState().equals(Flow.State.STOMPING)) {
			renderer.playStompHitGroundEffect();
		}
		flow.setState(Flow.State.ROLLING);
		timeSinceRollStart = 0f;
		flow.setLastYBeforeJump(0f);
		flow.setHighestYInJump(0f);
	}
	
	/**
	 * Ends the run. It counts the death, stops an ion sound that has just started, updates
	 * Normal-mode statistics, achievements and the longest run, and stops the movement sounds. It
	 * then switches to GAMEOVER with the game over stage first for input, submits Daily scores
	 * when online, and sets which game over button gets the mouse-over.
	 */
	private void gameOver() {
		int runDistance = (int) flow.getPositionHitBox().x;
		newHighscore = false;
		game.setDeathCounter(game.getDeathCounter()+1);
		// Every second death resets the counter and calls showAds(true) 0.3 s later, unless isFV()
		// is true.
		if (!game.isFV() && game.getDeathCounter() >= 2) {
			game.setDeathCounter(0);
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					System.out.println("CALLING AD");
					game.getMyRequestHandler().showAds(true);
				}
			}).delay(0.3f).start(game.getTweenManager());
			
		}
		// The ion sound is cut if the runner died less than 0.4 s into IONING.
		if (flow.getLastState().equals(Flow.State.IONING) && flow.getLastStateTime() < 0.4f) {
			game.getIngameSoundIon().stop();
		}
		Gdx.input.setCursorCatched(false);
		if (this.gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
			game.totalDeaths ++;
			game.totalDistance += runDistance;
			if (game.isUseSteam()) {
				game.setNotShowProgressAgain(false);
				// When isKc() is true, the run only earns its achievement and clears the flag;
				// otherwise distance and death totals are added to the stats.
				if (game.isKc()) {
					if (!game.getSteamUserStats().isAchieved("SHORTEST_RUN",false)) {
						game.getSteamUserStats().setAchievement("SHORTEST_RUN");
					}
					game.setKc(false);
				} else {
					game.getSteamUserStats().setStatI("kimos_total", game.getSteamKimosTotal()+runDistance);
					game.getSteamUserStats().setStatI("deaths_total", game.getSteamDeathsTotal()+1);
					// The distance achievements at 1000, 2000 and 3000 need a run without
					// continues.
					if (!this.gameScreen.isContinueUsed()) {
						if (runDistance >= 1000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_1000",false)) {
							game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_1000");
						}
						if (runDistance >= 2000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_2000",false)) {
							game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_2000");
						}
						if (runDistance >= 3000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_3000",false)) {
							game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_3000");
						}
					}
				}
				game.getSteamUserStats().storeStats();
			}
			
			game.prefs.putInteger("totalDeaths", game.totalDeaths);
			game.prefs.putInteger("totalDistance", game.totalDistance);
			game.flushPrefs();
		}
		// currentHighscore keeps the previous best for display; a new best counts only in Normal
		// runs without continues.
		currentHighscore = game.longestRun;
		if (game.longestRun < runDistance && this.gameScreen.gameType.equals(MenuScreen.GameType.Normal) && !this.gameScreen.isContinueUsed()) {
			game.longestRun = runDistance;
			game.prefs.putInteger("longestRun", runDistance);
			game.flushPrefs();
			newHighscore = true;
		}
				
		if (!game.soundMuted) {
			if (causeOfDeath != Cause.DEATHTILE && !world.isEnFinReached()) {
				game.getIngameSoundDeath().play(game.soundVolume);
			}
			game.getIngameSoundSlide().stop();
			game.getIngameSoundDash().stop();
			game.getIngameSoundRocketJump().stop();
			game.getIngameSoundJump().stop();
			game.getIngameSoundStomp().stop();
			game.getIngameSoundRoll().stop();
			game.getIngameSoundExplosion1().stop();
			game.getIngameSoundGlass1().stop();
			game.getIngameSoundDangerWarning().stop();
			game.getIngameSoundLand().stop();
		}
		world.setGameState(World.GameState.GAMEOVER);
		world.buttonManager.setGameOverMenu(newHighscore);
		InputMultiplexer plex = new InputMultiplexer();
		plex.addProcessor(renderer.getGameOverStage());
		plex.addProcessor((InputProcessor) game.getScreen());
		Gdx.input.setInputProcessor(plex);
		
		if (this.gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
			if (game.onlineAvailable) {
				gameScreen.submitScore();
				renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
			} else {
				renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
			}
		} else if (this.gameScreen.gameType.equals(MenuScreen.GameType.Normal) && gameScreen.getContinuesLeft() > 0) {
			renderer.setMouseOverToNoSound(renderer.getContinueGameOverImage());
		} else {
			renderer.setMouseOverToNoSound(renderer.getRetryGameOverImage());
		}
	}
	
	/**
	 * Adds every non-empty cell of the given layer within the world-coordinate box to
	 * cellPositions and cellMap. The loop runs over stage-local cells and stores world
	 * coordinates: world (120, 55) with offsets (100, 50) reads cell (20, 5). Callers clear both
	 * collections first.
	 */
	private void getLayerTilesWithOffset(int startX, int startY, int endX, int endY, int layerNumber) {
		if (world.activeStage == 1) {
			layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(layerNumber);
		} else {
			layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(layerNumber);
		}
		for (int y = (startY-activeOffsetY); y <= (endY-activeOffsetY); y++) {
			for (int x = (startX-activeOffsetX); x <= (endX-activeOffsetX); x++) {
				tmpCell1 = layer.getCell(x, y);
				if (tmpCell1 != null) {
					int[] tmpPositionArray= {x+activeOffsetX,y+activeOffsetY};
					cellPositions.add(tmpPositionArray);
					cellMap.put(tmpPositionArray, tmpCell1);
				}
			}
		}
	}

	/**
	 * Broad phase for the map objects of both stages. An object is kept when the probe box lies
	 * strictly inside its rectangle grown by 2 on the sides and top and by 4 below. For example,
	 * with x 10 and width 3, startX must exceed 8 and endX must be under 15.
	 */
	private void getObjectsWhichCouldCollide(int startX, int startY, int endX, int endY) {
		maybeCollidingObjects.clear();
		for (RectangleMapObject tmpRectangleMapObject : world.getRndCollisionObjectsAlpha()) {
			tmpRectangleForCollision = tmpRectangleMapObject.getRectangle();
			if (startX > tmpRectangleForCollision.x-2 &&
					endX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2 &&
					startY > tmpRectangleForCollision.y-4 && 
					endY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2 ) {
				maybeCollidingObjects.add(tmpRectangleMapObject);
			}
		}
		for (RectangleMapObject tmpRectangleMapObject : world.getRndCollisionObjectsBeta()) {
			tmpRectangleForCollision = tmpRectangleMapObject.getRectangle();
			if (startX > tmpRectangleForCollision.x-2 &&
					endX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2 &&
					startY > tmpRectangleForCollision.y-4 && 
					endY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2 ) {
				maybeCollidingObjects.add(tmpRectangleMapObject);
			}
		}
	}
	
	private void getSpherionsWhichCouldCollide(int startX, int startY, int endX, int endY) {
		maybeCollidingSpherions.clear();
		for (Spherion spherion : world.getLoadedSpherionsAlpha()) {
			tmpRectangleForCollision = spherion.getHitbox();
			if (startX > tmpRectangleForCollision.x-2 &&
					endX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2 &&
					startY > tmpRectangleForCollision.y-4 && 
					endY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2 ) {
				maybeCollidingSpherions.add(spherion);
			}
		}
		for (Spherion spherion : world.getLoadedSpherionsBeta()) {
			tmpRectangleForCollision = spherion.getHitbox();
			if (startX > tmpRectangleForCollision.x-2 &&
					endX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2 &&
					startY > tmpRectangleForCollision.y-4 && 
					endY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2 ) {
				maybeCollidingSpherions.add(spherion);
			}
		}
	}
	
	/**
	 * Lasers are tested against their start block, extended on the right and top by the beam's
	 * collision width and height plus 3, so the whole beam is covered.
	 */
	private void getLasersWhichCouldCollide(int startX, int startY, int endX, int endY) {
		maybeCollidingLasers.clear();
		for (Laser laser : world.getLoadedLasersAlpha()) {
			tmpRectangleForCollision = laser.getLaserStartBlock();
			if (startX > tmpRectangleForCollision.x-2 &&
					endX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + laser.getLaserCollisionRect().getWidth() + 1 + 2 &&
					startY > tmpRectangleForCollision.y-4 && 
					endY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + laser.getLaserCollisionRect().getHeight() + 1 + 2 ) {
				maybeCollidingLasers.add(laser);
			}
		}
		for (Laser laser : world.getLoadedLasersBeta()) {
			tmpRectangleForCollision = laser.getLaserStartBlock();
			if (startX > tmpRectangleForCollision.x-2 &&
					endX < tmpRectangleForCollision.x + tmpRectangleForCollision.width +laser.getLaserCollisionRect().getWidth() + 1 + 2 &&
					startY > tmpRectangleForCollision.y-4 && 
					endY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + laser.getLaserCollisionRect().getHeight() + 1 + 2) {
				maybeCollidingLasers.add(laser);
			}
		}
	}

	/**
	 * Collects the tiles under ionHitBox from the active stage, skipping positions already listed.
	 * When three stages are rendered, it also collects from the other stage, using the next
	 * stage's offsets, into the next-stage collections.
	 */
	private void calcLayerTilesForIon() {
		nextXOffset = world.nextActiveStagePositionX;
		nextYOffset = world.nextActiveStagePositionY;
		if (world.activeStage == 1) {
			layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
		} else {
			layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
		}
		for (int y = (int)(ionHitBox.y-activeOffsetY); y <= ionHitBox.y + ionHitBox.height-activeOffsetY; y++) {
			for (int x = (int)(ionHitBox.x-activeOffsetX); x <= ionHitBox.x + ionHitBox.width-activeOffsetX; x++) {
				tmpCell1 = layer.getCell(x, y);
				if (tmpCell1 != null) {
					int[] tmpPositionArray= {x+activeOffsetX,y+activeOffsetY};
					tmpBool = false;
					for (int[] i: ionCellPositions) {
						if (i[0] == tmpPositionArray[0] && i[1] == tmpPositionArray[1]) {
							tmpBool = true;
						}
					}
					if (!tmpBool) {
						ionCellPositions.add(tmpPositionArray);
						ionCellMap.put(tmpPositionArray, tmpCell1);
					}
				}
			}
		}
		if (world.stagesToRender == 3) {
			if (world.activeStage == 2) {
				layer = (TiledMapTileLayer)world.getStageAlpha().getLayers().get(2);
			} else {
				layer = (TiledMapTileLayer)world.getStageBeta().getLayers().get(2);
			}
			for (int y = (int)(ionHitBox.y-nextYOffset); y <= ionHitBox.y + ionHitBox.height-nextYOffset; y++) {
				for (int x = (int)(ionHitBox.x-nextXOffset); x <= ionHitBox.x + ionHitBox.width-nextXOffset; x++) {
					tmpCell1 = layer.getCell(x, y);
					if (tmpCell1 != null) {
						int[] tmpPositionArray= {x+nextXOffset,y+nextYOffset};
						if (!ionCellPositionsNextStage.contains(tmpPositionArray)) {
							ionCellPositionsNextStage.add(tmpPositionArray);
							ionCellMapNextStage.put(tmpPositionArray, tmpCell1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads controllerKeys once per frame in a fixed order and starts each ability that the state
	 * and its cooldown allow, then handles releases and expired cooldowns. Later abilities see
	 * earlier changes: jump plus rocket jump in one frame ends as a rocket jump, which then blocks
	 * a dash. It always returns false.
	 */
	private boolean processInputWhileIngame() {
		bobState = flow.getState();
		// A jump starts only from RUNNING or ROLLING; holding the key past LONG_JUMP_PRESS clears
		// jumpingPressed.
		if (controllerKeys.get(ControllerKeys.JUMP)) {
			if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING)) {
				jumpingPressed = true;
				if (!game.soundMuted) {
					game.getIngameSoundJump().play(game.soundVolume);
				}
				jumpPressedTime = System.currentTimeMillis();
				flow.setState(Flow.State.JUMPING);
				bobState = Flow.State.JUMPING;
				flow.getVelocity().y = MAX_JUMP_SPEED;
				grounded = false;
				groundedOnMovingObject = false;
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
			}  else if (jumpingPressed && System.currentTimeMillis() - jumpPressedTime >= LONG_JUMP_PRESS) {
				jumpingPressed = false;
			} 
		} 
		
		// The rocket jump works from the ground and in the air, including while stomping or
		// sliding, once per rocketJumpCooldown.
		if (controllerKeys.get(ControllerKeys.ROCKETJUMP) && !rocketJumpOnCooldown) {
			if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING)
					|| bobState.equals(Flow.State.JUMPING) || bobState.equals(Flow.State.STOMPING) || bobState.equals(Flow.State.SLIDING))) {
				renderer.playRocketJumpEffect();
				if (!game.soundMuted) {
					game.getIngameSoundRocketJump().play(game.soundVolume);
				}
				renderer.startTracer();
				flow.getVelocity().y = ROCKET_JUMP_SPEED;
				flow.setState(Flow.State.ROCKETJUMPING);
				bobState = Flow.State.ROCKETJUMPING;
				grounded = false;
				groundedOnMovingObject = false;
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
				rocketJumpPressedTime = System.currentTimeMillis();
				rocketJumpOnCooldown = true;
				world.buttonManager.setRocketJumpOnCoolDown();
			}
		}
		
		if (controllerKeys.get(ControllerKeys.SLIDE)) {
			if (grounded && (bobState == Flow.State.RUNNING || bobState == Flow.State.SLIDING || bobState.equals(Flow.State.ROLLING))) {
				flow.setState(Flow.State.SLIDING);
				bobState = Flow.State.SLIDING;
			}
		}
		// A dash needs the dash re-armed and off cooldown, and is refused while rocket jumping,
		// ioning, sliding, shielding or already dashing. In the air it becomes JUMPDASHING, on the
		// ground DASHING.
		if (controllerKeys.get(ControllerKeys.DASH)) {
			if (!alreadyDashed && bobState != Flow.State.ROCKETJUMPING && bobState != Flow.State.IONING && bobState != Flow.State.SLIDING && bobState != Flow.State.SHIELDING && bobState != Flow.State.JUMPDASHING && bobState != Flow.State.DASHING) { 
				if (!dashOnCooldown) {
					velXBeforeDash = flow.getVelocity().x;
					if (bobState.equals(Flow.State.JUMPING) || bobState.equals(Flow.State.STOMPING)) {
						flow.setState(Flow.State.JUMPDASHING);
						bobState = Flow.State.JUMPDASHING;
						flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
						flow.setHighestYInJump(flow.getBoundsHitBox().getY());
					} else if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING)) {
						flow.setState(Flow.State.DASHING);
						bobState = Flow.State.DASHING;
					} 
					alreadyDashed = true;
					dashOnCooldown = true;
					renderer.startTracer();
					renderer.playDashEffect();
					if (!game.soundMuted) {
						game.getIngameSoundDash().play(game.soundVolume);
					}
					// The dash speed is set before initiateDash, which reads the current speed as
					// the end target: from 10, the dash starts at 25 and eases back to 10.
					currentDashVelocity.x = flow.getVelocity().x * DASHVELOCITYMULTIPLIER;
					initiateDash();
					// Vertical speed is kept on a moving object and zeroed everywhere else.
					if (groundedOnMovingObject) {
						tmpVec.set(currentDashVelocity.x, flow.getVelocity().y);
						flow.getVelocity().set(tmpVec);
					} else {
						tmpVec.set(currentDashVelocity.x, 0);
						flow.getVelocity().set(tmpVec);
					}
					dashPressedTime = System.currentTimeMillis();
					world.buttonManager.setDashOnCoolDown();
				}
			} 
		}
		
		// A stomp only starts from JUMPING and snaps vertical speed to -30.
		if (controllerKeys.get(ControllerKeys.STOMP)) {
			if (bobState != Flow.State.STOMPING && !stompOnCooldown && bobState.equals(Flow.State.JUMPING)) {
				renderer.playStomp1Effect();
				if (!game.soundMuted) {
					game.getIngameSoundStomp().play(game.soundVolume);
				}
				flow.setState(Flow.State.STOMPING);
				bobState = Flow.State.STOMPING;
				tmpVec.set(flow.getVelocity().x, STOMP_VEL);
				flow.getVelocity().set(tmpVec);
				stompPressedTime = System.currentTimeMillis();
				stompOnCooldown = true;
				world.buttonManager.setStompOnCoolDown();
			}
		} 
		
		// The ion cannon charges from running, rolling, jumping or stomping; updateWhileIngame
		// fires the shot after the charge time.
		if (controllerKeys.get(ControllerKeys.ION) && !ionOnCooldown) {
			if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.JUMPING) || bobState.equals(Flow.State.STOMPING))) {
				flow.setState(Flow.State.IONING);
				bobState = Flow.State.IONING;
				if (!game.soundMuted) {
					game.getIngameSoundIon().play(game.soundVolume);
				}
				preIonActive = true;
				ionPressedTime = System.currentTimeMillis();
				ionOnCooldown = true;
				world.buttonManager.setIonOnCoolDown();
			}
		}
		
		// The EMP has no state condition, only its cooldown.
		if (controllerKeys.get(ControllerKeys.EMP) && !empOnCooldown) {
			launchEmp();
			if (!game.soundMuted) {
				game.getIngameSoundEMP().play(game.soundVolume);
			}
			empPressedTime = System.currentTimeMillis();
			empOnCooldown = true;
			world.buttonManager.setEmpOnCoolDown();
		}

		
		// Releasing slide stands the runner up when there is headroom, or makes it fall if
		// airborne; under a ceiling the slide continues.
		if (!controllerKeys.get(ControllerKeys.SLIDE) && bobState == Flow.State.SLIDING) {
			if (!grounded) {
				flow.setState(Flow.State.JUMPING);
			} else {
				if (!doesBobHitHisHead()) {
					flow.setState(Flow.State.RUNNING);
				}	
			}
		}
		if (!controllerKeys.get(ControllerKeys.SHIELD) && bobState == Flow.State.SHIELDING) {
			if (grounded) {
				flow.setState(Flow.State.RUNNING);
			} else {
				flow.setState(Flow.State.JUMPING);
			}
		}
		// Cooldowns end by wall-clock time since the press: a dash at time t comes off cooldown
		// after t + 1200 ms. update shifts the stamps during pause.
		if (System.currentTimeMillis() - dashPressedTime > dashCooldown && this.dashOnCooldown) {
			world.buttonManager.setDashOffCoolDown();
			dashOnCooldown = false;
		}
		if (System.currentTimeMillis() - rocketJumpPressedTime > rocketJumpCooldown && rocketJumpOnCooldown) {
			world.buttonManager.setRocketJumpOffCoolDown();
			rocketJumpOnCooldown = false;
		}
		if (System.currentTimeMillis() - stompPressedTime > stompCooldown && stompOnCooldown) {
			world.buttonManager.setStompOffCoolDown();
			stompOnCooldown = false;
		}
		if (System.currentTimeMillis() - ionPressedTime > ionCooldown && ionOnCooldown) {
			world.buttonManager.setIonOffCoolDown();
			ionOnCooldown = false;
		}
		if (System.currentTimeMillis() - empPressedTime > empCooldown && empOnCooldown) {
			world.buttonManager.setEmpOffCoolDown();
			empOnCooldown = false;
		}
		
		return false;
	}

	/**
	 * Sets up the dash curve: it starts at currentDashVelocity.x and ends at the runner's current
	 * horizontal speed, and their difference is the easing range. It then restarts the timer and
	 * turns on handleDash.
	 */
	private void initiateDash() {
		dashTimer = 0;
		dashStartVel = currentDashVelocity.x;
		dashEndTargetVel = flow.getVelocity().x;
		dashTargetVel = dashStartVel - dashEndTargetVel;
		dashInterpolation = (dashTargetVel - dashEndTargetVel)/0.400f;
		dashing = true;
		firstTimeAfterFirstPhaseDash = true;
	}

	/**
	 * Resets the EMP strips to width 1 around the runner's centre. The sideways strips start 25
	 * below the feet; the vertical strips start 1 and 5 below. It records a y for the effect,
	 * restarts the effect animation and starts the travel timer.
	 */
	private void launchEmp() {
		empRectFw.width = 1;
		empRectBw.width = 1;
		empYPosition = flow.getBoundsHitBox().y - 6.75f;
		empRectFw.setPosition(flow.getPositionHitBox().x + flow.getBoundsHitBox().width/2, flow.getPositionHitBox().y - 25); // Forward
		empRectBw.setPosition(flow.getPositionHitBox().x + flow.getBoundsHitBox().width/2 - 1, flow.getPositionHitBox().y - 25); // Backward
		empRectDw.setPosition(flow.getPositionHitBox().x + flow.getBoundsHitBox().width/2 - 7, flow.getPositionHitBox().y - 1); // Down
		empRectUw.setPosition(flow.getPositionHitBox().x + flow.getBoundsHitBox().width/2 - 7, flow.getPositionHitBox().y - 5); // UP
		renderer.setEmpEffectAnimationStateTime(0);
		empTimer = 0;
		empActive = true;
	}
	
	/**
	 * Ion shot: destroys every loaded spherion in a 35 by 3.1 box starting at the sprite's x, 1
	 * below its y. The spherions are collected first because destroySpherion removes them from the
	 * lists. It then clears the ion tile caches, leaves the hit box at 30 by 2.1 starting one and
	 * a half sprite widths ahead at mid height, and has the renderer draw the shot.
	 */
	private void fireTheCannon() {
		ionHitBox.set(flow.getBoundsSprite().x, flow.getBoundsSprite().y-1, 35, 3.1f);
		for (Spherion spherion : world.getLoadedSpherionsAlpha()) {
			if (spherion.getHitbox().overlaps(ionHitBox)) {
				spherionsToDestroy.add(spherion);
			}
		}
		for (Spherion spherion : world.getLoadedSpherionsBeta()) {
			if (spherion.getHitbox().overlaps(ionHitBox)) {
				spherionsToDestroy.add(spherion);
			}
		}
		if (!spherionsToDestroy.isEmpty()) {
			for (Spherion spherion : spherionsToDestroy) {
				destroySpherion(spherion);
			}
			spherionsToDestroy.clear();
		}
		
		ionHitBox.set(flow.getBoundsSprite().x, flow.getBoundsSprite().y+flow.getBoundsSprite().getHeight()/2, 35, 2.1f);
		ionCellPositions.clear();
		ionCellMap.clear();
		ionCellMapNextStage.clear();
		ionCellPositionsNextStage.clear();
		ionHitBox.set(flow.getBoundsSprite().x+flow.getBoundsSprite().getWidth()*1.5f, flow.getBoundsSprite().y+flow.getBoundsSprite().getHeight()/2, 30, 2.1f);
		renderer.fireTheCannon();
	}

	/**
	 * Breaks the tile at a world position if it lies inside ionHitBox: JumpDash and EffectVert
	 * tiles with their whole structure, EffectSingle tiles alone. It uses the current or the next
	 * stage's cell map and the given offsets.
	 */
	private void destructionHelperFunction(int[] position, int offsetX, int offsetY, boolean currentStage) {
    	if (currentStage) {
			tmpMap = ionCellMap;
    	} else {
    		tmpMap = ionCellMapNextStage;
    	}
    	if (tmpRect == null) {
    		tmpRect = new Rectangle();
    	}
    	tmpRect.set(position[0], position[1], 1, 1);
    	if (ionHitBox.overlaps(tmpRect)) {
    		tmpProperty = "";
    		if (tmpMap.get(position).getTile().getProperties().get("Behaviour") != null) {
    			tmpProperty = (String)tmpMap.get(position).getTile().getProperties().get("Behaviour");
	        	if (tmpProperty.contains("JumpDash")) {
	            	tmpRect.set(position[0]-offsetX, position[1]-offsetY, 1, 1);
	            	totalWall = world.getTotalStructure(tmpRect, "JumpDash", true);
		            for (Rectangle wallPiece : totalWall) {
		            	world.destroyTileAt((int)wallPiece.x, (int)wallPiece.y, offsetX, offsetY, currentStage);
		            }
	        	} else if (tmpProperty.contains("EffectVert")) {
	        		tmpRect.set(position[0]-offsetX, position[1]-offsetY, 1, 1);
	        		totalWall = world.getTotalStructure(tmpRect, "EffectVert", true);
	        		for (Rectangle wallPiece : totalWall) {
		            	world.destroyTileAt((int)wallPiece.x, (int)wallPiece.y, offsetX, offsetY, currentStage);
	        		}
	        	} else if (tmpProperty.contains("EffectSingle")) {
	        		world.destroyTileAt(position[0]-offsetX, position[1]-offsetY, offsetX, offsetY, currentStage);
	        	}
    		}
        }
	}

	public Rectangle getIonHitBox() {
		return ionHitBox;
	}

	public void setIonHitBox(Rectangle ionHitBox) {
		this.ionHitBox = ionHitBox;
	}

	/**
	 * Clears the collision and ion caches and releases cellMap.
	 */
	public void dispose() {
		blockTiles.clear();
		cellPositions.clear();
		ionCellMap.clear();
		ionCellPositions.clear();
	    cellMap.clear(); 
	    cellMap = null;
	    if (tmpRects != null) {
	    	tmpRects.clear();
	    }
	}
	
	public Rectangle getHitbox() {
		return flow.getBoundsHitBox();
	}

	/**
	 * Stops every in-game sound and the rain music, whether or not sound is muted.
	 */
	public void stopAllSounds() {
		game.getIngameSoundSlide().stop();
		game.getIngameSoundDash().stop();
		game.getIngameSoundRocketJump().stop();
		game.getIngameSoundJump().stop();
		game.getIngameSoundStomp().stop();
		game.getIngameSoundIon().stop();
		game.getIngameSoundEMP().stop();
		game.getIngameSoundRoll().stop();
		game.getIngameSoundReadyGo().stop();
		game.getIngameSoundSpeedUp().stop();
		game.getIngameSoundSafezone().stop();
		game.getIngameMusicRain().stop();
		game.getIngameSoundDangerWarning().stop();
		game.getIngameSoundLand().stop();
		game.getIngameSoundIntelCollected().stop();
		game.getIngameSoundLaserOn().stop();
		game.getIngameSoundLaserOff().stop();
		game.getIngameSoundSpherionDestructionAlt().stop();
		game.getIngameSoundSpherionDestructionAlt2().stop();
		game.getIngameSoundTutLetter().stop();
		game.getIngameSoundTutFinishedSentence().stop();
		game.getIngameSoundExplosion1().stop();
		game.getIngameSoundGlass1().stop();
		game.getIngameSoundSpherionDestruction().stop();
		game.getIngameSoundSpherionExtension().stop();
	}
	
	/**
	 * Arms the rain: it fades in at rainStartPos and fades out 40 units before rainEndPos.
	 */
	public void prepareRainSound(int rainStartPos, int rainEndPos) {
		rainPositions.set(rainStartPos, rainEndPos-40);
		rainIncoming = true;
	}
	
	/**
	 * Starts the rain silent and tweens rainVolume up to the sound volume over 5 s;
	 * updateWhileIngame copies the value into the music.
	 */
	private void fadeInRainSound() {
		game.getIngameMusicRain().setVolume(0);
		game.getIngameMusicRain().play();
		Tween.to(rainVolume, 0, 5).target(game.soundVolume).start(game.getTweenManager());
	}
	
	/**
	 * Fades out over 2.5 s and stops the music when the fade ends.
	 */
	private void fadeOutRainSound() {
		Tween.to(rainVolume, 0, 2.5f).target(0).start(game.getTweenManager());
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				game.getIngameMusicRain().stop();
			}
		}).delay(2.5f).start(game.getTweenManager());
	}

	public Vector2 getRainPositions() {
		return rainPositions;
	}

	public void setRainPositions(Vector2 rainPositions) {
		this.rainPositions = rainPositions;
	}

	public Cause getCauseOfDeath() {
		return causeOfDeath;
	}

	public void setCauseOfDeath(Cause causeOfDeath) {
		this.causeOfDeath = causeOfDeath;
	}
	
	/**
	 * Kills the runner by zeroing its horizontal speed; the next sweep's zero-speed check ends the
	 * run.
	 */
	public void killBob() {
		causeOfDeath = MoveController.Cause.BLOCK;
		flow.getVelocity().x = 0;
	}

	public int getEmpCooldown() {
		return empCooldown;
	}

	public void setEmpCooldown(int empCooldown) {
		this.empCooldown = empCooldown;
	}

	public boolean isEmpActive() {
		return empActive;
	}

	public void setEmpActive(boolean empActive) {
		this.empActive = empActive;
	}

	public Rectangle getEmpRect() {
		return empRectFw;
	}

	public boolean isNewHighscore() {
		return newHighscore;
	}

	public void setNewHighscore(boolean newHighscore) {
		this.newHighscore = newHighscore;
	}

	public void setEmpRect(Rectangle empRect) {
		this.empRectFw = empRect;
	}

	public Rectangle getEmpRectBw() {
		return empRectBw;
	}

	public void setEmpRectBw(Rectangle empRectBw) {
		this.empRectBw = empRectBw;
	}

	public int getCurrentHighscore() {
		return currentHighscore;
	}

	public void setCurrentHighscore(int currentHighscore) {
		this.currentHighscore = currentHighscore;
	}

	public Rectangle getEmpRectUw() {
		return empRectUw;
	}

	public void setEmpRectUw(Rectangle empRectUw) {
		this.empRectUw = empRectUw;
	}

	public Rectangle getEmpRectDw() {
		return empRectDw;
	}

	public void setEmpRectDw(Rectangle empRectDw) {
		this.empRectDw = empRectDw;
	}

	public int getCollectedIntel() {
		return collectedIntel;
	}

	public void setCollectedIntel(int collectedIntel) {
		this.collectedIntel = collectedIntel;
	}

	public float getEmpYPosition() {
		return empYPosition;
	}

	public void setEmpYPosition(float empYPosition) {
		this.empYPosition = empYPosition;
	}

	public boolean isDeathTileHit() {
		return deathTileHit;
	}

	public void setDeathTileHit(boolean deathTileHit) {
		this.deathTileHit = deathTileHit;
	}

	public float getTimeSinceEndPosReached() {
		return timeSinceEndPosReached;
	}

	public void setTimeSinceEndPosReached(float timeSinceEndPosReached) {
		this.timeSinceEndPosReached = timeSinceEndPosReached;
	}
	
	/**
	 * Arms the ending; it starts when the next stage is decided in a Normal run.
	 */
	public void enToTheFin() {
		this.enFinVal = 7777;
	}

	public int getKimosToTreadMill() {
		return kimosToTreadMill;
	}

	public void setKimosToTreadMill(int kimosToTreadMill) {
		this.kimosToTreadMill = kimosToTreadMill;
	}

	public boolean isEnFinEndPosReached() {
		return enFinEndPosReached;
	}

	public void setEnFinEndPosReached(boolean enFinEndPosReached) {
		this.enFinEndPosReached = enFinEndPosReached;
	}
	
	
	private boolean lightON;

	public float getTimeThisRound() {
		return timeThisRound;
	}

	public void setTimeThisRound(float timeThisRound) {
		this.timeThisRound = timeThisRound;
	}

	private float timeThisRound = 0;

	/**
	 * Set by the ion button and cleared when the shot fires.
	 */
	private boolean preIonActive = false ;
	/**
	 * Random source for the variant, pitch and sign of the spherion destruction sounds.
	 */
	private Random rndGenForSounds = new Random();
	public World getWorld() {
		return world;
	}

	public GameScreen getGameScreen() {
		return gameScreen;
	}
	
	/**
	 * Input multiplexer that the constructor installs, with the button stage ahead of the screen.
	 */
	private InputMultiplexer ingamePlex;
}
