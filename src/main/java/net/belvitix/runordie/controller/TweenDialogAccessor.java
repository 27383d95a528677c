package net.belvitix.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

/**
 * Tweens the alpha or the y position of a dialog.
 */
public class TweenDialogAccessor implements TweenAccessor<Dialog> { 
	/**
	 * Tweens the alpha and position of a dialog
	 */
	public static final int ALPHA = 0;
	public static final int Y = 1;
    
    public TweenDialogAccessor() { }
    
    @Override
	public int getValues(Dialog target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            // Each case writes one value and returns 1.
            case ALPHA: returnValues[0] = target.getColor().a; return 1;
            case Y: returnValues[0] = target.getY(); return 1;
            
            // Unknown types return -1; the assert fires only when assertions are enabled.
            default: assert false; return -1;
        }
    }

    @Override
	public void setValues(Dialog target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case ALPHA: target.getColor().a = newValues[0]; break;
            case Y: target.setY(newValues[0]); break;
            
             default: assert false; break;
        }
    }
}
