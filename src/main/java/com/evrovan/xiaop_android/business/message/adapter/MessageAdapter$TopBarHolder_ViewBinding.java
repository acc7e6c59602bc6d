/*
 * Attaches the twelve header views used by MessageAdapter's transfer-screen and top-bar rows to a
 * TopBarHolder, and clears them on unbind. The constructor looks up every view by id under source
 * and stores it on the holder, and unbind nulls the same fields. The holder's fields are only
 * usable between these two calls, and unbind may run once.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class MessageAdapter$TopBarHolder_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null; that null marks the binding as cleared.
   */
  private MessageAdapter.TopBarHolder target;

  @UiThread
  public MessageAdapter$TopBarHolder_ViewBinding(MessageAdapter.TopBarHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or has the wrong type, so the header
    // layout must contain all twelve ids.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.firstLayout = Utils.findRequiredViewAsType(source, R.id.firstLayout, "field 'firstLayout'", RelativeLayout.class);
    target.firstLeftIcon = Utils.findRequiredViewAsType(source, R.id.firstLeftIcon, "field 'firstLeftIcon'", ImageView.class);
    target.firstLeftTxt = Utils.findRequiredViewAsType(source, R.id.firstLeftTxt, "field 'firstLeftTxt'", TextView.class);
    // The dot and split-line views are bound as plain View with no type check, because the adapter
    // only changes their visibility.
    target.firstDot = Utils.findRequiredView(source, R.id.firstDot, "field 'firstDot'");
    target.firstRightTxt = Utils.findRequiredViewAsType(source, R.id.firstRightTxt, "field 'firstRightTxt'", TextView.class);
    target.splitLine = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.secondLayout, "field 'secondLayout'", RelativeLayout.class);
    target.secondLeftIcon = Utils.findRequiredViewAsType(source, R.id.secondLeftIcon, "field 'secondLeftIcon'", ImageView.class);
    target.secondLeftTxt = Utils.findRequiredViewAsType(source, R.id.secondLeftTxt, "field 'secondLeftTxt'", TextView.class);
    target.secondDot = Utils.findRequiredView(source, R.id.secondDot, "field 'secondDot'");
    target.secondRightTxt = Utils.findRequiredViewAsType(source, R.id.secondRightTxt, "field 'secondRightTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.TopBarHolder target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference so the holder no longer keeps the header layout alive.
    target.rootLayout = null;
    target.firstLayout = null;
    target.firstLeftIcon = null;
    target.firstLeftTxt = null;
    target.firstDot = null;
    target.firstRightTxt = null;
    target.splitLine = null;
    target.secondLayout = null;
    target.secondLeftIcon = null;
    target.secondLeftTxt = null;
    target.secondDot = null;
    target.secondRightTxt = null;
  }
}
