package net.belvitix.runordie.view;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import java.text.DecimalFormat;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {
	private final RunOrDieGame game;

	private final World world;
	private Stage pauseStage;
	private Stage gameOverStage;
	private Stage theButtonStage;
	private final OrthogonalTiledMapRenderer stageRendererAlpha;
	private final OrthogonalTiledMapRenderer stageRendererBeta;
	private final ShapeRenderer gameOverRenderer = new ShapeRenderer();

	private Sprite distanceLeft;
	private Sprite distanceMiddle;
	private Sprite distanceRight;
	private Sprite intelUI;

	// Particle effects
	private ParticleEffectPool speedEffectPool;
	private ParticleEffectPool glassEffectPool;
	private ParticleEffectPool stomp1EffectPool;
	private ParticleEffectPool rainEffectPool;
	private ParticleEffectPool snowEffectPool;

	private final Array<EffectAnimation> effectAnimations = new Array<EffectAnimation>();
	private final Array<ParticleEffectPool.PooledEffect> weatherEffects = new Array<ParticleEffectPool.PooledEffect>();

	// Sprite animations
	private Animation rocketJumpEffectAnimation;
	private Animation stompToGroundEffectAnimation;
	private Animation dashEffectAnimation;
	private Animation stompStartEffectAnimation;
	private Animation stomp2EffectAnimation;

	private float dashEffectAnimationStateTime = 0;
	private float stompToGroundEffectAnimationStateTime = 0;
	private float rocketJumpEffectAnimationStateTime = 0;
	private float stomp1EffectAnimationStateTime = 0;
	private float stomp2EffectAnimationStateTime = 0;
	private DecimalFormat dfDistance;

	// Sprite batches
	private SpriteBatch spriteBatch;
	private SpriteBatch textBatch;
	private final SpriteBatch gameOverTextBatch;
	
	private ParallaxBackground rbg;
	
	// Cached effect positions and sizes
	private final Vector2 rocketJumpEffectAnimationPosition = new Vector2();
	private final Vector2 rocketJumpEffectAnimationSize = new Vector2();
	private final Vector2 dashEffectAnimationPosition = new Vector2();
	private final Vector2 dashEffectAnimationSize = new Vector2();
	private final Vector2 stompToGroundEffectAnimationPosition = new Vector2();
	private final Vector2 stompToGroundEffectAnimationSize = new Vector2();
	private final Vector2 stomp1EffectAnimationPosition = new Vector2();
	private final Vector2 stomp1EffectAnimationSize = new Vector2();
	private final Vector2 stomp2EffectAnimationPosition = new Vector2();
	private final Vector2 stomp2EffectAnimationSize = new Vector2();

	private final StringBuilder hudTextBuilder;

	private MoveController controller;
	private FrameBuffer m_fbo = null;

	private boolean loadingDistanceUI;
	private boolean distanceUILoaded;
	private MutableFloat distanceAlpha = new MutableFloat(0f);

	private MenuScreen.GameType gameType;
	
	private TweenManager tweenManagerForTexts;
	private ParticleEffectPool bombEffectPool;
	private ParticleEffectPool.PooledEffect bobBombEffect;

	private int collectedIntelShown = 0;
	private boolean didUpdateIntelUI = false;
	private float intelAlpha = 0.6f;
	private Color intelUIColor = new Color(1f, 1f, 1f, 1f);

	/**
	 * Refreshes the shared HUD text builder and draws it right-aligned with the shared uiDistance
	 * font. Training mode never rewrites the builder, and neither Training nor Tutorial draws any
	 * text.
	 */
	private void drawHUDText() { 
		if (!gameType.equals(MenuScreen.GameType.Challenge)) {
			if (!gameType.equals(MenuScreen.GameType.Training)) {
				hudTextBuilder.delete(0, hudTextBuilder.length());
				hudTextBuilder.append(dfDistance.format(world.getBob().getPositionSprite().x));
			}
		} else {
			// Challenge shows the " - " placeholder until the total intel count is non-zero or the
			// collected count changes.
			if (hudTextBuilder.length() == 0) {
				hudTextBuilder.append(" - ");
			}

			// Writes "collected/total" once, when the total first becomes non-zero. After that the
			// builder is rewritten only when the collected count changes, so it is not rebuilt on
			// every frame.
			if (world.getTotalIntel() != 0) {
				if (!didUpdateIntelUI) {
					didUpdateIntelUI = true;
					hudTextBuilder.delete(0, hudTextBuilder.length());
					hudTextBuilder.append(collectedIntelShown);
					hudTextBuilder.append("/");
					hudTextBuilder.append(world.getTotalIntel());
				}
			}

			// The cached count is the last value written into the builder. With 2 of 5 collected,
			// the text reads "2/5".
			if (controller.getCollectedIntel() != collectedIntelShown) {
				collectedIntelShown = controller.getCollectedIntel();
				hudTextBuilder.delete(0, hudTextBuilder.length());
				hudTextBuilder.append(collectedIntelShown);
				hudTextBuilder.append("/");
				hudTextBuilder.append(world.getTotalIntel());
			}
		}
		// Subtracting the measured glyph width right-aligns the text. With the intel sprite at
		// x=100 and width=200, the right edge is 100 + 120 = 220, and text 40 wide starts at
		// x=180.
		if (gameType.equals(MenuScreen.GameType.Challenge)) {
			game.uiDistance.setColor(intelUIColor.r, intelUIColor.g, intelUIColor.b, intelAlpha);
			distanceGlyl.setText(game.uiDistance, hudTextBuilder);
			game.uiDistance.draw(textBatch, hudTextBuilder, intelUI.getX() + intelUI.getWidth() * 0.6f - distanceGlyl.width, intelUI.getY() + intelUI.getHeight() * 0.2f + game.uiDistance.getLineHeight() / 2);
			// The font is shared through the game object, so its colour is reset to opaque white.
			// Otherwise later draws would inherit this tint and alpha.
			game.uiDistance.setColor(1f, 1f, 1f, 1f);
		} else {
			// While the distance panel is loaded or still fading in, the text fades with the
			// tweened distanceAlpha.
			if (distanceUILoaded && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
				game.uiDistance.setColor(1f, 1f, 1f, distanceAlpha.floatValue());
				distanceGlyl.setText(game.uiDistance, hudTextBuilder);
				// The right edge is the end of the left and middle panel pieces, pulled back by 5%
				// of the right piece's width.
				game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceGlyl.width,
						distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2);
				game.uiDistance.setColor(1f, 1f, 1f, 1f);
			} else if (loadingDistanceUI && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
				game.uiDistance.setColor(1f, 1f, 1f, distanceAlpha.floatValue());
				distanceGlyl.setText(game.uiDistance, hudTextBuilder);
				game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceGlyl.width,
						distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2);
				game.uiDistance.setColor(1f, 1f, 1f, 1f);
			}
		}
	}

	/**
	 * Returns one of three phrases chosen at random, using a new Random on each call.
	 */
	private String getAwesomeText() {
		String tmpString = "you are awesome!";

		Random rndGen = new Random();
		switch (rndGen.nextInt(3)) {
		case 0:
			tmpString = "you rock!";
			break;
		case 1:
			tmpString = "mastered!";
			break;
		case 2:
			tmpString = "you are unstoppable!";
			break;
		default:
			tmpString = "you are awesome!";
			break;
		}

		return tmpString;
	}

	/**
	 * Reused on every frame to measure the HUD text width for right alignment.
	 */
	private GlyphLayout distanceGlyl = new GlyphLayout();

	/**
	 * Only the frame buffer and the parallax background are null-checked. Every other resource
	 * must already exist before this is called.
	 */
	public void dispose() {
		if (m_fbo != null) 
			m_fbo.dispose();
		if (rbg != null) 
			rbg.dispose();
		// Tweens are killed first so that no pending tween touches an object after it has been
		// released.
		tweenManagerForTexts.killAll();
		spriteBatch.dispose();
		textBatch.dispose();
		theButtonStage.dispose();
		pauseStage.dispose();
		gameOverStage.dispose();
		gameOverRenderer.dispose();
		gameOverTextBatch.dispose();
		stageRendererAlpha.dispose();
		stageRendererBeta.dispose();
		// Clearing the arrays and pools drops their references to effects. The separately held
		// bomb effect is disposed at the end.
		effectAnimations.clear();
		glassEffectPool.clear();
		rainEffectPool.clear();
		weatherEffects.clear();
		stomp1EffectPool.clear();
		snowEffectPool.clear();
		speedEffectPool.clear();
		bombEffectPool.clear();
		bobBombEffect.dispose();
	}

	// DRAWING EFFECT ANIMATIONS

	private void drawRocketJumpEffect(float delta) {
		spriteBatch.draw(rocketJumpEffectAnimation.getKeyFrame(rocketJumpEffectAnimationStateTime), rocketJumpEffectAnimationPosition.x, rocketJumpEffectAnimationPosition.y, rocketJumpEffectAnimationSize.x, rocketJumpEffectAnimationSize.y);
		this.rocketJumpEffectAnimationStateTime += delta;
	}

	private void drawDashEffect(float delta) {
		spriteBatch.draw(dashEffectAnimation.getKeyFrame(dashEffectAnimationStateTime), dashEffectAnimationPosition.x, dashEffectAnimationPosition.y, dashEffectAnimationSize.x, dashEffectAnimationSize.y);
		this.dashEffectAnimationStateTime += delta;
	}

	private void drawStompToGroundEffect(float delta) {
		spriteBatch.draw(stompToGroundEffectAnimation.getKeyFrame(stompToGroundEffectAnimationStateTime), stompToGroundEffectAnimationPosition.x, stompToGroundEffectAnimationPosition.y, stompToGroundEffectAnimationSize.x, stompToGroundEffectAnimationSize.y);
		this.stompToGroundEffectAnimationStateTime += delta;
	}

	private void drawStomp1Effect(float delta){
		spriteBatch.draw(stompStartEffectAnimation.getKeyFrame(stomp1EffectAnimationStateTime), stomp1EffectAnimationPosition.x, stomp1EffectAnimationPosition.y, stomp1EffectAnimationSize.x, stomp1EffectAnimationSize.y);
		this.stomp1EffectAnimationStateTime += delta;
	}

	private void drawStomp2Effect(float delta){
		spriteBatch.draw(stomp2EffectAnimation.getKeyFrame(stomp2EffectAnimationStateTime), stomp2EffectAnimationPosition.x, stomp2EffectAnimationPosition.y, stomp2EffectAnimationSize.x, stomp2EffectAnimationSize.y);
		this.stomp2EffectAnimationStateTime += delta;
	}
}
