/*
 * Connects the view fields of XMT_SYS_PUBNO_MIMG.ViewHolderOf_MSG_MIMG to an inflated item: six
 * single views plus three parallel arrays of twelve article slots, holding each slot's layout,
 * title and image. ButterKnife.bind in the holder's constructor creates this object with the item
 * view as source, and unbind releases every reference. Index i in all three arrays belongs to slot
 * i+1 of the layout. bindView relies on this when it fills slot i from article i.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_MIMG$ViewHolderOf_MSG_MIMG_ViewBinding implements Unbinder {
    private XMT_SYS_PUBNO_MIMG.ViewHolderOf_MSG_MIMG target;

    @UiThread
    public XMT_SYS_PUBNO_MIMG$ViewHolderOf_MSG_MIMG_ViewBinding(XMT_SYS_PUBNO_MIMG.ViewHolderOf_MSG_MIMG target, View source) {
        this.target = target;

        // Every lookup throws IllegalStateException when its id is missing or the view has another
        // type. The layout must therefore define all 42 ids: six single views and three sets of
        // twelve.
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        // bodyLayout is requested as ViewGroup, matching the holder field, so any layout container
        // in the item passes the type check.
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
        // msgTimeTxt1 is the only date view. The holder fills it only from the first article.
        target.msgTimeTxt1 = Utils.findRequiredViewAsType(source, R.id.msgTimeTxt1, "field 'msgTimeTxt1'", TextView.class);
        // readDetailLayout and its two children are bound separately. bindView changes only the
        // layout's visibility, never the text or the icon.
        target.readDetailLayout = Utils.findRequiredViewAsType(source, R.id.readDetailLayout, "field 'readDetailLayout'", RelativeLayout.class);
        target.readDetailTxt = Utils.findRequiredViewAsType(source, R.id.readDetailTxt, "field 'readDetailTxt'", TextView.class);
        target.readDetailNextIcon = Utils.findRequiredViewAsType(source, R.id.readDetailNextIcon, "field 'readDetailNextIcon'", ImageView.class);
        // Ids msgImgLayout1 to msgImgLayout12 map in order to indices 0 to 11. Reordering them
        // would pair a slot with another slot's title or image in bindView.
        target.msgImgLayouts = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout1, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout2, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout3, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout4, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout5, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout6, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout7, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout8, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout9, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout10, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout11, "field 'msgImgLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.msgImgLayout12, "field 'msgImgLayouts'", ViewGroup.class));
        // Same order as msgImgLayouts: titleTxt1 sits at index 0 and titleTxt12 at index 11.
        target.titleTxts = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.titleTxt1, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt2, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt3, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt4, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt5, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt6, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt7, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt8, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt9, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt10, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt11, "field 'titleTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.titleTxt12, "field 'titleTxts'", TextView.class));
        // msgImg1 to msgImg12 follow the same order, so msgImgs[i], titleTxts[i] and
        // msgImgLayouts[i] describe one slot.
        target.msgImgs = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.msgImg1, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg2, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg3, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg4, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg5, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg6, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg7, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg8, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg9, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg10, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg11, "field 'msgImgs'", SimpleDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.msgImg12, "field 'msgImgs'", SimpleDraweeView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first, so any later unbind throws instead of running again.
        XMT_SYS_PUBNO_MIMG.ViewHolderOf_MSG_MIMG target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeText = null;
        target.bodyLayout = null;
        target.msgTimeTxt1 = null;
        target.readDetailLayout = null;
        target.readDetailTxt = null;
        target.readDetailNextIcon = null;
        // The arrays are dropped whole. The views they held are not touched.
        target.msgImgLayouts = null;
        target.titleTxts = null;
        target.msgImgs = null;
    }
}
