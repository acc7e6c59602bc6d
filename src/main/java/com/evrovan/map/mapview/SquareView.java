/*
 * Draws a filled square covering the centre half of the base view's bitmap area in the base
 * colour; when a background colour is given, that square takes the background colour and a smaller
 * rectangle in the base colour is drawn over it.
 */
package com.evrovan.map.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SquareView extends BaseMapCustomView {

    private int mBgColor = 0;

    public SquareView(Context context, int size, int svgId, int color, int bgColor) {
        super(context, size, svgId, color);
        mBgColor = bgColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);

        // A colour of 0 counts as no background, so a fully transparent background also takes the
        // single-square path.
        if (mBgColor == 0) {
            p.setColor(mColor);
            canvas.drawRect(mBitmapwidth / 4, mBitmapHeight / 4, mBitmapwidth * 3 / 4, mBitmapHeight * 3 / 4, p);
        } else {
            p.setColor(mBgColor);
            canvas.drawRect(mBitmapwidth / 4, mBitmapHeight / 4, mBitmapwidth * 3 / 4, mBitmapHeight * 3 / 4, p);
            p.setColor(mColor);
            // For a 32 by 32 bitmap the outer square spans 8 to 24 on both axes and this inner
            // rectangle spans x 10 to 22 and y about 10.67 to 21.33.
            canvas.drawRect(mBitmapwidth * 5 / 16f, mBitmapHeight / 3f, mBitmapwidth * 11 / 16f, mBitmapHeight * 2 / 3f, p);

        }
    }
}
