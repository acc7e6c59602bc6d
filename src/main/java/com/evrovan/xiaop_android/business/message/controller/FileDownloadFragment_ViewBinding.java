/*
 * Binds the download fragment's views and clicks. The constructor looks up each required view by
 * ID, stores it in the fragment's fields, and attaches debouncing click listeners that call the
 * two button methods. unbind undoes this in reverse: it clears the target, nulls the fragment's
 * view fields, detaches the listeners, then calls the parent unbind.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FileDownloadFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private FileDownloadFragment target;

    /**
     * Kept so that unbind can remove the click listeners after the fragment fields are cleared.
     */
    private View startDownloadBtnView;
    private View startLivePlayingBtnView;

    @UiThread
    public FileDownloadFragment_ViewBinding(final FileDownloadFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.fileIcon = Utils.findRequiredViewAsType(source, R.id.fileIcon, "field 'fileIcon'", SimpleDraweeView.class);
        target.fileNameTxt = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileNameTxt'", TextView.class);
        target.fileDesc = Utils.findRequiredViewAsType(source, R.id.fileDesc, "field 'fileDesc'", TextView.class);
        // A required-view lookup fails with an exception if the layout lacks the ID. The
        // description string names both the field and the method for that message.
        view = Utils.findRequiredView(source, R.id.startDownloadBtn, "field 'startDownloadBtn' and method 'onStartDownloadBtnClick'");
        target.startDownloadBtn = Utils.castView(view, R.id.startDownloadBtn, "field 'startDownloadBtn'", Button.class);
        startDownloadBtnView = view;
        // The ButterKnife debouncing listener drops further clicks that arrive while one is being
        // handled, so a rapid double tap calls onStartDownloadBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartDownloadBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.startLivePlaying, "field 'startLivePlayingBtn' and method 'onLivePlayingBtnClick'");
        target.startLivePlayingBtn = Utils.castView(view, R.id.startLivePlaying, "field 'startLivePlayingBtn'", Button.class);
        startLivePlayingBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLivePlayingBtnClick();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FileDownloadFragment target = this.target;
        // Calling unbind a second time throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are null, the fragment's late download callbacks skip their view
        // updates through their null checks.
        target.rootLayout = null;
        target.fileIcon = null;
        target.fileNameTxt = null;
        target.fileDesc = null;
        target.startDownloadBtn = null;
        target.startLivePlayingBtn = null;
        target.progressBar = null;

        startDownloadBtnView.setOnClickListener(null);
        startDownloadBtnView = null;
        startLivePlayingBtnView.setOnClickListener(null);
        startLivePlayingBtnView = null;

        super.unbind();
    }
}
