/*
 * Plain stand-in for ZBar's native ImageScanner (cn.bertsir.zbar.Qr). ZBar's decoder is a
 * vendor native library that can't be had here: this scanner keeps its configuration but finds
 * no symbol (scanImage returns 0), so the app's decoding falls through to ZXing.
 */
package cn.bertsir.zbar.Qr;

import java.util.HashMap;
import java.util.Map;

public class ImageScanner {
    private final Map<Long, Integer> config = new HashMap<>();
    private SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int configKey, int value) {
        config.put(((long) symbology << 32) | configKey, value);
    }

    /**
     * @return number of symbols found (always 0 here)
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        return 0;
    }

    public SymbolSet getResults() {
        return results;
    }
}
