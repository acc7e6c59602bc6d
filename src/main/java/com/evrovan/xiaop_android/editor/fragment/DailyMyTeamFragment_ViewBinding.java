/*
 * Binds the team list and the empty-note text into DailyMyTeamFragment, and routes clicks on
 * searchTxt to onSearchTxtClick through a debouncing listener. Every lookup throws if its id is
 * missing or the view has the wrong type. unbind clears the fields, removes the listener, and
 * throws if called a second time.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DailyMyTeamFragment_ViewBinding implements Unbinder {
  private DailyMyTeamFragment target;

  /**
   * searchTxt has no field on the fragment. It is kept here only so unbind can remove its
   * listener.
   */
  private View searchTxtView;

  @UiThread
  public DailyMyTeamFragment_ViewBinding(final DailyMyTeamFragment target, View source) {
    this.target = target;

    target.myTeamList = Utils.findRequiredViewAsType(source, R.id.myTeamList, "field 'myTeamList'", RecyclerView.class);
    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.searchTxt, "method 'onSearchTxtClick'");
    searchTxtView = view;
    // The listener holds the final target, so the fragment stays reachable from this view until
    // unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTxtClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyMyTeamFragment target = this.target;
    // target is nulled on the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTeamList = null;
    target.emptyNoteTxt = null;

    // Replacing the listener with null drops its reference to the fragment.
    searchTxtView.setOnClickListener(null);
    searchTxtView = null;
  }
}
