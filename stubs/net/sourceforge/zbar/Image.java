// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't run here:
// a frame to scan. Only "Y800" (one grey byte a pixel, row by row) is read.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
