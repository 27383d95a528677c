/*
 * Runs the server in its own JVM and returns only once it accepts connections.
 */
package net.belvitix.runordie;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** Starts the score server stand-in (stubs/scores) on a free local port for a test. */
public final class ScoreServerProcess {
	private final Process process;
	public final String url;

	public ScoreServerProcess() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again so the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, new File("../stubs/scores/ScoreServer.java").getAbsolutePath(),
				String.valueOf(port)).inheritIO().start();
		url = "http://localhost:" + port + "/";
		// Polls up to 300 times, 100 ms apart, about 30 seconds; the first successful connection
		// means the server listens.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("score server did not start");
	}

	public void stop() {
		process.destroy();
	}
}
