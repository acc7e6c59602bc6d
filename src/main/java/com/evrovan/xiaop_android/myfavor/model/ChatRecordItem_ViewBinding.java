/*
 * Assigns the RecyclerView found in the source view to the item, and unbind() sets it back to
 * null. A second unbind() throws IllegalStateException because target is already cleared.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ChatRecordItem_ViewBinding implements Unbinder {
  private ChatRecordItem target;

  @UiThread
  public ChatRecordItem_ViewBinding(ChatRecordItem target, View source) {
    this.target = target;

    // Fails with an exception if the source holds no view with this id.
    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecordItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
  }
}
