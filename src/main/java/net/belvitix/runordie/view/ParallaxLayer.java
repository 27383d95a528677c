/*
 * Holds the settings for one parallax background layer: texture region, scroll ratio, start
 * position, padding, name, layer number and viewport size multipliers.
 */
package net.belvitix.runordie.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Class with information for one layer of the parallax BG
 */

public class ParallaxLayer {

    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public Vector2 getParallaxRatio() {
        return parallaxRatio;
    }

    public void setParallaxRatio(Vector2 parallaxRatio) {
        this.parallaxRatio = parallaxRatio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Fields are public as well as reachable through the accessors; every vector is kept as
     * passed, not copied.
     */
    public TextureRegion region;
	public Vector2 parallaxRatio;
    public String name;
    public Vector2 padding;
    public int layerNumber;
    public Vector2 startPosition;
    public float viewPortWidthMultiplier;
    public float viewPortHeightMultiplier;

	public ParallaxLayer(TextureRegion region, Vector2 parallaxRatio, Vector2 padding, String name) {
        // Short form: start position (0,0), layer number 0 and both viewport multipliers 1.
        this(region,parallaxRatio,new Vector2(0,0),padding,name,0,1f,1f);
	}

	/**
	 * Here startPosition comes before padding, while the short form takes padding right after
	 * parallaxRatio.
	 */
	public ParallaxLayer(TextureRegion region, Vector2 parallaxRatio, Vector2 startPosition, Vector2 padding, String name, int layerNumber, float viewPortWidthMultiplier, float viewPortHeightMultiplier) {
		this.region = region;
		this.parallaxRatio = parallaxRatio;
		this.startPosition = startPosition;
		this.padding = padding;
        this.name = name;
		this.viewPortWidthMultiplier = viewPortWidthMultiplier;
        this.viewPortHeightMultiplier = viewPortHeightMultiplier;
        this.layerNumber = layerNumber;
	}

    public int getLayerNumber() {
        return layerNumber;
    }

    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
    }
}
