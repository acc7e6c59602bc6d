/*
 * Binds the fragment's six views: after the superclass binds its own views, each view is found by
 * id, cast to its field type and assigned to the fragment. ButterKnife's findRequiredViewAsType
 * throws if a view is missing from the layout or has the wrong type. unbind clears the same fields
 * and then hands off to the superclass.
 */
package com.evrovan.xiaop_android.business.mytask;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MyTaskListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyTaskListFragment target;

  @UiThread
  public MyTaskListFragment_ViewBinding(MyTaskListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mytaskSplash = Utils.findRequiredViewAsType(source, R.id.mytaskSplash, "field 'mytaskSplash'", RelativeLayout.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.listContainer, "field 'listContainer'", RelativeLayout.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.startBtn, "field 'startBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MyTaskListFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodata = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mytaskSplash = null;
    target.listContainer = null;
    target.startBtn = null;

    // Runs only after this class has cleared its own fields, so the superclass unbinds last.
    super.unbind();
  }
}
