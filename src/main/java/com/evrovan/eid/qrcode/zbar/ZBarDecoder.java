/*
 * Decodes barcodes from camera frames with the ZBar ImageScanner. setupConfig must run before
 * processData: it creates the scanner, sets the scan density and enables only the symbologies that
 * getFormats picks from codeFormat in the inherited qrCodeConfig. processData wraps the greyscale
 * frame and crops it to the scan frame when allowed. It then scans the frame and returns the first
 * symbol with non-empty text as a BarcodeResult, or null.
 */
package com.evrovan.eid.qrcode.zbar;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import cn.bertsir.zbar.Qr.Config;
import cn.bertsir.zbar.Qr.Image;
import cn.bertsir.zbar.Qr.ImageScanner;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.Qr.SymbolSet;

import com.evrovan.eid.qrcode.QRCodeDecoder;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.qrcode.zbar.model.BarcodeFormat;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class ZBarDecoder extends QRCodeDecoder {

    private ImageScanner scanner;

    public ZBarDecoder() {
        this(null);
    }

    public ZBarDecoder(QRCodeConfig qrCodeConfig) {
        super(qrCodeConfig);
    }

    @Override
    public ZBarDecoder setupConfig() {
        scanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel line in each direction.
        int density = 3;
        scanner.setConfig(Symbol.NONE, Config.X_DENSITY, density);
        scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, density);
        // disable all symbologies, then enable only the configured ones
        scanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
        // Iterating needs a non-null collection, so code format 8 requires
        // qrCodeConfig.zbarFormats to be set.
        for (BarcodeFormat format : getFormats()) {
            scanner.setConfig(format.id, Config.ENABLE, 1);
        }
        return this;
    }

    /**
     * Maps codeFormat 2 to 7 to preset lists from ZBarConstants, and 8 to the caller's own list in
     * the config; any other value, including 1, enables all formats.
     */
    public Collection<BarcodeFormat> getFormats() {
        Collection<BarcodeFormat> formats;
        switch (qrCodeConfig.codeFormat) {
            case 2:
                formats = ZBarConstants.ONE_DIMENSION_FORMAT_LIST;
                break;
            case 3:
                formats = ZBarConstants.TWO_DIMENSION_FORMAT_LIST;
                break;
            case 4:
                formats = ZBarConstants.QR_CODE_FORMAT_LIST;
                break;
            case 5:
                formats = ZBarConstants.CODE_128_FORMAT_LIST;
                break;
            case 6:
                formats = ZBarConstants.EAN_13_FORMAT_LIST;
                break;
            case 7:
                formats = ZBarConstants.HIGH_FREQUENCY_FORMAT_LIST;
                break;
            case 8:
                formats = qrCodeConfig.zbarFormats;
                break;
            default:
                formats = ZBarConstants.ALL_FORMAT_LIST;
                break;
        }
        return formats;
    }

    @Override
    public BarcodeResult processData(byte[] data, Rect scanViewRect, int imageWidth, int imageHeight, boolean isRetry) {
        // Y800 tells ZBar the bytes are a single 8-bit luminance plane of imageWidth x
        // imageHeight.
        Image barcode = new Image(imageWidth, imageHeight, "Y800");
        Rect scanAreaRect = null;
        if (qrCodeConfig.isOnlyScanRect) {
            scanAreaRect = scanViewRect;
        }
        // Crops only when scanning is limited to the frame, this is not a retry and the rect fits
        // inside the image. A retry or a rect that overflows scans the whole frame; for example,
        // in a 640x480 frame a rect at left 400 with width 300 reaches 700 > 640, so there is no
        // crop.
        if (scanAreaRect != null && !isRetry && (scanAreaRect.left + scanAreaRect.width() <= imageWidth) && (scanAreaRect.top + scanAreaRect.height() <= imageHeight)) {
            barcode.setCrop(scanAreaRect.left, scanAreaRect.top, scanAreaRect.width(), scanAreaRect.height());
        }
        barcode.setData(data);
        // scanImage returns the number of symbols found; 0 means nothing was decoded.
        int result = scanner.scanImage(barcode);
        if (result == 0) {
            return null;
        }
        final BarcodeResult barcodeResult = new BarcodeResult(2);
        final SymbolSet symbols = scanner.getResults();
        for (Symbol symbol : symbols) {
            int barcodeFormat = symbol.getType();
            if (barcodeFormat == Symbol.NONE) {
                continue;
            }
            // StandardCharsets exists only from API 19, so there the raw bytes are decoded as
            // UTF-8; older versions take the scanner's own string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                barcodeResult.content = new String(symbol.getDataBytes(), StandardCharsets.UTF_8);
            } else {
                barcodeResult.content = symbol.getData();
            }
            // A symbol with empty text is skipped so the next one gets a chance; its leftover
            // content is overwritten by the next symbol.
            if (TextUtils.isEmpty(barcodeResult.content)) {
                continue;
            }
            barcodeResult.isSuccess = true;
            barcodeResult.codeFormat = barcodeFormat;
            barcodeResult.resultPoints = symbol.getLocationPoints();
            // Only QR codes ask the caller for auto zoom.
            barcodeResult.isNeedAutoZoom = barcodeFormat == Symbol.QRCODE;
            break;
        }
        // isSuccess is set only when a symbol passes both checks, so a frame with nothing but NONE
        // or empty symbols gives null, just like a frame with no hit.
        return barcodeResult.isSuccess ? barcodeResult : null;
    }

}
