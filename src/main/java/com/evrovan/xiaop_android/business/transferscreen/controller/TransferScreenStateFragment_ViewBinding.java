/*
 * Connects the fragment's six view fields to its inflated layout, and routes clicks on the close
 * and disconnect buttons to closeBtnClicked and onDisconnectBtnClick. Each required lookup throws
 * if its id is absent or the view has the wrong class. The two clickable views are kept in
 * view2131296596 and view2131296761 so unbind can remove their listeners. unbind then nulls every
 * reference, and a second call throws.
 */
package com.evrovan.xiaop_android.business.transferscreen.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class TransferScreenStateFragment_ViewBinding implements Unbinder {
  private TransferScreenStateFragment target;

  private View view2131296596;

  private View view2131296761;

  @UiThread
  public TransferScreenStateFragment_ViewBinding(final TransferScreenStateFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", TextView.class);
    view2131296596 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables after the previous
    // one, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBtnClicked();
      }
    });
    target.noteIcon = Utils.findRequiredViewAsType(source, R.id.noteIcon, "field 'noteIcon'", ImageView.class);
    target.noteTxt = Utils.findRequiredViewAsType(source, R.id.noteTxt, "field 'noteTxt'", TextView.class);
    target.fileListView = Utils.findRequiredViewAsType(source, R.id.fileList, "field 'fileListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.disconnectBtn, "field 'disconnectBtn' and method 'onDisconnectBtnClick'");
    target.disconnectBtn = Utils.castView(view, R.id.disconnectBtn, "field 'disconnectBtn'", TextView.class);
    view2131296761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectBtnClick();
      }
    });
    target.singleNoteTxt = Utils.findRequiredViewAsType(source, R.id.singleNoteTxt, "field 'singleNoteTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferScreenStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.noteIcon = null;
    target.noteTxt = null;
    target.fileListView = null;
    target.disconnectBtn = null;
    target.singleNoteTxt = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // fragment through their click handlers.
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131296761.setOnClickListener(null);
    view2131296761 = null;
  }
}
