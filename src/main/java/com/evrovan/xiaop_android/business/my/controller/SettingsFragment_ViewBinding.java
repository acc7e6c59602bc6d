/*
 * Binds the settings screen's views and click handlers onto a SettingsFragment and releases them
 * again. The constructor runs the base toolbar binding first, then looks up each required view in
 * source. It writes nine views into the fragment's fields and attaches a debouncing click listener
 * to eleven views, each forwarding to one handler method on the fragment. unbind reverses this. It
 * nulls the fields, detaches every listener, and calls the base unbind last. A second call is
 * refused.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Extends the toolbar binding, so super binds the shared toolbar views before anything here and
 * releases them after everything here.
 */
public class SettingsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null here as proof that it already ran.
   */
  private SettingsFragment target;

  /**
   * Each of these eleven fields holds a clicked view only so unbind can detach its listener. Three
   * of them are also stored on the target; the other eight are bound for their click method alone.
   */
  private View updateCheckLayoutView;
  private View speedTestLayoutView;
  private View developModeLayoutView;
  private View newMsgNoteLayoutView;
  private View clearCacheLayoutView;
  private View aboutLayoutView;
  private View feedbackLayoutView;
  private View helpLayoutView;
  private View shareAppLayoutView;
  private View authLayoutView;
  private View logoutBtnView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // Must run first so the base toolbar bindings exist before this class looks anything up in
    // source.
    super(target, source);

    this.target = target;

    View view;
    // The view is looked up once and used twice, cast into the target field and given a listener.
    // The description string ends up in the exception message if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.updateCheckLayout, "field 'updateCheckLayout' and method 'onUpdateCheckLayoutClick'");
    // castView throws IllegalStateException if the found view is not a RelativeLayout, so a layout
    // change to another widget type fails at bind time rather than later.
    target.updateCheckLayout = Utils.castView(view, R.id.updateCheckLayout, "field 'updateCheckLayout'", RelativeLayout.class);
    updateCheckLayoutView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread moves on,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateCheckLayoutClick();
      }
    });
    // Plain field bindings: a missing id or a wrong widget type makes construction throw
    // IllegalStateException naming the field.
    target.hasNewImg = Utils.findRequiredViewAsType(source, R.id.hasNewImg, "field 'hasNewImg'", ImageView.class);
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.versionTxt, "field 'versionTxt'", TextView.class);
    target.emojiSearchLayout = Utils.findRequiredViewAsType(source, R.id.emojiSearchLayout, "field 'emojiSearchLayout'", RelativeLayout.class);
    target.emojiSearchSwitch = Utils.findRequiredViewAsType(source, R.id.emojiSearchSwitch, "field 'emojiSearchSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.speedTestLayout, "field 'speedTestLayout' and method 'onSpeedTestLayoutClick'");
    target.speedTestLayout = Utils.castView(view, R.id.speedTestLayout, "field 'speedTestLayout'", RelativeLayout.class);
    speedTestLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedTestLayoutClick();
      }
    });
    target.speedTestTxt = Utils.findRequiredViewAsType(source, R.id.speedTestTxt, "field 'speedTestTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.developModeLayout, "field 'developModeLayout' and method 'onDevelopModeLayoutClick'");
    target.developModeLayout = Utils.castView(view, R.id.developModeLayout, "field 'developModeLayout'", RelativeLayout.class);
    developModeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevelopModeLayoutClick();
      }
    });
    target.developModeTxt = Utils.findRequiredViewAsType(source, R.id.developModeTxt, "field 'developModeTxt'", TextView.class);
    // From here on views are bound only for their click method. No target field is written, so
    // unbind only clears the listener for these.
    view = Utils.findRequiredView(source, R.id.newMsgNoteLayout, "method 'onNewMsgNoteLayoutClick'");
    newMsgNoteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewMsgNoteLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearCacheLayout, "method 'onClearCacheLayoutClick'");
    clearCacheLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCacheLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutLayout, "method 'onAboutLayoutClick'");
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedbackLayout, "method 'onFeedbackLayoutClick'");
    feedbackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpLayout, "method 'onHelpLayoutClick'");
    helpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareAppLayout, "method 'onShareAppLayoutClick'");
    shareAppLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareAppLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.authLayout, "method 'onAuthLayoutClick'");
    authLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutBtn, "method 'onLogoutBtnClick'");
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the method keep working on the fragment after the field is nulled.
    SettingsFragment target = this.target;
    // A second unbind ends here with an exception instead of nulling already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the nine fields written in the constructor are cleared; the rest of the fragment's
    // state is left alone.
    target.updateCheckLayout = null;
    target.hasNewImg = null;
    target.versionTxt = null;
    target.emojiSearchLayout = null;
    target.emojiSearchSwitch = null;
    target.speedTestLayout = null;
    target.speedTestTxt = null;
    target.developModeLayout = null;
    target.developModeTxt = null;

    // Removing each listener drops the anonymous class's reference to target, which would
    // otherwise keep the fragment reachable through the view.
    updateCheckLayoutView.setOnClickListener(null);
    updateCheckLayoutView = null;
    speedTestLayoutView.setOnClickListener(null);
    speedTestLayoutView = null;
    developModeLayoutView.setOnClickListener(null);
    developModeLayoutView = null;
    newMsgNoteLayoutView.setOnClickListener(null);
    newMsgNoteLayoutView = null;
    clearCacheLayoutView.setOnClickListener(null);
    clearCacheLayoutView = null;
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    feedbackLayoutView.setOnClickListener(null);
    feedbackLayoutView = null;
    helpLayoutView.setOnClickListener(null);
    helpLayoutView = null;
    shareAppLayoutView.setOnClickListener(null);
    shareAppLayoutView = null;
    authLayoutView.setOnClickListener(null);
    authLayoutView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;

    // The base toolbar bindings are released last, the reverse of construction order.
    super.unbind();
  }
}
