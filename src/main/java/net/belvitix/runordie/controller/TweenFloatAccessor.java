package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

/**
 * Tweens only x; y is never read or changed.
 */
public class TweenFloatAccessor implements TweenAccessor<Vector2> { 
	/**
	 * Tweens the x component of a vector
	 */
	public static final int X = 0;
    
    public TweenFloatAccessor() { }
    
    @Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // The return value is the number of values written to returnValues.
            case  X: returnValues[0] = target.x; return 1;
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: System.out.println("fuck");assert false; return -1;
        }
    }

    @Override
	public void setValues(Vector2 target, int tweenType, float[] newValues) {
        switch (tweenType) {
        
            case X: target.x = newValues[0]; break;
            
             default: System.out.println("fuck");assert false; break;
        }
    }
}
