/*
 * Draws a region given by the caller as a button and passes its touches straight to the
 * MoveController as restartPressed and restartReleased. The region never changes, so the button
 * shows no pressed image.
 */
package net.belvitix.runordie.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.belvitix.runordie.controller.MoveController;

/**
 * The on-screen restart button of the pause and game over menus.
 */
public class RestartButtonActor extends Actor {

    private AtlasRegion region;

    public RestartButtonActor(final MoveController controller, AtlasRegion region) {
        this.region = region;
        // Sizes the actor, and with it the area that takes touches, to the region's pixel size.
        setSize(region.getRegionWidth(), region.getRegionHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.restartPressed();
                // Returning true claims the touch, so the stage routes the matching touchUp here
                // even when the finger is lifted outside the button.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                controller.restartReleased();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getWidth(), getHeight());
    }
}
