/*
 * Shows a full-width screen of pay level buttons in a grid on top of the program's views, and
 * hands the tapped pay level back to the program. initialize must run first: it fixes the
 * orientation, fonts, colours, view geometry and button size that buildScreen and the adapter
 * read. setPayLevels then makes a new GridView with an adapter over a copy of the list and calls
 * show, which rebuilds the whole frame and adds it to the program. A tap passes the pay level to
 * program.setPayLevelSelected and hides the screen.
 */
package mobile.accushift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.dataobjects.Font;

public class PayLevelViewGP {	
	AccuShiftCore program = null;
	FrameLayout payLevelFrame = null;
	RelativeLayout layout = null;
	GridView gridView = null;
	LinearLayout mainView = null;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int pad = 16;                            //  How much to pad each grid cell.
	/**
	 * Height unit of a fifteenth of the screen height, used to size the heading and trim the grid.
	 */
	int row = 0;
	int headingFontSize = 20;
	int functionHeadingFontSize = 20;
	int buttonFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;
	int gridButtonWidth = 120;               //  width of buttons.
	int gridButtonHeight = 100;              //  height of buttons.
	int buttonLineHeight = 100;              //  height of button text.
	/**
	 * Shared background for every grid cell, loaded at the button size.
	 */
	Drawable payLevelDrawable = null;
	boolean portrait = true;
	Typeface typeface = null;
	Typeface boldTypeface = null;
	Typeface headingTypeface = null;
	ArrayList payLevelList = null;
	String employeeName = "";
	
	public PayLevelViewGP(AccuShiftCore program) {

		this.program = program;
	}

	/**
	 * Hides without detaching, so the views stay in the program until buildScreen replaces them.
	 */
	public void hide() {
		if (layout != null)
			layout.setVisibility(View.INVISIBLE);
		
		if (payLevelFrame != null)
			payLevelFrame.setVisibility(View.INVISIBLE);
	}

	public void cancel() {
		hide();
	}
	
	/**
	 * Reflects only the RelativeLayout's visibility, and is false before the first build.
	 */
	public boolean isShowing() {
		if (layout == null)
			return false;
		
		return layout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The list is copied, so later changes by the caller don't reach the grid, and its elements
	 * must be Strings because the adapter casts them. The old grid is taken out of mainView before
	 * the new one replaces it.
	 */
	public void setPayLevels(String employeeName, ArrayList payLevels) {
		payLevelList = new ArrayList(payLevels);
		this.employeeName = employeeName;
		
		if (mainView != null && gridView != null) {
			mainView.removeView(gridView);
		}

		gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0);
        // Columns have the fixed gridButtonWidth, as many as fit and no stretching; initialize
        // sets that width to fit 2 columns in portrait and 7 in landscape.
        gridView.setColumnWidth(gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
	
		try {
			gridView.setAdapter(new PayLevelsAdapter(program.getContext(), payLevelList));
		} catch (Exception e) {
		}

		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		show();
	}

	public void show() {
		buildScreen();
	}
		
	/**
	 * Builds a fresh frame on each call, so every show rebuilds all views and a hidden screen
	 * becomes visible again.
	 */
	private void buildScreen() {
		int screenBackground = program.getBackgroundColor("SELECT_PAYLEVEL_SCREEN");

		// The previous frame is emptied and taken off the program, and the grid off the previous
		// mainView, so a new frame is added to the program on each call and the grid can join it.
		if (payLevelFrame != null) {
			payLevelFrame.removeAllViews();
			((ViewGroup) payLevelFrame.getParent()).removeView(payLevelFrame);
			mainView.removeView(gridView);
		}
		payLevelFrame = new FrameLayout(program.getContext());
		payLevelFrame.setBackgroundColor(screenBackground); 
		
		layout = new RelativeLayout(program.getContext());
		layout.setBackgroundColor(screenBackground);
		layout.setFocusable(false);
		
		// The frame is placed at viewLeft, viewTop inside the program's view through its margins.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh); 
		mainParams.setMargins(viewLeft, viewTop, 0, 0);
		mainParams.gravity = Gravity.TOP;
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.gravity = Gravity.TOP;
		payLevelFrame.addView(layout, layoutParams);
		program.addView(payLevelFrame, mainParams);	
		
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout footer = new LinearLayout(program.getContext());
		footer.setFocusable(false);
		footer.setOrientation(LinearLayout.HORIZONTAL);

		TextView headingView = new TextView(program.getContext());
		headingView.setBackgroundColor(Color.TRANSPARENT);  //  Color of background behind text
		headingView.setSingleLine(true);
		headingView.setTextSize(headingFontSize);
		headingView.setTypeface(headingTypeface);
		headingView.setTextColor(headingTextColor);
		if (portrait)
			headingView.setSingleLine(false);
		headingView.setGravity(Gravity.CENTER);
		
		if (portrait)
			headingView.setText(employeeName + "\r\n" + program.getLiteral("Select Pay Level"));
		else
			headingView.setText(employeeName + " - " + program.getLiteral("Select Pay Level"));
		
		LinearLayout.LayoutParams headingParams;
		// The heading is 2 rows high in portrait and 1.5 in landscape; row / 2 is integer, so row
		// 128 gives 256 or 192 pixels.
		if (portrait) 
			headingParams = new LinearLayout.LayoutParams(viewWide * 8, row / 2 * 4);		
		else
			headingParams = new LinearLayout.LayoutParams(viewWide * 8, row / 2 * 3);		
		headingParams.setMargins(0, 0, 0, 0);
		headingParams.gravity = Gravity.CENTER_HORIZONTAL;
		mainView.addView(headingView, headingParams);
				
		// Grid height leaves out four rows and adds back three pads: in portrait with screenHeight
		// 1920 and pad 8, viewHigh 1766 gives 1766 - 512 + 24 = 1278.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 4) + (pad * 3));
		gridParams.gravity = Gravity.CENTER_HORIZONTAL;
		mainView.addView(gridView, gridParams);
		
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(viewWide, WindowManager.LayoutParams.WRAP_CONTENT);
		footerParams.gravity = Gravity.LEFT;
		footerParams.setMargins(0, 0, 0, 0);
		mainView.addView(footer, footerParams);
		        
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		mainLayoutParams.setMargins(0, 0, 0, 0);
		mainLayoutParams.gravity = Gravity.TOP;
		layout.addView(mainView, mainLayoutParams);
		layout.requestLayout();
		// bringToFront is posted with a 100 ms delay, so it runs on the view's thread after this
		// method has returned and the frame has been added.
		layout.postDelayed(new Runnable() {
			public void run() {
				layout.bringToFront();
			}}, 100
		);
	}
	
	/**
	 * Portrait takes 92% of the height starting 8% down, landscape 90% starting 10% down; the
	 * width is always the full screen and the left offset 0.
	 */
	public void initialize(boolean portrait) {
		int topPct;
		int heightPct;

		this.portrait = portrait;
		if (portrait) {
			topPct = 8;
			heightPct = 92;
		} else {
			topPct = 10;
			heightPct = 90;
		}
	
		Font headingFont;
		if (portrait)
			headingFont = program.getFont("NORMAL", "SELECT_PAYLEVEL_TEXT_SMALL");
		else
			headingFont = program.getFont("NORMAL", "SELECT_PAYLEVEL_TEXT");
		Font payLevelFont = program.getFont("NORMAL", "SELECT_PAYLEVEL_BUTTONS");
		headingFontSize = (int)headingFont.size;
		buttonFontSize = (int)payLevelFont.size;
		typeface = payLevelFont.typeface;
		headingTypeface = headingFont.typeface;
		buttonTextColor = program.getTextColor("SELECT_PAYLEVEL_BUTTONS");
		headingTextColor = program.getTextColor("SELECT_PAYLEVEL_TEXT");

		//  Determine screen size and resize layout
		Point size = program.getDeviceScreenSize(portrait, true);

		//  Calculate size of view.
		int screenWidth = size.x;
		int screenHeight = size.y;
		viewWide = Math.round(screenWidth  * 100 / 100);
		viewHigh = Math.round(screenHeight  * heightPct / 100);
		viewTop = Math.round(screenHeight * topPct / 100);
		viewLeft = Math.round(screenWidth * 0 / 100);
		
		row = screenHeight / 15;
		
		//  Calculate size of individual buttons, halving the full pad in portrait.
		pad = 16;
		if (portrait)
			pad = pad / 2;
		// With screen widths of 1080 in portrait and 1920 in landscape this gives (1080 - 40) / 2
		// = 520 and (1920 - 32) / 7 = 269.
		if (portrait)
			gridButtonWidth = (viewWide - (pad * 5)) / 2;  //  Get 2 buttons across screen
		else
			gridButtonWidth = (viewWide - (pad * 2)) / 7;  //  Get 7 buttons across screen
		// Three quarters of the width after integer division, so 269 gives 67 * 3 = 201 and 520
		// gives 390.
		gridButtonHeight = gridButtonWidth / 4 * 3;
		// The text fills the whole button height, so its centred gravity centres it in the cell.
		buttonLineHeight = gridButtonHeight; 

		// One drawable at the button size serves every cell.
		payLevelDrawable = program.getGraphicImage("SELECT_PAYLEVEL_BUTTON", gridButtonWidth, gridButtonHeight, "");
	}
		
	public class PayLevelsAdapter extends BaseAdapter {
	    private Context context;
		private ArrayList payLevels;
		
	    public PayLevelsAdapter(Context context, ArrayList payLevels) {
	        this.context = context;
	        this.payLevels = payLevels;
	    }

		public int getCount() {
			if (payLevels == null)
				return 0;
			return payLevels.size();
		}

		/**
		 * Passes the selection to the program, then hides the grid screen.
		 */
		public void payLevelSelected(String payLevel) {
			program.setPayLevelSelected(payLevel);
			hide();
		}

	    /**
	     * Returns no item and id 0; the pay level travels on the panel instead.
	     */
	    public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout.LayoutParams textParams;
			String payLevel = (String)payLevels.get(position);
			PayLevelPanel payLevelPanel = new PayLevelPanel(context, payLevel);

			payLevelPanel.setOrientation(LinearLayout.VERTICAL);
			payLevelPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
			payLevelPanel.setPadding(0, 0, 0, 0);
			payLevelPanel.setBackgroundDrawable(payLevelDrawable);
			payLevelPanel.setFocusable(false);
			payLevelPanel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				    PayLevelPanel panel = (PayLevelPanel)v;
				    PayLevelsAdapter.this.payLevelSelected(panel.payLevel);
				}
			});
			
			textParams = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight);
			textParams.setMargins(0, 0, 0, 0);
			textParams.gravity = Gravity.CENTER;
			
			TextView textView = new TextView(context);
			textView.setTextColor(buttonTextColor);
			textView.setTextSize(buttonFontSize);
			textView.setTypeface(typeface);
			// Side padding of a twentieth of the button width keeps wrapped text off the cell
			// edges.
			textView.setPadding(gridButtonWidth / 20, 0, gridButtonWidth / 20, 0);
			textView.setGravity(Gravity.CENTER);
			textView.setText(payLevel);
			
			textView.setSingleLine(false);
			
			payLevelPanel.addView(textView, textParams);
			return payLevelPanel;
		}
	}

	/**
	 * LinearLayout that carries its pay level string, so the click listener can read it from the
	 * clicked view.
	 */
	public class PayLevelPanel extends LinearLayout{
	    public String payLevel;

	    public PayLevelPanel(Context context, String payLevel) {
	        super(context);
	        this.payLevel = payLevel;
	    }
	}
}
