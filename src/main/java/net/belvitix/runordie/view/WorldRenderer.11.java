package net.belvitix.runordie.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Laser;
import net.belvitix.runordie.model.TutorialTextProvider;
import net.belvitix.runordie.model.World;

public class WorldRenderer {

	private float empEffectAnimationStateTime = 0;

	private final World world;
	private TutorialTextProvider tutTxtProvider;
	private SpriteBatch spriteBatch;
	private SpriteBatch textBatch;

	private MoveController controller;

	private float timeDelta;

	private final StringBuilder tutTextBuilder;
	private float timeSinceTutMsgStarted = 0;

	private Animation laserionLeft, laserionRight, laserionTop, laserionBottom, laserionBeamVert, laserionBeamHori;

	private boolean writingTut = false;

	private Sprite tutTextBackground;
	private float tutTextLength;
	private Vector2 tutTextPosition, tutDocTextPosition;

	private BitmapFont fontForDia;

	private Animation dialogPortraitLoop, dialogPortraitEnd;
	private Vector2 dialogFrameSize;

	private Animation empEffectAnimation, empDwEffectAnimation;

	private String dialogCharName = "Doc";

	private int enFinDiaCount = 0;
	private float enFinDiaTimer = 0f;
	private float enFinLastDiaTime = 0f;
	/**
	 * Each line waits its own delay after the previous line's scheduled time, not after the moment
	 * it really fired. For example, line 1 fires once the timer passes 3.5, and line 2 once it
	 * passes 7.5. The first call shows line 0 at once. After line 21 the method does nothing.
	 */
	private void manageEndFinDia()
	{
		enFinDiaTimer += timeDelta;
		if(enFinDiaCount == 0){
			showNextEnFiaText();
		}else if(enFinDiaCount == 1 && enFinDiaTimer > enFinLastDiaTime + 3.5f){
			showNextEnFiaText();
			enFinLastDiaTime += 3.5f;
		}else if(enFinDiaCount == 2 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 3 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 4 && enFinDiaTimer > enFinLastDiaTime + 6.8f){
			showNextEnFiaText();
			enFinLastDiaTime += 6.8f;
		}else if(enFinDiaCount == 5 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 6 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 7 && enFinDiaTimer > enFinLastDiaTime + 2.7f){
			showNextEnFiaText();
			enFinLastDiaTime += 2.7f;
		}else if(enFinDiaCount == 8 && enFinDiaTimer > enFinLastDiaTime + 4.5){
			showNextEnFiaText();
			enFinLastDiaTime += 4.5;
		}else if(enFinDiaCount == 9 && enFinDiaTimer > enFinLastDiaTime + 8.5){
			showNextEnFiaText();
			enFinLastDiaTime += 8.5;
		}else if(enFinDiaCount == 10 && enFinDiaTimer > enFinLastDiaTime + 6f){
			showNextEnFiaText();
			enFinLastDiaTime += 6f;
		}else if(enFinDiaCount == 11 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 12 && enFinDiaTimer > enFinLastDiaTime + 4.25f){
			showNextEnFiaText();
			enFinLastDiaTime += 4.25f;
		}else if(enFinDiaCount == 13 && enFinDiaTimer > enFinLastDiaTime + 2.8f){
			showNextEnFiaText();
			enFinLastDiaTime += 2.8f;
		}else if(enFinDiaCount == 14 && enFinDiaTimer > enFinLastDiaTime + 7f){
			showNextEnFiaText();
			enFinLastDiaTime += 7f;
		}else if(enFinDiaCount == 15 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 16 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 17 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 18 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 19 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 20 && enFinDiaTimer > enFinLastDiaTime + 4f){
			showNextEnFiaText();
			enFinLastDiaTime += 4f;
		}else if(enFinDiaCount == 21 && enFinDiaTimer > enFinLastDiaTime + 6f){
			showNextEnFiaText();
			enFinLastDiaTime += 6f;
		}

	}

	
	private void showNextEnFiaText(){
		// The provider is handed the index before it is counted up, so it sees 0 through 21.
		showTutMessage(tutTxtProvider.getNextEnFinText(enFinDiaCount));
		enFinDiaCount += 1;
	}
	

	private void drawTutMsg(){

		tutTextBackground.draw(textBatch);

		try{
			// The [BLUE]...[] markup only colours the name when markup is enabled on the font.
			fontForDia.draw(textBatch, "[BLUE]"+dialogCharName+"[]", tutDocTextPosition.x,
					tutDocTextPosition.y);
			// Text wraps at tutTextLength and is left aligned (8 is libGDX Align.left).
			fontForDia.draw(textBatch, tutTextBuilder, tutTextPosition.x,
					tutTextPosition.y,tutTextLength, 8, true);
		}catch(Exception e){
			
		}


		// While text is still being written, the portrait loops. After that, the end animation
		// plays once and holds its last frame.
		if(writingTut){
			// The portrait is forced to opaque white so an earlier batch colour or fade cannot
			// tint it.
			if(textBatch.getColor().a != 1){
				textBatch.setColor(1,1,1,1);
			}
			textBatch.draw(dialogPortraitLoop.getKeyFrame(
					timeSinceTutMsgStarted, true), tutTextBackground.getX(),
					tutTextBackground.getY(), dialogFrameSize.x,dialogFrameSize.y);
		}else{
			textBatch.draw(dialogPortraitEnd.getKeyFrame(
					timeSinceTutMsgStarted,false), tutTextBackground.getX(),
					tutTextBackground.getY(), dialogFrameSize.x,dialogFrameSize.y);
		}

		timeSinceTutMsgStarted += timeDelta;
	}






	/**
	 * Both effect animations hand back their own key frame regions, so each mirrored side flips
	 * the region in place, draws it and flips it straight back. Drop the second flip and the next
	 * side, or the next frame, draws mirrored. This method calls begin and end on spriteBatch
	 * itself, so it must not run while that batch is already begun.
	 */
	private void drawEmpEffect(){

		spriteBatch.begin();

		//East
		spriteBatch.draw(empEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRect().x
				-5f+controller.getEmpRect().width-1f, controller.getEmpYPosition(),7,17);

		//West
		empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).
			flip(true, false);
		// Unlike East, West is drawn at getEmpRectBw().x with no offset. East sits at the rect's x
		// plus its width minus 6.
		spriteBatch.draw(empEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRectBw().x,
				controller.getEmpYPosition(),7,17);
		empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).
			flip(true, false);

		//South
		spriteBatch.draw(empDwEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRectDw().x,
				controller.getEmpRectDw().y,17,7);

		//North
		empDwEffectAnimation.getKeyFrame(
				empEffectAnimationStateTime).flip(false, true);
		spriteBatch.draw(empDwEffectAnimation.
				getKeyFrame(empEffectAnimationStateTime),controller.getEmpRectUw().x,
				controller.getEmpRectUw().y,17,7);
		empDwEffectAnimation.getKeyFrame(
				empEffectAnimationStateTime).flip(false, true);


		spriteBatch.end();					


		// The state time moves on only after drawing, so the first call shows the frame for time
		// 0.
		empEffectAnimationStateTime += timeDelta;

	}



	/**
	 * Beta lasers are drawn after alpha ones, so they appear on top.
	 */
	private void drawLasers(){
		for (Laser laser : world.getLoadedLasersAlpha()) {
			laserMiniFunc(laser);
		}
		for (Laser laser : world.getLoadedLasersBeta()) {
			laserMiniFunc(laser);
		}
	}

	/**
	 * This draws without calling begin, so the caller must have spriteBatch begun.
	 */
	private void laserMiniFunc(Laser laser){
		//Animation TIMER
		if (laser.turnedOn) {
			// The timer moves only while the laser is on, so a switched-off laser's end blocks
			// stay on their current frame.
			laser.animationTimer += timeDelta;
		}

		if (laser.horizontal) {
			//Start and end Block
			spriteBatch.draw(laserionLeft.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1, 1);
			spriteBatch.draw(laserionRight.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1, 1);

			if (laser.turnedOn) {
				//BEAM					
				//---BIG RECT
				if(laser.getLaserRect().getWidth() != 1f){
					// A wide beam is drawn as one-unit tiles rather than one stretched frame. The
					// loop rounds up, so a width of 3.5 draws 4 tiles.
					for(int i = 0; i < laser.getLaserRect().width; i++){
						spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true),
								laser.getLaserRect().x + i, laser.getLaserRect().y, 1, 1);
					}			
				}else{
					//---NORMAL
					spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true),
							laser.getLaserRect().x, laser.getLaserRect().y,
							laser.getLaserRect().width, 1);
				}
			}else {
				//OFFLINE					
				//BIG RECT
				if(laser.getLaserRect().getWidth() != 1f){
					for(int i = 0; i < laser.getLaserRect().width; i++){
					}			
				}
			}


		}else {
			//Start and end Block
			spriteBatch.draw(laserionBottom.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1, 1);
			spriteBatch.draw(laserionTop.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1, 1);

			if (laser.turnedOn) {
				//BEAM					
				//---BIG RECT
				if(laser.getLaserRect().height != 1f){
					// Vertical beams are tiled the same way along their height.
					for(int i = 0; i < laser.getLaserRect().height; i++){
						spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true),
								laser.getLaserRect().x, laser.getLaserRect().y + i, 1, 1);
					}			
				}else{
					//---NORMAL
					spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true),
							laser.getLaserRect().x, laser.getLaserRect().y,
							1, laser.getLaserRect().height);
				}
			}else {
				//OFFLINE					
				//BIG RECT
				if(laser.getLaserRect().height != 1f){
					for(int i = 0; i < laser.getLaserRect().height; i++){
					}			
				}
			}
		}

	}

}
