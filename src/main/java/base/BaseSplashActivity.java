package base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.library.PrivacyDialog;
import com.onesignal.OneSignal;
import com.elletor.qrreader.barcodescanner.R;

public class BaseSplashActivity extends Activity {

	/**
	 * Static, so the shortened delay set after the privacy dialog holds for later splash instances
	 * in the same process.
	 */
	private static int SPLASH_TIME_OUT = 5000;
	private Handler handler;
	private Runnable runnable;
	String adsType = "1";
	InterstitialAd adMob_interstitial;

	protected void onStartSplash() {
		OneSignal.startInit(this).init();
		
		TextView tvPolicy = (TextView) findViewById(R.id.tvPolicy);
		tvPolicy.setPaintFlags(tvPolicy.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		tvPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels the pending launch so the main activity does not open while the policy
				// dialog is up.
				if(handler !=null && runnable !=null){
					handler.removeCallbacks(runnable);
				}
				PrivacyDialog.onShowPrivacy(BaseSplashActivity.this, new PrivacyDialog.OnPrivacyListenter() {
					
					@Override
					public void OnPrivacyReadOkayListener() {
						// Reruns the whole setup, including the listener and the ad load, with a
						// 1000 ms delay instead of 5000 ms.
						SPLASH_TIME_OUT = 1000;
						onStartSplash();
					}
				});
			}
		});
		adsType = getString(com.library.R.string.typeAds);
		if (adsType.equalsIgnoreCase("1")) {
			admobFullScreen();
		}

		handler = new Handler();
		// The runnable is kept so that the policy click, back press and onDestroy can cancel it.
		handler.postDelayed(runnable = new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is
				// over
				// Start main activity

				Intent i = new Intent(BaseSplashActivity.this,
						com.elletor.qrreader.barcodescanner.MainActivity.class);
				// The main activity starts first, then the interstitial is shown over it if
				// loaded.
				startActivity(i);

				if (adsType.equalsIgnoreCase("1")) {
					if (adMob_interstitial != null	&& adMob_interstitial.isLoaded()) {
						adMob_interstitial.show();
					}
				}
				// close splash activity
				finish();

			}
		}, SPLASH_TIME_OUT);
	}

	void admobFullScreen() {
		adMob_interstitial = new InterstitialAd(this);
		adMob_interstitial.setAdUnitId(getString(com.library.R.string.adMobUnitId_intersitial));
		AdRequest.Builder builder = new AdRequest.Builder();
		adMob_interstitial.loadAd(builder.build());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Relies on onStartSplash having set handler.
		handler.removeCallbacks(runnable);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash that is turned or closed must not start the main activity; its new instance
		// posts its own launch.
		if(handler !=null && runnable !=null){
			handler.removeCallbacks(runnable);
		}
	}
	

}
