/*
 * Connects GroupNickNameFragment's nickname edit box and note text to views found in its root
 * view, and clears them on unbind. ToolbarFragment_ViewBinding handles the fields of the base
 * toolbar fragment.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class GroupNickNameFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private GroupNickNameFragment target;

  @UiThread
  public GroupNickNameFragment_ViewBinding(GroupNickNameFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.edtGroupNickName = Utils.findRequiredViewAsType(source, R.id.edt_groupNickName, "field 'edtGroupNickName'", EditText.class);
    target.groupNickNameNote = Utils.findRequiredViewAsType(source, R.id.groupNickNameNote, "field 'groupNickNameNote'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupNickNameFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtGroupNickName = null;
    target.groupNickNameNote = null;

    super.unbind();
  }
}
