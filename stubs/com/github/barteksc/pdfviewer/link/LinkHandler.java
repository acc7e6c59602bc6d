/* Stand-in for android-pdf-viewer (PDFView; not on Maven Central): called members only. */
package com.github.barteksc.pdfviewer.link;

public interface LinkHandler {
}
