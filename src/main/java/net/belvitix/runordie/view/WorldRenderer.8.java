package net.belvitix.runordie.view;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.util.Hashtable;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.TutorialTextProvider;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {

    private float empEffectAnimationStateTime = 0;
    private float rocketJumpEffectAnimationStateTime = 0;
    private float ionCannonEffectAnimationStateTime = 0;
    private float stomp1EffectAnimationStateTime = 0;
    private float stomp2EffectAnimationStateTime = 0;
    private Stage gameOverStage;
    private final OrthogonalTiledMapRenderer stageRendererAlpha;
    private final OrthogonalTiledMapRenderer stageRendererBeta;
    private float timeSinceGameOver = 0;
    private float totalTimeSinceGameOver = 0;
    private Sprite powerUpTextOne;
    private Sprite powerUpTextTwo;
    private Sprite powerUpBarOne = new Sprite();
    private Sprite powerUpBarTwo = new Sprite();
    private Vector2 powerUpPosition;
    private Vector2 scissorOnePositionX;
    private int scissorOnePositionY;
    private Vector2 scissorTwoPositionX;
    private int scissorTwoPositionY;
    private int scissorOneEndPositionX;
    private int scissorTwoEndPositionX;
    private int scissorOneStartPositionX;
    private int scissorTwoStartPositionX;
    private Vector2 scissorOneWidth;
    private Vector2 scissorTwoWidth;
    private Sprite gameOverSprite;
    private Sprite blueBarSpriteTop;
    private Sprite greyBarSpriteTop;
    private Sprite blueBarSpriteBottom;
    private Sprite greyBarSpriteBottom;
    private Sprite stompTextSpriteTop;
    private Sprite stompTextSpriteBottom;
    private MutableFloat powerUpTextOneAlpha = new MutableFloat(1f);
    private MutableFloat powerUpTextTwoAlpha = new MutableFloat(1f);
    private final Hashtable<String, Animation> objectAnimations = new Hashtable<String, Animation>();
    private Animation blockUpLeftAnimation;
    private Animation blockUpAnimation;
    private Animation blockUpRightAnimation;
    private Animation blockRightAnimation;
    private Animation blockDownRightAnimation;
    private Animation blockDownAnimation;
    private Animation blockDownLeftAnimation;
    private Animation blockLeftAnimation;
    private Animation blockUpDownAnimation;
    private Animation blockLeftRightAnimation;
    private Animation blockUpLeftDownRightAnimation;
    private Animation blockUpRightDownLeftAnimation;
    private boolean intelUpMessageShown = false;
    private TutorialTextProvider tutTxtProvider;
    private SpriteBatch spriteBatch;
    private int width;
    private int height;
    private final RunOrDieGame game;
    private MoveController controller;
    private boolean showIonCannon = false;
    private boolean showStompToGroundEffectAnimation = false;
    private boolean showStomp1EffectAnimation = false;
    private boolean showStomp2EffectAnimation = false;
    private boolean showDashEffectAnimation = false;
    private boolean showRocketJumpEffectAnimation = false;
    private Flow flow;
    private final StringBuilder tutTextBuilder;
    private final StringBuilder markUpTextBuilder;
    private float timeSinceTutMsgStarted = 0;
    private boolean showTutMsg = false;
    private MenuScreen.GameType gameType;
    private boolean writingTut = false;
    private int lastLetterNumber;
    private int numberOfMessages = 0;
    private TweenManager tweenManagerForTexts;
    private Image submitScoreGameOverImage;
    private Image mainMenuGameOverImage;
    private Image retryGameOverImage;
    private boolean gameOverFirst = true;
    private Image startGameImage;
    private boolean showTutFinished = false;
    private ParticleEffectPool.PooledEffect bobBombEffect;
    private float bobHeightInNormal;
    private Image intelUpMessage;
    private float intelTimer = 0;
    private GameScreen gameScreen;

    /**
     * Builds one looping-frame Animation per arrow-block region and stores it in objectAnimations
     * under that region's atlas name. Each region must be a single row of 4 equal frames. At 0.2 s
     * per frame, one cycle takes 0.8 s.
     */
    private void loadArrowBlocks() {
        int frameCols = 4;
        int frameRows = 1;

        TextureAtlas atlasForObjects = game.getAtlasForObjects();
        TextureRegion sheet;
        //Up left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpLeftANI"));
        // Frame size is the region size divided by the grid, using integer division. A 256x64
        // region gives four 64x64 frames. If the width is not a multiple of 4, the leftover
        // columns are dropped.
        TextureRegion[][] tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpLeftAniFrames = new TextureRegion[frameCols * frameRows];
        int index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpLeftAnimation = new Animation(0.2f, blockUpLeftAniFrames);

        //Up right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpRightAnimation = new Animation(0.2f, blockUpRightAniFrames);

        //Down right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockDownRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockDownRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockDownRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockDownRightAnimation = new Animation(0.2f, blockDownRightAniFrames);

        //Down left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockDownLeftANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockDownLeftAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockDownLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockDownLeftAnimation = new Animation(0.2f, blockDownLeftAniFrames);

        //Up animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpAnimation = new Animation(0.2f, blockUpAniFrames);

        //Right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockRightAnimation = new Animation(0.2f, blockRightAniFrames);

        //Down animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockDownANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockDownAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockDownAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockDownAnimation = new Animation(0.2f, blockDownAniFrames);

        //Left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockLeftANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockLeftAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockLeftAnimation = new Animation(0.2f, blockLeftAniFrames);

        //up right down left animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpRightDownLeftANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpRightDownLeftAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpRightDownLeftAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpRightDownLeftAnimation = new Animation(0.2f, blockUpRightDownLeftAniFrames);

        //up left down right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpLeftDownRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpLeftDownRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpLeftDownRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpLeftDownRightAnimation = new Animation(0.2f, blockUpLeftDownRightAniFrames);

        //up down animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockUpDownANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockUpDownAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockUpDownAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockUpDownAnimation = new Animation(0.2f, blockUpDownAniFrames);

        //left right animation
        sheet = new TextureRegion(atlasForObjects.findRegion("BlockLeftRightANI"));
        tmpFrames = sheet.split(sheet.getRegionWidth() / frameCols, sheet.getRegionHeight() / frameRows);
        TextureRegion[] blockLeftRightAniFrames = new TextureRegion[frameCols * frameRows];
        index = 0;
        for (int i = 0; i < frameRows; i++) {
            for (int j = 0; j < frameCols; j++) {
                blockLeftRightAniFrames[index++] = tmpFrames[i][j];
            }
        }
        blockLeftRightAnimation = new Animation(0.2f, blockLeftRightAniFrames);

        // The keys repeat the atlas region names exactly, so a lookup by region name returns the
        // animation cut from that region. Hashtable rejects null keys and values, so every
        // animation must be built before it is stored here.
        objectAnimations.put("BlockUpLeftANI", blockUpLeftAnimation);
        objectAnimations.put("BlockUpANI", blockUpAnimation);
        objectAnimations.put("BlockUpRightANI", blockUpRightAnimation);
        objectAnimations.put("BlockRightANI", blockRightAnimation);
        objectAnimations.put("BlockDownRightANI", blockDownRightAnimation);
        objectAnimations.put("BlockDownANI", blockDownAnimation);
        objectAnimations.put("BlockDownLeftANI", blockDownLeftAnimation);
        objectAnimations.put("BlockLeftANI", blockLeftAnimation);
        objectAnimations.put("BlockUpLeftDownRightANI", blockUpLeftDownRightAnimation);
        objectAnimations.put("BlockUpRightDownLeftANI", blockUpRightDownLeftAnimation);
        objectAnimations.put("BlockUpDownANI", blockUpDownAnimation);
        objectAnimations.put("BlockLeftRightANI", blockLeftRightAnimation);
    }

    /**
     * gameType, gameOverStage and all four game-over images must already exist, or this throws.
     * Outside the tutorial, the start button is removed. In the tutorial, the start button takes
     * the retry button's place instead.
     */
    public void setTutorialFinishedScreen() {
        showTutFinished = true;
        if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
            setMouseOverToNoSound(mainMenuGameOverImage);
            startGameImage.remove();
            gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
            // Height is scaled by the source aspect ratio so the sprite is not stretched. With
            // width 900, a 300x100 sprite becomes 600x200. Its top edge then sits at 95% of the
            // screen height.
            gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
            // width is an int, so width / 2 truncates. An odd width of 901 centres on 450, not
            // 450.5.
            gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.95f - gameOverSprite.getHeight());
        } else {
            gameOverStage.addActor(startGameImage);
            // The retry button's Y is read before that button is removed, so the start button
            // lands on the same row.
            startGameImage.setPosition(width / 2f - startGameImage.getWidth() / 2, retryGameOverImage.getY());
            startGameImage.setTouchable(Touchable.enabled);
            setMouseOverToNoSound(startGameImage);
            retryGameOverImage.remove();
            gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
            // The tutorial banner is narrower (width / 1.75) and sits lower (top at 90% of the
            // height) than the banner used outside the tutorial.
            gameOverSprite.setSize(width / 1.75f, width / 1.75f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
            gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.9f - gameOverSprite.getHeight());
        }
        // All three buttons are left fully transparent here, whichever branch ran.
        startGameImage.setColor(1f, 1f, 1f, 0f);
        retryGameOverImage.setColor(1f, 1f, 1f, 0f);
        mainMenuGameOverImage.setColor(1f, 1f, 1f, 0f);
        submitScoreGameOverImage.remove();
    }

    /**
     * Any tween still running on intelUpMessage from an earlier call is killed first. Otherwise
     * the old and new tweens would both drive the same actor. The colour and Y are then reset so
     * every call starts from the same state.
     */
    public void showIntelGatheredMessage() {
        intelUpMessageShown = true;
        intelTimer = 0;
        game.getTweenManager().killTarget(intelUpMessage);
        intelUpMessage.setColor(1f, 1f, 1f, 1f);
        intelUpMessage.setY(height/2f + bobHeightInNormal/3);
        // Both tweens run in parallel for 0.75 s. One moves linearly toward height/2 +
        // bobHeightInNormal/2. The other eases to 0 with easeInQuart. With height 720 and
        // bobHeightInNormal 90, the start Y is 390 and the target is 405.
        Timeline.createParallel()
                .push(Tween.to(intelUpMessage, 2, 0.75f)
                        .target(height/2f + bobHeightInNormal/2)
                        .ease(TweenEquations.easeNone))
                .push(Tween.to(intelUpMessage, 0, 0.75f)
                        .target(0)
                        .ease(TweenEquations.easeInQuart))
                .start(game.getTweenManager());
    }

    public void showAchievementUnlockedMessage(int achievementType){

    }

    /**
     * Both map renderers share the tile colour. The sprite batch gets the player colour, which
     * tints everything it draws afterwards.
     */
    public void setRenderColors(Color currentTileColor, Color currentPlayerColor) {
        stageRendererAlpha.getBatch().setColor(currentTileColor);
        stageRendererBeta.getBatch().setColor(currentTileColor);
        spriteBatch.setColor(currentPlayerColor);
    }

    /**
     * Returns the renderer to the state of a fresh attempt from the last checkpoint. gameType,
     * controller, bobBombEffect, powerUpPosition, flow and gameScreen must all be non-null.
     */
    public void resetToLastCheckpoint() {
        startBlinking();
        Gdx.input.setCursorCatched(true);
        bobBombEffect.getEmitters().first().reset();
        // New skills are loaded only in the tutorial, and only when the controller reports a
        // checkpoint stage.
        if (gameType.equals(MenuScreen.GameType.Tutorial) && controller.isInCheckpointStage())
            loadNewSkillsIn();
        timeSinceGameOver = 0;
        totalTimeSinceGameOver = 0;
        // Every text tween is killed before the values below are reset. This way no tween started
        // during the failed attempt keeps running afterwards.
        tweenManagerForTexts.killAll();
        showTutMsg = false;
        timeSinceTutMsgStarted = 0;
        lastLetterNumber = 0;
        writingTut = false;
        ionCannonEffectAnimationStateTime = 0;
        rocketJumpEffectAnimationStateTime = 0;
        stomp1EffectAnimationStateTime = 0;
        stomp2EffectAnimationStateTime = 0;
        empEffectAnimationStateTime = 0;
        showDashEffectAnimation = false;
        showIonCannon = false;
        showRocketJumpEffectAnimation = false;
        showStomp1EffectAnimation = false;
        showStomp2EffectAnimation = false;
        showStompToGroundEffectAnimation = false;
        // Fresh vectors are assigned rather than editing the old ones in place. Both scissors
        // restart at their start X and at the power-up's Y, truncated to int.
        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;
        // A slot showing the stomp text gets the grey bar, and any other text gets the blue bar.
        // An empty slot (null text) leaves its bar unchanged.
        if (powerUpTextOne != null && powerUpTextOne.equals(stompTextSpriteTop))
            powerUpBarOne.set(greyBarSpriteTop);
        else if (powerUpTextOne != null)
            powerUpBarOne.set(blueBarSpriteTop);
        if (powerUpTextTwo != null && powerUpTextTwo.equals(stompTextSpriteBottom))
            powerUpBarTwo.set(greyBarSpriteBottom);
        else if (powerUpTextTwo != null)
            powerUpBarTwo.set(blueBarSpriteBottom);
        powerUpTextOneAlpha.setValue(1f);
        powerUpTextTwoAlpha.setValue(1f);
        if (powerUpTextOne != null)
            powerUpTextOne.setColor(1, 1, 1, 1);
        if (powerUpTextTwo != null)
            powerUpTextTwo.setColor(1, 1, 1, 1);
        // Each scissor width is end minus start. A start of 100 and an end of 400 give 300. An end
        // below the start gives a negative width.
        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);
        // Clearing with delete empties the builders so the tutorial text is rebuilt from nothing.
        tutTextBuilder.delete(0, tutTextBuilder.length());
        markUpTextBuilder.delete(0, markUpTextBuilder.length());
        numberOfMessages = 0;
        gameOverFirst = true;
        // The tutorial text is repositioned to the player's hitbox X, truncated to an int.
        tutTxtProvider.resetToPlace((int) flow.getBoundsHitBox().x);
        // This check reads the game type from gameScreen, not from this renderer's own gameType
        // field. Only Normal games get a countdown. It is set up before it is started.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
            setupNewCountDown();
            startNewCountdown();
        }
    }
}
