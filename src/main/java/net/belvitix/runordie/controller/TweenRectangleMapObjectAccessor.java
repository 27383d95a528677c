package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.maps.objects.RectangleMapObject;

/**
 * Values are read from and written to getRectangle(), one component per tween type.
 */
public class TweenRectangleMapObjectAccessor implements TweenAccessor<RectangleMapObject> { 
	/**
	 * Tweens the position and size of a rectangle map object
	 */
	public static final int POSITIONY = 0;
	public static final int POSITIONX = 1;
	public static final int WIDTH = 2;
	public static final int HEIGHT = 3;
    
    public TweenRectangleMapObjectAccessor() { }
    
    @Override
	public int getValues(RectangleMapObject target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // Each case writes one value and returns 1.
            case  POSITIONY: returnValues[0] = target.getRectangle().getY(); return 1;
            case POSITIONX: returnValues[0] = target.getRectangle().getX(); return 1;
            case WIDTH: returnValues[0] = target.getRectangle().getWidth(); return 1;
            case HEIGHT: returnValues[0] = target.getRectangle().getHeight(); return 1;
            
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: assert false; return -1;
        }
    }

    @Override
	public void setValues(RectangleMapObject target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITIONY: target.getRectangle().setY(newValues[0]); break;
            case POSITIONX: target.getRectangle().setX(newValues[0]); break;
            case WIDTH: target.getRectangle().setWidth(newValues[0]); break;
           case HEIGHT: target.getRectangle().setHeight(newValues[0]); break;
            
             default: assert false; break;
        }
    }
}
