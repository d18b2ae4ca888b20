/*
 * Tests the settings screen against the app's shared state. A click on a setting row changes it,
 * and 100 ms later the change is both written to the settings row in the database and copied into
 * MainActivity's static settings array. Choosing scanner mode 0 makes the next main screen start a
 * scanner limited to QR codes. Unchecking history saving asks first, and OK empties the history
 * table.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// Each test starts from the all-codes settings, because the static fields carry values
		// over from earlier tests.
		Scans.reset(Scans.DEFAULT_SETTINGS);
	}

	private static void click(SettingsActivity settings, int position) {
		// Runs the work already waiting on the main looper before the click, so that the later 100
		// ms wait covers only the save.
		shadowOf(Looper.getMainLooper()).idle();
		// No row view is passed, and the position doubles as the item id.
		settings.getListView().performItemClick(null, position, position);
		// the settings are saved 100 ms after a change
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void settingsAreSavedAndModeZeroOpensTheQrOnlyScanner() throws Exception {
		MainActivity main = Scans.main();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, 1); // vibrate
		// Reads the saved settings row itself, not the static copy, to prove the change was
		// written to the database.
		Cursor row = new DataBaseAdapter(main).open().getSettings();
		row.moveToFirst();
		// Field 2 is "1" in the default settings, so reading "0" here shows the click flipped it.
		assertEquals("0", row.getString(row.getColumnIndexOrThrow("data")).split(":")[2]);
		assertEquals("0", MainActivity.settingsAr[2]);

		click(settings, 5); // scanner mode
		ListView modes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Item 0 of the scanner-mode dialog is mode 0.
		modes.performItemClick(null, 0, 0);
		// Waits 200 ms, which is past the 100 ms save delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Field 10 was "1" in the defaults and is "0" in the QR-only settings, so the mode choice
		// reached the static array.
		assertEquals("0", MainActivity.settingsAr[10]);

		// Setting this back to true lets the new main screen open the scanner at its start, as the
		// first one did.
		MainActivity.juststarted = true;
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 64 is ZBar's QR code type, so mode 0 asks the scanner for that one type alone.
		assertArrayEquals(new int[] { 64 }, shadowOf(next).getNextStartedActivity().getIntArrayExtra("SCAN_MODES"));
	}

	@Test
	public void uncheckingSaveHistoryOffersToDeleteIt() throws Exception {
		MainActivity main = Scans.main();
		// One scan gives the history a row, so the count of 0 below proves the deletion.
		Scans.scanToPreview(main, "kept until deleted");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, 3); // save history
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms deleting the history.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new DataBaseAdapter(main).open().GetAllRows("").getCount());
		assertEquals(main.getString(R.string.set23), ShadowToast.getTextOfLatestToast());
	}
}
