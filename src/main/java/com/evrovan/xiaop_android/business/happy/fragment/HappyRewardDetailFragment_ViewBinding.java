/*
 * Binds the fragment's reward RecyclerView from the inflated view and clears it on unbind. The
 * base binding handles the toolbar fragment's own fields.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class HappyRewardDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private HappyRewardDetailFragment target;

  @UiThread
  public HappyRewardDetailFragment_ViewBinding(HappyRewardDetailFragment target, View source) {
    super(target, source);
    this.target = target;

    // ButterKnife throws if the view is missing or is not a RecyclerView.
    target.rewardList = Utils.findRequiredViewAsType(source, R.id.happy_reward_list, "field 'rewardList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HappyRewardDetailFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardList = null;

    super.unbind();
  }
}
