/*
 * Connects the six view fields of XMT_SYS_PUBNO_IMG.ViewHolderOf_MSG_IMG to views found by id in
 * an inflated item, and clears them again. ButterKnife.bind in that holder's constructor creates
 * this object with the item view as source.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_IMG$ViewHolderOf_MSG_IMG_ViewBinding implements Unbinder {
    private XMT_SYS_PUBNO_IMG.ViewHolderOf_MSG_IMG target;

    @UiThread
    public XMT_SYS_PUBNO_IMG$ViewHolderOf_MSG_IMG_ViewBinding(XMT_SYS_PUBNO_IMG.ViewHolderOf_MSG_IMG target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is absent from source or the view
        // has a different type. The quoted field name goes into that message.
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", LinearLayout.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.msgTimeTxt = Utils.findRequiredViewAsType(source, R.id.msgTimeTxt, "field 'msgTimeTxt'", TextView.class);
        target.msgImg = Utils.findRequiredViewAsType(source, R.id.msgImg, "field 'msgImg'", SimpleDraweeView.class);
        target.summaryTxt = Utils.findRequiredViewAsType(source, R.id.summaryTxt, "field 'summaryTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        XMT_SYS_PUBNO_IMG.ViewHolderOf_MSG_IMG target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeText = null;
        target.bodyLayout = null;
        target.titleTxt = null;
        target.msgTimeTxt = null;
        target.msgImg = null;
        target.summaryTxt = null;
    }
}
