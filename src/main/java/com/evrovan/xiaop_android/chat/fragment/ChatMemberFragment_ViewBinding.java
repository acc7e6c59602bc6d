/*
 * Binds four view fields of ChatMemberFragment to the views with matching ids, after the base
 * binding has handled its own, and clears them again on unbind.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wellevio.hutils.ui.component_enhancement.DeleteableEditText;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

public class ChatMemberFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChatMemberFragment target;

  @UiThread
  public ChatMemberFragment_ViewBinding(ChatMemberFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required, so a missing view or a view of another type fails here with the
    // field name in the message.
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'mSearchEdit'", DeleteableEditText.class);
    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.memberList, "field 'mListView'", RecyclerView.class);
    target.zSidebar = Utils.findRequiredViewAsType(source, R.id.zSidebar, "field 'zSidebar'", ZSideBar.class);
  }

  @Override
  public void unbind() {
    ChatMemberFragment target = this.target;
    // A second unbind throws. The fields are nulled before the base class unbinds, and the
    // fragment's null view checks depend on that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.emptyNoteTxt = null;
    target.mListView = null;
    target.zSidebar = null;

    super.unbind();
  }
}
