/*
 * Looks up every send-side and receive-side view of a memo row holder by id, stores each in the
 * holder's fields, and later sets those fields back to null. Binding runs in the constructor after
 * the parent binding has filled its own fields. unbind reverses this, clearing this class's fields
 * and then calling the parent. The stored target is the only state, and it records whether the
 * bindings are still live.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_MEMO$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_MEMO.ViewHolder target;

  /**
   * Must run on the UI thread. Each lookup throws if the id is missing from source or the view
   * found is not of the given class, so the inflated layout has to contain every id listed here.
   */
  @UiThread
  public XMT_CHAT_MEMO$ViewHolder_ViewBinding(XMT_CHAT_MEMO.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Send-side fields are bound first. The receive-side block below binds the same set of roles
    // under receive ids, and the holder fills both sets.
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendItemDescLayout = Utils.findRequiredViewAsType(source, R.id.sendItemDescLayout, "field 'sendItemDescLayout'", RelativeLayout.class);
    target.sendItemDescTxt = Utils.findRequiredViewAsType(source, R.id.sendItemDescTxt, "field 'sendItemDescTxt'", TextView.class);
    target.sendItemDecImgLayout = Utils.findRequiredViewAsType(source, R.id.sendItemDecImgLayout, "field 'sendItemDecImgLayout'", RelativeLayout.class);
    target.sendItemDescImg = Utils.findRequiredViewAsType(source, R.id.sendItemDescImg, "field 'sendItemDescImg'", SimpleDraweeView.class);
    target.sendItemDescImgNumTxt = Utils.findRequiredViewAsType(source, R.id.sendItemDescImgNumTxt, "field 'sendItemDescImgNumTxt'", TextView.class);
    target.sendItemImgLayout = Utils.findRequiredViewAsType(source, R.id.sendItemImgLayout, "field 'sendItemImgLayout'", LinearLayout.class);
    target.sendItemImg3Layout = Utils.findRequiredViewAsType(source, R.id.sendItemImg3Layout, "field 'sendItemImg3Layout'", RelativeLayout.class);
    target.sendItemImgNumTxt = Utils.findRequiredViewAsType(source, R.id.sendItemImgNumTxt, "field 'sendItemImgNumTxt'", TextView.class);
    target.sendBottomIconImg = Utils.findRequiredViewAsType(source, R.id.sendBottomIconImg, "field 'sendBottomIconImg'", SimpleDraweeView.class);
    target.sendBottomNoteTxt = Utils.findRequiredViewAsType(source, R.id.sendBottomNoteTxt, "field 'sendBottomNoteTxt'", TextView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemDescLayout = Utils.findRequiredViewAsType(source, R.id.receiveItemDescLayout, "field 'receiveItemDescLayout'", RelativeLayout.class);
    target.receiveItemDescTxt = Utils.findRequiredViewAsType(source, R.id.receiveItemDescTxt, "field 'receiveItemDescTxt'", TextView.class);
    target.receiveItemDecImgLayout = Utils.findRequiredViewAsType(source, R.id.receiveItemDecImgLayout, "field 'receiveItemDecImgLayout'", RelativeLayout.class);
    target.receiveItemDescImg = Utils.findRequiredViewAsType(source, R.id.receiveItemDescImg, "field 'receiveItemDescImg'", SimpleDraweeView.class);
    target.receiveItemDescImgNumTxt = Utils.findRequiredViewAsType(source, R.id.receiveItemDescImgNumTxt, "field 'receiveItemDescImgNumTxt'", TextView.class);
    target.receiveItemImgLayout = Utils.findRequiredViewAsType(source, R.id.receiveItemImgLayout, "field 'receiveItemImgLayout'", LinearLayout.class);
    target.receiveItemImg3Layout = Utils.findRequiredViewAsType(source, R.id.receiveItemImg3Layout, "field 'receiveItemImg3Layout'", RelativeLayout.class);
    target.receiveItemImgNumTxt = Utils.findRequiredViewAsType(source, R.id.receiveItemImgNumTxt, "field 'receiveItemImgNumTxt'", TextView.class);
    target.receiveBottomIconImg = Utils.findRequiredViewAsType(source, R.id.receiveBottomIconImg, "field 'receiveBottomIconImg'", SimpleDraweeView.class);
    target.receiveBottomNoteTxt = Utils.findRequiredViewAsType(source, R.id.receiveBottomNoteTxt, "field 'receiveBottomNoteTxt'", TextView.class);
    // The four image slots are gathered in id order, so indexes 0 to 3 of sendItemImgs match
    // sendItemImg0 to sendItemImg3. The fill code pairs index 3 with sendItemImg3Layout.
    target.sendItemImgs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.sendItemImg0, "field 'sendItemImgs'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.sendItemImg1, "field 'sendItemImgs'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.sendItemImg2, "field 'sendItemImgs'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.sendItemImg3, "field 'sendItemImgs'", SimpleDraweeView.class));
    // The receive side uses the same ordering: receiveItemImgs[i] is receiveItemImg i, for i from
    // 0 to 3.
    target.receiveItemImgs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.receiveItemImg0, "field 'receiveItemImgs'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.receiveItemImg1, "field 'receiveItemImgs'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.receiveItemImg2, "field 'receiveItemImgs'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.receiveItemImg3, "field 'receiveItemImgs'", SimpleDraweeView.class));
  }

  /**
   * Releases the view references so the holder no longer points at them.
   */
  @Override
  public void unbind() {
    XMT_CHAT_MEMO.ViewHolder target = this.target;
    // Calling unbind twice is an error. The first call nulls target, and this check turns the
    // second call into an IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendItemTitle = null;
    target.sendItemDescLayout = null;
    target.sendItemDescTxt = null;
    target.sendItemDecImgLayout = null;
    target.sendItemDescImg = null;
    target.sendItemDescImgNumTxt = null;
    target.sendItemImgLayout = null;
    target.sendItemImg3Layout = null;
    target.sendItemImgNumTxt = null;
    target.sendBottomIconImg = null;
    target.sendBottomNoteTxt = null;
    target.receiveItemTitle = null;
    target.receiveItemDescLayout = null;
    target.receiveItemDescTxt = null;
    target.receiveItemDecImgLayout = null;
    target.receiveItemDescImg = null;
    target.receiveItemDescImgNumTxt = null;
    target.receiveItemImgLayout = null;
    target.receiveItemImg3Layout = null;
    target.receiveItemImgNumTxt = null;
    target.receiveBottomIconImg = null;
    target.receiveBottomNoteTxt = null;
    // The arrays are dropped as a whole, and their element views are not cleared one by one.
    target.sendItemImgs = null;
    target.receiveItemImgs = null;

    // The parent unbinds last, after this class's own fields are cleared, which is the reverse of
    // the constructor's order.
    super.unbind();
  }
}
