/*
 * Connects the eight view fields of XMT_SYS_PUBNO_MSG_SIGNIN.ViewHolder to the views of a sign-in
 * item, and releases them again. These include the SimpleDraweeView for the sign-in picture. The
 * constructor stores the holder and assigns each field from source. unbind nulls those fields and
 * the stored holder, so a binding can be cleared only once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_SIGNIN.ViewHolder;

public class XMT_SYS_PUBNO_MSG_SIGNIN$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the fields were already released.
   */
  private ViewHolder target;

  @UiThread
  public XMT_SYS_PUBNO_MSG_SIGNIN$ViewHolder_ViewBinding(
      ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of a different class throws here instead of
    // leaving a null field.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", LinearLayout.class);
    target.signInTimeTxt = Utils.findRequiredViewAsType(source, R.id.signInTimeTxt, "field 'signInTimeTxt'", TextView.class);
    target.summaryTxt = Utils.findRequiredViewAsType(source, R.id.summaryTxt, "field 'summaryTxt'", TextView.class);
    target.signImImg = Utils.findRequiredViewAsType(source, R.id.signImImg, "field 'signImImg'", SimpleDraweeView.class);
    target.bottomAuthLayout = Utils.findRequiredViewAsType(source, R.id.bottomAuthLayout, "field 'bottomAuthLayout'", LinearLayout.class);
    target.authLabelTxt = Utils.findRequiredViewAsType(source, R.id.authLabelTxt, "field 'authLabelTxt'", TextView.class);
    target.authTxt = Utils.findRequiredViewAsType(source, R.id.authTxt, "field 'authTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    // Reading target into a local before clearing it lets the fields below be nulled after the
    // binding is already marked cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeText = null;
    target.bodyLayout = null;
    target.signInTimeTxt = null;
    target.summaryTxt = null;
    target.signImImg = null;
    target.bottomAuthLayout = null;
    target.authLabelTxt = null;
    target.authTxt = null;
  }
}
