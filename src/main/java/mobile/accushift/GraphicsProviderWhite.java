package mobile.accushift;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Hashtable;

import mobile.dataobjects.Font;

/**A GraphicsProviderBase implementation that draws white themed buttons,
 * fields and backgrounds.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {
	
	/**A reference to the program that uses this GraphicsProviderWhite*/
	private AccuShiftCore program = null;
	
	/**A HashTable of the Drawables that have already been created or loaded from the resource folder.*/
	private Hashtable images = new Hashtable();
	
	//whether the font sizes are multiplied by the display density
	private boolean scaleFonts = false;
	
	private final String fontName = "Arial";
	private float defaultFontSize = 18;
	private float smallFontSize = 20;
	private float mediumFontSize = 25;
	private float mediumHeadingFontSize = 30;
	private float mediumLargeFontSize = 30;
	private float largeFontSize = 35;
	private float extraLargeFontSize = 45;
	
	Typeface normalTypeface = null;
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;
	
	/**
	 * program must be non-null. Its activity supplies all resources and it receives caught
	 * exceptions.
	 */
	public GraphicsProviderWhite(AccuShiftCore program){
		this.program = program;
	}
	
	/**Returns a String containing copyright information for the Class*/
	@Override
	public String getCopyright(){
		return "Copyright 2025 by Example Vendor, et al, all rights reserved.";
	}
	
	/**Returns an image of a rounded square.
	 * 
	 * @param width The width of the final image in pixels (before padding)
	 * @param height The height of the final image in pixels (before padding)
	 * @param radiusRatio The corner radius as a fraction of the height, used when radiusIsPercentage is false
	 * @param radiusIsPercentage Whether to use a fixed radius of 16% of the height
	 * @param strokeColor The color of the border in a 32 bit integer
	 * @param fillColor The fill color of the button in a 32 bit integer
	 * @param corners Divides the horizontal padding when enlarge is set
	 * @param enlarge Whether the padding is relative to the size instead of 2 pixels*/
	private Bitmap getRoundedSquareBitmap(int width, int height, float radiusRatio, boolean radiusIsPercentage, int strokeColor, int fillColor, int corners, boolean enlarge){
		// The cast truncates. A height of 100 gives 16 with radiusIsPercentage, or 8 with
		// radiusRatio .08.
		int radius = (int)((radiusIsPercentage)? height * .16f: height * radiusRatio);
		
		//pad the bitmap so the 2 pixel stroke fits inside it
		int widthPadding = (enlarge? width / corners / 8: 2);
		int heightPadding = (enlarge? height / 8 : 2);
		
		// With enlarge, the padding is a fraction of the size. Width 240, corners 3, height 80
		// gives 240 / 3 / 8 = 10 and 80 / 8 = 10, so the bitmap is 250x90. A corners value of 0
		// with enlarge throws ArithmeticException.
		Bitmap bmp = Bitmap.createBitmap(width + widthPadding, height + heightPadding, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		//clear the background so the corners outside the rounded rectangle stay transparent
		canvas.drawColor(Color.TRANSPARENT); 
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		paint.setAntiAlias(true);
		// The rectangle is inset by half the padding on each side. The halves use integer
		// division, so an odd padding loses one pixel on the far edge.
		RectF rect = new RectF(widthPadding / 2, heightPadding / 2, canvas.getWidth() - widthPadding / 2, canvas.getHeight() - heightPadding / 2);
		canvas.drawRoundRect(rect, radius, radius, paint);
		
		//now draw the border
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		// The stroke is centred on the rectangle edge, so half of the 2 pixel border falls outside
		// the rect. The padding of at least 2 keeps that half inside the bitmap. It is drawn after
		// the fill so the border stays on top.
		canvas.drawRoundRect(rect, radius, radius, paint);

		return bmp;
	}
	
	/**Reads the font settings and scales the font sizes if requested*/
	@Override
	public void initialize(Hashtable settings){
		// A missing or empty setting keeps the default. Sizes must be whole numbers, since a value
		// such as 18.5 makes Integer.parseInt throw, and that is not caught here.
		if((settings != null) && (!settings.isEmpty())){
			String value = (String)settings.get("ScaleFonts");
			if((value != null) && (value.length() > 0))
				scaleFonts = Boolean.parseBoolean(value);
			
			value = (String)settings.get("FontSize");
			if((value != null) && (value.length() > 0))
				defaultFontSize = Integer.parseInt(value);
			
			value = (String)settings.get("FontSmallSize");
			if((value != null) && (value.length() > 0))
				smallFontSize = Integer.parseInt(value);
			
			value = (String)settings.get("FontMediumSize");
			if((value != null) && (value.length() > 0))
				mediumFontSize = Integer.parseInt(value);
			
			value = (String)settings.get("FontMediumLargeSize");
			if((value != null) && (value.length() > 0))
				mediumLargeFontSize = Integer.parseInt(value); 
			
			value = (String)settings.get("FontLargeSize");
			if((value != null) && (value.length() > 0))
				largeFontSize = Integer.parseInt(value);
		}
		
		// The density is rounded to hundredths after adding 0.05, so 1.5 gives round(155) / 100 =
		// 1.55 and 2.0 gives 2.05. Sizes are multiplied in place, so calling initialize twice with
		// ScaleFonts true scales them twice. The medium heading and extra large sizes are neither
		// read from settings nor scaled.
		float scale = Math.round(program.getActivity().getResources().getDisplayMetrics().density * 100.0f + 5.0f ) / 100.0f;
		if(scaleFonts){
			defaultFontSize *= scale;
			smallFontSize *= scale;
			mediumFontSize *= scale;
			mediumLargeFontSize *= scale;
			largeFontSize *= scale;
		}
	}
 
	/**Builds the composite image for the given image name and stores it for later use.*/
	public  Drawable getCompositeDrawable(String imageName, int width, int height, int corners, String text){
		
		Bitmap bmp = null;
 
 		if(imageName.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON"))
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), corners, true);
 		else if(imageName.equalsIgnoreCase("NUMBER_PAD_BUTTON") || imageName.equalsIgnoreCase("NUM_PAD_WIDE_BUTTON")){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), corners, true);
 			if((text != null) && (!text.isEmpty()) )
 				bmp = addTextToImage(bmp, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"), "CENTER|BOTTOM");
 		}
 		else if(imageName.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON") ){ //no border, but different back ground color
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc"), corners, true);
 			if((text != null) && (!text.isEmpty()) )
 				bmp = addTextToImage(bmp, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"), "CENTER|BOTTOM");
 		}
 		else if(imageName.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON_DOWN") ){ //no border, but different back ground color
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc"), corners, true);
 			// The pressed variant is the same tile darkened through tintImage.
 			bmp = tintImage(bmp, false);
 		}
 		else if(imageName.equalsIgnoreCase("CLOCK_IN_BUTTON") ){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), corners, true);
 			if((text != null) && (!text.isEmpty()) )
 				bmp = addTextToImage(bmp, text, getFont("NORMAL", "LARGE"), Color.BLACK, "CENTER");
 		}
 		else if(imageName.equalsIgnoreCase("CLOCK_OUT_BUTTON") ){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#006699"), Color.parseColor("#006699"), corners, true);
 			if((text != null) && (!text.isEmpty()) )
 				bmp = addTextToImage(bmp, text, getFont("NORMAL", "LARGE"), Color.BLACK, "CENTER");
 		}
 		else if(imageName.equalsIgnoreCase("PASSWORD_FIELD") ){//use a rounded border with a clear icon
 			bmp = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), corners, 0, true, true, "RIGHTPADDED|CENTER|PADOFFSET");
 		}
 		else if(imageName.equalsIgnoreCase("TEXT_FIELD_WHITE") ){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#a6a6a6"), Color.parseColor("#ffffff"), corners, true);
 		}
 		else if(imageName.equalsIgnoreCase("DROP_DOWN_FIELD") ){//use a rounded border with a drop down icon
 			bmp = getDropDownField(width,height, Color.parseColor("#ffffff"), corners, 0, false, false, "RIGHT|CENTER");
 		}
 		else if(imageName.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD") ){//use a rounded border with a drop down icon
 			bmp = getDropDownField(width,height, Color.parseColor("#E2E4E6"), corners, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
 		}
 		else if(imageName.equalsIgnoreCase("LOGO") ){
 			String path = Environment.getExternalStorageDirectory().toString() + "/AccuPOS/logo.png";
 			BitmapDrawable bmd = new BitmapDrawable(program.getActivity().getResources(), path);
 			bmp = bmd.getBitmap();
 		}				
 		else if(imageName.equalsIgnoreCase("CASH_DIVIDER_LINE") ){//a filled grey bar
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#949699"), Color.parseColor("#949699"), corners, false);
 		}
 		else if(imageName.equalsIgnoreCase("SELECT_PAYLEVEL_BUTTON") ){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), corners, true);
 		}
 		else if(imageName.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON") ){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF"), corners, true);
 		}
 		else if(imageName.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON") ){//use a rounded border
 			bmp = getRoundedSquareBitmap(width,height, 0, true, Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF"), corners, true);
 		}
 		else if(imageName.equalsIgnoreCase("MESSAGE_DIALOG_BG")){
 			bmp = getRoundedSquareBitmap(width,height, .08F, false, Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), corners, false);
   		}
 		else if(imageName.equalsIgnoreCase("CONFIRM_SCREEN_BG")){
 			bmp = getRoundedSquareBitmap(width,height, .08F, false, Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), corners, false);
    	}

		BitmapDrawable bmd = new BitmapDrawable(program.getActivity().getResources(), bmp);
		// The drawable is stored under imageName, so later getPressedState calls for this name
		// return it instead of a tinted copy. Names not listed above leave bmp null, and the
		// stored drawable wraps no bitmap.
		images.put(imageName, bmd);
		return bmd;
	}
 
	/**Translates a color name into its 32 bit color value, or 0 if the name is unknown*/
	public int translateColor(String color){
		// A null color throws NullPointerException. Matching ignores case.
		if(color.equalsIgnoreCase("lightBlack"))
			return Color.rgb(43, 43, 43);
		else if(color.equalsIgnoreCase("lightGray"))
			return Color.rgb(204, 204, 204);
		else if(color.equalsIgnoreCase("lightWhite"))
			return Color.rgb(245, 245, 245);
		else if(color.equalsIgnoreCase("lightYellow"))
			return Color.rgb(255, 245, 143);
		else if(color.equalsIgnoreCase("lightBlue"))
			return Color.rgb(160, 200, 240);
		else if(color.equalsIgnoreCase("white"))
			return Color.rgb(255, 255, 255);
		else if(color.equalsIgnoreCase("black"))
			return Color.rgb(0, 0, 0);
		else if(color.equalsIgnoreCase("gray"))
			return Color.rgb(170, 170, 170);
		else if(color.equalsIgnoreCase("maroon"))
			return Color.rgb(153, 0, 0);
		else if(color.equalsIgnoreCase("red"))
			return Color.rgb(255, 0, 0);
		else if(color.equalsIgnoreCase("blue"))
			return Color.rgb(0, 0, 255);
		else if(color.equalsIgnoreCase("magenta"))
			return Color.rgb(240, 0, 240);
		else if(color.equalsIgnoreCase("darkPurple"))
			return Color.rgb(58, 0, 62);
		else if(color.equalsIgnoreCase("green"))
			return Color.rgb(0, 255, 0);
		else if(color.equalsIgnoreCase("darkBlue"))
			return Color.rgb(0, 0, 102);
		else if(color.equalsIgnoreCase("mediumBlue"))
			return Color.rgb(0, 102, 153);
		else if(color.equalsIgnoreCase("brown"))
			return Color.rgb(153, 102, 0);
		else if(color.equalsIgnoreCase("olive"))
			return Color.rgb(153, 204, 0);
		else if(color.equalsIgnoreCase("darkOlive"))
			return Color.rgb(153, 153, 102);
		else if(color.equalsIgnoreCase("purple"))
			return Color.rgb(153, 51, 204);
		else if(color.equalsIgnoreCase("lightBrown"))
			return Color.rgb(204, 102, 51);
		else if(color.equalsIgnoreCase("lightPink"))
			return Color.rgb(204, 153, 153);
		else if(color.equalsIgnoreCase("yellow"))
			return Color.rgb(255, 255, 0);
		else if(color.equalsIgnoreCase("darkGreen"))
			return Color.rgb(0, 51, 0);
		else if(color.equalsIgnoreCase("darkGray"))
			return Color.rgb(102, 102, 102);
		
		// 0 is fully transparent black, so an unknown name draws nothing visible.
		return 0;
	}
 
	private Bitmap getTextFieldWithClearIcon(int width, int height, int color, int corners, float radius, boolean radiusIsPercentage,  boolean enlarge, String text){
		Bitmap image;
		
		image = getRoundedSquareBitmap(width,height, radius, radiusIsPercentage, color, color, corners, enlarge);
		
		// The icon box is half the field height and 2.48 times as wide. A height of 80 gives a
		// 99x40 box, and the icon is fitted inside it with its aspect ratio kept.
		int iconHeight = height / 2;
		try{
			// The icon is loaded unscaled (width and height 0). A failed load or a non-bitmap
			// drawable throws, and the catch below leaves the plain field.
			image = addBitmapToImage(image,getScaledImage( (int)(iconHeight * 2.48f) , iconHeight, ((BitmapDrawable) getGraphicImage("CLEAR_KEY", 0, 0, "","")).getBitmap(), true ), text);
		}
		catch(Exception ex){
			//the field is drawn without the icon if it can't be loaded
		}
		return image;
	}
 
	private Bitmap getDropDownField(int width, int height, int color, int corners, float radius, boolean radiusIsPercentage,  boolean enlarge, String text){
 
		Bitmap image;
 
  		image = getRoundedSquareBitmap(width,height, radius, radiusIsPercentage, color, color, corners, enlarge);
 
 		try{
			// The icon is fitted into a quarter of the width by a quarter of the height.
			image = addBitmapToImage(image,getScaledImage( (int)(width * .25f) , height / 4, ((BitmapDrawable) getGraphicImage("DROP_DOWN_ICON", 0, 0, "","")).getBitmap(), true ), text);
			
			Bitmap topLine = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
			topLine.eraseColor(Color.BLACK);
			image = addBitmapToImage(image,topLine, "CENTER|TOP");
		}
		catch(Exception ex){
			//the field is drawn without the icon if it can't be loaded
		}
		return image;
 		
  }
 
	/**Returns the stored image for imageName if there is one, otherwise a
	 * tinted copy of the given image that looks like it has been pressed.
	 * @param imageName The name the image may be stored under
	 * @param image The Drawable of the image that is being pressed
	 * @param lighten Whether we should lighten or darken the image*/
	@Override
	public Drawable getPressedState(String imageName, Drawable image, boolean lighten){
		Drawable pressedImage = null;
		Bitmap bmp = null;
		try{
			// A name stored by getCompositeDrawable or getImage is returned as-is, untinted.
			pressedImage = (Drawable)images.get(imageName);

			if(pressedImage != null)
				return pressedImage;
			
			if((image != null) && (image instanceof BitmapDrawable)) 
				bmp = ((BitmapDrawable)image).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			else if((image != null) && (image instanceof NinePatchDrawable)){ 
				//create the bitmap with the same dimensions as the image and draw the image into it
				bmp = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				image.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
				image.draw(new Canvas(bmp));
			}

			// A null image or any other Drawable type leaves bmp null. tintImage then throws, the
			// exception goes to raiseException, and null is returned. The tinted result is not
			// stored.
			Bitmap updatedBitmap = tintImage(bmp, lighten);
			
			pressedImage = new BitmapDrawable(program.getActivity().getResources(), updatedBitmap);
			
		}catch(Exception ex){program.raiseException(ex); } 
		
		return pressedImage;
	}

	public Bitmap tintImage(Bitmap bitmap, boolean lighten) {
		
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		
		Paint paint = new Paint();
		if(lighten){
			// For lighten, RGB is scaled to 85% and alpha to 20%, so an opaque pixel becomes
			// mostly transparent, a faded copy.
			matrix.setScale(.85f, .85f, .85f, .20f);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		}
		else{
			// For darken, alpha is kept and each channel is scaled to 85%, so 200 becomes 170.
			matrix.setScale(.85f, .85f, .85f, 1);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));

		// The result is always a new bitmap of the same size. A null bitmap throws
		// NullPointerException here.
		Bitmap bmpGrayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
 		Canvas canvas = new Canvas(bmpGrayscale);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmpGrayscale;
	}
	
	/**Returns the text color for the given key, or 0 if the key is unknown*/
	@Override
	public int getTextColor(String color){
 
		if((color.equalsIgnoreCase("LOGIN_SCREEN_HEADING")))
			return Color.parseColor("#192D57");
 		else if(color.equalsIgnoreCase("NUMBER_PAD_TEXT"))
			return Color.parseColor("#060506");
 		else if(color.equalsIgnoreCase("LOGIN_SCREEN"))
			return Color.parseColor("#000000");
 		else if(color.equalsIgnoreCase("LOGIN_SCREEN_MESSAGE"))
 			return Color.parseColor("#192D57");
  		else if(color.equalsIgnoreCase("LOGO_HEADING"))
			return Color.parseColor("#3754A0");
 		else if((color.equalsIgnoreCase("LOGIN_SCREEN_NUMPAD")))
			return Color.parseColor("#5798C7"); 
		else if((color.equalsIgnoreCase("LOGIN_COPYRIGHT")))
			return Color.parseColor("#000000");
		else if((color.equalsIgnoreCase("SELECT_PAYLEVEL_TEXT")))
			return Color.parseColor("#000000");
		else if((color.equalsIgnoreCase("SELECT_PAYLEVEL_BUTTONS")))
			return Color.parseColor("#000000");
		else if((color.equalsIgnoreCase("CONFIRMATION_SCREEN_CANCEL_BUTTON")))
			return Color.parseColor("#EE2035");
		else if((color.equalsIgnoreCase("CONFIRMATION_SCREEN_CONFIRM_BUTTON")))
			return Color.parseColor("#7EC828");
		else if((color.equalsIgnoreCase("CancelScreenText")))
			return Color.parseColor("#000000");
		  
  		return 0;
   		
	}

	/**Returns the background color for the given key, or 0 if the key is unknown*/
	@Override
	public int getBackgroundColor(String color){

			if((color.equalsIgnoreCase("LOGIN_SCREEN_BACKGROUND")))
				return Color.parseColor("#192D57");
			else if((color.equalsIgnoreCase("NUM_PAD_BUTTON")))
				return Color.parseColor("#DCDCDB");
			else if((color.equalsIgnoreCase("LOGIN_SCREEN_HEADING")))
				return Color.parseColor("#FFFFFF");
 			else if((color.equalsIgnoreCase("LoginScreen")))
   				return Color.parseColor("#E2E4E6");
 			else if((color.equalsIgnoreCase("SELECT_PAYLEVEL_SCREEN")))
   				return Color.parseColor("#FFFFFF");
  			
			return 0;
	   		
		}
 
	/**Provides the font to associate with a specific key*/
	@Override
	public Font getFont(String style, String size){
		int fontStyle = Typeface.NORMAL;
		Typeface typeface = normalTypeface;
		String fontStyleName = "";
		
		// Only exact, case-insensitive BOLD, ITALIC or BOLDITALIC change the style. Anything else
		// stays normal.
		if(style.compareToIgnoreCase("BOLD") == 0){
			fontStyle = Typeface.BOLD;
			typeface = boldTypeface;
			fontStyleName = "bd";
		}
			
		if(style.compareToIgnoreCase("ITALIC") == 0){
			typeface = italicTypeface;
			fontStyle = Typeface.ITALIC;
			fontStyleName = "i";
		}
		
		if(style.compareToIgnoreCase("BOLDITALIC") == 0){
			typeface = boldItalicTypeface;
			fontStyle = Typeface.BOLD_ITALIC;
			fontStyleName = "bi";
		}
		
		String typefaceName = fontName + fontStyleName;
		float fontSize = defaultFontSize;

		if(size.compareToIgnoreCase("MAIN_PAGE_TEXT") == 0){
			typefaceName = "android:Monospace" + fontStyleName;
		}
		
		// While the matching Typeface field is null, a typeface is built on every call and not
		// kept.
		if(typeface == null){
			if(typefaceName.toLowerCase().contains("android:")){
				// Strips the 8 characters of "android:" to get the system family name.
				typeface = Typeface.create(typefaceName.substring(8), fontStyle);
			}
			else{
				// The asset file name is lower-cased, so "Arial" with "bd" looks for arialbd.ttf.
				typefaceName = typefaceName + ".ttf";
				try{
					typeface = Typeface.createFromAsset(program.getAssets(), typefaceName.toLowerCase());
				}
				catch (Exception e) {
 					// Falls back to a system family of the same name when the asset can't be
 					// loaded.
 					typeface = Typeface.create(fontName, fontStyle);
   				}
			}
		} 
		// Named sizes come from settings, possibly density scaled. Screen-specific keys use fixed
		// sizes that are never scaled. Unknown keys get the default size.
		if(size.compareToIgnoreCase("SMALL") == 0)
			fontSize = smallFontSize;
		else if(size.compareToIgnoreCase("MEDIUM") == 0)
			fontSize = mediumFontSize;
		else if(size.compareToIgnoreCase("MEDIUMHEADING") == 0)
			fontSize = mediumHeadingFontSize;
		else if(size.compareToIgnoreCase("MEDIUMLARGE") == 0)
			fontSize = mediumLargeFontSize;
		else if(size.compareToIgnoreCase("LARGE") == 0)
			fontSize = largeFontSize;
		else if(size.compareToIgnoreCase("EXTRALARGE") == 0)
			fontSize = extraLargeFontSize;
		else if(size.compareToIgnoreCase("NUM_PAD_FONT") == 0)
			fontSize = 55;
		else if(size.compareToIgnoreCase("LOGIN_COPYRIGHT") == 0)
			fontSize = 15;
		else if(size.compareToIgnoreCase("LOGIN_COPYRIGHT_SMALL") == 0)
			fontSize = 9;
		else if(size.compareToIgnoreCase("LOGIN_PASSWORD") == 0)
			fontSize = 30;
		else if(size.compareToIgnoreCase("SELECT_PAYLEVEL_TEXT") == 0)
			fontSize = 35;
		else if(size.compareToIgnoreCase("SELECT_PAYLEVEL_TEXT_SMALL") == 0)
			fontSize = 28;
		else if(size.compareToIgnoreCase("SELECT_PAYLEVEL_BUTTONS") == 0)
			fontSize = 17;
		else if(size.compareToIgnoreCase("MAIN_PAGE_TEXT") == 0)
			fontSize = 24;
		else if(size.compareToIgnoreCase("MESSAGE_DIALOG_BUTTON") == 0)
			fontSize = 35;
		else if(size.compareToIgnoreCase("MESSAGE_DIALOG_BUTTON_HANDHELD") == 0)
			fontSize = 24;
		else if(size.compareToIgnoreCase("CONFIRMATION_HEADING") == 0)
			fontSize = 35;
		else if(size.compareToIgnoreCase("MESSAGE_BOX_TEXT_SMALL") == 0)
			fontSize = 25;
		else if(size.compareToIgnoreCase("CONFIRMATION_DIALOG_TEXT") == 0)
			fontSize = 24;
			
		return new Font(typeface, fontSize);
		
	}
	
	/**Returns a composite image for the known names, otherwise loads the named
	 * drawable resource and resizes it to fit the width and height*/
	@Override
	public Drawable getGraphicImage(String imageName, int width, int height, String text, String color){
		String imagePath = "";
		Bitmap image = null;
		Drawable drawable =null;
		// A null or empty name returns null before anything is drawn or loaded.
		if((imageName == null) || (imageName.isEmpty()))
			return null;
		
		//whether the image is drawn by getCompositeDrawable instead of loaded
		boolean useComposite = false;
		
		// corners divides the horizontal padding of rounded tiles, so larger values mean narrower
		// padding.
		int corners = 3;
		
		if(imageName.equalsIgnoreCase("DROP_DOWN_ICON")){
			imagePath = "isra_drop_down_icon";
		}
		else if(imageName.equalsIgnoreCase("DROP_DOWN_FIELD")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("CLOCK_IN_BUTTON")){
			corners = 2;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("CLOCK_OUT_BUTTON"))
			useComposite = true;
		else if(imageName.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("NUM_PAD_WIDE_BUTTON")){
			corners = 2;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("CASH_DIVIDER_LINE")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("NUMBER_PAD_BUTTON")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.contains("PASSWORD_FIELD")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.contains("DROPDOWN_ICON")){
			imagePath = "dropdown";
		}
		else if(imageName.equalsIgnoreCase("CLEAR_KEY")){
			imagePath = "clear";
		}
		else if(imageName.equalsIgnoreCase("SELECT_PAYLEVEL_BUTTON")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("MESSAGE_DIALOG_BG")){
			corners = 1;
			useComposite = true;
		}
		else if(imageName.equalsIgnoreCase("CONFIRM_SCREEN_BG")){
			corners = 1;
			useComposite = true;
		}
 		else 
			imagePath = imageName;
		
		 
		try{
			// Composite names return here, so the text and color handling below does not apply to
			// them.
			if((imagePath == null) || (imagePath.isEmpty())){
				if(useComposite){
					return getCompositeDrawable(imageName, width, height, corners, text);
				}
				else{//create a blank image
					// If either dimension is zero a 50x50 transparent image is made. A negative
					// size throws and is passed to raiseException.
					if((width == 0) || (height == 0)){
						width = 50;
						height = 50;
					}
					image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					image.eraseColor(Color.TRANSPARENT);
					drawable = new BitmapDrawable(program.getActivity().getResources(), image);
				}
			}
			else{
				// getImage stores the unscaled resource, so every resized result is a new bitmap.
				drawable = getImage(imagePath); 
				if((drawable != null) && (drawable instanceof BitmapDrawable)){
					Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
					// A resource is only resized when both sizes are positive, and it is stretched
					// rather than fitted.
					if((width > 0) && (height > 0)){
						image = getScaledImage(width, height, bm);
						drawable = new BitmapDrawable(program.getActivity().getResources(),image);
					}
					else
						image = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
					
				}
				else if((drawable != null) && (drawable instanceof NinePatchDrawable) && (width > 0) && (height > 0)){ 
					//render the nine patch at the requested size
					image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(image);

					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
					drawable = new BitmapDrawable(program.getActivity().getResources(),image);
				}
			}

			if((text != null) && (!text.isEmpty())){//add the text to the image
				if((image == null) && (drawable != null) && (drawable instanceof BitmapDrawable)){
					
					image = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				}
				else if((image == null) && (drawable != null) && (drawable instanceof NinePatchDrawable)){
					// Reached with unresized nine patches, so a zero width or height makes
					// createBitmap throw here.
					image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(image);

					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
 				}
				
				int textColor = 0;
				if((color != null) && (!color.isEmpty()))
					textColor = translateColor(color);
				
				// The text is drawn in the default font, centred on the image.
				image = addTextToImage(image, text, getFont("NORMAL", ""), textColor, 0, 0);
			}
			
			//wrap up the image
			if(image != null)
				drawable = new BitmapDrawable(program.getActivity().getResources(), image);
		}
		catch(Exception ex){
			program.raiseException(ex);
		}
		
		return drawable;
	}

  
	/**
	 * Returns the height plus the number of non-opaque pixels in the centre column above the
	 * middle row. If the centre pixel itself is not opaque it returns the plain height. Example:
	 * 100 pixels high with an opaque centre and 5 transparent rows at the top of the column gives
	 * 105. Callers halve this to find the vertical middle.
	 */
	public int getBitMapHeight(Bitmap image) {
		if(image == null)
			return 0;
		
		int height = image.getHeight();
		
		int width = image.getWidth();		
		if(width <= 0)
			return 0;
		
		int compareX = width / 2;
		int compareY = image.getHeight() / 2;
		
		if(Color.alpha(image.getPixel(compareX, compareY)) < 255)
			return height;
		
		//count the transparent pixels above the middle of the image
		int topBuffer = 0;
		for(int r=0; r < compareY; r++){
			if(Color.alpha(image.getPixel(compareX, r)) < 255)
				++topBuffer;
		}
		
		return height + topBuffer;
	}
	
	/**Draws image onto baseImage at the position given by align and returns baseImage*/
	private Bitmap addBitmapToImage(Bitmap baseImage, Bitmap image, String align){
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		//find out where the image should be
		int midImageX = baseImage.getWidth() / 2;
		int midImageY = baseImage.getHeight() / 2;
		int x2 = image.getWidth() / 2;
		int y2 = image.getHeight() / 2;
  		int x=0, y=0;
  	
 
		if(!align.equalsIgnoreCase("RIGHT")){
			
			if(align.equalsIgnoreCase("RIGHT|CENTER")){
				x = baseImage.getWidth() - image.getWidth();
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("RIGHTPADDED|CENTER")){
				// Example with a 250x90 base and a 99x40 icon: x = 151 - 11 = 140, y = 45 - 20 =
				// 25.
				int padded = (baseImage.getWidth() - image.getWidth()) - (baseImage.getHeight() / 8);
				x = padded;
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("RIGHTPADDED|CENTER|PADOFFSET")){
				// Subtracts a further sixteenth of the width. With the same sizes x = 151 - 11 -
				// 15 = 125.
				x = (baseImage.getWidth() - image.getWidth()) - (baseImage.getHeight() / 8) - (baseImage.getWidth() / 16);
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|CENTER")){
				x = (baseImage.getWidth() - image.getWidth()) - (baseImage.getWidth() / 15);
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("RIGHT|ALIGN")){
				x = baseImage.getWidth() - image.getWidth();
			}
			else if(align.equalsIgnoreCase("RIGHT|BOTTOM")){
				   x = baseImage.getWidth() - image.getWidth();
				   y = this.getBitMapHeight(baseImage) - image.getHeight();
			}
			else if (align.equalsIgnoreCase("CENTER")){
				x = midImageX - x2;
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("CENTER|TOP")){
				x = midImageX - x2;
				y = 0;
			}
 			else if(align.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|TOP")){
 				x = baseImage.getWidth() - image.getWidth() - (baseImage.getWidth() / 15);
 				y = baseImage.getHeight() - image.getHeight();
 			}
 			else if(align.equalsIgnoreCase("CENTER|TOP|RADIUSOFFSET")){
				x = midImageX - x2;
				y = midImageY - y2 - ((baseImage.getHeight() / 7)) + (baseImage.getHeight() / 16)  ;
			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM")){
				x = midImageX - x2;
				y = this.getBitMapHeight(baseImage) - image.getHeight();
			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")){
				x = midImageX - x2;
				y = baseImage.getHeight() - image.getHeight() - (baseImage.getWidth() / 4);
			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM|PADOFFSET")){
				x = midImageX - x2;
				y = baseImage.getHeight() - image.getHeight() - (baseImage.getHeight() / 10);
			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOMPADDED")){
				x = midImageX - x2;
				y = baseImage.getHeight() - image.getHeight() - ((baseImage.getHeight() / 10) * 4);
			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM|BUTTONOFFSET")){
				x = midImageX - x2;
				y = baseImage.getHeight() - image.getHeight() - ((baseImage.getHeight() / 20) * 9 );
			}
			else if (align.equalsIgnoreCase("LEFT")){
 				y = 0;
			}
			else if (align.equalsIgnoreCase("LEFT|CENTER")){
 				x = (baseImage.getWidth() / 2) - image.getWidth();
 				y = baseImage.getHeight() - image.getHeight() - ((baseImage.getHeight() / 10) * 4);
			}
 			else if (align.equalsIgnoreCase("LEFT|CENTER|BUTTONOFFSET")){
  				x = (baseImage.getWidth() / 2) - image.getWidth();
  				y = baseImage.getHeight() - image.getHeight() - ((baseImage.getHeight() / 20) * 9 );
 			}
 			else if (align.equalsIgnoreCase("LEFT|ALIGN|CENTER")){
 				x = (baseImage.getWidth() / 2) - image.getWidth();
 				y = midImageY - y2;
				// Moves left by a third of the gap. Base width 300 and image width 50 give x =
				// 100, then 100 - 33 = 67.
				x = (x ) - ((((baseImage.getWidth() / 2) - image.getWidth()) / 3));
			}
 			else if (align.equalsIgnoreCase("LEFT|ALIGN")){
 				x = 0;
			}
 			
 			
 		}
		else{
			   x = baseImage.getWidth() - image.getWidth();
			   y = 0;
 		}
		
		// baseImage is drawn on in place and must be mutable. The bitmaps from
		// getRoundedSquareBitmap are. Unknown align values leave the image at 0,0.
		Canvas canvas = new Canvas(baseImage);

		canvas.drawBitmap(image, x, y, paint);
		
		return baseImage;
	
 
	}
	
	/**Draws image horizontally centered onto baseImage, at yOffset if it is positive or vertically centered otherwise*/
	private Bitmap addBitmapToImage(Bitmap baseImage, Bitmap image, int yOffset){

		try{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
 			
			
			//find out where the image should be
			int midImageX = baseImage.getWidth() / 2;
			int midImageY = this.getBitMapHeight(baseImage) / 2;
			int x2 = image.getWidth() / 2;
			int y2 = image.getHeight() / 2;
	  		int x=0, y=0;
	  	
			x = midImageX - x2;
			 
			// A yOffset of zero or less centres vertically, using getBitMapHeight for the middle.
			if(yOffset > 0)
				y = yOffset;
			else
				y = midImageY - y2;
			
			Canvas canvas = new Canvas(baseImage);

			canvas.drawBitmap(image, x, y, paint);
		}
		catch(Exception ex){
			program.raiseException(ex);
		}
		
		

		return baseImage;
	
 
	}
 
	/**Adds a text to the underlying image.
	 * @param image The Android Bitmap (image) to draw text to
	 * @param text The String to draw to the image
	 * @param font the Font (Typeface and Size) for the text
	 * @param color The integer representation of the color to draw the text with
	 * @param align A parameter the indicates where the text should be drawn
	 * */
	private Bitmap addTextToImage(Bitmap image, String text, Font font, int color, String align){
		
		int x=0, y=0;
		
 		Paint paint = new Paint();
 		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		//find out where the text should be
		int midImageX = image.getWidth() / 2;
		int midImageY = this.getBitMapHeight(image) / 2;
		
		Rect bounds = new Rect();
		Rect xBounds = new Rect();
		Rect allCapsFontBounds = new Rect();
		
		// font must be non-null here, since it is dereferenced before any check.
		paint.setTypeface(font.typeface);
		paint.setTextSize(font.size);
		paint.getTextBounds(text, 0, text.length(), bounds);
		paint.getTextBounds("AbCdEfGhIjK", 0, 11, allCapsFontBounds);
		paint.getTextBounds("x", 0, 1, xBounds);
		
		int x2 = bounds.width() / 2;
		int y2 = bounds.height() / 2;
		
		int actualHeight = bounds.height();
		if(text.contains("\n")){
			String textsegments[] = text.split("\n");
			// Rough height for multi-line text: the line count times the measured height plus half
			// a line. Two lines at 30 give 75.
			actualHeight = (bounds.height() * textsegments.length) + (bounds.height()/2);
		}
		
		int yPadding = 0;
		try{
		 	// Equals half the transparent rows counted by getBitMapHeight, so it is never
		 	// negative.
		 	yPadding = (this.getBitMapHeight(image) - image.getHeight()) / 2; 
	   	}
		catch(Exception ex){
			
		}
		if(!align.equalsIgnoreCase("RIGHT")){
			if(align.equalsIgnoreCase("RIGHT|TOP")){
				x = image.getWidth() - bounds.width();
				y = y2;
 			}
			else if(align.equalsIgnoreCase("RIGHT|CLOSE")){
				x = (image.getWidth() - (x2 * 6));
				// Integer division happens first: a y2 of 15 gives 7 * 5 = 35.
				y = y2 / 2 * 5;
 			}
			else if(align.equalsIgnoreCase("RIGHT|CENTER")){
				x = image.getWidth() - bounds.width();
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("RIGHT|ALIGN|CENTER")){
				x = (image.getWidth() - bounds.width()) - ((image.getWidth() / 2) - bounds.width()) ;
				y = midImageY - y2;
			}
			else if(align.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER")){
				x = ((image.getWidth() / 2) + xBounds.width());
				y = ((image.getHeight() / 2) - (actualHeight/ 1));
			}
			else if(align.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER|OFFSET")){
				x = ((image.getWidth() / 2) + xBounds.width());
				y = ((image.getHeight() / 2) - (actualHeight/ 1) - (actualHeight / 4));
			}
			else if(align.equalsIgnoreCase("RIGHT|ALIGN")){
				x = image.getWidth() - bounds.width();
			}
			else if(align.equalsIgnoreCase("RIGHT|BOTTOM")){
				x = image.getWidth() - bounds.width();
				y = this.getBitMapHeight(image) - bounds.height();
			}
			else if(align.equalsIgnoreCase("RIGHT|CENTER|BOTTOMPADDED")){
				x = (image.getWidth()/2) + (xBounds.width() * 2);
				y = this.getBitMapHeight(image) - (image.getHeight() / 3) + y2;
			}
			else if(align.equalsIgnoreCase("CENTER")){
				//center the laid out (possibly multi line) text on the image
 		        Layout textLayout = null;
 		        
		        TextPaint textPaint = new TextPaint(paint);
 				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setTypeface(font.typeface);
				textPaint.setTextSize(font.size);

				// Desired width of text
				int textDesiredWidth = Math.round(StaticLayout.getDesiredWidth(text, textPaint));

				// Build layout for desired width, aligned normal, with spacing
				// of 1 and padding 0
				textLayout = new StaticLayout(text, textPaint, textDesiredWidth,
				Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

				int heightHalf = textLayout.getHeight() / 2;
				int widthHalf = textLayout.getWidth() / 2;  

				x = midImageX - widthHalf;
				
				// Centres on the real bitmap height, not getBitMapHeight.
				y = (image.getHeight() / 2) - heightHalf;
 			}
			else if(align.equalsIgnoreCase("CENTER|TOP")){
				x = image.getWidth() - bounds.width();
				y = midImageY - y2;
 			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM")){
				x = midImageX - x2;
				y = (image.getHeight() ) - (image.getWidth() / 3);
 			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM|ROUNDBUTTON")){
				x = midImageX - x2;
				y = (image.getHeight() ) - (image.getHeight() / 3);
 			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")){
				x = midImageX - x2;
				y = (image.getHeight() - bounds.height()) - (image.getWidth() / 4) - ((image.getHeight() / 2) / 16);
 			}
			else if(align.equalsIgnoreCase("CENTER|BOTTOMPADDED")){
				x = midImageX - x2;
				y = (image.getHeight() / 2) - (y2 + yPadding + 16);
			}
			else if(align.equalsIgnoreCase("LEFT")){
				x = 0;
				y = 0;
 			}
			else if(align.equalsIgnoreCase("LEFT|CENTER")){
				x = 0;
				y = 0;
 			}
			else if(align.equalsIgnoreCase("LEFT|ALIGN")){
				x = 0;
				y = 0;
			}
			else if(align.equalsIgnoreCase("LEFT|CENTER|BOTTOMPADDED")){
				x = (image.getWidth() / 2) - (xBounds.width() * 2) - bounds.width();
				y = image.getHeight() - (image.getHeight() / 3) + y2;
			}
			else{
				 x = 0;
				 y = 0;
 			}
 		}
		else{
			x = image.getWidth() - bounds.width();
			y = 0;
		}
		
		// The callee takes y before x, and re-centres any coordinate that is zero or negative, so
		// the LEFT rules that set 0,0 end up centred on both axes, and a CENTER result that goes
		// negative because the text is wider than the image is re-centred.
		return addTextToImage(image, text, font, color, y, x);
		
	}
  
	/**Adds a text to the underlying image, centered on any axis whose position is not positive*/
	private Bitmap addTextToImage(Bitmap image, String text, Font font, int color, int yPos, int xPos){
  
		// A null font returns null rather than the image. Callers assign the result back, so their
		// image becomes null.
		if(font == null)
			return null;
		
		try{
 			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAntiAlias(true);
	 
	        Layout textLayout = null;
	        
	        TextPaint textPaint = new TextPaint(paint);
	        textPaint.setTextAlign(Paint.Align.LEFT);
	        textPaint.setTypeface(font.typeface);
	        textPaint.setTextSize(font.size);

	        // Desired width of text
	        int textDesiredWidth = Math.round(StaticLayout.getDesiredWidth(text.trim(), textPaint));

	        // Build layout for desired width, aligned normal, with spacing
	        // of 1 and padding 0
	        textLayout = new StaticLayout(text.trim(), textPaint, textDesiredWidth,
	        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

	 
	        Bitmap bmp = Bitmap.createBitmap(textDesiredWidth, textLayout.getHeight(), Bitmap.Config.ARGB_8888);
 		
			Canvas c = new Canvas(bmp);
 			 
			c.drawColor(Color.TRANSPARENT); 

			// Render text to bitmap
			c.translate(0f, 0f);
			textLayout.draw(c);

			//we've created the image with the label on it
			//Get the size of the underlying image
			int midImageX = image.getWidth() / 2;
			int midImageY = this.getBitMapHeight(image) / 2;
			int midImageT = bmp.getWidth() / 2;
			int midImageH = bmp.getHeight() / 2;
			
			int y = 0;
			
			// Positions of zero or less mean centre on that axis, using getBitMapHeight for the
			// vertical middle.
			if(yPos > 0)
				y = yPos;
			else
				y = midImageY - midImageH;
		
			int x = 0;
			
			if(xPos > 0)
				x = xPos;
			else
				x = midImageX - midImageT;

			// Draws onto the caller's bitmap in place, so image must be mutable. An immutable
			// bitmap makes the Canvas constructor throw, which is caught here.
			Canvas canvas = new Canvas(image);
   			canvas.drawBitmap(bmp, x, y, paint);
   			
  
		}
		catch(Exception ex){
 			program.raiseException(ex); 
 			
		}
		
		
		return image;
		
	}
	
	/**Creates a basic (bitmap) image, draws the text on it and returns the image*/
	private Bitmap createBitmapWithText(String text, Font font, int color){
		Bitmap bmp = null;
		
		// A null font returns null. Any exception after that is passed to raiseException, and bmp
		// may still be null.
		if(font == null)
			return null;
		
		try{
 			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);//Font color
			paint.setAntiAlias(true);

	        Layout textLayout = null;
	        
	        TextPaint textPaint = new TextPaint(paint);
 			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTypeface(font.typeface);
			textPaint.setTextSize(font.size);

				// Desired width of text
				int textDesiredWidth = Math.round(StaticLayout.getDesiredWidth(text.trim(), textPaint));

				// Build layout for desired width, aligned normal, with spacing
				// of 1 and padding 0
				textLayout = new StaticLayout(text.trim(), textPaint, textDesiredWidth,
				Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

				// Create a transparent background  
				bmp = Bitmap.createBitmap(textDesiredWidth,textLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
	 
				c.drawColor(Color.TRANSPARENT);
		 
				// Render text to bitmap
				c.translate(0f, 0f);
				textLayout.draw(c);
	

		}
		catch(Exception ex){
 			program.raiseException(ex);
 			 
		}
		
		
		return bmp;
		
	}
	

	/**Returns a Drawable that has already been created or is packaged with the application*/
	private Drawable getImage(String imageName){
		Drawable drawable = null;
		try{
			drawable = (Drawable)images.get(imageName);
			if(drawable != null)
				return drawable;
		}
		catch(Exception ex){
			program.raiseException(ex);
			return null;	
		}
		
		int resourceId = 0;
		
		try{
			// getIdentifier returns 0 when no drawable has that name.
			resourceId = program.getActivity().getResources().getIdentifier(imageName, "drawable", program.getActivity().getPackageName());
			if(resourceId > 0)
				drawable = program.getActivity().getResources().getDrawable(resourceId);
			
			// Unknown names fall back to the rounded tile, which is then stored under the
			// requested name.
			if(drawable == null)
				drawable = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
 			
		}
		catch(Exception ex){
			try{ 	program.raiseException(ex);}catch(Exception ex2){program.raiseException(ex2); }
 		}
		  
		if(drawable == null)
			return drawable;
		
		try{//store a copy for the next time we need the image
			if(images == null)
				images = new Hashtable();
			// Hashtable rejects null keys and values. drawable is non-null here, and a null
			// imageName throws and is caught.
			images.put(imageName, drawable);
 		}catch(Exception ex3){program.raiseException(ex3);}
		
		return drawable;
	}

	/**Returns a scaled copy of the bitmap originalImage. With useMatrix the aspect ratio is kept.*/
	private Bitmap getScaledImage(int desiredWidth, int desiredHeight, Bitmap originalImage, boolean useMatrix){
		Bitmap scaledImage = null;

		try{
	
			float xScale = ((float) desiredWidth) / originalImage.getWidth();
			float yScale = ((float) desiredHeight) / originalImage.getHeight();

			  
			Matrix  m = new Matrix();
			if(useMatrix){
				RectF in = new RectF(0,0,originalImage.getWidth(), originalImage.getHeight() );
				RectF out = new RectF(0,0, desiredWidth, desiredHeight);
				  
  				// ScaleToFit.CENTER keeps the aspect ratio with the smaller of the two scales. A
  				// 200x100 image into a 99x40 box scales by 0.4, and Bitmap.createBitmap returns
  				// the 80x40 result, not a bitmap of the full box size.
  				m.setRectToRect(in, out, Matrix.ScaleToFit.CENTER);
				scaledImage = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), m, true);
			}
			else{
			
				scaledImage = Bitmap.createBitmap(desiredWidth, desiredHeight, originalImage.getConfig());  
			
				// Stretches each axis on its own. A 50x50 image to 100x25 uses xScale 2 and yScale
				// 0.5. Any exception leaves scaledImage null.
				m.setScale(xScale, yScale, 0, 0);
 				
				Canvas canvas = new Canvas(scaledImage);  
	 
				canvas.setMatrix(m);
				
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setFilterBitmap(true);
				
				canvas.drawBitmap(originalImage, 0, 0, paint);
			} 
  
		}
		catch (Exception ex){
			program.raiseException(ex);
		}
		
		return scaledImage;
	}
	
	/**Returns a scaled copy of the bitmap originalImage stretched to the desired size*/
	private Bitmap getScaledImage(int desiredWidth, int desiredHeight, Bitmap originalImage){
		return(getScaledImage(desiredWidth, desiredHeight, originalImage, false));
	}
	
	/**Splits the text into lines that fit within the given width*/
	private String[] wrapText(String text, Font font, double width){
		ArrayList lines = new  ArrayList();
		int length = text.length();
		String currentString = "";
		String lineString = "";
		Paint paint =  new Paint();
		Rect size = new Rect();
		
		paint.setTypeface(font.typeface);
		paint.setTextSize(font.size);
		
		// currentString holds the word being built and lineString the line so far. Widths are
		// measured on every added character.
		for(int i=0; i < length; i++){
			char c = text.charAt(i);
			
			String temp = currentString + (c);
			
			paint.getTextBounds(temp, 0, temp.length(), size);
					
			// A single word wider than the limit is broken at the character that overflows.
			if(size.width() > width){
				lines.add(currentString);
				currentString = "";
			}
			currentString += (c);
			
			String temp2 = lineString + currentString;
			paint.getTextBounds(temp2, 0, temp2.length(), size);
			// When the line plus the word overflows, the line is emitted and the word starts the
			// next line.
			if(size.width() > width){
				if(lineString.length() > 0)
					lines.add(lineString);
				lineString = "";
				
			}
			else if(c == '\n'){
				lineString += currentString;
				lines.add(lineString);
				currentString = "";
				lineString = "";
			} 		
 			// A space ends the word and moves it, with the space, onto the line.
 			if(c == ' '){
 				lineString += currentString;
				currentString = "";
 			}
 			  
		}
		
		if(currentString.length() > 0)
			lineString += currentString;
		
		if(lineString.length() > 0)
			lines.add(lineString);

		
		// Empty text yields an empty array.
		String[] all = new String[lines.size()];
		for(int i = 0; i < lines.size(); i++){
			all[i] = (String)lines.get(i);
		}
		
		return all;

	}
	
 }
