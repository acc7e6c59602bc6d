/*
 * Connects ClientAuthFragment's annotated fields and click handlers to the views of its layout.
 * The constructor looks up each id in source, casts the view to the field's type and assigns it on
 * the target. It also wraps closeBtnClicked, onAuthBtnClick and onCancelBtnClick in debouncing
 * listeners on their buttons. unbind undoes both steps, nulling the fields and detaching the
 * listeners, and can run only once per instance.
 */
package com.evrovan.xiaop_android.business.auth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ClientAuthFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private ClientAuthFragment target;

  /**
   * view2131296596, view2131296386 and view2131296516 keep the close, auth and cancel buttons, so
   * unbind can still remove their listeners after the fields are nulled.
   */
  private View view2131296596;

  private View view2131296386;

  private View view2131296516;

  @UiThread
  public ClientAuthFragment_ViewBinding(final ClientAuthFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks this id; the message names the field and the method involved.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", TextView.class);
    view2131296596 = view;
    // The ButterKnife debouncing listener drops clicks that arrive right after a handled one, so a
    // quick double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBtnClicked();
      }
    });
    target.noteIcon = Utils.findRequiredViewAsType(source, R.id.noteIcon, "field 'noteIcon'", ImageView.class);
    target.noteTxt = Utils.findRequiredViewAsType(source, R.id.noteTxt, "field 'noteTxt'", TextView.class);
    target.authLayout = Utils.findRequiredViewAsType(source, R.id.authLayout, "field 'authLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.authBtn, "field 'authBtn' and method 'onAuthBtnClick'");
    target.authBtn = Utils.castView(view, R.id.authBtn, "field 'authBtn'", TextView.class);
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onCancelBtnClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
    view2131296516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    target.clientListView = Utils.findRequiredViewAsType(source, R.id.clientList, "field 'clientListView'", RecyclerView.class);
    target.disconnectBtn = Utils.findRequiredViewAsType(source, R.id.disconnectBtn, "field 'disconnectBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientAuthFragment target = this.target;
    // A second call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.noteIcon = null;
    target.noteTxt = null;
    target.authLayout = null;
    target.authBtn = null;
    target.cancelBtn = null;
    target.clientListView = null;
    target.disconnectBtn = null;

    // Detaching the listeners drops their captured references to target, so the views no longer
    // hold the fragment.
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296516.setOnClickListener(null);
    view2131296516 = null;
  }
}
