/*
 * Reads back, pixel by pixel, the images GraphicsProviderWhite draws. Native graphics mode makes
 * those bitmaps hold real pixels. setUp builds an AccuShift to serve as the provider's Context and
 * calls initialize(null) before any image is asked for.
 */
package mobile.accushift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The images that GraphicsProviderWhite draws for the screens, read back pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	AccuShift app;
	GraphicsProviderWhite graphics;

	@Before
	public void setUp() {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
		app = Robolectric.buildActivity(AccuShift.class).setup().get();
		graphics = new GraphicsProviderWhite(app);
		graphics.initialize(null);
	}

	Bitmap bitmap(Drawable drawable) {
		// The cast fails unless the provider returned a BitmapDrawable, so each check also
		// requires that type.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	@Test
	public void namedImagesAreDrawn() {
		assertNotNull(bitmap(graphics.getGraphicImage("NUM_PAD_WIDE_BUTTON", 200, 80, "0", "")));
		assertNotNull(bitmap(graphics.getGraphicImage("CASH_DIVIDER_LINE", 200, 4, "", "")));

		Bitmap plain = bitmap(graphics.getGraphicImage("clear", 100, 40, "", ""));
		Bitmap labelled = bitmap(graphics.getGraphicImage("clear", 100, 40, "X", "red"));
		// The same clear image, given a label and a colour, must differ in its pixels.
		assertFalse(plain.sameAs(labelled));
	}

	@Test
	public void pressedNinePatchKeepsItsPicture() {
		Drawable patch = app.getDrawable(android.R.drawable.editbox_background_normal);
		assertTrue(patch instanceof NinePatchDrawable);
		// A nine-patch source pressed into a bitmap must still have a visible, non-transparent
		// centre pixel.
		Bitmap pressed = bitmap(graphics.getPressedState("EDIT_BOX", patch, false));
		assertTrue(Color.alpha(pressed.getPixel(pressed.getWidth() / 2, pressed.getHeight() / 2)) > 0);
	}
}
