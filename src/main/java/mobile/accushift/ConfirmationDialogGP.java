/*
 * Builds and shows a borderless, non-cancelable confirmation dialog with a heading, a message and
 * two image-backed buttons, all sized as percentages of the screen size that AccuShiftCore
 * reports. initialize can fix the size, position and typeface from string properties. Otherwise
 * showScreen picks percentages from the orientation and the message's line count. showScreen
 * builds the view tree, applies window attributes and calls show(), which runs onCreate and
 * creates the handler that dispatchKeyEvent uses. A numeric-keypad Enter press then animates and
 * clicks the positive button, and each button dismisses the dialog unless the caller supplies its
 * own listener.
 */
package mobile.accushift;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import mobile.dataobjects.Font;

public class ConfirmationDialogGP extends Dialog
{
	/**
	 * Source of context, screen size, images, fonts and colors; set once in the constructor.
	 */
	AccuShiftCore program = null;
	
	FrameLayout	main = null;
	LinearLayout mainLayout = null;
	LinearLayout buttonLayout = null;
	
	TextView titleTextView = null;
	TextView messageTextView = null;
	
	/**
	 * Percentages of the screen parsed by initialize; when width and height are both zero,
	 * showScreen computes its own layout instead.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel size and position of the dialog content, derived from the screen size and percentages;
	 * read by both onCreate and showScreen.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra pixels added to the window size around the content: two pads in onCreate, one in
	 * showScreen.
	 */
	int pad = 16;
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Set by initialize from Orientation, but replaced by the core's answer whenever showScreen
	 * sizes the dialog automatically.
	 */
	boolean portrait = false;
	
	/**
	 * Defaults used until a Font lookup succeeds; each later lookup overwrites these shared
	 * fields, so a failed lookup reuses whatever the previous element set.
	 */
	float fontsize = 18f;
	float headingFontsize = 35f;
	int textColor = Color.WHITE;
	Typeface typeface;
	int textSize;
	
	/**
	 * Created anew on each showScreen call and read by the Enter-key handler.
	 */
	public Button positiveButton = null;
	
	public static final int	PERFORM_ENTER_CLICK		= 1;
	/**
	 * Created in onCreate, so Enter handling in dispatchKeyEvent relies on the dialog having been
	 * shown first.
	 */
	Handler messageHandler = null;
	
    public ConfirmationDialogGP(AccuShiftCore program)
    {
        super(program.getContext());
        // Must come before any content is set, because Android rejects window feature requests
        // after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Touches outside do not close the dialog; onBackPressed is overridden separately to
        // dismiss it.
        this.setCancelable(false);
        // Transparent decor so only the mainLayout background image or color is visible.
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        this.program = program;
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Runs on the first show(); anchors the window at viewLeft, viewTop from the top-left
        // corner, sized to the content plus a pad on each side, e.g. viewWide 928 with pad 16
        // gives width 960.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = viewLeft;
        layoutParams.y = viewTop;
        layoutParams.width = viewWide + pad * 2;
        layoutParams.height = viewHigh + pad * 2;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin = 0;
        layoutParams.horizontalWeight = 1;
        layoutParams.verticalWeight = 1;
        
        getWindow().setAttributes(layoutParams);
        
    	// The handler belongs to the thread running onCreate, so the message from dispatchKeyEvent
    	// is handled on that thread.
    	messageHandler = new Handler() 
    	{
    	    public void handleMessage(Message msg) 
    	    {
    	        super.handleMessage(msg);
    	      	if(msg.what == PERFORM_ENTER_CLICK)
    	      	{
    	      		// Shows the pressed image for 200 ms so the key press looks like a tap, then
    	      		// clicks and releases the button.
    	      		positiveButton.setPressed(true);
	      			positiveButton.postDelayed(new Runnable() 
	      			{			
	      				@Override
	      				public void run() 
	      				{			
	      					positiveButton.performClick();
	      					positiveButton.setPressed(false);
	      				}
	      			}, 200);    	      		
    	      	}
    	    }
    	};
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override	
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Only key-down events are examined; every other action goes to the default dispatch.
    	if(event.getAction() == KeyEvent.ACTION_DOWN)
    	{
        	int deviceId = event.getDeviceId();
        	int deviceSource = event.getSource();
       	
	    	switch(event.getKeyCode())
	    	{
	    		case KeyEvent.KEYCODE_NUMPAD_ENTER:
	    			// Events from device id 360 or from an unknown source do not click, but the
	    			// key is consumed by returning true in both cases.
	    			if(deviceId != 360 && deviceSource != InputDevice.SOURCE_UNKNOWN)
	    			{
	    				messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
	    			}
	    			return true;
	    	}
    	}
    	
    	return super.dispatchKeyEvent(event);
    }
    
    public void showScreen(String heading, String message, String negativeMessage, String positiveMessage, View.OnClickListener negativeListener, View.OnClickListener positiveListener)
    {
    	// The line count chooses the sizing case below; message must not be null.
    	String[] lines = message.split("\n");

    	int availableWidth = 0;
    	int availableHeight = 0;
    	int screenXPercent = 0;
    	int maxSize = 0;
    	
    	// Automatic sizing runs only when initialize left width and height at zero; otherwise the
    	// view values from initialize are used unchanged.
    	if(this.width == 0 && this.height == 0)
    	{
	    	this.portrait = program.isScreenPortrait();
	    	Point screenSize = program.getDeviceScreenSize(this.portrait, false);
	    	this.screenWidth = screenSize.x;
	    	this.screenHeight= screenSize.y;    	
    	
	    	// availableWidth is the width percentage and screenXPercent the left offset;
	    	// availableHeight is used as the top offset percentage, while heightPercent sets the
	    	// height.
	    	if(this.portrait)
		    {
		    	availableWidth = 86;
		    	availableHeight = 18;
		    	screenXPercent = 5;
		    	maxSize = 2;
		    }
		    else
		    {
		    	availableWidth = 70;
		    	availableHeight = 7;
		    	screenXPercent = 15;
		    	maxSize = 0;
		    }
	    	
	    	int heightPercent = 60;
	    	
	    	if(lines != null)
	    	{
	    		// Short messages with a moderate line count get tailored sizes: in portrait,
	    		// maxSize 2 admits only 3 to 5 lines, and in landscape 1 to 5 lines.
	    		if(message.length() < 200 && lines.length > maxSize && lines.length < 6)
	    		{
			    	// In landscape a single line gives a shorter dialog, 40 percent high and
			    	// starting 30 percent down.
			    	if(lines.length == 0 || lines.length == 1)
			    	{
			    		if(!this.portrait)
			    		{
					    	heightPercent = 40;
					    	availableHeight = 30;
					    	screenXPercent = 15;
			    		}
			    		else
			    		{
			    			availableWidth = 86;
			    	    	heightPercent = 70;
			    	    	availableHeight = 15;
			    	    	screenXPercent = 5;
			    		}
			    	}
			    	else
			    	{
			    		if(!this.portrait)
			    		{
			    	    	heightPercent = 60;
			    	    	availableHeight = 20;
			    		}
			    		else
			    		{
			    			availableWidth = 86;
			    	    	heightPercent = 70;
			    	    	availableHeight = 10;
			    	    	screenXPercent = 5;
			    		}
			    	}
	    		}
	    	}
	    	
	    	// Width and left use integer division before rounding, so they truncate; height and
	    	// top divide by 100f and round. Example, portrait 1080x1920 with four lines: viewWide
	    	// 928, viewHigh 1344, viewLeft 54, viewTop 192.
	    	this.viewWide = Math.round(this.screenWidth * availableWidth / 100);
	    	this.viewHigh = Math.round(this.screenHeight * heightPercent / 100f);
	    	this.viewLeft = Math.round(this.screenWidth * screenXPercent / 100);
	    	this.viewTop = Math.round(this.screenHeight * availableHeight / 100f);
    	
	    	Window window = getWindow();
	        WindowManager.LayoutParams layoutParams = window.getAttributes();
	        layoutParams.x = this.viewLeft;
	        layoutParams.y = this.viewTop;
	        layoutParams.width = this.viewWide + pad;
	        layoutParams.height = this.viewHigh + pad;
	        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	        layoutParams.horizontalMargin = 0;
	        layoutParams.verticalMargin = 0;
	        layoutParams.horizontalWeight = 1;
	        layoutParams.verticalWeight = 1;
	        
	        getWindow().setAttributes(layoutParams);
    	}
    	
    	// A fresh view tree is built on every call and replaces the previous content view.
    	main = new FrameLayout(program.getContext());
    	main.setFocusable(false);

    	mainLayout = new LinearLayout(program.getContext());
    	mainLayout.setOrientation(LinearLayout.VERTICAL);
    	mainLayout.setFocusable(false);
    	
    	buttonLayout = new LinearLayout(program.getContext());
    	buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    	buttonLayout.setFocusable(false);

    	FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); 
    	
    	// All vertical spacing derives from one eighth of the dialog height; with viewHigh 1344
    	// and viewWide 928 in portrait, layoutHeight is 168, buttonHeight 252 and buttonWidth 232.
    	int layoutHeight = this.viewHigh / 8;
    	int buttonHeight;
    	int buttonWidth = this.viewWide / 4;

    	if(this.portrait)
    	{
    		buttonHeight = (layoutHeight / 2) * 3;
    	}
    	else
    	{
    		buttonHeight = layoutHeight * 2;
    	}
    	
    	this.setContentView(main, frameParams);
    	
    	LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(this.viewWide, this.viewHigh);
    	layoutParamsMain.setMargins(0, 0, 0, 0);
    	
    	int textHeight = 0;
    	
    	// Heading and message each get 80 percent of the width; with layoutHeight 168 in portrait,
    	// textHeight is 84 times 5 = 420.
    	if(this.portrait)
    		textHeight = (layoutHeight / 2) * 5;
    	else
    		textHeight = layoutHeight * 2;
    	
    	LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams((this.viewWide / 10) * 8, textHeight);
    	layoutParamsText.setMargins(0, layoutHeight / 2, 0, 0);
    	layoutParamsText.gravity = Gravity.CENTER;
    	
    	if(this.portrait)
    		textHeight = (layoutHeight / 2) * 5;
    	else
    		textHeight = layoutHeight * 2;
    	
    	
    	LinearLayout.LayoutParams layoutParamsMessage = new LinearLayout.LayoutParams((this.viewWide / 10) * 8, textHeight);
    	
    	if(this.portrait)
    	{
			layoutParamsMessage.setMargins(0, (layoutHeight / 6), 0, 0);
    	}
    	else
    	{
			layoutParamsMessage.setMargins(0, 0, 0, 0);
    	}

    	layoutParamsMessage.gravity = Gravity.CENTER;
    	
    	LinearLayout.LayoutParams layoutParamsButtonLayout = new LinearLayout.LayoutParams(this.viewWide, layoutHeight * 2);

    	if(this.portrait)
    	{
    		layoutParamsButtonLayout.setMargins(0, layoutHeight / 2, 0, 0);
    	}
    	else
    	{
    		layoutParamsButtonLayout.setMargins(0, layoutHeight, 0, 0);
    	}
    	
    	layoutParamsButtonLayout.gravity = Gravity.CENTER;
    	
    	//OK, Cancel
    	LinearLayout.LayoutParams layoutParamsClose = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    	// Margins place the cancel button a third of a button width from the left and leave a gap
    	// before the OK button; with buttonWidth 232 the row uses 77+232+309+232+77 = 927 of the
    	// 928-pixel width.
    	layoutParamsClose.setMargins(buttonWidth / 3, layoutHeight / 2, buttonWidth + (buttonWidth / 3), 0);
       	layoutParamsClose.gravity = Gravity.LEFT;
       	
      	LinearLayout.LayoutParams layoutParamsOK = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
      	layoutParamsOK.setMargins(0, layoutHeight / 2, buttonWidth / 3, 0);
      	layoutParamsOK.gravity = Gravity.RIGHT;
      	
        // Sets the core's orientation to match the dialog before the button images and fonts are
        // requested.
        if(this.portrait)
        	program.setPortrait();
       	else
       		program.setLandscape();
       	
        Button negativeButton = new Button(program.getContext());
        Drawable icon = program.getGraphicImage("CONFIRMATION_CANCEL_BUTTON", buttonWidth, buttonHeight, "");
    	
    	// The pressed image is derived from the normal icon. A StateListDrawable uses the first
    	// state that matches, so pressed is added before focused and the empty default comes last.
    	Drawable iconDown = program.getPressedStateImage("CONFIRMATION_CANCEL_BUTTON_DOWN", icon, false);

    	StateListDrawable states = new StateListDrawable();
    	states.addState(new int[] {android.R.attr.state_pressed}, iconDown);
    	states.addState(new int[] {android.R.attr.state_focused}, icon);
    	states.addState(new int[] { }, icon);
    	negativeButton.setBackgroundDrawable(states);
        
        // Without a caller listener, the button just dismisses the dialog.
        if(negativeListener != null)
        {
        	negativeButton.setOnClickListener(negativeListener);
        }
        else
        {
        	negativeButton.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					exitScreen();
				}
        	});
        }
        
		Font f = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON");
		
		if(f != null)
		{
			this.fontsize = f.size;
			this.typeface = f.typeface;
			textColor = program.getTextColor("CONFIRMATION_SCREEN_CANCEL_BUTTON");
		}
		
		negativeButton.setTextSize(this.fontsize);
		negativeButton.setTypeface(this.typeface);
		negativeButton.setTextColor(textColor);
    	negativeButton.setText(negativeMessage);
		
    	positiveButton = new Button(program.getContext());
       	icon = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON", buttonWidth, buttonHeight, "");
    	
    	iconDown = program.getPressedStateImage("CONFIRMATION_CONFIRM_BUTTON_DOWN", icon, false);

    	states = new StateListDrawable();
    	states.addState(new int[] {android.R.attr.state_pressed}, iconDown);
    	// Unlike the cancel button, the positive button also shows the pressed image when
    	// selected.
    	states.addState(new int[] {android.R.attr.state_selected}, iconDown);
    	states.addState(new int[] {android.R.attr.state_focused}, icon);
    	states.addState(new int[] { }, icon);
    	positiveButton.setBackgroundDrawable(states);
        
    	if(positiveListener != null)
        {
    		positiveButton.setOnClickListener(positiveListener);
        }
        else
        {
        	positiveButton.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					exitScreen();
				}
        	});
        }
        
		f = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON");
		
		if(f != null)
		{
			this.fontsize = f.size;
			this.typeface = f.typeface;
			textColor = program.getTextColor("CONFIRMATION_SCREEN_CONFIRM_BUTTON");
		}
		
		positiveButton.setTextSize(this.fontsize);
		positiveButton.setTypeface(this.typeface);
		positiveButton.setTextColor(textColor);
    	positiveButton.setText(positiveMessage);

    	titleTextView = new TextView(program.getContext());
    	titleTextView.setBackgroundColor(Color.TRANSPARENT);
    	titleTextView.setSingleLine(false);
    	
		f = program.getFont("NORMAL", "CONFIRMATION_HEADING");
		
		if(f != null)
		{
			this.headingFontsize = f.size;
			this.typeface = f.typeface;
			textColor = program.getTextColor("CancelScreenText");
		}
		
    	titleTextView.setTextSize(this.headingFontsize);
    	titleTextView.setTypeface(this.typeface);
    	titleTextView.setTextColor(textColor);
    	titleTextView.setGravity(Gravity.CENTER);
    	// Fixed ids distinguish the heading and message views.
    	titleTextView.setId(1001);
    	titleTextView.setText(heading);

    	messageTextView = new TextView(program.getContext());
    	messageTextView.setBackgroundColor(Color.TRANSPARENT);
    	
		f = program.getFont("NORMAL", "CONFIRMATION_DIALOG_TEXT");
		
		if(f != null)
		{
			this.fontsize = f.size;
			this.typeface = f.typeface;
			textColor = program.getTextColor("CancelScreenText");
		}
		
    	messageTextView.setSingleLine(false);
    	messageTextView.setTextSize(this.fontsize);
    	messageTextView.setTypeface(this.typeface);
    	messageTextView.setTextColor(textColor);
    	messageTextView.setGravity(Gravity.CENTER);
    	messageTextView.setId(1002);
    	messageTextView.setText(message);

    	mainLayout.addView(titleTextView, layoutParamsText);
    	mainLayout.addView(messageTextView, layoutParamsMessage);
    	buttonLayout.addView(negativeButton, layoutParamsClose);
    	buttonLayout.addView(positiveButton, layoutParamsOK);
    	mainLayout.addView(buttonLayout, layoutParamsButtonLayout);
    	
    	Drawable backgroundImage = program.getGraphicImage("CONFIRM_SCREEN_BG", this.viewWide, this.viewHigh, "");
        
        // Falls back to a solid color when no background image is returned.
        if(backgroundImage == null)
        	mainLayout.setBackgroundColor(Color.parseColor("#2b2b2b"));
        else
        	mainLayout.setBackgroundDrawable(backgroundImage);

    	main.addView(mainLayout, layoutParamsMain);
    	
    	// Keeps the soft keyboard hidden because the dialog has no text input.
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	// The first show() triggers onCreate, which creates the Enter-key handler and reapplies
    	// the window attributes.
    	this.show();
    }
    
    /**
     * Back dismisses directly even though the dialog is not cancelable.
     */
    public void onBackPressed()
    {
    	dismiss();
    }

    public void exitScreen()
    {
    	dismiss();
    }
    
	/**
	 * Reads Top, Left, Width and Height as screen percentages, plus orientation and font settings;
	 * returns with nothing changed when params is null. Orientation must be present, since its
	 * value is compared without a null check.
	 */
	public void initialize(Hashtable params)
	{
		int style = 0;
		
		if(params == null)
			return;
		
		String s = (String)params.get("Top");
		
		if(s != null && s.length() > 0)
			top = Integer.parseInt(s);

		s = (String)params.get("Left");
		
		if(s != null && s.length() > 0)
			left = Integer.parseInt(s);
		
		s = (String)params.get("Width");
		
		if(s != null && s.length() > 0)
			width = Integer.parseInt(s);
		
		s = (String)params.get("Height");
		
		if(s != null && s.length() > 0)
			height = Integer.parseInt(s);

		String orientation = (String)params.get("Orientation");
		
		if(orientation.compareToIgnoreCase("Landscape") == 0)
		{
			portrait = false;
		}
		else if(orientation.compareToIgnoreCase("Portrait") == 0)
		{
			portrait = true;
		}

		String f = (String)params.get("FontName");
		
		// A missing font name defaults to the system arial family; underscores in a given name
		// become spaces, so "Open_Sans" loads the asset "open sans.ttf".
		if(f == null || f.length() == 0)
		{
			f = "android:arial";	
		}
		else
		{
			f = f.replaceAll("_", " ");	
		}
		
		s = (String)params.get("FontStyle");
		
		if(s == null)
			s = "Plain";
				
		style = Typeface.NORMAL;

		// Matching ignores case; any other value, including the default "Plain", leaves
		// Typeface.NORMAL.
		if(s.compareToIgnoreCase("BOLD") == 0)
		{
			style = Typeface.BOLD;
		}
		
		if(s.compareToIgnoreCase("ITALIC") == 0)
		{
			style = Typeface.ITALIC;
		}

		if(s.compareToIgnoreCase("BOLDITALIC") == 0)
		{
			style = Typeface.BOLD_ITALIC;
		}

		// The eight-character "android:" prefix is stripped to give a system family name. Other
		// names are loaded from assets in lower case; if loading throws, a toast appears and the
		// typeface field keeps its prior value.
		if(f.toLowerCase().contains("android:"))
		{
			String familyName = f.substring(8);
			typeface = Typeface.create(familyName, style);
		}
		else
		{
			String fontName = f + ".ttf";
			
			try
			{
				typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
			}
			catch(Exception e)
			{
				Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
			}
		}
		
	    // Converts the parsed percentages to pixels with truncating integer division, e.g. Width
	    // 50 on a 1080-pixel-wide screen gives viewWide 540.
	    Point screenSize = program.getDeviceScreenSize(this.portrait, true);
    	this.screenWidth = screenSize.x;
    	this.screenHeight= screenSize.y;    	
    	
    	this.viewWide = Math.round(this.screenWidth * this.width / 100);
    	this.viewHigh = Math.round(this.screenHeight * this.height / 100);
    	this.viewLeft = Math.round(this.screenWidth * this.left / 100);
    	this.viewTop = Math.round(this.screenHeight * this.top / 100);
	}
	
    /**
     * Masks text by reporting the source's length while every charAt returns '*'.
     */
    private class LockerPasswordTransformationMethod extends PasswordTransformationMethod
    {  
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence
        {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source)
            {
                mSource = source; // Store char sequence
            }

            public char charAt(int index)
            {
                return '*'; // Every character is masked
            }

            public int length()
            {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end)
            {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
