/*
 * Connects DnsCheckFragment to its layout. The constructor finds the URL and content text views,
 * assigns them to the fragment and attaches debounced click listeners that call onClearViewClick
 * and onServerSelectViewClick. unbind undoes this: it nulls the fragment's fields and detaches the
 * listeners before handing off to the base class.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class DnsCheckFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Cleared by unbind, so a null value means the binding has already been released.
   */
  private DnsCheckFragment target;

  /**
   * The clicked views are kept here so that unbind can remove their listeners.
   */
  private View view2131296576;

  private View view2131298359;

  @UiThread
  public DnsCheckFragment_ViewBinding(final DnsCheckFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field in the error raised when the view cannot be found.
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.url_text, "field 'urlTextView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClearViewClick'");
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.server_select, "method 'onServerSelectViewClick'");
    view2131298359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerSelectViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    DnsCheckFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.urlTextView = null;
    target.contentView = null;

    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131298359.setOnClickListener(null);
    view2131298359 = null;

    super.unbind();
  }
}
