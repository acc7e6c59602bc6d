/*
 * Connects the nine view fields of the activity-message row holder to views found by id under a
 * source view, and disconnects them in unbind. Each lookup throws if its view is missing or has
 * the wrong type, so every id must exist in the inflated layout. After construction, unbind may be
 * called only once; a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_MSG_ACTIVITY$ViewHolderOf_MSG_ACTIVITY_ViewBinding implements Unbinder {
  private XMT_SYS_PUBNO_MSG_ACTIVITY.ViewHolderOf_MSG_ACTIVITY target;

  @UiThread
  public XMT_SYS_PUBNO_MSG_ACTIVITY$ViewHolderOf_MSG_ACTIVITY_ViewBinding(XMT_SYS_PUBNO_MSG_ACTIVITY.ViewHolderOf_MSG_ACTIVITY target,
      View source) {
    this.target = target;

    // The quoted field description is the text used in the exception message when this id is
    // missing or has the wrong type.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.msgTimeTxt = Utils.findRequiredViewAsType(source, R.id.msgTimeTxt, "field 'msgTimeTxt'", TextView.class);
    target.msgImg = Utils.findRequiredViewAsType(source, R.id.msgImg, "field 'msgImg'", SimpleDraweeView.class);
    target.durationLayout = Utils.findRequiredViewAsType(source, R.id.durationLayout, "field 'durationLayout'", ViewGroup.class);
    target.durationTxt = Utils.findRequiredViewAsType(source, R.id.durationTxt, "field 'durationTxt'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", ViewGroup.class);
    target.locationTxt = Utils.findRequiredViewAsType(source, R.id.locationTxt, "field 'locationTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XMT_SYS_PUBNO_MSG_ACTIVITY.ViewHolderOf_MSG_ACTIVITY target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails the null check above
    // instead of nulling the fields twice.
    this.target = null;

    // Nulling every field drops the holder's references to the row's views after unbinding.
    target.timeText = null;
    target.bodyLayout = null;
    target.titleTxt = null;
    target.msgTimeTxt = null;
    target.msgImg = null;
    target.durationLayout = null;
    target.durationTxt = null;
    target.locationLayout = null;
    target.locationTxt = null;
  }
}
