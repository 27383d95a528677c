// Does a browser's part for the applet start (browsers no longer run applets and the JDK has no
// applet viewer): loads the natives, puts a RunOrDieApplet into a window, calls init() and start(),
// and stop() and destroy() when the window closes. See the README for the command.
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;

import net.belvitix.runordie.RunOrDieApplet;

public class AppletHost {
	public static void main(String[] args) {
		LwjglNativesLoader.load();
		final RunOrDieApplet applet = new RunOrDieApplet();
		final Frame frame = new Frame("Run or Die");
		frame.add(applet);
		frame.setSize(960, 540);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
