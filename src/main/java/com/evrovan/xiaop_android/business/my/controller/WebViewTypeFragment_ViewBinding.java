/*
 * Binds the fragment's single RecyclerView field after the base toolbar bindings and clears it on
 * unbind before those are released.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class WebViewTypeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private WebViewTypeFragment target;

  @UiThread
  public WebViewTypeFragment_ViewBinding(WebViewTypeFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws IllegalStateException if the layout lacks this id or it is not a RecyclerView.
    target.webViewTypeList = Utils.findRequiredViewAsType(source, R.id.webViewTypeList, "field 'webViewTypeList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WebViewTypeFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewTypeList = null;

    super.unbind();
  }
}
