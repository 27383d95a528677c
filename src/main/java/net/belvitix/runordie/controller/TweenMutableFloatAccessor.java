package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.primitives.MutableFloat;

/**
 * Tweens a single float held in a MutableFloat.
 */
public class TweenMutableFloatAccessor implements TweenAccessor<MutableFloat> { 
	/**
	 * Tweens the value of a mutable float
	 */
	public static final int X = 0;
    
    public TweenMutableFloatAccessor() { }
    
    @Override
	public int getValues(MutableFloat target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // Returns 1 because exactly one value is written.
            case  X: returnValues[0] = target.floatValue(); return 1;
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: System.out.println("fuck");assert false; return -1;
        }
    }

    @Override
	public void setValues(MutableFloat target, int tweenType, float[] newValues) {
        switch (tweenType) {
        
            case X: target.setValue(newValues[0]); break;
            
             default: System.out.println("fuck");assert false; break;
        }
    }
}
