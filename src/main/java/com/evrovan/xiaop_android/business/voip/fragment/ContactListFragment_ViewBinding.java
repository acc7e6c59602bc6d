/*
 * Binds ContactListFragment's annotated view fields from the inflated layout by ID and routes
 * clicks on the permission button to onSetPermissionBtnClick through a debouncing listener. unbind
 * nulls those fields and removes the listener, which is why the fragment checks its layouts for
 * null.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

public class ContactListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ContactListFragment target;

  private View setPermissionBtnView;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup must find a view of the given type, or binding fails with the quoted field name
    // in the message.
    target.contactListLayout = Utils.findRequiredViewAsType(source, R.id.contactListLayout, "field 'contactListLayout'", RelativeLayout.class);
    target.contactRecyclerView = Utils.findRequiredViewAsType(source, R.id.contactRecyclerView, "field 'contactRecyclerView'", RecyclerView.class);
    target.zSidebar = Utils.findRequiredViewAsType(source, R.id.zSidebar, "field 'zSidebar'", ZSideBar.class);
    target.noPermissionNoteLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionNoteLayout, "field 'noPermissionNoteLayout'", RelativeLayout.class);
    target.firstNoteTxt = Utils.findRequiredViewAsType(source, R.id.firstNoteTxt, "field 'firstNoteTxt'", TextView.class);
    target.secondNoteTxt = Utils.findRequiredViewAsType(source, R.id.secondNoteTxt, "field 'secondNoteTxt'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.setPermissionBtn, "field 'setPermissionBtn' and method 'onSetPermissionBtnClick'");
    target.setPermissionBtn = Utils.castView(view, R.id.setPermissionBtn, "field 'setPermissionBtn'", TextView.class);
    // Kept separately so unbind can still detach the listener after the target's field has been
    // nulled.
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
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactListLayout = null;
    target.contactRecyclerView = null;
    target.zSidebar = null;
    target.noPermissionNoteLayout = null;
    target.firstNoteTxt = null;
    target.secondNoteTxt = null;
    target.setPermissionBtn = null;

    // Removing the listener drops the click path back to the fragment held by the anonymous class.
    setPermissionBtnView.setOnClickListener(null);
    setPermissionBtnView = null;

    super.unbind();
  }
}
