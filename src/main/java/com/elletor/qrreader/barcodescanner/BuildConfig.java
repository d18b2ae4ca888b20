package com.elletor.qrreader.barcodescanner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
