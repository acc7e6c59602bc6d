/*
 * Connects DataRestoreBackupFragment to its layout. The backup and restore rows are stored in the
 * fragment's fields and also get click listeners; the sessionDataLayout row only gets a listener.
 * unbind runs once and releases things in this order: fields, then listeners, then the base class.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class DataRestoreBackupFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private DataRestoreBackupFragment target;

  private View view2131296407;

  private View view2131298129;

  private View view2131298366;

  @UiThread
  public DataRestoreBackupFragment_ViewBinding(final DataRestoreBackupFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the click. The description names both, so an error
    // for a missing view identifies each use.
    view = Utils.findRequiredView(source, R.id.backupDBLayout, "field 'backupDBLayout' and method 'onBackupDBLayoutClick'");
    // castView throws if the found view is not a RelativeLayout.
    target.backupDBLayout = Utils.castView(view, R.id.backupDBLayout, "field 'backupDBLayout'", RelativeLayout.class);
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackupDBLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreDBLayout, "field 'restoreDBLayout' and method 'onRestoreDBLayoutClick'");
    target.restoreDBLayout = Utils.castView(view, R.id.restoreDBLayout, "field 'restoreDBLayout'", RelativeLayout.class);
    view2131298129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreDBLayoutClick();
      }
    });
    // The fragment has no field for sessionDataLayout, so this view is only stored here for
    // unbind.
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
    DataRestoreBackupFragment target = this.target;
    // Calling unbind a second time throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first so the fragment stops holding views from the discarded layout.
    target.backupDBLayout = null;
    target.restoreDBLayout = null;

    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131298129.setOnClickListener(null);
    view2131298129 = null;
    view2131298366.setOnClickListener(null);
    view2131298366 = null;

    super.unbind();
  }
}
