package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;

public class WorldRenderer {

	// RENDERING STUFF
	private final World world;


	private TextureRegion flowFrame;


	private Sprite blue1 = new Sprite();
	private Sprite blue2 = new Sprite();
	private Sprite blue3 = new Sprite();
	private Sprite blue4 = new Sprite();
	private Sprite blue5 = new Sprite();

	private Sprite blueRun1 = new Sprite();
	private Sprite blueRun2 = new Sprite();
	private Sprite blueRun3 = new Sprite();
	private Sprite blueRun4 = new Sprite();
	private Sprite blueRun5 = new Sprite();
	
	private boolean calledSpeed1 = false;
	private boolean calledSpeed2 = false;
	private boolean calledSpeed3 = false;
	private boolean calledSpeed4 = false;
	private boolean calledSpeed5 = false;
	
	private boolean drewSpeed1 = false;
	private boolean drewSpeed2 = false;
	private boolean drewSpeed3 = false;
	private boolean drewSpeed4 = false;
	private boolean drewSpeed5 = false;

	private Image pause;
	private Image play;
	private Image selectedItem; // For mouse over
	private Sprite arrowLeftSide;
	private Sprite arrowRightSide;

	private Animation bobFallAnimation;
	private Animation bobRocketFallAnimation;

	private Array<ParticleEffectPool.PooledEffect> lightEffects = new Array<ParticleEffectPool.PooledEffect>();
	private SpriteBatch spriteBatch;

	private final RunOrDieGame game;
	private MoveController controller;

	private float timeDelta;
	private Flow.State flowState;

	private Flow flow;

	private final StringBuilder tutTextBuilder;

	private final StringBuilder markUpTextBuilder;
	private float timeSinceTutMsgStarted = 0;

	private boolean showTutMsg = false;

	private float currentStateTime;
	private float tracerTime = 0;
	private boolean tracing = false;
	private boolean runTracing = false;
	private Color traceColor = new Color(.5f, .5f, 1f, .6f);
	private Color tmpTraceColor = new Color(traceColor);
	private float time1;
	private float time2;
	private float time3;
	private float time4;
	private float time5;
	private float traceStayTime;

	private float speedTraceTime = 0;
	private float speedTraceFrameTime =
		.06f;
	private float speedTraceStayTime = .18f;

	private float traceVelocity = 10.1f;
	private float traceFadeOutTime = 2f;
	protected boolean traceFadeOutFinished;

	private String tmpTutFullText;

	private boolean writingTut = false;
	private int lastLetterNumber;
	private float timeForTutLetterToAppear;
	private int numberOfMessages = 0;

	private TweenManager tweenManagerForTexts;
	private Animation docPortraitLoop;
	private Animation docPortraitEnd;
	private Animation flowPortraitLoop;
	private Animation flowPortraitEnd;
	private Animation dialogPortraitLoop;
	private Animation dialogPortraitEnd;
	private int markUpNumber;

	private String dialogCharName = "Doc";

	private Color intelUIColor = new Color(1, 1, 1, 1f);

	private boolean allIntelCollected = false;

	private Timeline a;
	private Animation petPortraitLoop;
	private Animation petPortraitEnd;

	private Sprite labLight;
	private ParticleEffectPool lightEffectPool;

	private boolean labStuffOn = false;



	private float flowSpriteXOffset;
	private float fallXOffset = .25f;
	
	private void drawSpeedTrace(){
		
		// Fading branch: while the speed is below traceVelocity and the state is not STOMPING,
		// already captured trace sprites fade out instead of being replaced. flowState must be set
		// for this branch to run at all.
		if (flowState != null && !flowState.equals(Flow.State.STOMPING) && flow.getVelocity().x < traceVelocity){
			
			if (drewSpeed1 || drewSpeed2 || drewSpeed3 || drewSpeed4 || drewSpeed5){

					// Increase the speedTraceTime
					speedTraceTime += timeDelta;

					// Action just once
					if (runTracing){
						// runTracing is true only while tracing, so the fade tween and its finish
						// callback start once per slowdown rather than every frame.
						startToFadeOutTrace();
						runTracing = false;
						traceFadeOutFinished = false;

						Tween.call(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// The callback fires after traceFadeOutTime (2 s), which is later
								// than the one second fade tween. Until then the faded sprites are
								// still drawn, and the flags below stay set.
								traceFadeOutFinished = true;

							}
						}).delay(traceFadeOutTime).start(game.getTweenManager());
					}

					// This keeps refreshing positions during the fade, so the faded copies follow
					// the player.
					calculateNewTraceFrames();

					fadeOutTrace();

					// If condition for drawing new calculated frame is true than draw new calculated frame
					if (drewSpeed1){
					blueRun1.draw(spriteBatch);}
					if (drewSpeed2){
					blueRun2.draw(spriteBatch);}
					if (drewSpeed3){
					blueRun3.draw(spriteBatch);}
					if (drewSpeed4){
					blueRun4.draw(spriteBatch);}
					if (drewSpeed5){
					blueRun5.draw(spriteBatch);}
				

				// If the trace has been fully faded out reset time and allow the run traces to be used again.
				if (traceFadeOutFinished && !runTracing){

					calledSpeed1 = false;
					calledSpeed2 = false;
					calledSpeed3 = false;
					calledSpeed4 = false;
					calledSpeed5 = false;

					drewSpeed1 = false;
					drewSpeed2 = false;
					drewSpeed3 = false;
					drewSpeed4 = false;
					drewSpeed5 = false;


				speedTraceTime = 0f;}




			}
		}

		// Tracing branch: this runs at or above traceVelocity, or whenever STOMPING (the && binds
		// tighter than ||). flow must not be null here, because getVelocity() is called before the
		// null check.
		if (flow.getVelocity().x >= traceVelocity || flowState != null && flowState.equals(Flow.State.STOMPING)){

			// If starting to trace then set runTracing to true
			if (runTracing == false){
				// On the first traced frame the cycle timer restarts and the full traceColor is
				// applied again, overriding any faded alpha left from the last fade.
				runTracing = true;

				speedTraceTime = 0f;
				
				blueRun1.setColor(traceColor);
				blueRun2.setColor(traceColor);
				blueRun3.setColor(traceColor);
				blueRun4.setColor(traceColor);
				blueRun5.setColor(traceColor);
			}

			if (flow.getVelocity().x < 12){
				// Every colour change keeps traceColor.a, so only the hue shifts with speed.
				traceColor.set(.5f, .5f, 1f, traceColor.a);
			}

			else if (flow.getVelocity().x >= 12 && flow.getVelocity().x <= 14.02f && controller.getCurrentMaxVel() > 12){

				// This blends from light blue toward orange over 12 to 14 with t = (v - 12) / 2.
				// For example, v = 13 gives t = .5 and roughly (.72, .561, .655). At v = 14 it
				// reaches (.94, .622, .31), which is where the next branch starts. Colour only
				// changes while getCurrentMaxVel() > 12; otherwise the previous colour stays.
				traceColor.set(.5f + .44f * ((flow.getVelocity().x - 12f) / 2f), .5f + .122f * ((flow.getVelocity().x - 12f) / 2f), 1f -.69f * ( (flow.getVelocity().x - 12f) / 2f), traceColor.a);}

			else if (flow.getVelocity().x > 14 && controller.getCurrentMaxVel() > 12){

				// Above 14 only green falls, by .022 per 2 units of speed. For example, v = 16
				// gives g = .6.
				traceColor.set(.940f, .622f - .022f * ((flow.getVelocity().x - 14) / 2f), .31f, traceColor.a);}

			blueRun1.setColor(traceColor);
			blueRun2.setColor(traceColor);
			blueRun3.setColor(traceColor);
			blueRun4.setColor(traceColor);
			blueRun5.setColor(traceColor);

			// Increase the speedTraceTime
			speedTraceTime += timeDelta;

			calculateNewTraceFrames();

			// If condition for drawing new calculated frame is true than draw new calculated frame
			if(speedTraceTime > speedTraceFrameTime * 1 || drewSpeed1){
				blueRun1.draw(spriteBatch);
				drewSpeed1 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 2 || drewSpeed2){
				blueRun2.draw(spriteBatch);
				drewSpeed2 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 3 || drewSpeed3){
				blueRun3.draw(spriteBatch);
				drewSpeed3 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 4 || drewSpeed4){
				blueRun4.draw(spriteBatch);
				drewSpeed4 = true;
			}
			if(speedTraceTime > speedTraceFrameTime * 5 || drewSpeed5){
				blueRun5.draw(spriteBatch);
				drewSpeed5 = true;
			}
		}
		
	}

	/**
	 * This recaptures trace sprites from the current flowFrame and position. Each sprite is taken
	 * at most once per cycle, and a cycle restarts once speedTraceTime exceeds .18 + .06 = .24 s.
	 */
	private void calculateNewTraceFrames() {

		// If a given time interval has run out then we can calculate new frames
		if (speedTraceTime > speedTraceStayTime + speedTraceFrameTime){
			speedTraceTime = 0;

			// We can also call it new frames again
			calledSpeed1 = false;
			calledSpeed2 = false;
			calledSpeed3 = false;
			calledSpeed4 = false;
			calledSpeed5 = false;}

		// Horizontal sprite offset for the jumping, rocket jumping, falling and rocket falling sprites
		if (flowState.equals(Flow.State.JUMPING)){
			if (flow.getVelocity().y > 0){
				flowSpriteXOffset = fallXOffset/ 2f;
			}else{
				if (flow.getLastState().equals(Flow.State.ROCKETJUMPING)){
					if (currentStateTime < bobRocketFallAnimation.getAnimationDuration()){
						flowSpriteXOffset = fallXOffset;}
					else{
						flowSpriteXOffset = fallXOffset;
					}
				}else{
					if (currentStateTime < bobFallAnimation.getAnimationDuration()){
						flowSpriteXOffset = fallXOffset;}
					else{
						flowSpriteXOffset = fallXOffset;
					}
				}

			}

		}
		if(speedTraceTime > speedTraceFrameTime * 1 && !calledSpeed1){
			calledSpeed1 = true;

			blueRun1.setRegion(flowFrame);
			blueRun1.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 2 && !calledSpeed2){
			calledSpeed2 = true;
			blueRun2.setRegion(flowFrame);
			blueRun2.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 3 && !calledSpeed3){
			calledSpeed3 = true;
			blueRun3.setRegion(flowFrame);
			blueRun3.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 4 && !calledSpeed4){
			calledSpeed4 = true;
			blueRun4.setRegion(flowFrame);
			blueRun4.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}
		if(speedTraceTime > speedTraceFrameTime * 5 && !calledSpeed5){
			calledSpeed5 = true;
			blueRun5.setRegion(flowFrame);
			blueRun5.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);}}

	private void startToFadeOutTrace() {

		// Set the tmpTraceColor alpha value
		tmpTraceColor.a = traceColor.a;

		// Start a new fade out of the tmpTraceColor color
		Tween.to(tmpTraceColor, 1, 1.0f).target(0).start(game.getTweenManager());

	}

	private void fadeOutTrace() {

			blueRun1.setColor(tmpTraceColor);
			blueRun2.setColor(tmpTraceColor);
			blueRun3.setColor(tmpTraceColor);
			blueRun4.setColor(tmpTraceColor);
			blueRun5.setColor(tmpTraceColor);
	}

	private void drawTrace(){
		if (tracing){

			tracerTime += timeDelta;

			try {

				if (tracerTime > time1 && tracerTime < time1 + traceStayTime){
					blue1.draw(spriteBatch);
				}
				if (tracerTime > time2 && tracerTime < time2 + traceStayTime){
					blue2.draw(spriteBatch);
				}
				if (tracerTime > time3 && tracerTime < time3 + traceStayTime){
					blue3.draw(spriteBatch);
				}
				if (tracerTime > time4 && tracerTime < time4 + traceStayTime){
					blue4.draw(spriteBatch);
				}
				if (tracerTime > time5 && tracerTime < time5 + traceStayTime){
					blue5.draw(spriteBatch);
				}
			} catch (Exception e) {
			}


		}
	}

	public void setMouseOverTo(Image menuItem) {

		// The hover sound plays only when the selection actually changes. Re-hovering the same
		// item stays silent.
		if (menuItem != selectedItem)
			game.playMenuHoverSound();
		selectedItem = menuItem;
		// pause and play share one spot, so both place the arrows around pause.
		if (menuItem.equals(pause) || menuItem.equals(play)){

			arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowRightSide.getHeight() / 2f));
		}else{

			arrowLeftSide.setPosition(menuItem.getX() - (arrowLeftSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - (arrowRightSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
		}
	}

	public void setMouseOverToNoSound(Image menuItem) {
		selectedItem = menuItem;
		if (menuItem.equals(pause) || menuItem.equals(play)){

			arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + (pause.getHeight() / 2f) - (arrowRightSide.getHeight() / 2f));
		}else{

			arrowLeftSide.setPosition(menuItem.getX() - (arrowLeftSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
			arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - (arrowRightSide.getWidth() * .5f), menuItem.getY() + (menuItem.getHeight() / 2f) - (arrowLeftSide.getHeight() / 2f));
		}
	}

	public void showTutMessage(String text) {

		// Interrupting a message kills all its text tweens, including its hide callback. That
		// callback's decrement is done here so numberOfMessages stays balanced.
		if (writingTut){
			tweenManagerForTexts.killAll();
			writingTut = false;
			numberOfMessages--;
		} showTutMsg = true;

		if (text.startsWith("DIAF")){

			dialogPortraitLoop = flowPortraitLoop;
			dialogPortraitEnd = flowPortraitEnd;
			// replace removes every occurrence of the tag, not just the prefix.
			tmpTutFullText = text.replace("DIAF", "");

			dialogCharName = "[#77cda3]" + game.userName + "[]";}

		else if (text.startsWith("DIAPET")){

			dialogPortraitLoop = petPortraitLoop;
			dialogPortraitEnd = petPortraitEnd;
			tmpTutFullText = text.replace("DIAPET", "");

			dialogCharName = "[#ffcc00]Mr R[]";}

		else{
			dialogPortraitLoop = docPortraitLoop;
			dialogPortraitEnd = docPortraitEnd;
			tmpTutFullText = text;

			dialogCharName = "[#c4c7db]Doc[]";}


		// The leading tag makes the text start white. It is skipped when counting and is emitted
		// with the first letter.
		tmpTutFullText = "[WHITE]" + tmpTutFullText;
		timeSinceTutMsgStarted = 0;
		lastLetterNumber = 0;
		writingTut = true;
		timeForTutLetterToAppear = .05f;
		tutTextBuilder.delete(0, tutTextBuilder.length());
		markUpTextBuilder.delete(0, tutTextBuilder.length());
		numberOfMessages++;

		// Count the visible letters, skipping markup tags
		int numberOfRealLetters = 0;
		// Only characters outside [...] tags are counted. For example, "[WHITE]Hi" has 2. Every
		// '[' must be closed by ']', otherwise charAt runs past the end.
		for (int i = 0; i < tmpTutFullText.length(); i++){
			if (tmpTutFullText.charAt(i) == "[".charAt(0)){
				while(tmpTutFullText.charAt(i) != "]".charAt(0)){
					i++;
				}
			}else{
				numberOfRealLetters++;
			}
		}

		markUpNumber = 0;
		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				// A tag directly before the next letter is copied whole into the visible text, so
				// the tag shows up together with the letter it styles.
				if (tmpTutFullText.charAt(lastLetterNumber) == "[".charAt(0)){
					while(tmpTutFullText.charAt(lastLetterNumber) != "]".charAt(0)){
						markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
						lastLetterNumber++;
					}
					// Append the closing bracket of the tag as well
					markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
					lastLetterNumber++;

					tutTextBuilder.append(markUpTextBuilder);
					markUpTextBuilder.delete(0, tutTextBuilder.length());
				}

				tutTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));

				if (!game.soundMuted && !game.isMuteDialogSound() && world.gameState.equals(World.GameState.INGAME)){

					// The sound is stopped before each play so letter sounds do not stack.
					game.getIngameSoundTutLetter().stop();

					if (game.soundVolume >= .9f )
						game.getIngameSoundTutLetter().play(game.soundVolume + .1f);
					else
						game.getIngameSoundTutLetter().play(game.soundVolume);
				}

				lastLetterNumber++;


			}
		}).repeat(numberOfRealLetters - 1, timeForTutLetterToAppear).start(tweenManagerForTexts);

		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				writingTut = false;
				timeSinceTutMsgStarted = 0;

				if (!game.soundMuted && !game.isMuteDialogSound() && world.gameState.equals(World.GameState.INGAME)){
					game.getIngameSoundTutFinishedSentence().play(game.soundVolume);
				}

			}
		}).delay((timeForTutLetterToAppear * numberOfRealLetters)).start(tweenManagerForTexts);

		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				// The box hides 3 s after the text is written, unless a newer message is still
				// counted.
				if (numberOfMessages < 2)
					showTutMsg = false;
				numberOfMessages--;

			}
		}).delay((timeForTutLetterToAppear * numberOfRealLetters) + 3).start(tweenManagerForTexts);
	}

	public void allIntelCollected() {

		allIntelCollected = true;
		Tween.to(intelUIColor, 0, 1f).target(.5f, 1f, .5f).start(game.getTweenManager());
	}
	
	public void turnOnTheLight(){
		
		labLight.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - .25f , world.getEnFinY() + 4.375f);
		// The light starts with zero height. The parallel tweens below target 4.375 and
		// world.getEnFinY(), both over lDur.
		labLight.setSize(4.5f, 0f);
		
		float lDur = 1f;
		
		labStuffOn = true;
		
		Timeline.createParallel().push(Tween.to(labLight, 6, lDur).target(4.375f))
		.push(Tween.to(labLight, 2, lDur).target(world.getEnFinY())).start(game.getTweenManager());
		
		Tween.call(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				ParticleEffectPool.PooledEffect effect = lightEffectPool.obtain();
				// + 2.25 is half the 4.5 width, so the effect is centred under the light and
				// starts only once the light tween ends.
				effect.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - .25f + 2.25f , world.getEnFinY() + 1);
				effect.setDuration(2000);
				lightEffects.add(effect);
				
			}
			
		}).delay(lDur).start(game.getTweenManager());
		
		if (!game.soundMuted)
		game.getIngameSoundRODRemoval().play(game.soundVolume);
		

	}

}
