package com.evrovan.xiaop_android.business.mywork;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.DeactivatableViewPager;

public class TodoDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private TodoDetailFragment target;

  /**
   * Held apart from the field so the listener can be removed after mOpinionButton is nulled.
   */
  private View opinionView;

  @UiThread
  public TodoDetailFragment_ViewBinding(final TodoDetailFragment target, View source) {
    // The base bindings come first, so the toolbar fields are set before this class's fields.
    super(target, source);

    this.target = target;

    target.mActionBarTabs = Utils.findRequiredViewAsType(source, R.id.todo_actionbar_tabs, "field 'mActionBarTabs'", TabLayout.class);
    target.mHorizontalViewPager = Utils.findRequiredViewAsType(source, R.id.todoinfo_viewpager, "field 'mHorizontalViewPager'", DeactivatableViewPager.class);
    target.buttonll = Utils.findRequiredViewAsType(source, R.id.buttonll, "field 'buttonll'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.opinionivv, "field 'mOpinionButton' and method 'onOpinionClick'");
    target.mOpinionButton = view;
    opinionView = view;
    // Debounced, so a burst of taps opens the opinion screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpinionClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TodoDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBarTabs = null;
    target.mHorizontalViewPager = null;
    target.buttonll = null;
    target.mOpinionButton = null;

    opinionView.setOnClickListener(null);
    opinionView = null;

    // The base bindings are cleared last, in reverse order of construction.
    super.unbind();
  }
}
