/*
 * Builds and runs a full-screen login keypad overlay. initialize sizes everything from percentages
 * of the device screen. It builds a FrameLayout that holds a vertical panel with a masked code
 * field, ten digit keys and clock-in and clock-out buttons, then hands it to the core object
 * through addView. Each digit key appends its digit to an EditText that holds the real code and a
 * bullet to a TextView that shows it masked, so the two fields must stay in step. showLogin clears
 * both fields and shows the overlay, hide and dismissLogin make it invisible, and getEmployeeCode
 * reads the code back. initialize must run before showLogin, hide or isShowing, which use its
 * views without null checks.
 */
package mobile.accushift;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobile.dataobjects.Font;

/**
 * Owns the views it creates. The core object supplies context, screen size, fonts, colors and
 * images, and receives the clock-in and clock-out clicks.
 */
public class NumberPadViewGP {

	AccuShiftCore program = null;
	FrameLayout main  = null;
	RelativeLayout layout  = null;
	LinearLayout mainPanel = null;

	/**
	 * Read from the core's font settings and cast to whole numbers; setTextSize treats these as
	 * scaled pixels.
	 */
	int numPadTextSize;
	int employeeCodeTextSize;
	
	/**
	 * Normal and pressed key images, built once at key size in initialize and shared by all ten
	 * digit keys.
	 */
	private Drawable numPadDrawable;
	private Drawable numPadDownDrawable;
	
	Button clockInButton = null;
	Button clockOutButton = null;
	

	
	/**
	 * Placement of the panel as whole percentages of the screen, set by initialize from the
	 * orientation; viewWide, viewHigh, viewTop and viewLeft hold the same values in pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = true;
		
	/**
	 * employeeCode keeps the digits; employeeCodeText shows one bullet per digit and is the field
	 * the user sees until it is tapped.
	 */
	EditText employeeCode = null;
	TextView employeeCodeText = null;
	/**
	 * Zero is a fully transparent ARGB color. backgroundColor is replaced only when the core
	 * returns a nonzero login color, and keypadBackground stays zero.
	 */
	int backgroundColor = 0;
	int keypadBackground = 0;
	int textColor = 0;
	/**
	 * Appended to employeeCodeText once for each digit key press, so its length tracks the length
	 * of the real code.
	 */
	private final String bulletCharacter = Character.toString((char)8226);
	
	/**
	 * Shared click handler for the ten digit keys; each instance carries the one-character string
	 * it adds.
	 */
	public class DigitClickListener implements OnClickListener {
		private String text;
		public DigitClickListener(String text){
			this.text = text;
		}

		@Override
		public void onClick(View view) {
			// Both fields are appended in the same click so the masked text has exactly one bullet
			// per stored digit; e.g. after pressing 4 then 2 the EditText holds "42" and the
			// TextView two bullets.
			employeeCode.setText(employeeCode.getText().toString() + text);
			employeeCodeText.setText(employeeCodeText.getText().toString()+bulletCharacter);
		}
	}
	
	public NumberPadViewGP(AccuShiftCore program){
		this.program = program;
	}
	
	/**
	 * main is null until initialize runs, so calling this earlier throws. INVISIBLE rather than
	 * GONE keeps the overlay in its parent's layout, and isShowing then reports false.
	 */
	public void hide(){
		main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns an empty string before initialize, when the field does not exist yet.
	 */
	public String getEmployeeCode(){
		if(employeeCode != null)
			return employeeCode.getText().toString();
		else
			return "";
	}
	
	/**
	 * Both fields get the same literal text, so after this call the visible field shows the code
	 * unmasked. Nothing happens before initialize.
	 */
	public void setEmployeeCode(String code){
		if(employeeCode != null && employeeCodeText != null){
			employeeCode.setText(code);
			employeeCodeText.setText(code);
		}
	}
	
	/**
	 * Re-applies the orientation chosen in initialize so the percentage layout computed for it
	 * still fits.
	 */
	public void showLogin(){
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		// Clearing both fields starts each login from an empty code and keeps the bullet count
		// matched to it.
		employeeCode.setText("");
		employeeCodeText.setText("");
		main.setVisibility(View.VISIBLE);
		// bringToFront moves the overlay above its siblings in the parent, so it draws and takes
		// touches over them.
		main.bringToFront();
		main.invalidate();
        // Dismisses any soft keyboard left open from tapping the field, for both the masked view
        // and the real EditText.
        InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(
    		Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(employeeCodeText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(employeeCode.getWindowToken(), 0);
	}
	
	/**
	 * Same as hide; the fields keep their contents until the next showLogin clears them.
	 */
	public void dismissLogin(){
		this.hide();
	}
	
	public void setUserLogin(boolean b){
	}

	/**
	 * Reads the default display's width and height in pixels through the window service.
	 */
	public Point getRealScreenSize(){

		Display display = ((WindowManager)program.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
			size.x = display.getWidth();
			size.y = display.getHeight();
		return size;

	}	
	
	/**
	 * Builds the whole view tree: main FrameLayout, then mainPanel placed by margins, then the two
	 * code fields and keyLayout, which wraps the RelativeLayout of keys. Each call builds a new
	 * overlay, adds it to the core and replaces the field references.
	 */
	public void initialize(boolean portraitMode){
		portrait = portraitMode;
		layout = new RelativeLayout(program.getContext());
		layout.setFocusable(false);
		mainPanel = new LinearLayout(program.getContext());
		Typeface typeface;
		Drawable drawable;
		StateListDrawable states;
		
		int color = 0;

			backgroundColor = 0;
			keypadBackground = 0;
			color = program.getBackgroundColor("LoginScreen");
			if(color != 0){
				backgroundColor = color;
			}

			textColor = program.getTextColor("LOGIN_SCREEN");

			int numPadTextColor = program.getTextColor("LOGIN_SCREEN_NUMPAD");
		
		// Portrait takes 96 percent of the width starting 2 percent in, and 80 percent of the
		// height starting 20 percent down; landscape uses 60 by 75, starting 20 and 25.
		if(portrait){
			top = 20;
			left = 2;
			width = 96;
			height = 80;
		}else{
			top = 25;
			left = 20;
			width = 60;
			height = 75;
		}

		Point size = program.getDeviceScreenSize(portrait,false);
		int realWide = size.x;
		int realHigh = size.y;

		// The multiply and divide are integer arithmetic, so the result is truncated before
		// Math.round sees it; e.g. 96 percent of a 1080 pixel wide screen gives 103680/100 = 1036.
		viewWide = Math.round(width*realWide/100);
		viewHigh = Math.round(height*realHigh/100);
		viewLeft = Math.round(realWide*left/100);
		viewTop = Math.round(realHigh*top/100);

		mainPanel.setOrientation(LinearLayout.VERTICAL);
			mainPanel.setBackgroundColor(backgroundColor);
		// Three columns from the width less 5 percent; e.g. viewWide 1036 gives (1036 - 51) / 3 =
		// 328. In landscape the keys shrink to 60 percent; e.g. 1152 wide gives (1152 - 57) / 3 =
		// 365, then 219.
		int buttonWide = (viewWide-(int)(viewWide*0.05))/3;
		
		if(!portrait) {
			buttonWide = (int)(buttonWide * 0.6);
		}

		// Six rows of height; e.g. viewHigh 1536 gives buttonHigh 256, and the code fields below
		// are buttonHigh/1.5, here 170.
		int buttonHigh = viewHigh/6;

		Font fontNumPad = program.getFont("NORMAL", "NUM_PAD_FONT");
		Font fontPass = program.getFont("NORMAL", "LOGIN_PASSWORD");
		numPadTextSize = (int)fontNumPad.size;
		typeface = fontNumPad.typeface;
		employeeCodeTextSize = (int)fontPass.size;

		main = new FrameLayout(program.getContext());
		// Both key listeners return false, so key events are not consumed here and go on to the
		// usual handling.
		main.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}			
		});
		mainPanel.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}			
		});
		// An empty listener still makes the panel clickable, so taps on gaps between its children
		// are consumed by the panel instead of passing to views behind the overlay.
		mainPanel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			}
		});

		// The panel is fixed at viewWide by viewHigh and pushed into place with left and top
		// margins; TOP gravity keeps the top margin measured from the frame's top edge.
		LayoutParams layoutParams = new LayoutParams(viewWide,viewHigh);
		layoutParams.setMargins(viewLeft, viewTop, 0, 0);
		layoutParams.gravity=Gravity.TOP;
		main.addView(mainPanel,layoutParams);

			drawable = new StateListDrawable();
			int x;
			int keyPadWide;
			// Extra width added to the password field beyond the three key columns
			if(portrait) {
				// Integer steps in order: with viewWide 1036, (int)51.8 = 51, 51/2 = 25, times 3 =
				// 75. In landscape with 1152 it is just (int)57.6 = 57.
				x = (int)(viewWide*0.05)/2*3;
			} else {
				x = (int)(viewWide*0.05);
			}
			// With the portrait example this is 3*328 + 75 = 1059 pixels, the width of both code
			// fields.
			keyPadWide = 3*buttonWide + x;
			
			// The image is drawn at the field's width and height. Under the empty state set it
			// shows in every state, and the same drawable object backs both fields below.
			Drawable fieldImage = program.getGraphicImage("PASSWORD_FIELD", x + (buttonWide*3),(int)(buttonHigh/1.5), ""); 
	        ((StateListDrawable)drawable).addState(new int[] {}, fieldImage);	

		
				// Holds the real code but starts GONE; it is shown only after a tap on the masked
				// field.
				employeeCode = new EditText(program.getContext());
				employeeCode.setId(100);
				LinearLayout.LayoutParams layoutParamsLinear = 
					new LinearLayout.LayoutParams(keyPadWide, (int)(buttonHigh/1.5));
				layoutParamsLinear.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
				employeeCode.setLayoutParams(layoutParamsLinear);
				employeeCode.setTextSize(employeeCodeTextSize);
				employeeCode.setGravity(Gravity.CENTER);
				employeeCode.setTextColor(textColor);
		        // The password variation masks the EditText's own text, and the text class lets
		        // the soft keyboard offer more than digits.
		        employeeCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(
		        		Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(employeeCode.getWindowToken(), 0);
				mainPanel.addView(employeeCode);
				employeeCode.setTypeface(typeface);
				employeeCode.setBackgroundDrawable(drawable);

			// Masked display field; it shares the layout size and the field drawable with
			// employeeCode.
			employeeCodeText = new TextView(program.getContext());
			employeeCodeText.setBackgroundDrawable(drawable);
				employeeCodeText.setId(1001);
			employeeCodeText.setInputType(InputType.TYPE_NULL);
			LinearLayout.LayoutParams layoutParamsLinearText = 
				new LinearLayout.LayoutParams(keyPadWide, (int)(buttonHigh/1.5));
			layoutParamsLinearText.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			employeeCodeText.setLayoutParams(layoutParamsLinearText);
			employeeCodeText.setTextSize(employeeCodeTextSize);
			employeeCodeText.setGravity(Gravity.CENTER);
			employeeCodeText.setTextColor(textColor);
			employeeCodeText.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View view, MotionEvent motionEvent) {
			        // Releasing a touch near the right edge of the field clears the entered code
			        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
			        	// getX is relative to the view, so adding getLeft puts the touch in parent
			        	// coordinates before it is compared with getRight; e.g. left 0 and right
			        	// 1000 make the clear zone x >= 880. Returning true consumes the release,
			        	// so the click listener does not also fire.
			        	if((view.getLeft() + motionEvent.getX()) >= (view.getRight()-(int)((view.getRight()*.12)))){
							employeeCode.setText("");
							employeeCodeText.setText("");
							// Clearing the code also blanks the core's message text.
							program.setMessageText("");
							return true;
						}
			        }

			        // Any other touch goes on to the view, so a tap reaches the click listener below.
			        return false;
			    }
			});
			
			// A tap outside the clear zone swaps the masked view for the EditText and asks for the
			// soft keyboard. Text typed there goes only into employeeCode, not into the bullets.
			employeeCodeText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {					
					employeeCodeText.setVisibility(View.INVISIBLE);
					employeeCode.setVisibility(View.VISIBLE);
					InputMethodManager inputManager = (InputMethodManager)program.getActivity().
							getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.showSoftInput(employeeCode, 0);
				}			
			});
			
			// Added after employeeCode, so the real field sits above the masked one in the
			// vertical panel, though GONE takes no space.
			mainPanel.addView(employeeCodeText,layoutParamsLinearText);			
			employeeCodeText.setText("");
			employeeCodeText.setTypeface(typeface);
			// GONE, not INVISIBLE, so only the masked field occupies the slot until the tap
			// handler swaps them.
			employeeCode.setVisibility(View.GONE);

		
		// keyLayout wraps the RelativeLayout of keys, three buttons wide and the panel's height.
		LinearLayout keyLayout = new LinearLayout(program.getContext());
		keyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParamsKeys = 
			new LinearLayout.LayoutParams(buttonWide*3, viewHigh);
		layoutParamsKeys.gravity=Gravity.CENTER;
		layoutParamsKeys.setMargins(0, 0, 0, 0);
		keyLayout.setBackgroundColor(keypadBackground);
		keyLayout.addView(layout,layoutParamsKeys);
		layout.setBackgroundColor(keypadBackground);
		
		LinearLayout.LayoutParams layoutParamsLinear2 = 
			new LinearLayout.LayoutParams(viewWide, viewHigh);
		// keyLayout takes the full panel size under the code fields.
		layoutParamsLinear2.gravity=Gravity.RIGHT;
		mainPanel.addView(keyLayout,layoutParamsLinear2);
		
		// The clock buttons call straight into the core with no arguments; getEmployeeCode is how
		// this class exposes the entered code.
		clockInButton = new Button(program.getContext());
		clockInButton.setId(200);
		clockInButton.setFocusable(true);
		clockInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				program.doClockIn();
			}
		});
		
		clockOutButton = new Button(program.getContext());
		clockOutButton.setId(250);
		clockOutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				program.doClockOut();
			}
		});

		// Num-pad fonts over 30 get a negative top padding of 6 pixels, which lifts the digit
		// within the key; smaller fonts keep zero.
		int topExtra = (numPadTextSize>30)?-6:0;

			numPadDrawable = program.getGraphicImage("LOGIN_NUM_PAD_BUTTON", buttonWide,buttonHigh, "");
			numPadDownDrawable = program.getPressedStateImage("LOGIN_NUM_PAD_BUTTON_DOWN", numPadDrawable,
					true);
			
			Button numPadBtn7 = new Button(program.getContext());
	        // A StateListDrawable uses the first entry whose states match, so the empty set must
	        // come last as the fallback. Focus is listed before pressed, and the keys are made
	        // non-focusable at the end, so a press shows the down image.
	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	
	        numPadBtn7.setBackgroundDrawable(states);	
			// Ids are set before later keys refer to them through getId in RIGHT_OF and BELOW
			// rules. If setId were moved after those rules, the anchors would be NO_ID.
			numPadBtn7.setId(700);
			numPadBtn7.setTextSize(numPadTextSize);
			RelativeLayout.LayoutParams paramsPad =
					new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			// Top row: 7, 8 and 9, each RIGHT_OF the key before it. Later rows go BELOW a key of
			// the row above.
			paramsPad.addRule(RelativeLayout.BELOW, employeeCodeText.getId());  
			paramsPad.addRule(RelativeLayout.ALIGN_LEFT);
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn7.setLayoutParams(paramsPad);
			layout.setPadding(0,0,0,0);
			layout.addView(numPadBtn7);	
			numPadBtn7.setText("7");
				numPadBtn7.setPadding(0,topExtra,0,0);
			numPadBtn7.setTextColor(numPadTextColor);	
			numPadBtn7.setTypeface(typeface);
			numPadBtn7.setOnClickListener(new DigitClickListener("7"));

			Button numPadBtn8 = new Button(program.getContext());
	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	
	        numPadBtn8.setBackgroundDrawable(states);	
			numPadBtn8.setId(800);
			numPadBtn8.setTextSize(numPadTextSize);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			paramsPad.addRule(RelativeLayout.BELOW, employeeCodeText.getId());  
			paramsPad.addRule(RelativeLayout.RIGHT_OF, numPadBtn7.getId());
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn8.setLayoutParams(paramsPad);
			layout.addView(numPadBtn8);	
			numPadBtn8.setText("8");
				numPadBtn8.setPadding(0,topExtra,0,0);
			numPadBtn8.setTextColor(numPadTextColor);	
			numPadBtn8.setTypeface(typeface);			
			numPadBtn8.setOnClickListener(new DigitClickListener("8"));

			Button numPadBtn9 = new Button(program.getContext());
	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	
	        numPadBtn9.setBackgroundDrawable(states);	
			numPadBtn9.setId(900);
			numPadBtn9.setTextSize(numPadTextSize);
			numPadBtn9.setTextColor(numPadTextColor);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			paramsPad.addRule(RelativeLayout.BELOW, employeeCodeText.getId());  
			paramsPad.addRule(RelativeLayout.RIGHT_OF, numPadBtn8.getId());
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn9.setLayoutParams(paramsPad);
			layout.addView(numPadBtn9);	
			numPadBtn9.setText("9");
				numPadBtn9.setPadding(0,topExtra,0,0);
			numPadBtn9.setTypeface(typeface);
			numPadBtn9.setOnClickListener(new DigitClickListener("9"));

	        // Here the state list is built before its button, but each key still gets its own
	        // StateListDrawable, since a drawable's current state follows one view.
	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	

	        Button numPadBtn4 = new Button(program.getContext());
			numPadBtn4.setBackgroundDrawable(states);	
			numPadBtn4.setId(400);
			numPadBtn4.setTextSize(numPadTextSize);
			paramsPad =
					new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			// Second row: 4 sits under 7 at the left edge, and 5 and 6 sit to its right under 8
			// and 9.
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn7.getId());  
			paramsPad.addRule(RelativeLayout.ALIGN_LEFT);
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn4.setLayoutParams(paramsPad);
			layout.addView(numPadBtn4);	
			numPadBtn4.setText("4");
				numPadBtn4.setPadding(0,topExtra,0,0);
			numPadBtn4.setTextColor(numPadTextColor);	
			numPadBtn4.setTypeface(typeface);			
			numPadBtn4.setOnClickListener(new DigitClickListener("4"));

	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	

	        Button numPadBtn5 = new Button(program.getContext());
			numPadBtn5.setBackgroundDrawable(states);	
			numPadBtn5.setId(500);
			numPadBtn5.setTextSize(numPadTextSize);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn8.getId());  
			paramsPad.addRule(RelativeLayout.RIGHT_OF, numPadBtn4.getId());
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn5.setLayoutParams(paramsPad);
			layout.addView(numPadBtn5);	
			numPadBtn5.setText("5");
				numPadBtn5.setPadding(0,topExtra,0,0);
			numPadBtn5.setTextColor(numPadTextColor);	
			numPadBtn5.setTypeface(typeface);
			numPadBtn5.setOnClickListener(new DigitClickListener("5"));			

			Button numPadBtn6 = new Button(program.getContext());
	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	
	        numPadBtn6.setBackgroundDrawable(states);	
			numPadBtn6.setId(600);
			numPadBtn6.setTextSize(numPadTextSize);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn9.getId());  
			paramsPad.addRule(RelativeLayout.RIGHT_OF, numPadBtn5.getId());
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn6.setLayoutParams(paramsPad);
			layout.addView(numPadBtn6);	
			numPadBtn6.setText("6");
			numPadBtn6.setPadding(0,topExtra,0,0);
			numPadBtn6.setTextColor(numPadTextColor);	
			numPadBtn6.setTypeface(typeface);
			numPadBtn6.setOnClickListener(new DigitClickListener("6"));

	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	

			Button numPadBtn1 = new Button(program.getContext());
			numPadBtn1.setBackgroundDrawable(states);	
			numPadBtn1.setId(410);
			numPadBtn1.setTextSize(numPadTextSize);
			paramsPad =
					new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			// Third row: 1, 2 and 3, each placed below a second-row key and right of its left
			// neighbour.
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn4.getId());  
			paramsPad.addRule(RelativeLayout.ALIGN_LEFT);
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn1.setLayoutParams(paramsPad);
			layout.addView(numPadBtn1);	
			numPadBtn1.setText("1");
				numPadBtn1.setPadding(0,topExtra,0,0);
			numPadBtn1.setTextColor(numPadTextColor);
			numPadBtn1.setTypeface(typeface);
			numPadBtn1.setOnClickListener(new DigitClickListener("1"));			

	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	

	        Button numPadBtn2 = new Button(program.getContext());
			numPadBtn2.setBackgroundDrawable(states);	
			numPadBtn2.setId(420);
			numPadBtn2.setTextSize(numPadTextSize);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn5.getId());  
			paramsPad.addRule(RelativeLayout.RIGHT_OF, numPadBtn1.getId());
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn2.setLayoutParams(paramsPad);
			layout.addView(numPadBtn2);	
			numPadBtn2.setText("2");
				numPadBtn2.setPadding(0,topExtra,0,0);
			numPadBtn2.setTextColor(numPadTextColor);
			numPadBtn2.setTypeface(typeface);			
			numPadBtn2.setOnClickListener(new DigitClickListener("2"));

	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	

	        Button numPadBtn3 = new Button(program.getContext());
			numPadBtn3.setBackgroundDrawable(states);	
			numPadBtn3.setId(300);
			numPadBtn3.setTextSize(numPadTextSize);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn4.getId());  
			paramsPad.addRule(RelativeLayout.RIGHT_OF, numPadBtn2.getId());
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn3.setLayoutParams(paramsPad);
			layout.addView(numPadBtn3);	
			numPadBtn3.setText("3");
				numPadBtn3.setPadding(0,topExtra,0,0);
			numPadBtn3.setTextColor(numPadTextColor);	
			numPadBtn3.setTypeface(typeface);
			numPadBtn3.setOnClickListener(new DigitClickListener("3"));

	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, numPadDrawable);	
	        states.addState(new int[] {android.R.attr.state_pressed}, numPadDownDrawable);	
	        states.addState(new int[] {}, numPadDrawable);	

	        Button numPadBtn0 = new Button(program.getContext());
			numPadBtn0.setBackgroundDrawable(states);	
			numPadBtn0.setId(950);
			numPadBtn0.setTextSize(numPadTextSize);
			paramsPad = 
				new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
			// 0 sits alone at the left of the fourth row, and clock-in fills the two columns
			// beside it.
			paramsPad.addRule(RelativeLayout.BELOW, numPadBtn1.getId());  
			paramsPad.addRule(RelativeLayout.ALIGN_LEFT);
			paramsPad.setMargins(0, 0, 0, 0);
			numPadBtn0.setLayoutParams(paramsPad);
			layout.addView(numPadBtn0);	
			numPadBtn0.setText("0");
				numPadBtn0.setPadding(0,topExtra,0,0);
			numPadBtn0.setTextColor(numPadTextColor);
			numPadBtn0.setTypeface(typeface);
			numPadBtn0.setOnClickListener(new DigitClickListener("0"));

			// Clock-out spans all three columns in the row under 0; the core draws its image at
			// that size with the label text.
			Drawable d = program.getGraphicImage("CLOCK_OUT_BUTTON", buttonWide*3, buttonHigh, "Clock Out");
			Drawable dDown = program.getPressedStateImage("CLOCK_OUT_BUTTON", d,
					true);

	        states = new StateListDrawable();
	        states.addState(new int[] {android.R.attr.state_focused}, d);	
	        states.addState(new int[] {android.R.attr.state_pressed}, dDown);	
	        states.addState(new int[] {}, d);	

	        RelativeLayout.LayoutParams paramsButton =
					new RelativeLayout.LayoutParams(buttonWide*3, buttonHigh);
			paramsButton.addRule(RelativeLayout.BELOW, numPadBtn0.getId());  
			paramsButton.addRule(RelativeLayout.ALIGN_LEFT);
			paramsButton.setMargins(0, 0, 0, 0);
			clockOutButton.setLayoutParams(paramsButton);
			clockOutButton.setBackgroundDrawable(states);	
			layout.addView(clockOutButton);	

	        // Clock-in is two columns wide, below 2 and right of 0, so it shares the fourth row
	        // with 0; e.g. with buttonWide 328 it is 656 pixels.
	        RelativeLayout.LayoutParams paramsButton2 =
					new RelativeLayout.LayoutParams(buttonWide*2, buttonHigh);
			paramsButton2.addRule(RelativeLayout.BELOW, numPadBtn2.getId());  
			paramsButton2.addRule(RelativeLayout.RIGHT_OF, numPadBtn0.getId());
			paramsButton2.addRule(RelativeLayout.ALIGN_RIGHT);
			clockInButton.setLayoutParams(paramsButton2);
			layout.addView(clockInButton);	
			states = new StateListDrawable();
			int clockInWidth = buttonWide*2;
			d = program.getGraphicImage("CLOCK_IN_BUTTON", clockInWidth, buttonHigh, "Clock In");
			dDown = program.getPressedStateImage("CLOCK_IN_BUTTON", d,
					true);
	        // Pressed is listed first here, so a press shows dDown whatever the focus state.
	        states.addState(new int[] {android.R.attr.state_pressed}, dDown);	
	        states.addState(new int[] {android.R.attr.state_focused}, d);	
	        states.addState(new int[] {}, d);	
			clockInButton.setBackgroundDrawable(states);	
			clockInButton.setFocusable(false);
		
		// With focus turned off, taps never move focus into the keys or fields, and the key state
		// lists reach their pressed entry on a press.
		numPadBtn7.setFocusable(false);
		numPadBtn8.setFocusable(false);
		numPadBtn9.setFocusable(false);
		numPadBtn4.setFocusable(false);
		numPadBtn5.setFocusable(false);
		numPadBtn6.setFocusable(false);
		numPadBtn1.setFocusable(false);
		numPadBtn2.setFocusable(false);
		numPadBtn3.setFocusable(false);
		numPadBtn0.setFocusable(false);
		employeeCodeText.setFocusable(false);
		employeeCode.setFocusable(false);
		
		layout.requestLayout();
		
        // The overlay fills the core's container; mainPanel's margins then place the keypad inside
        // it.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		program.addView(main, fl);
	}

	/**
	 * isShown is true only while main and every ancestor are VISIBLE and attached to a window;
	 * calling it before initialize throws.
	 */
	public boolean isShowing() {
		return main.isShown();
	}

}
