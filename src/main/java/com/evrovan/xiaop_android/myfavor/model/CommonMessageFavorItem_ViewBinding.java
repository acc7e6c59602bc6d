/*
 * Assigns the six shared header views of CommonMessageFavorItem from the source view, and unbind()
 * sets them back to null. Subclass bindings call this constructor first and this unbind() last.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class CommonMessageFavorItem_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind() nulls it, so a second call throws instead of clearing fields
   * twice.
   */
  private CommonMessageFavorItem target;

  @UiThread
  public CommonMessageFavorItem_ViewBinding(CommonMessageFavorItem target, View source) {
    this.target = target;

    target.noticeTxt = Utils.findRequiredViewAsType(source, R.id.noticeTxt, "field 'noticeTxt'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", SimpleDraweeView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.senderName, "field 'senderName'", TextView.class);
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.sendTime, "field 'sendTime'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ViewGroup.class);
    // msgLine is only shown or hidden, so it is fetched as a plain View without a type check.
    target.msgLine = Utils.findRequiredView(source, R.id.msgLine, "field 'msgLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonMessageFavorItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeTxt = null;
    target.headImage = null;
    target.senderName = null;
    target.sendTime = null;
    target.contentLayout = null;
    target.msgLine = null;
  }
}
