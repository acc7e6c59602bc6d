/*
 * Connects a TeamCategoryHolder to its inflated row. The constructor looks up the category layout,
 * label and open-state icon in the source view and stores them in the holder's fields. unbind
 * nulls those fields again, so it must run after construction and only once.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DailyTeamAdapter$TeamCategoryHolder_ViewBinding implements Unbinder {
  private DailyTeamAdapter.TeamCategoryHolder target;

  @UiThread
  public DailyTeamAdapter$TeamCategoryHolder_ViewBinding(DailyTeamAdapter.TeamCategoryHolder target,
      View source) {
    this.target = target;

    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", RelativeLayout.class);
    target.categoryTxt = Utils.findRequiredViewAsType(source, R.id.categoryTxt, "field 'categoryTxt'", TextView.class);
    target.categoryOpenImg = Utils.findRequiredViewAsType(source, R.id.categoryOpenImg, "field 'categoryOpenImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyTeamAdapter.TeamCategoryHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryLayout = null;
    target.categoryTxt = null;
    target.categoryOpenImg = null;
  }
}
