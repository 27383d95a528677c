package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import java.util.ArrayList;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * Draws the game world and its overlay UI. World cameras use a fixed width of CAMERA_WIDTH world
 * units, and their height follows the screen's aspect ratio.
 */
public class WorldRenderer {

	public static float CAMERA_WIDTH = 30f;
	/**
	 * Static, so every reader sees the value from the most recent setSize call. It stays 0 until
	 * setSize first runs.
	 */
	public static float CAMERA_HEIGHT; // NEEDS TO BE CHANGED WITH EVERY RESIZE!
	private final OrthographicCamera camAlpha;
	private final OrthographicCamera camBeta;
	private final OrthographicCamera camBob;
	private final OrthographicCamera gameOverCam;
	private final OrthographicCamera bgCam;
	    
	private Sprite powerUpTextOne, powerUpTextTwo; // The two sprites, we check here, which sprite we need
	private Sprite powerUpBarOne = new Sprite(), powerUpBarTwo = new Sprite(); // depending on which power up we have, the color of the bar differs

	private Vector2 scissorTwoPositionX;
	private int scissorTwoEndPositionX;
	private int scissorTwoStartPositionX;
	private Vector2 scissorTwoWidth;
	private Image play;
	private Sprite powerUpLoadingSpriteWord;
	
	
	// PowerUp UI Objects
	private Sprite blueBarSpriteTop, greyBarSpriteTop, blueBarSpriteBottom,
			greyBarSpriteBottom, rocketJumpTextSpriteTop,
			dashTextSpriteTop, stompTextSpriteTop, ionTextSpriteTop, rocketJumpTextSpriteBottom, dashTextSpriteBottom,
			stompTextSpriteBottom, ionTextSpriteBottom;
	private Animation powerUpTextOneAni, powerUpTextTwoAni;
	private Vector2 powerUpTextSize;
	private Vector2 powerUpTextPositionTop;
	private Vector2 powerUpTextPositionBottom;
	private float tmpAnimationTimer = 0;
	private boolean powerUpUiTransitionOneFinished = false;
	private boolean powerUpUiTransitionTwoFinished = false;

	private boolean debug = false;
	private int width;
	private int height;
	private ParallaxBackground rbg;

	private final RunOrDieGame game;

	private MoveController controller;
	private boolean kickOldPowerUpsOut = false;
	
	private Animation powerUpUiSpriteTransitionOutNewTop;
	// Helper variables to know which skills we get next and display the correct sprite every time
	private boolean loadingBarIn, loadingBar, newSkillsIn, transitionAccomplished;
	/**
	 * Seconds the old power-up strip takes to slide shut and fade out. The same value is added
	 * into the durations that setNewPowerUps returns.
	 */
	private float preKickOutTime = 2.5F;

	// If kickOldSkillsOut they first come out, then new ones come in at powerUpTextSpriteOne and powerUpTextSpriteTwo
	
	private Animation loadingSpriteCompleteTop;
	
	private Animation dashTransitionTop, dashTransitionBottom;
	private Animation ionTransitionTop, ionTransitionBottom;
	private Animation leapTransitionTop, leapTransitionBottom;
	private Animation diveTransitionBottom, diveTransitionTop;
	
	// Alpha for the UI
	private MutableFloat powerUpUIAlpha = new MutableFloat(0);
	/**
	 * Kept as a MutableFloat so the tween engine can animate it in place. Replacing the instance
	 * would detach any tween that is still running.
	 */
	private MutableFloat powerUpTextAlpha = new MutableFloat(0);

	private Animation empTransitionTop;
	private Sprite empTextSpriteTop;
	private Sprite empTextSpriteBottom;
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
	private Vector2 currentSize = new Vector2(3f, 3f);
	private BitmapFont achievementFont;
	private Vector2 safeZoneFlashFloat = new Vector2(1,0);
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
	private boolean showTutFinished = false;
	private Animation arrowsDownAnimation;
	private float tmpTextCurrentHSPositionX;
	private float tmpTextCurrentHSPositionY;
	private String tmpTextCurrentHS;
	private ParticleEffectPool bombEffectPool;
	private ParticleEffectPool.PooledEffect bobBombEffect;
	private Vector2 bobBombEffectPosition;
	private Vector2 bobBombEffectRealPosition;
	private Vector2 bobBombEffectPositionOffset = new Vector2();
	private int tmpI;
	private Animation docPortraitLoop;
	private Animation docPortraitEnd;
	private Animation flowPortraitLoop;
	private Animation flowPortraitEnd;
	private Animation dialogPortraitLoop;
	private Animation dialogPortraitEnd;
	private Vector2 dialogFrameSize;
	private Animation empEffectAnimation;
	private Animation empDwEffectAnimation;
	private Animation cameraAnimation;
	private String markUpString;
	private int markUpNumber;
	private String dialogCharName = "Doc";
	private Animation challengePickupAnimation;
	private Sprite gameModeSprite;
	private Vector2 powerUpSizeHalf;
	private Vector2 powerUpPositionDL;
	private Vector2 powerUpPositionDR; //bottom right and etc for UI calculation
	private Vector2 powerUpPositionUL;
	private Vector2 powerUpPositionUR;
	private Animation staticNoise;
	private Animation glassShatterAnimation;
	private Sprite yourDistanceSprite;
	private Sprite dividerSprite;
	private int uiSpacer;
	private int collectedIntelShown = 0;
	private boolean didUpdateIntelUI = false;
	private Label.LabelStyle intelUpStyle;
	private float intelAlpha = 0.6f;
	private Sprite powerUpLoadingSpriteWordLOWVRAM;
	private boolean firstTimeLB = true;
	private Sprite powerUpTextOneOld, powerUpTextTwoOld;
	private Animation intelAnimation;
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
	private Animation petPortraitLoop;
	private Animation petPortraitEnd;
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
	private boolean fadingUIOutForEnFin = false;
	// End-Boss ROPE
	private TextureAtlas.AtlasRegion objectRopeClamp;
	// End-Boss ANIMATIONS
	private Animation docIdleBreathAnimation, docGlassesAnimation, mrRIdleAnimation, mrRIdleEarAnimation, treadmillAnimation;
	private Sprite docsLab;
	private float treadMillTime = 0;
	private boolean enFinBobEndFrameReached = false; // check if he hits the last frame
	private float dwSoundTimer = 1;
	private Animation mrRRunAnimation, docCoatAnimation;
	private boolean mrRidleFirst;
	private float mrRIdleEarChance;
	private Random rndGen = new Random();
	private Animation mrRJumpAnimation;
	private Animation docThumbsAnimation, docChinrubAnimation, docThumbsIdleAnimation, docTypingAnimation, flowIdleAnimation, flowHuffingAnimation;
	private Animation flowSleepLoopAnimation;
	private Animation flowSleepIntroAnimation;
	private Animation flowSleepExtroAnimation;
	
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
	private Animation labMachinesAnimation;
	private float labMachinesFrameDuration = 0.1f;
	private Sprite labLight;
	private float llTime = 0;
	private ParticleEffectPool lightEffectPool;
	private boolean stillDrawLight;
	private boolean firstTimeAfterLight = true; //helper for particleEffectPool
	private TextureAtlas.AtlasRegion endingGate;
	private TextureAtlas.AtlasRegion endingGateTop;
	private boolean labStuffOn = false; // helper which is true when we draw machines in the lab and false when we dont
	private float flowSpriteXOffset;
	private float fallXOffset = 0.25f;
	private Stage theButtonStage;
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
	private GlyphLayout distanceGlyl = new GlyphLayout();
	private Label continuesLeftLabel;
	private GameScreen gameScreen;
	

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
}
