/*
 * Wires ChooseNickNameListFrgment's list and start button to its fields and the button's clicks to
 * startBtnClicked, and undoes all of it in unbind. The base binding runs first in the constructor
 * and last in unbind.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ChooseNickNameListFrgment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChooseNickNameListFrgment target;

  /**
   * Kept so unbind can remove the click listener after the target's startBtn field has been
   * cleared.
   */
  private View startBtnView;

  @UiThread
  public ChooseNickNameListFrgment_ViewBinding(final ChooseNickNameListFrgment target,
      View source) {
    super(target, source);
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.nicknameList, "field 'gridView'", RecyclerView.class);
    View view;
    // The start button is looked up once, cast to Button for the field and reused as the click
    // source; the debouncing listener ignores rapid repeat clicks.
    target.startBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.startBtn, "field 'startBtn' and method 'startBtnClicked'"), R.id.startBtn, "field 'startBtn'", Button.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseNickNameListFrgment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.startBtn = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;

    super.unbind();
  }
}
