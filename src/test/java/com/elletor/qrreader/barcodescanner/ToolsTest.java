/*
 * Checks the screens the main screen opens for the QR generator, help and more. opened() first
 * asserts that the next started intent names the expected class, then builds that activity from
 * the same intent, so each step follows the app's real navigation. The generator check is a round
 * trip: the shown bitmap is decoded again with ZXing and must give back the typed text.
 */
package com.elletor.qrreader.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The QR generator, help and more screens that the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Scans.reset(Scans.DEFAULT_SETTINGS);
		// The main screen comes with its starting scanner intent cleared, so the next started
		// activity is the one each test asks for.
		main = Scans.main();
	}

	private <T extends Activity> T opened(Activity from, Class<T> screen) {
		// Takes the oldest start not yet read, so calls must come in the order the screens were
		// opened.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void generatorMakesAReadableQrCodeAndRefusesEmptyText() throws Exception {
		// Called directly, with no clicked view.
		main.launchQRGenerator(null);
		QrGenActivity generator = opened(main, QrGenActivity.class);
		EditText text = (EditText) generator.findViewById(R.id.qrText);
		ImageView image = (ImageView) generator.findViewById(R.id.qrImage);
		text.setText("hello 123");
		((ViewGroup) text.getParent()).getChildAt(1).performClick();
		Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Copies the bitmap into ARGB ints, the input RGBLuminanceSource needs to make the grey
		// image.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		RGBLuminanceSource grey = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// HybridBinarizer turns the grey levels into black and white, and the decoded text must
		// match the typed text exactly.
		assertEquals("hello 123", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(grey))).getText());

		text.setText("");
		((ViewGroup) text.getParent()).getChildAt(1).performClick();
		// Empty text removes the previous code from the view rather than leaving the old one
		// shown.
		assertNull(image.getDrawable());
		assertEquals(generator.getString(R.string.qrgen_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndMoreOpenTheirPages() {
		main.launchHelp(null);
		HelpActivity help = opened(main, HelpActivity.class);
		// The first child of the content frame is the layout root, whose children are the help
		// buttons in order.
		ViewGroup buttons = (ViewGroup) help.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);
		buttons.getChildAt(0).performClick();
		// The first help button starts a view of a web page.
		assertEquals(Uri.parse("http://app-maker.example/en/app_privacy"), shadowOf(help).getNextStartedActivity().getData());
		buttons.getChildAt(1).performClick();
		// The second help button opens the scanning help screen.
		opened(help, HelpScanActivity.class);

		main.launchMore(null);
		MoreActivity more = opened(main, MoreActivity.class);
		// The More screen starts a web page as soon as it is created.
		assertEquals(Uri.parse("http://app-maker.example/en/"), shadowOf(more).getNextStartedActivity().getData());
		// It also finishes itself, so it never stays on the back stack.
		assertTrue(more.isFinishing());
	}
}
