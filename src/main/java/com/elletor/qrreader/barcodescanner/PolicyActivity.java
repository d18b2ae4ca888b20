package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Shows the privacy policy, the same text as the splash's privacy dialog; the up arrow closes it.
 */
public class PolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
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
