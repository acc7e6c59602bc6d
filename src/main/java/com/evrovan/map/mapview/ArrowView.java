/*
 * Draws a filled arrow (a chevron pointing right) centred in the base view's bitmap area, in the
 * base colour. The top and bottom edges run from flyWidth1 left of centre to flyWidth2 right of
 * it, and both sides bend sharpWidth to the right at mid-height, giving a pointed tip and a
 * matching notch in the tail.
 */
package com.evrovan.map.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evrovan.map.mobile.utils.DensityUtils;

public class ArrowView extends BaseMapCustomView {

    private int flyWidth1 = 6;
    private int flyWidth2 = 4;
    private int sharpWidth = 8;

    Path path1 = new Path();

    public ArrowView(Context context,int size,int svgId,int color) {
        super(context,size,svgId,color);
    }

    public void setFlyWidth(int flyWidth) {
        // The argument is the full edge length, and flyWidth2 stays fixed at 4 on the right of
        // centre, so setFlyWidth(20) puts 16 on the left.
        flyWidth1 = flyWidth - flyWidth2;
    }

    public void setSharpWidth(int sharpWidth) {
        this.sharpWidth = sharpWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        p.setColor(mColor);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);

        // Two dip of padding keeps the arrow's top and bottom edges off the bitmap border.
        int padding = DensityUtils.dipToPx(getContext(), 2.0F);

        path1.moveTo(mBitmapwidth / 2 - flyWidth1, padding);
        path1.lineTo(mBitmapwidth / 2 + flyWidth2, padding);
        path1.lineTo(mBitmapwidth / 2 + flyWidth2 + sharpWidth, mBitmapHeight / 2);
        path1.lineTo(mBitmapwidth / 2 + flyWidth2 , mBitmapHeight - padding);
        path1.lineTo(mBitmapwidth / 2 - flyWidth1, mBitmapHeight - padding);
        path1.lineTo(mBitmapwidth / 2 - flyWidth1 + sharpWidth, mBitmapHeight / 2);
        path1.close();

        canvas.drawPath(path1, p);
    }
}
