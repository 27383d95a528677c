/*
 * Tracks where an effect plays and its elapsed seconds; callers add each frame's delta and read
 * the sum as the key-frame time.
 */
package net.belvitix.runordie.view;

import com.badlogic.gdx.math.Vector3;

/**
 * Position and elapsed time of an effect animation
 */

public class EffectAnimation {

    private float timeOfAnimation = 0;


    public Vector3 getPosition() {
        return position;
    }

    private Vector3 position;

    public EffectAnimation(Vector3 position) {
        this.position = position;
    }

    public void addKeyFrameTime(float timeDelta) {
        timeOfAnimation+=timeDelta;
    }

    public float getKeyFrameTime() {
        return timeOfAnimation;
    }
}
