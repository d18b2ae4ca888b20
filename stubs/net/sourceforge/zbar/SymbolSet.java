// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't run here:
// the codes that the last ImageScanner.scanImage found.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    final List<Symbol> symbols = new ArrayList<Symbol>();

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
