/*
 * Binds a HappyListAdapter.HappyNoticeHolder to its background image and unread-count text, and
 * clears them again. It works like the data-row binding: lookups by id in the constructor, nulling
 * in unbind.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class HappyListAdapter$HappyNoticeHolder_ViewBinding implements Unbinder {
  private HappyListAdapter.HappyNoticeHolder target;

  @UiThread
  public HappyListAdapter$HappyNoticeHolder_ViewBinding(HappyListAdapter.HappyNoticeHolder target,
      View source) {
    this.target = target;

    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.unread_text = Utils.findRequiredViewAsType(source, R.id.unread_text, "field 'unread_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyListAdapter.HappyNoticeHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.unread_text = null;
  }
}
