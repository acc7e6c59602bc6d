/* Stand-in for android-pdf-viewer (PDFView; not on Maven Central): called members only. */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** The listener types of PDFView.Configurator. */
public final class Callbacks {
    private Callbacks() {
    }

    public interface OnDrawListener {
        void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
    }

    public interface OnLoadCompleteListener {
        void loadComplete(int nbPages);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int page, int pageCount);
    }

    public interface OnPageScrollListener {
        void onPageScrolled(int page, float positionOffset);
    }

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    public interface OnPageErrorListener {
        void onPageError(int page, Throwable t);
    }

    public interface OnRenderListener {
        void onInitiallyRendered(int nbPages);
    }

    public interface OnTapListener {
        boolean onTap(MotionEvent e);
    }

    public interface OnLongPressListener {
        void onLongPress(MotionEvent e);
    }
}
