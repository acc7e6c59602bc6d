/*
 * Draws a month image as a parallax strip: the view is two thirds as tall as the image and slides
 * the image up by as much as the hidden third as its parent's top moves down through the height of
 * the enclosing RecyclerView. updateMonth reads only the image bounds to size the view and then
 * requests layout. update re-reads the RecyclerView height and redraws, so it is meant for list
 * scroll events. Until updateMonth runs, the view is 150dp tall and draws nothing.
 */
package com.evrovan.xiaop_android.calendar.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.util.ui.ViewUtils;

public class MonthView extends View {

    private Drawable drawable;

    private int month;
    private int monthRes;

    private int height;

    private int width;

    private int imgHeight;
    private int totalScrollOffset;
    private int totalHeight;

    public MonthView(Context context) {
        super(context);
        init(context);
    }

    public MonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // Placeholder height used until updateMonth sets it from the image bounds.
        height = ViewUtils.dpToPxInt(150f);
        // Without this, a plain View may skip onDraw and the image would never appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height is always the fixed value, ignoring
        // heightMeasureSpec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    public void updateMonth(int month, int monthRes){
        this.month = month;
        // Decoding and layout are skipped when the same resource is passed again, so repeated
        // binds only change month.
        if (this.monthRes != monthRes) {
            final BitmapFactory.Options options = new BitmapFactory.Options(); //实例化Options对象
            options.inJustDecodeBounds = true;  //设置true,不加载到内存，只返回图片实际宽高
            BitmapFactory.decodeResource(this.getResources(), monthRes, options);
            imgHeight = options.outHeight;
            // Example: a 900px tall image gives a 600px view and totalScrollOffset 300, the part
            // of the image that can be scrolled out.
            height = options.outHeight * 2/3;
            totalScrollOffset = imgHeight - height;
            this.monthRes = monthRes;
            // Is 0 if the view is not yet inside a RecyclerView, in which case onDraw draws
            // nothing until update is called.
            totalHeight = getTotalHeight(this);
            drawable = this.getResources().getDrawable(monthRes);
            requestLayout();
        }
    }

    private int getTotalHeight(View view) {
        // Walks up the ancestors and returns the first RecyclerView's height, or 0 when no
        // RecyclerView is found before a non-View parent.
        return !(view.getParent() instanceof View) ?
                0 :
                view.getParent() instanceof RecyclerView ?
                        ((RecyclerView)view.getParent()).getHeight() :
                        getTotalHeight((View) view.getParent());
    }

    public void update() {
        totalHeight = getTotalHeight(this);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until an image is loaded and a RecyclerView height is known.
        if (drawable == null || totalHeight == 0)return ;
        float percent = 0;
        if(totalHeight > 0){
            View parent = (View) getParent();
            float parentTop = parent.getTop();
            // Example: parent top 250 in a 1000px list gives percent 0.25, so top = -0.25 * 300 =
            // -75; at or below the list height percent is 1, at or above the list top it stays 0.
            if (parentTop > 0 && parentTop < totalHeight)
                percent = parentTop/totalHeight;
            else if(parentTop > 0)
                percent = 1f;
        }
        int left = 0;
        int right = getWidth();
        int top = (int) (-percent * totalScrollOffset);
        // The image keeps its full pixel height but is stretched to the view width.
        int bottom = top + imgHeight;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }
}
