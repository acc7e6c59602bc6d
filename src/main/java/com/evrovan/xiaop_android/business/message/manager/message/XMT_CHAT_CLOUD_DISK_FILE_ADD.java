package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.google.gson.Gson;

/**
 * 云盘上传通知 (tp 25): files uploaded into a shared cloud-disk folder, sent into the folder's
 * conversation. Drawn like a cloud-disk file, with the count and the folder in its text.
 */
public class XMT_CHAT_CLOUD_DISK_FILE_ADD extends XMT_CHAT_CLOUD_DISK_FILE {

    public XMT_CHAT_CLOUD_DISK_FILE_ADD() {
    }

    public XMT_CHAT_CLOUD_DISK_FILE_ADD(Message message) {
        super(message);
    }

    /**
     * The message telling that count files, the last of them file, were uploaded into parentName.
     */
    public static Message getMessage(DiskFileBean file, String parentName, int count) {
        CloudDiskFileOzBean oz = new CloudDiskFileOzBean().copy(file).setParentName(parentName).setCount(count);
        Message message = new Message(MessageManager.XMT_CHAT_CLOUD_DISK_FILE_ADD, null);
        message.setOz(new Gson().toJson(oz));
        return message;
    }

    @Override
    public String getDescInTopic() {
        CloudDiskFileOzBean oz = mMessage == null ? null : CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), null);
        if (oz == null) {
            return super.getDescInTopic();
        }
        StringBuilder sb = new StringBuilder("[文件]");
        sb.append(oz.fileName == null ? "" : oz.fileName);
        if (oz.count > 1) {
            sb.append("等").append(oz.count).append("个文件");
        }
        if (oz.parentName != null) {
            sb.append("已上传到").append(oz.parentName);
        }
        return sb.toString();
    }

    @Override
    public MessageToSendBean createSendBean(String sender, String senderName, String to,
                                            BaseTopic baseTopic, Message srcMessage) {
        MessageToSendBean toSendBean = super.createSendBean(sender, senderName, to, baseTopic, srcMessage);
        toSendBean.messageBean.setTp(MessageManager.XMT_CHAT_CLOUD_DISK_FILE_ADD);
        toSendBean.initMessage(srcMessage);
        return toSendBean;
    }
}
