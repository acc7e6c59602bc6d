/*
 * Turns touch events into drag, pinch-scale and twist-rotate changes on the sticker view it was
 * given. A first finger starts a drag that shifts the view's translation by each raw-coordinate
 * delta. A second finger switches to a mode where changes in distance and angle between pointers 0
 * and 1 feed addScale and setRotation. Lifting any finger stops both modes until the next
 * first-finger touch. moveBack animates the view back to the translation recorded at that touch.
 */
package me.alnerix.imaging.core.sticker;

import android.view.MotionEvent;

import me.alnerix.imaging.view.IMGStickerView;

public class IMGStickerTouchHelper {

    private IMGStickerView mContainer;

    private int moveType;   // 1-move 2-zoom
    private float scale = 1f;
    private float actionX;
    private float actionY;
    private float translationX;
    private float translationY;
    private float degree;
    private float spacing;
    /**
     * Accumulated rotation in degrees, kept across gestures and wrapped by 360 once it passes 360
     * or -360.
     */
    private float rotation;
    /**
     * Translation captured at the last ACTION_DOWN, which is where moveBack returns the view.
     */
    private float startTransX = 0f;
    private float startTransY = 0f;

    public IMGStickerTouchHelper(IMGStickerView container) {
        this.mContainer = container;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一个手指触摸屏幕
                moveType = 1;
                // Raw screen coordinates are used because the view itself moves, so view-local
                // coordinates would shift with every translation step.
                actionX = event.getRawX();
                actionY = event.getRawY();
                translationX = startTransX = mContainer.getTranslationX();
                translationY = startTransY = mContainer.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN://非第一个手指触摸屏幕
                moveType = 2;
                spacing = getSpacing(event);
                degree = getDegree(event);
                break;
            case MotionEvent.ACTION_POINTER_UP://有手指离开屏幕，但屏幕还有触点
            case MotionEvent.ACTION_UP://最后一个手指离开屏幕
                // POINTER_UP also clears the mode, so a finger left down after a pinch does not
                // drag until a new ACTION_DOWN.
                moveType = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 1) {
                    float newX = event.getRawX();
                    float newY = event.getRawY();
                    float offsetX = newX - actionX;
                    float offsetY = newY - actionY;
                    translationX += offsetX;
                    translationY += offsetY;

                    mContainer.setTranslationX(translationX);
                    mContainer.setTranslationY(translationY);
                    mContainer.invalidate();
                    // onMove fires only when an offset is greater than 2 pixels.
                    if (offsetX > 2 || offsetY > 2) {
                        mContainer.onMove();
                    }

                    // Re-anchoring makes each offset incremental: moves from 100 to 105 to 110
                    // give offsets of 5 and 5.
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                } else if (moveType == 2) {
                    float dis = getSpacing(event);
                    // The ratio is to the previous event's spacing, so addScale gets a per-event
                    // factor: 100 to 120 pixels gives 1.2, then 120 to 126 gives 1.05.
                    scale = dis / spacing;
                    spacing = dis;
                    mContainer.addScale(scale);


                    float degrees = getDegree(event);
                    // Adds the angle change since the last event, e.g. 10 to 25 degrees adds 15.
                    rotation += degrees - degree;
                    degree = degrees;
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    mContainer.setRotation(rotation);
                }
                break;
        }
        return true;
    }

    public void moveBack() {
        mContainer.animate().translationX(startTransX).translationY(startTransY).start();
    }

    /**
     * Reads pointers 0 and 1 in view-local coordinates, so the event must carry at least two
     * pointers.
     */
    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float getDegree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        // The result lies between -180 and 180 degrees.
        return (float) Math.toDegrees(radians);
    }
}
