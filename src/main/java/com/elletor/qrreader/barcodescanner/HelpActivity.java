/*
 * Shows the help screen, with an up arrow in the action bar on API 11 and later that closes it.
 * open_policy hands the policy page to whatever app handles a VIEW intent, and open_scanHelp
 * starts HelpScanActivity; both take a View, as layout click handlers do.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }

	}
	
	public void open_policy(View v){
		startActivity(new Intent(Intent.ACTION_VIEW, 
				   Uri.parse("http://app-maker.example/en/app_privacy")));
		   }
	
	public void open_scanHelp(View v){
		Intent it1 = new Intent(getApplicationContext(), HelpScanActivity.class);
		startActivity(it1);
	}
	

	/**
	 * Returns true without inflating any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Only the home item is handled here; any other item goes to the default handling.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
        
        case android.R.id.home:
            finish();
            break;
        default:
            retval = super.onOptionsItemSelected(item);
            break;
        }
        return retval;
    }

}
