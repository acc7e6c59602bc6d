/*
 * Binds the two views of CloudDiskManagerListFragment from the inflated layout and clears them
 * again on unbind. The superclass handles the toolbar bindings.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class CloudDiskManagerListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private CloudDiskManagerListFragment target;

    @UiThread
    public CloudDiskManagerListFragment_ViewBinding(CloudDiskManagerListFragment target, View source) {
        super(target, source);
        this.target = target;

        target.managerList = Utils.findRequiredViewAsType(source, R.id.managerList, "field 'managerList'", RecyclerView.class);
        target.managerEmptyTxt = Utils.findRequiredViewAsType(source, R.id.managerEmptyTxt, "field 'managerEmptyTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        CloudDiskManagerListFragment target = this.target;
        // A second unbind throws. The fields are nulled before the superclass releases its own
        // bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.managerList = null;
        target.managerEmptyTxt = null;

        super.unbind();
    }
}
