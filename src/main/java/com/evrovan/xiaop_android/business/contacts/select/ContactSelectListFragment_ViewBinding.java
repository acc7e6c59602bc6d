/*
 * ButterKnife binding for ContactSelectListFragment. The constructor finds the side bar, the
 * empty-state text and the RecyclerView in the fragment's view by id and stores them in the
 * fragment's fields. unbind() nulls those fields again.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

public class ContactSelectListFragment_ViewBinding implements Unbinder {
    private ContactSelectListFragment target;

    @UiThread
    public ContactSelectListFragment_ViewBinding(ContactSelectListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has the wrong type, so the
        // layout must contain all three views.
        target.zSidebar = Utils.findRequiredViewAsType(source, R.id.zSidebar, "field 'zSidebar'", ZSideBar.class);
        target.contactEmptyTxt = Utils.findRequiredViewAsType(source, R.id.contactEmptyTxt, "field 'contactEmptyTxt'", TextView.class);
        target.mContactsView = Utils.findRequiredViewAsType(source, R.id.contactRecyclerView, "field 'mContactsView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactSelectListFragment target = this.target;
        // Nulling target first turns a repeated unbind into an IllegalStateException rather than a
        // silent second pass.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zSidebar = null;
        target.contactEmptyTxt = null;
        target.mContactsView = null;
    }
}
