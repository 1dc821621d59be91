/*
 * Starts AccuShift with no saved server and checks what a first start shows. It expects the
 * settings screen with Quit in place of Cancel, and the storage-access request together with the
 * toast after a denial. setUp registers the external storage directory before each test, so the
 * app finds storage.
 */
package mobile.accushift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void setUp() {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
	}

	@Test
	public void firstStartOpensSettingsWithQuit() {
		// A tall display at a quarter turn, as a tablet held upright reports it.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// With no server saved, the button reads Quit; SettingsTest sees Cancel once a server is
		// saved.
		Robolectric.buildActivity(AccuShift.class).setup();
		ServerConnectionScreen screen = (ServerConnectionScreen) ShadowDialog.getLatestDialog();
		assertTrue(screen.isShowing());
		assertEquals("Quit", screen.cancelButton.getText().toString());
		// Even with the rotated display, the screen's width must stay within the display's width
		// in pixels.
		assertTrue(screen.viewWide <= RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
	}

	@Test
	public void storageAccessIsAskedForAndADenialToasts() {
		AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
		// Marking all-files access as ignored for this app makes it start the system screen that
		// grants it.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "mobile.accushift", AppOpsManager.MODE_IGNORED);
		AccuShift app = Robolectric.buildActivity(AccuShift.class).setup().get();
		assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

		// The system's answer to the runtime request of API 23 to 29.
		app.onRequestPermissionsResult(1, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
				new int[] {PackageManager.PERMISSION_DENIED});
		// The denial shows a toast whose text begins with "Permission denied".
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
	}
}
