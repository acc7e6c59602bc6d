/*
 * Binds the phone-permission fragment's three option rows and their check images from the layout.
 * Each row gets a debounced click listener that forwards to its click method. The row views are
 * kept here so unbind can remove the listeners after nulling the fragment's fields. A second
 * unbind throws.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MobilePermissionFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MobilePermissionFragment target;

  private View view2131297855;

  private View view2131296361;

  private View view2131298816;

  @UiThread
  public MobilePermissionFragment_ViewBinding(final MobilePermissionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click method. castView then checks that the view is
    // a RelativeLayout and throws otherwise.
    view = Utils.findRequiredView(source, R.id.openLayout, "field 'openLayout' and method 'onOpenLayoutClick'");
    target.openLayout = Utils.castView(view, R.id.openLayout, "field 'openLayout'", RelativeLayout.class);
    // Kept for unbind. The other two row fields serve the same purpose for their rows.
    view2131297855 = view;
    // Debounced, so taps in quick succession call onOpenLayoutClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenLayoutClick();
      }
    });
    target.openCheckImg = Utils.findRequiredViewAsType(source, R.id.openCheckImg, "field 'openCheckImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.applyLayout, "field 'applyLayout' and method 'onApplyLayoutClick'");
    target.applyLayout = Utils.castView(view, R.id.applyLayout, "field 'applyLayout'", RelativeLayout.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyLayoutClick();
      }
    });
    target.applyCheckImg = Utils.findRequiredViewAsType(source, R.id.applyCheckImg, "field 'applyCheckImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unOpenLayout, "field 'unOpenLayout' and method 'onUnOpenLayoutClick'");
    target.unOpenLayout = Utils.castView(view, R.id.unOpenLayout, "field 'unOpenLayout'", RelativeLayout.class);
    view2131298816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnOpenLayoutClick();
      }
    });
    target.unOpenCheckImg = Utils.findRequiredViewAsType(source, R.id.unOpenCheckImg, "field 'unOpenCheckImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MobilePermissionFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openLayout = null;
    target.openCheckImg = null;
    target.applyLayout = null;
    target.applyCheckImg = null;
    target.unOpenLayout = null;
    target.unOpenCheckImg = null;

    // The row views stay reachable through these fields after the fragment's own fields are
    // nulled, so their listeners can still be removed here.
    view2131297855.setOnClickListener(null);
    view2131297855 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131298816.setOnClickListener(null);
    view2131298816 = null;

    super.unbind();
  }
}
