/*
 * Binds the eight view fields of XMT_SYS_G_HAPPY.ViewHolder from one source view, on top of the
 * fields bound by the parent binding. Four fields serve the sent-message side and four serve the
 * received side. All eight ids must exist in the inflated layout with matching types, or
 * findRequiredViewAsType throws. unbind nulls the same eight fields and then defers to the parent.
 * A second call throws IllegalStateException because target is already null.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_HAPPY$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
    private XMT_SYS_G_HAPPY.ViewHolder target;

    @UiThread
    public XMT_SYS_G_HAPPY$ViewHolder_ViewBinding(XMT_SYS_G_HAPPY.ViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.sendItemImg = Utils.findRequiredViewAsType(source, R.id.sendItemImg, "field 'sendItemImg'", SimpleDraweeView.class);
        target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
        target.sendItemDes = Utils.findRequiredViewAsType(source, R.id.sendItemDes, "field 'sendItemDes'", TextView.class);
        // The field sendVideoIcon comes from the id sendVideoPlay, so renaming either one must
        // keep this pairing.
        target.sendVideoIcon = Utils.findRequiredViewAsType(source, R.id.sendVideoPlay, "field 'sendVideoIcon'", ImageView.class);
        target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
        target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
        target.receiveItemDes = Utils.findRequiredViewAsType(source, R.id.receiveItemDes, "field 'receiveItemDes'", TextView.class);
        // The same id-to-field rename applies here: receiveVideoPlay fills receiveVideoIcon.
        target.receiveVideoIcon = Utils.findRequiredViewAsType(source, R.id.receiveVideoPlay, "field 'receiveVideoIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        XMT_SYS_G_HAPPY.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a repeated unbind fails fast instead of
        // nulling fields twice.
        this.target = null;

        target.sendItemImg = null;
        target.sendItemTitle = null;
        target.sendItemDes = null;
        target.sendVideoIcon = null;
        target.receiveItemImg = null;
        target.receiveItemTitle = null;
        target.receiveItemDes = null;
        target.receiveVideoIcon = null;

        super.unbind();
    }
}
