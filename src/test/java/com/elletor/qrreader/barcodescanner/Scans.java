package com.elletor.qrreader.barcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** Test helper: a fresh start of the app's shared state, camera frames, and scans through the scanner. */
final class Scans {
	static final String DEFAULT_SETTINGS = "1:1:1:0:1:0:0:0:1:0:1:0:1:0:1";
	static final String QR_ONLY_SETTINGS = "1:1:1:0:1:0:0:0:1:0:0:0:1:0:1";

	/** The app keeps its state in static fields, which outlive one test. */
	static void reset(String settings) {
		MainActivity.settings = settings;
		MainActivity.settingsAr = settings.split(":");
		MainActivity.juststarted = true;
		MainActivity.justnow = false;
		MainActivity.justnowHis = false;
		MainActivity.relaunch = "0";
		// The host's clock starts in 1970; scan times are kept as text, ordered as ten digits.
		ShadowSystemClock.advanceBy(Duration.ofDays(20000));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The main screen, with the scanner that it opened at its start taken off. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** A 640x480 NV21 camera frame whose grey plane shows the code on white. */
	static byte[] frame(String text, BarcodeFormat format) throws Exception {
		BitMatrix code = new MultiFormatWriter().encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 120);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(90 + y) * 640 + 170 + x] = 0;
				}
			}
		}
		return frame;
	}

	static Camera camera(ZBarScannerActivity scanner) throws Exception {
		Field camera = ZBarScannerActivity.class.getDeclaredField("mCamera");
		camera.setAccessible(true);
		return (Camera) camera.get(scanner);
	}

	/** Opens the scanner that main started last, shows it the frame and hands its result back. */
	static ZBarScannerActivity scan(MainActivity main, byte[] frame) throws Exception {
		Intent started = shadowOf(main).getNextStartedActivity();
		ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, started).setup().get();
		shadowOf(camera(scanner)).invokePreviewCallback(frame);
		shadowOf(main).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return scanner;
	}

	/** Scans a QR code of the text with the all-codes scanner; returns the preview that main opens. */
	static CustomListPreview scanToPreview(MainActivity main, String text) throws Exception {
		main.launchScanner(null);
		scan(main, frame(text, BarcodeFormat.QR_CODE));
		Intent preview = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CustomListPreview.class, preview).setup().get();
	}
}
