package mobile.accushift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs AccuShift in its host, Robolectric, as a new user would, against the POS server
 * stand-in on this machine. Start the stand-in first, then:
 * mvn test -Dtest=LaunchAccuShift -Dport=4444
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAccuShift {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
		AccuShift first = Robolectric.buildActivity(AccuShift.class).setup().get();

		ServerConnectionScreen settings = (ServerConnectionScreen) ShadowDialog.getLatestDialog();
		settings.serverAddressEditText.setText("localhost");
		settings.serverPortEditText.setText(System.getProperty("port", "4444"));
		settings.saveButton.performClick();

		// Intents with no component, or for another class, are skipped until the restart of
		// AccuShift itself comes up.
		Intent restart = shadowOf(first).getNextStartedActivity();
		while (!AccuShift.class.getName().equals(restart.getComponent() == null ? null : restart.getComponent().getClassName()))
			restart = shadowOf(first).getNextStartedActivity();
		// visible() lays the window out, giving the decor view the size the screenshot uses.
		AccuShift app = Robolectric.buildActivity(AccuShift.class, restart).setup().visible().get();
		// One second of idling lets the clock text be filled before it is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("Clock:     " + app.timeText.getText());
		System.out.println("Prompt:    " + app.employeeText.getText());
		System.out.println("Copyright: " + app.copyRightTextView.getText());

		View screen = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/accushift.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/accushift.png");
	}
}
