/*
 * ButterKnife binding for ContactSelectFragment: the constructor assigns its four view fields from
 * the inflated layout after the toolbar bindings. unbind nulls the target reference first, then
 * the fields, then calls super, so a second unbind throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ContactSelectFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ContactSelectFragment target;

  @UiThread
  public ContactSelectFragment_ViewBinding(ContactSelectFragment target, View source) {
    super(target, source);

    this.target = target;

    // The required-view lookups fail if the id is absent or has the wrong type; the quoted string
    // names the field in that error.
    target.searchLayout = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
    target.selectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectedRecyclerView, "field 'selectedRecyclerView'", RecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ContactSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.selectedRecyclerView = null;
    target.searchEdit = null;
    target.headerLayout = null;

    super.unbind();
  }
}
