package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.model.TutorialTextProvider;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * Draws Doc and Mr Rumples from their state and state time, plus the bomb particle trail and the
 * speed and light effects. It also runs the ending camera pan, the bomb fade and the timed
 * tutorial dialogs.
 */
public class WorldRenderer {

    private SpriteBatch spriteBatch;

    private TextureRegion docFrame;
    private TextureRegion mrRumplesFrame;
    private Animation docGlassesAnimation;
    private Animation docIdleBreathAnimation;
    private Animation docTypingAnimation;
    private Animation docCoatAnimation;
    private Animation docChinrubAnimation;
    private Animation docThumbsAnimation;
    private Animation docThumbsIdleAnimation;
    private Animation mrRIdleAnimation;
    private Animation mrRIdleEarAnimation;
    private Animation mrRRunAnimation;
    private Animation mrRJumpAnimation;

    private boolean mrRidleFirst;
    private float mrRIdleEarChance;
    private Random rndGen = new Random();

    private final RunOrDieGame game;
    private boolean isIngame;
    private final World world;
    static public float CAMERA_WIDTH = 30;
    private Flow flow;
    private MoveController controller;

    private float timeDelta;

    private Sprite labPC;

    /**
     * Picks Doc's frame from his state. The one-shot states (GLASSES, CHINRUB, COAT) move Doc on
     * to COATIDLE once their time runs out.
     */
    private void drawDoc() {
        if (doc.getState().equals(Doc.State.GLASSES)) {
            docFrame = docGlassesAnimation.getKeyFrame(doc.getStateTime(), true);
            // Glasses loops, so it plays twice before switching.
            if (doc.getStateTime() > docGlassesAnimation.getAnimationDuration() * 2) {
                doc.setState(Doc.State.COATIDLE);
            }
        } else {
            if (doc.getState().equals(Doc.State.IDLE)) {
                docFrame = docIdleBreathAnimation.getKeyFrame(doc.getStateTime(), true);
            } else {
                if (doc.getState().equals(Doc.State.TYPING)) {
                    docFrame = docTypingAnimation.getKeyFrame(doc.getStateTime(), true);
                } else {
                    if (doc.getState().equals(Doc.State.CHINRUB)) {
                        docFrame = docChinrubAnimation.getKeyFrame(doc.getStateTime(), false);
                        if (doc.getStateTime() > docChinrubAnimation.getAnimationDuration()) {
                            doc.setState(Doc.State.COATIDLE);
                        }
                    } else {
                        if(doc.getState().equals(Doc.State.COAT)){
                            docFrame = docCoatAnimation.getKeyFrame(doc.getStateTime(), false);
                            if (doc.getStateTime() > docCoatAnimation.getAnimationDuration()) {
                                doc.setState(Doc.State.COATIDLE);
                            }
                        }else {
                            if(doc.getState().equals(Doc.State.COATIDLE))
                                docFrame = docCoatAnimation.getKeyFrame(doc.getStateTime(), true);
                            else{
                                if(doc.getState().equals(Doc.State.THUMBSUPANDIDLE)) {
                                    // Thumbs up plays once. After that the idle loop keeps using
                                    // the same state time instead of restarting at zero.
                                    if(doc.getStateTime() < docThumbsAnimation.getAnimationDuration()) {
                                        docFrame = docThumbsAnimation.getKeyFrame(doc.getStateTime(), false);
                                    } else {
                                        docFrame = docThumbsIdleAnimation.getKeyFrame(doc.getStateTime(), true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The region is flipped in place, so it is flipped back after drawing. Otherwise the
        // mirroring would carry over into the next frame that uses this region.
        if (doc.isFacingLeft()) docFrame.flip(true, false);
        spriteBatch.draw(docFrame, doc.getPositionSprite().x, doc.getPositionSprite().y, 3f, 3f);
        // The lab PC sits 9.9 units past the end point, 1.9 units beyond where manageEndFin places
        // Doc. It is drawn only in the Normal game type.
        if (gameType.equals(MenuScreen.GameType.Normal))
            spriteBatch.draw(labPC,
                    world.getEnFinX() + controller.getKimosToTreadMill() + 9.9f,
                    world.getEnFinY(),
                    1.31250f,
                    2.06250f);
        if (doc.isFacingLeft()) docFrame.flip(true, false);
    }

    private void drawMrRumples() {
        if (mrRumples.getState().equals(MrRumples.State.WALKING)) {
            mrRumplesFrame = mrRRunAnimation.getKeyFrame(mrRumples.getStateTime(), true);
        } else if (mrRumples.getState().equals(MrRumples.State.IDLE)) {
            // random ear animation
            if(mrRidleFirst) {
                mrRidleFirst = false;
                mrRIdleEarChance = .7f;
            }
            if(mrRumples.getIdleState().equals(MrRumples.MrRIdleState.EAR)) {
                // When the ear twitch finishes, plain idle resumes from time 0. This frame still
                // shows ear frame 0.
                if (mrRIdleEarAnimation.isAnimationFinished(mrRumples.getStateTime())){
                    mrRumples.setIdleState(MrRumples.MrRIdleState.IDLE);
                    mrRumples.setStateTime(0);
                    mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0, false);
                } else {
                    mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(mrRumples.getStateTime(), false);
                }
            } else if(mrRumples.getIdleState().equals(MrRumples.MrRIdleState.IDLE)) {
                if(mrRIdleAnimation.isAnimationFinished(mrRumples.getStateTime())) {
                    // The ear plays only at the end of an idle loop. Each miss adds 0.2 to the
                    // chance, and a hit drops it to 0.2. For example, starting from 0.2 the chance
                    // is about 1.0 after four misses, so the ear is then all but certain.
                    if(mrRIdleEarChance >= rndGen.nextFloat()) {
                        mrRIdleEarChance = .2f;
                        mrRumples.setIdleState(MrRumples.MrRIdleState.EAR);
                        mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0, false);
                    } else {
                        mrRIdleEarChance += .2f;
                        mrRumplesFrame = mrRIdleAnimation.getKeyFrame(0, false);
                    }
                    // Both branches restart the state time, so whichever animation comes next
                    // starts at its first frame.
                    mrRumples.setStateTime(0);
                } else {
                    mrRumplesFrame = mrRIdleAnimation.getKeyFrame(mrRumples.getStateTime(), false);
                }
            }
        } else if(mrRumples.getState().equals(MrRumples.State.JUMPING)){
            // Switches to IDLE only when idle is queued and the jump has finished, so a jump is
            // never cut short.
            if(mrRumples.isIdleQueued() && mrRJumpAnimation.isAnimationFinished(mrRumples.getStateTime())) {
                mrRumples.setState(MrRumples.State.IDLE);
                mrRumplesFrame = mrRIdleAnimation.getKeyFrame(mrRumples.getStateTime(), true);
            } else {
                mrRumplesFrame = mrRJumpAnimation.getKeyFrame(mrRumples.getStateTime(), true);
            }
            // Restarts the jump loop timer. It also zeroes the timer right after the switch to
            // IDLE above, so idle begins at 0.
            if(mrRJumpAnimation.isAnimationFinished(mrRumples.getStateTime())){
                mrRumples.setStateTime(0);
            }
        }
        if(!mrRumples.getState().equals(MrRumples.State.IDLE) && !mrRidleFirst) {
            mrRidleFirst = true;
        }
        if (mrRumples.isFacingLeft()) mrRumplesFrame.flip(true, false);
        spriteBatch.draw(mrRumplesFrame, mrRumples.getPositionSprite().x, mrRumples.getPositionSprite().y, 3f, 3f);
        if (mrRumples.isFacingLeft()) mrRumplesFrame.flip(true, false);
    }

    private final Sprite bobBlinkFrame = new Sprite();


    private boolean speedUpMessageShown = false;
    private boolean intelUpMessageShown = false;
    private TutorialTextProvider tutTxtProvider;
    private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
    private Array<ParticleEffectPool.PooledEffect> lightEffects = new Array<ParticleEffectPool.PooledEffect>();


    // fade bomb on the spot
    public void fadeOutBomb() {
        // With a zero delay, the body runs on the tween manager's next update rather than right
        // away.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // The fade starts from a tenth of the bomb colour's alpha. Both alphas reach 0
                // over 2 seconds.
                enFinBombAlpha.setValue(game.getBombColor().a * .1f);
                enFinBombBlinkAlpha.setValue(1);
                // Stops any running tween on the blink sprite so it does not fight the fade.
                game.getTweenManager().killTarget(bobBlinkFrame);
                Tween.to(enFinBombAlpha, 0, 2).target(0).start(game.getTweenManager());
                Tween.to(enFinBombBlinkAlpha, 0, 2).target(0).start(game.getTweenManager());
            }
        }).delay(0).start(game.getTweenManager());
    }

    private MutableFloat enFinBombAlpha = new MutableFloat(0);
    private MutableFloat enFinBombBlinkAlpha = new MutableFloat(0);
    private MenuScreen.GameType gameType;

    private ParticleEffectPool.PooledEffect bobBombEffect;
    private Vector2 bobBombEffectPosition, bobBombEffectRealPosition;
    private Vector2 bobBombEffectPositionOffset = new Vector2();
    private int tmpI;


    private float intelTimer = 0;

    private void advanceIntelUp() {
        intelTimer += timeDelta;
        // 3 * 0.25 = 0.75 seconds. The timer is never reset here, so the message clears on every
        // call after that.
        if (intelTimer > 3f * .25f) {
            intelUpMessageShown = false;
        }
    }

    private MutableFloat camMapX = new MutableFloat(0), camMapY = new MutableFloat(0);
    private MutableFloat camFlowX = new MutableFloat(0), camFlowY = new MutableFloat(0);
    private Timeline timeline;

    private void drawBombParticle() {
        if(isIngame){
            // linear interpolation of bomb particle effect
            tmpI = 0;
            // Splits each frame into sub-steps that each close a fixed share of the gap and emit
            // one particle, so the trail fills in between frames. 10 steps at 5% leave 0.95^10 ≈
            // 0.60 of the gap, and 14 steps at 4% leave 0.96^14 ≈ 0.56. Longer frames get more
            // particles and catch up slightly faster.
            if(timeDelta < 0.01f){
                while (tmpI < 10){
                    // Both branches amount to real += k * (target - real). Equal values are left
                    // unchanged.
                    if (bobBombEffectPosition.y > bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y += (0.05f) * (bobBombEffectPosition.y - bobBombEffectRealPosition.y);
                    } else if (bobBombEffectPosition.y < bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y -= (0.05f) * (bobBombEffectRealPosition.y - bobBombEffectPosition.y);
                    }
                    if (bobBombEffectPosition.x > bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x += (0.05f) * (bobBombEffectPosition.x - bobBombEffectRealPosition.x);
                    } else if (bobBombEffectPosition.x < bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x -= (0.05f) * (bobBombEffectRealPosition.x - bobBombEffectPosition.x);
                    }
                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x,
                            bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
                    bobBombEffect.getEmitters().get(0).addParticle();
                    tmpI++;
                }
            } else {
                while (tmpI < 14){
                    if (bobBombEffectPosition.y > bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y += (0.04f) * (bobBombEffectPosition.y - bobBombEffectRealPosition.y);
                    } else if (bobBombEffectPosition.y < bobBombEffectRealPosition.y) {
                        bobBombEffectRealPosition.y -= (0.04f) * (bobBombEffectRealPosition.y - bobBombEffectPosition.y);
                    }
                    if (bobBombEffectPosition.x > bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x += (0.04f) * (bobBombEffectPosition.x - bobBombEffectRealPosition.x);
                    } else if (bobBombEffectPosition.x < bobBombEffectRealPosition.x) {
                        bobBombEffectRealPosition.x -= (0.04f) * (bobBombEffectRealPosition.x - bobBombEffectPosition.x);
                    }
                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x,
                            bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
                    bobBombEffect.getEmitters().get(0).addParticle();
                    tmpI++;
                }
            }
            }
        // The draw uses the target x but the smoothed y. Outside the game, no particles are
        // emitted and the effect is only positioned and drawn.
        bobBombEffect.setPosition(bobBombEffectPosition.x + bobBombEffectPositionOffset.x,
                bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
        bobBombEffect.draw(spriteBatch, timeDelta);
    }

    private void drawSpeedEffects() {
        // While neither flag is set, the effects are not drawn or advanced, so they stay frozen
        // rather than finishing.
        if (speedUpMessageShown || showNewSpeedUp) {
            // Iterates backwards so removeIndex does not skip the next element. free returns the
            // effect to its pool, so it must leave the array at the same time.
            for (int i = effects.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = effects.get(i);
                effect.draw(spriteBatch, timeDelta);
                if (effect.isComplete()) {
                    effect.free();
                    effects.removeIndex(i);
                }
            }
        }
    }

    private void drawLightEffects() {
        for (int i = lightEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = lightEffects.get(i);
            effect.draw(spriteBatch, timeDelta);
            if (effect.isComplete()) {
                effect.free();
                lightEffects.removeIndex(i);
            }
        }
    }

    private boolean firstTimeEndFin = true;

    private void manageEndFin() {
        // Places Doc 8 units past the end point and Mr Rumples 120 units before it, on the first
        // call only.
        if (firstTimeEndFin) {
            firstTimeEndFin = false;
            doc.placeDoc(
                    world.getEnFinX() + controller.getKimosToTreadMill() + 8,
                    world.getEnFinY()
            );
            mrRumples.placeMrRumples(
                    world.getEnFinX() + controller.getKimosToTreadMill() - 120,
                    world.getEnFinY()
            );
        }
        // While the fade runs, the tweened alphas are copied each frame into the blink sprite
        // colour and into every transparency bound of the first emitter.
        if (enFinBombAlpha.floatValue() > 0) {
            bobBlinkFrame.setColor(bobBlinkFrame.getColor().r, bobBlinkFrame.getColor().g, bobBlinkFrame.getColor().b, enFinBombBlinkAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setHighMax(enFinBombAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setLowMax(enFinBombAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setLow(enFinBombAlpha.floatValue());
            bobBombEffect.getEmitters().get(0).getTransparency().setHigh(enFinBombAlpha.floatValue());
        }
    }

    private boolean camGettingCentered = false;
    private Doc doc;
    private MrRumples mrRumples;

    /**
     * Snaps the map camera to the flow position rounded to three decimals (12.34567 → 12.346). It
     * then pans the map and flow cameras 2 units right and 2 units up together over 2 seconds. The
     * 3f / 2 adds 1.5 units, and CAMERA_WIDTH / 3.5 puts flow about 8.57 units left of the centre.
     * Stage 1 uses the alpha offsets and any other stage the beta offsets.
     */
    public void centerCamForEnding() {
        camGettingCentered = true;

        float panX = 2;
        float panY = 2;

        float timeToPan = 2;

        if (world.activeStage == 1) {
            camMapX.setValue((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetAlpha) * 1000.0) / 1000.0));
            camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0));
            camFlowX.setValue((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f)));
            camFlowY.setValue((flow.getPositionHitBox().y + 3f / 2));
            Timeline.createParallel()
                    .push(Tween.to(camMapX, 0, timeToPan).target(panX + (float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetAlpha) * 1000.0) / 1000.0)))
                    .push(Tween.to(camMapY, 0, timeToPan).target(panY + (float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0)))
                    .push(Tween.to(camFlowX, 0, timeToPan).target(panX + (flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f))))
                    .push(Tween.to(camFlowY, 0, timeToPan).target(panY + ((flow.getPositionHitBox().y + 3f / 2))))
                    .start(game.getTweenManager());
        } else {
            camMapX.setValue((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetBeta) * 1000.0) / 1000.0));
            camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0));
            camFlowX.setValue((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f)));
            camFlowY.setValue((flow.getPositionHitBox().y + 3f / 2));
            Timeline.createParallel()
                    .push(Tween.to(camMapX, 0, timeToPan).target(panX + (float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f) - world.currentXOffsetBeta) * 1000.0) / 1000.0)))
                    .push(Tween.to(camMapY, 0, timeToPan).target(panY + (float) (Math.round((flow.getPositionHitBox().y + 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0)))
                    .push(Tween.to(camFlowX, 0, timeToPan).target(panX + (flow.getPositionHitBox().x + 3f / 2 + (CAMERA_WIDTH / 3.5f))))
                    .push(Tween.to(camFlowY, 0, timeToPan).target(panY + ((flow.getPositionHitBox().y + 3f / 2))))
                    .start(game.getTweenManager());
        }
    }


    private int enFinDiaCount;
    private float enFinDiaTimer;
    private boolean enFinDiaActivated;
    private float enFinLastDiaTime;

    private void checkForNextTutorialText() {
        // Fires once flow's hit box passes the next text position. The provider decides what comes
        // next.
        if (tutTxtProvider.getNextTextPlace() < flow.getBoundsHitBox().x) {
            showTutMessage(tutTxtProvider.getNextText());
        }
    }

    /**
     * Shows the lines 0.5 s, 6.5 s, 12.5 s and so on after the call. A null array shows nothing,
     * and each callback keeps its own line.
     */
    public void startHalfwayDialog() {
        final String[] dia = tutTxtProvider.getHalfwayDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime).start(game.getTweenManager());
                waitTime += 6;
            }
        }
    }

    public void startFinalStageDialog() {
        final String[] dia = tutTxtProvider.getFinalStageDialog();
        if (dia != null) {
            float waitTime = .2f;
            int i = 0;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime).start(game.getTweenManager());
                waitTime += 6;
                // Delays are 0.2, 6.2, 9.2, 15.2 and so on. The third line follows the second
                // after only 3 seconds.
                if (i == 1) waitTime -= 3;
                i++;
            }
        }
    }

    public void startRandomDialog() {
        final String[] dia = tutTxtProvider.getRandomDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime).start(game.getTweenManager());
                waitTime += 6;
            }
        }
    }

    /**
     * Resets the ending dialog counters and timers so the dialog starts again from the first
     * entry.
     */
    public void startEnFinDialog() {
        enFinDiaCount = 0;
        enFinDiaTimer = 0;
        enFinDiaActivated = true;
        enFinLastDiaTime = 0;
    }

    private boolean showNewSpeedUp = false;
}
