/*
 * Debug screen with three actions that back up, restore and replay app data. Each click handler
 * first shows the loading indicator. The backup and restore handlers copy the "objectbox"
 * directory between the app's private files dir and the directory returned by
 * FilePathUtils.getOutBakDir(). The copy runs on the RxJava io scheduler, and the boolean result
 * comes back to the main thread for a toast-style message. The third handler hands message
 * recovery to MessageUtils and hides the loader from its callback.
 * DataRestoreBackupFragment_ViewBinding fills the annotated fields and routes the clicks.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.MessageUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
    id = R.layout.fragment_data_restore_backup,
    titleResId = R.string.data_restore_backup
)
public class DataRestoreBackupFragment extends ToolbarFragment {
    /**
     * Filled by the view binding; the click handlers below do not read these fields.
     */
    @BindView(R.id.backupDBLayout)
    RelativeLayout backupDBLayout;
    @BindView(R.id.restoreDBLayout)
    RelativeLayout restoreDBLayout;

    public static DataRestoreBackupFragment newInstance() {
        return new DataRestoreBackupFragment();
    }

    public DataRestoreBackupFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The catch only sees exceptions thrown while recoverMessage is being called. In that case the
     * loader is hidden and the failure text is shown; otherwise the loader stays up until the
     * callback passed as the third argument runs.
     */
    @OnClick(R.id.sessionDataLayout)
    public void onSessionDataLayoutClick() {
        showLoading();
        try {
            MessageUtils.recoverMessage(30, 100, () -> {
                hideLoading();
            });
        } catch (Exception e) {
            hideLoading();
            showMessage("恢复失败");
        }
    }

    @OnClick(R.id.backupDBLayout)
    public void onBackupDBLayoutClick() {
        showLoading();
        // just(1) is only a seed value. Doing the copy inside flatMap means
        // subscribeOn(Schedulers.io()) moves the file work off the click thread.
        Observable
            .just(1)
            .flatMap(i -> {
                // Source is the objectbox directory under the app's private files dir; the
                // destination is the backup directory itself.
                File sourceFile = new File(getContext().getFilesDir(), "objectbox");
                File destiFile = FilePathUtils.getOutBakDir();
                boolean result = new FileCopyUtils.FileCopyConfig(sourceFile, destiFile)
                    .doCopy();
                return Observable.just(result);
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                // onNext only picks the success or failure text from the boolean. The loader is
                // hidden by onCompleted, which follows the single item.
                showMessage(result ? "备份成功" : "备份失败");
            }, e -> {
                // An exception thrown during the copy skips both onNext and onCompleted, so this
                // branch must hide the loader too.
                e.printStackTrace();
                SogouPlus.onException(e);
                hideLoading();
            }, () -> {
                hideLoading();
            });
    }

    @OnClick(R.id.restoreDBLayout)
    public void onRestoreDBLayoutClick() {
        showLoading();
        Observable.just(1)
            .flatMap(i -> {
                // The direction is reversed from backup: the source is objectbox under the backup
                // directory, and the destination is objectbox in the private files dir.
                File sourceFile = new File(FilePathUtils.getOutBakDir(), "objectbox");
                File destiFile = new File(getContext().getFilesDir(), "objectbox");
                boolean result = new FileCopyUtils.FileCopyConfig(sourceFile, destiFile)
                    .setSourceDirIn(false)
                    .doCopy();
                return Observable.just(result);
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                showMessage(result ? "恢复成功" : "恢复失败");
            }, e -> {
                e.printStackTrace();
                SogouPlus.onException(e);
                hideLoading();
            }, () -> {
                hideLoading();
            });
    }
}
