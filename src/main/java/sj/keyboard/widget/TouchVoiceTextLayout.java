/*
 * Lets a vertical touch drag move the whole layout by setting its translationY, clamped between 0
 * and a maximum. A gesture goes from state 0 (idle) to 1 on touch-down and to 2 once the finger
 * has travelled more than 10 pixels. onInterceptTouchEvent takes the gesture away from child views
 * once that threshold is crossed, and onTouchEvent then keeps moving the layout until the gesture
 * ends. The listener is told when a gesture starts, after each move, and at the end of a gesture
 * handled in onTouchEvent, with the raw finger offset.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchVoiceTextLayout extends RelativeLayout {
    private int state = 0;
    private float downY = 0;
    private float nowY = 0;
    private float downTranslationY = 0;
    private IMoveListener moveListener;
    private boolean hasMoved;
    /**
     * A value of zero or less means the layout's own height is used as the limit.
     */
    public int maxMoveValue = -1;

    public TouchVoiceTextLayout(Context context) {
        super(context);
    }

    public TouchVoiceTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchVoiceTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = 1;
                downY = ev.getRawY();
                downTranslationY = getTranslationY();
                hasMoved = false;
                if (moveListener != null) {
                    moveListener.onMoveActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nowY = ev.getRawY();
                // Returning true takes the gesture from the touched child, so later events of this
                // gesture reach onTouchEvent, where state 2 keeps the drag going.
                if (state == 1 && isMove()) {
                    state = 2;
                    move();
                    result = true;
                }
                break;
            // Up, cancel and other actions reset the state here without calling onMoveEnd.
            default:
                state = 0;
                break;
        }
        return result;
    }

    private boolean isMove() {
        // Raw screen coordinates are compared, so the 10 pixel threshold does not depend on the
        // current translation; it applies in both directions.
        return Math.abs(nowY - downY) > 10;
    }

    private void move() {
        float translationY = getTranslationY();
        float offSetY = nowY - downY;
        // When the layout has been moved above its resting position by other code, drags are
        // ignored.
        if (translationY >= 0) {
            // A downward offset is used as is. An upward offset is taken off the translation
            // at touch-down: 80 + (-30) gives 50.
            float realOffset = offSetY >= 0 ?
                    offSetY : downTranslationY + offSetY;
            if (realOffset > 0) {
                hasMoved = true;
            }
            // Example: with a height of 300 and no limit set, an offset of 450 is clamped to 300,
            // and an offset of -20 is clamped to 0.
            int maxMoveValue = this.maxMoveValue <= 0 ? getHeight() : this.maxMoveValue;
            realOffset = realOffset < 0 ? 0 :
                    realOffset >= maxMoveValue ? maxMoveValue : realOffset;
            setTranslationY(realOffset);
            if (moveListener != null) {
                moveListener.onMoved();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = 1;
                downY = ev.getRawY();
                downTranslationY = getTranslationY();
                hasMoved = false;
                if (moveListener != null) {
                    moveListener.onMoveActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nowY = ev.getRawY();
                if (state == 1 && isMove()) {
                    state = 2;
                }
                if (state == 2) {
                    move();
                }
                break;
            default:
                state = 0;
                if (moveListener != null) {
                    // The offset is the total finger travel, not the clamped translation that was
                    // actually applied.
                    moveListener.onMoveEnd(nowY - downY, hasMoved);
                }
                break;
        }
        // Consuming every event, including the down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    public void setMoveListener(IMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface IMoveListener {
        void onMoveActionDown();

        void onMoved();

        void onMoveEnd(float offSet, boolean hasMoved);
    }

}
