/*
 * Connects MyWorkListFragment's annotated fields and its cancel-button handler to the inflated
 * layout. The constructor looks up each of the five fields by id, and every lookup is required, so
 * a missing view fails right there. The cancel button gets a debouncing listener that calls
 * cancelBtnClicked. unbind clears those fields and the button listener, and works only once.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class MyWorkListFragment_ViewBinding implements Unbinder {
  private MyWorkListFragment target;

  /**
   * Holds the cancel button so that unbind can detach its click listener.
   */
  private View view2131296516;

  @UiThread
  public MyWorkListFragment_ViewBinding(final MyWorkListFragment target, View source) {
    this.target = target;

    View view;
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.searchBox, "field 'searchBox'", RelativeLayout.class);
    target.text_search_hint = Utils.findRequiredViewAsType(source, R.id.text_search_hint, "field 'text_search_hint'", EditText.class);
    target.recycleList = Utils.findRequiredViewAsType(source, R.id.list, "field 'recycleList'", RecyclerView.class);
    target.layout_no_data = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layout_no_data'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelBtnClicked'");
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWorkListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBox = null;
    target.text_search_hint = null;
    target.recycleList = null;
    target.layout_no_data = null;
    target.mRefreshLayout = null;

    // Detaching the listener stops the button from calling a fragment whose views have been
    // cleared.
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
  }
}
