package net.belvitix.runordie;

import com.badlogic.gdx.ApplicationListener;

public class RunOrDieApplet extends RoDApplet {
	private static final long serialVersionUID = 1L;

	
	public RunOrDieApplet() {
		// createGame() throws before the superclass constructor runs, so construction always
		// fails.
		super(createGame(), false);
	}

	// No game instance can be built for the applet; this always fails.
	private static ApplicationListener createGame() {
		throw new Error("Unresolved compilation problem: \n\tThe constructor RunOrDieGame() is undefined\n");
	}

}
