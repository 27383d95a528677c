package net.belvitix.runordie.view;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.DecimalFormat;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.controller.MoveController.Cause;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.model.World.GameState;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {
	private final World world;
	private final OrthographicCamera gameOverCam;
	private int width;
	private int height;
	private final RunOrDieGame game;
	private GameScreen gameScreen;
	private MoveController controller;

	private final ShapeRenderer gameOverRenderer = new ShapeRenderer();
	private float timeSinceGameOver = 0;
	private float totalTimeSinceGameOver = 0;
	private final SpriteBatch gameOverTextBatch;
	private SpriteBatch textBatch;
	private float pauseDelta;
	private MenuScreen.GameType gameType;
	private Animation flowDieAnimation;
	private Animation staticNoise;
	private Animation glassShatterAnimation;
	private DecimalFormat dfDistance;
	

	private float timeDelta, tmpAlpha, tmpAlpha2, tmpAlphaText, tmpTextPositionX, tmpTextCurrentHSPositionX, tmpTextLockedPositionX, tmpTextPositionY, tmpTextCurrentHSPositionY, tmpTextLockedPositionY;
	private int tmpX, tmpY; 
	private String tmpText, tmpTextCurrentHS, tmpTextLocked;

	private Image startGameImage;
	private Image continueGameOverImage;
	private Image retryGameOverImage;
	private Image mainMenuGameOverImage;
	private Image submitScoreGameOverImage;
	private Image quitGameGameOverImage;
	private boolean gameOverFirst = true;
	private Sprite yourDistanceSprite;
	private Sprite dividerSprite;
	private Sprite gameOverSprite;
	private Sprite arrowLeftSide;
	private Sprite arrowRightSide;
	private Image selectedItem;
	private float arrowAlpha;
	private boolean arrowAlphaUp = true;
	private int runDistance;
	private Stage gameOverStage;
	private Image pause, play;
	private Stage theButtonStage;
	private Label continuesLeftLabel;


	private void renderGameOver() {
		// first render the game icke!!
		renderIngame();

		// make sure the lasers keep dying
		controller.manageLasers(timeDelta);
		if (controller.isEmpActive()) {
			controller.empAllTheThings(timeDelta);
			controller.moveEMP(timeDelta);
		}
		GlyphLayout glyl;
		// Runs on the first game-over frame only. It caches the texts and their x positions, then
		// starts the 3 second fade-in tweens.
		if (gameOverFirst) {

			runDistance = (int) world.getBob().getPositionSprite().x;

			if (controller.isNewHighscore()) {
				tmpText = new StringBuilder("highscore!!! ").append(dfDistance.format(world.getBob().getPositionSprite().x)).append(" kimos").toString();
			} else {
				tmpText = new StringBuilder("distance: ").append(dfDistance.format(world.getBob().getPositionSprite().x)).append(" kimos").toString();
			}

			glyl = new GlyphLayout();

			glyl.setText(game.gameOverDistanceOnlyFont, tmpText);
			// Centres the text once, from this frame's width. For example, width 1280 and a 400 px
			// wide text give x = 440. A later resize does not move it.
			tmpTextPositionX = width / 2f - glyl.width / 2f;

			tmpTextCurrentHS = new StringBuilder("Current Highscore: ").append(controller.getCurrentHighscore()).append(" kimos") .toString();
			tmpTextLocked = "LOCKED in Free Version";
			// Font tier by screen width: above 1900 uses monaco64, above 1200 monaco48, otherwise
			// monaco32. The same thresholds pick the font when drawing further down, so keep all
			// three places in step or the centering will be off.
			if(width>1900){
				glyl.setText(game.monaco64, tmpTextCurrentHS);
				tmpTextCurrentHSPositionX = width / 2f - glyl.width / 2f;

				glyl.setText(game.monaco64, tmpTextLocked);
				tmpTextLockedPositionX = width / 2f - glyl.width / 2f;
			} else if(width>1200){
				glyl.setText(game.monaco48, tmpTextCurrentHS);
				tmpTextCurrentHSPositionX = width / 2f - glyl.width / 2f;

				glyl.setText(game.monaco48, tmpTextLocked);
				tmpTextLockedPositionX = width / 2f - glyl.width / 2f;
			} else {
				glyl.setText(game.monaco32, tmpTextCurrentHS);
				tmpTextCurrentHSPositionX = width / 2f - glyl.width / 2f;

				glyl.setText(game.monaco32, tmpTextLocked);
				tmpTextLockedPositionX = width / 2f - glyl.width / 2f;
			}
			if (world.isEnFinReached()) {
				gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
				// Scales to two thirds of the screen width and keeps the sprite's aspect ratio.
				// For example, width 1200 gives 800 wide, and a 400x100 region becomes 800x200.
				gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());
				// Centred horizontally, with the top edge at 95% of the screen height.
				gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.95f - gameOverSprite.getHeight());
			}

			gameOverFirst = false;

			// Everything starts at alpha 0 so that the tweens below can bring it in from
			// invisible.
			continuesLeftLabel.setColor(1, 1, 1, 0);
			startGameImage.setColor(1, 1, 1, 0);

			submitScoreGameOverImage.setColor(1, 1, 1, 0);
			continueGameOverImage.setColor(1, 1, 1, 0);
			retryGameOverImage.setColor(1, 1, 1, 0);
			mainMenuGameOverImage.setColor(1, 1, 1, 0);
			quitGameGameOverImage.setColor(1, 1, 1, 0);
			gameOverSprite.setColor(1, 1, 1, 0);
			yourDistanceSprite.setColor(1, 1, 1, 0);
			dividerSprite.setColor(1, 1, 1, 0);

			float tta = 3;
			Timeline.createParallel().push(Tween.to(yourDistanceSprite, 0, tta).target(1)).push(Tween.to(dividerSprite, 0, tta).target(1)).push(Tween.to(gameOverSprite, 0, tta).target(1))
					.push(Tween.to(retryGameOverImage, 0, tta).target(1)).push(Tween.to(mainMenuGameOverImage, 0, tta).target(1)).push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
					.start(game.getTweenManagerAllTime());

			// Submit is shown at half alpha for Daily runs, or once a continue has been used.
			if (gameType.equals(MenuScreen.GameType.Daily) || gameScreen.isContinueUsed()) {
				Tween.to(submitScoreGameOverImage, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
			} else {
				Tween.to(submitScoreGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());

			}

			// Continue only appears in Normal mode, at half alpha when no continues are left. In
			// other modes it stays at 0.
			if (gameType.equals(MenuScreen.GameType.Normal) && gameScreen.getContinuesLeft() > 0) {
				Tween.to(continueGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());
				Tween.to(continuesLeftLabel, 0, tta).target(1).start(game.getTweenManagerAllTime());

			} else if (gameType.equals(MenuScreen.GameType.Normal)) {
				Tween.to(continueGameOverImage, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
				Tween.to(continuesLeftLabel, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
			}
		}

		// pulse the arrow alpha up and down
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				arrowAlpha += Gdx.graphics.getDeltaTime() * 2f;
			} else {
				arrowAlpha += Gdx.graphics.getDeltaTime();
			}
			if (arrowAlpha > 1) {
				arrowAlpha = 1;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= Gdx.graphics.getDeltaTime() * 2f;
			} else {
				arrowAlpha -= Gdx.graphics.getDeltaTime();
			}
			if (arrowAlpha < 0) {
				arrowAlpha = 0;
			}
		}

		// dialog arrows
		gameScreen.getArrowLeftSideForDia().setColor(1, 1, 1, arrowAlpha);
		gameScreen.getArrowRightSideForDia().setColor(1, 1, 1, arrowAlpha);

		// arrow
		arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
		arrowRightSide.setColor(1, 1, 1, arrowAlpha);

		// Capped at about 3 s because it drives the one-shot fades. totalTimeSinceGameOver keeps
		// growing so the static noise can loop.
		if (timeSinceGameOver < 3 ) {
			timeSinceGameOver += Gdx.graphics.getDeltaTime();
		}
		totalTimeSinceGameOver += Gdx.graphics.getDeltaTime();

		if (!game.isLowVram() && !world.isEnFinReached()) {
			// Static noise starts only after the first frame of the death animation.
			if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {

				textBatch.begin();
				textBatch.flush();
				textBatch.setColor(1, 1, 1, 0.5f);
				textBatch.draw(staticNoise.getKeyFrame(totalTimeSinceGameOver, true), 0, 0, width, height);
				textBatch.setColor(1, 1, 1, 1);
				textBatch.end();

			}
			// A death-tile death skips the glass shatter and the death animation.
			if (!controller.isDeathTileHit() && !controller.getCauseOfDeath().equals(Cause.DEATHTILE)) {

				if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {

					textBatch.setColor(1, 1, 1, 0.5f);
					textBatch.begin();
					// Offset by one frame duration so the shatter starts at its own first frame.
					textBatch.draw(glassShatterAnimation.getKeyFrame(totalTimeSinceGameOver - flowDieAnimation.getFrameDuration(), false), 0, 0, width, height);
					textBatch.end();

				}
			}
		}

		if (!controller.isDeathTileHit() && !world.isEnFinReached() && !controller.getCauseOfDeath().equals(Cause.DEATHTILE)) {

			// The death animation plays once and stops drawing after its duration.
			if (timeSinceGameOver <= flowDieAnimation.getAnimationDuration()) {
				textBatch.setColor(1, 1, 1, 1);
				textBatch.begin();
				textBatch.draw(flowDieAnimation.getKeyFrame(timeSinceGameOver, false), 0, 0, width, height);
				textBatch.end();

			}
		}

		// The dark overlay ramps from 0 to 0.2 over 3 s. The flash alpha is 0.3 / t, for example
		// 0.6 at t = 0.5. It is only used once t is past the first frame, so t = 0 is never
		// divided into.
		tmpAlpha = 0.2f * ((timeSinceGameOver / 3));
		tmpAlpha2 = 1f * (1.5f / (timeSinceGameOver * 5));
		tmpAlphaText = 1f * (timeSinceGameOver / 3);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
		gameOverRenderer.begin(ShapeType.Filled);
		gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
		// Covers the screen only while gameOverCam is centred on the origin.
		gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
		gameOverRenderer.end();

		gameOverTextBatch.begin();
		// The distance and highscore texts are hidden in Tutorial, Training and Challenge.
		if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {

			// Text alpha follows mainMenuGameOverImage, so the text fades in together with the
			// buttons.
			game.gameOverDistanceOnlyFont.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
			game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
			if (!gameType.equals(MenuScreen.GameType.Daily)) {
				if(width>1900){
					game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
					game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
				} else if(width>1200){
					game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
					game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
				} else {
					game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
					game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
				}
			}
		}
		gameOverTextBatch.end();

		// disable blend
		Gdx.gl.glDisable(GL20.GL_BLEND);

		textBatch.begin();
		// The selection arrows appear only after 2 s.
		if (timeSinceGameOver > 2) {
			arrowLeftSide.draw(textBatch);
			arrowRightSide.draw(textBatch);
		}

		if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
			yourDistanceSprite.draw(textBatch);
			dividerSprite.draw(textBatch);
		}
		if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
			gameOverSprite.draw(textBatch);
		}
		drawMessages();

		textBatch.end();

		// The stage is drawn only after textBatch has ended, so two batches are never open at
		// once.
		gameOverStage.act(Gdx.graphics.getDeltaTime());
		gameOverStage.draw();

		// draw the LOCKED in Free Version label
		gameOverTextBatch.begin();
		// Drawn after the stage so the label sits above the buttons. It appears only when isFV()
		// is false and the mode is Normal or Daily.
		if (!game.isFV() && (gameType.equals(MenuScreen.GameType.Normal) || gameType.equals(MenuScreen.GameType.Daily))) {
			if(width>1900){
				game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
				game.monaco64.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
			} else if(width>1200){
				game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
				game.monaco48.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
			} else {
				game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
				game.monaco32.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
			}
		}
		gameOverTextBatch.end();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
		gameOverRenderer.begin(ShapeType.Filled);

		// Fading white flash: 0.15 at t = 0.5 and 0.025 at t = 3, after which it stops.
		if (timeSinceGameOver > flowDieAnimation.getFrameDuration() && timeSinceGameOver < 3) {  // fading white flash over the screen
			gameOverRenderer.setColor(new Color(1, 1, 1, tmpAlpha2 / 4));
			gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
		}
		gameOverRenderer.end();

		// disable
		Gdx.gl.glDisable(GL20.GL_BLEND);

	}

	/**
	 * Only INGAME, PAUSE and GAMEOVER draw anything. Any other state leaves the frame undrawn.
	 */
	public void render() {

		if (world.gameState == GameState.INGAME) {
			renderIngame();
		} else if (world.gameState == GameState.PAUSE) {
			renderPause();
		} else if (world.gameState == GameState.GAMEOVER) {
			renderGameOver();
		}
	}

	private void renderPause() {
		// first render the game icke!!
		renderIngame();
		// The delta is read once so that the pulse and the icon fades use the same step.
		pauseDelta = Gdx.graphics.getDeltaTime();

		// pulse the arrow alpha up and down
		if (arrowAlpha == 1 || arrowAlpha == 0) {
			arrowAlphaUp = !arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha < 0.5f) {
				arrowAlpha += pauseDelta * 2f;
			} else {
				arrowAlpha += pauseDelta;
			}
			if (arrowAlpha > 1) {
				arrowAlpha = 1;
			}
		} else {
			if (arrowAlpha < 0.5f) {
				arrowAlpha -= pauseDelta * 2f;
			} else {
				arrowAlpha -= pauseDelta;
			}
			if (arrowAlpha < 0) {
				arrowAlpha = 0;
			}
		}

		// arrow
		arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
		arrowRightSide.setColor(1, 1, 1, arrowAlpha);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
		gameOverRenderer.begin(ShapeType.Filled);
		gameOverRenderer.setColor(new Color(0, 0, 0, 0.6f));
		gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
		gameOverRenderer.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);

		// lerp the icons
		if (selectedItem.equals(pause) || selectedItem.equals(play) || (tmpX > pause.getX() && tmpX < pause.getRight() && tmpY > pause.getY() && tmpY < pause.getTop())) {
			if (pause.getColor().a > 0) {
				pause.setColor(1, 1, 1, pause.getColor().a - pauseDelta * 2f);
			}
			if (play.getColor().a < 1) {
				play.setColor(1, 1, 1, play.getColor().a + pauseDelta * 2f);
			}
		} else {
			if (play.getColor().a > 0) {
				play.setColor(1, 1, 1, play.getColor().a - pauseDelta * 2f);
			}
			if (pause.getColor().a < 1) {
				pause.setColor(1, 1, 1, pause.getColor().a + pauseDelta * 2f);
			}
		}
		theButtonStage.act(Gdx.graphics.getDeltaTime());
		theButtonStage.draw();

		textBatch.begin();
		arrowLeftSide.draw(textBatch);
		arrowRightSide.draw(textBatch);
		drawMessages();
		textBatch.end();
	}
}
