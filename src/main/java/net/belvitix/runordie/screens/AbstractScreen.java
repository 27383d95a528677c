package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Base of the game's screens: holds the game, a stage in window pixels and a batch for the
 * screens' own drawing, and receives input as its own InputProcessor.
 */
public abstract class AbstractScreen implements Screen, InputProcessor {

	protected final RunOrDieGame game;
	protected final Stage stage;
	private final SpriteBatch batch;

	/**
	 * game and stage are set before the subclass's field initialisers and constructor run.
	 */
	public AbstractScreen(RunOrDieGame game) {
		this.game = game;
		this.stage = new Stage(new ScreenViewport());
		this.batch = new SpriteBatch();
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Draws in window pixels, between begin() and end() called by the screen.
	 */
	public SpriteBatch getBatch() {
		return batch;
	}

	/**
	 * Input goes to the screen first, then to its stage.
	 */
	public void restoreFocus() {
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
	}

	/**
	 * Draws the game's two-line message banner while it is shown.
	 */
	protected void renderPromptMessages() {
		if (game.isMessageToBeShown()) {
			batch.begin();
			game.getMessagePromptBG().draw(batch);
			game.getTextMessagePartOne().draw(batch, 1f);
			game.getTextMessagePartTwo().draw(batch, 1f);
			batch.end();
		}
	}

	@Override
	public void show() {
		restoreFocus();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	/**
	 * Frees the batch only. The stage is left to the subclass that disposes it (MenuScreen).
	 */
	@Override
	public void dispose() {
		batch.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
