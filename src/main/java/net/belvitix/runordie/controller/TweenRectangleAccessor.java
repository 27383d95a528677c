package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Rectangle;

/**
 * Each tween type moves one component, so moving x and y together takes two tweens.
 */
public class TweenRectangleAccessor implements TweenAccessor<Rectangle> { 
	/**
	 * Tweens the position and size of a rectangle
	 */
	public static final int POSITIONY = 0;
	public static final int POSITIONX = 1;
	public static final int WIDTH = 2;
	public static final int HEIGHT = 3;
    
    public TweenRectangleAccessor() { }
    
    @Override
	public int getValues(Rectangle target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // Each case writes one value and returns 1.
            case  POSITIONY: returnValues[0] = target.getY(); return 1;
            case POSITIONX: returnValues[0] = target.getX(); return 1;
            case WIDTH: returnValues[0] = target.getWidth(); return 1;
            case HEIGHT: returnValues[0] = target.getHeight(); return 1;
            
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: assert false; return -1;
        }
    }

    @Override
	public void setValues(Rectangle target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITIONY: target.setY(newValues[0]); break;
            case POSITIONX: target.setX(newValues[0]); break;
            case WIDTH: target.setWidth(newValues[0]); break;
            case HEIGHT: target.setHeight(newValues[0]); break;
           
            
             default: assert false; break;
        }
    }
}
