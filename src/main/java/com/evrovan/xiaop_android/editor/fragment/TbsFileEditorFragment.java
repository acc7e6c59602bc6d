/*
 * Shows a local document in a TbsReaderView placed in bodyLayout, with a note panel offering retry
 * or opening in another app when the reader cannot handle the file. Before opening, the view setup
 * normalises mFileUri: a content URI is mapped to a download path and copied there on an IO thread
 * unless a file already exists, a file URI is reduced to its path, and a plain path is used as is.
 * Every successful route ends in openFile, which needs the reader view built by
 * initTbsFileEditorView. Copy failures leave the screen through exit, which finishes a
 * FileViewActivity1 host or pops the fragment.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.editor.activity.FileViewActivity1;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_tbs_file_editor)
public final class TbsFileEditorFragment extends BaseFileEditorFragment implements TbsReaderView.ReaderCallback {

    private static final String TAG = "TbsFileEditorFragment";

    @BindView(R.id.noteLayout)
    LinearLayout noteLayout;
    @BindView(R.id.noteTxt)
    TextView noteTxt;
    @BindView(R.id.noteRetryTxt)
    TextView noteRetryTxt;
    @BindView(R.id.noteOtherAppTxt)
    TextView noteOtherAppTxt;
    /**
     * Created only in initTbsFileEditorView, so it stays null when the parameters were rejected in
     * onViewCreated.
     */
    private TbsReaderView mTbsReaderView;

    public static TbsFileEditorFragment newInstance(FileOperateParams fileParams) {
        return newInstance(fileParams, true);
    }

    /**
     * The params travel as a JSON string under "fileParams"; the one-argument overload passes true
     * for isOpenInside.
     */
    public static TbsFileEditorFragment newInstance(FileOperateParams fileParams, boolean isOpenInside) {
        TbsFileEditorFragment frag = new TbsFileEditorFragment();
        Bundle args = new Bundle();
        args.putString("fileParams", new Gson().toJson(fileParams));
        args.putBoolean("isOpenInside", isOpenInside);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the params and a non-empty URI are required; otherwise an error is shown and the
        // fragment pops without ever building the reader view.
        if (mFileParams == null || TextUtils.isEmpty(mFileUri)) {
            showMessage("非法的文件路径");
            pop();
        } else {
            initTbsFileEditorView();
        }
    }

    private void initTbsFileEditorView() {
        // 创建文件阅读视图
        mTbsReaderView = new TbsReaderView(getActivity(), this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyLayout.addView(mTbsReaderView, layoutParams);

        // 重试按钮点击事件
        noteRetryTxt.setOnClickListener(v -> openFile());

        // 用其他软件打开点击事件
        noteOtherAppTxt.setOnClickListener(v -> FileOpenUtils.openLocalFileByOtherApp(this, mFileParams));

        // 默认隐藏提示布局
        noteLayout.setVisibility(View.GONE);

        // The content Uri is parsed before mFileUri is overwritten, because startCopyOpen must
        // read from the original content URI while writing to the new download path.
        if (URLUtil.isContentUrl(mFileUri)) {
            // 例如：content://
            Uri uri = Uri.parse(mFileUri);
            // 重置mFileUri为标准文件路径
            mFileUri = FilePathUtils.getFileDownloadPath(mFileUri, mFileName, null);
            // A file already present at the download path is reused, so reopening the same content
            // URI skips the copy.
            if (FileUtils.isFileExist(mFileUri, true)) {
                openFile();
            } else {
                startCopyOpen(uri);
            }
        } else if (URLUtil.isFileUrl(mFileUri)) {
            // 例如：file://
            Uri uri = Uri.parse(mFileUri);
            mFileUri = uri.getPath();
            openFile();
        } else {
            // 例如：/mnt/sdcard/data
            openFile();
        }
    }

    /**
     * Passes the current path and the temporary directory to the reader, but only after preOpen
     * accepts the file suffix; on rejection the reader is hidden and the note panel shown instead.
     * The retry button calls this again with the same mFileUri.
     */
    private void openFile() {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", mFileUri);
        bundle.putString("tempPath", FilePathUtils.getTemporaryDir().getPath());

        boolean result = mTbsReaderView.preOpen(mFileParams.getSuffix(), false);
        if (result) {
            mTbsReaderView.openFile(bundle);
            mTbsReaderView.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.GONE);
        } else {
            showMessage("文件浏览器未准备好或不支持该文件类型");
            mTbsReaderView.setVisibility(View.GONE);
            noteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stream copy runs on the IO scheduler and its Boolean result is handled on the main
     * thread through bindToLifecycle. True is emitted only when the whole copy finished and the
     * temporary file was renamed onto mFileUri.
     */
    private void startCopyOpen(Uri contentUri) {
        showLoading();
        Observable.just(1)
                .flatMap(integer -> {
                    Observable<Boolean> observable;
                    // The copy goes to a temporary file that is renamed to the target only when complete.
                    String tmpPath = mFileUri + ".tmp";
                    // If the temporary file cannot be created, this emits false instead of throwing,
                    // so the subscriber takes the exit path.
                    if (!FileUtils.forceCreateFile(tmpPath, true)) {
                        observable = Observable.just(false);
                    } else {
                        InputStream in = null;
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(tmpPath);
                            in = getActivity().getContentResolver().openInputStream(contentUri);
                            IOUtils.copy(in, out);
                            // The output is closed before the rename so all written bytes are
                            // flushed first; the finally block closes both streams to cover the
                            // exception paths.
                            out.close();
                            // A failed rename yields false exactly like an I/O error, sending the
                            // subscriber to exit.
                            observable = Observable.just(new File(tmpPath).renameTo(new File(mFileUri)));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            observable = Observable.just(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                            observable = Observable.just(false);
                        } finally {
                            IOUtils.close(in);
                            IOUtils.close(out);
                        }
                    }
                    return observable;
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Loading is hidden on both branches before either opening the copied file or
                    // leaving the screen.
                    hideLoading();
                    if (!aBoolean) {
                        showMessage("file open failed");
                        exit();
                    } else {
                        openFile();
                    }
                }, throwable -> {
                    // An error reaching the subscriber is reported to SogouPlus, shown as text,
                    // and ends the screen just as a false result does.
                    hideLoading();
                    SogouPlus.onException(throwable);
                    showMessage("" + throwable);
                    exit();
                });
    }

    /**
     * Leaves whichever container hosts the viewer: a FileViewActivity1 host is finished, any other
     * host has this fragment popped.
     */
    private void exit() {
        if (getActivity() instanceof FileViewActivity1) {
            getActivity().finish();
        } else {
            pop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 参数非法时未创建阅读视图
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object var2, Object var3) {
        // Reader callbacks are only logged; no callback action changes the fragment's state.
        Log.d(TAG, "onCallBackAction integer=" + integer + ",var2=" + var2 + ",var3=" + var3);
    }
}
