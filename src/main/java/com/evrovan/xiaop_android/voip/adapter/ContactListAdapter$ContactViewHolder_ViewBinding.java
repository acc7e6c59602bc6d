/*
 * Looks up the four views of a contact row inside the given root view and stores them in the
 * holder's fields, throwing if an id is missing or has the wrong type. unbind later sets those
 * fields back to null. The constructor has to run before unbind, and unbind works only once: a
 * second call finds the target already null and throws.
 */
package com.evrovan.xiaop_android.voip.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ContactListAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.ContactViewHolder target;

  @UiThread
  public ContactListAdapter$ContactViewHolder_ViewBinding(ContactListAdapter.ContactViewHolder target,
      View source) {
    this.target = target;

    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", RelativeLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.numTxt = Utils.findRequiredViewAsType(source, R.id.numTxt, "field 'numTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.ContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before its fields, which is what makes the null check above
    // reject a repeated unbind.
    this.target = null;

    target.infoLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.numTxt = null;
  }
}
