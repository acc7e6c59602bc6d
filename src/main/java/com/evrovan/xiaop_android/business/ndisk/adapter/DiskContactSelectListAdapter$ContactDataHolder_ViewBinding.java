/*
 * Binds the contact row's views into a DiskContactSelectListAdapter.ContactDataHolder and clears
 * them again. The constructor looks up each view by id under the row's root and writes it into the
 * holder's package-private fields. It also gives the contact info layout a debounced click
 * listener that calls the holder's click handler. unbind later clears those fields and detaches
 * the listener. It may run only once, since the target is nulled on the first call.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class DiskContactSelectListAdapter$ContactDataHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private DiskContactSelectListAdapter.ContactDataHolder target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was set on.
   */
  private View contactInfoLayoutView;

  @UiThread
  public DiskContactSelectListAdapter$ContactDataHolder_ViewBinding(
      final DiskContactSelectListAdapter.ContactDataHolder target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first because the same view both fills a field and gets the click
    // listener; the description text names both for the lookup's error message.
    view = Utils.findRequiredView(source, R.id.contactInfoLayout, "field 'contactInfoLayout' and method 'onContactInfoLayouClick'");
    target.contactInfoLayout = Utils.castView(view, R.id.contactInfoLayout, "field 'contactInfoLayout'", RelativeLayout.class);
    contactInfoLayoutView = view;
    // ButterKnife's debouncing listener collapses rapid repeat taps, so the holder's click
    // handling is not run several times for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactInfoLayouClick();
      }
    });
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.departmentTxt = Utils.findRequiredViewAsType(source, R.id.departmentTxt, "field 'departmentTxt'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.customImg = Utils.findRequiredViewAsType(source, R.id.customImg, "field 'customImg'", ImageView.class);
    target.foldNoteLayout = Utils.findRequiredViewAsType(source, R.id.foldNoteLayout, "field 'foldNoteLayout'", RelativeLayout.class);
    target.foldNoteTxt = Utils.findRequiredViewAsType(source, R.id.foldNoteTxt, "field 'foldNoteTxt'", TextView.class);
    target.foldImg = Utils.findRequiredViewAsType(source, R.id.foldImg, "field 'foldImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskContactSelectListAdapter.ContactDataHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactInfoLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.departmentTxt = null;
    target.checkBox = null;
    target.customImg = null;
    target.foldNoteLayout = null;
    target.foldNoteTxt = null;
    target.foldImg = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the released holder.
    contactInfoLayoutView.setOnClickListener(null);
    contactInfoLayoutView = null;
  }
}
