package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Binds the member's message list and its empty note. unbind nulls them, and a second unbind
 * throws.
 */
public class ChatMemberMessageFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChatMemberMessageFragment target;

  @UiThread
  public ChatMemberMessageFragment_ViewBinding(ChatMemberMessageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatMemberMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyNoteTxt = null;
    target.list = null;

    super.unbind();
  }
}
