/*
 * Binds DebugUrlFragment's RecyclerView field from the inflated layout and clears it again on
 * unbind. It calls into ToolbarFragment_ViewBinding first when binding and last when unbinding, so
 * the inherited bindings wrap this class's own.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class DebugUrlFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private DebugUrlFragment target;

    @UiThread
    public DebugUrlFragment_ViewBinding(DebugUrlFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or the view is not a
        // RecyclerView.
        target.urlRecyclerView = Utils.findRequiredViewAsType(source, R.id.urlRecyclerView, "field 'urlRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DebugUrlFragment target = this.target;
        // Unbinding is allowed only once; target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.urlRecyclerView = null;

        super.unbind();
    }
}
