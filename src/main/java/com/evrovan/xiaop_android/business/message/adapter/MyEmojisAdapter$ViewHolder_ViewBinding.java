/*
 * Wires a MyEmojisAdapter.ViewHolder to its row views. The constructor finds each required view by
 * id, stores it in the holder, and attaches debounced click listeners that call onBodyLayoutClick
 * and onOperateBtnClick. The two clickable views are also kept in this binding. That way unbind
 * can remove their listeners after nulling the holder's fields. unbind throws if called a second
 * time.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class MyEmojisAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyEmojisAdapter.ViewHolder target;

  private View bodyLayoutView;

  private View operateBtnView;

  @UiThread
  public MyEmojisAdapter$ViewHolder_ViewBinding(MyEmojisAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Fetched as a plain View first, so one reference both fills the typed field and receives the
    // listener. castView fails if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout' and method 'onBodyLayoutClick'");
    target.bodyLayout = Utils.castView(view, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    bodyLayoutView = view;
    // The debouncing listener suppresses rapid repeat taps, so a fast double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBodyLayoutClick();
      }
    });
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.headGifIcon = Utils.findRequiredViewAsType(source, R.id.headGifIcon, "field 'headGifIcon'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'loadProgressBar'", ProgressBar.class);
    // Same pattern for operateBtn, whose click opens the delete confirmation.
    view = Utils.findRequiredView(source, R.id.operateBtn, "field 'operateBtn' and method 'onOperateBtnClick'");
    target.operateBtn = Utils.castView(view, R.id.operateBtn, "field 'operateBtn'", TextView.class);
    operateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperateBtnClick();
      }
    });
    target.orderImg = Utils.findRequiredViewAsType(source, R.id.orderImg, "field 'orderImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEmojisAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.headLayout = null;
    target.headIcon = null;
    target.headGifIcon = null;
    target.titleTxt = null;
    target.descTxt = null;
    target.loadProgressBar = null;
    target.operateBtn = null;
    target.orderImg = null;

    // Listeners are removed through the saved views because the holder's own fields were already
    // nulled above.
    bodyLayoutView.setOnClickListener(null);
    bodyLayoutView = null;
    operateBtnView.setOnClickListener(null);
    operateBtnView = null;
  }
}
