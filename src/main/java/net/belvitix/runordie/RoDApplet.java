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
	LwjglApplicationConfiguration configuration = new LwjglApplicationConfiguration();

	public RoDApplet(final ApplicationListener listener, LwjglApplicationConfiguration configuration) {
		this(listener, false);
		this.configuration = configuration;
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


	class LwjglAppletApplication extends LwjglApplication {

		public LwjglAppletApplication(ApplicationListener listener,
				boolean useGL2, Canvas canvas) {
			// This backend always renders with GL20, so the flag has no effect.
			super(listener, configuration, canvas);
		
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
