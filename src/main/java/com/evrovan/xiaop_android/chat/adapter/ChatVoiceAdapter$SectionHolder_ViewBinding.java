/*
 * Connects a SectionHolder to its section title TextView: the constructor finds the required view
 * by id inside source and assigns it to the holder. unbind clears that field and the target
 * reference, so a second unbind call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ChatVoiceAdapter$SectionHolder_ViewBinding implements Unbinder {
  private ChatVoiceAdapter.SectionHolder target;

  @UiThread
  public ChatVoiceAdapter$SectionHolder_ViewBinding(ChatVoiceAdapter.SectionHolder target,
      View source) {
    this.target = target;

    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVoiceAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
