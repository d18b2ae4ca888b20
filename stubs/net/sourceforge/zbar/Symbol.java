// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't run here:
// one code found in a frame, with ZBar's number for its type (QR code 64, EAN-13 13, ...).
package net.sourceforge.zbar;

public class Symbol {
    private final String data;
    private final int type;

    Symbol(String data, int type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
