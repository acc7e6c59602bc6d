/*
 * Binds the msgText view of a TextFavorItem's layout to its txtContent field after the parent
 * binding, and clears that field on unbind before calling the parent's unbind.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class TextFavorItem_ViewBinding extends CommonMessageFavorItem_ViewBinding {
  private TextFavorItem target;

  @UiThread
  public TextFavorItem_ViewBinding(TextFavorItem target, View source) {
    super(target, source);

    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'txtContent'", TextView.class);
  }

  @Override
  public void unbind() {
    TextFavorItem target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;

    super.unbind();
  }
}
