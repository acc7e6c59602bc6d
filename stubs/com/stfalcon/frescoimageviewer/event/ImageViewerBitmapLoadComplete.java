/* Stand-in for the event of a modified frescoimageviewer build (not upstream, not on Maven Central): called members only. */
package com.stfalcon.frescoimageviewer.event;

import android.graphics.Bitmap;

/** A viewer page's bitmap is ready: the bitmap, its image URL and the tag of the viewer that loaded it. */
public class ImageViewerBitmapLoadComplete {
    private Bitmap bitmap;
    private String url;
    private String tag;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
