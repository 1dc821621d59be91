/*
 * Shows a modal message dialog with a title, a message and one confirm button, placed and sized as
 * percentages of the screen. initialize may set the position and size from a parameter table;
 * otherwise showScreen works them out from the orientation and the shape of the message, then
 * builds or refills the cached views and calls show. The pixel fields viewWide, viewHigh, viewLeft
 * and viewTop are shared by showScreen, onCreate and initialize, so onCreate, which runs at the
 * first show, uses whatever the preceding showScreen or initialize computed. Views, drawables and
 * the title and message fonts are created once and reused on later calls.
 */
package mobile.accushift;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;

import mobile.dataobjects.Font;

public class MessageDialogGP extends Dialog{
	int textSize;
	AccuShiftCore program = null;
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	TextView titleTextView = null;
	TextView messageTextView = null;
	ScrollView scrollView = null;
	Button positiveButton = null;
	/**
	 * top and left hold percentages of the screen, while viewTop, viewLeft, viewWide and viewHigh
	 * hold pixels derived from them.
	 */
	int top = 0;
	int left = 0;
	/**
	 * width and height are percentages set only by initialize; while both are zero, showScreen
	 * works out its own size on each call.
	 */
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Pixels added around the view when the window is sized.
	 */
	int pad = 16;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = false;
	StateListDrawable states = null;
	Drawable positiveDrawable = null;
	Drawable positiveDrawablePressed = null;
	Drawable backGroundDrawable = null;

	/**
	 * The window feature must be requested before any content view is set, and the transparent
	 * decor lets only the background image on mainLayout show. setCancelable(false) turns off the
	 * default cancel on back or an outside touch; back is handled by onBackPressed instead.
	 */
	public MessageDialogGP(AccuShiftCore program) {
		super(program.getContext());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		this.program = program;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	    layoutParams.x = viewLeft;
	    layoutParams.y = viewTop - pad;
	    layoutParams.width = viewWide + (pad * 2);
	    layoutParams.height = viewHigh + (pad * 2);
	    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	    layoutParams.horizontalMargin = 0f; 
	    layoutParams.verticalMargin = 0f;
	    layoutParams.horizontalWeight = 1.0f;
	    layoutParams.verticalWeight = 1.0f;
	    getWindow().setAttributes(layoutParams);
	}

	public void showScreen(String title, String message, String posLabel) {
		showScreen(title, message, posLabel, null);
	}

	public void showScreen(String title, String message, String posLabel, View.OnClickListener action) {
		showScreen(title, message, posLabel, action, false);
	}

	/**
	 * message must not be null, since it is split into lines first; ignoreEvents only has an
	 * effect when action is null.
	 */
	public void showScreen(String title, String message, String posLabel, View.OnClickListener action, boolean ignoreEvents) {
		int buttonWide;
		int buttonHigh;
		int charsWide;
		int charsHigh;
		int widthPct = 0;
		float heightPct = 0;
		String[] lines = message.split("\n");
		// These landscape defaults are overwritten below in portrait; when initialize has set a
		// size, viewLeft and viewTop already hold its pixels and these values go unused.
		left = 15;  //  Left %
		top = 7;  //  Top %
		int viewWideLandscape = 70; //  in percent
		int viewHighLandscape = 60; 
		Point size;

		// Runs unless initialize set a nonzero Width or Height; the screen size is read again on
		// each such call, so a rotation between calls is picked up.
		if (width == 0 && height == 0) {
			portrait = program.isScreenPortrait();
			size = program.getDeviceScreenSize(portrait, false);
			screenWidth = size.x;
			screenHeight =  size.y;
	
			if (portrait) {
				left = 5; // % from the left of the screen
				top = 18;  //  % from the top of screen
				widthPct = 86; 
				heightPct = 70;
			} else {
				widthPct = viewWideLandscape; 
				heightPct = viewHighLandscape;
			}

			// Short messages with a few lines get a shifted position: in portrait 3 to 5 lines
			// under 200 characters, in landscape 1 to 5. Example: a landscape message of
			// "Saved\nDone" has 2 lines, so the view moves to 30% from the top and is 40% high.
			int maxMessageCount = 0;
			if (portrait)
				maxMessageCount = 2;
			if (lines != null) {
				if (message.length() < 200 && lines.length > maxMessageCount && lines.length < 6) {
					if (portrait) {
						left = 5;   // % from the left of the screen
						top = 15;  //  % from the top of screen
						widthPct = 86;
					} else {
						left = 15;
						top = 30;
						heightPct = 40;  // % of height
						widthPct = 70;   // % of width
					}	
				}
			}
			
			//  Calculate size of view.
	   		viewWide = Math.round(screenWidth  * widthPct / 100);
	   		// widthPct is an int, so viewWide truncates before Math.round (1080 * 86 / 100 = 928).
	   		// heightPct is a float, so viewHigh is rounded (1920 * 70 / 100 = 1344).
	   		viewHigh = Math.round(screenHeight  * heightPct / 100);
	   		viewLeft = Math.round(screenWidth * left / 100);
	   		viewTop = Math.round(screenHeight * top / 100);

	   		// With TOP | LEFT gravity, x and y act as pixel offsets from the screen corner; this
	   		// adds a single pad, less than onCreate adds.
	   		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.x = viewLeft;
			layoutParams.y = viewTop;
			layoutParams.width = viewWide + pad;
			layoutParams.height = viewHigh + pad;
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.horizontalMargin = 0f; 
			layoutParams.verticalMargin = 0f;
			layoutParams.horizontalWeight = 1.0f;
			layoutParams.verticalWeight = 1.0f;
			getWindow().setAttributes(layoutParams);
		}

		//  Landscape height in pixels, used to size the button, whether the view size was computed
		//  above or set by initialize. viewHighLandscape now holds pixels, not a percent.
		viewHighLandscape = Math.round(screenHeight * viewHighLandscape / 100);

		// For viewHigh 1344, charsHigh is 112 and halfChar 56; for screenHeight 1920,
		// viewHighLandscape is 1152, charsWide 104 and buttonHigh 208, whichever orientation is
		// shown.
		charsHigh = viewHigh / 12;
		charsWide = viewHighLandscape / 11;

		buttonHigh = charsWide * 2;
		buttonWide = viewWide / 4;
		int halfChar = charsHigh / 2;
		int linesInDialog = 5;
		// Views are built and handed to setContentView on the first call only; later calls empty
		// the three containers because each child below is added again and a view may have only
		// one parent.
		if (main == null) {
			main = new FrameLayout(program.getContext());
			main.setFocusable(false);

			//  Create linear layout to hold views
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setFocusable(false);
			
			//  Create scroll view.
			scrollView = new ScrollView(program.getContext());
			scrollView.setFocusable(false);

			setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));	
		}
		else {
			main.removeAllViews();
			mainLayout.removeAllViews();
			scrollView.removeAllViews();
		}

		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);  
		mainParams.setMargins(0, 0, 0, 0);
		mainParams.gravity = Gravity.CENTER;

		// Width is 80% of the view, computed as viewWide / 10 * 8, so 928 gives 92 * 8 = 736; the
		// scroll area is five charsHigh lines tall.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(viewWide /  10 * 8, charsHigh * linesInDialog);
		scrollParams.setMargins(0, 0, 0, halfChar);
		scrollParams.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams messageScrollParams = new LinearLayout.LayoutParams(viewWide /  10 * 8, WindowManager.LayoutParams.WRAP_CONTENT);
		messageScrollParams.setMargins(0, 0, 0, 0);
		messageScrollParams.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(viewWide /  10 * 8, charsHigh * 4);
		messageParams.setMargins(0, 0, 0, 0);
		messageParams.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
		// The button sits at the right, with a right margin of a third of its width.
		buttonParams.setMargins(0, halfChar, buttonWide / 3, 0);
		buttonParams.gravity = Gravity.RIGHT;
		
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		if(positiveButton == null)
			positiveButton = new Button(program.getContext());
		
		// Both drawables are loaded at the first call's button size and reused afterwards even if
		// that size changes.
		if (positiveDrawable == null)
			positiveDrawable = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON", buttonWide, buttonHigh, "");
		
		if (positiveDrawablePressed == null)
			positiveDrawablePressed = program.getPressedStateImage("CONFIRMATION_CONFIRM_BUTTON_DOWN", positiveDrawable, false);

		// StateListDrawable uses the first state set that matches, so the empty set goes last as
		// the default; the background is set only when the list is first built.
		if (states == null) {
			states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, positiveDrawablePressed);
			states.addState(new int[] { android.R.attr.state_focused }, positiveDrawable);
			states.addState(new int[] { }, positiveDrawable);
			positiveButton.setBackgroundDrawable(states);
		}
		
		// A given action replaces the default listener, which only dismisses; with ignoreEvents
		// the key listener returns true, so the button consumes every key event.
		if (action != null)
			positiveButton.setOnClickListener(action);
		else {
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exitScreen();
				}
			});
			
			if (ignoreEvents) {
				positiveButton.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return true;
					}
					
				});
			}
		}
		
		// The button font follows the orientation on every call, unlike the title and message
		// fonts, which are fixed when their views are first created.
		Font font;
		if (portrait)
			font = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON_HANDHELD");
		else
			font = program.getFont("NORMAL", "MESSAGE_DIALOG_BUTTON");
		positiveButton.setTextSize(font.size);
		positiveButton.setTypeface(font.typeface);
		positiveButton.setTextColor(program.getTextColor("CONFIRMATION_SCREEN_CONFIRM_BUTTON"));
		positiveButton.setText(posLabel);

		//  Some message are longer than the TextView and they get cut off.  Check contents, if long use scrollview
		//  otherwise create text view
		if (titleTextView == null) {
			//  create title view
			titleTextView = new TextView(program.getContext());
			titleTextView.setBackgroundColor(Color.TRANSPARENT);  //  Color of background behind text
			titleTextView.setTextColor(program.getTextColor("CancelScreenText"));
			titleTextView.setSingleLine(false);
			Font headingFont = program.getFont("NORMAL", "CONFIRMATION_HEADING");
			titleTextView.setTextSize(headingFont.size);
			titleTextView.setTypeface(headingFont.typeface);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setId(1001);
		}

		//  Set the text.  
		titleTextView.setText(title);					
		
		if (messageTextView == null) {
			//  create message view
			messageTextView = new TextView(program.getContext());
			messageTextView.setBackgroundColor(Color.TRANSPARENT);  //  Color of background behind text
			messageTextView.setTextColor(program.getTextColor("CancelScreenText"));
			messageTextView.setSingleLine(false);
			Font messageFont = program.getFont("NORMAL", "MEDIUM");
		    if (portrait) {
		    	messageFont = program.getFont("NORMAL", "MESSAGE_BOX_TEXT_SMALL");
			} 
			messageTextView.setTextSize(messageFont.size);
			messageTextView.setTypeface(messageFont.typeface);
			messageTextView.setGravity(Gravity.CENTER);
			messageTextView.setId(1001);
		}

		//  Set the text.  
		messageTextView.setText(message);					
		messageTextView.setMaxWidth(viewWide /  10 * 8);
		
		LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide /  10 * 8, halfChar * 5);
		headingParams.setMargins(0, halfChar, 0, 0);
		headingParams.gravity = Gravity.CENTER;
		mainLayout.addView(titleTextView, headingParams);
	
		// The scroll view is used for messages over 200 characters or more than six lines; others
		// get a fixed height of 13 half-characters in portrait or 9 in landscape, e.g. 56 * 9 =
		// 504 pixels.
		if (lines != null) {
			if (message.length() > 200 || lines.length > 6) {
				//  Add message to scroll view
				//  Add scroll view to main layout
				scrollView.addView(messageTextView, messageScrollParams);
				mainLayout.addView(scrollView, scrollParams);
			}
			else {
				//  Short message do not use scroll view
				if (portrait) {
					messageParams = new LinearLayout.LayoutParams(viewWide / 10 * 8, halfChar * 13);
					messageParams.setMargins(0, 0, 0, 0);
					messageParams.gravity = Gravity.CENTER;
				}
				else {
					messageParams = new LinearLayout.LayoutParams(viewWide / 10 * 8, halfChar * 9);
					messageParams.setMargins(0, 0, 0, 0);
					messageParams.gravity = Gravity.CENTER;
				}
								
				mainLayout.addView(messageTextView, messageParams);			
			}
		}
				
		mainLayout.addView(positiveButton, buttonParams);
		     
		// Loaded once at the first view size and reused on later calls.
		if (backGroundDrawable == null)
			backGroundDrawable = program.getGraphicImage("MESSAGE_DIALOG_BG", viewWide, viewHigh, "");
		
		mainLayout.setBackgroundDrawable(backGroundDrawable);
		main.addView(mainLayout, mainParams);	
		
		// Keeps the soft keyboard hidden while the dialog shows.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		show();
	}
	
    /**
     * Overriding this makes back close the dialog even though setCancelable(false) would otherwise
     * ignore it.
     */
    @Override
	public void onBackPressed() {
    	//  User has pushed back button.  Dismiss the dialog.
    	dismiss();
	}

	public void exitScreen() {
		dismiss();
	}
		
	/**
	 * Reads Top, Left, Width and Height as whole-number percentages of the screen, plus an
	 * optional Orientation; Integer.parseInt throws NumberFormatException on text that is not a
	 * number, and an Orientation other than Landscape or Portrait, in any letter case, leaves
	 * portrait unchanged. A nonzero Width or Height makes showScreen keep these pixel values
	 * instead of computing its own.
	 */
	public void initialize(Hashtable params) {
		if(params == null)
			return;

		String value;
		value = (String)params.get("Top");
		if(value != null && value.length() > 0)
			top = Integer.parseInt(value);

		value = (String)params.get("Left");
		if(value != null && value.length() > 0)
			left = Integer.parseInt(value);

		value = (String)params.get("Width");
		if(value != null && value.length() > 0)
			width = Integer.parseInt(value);

		value = (String)params.get("Height");
		if(value != null && value.length() > 0)
			height = Integer.parseInt(value);
		
		value = (String)params.get("Orientation");
		if (value != null) {
			if (value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			else if (value.compareToIgnoreCase("Portrait") == 0)
				portrait = true;
		}
		
		Point size = program.getDeviceScreenSize(portrait, true);
		screenWidth = size.x;
		screenHeight =  size.y;

		//  Calculate size of view.
   		viewWide = Math.round(screenWidth  * width / 100);
   		// Each value is integer arithmetic truncated before Math.round: Width 50 on a
   		// 1920-pixel-wide screen gives viewWide 960, and Height 33 on 1080 gives 356.
   		viewHigh = Math.round(screenHeight  * height / 100);
   		viewLeft = Math.round(screenWidth * left / 100);
   		viewTop = Math.round(screenHeight * top / 100);

	}
}
