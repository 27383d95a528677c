/*
 * Runs the game's main menu: it builds every sub-screen once, plays an intro in which four corner
 * brackets grow out of the centre, and then hands input and drawing to whichever sub-screen is
 * active. Sub-screens change through setNextSubScreen, which cross-fades two sprites (fboBack and
 * fboFront, which the sub-screens fill via the getters) and then activates the new sub-screen from
 * a tween callback; safeToSwap blocks any overlapping change. Each frame, render polls for
 * gamepads, drives the music cross-fade started by switchMusic, recomputes the daily-run countdown
 * strings and updates both tween managers. Keyboard keys and gamepad events, which the controller
 * listener turns into synthetic key codes, both pass through keyDown.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.controller.FlowControllers;
import net.belvitix.runordie.view.ParallaxBackground;

public class MenuScreen extends AbstractScreen implements Screen, InputProcessor {

	@Override
	public void resize(int width, int height) {
		// A size that differs from the current graphics size rebuilds the whole menu on the main
		// sub-screen. A matching size rebuilds into Options only when the resizing flag is set, at
		// least two seconds have passed in the menu, and the game's current menu is Options.
		if (width != Gdx.graphics.getWidth() || height != Gdx.graphics.getHeight()) {
			game.setScreen(new MenuScreen(game,false,MenuType.Main));
		} else {
			if (this.resizing == true && this.timeSpentInMenu >= 2) {
				if (game.getCurrentMenu().equals(MenuType.Options)) {
					game.setScreen(new MenuScreen(game,true,MenuType.Options));
				}
			}
		}

	}

	/**
	 * Draws only the dark overlay behind the mmessage label; it is disposed in dispose.
	 */
	private final ShapeRenderer loadingRenderer = new ShapeRenderer();
	private OrthographicCamera loadingCam;

	private Table tableLogin;

	private Sprite hudUL;
	private Sprite hudUR;
	private Sprite hudDL;
	private Sprite hudDR;

	private Label runnerName;

	private ParallaxBackground rbg;
	/**
	 * Seconds since this screen was built, increased in render. resize compares it against 2 and
	 * the dialog walk animation uses it as its clock.
	 */
	private float timeSpentInMenu = 0;

	// Timers...
	private float timeForAbstract = 1;
	/**
	 * Base duration of a sub-screen transition. Each fade tween lasts this divided by 2.1, and the
	 * staggered start is this divided by 10.
	 */
	private float timeForSubFadeOut = 1;

	private MainSubScreen mainSubScreen;
	private HighscoresSubScreen highscoresSubScreen;
	private ControllerOptionsSubScreen optionsSubScreen;
	private ChallengeModeSubScreen challengeModeSubScreen;
	private TrainingModeSubScreen trainingModeSubScreen;

	/**
	 * Stays null until the delayed callback from show sets it, so render and keyDown check it for
	 * null before delegating.
	 */
	private SubScreenInterface activeSubScreen;

	// daily count down
	private int dailyHours = 0;
	private int dailyMinutes = 0;
	private int dailySeconds = 0;

	/**
	 * Full countdown text (caption plus time), rebuilt in place every frame by calcDailyCountDown.
	 */
	private final StringBuilder dailyCountDownSB = new StringBuilder();
	/**
	 * Holds only the caption part of the countdown.
	 */
	private final StringBuilder dailyCountDownSBMS1 = new StringBuilder();
	/**
	 * Holds only the hh:mm:ss part of the countdown.
	 */
	private final StringBuilder dailyCountDownSBMS2 = new StringBuilder();

	/**
	 * Seconds until the daily run closes, which is 30 minutes before the next day starts. It is
	 * divided down to hours during calcDailyCountDown, so after that call it no longer holds
	 * seconds.
	 */
	private long togo;

	private boolean dailyAvailable;
	private boolean dailyDisabled;

	/**
	 * Seconds until the next day starts, divided down in the same way as togo.
	 */
	private long togoUntilNextStart;

	private int dailySecondsUntilNextStart;
	private int dailyMinutesUntilNextStart;
	private int dailyHoursUntilNextStart;

	/**
	 * Sliding window of the most recent key codes as strings, capped at 17 by keyDown and matched
	 * against fixed code sequences.
	 */
	private final Queue<String> lts = new LinkedList<>();

	/**
	 * While true, render swaps the walk animation frame each tick. showMainSubScreenFT sets it
	 * together with runnerNameDiaActive when the login dialog opens.
	 */
	private boolean diaActive = false;
	private boolean runnerNameDiaActive = false;

	private float musicTimer = 0;
	private boolean musicToggle = false;

	private ControllerListener menuControllerListener;
	private boolean controllerMenu = false;

	private Sprite fboFront = new Sprite();
	/**
	 * Selects how the front sprite is scaled during a transition; BIGTONORMAL starts it at
	 * fboBigScale and shrinks it back to full size.
	 */
	private int fboFrontType = BIGTONORMAL;

	private Sprite fboBack = new Sprite();
	/**
	 * Selects how the back sprite is scaled; NORMALTOSMALL shrinks it to fboSmallScale of its
	 * current size.
	 */
	private int fboBackType = NORMALTOSMALL;

	private float fboSmallScale = 0.75f;
	private float fboBigScale = 1.5f;

	/**
	 * When true the back sprite starts at once and the front one after timeForSubFadeOut / 10;
	 * when false the order is reversed.
	 */
	private boolean fboBackFirst = true;
	/**
	 * When true the back sprite fades from opaque to clear and the front from clear to opaque;
	 * when false the directions swap.
	 */
	private boolean fboBackGetsHidden = true;

	/**
	 * Last reading of each stick axis, kept so axisMoved fires only on a threshold crossing and
	 * not on every move past it.
	 */
	protected float prevAxisValue0 = 0;
	protected float prevAxisValue1 = 0;
	protected float prevAxisValue2 = 0;
	protected float prevAxisValue3 = 0;

	/**
	 * While true, render draws the two transition sprites in place of the active sub-screen.
	 */
	private boolean renderFades = false;

	public static final int BIGTONORMAL = 0;
	public static final int NORMALTOSMALL = 1;
	public static final int SMALLTONORMAL = 2;
	public static final int NORMALTOBIG = 3;

	/**
	 * Full-window framebuffers with a depth buffer, sized at construction;
	 * clearFront/BackFrameBuffer later recreate them without one.
	 */
	public FrameBuffer frameBufferFront = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
			true);

	public FrameBuffer frameBufferBack = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

	private ModeSelectSubScreen modeSelectSubScreen;

	public enum GameType {
		Normal, Daily, Tutorial, Training, Challenge
	}

	public enum MenuType {
		Main, Options, Graphics, Highscores, Achievements, Challenge, Training, ModeSelect
	}

	private MenuType screenType, nextSubScreenType;

	private static Cursor menuCursor;

	private float timeSpentInDia = 0;

	private float controllerTimer = 0;

	/**
	 * Gate for setNextSubScreen, cleared at the start of a swap and set again once the new
	 * sub-screen is shown, so a swap is ignored while another is still running.
	 */
	private boolean safeToSwap = false;

	private boolean resizing = false;

	private int z = 0;

	/**
	 * Tweened volume holders for the challenge track (cm) and the menu/ingame tracks (mn);
	 * switchMusic tweens them and render copies them onto the music objects.
	 */
	private MutableFloat cmVolume = new MutableFloat(0);
	/**
	 * Instance initializers run after super(game), so this reads the game's music volume at
	 * construction.
	 */
	private MutableFloat mnVolume = new MutableFloat(game.musicVolume);

	private boolean switchingMusic;
	private float switchTimer;

	private boolean mmessage = false;
	private Label label;

	/**
	 * Display density, read once in the constructor; 2 or more counts as high density.
	 */
	private float density;
	private boolean highDensity;

	/**
	 * Builds all sub-screens up front against the shared stage so that later switches only show or
	 * hide them. For Main, Options, Challenge and Training, menuType overrides the screenType
	 * chosen from the resizing flag and is recorded as the game's current menu; any other type
	 * leaves the flag's choice.
	 */
	public MenuScreen(RunOrDieGame game, boolean resizing, MenuType menuType) {
		super(game);

		// Load Cursor
		if (game.getCursorPm() == null) {
			game.setCursorPm(new Pixmap(Gdx.files.internal("images/cursor.png")));
		}
		if (menuCursor == null) {
			menuCursor = Gdx.graphics.newCursor(game.getCursorPm(), 0, 0);
		}
		Gdx.graphics.setCursor(menuCursor);

		if (resizing) {
			this.screenType = MenuType.Options;
		} else {
			this.screenType = MenuType.Main;
		}

		density = Gdx.graphics.getDensity();

		highDensity = (density >= 2f) ? true : false;

		// On high-density displays the stars font is scaled by 1.5.
		if (highDensity) {
			game.stars.getData().setScale(1.5f);
		}

		System.out.println("Density:" + density);

		if (menuType.equals(MenuType.Main)) {
			this.screenType = MenuType.Main;
			game.setCurrentMenu(MenuType.Main);
		} else if (menuType.equals(MenuType.Options)) {
			this.screenType = MenuType.Options;
			game.setCurrentMenu(MenuType.Options);
		} else if (menuType.equals(MenuType.Challenge)) {
			this.screenType = MenuType.Challenge;
			game.setCurrentMenu(MenuType.Challenge);
		} else if (menuType.equals(MenuType.Training)) {
			this.screenType = MenuType.Training;
			game.setCurrentMenu(MenuType.Training);
		}

		mainSubScreen = new MainSubScreen(game, stage, this);
		modeSelectSubScreen = new ModeSelectSubScreen(game, stage, this);

		if (resizing) {
			// The options sub-screen is the only one told whether this screen was rebuilt for a
			// resize.
			optionsSubScreen = new ControllerOptionsSubScreen(game, stage, this, true);
		} else {
			optionsSubScreen = new ControllerOptionsSubScreen(game, stage, this, false);
		}

		highscoresSubScreen = new HighscoresSubScreen(game, stage, this);
		challengeModeSubScreen = new ChallengeModeSubScreen(game, stage, this);
		trainingModeSubScreen = new TrainingModeSubScreen(game, stage, this);

		LabelStyle lStyle = new LabelStyle(game.monaco32, Color.WHITE);

		label = new Label("Hi there. May I have a second of your time? I'd like to dedicate this box of text to a special man. Without him, Run or Die could have never become what it is today and I am more thankful to this guy than I could ever express. Not for bringing me one step closer to insanity at times, but for pushing me to give this project my everything. You were not just the guy who brought the coffee. You were the reason Run or Die has become the Run or Die how we know it today. Thank You.",
				lStyle);

		// Sized to half the window and centred, e.g. a 1920x1080 window gives a 960x540 box at
		// (480, 270).
		label.setSize(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
		label.setWrap(true);
		label.setPosition((Gdx.graphics.getWidth() / 2f) - (label.getWidth() / 2),
				(Gdx.graphics.getHeight() / 2f) - (label.getHeight() / 2));

		// Registers the gamepad listener from the first frame so the menu reacts to controllers
		// during the intro.
		setupController();

		Gdx.input.setCursorCatched(false);
	}

	@Override
	public void show() {
		super.show();

		if (screenType == MenuType.Main) {
			showAbstract();
			Tween.call(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {

					showMainSubScreenFT();

				}

			}).delay(timeForAbstract).start(game.getTweenManagerAllTime());
		} else if (screenType == MenuType.Options) {

			showAbstract();
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					showOptionsSubScreen();
				}
			}).delay(timeForAbstract).start(game.getTweenManagerAllTime());
		} else if (screenType == MenuType.Challenge) {
			showAbstract();
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					showChallengeSubScreen();
				}
			}).delay(timeForAbstract).start(game.getTweenManagerAllTime());
		} else if (screenType == MenuType.Training) {
			showAbstract();
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					showTrainingSubScreen();
				}
			}).delay(timeForAbstract).start(game.getTweenManagerAllTime());
		}

		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// this allows the tweens to finish before we try to do new ones.
				MenuScreen.this.safeToSwap = true;

			}

		}).delay(timeForAbstract).start(game.getTweenManagerAllTime());

	}

	/**
	 * Shows the main sub-screen and makes it active. With an empty user name it also opens the
	 * login dialog and flags both dialog states, which makes render animate the walk frame.
	 */
	protected void showMainSubScreenFT() {
		mainSubScreen.showSubScreenFT();
		activeSubScreen = mainSubScreen;
		if (game.userName.equals("")) {
			game.askedForLogin = true;
			game.showUserPwDialog();
			runnerNameDiaActive = true;
			diaActive = true;
		}
	}

	public void switchMainToHighscores() {
	}

	protected void showOptionsSubScreen() {
		optionsSubScreen.showSubScreen();
		activeSubScreen = optionsSubScreen;
	}

	protected void showChallengeSubScreen() {
		challengeModeSubScreen.showSubScreen();
		activeSubScreen = challengeModeSubScreen;
	}

	protected void showTrainingSubScreen() {
		trainingModeSubScreen.showSubScreen();
		activeSubScreen = trainingModeSubScreen;
	}

	/**
	 * Passes every connected controller to game.setGamePad in turn, so the last one listed becomes
	 * the game's gamepad, and then subscribes the menu listener.
	 */
	public void activateController() {

		for (Controller cont : FlowControllers.getControllers()) {
			game.setGamePad(cont);
			System.out.println(cont.getName());
		}

		FlowControllers.addListener(menuControllerListener);

		System.out.println("ACTIVATING");
	}

	public void deactivateController() {
		FlowControllers.removeListener(menuControllerListener);
		System.out.println("DEEEACTIVATING");
	}

	/**
	 * Recomputes both countdowns from the wall clock on each call. Example: 7805 s before the next
	 * day, togoUntilNextStart gives 02:10:05 and togo (7805 - 1800 = 6005 s) gives 01:40:05.
	 * Whichever of dailyCountDownSB, SBMS1 and SBMS2 the state calls for is then rebuilt from one
	 * of the two values.
	 */
	private void calcDailyCountDown() {
		this.togo = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 - (30 * 60);

		this.togoUntilNextStart = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000;

		this.dailySecondsUntilNextStart = (int) ((this.togoUntilNextStart) % 60);
		this.togoUntilNextStart /= 60;

		this.dailyMinutesUntilNextStart = (int) ((this.togoUntilNextStart) % 60);
		this.togoUntilNextStart /= 60;

		this.dailyHoursUntilNextStart = (int) ((this.togoUntilNextStart) % 24);

		this.dailySeconds = (int) ((this.togo) % 60);
		this.togo /= 60;

		this.dailyMinutes = (int) ((this.togo) % 60);
		this.togo /= 60;

		this.dailyHours = (int) ((this.togo) % 24);

		// A negative remainder means the next-day moment has already passed (Java's % keeps the
		// sign of the dividend). In that case the next daily seed is loaded and the same
		// arithmetic is repeated against the new next day.
		if (this.dailySecondsUntilNextStart < 0) {
			game.loadNextDailySeed();
			this.togo = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 - (30 * 60);

			this.togoUntilNextStart = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000;

			this.dailySecondsUntilNextStart = (int) ((this.togoUntilNextStart) % 60);
			this.togoUntilNextStart /= 60;

			this.dailyMinutesUntilNextStart = (int) ((this.togoUntilNextStart) % 60);
			this.togoUntilNextStart /= 60;

			this.dailyHoursUntilNextStart = (int) ((this.togoUntilNextStart) % 24);

			this.dailySeconds = (int) ((this.togo) % 60);
			this.togo /= 60;

			this.dailyMinutes = (int) ((this.togo) % 60);
			this.togo /= 60;

			this.dailyHours = (int) ((this.togo) % 24);
		}

		dailyAvailable();

		// While the run is open, the strings count down to its closing time; otherwise they count
		// down to the start of the next day.
		if (!dailyDisabled && dailyAvailable) {
			this.dailyCountDownSB.delete(0, dailyCountDownSB.length());
			this.dailyCountDownSBMS1.delete(0, dailyCountDownSBMS1.length());
			this.dailyCountDownSBMS2.delete(0, dailyCountDownSBMS2.length());

			this.dailyCountDownSB.append("Time left ");
			this.dailyCountDownSBMS1.append("Time left ");

			if (this.dailyHours < 10) {
				this.dailyCountDownSB.append("0");
				this.dailyCountDownSBMS2.append("0");
			}

			this.dailyCountDownSB.append(dailyHours);
			this.dailyCountDownSBMS2.append(dailyHours);

			this.dailyCountDownSB.append(":");
			this.dailyCountDownSBMS2.append(":");

			if (this.dailyMinutes < 10) {
				this.dailyCountDownSB.append("0");
				this.dailyCountDownSBMS2.append("0");
			}

			this.dailyCountDownSB.append(dailyMinutes);
			this.dailyCountDownSBMS2.append(dailyMinutes);

			this.dailyCountDownSB.append(":");
			this.dailyCountDownSBMS2.append(":");

			if (this.dailySeconds < 10) {
				this.dailyCountDownSB.append("0");
				this.dailyCountDownSBMS2.append("0");
			}

			this.dailyCountDownSB.append(dailySeconds);
			this.dailyCountDownSBMS2.append(dailySeconds);
		} else {
			this.dailyCountDownSB.delete(0, dailyCountDownSB.length());
			this.dailyCountDownSBMS1.delete(0, dailyCountDownSBMS1.length());
			this.dailyCountDownSBMS2.delete(0, dailyCountDownSBMS2.length());

			this.dailyCountDownSB.append("Time until next Run ");
			this.dailyCountDownSBMS1.append("Time until next Run ");

			if (this.dailyHoursUntilNextStart < 10) {
				this.dailyCountDownSB.append("0");
				this.dailyCountDownSBMS2.append("0");
			}
			this.dailyCountDownSB.append(this.dailyHoursUntilNextStart);
			this.dailyCountDownSB.append(":");
			this.dailyCountDownSBMS2.append(this.dailyHoursUntilNextStart);
			this.dailyCountDownSBMS2.append(":");

			if (this.dailyMinutesUntilNextStart < 10) {
				this.dailyCountDownSB.append("0");
				this.dailyCountDownSBMS2.append("0");
			}
			this.dailyCountDownSB.append(this.dailyMinutesUntilNextStart);
			this.dailyCountDownSB.append(":");
			this.dailyCountDownSBMS2.append(this.dailyMinutesUntilNextStart);
			this.dailyCountDownSBMS2.append(":");

			if (this.dailySecondsUntilNextStart < 10) {
				this.dailyCountDownSB.append("0");
				this.dailyCountDownSBMS2.append("0");
			}
			this.dailyCountDownSB.append(this.dailySecondsUntilNextStart);
			this.dailyCountDownSBMS2.append(this.dailySecondsUntilNextStart);
		}
	}

	/**
	 * The daily run is disabled in the last 30 minutes before the next day (less than 1 hour and
	 * less than 30 minutes left). It is available only when it is not disabled and the last
	 * completed daily is 0 or not today's day of the year.
	 */
	private void dailyAvailable() {
		if (this.dailyHoursUntilNextStart < 1 && this.dailyMinutesUntilNextStart < 30) {
			this.dailyDisabled = true;
		} else {
			this.dailyDisabled = false;
		}

		if (!this.dailyDisabled && (game.getLastDailyDone() == 0 || game.getLastDailyDone() != Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
			this.dailyAvailable = true;
		} else {
			this.dailyAvailable = false;
		}
	}

	/**
	 * Builds the four corner brackets from one atlas region, flipped per corner, and tweens them
	 * in parallel over timeForAbstract seconds. They grow to 12% of the stage width and fade in,
	 * and move from the centre to the corners with a 1% border (a 960-wide stage gives 115.2-wide
	 * brackets and a 9.6 border). It also creates the parallax background and starts the menu
	 * music when nothing is playing.
	 */
	private void showAbstract() {
		Gdx.input.setCatchBackKey(true);

		loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();

		final float targetSize = stage.getWidth();
		float borderSpace = targetSize * 0.01f;

		hudUL = game.getAtlasForMenu().createSprite("UIcornerTopLeft");

		hudUR = new Sprite(hudUL);
		hudUR.flip(true, false);

		hudDL = new Sprite(hudUL);
		hudDL.flip(false, true);

		hudDR = new Sprite(hudUL);
		hudDR.flip(true, true);

		float duration = timeForAbstract;

		// The target size is computed before the sprites are zeroed below, because the tween
		// targets and the corner positions rely on the full size.
		float afterAbstractWidth = targetSize * 0.12f;
		float afterAbstractHeight = (targetSize * 0.12f) * (hudUL.getHeight() / hudUL.getWidth());

		hudUL.setSize(targetSize * 0.12f, (targetSize * 0.12f) * (hudUL.getHeight() / hudUL.getWidth()));
		hudUR.setSize(hudUL.getWidth(), hudUL.getHeight());
		hudDL.setSize(hudUL.getWidth(), hudUL.getHeight());
		hudDR.setSize(hudUL.getWidth(), hudUL.getHeight());

		hudUL.setColor(1f, 1f, 1f, 0f);

		hudUL.setPosition(targetSize / 2 - hudUL.getWidth(), stage.getHeight() / 2);
		hudUR.setPosition(targetSize / 2, stage.getHeight() / 2);
		hudDL.setPosition(targetSize / 2 - hudDL.getWidth(), stage.getHeight() / 2 - hudDL.getHeight());
		hudDR.setPosition(targetSize / 2, stage.getHeight() / 2 - hudDR.getHeight());

		// The ints passed to Tween.to select sprite properties defined by the game's tween
		// accessor; the targets show which is which (sizes, alpha, corner positions).
		Timeline.createParallel().push(Tween.to(hudUL, 5, duration).target(afterAbstractWidth))
				.push(Tween.to(hudUR, 5, duration).target(afterAbstractWidth))
				.push(Tween.to(hudDL, 5, duration).target(afterAbstractWidth))
				.push(Tween.to(hudDR, 5, duration).target(afterAbstractWidth))

				.push(Tween.to(hudUL, 6, duration).target(afterAbstractHeight))
				.push(Tween.to(hudUR, 6, duration).target(afterAbstractHeight))
				.push(Tween.to(hudDL, 6, duration).target(afterAbstractHeight))
				.push(Tween.to(hudDR, 6, duration).target(afterAbstractHeight))

				.push(Tween.to(hudUL, 0, duration).target(1f))
				.push(Tween.to(hudUR, 0, duration).target(1f))
				.push(Tween.to(hudDL, 0, duration).target(1f))
				.push(Tween.to(hudDR, 0, duration).target(1f))

				.push(Tween.to(hudUL, 1, duration).target(borderSpace))
				.push(Tween.to(hudUL, 2, duration).target(stage.getHeight() - borderSpace - hudUL.getHeight()))

				.push(Tween.to(hudUR, 1, duration).target(targetSize - borderSpace - hudUR.getWidth()))
				.push(Tween.to(hudUR, 2, duration).target(stage.getHeight() - borderSpace - hudUR.getHeight()))

				.push(Tween.to(hudDL, 1, duration).target(borderSpace))
				.push(Tween.to(hudDL, 2, duration).target(borderSpace))

				.push(Tween.to(hudDR, 1, duration).target(targetSize - borderSpace - hudUR.getWidth()))
				.push(Tween.to(hudDR, 2, duration).target(borderSpace))

				.start(game.getTweenManagerAllTime());

		// Zeroed after the timeline is built so the brackets grow from nothing; the target
		// positions above already used the full height.
		hudUL.setSize(0, 0);
		hudUR.setSize(0, 0);
		hudDL.setSize(0, 0);
		hudDR.setSize(0, 0);

		rbg = new ParallaxBackground(960f, 540f, new Vector2(30f, 0f), null, null, true, game);

		if (!game.musicMuted && !game.isBeenIngame() && !game.getMenuMusicStart().isPlaying() && !game.getIngameMusicStart().isPlaying()
				&& !game.getChallengeMusic().isPlaying()) {
			game.getMenuMusicStart().play();
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);
	}

	@Override
	public void hide() {
		game.prefs.flush();
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void dispose() {
		if (activeSubScreen.equals(challengeModeSubScreen) && !game.musicMuted) {
			game.getChallengeMusic().setVolume(game.musicVolume);
			game.getIngameMusicStart().setVolume(0f);
			game.getMenuMusicStart().setVolume(0f);

			game.getIngameMusicStart().stop();
			game.getMenuMusicStart().stop();
		} else if (!game.musicMuted) {
			game.getIngameMusicStart().setVolume(game.musicVolume);
			game.getMenuMusicStart().setVolume(game.musicVolume);
			game.getChallengeMusic().setVolume(0f);
			game.getChallengeMusic().stop();
		}

		FlowControllers.removeListener(menuControllerListener);

		System.out.println("Disposing menu screen");

		super.dispose();

		if (loadingRenderer != null) {
			loadingRenderer.dispose();
		}
		stage.dispose();
		if (challengeModeSubScreen != null) {
			challengeModeSubScreen.dispose();
		}
		if (optionsSubScreen != null) {
			optionsSubScreen.dispose();
		}
		frameBufferFront.dispose();
		frameBufferBack.dispose();
	}

	/**
	 * Prefixes the label text with "Runner : ".
	 */
	public void updateRunnerName(String newName) {
		runnerName.setText("Runner : " + newName);
	}

	public Table getTableLogin() {
		return tableLogin;
	}

	public void setTableLogin(Table tableLogin) {
		this.tableLogin = tableLogin;
	}

	@Override
	public void render(float delta) {

		this.timeSpentInMenu += delta;

		this.controllerTimer += delta;

		// Every 2 seconds with no gamepad, controllers are re-scanned on a worker thread. The
		// setup is posted back to the render thread, because it touches the game and the options
		// labels.
		if (this.controllerTimer > 2) {
			if (game.getGamePad() == null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						FlowControllers.reInitialize();
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								game.setupController();
								if (game.getGamePad() != null) {
									setupController();
									optionsSubScreen.setControllerLabels();
								}
							}
						});
					}
				}).start();
			}
			this.controllerTimer = 0;
		}

		// Applies the tweened volumes each frame. After 1 second the faded-out side is stopped:
		// the menu and ingame tracks when switching to the challenge track, otherwise the
		// challenge track.
		if (switchingMusic) {
			switchTimer += delta;
			game.getIngameMusicStart().setVolume(mnVolume.floatValue());
			game.getMenuMusicStart().setVolume(mnVolume.floatValue());
			game.getChallengeMusic().setVolume(cmVolume.floatValue());

			if (switchTimer > 1) {
				if (game.isSwitchToCM()) {
					game.getMenuMusicStart().stop();
					game.getIngameMusicStart().stop();
				} else {
					game.getChallengeMusic().stop();
				}
				switchingMusic = false;
			}
		}

		// Drives the dialog's walk frame from the menu clock, looping the animation.
		if (diaActive) {
			timeSpentInDia += delta;
			game.getWalkFrame().setDrawable(new TextureRegionDrawable(game.getBobWalkAnimation().getKeyFrame(timeSpentInMenu, true)));
		}

		manageMusic();
		calcDailyCountDown();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		rbg.render(delta);

		if (renderFades) {
			getBatch().begin();

			try {
				fboBack.draw(getBatch());
				fboFront.draw(getBatch());
			} catch (Exception e) {
			}

			getBatch().end();
		} else {
			if (activeSubScreen != null) {
				activeSubScreen.render(delta);
			}
		}

		// Both tween managers advance here, so the intro, the transitions, the music fades and
		// every delayed callback depend on render being called.
		game.getTweenManager().update(delta);
		game.getTweenManagerAllTime().update(delta);

		super.renderPromptMessages();

		// Darkens the whole stage at 80% opacity and draws the message label over it, with
		// blending enabled only for this pass.
		if (mmessage) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			loadingRenderer.begin(ShapeType.Filled);
			loadingRenderer.setColor(0, 0, 0, 0.8f);
			loadingRenderer.rect(0, 0, stage.getWidth(), stage.getHeight());
			loadingRenderer.end();
			getBatch().begin();
			label.draw(getBatch(), 1);
			getBatch().end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}

		getBatch().begin();
		hudUL.draw(getBatch());
		hudUR.draw(getBatch());
		hudDL.draw(getBatch());
		hudDR.draw(getBatch());

		getBatch().end();
	}

	/**
	 * Restarts music when nothing is playing, the player has been in-game and music is unmuted.
	 * The ingame track resumes if that was the last one playing, otherwise the menu track.
	 */
	private void manageMusic() {
		if (!game.getChallengeMusic().isPlaying() && !game.getIngameMusicStart().isPlaying() && !game.getMenuMusicStart().isPlaying()
				&& game.isBeenIngame() && !game.musicMuted) {
			if (game.isBeenPlayingIngameMusic()) {
				game.getIngameMusicStart().play();
			} else {
				game.getMenuMusicStart().play();
			}
		}
	}

	/**
	 * Replaces the front framebuffer with a fresh window-sized one without a depth buffer,
	 * disposing the old one first.
	 */
	public void clearFrontFrameBuffer() {
		this.frameBufferFront.dispose();
		this.frameBufferFront = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
	}

	public void clearBackFrameBuffer() {
		this.frameBufferBack.dispose();
		this.frameBufferBack = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
	}

	/**
	 * Does nothing unless safeToSwap is set, which also makes it require activeSubScreen to be
	 * non-null. It hides the current sub-screen, lets the target pre-render, and starts the two
	 * sprite tweens. After (timeForSubFadeOut / 2.1) + (timeForSubFadeOut / 10) seconds, 0.576 s
	 * with the default of 1, it stops the fade drawing, activates and shows the target, and sets
	 * safeToSwap again.
	 */
	public void setNextSubScreen(final MenuType nextSubScreenType) {

		if (this.safeToSwap) {
			game.playMenuClickSound();
			safeToSwap = false;
			this.nextSubScreenType = nextSubScreenType;

			this.activeSubScreen.hideSubScreen();

			if (nextSubScreenType.equals(MenuType.Main)) {
				this.mainSubScreen.setPreRender();
			} else if (nextSubScreenType.equals(MenuType.Options)) {
				this.optionsSubScreen.setPreRender();
			} else if (nextSubScreenType.equals(MenuType.Highscores)) {
				this.highscoresSubScreen.setPreRender();
			} else if (nextSubScreenType.equals(MenuType.Challenge)) {
				this.switchMusic();
				this.challengeModeSubScreen.setPreRender();
			} else if (nextSubScreenType.equals(MenuType.Training)) {
				this.trainingModeSubScreen.setPreRender();
			} else if (nextSubScreenType.equals(MenuType.ModeSelect)) {
				if (this.activeSubScreen.equals(challengeModeSubScreen)) {
					this.switchMusic();
				}
				this.modeSelectSubScreen.setPreRender();
			}

			float tmpScale = 1;
			float backDelay = 0;
			float frontDelay = 0;

			float backAlphaTo = 0;
			float frontAlphaTo = 0;

			if (fboBackGetsHidden) {
				fboBack.setColor(1f, 1f, 1f, 1f);
				fboFront.setColor(1f, 1f, 1f, 0f);
				backAlphaTo = 0;
				frontAlphaTo = 1;
			} else {
				fboBack.setColor(1f, 1f, 1f, 0f);
				fboFront.setColor(1f, 1f, 1f, 1f);
				backAlphaTo = 1;
				frontAlphaTo = 0;
			}

			if (fboBackFirst) {
				backDelay = 0;
				frontDelay = this.timeForSubFadeOut / 10;
			} else {
				backDelay = this.timeForSubFadeOut / 10;
				frontDelay = 0;
			}

			// SMALLTONORMAL first shrinks the sprite to fboSmallScale and re-centres it, then
			// tweens by 1 / 0.75 ≈ 1.333 so it ends back at full size. NORMALTOSMALL tweens from
			// the current size to 75% of it.
			if (fboBackType == NORMALTOSMALL) {
				tmpScale = fboSmallScale;
			} else if (fboBackType == SMALLTONORMAL) {
				tmpScale = (1 / fboSmallScale);
				fboBack.setSize(fboBack.getWidth() * fboSmallScale, fboBack.getHeight() * fboSmallScale);
				fboBack.setPosition((Gdx.graphics.getWidth() / 2f) - (fboBack.getWidth() / 2), (Gdx.graphics.getHeight() / 2f) - (fboBack.getHeight() / 2));
			}

			Timeline.createParallel().push(Tween.to(fboBack, 0, this.timeForSubFadeOut / 2.1f).target(backAlphaTo))
					.push(Tween.to(fboBack, 5, this.timeForSubFadeOut / 2.1f).target(fboBack.getWidth() * tmpScale))
					.push(Tween.to(fboBack, 6, this.timeForSubFadeOut / 2.1f).target(fboBack.getHeight() * tmpScale))
					.push(Tween.to(fboBack, 1, this.timeForSubFadeOut / 2.1f).target((Gdx.graphics.getWidth() / 2f) - ((fboBack.getWidth() * tmpScale) / 2)))
					.push(Tween.to(fboBack, 2, this.timeForSubFadeOut / 2.1f).target((Gdx.graphics.getHeight() / 2f) - ((fboBack.getHeight() * tmpScale) / 2)))
					.delay(backDelay).start(game.getTweenManagerAllTime());

			// The front sprite works the same way with fboBigScale: BIGTONORMAL starts it at 1.5x
			// centred and tweens by 1 / 1.5 back to full size, and NORMALTOBIG grows it to 1.5x.
			if (fboFrontType == NORMALTOBIG) {
				tmpScale = fboBigScale;
			} else if (fboFrontType == BIGTONORMAL) {
				tmpScale = (1 / fboBigScale);
				fboFront.setSize(fboFront.getWidth() * fboBigScale, fboFront.getHeight() * fboBigScale);
				fboFront.setPosition((Gdx.graphics.getWidth() / 2f) - (fboFront.getWidth() / 2), (Gdx.graphics.getHeight() / 2f) - (fboFront.getHeight() / 2));
			}

			Timeline.createParallel().push(Tween.to(fboFront, 0, this.timeForSubFadeOut / 2.1f).target(frontAlphaTo))
					.push(Tween.to(fboFront, 5, this.timeForSubFadeOut / 2.1f).target(fboFront.getWidth() * tmpScale))
					.push(Tween.to(fboFront, 6, this.timeForSubFadeOut / 2.1f).target(fboFront.getHeight() * tmpScale))
					.push(Tween.to(fboFront, 1, this.timeForSubFadeOut / 2.1f).target((Gdx.graphics.getWidth() / 2f) - ((fboFront.getWidth() * tmpScale) / 2)))
					.push(Tween.to(fboFront, 2, this.timeForSubFadeOut / 2.1f).target((Gdx.graphics.getHeight() / 2f) - ((fboFront.getHeight() * tmpScale) / 2)))
					.delay(frontDelay).start(game.getTweenManagerAllTime());

			this.renderFades = true;

			// Both callbacks use the longer of the two staggered tween spans, so the fade sprites
			// are no longer drawn when the target sub-screen takes over.
			Tween.call(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {

					MenuScreen.this.renderFades = false;

				}

			}).delay((this.timeForSubFadeOut / 2.1f) + (this.timeForSubFadeOut / 10)).start(game.getTweenManagerAllTime());

			Tween.call(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (nextSubScreenType.equals(MenuType.Main)) {
						activeSubScreen = mainSubScreen;
						game.setCurrentMenu(MenuType.Main);
					} else if (nextSubScreenType.equals(MenuType.Options)) {
						activeSubScreen = optionsSubScreen;
						game.setCurrentMenu(MenuType.Options);
					} else if (nextSubScreenType.equals(MenuType.Highscores)) {
						activeSubScreen = highscoresSubScreen;
						game.setCurrentMenu(MenuType.Highscores);
					} else if (nextSubScreenType.equals(MenuType.Challenge)) {
						activeSubScreen = challengeModeSubScreen;
						game.setCurrentMenu(MenuType.Challenge);
					} else if (nextSubScreenType.equals(MenuType.ModeSelect)) {
						activeSubScreen = modeSelectSubScreen;
						game.setCurrentMenu(MenuType.ModeSelect);
					} else if (nextSubScreenType.equals(MenuType.Training)) {
						activeSubScreen = trainingModeSubScreen;
						game.setCurrentMenu(MenuType.Training);
					}
					activeSubScreen.showSubScreen();
					safeToSwap = true;
				}

			}).delay((this.timeForSubFadeOut / 2.1f) + (this.timeForSubFadeOut / 10)).start(game.getTweenManagerAllTime());
		}
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public boolean keyDown(int keycode) {

		if (mmessage) {
			mmessage = false;
		} else {
			// Drops the oldest entry before adding, so the window never holds more than 17 codes.
			if (lts.size() >= 17) {
				lts.poll();
			}
			lts.add(String.valueOf(keycode));

			// Only this check compares the whole window; the ones below match a run of codes
			// anywhere inside it.
			if (lts.toString().equals("[48, 36, 33, 46, 33, 37, 47, 42, 43, 49, 46, 34, 40, 33, 50, 33, 40]")) {
				game.setLastDailyDone(0);
				game.playBling();
				lts.clear();
			}

			if (lts.toString().contains("37, 51, 37, 40, 40, 35, 33, 48, 48, 36, 33, 46, 33")) {
				game.setIwngtf(!game.isIwngtf());
				lts.clear();
				game.playBling();
			}

			if (lts.toString().contains("40, 37, 34, 33, 37, 47, 40, 37, 34, 33, 42, 29, 42, 29, 42, 29")) {
				game.setLifeCheat(!game.isLifeCheat());
				lts.clear();
				game.playBling();
			}

			if (lts.toString().contains("43, 40, 32, 35, 44, 49, 34, 37, 52")) {
				// This toggle is also written to preferences and flushed, so it survives a
				// restart.
				game.setOldGpuFix(!game.isOldGpuFix());
				game.prefs.putBoolean("oldgpufix", game.isOldGpuFix());
				lts.clear();
				game.playBling();
				game.flushPrefs();
			}
			
			if (lts.toString().contains("38, 49, 47, 48, 29, 47, 33, 31, 43, 42, 32, 44, 40, 33, 29, 47, 33")) {
				lts.clear();
				showMoriMessage();
				game.playBling();
			}

			// Accepts either of two code sequences, and only until the kc flag is set. On Steam
			// builds it also records the KONAMI_CODE achievement if not yet achieved.
			if (!game.isKc() && (lts.toString().contains("10020, 10020, 10030, 10030, 10040, 10050, 10040, 10050, 10001, 10000")
					|| lts.toString().contains("19, 19, 20, 20, 21, 22, 21, 22, 30, 29"))) {

				if (game.isUseSteam()) {
					if (!game.getSteamUserStats().isAchieved("KONAMI_CODE", false)) {
						game.getSteamUserStats().setAchievement("KONAMI_CODE");
						game.getSteamUserStats().storeStats();
					}
				}
				lts.clear();
				game.setKc(true);
				game.playBling();
			} else {
				if (activeSubScreen != null) {
					activeSubScreen.keyDown(keycode);
				}
			}
		}

		return true;
	}

	private void showMoriMessage() {
		mmessage = true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Creates the gamepad listener on the first call only and activates it on every call. The
	 * listener translates buttons, sticks and the POV hat into the same key codes keyDown handles,
	 * so sub-screens only deal with keys.
	 */
	private void setupController() {
		if (menuControllerListener == null) {
			System.out.println("NEW MENU CONTROLLER LISTENER");
			menuControllerListener = new ControllerListener() {

				private float axisThreshold = 0.5f;
				private float prevAxisValue4 = 0;

				@Override
				public void disconnected(Controller controller) {
				}

				@Override
				public void connected(Controller controller) {
				}

				@Override
				public boolean buttonUp(Controller controller, int buttonIndex) {
					return false;
				}

				@Override
				public boolean buttonDown(Controller controller, int buttonIndex) {
					// Button 0 always acts as C_A. A SLOT1 binding also counts, but only when its
					// type is CBT_BUTTON, which makes the short-circuit keep parseInt away from
					// bindings of other types.
					if (buttonIndex == 0
							|| (game.getControllerBindingTypes().get(GameKeys.SLOT1) == RunOrDieGame.CBT_BUTTON && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex)) {
						keyDown(RunOrDieGame.C_A);
					}

					if (buttonIndex == 1
							|| (game.getControllerBindingTypes().get(GameKeys.SLOT2) == RunOrDieGame.CBT_BUTTON && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex)) {
						keyDown(RunOrDieGame.C_B);
					}

					if (buttonIndex == 4) {
						keyDown(RunOrDieGame.C_LT);
					}

					if (buttonIndex == 5) {
						keyDown(RunOrDieGame.C_RT);
					}

					// Start and quickstart come only from the user bindings and have no fixed
					// button index.
					if (game.getControllerBindingTypes().get(GameKeys.START) == RunOrDieGame.CBT_BUTTON && Integer.parseInt(game.getControllerBindings().get(GameKeys.START)) == buttonIndex) {
						keyDown(RunOrDieGame.C_START);
					}

					if (game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == RunOrDieGame.CBT_BUTTON && Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART)) == buttonIndex) {
						keyDown(RunOrDieGame.C_QUICKSTART);
					}

					return false;
				}

				@Override
				public boolean axisMoved(Controller controller, int axisIndex, float value) {
					// simulate key presses on the menu when an axis crosses the threshold.
					if (axisIndex == 0) {
						if (axisThreshold > prevAxisValue0 && value > axisThreshold) {
							// down
							keyDown(RunOrDieGame.C_DOWN);
						} else if (-axisThreshold < prevAxisValue0 && value < -axisThreshold) {
							// up
							keyDown(RunOrDieGame.C_UP);
						}

						// store a prev value for accurate switch
						prevAxisValue0 = value;
					} else if (axisIndex == 2) {
						if (axisThreshold > prevAxisValue2 && value > axisThreshold) {
							// down
							keyDown(RunOrDieGame.C_DOWN);
						} else if (-axisThreshold < prevAxisValue2 && value < -axisThreshold) {
							// up
							keyDown(RunOrDieGame.C_UP);
						}

						// store a prev value for accurate switch
						prevAxisValue2 = value;
					} else if (axisIndex == 1) {
						if (axisThreshold > prevAxisValue1 && value > axisThreshold) {
							// right
							keyDown(RunOrDieGame.C_RIGHT);
						} else if (-axisThreshold < prevAxisValue1 && value < -axisThreshold) {
							// left
							keyDown(RunOrDieGame.C_LEFT);
						}

						// store a prev value for accurate switch
						prevAxisValue1 = value;
					} else if (axisIndex == 3) {
						if (axisThreshold > prevAxisValue3 && value > axisThreshold) {
							// right
							keyDown(RunOrDieGame.C_RIGHT);
						} else if (-axisThreshold < prevAxisValue3 && value < -axisThreshold) {
							// left
							keyDown(RunOrDieGame.C_LEFT);
						}

						// store a prev value for accurate switch
						prevAxisValue3 = value;
					} else if (axisIndex == 4) {
						if (axisThreshold > prevAxisValue4 && value > axisThreshold) {
							keyDown(RunOrDieGame.C_LT);
						} else if (-axisThreshold < prevAxisValue4 && value < -axisThreshold) {
							keyDown(RunOrDieGame.C_RT);
						}

						// store a prev value for accurate switch
						prevAxisValue4 = value;
					}

					return false;
				}

				@Override
				public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
					// Diagonal and centred hat directions map to -1 in povDirectionToInt and send
					// no key.
					if (GameScreen.POV_NORTH == povDirectionToInt(value)) {
						// up
						keyDown(RunOrDieGame.C_UP);
					} else if (GameScreen.POV_SOUTH == povDirectionToInt(value)) {
						// down
						keyDown(RunOrDieGame.C_DOWN);
					} else if (GameScreen.POV_WEST == povDirectionToInt(value)) {
						// left
						keyDown(RunOrDieGame.C_LEFT);
					} else if (GameScreen.POV_EAST == povDirectionToInt(value)) {
						// right
						keyDown(RunOrDieGame.C_RIGHT);
					}

					return false;
				}

				private int povDirectionToInt(PovDirection value) {
					if (value.equals(PovDirection.north)) {
						return GameScreen.POV_NORTH;
					}

					else if (value.equals(PovDirection.east)) {
						return GameScreen.POV_EAST;
					}

					else if (value.equals(PovDirection.south)) {
						return GameScreen.POV_SOUTH;
					}

					else if (value.equals(PovDirection.west)) {
						return GameScreen.POV_WEST;
					}

					return -1;
				}

				@Override
				public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
					return false;
				}

				@Override
				public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
					return false;
				}

				@Override
				public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
					return false;
				}
			};
		}
		activateController();
	}

	/**
	 * Toggles the game's switch-to-challenge flag and cross-fades over 1 second. The incoming
	 * track starts at volume 0 and its holder tweens to musicVolume while the other holder tweens
	 * to 0. Running tweens on both holders are killed first, so a quick reversal fades on from the
	 * current values. Does nothing when music is muted.
	 */
	public void switchMusic() {

		if (!game.musicMuted) {
			game.setSwitchToCM(!game.isSwitchToCM());
			this.switchingMusic = true;
			this.switchTimer = 0;
			if (game.isSwitchToCM()) {
				game.getTweenManagerAllTime().killTarget(cmVolume);
				game.getTweenManagerAllTime().killTarget(mnVolume);
				game.getChallengeMusic().setVolume(0);
				game.getChallengeMusic().play();
				Timeline.createParallel().push(Tween.to(cmVolume, 0, 1).target(game.musicVolume))
						.push(Tween.to(mnVolume, 0, 1).target(0)).start(game.getTweenManagerAllTime());
			} else {
				game.getTweenManagerAllTime().killTarget(cmVolume);
				game.getTweenManagerAllTime().killTarget(mnVolume);
				game.getMenuMusicStart().setVolume(0);
				game.getMenuMusicStart().play();
				Timeline.createParallel().push(Tween.to(cmVolume, 0, 1).target(0))
						.push(Tween.to(mnVolume, 0, 1).target(game.musicVolume)).start(game.getTweenManagerAllTime());

			}
		}
	}

	/**
	 * Fades all four brackets to transparent over 1 second; fadeInBrackets reverses it.
	 */
	public void fadeOutBrackets() {
		Timeline.createParallel().push(Tween.to(hudDL, 0, 1).target(0f))
				.push(Tween.to(hudDR, 0, 1).target(0f))
				.push(Tween.to(hudUR, 0, 1).target(0f))
				.push(Tween.to(hudUL, 0, 1).target(0f)).start(game.getTweenManagerAllTime());
	}

	public void fadeInBrackets() {
		Timeline.createParallel().push(Tween.to(hudDL, 0, 1).target(1f))
				.push(Tween.to(hudDR, 0, 1).target(1f))
				.push(Tween.to(hudUR, 0, 1).target(1f))
				.push(Tween.to(hudUL, 0, 1).target(1f)).start(game.getTweenManagerAllTime());
	}

	/*
	 * SETTERS and GETTERS
	 */
	public float getTimeForSubFadeOut() {
		return timeForSubFadeOut;
	}

	public void setTimeForSubFadeOut(float timeForSubFadeOut) {
		this.timeForSubFadeOut = timeForSubFadeOut;
	}

	public MainSubScreen getMainSubScreen() {
		return mainSubScreen;
	}

	public void setMainSubScreen(MainSubScreen mainSubScreen) {
		this.mainSubScreen = mainSubScreen;
	}

	public ControllerOptionsSubScreen getOptionsSubScreen() {
		return optionsSubScreen;
	}

	public void setOptionsSubScreen(ControllerOptionsSubScreen optionsSubScreen) {
		this.optionsSubScreen = optionsSubScreen;
	}

	/**
	 * Caption and time, rebuilt every frame; SBMS1 and SBMS2 below return the caption and the time
	 * separately.
	 */
	public StringBuilder getDailyCountDownSB() {
		return dailyCountDownSB;
	}

	public boolean isDailyAvailable() {
		return dailyAvailable;
	}

	public void setDailyAvailable(boolean dailyAvailable) {
		this.dailyAvailable = dailyAvailable;
	}

	public boolean isDailyDisabled() {
		return dailyDisabled;
	}

	public void setDailyDisabled(boolean dailyDisabled) {
		this.dailyDisabled = dailyDisabled;
	}

	public boolean isDiaActive() {
		return diaActive;
	}

	public void setDiaActive(boolean diaActive) {
		this.diaActive = diaActive;
	}

	public HighscoresSubScreen getHighscoresSubScreen() {
		return highscoresSubScreen;
	}

	public void setHighscoresSubScreen(HighscoresSubScreen highscoresSubScreen) {
		this.highscoresSubScreen = highscoresSubScreen;
	}

	public boolean isControllerMenu() {
		return controllerMenu;
	}

	public void setControllerMenu(boolean controllerMenu) {
		this.controllerMenu = controllerMenu;
	}

	public Sprite getFboFront() {
		return fboFront;
	}

	public void setFboFront(Sprite fboFront) {
		this.fboFront = fboFront;
	}

	public Sprite getFboBack() {
		return fboBack;
	}

	public void setFboBack(Sprite fboBack) {
		this.fboBack = fboBack;
	}

	public int getFboFrontType() {
		return fboFrontType;
	}

	public void setFboFrontType(int fboFrontType) {
		this.fboFrontType = fboFrontType;
	}

	public int getFboBackType() {
		return fboBackType;
	}

	public void setFboBackType(int fboBackType) {
		this.fboBackType = fboBackType;
	}

	public boolean isFboBackFirst() {
		return fboBackFirst;
	}

	public void setFboBackFirst(boolean fboBackFirst) {
		this.fboBackFirst = fboBackFirst;
	}

	public boolean isFboBackGetsHidden() {
		return fboBackGetsHidden;
	}

	public void setFboBackGetsHidden(boolean fboBackGetsHidden) {
		this.fboBackGetsHidden = fboBackGetsHidden;
	}

	public ChallengeModeSubScreen getChallengeModeSubScreen() {
		return challengeModeSubScreen;
	}

	public void setChallengeModeSubScreen(ChallengeModeSubScreen challengeModeSubScreen) {
		this.challengeModeSubScreen = challengeModeSubScreen;
	}

	public SubScreenInterface getActiveSubScreen() {
		return activeSubScreen;
	}

	public void setActiveSubScreen(SubScreenInterface activeSubScreen) {
		this.activeSubScreen = activeSubScreen;
	}

	public ModeSelectSubScreen getModeSelectSubScreen() {
		return modeSelectSubScreen;
	}

	public void setModeSelectSubScreen(ModeSelectSubScreen modeSelectSubScreen) {
		this.modeSelectSubScreen = modeSelectSubScreen;
	}

	public MenuType getNextSubScreenType() {
		return nextSubScreenType;
	}

	public void setNextSubScreenType(MenuType nextSubScreenType) {
		this.nextSubScreenType = nextSubScreenType;
	}

	public float getTimeSpentInDia() {
		return timeSpentInDia;
	}

	public void setTimeSpentInDia(float timeSpentInDia) {
		this.timeSpentInDia = timeSpentInDia;
	}

	/**
	 * Lets sub-screens check or force the swap gate that setNextSubScreen relies on.
	 */
	public boolean isSafeToSwap() {
		return safeToSwap;
	}

	public void setSafeToSwap(boolean safeToSwap) {
		this.safeToSwap = safeToSwap;
	}

	public boolean isResizing() {
		return resizing;
	}

	public void setResizing(boolean resizing) {
		this.resizing = resizing;
	}

	public boolean isRunnerNameDiaActive() {
		return runnerNameDiaActive;
	}

	public void setRunnerNameDiaActive(boolean runnerNameDiaActive) {
		this.runnerNameDiaActive = runnerNameDiaActive;
	}

	public ControllerListener getMenuControllerListener() {
		return menuControllerListener;
	}

	public void setMenuControllerListener(ControllerListener menuControllerListener) {
		this.menuControllerListener = menuControllerListener;
	}

	public TrainingModeSubScreen getTrainingModeSubScreen() {
		return trainingModeSubScreen;
	}

	public void setTrainingModeSubScreen(TrainingModeSubScreen trainingModeSubScreen) {
		this.trainingModeSubScreen = trainingModeSubScreen;
	}

	public StringBuilder getDailyCountDownSBMS1() {
		return dailyCountDownSBMS1;
	}

	public StringBuilder getDailyCountDownSBMS2() {
		return dailyCountDownSBMS2;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	/**
	 * True when the display density is 2 or more, as set in the constructor.
	 */
	public boolean isHighDensity() {
		return highDensity;
	}

	public void setHighDensity(boolean highDensity) {
		this.highDensity = highDensity;
	}

}
