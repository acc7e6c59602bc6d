/*
 * Connects MyInfoFragment's annotated fields and click handlers to the inflated layout. The
 * constructor first lets the toolbar base bind its own views, then finds each required view in
 * source and assigns the twelve view fields. It also attaches debouncing click listeners that call
 * the fragment's handlers, and keeps each clicked view in a field. unbind reverses this in the
 * same order and calls the base last, and a second unbind call throws.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MyInfoFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; null marks bindings that are already cleared.
   */
  private MyInfoFragment target;

  /**
   * Each of these nine fields holds a view with a click listener, so unbind can detach it. The
   * names are fixed identifiers, not meaningful values.
   */
  private View view2131296398;

  private View view2131298532;

  private View view2131296399;

  private View view2131298408;

  private View view2131296351;

  private View view2131297279;

  private View view2131298235;

  private View view2131297896;

  private View view2131298396;

  @UiThread
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    // The base binding runs first so the toolbar views are bound before this layout's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, with this description naming the field and
    // method so the error points at the broken binding.
    view = Utils.findRequiredView(source, R.id.avatarImg, "field 'avatarImg' and method 'onAvatarImgClick'");
    target.avatarImg = Utils.castView(view, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    view2131296398 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been released, so a double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarImgClick();
      }
    });
    // These eleven TextViews have no click handler, so findRequiredViewAsType does the lookup and
    // the cast in one call.
    target.signatureValueTxt = Utils.findRequiredViewAsType(source, R.id.signatureValueTxt, "field 'signatureValueTxt'", TextView.class);
    target.anonymousValueTxt = Utils.findRequiredViewAsType(source, R.id.anonymousValueTxt, "field 'anonymousValueTxt'", TextView.class);
    target.invoiceNumTxt = Utils.findRequiredViewAsType(source, R.id.invoiceNumTxt, "field 'invoiceNumTxt'", TextView.class);
    target.invoiceCompanyTxt = Utils.findRequiredViewAsType(source, R.id.invoiceCompanyTxt, "field 'invoiceCompanyTxt'", TextView.class);
    target.departmentValueTxt = Utils.findRequiredViewAsType(source, R.id.departmentValueTxt, "field 'departmentValueTxt'", TextView.class);
    target.jobNumValueTxt = Utils.findRequiredViewAsType(source, R.id.jobNumValueTxt, "field 'jobNumValueTxt'", TextView.class);
    target.seatNumValueTxt = Utils.findRequiredViewAsType(source, R.id.seatNumValueTxt, "field 'seatNumValueTxt'", TextView.class);
    target.extensionValueTxt = Utils.findRequiredViewAsType(source, R.id.extensionValueTxt, "field 'extensionValueTxt'", TextView.class);
    target.phoneNumValueTxt = Utils.findRequiredViewAsType(source, R.id.phoneNumValueTxt, "field 'phoneNumValueTxt'", TextView.class);
    target.emailValueTxt = Utils.findRequiredViewAsType(source, R.id.emailValueTxt, "field 'emailValueTxt'", TextView.class);
    target.showPhoneNumValueTxt = Utils.findRequiredViewAsType(source, R.id.showPhoneNumValueTxt, "field 'showPhoneNumValueTxt'", TextView.class);
    // switchHeadImg and avatarLayout both call onSwitchHeadClick, so each needs its own stored
    // view.
    view = Utils.findRequiredView(source, R.id.switchHeadImg, "method 'onSwitchHeadClick'");
    view2131298532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchHeadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatarLayout, "method 'onSwitchHeadClick'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchHeadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signatureLayout, "method 'onSignatureLayoutClick'");
    view2131298408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignatureLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.anonymousLayout, "method 'onAnonymousLayoutClick'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnonymousLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceLayout, "method 'onInvoiceLayoutClick'");
    view2131297279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.seatNumLayout, "method 'onSeatNumLayoutClick'");
    view2131298235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeatNumLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneNumLayout, "method 'onPhoneNumLayoutClick'");
    view2131297896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneNumLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showPhoneNumLayout, "method 'onShowPhoneNumLayoutClick'");
    view2131298396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPhoneNumLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoFragment target = this.target;
    // Checking target first makes a repeated unbind fail loudly instead of dereferencing cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields makes the fragment's null checks skip late callbacks after its views are
    // gone.
    target.avatarImg = null;
    target.signatureValueTxt = null;
    target.anonymousValueTxt = null;
    target.invoiceNumTxt = null;
    target.invoiceCompanyTxt = null;
    target.departmentValueTxt = null;
    target.jobNumValueTxt = null;
    target.seatNumValueTxt = null;
    target.extensionValueTxt = null;
    target.phoneNumValueTxt = null;
    target.emailValueTxt = null;
    target.showPhoneNumValueTxt = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131298532.setOnClickListener(null);
    view2131298532 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131298408.setOnClickListener(null);
    view2131298408 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131297279.setOnClickListener(null);
    view2131297279 = null;
    view2131298235.setOnClickListener(null);
    view2131298235 = null;
    view2131297896.setOnClickListener(null);
    view2131297896 = null;
    view2131298396.setOnClickListener(null);
    view2131298396 = null;

    // The base unbind runs last, after this layout's views are cleared.
    super.unbind();
  }
}
