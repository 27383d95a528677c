/*
 * Central libGDX Game that boots the application, holds the shared assets, preferences, input
 * bindings and Steam state, and exposes them to the screens through getters. create shows a
 * SplashScreen. bootUp reads preferences, may start Steam, queues fonts, audio and atlases on
 * AssetManagers, registers tween accessors, picks a controller and checks endless-mode map
 * digests. Loading is only queued, so finishUpLoading and its siblings must run after the managers
 * finish and before any asset field is read. Steam callbacks arrive on a polling thread, and
 * restart tears everything down and boots again with the low-VRAM UI atlas.
 */
package net.belvitix.runordie;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamPublishedFileID;
import com.codedisaster.steamworks.SteamRemoteStorage;
import com.codedisaster.steamworks.SteamRemoteStorage.PublishedFileVisibility;
import com.codedisaster.steamworks.SteamRemoteStorage.UGCReadAction;
import com.codedisaster.steamworks.SteamRemoteStorage.WorkshopFileType;
import com.codedisaster.steamworks.SteamRemoteStorageCallback;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGC;
import com.codedisaster.steamworks.SteamUGC.MatchingUGCType;
import com.codedisaster.steamworks.SteamUGC.UserUGCList;
import com.codedisaster.steamworks.SteamUGC.UserUGCListSortOrder;
import com.codedisaster.steamworks.SteamUGCCallback;
import com.codedisaster.steamworks.SteamUGCDetails;
import com.codedisaster.steamworks.SteamUGCHandle;
import com.codedisaster.steamworks.SteamUGCQuery;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.codedisaster.steamworks.SteamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import net.belvitix.runordie.controller.FlowControllers;
import net.belvitix.runordie.controller.TweenActorAccessor;
import net.belvitix.runordie.controller.TweenColorAccessor;
import net.belvitix.runordie.controller.TweenDialogAccessor;
import net.belvitix.runordie.controller.TweenFloatAccessor;
import net.belvitix.runordie.controller.TweenImageAccessor;
import net.belvitix.runordie.controller.TweenLabelAccessor;
import net.belvitix.runordie.controller.TweenRectangleAccessor;
import net.belvitix.runordie.controller.TweenRectangleMapObjectAccessor;
import net.belvitix.runordie.controller.TweenSpriteAccessor;
import net.belvitix.runordie.model.World.GameState;
import net.belvitix.runordie.scoreoid.IActivityRequestHandler;
import net.belvitix.runordie.scoreoid.ScoreImplementationGDX;
import net.belvitix.runordie.screens.AbstractScreen;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.HighscoresSubScreen;
import net.belvitix.runordie.screens.HighscoresSubScreen.Cat;
import net.belvitix.runordie.screens.MenuScreen;
import net.belvitix.runordie.screens.MenuScreen.MenuType;
import net.belvitix.runordie.screens.SplashScreen;

/**
 * Extends Game, so whichever screen setScreen installs receives the render and resize calls. Many
 * methods below cast getScreen() to MenuScreen, GameScreen or AbstractScreen, and they only work
 * while that kind of screen is active.
 */
public class RunOrDieGame extends Game
{
	// Labels
	public static final String LOG = "RunOrDieGame";
	/**
	 * Store name. loadVRAMPref opens the same store through the literal "RunOrDiePrefs", so both
	 * spellings must stay identical or the two methods read different stores.
	 */
	public static final String PREF = "RunOrDiePrefs";
	/**
	 * Preference keys. Renaming one makes values saved under the old key unreadable, and the load
	 * methods then fall back to their defaults.
	 */
	public static final String PREF_LASTDAILY = "lastDaily";
	public static final String PREF_TOTALDEATHS = "totalDeaths";
	public static final String PREF_TOTALDISTANCE = "totalDistance";
	public static final String PREF_LONGESTRUN = "longestRun";
	public static final String PREF_BUTTONSIZEMP = "buttonSizeMP";
	public static final String PREF_SOUNDMUTED = "soundMuted";
	public static final String PREF_SOUNDVOLUME = "soundVolume";
	public static final String PREF_MUSICMUTED = "musicMuted";
	public static final String PREF_MUSICVOLUME = "musicVolume";
	public static final String PREF_USERNAME = "userName";
	public static final String PREF_ACHIEVEMENTS = "achievements";
	public static final String PREF_KEYBINDINGS = "keyBindings";
	/**
	 * Bindable actions. The binding loaders skip saved PAUSE entries and their defaults leave
	 * PAUSE out, so after loading PAUSE has no entry in any binding table.
	 */
	public enum GameKeys
	{
		JUMP, SLIDE, SLOT1, SLOT2, QUICKSTART, START, PAUSE
	}// All possible binding keys (Buttons)
	public static final Character CHARACTER_ENTER = "\r".charAt(0);
	public static final String PREF_FULLSCREEN = "fullscreen";
	public static final String PREF_SCREENWIDTH = "screenWidth";
	public static final String PREF_SCREENHEIGHT = "screenHeight";
	public static final String PREF_VSYNC = "vSync";
	public static final String PREF_BORDERLESS = "hideHUD";
	public static final String PREF_ASKEDFORTUT = "askedForTut";
	public static final String PREF_XRDISABLED = "disableXR";
	public static final String PREF_MUTEDIALOGSOUND = "muteDialogSound";
	public static final String PREF_QUICKSTARTDEFAULT = "quickStartDefault";
	/**
	 * These short keys hold list and map text. The two progress keys store an ArrayList's toString
	 * such as "[a, b]", and the two controller keys store a Hashtable's toString such as
	 * "{JUMP=0}". loadPreferences and loadControllerBindings parse that text back.
	 */
	public static final String PREF_CHALLENGEMODEPROGRESS = "champ";
	public static final String PREF_TRAININGMODEPROGRESS = "trmp";
	public static final String PREF_CONTROLLERBINDINGS = "cb";
	public static final String PREF_CONTROLLERBINDINGTYPES = "cbt";
	public static final String PREF_LOWVRAM = "lowVRAM";
	public static final String PREF_BOMBCOLORR = "BOMBCOLORR";
	public static final String PREF_BOMBCOLORG = "BOMBCOLORG";
	public static final String PREF_BOMBCOLORB = "BOMBCOLORB";
	public static final String PREF_BOMBCOLORA = "BOMBCOLORA";
	public static final String PREF_SWMAPS = "SWMAPS";
	public static final String PREF_ASKQR = "ASKQR";
	public static final String PREF_FIRSTTIMEPUBLISH = "FTP";
	public static final String PREF_TRUEENDLESS = "TE";
	public static final String PREF_HASFINISHEDENDLESS = "HFE";
	public static final String PREF_OLDGPUFIX = "oldgpufix";
	/**
	 * Kinds of controller binding, kept per action in controllerBindingTypes. The matching value
	 * in controllerBindings is a button index for CBT_BUTTON, "axis:sign" for CBT_AXIS and
	 * "pov:direction" for CBT_POV, and getBindingName formats each kind differently.
	 */
	public static final int CBT_BUTTON = 0, CBT_AXIS = 1, CBT_POV = 2;
	/**
	 * Synthetic key codes far above the libGDX Input.Keys constants. The name dialog's keyDown
	 * listener treats C_UP and C_DOWN like the arrow keys, and C_A and C_START like Enter.
	 */
	public static final int C_UP = 10020, C_DOWN = 10030, C_LEFT = 10040, C_RIGHT = 10050;
	public static final int C_A = 10000, C_B = 10001, C_LT = 10002, C_RT = 10003, C_START = 9999, C_QUICKSTART = 9998;
	private final String version = "1.12";

	// Assets
	public AssetManager manager = new AssetManager();
	/**
	 * textureManager receives the atlases queued in loadGraphics, and soundManager the audio
	 * queued in loadSoundsAndMusic. restart disposes all three managers and assigns new instances,
	 * so no code should keep its own reference to a manager across a restart.
	 */
	public AssetManager textureManager = new AssetManager();
	public AssetManager soundManager = new AssetManager();
	/**
	 * Resolves map paths as internal files, the same file space Gdx.files.internal reads in
	 * checkIntegrity.
	 */
	public TmxMapLoader tmxLoader = new TmxMapLoader(new InternalFileHandleResolver());
	public BitmapFont uiDistance;
	public boolean onlineAvailable = true;
	/**
	 * Action to libGDX key code. loadKeyBindings fills it from the saved toString or from defaults
	 * and writes it back. Runtime edits to this table are only persisted once its toString is put
	 * into prefs again.
	 */
	public Hashtable<GameKeys, Integer> keyBindings = new Hashtable<GameKeys, Integer>();
	/**
	 * Action to controller binding text, read together with controllerBindingTypes. JUMP defaults
	 * to button "0", while SLIDE defaults to "0:1" with type CBT_AXIS, meaning axis 0 in the
	 * positive direction.
	 */
	public Hashtable<GameKeys, String> controllerBindings = new Hashtable<GameKeys, String>();
	public Hashtable<GameKeys, Integer> controllerBindingTypes = new Hashtable<GameKeys, Integer>();
	/**
	 * Key code to constant name, filled by reflection in loadKeyBindingNames.
	 */
	public Hashtable<Integer, String> keyNames = new Hashtable<Integer, String>();
	public Preferences prefs;
	public boolean soundMuted;
	public boolean musicMuted;
	public boolean drawTraces;
	/**
	 * The field defaults are 0.20, but loadPreferences sets 0.3 when nothing is saved, so 0.20
	 * only holds until preferences are loaded.
	 */
	public float soundVolume = 0.20f;
	public float musicVolume = 0.20f;
	public int longestRun;
	public String userName = "";
	public String temporaryName, temporaryPw;
	public boolean processingInput = false;
	public ScoreImplementationGDX scoreImplementation;
	public int playerLoginResponse;
	public boolean askedForLogin = false;
	/**
	 * Daily seed built by loadDailySeed from the year digits followed by the unpadded day-of-year
	 * digits. Day 5 gives the year then "5", and day 45 the year then "45", so seeds differ in
	 * length across the year. rsd holds the same number.
	 */
	public long randomSeed = 0;
	public int rsd = 0;
	public HighscoresSubScreen.Cat highscoreCat = Cat.DAILY;

	private String mapToLoad = "";
	private String skill1ToLoad = "";
	private String skill2ToLoad = "";
	private int maximumSpeed = 10;
	private Controller gamePad = null;

	private MenuType currentMenu = MenuType.Main;
	/**
	 * Names offered by getNextName in the runner-name dialog. The first entry equals the literal
	 * fallback that processDialogInput uses for an empty name.
	 */
	private String[] nList = { "Flow", "Aaliyah", "Abigail", "Adalyn", "Addison", "Adeline", "Alaina", "Alexandra",
			"Alexis", "Alice", "Allison", "Alyssa", "Amelia", "Anna", "Annabelle", "Aria", "Arianna", "Aubrey",
			"Audrey", "Ava", "Avery", "Bailey", "Bella", "Brooklyn", "Callie", "Camilla", "Caroline", "Charlie",
			"Charlotte", "Chloe", "Claire", "Elena", "Eliana", "Elizabeth", "Ella", "Ellie", "Emily", "Emma", "Eva",
			"Evelyn", "Gabriella", "Gianna", "Grace", "Hailey", "Hannah", "Harper", "Isabella", "Isabelle", "Jasmine",
			"Jordyn", "Julia", "Juliana", "Kaelyn", "Kaitlyn", "Katherine", "Kayla", "Kaylee", "Keira", "Kennedy",
			"Kylie", "Lauren", "Layla", "Leah", "Lila", "Liliana", "Lillian", "Lily", "London", "Lucy", "Mackenzie",
			"Madelyn", "Madison", "Makayla", "Maria", "Maya", "Mia", "Mila", "Molly", "Natalie", "Nora", "Olivia",
			"Penelope", "Peyton", "Reagan", "Riley", "Ruby", "Sadie", "Samantha", "Sarah", "Savannah", "Scarlett",
			"Skyler", "Sophia", "Sophie", "Stella", "Sydney", "Taylor", "Victoria", "Violet", "Vivian", "Zoe" };

	// Sound Names
	public String menuMusicStartName = "music/rod_intro_start_final.ogg";
	/**
	 * Each path is also the AssetManager key: the same string given to load must be given to get
	 * and unload. Changing a path in only one place makes get throw.
	 */
	public String ingameMusicStartName = "music/rod_game_start_final.ogg";
	public String challengeMusicName = "music/track2.mp3";
	public String ingameMusicRainName = "sounds/rain_loop.wav";
	public String menuIngameBridgeMusicName = "music/30sec.mp3";
	private boolean isMenuMusicPlaying;
	private boolean isMenuIngameBridgeMusicPlaying;
	private boolean isIngameBridgeMusicPlaying;
	private Music ingameMusicStart;
	private Music challengeMusic;
	private Music menuMusicStart;
	private Music ingameMusicRain;
	private String ingameSoundDeathName = "sounds/death.wav";
	private String ingameSoundDangerWarningName = "sounds/slide_warning.wav";
	/**
	 * These three paths and the spherion-extension path all name the same file, so
	 * soundManager.get returns one shared Sound for all four fields.
	 */
	private String ingameSoundCoinName = "sounds/1sec.mp3";
	private String ingameSoundGlass1Name = "sounds/1sec.mp3";
	private String ingameSoundExplosion1Name = "sounds/1sec.mp3";
	private String ingameSoundIntelCollectedName = "sounds/intel_collected.wav";
	private String ingameSoundRollName = "sounds/roll.wav";
	private String ingameSoundLandName = "sounds/land.wav";
	private String ingameSoundIonName = "sounds/ion.wav";
	private String ingameSoundEMPName = "sounds/emp.wav";
	private String ingameSoundRocketJumpName = "sounds/leap.wav";
	private String ingameSoundJumpName = "sounds/jump.wav";
	private String ingameSoundSlideName = "sounds/slide_lp.wav";
	private String ingameSoundDashName = "sounds/dash.wav";
	private String ingameSoundStompName = "sounds/dive.wav";
	private String ingameSoundLaserOnName = "sounds/laser_on.wav";
	private String ingameSoundLaserOffName = "sounds/laser_off.wav";
	private String ingameSoundSpherionExtensionName = "sounds/1sec.mp3";
	private String ingameSoundSpherionDestructionName = "sounds/spherion_explo_01_v4.wav";
	private String ingameSoundSpherionDestructionAltName = "sounds/spherion_explo_02_v4.wav";
	private String ingameSoundSpherionDestructionAlt2Name = "sounds/spherion_explo_03_v4.wav";
	private String ingameSoundTutLetterName = "sounds/text_letter.wav";
	private String ingameSoundTutFinishedSentenceName = "sounds/text_end.wav";
	private String ingameSoundSafezoneName = "sounds/safezone.wav";
	private String ingameSoundSpeedUpName = "sounds/speeedup.wav";
	private String ingameSoundCompleteName = "sounds/complete.wav";
	private String ingameSoundReadyGoName = "sounds/ready_go.wav";
	private String ingameSoundRODRemovalName = "sounds/rod_removal.wav";
	private String menuSoundClickName = "sounds/menu_click.wav";
	private String menuSoundIntroName = "sounds/intro.wav";
	private String menuSoundHoverName = "sounds/menu_hover.wav";
	private String menuSoundTransInName = "sounds/menu_trans_in.wav";
	private String menuSoundTransOutName = "sounds/menu_trans_out.wav";
	private Sound ingameSoundSafezone;
	private Sound ingameSoundSpeedUp;
	private Sound ingameSoundComplete;
	private Sound ingameSoundReadyGo;
	private Sound ingameSoundRODRemoval;
	private Sound menuSoundIntro;
	private Sound menuSoundClick;
	private Sound menuSoundHover;
	private Sound menuSoundTransIn;
	private Sound menuSoundTransOut;
	private Sound ingameSoundTutLetter;
	private Sound ingameSoundTutFinishedSentence;
	private Sound ingameSoundDeath;
	private Sound ingameSoundLand;
	private Sound ingameSoundDangerWarning;
	private Sound ingameSoundIntelCollected;
	private Sound ingameSoundCoin;
	private Sound ingameSoundGlass1;
	private Sound ingameSoundExplosion1;
	private Sound ingameSoundRoll;
	private Sound ingameSoundIon;
	private Sound ingameSoundEMP;
	private Sound ingameSoundRocketJump;
	private Sound ingameSoundJump;
	private Sound ingameSoundSlide;
	private Sound ingameSoundDash;
	private Sound ingameSoundStomp;
	private Sound ingameSoundLaserOn;
	private Sound ingameSoundLaserOff;
	private Sound ingameSoundSpherionExtension;
	private Sound ingameSoundSpherionDestruction;
	private Sound ingameSoundSpherionDestructionAlt;
	private Sound ingameSoundSpherionDestructionAlt2;
	/**
	 * Loaded from prefs in loadPreferences, 0 when absent.
	 */
	public int totalDeaths;
	public int totalDistance;

	// Graphics
	private Sprite splashSprite;
	/**
	 * The atlas fields are taken from textureManager by finishUpTexLoading or finishUpLoading and
	 * stay null before that. The manager also owns them, so unloading or clearing it leaves these
	 * fields pointing at disposed atlases.
	 */
	private TextureAtlas atlasForParallaxBG;
	private TextureAtlas atlasForRenderer;
	private TextureAtlas atlasForObjects;
	private TextureAtlas atlasForMenu;
	private TextureAtlas atlasForUI;
	private TextureAtlas atlasForIntro;
	private TextureAtlas atlasForButtons;
	/**
	 * Sprite created in finishUpLoading from the "promptBG" region. showMessage moves and resizes
	 * it, so it must exist before showMessage runs.
	 */
	private Sprite messagePromptBG;
	private String messageToShowPart1, messageToShowPart2;
	private Label textMessagePartOne, textMessagePartTwo;
	private LabelStyle textPromptStyle;
	private BitmapFont textPromptFont;
	public BitmapFont monacoForDia;
	/**
	 * The "fd" fonts load the same .fnt files as monaco64, monaco48 and monaco32, but as separate
	 * BitmapFont objects. Scale or colour set on one set therefore does not affect the other.
	 */
	public BitmapFont monaco128, monaco64, monaco48, monaco32;
	public BitmapFont monaco64fd, monaco48fd, monaco32fd;
	public BitmapFont monaco32ForDia;
	public BitmapFont gameOverDistanceOnlyFont;
	public BitmapFont stars;
	/**
	 * getTweenManager returns this one; showMessage and the name dialog tween on
	 * tweenManagerAllTime instead. A TweenManager only advances when update is called on it, so
	 * each one must be updated wherever the objects it animates are rendered.
	 */
	private TweenManager tweenManagerIngame;
	private TweenManager tweenManagerAllTime;
	/**
	 * True from showMessage until its timeline's callback runs.
	 */
	private boolean messageToBeShown = false;

	/**
	 * Runner-name dialog, built once by createMenuDialogs and reused on each showUserPwDialog
	 * call.
	 */
	private Dialog userPwDia;
	private TextField userNameTextField;
	private BitmapFont textInputFont;
	private String textureAtlasBGString;
	private String textureAtlasBTString;
	private String textureAtlasFGString;
	private String textureAtlasOBString;
	private String textureAtlasMNString;
	private String textureAtlasUIString;
	private String textureAtlasUILowVRAMString;
	private String textureAtlasINString;
	private String menuBGString;
	/**
	 * Midnight at the start of tomorrow, computed by loadDailySeed. loadNextDailySeed advances
	 * this same Calendar a further day.
	 */
	private Calendar nextDay;
	private Date today;
	private int lastDailyDone = 0;
	private Image okImage;
	private Image shadowImage;
	/**
	 * Eight-frame walk cycle at 0.1 s per frame, so one loop lasts 0.8 s. walkFrame is created
	 * from its first frame.
	 */
	private Animation<TextureRegion> bobWalkAnimation;
	private float walkTimer;
	private Image walkFrame;
	private Image arrowLeftSide, arrowRightSide;
	private boolean askedForTut;
	private boolean fastLane = false;
	/**
	 * "Android" or "PC", set by bootUp from the application type.
	 */
	private String platform;
	private ArrayList<net.belvitix.runordie.scoreoid.Score> highscoreList = new ArrayList<net.belvitix.runordie.scoreoid.Score>();
	private ArrayList<String> challengeModeProgress = new ArrayList<String>();
	/**
	 * loadPreferences replaces this default. It reads each RGBA channel separately and stores
	 * 0.23, 0.7, 1 and 0.8 for channels that were never saved.
	 */
	private Color bombColor = new Color(0.0f, 1.0f, 0.0f, 1f);
	/**
	 * Selects the UI atlas path in loadGraphics and in the finish methods. It is stored under
	 * lowVRAM and forced true by restart.
	 */
	private boolean lowVram = false;
	private boolean outOfMem = false;
	public boolean runOOM = false;
	/**
	 * True while the next high-score reply belongs to the top-3 request from getTop3.
	 * updateHighscores clears it on that reply, so later replies refresh the menu table instead.
	 */
	private boolean top3 = true;
	private ArrayList<net.belvitix.runordie.scoreoid.Score> top3Highscores = new ArrayList<net.belvitix.runordie.scoreoid.Score>();
	private boolean justAppliedNewVideoSettings = false;
	private boolean justReversedNewVideoSettings = false;
	private int lastKnownWidth, lastKnownHeight;
	private boolean lastKnownFullscreen;
	private boolean quickStartDefault;
	private boolean muteDialogSound;
	/**
	 * Set by pullDialogFromScreen so that a second OK click during the exit animation does not
	 * submit again. pushDialogToScreen clears it.
	 */
	private boolean userPwDiaPulled = false;
	private boolean userChallenge = false;
	private int challengeDifficultySelected = 0;
	private boolean menuFirstTime = true;
	private int nListPosition = 0;
	/**
	 * Starts true. bootUp clears it on Android, and initializeSteam clears it when SteamAPI.init
	 * fails. dispose only joins the polling thread and calls SteamAPI.shutdown while it is still
	 * true.
	 */
	private boolean useSteam = true;
	private SteamUser steamUser;
	private SteamUserStats steamUserStats;
	private SteamRemoteStorage steamRemoteStorage;
	private SteamUGC steamUgc;
	private SteamUtils steamUtils;
	/**
	 * Milliseconds between Steam callback polls, roughly 15 polls a second (1000 / 66).
	 */
	private int sleepTime = 66;
	private int steamKimosTotal = 0;
	private int steamDeathsTotal = 0;
	private boolean currentlyPublishing = false;
	/**
	 * Workshop file handle to sanitized title, which becomes the file name under challenges/.
	 * swHandles keeps the handles in insertion order for saving. swDlQueue holds the handles still
	 * to download, with the active one at its head.
	 */
	private HashMap<Long, String> swFileNames = new HashMap<Long, String>();
	private ArrayList<Long> swHandles = new ArrayList<Long>();
	private ArrayList<SteamUGCHandle> swDlQueue = new ArrayList<SteamUGCHandle>();
	/**
	 * Volatile because dispose writes it on the render thread while the Steam polling thread reads
	 * it in its loop condition.
	 */
	protected volatile boolean isBeingShutDown = false;
	private Thread steamCallbackThread;
	private ArrayList<String> trainingModeProgress;
	/**
	 * Workshop publish progress. It is 0 until publishing starts, 2 after the file share succeeds,
	 * 3 after publishing succeeds, -1 on a failed share or publish, and -2 when needsToAcceptWLA
	 * is reported.
	 */
	private int publishStatus = 0;
	private boolean sameUpload = false;
	private SteamFriends steamFriends;
	private boolean beenIngame = false;
	private boolean beenPlayingIngameMusic = false;
	private boolean askedForQuickRetry = false;
	private boolean notShowProgressAgain = false;
	private boolean kc = false;
	private boolean firstTimePublish = true;
	private boolean trueEndless = false;
	private boolean finishedEndless = false;
	/**
	 * Steam distance total at the last progress popup. 0 means none has been shown yet, which lets
	 * the next popup through immediately.
	 */
	private int lastKimosIndicated = 0;
	private Pixmap cursorPm;
	private boolean xRDisabled;
	private boolean iwngtf = false;
	private boolean startedAsGamepad = false;
	private boolean oldGpuFix = false;
	private String lastLoadedAlpha = "";
	private String lastLoadedBeta = "";
	private String lastLoadedGamma = "";
	private ArrayList<String> lastLoadedNameList = new ArrayList<String>();
	/**
	 * Cycled through 0, 1, 2 by incrementLastLoadedCounter.
	 */
	private int lastLoadedCounter = 0;
	private boolean currentlyRestarting = false;
	private boolean switchToCM = false;
	private String rsdYear, rsdDayOfYear;
	/**
	 * Day key of the daily high-score table being viewed, in the same year-plus-day form as rsd.
	 * It starts at today's key, and dailyPlusOne and dailyMinusOne move it together with
	 * highscoreCal.
	 */
	private int rsdForHighScore;
	private Calendar highscoreCal;
	private boolean isFV = true;
	private IActivityRequestHandler myRequestHandler;
	private int deathCounter = 0;
	/**
	 * Blend factor for doButtonSizeLerp between width/8 and width/5, saved under buttonSizeMP.
	 */
	private float buttonSizeMultiplier = 0.5f;
	private boolean isMobileVersion;
	private float buttonSize = 128;
	private boolean lifeCheat = false;

	/** Constructor **/
	public RunOrDieGame(IActivityRequestHandler application)
	{
		// Set here rather than in create, so the score client already exists when create calls
		// getTop3.
		this.scoreImplementation = new ScoreImplementationGDX();
		setMyRequestHandler(application);
	}

	/** called at the end of the program **/
	@Override
	public void dispose()
	{
		// Set first so the Steam polling loop sees the flag and exits; without it the join below
		// would wait for as long as Steam keeps running. All releases share one try, so an
		// exception from any of them skips the rest, SteamAPI.shutdown included, before
		// super.dispose hides the current screen.
		isBeingShutDown = true;
		try
		{
			if (uiDistance != null)
			{
				uiDistance.dispose();
			}
			if (soundManager != null)
			{
				soundManager.dispose();
			}
			if (monacoForDia != null)
			{
				monacoForDia.dispose();
			}
			if (monaco128 != null)
			{
				monaco128.dispose();
			}
			if (monaco64 != null)
			{
				monaco64.dispose();
			}
			if (monaco32 != null)
			{
				monaco32.dispose();
			}
			if (monaco32ForDia != null)
			{
				monaco32ForDia.dispose();
			}
			if (manager != null)
			{
				manager.dispose();
			}
			if (textureManager != null)
			{
				textureManager.dispose();
			}
			if (atlasForIntro != null)
			{
				atlasForIntro.dispose();
			}
			if (atlasForMenu != null)
			{
				atlasForMenu.dispose();
			}
			if (atlasForObjects != null)
			{
				atlasForObjects.dispose();
			}
			if (atlasForParallaxBG != null)
			{
				atlasForParallaxBG.dispose();
			}
			if (atlasForButtons != null)
			{
				atlasForButtons.dispose();
			}
			if (atlasForRenderer != null)
			{
				atlasForRenderer.dispose();
			}
			if (atlasForUI != null)
			{
				atlasForUI.dispose();
			}
			if (useSteam)
			{
				if (steamCallbackThread != null)
				{
					// Waiting here keeps runCallbacks from running on the polling thread while or
					// after SteamAPI.shutdown tears the API down.
					steamCallbackThread.join();
				}
				SteamAPI.shutdown();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.dispose();
	}

	/**
	 * Runs once the libGDX context exists. It requests the top-3 scores, shows the splash screen,
	 * and records the starting window size and fullscreen state in the lastKnown fields exposed
	 * through their getters.
	 */
	@Override
	public void create()
	{
		getTop3();
		checkIfMobileVersion();
		setScreen(new SplashScreen(this));
		lastKnownFullscreen = Gdx.graphics.isFullscreen();
		lastKnownWidth = Gdx.graphics.getWidth();
		lastKnownHeight = Gdx.graphics.getHeight();
	}

	private void checkIfMobileVersion()
	{
		if (!Gdx.app.getType().equals(ApplicationType.Desktop)
				&& !Gdx.app.getType().equals(ApplicationType.HeadlessDesktop))
		{
			// mobile or web
			setMobileVersion(true);
		}
		// the mobile version is always switched off again
		setMobileVersion(false);
	}

	/**
	 * Starts Steamworks. When init fails, useSteam goes false and the Steam fields stay null.
	 * Otherwise each interface is wrapped with its callback and overlay notices move to the bottom
	 * left. A thread then starts pumping SteamAPI.runCallbacks, the two stored totals are read,
	 * and subscribed workshop maps are queried.
	 */
	private void initializeSteam()
	{
		if (!SteamAPI.init())
		{
			useSteam = false;
		}
		else
		{
			steamUser = new SteamUser(SteamAPI.getSteamUserPointer());
			steamUserStats = new SteamUserStats(SteamAPI.getSteamUserStatsPointer(), userStatsCallback);
			steamRemoteStorage = new SteamRemoteStorage(SteamAPI.getSteamRemoteStoragePointer(), remoteStorageCallback);
			steamUgc = new SteamUGC(SteamAPI.getSteamUGCPointer(), ugcCallback);
			steamUtils = new SteamUtils(SteamAPI.getSteamUtilsPointer());
			steamUtils.setOverlayNotificationPosition(SteamUtils.NotificationPosition.BottomLeft);
			steamFriends = new SteamFriends(SteamAPI.getSteamFriendsPointer());
			// Steam callbacks run on this thread, not on the render thread. The stats handler and
			// the download completion hand screen updates to Gdx.app.postRunnable, while map files
			// are written here directly.
			steamCallbackThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					while (SteamAPI.isSteamRunning() && !isBeingShutDown)
					{
						SteamAPI.runCallbacks();
						try
						{
							Thread.sleep(sleepTime);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			});
			steamCallbackThread.start();
			// getStatI returns the given default 0 when the stat cannot be read.
			steamKimosTotal = steamUserStats.getStatI("kimos_total", 0);
			steamDeathsTotal = steamUserStats.getStatI("deaths_total", 0);
			downloadSubbedMaps();
		}
	}

	/**
	 * Marks the next score reply as the top-3 list, then asks scoreImplementation to open high
	 * scores with argument 2 and this game as receiver.
	 */
	public void getTop3()
	{
		top3 = true;
		this.scoreImplementation.OpenHighScores(2, this);
	}

	/**
	 * Releases fonts, music, sounds, atlases and the three managers, then builds new managers,
	 * saves lowVram as true and shows a new SplashScreen, so the following boot loads the low-VRAM
	 * UI atlas. All disposals share one try with an empty catch, so the first failure skips the
	 * remaining ones.
	 */
	public void restart()
	{
		try
		{
			// clear drops queued and loaded assets from each manager before the managers
			// themselves are disposed.
			textureManager.clear();
			manager.clear();
			soundManager.clear();
			uiDistance.dispose();
			soundManager.dispose();
			monacoForDia.dispose();
			monaco128.dispose();
			monaco64.dispose();
			monaco32.dispose();
			monaco32ForDia.dispose();
			manager.dispose();
			textureManager.dispose();

			menuMusicStart.dispose();
			ingameMusicStart.dispose();
			challengeMusic.dispose();
			ingameMusicRain.dispose();

			ingameSoundCoin.dispose();
			ingameSoundDash.dispose();
			ingameSoundDeath.dispose();
			ingameSoundLand.dispose();
			ingameSoundDangerWarning.dispose();
			ingameSoundIntelCollected.dispose();
			ingameSoundExplosion1.dispose();
			ingameSoundGlass1.dispose();
			ingameSoundIon.dispose();
			ingameSoundJump.dispose();
			ingameSoundRocketJump.dispose();
			ingameSoundRoll.dispose();
			ingameSoundSlide.dispose();
			ingameSoundSpherionDestruction.dispose();
			ingameSoundSpherionExtension.dispose();
			ingameSoundStomp.dispose();
			ingameSoundTutFinishedSentence.dispose();
			ingameSoundTutLetter.dispose();
			ingameSoundSafezone.dispose();
			ingameSoundSpeedUp.dispose();
			ingameSoundComplete.dispose();
			ingameSoundReadyGo.dispose();
			ingameSoundRODRemoval.dispose();

			atlasForIntro.dispose();
			atlasForMenu.dispose();
			atlasForObjects.dispose();
			atlasForParallaxBG.dispose();
			atlasForButtons.dispose();
			atlasForRenderer.dispose();
			atlasForUI.dispose();

		}
		catch (Exception e)
		{

		}
		// Disposed managers cannot load again, so the second boot gets new ones.
		manager = new AssetManager();
		textureManager = new AssetManager();
		soundManager = new AssetManager();
		// Flushed synchronously, unlike flushPrefs, so the saved flag is written before the new
		// splash screen is set.
		lowVram = true;
		prefs.putBoolean(PREF_LOWVRAM, lowVram);
		prefs.flush();
		this.setScreen(new SplashScreen(this));
	}

	/**
	 * Order matters here. The platform decides useSteam before initializeSteam runs, loadVRAMPref
	 * must set lowVram before loadGraphics picks the UI atlas, and preferences load before Steam
	 * and the assets. Fonts are created at once, while audio and atlases are only queued and
	 * fetched later by the finish methods.
	 */
	public void bootUp()
	{
		if (Gdx.app.getType().equals(ApplicationType.Android))
		{
			// "Do Android things"
			platform = "Android";
			useSteam = false;
		}
		else
		{
			// "Do desktop things"
			platform = "PC";
		}

		loadVRAMPref();

		loadDailySeed();
		loadPreferences();

		if (useSteam)
		{
			initializeSteam();
		}
		loadFonts();
		loadSoundsAndMusic();
		loadGraphics();
		loadTweenManager();
		setupController();
		// Runs last. On a digest mismatch it requests exit, which libGDX carries out after the
		// current frame rather than at once.
		checkIntegrity();
	}

	/**
	 * Hashes each endless-mode map "tmx/<stage>E_OLDH.tmx" with SHA-256 and compares the hex
	 * digest with checkVals at the same index. The two arrays, 29 entries each, are paired by
	 * position, so adding or reordering a stage needs its digest at the matching index. Every file
	 * is checked even after a mismatch. readString throws for a missing file instead of counting
	 * it as a mismatch.
	 */
	private void checkIntegrity()
	{
		String[] stages =
		{ "16ndef1", "16ndef2", "16nJD1", "16nJD2", "16nST1", "16nST2", "16nIO1", "16nIO2", "16nRJ1", "16nRJ2",
				"16nRJ3", "16nJDRJ1", "16nJDRJ2", "16nJDRJ3", "16nJDST1", "16nJDST2", "16nJDIO1", "16nJDIO2",
				"16nRJST1", "16nRJST2", "16nRJIO1", "16nRJIO2", "16nSTIO1", "16nSTIO2", "16nSTEM1", "16nIOEM1",
				"16nJDEM1", "16nRJEM1", "16nEM1" };
		int checkIndex = 0;
		boolean check = true;
		String[] checkVals =
		{ "f54f3eaa139cb9c7bb0693608e3d9fe9de7ef35c9ff9ca3d48f57e8ef87f9b41",
				"d11875ea53a96a2d23f7b1b531fde05ac820db9da154ec166e4e56a30b48a853",
				"36c1461d1e20ce4afa481d9f698c43984e74a871a9dbc7684c2d62d18c873907",
				"b5d0a1d969532257db77898c5a00050685bccd9a7d4a7bf95867bfa947c2f440",
				"4a057c523cae21a9179e5760af38a4ce48cb8aab4bdd4f6707127967a051eaf7",
				"e9e57b5a7c9fc409419aa93ad618dc96bd57ae948bb60aa23d085bbb50022874",
				"65bdc4b0c58aa5a680f95c99ad705494d710f26872d3e14b25803d2f1b02c03f",
				"39c1053e61014a56d1523335a4441b0261fd90c1764e92bee86e0053e177215a",
				"d24f4cad570643ae71475ac0e35a34e531d33b0ff731dd2d1949eb5f2946d214",
				"9af678750553a36825ab98dfae7c657cdd24f14784773bd19a212f7abfffcafd",
				"5d15d5f690389231bfdea51d387b4d3812d2240c199d9f66150c552a9399c820",
				"35b09f59a63fe652b87c097d503e3c2f0bcb53f9a5250c0e699ac0f9a3946e25",
				"8fe583bd7903ede6105d01852e746bd31b3364fd135837ffa9f8df828cfb0713",
				"bbd233cdb4ee49a0fca7ad85debca491d889ba1f5390d3386c49e642b1905924",
				"a7a78e2d05ffd3c9b2e9d97327eee9d7e359d362abe8f71ed89f04d7b8873466",
				"906acd95531f6be4574f670f192b9fee8f5b2d6a954d91044b945c93b4890ab8",
				"04ddcf5f374e7f18ec61499ff5daccb29581b6d781840519463a09a373861e8c",
				"69d653a20da2a831e3c586828231535ae0acee9f4ced236f1d434eb57c391fcf",
				"fec3ba800a182d139a1cae2d17b944d66cb863cc6bb23836fba680985eb78824",
				"246a003270b9e16ac79f99db6886c0ba619a2327516c3999e8664253538d2447",
				"03c9bdf71af4f1c8a065e53af67580c654561db3bf764ed63128b93ac0721ce2",
				"049cc572365a812347f54e6e407a4f2f21375e4026059e9331d6f9327c0c9a12",
				"52802d0d54da551da0fdfc05adf1336b7cda545e50915e2b35e989311351a01a",
				"79bfb4f5bf0e603e81d554a6eeee32e89e9ae5d209c621cd01f9d505a9bbb586",
				"b4929ab80c42c0ef680768c77a636e3a92bf8b44d69986878c87ce19d2f09f55",
				"2c339f3af72e33af7105e48731ea3d7e8e80f827e14326504f3a788059eb302b",
				"5a311b6408dcafffa76541590a99adbbd66e744bcb372010b6a9897c7a6f587a",
				"cb6767aa533aead73d622f141d0a8b6c955f5da48a8a34471a5f27161dc9f00f",
				"1fac21292a48d20c714aa2e4d98cbf684d05fc600fb84f08a2531892505d0354" };
		for (String stage : stages)
		{
			if (!hashString(Gdx.files.internal("tmx/" + stage + "E_OLDH.tmx").readString()).equals(checkVals[checkIndex]))
			{
				check = false;
			}
			checkIndex++;
		}
		if (!check)
		{
			System.out.println("Corrupted Endless Mode Map Files.");
			Gdx.app.exit();
		}
	}

	/**
	 * Opens prefs before loadPreferences, because loadGraphics needs lowVram. The literals equal
	 * PREF and PREF_LOWVRAM. A missing value is stored as false so later starts find the key.
	 */
	private void loadVRAMPref()
	{
		// Loads Preferences
		prefs = Gdx.app.getPreferences("RunOrDiePrefs");
		if (prefs.contains("lowVRAM"))
		{
			lowVram = prefs.getBoolean("lowVRAM");
		}
		else
		{
			lowVram = false;
		}
		prefs.putBoolean("lowVRAM", lowVram);
		flushPrefs();
	}

	/**
	 * Builds the daily seed by concatenating the year digits and the unpadded day-of-year digits:
	 * day 7 gives the year followed by "7", and day 123 the year followed by "123". rsd and
	 * rsdForHighScore receive the same number. nextDay becomes tomorrow at 00:00:00.000, and
	 * highscoreCal today at midnight, the starting point for browsing daily tables.
	 */
	public void loadDailySeed()
	{
		randomSeed = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
				+ String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
		rsdYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		rsdDayOfYear = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		rsd = Integer.parseInt(rsdYear + rsdDayOfYear);
		setRsdForHighScore(rsd);
		nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DATE, 1);
		nextDay.set(Calendar.HOUR_OF_DAY, 0);
		nextDay.set(Calendar.MINUTE, 0);
		nextDay.set(Calendar.SECOND, 0);
		nextDay.set(Calendar.MILLISECOND, 0);
		highscoreCal = Calendar.getInstance();
		highscoreCal.set(Calendar.HOUR_OF_DAY, 0);
		highscoreCal.set(Calendar.MINUTE, 0);
		highscoreCal.set(Calendar.SECOND, 0);
		highscoreCal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Only acts in the DAILY category. It moves highscoreCal forward one day and rebuilds
	 * rsdForHighScore from its year and day-of-year in the same unpadded form. Calendar rolls the
	 * year, so stepping past the last day of a year gives the next year's digits followed by "1".
	 */
	public void dailyPlusOne()
	{
		if (highscoreCat.equals(Cat.DAILY))
		{
			highscoreCal.add(Calendar.DAY_OF_YEAR, 1);
			rsdYear = String.valueOf(highscoreCal.get(Calendar.YEAR));
			rsdDayOfYear = String.valueOf(highscoreCal.get(Calendar.DAY_OF_YEAR));
			setRsdForHighScore(Integer.parseInt(rsdYear + rsdDayOfYear));
		}
	}

	/**
	 * Mirror of dailyPlusOne: stepping back from day 1 lands on day 365 or 366 of the previous
	 * year. Both methods also overwrite rsdYear and rsdDayOfYear.
	 */
	public void dailyMinusOne()
	{
		if (highscoreCat.equals(Cat.DAILY))
		{
			highscoreCal.add(Calendar.DAY_OF_YEAR, -1);
			rsdYear = String.valueOf(highscoreCal.get(Calendar.YEAR));
			rsdDayOfYear = String.valueOf(highscoreCal.get(Calendar.DAY_OF_YEAR));
			setRsdForHighScore(Integer.parseInt(rsdYear + rsdDayOfYear));
		}
	}

	/**
	 * Moves nextDay one more day, then recomputes randomSeed and rsd from the current clock rather
	 * than from nextDay, and resets lastDailyDone to 0. rsdForHighScore and highscoreCal are left
	 * as they were.
	 */
	public void loadNextDailySeed()
	{
		getNextDay().add(Calendar.DAY_OF_YEAR, 1);
		randomSeed = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
				+ String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
		rsd = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
				+ String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
		setLastDailyDone(0);
	}

	/**
	 * Creates the two managers and registers one accessor per tweened class. Registration is
	 * static and global to the tween engine. The accessor for a class decides what the tween type
	 * numbers mean, such as 0 and 1 on the dialog, or 1 on the message labels and 2 on their
	 * background.
	 */
	private void loadTweenManager()
	{
		tweenManagerIngame = new TweenManager();
		tweenManagerAllTime = new TweenManager();
		Tween.registerAccessor(Label.class, new TweenLabelAccessor());
		Tween.registerAccessor(Sprite.class, new TweenSpriteAccessor());
		Tween.registerAccessor(Image.class, new TweenImageAccessor());
		Tween.registerAccessor(Rectangle.class, new TweenRectangleAccessor());
		Tween.registerAccessor(Actor.class, new TweenActorAccessor());
		Tween.registerAccessor(Color.class, new TweenColorAccessor());
		Tween.registerAccessor(Vector2.class, new TweenFloatAccessor());
		Tween.registerAccessor(RectangleMapObject.class, new TweenRectangleMapObjectAccessor());
		Tween.registerAccessor(Dialog.class, new TweenDialogAccessor());
	}

	/**
	 * Only queues atlases on textureManager; they become usable after loading ends and a finish
	 * method fetches them. lowVram chooses between the two UI atlas paths. If it changes between
	 * this call and that fetch, get asks for a path that was never queued.
	 */
	public void loadGraphics()
	{
		textureAtlasBGString = "images/texturesBG/textures.atlas";
		textureAtlasBTString = "images/texturesBT/textures.atlas";
		textureAtlasFGString = "images/texturesFG/textures.atlas";
		textureAtlasOBString = "images/texturesOB/textures.atlas";
		textureAtlasMNString = "images/texturesMN/textures.atlas";
		textureAtlasUIString = "images/texturesUI/textures.atlas";
		textureAtlasUILowVRAMString = "images/texturesUILV/textures.atlas";
		textureAtlasINString = "images/texturesIN/textures.atlas";

		if (!lowVram)
		{
			textureManager.load(textureAtlasUIString, TextureAtlas.class);
		}
		else
		{
			textureManager.load(textureAtlasUILowVRAMString, TextureAtlas.class);
		}
		// The intro atlas is queued here; finishLoadingIntro fetches it and unloadLoadingIntro
		// frees it again.
		textureManager.load(textureAtlasINString, TextureAtlas.class);

		textureManager.load(textureAtlasMNString, TextureAtlas.class);

		textureManager.load(textureAtlasBGString, TextureAtlas.class);
		textureManager.load(textureAtlasBTString, TextureAtlas.class);
		textureManager.load(textureAtlasFGString, TextureAtlas.class);
		textureManager.load(textureAtlasOBString, TextureAtlas.class);
	}

	/**
	 * Reads the saved settings into fields and writes back defaults for several missing keys so
	 * later starts find them. A few counters and the volumes fall back without being written. It
	 * ends by loading the key and controller bindings and saving through flushPrefs on a
	 * background thread.
	 */
	public void loadPreferences()
	{
		// Loads Preferences
		prefs = Gdx.app.getPreferences(PREF);
		// getBoolean returns false for a key that was never saved, so both mute flags start off.
		soundMuted = prefs.getBoolean(PREF_SOUNDMUTED);
		musicMuted = prefs.getBoolean(PREF_MUSICMUTED);

		// Decided only once. Windows at least 1900 px wide default the flag to true and smaller
		// ones to false, and later starts keep the stored value.
		if (!prefs.contains(PREF_BORDERLESS))
		{
			if (Gdx.graphics.getWidth() >= 1900)
			{
				prefs.putBoolean(PREF_BORDERLESS, true);
			}
			else
			{
				prefs.putBoolean(PREF_BORDERLESS, false);
			}
		}

		if (prefs.contains(PREF_XRDISABLED))
		{
			setxRDisabled(prefs.getBoolean(PREF_XRDISABLED));
		}
		else
		{
			setxRDisabled(false);
			prefs.putBoolean(PREF_XRDISABLED, false);
		}

		if (prefs.contains(PREF_ASKEDFORTUT))
		{
			askedForTut = prefs.getBoolean(PREF_ASKEDFORTUT);
		}
		else
		{
			askedForTut = false;
			prefs.putBoolean(PREF_ASKEDFORTUT, false);
		}

		if (prefs.contains(PREF_OLDGPUFIX))
		{
			oldGpuFix = prefs.getBoolean(PREF_OLDGPUFIX);
		}
		else
		{
			oldGpuFix = false;
			prefs.putBoolean(PREF_OLDGPUFIX, false);
		}
		if (prefs.contains(PREF_QUICKSTARTDEFAULT))
		{
			quickStartDefault = prefs.getBoolean(PREF_QUICKSTARTDEFAULT);
		}
		else
		{
			quickStartDefault = false;
			prefs.putBoolean(PREF_QUICKSTARTDEFAULT, false);
		}
		if (prefs.contains(PREF_MUTEDIALOGSOUND))
		{
			muteDialogSound = prefs.getBoolean(PREF_MUTEDIALOGSOUND);
		}
		else
		{
			muteDialogSound = false;
			prefs.putBoolean(PREF_MUTEDIALOGSOUND, false);
		}
		if (prefs.contains(PREF_ASKQR))
		{
			askedForQuickRetry = prefs.getBoolean(PREF_ASKQR);
		}
		else
		{
			askedForQuickRetry = false;
			prefs.putBoolean(PREF_ASKQR, false);
		}

		if (prefs.contains(PREF_FIRSTTIMEPUBLISH))
		{
			firstTimePublish = prefs.getBoolean(PREF_FIRSTTIMEPUBLISH);
		}
		else
		{
			firstTimePublish = true;
			prefs.putBoolean(PREF_FIRSTTIMEPUBLISH, true);
		}

		if (prefs.contains(PREF_TRUEENDLESS))
		{
			trueEndless = prefs.getBoolean(PREF_TRUEENDLESS);
		}
		else
		{
			trueEndless = false;
			prefs.putBoolean(PREF_TRUEENDLESS, false);
		}

		if (prefs.contains(PREF_HASFINISHEDENDLESS))
		{
			setFinishedEndless(prefs.getBoolean(PREF_HASFINISHEDENDLESS));
		}
		else
		{
			setFinishedEndless(false);
			prefs.putBoolean(PREF_HASFINISHEDENDLESS, false);
		}

		if (prefs.contains(PREF_LASTDAILY))
		{
			lastDailyDone = prefs.getInteger(PREF_LASTDAILY);
		}
		else
		{
			lastDailyDone = 0;
		}

		if (prefs.contains(PREF_LONGESTRUN))
		{
			longestRun = prefs.getInteger(PREF_LONGESTRUN);
		}
		else
		{
			longestRun = 0;
		}

		if (prefs.contains(PREF_TOTALDEATHS))
		{
			totalDeaths = prefs.getInteger(PREF_TOTALDEATHS);
		}
		else
		{
			totalDeaths = 0;
		}

		if (prefs.contains(PREF_TOTALDISTANCE))
		{
			totalDistance = prefs.getInteger(PREF_TOTALDISTANCE);
		}
		else
		{
			totalDistance = 0;
		}

		if (prefs.contains(PREF_USERNAME))
		{
			userName = prefs.getString(PREF_USERNAME);
		}
		else
		{
			userName = "";
		}
		// Saved as "handle;name;handle;name" by onUGCQueryCompleted. Entries are read two at a
		// time, and a handle already known is skipped, so reloading does not duplicate entries in
		// swHandles.
		if (prefs.contains(PREF_SWMAPS) && !prefs.getString(PREF_SWMAPS).isEmpty())
		{
			String[] hashMapArray = prefs.getString(PREF_SWMAPS).split(";");
			for (int i = 0; i < hashMapArray.length; i += 2)
			{
				if (!swHandles.contains(Long.valueOf(hashMapArray[i])))
				{
					swHandles.add(Long.valueOf(hashMapArray[i]));
					swFileNames.put(Long.valueOf(hashMapArray[i]), hashMapArray[i + 1]);
				}
			}
		}
		// The saved text is an ArrayList's toString, e.g. "[a, b]". The brackets are cut, ", "
		// becomes ",", and the rest is split, giving a and b. A saved empty list "[]" leaves one
		// empty string in the list rather than none.
		if (prefs.contains(PREF_CHALLENGEMODEPROGRESS))
		{
			challengeModeProgress = new ArrayList<String>(Arrays.asList(prefs.getString(PREF_CHALLENGEMODEPROGRESS)
					.substring(1, prefs.getString(PREF_CHALLENGEMODEPROGRESS).length() - 1).replace(", ", ",")
					.split(",")));
		}
		else
		{
			challengeModeProgress = new ArrayList<String>();
		}
		if (prefs.contains(PREF_TRAININGMODEPROGRESS))
		{
			trainingModeProgress = new ArrayList<String>(Arrays.asList(prefs.getString(PREF_TRAININGMODEPROGRESS)
					.substring(1, prefs.getString(PREF_TRAININGMODEPROGRESS).length() - 1).replace(", ", ",")
					.split(",")));
		}
		else
		{
			trainingModeProgress = new ArrayList<String>();
		}
		// A saved size is applied through setDisplayMode. Otherwise the current window size is
		// stored with fullscreen off, so the next start reapplies it.
		if (prefs.contains(PREF_SCREENWIDTH))
		{
			setDisplayMode(prefs.getInteger(PREF_SCREENWIDTH), prefs.getInteger(PREF_SCREENHEIGHT),
					prefs.getBoolean(PREF_FULLSCREEN));
		}
		else
		{
			prefs.putInteger(PREF_SCREENWIDTH, Gdx.graphics.getWidth());
			prefs.putInteger(PREF_SCREENHEIGHT, Gdx.graphics.getHeight());
			prefs.putBoolean(PREF_FULLSCREEN, false);
		}
		if (prefs.contains(PREF_BUTTONSIZEMP))
		{
			buttonSizeMultiplier = prefs.getFloat(PREF_BUTTONSIZEMP);
		}
		else
		{
			buttonSizeMultiplier = 0.5f;
			prefs.putFloat(PREF_BUTTONSIZEMP, buttonSizeMultiplier);
		}
		buttonSize = doButtonSizeLerp();

		// Both volumes fall back to 0.3 without storing that value.
		if (prefs.contains(PREF_SOUNDVOLUME))
		{
			soundVolume = prefs.getFloat(PREF_SOUNDVOLUME);
		}
		else
		{
			soundVolume = 0.3f;
		}

		if (prefs.contains(PREF_MUSICVOLUME))
		{
			musicVolume = prefs.getFloat(PREF_MUSICVOLUME);
		}
		else
		{
			musicVolume = 0.3f;
		}

		if (prefs.contains(PREF_BOMBCOLORR))
		{
			bombColor.r = prefs.getFloat(PREF_BOMBCOLORR);
		}
		else
		{
			bombColor.r = 0.23f;
			prefs.putFloat(PREF_BOMBCOLORR, bombColor.r);
		}

		if (prefs.contains(PREF_BOMBCOLORG))
		{
			bombColor.g = prefs.getFloat(PREF_BOMBCOLORG);
		}
		else
		{
			bombColor.g = 0.7f;
			prefs.putFloat(PREF_BOMBCOLORG, bombColor.g);
		}
		if (prefs.contains(PREF_BOMBCOLORB))
		{
			bombColor.b = prefs.getFloat(PREF_BOMBCOLORB);
		}
		else
		{
			bombColor.b = 1f;
			prefs.putFloat(PREF_BOMBCOLORB, bombColor.b);
		}
		if (prefs.contains(PREF_BOMBCOLORA))
		{
			bombColor.a = prefs.getFloat(PREF_BOMBCOLORA);
		}
		else
		{
			bombColor.a = 0.8f;
			prefs.putFloat(PREF_BOMBCOLORA, bombColor.a);
		}
		drawTraces = true;
		// Bindings load after the other settings and before the flush, so their written-back text
		// is part of the same save.
		loadKeyBindings();
		loadControllerBindings();
		flushPrefs();
	}

	/**
	 * Windowed at that size, or fullscreen in the display mode of that size (else the current one).
	 */
	public static void setDisplayMode(int width, int height, boolean fullscreen)
	{
		if (!fullscreen)
		{
			Gdx.graphics.setWindowedMode(width, height);
			return;
		}
		Graphics.DisplayMode displayMode = Gdx.graphics.getDisplayMode();
		// If several modes share the requested size, the last one listed wins, whatever its
		// refresh rate or colour depth.
		for (Graphics.DisplayMode mode : Gdx.graphics.getDisplayModes())
			if (mode.width == width && mode.height == height)
				displayMode = mode;
		Gdx.graphics.setFullscreenMode(displayMode);
	}

	/**
	 * Restores controllerBindingTypes and then controllerBindings from saved Hashtable text such
	 * as "{SLIDE=1, JUMP=0}". The braces are cut, the text is split on commas, and each
	 * "KEY=value" is split on '=' and trimmed. Saved data lacking QUICKSTART gains the button type
	 * and button "6"; with nothing saved, the full default set is used. Both tables are written
	 * back to prefs but not flushed here.
	 */
	public void loadControllerBindings()
	{
		String bindingArrayString = "";
		// A missing key reads as "" and an empty table as "{}", which has length 2, so both cases
		// fall through to the defaults.
		if (prefs.getString(PREF_CONTROLLERBINDINGTYPES).length() > 2)
		{
			bindingArrayString = prefs.getString(PREF_CONTROLLERBINDINGTYPES).substring(1,
					prefs.getString(PREF_CONTROLLERBINDINGTYPES).length() - 1);
		}
		if (bindingArrayString != "")
		{
			boolean newqs = false;
			for (String entry : bindingArrayString.split(","))
			{
				String[] tmpPair = entry.split("=");
				// An unknown action name makes GameKeys.valueOf throw IllegalArgumentException,
				// which is not caught here.
				if (!GameKeys.valueOf(tmpPair[0].trim()).equals(GameKeys.PAUSE))
				{
					controllerBindingTypes.put(GameKeys.valueOf(tmpPair[0].trim()), Integer.valueOf(tmpPair[1].trim()));
					if (GameKeys.valueOf(tmpPair[0].trim()).equals(GameKeys.QUICKSTART))
					{
						newqs = true;
					}
				}
			}
			if (!newqs)
			{
				controllerBindingTypes.put(GameKeys.QUICKSTART, Integer.valueOf(CBT_BUTTON));
			}
		}
		else
		{
			controllerBindingTypes.put(GameKeys.JUMP, CBT_BUTTON);
			controllerBindingTypes.put(GameKeys.SLIDE, CBT_AXIS);
			controllerBindingTypes.put(GameKeys.SLOT1, CBT_BUTTON);
			controllerBindingTypes.put(GameKeys.SLOT2, CBT_BUTTON);
			controllerBindingTypes.put(GameKeys.START, CBT_BUTTON);
			controllerBindingTypes.put(GameKeys.QUICKSTART, CBT_BUTTON);
		}
		prefs.putString(PREF_CONTROLLERBINDINGTYPES, controllerBindingTypes.toString());

		bindingArrayString = "";
		if (prefs.getString(PREF_CONTROLLERBINDINGS).length() > 2)
		{
			bindingArrayString = prefs.getString(PREF_CONTROLLERBINDINGS).substring(1,
					prefs.getString(PREF_CONTROLLERBINDINGS).length() - 1);
		}
		if (bindingArrayString != "")
		{
			boolean newqs = false;
			for (String entry : bindingArrayString.split(","))
			{
				String[] tmpPair = entry.split("=");
				if (!GameKeys.valueOf(tmpPair[0].trim()).equals(GameKeys.PAUSE))
				{
					controllerBindings.put(GameKeys.valueOf(tmpPair[0].trim()), tmpPair[1].trim());
					if (GameKeys.valueOf(tmpPair[0].trim()).equals(GameKeys.QUICKSTART))
					{
						newqs = true;
					}
				}
			}
			if (!newqs)
			{
				controllerBindings.put(GameKeys.QUICKSTART, "6");
			}
		}
		else
		{
			controllerBindings.put(GameKeys.JUMP, "0");
			// Axis 0, positive direction. getBindingName reads even axis indexes as vertical, so
			// this binding shows as "Stick 0 Down".
			controllerBindings.put(GameKeys.SLIDE, "0:1");
			controllerBindings.put(GameKeys.SLOT1, "4");
			controllerBindings.put(GameKeys.SLOT2, "5");
			controllerBindings.put(GameKeys.QUICKSTART, "6");
			controllerBindings.put(GameKeys.START, "7");
		}
		prefs.putString(PREF_CONTROLLERBINDINGS, controllerBindings.toString());
	}

	/**
	 * Same parsing as loadControllerBindings, with integer key codes. Defaults are arrow up and
	 * down, the 1 and 2 number keys, Input.Keys.DEL (the Backspace key in libGDX) for quick start,
	 * and Enter for start. Saved data lacking QUICKSTART gains DEL. The table is written back and
	 * the key names are rebuilt.
	 */
	public void loadKeyBindings()
	{
		String bindingArrayString = "";
		if (prefs.getString(PREF_KEYBINDINGS).length() > 2)
		{
			bindingArrayString = prefs.getString(PREF_KEYBINDINGS).substring(1,
					prefs.getString(PREF_KEYBINDINGS).length() - 1);
		}
		if (bindingArrayString != "")
		{
			boolean newqs = false;
			for (String entry : bindingArrayString.split(","))
			{
				String[] tmpPair = entry.split("=");
				if (!GameKeys.valueOf(tmpPair[0].trim()).equals(GameKeys.PAUSE))
				{
					keyBindings.put(GameKeys.valueOf(tmpPair[0].trim()), Integer.valueOf(tmpPair[1].trim()));
					if (GameKeys.valueOf(tmpPair[0].trim()).equals(GameKeys.QUICKSTART))
					{
						newqs = true;
					}
				}
			}
			if (!newqs)
			{
				keyBindings.put(GameKeys.QUICKSTART, Input.Keys.DEL);
			}
		}
		else
		{
			keyBindings.put(GameKeys.JUMP, Input.Keys.DPAD_UP); // Arrow Keys
			keyBindings.put(GameKeys.SLIDE, Input.Keys.DPAD_DOWN);
			keyBindings.put(GameKeys.SLOT1, Input.Keys.NUM_1); // Number Keys
			keyBindings.put(GameKeys.SLOT2, Input.Keys.NUM_2);
			keyBindings.put(GameKeys.QUICKSTART, Input.Keys.DEL);
			keyBindings.put(GameKeys.START, Input.Keys.ENTER);
		}
		prefs.putString(PREF_KEYBINDINGS, keyBindings.toString());

		loadKeyBindingNames();
	}

	/**
	 * Maps each public int constant of Input.Keys to its name by reflection. When two constants
	 * share a value, the name that survives depends on getFields order, which the JVM does not
	 * specify. The two puts afterwards fix the names for D and NUM_9 regardless. An exception ends
	 * the loop early and is ignored.
	 */
	public void loadKeyBindingNames()
	{
		try
		{
			for (Field field : Input.Keys.class.getFields())
			{
				keyNames.put(field.getInt(null), field.getName());
			}
			keyNames.put(Input.Keys.D, "D");
			keyNames.put(Input.Keys.NUM_9, "NUM_9");
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Fetches the intro atlas and the intro sound. AssetManager.get throws if either has not
	 * finished loading.
	 */
	public void finishLoadingIntro()
	{
		setAtlasForIntro(textureManager.get(textureAtlasINString, TextureAtlas.class));
		menuSoundIntro = soundManager.get(menuSoundIntroName, Sound.class);
	}

	/**
	 * Unloading disposes the intro assets once their reference count reaches zero. atlasForIntro
	 * and menuSoundIntro still point at them, so neither may be used afterwards.
	 */
	public void unloadLoadingIntro()
	{
		textureManager.unload(textureAtlasINString);
		soundManager.unload(menuSoundIntroName);
	}

	/**
	 * Atlas-only version of the first half of finishUpLoading: the same fetches and the same
	 * lowVram choice, with no audio and no dialog.
	 */
	public void finishUpTexLoading()
	{
		setAtlasForParallaxBG(textureManager.get(textureAtlasBGString, TextureAtlas.class));
		setAtlasForButtons(textureManager.get(textureAtlasBTString, TextureAtlas.class));
		setAtlasForRenderer(textureManager.get(textureAtlasFGString, TextureAtlas.class));
		setAtlasForObjects(textureManager.get(textureAtlasOBString, TextureAtlas.class));
		setAtlasForMenu(textureManager.get(textureAtlasMNString, TextureAtlas.class));
		if (!lowVram)
		{
			setAtlasForUI(textureManager.get(textureAtlasUIString, TextureAtlas.class));
		}
		else
		{
			setAtlasForUI(textureManager.get(textureAtlasUILowVRAMString, TextureAtlas.class));
		}
	}

	/**
	 * Requires both managers to have finished. It fetches the atlases, the prompt sprite, music
	 * and sounds, then loops the four music tracks at musicVolume and resets the music flags. Last
	 * it builds the runner-name dialog, which needs the menu and renderer atlases fetched at the
	 * top.
	 */
	public void finishUpLoading()
	{
		setAtlasForParallaxBG(textureManager.get(textureAtlasBGString, TextureAtlas.class));
		setAtlasForButtons(textureManager.get(textureAtlasBTString, TextureAtlas.class));
		setAtlasForRenderer(textureManager.get(textureAtlasFGString, TextureAtlas.class));
		setAtlasForObjects(textureManager.get(textureAtlasOBString, TextureAtlas.class));
		setAtlasForMenu(textureManager.get(textureAtlasMNString, TextureAtlas.class));
		if (!lowVram)
		{
			setAtlasForUI(textureManager.get(textureAtlasUIString, TextureAtlas.class));

		}
		else
		{
			setAtlasForUI(textureManager.get(textureAtlasUILowVRAMString, TextureAtlas.class));
		}
		// Needs atlasForMenu, assigned just above.
		messagePromptBG = atlasForMenu.createSprite("promptBG");
		setChallengeMusic(soundManager.get(challengeMusicName, Music.class));
		setIngameMusicStart(soundManager.get(ingameMusicStartName, Music.class));
		setMenuMusicStart(soundManager.get(menuMusicStartName, Music.class));
		setIngameMusicRain(soundManager.get(ingameMusicRainName, Music.class));
		setIngameSoundCoin(soundManager.get(ingameSoundCoinName, Sound.class));
		setIngameSoundIntelCollected(soundManager.get(ingameSoundIntelCollectedName, Sound.class));
		setIngameSoundDeath(soundManager.get(ingameSoundDeathName, Sound.class));
		setIngameSoundLand(soundManager.get(ingameSoundLandName, Sound.class));
		setIngameSoundDangerWarning(soundManager.get(ingameSoundDangerWarningName, Sound.class));
		setIngameSoundGlass1(soundManager.get(ingameSoundGlass1Name, Sound.class));
		setIngameSoundExplosion1(soundManager.get(ingameSoundExplosion1Name, Sound.class));
		setIngameSoundSpherionExtension(soundManager.get(ingameSoundSpherionExtensionName, Sound.class));
		setMenuSoundClick(soundManager.get(menuSoundClickName, Sound.class));
		setMenuSoundHover(soundManager.get(menuSoundHoverName, Sound.class));
		setMenuSoundTransIn(soundManager.get(menuSoundTransInName, Sound.class));
		setMenuSoundTransOut(soundManager.get(menuSoundTransOutName, Sound.class));
		setIngameSoundSpherionDestruction(soundManager.get(ingameSoundSpherionDestructionName, Sound.class));
		setIngameSoundSpherionDestructionAlt(soundManager.get(ingameSoundSpherionDestructionAltName, Sound.class));
		setIngameSoundSpherionDestructionAlt2(soundManager.get(ingameSoundSpherionDestructionAlt2Name, Sound.class));

		ingameSoundRoll = soundManager.get(ingameSoundRollName, Sound.class);
		ingameSoundDash = soundManager.get(ingameSoundDashName, Sound.class);
		ingameSoundJump = soundManager.get(ingameSoundJumpName, Sound.class);
		ingameSoundRocketJump = soundManager.get(ingameSoundRocketJumpName, Sound.class);
		ingameSoundSlide = soundManager.get(ingameSoundSlideName, Sound.class);
		ingameSoundIon = soundManager.get(ingameSoundIonName, Sound.class);
		ingameSoundEMP = soundManager.get(ingameSoundEMPName, Sound.class);
		ingameSoundStomp = soundManager.get(ingameSoundStompName, Sound.class);
		ingameSoundLaserOn = soundManager.get(ingameSoundLaserOnName, Sound.class);
		ingameSoundLaserOff = soundManager.get(ingameSoundLaserOffName, Sound.class);
		ingameSoundTutLetter = soundManager.get(ingameSoundTutLetterName, Sound.class);
		ingameSoundSafezone = soundManager.get(ingameSoundSafezoneName, Sound.class);
		ingameSoundSpeedUp = soundManager.get(ingameSoundSpeedUpName, Sound.class);
		ingameSoundComplete = soundManager.get(ingameSoundCompleteName, Sound.class);
		ingameSoundReadyGo = soundManager.get(ingameSoundReadyGoName, Sound.class);
		ingameSoundRODRemoval = soundManager.get(ingameSoundRODRemovalName, Sound.class);
		ingameSoundTutFinishedSentence = soundManager.get(ingameSoundTutFinishedSentenceName, Sound.class);
		// Looping and volume are set once here; a later volume change must be applied to these
		// Music objects separately.
		ingameMusicStart.setLooping(true);
		challengeMusic.setLooping(true);
		menuMusicStart.setLooping(true);
		ingameMusicStart.setVolume(musicVolume);
		challengeMusic.setVolume(musicVolume);
		menuMusicStart.setVolume(musicVolume);
		ingameMusicRain.setLooping(true);
		ingameMusicRain.setVolume(musicVolume);

		isMenuMusicPlaying = false;
		isMenuIngameBridgeMusicPlaying = false;
		isIngameBridgeMusicPlaying = false;
		createMenuDialogs();
	}

	/**
	 * Queues audio on soundManager. A path only becomes usable after loading ends and a finish
	 * method gets it under the same string.
	 */
	private void loadSoundsAndMusic()
	{
		soundManager.load(ingameMusicStartName, Music.class);
		soundManager.load(challengeMusicName, Music.class);
		soundManager.load(menuMusicStartName, Music.class);
		soundManager.load(menuIngameBridgeMusicName, Music.class);
		soundManager.load(ingameMusicRainName, Music.class);
		soundManager.load(ingameSoundDeathName, Sound.class);
		soundManager.load(ingameSoundLandName, Sound.class);
		soundManager.load(ingameSoundDangerWarningName, Sound.class);
		soundManager.load(ingameSoundIntelCollectedName, Sound.class);
		soundManager.load(ingameSoundCoinName, Sound.class);
		soundManager.load(ingameSoundGlass1Name, Sound.class);
		soundManager.load(ingameSoundExplosion1Name, Sound.class);
		soundManager.load(ingameSoundRollName, Sound.class);
		soundManager.load(ingameSoundJumpName, Sound.class);
		soundManager.load(ingameSoundIonName, Sound.class);
		soundManager.load(ingameSoundEMPName, Sound.class);
		soundManager.load(ingameSoundRocketJumpName, Sound.class);
		soundManager.load(ingameSoundDashName, Sound.class);
		soundManager.load(ingameSoundStompName, Sound.class);
		soundManager.load(ingameSoundSlideName, Sound.class);
		soundManager.load(menuSoundClickName, Sound.class);
		soundManager.load(menuSoundHoverName, Sound.class);
		soundManager.load(menuSoundTransInName, Sound.class);
		soundManager.load(menuSoundTransOutName, Sound.class);
		soundManager.load(ingameSoundLaserOnName, Sound.class);
		soundManager.load(ingameSoundLaserOffName, Sound.class);
		soundManager.load(ingameSoundSpherionExtensionName, Sound.class);
		soundManager.load(ingameSoundSpherionDestructionName, Sound.class);
		soundManager.load(ingameSoundSpherionDestructionAltName, Sound.class);
		soundManager.load(ingameSoundSpherionDestructionAlt2Name, Sound.class);
		soundManager.load(ingameSoundTutLetterName, Sound.class);
		soundManager.load(ingameSoundTutFinishedSentenceName, Sound.class);
		soundManager.load(ingameSoundSafezoneName, Sound.class);
		soundManager.load(ingameSoundSpeedUpName, Sound.class);
		soundManager.load(ingameSoundCompleteName, Sound.class);
		soundManager.load(ingameSoundReadyGoName, Sound.class);
		soundManager.load(ingameSoundRODRemovalName, Sound.class);

		// The intro sound is fetched separately, by finishLoadingIntro.
		soundManager.load(menuSoundIntroName, Sound.class);
	}

	/**
	 * Creates fonts directly from internal files, not through an AssetManager, so clearing the
	 * managers leaves them alive. dispose and restart release several of them explicitly.
	 * textPromptStyle wraps monaco64 in white and is the style showMessage uses for its labels.
	 */
	public void loadFonts()
	{
		uiDistance = new BitmapFont(Gdx.files.internal("skin/uiDistance.fnt"));
		// Linear filtering keeps the glyphs smooth when the font is drawn scaled.
		uiDistance.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		monacoForDia = new BitmapFont(Gdx.files.internal("skin/monacoForDia.fnt"));

		monaco128 = new BitmapFont(Gdx.files.internal("skin/monaco.fnt"));
		monaco64 = new BitmapFont(Gdx.files.internal("skin/monaco64.fnt"));
		monaco48 = new BitmapFont(Gdx.files.internal("skin/monaco48.fnt"));
		monaco32 = new BitmapFont(Gdx.files.internal("skin/monaco32.fnt"));
		monaco64fd = new BitmapFont(Gdx.files.internal("skin/monaco64.fnt"));
		monaco48fd = new BitmapFont(Gdx.files.internal("skin/monaco48.fnt"));
		monaco32fd = new BitmapFont(Gdx.files.internal("skin/monaco32.fnt"));
		monaco32ForDia = new BitmapFont(Gdx.files.internal("skin/monaco32.fnt"));
		stars = new BitmapFont(Gdx.files.internal("skin/O0Stars.fnt"));
		gameOverDistanceOnlyFont = new BitmapFont(Gdx.files.internal("skin/gameOverFont.fnt"));
		gameOverDistanceOnlyFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		textPromptFont = monaco64;
		textPromptStyle = new LabelStyle(textPromptFont, Color.WHITE);
	}

	/**
	 * Two roles, chosen by top3. On the reply to getTop3, it clears top3 and, only when at least
	 * three scores exist, appends the first three to top3Highscores without removing earlier
	 * entries. Otherwise it asks the active MenuScreen's high-score sub-screen to rebuild its
	 * table. A ClassCastException from another screen type is caught and printed.
	 */
	public void updateHighscores()
	{
		if (top3)
		{
			top3 = false;
			if (!getHighscoreList().isEmpty() && getHighscoreList().size() >= 3)
			{
				top3Highscores.add(getHighscoreList().get(0));
				top3Highscores.add(getHighscoreList().get(1));
				top3Highscores.add(getHighscoreList().get(2));
			}
		}
		else
		{
			try
			{
				((MenuScreen) getScreen()).getHighscoresSubScreen().updateHighscoreTable();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands four result strings to the active GameScreen. With any other screen the cast fails and
	 * the exception is only printed.
	 */
	public void showResults(String day, String week, String month, String all)
	{
		try
		{
			((GameScreen) getScreen()).checkResults(day, week, month, all);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Clears userPwDiaPulled so OK clicks count again. With comeIn, a timeline on
	 * tweenManagerAllTime first sets tween type 1 to minus the dialog height, then tweens it over
	 * 1 s to screen height/2 minus dialog height/2. A 1080 px screen and a 300 px dialog go from
	 * -300 to 390.
	 */
	private void pushDialogToScreen(boolean comeIn)
	{
		userPwDiaPulled = false;
		if (comeIn)
		{
			// True = Dialog Comes In, False = Not.
			Timeline tmpTimeline = Timeline.createSequence();
			// Slide in from below the screen to the vertical center.
			tmpTimeline.beginParallel().beginSequence().end()
					.beginSequence().push(Tween.set(userPwDia, 1).target(-userPwDia.getHeight()))
					.push(
							Tween.to(userPwDia, 1, 1).target(
									(Gdx.graphics.getHeight() / 2f) - userPwDia.getHeight() / 2f)).end()

					.start(tweenManagerAllTime);
		}
		try
		{
			if (((MenuScreen) getScreen()).getActiveSubScreen().equals(((MenuScreen) getScreen()).getOptionsSubScreen()))
			{
				// While the options sub-screen is active, the dialog goes on its dialog stage;
				// otherwise it goes on the screen's own stage. The catch uses the screen's stage
				// when getScreen() is not a MenuScreen, which still requires an AbstractScreen.
				userPwDia.show(((MenuScreen) getScreen()).getOptionsSubScreen().getDialogStage());
			}
			else
			{
				userPwDia.show(((AbstractScreen) getScreen()).getStage());
			}
		}
		catch (Exception e)
		{
			userPwDia.show(((AbstractScreen) getScreen()).getStage());
		}
	}

	/**
	 * Sets userPwDiaPulled so OK clicks are ignored while leaving. It then runs three parts in
	 * parallel on tweenManagerAllTime: tween type 0 to 0 over 0.8 s, tween type 1 to minus the
	 * dialog height over 1 s, and a callback. The callback removes the dialog and tells the
	 * MenuScreen that the name dialog is closed and that dialogs may open again. It casts
	 * getScreen(), so the screen must still be a MenuScreen when it runs.
	 */
	private void pullDialogFromScreen()
	{
		userPwDiaPulled = true;
		Timeline tmpTimeline = Timeline.createSequence();
		tmpTimeline.beginParallel().beginSequence()// Fade out over the first
				// 0.8 seconds.
				.push(Tween.to(userPwDia, 0, 0.8f)
						.target(0)).end()
				// Slide out over 1 second.
				.beginSequence()
				.push(Tween.to(userPwDia, 1, 1)
						.target(-userPwDia.getHeight())).end()
				// Delete from screen after animation.
				.beginSequence().setCallback(new TweenCallback()
				{
					@Override
					public void onEvent(int type, BaseTween<?> source)
					{
						userPwDia.remove();
						((MenuScreen) getScreen()).setRunnerNameDiaActive(false);
						((MenuScreen) getScreen()).getOptionsSubScreen().setSafeToDia(true);
					}
				}).end().start(tweenManagerAllTime);
	}

	/**
	 * Resets the MenuScreen's dialog timer, seeds the field, clears userName, shows the dialog,
	 * and then gives it keyboard focus and all input. pushDialogToScreen must come first, because
	 * the dialog only has a stage after show. Input stays with that stage until another processor
	 * is set, for example by restoreControls.
	 */
	public void showUserPwDialog()
	{
		((MenuScreen) getScreen()).setTimeSpentInDia(0);
		// The single space is trimmed away in processDialogInput, so confirming without typing
		// yields the name "Flow".
		userNameTextField.setText(" ");
		userNameTextField.setCursorPosition(1);
		userName = "";
		pushDialogToScreen(true);
		userPwDia.getStage().setKeyboardFocus(userNameTextField);
		Gdx.input.setInputProcessor(userPwDia.getStage());
	}

	/**
	 * Creates two labels in textPromptStyle, centres each horizontally, stacks them just above the
	 * top edge and sizes messagePromptBG to cover both. It then tweens all three down onto the
	 * screen over 1 s, holds for 1 s and moves them back up over 1 s. The final callback clears
	 * messageToBeShown after those 3 s. This method only positions and animates; the getters
	 * expose the pieces for drawing.
	 */
	public void showMessage(String msgPart1, String msgPart2)
	{
		textMessagePartOne = new Label("", textPromptStyle);
		textMessagePartTwo = new Label("", textPromptStyle);
		messageToBeShown = true;
		float screenHeight = Gdx.graphics.getHeight();
		textMessagePartOne = new Label(msgPart1, textPromptStyle);
		textMessagePartTwo = new Label(msgPart2, textPromptStyle);
		// The gap between the lines is a tenth of line one's height, e.g. 6.4 px for a 64 px
		// label.
		float spacer = textMessagePartOne.getHeight() / 10f;
		// Line two's bottom starts at the top edge, and line one sits a gap plus line two's height
		// above it, so both begin off screen.
		textMessagePartOne.setPosition(Gdx.graphics.getWidth() / 2f - textMessagePartOne.getWidth() / 2f,
				screenHeight + spacer + textMessagePartTwo.getHeight());
		textMessagePartTwo.setPosition(Gdx.graphics.getWidth() / 2f - textMessagePartTwo.getWidth() / 2f, screenHeight);
		float tmp;
		// The background takes the wider label's x and width, so it spans the longer line.
		if (textMessagePartOne.getWidth() > textMessagePartTwo.getWidth())
		{
			tmp = textMessagePartOne.getWidth();
			messagePromptBG.setX(textMessagePartOne.getX());
		}
		else
		{
			tmp = textMessagePartTwo.getWidth();
			messagePromptBG.setX(textMessagePartTwo.getX());
		}
		messagePromptBG.setSize(tmp, textMessagePartTwo.getHeight() + textMessagePartOne.getHeight() + spacer);
		messagePromptBG.setY(textMessagePartTwo.getY());
		Timeline tmpTimeline = Timeline.createSequence();
		// Targets for a 1080 px screen with 64 px labels and a 6.4 px gap: the background and line
		// two go to 1080 − 64 − 6.4 − 64 = 945.6, and line one to 1016, so the stack ends flush
		// with the top edge. Afterwards the background and line two return to 1080, and line one
		// to 1144. Type 2 on the sprite and type 1 on the labels are interpreted by their
		// registered accessors.
		tmpTimeline
				.beginParallel()
				.beginSequence()
				.push(
						Tween.to(messagePromptBG, 2, 1.0f).target(
								screenHeight - textMessagePartOne.getHeight() - spacer - textMessagePartTwo.getHeight()))
				.pushPause(1.0f).push(Tween.to(messagePromptBG, 2, 1.0f).target(screenHeight))
				.end()

				.beginSequence()
				.push(
						Tween.to(textMessagePartOne, 1, 1.0f).target(
								screenHeight - textMessagePartOne.getHeight()))
				.pushPause(1.0f)
				.push(
						Tween.to(textMessagePartOne, 1, 1.0f).target(
								screenHeight + textMessagePartTwo.getHeight())).end()

				.beginSequence()
				.push(
						Tween.to(textMessagePartTwo, 1, 1.0f).target(
								screenHeight - textMessagePartOne.getHeight() - spacer - textMessagePartTwo.getHeight()))
				.pushPause(1.0f)
				.push(Tween.to(textMessagePartTwo, 1, 1.0f).target(screenHeight)).end().end()
				.setCallback(new TweenCallback()
				{
					@Override
					public void onEvent(int type, BaseTween<?> source)
					{
						messageToBeShown = false;
					}
				}).start(tweenManagerAllTime);
	}

	/**
	 * Restores input for the active GameScreen: the screen first, then its renderer's button
	 * stage, so the screen sees each event before the stage and can consume it. Only valid while a
	 * GameScreen is shown; otherwise the cast throws.
	 */
	public void restoreControls()
	{
		// Restore Gui input.
		InputMultiplexer plex = new InputMultiplexer();
		plex.addProcessor((InputProcessor) getScreen());
		plex.addProcessor(((GameScreen) getScreen()).getRenderer().getTheButtonStage());
		Gdx.input.setInputProcessor(plex);
	}

	/**
	 * Builds the runner-name dialog once: a nine-patch window style, a walking runner over a
	 * shadow, a label, a 15-character text field, and a row with two arrows around the OK image.
	 * The window may leave the stage bounds, so the slide tweens can park it below the screen. Up
	 * and down keys cycle suggested names, and Enter, C_A or C_START submits. Releasing a touch on
	 * OK also submits, unless the dialog is already leaving.
	 */
	private void createMenuDialogs()
	{
		// The four 45 px borders keep their size while the middle stretches with the dialog.
		NinePatch tmpDialogBackground = new NinePatch(atlasForMenu.findRegion("9patch"), 45, 45, 45, 45);

		NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
		WindowStyle tmpWindowStyle = new WindowStyle(monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
		userPwDia = new Dialog("", tmpWindowStyle);
		new NinePatch(atlasForRenderer.findRegion("1pxWhite"));
		NinePatch tmpBlack = new NinePatch(atlasForRenderer.findRegion("1pxWhite"));
		NinePatch tmpGrey = new NinePatch(atlasForRenderer.findRegion("1pxWhite"));
		tmpBlack.setColor(Color.BLACK);
		tmpGrey.setColor(Color.GRAY);

		// TextField Style
		TextFieldStyle textFieldStyle = new TextFieldStyle();
		textFieldStyle.font = monaco32ForDia;
		textFieldStyle.fontColor = Color.WHITE;
		textFieldStyle.background = new TextureRegionDrawable(atlasForMenu.findRegion("gray"));
		textFieldStyle.cursor = new TextureRegionDrawable(atlasForMenu.findRegion("textInputCursor"));

		okImage = new Image(atlasForMenu.findRegion("OK"));
		shadowImage = new Image(atlasForMenu.findRegion("shadowDia"));
		/**
		 * Walk Animation
		 **/
		int numberOfFrames = 8;
		int index = 0;

		TextureRegion walkSheet = new TextureRegion(atlasForRenderer.findRegion("flow-walkDia"));
		// Splits the walk strip into 8 equal columns in a single row; a 768 px wide strip would
		// give 96 px frames.
		TextureRegion[][] tmpFrames = walkSheet.split(walkSheet.getRegionWidth() / numberOfFrames,
				walkSheet.getRegionHeight() / 1);

		TextureRegion[] walkFrames = new TextureRegion[numberOfFrames];
		index = 0;

		for (int j = 0; j < numberOfFrames; j++)
		{
			walkFrames[index++] = tmpFrames[0][j];
		}
		bobWalkAnimation = new Animation(0.1f, walkFrames);
		walkFrame = new Image(bobWalkAnimation.getKeyFrame(0f));
		walkFrame.setSize(96, 76);
		userNameTextField = new TextField("", textFieldStyle);
		userNameTextField.setMaxLength(15);
		userNameTextField.setWidth(350f);
		userNameTextField.setText(" ");
		Sprite tmpArrow = atlasForMenu.createSprite("arrowLeftSide");
		arrowLeftSide = new Image(tmpArrow);
		// Scales the arrow to OK's height while keeping its aspect ratio: a 40 × 50 region next to
		// a 60 px tall OK becomes 48 × 60.
		arrowLeftSide.setSize(okImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()),
				okImage.getHeight());
		tmpArrow = atlasForMenu.createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		arrowRightSide = new Image(tmpArrow);
		arrowRightSide.setSize(okImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()),
				okImage.getHeight());

		LabelStyle tmpLabelStyle = new LabelStyle(monaco32, Color.WHITE);
		Label tmpUsernameLabel = new Label("Runner's Name:", tmpLabelStyle);
		userPwDia.clear();
		// Stacked so the walking frame is drawn over its shadow.
		Stack stack = new Stack();
		stack.add(shadowImage);
		stack.add(walkFrame);

		shadowImage.setSize(96, 13);
		stack.setSize(96, 76);
		userPwDia.add(stack).align(Align.center).size(96, 76).colspan(3);

		shadowImage.setSize(shadowImage.getImageWidth(), shadowImage.getImageHeight());

		userPwDia.row();
		// Input Label
		userPwDia.add(tmpUsernameLabel).align(Align.center).colspan(3);
		userPwDia.row();
		userPwDia.add(userNameTextField).expandX().fillX().align(Align.center).colspan(3).width(300f);
		userPwDia.row();
		// The arrows are 30 px wide, with heights taken from their aspect ratio. expandX on both
		// outer cells, with right and left alignment, pushes them toward OK in the centre.
		userPwDia.add(arrowLeftSide).right()
				.size(30, 30 * (arrowLeftSide.getHeight() / arrowLeftSide.getWidth())).expandX();
		userPwDia.add(okImage).size(75, 75 * (okImage.getHeight() / okImage.getWidth())).center();
		userPwDia.add(arrowRightSide).left()
				.size(30, 30 * (arrowRightSide.getHeight() / arrowRightSide.getWidth())).expandX();

		// Center Dialog
		userPwDia.center();
		// Set Background
		userPwDia.setBackground(tmpDialogBackgroundDrawable);

		// Set Dialog Properties.
		userPwDia.setKeepWithinStage(false);
		userPwDia.setVisible(true);

		// Key events go to the focused text field and bubble up to the dialog, so this listener
		// still sees them while the user types.
		userPwDia.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(InputEvent event, int keycode)
			{
				if (keycode == Input.Keys.DPAD_DOWN || keycode == C_DOWN)
				{
					// Down steps backwards through the names, and up steps forwards.
					userNameTextField.setText(getNextName(false));
				}
				else if (keycode == Input.Keys.DPAD_UP || keycode == C_UP)
				{
					userNameTextField.setText(getNextName(true));
				}
				else if (keycode == Input.Keys.ENTER || keycode == C_A || keycode == C_START)
				{
					processDialogInput();
				}
				return super.keyDown(event, keycode);
			}
		});

		okImage.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				if (!userPwDiaPulled)
				{
					processDialogInput();
				}
			}
		});
	}

	/**
	 * Moves nListPosition one step forward when fw is true, otherwise back, wrapping at both ends.
	 * Forward from the last name returns the first, and back from the first returns the last. The
	 * position persists between calls, so the dialog continues where it left off.
	 */
	protected String getNextName(boolean fw)
	{
		if (fw)
		{
			if (nListPosition < (nList.length - 1))
			{
				nListPosition++;
			}
			else
			{
				nListPosition = 0;
			}
		}
		else
		{
			if (nListPosition > 0)
			{
				nListPosition--;
			}
			else
			{
				nListPosition = nList.length - 1;
			}
		}
		return nList[nListPosition];
	}

	/**
	 * Each call saves on its own new thread, so the caller does not wait for disk I/O.
	 * Synchronizing on prefs makes overlapping flushes run one at a time.
	 */
	public void flushPrefs()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (prefs)
				{
					prefs.flush();
				}
			}
		}).start();

	}

	/**
	 * Starts the exit animation, tells the MenuScreen the dialog is closed and restores its focus.
	 * It then stores the trimmed text as userName, falling back to "Flow" when the text is empty.
	 * The casts at the start require a MenuScreen, and the options label only changes when the
	 * screen class is exactly MenuScreen. The name is saved and flushed in the background.
	 */
	protected void processDialogInput()
	{
		pullDialogFromScreen();
		((MenuScreen) getScreen()).setDiaActive(false);
		((MenuScreen) getScreen()).restoreFocus();
		userName = userNameTextField.getText().trim();

		if (userName.equals(""))
		{
			userName = "Flow";
		}
		if (getScreen().getClass().equals(MenuScreen.class))
		{
			((MenuScreen) getScreen()).getOptionsSubScreen().getRunnerDialogDescLabel()
					.setText("Current Runner:  " + userName);
		}
		prefs.putString(PREF_USERNAME, userName);
		flushPrefs();
	}

	/**
	 * Turns a controller binding into display text by its type. Button "4" becomes "Button 4", and
	 * pov "0:north" becomes "Dpad 0 Up". For axis "index:sign", an even index is vertical and an
	 * odd one horizontal, shown under the even index below it, so "3:-1" becomes "Stick 2 Left".
	 * On Windows, two recognised pad-name patterns then swap the generic text for that pad's own
	 * labels.
	 */
	public String getBindingName(GameKeys gameKey)
	{
		String bindingName = "";
		// Unboxing throws NullPointerException for an action without a type entry, such as PAUSE
		// after loading.
		int bindingType = controllerBindingTypes.get(gameKey);
		String binding = controllerBindings.get(gameKey);
		if (bindingType == CBT_BUTTON)
		{
			bindingName = "Button " + binding;
		}
		else if (bindingType == CBT_POV)
		{
			String[] tmpArray = binding.split(":");
			int povIndex = Integer.parseInt(tmpArray[0]);
			bindingName = "Dpad " + povIndex + " ";
			PovDirection direction = PovDirection.valueOf(tmpArray[1]);
			String tmpDirection = "";
			if (direction == PovDirection.east)
			{
				tmpDirection = "Right";
			}
			else if (direction == PovDirection.north)
			{
				tmpDirection = "Up";
			}
			else if (direction == PovDirection.northEast)
			{
				tmpDirection = "Up Right";
			}
			else if (direction == PovDirection.northWest)
			{
				tmpDirection = "Up Left";
			}
			else if (direction == PovDirection.south)
			{
				tmpDirection = "Down";
			}
			else if (direction == PovDirection.southEast)
			{
				tmpDirection = "Down Right";
			}
			else if (direction == PovDirection.southWest)
			{
				tmpDirection = "Down Left";
			}
			else if (direction == PovDirection.west)
			{
				tmpDirection = "Left";
			}
			bindingName += tmpDirection;
		}
		else if (bindingType == CBT_AXIS)
		{
			String[] tmpArray = binding.split(":");
			boolean vertical;
			int axisIndex = Integer.parseInt(tmpArray[0]);
			if ((axisIndex & 1) == 0)
			{
				vertical = true;
				bindingName = "Stick " + axisIndex + " ";
			}
			else
			{
				vertical = false;
				bindingName = "Stick " + (axisIndex - 1) + " ";
			}
			int direction = Integer.parseInt(tmpArray[1]);
			String tmpDirection = "";
			// A sign other than 1 or -1 leaves only "Stick n " with a trailing space.
			if (direction == 1 && vertical)
			{
				tmpDirection = "Down";
			}
			else if (direction == -1 && vertical)
			{
				tmpDirection = "Up";
			}
			else if (direction == 1 && !vertical)
			{
				tmpDirection = "Right";
			}
			else if (direction == -1 && !vertical)
			{
				tmpDirection = "Left";
			}
			bindingName += tmpDirection;
		}
		// First pad pattern. Buttons 0 to 7 get face, shoulder, back and start labels, axes 0 and
		// 2 become the left and right sticks, and axis 4 up and down become the right and left
		// triggers. Text not listed here stays generic.
		if (gamePad != null && gamePad.getName().toLowerCase().contains("xbox 360")
				&& System.getProperty("os.name").toLowerCase().contains("windows"))
		{
			if (bindingName.equals("Button 0"))
			{
				bindingName = "A";
			}
			else if (bindingName.equals("Button 1"))
			{
				bindingName = "B";
			}
			else if (bindingName.equals("Button 2"))
			{
				bindingName = "X";
			}
			else if (bindingName.equals("Button 3"))
			{
				bindingName = "Y";
			}
			else if (bindingName.equals("Button 4"))
			{
				bindingName = "LB";
			}
			else if (bindingName.equals("Button 5"))
			{
				bindingName = "RB";
			}
			else if (bindingName.equals("Button 6"))
			{
				bindingName = "Back";
			}
			else if (bindingName.equals("Button 7"))
			{
				bindingName = "Start";
			}
			else if (bindingName.equals("Stick 0 Up"))
			{
				bindingName = "LS Up";
			}
			else if (bindingName.equals("Stick 0 Down"))
			{
				bindingName = "LS Down";
			}
			else if (bindingName.equals("Stick 0 Left"))
			{
				bindingName = "LS Left";
			}
			else if (bindingName.equals("Stick 0 Right"))
			{
				bindingName = "LS Right";
			}
			else if (bindingName.equals("Stick 2 Up"))
			{
				bindingName = "RS Up";
			}
			else if (bindingName.equals("Stick 2 Down"))
			{
				bindingName = "RS Down";
			}
			else if (bindingName.equals("Stick 2 Left"))
			{
				bindingName = "RS Left";
			}
			else if (bindingName.equals("Stick 2 Right"))
			{
				bindingName = "RS Right";
			}
			else if (bindingName.equals("Dpad 0 Up"))
			{
				bindingName = "Dpad Up";
			}
			else if (bindingName.equals("Dpad 0 Down"))
			{
				bindingName = "Dpad Down";
			}
			else if (bindingName.equals("Dpad 0 Left"))
			{
				bindingName = "Dpad Left";
			}
			else if (bindingName.equals("Dpad 0 Right"))
			{
				bindingName = "Dpad Right";
			}
			else if (bindingName.equals("Stick 4 Up"))
			{
				bindingName = "Right Trigger";
			}
			else if (bindingName.equals("Stick 4 Down"))
			{
				bindingName = "Left Trigger";
			}
		}
		else if (gamePad != null && gamePad.getName().toLowerCase().contains("wireless controller")
				&& System.getProperty("os.name").toLowerCase().contains("windows"))
		{
			// Second pad pattern, checked only when the first did not match. Buttons 0 to 13 get
			// its labels, and its left stick is axis 2 and its right stick axis 0, the reverse of
			// the first pattern.
			if (bindingName.equals("Button 0"))
			{
				bindingName = "Square";
			}
			else if (bindingName.equals("Button 1"))
			{
				bindingName = "X";
			}
			else if (bindingName.equals("Button 2"))
			{
				bindingName = "Circle";
			}
			else if (bindingName.equals("Button 3"))
			{
				bindingName = "Triangle";
			}
			else if (bindingName.equals("Button 4"))
			{
				bindingName = "L1";
			}
			else if (bindingName.equals("Button 5"))
			{
				bindingName = "R1";
			}
			else if (bindingName.equals("Button 6"))
			{
				bindingName = "L2";
			}
			else if (bindingName.equals("Button 7"))
			{
				bindingName = "R2";
			}
			else if (bindingName.equals("Button 8"))
			{
				bindingName = "Share";
			}
			else if (bindingName.equals("Button 9"))
			{
				bindingName = "Options";
			}
			else if (bindingName.equals("Button 10"))
			{
				bindingName = "L3";
			}
			else if (bindingName.equals("Button 11"))
			{
				bindingName = "R3";
			}
			else if (bindingName.equals("Button 12"))
			{
				bindingName = "PS";
			}
			else if (bindingName.equals("Button 13"))
			{
				bindingName = "Touchpad";
			}
			else if (bindingName.equals("Stick 2 Up"))
			{
				bindingName = "LS Up";
			}
			else if (bindingName.equals("Stick 2 Down"))
			{
				bindingName = "LS Down";
			}
			else if (bindingName.equals("Stick 2 Left"))
			{
				bindingName = "LS Left";
			}
			else if (bindingName.equals("Stick 2 Right"))
			{
				bindingName = "LS Right";
			}
			else if (bindingName.equals("Stick 0 Up"))
			{
				bindingName = "RS Up";
			}
			else if (bindingName.equals("Stick 0 Down"))
			{
				bindingName = "RS Down";
			}
			else if (bindingName.equals("Stick 0 Left"))
			{
				bindingName = "RS Left";
			}
			else if (bindingName.equals("Stick 0 Right"))
			{
				bindingName = "RS Right";
			}
			else if (bindingName.equals("Dpad 0 Up"))
			{
				bindingName = "Dpad Up";
			}
			else if (bindingName.equals("Dpad 0 Down"))
			{
				bindingName = "Dpad Down";
			}
			else if (bindingName.equals("Dpad 0 Left"))
			{
				bindingName = "Dpad Left";
			}
			else if (bindingName.equals("Dpad 0 Right"))
			{
				bindingName = "Dpad Right";
			}
		}
		return bindingName;
	}

	/**
	 * Keeps the last controller FlowControllers reports. With none connected, gamePad keeps its
	 * current value, which is null at start, and getBindingName then shows generic labels.
	 */
	public void setupController()
	{
		// Setup Controller System
		for (Controller cont : FlowControllers.getControllers())
		{
			gamePad = cont;
		}
	}

	// Steam Callbacks

	private SteamUserStatsCallback userStatsCallback = new SteamUserStatsCallback()
	{
		@Override
		public void onUserStatsReceived(final long gameId, final long userId, final SteamResult result)
		{

		}

		// Called on the Steam polling thread after storeStats finishes. The work is posted to the
		// render thread, so it reads the current screen and world state there.
		@Override
		public void onUserStatsStored(final long gameId, final SteamResult result)
		{

			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{

					// Only acts on a GameScreen in GAMEOVER. It rereads both totals, unlocks each
					// listed distance and death achievement whose threshold is reached and not yet
					// achieved, and stores again if anything changed. That second store calls back
					// here, finds nothing new and stops.
					boolean storeAgain = false;
					steamKimosTotal = steamUserStats.getStatI("kimos_total", 0);
					steamDeathsTotal = steamUserStats.getStatI("deaths_total", 0);
					if (getScreen().getClass().equals(GameScreen.class)
							&& ((GameScreen) getScreen()).getWorld().gameState.equals(GameState.GAMEOVER))
					{
						steamUserStats.indicateAchievementProgress("TOTAL_DISTANCE_100", steamKimosTotal, 100);
						if (steamKimosTotal >= 100 && !steamUserStats.isAchieved("TOTAL_DISTANCE_100", false))
						{
							steamUserStats.setAchievement("TOTAL_DISTANCE_100");
							storeAgain = true;
						}
						if (steamKimosTotal >= 1000 && !steamUserStats.isAchieved("TOTAL_DISTANCE_1000", false))
						{
							steamUserStats.setAchievement("TOTAL_DISTANCE_1000");
							storeAgain = true;
						}
						if (steamKimosTotal >= 42195 && !steamUserStats.isAchieved("TOTAL_DISTANCE_42195", false))
						{
							steamUserStats.setAchievement("TOTAL_DISTANCE_42195");
							storeAgain = true;
						}
						if (steamKimosTotal >= 250000 && !steamUserStats.isAchieved("TOTAL_DISTANCE_250000", false))
						{
							steamUserStats.setAchievement("TOTAL_DISTANCE_250000");
							storeAgain = true;
						}
						if (steamKimosTotal >= 1000000 && !steamUserStats.isAchieved("TOTAL_DISTANCE_1000000", false))
						{
							steamUserStats.setAchievement("TOTAL_DISTANCE_1000000");
							storeAgain = true;
						}
						// Throttles progress popups. Between the 1000 and 42195 goals a new popup
						// needs 3500 more than the last shown total, and later goals need 5000
						// more. If the last shown total was 10000, the next popup appears at 13500
						// or beyond. A lastKimosIndicated of 0 lets one through at once.
						if (!notShowProgressAgain)
						{
							if (steamUserStats.isAchieved("TOTAL_DISTANCE_1000", false)
									&& !steamUserStats.isAchieved("TOTAL_DISTANCE_42195", false))
							{
								if (lastKimosIndicated == 0 || (steamKimosTotal >= (lastKimosIndicated + 3500)))
								{
									steamUserStats.indicateAchievementProgress("TOTAL_DISTANCE_42195", steamKimosTotal,
											42195);
									lastKimosIndicated = steamKimosTotal;
								}
							}
							else if (steamUserStats.isAchieved("TOTAL_DISTANCE_42195", false)
									&& !steamUserStats.isAchieved("TOTAL_DISTANCE_250000", false))
							{
								if (lastKimosIndicated == 0 || (steamKimosTotal >= (lastKimosIndicated + 5000)))
								{
									steamUserStats.indicateAchievementProgress("TOTAL_DISTANCE_250000", steamKimosTotal,
											250000);
									lastKimosIndicated = steamKimosTotal;
								}
							}
							else if (steamUserStats.isAchieved("TOTAL_DISTANCE_250000", false))
							{
								if (lastKimosIndicated == 0 || (steamKimosTotal >= (lastKimosIndicated + 5000)))
								{
									steamUserStats.indicateAchievementProgress("TOTAL_DISTANCE_1000000", steamKimosTotal,
											1000000);
									lastKimosIndicated = steamKimosTotal;
								}
							}
						}
						// Death achievements also set notShowProgressAgain, which only its setter
						// clears, so distance progress popups stop for the rest of the session.
						if (steamDeathsTotal >= 7 && !steamUserStats.isAchieved("TOTAL_DEATHS_7", false))
						{
							steamUserStats.setAchievement("TOTAL_DEATHS_7");
							storeAgain = true;
							notShowProgressAgain = true;
						}
						if (steamDeathsTotal >= 42 && !steamUserStats.isAchieved("TOTAL_DEATHS_42", false))
						{
							steamUserStats.setAchievement("TOTAL_DEATHS_42");
							storeAgain = true;
							notShowProgressAgain = true;
						}
					}
					if (storeAgain)
					{
						System.out.println("Storing Again");
						steamUserStats.storeStats();
					}
					System.out.println("new Steam Kimos Total: " + steamKimosTotal);
				}
			});
		}

	};

	/**
	 * Publishing and download results from Steam remote storage, delivered on the polling thread.
	 */
	private SteamRemoteStorageCallback remoteStorageCallback = new SteamRemoteStorageCallback()
	{
		// A successful share named "custommap", in any case, returns control to the challenge
		// sub-screen's reallyPublishMap when a MenuScreen is showing. Any other name is published
		// at once as a public community file, with publishStatus 2. A failed share sets -1 and
		// ends publishing.
		@Override
		public void onFileShareResult(final SteamUGCHandle fileHandle, final String fileName, final SteamResult result)
		{

			if (result.equals(SteamResult.OK))
			{
				if (fileName.toLowerCase().equals("custommap"))
				{
					if (getScreen().getClass().equals(MenuScreen.class))
					{
						currentlyPublishing = false;
						setSameUpload(true);
						((MenuScreen) getScreen()).getChallengeModeSubScreen().reallyPublishMap();
					}
				}
				else
				{
					publishStatus = 2;
					steamRemoteStorage.publishWorkshopFile(fileName, "customMap", steamUtils.getAppID(), fileName, "",
							PublishedFileVisibility.Public, null, WorkshopFileType.Community);
				}
			}
			else
			{
				publishStatus = -1;
				currentlyPublishing = false;
			}
		}

		// Saves the downloaded file as challenges/<title>.tmx, using the name recorded for its
		// handle, then starts the next queued download. The path must stay inside the challenges
		// folder, otherwise nothing is written. Data is copied in 1024-byte chunks from a growing
		// offset until ugcRead returns 0 or less. A result over 2 bytes posts a workshop refresh
		// for the challenge sub-screen to the render thread.
		@Override
		public void onDownloadUGCResult(final SteamUGCHandle fileHandle, final SteamResult result)
		{
			File newMap = new File("challenges/" + swFileNames.get(fileHandle.handle) + ".tmx");
			if (isInsideFolder(new File("challenges"), newMap))
			{
				// Deleted first because the stream below opens in append mode and would otherwise
				// extend an older copy.
				newMap.delete();
				FileChannel channel = null;
				try
				{
					channel = new FileOutputStream(newMap, true).getChannel();
				}
				catch (FileNotFoundException e1)
				{
					e1.printStackTrace();
				}
				int bytesRead;
				int offset = 0;
				while (channel != null)
				{
					ByteBuffer tmpBuffer = ByteBuffer.allocateDirect(1024);
					bytesRead = steamRemoteStorage.ugcRead(fileHandle, tmpBuffer, tmpBuffer.limit(), offset,
							UGCReadAction.ContinueReadingUntilFinished);
					try
					{
						channel.write(tmpBuffer);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					offset += bytesRead;
					// Checked after the write, so the last chunk is written before the loop ends.
					if (bytesRead <= 0)
					{
						break;
					}
				}
				try
				{
					if (channel != null)
					{
						channel.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				if (newMap.length() > 2)
				{
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							if (getScreen() != null && (getScreen().getClass().equals(MenuScreen.class)))
							{
								((MenuScreen) getScreen()).getChallengeModeSubScreen().updateForWorkshop();
							}
						}
					});
				}
			}
			// The finished handle is found by its numeric value, since the callback's object may
			// be a different instance from the queued one. Removing it and then starting the new
			// head keeps downloads running one after another.
			SteamUGCHandle handleToRemove = null;
			for (SteamUGCHandle handle : swDlQueue)
			{
				if (handle.handle == fileHandle.handle)
				{
					handleToRemove = handle;
				}
			}
			if (handleToRemove != null)
			{
				swDlQueue.remove(handleToRemove);
			}
			if (!swDlQueue.isEmpty())
			{
				steamRemoteStorage.ugcDownload(swDlQueue.get(0), 10);
			}
		}

		// Success without needsToAcceptWLA sets 3 and opens the new file's page in the overlay.
		// needsToAcceptWLA sets -2 whatever the result, and other failures set -1. Both publishing
		// flags are cleared in each case.
		@Override
		public void onPublishFileResult(final SteamPublishedFileID publishedFileID, final boolean needsToAcceptWLA,
				final SteamResult result)
		{
			if (result.equals(SteamResult.OK) && !needsToAcceptWLA)
			{
				publishStatus = 3;
				steamFriends.activateGameOverlayToWebPage(
						"http://steamcommunity.com/sharedfiles/filedetails/?id=" + publishedFileID.id);
			}
			else if (needsToAcceptWLA)
			{
				publishStatus = -2;
			}
			else
			{
				publishStatus = -1;
			}
			sameUpload = false;
			currentlyPublishing = false;
		}

		@Override
		public void onUpdatePublishedFileResult(final SteamPublishedFileID fileID, final boolean accepted,
				final SteamResult result)
		{
		}

	};

	private SteamUGCCallback ugcCallback = new SteamUGCCallback()
	{
		// For each result not seen before, it stores the sanitized title, appends the handle and
		// queues a download. The download starts at once only if the queue was empty, so one
		// download runs at a time. Then it rewrites the saved list from all known handles, flushes
		// synchronously and releases the query.
		@Override
		public void onUGCQueryCompleted(final SteamUGCQuery query, final int numResultsReturned,
				final int totalMatchingResults, final boolean isCachedData, final SteamResult result)
		{
			for (int i = 0; i < numResultsReturned; i++)
			{
				SteamUGCDetails details = new SteamUGCDetails();
				steamUgc.getQueryUGCResult(query, i, details);
				if (!swFileNames.containsKey(details.getFileHandle().handle))
				{
					// "!", "/", ",", ".", ";" and "\" are stripped from the title because it becomes a
					// file name under challenges/.
					swFileNames.put(details.getFileHandle().handle,
							details.getTitle().replace("!", "").replace("/", "").replace(",", "").replace(".", "").replace(";", "")
									.replace("\\", ""));

					swHandles.add(details.getFileHandle().handle);

					if (swDlQueue.isEmpty())
					{
						swDlQueue.add(details.getFileHandle());
						steamRemoteStorage.ugcDownload(details.getFileHandle(), i);
					}
					else
					{
						swDlQueue.add(details.getFileHandle());
					}
				}
			}
			// Handles 11 named "A" and 22 named "B" produce "11;A;22;B;", which is trimmed below
			// to "11;A;22;B", the form loadPreferences parses.
			String tmpMaps = "";
			for (long handle : swHandles)
			{
				tmpMaps += String.valueOf(handle);
				tmpMaps += ";";
				tmpMaps += swFileNames.get(handle);
				tmpMaps += ";";
			}
			// With no handles the text stays empty and is saved that way, which loadPreferences
			// treats as no maps.
			if (tmpMaps.length() > 2)
			{
				tmpMaps = tmpMaps.substring(0, tmpMaps.length() - 1);
			}
			prefs.putString(PREF_SWMAPS, tmpMaps);
			prefs.flush();
			steamUgc.releaseQueryUserUGCRequest(query);
		}
	};

	/**
	 * Queries the current user's subscribed, usable-in-game workshop items sorted by title, first
	 * page, with this app as both creator and consumer. Only a valid query is sent, and its
	 * results arrive in ugcCallback.
	 */
	public void downloadSubbedMaps()
	{
		SteamUGCQuery query = steamUgc.createQueryUserUGCRequest(steamUser.getSteamID().getAccountID(),
				UserUGCList.Subscribed, MatchingUGCType.UsableInGame, UserUGCListSortOrder.TitleAsc,
				steamUtils.getAppID(), steamUtils.getAppID(), 1);
		if (query.isValid())
		{
			steamUgc.sendQueryUGCRequest(query);
		}
	}

	/**
	 * Plays the intel-collected sound at soundVolume unless sound is muted. The sound is null
	 * until finishUpLoading has run.
	 */
	public void playBling()
	{
		if (!soundMuted)
		{
			getIngameSoundIntelCollected().play(soundVolume);
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The separator is added so
	 * that a sibling folder such as challenges2 does not count as inside challenges. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file)
	{
		try
		{
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Returns the lower-case hex SHA-256 of the message's UTF-8 bytes, which is 64 characters. Any
	 * exception yields an empty string, which cannot equal a 64-character digest.
	 */
	public static String hashString(String message)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hashedBytes = digest.digest(message.getBytes("UTF-8"));
			return convertByteArrayToHexString(hashedBytes);
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	private static String convertByteArrayToHexString(byte[] arrayBytes)
	{
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < arrayBytes.length; i++)
		{
			// Adding 0x100 gives every unsigned byte three hex digits, and the first is then
			// dropped: 0x0a becomes "10a" and then "0a", keeping the leading zero.
			stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100, 16).substring(1));
		}
		return stringBuffer.toString();
	}

	public Sound getIngameSoundDeath()
	{
		return ingameSoundDeath;
	}

	public void setIngameSoundDeath(Sound ingameSoundDeath)
	{
		this.ingameSoundDeath = ingameSoundDeath;
	}

	public Sound getIngameSoundCoin()
	{
		return ingameSoundCoin;
	}

	public void setIngameSoundCoin(Sound ingameSoundCoin)
	{
		this.ingameSoundCoin = ingameSoundCoin;
	}

	public Sound getIngameSoundGlass1()
	{
		return ingameSoundGlass1;
	}

	public void setIngameSoundGlass1(Sound ingameSoundGlass1)
	{
		this.ingameSoundGlass1 = ingameSoundGlass1;
	}

	public Sound getIngameSoundExplosion1()
	{
		return ingameSoundExplosion1;
	}

	public void setIngameSoundExplosion1(Sound ingameSoundExplosion1)
	{
		this.ingameSoundExplosion1 = ingameSoundExplosion1;
	}

	public Music getIngameMusicRain()
	{
		return ingameMusicRain;
	}

	public void setIngameMusicRain(Music ingameMusicRain)
	{
		this.ingameMusicRain = ingameMusicRain;
	}

	public boolean isMenuMusicPlaying()
	{
		return isMenuMusicPlaying;
	}

	public boolean isMenuIngameBridgeMusicPlaying()
	{
		return isMenuIngameBridgeMusicPlaying;
	}

	public boolean isIngameBridgeMusicPlaying()
	{
		return isIngameBridgeMusicPlaying;
	}

	public Sprite getSplashSprite()
	{
		return splashSprite;
	}

	public void setSplashSprite(Sprite splashSprite)
	{
		this.splashSprite = splashSprite;
	}

	public TextureAtlas getAtlasForParallaxBG()
	{
		return atlasForParallaxBG;
	}

	public void setAtlasForParallaxBG(TextureAtlas atlasForParallaxBG)
	{
		this.atlasForParallaxBG = atlasForParallaxBG;
	}

	public TextureAtlas getAtlasForRenderer()
	{
		return atlasForRenderer;
	}

	public void setAtlasForRenderer(TextureAtlas atlasForRenderer)
	{
		this.atlasForRenderer = atlasForRenderer;
	}

	public TextureAtlas getAtlasForObjects()
	{
		return atlasForObjects;
	}

	public void setAtlasForObjects(TextureAtlas atlasForObjects)
	{
		this.atlasForObjects = atlasForObjects;
	}

	public String getMessageToShowPart1()
	{
		return messageToShowPart1;
	}

	public void setMessageToShowPart1(String messageToShowPart1)
	{
		this.messageToShowPart1 = messageToShowPart1;
	}

	public String getMessageToShowPart2()
	{
		return messageToShowPart2;
	}

	public void setMessageToShowPart2(String messageToShowPart2)
	{
		this.messageToShowPart2 = messageToShowPart2;
	}

	public Label getTextMessagePartOne()
	{
		return textMessagePartOne;
	}

	public void setTextMessagePartOne(Label textMessagePartOne)
	{
		this.textMessagePartOne = textMessagePartOne;
	}

	public Label getTextMessagePartTwo()
	{
		return textMessagePartTwo;
	}

	public void setTextMessagePartTwo(Label textMessagePartTwo)
	{
		this.textMessagePartTwo = textMessagePartTwo;
	}

	public boolean isMessageToBeShown()
	{
		return messageToBeShown;
	}

	public void setMessageToBeShown(boolean messageToBeShown)
	{
		this.messageToBeShown = messageToBeShown;
	}

	public LabelStyle getTextPromptStyle()
	{
		return textPromptStyle;
	}

	/**
	 * Returns the in-game manager, not tweenManagerAllTime.
	 */
	public TweenManager getTweenManager()
	{
		return tweenManagerIngame;
	}

	public Sprite getMessagePromptBG()
	{
		return messagePromptBG;
	}

	public void setMessagePromptBG(Sprite messagePromptBG)
	{
		this.messagePromptBG = messagePromptBG;
	}

	public TweenManager getTweenManagerAllTime()
	{
		return tweenManagerAllTime;
	}

	public void setTweenManagerAllTime(TweenManager tweenManagerAllTime)
	{
		this.tweenManagerAllTime = tweenManagerAllTime;
	}

	public TextureAtlas getAtlasForMenu()
	{
		return atlasForMenu;
	}

	public void setAtlasForMenu(TextureAtlas atlasForMenu)
	{
		this.atlasForMenu = atlasForMenu;
	}

	public Dialog getUserPwDia()
	{
		return userPwDia;
	}

	public void setUserPwDia(Dialog userPwDia)
	{
		this.userPwDia = userPwDia;
	}

	public Sound getIngameSoundRoll()
	{
		return ingameSoundRoll;
	}

	public void setIngameSoundRoll(Sound ingameSoundRoll)
	{
		this.ingameSoundRoll = ingameSoundRoll;
	}

	public Sound getIngameSoundIon()
	{
		return ingameSoundIon;
	}

	public void setIngameSoundIon(Sound ingameSoundIon)
	{
		this.ingameSoundIon = ingameSoundIon;
	}

	public Sound getIngameSoundRocketJump()
	{
		return ingameSoundRocketJump;
	}

	public void setIngameSoundRocketJump(Sound ingameSoundRocketJump)
	{
		this.ingameSoundRocketJump = ingameSoundRocketJump;
	}

	public Sound getIngameSoundJump()
	{
		return ingameSoundJump;
	}

	public void setIngameSoundJump(Sound ingameSoundJump)
	{
		this.ingameSoundJump = ingameSoundJump;
	}

	public Sound getIngameSoundSlide()
	{
		return ingameSoundSlide;
	}

	public void setIngameSoundSlide(Sound ingameSoundSlide)
	{
		this.ingameSoundSlide = ingameSoundSlide;
	}

	public Sound getIngameSoundDash()
	{
		return ingameSoundDash;
	}

	public void setIngameSoundDash(Sound ingameSoundDash)
	{
		this.ingameSoundDash = ingameSoundDash;
	}

	public Sound getIngameSoundStomp()
	{
		return ingameSoundStomp;
	}

	public void setIngameSoundStomp(Sound ingameSoundStomp)
	{
		this.ingameSoundStomp = ingameSoundStomp;
	}

	public TextureAtlas getAtlasForUI()
	{
		return atlasForUI;
	}

	public void setAtlasForUI(TextureAtlas atlasForUI)
	{
		this.atlasForUI = atlasForUI;
	}

	public Sound getIngameSoundSpherionExtension()
	{
		return ingameSoundSpherionExtension;
	}

	public void setIngameSoundSpherionExtension(Sound ingameSoundSpherionExtension)
	{
		this.ingameSoundSpherionExtension = ingameSoundSpherionExtension;
	}

	public TextureAtlas getAtlasForIntro()
	{
		return atlasForIntro;
	}

	public void setAtlasForIntro(TextureAtlas atlasForIntro)
	{
		this.atlasForIntro = atlasForIntro;
	}

	public Sound getIngameSoundSpherionDestruction()
	{
		return ingameSoundSpherionDestruction;
	}

	public void setIngameSoundSpherionDestruction(Sound ingameSoundSpherionDestruction)
	{
		this.ingameSoundSpherionDestruction = ingameSoundSpherionDestruction;
	}

	public Sound getIngameSoundTutLetter()
	{
		return ingameSoundTutLetter;
	}

	public void setIngameSoundTutLetter(Sound ingameSoundTutLetter)
	{
		this.ingameSoundTutLetter = ingameSoundTutLetter;
	}

	public Sound getIngameSoundTutFinishedSentence()
	{
		return ingameSoundTutFinishedSentence;
	}

	public void setIngameSoundTutFinishedSentence(Sound ingameSoundTutFinishedSentence)
	{
		this.ingameSoundTutFinishedSentence = ingameSoundTutFinishedSentence;
	}

	public Sound getMenuSoundIntro()
	{
		return menuSoundIntro;
	}

	public void setMenuSoundIntro(Sound menuSoundIntro)
	{
		this.menuSoundIntro = menuSoundIntro;
	}

	/**
	 * Returns the live Calendar; loadNextDailySeed advances it through this getter.
	 */
	public Calendar getNextDay()
	{
		return nextDay;
	}

	public void setNextDay(Calendar nextDay)
	{
		this.nextDay = nextDay;
	}

	public Date getToday()
	{
		return today;
	}

	public void setToday(Date today)
	{
		this.today = today;
	}

	public int getLastDailyDone()
	{
		return lastDailyDone;
	}

	public void setLastDailyDone(int lastDailyDone)
	{
		this.lastDailyDone = lastDailyDone;
	}

	public Image getWalkFrame()
	{
		return walkFrame;
	}

	public void setWalkFrame(Image walkFrame)
	{
		this.walkFrame = walkFrame;
	}

	public Animation<TextureRegion> getBobWalkAnimation()
	{
		return bobWalkAnimation;
	}

	public void setBobWalkAnimation(Animation<TextureRegion> bobWalkAnimation)
	{
		this.bobWalkAnimation = bobWalkAnimation;
	}

	public Image getOkImage()
	{
		return okImage;
	}

	public Image getArrowLeftSide()
	{
		return arrowLeftSide;
	}

	public void setArrowLeftSide(Image arrowLeftSide)
	{
		this.arrowLeftSide = arrowLeftSide;
	}

	public Image getArrowRightSide()
	{
		return arrowRightSide;
	}

	public void setArrowRightSide(Image arrowRightSide)
	{
		this.arrowRightSide = arrowRightSide;
	}

	public void setOkImage(Image okImage)
	{
		this.okImage = okImage;
	}

	public boolean isAskedForTut()
	{

		return askedForTut;
	}

	public void setAskedForTut(boolean askedForTut)
	{
		this.askedForTut = askedForTut;
	}

	public boolean isFastLane()
	{
		return fastLane;
	}

	public void setFastLane(boolean fastLane)
	{
		this.fastLane = fastLane;
	}

	public String getPlatform()
	{
		return platform;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	/**
	 * Returns the live list, so callers see and make changes in place; setHighscoreList replaces
	 * it.
	 */
	public ArrayList<net.belvitix.runordie.scoreoid.Score> getHighscoreList()
	{
		return highscoreList;
	}

	public void setHighscoreList(ArrayList<net.belvitix.runordie.scoreoid.Score> highscoreList)
	{
		this.highscoreList = highscoreList;
	}

	public Music getIngameMusicStart()
	{
		return ingameMusicStart;
	}

	public void setIngameMusicStart(Music ingameMusicStart)
	{
		this.ingameMusicStart = ingameMusicStart;
	}

	public Music getMenuMusicStart()
	{
		return menuMusicStart;
	}

	public void setMenuMusicStart(Music menuMusicStart)
	{
		this.menuMusicStart = menuMusicStart;
	}

	public Sound getIngameSoundEMP()
	{
		return ingameSoundEMP;
	}

	public void setIngameSoundEMP(Sound ingameSoundEMP)
	{
		this.ingameSoundEMP = ingameSoundEMP;
	}

	public String getMapToLoad()
	{
		return mapToLoad;
	}

	public void setMapToLoad(String mapToLoad)
	{
		this.mapToLoad = mapToLoad;
	}

	public String getSkill1ToLoad()
	{
		return skill1ToLoad;
	}

	public void setSkill1ToLoad(String skill1ToLoad)
	{
		this.skill1ToLoad = skill1ToLoad;
	}

	public String getSkill2ToLoad()
	{
		return skill2ToLoad;
	}

	public void setSkill2ToLoad(String skill2ToLoad)
	{
		this.skill2ToLoad = skill2ToLoad;
	}

	public int getMaximumSpeed()
	{
		return maximumSpeed;
	}

	public void setMaximumSpeed(int maximumSpeed)
	{
		this.maximumSpeed = maximumSpeed;
	}

	public ArrayList<String> getChallengeModeProgress()
	{
		return challengeModeProgress;
	}

	public void setChallengeModeProgress(ArrayList<String> challengeModeProgress)
	{
		this.challengeModeProgress = challengeModeProgress;
	}

	public boolean isUserChallenge()
	{
		return userChallenge;
	}

	public void setUserChallenge(boolean userChallenge)
	{
		this.userChallenge = userChallenge;
	}

	public Controller getGamePad()
	{
		return gamePad;
	}

	public void setGamePad(Controller gamePad)
	{
		this.gamePad = gamePad;
	}

	/**
	 * Returns the live table. Changes reach prefs only when its toString is stored again, as
	 * loadControllerBindings does.
	 */
	public Hashtable<GameKeys, String> getControllerBindings()
	{
		return controllerBindings;
	}

	public void setControllerBindings(Hashtable<GameKeys, String> controllerBindings)
	{
		this.controllerBindings = controllerBindings;
	}

	public Hashtable<GameKeys, Integer> getControllerBindingTypes()
	{
		return controllerBindingTypes;
	}

	public void setControllerBindingTypes(Hashtable<GameKeys, Integer> controllerBindingTypes)
	{
		this.controllerBindingTypes = controllerBindingTypes;
	}

	public boolean isLowVram()
	{
		return lowVram;
	}

	public void setLowVram(boolean lowVram)
	{
		this.lowVram = lowVram;
	}

	public boolean isOutOfMem()
	{
		return outOfMem;
	}

	public void setOutOfMem(boolean outOfMem)
	{
		this.outOfMem = outOfMem;
	}

	/**
	 * Filled by updateHighscores, which appends without clearing.
	 */
	public ArrayList<net.belvitix.runordie.scoreoid.Score> getTop3Highscores()
	{
		return top3Highscores;
	}

	public void setTop3Highscores(ArrayList<net.belvitix.runordie.scoreoid.Score> top3Highscores)
	{
		this.top3Highscores = top3Highscores;
	}

	/**
	 * Setting true makes the next updateHighscores call treat the score data as the top-3 reply.
	 */
	public void setTop3(boolean top3)
	{
		this.top3 = top3;
	}

	/**
	 * Returns the shared Color loaded in loadPreferences. Changing it in place alters the colour
	 * wherever it is used, but does not save it.
	 */
	public Color getBombColor()
	{
		return bombColor;
	}

	public void setBombColor(Color bombColor)
	{
		this.bombColor = bombColor;
	}

	public boolean isJustAppliedNewVideoSettings()
	{
		return justAppliedNewVideoSettings;
	}

	public void setJustAppliedNewVideoSettings(boolean justAppliedNewVideoSettings)
	{
		this.justAppliedNewVideoSettings = justAppliedNewVideoSettings;
	}

	public int getLastKnownWidth()
	{
		return lastKnownWidth;
	}

	public void setLastKnownWidth(int lastKnownWidth)
	{
		this.lastKnownWidth = lastKnownWidth;
	}

	public int getLastKnownHeight()
	{
		return lastKnownHeight;
	}

	public void setLastKnownHeight(int lastKnownHeight)
	{
		this.lastKnownHeight = lastKnownHeight;
	}

	public boolean getLastKnownFullscreen()
	{
		return lastKnownFullscreen;
	}

	public void setLastKnownFullscreen(boolean lastKnownFullscreen)
	{
		this.lastKnownFullscreen = lastKnownFullscreen;
	}

	public boolean isJustReversedNewVideoSettings()
	{
		return justReversedNewVideoSettings;
	}

	public void setJustReversedNewVideoSettings(boolean justReversedNewVideoSettings)
	{
		this.justReversedNewVideoSettings = justReversedNewVideoSettings;
	}

	public boolean isQuickStartDefault()
	{
		return quickStartDefault;
	}

	public void setQuickStartDefault(boolean quickStartDefault)
	{
		this.quickStartDefault = quickStartDefault;
	}

	public boolean isMuteDialogSound()
	{
		return muteDialogSound;
	}

	public void setMuteDialogSound(boolean muteDialogSound)
	{
		this.muteDialogSound = muteDialogSound;
	}

	public String getTextureAtlasUIString()
	{
		return textureAtlasUIString;
	}

	public void setTextureAtlasUIString(String textureAtlasUIString)
	{
		this.textureAtlasUIString = textureAtlasUIString;
	}

	public String getTextureAtlasUILowVRAMString()
	{
		return textureAtlasUILowVRAMString;
	}

	public void setTextureAtlasUILowVRAMString(String textureAtlasUILowVRAMString)
	{
		this.textureAtlasUILowVRAMString = textureAtlasUILowVRAMString;
	}

	public int getChallengeDifficultySelected()
	{
		return challengeDifficultySelected;
	}

	public void setChallengeDifficultySelected(int challengeDifficultySelected)
	{
		this.challengeDifficultySelected = challengeDifficultySelected;
	}

	public boolean isMenuFirstTime()
	{
		return menuFirstTime;
	}

	public void setMenuFirstTime(boolean menuFirstTime)
	{
		this.menuFirstTime = menuFirstTime;
	}

	public MenuType getCurrentMenu()
	{
		return currentMenu;
	}

	public void setCurrentMenu(MenuType currentMenu)
	{
		this.currentMenu = currentMenu;
	}

	/**
	 * Returns the array itself, so changes to it affect getNextName directly.
	 */
	public String[] getnList()
	{
		return nList;
	}

	public void setnList(String[] nList)
	{
		this.nList = nList;
	}

	public SteamUser getSteamUser()
	{
		return steamUser;
	}

	public void setSteamUser(SteamUser steamUser)
	{
		this.steamUser = steamUser;
	}

	public SteamUserStats getSteamUserStats()
	{
		return steamUserStats;
	}

	public void setSteamUserStats(SteamUserStats steamUserStats)
	{
		this.steamUserStats = steamUserStats;
	}

	public SteamRemoteStorage getSteamRemoteStorage()
	{
		return steamRemoteStorage;
	}

	public void setSteamRemoteStorage(SteamRemoteStorage steamRemoteStorage)
	{
		this.steamRemoteStorage = steamRemoteStorage;
	}

	public SteamUGC getSteamUgc()
	{
		return steamUgc;
	}

	public void setSteamUgc(SteamUGC steamUgc)
	{
		this.steamUgc = steamUgc;
	}

	public SteamUtils getSteamUtils()
	{
		return steamUtils;
	}

	public void setSteamUtils(SteamUtils steamUtils)
	{
		this.steamUtils = steamUtils;
	}

	public boolean isUseSteam()
	{
		return useSteam;
	}

	public void setUseSteam(boolean useSteam)
	{
		this.useSteam = useSteam;
	}

	public int getSteamKimosTotal()
	{
		return steamKimosTotal;
	}

	public void setSteamKimosTotal(int steamKimosTotal)
	{
		this.steamKimosTotal = steamKimosTotal;
	}

	public boolean isCurrentlyPublishing()
	{
		return currentlyPublishing;
	}

	public void setCurrentlyPublishing(boolean currentlyPublishing)
	{
		this.currentlyPublishing = currentlyPublishing;
	}

	public ArrayList<String> getTrainingModeProgress()
	{
		return trainingModeProgress;
	}

	public void setTrainingModeProgress(ArrayList<String> trainingModeProgress)
	{
		this.trainingModeProgress = trainingModeProgress;
	}

	public int getPublishStatus()
	{
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus)
	{
		this.publishStatus = publishStatus;
	}

	public boolean isSameUpload()
	{
		return sameUpload;
	}

	public void setSameUpload(boolean sameUpload)
	{
		this.sameUpload = sameUpload;
	}

	public SteamFriends getSteamFriends()
	{
		return steamFriends;
	}

	public void setSteamFriends(SteamFriends steamFriends)
	{
		this.steamFriends = steamFriends;
	}

	public String getVersion()
	{
		return version;
	}

	public boolean isBeenIngame()
	{
		return beenIngame;
	}

	public void setBeenIngame(boolean beenIngame)
	{
		this.beenIngame = beenIngame;
	}

	public boolean isBeenPlayingIngameMusic()
	{
		return beenPlayingIngameMusic;
	}

	public void setBeenPlayingIngameMusic(boolean beenPlayingIngameMusic)
	{
		this.beenPlayingIngameMusic = beenPlayingIngameMusic;
	}

	public boolean isAskedForQuickRetry()
	{
		return askedForQuickRetry;
	}

	public void setAskedForQuickRetry(boolean askedForQuickRetry)
	{
		this.askedForQuickRetry = askedForQuickRetry;
	}

	public int getSteamDeathsTotal()
	{
		return steamDeathsTotal;
	}

	public void setSteamDeathsTotal(int steamDeathsTotal)
	{
		this.steamDeathsTotal = steamDeathsTotal;
	}

	public boolean isNotShowProgressAgain()
	{
		return notShowProgressAgain;
	}

	public void setNotShowProgressAgain(boolean notShowProgressAgain)
	{
		this.notShowProgressAgain = notShowProgressAgain;
	}

	public boolean isKc()
	{
		return kc;
	}

	public void setKc(boolean kc)
	{
		this.kc = kc;
	}

	public Sound getIngameSoundLaserOn()
	{
		return ingameSoundLaserOn;
	}

	public void setIngameSoundLaserOn(Sound ingameSoundLaserOn)
	{
		this.ingameSoundLaserOn = ingameSoundLaserOn;
	}

	public Sound getIngameSoundLaserOff()
	{
		return ingameSoundLaserOff;
	}

	public void setIngameSoundLaserOff(Sound ingameSoundLaserOff)
	{
		this.ingameSoundLaserOff = ingameSoundLaserOff;
	}

	public boolean isFirstTimePublish()
	{
		return firstTimePublish;
	}

	public void setFirstTimePublish(boolean firstTimePublish)
	{
		this.firstTimePublish = firstTimePublish;
	}

	public Music getChallengeMusic()
	{
		return challengeMusic;
	}

	public void setChallengeMusic(Music challengeMusic)
	{
		this.challengeMusic = challengeMusic;
	}

	public Sound getIngameSoundSpherionDestructionAlt()
	{
		return ingameSoundSpherionDestructionAlt;
	}

	public void setIngameSoundSpherionDestructionAlt(Sound ingameSoundSpherionDestructionAlt)
	{
		this.ingameSoundSpherionDestructionAlt = ingameSoundSpherionDestructionAlt;
	}

	public Sound getIngameSoundIntelCollected()
	{
		return ingameSoundIntelCollected;
	}

	public void setIngameSoundIntelCollected(Sound ingameSoundIntelCollected)
	{
		this.ingameSoundIntelCollected = ingameSoundIntelCollected;
	}

	public Sound getIngameSoundLand()
	{
		return ingameSoundLand;
	}

	public void setIngameSoundLand(Sound ingameSoundLand)
	{
		this.ingameSoundLand = ingameSoundLand;
	}

	public Sound getIngameSoundDangerWarning()
	{
		return ingameSoundDangerWarning;
	}

	public void setIngameSoundDangerWarning(Sound ingameSoundDangerWarning)
	{
		this.ingameSoundDangerWarning = ingameSoundDangerWarning;
	}

	public Pixmap getCursorPm()
	{
		return cursorPm;
	}

	public void setCursorPm(Pixmap cursorPm)
	{
		this.cursorPm = cursorPm;
	}

	public boolean isTrueEndless()
	{
		return trueEndless;
	}

	public void setTrueEndless(boolean trueEndless)
	{
		this.trueEndless = trueEndless;
	}

	public boolean isFinishedEndless()
	{
		return finishedEndless;
	}

	public void setFinishedEndless(boolean finishedEndless)
	{
		this.finishedEndless = finishedEndless;
	}

	public Sound getIngameSoundSafezone()
	{
		return ingameSoundSafezone;
	}

	public void setIngameSoundSafezone(Sound ingameSoundSafezone)
	{
		this.ingameSoundSafezone = ingameSoundSafezone;
	}

	public Sound getIngameSoundSpeedUp()
	{
		return ingameSoundSpeedUp;
	}

	public void setIngameSoundSpeedUp(Sound ingameSoundSpeedUp)
	{
		this.ingameSoundSpeedUp = ingameSoundSpeedUp;
	}

	public Sound getIngameSoundComplete()
	{
		return ingameSoundComplete;
	}

	public void setIngameSoundComplete(Sound ingameSoundComplete)
	{
		this.ingameSoundComplete = ingameSoundComplete;
	}

	public Sound getIngameSoundReadyGo()
	{
		return ingameSoundReadyGo;
	}

	public void setIngameSoundReadyGo(Sound ingameSoundReadyGo)
	{
		this.ingameSoundReadyGo = ingameSoundReadyGo;
	}

	public boolean isxRDisabled()
	{
		return xRDisabled;
	}

	public void setxRDisabled(boolean xRDisabled)
	{
		this.xRDisabled = xRDisabled;
	}

	public Sound getIngameSoundSpherionDestructionAlt2()
	{
		return ingameSoundSpherionDestructionAlt2;
	}

	public void setIngameSoundSpherionDestructionAlt2(Sound ingameSoundSpherionDestructionAlt2)
	{
		this.ingameSoundSpherionDestructionAlt2 = ingameSoundSpherionDestructionAlt2;
	}

	public Sound getMenuSoundClick()
	{
		return menuSoundClick;
	}

	public void setMenuSoundClick(Sound menuSoundClick)
	{
		this.menuSoundClick = menuSoundClick;
	}

	/**
	 * Plays at soundVolume unless muted; it needs finishUpLoading to have fetched the sound.
	 */
	public void playMenuClickSound()
	{
		if (!soundMuted)
		{
			getMenuSoundClick().play(soundVolume);
		}
	}

	public Sound getMenuSoundHover()
	{
		return menuSoundHover;
	}

	public void setMenuSoundHover(Sound menuSoundHover)
	{
		this.menuSoundHover = menuSoundHover;
	}

	public void playMenuHoverSound()
	{
		if (!soundMuted)
		{
			getMenuSoundHover().play(soundVolume);
		}
	}

	public Sound getMenuSoundTransIn()
	{
		return menuSoundTransIn;
	}

	public void setMenuSoundTransIn(Sound menuSoundTransIn)
	{
		this.menuSoundTransIn = menuSoundTransIn;
	}

	public Sound getMenuSoundTransOut()
	{
		return menuSoundTransOut;
	}

	public void setMenuSoundTransOut(Sound menuSoundTransOut)
	{
		this.menuSoundTransOut = menuSoundTransOut;
	}

	public boolean isIwngtf()
	{
		return iwngtf;
	}

	public void setIwngtf(boolean iwngtf)
	{
		this.iwngtf = iwngtf;
	}

	public boolean isStartedAsGamepad()
	{
		return startedAsGamepad;
	}

	public void setStartedAsGamepad(boolean startedAsGamepad)
	{
		this.startedAsGamepad = startedAsGamepad;
	}

	public Sound getIngameSoundRODRemoval()
	{
		return ingameSoundRODRemoval;
	}

	public void setIngameSoundRODRemoval(Sound ingameSoundRODRemoval)
	{
		this.ingameSoundRODRemoval = ingameSoundRODRemoval;
	}

	public boolean isOldGpuFix()
	{
		return oldGpuFix;
	}

	public void setOldGpuFix(boolean oldGpuFix)
	{
		this.oldGpuFix = oldGpuFix;
	}

	public String getLastLoadedAlpha()
	{
		return lastLoadedAlpha;
	}

	public void setLastLoadedAlpha(String lastLoadedAlpha)
	{
		this.lastLoadedAlpha = lastLoadedAlpha;
	}

	public String getLastLoadedBeta()
	{
		return lastLoadedBeta;
	}

	public void setLastLoadedBeta(String lastLoadedBeta)
	{
		this.lastLoadedBeta = lastLoadedBeta;
	}

	public boolean isCurrentlyRestarting()
	{
		return currentlyRestarting;
	}

	public void setCurrentlyRestarting(boolean currentlyRestarting)
	{
		this.currentlyRestarting = currentlyRestarting;
	}

	public String getLastLoadedGamma()
	{
		return lastLoadedGamma;
	}

	public void setLastLoadedGamma(String lastLoadedGamma)
	{
		this.lastLoadedGamma = lastLoadedGamma;
	}

	public int getLastLoadedCounter()
	{
		return lastLoadedCounter;
	}

	public void setLastLoadedCounter(int lastLoadedCounter)
	{
		this.lastLoadedCounter = lastLoadedCounter;
	}

	/**
	 * Cycles 0, 1, 2, 0: values below 2 step up by one, and anything else resets to 0.
	 */
	public void incrementLastLoadedCounter()
	{
		if (lastLoadedCounter < 2)
		{
			lastLoadedCounter++;
		}
		else
		{
			lastLoadedCounter = 0;
		}
	}

	public ArrayList<String> getLastLoadedNameList()
	{
		return lastLoadedNameList;
	}

	public void setLastLoadedNameList(ArrayList<String> lastLoadedNameList)
	{
		this.lastLoadedNameList = lastLoadedNameList;
	}

	public boolean isSwitchToCM()
	{
		return switchToCM;
	}

	public void setSwitchToCM(boolean switchToCM)
	{
		this.switchToCM = switchToCM;
	}

	public String getRsdDayOfYear()
	{
		return rsdDayOfYear;
	}

	public void setRsdDayOfYear(String rsdDayOfYear)
	{
		this.rsdDayOfYear = rsdDayOfYear;
	}

	public String getRsdYear()
	{
		return rsdYear;
	}

	public void setRsdYear(String rsdYear)
	{
		this.rsdYear = rsdYear;
	}

	public int getRsdForHighScore()
	{
		return rsdForHighScore;
	}

	public void setRsdForHighScore(int rsdForHighScore)
	{
		this.rsdForHighScore = rsdForHighScore;
	}

	public TextureAtlas getAtlasForButtons()
	{
		return atlasForButtons;
	}

	public void setAtlasForButtons(TextureAtlas atlasForButtons)
	{
		this.atlasForButtons = atlasForButtons;
	}

	public boolean isFV()
	{
		return isFV;
	}

	public void setFV(boolean isFV)
	{
		this.isFV = isFV;
	}

	public IActivityRequestHandler getMyRequestHandler()
	{
		return myRequestHandler;
	}

	public void setMyRequestHandler(IActivityRequestHandler myRequestHandler)
	{
		this.myRequestHandler = myRequestHandler;
	}

	public int getDeathCounter()
	{
		return deathCounter;
	}

	public void setDeathCounter(int deathCounter)
	{
		this.deathCounter = deathCounter;
	}

	public float getButtonSizeMultiplier()
	{
		return buttonSizeMultiplier;
	}

	public void setButtonSizeMultiplier(float buttonSizeMultiplier)
	{
		this.buttonSizeMultiplier = buttonSizeMultiplier;
	}

	public boolean isMobileVersion()
	{
		return isMobileVersion;
	}

	public void setMobileVersion(boolean isMobileVersion)
	{
		this.isMobileVersion = isMobileVersion;
	}

	/**
	 * Computed once in loadPreferences from the window width at that time; setButtonSizeMultiplier
	 * alone does not update it.
	 */
	public float getButtonSize()
	{
		return buttonSize;
	}

	public void setButtonSize(float buttonSize)
	{
		this.buttonSize = buttonSize;
	}

	/**
	 * Linear blend from width/8 to width/5 by buttonSizeMultiplier. At 1280 px wide, 0 gives 160,
	 * 0.5 gives 208 and 1 gives 256. Values outside 0 to 1 extrapolate beyond that range.
	 */
	public float doButtonSizeLerp()
	{
		return Interpolation.linear.apply(Gdx.graphics.getWidth() / 8f, Gdx.graphics.getWidth() / 5f,
				buttonSizeMultiplier);
	}

	public boolean isLifeCheat()
	{
		return lifeCheat;
	}

	public void setLifeCheat(boolean lifeCheat)
	{
		this.lifeCheat = lifeCheat;
	}
}
