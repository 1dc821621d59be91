package mobile.accushift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 6 and 7 at a station whose server lists no breaks and sets AutoQuit
 * (src/test/resources/other-station.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class NoBreaksTest {
	static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandIn("src/test/resources/other-station.xml");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void clockOutAsksWhenNotInAndAutoQuitIsDue() {
		StandIn.save(server.port);
		AccuShift app = Robolectric.buildActivity(AccuShift.class).setup().get();

		StandIn.punch(app, "1001", app.numberPadView.clockOutButton);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationDialogGP);
		StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
		assertTrue(app.messageText.getText().toString().startsWith("Ann Able clocked OUT on"));

		StandIn.punch(app, "1001", app.numberPadView.clockInButton);
		StandIn.punch(app, "1001", app.numberPadView.clockOutButton);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationDialogGP && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app.messageText.getText().toString().startsWith("Ann Able clocked OUT on"));
		assertEquals(0, Utility.getLongElement("ClockInTime", app.serverConnector.getEmployeeClockIn(app.currentEmployee)));

		// AutoQuit from the server: the exit is 3 s after the result; it is not run, since
		// System.exit would end the tests.
		assertTrue(app.autoQuit);
		assertEquals(3000, app.messageDisplayTime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(app.messageText.getText().toString().startsWith("Ann Able clocked OUT"));
	}
}
