/* Stand-in for PdfiumCore (native PDF renderer; its Android .so cannot load on the host): called members only. */
package com.shockwave.pdfium;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens PDFs: checks the %PDF header and counts the page objects ("/Type /Page", not /Pages);
 * no page is rendered.
 */
public class PdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        if (data == null || data.length < 5 || !new String(data, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher m = PAGE.matcher(new String(data, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (m.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("PDF has no pages");
        }
        return new PdfDocument(data, pages);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageCount;
    }

    public void closeDocument(PdfDocument doc) {
    }
}
