package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.belvitix.runordie.TestHost;

/**
 * Plays the menus as a player does: keys and clicks go to the input processor the game set last
 * (TestHost keeps it). Actors are found as the player sees them: by the atlas region they show or
 * by their text.
 */
final class Player {
	private Player() {
	}

	static void join() throws Exception {
		TestHost.start();
	}

	static void press(int... keys) {
		for (int key : keys) {
			Gdx.input.getInputProcessor().keyDown(key);
			if (Gdx.input.getInputProcessor() != null)
				Gdx.input.getInputProcessor().keyUp(key);
		}
	}

	/** A left click in the middle of the actor, in window coordinates (y down). */
	static void click(Actor actor) {
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		at = actor.getStage().stageToScreenCoordinates(at);
		Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
		if (Gdx.input.getInputProcessor() != null)
			Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** The actor on the stage that shows the atlas region of that name, or has that text. */
	static Actor find(Stage stage, String name) {
		Actor actor = find(stage.getRoot(), name);
		if (actor == null)
			throw new AssertionError("not on the stage: " + name);
		return actor;
	}

	private static Actor find(Group group, String name) {
		for (Actor actor : group.getChildren()) {
			if (name.equals(nameOf(actor)))
				return actor;
			if (actor instanceof Group) {
				Actor inside = find((Group) actor, name);
				if (inside != null)
					return inside;
			}
		}
		return null;
	}

	private static String nameOf(Actor actor) {
		if (actor instanceof Label)
			return ((Label) actor).getText().toString().trim();
		if (actor instanceof TextButton)
			return ((TextButton) actor).getText().toString().trim();
		if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
			TextureRegion region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
			if (region instanceof AtlasRegion)
				return ((AtlasRegion) region).name;
			if (region instanceof AtlasSprite)
				return ((AtlasSprite) region).getAtlasRegion().name;
		}
		return null;
	}
}
