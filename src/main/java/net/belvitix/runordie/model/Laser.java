/*
 * Splits a laser's full rectangle into two 1×1 end blocks, the beam between them, and a 0.2-thick
 * collision strip centred in the beam. The orientation comes from the rectangle's aspect. For
 * example, a rectangle at (2, 5) of size 10×1 gives blocks at x = 2 and x = 11, a beam from x = 3
 * with width 8, and a collision strip at y = 5.4. The public timer, animation and on/off fields
 * are left for callers to drive.
 */
package net.belvitix.runordie.model;

import com.badlogic.gdx.math.Rectangle;

public class Laser {

	public static final float LASER_COOLDOWN = 1f;
	
	private Rectangle laserRect = new Rectangle();
	private Rectangle laserCollisionRect = new Rectangle();
	private Rectangle laserStartBlock = new Rectangle();
	private Rectangle laserEndBlock = new Rectangle();
	public boolean horizontal;
	
	public float timer = 0;
	public float animationTimer = 0;
	
	public boolean turnedOn = true;
	
	public boolean nearEnough = false;
	
	public Laser(Rectangle completeLaser, float startTimer){
		timer = startTimer;
		laserStartBlock.setSize(1, 1);
		laserEndBlock.setSize(1, 1);
		
		// An alias, not a copy. The input rectangle is only read here and is not kept.
		Rectangle tmpRect = completeLaser;
		
		// A square rectangle takes the vertical branch. A length under 2 leaves a negative beam
		// size.
		if(tmpRect.getWidth() > tmpRect.getHeight()){
			laserStartBlock.setPosition(tmpRect.x, tmpRect.y);
			laserEndBlock.setPosition(tmpRect.x + tmpRect.width - 1, tmpRect.y);
			laserRect.setSize(tmpRect.width -2, 1);
			laserRect.setPosition(tmpRect.x + 1, tmpRect.y);
			laserCollisionRect.setSize(tmpRect.width -2, 0.2f);
			laserCollisionRect.setPosition(tmpRect.x + 1, tmpRect.y + 0.4f);
			horizontal = true;
		}else{
			laserStartBlock.setPosition(tmpRect.x, tmpRect.y);
			laserEndBlock.setPosition(tmpRect.x, tmpRect.y + tmpRect.height - 1);
			laserRect.setSize(1 , tmpRect.height -2);
			laserRect.setPosition(tmpRect.x , tmpRect.y + 1);
			laserCollisionRect.setSize(0.2f, tmpRect.height -2);
			laserCollisionRect.setPosition(tmpRect.x + 0.4f , tmpRect.y + 1);
			horizontal = false;
		}
	}

	public Rectangle getLaserRect() {
		return laserRect;
	}

	public void setLaserRect(Rectangle laserRect) {
		this.laserRect = laserRect;
	}

	public Rectangle getLaserStartBlock() {
		return laserStartBlock;
	}

	public void setLaserStartBlock(Rectangle laserStartBlock) {
		this.laserStartBlock = laserStartBlock;
	}

	public Rectangle getLaserEndBlock() {
		return laserEndBlock;
	}

	public void setLaserEndBlock(Rectangle laserEndBlock) {
		this.laserEndBlock = laserEndBlock;
	}

	public Rectangle getLaserCollisionRect() {
		return laserCollisionRect;
	}

	public void setLaserCollisionRect(Rectangle laserCollisionRect) {
		this.laserCollisionRect = laserCollisionRect;
	}
}
