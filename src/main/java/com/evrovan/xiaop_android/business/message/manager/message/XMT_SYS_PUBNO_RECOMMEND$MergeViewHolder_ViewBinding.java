/*
 * Binds the three card views of the merged-style service-account card holder, then releases them
 * in unbind. The parent binding runs first in the constructor, so base fields are bound before
 * these. Unbind clears this class's fields before calling the parent's unbind.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_RECOMMEND$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
    private XMT_SYS_PUBNO_RECOMMEND.MergeViewHolder target;

    @UiThread
    public XMT_SYS_PUBNO_RECOMMEND$MergeViewHolder_ViewBinding(XMT_SYS_PUBNO_RECOMMEND.MergeViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
        target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
        target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
    }

    @Override
    public void unbind() {
        XMT_SYS_PUBNO_RECOMMEND.MergeViewHolder target = this.target;
        // A second unbind on the same binding throws here, because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgImage = null;
        target.msgText = null;
        target.msgTip = null;

        super.unbind();
    }
}
