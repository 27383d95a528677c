package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.ArrayList;

public class ControllerOptionsSubScreen implements SubScreenInterface {
	/**
	 * The values compared against selectedTab.
	 */
	private static int TAB_SYSTEM = 0;
	private static int TAB_DISAU = 1;

	private Stage dialogStage;
	private Stage stage;
	private MenuScreen menuScreen;
	private Image optionsBg;
	private int selectedTab = TAB_SYSTEM;
	private Image systemTab;
	private Image displayAudioTab;
	private Image optionsHeadline;
	private Label runnerDialogDescLabel;
	private Dialog buttonDialog;
	private boolean safeToDia = true;
	private final ShapeRenderer menuLineRenderer = new ShapeRenderer();
	private final ShapeRenderer gettingKeyRenderer = new ShapeRenderer();
	private ArrayList<Actor> actorListSystem = new ArrayList<Actor>();
	private ArrayList<Actor> actorListDisplayAndAudio = new ArrayList<Actor>();

	@Override
	public void setPreRender() {
		menuScreen.clearFrontFrameBuffer();

		menuScreen.frameBufferFront.begin();

		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		// -1 keeps the batch from overriding the blend state set below
		stage.getBatch().setBlendFunction(-1, -1);
        // Premultiplied-alpha blending for the background, headline and tab images, which are
        // drawn in this first pass.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
        		GL20.GL_ONE, GL20.GL_DST_ALPHA);

		stage.addActor(optionsBg);
		stage.addActor(optionsHeadline);
		stage.addActor(systemTab);
		stage.addActor(displayAudioTab);

		stage.draw();
		drawMenuLines();


		// Only the selected tab's actors join the stage. If selectedTab is neither 0 nor 1, no tab
		// content is drawn.
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				stage.addActor(actor);
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				stage.addActor(actor);
			}
		}

		// These are removed before the second draw so they are not drawn again under the other
		// blend mode. Only the selected tab's actors remain on the stage.
		optionsBg.remove();
		optionsHeadline.remove();
		systemTab.remove();
		displayAudioTab.remove();

        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
        		GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		stage.draw();
		menuScreen.frameBufferFront.end();

		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		// A frame buffer's texture is upside down relative to the sprite, so it is flipped
		// vertically.
		menuScreen.getFboFront().flip(false, true);
		menuScreen.setFboFrontType(0);
		// The tab actors leave the stage again, so each call starts from an empty stage.
		if (selectedTab == TAB_SYSTEM) {
			for (Actor actor : actorListSystem) {
				actor.remove();
			}
		} else if (selectedTab == TAB_DISAU) {
			for (Actor actor : actorListDisplayAndAudio) {
				actor.remove();
			}
		}
	}

	public Stage getDialogStage() {
		return dialogStage;
	}

	public void setDialogStage(Stage dialogStage) {
		this.dialogStage = dialogStage;
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
	}

	public Label getRunnerDialogDescLabel() {
		return runnerDialogDescLabel;
	}

	public void setRunnerDialogDescLabel(Label runnerDialogDescLabel) {
		this.runnerDialogDescLabel = runnerDialogDescLabel;
	}

	public boolean isSafeToDia() {
		return safeToDia;
	}

	public void setSafeToDia(boolean safeToDia) {
		this.safeToDia = safeToDia;
	}

	public void dispose() {
		gettingKeyRenderer.dispose();
		dialogStage.dispose();
		menuLineRenderer.dispose();
	}

	public Dialog getButtonDialog() {
		return buttonDialog;
	}

	public void setButtonDialog(Dialog buttonDialog) {
		this.buttonDialog = buttonDialog;
	}
}
