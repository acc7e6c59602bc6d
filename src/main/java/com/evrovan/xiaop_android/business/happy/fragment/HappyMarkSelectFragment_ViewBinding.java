/*
 * Connects HappyMarkSelectFragment's annotated fields to views in the inflated layout by resource
 * id and routes the confirm button to onConfirmClick. The constructor calls super first, so the
 * toolbar bindings exist before these are looked up. Each required lookup fails with an exception
 * naming the field when the id is missing or has the wrong type. unbind reverses all of this: it
 * nulls every field and detaches the click listener, and a second unbind throws instead of
 * repeating the work.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.CustomScrollView;

public class HappyMarkSelectFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind also uses it to detect a repeated call.
   */
  private HappyMarkSelectFragment target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View assureBtnView;

  @UiThread
  public HappyMarkSelectFragment_ViewBinding(final HappyMarkSelectFragment target, View source) {
    super(target, source);

    this.target = target;

    target.userInfoLayout = Utils.findRequiredView(source, R.id.userInfoLayout, "field 'userInfoLayout'");
    target.user_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'user_avatar'", SimpleDraweeView.class);
    target.userAnonyImg = Utils.findRequiredViewAsType(source, R.id.userAnonyImg, "field 'userAnonyImg'", ImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_dept = Utils.findRequiredViewAsType(source, R.id.user_dept, "field 'user_dept'", TextView.class);
    target.markSelectScroll = Utils.findRequiredViewAsType(source, R.id.markSelectScroll, "field 'markSelectScroll'", CustomScrollView.class);
    target.realNameSelectLayout = Utils.findRequiredView(source, R.id.realNameSelectLayout, "field 'realNameSelectLayout'");
    target.realNameSelectIcon = Utils.findRequiredViewAsType(source, R.id.realNameSelectIcon, "field 'realNameSelectIcon'", ImageView.class);
    target.realNameSelectTitle = Utils.findRequiredViewAsType(source, R.id.realNameSelectTitle, "field 'realNameSelectTitle'", TextView.class);
    target.anonySelectLayout = Utils.findRequiredView(source, R.id.anonySelectLayout, "field 'anonySelectLayout'");
    target.anonySelectIcon = Utils.findRequiredViewAsType(source, R.id.anonySelectIcon, "field 'anonySelectIcon'", ImageView.class);
    target.anonySelectTitle = Utils.findRequiredViewAsType(source, R.id.anonySelectTitle, "field 'anonySelectTitle'", TextView.class);
    // The field name differs from the id: markList is bound to markSelectList.
    target.markList = Utils.findRequiredViewAsType(source, R.id.markSelectList, "field 'markList'", RecyclerView.class);
    target.markContentLayout = Utils.findRequiredView(source, R.id.markContentLayout, "field 'markContentLayout'");
    target.markTipTxt = Utils.findRequiredViewAsType(source, R.id.markTipTxt, "field 'markTipTxt'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the error text names
    // both.
    View view = Utils.findRequiredView(source, R.id.assureBtn, "field 'assureBtn' and method 'onConfirmClick'");
    target.assureBtn = Utils.castView(view, R.id.assureBtn, "field 'assureBtn'", TextView.class);
    assureBtnView = view;
    // The debouncing listener drops repeat taps arriving in quick succession, so confirm cannot
    // save and pop twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    HappyMarkSelectFragment target = this.target;
    // Guards against a second unbind, which would otherwise null fields on a fragment that may be
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the fragment even though the local copy is
    // used below.
    this.target = null;

    target.userInfoLayout = null;
    target.user_avatar = null;
    target.userAnonyImg = null;
    target.user_name = null;
    target.user_dept = null;
    target.markSelectScroll = null;
    target.realNameSelectLayout = null;
    target.realNameSelectIcon = null;
    target.realNameSelectTitle = null;
    target.anonySelectLayout = null;
    target.anonySelectIcon = null;
    target.anonySelectTitle = null;
    target.markList = null;
    target.markContentLayout = null;
    target.markTipTxt = null;
    target.assureBtn = null;

    // Removing the listener drops the button's reference to the fragment through the anonymous
    // listener.
    assureBtnView.setOnClickListener(null);
    assureBtnView = null;

    // Parent bindings are released last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
