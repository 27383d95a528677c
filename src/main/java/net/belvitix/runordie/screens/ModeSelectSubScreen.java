/*
 * Runs the mode-select menu inside a larger menu screen. The constructor lays out the tiles
 * relative to the stage size, registers listeners and collects the actors in actorList.
 * showSubScreen adds those actors to the stage, and hideSubScreen and setPreRender draw them into
 * one of the menu screen's frame buffers and then remove them. The highlighted tile lives in
 * selectedItem and is normally changed through setMouseOverTo, which swaps colour and BW drawables
 * and starts a typed speaker message via showTutMessage; render draws the countdown, the stage,
 * that message box and the pulsing arrows each frame. Launching goes through startGame or
 * startGameFL, which may first open a yes/no dialog offering the introduction, then snapshot the
 * screen into a frame buffer and switch to LoadingScreen.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Calendar;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

public class ModeSelectSubScreen implements SubScreenInterface
{
	private RunOrDieGame game;
	private Stage stage;
	private MenuScreen menuScreen;
	/**
	 * Seconds of timeSpentInMenu that must pass before render starts drawing and pulsing the
	 * selection arrows.
	 */
	private float timeToAppear = 0.5f;
	private float timeToFadeOut;
	/**
	 * Set true by hideSubScreen and false by showSubScreen; while true, render leaves the arrows'
	 * alpha alone and draws none of them.
	 */
	private boolean hiding;
	
	/**
	 * Cleared on every showSubScreen, so the first render past timeToAppear resets arrowAlpha to 0
	 * and the pulse fades in from transparent.
	 */
	private boolean arrowInitialized = false;
	/**
	 * Direction of the arrow pulse; render flips it whenever arrowAlpha sits exactly at 0 or 1,
	 * which only happens because the value is clamped to those bounds.
	 */
	private boolean arrowAlphaUp = true;
	/**
	 * Shared alpha for both pairs of selection arrows, kept in the range 0 to 1 by render.
	 */
	private float arrowAlpha = 1f;
	private Image backToMainMenuImage;
	private Image dailyRunImage;
	private Image challengeModeImage;
	private Image trainingGroundsImage;
	private Image introductionImage;	
	private Image endlessModeImage;
	private CheckBox trueEndlessCheckbox;
	private CheckBox reachTheLabCheckbox;
	private Image endlessArrowLeft;
	private Image endlessArrowRight;
	private GlyphLayout countdownLayout;
	private Sprite arrowLeftSide;
	private Sprite arrowRightSide;
	
	private int startGameImageMaxWidth = 450;
	/**
	 * Accumulates render deltas and is never reset in this class, so the timeToAppear delay only
	 * applies the first time the screen is shown.
	 */
	private float timeSpentInMenu = 0f;
	private OrthographicCamera loadingCam;
	
	/**
	 * While true, render calls drawTutMsg each frame. It is set by showTutMessage and cleared by
	 * that message's last tween, by selecting the back button, or by hideSubScreen.
	 */
	private boolean showTutMsg = false;
	
	/**
	 * Currently highlighted tile. Keyboard navigation, second-click confirmation and the dialog's
	 * No choice all branch on it, and it must never be null because it is dereferenced with
	 * equals.
	 */
	private Image selectedItem;
	private Dialog tutDialog;
	
	private Image yesImage;
	private Image arrowLeftSideForDia;
	private Image arrowRightSideForDia;
	private Image noImage;
	/**
	 * Which dialog choice (yesImage or noImage) the dialog arrows point at; the dialog's ENTER
	 * handling acts on it.
	 */
	private Image selectedDiaItem;
	
	private String top3Text = "";
	private Label top3Label;
	
	/**
	 * Actors shown and hidden as one group. The two checkboxes and their arrows are included only
	 * if game.isFinishedEndless() was true at construction.
	 */
	private ArrayList<Actor> actorList = new ArrayList<Actor>();
	private TextureRegionDrawable endlessModeColorDrawable;
	private TextureRegionDrawable endlessModeBWDrawable;
	private TextureRegionDrawable dailyRunColorDrawable;
	private TextureRegionDrawable dailyRunBWDrawable;
	private TextureRegionDrawable dailyRunLockedDrawable;
	private TextureRegionDrawable challengeColorDrawable;
	private TextureRegionDrawable challengeBWDrawable;
	private TextureRegionDrawable trainingColorDrawable;
	private TextureRegionDrawable trainingBWDrawable;
	private TextureRegionDrawable introColorDrawable;
	private TextureRegionDrawable introBWDrawable;
	private Image modeSelectHeadline;
	
	/**
	 * Pointer position captured in showSubScreen. Hover handlers change the selection only once
	 * the pointer differs from it on both axes, so a tile that happens to sit under a resting
	 * cursor does not take the selection. A purely horizontal move keeps y equal and selects
	 * nothing.
	 */
	private Vector2 initialMousePosition = new Vector2(0,0);
	
	private Animation<TextureRegion> docPortraitLoop;
	private Animation<TextureRegion> docPortraitEnd;
	private Animation<TextureRegion> flowPortraitLoop;
	private Animation<TextureRegion> flowPortraitEnd;
	private Animation<TextureRegion> petPortraitLoop;
	private Animation<TextureRegion> petPortraitEnd;
	private Vector2 dialogFrameSize;
	private Sprite tutTextBackground;
	private Vector2 tutTextPosition;
	private float tutTextLength;
	
	private BitmapFont fontForDia;
	/**
	 * True while letters of the current message are still being appended; drawTutMsg shows the
	 * looping portrait during that time and the end portrait afterwards.
	 */
	private boolean writingTut = false;
	/**
	 * Full message text including the leading [WHITE] markup tag; the letter tween reads it
	 * character by character.
	 */
	private String tmpTutFullText;
	private float timeSinceTutMsgStarted = 0f;
	/**
	 * Index into tmpTutFullText of the next character the letter tween will append.
	 */
	private int lastLetterNumber;
	private float timeForTutLetterToAppear;
	/**
	 * Text typed so far, markup tags included, which drawTutMsg renders.
	 */
	private StringBuilder tutTextBuilder = new StringBuilder();
	/**
	 * Holds every tween of the current message (letters, finish, hide). killAll on it cancels
	 * typing and the hide timer together, and render advances it each frame.
	 */
	private TweenManager tweenManagerForTexts = new TweenManager();
	private Vector2 tutDocTextPosition;
	private float diaSpacer;

	private boolean cButtonHandled = false;
	/**
	 * Set by startGameFL when it opens the introduction dialog, so choosing No later resumes
	 * through startGameFL instead of startGame.
	 */
	private boolean tutAskedFromFastLane = false;
	
	private int numberOfMessages;

	/**
	 * Single event object reused by keyDown to forward keys to the dialog's listeners while the
	 * dialog is active.
	 */
	private InputEvent inputKD;

	
	public ModeSelectSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen)
	{
		this.game = game;
		this.stage = stage;
		this.menuScreen = menuScreen;
		
		// At least three entries are needed because indices 0 to 2 are read below; with fewer,
		// top3Label stays null and no label is added.
		if(!game.getTop3Highscores().isEmpty() && game.getTop3Highscores().size() >= 3)
		{
			top3Text = new StringBuilder("This Weeks Top Runners -")
					.append(" 1st ").append(game.getTop3Highscores().get(0).runnerName).append(" : ").append(game.getTop3Highscores().get(0).kimos).append(" kimos")
					.append("     ")
					.append(" 2nd ").append(game.getTop3Highscores().get(1).runnerName).append(" : ").append(game.getTop3Highscores().get(1).kimos).append(" kimos")
					.append("     ")
					.append(" 3rd ").append(game.getTop3Highscores().get(2).runnerName).append(" : ").append(game.getTop3Highscores().get(2).kimos).append(" kimos").toString();

			Label.LabelStyle top3LabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
			top3Label = new Label(top3Text, top3LabelStyle);
			
			// Centred horizontally and placed above the visible top edge, with its bottom one
			// label height over the stage height.
			top3Label.setPosition(stage.getWidth()*0.5f - top3Label.getWidth()*0.5f, stage.getHeight() + top3Label.getHeight());
			this.stage.addActor(top3Label);
		}
		
		
		
		this.timeToFadeOut = menuScreen.getTimeForSubFadeOut();
		hiding = false;
		inputKD = new InputEvent();
		
		// Stops the platform back key from leaving the app; keyDown in turn ignores BACK.
		Gdx.input.setCatchBackKey(true);
		
		loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();
		
		float width = stage.getWidth();
		float height = stage.getHeight();
		
		float hudSpacer = width*0.01f;
		
		countdownLayout = new GlyphLayout();
				
		endlessModeColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msEndlessColor"));
		endlessModeBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msEndlessBW"));
		endlessModeImage = new Image(game.getAtlasForMenu().findRegion("msEndlessColor"));
				
		// Tile width and gap are chosen so the lower row fills the endless image exactly: four
		// tiles at 17% plus three gaps at 4% make 80% of the width, the same as endlessModeImage.
		// The row starts at that image's x, so on a 1280-wide stage both span 1024 pixels.
		float modeWidth = width*0.17f;
		float modeSpacer = width*0.04f;
		int tmpWidth;
		if(width/5 < startGameImageMaxWidth)
		{
			 tmpWidth = (int) (width*0.18f);
		}
		else
		{
			tmpWidth = startGameImageMaxWidth;
		}
		
		// The width is set to 80% of the stage and the height keeps the region's aspect ratio,
		// since Image starts at its region's native size. On a 1280-wide stage with a 2:1 region
		// this gives 1024 by 512.
		endlessModeImage.setSize(width*0.80f, width*0.80f*(endlessModeImage.getHeight()/endlessModeImage.getWidth()));
		endlessModeImage.setPosition(width/2 - endlessModeImage.getWidth()/2, stage.getHeight()*0.52f);
		
		CheckBox.CheckBoxStyle cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco32, Color.WHITE);
		// The later assignments win, so a high-density screen always gets monaco64; otherwise a
		// back-buffer width of at least 1900 gets monaco48, and anything narrower keeps monaco32.
		if(Gdx.graphics.getWidth() >= 1900)
		{
			cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco48, Color.WHITE);
		}
		if(menuScreen.isHighDensity())
		{
			cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco64, Color.WHITE);
		}
		trueEndlessCheckbox = new CheckBox(" True Endless", cbStyle);
		// Both checkboxes sit 5% in from the endless image's left edge. True Endless is at 35% of
		// its height, and Reach The Lab is stacked above it, 1.35 checkbox heights higher.
		trueEndlessCheckbox.setPosition(endlessModeImage.getX() + endlessModeImage.getWidth()*0.05f, endlessModeImage.getY()  + endlessModeImage.getHeight()*0.35f);
		
		reachTheLabCheckbox = new CheckBox(" Reach The Lab", cbStyle);
		reachTheLabCheckbox.setPosition(endlessModeImage.getX() + endlessModeImage.getWidth()*0.05f, trueEndlessCheckbox.getY() + trueEndlessCheckbox.getHeight()*1.35f);
		
		// Exactly one of the pair is checked, mirroring the stored game.isTrueEndless flag; every
		// toggle method below keeps that pairing.
		if(game.isTrueEndless())
		{
			trueEndlessCheckbox.setChecked(true);
			reachTheLabCheckbox.setChecked(false);
		}
		else
		{
			trueEndlessCheckbox.setChecked(false);
			reachTheLabCheckbox.setChecked(true);
		}
		
		endlessArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));
		endlessArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));
		if(menuScreen.isHighDensity())
		{
			endlessArrowLeft.setSize(endlessArrowLeft.getWidth()*2f, endlessArrowLeft.getHeight()*2f);
			endlessArrowRight.setSize(endlessArrowRight.getWidth()*2f, endlessArrowRight.getHeight()*2f);
		}
		// Both arrows are centred vertically on the midpoint between the top of the True Endless
		// box and the bottom of the Reach The Lab box. The left arrow's height is used for both,
		// and the two flank the pair on the right and the left.
		endlessArrowRight.setPosition(reachTheLabCheckbox.getRight(), (trueEndlessCheckbox.getTop() + ((reachTheLabCheckbox.getY() - trueEndlessCheckbox.getTop())/2)) - endlessArrowLeft.getHeight()/2);
		endlessArrowLeft.setPosition(trueEndlessCheckbox.getX() - endlessArrowLeft.getWidth(), (trueEndlessCheckbox.getTop() + ((reachTheLabCheckbox.getY() - trueEndlessCheckbox.getTop())/2)) - endlessArrowLeft.getHeight()/2);
		
		modeSelectHeadline = new Image(game.getAtlasForMenu().findRegion("modeSelectHeadline"));
		modeSelectHeadline.setSize(width/1.5f, (width/1.5f)*(modeSelectHeadline.getHeight()/modeSelectHeadline.getWidth()));
		modeSelectHeadline.setPosition(width/2 - modeSelectHeadline.getWidth()/2, stage.getHeight()*0.95f - modeSelectHeadline.getHeight());
		
		challengeColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msChallengeColor"));
		challengeBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msChallengeBW"));
		challengeModeImage = new Image(game.getAtlasForMenu().findRegion("msChallengeBW"));
		challengeModeImage.setSize(modeWidth, modeWidth*(challengeModeImage.getHeight()/challengeModeImage.getWidth()));
		// The lower row of tiles starts at the endless image's x and sits 2% of the stage height
		// below it.
		challengeModeImage.setPosition((endlessModeImage.getX()), (endlessModeImage.getY() - challengeModeImage.getHeight() - height*0.02f));

		introColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msIntroductionColor"));
		introBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msIntroductionBW"));
		introductionImage = new Image(game.getAtlasForMenu().findRegion("msIntroductionBW"));
		introductionImage.setSize(modeWidth, modeWidth*(introductionImage.getHeight()/introductionImage.getWidth()));
		introductionImage.setPosition((challengeModeImage.getRight() + modeSpacer), (challengeModeImage.getY()));

		trainingColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msTrainingColor"));
		trainingBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msTrainingBW"));
		trainingGroundsImage = new Image(game.getAtlasForMenu().findRegion("msTrainingBW"));
		trainingGroundsImage.setSize(modeWidth, modeWidth*(trainingGroundsImage.getHeight()/trainingGroundsImage.getWidth()));
		trainingGroundsImage.setPosition((introductionImage.getRight() + modeSpacer), (challengeModeImage.getY()));
		
		dailyRunColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msDailyColor"));
		dailyRunBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msDailyBW"));
		dailyRunLockedDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msDailyLOCK"));
		// Built from the BW drawable. checkDaily later switches it to the locked drawable each
		// frame while the daily is not available.
		dailyRunImage = new Image(dailyRunBWDrawable);
		dailyRunImage.setSize(modeWidth, modeWidth*(dailyRunImage.getHeight()/dailyRunImage.getWidth()));
		dailyRunImage.setPosition((trainingGroundsImage.getRight() + modeSpacer), (challengeModeImage.getY()));
		
		backToMainMenuImage = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
		backToMainMenuImage.setSize(modeWidth*2, modeWidth*2*(backToMainMenuImage.getHeight()/backToMainMenuImage.getWidth()));
		// The back button is twice a tile's width, centred horizontally, with its bottom one
		// modeSpacer above the stage bottom.
		backToMainMenuImage.setPosition(width/2 - backToMainMenuImage.getWidth()/2, modeSpacer);
		
		this.arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
		// Scaled to the back button's height, keeping the sprite's aspect ratio. The right arrow
		// is a horizontally flipped copy that takes the same size.
		this.arrowLeftSide.setSize(backToMainMenuImage.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), backToMainMenuImage.getHeight());
		this.arrowLeftSide.setPosition(backToMainMenuImage.getX() - this.arrowLeftSide.getWidth(), backToMainMenuImage.getY());
		this.arrowRightSide = new Sprite(this.arrowLeftSide);
		this.arrowRightSide.flip(true, false);
		this.arrowRightSide.setPosition(backToMainMenuImage.getX() + backToMainMenuImage.getWidth(), backToMainMenuImage.getY());
		
		// createTutDialog must run after arrowLeftSide and arrowRightSide exist, because it sizes
		// the dialog arrows from their proportions; render also reads arrows created there.
		createTutDialog();
		initializeTextDialog();
		addListeners();
		
		// Insertion order here is the order showSubScreen adds the actors to the stage, and so
		// their draw order.
		actorList.add(modeSelectHeadline);
		actorList.add(endlessModeImage);
		if(game.isFinishedEndless())
		{
			actorList.add(trueEndlessCheckbox);
			actorList.add(reachTheLabCheckbox);
			actorList.add(endlessArrowLeft);
			actorList.add(endlessArrowRight);
		}
		
		actorList.add(trainingGroundsImage);
		actorList.add(challengeModeImage);
		actorList.add(dailyRunImage);
		actorList.add(introductionImage);
		actorList.add(backToMainMenuImage);
		
		// Endless starts selected and already shows its colour drawable. This makes
		// showSubScreen's setMouseOverTo(endlessModeImage) a no-op on first show, with no sound
		// and no message.
		selectedItem = endlessModeImage;
	}
	
	@Override
	public void showSubScreen() 
	{
		// Captured before anything else so the hover guard in the tile listeners compares against
		// where the pointer was when the screen appeared.
		initialMousePosition.set(Gdx.input.getX(), Gdx.input.getY());
		float tmpDaily = 0.5f;
		if(menuScreen.isDailyAvailable())
		{
			tmpDaily = 1f;
		}
		
		hiding = false;
		
		arrowInitialized = false;
		
		for(Actor actor : actorList)
		{
			menuScreen.stage.addActor(actor);
		}
		
		// Touches are enabled first and then withdrawn again if game.processingInput is set, so
		// the end state always follows that flag.
		enableTouches();
		
		if(game.processingInput)
		{
			disableTouches();
		}
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// Returns the highlight to endless; because setMouseOverTo ignores the already-selected
		// item, this only changes anything if another tile was selected.
		setMouseOverTo(endlessModeImage);
	}

	@Override
	public void hideSubScreen() 
	{
		// Stops typing and cancels the message tweens so that no letter or hide callback runs
		// while the screen is being captured or after it is gone.
		writingTut = false;
		showTutMsg = false;
		tweenManagerForTexts.killAll();
		hiding = true;
		
		// Puts the group back on the stage so the snapshot below can draw it.
		for(Actor actor : actorList)
		{
			stage.addActor(actor);
		}
		
		// Leaving for the main menu captures into the front buffer marked NORMALTOBIG; any other
		// destination captures into the back buffer marked NORMALTOSMALL and also tells the menu
		// screen to draw that buffer first and hide it.
		if(menuScreen.getNextSubScreenType().equals(MenuType.Main))
		{
			menuScreen.setFboBackFirst(false);
			menuScreen.setFboBackGetsHidden(false);
			
			menuScreen.clearFrontFrameBuffer();
			menuScreen.frameBufferFront.begin();
			
			Gdx.gl.glClearColor(0, 0, 0, 0);
						
			// With the batch's own blend function set to -1, the batch does not override the
			// glBlendFuncSeparate calls below while it draws the stage.
			stage.getBatch().setBlendFunction(-1, -1);
			// First pass: colour is added as source plus destination scaled by one minus source
			// alpha, and alpha as source plus destination scaled by destination alpha. The
			// checkboxes and their arrows are taken off the stage so they are not drawn in this
			// pass.
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();
			}
			
			// After this pass every group actor is removed, and only the checkboxes and arrows are
			// put back, so the second draw adds just those on top.
			stage.draw();
			
			for(Actor actor : actorList)
			{
				actor.remove();
			}
			if(game.isFinishedEndless())
			{
				stage.addActor(endlessArrowLeft);
				stage.addActor(endlessArrowRight);
				stage.addActor(trueEndlessCheckbox);
				stage.addActor(reachTheLabCheckbox);				
			}
			
			// Second pass uses ordinary source-alpha blending for colour. The checkboxes and
			// arrows are removed again afterwards.
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			stage.draw();
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();				
			}
			
			// Countdown lines are drawn centred under the daily tile, half and one and a half line
			// heights below its bottom. This snapshot always uses monaco32, unlike render, which
			// picks the font by screen width.
			menuScreen.getBatch().begin();
			
			countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
			game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*0.5f);
        	
        	countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
        	game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*1.5f);	
        	
        	menuScreen.getBatch().end();
			
			menuScreen.frameBufferFront.end();		
			// The sprite is flipped vertically because a frame buffer's colour texture is stored
			// bottom-up relative to how a Sprite draws it.
			menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
			menuScreen.getFboFront().flip(false, true);
			menuScreen.setFboFrontType(MenuScreen.NORMALTOBIG);	
		}
		else
		{
			// Same two-pass capture as the branch above, but into the back buffer.
			menuScreen.setFboBackFirst(true);
			menuScreen.setFboBackGetsHidden(true);
				
			menuScreen.clearBackFrameBuffer();
			menuScreen.frameBufferBack.begin();
			
			Gdx.gl.glClearColor(0, 0, 0, 0);
						
			stage.getBatch().setBlendFunction(-1, -1);
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();				
			}
			
			stage.draw();
			
			for(Actor actor : actorList)
			{
				actor.remove();
			}
			if(game.isFinishedEndless())
			{
				stage.addActor(endlessArrowLeft);
				stage.addActor(endlessArrowRight);
				stage.addActor(trueEndlessCheckbox);
				stage.addActor(reachTheLabCheckbox);
			}
			
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			stage.draw();
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();				
			}
			
			menuScreen.getBatch().begin();
			
			countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
			game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*0.5f);
        	
        	countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
        	game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*1.5f);	
        	
			menuScreen.getBatch().end();
			
			menuScreen.frameBufferBack.end();	
			
			menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
			menuScreen.getFboBack().flip(false, true);
			menuScreen.setFboBackType(MenuScreen.NORMALTOSMALL);	
		}
		
		// None of the group stays on the stage after hiding; showSubScreen or setPreRender adds
		// them again.
		for(Actor actor : actorList)
		{
			actor.remove();
		}
		
		
	}

	@Override
	public void render(float delta) 
	{
		timeSpentInMenu += delta;
			
		// Tweens advance before drawTutMsg, so letters appended this frame are drawn in the same
		// frame.
		tweenManagerForTexts.update(delta);
		
		// The pulse reverses only at the exact bounds, which the clamps below guarantee. Above 0.5
		// alpha moves at 1 per second, below it at 2 per second, so going from 1 down to 0 takes
		// about 0.5 + 0.25 = 0.75 s, and a full cycle takes about 1.5 s.
		if(arrowAlpha == 1.0f || arrowAlpha == 0.0f)
		{
			arrowAlphaUp = !arrowAlphaUp;
		}
		
		if(arrowAlphaUp)
		{
			if(arrowAlpha < 0.5f)
				arrowAlpha += delta*2.0f;
			else
				arrowAlpha += delta;
			
			if(arrowAlpha > 1.0f)
				arrowAlpha = 1.0f;
		}
		else
		{
			if(arrowAlpha < 0.5f)
				arrowAlpha -= delta*2.0f;
			else
				arrowAlpha -= delta;
			
			if(arrowAlpha < 0.0f)
				arrowAlpha = 0.0f;
		}		

		// Runs before stage.act so the daily tile's touchability and image are current for this
		// frame's input and drawing.
		checkDaily();
		
		stage.act(delta);
			
		// The message box is drawn before the stage, so stage actors lie on top of it.
		// showTutMessage sets the back button's alpha to 0 while the box is up, so that button
		// does not show over it.
		if(showTutMsg)
		{
			drawTutMsg(delta);
		}		
		menuScreen.getBatch().begin();
	        
        // Font is chosen by back-buffer width: up to 1400 uses monaco32, below 1900 monaco48,
        // otherwise monaco64. A 1600-wide window, for example, gets monaco48.
        if(Gdx.graphics.getWidth() <= 1400)
        {
        	countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
        	game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*0.5f);
        	
        	countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
        	game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*1.5f);
        }
        else
        {
        	if(Gdx.graphics.getWidth() < 1900)
        	{
        		countdownLayout.setText(game.monaco48, menuScreen.getDailyCountDownSBMS1());
            	game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco48.getLineHeight()*0.5f);
            	
            	countdownLayout.setText(game.monaco48, menuScreen.getDailyCountDownSBMS2());
            	game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco48.getLineHeight()*1.5f);
        	}
        	else
        	{
        		countdownLayout.setText(game.monaco64, menuScreen.getDailyCountDownSBMS1());
            	game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco64.getLineHeight()*0.5f);
            	
            	countdownLayout.setText(game.monaco64, menuScreen.getDailyCountDownSBMS2());
            	game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco64.getLineHeight()*1.5f);
        	}
        }
        	
        menuScreen.getBatch().end();
        
		stage.draw();
		
		menuScreen.getBatch().begin();

		// Arrows are handled only after the appear delay and never while hiding; on the first
		// frame past the delay alpha starts at 0.
		if(timeSpentInMenu > timeToAppear && !hiding)
		{
			if(!arrowInitialized)
			{
				arrowAlpha = 0.0f;
				arrowInitialized = true;			
			}			
			
			arrowLeftSide.setColor(1f, 1f, 1f, arrowAlpha);
			arrowRightSide.setColor(1f, 1f, 1f, arrowAlpha);
			
			// The dialog arrows follow the same pulse even when no dialog is open.
			arrowLeftSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
			arrowRightSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
			
			// The side arrows are drawn only when the back button is selected and no dialog is
			// active. Otherwise the pulse alpha is just applied to the game's shared arrow
			// sprites, which this method does not draw.
			if(!menuScreen.isDiaActive() && selectedItem.equals(backToMainMenuImage))
			{			
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			}
			else
			{
				game.getArrowLeftSide().setColor(1f, 1f, 1f, arrowAlpha);
				game.getArrowRightSide().setColor(1f, 1f, 1f, arrowAlpha);
			}
		}

		menuScreen.getBatch().end();
	}

	/**
	 * Keeps the daily tile in step with availability. Once available, it is touchable and shows
	 * the colour or BW image depending on selection. Otherwise it shows the locked image and
	 * cannot be touched. Since the check uses the touchable flag, a daily tile disabled by
	 * disableTouches is enabled again here while the daily is available and no input is processed.
	 */
	private void checkDaily()
	{
		if(menuScreen.isDailyAvailable())
		{
			// Acts only on the disabled-to-enabled transition. While the tile stays enabled
			// nothing is reset each frame, so the colour or BW drawable set by setMouseOverTo is
			// kept.
			if(dailyRunImage.getTouchable() == Touchable.disabled)
			{
				if(!game.processingInput)
					dailyRunImage.setTouchable(Touchable.enabled);
				dailyRunImage.setColor(1f, 1f, 1f, 1f);
				if(selectedItem.equals(dailyRunImage))
					dailyRunImage.setDrawable(dailyRunColorDrawable);
				else
					dailyRunImage.setDrawable(dailyRunBWDrawable);
			}
		}
		else
		{
			if(dailyRunImage.getTouchable() == Touchable.enabled)
				dailyRunImage.setTouchable(Touchable.disabled);
			
			if(!dailyRunImage.getDrawable().equals(dailyRunLockedDrawable))
			{
				dailyRunImage.setDrawable(dailyRunLockedDrawable);
			}
		}		
	}
	
	@Override
	public boolean keyDown(int keycode) 
	{
		// While the dialog is active every key, BACK included, is forwarded as a keyDown then
		// keyUp pair to tutDialog's listeners, and the menu itself ignores it. The method returns
		// true in every case.
		if(menuScreen.isDiaActive())
		{
			inputKD.setKeyCode(keycode);
			inputKD.setType(InputEvent.Type.keyDown);
			tutDialog.fire(inputKD);
			inputKD.setType(InputEvent.Type.keyUp);
			tutDialog.fire(inputKD);
		}
		// the back key is not handled by this sub screen
		else if(keycode != Keys.BACK)
		{
			// ESCAPE, the SLOT2 binding or the gamepad B code return to the main menu from any
			// selection.
			if(keycode == Keys.ESCAPE || keycode == game.keyBindings.get(GameKeys.SLOT2) || keycode == RunOrDieGame.C_B)
			{
				menuScreen.setNextSubScreen(MenuType.Main);
			}
			else if(keycode == Keys.DOWN || keycode == game.keyBindings.get(GameKeys.SLIDE) || keycode == RunOrDieGame.C_DOWN)
			{
				// The layout grid is endless on top, the row challenge, introduction, training,
				// daily in the middle, and back at the bottom. DOWN from endless goes to challenge
				// and from any row tile to back; DOWN on back does nothing.
				if(selectedItem.equals(endlessModeImage))
				{
					setMouseOverTo(challengeModeImage);
				}
				else if(selectedItem.equals(dailyRunImage))
				{
					setMouseOverTo(backToMainMenuImage);
				}
				else if(selectedItem.equals(trainingGroundsImage))
				{
					setMouseOverTo(backToMainMenuImage);
				}
				else if(selectedItem.equals(challengeModeImage))
				{
					setMouseOverTo(backToMainMenuImage);
				}
				else if(selectedItem.equals(introductionImage))
				{
					setMouseOverTo(backToMainMenuImage);
				}
			}
			else if(keycode == Keys.UP || keycode == game.keyBindings.get(GameKeys.JUMP) || keycode == RunOrDieGame.C_UP)
			{
				// UP from any row tile goes to endless and from back to challenge; UP on endless
				// does nothing.
				if(selectedItem.equals(trainingGroundsImage))
				{
					setMouseOverTo(endlessModeImage);
				}
				else if(selectedItem.equals(challengeModeImage))
				{
					setMouseOverTo(endlessModeImage);
				}
				else if(selectedItem.equals(dailyRunImage))
				{
					setMouseOverTo(endlessModeImage);
				}
				else if(selectedItem.equals(introductionImage))
				{
					setMouseOverTo(endlessModeImage);
				}
				else if(selectedItem.equals(backToMainMenuImage))
				{
					setMouseOverTo(challengeModeImage);
				}
			}
			else if(keycode == Keys.RIGHT || keycode == RunOrDieGame.C_RIGHT)
			{
				// RIGHT cycles the row challenge, introduction, training, daily and wraps back to
				// challenge, skipping daily when it is not available. On endless, RIGHT and LEFT
				// flip the endless variant instead, and on back they do nothing.
				if(selectedItem.equals(endlessModeImage))
				{
					toggleTrueEndless();
				}
				else if(selectedItem.equals(trainingGroundsImage))
				{
					if(menuScreen.isDailyAvailable())
						setMouseOverTo(dailyRunImage);
					else
						setMouseOverTo(challengeModeImage);
				}
				else if(selectedItem.equals(challengeModeImage))
				{
					setMouseOverTo(introductionImage);
				}
				else if(selectedItem.equals(dailyRunImage))
				{
					setMouseOverTo(challengeModeImage);
				}
				else if(selectedItem.equals(introductionImage))
				{
					setMouseOverTo(trainingGroundsImage);
				}
			}
			else if(keycode == Keys.LEFT || keycode == RunOrDieGame.C_LEFT)
			{
				if(selectedItem.equals(endlessModeImage))
				{
					toggleTrueEndless();
				}
				else if(selectedItem.equals(trainingGroundsImage))
				{
					setMouseOverTo(introductionImage);
				}
				else if(selectedItem.equals(challengeModeImage))
				{
					if(menuScreen.isDailyAvailable())
						setMouseOverTo(dailyRunImage);
					else
						setMouseOverTo(trainingGroundsImage);
				}
				else if(selectedItem.equals(dailyRunImage))
				{
					setMouseOverTo(trainingGroundsImage);
				}
				else if(selectedItem.equals(introductionImage))
				{
					setMouseOverTo(challengeModeImage);
				}
			}
			else if(keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_START)
			{
				// Records whether the launch came from gamepad codes or keyboard keys before any
				// start method runs.
				if(keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_START)
				{
					game.setStartedAsGamepad(true);
				}
				else
				{
					game.setStartedAsGamepad(false);
				}
				if(selectedItem.equals(endlessModeImage))
				{
					startGame(GameType.Normal);
				}
				else if(selectedItem.equals(trainingGroundsImage))
				{
					menuScreen.setNextSubScreen(MenuType.Training);
				}
				else if(selectedItem.equals(challengeModeImage))
				{
					menuScreen.setNextSubScreen(MenuType.Challenge);
				}
				else if(selectedItem.equals(introductionImage))
				{
					startGame(GameType.Tutorial);
				}
				else if(selectedItem.equals(dailyRunImage))
				{
					startGame(GameType.Daily);
				}
				else if(selectedItem.equals(backToMainMenuImage))
				{
					menuScreen.setNextSubScreen(MenuType.Main);
				}
			}
			else if(keycode == Keys.DEL || keycode == RunOrDieGame.C_QUICKSTART)
			{
				// Quick start launches endless through startGameFL no matter which tile is
				// selected.
				if(keycode == RunOrDieGame.C_QUICKSTART)
				{
					game.setStartedAsGamepad(true);
				}
				else
				{
					game.setStartedAsGamepad(false);
				}
				startGameFL(GameType.Normal);
			}
		}
		return true;
	}

	
	/**
	 * The daily tile is enabled only while the daily is available; when it is not, its current
	 * touchability is left unchanged rather than being disabled.
	 */
	public void enableTouches()
	{
		System.out.println("Enabling");
		for(Actor actor : actorList)
		{
			if(actor.equals(dailyRunImage))
			{
				if(menuScreen.isDailyAvailable())
				{
					dailyRunImage.setTouchable(Touchable.enabled);
				}
			}
			else
			{
				actor.setTouchable(Touchable.enabled);
			}
		}
	}
	
	/**
	 * Disables every group actor including the daily tile. checkDaily may re-enable the daily tile
	 * on the next frame if it is available and game.processingInput is false.
	 */
	public void disableTouches()
	{
		System.out.println("Disabling");
		for(Actor actor : actorList)
		{
			actor.setTouchable(Touchable.disabled);
		}
	}
	
	private void addListeners()
	{		
		// Clicking a checkbox sets the variant it names instead of flipping it, so clicking an
		// already checked box keeps it checked. The arrows next to the pair flip the variant
		// through toggleTrueEndless.
		trueEndlessCheckbox.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				toggleTrueEndlessClick();
				super.clicked(event, x, y);
			}					
		});
		
		reachTheLabCheckbox.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				toggleReachTheLabClick();
				super.clicked(event, x, y);
			}					
		});
		
		endlessArrowLeft.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				toggleTrueEndless();
				super.clicked(event, x, y);
			}					
		});
		
		endlessArrowRight.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				toggleTrueEndless();
				super.clicked(event, x, y);
			}					
		});
		
		// Each tile listener uses two steps: a click on an unselected tile only selects it, and a
		// click on the selected tile confirms. Hovering selects it once the pointer has moved.
		endlessModeImage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				if(selectedItem == endlessModeImage)
				{
					startGame(GameType.Normal);
				}
				else
				{
					setMouseOverTo(endlessModeImage);
				}
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
					return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public boolean mouseMoved(InputEvent event, float x,float y)
			{
				return super.mouseMoved(event, x, y);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				// Both coordinates must differ from the position captured at show time; see
				// initialMousePosition.
				if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY())
					setMouseOverTo(endlessModeImage);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
			{
				super.exit(event, x, y, pointer, toActor);
			}
		});
		
		trainingGroundsImage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				if(selectedItem == trainingGroundsImage)
				{
					menuScreen.setNextSubScreen(MenuType.Training);
				}
				else
				{
					setMouseOverTo(trainingGroundsImage);
				}
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
					return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
						
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY())
					setMouseOverTo(trainingGroundsImage);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
			{
				super.exit(event, x, y, pointer, toActor);
			}
		});
		
		challengeModeImage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				if(selectedItem == challengeModeImage)
				{
					menuScreen.setNextSubScreen(MenuType.Challenge);
				}
				else
				{
					setMouseOverTo(challengeModeImage);
				}
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
					return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY())
					setMouseOverTo(challengeModeImage);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
			{
				super.exit(event, x, y, pointer, toActor);
			}
		});
		
		dailyRunImage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				if(selectedItem == dailyRunImage)
				{
					startGame(GameType.Daily);
				}
				else
				{
					setMouseOverTo(dailyRunImage);
				}
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
					return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY())
					setMouseOverTo(dailyRunImage);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
			{
				super.exit(event, x, y, pointer, toActor);
			}
		});
		
		introductionImage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				if(selectedItem == introductionImage)
				{
					startGame(GameType.Tutorial);
				}
				else
				{
					setMouseOverTo(introductionImage);
				}
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
					return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY())
					setMouseOverTo(introductionImage);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
			{
				super.exit(event, x, y, pointer, toActor);
			}
		});
		
		// The back button returns to the main menu on the first click, without needing to be
		// selected first.
		backToMainMenuImage.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				menuScreen.setNextSubScreen(MenuType.Main);
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
					return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY())
					setMouseOverTo(backToMainMenuImage);
				super.enter(event, x, y, pointer, fromActor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) 
			{
				super.exit(event, x, y, pointer, toActor);
			}
		});
	}

	/**
	 * Does nothing unless game.isFinishedEndless(). Flips both checkboxes together, stores the
	 * result in game and persists it under the "TE" preference.
	 */
	protected void toggleTrueEndless()
	{
		if(game.isFinishedEndless())
		{
			if(trueEndlessCheckbox.isChecked())
			{
				trueEndlessCheckbox.setChecked(false);
				reachTheLabCheckbox.setChecked(true);
				game.setTrueEndless(false);
			}
			else
			{
				trueEndlessCheckbox.setChecked(true);
				reachTheLabCheckbox.setChecked(false);
				game.setTrueEndless(true);
			}
			game.prefs.putBoolean("TE", game.isTrueEndless());
			game.flushPrefs();
			
			// When endless is not yet selected, selecting it already shows the matching message.
			// When it is selected, setMouseOverTo would ignore it, so the message is shown
			// directly to reflect the new variant.
			if(!selectedItem.equals(endlessModeImage))
			{
				setMouseOverTo(endlessModeImage);
			}
			else
			{
				if(game.isTrueEndless())
				{
					showTutMessage("DIAPETRun as far as you can. The city is huge!");
				}
				else
				{
					showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
				}
			}
		}
	}
	
	/**
	 * Forces True Endless on, persists it, then shows the endless message the same way
	 * toggleTrueEndless does. The explicit setChecked calls fix the pair's state whatever the
	 * checkbox's own click handling did.
	 */
	protected void toggleTrueEndlessClick()
	{
		if(game.isFinishedEndless())
		{
			game.setTrueEndless(true);
			reachTheLabCheckbox.setChecked(false);
			trueEndlessCheckbox.setChecked(true);
			game.prefs.putBoolean("TE", game.isTrueEndless());
			game.flushPrefs();
			
			if(!selectedItem.equals(endlessModeImage))
			{
				setMouseOverTo(endlessModeImage);
			}
			else
			{
				if(game.isTrueEndless())
				{
					showTutMessage("DIAPETRun as far as you can. The city is huge!");
				}
				else
				{
					showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
				}
			}
		}
	}
	
	protected void toggleReachTheLabClick()
	{
		if(game.isFinishedEndless())
		{
			game.setTrueEndless(false);
			reachTheLabCheckbox.setChecked(true);
			trueEndlessCheckbox.setChecked(false);
			game.prefs.putBoolean("TE", game.isTrueEndless());
			game.flushPrefs();
			
			if(!selectedItem.equals(endlessModeImage))
			{
				setMouseOverTo(endlessModeImage);
			}
			else
			{
				if(game.isTrueEndless())
				{
					showTutMessage("DIAPETRun as far as you can. The city is huge!");
				}
				else
				{
					showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
				}
			}
		}
	}
	
	private void createTutDialog()
	{
		// The dialog background is a nine-patch with 45-pixel fixed borders on every side; the
		// title is empty.
		NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45,45,45,45);
		NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
		Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
		this.tutDialog = new Dialog("", tmpWindowStyle);
		
		NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
		NinePatchDrawable tmpWhiteDrawable = new NinePatchDrawable(tmpWhite);
				
		yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
		noImage = new Image(game.getAtlasForMenu().findRegion("No"));
		
		yesImage.setSize(75f, 75f*(yesImage.getHeight()/yesImage.getWidth()));
		// Yes is 75 pixels wide with its aspect ratio kept; No is scaled to the same height so
		// both rows look alike.
		noImage.setSize(yesImage.getHeight()*(noImage.getWidth()/noImage.getHeight()), yesImage.getHeight());
		
		Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSideForDia = new Image(tmpArrow);
		// Sized from arrowLeftSide's proportions, which is why the constructor creates those
		// sprites before calling this method.
		arrowLeftSideForDia.setSize(yesImage.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), yesImage.getHeight());
		
		tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		arrowRightSideForDia = new Image(tmpArrow);
		arrowRightSideForDia.setSize(yesImage.getHeight()*(arrowRightSide.getWidth()/arrowRightSide.getHeight()), yesImage.getHeight());
		
		Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
		Label tutTextLabel = new Label("Looks like it is your first time. Would you like to play the Introduction first?", tmpLabelStyle);
		tutTextLabel.setWrap(true);
		
		tutDialog.clear();
		tutDialog.add(tutTextLabel).width(250).height(100);
		tutDialog.row();
		// The arrows are added as plain children rather than table cells, so the table layout
		// ignores them and they are placed by hand beside the chosen answer.
		tutDialog.addActor(arrowLeftSideForDia);
		tutDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
		tutDialog.addActor(arrowRightSideForDia);
		tutDialog.row();
		tutDialog.add(noImage).size(noImage.getWidth(),noImage.getHeight()).center();
		tutDialog.center();
		tutDialog.setBackground(tmpDialogBackgroundDrawable);
		// Without this the dialog would be clamped inside the stage, and the tween could not start
		// it below the bottom edge.
		tutDialog.setKeepWithinStage(false);
		tutDialog.setVisible(true);
		
		this.selectedDiaItem = yesImage;
		// At this point yesImage has not been laid out yet; pushDialogToScreen repositions the
		// arrows after the dialog is shown.
		arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
		arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
		
		tutDialog.addListener(new InputListener()
		{

			@Override
			public boolean keyDown(InputEvent event, int keycode) 
			{
				// DOWN moves to No and UP back to Yes. ENTER starts the introduction on Yes, and on
				// No the daily if the daily tile was selected, otherwise endless.
				if(keycode == Keys.DOWN || keycode == game.keyBindings.get(GameKeys.SLIDE) || keycode == RunOrDieGame.C_DOWN)
				{
					if(selectedDiaItem.equals(yesImage))
					{
						selectedDiaItem = noImage;
						arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
						arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					}
				}
				if(keycode == Keys.UP || keycode == game.keyBindings.get(GameKeys.JUMP) || keycode == RunOrDieGame.C_UP)
				{
					if(selectedDiaItem.equals(noImage))
					{
						selectedDiaItem = yesImage;
						arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
						arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
					}
				}
				// Yes starts the introduction. No resumes the request that opened the dialog:
				// daily if that tile is selected, fast lane if startGameFL opened it, otherwise
				// normal endless. Since showTutDialog already stored askedForTut, the repeated
				// start call passes its check and launches.
				if(keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == RunOrDieGame.C_A)
				{
					if(selectedDiaItem.equals(yesImage))
					{
						startGame(GameType.Tutorial);
					}
					else if(selectedItem.equals(dailyRunImage))
					{
						startGame(GameType.Daily);
					}
					else if(tutAskedFromFastLane)
					{
						startGameFL(GameType.Normal);
					}
					else
					{
						startGame(GameType.Normal);
					}
				}
				return super.keyDown(event, keycode);
			}
		});
		
		// Pressing Yes starts the introduction on touch-down, without waiting for release;
		// hovering moves the dialog arrows to it.
		yesImage.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				startGame(GameType.Tutorial);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				selectedDiaItem = yesImage;
				arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
				arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
				super.enter(event, x, y, pointer, fromActor);
			}
		});
		
		// Pressing No follows the same resume rules as the dialog's ENTER handling.
		noImage.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(selectedItem.equals(dailyRunImage))
					startGame(GameType.Daily);
				else if(tutAskedFromFastLane)
					startGameFL(GameType.Normal);
				else
					startGame(GameType.Normal);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				selectedDiaItem = noImage;
				arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
				arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
				super.enter(event, x, y, pointer, fromActor);
			}
		});
	}
	
	/**
	 * Both the slide-in and the arrow fix-up run on game.getTweenManagerAllTime() rather than
	 * tweenManagerForTexts, so hideSubScreen's killAll does not cancel them.
	 */
	private void pushDialogToScreen(boolean comeIn)
	{
		if(comeIn)
		{
			Timeline tmpTimeline = Timeline.createSequence();
			// Tween type 1 on tutDialog is first set to minus the dialog height and then eased
			// over one second to the screen height divided by 2.5 minus half the dialog height.
			// For a 1080-pixel screen and a 300-pixel dialog that target is 432 - 150 = 282.
			tmpTimeline.beginParallel()
						.beginSequence()
						.end()
						.beginSequence()
							.push(Tween.set(tutDialog, 1).target(-tutDialog.getHeight()))
							.push(Tween.to(tutDialog, 1, 1f).target(Gdx.graphics.getHeight()/2.5f - tutDialog.getHeight()/2))
						.end()
					.start(game.getTweenManagerAllTime());
					
			// A call tween with no delay fires on the manager's next update, which comes after
			// tutDialog.show below. The arrows are therefore placed using yesImage's laid-out
			// position.
			Tween.call(new TweenCallback()
			{
				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
					arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());	
				}
			}).start(game.getTweenManagerAllTime());
		}
		
		
		// Showing attaches the dialog to the menu screen's stage; tutDialog.getStage() is only
		// non-null after this.
		tutDialog.show(menuScreen.getStage());
		System.out.println("showing");
	}
	
	private void pullDialogFromScreen()
	{
		menuScreen.setDiaActive(false);
		Timeline tmpTimeline = Timeline.createSequence();
			tmpTimeline.beginParallel()
				.beginSequence()
				.push(Tween.to(tutDialog, 0, 0.8f).target(0))
				.end()
				.beginSequence()
					.push(Tween.to(tutDialog, 1, 1f).target(-tutDialog.getHeight()))
				.end()
				.beginSequence()
				.setCallback(new TweenCallback()
				{
					@Override
					public void onEvent(int type, BaseTween<?> source) 
					{
						tutDialog.remove();	
					}
				})
			.end()
		.start(game.getTweenManagerAllTime());
	}
	
	/**
	 * The asked flag is stored and persisted before the dialog appears, so the question is asked
	 * once. The repeat start call made from the dialog then goes straight through.
	 */
	private void showTutDialog()
	{
		game.setAskedForTut(true);
		game.prefs.putBoolean("askedForTut", true);
		game.flushPrefs();
		menuScreen.setDiaActive(true);
		
		pushDialogToScreen(true);
		// Must follow pushDialogToScreen, since the dialog only has a stage once it has been
		// shown.
		Gdx.input.setInputProcessor(tutDialog.getStage());
	}
	
	/**
	 * Moves the highlight. The previous tile returns to its BW drawable and the new one gets its
	 * colour drawable and a speaker message, or, for the back button, the message stops and the
	 * side arrows move beside it. Passing the already-selected item does nothing at all.
	 */
	private void setMouseOverTo(Image menuItem)
	{
		if(menuItem != selectedItem)
		{
			game.playMenuHoverSound();
		}
		
		if(!menuItem.equals(selectedItem))
		{
			if(selectedItem.equals(endlessModeImage))
			{
				endlessModeImage.setDrawable(endlessModeBWDrawable);
			}
			else if(selectedItem.equals(dailyRunImage))
			{
				dailyRunImage.setDrawable(dailyRunBWDrawable);
			}
			else if(selectedItem.equals(challengeModeImage))
			{
				challengeModeImage.setDrawable(challengeBWDrawable);
			}
			else if(selectedItem.equals(trainingGroundsImage))
			{
				trainingGroundsImage.setDrawable(trainingBWDrawable);
			}
			else if(selectedItem.equals(introductionImage))
			{
				introductionImage.setDrawable(introBWDrawable);
			}
			
			// The back button has no colour or BW drawables; selecting it cancels any message and
			// restores the alpha that showTutMessage had set to 0.
			if(menuItem.equals(backToMainMenuImage))
			{
				showTutMsg = false;
				writingTut = false;
				tweenManagerForTexts.killAll();
				backToMainMenuImage.setColor(1f, 1f, 1f, 1f);
				this.arrowLeftSide.setPosition(menuItem.getX() - this.arrowLeftSide.getWidth(), menuItem.getY());
				this.arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth(), menuItem.getY());
			}
			else if(menuItem.equals(endlessModeImage))
			{
				endlessModeImage.setDrawable(endlessModeColorDrawable);
				if(game.isTrueEndless())
				{
					showTutMessage("DIAPETRun as far as you can. The city is huge!");
				}
				else
				{
					showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
				}
			}
			else if(menuItem.equals(dailyRunImage))
			{
				dailyRunImage.setDrawable(dailyRunColorDrawable);
				showTutMessage("DIAPETOne Run per Day, compete against the rest of the world in the exact same run!");
			}
			else if(menuItem.equals(challengeModeImage))
			{
				challengeModeImage.setDrawable(challengeColorDrawable);
				showTutMessage("DIAPETSingle Map challenges, can you gather all the Intel?");
			}
			else if(menuItem.equals(trainingGroundsImage))
			{
				trainingGroundsImage.setDrawable(trainingColorDrawable);
				showTutMessage("DIAPETTraining grounds for you to get more accustomed with the R.O.D. Suit");
			}
			else if(menuItem.equals(introductionImage))
			{
				introductionImage.setDrawable(introColorDrawable);
				showTutMessage("I will prepare you for your journey, hop in and let's go!");
			}
			
			selectedItem = menuItem;
		}
		
	}
	
	
	/**
	 * Fast lane follows the quick-start default for every mode except the introduction and the
	 * daily.
	 */
	private void startGame(GameType gt)
	{
		if(game.isQuickStartDefault() && !gt.equals(GameType.Tutorial) && !gt.equals(GameType.Daily))
		{
			game.setFastLane(true);
		}
		else
		{
			game.setFastLane(false);
		}


		// The first non-introduction launch is intercepted by the dialog instead; the dialog's
		// answer calls back into this method or startGameFL later.
		if(!game.isAskedForTut() && !gt.equals(GameType.Tutorial))
		{
			showTutDialog();
		}
		else
		{
			if(gt.equals(GameType.Tutorial))
			{
				game.setFastLane(false);
				game.setAskedForTut(true);
				game.prefs.putBoolean("askedForTut", true);
				game.flushPrefs();
			}
			
			// The current frame is rendered into an RGB565 buffer the size of the back buffer,
			// menu screen first and this sub-screen on top, with a delta of 0. LoadingScreen
			// receives the result as a TextureRegion.
			FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
			fbo.begin();
			menuScreen.render(0f);
			this.render(0f);
			fbo.end();
			
			TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
			
			// The daily counts as used for today's day of year, stored under "lastDaily"; a run
			// started on 1 February stores 32.
			if(gt.equals(GameType.Daily))
			{
				game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				game.prefs.putInteger("lastDaily", game.getLastDailyDone());
				game.flushPrefs();
			}
			
			// The menu screen is disposed right after the screen switch, so nothing in it may be
			// used afterwards.
			game.setScreen(new LoadingScreen(game, fboRegion, gt));
			menuScreen.dispose();
		}		
	}
	
	/**
	 * Same as startGame, but fast lane is forced on unless the launch is the introduction.
	 */
	private void startGameFL(GameType gt)
	{
		game.setFastLane(true);
		if(!game.isAskedForTut() && !gt.equals(GameType.Tutorial))
		{
			// Records the origin so the dialog's No resumes through this method rather than
			// startGame.
			tutAskedFromFastLane = true;
			showTutDialog();
		}
		else
		{
			if(gt.equals(GameType.Tutorial))
			{
				game.setFastLane(false);
				game.setAskedForTut(true);
				game.prefs.putBoolean("askedForTut", true);
				game.flushPrefs();
			}
			FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
			fbo.begin();
			menuScreen.render(0f);
			this.render(0f);
			fbo.end();
			
			TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
			
			if(gt.equals(GameType.Daily))
			{
				game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				game.prefs.putInteger("lastDaily", game.getLastDailyDone());
				game.flushPrefs();
			}
			
			game.setScreen(new LoadingScreen(game, fboRegion, gt));
			menuScreen.dispose();
		}		
	}
	
	/**
	 * Each of the three speakers gets a two-frame loop for typing and a three-frame end animation,
	 * both at 0.15 s per frame.
	 */
	private void initializeTextDialog()
	{
		TextureRegion [] profPortraitFrames = new TextureRegion[2];	
		profPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
		profPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
		docPortraitLoop = new Animation(0.15f, profPortraitFrames);
		
		TextureRegion [] profPortrait2Frames = new TextureRegion[3];	
		profPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
		profPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
		profPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc3"));
		docPortraitEnd = new Animation(0.15f, profPortrait2Frames);
		
		TextureRegion [] flowPortraitFrames = new TextureRegion[2];	
		flowPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
		flowPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
		flowPortraitLoop = new Animation(0.15f, flowPortraitFrames);
		
		TextureRegion [] flowPortrait2Frames = new TextureRegion[3];	
		flowPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
		flowPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
		flowPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow3"));
		flowPortraitEnd = new Animation(0.15f, flowPortrait2Frames);
		
		TextureRegion [] petPortraitFrames = new TextureRegion[2];	
		petPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
		petPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
		petPortraitLoop = new Animation(0.15f, petPortraitFrames);
		
		TextureRegion [] petPortrait2Frames = new TextureRegion[3];	
		petPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
		petPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
		petPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR3"));
		petPortraitEnd = new Animation(0.15f, petPortrait2Frames);
		
		// The layout is based on the back-buffer width, not the stage width. At 1920 the box is
		// 1344 wide and the margin is 19.2, and the text starts at x = 19.2 + 0.35 × 1344 = 489.6
		// with a wrap width of 0.51 × 1344 ≈ 685.
		float width = Gdx.graphics.getWidth();
		this.tutTextBackground = this.game.getAtlasForMenu().createSprite("DialogueBox");
		float diaBoxWidth = 0.7f * width;
		this.tutTextBackground.setSize(diaBoxWidth, diaBoxWidth*(tutTextBackground.getHeight()/tutTextBackground.getWidth()));
		diaSpacer = 0;
		diaSpacer = 0.01f*width;

		this.tutTextBackground.setPosition(diaSpacer,diaSpacer);
		this.tutTextPosition = new Vector2(diaSpacer + this.tutTextBackground.getWidth()*0.35f, diaSpacer + this.tutTextBackground.getHeight()*0.434f);
		this.tutDocTextPosition = new Vector2(diaSpacer + this.tutTextBackground.getWidth()*0.28f, diaSpacer + this.tutTextBackground.getHeight()*0.6f);
		this.tutTextLength = diaBoxWidth*0.51f;
		
		// Takes the largest dialog font whose line height is at most 12.5% of the box height,
		// trying 64, then 48, then 32. The 32 font is kept even if it is still too tall.
		fontForDia = game.monaco64fd;
		if(fontForDia.getLineHeight() > tutTextBackground.getHeight()*0.125f)
		{
			System.out.println("Scaling down to 48!");
			fontForDia = game.monaco48fd;
		}
		if(fontForDia.getLineHeight() > tutTextBackground.getHeight()*0.125f)
		{
			fontForDia = game.monaco32fd;
			System.out.println("Scaling down to 32!");
		}	
		// Markup must be enabled for the colour tags in names and message text to be interpreted
		// instead of printed.
		fontForDia.getData().markupEnabled = true;
		
		// The portrait is as tall as the text box, and its width follows the first end frame's
		// aspect ratio.
		this.dialogFrameSize = new Vector2(this.tutTextBackground.getHeight() * ((float) docPortraitEnd.getKeyFrame(0).getRegionWidth()/docPortraitEnd.getKeyFrame(0).getRegionHeight()), this.tutTextBackground.getHeight());
	}
	
	private String dialogCharName;
	/**
	 * dialogPortrait loops while letters are typed, and dialogPortrait2 plays once after the
	 * sentence is complete.
	 */
	private Animation<TextureRegion> dialogPortrait;
	private Animation<TextureRegion> dialogPortrait2;
	/**
	 * Collects a whole markup tag so it is appended to tutTextBuilder in one step, never
	 * partially.
	 */
	private StringBuilder markUpTextBuilder = new StringBuilder();
	private int markUpNumber;
	
	public void showTutMessage(String text)
	{
		// Any running message is cancelled here, which leaves writingTut false, so the block below
		// always runs and a new message always replaces the current one.
		if(writingTut || showTutMsg)
		{
			tweenManagerForTexts.killAll();
			writingTut = false;
		}
		
		if(!writingTut)
		{
			backToMainMenuImage.setColor(1f, 1f, 1f, 0f);
			showTutMsg = true;
			// the prefix of the text selects the speaker
			if(text.startsWith("DIAF"))
			{
				dialogPortrait = flowPortraitLoop;
				dialogPortrait2 = flowPortraitEnd;
				// replace removes every occurrence of the prefix, not only the leading one. The
				// user's name is wrapped in a colour tag so the font renders it coloured.
				tmpTutFullText = text.replace("DIAF", "");
				dialogCharName = new StringBuilder("[#77cda3]").append(game.userName).append("[]").toString();
			}
			else if(text.startsWith("DIAPET"))
			{
				dialogPortrait = petPortraitLoop;
				dialogPortrait2 = petPortraitEnd;
				tmpTutFullText = text.replace("DIAPET", "");
				dialogCharName = "[#ffcc00]Mr R[]";
			}
			else
			{
				dialogPortrait = docPortraitLoop;
				dialogPortrait2 = docPortraitEnd;
				tmpTutFullText = text;
				dialogCharName = "[#c4c7db]Doc[]";
			}
			
			// The [WHITE] tag puts a '[' at index 0, so the first letter callback always starts by
			// copying that tag.
			tmpTutFullText = new StringBuilder("[WHITE]").append(tmpTutFullText).toString();
			
			timeSinceTutMsgStarted = 0f;
			lastLetterNumber = 0;
			writingTut = true;
			timeForTutLetterToAppear = 0.05f;
			tutTextBuilder.delete(0, tutTextBuilder.length());
			markUpTextBuilder.delete(0, tutTextBuilder.length());
			int numberOfRealLetters = 0;
			String tmpText = tmpTutFullText;
			// count the visible letters, markup tags are skipped
			for(int i = 0; i < tmpText.length(); i++)
			{
				// Each '[' must be closed by a ']' in the text; without one the scan runs past the
				// end and charAt throws.
				if(tmpTutFullText.charAt(i) == "[".charAt(0))
				{
					while(tmpTutFullText.charAt(i) != "]".charAt(0))
					{
						i++;
					}
				}
				else
				{
					numberOfRealLetters++;
				}		
			}
			
			markUpNumber = 0;
			// The call fires once when started and then numberOfRealLetters - 1 more times, 0.05 s
			// apart, appending any tag whole and then one visible character per call. With 40
			// letters the last one appears at 39 × 0.05 = 1.95 s.
			Tween.call(new TweenCallback()
			{
				private int letterSound;

				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					if(tmpTutFullText.charAt(lastLetterNumber) == "[".charAt(0))
					{	
						while(tmpTutFullText.charAt(lastLetterNumber) != "]".charAt(0))
						{
							markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
							lastLetterNumber++;
						}
						markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
						lastLetterNumber++;
						tutTextBuilder.append(markUpTextBuilder);
						markUpTextBuilder.delete(0, tutTextBuilder.length());
					}
					tutTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
					
					// The previous letter sound is stopped first so rapid letters do not pile up.
					// At a volume of 0.9 or more it plays 0.1 louder.
					if(!game.soundMuted && !game.isMuteDialogSound())
					{
						game.getIngameSoundTutLetter().stop();
						if(game.soundVolume >= 0.9f)
						{
							game.getIngameSoundTutLetter().play(game.soundVolume + 0.1f);
						}
						else
						{
							game.getIngameSoundTutLetter().play(game.soundVolume);
						}
					}
					lastLetterNumber++;
				}
			}).repeat(numberOfRealLetters-1, timeForTutLetterToAppear).start(tweenManagerForTexts);

			// Fires at letters × 0.05 s, for example 2.0 s for 40 letters. It ends typing and
			// resets the portrait clock so the end animation plays from its first frame.
			Tween.call(new TweenCallback()
			{
				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					writingTut = false;
					timeSinceTutMsgStarted = 0f;
					if(!game.soundMuted && !game.isMuteDialogSound())
					{
						game.getIngameSoundTutFinishedSentence().play(game.soundVolume + 0.1f);
					}
				}
			}).delay(timeForTutLetterToAppear*numberOfRealLetters).start(tweenManagerForTexts);
			
			// Three seconds after typing ends, the box is hidden and the back button becomes
			// visible again; for 40 letters this happens at 5.0 s.
			Tween.call(new TweenCallback()
			{
				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					showTutMsg = false;
					backToMainMenuImage.setColor(1f, 1f, 1f, 1f);
				}
			}).delay(timeForTutLetterToAppear*numberOfRealLetters + 3f).start(tweenManagerForTexts);
		}
	}	
	
	private void drawTutMsg(float delta)
	{
		menuScreen.getBatch().begin();

		tutTextBackground.draw(menuScreen.getBatch());
		
		// Any exception thrown while drawing the name or the typed text is swallowed, so the
		// portrait is still drawn this frame.
		try 
		{
			fontForDia.draw(menuScreen.getBatch(), new StringBuilder("[BLUE]").append(dialogCharName).append("[]").toString(), tutDocTextPosition.x, tutDocTextPosition.y);
			fontForDia.draw(menuScreen.getBatch(), tutTextBuilder, tutTextPosition.x, tutTextPosition.y, this.tutTextLength, Align.left, true);
		} catch (Exception e) {}
		
		// A translucent batch colour left from earlier drawing would fade the portrait, so it is
		// reset to opaque white while typing.
		if(writingTut)
		{
			if(menuScreen.getBatch().getColor().a != 1.0f)
			{
				menuScreen.getBatch().setColor(1f,1f,1f,1f);
			}
			menuScreen.getBatch().draw(dialogPortrait.getKeyFrame(timeSinceTutMsgStarted, true), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
		}
		else
		{
			// Played without looping, so once the end animation finishes it stays on its last
			// frame until the message hides.
			menuScreen.getBatch().draw(dialogPortrait2.getKeyFrame(timeSinceTutMsgStarted, false), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
		}
		menuScreen.getBatch().end();
		timeSinceTutMsgStarted += delta;
	}

	/**
	 * Prepares a snapshot of this screen before it comes into view. Selection is reset to endless
	 * with the default drawables, and the group is drawn into a frame buffer and taken off the
	 * stage again.
	 */
	@Override
	public void setPreRender() 
	{
		// selectedItem is set to endless right before setMouseOverTo(endlessModeImage), so that
		// call does nothing: no hover sound and no message.
		for(Actor actor : actorList)
		{
			menuScreen.stage.addActor(actor);
			endlessModeImage.setDrawable(endlessModeColorDrawable);
			challengeModeImage.setDrawable(challengeBWDrawable);
			dailyRunImage.setDrawable(dailyRunBWDrawable);
			trainingGroundsImage.setDrawable(trainingBWDrawable);
			introductionImage.setDrawable(introBWDrawable);
			selectedItem = endlessModeImage;
			
			this.setMouseOverTo(endlessModeImage);
		}
		
		// Undoes the alpha of 0 that a running message may have left on the back button, so it
		// appears in the snapshot.
		backToMainMenuImage.setColor(1f, 1f, 1f, 1f);
		
		// Coming from the main sub-screen captures into the front buffer marked BIGTONORMAL;
		// otherwise the back buffer marked SMALLTONORMAL is used. Both use the same two-pass draw
		// as hideSubScreen.
		if(menuScreen.getActiveSubScreen().equals(menuScreen.getMainSubScreen()))
		{
			menuScreen.clearFrontFrameBuffer();
			menuScreen.frameBufferFront.begin();
			
			Gdx.gl.glClearColor(0, 0, 0, 0);
						
			stage.getBatch().setBlendFunction(-1, -1);
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();
			}
			
			stage.draw();
			
			for(Actor actor : actorList)
			{
				actor.remove();
			}
			if(game.isFinishedEndless())
			{
				stage.addActor(endlessArrowLeft);
				stage.addActor(endlessArrowRight);
				stage.addActor(trueEndlessCheckbox);
				stage.addActor(reachTheLabCheckbox);				
			}
			
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			
			stage.draw();
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();				
			}
			
			menuScreen.getBatch().begin();
			
			countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
			game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*0.5f);
        	
        	countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
        	game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*1.5f);	
        	
        	menuScreen.getBatch().end();
        	
			menuScreen.frameBufferFront.end();	
			
			menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
			menuScreen.getFboFront().flip(false, true);
			menuScreen.setFboFrontType(MenuScreen.BIGTONORMAL);
			
		}
		else
		{
			// Unlike hideSubScreen, this branch does not change the menu screen's back-buffer
			// ordering flags.
			menuScreen.clearBackFrameBuffer();
			menuScreen.frameBufferBack.begin();
			
			Gdx.gl.glClearColor(0, 0, 0, 0);
						
			stage.getBatch().setBlendFunction(-1, -1);
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();				
			}
			
			stage.draw();
			
			for(Actor actor : actorList)
			{
				actor.remove();
			}
			
			if(game.isFinishedEndless())
			{
				stage.addActor(endlessArrowLeft);
				stage.addActor(endlessArrowRight);
				stage.addActor(trueEndlessCheckbox);
				stage.addActor(reachTheLabCheckbox);
			}
			
			Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			stage.draw();
			
			if(game.isFinishedEndless())
			{
				endlessArrowLeft.remove();
				endlessArrowRight.remove();
				trueEndlessCheckbox.remove();
				reachTheLabCheckbox.remove();				
			}
			
			menuScreen.getBatch().begin();
			
			countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
			game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*0.5f);
        	
        	countdownLayout.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
        	game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - countdownLayout.width/2, dailyRunImage.getY() - game.monaco32.getLineHeight()*1.5f);	
        	
			menuScreen.getBatch().end();
			
			menuScreen.frameBufferBack.end();	
			
			menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
			menuScreen.getFboBack().flip(false, true);
			menuScreen.setFboBackType(MenuScreen.SMALLTONORMAL);
		}
		
		// The group leaves the stage once captured; showSubScreen adds it again when the screen
		// becomes active.
		for(Actor actor : actorList)
		{
			actor.remove();
		}
		
	}
}
