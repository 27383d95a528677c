/*
 * Builds and drives the main page of the menu: a logo, five stacked menu images (start, options,
 * highscores, credits, exit), a version label and, when at least three weekly scores exist, a
 * top-three banner. Key presses arrive through keyDown and pointer events through per-image
 * listeners; both move one shared selection, marked by two pulsing arrow sprites that render
 * draws. A confirmed choice is handed to the owning menu screen with setNextSubScreen, opens a
 * full-screen credits overlay, or starts a game. hideSubScreen and setPreRender draw the page into
 * the menu screen's back frame buffer for a transition and then take the actors off the stage.
 * Starting a game draws the current frame into an off-screen buffer, gives that image to a new
 * LoadingScreen and then disposes the menu screen.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.ArrayList;
import java.util.Calendar;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.screens.MenuScreen.GameType;
import net.belvitix.runordie.screens.MenuScreen.MenuType;

/**
 * Driven by the owning menu screen through the interface calls: a show method before any input,
 * then render each frame, then hideSubScreen or setPreRender for transitions.
 */
public class MainSubScreen implements SubScreenInterface{

	//set screen variables
	private OrthographicCamera loadingCam;	
	/**
	 * Built once in the constructor. The show methods only re-add them to the stage, so their size
	 * and position stay fixed for this object's life.
	 */
	private Image logo, startGameImage, optionsImage, creditsImage, highscoresImage, exitImage;
	private Sprite creditsSprite;
	private Sprite arrowLeftSide, arrowRightSide;
	/**
	 * Current alpha of the selection arrows, kept in 0..1 by render. It moves twice as fast below
	 * 0.5 as above it.
	 */
	private float arrowAlpha = 1f;
	/**
	 * Upper limit in pixels for the start button's width. The other buttons take their height from
	 * it.
	 */
	private int startGameImageMaxWidth = 419;
	private float halfStageWidth, halfStageHeight;
	private final Color fontColor = new Color(0f, 0f, 0f, 0.7f);
	private float timeSpentInMenu = 0f;
	/**
	 * Null until a show method calls setMouseOverToNoSound. keyDown compares it with equals, so a
	 * show call must come before any key reaches this object.
	 */
	private Image selectedItem;
	/**
	 * Flipped by render each time arrowAlpha sits exactly on 0 or 1. The clamps in render make
	 * those exact values reachable.
	 */
	private boolean arrowAlphaUp = true;
	private RunOrDieGame game;
	private Stage stage;
	private MenuScreen menuScreen;
	/**
	 * Seconds for the fade-in in showSubScreenFT. render also uses it as the delay before the
	 * arrows first appear.
	 */
	private float timeToAppear = 0.5f;
	private float timeToFadeOut;
	/**
	 * Set by hideSubScreen and cleared by the show methods. While it is true, render stops drawing
	 * the arrows so they stay out of the snapshot and the transition.
	 */
	private boolean hiding;
	/**
	 * Lets render reset arrowAlpha to 0 once per show, so the arrows fade in rather than pop in at
	 * whatever value they held.
	 */
	private boolean arrowInitialized = false;
	private Dialog tutDialog;
	private Image yesImage, arrowLeftSideForDia, arrowRightSideForDia;
	/**
	 * Which dialog choice the dialog arrows point at. The dialog's key, enter and touch handlers
	 * read and set it.
	 */
	private Image noImage, selectedDiaItem;
	private boolean cButtonHandled = false;
	private String top3Text = "";
	private Label top3Label;
	/**
	 * The page's actors in draw order. setPreRender adds and removes them as a group.
	 */
	private ArrayList<Actor> actorList = new ArrayList<Actor>();
	/**
	 * A single event object that keyDown reuses to forward keys to the user/password dialog. Its
	 * type is changed before each fire.
	 */
	private InputEvent inputKD;
	private Label buildVersion;
	/**
	 * While inCredits is true, the credits sprite is drawn and button listeners ignore input.
	 * fadedOut stops fadeOutCredits from running twice during one fade.
	 */
	private boolean inCredits, showBrackets = true, fadedOut;
	/**
	 * An invisible widget the size of the window. It is only on the stage while credits are shown,
	 * so a click anywhere dismisses them.
	 */
	private Widget creditsOnClickWidget;
	
	public MainSubScreen(RunOrDieGame game,final Stage stage,final MenuScreen menuScreen) {		
		this.game = game;
		this.stage = stage;
		this.menuScreen = menuScreen;
		
		// The banner needs at least three entries because it reads indexes 0, 1 and 2.
		if (!game.getTop3Highscores().isEmpty() && game.getTop3Highscores().size() >= 3) {
	        top3Text = "This Weeks Top Runners - 1st " + game.getTop3Highscores().get(0).runnerName + " : " + game.getTop3Highscores().get(0).kimos + " kimos     " + " 2nd " + game.getTop3Highscores().get(1).runnerName + " : " + game.getTop3Highscores().get(1).kimos + " kimos     " + " 3rd " + game.getTop3Highscores().get(2).runnerName + " : " + game.getTop3Highscores().get(2).kimos + " kimos";
			
			LabelStyle top3LabelStyle = new LabelStyle(game.monaco32,Color.WHITE);
			top3Label = new Label(top3Text,top3LabelStyle);
			// Centred horizontally. Its bottom edge sits one label height above the stage's top,
			// so it starts outside the visible area.
			top3Label.setPosition((stage.getWidth()*0.5f)-(top3Label.getWidth()*0.5f), (stage.getHeight() + top3Label.getHeight()));
			this.stage.addActor(top3Label);
			
			
		}
        
        // The credits image is stretched to the window and starts fully transparent. Tweens in
        // fadeInCredits and fadeOutCredits change its alpha.
        creditsSprite = game.getAtlasForMenu().createSprite("Credits");
        creditsSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        creditsSprite.setColor(1f, 1f, 1f, 0f);
        inCredits = false;
		
		timeToFadeOut = menuScreen.getTimeForSubFadeOut();
		hiding = false;
		
		
		inputKD = new InputEvent();
		inputKD.setType(InputEvent.Type.keyTyped);
		// With the back key caught, an Android back press reaches keyDown instead of leaving the
		// app, and keyDown ignores it.
		Gdx.input.setCatchBackKey(true);
		
		loadingCam = new OrthographicCamera(stage.getWidth(),stage.getHeight());
		loadingCam.update();
		
		
		logo = new Image(game.getAtlasForMenu().findRegion("rodLogo"));
		float width = stage.getWidth();
		// Width comes from the stage but height from the window. The vertical spacer below is
		// therefore in window pixels.
		float height = Gdx.graphics.getHeight();
		float tmpAR = logo.getWidth()/logo.getHeight();
		float hudSpacer = width*0.01f;
		// The logo's width is 47% of the stage width, and its height keeps the region's aspect
		// ratio. For example, a 1920-wide stage gives 902.4, and a 2:1 region then gives a height
		// of 451.2. The top margin is 8% of the stage height.
		logo.setSize(stage.getWidth()*0.47f, (stage.getWidth()*0.47f)/tmpAR);
		logo.setPosition((stage.getWidth()/2)-(logo.getWidth()/2), stage.getHeight()-(stage.getHeight()*0.08f)-logo.getHeight());
		
        startGameImage = new Image(game.getAtlasForMenu().findRegion("startGame"));
        int tmpWidth;
        // The start button takes a quarter of the stage width, capped at startGameImageMaxWidth. A
        // 1280-wide stage gives 320; a 1920-wide stage would give 480, so it is capped to 419.
        if (width*0.25f >= startGameImageMaxWidth) {
			tmpWidth = startGameImageMaxWidth;
		} else tmpWidth = (int)(width*0.25f);
        // Gap between buttons; a 1080-pixel-high window gives about 41.5.
        float spacer = height/26f;
		startGameImage.setSize(tmpWidth, tmpWidth*(startGameImage.getHeight() /startGameImage.getWidth()));
		startGameImage.setPosition((width/2)-(tmpWidth/2f), logo.getY()-(stage.getHeight()/8f));
		
		optionsImage = new Image(game.getAtlasForMenu().findRegion("Options"));
		// Every later button copies the start button's height and derives its width from its own
		// aspect ratio. Each one is centred and placed below the one before, with one spacer
		// between them.
		optionsImage.setSize(startGameImage.getHeight()*(optionsImage.getWidth()/optionsImage.getHeight()),startGameImage.getHeight());
		optionsImage.setPosition((width/2)-(optionsImage.getWidth()/2), startGameImage.getY()-optionsImage.getHeight() - spacer);
		
		
		highscoresImage = new Image(game.getAtlasForMenu().findRegion("Highscores"));
		highscoresImage.setSize(startGameImage.getHeight()*(highscoresImage.getWidth()/highscoresImage.getHeight()),startGameImage.getHeight());
		highscoresImage.setPosition((width/2)-(highscoresImage.getWidth()/2), optionsImage.getY()-highscoresImage.getHeight() - spacer);
		
		creditsImage = new Image(game.getAtlasForMenu().findRegion("credits"));
		creditsImage.setSize(startGameImage.getHeight()*(creditsImage.getWidth()/creditsImage.getHeight()),startGameImage.getHeight());
		creditsImage.setPosition((width/2)-(creditsImage.getWidth()/2), highscoresImage.getY()-creditsImage.getHeight() - spacer);
		
		exitImage = new Image(game.getAtlasForMenu().findRegion("exitGame"));
		exitImage.setSize(startGameImage.getHeight()*(exitImage.getWidth()/exitImage.getHeight()),startGameImage.getHeight());
		exitImage.setPosition((width/2)-(exitImage.getWidth()/2), creditsImage.getY()-exitImage.getHeight() - spacer);
		
		creditsOnClickWidget = new Widget();
		creditsOnClickWidget.setSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
	
        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // The arrows are 1.05 times the button height. The dialog arrows in createTutDialog reuse
        // this sprite's aspect ratio, so this sprite must exist before createTutDialog runs.
        arrowLeftSide.setSize(startGameImage.getHeight()*1.05f*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), startGameImage.getHeight()*1.05f);
        arrowLeftSide.setPosition(startGameImage.getX()-arrowLeftSide.getWidth(), startGameImage.getY());
        
        // The right arrow is a copy of the left one mirrored horizontally, so both share the same
        // size.
        arrowRightSide = new Sprite(arrowLeftSide);
        arrowRightSide.flip(true, false);
        arrowRightSide.setPosition(startGameImage.getX()+startGameImage.getWidth(), startGameImage.getY());

        LabelStyle ls = new LabelStyle(game.monaco32,Color.WHITE);
        buildVersion = new Label("Version: " + game.getVersion(),ls);
        // Centred near the bottom; hudSpacer*2 is 2% of the stage width, e.g. 25.6 on a 1280-wide
        // stage.
        buildVersion.setPosition((width/2) - buildVersion.getWidth()/2,hudSpacer*2);
        
        // Must run before the first render, which sets the colour of the dialog arrows created
        // here on every frame.
        createTutDialog();
        addListeners();
        
        actorList.add(logo);
        actorList.add(buildVersion);
        actorList.add(startGameImage);
        actorList.add(optionsImage);
        actorList.add(highscoresImage);
        actorList.add(creditsImage);
        actorList.add(exitImage);
	}
	
	/**
	 * Variant of showSubScreen with a fade-in. Every page actor is set to alpha 0 and then tweened
	 * in parallel, with tween type 0 toward 1 over timeToAppear, on the game's always-running
	 * tween manager.
	 */
	public void showSubScreenFT(){
        float tmpDaily = 0.5f;
        
        if (menuScreen.isDailyAvailable()) {
			tmpDaily = 1f;
		}
        hiding = false;
        arrowInitialized = false;
        logo.setColor(1f, 1f, 1f, 0f);
        startGameImage.setColor(1f, 1f, 1f, 0f);
        buildVersion.setColor(1f, 1f, 1f, 0f);
        exitImage.setColor(1f, 1f, 1f, 0f);
        optionsImage.setColor(1f, 1f, 1f, 0f);
        highscoresImage.setColor(1f, 1f, 1f, 0f);
        creditsImage.setColor(1f, 1f, 1f, 0f);
        
        Timeline.createParallel().push(Tween.to(logo, 0, timeToAppear).target(1f)).push(Tween.to(buildVersion, 0, timeToAppear).target(1f)).push(Tween.to(startGameImage,  0, timeToAppear).target(1f))
        .push(Tween.to(optionsImage, 0, timeToAppear).target(1f)).push(Tween.to(highscoresImage, 0, timeToAppear).target(1f)).push(Tween.to(creditsImage, 0, timeToAppear).target(1f))
        .push(Tween.to(exitImage, 0, timeToAppear).target(1f)).delay(0f).start(game.getTweenManagerAllTime());
        
        stage.addActor(logo);
        stage.addActor(buildVersion);
        stage.addActor(startGameImage);
        stage.addActor(optionsImage);
        stage.addActor(highscoresImage);
        stage.addActor(creditsImage);
        stage.addActor(exitImage);
        // Buttons are enabled and then disabled again if the game is still processing input, so
        // their final state follows that flag.
        enableTouches();
        if (game.processingInput) {
        	disableTouches();
		}
        
        Gdx.gl.glClearColor(0,0,0, 1);
        // Selection resets to the start button without playing the hover sound.
        setMouseOverToNoSound(startGameImage);
	}
	
	@Override
	public void showSubScreen(){
        float tmpDaily = 0.5f;
        
        if (menuScreen.isDailyAvailable()) {
			tmpDaily = 1f;
		}
        hiding = false;
        arrowInitialized = false;
        creditsImage.setColor(1f, 1f, 1f, 1f);
        
        stage.addActor(logo);
        stage.addActor(buildVersion);
        stage.addActor(startGameImage);
        stage.addActor(optionsImage);
        stage.addActor(highscoresImage);
        stage.addActor(creditsImage);
        stage.addActor(exitImage);
        enableTouches();
        if (game.processingInput) {
        	disableTouches();
		}
        
        Gdx.gl.glClearColor(0,0,0, 1);
        setMouseOverToNoSound(startGameImage);
	}
	
	@Override
	public void hideSubScreen(){
	      // Set first so that render no longer draws arrows during the transition that follows.
	      hiding = true;	
	      menuScreen.setFboBackFirst(true);
	      menuScreen.setFboBackGetsHidden(true);
	      menuScreen.clearBackFrameBuffer();
	      menuScreen.frameBufferBack.begin();
	      // Passing -1 makes the batch leave the blend function alone, so the separate
	      // colour/alpha blend set on the next line applies while drawing into the frame buffer.
	      stage.getBatch().setBlendFunction(-1, -1);
	      Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,GL20.GL_DST_ALPHA);
	      stage.draw();
	      menuScreen.frameBufferBack.end();
	      // Frame buffer textures are stored upside down compared with sprite coordinates, hence
	      // the vertical flip. The type tells the menu screen to play its shrink-out transition.
	      menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
	      menuScreen.getFboBack().flip(false, true);
	      menuScreen.setFboBackType(MenuScreen.NORMALTOSMALL);
	      
		  // The actors are removed only after the snapshot, because the snapshot needs them on the
		  // stage.
		  logo.remove();
      	  buildVersion.remove();
		  startGameImage.remove();
  		  optionsImage.remove();
  		  highscoresImage.remove();
  		  creditsImage.remove();
  		  exitImage.remove();
	}
	
	@Override
	public void render(float delta) {
		
        timeSpentInMenu += delta;
        // The direction toggles on the frame after a clamp leaves arrowAlpha exactly at 0 or 1.
        // Starting at 1 with arrowAlphaUp true, the first frame flips it to fading down.
        if (arrowAlpha == 1f || arrowAlpha == 0f) {
        	arrowAlphaUp = !arrowAlphaUp;
		}
        if (arrowAlphaUp) {			
        	// Below 0.5 the alpha moves 2 per second, above it 1 per second. Going from 0 to 1
        	// takes 0.25 s plus 0.5 s, so a full pulse lasts about 1.5 s.
        	if (arrowAlpha < 0.5f) {
				arrowAlpha += delta*2;
			} else arrowAlpha += delta;
			
			if (arrowAlpha > 1f) {
				arrowAlpha = 1f;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= delta*2;
			} else arrowAlpha -= delta;
			
			if (arrowAlpha < 0f) {
				arrowAlpha = 0f;
			}
		}

        checkDaily();
        stage.act(delta);      
        stage.draw();
        menuScreen.getBatch().begin();
        // Arrows appear only after timeToAppear seconds of total time in the menu. timeSpentInMenu
        // is never reset here, so this delay only affects the first show.
        if (timeSpentInMenu >timeToAppear && !hiding) {
        	if (!arrowInitialized) {
				arrowAlpha = 0f;
				arrowInitialized = true;
			}
        	
            arrowLeftSide.setColor(1f, 1f, 1f, arrowAlpha);
            arrowRightSide.setColor(1f, 1f, 1f, arrowAlpha);
            // The dialog arrows pulse in step with the menu arrows even when no dialog is shown.
            arrowLeftSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
            arrowRightSideForDia.setColor(1f, 1f, 1f, arrowAlpha);
            // While a dialog is active, the menu arrows are hidden and the game's shared arrows
            // take the pulse alpha instead.
            if (!menuScreen.isDiaActive()) {
                arrowLeftSide.draw(menuScreen.getBatch());
                arrowRightSide.draw(menuScreen.getBatch());       		
        	} else {
        		  game.getArrowLeftSide().setColor(1f, 1f, 1f, arrowAlpha);
        		  game.getArrowRightSide().setColor(1f, 1f, 1f, arrowAlpha);
        	}
        } 
        
        if (inCredits) {
			// Drawn last in the batch, so the credits cover the arrows and the stage drawn above.
			creditsSprite.draw(menuScreen.getBatch());
		}
        
        menuScreen.getBatch().end();
        
	}
	
	private void checkDaily(){
	}
	
	@Override 
	public boolean keyDown(int keycode) {
		if (menuScreen.isDiaActive() && menuScreen.isRunnerNameDiaActive()) {			
			System.out.println("FIRE!!!");
			// Each key is forwarded as a keyDown followed at once by a keyUp, using the shared
			// inputKD event.
			inputKD.setKeyCode(keycode);
	        inputKD.setType(InputEvent.Type.keyDown);
			game.getUserPwDia().fire(inputKD);
	        inputKD.setType(InputEvent.Type.keyUp);
			game.getUserPwDia().fire(inputKD);
		} else {
			if (inCredits) {
				fadeOutCredits();
			} else {
				// codes from 9998 upwards come from controllers
				if (keycode == Keys.BACK) {
					// back is ignored in the main menu
			  }
		      else if(keycode == Keys.ESCAPE 
		    		  || keycode == game.keyBindings.get(GameKeys.SLOT2) 
		    		  || keycode == RunOrDieGame.C_B){
		        	// Cancel keys only move the selection to exit. Leaving still needs a confirm
		        	// key.
		        	setMouseOverTo(exitImage);
		      }
			  else if(keycode == Keys.DOWN 
					  || keycode == game.keyBindings.get(GameKeys.SLIDE) 
					  || keycode == RunOrDieGame.C_DOWN){
				  
					// Down moves one step through start, options, highscores, credits, exit. On
					// exit it stays put.
					if (selectedItem.equals(startGameImage)) {
			        	setMouseOverTo(optionsImage);
					} else if (selectedItem.equals(optionsImage)){
			        	setMouseOverTo(highscoresImage);	
					} else if (selectedItem.equals(highscoresImage)) {
			        	setMouseOverTo(creditsImage);
			        	
			        	
					} else if (selectedItem.equals(creditsImage)) {
				        	setMouseOverTo(exitImage);
				        	
						} else if (selectedItem.equals(exitImage)) {

						}
		      }
			  else if(keycode == Keys.UP 
					  || keycode == game.keyBindings.get(GameKeys.JUMP) 
					  || keycode == RunOrDieGame.C_UP){
					// Up on the start button does nothing; the other items move one step up.
					if (selectedItem.equals(startGameImage)) {
					} else if (selectedItem.equals(optionsImage)){
					        	setMouseOverTo(startGameImage);	
						} else if (selectedItem.equals(highscoresImage)) {
				        	setMouseOverTo(optionsImage);
				        	
				        	
						} else if (selectedItem.equals(creditsImage)) {
				        	setMouseOverTo(highscoresImage);
				        	
						} else if (selectedItem.equals(exitImage)) {
				        	setMouseOverTo(creditsImage);
						
						}
						
					
		      }else if(keycode == Keys.ENTER 
		    		  || keycode ==  game.keyBindings.get(GameKeys.SLOT1)
		    		  || keycode ==  game.keyBindings.get(GameKeys.START)
		    		  || keycode == RunOrDieGame.C_A 
		    		  || keycode == RunOrDieGame.C_START){
		        	  // A confirm from a controller puts the menu screen into controller mode
		        	  // before the selected item acts.
		        	  if (keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_B || keycode == RunOrDieGame.C_START) {
						menuScreen.setControllerMenu(true);
					}
		        	if (selectedItem.equals(startGameImage)) {
			        	  menuScreen.setNextSubScreen(MenuType.ModeSelect);
					} else if (selectedItem.equals(optionsImage)){
						  menuScreen.setNextSubScreen(MenuType.Options);
					} else if (selectedItem.equals(highscoresImage)) {
						  menuScreen.setNextSubScreen(MenuType.Highscores);
			        	
					} else if (selectedItem.equals(creditsImage)) {
						// Opening credits does not change the selection, so closing them returns
						// to the credits item.
						fadeInCredits();
						} else if (selectedItem.equals(exitImage)) {
	     		    Gdx.app.exit();
					}
					
		      }
			  else if (keycode != Keys.ALT_LEFT && keycode != Keys.ALT_RIGHT
					  && (keycode == Keys.DEL
					  || keycode == RunOrDieGame.C_QUICKSTART
					  || keycode == game.keyBindings.get(GameKeys.QUICKSTART))) {
				  // 9998 is the controller quickstart
				  if (keycode == RunOrDieGame.C_QUICKSTART) {
					  // Quick start records whether it came from the controller code and then
					  // always starts a normal game on the fast lane.
					  game.setStartedAsGamepad(true);
				  } else {
					  game.setStartedAsGamepad(false);
				  }
				  startGameFL(MenuScreen.GameType.Normal);
			  }
		}
		}
		return true;	

	}
	
	/**
	 * Only the five buttons are touch targets; the logo and version label never receive touches.
	 */
	public void enableTouches() {
	    startGameImage.setTouchable(Touchable.enabled);
  		optionsImage.setTouchable(Touchable.enabled);
  		highscoresImage.setTouchable(Touchable.enabled);
  		creditsImage.setTouchable(Touchable.enabled);
  		exitImage.setTouchable(Touchable.enabled);
	}
	
	public void disableTouches() {
	    startGameImage.setTouchable(Touchable.disabled);
  		optionsImage.setTouchable(Touchable.disabled);
  		highscoresImage.setTouchable(Touchable.disabled);
  		creditsImage.setTouchable(Touchable.disabled);
  		exitImage.setTouchable(Touchable.disabled);
	}
	
	private void addListeners(){
		
		// Dismisses credits on any click over the window. Repeat clicks during the fade-out are
		// ignored because fadedOut is already true.
		creditsOnClickWidget.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fadeOutCredits();
				super.clicked(event, x, y);
			}
		});
		
		startGameImage.addListener(new InputListener(){
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
	        		// Acts on press rather than release. The inCredits guard stops a touch on the
	        		// overlay from reaching buttons underneath.
	        		if (!inCredits) {
			        	menuScreen.setNextSubScreen(MenuType.ModeSelect);
					}
		    		// The base InputListener touchDown returns false, so the touchUp override
		    		// below is not sent this touch's release.
		    		return super.touchDown(event, x, y, pointer, button);
	        }
	        
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
			}
	        
			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				
				return super.mouseMoved(event, x, y);
			}
			
	        
	        
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				// The hover also checks inCredits, so moving the pointer under the credits overlay
				// neither moves the arrows nor plays the hover sound.
				if (!inCredits) {
	        		setMouseOverTo(startGameImage);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
	        
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				
				super.exit(event, x, y, pointer, toActor);
			}
						
	    });	
		
		optionsImage.addListener(new InputListener(){
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
					if (!inCredits) {
			        	menuScreen.setNextSubScreen(MenuType.Options);
					}
					return super.touchDown(event, x, y, pointer, button);
	        }
	        
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
					super.touchUp(event, x, y, pointer, button);
			}
	        
	        
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
					if (!inCredits) {
		        		setMouseOverTo(optionsImage);
					}
					super.enter(event, x, y, pointer, fromActor);
			}
	        
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				
				super.exit(event, x, y, pointer, toActor);
			}
	    });
		
		highscoresImage.addListener(new InputListener(){
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
						if (!inCredits) {
				        	menuScreen.setNextSubScreen(MenuType.Highscores);
						}
		    		return super.touchDown(event, x, y, pointer, button);
	        }
	        
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
			}
	        
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
								Actor fromActor) {
						if (!inCredits) {
			        		setMouseOverTo(highscoresImage);
						}
						super.enter(event, x, y, pointer, fromActor);
			}
	        
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
								Actor toActor) {
						super.exit(event, x, y, pointer, toActor);
			}
								
		    });
		
		creditsImage.addListener(new InputListener(){
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
						// Opens credits; inCredits is set at once, so further touches on any
						// button are ignored until the fade-out finishes.
						if (!inCredits) {
				        	fadeInCredits();
						}
						return super.touchDown(event, x, y, pointer, button);
	        }
	        
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
					super.touchUp(event, x, y, pointer, button);
			}
	        
	        
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
								Actor fromActor) {
				
						if (!inCredits) {
			        		setMouseOverTo(creditsImage);
						}
				
				super.enter(event, x, y, pointer, fromActor);
			}
	        
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
								Actor toActor) {
						super.exit(event, x, y, pointer, toActor);
			}
								
	    });
		
		exitImage.addListener(new InputListener(){
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
						if (!inCredits) {
				        	// Exits straight away on touch, without the confirmation step that the
				        	// keyboard path needs.
				        	Gdx.app.exit();
						}
						return super.touchDown(event, x, y, pointer, button);
	        }
	        
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				
					super.touchUp(event, x, y, pointer, button);
			}
	        
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
								Actor fromActor) {
				
						if (!inCredits) {
			        		setMouseOverTo(exitImage);
						}
				
				super.enter(event, x, y, pointer, fromActor);
			}
	        
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {

			
					super.exit(event, x, y, pointer, toActor);
			}
								
	    });			
	}
	
	private void createTutDialog(){
		
		 // Nine-patch background with 45-pixel fixed borders on all four sides.
		 NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"),45,45,45,45);
		 NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);

		 WindowStyle tmpWindowStyle = new WindowStyle(game.monaco32,Color.WHITE,tmpDialogBackgroundDrawable);
		 
		 tutDialog = new Dialog("",tmpWindowStyle);
		 
		 NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
		 
		 NinePatchDrawable tmpWhiteDrawable = new NinePatchDrawable(tmpWhite);
		 
		 yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
		 noImage = new Image(game.getAtlasForMenu().findRegion("No"));
	
		 // Yes is 75 wide with its height from its aspect ratio. No is matched to that height, so
		 // the two rows line up.
		 yesImage.setSize(75f,75f*(yesImage.getHeight()/yesImage.getWidth()));
		 noImage.setSize( yesImage.getHeight()*(noImage.getWidth()/noImage.getHeight()),yesImage.getHeight());

		 Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		 
		 arrowLeftSideForDia = new Image(tmpArrow);
		 // The width uses the main arrow sprite's aspect ratio and the height matches the yes
		 // image, so the constructor must create arrowLeftSide before calling this.
		 arrowLeftSideForDia.setSize(yesImage.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), yesImage.getHeight());
				
		 tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		 tmpArrow.flip(true, false);
		 arrowRightSideForDia = new Image(tmpArrow);
		 arrowRightSideForDia.setSize(yesImage.getHeight()*(arrowRightSide.getWidth()/arrowRightSide.getHeight()), yesImage.getHeight());
		 
		 LabelStyle tmpLabelStyle = new LabelStyle(game.monaco32,Color.WHITE);
		 Label tutTextLabel = new Label("Looks like it is your first time. Would you like to play the Introduction first?",tmpLabelStyle);
		 tutTextLabel.setWrap(true);
	
		 tutDialog.clear();
		 tutDialog.add(tutTextLabel).width(250f).height(100f);
		 tutDialog.row();
		 // The arrows are added as loose actors rather than table cells, so the layout leaves them
		 // alone and the code positions them next to the selected choice.
		 tutDialog.addActor(arrowLeftSideForDia);
		 tutDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
		 tutDialog.addActor(arrowRightSideForDia);
		 tutDialog.row();
		 tutDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
 
		 tutDialog.center();
		 tutDialog.setBackground(tmpDialogBackgroundDrawable);
		 tutDialog.setKeepWithinStage(false);
		 tutDialog.setVisible(true);
		 selectedDiaItem = yesImage;
		 // Placed against yes, the default choice. The callback in pushDialogToScreen repeats this
		 // placement once the dialog is shown.
		 arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
		 arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
  
		 tutDialog.addListener(new InputListener(){
				@Override 
				public boolean keyDown(InputEvent event, int keycode) {
					// 10030, 10020 and 10000 are controller down, up and confirm
					if (keycode == Keys.DOWN 
							|| keycode == game.keyBindings.get(GameKeys.SLIDE) 
							|| keycode == RunOrDieGame.C_DOWN) {
						// Down only acts when yes is selected and up only when no is, so the
						// selection stays between the two choices.
						if (selectedDiaItem.equals(yesImage)) {
							selectedDiaItem = noImage;
							arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
							 arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
						}
					}
					if (keycode == Keys.UP 
							|| keycode == game.keyBindings.get(GameKeys.JUMP) 
							|| keycode == RunOrDieGame.C_UP) {
						if (selectedDiaItem.equals(noImage)) {
							selectedDiaItem = yesImage;
							arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
							 arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
						}
					}
					if (keycode == Keys.ENTER
							|| keycode == game.keyBindings.get(GameKeys.SLOT1)
							|| keycode == RunOrDieGame.C_A) {
						// Confirm starts the tutorial when yes is selected and a normal game
						// otherwise.
						if (selectedDiaItem.equals(yesImage)) {
							startGame(MenuScreen.GameType.Tutorial);
						} else {
							startGame(MenuScreen.GameType.Normal);
						}
					}								
					return super.keyDown(event, keycode);
				}
			});

		 	yesImage.addListener(new InputListener(){
	         
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
			
					int pointer, int button) {
					// Touching a choice starts at once and returns true to take the event.
					startGame(MenuScreen.GameType.Tutorial);
					return true;
				}
	        
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
				
				
					super.touchUp(event, x, y, pointer, button);
				}
	        
	        
				@Override
				public void enter(InputEvent event, float x, float y, int pointer,
						Actor fromActor) {
						
					// Hovering moves the dialog selection and arrows to yes without a sound.
					selectedDiaItem = yesImage;
					arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
					 arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
					super.enter(event, x, y, pointer, fromActor);
				}
	    }); 
		 
		 noImage.addListener( new InputListener(){
	          
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
			
					int pointer, int button) {
					startGame(MenuScreen.GameType.Normal);
					return true;
				}
	        
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
				
				
					super.touchUp(event, x, y, pointer, button);
				}
	        
	        
				@Override
				public void enter(InputEvent event, float x, float y, int pointer,
						Actor fromActor) {
																
					selectedDiaItem = noImage;
					arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
					 arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					super.enter(event, x, y, pointer, fromActor);
				}
	    }); 
	}
	
	private void pushDialogToScreen(boolean comeIn) {
	
		
		if (comeIn) {
			Timeline tmpTimeline = Timeline.createSequence();
			 // Tween type 1 is first set to minus the dialog height and then moved over 1 s to the
			 // window height divided by 2.5, less half the dialog height. A 1080-pixel window and
			 // a 300-high dialog end at 432 - 150 = 282.
			 tmpTimeline.beginParallel().beginSequence().end().beginSequence().push(Tween.set(tutDialog, 1).target(-tutDialog.getHeight())).push(Tween.to(tutDialog, 1, 1f).target((Gdx.graphics.getHeight()/2.5f)-(tutDialog.getHeight()/2))).end().start(game.getTweenManagerAllTime());
			 // Runs on a later tween manager update, after the dialog has been shown and laid out,
			 // so the arrows line up with the yes image's final position.
			 Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
						arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
						
					}
				}).start(game.getTweenManagerAllTime());
			 
			 
		}
		
	    // Shown on the menu screen's stage whether or not comeIn is set; only the slide-in depends
	    // on it.
	    tutDialog.show(menuScreen.getStage());
	}
	
	private void pullDialogFromScreen(){
		// The dialog is marked inactive straight away, so render and keyDown stop treating it as
		// open while it animates away.
		menuScreen.setDiaActive(false);
		Timeline tmpTimeline = Timeline.createSequence();
		 // In parallel, tween type 0 goes to 0 over 0.8 s and type 1 goes to minus the dialog
		 // height over 1 s. A third, empty branch carries the callback that removes the dialog.
		 tmpTimeline.beginParallel().beginSequence().push(Tween.to(tutDialog, 0, 0.8f).target(0)).end().beginSequence().push(Tween.to(tutDialog, 1, 1f).target(-tutDialog.getHeight())).end().beginSequence().setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				tutDialog.remove();
			}
		}).end().start(game.getTweenManagerAllTime());
		 
	}
	
	private void setMouseOverTo(Image menuItem){
		// The sound only plays when the selection changes, so repeated enter events on the same
		// item stay silent.
		if (selectedItem != menuItem) {
			game.playMenuHoverSound();
		}
		selectedItem = menuItem;
		// The arrows are centred vertically on the item, and each overlaps its edge by half its
		// own width. For an item at x 750 with width 420 and arrows 60 wide, the left arrow sits
		// at 720 and the right at 1140.
		arrowLeftSide.setPosition(menuItem.getX()-arrowLeftSide.getWidth()*0.5f, menuItem.getY()+(menuItem.getHeight()/2f)-(arrowLeftSide.getHeight()/2f));
		arrowRightSide.setPosition(menuItem.getX()+menuItem.getWidth()-arrowRightSide.getWidth()*0.5f, menuItem.getY()+(menuItem.getHeight()/2f)-(arrowLeftSide.getHeight()/2f));
	}
	
	private void setMouseOverToNoSound(Image menuItem){
		selectedItem = menuItem;
		arrowLeftSide.setPosition(menuItem.getX()-arrowLeftSide.getWidth()*0.5f, menuItem.getY()+(menuItem.getHeight()/2f)-(arrowLeftSide.getHeight()/2f));
		arrowRightSide.setPosition(menuItem.getX()+menuItem.getWidth()-arrowRightSide.getWidth()*0.5f, menuItem.getY()+(menuItem.getHeight()/2f)-(arrowLeftSide.getHeight()/2f));
	}
	
	/**
	 * inCredits is set at once, while the sprite fades in over 1 s. Clearing fadedOut makes the
	 * next fadeOutCredits call run again.
	 */
	private void fadeInCredits(){
		
		menuScreen.switchMusic();
		
		menuScreen.fadeOutBrackets();
		stage.addActor(creditsOnClickWidget);
		Tween.to(creditsSprite, 0,1f).target(1f).start(game.getTweenManagerAllTime());
		inCredits = true;
		fadedOut = false;
	}
	
	private void fadeOutCredits(){
		// The guard makes repeat calls during one fade-out do nothing, so music and brackets are
		// switched only once per close.
		if (!fadedOut) {
			fadedOut = true;
			menuScreen.switchMusic();
			menuScreen.fadeInBrackets();
			creditsOnClickWidget.remove();
			Tween.to(creditsSprite, 0, 1f).target(0f).setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// inCredits clears only when the 1 s fade finishes. Until then, buttons stay
					// blocked and keys are still routed here.
					inCredits = false;
				}
			}).start(game.getTweenManagerAllTime());
		}
	}
	
	private void startGame(MenuScreen.GameType gt){
		// The fast lane is on only when quick start is the default and the mode is neither
		// Tutorial nor Daily.
		if (game.isQuickStartDefault() && !gt.equals(GameType.Tutorial) && !gt.equals(GameType.Daily)) {
			game.setFastLane(true);
		} else {
			game.setFastLane(false);
		}
		// The menu screen and then this page are drawn with zero delta into an RGB565 buffer the
		// size of the window. The frame captured this way becomes the loading screen's image.
		// Disposing fbo here would free the texture the region points at.
		final FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		fbo.begin();
		menuScreen.render(0f);
		render(0f);
		fbo.end();
		
		//get image
		final TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
		
		// A Daily run stores today's day of the year in the preferences and flushes them right
		// away.
		if (gt.equals(GameType.Daily)) {
			game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
	        game.prefs.putInteger("lastDaily", game.getLastDailyDone());
			game.flushPrefs();
		}
		
		// The new screen is set before the menu screen is disposed.
		game.setScreen(new LoadingScreen(game, fboRegion, gt));
		menuScreen.dispose();
	}
	
	private void startGameFL(MenuScreen.GameType gt){
		// Same as startGame, except the fast lane is always switched on whatever the game type.
		game.setFastLane(true);
		final FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		fbo.begin();
		menuScreen.render(0f);
		render(0f);
		fbo.end();
		
		//get image
		final TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
		
		if (gt.equals(GameType.Daily)) {
			game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
	        game.prefs.putInteger("lastDaily", game.getLastDailyDone());
			game.flushPrefs();
		}
		
		game.setScreen(new LoadingScreen(game, fboRegion, gt));
		menuScreen.dispose();
	}
	
	public boolean isInCredits() {
		return inCredits;
	}

	public void setInCredits(boolean inCredits) {
		this.inCredits = inCredits;
	}

	/**
	 * Mirrors hideSubScreen for the opposite direction. The page's actors are added just long
	 * enough to draw them into the back frame buffer as a grow-in transition, then removed again.
	 */
	@Override
	public void setPreRender() {
		for (Actor actor : actorList) {
			menuScreen.stage.addActor(actor);
		}
		menuScreen.clearBackFrameBuffer();
		menuScreen.frameBufferBack.begin();
		// The same blend setup as in hideSubScreen, so both snapshots are blended the same way.
		stage.getBatch().setBlendFunction(-1, -1);
	      Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,GL20.GL_DST_ALPHA);	
		stage.draw();
		menuScreen.frameBufferBack.end();
		menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
		menuScreen.getFboBack().flip(false, true);
		menuScreen.setFboBackType(MenuScreen.SMALLTONORMAL);
		for (Actor actor : actorList) {
			actor.remove();
		}
	}
	
	public void dispose(){
		
	}

	public boolean isShowBrackets() {
		return showBrackets;
	}

	public void setShowBrackets(boolean showBrackets) {
		this.showBrackets = showBrackets;
	}
}
