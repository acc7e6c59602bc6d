/*
 * Carries the outcome of a file copy, keyed by tag.
 */
package com.evrovan.xiaop_android.editor.event;

public class FileCopyResultEvent {
    public String tag;
    public String srcUri;
    public String targetFileUri;
    public boolean isSuccess;

    /**
     * Used when no paths are given, so srcUri and targetFileUri stay null and receivers must check
     * them before use.
     */
    public FileCopyResultEvent(String tag, boolean isSuccess){
        this.tag = tag;
        this.isSuccess = isSuccess;
    }

    public FileCopyResultEvent(String tag, String srcUri, String targetFileUri, boolean isSuccess){
        this.tag = tag;
        this.srcUri = srcUri;
        this.targetFileUri = targetFileUri;
        this.isSuccess = isSuccess;
    }
}
