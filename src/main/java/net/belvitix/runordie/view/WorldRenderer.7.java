package net.belvitix.runordie.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import java.util.Hashtable;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Loads and holds the textures, sprites, animations and particle pools the world is drawn with.
 * Level objects look up textures and animations by name through the two maps.
 */
public class WorldRenderer {

	/**
	 * The slide and slide-blink animations share this duration. With 4 frames each, a cycle lasts
	 * 0.4 s.
	 */
	private float slidingFrameDuration = 0.1f;
	private TextureRegion bobJump1Frame;
	private TextureRegion bobFall1Frame;
	private TextureRegion bobSlide;
	private TextureRegion bobSlideBlink;
	private TextureRegion bobStomp;
	private TextureRegion bobStompBlink;
	private TextureRegion bobShield;
	private TextureRegion bobDying;
	private TextureRegion coinTextureRegion;
	private Sprite powerUpUiSpriteBottom;
	private Sprite powerUpUiSprite;
	private Sprite powerUpLoadingSpriteWord;
	private Sprite blueBarSpriteTop;
	private Sprite redBarSpriteTop;
	private Sprite greyBarSpriteTop;
	private Sprite blueBarSpriteBottom;
	private Sprite redBarSpriteBottom;
	private Sprite greyBarSpriteBottom;
	private Sprite rocketJumpTextSpriteTop;
	private Sprite dashTextSpriteTop;
	private Sprite stompTextSpriteTop;
	private Sprite ionTextSpriteTop;
	private Sprite rocketJumpTextSpriteBottom;
	private Sprite dashTextSpriteBottom;
	private Sprite stompTextSpriteBottom;
	private Sprite ionTextSpriteBottom;
	private Sprite distanceLeft;
	private Sprite distanceMiddle;
	private Sprite distanceRight;
	private Sprite intelUI;
	/**
	 * Keyed by region name. Hashtable rejects null keys and values, so a region missing from the
	 * atlas fails on insert.
	 */
	private final Hashtable<String, TextureRegion> objectTextures = new Hashtable<>();
	private final Hashtable<String, Animation> objectAnimations = new Hashtable<>();
	private Animation blackLampPostFlickerAnimation;
	private Animation blueLampPostFlickerAnimation;
	private Animation lampPostToDAnimation;
	private Animation arrowsUpAnimation;
	private Animation laserGateAnimation;
	private Animation wallLeft;
	private Animation wallRight;
	private Animation wallUp;
	private Animation wallDown;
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
	private Animation flowDieAnimation;
	private Animation rocketJumpEffectAnimation;
	private Animation stompToGroundEffectAnimation;
	private Animation dashEffectAnimation;
	private Animation ionCannonEffectAnimation;
	private Animation stompStartEffectAnimation;
	private Animation stomp2EffectAnimation;
	private Animation destroyTileAnimation;
	private ParticleEffectPool speedEffectPool;
	private ParticleEffectPool glassEffectPool;
	private ParticleEffectPool stomp1EffectPool;
	private ParticleEffectPool rainEffectPool;
	private ParticleEffectPool snowEffectPool;
	/**
	 * This must hold the screen width before loadTextures runs. Every dialogue size below is a
	 * fraction of it, so a value of 0 makes the box, spacer and text length all 0.
	 */
	private int width;
	private final RunOrDieGame game;
	private ParticleEffectPool box1EffectPool;
	private TextureAtlas.AtlasRegion objectDoor1;
	private TextureAtlas.AtlasRegion objectBlock1;
	private Animation edgeUpLeft;
	private Animation edgeUpLeftIdle;
	private Animation edgeUpRight;
	private Animation edgeUpRightIdle;
	private Animation edgeDownLeftIdle;
	private Animation edgeDownLeft;
	private Animation edgeDownRightIdle;
	private Animation edgeDownRight;
	private Animation spherionBodyIdle;
	private Animation spherionBodyIdleRed;
	private Animation spherionDestroyAnimation;
	private Animation spherionBodyIdleRedGlow;
	private Animation spherionWallGlowLeft;
	private Animation spherionWallGlowUp;
	private Animation spherionWallGlowRight;
	private Animation bobStompAnimation;
	private Animation bobStompBlinkAnimation;
	private Animation bobFallLoopAnimation;
	private Animation bobFallLoopBlinkAnimation;
	private Animation powerUpUiSpriteTransitionInNewTop;
	private Animation powerUpUiSpriteTransitionOutNewTop;
	private Animation loadingSpriteCompleteTop;
	private Animation dashTransitionTop;
	private Animation dashTransitionBottom;
	private Animation ionTransitionTop;

	/**
	 * Builds every sprite, animation and particle pool this renderer draws with. The game's
	 * atlases must already be loaded and width must be set. The call blocks while the glass
	 * particle effect loads synchronously.
	 */
	private void loadTextures() {

		// GET CONSTANT REGIONS AND SPRITES

		TextureAtlas atlasForUI = game.getAtlasForUI();

		// createSprite returns null for an unknown name, so every UI name below must exist in the
		// UI atlas.
		powerUpUiSprite = atlasForUI.createSprite("_staticHUDSkill");

		// The bottom HUD frame is a copy of the top sprite flipped on the y axis. A missing
		// "_staticHUDSkill" region leaves powerUpUiSprite null, and this copy then throws.
		powerUpUiSpriteBottom = new Sprite(powerUpUiSprite);
		powerUpUiSpriteBottom.flip(false, true);
		powerUpLoadingSpriteWord = atlasForUI.createSprite("fuFloLoading116");
		powerUpLoadingSpriteWordLOWVRAM = atlasForUI.createSprite("fuFloLoading116");

		blueBarSpriteTop = atlasForUI.createSprite("BlueTop");
		redBarSpriteTop = atlasForUI.createSprite("RedTop");
		greyBarSpriteTop = atlasForUI.createSprite("GreyTop");
		blueBarSpriteBottom = atlasForUI.createSprite("BlueBottom");
		redBarSpriteBottom = atlasForUI.createSprite("RedBottom");
		greyBarSpriteBottom = atlasForUI.createSprite("GreyBottom");

		dashTextSpriteTop = atlasForUI.createSprite("top_dash");
		rocketJumpTextSpriteTop = atlasForUI.createSprite("top_leap");
		stompTextSpriteTop = atlasForUI.createSprite("top_dive");
		ionTextSpriteTop = atlasForUI.createSprite("top_ion");
		empTextSpriteTop = atlasForUI.createSprite("top_emp");

		dashTextSpriteBottom = atlasForUI.createSprite("top_dash");
		rocketJumpTextSpriteBottom = atlasForUI.createSprite("top_leap");
		stompTextSpriteBottom = atlasForUI.createSprite("top_dive");
		ionTextSpriteBottom = atlasForUI.createSprite("top_ion");
		empTextSpriteBottom = atlasForUI.createSprite("top_emp");

		intelUI = atlasForUI.createSprite("ChallengeUI");

		distanceLeft = atlasForUI.createSprite("distanceLeft");
		distanceMiddle = atlasForUI.createSprite("distanceMiddle");
		distanceRight = atlasForUI.createSprite("distanceRight");

		tutTextBackground = game.getAtlasForMenu().createSprite("DialogueBox");
		float diaBoxWidth = 0.70f * width;
		// The box is scaled to 70% of width and keeps the aspect of its region. The height is read
		// from the unscaled sprite before setSize runs. For example, width 1280 gives 896 across,
		// and an 800x300 region then gives 896 * 0.375 = 336 high.
		tutTextBackground.setSize(diaBoxWidth, diaBoxWidth * (tutTextBackground.getHeight() / tutTextBackground.getWidth()));

		diaSpacer = 0;
		// The spacer is 1% of width. For example, width 1280 gives 12.8. It is the margin used for
		// the box position below.
		diaSpacer = 0.01f * width;

		if (game.isMobileVersion()) {

			// On mobile the box sits near the top right, measured from the real screen size rather
			// than width. Only 91% of the box width is subtracted, so 9% extends past the right
			// edge. For example, a 1280-wide screen and a 896-wide box give x = 464.64, with 80.64
			// off-screen. The top sits 6 spacers below the screen top.
			tutTextBackground.setPosition(Gdx.graphics.getWidth() - tutTextBackground.getWidth() * 0.91f,
					Gdx.graphics.getHeight() - tutTextBackground.getHeight() - 6 * diaSpacer);
			// Both text anchors are fractions of the box size, so they stay inside the same art at
			// any scale. For example, a 896x336 box puts the text 313.6 right and 145.8 up from
			// its corner.
			tutTextPosition = new Vector2(tutTextBackground.getX() + tutTextBackground.getWidth() * 0.35f,
					tutTextBackground.getY() + tutTextBackground.getHeight() * 0.434f);
			tutDocTextPosition = new Vector2(tutTextBackground.getX() + tutTextBackground.getWidth() * 0.28f,
					tutTextBackground.getY() + tutTextBackground.getHeight() * 0.60f);

		} else {
			// On other platforms the box sits one spacer in from the bottom-left corner, and both
			// text anchors use that same offset.
			tutTextBackground.setPosition(diaSpacer, diaSpacer);
			tutTextPosition = new Vector2(diaSpacer + tutTextBackground.getWidth() * 0.35f,
					diaSpacer + tutTextBackground.getHeight() * 0.434f);
			tutDocTextPosition = new Vector2(diaSpacer + tutTextBackground.getWidth() * 0.28f,
					diaSpacer + tutTextBackground.getHeight() * 0.60f);

		}

		// The wrap width for dialogue text is 51% of the box width. For example, 896 gives 456.96.
		tutTextLength = diaBoxWidth * 0.51f;

		fontForDia = game.monaco64fd;

		// The font must fit eight lines into the box, so its line height may be at most 1/8 of the
		// box height. For example, a 336-high box allows 42 units. If the 64 font is taller than
		// that, the 48 font is tried next.
		if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
			fontForDia = game.monaco48fd;
		}

		// The 32 font is the last fallback and is used without a further check. On a very small
		// box it can still be taller than the limit.
		if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
			fontForDia = game.monaco32fd;
		}

		// The font object comes from the game and is not copied, so enabling markup here turns it
		// on for every other user of that same font.
		fontForDia.getData().markupEnabled = true;

		TextureRegion[][] tmpFrames;
		int numberOfFrames = 3;
		int index = 0;
		String tmpNumber = "";
		numberOfFrames = 40;

		// Animated UI transitions are skipped on low VRAM devices
		if (!game.isLowVram()) {
			TextureRegion[] powerUpUiSpriteTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				// Pads to three digits to match the atlas names. For example, j = 7 gives
				// "Skill007" and j = 39 gives "Skill039". If findRegion gets no match it returns
				// null, and copying that into a TextureRegion throws here. A wrong name therefore
				// fails at load time, not during play.
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				powerUpUiSpriteTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("Skill" + tmpNumber));
			}
			// 40 frames at 0.03 s make a 1.2 s transition.
			powerUpUiSpriteTransitionInNewTop = new Animation(0.03f, powerUpUiSpriteTransitionFrames);

			numberOfFrames = 40;
			TextureRegion[] powerUpUiSpriteTransitionOutFrames = new TextureRegion[numberOfFrames];
			// The out transition reuses the same "Skill" sequence from frame 81 to 120. j - 81
			// maps it into slots 0..39, so j = 81 loads "Skill081" into slot 0 and j = 120 loads
			// "Skill120" into slot 39. Frames 40..80 are not part of either of these two
			// animations.
			for (int j = 81; j < numberOfFrames + 81; j++) {
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				powerUpUiSpriteTransitionOutFrames[j - 81] = new TextureRegion(atlasForUI.findRegion("Skill" + tmpNumber));
			}
			powerUpUiSpriteTransitionOutNewTop = new Animation(0.03f, powerUpUiSpriteTransitionOutFrames);

			numberOfFrames = 61;
			TextureRegion[] distanceUITransitionInFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				// This sequence uses two-digit names, "Distance00" to "Distance60". That differs
				// from the three-digit "Skill" and "Loading" names.
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				distanceUITransitionInFrames[j] = new TextureRegion(atlasForUI.findRegion("Distance" + tmpNumber));
			}
			distanceUITransitionIn = new Animation(0.03f, distanceUITransitionInFrames);

			// 150 frames at 0.03 s last 4.5 s, the longest UI sequence here.
			numberOfFrames = 150;
			TextureRegion[] loadingSpriteCompleteFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				loadingSpriteCompleteFrames[j] = new TextureRegion(atlasForUI.findRegion("Loading" + tmpNumber));
			}
			loadingSpriteCompleteTop = new Animation(0.03f, loadingSpriteCompleteFrames);

			numberOfFrames = 15;
			TextureRegion[] staticNoiseFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "00" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = "0" + String.valueOf(j);
				} else {
					tmpNumber = String.valueOf(j);
				}
				staticNoiseFrames[j] = new TextureRegion(atlasForUI.findRegion("Static" + tmpNumber));
			}
			// 15 frames at 0.05 s make a 0.75 s cycle of static.
			staticNoise = new Animation(0.05f, staticNoiseFrames);

			numberOfFrames = 81;
			TextureRegion[] dashTopTransitionFrames = new TextureRegion[numberOfFrames];
			// Padding is two digits. j never reaches 100 here, so every j >= 10 takes the else-if
			// branch, giving "[Top]Dash00" to "[Top]Dash80". 81 frames at 0.03 s last 2.43 s.
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				dashTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dash" + tmpNumber));
			}
			dashTransitionTop = new Animation(0.03f, dashTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] dashBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				dashBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dash" + tmpNumber));
			}
			dashTransitionBottom = new Animation(0.03f, dashBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] ionTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				ionTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Ion" + tmpNumber));
			}
			ionTransitionTop = new Animation(0.03f, ionTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] ionBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				ionBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Ion" + tmpNumber));
			}
			ionTransitionBottom = new Animation(0.03f, ionBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] leapTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				leapTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Leap" + tmpNumber));
			}
			leapTransitionTop = new Animation(0.03f, leapTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] leapBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				leapBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Leap" + tmpNumber));
			}
			leapTransitionBottom = new Animation(0.03f, leapBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] diveTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				diveTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dive" + tmpNumber));
			}
			diveTransitionTop = new Animation(0.03f, diveTopTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] diveBottomTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				diveBottomTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]Dive" + tmpNumber));
			}
			diveTransitionBottom = new Animation(0.03f, diveBottomTransitionFrames);

			numberOfFrames = 81;
			TextureRegion[] empTopTransitionFrames = new TextureRegion[numberOfFrames];
			for (int j = 0; j < numberOfFrames; j++) {
				if (j < 10) {
					tmpNumber = "0" + String.valueOf(j);
				} else if (j < 100) {
					tmpNumber = String.valueOf(j);
				}
				empTopTransitionFrames[j] = new TextureRegion(atlasForUI.findRegion("[Top]EMP" + tmpNumber));
			}
			empTransitionTop = new Animation(0.03f, empTopTransitionFrames);

			TextureRegion[] glassShatterFrames = new TextureRegion[4];
			glassShatterFrames[0] = new TextureRegion(atlasForUI.findRegion("Glass1"));
			glassShatterFrames[1] = new TextureRegion(atlasForUI.findRegion("Glass2"));
			glassShatterFrames[2] = new TextureRegion(atlasForUI.findRegion("Glass3"));
			glassShatterFrames[3] = new TextureRegion(atlasForUI.findRegion("Glass4"));
			// Four numbered glass frames at 0.07 s last 0.28 s in total.
			glassShatterAnimation = new Animation(0.07f, glassShatterFrames);
		}

		TextureAtlas atlasForGameRenderer = game.getAtlasForRenderer();

		TextureAtlas atlasForObjects = game.getAtlasForObjects();

		// LOAD CHARACTER RELATED TEXTURES

		// Textures used when character is sliding
		bobSlide = atlasForGameRenderer.findRegion("flow-slide");
		bobSlideBlink = atlasForGameRenderer.findRegion("flow-slide-blink");

		// Texture used when character is damaged
		bobShield = atlasForGameRenderer.findRegion("flow-shield");

		// Texture used when character is dying
		bobDying = atlasForGameRenderer.findRegion("flow-dead");

		// Texture used when character is stomping
		bobStomp = atlasForGameRenderer.findRegion("flow-stomp");
		bobStompBlink = atlasForGameRenderer.findRegion("flow-stomp-blink");

		// score item sprite
		coinTextureRegion = game.getAtlasForObjects().findRegion("doorOne1x2");

		objectDoor1 = atlasForObjects.findRegion("doorOne1x2");
		objectBlock1 = atlasForObjects.findRegion("blockOne2x2");
		objectRopeClamp = atlasForObjects.findRegion("RopeClamp1x4");

		endingGate = atlasForObjects.findRegion("Gate1x6");

		endingGateTop = atlasForObjects.findRegion("gateTop1x1");

		dangerWarningBG = atlasForGameRenderer.createSprite("dangerWarningBG");
		dangerSign = atlasForGameRenderer.createSprite("danger");
		warningSign = atlasForGameRenderer.createSprite("warning");

		// A region missing from the objects atlas comes back null from findRegion, and this put
		// would then throw NullPointerException. The keys are the names level objects use to look
		// textures up.
		objectTextures.put("doorOne1x2", objectDoor1);
		objectTextures.put("blockOne2x2", objectBlock1);
		objectTextures.put("Gate1x6", endingGate);
		objectTextures.put("gateTop1x1", endingGateTop);
		
		// Each loop portrait cycles two frames, while its end version adds a third. At 0.15 s a
		// frame, the loop lasts 0.3 s and the end lasts 0.45 s.
		TextureRegion[] frames =new TextureRegion[2];
		frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
		frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));

		docPortraitLoop = new Animation(0.15f, frames);
		
		TextureRegion[] frames2 =new TextureRegion[3];
		frames2[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
		frames2[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
		frames2[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc3"));

		docPortraitEnd = new Animation(0.15f, frames2);
		
		frames =new TextureRegion[2];
		frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
		frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
		flowPortraitLoop = new Animation(0.15f, frames);
		
		frames2 =new TextureRegion[3];
		frames2[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
		frames2[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
		frames2[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow3"));
		flowPortraitEnd = new Animation(0.15f, frames2);
		
		frames =new TextureRegion[2];
		frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
		frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));

		petPortraitLoop = new Animation(0.15f, frames);
		
		frames2 =new TextureRegion[3];
		frames2[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
		frames2[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
		frames2[2] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR3"));

		petPortraitEnd = new Animation(0.15f, frames2);
		
		// The portrait box is as tall as the dialogue box, and its width follows the aspect of the
		// first frame of docPortraitEnd. For example, a 120x150 frame in a 300-high box gives
		// 240x300. The other portrait sets are sized by this too, so their frames should share
		// that aspect.
		dialogFrameSize=new Vector2(tutTextBackground.getHeight()*((float)docPortraitEnd.getKeyFrame(0).getRegionWidth()/docPortraitEnd.getKeyFrame(0).getRegionHeight()),tutTextBackground.getHeight());

		// LOAD CHARACTER ANIMATIONS

		numberOfFrames = 8;
		index = 0;
		TextureRegion walkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-walk"));
		// Tile width uses integer division. For example, a 512 px sheet gives 64 px frames. A 500
		// px sheet gives 62 px frames and drops the last 4 px. The height divisor of 1 means a
		// single row, so only tmpFrames[0] is read.
		tmpFrames = walkSheet.split(walkSheet.getRegionWidth() / numberOfFrames, walkSheet.getRegionHeight() / 1);
		TextureRegion[] walkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			walkFrames[index++] = tmpFrames[0][j];
		}
		bobWalkAnimation = new Animation(0.05f, walkFrames);

		numberOfFrames = 8;
		index = 0;
		TextureRegion walkBlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-walk-blink"));
		tmpFrames = walkBlinkSheet.split(walkBlinkSheet.getRegionWidth() / numberOfFrames,
				walkBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] walkBlinkFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			walkBlinkFrames[index++] = tmpFrames[0][j];
		}
		// Each blink animation matches its plain twin in frame count and frame duration. The same
		// state time therefore picks the same pose in both.
		bobWalkBlinkAnimation = new Animation(0.05f, walkBlinkFrames);

		// numberOfFrames is not reset here, so the run sheet is split into 8 only because the
		// walk-blink block just set it to 8. Moving this block, or changing that value, changes
		// the tile width.
		TextureRegion runSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-run"));
		tmpFrames = runSheet.split(runSheet.getRegionWidth() / numberOfFrames, runSheet.getRegionHeight() / 1);
		TextureRegion[] runFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			runFrames[index++] = tmpFrames[0][j];
		}
		bobRunAnimation = new Animation(0.07f, runFrames);

		numberOfFrames = 8;
		index = 0;
		TextureRegion runBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-run-blink"));
		tmpFrames = runBlinkSheet.split(runBlinkSheet.getRegionWidth() / numberOfFrames,
				runBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] runBlinkFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			runBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRunBlinkAnimation = new Animation(0.07f, runBlinkFrames);

		numberOfFrames = 3;
		TextureRegion jumpSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-jump"));
		tmpFrames = jumpSheet.split(jumpSheet.getRegionWidth() / numberOfFrames, jumpSheet.getRegionHeight() / 1);
		TextureRegion[] jumpFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			jumpFrames[index++] = tmpFrames[0][j];
		}
		bobJumpAnimation = new Animation(0.12f, jumpFrames);

		numberOfFrames = 3;
		TextureRegion jumpBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-jump-blink"));
		tmpFrames = jumpBlinkSheet.split(jumpBlinkSheet.getRegionWidth() / numberOfFrames,
				jumpBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] jumpBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			jumpBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobJumpBlinkAnimation = new Animation(0.12f, jumpBlinkFrames);

		numberOfFrames = 3;
		TextureRegion fallSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-fall"));
		tmpFrames = fallSheet.split(fallSheet.getRegionWidth() / numberOfFrames, fallSheet.getRegionHeight() / 1);
		TextureRegion[] fallFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallFrames[index++] = tmpFrames[0][j];
		}
		bobFallAnimation = new Animation(0.12f, fallFrames);

		numberOfFrames = 3;
		TextureRegion fallBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-fall-blink"));
		tmpFrames = fallBlinkSheet.split(fallBlinkSheet.getRegionWidth() / numberOfFrames,
				fallBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] fallBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobFallBlinkAnimation = new Animation(0.12f, fallBlinkFrames);

		numberOfFrames = 4;
		TextureRegion slideSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-slide"));
		tmpFrames = slideSheet.split(slideSheet.getRegionWidth() / numberOfFrames, slideSheet.getRegionHeight() / 1);
		TextureRegion[] slideFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			slideFrames[index++] = tmpFrames[0][j];
		}
		bobSlideAnimation = new Animation(slidingFrameDuration, slideFrames);

		numberOfFrames = 4;
		TextureRegion slideBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-slide-blink"));
		tmpFrames = slideBlinkSheet.split(slideBlinkSheet.getRegionWidth() / numberOfFrames,
				slideBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] slideBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			slideBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobSlideBlinkAnimation = new Animation(slidingFrameDuration, slideBlinkFrames);

		numberOfFrames = 6;
		TextureRegion rollSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-roll"));
		tmpFrames = rollSheet.split(rollSheet.getRegionWidth() / numberOfFrames, rollSheet.getRegionHeight() / 1);
		TextureRegion[] rollFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rollFrames[index++] = tmpFrames[0][j];
		}
		bobRollAnimation = new Animation(0.1f, rollFrames);

		numberOfFrames = 6;
		TextureRegion rollBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-roll-blink"));
		tmpFrames = rollBlinkSheet.split(rollBlinkSheet.getRegionWidth() / numberOfFrames,
				rollBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] rollBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rollBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRollBlinkAnimation = new Animation(0.1f, rollBlinkFrames);

		numberOfFrames = 6;
		// This uses the same "flow-roll" sheet, frame count and timing as bobRollAnimation, but it
		// is a separate Animation object.
		TextureRegion stompRollSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-roll"));
		tmpFrames = stompRollSheet.split(stompRollSheet.getRegionWidth() / numberOfFrames,
				stompRollSheet.getRegionHeight() / 1);
		TextureRegion[] stompRollFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			stompRollFrames[index++] = tmpFrames[0][j];
		}
		bobStompRollAnimation = new Animation(0.1f, stompRollFrames);

		numberOfFrames = 4;
		TextureRegion fallLoopSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-fallLoop"));
		tmpFrames = fallLoopSheet.split(fallLoopSheet.getRegionWidth() / numberOfFrames,
				fallLoopSheet.getRegionHeight() / 1);
		TextureRegion[] fallLoopFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallLoopFrames[index++] = tmpFrames[0][j];
		}
		bobFallLoopAnimation = new Animation(0.1f, fallLoopFrames);

		numberOfFrames = 4;
		TextureRegion fallLoopBlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-fallLoop-blink"));
		tmpFrames = fallLoopBlinkSheet.split(fallLoopBlinkSheet.getRegionWidth() / numberOfFrames,
				fallLoopBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] fallLoopBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			fallLoopBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobFallLoopBlinkAnimation = new Animation(0.1f, fallLoopBlinkFrames);

		numberOfFrames = 4;
		TextureRegion stompSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-stomp"));
		tmpFrames = stompSheet.split(stompSheet.getRegionWidth() / numberOfFrames, stompSheet.getRegionHeight() / 1);
		TextureRegion[] stompFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			stompFrames[index++] = tmpFrames[0][j];
		}
		bobStompAnimation = new Animation(0.1f, stompFrames);

		numberOfFrames = 4;
		TextureRegion stompBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-stomp-blink"));
		tmpFrames = stompBlinkSheet.split(stompBlinkSheet.getRegionWidth() / numberOfFrames,
				stompBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] stompBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			stompBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobStompBlinkAnimation = new Animation(0.1f, stompBlinkFrames);

		numberOfFrames = 3;
		TextureRegion ionP1Sheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-ionCharge"));
		tmpFrames = ionP1Sheet.split(ionP1Sheet.getRegionWidth() / numberOfFrames, ionP1Sheet.getRegionHeight() / 1);
		TextureRegion[] ionP1Frames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP1Frames[index++] = tmpFrames[0][j];
		}
		bobIonP1Animation = new Animation(0.1f, ionP1Frames);

		numberOfFrames = 3;
		TextureRegion ionP1BlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-ionCharge-blink"));
		tmpFrames = ionP1BlinkSheet.split(ionP1BlinkSheet.getRegionWidth() / numberOfFrames,
				ionP1BlinkSheet.getRegionHeight() / 1);
		TextureRegion[] ionP1BlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP1BlinkFrames[index++] = tmpFrames[0][j];
		}
		bobIonP1BlinkAnimation = new Animation(0.1f, ionP1BlinkFrames);

		numberOfFrames = 2;
		TextureRegion ionP2Sheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-ionBlast"));
		tmpFrames = ionP2Sheet.split(ionP2Sheet.getRegionWidth() / numberOfFrames, ionP2Sheet.getRegionHeight() / 1);
		TextureRegion[] ionP2Frames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP2Frames[index++] = tmpFrames[0][j];
		}
		bobIonP2Animation = new Animation(0.1f, ionP2Frames);

		numberOfFrames = 2;
		TextureRegion ionP2BlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-ionBlast-blink"));
		tmpFrames = ionP2BlinkSheet.split(ionP2BlinkSheet.getRegionWidth() / numberOfFrames,
				ionP2BlinkSheet.getRegionHeight() / 1);
		TextureRegion[] ionP2BlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			ionP2BlinkFrames[index++] = tmpFrames[0][j];
		}
		bobIonP2BlinkAnimation = new Animation(0.1f, ionP2BlinkFrames);

		numberOfFrames = 3;
		TextureRegion dashSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash1"));
		tmpFrames = dashSheet.split(dashSheet.getRegionWidth() / numberOfFrames, dashSheet.getRegionHeight() / 1);
		TextureRegion[] dashFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dashFrames[index++] = tmpFrames[0][j];
		}
		bobDashP1Animation = new Animation(0.08f, dashFrames);

		numberOfFrames = 3;
		TextureRegion dashBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash1-blink"));
		tmpFrames = dashBlinkSheet.split(dashBlinkSheet.getRegionWidth() / numberOfFrames,
				dashBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] dashBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dashBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobDashP1BlinkAnimation = new Animation(0.08f, dashBlinkFrames);

		numberOfFrames = 4;
		TextureRegion dash2Sheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash2"));
		tmpFrames = dash2Sheet.split(dash2Sheet.getRegionWidth() / numberOfFrames, dash2Sheet.getRegionHeight() / 1);
		TextureRegion[] dash2Frames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dash2Frames[index++] = tmpFrames[0][j];
		}
		bobDashP2Animation = new Animation(0.12f, dash2Frames);

		numberOfFrames = 4;
		TextureRegion dash2BlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-dash2-blink"));
		tmpFrames = dash2BlinkSheet.split(dash2BlinkSheet.getRegionWidth() / numberOfFrames,
				dash2BlinkSheet.getRegionHeight() / 1);
		TextureRegion[] dash2BlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			dash2BlinkFrames[index++] = tmpFrames[0][j];
		}
		bobDashP2BlinkAnimation = new Animation(0.12f, dash2BlinkFrames);

		numberOfFrames = 5;
		TextureRegion rocketUpSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-rocketUp"));
		tmpFrames = rocketUpSheet.split(rocketUpSheet.getRegionWidth() / numberOfFrames,
				rocketUpSheet.getRegionHeight() / 1);
		TextureRegion[] rocketUpFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketUpFrames[index++] = tmpFrames[0][j];
		}
		bobRocketJumpAnimation = new Animation(0.12f, rocketUpFrames);

		numberOfFrames = 5;
		TextureRegion rocketUpBlinkSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-rocketUp-blink"));
		tmpFrames = rocketUpBlinkSheet.split(rocketUpBlinkSheet.getRegionWidth() / numberOfFrames,
				rocketUpBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] rocketUpBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketUpBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRocketJumpBlinkAnimation = new Animation(0.12f, rocketUpBlinkFrames);

		numberOfFrames = 4;
		TextureRegion rocketFallSheet = new TextureRegion(atlasForGameRenderer.findRegion("flow-rocketDown"));
		tmpFrames = rocketFallSheet.split(rocketFallSheet.getRegionWidth() / numberOfFrames,
				rocketFallSheet.getRegionHeight() / 1);
		TextureRegion[] rocketFallFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketFallFrames[index++] = tmpFrames[0][j];
		}
		bobRocketFallAnimation = new Animation(0.115f, rocketFallFrames);

		numberOfFrames = 4;
		TextureRegion rocketFallBlinkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flow-rocketDown-blink"));
		tmpFrames = rocketFallBlinkSheet.split(rocketFallBlinkSheet.getRegionWidth() / numberOfFrames,
				rocketFallBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] rocketFallBlinkFrames = new TextureRegion[numberOfFrames];
		index = 0;
		for (int j = 0; j < numberOfFrames; j++) {
			rocketFallBlinkFrames[index++] = tmpFrames[0][j];
		}
		bobRocketFallBlinkAnimation = new Animation(0.115f, rocketFallBlinkFrames);

		// Bombs Boom Animation
		numberOfFrames = 11;
		TextureRegion[] bobDieFrames = new TextureRegion[numberOfFrames];
		// Two-digit names run from "Explosion_new_clean00" to "Explosion_new_clean10". 11 frames
		// at 0.09 s last 0.99 s.
		for (int i = 0; i < numberOfFrames; i++) {
			if (i < 10) {
				tmpNumber = "0" + String.valueOf(i);
			} else {
				tmpNumber = "" + String.valueOf(i);
			}
			bobDieFrames[i] = new TextureRegion(
					atlasForGameRenderer.findRegion("Explosion_new_clean" + tmpNumber));
		}
		flowDieAnimation = new Animation(0.09f, bobDieFrames);

		// Emp Boom Animation
		numberOfFrames = 16;
		TextureRegion[] empEffectFrames = new TextureRegion[numberOfFrames];
		// Four-digit names run from "EMPsmall0000" to "EMPsmall0015". 16 frames at 0.047 s last
		// 0.752 s.
		for (int i = 0; i < numberOfFrames; i++) {
			if (i < 10) {
				tmpNumber = "000" + String.valueOf(i);
			} else {
				tmpNumber = "00" + String.valueOf(i);
			}
			empEffectFrames[i] = new TextureRegion(
					atlasForGameRenderer.findRegion("EMPsmall" + tmpNumber));
		}
		empEffectAnimation = new Animation(0.047f, empEffectFrames);
		
		// Second Emp Boom Animation
		numberOfFrames = 16;
		TextureRegion[] empDwEffectFrames = new TextureRegion[numberOfFrames];
		// Same numbering as the first EMP sequence, but with the "EMPsmalld" prefix.
		for (int i = 0; i < numberOfFrames; i++) {
			if (i < 10) {
				tmpNumber = "000" + String.valueOf(i);
			} else {
				tmpNumber = "00" + String.valueOf(i);
			}
			empDwEffectFrames[i] = new TextureRegion(
					atlasForGameRenderer.findRegion("EMPsmalld" + tmpNumber));
		}
		empDwEffectAnimation = new Animation(0.047f, empDwEffectFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion docIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docBreath"));
		tmpFrames = docIdleSheet.split(docIdleSheet.getRegionWidth() / numberOfFrames,
				docIdleSheet.getRegionHeight() / 1);
		TextureRegion[] docIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docIdleFrames[index++] = tmpFrames[0][j];
		}
		docIdleBreathAnimation = new Animation(0.1f, docIdleFrames);

		numberOfFrames = 5;
		index = 0;
		TextureRegion docThumbsSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docThumbs"));
		tmpFrames = docThumbsSheet.split(docThumbsSheet.getRegionWidth() / numberOfFrames,
				docThumbsSheet.getRegionHeight() / 1);
		TextureRegion[] docThumbsFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docThumbsFrames[index++] = tmpFrames[0][j];
		}
		docThumbsAnimation = new Animation(0.1f, docThumbsFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion docThumbsIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docThumbsIdle"));
		tmpFrames = docThumbsIdleSheet.split(docThumbsIdleSheet.getRegionWidth() / numberOfFrames,
				docThumbsIdleSheet.getRegionHeight() / 1);
		TextureRegion[] docThumbsIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docThumbsIdleFrames[index++] = tmpFrames[0][j];
		}
		docThumbsIdleAnimation = new Animation(0.1f, docThumbsIdleFrames);

		numberOfFrames = 9;
		index = 0;
		TextureRegion docChinSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docChinrub"));
		tmpFrames = docChinSheet.split(docChinSheet.getRegionWidth() / numberOfFrames,
				docChinSheet.getRegionHeight() / 1);
		TextureRegion[] docChinFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docChinFrames[index++] = tmpFrames[0][j];
		}
		docChinrubAnimation = new Animation(0.1f, docChinFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion docWalkSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docCoat"));
		tmpFrames = docWalkSheet.split(docWalkSheet.getRegionWidth() / numberOfFrames,
				docWalkSheet.getRegionHeight() / 1);
		TextureRegion[] docWalkFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docWalkFrames[index++] = tmpFrames[0][j];
		}
		docCoatAnimation = new Animation(0.1f, docWalkFrames);

		numberOfFrames = 9;
		index = 0;
		TextureRegion docTypingSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docTyping"));
		tmpFrames = docTypingSheet.split(docTypingSheet.getRegionWidth() / numberOfFrames,
				docTypingSheet.getRegionHeight() / 1);
		TextureRegion[] docTypingFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docTypingFrames[index++] = tmpFrames[0][j];
		}
		docTypingAnimation = new Animation(0.1f, docTypingFrames);

		numberOfFrames = 7;
		index = 0;
		TextureRegion docWaveSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("docGlasses"));
		tmpFrames = docWaveSheet.split(docWaveSheet.getRegionWidth() / numberOfFrames,
				docWaveSheet.getRegionHeight() / 1);
		TextureRegion[] docWaveFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			docWaveFrames[index++] = tmpFrames[0][j];
		}
		// At 0.025 s per frame, 7 frames pass in 0.175 s, much faster than the other doc
		// animations.
		docGlassesAnimation = new Animation(0.025f, docWaveFrames);
		
		numberOfFrames = 16;
		index = 0;
		TextureRegion mrRIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_idle1"));
		tmpFrames = mrRIdleSheet.split(mrRIdleSheet.getRegionWidth() / numberOfFrames,
				mrRIdleSheet.getRegionHeight() / 1);
		TextureRegion[] mrRIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRIdleFrames[index++] = tmpFrames[0][j];
		}
		mrRIdleAnimation = new Animation(0.1f, mrRIdleFrames);
		
		numberOfFrames = 16;
		index = 0;
		TextureRegion mrRMouthSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_idle2"));
		tmpFrames = mrRMouthSheet.split(mrRMouthSheet.getRegionWidth() / numberOfFrames,
				mrRMouthSheet.getRegionHeight() / 1);
		TextureRegion[] mrRMouthFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRMouthFrames[index++] = tmpFrames[0][j];
		}
		mrRIdleEarAnimation = new Animation(0.1f, mrRMouthFrames);
		
		numberOfFrames = 16;
		index = 0;
		TextureRegion mrRJumpSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_jump"));
		tmpFrames = mrRJumpSheet.split(mrRJumpSheet.getRegionWidth() / numberOfFrames,
				mrRJumpSheet.getRegionHeight() / 1);
		TextureRegion[] mrRJumpFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRJumpFrames[index++] = tmpFrames[0][j];
		}
		mrRJumpAnimation = new Animation(0.08f, mrRJumpFrames);
		
		numberOfFrames = 8;
		index = 0;
		TextureRegion mrRRunSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("rumples_spritesheet_run"));
		tmpFrames = mrRRunSheet.split(mrRRunSheet.getRegionWidth() / numberOfFrames,
				mrRRunSheet.getRegionHeight() / 1);
		TextureRegion[] mrRRunFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			mrRRunFrames[index++] = tmpFrames[0][j];
		}
		// 8 frames at 0.018 s make one run cycle last 0.144 s.
		mrRRunAnimation = new Animation(0.018f, mrRRunFrames);

		numberOfFrames = 4;
		index = 0;
		TextureRegion treadmillSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("treadmill"));
		tmpFrames = treadmillSheet.split(treadmillSheet.getRegionWidth() / numberOfFrames,
				treadmillSheet.getRegionHeight() / 1);
		TextureRegion[] treadmillFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			treadmillFrames[index++] = tmpFrames[0][j];
		}
		// 4 frames at 0.02 s loop every 0.08 s.
		treadmillAnimation = new Animation(0.02f, treadmillFrames);

		numberOfFrames = 11;
		index = 0;
		TextureRegion labMachinesSheet = new TextureRegion(
				game.getAtlasForObjects().findRegion("Lab Machines"));
		tmpFrames = labMachinesSheet.split(labMachinesSheet.getRegionWidth() / numberOfFrames,
				labMachinesSheet.getRegionHeight() / 1);
		TextureRegion[] labMachinesFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			labMachinesFrames[index++] = tmpFrames[0][j];
		}
		labMachinesAnimation = new Animation(labMachinesFrameDuration, labMachinesFrames);

		docsLab = game.getAtlasForObjects().createSprite("theLab");
		labPC = game.getAtlasForObjects().createSprite("Computer");

		labLight = game.getAtlasForObjects().createSprite("Light");
		// With size 0 the light draws nothing until something gives it a nonzero size.
		labLight.setSize(0, 0);
		
		numberOfFrames = 6;
		index = 0;
		TextureRegion flowIdleSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowIdle"));
		tmpFrames = flowIdleSheet.split(flowIdleSheet.getRegionWidth() / numberOfFrames,
				flowIdleSheet.getRegionHeight() / 1);
		TextureRegion[] flowIdleFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowIdleFrames[index++] = tmpFrames[0][j];
		}
		flowIdleAnimation = new Animation(0.12f, flowIdleFrames);

		numberOfFrames = 8;
		index = 0;
		TextureRegion flowHuffingSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowHuffing"));
		tmpFrames = flowHuffingSheet.split(flowHuffingSheet.getRegionWidth() / numberOfFrames,
				flowHuffingSheet.getRegionHeight() / 1);
		TextureRegion[] flowHuffingFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowHuffingFrames[index++] = tmpFrames[0][j];
		}
		flowHuffingAnimation = new Animation(0.12f, flowHuffingFrames);

		numberOfFrames = 10;
		index = 0;
		TextureRegion flowSleepLoopSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowSleepLoop"));
		tmpFrames = flowSleepLoopSheet.split(flowSleepLoopSheet.getRegionWidth() / numberOfFrames,
				flowSleepLoopSheet.getRegionHeight() / 1);
		TextureRegion[] flowSleepLoopFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowSleepLoopFrames[index++] = tmpFrames[0][j];
		}
		flowSleepLoopAnimation = new Animation(0.12f, flowSleepLoopFrames);

		numberOfFrames = 6;
		index = 0;
		TextureRegion flowSleepIntroSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowSleepIntro"));
		tmpFrames = flowSleepIntroSheet
				.split(flowSleepIntroSheet.getRegionWidth() / numberOfFrames,
						flowSleepIntroSheet.getRegionHeight() / 1);
		TextureRegion[] flowSleepIntroFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowSleepIntroFrames[index++] = tmpFrames[0][j];
		}
		flowSleepIntroAnimation = new Animation(0.12f, flowSleepIntroFrames);

		numberOfFrames = 10;
		index = 0;
		TextureRegion flowSleepExtroSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("flowSleepExtro"));
		tmpFrames = flowSleepExtroSheet.split(flowSleepExtroSheet.getRegionWidth() / numberOfFrames,
				flowSleepExtroSheet.getRegionHeight() / 1);
		TextureRegion[] flowSleepExtroFrames = new TextureRegion[numberOfFrames];
		for (int j = 0; j < numberOfFrames; j++) {
			flowSleepExtroFrames[index++] = tmpFrames[0][j];
		}
		flowSleepExtroAnimation = new Animation(0.12f, flowSleepExtroFrames);

		// These are single still frames for going up and coming down, with no animation.
		bobJump1Frame = atlasForGameRenderer.findRegion("flow-up");
		bobFall1Frame = atlasForGameRenderer.findRegion("flow-down");

		// LOAD OBJECT TEXTURES

		// -------------------- ALL ANIMATIONS FOR OBJECTS HERE ------------------------------------------
		numberOfFrames = 13;
		TextureRegion blackLampPostFlickerSheet = new TextureRegion(
				atlasForObjects.findRegion("blackLampPostFlickerANI1x1"));
		tmpFrames = blackLampPostFlickerSheet.split(
				blackLampPostFlickerSheet.getRegionWidth() / numberOfFrames,
				blackLampPostFlickerSheet.getRegionHeight() / 1);
		// The frame array is sized for one row, which matches the outer loop running only for i =
		// 0.
		TextureRegion[] blackLampPostFlickerFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				blackLampPostFlickerFrames[index++] = tmpFrames[i][j];

			}
		}
		blackLampPostFlickerAnimation = new Animation(0.1f, blackLampPostFlickerFrames);

		numberOfFrames = 13;
		TextureRegion blueLampPostFlickerSheet = new TextureRegion(
				atlasForObjects.findRegion("blueLampPostFlickerANI1x1"));
		tmpFrames = blueLampPostFlickerSheet.split(
				blueLampPostFlickerSheet.getRegionWidth() / numberOfFrames,
				blueLampPostFlickerSheet.getRegionHeight() / 1);
		TextureRegion[] blueLampPostFlickerFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				blueLampPostFlickerFrames[index++] = tmpFrames[i][j];

			}
		}
		blueLampPostFlickerAnimation = new Animation(0.1f, blueLampPostFlickerFrames);

		numberOfFrames = 4;
		TextureRegion lampPostToDSheet = new TextureRegion(
				atlasForObjects.findRegion("lamppostTodANI1x4"));
		tmpFrames = lampPostToDSheet
				.split(lampPostToDSheet.getRegionWidth() / numberOfFrames, lampPostToDSheet.getRegionHeight() / 1);
		TextureRegion[] lampPostToDFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				lampPostToDFrames[index++] = tmpFrames[i][j];

			}
		}
		lampPostToDAnimation = new Animation(0.1f, lampPostToDFrames);

		numberOfFrames = 6;
		TextureRegion arrowsUpAniSheet = new TextureRegion(
				game.getAtlasForUI().findRegion("arrowsUpANI64x64"));
		tmpFrames = arrowsUpAniSheet
				.split(arrowsUpAniSheet.getRegionWidth() / numberOfFrames, arrowsUpAniSheet.getRegionHeight() / 1);
		TextureRegion[] arrowsUpAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				arrowsUpAniFrames[index++] = tmpFrames[i][j];

			}
		}
		// 6 frames at 0.25 s make a 1.5 s cycle.
		arrowsUpAnimation = new Animation(0.25f, arrowsUpAniFrames);

		numberOfFrames = 6;
		TextureRegion arrowsDownAniSheet = new TextureRegion(
				game.getAtlasForUI().findRegion("arrowsDownANI64x64"));
		tmpFrames = arrowsDownAniSheet
				.split(arrowsDownAniSheet.getRegionWidth() / numberOfFrames, arrowsDownAniSheet.getRegionHeight() / 1);
		TextureRegion[] arrowsDownAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				arrowsDownAniFrames[index++] = tmpFrames[i][j];

			}
		}
		arrowsDownAnimation = new Animation(0.25f, arrowsDownAniFrames);

		numberOfFrames = 4;
		TextureRegion laserGateAniSheet = new TextureRegion(
				atlasForObjects.findRegion("laserGateNLANI1x2"));
		tmpFrames = laserGateAniSheet
				.split(laserGateAniSheet.getRegionWidth() / numberOfFrames, laserGateAniSheet.getRegionHeight() / 1);
		TextureRegion[] laserGateAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserGateAniFrames[index++] = tmpFrames[i][j];

			}
		}
		laserGateAnimation = new Animation(0.09f, laserGateAniFrames);

		numberOfFrames = 4;
		TextureRegion cameraAniSheet = new TextureRegion(
				atlasForObjects.findRegion("cameraNLANI1x1"));
		tmpFrames = cameraAniSheet.split(cameraAniSheet.getRegionWidth() / numberOfFrames,
				cameraAniSheet.getRegionHeight() / 1);
		TextureRegion[] cameraAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				cameraAniFrames[index++] = tmpFrames[i][j];

			}
		}
		cameraAnimation = new Animation(0.2f, cameraAniFrames);

		numberOfFrames = 7;
		TextureRegion intelAniSheet = new TextureRegion(
				game.getAtlasForRenderer().findRegion("collect-sequence"));
		// 7 frames at 0.06 s make a 0.42 s cycle.
		tmpFrames = intelAniSheet.split(intelAniSheet.getRegionWidth() / numberOfFrames, intelAniSheet.getRegionHeight() / 1);
		TextureRegion[] intelAniFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				intelAniFrames[index++] = tmpFrames[i][j];

			}
		}
		intelAnimation = new Animation(0.06f, intelAniFrames);

		loadArrowBlocks();
		// -----------------------------------------------------------------
		objectAnimations.put("cameraNLANI1x1", cameraAnimation);
		objectAnimations.put("blackLampPostFlickerANI1x1", blackLampPostFlickerAnimation);
		objectAnimations.put("blueLampPostFlickerANI1x1", blueLampPostFlickerAnimation);
		objectAnimations.put("lamppostTodANI1x4", lampPostToDAnimation);
		// The key differs from the region it was cut from ("arrowsUpANI64x64"). Level objects must
		// ask for "arrowsUpANI2x2", not the region name.
		objectAnimations.put("arrowsUpANI2x2", arrowsUpAnimation);
		objectAnimations.put("arrowsDownANI2x2", arrowsDownAnimation);
		objectAnimations.put("laserGateNLANI1x2", laserGateAnimation);
		// ---------------------------------------------------------

		numberOfFrames = 6;
		TextureRegion laserionBeamSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-beam-vert"));
		tmpFrames = laserionBeamSheet
				.split(laserionBeamSheet.getRegionWidth() / numberOfFrames, laserionBeamSheet.getRegionHeight() / 1);
		TextureRegion[] laserionBeamFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionBeamFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionBeamVert = new Animation(0.11f, laserionBeamFrames);

		numberOfFrames = 6;
		TextureRegion laserionBeamHoriSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-beam-hori"));
		tmpFrames = laserionBeamHoriSheet
				.split(laserionBeamHoriSheet.getRegionWidth() / numberOfFrames, laserionBeamHoriSheet.getRegionHeight() / 1);
		TextureRegion[] laserionBeamHoriFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionBeamHoriFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionBeamHori = new Animation(0.11f, laserionBeamHoriFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-left"));
		tmpFrames = laserionLeftSheet
				.split(laserionLeftSheet.getRegionWidth() / numberOfFrames, laserionLeftSheet.getRegionHeight() / 1);
		TextureRegion[] laserionLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionLeft = new Animation(0.11f, laserionLeftFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionRightSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-right"));
		tmpFrames = laserionRightSheet
				.split(laserionRightSheet.getRegionWidth() / numberOfFrames, laserionRightSheet.getRegionHeight() / 1);
		TextureRegion[] laserionRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionRightFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionRight = new Animation(0.11f, laserionRightFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionTopSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-top"));
		tmpFrames = laserionTopSheet
				.split(laserionTopSheet.getRegionWidth() / numberOfFrames, laserionTopSheet.getRegionHeight() / 1);
		TextureRegion[] laserionTopFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionTopFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionTop = new Animation(0.11f, laserionTopFrames);
		
		numberOfFrames = 6;
		TextureRegion laserionBottomSheet = new TextureRegion(
				atlasForObjects.findRegion("laserions-bottom"));
		tmpFrames = laserionBottomSheet
				.split(laserionBottomSheet.getRegionWidth() / numberOfFrames, laserionBottomSheet.getRegionHeight() / 1);
		TextureRegion[] laserionBottomFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				laserionBottomFrames[index++] = tmpFrames[i][j];

			}
		}
		laserionBottom = new Animation(0.11f, laserionBottomFrames);
		
		
		// With one frame, split returns the whole region as a single tile. The animation shows
		// that frame at every state time, so its duration has no visible effect.
		numberOfFrames = 1;
		TextureRegion spherionBodyIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("spherionBodyIdle"));
		tmpFrames = spherionBodyIdleSheet
				.split(spherionBodyIdleSheet.getRegionWidth() / numberOfFrames, spherionBodyIdleSheet.getRegionHeight() / 1);
		TextureRegion[] spherionBodyIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionBodyIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionBodyIdle = new Animation(0.2f, spherionBodyIdleFrames);
		
		
		numberOfFrames = 8;
		TextureRegion spherionDestroySheet = new TextureRegion(
				atlasForObjects.findRegion("spherionDestroy"));
		tmpFrames = spherionDestroySheet
				.split(spherionDestroySheet.getRegionWidth() / numberOfFrames, spherionDestroySheet.getRegionHeight() / 1);
		TextureRegion[] spherionDestroyFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionDestroyFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionDestroyAnimation = new Animation(0.1f, spherionDestroyFrames);
		
		
		numberOfFrames = 1;
		TextureRegion spherionBodyIdleRedSheet = new TextureRegion(
				atlasForObjects.findRegion("spherionBodyRed"));
		tmpFrames = spherionBodyIdleRedSheet
				.split(spherionBodyIdleRedSheet.getRegionWidth() / numberOfFrames, spherionBodyIdleRedSheet.getRegionHeight() / 1);
		TextureRegion[] spherionBodyIdleRedFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionBodyIdleRedFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionBodyIdleRed = new Animation(0.2f, spherionBodyIdleRedFrames);

		numberOfFrames = 12;
		TextureRegion spherionBodyIdleRedGlowSheet = new TextureRegion(
				atlasForObjects.findRegion("spherionBodyRedGlow"));
		tmpFrames = spherionBodyIdleRedGlowSheet
				.split(spherionBodyIdleRedGlowSheet.getRegionWidth() / numberOfFrames, spherionBodyIdleRedGlowSheet.getRegionHeight() / 1);
		TextureRegion[] spherionBodyIdleRedGlowFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionBodyIdleRedGlowFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionBodyIdleRedGlow = new Animation(0.1f, spherionBodyIdleRedGlowFrames);
		
		
		numberOfFrames = 12;
		TextureRegion spherionWallGlowLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("leftGlow"));
		tmpFrames = spherionWallGlowLeftSheet
				.split(spherionWallGlowLeftSheet.getRegionWidth() / numberOfFrames, spherionWallGlowLeftSheet.getRegionHeight() / 1);
		TextureRegion[] spherionWallGlowLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionWallGlowLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionWallGlowLeft = new Animation(0.1f, spherionWallGlowLeftFrames);
		
		numberOfFrames = 12;
		TextureRegion spherionWallGlowUpSheet = new TextureRegion(
				atlasForObjects.findRegion("upGlow"));
		tmpFrames = spherionWallGlowUpSheet
				.split(spherionWallGlowUpSheet.getRegionWidth() / numberOfFrames, spherionWallGlowUpSheet.getRegionHeight() / 1);
		TextureRegion[] spherionWallGlowUpFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionWallGlowUpFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionWallGlowUp = new Animation(0.1f, spherionWallGlowUpFrames);
		
		numberOfFrames = 12;
		TextureRegion spherionWallGlowRightSheet = new TextureRegion(
				atlasForObjects.findRegion("rightGlow"));
		tmpFrames = spherionWallGlowRightSheet
				.split(spherionWallGlowRightSheet.getRegionWidth() / numberOfFrames, spherionWallGlowRightSheet.getRegionHeight() / 1);
		TextureRegion[] spherionWallGlowRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				spherionWallGlowRightFrames[index++] = tmpFrames[i][j];

			}
		}
		spherionWallGlowRight = new Animation(0.1f, spherionWallGlowRightFrames);

		numberOfFrames = 3;
		TextureRegion edgeUpLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpLeftExtend"));
		tmpFrames = edgeUpLeftSheet.split(edgeUpLeftSheet.getRegionWidth() / numberOfFrames,
				edgeUpLeftSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		// Each extend animation runs 3 frames in 0.36 s. Its idle partner is a single frame.
		edgeUpLeft = new Animation(0.12f, edgeUpLeftFrames);

		numberOfFrames = 1;
		TextureRegion edgeUpLeftIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpLeftExtendedIdle"));
		tmpFrames = edgeUpLeftIdleSheet.split(edgeUpLeftIdleSheet.getRegionWidth() / numberOfFrames,
				edgeUpLeftIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpLeftIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpLeftIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeUpLeftIdle = new Animation(0.12f, edgeUpLeftIdleFrames);

		numberOfFrames = 3;
		TextureRegion edgeUpRightSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpRightExtend"));
		tmpFrames = edgeUpRightSheet.split(edgeUpRightSheet.getRegionWidth() / numberOfFrames,
				edgeUpRightSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpRightFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeUpRight = new Animation(0.12f, edgeUpRightFrames);

		numberOfFrames = 1;
		TextureRegion edgeUpRightIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeUpRightExtendedIdle"));
		tmpFrames = edgeUpRightIdleSheet.split(edgeUpRightIdleSheet.getRegionWidth() / numberOfFrames,
				edgeUpRightIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeUpRightIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeUpRightIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeUpRightIdle = new Animation(0.12f, edgeUpRightIdleFrames);

		numberOfFrames = 3;
		TextureRegion edgeDownLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownLeftExtend"));
		tmpFrames = edgeDownLeftSheet.split(edgeDownLeftSheet.getRegionWidth() / numberOfFrames,
				edgeDownLeftSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownLeft = new Animation(0.12f, edgeDownLeftFrames);

		numberOfFrames = 1;
		TextureRegion edgeDownLeftIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownLeftExtendedIdle"));
		tmpFrames = edgeDownLeftIdleSheet.split(edgeDownLeftIdleSheet.getRegionWidth() / numberOfFrames,
				edgeDownLeftIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownLeftIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownLeftIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownLeftIdle = new Animation(0.12f, edgeDownLeftIdleFrames);

		numberOfFrames = 3;
		TextureRegion edgeDownRightSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownRightExtend"));
		tmpFrames = edgeDownRightSheet.split(edgeDownRightSheet.getRegionWidth() / numberOfFrames,
				edgeDownRightSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownRightFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownRight = new Animation(0.12f, edgeDownRightFrames);

		numberOfFrames = 1;
		TextureRegion edgeDownRightIdleSheet = new TextureRegion(
				atlasForObjects.findRegion("edgeDownRightExtendedIdle"));
		tmpFrames = edgeDownRightIdleSheet.split(edgeDownRightIdleSheet.getRegionWidth() / numberOfFrames,
				edgeDownRightIdleSheet.getRegionHeight() / 1);
		TextureRegion[] edgeDownRightIdleFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				edgeDownRightIdleFrames[index++] = tmpFrames[i][j];

			}
		}
		edgeDownRightIdle = new Animation(0.12f, edgeDownRightIdleFrames);

		numberOfFrames = 2;
		TextureRegion exLeftSheet = new TextureRegion(
				atlasForObjects.findRegion("wallLeftExtend"));
		tmpFrames = exLeftSheet.split(exLeftSheet.getRegionWidth() / numberOfFrames,
				exLeftSheet.getRegionHeight() / 1);
		TextureRegion[] exLeftFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exLeftFrames[index++] = tmpFrames[i][j];

			}
		}
		// Wall extend animations have two frames, making a 0.24 s cycle.
		wallLeft = new Animation(0.12f, exLeftFrames);

		numberOfFrames = 2;
		TextureRegion exRightSheet = new TextureRegion(
				atlasForObjects.findRegion("wallRightExtend"));
		tmpFrames = exRightSheet.split(exRightSheet.getRegionWidth() / numberOfFrames,
				exRightSheet.getRegionHeight() / 1);
		TextureRegion[] exRightFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exRightFrames[index++] = tmpFrames[i][j];

			}
		}
		wallRight = new Animation(0.12f, exRightFrames);

		numberOfFrames = 2;
		TextureRegion exUpSheet = new TextureRegion(
				atlasForObjects.findRegion("wallUpExtend"));
		tmpFrames = exUpSheet.split(exUpSheet.getRegionWidth() / numberOfFrames,
				exUpSheet.getRegionHeight() / 1);
		TextureRegion[] exUpFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exUpFrames[index++] = tmpFrames[i][j];

			}
		}
		wallUp = new Animation(0.12f, exUpFrames);

		numberOfFrames = 2;
		TextureRegion exDownSheet = new TextureRegion(
				atlasForObjects.findRegion("wallDownExtend"));
		tmpFrames = exDownSheet.split(exDownSheet.getRegionWidth() / numberOfFrames,
				exDownSheet.getRegionHeight() / 1);
		TextureRegion[] exDownFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				exDownFrames[index++] = tmpFrames[i][j];

			}
		}
		wallDown = new Animation(0.12f, exDownFrames);

		numberOfFrames = 10;
		TextureRegion rocketJumpEffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("effect-rocketJump"));
		tmpFrames = rocketJumpEffectSheet.split(rocketJumpEffectSheet.getRegionWidth() / numberOfFrames, rocketJumpEffectSheet.getRegionHeight() / 1);
		TextureRegion[] rocketJumpEffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				rocketJumpEffectFrames[index++] = tmpFrames[i][j];

			}
		}
		// 10 frames at 0.05 s make a 0.5 s effect.
		rocketJumpEffectAnimation = new Animation(0.05f, rocketJumpEffectFrames);

		numberOfFrames = 6;
		TextureRegion dashEffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("effect-dash"));
		tmpFrames = dashEffectSheet.split(dashEffectSheet.getRegionWidth() / numberOfFrames, dashEffectSheet.getRegionHeight() / 1);
		TextureRegion[] dashEffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				dashEffectFrames[index++] = tmpFrames[i][j];

			}
		}
		dashEffectAnimation = new Animation(0.05f, dashEffectFrames);

		numberOfFrames = 6;
		TextureRegion stompToGroundEffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("effect-stompEnd"));
		tmpFrames = stompToGroundEffectSheet.split(stompToGroundEffectSheet.getRegionWidth() / numberOfFrames, stompToGroundEffectSheet.getRegionHeight() / 1);
		TextureRegion[] stompToGroundEffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				stompToGroundEffectFrames[index++] = tmpFrames[i][j];

			}
		}
		stompToGroundEffectAnimation = new Animation(0.1f, stompToGroundEffectFrames);

		numberOfFrames = 2;
		TextureRegion ionCannonEffectSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("effect-ionBeam"));
		tmpFrames = ionCannonEffectSheet.split(ionCannonEffectSheet.getRegionWidth() / numberOfFrames,
				ionCannonEffectSheet.getRegionHeight() / 8);
		TextureRegion[] ionCannonEffectFrames = new TextureRegion[numberOfFrames * 8];
		index = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				ionCannonEffectFrames[index++] = tmpFrames[i][j];
			}
		}
		// The effect sheet is eight rows tall, so the row height is region height / 8.
		ionCannonEffectAnimation = new Animation(0.05f, ionCannonEffectFrames);

		numberOfFrames = 5;
		TextureRegion stomp1EffectSheet = new TextureRegion(
				atlasForGameRenderer.findRegion("effect-stompStart"));
		tmpFrames = stomp1EffectSheet.split(stomp1EffectSheet.getRegionWidth() / numberOfFrames,
				stomp1EffectSheet.getRegionHeight() / 1);
		TextureRegion[] stomp1EffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				stomp1EffectFrames[index++] = tmpFrames[i][j];

			}
		}
		// 5 frames at 0.075 s make a 0.375 s stomp start.
		stompStartEffectAnimation = new Animation(0.075f, stomp1EffectFrames);

		numberOfFrames = 10;
		TextureRegion stomp2EffectSheet = new TextureRegion(atlasForGameRenderer.findRegion("destroyTile"));
		tmpFrames = stomp2EffectSheet.split(stomp2EffectSheet.getRegionWidth() / numberOfFrames, stomp2EffectSheet.getRegionHeight() / 1);
		TextureRegion[] stomp2EffectFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				stomp2EffectFrames[index++] = tmpFrames[i][j];

			}
		}
		stomp2EffectAnimation = new Animation(0.05f, stomp2EffectFrames);

		numberOfFrames = 8;
		TextureRegion explosionBoxSheet = new TextureRegion(atlasForGameRenderer.findRegion("destroyTile"));
		tmpFrames = explosionBoxSheet.split(explosionBoxSheet.getRegionWidth() / numberOfFrames, explosionBoxSheet.getRegionHeight() / 1);
		TextureRegion[] explosionBoxFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				explosionBoxFrames[index++] = tmpFrames[i][j];

			}
		}
		destroyTileAnimation = new Animation(0.1f, explosionBoxFrames);

		numberOfFrames = 18;
		TextureRegion challengePickupSheet = new TextureRegion(
				game.getAtlasForObjects().findRegion("CMDisk"));
		tmpFrames = challengePickupSheet
				.split(challengePickupSheet.getRegionWidth() / numberOfFrames, challengePickupSheet.getRegionHeight() / 1);
		TextureRegion[] challengePickupFrames = new TextureRegion[numberOfFrames * 1];
		index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < numberOfFrames; j++) {
				challengePickupFrames[index++] = tmpFrames[i][j];
			}
		}
		challengePickupAnimation = new Animation(0.1f, challengePickupFrames);

		float stateTime = 0f;

		// POOLED PARTICLE EFFECTS

		// allocate the pools
		String glass1String = "particles/glass1";
		ParticleEffectLoader.ParticleEffectParameter param = new ParticleEffectLoader.ParticleEffectParameter();
		param.atlasFile = "images/texturesFG/textures.atlas";
		// The asset manager loads the particle file with its images taken from the foreground
		// atlas named in param.
		game.textureManager.load(glass1String, ParticleEffect.class, param);
		// finishLoading blocks until every queued asset is loaded. Without it, get() on the next
		// line would throw, because the effect would not yet be loaded.
		game.textureManager.finishLoading();

		ParticleEffect glassEffect = game.textureManager.get(glass1String);
		// The pool starts with room for 1 and keeps at most 5 freed effects. obtain() still
		// creates new copies when the pool is empty, and effects freed beyond 5 are dropped rather
		// than kept.
		glassEffectPool = new ParticleEffectPool(glassEffect, 1, 5);

		ParticleEffect bombEffect = new ParticleEffect();
		// Unlike glass1, this and the effects below are loaded directly from internal files and
		// are not tracked by textureManager. The bomb images come from the menu atlas, not the
		// renderer atlas.
		bombEffect.load(Gdx.files.internal("particles/bombNew"), game.getAtlasForMenu());
		bombEffectPool = new ParticleEffectPool(bombEffect, 2, 10);
		bobBombEffectPositionOffset.set(0.1f, -0.1f);
		// A single bomb effect is taken from the pool and kept for the character. The tint and
		// transparency below change only this instance.
		bobBombEffect = bombEffectPool.obtain();
		// The tint colour array holds r, g, b for each gradient point. Indices 0..2 are the first
		// point, so only that point takes the game's bomb colour.
		bobBombEffect.getEmitters().get(0).getTint().getColors()[0] = game.getBombColor().r;
		bobBombEffect.getEmitters().get(0).getTint().getColors()[1] = game.getBombColor().g;
		bobBombEffect.getEmitters().get(0).getTint().getColors()[2] = game.getBombColor().b;
		// The peak transparency is the bomb colour's alpha scaled to a tenth. For example, alpha
		// 1.0 gives 0.1 and alpha 0.5 gives 0.05.
		bobBombEffect.getEmitters().get(0).getTransparency().setHighMax(game.getBombColor().a * 0.1f);
		bobBombEffectPosition = new Vector2(0, 0);
		bobBombEffectRealPosition = new Vector2(0, 0);

		ParticleEffect speedEffect = new ParticleEffect();
		speedEffect.load(Gdx.files.internal("particles/speed"), game.getAtlasForRenderer());
		speedEffectPool = new ParticleEffectPool(speedEffect, 2, 10);
		
		ParticleEffect lightEffect = new ParticleEffect();
		lightEffect.load(Gdx.files.internal("particles/lightParticle"), game.getAtlasForRenderer());
		lightEffectPool = new ParticleEffectPool(lightEffect, 2, 10);

		ParticleEffect stomp1Effect = new ParticleEffect();
		stomp1Effect.load(Gdx.files.internal("particles/stomp1"), atlasForGameRenderer);
		// Stomp and box effects can overlap more often, so these pools start at 10 and keep up to
		// 20 freed effects.
		stomp1EffectPool = new ParticleEffectPool(stomp1Effect, 10, 20);

		ParticleEffect box1Effect = new ParticleEffect();
		box1Effect.load(Gdx.files.internal("particles/box1"), atlasForGameRenderer);
		box1EffectPool = new ParticleEffectPool(box1Effect, 10, 20);

		ParticleEffect rainEffect = new ParticleEffect();
		rainEffect.load(Gdx.files.internal("particles/rainWithWind"), game.getAtlasForRenderer());
		// Weather pools start at 20 and keep up to 50 freed effects, the largest of all the pools
		// here.
		rainEffectPool = new ParticleEffectPool(rainEffect, 20, 50);

		ParticleEffect snowEffect = new ParticleEffect();
		snowEffect.load(Gdx.files.internal("particles/snowWithWind"), game.getAtlasForRenderer());
		snowEffectPool = new ParticleEffectPool(snowEffect, 20, 50);

	}

}
