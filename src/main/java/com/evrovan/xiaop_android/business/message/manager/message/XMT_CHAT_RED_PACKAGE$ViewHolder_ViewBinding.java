/*
 * Wires a red-packet chat row's views into its holder and clears them again. The constructor lets
 * the parent binding bind the inherited views first. It then looks up the ten send-side and
 * receive-side views by id, failing at once if any is missing, and attaches debounced click
 * listeners that call the holder's sendContentClicked or receiveContentClicked. unbind undoes
 * this: it nulls the holder's fields, detaches both listeners and only then calls the parent's
 * unbind.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_RED_PACKAGE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_RED_PACKAGE.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the exact view it was attached to.
   */
  private View sendContentView;

  private View receiveContentView;

  @UiThread
  public XMT_CHAT_RED_PACKAGE$ViewHolder_ViewBinding(final XMT_CHAT_RED_PACKAGE.ViewHolder target,
                                                     View source) {
    super(target, source);

    this.target = target;

    target.sendTopLayout = Utils.findRequiredViewAsType(source, R.id.sendTopLayout, "field 'sendTopLayout'", RelativeLayout.class);
    target.sendRedpackageIcon = Utils.findRequiredViewAsType(source, R.id.sendRedpackageIcon, "field 'sendRedpackageIcon'", ImageView.class);
    target.sendRedpackageTitle = Utils.findRequiredViewAsType(source, R.id.sendRedpackageTitle, "field 'sendRedpackageTitle'", TextView.class);
    target.sendRedpackageStatusText = Utils.findRequiredViewAsType(source, R.id.sendRedpackageStatusText, "field 'sendRedpackageStatusText'", TextView.class);
    // The covers are bound as plain View, since the holder only changes their visibility and
    // background.
    target.sendRedpackageCover = Utils.findRequiredView(source, R.id.sendRedpackageCover, "field 'sendRedpackageCover'");
    target.receiveTopLayout = Utils.findRequiredViewAsType(source, R.id.receiveTopLayout, "field 'receiveTopLayout'", RelativeLayout.class);
    target.receiveRedpackageIcon = Utils.findRequiredViewAsType(source, R.id.receiveRedpackageIcon, "field 'receiveRedpackageIcon'", ImageView.class);
    target.receiveRedpackageTitle = Utils.findRequiredViewAsType(source, R.id.receiveRedpackageTitle, "field 'receiveRedpackageTitle'", TextView.class);
    target.receiveRedpackageStatusText = Utils.findRequiredViewAsType(source, R.id.receiveRedpackageStatusText, "field 'receiveRedpackageStatusText'", TextView.class);
    target.receiveRedpackageCover = Utils.findRequiredView(source, R.id.receiveRedpackageCover, "field 'receiveRedpackageCover'");
    View view;
    view = Utils.findRequiredView(source, R.id.sendContentLayout, "method 'sendContentClicked'");
    sendContentView = view;
    // DebouncingOnClickListener drops repeated taps arriving in quick succession, on top of the
    // one-second disable the holder applies itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendContentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.receiveContentLayout, "method 'receiveContentClicked'");
    receiveContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receiveContentClicked();
      }
    });
  }

  @Override
  public void unbind() {
    XMT_CHAT_RED_PACKAGE.ViewHolder target = this.target;
    // Throws on a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendTopLayout = null;
    target.sendRedpackageIcon = null;
    target.sendRedpackageTitle = null;
    target.sendRedpackageStatusText = null;
    target.sendRedpackageCover = null;
    target.receiveTopLayout = null;
    target.receiveRedpackageIcon = null;
    target.receiveRedpackageTitle = null;
    target.receiveRedpackageStatusText = null;
    target.receiveRedpackageCover = null;

    // Listeners are removed before the references are dropped, so the views stop pointing back at
    // the holder.
    sendContentView.setOnClickListener(null);
    sendContentView = null;
    receiveContentView.setOnClickListener(null);
    receiveContentView = null;

    // Parent bindings are released last, after this class's own fields.
    super.unbind();
  }
}
