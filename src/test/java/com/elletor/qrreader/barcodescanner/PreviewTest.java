/*
 * Robolectric tests for the preview shown after a scan, for the parser behind it, and for the
 * history table's size limit. Scans.scanToPreview drives one scan through MainActivity and returns
 * its CustomListPreview. actions reads every row label of actionsTable, and choose taps one row
 * and returns the intent it started. Settings are reset before each test, and single fields of
 * MainActivity.settingsAr are changed inside tests. CustomParser keeps its results in static
 * fields, so several checks confirm that one parse leaves nothing behind for the next.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	private Application app;

	@Before
	public void setUp() {
		Scans.reset(Scans.DEFAULT_SETTINGS);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds each row through the adapter with no view to reuse and collects its R.id.label text
	 * in position order.
	 */
	private static List<String> actions(CustomListPreview preview) {
		ListView list = (ListView) preview.findViewById(R.id.actionsTable);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString());
		}
		return labels;
	}

	/**
	 * Taps the row at index action and returns the next intent the preview started, or null when
	 * the tap started none.
	 */
	private static Intent choose(CustomListPreview preview, int action) {
		ListView list = (ListView) preview.findViewById(R.id.actionsTable);
		list.performItemClick(null, action, action);
		return shadowOf(preview).getNextStartedActivity();
	}

	/**
	 * Opens a fresh DataBaseAdapter on the application and returns every row, passing an empty
	 * filter argument.
	 */
	private Cursor history() {
		return new DataBaseAdapter(app).open().GetAllRows("");
	}

	@Test
	public void scannedLinkIsSavedAndPreviewedWithItsActions() throws Exception {
		CustomListPreview preview = Scans.scanToPreview(Scans.main(), "https://example.org/a");
		Cursor saved = history();
		assertTrue(saved.moveToFirst());
		assertEquals("https://example.org/a", saved.getString(saved.getColumnIndexOrThrow("scan_data")));
		// Exactly one row is saved for the one scan.
		assertEquals(1, saved.getCount());

		assertEquals(app.getString(R.string.link), preview.getTitle().toString());
		// field 1 "1" opens the link at once
		assertEquals(Uri.parse("https://example.org/a"), shadowOf(preview).getNextStartedActivity().getData());
		assertEquals(Arrays.asList("Open link", "Share", "Copy text", "Raw output"), actions(preview));
		// the banner above leaves the action list its room
		assertTrue(preview.findViewById(R.id.actionsTable).getHeight() > 0);
		// Index 0 is "Open link" in the label list checked above.
		Intent open = choose(preview, 0);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("https://example.org/a"), open.getData());

		// Index 3 is "Raw output". RawOutput is built from the intent it started and must show the
		// scanned text unchanged.
		Intent raw = choose(preview, 3);
		RawOutput output = Robolectric.buildActivity(RawOutput.class, raw).setup().get();
		assertEquals("https://example.org/a", ((TextView) output.findViewById(R.id.rawoutput)).getText().toString());
		// The policy button is the third child, index 2, of the raw text view's parent; tapping it
		// must start PolicyActivity.
		Button policy = (Button) ((android.view.ViewGroup) output.findViewById(R.id.rawoutput).getParent()).getChildAt(2);
		policy.performClick();
		assertEquals(PolicyActivity.class.getName(), shadowOf(output).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneAndWifiScansShowTheirFieldsAndActions() throws Exception {
		MainActivity main = Scans.main();
		CustomListPreview phone = Scans.scanToPreview(main, "tel:+37060000000");
		// A tel: scan lists six actions; index 0, "Call", must give ACTION_VIEW with the same tel:
		// Uri.
		assertEquals(Arrays.asList("Call", "Add contact", "Search the web", "Share", "Copy text", "Raw output"), actions(phone));
		Intent call = choose(phone, 0);
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals(Uri.parse("tel:+37060000000"), call.getData());

		CustomListPreview wifi = Scans.scanToPreview(main, "WIFI:T:WPA;S:home;P:secret;;");
		assertEquals(app.getString(R.string.wifi), wifi.getTitle().toString());
		// The security type stands alone on the first line, followed by the labelled network name
		// and password.
		assertEquals("WPA\nNetwork: home\nPassword: secret", ((TextView) wifi.findViewById(R.id.textView11)).getText().toString());
	}

	@Test
	public void sameTextScannedAgainKeepsOneRowWithTheLaterTime() throws Exception {
		MainActivity main = Scans.main();
		Scans.scanToPreview(main, "hello");
		Cursor first = history();
		first.moveToFirst();
		// Read in the same unit the table stores.
		long firstTime = first.getLong(first.getColumnIndexOrThrow("time"));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		Scans.scanToPreview(main, "hello");
		Cursor again = history();
		// The second scan of the same text updates the existing row instead of adding one.
		assertEquals(1, again.getCount());
		again.moveToFirst();
		// One minute later the stored time grows by 60, which shows the column counts seconds.
		assertEquals(firstTime + 60, again.getLong(again.getColumnIndexOrThrow("time")));

		// field 5 "1" adds every scan as a new row
		MainActivity.settingsAr[5] = "1";
		Scans.scanToPreview(main, "hello");
		assertEquals(2, history().getCount());
	}

	@Test
	public void cancelledScanShowsNoCameraNotice() throws Exception {
		MainActivity main = Scans.main();
		main.launchScanner(null);
		Intent started = shadowOf(main).getNextStartedActivity();
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, false);
		ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, started).create().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		shadowOf(main).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(app.getString(R.string.scan_msg2), ShadowToast.getTextOfLatestToast());
		// a scanner that ends with no result intent
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
		// A cancel with a null result intent must start no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * detectType must run before getReady, because getReady reads what detectType leaves in
	 * CustomParser's static fields; the result is read back from data_in.
	 */
	private static String parse(String scan) {
		CustomParser.detectType(scan);
		new CustomParser().getReady(RuntimeEnvironment.getApplication());
		return CustomParser.data_in;
	}

	@Test
	public void parserDetectsTypesAndReadsFields() {
		String[] scans = { "plain", "HTTPS://x.lt", "tel:1", "SMSTO:1", "mailto:a@b.lt", "MATMSG:TO:a", "geo:1,2",
				"BEGIN:VCARD", "MECARD:N:a;;", "WIFI:S:a;;" };
		for (int i = 0; i < scans.length; i++) {
			// The expected type is the array index plus one: plain is 1, HTTPS is 2 even in
			// capitals, and so on up to WIFI at 10.
			assertEquals(scans[i], i + 1, CustomParser.detectType(scans[i]));
		}

		// SMSTO splits on colons. The number goes to action1, the message to action2, and data_in
		// holds both joined by a newline.
		assertEquals("+37060\nhi there", parse("SMSTO:+37060:hi there"));
		assertEquals("+37060", CustomParser.action1);
		assertEquals("hi there", CustomParser.action2);

		assertEquals("Latitude: 54.68\nLongitude: 25.27", parse("geo:54.68,25.27"));
		assertEquals("54.68,25.27", CustomParser.geo);

		// the address that the search uses
		assertEquals("a@b.lt", parse("mailto:a@b.lt"));
		assertEquals("a@b.lt", CustomParser.action1);

		// TO, SUB and BODY are shown one per line and built into a mailto: link. A MATMSG with no
		// SUB or BODY still yields empty subject= and body= parts.
		assertEquals("a@b.lt\nHi\nSee you", parse("MATMSG:TO:a@b.lt;SUB:Hi;BODY:See you;;"));
		assertEquals("mailto:a@b.lt?subject=Hi&body=See you", CustomParser.actionemail);
		parse("MATMSG:TO:c@d.lt;;");
		assertEquals("mailto:c@d.lt?subject=&body=", CustomParser.actionemail);

		// The comma in the MECARD name is shown as a space, while tel keeps a trailing newline.
		assertEquals("Doe John\n+37061\nj@d.lt", parse("MECARD:N:Doe,John;TEL:+37061;EMAIL:j@d.lt;;"));
		assertEquals("+37061\n", CustomParser.tel);

		// The vCard shows its FN name, and TEL;HOME gains " (home)" on screen. The name, tel and
		// email fields each keep the bare value plus a newline.
		assertEquals("John Doe\n+37052 (home)\nj@d.lt",
				parse("BEGIN:VCARD\nVERSION:3.0\nN:Doe;John\nFN:John Doe\nTEL;HOME:+37052\nEMAIL:j@d.lt\nEND:VCARD"));
		assertEquals("John Doe\n", CustomParser.name);
		assertEquals("+37052\n", CustomParser.tel);
		assertEquals("j@d.lt\n", CustomParser.email);

		// The network name "a\;b" is shown as "a\ b" on screen.
		assertEquals("Network: a\\ b\nPassword: p", parse("WIFI:S:a\\;b;P:p;;"));
		// an open network: no T:, the network name is still what "copy network name" copies
		assertEquals("a\\;b\n", CustomParser.action1);
	}

	@Test
	public void actionsUseNoValueLeftFromTheScanBefore() throws Exception {
		MainActivity main = Scans.main();
		// field 1 "0": nothing opens at once
		MainActivity.settingsAr[1] = "0";
		Scans.scanToPreview(main, "tel:+37060000000");
		CustomListPreview sms = Scans.scanToPreview(main, "SMSTO:+37060000001:see you");
		// After a tel: scan, the SMS preview's index 1 must give the SMS number, not the earlier
		// one.
		assertEquals(Uri.parse("tel:+37060000001"), choose(sms, 1).getData());

		Scans.scanToPreview(main, "WIFI:T:WPA;S:home;P:secret;;");
		choose(Scans.scanToPreview(main, "WIFI:S:cafe;;"), 2);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// On the open network, index 2 puts an empty string on the clipboard, with nothing from
		// the earlier WPA scan.
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		Scans.scanToPreview(main, "MECARD:N:Roe,Ann;TEL:+3705222;EMAIL:ann@example.org;;");
		Intent contact = choose(Scans.scanToPreview(main, "tel:+37060000009"), 1);
		// After a MECARD scan, adding a contact from a tel: scan must carry only the new number,
		// with NAME and EMAIL empty.
		assertEquals(Uri.parse("tel:+37060000009"), contact.getData());
		assertEquals("", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	@Test
	public void historyKeepsOnlyTheNewestRows() {
		DataBaseAdapter db = new DataBaseAdapter(app).open();
		for (long i = 1; i <= 105; i++) {
			db.createRow("scan " + i, i, "scan " + i, 1);
		}
		assertEquals(0, db.GetRow(4).getCount());
		assertEquals(1, db.GetRow(5).getCount());
		assertEquals(101, db.fetchAllTable1data().getCount());
	}
}
