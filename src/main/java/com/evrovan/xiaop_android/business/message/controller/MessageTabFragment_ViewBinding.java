/*
 * Looks up five required views of MessageTabFragment by id and assigns them to its fields: an
 * EditText, a RelativeLayout, two TextViews and a SwipeMenuRecyclerView. findRequiredViewAsType
 * fails when an id is missing or the view has another type. unbind nulls every field so the
 * fragment keeps no view references, then lets the base class clear its own bindings.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MessageTabFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MessageTabFragment target;

  @UiThread
  public MessageTabFragment_ViewBinding(MessageTabFragment target, View source) {
    super(target, source);

    this.target = target;

    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", android.widget.EditText.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rootRl, "field 'rl'", android.widget.RelativeLayout.class);
    target.menuPoint = Utils.findRequiredViewAsType(source, R.id.menuPoint, "field 'menuPoint'", android.widget.TextView.class);
    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView.class);
    target.topicEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.topicEmptyNoteTxt, "field 'topicEmptyNoteTxt'", android.widget.TextView.class);
  }

  @Override
  public void unbind() {
    MessageTabFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.rl = null;
    target.menuPoint = null;
    target.messageList = null;
    target.topicEmptyNoteTxt = null;

    super.unbind();
  }
}
