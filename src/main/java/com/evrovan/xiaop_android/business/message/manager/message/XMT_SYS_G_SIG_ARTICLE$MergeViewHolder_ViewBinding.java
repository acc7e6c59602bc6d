/*
 * Binds the article-card views of XMT_SYS_G_SIG_ARTICLE.MergeViewHolder. The constructor lets the
 * parent binding fill the inherited fields first, then looks up four required views under the
 * source view and casts each to its declared type. unbind works in the reverse order: it clears
 * these fields before the parent clears its own. Bindings can be cleared only once, because a
 * second unbind finds target already null and throws.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_SIG_ARTICLE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  /**
   * Kept so unbind can clear the holder's fields; once it is null, it marks the bindings as
   * cleared.
   */
  private XMT_SYS_G_SIG_ARTICLE.MergeViewHolder target;

  @UiThread
  public XMT_SYS_G_SIG_ARTICLE$MergeViewHolder_ViewBinding(XMT_SYS_G_SIG_ARTICLE.MergeViewHolder target,
      View source) {
    // The parent binding runs first, so inherited views are bound before this subclass adds its
    // own.
    super(target, source);
    this.target = target;

    // A required lookup throws if the id is missing from the inflated layout or the view has
    // another type, so the layout must contain all four ids.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.videoPlay, "field 'videoPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_G_SIG_ARTICLE.MergeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call fails at the check above.
    this.target = null;

    target.msgImage = null;
    target.msgText = null;
    target.msgTip = null;
    target.videoPlay = null;

    // The parent is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
