/*
 * Binds and releases the views of the merged-view image holder using ButterKnife's Utils. The
 * constructor runs the parent binding first and then looks up the image view and its loading ring
 * by id; unbind clears those two fields before handing off to the parent.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class XMT_CHAT_IMG$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding
{
    private XMT_CHAT_IMG.MergeViewHolder target;

    @UiThread
    public XMT_CHAT_IMG$MergeViewHolder_ViewBinding(XMT_CHAT_IMG.MergeViewHolder target, View source)
    {
        super(target, source);
        this.target = target;

        target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
        target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", ImageLoadingView.class);
    }

    @Override
    public void unbind()
    {
        XMT_CHAT_IMG.MergeViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the stored target first means a second unbind call hits the check above and
        // throws instead of clearing twice.
        this.target = null;

        target.msgImage = null;
        target.donut_progress = null;

        super.unbind();
    }
}
