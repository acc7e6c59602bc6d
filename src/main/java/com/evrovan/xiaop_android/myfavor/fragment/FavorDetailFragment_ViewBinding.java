/*
 * Looks up the container view in the inflated layout, assigns it to the detail fragment's field,
 * and clears that field on unbind before the base bindings are released.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FavorDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private FavorDetailFragment target;

    @UiThread
    public FavorDetailFragment_ViewBinding(FavorDetailFragment target, View source) {
        super(target, source);

        this.target = target;

        target.contentParent = Utils.findRequiredViewAsType(source, R.id.container, "field 'contentParent'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        FavorDetailFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of touching fields that were
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentParent = null;

        super.unbind();
    }
}
