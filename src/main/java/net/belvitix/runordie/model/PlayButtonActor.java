/*
 * Draws the "btn_play" region of the given atlas as a button and passes its touches straight to
 * the MoveController as playPressed and playReleased. The image stays the same while the button is
 * pressed.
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
 * The on-screen play button of the pause menu; it resumes the game; its region is "btn_play" in the button atlas.
 */
public class PlayButtonActor extends Actor {

    private AtlasRegion region;

    public PlayButtonActor(final MoveController controller, TextureAtlas atlas) {
        // findRegion returns null for a name that is not in the atlas, so a missing "btn_play"
        // fails on the next line with a NullPointerException.
        region = atlas.findRegion("btn_play");
        setSize(region.getRegionWidth(), region.getRegionHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.playPressed();
                // Returning true claims the touch, so scene2d delivers the matching touchUp here
                // and playReleased follows the press.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                controller.playReleased();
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
