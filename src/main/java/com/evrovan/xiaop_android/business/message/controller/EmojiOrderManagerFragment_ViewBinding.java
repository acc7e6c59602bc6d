/*
 * Binds the note text and the emoji list from the layout into the order-manager fragment. unbind
 * clears both fields and throws if the binding was already cleared.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class EmojiOrderManagerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private EmojiOrderManagerFragment target;

  @UiThread
  public EmojiOrderManagerFragment_ViewBinding(EmojiOrderManagerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.noteTxt = Utils.findRequiredViewAsType(source, R.id.noteTxt, "field 'noteTxt'", TextView.class);
    target.emojiRecyclerView = Utils.findRequiredViewAsType(source, R.id.emojiRecyclerView, "field 'emojiRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmojiOrderManagerFragment target = this.target;
    // Nulling target first means a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteTxt = null;
    target.emojiRecyclerView = null;

    super.unbind();
  }
}
