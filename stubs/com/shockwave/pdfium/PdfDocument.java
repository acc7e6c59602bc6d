/* Stand-in for PdfiumCore (native PDF renderer; its Android .so cannot load on the host): called members only. */
package com.shockwave.pdfium;

/** An opened PDF: its bytes and its pages as counted from the page objects. */
public class PdfDocument {
    final byte[] data;
    final int pageCount;

    PdfDocument(byte[] data, int pageCount) {
        this.data = data;
        this.pageCount = pageCount;
    }
}
