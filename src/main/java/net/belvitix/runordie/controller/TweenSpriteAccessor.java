package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweens the alpha, position or size of a sprite, one component per tween type.
 */
public class TweenSpriteAccessor implements TweenAccessor<Sprite> { 
	/**
	 * Tweens the alpha, position and size of a sprite
	 */
	public static final int ALPHA = 0;
	public static final int X = 1;
	public static final int Y = 2;
	public static final int WIDTH = 5;
	public static final int HEIGHT = 6;
    
    public TweenSpriteAccessor() { }
    
    @Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // Each case writes one value and returns 1.
            case ALPHA: returnValues[0] = target.getColor().a; return 1;
            case X: returnValues[0] = target.getX(); return 1;
            case Y: returnValues[0] = target.getY(); return 1;
            case WIDTH: returnValues[0] = target.getWidth(); return 1;
            case HEIGHT: returnValues[0] = target.getHeight(); return 1;
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: assert false; return -1;
        }
    }

    @Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case ALPHA: target.setAlpha(newValues[0]); break;
            case X: target.setX(newValues[0]); break;
            case Y: target.setY(newValues[0]); break;
            case WIDTH: target.setSize(newValues[0], target.getHeight()); break;
            case HEIGHT: target.setSize(target.getWidth(), newValues[0]); break;
            
             default: assert false; break;
        }
    }
}
