/*
 * Connects the section holder's single text label to its view by id, and releases it on unbind,
 * which is allowed once.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ChatMessageAdapter$SectionHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.SectionHolder target;

  @UiThread
  public ChatMessageAdapter$SectionHolder_ViewBinding(ChatMessageAdapter.SectionHolder target,
      View source) {
    this.target = target;

    // This lookup fails with an error naming the field if the layout lacks the id or holds another
    // view type there.
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
