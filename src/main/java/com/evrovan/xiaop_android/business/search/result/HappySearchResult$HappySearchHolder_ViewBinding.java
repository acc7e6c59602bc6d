/*
 * Binds each view field of a HappySearchHolder from its inflated row by id, and clears those
 * fields again, in ButterKnife's generated-binding form. The constructor looks up every field in
 * source. findRequiredView and findRequiredViewAsType throw IllegalStateException, naming the
 * field, when an id is missing or its view has another type. This means the row layout must
 * contain every id listed here. unbind nulls all the fields and can run once only: a second call
 * throws.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class HappySearchResult$HappySearchHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Its null value is what marks the bindings as
     * already cleared.
     */
    private HappySearchResult.HappySearchHolder target;

    @UiThread
    public HappySearchResult$HappySearchHolder_ViewBinding(HappySearchResult.HappySearchHolder target, View source) {
        this.target = target;

        // topLine, bottomLine and splitLine are fetched as plain View, so no type check applies to
        // them.
        target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
        target.contentLayout = Utils
                .findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'",
                        RelativeLayout.class);
        target.headIcon = Utils
                .findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'",
                        SimpleDraweeView.class);
        target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'",
                TextView.class);
        target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'",
                TextView.class);
        target.descTxt = Utils
                .findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
        target.checkBox = Utils
                .findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
        target.imgLayout = Utils
                .findRequiredViewAsType(source, R.id.imgLayout, "field 'imgLayout'", LinearLayout.class);
        target.moreLayout = Utils
                .findRequiredViewAsType(source, R.id.moreLayout, "field 'moreLayout'", RelativeLayout.class);
        target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
        target.moreNoteTxt = Utils.findRequiredViewAsType(source, R.id.moreNoteTxt, "field 'moreNoteTxt'",
                TextView.class);
        target.moreArrowGo = Utils.findRequiredViewAsType(source, R.id.moreArrowGo, "field 'moreArrowGo'",
                ImageView.class);
        target.splitLine = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");

        // The four image slots are gathered in id order, so imgViews[i] is the view with id img i.
        // All four carry the same field name in the error message.
        target.imgViews = Utils
                .arrayOf(Utils.findRequiredViewAsType(source, R.id.img0, "field 'imgViews'", SimpleDraweeView.class),
                        Utils.findRequiredViewAsType(source, R.id.img1, "field 'imgViews'", SimpleDraweeView.class),
                        Utils.findRequiredViewAsType(source, R.id.img2, "field 'imgViews'", SimpleDraweeView.class),
                        Utils.findRequiredViewAsType(source, R.id.img3, "field 'imgViews'", SimpleDraweeView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        HappySearchResult.HappySearchHolder target = this.target;
        // This guard makes a second unbind fail fast instead of nulling fields that were already
        // cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later call meets the guard above.
        this.target = null;

        target.topLine = null;
        target.contentLayout = null;
        target.headIcon = null;
        target.nameTxt = null;
        target.timeTxt = null;
        target.descTxt = null;
        target.checkBox = null;
        target.imgLayout = null;
        target.moreLayout = null;
        target.bottomLine = null;
        target.moreNoteTxt = null;
        target.moreArrowGo = null;
        target.splitLine = null;
        target.imgViews = null;
    }
}
