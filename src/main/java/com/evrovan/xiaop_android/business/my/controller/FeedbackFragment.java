/*
 * Screen for sending text feedback and, optionally, uploading saved log files. The length limit of
 * the text field comes from the number initially shown in maxNumTxt. The toolbar's first menu
 * item, enabled only while text is present, sends the text. The log switch persists the save-log
 * preference and shows or hides the report-log button. That button uploads each log file
 * separately and collects the returned ids into ReportMode records. Once all uploads have
 * finished, the records are sent as one JSON report.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.peltatra.plog.core.PLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_feedback, menuResId = R.menu.menu_ok, titleResId = R.string.feedback)
public class FeedbackFragment extends ToolbarFragment {

    @BindView(R.id.inputEdit)
    EditText inputEdit;
    @BindView(R.id.maxNumTxt)
    TextView maxNumTxt;
    @BindView(R.id.logSaveSwitch)
    SwitchCompat logSaveSwitch;
    @BindView(R.id.logSaveLayout)
    View logSaveLayout;
    @BindView(R.id.reportLog)
    TextView reportLog;//上报log
    /**
     * Mirror of the persisted save-log preference, read when the view is created.
     */
    boolean saveLog = false;

    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveLog = XiaopSharedPreferencesHelper.getLogSave(false);
        logSaveSwitch.setChecked(saveLog);
        // When Logger.SAVE_LOG_ABLE is false, both the switch row and the report button are
        // hidden; otherwise the report button shows only while saving is on.
        if (!Logger.SAVE_LOG_ABLE) {
            logSaveLayout.setVisibility(View.GONE);
            reportLog.setVisibility(View.GONE);
        } else {
            if (!saveLog) {
                reportLog.setVisibility(View.GONE);
            }
        }
        // Assumes the confirm action is item 0 of the ok menu; it stays disabled until text is
        // typed.
        MenuItem confirm = mToolbar.getMenu().getItem(0);
        confirm.setEnabled(false);
        // The initial maxNumTxt text is the limit and must parse as an integer or Integer.valueOf
        // throws; for example, a text of 500 gives a limit of 500, and after 12 typed characters
        // the counter shows 488.
        int max = Integer.valueOf(maxNumTxt.getText().toString());
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The LengthFilter keeps length at most max, so the remaining count shown never
                // drops below zero.
                int length = inputEdit.getText().toString().length();
                confirm.setEnabled(length != 0);
                maxNumTxt.setText(String.valueOf(max - length));
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, so the click counts as handled even when the text is empty
        // and nothing is sent.
        hideSoftInput();
        String text = inputEdit.getText().toString();
        if (text.length() > 0) {
            showLoading();
            // The text goes as a plain-text request body; on success the user is thanked and the
            // screen pops, and on failure the error's message is shown.
            RequestBody descs = RequestBody.create(MediaType.parse("text/plain"), text);
            XiaopServiceWrapper.getDefault().feedback(descs)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((s) -> {
                        hideLoading();
                        showMessage("同学感谢您的反馈");
                        pop();
                    }, (e) -> {
                        // The error goes to exception reporting before the loading indicator is
                        // hidden.
                        SogouPlus.onException(e);
                        hideLoading();
                        showMessage(e.getMessage());
                    });
        }
        return true;
    }


    @OnClick(R.id.reportLog)
    public void onReportLogClick() {
        showLoading();
        // 记录时间戳
        Logger.record("reort", "ts=" + SystemClock.uptimeMillis());
        StringBuilder sb = new StringBuilder();
        // The key passed to PLog is the uid, a dash and xiaoP; for example, uid 42 gives 42-xiaoP.
        sb.append(GlobalVars.uid()).append("-").append("xiaoP");
        PLog.modifyNewKey(sb.toString());
        PLog.upload((List<File> files) -> {
            // A null file list from the callback is treated as zero files.
            int fileSize = files == null ? 0 : files.size();

            //过滤文件大小为0的文件
            for (int i = fileSize - 1; i >= 0; i--) {
                if (FileUtils.getFileSize(files.get(i)) == 0) {
                    FileUtils.deleteFile(files.remove(i));
                }
            }
            // Recounts after filtering; the fileSize == 0 check avoids calling size() on a null
            // list. For example, 3 files with one empty gives 2.
            fileSize = fileSize == 0 ? 0 : files.size();
            if (fileSize == 0) {
                hideLoading();
                showMessage("没有可上传的文件");
                return;
            }

            // The subscriber fills both lists at the same index for each kept upload. Rx delivers
            // onNext calls one at a time, so plain ArrayLists are used.
            List<ReportMode> reportModes = new ArrayList<>();
            List<File> reportFiles = new ArrayList<>();
            //使用RxJava的方式运行
            Observable.from(files)
                    .flatMap(file -> {
                        Uri uri = Uri.fromFile(file);
                        FileUploadBean fileUploadBean = FileUploadBean.getFileUploadBean(uri.toString());
                        fileUploadBean.setFileName(file.getName());

                        List<MultipartBody.Part> parts = new LinkedList<>();
                        parts.add(fileUploadBean.getFileTypePart());
                        parts.add(fileUploadBean.getFileNamePart());
                        parts.add(fileUploadBean.getFilePart(null));

                        // A failed upload is reported and turned into an empty stream, so the
                        // remaining files still upload and the completion callback still runs.
                        return XiaopServiceWrapper.getDefault().uploadFile(parts)
                                .compose(XiaopServiceWrapper.transformWithoutError())
                                .map(result -> Pair.create(result, file))
                                .onErrorResumeNext(e -> {
                                    SogouPlus.onException(e);
                                    return Observable.empty();
                                });
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(pair -> {
                        ReportMode reportMode = new ReportMode();
                        // The report code is the id parameter parsed from the upload result;
                        // results without it are skipped, so their files are not deleted later.
                        reportMode.code = HttpUrlUtils.parseHttpParam(pair.first, "id");
                        if (!TextUtils.isEmpty(reportMode.code)) {
                            reportMode.logUrl = XiaopUtils.getFilePath(reportMode.code);
                            reportMode.uid = GlobalVars.uid();
                            reportModes.add(reportMode);
                            reportFiles.add(pair.second);
                        }
                    }, error -> {
                        SogouPlus.onException(error);

                    }, () -> {
                        // Runs once every upload has either produced a result or been dropped.
                        doCrashReport(reportModes, reportFiles);
                    });
        });
    }

    /**
     * With no collected ids, the user is thanked and no request is made. Otherwise the records are
     * serialised by Gson into a JSON array and sent under the name xp_android_analysis_log. The
     * thank-you message appears on success and on failure alike. Local log files are deleted only
     * on success, so after a failure they stay for another attempt.
     */
    private void doCrashReport(List<ReportMode> reportModes, List<File> reportFiles) {
        if (reportModes.size() == 0) {
            hideLoading();
            ToastUtils.toast("同学感谢您的反馈");
        } else {
            XiaopServiceWrapper.getDefault().crashReport(new Gson().toJson(reportModes), "xp_android_analysis_log")
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                                ToastUtils.toast("同学感谢您的反馈");
                                hideLoading();
                                for (File file : reportFiles) {
                                    FileUtils.deleteFile(file);
                                }
                            },
                            (e) -> {
                                ToastUtils.toast("同学感谢您的反馈");
                                hideLoading();
                                SogouPlus.onException(e);
                            });
        }
    }


    /**
     * One uploaded log as written into the report JSON; Gson also includes the package-private
     * uid, because it reads fields regardless of access.
     */
    public class ReportMode {
        public String logUrl;
        public String code;
        String uid;
    }


    @OnClick(R.id.logSaveSwitch)
    public void onLogSaveSwitchClick() {
        // The switch has already toggled when this runs, so the logger, the report button and the
        // stored preference all follow the new state.
        if (logSaveSwitch.isChecked()) {
            Logger.setSaveLog(true);
            reportLog.setVisibility(View.VISIBLE);
        } else {
            Logger.setSaveLog(false);
            reportLog.setVisibility(View.GONE);
        }
        XiaopSharedPreferencesHelper.saveLogSave(logSaveSwitch.isChecked());
    }
}
