/*
 * Renders an offscreen view into a standalone bitmap, and builds arrow marker bitmaps through that
 * path. createArrowBitmap constructs an ArrowView, optionally widens its tail, and hands it to
 * captureViewBitmap, which measures and lays out the view before reading its drawing cache. A
 * static cached bitmap, when present and not recycled, is returned in place of any new rendering,
 * whatever the arguments.
 */
package com.evrovan.map.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class ArrowBitmaps {

    private static Bitmap cachedBitmap = null;

    public static Bitmap captureViewBitmap(View addViewContent) {

        Bitmap newBitmap = null;
        if (addViewContent == null) {
            return null;
        }
        addViewContent.setDrawingCacheEnabled(true);
        try {
            addViewContent.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // UNSPECIFIED mode ignores the 256 size, so the view measures to its own preferred
            // width and height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED);

            addViewContent.measure(widthSpec, heightSpec);

            addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                    addViewContent.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        if (cacheBitmap != null) {
            // Copying detaches the result from the view's drawing cache, which the view owns and
            // may rebuild or recycle; false makes the copy immutable.
            newBitmap = cacheBitmap.copy(cacheBitmap.getConfig(), false);
        } else {
            addViewContent.destroyDrawingCache();
        }
        return newBitmap;

    }

    public static Bitmap createArrowBitmap(Context context, int size, int typeColor, int arrowType) {
        return createArrowBitmap(context, size, typeColor, arrowType, 0);
    }

    public static Bitmap createArrowBitmap(Context context, int size, int typeColor, int arrowType, int arrowLen) {
        Bitmap bitmap = null;
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        } else {
            ArrowView arrowView = new ArrowView(context, size, typeColor, arrowType);
            if (arrowView != null) {
                // Lengths of 10 or less keep the default tail; for arrowLen 20 the tail becomes 20
                // - 4 = 16 pixels left of centre.
                if (arrowLen > 10) {
                    arrowView.setFlyWidth(arrowLen);
                }

                bitmap = captureViewBitmap(arrowView);
            }
        }
        return bitmap;
    }


}
