/*
 * Binds the follow icon of the contact-result holder. The parent binding constructor runs first.
 * Then this one looks up the required userAttentionImg view, keeps a reference to it, and sends
 * its taps through a debouncing listener to the holder's onAttentionImgClick. unbind clears this
 * class's own target and listener before it calls the parent's unbind. A second unbind throws,
 * because target is already null.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class UserSearchResult$UserSearchHolder_ViewBinding extends BaseSearchResult$SearchViewHolder_ViewBinding {
  private UserSearchResult.UserSearchHolder target;

  private View userAttentionImgView;

  @UiThread
  public UserSearchResult$UserSearchHolder_ViewBinding(final UserSearchResult.UserSearchHolder target,
      View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.userAttentionImg, "method 'onAttentionImgClick'");
    userAttentionImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttentionImgClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    userAttentionImgView.setOnClickListener(null);
    userAttentionImgView = null;

    super.unbind();
  }
}
