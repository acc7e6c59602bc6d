/*
 * Binds FragmentHappyFirstEnter's indexTxt field and routes debounced clicks on the enter view to
 * enterNickNameChoose; unbind clears both and refuses to run twice.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class FragmentHappyFirstEnter_ViewBinding implements Unbinder {
  private FragmentHappyFirstEnter target;

  private View enterView;

  @UiThread
  public FragmentHappyFirstEnter_ViewBinding(final FragmentHappyFirstEnter target, View source) {
    this.target = target;

    target.indexTxt = Utils.findRequiredViewAsType(source, R.id.indexTxt, "field 'indexTxt'", TextView.class);
    View view;
    // The enter view has no field on the target, so only this binding holds it, in order to remove
    // the listener in unbind.
    view = Utils.findRequiredView(source, R.id.enter, "method 'enterNickNameChoose'");
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterNickNameChoose();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FragmentHappyFirstEnter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexTxt = null;

    enterView.setOnClickListener(null);
    enterView = null;
  }
}
