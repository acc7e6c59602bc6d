/*
 * Binds ClearCacheFragment to its inflated layout. The constructor stores one SwitchCompat in the
 * fragment's field and finds five clickable views. It wires each clickable view to its no-argument
 * handler on the fragment and keeps a reference to it so unbind can detach the listener later.
 * unbind must follow construction exactly once: it clears the fragment's field, removes every
 * listener and then lets ToolbarFragment_ViewBinding release its own bindings.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ClearCacheFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Fragment whose handlers the listeners call; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private ClearCacheFragment target;

  /**
   * Each of these view fields exists only so unbind can remove the listener it set.
   */
  private View view2131296587;

  private View view2131296584;

  private View view2131296578;

  private View view2131296577;

  private View view2131298366;

  @UiThread
  public ClearCacheFragment_ViewBinding(final ClearCacheFragment target, View source) {
    // The base class binds the toolbar part of the layout before this class binds the fragment's
    // own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description if the layout lacks this id
    // or the view is not a SwitchCompat.
    target.historyMsgAutoCleanSwitch = Utils.findRequiredViewAsType(source, R.id.historyMsgAutoCleanSwitch, "field 'historyMsgAutoCleanSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.clearFilesLayout, "method 'onClearFilesLayoutClick'");
    view2131296587 = view;
    // DebouncingOnClickListener turns clicks delivered in the same main-thread pass into a single
    // call, so one tap cannot run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearFilesLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearChatRecordsLayout, "method 'onClearChatRecordLayoutClick'");
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearChatRecordLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearBrowseCacheLayout, "method 'onClearBrowseCacheLayoutClick'");
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBrowseCacheLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearAllBtn, "method 'onClearAllBtnClick'");
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAllBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sessionDataLayout, "method 'onSessionDataLayoutClick'");
    view2131298366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSessionDataLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    ClearCacheFragment target = this.target;
    // The second call finds target already null and throws, instead of calling setOnClickListener
    // on view fields that are now null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyMsgAutoCleanSwitch = null;

    // The listeners are anonymous classes that capture target, so they are detached before the
    // view references are dropped.
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131298366.setOnClickListener(null);
    view2131298366 = null;

    // The base class unbinds last, after this class's fields are released.
    super.unbind();
  }
}
