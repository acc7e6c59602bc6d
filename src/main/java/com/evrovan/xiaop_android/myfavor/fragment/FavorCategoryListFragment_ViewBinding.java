/*
 * Looks up the list and empty-note views in the inflated layout, assigns them to the fragment's
 * fields, and sets those fields back to null on unbind.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FavorCategoryListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private FavorCategoryListFragment target;

    @UiThread
    public FavorCategoryListFragment_ViewBinding(FavorCategoryListFragment target, View source) {
        super(target, source);

        this.target = target;

        target.favorList = Utils.findRequiredViewAsType(source, R.id.list, "field 'favorList'", RecyclerView.class);
        target.emptyNote = Utils.findRequiredViewAsType(source, R.id.empty_note, "field 'emptyNote'", TextView.class);
    }

    @Override
    public void unbind() {
        FavorCategoryListFragment target = this.target;
        // A second call to unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.favorList = null;
        target.emptyNote = null;

        super.unbind();
    }
}
