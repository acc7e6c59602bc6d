/*
 * Binds the views of a NewTodoDetailFragment to its fields, wires the back button to
 * backBtnClicked, and later clears all of it in unbind. The constructor looks up each view by id
 * in the source view as a required view, so a layout missing any of these ids throws during
 * binding instead of failing later. unbind nulls every bound field, then detaches the click
 * listener, and may run only once per binding.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gxz.PagerSlidingTabStrip;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.ui_component.NonSwipeableViewPager;

public class NewTodoDetailFragment_ViewBinding implements Unbinder {
  private NewTodoDetailFragment target;

  /**
   * Kept apart from target.backbtn so unbind can still reach the view and remove its listener
   * after the field has been nulled.
   */
  private View backbtnView;

  @UiThread
  public NewTodoDetailFragment_ViewBinding(final NewTodoDetailFragment target, View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", NonSwipeableViewPager.class);
    target.bottomBarContainer = Utils.findRequiredViewAsType(source, R.id.bottomBarContainer, "field 'bottomBarContainer'", RelativeLayout.class);
    target.bottomBtnContainer = Utils.findRequiredViewAsType(source, R.id.bottomBtnContainer, "field 'bottomBtnContainer'", LinearLayout.class);
    target.leaveWordContainer = Utils.findRequiredViewAsType(source, R.id.leaveWordContainer, "field 'leaveWordContainer'", RelativeLayout.class);
    target.menubtn = Utils.findRequiredViewAsType(source, R.id.menubtn, "field 'menubtn'", RelativeLayout.class);
    View view;
    // One lookup serves both the backbtn field and the click handler, which is why the description
    // names both: a missing view reports every binding that needed it.
    view = Utils.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'backBtnClicked'");
    target.backbtn = Utils.castView(view, R.id.backbtn, "field 'backbtn'", RelativeLayout.class);
    backbtnView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap calls
    // backBtnClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClicked();
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTodoDetailFragment target = this.target;
    // The first unbind sets target to null, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.tabs = null;
    target.pager = null;
    target.bottomBarContainer = null;
    target.bottomBtnContainer = null;
    target.leaveWordContainer = null;
    target.menubtn = null;
    target.backbtn = null;
    target.loading = null;

    backbtnView.setOnClickListener(null);
    backbtnView = null;
  }
}
