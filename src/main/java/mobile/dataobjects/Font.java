/*
 * Pairs an Android Typeface with a text size; the size defaults to 10 and the typeface to null.
 */
package mobile.dataobjects;

import android.graphics.Typeface;

public class Font {

	public Font() {
	}

	public Font(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}
	public Typeface typeface = null;
	public float size = 10f;


}
