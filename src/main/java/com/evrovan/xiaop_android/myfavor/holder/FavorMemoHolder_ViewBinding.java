/*
 * Attaches the seven views of FavorMemoHolder's row after the base binding has bound its shared
 * fields. unbind clears them, so the holder drops its references to the inflated views.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FavorMemoHolder_ViewBinding extends BaseFavorHolder_ViewBinding {
    private FavorMemoHolder target;

    @UiThread
    public FavorMemoHolder_ViewBinding(FavorMemoHolder target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws, naming the field, when the id is absent or the view's class
        // does not match.
        target.imgVideoLayout = Utils.findRequiredViewAsType(source, R.id.imgVideoLayout, "field 'imgVideoLayout'", RelativeLayout.class);
        target.contentImage = Utils.findRequiredViewAsType(source, R.id.contentImage, "field 'contentImage'", SimpleDraweeView.class);
        target.videoPlayIconImg = Utils.findRequiredViewAsType(source, R.id.videoPlayIconImg, "field 'videoPlayIconImg'", ImageView.class);
        // imgNumBg is looked up as a plain View without a class check, since the holder only
        // toggles its visibility.
        target.imgNumBg = Utils.findRequiredView(source, R.id.imgNumBg, "field 'imgNumBg'");
        target.imgNumTxt = Utils.findRequiredViewAsType(source, R.id.imgNumTxt, "field 'imgNumTxt'", TextView.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        FavorMemoHolder target = this.target;
        // A repeated unbind throws, because target is nulled on the first call. Subclass fields
        // are cleared before super.unbind releases the base ones.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgVideoLayout = null;
        target.contentImage = null;
        target.videoPlayIconImg = null;
        target.imgNumBg = null;
        target.imgNumTxt = null;
        target.titleTxt = null;
        target.descTxt = null;

        super.unbind();
    }
}
