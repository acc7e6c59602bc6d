/*
 * Connects the views of a MyTabNewFragment layout to the fragment's fields and wires one click
 * handler, then undoes all of it on unbind. The constructor looks up each required view by id and
 * fails, quoting the given description, if a view is missing or has the wrong type. Unbind clears
 * the fields, detaches the listener, and may run only once for each binding.
 */
package com.evrovan.xiaop_android.business.my.fragment;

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

public class MyTabNewFragment_ViewBinding implements Unbinder {
  private MyTabNewFragment target;

  /**
   * Keeps the clickable view so unbind can still remove its listener after the fragment's field
   * has been nulled.
   */
  private View view2131297743;

  @UiThread
  public MyTabNewFragment_ViewBinding(final MyTabNewFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both in
    // case the id is absent.
    view = Utils.findRequiredView(source, R.id.myInfoLayout, "field 'myInfoLayout' and method 'onMyInfoLayoutClick'");
    target.myInfoLayout = Utils.castView(view, R.id.myInfoLayout, "field 'myInfoLayout'", RelativeLayout.class);
    view2131297743 = view;
    // The debouncing listener passes on only one of several taps that arrive together, so
    // onMyInfoLayoutClick runs once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyInfoLayoutClick();
      }
    });
    // Bound as a plain View, so only its presence is checked, not its type.
    target.myInfoTopLine = Utils.findRequiredView(source, R.id.myInfoTopLine, "field 'myInfoTopLine'");
    target.myInfoAvatar = Utils.findRequiredViewAsType(source, R.id.myInfoAvatar, "field 'myInfoAvatar'", SimpleDraweeView.class);
    target.myInfoNameTxt = Utils.findRequiredViewAsType(source, R.id.myInfoNameTxt, "field 'myInfoNameTxt'", TextView.class);
    target.myInfoNewflag = Utils.findRequiredViewAsType(source, R.id.myInfoNewflag, "field 'myInfoNewflag'", ImageView.class);
    target.myInfoEmailTxt = Utils.findRequiredViewAsType(source, R.id.myInfoEmailTxt, "field 'myInfoEmailTxt'", TextView.class);
    target.moduleItemLayout = Utils.findRequiredViewAsType(source, R.id.moduleItemLayout, "field 'moduleItemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTabNewFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myInfoLayout = null;
    target.myInfoTopLine = null;
    target.myInfoAvatar = null;
    target.myInfoNameTxt = null;
    target.myInfoNewflag = null;
    target.myInfoEmailTxt = null;
    target.moduleItemLayout = null;

    // Detaching the listener drops its captured reference to the fragment.
    view2131297743.setOnClickListener(null);
    view2131297743 = null;
  }
}
