package com.evrovan.eid.qrcode.zxing;

import android.graphics.PointF;
import android.graphics.Rect;

import com.evrovan.eid.qrcode.QRCodeDecoder;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * ZXing-based decoder over the luminance (Y) plane of a preview frame. setupConfig must run
 * before processData, because the reader is created there.
 */
public class ZXingDecoder extends QRCodeDecoder {

    private MultiFormatReader reader;

    public ZXingDecoder() {
        this(null);
    }

    public ZXingDecoder(QRCodeConfig qrCodeConfig) {
        super(qrCodeConfig);
    }

    @Override
    public ZXingDecoder setupConfig() {
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = qrCodeConfig.zxingHintMap;
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        }
        reader.setHints(hints);
        return this;
    }

    /**
     * Same grouping as ZBarDecoder.getFormats for QRCodeConfig.codeFormat.
     */
    public Collection<BarcodeFormat> getFormats() {
        List<BarcodeFormat> oneD = Arrays.asList(BarcodeFormat.CODABAR, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF,
                BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
        switch (qrCodeConfig.codeFormat) {
            case 2:
                return oneD;
            case 3:
                return Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC);
            case 4:
                return Arrays.asList(BarcodeFormat.QR_CODE);
            case 5:
                return Arrays.asList(BarcodeFormat.CODE_128);
            case 6:
                return Arrays.asList(BarcodeFormat.EAN_13);
            case 7:
                return Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128);
            default:
                List<BarcodeFormat> all = new ArrayList<>(oneD);
                all.addAll(Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC));
                return all;
        }
    }

    @Override
    public BarcodeResult processData(byte[] data, Rect scanViewRect, int imageWidth, int imageHeight, boolean isRetry) {
        int left = 0;
        int top = 0;
        int width = imageWidth;
        int height = imageHeight;
        // Same cropping rule as ZBarDecoder: rect-only mode, first attempt, rect inside the image.
        if (qrCodeConfig.isOnlyScanRect && scanViewRect != null && !isRetry
                && scanViewRect.left >= 0 && scanViewRect.top >= 0
                && scanViewRect.left + scanViewRect.width() <= imageWidth
                && scanViewRect.top + scanViewRect.height() <= imageHeight) {
            left = scanViewRect.left;
            top = scanViewRect.top;
            width = scanViewRect.width();
            height = scanViewRect.height();
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, imageWidth, imageHeight,
                left, top, width, height, false);
        Result result;
        try {
            // Retries use the global histogram binarizer, which copes better with low contrast.
            BinaryBitmap bitmap = new BinaryBitmap(isRetry ? new GlobalHistogramBinarizer(source) : new HybridBinarizer(source));
            result = reader.decodeWithState(bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
        if (result == null || result.getText() == null || result.getText().isEmpty()) {
            return null;
        }
        PointF[] points = null;
        ResultPoint[] resultPoints = result.getResultPoints();
        if (resultPoints != null) {
            points = new PointF[resultPoints.length];
            for (int i = 0; i < resultPoints.length; i++) {
                points[i] = new PointF(resultPoints[i].getX() + left, resultPoints[i].getY() + top);
            }
        }
        BarcodeResult barcodeResult = new BarcodeResult(1, result.getText(), result.getBarcodeFormat(), points);
        barcodeResult.isNeedAutoZoom = result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
        return barcodeResult;
    }
}
