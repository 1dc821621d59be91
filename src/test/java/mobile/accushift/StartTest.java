package mobile.accushift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start against the stand-in with src/test/resources/other-station.xml, a station whose server
 * sets landscape and AutoQuit and lists no breaks; so also Clock Out and AutoQuit without breaks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandIn("src/test/resources/other-station.xml");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * The same external-storage path that SettingsTest and ClockingTest use.
	 */
	File stationConfig() {
		return new File(Environment.getExternalStorageDirectory(), "AccuShift/station.cfg");
	}

	@Test
	public void startsAgainstTheServer() throws Exception {
		AccuShift app = StandIn.start(server.port, null);

		assertEquals("Code please", app.employeeText.getText().toString());
		// The server's landscape and AutoHide values are written to station.cfg on start.
		String written = new String(Files.readAllBytes(stationConfig().toPath()));
		assertTrue(written.contains("<OrientationPortrait>false</OrientationPortrait>"));
		assertTrue(written.contains("<AutoHide>true</AutoHide>"));
		assertTrue(app.copyRightTextView.getText().toString().endsWith(" v1.0"));
		assertTrue(app.numberPadView.isShowing());
		// A second of idling fills the clock text, which is empty until then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(app.timeText.getText().toString().isEmpty());
	}

	@Test
	public void savedStationConfigWinsOverTheServer() throws Exception {
		// save registers external storage, so the directory and file can be written before the app
		// starts.
		StandIn.save(server.port);
		stationConfig().getParentFile().mkdirs();
		Files.write(stationConfig().toPath(), "<OrientationPortrait>true</OrientationPortrait>\n<AutoHide>false</AutoHide>\n".getBytes());
		AccuShift app = StandIn.start(server.port, null);

		// The saved file says portrait, which wins over the landscape the server sets.
		assertTrue(app.isPortrait);
		assertEquals("Code please", app.employeeText.getText().toString());
	}

	@Test
	public void serverThatDoesNotAnswerOpensSettings() throws Exception {
		// freePort gives a port nothing listens on, so start-up falls back to the settings screen.
		StandIn.start(StandIn.freePort(), null);

		assertTrue(ShadowDialog.getLatestDialog() instanceof ServerConnectionScreen);
	}

	@Test
	public void clockOutAsksWhenNotInAndAutoQuitIsDue() {
		AccuShift app = StandIn.start(server.port, null);

		// Clocking out while not in asks first; Yes clocks out anyway.
		StandIn.punch(app, "1001", app.numberPadView.clockOutButton);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationDialogGP);
		StandIn.answer("Yes");
		assertTrue(app.messageText.getText().toString().startsWith("Ann Able clocked OUT on"));

		StandIn.punch(app, "1001", app.numberPadView.clockInButton);
		StandIn.punch(app, "1001", app.numberPadView.clockOutButton);
		// The latest dialog is still the earlier confirmation, now closed, so this Clock Out asked
		// nothing and, with no breaks listed, went straight out.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationDialogGP && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app.messageText.getText().toString().startsWith("Ann Able clocked OUT on"));
		assertEquals(0, Utility.getLongElement("ClockInTime", app.serverConnector.getEmployeeClockIn(app.currentEmployee)));

		// AutoQuit from the server: the exit is 3 s after the result; it is not run, since
		// System.exit would end the tests.
		assertTrue(app.autoQuit);
		assertEquals(3000, app.messageDisplayTime);
		// 2900 ms is 100 ms before the 3000 ms exit, and the message still shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(app.messageText.getText().toString().startsWith("Ann Able clocked OUT"));
	}
}
