package mobile.accushift;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the POS server stand-in, stubs/PosServer.java, on a free port of this machine.
 */
final class StandIn {
	final int port;
	private final Process process;

	StandIn(String dataFile) throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PosServer.java",
				String.valueOf(port), dataFile).redirectErrorStream(true).redirectOutput(new File("target/pos-server.log")).start();
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (IOException ex) {
				if (tries > 300)
					throw ex;
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Gives the app storage and this stand-in as its saved server, as the settings screen would.
	 */
	static void save(int port) {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
		RuntimeEnvironment.getApplication().getSharedPreferences("AccuShift", Context.MODE_PRIVATE).edit()
				.putString("ServerAddress", "localhost").putString("ServerPort", String.valueOf(port)).commit();
	}

	void stop() {
		process.destroy();
	}
}
