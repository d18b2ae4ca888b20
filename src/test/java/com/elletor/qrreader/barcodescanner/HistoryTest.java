/*
 * Robolectric tests for the history screen and for the Records table. Each test starts from
 * Scans.reset with the default settings. The helpers open the history the way MainActivity does,
 * then tap a row and read the text the resulting CustomListPreview shows. The main test checks the
 * empty view, newest-first order with a formatted time, and that a tapped position opens the
 * matching scan.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Before
	public void setUp() {
		Scans.reset(Scans.DEFAULT_SETTINGS);
	}

	/**
	 * Clicks the row at position, builds CustomListPreview from the intent the history started,
	 * and returns the text of textView11.
	 */
	private static String open(CustomList history, int position) {
		ListView list = (ListView) history.findViewById(R.id.list);
		list.performItemClick(null, position, position);
		Intent opened = shadowOf(history).getNextStartedActivity();
		CustomListPreview preview = Robolectric.buildActivity(CustomListPreview.class, opened).setup().get();
		return ((TextView) preview.findViewById(R.id.textView11)).getText().toString();
	}

	/**
	 * Passes a null view to launchQRHistory, then builds CustomList from the intent that call
	 * started.
	 */
	private static CustomList history(MainActivity main) {
		main.launchQRHistory(null);
		return Robolectric.buildActivity(CustomList.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void historyListsNewestFirstAndOpensTheTappedScan() throws Exception {
		MainActivity main = Scans.main();
		// Built before any scan, so the table is empty and the empty view must be visible.
		CustomList empty = Robolectric.buildActivity(CustomList.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

		for (String text : new String[] { "first", "second", "third" }) {
			Scans.scanToPreview(main, text);
			// The clock moves one minute between scans, so the three rows get distinct times.
			ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		}
		CustomList history = history(main);
		ListView list = (ListView) history.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("third", ((TextView) newest.findViewById(android.R.id.text1)).getText().toString());
		assertFalse(((TextView) newest.findViewById(android.R.id.text2)).getText().toString().isEmpty());

		assertEquals("second", open(history, 1));

		// with field 1 "0" the preview of a new scan leaves justnow set
		MainActivity.settingsAr[1] = "0";
		Scans.scanToPreview(main, "third");
		// Under the default settings a repeated "third" keeps three rows, so position 2 still
		// holds "first". The tap must reach that row even though this preview left justnow set.
		assertEquals("first", open(history(main), 2));
	}

	@Test
	public void recordsOpensItsTableAgainAtTheNextStart() {
		new Records(RuntimeEnvironment.getApplication()).createRow("a", 1);
		Cursor rows = new Records(RuntimeEnvironment.getApplication()).GetAllRows();
		assertEquals(1, rows.getCount());
	}
}
