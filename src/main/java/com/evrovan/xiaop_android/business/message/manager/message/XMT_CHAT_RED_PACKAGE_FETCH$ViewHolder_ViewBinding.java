/*
 * Binds the notice row's single groupActionText view, which is both a holder field and its click
 * target, and unbinds it. The view is found once, cast to TextView, and given a debounced listener
 * that calls groupActionTextClicked. unbind nulls the field and detaches the listener, throwing if
 * called twice. With no parent binding, there is no super.unbind to call.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_RED_PACKAGE_FETCH$ViewHolder_ViewBinding implements Unbinder {
  private XMT_CHAT_RED_PACKAGE_FETCH.ViewHolder target;

  private View groupActionTextView;

  @UiThread
  public XMT_CHAT_RED_PACKAGE_FETCH$ViewHolder_ViewBinding(
      final XMT_CHAT_RED_PACKAGE_FETCH.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.groupActionText, "field 'groupActionText' and method 'groupActionTextClicked'");
    // castView fails at once if the view with that id is not a TextView.
    target.groupActionText = Utils.castView(view, R.id.groupActionText, "field 'groupActionText'", TextView.class);
    groupActionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupActionTextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    XMT_CHAT_RED_PACKAGE_FETCH.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupActionText = null;

    groupActionTextView.setOnClickListener(null);
    groupActionTextView = null;
  }
}
