/*
 * Finds the required RecyclerView with id messageList and assigns it to MergeMsgFragment after the
 * toolbar bindings, then nulls it on unbind. unbind clears target first, so a second call throws
 * IllegalStateException instead of touching the fragment again.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MergeMsgFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MergeMsgFragment target;

  @UiThread
  public MergeMsgFragment_ViewBinding(MergeMsgFragment target, View source) {
    super(target, source);

    this.target = target;

    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MergeMsgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;

    super.unbind();
  }
}
