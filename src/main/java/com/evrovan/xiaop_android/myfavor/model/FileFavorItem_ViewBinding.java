/*
 * Binds the four file views of FileFavorItem after the superclass binding has handled the shared
 * header. It also routes clicks on contentLayout to onContentClick(). unbind() clears the file
 * views and the click listener, then lets the superclass clear the header fields.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FileFavorItem_ViewBinding extends CommonMessageFavorItem_ViewBinding {
  private FileFavorItem target;

  /**
   * Kept so unbind() can remove the listener it installed.
   */
  private View contentLayoutView;

  @UiThread
  public FileFavorItem_ViewBinding(final FileFavorItem target, View source) {
    super(target, source);

    this.target = target;

    target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemDes = Utils.findRequiredViewAsType(source, R.id.receiveItemDes, "field 'receiveItemDes'", TextView.class);
    target.receiveItemDes2 = Utils.findRequiredViewAsType(source, R.id.receiveItemDes2, "field 'receiveItemDes2'", TextView.class);
    View view;
    // Looked up apart from the superclass's contentLayout field because this binding only needs it
    // to attach the listener.
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onContentClick'");
    contentLayoutView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContentClick();
      }
    });
  }

  @Override
  public void unbind() {
    FileFavorItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() throw before anything else is touched.
    this.target = null;

    target.receiveItemImg = null;
    target.receiveItemTitle = null;
    target.receiveItemDes = null;
    target.receiveItemDes2 = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;

    // Called last so the header fields are released after this class's own views and listener.
    super.unbind();
  }
}
