/*
 * Checks the settings screen and the question before closing. One StandIn process on
 * stubs/pos-data.xml serves the class. The first test saves nothing, so settings open on start;
 * the other two start against the saved StandIn port.
 */
package mobile.accushift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.InputType;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The settings screen, and asking before the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandIn("stubs/pos-data.xml");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The menu as the system builds it, then the item with that id picked. */
	void pickMenuItem(AccuShift app, int id) {
		// The menu must be filled by onCreateOptionsMenu before findItem can return id 1,
		// settings, or id 2, exit.
		RoboMenu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		app.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	public void saveNeedsBothFieldsThenStoresThemAndRestarts() throws Exception {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
		AccuShift app = Robolectric.buildActivity(AccuShift.class).setup().get();
		ServerConnectionScreen screen = (ServerConnectionScreen) ShadowDialog.getLatestDialog();
		// The address field takes plain text, not a number-only input class.
		assertEquals(InputType.TYPE_CLASS_TEXT, screen.serverAddressEditText.getInputType() & InputType.TYPE_MASK_CLASS);

		// A lone space counts as blank: the screen stays open and shows the message.
		screen.serverAddressEditText.setText(" ");
		screen.serverPortEditText.setText("4444");
		screen.saveButton.performClick();
		assertTrue(screen.isShowing());
		assertEquals("Server Address, and Port cannot be blank", screen.messageTextView.getText().toString());

		screen.serverAddressEditText.setText("pos.example");
		// The two checkboxes become station.cfg exactly as asserted below, each on its own line.
		screen.orientationCheckbox.setChecked(false);
		screen.autoHideCheckbox.setChecked(true);
		screen.saveButton.performClick();
		assertFalse(screen.isShowing());
		File config = new File(Environment.getExternalStorageDirectory(), "AccuShift/station.cfg");
		assertEquals("<OrientationPortrait>false</OrientationPortrait>\n<AutoHide>true</AutoHide>\n",
				new String(Files.readAllBytes(config.toPath())));
		SharedPreferences saved = app.getSharedPreferences("AccuShift", Context.MODE_PRIVATE);
		assertEquals("pos.example", saved.getString("ServerAddress", ""));
		assertEquals("4444", saved.getString("ServerPort", ""));

		// Started intents with no component are skipped until the restart of AccuShift, which must
		// carry FLAG_ACTIVITY_CLEAR_TOP.
		Intent restart;
		do
			restart = shadowOf(app).getNextStartedActivity();
		while (restart.getComponent() == null);
		assertEquals(AccuShift.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void clockLongPressAndMenuOpenSettingsThatCancelCloses() {
		AccuShift app = StandIn.start(server.port, null);

		// A long press on the clock opens settings filled with the saved address, with Cancel in
		// place of the Quit a first start shows.
		app.timeText.performLongClick();
		ServerConnectionScreen screen = (ServerConnectionScreen) ShadowDialog.getLatestDialog();
		assertTrue(screen.isShowing());
		assertEquals("localhost", screen.serverAddressEditText.getText().toString());
		StandIn.click(screen.getWindow().getDecorView(), "Cancel");
		assertFalse(screen.isShowing());

		pickMenuItem(app, 1);
		screen = (ServerConnectionScreen) ShadowDialog.getLatestDialog();
		assertTrue(screen.isShowing());
		StandIn.click(screen.getWindow().getDecorView(), "Cancel");
		assertFalse(screen.isShowing());
	}

	@Test
	public void backAndMenuExitAskAndNoKeepsTheApp() {
		AccuShift app = StandIn.start(server.port, null);

		// Back and menu item 2 both ask "Close AccuShift ?", and No leaves the activity running.
		app.onBackPressed();
		ConfirmationDialogGP ask = (ConfirmationDialogGP) ShadowDialog.getLatestDialog();
		assertEquals("Close AccuShift ?", ask.titleTextView.getText().toString());
		StandIn.click(ask.getWindow().getDecorView(), "No");
		assertFalse(ask.isShowing());

		pickMenuItem(app, 2);
		ask = (ConfirmationDialogGP) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		StandIn.click(ask.getWindow().getDecorView(), "No");
		assertFalse(ask.isShowing());
		assertFalse(app.isFinishing());
	}
}
