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
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.model.TutorialTextProvider;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {

	public static float CAMERA_WIDTH = 30f;
	public static float CAMERA_HEIGHT;

	private final World world;
	private final OrthographicCamera camAlpha;
	private final OrthographicCamera camBeta;
	private final OrthographicCamera camBob;
	private final OrthogonalTiledMapRenderer stageRendererAlpha;
	private final OrthogonalTiledMapRenderer stageRendererBeta;
	private final OrthographicCamera gameOverCam;
	private final OrthographicCamera bgCam;
	private final SpriteBatch gameOverTextBatch;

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

	// power up UI
	private Vector2 scissorTwoPositionX;
	private int scissorTwoEndPositionX, scissorTwoStartPositionX;
	private Vector2 scissorTwoWidth;
	private Sprite powerUpLoadingSpriteWord;

	private Animation powerUpTextOneAni, powerUpTextOneAniOld;
	private Animation powerUpTextTwoAni, powerUpTextTwoAniOld;
	private float tmpAnimationTimer = 0;

	private TutorialTextProvider tutTxtProvider;
	private SpriteBatch spriteBatch;
	private int width;
	private int height;
	private final RunOrDieGame game;
	private Flow flow;
	private final StringBuilder hudTextBuilder;
	private final StringBuilder tutTextBuilder;
	private final StringBuilder markUpTextBuilder;

	private boolean kickOldPowerUpsOut = false;
	private Animation powerUpUiSpriteTransitionInNewTop;
	private Animation powerUpUiSpriteTransitionOutNewTop;
	private boolean loadingBar, newSkillsIn, transitionAccomplished;
	private float preKickOutTime = 2.5f;
	private Animation loadingSpriteCompleteTop;
	private int randomStageTest;
	private Color traceColor = new Color(0.5f, 0.5f, 1f, 0.6f);

	private Animation distanceUITransitionIn;
	private boolean loadingDistanceUI, distanceUILoaded;
	private MutableFloat distanceAlpha = new MutableFloat(0f);
	private MutableFloat distanceUIAlpha = new MutableFloat(0f);
	private MutableFloat powerUpUIAlpha = new MutableFloat(0f);
	private MutableFloat loadingTextAlpha = new MutableFloat(0f);
	private float loadingDistanceUITimer;
	private MenuScreen.GameType gameType;
	private TweenManager tweenManagerForTexts;
    private float intelAlpha = 0.6f;
    private Sprite powerUpLoadingSpriteWordLOWVRAM;

	private boolean firstTimeLB = true;

	private Doc doc;
    private MrRumples mrRumples;
    private float density;
    private boolean highDensity;
    private  GameScreen gameScreen;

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

}
