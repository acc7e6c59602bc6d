/*
 * Looks up the section title TextView of a sticky-header row and stores it into
 * SectionHolder.sectionText; unbind clears it again. unbind may run only once, because a second
 * call finds the target already null and throws.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ChatNormalFileAdapter$SectionHolder_ViewBinding implements Unbinder {
  private ChatNormalFileAdapter.SectionHolder target;

  @UiThread
  public ChatNormalFileAdapter$SectionHolder_ViewBinding(ChatNormalFileAdapter.SectionHolder target,
      View source) {
    this.target = target;

    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatNormalFileAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
