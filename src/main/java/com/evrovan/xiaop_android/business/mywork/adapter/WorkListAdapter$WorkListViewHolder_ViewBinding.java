/*
 * Fills the five view fields of a WorkListAdapter.WorkListViewHolder from a row view by id, and
 * clears them again in unbind. Each lookup requires the view to exist and to be of the stated
 * widget type. The binding keeps the holder only until unbind, which drops it first, so any later
 * unbind call throws.
 */
package com.evrovan.xiaop_android.business.mywork.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class WorkListAdapter$WorkListViewHolder_ViewBinding implements Unbinder {
  private WorkListAdapter.WorkListViewHolder target;

  @UiThread
  public WorkListAdapter$WorkListViewHolder_ViewBinding(WorkListAdapter.WorkListViewHolder target,
      View source) {
    this.target = target;

    // rootContainer is cast to RelativeLayout here, while the section and type-header bindings
    // expect a LinearLayout under the same id, so each layout must declare the matching widget.
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.rootContainer, "field 'rootContainer'", RelativeLayout.class);
    target.text_procname = Utils.findRequiredViewAsType(source, R.id.text_procname, "field 'text_procname'", TextView.class);
    target.desctv = Utils.findRequiredViewAsType(source, R.id.desctv, "field 'desctv'", TextView.class);
    target.timetv = Utils.findRequiredViewAsType(source, R.id.timetv, "field 'timetv'", TextView.class);
    target.abletv = Utils.findRequiredViewAsType(source, R.id.abletv, "field 'abletv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkListAdapter.WorkListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.text_procname = null;
    target.desctv = null;
    target.timetv = null;
    target.abletv = null;
  }
}
