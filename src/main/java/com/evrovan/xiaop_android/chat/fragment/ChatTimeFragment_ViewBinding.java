/*
 * Binds a ChatTimeFragment's time list and empty-note text to the views with those ids in the
 * given layout, and clears both fields again on unbind. The superclass binding runs first in the
 * constructor and last in unbind, so the inherited toolbar views are bound before these and
 * released after them.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ChatTimeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChatTimeFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, so a layout lacking either id, or holding a view of
   * another type there, fails at construction instead of leaving a null field.
   */
  @UiThread
  public ChatTimeFragment_ViewBinding(ChatTimeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.timeList = Utils.findRequiredViewAsType(source, R.id.timeList, "field 'timeList'", RecyclerView.class);
    target.timeEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.timeEmptyNoteTxt, "field 'timeEmptyNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatTimeFragment target = this.target;
    // The target is nulled on the first unbind, so a second call always fails here rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeList = null;
    target.timeEmptyNoteTxt = null;

    super.unbind();
  }
}
