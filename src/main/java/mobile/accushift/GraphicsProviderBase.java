/*
 * Contract for a graphics provider: after initialize receives its properties, callers request
 * sized named images, pressed-state variants, fonts and colors by name.
 */
package mobile.accushift;

import android.graphics.drawable.Drawable;

import java.util.Hashtable;

import mobile.dataobjects.Font;

public interface GraphicsProviderBase
{
	public String getCopyright();

	public void initialize(Hashtable properties);

	public Drawable getPressedState(String name, Drawable image, boolean lighten);

	public Drawable getGraphicImage(String imageName, int width, int height, String text, String color);

	public Font getFont(String style, String fontName);
	
	public int getBackgroundColor(String name);
	
	public int getTextColor(String name);
}
