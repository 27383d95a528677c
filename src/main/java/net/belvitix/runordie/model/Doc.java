/*
 * Holds the position, facing, animation state and state timer for a scripted character, and drives
 * its movement through tweens on the game's tween manager. setState records the previous state and
 * restarts stateTime, and update advances stateTime each frame. walk tweens the shared docX value,
 * and update copies docX into positionSprite.x only while the state is GLASSES, so update must be
 * called every frame for a walk to show. initiate plays a fixed timeline of state and facing
 * changes that ends in a facing flip repeating forever.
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

public class Doc {
	//Size and position of doc
	public static final float SIZEXSPRITE = 3;
	public static final float SIZEYSPRITE = 3;
	/**
	 * The constructor stores the caller's vector itself rather than a copy, so later writes to
	 * positionSprite.x or y also change that vector.
	 */
	private Vector2 positionSprite = new Vector2();
	/**
	 * Nothing in this class changes offset from (0,0), so getPositionSprite returns the raw
	 * position.
	 */
	private Vector2 offset = new Vector2(0,0);
	
	public static final float NORMALIZEDSIZEXSPRITE = 48;
	public static final float NORMALIZEDSIZEYSPRITE = 48;
	
	//others
	private Vector2 acceleration = new Vector2();
	private Vector2 velocity = new Vector2();
	private Rectangle boundsSprite = new Rectangle();
	public static enum State {
		IDLE, GLASSES, TYPING, THUMBSUPANDIDLE, CHINRUB, COAT, COATIDLE 
	}
	
	public static enum DocIdleState {
		IDLE, CHIN, COA, GLASS
	}
	
	//Flags
	private State state = State.IDLE;
	private State lastState = State.IDLE;
	private RunOrDieGame game;
	private boolean facingLeft = false;
	
	/**
	 * Time since the last state change, reset by setState and walk. It is scaled down while
	 * walking (see update).
	 */
	private float stateTime = 0;
	
	/**
	 * Scratch vector for setPositionSprite. After that call positionSprite refers to tmp, so each
	 * later call rewrites the same object.
	 */
	private Vector2 tmp = new Vector2();
	
	/**
	 * Horizontal position animated by walk's tween and read back in update. It must be kept equal
	 * to positionSprite.x whenever x is set directly.
	 */
	private MutableFloat docX = new MutableFloat(0);

	//other
	protected boolean idleAfter = true;

	/**
	 * Units per tween time unit. walk(7) tweens for 7 / 3.5 = 2.
	 */
	private float walkSpeed = 3.5f;
	
	//creating
	public Doc(Vector2 position, RunOrDieGame game){
		this.game = game;
		positionSprite = position;
		boundsSprite.x = position.x;
		boundsSprite.y = position.y;
		boundsSprite.height = SIZEYSPRITE;
		boundsSprite.width = SIZEXSPRITE;
		// Seeds the tween value so that the first walk starts from the spawn x.
		docX.setValue(position.x);
	}

	/**
	 * Moves the character without touching boundsSprite. docX is updated as well so that a later
	 * GLASSES update does not snap x back to the old place.
	 */
	public void placeDoc(float x, float y) {
		positionSprite.x = x;
		docX.setValue(x);
		positionSprite.y = y;
		
	}

	public boolean isFacingLeft() {
		return facingLeft;
	}

	public void setFacingLeft(boolean facingLeft) {
		this.facingLeft = facingLeft;
	}

	public Vector2 getPositionSprite() {
		// Returns a new vector, so callers cannot move the character through it.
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

	public void setState(State state) {
		// Setting the current state again is ignored, so stateTime keeps running and the animation
		// does not restart.
		if(!state.equals(this.state)){
			if(!game.soundMuted){
				if(state.equals(State.TYPING)){
				}
			}
			// lastState must be taken before this.state is overwritten below.
			setLastState(this.state);
			this.stateTime = 0;
			this.state = state;
		}
	}

	public float getStateTime() {
		return stateTime;
	}

	/**
	 * The stored x ends one unit left of the given x. tmp is reused, so the passed vector is never
	 * kept, and docX is set to the same x.
	 */
	public void setPositionSprite(Vector2 positionSprite) {
		float tmpX = -1f;
		float tmpY = 0;
		tmp.set(positionSprite.x + tmpX,positionSprite.y + tmpY);
		this.positionSprite = tmp;
		docX.setValue(tmp.x);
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
		// Only GLASSES follows docX. At walkSpeed 3.5 stateTime grows by 3.5 / 12.2 ≈ 0.29 per
		// unit of delta.
		switch(state){
		case GLASSES:
			positionSprite.x = docX.floatValue();
			stateTime += delta*(walkSpeed/12.2f);
			break;
		default:
			stateTime += delta;
			break;
		}
	}
	
	

	/**
	 * A positive distX faces right. Zero or negative faces left, and a zero distX gives a
	 * zero-length tween. For example, walk(-7) faces left and tweens docX to x - 7 over 2.
	 */
	public void walk(float distX){
		setState(State.GLASSES);
		if(distX > 0){
			facingLeft = false;
		}else{
			facingLeft = true;
		}
		// setState skips the reset when the state is already GLASSES, so the timer is cleared
		// explicitly here.
		stateTime = 0;
		// Stops any walk still running on docX so that two tweens do not fight over it.
		game.getTweenManager().killTarget(docX);
		Timeline.createSequence()
			    .push(Tween.to(docX, 0,  Math.abs(distX)/walkSpeed).target(positionSprite.x + distX).ease(TweenEquations.easeNone))
			    .push(Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						if(idleAfter){
							setState(State.IDLE);
						}
					}
				})).start(game.getTweenManager());
	}
	/**
	 * Timeline pauses add up to 63.5 tween time units before the final step. The GLASSES steps
	 * here start no tween, so update holds x at docX's current value.
	 */
	public void initiate(){
		Timeline.createSequence()
		.push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.COATIDLE);
			}
		}))
		//wait
		.pushPause(19).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.GLASSES);
			}
		}))
		//wait
		.pushPause(2).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = false;
				setState(State.TYPING);
			}
		}))
		//wait
		.pushPause(1).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.CHINRUB);
			}
		}))
		//wait
		.pushPause(1).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = false;
				setState(State.TYPING);
			}
		}))
		//wait
		.pushPause(3).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.GLASSES);
			}
		}))
		//wait
		.pushPause(2).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.THUMBSUPANDIDLE);
			}
		}))
		//wait
		.pushPause(9.5f).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.COATIDLE);
			}
		}))
		//wait
		.pushPause(18).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.CHINRUB);
			}
		}))
		//wait
		.pushPause(4).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				setState(State.GLASSES);
			}
		}))
		//wait, then keep turning around every second
		.pushPause(4).push(Tween.call(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				facingLeft = true;
				setState(State.THUMBSUPANDIDLE);
				// repeat(-1, 1) repeats without end, every 1 unit, flipping facing each time.
				// Nothing in this class stops it.
				Tween.call(new TweenCallback() {
					
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						facingLeft = facingLeft?false:true;
					}
				}).repeat(-1, 1).start(game.getTweenManager());
			}
		}))
		.start(game.getTweenManager());
	}

	private float walkPause(int dist){
		return Math.abs(dist/walkSpeed);
	}
	
	public State getLastState() {
		return lastState;
	}

	public void setLastState(State lastState) {
		this.lastState = lastState;
	}
	

}
