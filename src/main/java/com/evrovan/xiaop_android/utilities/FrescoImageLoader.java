package com.evrovan.xiaop_android.utilities;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.imnjh.imagepicker.ImageLoader;

/**
 * The image picker shows its images through Fresco, like the rest of the app.
 */
public class FrescoImageLoader implements ImageLoader {

    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        bind(imageView, builder.build());
    }

    @Override
    public void bindImage(ImageView imageView, Uri uri) {
        bind(imageView, ImageRequest.fromUri(uri));
    }

    private static void bind(ImageView imageView, ImageRequest request) {
        SimpleDraweeView view = (SimpleDraweeView) imageView;
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
