/*
 * Fills a TeamUserInfoHolder's view fields from its row and wires clicks on the follow icon to the
 * holder's onAttentionImgClick through a debouncing listener; unbind reverses both steps. The icon
 * view is kept in a field of its own because its listener still has to be detached on unbind,
 * after the holder's fields have been cleared.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class DailyTeamAdapter$TeamUserInfoHolder_ViewBinding implements Unbinder {
  private DailyTeamAdapter.TeamUserInfoHolder target;

  /**
   * Held apart from the target's field so unbind can still remove the click listener after
   * target.userAttentionImg has been set to null.
   */
  private View userAttentionImgView;

  @UiThread
  public DailyTeamAdapter$TeamUserInfoHolder_ViewBinding(
      final DailyTeamAdapter.TeamUserInfoHolder target, View source) {
    this.target = target;

    target.userInfoLayout = Utils.findRequiredViewAsType(source, R.id.userInfoLayout, "field 'userInfoLayout'", RelativeLayout.class);
    target.userHeadImg = Utils.findRequiredViewAsType(source, R.id.userHeadImg, "field 'userHeadImg'", SimpleDraweeView.class);
    target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.userNameTxt, "field 'userNameTxt'", TextView.class);
    target.userDeptTxt = Utils.findRequiredViewAsType(source, R.id.userDeptTxt, "field 'userDeptTxt'", TextView.class);
    // Looked up as a plain View first, so one reference serves both the cast into the holder field
    // and the listener registration below.
    View view = Utils.findRequiredView(source, R.id.userAttentionImg, "field 'userAttentionImg' and method 'onAttentionImgClick'");
    target.userAttentionImg = Utils.castView(view, R.id.userAttentionImg, "field 'userAttentionImg'", ImageView.class);
    userAttentionImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttentionImgClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyTeamAdapter.TeamUserInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoLayout = null;
    target.userHeadImg = null;
    target.userNameTxt = null;
    target.userDeptTxt = null;
    target.userAttentionImg = null;

    userAttentionImgView.setOnClickListener(null);
    userAttentionImgView = null;
  }
}
