/*
 * Robolectric tests for the ZBar scanner screen as MainActivity starts it. open builds the scanner
 * from the started intent. Scans.camera and Scans.frame push a fake frame holding a chosen code
 * through the shadow camera's preview callback. Autofocus callbacks plus looper idling drive the
 * scanner's timed focus loop. The tests cover the result extras, QR-only mode from the settings,
 * the flash button, and the hint and sleep sequence.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Before
	public void setUp() {
		Scans.reset(Scans.DEFAULT_SETTINGS);
	}

	private static ZBarScannerActivity open(Intent started) {
		return Robolectric.buildActivity(ZBarScannerActivity.class, started).setup().get();
	}

	@Test
	public void scannerOpenedAtStartReadsQrCode() throws Exception {
		// Under the default settings, building MainActivity starts the scanner at once with no
		// user action.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ZBarScannerActivity.class.getName(), started.getComponent().getClassName());
		// With the default settings no SCAN_MODES extra is passed.
		assertNull(started.getIntArrayExtra("SCAN_MODES"));

		ZBarScannerActivity scanner = open(started);
		shadowOf(Scans.camera(scanner)).invokePreviewCallback(Scans.frame("https://example.org/a", BarcodeFormat.QR_CODE));
		// One readable frame is enough for the scanner to finish with RESULT_OK and the text in
		// SCAN_RESULT.
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("https://example.org/a", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
		assertEquals(64, shadowOf(scanner).getResultIntent().getIntExtra("SCAN_RESULT_TYPE", 0));
	}

	@Test
	public void qrOnlyScannerPassesOverEan13ThatTheAllCodesScannerReads() throws Exception {
		Scans.reset(Scans.QR_ONLY_SETTINGS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		// The QR-only settings pass a SCAN_MODES array holding the single value 64, the same type
		// the QR result reports.
		assertArrayEquals(new int[] { 64 }, started.getIntArrayExtra("SCAN_MODES"));
		ZBarScannerActivity qrOnly = open(started);
		Camera camera = Scans.camera(qrOnly);
		shadowOf(camera).invokePreviewCallback(Scans.frame("5901234123457", BarcodeFormat.EAN_13));
		// The EAN-13 frame is passed over and the scanner stays open; the QR frame that follows is
		// accepted.
		assertFalse(qrOnly.isFinishing());
		shadowOf(camera).invokePreviewCallback(Scans.frame("qr only", BarcodeFormat.QR_CODE));
		assertEquals("qr only", shadowOf(qrOnly).getResultIntent().getStringExtra("SCAN_RESULT"));

		// A scanner started through launchScanner, under the same settings, reads the EAN-13 frame
		// and reports type 13.
		main.launchScanner(null);
		ZBarScannerActivity all = open(shadowOf(main).getNextStartedActivity());
		shadowOf(Scans.camera(all)).invokePreviewCallback(Scans.frame("5901234123457", BarcodeFormat.EAN_13));
		assertEquals("5901234123457", shadowOf(all).getResultIntent().getStringExtra("SCAN_RESULT"));
		assertEquals(13, shadowOf(all).getResultIntent().getIntExtra("SCAN_RESULT_TYPE", 0));
	}

	@Test
	public void flashButtonSwapsIconAndTurnsTorchOnAtNextFocus() throws Exception {
		// The flash feature is turned on so the scanner has a flash to offer.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ZBarScannerActivity scanner = open(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
		Camera camera = Scans.camera(scanner);
		Button flash = (Button) scanner.findViewById(R.id.flash);
		// Index 1 of the compound drawables is the top one, where the icon sits.
		assertEquals(R.drawable.ic_flash_empty, shadowOf(flash.getCompoundDrawables()[1]).getCreatedFromResId());

		flash.performClick();
		assertEquals(R.drawable.ic_flash, shadowOf(flash.getCompoundDrawables()[1]).getCreatedFromResId());
		// The click only swaps the icon; the torch is still off until an autofocus callback
		// arrives and 100 ms of main-thread work have run.
		assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
	}

	@Test
	public void scannerGivesHintsThenSleepsAfter45FocusCycles() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		ZBarScannerActivity scanner = open(started);
		Camera camera = Scans.camera(scanner);
		Button help = (Button) scanner.findViewById(R.id.help);
		// Each cycle is one successful autofocus followed by 900 ms of idling. The hint is hidden
		// after cycle 4, shows scan_msg1 after cycle 5, and shows set24 after cycle 11.
		// isFinishing is checked before each cycle, so the scanner is still open after 46 cycles
		// and finishes only within the 47th.
		for (int cycle = 1; cycle <= 47; cycle++) {
			assertFalse(scanner.isFinishing());
			shadowOf(camera).invokeAutoFocusCallback(true, camera);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
			if (cycle == 4) {
				assertEquals(View.GONE, help.getVisibility());
			} else if (cycle == 5) {
				assertEquals(View.VISIBLE, help.getVisibility());
				assertEquals(scanner.getString(R.string.scan_msg1), help.getText().toString());
			} else if (cycle == 11) {
				assertEquals(scanner.getString(R.string.set24), help.getText().toString());
			}
		}
		assertTrue(scanner.isFinishing());
		// For the sleep result SCAN_RESULT_TYPE holds a string, not the int type that a scan
		// reports.
		assertEquals("sleepmode", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT_TYPE"));

		// Handing the sleep result back to MainActivity must show the clp_msg3 toast.
		shadowOf(main).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(main.getString(R.string.clp_msg3), ShadowToast.getTextOfLatestToast());
	}
}
