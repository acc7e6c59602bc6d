/*
 * Looks up the send-side and receive-side title, image and text views of the standard
 * service-account card holder by resource id and assigns them to the holder. On unbind it sets
 * them to null so the holder no longer keeps the views. Each lookup is required, so a layout
 * missing any of these ids fails when the binding is constructed, not later.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_RECOMMEND$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
    private XMT_SYS_PUBNO_RECOMMEND.ViewHolder target;

    @UiThread
    public XMT_SYS_PUBNO_RECOMMEND$ViewHolder_ViewBinding(XMT_SYS_PUBNO_RECOMMEND.ViewHolder target, View source) {
        // The parent binding is built first, so the shared message-holder views are bound before
        // the card-specific ones.
        super(target, source);
        this.target = target;

        target.sendTitleTxt = Utils.findRequiredViewAsType(source, R.id.sendTitleTxt, "field 'sendTitleTxt'", TextView.class);
        target.sendContentImg = Utils.findRequiredViewAsType(source, R.id.sendContentImg, "field 'sendContentImg'", SimpleDraweeView.class);
        target.sendContentTxt = Utils.findRequiredViewAsType(source, R.id.sendContentTxt, "field 'sendContentTxt'", TextView.class);
        target.receiveTitleTxt = Utils.findRequiredViewAsType(source, R.id.receiveTitleTxt, "field 'receiveTitleTxt'", TextView.class);
        target.receiveContentImg = Utils.findRequiredViewAsType(source, R.id.receiveContentImg, "field 'receiveContentImg'", SimpleDraweeView.class);
        target.receiveContentTxt = Utils.findRequiredViewAsType(source, R.id.receiveContentTxt, "field 'receiveContentTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        XMT_SYS_PUBNO_RECOMMEND.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendTitleTxt = null;
        target.sendContentImg = null;
        target.sendContentTxt = null;
        target.receiveTitleTxt = null;
        target.receiveContentImg = null;
        target.receiveContentTxt = null;

        // Parent fields are released only after this class's own, the reverse of the constructor
        // order.
        super.unbind();
    }
}
