/*
 * Binds HappyModifyFragment's views to its package-visible fields and wires clicks on the avatar
 * and the modify button to onModifyHeadClick and onModifyClick through listeners that ignore rapid
 * repeat clicks. Each required lookup throws, naming the field, if the id is missing or has the
 * wrong type. The two clickable views are kept so unbind can detach their listeners; unbind clears
 * every field and can run only once.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class HappyModifyFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private HappyModifyFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View headImageView;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View modifyButtonView;

  @UiThread
  public HappyModifyFragment_ViewBinding(final HappyModifyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The avatar view is both the headView field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.headImage, "field 'headView' and method 'onModifyHeadClick'");
    target.headView = Utils.castView(view, R.id.headImage, "field 'headView'", SimpleDraweeView.class);
    headImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyHeadClick();
      }
    });
    target.headAdd = Utils.findRequiredViewAsType(source, R.id.addIcon, "field 'headAdd'", ImageView.class);
    target.headAddTxt = Utils.findRequiredViewAsType(source, R.id.addTxt, "field 'headAddTxt'", TextView.class);
    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.inputEdit, "field 'inputEdit'", EditText.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.tipText1 = Utils.findRequiredViewAsType(source, R.id.tipText1, "field 'tipText1'", TextView.class);
    target.tip1 = Utils.findRequiredViewAsType(source, R.id.tip1, "field 'tip1'", TextView.class);
    target.tip2 = Utils.findRequiredViewAsType(source, R.id.tip2, "field 'tip2'", TextView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.modifyButton, "method 'onModifyClick'");
    modifyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyClick();
      }
    });
  }

  @Override
  public void unbind() {
    HappyModifyFragment target = this.target;
    // A second unbind throws, because the first nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.headAdd = null;
    target.headAddTxt = null;
    target.inputEdit = null;
    target.bottomLayout = null;
    target.tipText1 = null;
    target.tip1 = null;
    target.tip2 = null;
    target.scroll = null;

    headImageView.setOnClickListener(null);
    headImageView = null;
    modifyButtonView.setOnClickListener(null);
    modifyButtonView = null;

    // Parent bindings are cleared after this class's own.
    super.unbind();
  }
}
