/*
 * Shows the scan tips layout with the action bar's up arrow enabled; tapping the arrow finishes
 * the activity, and every other menu item goes to the default handling.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Shows tips for scanning; the up arrow closes it.
 */
public class HelpScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpscan);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
