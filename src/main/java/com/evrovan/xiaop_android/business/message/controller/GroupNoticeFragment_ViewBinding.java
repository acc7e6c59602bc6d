/*
 * Connects GroupNoticeFragment's six view fields — info block, owner avatar, owner name, time,
 * content box and read-only note — to views found in its root view, and clears them all on unbind.
 * ToolbarFragment_ViewBinding handles the base toolbar fields, both when binding and after
 * clearing.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class GroupNoticeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private GroupNoticeFragment target;

  @UiThread
  public GroupNoticeFragment_ViewBinding(GroupNoticeFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws when its id is absent from the layout or has another view type, naming
    // the field in the error.
    target.groupInfo = Utils.findRequiredViewAsType(source, R.id.groupInfo, "field 'groupInfo'", RelativeLayout.class);
    target.groupOwnerImg = Utils.findRequiredViewAsType(source, R.id.groupOwnerImg, "field 'groupOwnerImg'", SimpleDraweeView.class);
    target.groupOwnerName = Utils.findRequiredViewAsType(source, R.id.groupOwnerName, "field 'groupOwnerName'", TextView.class);
    target.groupTime = Utils.findRequiredViewAsType(source, R.id.groupTime, "field 'groupTime'", TextView.class);
    target.groupContent = Utils.findRequiredViewAsType(source, R.id.groupContent, "field 'groupContent'", EditText.class);
    target.groupUneditNote = Utils.findRequiredViewAsType(source, R.id.groupUneditNote, "field 'groupUneditNote'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupNoticeFragment target = this.target;
    // target is nulled on the first unbind, so calling unbind twice throws rather than clearing
    // fields on a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupInfo = null;
    target.groupOwnerImg = null;
    target.groupOwnerName = null;
    target.groupTime = null;
    target.groupContent = null;
    target.groupUneditNote = null;

    super.unbind();
  }
}
