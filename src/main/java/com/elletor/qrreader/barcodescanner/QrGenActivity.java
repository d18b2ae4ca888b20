/*
 * Encodes the text from the qrText field as a 512 by 512 QR matrix with ZXing. Each module is
 * painted black or white into a pixel array, and the resulting bitmap is shown in qrImage. Empty
 * text or an encoding failure shows a toast instead.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes a QR code image of the text typed in.
 */
public class QrGenActivity extends Activity {

	private static final int SIZE = 512;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrgen);
	}

	public void generate(View v) {
		ImageView image = (ImageView) findViewById(R.id.qrImage);
		// Cleared first, so empty input or a failed encode leaves no code from an earlier run on
		// screen.
		image.setImageDrawable(null);
		String text = ((EditText) findViewById(R.id.qrText)).getText().toString();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.qrgen_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// The array is row-major while matrix.get takes x first. For example, x 3 and
					// y 2 land at index 2 * 512 + 3 = 1027.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			image.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			Toast.makeText(this, R.string.qrgen_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
