/*
 * Builds a burst of sprites that fly out from a start point and fall under gravity. prepare stores
 * the start point and fills the inherited element list with elementSize EruptionElements. Each
 * element gets a random launch angle, speed, delay and bitmap from the provider. Each element's
 * evaluate then turns elapsed milliseconds into position, spin and fade, which are read back
 * through the Element getters.
 */
package com.evrovan.xiaop_android.business.happy.parise.slike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EruptionAnimationFrame extends BaseAnimationFrame {

    public static final int TYPE = 1;

    private int elementSize;

    public EruptionAnimationFrame(int elementSize, long duration) {
        super(duration);
        this.elementSize = elementSize;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void prepare(int x, int y, BitmapProvider.Provider provider) {
        // Each call replaces the previous elements with a newly generated list built for the given
        // provider.
        reset();
        setStartPoint(x, y);
        elements = generatedElements(duration, x, y, provider);
    }

    @Override
    protected List<Element> generatedElements(long duration, int x, int y, BitmapProvider.Provider provider) {
        List<Element> elements = new ArrayList<>(elementSize);
        for (int i = 0; i < elementSize; i++) {
            // The angle is 0 to 180 degrees, so the cosine and sine in evaluate aim each launch
            // sideways or upward. The delay is 0 to 10 ms, and the speed is 900 to 2900 units per
            // second.
            double startAngle = Math.random() * 180;
            double remoteAngle = Math.random() * 20;
            double delay = Math.random() * 10;
            double speed = 900 + Math.random() * 2000;
            EruptionElement element = new EruptionElement(duration, startAngle, speed, remoteAngle, delay, provider.getRandomBitmap());
            elements.add(element);
        }
        return elements;
    }


    public static class EruptionElement implements Element {

        /**
         * Launch direction in degrees; it also scales the spin computed in evaluate.
         */
        private double angle;
        //自转角度
        private double remoteAngle;
        private int x, y;
        private long duration;
        private Bitmap bitmap;
        private float alpha;
        //初速度
        private double speed;
        //开始时间
        private double delay;

        /**
         * Downward acceleration in units per second squared, added to y as g*t*t/2.
         */
        private static final float GRAVITY = 800;

        public EruptionElement(long duration, double angle, double speed, double remoteAngle, double delay, Bitmap bitmap) {
            this.duration = duration;
            this.angle = angle;
            this.speed = speed;
            this.bitmap = bitmap;
            this.remoteAngle = remoteAngle;
            this.delay = delay;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public float getAlpha() {
            return alpha;
        }

        @Override
        public double getRotate() {
            return remoteAngle;
        }

        /**
         * Projectile motion from the start point: time minus delay (both in ms) is clamped at 0
         * and then converted to seconds. Half the bitmap size is subtracted so the computed point
         * is the bitmap's centre. Example: angle 90, speed 1000, time 1000 ms, delay 0 gives x
         * about start_x minus half the width, and y = start_y - 1000 + 400 minus half the height.
         * Negative y_speed moves the sprite up the screen.
         */
        @Override
        public void evaluate(int start_x, int start_y, double time) {
            //将毫秒转换成秒
            time = (time - delay) / 1000.0;
            if (time < 0) {
                time = 0;
            }
            // The spin assigned below is 5 × seconds × angle, which replaces the random
            // remoteAngle passed to the constructor once evaluate has run.
            double x_speed = speed * Math.cos(angle * Math.PI / 180.0);
            double y_speed = -speed * Math.sin(angle * Math.PI / 180.0);
            x = (int)(start_x + x_speed * time - bitmap.getWidth() / 2);
            y = (int)(start_y + y_speed * time + GRAVITY * time * time / 2 - bitmap.getHeight() / 2);
            //自转角度随时间增长，后半段渐隐
            remoteAngle = 1000 * time / 200 * angle;
            // Alpha stays at 255 for the first half of duration, then falls linearly to 0.
            // Example: with duration 2000 and t = 1.5 s, alpha = (2000-1500)/1000*255 = 127.5.
            if (time * 1000 >= duration) {
                alpha = 0;
            } else if (time * 1000 < duration * 1.0f / 2) {
                alpha = 255;
            } else {
                alpha = (float) (duration - time * 1000) / (duration / 2.0f) * 255;
            }
            Log.d("test2","alpha=" + alpha + ",time="+time + ",this=" + this);
        }
    }
}
