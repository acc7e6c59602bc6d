/*
 * Attaches CallIncomingFragment's annotated view fields and click handlers to the views under a
 * given root, and undoes this in unbind. The constructor looks up each view by id and checks its
 * type, then gives the mini, reject and accept views debounced click listeners that forward to the
 * fragment's handlers. Those three views are kept in fields so unbind can detach their listeners.
 * unbind clears all fields, and calling it a second time throws IllegalStateException.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class CallIncomingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null value marks the bindings as already cleared.
   */
  private CallIncomingFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131297652;

  private View view2131298101;

  private View view2131296282;

  @UiThread
  public CallIncomingFragment_ViewBinding(final CallIncomingFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing under source or the view has the wrong type,
    // so a layout without these views fails here.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    view = Utils.findRequiredView(source, R.id.miniBtn, "field 'miniBtn' and method 'onMiniBtnClick'");
    target.miniBtn = Utils.castView(view, R.id.miniBtn, "field 'miniBtn'", ImageView.class);
    view2131297652 = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick, which limits
    // duplicate handler calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMiniBtnClick();
      }
    });
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.acceptLayout = Utils.findRequiredViewAsType(source, R.id.acceptLayout, "field 'acceptLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rejectBtn, "field 'rejectBtn' and method 'onRejectBtnClick'");
    target.rejectBtn = Utils.castView(view, R.id.rejectBtn, "field 'rejectBtn'", ImageView.class);
    view2131298101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRejectBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptBtn, "field 'acceptBtn' and method 'onAcceptBtnClick'");
    target.acceptBtn = Utils.castView(view, R.id.acceptBtn, "field 'acceptBtn'", ImageView.class);
    view2131296282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAcceptBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallIncomingFragment target = this.target;
    // A second unbind fails here instead of silently calling setOnClickListener on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is why the fragment's late callbacks check its views for null.
    target.topView = null;
    target.miniBtn = null;
    target.bodyLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.bottomLayout = null;
    target.acceptLayout = null;
    target.rejectBtn = null;
    target.acceptBtn = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through their
    // click handlers.
    view2131297652.setOnClickListener(null);
    view2131297652 = null;
    view2131298101.setOnClickListener(null);
    view2131298101 = null;
    view2131296282.setOnClickListener(null);
    view2131296282 = null;
  }
}
