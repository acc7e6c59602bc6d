/*
 * Binds and releases the four views of the normal image holder: a sending image and progress ring
 * and a receiving image and progress ring. Each lookup is required, so a layout missing any of
 * these ids fails when the holder is built. unbind clears all four and then calls the parent, and
 * a second call throws.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class XMT_CHAT_IMG$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding
{
    private XMT_CHAT_IMG.ViewHolder target;

    @UiThread
    public XMT_CHAT_IMG$ViewHolder_ViewBinding(XMT_CHAT_IMG.ViewHolder target, View source)
    {
        super(target, source);
        this.target = target;

        // Both the send and receive views are bound on every holder, since one holder can show
        // either side.
        target.sendMsgImage = Utils.findRequiredViewAsType(source, R.id.sendMsgImage, "field 'sendMsgImage'", SimpleDraweeView.class);
        target.sendDonutProgress = Utils.findRequiredViewAsType(source, R.id.sendDonutProgress, "field 'sendDonutProgress'", ImageLoadingView.class);
        target.receiveMsgImage = Utils.findRequiredViewAsType(source, R.id.receiveMsgImage, "field 'receiveMsgImage'", SimpleDraweeView.class);
        target.receiveDonutProgress = Utils.findRequiredViewAsType(source, R.id.receiveDonutProgress, "field 'receiveDonutProgress'", ImageLoadingView.class);
    }

    @Override
    public void unbind()
    {
        XMT_CHAT_IMG.ViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.sendMsgImage = null;
        target.sendDonutProgress = null;
        target.receiveMsgImage = null;
        target.receiveDonutProgress = null;

        super.unbind();
    }
}
