/*
 * Wires FeedbackFragment's views from the layout and routes clicks on the log switch and the
 * report-log text to onLogSaveSwitchClick and onReportLogClick. The two clickable views are also
 * kept in their own fields, so unbind can detach their listeners after clearing the fragment's
 * fields. ToolbarFragment_ViewBinding is called first when binding and last when unbinding.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FeedbackFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private FeedbackFragment target;

  private View logSaveSwitchView;
  private View reportLogView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    super(target, source);

    this.target = target;

    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.inputEdit, "field 'inputEdit'", EditText.class);
    target.maxNumTxt = Utils.findRequiredViewAsType(source, R.id.maxNumTxt, "field 'maxNumTxt'", TextView.class);
    // One lookup serves both the field and the click handler; the description names both uses, so
    // an error for a missing view says what needed it.
    View view = Utils.findRequiredView(source, R.id.logSaveSwitch, "field 'logSaveSwitch' and method 'onLogSaveSwitchClick'");
    target.logSaveSwitch = Utils.castView(view, R.id.logSaveSwitch, "field 'logSaveSwitch'", SwitchCompat.class);
    logSaveSwitchView = view;
    // DebouncingOnClickListener ignores a click arriving right after another, so a quick double
    // tap does not start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogSaveSwitchClick();
      }
    });
    // logSaveLayout is bound as a plain View, so no cast is needed.
    target.logSaveLayout = Utils.findRequiredView(source, R.id.logSaveLayout, "field 'logSaveLayout'");
    view = Utils.findRequiredView(source, R.id.reportLog, "field 'reportLog' and method 'onReportLogClick'");
    target.reportLog = Utils.castView(view, R.id.reportLog, "field 'reportLog'", TextView.class);
    reportLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportLogClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // Unbinding is allowed only once; target is cleared first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEdit = null;
    target.maxNumTxt = null;
    target.logSaveSwitch = null;
    target.logSaveLayout = null;
    target.reportLog = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners.
    logSaveSwitchView.setOnClickListener(null);
    logSaveSwitchView = null;
    reportLogView.setOnClickListener(null);
    reportLogView = null;

    super.unbind();
  }
}
