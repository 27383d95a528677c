package net.belvitix.runordie;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

/**
 * libGDX without a display for the tests: a headless application with an empty listener and no
 * render loop of its own, a GL20 mock that reports shaders compiled, programs linked and frame
 * buffers complete, a 960x540 window, and an input that keeps the processor the game sets (the
 * headless one forgets it), so keys and touches can be sent to it. Tests drive frames on their own
 * thread; runnables posted with Gdx.app.postRunnable run in {@link #executeRunnables()}.
 */
public final class TestHost {
	private static HeadlessApplication app;
	/** Set when the code asks the application to exit. */
	public static volatile boolean exitRequested;
	/** Preferences and other files under the user's home go here. */
	public static File home;
	/** Seconds between two frames. */
	public static float delta = 1 / 30f;

	private TestHost() {
	}

	public static synchronized void start() throws Exception {
		exitRequested = false;
		if (app != null)
			return;
		home = Files.createTempDirectory("rod-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.renderInterval = -1;
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			@Override
			public void exit() {
				exitRequested = true;
			}
		};
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(),
				eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(),
				eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return delta;
			}

			@Override
			public float getRawDeltaTime() {
				return delta;
			}

			@Override
			public int getWidth() {
				return 960;
			}

			@Override
			public int getHeight() {
				return 540;
			}

			@Override
			public int getBackBufferWidth() {
				return 960;
			}

			@Override
			public int getBackBufferHeight() {
				return 540;
			}
		};
	}

	/** Runs what the code posted with Gdx.app.postRunnable, as the render thread would. */
	public static void executeRunnables() {
		app.executeRunnables();
	}
}
