/*
 * Adds one banner-ad provider to the adsBox view, picked by the typeAds string resource, and may
 * show a rating dialog. initAdsService creates an AdMob smart banner for "1", starts a RevMob
 * session for "2" (its start callback then builds the banner and loads a fullscreen ad), adds a
 * StartApp banner for "3", and does nothing for "4". The lifecycle overrides pass resume, pause,
 * destroy and back events to whichever provider objects exist, branching on adsType.
 */
package base;

import android.app.Activity;
import android.os.Parcel;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.library.OnRatingListener;
import com.library.R;
import com.library.RateMeDialog;
import com.library.RateMeDialogTimer;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class BaseMainActivity extends Activity {

	/**
	 * Defaults to "1" until initAdsService reads the resource, so an earlier onResume takes the
	 * AdMob branch and skips it because adMob_smart is still null.
	 */
	protected String adsType = "1";
	protected AdView adMob_smart;
	protected LinearLayout boxAction;

	protected void initAdsService() {
		adsType = getString(R.string.typeAds);
		// Any value other than "1" to "4" adds no ad, but the rating check below still runs.
		if (adsType.equalsIgnoreCase("1")) {
			// AdMob
			adMob_smart = new AdView(this);
			// The unit id and size are set before the view is added and loaded.
			adMob_smart.setAdUnitId(getString(R.string.adMobUnitId_banner));
			adMob_smart.setAdSize(AdSize.SMART_BANNER);
			((ViewGroup) findViewById(R.id.adsBox)).addView(adMob_smart);

			AdRequest.Builder builder = new AdRequest.Builder();
			adMob_smart.loadAd(builder.build());

		} else if (adsType.equalsIgnoreCase("2")) {
			// RevMob
			startRevMobSession();
		} else if (adsType.equalsIgnoreCase("3")) {
			// StartApp
			StartAppSDK.init(this, getString(R.string.adStartAppID));
			startAppAd = new StartAppAd(this);
			final Banner startAppBanner = new Banner(this);
			RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			((ViewGroup) findViewById(R.id.adsBox)).addView(startAppBanner, bannerParameters);
		} else if (adsType.equalsIgnoreCase("4")) {
		}
		// rate
		int launchTimes = Integer.parseInt(getString(R.string.launchTimes));

		// The start is registered before shouldShowRateDialog is asked, with 2 and launchTimes
		// passed as its arguments.
		RateMeDialogTimer.onStart(this);
		if (RateMeDialogTimer.shouldShowRateDialog(this, 2, launchTimes)) {
			 showCustomRateMeDialog();
		}
	}

	RevMobFullscreen fullscreen;
	RevMob revmob;
	RevMobBanner banner;

	public void startRevMobSession() {
		Log.i("RevMob", "Started");
		// revmob holds the returned session, which showBanner and loadFullscreen both dereference
		// from the start callback.
		revmob = RevMob.startWithListener(this, new RevMobAdsListener() {
			@Override
			public void onRevMobSessionStarted() {
				showBanner();
				loadFullscreen();
				Log.i("RevMob", "Session Started");
			}

			@Override
			public void onRevMobSessionNotStarted(String message) {
				Log.i("RevMob", "Session Failed to Start");
			}
		},getString(R.string.adRevMobAppID));
	}

	public void loadFullscreen() {
		fullscreen = revmob.createFullscreen(this, new RevMobAdsListener() {
			@Override
			public void onRevMobAdReceived() {
				// The fullscreen ad is shown as soon as it arrives, not held for a later moment.
				showLoadedFullscreen();
			}

			public void onRevMobAdNotReceived(String message) {
			};

			@Override
			public void onRevMobAdDismissed() {
			}

			@Override
			public void onRevMobAdClicked() {
			}

			@Override
			public void onRevMobAdDisplayed() {
			}
		});
	}

	public void showLoadedFullscreen() {
		// fullscreen stays null until createFullscreen has returned, so an early call does
		// nothing.
		if (fullscreen != null) {
			fullscreen.show();
		}
	}

	public void showBanner() {
		banner = revmob.createBanner(this, new RevMobAdsListener() {
			@Override
			public void onRevMobAdReceived() {
				// Adding the view is posted to the UI thread, because changes to the view
				// hierarchy must happen there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) findViewById(R.id.adsBox)).addView(banner);
						banner.show();
					}
				});
			}
		});
	}

	// start app

	protected StartAppAd startAppAd;

	@Override
	protected void onResume() {
		super.onResume();
		if (adsType.equalsIgnoreCase("1")) {
			// AdMob
			if (adMob_smart != null) {
				adMob_smart.resume();
			}
		} else if (adsType.equalsIgnoreCase("3")) {
			// Start App
			if (startAppAd != null) {
				startAppAd.onResume();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adsType.equalsIgnoreCase("1")) {
			// AdMob
			if (adMob_smart != null) {
				adMob_smart.pause();
			}

		} else if (adsType.equalsIgnoreCase("3")) {
			// Start App
			if (startAppAd != null) {
				startAppAd.onPause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// This check does not depend on adsType, since only the AdMob branch ever creates
		// adMob_smart.
		if (adMob_smart != null) {
			adMob_smart.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// StartApp is told about the back press before the default handling finishes the activity.
		if (startAppAd != null) {
			startAppAd.onBackPressed();
		}
		super.onBackPressed();
	}

	// rate
	private void showCustomRateMeDialog() {
		final RateMeDialog rateMeDialog = new RateMeDialog.Builder(
				getPackageName(),
				getString(com.elletor.qrreader.barcodescanner.R.string.app_name))
				.showAppIcon(com.dm.zbar.android.scanner.R.drawable.ic_launcher)
				.setShowShareButton(true)
				.setOnRatingListener(new OnRatingListener() {
					public void onRating(RatingAction action, float rating) {
						// Only ratings at or below 3.5 show a toast: a rating of 3.0 shows one,
						// while 4.0 shows nothing.
						if (rating <= 3.5) {
							Toast.makeText(BaseMainActivity.this,"Received Your Rate Me ( Rating : "+ rating + " )", Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public int describeContents() {
						return 0;
					}
					@Override
					public void writeToParcel(Parcel dest, int flags) {

					}
				}).build();
		// "custom-dialog" is the tag under which the fragment manager holds the dialog.
		rateMeDialog.show(getFragmentManager(), "custom-dialog");
	}

}
