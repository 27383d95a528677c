package net.belvitix.runordie.view;

import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Spherion;
import net.belvitix.runordie.model.World;

/**
 * Draws the world stages, effects, spherions and overlay text using one batch for the world and
 * one for text.
 */
public class WorldRenderer
{
    private Animation spherionDestroyAnimation;
    private Animation ionCannonEffectAnimation;

    private float ionCannonEffectAnimationStateTime = 0.0f;

    private final World world;

    private Image intelUpMessage;
    private boolean intelUpMessageShown = false;

    private Label achievementMessagePartOne;
    private Label achievementMessagePartTwo;
    private Label achievementTextMessagePartOne;
    private Label achievementTextMessagePartTwo;
    private boolean achievementMessageShown = false;

    private SpriteBatch spriteBatch;
    private SpriteBatch textBatch;

    private MoveController controller;

    private float xRayAlpha = 1.0f;

    private final OrthogonalTiledMapRenderer stageRendererAlpha;
    private final OrthogonalTiledMapRenderer stageRendererBeta;
    private final int[] layersXRay = {5};
    private float timeDelta;
    private float timeTotal;
    private boolean isIngame;
    private Flow flow;
    private final Vector2 lastIonPos = new Vector2(0, 0);

    private Rectangle tmp;

    private void drawNewCountdown()
    {
        // The stripes alpha applies only to the rods and borders. The colour is reset to opaque
        // before the sprites are drawn.
        textBatch.setColor(1, 1, 1, stripesAlpha.floatValue());
        for (int i = 0; i < 5; i++)
        {
            // Lays the rods edge to edge from a tweened start x, each one offset by its own width.
            textBatch.draw(ncdRodTR, ncdRodX.floatValue() + ncdRodSize.x * i, ncdRodPosition.y, ncdRodSize.x, ncdRodSize.y);
        }
        for (int i = 0; i < 8; i++)
        {
            textBatch.draw(ncdRodBorderTR, ncdRodBorderX.floatValue() + ncdRodBorderSize.x * i, ncdRodBorderPosition.y, ncdRodBorderSize.x, ncdRodBorderSize.y);
        }
        textBatch.setColor(1, 1, 1, 1);
        readyOne.draw(textBatch);
        readyTwo.draw(textBatch);
        readyFinal.draw(textBatch);
        goStay.draw(textBatch);
        goGo.draw(textBatch);
    }

    private TextureRegion ncdRodTR;
    private Vector2 ncdRodSize;
    private TextureRegion ncdRodBorderTR;
    private Vector2 ncdRodBorderSize;
    private Vector2 ncdRodPosition;
    private Vector2 ncdRodBorderPosition;
    private MutableFloat ncdRodX;
    private MutableFloat ncdRodBorderX;
    private MutableFloat stripesAlpha;
    private boolean drawNewCountdown;
    private Sprite readyOne;
    private Sprite readyTwo;
    private Sprite readyFinal;
    private Sprite goStay;
    private Sprite goGo;
    private int soundCounter;

    private void manageAnimatedTriggerObjects()
    {
        if (!world.getActiveAnimationObjectsAlpha().isEmpty())
        {
            for (RectangleMapObject object : world.getActiveAnimationObjectsAlpha())
            {
                // Every active object must carry a "triggerTimer" property whose text parses as a
                // float. Each call adds this frame's delta to it and stores the result back.
                object.getProperties().put("triggerTimer", timeDelta + Float.parseFloat(object.getProperties().get("triggerTimer").toString()));
            }
        }
        if (!world.getActiveAnimationObjectsBeta().isEmpty())
        {
            for (RectangleMapObject object : world.getActiveAnimationObjectsBeta())
            {
                object.getProperties().put("triggerTimer", timeDelta + Float.parseFloat(object.getProperties().get("triggerTimer").toString()));
            }
        }
    }

    public float getTimeTotal()
    {
        return timeTotal;
    }

    public void setTimeTotal(float timeTotal)
    {
        this.timeTotal = timeTotal;
    }

    public boolean isIngame()
    {
        return isIngame;
    }

    public void setIngame(boolean ingame)
    {
        isIngame = ingame;
    }

    private void drawCooldowns()
    {
    }

    /**
     * For the first 0.6 s of the effect the beam follows flow's hit box and its spot is saved in
     * lastIonPos. After that it stays at the last saved spot.
     */
    private void drawIonBeam(float delta)
    {
        // Keeps the ion hit box 1.75 hit-box widths ahead of bob's left edge. For a width of 2,
        // that is 3.5 units ahead.
        controller.getIonHitBox().setX(controller.getBob().getBoundsHitBox().x + controller.getBob().getBoundsHitBox().width * 1.75f);

        // region sizes are scaled from pixels to world units (16 pixels per unit)
        if (ionCannonEffectAnimationStateTime < 0.6f)
        {
            spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime), flow.getBoundsHitBox().x - flow.getBoundsHitBox().width, flow.getBoundsHitBox().y, ionCannonEffectAnimation.getKeyFrame(0).getRegionWidth() / 16.0f, ionCannonEffectAnimation.getKeyFrame(0).getRegionHeight() / 16.0f);
            lastIonPos.set(flow.getBoundsHitBox().x - flow.getBoundsHitBox().width, flow.getBoundsHitBox().y);
        } else
        {
            spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime), lastIonPos.x, lastIonPos.y, ionCannonEffectAnimation.getKeyFrame(0).getRegionWidth() / 16.0f, ionCannonEffectAnimation.getKeyFrame(0).getRegionHeight() / 16.0f);
        }

        // Time advances after drawing, so the first frame shown is the one at time 0.
        ionCannonEffectAnimationStateTime += delta;
    }

    private void drawMessages()
    {
        // This local reads the state from world and hides the isIngame field.
        boolean isIngame = world.getGameState().equals(World.GameState.INGAME);
        if (isIngame)
        {
            if (intelUpMessageShown)
            {
                if (achievementMessageShown)
                {
                    // The intel message is drawn at half alpha while an achievement message is
                    // also shown. The achievement message is drawn in every game state.
                    intelUpMessage.draw(textBatch, 0.5f);
                } else
                {
                    intelUpMessage.draw(textBatch, 1f);
                }
            }
        }

        if (achievementMessageShown)
        {
            achievementMessagePartOne.draw(textBatch, 1f);
            achievementMessagePartTwo.draw(textBatch, 1f);

            achievementTextMessagePartOne.draw(textBatch, 1f);
            achievementTextMessagePartTwo.draw(textBatch, 1f);
        }
    }

    private void renderXRay(float delta)
    {
        if (controller.isxRTurnedOn())
        {
            if (xRayAlpha > 0)
            {
                // Fades at 1.75 per second, so a full fade between 1 and 0 takes about 0.57 s.
                // Both directions clamp alpha to the range 0 to 1.
                xRayAlpha -= (1.75f * delta);
            }
            if (xRayAlpha < 0)
            {
                xRayAlpha = 0;
            }
        }
        if (!controller.isxRTurnedOn())
        {
            if (xRayAlpha < 1)
            {
                xRayAlpha += (1.75f * delta);
                if (xRayAlpha > 1)
                {
                    xRayAlpha = 1;
                }
            }
        }

        try
        {
            // The beta stage is only drawn when three stages are rendered. Opacity is set on layer
            // 5, the same layer listed in layersXRay.
            if (world.stagesToRender == 3 && stageRendererBeta.getMap().getLayers().getCount() > 3)
            {
                stageRendererBeta.getMap().getLayers().get(5).setOpacity(xRayAlpha);
                stageRendererBeta.render(layersXRay);
            }
        } catch (Exception e)
        {
        }

        try
        {
            if (stageRendererAlpha.getMap().getLayers().getCount() > 3)
            {
                stageRendererAlpha.getMap().getLayers().get(5).setOpacity(xRayAlpha);
                stageRendererAlpha.render(layersXRay);
            }
        } catch (Exception e)
        {
        }
    }

    private void drawSpherions(float delta)
    {
        if (!world.getDestroyedSpherions().isEmpty())
        {
            for (Spherion spherion : world.getDestroyedSpherions()){
                tmp = spherion.getHitbox();
                // Plays the destroy animation once without looping. Its time only advances while
                // below the duration, so a finished animation stops being drawn.
                if(spherion.getTimeSinceDestruction() < spherionDestroyAnimation.getAnimationDuration()){
                    spriteBatch.draw(spherionDestroyAnimation.getKeyFrame(spherion.getTimeSinceDestruction(), false), tmp.x, tmp.y, tmp.width, tmp.height);
                    spherion.setTimeSinceDestruction(spherion.getTimeSinceDestruction() + delta);
                }
            }
        }
        // Reset on every call, before both loaded lists are passed to sphereonMiniFunc.
        soundCounter = 0;
        if (!world.getLoadedSpherionsAlpha().isEmpty())
        {
            for (Spherion spherion : world.getLoadedSpherionsAlpha()){
                sphereonMiniFunc(spherion, delta);
            }
        }

        if (!world.getLoadedSpherionsBeta().isEmpty())
        {
            for (Spherion spherion : world.getLoadedSpherionsBeta()){
                sphereonMiniFunc(spherion, delta);
            }
        }
    }

}
