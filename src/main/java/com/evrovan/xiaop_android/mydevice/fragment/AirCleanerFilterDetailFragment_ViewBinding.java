/*
 * Connects an AirCleanerFilterDetailFragment to its layout. The constructor fills its three time
 * TextViews and routes clicks on the top, middle and bottom reset views to the fragment's matching
 * reset handlers. unbind clears those fields and listeners and then hands over to the toolbar
 * binding; a second call throws.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AirCleanerFilterDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AirCleanerFilterDetailFragment target;

  /**
   * Held only for unbind, which detaches its listener.
   */
  private View topResetTxtView;

  private View midResetTxtView;

  private View bottomResetTxtView;

  @UiThread
  public AirCleanerFilterDetailFragment_ViewBinding(
      final AirCleanerFilterDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is missing or the
    // view is not a TextView.
    target.topTimeValueTxt = Utils.findRequiredViewAsType(source, R.id.topTimeValueTxt, "field 'topTimeValueTxt'", TextView.class);
    target.midTimeValueTxt = Utils.findRequiredViewAsType(source, R.id.midTimeValueTxt, "field 'midTimeValueTxt'", TextView.class);
    target.bottomTimeValueTxt = Utils.findRequiredViewAsType(source, R.id.bottomTimeValueTxt, "field 'bottomTimeValueTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topResetTxt, "method 'onTopResetClick'");
    topResetTxtView = view;
    // Debounced, so a quick double tap on one reset view normally opens a single confirmation
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.midResetTxt, "method 'onMidResetClick'");
    midResetTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMidResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomResetTxt, "method 'onBottomResetClick'");
    bottomResetTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomResetClick();
      }
    });
  }

  @Override
  public void unbind() {
    AirCleanerFilterDetailFragment target = this.target;
    // target doubles as the already-unbound flag, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTimeValueTxt = null;
    target.midTimeValueTxt = null;
    target.bottomTimeValueTxt = null;

    // Listeners capture target, so they are removed before the views are released.
    topResetTxtView.setOnClickListener(null);
    topResetTxtView = null;
    midResetTxtView.setOnClickListener(null);
    midResetTxtView = null;
    bottomResetTxtView.setOnClickListener(null);
    bottomResetTxtView = null;

    super.unbind();
  }
}
