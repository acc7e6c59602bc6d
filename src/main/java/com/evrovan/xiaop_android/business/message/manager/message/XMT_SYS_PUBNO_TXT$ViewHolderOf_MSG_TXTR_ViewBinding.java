/*
 * Binds the body layout and the send and receive text views of the service-account text holder on
 * top of the shared message-holder bindings. It releases them in unbind, which throws if called a
 * second time.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_TXT$ViewHolderOf_MSG_TXTR_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
    private XMT_SYS_PUBNO_TXT.ViewHolderOf_MSG_TXTR target;

    @UiThread
    public XMT_SYS_PUBNO_TXT$ViewHolderOf_MSG_TXTR_ViewBinding(XMT_SYS_PUBNO_TXT.ViewHolderOf_MSG_TXTR target, View source) {
        super(target, source);
        this.target = target;

        // Each view is required, so a layout lacking bodyLayout, sendMsgText or receiveMsgText
        // fails when the binding is constructed.
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", LinearLayout.class);
        target.sendMsgText = Utils.findRequiredViewAsType(source, R.id.sendMsgText, "field 'sendMsgText'", TextView.class);
        target.receiveMsgText = Utils.findRequiredViewAsType(source, R.id.receiveMsgText, "field 'receiveMsgText'", TextView.class);
    }

    @Override
    public void unbind() {
        XMT_SYS_PUBNO_TXT.ViewHolderOf_MSG_TXTR target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bodyLayout = null;
        target.sendMsgText = null;
        target.receiveMsgText = null;

        // Parent views are released after these.
        super.unbind();
    }
}
