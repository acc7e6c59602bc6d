/* Stand-in for android-pdf-viewer (PDFView; not on Maven Central): called members only. */
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.PDFView;

/** Opens links of the document; the stand-in renders no links, so it only keeps its view. */
public class DefaultLinkHandler implements LinkHandler {
    private final PDFView pdfView;

    public DefaultLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }
}
