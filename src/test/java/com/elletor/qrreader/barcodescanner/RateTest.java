/*
 * Robolectric tests for when the main screen asks for a rating and what rating does. rateDialog
 * lets queued main-thread work run, then finds the fragment tagged "custom-dialog" and returns its
 * AlertDialog, or null. launchUntilAsked builds fresh main screens while moving the shadow clock
 * ahead a day at a time. rate sets the stars and presses the positive button. The timer test calls
 * RateMeDialogTimer directly with counts of launches and days.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import com.library.RateMeDialogTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	@Before
	public void setUp() {
		Scans.reset(Scans.DEFAULT_SETTINGS);
	}

	private static AlertDialog rateDialog(MainActivity main) {
		// Idling first lets a queued fragment transaction run, so the lookup sees a dialog that
		// was just requested.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment rate = (DialogFragment) main.getFragmentManager().findFragmentByTag("custom-dialog");
		return rate == null ? null : (AlertDialog) rate.getDialog();
	}

	/** Launches the main screen until it asks for a rating: not before 2 days, then at once. */
	private static MainActivity launchUntilAsked() {
		// These launches happen at zero days, zero days and one day, so none may show the dialog.
		assertNull(rateDialog(Scans.main()));
		assertNull(rateDialog(Scans.main()));
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		assertNull(rateDialog(Scans.main()));
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		return Scans.main();
	}

	private static void rate(AlertDialog dialog, float stars) {
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenAsksForRatingAfterTwoDaysAndThanksForALowOne() {
		MainActivity main = launchUntilAsked();
		rate(rateDialog(main), 3);
		// A three-star rating gives a thank-you toast that shows the stars as the float 3.0.
		assertEquals("Received Your Rate Me ( Rating : 3.0 )", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void highRatingOpensTheStorePageWithoutToastAndIsNotAskedAgain() {
		MainActivity main = launchUntilAsked();
		rate(rateDialog(main), 5);
		// Five stars show no toast but start the store page. The next launch shows no dialog
		// because the rated flag is now set.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
		assertNull(rateDialog(Scans.main()));
	}

	@Test
	public void timerCountsDaysAndLaunches() {
		Application app = RuntimeEnvironment.getApplication();
		// Two launches, then two days pass.
		RateMeDialogTimer.onStart(app);
		RateMeDialogTimer.onStart(app);
		ShadowSystemClock.advanceBy(Duration.ofDays(2));
		// Two days is enough, but two launches are fewer than three, so the result is false.
		assertFalse(RateMeDialogTimer.shouldShowRateDialog(app, 2, 3));
		RateMeDialogTimer.onStart(app);
		// The third launch reaches three launches, and two days meet the limit of two.
		assertTrue(RateMeDialogTimer.shouldShowRateDialog(app, 2, 3));
		// Asking for three days fails, since only two have passed since the first launch.
		assertFalse(RateMeDialogTimer.shouldShowRateDialog(app, 3, 3));
	}
}
