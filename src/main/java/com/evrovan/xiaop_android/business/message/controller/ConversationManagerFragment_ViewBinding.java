/*
 * Looks up the messageList RecyclerView by id in the source view and assigns it to the fragment,
 * after the superclass binds the toolbar views; unbind clears that field before the superclass
 * bindings.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ConversationManagerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ConversationManagerFragment target;

  @UiThread
  public ConversationManagerFragment_ViewBinding(ConversationManagerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConversationManagerFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;

    super.unbind();
  }
}
