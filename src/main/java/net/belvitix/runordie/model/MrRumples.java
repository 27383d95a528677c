/*
 * Models the player character's position, facing and animation state, and drives its sideways
 * movement with the Universal Tween Engine. walk() animates a MutableFloat x value through the
 * game's tween manager, and update() copies that value into the sprite position on each call while
 * the state is WALKING, so update must run every frame for a walk to show. setState records the
 * previous state and resets the state timer that callers read through getStateTime. initiate()
 * queues a fixed timeline of jumps, idles and walks that then runs with no further calls.
 */
package net.belvitix.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import net.belvitix.runordie.RunOrDieGame;

/**
 * The main character of the RunOrDie game
 */
public class MrRumples {
    /**
     * Bottom-left of the sprite in world units; the constructor stores the caller's vector itself,
     * so it stays shared until setPositionSprite replaces it.
     */
    private Vector2 positionSprite = new Vector2();
    /**
     * Added to positionSprite only by getPositionSprite; it starts at zero.
     */
    private Vector2 offset = new Vector2(0, 0);
    private Vector2 acceleration = new Vector2();
    private Vector2 velocity = new Vector2();
    /**
     * Collision rectangle, SIZEXSPRITE by SIZEYSPRITE; its x and y are set only by the constructor
     * and setPositionSprite.
     */
    private Rectangle boundsSprite = new Rectangle();

    public static final float SIZEXSPRITE = 3f;
    public static final float SIZEYSPRITE = 3f;
    public static final float NORMALIZEDSIZEXSPRITE = 48f;
    public static final float NORMALIZEDSIZEYSPRITE = 48f;

    private State state = State.IDLE;
    private MrRIdleState mrRIdleState = MrRIdleState.IDLE;
    private State lastState = State.IDLE;

    private RunOrDieGame game;

    public boolean isFacingLeft() {
        return facingLeft;
    }

    public void setFacingLeft(boolean facingLeft) {
        this.facingLeft = facingLeft;
    }

    private boolean facingLeft = false;

    private float stateTime = 0f;

    /**
     * Scratch vector that setPositionSprite reuses as the stored position, so each call overwrites
     * the same object.
     */
    private Vector2 tmp = new Vector2();
    /**
     * Tweened x coordinate: walk animates it and update copies it into positionSprite.x. Every
     * direct position change also sets it, so a running walk does not snap the character back.
     */
    private MutableFloat mrRumplesX = new MutableFloat(0.0f);

    /**
     * Read only when a walk's tween finishes: if true at that moment the character returns to
     * IDLE, otherwise it stays WALKING.
     */
    protected boolean idleAfter = true;
    /**
     * World units per second for walk; it also scales walking animation time and walkPause.
     */
    private float walkSpeed = 10f;
    /**
     * Set by idleNext and cleared on every state change.
     */
    private boolean idleQueued;


    public MrRumples(Vector2 position, RunOrDieGame game)
    {
        this.game = game;
        this.positionSprite = position;
        this.boundsSprite.x = position.x;
        this.boundsSprite.y = position.y;
        this.boundsSprite.height = SIZEYSPRITE;
        this.boundsSprite.width = SIZEXSPRITE;
        mrRumplesX.setValue(position.x);
    }

    public void placeMrRumples(float x, float y)
    {
        this.positionSprite.x = x;
        this.mrRumplesX.setValue(x);
        this.positionSprite.y = y;
    }

    /**
     * Returns a new vector with the offset applied, so changing the result does not move the
     * character.
     */
    public Vector2 getPositionSprite() {
        return new Vector2(positionSprite.x + offset.x, positionSprite.y + offset.y);
    }

    public Vector2 getAcceleration() {
        return acceleration;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public Rectangle getBoundsSprite() {
        return boundsSprite;
    }

    public State getState() {
        return state;
    }

    public void setState(State newState)
    {
        // Only a real change resets the timer, so repeated calls with the same state keep the
        // animation running.
        if(!newState.equals(this.state))
        {
            if(!game.soundMuted)
            {
                if(newState.equals(State.JUMPING))
                {
                }
            }

            // Entering IDLE always restarts at the plain idle sub-state.
            if(newState.equals(State.IDLE))
            {
                mrRIdleState = MrRIdleState.IDLE;
            }

            setLastState(state);
            stateTime = 0f;
            idleQueued = false;
            this.state = newState;
        }
    }

    public float getStateTime() {
        return stateTime;
    }

    public void setPositionSprite(Vector2 positionSprite) {

        // Every position set here is shifted one unit left: (10, 5) is stored as (9, 5).
        float offsetX = -1f;
        float offsetY = 0f;
        tmp.set(positionSprite.x + offsetX, positionSprite.y + offsetY);
        this.positionSprite = tmp;
        this.mrRumplesX.setValue(tmp.x);
        this.boundsSprite.setX(tmp.x);
        this.boundsSprite.setY(tmp.y);
    }

    public void setAcceleration(Vector2 acceleration) {
        this.acceleration = acceleration;
    }

    public void setVelocity(Vector2 velocity) {
        this.velocity = velocity;
    }

    public void setBoundsSprite(Rectangle boundsSprite) {
        this.boundsSprite = boundsSprite;
    }

    public void setStateTime(float stateTime) {
        this.stateTime = stateTime;
    }

    public void update(float deltaTime)
    {
        switch(state)
        {
            case WALKING:
                this.positionSprite.x = mrRumplesX.floatValue();
                // Walking animation time runs at walkSpeed/18 of real time: with walkSpeed 10, a
                // 0.18 s frame adds 0.1.
                this.stateTime = stateTime + ((deltaTime * (walkSpeed / 18f)));
                break;

            default:
                this.stateTime = stateTime + deltaTime;
                break;

        }

    }

    /**
     * Moves steps units sideways from the current x over |steps|/walkSpeed seconds, so walk(115)
     * takes 11.5 s; steps of zero or less face left.
     */
    public void walk(float steps)
    {
        setState(State.WALKING);
        if(steps > 0)
        {
            facingLeft = false;
        } else
        {
            facingLeft = true;
        }

        // Reset again because setState skips the reset when the state is already WALKING.
        stateTime = 0f;
        // Stops any walk still in progress so two tweens never drive mrRumplesX at once.
        game.getTweenManager().killTarget(mrRumplesX);
        Timeline.createSequence()
                .push(Tween.to(mrRumplesX, 0, Math.abs(steps) / walkSpeed).target(this.positionSprite.x + steps).ease(TweenEquations.easeNone))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // idleAfter is checked now, at the end of the walk, not when walk was
                        // called.
                        if(idleAfter)
                        {
                            setState(State.IDLE);
                        }
                    }
                })).start(game.getTweenManager());
    }

    /**
     * Each callback fires after the pauses pushed before it, so each walk gets its walkPause time,
     * plus any added slack, before the next step runs.
     */
    public void initiate()
    {
        Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        facingLeft = true;
                        setState(State.JUMPING);
                    }
                })).pushPause(2f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        idleNext();
                    }
                })).pushPause(1f)

                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        walk(115);
                        // Setting this after walk still takes effect, since the walk only reads it
                        // when its 11.5 s tween ends.
                        idleAfter = true;
                    }
                })).pushPause(walkPause(115) + 2f)

                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        setState(State.IDLE);
                    }
                })).pushPause(12f)

                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        walk(2);
                        // False keeps this 0.2 s step in WALKING, so walk(-2) follows without
                        // passing through IDLE.
                        idleAfter = false;
                    }
                })).pushPause(walkPause(2))

                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        walk(-2);
                        idleAfter = true;
                    }
                })).pushPause(walkPause(2))

                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        facingLeft = false;
                        setState(State.IDLE);
                    }
                })).pushPause(13)

                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        setState(State.JUMPING);
                    }
                })).pushPause(8)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        idleNext();
                    }
                })).pushPause(1f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        setState(State.IDLE);
                    }
                })).pushPause(9f)
                .push(Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                walk(11);
                idleAfter = true;
            }
        })).pushPause(walkPause(11) + 1f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        setState(State.IDLE);
                    }
                })).start(game.getTweenManager());
    }

    protected void idleNext() {
        idleQueued = true;
    }

    /**
     * Duration of a walk of i steps; the int is divided as a float, so walkPause(115) is 11.5.
     */
    private float walkPause(int i)
    {
        return Math.abs(i / walkSpeed);
    }

    public enum State
    {
        IDLE, WALKING, JUMPING
    }

    public State getLastState() {
        return lastState;
    }

    public void setLastState(State lastState) {
        this.lastState = lastState;
    }

    public MrRIdleState getIdleState() {
        return mrRIdleState;
    }

    public void setIdleState(MrRIdleState mrRIdleState) {
        this.mrRIdleState = mrRIdleState;
    }

    public boolean isIdleQueued() {
        return idleQueued;
    }

    public void setIdleQueued(boolean idleQueued) {
        this.idleQueued = idleQueued;
    }

    /**
     * Sub-state while IDLE; setState resets it to IDLE each time the character enters IDLE.
     */
    public enum  MrRIdleState
    {
        IDLE,EAR;
    }
}
