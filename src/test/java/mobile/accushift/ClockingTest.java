/*
 * Drives the clocking screens as a user would against one StandIn process on clocking.xml, started
 * once for the class and stopped after it. Each test first calls start, which saves that server's
 * port and builds a fresh AccuShift. The helpers below then type codes, press pad buttons and read
 * the result line from messageText. The clock-in and break state is asked of the server through
 * app.serverConnector. Because every test talks to the same server process, most tests use their
 * own employee code.
 */
package mobile.accushift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pad, Clock In, Clock Out with breaks, the result message and the print broadcast, against
 * the stand-in with src/test/resources/clocking.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockingTest {
	/**
	 * Shared by every test in the class; set once in startServer and destroyed in stopServer.
	 */
	static StandIn server;
	/**
	 * Set by start; the other helpers read it, so each test must call start first.
	 */
	AccuShift app;

	@BeforeClass
	public static void startServer() throws Exception {
		// The StandIn constructor returns only once the port accepts a connection, so tests never
		// race the server's start-up.
		server = new StandIn("src/test/resources/clocking.xml");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * The intent may be null, and the started activity is kept in app for the other helpers.
	 */
	AccuShift start(Intent intent) {
		app = StandIn.start(server.port, intent);
		return app;
	}

	/**
	 * Tests read an empty string here once a result has been cleared.
	 */
	String message() {
		return app.messageText.getText().toString();
	}

	void clockIn(String code) {
		StandIn.punch(app, code, app.numberPadView.clockInButton);
	}

	void clockOut(String code) {
		StandIn.punch(app, code, app.numberPadView.clockOutButton);
	}

	/**
	 * The ClockInTime element of the server's clock-in record: tests expect a value above 0 while
	 * clocked in and 0 after the end of the day.
	 */
	long clockedInAt() {
		return Utility.getLongElement("ClockInTime", app.serverConnector.getEmployeeClockIn(app.currentEmployee));
	}

	boolean onBreak() {
		return app.serverConnector.isClockedIntoBreak(app.currentEmployee.id);
	}

	/**
	 * Clock Out opens the break picker, and the End of Day Clock Out item ends the shift rather
	 * than starting a break.
	 */
	void endOfDay(String code) {
		clockOut(code);
		StandIn.click(app.breaksView.breakTypeFrame, "End of Day Clock Out");
	}

	/**
	 * MotionEvent.obtain takes down time, event time, action, x, y and meta state, so only x
	 * varies: y is 1 and there are no modifiers.
	 */
	void release(View view, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1, 0));
	}

	/**
	 * Idling the main looper runs whatever the down and up events posted before the test checks
	 * the views.
	 */
	void tap(View view, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
		release(view, x);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void padShowsBulletsAndItsRightEdgeClears() {
		start(null);
		// The unknown code leaves "Employee not found" showing and clears the code, so the
		// right-edge release below can be seen clearing the message as well.
		clockIn("9");
		View field = app.numberPadView.employeeCodeText;
		StandIn.type(app, "2001");

		assertEquals("2001", app.numberPadView.getEmployeeCode());
		// Four typed digits show as four bullet characters, while getEmployeeCode still returns
		// the digits.
		assertEquals("\u2022\u2022\u2022\u2022", app.numberPadView.employeeCodeText.getText().toString());
		assertEquals(Color.BLACK, app.numberPadView.employeeCodeText.getCurrentTextColor());
		// An up event one pixel from the left edge keeps both the code and the message.
		release(field, 1);
		assertEquals("2001", app.numberPadView.getEmployeeCode());
		assertEquals("Employee not found", message());
		// width - 1 is the last pixel column; a release there clears the code, the shown field and
		// the message together.
		release(field, field.getWidth() - 1);
		assertEquals("", app.numberPadView.getEmployeeCode());
		assertEquals("", app.numberPadView.employeeCodeText.getText().toString());
		assertEquals("", message());

		// A tap elsewhere on the field swaps it for the editable one.
		tap(field, 1);
		assertEquals(View.VISIBLE, app.numberPadView.employeeCode.getVisibility());
	}

	@Test
	public void emptyOrUnknownCodeIsNotFound() {
		start(null);
		// An empty code gets the same answer as a code the server doesn't know.
		clockIn("");
		assertEquals("Employee not found", message());
		clockOut("999");
		assertEquals("Employee not found", message());
		assertEquals("", app.numberPadView.getEmployeeCode());
	}

	@Test
	public void clockInTakesNoOneOrAChosenPayLevel() {
		start(null);
		// Ann has no pay level to pick, so the message names no level; Ben has exactly one, so
		// Cook is used without a picker.
		clockIn("2001");
		assertTrue(message().startsWith("Ann clocked IN on"));
		assertTrue(clockedInAt() > 0);

		clockIn("2002");
		assertTrue(message().startsWith("Ben clocked IN as Cook"));

		clockIn("2003");
		// Cara has several levels, so the picker opens and clocking in waits for a choice.
		assertTrue(app.payLevelView.isShowing());
		StandIn.click(app.payLevelView.payLevelFrame, "Host");
		assertFalse(app.payLevelView.isShowing());
		assertTrue(message().startsWith("Cara clocked IN as Host"));
		// The chosen level is kept on currentEmployee as a number, 3 for Host here.
		assertEquals(3, app.currentEmployee.payLevelNumber);
		assertTrue(clockedInAt() > 0);

		// The picker shows again with the levels it has.
		app.payLevelView.show();
		assertTrue(StandIn.find(app.payLevelView.payLevelFrame, "Host") != null);
	}

	@Test
	public void clockInAgainAsksFirst() {
		start(null);
		clockIn("2004");
		// Kept so the test can prove that answering No leaves the server's clock-in time as it
		// was.
		long first = clockedInAt();

		clockIn("2004");
		// A second Clock In while already in asks first, with a ConfirmationDialogGP.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationDialogGP);
		StandIn.answer("No");
		assertEquals("", app.numberPadView.getEmployeeCode());
		assertEquals("", message());
		assertEquals(first, clockedInAt());

		clockIn("2004");
		StandIn.answer("Yes");
		assertTrue(message().startsWith("Dan clocked IN on"));
	}

	@Test
	public void clockOutOffersBreaksAndEndOfDay() {
		start(null);
		clockIn("2005");
		clockOut("2005");
		assertTrue(app.breaksView.isShowing());
		// Held so that, after the end of the day, the test can check that this frame was taken out
		// of the layout.
		View firstPicker = app.breaksView.breakTypeFrame;
		assertTrue(StandIn.find(firstPicker, "Rest") != null);
		StandIn.click(app.breaksView.breakTypeFrame, "Lunch");
		assertTrue(message().startsWith("Eve clocked OUT for Lunch"));
		// Lunch is a break: the message says OUT, yet the server still has Eve on a break and not
		// off shift.
		assertTrue(onBreak());

		// Back from the break, with no question, and still clocked in.
		clockIn("2005");
		assertTrue(message().startsWith("Eve clocked IN as Cook"));
		assertFalse(onBreak());
		assertTrue(clockedInAt() > 0);

		// Ending the day sets ClockInTime back to 0 on the server.
		endOfDay("2005");
		assertTrue(message().startsWith("Eve clocked OUT for End of Day Clock Out"));
		assertEquals(0, clockedInAt());
		// The second picker took the first one's place, and shows again with the breaks it has.
		assertNull(firstPicker.getParent());
		app.breaksView.show();
		assertTrue(StandIn.find(app.breaksView.breakTypeFrame, "Rest") != null);
	}

	@Test
	public void resultMessageClearsAfterItsDisplayTime() {
		start(null);
		endOfDay("2006");
		// After 4900 ms the message still shows; another 100 ms, 5000 in all, clears it, which is
		// the display time when AutoHide is off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertTrue(message().startsWith("Fay clocked"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("", message());
	}

	@Test
	public void autoHideExitsThreeSecondsAfterAResult() throws Exception {
		// save registers external storage, which must happen before station.cfg can be written
		// there.
		StandIn.save(server.port);
		File config = new File(Environment.getExternalStorageDirectory(), "AccuShift/station.cfg");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "<OrientationPortrait>true</OrientationPortrait>\n<AutoHide>true</AutoHide>\n".getBytes());
		start(null);
		endOfDay("2006");

		// The exit itself is not run: System.exit would end the tests.
		assertTrue(app.autoQuit);
		// With AutoHide on, the display time drops from 5000 ms to 3000 ms.
		assertEquals(3000, app.messageDisplayTime);
		// Idling stops 100 ms short of the 3000 ms, so the timed exit never fires while the
		// message is still checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(message().startsWith("Fay clocked"));
	}

	@Test
	public void printTimeSlipBroadcastsTheServersPrintData() {
		// The PRINT_TIME_SLIP extra asks the app to send a print broadcast after each result.
		start(new Intent(Intent.ACTION_MAIN).putExtra("PRINT_TIME_SLIP", true));
		endOfDay("2006");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked: its action, and PRINT_DATA beginning with the
		// employee's name and code.
		assertEquals("mobile.pos.ACCUSHIFT_TICKET", sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getStringExtra("PRINT_DATA").startsWith("Fay (2006)"));
	}
}
