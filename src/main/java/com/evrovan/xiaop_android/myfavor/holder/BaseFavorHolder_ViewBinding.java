/*
 * Fills and clears the view fields of BaseFavorHolder. The constructor looks up each required view
 * by id in the row and stores it on the holder, and unbind later sets them back to null.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class BaseFavorHolder_ViewBinding implements Unbinder {
  private BaseFavorHolder target;

  @UiThread
  public BaseFavorHolder_ViewBinding(BaseFavorHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing, so every holder layout must contain
    // itemLayout, checkBox, bodyLayout and bottomNoteTxt.
    target.itemLayout = Utils.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    target.bottomNoteTxt = Utils.findRequiredViewAsType(source, R.id.bottomNoteTxt, "field 'bottomNoteTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFavorHolder target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.checkBox = null;
    target.bodyLayout = null;
    target.bottomNoteTxt = null;
  }
}
