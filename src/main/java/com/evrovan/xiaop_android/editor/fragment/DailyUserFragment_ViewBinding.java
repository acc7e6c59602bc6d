/*
 * Binds the fragment's views for ButterKnife. After the superclass binds its own views, the
 * constructor finds the list and empty-note views by id in the inflated layout and assigns them to
 * the fragment's fields. unbind sets those fields back to null.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class DailyUserFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private DailyUserFragment target;

  @UiThread
  public DailyUserFragment_ViewBinding(DailyUserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.dailyList = Utils.findRequiredViewAsType(source, R.id.dailyList, "field 'dailyList'", RecyclerView.class);
    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    DailyUserFragment target = this.target;
    // A second unbind throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dailyList = null;
    target.emptyNoteTxt = null;

    super.unbind();
  }
}
