/*
 * Sets up a scene2d stage whose viewport keeps the given width and height unscaled (Scaling.none),
 * and rasterises one TrueType font at 15 and 22 pixels for on-screen text, all within the
 * constructor.
 */
package net.belvitix.runordie.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import net.belvitix.runordie.controller.MoveController;

/**
 * The OnScreenTextManager holds the stage and fonts used for on screen text
 */
public class OnScreenTextManager {

    public Stage stage;
    private MoveController controller;

    private BitmapFont neoFont15;
    private BitmapFont neoFont22;

    public OnScreenTextManager(float width, float height, MoveController controller) {
        stage = new Stage(new ScalingViewport(Scaling.none, width, height));
        this.controller = controller;

        // generate the fonts
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/neotechproblack.ttf"));

        // Neotech font generation
        FreeTypeFontGenerator.FreeTypeFontParameter size = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // One parameter object is reused; each generateFont call reads it before its size is
        // changed.
        size.size = 15;
        neoFont15 = gen.generateFont(size);
        size.size = 22;
        neoFont22 = gen.generateFont(size);

        // The generator is needed only to create the fonts, so it is released once both exist.
        gen.dispose();
    }
}
