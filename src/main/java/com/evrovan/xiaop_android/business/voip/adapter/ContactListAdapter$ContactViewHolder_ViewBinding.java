/*
 * Wires the four views of a contact row into the holder's fields by resource id, and later
 * releases them. The constructor must run before the holder touches its views, and unbind may be
 * called only once.
 */
package com.evrovan.xiaop_android.business.voip.adapter;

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

    // A view that is absent or of another type makes the lookup throw, and the quoted field name
    // appears in that error.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", RelativeLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.numTxt = Utils.findRequiredViewAsType(source, R.id.numTxt, "field 'numTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.ContactViewHolder target = this.target;
    // A second unbind throws instead of passing silently; clearing target first makes sure that
    // happens.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.numTxt = null;
  }
}
