package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;

/**
 * Draws the world and its timed effects. Every delayed step here is scheduled on the game's tween
 * manager, so effects only advance while that manager is updated.
 */
public class WorldRenderer {

    // state time for some animations
    private float dashEffectAnimationStateTime = 0f;
    private float stompToGroundEffectAnimationStateTime = 0f;
    private float rocketJumpEffectAnimationStateTime = 0f;
    private float ionCannonEffectAnimationStateTime = 0f;
    private float stomp1EffectAnimationStateTime = 0f;
    private float stomp2EffectAnimationStateTime = 0f;

    private final World world;



    private TextureRegion flowFrame;

    private Sprite blue1 = new Sprite();
    private Sprite blue2 = new Sprite();
    private Sprite blue3 = new Sprite();
    private Sprite blue4 = new Sprite();
    private Sprite blue5 = new Sprite();

    // power up visuals
    private Sprite powerUpTextOne; //the top
    private Sprite powerUpTextTwo; //the bottom
    private Sprite powerUpBarOne = new Sprite();
    private Sprite powerUpBarTwo = new Sprite();
    private Vector2 scissorOnePositionX;
    private Vector2 scissorTwoPositionX;
    private int scissorOneEndPositionX;
    private int scissorTwoEndPositionX;
    private int scissorOneStartPositionX;
    private int scissorTwoStartPositionX;
    private Vector2 scissorOneWidth;
    private Vector2 scissorTwoWidth;

    private boolean fadeInBlueBarTop = false;
    private Vector2 fadeInBlueBarTopAlpha = new Vector2();

    private boolean fadeInBlueBarBottom = false;
    private Vector2 fadeInBlueBarBottomAlpha = new Vector2 ();

    private Sprite blueBarSpriteTop;
    private Sprite redBarSpriteTop;
    private Sprite greyBarSpriteTop;

    private Sprite blueBarSpriteBottom;
    private Sprite redBarSpriteBottom;
    private Sprite greyBarSpriteBottom;

    private Sprite stompTextSpriteTop; //the top
    private Sprite stompTextSpriteBottom; //the bottom

    // draw ui at alpha
    private MutableFloat powerUpTextOneAlpha = new MutableFloat(1f);
    private MutableFloat powerUpTextTwoAlpha = new MutableFloat(1f);
    private MutableFloat enFinUIAlpha = new MutableFloat(1f);

    // Animations
    private Animation rocketJumpEffectAnimation;
    private Animation stompToGroundEffectAnimation;
    private Animation dashEffectAnimation;
    private Animation stompStartEffectAnimation;
    private Animation stomp2EffectAnimation;

    // is stomp currently coming down
    public boolean stompActive = false;

    private int width;
    private int height;

    // reference to the game
    private final RunOrDieGame game;

    private ParallaxBackground rbg;

    // reference to the controller so it can be passed to rbg
    private MoveController controller;

    // conditions to decide when to draw effects
    private boolean showIonCannon = false;
    private boolean showStompToGroundEffectAnimation = false;
    private boolean showStomp1EffectAnimation = false;
    private boolean showStomp2EffectAnimation = false;
    private boolean showDashEffectAnimation = false;
    private boolean showRocketJumpEffectAnimation = false;

    private final Vector2 rocketJumpEffectAnimationPosition = new Vector2();
    private final Vector2 rocketJumpEffectAnimationSize = new Vector2();
    private final Vector2 dashEffectAnimationPosition = new Vector2();
    private final Vector2 dashEffectAnimationSize = new Vector2();
    private final Vector2 stompToGroundEffectAnimationPosition = new Vector2();
    private final Vector2 stompToGroundEffectAnimationSize = new Vector2();
    private final Vector2 stomp1EffectAnimationPosition = new Vector2();
    private final Vector2 stomp1EffectAnimationSize = new Vector2();
    private final Vector2 stomp2EffectAnimationPosition = new Vector2();
    private final Vector2 stomp2EffectAnimationSize = new Vector2();

    // reference to flow
    private Flow flow;

    private float blinkMultiplier;
    /**
     * Shared scratch value, overwritten by the alpha update and the cooldown setup.
     */
    private float tmpFloat;

    // ----- movement tracer stuff -----

    private float tracerTime = 0f;
    private boolean tracing = false;

    private float time1;
    private float time2;
    private float time3;
    private float time4;
    private float time5;
    private float traceStayTime;
    /**
     * Horizontal speed limit; startTracer does nothing at or above it.
     */
    private float traceVelocity = 10.1f;

    // distance replacement alpha
    private MutableFloat distanceAlpha = new MutableFloat(0);

    /**
     * Counts time-of-day changes for the achievement check and is never reset here.
     */
    private int changeCounter = 0;

    private boolean fadingUIOutForEnFin = false;

    /**
     * rbg must already exist, because the controller is forwarded to it as well.
     */
    public void setController(MoveController controller) {
        this.controller = controller;
        rbg.setController(controller);
    }

    public void swapParallaxBG() {
        rbg.swapToNewEnvironment(world.getStageEnvironmentSuffix());
    }

    public void playRocketJumpEffect() {
        showRocketJumpEffectAnimation = true;
        rocketJumpEffectAnimationStateTime = 0f;

        // Sizes the effect from its first frame's pixel size divided by 16, so a 32x48 region
        // becomes 2 by 3.
        rocketJumpEffectAnimationSize.set(rocketJumpEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, rocketJumpEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
        // Centres the effect horizontally on flow's sprite bounds and lines its bottom up with the
        // sprite's bottom. With bounds x 10, width 1 and an effect 2 wide, x is 9.5.
        rocketJumpEffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - rocketJumpEffectAnimationSize.x / 2f, flow.getBoundsSprite().y);

        // This is not guarded like the stomp effects, so calling again restarts the animation from
        // frame zero. Each call schedules its own hide callback for one animation length later.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showRocketJumpEffectAnimation = false;
            }
        }).delay(rocketJumpEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
    }

    public void playStomp1Effect() {
        // A repeat call is ignored while the effect is showing, so the animation is never
        // restarted midway.
        if (!showStomp1EffectAnimation) {
            showStomp1EffectAnimation = true;
            stomp1EffectAnimationStateTime = 0f;

            stomp1EffectAnimationSize.set(stompStartEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, stompStartEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
            stomp1EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp1EffectAnimationSize.x / 2f, flow.getBoundsSprite().y);

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp1EffectAnimation = false;
                }
            }).delay(stompStartEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
        }
    }

    public void playStomp2Effect() {
        if (!showStomp2EffectAnimation) {
            showStomp2EffectAnimation = true;
            stomp2EffectAnimationStateTime = 0f;

            stomp2EffectAnimationSize.set(stomp2EffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, stomp2EffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
            // Unlike the other effects, this one sits entirely below the sprite: its top edge is
            // the sprite's bottom.
            stomp2EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp2EffectAnimationSize.x / 2f, flow.getBoundsSprite().y - stomp2EffectAnimationSize.y);

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp2EffectAnimation = false;
                }
            }).delay(stomp2EffectAnimation.getAnimationDuration()).start(game.getTweenManager());
        }
    }

    public void playDashEffect() {
        showDashEffectAnimation = true;
        dashEffectAnimationStateTime = 0f;

        dashEffectAnimationSize.set(dashEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, dashEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
        // Centred on the sprite's left edge and its vertical middle, so the effect trails behind
        // flow.
        dashEffectAnimationPosition.set(flow.getBoundsSprite().x - dashEffectAnimationSize.x / 2f, flow.getBoundsSprite().y + flow.getBoundsSprite().height/2f - dashEffectAnimationSize.y/2f);

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showDashEffectAnimation = false;
            }
        }).delay(dashEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
    }

    public void playStompHitGroundEffect() {
        showStompToGroundEffectAnimation = true;
        stompToGroundEffectAnimationStateTime = 0f;

        stompToGroundEffectAnimationSize.set(stompToGroundEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f, stompToGroundEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
        // Anchored at the sprite's bottom-left corner rather than centred.
        stompToGroundEffectAnimationPosition.set(flow.getBoundsSprite().x, flow.getBoundsSprite().y);

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showStompToGroundEffectAnimation = false;
            }
        }).delay(stompToGroundEffectAnimation.getAnimationDuration()).start(game.getTweenManager());
    }

    public void fireTheCannon() {
        // This adds up across shots and is not reset here.
        blinkMultiplier += 2f;

        showIonCannon = true;
        ionCannonEffectAnimationStateTime = 0f;

        Rectangle ionBeam = controller.getIonHitBox();
        float beamDiameter = 1;

        // reset the beam size to 0
        Tween.set(ionBeam, 3).target(0f).start(game.getTweenManager());

        // burst into place
        Tween.to(ionBeam, 3, 0.6f).ease(TweenEquations.easeInOutExpo).target(beamDiameter).start(game.getTweenManager());
        Tween.to(ionBeam, 0, 0.6f).ease(TweenEquations.easeInOutExpo).target(ionBeam.y - beamDiameter / 2f).start(game.getTweenManager());

        // when it runs out hide it
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showIonCannon = false;
            }
        }).delay(1.2f).start(game.getTweenManager());
    }

    public void initiateTimeOfDayChange() {
        rbg.changeToNextTimeOfDay();

        // add to the change counter
        changeCounter++;

        // unlock the all-times-of-day achievement after enough changes
        if (changeCounter >= 4 && game.isUseSteam() && !game.getSteamUserStats().isAchieved("ALL_TIMES", false)) {
            game.getSteamUserStats().setAchievement("ALL_TIMES");
            game.getSteamUserStats().storeStats();
        }
    }

    public void fadeOutUIforEnFin() {

        // Both alphas reach 0 after 1.5 s. The flag is set straight away, before the fade
        // finishes.
        Tween.to(enFinUIAlpha, 0, 1.5f).target(0f).start(game.getTweenManager());
        Tween.to(distanceAlpha, 0, 1.5f).target(0f).start(game.getTweenManager());

        fadingUIOutForEnFin = true;
    }

    /**
     * Alpha is only copied while below 1. At 1 the sprite keeps whatever colour the cooldown
     * callback last set. Sprites that are not assigned yet are skipped.
     */
    private void updatePowerUpTextAlpha() {
        tmpFloat = powerUpTextOneAlpha.floatValue();
        if (tmpFloat < 1f && powerUpTextOne != null) {
            powerUpTextOne.setColor(powerUpTextOne.getColor().r, powerUpTextOne.getColor().g, powerUpTextOne.getColor().b, tmpFloat);
        }

        tmpFloat = powerUpTextTwoAlpha.floatValue();
        if (tmpFloat < 1f && powerUpTextTwo != null) {
            powerUpTextTwo.setColor(powerUpTextTwo.getColor().r, powerUpTextTwo.getColor().g, powerUpTextTwo.getColor().b, tmpFloat);
        }
    }

    // top power up
    public void setpowerUpOneOnCooldown(final float cooldownTime) {

        try {
            tmpFloat = 0.7f;
            powerUpTextOneAlpha.setValue(tmpFloat);
            // RGB is dimmed together with alpha, so the text is grey as well as translucent.
            powerUpTextOne.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);

            // The blue overlay must start transparent, since its fade only begins halfway through.
            fadeInBlueBarTopAlpha.x = 0f;

            // set to red
            powerUpBarOne.set(redBarSpriteTop);

            // half way through, set it back to the blue one and fade it in
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {

                    fadeInBlueBarTop = true;
                    // text alpha fades back in to 1
                    Tween.to(powerUpTextOneAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            // Runs alongside the callback above: the same half-cooldown delay and duration, taking
            // the overlay alpha from 0 to 1.
            Tween.to(fadeInBlueBarTopAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            // First 20%: the position eases to the end and the width to 0. Last 80%: the position
            // returns to the start, and the width grows to end minus start. With start 10 and end
            // 50, the width ends at 40.
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(scissorOnePositionX, 0, cooldownTime / 1000f * 0.2f).target(scissorOneEndPositionX).ease(TweenEquations.easeOutSine))
                    .push(Tween.to(scissorOneWidth, 0, cooldownTime / 1000f * 0.2f).target(0f).ease(TweenEquations.easeOutSine))
                    .end().beginParallel()
                    .push(Tween.to(scissorOnePositionX, 0, cooldownTime / 1000f * 0.8f).target(scissorOneStartPositionX))
                    .push(Tween.to(scissorOneWidth, 0, cooldownTime / 1000f * 0.8f).target(scissorOneEndPositionX - scissorOneStartPositionX))
                    .end() // when done, restore the power up text colour
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            fadeInBlueBarTop = false;
                            powerUpTextOne.setColor(1f, 1f, 1f, 1f);

                            // change power up bar colour
                            if ((powerUpTextOne == stompTextSpriteTop && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) {
                                powerUpBarOne.set(greyBarSpriteTop);
                            } else {
                                powerUpBarOne.set(blueBarSpriteTop); // back to its normal colour
                            }
                        }
                    }).start(game.getTweenManager());
        } catch (Exception e) {}
    }

    // bottom power up
    public void setpowerUpTwoOnCooldown(final float cooldownTime) {

        // Same schedule as the top power-up, using the bottom sprites and scissor values.
        try {
            tmpFloat = 0.7f;
            powerUpTextTwoAlpha.setValue(tmpFloat);
            powerUpTextTwo.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);
            // set bar colour to red
            powerUpBarTwo.set(redBarSpriteBottom);

            fadeInBlueBarBottomAlpha.x = 0f;

            // half way through, set to the blue one and fade in text
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    fadeInBlueBarBottom = true;
                    // text alpha fades back in to 1
                    Tween.to(powerUpTextTwoAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            Tween.to(fadeInBlueBarBottomAlpha, 0, (cooldownTime / 1000) * 0.5f).target(1f).ease(TweenEquations.easeNone).delay((cooldownTime / 1000) * 0.5f).start(game.getTweenManager());

            // Using Tween Engine's Timelines which allow multiple tweens to be chained in a sequence, can be called in parallel and specify a call back function to run after completion
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, cooldownTime / 1000f * 0.2f).target(scissorTwoEndPositionX).ease(TweenEquations.easeOutSine))
                    .push(Tween.to(scissorTwoWidth, 0, cooldownTime / 1000f * 0.2f).target(0f).ease(TweenEquations.easeOutSine))
                    .end().beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, cooldownTime / 1000f * 0.8f).target(scissorTwoStartPositionX))
                    .push(Tween.to(scissorTwoWidth, 0, cooldownTime / 1000f * 0.8f).target(scissorTwoEndPositionX - scissorTwoStartPositionX))
                    .end() // reset the colour of the power up text
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            powerUpTextTwo.setColor(1f, 1f, 1f, 1f);

                            fadeInBlueBarBottom = false;

                            // change power up bar colour
                            if ((powerUpTextTwo == stompTextSpriteBottom && !stompActive) || (controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f)) {
                                powerUpBarTwo.set(greyBarSpriteBottom);
                            } else {
                                powerUpBarTwo.set(blueBarSpriteBottom); // back to its normal colour
                            }
                        }
                    }).start(game.getTweenManager());
        } catch (Exception e) {}
    }

    public void startTracer() {
        // Traces are drawn only when enabled and flow's horizontal velocity is below
        // traceVelocity.
        if (game.drawTraces && flow.getVelocity().x < traceVelocity) {

            tracerTime = 0f;
            tracing = true;
            // Five snapshots at increasing delays. Tracing stays on until time5 + traceStayTime,
            // 0.5 s after the start.
            time1 = 0.03f;
            time2 = 0.09f;
            time3 = 0.15f;
            time4 = 0.2f;
            time5 = 0.3f;
            traceStayTime = 0.2f; // how long it lasts after its been fully drawn

            // set tracing to false once the last trace has stayed for traceStayTime
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    tracing = false;
                }
            }).delay(time5 + traceStayTime).start(game.getTweenManager());

            // snapshot flow after each time interval
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    // Copies flowFrame and the sprite position as they are when the delay fires,
                    // not when the tracer started.
                    blue1.setRegion(flowFrame);
                    blue1.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time1).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue2.setRegion(flowFrame);
                    blue2.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time2).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue3.setRegion(flowFrame);
                    blue3.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time3).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue4.setRegion(flowFrame);
                    blue4.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time4).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    blue5.setRegion(flowFrame);
                    blue5.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            }).delay(time5).start(game.getTweenManager());
        }
    }

}
