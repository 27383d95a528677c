package net.belvitix.runordie.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {

    public static float CAMERA_HEIGHT;

    private Stage pauseStage, gameOverStage;
    private Sprite powerUpUi;
    private Sprite powerUpBarOne = new Sprite(),
            powerUpBarTwo = new Sprite();
    private Vector2 powerUpPosition, powerUpSize, scissorOnePositionX, scissorTwoPositionX, scissorOneWidth, scissorTwoWidth;
    private int scissorOnePositionY, scissorTwoPositionY, scissorHeight, scissorOneEndPositionX, scissorTwoEndPositionX, scissorOneStartPositionX, scissorTwoStartPositionX;

    private Image mainMenu, retry, pause, play;

    private Sprite gameOverSprite, powerUpUiSprite, powerUpLoadingSpriteWord,
            blueBarSpriteTop, redBarSpriteTop, greyBarSpriteTop, blueBarSpriteBottom, redBarSpriteBottom, greyBarSpriteBottom,
            dashTextSpriteTop;

    private Vector2 powerUpTextSize, powerUpTextPositionTop, powerUpTextPositionBottom, powerUpPositionDL, powerUpPositionDR, powerUpPositionUL, powerUpPositionUR, powerUpSizeHalf;

    private Sprite hudUL, hudUR, hudDL, hudDR;

    private Sprite distanceLeft, distanceMiddle, distanceRight, intelUI;
    private Vector2 distanceLeftSize, distanceSizeMultiplier;

    private Sprite arrowLeftSide, arrowRightSide;
    private float arrowAlpha;
    private Image intelUpMessage;

    private int width, height;
    private final RunOrDieGame game;
    private float tmpTextPositionY;
    private MenuScreen.GameType gameType;

    //GAMEOVER
    private Image submitScoreGameOverImage, quitGameGameOverImage, mainMenuGameOverImage, retryGameOverImage, continueGameOverImage, startGameImage;
    private Sprite dangerWarningBG, warningSign, dangerSign;
    private Vector2 dangerWarningPosition;

    private float tmpTextCurrentHSPositionY;

    private Sprite gameModeSprite;
    private Sprite yourDistanceSprite;
    private Sprite dividerSprite;
    private int uiSpacer;
    private Sprite powerUpLoadingSpriteWordLOWVRAM;
    private float bobHeightInNormal;
    private Sprite starUILeftSprite, starUIRightSprite;
    private Sprite star1Sprite, star2Sprite, star3Sprite;
    private TextureAtlas.AtlasRegion starTextureRegion, noStarTextureRegion;

    private Stage theButtonStage;

    /**
     * Gates the font fitting and listener registration, which must happen only once.
     */
    private boolean calledSetupUIOnce = false;

    private Image buyFV;
    private Image fvEndReached;
    private float tmpTextLockedPositionY;

    private Label continuesLeftLabel;
    private GameScreen gameScreen;

    /**
     * Sets up the menu displayed in game
     */
    private void setupUI() {
        // This method can run more than once. Objects are created lazily and reused, while sizes
        // and positions are recomputed each time. width is an int, so width / 4 truncates before
        // widening: width 1081 gives 270, not 270.25. The same holds for the other int divisions
        // below.
        float skillUiWidth = width / 4;
        // Start from the atlas region size, so the aspect ratios read below never depend on a size
        // left by an earlier call.
        distanceLeft.setSize(distanceLeft.getRegionWidth(), distanceLeft.getRegionHeight());
        distanceMiddle.setSize(distanceMiddle.getRegionWidth(), distanceMiddle.getRegionHeight());
        distanceRight.setSize(distanceRight.getRegionWidth(), distanceRight.getRegionHeight());

        distanceLeftSize = new Vector2(width / 6, (width / 6) * (distanceLeft.getHeight() / distanceLeft.getWidth()));
        // Fraction of its native size the left piece lost. Example: region 300x120 scaled to
        // 200x80 gives 0.333 on both axes.
        distanceSizeMultiplier = new Vector2((distanceLeft.getWidth() - distanceLeftSize.x) / distanceLeft.getWidth(), (distanceLeft.getHeight() - distanceLeftSize.y) / distanceLeft.getHeight());
        uiSpacer = height / 30;

        distanceLeft.setSize(distanceLeftSize.x, distanceLeftSize.y);
        // Middle and right take the left piece's height and keep their own aspect, so the three
        // pieces chain into one bar.
        distanceMiddle.setSize(distanceLeft.getHeight() * (distanceMiddle.getWidth() / distanceMiddle.getHeight()), distanceLeft.getHeight());
        distanceRight.setSize(distanceLeft.getHeight() * (distanceRight.getWidth() / distanceRight.getHeight()), distanceLeft.getHeight());

        distanceLeft.setPosition(uiSpacer, height - uiSpacer - distanceLeft.getHeight());
        distanceMiddle.setPosition(distanceLeft.getX() + distanceLeft.getWidth(), distanceLeft.getY());
        distanceRight.setPosition(distanceMiddle.getX() + distanceMiddle.getWidth(), distanceMiddle.getY());

        //INTEL UI
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            intelUI.setSize(width / 3, (width / 3) * (intelUI.getHeight() / intelUI.getWidth()));
            intelUI.setPosition(uiSpacer, height - uiSpacer - intelUI.getHeight());
        }

        powerUpSize = new Vector2(skillUiWidth, skillUiWidth * (blueBarSpriteTop.getHeight() / blueBarSpriteTop.getWidth()));

        // On mobile the power-up bar sits right of the distance or intel panel, with its top at
        // 98% of the height. Elsewhere it sits bottom-right, inset by width/100 from the right and
        // bottom.
        if (game.isMobileVersion()) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                powerUpPosition = new Vector2(intelUI.getX() + intelUI.getWidth(), height * 0.98f - powerUpSize.y);
            } else {
                powerUpPosition = new Vector2(distanceRight.getX() + distanceRight.getWidth(), height * 0.98f - powerUpSize.y);
            }
        } else {
            powerUpPosition = new Vector2(width - (skillUiWidth) - width / 100f, width / 100f);
        }

        powerUpSizeHalf = new Vector2(powerUpSize.x / 2, powerUpSize.y / 2);
        // These fractions place the dash text within the bar graphic. Example: skillUiWidth 480
        // gives text width 135.2 at an x offset of 153.5.
        powerUpTextSize = new Vector2(skillUiWidth * 0.2816f, (skillUiWidth * 0.2816f)
                * (dashTextSpriteTop.getHeight() / dashTextSpriteTop.getWidth()));
        powerUpTextPositionBottom = new Vector2(powerUpPosition.x + skillUiWidth * 0.3197f,
                powerUpPosition.y);
        powerUpTextPositionTop = new Vector2(powerUpPosition.x + skillUiWidth * 0.3197f,
                powerUpPosition.y + powerUpSize.y - powerUpTextSize.y);

        powerUpPositionDL = new Vector2(powerUpPosition.x, powerUpPosition.y);
        powerUpPositionDR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y);
        powerUpPositionUL = new Vector2(powerUpPosition.x, powerUpPosition.y + powerUpSizeHalf.y);
        powerUpPositionUR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y + powerUpSizeHalf.y);

        powerUpLoadingSpriteWord.setSize(powerUpSize.x * 0.33333334f, powerUpSize.y * 0.2623f);
        powerUpLoadingSpriteWord.setPosition(powerUpPosition.x + powerUpSize.x * 0.3350f, powerUpPosition.y + powerUpSize.y * 0.375f);

        powerUpLoadingSpriteWordLOWVRAM.setSize(powerUpSize.x, powerUpSize.x * (powerUpLoadingSpriteWordLOWVRAM.getHeight() / powerUpLoadingSpriteWordLOWVRAM.getWidth()));
        powerUpLoadingSpriteWordLOWVRAM.setPosition(powerUpPosition.x, powerUpPosition.y + powerUpSize.y * 0.5f - powerUpLoadingSpriteWordLOWVRAM.getHeight() / 2f);

        blueBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        blueBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);

        blueBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        blueBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);

        // Sprite.set copies the bar sprite's current region, size and position. This must come
        // after the sizes and positions set just above, or both bars would carry stale geometry.
        powerUpBarOne.set(blueBarSpriteTop);
        powerUpBarTwo.set(blueBarSpriteBottom);

        powerUpUi = powerUpUiSprite;
        powerUpUiSprite.setSize(powerUpSize.x, powerUpSize.y);
        powerUpUiSprite.setPosition(powerUpPosition.x, powerUpPosition.y);

        scissorHeight = (int) powerUpBarOne.getHeight();

        // Scissor rectangles use whole pixels, so each edge is truncated to int. The fill runs
        // from 6% to 76.64% of the bar width. Example: bar x 100, width 480 gives start 128 (from
        // 128.8), end 467 (from 467.87), width 339. Only the x of these Vector2s carries a value;
        // y stays 0.
        scissorOneStartPositionX = (int) (powerUpBarOne.getX() + powerUpBarOne.getWidth() * 0.0600f);
        scissorTwoStartPositionX = (int) (powerUpBarTwo.getX() + powerUpBarTwo.getWidth() * 0.0600f);

        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;

        scissorOneEndPositionX = (int) (powerUpBarOne.getX() + powerUpBarOne.getWidth() * 0.7664f);
        scissorTwoEndPositionX = (int) (powerUpBarTwo.getX() + powerUpBarTwo.getWidth() * 0.7664f);

        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);
        // Starts at 1 to match the scale reset on the next line.
        float i = 1;

        // The fonts live on the shared game object, so they are fitted only on the first call.
        // Later calls keep the scale found here. The loop shrinks the scale in 0.01 steps until
        // the line height is at most 65% of the panel height.
        if (!calledSetupUIOnce) {
            game.uiDistance.getData().setScale(1f);

            if (!gameType.equals(MenuScreen.GameType.Challenge)) {
                while (game.uiDistance.getLineHeight() > distanceLeft.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            } else {
                while (game.uiDistance.getLineHeight() > intelUI.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            }
        }

        if (startGameImage == null) {
            startGameImage = new Image(game.getAtlasForMenu().findRegion("startGame"));                //Samme til start knappen
        }
        if (mainMenu == null) {
            mainMenu = new Image(game.getAtlasForMenu().findRegion("psMainMenu"));                  //Gå til main menu knappen (inde i pause menuen)
        }

        if (retry == null) {
            retry = new Image(game.getAtlasForMenu().findRegion("goRetry"));                        //Restart knappen (inde i pause menuen)
        }
        if (pause == null) {
            pause = new Image(game.getAtlasForMenu().findRegion("pause"));                          //Pause knappen (inde i og selve)
        }
        if (play == null) {
            play = new Image(game.getAtlasForMenu().findRegion("play"));                            //Play knappen (inde i pause menuen)
        }


        if (buyFV == null) {
            buyFV = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        if (fvEndReached == null) {
            fvEndReached = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        fvEndReached.setSize(
                Gdx.graphics.getWidth() * 0.8f,
                (fvEndReached.getWidth() / fvEndReached.getHeight()) * Gdx.graphics.getWidth() * 0.8f);
        fvEndReached.setPosition(Gdx.graphics.getWidth() * 0.5f - fvEndReached.getWidth() * 0.5f,
                Gdx.graphics.getHeight() * 0.7f);

        // Actors join the pause stage only when it is created, so later calls add nothing twice.
        // Add order is draw order: pause is drawn over play, which shares its centre.
        if (pauseStage == null) {
            // Scaling.none with a width x height world keeps one world unit equal to one pixel.
            pauseStage = new Stage(new ScalingViewport(Scaling.none, width, height));                //Stage for pause menuen
            pauseStage.addActor(mainMenu);                                                      //Main menu knappen
            pauseStage.addActor(retry);                                                         //Retry knappen
            pauseStage.addActor(play);                                                          //Play knappen
            pauseStage.addActor(pause);                                                         //Pause knappen
        }

        if (theButtonStage == null) {
            setTheButtonStage(new Stage(new ScalingViewport(Scaling.none, width, height)));             //Stage for knapperne uden for pause menuen
        }

        //GAMEOVER

        if (gameOverStage == null) {
            gameOverStage = new Stage(new ScalingViewport(Scaling.none, width, height));
        }

        if (gameOverSprite == null) {
            gameOverSprite = game.getAtlasForMenu().createSprite("goGameOver");
        }
        // The game-over layout stacks downward from the title, whose top sits at 90% of the
        // height. Each later item is placed from the previous one's y, so changing one entry moves
        // everything below it.
        gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
        gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.9f - gameOverSprite.getHeight());

        tmpTextPositionY = gameOverSprite.getY() + gameOverSprite.getHeight() * 0.05f - height / 50f;
        tmpTextCurrentHSPositionY = tmpTextPositionY - (height / 10f);

        if (yourDistanceSprite == null) {
            yourDistanceSprite = game.getAtlasForMenu().createSprite("goDistance");
        }
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        } else {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        }

        yourDistanceSprite.setPosition(width / 2f - (yourDistanceSprite.getWidth() / 2f), tmpTextPositionY - yourDistanceSprite.getHeight());

        if (submitScoreGameOverImage == null) {
            submitScoreGameOverImage = new Image(game.getAtlasForMenu().findRegion("goSubmitScore"));
        }
        submitScoreGameOverImage.setSize(width / 4f, (width / 4f) * (submitScoreGameOverImage.getHeight() / submitScoreGameOverImage.getWidth()));
        submitScoreGameOverImage.setPosition(width / 2 - submitScoreGameOverImage.getWidth() / 2, tmpTextCurrentHSPositionY - submitScoreGameOverImage.getHeight() - height / 15f);
        tmpTextLockedPositionY = submitScoreGameOverImage.getY();

        if (dividerSprite == null) {
            dividerSprite = game.getAtlasForMenu().createSprite("goDivider");
        }
        dividerSprite.setSize(width / 3.5f, width / 3.5f * dividerSprite.getHeight() / dividerSprite.getWidth());
        dividerSprite.setPosition(width / 2f - (dividerSprite.getWidth() / 2f), submitScoreGameOverImage.getY() - dividerSprite.getHeight() - height / 25f);

        // The star row is only shown in modes other than Normal and Daily. The sprites are created
        // together once, so all of them are non-null whenever starUILeftSprite is.
        if (!gameType.equals(MenuScreen.GameType.Normal) && !gameType.equals(MenuScreen.GameType.Daily)) {
            if (starUILeftSprite == null) {
                starUILeftSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite.flip(true, false);
                star1Sprite = game.getAtlasForMenu().createSprite("noStar");
                star2Sprite = game.getAtlasForMenu().createSprite("noStar");
                star3Sprite = game.getAtlasForMenu().createSprite("noStar");
                starTextureRegion = game.getAtlasForMenu().findRegion("Star");
                noStarTextureRegion = game.getAtlasForMenu().findRegion("noStar");
            }
            // Stars are 8% of the height tall, with star2 centred and gaps of width/40. Example:
            // height 1080 gives stars 86.4 high. The brackets overlap the outer stars by 10% of a
            // star's width.
            star1Sprite.setSize(height * 0.08f * (star1Sprite.getWidth() / star1Sprite.getHeight()), height * 0.08f);
            star2Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());
            star3Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());

            star2Sprite.setPosition(width / 2.0f - star2Sprite.getWidth() / 2.0f, yourDistanceSprite.getY() - height / 20.0f - star2Sprite.getHeight());
            star1Sprite.setPosition(star2Sprite.getX() - width / 40.0f - star1Sprite.getWidth(), star2Sprite.getY());
            star3Sprite.setPosition(star2Sprite.getX() + star2Sprite.getWidth() + width / 40.0f, star2Sprite.getY());

            starUILeftSprite.setSize(star1Sprite.getHeight() * (starUILeftSprite.getWidth() / starUILeftSprite.getHeight()), star1Sprite.getHeight());
            starUIRightSprite.setSize(starUILeftSprite.getWidth(), starUILeftSprite.getHeight());
            starUILeftSprite.setPosition(star1Sprite.getX() - starUILeftSprite.getWidth() + star1Sprite.getWidth() * 0.1f, star1Sprite.getY());
            starUIRightSprite.setPosition(star3Sprite.getX() + star3Sprite.getWidth() - star3Sprite.getWidth() * 0.1f, star1Sprite.getY());
        }

        if (continueGameOverImage == null) {
            continueGameOverImage = new Image(game.getAtlasForMenu().findRegion("btn_continue"));
        }
        continueGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (continueGameOverImage.getWidth() / continueGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());
        continueGameOverImage.setPosition(width / 2 - continueGameOverImage.getWidth() / 2, dividerSprite.getY() - continueGameOverImage.getHeight() - height / 22f);

        Label.LabelStyle ls;

        // Font by width: above 1900 uses 64, above 1200 uses 48, otherwise 32. A width of exactly
        // 1900 gets 48.
        if (width > 1900) {
            ls = new Label.LabelStyle(game.monaco64, Color.WHITE);
        } else if (width > 1200) {
            ls = new Label.LabelStyle(game.monaco48, Color.WHITE);
        } else {
            ls = new Label.LabelStyle(game.monaco32, Color.WHITE);
        }
        // The label's text and style are fixed when it is first made. Later calls only move it.
        if (continuesLeftLabel == null) {
            continuesLeftLabel = new Label("  " + gameScreen.getContinuesLeft() + "x", ls);
        }

        continuesLeftLabel.setPosition(continueGameOverImage.getRight(), continueGameOverImage.getY());

        if (retryGameOverImage == null) {
            retryGameOverImage = new Image(game.getAtlasForMenu().findRegion("goRetry"));
        }
        retryGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (retryGameOverImage.getWidth() / retryGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());

        // In Normal, retry goes below continue. Other modes never show continue, so retry takes
        // its slot under the divider.
        if(gameType.equals(MenuScreen.GameType.Normal)){
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, continueGameOverImage.getY() - retryGameOverImage.getHeight() - height /30f);
        }else {
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, dividerSprite.getY() - retryGameOverImage.getHeight() - height / 22f);
        }
        // Parked off-screen and not touchable. It is only put on the game-over stage for Tutorial.
        startGameImage.setPosition(-300, -300);
        startGameImage.setTouchable(Touchable.disabled);

        // Offline only tints the button grey; it stays on the stage and stays touchable.
        if (!game.onlineAvailable) {
            submitScoreGameOverImage.setColor(0.50f, 0.50f, 0.50f, 1f);
        }

        // The back button's image is picked by game type only when first created.
        if (mainMenuGameOverImage == null) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToChallenge"));
            } else if (gameType.equals(MenuScreen.GameType.Training)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToTraining"));
            } else {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToMainMenu"));
            }
        }
        mainMenuGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (mainMenuGameOverImage.getWidth() / mainMenuGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());

        mainMenuGameOverImage.setPosition(width / 2 - mainMenuGameOverImage.getWidth() / 2, retryGameOverImage.getY() - mainMenuGameOverImage.getHeight() - height / 30f);

        if (quitGameGameOverImage == null) {
            quitGameGameOverImage = new Image(game.getAtlasForMenu().findRegion("exitGame"));
        }
        quitGameGameOverImage.setSize(
                submitScoreGameOverImage.getHeight() * (quitGameGameOverImage.getWidth() / quitGameGameOverImage.getHeight()),
                submitScoreGameOverImage.getHeight());

        quitGameGameOverImage.setPosition(width / 2 - quitGameGameOverImage.getWidth() / 2, mainMenuGameOverImage.getY() - quitGameGameOverImage.getHeight() - height / 30f);

        play.setName("play");
        pause.setName("pause");                                                         //Pause knappen som kan bruge uden for pause menuen
        retry.setName("pauseRetry");
        mainMenu.setName("pauseMainMenu");

        // Play and pause are twice the game-over button height.
        play.setSize(2 * submitScoreGameOverImage.getHeight() * (play.getWidth() / play.getHeight()), 2 * submitScoreGameOverImage.getHeight());
        pause.setSize(2 * submitScoreGameOverImage.getHeight() * (pause.getWidth() / pause.getHeight()), 2 * submitScoreGameOverImage.getHeight());
        mainMenu.setSize(submitScoreGameOverImage.getHeight() * (mainMenu.getWidth() / mainMenu.getHeight()), submitScoreGameOverImage.getHeight());
        startGameImage.setSize(submitScoreGameOverImage.getHeight() * (startGameImage.getWidth() / startGameImage.getHeight()), submitScoreGameOverImage.getHeight());
        retry.setSize(((retry.getWidth() / retry.getHeight()) * submitScoreGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());

        // Hidden by alpha only; play still sits on the pause stage.
        play.setColor(1, 1, 1, 0);                                                      //Play knappen er usynlig som standard
        play.setPosition(width / 2 - play.getWidth() / 2, height / 2 - play.getHeight() / 2);    //Midterst
        pause.setPosition(width / 2 - pause.getWidth() / 2, height / 2 - pause.getHeight() / 2);//Midterst
        // Main menu and retry flank play with a gap of width/10 on each side.
        mainMenu.setPosition(play.getX() - width / 10 - mainMenu.getWidth(), height / 2 - mainMenu.getHeight() / 2);
        retry.setPosition(play.getX() + play.getWidth() + width / 10, height / 2 - retry.getHeight() / 2);
        // buyFV is not sized here, so it centres at its region size.
        buyFV.setPosition(width / 2 - buyFV.getWidth() / 2, height / 2 - buyFV.getHeight() / 2);

        if (arrowLeftSide == null) {
            arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        }
        // 5% taller than a game-over button, so the arrows frame the pause button.
        arrowLeftSide.setSize(submitScoreGameOverImage.getHeight() * 1.05f * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), submitScoreGameOverImage.getHeight() * 1.05f);
        if (arrowRightSide == null) {
            // The copy takes the size just set on the left arrow, then mirrors it horizontally.
            arrowRightSide = new Sprite(arrowLeftSide);
            arrowRightSide.flip(true, false);
        }

        arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
        arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowRightSide.getHeight() / 2);

        arrowAlpha = 1f;

        if (!calledSetupUIOnce) {
            // Same first-call fitting for the game-over font, but in either direction from its
            // current scale. The loop stops on the first 0.01 step past 1.65 times the button
            // height. Growing ends just above the target and shrinking ends just at or below it.
            if (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                    i -= 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            } else if (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                    i += 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            }
        }

        // One corner graphic, flipped into all four corners. Each is 12% of the width wide, fully
        // transparent at first, and inset by 1% of the width.
        if (hudUL == null) {
            hudUL = game.getAtlasForMenu().createSprite("UIcornerTopLeft");
            hudUR = new Sprite(hudUL);
            hudDL = new Sprite(hudUL);
            hudDR = new Sprite(hudUL);
            hudUR.flip(true, false);
            hudDL.flip(false, true);
            hudDR.flip(true, true);
        }

        hudUL.setSize(width * 0.12f, (width * 0.12f) * (hudUL.getHeight() / hudUL.getWidth()));
        hudUR.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDL.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDR.setSize(hudUL.getWidth(), hudUL.getHeight());

        hudUL.setColor(1, 1, 1, 0);
        hudUR.setColor(1, 1, 1, 0);
        hudDL.setColor(1, 1, 1, 0);
        hudDR.setColor(1, 1, 1, 0);

        float hudSpacer = width * 0.01f;

        hudUL.setPosition(hudSpacer, height - hudSpacer - hudUL.getHeight());
        hudUR.setPosition(width - hudSpacer - hudUR.getWidth(), height - hudSpacer - hudUR.getHeight());
        hudDL.setPosition(hudSpacer, hudSpacer);
        hudDR.setPosition(width - hudSpacer - hudDR.getWidth(), hudSpacer);

            // These adds are not guarded, so they run on every call. Scene2d's addActor first
            // removes an actor from its current parent, so repeating them reorders actors rather
            // than duplicating them. Daily gets no retry and only Normal gets continue. Tutorial
            // gets no quit, and it gets the start image in place of submit score.
            if (!gameType.equals(MenuScreen.GameType.Daily)) {
                gameOverStage.addActor(retryGameOverImage);
            }
            if (gameType.equals(MenuScreen.GameType.Normal)) {
                gameOverStage.addActor(continueGameOverImage);
                gameOverStage.addActor(continuesLeftLabel);
            }
            if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
                gameOverStage.addActor(quitGameGameOverImage);
            }
            if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
                gameOverStage.addActor(submitScoreGameOverImage);
            } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
                gameOverStage.addActor(startGameImage);
            }
            gameOverStage.addActor(mainMenuGameOverImage);


        setupNewCountDown();
        setupNewSafezone();
        setupNewSpeedUp();

        // Listeners are attached only once. Otherwise each extra call would make one tap fire the
        // handlers again.
        if (!calledSetupUIOnce) {
            addMenuListeners();
        }


        // A quarter-size-ish warning at width/8, keeping aspect. It never goes below the region's
        // own size, and at widths of 1900 or more it is forced to twice the region size. Example:
        // width 800 with a 150-wide region gives 100, which is raised to 150.
        dangerWarningBG.setSize(width / 8, width / 8 * (dangerWarningBG.getHeight() / dangerWarningBG.getWidth()));

        if (dangerWarningBG.getRegionWidth() > dangerWarningBG.getWidth()) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth(), dangerWarningBG.getRegionHeight());
        }
        if (width >= 1900) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth() * 2, dangerWarningBG.getRegionHeight() * 2);
        }

        // CAMERA_HEIGHT must be set to a non-zero value before this runs. At zero the float
        // division gives infinity, and the danger-warning and intel-message positions below become
        // unusable. The result is 3 camera units expressed in screen pixels.
        bobHeightInNormal = (height / CAMERA_HEIGHT) * 3f;
        dangerSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());
        warningSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());

        // Centred at 18.3% of the width, with its top edge half a bob height below mid-screen.
        dangerWarningPosition = new Vector2(width * 0.183f - dangerWarningBG.getWidth() / 2, height / 2f - (bobHeightInNormal / 2) - dangerWarningBG.getHeight());
        dangerWarningBG.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        dangerSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        warningSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);


        intelUpMessage.setPosition(width * 0.16f, height / 2f + (bobHeightInNormal / 3));

        // A new sprite is created on every call. Unknown types fall back to the endless image.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        } else if (gameType.equals(MenuScreen.GameType.Daily)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeDaily");
        } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeChallenge");
        } else if (gameType.equals(MenuScreen.GameType.Training)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeTraining");
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeIntroduction");
        } else {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        }

        gameModeSprite.setSize(height / 7f * (gameModeSprite.getWidth() / gameModeSprite.getHeight()), height / 7f);
        // Top-right at 40% alpha. The y comes from Gdx.graphics height rather than the height
        // field.
        gameModeSprite.setPosition(width - gameModeSprite.getWidth(), Gdx.graphics.getHeight() - gameModeSprite.getHeight() - height / 60f);
        gameModeSprite.setColor(1, 1, 1, 0.40f);

        // Set last so every first-call-only branch above sees false during the first run.
        calledSetupUIOnce = true;
    }
}
