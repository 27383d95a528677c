package net.belvitix.runordie.controller;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.ControllerManagerStub;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.desktop.OisControllers;
import com.badlogic.gdx.controllers.desktop.ois.Ois;
import com.badlogic.gdx.controllers.desktop.ois.OisJoystick;
import com.badlogic.gdx.controllers.desktop.ois.OisJoystick.OisPov;
import com.badlogic.gdx.controllers.desktop.ois.OisListener;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SharedLibraryLoader;

/**
 * Stands in front of gdx-controllers like its Controllers class, but keeps its own manager so the
 * game pads can be scanned again. Only the desktop backend has pads, read through the library's OIS
 * classes by one poller of its own; any other application, such as a headless one, gets a stub that
 * lists none.
 */
public class FlowControllers {

	private static ControllerManager manager;
	/** The pads of the last desktop scan; the poller captures their input each frame. */
	private static volatile Pads pads;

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
	 * Scans the game pads again into a fresh manager. Listeners of the old manager are not
	 * carried over, so callers add theirs again. Elsewhere the stub is kept.
	 */
	public static synchronized void reInitialize() {
		if (Gdx.app.getType() == ApplicationType.Desktop)
			manager = scan();
	}

	private static synchronized ControllerManager getManager() {
		if (manager == null) {
			if (Gdx.app.getType() == ApplicationType.Desktop)
				manager = scan();
			else
				manager = new ControllerManagerStub();
		}
		return manager;
	}

	/** New pads for the joysticks found now; the first scan starts the poller, which all share. */
	private static Pads scan() {
		new SharedLibraryLoader().load("gdx-controllers-desktop");
		Pads scanned = new Pads();
		scanned.scan();
		Pads previous = pads;
		pads = scanned;
		if (previous == null)
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// As the library's own poller: a window made anew (such as by a display mode
					// change) needs the joysticks opened again for it.
					Pads polled = pads;
					if (OisControllers.getWindowHandle() != polled.windowHandle)
						polled.scan();
					polled.ois.update();
					Gdx.app.postRunnable(this);
				}
			});
		return scanned;
	}

	private static class Pads implements ControllerManager {
		final Array<Controller> controllers = new Array<Controller>();
		final Array<ControllerListener> listeners = new Array<ControllerListener>();
		Ois ois;
		long windowHandle;

		/** Opens the joysticks for the current window; the listeners stay. */
		void scan() {
			windowHandle = OisControllers.getWindowHandle();
			ois = new Ois(windowHandle);
			controllers.clear();
			for (OisJoystick joystick : ois.getJoysticks())
				controllers.add(new Pad(joystick, listeners));
		}

		@Override
		public Array<Controller> getControllers() {
			return controllers;
		}

		@Override
		public void addListener(ControllerListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeListener(ControllerListener listener) {
			listeners.removeValue(listener, true);
		}

		@Override
		public void clearListeners() {
			listeners.clear();
		}

		@Override
		public Array<ControllerListener> getListeners() {
			return listeners;
		}
	}

	private interface Event {
		boolean to(ControllerListener listener);
	}

	/** One joystick; its events go to the listeners of the manager that scanned it. */
	private static class Pad implements Controller, OisListener {
		private final OisJoystick joystick;
		private final Array<ControllerListener> listeners;

		Pad(OisJoystick joystick, Array<ControllerListener> listeners) {
			this.joystick = joystick;
			this.listeners = listeners;
			joystick.setListener(this);
		}

		/** Hands an event to the listeners until one of them answers true. */
		private void tell(Event event) {
			for (int i = 0; i < listeners.size; i++)
				if (event.to(listeners.get(i)))
					break;
		}

		@Override
		public void buttonPressed(OisJoystick joystick, int buttonIndex) {
			tell(listener -> listener.buttonDown(this, buttonIndex));
		}

		@Override
		public void buttonReleased(OisJoystick joystick, int buttonIndex) {
			tell(listener -> listener.buttonUp(this, buttonIndex));
		}

		@Override
		public void axisMoved(OisJoystick joystick, int axisIndex, float value) {
			tell(listener -> listener.axisMoved(this, axisIndex, value));
		}

		@Override
		public void povMoved(OisJoystick joystick, int povIndex, OisPov value) {
			tell(listener -> listener.povMoved(this, povIndex, getPov(povIndex)));
		}

		@Override
		public void xSliderMoved(OisJoystick joystick, int sliderIndex, boolean value) {
			tell(listener -> listener.xSliderMoved(this, sliderIndex, value));
		}

		@Override
		public void ySliderMoved(OisJoystick joystick, int sliderIndex, boolean value) {
			tell(listener -> listener.ySliderMoved(this, sliderIndex, value));
		}

		@Override
		public boolean getButton(int buttonCode) {
			return joystick.isButtonPressed(buttonCode);
		}

		@Override
		public float getAxis(int axisCode) {
			return joystick.getAxis(axisCode);
		}

		@Override
		public PovDirection getPov(int povCode) {
			// Both enums list the same directions in the same order.
			return PovDirection.values()[joystick.getPov(povCode).ordinal()];
		}

		@Override
		public boolean getSliderX(int sliderCode) {
			return joystick.getSliderX(sliderCode);
		}

		@Override
		public boolean getSliderY(int sliderCode) {
			return joystick.getSliderY(sliderCode);
		}

		@Override
		public Vector3 getAccelerometer(int accelerometerCode) {
			throw new GdxRuntimeException("Invalid accelerometer index: " + accelerometerCode);
		}

		@Override
		public void setAccelerometerSensitivity(float sensitivity) {
		}

		@Override
		public String getName() {
			return joystick.getName();
		}

		/** The game listens through FlowControllers; a pad keeps no listeners of its own. */
		@Override
		public void addListener(ControllerListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void removeListener(ControllerListener listener) {
			throw new UnsupportedOperationException();
		}
	}
}
