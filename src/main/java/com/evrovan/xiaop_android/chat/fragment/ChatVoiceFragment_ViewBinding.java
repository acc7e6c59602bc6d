/*
 * Binds a ChatVoiceFragment's search box, file list and empty-note text to the views with those
 * ids in its layout, and clears them on unbind. The superclass binding is applied first and
 * released last, so the toolbar views outlive these fields. The fragment's own callbacks check
 * fileEmptyNoteTxt and mSearchEdit for null because unbind resets them here.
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

public class ChatVoiceFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChatVoiceFragment target;

  @UiThread
  public ChatVoiceFragment_ViewBinding(ChatVoiceFragment target, View source) {
    super(target, source);

    this.target = target;

    // A missing view or a view of another type fails at construction, so the fragment can rely on
    // all three fields being non-null until unbind.
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'mSearchEdit'", DeleteableEditText.class);
    target.mFileListView = Utils.findRequiredViewAsType(source, R.id.fileList, "field 'mFileListView'", RecyclerView.class);
    target.fileEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.fileEmptyNoteTxt, "field 'fileEmptyNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatVoiceFragment target = this.target;
    // A second unbind always throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.mFileListView = null;
    target.fileEmptyNoteTxt = null;

    super.unbind();
  }
}
