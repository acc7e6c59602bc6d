/*
 * Groups the types that describe a posted item and its replies. Data is the post itself, with
 * images, sound, counters, comments and rewards, and the nested Comment, MPImg and Sound types
 * describe its parts. Praise extends Comment with a reward amount and gift code, PayResult extends
 * Praise with a payment result state, and NoticeData extends Data with notice counts. Data defines
 * identity by its id alone, so collections treat two Data objects with the same id as one item,
 * whatever their other fields hold.
 */
package com.evrovan.xiaop_android.business.happy.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

/**
 * Data is the payload type carried by BaseBean.
 */
public class HappyBean extends BaseBean<HappyBean.Data> {

    /**
     * Server fields sit beside display-only state such as showDesc, isShowFullText and
     * contentLineNum in the same object.
     */
    public static class Data {
        public String code;
        public String uid;
        public String name;
        public String path;
        public long ts;
        public long lts;
        public String vcode;
        public String descs;
        public int status;
        public List<String> imgs;//小圈图片
        public List<MPImg> mpimgs;//小圈图片
        public Sound sound;//语音
        public int ownmp;
        public int presence;
        public String presencesuff;
        public int category;
        public String catename;
        public int pid;
        public String deptname;
        public int commentcount;
        public List<Comment> comments;
        public int praisecount;//赞数量
        public boolean praised;//是否已赞
        public int viewcount;//浏览人数
        public int answercount;//回答数
        public long id;
        public boolean oppose;//是否踩
        public int opposecount;//踩数

        public boolean reward;
        public int rewardcount;//打赏数量
        public List<Praise> rewards;

        public String showDesc;
        public boolean isShowFullText; // 是否显示该第条心情的全部文本内容
        public int contentLineNum = -1; // 该条心情内容的行数

        public String fwurl;
        public String fwicon;
        public String fwtitle;

        public long orderts;

        public long cmtmaxid;
        /**
         * 评论消息体
         */
        public boolean comment;

        @Override
        public int hashCode()
        {
            // Folds the 64-bit id into an int by XORing its high and low halves, then adds 31;
            // equal ids give equal hashes, e.g. id 5 gives 5 ^ 0 + 31 = 36.
            return (int)(id^(id>>>32))+31;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Only the id is compared, so a refreshed copy of the same item equals the old one;
            // because instanceof accepts subclasses, a NoticeData also equals a plain Data with
            // the same id.
            return (obj instanceof Data) && id==((Data)obj).id;
        }
    }

    /**
     * A reply to a post, with its sender, referenced user, images, text, send time and optional
     * sound.
     */
    public static class Comment
    {
        public int id;
        public String code;
        public int parentId;
        public int type;
        public String refUserId;
        public String refUserName;
        public String refCode;
        public int presence;
        public String presencesuff;
        public String sender;

        public String senderName;
        public String senderPath;
        public List<String> imgs;

        public String className;
        public int classPk;
        public List<MPImg> cimgs;
        public String msg;
        public long sendTime;
        public String showDesc;
        public boolean isShowFullText; // 是否显示该第条评论的全部文本内容
        public String classCode;
        public Sound sound;
        /**
         * 发送中状态
         */
        public int __sendingStatus = 0;
        /**
         * Starts at -1, the same initial value as Data.contentLineNum.
         */
        public int contentLineNum = -1;
    }

    public static class MPImg
    {
        public long id;

        public String img;

        public int width;

        public int height;

        public int hid;
        public int size;

        public String localPath;
    }

    /**
     * Inherits every Comment field, so a reward entry also carries the sender's name, path,
     * presence and send time along with the amount and gift code.
     */
    public static class Praise extends Comment
    {
        public String gcode;
        public float reward;
        //是否已打赏
        public boolean rewarded;


    }

    /**
     * Adds a payment result state on top of the full Praise and Comment fields.
     */
    public static class PayResult extends Praise
    {
        /**
         * 支付结果
         */
        public int rstate;
    }

    public static class Sound
    {
        public long id;
        public String fcode;
        public String tone;
        public String name;
        public long ts;
        public int w;
        public int h;
        public int type;
        public long tid;
        public int status;
        public String code;
        public String cmtcode;
        public String imgCode;
        public String hcode;
        public long duration;
        public String category;
    }

    /**
     * As a subclass of Data, it still hashes and compares by id only; the two notice counts play
     * no part in equality.
     */
    public static class NoticeData extends Data
    {
        public int noticeCount;
        public int noticeRewardCount;

    }
}
