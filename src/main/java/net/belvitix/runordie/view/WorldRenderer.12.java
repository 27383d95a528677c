package net.belvitix.runordie.view;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {
    private final World world;
    //power up ui stuff
    private Sprite powerUpTextOne;
    private Sprite powerUpTextTwo;
    private Sprite powerUpBarOne = new Sprite();
    private Sprite powerUpBarTwo = new Sprite();
    private Vector2 powerUpPosition;
    private Vector2 powerUpSize;
    private Vector2 scissorOnePositionX;
    private int scissorOnePositionY;
    private Vector2 scissorTwoPositionX;
    private int scissorTwoPositionY;
    private int scissorHeight;
    private Vector2 scissorOneWidth;
    private Vector2 scissorTwoWidth;
    private boolean fadeInBlueBarTop = false, fadeInBlueBarBottom = false;
    private Vector2 fadeInBlueBarTopAlpha = new Vector2();
    private Vector2 fadeInBlueBarBottomAlpha = new Vector2();
    private Sprite powerUpUiSprite;
    private Sprite powerUpLoadingSpriteWord;
    private Sprite blueBarSpriteTop;
    private Sprite greyBarSpriteTop;
    private Sprite blueBarSpriteBottom;
    private Sprite greyBarSpriteBottom;
    private Sprite stompTextSpriteTop;
    private Sprite stompTextSpriteBottom;
    private Animation powerUpTextOneAni;
    private Animation powerUpTextOneAniOld;
    private Animation powerUpTextTwoAni;
    private Animation powerUpTextTwoAniOld;
    private Vector2 powerUpTextSize;
    private Vector2 powerUpTextPositionTop;
    private Vector2 powerUpTextPositionBottom;
    private MutableFloat enFinUIAlpha = new MutableFloat(1);
    //distance UI
    private Sprite distanceLeft;
    private Sprite distanceMiddle;
    private Sprite distanceRight;
    private Sprite intelUI;
    private float tmpAnimationTimer = 0;
    public boolean stompActive = false;
    private SpriteBatch textBatch;
    private final RunOrDieGame game;
    private MoveController controller;
    private Flow flow;
    //transition powerup
    private boolean kickOldPowerUpsOut = false;
    private Animation powerUpUiSpriteTransitionInNewTop;
    private Animation powerUpUiSpriteTransitionOutNewTop;
    private boolean loadingBarIn;
    private boolean loadingBar;
    private boolean newSkillsIn;
    private boolean transitionAccomplished;
    private float preKickOutTime = 2.5f;
    private Animation loadingSpriteCompleteTop;
    //transition distance ui
    private Animation distanceUITransitionIn;
    private boolean loadingDistanceUI, distanceUILoaded;
    private MutableFloat distanceUIAlpha = new MutableFloat(0);
    private MutableFloat powerUpUIAlpha = new MutableFloat(0);
    private MutableFloat powerUpTextAlpha = new MutableFloat(0);
    private MutableFloat loadingTextAlpha = new MutableFloat(0);
    private float loadingDistanceUITimer;
    private MenuScreen.GameType gameType;
    //danger warning
    private Sprite dangerWarningBG;
    private Sprite warningSign;
    private Sprite dangerSign;
    private float dangerWarningAlpha = 1;
    private boolean dangerWarningAlphaUp = false;
    //for loading bar new positions new shit
    private Vector2 powerUpSizeHalf;
    private Vector2 powerUpPositionDL;
    private Vector2 powerUpPositionDR;
    private Vector2 powerUpPositionUL;
    private Vector2 powerUpPositionUR;
    private Sprite powerUpLoadingSpriteWordLOWVRAM;
    private boolean firstTimeLB = true;
    //old power up texts for low vram
    private Sprite powerUpTextOneOld;
    private Sprite powerUpTextTwoOld;
    //challenge ui
    private Color intelUIColor = new Color(1, 1, 1, 1);
    private boolean allIntelCollected = false;
    //new style countdown
    private boolean drawNewCountdown;
    //UI fade out for EnFin
    private boolean fadingUIOutForEnFin = false;
    //dangerSignSound
    private float dwSoundTimer = 1;

    // Draws the per-frame UI: power-up bars and texts, loading and transition effects,
    // the distance display, the challenge intel icon and the danger warning.
    private void drawUI(float delta) {
        try {
            updatePowerUpTextAlpha();
        } catch (Exception e) {}

        textBatch.begin();

        // The countdown is queued first, so everything drawn later in this batch lies over it.
        if (drawNewCountdown)  {
            drawNewCountdown();
        }

        //draw the distance UI
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            //normal gamemode
            if (distanceUILoaded) {
                if (fadingUIOutForEnFin) {
                    // setColor persists on the sprite, so once the EnFin fade starts these sprites
                    // keep the faded alpha.
                    distanceLeft.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                    distanceMiddle.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                    distanceRight.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                distanceLeft.draw(textBatch);
                distanceMiddle.draw(textBatch);
                distanceRight.draw(textBatch);
            } else if (loadingDistanceUI) {
                if (!game.isLowVram()) {
                    // The transition animation is stretched over the combined width of the three
                    // distance pieces. Low-VRAM devices fade the three sprites in instead.
                    textBatch.draw(distanceUITransitionIn.getKeyFrame(loadingDistanceUITimer), distanceLeft.getX(), distanceLeft.getY(), distanceLeft.getWidth() + distanceMiddle.getWidth() + distanceRight.getWidth(), distanceLeft.getHeight());
                } else {
                    distanceLeft.draw(textBatch, distanceUIAlpha.floatValue());
                    distanceMiddle.draw(textBatch, distanceUIAlpha.floatValue());
                    distanceRight.draw(textBatch, distanceUIAlpha.floatValue());
                }
                // The timer only advances while loading, so the transition starts from frame time
                // 0.
                loadingDistanceUITimer += delta;
            }
        } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            //challenge mode
            if (allIntelCollected) {
                // The colour is only rewritten when the red channel differs, and the sprite's
                // current alpha is kept.
                if (intelUI.getColor().r != intelUIColor.r) {
                    intelUI.setColor(intelUIColor.r, intelUIColor.g, intelUIColor.b, intelUI.getColor().a);
                }
            }
            intelUI.draw(textBatch);
        }

        // SpriteBatch defers drawing until flush, and the scissor rectangle applies when the batch
        // is flushed. Every flush around a scissor change keeps sprites queued earlier from being
        // clipped by the wrong rectangle.
        textBatch.flush();

        //loading bar draw
        if (kickOldPowerUpsOut) {
            tmpAnimationTimer += delta;

            // With isOldGpuFix set, the scissor test is never used and the bars draw unclipped.
            if (!game.isOldGpuFix()) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);

                // The rectangle uses bar two's x and width with four times the bar height, so both
                // grey bars fit in one clip.
                Gdx.gl.glScissor((int) scissorTwoPositionX.x, scissorTwoPositionY, (int) scissorTwoWidth.x, scissorHeight * 4);
            }

            greyBarSpriteTop.draw(textBatch);
            greyBarSpriteBottom.draw(textBatch);

            // The flush must come before the scissor is disabled, or the grey bars draw unclipped.
            textBatch.flush();

            if (!game.isOldGpuFix()) {
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }

            //old power up names
            if (!game.isLowVram()) {
                textBatch.draw(powerUpTextOneAniOld.getKeyFrame(tmpAnimationTimer, false), powerUpTextPositionTop.x, powerUpTextPositionTop.y, powerUpTextSize.x, powerUpTextSize.y);
                textBatch.draw(powerUpTextTwoAniOld.getKeyFrame(tmpAnimationTimer, false), powerUpTextPositionBottom.x, powerUpTextPositionBottom.y, powerUpTextSize.x, powerUpTextSize.y);
            } else {
                powerUpTextOneOld.draw(textBatch, powerUpTextAlpha.floatValue());
                powerUpTextTwoOld.draw(textBatch, powerUpTextAlpha.floatValue());
            }

            // The old names play alone for preKickOutTime (2.5 s). After that the out transition
            // is sampled from the kick-out moment, e.g. 3.0 s total gives frame time 0.5 s.
            if (tmpAnimationTimer > preKickOutTime) {
                //kick old icons out and functions out
                if (!game.isLowVram()) {
                    // The bottom half is drawn first, then the same frame mirrored for the top
                    // half.
                    textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false), powerUpPosition.x, powerUpPosition.y, powerUpSize.x, powerUpSizeHalf.y); //bottom
                    // The keyframe for the same time is the same region object. It is flipped
                    // vertically to draw the top half, and the second flip restores it so the next
                    // frame's bottom half is upright.
                    powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false).flip(false, true);
                    textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false), powerUpPosition.x, powerUpPositionUL.y, powerUpSize.x, powerUpSizeHalf.y); //top
                    powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer - preKickOutTime, false).flip(false, true);
                } else {
                    powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
                }
            } else {
                powerUpUiSprite.draw(textBatch);
            }


        } else if (loadingBarIn) {
            // firstTimeLB is shared by the loadingBarIn and loadingBar phases. Only the first of
            // them to run resets both loading words to transparent.
            if (firstTimeLB) {
                powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
                firstTimeLB = false;
            }
            //loading shit
            tmpAnimationTimer += delta;

            if (!game.isLowVram()) {
                // Between 0.04 s and 3.3 s the word follows loadingTextAlpha until it passes 0.95.
                // From 3.3 s to 3.9 s it fades at 2 per second, taking about 0.5 s from full, and
                // below 0.05 it snaps to 0.
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWord.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWord.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, powerUpLoadingSpriteWord.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWord.getColor().a < 0.05f)
                        powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                }
                // The word only draws between 0.4 s and 3.9 s, even while its alpha is still
                // changing.
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWord.draw(textBatch);
                }
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDL.x, powerUpPositionDL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                // The four corners share one region, so the flips accumulate as flags (x,y). DL
                // draws (0,0), this flip gives (1,0) for DR, the next gives (0,1) for UL, then
                // (1,1) for UR, and the last flip returns to (0,0). Change any one flip and every
                // later corner, and the next frame, draws mirrored.
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDR.x, powerUpPositionDR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUL.x, powerUpPositionUL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUR.x, powerUpPositionUR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
            } else {
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWordLOWVRAM.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, powerUpLoadingSpriteWordLOWVRAM.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.05f)
                        powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
                }
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
                }
            }

        } else if (loadingBar) {
            if (firstTimeLB) {
                powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
                firstTimeLB = false;
            }
            //loading shit
            tmpAnimationTimer += delta;
            if (!game.isLowVram()) {
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWord.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWord.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWord.setColor(1, 1, 1, powerUpLoadingSpriteWord.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWord.getColor().a < 0.05f)
                        powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
                }
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWord.draw(textBatch);
                }
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDL.x, powerUpPositionDL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                // Same flip sequence as above. It must end back at unflipped, because the region
                // is shared across frames.
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionDR.x, powerUpPositionDR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUL.x, powerUpPositionUL.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, false);
                textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false), powerUpPositionUR.x, powerUpPositionUR.y, powerUpSizeHalf.x, powerUpSizeHalf.y);
                loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true, true);
            } else {
                if (tmpAnimationTimer > 0.04f && tmpAnimationTimer < 3.3f && powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.95f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, loadingTextAlpha.floatValue());
                }
                if (tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f && powerUpLoadingSpriteWordLOWVRAM.getColor().a > 0.05f) {
                    powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, powerUpLoadingSpriteWordLOWVRAM.getColor().a - delta * 2);
                    if (powerUpLoadingSpriteWordLOWVRAM.getColor().a < 0.05f)
                        powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
                }
                if (tmpAnimationTimer > 0.4f && tmpAnimationTimer < 3.9f) {
                    powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
                }
            }

        } else if (newSkillsIn) {
            //draw new powerups
            tmpAnimationTimer += delta;

            if (!game.isOldGpuFix()) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);

                // This is the same tall clip as in the kick-out phase, covering both grey bars.
                Gdx.gl.glScissor((int) scissorTwoPositionX.x, scissorTwoPositionY, (int) scissorTwoWidth.x, scissorHeight * 4);
            }

            greyBarSpriteTop.draw(textBatch);
            greyBarSpriteBottom.draw(textBatch);

            textBatch.flush();

            if (!game.isOldGpuFix()) {
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }
            if (!game.isLowVram()) {
                // Each half uses powerUpSizeHalf.y for its height, with the bottom half at
                // powerUpPosition.y and the top half at powerUpPositionUL.y.
                textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false), powerUpPosition.x, powerUpPosition.y, powerUpSize.x, powerUpSizeHalf.y); //bottom
                // The flip is undone after the top half is drawn, because the region is reused
                // next frame.
                powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false, true);
                textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false), powerUpPosition.x, powerUpPositionUL.y, powerUpSize.x, powerUpSizeHalf.y); //top
                powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false, true);

                // The new power-up names start 0.5 s after the bar transition, and their animation
                // time is offset by the same 0.5 s.
                if (tmpAnimationTimer > 0.5f) {
                    textBatch.draw(powerUpTextOneAni.getKeyFrame(tmpAnimationTimer - 0.5f, false), powerUpTextPositionTop.x, powerUpTextPositionTop.y, powerUpTextSize.x, powerUpTextSize.y);
                    textBatch.draw(powerUpTextTwoAni.getKeyFrame(tmpAnimationTimer - 0.5f, false), powerUpTextPositionBottom.x, powerUpTextPositionBottom.y, powerUpTextSize.x, powerUpTextSize.y);
                }
            } else {
                powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
                powerUpTextOne.draw(textBatch, powerUpUIAlpha.floatValue());
                powerUpTextTwo.draw(textBatch, powerUpUIAlpha.floatValue());
            }

        }

        //draw new powerups if all transitions done
        if (transitionAccomplished) {
            if (fadingUIOutForEnFin) {
                powerUpUiSprite.setColor(1,1,1, enFinUIAlpha.floatValue());
            }
            powerUpUiSprite.draw(textBatch);
        }

        textBatch.flush();

        //Bar one
        if (!game.isOldGpuFix()) {
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor((int) scissorOnePositionX.x, scissorOnePositionY, (int) scissorOneWidth.x, scissorHeight);
        }
        //draw the fucking power up bars
        if (transitionAccomplished && !newSkillsIn) {
            if (fadingUIOutForEnFin) {
                powerUpBarOne.setColor(1,1,1, enFinUIAlpha.floatValue());
            }
            powerUpBarOne.draw(textBatch);
        }

        //blue flashing
        if (fadeInBlueBarTop && !newSkillsIn) {
            // The sprites are compared by reference. The bar shows grey when this slot holds the
            // stomp text and stomp is inactive, or during the first 5 s of a checkpoint stage;
            // otherwise it shows blue.
            if ((powerUpTextOne == stompTextSpriteTop && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) { // greyBar
                if (fadingUIOutForEnFin) {
                    greyBarSpriteTop.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                greyBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
            } else { //blueBar
                if (fadingUIOutForEnFin) {
                    blueBarSpriteTop.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                blueBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
            }

        }
        // Bar one is flushed while bar one's rectangle is still set. The scissor test stays
        // enabled and only the rectangle moves to bar two.
        textBatch.flush();

        //Bar two
        if (!game.isOldGpuFix()) {
            Gdx.gl.glScissor((int) scissorTwoPositionX.x, scissorTwoPositionY, (int) scissorTwoWidth.x, scissorHeight);
        }

        //draw the fucking power up bars
        if (transitionAccomplished && !newSkillsIn) {
            if (fadingUIOutForEnFin) {
                powerUpBarTwo.setColor(1, 1, 1, enFinUIAlpha.floatValue());
            }
            powerUpBarTwo.draw(textBatch);
        }
        //blue flashing
        if (fadeInBlueBarBottom && !newSkillsIn) {
            // This applies the same grey-or-blue rule to the bottom slot.
            if ((powerUpTextTwo == stompTextSpriteBottom && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) { // greyBar
                if (fadingUIOutForEnFin) {
                    greyBarSpriteBottom.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                greyBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
            } else { //blueBar
                if (fadingUIOutForEnFin) {
                    blueBarSpriteBottom.setColor(1, 1, 1, enFinUIAlpha.floatValue());
                }
                blueBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
            }

        }
        // The bars must be flushed before the test is disabled so that the texts below are never
        // clipped.
        textBatch.flush();

        if (!game.isOldGpuFix()) {
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }
        //draw powerup text one
        if (transitionAccomplished) {
            if (fadingUIOutForEnFin) {
                powerUpTextOne.setColor(1,1,1, enFinUIAlpha.floatValue());
            }
            powerUpTextOne.draw(textBatch);
        }
        //draw powerup text two
        if (transitionAccomplished) {
            if (fadingUIOutForEnFin) {
                powerUpTextTwo.setColor(1, 1, 1, enFinUIAlpha.floatValue());
            }
            powerUpTextTwo.draw(textBatch);
        }

        //draw dangerwarning
        if (!world.isEnFinReached() && flow.getVelocity().x <= 8 && flow.getVelocity().x > 0 && !flow.willDie()) {
            // The timer rate is 10 / velocity per second, so the sound repeats every 0.05 *
            // velocity seconds: 0.4 s at velocity 8 and 0.2 s at velocity 4.
            dwSoundTimer += delta * (1 / flow.getVelocity().x) * 10;
            if (dwSoundTimer > 0.5f) {
                if (!game.soundMuted) {
                    // The sound is stopped first so a repeat restarts it instead of overlapping.
                    game.getIngameSoundDangerWarning().stop();
                    game.getIngameSoundDangerWarning().play(game.soundVolume);
                }
                dwSoundTimer = 0;
            }
            if (dangerWarningAlphaUp) {
                // Alpha swings between 0 and 1 at 20 / velocity per second, so one fade takes 0.05
                // * velocity seconds, which is 0.4 s at velocity 8.
                dangerWarningAlpha += delta * (1 / flow.getVelocity().x) * 20;
                if (dangerWarningAlpha > 1) {
                    dangerWarningAlpha = 1;
                    dangerWarningAlphaUp = false;
                }
            } else {
                dangerWarningAlpha -= delta * (1 / flow.getVelocity().x) * 20;
                if (dangerWarningAlpha < 0) {
                    dangerWarningAlpha = 0;
                    dangerWarningAlphaUp = true;
                }
            }
            warningSign.setColor(1, 1, 1, dangerWarningAlpha);
            dangerSign.setColor(1, 1, 1, dangerWarningAlpha);
            dangerWarningBG.draw(textBatch);

            // At velocity 4 or below the danger sign shows, and above 4 up to 8 the warning sign
            // shows.
            if (flow.getVelocity().x <= 4) {
                dangerSign.draw(textBatch);
            } else {
                warningSign.draw(textBatch);
            }

        } else {
            // The sound timer is set to 1, above the 0.5 threshold, so the next warning plays its
            // sound on its first frame.
            if (dangerWarningAlpha != 0) {
                dangerWarningAlpha = 1;
                dwSoundTimer = 1;
                dangerWarningAlphaUp = false;
            }

        }

        // The batch began at the top of this method and must end here on every frame.
        textBatch.end();


    }

}
