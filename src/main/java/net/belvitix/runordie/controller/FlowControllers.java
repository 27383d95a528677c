package net.belvitix.runordie.controller;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.ControllerManagerStub;
import com.badlogic.gdx.controllers.desktop.DesktopControllerManager;
import com.badlogic.gdx.controllers.desktop.OisControllers;
import com.badlogic.gdx.controllers.desktop.ois.Ois;
import com.badlogic.gdx.utils.Array;

/**
 * Stands in front of gdx-controllers like its Controllers class, but keeps its own manager so the
 * game pads can be scanned again. Only the desktop backend has pads; any other application, such
 * as a headless one, gets a stub that lists none.
 */
public class FlowControllers {

	private static ControllerManager manager;

	public static Array<Controller> getControllers() {
		return getManager().getControllers();
	}

	public static void addListener(ControllerListener listener) {
		getManager().addListener(listener);
	}

	public static void removeListener(ControllerListener listener) {
		getManager().removeListener(listener);
	}

	/**
	 * Scans the game pads again with a fresh desktop manager. Listeners of the old manager are not
	 * carried over, so callers add theirs again. Elsewhere the stub is kept. The manager is only
	 * made anew when the number of joysticks differs, as each one starts a poller that runs for ever.
	 */
	public static synchronized void reInitialize() {
		if (Gdx.app.getType() == ApplicationType.Desktop
				&& getControllers().size != new Ois(OisControllers.getWindowHandle()).getJoysticks().size())
			manager = new DesktopControllerManager();
	}

	private static synchronized ControllerManager getManager() {
		if (manager == null) {
			if (Gdx.app.getType() == ApplicationType.Desktop)
				manager = new DesktopControllerManager();
			else
				manager = new ControllerManagerStub();
		}
		return manager;
	}
}
