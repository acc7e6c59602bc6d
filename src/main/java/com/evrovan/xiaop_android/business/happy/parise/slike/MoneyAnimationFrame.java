/*
 * Draws a counting-up money figure from symbol, digit and dot bitmaps near a tap point. prepare
 * stores the provider and start point, turns counting back on and updates the combo clock. draw
 * then derives money in hundredths from the time since startTime, ramping from 0 to 666 over 15
 * seconds unless stopMoney froze it. It lays out the symbol, three digits and the dot, each with
 * its own scale and tilt. getMoney reports the current figure in whole units.
 */
package com.evrovan.xiaop_android.business.happy.parise.slike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evrovan.util.ui.ViewUtils;

import java.util.List;

/**
 * 金额数字动画
 *
 */
public class MoneyAnimationFrame extends BaseAnimationFrame {

    public static final int TYPE = 3;
    private boolean isStart = true;
    Paint paint = new Paint();
    BitmapProvider.Provider provider;
    /**
     * Amount in hundredths, so 333 means 3.33; only draw updates it.
     */
    private int money;

    public MoneyAnimationFrame(long duration) {
        super(duration);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(10);
    }

    public float getMoney(){
        return money / 100.0f;
    }

    /**
     * Freezes money at its current value; draw keeps showing that value until prepare sets isStart
     * again.
     */
    public void stopMoney(){
        isStart = false;
    }

    @Override
    protected List<Element> generatedElements(long duration, int x, int y, BitmapProvider.Provider provider) {
        return null;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            canvas.save();
            if (isStart) {
                // Linear ramp capped at 15 s: t = 7500 ms gives t0 = 0.5 and money = 333, shown as
                // 3.33; from 15 s onward money stays 666.
                final long t = System.currentTimeMillis() - startTime;
                float t0 = t / 15000.0f;
                if (t0 > 1.0f) t0 = 1.0f;
                money = (int) (6.66f * t0 * 100.0f);
            }
            // Indices 10 and 11 select the symbol and dot bitmaps, while the digit calls below
            // pass 0 to 9.
            Bitmap dollar = provider.getNumberBitmap(10);
            Bitmap dot = provider.getNumberBitmap(11);
            // Splits hundredths into digits: 333 gives 3, 3, 3. money never exceeds 666 here, so
            // money / 100 is a single digit.
            Bitmap bw100 = provider.getNumberBitmap(money / 100);
            Bitmap bw10 = provider.getNumberBitmap(money % 100 / 10);
            Bitmap bw1 = provider.getNumberBitmap(money % 10);
            //所有的东东都要经过scale
            final float scale = 0.75f;
            //timely 需要滑动的距离
            float timely = ViewUtils.dpToPx(33f);
            //真正的y
            float y0 = (y - timely - dollar.getHeight() * scale);
            // The row is lifted 33 dp above y, and this clamp keeps its scaled top on the canvas.
            // Adding the height back makes y0 the baseline, because each bitmap is drawn at minus
            // its height. Example: y 100, lift 99 and scaled height 30 give -29, which is clamped
            // to 0, so y0 = 30.
            if (y0 < 0f) y0 = 0f;
            y0 = y0 + dollar.getHeight() * scale;

            canvas.translate(x, y0);
            // The row starts 1.5 symbol widths left of x. Each later glyph advances by the
            // previous width minus 10, so neighbours overlap.
            float pos = -dollar.getWidth() * 1.5f;
            //先画美元
            canvas.save();
            canvas.scale(scale, scale);
            canvas.rotate(-26f);
            canvas.drawBitmap(dollar, pos, -dollar.getHeight(), null);
            canvas.restore();
            //画第一位数字
            canvas.save();
            canvas.scale(scale * 0.9f, scale * 0.9f);
            canvas.rotate(-26f);
            // tempM keeps the first digit's x so the dot can later be centred on that digit's
            // right edge.
            float m = pos + dollar.getWidth() - 10;
            float tempM = m;
            canvas.drawBitmap(bw100, m, -bw100.getHeight(), null);
            canvas.restore();

            canvas.save();
            canvas.scale(scale, scale);
            canvas.rotate(-12f);
            m = m + bw100.getWidth() - 10;
            canvas.drawBitmap(bw10, m, -bw10.getHeight(), null);
            canvas.restore();

            canvas.save();
            canvas.scale(scale * 0.9f, scale * 0.9f);
            canvas.rotate(-8f);
            m = m + bw10.getWidth() - 10;
            canvas.drawBitmap(bw1, m, -bw1.getHeight(), null);
            canvas.restore();

            //画小数点
            canvas.scale(scale * 0.9f, scale * 0.9f);
            // There is no save here, so the final restore pairs with the save at the top of the
            // method and also undoes the translate.
            canvas.rotate(-26f);
            canvas.drawBitmap(dot, tempM + bw100.getWidth() - dot.getWidth() / 2, -dot.getHeight(), null);
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastClickTimeMillis;
    private long startTime;

    /**
     * Combo clock: a prepare at least duration ms after the previous one restarts the count from
     * 0, while quicker repeats keep the running startTime so the figure keeps climbing. With
     * duration 1000, calls at 0 and 500 share one start and a call at 2000 restarts.
     * lastClickTimeMillis starts at 0, so the first call restarts.
     */
    private void calculateCombo() {
        if (System.currentTimeMillis() - lastClickTimeMillis >= duration) {
            startTime = System.currentTimeMillis();
        }
        lastClickTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void prepare(int x, int y, BitmapProvider.Provider provider) {
        this.provider = provider;
        isStart = true;
        reset();
        setStartPoint(x, y);
        calculateCombo();
    }


    /**
     * Reports that at most one money frame should animate at a time.
     */
    @Override
    public boolean onlyOne() {
        return true;
    }
}
