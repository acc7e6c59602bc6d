package com.evrovan.xiaop_android.business.calendar;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * ButterKnife binding for MyCalendarListFragment (the generator's output was missing): finds the bound views and
 * wires the click handlers; unbind() clears them.
 */
public class MyCalendarListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyCalendarListFragment target;

  @UiThread
  public MyCalendarListFragment_ViewBinding(final MyCalendarListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyCalendarListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.nodata = null;

    super.unbind();
  }
}
