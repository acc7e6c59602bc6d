/*
 * Attaches the fragment's views and click handlers from its layout, and removes them again on
 * unbind. The constructor finds each required view by id and fails if one is absent. It stores
 * each view in the fragment's field and gives each clickable view a debouncing listener that calls
 * the matching handler, keeping that view in its own field here. unbind nulls the fragment's view
 * fields and removes every listener, so code such as OpenRedpackageFragment's openBtn null checks
 * can tell when the views are gone.
 */
package com.evrovan.xiaop_android.redpackage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class OpenRedpackageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  private OpenRedpackageFragment target;

  /**
   * Held only so unbind can remove the listener from rootLayout.
   */
  private View view2131298170;

  /**
   * Held so unbind can remove the openBtn listener.
   */
  private View view2131297850;

  /**
   * Held so unbind can remove the viewDetailBtn listener.
   */
  private View view2131298906;

  /**
   * Held so unbind can remove the bodyLayout listener.
   */
  private View view2131296430;

  /**
   * Held so unbind can remove the closeBtn listener.
   */
  private View view2131296596;

  @UiThread
  public OpenRedpackageFragment_ViewBinding(final OpenRedpackageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not found in source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout' and method 'onRootLayoutClick'");
    target.rootLayout = Utils.castView(view, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    view2131298170 = view;
    // The debouncing listener filters out clicks that arrive too close together before it calls
    // the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootLayoutClick();
      }
    });
    target.userHeadIcon = Utils.findRequiredViewAsType(source, R.id.userHeadIcon, "field 'userHeadIcon'", SimpleDraweeView.class);
    target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.userNameTxt, "field 'userNameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.stateTxt = Utils.findRequiredViewAsType(source, R.id.stateTxt, "field 'stateTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.openBtn, "field 'openBtn' and method 'onOpenBtnClick'");
    target.openBtn = Utils.castView(view, R.id.openBtn, "field 'openBtn'", ImageView.class);
    view2131297850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewDetailBtn, "field 'viewDetailBtn' and method 'onViewDetailBtnClicke'");
    target.viewDetailBtn = Utils.castView(view, R.id.viewDetailBtn, "field 'viewDetailBtn'", TextView.class);
    view2131298906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewDetailBtnClicke();
      }
    });
    // The fragment has no field for bodyLayout or closeBtn, so only the view is kept here, to be
    // unbound later.
    view = Utils.findRequiredView(source, R.id.bodyLayout, "method 'onBodyLayoutClick'");
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBodyLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseBtnClick'");
    view2131296596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenRedpackageFragment target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the fragment's check on openBtn being null tells late
    // callbacks that the views are gone.
    target.rootLayout = null;
    target.userHeadIcon = null;
    target.userNameTxt = null;
    target.descTxt = null;
    target.stateTxt = null;
    target.openBtn = null;
    target.viewDetailBtn = null;

    // Removing the listeners means the views no longer hold references to the fragment through
    // them.
    view2131298170.setOnClickListener(null);
    view2131298170 = null;
    view2131297850.setOnClickListener(null);
    view2131297850 = null;
    view2131298906.setOnClickListener(null);
    view2131298906 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
  }
}
