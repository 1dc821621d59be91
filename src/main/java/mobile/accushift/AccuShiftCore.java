/*
 * Defines what a host program must supply to screens such as BreaksViewGP. It hands out context,
 * fonts, colours, images and phrase literals looked up by name, and it switches orientation,
 * attaches views and carries out clock-in, clock-out and pay-level actions. Four int constants
 * give result codes for a confirm.
 */
package mobile.accushift;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import mobile.dataobjects.Font;

public interface AccuShiftCore
{
	// confirm return values
	public static final int ITEM_FOUND=0;
	public static final int ITEM_NOT_FOUND=1;
	public static final int BUSY=2;
	public static final int INVALID_USER=3;
			
	public abstract Context getContext();
	public abstract void confirmQuit();
	public abstract void saveConfig(String address, String port, boolean isPortrait, boolean autoHide, boolean restart);
	public abstract void setServerConnector(SocketConnector connector);
	public abstract void raiseException(Exception e);
	public abstract void setMessageText(String message);
	public abstract AssetManager getAssets();
	/**
	 * BreaksViewGP reads the size and typeface fields of the returned Font.
	 */
	public abstract Font getFont(String style, String fontName);
	public abstract int getBackgroundColor(String name);
	public abstract int getTextColor(String textLabel);
	public abstract Drawable getPressedStateImage(String name, Drawable initialImage, boolean lighten);
	/**
	 * BreaksViewGP asks for one image sized to its grid buttons, passing empty text.
	 */
	public abstract Drawable getGraphicImage(String name, int width, int height, String text);
	public abstract String getLiteral(String phrase);
	public abstract Activity getActivity();
	public abstract void setPortrait();
	public abstract void setLandscape();
	/**
	 * BreaksViewGP passes fullScreen as true and sizes all its views from the returned point.
	 */
	public abstract Point getDeviceScreenSize(boolean portrait, boolean fullScreen);
	public abstract boolean isScreenPortrait();
	public abstract String getCopyright();
	/**
	 * BreaksViewGP passes its whole break-type frame here, with margins that set its offset from
	 * the top.
	 */
	public abstract void addView(View view, FrameLayout.LayoutParams params);
	/**
	 * BreaksViewGP calls this with the type of the break the user tapped, and then hides itself.
	 */
	public abstract void setClockingOut(String breakType);
	public abstract void doClockIn();
	public abstract void doClockOut();
	public abstract void setPayLevelSelected(String payLevelSelected);
}
