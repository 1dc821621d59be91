/*
 * Shows a panel where an employee picks a break type from a grid of buttons; tapping one passes
 * that type to the host's setClockingOut and hides the panel. initialize must run first, because
 * it works out the view size, button size, fonts, colours and button image that buildScreen and
 * the adapter read. setBreaks then copies the list, makes a new GridView and adapter, applies the
 * saved orientation again and calls show. show builds a new frame holding a heading and the grid,
 * and adds it to the host. Whether the panel is showing depends only on the visibility of the
 * RelativeLayout.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.dataobjects.BreakInfo;
import mobile.dataobjects.Font;

public class BreaksViewGP
{	
	/**
	 * Host that supplies context, resources and callbacks; it is set once, in the constructor.
	 */
	AccuShiftCore program=null;
	/**
	 * Outer frame attached to the host; buildScreen replaces it each time it runs.
	 */
	FrameLayout breakTypeFrame=null;
	RelativeLayout layout=null;
	/**
	 * Rebuilt by each setBreaks call; buildScreen adds it to mainView, so it must exist before
	 * show runs.
	 */
	GridView breakTypeGrid=null;
	LinearLayout mainView=null;
	
	/**
	 * View geometry in pixels, set by initialize from the host's screen size.
	 */
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	/**
	 * Reset to 16 by initialize, then halved to 8 in portrait.
	 */
	int pad=16;
	/**
	 * One fifteenth of the screen height; used to size the heading and the grid.
	 */
	int row=0;
	int headingFontSize=20;
	int functionHeadingFontSize=20;
	int buttonFontSize=20;
	int buttonTextColor=Color.WHITE;
	int headingTextColor=Color.GRAY;
	int gridButtonWidth=120;
	int gridButtonHeight=100;
	int buttonLineHeight=100;
	/**
	 * A single drawable shared as the background of every button panel.
	 */
	Drawable buttonDrawable=null;
	
	boolean portrait=true;
	
	Typeface typeface=null;
	Typeface boldTypeface=null;
	
	/**
	 * Holds BreakInfo objects; the adapter casts each item to BreakInfo.
	 */
	ArrayList breakTypeList=null;
	String employeeName="";
	
	public BreaksViewGP(AccuShiftCore program)
	{
		this.program=program;	// save the reference to the host program
	}
	
	/**
	 * The views stay attached and are only made invisible, so isShowing returns false until show
	 * builds new views.
	 */
	public void hide()
	{

		if (layout != null)
			layout.setVisibility(View.INVISIBLE);
		if (breakTypeFrame != null)
			breakTypeFrame.setVisibility(View.INVISIBLE);
	}
	
	public void cancel()
	{
		hide();
	}
	
	/**
	 * Only the RelativeLayout is checked, so this is false before the first buildScreen and after
	 * hide.
	 */
	public boolean isShowing()
	{
		boolean answer=false;
		
		if (layout != null && layout.getVisibility() == View.VISIBLE)
			{
			
			answer=true;
			}
		
		return answer;
	}	

	public void setBreaks(String employeeName, ArrayList breakTypeList)
	{
		// A copy, so later changes to the caller's list do not reach the adapter.
		this.breakTypeList=new ArrayList(breakTypeList);
		this.employeeName=employeeName;

		// Takes the previous grid out of the current mainView before it is replaced.
		if (mainView != null && breakTypeGrid != null)
			mainView.removeView(breakTypeGrid);
		
		breakTypeGrid = new GridView(program.getContext());
		breakTypeGrid.setGravity(Gravity.CENTER_HORIZONTAL);
		breakTypeGrid.setFocusable(false);
		breakTypeGrid.setPadding(this.pad, 0, 0, 0);
		// Fixed column width with AUTO_FIT: the number of columns is as many buttons as fit, e.g.
		// two 340-px columns in a 720-px portrait view.
		breakTypeGrid.setColumnWidth(gridButtonWidth);
		breakTypeGrid.setStretchMode(GridView.NO_STRETCH);
		breakTypeGrid.setNumColumns(GridView.AUTO_FIT);
		// If building the adapter throws, the exception is swallowed and the grid has no adapter.
		try
		{
			breakTypeGrid.setAdapter(new BreakTypesAdapter(program.getContext(),this.breakTypeList));

		}
		catch (Exception e)
		{
		}
	
		// reset the orientation to the original
		
		if (portrait)
		{
			program.setPortrait();
		}
		else
			program.setLandscape();
		
		show();
	}
	
	/**
	 * Every call rebuilds all the views rather than making the old ones visible again.
	 */
	public void show()
	{
		buildScreen();
	}
	
	private void buildScreen()
	{
		// The same colour is used for both the frame and the layout.
		int screenBackground=program.getBackgroundColor("SELECT_PAYLEVEL_SCREEN");
		
		// The old frame's children are removed, the old frame is taken off the host and the grid
		// off the old mainView, and a new frame is created below.
		if (breakTypeFrame != null)
			{
			breakTypeFrame.removeAllViews();
			((ViewGroup) breakTypeFrame.getParent()).removeView(breakTypeFrame);
			mainView.removeView(breakTypeGrid);
			}
		
		breakTypeFrame = new FrameLayout(program.getContext());
		breakTypeFrame.setBackgroundColor(screenBackground);
		layout = new RelativeLayout(program.getContext());
		layout.setBackgroundColor(screenBackground);
			layout.setFocusable(false);
			// Host placement: the frame is moved down by viewTop, e.g. 102 px for a 1280-px
			// portrait screen.
			FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams
			(
				this.viewWide,						// width
				this.viewHigh						// height
			);
			layoutParms.setMargins(this.viewLeft, this.viewTop, 0, 0);
			layoutParms.gravity=Gravity.TOP;
			
			// The layout fills the frame with no offset.
			FrameLayout.LayoutParams layoutParms2 = new FrameLayout.LayoutParams
			(
				this.viewWide,						// width
				this.viewHigh						// height
			);
			layoutParms2.setMargins(0, 0, 0, 0);
			layoutParms2.gravity=Gravity.TOP;
			breakTypeFrame.addView(layout, layoutParms2);
			program.addView(breakTypeFrame, layoutParms);
			// Children are added in order: the heading, the grid, then topPartLayout.
			mainView = new LinearLayout(program.getContext());
				mainView.setFocusable(false);
				mainView.setOrientation(LinearLayout.VERTICAL);
					// start building top horizontal
				LinearLayout topPartLayout = new LinearLayout(program.getContext());
				// This layout has no children; it is added below the grid with wrap-content
				// height.
				topPartLayout.setFocusable(false);
				topPartLayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView clockFunctionText = new TextView(program.getContext());
					clockFunctionText.setBackgroundColor(Color.TRANSPARENT);
					clockFunctionText.setSingleLine(true);
					clockFunctionText.setTextSize(this.headingFontSize);
					clockFunctionText.setTypeface(typeface);
					clockFunctionText.setTextColor(headingTextColor);
					clockFunctionText.setGravity(Gravity.CENTER);
					// In portrait the heading wraps, with CRLF between the name and the literal;
					// in landscape it is one line joined by " - ".
					if (portrait)
						clockFunctionText.setSingleLine(false);
					clockFunctionText.setGravity(Gravity.CENTER);
					if (portrait)
						clockFunctionText.setText(this.employeeName+"\r\n"+program.getLiteral("Select Break Type"));
					else
						clockFunctionText.setText(this.employeeName+" - "+program.getLiteral("Select Break Type"));
					LinearLayout.LayoutParams clockFunctionTextParms = null;
					// Heading height is half a row times 4 in portrait and times 3 in landscape;
					// with row 85, (85/2)*4 = 168.
					if (portrait)
						clockFunctionTextParms = new LinearLayout.LayoutParams
						(
							this.viewWide*8,	// width
							(this.row/2)*4			// height
						);
					else
						clockFunctionTextParms = new LinearLayout.LayoutParams
						(
							this.viewWide*8,	// width
							(this.row/2)*3			// height
						);
					clockFunctionTextParms.setMargins(0, 0, 0, 0);
					clockFunctionTextParms.gravity=Gravity.CENTER_HORIZONTAL;
					mainView.addView(clockFunctionText, clockFunctionTextParms);
				// grid of break type buttons
					LinearLayout.LayoutParams rowParms = new LinearLayout.LayoutParams
					(
						this.viewWide,		// width
						this.viewHigh-(this.row*4)+(this.pad*3)	// height
					);
					// The grid height set above is viewHigh minus four rows plus three pads; for a
					// 1280-px portrait screen that is 1177 - 340 + 24 = 861.
					rowParms.gravity=Gravity.CENTER_HORIZONTAL;
					mainView.addView(breakTypeGrid, rowParms);
				LinearLayout.LayoutParams topPartLayoutParms = new LinearLayout.LayoutParams
				(
					this.viewWide,		// width
					LinearLayout.LayoutParams.WRAP_CONTENT
				);
				topPartLayoutParms.gravity=Gravity.LEFT;
				topPartLayoutParms.setMargins(0, 0, 0, 0);
				mainView.addView(topPartLayout, topPartLayoutParms);
			LinearLayout.LayoutParams mainViewParms = new LinearLayout.LayoutParams
			(
				this.viewWide,						// width
				this.viewHigh						// height
			);
			mainViewParms.setMargins(0, 0, 0, 0);
			mainViewParms.gravity=Gravity.TOP;
			layout.addView(mainView, mainViewParms);
			layout.requestLayout();
			// After 100 ms, layout is raised to the front within its parent frame.
			layout.postDelayed(new Runnable() {
                public void run() {
                	layout.bringToFront();
                }
            }, 100);//100 milliseconds
	}
	
	// initialize values and tiles
	public void initialize(boolean portrait)
	{
		// Call this before setBreaks. Portrait uses top 8% and height 92%, landscape 10% and 90%,
		// so top plus height always equals the full screen height.
		int mainViewHeightPercent;
		
		this.portrait=portrait;
		int mainViewTopPercent;
		
		if (portrait)
		{
			mainViewTopPercent=8;
			mainViewHeightPercent=92;
		}
		else
		{
			mainViewTopPercent=10;
			mainViewHeightPercent=90;
		}
		
		Font headingFont=null;
		// Portrait uses the small heading font.
		if (portrait)
			headingFont=program.getFont("NORMAL", "SELECT_PAYLEVEL_TEXT_SMALL");
		else
			headingFont=program.getFont("NORMAL", "SELECT_PAYLEVEL_TEXT");
	
		Font buttonFont=program.getFont("NORMAL", "SELECT_PAYLEVEL_BUTTONS");
		headingFontSize=(int) headingFont.size;
		
		buttonFontSize=(int) buttonFont.size;
		
		// The button font's typeface is also used for the heading text.
		typeface=buttonFont.typeface;
		buttonTextColor=program.getTextColor("SELECT_PAYLEVEL_BUTTONS");
		headingTextColor=program.getTextColor("SELECT_PAYLEVEL_TEXT");
		
			// fullScreen is passed as true.
			Point deviceScreenSize = program.getDeviceScreenSize(portrait,true);
			int screenWidth = deviceScreenSize.x;
			int screenHeight = deviceScreenSize.y;
			
			this.viewWide = Math.round((screenWidth*100)/100);
			// Integer division truncates: 92*1280/100 gives 1177.
			this.viewHigh = Math.round((mainViewHeightPercent*screenHeight)/100);
			
			this.viewTop = Math.round((mainViewTopPercent*screenHeight)/100);
			// Always 0, so the view starts at the left edge.
			this.viewLeft = Math.round((0*screenWidth)/100);
			
			// calc row height
		    row = screenHeight/15;

		    // Portrait halves the full pad, however often this runs.
		    this.pad=16;
		    if(portrait)
			{
		    	this.pad=this.pad/2;
			}
			
		    if(portrait)
		    {
		    	// Two columns with five pads of spare width: (720 - 40) / 2 = 340.
		    	gridButtonWidth = (this.viewWide - (pad * 5)) / 2;
		    }
			else
			{
				// Seven columns: (1280 - 32) / 7 = 178.
				gridButtonWidth = (this.viewWide - (pad * 2)) / 7;
			}
			// Width is divided by 4 before multiplying by 3: 340 gives 255, and 178 gives 132.
			gridButtonHeight = (gridButtonWidth / 4) * 3;
			buttonLineHeight = gridButtonHeight;
					
			buttonDrawable=program.getGraphicImage("SELECT_PAYLEVEL_BUTTON",gridButtonWidth, gridButtonHeight,"");
	}

	/**
	 * Stores the break type, so the click listener can read it back from the tapped view.
	 */
	public class BreakTypePanel extends LinearLayout
	{
		public String breakType="";
		
		public BreakTypePanel(Context context,String breakType)
		{
			super(context);
			this.breakType=breakType;
		}
	}

	/**
	 * Reads the outer object's button size, font, colour and drawable each time getView runs.
	 */
	public class BreakTypesAdapter extends BaseAdapter
	{
	    private Context context;
	    
	    private ArrayList breakTypes;
	    
	    // Constructor
	    public BreakTypesAdapter(Context context, ArrayList breakTypes)
	    {
	        this.context = context;
	        this.breakTypes=breakTypes;
	    }
	    
	    public int getCount()
	    {
	    	if (breakTypes == null)
	    		return 0;
	    	else
	    		return breakTypes.size();
	    }
	    
	    public Object getItem(int position)
	    {
	        return null;
	    }
	    
	    public long getItemId(int position)
	    {
	        return 0;
	    }
	    
	    /**
	     * The host is told the break type first, then the panel is hidden.
	     */
	    public void breakTypeSelected(String breakType)
	    {
	    	program.setClockingOut(breakType);
	    	hide();
	    }
	    
		/**
		 * Builds a new panel on every call and ignores convertView; an item that is not a
		 * BreakInfo throws ClassCastException.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			BreakInfo breakInfo = (BreakInfo) breakTypes.get(position);
			BreakTypePanel panel = new BreakTypePanel(context,breakInfo.type);
			panel.setOrientation(LinearLayout.VERTICAL);
			// The panel goes straight into the GridView, so it uses AbsListView layout params.
			panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth,gridButtonHeight));
			panel.setPadding(0, 0, 0, 0);
			panel.setBackgroundDrawable(buttonDrawable);
			panel.setFocusable(false);
			panel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					breakTypeSelected(((BreakTypePanel)v).breakType);
				}
			});
			
			// The text view fills the whole button.
			LinearLayout.LayoutParams innerLayoutParms = new LinearLayout.LayoutParams
			(
				gridButtonWidth,						// width
				buttonLineHeight						// height
			);
			innerLayoutParms.setMargins(0, 0, 0, 0);
			innerLayoutParms.gravity=Gravity.CENTER;
			
			TextView textLine2 = new TextView(context);
			textLine2.setTextColor(buttonTextColor);
			textLine2.setTextSize(buttonFontSize);
			textLine2.setTypeface(typeface);
				// Side padding is one twentieth of the button width, e.g. 17 px on a 340-px
				// button.
				textLine2.setPadding(gridButtonWidth/20, 0, gridButtonWidth/20, 0);
			textLine2.setGravity(Gravity.CENTER);
			textLine2.setText(breakInfo.type);
			textLine2.setSingleLine(false);
			panel.addView(textLine2,innerLayoutParms);
			
	        return panel;
	    }
	    
	}
}
