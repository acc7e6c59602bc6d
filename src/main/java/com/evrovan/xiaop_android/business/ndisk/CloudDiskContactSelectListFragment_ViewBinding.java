/*
 * Binds the contact-selection fragment's views. The constructor first lets the toolbar base
 * binding run, then finds six views by id in the source view and assigns them, cast to their
 * widget types, to the target's fields. unbind() nulls those fields before handing back to the
 * base binding. The binding holds the target until unbind, so a second unbind call throws because
 * the reference is already cleared.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

public class CloudDiskContactSelectListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CloudDiskContactSelectListFragment target;

  @UiThread
  public CloudDiskContactSelectListFragment_ViewBinding(CloudDiskContactSelectListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from the layout, so a layout change that drops any of these ids breaks fragment creation.
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    target.selectedContactList = Utils.findRequiredViewAsType(source, R.id.selectedContactList, "field 'selectedContactList'", RecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
    target.contactList = Utils.findRequiredViewAsType(source, R.id.contactList, "field 'contactList'", RecyclerView.class);
    target.zSidebar = Utils.findRequiredViewAsType(source, R.id.zSidebar, "field 'zSidebar'", ZSideBar.class);
    target.contactEmptyTxt = Utils.findRequiredViewAsType(source, R.id.contactEmptyTxt, "field 'contactEmptyTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudDiskContactSelectListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first is what makes any later unbind call hit the exception above.
    this.target = null;

    target.searchLayout = null;
    target.selectedContactList = null;
    target.searchEdit = null;
    target.contactList = null;
    target.zSidebar = null;
    target.contactEmptyTxt = null;

    super.unbind();
  }
}
