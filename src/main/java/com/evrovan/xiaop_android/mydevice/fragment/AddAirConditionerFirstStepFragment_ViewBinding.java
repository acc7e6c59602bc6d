/*
 * Binds the first-step fragment's image, checkbox and next button, and attaches debounced click
 * handlers to the next button and the checkBoxLayout row, on top of the toolbar bindings from
 * ToolbarFragment_ViewBinding. unbind clears the fields and listeners, then calls super.unbind.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddAirConditionerFirstStepFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AddAirConditionerFirstStepFragment target;

  /**
   * Views kept only so unbind can remove their click listeners.
   */
  private View nextBtnView;
  private View checkBoxLayoutView;

  @UiThread
  public AddAirConditionerFirstStepFragment_ViewBinding(final AddAirConditionerFirstStepFragment target,
                                                        View source) {
    super(target, source);

    this.target = target;

    target.desImage = Utils.findRequiredViewAsType(source, R.id.desImage, "field 'desImage'", ImageView.class);
    target.checkboxIndicator = Utils.findRequiredViewAsType(source, R.id.checkboxIndicator, "field 'checkboxIndicator'", AppCompatCheckBox.class);
    // The next button is both a field and a click target, so one lookup serves both.
    View view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextBtnClicked'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", TextView.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtnClicked(p0);
      }
    });
    // checkBoxLayout is only a click target with no field, so just its view is kept.
    view = Utils.findRequiredView(source, R.id.checkBoxLayout, "method 'checkBoxLayoutOnClicked'");
    checkBoxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkBoxLayoutOnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddAirConditionerFirstStepFragment target = this.target;
    // A second unbind call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desImage = null;
    target.checkboxIndicator = null;
    target.nextBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    checkBoxLayoutView.setOnClickListener(null);
    checkBoxLayoutView = null;

    super.unbind();
  }
}
