// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't run here:
// the configuration keys that ImageScanner.setConfig takes.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
