package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

/**
 * Binds the views of InterestMineFragment. unbind clears them.
 */
public class InterestMineFragment_ViewBinding implements Unbinder {
    private InterestMineFragment target;

    @UiThread
    public InterestMineFragment_ViewBinding(InterestMineFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InterestMineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
