/*
 * Binds ContactListFragment's four views and the permission-settings button for one inflated view,
 * and clears them again. The constructor looks each view up by id and assigns it into the
 * fragment's fields. The button gets a debouncing listener that forwards to
 * onSetPermissionBtnClick. unbind must run at most once: it nulls the fields and the listener,
 * then lets the superclass clear the toolbar bindings.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

public class ContactListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private ContactListFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View setPermissionBtnView;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout.
    target.contactListLayout = Utils.findRequiredViewAsType(source, R.id.contactListLayout, "field 'contactListLayout'", RelativeLayout.class);
    target.contactRecyclerView = Utils.findRequiredViewAsType(source, R.id.contactRecyclerView, "field 'contactRecyclerView'", RecyclerView.class);
    target.zSidebar = Utils.findRequiredViewAsType(source, R.id.zSidebar, "field 'zSidebar'", ZSideBar.class);
    target.noPermissionNoteLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionNoteLayout, "field 'noPermissionNoteLayout'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.setPermissionBtn, "method 'onSetPermissionBtnClick'");
    setPermissionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetPermissionBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.contactListLayout = null;
    target.contactRecyclerView = null;
    target.zSidebar = null;
    target.noPermissionNoteLayout = null;

    // Detaching the listener stops clicks from reaching a fragment whose bindings are cleared.
    setPermissionBtnView.setOnClickListener(null);
    setPermissionBtnView = null;

    super.unbind();
  }
}
