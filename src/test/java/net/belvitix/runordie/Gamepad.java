/*
 * Fake controller for the tests that also serves as the controller manager, so FlowControllers
 * sees exactly one pad, itself. press, release, moveAxis and movePov record or pass on an event
 * and call every listener the game registered; the getters report only button state, with axes,
 * POV, sliders and accelerometer always neutral.
 */
package net.belvitix.runordie;

import java.lang.reflect.Field;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import net.belvitix.runordie.controller.FlowControllers;

/**
 * A gamepad for the tests: {@link #plugIn()} makes it the one pad FlowControllers lists, and its
 * presses, axes and POV moves reach the listeners the game adds there.
 */
public class Gamepad implements Controller, ControllerManager {
	private final Array<Controller> controllers = new Array<Controller>();
	private final Array<ControllerListener> listeners = new Array<ControllerListener>();
	/**
	 * Pressed state per button code; codes must lie in 0..31, others throw
	 * ArrayIndexOutOfBoundsException in press, release and getButton.
	 */
	private final boolean[] buttons = new boolean[32];

	public static Gamepad plugIn() throws Exception {
		Gamepad pad = new Gamepad();
		pad.controllers.add(pad);
		// Replaces the private static manager of FlowControllers through reflection, so the game's
		// controller lookups and listener registrations land on this pad; unplug() sets it back to
		// null.
		Field manager = FlowControllers.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, pad);
		return pad;
	}

	public static void unplug() throws Exception {
		Field manager = FlowControllers.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	public void press(int button) {
		buttons[button] = true;
		// Iterates over a copy, so a listener that adds or removes listeners while handling the
		// event does not disturb this loop.
		for (ControllerListener listener : new Array<ControllerListener>(listeners))
			listener.buttonDown(this, button);
	}

	public void release(int button) {
		buttons[button] = false;
		for (ControllerListener listener : new Array<ControllerListener>(listeners))
			listener.buttonUp(this, button);
	}

	public void moveAxis(int axis, float value) {
		for (ControllerListener listener : new Array<ControllerListener>(listeners))
			listener.axisMoved(this, axis, value);
	}

	public void movePov(int pov, PovDirection direction) {
		for (ControllerListener listener : new Array<ControllerListener>(listeners))
			listener.povMoved(this, pov, direction);
	}

	@Override
	public boolean getButton(int buttonCode) {
		return buttons[buttonCode];
	}

	@Override
	public float getAxis(int axisCode) {
		// Axis and POV reads stay neutral; a test moves them only through the events of moveAxis
		// and movePov.
		return 0;
	}

	@Override
	public PovDirection getPov(int povCode) {
		return PovDirection.center;
	}

	@Override
	public boolean getSliderX(int sliderCode) {
		return false;
	}

	@Override
	public boolean getSliderY(int sliderCode) {
		return false;
	}

	@Override
	public Vector3 getAccelerometer(int accelerometerCode) {
		return Vector3.Zero;
	}

	@Override
	public void setAccelerometerSensitivity(float sensitivity) {
	}

	@Override
	public String getName() {
		return "Test Gamepad";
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
	public Array<ControllerListener> getListeners() {
		return listeners;
	}

	@Override
	public void clearListeners() {
		listeners.clear();
	}
}
