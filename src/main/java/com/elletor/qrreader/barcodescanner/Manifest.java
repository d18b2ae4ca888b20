/*
 * Holds permission names as plain string constants for code in this package.
 */
package com.elletor.qrreader.barcodescanner;

public final class Manifest {

    public static final class permission {

		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
		public static final String C2D_MESSAGE = "com.onesignal.example.permission.C2D_MESSAGE";
    }
}
