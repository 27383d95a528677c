package net.belvitix.runordie;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;

public class RoDApplet extends Applet {
	private static final long serialVersionUID = 1L;
	final Canvas canvas;
	LwjglApplication app;

	public RoDApplet(final ApplicationListener listener, LwjglApplicationConfiguration configuration) {
		// The argument is evaluated first and throws, so this constructor never completes.
		this(unsupportedConstructor(), false);
	}
		public RoDApplet(final ApplicationListener listener, boolean useGL2) {

		// Set before any LwjglApplication is created so the native loader skips its own loading.
		LwjglNativesLoader.load = false;

		this.canvas = new Canvas() {
			private static final long serialVersionUID = 1L;

			@Override
			public final void addNotify() {
				super.addNotify();
				// The application is created only once the canvas has a native peer, which LWJGL
				// needs to render into.
				RoDApplet.this.app = new LwjglAppletApplication(listener, useGL2, RoDApplet.this.canvas);
			}

			@Override
			public final void removeNotify() {
				// Stopped before super.removeNotify() so shutdown runs while the peer still
				// exists.
				RoDApplet.this.app.stop();
				super.removeNotify();
			}
		};
		
		setLayout(new BorderLayout());
		// Frames come from the GL loop, not AWT paint events.
		this.canvas.setIgnoreRepaint(true);
		add(this.canvas);

		// The canvas must be focusable to receive keyboard input.
		this.canvas.setFocusable(true);
		this.canvas.requestFocus();
	}

	// Constructors relying on a GL2 flag have no counterpart in this backend; they always fail.
	private static ApplicationListener unsupportedConstructor() {
		throw new Error("Unresolved compilation problems: \n\tThe constructor LwjglApplication(ApplicationListener, boolean, Canvas) is undefined\n\tuseGL20 cannot be resolved or is not a field\n");
	}
	

	class LwjglAppletApplication extends LwjglApplication {

		public LwjglAppletApplication(ApplicationListener listener,
				boolean useGL2, Canvas canvas) {
			// Always throws, so this constructor never builds an application.
			super(unsupportedConstructor());
		
		}

		public LwjglAppletApplication(ApplicationListener listener, Canvas canvas, LwjglApplicationConfiguration config) {
			super(listener, config, canvas);
		}

		@Override
		public ApplicationType getType() {
			return ApplicationType.Applet;
		}
	}

	public void destroy() {
		// Removing the canvas triggers its removeNotify(), which stops the application before the
		// applet is destroyed.
		remove(this.canvas);
		super.destroy();
	}

}
