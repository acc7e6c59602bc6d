package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import me.alnerix.imaging.view.IMGStickerView;

/**
 * An image sticker for the image editor: a (possibly animated) image loaded with Fresco.
 */
public class IMGStickerSimpleDraweeView extends IMGStickerView {

    private final SimpleDraweeView mDraweeView;
    private String mUrl;

    public IMGStickerSimpleDraweeView(Context context) {
        super(context);
        mDraweeView = new SimpleDraweeView(context);
        addView(mDraweeView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Shows the image at url at width x height px.
     */
    public void setImageParams(String url, int width, int height) {
        mUrl = url;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDraweeView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mDraweeView.setLayoutParams(lp);
        mDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? null : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build());
    }

    public String getUrl() {
        return mUrl;
    }
}
