package com.elletor.qrreader.barcodescanner;

import android.os.Bundle;

import base.BaseSplashActivity;

/**
 * The app's start: shows the splash with its privacy link, then opens MainActivity.
 */
public class SplashActivity extends BaseSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		onStartSplash();
	}
}
