/*
 * Runs a camera barcode scan with the ZBar scanner and returns the first decoded symbol to the
 * caller as an activity result. onCreate builds the scanner and layout from intent extras, and
 * onResume opens the camera and hands it to CameraPreview. Each autofocus callback re-posts
 * doAutoFocus, which refocuses, counts cycles, shows hints and ends the scan after enough cycles
 * without a result. Preview frames go to onPreviewFrame, which stops the camera and finishes once
 * ZBar reports a symbol. The flash button only sets flags, and the next autofocus callback applies
 * the torch setting to the camera.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZBarScannerActivity extends Activity implements Camera.PreviewCallback, ZBarConstants {

    /**
     * Guards the one-time layout setup in onCreate and is set to true after it.
     */
    public boolean run = false;
    /**
     * These hint texts are resolved in onCreate from resource IDs passed as intent extras, and are
     * static so every instance of this activity shares them.
     */
    private static String notScanning = "";
    private static String scan_msg1 = "";
    private static String scan_msg2 = "";

    static {
        System.loadLibrary("iconv");
    }

    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler mAutoFocusHandler;
    private boolean mPreviewing = true;
    private ImageScanner mScanner;
    /**
     * Counts doAutoFocus runs since the last onResume and drives the hint and timeout steps.
     */
    private Integer focuscount = 0;

    private Button button, button_help;
    /**
     * Desired torch state, toggled by the flash button and applied to the camera later in the
     * autofocus callback.
     */
    private Boolean backlight = false;

    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Any exception here, such as missing extras, sends the user to a fixed main activity and
        // closes this one, so the setup below never runs without a title bundle.
        try {

            if (!isCameraAvailable()) {
                cancelRequest();
                return;
            }
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString("title");
        }
        catch (Exception e){
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner","com.elletor.qrreader.barcodescanner.MainActivity"));
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            return;
        }

        // The scanner must exist before CameraPreview is created, because frames can arrive as
        // soon as the preview starts.
        if (run == false) {
        mAutoFocusHandler = new Handler();
        setupScanner();
        setContentView(R.layout.main);

        LinearLayout zbarLayout = (LinearLayout) findViewById(R.id.zbar_layout_area);
        mPreview = new CameraPreview(this, this, autoFocusCB);
        mPreview.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mPreview.setBackgroundResource(R.drawable.black2);
        zbarLayout.addView(mPreview);
        setTitle(title);
        button = (Button) findViewById(R.id.flash);
        // The extras hold string resource IDs, not text, so getInt feeds setText and getString.
        button.setText(getIntent().getExtras().getInt("backlight"));
        notScanning = getResources().getString(getIntent().getExtras().getInt("button_help"));
        scan_msg1 = getResources().getString(getIntent().getExtras().getInt("scan_msg1"));
        scan_msg2 = getResources().getString(getIntent().getExtras().getInt("scan_msg2"));
        button_help = (Button) findViewById(R.id.help);
        SpannableString spanString = new SpannableString(notScanning);
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        button_help.setText(spanString);
    }
        run = true;
    }

    public void setupScanner() {
        mScanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel line in each direction, trading some
        // detection for speed.
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);

        // When SCAN_MODES is present, config on symbol 0 turns every symbology off and only the
        // listed ones are turned back on; when it is null, ZBar's defaults stay in place.
        int[] symbols = getIntent().getIntArrayExtra("SCAN_MODES");
        if(symbols != null) {
            mScanner.setConfig(0, Config.ENABLE, 0);
            for(int symbol : symbols) {
                mScanner.setConfig(symbol, Config.ENABLE, 1);
            }
        }
    }

    /**
     * Posted 900 ms after each autofocus callback, so focus runs in a loop that continues while a
     * camera is open and previewing.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
        	if (mCamera != null && mPreviewing)
        	mCamera.autoFocus(autoFocusCB);
            
            // The check comes before the increment, so the run that sees focuscount 46 (the 47th
            // since onResume, at least about 42 seconds in) ends the scan with RESULT_FIRST_USER.
            if (focuscount>45){
            	Intent dataIntent = new Intent();
     	        dataIntent.putExtra("SCAN_RESULT", "3");
     	        dataIntent.putExtra("SCAN_RESULT_TYPE", "sleepmode");
     	        setResult(Activity.RESULT_FIRST_USER, dataIntent);
     	        finish();
            }

            // Show a scanning hint after a few focus cycles without a result
            if (focuscount==4){
                button_help.setText(scan_msg1);
                button_help.setVisibility(View.VISIBLE);
            }

            // On the eleventh run the hint switches back to the underlined help text first shown
            // in onCreate.
            if (focuscount==10){
                SpannableString spanString = new SpannableString(notScanning);
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                button_help.setText(spanString);
                button_help.setVisibility(View.VISIBLE);
            }

            // From the 42nd run on, the hint is hidden again.
            if (focuscount>40) {
                button_help.setVisibility(View.GONE);
            }

            focuscount += 1;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // The counter and flash flag restart each time the activity returns to the foreground, so
        // the timeout counts from the latest resume.
        focuscount = 0;
        backlight = false;
        button_help.setVisibility(View.GONE);

        try {
            // Camera.open returns null when the device has no back-facing camera, and then the
            // request is cancelled with a toast.
            mCamera = Camera.open();
            if (mCamera == null) {
                cancelRequest();
                Toast toast = Toast.makeText(getBaseContext(), scan_msg2, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            // The preview needs the camera before its surface is shown, and mPreviewing allows
            // doAutoFocus to keep the focus loop going.
            mPreview.setCamera(mCamera);
            mPreview.showSurfaceView();
            mPreviewing = true;
            Button button = (Button) findViewById(R.id.flash);
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_flash_empty), null, null);
        }
        catch (Exception e){
            // Here the main activity is launched but this activity is not finished.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner","com.elletor.qrreader.barcodescanner.MainActivity"));
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending flash request so it is not applied to a camera opened later.
        backlightCalled = false;
        if (mCamera != null) {
            // The teardown detaches the preview first, then stops autofocus, frame callbacks and
            // preview before release, so no callback reaches a released camera; mCamera is cleared
            // so later code sees no camera.
            mPreview.setCamera(null);
            PackageManager pm = getPackageManager();

            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                mCamera.cancelAutoFocus();
            }
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mPreview.hideSurfaceView();
            mPreviewing = false;
            mCamera = null;
        }
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns RESULT_CANCELED with a nocamera error and a single-space result to the caller.
     */
    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("SCAN_RESULT", " ");
        dataIntent.putExtra("ERROR_INFO", "nocamera");
        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }
    
    private boolean backlightCalled =false;

    Handler focusHandler = new Handler();

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Queues the next focus cycle regardless of whether focus succeeded.
            mAutoFocusHandler.postDelayed(doAutoFocus, 900);
            // A flash toggle from the button is applied here, while the camera is idle between
            // focus runs.
            if(backlightCalled){
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            backlightCalled = false;
                            // Without a flash feature nothing changes, and the flag is still
                            // cleared.
                            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                                if (backlight) {
                                    Camera.Parameters p = mCamera.getParameters();
                                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    mCamera.setParameters(p);
                                    backlight = true;
                                } else {
                                    Camera.Parameters p = mCamera.getParameters();
                                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    mCamera.setParameters(p);
                                    backlight = false;
                                }
                        } catch (Exception e) {
                            // A failed parameter change resets the icon and flag to off so the UI
                            // matches the camera.
                            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_flash_empty), null, null);
                            backlight = false;
                            e.printStackTrace();
                        }
                    }
                };

                // The same task is posted four times, at 30, 200, 400 and 600 ms, so the flash
                // mode is set again several times after focus ends; every run uses the current
                // backlight value.
                focusHandler.postDelayed(r, 30);
                focusHandler.postDelayed(r, 200);
                focusHandler.postDelayed(r, 400);
                focusHandler.postDelayed(r, 600);
            }
        }
    };

    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // The frame is handed to ZBar as a width×height 8-bit grayscale image, so only the
        // luminance bytes at the start of the preview buffer are read.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // scanImage returns the number of symbols found, so any nonzero value means at least one
        // decode.
        int result = mScanner.scanImage(barcode);

        if (result != 0) {
            // Stopping preview and callbacks first keeps any later frame from being scanned or
            // producing a second result.
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
            SymbolSet syms = mScanner.getResults();
            // Only the first symbol is used because of the break below: non-empty data gives
            // RESULT_OK, empty data gives RESULT_FIRST_USER, and both return the symbol type.
            for (Symbol sym : syms) {
            	String symData = sym.getData();
            	if (!TextUtils.isEmpty(symData)) {
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("SCAN_RESULT", symData);
                    dataIntent.putExtra("SCAN_RESULT_TYPE", sym.getType());
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();

                }else{
            		Intent dataIntent = new Intent();
                    dataIntent.putExtra("SCAN_RESULT", symData);
                    dataIntent.putExtra("SCAN_RESULT_TYPE", sym.getType());
                    setResult(Activity.RESULT_FIRST_USER, dataIntent);
                    finish();
            	}
                break;
            }
        }
    }

    /**
     * Leaving the foreground, for example for help or settings, ends the scan with
     * RESULT_FIRST_USER, result "1" and type 10; when a result was set earlier, this call replaces
     * it before the activity finishes.
     */
    @Override
    public void onStop(){
    	super.onStop();
    	Intent dataIntent = new Intent();
        dataIntent.putExtra("SCAN_RESULT", "1");
        dataIntent.putExtra("SCAN_RESULT_TYPE", 10);
        setResult(Activity.RESULT_FIRST_USER, dataIntent);
        finish();
    }

    /**
     * Only flips the flag and icon and marks a request; the camera changes in the next autofocus
     * callback, up to about a second later.
     */
    public void backlight(View v) {
        backlightCalled = true;
        if (backlight == false) {
            backlight = true;
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_flash), null, null);

        } else {
            backlight = false;
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_flash_empty), null, null);
        }
    }

    public void showHelp(View v) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner", "com.elletor.qrreader.barcodescanner.HelpScanActivity"));
            startActivity(mainIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Menu titles also come from resource IDs in the extras, and the menu item IDs are fixed
        // numbers.
        menu.add(Menu.NONE, 8, Menu.NONE, getIntent().getExtras().getInt("mainmenu")).setIcon(R.drawable.ic_mainmenu);
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                menu.findItem(8).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        menu.add(Menu.NONE, 10, Menu.NONE, getIntent().getExtras().getInt("history"));
        menu.add(Menu.NONE, 11, Menu.NONE, getIntent().getExtras().getInt("settings"));
        menu.add(Menu.NONE, 12, Menu.NONE, getIntent().getExtras().getInt("help"));

       return true;
   }

	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
        // Items are matched by comparing their title text with the resolved strings, not by item
        // ID, so two extras resolving to the same text would open the first match.
        if(getResources().getString(getIntent().getExtras().getInt("help")).equals((item.toString()))){
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner", "com.elletor.qrreader.barcodescanner.HelpScanActivity"));
                startActivity(mainIntent);

        }
		else if (getResources().getString(getIntent().getExtras().getInt("settings")).equals((item.toString()))){
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner", "com.elletor.qrreader.barcodescanner.SettingsActivity"));
                startActivity(mainIntent);

		}else if (getResources().getString(getIntent().getExtras().getInt("history")).equals((item.toString()))){
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner", "com.elletor.qrreader.barcodescanner.CustomList"));
            startActivity(mainIntent);

        }else if (getResources().getString(getIntent().getExtras().getInt("mainmenu")).equals((item.toString()))){
            Intent mainIntent = new Intent( Intent.ACTION_MAIN);
            mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner", "com.elletor.qrreader.barcodescanner.MainActivity"));
            mainIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }

        // Only the action bar home item is handled by ID, and it leaves through backIntent; every
        // other item also goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                backIntent();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

	}

    @Override
    public void onBackPressed() {
        backIntent();
    }

    /**
     * The close extra and CLEAR_TOP tell the main activity it is reached by backing out of the
     * scan; this activity is not finished here and ends through onStop.
     */
    private void backIntent(){
        Intent mainIntent = new Intent( Intent.ACTION_MAIN);
        mainIntent.putExtra("close", "yes");
        mainIntent.setComponent(new ComponentName("com.elletor.qrreader.barcodescanner", "com.elletor.qrreader.barcodescanner.MainActivity"));
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
    
}
