/*
 * Looks up the publish screen's views by id and stores them in the fragment's fields, failing on a
 * missing id or a wrong type. It wires two clickable views through debouncing listeners: the
 * checkbox calls anonymousClicked and the category row calls changeAnonymous. unbind nulls every
 * field and detaches both listeners. The two click views are kept in fields only so that their
 * listeners can be detached later.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class HappyPublishFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private HappyPublishFragment target;

  private View checkboxView;

  private View relativeCategoryView;

  @UiThread
  public HappyPublishFragment_ViewBinding(final HappyPublishFragment target, View source) {
    super(target, source);

    this.target = target;

    target.userInfoLayout = Utils.findRequiredView(source, R.id.userInfoLayout, "field 'userInfoLayout'");
    target.user_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'user_avatar'", SimpleDraweeView.class);
    target.userAnonyImg = Utils.findRequiredViewAsType(source, R.id.userAnonyImg, "field 'userAnonyImg'", ImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_dept = Utils.findRequiredViewAsType(source, R.id.user_dept, "field 'user_dept'", TextView.class);
    target.user_select = Utils.findRequiredViewAsType(source, R.id.user_select, "field 'user_select'", ImageView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.text_category, "field 'mTextCategory'", TextView.class);
    target.mLayoutShare = Utils.findRequiredView(source, R.id.shareArticleContainer, "field 'mLayoutShare'");
    target.mImageRecycler = Utils.findRequiredViewAsType(source, R.id.recy_imgs, "field 'mImageRecycler'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", EditText.class);
    target.articleIcon = Utils.findRequiredViewAsType(source, R.id.articleIcon, "field 'articleIcon'", SimpleDraweeView.class);
    target.articleTitle = Utils.findRequiredViewAsType(source, R.id.articleTitle, "field 'articleTitle'", TextView.class);
    View view;
    // The checkbox is both a bound field and a click target; castView checks that the found view
    // is a CheckBox.
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'anonymousClicked'");
    target.checkbox = Utils.castView(view, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    checkboxView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after handling
    // the current one, so rapid taps call anonymousClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.anonymousClicked();
      }
    });
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tipText, "field 'tipText'", TextView.class);
    target.deleteTxt = Utils.findRequiredViewAsType(source, R.id.deleteTxt, "field 'deleteTxt'", TextView.class);
    target.deleteIcon = Utils.findRequiredViewAsType(source, R.id.deleteIcon, "field 'deleteIcon'", ImageView.class);
    target.deleteLayout = Utils.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout'");
    // relative_category has no field in the fragment; only its click handler is bound, and the
    // description string appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.relative_category, "method 'changeAnonymous'");
    relativeCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAnonymous();
      }
    });
  }

  @Override
  public void unbind() {
    HappyPublishFragment target = this.target;
    // A second unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoLayout = null;
    target.user_avatar = null;
    target.userAnonyImg = null;
    target.user_name = null;
    target.user_dept = null;
    target.user_select = null;
    target.mTextCategory = null;
    target.mLayoutShare = null;
    target.mImageRecycler = null;
    target.scrollView = null;
    target.mTextContent = null;
    target.articleIcon = null;
    target.articleTitle = null;
    target.checkbox = null;
    target.tipText = null;
    target.deleteTxt = null;
    target.deleteIcon = null;
    target.deleteLayout = null;

    // The listeners capture target, so removing them stops the views from keeping the fragment
    // reachable after unbind.
    checkboxView.setOnClickListener(null);
    checkboxView = null;
    relativeCategoryView.setOnClickListener(null);
    relativeCategoryView = null;

    super.unbind();
  }
}
