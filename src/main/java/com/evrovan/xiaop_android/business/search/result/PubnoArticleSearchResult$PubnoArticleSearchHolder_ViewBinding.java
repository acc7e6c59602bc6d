/*
 * Looks up each view of a PubnoArticleSearchHolder row by id and stores it in the holder's field
 * of the same name. The constructor fills all thirteen fields once. unbind nulls them and drops
 * the target, so a second unbind throws IllegalStateException.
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

public class PubnoArticleSearchResult$PubnoArticleSearchHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is null after unbind, and that null is how a repeated unbind is
   * detected.
   */
  private PubnoArticleSearchResult.PubnoArticleSearchHolder target;

  @UiThread
  public PubnoArticleSearchResult$PubnoArticleSearchHolder_ViewBinding(PubnoArticleSearchResult.PubnoArticleSearchHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if source lacks the id. The row passed in must contain every id
    // looked up here.
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    // findRequiredViewAsType also checks that the found view can be cast to the given class before
    // storing it.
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
    // The target is copied to a local before the field is cleared, so the views can still be
    // nulled on it below.
    PubnoArticleSearchResult.PubnoArticleSearchHolder target = this.target;
    // A second call finds target already null and fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each view field lets the holder stop referencing the row's views once the binding
    // is released.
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
