/*
 * Stand-in for ZBar's decoder configuration constants (cn.bertsir.zbar.Qr, the ZBar native
 * decoder is a vendor library not available here).
 */
package cn.bertsir.zbar.Qr;

public final class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;

    private Config() {
    }
}
