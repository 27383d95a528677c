/*
 * Constructing the applet must add its canvas as the applet's first child component.
 */
package net.belvitix.runordie;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RunOrDieAppletTest {
	@Test
	public void constructingTheAppletBuildsItsCanvasAndGame() {
		RunOrDieApplet applet = new RunOrDieApplet();
		assertSame(applet.canvas, applet.getComponent(0));
	}
}
