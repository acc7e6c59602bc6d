/*
 * Stand-in for ZBar's result set (cn.bertsir.zbar.Qr; the ZBar native decoder is a vendor
 * library not available here).
 */
package cn.bertsir.zbar.Qr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    final List<Symbol> symbols = new ArrayList<>();

    public int size() {
        return symbols.size();
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
