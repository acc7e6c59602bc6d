/*
 * Connects DebugOptionsFragment to its layout. enterTestLayout is stored in a field and also wired
 * to a click handler, and reportHttpSwitch is stored in a field only. Nine other rows and switches
 * are wired to click handlers only, each calling the fragment method of the matching name. Every
 * clicked view is kept in a private field so unbind can detach its listener. unbind then clears
 * the fragment's fields and hands over to ToolbarFragment_ViewBinding.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class DebugOptionsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Null after unbind; that null is what rejects a second unbind.
   */
  private DebugOptionsFragment target;

  /**
   * These fields hold the clicked views only so unbind can reach them again.
   */
  private View view2131296870;

  private View view2131296694;

  private View view2131298948;

  private View view2131296680;

  private View view2131296673;

  private View view2131297264;

  private View view2131298820;

  private View view2131297784;

  private View view2131297443;

  private View view2131297496;

  private View view2131296415;

  @UiThread
  public DebugOptionsFragment_ViewBinding(final DebugOptionsFragment target, View source) {
    // The toolbar bindings from the base class are set up before this fragment's own views.
    super(target, source);

    this.target = target;

    View view;
    // One lookup gives both the field value and the click target; castView checks that the view is
    // a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.enterTestLayout, "field 'enterTestLayout' and method 'onEnterTestLayoutClick'");
    target.enterTestLayout = Utils.castView(view, R.id.enterTestLayout, "field 'enterTestLayout'", RelativeLayout.class);
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterTestLayoutClick();
      }
    });
    // The switch gets no listener here; the fragment sets its own click listener in onViewCreated.
    target.reportHttpSwitch = Utils.findRequiredViewAsType(source, R.id.reportHttpSwitch, "field 'reportHttpSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.debugUrlLayout, "method 'onDebugUrlLayoutClick'");
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDebugUrlLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.webViewTypeLayout, "method 'onWebViewTypeLayoutClick'");
    view2131298948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebViewTypeLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dataRestoreBackupLayout, "method 'onDataRestoreBackupLayoutClick'");
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataRestoreBackupLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dataAttackLayout, "method 'onDataAttackLayoutClick'");
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataAttackLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.installSubPkgLayout, "method 'onInstallSubPkgLayoutClick'");
    view2131297264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstallSubPkgLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.uninstallSubPkgLayout, "method 'onUninstallSubPkgLayoutClick'");
    view2131298820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUninstallSubPkgLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.newVoipConfigLayout, "method 'onNewVoipConfigLayoutClick'");
    view2131297784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewVoipConfigLayoutClick();
      }
    });
    // logSwitch, mdmManagerSwitch and batterySwitch are bound for clicks only, so the fragment
    // keeps no fields for them.
    view = Utils.findRequiredView(source, R.id.logSwitch, "method 'onLogSwitchClick'");
    view2131297443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogSwitchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mdmManagerSwitch, "method 'onMdmManagerSwitchClick'");
    view2131297496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMdmManagerSwitchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.batterySwitch, "method 'onBatterySwitchClick'");
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatterySwitchClick();
      }
    });
  }

  @Override
  public void unbind() {
    DebugOptionsFragment target = this.target;
    // The first unbind nulls target, so a repeat call throws here before touching the view fields,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's references to the old layout are dropped before its listeners are removed.
    target.enterTestLayout = null;
    target.reportHttpSwitch = null;

    // Each anonymous listener captures target, so detaching them keeps the views from holding the
    // fragment.
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
    view2131298948.setOnClickListener(null);
    view2131298948 = null;
    view2131296680.setOnClickListener(null);
    view2131296680 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
    view2131297264.setOnClickListener(null);
    view2131297264 = null;
    view2131298820.setOnClickListener(null);
    view2131298820 = null;
    view2131297784.setOnClickListener(null);
    view2131297784 = null;
    view2131297443.setOnClickListener(null);
    view2131297443 = null;
    view2131297496.setOnClickListener(null);
    view2131297496 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;

    // The base class releases the toolbar bindings last.
    super.unbind();
  }
}
