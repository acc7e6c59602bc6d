/*
 * Attaches a SectionHolder to its header layout by finding the sectionText view in the source
 * view, and detaches it again in unbind.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ChatImgVideoAdapter$SectionHolder_ViewBinding implements Unbinder {
  private ChatImgVideoAdapter.SectionHolder target;

  @UiThread
  public ChatImgVideoAdapter$SectionHolder_ViewBinding(ChatImgVideoAdapter.SectionHolder target,
      View source) {
    this.target = target;

    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatImgVideoAdapter.SectionHolder target = this.target;
    // Clearing target first makes any second unbind call fail at the check above rather than run
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
