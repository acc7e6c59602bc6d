/*
 * Paints a rounded, solid-colour background behind the text of an editable field, then lets the
 * base class draw the text on top. onDraw builds one closed path that starts at the top-left
 * corner. With one line of text the path is a rounded box as wide as that line plus the horizontal
 * padding. With several lines it spans the full width, and it either stays rectangular or steps in
 * to a narrower box around a short last line. The colour comes from bgColor, transparent by
 * default, and is copied into a paint shared by every instance on each draw.
 */
package me.alnerix.imaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

public class EditTextViewRoundBg extends AppCompatEditText {

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    private int bgColor = Color.TRANSPARENT;

    /**
     * Static, so all instances share one paint; onDraw sets its colour before each use.
     */
    static Paint paint = new Paint();

    public EditTextViewRoundBg(Context context) {
        super(context);
    }

    public EditTextViewRoundBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextViewRoundBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int w = getWidth();
            int h = getHeight();

            Path path = new Path();

            // Corner radius in pixels, used for every arc in the outline.
            int r = 15;

            path.moveTo(0, r);
            // The path starts one radius down the left edge and the top-left quarter arc ends at
            // (r, 0), so each later lineTo continues from there.
            path.arcTo(new RectF(0, 0, r * 2, r * 2), 180, 90);

            Layout layout = getLayout();
            Rect bound = new Rect();

            float lineSpace, lineWidth, yAxisTop, yAxisBottom, xAxisLeft, xAxisRight, bottom;

            int line = layout.getLineCount();

            if (line > 0 && !TextUtils.isEmpty(getText())) {
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int paddingBottom = getPaddingBottom();

        /*
         * getLineBounds 返回的是包含字边界的一个矩形，而不单单是一行字占的高度
         */
                getLayout().getLineBounds(line - 1, bound);

                Paint.FontMetrics fm = getPaint().getFontMetrics();
                // Sums the font's top-to-ascent and descent-to-bottom gaps plus the layout's extra
                // spacing. Half of this below the last line's top sets the y where the outline
                // steps inward.
                lineSpace = fm.ascent - fm.top + fm.bottom - fm.descent + getLayout().getSpacingAdd();

                lineWidth = layout.getLineWidth(line - 1);

                yAxisTop = bound.top;
                yAxisBottom = bound.bottom;

                // Default centre of the bottom arcs, which puts the lower edge at the view height
                // h.
                bottom = h -r;

                xAxisLeft = bound.left;
                // The narrow right edge minus one radius: lineWidth 100 with 10-pixel side
                // paddings gives 105, so the box edge lands at 120.
                xAxisRight = lineWidth + paddingLeft + paddingRight - r;

                paint.setColor(bgColor);//颜色

                Log.d("test", "line=" + line + ",lineSpace=" + lineSpace + ",w=" + w + ",lineWidth=" + lineWidth + ",h=" + h + ",yAxisTop=" + yAxisTop + ",yAxisBottom" + yAxisBottom + ",xAxisLeft=" + xAxisLeft + ",xAxisRight=" + xAxisRight + ",bottom=" + bottom);

                // Single line: the top runs to xAxisRight and the right side runs at xAxisRight +
                // r down to the view bottom. The multi-line bottom adjustment does not apply here.
                if (line == 1) {

                    path.lineTo(xAxisRight, 0); //top右方弧线
                    path.arcTo(new RectF(xAxisRight - r, 0, xAxisRight + r, 2 * r), 270, 90);

                    path.lineTo(xAxisRight + r, bottom);
                    path.arcTo(new RectF(xAxisRight - r, bottom - r, xAxisRight + r, bottom + r), 0, 90);

                    path.lineTo(r, bottom + r);//下方线
                    path.arcTo(new RectF(0, bottom - r, r + r, bottom + r), 90, 90);
                    path.close();

                    canvas.drawPath(path, paint);
                } else {

                    // With several lines the top edge always spans the whole view width.
                    path.lineTo(w - r, 0);//top顶部线 -  r 最后拐弯的地方
                    path.arcTo(new RectF(w - r - r, 0, w, r + r), 270, 90);

                    if (yAxisBottom > h - paddingBottom)// 最后一行文字的底部大于总文本区域高度时
                    {
                        // Puts the lower edge paddingBottom below the last line instead of at the
                        // view height.
                        bottom = yAxisBottom + paddingBottom - r;
                    }

                    if (xAxisRight + r + r >= w) //最后一行文字长度已经无法放在外框的情况下再加椭圆经高度 ，那么最后一个椭圆才放在外框高度，不然就无法包住文字的外框高度
                    {
                        path.lineTo(w, bottom);//右边下面线
                        path.arcTo(new RectF(w - r - r, bottom - r, w, bottom + r), 0, 90);
                        path.lineTo(r, bottom + r);
                        path.arcTo(new RectF(0, bottom - r, r + r, bottom + r), 90, 90);
                    } else {
                        // Step outline: the right edge comes down to the step height, runs inward,
                        // then a negative-sweep arc makes a concave corner into the narrower box.
                        // With w 300 and xAxisRight 105, 135 is below 300, so r is added to give
                        // 120, and the narrow part's right edge sits at x 120.
                        path.lineTo(w, lineSpace / 2 + yAxisTop - r);
                        path.arcTo(new RectF(w - r - r, lineSpace / 2 + yAxisTop - r - r  ,                             w,lineSpace / 2 + yAxisTop), 0, 90);//右下 椭圆

                        xAxisRight += r;
                        path.lineTo(xAxisRight + r, lineSpace / 2 + yAxisTop);//最后第一个椭圆上部划线
                        path.arcTo(new RectF(xAxisRight, lineSpace / 2 + yAxisTop,                     xAxisRight+ r + r, lineSpace / 2 + yAxisTop + r + r), 270, -90);//最后第一个椭圆右部划线

                        path.lineTo(xAxisRight, bottom);//右边下面线
                        path.arcTo(new RectF(xAxisRight - r - r, bottom - r, xAxisRight, bottom + r), 0, 90);
                        path.lineTo(r, bottom + r);
                        path.arcTo(new RectF(0, bottom - r, r + r, bottom + r), 90, 90);
                    }


                    path.close();

                    canvas.drawPath(path, paint);
                }
            }
        } catch (Exception e) {
            // Any exception while building the path, such as getLayout returning null before
            // layout, is printed and swallowed so the text is still drawn.
            e.printStackTrace();
        }

        // Called after the background so the text is painted over it.
        super.onDraw(canvas);
    }
}
