/*
 * Builds the app-upgrade dialog, which shows release notes, downloads the new APK and installs it
 * when the download finishes. The Builder keeps a state value that every update method reads to
 * show or hide its views. Button clicks and download callbacks change that state and then re-run
 * the same update methods. setVersionData must be called before create, because create and the
 * view builders read versionData and filePath. A forced update blocks the back key and outside
 * touches, and dismissing it sends the task to the background.
 */
package com.evrovan.eid.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bertsir.zbar.R;

import com.binaryfork.spanny.Spanny;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.style.FakeBoldSpan;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Only a holder for Builder; the private constructor stops it from being instantiated.
 */
public final class UpgradeDialog {
    private UpgradeDialog() {

    }

    public static class Builder {
        /**
         * Set to null by dismiss, so isShow reports false and a second dismiss does nothing.
         */
        public BaseDialog dialog;
        private final Context context;

        private View rootView;
        /**
         * Stays 0 until startDownload stores the task id; pause is still called with it on every
         * dismiss, even if no download ran.
         */
        private int fileDownloadID = 0;
        private int state = 0;//0、用于版本检测时，1、正在下载，2、下载失败
        private VersionBean.Data versionData;
        private String filePath;

        private TextView titleTxt;
        private TextView noteTxt;
        private ScrollView updateInfoScrollView;
        private TextView updateInfoTxt;
        private ProgressBar updateProgressBar;
        private LinearLayout failLayout;
        private LinearLayout updateBtnLayout;
        private TextView updateBtn1;
        private View splitLineView;
        private TextView updateBtn2;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Derives the target file from the version, e.g. "1.2.3" becomes <download
         * dir>/xiaop_1_2_3.apk; data.version must be non-null here, although getTitle tolerates
         * null later.
         */
        public Builder setVersionData(VersionBean.Data data) {
            this.versionData = data;
            StringBuilder filePathTemp = new StringBuilder(FilePathUtils.getDownloadDir().getAbsolutePath());
            filePathTemp.append("/").append("xiaop_");
            filePathTemp.append(data.version.replace(".", "_")).append(".apk");
            filePath = filePathTemp.toString();

            return this;
        }

        /**
         * The content view comes from the createContentView hook, so the views exist only after
         * BaseDialog asks for them.
         */
        public Dialog create() {
            dialog = new BaseDialog(context) {
                @Override
                protected boolean showAtCenter() {
                    return true;
                }

                @Override
                @StyleRes
                protected int getAnimation() {
                    return R.style.dialogAnimationEffectZoom;
                }

                @Override
                protected View createContentView() {
                    return buildContentView();
                }
            };

            final boolean isForceUpdate = versionData.isForceUpdate();
            if (isForceUpdate) {
                // Returning true consumes every key event, including back, so a forced-update
                // dialog can only close through its own buttons.
                dialog.setOnKeyListener((dialog, keyCode, event) -> true);
            }
            dialog.setCanceledOnTouchOutside(!isForceUpdate);
            dialog.setCancelable(!isForceUpdate);
            // Runs however the dialog closes, including after a completed download, so the current
            // task id is always paused here.
            dialog.setOnDismissListener(dialog -> {
                FileDownloadHelper.pause(fileDownloadID);

                if (isForceUpdate) {//强制更新时关闭弹窗，把当前任务退到后台
                    final Activity currentActivity = XiaopApp.getInstance().getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.moveTaskToBack(true);
                    }
                    EventBus.getDefault().post(new BackgroundEvent(true));
                }
            });

            return dialog;
        }

        /**
         * Inflated with no parent. The first pass of the update methods runs in state 0 and also
         * caches each view for later calls.
         */
        private View buildContentView() {
            rootView = LayoutInflater.from(context).inflate(com.evrovan.xiaop_android.R.layout.dialog_upgrade_new, null);

            updateNoteAndTitle();
            updateVersionInfo();
            updateProgress(0);
            updateFailNote();
            updateBtn();

            return rootView;
        }

        private void updateNoteAndTitle() {
            // Views are looked up once; later state changes reuse the cached references.
            if (titleTxt == null) {
                titleTxt = rootView.findViewById(R.id.titleTxt);
                noteTxt = rootView.findViewById(com.evrovan.xiaop_android.R.id.noteTxt);
            }

            titleTxt.setText(new Spanny().append(getTitle(), new FakeBoldSpan()));
            noteTxt.setText(getNote());
        }

        /**
         * Chosen only by state; in state 0 a null version leaves the title ending in a space.
         */
        private String getTitle() {
            return state == 1 ? "正在升级中" :
                    state == 2 ? "Oops！遇到点问题" :
                            "发现新版本".concat(" ").concat(versionData.version == null ? "" : versionData.version);
        }

        private String getNote() {
            return state == 1 ? "全新内容即将为您呈现" :
                    state == 2 ? "没有成功升级到最新版本..." :
                            "建议在Wi-Fi环境下载";
        }

        private void updateVersionInfo() {
            if (updateInfoScrollView == null) {
                updateInfoScrollView = rootView.findViewById(com.evrovan.xiaop_android.R.id.updateInfoScrollView);
                updateInfoTxt = rootView.findViewById(com.evrovan.xiaop_android.R.id.updateInfoTxt);
            }

            // Release notes are shown only before a download starts or after it is cancelled, not
            // while downloading or after a failure.
            if (state == 0) {
                updateInfoScrollView.setVisibility(View.VISIBLE);
                updateInfoTxt.setText(versionData.descs);
            } else {
                updateInfoScrollView.setVisibility(View.GONE);
            }
        }

        private void updateProgress(int progress) {
            if (updateProgressBar == null) {
                updateProgressBar = rootView.findViewById(com.evrovan.xiaop_android.R.id.updateProgressBar);
            }

            if (state == 1) {
                updateProgressBar.setVisibility(View.VISIBLE);
                // The animated setProgress overload exists only from API 24; older devices jump
                // straight to the value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    updateProgressBar.setProgress(progress, true);
                } else {
                    updateProgressBar.setProgress(progress);
                }
            } else {
                updateProgressBar.setVisibility(View.GONE);
            }
        }

        private void updateFailNote() {
            if (failLayout == null) {
                failLayout = rootView.findViewById(com.evrovan.xiaop_android.R.id.failLayout);
            }
            failLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }

        /**
         * State 1 shows a single cancel button. The other states show a dismiss button and a
         * start/retry button separated by a line.
         */
        private void updateBtn() {
            if (updateBtnLayout == null) {
                updateBtnLayout = rootView.findViewById(com.evrovan.xiaop_android.R.id.updateBtnLayout);
                updateBtn1 = rootView.findViewById(com.evrovan.xiaop_android.R.id.updateBtn1);
                splitLineView = rootView.findViewById(com.evrovan.xiaop_android.R.id.splitLineView);
                updateBtn2 = rootView.findViewById(com.evrovan.xiaop_android.R.id.updateBtn2);
            }

            if (state == 1) {
                updateBtn1.setVisibility(View.VISIBLE);
                updateBtn1.setText("取消升级");
                updateBtn1.setOnClickListener(v -> {
                    cancelUpdate();
                });
                splitLineView.setVisibility(View.GONE);
                updateBtn2.setVisibility(View.GONE);
            } else {
                updateBtn1.setVisibility(View.VISIBLE);
                // Both labels lead to dismiss; for a forced update, the dismiss listener then
                // moves the app to the background.
                updateBtn1.setText(versionData.isForceUpdate() ? "退出小P" : "暂不升级");
                updateBtn1.setOnClickListener(v -> {
                    dismiss();
                });
                splitLineView.setVisibility(View.VISIBLE);
                updateBtn2.setVisibility(View.VISIBLE);
                updateBtn2.setText(state == 0 ? "立即升级" : "重新升级");
                updateBtn2.setOnClickListener(v -> {
                    // The views switch to the downloading layout before startDownload, so the
                    // progress bar is visible when the first callback arrives.
                    state = 1;
                    updateNoteAndTitle();
                    updateVersionInfo();
                    updateProgress(0);
                    updateFailNote();
                    updateBtn();
                    startDownload();
                });
            }
        }

        /**
         * Safe to call repeatedly; after the first call, dialog is null and the body is skipped.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }

        private void startDownload() {
            // The returned id is kept so that dismiss and cancelUpdate can pause this task.
            fileDownloadID = FileDownloadHelper.startUnifyLoadTask(versionData.url, filePath, new FileDownloadListenerAdapter() {
                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.progress(task, soFarBytes, totalBytes);
                    try {
                        // curProgress is inherited from the adapter and read after super.progress.
                        // UI exceptions are reported rather than thrown into the download
                        // callback.
                        updateProgress(curProgress);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    try {
                        updateProgress(100);
                        // Dismissing before installApk triggers the dismiss listener, which pauses
                        // the finished task; for a forced update it also moves the task to the
                        // background.
                        dismiss();
                        AndroidUtils.installApk(filePath);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    super.error(task, e);
                    try {
                        // The failed state offers a retry button that goes through startDownload
                        // again with the same filePath.
                        state = 2;
                        updateNoteAndTitle();
                        updateVersionInfo();
                        updateProgress(0);
                        updateFailNote();
                        updateBtn();
                        // The throwable's message is shown to the user as-is, alongside the
                        // failure layout.
                        ToastUtils.toast(e.getMessage());
                    } catch (Exception ee) {
                        SogouPlus.onException(ee);
                    }
                }
            });
        }

        /**
         * Returns to state 0 without calling updateFailNote; the fail layout was already hidden
         * when state 1 began.
         */
        private void cancelUpdate() {
            FileDownloadHelper.pause(fileDownloadID);
            state = 0;
            updateNoteAndTitle();
            updateVersionInfo();
            updateProgress(0);
            updateBtn();
        }

        /**
         * False both before create and after dismiss, because dialog is null in both cases.
         */
        public boolean isShow() {
            return dialog == null ? false : dialog.isShowing();
        }
    }
}
