package net.belvitix.runordie.view;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {

	public static float CAMERA_WIDTH = 21 / 0.7f;
	private final World world;
	private final OrthographicCamera camAlpha, camBeta, camBob;
	private final int[] layersBehind = new int[1];
	private final int[] layersInterior = { 1 };
	private final int[] layersBetween = { 2 };
	private final int[] layersInFront = { 3 };
	private final OrthogonalTiledMapRenderer stageRendererAlpha;
	private final OrthogonalTiledMapRenderer stageRendererBeta;
	private final OrthographicCamera gameOverCam;
	private final OrthographicCamera bgCam;
	private final ShapeRenderer gameOverRenderer = new ShapeRenderer();
	private MutableFloat enFinUIAlpha = new MutableFloat(1);
	private boolean intelUpMessageShown = false;

	private Array<ParticleEffectPool.PooledEffect> effects = new Array<>();
	private Array<ParticleEffectPool.PooledEffect> lightEffects = new Array<>();
	private SpriteBatch spriteBatch, textBatch;
	private int width, height;
	private ParallaxBackground rbg;

	private final RunOrDieGame game;
	private MoveController controller;
	private boolean showIonCannon = false;
	private boolean showStompToGroundEffectAnimation = false;
	private boolean showStomp1EffectAnimation = false;
	private boolean showStomp2EffectAnimation = false;
	private boolean showDashEffectAnimation = false;
	private boolean showRocketJumpEffectAnimation = false;
	private float timeDelta, timeTotal;
	private boolean isIngame;
	private Flow flow;
	private boolean showTutMsg =  false;

	// frame buffer object for drawing the background
	private boolean m_fboEnabled = true;

	private FrameBuffer m_fbo = null;
	private TextureRegion m_fboRegion = null;

	private MenuScreen.GameType gameType;
	private TweenManager tweenManagerForTexts;
	private Vector2 safeZoneFlashFloat = new Vector2(1, 0);
	private boolean fadingIn = true;
	private boolean tutorialPowerUpsShown = false;
	private boolean showTutFinished = false;
	private Sprite gameModeSprite;
	private MutableFloat camMapX = new MutableFloat(0);
	private MutableFloat camMapY = new MutableFloat(0);
	private MutableFloat camFlowX = new MutableFloat(0);
	private MutableFloat camFlowY = new MutableFloat(0);
	private boolean camGettingCentered = false;
	private Doc doc;
	private MrRumples mrRumples;
	private boolean enFinDiaActivated;
	private boolean fadingUIOutForEnFin = false;
	private Animation treadmillAnimation;
	private Sprite docsLab;
	private float treadMillTime = 0;
	private boolean enFinBobEndFrameReached = false;
	private Sprite szS;
	private Sprite szA;
	private Sprite szF;
	private Sprite szE1;
	private Sprite szZ;
	private Sprite szO;
	private Sprite szN;
	private Sprite szE2;
	private Sprite safezoneFull;
	private boolean showNewSafezone;
	private float newSafezoneTimer;
	private float safezoneTimeTotal;
	private Sprite safezoneFullFront;
	private Sprite suS;
	private Sprite suE1;
	private Sprite suP1;
	private Sprite suE2;
	private Sprite suU;
	private Sprite suD;
	private Sprite suP2;
	private boolean showNewSpeedUp = false;
	private float newSpeedUpTimer;
	private float newSpeedUpTimeTotal;
	private int suBaseSpeed;
	private float newSpeedUpAlpha;
	private Animation labMachinesAnimation;
	private Sprite labLight;
	private float llTime = 0;
	private boolean stillDrawLight;
	private boolean firstTimeAfterLight = true;
	private boolean labStuffOn = false;
	private Stage theButtonStage;
	private GameScreen gameScreen;

	private void renderIngame() {

		isIngame = world.getGameState().equals(World.GameState.INGAME);
		if (world.getGameState().equals(World.GameState.GAMEOVER)) {
			// Game over runs on the raw, uncapped frame delta.
			timeDelta = Gdx.graphics.getDeltaTime();
			timeTotal += timeDelta;
		} else if (!isIngame) {
			// Any state other than INGAME or GAMEOVER freezes world animation.
			timeDelta = 0;
		} else if (gameScreen.isTimeStopActive()) {
			timeDelta = 0;
			// texts keep animating while time is stopped
			tweenManagerForTexts.update(Gdx.graphics.getDeltaTime());
		} else {
			timeDelta = Gdx.graphics.getDeltaTime();
			// cap the frame delta
			if (timeDelta > 0.02f) {
				// One frame never advances the world by more than 0.02 s, so a long stall plays
				// out over several frames instead of one jump.
				timeDelta = 0.02f;
			}
			timeTotal += timeDelta;
		}

		if (world.isEnFinReached()) {
			manageEndFin();
			if (enFinDiaActivated) {
				manageEndFinDia();
			}

		}

		final int maxDelta = 18;

		if (flow.willDie()) {
			// While dying only x follows the player; y keeps its last value.
			camAlpha.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
							- world.currentXOffsetAlpha,
					camAlpha.position.y, 0);
			camBeta.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
							- world.currentXOffsetBeta,
					camBeta.position.y, 0);
			// camBob ignores the stage offsets; it draws sprites in world coordinates, while
			// camAlpha and camBeta are shifted into each stage map's own coordinates.
			camBob.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f,
					camBob.position.y, 0);
		} else {
			if (!camGettingCentered) {

				// X sits 1.5 + CAMERA_WIDTH / 3.5 = 1.5 + 30 / 3.5, about 10.07 units right of the
				// hitbox. Both map camera coordinates are rounded to thousandths, e.g. 12.34567
				// becomes 12.346.
				camAlpha.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
							- world.currentXOffsetAlpha) * 1000.0) / 1000.0), (float) (Math.round((flow.getPositionHitBox().y
							+ 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0), 0);

				camBeta.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f
								- world.currentXOffsetBeta) * 1000.0) / 1000.0),
								(float) (Math.round((flow.getPositionHitBox().y + 3f / 2
								- world.currentYOffsetBeta) * 1000.0) / 1000.0), 0);

				camBob.position.set(flow.getPositionHitBox().x + 3f / 2 + CAMERA_WIDTH / 3.5f,
						flow.getPositionHitBox().y + 3f / 2, 0);

			} else {
				// doing the camera movement from mapData to flow
				if (world.activeStage == 1) {
					camAlpha.position.set(camMapX.floatValue(), camMapY.floatValue(), 0);
					camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);

				} else {
					camBeta.position.set(camMapX.floatValue(), camMapY.floatValue(), 0);
					camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);
				}

			}
		}

		// Cameras must be updated before setView, which reads their combined matrices.
		camAlpha.update();
		camBeta.update();
		camBob.update();

		stageRendererAlpha.setView(camAlpha);
		stageRendererBeta.setView(camBeta);

		if (gameType.equals(MenuScreen.GameType.Tutorial)) {
			checkForNextTutorialText();
		}

		if (m_fboEnabled) {
			if (m_fbo == null) {
				// fixed-width buffer, its height follows the screen's aspect ratio
				m_fbo = new FrameBuffer(Pixmap.Format.RGB888, 960,
						(int) (480f * ((float) height / width) * 2f), false);
				m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
				// Nearest filtering keeps the stretched background pixels hard-edged instead of
				// blurred.
				m_fboRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
				// Frame buffer textures are stored upside down relative to screen space, so the
				// region is flipped vertically.
				m_fboRegion.flip(false, true);
			}

			m_fbo.begin();
		}

		// 1st background parallax
		rbg.render(timeDelta);
		// This checks the buffer rather than m_fboEnabled, so while it was never created the
		// parallax draws straight to the screen.
		if (m_fbo != null) {
			m_fbo.end();

			spriteBatch.setProjectionMatrix(bgCam.combined);
			spriteBatch.begin();
			// bgCam is centred on the origin in pixel units, so the quad spans the whole screen.
			spriteBatch.draw(m_fboRegion, -width / 2, -height / 2, width, height);
			spriteBatch.end();
		}

		// rendering should be in order to draw what's in front, behind, or in
		// the middle of the player
		spriteBatch.setProjectionMatrix(camBob.combined);
		spriteBatch.begin();
		drawWeatherParticles(timeDelta);
		spriteBatch.end();

		stageRendererAlpha.render(layersBehind);
		// The beta map is drawn only when stagesToRender is 3.
		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersBehind);
		}

		// Restore opaque tint on both map batches before the interior layer.
		stageRendererAlpha.getBatch().setColor(1, 1, 1, 1);
		stageRendererBeta.getBatch().setColor(1, 1, 1, 1);

		stageRendererAlpha.render(layersInterior);
		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersInterior);
		}

		// For the between and front layers beta is drawn first, so alpha ends up on top.
		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersBetween);
		}
		stageRendererAlpha.render(layersBetween);

		spriteBatch.setProjectionMatrix(camBob.combined);
		spriteBatch.begin();
		drawObjects();
		drawSpherions(timeDelta);
		drawLasers();
		if (gameType.equals(MenuScreen.GameType.Challenge)) {
			drawIntel();
		}
		if (game.drawTraces) {
			drawSpeedTrace();
			drawTrace();
		}
		if (world.isEnFinReached()) {
			doc.update(timeDelta);
			mrRumples.update(timeDelta);
			// Flow only moves again once the end-frame flag is set.
			if (enFinBobEndFrameReached) {
				flow.update(timeDelta);
			}
			drawLabStuff();
			drawDoc();
			drawMrRumples();
		} else if (gameType.equals(MenuScreen.GameType.Challenge)) {
			doc.update(timeDelta);
			mrRumples.update(timeDelta);
			drawDoc();
			drawMrRumples();
		}
		drawFlow();
		if (world.isEnFinReached()) {
			// Drawn after flow so the light covers the player.
			drawLabLight();
		}
		drawBombParticle();
		if (showRocketJumpEffectAnimation) {
			drawRocketJumpEffect(timeDelta);
		}
		if (showDashEffectAnimation) {
			drawDashEffect(timeDelta);
		}
		if (showStompToGroundEffectAnimation) {
			drawStompToGroundEffect(timeDelta);
		}
		if (showIonCannon) {
			drawIonBeam(timeDelta);
		}
		if (showStomp1EffectAnimation) {
			drawStomp1Effect(timeDelta);
		}
		if (showStomp2EffectAnimation) {
			drawStomp2Effect(timeDelta);
		}
		drawEffectsAnimations(timeDelta);
		drawParticleEffects(timeDelta);
		drawSpeedEffects();
		spriteBatch.end();

		if (world.stagesToRender == 3) {
			stageRendererBeta.render(layersInFront);
		}
		stageRendererAlpha.render(layersInFront);
		if (!game.isxRDisabled()) {
			renderXRay(timeDelta);
		}
		if (controller.isEmpActive()) {
			drawEmpEffect();
		}
		tryToGrowDistance();

		// drawing UI especially in pause mode
		if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
			drawUI(timeDelta);
		}

		tweenManagerForTexts.update(timeDelta);

		drawCooldowns();

		// drawing UI text
		textBatch.begin();
		if (fadingUIOutForEnFin) {
			gameModeSprite.setColor(1, 1, 1, enFinUIAlpha.floatValue());
		}
		gameModeSprite.draw(textBatch);

		// new safezone
		drawNewSafezone();

		// new speedup
		drawNewSpeedUp();

		if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
			if (showTutMsg) {
				drawTutMsg();
			}
			if (!(gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training))) {
				if (gameType.equals(MenuScreen.GameType.Challenge)) {
					drawHUDText();
				} else {
					drawHUDText();
				}
			}
		}

		drawMessages();
		textBatch.end();
		// The button stage runs its actions whenever in game but is drawn only on mobile.
		if (isIngame) {
			theButtonStage.act(timeDelta);
			if (game.isMobileVersion()) {
				theButtonStage.draw();
			}
		}

		// drawing fading rectangles
		if (fadingIn) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			textBatch.begin();

			// Each solid rect is placed flush against the outer edge of its fade rect.
			world.loader.getUpperRect()
					.setX(world.loader.getLowerFadeRect().getX() - world.loader.getUpperRect().getWidth());
			world.loader.getLowerRect()
					.setX(world.loader.getUpperFadeRect().getX() + world.loader.getUpperFadeRect().getWidth());

			world.loader.getLowerFadeRect().draw(textBatch);
			world.loader.getUpperFadeRect().draw(textBatch);
			world.loader.getLowerRect().draw(textBatch);
			world.loader.getUpperRect().draw(textBatch);
			world.loader.getLine().draw(textBatch);
			world.loader.getLine2().draw(textBatch);
			textBatch.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}

		if (intelUpMessageShown) {
			advanceIntelUp();
		}

		manageAnimatedTriggerObjects();

		// show power-ups in the tutorial once the player is past x 700
		if (gameType.equals(MenuScreen.GameType.Tutorial) && !tutorialPowerUpsShown
				&& flow.getBoundsHitBox().x > 700) {
			showTutorialPowerUps();
		}

		if (showTutFinished) {
			renderTutorialFinished();
		}
	}

	private void drawNewSafezone() {
		if (showNewSafezone) {
			newSafezoneTimer += timeDelta;
			szS.draw(textBatch);
			szA.draw(textBatch);
			szF.draw(textBatch);
			szE1.draw(textBatch);
			szZ.draw(textBatch);
			szO.draw(textBatch);
			szN.draw(textBatch);
			szE2.draw(textBatch);
			safezoneFull.draw(textBatch);
			safezoneFullFront.draw(textBatch);

			// A batch and a ShapeRenderer cannot be active together, so textBatch is ended for the
			// flash and begun again; the caller must have textBatch begun. Ending it also flushes
			// the letters so the flash covers them.
			textBatch.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
			gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
			gameOverRenderer.setColor(new Color(1, 1, 1, safeZoneFlashFloat.x));

			gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
			gameOverRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			textBatch.begin();
			if (newSafezoneTimer > safezoneTimeTotal) {
				showNewSafezone = false;

			}
		}
	}

	private void drawNewSpeedUp() {
		if (showNewSpeedUp) {
			newSpeedUpTimer += timeDelta;
			moveSuLetter(suS);
			moveSuLetter(suP1);
			moveSuLetter(suE1);
			moveSuLetter(suE2);
			moveSuLetter(suD);
			moveSuLetter(suU);
			moveSuLetter(suP2);
			suS.draw(textBatch);
			suP1.draw(textBatch);
			suE1.draw(textBatch);
			suE2.draw(textBatch);
			suD.draw(textBatch);
			suU.draw(textBatch);
			suP2.draw(textBatch);

			if (newSpeedUpTimer > newSpeedUpTimeTotal) {
				showNewSpeedUp = false;
				// Frees every pooled effect in effects, not just the speed-up ones, then empties
				// the list.
				for (int i = effects.size - 1; i >= 0; i--) {
					ParticleEffectPool.PooledEffect particle = effects.get(i);
					particle.free();
				}
				effects.clear();
			}
		}

	}

	private void moveSuLetter(Sprite letter) {
		// A letter whose alpha is strictly between 0.05 and 0.95 moves seven times faster, but
		// only during the first 2 s.
		if (letter.getColor().a > 0.05f && letter.getColor().a < 0.95f && newSpeedUpTimer < 2) {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed * 7);
		} else {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed);
		}

		if (newSpeedUpTimer > 2.2f) {
			// Fades to zero over 0.5 s: at 2.45 s alpha is 0.5, at 2.7 s it is 0.
			newSpeedUpAlpha = 1 - (newSpeedUpTimer - 2.2f) * 2;
			if (newSpeedUpAlpha < 0) {
				newSpeedUpAlpha = 0;
			}
			letter.setColor(1, 1, 1, newSpeedUpAlpha);
		}

	}

	private void drawLabStuff() {
		// The treadmill animates only once flow's hitbox is within 4 units of the treadmill's
		// start.
		if (flow.getBoundsHitBox().x > controller.getKimosToTreadMill() + world.getEnFinX() - 4) {
			if (!flow.isStopInitiated()) {
				// Advances by timeDelta * (1 - vx / 10); at vx 5 it runs at half rate, at vx 10 it
				// stands still.
				treadMillTime += timeDelta - (flow.getVelocity().x / 10) * timeDelta;
			} else if (!enFinBobEndFrameReached) {
				// Reduces to timeDelta * vel / 10, so the belt slows with the stopping velocity
				// and freezes once the end frame is reached.
				treadMillTime += timeDelta - (1 - flow.getStoppingStateVel().floatValue() / 10) * timeDelta;
			}

		}

		spriteBatch.draw(docsLab, world.getEnFinX() + controller.getKimosToTreadMill() - 12, world.getEnFinY(),
						31f, 12f);
		if (labStuffOn) {
			spriteBatch.draw(labMachinesAnimation.getKeyFrame(timeTotal, true),
							world.getEnFinX() + controller.getKimosToTreadMill() + 7.3125f,
							world.getEnFinY(),
							7.5f,
							3.5625f);

		}
		spriteBatch.draw(treadmillAnimation.getKeyFrame(treadMillTime, true),
						world.getEnFinX() + controller.getKimosToTreadMill() - 1, world.getEnFinY() - 1, 6, 1);

	}

	private void drawLabLight() {
		// A light with zero height is never drawn.
		if (labLight.getHeight() > 0) {
			llTime = llTime + timeDelta;
			// Light and its effects show for 5 s of accumulated delta.
			if (llTime < 5) {
				labLight.draw(spriteBatch);
				drawLightEffects();
			} else {
				if (firstTimeAfterLight) {
					// Set before turnOffTheLight, which may change it.
					stillDrawLight = true;
					turnOffTheLight();

				}
				if (stillDrawLight) {
					labLight.draw(spriteBatch);
				}
				if (lightEffects.size > 0) {
					// Pooled effects are returned to their pool once, then the list is emptied so
					// later frames skip this.
					for (int i = lightEffects.size - 1; i >= 0; i--) {
						ParticleEffectPool.PooledEffect particle = lightEffects.get(i);
						particle.free();
					}
					lightEffects.clear();
				}

			}
		}
	}

}
