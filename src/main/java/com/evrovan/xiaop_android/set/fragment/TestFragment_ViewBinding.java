/*
 * Connects the six test buttons in the fragment's view to its click handlers, each through a
 * debouncing listener that calls the matching method. The constructor needs all six views to be
 * present in source and fails otherwise. unbind reverses this work and may run only once.
 */
package com.evrovan.xiaop_android.set.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class TestFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Cleared in unbind; null marks the bindings as already released.
   */
  private TestFragment target;

  private View testBtn1View;

  private View testBtn2View;

  private View testBtn3View;

  private View testBtn4View;

  private View testBtn5View;

  private View testBtn6View;

  @UiThread
  public TestFragment_ViewBinding(final TestFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string appears only in the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.testBtn1, "method 'onTestBtn1Click'");
    testBtn1View = view;
    // Debouncing drops rapid repeat taps, so a quick double tap starts one test instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtn1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testBtn2, "method 'onTestBtn2Click'");
    testBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtn2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testBtn3, "method 'onTestBtn3Click'");
    testBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtn3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testBtn4, "method 'onTestBtn4Click'");
    testBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtn4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testBtn5, "method 'onTestBtn5Click'");
    testBtn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtn5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testBtn6, "method 'onTestBtn6Click'");
    testBtn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtn6Click();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here instead of clearing the listeners twice.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    testBtn1View.setOnClickListener(null);
    testBtn1View = null;
    testBtn2View.setOnClickListener(null);
    testBtn2View = null;
    testBtn3View.setOnClickListener(null);
    testBtn3View = null;
    testBtn4View.setOnClickListener(null);
    testBtn4View = null;
    testBtn5View.setOnClickListener(null);
    testBtn5View = null;
    testBtn6View.setOnClickListener(null);
    testBtn6View = null;

    // The base class's bindings are released last, after this class's own.
    super.unbind();
  }
}
