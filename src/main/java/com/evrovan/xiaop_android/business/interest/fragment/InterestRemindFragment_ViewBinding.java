package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Binds the views of InterestRemindFragment on top of the toolbar bindings. unbind clears them.
 */
public class InterestRemindFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private InterestRemindFragment target;

    @UiThread
    public InterestRemindFragment_ViewBinding(InterestRemindFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        InterestRemindFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEmptyText = null;

        super.unbind();
    }
}
