/*
 * Binds the views of WorkCardFragment's layout to its fields and wires two taps through
 * DebouncingOnClickListener: the make button calls makeCard and the card image calls
 * changePicture. The constructor first lets ToolbarFragment_ViewBinding bind the inherited views,
 * then looks up each view in source by id. unbind undoes this: it nulls the same fields, detaches
 * both listeners and only then hands over to the superclass. unbind works once per binding object,
 * and a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class WorkCardFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Holds the fragment until unbind sets it to null, which is how a repeated unbind is detected.
   */
  private WorkCardFragment target;

  /**
   * The clickable views are kept apart from the fragment's fields, so unbind can still reach them
   * to remove their listeners after those fields are cleared.
   */
  private View viewBtnMake;

  private View viewImgCard;

  @UiThread
  public WorkCardFragment_ViewBinding(final WorkCardFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mName'", TextView.class);
    target.mDepart = Utils.findRequiredViewAsType(source, R.id.text_dept, "field 'mDepart'", TextView.class);
    target.mCardID = Utils.findRequiredViewAsType(source, R.id.text_cardid, "field 'mCardID'", TextView.class);
    // One lookup serves both the field and the click handler. The description names both and goes
    // into the error that ButterKnife raises when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.btn_make, "field 'mBtnMake' and method 'makeCard'");
    target.mBtnMake = Utils.castView(view, R.id.btn_make, "field 'mBtnMake'", Button.class);
    viewBtnMake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_card, "field 'mCardImage' and method 'changePicture'");
    target.mCardImage = Utils.castView(view, R.id.img_card, "field 'mCardImage'", SimpleDraweeView.class);
    viewImgCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePicture();
      }
    });
    target.mCardHintText = Utils.findRequiredViewAsType(source, R.id.text_card_hint, "field 'mCardHintText'", TextView.class);
    target.mFlowLL = Utils.findRequiredView(source, R.id.ll_flow, "field 'mFlowLL'");
    target.mDealingText = Utils.findRequiredViewAsType(source, R.id.text_dealing, "field 'mDealingText'", TextView.class);
    target.mMadingText = Utils.findRequiredViewAsType(source, R.id.text_mading, "field 'mMadingText'", TextView.class);
    target.mWaitingText = Utils.findRequiredViewAsType(source, R.id.text_waiting, "field 'mWaitingText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of unbind still reaches the
    // fragment.
    WorkCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mDepart = null;
    target.mCardID = null;
    target.mBtnMake = null;
    target.mCardImage = null;
    target.mCardHintText = null;
    target.mFlowLL = null;
    target.mDealingText = null;
    target.mMadingText = null;
    target.mWaitingText = null;

    // Dropping the listeners stops the views from holding the anonymous classes that capture the
    // old target.
    viewBtnMake.setOnClickListener(null);
    viewBtnMake = null;
    viewImgCard.setOnClickListener(null);
    viewImgCard = null;

    super.unbind();
  }
}
