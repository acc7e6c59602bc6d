/*
 * Reads an incoming Intent for a file viewer: it records action, MIME type, data URI and flags,
 * classifies the file as PDF, TBS-supported, other or illegal, and for PDF and TBS files given as
 * content URIs starts a background copy into the temporary directory. Callers run parseIntent
 * first, then query the is* and getter methods. When a copy ends, a FileCopyResultEvent tagged
 * with the context's class name is posted on the default EventBus, after which isCopySuccess and
 * getFileOperateParams describe the internal copy. copyState and fileOperateParams are written
 * from the IO scheduler thread during that copy.
 */
package com.evrovan.xiaop_android.editor.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.editor.event.FileCopyResultEvent;
import com.evrovan.xiaop_android.utilities.MimeTypeToSuffix;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 文件详情参数
 */
public final class FileViewParams {

    private static final String TAG = "FileViewParams";

    /**
     * isIllegalParams treats any value other than PDF, TBS or OTHER as illegal, so the field
     * starts at TYPE_ILLEGAL.
     */
    private static final int TYPE_ILLEGAL = 0;// 非法类型
    private static final int TYPE_PDF = 1;// pdf类型
    private static final int TYPE_TBS = 2;// TBS支持的类型
    private static final int TYPE_OTHER = 3;// 其他类型

    // 文件复制
    private static final int STATE_NO_COPY = 1;// 不需要复制文件
    /**
     * Only checkAndCopy moves copyState away from STATE_NO_COPY, and reset returns it there on
     * each parse.
     */
    private static final int STATE_COPYING = 2;// 复制文件中
    private static final int STATE_COPY_FAIL = 3;// 复制文件失败
    private static final int STATE_COPY_SUCCESS = 4;// 复制文件成功

    private Context context;

    private Intent intent;
    private String action;// 操作
    private String mimeType;// 类型
    private Uri data;// 路径
    /**
     * Kept only for the hex output in outputParams.
     */
    private int flag;

    private int fileViewType = TYPE_ILLEGAL;// 文档类型
    private String illegalMsg;// 非法参数提示消息
    private FileOperateParams fileOperateParams;// 文件参数信息
    private int copyState = STATE_NO_COPY;// 文件复制状态

    public FileViewParams(Context context) {
        this.context = context;
    }

    /**
     * Any exception while parsing marks the params illegal with the exception text as message, so
     * callers check isIllegalParams instead of catching.
     */
    public void parseIntent(Intent intent) {
        try {
            // 初始化
            reset();

            // 解析Intent
            Bundle extras = initIntent(intent);

            // 检测文档视图类型
            checkFileViewType();

            // 调试输出
            outputParams(extras);
        } catch (Exception e) {
            fileViewType = TYPE_ILLEGAL;
            illegalMsg = "" + e;
        }
    }

    /**
     * data, flag, fileViewType and fileOperateParams are not cleared here: data and flag are
     * replaced only when a non-null intent arrives, and checkFileViewType sets fileViewType on
     * each of its branches.
     */
    private void reset() {
        intent = null;
        action = null;
        mimeType = null;
        illegalMsg = null;
        copyState = STATE_NO_COPY;
    }

    /**
     * Returns null extras for a null intent; checkFileViewType then reports the params as illegal.
     */
    private Bundle initIntent(Intent intent) {
        Bundle extras = null;
        if (intent != null) {
            this.intent = intent;
            action = intent.getAction();
            mimeType = intent.getType();
            data = intent.getData();
            flag = intent.getFlags();
            extras = intent.getExtras();
        }
        return extras;
    }

    /**
     * 检测文件类型，构造参数
     */
    private void checkFileViewType() {
        if (intent == null) {
            fileViewType = TYPE_ILLEGAL;
            illegalMsg = "文件参数为空";
        } else if (data == null) {
            fileViewType = TYPE_ILLEGAL;
            illegalMsg = "文件路径为空";
        } else {
            // The decoded string is used both to build the params and as the source for any copy.
            String fileUri = data.toString();
            fileUri = HttpUrlUtils.decode(fileUri);
            // 构造文件查看参数
            fileOperateParams = new FileOperateParams().setFileParams(context, fileUri);
            // When the URI gives no suffix, the intent's MIME type is mapped to one, so a content
            // URI without an extension can still be classified.
            if (TextUtils.isEmpty(fileOperateParams.getSuffix())) {
                // 通过类型，匹配文件后缀
                fileOperateParams.setSuffix(MimeTypeToSuffix.getSuffixByHttpContentType(mimeType));
            }

            // PDF is tested first, so a PDF is never classified as TBS even if the TBS check would
            // also accept it.
            if (fileOperateParams.isPdf()) {
                fileViewType = TYPE_PDF;
            } else if (fileOperateParams.isNormalTbsSupport()) {
                fileViewType = TYPE_TBS;
            } else {
                fileViewType = TYPE_OTHER;
            }

            // Runs after classification because checkAndCopy skips TYPE_OTHER files.
            checkAndCopy(fileUri);
        }
    }

    /**
     * No copy is made for TYPE_OTHER files or for non-content URIs, which leaves copyState at
     * STATE_NO_COPY. Otherwise STATE_COPYING is set synchronously before the background work
     * starts, so isCopying is already true when parseIntent returns.
     */
    private void checkAndCopy(String fileUri) {
        // 不必要拷贝到内部目录，直接使用外部文件地址
        if (fileViewType == TYPE_OTHER) return;

        // 确认分享类文件是：content://，需要从外部拷贝到内部存储后，再进行处理
        if (!UriUtils.isContentUri(fileUri)) return;

        // 拷贝文件
        String tag = context.getClass().getName();
        copyState = STATE_COPYING;
        Observable.just(1)
                .flatMap(integer -> {
                    // 文件拷贝结果
                    boolean isSuccess;
                    // 拷贝后，内部文件引用
                    File targetFile;

                    // 换取实际文件路径
                    String filePath = Uri.decode(MediaStoreUtils.getPathByUri4kitkat(context, Uri.parse(fileUri)));
                    // A resolvable real path is copied file to file under its own name; otherwise
                    // the content is streamed from the data Uri.
                    if (!TextUtils.isEmpty(filePath)) {
                        // 已获取到真实路径，采用直接复制方式
                        targetFile = new File(FilePathUtils.getTemporaryDir(), new File(filePath).getName());
                        isSuccess = FileCopyUtils.copyFile(filePath, targetFile.getAbsolutePath());
                    } else {
                        // 未获取到实际路径，采用文件流方式复制
                        String suffix = fileOperateParams.getSuffix();
                        String name = FileUtils.getFileName(fileUri, false);
                        if (!TextUtils.isEmpty(name)) {
                            name = new File(name).getName();
                        }
                        // Only the last path segment is kept, and an empty, "." or ".." name is
                        // replaced by a random UUID plus suffix, e.g. ".." with suffix "pdf"
                        // becomes "<uuid>.pdf".
                        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                            name = UUID.randomUUID().toString() + "." + suffix;
                        } else {
                            String fileSuffix = FileUtils.getFileSuffix(name);
                            // For example "report" with suffix "docx" becomes "report.docx", so
                            // the copy still carries a type the viewers can recognise.
                            if (TextUtils.isEmpty(fileSuffix)) {
                                // 未获取到文件后缀，附加后缀名
                                name = name + "." + suffix;
                            }
                        }

                        // 拷贝后，内部文件引用
                        targetFile = new File(FilePathUtils.getTemporaryDir(), name);
                        isSuccess = FileCopyUtils.copyFile(context, data, targetFile);
                    }

                    // 更新内部文件路径
                    String refUri = HttpUrlUtils.decode(Uri.fromFile(targetFile).toString());
                    // 创建文件参数
                    if (isSuccess) {
                        // On success the params are repointed to the internal file URI; on failure
                        // they keep describing the original content URI.
                        fileOperateParams.setFileParams(context, refUri);
                    }
                    // 更新拷贝状态
                    copyState = isSuccess ? STATE_COPY_SUCCESS : STATE_COPY_FAIL;

                    // The tag lets receivers match the result to the context class that started
                    // the copy.
                    return Observable.just(new FileCopyResultEvent(tag, isSuccess));
                })
                .subscribeOn(Schedulers.io())
                .subscribe(event -> {
                    // The event is posted from the IO thread that ran the copy.
                    EventBus.getDefault().post(event);
                }, throwable -> {
                    SogouPlus.onException(throwable);
                    // The error path still posts a false result, so listeners waiting on the copy
                    // always get an answer.
                    copyState = STATE_COPY_FAIL;
                    EventBus.getDefault().post(new FileCopyResultEvent(tag, false));
                });
    }

    /**
     * 输出查看类型文件参数
     */
    private void outputParams(Bundle extras) {
        Log.d(TAG, "*********************************************************************************************");
        Log.d(TAG, "outputParams action=" + action + ",mimeType=" + mimeType + ",flag=0x" + Integer.toHexString(flag) + ",data=" + data);
        Log.d(TAG, "outputParams fileViewType=" + fileViewType + ",illegalMsg=" + illegalMsg + ",fileOperateParams=" + fileOperateParams);
        Log.d(TAG, "*********************************************************************************************");
    }

    /**
     * 是否需要复制外部文件
     */
    public boolean isNeedCopy() {
        // Stays true after the copy ends, whether it succeeded or failed; it only tells that a
        // copy was started.
        return copyState != STATE_NO_COPY;
    }

    /**
     * 是否正在复制外部文件
     */
    public boolean isCopying() {
        return copyState == STATE_COPYING;
    }

    /**
     * 复制外部文件结果：是否成功
     */
    public boolean isCopySuccess() {
        return copyState == STATE_COPY_SUCCESS;
    }

    /**
     * 这是否为文件查看行为
     */
    public boolean isViewAction() {
        return Intent.ACTION_VIEW.equals(action);
    }

    /**
     * 这是否为PDF文档类型
     */
    public boolean isPdfFileViewType() {
        return fileViewType == TYPE_PDF;
    }

    /**
     * 是否为TBS支持类型
     */
    public boolean isTbsFileViewType() {
        return fileViewType == TYPE_TBS;
    }

    /**
     * 是否为其他未知类型
     */
    public boolean isOtherViewType() {
        return fileViewType == TYPE_OTHER;
    }

    /**
     * 是否为非法参数
     */
    public boolean isIllegalParams() {
        return !isPdfFileViewType() && !isTbsFileViewType() && !isOtherViewType();
    }

    /**
     * 获取文件Message参数
     */
    public Message getFileMessage() {
        // Requires fileOperateParams, which is only built once an intent with data was parsed.
        // Returns null unless the name is non-empty and the size is positive.
        Message message = null;
        String fileName = fileOperateParams.getFileName();
        long fileSize = fileOperateParams.getFileSize();
        if (!TextUtils.isEmpty(fileName) && fileSize > 0) {
            // 5：文件消息类型
            message = new Message(5, fileOperateParams.getSavePath());
            FileOzBean fileBean = new FileOzBean();
            fileBean.setFilename(fileName);
            fileBean.setFilesize(fileSize);
            message.setOz(new Gson().toJson(fileBean));
        }
        return message;
    }

    /**
     * 返回参数
     */
    public FileOperateParams getFileOperateParams() {
        return fileOperateParams;
    }

    /**
     * 获取参数保存地址
     */
    public String getFileParamSaveUri() {
        String filePath = null;
        if (fileOperateParams != null) {
            filePath = fileOperateParams.getSavePath();
        }

        if (filePath != null && !UriUtils.isFileUri(filePath) && !UriUtils.isContentUri(filePath)) {
            filePath = Uri.fromFile(new File(filePath)).toString();
        }

        return filePath;
    }

    /**
     * 获取非法消息提示
     */
    public String getIllegalMsg() {
        // Falls back to a generic unsupported-format text when no specific message was recorded.
        return TextUtils.isEmpty(illegalMsg) ? "不支持的文件格式" : illegalMsg;
    }

    /**
     * 获取文件原始路径
     */
    public String getFileUri() {
        // Returns the raw data URI, not the decoded form used to build the params.
        return data == null ? null : data.toString();
    }

    public String getAction() {
        return action;
    }

}
