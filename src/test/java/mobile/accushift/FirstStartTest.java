package mobile.accushift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void setUp() {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
	}

	@Test
	public void firstStartOpensSettingsWithQuit() {
		Robolectric.buildActivity(AccuShift.class).setup();
		ServerConnectionScreen screen = (ServerConnectionScreen) ShadowDialog.getLatestDialog();
		assertTrue(screen.isShowing());
		assertEquals("Quit", screen.cancelButton.getText().toString());
	}
}
