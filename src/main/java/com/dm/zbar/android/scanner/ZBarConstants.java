package com.dm.zbar.android.scanner;

/**
 * Marks the scanner screen; the extras that it reads are named where they are read.
 */
public interface ZBarConstants {
}
