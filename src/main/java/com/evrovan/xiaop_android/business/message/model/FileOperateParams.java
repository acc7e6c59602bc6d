/*
 * Collects what viewing, downloading and forwarding need for one file: name, suffix, size, local
 * save path, download URL and an online preview URL. It can be filled from a chat Message (plain,
 * dwarf or cloud-disk file, chosen by message type), from a DiskFileBean, from explicit values, or
 * from a local or content path. fileType records the source and steers both the preview URL built
 * in checkNetPreViewUrl and the Message built by getFwdMessage. Fields read by checkNetPreViewUrl
 * must be set before it runs; setMessage, the five-value setFileParams and setDownloadUrl call it
 * after their assignments.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskHelper;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.file.NetFileViewUtils;
import com.evrovan.xiaop_android.file.model.NetViewFileFormat;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class FileOperateParams {

    /**
     * Values for fileType: CLOUD_DISK comes from a chat message, and CLOUD_DISK_SOURCE comes from
     * a DiskFileBean.
     */
    public static final int FILE_TYPE_UNKNOWN = 0;//未知类型
    public static final int FILE_TYPE_CHAT_NORMAL = 1;//聊天普通文件
    public static final int FILE_TYPE_CHAT_CLOUD_DISK = 2;//聊天云盘文件
    public static final int FILE_TYPE_CHAT_CLOUD_DISK_SOURCE = 3;//云盘源文件
    public static final int FILE_TYPE_CHAT_DWARF_FILE = 4;//收到聊天的dwarf文件

    private int fileType = FILE_TYPE_UNKNOWN;
    private long fileID;         //本地db数据的唯一标识
    private String ozMsg;
    private String messageM;     //消息m字段
    private String downloadUrl;    //下载链接
    private long fileSize;
    private String fileName;
    private String savePath;
    private String suffix;
    private String netPreViewUrl;

    public FileOperateParams() {
    }

    public FileOperateParams(Message message) {
        setMessage(message);
    }

    public FileOperateParams(DiskFileBean bean) {
        setDiskFile(bean);
    }

    public FileOperateParams(DiskFileBean bean, String downloadUrl) {
        setDiskFile(bean);
        setDownloadUrl(downloadUrl);
    }

    public FileOperateParams(String downloadUrl, String fileName, long fileSize, String savePath, String suffix) {
        setFileParams(downloadUrl, fileName, fileSize, savePath, suffix);
    }

    /**
     * The fileSize and savePath passed here are the instance's own fields, still 0 and null, so
     * this sets only a URL, a name and a suffix.
     */
    public FileOperateParams(String downloadUrl, String fileName, String suffix) {
        setFileParams(downloadUrl, fileName, fileSize, savePath, suffix);
    }

    /**
     * A null message changes nothing. The preview check runs after the type-specific init because
     * it reads the fileType, suffix and m value that the init sets. An unknown type only resets
     * fileType and keeps the other fields.
     */
    public FileOperateParams setMessage(Message message) {
        if (message != null) {
            switch (message.getTp()) {
                case MessageManager.XMT_CHAT_FILE:
                    initNormalFile(message);
                    break;
                case MessageManager.XMT_CHAT_DWARF_FILE:
                    initDwarfFile(message);
                    break;
                case MessageManager.XMT_CHAT_CLOUD_DISK_FILE:
                    initCloudDiskFile(message);
                    break;
                default:
                    fileType = FILE_TYPE_UNKNOWN;
                    break;
            }
            checkNetPreViewUrl();
        }
        return this;
    }

    private void initNormalFile(Message message) {
        fileType = FILE_TYPE_CHAT_NORMAL;
        fileID = message.getId();
        messageM = message.getM();
        ozMsg = message.getOz();
        // m holds either an http URL, which is used as is, or a value that is passed through
        // XiaopUtils.getFilePath.
        if (!TextUtils.isEmpty(messageM)) {
            if (messageM.startsWith("http")) {
                downloadUrl = messageM;
            } else {
                downloadUrl = messageM;
                downloadUrl = XiaopUtils.getFilePath(downloadUrl);
            }
        }
        // A null oz gives a null bean and keeps the previous name, suffix and size. Malformed JSON
        // throws out of setMessage, because nothing here catches it.
        FileOzBean fileOzBean = new Gson().fromJson(ozMsg, FileOzBean.class);
        if (fileOzBean != null) {
            fileName = fileOzBean.getFilename();
            suffix = FileUtils.getFileSuffix(fileName);
            fileSize = fileOzBean.getFilesize();
        }
        // The save path depends on the URL, name and suffix just set, so this step must come last.
        savePath = FilePathUtils.getFileDownloadPath(downloadUrl, fileName, suffix);
    }

    private void initCloudDiskFile(Message message) {
        fileType = FILE_TYPE_CHAT_CLOUD_DISK;
        fileID = message.getId();
        messageM = message.getM();
        ozMsg = message.getOz();
        // Unlike plain files, the download URL comes from the oz url field rather than from m.
        CloudDiskFileOzBean fileOzBean = new Gson().fromJson(ozMsg, CloudDiskFileOzBean.class);
        if (fileOzBean != null) {
            fileName = fileOzBean.fileName;
            downloadUrl = fileOzBean.url;
            suffix = FileUtils.getFileSuffix(fileName);
            fileSize = fileOzBean.size;
        }
        savePath = FilePathUtils.getFileDownloadPath(downloadUrl, fileName, suffix);
    }

    private void initDwarfFile(Message message) {
        fileType = FILE_TYPE_CHAT_DWARF_FILE;
        fileID = message.getId();
        messageM = message.getM();
        ozMsg = message.getOz();
        DwarfFileOzBean fileOzBean = new Gson().fromJson(ozMsg, DwarfFileOzBean.class);
        if (fileOzBean != null) {
            fileName = fileOzBean.getFilename();
            suffix = FileUtils.getFileSuffix(fileName);
            fileSize = fileOzBean.getFilesize();
        }
        // m is passed where the other paths pass the download URL, and downloadUrl stays unset.
        savePath = FilePathUtils.getFileDownloadPath(messageM, fileName, suffix);
    }

    /**
     * Sets id, type, save path, name, suffix and size from the disk item, but sets neither
     * downloadUrl nor the preview URL. The two-argument constructor then calls setDownloadUrl,
     * which runs the preview check. A null item changes nothing.
     */
    public FileOperateParams setDiskFile(DiskFileBean diskFileBean) {
        if (diskFileBean != null) {
            fileID = diskFileBean.id;
            fileType = FILE_TYPE_CHAT_CLOUD_DISK_SOURCE;
            savePath = CloudDiskHelper.getDiskFileSavePath(diskFileBean);
            fileName = diskFileBean.name;
            suffix = FileUtils.getFileSuffix(fileName);
            fileSize = diskFileBean.size;
        }
        return this;
    }

    public FileOperateParams setFileParams(String downloadUrl, String fileName, long fileSize, String savePath, String suffix) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.savePath = savePath;
        this.suffix = suffix;
        checkNetPreViewUrl();
        return this;
    }

    public FileOperateParams setFileParams(Context context, String savePath) {
        this.savePath = savePath;
        if (URLUtil.isContentUrl(savePath) && context != null) {
            Uri uri = Uri.parse(savePath);
            String filePath = Uri.decode(MediaStoreUtils.getPathByUri4kitkat(context, uri));
            fileSize = MediaStoreUtils.getSizeColumn(context, uri, null, null);
            // The resolved path may be empty, so the name falls back to the content URL itself.
            fileName = FileUtils.getFileName(TextUtils.isEmpty(filePath) ? savePath : filePath, false);
            suffix = FileUtils.getFileSuffix(fileName);
        } else {
            if (UriUtils.isFileUri(savePath)) this.savePath = Uri.parse(savePath).getPath();
            fileSize = FileUtils.getFileSize(this.savePath);
            fileName = FileUtils.getFileName(this.savePath, false);
            suffix = FileUtils.getFileSuffix(this.savePath);
        }
        return this;
    }

    /**
     * The list of preview formats comes from shared preferences, with an empty default. A matching
     * suffix picks the URL by type: dwarf and plain chat files build it from m, and all other
     * types build it from a non-empty downloadUrl. With no match, any earlier netPreViewUrl stays
     * in place.
     */
    private void checkNetPreViewUrl() {
        NetViewFileFormat preViewFormat = NetViewFileFormat.parseFormate(XiaopSharedPreferencesHelper.getPreformat(""));
        if (preViewFormat.containFormate(suffix)) {
            if (fileType == FILE_TYPE_CHAT_DWARF_FILE) {
                netPreViewUrl = NetFileViewUtils.getNetFilePreViewUrlByDwarf(messageM, fileName);
            } else if (fileType == FILE_TYPE_CHAT_NORMAL) {
                netPreViewUrl = NetFileViewUtils.getNetFilePreViewUrlByCode(messageM, fileName);
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                netPreViewUrl = NetFileViewUtils.getNetFilePreViewUrl(downloadUrl, fileName);
            }
        }
    }

    /**
     * Plain chat files need both m and oz, cloud-disk chat files need oz, and disk source files
     * always qualify; every other type never does.
     */
    public boolean isFwdAble() {
        //普通文件
        return (fileType == FILE_TYPE_CHAT_NORMAL && !TextUtils.isEmpty(messageM) && !TextUtils.isEmpty(ozMsg))
                //云盘文件
                || (fileType == FILE_TYPE_CHAT_CLOUD_DISK && !TextUtils.isEmpty(ozMsg))
                //云盘源文件
                || (fileType == FILE_TYPE_CHAT_CLOUD_DISK_SOURCE);
    }

    /**
     * Returns null when isFwdAble fails. Because only the three forwardable types reach the type
     * branch, the else covers disk source files, whose m is replaced by the file name.
     */
    public Message getFwdMessage() {
        if (!isFwdAble()) return null;
        Message message = new Message();
        message.setM(messageM);
        message.setOz(ozMsg);
        message.setId(fileID);
        if (fileType == FILE_TYPE_CHAT_NORMAL) {
            message.setTp(MessageManager.XMT_CHAT_FILE);
        } else if (fileType == FILE_TYPE_CHAT_CLOUD_DISK) {
            message.setTp(MessageManager.XMT_CHAT_CLOUD_DISK_FILE);
        } else {
            message.setTp(MessageManager.XMT_CHAT_CLOUD_DISK_FILE_SOURCE);
            message.setM(fileName);
        }
        return message;
    }

    /**
     * Checks both the suffix field and the suffix of savePath, so a match on either counts.
     * isOffice and isNormalTbsSupport below look at suffix alone.
     */
    public boolean isImage() {
        return FileUtils.isImage(suffix) || FileUtils.isImage(FileUtils.getFileSuffix(savePath));
    }

    public boolean isVideo() {
        return FileUtils.isVideo(suffix) || FileUtils.isVideo(FileUtils.getFileSuffix(savePath));
    }

    public boolean isMusic() {
        return FileUtils.isMusic(suffix) || FileUtils.isMusic(FileUtils.getFileSuffix(savePath));
    }

    public boolean isPdf() {
        return FileUtils.isPdf(suffix) || FileUtils.isPdf(FileUtils.getFileSuffix(savePath));
    }

    public boolean isApk() {
        return FileUtils.isApk(suffix) || FileUtils.isApk(FileUtils.getFileSuffix(savePath));
    }

    public boolean isOffice() {
        return FileUtils.isOffice(suffix);
    }

    public boolean isNormalTbsSupport() {
        return FileUtils.isDoc(suffix) || FileUtils.isExcel(suffix) || FileUtils.isPpt(suffix) || FileUtils.isTxt(suffix);
    }

    public boolean isExist() {
        return FileUtils.isFileExist(savePath, true);
    }

    public boolean isDwarfFile() {
        return fileType == FILE_TYPE_CHAT_DWARF_FILE;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public String getOzMsg() {
        return ozMsg;
    }

    public void setOzMsg(String ozMsg) {
        this.ozMsg = ozMsg;
    }

    public String getMessageM() {
        return messageM;
    }

    public void setMessageM(String messageM) {
        this.messageM = messageM;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Reruns the preview check so netPreViewUrl follows the new URL; it changes only when the
     * suffix is a preview format.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        checkNetPreViewUrl();
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Changing the suffix here does not rerun the preview check.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getNetPreViewUrl() {
        return netPreViewUrl;
    }

    public void setNetPreViewUrl(String netPreViewUrl) {
        this.netPreViewUrl = netPreViewUrl;
    }

    /**
     * True when savePath is null or empty, meaning there is no local file location to work with.
     */
    public boolean isIllegal() {
        return TextUtils.isEmpty(savePath);
    }

    public String toString() {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("FileOperateParams#").append(hashCode());
        paramBuilder.append("[savePath=").append(savePath);
        paramBuilder.append(",fileName=").append(fileName);
        paramBuilder.append(",suffix=").append(suffix);
        paramBuilder.append(",netPreViewUrl=").append(netPreViewUrl).append("]");
        return paramBuilder.toString();
    }
}
