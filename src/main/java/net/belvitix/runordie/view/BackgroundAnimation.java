/*
 * Adds placement data to a libGDX Animation of a background character: a position in the parallax
 * box, a render layer, a times-of-day string, a chance value and a random time offset. Each
 * constructor passes the frames to the matching Animation constructor and fills the same fields;
 * rndTimeOffset is the only one not taken as a parameter.
 */
package net.belvitix.runordie.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

/**
 * Background character animation
 */

public class BackgroundAnimation extends Animation<TextureRegion> {
    //position in parallax box
    private Vector2 position;
    //async to background
    private float rndTimeOffset;
    //render layer
    private int layer;
    private String timesOfDay;

    public String getTimesOfDay() {
        return timesOfDay;
    }

    public void setTimesOfDay(String timesOfDay) {
        this.timesOfDay = timesOfDay;
    }

    public float getRndTimeOffset() {
        return rndTimeOffset;
    }

    public void setRndTimeOffset(float rndTimeOffset) {
        this.rndTimeOffset = rndTimeOffset;
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * The vector is stored as passed, so later changes to the caller's Vector2 also move this
     * animation.
     */
    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public float getChance() {
        return chance;
    }

    public void setChance(float chance) {
        this.chance = chance;
    }

    private float chance;
    /**
     * Field initializers run after super() and before the constructor body, so this Random is
     * ready when the offset is drawn.
     */
    private Random rndGen = new Random();

    public BackgroundAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, int layer,String timesOfDay, Vector2 position, float chance) {
        super(frameDuration, keyFrames);
        this.layer = layer;
        this.position = position;
        this.chance = chance;
        this.timesOfDay = timesOfDay;
        // The sum of three uniform floats lies in [0, 3) and clusters near 1.5, giving each
        // instance its own offset; for example 0.2 + 0.9 + 0.4 = 1.5.
        this.rndTimeOffset = rndGen.nextFloat()+rndGen.nextFloat()+rndGen.nextFloat();
    }

    public BackgroundAnimation(float frameDuration, int layer,String timesOfDay, Vector2 position, float chance, TextureRegion... keyFrames) {
        super(frameDuration, keyFrames);
        this.layer = layer;
        this.position = position;
        this.chance = chance;
        this.timesOfDay = timesOfDay;
        this.rndTimeOffset = rndGen.nextFloat()+rndGen.nextFloat()+rndGen.nextFloat();
    }

    /**
     * Same as the first constructor but with an explicit PlayMode; the other two keep Animation's
     * default.
     */
    public BackgroundAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, PlayMode playType, int layer,String timesOfDay, Vector2 position, float chance) {
        super(frameDuration, keyFrames, playType);
        this.layer = layer;
        this.position = position;
        this.chance = chance;
        this.timesOfDay = timesOfDay;
        this.rndTimeOffset = rndGen.nextFloat()+rndGen.nextFloat()+rndGen.nextFloat();
    }

}
