/*
 * Lets the user clear local data by category: cached and downloaded files, chat records, browser
 * cache, or all three. It also has a switch for automatic history cleanup and a button that
 * recovers session data. Each clear action wraps its work in an Observable built from a callable
 * and passes it to doClear, which asks for confirmation, shows a loading indicator, runs the work
 * on the io scheduler and reports completion or an error on the main thread. The switch reads and
 * writes the msgAutoClean preference directly.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.webview.WebViewUtils;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_clear_cache, titleResId = R.string.clear_cache)
public class ClearCacheFragment extends ToolbarFragment {
    @BindView(R.id.historyMsgAutoCleanSwitch)
    SwitchCompat historyMsgAutoCleanSwitch;

    public static ClearCacheFragment newInstance() {
        ClearCacheFragment fragment = new ClearCacheFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the stored msgAutoClean value, which defaults to false.
        boolean bValue = KeyValuePair.getPreferBoolean("msgAutoClean", false);
        historyMsgAutoCleanSwitch.setChecked(bValue);

        // The listener flips the stored value instead of reading the switch; both start equal, so
        // each tap keeps them matched.
        historyMsgAutoCleanSwitch.setOnClickListener(v -> {
            boolean isChecked = KeyValuePair.getPreferBoolean("msgAutoClean", false);
            KeyValuePair.setPreferValue("msgAutoClean", !isChecked);
        });
    }

    @OnClick(R.id.clearFilesLayout)
    public void onClearFilesLayoutClick() {
        doClear(
                Observable.fromCallable(this::doClearFiles),
                getString(R.string.clear_files_title),
                getString(R.string.clear_files)
        );
    }

    /**
     * Nothing runs until the user confirms, because the observable is subscribed only inside the
     * confirm listener. Emitted values are ignored, and only onError or onCompleted hides the
     * loading view. An error skips the completion message.
     */
    private <T> void doClear(Observable<T> observable, String description, String confirm) {
        new ConfirmDialog.Builder(getContext())
                .description(description)
                .confirmText(confirm)
                .confirmListener(v -> {
                    showLoading();

                    // The callables do disk and database work, so they run on io; the callbacks
                    // touch views, so they return to the main thread.
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(b -> {
                            }, e -> {
                                // The error goes to onException before its message is shown to the
                                // user.
                                SogouPlus.onException(e);
                                hideLoading();
                                showMessage(e.getMessage());
                            }, () -> {
                                hideLoading();
                                showMessage(getString(R.string.clear_cache_complete));
                            });
                })
                .create()
                .show();
    }

    private boolean doClearFiles() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
        // Glide requires clearDiskCache to run off the main thread; doClear meets this by
        // subscribing on io.
        Glide.get(getActivity()).clearDiskCache();

        // The & chain tries every directory even when an earlier deletion returns false, and
        // yields true only if all succeed. The image caches above are cleared regardless.
        return FileUtils.deleteFile(FilePathUtils.getDownloadDir()) &
                FileUtils.deleteFile(FilePathUtils.getTemporaryDir()) &
                FileUtils.deleteFile(FilePathUtils.getAdImageDir()) &
                FileUtils.deleteFile(FilePathUtils.getPatchDir()) &
                FileUtils.deleteFile(FilePathUtils.getMyWorkDir()) &
                FileUtils.deleteFile(FilePathUtils.getImageDir()) &
                FileUtils.deleteFile(FilePathUtils.getVoiceDir()) &
                FileUtils.deleteFile(FilePathUtils.getCommandDir()) &
                FileUtils.deleteFile(FilePathUtils.getOutBakDir());
    }

    @OnClick(R.id.clearChatRecordsLayout)
    public void onClearChatRecordLayoutClick() {
        doClear(
                Observable.fromCallable(this::doClearChatRecords),
                getString(R.string.clear_chat_records_title),
                getString(R.string.clear_chat_records)
        );
    }

    private boolean doClearChatRecords() {
        // The && skips delMsg when clearTopics returns -1, and the in-memory caches reload only if
        // neither call returns -1. The method returns true either way, so a failed delete still
        // ends with the completion message.
        if (Topic.clearTopics() != -1 && MessageDBOperator.delMsg() != -1) {
            TopicCache.getInstance().refresh(true);
            MessageCache.getInstance().refresh(true);
        }
        return true;
    }

    @OnClick(R.id.clearBrowseCacheLayout)
    public void onClearBrowseCacheLayoutClick() {
        doClear(
                Observable.fromCallable(this::doClearBrowseCache),
                getString(R.string.clear_browse_cache_title),
                getString(R.string.clear_browse_cache)
        );
    }

    private boolean doClearBrowseCache() {
        WebViewUtils.clearBrowseCache();
        return true;
    }

    @OnClick(R.id.clearAllBtn)
    public void onClearAllBtnClick() {
        // merge subscribes to the three callables in turn on the io thread chosen in doClear:
        // files, then chat records, then browser cache. If any of them throws, the merged stream
        // ends with onError and no completion message appears.
        doClear(
                Observable.merge(
                        Observable.fromCallable(this::doClearFiles),
                        Observable.fromCallable(this::doClearChatRecords),
                        Observable.fromCallable(this::doClearBrowseCache)),
                getString(R.string.clear_all_title),
                getString(R.string.clear_all)
        );
    }

    @OnClick(R.id.sessionDataLayout)
    public void onSessionDataLayoutClick() {
        // The indicator is hidden by the completion callback passed to recoverMessage, or here
        // with a failure notice if that call throws.
        showLoading();
        try {
            MessageUtils.recoverMessage(30, 100, () -> hideLoading());
        } catch (Exception e) {
            hideLoading();
            showMessage("恢复失败");
        }
    }
}
