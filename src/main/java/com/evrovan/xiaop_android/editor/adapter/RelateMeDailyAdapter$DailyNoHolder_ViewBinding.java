/*
 * Connects the single dailyWriteLayout field of a RelateMeDailyAdapter.DailyNoHolder to its
 * RelativeLayout in the row, and unbind clears it again. The pattern matches the info-row binding:
 * the constructor assigns the field, and unbind nulls it once.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class RelateMeDailyAdapter$DailyNoHolder_ViewBinding implements Unbinder {
  private RelateMeDailyAdapter.DailyNoHolder target;

  @UiThread
  public RelateMeDailyAdapter$DailyNoHolder_ViewBinding(RelateMeDailyAdapter.DailyNoHolder target,
      View source) {
    this.target = target;

    target.dailyWriteLayout = Utils.findRequiredViewAsType(source, R.id.dailyWriteLayout, "field 'dailyWriteLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelateMeDailyAdapter.DailyNoHolder target = this.target;
    // Clearing target before nulling the field makes a repeated unbind throw instead of silently
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dailyWriteLayout = null;
  }
}
