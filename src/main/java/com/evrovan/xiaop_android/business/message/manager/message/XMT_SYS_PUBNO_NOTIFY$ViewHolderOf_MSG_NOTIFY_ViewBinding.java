/*
 * Binds the twelve views of the notification row holder from an inflated item view, and clears
 * them again. The constructor looks up each view by its resource id with
 * Utils.findRequiredViewAsType and stores it in the matching holder field. unbind sets those same
 * fields back to null. Each binding can be cleared only once, because unbind empties target before
 * it clears the fields.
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

public class XMT_SYS_PUBNO_NOTIFY$ViewHolderOf_MSG_NOTIFY_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It becomes null once unbind has run, and that is how a second unbind
   * call is detected.
   */
  private XMT_SYS_PUBNO_NOTIFY.ViewHolderOf_MSG_NOTIFY target;

  @UiThread
  public XMT_SYS_PUBNO_NOTIFY$ViewHolderOf_MSG_NOTIFY_ViewBinding(
      XMT_SYS_PUBNO_NOTIFY.ViewHolderOf_MSG_NOTIFY target, View source) {
    this.target = target;

    // The string argument only names the field in the error that ButterKnife raises when the id is
    // missing or the view has another type.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.titleImg, "field 'titleImg'", SimpleDraweeView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.subTitleTxt = Utils.findRequiredViewAsType(source, R.id.subTitleTxt, "field 'subTitleTxt'", TextView.class);
    target.msgTimeTxt = Utils.findRequiredViewAsType(source, R.id.msgTimeTxt, "field 'msgTimeTxt'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ViewGroup.class);
    target.pubDescTxt = Utils.findRequiredViewAsType(source, R.id.pubDescTxt, "field 'pubDescTxt'", TextView.class);
    target.leaveMsgLayout = Utils.findRequiredViewAsType(source, R.id.leaveMsgLayout, "field 'leaveMsgLayout'", ViewGroup.class);
    target.leaveMsgCommenter = Utils.findRequiredViewAsType(source, R.id.leaveMsgCommenter, "field 'leaveMsgCommenter'", TextView.class);
    target.leaveMsgTitle = Utils.findRequiredViewAsType(source, R.id.leaveMsgTitle, "field 'leaveMsgTitle'", TextView.class);
    target.leaveMsgContent = Utils.findRequiredViewAsType(source, R.id.leaveMsgContent, "field 'leaveMsgContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XMT_SYS_PUBNO_NOTIFY.ViewHolderOf_MSG_NOTIFY target = this.target;
    // Reading target and setting it to null before the fields are cleared makes a repeated call
    // fail at once instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound view means the holder no longer keeps the old view hierarchy reachable
    // after unbinding.
    target.timeText = null;
    target.bodyLayout = null;
    target.titleImg = null;
    target.titleTxt = null;
    target.subTitleTxt = null;
    target.msgTimeTxt = null;
    target.contentLayout = null;
    target.pubDescTxt = null;
    target.leaveMsgLayout = null;
    target.leaveMsgCommenter = null;
    target.leaveMsgTitle = null;
    target.leaveMsgContent = null;
  }
}
