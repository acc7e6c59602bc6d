package com.evrovan.map.mapview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Square view of size pixels that a subclass paints (in mColor with p) to make a map icon bitmap.
 */
public class BaseMapCustomView extends View {
    protected final Paint p = new Paint();
    protected final int mColor;
    protected final int mSvgId;
    protected final int mBitmapwidth;
    protected final int mBitmapHeight;

    public BaseMapCustomView(Context context, int size, int svgId, int color) {
        super(context);
        mBitmapwidth = size;
        mBitmapHeight = size;
        mSvgId = svgId;
        mColor = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmapwidth, mBitmapHeight);
    }
}
