/*
 * Home screen that reads a colon-separated settings string from the database on every resume,
 * splits it into settingsAr, and uses its fields to choose which scanner to open and how to handle
 * a result. A scanner started by launchQRScanner_inner or launchScanner_inner returns to
 * onActivityResult. That method may store or update the scan in history, vibrate or beep, and open
 * CustomListPreview with the text. Static flags share state across lifecycle calls: juststarted
 * allows one automatic scanner launch on first resume, and relaunch lets a scanner result ask for
 * another launch. Android calls onActivityResult before onResume, so a relaunch set there is acted
 * on right away.
 */
package com.elletor.qrreader.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import base.BaseMainActivity;

import com.dm.zbar.android.scanner.ZBarScannerActivity;

public class MainActivity extends BaseMainActivity {
	
	/**
	 * Request code for both scanner launches; onActivityResult handles it and
	 * ZBAR_QR_SCANNER_REQUEST by the same branch.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    /**
     * Shared cursor: onResume uses it for the settings row and onActivityResult for duplicate
     * search; each use closes it afterwards.
     */
    public static Cursor c;
    /**
     * Set to true just before the preview for a fresh scan is opened.
     */
    public static boolean justnow = false;
    public static boolean justnowHis = false;
    /**
     * True until the first onResume, so the automatic scanner launch happens once per start; back
     * press, the options menu and the close path set it true again before finishing.
     */
    public static boolean juststarted = true;
    /**
     * Fifteen fields split on ":"; index 10 picks the scanner mode, 4 enables history, 5 allows
     * duplicate rows, 2 vibration and 3 beep. With this default, index 10 is "1" (general
     * scanner), vibration and history are on, beep is off and duplicates are merged.
     */
    public static String settings = "1:1:1:0:1:0:0:0:1:0:1:0:1:0:1";
    /**
     * "0" means no relaunch; otherwise holds the "1" or "2" a scanner returned with
     * RESULT_FIRST_USER.
     */
    public static String relaunch = "0";
    /**
     * Holds one element until onResume splits the real settings, so indexing it before then
     * throws.
     */
    public static String[] settingsAr = {"0"};
    public static boolean adShowed = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
				
		initAdsService();
		
		// The action bar exists only from Honeycomb; the up arrow leads to onOptionsItemSelected,
		// which finishes this screen.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			
			getActionBar().setDisplayHomeAsUpEnabled(true); 
			getActionBar().setDisplayShowHomeEnabled(false);
		}
		
		try{
			// A "close" extra of "yes" finishes the screen unless mode is "2". A missing extra, or
			// settingsAr not yet filled, throws, and the catch just ends onCreate.
			if(getIntent().getStringExtra("close").equals("yes")){
				if(!settingsAr[10].equals("2")){
					juststarted = true;	
					finish();
				}
			}
		}
		catch(Exception ex)
		{
			return;
		}
		
	}
	
	@Override
    public void onResume() {
        super.onResume();

        DataBaseAdapter db = new DataBaseAdapter(MainActivity.this);
        db.open();

        c = db.getSettings();

        c.moveToFirst();

        // A stored row replaces the in-memory settings; with no row, insertSettings runs and the
        // current string is kept.
        if(c.moveToFirst()){
            settings = c.getString(c.getColumnIndexOrThrow("data"));
        }
        else{
            db.insertSettings();
            settingsAr = settings.split(":");
        }
        // Splitting the default, for example, gives settingsAr[10] = "1", so the general scanner
        // would auto-launch.
        settingsAr = settings.split(":");

        c.close();
        db.close();

        //----this code is for camera instant launch
        if(settingsAr[10].equals("0") && juststarted){
            launchQRScanner_inner();
        }

        //----this code is for barcode instant launch
        if(settingsAr[10].equals("1") && juststarted){
            launchScanner_inner();
        }

        // Cleared so returning from a scanner or another screen does not auto-launch again.
        juststarted = false;

        //This is not "0" if the scanner asked for a relaunch
        if(!relaunch.equals("0")){

            //Camera launch
            if(settingsAr[10].equals("0")){
                launchQRScanner_inner();
            }

            //----this code is for barcode instant launch
            if(settingsAr[10].equals("1") || settingsAr[10].equals("2")){
                launchScanner_inner();
            }

            relaunch = "0";
        }

    }
	
    /**
     * Mode "0" opens the QR-only scanner, "1" or "2" the general one; any other value opens
     * nothing.
     */
    public void launchQRScanner(View v) {
      	
    	if(settingsAr[10].equals("0")){
    		launchQRScanner_inner();
    	}
    	if(settingsAr[10].equals("1") || settingsAr[10].equals("2")){
    		launchScanner_inner();
    	}
    }

    public void launchScanner(View v){
    	launchScanner_inner();
    }
    
    public void launchDiscount(View v) {
    	launchDiscount_inner();
    }
	
	public void launchDiscount_inner(){
	
		Intent it1 = new Intent(MainActivity.this, CustomListPreview.class);
        startActivity(it1);
	}
	
	public void launchQRHistory(View v){
		
		Intent it1 = new Intent(MainActivity.this, CustomList.class);
        startActivity(it1);
	}
	
	
	public void launchQRGenerator(View v){
		
		Intent it1 = new Intent(MainActivity.this, QrGenActivity.class);
        startActivity(it1);
	}
    
    public void launchQRScanner_inner() {
        if (isCameraAvailable()) {
            Intent intent = new Intent(MainActivity.this, ZBarScannerActivity.class);
            //64 is the ZBar QR code symbology
            intent.putExtra("SCAN_MODES", new int[]{64});


    		intent.putExtra("title",getResources().getString(R.string.scan_only_qr_codes));

    		
            intent.putExtra("backlight", R.string.set11);
            intent.putExtra("button_help", R.string.set24);
            
            intent.putExtra("mainmenu", R.string.mainmenu);
        	intent.putExtra("help", R.string.help);
        	intent.putExtra("settings", R.string.settings);
        	intent.putExtra("history", R.string.history);
        	
        	intent.putExtra("scan_msg1", R.string.scan_msg1);
        	intent.putExtra("scan_msg2", R.string.scan_msg2);
        	
        	// "type" "1" marks the QR-only mode; the general scanner sends "2".
        	intent.putExtra("type", "1");
            
            startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
        } else {
            Toast.makeText(this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void launchScanner_inner() {
        if (isCameraAvailable()) {
            // Same extras as the QR-only launch but with no SCAN_MODES, so no symbology limit is
            // passed.
            Intent intent = new Intent(MainActivity.this, ZBarScannerActivity.class);


    		intent.putExtra("title",getResources().getString(R.string.scanner));
    		

            intent.putExtra("backlight", R.string.set11);
            intent.putExtra("button_help", R.string.set24);
            
            intent.putExtra("mainmenu", R.string.mainmenu);
        	intent.putExtra("help", R.string.help);
        	intent.putExtra("settings", R.string.settings);
        	intent.putExtra("history", R.string.history);
        	
        	intent.putExtra("scan_msg1", R.string.scan_msg1);
        	intent.putExtra("scan_msg2", R.string.scan_msg2);
        	
        	intent.putExtra("type", "2");
            
            startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
        } else {
            Toast.makeText(this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void launchSettings(View v){
    	
    	Intent it1 = new Intent(MainActivity.this, SettingsActivity.class);
    	startActivity(it1);
    }
    
    public void launchHelp(View v){
    	
    	Intent it1 = new Intent(MainActivity.this, HelpActivity.class);
    	startActivity(it1);
    }
       
	public void launchMore(View v){
		
		Intent it1 = new Intent(MainActivity.this, MoreActivity.class);
        startActivity(it1);  
      }
	    
    /**
     * Only checks that the device declares a camera, not that one can be opened.
     */
    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Reset first, so only a RESULT_FIRST_USER reply of "1" or "2" can set it again.
    	relaunch = "0";
    	
        switch (requestCode) {
            case ZBAR_SCANNER_REQUEST:
            case ZBAR_QR_SCANNER_REQUEST:
            	//Record this qr-code into db
            	
            	// A scanner that ends without setting a result gives no intent.
            	String scan_data = data == null ? "" : data.getStringExtra("SCAN_RESULT");
            	// Quotes become backticks before the text is searched, stored and shown.
            	scan_data = scan_data.replace("'", "`");
            	String foundId="";
            	
            	// Feedback and the preview follow any OK result, but only non-empty text is
            	// stored.
            	if (resultCode == RESULT_OK){
            		
            		if (scan_data.length()>0)
            		{
            		
            		//Set curr date and time for the row
            		
            		
            		Long tsLong = System.currentTimeMillis()/1000;
                    
            		
                    // History is written only when settingsAr[4] is "1"; tsLong above holds Unix
                    // seconds.
                    if(settingsAr[4].equals("1"))
                    {
                    DataBaseAdapter db = new DataBaseAdapter(
                			MainActivity.this);
                	
                    db.open();
                    
                    //----add scan data into db
                    
                    //get id if found
                    if(settingsAr[5].equals("0"))
                    {
                    // The duplicate lookup runs only when field 5 is "0"; the loop keeps the last
                    // matching _id.
                    c =db.SearchRow(scan_data);
                                                                       
                    while(c.moveToNext()){
                    	foundId = c.getString(c.getColumnIndexOrThrow("_id"));
                    }
                    c.close();
                    }
                    //add new row if nothing is found 
                    if(foundId.length()==0 || settingsAr[5].equals("1"))
                    {
                    	// Example: with field 5 "0", scanning the same code twice creates one row,
                    	// and the second scan only refreshes its time.
                    	int type = CustomParser.detectType(scan_data);
                    	
                    	CustomParser parse = new CustomParser();
                    	// getReady fills the static CustomParser.data_in that createRow reads on
                    	// the next line, so it must come first.
                    	parse.getReady(MainActivity.this);
                    	
                    	// Newlines in the parsed text become spaces before storing.
                    	db.createRow(scan_data, tsLong,CustomParser.data_in.replaceAll("\n", " "),type);
                    	
                    }
                    //update time only if record already exist
                    else
                    {
                    	db.updateScan_data(Integer.parseInt(foundId), scan_data, tsLong);
                    }                          
                    db.close();
                    }
            		}
            		//Record archive saved
                    
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    
                    
                    // Field 2 turns on a 150 ms vibration; field 3 below turns on the beep.
                    if(settingsAr[2].equals("1")){
                    	v.vibrate(150);
                    }
                    if(settingsAr[3].equals("1")){
                    	// Beep of 400 ms on the notification stream, released once it has played.
                    	final ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 300);
                    	toneG.startTone(ToneGenerator.TONE_PROP_BEEP, 400);
                    	new Handler().postDelayed(new Runnable() {
                    		public void run() {
                    			toneG.release();
                    		}
                    	}, 500);
                    }
                    
                    justnow = true;
                    
                    // The preview gets the scan text and the "just now" label as its time.
                    Intent it1 = new Intent(MainActivity.this, CustomListPreview.class);
                    it1.putExtra("scan_data", scan_data);
                    it1.putExtra("time", getResources().getString(R.string.justnow));
                    startActivity(it1);	
                    
                    
                                
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    
                	// A cancel with no intent, such as backing out of the scanner, shows nothing.
                	Toast.makeText(this, getResources().getString(R.string.scan_msg2), Toast.LENGTH_SHORT).show();
            		
                } else if (resultCode == RESULT_FIRST_USER){
                	
                	// Scanner-defined reply; clearing juststarted stops the automatic launch in
                	// the next onResume.
                	juststarted = false;
                	
                    // An empty reply shows "preview: no", "1"/"2" request a relaunch and "3" shows
                    // clp_msg3; other values do nothing.
                    if(scan_data.equals("")){
                    	Toast.makeText(MainActivity.this, getResources().getString(R.string.preview)+": "+ getResources().getString(R.string.no), Toast.LENGTH_LONG).show();
                    }
                    //----scanner asked for a relaunch
                    else if(scan_data.equals("1") || scan_data.equals("2")){
          
						relaunch = scan_data;
                    }
                    else if(scan_data.equals("3")){
                    	Toast.makeText(MainActivity.this, getResources().getString(R.string.clp_msg3), Toast.LENGTH_SHORT).show();
                    }
                }
                
            break;
        }
    }
    
   
    public void launchSleepTime(){
    }
    
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Resets the flag so the next start opens the scanner automatically again.
		juststarted = true;
	     super.onBackPressed();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Every options item, not only up, resets the flag and finishes the screen.
		juststarted = true;
		
		finish();
		
        return super.onOptionsItemSelected(item);
    }
}
