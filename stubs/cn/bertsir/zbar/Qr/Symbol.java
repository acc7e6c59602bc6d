/*
 * Stand-in for ZBar's decoded symbol (cn.bertsir.zbar.Qr; the ZBar native decoder is a vendor
 * library not available here). Symbology numbers are ZBar's.
 */
package cn.bertsir.zbar.Qr;

import android.graphics.PointF;

import java.nio.charset.StandardCharsets;

public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;

    private final int type;
    private final byte[] data;
    private final PointF[] points;

    Symbol(int type, byte[] data, PointF[] points) {
        this.type = type;
        this.data = data;
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public byte[] getDataBytes() {
        return data;
    }

    public PointF[] getLocationPoints() {
        return points;
    }
}
