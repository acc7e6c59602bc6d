/*
 * Wires an InvoiceFragment to its inflated layout. The constructor looks up nine display views: a
 * QR code area with its image and text, plus six value texts. It stores them in the fragment's
 * fields, then attaches debounced click listeners to six row layouts that forward to the
 * fragment's matching click methods. The six clicked views are kept in fields so unbind can detach
 * their listeners. unbind may run only once per binding, and a second call throws.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class InvoiceFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private InvoiceFragment target;

  /**
   * Holds the name row view so unbind can remove its click listener. The next five fields do the
   * same for the tax number, address, phone, bank name and account number rows.
   */
  private View view2131297755;

  private View view2131298559;

  private View view2131296328;

  private View view2131297895;

  private View view2131296411;

  private View view2131296286;

  @UiThread
  public InvoiceFragment_ViewBinding(final InvoiceFragment target, View source) {
    // Runs the superclass binding on the same target and root view before the invoice-specific
    // lookups.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has the wrong type. The
    // quoted text names the field in that error message.
    target.qrCodeLayout = Utils.findRequiredViewAsType(source, R.id.qrCodeLayout, "field 'qrCodeLayout'", RelativeLayout.class);
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrCodeImg, "field 'qrCodeImg'", ImageView.class);
    target.qrCodeTxt = Utils.findRequiredViewAsType(source, R.id.qrCodeTxt, "field 'qrCodeTxt'", TextView.class);
    target.nameValueTxt = Utils.findRequiredViewAsType(source, R.id.nameValueTxt, "field 'nameValueTxt'", TextView.class);
    target.taxNumValueTxt = Utils.findRequiredViewAsType(source, R.id.taxNumValueTxt, "field 'taxNumValueTxt'", TextView.class);
    target.addrValueTxt = Utils.findRequiredViewAsType(source, R.id.addrValueTxt, "field 'addrValueTxt'", TextView.class);
    target.phoneValueTxt = Utils.findRequiredViewAsType(source, R.id.phoneValueTxt, "field 'phoneValueTxt'", TextView.class);
    target.bankNameValueTxt = Utils.findRequiredViewAsType(source, R.id.bankNameValueTxt, "field 'bankNameValueTxt'", TextView.class);
    target.accountNumValueTxt = Utils.findRequiredViewAsType(source, R.id.accountNumValueTxt, "field 'accountNumValueTxt'", TextView.class);
    // Clickable rows are found without a cast because only setOnClickListener is needed. The
    // string names the handler for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.nameLayout, "method 'onNameLayoutClick'");
    view2131297755 = view;
    // DebouncingOnClickListener ignores clicks until it resets after the previous one, so a fast
    // double tap calls onNameLayoutClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.taxNumLayout, "method 'onTaxNumLayoutClick'");
    view2131298559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaxNumLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addrLayout, "method 'onAddrLayoutClick'");
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddrLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneLayout, "method 'onPhoneLayoutClick'");
    view2131297895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bankNameLayout, "method 'onBankNameLayoutClick'");
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBankNameLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.accountNumLayout, "method 'onAccountNumLayoutClick'");
    view2131296286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountNumLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a second call fails with
    // IllegalStateException instead of touching cleared views.
    InvoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields stops the fragment from holding views after unbinding.
    target.qrCodeLayout = null;
    target.qrCodeImg = null;
    target.qrCodeTxt = null;
    target.nameValueTxt = null;
    target.taxNumValueTxt = null;
    target.addrValueTxt = null;
    target.phoneValueTxt = null;
    target.bankNameValueTxt = null;
    target.accountNumValueTxt = null;

    // Removing each listener drops the views' references to the fragment, which the anonymous
    // listeners capture.
    view2131297755.setOnClickListener(null);
    view2131297755 = null;
    view2131298559.setOnClickListener(null);
    view2131298559 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
    view2131297895.setOnClickListener(null);
    view2131297895 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296286.setOnClickListener(null);
    view2131296286 = null;

    // Superclass cleanup runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
