/*
 * Wires the views of StartFreshAirWifiConfigFragment through ButterKnife. The constructor looks up
 * four required views in the inflated layout, stores them in the fragment's fields, and routes
 * clicks on setWifiTxtview and nextBtn to the fragment's handler methods. The two clickable views
 * are also kept here so that unbind can detach their listeners. unbind may run only once after the
 * constructor: a second call throws, and the superclass's toolbar bindings are released last.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class StartFreshAirWifiConfigFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private StartFreshAirWifiConfigFragment target;

  private View view2131298370;

  private View view2131297788;

  @UiThread
  public StartFreshAirWifiConfigFragment_ViewBinding(final StartFreshAirWifiConfigFragment target,
      View source) {
    // The superclass binds the toolbar views before this class touches the fragment's own fields.
    super(target, source);

    this.target = target;

    target.errorIndicator = Utils.findRequiredViewAsType(source, R.id.errorIndicator, "field 'errorIndicator'", ImageView.class);
    target.currentWifiTxt = Utils.findRequiredViewAsType(source, R.id.currentWifiTxt, "field 'currentWifiTxt'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.setWifiTxtview, "field 'setWifiTxtview' and method 'setWifiTxtViewClicked'");
    target.setWifiTxtview = Utils.castView(view, R.id.setWifiTxtview, "field 'setWifiTxtview'", TextView.class);
    // Kept only so unbind can remove the click listener, because unbind nulls the fragment's field
    // first.
    view2131298370 = view;
    // Debounced listener: a second click that arrives before the first has been processed is
    // ignored, so a quick double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWifiTxtViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextBtnClicked'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", TextView.class);
    view2131297788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StartFreshAirWifiConfigFragment target = this.target;
    // A null target means unbind already ran; failing here keeps listeners from being detached
    // twice from views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorIndicator = null;
    target.currentWifiTxt = null;
    target.setWifiTxtview = null;
    target.nextBtn = null;

    view2131298370.setOnClickListener(null);
    view2131298370 = null;
    view2131297788.setOnClickListener(null);
    view2131297788 = null;

    super.unbind();
  }
}
