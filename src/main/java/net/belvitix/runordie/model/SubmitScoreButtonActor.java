/*
 * Draws the "btn_submit" region of the given atlas and, on touch down, asks the controller's game
 * screen to submit the score. No touchUp handler is added, so the action happens at the press and
 * the release does nothing.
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
 * The game over button that submits the score; its region is "btn_submit" in the button atlas.
 */
public class SubmitScoreButtonActor extends Actor {

    private AtlasRegion region;

    public SubmitScoreButtonActor(final MoveController controller, TextureAtlas atlas) {
        // findRegion returns null for a name that is not in the atlas, so a missing "btn_submit"
        // fails on the next line with a NullPointerException.
        region = atlas.findRegion("btn_submit");
        setSize(region.getRegionWidth(), region.getRegionHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each touch down submits again, so a second tap makes a second submitScore call.
                controller.getGameScreen().submitScore();
                return true;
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
