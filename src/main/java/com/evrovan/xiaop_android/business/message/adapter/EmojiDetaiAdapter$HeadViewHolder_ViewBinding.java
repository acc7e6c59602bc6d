/*
 * Finds the description TextView in the detail header view and stores it in the HeadViewHolder,
 * failing if the layout lacks it. unbind nulls it again and may be called only once.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class EmojiDetaiAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private EmojiDetaiAdapter.HeadViewHolder target;

  @UiThread
  public EmojiDetaiAdapter$HeadViewHolder_ViewBinding(EmojiDetaiAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiDetaiAdapter.HeadViewHolder target = this.target;
    // Throws on a second call because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTxt = null;
  }
}
