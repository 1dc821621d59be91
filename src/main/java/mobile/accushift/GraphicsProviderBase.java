package mobile.accushift;

import android.graphics.drawable.Drawable;

import java.util.Hashtable;

import mobile.dataobjects.Font;

/**
 * Supplies drawables, fonts and colours looked up by name.
 */
public interface GraphicsProviderBase
{
	public String getCopyright();

	public void initialize(Hashtable properties);

	public Drawable getPressedState(String name, Drawable drawable, boolean transparent);

	public Drawable getGraphicImage(String ailias, int width, int height, String action, String parameter);

	public Font getFont(String name, String purpose);
	
	public int getBackgroundColor(String name);
	
	public int getTextColor(String name);
}
