package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Binds the views of InterestAllFragment on top of the toolbar bindings. unbind clears them.
 */
public class InterestAllFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private InterestAllFragment target;

    @UiThread
    public InterestAllFragment_ViewBinding(InterestAllFragment target, View source) {
        super(target, source);
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        InterestAllFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.emptyView = null;

        super.unbind();
    }
}
