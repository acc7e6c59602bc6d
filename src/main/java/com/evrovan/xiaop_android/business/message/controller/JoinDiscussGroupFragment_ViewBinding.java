/*
 * Wires the join fragment's views from the inflated layout: three display views and the join
 * button, whose clicks are routed to addBtnClicked. unbind reverses every assignment and detaches
 * the listener, and a second unbind throws.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class JoinDiscussGroupFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private JoinDiscussGroupFragment target;

  /**
   * Keeps the join button so unbind can remove its click listener after the target's field is
   * cleared.
   */
  private View viewSource;

  @UiThread
  public JoinDiscussGroupFragment_ViewBinding(final JoinDiscussGroupFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.groupNameTxt = Utils.findRequiredViewAsType(source, R.id.groupNameTxt, "field 'groupNameTxt'", TextView.class);
    target.memberCountTxt = Utils.findRequiredViewAsType(source, R.id.memberCountTxt, "field 'memberCountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.joinBtn, "field 'joinBtn' and method 'addBtnClicked'");
    target.joinBtn = Utils.castView(view, R.id.joinBtn, "field 'joinBtn'", TextView.class);
    viewSource = view;
    // The click goes through butterknife's debouncing listener before it calls addBtnClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    JoinDiscussGroupFragment target = this.target;
    // Guards against a second unbind, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.groupNameTxt = null;
    target.memberCountTxt = null;
    target.joinBtn = null;

    // Detaching the listener stops a late click from calling into a fragment whose views are gone.
    viewSource.setOnClickListener(null);
    viewSource = null;

    super.unbind();
  }
}
