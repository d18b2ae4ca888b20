/*
 * Shows the raw text of the last parsed code, read once from the static CustomParser.data_raw,
 * under a header label; the up arrow closes the screen and the help button opens PolicyActivity.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class RawOutput extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raw);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			
			getActionBar().setDisplayHomeAsUpEnabled(true);  
		}
		
		TextView header = (TextView) findViewById(R.id.header);
		header.setText(getResources().getString(R.string.raw_output)+":");
		
		TextView rawoutput = (TextView) findViewById(R.id.rawoutput);
		// The text is whatever data_raw holds when this screen is created, so it must be set
		// before it starts.
		rawoutput.setText(CustomParser.data_raw);
	
	}

	public void open_scanHelp(View v) {

		Intent it1 = new Intent(getApplicationContext(), PolicyActivity.class);
		startActivity(it1);

	}    
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		switch (item.getItemId())
		{
			 case android.R.id.home:
				 
				 finish();
				 return true;
		}
        return super.onOptionsItemSelected(item);
    }
}
