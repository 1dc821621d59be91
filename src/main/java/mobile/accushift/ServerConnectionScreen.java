/*
 * Builds and runs a modal dialog in which the user enters a server address and port and sets
 * portrait and auto-hide flags, then passes them to the owning AccuShiftCore through saveConfig.
 * initialize must run once before showScreen. It creates every widget, sizes the layout from the
 * screen-percentage fields and fixes the portrait or landscape arrangement. showScreen only writes
 * values into those widgets, places the window at viewTop and shows it. The fields serverIP,
 * serverPort, portrait, autoHide and hasServerConnection are shared by showScreen, the listeners
 * and validateInputs. Save closes the dialog only when both text fields are non-blank after
 * trimming; Cancel and the back key either call program.confirmQuit or close, depending on
 * hasServerConnection and disableCancel.
 */
package mobile.accushift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

// ===============================================================================================
// ServerConnectionScreen
// Popup to select options
// ===============================================================================================

public class ServerConnectionScreen extends Dialog {

	// Constructor
	public ServerConnectionScreen(AccuShiftCore program) {
		// The dialog window is built on the program's context, and the same context is cached in
		// the context field.
		super(program.getContext());
		context = program.getContext();
		this.program = program;
	}

	Context context;
	/**
	 * Owner that supplies the activity, context, text literals, saveConfig and confirmQuit; nearly
	 * every method dereferences it, so it must be non-null.
	 */
	AccuShiftCore program = null;

	/**
	 * main is the view handed to setContentView and wraps mainLayout; the buttons use main's
	 * window token to hide the keyboard.
	 */
	LinearLayout main = null;
	LinearLayout mainLayout = null;
	
	/**
	 * Heading strip with no child views; the configheader drawable is its whole content and also
	 * sets its height.
	 */
	LinearLayout headingView = null;


	/**
	 * Horizontal row that holds the four field groups side by side, used only in landscape; in
	 * portrait the groups go straight into mainLayout.
	 */
	LinearLayout settingsView = null;
	LinearLayout serverIPView = null;
	LinearLayout serverPortView = null;
	LinearLayout orientationView = null;
	LinearLayout autoHideView = null;

	LinearLayout buttonView = null;

	TextView messageTextView = null;
	TextView serverAddressTextView = null;
	TextView serverPortTextView = null;
	TextView orientationTextView = null;
	TextView autoHideTextView = null;

	EditText serverAddressEditText = null;
	EditText serverPortEditText = null;

	CheckBox orientationCheckbox = null;
	CheckBox autoHideCheckbox = null;

	Button saveButton = null;
	Button cancelButton = null;


	/**
	 * Window placement and size as percentages of the screen for landscape; initialize replaces
	 * them with the portrait values below when portrait is true. For example, width 90 on a
	 * 1920-pixel-wide screen gives viewWide 1728.
	 */
	int top = 5;
	int left = 5;
	int width = 90;
	int height = 80;
	int portraitTop = 2; 
	int portraitLeft = 1; 
	int portraitWidth = 98; 
	int portraitHeight = 98;
	/**
	 * Pixel results of the percentage fields, computed in initialize; viewTop becomes the dialog
	 * window's y offset in showScreen.
	 */
	int viewWide = 100;
	int viewHigh = 100;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * initialize sets this from the screen shape, then showScreen's argument and the Save click
	 * (from the checkbox) overwrite it; only the value seen during initialize decides how the
	 * layout is arranged.
	 */
	boolean portrait = true;
	boolean autoHide = true;
	int textColor = Color.BLACK;
	int background = Color.LTGRAY;
	/**
	 * Title bar allowance in pixels, taken from the density bucket; it is subtracted from viewHigh
	 * before row is derived.
	 */
	int titleHeight = 0;
	int textSize; 
	/**
	 * Pixel margin used around the field groups, the message line and the buttons, and subtracted
	 * from the view size before the grid is split.
	 */
	int border = 20;
	int halfborder = 20;
	/**
	 * Grid cell size in pixels, computed in initialize; edit box widths and button sizes are
	 * multiples or fractions of these.
	 */
	int row = 0;
	int column = 0;
	/**
	 * Intrinsic height of the configheader drawable, used as the heading row height.
	 */
	int headingHigh = 0;
	
	String serverIP = "";
	String serverPort = "";
	String message = "";
	boolean mustWork = false;
	/**
	 * When false, the cancel button reads Quit and both Cancel and back go through
	 * program.confirmQuit; validateInputs clears it when both fields are blank.
	 */
	boolean hasServerConnection = false;
	/**
	 * Forces the Quit label and the confirmQuit path even when a connection exists.
	 */
	boolean disableCancel = false;
	/**
	 * True only while showScreen fills the edit boxes, so the validateInputs calls that the text
	 * watchers make in response to setText return without touching the message.
	 */
	boolean bypassValidation = false;

	// ===============================================================================================
	// OnCreate()
	// ===============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get screen dimensions
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		titleHeight = 0;
		// Maps the screen density bucket to a title height in pixels: low gives 48, medium gives
		// 64, and high or any other bucket gives 96.
		switch (dm.densityDpi){
		case DisplayMetrics.DENSITY_LOW :
			titleHeight = 48;
			break;	           
		case DisplayMetrics.DENSITY_MEDIUM :
			titleHeight = 64;
			break;	           
		case DisplayMetrics.DENSITY_HIGH :
			titleHeight = 96;
		    break;	           
		default:  ///"Other-xHDPI";	           		   
			titleHeight = 96;
		        break;
		}		
	}

	@Override
	public void onBackPressed() {
		// With no connection yet, or with cancel disabled, back is treated as a request to quit
		// and the owner is asked to confirm; the dialog is then dismissed in both cases, whereas
		// the Cancel button closes only in the other branch.
		if(hasServerConnection == false || disableCancel == true){
			program.confirmQuit();
		}
		closeDialog();
	}

	// ===============================================================================================
	// closeDialog()
	// ===============================================================================================	
	public void closeDialog(){
		// Resets the activity's soft input mode to hidden with pan before dismissing, because
		// focusing the address box switched it to always visible.
		program.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		dismiss();
	}	

	// ===============================================================================================
	// showScreen() 
	// Show Popup Dialog
	// ===============================================================================================
	public void showScreen(String message, boolean mustWork, boolean hasServerConnection, boolean disableCancel, String serverIP, String serverPort, boolean portrait, boolean autoHide) {

		// Stores the arguments first; the Save and Cancel listeners and validateInputs read these
		// fields later.
		this.message = message;
		this.mustWork = mustWork;
		this.hasServerConnection = hasServerConnection;
		this.disableCancel = disableCancel;
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		this.portrait = portrait;
		this.autoHide = autoHide;

		// Set before the setText calls below so the text watchers neither rewrite messageTextView
		// nor clear hasServerConnection while the fields are being filled.
		this.bypassValidation = true;
		
		// Set Dialog Properties
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// Pins the window to the top centre, offset by viewTop from initialize; for example, 2
		// percent of a 1920-pixel-high portrait screen gives y 38.
		wmlp.y = viewTop;
		wmlp.gravity = Gravity.TOP | Gravity.CENTER;
		wmlp.horizontalMargin=0;
		wmlp.verticalMargin=0;
		wmlp.horizontalWeight=1;
		wmlp.verticalWeight=1;
		getWindow().setAttributes(wmlp);

		// Set Values
		messageTextView.setText(message);
		// These widgets are created in initialize, so calling showScreen before it fails with a
		// NullPointerException.
		serverAddressEditText.setText(serverIP);
		serverPortEditText.setText(serverPort);
		// The checkboxes follow the arguments, but the layout arrangement stays the one chosen in
		// initialize.
		orientationCheckbox.setChecked(portrait);
		autoHideCheckbox.setChecked(autoHide);

		// With a connection and cancel allowed, the button reads Cancel; every other combination
		// reads Quit, which matches the branch its click listener takes.
		if(hasServerConnection){ // Already has a connection, allow cancel unless disabled
			if(disableCancel){
				cancelButton.setText(program.getLiteral("Quit"));
			}else{
				cancelButton.setText(program.getLiteral("Cancel"));
			}
		}else{
			cancelButton.setText(program.getLiteral("Quit"));			
		}

		// Asks for a new layout pass, since the message text may have changed length.
		mainLayout.requestLayout();
		this.show();
		
		// Set Focus
		serverAddressEditText.requestFocus();

		// Validation is re-enabled only after show and focus, so later edits by the user do update
		// the message.
		this.bypassValidation = false;
		
	}

	// ==================================================================================================
	// validateInputs()
	// ==================================================================================================	
	public void validateInputs(){

		// Skips the checks while showScreen is filling the fields from code.
		if(this.bypassValidation){
			return;
		}
				
		// Trims both values so input made only of spaces counts as empty.
		String tempIP = serverAddressEditText.getText().toString().trim();
		String tempPort = serverPortEditText.getText().toString().trim();

		if((tempIP.isEmpty() || tempPort.isEmpty())){
			if(tempIP.isEmpty() && tempPort.isEmpty()){
				messageTextView.setText(program.getLiteral("Please Enter Connection Information"));
				this.hasServerConnection = false;
			}
		}
	}
	
	// ===============================================================================================
	// initialize()
	// Setup the screen
	// ===============================================================================================
	public void initialize() {
		// Get screen dimensions
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Set Dialog Properties
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		// requestWindowFeature above has to come before the setContentView call at the end of this
		// method. Not being cancelable stops outside touches from dismissing the dialog, while the
		// overridden onBackPressed still runs on the back key and decides for itself.
		this.setCancelable(false);
		
		// Same density table as onCreate; the value feeds the row calculation further down.
		titleHeight = 0;
		switch (dm.densityDpi){
		case DisplayMetrics.DENSITY_LOW :
			titleHeight = 48;
			break;	           
		case DisplayMetrics.DENSITY_MEDIUM :
			titleHeight = 64;
			break;	           
		case DisplayMetrics.DENSITY_HIGH :
			titleHeight = 96;
		    break;	           
		default:  ///"Other-xHDPI";	           		   
			titleHeight = 96;
		        break;
		}
		
		// Setup Layout	
		mainLayout = new LinearLayout(this.program.getContext()); 
		// mainLayout is the vertical stack of heading, fields, message and button row.
		mainLayout.setOrientation(LinearLayout.VERTICAL); 

		//"Cancel/OK" Buttons row 
		buttonView = new LinearLayout(this.program.getContext()); 
		buttonView.setOrientation(LinearLayout.HORIZONTAL ); 

		main = new LinearLayout(this.program.getContext());
		main.setOrientation(LinearLayout.VERTICAL ); 
		
		headingView = new LinearLayout(this.program.getContext()); 
		settingsView = new LinearLayout(this.program.getContext()); 
		settingsView.setOrientation(LinearLayout.HORIZONTAL ); 

		serverIPView = new LinearLayout(this.program.getContext()); 
		serverPortView = new LinearLayout(this.program.getContext()); 
		orientationView = new LinearLayout(this.program.getContext()); 
		autoHideView = new LinearLayout(this.program.getContext()); 
		buttonView = new LinearLayout(this.program.getContext()); 

		// Container layouts are not focusable, so focus moves only among the edit boxes and
		// checkboxes.
		headingView.setFocusable(false);
		serverIPView.setFocusable(false);
		serverPortView.setFocusable(false);
		orientationView.setFocusable(false);
		autoHideView.setFocusable(false);
		buttonView.setFocusable(false);

		// Every panel shares the light grey background except the heading, which is black under
		// its drawable.
		mainLayout.setBackgroundColor(background);
		headingView.setBackgroundColor(Color.BLACK);
		settingsView.setBackgroundColor(background);
		serverIPView.setBackgroundColor(background);
		serverPortView.setBackgroundColor(background);
		orientationView.setBackgroundColor(background);
		autoHideView.setBackgroundColor(background);
		buttonView.setBackgroundColor(background);

		// Set view dimensions
		int screenWidth = program.getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = program.getContext().getResources().getDisplayMetrics().heightPixels;
		boolean forcePortrait = false;

		// Portrait is decided from the screen shape: taller than wide at natural rotation forces
		// portrait, wider than tall gives landscape, and any other case keeps the current portrait
		// value.
		int rotation = program.getActivity().getWindowManager().getDefaultDisplay().getRotation();
		if(screenHeight > screenWidth && rotation == Surface.ROTATION_0) {
			portrait = true;
			forcePortrait = true;
		}else if(screenHeight < screenWidth){
			portrait = false;
		}

		if(portrait && forcePortrait == false && screenHeight < screenWidth){
			screenHeight = program.getContext().getResources().getDisplayMetrics().widthPixels;
			screenWidth = program.getContext().getResources().getDisplayMetrics().heightPixels;
		}

		// In portrait, the near-full-screen percentages replace the landscape ones before the
		// pixel sizes are derived.
		if(portrait){
			this.top = portraitTop;
			this.left = portraitLeft;
			this.width = portraitWidth;
			this.height = portraitHeight;
		}
		// Percentages become pixels through integer arithmetic, so the result is truncated before
		// Math.round sees it: 98 percent of 1080 is 105840 / 100 = 1058.
		this.viewWide = Math.round((width * screenWidth) / 100);
		this.viewHigh = Math.round((height * screenHeight) / 100);
		this.viewLeft = Math.round((left * screenWidth) / 100);
		this.viewTop = Math.round((top * screenHeight) / 100);

		Typeface tf = null;
		// Set TTF Font to use
		if("android:arial".toLowerCase().contains("android:")){
			String fontname = "arial";

			// The typeface is requested by family name, and the result is set on the Save and
			// Cancel buttons.
			tf = Typeface.create(fontname, Typeface.NORMAL);
		}else{
			try{
				tf = Typeface.createFromAsset(program.getAssets(), "android:arial.ttf".toLowerCase());
			}catch(Exception e){
				Toast toast = Toast.makeText(program.getContext(), program.getLiteral("Font")+" android:arial.ttf "+program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG);
				toast.show();
			}	
		}
		
		
		
		this.textSize = 24;
		// Portrait splits the usable width into 4 columns and the height into 16 rows. For
		// example, on a 1080 by 1920 screen with a title height of 96, viewWide 1058 gives column
		// (1058 - 20) / 4 = 259, and viewHigh 1881 gives row (1881 - 20 - 96) / 16 = 110.
		if(this.portrait){
			column = (viewWide - border) / 4;
			row = (viewHigh - border - titleHeight) / 16;			
		}else{
			// Landscape uses 8 by 8. For example, on a 1920 by 1080 screen, viewWide 1728 and
			// viewHigh 864 give column (1728 - 20) / 8 = 213 and row (864 - 20 - 96) / 8 = 93.
			column = (viewWide - border) / 8;
			row = (viewHigh - border - titleHeight) / 8;
		}

		// The heading row height is the drawable's own intrinsic height, so the drawable is shown
		// unscaled vertically.
		Drawable configDrawable = program.getActivity().getResources().getDrawable(R.drawable.configheader);
		headingHigh = configDrawable.getIntrinsicHeight();
		
		//Set Orientations		
		headingView.setOrientation(LinearLayout.HORIZONTAL); 
		headingView.setId(101);		
		serverIPView.setOrientation(LinearLayout.VERTICAL); 
		serverIPView.setId(102);
		serverPortView.setOrientation(LinearLayout.VERTICAL); 
		serverPortView.setId(103);
		orientationView.setOrientation(LinearLayout.VERTICAL); 
		orientationView.setId(105);
		autoHideView.setOrientation(LinearLayout.VERTICAL); 
		autoHideView.setId(106);
		buttonView.setId(107);
		
		headingView.setGravity(Gravity.CENTER);
		headingView.setBackgroundDrawable(configDrawable);
		
		// Set Text Displays
		messageTextView = new TextView(this.program.getContext()); 
		// Red message line for prompts and validation errors; showScreen, validateInputs and the
		// Save click all replace its text.
		messageTextView.setBackgroundColor(background);
		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageTextView.setTextColor(Color.RED);
		messageTextView.setTextSize(18);
		messageTextView.setText(message);	
		messageTextView.setFocusable(false);

		// Set Server IP Label
		this.serverAddressTextView = new TextView(this.program.getContext()); 
		this.serverAddressTextView.setBackgroundColor(background);
		this.serverAddressTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Label texts are looked up through program.getLiteral rather than used as written.
		this.serverAddressTextView.setText(program.getLiteral("Server IP Address"));
		this.serverAddressTextView.setTextColor(textColor);
		this.serverAddressTextView.setTextSize(18);
		this.serverAddressTextView.setFocusable(false);

		// Set Server IP Edit Box
		this.serverAddressEditText = new EditText(this.program.getContext()); 
		this.serverAddressEditText.setBackgroundColor(Color.WHITE);
		this.serverAddressEditText.setGravity(Gravity.LEFT);
		this.serverAddressEditText.setTextColor(Color.BLACK);
		this.serverAddressEditText.setTextSize(18);
		this.serverAddressEditText.setFocusable(true);
		// Keep input on a single line
		this.serverAddressEditText.setSingleLine();
		this.serverAddressEditText.setPadding(10,0,0,2);

		// Prefills only a non-empty stored address and puts the cursor at its start.
		if(!serverIP.isEmpty()){
			this.serverAddressEditText.setText(serverIP);
			this.serverAddressEditText.setSelection(0);
		}
		
		// Plain text keyboard with word capitalisation, so host names as well as numeric addresses
		// can be typed.
		serverAddressEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		// Use a black cursor in the edit box
		try {
		    // Reflection sets TextView's private cursor drawable resource so the caret shows as
		    // the black drawable on the white box; if the field is missing or inaccessible, the
		    // exception is swallowed and the default cursor stays.
		    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
		    f.setAccessible(true);
		    f.set(serverAddressEditText, R.drawable.blackcursor);
		} catch (Exception e) {
		    // Ignore exception
		}

		this.serverAddressEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {

            	// On finger release, takes focus and shows the keyboard explicitly, returning true
            	// so the EditText's own handling of that release is skipped; other events return
            	// false and reach the EditText as usual.
            	if (event.getAction() == MotionEvent.ACTION_UP) {
                    final InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    serverAddressEditText.requestFocusFromTouch();
                    imm.showSoftInput(serverAddressEditText, 0);
                    return true;
            	}
            	return false;
            }
        });
		
		this.serverAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            // Whenever the address box gains focus, the activity window's soft input mode is
	            // set to always visible; closeDialog sets it back to hidden.
	            if (hasFocus) {
	                serverAddressEditText.requestFocus();
		            program.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	            }
	        }
	    });

		this.serverAddressEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Runs after every edit, including setText calls from code; bypassValidation
					// filters out the ones showScreen makes.
					validateInputs();
				}
		}); 

		// Set Server Port Label
		this.serverPortTextView = new TextView(this.program.getContext()); 
		this.serverPortTextView.setBackgroundColor(background);
		this.serverPortTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.serverPortTextView.setText(program.getLiteral("Server Port"));
		this.serverPortTextView.setTextColor(textColor);
		this.serverPortTextView.setTextSize(18);
		this.serverPortTextView.setFocusable(false);
		
		// Set Server Port Edit Box
		this.serverPortEditText = new EditText(this.program.getContext()); 
		this.serverPortEditText.setBackgroundColor(Color.WHITE);
		this.serverPortEditText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		this.serverPortEditText.setTextColor(Color.BLACK);
		this.serverPortEditText.setTextSize(18);
		// Keep input on a single line
		this.serverPortEditText.setSingleLine();
		this.serverPortEditText.setSelection(0);
		this.serverPortEditText.setPadding(10,0,0,2);
		this.serverPortEditText.setText(this.serverPort);
		this.serverPortEditText.setFocusable(true);
		// Numeric keyboard only; Save itself checks only that the trimmed text is non-empty.
		this.serverPortEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Use a black cursor in the edit box
		try {
		    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
		    f.setAccessible(true);
		    f.set(serverPortEditText, R.drawable.blackcursor);
		} catch (Exception e) {
		    // Ignore exception
		}
		
		this.serverPortEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {

            	// Same touch handling as the address box; this box has no focus listener, so
            	// focusing it does not change the soft input mode.
            	if (event.getAction() == MotionEvent.ACTION_UP) {
                    final InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    serverPortEditText.requestFocusFromTouch();
                    imm.showSoftInput(serverPortEditText, 0);
                    return true;
            	}
            	return false;
            }
        });

		this.serverPortEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Port edits run the same check as address edits.
					validateInputs();
				}

		}); 

		// Set Check Box Displays
		this.orientationTextView = new TextView(this.program.getContext()); 
		this.orientationTextView.setBackgroundColor(background);
		this.orientationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.orientationTextView.setText(program.getLiteral("Is Portrait"));
		this.orientationTextView.setTextColor(textColor);
		this.orientationTextView.setTextSize(18);
		this.orientationTextView.setFocusable(false);

		// Set Server Orientation Check Box
		this.orientationCheckbox = new CheckBox(this.program.getContext()); 
		this.orientationCheckbox.setBackgroundColor(Color.TRANSPARENT);
		this.orientationCheckbox.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		this.orientationCheckbox.setTextColor(Color.BLACK);
		this.orientationCheckbox.setTextSize(18);
		this.orientationCheckbox.setPadding(10,0,0,2);
		// Starts from the portrait value just decided from the screen shape; showScreen later sets
		// it from its argument.
		this.orientationCheckbox.setChecked(this.portrait);
		this.orientationCheckbox.setFocusable(true);

		// Set Check Box Displays
		this.autoHideTextView = new TextView(this.program.getContext()); 
		this.autoHideTextView.setBackgroundColor(background);
		this.autoHideTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.autoHideTextView.setText(program.getLiteral("Auto Hide"));
		this.autoHideTextView.setTextColor(textColor);
		this.autoHideTextView.setTextSize(18);
		this.autoHideTextView.setFocusable(false);

		// Set Server autoHide Check Box
		this.autoHideCheckbox = new CheckBox(this.program.getContext()); 
		this.autoHideCheckbox.setBackgroundColor(Color.TRANSPARENT);
		this.autoHideCheckbox.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		this.autoHideCheckbox.setTextColor(Color.BLACK);
		this.autoHideCheckbox.setTextSize(18);
		this.autoHideCheckbox.setPadding(10,0,0,2);
		// Starts from the current autoHide field; showScreen later sets it from its argument.
		this.autoHideCheckbox.setChecked(this.autoHide);
		this.autoHideCheckbox.setFocusable(true);

		
		// Set Save Button
		this.saveButton = new Button(this.program.getContext()); 
		this.saveButton.setText(program.getLiteral("Save"));
		this.saveButton.setGravity(Gravity.CENTER);
		this.saveButton.setTextColor(Color.BLACK);
		this.saveButton.setTextSize(18);
		this.saveButton.setTypeface(tf);
		this.saveButton.setId(7008 + 1);

		// StateListDrawable uses the first state set that matches, in the order added, so pressed
		// must come before enabled, which any enabled button matches; the empty set is the
		// catch-all.
		StateListDrawable saveButtonStates = new StateListDrawable();
		int saveButtonNormal = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		if(saveButtonNormal <= 0){
			saveButtonNormal = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		}						

		// getIdentifier returns 0 when no drawable has that name, and in that case the pressed
		// image falls back to the number drawable.
		int saveButtonPressed = this.program.getActivity().getResources().getIdentifier("numberdown", "drawable", this.program.getActivity().getPackageName());
		if(saveButtonPressed <= 0){
			saveButtonPressed = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		}

		int saveButtonFocused = this.program.getActivity().getResources().getIdentifier("numberdown", "drawable", this.program.getActivity().getPackageName());
		if(saveButtonFocused <= 0){
			saveButtonFocused = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		}
		saveButtonStates.addState(new int[]{android.R.attr.state_pressed}, this.program.getActivity().getResources().getDrawable(saveButtonPressed));
		saveButtonStates.addState(new int[]{android.R.attr.state_focused}, this.program.getActivity().getResources().getDrawable(saveButtonNormal));
		saveButtonStates.addState(new int[]{android.R.attr.state_enabled}, this.program.getActivity().getResources().getDrawable(saveButtonNormal));
		saveButtonStates.addState(new int[]{-android.R.attr.state_checkable}, this.program.getActivity().getResources().getDrawable(saveButtonFocused));
		saveButtonStates.addState(new int[]{}, this.program.getActivity().getResources().getDrawable(saveButtonNormal));
		this.saveButton.setBackgroundDrawable(saveButtonStates);
		this.saveButton.setPadding(0, 0, 0, 0);
		this.saveButton.setEnabled(true);
		// Kept out of the focus order so focus stays on the edit boxes and checkboxes.
		this.saveButton.setFocusable(false);

		// Add Button Listener
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				// Reads and trims both fields into the shared fields and takes the checkbox states
				// before checking them; the fields keep these values even when saving is refused.
				serverIP = serverAddressEditText.getText().toString();
				serverIP = serverIP.trim();
				serverPort = serverPortEditText.getText().toString();
				serverPort = serverPort.trim();

				portrait = orientationCheckbox.isChecked();
				autoHide = autoHideCheckbox.isChecked();

				// Both values must be non-blank; for example, address " host " with port "" stores
				// host in serverIP but only shows the blank message. On success the config goes to
				// the owner with true as the final argument, the keyboard is hidden through main's
				// window token, and the dialog closes.
				if(!serverIP.isEmpty() && !serverPort.isEmpty()){
					program.saveConfig(serverIP, serverPort, portrait, autoHide, true);
					InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);			
					closeDialog();
				}else{
					messageTextView.setText(program.getLiteral("Server Address, and Port cannot be blank"));			
					mainLayout.requestLayout();
				}
			}
		});

		// Set Cancel Button
		this.cancelButton = new Button(this.program.getContext()); 
		this.cancelButton.setGravity(Gravity.CENTER);
		this.cancelButton.setTextColor(Color.BLACK);
		this.cancelButton.setTextSize(18);
		this.cancelButton.setTypeface(tf);
		this.cancelButton.setId(7008 + 1);

		StateListDrawable cancelButtonStates = new StateListDrawable();
		int cancelButtonNormal = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		if(cancelButtonNormal <= 0){
			cancelButtonNormal = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		}						

		int cancelButtonPressed = this.program.getActivity().getResources().getIdentifier("numberdown", "drawable", this.program.getActivity().getPackageName());
		if(cancelButtonPressed <= 0){
			cancelButtonPressed = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		}

		int cancelButtonFocused = this.program.getActivity().getResources().getIdentifier("numberdown", "drawable", this.program.getActivity().getPackageName());
		if(cancelButtonFocused <= 0){
			cancelButtonFocused = this.program.getActivity().getResources().getIdentifier("number", "drawable", this.program.getActivity().getPackageName());
		}
		cancelButtonStates.addState(new int[]{android.R.attr.state_pressed}, this.program.getActivity().getResources().getDrawable(cancelButtonPressed));
		cancelButtonStates.addState(new int[]{android.R.attr.state_focused}, this.program.getActivity().getResources().getDrawable(cancelButtonNormal));
		cancelButtonStates.addState(new int[]{android.R.attr.state_enabled}, this.program.getActivity().getResources().getDrawable(cancelButtonNormal));
		cancelButtonStates.addState(new int[]{-android.R.attr.state_checkable}, this.program.getActivity().getResources().getDrawable(cancelButtonFocused));
		cancelButtonStates.addState(new int[]{}, this.program.getActivity().getResources().getDrawable(cancelButtonNormal));
		this.cancelButton.setBackgroundDrawable(cancelButtonStates);
		this.cancelButton.setPadding(0, 0, 0, 0);
		this.cancelButton.setEnabled(true);
		this.cancelButton.setFocusable(false);

		// Add Button Listener
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Hides the keyboard first in both branches, so it is not left open over the quit
				// confirmation or the closed screen.
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
				
				// Same rule as onBackPressed and as the label chosen in showScreen: no connection
				// or cancel disabled leads to confirmQuit, which does not close the dialog here;
				// otherwise the dialog just closes.
				if(hasServerConnection == false || disableCancel == true){
					program.confirmQuit();
				}else{
					closeDialog();
				}
			}
		});

		//"Cancel/OK" Buttons row 
		buttonView.setGravity(Gravity.CENTER ); 

		
		//Set Layout Parameters

		LinearLayout.LayoutParams lparams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams0.gravity = Gravity.CENTER_HORIZONTAL;
		lparams0.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams1.gravity = Gravity.CENTER_HORIZONTAL;
		lparams1.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams00.gravity = Gravity.CENTER_HORIZONTAL;
		lparams00.setMargins(0, 0, 0, 0);

		// The address box is one and a half columns wide: with column 259, column/2*3 gives 129 *
		// 3 = 387 pixels, while the port box below is one column wide.
		LinearLayout.LayoutParams lparams01 = new LinearLayout.LayoutParams(column/2*3, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams01.gravity = Gravity.CENTER_HORIZONTAL;
		lparams01.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams02 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams02.gravity = Gravity.CENTER_HORIZONTAL;
		lparams02.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams03 = new LinearLayout.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams03.gravity = Gravity.CENTER_HORIZONTAL;
		lparams03.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams06 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams06.gravity = Gravity.CENTER_HORIZONTAL;
		lparams06.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams07 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams07.gravity = Gravity.CENTER_HORIZONTAL;
		lparams07.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams08 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams08.gravity = Gravity.CENTER_HORIZONTAL;
		// Shared by all four field groups: border pixels left and right separate them when they
		// sit side by side in landscape and inset them in portrait.
		lparams08.setMargins(border, 0, border, 0);

		LinearLayout.LayoutParams lparams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams9.gravity = Gravity.CENTER_HORIZONTAL;
		lparams9.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams lparams10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams10.gravity = Gravity.CENTER_HORIZONTAL;
		// The message spans the full width, with border pixels above it.
		lparams10.setMargins(0, border, 0, 0);
		
		// The heading takes the full width and exactly the drawable's intrinsic height.
		LinearLayout.LayoutParams lparams11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headingHigh);

		LinearLayout.LayoutParams lparams12 = new LinearLayout.LayoutParams(column/2*3,row/3*2);
		lparams12.gravity = Gravity.CENTER;

		if(portrait){
			lparams12 = new LinearLayout.LayoutParams(column/2*6,row);
			lparams12.setMargins(border,border,border,0);
			lparams12.gravity = Gravity.CENTER;
		}else{
			lparams12.setMargins(border,border/5,border,0);
		}
		
		LinearLayout.LayoutParams lparams13 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams13.gravity = Gravity.CENTER;
		lparams13.setMargins(border, 0, border, 0);
		
		LinearLayout.LayoutParams lparams14 = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
		lparams14.gravity = Gravity.CENTER;
		lparams14.setMargins(0, 0, 0, 0);

		// Button size is one column wide and two thirds of a row high in landscape, or a full row
		// high in portrait, with border on every side. For example, landscape row 93 gives 93 / 3
		// * 2 = 62 pixels, and portrait gives 259 by 110.
		LinearLayout.LayoutParams lparams15 = new LinearLayout.LayoutParams(column,row/3*2);
		if(portrait){
			lparams15 = new LinearLayout.LayoutParams(column,row);
			lparams15.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL ;
			lparams15.setMargins(border, border, border, border);
		}else{
			lparams15.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL ;
			lparams15.setMargins(border, border, border, border);
		}
		
		LinearLayout.LayoutParams lparams16 = new LinearLayout.LayoutParams(column,row/3*2);
		if(portrait){
			lparams16 = new LinearLayout.LayoutParams(column,row);
			lparams16.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL ;
			lparams16.setMargins(border, border, border, border);
		}else{
			lparams16.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL ;
			lparams16.setMargins(border, border, border, border);
		}
		
		FrameLayout.LayoutParams vParams9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vParams9.gravity = Gravity.CENTER_VERTICAL;

		// Nest Views
		serverIPView.addView(this.serverAddressTextView, lparams0);
		// Each group stacks its label above its control.
		serverIPView.addView(this.serverAddressEditText, lparams01);
		serverPortView.addView(this.serverPortTextView, lparams00);
		serverPortView.addView(this.serverPortEditText, lparams03);
		orientationView.addView(this.orientationTextView, lparams06);
		orientationView.addView(this.orientationCheckbox, lparams07);
		autoHideView.addView(this.autoHideTextView, lparams02);
		autoHideView.addView(this.autoHideCheckbox, lparams1);
		// Save is added first, so it sits to the left of Cancel.
		buttonView.addView(saveButton, lparams15);
		buttonView.addView(cancelButton, lparams16);

		// Portrait stacks the four groups vertically; landscape puts them in one horizontal
		// settingsView row. Either way the heading comes first and the message and buttons follow.
		if(portrait){
			mainLayout.addView(headingView, lparams11);
			mainLayout.addView(serverIPView, lparams08);
			mainLayout.addView(serverPortView, lparams08);
			mainLayout.addView(orientationView, lparams08);
			mainLayout.addView(autoHideView, lparams08);
			mainLayout.addView(this.messageTextView, lparams10);
			mainLayout.addView(buttonView, lparams13);
		}else{
			mainLayout.addView(headingView, lparams11);
			
			settingsView.addView(serverIPView, lparams08);
			settingsView.addView(serverPortView, lparams08);
			settingsView.addView(orientationView, lparams08);
			settingsView.addView(autoHideView, lparams08);
			mainLayout.addView(settingsView, lparams9);
			mainLayout.addView(this.messageTextView, lparams10);
			mainLayout.addView(buttonView, lparams13);
		}

		// main wraps mainLayout and becomes the dialog's content.
		main.addView(mainLayout, vParams9);
		// Set Contents View 
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		// Must come after requestWindowFeature at the start of initialize.
		setContentView(main, layoutParams);    

	}
}
