/*
 * Mutable value object that carries the outcome of one scan request: the requestCode it answers,
 * the decoded contents, the barcode format and whether the scan was cancelled.
 */
package com.evrovan.xiaop_android.qrcode.event;

public class ScanResultEvent {
    private int requestCode;
    private String contents;
    private String formatName = "QR_CODE";
    private boolean isCancel;

    public ScanResultEvent(int requestCode, String contents, String formatName, boolean isCancel) {
        this.requestCode = requestCode;
        this.contents = contents;
        this.formatName = formatName;
        this.isCancel = isCancel;
    }

    /**
     * Defaults formatName to "QR_CODE", the same value the field initializer holds.
     */
    public ScanResultEvent(int requestCode, String contents, boolean isCancel) {
        this(requestCode, contents, "QR_CODE", isCancel);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * Never returns null. A null contents gives "", and otherwise surrounding whitespace is
     * trimmed, so "  abc " becomes "abc".
     */
    public String getNoEmptyContentsByTrim() {
        return contents == null ? "" : contents.trim();
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
