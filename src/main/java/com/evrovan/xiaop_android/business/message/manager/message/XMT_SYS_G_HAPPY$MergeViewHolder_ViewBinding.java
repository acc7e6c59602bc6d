/*
 * Binds the four view fields of XMT_SYS_G_HAPPY.MergeViewHolder to views found under the source
 * view, after the parent binding has bound its own fields. findRequiredViewAsType throws if an id
 * is missing or has the wrong view type, so the merge layout must hold all four ids. unbind clears
 * these fields before the parent's, and it can succeed only once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_HAPPY$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
    /**
     * Held until unbind; null marks the binding as already cleared.
     */
    private XMT_SYS_G_HAPPY.MergeViewHolder target;

    @UiThread
    public XMT_SYS_G_HAPPY$MergeViewHolder_ViewBinding(XMT_SYS_G_HAPPY.MergeViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
        target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
        target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
        target.videoPlay = Utils.findRequiredViewAsType(source, R.id.videoPlay, "field 'videoPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        XMT_SYS_G_HAPPY.MergeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any second unbind call fail at the check above.
        this.target = null;

        target.msgImage = null;
        target.msgText = null;
        target.msgTip = null;
        target.videoPlay = null;

        super.unbind();
    }
}
