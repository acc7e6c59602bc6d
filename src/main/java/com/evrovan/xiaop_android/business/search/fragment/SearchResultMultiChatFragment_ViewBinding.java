/*
 * Binds the messageList view of SearchResultMultiChatFragment through ButterKnife, on top of the
 * toolbar bindings set up by the parent class.
 */
package com.evrovan.xiaop_android.business.search.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SearchResultMultiChatFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private SearchResultMultiChatFragment target;

  @UiThread
  public SearchResultMultiChatFragment_ViewBinding(SearchResultMultiChatFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.messageList = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchResultMultiChatFragment target = this.target;
    // A second unbind throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;

    super.unbind();
  }
}
