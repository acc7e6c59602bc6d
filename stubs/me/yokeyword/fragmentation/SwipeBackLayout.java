// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. A layout around a fragment's view (or an activity's
// content) that the user drags from the left edge to the right to close it: a fragment is popped
// (the one below shows through while dragging), an activity finished.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /** Past this part of the width a released drag closes the page. */
    private static final float CLOSE_THRESHOLD = 0.3f;
    private static final int SCRIM_MAX_ALPHA = 0x99;

    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int oritentationEdgeFlag);

        void onDragScrolled(float scrollPercent);
    }

    private final ViewDragHelper mHelper;
    private final List<OnSwipeListener> mListeners = new ArrayList<>();
    private View mContentView;
    private SupportFragment mFragment;
    private FragmentActivity mActivity;
    private View mPreView;
    private boolean mEnable = true;
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = ViewDragHelper.create(this, new DragCallback());
        mHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        mHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    public void addSwipeListener(OnSwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Wraps a fragment's view. */
    public void attachToFragment(SupportFragment fragment, View view) {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (view.getBackground() == null) {
            view.setBackgroundResource(windowBackground());
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView = view;
        mFragment = fragment;
    }

    /** Wraps the activity's window content (the decor view's child). */
    public void attachToActivity(FragmentActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null || decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        mActivity = activity;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int windowBackground() {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        return background;
    }

    private boolean canSwipe() {
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (mFragment != null) {
            return mFragment.isSupportVisible() && FragmentStack.getPreFragment(mFragment) != null;
        }
        if (mActivity instanceof SupportActivity) {
            // While fragments are stacked, the drag belongs to the top fragment.
            return ((SupportActivity) mActivity).getStackCount() <= 1;
        }
        return mActivity != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return mHelper.shouldInterceptTouchEvent(ev);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onTouchEvent(event);
        }
        try {
            mHelper.processTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mContentView && mScrollPercent > 0 && mHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) (SCRIM_MAX_ALPHA * (1 - mScrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /** While dragging, the view of the fragment below is shown beneath; hidden again if it stays. */
    private void revealPreFragment(boolean reveal) {
        if (mFragment == null) {
            return;
        }
        if (reveal) {
            SupportFragment pre = FragmentStack.getPreFragment(mFragment);
            mPreView = pre == null ? null : pre.getView();
            if (mPreView != null) {
                mPreView.setVisibility(VISIBLE);
            }
        } else if (mPreView != null) {
            SupportFragment pre = FragmentStack.getPreFragment(mFragment);
            if (pre != null && pre.getView() == mPreView && pre.isHidden()) {
                mPreView.setVisibility(GONE);
            }
            mPreView = null;
        }
    }

    private void close() {
        if (mFragment != null) {
            mPreView = null;
            mFragment.popQuiet();
        } else if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView && canSwipe() && mHelper.isEdgeTouched(EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == mContentView ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            if ((edgeFlags & EDGE_LEFT) != 0) {
                for (OnSwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            revealPreFragment(true);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int width = changedView.getWidth();
            mScrollPercent = width == 0 ? 0 : Math.abs((float) left / width);
            for (OnSwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onDragScrolled(mScrollPercent);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean closing = xvel > 0 || (xvel == 0 && mScrollPercent > CLOSE_THRESHOLD);
            mHelper.settleCapturedViewAt(closing ? releasedChild.getWidth() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (OnSwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onDragStateChange(state);
            }
            if (state == STATE_IDLE) {
                if (mScrollPercent >= 1f) {
                    close();
                } else {
                    revealPreFragment(false);
                }
            }
        }
    }
}
