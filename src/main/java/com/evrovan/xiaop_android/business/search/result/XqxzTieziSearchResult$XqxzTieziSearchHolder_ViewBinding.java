/*
 * Binds every view field of the interest-article holder. The constructor looks up each required id
 * in the row view and assigns it to the holder's package-visible field. It throws if an id is
 * missing or is not the expected type. unbind sets the same fields to null so the holder no longer
 * refers to the row's views, and it throws if called a second time.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XqxzTieziSearchResult$XqxzTieziSearchHolder_ViewBinding implements Unbinder {
  private XqxzTieziSearchResult.XqxzTieziSearchHolder target;

  @UiThread
  public XqxzTieziSearchResult$XqxzTieziSearchHolder_ViewBinding(
      XqxzTieziSearchResult.XqxzTieziSearchHolder target, View source) {
    // The target is kept only so that unbind can clear it. Setting it to null first is what makes
    // a second unbind throw.
    this.target = target;

    // topLine, bottomLine and splitLine are fetched as plain View, because their fields need no
    // cast. Every other view is cast to the type of the field declared for it.
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.groupTitle, "field 'groupTitle'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.moreLayout, "field 'moreLayout'", RelativeLayout.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.moreNoteTxt = Utils.findRequiredViewAsType(source, R.id.moreNoteTxt, "field 'moreNoteTxt'", TextView.class);
    target.moreArrowGo = Utils.findRequiredViewAsType(source, R.id.moreArrowGo, "field 'moreArrowGo'", ImageView.class);
    target.splitLine = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local lets the field be cleared first, while the views are still
    // released through the copy.
    XqxzTieziSearchResult.XqxzTieziSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLine = null;
    target.contentLayout = null;
    target.headIcon = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.groupTitle = null;
    target.timeTxt = null;
    target.checkBox = null;
    target.moreLayout = null;
    target.bottomLine = null;
    target.moreNoteTxt = null;
    target.moreArrowGo = null;
    target.splitLine = null;
  }
}
