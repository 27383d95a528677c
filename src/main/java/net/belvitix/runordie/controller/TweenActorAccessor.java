package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tweens the y position of an actor, or the RGB of its colour as three values.
 */
public class TweenActorAccessor implements TweenAccessor<Actor> { 
	/**
	 * Tweens the position and colour of an actor
	 */
	public static final int Y = 1;
	public static final int RGB = 3;
    
    public TweenActorAccessor() { }
    
    @Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // The return value is the number of values written to returnValues.
            case Y: returnValues[0] = target.getY(); return 1;
            case RGB:
                returnValues[0] = target.getColor().r;
                returnValues[1] = target.getColor().g;
                returnValues[2] = target.getColor().b;
                return 3;
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: assert false; return -1;
        }
    }

    @Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case Y: target.setY(newValues[0]); break;
            case RGB: target.setColor(newValues[0], newValues[1], newValues[2], target.getColor().a); break;
            
             default: assert false; break;
        }
    }
}
