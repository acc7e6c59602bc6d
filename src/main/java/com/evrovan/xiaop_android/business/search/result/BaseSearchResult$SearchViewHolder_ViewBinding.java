/*
 * Fills the view fields of a SearchViewHolder from its item view and clears them again on unbind.
 * The constructor resolves all fourteen fields by resource id in one pass, and unbind may run only
 * once per binding instance.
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

public class BaseSearchResult$SearchViewHolder_ViewBinding implements Unbinder {
  private BaseSearchResult.SearchViewHolder target;

  @UiThread
  public BaseSearchResult$SearchViewHolder_ViewBinding(BaseSearchResult.SearchViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from the layout, using the quoted field name
    // in its message, so every layout used with this holder must contain all fourteen ids.
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    // The AsType variant also casts the found view to the given class, failing if the layout
    // declares a different widget type for that id.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.singleNameTxt = Utils.findRequiredViewAsType(source, R.id.singleNameTxt, "field 'singleNameTxt'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.contentArrowGo = Utils.findRequiredViewAsType(source, R.id.contentArrowGo, "field 'contentArrowGo'", ImageView.class);
    target.userAttentionImg = Utils.findRequiredViewAsType(source, R.id.userAttentionImg, "field 'userAttentionImg'", ImageView.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.moreLayout, "field 'moreLayout'", RelativeLayout.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.moreNoteTxt = Utils.findRequiredViewAsType(source, R.id.moreNoteTxt, "field 'moreNoteTxt'", TextView.class);
    target.moreArrowGo = Utils.findRequiredViewAsType(source, R.id.moreArrowGo, "field 'moreArrowGo'", ImageView.class);
    target.splitLine = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before the views are released, so a
    // second unbind hits the null check and throws instead of running twice.
    BaseSearchResult.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the item views be garbage-collected after unbind.
    target.topLine = null;
    target.contentLayout = null;
    target.headIcon = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.singleNameTxt = null;
    target.checkBox = null;
    target.contentArrowGo = null;
    target.userAttentionImg = null;
    target.moreLayout = null;
    target.bottomLine = null;
    target.moreNoteTxt = null;
    target.moreArrowGo = null;
    target.splitLine = null;
  }
}
