/*
 * Shows one message attachment and downloads it to a local path, then either opens it or hands the
 * result back to the caller. onViewCreated decodes the parameters from the arguments, fills in a
 * missing save path, name and suffix, and then takes one of three routes: close at once if the
 * file already exists, wait for a tap (videos and large files), or start downloading right away.
 * onStartDownloadBtnClick resolves the URL, and checkNormalFileLoad starts the task whose listener
 * drives the progress UI, completion and failure. The downloadFileID state machine and isNeedPop
 * tie these steps to onSupportVisible and onSupportInvisible.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.base.event.DelayRunEvent;
import com.evrovan.xiaop_android.business.message.event.FileDownloadEvent;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.file.load.IFileDownloadResultListener;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.CustomEventBehavior;
import com.evrovan.xiaop_android.utilities.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息文件下载
 */

@Init(id = R.layout.fragment_filedownload, eventBusType = Init.EventType.WHOLE)
public class FileDownloadFragment extends ToolbarFragment {

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.fileIcon)
    SimpleDraweeView fileIcon;
    @BindView(R.id.fileName)
    TextView fileNameTxt;
    @BindView(R.id.fileDesc)
    TextView fileDesc;
    @BindView(R.id.startDownloadBtn)
    Button startDownloadBtn;
    @BindView(R.id.startLivePlaying)
    Button startLivePlayingBtn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Decoded from the "fileParams" JSON argument and then changed in place (save path, name,
     * suffix, download URL), so the result handed back carries the derived values.
     */
    private FileOperateParams mFileParams;
    /**
     * When true, completion reports a behavior event, opens the file and notifies resultListener;
     * when false, completion sets a fragment result instead.
     */
    private boolean isDirectOpen;
    /**
     * Read by onSupportVisible: when true, the fragment closes through checkAndCallBack instead of
     * showing the download UI.
     */
    private boolean isNeedPop = false;
    /**
     * Set when the file is already on disk or the download completes; it decides whether a result
     * is delivered and whether the file is opened.
     */
    private boolean isSuccess = false;
    private long downloadFileID = Long.MAX_VALUE; //下载任务ID,Long.MAX_VALUE表示未下载,Long.MIN_VALUE表示正在获取下载链接
    /**
     * Only consulted on the isDirectOpen path, after the fragment pops.
     */
    private IFileDownloadResultListener resultListener;
    /**
     * Earlier download record, looked up by URL or by path; when present, the start button shows a
     * resume label with its percent.
     */
    private FileDownloadRecord downloadRecord;

    /**
     * The parameters travel as Gson JSON in the arguments and are decoded again in onViewCreated,
     * so the fragment receives a copy and not the caller's object.
     */
    public static FileDownloadFragment newInstance(FileOperateParams params, boolean isDirectOpen) {
        FileDownloadFragment f = new FileDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileParams",
                new Gson().toJson(params));
        bundle.putBoolean("isDirectOpen", isDirectOpen);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFileParams = new Gson().fromJson(mArguments.getString("fileParams"), FileOperateParams.class);
        // Defaults to true when the argument is absent.
        isDirectOpen = mArguments.getBoolean("isDirectOpen", true);
        // Gson returns null for a null string, so a missing argument ends up here; the fragment is
        // flagged to close on its next visibility.
        if (mFileParams == null) {
            illegalParams = "非法的下载参数";
            isNeedPop = true;
            return;
        }
        isNeedPop = false;
        String filePath = mFileParams.getSavePath();
        String fileUrl = mFileParams.getDownloadUrl();
        // Without a URL the only key left is the save path, so the record is looked up by path;
        // otherwise it is looked up by URL.
        if (TextUtils.isEmpty(fileUrl)) {
            downloadRecord = FileDownloadRecord.getSingleRecordByPath(filePath);
        } else {
            downloadRecord = FileDownloadRecord.getSingleRecordByUrl(fileUrl);
        }

        String fileName = mFileParams.getFileName();
        String fileSuffix = mFileParams.getSuffix();
        // The derived path is written back so checkNormalFileLoad and the returned params use the
        // same location. It is computed from the name and suffix as given, before the name is
        // derived from the URL below.
        if (TextUtils.isEmpty(filePath)) {
            filePath = FilePathUtils.getFileDownloadPath(fileUrl, fileName, fileSuffix);
            mFileParams.setSavePath(filePath);
        }

        String temp, name = fileUrl;
        int start, end;
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
            start = name.lastIndexOf("?");
            if (start != -1) {
                name = name.substring(0, start);
            }
            start = name.lastIndexOf("/");
            if (start != -1) {
                temp = name.substring(start + 1);
                end = temp.indexOf(".");
                if (end != -1) {
                    fileName = temp;
                    if (TextUtils.isEmpty(fileSuffix)) {
                        fileSuffix = temp.substring(end + 1);
                        mFileParams.setSuffix(fileSuffix);
                    }
                } else {
                    fileName = name;
                }
            } else {
                fileName = name;
            }
            mFileParams.setFileName(fileName);
        }

        String title;
        if (TextUtils.isEmpty(fileName)) {
            title = "文件下载";
        } else {
            title = fileName;
        }
        // The empty-name fallback is used for both the toolbar title and the name label.
        setTitle(0, title, true);
        fileIcon.setImageURI(XiaopResources.getFileDrawable(getActivity(), fileName));
        fileNameTxt.setText(title);


        // An existing file skips all download UI; the fragment marks success and closes from
        // onSupportVisible.
        if (FileUtils.isFileExist(filePath, true)) {
            isSuccess = true;
            isNeedPop = true;
            return;
        }
        fileDesc.setTextColor(ResUtils.getColor(R.color.style_common_gray));
        fileDesc.setText(FileUtils.getFileSizeDesc(mFileParams.getFileSize()));
        // Type 3 videos never auto-start: they show both the download button and the live-play
        // button.
        if (mFileParams.getFileType() == 3 && mFileParams.isVideo()) {
            startDownloadBtn.setVisibility(View.VISIBLE);
            startDownloadBtn.setText(getStartBtnText());
            progressBar.setVisibility(View.GONE);
            startLivePlayingBtn.setVisibility(View.VISIBLE);
        } else if (checkDownloadNote()) {
            startDownloadBtn.setVisibility(View.VISIBLE);
            startDownloadBtn.setText(getStartBtnText());
            progressBar.setVisibility(View.GONE);
        } else {
            startDownloadBtn.setVisibility(View.GONE);
            onStartDownloadBtnClick();
        }
    }

    /**
     * 根据下载记录创建按钮文本
     */
    private String getStartBtnText() {
        StringBuilder sb = new StringBuilder();
        if (downloadRecord == null) {
            sb.append("开始下载");
        } else {
            sb.append("继续下载").append("(").append(downloadRecord.getProgress()).append("%)");
        }
        return sb.toString();
    }

    /**
     * 流量检查
     */
    private boolean checkDownloadNote() {
        // The threshold is 100 MB on Wi-Fi and 10 MB otherwise. For example, a 20 MB file on
        // mobile data is at least 10*1024*1024 = 10485760 bytes, so it returns true and waits for
        // a tap. Both products fit in an int.
        boolean isWifi = NetUtils.isWifiConnected(getActivity());
        return mFileParams.getFileSize() >= (isWifi ? 100 : 10) * 1024 * 1024;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isNeedPop) {
            checkAndCallBack();
        } else if (downloadFileID == Long.MAX_VALUE ||
                downloadFileID == Long.MIN_VALUE) {
            startDownloadBtn.setVisibility(View.VISIBLE);
            startDownloadBtn.setText(getStartBtnText());
            progressBar.setVisibility(View.GONE);
            fileDesc.setTextColor(ResUtils.getColor(R.color.style_common_gray));
            fileDesc.setText(FileUtils.getFileSizeDesc(mFileParams.getFileSize()));
        } else {
            checkNormalFileLoad();
        }
    }

    /**
     * Direct-open: logs a behavior event with the outcome, URL and save path. On success, the file
     * is opened and the pop plus listener call run as the callback passed to openLocalFile; on
     * failure they run immediately. Otherwise, success sets result code -1 with the updated params
     * as JSON, and the fragment pops in both cases.
     */
    private void checkAndCallBack() {
        if (isDirectOpen) {
            UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("http_file_download")
                    .addAttr("isSuccess", String.valueOf(isSuccess))
                    .addAttr("url", mFileParams.getDownloadUrl())
                    .addAttr("savePath", mFileParams.getSavePath()));
            Runnable popRunnable = () -> {
                pop();
                if (resultListener != null) {
                    resultListener.callback(mFileParams, isSuccess);
                }
            };

            if (isSuccess) {
                FileOpenUtils.openLocalFile(this, mFileParams, popRunnable);
            } else {
                popRunnable.run();
            }
        } else {
            if (isSuccess) {
                Bundle bundle = new Bundle();
                bundle.putString("fileParams", new Gson().toJson(mFileParams));
                setFragmentResult(-1, bundle);
            }
            pop();
        }
    }

    @Override
    public void onSupportInvisible() {
        // The pause is undone by the task-ID branch of onSupportVisible.
        super.onSupportInvisible();
        // 切换或者退出到后台时暂停下载
        FileDownloadHelper.pauseAll();
    }

    @OnClick(R.id.startDownloadBtn)
    public void onStartDownloadBtnClick() {
        // Without a network the method returns with downloadFileID unchanged, so a later tap can
        // still start.
        if (!AndroidUtils.isNetworkOK()) {
            ToastUtils.toast("当前网络不可用,请检查您的网络设置.");
            return;
        }

        // Only the idle state starts work. Long.MIN_VALUE marks a URL request in flight, so
        // further taps are ignored until it finishes, and taps are also ignored while a task ID is
        // held.
        if (downloadFileID == Long.MAX_VALUE) {
            downloadFileID = Long.MIN_VALUE;
            Observable.just(1)
                    .flatMap(aLong -> {
                        String url = mFileParams.getDownloadUrl();
                        if (!TextUtils.isEmpty(url)) {
                            return Observable.just(url);
                        } else {
                            return XiaopServiceWrapper.getDefault()
                                    .getDwarfFileUrl(mFileParams.getMessageM())
                                    .flatMap(dwarfFileUrlBeanBaseBean -> Observable.just(dwarfFileUrlBeanBaseBean != null ? dwarfFileUrlBeanBaseBean.data != null ? dwarfFileUrlBeanBaseBean.data.url : null : null));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        // The state is reset to idle first; on success checkNormalFileLoad
                        // immediately replaces it with the new task ID.
                        downloadFileID = Long.MAX_VALUE;
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.toast("获取文件链接失败");
                        } else {
                            mFileParams.setDownloadUrl(url);
                            checkNormalFileLoad();
                        }
                    }, e -> {
                        // A failed request only reports the exception and returns to idle, with no
                        // toast.
                        SogouPlus.onException(e);
                        downloadFileID = Long.MAX_VALUE;
                    });
        }
    }

    /**
     * Switches the UI to progress mode, keeps the screen on during the download, and stores the
     * task ID returned by startUnifyLoadTask. Its listener reports progress to setDescText and
     * setProgress (using the adapter's curProgress), completion to onFileLoadComplete, and errors
     * to onFileLoadFailed.
     */
    private void checkNormalFileLoad() {
        startDownloadBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        rootLayout.setKeepScreenOn(true);
        String filePath = mFileParams.getSavePath();
        String fileUrl = mFileParams.getDownloadUrl();
        downloadFileID = FileDownloadHelper.startUnifyLoadTask(fileUrl, filePath, new FileDownloadListenerAdapter() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                FileDownloadFragment.this.setDescText(soFarBytes, totalBytes);
                FileDownloadFragment.this.setProgress(curProgress);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                FileDownloadFragment.this.onFileLoadComplete();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                FileDownloadFragment.this.onFileLoadFailed(e);
            }
        });
    }

    private void setDescText(int soFarBytes, int totalBytes) {
        // The binding nulls these views on unbind, and download callbacks can arrive after that,
        // so a null check guards every view access.
        if (fileDesc != null) {
            fileDesc.setTextColor(ResUtils.getColor(R.color.style_common_gray));
            fileDesc.setText(FileUtils.getFileSizeDesc(mFileParams.getFileSize()));
            StringBuilder sb = new StringBuilder();
            sb.append("正在下载...");
            // The text that stays is the downloading prefix followed by the sizes so far and the
            // total, for example the sizes of 1 MB and 5 MB joined by a slash.
            sb.append(FileUtils.getFileSizeDesc(soFarBytes)).append("/").append(FileUtils.getFileSizeDesc(totalBytes));
            fileDesc.setText(sb.toString());
        }
    }

    private void setProgress(int progress) {
        if (progressBar != null) {
            // The animated overload setProgress(int, boolean) exists only from API 24 (N); older
            // devices use the plain setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
        }
    }

    private void onFileLoadComplete() {
        isSuccess = true;
        // Other subscribers learn of the finished file by its file ID before the fragment closes
        // or opens the file.
        EventBus.getDefault().post(new FileDownloadEvent(mFileParams.getFileID()));
        checkAndCallBack();
    }

    private void onFileLoadFailed(Throwable e) {
        // If the views are already unbound, nothing changes, not even downloadFileID.
        if (fileDesc != null && startDownloadBtn != null) {
            // Resetting to idle lets the retry tap pass the Long.MAX_VALUE check in
            // onStartDownloadBtnClick.
            downloadFileID = Long.MAX_VALUE;
            fileDesc.setTextColor(ResUtils.getColor(R.color.light_red));
            fileDesc.setText("下载失败");
            startDownloadBtn.setText("重新下载");
            startDownloadBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            rootLayout.setKeepScreenOn(false);
        }
    }

    @OnClick(R.id.startLivePlaying)
    public void onLivePlayingBtnClick() {
        startDwarfVideoPlay();
    }

    private void startDwarfVideoPlay() {
        long fileID = mFileParams.getFileID();
        // The file ID is sent as a decimal string. A null response, or an empty URL, shows the
        // server's statusText when there is one and the generic failure text otherwise; a URL
        // opens the video player.
        XiaopServiceWrapper.getDefault().getDwarfVideoUrl(fileID + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringBaseBean -> {
                    if (stringBaseBean == null) {
                        ToastUtils.toast("获取播放链接失败");
                    } else {
                        String playUrl = null;
                        if (stringBaseBean.data != null) {
                            playUrl = stringBaseBean.data.getUrl();
                        }

                        if (TextUtils.isEmpty(playUrl)) {
                            if (TextUtils.isEmpty(stringBaseBean.statusText)) {
                                ToastUtils.toast("获取播放链接失败");
                            } else {
                                ToastUtils.toast(stringBaseBean.statusText);
                            }
                        } else {
                            MediaUtils.enterVideoPlayPage(playUrl);
                        }
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    ToastUtils.toast("获取播放链接失败");
                });
    }


    /**
     * Takes effect only when isDirectOpen is true.
     */
    public void setResultListener(IFileDownloadResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Runs on the main thread and passes the event and 200 to the base class handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelayRun(DelayRunEvent event) {
        handleDelayRunEvent(event, 200);
    }

}
