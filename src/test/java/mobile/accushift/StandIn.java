package mobile.accushift;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the POS server stand-in, stubs/PosServer.java, on a free port of this machine, and
 * presses what AccuShift shows as a user would.
 */
final class StandIn {
	final int port;
	private final Process process;

	StandIn(String dataFile) throws Exception {
		port = freePort();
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

	/** A port of this machine that nothing listens on. */
	static int freePort() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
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

	/** Starts AccuShift, with the intent when it isn't null, against the server saved at that port. */
	static AccuShift start(int port, Intent intent) {
		save(port);
		return Robolectric.buildActivity(AccuShift.class, intent).setup().get();
	}

	/** Clicks the button that shows this text in the latest dialog. */
	static void answer(String button) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	/** Types the code on the number pad, then presses its Clock In or Clock Out button. */
	static void punch(AccuShift app, String code, Button button) {
		type(app, code);
		button.performClick();
	}

	static void type(AccuShift app, String code) {
		for (char digit : code.toCharArray())
			click(app.getWindow().getDecorView(), String.valueOf(digit));
	}

	/** Clicks the shown view with exactly this text; in a picker's grid, the item that shows it. */
	static void click(View root, String text) {
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("nothing shows " + text);
		view.performClick();
	}

	static View find(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof AdapterView) {
			AdapterView<?> grid = (AdapterView<?>) view;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				ViewGroup item = (ViewGroup) grid.getAdapter().getView(i, null, grid);
				if (text.contentEquals(((TextView) item.getChildAt(0)).getText()))
					return item;
			}
		} else if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	void stop() {
		process.destroy();
	}
}
