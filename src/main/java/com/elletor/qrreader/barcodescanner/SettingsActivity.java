package com.elletor.qrreader.barcodescanner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.List;

/**
 * Edits the same colon-separated settings string as MainActivity. Checkboxes 1–5 map to fields
 * 1–5, and example_list10 and example_list11 map to fields 10 and 11.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Determines whether to always show the simplified settings UI, where
	 * settings are presented in a single list. When false, settings are shown
	 * as a master/detail two-pane view on tablets. When true, a single pane is
	 * shown on tablets.
	 */
	private static final boolean ALWAYS_SIMPLE_PREFS = true;
	
	/**
	 * Loops run from 1, so these values cover example_checkbox1 to 5 and example_list10 and 11.
	 */
	private static int checkboxN = 6;
	private static int listprefN = 2;
	private Handler mHandler;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupSimplePreferencesScreen();
	}

	/**
	 * Shows the simplified settings UI if the device configuration dictates
	 * that a simplified, single-pane UI should be shown.
	 */
	@SuppressWarnings("deprecation")
	private void setupSimplePreferencesScreen() {
		// ALWAYS_SIMPLE_PREFS is true, so this never returns early.
		if (!isSimplePreferences(this)) {
			return;
		}

		addPreferencesFromResource(R.layout.activity_settings);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			
			getActionBar().setDisplayHomeAsUpEnabled(true); 
			
			
		}
		
		//Set checkboxes from the stored settings
		
    	String[] temp = MainActivity.settings.split(":");
				
		Preference ta;
		CheckBoxPreference tb;
		
		for(int i=1;i<checkboxN; i++){
			
			ta = findPreference("example_checkbox"+i);
			tb = ((CheckBoxPreference)ta);
			
			// Any value other than "0" counts as checked.
			tb.setChecked(isOn(temp[i]));
			
			ta.setOnPreferenceChangeListener(myCheckboxListener);
		}
		
		//Attach listeners and defaults to the list preferences
		ListPreference lp;
		
		for(int i=0;i<listprefN; i++){
			
			lp = (ListPreference) findPreference("example_list"+(10+i));
			lp.setOnPreferenceChangeListener(myCheckboxListener);
			// A default applies only when the key has no stored value yet. A stored preference
			// value wins.
			lp.setDefaultValue(temp[10+i]);			
		}
	}
	private boolean isOn(String val){
		
		if(val.equals("0")){
			return false;
		}
		else{
			return true;
		}
	}
	
	

	private Preference.OnPreferenceChangeListener myCheckboxListener = new Preference.OnPreferenceChangeListener() {
		
		
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
        	// The listener runs before the new value is stored. Posting with a 100 ms delay lets
        	// the checkbox or list hold its new value when updateDB reads it.
        	mHandler = new Handler();
        	mHandler.postDelayed(myTask,100);
            return true;
        }
    };
    
    Runnable myTask = new Runnable() {
        public void run() {
        	updateDB();
         }
      };
      
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {		
		    	
	
		// Unchecking checkbox 4 (save history) offers to delete the stored scans. Choosing "no"
		// keeps them.
		if(key.equals("example_checkbox4")){
			
		       Preference ta = findPreference("example_checkbox4");
		       CheckBoxPreference tb = ((CheckBoxPreference)ta);
	        	
	        	if(!tb.isChecked()){
	       		 	
	        		boolean confirmation = sharedPreferences.getBoolean(key, false);
	        	  
	        		new AlertDialog.Builder(this)
	                .setTitle(R.string.set13)
	        		.setMessage(R.string.set14)
	        		.setIcon(android.R.drawable.ic_dialog_alert)
	        		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        		    public void onClick(DialogInterface dialog, int whichButton) {

	        		    	deleteDB();
	        		    	}
	        		})
	        		.setNegativeButton(android.R.string.no, null).show();
	        		}
		}
		
		
	}
	
	/**
	 * The change listener is active only while this screen is resumed.
	 */
	protected void onResume() {
	    super.onResume();
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);	    
	}
	protected void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Rebuilds the string from scratch as "0:", five flags, "0:0:0:0:", then the two list values.
	 * For example, all boxes checked with lists "0" and "1" gives "0:1:1:1:1:1:0:0:0:0:0:1:". That
	 * splits into 12 fields, with mode at index 10.
	 */
	public void updateDB() {
		
		MainActivity.settings = "0:";
		
				Preference ta;
				CheckBoxPreference tb;
				
				for(int i=1;i<checkboxN; i++){
					
					ta = findPreference("example_checkbox"+i);
					tb = ((CheckBoxPreference)ta);
					
					if(tb.isChecked()){					
						MainActivity.settings+= "1"+":";
					}
					else{						
						MainActivity.settings+="0"+":";
					}
				}
				//unused checkboxes
				MainActivity.settings+="0:0:0:0:";
				
				//Append the list preference values
				ListPreference lp;
				String tl;
				
				for(int i=0;i<listprefN; i++){
					
					lp = (ListPreference) findPreference("example_list"+(10+i));
					// A list with no value gives null, which is appended as the text "null".
					tl = lp.getValue();
					MainActivity.settings+= tl+":";
				}	
				
				DataBaseAdapter db = new DataBaseAdapter(SettingsActivity.this);
				
				db.open();
				// MainActivity.settings must be complete before this call. settingsAr is refreshed
				// too, so MainActivity uses the new values without rereading the database.
				db.updateSettings();
				MainActivity.settingsAr = MainActivity.settings.split(":");
				db.close();
	}
	
	/**
	 * Removes all stored scans, then confirms with a toast.
	 */
	public void deleteDB() {
		
		DataBaseAdapter db = new DataBaseAdapter(SettingsActivity.this);
		
		db.open();
		db.deleteScans();
		db.close();
		
		Toast.makeText(getApplicationContext(), R.string.set23, Toast.LENGTH_SHORT)
		.show();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onIsMultiPane() {
		// Always false while ALWAYS_SIMPLE_PREFS is true.
		return isXLargeTablet(this) && !isSimplePreferences(this);
	}

	/**
	 * Helper method to determine if the device has an extra-large screen. For
	 * example, 10" tablets are extra-large.
	 */
	private static boolean isXLargeTablet(Context context) {
		// XLARGE is the largest masked size class, so >= matches only extra-large screens.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Determines whether the simplified settings UI should be shown. This is
	 * true if it is always forced, if the device runs below Honeycomb, or if
	 * the device does not have an extra-large screen.
	 */
	@SuppressLint("NewApi") private static boolean isSimplePreferences(Context context) {
		return ALWAYS_SIMPLE_PREFS
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				|| !isXLargeTablet(context);
	}

	/** {@inheritDoc} */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	public void onBuildHeaders(List<Header> target) {
		if (!isSimplePreferences(this)) {
		}
	}
	
	
	public boolean onOptionsItemSelected(MenuItem item){
	       switch (item.getItemId()) {
	       // The up arrow closes settings. Values are already saved by updateDB.
	       case android.R.id.home:
	           finish();
	           return true;
	   }
	   return super.onOptionsItemSelected(item);
	}

}
