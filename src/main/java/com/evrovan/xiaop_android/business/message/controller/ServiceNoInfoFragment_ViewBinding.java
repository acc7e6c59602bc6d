/*
 * Binds the service-account info screen's views and click handlers onto a ServiceNoInfoFragment
 * and releases them again. The constructor first lets the ToolbarFragment_ViewBinding parent bind
 * its part. It then assigns the avatar, name, ID, description, layout, switch and button fields
 * directly on the fragment. Three switches and two layouts get debounced click listeners that
 * forward to the fragment's handler methods. unbind runs the same steps in reverse: it nulls the
 * fragment fields, detaches every listener it installed, and finally hands off to the parent.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ServiceNoInfoFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private ServiceNoInfoFragment target;

  /**
   * These five View fields keep only the views that received click listeners, so unbind can detach
   * them later; views bound purely as fields are stored on the target instead.
   */
  private View isNotifySwitchView;

  private View fixedTopSwitchView;

  private View historyMsgAutoCleanSwitchView;

  private View qrcodeLayoutView;

  private View historyMsgLayoutView;

  /**
   * Every lookup below is a required lookup, so the source layout must contain each of these ids
   * with the matching widget type, or binding fails at construction.
   */
  @UiThread
  public ServiceNoInfoFragment_ViewBinding(final ServiceNoInfoFragment target, View source) {
    super(target, source);

    this.target = target;

    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.pubIDTxt = Utils.findRequiredViewAsType(source, R.id.pubIDTxt, "field 'pubIDTxt'", TextView.class);
    target.descValueTxt = Utils.findRequiredViewAsType(source, R.id.descValueTxt, "field 'descValueTxt'", TextView.class);
    target.isNotifyLayout = Utils.findRequiredViewAsType(source, R.id.isNotifyLayout, "field 'isNotifyLayout'", RelativeLayout.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // really is a SwitchCompat before it is stored.
    View view = Utils.findRequiredView(source, R.id.isNotifySwitch, "field 'isNotifySwitch' and method 'onIsNotifySwitchClick'");
    target.isNotifySwitch = Utils.castView(view, R.id.isNotifySwitch, "field 'isNotifySwitch'", SwitchCompat.class);
    isNotifySwitchView = view;
    // The anonymous listener captures target, so it forwards to the fragment's handler and keeps
    // the fragment reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIsNotifySwitchClick();
      }
    });
    target.fixedLayout = Utils.findRequiredViewAsType(source, R.id.fixedLayout, "field 'fixedLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fixedTopSwitch, "field 'fixedTopSwitch' and method 'onFixedTopSwitchClick'");
    target.fixedTopSwitch = Utils.castView(view, R.id.fixedTopSwitch, "field 'fixedTopSwitch'", SwitchCompat.class);
    fixedTopSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFixedTopSwitchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyMsgAutoCleanSwitch, "field 'historyMsgAutoCleanSwitch' and method 'onHistoryMsgAutoCleanSwitchClick'");
    target.historyMsgAutoCleanSwitch = Utils.castView(view, R.id.historyMsgAutoCleanSwitch, "field 'historyMsgAutoCleanSwitch'", SwitchCompat.class);
    historyMsgAutoCleanSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryMsgAutoCleanSwitchClick();
      }
    });
    target.enterBtn = Utils.findRequiredViewAsType(source, R.id.enterBtn, "field 'enterBtn'", TextView.class);
    // qrcodeLayout and historyMsgLayout get no field on the fragment; they are found only to
    // attach clicks and are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.qrcodeLayout, "method 'onQrCodeLayoutClicked'");
    qrcodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrCodeLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyMsgLayout, "method 'onHistoryMsgLayoutClick'");
    historyMsgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryMsgLayoutClick();
      }
    });
  }

  /**
   * Clears all bindings exactly once; a repeated call throws because target is already null.
   */
  @Override
  public void unbind() {
    ServiceNoInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.nameTxt = null;
    target.pubIDTxt = null;
    target.descValueTxt = null;
    target.isNotifyLayout = null;
    target.isNotifySwitch = null;
    target.fixedLayout = null;
    target.fixedTopSwitch = null;
    target.historyMsgAutoCleanSwitch = null;
    target.enterBtn = null;

    // Removing the listeners drops their captured reference to the fragment, so the views no
    // longer hold it after unbind.
    isNotifySwitchView.setOnClickListener(null);
    isNotifySwitchView = null;
    fixedTopSwitchView.setOnClickListener(null);
    fixedTopSwitchView = null;
    historyMsgAutoCleanSwitchView.setOnClickListener(null);
    historyMsgAutoCleanSwitchView = null;
    qrcodeLayoutView.setOnClickListener(null);
    qrcodeLayoutView = null;
    historyMsgLayoutView.setOnClickListener(null);
    historyMsgLayoutView = null;

    // Parent bindings are released last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
