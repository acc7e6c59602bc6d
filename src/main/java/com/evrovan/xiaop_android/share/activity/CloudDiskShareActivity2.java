/*
 * Sends shared or viewed files to the cloud disk upload screen. The launch intent is parsed by
 * ShareParams in send or send-multiple mode, and by FileViewParams otherwise, with isShare
 * recording which one applies. getUploadFiles turns either mode into a list of file paths for
 * CloudDiskFragment. Validation, the login redirect, the one-time root load and the cover shown
 * during a file copy follow the same onCreate/onResume sequence as the other share activities. A
 * successful copy also sends the current file list over EventBus.
 */
package com.evrovan.xiaop_android.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.ndisk.event.UploadFileListChangeEvent;
import com.evrovan.xiaop_android.editor.event.FileCopyResultEvent;
import com.evrovan.xiaop_android.editor.model.FileViewParams;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.share.model.ShareParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享到云盘
 */
public class CloudDiskShareActivity2 extends BaseActivity {

    private static final String TAG = "CloudDiskShareActivity2";

    private ShareParams shareParams = new ShareParams(this);//外部分享参数

    private FileViewParams fileViewParams = new FileViewParams(this);//内部文件参数

    /**
     * Lets the first onResume keep the activity open while login runs, and makes later resumes
     * without a uid finish it.
     */
    private boolean isFirst = true;
    private boolean isLoadRootView = false;

    /**
     * Chooses between shareParams and fileViewParams in getUploadFiles and checkCoverView.
     */
    private boolean isShare = false;//true为分享，false为其他

    RelativeLayout coverLayout;
    ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_share);
        coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

        String errorMsg;
        //解析参数
        shareParams.parseIntent(getIntent());
        // fileViewParams is parsed only when the intent is not a send action.
        if (shareParams.isSendAction() || shareParams.isSendMultiAction()) {
            isShare = true;
            errorMsg = checkShareParams();
        } else {
            isShare = false;
            fileViewParams.parseIntent(getIntent());
            errorMsg = checkFileViewParams();
        }

        // The return skips the login redirect when the input is rejected.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toast(errorMsg);
            finish();
            return;
        }

        //判断是否登录
        if (GlobalVars.isEmptyUid()) {
            Intent intent = LoginUtils.getLoginIntent(this);
            intent.putExtra("loginReqType", 2);
            startActivity(intent);
        }

    }

    /**
     * 检测ShareParams
     */
    private String checkShareParams() {
        String errMsg;

        // Only video, image and file shares can be uploaded. Any other kind, text for example,
        // gets the parser's error message.
        if (shareParams.isVideoShare() || shareParams.isImgsShare() || shareParams.isFileShare()) {
            //视频、图片或者文件分享
            errMsg = null;
        } else {
            errMsg = shareParams.getIllegalMsg();
        }

        return errMsg;
    }

    /**
     * 检测FileViewParams
     */
    private String checkFileViewParams() {
        String errMsg;

        // Non-view actions are rejected first, then illegal parameters, then an empty file URI.
        if (!fileViewParams.isViewAction()) {
            errMsg = "非法的action参数=" + fileViewParams.getAction();
        } else if (fileViewParams.isIllegalParams()) {
            errMsg = fileViewParams.getIllegalMsg();
        } else {
            // The URI checked here is not the one that is uploaded: getUploadFiles uses
            // getFileParamSaveUri.
            String fileUri = fileViewParams.getFileUri();
            if (TextUtils.isEmpty(fileUri)) {
                errMsg = "非法的文件路径";
            } else {
                errMsg = null;
            }
        }

        return errMsg;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断是否登陆
        if (GlobalVars.isEmptyUid()) {
            // Without a uid, only the first resume after onCreate keeps the activity, since login
            // was just started from there.
            if (!isFirst) {
                finish();
            }
        } else {
            //添加根布局
            addRootView();

            //检测是否显示蒙层
            checkCoverView();
        }

        isFirst = false;
    }

    /**
     * 检测是否显示蒙层
     */
    private void checkCoverView() {
        boolean isNeedCopy = isShare ? shareParams.isNeedCopy() : fileViewParams.isNeedCopy();
        boolean isCopying = isShare ? shareParams.isCopying() : fileViewParams.isCopying();

        // The empty click listener makes the visible cover swallow taps meant for the disk
        // fragment below.
        if (isNeedCopy && isCopying) {
            //显示蒙层
            coverLayout.setVisibility(View.VISIBLE);
            coverLayout.setOnClickListener(v -> {
                //忽略点击
            });
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    //添加根布局
    private void addRootView() {
        // The flag is set first, so a later copy event does not load a second CloudDiskFragment.
        if (!isLoadRootView) {
            isLoadRootView = true;
            loadRootFragment(R.id.container, CloudDiskFragment.newInstance(getUploadFiles()));
        }
    }

    /**
     * Called both when the fragment is created and when the copy event arrives, so each call
     * builds its list from the current parser state.
     */
    private List<String> getUploadFiles() {
        // Share mode returns the list from shareParams as it is. View mode starts a new empty
        // list.
        List<String> shareFiles = isShare ? shareParams.getShareFiles() : new ArrayList<>();
        if (!isShare) {
            // View mode always produces a one-element list holding the saved file URI.
            shareFiles.add(fileViewParams.getFileParamSaveUri());
        }
        return shareFiles;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread, and only the event whose tag matches this class name is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileCopyResult(FileCopyResultEvent event) {
        if (this.getClass().getName().equalsIgnoreCase(event.tag)) {
            if (event.isSuccess) {
                // Posted before addRootView, so a disk fragment already loaded in onResume with an
                // earlier list can receive the current one.
                EventBus.getDefault().post(new UploadFileListChangeEvent(getUploadFiles()));
                addRootView();
                checkCoverView();
            } else {
                // A failed copy leaves no file to upload, so the activity closes.
                ToastUtils.toast("无法访问的文件地址");
                finish();
            }
        }
    }
}
