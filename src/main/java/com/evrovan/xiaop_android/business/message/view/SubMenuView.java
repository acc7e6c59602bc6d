/*
 * Builds a vertical pop-up menu of tappable rows from a list of menu beans and slides it in and
 * out of a given FrameLayout. The constructor inflates one row per bean and wires each row to the
 * click listener. show measures the view, places it horizontally against a parent menu view, adds
 * it to the container and animates its top margin; hide animates the margin back and removes the
 * view. Both return Observables that do nothing until subscribed and emit pid when the slide ends,
 * so show must run before hide.
 */
package com.evrovan.xiaop_android.business.message.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.ServiceNoMenuBean;

import java.util.List;

import rx.Emitter;
import rx.Observable;

public class SubMenuView extends LinearLayout {

    private Context mContext;

    // 服务号id
    private int pid = -1;
    // 底部菜单容器
    private FrameLayout mContainer;

    /**
     * Points to this view; the frame listener in show uses it to reapply the layout params.
     */
    private SubMenuView instance;

    /**
     * Read at click time, so it may be set or replaced after construction; while it is null,
     * clicks do nothing.
     */
    private SubMenuClickListener mListener;

    public SubMenuView(BaseFragment fragment,
                       FrameLayout container,
                       List<ServiceNoMenuBean> serviceNoMenuBeanList) {
        super(fragment.getActivity());

        mContext = fragment.getActivity();

        mContainer = container;
        instance = this;

        this.setBackgroundResource(R.drawable.bt_bg_popupmenu);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // These paddings are raw pixels, not dp.
        this.setPadding(22, 11, 22, 36);
        this.setOrientation(LinearLayout.VERTICAL);

        int size = serviceNoMenuBeanList == null ? 0 : serviceNoMenuBeanList.size();

        if (size != 0) {
            LayoutInflater layoutInflater = fragment.getLayoutInflater();
            for (int i = 0; i < size; i++) {
                final ServiceNoMenuBean serviceNoMenuBean = serviceNoMenuBeanList.get(i);
                // Overwritten for every item, so pid ends as the last bean's pid, or stays -1 for
                // a null or empty list.
                pid = serviceNoMenuBean.getPid();
                View subMenuItemView = layoutInflater.inflate(R.layout.item_serviceno_sub_menu, null);
                // Rows are 36dp high; adjustSubMenuItemWidth later replaces their wrap-content
                // width with the menu's inner width.
                this.addView(subMenuItemView,
                        new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                ViewUtils.dpToPxInt(36)));
                TextView subMenuText = (TextView) subMenuItemView.findViewById(R.id.subMenuText);
                subMenuText.setText(serviceNoMenuBean.getName());
                subMenuItemView.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.subMenuClicked(serviceNoMenuBean);
                    }
                });

            }
        }
    }

    public void setClickListener(SubMenuClickListener listener) {
        mListener = listener;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Each subscription adds this view to the container, so subscribe only while the view has no
     * parent.
     */
    public Observable<Integer> show(View parentMenu) {
        return Observable.<Integer>fromEmitter(emitter -> {
            int[] parentLocation = new int[2];
            // 获取基础点
            parentMenu.getLocationInWindow(parentLocation);
            int parentX = parentLocation[0]; // 相对于窗口的位置
            int parentY = parentLocation[1];
            int parentWidth = parentMenu.getWidth();
            // 获取基础布局
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // 添加布局
            this.setLayoutParams(fl);
            // 获取尺寸
            this.measure(0, 0);
            // The earlier measure(0, 0) uses MeasureSpec.UNSPECIFIED for both axes, so this is the
            // view's natural size, used for the margin and animation math.
            int measureWidth = this.getMeasuredWidth();

            // 设置X坐标的位置
            fl.leftMargin = (parentWidth - measureWidth) / 2 + parentX;
            // The centring above gives, for parentX 100, parentWidth 200 and measureWidth 300, a
            // margin of 100 + (200 - 300) / 2 = 50.
            int padding = ViewUtils.dpToPxInt(3);
            int screenWidth = ViewUtils.getScreenWidth() - padding * 2;
            // A menu at least as wide as the screen minus 3dp on each side is pinned to the left
            // edge.
            if (measureWidth >= screenWidth) {
                fl.leftMargin = 0;
            } else if (parentWidth < measureWidth) { // 居于中间的位置，会超出屏幕
                // Clamping applies only when the menu is wider than its parent. The shift puts the
                // right edge at screenWidth, so leftMargin 900 with measureWidth 300 and
                // screenWidth 1074 becomes 774.
                if (fl.leftMargin + measureWidth > screenWidth) {
                    fl.leftMargin += (screenWidth - measureWidth - fl.leftMargin);
                } else if (fl.leftMargin < padding) {
                    fl.leftMargin = padding;
                }
            }
            // 设置动画坐标
            int startPos = parentY + parentMenu.getHeight() + padding;
            // The menu starts just below the parent and ends with its bottom above the parent by
            // the padding, so it slides upward.
            int endPos = parentY - this.getMeasuredHeight() - padding;
            fl.topMargin = startPos;
            this.setLayoutParams(fl);

            // Runs after measure, whose width it reads, and before the view is attached.
            adjustSubMenuItemWidth();

            mContainer.addView(this);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(startPos, endPos)
                    .setDuration(200);
            // Reapplying the same params object on each frame requests a new layout with the
            // animated margin.
            valueAnimator.addUpdateListener(animation -> {
                fl.topMargin = (Integer) animation.getAnimatedValue();
                instance.setLayoutParams(fl);
            });

            valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Emits pid once and completes after the slide finishes.
                    emitter.onNext(pid);
                    emitter.onCompleted();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }, Emitter.BackpressureMode.LATEST);


    }

    private void adjustSubMenuItemWidth() {
        // Measured width less the left and right padding.
        int width = this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int index = 0; index < this.getChildCount(); ++index) {
            View view = this.getChildAt(index);
            LinearLayout.LayoutParams ll =
                    (LayoutParams) view.getLayoutParams();
            ll.width = width;
            view.setLayoutParams(ll);
        }
    }

    /**
     * Slides the menu from its current top margin back to just below the parent, the position show
     * started from. The cast requires the FrameLayout params that show set.
     */
    public Observable<Integer> hide(View parentMenu) {
        return Observable.<Integer>fromEmitter(emitter -> {
            int[] parentLocation = new int[2];
            // 获取基础点
            parentMenu.getLocationInWindow(parentLocation);
            int parentY = parentLocation[1];
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                    getLayoutParams();
            int startPos = lp.topMargin;
            int endPos = parentY + parentMenu.getHeight() +
                    ViewUtils.dpToPxInt(3);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(startPos, endPos)
                    .setDuration(200);
            valueAnimator.addUpdateListener(animation -> {
                lp.topMargin = (Integer) animation.getAnimatedValue();
                setLayoutParams(lp);
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is detached before pid is emitted, so subscribers see it already
                    // removed.
                    mContainer.removeView(SubMenuView.this);
                    emitter.onNext(pid);
                    emitter.onCompleted();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Receives the bean of the row that was tapped.
     */
    public interface SubMenuClickListener {
        void subMenuClicked(ServiceNoMenuBean serviceNoMenuBean);
    }

}
