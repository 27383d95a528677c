/*
 * Models the player character: sprite and hitbox positions, velocity, and a state machine whose
 * transitions play slide, roll and landing sounds unless the game is muted. update and
 * getStateTimeForCurrentStateSpecial scale animation time by horizontal velocity, and
 * setHighestYInJump restarts it at new jump peaks. initiateStop tweens stoppingStateVel, which
 * justRun and HUFFING timing then depend on. initiateEndSequence scripts IDLE, then HUFFING, then
 * SLEEPING on the game's tween manager.
 */
package net.belvitix.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import net.belvitix.runordie.RunOrDieGame;

public class Flow {
	//Size and position of Flow's Sprite
	public static final float ROLLDURATION = 0.5f;
	public static final float SIZEXSPRITE = 3;
	public static final float SIZEYSPRITE = 3;
	
	//Size of hitbox
	public static final float SIZEXHITBOX = 0.8f;
	public static final float SIZEYHITBOX = 1.9f;
	
	
	public static final float NORMALIZEDSIZEXSPRITE = 48;
	public static final float NORMALIZEDSIZEYSPRITE = 48;
	
	public static final float SLIDESIZEXSPRITE = 3;
	public static final float SLIDESIZEYSPRITE = 3;
	
	public static final float SLIDESIZEXHITBOX = 1.2f;
	public static final float SLIDESIZEYHITBOX = 0.7f;
	
	public static final float ROLLSIZEXHITBOX = 0.8f;
	public static final float ROLLSIZEYHITBOX = 0.8f;
	
	public static final int IONDURATION = 600;
	public static final int DASHDURATION = 620;
	public static final float DASHFIRSTPHASELENGTH = 0.08f;
	public static final float IONCHARGETIME = 0.4f;
	
	///////////////
	///BASICS
	
	//Position of Flow
	private Vector2 positionSprite = new Vector2();
	/**
	 * The constructor points this and positionSprite at the same caller vector, so they alias
	 * until a setter replaces one of them.
	 */
	private Vector2 positionHitBox = new Vector2();
	private Vector2 offset = new Vector2(0,0);
	
	//others
	private Vector2 acceleration = new Vector2();
	private Vector2 velocity = new Vector2();
	private Rectangle boundsSprite = new Rectangle();
	private Rectangle boundsHitBox = new Rectangle();
	/**
	 * Starting as JUMPING means the first switch to RUNNING plays the landing sound.
	 */
	private State state = State.JUMPING;
	private State lastState = State.JUMPING;
	private RunOrDieGame game;

	private boolean facingLeft = false;
	
	private float stateTime = 0;
	/**
	 * stateTime of the previous state at the moment of the last transition.
	 */
	private float lastStateTime = 0;
	
	private boolean longJump = false;
	
	private Vector2 currentSize;
	private boolean willDie = false;	
	
	private float lastYBeforeJump;
	private float highestYInJump;
	
	/**
	 * Tweened speed that drives justRun once stopInitiated is true.
	 */
	private MutableFloat stoppingStateVel = new MutableFloat(0);
	private boolean stopInitiated;
	
	/**
	 * Scratch vector that positionSprite ends up referring to after setPositionSprite. Each call
	 * rewrites the same object.
	 */
	private Vector2 tmp = new Vector2(); 
	
	private float lastYPosition = 0;
	
	//Current state of Flow
	public static enum State {
		IDLE, RUNNING, JUMPING, ROLLING, DYING, DASHING, JUMPDASHING, SLIDING, STOMPING, SHIELDING, ROCKETJUMPING, IONING, HUFFING, SLEEPING
	}
	
	public float getLastYBeforeJump() {
		return lastYBeforeJump;
	}

	public void setLastYBeforeJump(float lastYBeforeJump) {
		this.lastYBeforeJump = lastYBeforeJump;
	}


	//creating
	public Flow(Vector2 position, RunOrDieGame game){
		this.game = game;
		positionSprite = position;
		boundsSprite.x = position.x;
		boundsSprite.y = position.y;
		boundsSprite.height = SIZEYSPRITE;
		boundsSprite.width = SIZEXSPRITE;
		// The hitbox uses the same position vector as the sprite, but its own smaller size.
		positionHitBox = position;
		boundsHitBox.x = position.x;
		boundsHitBox.y = position.y;
		boundsHitBox.height = SIZEYHITBOX;
		boundsHitBox.width =  SIZEXHITBOX;
		lastYBeforeJump = position.y;
		highestYInJump = 0;
		
		setLastYPosition(position.y);
	}


	public float getHighestYInJump() {
		return highestYInJump;
	}


	/**
	 * While jumping, each new peak recorded here restarts stateTime from 0.
	 */
	public void setHighestYInJump(float highestYInJump) {
		this.highestYInJump = highestYInJump;
		if(state.equals(State.JUMPING)){
			stateTime = 0;
		}
	}
	
	public boolean isFacingLeft() {
		return facingLeft;
	}

	public void setFacingLeft(boolean facingLeft) {
		this.facingLeft = facingLeft;
	}

    public Vector2 getPositionSprite() {
		return new Vector2(positionSprite.x + offset.x, positionSprite.y + offset.y);
	}
    
    public Vector2 getPositionHitBox(){
    	// Returns the live vector, unlike getPositionSprite, which returns a copy.
    	return positionHitBox;
    }
    
    /**
     * Moves boundsHitBox but leaves its size alone. Resizing for slide or roll hitboxes happens
     * elsewhere.
     */
    public void setPositionHitBox(Vector2 positionHitBox){
    	this.positionHitBox = positionHitBox;
    	boundsHitBox.setX(positionHitBox.x);
    	boundsHitBox.setY(positionHitBox.y);
    }

	public Rectangle getBoundsHitBox() {
		return boundsHitBox;
	}

	public void setBoundsHitBox(Rectangle boundsHitBox) {
		this.boundsHitBox = boundsHitBox;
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

	public void setState(State newState) {
		if(!newState.equals(this.state)){
			// When muted none of these calls run. Otherwise any state other than SLIDING stops the
			// slide loop, and the landing sound plays only on a JUMPING to RUNNING change.
			if(!game.soundMuted){
				if(newState.equals(State.SLIDING)){
					game.getIngameSoundSlide().loop(game.soundVolume);
				}else{
					game.getIngameSoundSlide().stop();
				}
				if(newState.equals(State.ROLLING)){
					game.getIngameSoundRoll().play(game.soundVolume);
				}
				if(newState.equals(State.RUNNING) && this.state.equals(State.JUMPING)){
					game.getIngameSoundLand().play(game.soundVolume);
				}
			}
			// The outgoing time and state are saved before stateTime is reset and the state
			// replaced.
			setLastStateTime(stateTime);
			setLastState(this.state);
			this.stateTime = 0;
			this.state = newState;
		}
	}

	public float getStateTime() {
		return stateTime;
	}

	public boolean isLongJump() {
		return longJump;
	}

	public void setLongJump(boolean longJump) {
		this.longJump = longJump;
	}

	public void setPositionSprite(Vector2 positionSprite) {
		float tmpX = -1f;
		float tmpY = 0;
		// Both branches leave tmpX at -1, so the stored x always ends one unit left of the given x
		// and y is unchanged. boundsHitBox is not updated here.
		switch(state){
			case RUNNING:
				tmpX = -1f;
				break;
			default:
				break;
		}		
		tmp.set(positionSprite.x + tmpX,positionSprite.y + tmpY);
		this.positionSprite = tmp;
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
	
	public void update(float delta){
		switch(state){
			case RUNNING:
				// At or under 12.2 the rate is proportional to speed. For example, velocity 6.1
				// gives 0.5 × delta. Above it the rate is delta × (1 + v/200), so velocity 20
				// gives 1.1 × delta.
				if(velocity.x <= 12.2){
					stateTime += delta*(velocity.x/12.2f);
				}else{
					stateTime += delta + delta*(velocity.x/200f);
				}
				break;
			case SLIDING:
				// Under 4 both branches add. For example, velocity 3 gives 0.5 + 0.3 = 0.8 ×
				// delta.
				if(velocity.x <= 4){
					stateTime += delta*(0.5f);
				}
				if(velocity.x <= 12.2){
					stateTime += delta*(velocity.x/10f);
				}else{
					stateTime += delta + delta*(velocity.x/200f);
				}
				break;
			case HUFFING:
				// Without a stop the HUFFING timer stays frozen. After a stop, past 4 the
				// increment (8 - t)/4 × delta shrinks, so t approaches 8 without reaching it. At t
				// = 6 the rate is 0.5.
				if(stopInitiated){
					if(stateTime > 4){
						stateTime += (8f-stateTime)/4f*delta;
					}else{
						stateTime += delta;
					}
				}
				break;
			default :
				stateTime += delta;
				break;
		}
	}
	
	/**
	 * Advances stateTime whatever the state. Before a stop the rate is 10/12.2 ≈ 0.82 × delta.
	 * After a stop it follows stoppingStateVel, falling from 10 toward 2.5.
	 */
	public void justRun(float delta){
		if(stopInitiated){
			stateTime += delta*(stoppingStateVel.floatValue()/12.2f);
		}else{
			stateTime += delta*(10f/12.2f);
		}
	}
	
	public float getStateTimeForCurrentStateSpecial(){
		switch(state){
		case RUNNING:
			// For example, velocity 5 gives stateTime × 1.5, and velocity 15 gives stateTime × (1
			// + 0.5) = 1.5 × stateTime.
			if(velocity.x < 12){
				return stateTime + velocity .x/10f*stateTime;
			}else{
				return stateTime + stateTime*(velocity.x/30f);
			}
		default :
			return stateTime;
		}
	}

	public boolean willDie() {
		return willDie;
	}

	/**
	 * One-way flag. Nothing here clears it.
	 */
	public void setWillDie() {
		this.willDie = true;
	}

	public State getLastState() {
		return lastState;
	}

	public void setLastState(State lastState) {
		this.lastState = lastState;
	}


	/**
	 * stoppingStateVel is set to 10, tweened to 5 over 2 units, held for 1, then tweened to 2.5
	 * over 2 more.
	 */
	public void initiateStop() {
		stopInitiated = true;
		stoppingStateVel.setValue(10f);
		
		Timeline.createSequence()
		.push(Tween.to(stoppingStateVel, 0, 2).target(5))
		.pushPause(1)
		.push(Tween.to(stoppingStateVel, 0, 2).target(2.5f))
		.start(game.getTweenManager());
	}


	public boolean isStopInitiated() {
		return stopInitiated;
	}


	public void setStopInitiated(boolean stopInitiated) {
		this.stopInitiated = stopInitiated;
	}


	public MutableFloat getStoppingStateVel() {
		return stoppingStateVel;
	}


	public void setStoppingStateVel(MutableFloat stoppingStateVel) {
		this.stoppingStateVel = stoppingStateVel;
	}


	public void advanceFrame(float deltaTime) {
		// Fixed rate of 2.5/12.2 ≈ 0.205 × delta, independent of velocity.
		stateTime += deltaTime*(2.5f/12.2f);
	
	}

	public float getLastStateTime() {
		return lastStateTime;
	}

	public void setLastStateTime(float lastStateTime) {
		this.lastStateTime = lastStateTime;
	}
	
	public void initiateEndSequence(){
		// The direct call takes effect at once. The callback's IDLE below changes nothing unless
		// the state moved in between.
		setState(State.IDLE);
		Timeline.createSequence()
		.push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.IDLE);
			}
		}))
		.pushPause(2f)
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				// Entering HUFFING resets stateTime to 0. update then advances it only if a stop
				// was initiated.
				setState(State.HUFFING);
			}
		}))
		.pushPause(7.9f)
		.push(Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.SLEEPING);
			}
		}))
		.start(game.getTweenManager());
		
	}

	public float getLastYPosition() {
		return lastYPosition;
	}

	public void setLastYPosition(float lastYPosition) {
		this.lastYPosition = lastYPosition;
	}

}
