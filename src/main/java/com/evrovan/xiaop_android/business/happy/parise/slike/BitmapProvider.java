package com.evrovan.xiaop_android.business.happy.parise.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;

import java.util.Random;

/**
 * Supplies the bitmaps of the super-like animation: random particle bitmaps, and the bitmaps of the
 * amount (digits 0-9, 10 = the currency sign, 11 = the decimal dot).
 */
public class BitmapProvider {

    public interface Provider {
        Bitmap getRandomBitmap();

        Bitmap getNumberBitmap(int number);
    }

    private static final String NUMBER_CHARS = "0123456789¥.";

    public static class Builder {
        private final Context context;
        private int[] drawableArray = new int[0];
        private float numberTextSize = 48f;
        private int numberColor = 0xFFFFC107;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDrawableArray(@DrawableRes int[] drawableArray) {
            this.drawableArray = drawableArray;
            return this;
        }

        public Builder setNumberTextSize(float numberTextSize) {
            this.numberTextSize = numberTextSize;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        public Provider build() {
            return new DefaultProvider(context, drawableArray, numberTextSize, numberColor);
        }
    }

    /**
     * Decodes each bitmap once, on first use, and keeps it.
     */
    private static class DefaultProvider implements Provider {
        private final Context context;
        private final int[] drawableArray;
        private final Bitmap[] bitmaps;
        private final Bitmap[] numberBitmaps = new Bitmap[NUMBER_CHARS.length()];
        private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Random random = new Random();

        DefaultProvider(Context context, int[] drawableArray, float numberTextSize, int numberColor) {
            this.context = context;
            this.drawableArray = drawableArray;
            this.bitmaps = new Bitmap[drawableArray.length];
            numberPaint.setTextSize(numberTextSize);
            numberPaint.setColor(numberColor);
            numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public synchronized Bitmap getRandomBitmap() {
            int index = random.nextInt(drawableArray.length);
            if (bitmaps[index] == null) {
                bitmaps[index] = BitmapFactory.decodeResource(context.getResources(), drawableArray[index]);
            }
            return bitmaps[index];
        }

        /**
         * Out-of-range numbers are clamped to the nearest character.
         */
        @Override
        public synchronized Bitmap getNumberBitmap(int number) {
            int index = Math.max(0, Math.min(number, NUMBER_CHARS.length() - 1));
            if (numberBitmaps[index] == null) {
                String text = String.valueOf(NUMBER_CHARS.charAt(index));
                Paint.FontMetrics metrics = numberPaint.getFontMetrics();
                int width = Math.max(1, (int) Math.ceil(numberPaint.measureText(text)));
                int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawText(text, 0, -metrics.ascent, numberPaint);
                numberBitmaps[index] = bitmap;
            }
            return numberBitmaps[index];
        }
    }
}
