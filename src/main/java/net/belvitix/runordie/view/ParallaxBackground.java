/*
 * Draws a scrolling, multi-layer parallax landscape behind the game or the menu, and cross-fades
 * it from one time of day to the next. The constructor builds a rotating queue of time names,
 * loads paired sky and landscape layers (one for the current time, one for the upcoming time) plus
 * sprite-sheet animations, and sets up two orthographic cameras. Each render call moves the
 * cameras by the speed set through setSpeed. While the controller reports a checkpoint stage,
 * render fades between the paired layers using controller.timeSpentInCheckpoint; once that stage
 * ends it advances the queue and reloads the faded-out slots with the next time's regions.
 * changeToNextTimeOfDay chooses which animations fade in and out, and swapToNewEnvironment
 * replaces landscape regions by name.
 */
package net.belvitix.runordie.view;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.controller.TweenColorAccessor;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * This class is responsible for calculating and drawing the Background
 */
public class ParallaxBackground {

    //Constants to set and check for the right time of day

    /**
     * Play game in morning
     */
    public static final String TIME_MORNING = "Morning";
    /**
     * Play game in dawn
     */
    public static final String TIME_DAWN = "Dawn";
    /**
     * Play game in night
     */
    public static final String TIME_NIGHT = "Night";
    /**
     * Play game in dusk
     */
    public static final String TIME_DUSK = "Dusk";

    /**
     * Constant for the first layer
     */
    public static final int LAYER1 = 0;
    /**
     * Constant for the second layer
     */
    public static final int LAYER2 = 1;
    /**
     * Constant for the third layer
     */
    public static final int LAYER3 = 2;

    /**
     * Constant for an additional time of day layer
     */
    public static final int LAYERTOD = 3;
    /**
     * Constant for the sky layer needed for the time of day animation
     */
    public static final int LAYERTODSKY = 4;

    /**
     * Name prefix of the first layer
     */
    public static final String LAYER_FIRST = "First";
    /**
     * Name prefix of the second layer
     */
    public static final String LAYER_SECOND = "Second";
    /**
     * Name prefix of the third layer
     */
    public static final String LAYER_THIRD = "Third";
    /**
     * The layer of this parallax background
     */
    private final ParallaxLayer[] layers;
    /**
     * This camera is responsible for moving the backgrounds compared to the WorldRenderers camera
     */
    private Camera camera;
    /**
     * Camera for the Sky
     */
    private Camera cameraSky;
    /**
     * SpriteBatch to draw all of the layers
     */
    private final SpriteBatch batch;

    /**
     * The speed at which the elements of the background scroll horizontally and vertically
     */
    private final Vector2 speed = new Vector2();

    /**
     * Source of the checkpoint state, the player's death flag, the world state and the checkpoint
     * timer that render reads. It may be null, as in the menu; then the background scrolls without
     * any crossfade or time change.
     */
    private MoveController controller;

    /**
     * Set once the checkpoint crossfade reaches 10 seconds. While it is true, the current-time
     * layers are drawn invisible. The first render after the checkpoint stage ends clears it and
     * advances the time of day.
     */
    private boolean didChangeBG = false;
    /**
     * This is the current time of day
     */
    private String timeOfDay;
    /**
     * This is used to determine which assets needs to be exchanged so the right ones are displayed
     */
    private String currentEnvironment = "E_OLD";

    /**
     * Used to save the Alpha value in order to make transitions where some objects are active
     * in morning but should renderer in dawn as well
     */
    private float tmpAlphaSave = 0;

    /**
     * Alpha of the animations that fade out during the time of day transition
     */
    private float alphaObjectsToFadeOut = 1f;

    /**
     * Alpha for newly activated animations during the checkpoint crossfade. It rises from 0 to 1
     * as controller.timeSpentInCheckpoint goes from 0 to 10.
     */
    private float alphaObjectsToFadeIn = 0f;

    /**
     * Chooses which layer of each current/next pair fades during the crossfade. It flips on every
     * time change because the reloaded slot alternates between sitting behind its partner and in
     * front of it in the draw order.
     */
    private boolean peekInFront = true;

    private final float alphaOut = 1f;

    private final float alphaIn = 0f;
    /**
     * Contains the order in which the time-cycle animates
     */
    private final Queue<String> timeCycleQueue = new LinkedList<>();

    /**
     * May be null for the menu background. When null, the constructor uses the menu scroll ratios
     * and camera size, and render skips drawing animations.
     */
    private final WorldRenderer renderer;

    /**
     * Contains the strings equal to the order the time of day changes per round
     */
    private final String[] timesOfDayArray = new String[]{TIME_MORNING, TIME_DUSK, TIME_NIGHT, TIME_DAWN};

    /**
     * The current color the overall scene should reflect
     */
    private final Color currentBGColor = new Color();

    /**
     * The current color the overall scene should reflect
     */
    private final Color currentBatchColor = new Color();

    /**
     * Contains the RGB starting values for each time of day
     */
    private final Hashtable<String, Color> timeOfDayColors = new Hashtable<>();

    /**
     * Vertical clamp limit for the landscape layers: CAMERA_HEIGHT * 16 / 2 + 64 in game, and 104
     * in the menu. It is also passed as a negative vertical vector to the first and second
     * landscape layers.
     */
    public float halfRealHeight;
    /**
     * Scratch draw position of the current tile, recomputed for each layer and each tile in
     * render.
     */
    private float currentX, currentY;

    /**
     * Aspect ratio used to scale the layers
     */
    private float ar;

    /**
     * Extra vertical shift subtracted from layer y positions on screens narrower than 16:9,
     * computed as 212 - 120 * aspect. For example, at 4:3 (1.333) it is 212 - 160 = 52; at 16:9 or
     * wider it stays 0.
     */
    private float yAROffset;

    /**
     * Aspect ratio multiplier to account for the difference between the original design
     * expectation aspect ratio and the one the user is actually using
     */
    private float arMp;

    /**
     * Helping variable to set a boolean if the parallax layer exceeds the halfRealHeight
     */
    private boolean borderHit = false;

    /**
     * Last y position used for the third layer
     */
    private float lastYPositionForThird = 0f;

    /**
     * Temporary NextColor for the TimeOfDay
     */
    private final Color nextColorForTimeOfDay = new Color();

    /**
     * Vertical camera step for the current frame, truncated to a whole number of units.
     */
    private int tmpInt;
    /**
     * Temporary String to append a word to a string
     */
    private String tmpString;

    /**
     * Animations that were active in the old time of day but not in the coming one. They are drawn
     * with alphaObjectsToFadeOut on current-time layers until deactivateOldAnimations clears the
     * list.
     */
    private final ArrayList<BackgroundAnimation> activeObjectsToFadeOut = new ArrayList<>();

    /**
     * Animations that are active in both the old and the coming time of day. They are drawn with
     * the layer's tint on every layer with a matching layer number, then merged back into
     * activeObjects when the time changes.
     */
    private final ArrayList<BackgroundAnimation> activeObjectsToStayAlive = new ArrayList<>();
    /**
     * Current active Animation objects
     */
    private final ArrayList<BackgroundAnimation> activeObjects = new ArrayList<>();
    /**
     * Random Number Generator for animations
     */
    private final Random rndGen;
    /**
     * Supplies the parallax texture atlas, the asset manager and the name of the challenge map.
     */
    private RunOrDieGame game;

    /**
     * Creates a parallax background, that is rendered behind another Screen
     *
     * @param width  viewport width
     * @param height viewport height
     */
    public ParallaxBackground(float width, float height, Vector2 speed, MoveController controller,
                              WorldRenderer worldRenderer, boolean isMenu, RunOrDieGame game) {
        // game must be assigned before loadBGBackgroundAnimations and the layer setup, because
        // both read its atlas.
        this.game = game;
        rndGen = new Random();
        this.renderer = worldRenderer;

        // Registers the Color accessor with the tween engine so that Color values can be tweened.
        Tween.registerAccessor(Color.class, new TweenColorAccessor());

        loadBGBackgroundAnimations();

        if (renderer != null) {
            // ar feeds arMp, which scales layer heights. In game it depends on the world camera
            // height; in the menu it is 16/9, so arMp becomes 1.
            ar = 30f / WorldRenderer.CAMERA_HEIGHT;
            yAROffset = 0f;
            float tmpAR = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
            if (tmpAR < 1.77777778f) {
                yAROffset = -(tmpAR * 120) + 212;
            }
        } else {
            ar = 16f / 9f;
        }

        // The queue starts as Morning, Dusk, Night, Dawn. After the rotations below, its head
        // becomes the current time and the following entry the upcoming one.
        for (String timeOfDay : timesOfDayArray) {
            timeCycleQueue.add(timeOfDay);
        }

        // A challenge map can set the starting time through a TimeOfDay map property. The rem
        // rotations plus the two fixed ones below land the queue on that time: Dawn gives rem 1,
        // three rotations in all, leaving Dawn at the head. An unknown value leaves rem at 0,
        // which gives the default, Night.
        if (renderer != null && renderer.getGameType().equals(MenuScreen.GameType.Challenge)) {
            TiledMap tmpMap;
            if (game.isUserChallenge()) {
                tmpMap = game.manager.get("challenges/" + game.getMapToLoad() + ".tmx");
            } else {
                tmpMap = game.manager.get("challengeMode/" + game.getMapToLoad() + ".tmx");
            }

            if (tmpMap.getProperties().containsKey("TimeOfDay")) {
                int rem = 0;
                String timeOfDay = tmpMap.getProperties().get("TimeOfDay").toString();
                if (timeOfDay.equals(TIME_NIGHT))
                    rem = 0;
                else if (timeOfDay.equals(TIME_DAWN))
                    rem = 1;
                else if (timeOfDay.equals(TIME_MORNING))
                    rem = 2;
                else if (timeOfDay.equals(TIME_DUSK))
                    rem = 3;
                for (int i = rem; i > 0; i--) {
                    timeCycleQueue.add(timeCycleQueue.poll());
                }
            }
        }

        // Two fixed rotations. Without a challenge override they turn Morning, Dusk, Night, Dawn
        // into Night, Dawn, Morning, Dusk, so the default start time is Night.
        timeCycleQueue.add(timeCycleQueue.poll());

        timeCycleQueue.add(timeCycleQueue.poll());

        // Colors are keyed in timesOfDayArray order: Morning is 0.1 grey, Dusk 0.2 grey, Night
        // 0.65 grey and Dawn (1, 1, 0.85).
        timeOfDayColors.put(timesOfDayArray[0], new Color(0.1f, 0.1f, 0.1f, 1f));
        timeOfDayColors.put(timesOfDayArray[1], new Color(0.2f, 0.2f, 0.2f, 1f));
        timeOfDayColors.put(timesOfDayArray[2], new Color(0.65f, 0.65f, 0.65f, 1f));
        timeOfDayColors.put(timesOfDayArray[3], new Color(1f, 1f, 0.85f, 1f));

        // Takes the head as the current time and re-appends it, so the queue keeps all four names
        // and peek() returns the upcoming time. With the default order that is Night now and Dawn
        // next.
        timeOfDay = timeCycleQueue.poll();
        timeCycleQueue.add(timeOfDay);

        arMp = ar / (16f / 9f);
        float tmpScroll3, tmpScroll2, tmpScroll1;
        if (renderer != null) {
            // The scroll ratios are smaller in game than in the menu, so the landscape moves more
            // slowly relative to the camera there.
            halfRealHeight = (WorldRenderer.CAMERA_HEIGHT * 16f) / 2f + 64f;
            tmpScroll3 = 0.1f;
            tmpScroll2 = 0.2f;
            tmpScroll1 = 0.5f;
        } else {
            tmpScroll3 = 0.25f;
            tmpScroll2 = 0.6f;
            tmpScroll1 = 1f;
            halfRealHeight = 208f / 2f;
        }

        // Eight layers in four pairs, drawn in array order from back to front: sky, third, second
        // and first landscape. In each pair the first entry shows the current time and the second
        // the upcoming time. The names embed the time so that render can match the layers and
        // later rename them.
        layers = new ParallaxLayer[]{
                new ParallaxLayer(
                        game.getAtlasForParallaxBG().findRegion(timeOfDay + "Sky"),
                        new Vector2(0, 0),
                        new Vector2(0, 0),
                        new Vector2(0, 0),
                        timeOfDay + "Sky", LAYERTODSKY, 1f, 1f
                ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion(timeCycleQueue.peek() + "Sky"),
                new Vector2(0, 0),
                new Vector2(0, 0),
                new Vector2(0, 0),
                timeCycleQueue.peek() + "Sky", LAYERTODSKY, 1f, 1f
        ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion("ThirdE_OLD_" + timeOfDay),
                new Vector2(tmpScroll3, 0),
                new Vector2(0, 0),
                new Vector2(0, 0),
                "ThirdE_OLD_" + timeOfDay, LAYER3, 1f, 1f
        ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion("ThirdE_OLD_" + timeCycleQueue.peek()),
                new Vector2(tmpScroll3, 0),
                new Vector2(0, 0),
                new Vector2(0, 0),
                "ThirdE_OLD_" + timeCycleQueue.peek(), LAYER3, 1f, 1f
        ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion("SecondE_OLD_" + timeOfDay),
                new Vector2(tmpScroll2, 0.08f),
                new Vector2(0, -halfRealHeight),
                new Vector2(0, 0),
                "SecondE_OLD_" + timeOfDay, LAYER2, 2f, 4f / 3f
        ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion("SecondE_OLD_" + timeCycleQueue.peek()),
                new Vector2(tmpScroll2, 0.08f),
                new Vector2(0, -halfRealHeight),
                new Vector2(0, 0),
                "SecondE_OLD_" + timeCycleQueue.peek(), LAYER2, 2f, 4f / 3f
        ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion("FirstE_OLD_" + timeOfDay),
                new Vector2(tmpScroll1, 0.1f),
                new Vector2(0, -halfRealHeight),
                new Vector2(0, 0),
                "FirstE_OLD_" + timeOfDay, LAYER1, 4f, 2f
        ), new ParallaxLayer(
                game.getAtlasForParallaxBG().findRegion("FirstE_OLD_" + timeCycleQueue.peek()),
                new Vector2(tmpScroll1, 0.1f),
                new Vector2(0, -halfRealHeight),
                new Vector2(0, 0),
                "FirstE_OLD_" + timeCycleQueue.peek(), LAYER1, 4f, 2f
        ),};
        this.speed.set(speed);
        this.controller = controller;
        if (renderer != null) {
            // The in-game cameras are 480 wide and CAMERA_HEIGHT * 16 tall; the menu uses a fixed
            // 480 x 270.
            camera = new OrthographicCamera(480,
                    WorldRenderer.CAMERA_HEIGHT * 16f);
            cameraSky = new OrthographicCamera(480,
                    WorldRenderer.CAMERA_HEIGHT * 16f);
        } else {
            camera = new OrthographicCamera(480,
                    270);
            cameraSky = new OrthographicCamera(480,
                    270);
        }
        batch = new SpriteBatch();
        // Starts with an opaque white tint and picks the first random set of animations for the
        // starting time. activeObjects is still empty here, so nothing is queued to fade out.
        setRenderColors();
        activateBGEffects(timeOfDay);
    }

    /**
     * Prepares animations for comingTimeOfDay. Active ones that also belong to that time move to
     * activeObjectsToStayAlive, the rest to activeObjectsToFadeOut, and activeObjects is refilled
     * from allObjects. A candidate passes when its chance is at least nextFloat() in [0, 1), so a
     * chance of 0.8 succeeds about 80% of the time. Objects already staying alive are skipped so
     * they are not listed twice.
     */
    private void activateBGEffects(String comingTimeOfDay) {
        for (BackgroundAnimation object : activeObjects) {
            if (object.getTimesOfDay().contains(comingTimeOfDay)) {
                activeObjectsToStayAlive.add(object);
            } else {
                activeObjectsToFadeOut.add(object);
            }
        }
        activeObjects.clear();
        for (BackgroundAnimation object : allObjects) {
            if (object.getTimesOfDay().contains(comingTimeOfDay) && object.getChance() >= rndGen.nextFloat()) {
                if (!activeObjectsToStayAlive.contains(object))
                    activeObjects.add(object);
            }
        }
    }

    /**
     * Ends a transition: surviving animations rejoin activeObjects and the faded-out ones are
     * dropped. This leaves activeObjects as the only list in use until the next activateBGEffects
     * call.
     */
    private void deactivateOldAnimations() {
        activeObjects.addAll(activeObjectsToStayAlive);
        activeObjectsToStayAlive.clear();
        activeObjectsToFadeOut.clear();
    }

    private BackgroundAnimation chimneySmoke;
    private BackgroundAnimation chimneySmoke2;
    private BackgroundAnimation chimneySmoke3;
    private BackgroundAnimation chimneySmoke4;
    private BackgroundAnimation campFire;
    private BackgroundAnimation windowLightOne;
    private BackgroundAnimation letterO;
    private BackgroundAnimation letterT;
    private final ArrayList<BackgroundAnimation> allObjects = new ArrayList<>();

    /**
     * Cuts each sprite sheet into one row of equal-width frames, each the sheet width divided by
     * the frame count with integer truncation. It then builds BackgroundAnimation objects tagged
     * with a layer number and the time names they belong to, and collects them in allObjects.
     */
    private void loadBGBackgroundAnimations() {
        int numberOfFrames = 8;

        TextureRegion chimneySmokeSheetRegion = new TextureRegion(game.getAtlasForParallaxBG().findRegion("chimneySmoke"));

        TextureRegion[][] tmpFrames = chimneySmokeSheetRegion.split(chimneySmokeSheetRegion.getRegionWidth() / numberOfFrames,
                chimneySmokeSheetRegion.getRegionHeight() / 1);

        TextureRegion[] chimneySmokeFrames = new TextureRegion[numberOfFrames];
        int index = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                chimneySmokeFrames[index++] = tmpFrames[i][j];
            }
        }

        // The four smoke instances share one frame array and belong to Morning, Dawn and Night on
        // the first landscape layer, each at its own spot.
        chimneySmoke = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(153, 252), 0.5f, chimneySmokeFrames);
        chimneySmoke2 = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(1891, 248), 0.5f, chimneySmokeFrames);
        chimneySmoke3 = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(713, 353), 0.5f, chimneySmokeFrames);
        chimneySmoke4 = new BackgroundAnimation(0.16f, LAYER1, TIME_MORNING + TIME_DAWN + TIME_NIGHT, new Vector2(725, 357), 0.5f, chimneySmokeFrames);
        allObjects.add(chimneySmoke);
        allObjects.add(chimneySmoke2);
        allObjects.add(chimneySmoke3);
        allObjects.add(chimneySmoke4);

        numberOfFrames = 10;

        TextureRegion campFireSheetRegion = new TextureRegion(game.getAtlasForParallaxBG().findRegion("campfire"));

        tmpFrames = campFireSheetRegion.split(campFireSheetRegion.getRegionWidth() / numberOfFrames,
                campFireSheetRegion.getRegionHeight() / 1);

        TextureRegion[] campFireFrames = new TextureRegion[numberOfFrames];
        index = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                campFireFrames[index++] = tmpFrames[i][j];
            }
        }

        // The campfire belongs to the second landscape layer and to Night only.
        campFire = new BackgroundAnimation(0.15f, LAYER2, TIME_NIGHT, new Vector2(851, 163), 0.8f, campFireFrames);
        allObjects.add(campFire);

        numberOfFrames = 13;

        TextureRegion letterOSheetRegion = new TextureRegion(game.getAtlasForParallaxBG().findRegion("O_flicker"));

        tmpFrames = letterOSheetRegion.split(letterOSheetRegion.getRegionWidth() / numberOfFrames,
                letterOSheetRegion.getRegionHeight() / 1);

        TextureRegion[] letterOFrames = new TextureRegion[numberOfFrames];
        index = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                letterOFrames[index++] = tmpFrames[i][j];
            }
        }

        // Both flickering letters belong to the first landscape layer and to Night only.
        letterO = new BackgroundAnimation(0.1f, LAYER1, TIME_NIGHT, new Vector2(223, 324), 0.5f, letterOFrames);
        allObjects.add(letterO);

        numberOfFrames = 13;

        TextureRegion letterTSheetRegion = new TextureRegion(game.getAtlasForParallaxBG().findRegion("T_flicker"));

        tmpFrames = letterTSheetRegion.split(letterTSheetRegion.getRegionWidth() / numberOfFrames,
                letterTSheetRegion.getRegionHeight() / 1);

        TextureRegion[] letterTFrames = new TextureRegion[numberOfFrames];
        index = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                letterTFrames[index++] = tmpFrames[i][j];
            }
        }

        letterT = new BackgroundAnimation(0.1f, LAYER1, TIME_NIGHT, new Vector2(1776, 329), 0.5f, letterTFrames);
        allObjects.add(letterT);
    }

    /**
     * After changing the time of day setRenderColor has to be called
     */
    private void setRenderColors() {
        // Resets both the stored tint and the batch to opaque white. render reads
        // currentBatchColor's RGB for every alpha it sets, so this also ends any partial fade left
        // on the batch.
        currentBatchColor.set(1f, 1f, 1f, 1f);
        batch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Replaces the controller that render reads. Passing null turns off the checkpoint fading and
     * the freeze on the player's death.
     */
    public void setController(MoveController controller) {
        this.controller = controller;
    }

    /**
     * should be called on resize
     *
     * @param width  new viewport width
     * @param height new viewport height
     */
    public void setCamera(int width, int height) {
        // Rebuilds both cameras at the in-game size, even for the menu background. It also starts
        // the sky at a random x in (-800, 700], computed as 700 - [0,1) * 1500.
        camera = new OrthographicCamera(480,
                WorldRenderer.CAMERA_HEIGHT * 16f);
        cameraSky = new OrthographicCamera(480,
                WorldRenderer.CAMERA_HEIGHT * 16f);
        cameraSky.position.x = 700 - rndGen.nextFloat() * 1500f;
        ar = 30f / WorldRenderer.CAMERA_HEIGHT;
        arMp = ar / (16f / 9f);

        // Padding is the width the stretched layer has beyond one region: viewport width times the
        // multiplier, minus the region width. For example, 480 * 4 - 1500 = 420; render adds it to
        // the region width to get each tile's step.
        for (ParallaxLayer layer : layers) {
            layer.padding = new Vector2(
                    camera.viewportWidth * layer.viewPortWidthMultiplier - layer.region.getRegionWidth(),
                    camera.viewportHeight * layer.viewPortHeightMultiplier - layer.region.getRegionHeight());
        }
    }

    /**
     * Set the speed for the background scroll in pixel per seconds for x and y
     */
    public void setSpeed(Vector2 speed) {
        // A negative y speed is boosted by 10% (-20 becomes -22), a positive y is kept, and a zero
        // or NaN y is stored as 0. x is copied unchanged.
        if (Math.abs(speed.y) > 0) {
            if (speed.y < 0) {
                this.speed.set(speed.x, speed.y * 1.1f);
            } else {
                this.speed.set(speed.x, speed.y);
            }
        } else {
            this.speed.set(speed.x, 0f);
        }
    }

    /**
     * Draw the parallax background
     *
     * @param delta time since the last render in seconds, used to calculate position
     */
    public void render(float delta) {
        // During the in-game checkpoint stage, the tint is reset to opaque white each frame before
        // the per-layer alphas are applied.
        if (renderer != null && renderer.isIngame() && controller != null && controller.isInCheckpointStage()) {
            setRenderColors();
        }
        // The cameras stop moving when the player is about to die; without a controller they
        // always move.
        boolean dieFlag;
        if (controller != null && !controller.getBob().willDie()) {
            dieFlag = true;
        } else {
            dieFlag = controller == null;
        }
        if (dieFlag) {
            // update camera X and Y based on speed vector
            tmpInt = (int) (speed.y * delta);
            camera.position.add(speed.x * delta, tmpInt, 0);
            if (controller != null) {
                if (controller.getWorld().gameState.equals(World.GameState.INGAME)) {
                    // The sky camera drifts 20 units per second, only while the world is in the
                    // INGAME state, and independently of the player's speed.
                    cameraSky.position.add(20 * (delta), 0, 0);

                }
            }
        }
        // render each layer
        for (ParallaxLayer layer : layers) {
            // set camera for the background
            batch.setProjectionMatrix(camera.projection);

            // Crossfade during the checkpoint stage, timed by controller.timeSpentInCheckpoint
            // over 10 seconds; at t = 4 the animation alphas become 0.6 out and 0.4 in. With
            // peekInFront, the current layer stays opaque and the next layer on top of it fades in
            // at t / 10. Otherwise the current layer, now in front, fades out at (10 - t) / 10
            // over an opaque next layer.
            if (controller != null && controller.isInCheckpointStage() && !didChangeBG) {
                if (layer.name.contains(timeOfDay)) {
                    // After 10 seconds, the current layer becomes fully transparent, the animation
                    // alphas settle at 0 and 1, and didChangeBG latches.
                    if (controller.timeSpentInCheckpoint >= 10) {//fade out current BG
                        batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 0f);
                        alphaObjectsToFadeOut = 0f;
                        alphaObjectsToFadeIn = 1f;
                        didChangeBG = true;
                    } else {
                        alphaObjectsToFadeOut = 1f - (controller.timeSpentInCheckpoint / 10f);
                        alphaObjectsToFadeIn = (controller.timeSpentInCheckpoint / 10f);
                        Gdx.gl.glDisable(GL20.GL_BLEND);
                        if (peekInFront) {
                            //interpolate between 1 and next bg
                            batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);

                        } else {
                            //interpolate between currentbg and 0 alpha
                            batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, ((10 - controller.timeSpentInCheckpoint) / 10f));
                        }
                    }
                } else {
                    if (layer.name.contains(timeCycleQueue.peek())) {
                        if (controller.timeSpentInCheckpoint >= 10) {
                            batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
                            didChangeBG = true;
                        } else {
                            if (peekInFront) {
                                batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, (controller.timeSpentInCheckpoint / 10f));
                            } else {
                                batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
                            }
                        }
                    } else {
                        batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
                    }
                }
            }
            // Once didChangeBG is latched, current-time layers stay invisible and all other layers
            // stay opaque until the checkpoint stage ends.
            if (didChangeBG) {
                if (layer.name.contains(timeOfDay)) {
                    batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 0f);
                } else {
                    if (layer.name.contains(timeCycleQueue.peek())) {
                        batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
                    } else {
                        batch.setColor(currentBatchColor.r, currentBatchColor.g, currentBatchColor.b, 1f);
                    }
                }
            }
            // First frame after the checkpoint stage: the queue advances, so the old upcoming time
            // becomes current, and each slot that showed the old time is reloaded with the new
            // upcoming time. Toggling peekInFront matches the new draw order, in which the
            // reloaded slot now sits on the other side of its partner. When the new time is Dawn
            // or Dusk, the sky camera also gets a fresh random x.
            if (didChangeBG && controller != null && !controller.isInCheckpointStage()) {
                didChangeBG = false;
                deactivateOldAnimations();
                peekInFront = !peekInFront;
                String oldTimeOfDay = timeOfDay;
                timeOfDay = timeCycleQueue.poll();
                timeCycleQueue.add(timeOfDay);
                if (timeOfDay.equals(TIME_DAWN) || timeOfDay.equals(TIME_DUSK)) {
                    cameraSky.position.x = 700 - rndGen.nextFloat() * 1500f;
                }
                int layerIndex = 0;
                for (ParallaxLayer tmpLayer : layers) {
                    // Names built as a time plus H or Sky are replaced whole with the upcoming
                    // time plus the same ending.
                    if (tmpLayer.name.equals(oldTimeOfDay + "H")) {
                        layers[layerIndex].name = timeCycleQueue.peek() + "H";
                        layers[layerIndex].region = game.getAtlasForParallaxBG().findRegion(timeCycleQueue.peek() + "H");
                    } else if (tmpLayer.name.equals(oldTimeOfDay + "Sky")) {
                        layers[layerIndex].name = timeCycleQueue.peek() + "Sky";
                        layers[layerIndex].region = game.getAtlasForParallaxBG().findRegion(timeCycleQueue.peek() + "Sky");
                    } else if (tmpLayer.layerNumber == LAYER1 && tmpLayer.name.contains(oldTimeOfDay)) {
                        // Keeps the prefix and swaps the time part of the name. For example,
                        // ThirdE_OLD_Night with old time Night and upcoming Morning becomes
                        // ThirdE_OLD_Morning, and the region is looked up under the new name.
                        tmpString = tmpLayer.name;
                        tmpString = tmpString.replace(oldTimeOfDay, "");
                        layers[layerIndex].name = tmpString + timeCycleQueue.peek();
                        layers[layerIndex].region = game.getAtlasForParallaxBG().findRegion(tmpString + timeCycleQueue.peek());
                    } else if (tmpLayer.layerNumber == LAYER2 && tmpLayer.name.contains(oldTimeOfDay)) {
                        tmpString = tmpLayer.name;
                        tmpString = tmpString.replace(oldTimeOfDay, "");
                        layers[layerIndex].name = tmpString + timeCycleQueue.peek();
                        layers[layerIndex].region = game.getAtlasForParallaxBG().findRegion(tmpString + timeCycleQueue.peek());
                    } else if (tmpLayer.layerNumber == LAYER3 && tmpLayer.name.contains(oldTimeOfDay)) {
                        tmpString = tmpLayer.name;
                        tmpString = tmpString.replace(oldTimeOfDay, "");
                        layers[layerIndex].name = tmpString + timeCycleQueue.peek();
                        layers[layerIndex].region = game.getAtlasForParallaxBG().findRegion(tmpString + timeCycleQueue.peek());
                    }
                    layerIndex++;
                }
                // Restores opaque white, since the batch still carries the alpha from the finished
                // fade.
                setRenderColors();
            }

            // Outside the checkpoint stage, layers showing the upcoming time are skipped, so only
            // the current set is visible. During the stage both sets are drawn for the crossfade.
            if ((controller != null && controller.isInCheckpointStage()) || (layer.name.contains(timeOfDay) || !layer.name.contains(timeCycleQueue.peek()))) {
                batch.begin();
                // Horizontal start of the first tile: the negated camera x scaled by the layer's
                // ratio, wrapped by the tile step (region width plus padding). The sky uses the
                // sky camera at ratio 0.1 and is shifted one more step to the left.
                if (layer.layerNumber == LAYERTODSKY) {
                    currentX = -cameraSky.position.x * 0.1f %
                            (layer.region.getRegionWidth() + layer.padding.x);
                    currentX += -(layer.region.getRegionWidth() + layer.padding.x);
                } else {
                    currentX = -camera.position.x * layer.parallaxRatio.x %
                            (layer.region.getRegionWidth() + layer.padding.x);
                }
                // Java's % keeps the dividend's sign, so with a negative camera x the remainder
                // can be positive. For example, camera x -200, ratio 0.5 and step 600 give 100;
                // shifting by -600 to -500 moves the first tile back over the left edge.
                if (speed.x < 0) {
                    currentX += -(layer.region.getRegionWidth() + layer.padding.x);
                }

                // Draws copies of the layer side by side, one tile step apart, until currentX
                // reaches the stretched layer width; the do-while draws at least one copy.
                do {
                    currentY = camera.position.y * layer.parallaxRatio.y;
                    // yAROffset applies only to layers whose name is not a bare time name.
                    if (!layer.name.equals(timeOfDay) && !layer.name.equals(timeCycleQueue.peek())) {
                        currentY -= yAROffset;
                    }
                    // clamp the vertical position of the landscape layers
                    if (layer.layerNumber == LAYER1 || layer.layerNumber == LAYER2 || layer.layerNumber == LAYER3) {
                        // The first landscape layer resets borderHit and sets it when it gets
                        // clamped to plus or minus halfRealHeight. The third layer is pinned at y
                        // 0 in every case, so it has no vertical parallax.
                        if (layer.layerNumber == LAYER1) {
                            borderHit = false;
                        }
                        if (currentY > halfRealHeight) {
                            if (layer.layerNumber == LAYER1) {
                                borderHit = true;
                            }
                            currentY = halfRealHeight;
                        }
                        if (currentY < -halfRealHeight) {
                            if (layer.layerNumber == LAYER1) {
                                borderHit = true;
                            }
                            currentY = -halfRealHeight;
                        }
                        if (borderHit && layer.layerNumber == LAYER3) {
                            currentY = 0f;
                        }
                        if (layer.layerNumber == LAYER3) {
                            currentY = 0f;
                            lastYPositionForThird = 0f;
                        }
                    }

                    // H layers draw one viewport-sized copy, fixed in place when there is no
                    // controller.
                    if (layer.name.equals(timeOfDay + "H") || layer.name.equals(timeCycleQueue.peek() + "H")) {
                        if (controller != null) {
                            batch.draw(layer.region,
                                    -camera.viewportWidth / 2 + currentX + layer.startPosition.x,
                                    -camera.viewportHeight / 2 - currentY + layer.startPosition.y,
                                    camera.viewportWidth,
                                    camera.viewportHeight);
                        } else {
                            batch.draw(layer.region,
                                    -camera.viewportWidth / 2 + layer.startPosition.x,
                                    -camera.viewportHeight / 2 + layer.startPosition.y,
                                    camera.viewportWidth,
                                    camera.viewportHeight);
                        }
                    } else if (layer.name.equals(timeOfDay + "Sky") || layer.name.equals(timeCycleQueue.peek() + "Sky")) {
                        // In game, Dawn and Dusk skies are drawn fixed while the other skies
                        // scroll; in the menu every sky is fixed. Skies use the sky camera's
                        // viewport size but the main camera's projection set above.
                        if (controller != null) {
                            if (layer.name.equals("DawnSky") || layer.name.equals("DuskSky")) {
                                batch.draw(layer.region,
                                        -cameraSky.viewportWidth / 2 + layer.startPosition.x,
                                        -cameraSky.viewportHeight / 2 + layer.startPosition.y,
                                        cameraSky.viewportWidth,
                                        cameraSky.viewportHeight);
                            } else {
                                batch.draw(layer.region,
                                        -cameraSky.viewportWidth / 2 + currentX + layer.startPosition.x,
                                        -cameraSky.viewportHeight / 2 - currentY + layer.startPosition.y,
                                        cameraSky.viewportWidth,
                                        cameraSky.viewportHeight);
                            }
                        } else {
                            batch.draw(layer.region,
                                    -cameraSky.viewportWidth / 2 + layer.startPosition.x,
                                    -cameraSky.viewportHeight / 2 + layer.startPosition.y,
                                    cameraSky.viewportWidth,
                                    cameraSky.viewportHeight);
                        }
                    } else {
                        // Landscape layers are stretched by their multipliers and vertically also
                        // by arMp. In the menu, the first layer is 480 * 4 = 1920 wide and 270 * 2
                        // * 1 = 540 tall.
                        batch.draw(layer.region,
                                -camera.viewportWidth / 2 + currentX + layer.startPosition.x,
                                -camera.viewportHeight / 2 - currentY + layer.startPosition.y,
                                camera.viewportWidth * layer.viewPortWidthMultiplier,
                                camera.viewportHeight * layer.viewPortHeightMultiplier * arMp);
                    }

                    // Animations are drawn inside each tile, offset by their own position. They
                    // play from renderer.getTimeTotal() plus each object's random time offset,
                    // looping, and their size comes from the frame at time 0.1.
                    if (renderer != null) {
                        for (BackgroundAnimation object : activeObjects) {
                            if (layer.layerNumber == object.getLayer()) {
                                // New animations are drawn only on current-time layers, using
                                // alphaObjectsToFadeIn during the checkpoint stage. The layer's
                                // alpha is saved and restored so that later tiles keep their fade.
                                if(layer.name.contains(timeOfDay)) {
                                    if (controller.isInCheckpointStage()) {
                                        tmpAlphaSave = batch.getColor().a;
                                        batch.setColor(1f, 1f, 1f, alphaObjectsToFadeIn);
                                    }
                                    batch.draw(object.getKeyFrame(renderer.getTimeTotal() + object.getRndTimeOffset(),
                                            true),
                                            -camera.viewportWidth / 2 + currentX + layer.startPosition.x + object.getPosition().x,
                                            -camera.viewportHeight / 2 - currentY + layer.startPosition.y + object.getPosition().y,
                                            object.getKeyFrame(0.1f).getRegionWidth(),
                                            object.getKeyFrame(0.1f).getRegionHeight());
                                    if (controller.isInCheckpointStage()) {
                                        batch.setColor(1f, 1f, 1f, tmpAlphaSave);
                                    }
                                }
                            }
                        }
                        // Outgoing animations use alphaObjectsToFadeOut on current-time layers,
                        // and the layer alpha is again restored afterwards.
                        for (BackgroundAnimation object : activeObjectsToFadeOut) {
                            if(layer.layerNumber == object.getLayer()){
                                if(layer.name.contains(timeOfDay)){
                                    tmpAlphaSave = batch.getColor().a;
                                    batch.setColor(1f,1f,1f,alphaObjectsToFadeOut);
                                    batch.draw(object.getKeyFrame(renderer.getTimeTotal() + object.getRndTimeOffset(),
                                            true),
                                            -camera.viewportWidth / 2 + currentX + layer.startPosition.x + object.getPosition().x,
                                            -camera.viewportHeight / 2 - currentY + layer.startPosition.y + object.getPosition().y,
                                            object.getKeyFrame(0.1f).getRegionWidth(),
                                            object.getKeyFrame(0.1f).getRegionHeight()
                                    );
                                    batch.setColor(1f,1f,1f,tmpAlphaSave);
                                }
                            }
                        }
                        // Surviving animations draw with whatever tint the layer has, on every
                        // layer whose number matches.
                        for (BackgroundAnimation object : activeObjectsToStayAlive) {
                            if (layer.layerNumber == object.getLayer()) {
                                    batch.draw(object.getKeyFrame(renderer.getTimeTotal() + object.getRndTimeOffset(),
                                            true),
                                            -camera.viewportWidth / 2 + currentX + layer.startPosition.x + object.getPosition().x,
                                            -camera.viewportHeight / 2 - currentY + layer.startPosition.y + object.getPosition().y,
                                            object.getKeyFrame(0.1f).getRegionWidth(),
                                            object.getKeyFrame(0.1f).getRegionHeight());
                            }
                        }
                    }

                    currentX += layer.region.getRegionWidth() + layer.padding.x;

                } while (currentX < camera.viewportWidth * layer.viewPortWidthMultiplier);
                batch.end();
                // While the crossfade is under way, GL blending is left disabled after the pass
                // for current or upcoming layers.
                if (controller != null && controller.isInCheckpointStage() && !didChangeBG && ((layer.name.contains(timeOfDay) || layer.name.equals(timeCycleQueue.peek()) || layer.name.contains(timeCycleQueue.peek())) && controller.timeSpentInCheckpoint < 10)) {
                    Gdx.gl.glDisable(GL20.GL_BLEND);
                }
            }
        }

    }

    /**
     * Time of day can be used to change the background of the scene
     *
     * @return String with either TIME_MORNING, TIME_DAWN, TIME_NIGHT or TIME_DUSK
     */
    public String getTimeOfDay() {
        return timeOfDay;
    }

    /**
     * Return the time of day that is next
     *
     * @return the next time of day in the cycle
     */
    public String getNextTimeOfDay() {
        // The queue head is always the time that follows timeOfDay, because the current time was
        // polled and re-appended.
        return timeCycleQueue.peek();
    }

    /**
     * This should be used whenever a user enters a different stage or room to change certain assets
     * to new ones
     */
    public void swapToNewEnvironment(String stageEnvironmentSuffix) {
        // Records the environment and renames each layer whose name holds First, Second or Third
        // to that prefix plus the suffix, dropping the time part of the name. Unless the suffix
        // itself holds a time name, the time-change rename in render then leaves these layers
        // alone, and both layers of a pair draw the same region.
        currentEnvironment = stageEnvironmentSuffix;
        for (ParallaxLayer layer : layers) {
            if (layer.name.contains("First")) {
                layer.setName("First" + stageEnvironmentSuffix);
                layer.setRegion(game.getAtlasForParallaxBG().findRegion(layer.name));
                System.out.println("Swapping First Layer!");
            } else if (layer.name.contains("Second")) {
                layer.setName("Second" + stageEnvironmentSuffix);
                layer.setRegion(game.getAtlasForParallaxBG().findRegion(layer.name));
                System.out.println("Swapping Second Layer!");
            } else if (layer.name.contains("Third")) {
                layer.setName("Third" + stageEnvironmentSuffix);
                layer.setRegion(game.getAtlasForParallaxBG().findRegion(layer.name));
                System.out.println("Swapping Third Layer!");
            }
        }

        // The OurIndoorMall environment also resets the tint to opaque white, and
        // changeToNextTimeOfDay does nothing while it is active.
        if(stageEnvironmentSuffix.equals("OurIndoorMall")){
            setRenderColors();
        }
    }

    /**
     * Clears the animation lists and releases the SpriteBatch, after which render can no longer
     * draw. Atlas regions come from the game and are not disposed here.
     */
    public void dispose() {
        activeObjects.clear();
        activeObjectsToFadeOut.clear();
        activeObjectsToStayAlive.clear();
        batch.dispose();
    }

    /**
     * Prepares the next transition. It calls activateBGEffects for the upcoming time, so that
     * render fades the chosen animations in and the others out during the checkpoint stage, and
     * copies that time's color into nextColorForTimeOfDay. Calling it before the checkpoint stage
     * has the lists ready when the fade starts; deactivateOldAnimations settles them after the
     * switch.
     */
    public void changeToNextTimeOfDay() {
        if (!currentEnvironment.equals("OurIndoorMall")) {
            activateBGEffects(timeCycleQueue.peek());
            nextColorForTimeOfDay.set(timeOfDayColors.get(timeCycleQueue.peek()));
        }
    }
}
