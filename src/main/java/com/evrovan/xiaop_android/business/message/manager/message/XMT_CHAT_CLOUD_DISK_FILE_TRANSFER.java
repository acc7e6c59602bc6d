package com.evrovan.xiaop_android.business.message.manager.message;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.message.model.CloudDiskFileTransferOzBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 云盘转存通知 (tp 26): someone saved files and folders into a shared cloud-disk folder. Shown as
 * a notice line from its oz.
 */
public class XMT_CHAT_CLOUD_DISK_FILE_TRANSFER extends MessageNotCountInUnRead {

    public XMT_CHAT_CLOUD_DISK_FILE_TRANSFER(Message message) {
        mMessage = message;
    }

    @Override
    public String getDescInTopic() {
        if (mMessage == null) {
            return "";
        }
        CloudDiskFileTransferOzBean oz = CloudDiskFileTransferOzBean.getCloudDiskFileTransferOZ(mMessage.getOz(), null);
        if (oz == null) {
            return TextUtils.isEmpty(mMessage.getM()) ? "[文件转存]" : mMessage.getM();
        }
        StringBuilder sb = new StringBuilder();
        String name = mMessage.getTopicShowName();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        sb.append("转存了").append(oz.fileName == null ? "" : oz.fileName);
        int total = oz.fileCnt + oz.dirCnt;
        if (total > 1) {
            sb.append("等").append(total).append("项");
        }
        if (!TextUtils.isEmpty(oz.dirName)) {
            sb.append("到").append(oz.dirName);
        }
        return sb.toString();
    }
}
