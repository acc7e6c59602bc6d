/*
 * Opens the Happy publish page with content shared from another app. ShareParams alone parses the
 * intent, and only text, forwarded-link, image and video shares are accepted. After login, the
 * root HappyPublishFragment is built once with the arguments that fit the share kind. A cover
 * blocks input while a needed file copy is still running. A matching FileCopyResultEvent either
 * completes the setup or closes the activity.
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
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.editor.event.FileCopyResultEvent;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.share.model.ShareParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享到Happy发布页
 */
public final class HappyShareActivity1 extends BaseActivity {

    /**
     * The only input source here. Unlike the buddy and cloud-disk activities, there is no
     * view-intent fallback.
     */
    private ShareParams shareParams = new ShareParams(this);

    /**
     * Decides whether a resume without a uid finishes the activity: the first one after onCreate
     * does not, later ones do.
     */
    private boolean isFirst = true;
    private boolean isLoadRootView = false;

    RelativeLayout coverLayout;
    ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happy_share);
        coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

        //解析参数
        shareParams.parseIntent(getIntent());

        //检测分享参数
        String errorMsg = checkShareParams();
        // Rejected input ends the activity before any login redirect.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toast(errorMsg);
            finish();
            return;
        }

        //判断是否登录
        if (GlobalVars.isEmptyUid()) {
            // The activity stays open. onResume handles the result of the login screen.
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

        // Any of these four kinds passes. Anything else returns the parser's error text, which
        // makes onCreate finish the activity.
        if (shareParams.isOnlyTextShare() || shareParams.isFwdUrlShare()
                || shareParams.isImgsShare() || shareParams.isVideoShare()) {
            //文字分享 || 转发链接分享 || 图片分享 || 视频分享
            errMsg = null;
        } else {
            errMsg = shareParams.getIllegalMsg();
        }

        return errMsg;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断是否登陆
        if (GlobalVars.isEmptyUid()) {
            // Example: the first resume after starting login keeps the activity. A later resume
            // with the uid still empty finishes it.
            if (!isFirst) {
                finish();
            }
        } else {
            //添加根布局
            addRootView();

            //检测是否显示蒙层
            checkCoverView();
        }

        // Cleared after every resume, so every later resume without a uid finishes the activity.
        isFirst = false;
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    //添加根布局
    private void addRootView() {
        // Runs once, whether onResume or the copy-result event triggers it first.
        if (!isLoadRootView) {
            isLoadRootView = true;
            // Text is checked first, then image or video, where isImgsShare tells the fragment
            // which of the two it gets, then forwarded links with their image, title and URL.
            if (shareParams.isOnlyTextShare()) {
                //文字分享
                loadRootFragment(R.id.container, HappyPublishFragment.newInstance(shareParams.getShareTxt()));
            } else if (shareParams.isImgsShare() || shareParams.isVideoShare()) {
                //(任意数量)图片分享、视频文件分享
                loadRootFragment(R.id.container, HappyPublishFragment.newInstance(
                        shareParams.isImgsShare(), shareParams.getShareFiles()));
            } else if (shareParams.isFwdUrlShare()) {
                //转发链接分享
                loadRootFragment(R.id.container, HappyPublishFragment.newInstance(true,
                        shareParams.getFwdImg(), shareParams.getFwdTitle(), shareParams.getFwdUrl()));
            }
        }
    }

    //检测是否显示蒙层
    private void checkCoverView() {
        boolean isNeedCopy = shareParams.isNeedCopy();
        boolean isCopying = shareParams.isCopying();

        // Shown only while a needed copy runs. The empty click listener stops taps from reaching
        // the publish fragment.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handled on the main thread, and only for events tagged with this class name, compared
     * case-insensitively.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileCopyResult(FileCopyResultEvent event) {
        if (this.getClass().getName().equalsIgnoreCase(event.tag)) {
            if (event.isSuccess) {
                addRootView();
                checkCoverView();
            } else {
                ToastUtils.toast("无法访问的文件地址");
                // When the shared file cannot be copied, a toast is shown and the activity
                // finishes.
                finish();
            }
        }
    }

}
