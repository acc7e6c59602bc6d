/*
 * Binds ContactsTabFragment's swipe layout and contact list for Butter Knife, after the superclass
 * binds the toolbar views, and clears both fields on unbind.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ContactsTabFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ContactsTabFragment target;

  @UiThread
  public ContactsTabFragment_ViewBinding(ContactsTabFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the string names the field in that message.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mRecyView = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'mRecyView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactsTabFragment target = this.target;
    // A second unbind fails here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mRecyView = null;

    super.unbind();
  }
}
