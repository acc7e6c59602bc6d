/*
 * A RelativeLayout composite that stacks a particle-drawing LeinidsView inside its own container,
 * a ring image, and a full-size centred text label. When the surface reports its size, the ring is
 * resized to that square, centred, and the current speed is reapplied. setSpeed drives three
 * things together: the ring's endless linear rotation, the ring's drawable, and the surface's
 * speed. show, hide, pause and destory pass lifecycle changes on to the surface, and one
 * ObjectAnimator is created lazily and reused.
 */
package com.evrovan.xiaop_android.mydevice.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;

public class ComposeLeinidsView extends RelativeLayout {
    private LeinidsView leinidsView;
    private ImageView circleView;
    private TextView textView;

    /**
     * Stays null until the first setSpeed call, which is why pause checks it before cancelling.
     */
    private ObjectAnimator objectAnimator = null;

    public ComposeLeinidsView(Context context) {
        super(context);
        init(context);
    }

    public ComposeLeinidsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComposeLeinidsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ComposeLeinidsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Children are added as surface container, ring, then text, so in the layout's drawing order
     * the text sits above the ring.
     */
    private void init(Context context) {
        //set leinidsView
        RelativeLayout layLeinidsViewParent = new RelativeLayout(context);
        LayoutParams layoutParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layLeinidsViewParent, layoutParms);

        leinidsView = new LeinidsView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layLeinidsViewParent.addView(leinidsView, layoutParams);
        // Stays invisible until show() makes it visible and starts its drawing loop.
        leinidsView.setVisibility(INVISIBLE);

        //set circleView
        circleView = new ImageView(context);
        circleView.setBackgroundResource(R.drawable.air_controller_circle);
        // Added without layout params; it gets its square size and centring only once the surface
        // reports a size.
        addView(circleView);

        //set textView
        textView = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xffd0d0d0);
        textView.setText("");

        leinidsView.setListener(new LeinidsView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int size) {
                // The size is the surface's diameter, circleR * 2. For example, a 900x600 surface
                // gives circleR 200, so the ring becomes 400x400 and centred. Non-positive sizes
                // are ignored.
                if (size > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                    params.addRule(CENTER_IN_PARENT);
                    circleView.setLayoutParams(params);
                    // Reapplying the surface's own speed restarts the rotation after the ring's
                    // layout changes.
                    setSpeed(leinidsView.getSpeed());
                }
            }
        });
    }


    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String str) {
        textView.setText(str);
    }

    public void show() {
        setVisibility(VISIBLE);
        leinidsView.setVisibility(VISIBLE);
        leinidsView.start();
    }

    public void hide() {
        // Speed 0 first cancels the rotation, swaps in the undashed drawable and makes the surface
        // stop drawing items, before both views are set to GONE.
        setSpeed(0);
        leinidsView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void pause() {
        // cancel leaves the ring at its current angle, and the surface thread then blocks until
        // started again.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        leinidsView.pause();
    }

    public void destory() {
        // hide stops the rotation, then the surface's stop flag makes its drawing thread leave its
        // loop for good.
        hide();
        leinidsView.destory();
    }

    public void setSpeed(int speed) {
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(circleView, "rotation", 0f, 360f);
            objectAnimator.setInterpolator(new LinearInterpolator());
        } else {
            // Cancelling before reconfiguring restarts the rotation from 0 with the new duration.
            objectAnimator.cancel();
        }
        int duration = 10;
        // Speeds 1 to 6 map to one full turn every 10000 ms down to 4000 ms; for example, speed 3
        // gives 7000 ms. Any other value keeps the 10 ms default.
        switch (speed) {
            case 1:
                duration = 10000;
                break;
            case 2:
                duration = 8000;
                break;
            case 3:
                duration = 7000;
                break;
            case 4:
                duration = 6000;
                break;
            case 5:
                duration = 5000;
                break;
            case 6:
                duration = 4000;
                break;

        }
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Only positive speeds start the rotation. Zero or negative speeds leave the ring still
        // and show the undashed drawable.
        if (speed > 0) {
            circleView.setBackgroundResource(R.drawable.air_controller_circle);
            objectAnimator.start();
        } else {
            circleView.setBackgroundResource(R.drawable.air_controller_circle_without_dash);
        }

        // Passed on last; this also wakes the surface thread so its frame delay changes at once.
        leinidsView.setSpeed(speed);

    }

    public LeinidsView getLeinidsView() {
        return leinidsView;
    }

    public void setLeinidsView(LeinidsView leinidsView) {
        // Replaces only the field; the child already added to the layout, and its size listener,
        // stay in place. The same holds for the other setters.
        this.leinidsView = leinidsView;
    }

    public ImageView getCircleView() {
        return circleView;
    }

    public void setCircleView(ImageView circleView) {
        this.circleView = circleView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

}
