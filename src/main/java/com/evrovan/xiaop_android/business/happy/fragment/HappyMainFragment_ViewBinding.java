package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Binds the views of HappyMainFragment on top of the toolbar bindings. unbind clears them.
 */
public class HappyMainFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private HappyMainFragment target;

    @UiThread
    public HappyMainFragment_ViewBinding(HappyMainFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recy_happy, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HappyMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;

        super.unbind();
    }
}
