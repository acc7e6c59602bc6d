/*
 * Binds PingTestFragment's two text views and its clear and server-select click handlers to views
 * in the given root, and undoes all of it in unbind.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class PingTestFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Non-null between construction and unbind. A second unbind call throws.
   */
  private PingTestFragment target;

  private View clearView;
  private View serverSelectView;

  @UiThread
  public PingTestFragment_ViewBinding(final PingTestFragment target, View source) {
    super(target, source);

    this.target = target;

    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.url_text, "field 'urlTextView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.clear, "method 'onClearViewClick'");
    clearView = view;
    // The debouncing listener forwards clicks to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.server_select, "method 'onServerSelectViewClick'");
    serverSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerSelectViewClick();
      }
    });
  }

  /**
   * Clears the fragment's view fields and both click listeners before the superclass unbinds the
   * toolbar.
   */
  @Override
  public void unbind() {
    PingTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.urlTextView = null;
    target.contentView = null;

    clearView.setOnClickListener(null);
    clearView = null;
    serverSelectView.setOnClickListener(null);
    serverSelectView = null;

    super.unbind();
  }
}
