/*
 * Binds the five views of a request row to RequestAdapter.ViewHolder fields and clears them again
 * on unbind, following ButterKnife's binding pattern. The constructor fills the fields from the
 * row view. Unbind nulls them and may be called only once.
 */
package com.evrovan.xiaop_android.business.contacts.model.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class RequestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RequestAdapter.ViewHolder target;

  @UiThread
  public RequestAdapter$ViewHolder_ViewBinding(RequestAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a view that is missing or of the wrong type makes the constructor
    // throw, with the quoted field name in the message.
    target.contactInfoLayout = Utils.findRequiredViewAsType(source, R.id.contactInfoLayout, "field 'contactInfoLayout'", RelativeLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.acceptBtn, "field 'acceptBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactInfoLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.acceptBtn = null;
  }
}
