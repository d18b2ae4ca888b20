/*
 * Starts the app the way the launcher does and drives the splash screen on the main looper's
 * virtual clock. The device is set up without a camera, so the main screen shows a toast instead
 * of a scanner. One test walks through every case in order. The timer opens the main screen at 5 s
 * and not at 4. The main screen's title and buttons are printed and checked. Then back, a recreate
 * and the policy link each change what happens to the pending launch.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start, as the launcher starts it. Run alone, it prints the screen that shows after the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Kept so that the package manager and the app-wide started-activity record can be reached
	 * from any step.
	 */
	private Application app;

	@Before
	public void setUp() {
		Scans.reset(Scans.DEFAULT_SETTINGS);
		app = RuntimeEnvironment.getApplication();
		// Overrides the camera feature that Scans.reset turned on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
	}

	private Activity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The start class is read from the launch intent's component, so the test follows
		// whichever activity the manifest marks as the launcher.
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(start, launcher).setup().get();
	}

	private static void idle(int seconds) {
		// Moves the looper's clock forward and runs every delayed post that falls due within that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void splashOpensMainScreenAfterFiveSecondsOrAfterThePolicyIsRead() throws Exception {
		Activity splash = launch();
		idle(4);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// With 4 s plus 1 s, the 5 s wait has now passed, and the main screen is started.
		idle(1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		List<String> labels = new ArrayList<String>();
		labels.add("Screen: " + main.getTitle());
		// The second child of adsBox's parent is the buttons' scroller, and its first child holds
		// the buttons.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.adsBox).getParent()).getChildAt(1);
		// the banner above leaves the buttons' scroller its room
		assertTrue(buttons.getHeight() > 0);
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			labels.add("[" + ((Button) buttons.getChildAt(i)).getText() + "]");
		}
		System.out.println(String.join("\n", labels));
		// Nine labels are the screen title plus eight buttons.
		assertEquals(9, labels.size());
		assertTrue(((ViewGroup) main.findViewById(R.id.adsBox)).getChildAt(0) instanceof AdView);
		// no camera on this device
		assertEquals(main.getString(R.string.scan_msg2), ShadowToast.getTextOfLatestToast());

		// back cancels the pending launch
		splash = launch();
		// Pressing back during the wait must drop the posted launch, so nothing starts even after
		// a full 5 s.
		splash.onBackPressed();
		idle(5);
		assertNull(shadowOf(splash).getNextStartedActivity());

		// turned while it waits: only the new splash opens the main screen
		splash = launch();
		splash.recreate();
		// Clears the app-wide record first, so that only starts made after the recreate are
		// counted.
		shadowOf(app).clearNextStartedActivities();
		idle(5);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A second start here would mean the old splash's timer survived the recreate.
		assertNull(shadowOf(app).getNextStartedActivity());

		// the policy link cancels it too and shows the policy, whose OK runs the splash again with 1 s
		splash = launch();
		((TextView) splash.findViewById(R.id.tvPolicy)).performClick();
		AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.privacy_text), shadowOf(policy).getMessage().toString());
		idle(5);
		// Five seconds pass with nothing started, so opening the policy cancelled the first timer.
		assertNull(shadowOf(splash).getNextStartedActivity());
		policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After OK, the splash opens the main screen 1 s later.
		idle(1);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
