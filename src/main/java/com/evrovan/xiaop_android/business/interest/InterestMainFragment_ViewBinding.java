package com.evrovan.xiaop_android.business.interest;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Binds the views of InterestMainFragment on top of the toolbar bindings. unbind clears them.
 */
public class InterestMainFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private InterestMainFragment target;

    @UiThread
    public InterestMainFragment_ViewBinding(InterestMainFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mImgRemind = Utils.findRequiredViewAsType(source, R.id.img_remind, "field 'mImgRemind'", ImageView.class);
        target.mImgRemindNotify = Utils.findRequiredViewAsType(source, R.id.img_remind_notify, "field 'mImgRemindNotify'", ImageView.class);
    }

    @Override
    public void unbind() {
        InterestMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
        target.mImgRemind = null;
        target.mImgRemindNotify = null;

        super.unbind();
    }
}
