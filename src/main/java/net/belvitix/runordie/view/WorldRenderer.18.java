package net.belvitix.runordie.view;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import net.belvitix.runordie.model.Flow;

/**
 * Draws the Flow character from its state each frame. Per-frame results are kept in fields and
 * reused between calls.
 */
public class WorldRenderer {
    private float slidingFrameDuration = 0.1f;
    //Bob stuff
    private TextureRegion flowFrame;
    private final Sprite bobBlinkFrame = new Sprite();
    private TextureRegion bobShield;
    private Animation bobWalkAnimation;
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
    private SpriteBatch spriteBatch;


    private boolean blinking;
    private Flow.State flowState;
    private Flow flow;
    private float currentStateTime;

    private Animation bobStompAnimation;
    private Animation bobStompBlinkAnimation;
    private Animation bobFallLoopAnimation;

    private Animation bobFallLoopBlinkAnimation;
    /**
     * Draw size in world units. It is reset to 3 × 3 at the start of every drawFlow call.
     */
    private Vector2 currentSize = new Vector2(3.0f, 3.0f);
    private Vector2 bobBombEffectPosition;
    /**
     * Latch for the stop sequence. Nothing in this class clears it, so the end sequence fires at
     * most once per renderer. After it is set, flowFrame is no longer assigned in RUNNING, so the
     * body stays on the frame that triggered it.
     */
    private boolean enFinBobEndFrameReached = false;
    private Animation flowIdleAnimation;

    private Animation flowHuffingAnimation;

    private Animation flowSleepLoopAnimation;
    private Animation flowSleepIntroAnimation;
    private float flowSpriteXOffset;

    /**
     * Amount the body and overlay are shifted left while falling. Rising uses half of it.
     */
    private float fallXOffset = 0.25f;
    
    /**
     * Picks this frame's body region, blink overlay and bomb effect anchor from the flow's state
     * and state time, then draws the body and overlay. SpriteBatch.draw requires the batch to be
     * begun. bobBombEffectPosition must be non-null before any state that moves it.
     */
    private void drawFlow() {
        this.flowState = this.flow.getState();
        // Per-frame values are reset first so a shift or size from the last state never carries
        // over.
        this.currentSize.set(3.0f, 3.0f);
        this.currentStateTime = flow.getStateTime();
        this.flowSpriteXOffset = 0;

        // Every state except IDLE draws the blink overlay, and DYING turns it back off. SHIELDING,
        // IDLE, HUFFING and SLEEPING don't set bobBlinkFrame, so when blinking is on it shows
        // whatever region an earlier state left there.
        blinking = false;
        if (!flowState.equals(Flow.State.IDLE)) {
            blinking = true;
        }

        if (flowState.equals(Flow.State.RUNNING)) {
            if(flow.isStopInitiated()){

                // Above 5 the run cycle keeps playing. Between 2.5 and 5 it switches to walking.
                // Once the latch is set, neither branch assigns a frame.
                if(flow.getStoppingStateVel() > 5) {
                    flowFrame = bobRunAnimation.getKeyFrame(currentStateTime, true);
                }else{
                    if(!enFinBobEndFrameReached) {
                        flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime, true);
                    }
                }
                // At or below 2.5 the walk cycle keeps playing until it lands on key frame 6. Only
                // then is initiateEndSequence called, and the latch is set so the call happens
                // once. The match is on the region instance, so bobWalkAnimation needs at least
                // seven key frames.
                if(flow.getStoppingStateVel() <=2.5f && !enFinBobEndFrameReached){
                    if(flowFrame.equals(bobWalkAnimation.getKeyFrames()[6])){
                        flow.initiateEndSequence();
                        enFinBobEndFrameReached = true;
                    }else {
                        currentStateTime = flow.getStateTime();
                        flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime, true);
                    }
                }
            }else {
                flowFrame = bobRunAnimation.getKeyFrame(currentStateTime, true);
            }
            // A non-looping key frame index stays on the last frame past the end, so the time is
            // wrapped by the duration to follow the run loop. Offsets are from the bounds sprite
            // and there is one case per run frame. During the stop sequence the effect still
            // follows the run index even while walk frames are shown.
            switch(bobRunAnimation.getKeyFrameIndex(currentStateTime % bobRunAnimation.getAnimationDuration())){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 0.63f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.81000006f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 1.05f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 4:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 0.63f);
                    break;
                case 5:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.87f);
                    break;
                case 6:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 7:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.99f);
                    break;
            }
            bobBlinkFrame.setRegion(bobRunBlinkAnimation.getKeyFrame(currentStateTime, true));

        }else if (flowState.equals(Flow.State.SLIDING)) {
            slidingFrameDuration = flow.getVelocity().x/10f;
            flowFrame = bobSlideAnimation.getKeyFrame(currentStateTime, true);
            bobBlinkFrame.setRegion(bobSlideBlinkAnimation.getKeyFrame(currentStateTime, true));

            switch(bobSlideAnimation.getKeyFrameIndex(currentStateTime % bobSlideAnimation.getAnimationDuration())){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
                    break;
            }
            this.currentSize.set(3.0f, 3.0f);
        } else if (flowState.equals(Flow.State.ROCKETJUMPING)) {
            flowFrame = bobRocketJumpAnimation.getKeyFrame(currentStateTime, false);
            bobBlinkFrame.setRegion(bobRocketJumpBlinkAnimation.getKeyFrame(currentStateTime, false));
            // These indices are not wrapped, so once the animation ends the last case keeps
            // holding the effect position.
            switch(bobRocketJumpAnimation.getKeyFrameIndex(currentStateTime)){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
                case 4:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
                    break;
            }

        } else if (flowState.equals(Flow.State.STOMPING)) {
            flowFrame = bobStompAnimation.getKeyFrame(currentStateTime, true);
            bobBlinkFrame.setRegion(bobStompBlinkAnimation.getKeyFrame(currentStateTime, false));
            switch(bobStompAnimation.getKeyFrameIndex(currentStateTime % bobStompAnimation.getAnimationDuration())){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
                    break;
            }

        } else if (flowState.equals(Flow.State.SHIELDING)) {
            // Shielding sets no effect position, so the effect stays where the previous state put
            // it.
            flowFrame = bobShield;
        } else if (flowState.equals(Flow.State.JUMPING)) {
            // Rising uses half the fall shift, for example 0.25 / 2 = 0.125 units to the left.
            if (flow.getVelocity().y > 0) { // Going up
                flowFrame = bobJumpAnimation.getKeyFrame(currentStateTime, false);

                flowSpriteXOffset = fallXOffset/2f;

                bobBlinkFrame.setRegion(bobJumpBlinkAnimation.getKeyFrame(currentStateTime, false));

                switch(bobJumpAnimation.getKeyFrameIndex(currentStateTime)){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.38f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
                        break;
                }

            } else if (flow.getLastState().equals(Flow.State.ROCKETJUMPING)) { // Going down
                // The intro runs once, then the loop starts from its own zero. For example, with
                // an intro of 0.4 and a state time of 0.55, the loop is sampled at 0.15.
                if(currentStateTime < bobRocketFallAnimation.getAnimationDuration()) {
                    flowFrame = bobRocketFallAnimation.getKeyFrame(currentStateTime, false);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobRocketFallBlinkAnimation.getKeyFrame(currentStateTime, false));
                    switch(bobRocketFallAnimation.getKeyFrameIndex(currentStateTime)){
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 1.4399999f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.4399999f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.56f);
                            break;
                        case 3:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.38f);
                            break;
                    }
                }else{
                    flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobFallLoopBlinkAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true));
                    switch(bobFallLoopAnimation.getKeyFrameIndex((currentStateTime - bobRocketFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration())){
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 3:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
                            break;
                    }
                }
            } else { // Going down
                if(currentStateTime < bobFallAnimation.getAnimationDuration()) {
                    flowFrame = bobFallAnimation.getKeyFrame(currentStateTime, false);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobFallBlinkAnimation.getKeyFrame(currentStateTime, false));
                    switch(bobFallAnimation.getKeyFrameIndex(currentStateTime)){
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
                            break;
                    }
                }else {

                    flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true);
                    flowSpriteXOffset = fallXOffset;

                    bobBlinkFrame.setRegion(bobFallLoopBlinkAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true));

                    switch (bobFallLoopAnimation.getKeyFrameIndex((currentStateTime - bobFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration())) {
                        case 0:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 1:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                            break;
                        case 2:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
                            break;
                        case 3:
                            bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
                            break;
                    }
                }
            }
        } else if (flowState.equals(Flow.State.JUMPDASHING) || flowState.equals(Flow.State.DASHING)) {
            // JUMPDASHING and DASHING share the same two-phase drawing.
            if(currentStateTime < bobDashP1Animation.getAnimationDuration()) {
                flowFrame = bobDashP1Animation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobDashP1BlinkAnimation.getKeyFrame(currentStateTime, false));
                switch(bobDashP1Animation.getKeyFrameIndex(currentStateTime)){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.2f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 1.14f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                        break;
                }
            }else{
                // Phase two is sampled from the end of phase one, so it starts at its own first
                // frame.
                flowFrame = bobDashP2Animation.getKeyFrame(currentStateTime-bobDashP1Animation.getAnimationDuration(), false);
                bobBlinkFrame.setRegion(bobDashP2BlinkAnimation.getKeyFrame(currentStateTime - 0.08f, false));
                switch(bobDashP2Animation.getKeyFrameIndex(currentStateTime - bobDashP1Animation.getAnimationDuration())){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.38f);
                        break;
                    case 3:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.3199999f);
                        break;
                }
            }
        }
        else if (flowState.equals(Flow.State.IONING)) {
            // The switch to the second phase uses a fixed 0.4 rather than the first animation's
            // duration. Both the phase test and the time shift below depend on that same constant.
            if(currentStateTime < 0.4f) {
                flowFrame = bobIonP1Animation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobIonP1BlinkAnimation.getKeyFrame(currentStateTime, false));
                switch(bobIonP1Animation.getKeyFrameIndex(currentStateTime)){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.87f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.93f);
                        break;
                    case 2:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.81000006f);
                        break;
                }
            }else{
                // The loop runs from the moment phase one ends, so its first frame lines up with
                // the switch.
                flowFrame = bobIonP2Animation.getKeyFrame(currentStateTime - 0.4f, true);
                bobBlinkFrame.setRegion(bobIonP2BlinkAnimation.getKeyFrame(currentStateTime - 0.4f, true));
                switch(bobIonP2Animation.getKeyFrameIndex((currentStateTime - 0.4f) % bobIonP2Animation.getAnimationDuration())){
                    case 0:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
                        break;
                    case 1:
                        bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
                        break;
                }
            }
        } else if (flowState.equals(Flow.State.DYING)) {
            blinking = false;
            // Dying draws no body and no overlay. The effect anchor is moved to (-100, -100) so it
            // no longer follows the body.
            bobBombEffectPosition.set(-100, -100);
        } else if (flowState.equals(Flow.State.IDLE)) {
            flowFrame = flowIdleAnimation.getKeyFrame(flow.getStateTime(), true);
        } else if (flowState.equals(Flow.State.HUFFING)) {
            flowFrame = flowHuffingAnimation.getKeyFrame(flow.getStateTime(), true);
        } else if (flowState.equals(Flow.State.SLEEPING)) {
            // The intro plays once. The loop is then sampled with the full state time, not the
            // time since the intro ended, so it starts on whatever frame that time falls on.
            if (flow.getStateTime() < flowSleepIntroAnimation.getAnimationDuration()) {
                flowFrame = flowSleepIntroAnimation.getKeyFrame(flow.getStateTime(), false);
            } else {
                flowFrame = flowSleepLoopAnimation.getKeyFrame(flow.getStateTime(), true);
            }
        } else if (flowState.equals(Flow.State.ROLLING)) {
            // After a stomp the body uses the stomp-roll frames. The blink overlay and the effect
            // positions still come from the regular roll animation.
            if(flow.getLastState().equals(Flow.State.STOMPING)){
                flowFrame = bobStompRollAnimation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
            }else{
                flowFrame = bobRollAnimation.getKeyFrame(currentStateTime, false);
                bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
            }
            switch(bobRollAnimation.getKeyFrameIndex(currentStateTime)){
                case 0:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.54f);
                    break;
                case 1:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.75f);
                    break;
                case 2:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.3f);
                    break;
                case 3:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.24f);
                    break;
                case 4:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.24f);
                    break;
                case 5:
                    bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 0.57f);
                    break;
            }
        }
        bobRunAnimation.getKeyFrame(0.1f, true);
        if (!flowState.equals(Flow.State.DYING)) {
            // flowFrame stays null until some branch assigns it, so nothing is drawn before then.
            // Otherwise the region from the last assigned frame is reused.
            if (flowFrame != null) {
                // flowSpriteXOffset moves the body left, and the overlay below uses the same shift
                // so the two stay aligned.
                spriteBatch.draw(flowFrame, flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y, this.currentSize.x, this.currentSize.y);
            }
        }
        // The overlay is drawn after the body so it sits on top, at the same position and size.
        if(blinking) {
            bobBlinkFrame.setPosition(flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y);
            bobBlinkFrame.setSize(this.currentSize.x, this.currentSize.y);
            bobBlinkFrame.draw(spriteBatch);
        }

    }
}
