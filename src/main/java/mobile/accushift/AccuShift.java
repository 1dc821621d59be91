/*
 * Runs a time clock screen that records employee clock-ins and clock-outs against a server.
 * onCreate loads the server address, port and device id from private preferences and test-connects
 * to the server. If the server is reachable it starts a SocketConnector, loads the display text
 * table, builds the main screen and its number pad, pay level and breaks views; otherwise it opens
 * the server connection screen. An In or Out press looks up the entered code, checks for an
 * existing clock-in, picks a pay level or break when needed, posts the clock, shows a timed
 * message and can broadcast print data. Shared state (currentEmployee, payLevels, breaksList,
 * badServer) carries each press from lookup to post, and station.cfg on external storage keeps the
 * orientation and auto-quit flags.
 */
package mobile.accushift;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import mobile.dataobjects.BreakInfo;
import mobile.dataobjects.Employee;
import mobile.dataobjects.Font;

public class AccuShift extends Activity implements OnClickListener, AccuShiftCore
{
	String versionName = "";
	GraphicsProviderWhite graphicsProvider = null;
	/**
	 * Connection settings loaded from the activity's private preferences; saveConfig rewrites
	 * address and port, while deviceId is only read and passed to getClientConfig.
	 */
	String serverAddress = "";
	String serverPort = "";
	String deviceId = "";
	/**
	 * Client configuration fetched from the server when no local station.cfg exists; only its
	 * AccuShift.MainView Module element is read.
	 */
	String configXml = "";
	int backGroundColor = 0;
	/**
	 * Text of the local station.cfg as read by getLocalConfig.
	 */
	String config = "";
	/**
	 * Offsets and size of the main frame as percentages of the display; getMainViewConfig sets
	 * them to 0, 0, 100 and 100 in both orientations.
	 */
	int topPct = 0;
	int leftPct = 0;
	int widthPct = 100;
	int heightPct = 100;
	/**
	 * Display density; text sizes are divided by it before being passed to setTextSize.
	 */
	float scale = 1;
	int screenWidth = 0;
	int screenHeight = 0;
	int mainViewFontSize = 14;
	Typeface mainViewTypeface = null;
	TextView timeText = null;
	TextView employeeText = null;
	TextView messageText = null;
	TextView footerText = null;
	TextView copyRightTextView = null;
	/**
	 * Employee found by the latest In or Out press, or null after a failed lookup; every later
	 * post and confirmation dialog reads it.
	 */
	Employee currentEmployee = null;
	/**
	 * Pay levels of currentEmployee; with none or one the clock-in posts directly, with more the
	 * pay level picker opens.
	 */
	ArrayList payLevels = null;
	/**
	 * Breaks from the server plus a final entry whose type is the End of Day Clock Out text;
	 * setClockingOut searches it by type.
	 */
	ArrayList breaksList = null;
	ServerConnectionScreen serverConnectionScreen = null;
	MessageDialogGP messageDialog = null;
	/**
	 * Set when the port does not parse, the host does not resolve or the test connection fails;
	 * the In and Out paths then only show a toast.
	 */
	boolean badServer = false;
	SocketConnector serverConnector = null;
	SimpleDateFormat timeFormat = null;
	SimpleDateFormat msgTimeFormat = null;
	/**
	 * Milliseconds a result message stays before messageUITimer clears it; setMainViewControls
	 * replaces it from resources, or with 3000 under autoQuit.
	 */
	int messageDisplayTime = 3000;
	FrameLayout mainFrame = null;
	LinearLayout mainLayout = null;
	NumberPadViewGP numberPadView = null;
	PayLevelViewGP payLevelView = null;
	BreaksViewGP breaksView = null;
	/**
	 * When true, the process exits once a result message clears or a clock-again prompt is
	 * declined.
	 */
	boolean autoQuit = false;
	public boolean isPortrait = true;
	public boolean wasPortrait = true;		
	public final Handler timeHandler = new Handler();
	public final Handler messageHandler = new Handler();
	/**
	 * Name-to-text table from the server; getLiteral falls back to the name itself when an entry
	 * is missing.
	 */
	Hashtable literals = null;
	/**
	 * Taken from the PRINT_TIME_SLIP launch extra; it decides whether plain clock-in and clock-out
	 * posts broadcast their print data.
	 */
	boolean printTimeSlip = false;
	
 	static final int button0Id = R.id.button0;
	
 	/**
 	 * Stops both timers so no clock tick or message clear runs while paused; onResume restarts
 	 * only the clock tick.
 	 */
 	@Override
    public void onPause() 
 	{
 		super.onPause();
    	timeHandler.removeCallbacks(updateUITimer);
    	messageHandler.removeCallbacks(messageUITimer);
    }    

    /**
     * The tick is posted only when serverConnector is set, and it writes to timeText, which only
     * setMainViewControls creates.
     */
    @Override
    public void onResume() 
    {	       	
    	super.onResume();
    	if (serverConnector != null)
    		timeHandler.postDelayed(updateUITimer, 1000);	        	
    }		
 
    /**
     * Writes the current time in timeFormat and reposts itself every second, so the clock keeps
     * running until onPause removes it.
     */
    private final Runnable updateUITimer = new Runnable() 
    {
	    @Override
	    public void run() {	    	
	    	timeText.setText(timeFormat.format(new Date()));
	    	timeHandler.postDelayed(updateUITimer, 1000);
	    }
    };
    
    /**
     * Fires once after messageDisplayTime: it clears the message and, under autoQuit, ends the
     * process, so each clock action closes the app after its result is shown.
     */
    private final Runnable messageUITimer = new Runnable() 
    {
	    @Override
	    public void run() {	    	
	    	setMessageText("");
			if (autoQuit)
				System.exit(0);
	    }
    };	
    
	/**
	 * Startup in a fixed order: read the launch extras, ask for storage access, load the server
	 * settings, test the server, then build either the main screen or the server connection
	 * screen. The test connection runs on the UI thread and can block it for up to 10 seconds.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{        	        	    	  
        super.onCreate(savedInstanceState);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);              
        setContentView(R.layout.main_view);  
        
        // Above Gingerbread the thread policy is set to permit all, so StrictMode does not reject
        // the socket connect made below on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
        {
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
         
        }
        Bundle bundle = getIntent().getExtras();
        		
        // Launch extras are read only when present; the UI thread then sleeps 2000 ms before setup
        // continues, and an interrupt is ignored.
        if (bundle != null) 
        {
			boolean launchedFromPos = bundle.getBoolean("LAUNCHED_FROM_POS");
			printTimeSlip = bundle.getBoolean("PRINT_TIME_SLIP");
			
			Log.d("AccuShiftMobile", "Launched from POS: " + launchedFromPos);
			Log.d("AccuShiftMobile", "Print Time Slip: " + printTimeSlip);			

			try
			{
				Thread.sleep(2000);
			}
			catch (Exception ex)
			{
				
			}			
        } 
        else 
        {
			Log.d("AccuShiftMobile", "No Extras Detected");
		}        
        
        // From Android R on, full file access has to be granted in system settings, because
        // station.cfg sits directly under external storage; from M up to R the read and write
        // runtime permissions are requested instead. Both requests return at once, so the setup
        // below runs before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
		    if (!Environment.isExternalStorageManager()) 
		    {
		        Intent intent = new Intent();
		        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
		        startActivity(intent);
		    }        	
        }
        else
        {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
	        {
	    		if (!checkPermissions()) 
	                requestRequiredPermissions();
	        }        	
        }
        
		// Missing keys read as empty strings, so on a first launch the port parse fails and the
		// server connection screen opens.
		SharedPreferences serverConnection = getPreferences(Context.MODE_PRIVATE);
				
		serverAddress = serverConnection.getString("ServerAddress", "");
		serverPort = serverConnection.getString("ServerPort", "");
		deviceId = serverConnection.getString("DeviceId", "");
		
		// An empty or non-numeric port leaves portNum at 0 and marks the server bad; the
		// connection test below still runs.
		int portNum = 0;
		
		try
		{
			portNum = Integer.parseInt(serverPort);
		}
		catch(Exception ex)
		{
			badServer = true;
		}
		
		// Creating the address tries to resolve the host; a host that does not resolve marks the
		// server bad.
		InetSocketAddress socketAddress = new InetSocketAddress(serverAddress, portNum);
		
		if (socketAddress.isUnresolved())
			badServer = true;  

		// Reachability test with a 10-second connect timeout; the socket is closed at once and
		// only whether the connect succeeded is kept.
		Socket socket = new Socket();
		
		try 
		{
		    socket.connect(socketAddress, 10 * 1000);
		    socket.close();
		}
		catch (IOException e) 
		{
		    badServer = true;
		}		
		
		// The main screen is built only for a reachable server with a non-empty address; anything
		// else opens the server connection screen.
		if (!badServer && serverAddress.length() != 0)
		{
			versionName = "";
			try 
			{
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = pInfo.versionName;
			} 
			catch (NameNotFoundException ex) 
			{
				Logger.getLogger(AccuShift.class.getName()).log(Level.SEVERE, null, ex);
			}			
			
			// Order matters: the steps after startConnector use serverConnector, which only
			// setServerConnector assigns, and graphicsProvider must exist before getMainViewConfig
			// reads fonts and colors.
			startConnector();
			literals = getLiterals();
			graphicsProvider = new GraphicsProviderWhite(this);
			graphicsProvider.initialize(null);
			getMainViewConfig();
			
			// On the first successful run the orientation and autoQuit taken from the server
			// config are written to station.cfg without a restart, so later runs read them
			// locally.
			if (!localConfigExists())
				saveConfig(serverAddress, serverPort, isPortrait, autoQuit, false);			
			
			setMainViewControls();		
		} 
		else
			getServerAddress();				
    }
	
    /**
     * Sets the screen orientation to Portrait
     */
    public void setPortrait()
    {
		// wasPortrait records the orientation that was in effect before this call.
		wasPortrait = isPortrait;
        isPortrait = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);         
    }
    
    /**
     * Sets the screen orientation to Landscape
     */
    public void setLandscape()
    {
		wasPortrait = isPortrait;
		isPortrait = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
    }	
    
	@Override
	public boolean isScreenPortrait()
	{
		return isPortrait;
	}
	
	public String getVersion()
	{
		return versionName;
	}
	
    /**
     * Both storage permissions must be granted; if either is missing, onCreate requests both.
     */
    private boolean checkPermissions() 
    {
        int resultWrite = AccuShiftPermissionHelper.selfPermission(this,   Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resultRead = AccuShiftPermissionHelper.selfPermission(this,   Manifest.permission.READ_EXTERNAL_STORAGE);
        return resultWrite == PackageManager.PERMISSION_GRANTED && resultRead == PackageManager.PERMISSION_GRANTED;
    } 
    
    private void requestRequiredPermissions() 
    {
        // Request code 1 is the one matched in onRequestPermissionsResult.
        AccuShiftPermissionHelper.requestPermissions(this,  new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);                                 
    }
    
    /**
     * Only the first result, the read permission, is checked; a denial shows a toast and the
     * request is not repeated.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        switch (requestCode) 
        {
            case 1: 
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permission denied to read your External storage. AccuShiftMobile requires this permission.", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }    

	/**
	 * Lets the sub-views place their frames over the main screen; it works only after
	 * setMainViewControls has created mainFrame.
	 */
	public void addView(View view, FrameLayout.LayoutParams lParams)
	{
		mainFrame.addView(view, lParams);  				
	}	     
	
	/**
	 * Decides orientation and autoQuit from station.cfg when it exists, otherwise from the
	 * server's client config. It then reads the main page font and background color, applies the
	 * orientation and computes the frame size.
	 */
	private void getMainViewConfig()
	{		
	    if (localConfigExists())
	    	getLocalConfig();
	    else
	    {
			configXml = serverConnector.getClientConfig(deviceId); 
			if (configXml.length() > 0)
			{
				Vector attrs = new Vector();
				// The Module names and their attribute tables come back as parallel vectors, so
				// entry x of attrs belongs to element x; only the first AccuShift.MainView module
				// is used.
				Vector elementsVec = Utility.getElementList("Module", configXml, attrs);
					
				for (int x = 0; x < elementsVec.size(); x++ )
				{
					String elementStr = (String)elementsVec.get(x);
										
					if (elementStr.equalsIgnoreCase("AccuShift.MainView"))
					{
						Hashtable tbl = (Hashtable)attrs.get(x);
						// Any Orientation value other than portrait, compared case-insensitively,
						// means landscape.
						String orientation = (String)tbl.get("Orientation");
						
						if (orientation.equalsIgnoreCase("portrait")) 
							isPortrait = true;
						else
							isPortrait = false;
					
						// AutoQuit is optional, and a missing or empty value keeps the current
						// flag; Boolean.parseBoolean gives true only for the text true in any
						// letter case.
						String autoQuitStr = (String)tbl.get("AutoQuit");
						
						if (autoQuitStr != null && !autoQuitStr.isEmpty())
						{
							try
							{
								autoQuit = Boolean.parseBoolean(autoQuitStr);
							}
							catch (Exception ex)
							{
								autoQuit = false;
							}											
						}
						
						break;
					}
				}
			}	    	
	    }
	   
	    if (isPortrait)
	    {
	    	topPct = 0;
		    leftPct = 0;		    
		    widthPct = 100;
		    heightPct = 100;
	    }
	    else
	    {
		    topPct = 0;
		    leftPct = 0;		    
		    widthPct = 100;
		    heightPct = 100;
	    }

	    Font font = getFont("NORMAL", "MAIN_PAGE_TEXT");
	    mainViewFontSize = (int)font.size;
		mainViewTypeface = font.typeface;
		backGroundColor = getBackgroundColor("LoginScreen");

		// Applies the chosen orientation through setPortrait or setLandscape, which also update
		// wasPortrait.
		if (isPortrait)
			setPortrait();
		else
			setLandscape();
			
		Display display = getWindowManager().getDefaultDisplay();
		// Scaled by the percentages: with widthPct 100 on a 1080-pixel-wide display screenWidth is
		// 1080, and a widthPct of 50 would give 540.
		screenWidth = (display.getWidth() * widthPct) / 100;
		screenHeight = (display.getHeight() * heightPct) / 100;
	    	    
		scale = getResources().getDisplayMetrics().density;		
	}	
		
	private void setMainViewControls()
	{		
		if (mainFrame != null)
			mainFrame.removeAllViews();
		
		mainFrame = new FrameLayout(this);			 
		
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		// Margins are percentages of the frame size: with leftPct 10 and screenWidth 1080 the left
		// margin is 108 px, and with both at 0 the frame sits at the top left.
		lParams.setMargins((screenWidth * leftPct) / 100, (screenHeight * topPct) / 100, 0, 0);   	 
		lParams.gravity = Gravity.TOP;   	     		    	
		
		if (mainLayout != null)
			mainLayout.removeAllViews();
		
		mainLayout = new LinearLayout(this); 
		mainLayout.setOrientation(LinearLayout.VERTICAL);			
		mainLayout.setBackgroundColor(backGroundColor);			
		
		Font headerFont = getFont("NORMAL", "NUM_PAD_FONT");	
		Typeface typeface = headerFont.typeface;
			
		timeText = new TextView(this);		
		timeText.setTypeface(mainViewTypeface);				
		timeText.setTextColor(Color.parseColor("#000000"));		
		timeText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);		
		// The clock uses 2.25 times the main font size divided by density: size 14 at density 2
		// gives 14 * 2.25 / 2 + 0.5 = 16.25.
		timeText.setTextSize((mainViewFontSize * 2.25f) / scale + 0.5f);
		mainLayout.addView(timeText);    
		
		// A long press on the clock opens the server settings
		timeText.setOnLongClickListener(new View.OnLongClickListener() 
		{
		    @Override
		    public boolean onLongClick(View v) 
		    {
		    	getServerAddress("", false, true);
		        return true;
		    }
		});			
		
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams1.gravity = Gravity.CENTER_HORIZONTAL;		 
		// Space above and below the prompt is 1/40 and 1/60 of the frame height: with screenHeight
		// 1920 that is 48 px and 32 px.
		lParams1.setMargins(0, screenHeight / 40, 0, screenHeight / 60);   		      	
		
		employeeText = new TextView(this); 				
		employeeText.setTypeface(mainViewTypeface);
		employeeText.setTextSize((mainViewFontSize) / scale + 0.5f);
		employeeText.setTextColor(Color.parseColor("#000000"));
		employeeText.setGravity(Gravity.CENTER_HORIZONTAL);	
		employeeText.setText(getLiteral("Enter or scan employee code"));	
		mainLayout.addView(employeeText, lParams1);  
		
		messageText = new TextView(this); 				
		messageText.setTypeface(headerFont.typeface, Typeface.BOLD_ITALIC);
		messageText.setTextSize((mainViewFontSize) / scale + 0.5f);
		messageText.setTextColor(Color.parseColor("#FF0000"));
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(messageText);  		
		
		mainFrame.addView(mainLayout);
		
		addContentView(mainFrame, lParams);   
		
		lParams = new FrameLayout.LayoutParams(screenWidth, 30);			    	 
		lParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; 
		lParams.setMargins(0, screenHeight - 30, (int)(screenWidth * .02), 0);
		
		String copyRight = getCopyright() + " v" + getVersion();
		
		Font smallFont = null;
		
		if (isPortrait)
			smallFont = getFont("NORMAL", "LOGIN_COPYRIGHT_SMALL");	
		else
			smallFont = getFont("NORMAL", "LOGIN_COPYRIGHT");
			
		typeface = headerFont.typeface;
		int fontSize = (int)smallFont.size;			
		
		copyRightTextView = new TextView(getContext());						       
		copyRightTextView.setBackgroundColor(Color.TRANSPARENT);    
		copyRightTextView.setTextColor(Color.BLACK);           
		copyRightTextView.setTypeface(typeface);    				           						
		copyRightTextView.setText(copyRight);
		copyRightTextView.setTextSize(fontSize);						    
		copyRightTextView.setGravity(Gravity.RIGHT);								
		addContentView(copyRightTextView, lParams);	
				
		// Both time formats and the message duration come from string resources; the duration must
		// parse as a whole number of milliseconds.
		timeFormat = new SimpleDateFormat(getResources().getString(R.string.time_format));
		msgTimeFormat = new SimpleDateFormat(getResources().getString(R.string.message_time_format));
		messageDisplayTime = Integer.parseInt(getResources().getString(R.string.message_display_time));		
		
		if (autoQuit)
			messageDisplayTime = 3000;
		
		// Starts the one-second clock tick; onResume posts it again after a pause.
		timeHandler.postDelayed(updateUITimer, 1000);
		
		// The number pad shows its login layout at once; the pay level and breaks views are filled
		// later through setPayLevels and setBreaks.
		numberPadView = new NumberPadViewGP(this);
		numberPadView.initialize(isPortrait);
		numberPadView.showLogin();
		
		payLevelView = new PayLevelViewGP(this);
		payLevelView.initialize(isPortrait);

		breaksView = new BreaksViewGP(this);
		breaksView.initialize(isPortrait);		
	}	
			    
	/**
	 * Handles number pad presses. While the pay level picker is showing, any click hides it and
	 * clears the code instead of acting on the button. Digit buttons append to the code, and In
	 * and Out look up the employee and start the clock flow.
	 */
	@Override
	public void onClick(View view) 
	{
		if (payLevelView.payLevelFrame != null)
		{
			if (payLevelView.payLevelFrame.isShown())
			{
				payLevelView.payLevelFrame.setVisibility(View.INVISIBLE);
				numberPadView.setEmployeeCode("");
				return;
			}
		}
			
		String employeeCode = numberPadView.getEmployeeCode();
		
        switch (view.getId()) 
        {
            case R.id.button0:     	
            	// Digits are added as text, so pressing 1 and then 0 on an empty code gives 10.
            	numberPadView.setEmployeeCode(employeeCode + "0");            	            	            	            	            	
                break;
            case R.id.button1:     	
            	numberPadView.setEmployeeCode(employeeCode + "1");            	            	            	            	            	
                break;
            case R.id.button2:     	
            	numberPadView.setEmployeeCode(employeeCode + "2");
                break;
            case R.id.button3:     	
            	numberPadView.setEmployeeCode(employeeCode + "3");
                break;
            case R.id.button4:     	
            	numberPadView.setEmployeeCode(employeeCode + "4");
                break;
            case R.id.button5:     	
            	numberPadView.setEmployeeCode(employeeCode + "5");
                break;
            case R.id.button6:     	
            	numberPadView.setEmployeeCode(employeeCode + "6");
                break;
            case R.id.button7:     	
            	numberPadView.setEmployeeCode(employeeCode + "7");
                break;
            case R.id.button8:     	
            	numberPadView.setEmployeeCode(employeeCode + "8");
                break;
            case R.id.button9:     	
            	numberPadView.setEmployeeCode(employeeCode + "9");
                break;   
            // Same steps as doClockIn; any pending message clear is cancelled first so it cannot
            // wipe the new result early.
            case R.id.buttonIn:  
            {            
	           	if (badServer)
	           		toastMsg(getLiteral(getString(R.string.no_server_connection)));
	           	else
	           	{
	           		messageHandler.removeCallbacks(messageUITimer); 
	           		setMessageText("");
	           		currentEmployee = getEmployeeInfo();	
	           		
	           		// A null employee and an empty name both count as not found; the code is
	           		// cleared so the next entry starts fresh.
	           		if (currentEmployee == null || currentEmployee.name.length() <= 0)
	           		{
	           			setMessageText(getLiteral(getString(R.string.employee_not_found)));	           			
	           			numberPadView.setEmployeeCode("");
	           		}
	           		else
	           			clockIn();
	           	}                      	
            }            
                break;	
            // Same steps as doClockOut.
            case R.id.buttonOut:
            {            
	           	if (badServer)            		
	           		toastMsg(getLiteral(getString(R.string.no_server_connection)));
	           	else
	           	{
	           		messageHandler.removeCallbacks(messageUITimer);
	           		setMessageText("");
	           		currentEmployee = getEmployeeInfo();	
	           		
	           		if (currentEmployee == null || currentEmployee.name.length() <= 0)
	           		{
	           			setMessageText(getLiteral(getString(R.string.employee_not_found)));       			
	           			numberPadView.setEmployeeCode("");
	           		}	           		
	           		else 
	           			clockOut();
	           	}                    	
            }            
                break;
        }	
	}

	/**
	 * Same checks as the In button, reachable through AccuShiftCore.
	 */
	@Override
	public void doClockIn()
	{
		if (badServer)
       		toastMsg(getLiteral(getString(R.string.no_server_connection)));
       	else
       	{
       		messageHandler.removeCallbacks(messageUITimer); 
       		setMessageText("");
       		currentEmployee = getEmployeeInfo();	
       		
       		if (currentEmployee == null || currentEmployee.name.length() <= 0)
       		{
       			setMessageText(getLiteral(getString(R.string.employee_not_found)));
       			numberPadView.setEmployeeCode("");
       		}
       		else
       			clockIn();
       	}		
	}
	
	/**
	 * Same checks as the Out button, reachable through AccuShiftCore.
	 */
	@Override
	public void doClockOut()
	{
		if (badServer)
       		toastMsg(getLiteral(getString(R.string.no_server_connection)));
       	else
       	{
       		messageHandler.removeCallbacks(messageUITimer);
       		setMessageText("");
       		currentEmployee = getEmployeeInfo();	
       		
       		if (currentEmployee == null || currentEmployee.name.length() <= 0)
       		{
       			setMessageText(getLiteral(getString(R.string.employee_not_found)));
       			numberPadView.setEmployeeCode("");
       		}
       		else 
       			clockOut();
       	}		
	}	
	
	@Override
	public void setMessageText(String message)
	{
		messageText.setText(message);
		if (copyRightTextView != null)
			copyRightTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Asks the server about the entered code and builds an Employee from EmployeeId, EmployeeName
	 * and PayLevel1 to PayLevel20 when Status contains OK. It returns null for an empty code or
	 * any other status; a throwing call keeps the preset reply whose Status is Not Found.
	 */
	private Employee getEmployeeInfo()
	{
		Employee result = null;
		String status = "";
		String response = "";
		String[] payLevels = new String[20];
		
		String employeeCode = numberPadView.getEmployeeCode();
		
		if (employeeCode.length() > 0)
		{
			response = "<Status>Not Found</Status>Employee Not Found (Exception)";
			
			try
			{
				response = serverConnector.getEmployeeInfo(employeeCode);
			}
			catch (Exception ex)
			{
				
			}
		
			status = Utility.getElement("Status", response);
			
			boolean payLevelFound = false;
		
			if (status.contains("OK"))
			{
				String id = Utility.getElement("EmployeeId", response);
				String name = Utility.getElement("EmployeeName", response);
				
				// Twenty pay level slots, numbered from 1 in the reply, so slot x holds
				// PayLevel(x+1); payLevelFound is passed as false.
				for (int x = 0; x < 20; x++)
					payLevels[x] = Utility.getElement("PayLevel" + (x + 1), response);

				result = new Employee(id, name, -1, payLevels[0], payLevels[1], payLevels[2], payLevels[3],
						payLevels[4], payLevels[5], payLevels[6], payLevels[7], payLevels[8], payLevels[9], payLevels[10], 
						payLevels[11], payLevels[12], payLevels[13], payLevels[14], payLevels[15], payLevels[16], payLevels[17], 
						payLevels[18], payLevels[19], payLevelFound);		
			}
		}
		
		return result;
	}	
	
	/**
	 * Normal entry point: checks for an existing clock-in before posting.
	 */
	private void clockIn()
	{			
		clockIn(true, false);	
	}	
	
	/**
	 * With checkExisting set and no break in progress, an existing clock-in opens the clock-again
	 * dialog, whose Yes calls back with checkExisting false. After that the pay level count
	 * decides: with none the clock-in posts with payLevelNumber -1, with one it posts at that
	 * level, and with more the picker opens and the choice comes back through setPayLevelSelected.
	 */
	private void clockIn(boolean checkExisting, boolean payLevelFound)
	{
		boolean clockedIntoBreak = false;
		
		if (currentEmployee != null)
		{
			// A failing break query counts as not on a break.
			try
			{
				if (serverConnector.isClockedIntoBreak(currentEmployee.id))
					clockedIntoBreak = true;
			}
			catch (Exception ex)
			{
				
			}
		}
		
		// An employee on a break skips the existing clock-in check, because setEmployeeClockIn
		// posts a clock-out for the break instead.
		if (checkExisting && !clockedIntoBreak)
		{
			Timestamp clockedInTime = getEmployeeClockIn();
				
			if (clockedInTime != null)
				{showClockInOutConfirmationDialog(true, ""); return;}
		}									
		
		payLevels = Employee.getEmployeePayLevels(currentEmployee);			
				
		if (payLevels == null || payLevels.isEmpty())
		{
			currentEmployee.payLevelNumber = -1;
			
			boolean clockInResult = setEmployeeClockIn();
			
			if (clockInResult)
            {
				if (isPortrait)
					setMessageText(currentEmployee.name + " clocked IN on \r\n" + msgTimeFormat.format(new Date()));
				else
					setMessageText(currentEmployee.name + " clocked IN on " + msgTimeFormat.format(new Date()));
            }
			else
                setMessageText(currentEmployee.name + getLiteral(getString(R.string.clock_in_failed)));
			
			// Schedules the message clear (and the exit under autoQuit), then clears the entered
			// code.
			messageHandler.postDelayed(messageUITimer, messageDisplayTime);			
			numberPadView.setEmployeeCode("");
		}
		else
		{
			if (payLevels.size() == 1)
			{
				String payLevel = (String)payLevels.get(0);											
				currentEmployee.payLevelNumber = Employee.getPayLevelNumber(currentEmployee, payLevel);											
				boolean clockInResult = setEmployeeClockIn();
	  			
	            if (clockInResult)
	            {
					if (isPortrait)
						setMessageText(currentEmployee.name + " clocked IN as " + payLevel + "\r\n on " + msgTimeFormat.format(new Date()));
					else
						setMessageText(currentEmployee.name + " clocked IN as " + payLevel + " on " + msgTimeFormat.format(new Date()));
	            }
				else
	                setMessageText(currentEmployee.name + getLiteral(getString(R.string.clock_in_failed)));
				
				messageHandler.postDelayed(messageUITimer, messageDisplayTime);
				numberPadView.setEmployeeCode("");
			}
			else
			{						
				payLevelView.setPayLevels(currentEmployee.name, payLevels);				
				if (copyRightTextView != null)
					copyRightTextView.setVisibility(View.INVISIBLE);
			}
		}						
	}
	
	/**
	 * Called by the pay level picker with the chosen level; the existing clock-in check still runs
	 * first.
	 */
	@Override
	public void setPayLevelSelected(String payLevel)
	{
		setPayLevelSelected(true, payLevel);
	}
	
	/**
	 * Posts a clock-in at the named level. With checkExisting set, an existing clock-in opens the
	 * clock-again dialog and passes the level along, so Yes comes back here with checkExisting
	 * false.
	 */
	public void setPayLevelSelected(boolean checkExisting, String payLevel)
	{
		if (checkExisting)
		{
			Timestamp clockedInTime = getEmployeeClockIn();
			
			if (clockedInTime != null)
				{showClockInOutConfirmationDialog(true, payLevel); return;}
		}				
		
		currentEmployee.payLevelNumber = Employee.getPayLevelNumber(currentEmployee, payLevel);											
		boolean clockInResult = setEmployeeClockIn();
			
        if (clockInResult)
        {
			if (isPortrait)
				setMessageText(currentEmployee.name + " clocked IN as " + payLevel + "\r\n on " + msgTimeFormat.format(new Date()));
			else
				setMessageText(currentEmployee.name + " clocked IN as " + payLevel + " on " + msgTimeFormat.format(new Date()));
        }
		else
            setMessageText(currentEmployee.name + getLiteral(getString(R.string.clock_in_failed)));
		
		messageHandler.postDelayed(messageUITimer, messageDisplayTime);
		numberPadView.setEmployeeCode("");					
	}
	
	/**
	 * Posts a clock-in for currentEmployee and returns true when the reply's Status contains OK;
	 * on success with printTimeSlip set, the reply's PrintData is broadcast. An employee on a
	 * break gets a clock-out instead, and with no current employee nothing is sent and true is
	 * returned.
	 */
	private boolean setEmployeeClockIn()
	{
		boolean result = true;
		boolean clockedIntoBreak = false;

		if (currentEmployee != null)
		{
			try
			{
				if (serverConnector.isClockedIntoBreak(currentEmployee.id))
					clockedIntoBreak = true;
			}
			catch (Exception ex)
			{
				
			}		
			
			// An employee on a break is clocked out of the break instead
			if (clockedIntoBreak)
			{
				// For an employee on a break this posts a clock out, and returns what that post
				// reports.
				return setEmployeeClockOut();
			}

			String status = "";
			String response = "";
			
			try
			{
				response = serverConnector.setEmployeeClockIn(currentEmployee);			
			}
			catch (Exception ex)
			{
				// A throwing post is replaced by a Failed reply, so the method returns false.
				response = "<Status>Failed</Status>Employee Post IN Failed (Exception)";						
			}
			
			status = Utility.getElement("Status", response);
			
			if (!status.contains("OK"))			
				result = false;	
			else
			{
				if (printTimeSlip)
				{
					String printData = Utility.getElement("PrintData", response);			
					printTicket(printData);
				}
			}
		}
		
		return result;
	}	
	
	private void clockOut()
	{
		clockOut(true);
	}
	
	/**
	 * If the server lists breaks, the breaks picker opens with them plus an end-of-day entry, and
	 * the choice comes back through setClockingOut; that path makes no existing clock-in check.
	 * With no breaks and checkExisting set, a missing clock-in opens the clock-out-again dialog,
	 * whose Yes calls back with checkExisting false. Otherwise the clock-out is posted and its
	 * result shown.
	 */
	private void clockOut(boolean checkExisting)
	{
		String response = serverConnector.getBreaks();
		Vector breakElements = null;
		
		if (response != null && !response.isEmpty())
			breakElements = Utility.getElementList("BreakInfo", response);
		
		if (breakElements != null && !breakElements.isEmpty())
		{
			breaksList = new ArrayList();
			String breakInfoXml = "";
			
			for (int x = 0; x < breakElements.size(); x++)
			{
				breakInfoXml = (String)breakElements.get(x);			
				BreakInfo breakInfo = new BreakInfo(breakInfoXml);
				breaksList.add(breakInfo);
			}
			
			// A BreakInfo with only its type set is added last; if its id is 0, choosing it makes
			// setClockingOut post a plain clock-out.
			BreakInfo breakInfo = new BreakInfo();
			breakInfo.type = getLiteral("End of Day Clock Out");
			breaksList.add(breakInfo);
			
			breaksView.setBreaks(currentEmployee.name, breaksList);		
			if (copyRightTextView != null)
				copyRightTextView.setVisibility(View.INVISIBLE);
		}
		else
		{								
			if (checkExisting)
			{
				Timestamp clockedInTime = getEmployeeClockIn();				
				if (clockedInTime == null)
					{showClockInOutConfirmationDialog(false, ""); return;}
			}	
			
			boolean clockOutResult = setEmployeeClockOut();
			
			if (clockOutResult)
			{
				if (isPortrait)
					setMessageText(currentEmployee.name + " clocked OUT on \r\n" + msgTimeFormat.format(new Date()));
				else
					setMessageText(currentEmployee.name + " clocked OUT on " + msgTimeFormat.format(new Date()));
			}
			else		
				setMessageText(currentEmployee.name + getLiteral(getString(R.string.clock_out_failed)));						
			
			messageHandler.postDelayed(messageUITimer, messageDisplayTime);									
			numberPadView.setEmployeeCode("");
		}
	}
	
	/**
	 * Posts a clock-out for currentEmployee and returns true when Status contains OK, broadcasting
	 * PrintData on success when printTimeSlip is set. A throwing call keeps the preset Failed
	 * reply, and with no current employee nothing is sent and true is returned.
	 */
	private boolean setEmployeeClockOut()
	{
		boolean result = true;
		
		if (currentEmployee != null)
		{
			String status = "";
			String response = "<Status>Failed</Status>Employee Post OUT Failed (Exception)";
			
			try
			{
				response = serverConnector.setEmployeeClockOut(currentEmployee);
			}		
			catch (Exception ex)			
			{
				
			}
			
			status = Utility.getElement("Status", response);
			
			if (!status.contains("OK"))						
				result = false;	
			else
			{
				if (printTimeSlip)
				{
					String printData = Utility.getElement("PrintData", response);
					printTicket(printData);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Called with the type chosen in the breaks picker. It takes the first entry in breaksList
	 * whose type matches exactly; when no type matches, breakInfo stays on the last entry checked.
	 * The message and timer follow either way, with the failure text when no post succeeded.
	 */
	@Override
	public void setClockingOut(String breakType)
	{		
		BreakInfo breakInfo = null;
				
		boolean found = false;		
		for (int y = 0; y < breaksList.size(); y++)
		{				
			breakInfo = (BreakInfo)breaksList.get(y);
			if (breakInfo.type.equals(breakType))
			{
				found = true;
				break;
			}
		}					
		
		boolean clockInOutResult = false;  		
		
		// Example: a matching entry with id 3 posts setEmployeeClockIn(3), and an entry with id 0
		// posts setEmployeeClockOut.
		if (found && breakInfo != null && breakInfo.id > 0)		
			clockInOutResult = setEmployeeClockIn(breakInfo.id);		
		else
			if (breakInfo == null || breakInfo.id == 0) 
				clockInOutResult = setEmployeeClockOut();
		
        if (clockInOutResult)
        {
    		if (isPortrait)
    			setMessageText(currentEmployee.name + " clocked OUT for " + breakType + " on \r\n" + msgTimeFormat.format(new Date()));
    		else
    			setMessageText(currentEmployee.name + " clocked OUT for " + breakType + " on " + msgTimeFormat.format(new Date()));
    		messageHandler.postDelayed(messageUITimer, messageDisplayTime);									
        	numberPadView.setEmployeeCode("");
        }
		else
		{
			// The failure text is shown for the same duration as a success, and the code is
			// cleared as well.
			setMessageText(currentEmployee.name + " " + getLiteral(getString(R.string.clock_out_failed)));
			messageHandler.postDelayed(messageUITimer, messageDisplayTime);	
        	numberPadView.setEmployeeCode("");
		}			      		
	}
	
	/**
	 * Posts a clock-in tied to a break id and also sends the entered code; when Status contains OK
	 * the reply's PrintData is broadcast.
	 */
	private boolean setEmployeeClockIn(int breakId)
	{
		boolean result = true;
		String status = "";
		String response;
		// Read before anything clears the code; setClockingOut clears it only after this returns.
		String employeeCode = numberPadView.getEmployeeCode();		
		
		if (currentEmployee != null)
		{
			response = "<Status>Failed</Status>Employee Post IN Failed (Exception)";
			
			try
			{
				response = serverConnector.setEmployeeClockIn(currentEmployee, employeeCode, breakId);
			}
			catch (Exception ex)			
			{
				
			}
			
			status = Utility.getElement("Status", response);
			
			if (!status.contains("OK"))						
				result = false;	
			else
			{
				String printData = Utility.getElement("PrintData", response);
				printTicket(printData);			
			}
		}
		
		return result;
	}	
		
	/**
	 * Returns the employee's current clock-in time, or null when there is no employee, the call
	 * throws, the status is not OK, or ClockInTime is not a positive number of milliseconds. For
	 * example 5000 gives Timestamp(5000), while 0 or non-numeric text gives null.
	 */
	private Timestamp getEmployeeClockIn()
	{
		Timestamp result = null;
		
		if (currentEmployee != null)
		{
			String status = "";
			String response = "<Status>Failed</Status>Employee Post IN Failed (Exception)";
			
			try
			{
				response = serverConnector.getEmployeeClockIn(currentEmployee);				
			}
			catch (Exception ex)			
			{
				
			}
			
			status = Utility.getElement("Status", response);
			
			if (status.contains("OK"))
			{
				String clockInStr = Utility.getElement("ClockInTime", response);
				long clockInTime = 0;
				
				try
				{
					clockInTime = Long.parseLong(clockInStr);					
                    if (clockInTime > 0)
                    	result = new Timestamp(clockInTime);
				}
				catch (Exception ex)
				{
					
				}							
			}
		}
		
		return result;
	}
	
	/**
	 * Sends the print data as the PRINT_DATA extra of a mobile.pos.ACCUSHIFT_TICKET broadcast; any
	 * receiver registered for that action handles the printing.
	 */
	private void printTicket(String printData)
	{		
		Intent printTicketIntent = new Intent("mobile.pos.ACCUSHIFT_TICKET");
		printTicketIntent.putExtra("PRINT_DATA", printData);
		sendBroadcast(printTicketIntent);		
	}	
	
	/**
	 * Shows the exception message followed by every stack frame, each ending in a newline. The
	 * styled message dialog is used when graphicsProvider exists; otherwise an AlertDialog is
	 * built from the exception_dialog layout, and its Exit button only closes the dialog.
	 */
	public void raiseException(Exception ex)
	{        
        StackTraceElement[] elements = ex.getStackTrace();
        int countlim = elements.length;
        
        String errMsg = ex.getLocalizedMessage();
        
        for (int i = 0; i < countlim; i++)
            errMsg += elements[i] + "\n";   
        
        if (graphicsProvider != null)
        {
			if (messageDialog == null)
				messageDialog = new MessageDialogGP(this);
			
			messageDialog.showScreen("", errMsg, getLiteral("OK"), null, true);        	
        }
        else
        {        
	        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
	        View layout = inflater.inflate(R.layout.exception_dialog, findViewById(R.id.exception_dialog));
	
	        TextView errDescText = layout.findViewById(R.id.exception_description);
	        errDescText.setText(errMsg);
	
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(layout);
	
	        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
	        });
	        
	        AlertDialog exceptionDlg = builder.create();
	        exceptionDlg.show();        
        }
    }	
    
    /**
     * True only when the device reports both a permanent menu key and a back key.
     */
    public boolean hasHardwareKeys()
    {
        boolean result = false;
        boolean menuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (menuKey && backKey)
            result = true;

        return result;
    }    
	
    /**
     * Returns the height of the Navigation Bar
     * @return int
     */
    public int getNavigationBarHeight()
    {                       
    	Point appUsableSize = getAppUsableScreenSize();
        Point realScreenSize = getRealScreenSize();
        
        if (appUsableSize.x < realScreenSize.x)
            return realScreenSize.x - appUsableSize.x;
        else if (appUsableSize.y < realScreenSize.y)
            return realScreenSize.y - appUsableSize.y;
        
		return 0;        
    }
    
    /**
     * Returns the usable Screen Size
     * @return point
     */
    public Point getAppUsableScreenSize() 
    {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        
        // The default display's width and height exclude system decorations such as the navigation
        // bar, unlike getRealSize.
        size.x = display.getWidth();
        size.y = display.getHeight();

        return size;
    }
    
    /**
     * Returns the Actual Screen Size
     * @return point
     */
    public Point getRealScreenSize() 
    {
        Point size = new Point();
        WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        display.getRealSize(size);

        return size;
    }

    /**
     * Returns the Full Screen size in portrait or landscape
     * @param portrait Screen portrait mode
     * @param fullScreen Return full screen inclusive of status, title, soft nav/menu bars
     * @return Point
     */
    public Point getDeviceScreenSize(boolean portrait, boolean fullScreen)
    {    	
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Point realSize = getRealScreenSize();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
        	screenWidth = realSize.x; 
        	screenHeight = realSize.y; 
        	
        	if (portrait)
        	{
            	
            	if (realSize.x > realSize.y)
            	{
                	screenWidth = realSize.y;
                	screenHeight = realSize.x; 	        		
            	}        		
        	}
        	else
        	{
            	if (realSize.x < realSize.y)
            	{
                	screenWidth = realSize.y;
                	screenHeight = realSize.x; 	        		
            	}        		
        	}
        }
        else
        {
        	if (portrait)
        	{
            	if (screenWidth > screenHeight)
            	{
                	screenWidth = getResources().getDisplayMetrics().heightPixels;
                	screenHeight = getResources().getDisplayMetrics().widthPixels;         			
            	}        		
        	}
        	else
        	{
            	if (screenWidth < screenHeight)
            	{
                	screenWidth = getResources().getDisplayMetrics().heightPixels;
                	screenHeight = getResources().getDisplayMetrics().widthPixels;         			
            	}        		
        	}        		        	        	        	
        }        
                
		if (!fullScreen)		
			screenHeight = screenHeight - getSystemBarHeights();
        
        // The Point from getRealScreenSize is reused to hold the result.
        realSize.x = screenWidth;
    	realSize.y = screenHeight;
    	
    	return realSize;
    }
    
    /**
     * Returns all system bar (title/action/nav/menu) heights combined
     * @return height
     */    
    public int getSystemBarHeights()
    {
    	int result = 0;
    	int actionBarHeight = 0;
    	int statusBarHeight = 0;
    	int navBarHeight = 0;
    	
    	ActionBar actionBar = getActionBar();
    	
    	if (actionBar != null && actionBar.isShowing())
    		actionBarHeight = actionBar.getHeight();    	

        // Looks up the platform's status_bar_height dimension by name; the height stays 0 when it
        // is not found.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        
        if (resId > 0)
        	statusBarHeight = getResources().getDimensionPixelSize(resId);	        
    	
    	navBarHeight = getNavigationBarHeight();
    	    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    	{
	        result = actionBarHeight + statusBarHeight;
        }
    	else
    	{    	
	    	if (navBarHeight == statusBarHeight)
	    	{
	    		actionBarHeight += statusBarHeight;
	    	}
	    	else
	    		actionBarHeight += statusBarHeight + navBarHeight;
	    	
	    	result = actionBarHeight; 
    	}	    	
    	
    	return result;
    }    
    
	/**
	 * The only place in this class that assigns serverConnector; the onCreate steps after
	 * startConnector need it set.
	 */
	public void setServerConnector(SocketConnector connector)
	{
		serverConnector = connector;		
	}
	
	/**
	 * Creates and initializes a connector with the stored address and port; the new instance is
	 * not kept here, so serverConnector changes only through setServerConnector.
	 */
	public void startConnector()
	{
		new SocketConnector().initialize(this, serverAddress, serverPort);		
	}
	
	public void toastMsg(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();	   
	}
	
	/**
	 * Opens the connection screen in bad-server mode, as onCreate does when the server test fails.
	 */
	private void getServerAddress()
	{
		getServerAddress("", true, false);
	}
	
	/**
	 * The badServer parameter hides the field and goes only to the screen, where it also turns
	 * Cancel into Quit; any open screen is dismissed first, so only one shows.
	 */
	public void getServerAddress(String invalidReason, boolean badServer, boolean local)
	{
		if (serverConnectionScreen != null)
		{
			if (serverConnectionScreen.isShowing())
				serverConnectionScreen.dismiss();
		}
			
		// A new screen is built on each call and filled with the current address, port,
		// orientation and autoQuit values.
		serverConnectionScreen = new ServerConnectionScreen(this);		
		serverConnectionScreen.initialize();
		serverConnectionScreen.showScreen(invalidReason, badServer, local, 
				badServer, serverAddress, serverPort, isPortrait, autoQuit);
	}		
	
	/**
	 * Checks for station.cfg in the AccuShift folder of external storage. When the folder is
	 * missing it creates it and returns false without checking for the file.
	 */
	public boolean localConfigExists()
	{
		String path = Environment.getExternalStorageDirectory() + "/" + "AccuShift";
	    File dir = new File(path);
	    
        if(!dir.exists())
        {
	        dir.mkdir();
	        return false;
	    }
        else
        {	    
		    File file = new File(path, "/" + "station.cfg");
		    return file.exists();
        }	    
	}
	
	/**
	 * Reads station.cfg and takes OrientationPortrait and AutoHide from it. A missing folder is
	 * created and nothing is read; a missing or empty file leaves both flags unchanged, and any
	 * exception goes to raiseException.
	 */
	public void getLocalConfig()
	{
		try
		{
		    String path = Environment.getExternalStorageDirectory() + "/" + "AccuShift";
		    File dir = new File(path);
		    
	        if(!dir.exists())
	        {
		        dir.mkdir();
		        return;
		    }

		    File file = new File(path, "/" + "station.cfg");
		    
		    if (file.exists())
		    	this.config = Utility.getXml(this, path + "/" + "station.cfg");
		    
		    if (config != null && !config.isEmpty())
		    {		 
		    	isPortrait = Utility.getBooleanElement("OrientationPortrait", config);
		    	// The file's AutoHide element sets autoQuit; saveConfig writes autoQuit under that
		    	// same element name.
		    	autoQuit = Utility.getBooleanElement("AutoHide", config);		    	
		    }
		}
		catch(Exception ex)
		{
			raiseException(ex);
		}			
	}
	
	/**
	 * Writes the orientation and auto-hide flags to station.cfg and stores the address and port in
	 * preferences. With restart set it shows a toast and starts the app's own launch intent with
	 * CLEAR_TOP. Portrait with no auto-hide writes OrientationPortrait true and AutoHide false as
	 * two elements, one per line.
	 */
	public void saveConfig(String address, String port, boolean isPortrait, boolean autoHide, boolean restart)
	{
		String header = "<OrientationPortrait>" + isPortrait + "</OrientationPortrait>\n";		
		header += "<AutoHide>" + autoHide + "</AutoHide>\n";			    
			
		saveConfig(header);		
				
		SharedPreferences serverConnection = getPreferences(Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = serverConnection.edit();
		editor.putString("ServerAddress", address);
		editor.putString("ServerPort", port);
		// commit writes synchronously, so the new values are stored before the relaunch below
		// reads them.
		editor.commit();
		
		if (!restart)
			return;
		
		Toast.makeText(this.getContext(), "Restarting with new values . . .", Toast.LENGTH_LONG).show();			
			
        Context context = getBaseContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        startActivity(intent);			     		
	}
	
	/**
	 * Replaces station.cfg with the given text: the folder is created if needed, an old file is
	 * deleted, and the text is written in the platform default charset. Failures are shown through
	 * raiseException.
	 */
	public void saveConfig(String header)
	{		
		try
		{
		    String path = Environment.getExternalStorageDirectory() + "/" + "AccuShift";
		    File dir = new File(path);
		    
	        if (!dir.exists()) 
		        dir.mkdir();

		    File file = new File(path, "/" + "station.cfg");	        
	        
	        if (file.exists())
	        {
	        	file.delete();
	        	file = new File(path, "/" + "station.cfg");
	        }
	        
	        // The stream is closed even when the write fails.
	        try (OutputStream fOut = new FileOutputStream(file))
	        {	 
		        fOut.write(header.getBytes());	        
		        fOut.flush();
	        }
	        catch (Exception ex)
	        {
	        	raiseException(ex);
	        }	        
	        
		}  
		catch(Exception ex)
		{
			raiseException(ex);
		}							
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        // Items get ids 1 and 2, but onOptionsItemSelected matches them by title.
        menu.add(Menu.NONE, 1, Menu.NONE, "Settings");
        menu.add(Menu.NONE, 2, Menu.NONE, "Exit");        
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String title = (String) item.getTitle();
		
		if (title.compareToIgnoreCase("Exit") == 0)
		{
			onBackPressed();
			return true;
		}

		if (title.compareToIgnoreCase("Settings") == 0)
		{
			getServerAddress("", false, true);
			return true;			
		}
		
		// Items with other titles are still reported as handled.
		return true;
	}	  

	/**
	 * Same exit confirmation as the back key.
	 */
	public void confirmQuit()
	{
		onBackPressed();
	}
	
	/**
	 * Back never leaves directly: it asks for confirmation, and Yes ends the whole process through
	 * System.exit instead of finishing the activity. The styled dialog is used once
	 * graphicsProvider exists, and the AlertDialog before that.
	 */
	@Override
	public void onBackPressed()
	{
		if (graphicsProvider != null)
		{
			final ConfirmationDialogGP confirmationExitDialog = new ConfirmationDialogGP(this); 
			
			OnClickListener noButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					confirmationExitDialog.dismiss();
				}
			};
			
			OnClickListener yesButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					confirmationExitDialog.dismiss();
					System.exit(0);
				}
			};
			
			confirmationExitDialog.showScreen(getLiteral("Close AccuShift ?"), 
					getLiteral("Are you sure you want to close AccuShift ?"), 
					getLiteral("No"), getLiteral("Yes"),
					noButtonListener, yesButtonListener);			
		}
		else
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this); 
			alertDialog.setTitle(getLiteral(getString(R.string.exit_title)));
			alertDialog.setMessage(getLiteral(getString(R.string.exit_confirmation)));		
			
		    alertDialog.setNegativeButton("No", null);
		    alertDialog.setPositiveButton("Yes", 
		    		new DialogInterface.OnClickListener() 
		    {
		            public void onClick(DialogInterface dialog, int which) 
		            {
			            	System.exit(0);
		            }
		    });
			
			AlertDialog dialog = alertDialog.create();
		    dialog.show();			
		}
	}
	
	/**
	 * With graphicsProvider set, the styled dialog receives title, message, button label and
	 * exitOnOk, and textSize and padding are not used. Otherwise the exception_dialog layout is
	 * reused, centered and padded above and below, and made non-cancelable so only its button
	 * closes it.
	 */
	public void showMessageDialog(String title, String message, String buttonLabel, 
			int textSize, int padding, boolean exitOnOk) 
	{
		if (graphicsProvider != null)
		{
			if (messageDialog == null)
				messageDialog = new MessageDialogGP(this);
			
			messageDialog.showScreen(title, message, buttonLabel, null, exitOnOk);
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
	        View layout = inflater.inflate(R.layout.exception_dialog, findViewById(R.id.exception_dialog));
	
	        TextView errDescText = layout.findViewById(R.id.exception_description);
	        errDescText.setTextSize(textSize);
	        errDescText.setGravity(Gravity.CENTER_HORIZONTAL);
	        errDescText.setText(message);
	        
	        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)errDescText.getLayoutParams();
	        lParams.gravity = Gravity.CENTER_HORIZONTAL;
	        errDescText.setLayoutParams(lParams);
	        
	        errDescText.setPadding(0, padding, 0, padding);
	
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(layout);   
	        builder.setTitle(title);
	
	        builder.setNegativeButton(buttonLabel, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
	        });
	        
	        AlertDialog exceptionDlg = builder.create();
	        exceptionDlg.setCancelable(false);
	        exceptionDlg.show();        
		}
	}
	
	/**
	 * Asks whether to clock in or out again. Yes repeats the action without the existing check: a
	 * chosen pay level goes to setPayLevelSelected, otherwise clockIn or clockOut is called. No
	 * clears the code, or exits the process under autoQuit; currentEmployee must be set because
	 * its name appears in the text.
	 */
	public void showClockInOutConfirmationDialog(final boolean clockIn, final String payLevelSelected) 
	{                       
		if (graphicsProvider != null)
		{
			final ConfirmationDialogGP confirmationChangeDialog = new ConfirmationDialogGP(this); 
			
			OnClickListener noButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					confirmationChangeDialog.exitScreen();
					if (autoQuit)
						System.exit(0);
					else
						numberPadView.setEmployeeCode("");
				}
			};
			
			OnClickListener yesButtonListener = new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					confirmationChangeDialog.exitScreen();
					if (clockIn)
					{
						if (payLevelSelected != null && !payLevelSelected.isEmpty())
							setPayLevelSelected(false, payLevelSelected);
						else
							clockIn(false, false);
					}
					else
						clockOut(false);					
				}
			};
			
			confirmationChangeDialog.showScreen((clockIn) ? getLiteral("Clock in again?") : getLiteral("Clock out again?"), 
					(clockIn) ? getLiteral("Employee") + " " + currentEmployee.name + " " + getLiteral("has already Clocked In. Are you sure you want to Clock In Again?") :							
					getLiteral("Employee") + " " + currentEmployee.name + " " + getLiteral("has already Clocked Out. Are you sure you want to Clock Out Again?"),  
					getLiteral("No"), getLiteral("Yes") , noButtonListener, yesButtonListener);
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);                        
	        
	        if (clockIn)
	        	builder.setTitle(getLiteral("Employee") + " " + currentEmployee.name + " " + getLiteral("has already Clocked In. Are you sure you want to Clock In Again?"));
	        else
	        	builder.setTitle(getLiteral("Employee") + " " + currentEmployee.name + " " + getLiteral("has already Clocked Out. Are you sure you want to Clock Out Again?"));
	    	
	        builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface d, int id) 
	            {       
	            	if (clockIn)
					{
						if (payLevelSelected != null && !payLevelSelected.isEmpty())
							setPayLevelSelected(false, payLevelSelected);
						else
							clockIn(false, false);
					}
					else
						clockOut(false);
	            }
	        });
	        
	        builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener()
			{
	        	public void onClick(DialogInterface dialog, int id) 
				{
	        		dialog.cancel();	
					if (autoQuit)
						System.exit(0);
					else
			        	numberPadView.setEmployeeCode("");
				}
			});	              
	
	        builder.create().show(); 
		}
    } 
	
	/**
	 * Builds the name-to-text table from each Literal element's Name and Text and needs
	 * serverConnector set; a later element with the same Name replaces an earlier one.
	 */
	public Hashtable getLiterals()
	{
		Hashtable result = new Hashtable();
		String key = "";
		String value = "";
		
		String response = serverConnector.getLiterals();
		
		Vector elementsVec = Utility.getElementList("Literal", response);
		int size = elementsVec.size();		
		
		for (int x = 0; x < size; x++)
		{
			String elementStr = (String)elementsVec.get(x);
			key = Utility.getElement("Name", elementStr);
			value = Utility.getElement("Text", elementStr);
			result.put(key, value);
		}
		
		return result;
	}
	
	/**
	 * Returns the server text for name, or name itself when there is no table, no entry or only
	 * whitespace; with no table, getLiteral("OK") returns OK.
	 */
	@Override
	public String getLiteral(String name)
	{
		String result = null;
			
		if (literals != null)
			result = (String)literals.get(name);	// Lookup by name
		
		if (result == null || result.trim().isEmpty())
			result = name;
		
		return result;
	}	
	
	/**
	 * This lookup and the ones below delegate to graphicsProvider and return a default (null, 0 or
	 * an empty string) until it exists.
	 */
	public Drawable getGraphicImage(String name, int width, int height, String text)
	{
		Drawable result = null;
		
		if (graphicsProvider != null)
			result = graphicsProvider.getGraphicImage(name, width, height, text, "");
		
		return result;
	}	
	
	public Drawable getPressedStateImage(String name, Drawable initialImage, boolean lighten)
	{
		Drawable result = null;

		if (graphicsProvider != null)
			result = graphicsProvider.getPressedState(name, initialImage, lighten);
		
		return result;
	}
	
	/**
	 * Before graphicsProvider exists a new default Font is returned; onCreate creates the provider
	 * before getMainViewConfig reads any font.
	 */
	public Font getFont(String style, String fontName)
	{
		Font result = new Font();
		
		if (graphicsProvider != null)
			result = graphicsProvider.getFont(style, fontName);
		
		return result;		
	}
	
	@Override
	public int getTextColor(String name)
	{
		int result = 0;
		
		if (graphicsProvider != null)
			result = graphicsProvider.getTextColor(name);
		
		return result;
	}
	
	@Override
	public int getBackgroundColor(String name)
	{
		int result = 0;
		
		if (graphicsProvider != null)
			result = graphicsProvider.getBackgroundColor(name);
		
		return result;
	}
	
	@Override
	public String getCopyright()
	{
		String result = "";

		if (graphicsProvider != null)
			result = graphicsProvider.getCopyright();
		
		return result;
	}	
	
	/**
	 * Both return this activity, so the views can reach it as an Activity or as a Context.
	 */
	public Activity getActivity()
	{
		return this;
	}	
	
	public Context getContext()
	{
		return this;
	}	
}
