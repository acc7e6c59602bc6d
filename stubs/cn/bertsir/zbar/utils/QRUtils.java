/*
 * Stand-in for the project's changed copy of the ZbarLibary QRUtils (cn.bertsir.zbar.utils, a
 * module not on Maven Central): decodes a bitmap with ZXing core or with the ZBar stand-in and
 * returns the app's BarcodeResult. Only the members the app calls.
 */
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;

import cn.bertsir.zbar.Qr.Config;
import cn.bertsir.zbar.Qr.Image;
import cn.bertsir.zbar.Qr.ImageScanner;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.Qr.SymbolSet;

import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

public class QRUtils {
    private static final QRUtils INSTANCE = new QRUtils();

    public static QRUtils getInstance() {
        return INSTANCE;
    }

    /**
     * MIUI has the system property ro.miui.ui.version.name.
     */
    public boolean isMIUI() {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object name = get.invoke(null, "ro.miui.ui.version.name");
            return name != null && !name.toString().isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * ZXing decode of a bitmap; null when nothing is found.
     */
    public BarcodeResult decodeQRcodeByZxing(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            PointF[] points = null;
            ResultPoint[] rp = result.getResultPoints();
            if (rp != null) {
                points = new PointF[rp.length];
                for (int i = 0; i < rp.length; i++) {
                    points[i] = new PointF(rp[i].getX(), rp[i].getY());
                }
            }
            return new BarcodeResult(1, result.getText(), result.getBarcodeFormat(), points);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ZBar decode of a bitmap (as a Y800 greyscale frame); null when nothing is found.
     */
    public BarcodeResult decodeQRcode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
        Image image = new Image(width, height, "Y800");
        image.setData(grey);
        if (scanner.scanImage(image) == 0) {
            return null;
        }
        SymbolSet symbols = scanner.getResults();
        for (Symbol symbol : symbols) {
            String content = symbol.getData();
            if (content != null && !content.isEmpty()) {
                return new BarcodeResult(2, content, symbol.getType(), symbol.getLocationPoints());
            }
        }
        return null;
    }
}
