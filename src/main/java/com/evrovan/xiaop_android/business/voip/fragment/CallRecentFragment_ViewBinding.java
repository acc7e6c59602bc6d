/*
 * Connects CallRecentFragment to its layout. After the parent binding runs, the constructor finds
 * the empty-note TextView and the recent-call RecyclerView in source and writes them to the
 * fragment; unbind clears both fields and then calls the parent.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class CallRecentFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CallRecentFragment target;

  @UiThread
  public CallRecentFragment_ViewBinding(CallRecentFragment target, View source) {
    super(target, source);

    this.target = target;

    target.noCallListVie = Utils.findRequiredViewAsType(source, R.id.empty_note_text, "field 'noCallListVie'", TextView.class);
    target.recentListView = Utils.findRequiredViewAsType(source, R.id.call_recent_list, "field 'recentListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CallRecentFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noCallListVie = null;
    target.recentListView = null;

    super.unbind();
  }
}
