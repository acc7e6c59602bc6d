package com.evrovan.xiaop_android.business.message.model;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.utilities.MimeTypeToSuffix;
import com.evrovan.xiaop_android.utilities.okhttp.OKHttpUtils;
import com.evrovan.xiaop_android.utilities.okhttp.model.ProgressRequestBody;

import java.io.File;

import okhttp3.MultipartBody;

public class FileUploadBean {
    public String contentUri;
    public String fileName;
    public String contentType;
    public String contentName;
    public String uploadFileType;  //文件（0）、图片（1）、视频（2）、语音（3）
    public long fileSize;

    public static FileUploadBean getFileUploadBean(String contentUri) {
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.contentUri = contentUri;
        fileUploadBean.fileName = getFileName(contentUri);
        fileUploadBean.fileSize = getFileSize(contentUri);
        fileUploadBean.contentType = MimeTypeToSuffix.getHttpContentTypeBySuffix(FileUtils.getFileSuffix(fileUploadBean.fileName));
        if (TextUtils.isEmpty(fileUploadBean.contentType)) {
            fileUploadBean.contentType = "*/*";
        }
        fileUploadBean.contentName = "file";
        fileUploadBean.uploadFileType = "0";
        return fileUploadBean;
    }

    public static FileUploadBean getImgFileUploadBean(File file) {
        return getImgFileUploadBean(Uri.fromFile(file).toString());
    }

    public static FileUploadBean getImgFileUploadBean(String contentUri) {
        return getImgFileUploadBean(contentUri, "1");
    }

    public static FileUploadBean getImgFileUploadBean(String contentUri, String fileType) {
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.contentUri = contentUri;
        fileUploadBean.fileName = getFileName(contentUri);
        fileUploadBean.fileSize = getFileSize(contentUri);
        fileUploadBean.contentType = "image/*";
        fileUploadBean.contentName = "image";
        fileUploadBean.uploadFileType = fileType;
        return fileUploadBean;
    }

    public static FileUploadBean getVideoFileUploadBean(String contentUri){
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.contentUri = contentUri;
        fileUploadBean.fileName = getFileName(contentUri);
        fileUploadBean.fileSize = getFileSize(contentUri);
        fileUploadBean.contentType = "video/*";
        fileUploadBean.contentName = "video";
        fileUploadBean.uploadFileType = "2";
        return fileUploadBean;
    }

    public static FileUploadBean getVoiceFileUploadBean(String spxContentUri) {
        return getVoiceFileUploadBean(spxContentUri,"3");
    }

    public static FileUploadBean getVoiceFileUploadBean(String spxContentUri, String fileType) {
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.contentUri = spxContentUri;
        fileUploadBean.fileName = getFileName(spxContentUri);
        fileUploadBean.fileSize = getFileSize(spxContentUri);
        fileUploadBean.contentType = "multipart/form-data";
        fileUploadBean.contentName = "voice";
        fileUploadBean.uploadFileType = fileType;
        return fileUploadBean;
    }

    public MultipartBody.Part getFileTypePart() {
        return MultipartBody.Part.createFormData("filetype", uploadFileType);
    }

    public MultipartBody.Part getFileNamePart() {
        return MultipartBody.Part.createFormData("filename", fileName);
    }

    /**
     * The part is named by contentName (file, image, video or voice from the factories) and
     * reports progress to the listener. The context comes from the app singleton.
     */
    public MultipartBody.Part getFilePart(ProgressRequestBody.UploadCallbacks listener) {
        return OKHttpUtils.createFilePart(XiaopApp.getInstance().getApplication(), contentName, contentType, contentUri,listener);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        if (TextUtils.isEmpty(contentType) || "*/*".equalsIgnoreCase(contentType)) {
            contentType = MimeTypeToSuffix.getHttpContentTypeBySuffix(FileUtils.getFileSuffix(fileName));
            if (TextUtils.isEmpty(contentType)) {
                contentType = "*/*";
            }
        }
    }

    public File getFile() {
        File file = null;
        if (URLUtil.isFileUrl(contentUri)) {
            Uri uri = Uri.parse(contentUri);
            file = new File(uri.getPath());
        }
        return file;
    }

    public static String getFileName(String contentUri) {
        String fileName = null;
        if (URLUtil.isFileUrl(contentUri)) {
            File file = new File(Uri.parse(contentUri).getPath());
            fileName = file.getName();
        } else if (URLUtil.isContentUrl(contentUri)) {
            fileName = contentUri;
            Uri uri = Uri.parse(contentUri);
            String path = MediaStoreUtils.getPathByUri4kitkat(XiaopApp.getInstance().getApplication(), uri);
            if (!TextUtils.isEmpty(path)) {
                fileName = path;
            }
            fileName = FileUtils.getFileName(fileName, false);
        }
        return fileName;
    }

    public static long getFileSize(String contentUri) {
        long size = 0;
        if (URLUtil.isFileUrl(contentUri)) {
            File file = new File(Uri.parse(contentUri).getPath());
            size = file.length();
        } else if (URLUtil.isContentUrl(contentUri)) {
            Uri uri = Uri.parse(contentUri);
            size = MediaStoreUtils.getSizeColumn(XiaopApp.getInstance().getApplication(), uri, null, null);
            // A negative lookup result is clamped to 0, so callers only see non-negative sizes.
            if (size < 0) {
                size = 0;
            }
        }
        return size;
    }
}
