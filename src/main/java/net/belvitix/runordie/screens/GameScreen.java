/*
 * Runs one round of the runner game: it builds the world, renderer, move controller and on-screen
 * button manager, then each frame updates assets and tweens, steps the controller and draws.
 * Keyboard events come in through keyDown and keyUp, and gamepad events through a
 * ControllerListener. During play both kinds of input fire synthetic touch events at ButtonManager
 * actors or call the controller directly. In pause, game-over and tutorial-finish states the same
 * keys instead move the renderer's selected menu item and activate it. Online placements arrive
 * through checkResults and are shown in a tweened dialog, which takes over input until it is
 * pulled off screen.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.controller.FlowControllers;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.ButtonManager;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.model.World.GameState;
import net.belvitix.runordie.screens.MenuScreen.MenuType;
import net.belvitix.runordie.view.WorldRenderer;

/**
 * Implements InputProcessor as well as Screen so that show() can put this object in its own
 * multiplexer, behind the button stage.
 */
public class GameScreen extends AbstractScreen implements Screen, InputProcessor {
	

	/**
	 * Integer codes for the four cardinal POV directions. povToInt turns a bound direction name
	 * into one of these codes, and povDirectionToInt turns a live direction into one, so the two
	 * can be compared; either method returns -1 for anything else.
	 */
	public static int POV_NORTH = 0;
	public static int POV_EAST = 1;
	public static int POV_SOUTH = 2;
	public static int POV_WEST = 3;
	
	private World world;
	private WorldRenderer renderer;
	private MoveController controller;
	private ButtonManager buttonManager;
	/**
	 * Cleared on the first render call, so the drawing block runs from the very first frame
	 * onward.
	 */
	private boolean loadingNotDoneBefore = true;
	private final FPSLogger fpsLogger; 
	private RunOrDieGame game;
	/**
	 * The jump, slide, slot, quick-start and start keycodes are read once in the constructor, so a
	 * rebinding made later is not seen by this screen.
	 */
	private final int jump;
	private final int slide;
	private final int slot1;
	private final int slot2;
	private final int quickStart;
	private final int start;
	
	/**
	 * Placement strings, which stay "-1" until checkResults replaces them; the result labels are
	 * first built from these values in createResultDialog.
	 */
	private String placeToday = "-1";
	private String placeWeek = "-1";
	private String placeMonth = "-1";
	private String placeAll = "-1";
	
	public LoadingScreen loader;
	
	public MenuScreen.GameType gameType;
	
	private int width;
	private int height;
	
	/**
	 * Counts frames whose delta is under 0.2 s, up to 10. The simulation does not step until ten
	 * such frames have happened, so long frames right after loading never advance the run. Once it
	 * reaches 10 it stays at 10.
	 */
	private int numberOfGoodUpdates = 0;
	
	private boolean bridgePlayed = false;
	
	private float timePassed = 0f;

	
	private Dialog resultDialog;
	private Image okImage;
	private Image arrowLeftSideForDia;
	private Image arrowRightSideForDia;
	private Label youPlacedLabel;
	private Label textLabel;
	private Label weekLabel;
	private Label monthLabel;
	private Label allTimeLabel;
	/**
	 * True from pushDialogToScreen until the callback in pullDialogFromScreen runs. While true,
	 * the dialog stage is drawn, gamepad menu navigation is blocked, and confirm buttons close the
	 * dialog instead.
	 */
	private boolean diaActive = false;
	/**
	 * A transparent copy of the OK image that sits in a table cell. It reserves layout space and
	 * takes the touch, while the visible okImage is added as a free actor on top of it.
	 */
	private Image okImageFake;

	private boolean loadingFinished = false;
	
	private boolean scoreSubmitted = false;
	
	private boolean ingameMusicStarted = false;
	
	private int i = 0;
	
	/**
	 * One InputEvent reused for every synthetic fire. Its type is set to touchDown or touchUp just
	 * before each fire, so what an actor receives depends on the most recent setType call.
	 */
	private InputEvent inputE = new InputEvent();
	
	/**
	 * Dead zone for axis-bound keys. For example, with jump bound to "1:-1", jump is pressed when
	 * axis 1 reports -0.25 or lower and released at any higher value.
	 */
	private float axisThreshold = 0.25f;
	/**
	 * Latches for jump, slide, slot 1 and slot 2. A repeated down report does not retrigger the
	 * action, and a release only acts if the matching latch is set.
	 */
	private boolean c1Pressed = false;
	private boolean c2Pressed = false;
	private boolean c3Pressed = false;
	private boolean c4Pressed = false;
	/**
	 * Parsed from "index:value" binding strings for jump, slide, slot 1, slot 2, start and quick
	 * start. These fields stay at -1 unless the key is bound to an axis or POV. For an axis the
	 * value is a direction sign (1 or -1); for a POV it is a POV_* code.
	 */
	private int c1AxisNumber = -1;
	private int c2AxisNumber = -1;
	private int c3AxisNumber = -1;
	private int c4AxisNumber = -1;
	private int c5AxisNumber = -1;
	private int c6AxisNumber = -1;
	private int c1AxisVal = 0;
	private int c2AxisVal = 0;
	private int c3AxisVal = 0;
	private int c4AxisVal = 0;
	private int c5AxisVal = 0;
	private int c6AxisVal = 0;
	
	private ControllerListener ingameControllerListener;
	/**
	 * The last value seen on axes 0 to 3 while a menu is showing, used to fire a navigation step
	 * only when an axis crosses the threshold.
	 */
	protected float prevAxisValue0 = 0;
	protected float prevAxisValue1 = 0;
	protected float prevAxisValue2 = 0;
	protected float prevAxisValue3 = 0;
	
	private boolean challengeMapError = false;
	
	private int resizeCounter = 0;
	
	private Dialog quickRetryDialog;
	private Dialog diaOnScreen;
	private Label todayLabel;
	
	/**
	 * Set by pause() and cleared by resume(); while it is set, render does not start the ingame
	 * music.
	 */
	private boolean lostFocus = false;
	
	private boolean timeSubmitted = false;
	
	private boolean cursorVisible = false;
	
	private InputMultiplexer plex;
	
	/**
	 * Set in the constructor for Normal and Daily runs when game.isFV() is false; render then
	 * watches for the player reaching x = 1000.
	 */
	private boolean listenFor1k;
	
	/**
	 * When set, left and right navigation in the pause menu moves to the buyFV item instead of the
	 * pause item.
	 */
	private boolean oneKReached;
	/**
	 * While timeStopActive is set, render adds each delta to timeStopTimer and skips controller
	 * and tween stepping until the timer reaches timeStopAmount (1.8 s by default). render itself
	 * never resets the timer.
	 */
	private boolean timeStopActive = false;
	private float timeStopTimer = 0f;
	private float timeStopAmount = 1.8f;
	
	/**
	 * Three continues, or 10 when game.isLifeCheat() is true; continuesLeft starts equal to this
	 * value.
	 */
	private int numberOfContinues = 3;
	private int continuesLeft;
	private boolean continueUsed = false;
	
	/**
	 * Construction order matters. The World is built while the loading screen still holds its
	 * texture, and the dialogs and controller bindings are set up next. The renderer needs the
	 * world, the controller needs the renderer, and the button manager needs the controller.
	 * setController and setButtonManager then close the loop before createDemoWorld and runBob
	 * start the run.
	 */
	public GameScreen(RunOrDieGame runOrDieGame, LoadingScreen loadingScreen, MenuScreen.GameType gt) {
		super(runOrDieGame);
		
		loader = loadingScreen;
		game = runOrDieGame;
		gameType = gt;
		
		jump = game.keyBindings.get(GameKeys.JUMP);
		slide = game.keyBindings.get(GameKeys.SLIDE);
		slot1 = game.keyBindings.get(GameKeys.SLOT1);
		slot2 = game.keyBindings.get(GameKeys.SLOT2);
		quickStart = game.keyBindings.get(GameKeys.QUICKSTART);
		start = game.keyBindings.get(GameKeys.START);
		
		// With the life cheat active the run allows 10 continues instead of 3.
		if(game.isLifeCheat()){
			numberOfContinues = 10;
		}
		continuesLeft = numberOfContinues;
				
		world = new World(game, loader, gameType);	
		loader.disposeLoadingTexture();
		createResultDialog();
		createQuickRestartDialog();
		setupControllerConfig();
		renderer = new WorldRenderer(world, game, this, gameType);
		controller = new MoveController(world, renderer, this, game);
		buttonManager = new ButtonManager(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight(), controller, this, game, world, renderer);

		renderer.setController(controller);
		world.setButtonManager(buttonManager);
		world.createDemoWorld();
		controller.runBob();
		
		fpsLogger = new FPSLogger();
		
		
		// The menu music is taken off loop so that it ends; render only starts the ingame music
		// once the menu music is no longer playing.
		game.getMenuMusicStart().setLooping(false);

		ingameMusicStarted = false;
		// keyDown ignores every key until this is true, which happens only after all collaborators
		// have been created.
		loadingFinished = true;
		
		inputE.setType(Type.touchDown);
		
		// Only unrestricted Normal or Daily runs watch for the 1000 mark.
		if(!game.isFV() && (gameType.equals(MenuScreen.GameType.Normal) || gameType.equals(MenuScreen.GameType.Daily))){
			listenFor1k = true;
		}
		game.setBeenIngame(true);
		Gdx.input.setCursorCatched(true);

	}

	/**
	 * Reads each key's controller binding string and splits it at ":". For example, an axis
	 * binding "2:-1" gives axis number 2 and direction -1, and a POV binding "0:north" gives POV 0
	 * and code POV_NORTH. A key has one binding type, so only one of its two blocks sets its
	 * fields. A malformed number makes Integer.parseInt throw NumberFormatException.
	 */
	private void setupControllerConfig() {
		// 0 = Button
		// 1 = Axis
		// 2 = POV

		if(game.getControllerBindingTypes().get(GameKeys.JUMP) == RunOrDieGame.CBT_AXIS){
			c1AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[0]);
			c1AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == RunOrDieGame.CBT_AXIS){
			c2AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[0]);			
			c2AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[1]);
		}
		
		if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_AXIS) {
			c3AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[0]);	
			c3AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.SLOT2)== RunOrDieGame.CBT_AXIS){
			c4AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[0]);		
			c4AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.START) == RunOrDieGame.CBT_AXIS){
			c5AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.START).split(":")[0]);
			c5AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.START).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == RunOrDieGame.CBT_AXIS){
			c6AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[0]);
			c6AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[1]);
		}
		
		// For POV bindings the part after the colon is a direction name, matched without regard to
		// case by povToInt.
		if(game.getControllerBindingTypes().get(GameKeys.JUMP) == RunOrDieGame.CBT_POV ){
			c1AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[0]);
			c1AxisVal = povToInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == RunOrDieGame.CBT_POV ){
			c2AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[0]);
			c2AxisVal = povToInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[1]);
		}
		
		if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_POV) {
			c3AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[0]);
			c3AxisVal = povToInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.SLOT2)== RunOrDieGame.CBT_POV){
			c4AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[0]);
			c4AxisVal = povToInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.START) == RunOrDieGame.CBT_POV){
			c5AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.START).split(":")[0]);
			c5AxisVal = povToInt(game.getControllerBindings().get(GameKeys.START).split(":")[1]);
		}
		
		if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == RunOrDieGame.CBT_POV){
			c6AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[0]);
			c6AxisVal = povToInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[1]);
		}
		
		
		// Translates gamepad events. During play, bound inputs become handleButton calls. In
		// pause, game-over and tutorial-finish states, directions and face buttons become virtual
		// keycodes passed to keyDown.
		ingameControllerListener = new ControllerListener() {
			
			@Override
			public void connected(Controller controller) {
				
			}
			
			@Override
			public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
				return false;
			}
			
			@Override
			public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
				return false;
			}
			
			// During play, each POV-bound key is pressed while the hat points in its bound
			// direction and released for any other report, including center and diagonals. Outside
			// play, cardinal directions become virtual up, down, left and right keycodes for menu
			// navigation.
			@Override
			public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
				if (world.gameState == GameState.INGAME && !renderer.isShowTutFinished()) {
					if (game.getControllerBindingTypes().get(GameKeys.JUMP) == RunOrDieGame.CBT_POV
							&& c1AxisNumber == povIndex) {
						if (c1AxisVal == povDirectionToInt(value)){
							handleButton(GameKeys.JUMP, true);
						}else{
							handleButton(GameKeys.JUMP, false);
						}
					}
					if (game.getControllerBindingTypes().get(GameKeys.SLIDE) == RunOrDieGame.CBT_POV
							&& c2AxisNumber == povIndex) {
						if (c2AxisVal == povDirectionToInt(value)){
							handleButton(GameKeys.SLIDE, true);
						}else{
							handleButton(GameKeys.SLIDE, false);
						}
					}
					if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_POV
							&& c3AxisNumber == povIndex) {
						if (c3AxisVal == povDirectionToInt(value)){
							handleButton(GameKeys.SLOT1, true);
						}else{
							handleButton(GameKeys.SLOT1, false);
						}
					}
					if (game.getControllerBindingTypes().get(GameKeys.SLOT2) == RunOrDieGame.CBT_POV
							&& c4AxisNumber == povIndex) {
						if (c4AxisVal == povDirectionToInt(value)){
							handleButton(GameKeys.SLOT2, true);
						}else{
							handleButton(GameKeys.SLOT2, false);
						}
					}
				} else {
					if (!diaActive
							&& (world.gameState == GameState.PAUSE
									|| world.gameState == GameState.GAMEOVER || renderer
										.isShowTutFinished())) {
						if (POV_NORTH == povDirectionToInt(value)) {
							keyDown(RunOrDieGame.C_UP);
						} else if (POV_SOUTH == povDirectionToInt(value)) {
							keyDown(RunOrDieGame.C_DOWN);
						} else if (POV_WEST == povDirectionToInt(value)) {
							keyDown(RunOrDieGame.C_LEFT);
						} else if (POV_EAST == povDirectionToInt(value)) {
							keyDown(RunOrDieGame.C_RIGHT);
						}
					}
				}
				return false;
			}
			
			// Diagonals and center map to -1, which matches none of the cardinal checks below, so
			// no menu move happens for them.
			private int povDirectionToInt(PovDirection value){
				if(value.equals(PovDirection.north)){
					return POV_NORTH;
				}else if(value.equals(PovDirection.east)){
					return POV_EAST;
				}else if(value.equals(PovDirection.south)){
					return POV_SOUTH;
				}else if(value.equals(PovDirection.west)){
					return POV_WEST;
				}
				return -1;
			}
			
			@Override
			public void disconnected(Controller controller) {
				
			}
			
			// Releases are forwarded only during play. A release that arrives after the state has
			// changed leaves its latch set until resetKeys runs or a later release arrives during
			// play.
			@Override
			public boolean buttonUp(Controller controller, int buttonIndex) {
				if (world.gameState == GameState.INGAME && !renderer.isShowTutFinished()) {
					if(game.getControllerBindingTypes().get(GameKeys.JUMP) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP)) == buttonIndex )){
						handleButton(GameKeys.JUMP, false);
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE)) == buttonIndex)){
						handleButton(GameKeys.SLIDE, false);
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex)){
						handleButton(GameKeys.SLOT1, false);
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLOT2) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex)){
						handleButton(GameKeys.SLOT2, false);
					}
					
				}
				return false;
			}
			
			// During play, each bound button presses its action, and start and quick start are
			// sent to keyDown as virtual codes. In menus, start and quick start are still
			// forwarded. Buttons 0 and 1, or the slot 1 and slot 2 bindings, then act as confirm
			// and back.
			@Override
			public boolean buttonDown(Controller controller, int buttonIndex) {
				if (world.gameState == GameState.INGAME && !renderer.isShowTutFinished()) {
					
					// The && short-circuit means Integer.parseInt only runs on bindings whose type
					// is CBT_BUTTON, so axis and POV strings such as "2:-1" are never parsed here.
					if(game.getControllerBindingTypes().get(GameKeys.JUMP) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP)) == buttonIndex )){
						handleButton(GameKeys.JUMP, true);
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE)) == buttonIndex)){
						handleButton(GameKeys.SLIDE, true);
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex)){
						handleButton(GameKeys.SLOT1, true);
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLOT2) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex)){
						handleButton(GameKeys.SLOT2, true);
					}
					
					if(game.getControllerBindingTypes().get(GameKeys.START) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.START)) == buttonIndex)){
						keyDown(RunOrDieGame.C_START);
					}
					if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART)) == buttonIndex)){
						keyDown(RunOrDieGame.C_QUICKSTART);
					}
				}else{
					if(world.gameState == GameState.PAUSE || world.gameState == GameState.GAMEOVER || renderer.isShowTutFinished()){
						
						if(game.getControllerBindingTypes().get(GameKeys.START) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.START)) == buttonIndex)){
							keyDown(RunOrDieGame.C_START);
						}
						if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART)) == buttonIndex)){
							keyDown(RunOrDieGame.C_QUICKSTART);
						}
						
						// With a dialog open, any of these buttons dismisses it. Otherwise button
						// 0 or the slot 1 binding sends C_A, and the others send C_B.
						if(buttonIndex == 0 || buttonIndex == 1 || (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex)) || (game.getControllerBindingTypes().get(GameKeys.SLOT2) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex))) {
							if (diaActive){
								pullDialogFromScreen(diaOnScreen);
								restoreFocus();
							}else{
								if(buttonIndex == 0 || (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_BUTTON && (Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex)))
									keyDown(RunOrDieGame.C_A);
								else
									keyDown(RunOrDieGame.C_B);
							}
						} 						
					}
				}
				return false;
			}
			
			// During play, every report on a bound axis re-evaluates the key against the
			// threshold, so easing back inside the dead zone releases it. Start and quick start
			// have no latch here, so each report beyond the threshold calls keyDown again.
			@Override
			public boolean axisMoved(Controller controller, int axisIndex, float value) {
				
				if (world.gameState == GameState.INGAME && !renderer.isShowTutFinished()) {
										
					if(game.getControllerBindingTypes().get(GameKeys.JUMP) == RunOrDieGame.CBT_AXIS && c1AxisNumber == axisIndex){
						if(c1AxisVal == 1){
							if(value >= axisThreshold){
								handleButton(GameKeys.JUMP, true);
							}else{
								handleButton(GameKeys.JUMP, false);
							}
						}else if(c1AxisVal == -1){
							if(value <= -axisThreshold){
								handleButton(GameKeys.JUMP, true);
							}else{
								handleButton(GameKeys.JUMP, false);
							}
						}
					}
					if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == RunOrDieGame.CBT_AXIS && c2AxisNumber == axisIndex){
						if(c2AxisVal == 1){
							if(value >= axisThreshold){
								handleButton(GameKeys.SLIDE, true);
							}else{
								handleButton(GameKeys.SLIDE, false);
							}
						}else if(c2AxisVal == -1){
							if(value <= -axisThreshold){
								handleButton(GameKeys.SLIDE, true);
							}else{
								handleButton(GameKeys.SLIDE, false);
							}
						}
					}
					
					if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_AXIS && c3AxisNumber == axisIndex) {
						if(c3AxisVal == 1){
							if(value >= axisThreshold){
								handleButton(GameKeys.SLOT1, true);
							}else{
								handleButton(GameKeys.SLOT1, false);
							}
						}else if(c3AxisVal == -1){
							if(value <= -axisThreshold){
								handleButton(GameKeys.SLOT1, true);
							}else{
								handleButton(GameKeys.SLOT1, false);
							}
						}
					}
					
					if(game.getControllerBindingTypes().get(GameKeys.SLOT2) == RunOrDieGame.CBT_AXIS && c4AxisNumber == axisIndex){
						if(c4AxisVal == 1){
							if(value >= axisThreshold){
								handleButton(GameKeys.SLOT2, true);
							}else{
								handleButton(GameKeys.SLOT2, false);
							}
						}else if(c4AxisVal == -1){
							if(value <= -axisThreshold){
								handleButton(GameKeys.SLOT2, true);
							}else{
								handleButton(GameKeys.SLOT2, false);
							}
						}
					}
					
					if(game.getControllerBindingTypes().get(GameKeys.START) == RunOrDieGame.CBT_AXIS && c5AxisNumber == axisIndex){
						if(c5AxisVal == 1){
							if(value >= axisThreshold){
								keyDown(RunOrDieGame.C_START);
							}
						}else if(c5AxisVal == -1){
							if(value <= -axisThreshold){
								keyDown(RunOrDieGame.C_START);
							}
						}
					}
					
					if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == RunOrDieGame.CBT_AXIS && c6AxisNumber == axisIndex){
						if(c6AxisVal == 1){
							if(value >= axisThreshold){
								keyDown(RunOrDieGame.C_QUICKSTART);
							}
						}else if(c6AxisVal == -1){
							if(value <= -axisThreshold){
								keyDown(RunOrDieGame.C_QUICKSTART);
							}
						}
					}
					
				} else {
					// Menu navigation uses axes 0 and 2 for vertical movement (positive gives
					// C_DOWN) and axes 1 and 3 for horizontal movement (positive gives C_RIGHT). A
					// step fires only on a crossing. For example, if the previous value was 0.1
					// and the new value is 0.6, C_DOWN fires; a following 0.8 does nothing,
					// because the previous value 0.6 is already past 0.25.
					if (!diaActive
							&& (world.gameState == GameState.PAUSE
									|| world.gameState == GameState.GAMEOVER || renderer
										.isShowTutFinished())) {
						if (axisIndex == 0) {
							if (axisThreshold > prevAxisValue0 && value > axisThreshold) {
								keyDown(RunOrDieGame.C_DOWN);
							} else if (-axisThreshold < prevAxisValue0 && value < -axisThreshold) {
								keyDown(RunOrDieGame.C_UP);
							}
							prevAxisValue0 = value;
						} else if (axisIndex == 2) {
							if (axisThreshold > prevAxisValue2 && value > axisThreshold) {
								keyDown(RunOrDieGame.C_DOWN);
							} else if (-axisThreshold < prevAxisValue2 && value < -axisThreshold) {
								keyDown(RunOrDieGame.C_UP);
							}
							prevAxisValue2 = value;
						} else if (axisIndex == 1) {
							if (axisThreshold > prevAxisValue1 && value > axisThreshold) {
								keyDown(RunOrDieGame.C_RIGHT);
							} else if (-axisThreshold < prevAxisValue1 && value < -axisThreshold) {
								keyDown(RunOrDieGame.C_LEFT);
							}
							prevAxisValue1 = value;
						} else if (axisIndex == 3) {
							if (axisThreshold > prevAxisValue3 && value > axisThreshold) {
								keyDown(RunOrDieGame.C_RIGHT);
							} else if (-axisThreshold < prevAxisValue3 && value < -axisThreshold) {
								keyDown(RunOrDieGame.C_LEFT);
							}
							prevAxisValue3 = value;
						}
					}
				}
				return false;
			}
			
			@Override
			public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
				return false;
			}
		};
		
		// The listener is registered only when a gamepad exists; dispose removes it under the same
		// check.
		if(game.getGamePad() != null){
			FlowControllers.addListener(ingameControllerListener);
		}
	}

	/**
	 * Matching is case-insensitive, so "North" and "NORTH" both give POV_NORTH; any other text
	 * gives -1.
	 */
	private int povToInt(String string) {
		if(string.toLowerCase().equals("north")){
			return POV_NORTH;
		}else if(string.toLowerCase().equals("east")){
			return POV_EAST;
		}else if(string.toLowerCase().equals("south")){
			return POV_SOUTH;
		}else if (string.toLowerCase().equals("west")){
			return POV_WEST;
		}
		return -1;
	}

	/**
	 * Sends touchUp to both slot actors and clears all four latches. Jump and slide are not
	 * released through the controller here. inputE is left with type touchUp, which later callers
	 * overwrite before they fire.
	 */
	public void resetKeys(){
		inputE.setType(Type.touchUp);
		
		buttonManager.slot1.fire(inputE);
		buttonManager.slot2.fire(inputE);
		
		c1Pressed = false;
		c2Pressed = false;
		c3Pressed = false;
		c4Pressed = false;
		
	}
	
	/**
	 * Shared by the POV, button and axis handlers. A press needs the controller's buttons enabled
	 * and the target actor touchable, and the latch stops it from repeating. A release acts only
	 * when the key is latched. Jump and slide call the controller directly, while the slots fire
	 * synthetic touch events at their actors. If a slot press is refused, its latch stays clear,
	 * so the matching release is ignored.
	 */
	protected void handleButton(GameKeys keyType, boolean down) {
		if (keyType.equals(GameKeys.JUMP) && down && !controller.buttonsDisabled && buttonManager.getJumpActor().getTouchable() == Touchable.enabled) {
			if (!c1Pressed) {
				controller.jumpPressed();
				c1Pressed = true;
			}
		} else if(c1Pressed && (keyType.equals(GameKeys.JUMP))){
			if(!down){
				c1Pressed = false;
				controller.jumpReleased();
			}
		}
		
		if (keyType.equals(GameKeys.SLIDE)  && down && !controller.buttonsDisabled && buttonManager.getSlideActor().getTouchable() == Touchable.enabled) {
			if (!c2Pressed) {
				controller.slidePressed();
				c2Pressed = true;
			}
		} else if(c2Pressed && (keyType.equals(GameKeys.SLIDE))){
			if(!down){
				controller.slideReleased();
				c2Pressed = false;
			}
		}
		
		
		if (!c3Pressed && keyType.equals(GameKeys.SLOT1) && down) {
			inputE.setType(Type.touchDown);
			if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
				// In the tutorial, slot items only work once the player's hit box is past x = 650.
				// Before that the press is swallowed and nothing is latched.
				if (gameType.equals(MenuScreen.GameType.Tutorial)) {
					if (controller.getBob().getBoundsHitBox().x > 650) {
						buttonManager.slot1.fire(inputE);
						c3Pressed = true;
					} 
				} else {
						buttonManager.slot1.fire(inputE);
						c3Pressed = true;
				}

			}
		} else if (c3Pressed && keyType.equals(GameKeys.SLOT1)) {
			if (!down) {
				inputE.setType(Type.touchUp);
				buttonManager.slot1.fire(inputE);
				c3Pressed = false;
			}
		}
		
		if (!c4Pressed && keyType.equals(GameKeys.SLOT2) && down) {
			inputE.setType(Type.touchDown);
			if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
				if (gameType.equals(MenuScreen.GameType.Tutorial)) {
					if (controller.getBob().getBoundsHitBox().x > 650) {
						buttonManager.slot2.fire(inputE);
						c4Pressed = true;
					} 
				} else {
						buttonManager.slot2.fire(inputE);
						c4Pressed = true;
				}	
			}
		} else if (c4Pressed && keyType.equals(GameKeys.SLOT2)) {
			if (!down) {
				inputE.setType(Type.touchUp);
				buttonManager.slot2.fire(inputE);
				c4Pressed = false;
			}
		}
	
	}
	
	@Override
	public void show() {
		
		if(!game.soundMuted){
			game.getMenuSoundTransIn().stop();
			game.getMenuSoundTransOut().play(game.soundVolume);
		}
		
		plex = new InputMultiplexer();
		plex.addProcessor(renderer.getTheButtonStage());
		plex.addProcessor(this);
		Gdx.input.setInputProcessor(plex);
		Gdx.input.setCatchBackKey(true);
		
		
	}

	@Override
	public void render(float delta) {
		
		game.manager.update();
		// This tween manager updates in every state, including pause, which is what lets the
		// dialog tweens run while play is halted.
		game.getTweenManagerAllTime().update(delta);

		// Ingame music starts only after every queued asset is loaded, in INGAME, PAUSE or
		// GAMEOVER, while focus is held, music is not muted, and neither the challenge nor the
		// menu music is playing.
		if (game.manager.getProgress() >= 1f
				&& (world.gameState == GameState.INGAME
						|| world.gameState == GameState.PAUSE || world.gameState == GameState.GAMEOVER)
				&& !lostFocus && !game.getChallengeMusic().isPlaying() && !game.getMenuMusicStart().isPlaying() && !game.musicMuted) {
			if (!game.getIngameMusicStart().isPlaying()) {
				game.getIngameMusicStart().play();
				game.setBeenPlayingIngameMusic(true);
			}
		}
		
		if(loadingNotDoneBefore){
			loadingNotDoneBefore = false;
		}
		if(!loadingNotDoneBefore){
			
			// Clears to magenta, so any area the renderer leaves undrawn shows in that color.
			Gdx.gl.glClearColor(1, 0, 1, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			if(delta < 0.2 && numberOfGoodUpdates < 10){
				numberOfGoodUpdates++;
			}
			
			if(numberOfGoodUpdates == 10){
				if(timeStopActive){
					timeStopTimer += delta;
					
					if(timeStopTimer >= timeStopAmount){
						timeStopActive = false;
					}
				} 
				if(!timeStopActive){
					// If the button stage has no actors during play, the in-game buttons are
					// rebuilt through buttonManager.setIngameMenu.
					if(renderer.getTheButtonStage().getActors().size == 0 && world.gameState.equals(GameState.INGAME))
					{
						buttonManager.setIngameMenu();
					}
					// Steps are capped at 0.02 s. At 30 fps, for example, the delta of 0.033 is
					// stepped as 0.02, so the game runs slower than real time instead of taking
					// larger steps. The gameplay tween manager also advances in GAMEOVER on short
					// frames, but only in INGAME on capped frames.
					if(delta < 0.02f){
						controller.update(delta);
						if(world.getGameState().equals(GameState.INGAME) || world.getGameState().equals(GameState.GAMEOVER)){
							game.getTweenManager().update(delta);
						}
					}else{
						controller.update(0.02f);
						if(world.getGameState().equals(GameState.INGAME)){
							game.getTweenManager().update(0.02f);
						}
					}
					
					// If isFV turns true during the run, listening stops and renderer.fvp() runs.
					// Otherwise, reaching x >= 1000 in play calls pause(), which also sets
					// lostFocus and so keeps the music off until resume().
					if(listenFor1k){
						if(game.isFV()){
							listenFor1k = false;
							renderer.fvp();
							oneKReached = false;
						}else{
							if(controller.getBob().getBoundsHitBox().x >= 1000 && world.gameState ==  GameState.INGAME){
								oneKReached = true;
								pause();
								renderer.showFVScreen();
							}
						}
					}
				}
			}
	
			renderer.render();			

			fpsLogger.log();
			
			super.renderPromptMessages();
			if(diaActive){
				stage.act();
				stage.draw();
			}
			
		}
		// Checked on every frame; once the flag is set through setChallengeMapError, each render
		// calls backToChallengeMenu.
		if(challengeMapError){
			controller.backToChallengeMenu();
		}

	}
	
	/**
	 * Polls the gamepad with a fixed layout instead of the bindings: button 0 jumps, axis 0 above
	 * 0.25 slides, axis 4 positive or button 4 uses slot 1, and axis 4 negative or button 5 uses
	 * slot 2. Unlike handleButton, a latched key is released on any poll where its condition is
	 * false.
	 */
	private void handleControllerInput() {

		if (game.getGamePad().getButton(0) && !controller.buttonsDisabled && buttonManager.getJumpActor().getTouchable() == Touchable.enabled) {
			if (!c1Pressed) {
				controller.jumpPressed();
				c1Pressed = true;
			}
		} else if(c1Pressed){
			c1Pressed = false;
			controller.jumpReleased();
		}
		
		if (game.getGamePad().getAxis(0) > 0.25f && !controller.buttonsDisabled && buttonManager.getSlideActor().getTouchable() == Touchable.enabled) {
			if (!c2Pressed) {
				controller.slidePressed();
				c2Pressed = true;
			}
		} else if(c2Pressed){
			controller.slideReleased();
			c2Pressed = false;
		}
		
		if (!c3Pressed && (game.getGamePad().getAxis(4) > 0.25f || game.getGamePad().getButton(4))) {
			inputE.setType(Type.touchDown);
			if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
				if (gameType.equals(MenuScreen.GameType.Tutorial)) {
					if (controller.getBob().getBoundsHitBox().x > 650) {
						buttonManager.slot1.fire(inputE);
						c3Pressed = true;
					} 
				} else {
						buttonManager.slot1.fire(inputE);
						c3Pressed = true;
				}

			}
		} else if (c3Pressed) {
			inputE.setType(Type.touchUp);
			buttonManager.slot1.fire(inputE);
			c3Pressed = false;
		}
		
		if (!c4Pressed && (game.getGamePad().getAxis(4) < -0.25f || game.getGamePad().getButton(5))) {
			inputE.setType(Type.touchDown);
			if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
				if (gameType.equals(MenuScreen.GameType.Tutorial)) {
					if (controller.getBob().getBoundsHitBox().x > 650) {
						buttonManager.slot2.fire(inputE);
						c4Pressed = true;
					} 
				} else {
						buttonManager.slot2.fire(inputE);
						c4Pressed = true;
				}

			}
		} else if (c4Pressed) {
			inputE.setType(Type.touchUp);
			buttonManager.slot2.fire(inputE);
			c4Pressed = false;
		}
	}
	
	@Override
	public void resize(int width, int height) {
		
		if(resizeCounter == 0){
			renderer.setSize(width, height);
			this.width = width;
			this.height = height;
			resizeCounter++;
		}
		
	}

	@Override
	public void hide() {
		
		Gdx.input.setInputProcessor(null);
		
		dispose();
	}

	@Override
	public void pause() {
		lostFocus = true;
		if(world.getGameState().equals(GameState.INGAME)){
			if(!renderer.isShowTutFinished()){
				controller.pausePressed();
			}
		}
		controller.pauseMusic();
	}

	@Override
	public void resume() {
		lostFocus = false;
		controller.resumeMusic();
	}

	@Override
	public void dispose() {
		Gdx.app.log("Tag", "Disposing Game screen");
		if (game.getGamePad() != null) {
			FlowControllers.removeListener(ingameControllerListener);
		}
		
		controller.stopAllSounds();
		
		renderer.dispose();
		world.dispose();
		loader.dispose();
		buttonManager.dispose();
		
		world = null;
		renderer = null;
		buttonManager = null;
		controller = null;
		
		game.getTweenManager().killAll();
		game.getTweenManagerAllTime().killAll();
		
		super.dispose();
		
		System.gc();

	}

	public boolean isInCheckpointStage() {
		return controller.isInCheckpointStage();
	}	

	// Keycodes 9998-10050 are virtual codes sent by the controller listener
	@Override
	public boolean keyDown(int keycode) {
		
		// Every fire in this method is a press, so the type is set to touchDown first.
		inputE.setType(Type.touchDown);
		
		// Keys are ignored until construction has finished and after dispose has nulled the
		// collaborators.
		if(loadingFinished && world != null && renderer != null && buttonManager != null){
			if(world.gameState.equals(GameState.INGAME)){

				// During play, bound keys fire at their actors under the same enabled and tutorial
				// rules as handleButton. Escape always asks the controller to pause.
				if(!renderer.isShowTutFinished()){
					if(keycode == jump){
						if(buttonManager.getJumpActor().getTouchable() == Touchable.enabled && !controller.buttonsDisabled){
							buttonManager.getJumpActor().fire(inputE);
						}
					}else if(keycode == slide){
						if(buttonManager.getSlideActor().getTouchable() == Touchable.enabled && !controller.buttonsDisabled){
							buttonManager.getSlideActor().fire(inputE);
						}
					}else if(keycode == slot1){
						if(buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled && !controller.buttonsDisabled){
							if(gameType.equals(MenuScreen.GameType.Tutorial)){
								if(controller.getBob().getBoundsHitBox().x > 650){
									buttonManager.slot1.fire(inputE);
								}
							}else{
								buttonManager.slot1.fire(inputE);
							}
							
						}
					}else if(keycode == slot2){
						if(buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled && !controller.buttonsDisabled){
							if(gameType.equals(MenuScreen.GameType.Tutorial)){
								if(controller.getBob().getBoundsHitBox().x > 650){
									buttonManager.slot2.fire(inputE);
								}
							}else{
								buttonManager.slot2.fire(inputE);
								
							}
						}
					}else if(keycode == start || keycode == RunOrDieGame.C_START){
						// This branch sits inside the INGAME case, so only the first condition can
						// hold here and start always toggles pause.
						if(world.getGameState().equals(GameState.INGAME) || world.getGameState().equals(GameState.PAUSE) ){
							controller.pausePressed();
						}else if(world.getGameState().equals(GameState.GAMEOVER)){
							if(renderer.getTimeSinceGameOver() > .2f){
								controller.restartPressed();
							}
						}
					}
					if(keycode == Keys.ESCAPE){
						controller.pausePressed();
					}
				
					
				}else{
					// Tutorial-finish screen. Input is accepted only one second after it appears.
					// The menu runs Retry, MainMenu, Quit from top to bottom, or StartGame,
					// MainMenu in the tutorial.
					if(renderer.getTimeSinceGameOver() > 1){
						if(keycode == slot1 || keycode == Keys.ENTER || keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_START ){
							if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
								if(gameType.equals(MenuScreen.GameType.Challenge)){
									game.setScreen(new MenuScreen(game, false, MenuType.Challenge));
								}else if(gameType.equals(MenuScreen.GameType.Training)){
									game.setScreen(new MenuScreen(game, false, MenuType.Training));
								}else{
									game.setScreen(new MenuScreen(game, false, MenuType.Main));
								}								
							}else if(renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())){
								controller.restartPressed();
							}else if(renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())){
								Gdx.app.exit();
							}else if(renderer.getSelectedItem().equals(renderer.getStartGameImage())){
								controller.startGame();
							}
						}else if(keycode == jump || keycode == Keys.UP  || keycode == RunOrDieGame.C_UP){
							if(!gameType.equals(MenuScreen.GameType.Tutorial)){
								if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
									renderer.setMouseOverTo(renderer.getRetryGameOverImage());
								}else if(renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())){
									renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
								}
							}else{
								if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
									renderer.setMouseOverTo(renderer.getStartGameImage());
								}
							}
							
						}else if(keycode == slide || keycode == Keys.DOWN || keycode == RunOrDieGame.C_DOWN){
							if(!gameType.equals(MenuScreen.GameType.Tutorial)){
								if(renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())){
									renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
								}else if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
									renderer.setMouseOverTo(renderer.getQuitGameGameOverImage());
								}
							}else{
								if(renderer.getSelectedItem().equals(renderer.getStartGameImage())){
									renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
								}
							}
						}
					}
				}
				
			}else if(world.gameState.equals(GameState.PAUSE)){
				
				// In the pause menu the keyboard start key is treated as confirm, while gamepad
				// start (C_START) falls through to the last branch and resumes.
				if(keycode == start || keycode ==  slot1 || keycode == RunOrDieGame.C_A){
					// What Retry does depends on the mode. The tutorial resumes if it is already
					// at a checkpoint stage and otherwise rewinds to the last checkpoint. Training
					// rewinds. Daily leaves to the main menu. Every other mode restarts.
					if(renderer.getSelectedItem().equals(renderer.getRetry())){
						if(gameType.equals(MenuScreen.GameType.Tutorial)){
							if(controller.isInCheckpointStage()){
								controller.resumeGame();
							}else{
								world.resetToLastCheckpoint();
								controller.resetToLastCheckpoint();
							}
						}else if(gameType.equals(MenuScreen.GameType.Training)){
							world.resetToLastCheckpoint();
							controller.resetToLastCheckpoint();
						}else if(gameType.equals(MenuScreen.GameType.Daily)){
							game.setScreen(new MenuScreen(game, false, MenuType.Main));
						}else{
							controller.restartPressed();
						}
					}else if(renderer.getSelectedItem() == renderer.getMainMenu()){
						if(gameType.equals(MenuScreen.GameType.Challenge)){
							game.setScreen(new MenuScreen(game, false, MenuType.Challenge));
						}else if(gameType.equals(MenuScreen.GameType.Training)){
							game.setScreen(new MenuScreen(game, false, MenuType.Training));
						}else{
							game.setScreen(new MenuScreen(game, false, MenuType.Main));
						}
					}else if(renderer.getSelectedItem().equals(renderer.getPause()) || renderer.getSelectedItem().equals(renderer.getPlay())){
						controller.resumeGame();
					}else if(((Object)renderer.getSelectedItem()).equals(renderer.getBuyFV())){
						game.getMyRequestHandler().purchaseFull();
					}
				}else if(keycode == Keys.LEFT || keycode == jump || keycode == RunOrDieGame.C_LEFT){
					if(renderer.getSelectedItem().equals(renderer.getRetry())){
						if(oneKReached){
							renderer.setMouseOverTo(renderer.getBuyFV());
						}else{
							renderer.setMouseOverTo(renderer.getPause());
						}
					}else if(!((Object)renderer.getSelectedItem()).equals(renderer.getMainMenu()) && (((Object)renderer.getSelectedItem()).equals(renderer.getPause()) || ((Object)renderer.getSelectedItem()).equals(renderer.getPlay()) || ((Object)renderer.getSelectedItem()).equals(renderer.getBuyFV()))){
						renderer.setMouseOverTo(renderer.getMainMenu());
					}
				}else if(keycode == Keys.RIGHT || keycode == slide || keycode == RunOrDieGame.C_RIGHT){
					if(!renderer.getSelectedItem().equals(renderer.getRetry())){
						if(renderer.getSelectedItem().equals(renderer.getMainMenu())){
							if(oneKReached){
								renderer.setMouseOverTo(renderer.getBuyFV());
							}else{
								renderer.setMouseOverTo(renderer.getPause());
							}
						}else if(((Object)renderer.getSelectedItem()).equals(renderer.getPause()) || ((Object)renderer.getSelectedItem()).equals(renderer.getPlay()) || ((Object)renderer.getSelectedItem()).equals(renderer.getBuyFV())){
							renderer.setMouseOverTo(renderer.getRetry());
						}
					}
				}else if(keycode == Keys.ESCAPE || keycode == RunOrDieGame.C_START){
					controller.resumeGame();
				}
				
			}else if(world.gameState.equals(GameState.GAMEOVER)){
				// Menu keys take effect only one second after game over; before that, only start
				// is handled, by the branch further down.
				if(renderer.getTimeSinceGameOver() > 1){
					if(keycode == slot1 || keycode == RunOrDieGame.C_A || keycode == start || keycode == RunOrDieGame.C_START ){
						if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
							if(gameType.equals(MenuScreen.GameType.Challenge)){
								game.setScreen(new MenuScreen(game, false, MenuType.Challenge));
							}else if(gameType.equals(MenuScreen.GameType.Training)){
								game.setScreen(new MenuScreen(game, false, MenuType.Training));
							}else{
								game.setScreen(new MenuScreen(game, false, MenuType.Main));
							}								
						}else if(renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())){
							if(gameType.equals(MenuScreen.GameType.Tutorial)){
								if(controller.isInCheckpointStage()){
									controller.resumeGame();
								}else{
									world.resetToLastCheckpoint();
									controller.resetToLastCheckpoint();
								}
							}else if(gameType.equals(MenuScreen.GameType.Training)){
								world.resetToLastCheckpoint();
								controller.resetToLastCheckpoint();
							}else if(gameType.equals(MenuScreen.GameType.Daily)){
								game.setScreen(new MenuScreen(game, false, MenuType.Main));
							}else if(game.isAskedForQuickRetry()){
								controller.restartPressed();
							}else{
								showQuickRetryDialog();
							}
						}else if(renderer.getSelectedItem().equals(renderer.getContinueGameOverImage())){
							controller.useContinue();
						}else if(((Object)renderer.getSelectedItem()).equals(renderer.getSubmitScoreGameOverImage())){
							// Scores are submitted only when isFV holds and no continue has been
							// used in this run.
							if(game.isFV() && !continueUsed){
								submitScore();
							}
						}else if(renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())){
							Gdx.app.exit();
						}
					}else if(keycode == jump || keycode == Keys.UP || keycode == RunOrDieGame.C_UP){
						if(renderer.getSelectedItem().equals(renderer.getContinueGameOverImage())){
							if(game.onlineAvailable && !continueUsed && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)){
								renderer.setMouseOverTo(renderer.getSubmitScoreGameOverImage());
							}
						}else if(renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())){
							if(gameType.equals(MenuScreen.GameType.Normal) && continuesLeft > 0){
								renderer.setMouseOverTo(renderer.getContinueGameOverImage());
							}
						}else if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
							if(!gameType.equals(MenuScreen.GameType.Daily)){
								renderer.setMouseOverTo(renderer.getRetryGameOverImage());
							}else if(game.onlineAvailable && !continueUsed && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)){
								renderer.setMouseOverTo(renderer.getSubmitScoreGameOverImage());
							}
						}else if(renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())){
							renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
						}
						
					}else if(keycode == slide || keycode == Keys.DOWN || keycode == RunOrDieGame.C_DOWN){
						if(renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())){
							renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
						}else if(renderer.getSelectedItem().equals(renderer.getContinueGameOverImage())){
							renderer.setMouseOverTo(renderer.getRetryGameOverImage());
						}else if(((Object)renderer.getSelectedItem()).equals(renderer.getSubmitScoreGameOverImage())){
							if(!gameType.equals(MenuScreen.GameType.Daily)){
								if(gameType.equals(MenuScreen.GameType.Normal) && continuesLeft > 0){
									renderer.setMouseOverTo(renderer.getContinueGameOverImage());
								}else{
									renderer.setMouseOverTo(renderer.getRetryGameOverImage());
								}
							}else{
								renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
							}
						}else if(renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())){
							if(!gameType.equals(MenuScreen.GameType.Tutorial)){
								renderer.setMouseOverTo(renderer.getQuitGameGameOverImage());
							}
						}
					}
				}else if(keycode == start || keycode == RunOrDieGame.C_START){
					if(gameType.equals(MenuScreen.GameType.Tutorial)){
						if(controller.isInCheckpointStage()){
							controller.resumeGame();
						}else{
							world.resetToLastCheckpoint();
							controller.resetToLastCheckpoint();
						}
					}else if(gameType.equals(MenuScreen.GameType.Training)){
						world.resetToLastCheckpoint();
						controller.resetToLastCheckpoint();
					}else if(gameType.equals(MenuScreen.GameType.Daily)){
						game.setScreen(new MenuScreen(game, false, MenuType.Main));
					}else if(game.isAskedForQuickRetry()){
						if(gameType.equals(MenuScreen.GameType.Normal) && continuesLeft > 0){
							controller.useContinue();
						}else{
							controller.restartPressed();
						}
					}else{
						showQuickRetryDialog();
					}
				}

			}
			
			// Checked after the state-specific handling, in any state. Outside Tutorial and
			// Training it restarts through the fast lane. In those two modes it resumes or rewinds
			// to a checkpoint unless the tutorial-finish screen is showing.
			if(keycode == RunOrDieGame.C_QUICKSTART || keycode == quickStart){
				if(!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)){
					controller.restartFastLanePressed();
				}else{
					if(!renderer.isShowTutFinished()){
						if(gameType.equals(MenuScreen.GameType.Tutorial) && controller.isInCheckpointStage()){
							controller.resumeGame();
						}else{
							world.resetToLastCheckpoint();
							controller.resetToLastCheckpoint();
						}
					}
				}
			}
		}
	
		// Always returns true, so every key is reported as handled.
		return true;
	}

	/**
	 * Runs at most once per screen, because scoreSubmitted stays set afterward. The submit image
	 * is greyed to half brightness, and the player's hit-box x is posted as an integer score; for
	 * example, x = 1234.7 is sent as 1234.
	 */
	public void submitScore() {
		if(game.isFV() && !continueUsed && !scoreSubmitted){
			renderer.getSubmitScoreGameOverImage().setColor(0.5f, 0.5f, 0.5f, 1.0f);
			scoreSubmitted = true;
			game.scoreImplementation.PostHighScore(game.userName, (int) controller.getBob().getPositionHitBox().x, game, gameType);
		}
	}

	/**
	 * Posts once per screen. The round time is sent as negative milliseconds; for example, 12.5 s
	 * is sent as -12500.
	 */
	public void submitTime() {
		if(!timeSubmitted){
			timeSubmitted = true;
			game.scoreImplementation.PostTime(game.userName, (int) -(controller.getTimeThisRound()*1000), game, gameType);
			System.out.println("SubmittedTimeInms:" + ((int) -(controller.getTimeThisRound()*1000)));

		}
	}

	/**
	 * Any place string longer than two characters becomes "Unranked", except "100". For example,
	 * "57" and "100" are kept, "250" is replaced, and the initial "-1" stays. The labels are then
	 * updated, and the dialog opens unless another dialog is already showing.
	 */
	public void checkResults(String day, String week, String month, String all) {
		placeToday = day;
		placeWeek = week;
		placeMonth = month;
		placeAll = all;
		
		// The check is on string length, so all four places are treated the same way whatever
		// their content.
		if(placeToday.length() > 2 && !placeToday.equals("100")){
			placeToday = "Unranked";
		}
		if(placeWeek.length() > 2 && !placeWeek.equals("100")){
			placeWeek = "Unranked";
		}
		if(placeMonth.length() > 2 && !placeMonth.equals("100")){
			placeMonth = "Unranked";
		}
		if(placeAll.length() > 2 && !placeAll.equals("100")){
			placeAll = "Unranked";
		}

		todayLabel.setText("Today: " + placeToday + ".");
		weekLabel.setText("This Week: " + placeWeek + ".");
		monthLabel.setText("This Month: " + placeMonth + ".");
		// Daily runs label their last line "This Daily", and createResultDialog lays out only that
		// line and the header for them.
		if (gameType.equals(MenuScreen.GameType.Daily)) {
			allTimeLabel.setText("This Daily: " + placeAll + ".");
		} else {
			allTimeLabel.setText("All Time: " + placeAll + ".");
		}
		
		showResultDialog();
	}

	@Override
	public boolean keyUp(int keycode) {
		
		inputE.setType(Type.touchUp);
				
		if (keycode == jump) {
			if (buttonManager.getJumpActor().getTouchable() == Touchable.enabled) {
				buttonManager.getJumpActor().fire(inputE);
			}
		} else if (keycode == slide) {
			if (buttonManager.getSlideActor().getTouchable() == Touchable.enabled) {
				buttonManager.getSlideActor().fire(inputE);
			}
		} else if (keycode == slot1) {
			if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled) {
				buttonManager.slot1.fire(inputE);
			}
		} else if (keycode == slot2) {
			if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled) {
				buttonManager.slot2.fire(inputE);
			}
		} 
		return true;	
		
	}

	@Override
	public boolean keyTyped(char character) {
		
		
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {

		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {

		return false;
	}
	
	/**
	 * Builds the placement dialog once in the constructor and shows it later through
	 * showResultDialog. The visible OK image and both arrows are free actors placed by
	 * coordinates, while the transparent copy in the table takes the click. Closing by key or by
	 * touch runs the same three steps: pull the dialog, restore focus, and move the game-over
	 * cursor.
	 */
	private void createResultDialog(){
		
		// The nine-patch keeps 45 px on each edge fixed and stretches only the middle.
		NinePatch tmpDialogBackground = new NinePatch(
				game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
		NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(
				tmpDialogBackground);
		Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(
				game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
		
		resultDialog = new Dialog("", tmpWindowStyle);
		NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer()
				.findRegion("1pxWhite"));
		new NinePatchDrawable(tmpWhite);
		okImage = new Image(game.getAtlasForMenu().findRegion("OK"));
		okImageFake = new Image(game.getAtlasForMenu().findRegion("OK"));
		Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSideForDia = new Image(tmpArrow);
		tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		arrowRightSideForDia = new Image(tmpArrow);
		LabelStyle tmpLabelStyle = new LabelStyle(game.monaco32, Color.WHITE);
		LabelStyle tmpLabelStyleHead = new LabelStyle(game.monaco48, Color.WHITE);
		
		youPlacedLabel = new Label("You Placed:", tmpLabelStyleHead);
		todayLabel = new Label("Today: " + placeToday + ".", tmpLabelStyle);
		weekLabel = new Label("This Week: " + placeWeek + ".", tmpLabelStyle);
		monthLabel = new Label("This Month: " + placeMonth + ".", tmpLabelStyle);
		if(gameType.equals(MenuScreen.GameType.Daily)){
			allTimeLabel = new Label("This Daily: " + placeAll + ".", tmpLabelStyle);
		}else{
			allTimeLabel = new Label("All Time: " + placeAll + ".", tmpLabelStyle);
		}

		// Scales OK to 75 px wide and keeps its aspect ratio; for example, a 150×100 region
		// becomes 75×50. Both arrows are then scaled to that height and placed flush against OK's
		// left and right edges.
		okImage.setSize(75, 75 * (okImage.getHeight() / okImage.getWidth()));
		okImage.setPosition(93,45);
		okImageFake.setSize(okImage.getWidth(), okImage.getHeight());
		okImageFake.setColor(0, 0, 0, 0);
		arrowLeftSideForDia.setSize(okImage.getHeight() *(arrowLeftSideForDia.getWidth() / arrowLeftSideForDia.getHeight()), okImage.getHeight());
		arrowRightSideForDia.setSize(okImage.getHeight() *(arrowRightSideForDia.getWidth() / arrowRightSideForDia.getHeight()), okImage.getHeight());
		arrowLeftSideForDia.setPosition(okImage.getX() - arrowLeftSideForDia.getWidth(), okImage.getY());
		arrowRightSideForDia.setPosition(okImage.getRight(), okImage.getY());
		resultDialog.clear();
		resultDialog.add(youPlacedLabel).expandX();
		if(!gameType.equals(MenuScreen.GameType.Daily)){
			resultDialog.row();
			resultDialog.add(todayLabel).expandX();
			resultDialog.row();
			resultDialog.add(weekLabel).expandX();
			resultDialog.row();
			resultDialog.add(monthLabel).expandX();
		}
		resultDialog.row();
		resultDialog.add(allTimeLabel).expandX();
		resultDialog.row();
		resultDialog.addActor(arrowLeftSideForDia);
		resultDialog.addActor(okImage);
		resultDialog.add(okImageFake);
		resultDialog.addActor(arrowRightSideForDia);
		resultDialog.center();
		resultDialog.setBackground(tmpDialogBackgroundDrawable);
		resultDialog.setKeepWithinStage(false);
		resultDialog.setVisible(true);
		resultDialog.setWidth(150);
		resultDialog.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// The keys are compared against the bindings at the time of the event, not the
				// copies held in this screen's final fields.
				if(keycode == Keys.ESCAPE || keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == game.keyBindings.get(GameKeys.SLOT2)){
					pullDialogFromScreen(resultDialog);
					restoreFocus();
					setCursorAfterSubmitScore();
				}
				return super.keyDown(event, keycode);
			}
		});
		okImageFake.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				pullDialogFromScreen(resultDialog);
				restoreFocus();
				setCursorAfterSubmitScore();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
	}
	
	/**
	 * After the result dialog closes, the game-over cursor moves without a sound to Continue in
	 * Normal runs and to MainMenu otherwise.
	 */
	protected void setCursorAfterSubmitScore() {
		if (gameType.equals(MenuScreen.GameType.Normal)) {
			renderer.setMouseOverToNoSound(renderer
					.getContinueGameOverImage());
		} else {
			renderer.setMouseOverToNoSound(renderer
					.getMainMenuGameOverImage());
		}
	}

	/**
	 * Builds the quick retry hint dialog the same way as the result dialog, with OK at x = 135.
	 * Because it runs after createResultDialog, the shared okImage, okImageFake and arrow fields
	 * end up pointing at this dialog's images.
	 */
	private void createQuickRestartDialog() {
		NinePatch tmpDialogBackground = new NinePatch(
				game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
		NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(
				tmpDialogBackground);
		
		Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(
				game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
		
		quickRetryDialog = new Dialog("", tmpWindowStyle);
		okImage = new Image(game.getAtlasForMenu().findRegion("OK"));
		okImageFake = new Image(game.getAtlasForMenu().findRegion("OK"));
		Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSideForDia = new Image(tmpArrow);
		tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		arrowRightSideForDia = new Image(tmpArrow);
		LabelStyle tmpLabelStyle = new LabelStyle(game.monaco32, Color.WHITE);
		new LabelStyle(game.monaco48, Color.WHITE);
		
		// The gamepad binding name is added to the hint only when a gamepad is present.
		if(game.getGamePad() != null){
			textLabel = new Label("You can quick retry by pressing " + game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)) + " or " + game.getBindingName(GameKeys.QUICKSTART) + " or enable always quick retry in the options menu!", tmpLabelStyle);
		}else{
			textLabel = new Label("You can quick retry by pressing " + game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)) + " or enable always quick retry in the options menu!", tmpLabelStyle);
		}
		textLabel.setWrap(true);
		// centered
		textLabel.setAlignment(Align.center);
		textLabel.setWidth(150);
		textLabel.setHeight(180);
		
		okImage.setSize(75, 75 * (okImage.getHeight() / okImage.getWidth()));
		okImage.setPosition(135,45);
		okImageFake.setSize(okImage.getWidth(), okImage.getHeight());
		okImageFake.setColor(0, 0, 0, 0);
		arrowLeftSideForDia.setSize(okImage.getHeight() *(arrowLeftSideForDia.getWidth() / arrowLeftSideForDia.getHeight()), okImage.getHeight());
		arrowRightSideForDia.setSize(okImage.getHeight() *(arrowRightSideForDia.getWidth() / arrowRightSideForDia.getHeight()), okImage.getHeight());
		arrowLeftSideForDia.setPosition(okImage.getX() - arrowLeftSideForDia.getWidth(), okImage.getY());
		arrowRightSideForDia.setPosition(okImage.getRight(), okImage.getY());
		
		quickRetryDialog.clear();
		quickRetryDialog.add(textLabel).width(250).height(150);
		quickRetryDialog.row();
		quickRetryDialog.addActor(arrowLeftSideForDia);
		quickRetryDialog.addActor(okImage);
		quickRetryDialog.add(okImageFake);
		quickRetryDialog.addActor(arrowRightSideForDia);
		
		quickRetryDialog.center();
		quickRetryDialog.setBackground(tmpDialogBackgroundDrawable);
		quickRetryDialog.setKeepWithinStage(false);
		quickRetryDialog.setVisible(true);
		quickRetryDialog.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == Keys.ESCAPE || keycode == Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == game.keyBindings.get(GameKeys.SLOT2)){
					pullDialogFromScreen(quickRetryDialog);
					restoreFocus();
				}
				return super.keyDown(event, keycode);
			}
		});
		okImageFake.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				pullDialogFromScreen(quickRetryDialog);
				restoreFocus();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
							
				super.touchUp(event, x, y, pointer, button);
			}
		});
		

		
	}

	/**
	 * Showing the quick retry dialog calls setAskedForQuickRetry(true) and stores ASKQR in the
	 * preferences; keyDown's retry handling checks isAskedForQuickRetry. The dialog is then
	 * tweened on type 1 from minus the result dialog's height to screen height / 2.5 minus half
	 * that height over 1 s. For example, a 720 px screen and a 300 px dialog give 288 - 150 = 138.
	 * Input then goes only to the dialog stage, so game keys stop reaching this screen.
	 */
	private void pushDialogToScreen(boolean comeIn, Dialog dialog){
		if(dialog.equals(quickRetryDialog)){
			game.setAskedForQuickRetry(true);
			game.prefs.putBoolean("ASKQR", true);
			game.prefs.flush();
		} 
		diaOnScreen =  dialog;
		diaActive = true;

			if (comeIn) {
				
				Timeline tmpTimeline = Timeline.createSequence();
				tmpTimeline
						.beginParallel()
						.beginSequence()
						.end()
						.beginSequence()
						.push(Tween.set(dialog, 1).target(
								-resultDialog.getHeight()))
						.push(Tween
								.to(dialog, 1, 1)
								.target((Gdx.graphics.getHeight() / 2.5f)
										- (resultDialog.getHeight() / 2))).end()
						.start(game.getTweenManagerAllTime());
			}
			

			InputMultiplexer plex = new InputMultiplexer();
			plex.addProcessor(stage);
			Gdx.input.setInputProcessor(plex);
			dialog.show(stage);
			
	}
	
	/**
	 * Tweens type 0 to 0 over 0.8 s and type 1 back to minus the result dialog's height over 1 s,
	 * both on the always-running manager. The callback clears diaActive, removes the dialog, and
	 * hands input to the game-over stage and then the current screen, which the cast requires to
	 * implement InputProcessor.
	 */
	private void pullDialogFromScreen(final Dialog dialog){
		
		Timeline tmpTimeline = Timeline.createSequence();
		tmpTimeline
				.beginParallel()
				.beginSequence()
				.push(Tween.to(dialog, 0, 0.8f).target(0f)).end()
				.beginSequence()
				.push(Tween.to(dialog, 1, 1).target(-resultDialog.getHeight()))
				.end()
				.beginSequence().setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {

						diaActive = false;
						dialog.remove();
						InputMultiplexer plex = new InputMultiplexer();
						plex.addProcessor(renderer.getGameOverStage());
						plex.addProcessor((InputProcessor)  game.getScreen());						
						Gdx.input.setInputProcessor(plex);													
						
					}
				}).end().start(game.getTweenManagerAllTime());
	}

	/**
	 * A request made while any dialog is showing is dropped rather than queued;
	 * showQuickRetryDialog follows the same rule.
	 */
	private void showResultDialog(){
		if (!diaActive) {
			pushDialogToScreen(true, resultDialog) ;
		} 
	}

	public void showQuickRetryDialog() {
		if (!diaActive) {
			pushDialogToScreen(true, quickRetryDialog) ;
		} 
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public WorldRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(WorldRenderer renderer) {
		this.renderer = renderer;
	}

	public MoveController getController() {
		return controller;
	}

	public void setController(MoveController controller) {
		this.controller = controller;
	}

	public ButtonManager getButtonManager() {
		return buttonManager;
	}

	public void setButtonManager(ButtonManager buttonManager) {
		this.buttonManager = buttonManager;
	}

	public RunOrDieGame getGame() {
		return game;
	}

	public void setGame(RunOrDieGame game) {
		this.game = game;
	}

	public LoadingScreen getLoader() {
		return loader;
	}

	public void setLoader(LoadingScreen loader) {
		this.loader = loader;
	}

	public int getJump() {
		return jump;
	}

	public int getSlide() {
		return slide;
	}

	public int getSlot1() {
		return slot1;
	}

	public int getSlot2() {
		return slot2;
	}

	public Image getArrowLeftSideForDia() {
		return arrowLeftSideForDia;
	}

	public void setArrowLeftSideForDia(Image arrowLeftSideForDia) {
		this.arrowLeftSideForDia = arrowLeftSideForDia;
	}

	public Image getArrowRightSideForDia() {
		return arrowRightSideForDia;
	}

	public void setArrowRightSideForDia(Image arrowRightSideForDia) {
		this.arrowRightSideForDia = arrowRightSideForDia;
	}

	public boolean isChallengeMapError() {
		return challengeMapError;
		
	}

	/**
	 * Once set to true, every following render call sends the player back to the challenge menu.
	 */
	public void setChallengeMapError(boolean challengeMapError) {
		this.challengeMapError = challengeMapError;
	}

	/**
	 * Draws the current frame as render does, but without asset loading, simulation steps, screen
	 * clearing or music.
	 */
	public void renderForFBO() {
		renderer.render();
		
		super.renderPromptMessages();
		
		if(diaActive){
			stage.act();
			stage.draw();
		}
	}

	public InputMultiplexer getPlex() {
		return plex;
	}

	public void setPlex(InputMultiplexer plex) {
		this.plex = plex;
	}

	/**
	 * Puts back the multiplexer built in show(); before show has run, plex is null.
	 */
	public void restoreControls() {
		Gdx.input.setInputProcessor(plex);		
	}

	public boolean isTimeStopActive() {
		return timeStopActive;
	}

	/**
	 * While this is true, render stops stepping the simulation until timeStopTimer reaches
	 * timeStopAmount; this setter does not reset the timer.
	 */
	public void setTimeStopActive(boolean timeStopActive) {
		this.timeStopActive = timeStopActive;
	}

	public float getTimeStopAmount() {
		return timeStopAmount;
	}

	public void setTimeStopAmount(float timeStopAmount) {
		this.timeStopAmount = timeStopAmount;
	}

	public float getTimeStopTimer() {
		return timeStopTimer;
	}

	public void setTimeStopTimer(float timeStopTimer) {
		this.timeStopTimer = timeStopTimer;
	}

	public int getNumberOfContinues() {
		return numberOfContinues;
	}

	public void setNumberOfContinues(int numberOfContinues) {
		this.numberOfContinues = numberOfContinues;
	}

	public int getContinuesLeft() {
		return continuesLeft;
	}

	/**
	 * Decides whether Continue can be selected in the game-over menu and whether start uses a
	 * continue in Normal runs.
	 */
	public void setContinuesLeft(int continuesLeft) {
		this.continuesLeft = continuesLeft;
	}

	public boolean isContinueUsed() {
		return continueUsed;
	}

	/**
	 * Once true, submitScore does nothing and Submit can no longer be selected in the game-over
	 * menu.
	 */
	public void setContinueUsed(boolean continueUsed) {
		this.continueUsed = continueUsed;
	}
}
