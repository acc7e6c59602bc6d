/*
 * Wires the video holder's send-side and receive-side views to its fields and routes taps on the
 * two play icons to the holder's click methods. The constructor binds the inherited fields through
 * the parent first. Unbind releases this class's fields and listeners before handing off to the
 * parent, and after that the binding cannot be unbound again.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class XMT_CHAT_VIDEO$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_VIDEO.ViewHolder target;

  /**
   * Kept so unbind can still detach the click listener after the holder's own field has been
   * cleared.
   */
  private View sendPlayVideoView;

  private View receivePlayVideoView;

  @UiThread
  public XMT_CHAT_VIDEO$ViewHolder_ViewBinding(final XMT_CHAT_VIDEO.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sendMsgImage = Utils.findRequiredViewAsType(source, R.id.sendMsgImage, "field 'sendMsgImage'", SimpleDraweeView.class);
    target.sendDonutProgress = Utils.findRequiredViewAsType(source, R.id.sendDonutProgress, "field 'sendDonutProgress'", ImageLoadingView.class);
    // The play icon is looked up as a plain View first, so the same reference serves both the cast
    // into the field and the listener registration.
    view = Utils.findRequiredView(source, R.id.sendPlayVideo, "field 'sendPlayVideo' and method 'onSendPlayVideoClick'");
    target.sendPlayVideo = Utils.castView(view, R.id.sendPlayVideo, "field 'sendPlayVideo'", ImageView.class);
    sendPlayVideoView = view;
    // The debouncing listener ignores further taps until the main thread has handled the first
    // one, so a quick double tap opens the player once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendPlayVideoClick();
      }
    });
    target.sendVideoLength = Utils.findRequiredViewAsType(source, R.id.sendVideoLength, "field 'sendVideoLength'", TextView.class);
    target.receiveVideoLength = Utils.findRequiredViewAsType(source, R.id.receiveVideoLength, "field 'receiveVideoLength'", TextView.class);
    target.receiveMsgImage = Utils.findRequiredViewAsType(source, R.id.receiveMsgImage, "field 'receiveMsgImage'", SimpleDraweeView.class);
    target.receiveDonutProgress = Utils.findRequiredViewAsType(source, R.id.receiveDonutProgress, "field 'receiveDonutProgress'", ImageLoadingView.class);
    view = Utils.findRequiredView(source, R.id.receivePlayVideo, "field 'receivePlayVideo' and method 'onReceivePlayVideoClick'");
    target.receivePlayVideo = Utils.castView(view, R.id.receivePlayVideo, "field 'receivePlayVideo'", ImageView.class);
    receivePlayVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceivePlayVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
    XMT_CHAT_VIDEO.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgImage = null;
    target.sendDonutProgress = null;
    target.sendPlayVideo = null;
    target.sendVideoLength = null;
    target.receiveVideoLength = null;
    target.receiveMsgImage = null;
    target.receiveDonutProgress = null;
    target.receivePlayVideo = null;

    // Removing the listeners drops the anonymous classes' reference to the old holder, so the
    // views no longer call into it.
    sendPlayVideoView.setOnClickListener(null);
    sendPlayVideoView = null;
    receivePlayVideoView.setOnClickListener(null);
    receivePlayVideoView = null;

    super.unbind();
  }
}
