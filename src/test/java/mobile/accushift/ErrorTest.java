package mobile.accushift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Errors: a saved server whose port answers, but not with TLS, fails every request.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorTest {

	@Test
	public void requestErrorsShowTheirTextAndOkCloses() throws Exception {
		AccuShift app;
		try (ServerSocket notTls = new ServerSocket(0)) {
			Thread closer = new Thread(() -> {
				try {
					while (true)
						notTls.accept().close();
				} catch (Exception ex) {
					// the test is over
				}
			});
			closer.start();
			app = StandIn.start(notTls.getLocalPort(), null);
		}

		// Literals are asked for before the graphics provider exists: the exception_dialog layout.
		AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		String firstText = ((TextView) first.findViewById(R.id.exception_description)).getText().toString();
		assertTrue(firstText.contains("SocketConnector.getLiterals"));

		// The client config comes after it: the message dialog, which OK closes.
		MessageDialogGP message = (MessageDialogGP) ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertTrue(message.messageTextView.getText().toString().contains("SocketConnector.getClientConfig"));
		StandIn.click(message.getWindow().getDecorView(), "OK");
		assertFalse(message.isShowing());

		// Sized by initialize, its button is still a tenth of the screen high.
		MessageDialogGP sized = new MessageDialogGP(app);
		Hashtable<String, String> size = new Hashtable<>();
		size.put("Width", "50");
		size.put("Height", "40");
		sized.initialize(size);
		sized.showScreen("", "Printer offline", "OK");
		assertTrue(sized.positiveButton.getLayoutParams().height > sized.screenHeight / 10);
	}
}
