/*
 * Binds SendRedPackageFragment's annotated view fields to views in the inflated layout, wires its
 * two click handlers, and releases both again in unbind. The constructor runs on the UI thread
 * once the layout exists. Each lookup is required, so a missing id fails there with the field name
 * in the message. unbind nulls every field, which is what the fragment's null checks in late
 * callbacks detect.
 */
package com.evrovan.xiaop_android.redpackage.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SendRedPackageFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private SendRedPackageFragment target;

  /**
   * Kept so unbind can detach the click listeners set in the constructor.
   */
  private View typeValueBtnView;
  private View sendBtnView;

  @UiThread
  public SendRedPackageFragment_ViewBinding(final SendRedPackageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tipTxt = Utils.findRequiredViewAsType(source, R.id.tipTxt, "field 'tipTxt'", TextView.class);
    target.moneyLayout = Utils.findRequiredViewAsType(source, R.id.moneyLayout, "field 'moneyLayout'", RelativeLayout.class);
    target.pinIcon = Utils.findRequiredViewAsType(source, R.id.pinIcon, "field 'pinIcon'", ImageView.class);
    target.moneyNoteTxt = Utils.findRequiredViewAsType(source, R.id.moneyNoteTxt, "field 'moneyNoteTxt'", TextView.class);
    target.moneyUnitTxt = Utils.findRequiredViewAsType(source, R.id.moneyUnitTxt, "field 'moneyUnitTxt'", TextView.class);
    target.moneyEdit = Utils.findRequiredViewAsType(source, R.id.moneyEdit, "field 'moneyEdit'", EditText.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.typeLayout, "field 'typeLayout'", LinearLayout.class);
    target.typeNoteTxt = Utils.findRequiredViewAsType(source, R.id.typeNoteTxt, "field 'typeNoteTxt'", TextView.class);
    // Looked up once as a plain View so the same instance gets both the field cast and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.typeValueBtn, "field 'typeValueBtn' and method 'onTypeValueBtnClick'");
    target.typeValueBtn = Utils.castView(view, R.id.typeValueBtn, "field 'typeValueBtn'", TextView.class);
    typeValueBtnView = view;
    // The debouncing listener ignores clicks that follow each other too quickly, so a rapid double
    // tap does not flip the packet type twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeValueBtnClick();
      }
    });
    target.countLayout = Utils.findRequiredViewAsType(source, R.id.countLayout, "field 'countLayout'", RelativeLayout.class);
    target.countNoteTxt = Utils.findRequiredViewAsType(source, R.id.countNoteTxt, "field 'countNoteTxt'", TextView.class);
    target.countUnitTxt = Utils.findRequiredViewAsType(source, R.id.countUnitTxt, "field 'countUnitTxt'", TextView.class);
    target.countEdit = Utils.findRequiredViewAsType(source, R.id.countEdit, "field 'countEdit'", EditText.class);
    target.groupNumNoteTxt = Utils.findRequiredViewAsType(source, R.id.groupNumNoteTxt, "field 'groupNumNoteTxt'", TextView.class);
    target.descLayout = Utils.findRequiredViewAsType(source, R.id.descLayout, "field 'descLayout'", RelativeLayout.class);
    target.descEdit = Utils.findRequiredViewAsType(source, R.id.descEdit, "field 'descEdit'", EditText.class);
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.moneyText, "field 'moneyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'sendBtnClicked'");
    target.sendBtn = Utils.castView(view, R.id.sendBtn, "field 'sendBtn'", TextView.class);
    sendBtnView = view;
    // Debounced the same way; sendBtnClicked adds its own one-second disable on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendBtnClicked();
      }
    });
    target.limitText = Utils.findRequiredViewAsType(source, R.id.limitText, "field 'limitText'", TextView.class);
  }

  @Override
  public void unbind() {
    SendRedPackageFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTxt = null;
    target.moneyLayout = null;
    target.pinIcon = null;
    target.moneyNoteTxt = null;
    target.moneyUnitTxt = null;
    target.moneyEdit = null;
    target.typeLayout = null;
    target.typeNoteTxt = null;
    target.typeValueBtn = null;
    target.countLayout = null;
    target.countNoteTxt = null;
    target.countUnitTxt = null;
    target.countEdit = null;
    target.groupNumNoteTxt = null;
    target.descLayout = null;
    target.descEdit = null;
    target.moneyText = null;
    target.sendBtn = null;
    target.limitText = null;

    // Removing the listeners drops these handlers' references to the fragment from the views.
    typeValueBtnView.setOnClickListener(null);
    typeValueBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;

    // Base-class bindings are released last.
    super.unbind();
  }
}
