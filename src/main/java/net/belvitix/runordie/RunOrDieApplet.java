package net.belvitix.runordie;

import com.badlogic.gdx.ApplicationListener;

public class RunOrDieApplet extends RoDApplet {
	private static final long serialVersionUID = 1L;

	
	public RunOrDieApplet() {
		super(createGame(), false);
	}

	// The applet's game, with the desktop request handler.
	private static ApplicationListener createGame() {
		return new RunOrDieGame(new RunOrDieDesktop());
	}

}
