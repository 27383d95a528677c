package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

/**
 * Tweens the RGB of a colour as three values, or its alpha alone.
 */
public class TweenColorAccessor implements TweenAccessor<Color> { 
	/**
	 * Tweens the components of a colour
	 */
	public static final int RGB = 0;
	public static final int ALPHA = 1;
    
    public TweenColorAccessor() { }
    
    @Override
	public int getValues(Color target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // The return value is the number of values written to returnValues.
            case RGB:
                returnValues[0] = target.r;
                returnValues[1] = target.g;
                returnValues[2] = target.b;
                return 3;
            case ALPHA: returnValues[0] = target.a; return 1;
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: assert false; return -1;
        }
    }

    @Override
	public void setValues(Color target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case RGB: target.set(newValues[0], newValues[1], newValues[2], target.a); break;
            case ALPHA: target.a = newValues[0]; break;
            
             default: assert false; break;
        }
    }
}
