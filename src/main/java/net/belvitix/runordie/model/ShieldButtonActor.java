/*
 * Draws the "btn_shield" region of the given atlas as a button and passes its touches straight to
 * the MoveController as shieldPressed and shieldReleased. The region is fixed at construction, so
 * the button looks the same while pressed.
 */
package net.belvitix.runordie.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.belvitix.runordie.controller.MoveController;

/**
 * The shield skill button; it takes its region "btn_shield" from the button atlas.
 */
public class ShieldButtonActor extends Actor {

    private AtlasRegion region;

    public ShieldButtonActor(final MoveController controller, ButtonManager buttonManager, TextureAtlas atlas) {
        // findRegion returns null for a name that is not in the atlas, so a missing "btn_shield"
        // fails on the next line with a NullPointerException.
        region = atlas.findRegion("btn_shield");
        setSize(region.getRegionWidth(), region.getRegionHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.shieldPressed();
                // Returning true claims the touch, so the stage routes the matching touchUp here
                // and shieldReleased follows the press.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                controller.shieldReleased();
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
