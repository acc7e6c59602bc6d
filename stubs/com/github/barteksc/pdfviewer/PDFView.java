/* Stand-in for android-pdf-viewer (PDFView; not on Maven Central): called members only. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.Callbacks;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a PDF: the document is opened (PdfiumCore stand-in) off the main thread, then the load,
 * page-change and render callbacks run on the main thread and the scroll handle is set up. Pages
 * are drawn as blank sheets (no renderer here).
 */
public class PDFView extends RelativeLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PdfiumCore pdfiumCore;
    private final Paint pagePaint = new Paint();
    private PdfDocument document;
    private int pageCount;
    private int currentPage;
    private ScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pdfiumCore = new PdfiumCore(context);
        pagePaint.setColor(Color.WHITE);
    }

    public Configurator fromFile(File file) {
        return new Configurator(ctx -> readAll(new FileInputStream(file)));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(ctx -> {
            InputStream in = ctx.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            return readAll(in);
        });
    }

    public Configurator fromSource(DocumentSource source) {
        return new Configurator(source);
    }

    private interface Bytes {
        byte[] read(Context context) throws IOException;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (pageCount > 0) {
            currentPage = Math.max(0, Math.min(page, pageCount - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), pagePaint);
        }
    }

    public class Configurator {
        private final DocumentSource source;
        private int defaultPage;
        private Callbacks.OnLoadCompleteListener onLoad;
        private Callbacks.OnPageChangeListener onPageChange;
        private Callbacks.OnErrorListener onError;
        private Callbacks.OnRenderListener onRender;
        private ScrollHandle handle;

        private Configurator(DocumentSource source) {
            this.source = source;
        }

        private Configurator(Bytes bytes) {
            this((context, core, password) -> core.newDocument(bytes.read(context), password));
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onDraw(Callbacks.OnDrawListener l) {
            return this;
        }

        public Configurator onDrawAll(Callbacks.OnDrawListener l) {
            return this;
        }

        public Configurator onLoad(Callbacks.OnLoadCompleteListener l) {
            onLoad = l;
            return this;
        }

        public Configurator onPageChange(Callbacks.OnPageChangeListener l) {
            onPageChange = l;
            return this;
        }

        public Configurator onPageScroll(Callbacks.OnPageScrollListener l) {
            return this;
        }

        public Configurator onError(Callbacks.OnErrorListener l) {
            onError = l;
            return this;
        }

        public Configurator onPageError(Callbacks.OnPageErrorListener l) {
            return this;
        }

        public Configurator onRender(Callbacks.OnRenderListener l) {
            onRender = l;
            return this;
        }

        public Configurator onTap(Callbacks.OnTapListener l) {
            return this;
        }

        public Configurator onLongPress(Callbacks.OnLongPressListener l) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        public Configurator autoSpacing(boolean auto) {
            return this;
        }

        public Configurator linkHandler(LinkHandler linkHandler) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        public Configurator nightMode(boolean night) {
            return this;
        }

        public void load() {
            new Thread(() -> {
                try {
                    PdfDocument doc = source.createDocument(getContext(), pdfiumCore, null);
                    if (doc == null) {
                        throw new IOException("no document");
                    }
                    handler.post(() -> loaded(doc));
                } catch (Throwable t) {
                    handler.post(() -> {
                        if (onError != null) {
                            onError.onError(t);
                        }
                    });
                }
            }, "PDFView-load").start();
        }

        private void loaded(PdfDocument doc) {
            document = doc;
            pageCount = pdfiumCore.getPageCount(doc);
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            if (handle != null) {
                scrollHandle = handle;
                handle.setupLayout(PDFView.this);
            }
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(currentPage, pageCount);
            }
            if (onRender != null) {
                onRender.onInitiallyRendered(pageCount);
            }
            invalidate();
        }
    }
}
