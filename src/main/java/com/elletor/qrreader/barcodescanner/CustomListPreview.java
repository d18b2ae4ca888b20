/*
 * Shows one scanned code and the actions that can be taken on it. The text comes either from the
 * just-finished scan in the intent extras or from the history entry picked in CustomList.
 * CustomParser turns that text into a bar title, the text to display and an array of action keys.
 * The list rows and the click handler both use that array, so a tap maps to an intent, a clipboard
 * copy or a settings screen. If the scan was just made and settingsAr[1] is "1", a link is opened
 * at once. Three seconds after the page is built, the view starts scrolling itself until it is
 * touched, paused or destroyed.
 */
package com.elletor.qrreader.barcodescanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Most state is static, so it outlives this activity and is shared with any later instance.
 */
public class CustomListPreview extends Activity {	
	public static Cursor c;
	public static String share_raw;
	/**
	 * Reset to empty on every build; copy() and share() send whatever it holds at the time of the
	 * tap.
	 */
	public static String share_raw2 ="";
	public static String[] share;
	public static String share_raw_original ="";
	public static String tel = "",  email ="", name = "", url ="", geo = "", text = "";
	/**
	 * temp holds the raw scan text, temp2 an upper-cased copy and time the scan's time string.
	 */
	private static String temp, temp2, time;
	/**
	 * Vertical scroll offset in pixels; each timer tick moves it down by one.
	 */
	private static Integer line = 0;
	/**
	 * Created only inside the delayed runnable, so it stays null if the page is touched or closed
	 * first; every cancel checks for null.
	 */
	CountDownTimer timer;
	AdView mAdView;
	ListView listView;
	private boolean timerBlock = false;
	
	/**
	 * Resumes the ad that onPause paused.
	 */
	@Override
	public void onResume() {
	  super.onResume();
	  	// Resume ad
		if (mAdView != null) 
			mAdView.resume();
	}
	
	@SuppressLint("DefaultLocale")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {          
            super.onCreate(savedInstanceState);
            setContentView(R.layout.custom_list_preview); 
            // The action bar exists only from API 11; its up arrow arrives as android.R.id.home
            // and closes the page.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)            	                
            	getActionBar().setDisplayHomeAsUpEnabled(true);
            
        // Ad code  
    		mAdView = (AdView) findViewById(R.id.adView);
    		AdRequest adRequest = new AdRequest.Builder().build();
    		mAdView.loadAd(adRequest);
    		
            
        	// Get scan info  
    		// Just now
	    	Boolean block = false; // Set when the scan data could not be loaded
            // In a fresh scan the text and time come from the "scan_data" and "time" extras. The
            // item list is replaced by this one scan with select 0, so the page refers to the
            // current scan and not to an older history row.
            if(MainActivity.justnow){
            	try{
            		temp = getIntent().getExtras().getString("scan_data");
            		time = getIntent().getExtras().getString("time");
            		CustomList.select = 0;
            		// Fill list
            		Model.Items = new ArrayList<Item>();
	        	    Model.Items.add(new Item(1, temp, " ", CustomParser.detectType(temp), temp ));	
            	}catch(Exception e){
            		// Missing extras throw, for example when getExtras() returns null. The user is
            		// sent back to MainActivity with CLEAR_TOP, and block stops the page from
            		// being built.
            		Intent intent = new Intent(this, MainActivity.class);
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(intent);
            		block = true;
            	}
        	    // Marks the scan as fresh so the auto-open check further down may act on it.
        	    MainActivity.justnowHis = true;
            }else{            	            	
            	try{
            		// select is zero-based and record ids start at 1, so select 0 reads id 1. An
            		// id that cannot be read throws and takes the catch path.
            		temp = Model.GetbyId(CustomList.select + 1).scan_data;
                	time = Model.GetbyId(CustomList.select + 1).Time;
                	CustomParser.data = temp;
                	CustomParser.detectType(temp);
            	}catch(Exception e){
            		// Same return path as above, but this branch also finishes the page.
            		Intent intent = new Intent(this, MainActivity.class);
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(intent);
                	block = true;                	
                	finish();
            	}            	            	
            } 
            // Start building page
        	if(!block){
        	// Every later step reads temp, so it only runs when one of the branches loaded it.
        	share_raw_original = temp;
        	temp2 = temp.toUpperCase();
        	share_raw2 ="";
        	TextView tv1=(TextView)findViewById(R.id.textView11);
        	TextView tv2=(TextView)findViewById(R.id.textView2);
        	final ScrollView scroller = (ScrollView)findViewById(R.id.scroller);        	
        	tv2.setText(share_raw2);
        	// getReady(this) must run before the title, data_in and actionsArr are read, because
        	// they are all taken from CustomParser right after it.
        	CustomParser parse = new CustomParser();
    	 	parse.getReady(this);
    	 	setTitle(parse.getBarTitle());    	   	 	
    	 	tv1.setText(CustomParser.data_in);    	
    	 	    	 	
    	 	listView = (ListView) findViewById(R.id.actionsTable);
    	 	
    	 	// The adapter and the click handler index the same actionsArr, so row position n
    	 	// always triggers key n.
    	 	ActionAdapter adapter = new ActionAdapter(this, R.layout.custom_list_row, CustomParser.actionsArr);
    	 	listView.setAdapter(adapter);
    	 	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){    
    	    	@Override
    	        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
    	        	// This local temp is the action key of the tapped row and hides the static
    	        	// temp field.
    	        	String temp = CustomParser.actionsArr[position];
    	        	//Open in browser
	            	if(temp.equals("link_open")){
	            		// action1 holds the URI to open for a link.
	            		CustomListPreview.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomParser.action1)));            		
	            	}
	            	else if(temp.equals("share")){
	            		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	            		sharingIntent.setType("text/plain");	            		
	            		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
	            		sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomParser.data_in);
	            		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
	            	}
	            	//Copy text
	            	
	            	else if(temp.equals("text_copy")){
	            		// API 11 and later use the content ClipboardManager; older devices use the
	            		// text one. The "" + prefix turns a null data_in into the text "null".
	            		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
		    	                ClipboardManager clipboard = (ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
		    	                ClipData clip = ClipData.newPlainText("label", "" + CustomParser.data_in);
		    	                clipboard.setPrimaryClip(clip);
		    	            }else{
		    	            	android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
		    	            	clipboard.setText("" + CustomParser.data_in);
		    	            }	    	           
		    	       Toast.makeText(getApplicationContext(), R.string.text_copied, Toast.LENGTH_SHORT).show();
	            	}
	            	//Show raw output
	            	else if(temp.equals("raw")){	            		
	            		Intent it1 = new Intent(getApplicationContext(), RawOutput.class);
	    	           	startActivity(it1);
	            	}
	            	//Send email
	            	else if(temp.equals("email_send")){	            		
	            		CustomListPreview.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomParser.actionemail)));
	            	}
	            	//Make Call	            	
	            	else if(temp.equals("call_make")){
	            		// A number must be longer than three characters. For example, "112" has
	            		// length 3 and only shows the clp_msg1 toast.
	            		if(CustomParser.tel.length() > 3)
	            			CustomListPreview.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+CustomParser.tel)));    
    		            	else
    		            		Toast.makeText( getApplicationContext() , CustomListPreview.this.getResources().getString( R.string.clp_msg1 ) , Toast.LENGTH_LONG ).show();
	            	}            	
	            	//Open Map
	            	else if(temp.equals("geo_find")){ 	            		            
	            		// Coordinates of three characters or fewer do nothing, and no message is
	            		// shown.
	            		if(CustomParser.geo.length() > 3)
	            			CustomListPreview.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+CustomParser.geo)));
	            	}	            	
	            	//Search in Google
	            	else if(temp.equals("google_search")){
	            		CustomListPreview.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomParser.actionweb)));
	            	}   	            	
	            	//Search for product	            	
	            	else if(temp.equals("product_search")){
	            		CustomListPreview.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomParser.action2)));
	            	}
	            	//Copy_wifi
                else if(temp.equals("wifi1_copy")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                            ClipboardManager clipboard = (ClipboardManager)getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", "" + CustomParser.action1);
                            clipboard.setPrimaryClip(clip);
                        }else{
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
                            clipboard.setText("" + CustomParser.action1);
                        }
                       Toast.makeText(getApplicationContext(), R.string.text_copied, Toast.LENGTH_SHORT).show();
	            	}
                else if(temp.equals("wifi2_copy")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                            ClipboardManager clipboard = (ClipboardManager)getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", "" + CustomParser.action2);
                            clipboard.setPrimaryClip(clip);
                        }else{
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
                            clipboard.setText("" + CustomParser.action2);
                        }
                       Toast.makeText(getApplicationContext(), R.string.text_copied, Toast.LENGTH_SHORT).show();
                }
                //Send SMS
	            	else if(temp.equals("sms_send")){
	            		// The number goes both into the smsto: URI and into the "address" extra,
	            		// and action2 becomes the message body.
	            		Intent intent = new Intent(Intent.ACTION_VIEW);
	                    intent.putExtra("address", CustomParser.action1);
	                    intent.putExtra("sms_body", CustomParser.action2);
	                    intent.setData(Uri.parse("smsto:" + CustomParser.action1));
	                    CustomListPreview.this.startActivity(intent);
	            	}
	            	//Copy Contact
	            	else if(temp.equals("contact_copy")){
	            		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
		    	                ClipboardManager clipboard = (ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
		    	                ClipData clip = ClipData.newPlainText("label", "" + CustomParser.action3);
		    	                clipboard.setPrimaryClip(clip);
		    	            }else{
		    	            	android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
		    	            	clipboard.setText("" + CustomParser.action3);
		    	            }	    	           
		    	       Toast.makeText(getApplicationContext(), R.string.text_copied, Toast.LENGTH_SHORT).show();
	            	}
	            	//Add to Contact
	            	else if(temp.equals("contact_add")){
	            		// No data
		            	if(CustomParser.name.length() < 2 && CustomParser.email.length() < 2 && CustomParser.tel.length() < 2){
		            		// Only when name, email and tel are all shorter than two characters.
		            		// For example, name "A", email "" and tel "5" give the clp_msg2 toast
		            		// and no contact screen.
		            		Toast.makeText( getApplicationContext() , CustomListPreview.this.getResources().getString( R.string.clp_msg2 )  , Toast.LENGTH_LONG ).show();		           
		            	} 
			            	else{
				            // Phone, email and name are passed to the contact screen, and
				            // FORCE_CREATE asks for a new contact rather than a match.
				            Intent i = new Intent(android.provider.ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:"+CustomParser.tel));
				            i.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, CustomParser.email);
				            i.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, CustomParser.name);
				            i.putExtra("com.android.contacts.action.FORCE_CREATE",true);
				            startActivity(i);
			            } 
	    	       
	            	}//Wifi settings
	            	else if(temp.equals("wifi_settings")){	            		
	            		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));	            			
	    	       
	            	}
    	        } // onItemClick        
            });
            
            // Open web site in prestart? 
    		if(MainActivity.justnowHis && MainActivity.settingsAr[1].equals("1")){
    			// Both flags are cleared so the link opens only once per scan, not again when this
    			// page is rebuilt. Types below 2 open actionweb, and type 2 opens the scanned text
    			// itself as a URL.
    			MainActivity.justnow = false;
    			MainActivity.justnowHis = false;
    			//Open website
    			if(CustomParser.type < 2)
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomParser.actionweb)));
            	//Url only
            	if(CustomParser.type == 2)
            		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CustomParser.data_in)));
    		}
    		
    		// Add scrolling
    		
    		line = 0; // Scrolling line
    		// line and timerBlock are static or outlive a previous page, so both are reset before
    		// each new page starts scrolling.
    		timerBlock = false; // Block the timer if touch
    		// Auto-scroll starts 3 s after the page is built. A touch or onDestroy before then sets
    		// timerBlock, so the timer is never created.
    		scroller.postDelayed(new Runnable() {            
            // Runs on the UI thread after the 3000 ms delay, and only if no touch or destroy has
            // set timerBlock by then.
            public void run() {
            	if(!timerBlock){
            		 // 50000 ms at 25 ms per tick gives about 2000 ticks, so the view scrolls down
            		 // about 2000 pixels, one per tick, then stops.
            		 timer = new CountDownTimer(50000, 25) {
     	                public void onTick(long millisUntilFinished) {
     	                	//Scroll
     	                	scroller.scrollTo(0, line++);
     	                }
     	                public void onFinish() {}
     	            }.start();  
            	}
                
            }
        }, 3000);    
        
        //Touch the table when it's scrolling        
        scroller.setOnTouchListener(new View.OnTouchListener() {            
            // Returning false lets the ScrollView still take the touch, so the user can scroll by
            // hand once auto-scroll stops.
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
            	if(timer != null)	
            		timer.cancel();
            	timerBlock = true;
                return false;
            }
        });	        
            
            
        	
        }
    }
    
    /**
     * Returns true without inflating anything, so the options menu stays empty; the up arrow still
     * works.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
  //Copy
	public void copy(View v){
		// Public with a View argument, the form Android needs for an onClick handler set in a
		// layout. It copies share_raw2, not data_in.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", "" + share_raw2);
                clipboard.setPrimaryClip(clip);
            }else{
            	android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CustomListPreview.CLIPBOARD_SERVICE);
            	clipboard.setText("" + share_raw2);
            }	    	           
       Toast.makeText(getApplicationContext(), R.string.text_copied, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends share_raw2 with the page title as subject. The action list's "share" key sends data_in
	 * instead.
	 */
	public void share(View v){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");	            		
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
		sharingIntent.putExtra(Intent.EXTRA_TEXT, share_raw2);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));		
	}
	
	public void share_specific(View v){
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){           
        // Up arrow from the action bar: closes this page.
        case android.R.id.home:
        	finish();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onPause() {
	  // The timer is cancelled but not restarted in onResume, so scrolling stays stopped after the
	  // page comes back.
	  if (mAdView != null) 
	    mAdView.pause();
	    if(timer != null)
		timer.cancel();   
	  super.onPause();  
	}
	
	@Override
    public void onDestroy() {
        // timerBlock also keeps the delayed runnable from starting a timer if it fires after the
        // page is gone.
        if (mAdView != null)
            mAdView.destroy();
        // A page closed before its auto-scroll starts never starts it.
        timerBlock = true;
        super.onDestroy();              
    }
    
  
}
