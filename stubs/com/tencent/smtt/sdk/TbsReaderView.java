// Stand-in for the Tencent X5 (TBS) web engine (vendor engine): its document reader view. The
// reader engine is not present here, so no file type can be opened (preOpen answers false and the
// app shows its own fallback).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String fileType, boolean isPreview) {
        return false;
    }

    public void openFile(Bundle params) {
    }

    public void onStop() {
    }
}
