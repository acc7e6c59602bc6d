/*
 * Persists chat messages in ObjectBox and gathers the static queries, writes and deletes that read
 * them back by session (sid), server id, local id, time or type. The static helpers fetch the
 * Message box from StoreManager, build a query on the generated Message_ properties, catch any
 * exception, pass it to onException and return a fallback such as false, 0, -1, null or an empty
 * LinkedList. Saves go through the addOrUpdate helpers, which ask MessageManager for the
 * BaseMessage matching the type and copy its search text into searchContent before put. Instances
 * keep the stored columns plus memory-only UI state, hold the at value as a JSON string list, and
 * compare by local id.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.DepartmentGroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.business.model.dao.StringListConverter;
import com.evrovan.xiaop_android.global.GlobalVars;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Entity
public class Message implements Serializable {
    /**
     * ObjectBox assigns a fresh value when a message whose id is 0 is put, and that value is what
     * put returns to the addOrUpdate helpers; equals, hashCode and the removal helpers all key on
     * it.
     */
    @Id
    public long id;//本地数据库主键
    /**
     * Indexed because most range, lookup and sort queries here use it; isSameByIDOrServerID
     * compares it, and addOrUpdateMessageByCheckAckState copies it from the stored row when it
     * keeps an ack.
     */
    @Index
    private long serverId;//服务器消息ID
    /**
     * Indexed sender value; isMessageSent and getFirstReceiverMsg compare it with the current
     * user, and updateMessageNickName uses it as the key into the nickname map.
     */
    @Index
    private String fr;
    private int tp;
    private int s;
    private String m;
    private String fn;
    /**
     * getTopicShowName prefers this over fn in group topics that are not department groups,
     * provided it is not empty.
     */
    private String nn;//群昵称
    private long ts;
    private String oz;
    /**
     * Held as a JSON array string; getAtList and setAt(List) convert it, and setAt(List) stores
     * null for an empty list, so the notNull filter in getUnreadWithAtMsgBySid skips messages
     * whose list was emptied that way.
     */
    private String at;
    @Index//索引
    private String sid;//会话ID
    /**
     * StringListConverter stores the whole list in one string column; addTo keeps entries unique
     * and getTo(int) reads one entry with a bounds check.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    private List<String> to;
    /**
     * Matched by getMsgsByAndroidCode, which returns a list because nothing in this class keeps
     * the value unique.
     */
    private String msgCode;
    /**
     * Overwritten from the type's BaseMessage on each addOrUpdate call, then matched with contains
     * by searchMessageBySid and searchFileMessageBySidTypes.
     */
    private String searchContent;//消息的搜索内容
    private String translateTxt;//翻译文本
    private boolean isRead;//是否已读
    private boolean isNotPlayed;//语音消息是否未播放
    private boolean isSendFailed;//发送失败、上传失败
    /**
     * addOrUpdateMessageByCheckAckState refuses to overwrite a stored true with false.
     */
    private boolean isAcked;//是否收到过Ack
    private boolean isMqttSend;//加入MQTT发送队列则置为true
    private String extOz;

    /**
     * A value of -1 is what isWaitForUpload reports as waiting for upload.
     */
    private int progress;//进度

    private long lastModifyTs;//进度最后修改时间

    @Transient
    private boolean isSelected;//是否被选中(用于连续多选等)

    @Transient
    private String frRealPath;//记录实际路径

    @Transient
    private boolean isTranslateOpen;//是否开启翻译，可动态设置

    @Transient
    private boolean isTranslating;//是否在翻译中

    /**
     * copy hands over this reference itself, so both messages then point at the same cached
     * object.
     */
    @Transient
    private Object memObj;//临时缓存对象引用

    //根据本地ID查询消息是否存在
    public static boolean isMessageExit(long id) {
        // Counts rows with this local id through a lazy result; an exception is reported and leads
        // to false.
        boolean existFlag = false;
        try {
            existFlag = StoreManager.getBoxStore().boxFor(Message.class).query().equal(Message_.id, id).build().findLazy().size() > 0;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return existFlag;
    }

    //判断指定serverID区间之外是否存在消息
    public static boolean hasMoreMessage(String sid, long minServerID, long maxServerID) {
        boolean existFlag = false;
        try {
            // ObjectBox's or() joins only the condition right before it with the one right after,
            // so this reads sid AND (serverId < min OR serverId > max); the bounds themselves
            // don't count. With stored ids 5 to 20, min 5 and max 20 give false, while min 6 gives
            // true because 5 lies below it.
            existFlag = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .less(Message_.serverId, minServerID)
                    .or()
                    .greater(Message_.serverId, maxServerID)
                    .build().findLazy().size() > 0;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return existFlag;
    }

    /**
     * 获取消息总数
     */
    public static int getMessageCount() {
        int count = 0;
        try {
            // Counts messages in every session; the lazy list's size is the number of matches.
            count = StoreManager.getBoxStore().boxFor(Message.class).query().build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    /**
     * Both bounds are exclusive and no sid filter applies; and() joins the two conditions the same
     * way as the default. For min 10 and max 15 only ids 11 to 14 count.
     */
    public static int getMessageCount(long minServerID, long maxServerID) {
        int count = 0;
        try {
            count = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .greater(Message_.serverId, minServerID)
                    .and()
                    .less(Message_.serverId, maxServerID)
                    .build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    //获取指定会话中消息的个数
    public static int getMessageCount(String sid) {
        int count = 0;
        try {
            count = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid).build()
                    .findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    //获取指定时间后的消息个数
    public static int getMsgNumAfterTime(String sid, long time) {
        int count = 0;
        try {
            // greater makes the time bound exclusive, so a message whose ts equals time is not
            // counted.
            count = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .greater(Message_.ts, time)
                    .build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    //获取指定会话中未读消息的个数
    public static int getUnreadCount(String sid) {
        int count = 0;
        try {
            // Counts rows whose isRead column is false, which is how the read state is stored.
            count = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.isRead, false).build()
                    .findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    /**
     * The same exclusive serverId range as getMessageCount(long, long), limited to one session.
     */
    public static int getMessageNumBetween(String sid, long baseStartSID, long baseEndSID) {
        int count = 0;
        try {
            count = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .greater(Message_.serverId, baseStartSID)
                    .and()
                    .less(Message_.serverId, baseEndSID)
                    .build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }

    public static Message getFirstUnreadMessage(String sid) {
        Message message = null;
        try {
            // Ascending serverId with find(0, 1) yields the unread message with the smallest
            // serverId; an empty result gives null.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.isRead, false)
                    .order(Message_.serverId).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    //获取serverID指定ID的或者刚好大于该ID的第一条消息
    public static Message getFirstMsgByServerID(String sid, long serverID) {
        Message message = null;
        try {
            // Reads as sid AND (serverId == serverID OR serverId > serverID), so it is a >= test;
            // sorted ascending, asking for 10 with stored 8, 12 and 15 returns 12.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.serverId, serverID)
                    .or()
                    .greater(Message_.serverId, serverID)
                    .order(Message_.serverId).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getFirstMsgByTs(String sid) {
        Message message = null;
        try {
            // Ordered by ts rather than serverId, so it returns the earliest timestamp even where
            // that row does not have the lowest serverId.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .order(Message_.ts).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    /**
     * 在指定的startTs-endTs时间区间内获取对应会话最早的一条消息
     */
    public static Message getFirstMsgBetweenWithTs(String sid, long startTs, long endTs) {
        Message message = null;
        try {
            // ObjectBox's between includes both ends, so a message stamped exactly startTs or
            // endTs can be returned.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .between(Message_.ts, startTs, endTs)
                    .order(Message_.ts).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getFirstReceiverMsg(String sid) {
        Message message = null;
        try {
            // Sorting descending by serverId means the result is the newest message in the session
            // whose sender differs from GlobalVars.uid(), or null if there is none.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .notEqual(Message_.fr, GlobalVars.uid())
                    .orderDesc(Message_.serverId).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getFirstMsgByCount(String sid, int count) {
        // count is 1-based: 0, 1 and any negative value all give offset 0, while 3 gives offset 2,
        // the third message by ascending serverId; a session with fewer rows yields null.
        int startIndex = 0;
        if (count > 0) {
            startIndex = count - 1;
        }
        Message message = null;
        try {
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .order(Message_.serverId).build()
                    .find(startIndex, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    /**
     * Same query and offset rule as getFirstMsgByCount.
     */
    public static Message getFirstMsgByCountTest2(String sid, int count) {
        int startIndex = 0;
        if (count > 0) {
            startIndex = count - 1;
        }
        Message message = null;
        try {
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .order(Message_.serverId).build()
                    .find(startIndex, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    /**
     * Same offset rule, but positions follow ascending local id instead of serverId.
     */
    public static Message getFirstMsgByCountTest3(String sid, int count) {
        int startIndex = 0;
        if (count > 0) {
            startIndex = count - 1;
        }
        Message message = null;
        try {
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .order(Message_.id).build()
                    .find(startIndex, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getSingleMessageByServerId(long serverId) {
        Message message = null;
        try {
            // No sid filter, so a match from any session can come back; the overload below narrows
            // it to one session.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.serverId, serverId)
                    .build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getSingleMessageByServerId(String sid, long serverId) {
        Message message = null;
        try {
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.serverId, serverId)
                    .build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getSingleMessageById(long id) {
        Message message = null;
        try {
            // A local id matches at most one row; find(0, 1) only caps the list it reads.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.id, id)
                    .build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    public static Message getSingleMessageById(String sid, long id) {
        Message message = null;
        try {
            // Both the local id and sid must match, so a row stored under another session is
            // treated as absent; addOrUpdateMessageByCheckAckState relies on this lookup.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.id, id)
                    .equal(Message_.sid, sid)
                    .build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    //获取服务器ID最大的一条消息
    public static Message getLastMessage() {
        Message message = null;
        try {
            // Highest serverId across all sessions, or null when the store is empty.
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .orderDesc(Message_.serverId).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    //获取指定会话内服务器ID最大的一条消息
    public static Message getLastMessage(String sid) {
        Message message = null;
        try {
            List<Message> msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .orderDesc(Message_.serverId).build()
                    .find(0, 1);
            message = msgs.size() == 0 ? null : msgs.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return message;
    }

    //获取指定会话内所有未读的消息列表
    public static List<Message> getUnreadMessageList(String sid) {
        List<Message> msgs = null;
        try {
            // List queries return an empty LinkedList instead of null when they fail, so callers
            // can iterate the result without a null check.
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.isRead, false).build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getUnreadMessageExceptVoiceList(String sid) {
        List<Message> msgs = null;
        try {
            // Rows of type 3 are left out; otherwise this matches getUnreadMessageList.
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .notEqual(Message_.tp, 3L)
                    .equal(Message_.isRead, false).build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    /**
     * 获取未读的带@的消息列表
     */
    public static List<Message> getUnreadWithAtMsgBySid(String sid, long serverID) {
        List<Message> msgs = null;
        try {
            // Reads as sid AND unread AND at not null AND (serverId > serverID OR serverId ==
            // serverID), newest first, so serverID itself is included.
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.isRead, false)
                    .notNull(Message_.at)
                    .greater(Message_.serverId, serverID)
                    .or()
                    .equal(Message_.serverId, serverID)
                    .orderDesc(Message_.serverId)
                    .build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessageListThatIdLeOrGe(String sid, long id, boolean isDesc, boolean left, int count) {
        List<Message> msgs = null;
        try {
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid);
            // left selects local ids below id and otherwise above it; the or() that follows joins
            // only this condition with the equality, giving <= or >=.
            if (left) {
                qb = qb.less(Message_.id, id);
            } else {
                qb = qb.greater(Message_.id, id);
            }
            qb = qb.or().equal(Message_.id, id);

            // The filter uses the local id but the order uses serverId, so the page is cut in
            // serverId order.
            if (isDesc) {
                qb = qb.orderDesc(Message_.serverId);
            } else {
                qb = qb.order(Message_.serverId);
            }
            Query<Message> query = qb.build();
            // A count of 0 or less returns every match instead of a page.
            if (count > 0) {
                msgs = query.find(0, count);
            } else {
                msgs = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessageListThatIdLtOrGt(String sid, long serverId, boolean isDesc, boolean lt, int count) {
        List<Message> msgs = null;
        try {
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid);
            // Unlike getMessageListThatIdLeOrGe, the pivot serverId itself is excluded: with
            // stored 8, 10, 12, lt true and serverId 10 give only 8.
            if (lt) {
                qb = qb.less(Message_.serverId, serverId);
            } else {
                qb = qb.greater(Message_.serverId, serverId);
            }
            if (isDesc) {
                qb = qb.orderDesc(Message_.serverId);
            } else {
                qb = qb.order(Message_.serverId);
            }
            Query<Message> query = qb.build();
            if (count > 0) {
                msgs = query.find(0, count);
            } else {
                msgs = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessageListByServerID(long serverID, int count) {
        List<Message> msgs = null;
        try {
            // Searches all sessions for serverId >= serverID, oldest first; a positive count keeps
            // that many rows starting next to serverID.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .greater(Message_.serverId, serverID)
                    .or()
                    .equal(Message_.serverId, serverID)
                    .order(Message_.serverId);
            Query<Message> query = qb.build();
            if (count > 0) {
                msgs = query.find(0, count);
            } else {
                msgs = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessageListByServerIDTest2(String sid, long serverID, int count) {
        List<Message> msgs = null;
        try {
            // The same >= filter and ascending order, restricted to one session.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .greater(Message_.serverId, serverID)
                    .or()
                    .equal(Message_.serverId, serverID)
                    .order(Message_.serverId);
            Query<Message> query = qb.build();
            if (count > 0) {
                msgs = query.find(0, count);
            } else {
                msgs = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessageListByServerIDTest3(String sid, long serverID, int count) {
        List<Message> msgs = null;
        try {
            // Same filter as Test2 but descending, so a positive count keeps the newest matches:
            // stored 10, 20, 30 with serverID 10 and count 2 yield 30 and 20.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .greater(Message_.serverId, serverID)
                    .or()
                    .equal(Message_.serverId, serverID)
                    .orderDesc(Message_.serverId);
            Query<Message> query = qb.build();
            if (count > 0) {
                msgs = query.find(0, count);
            } else {
                msgs = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessageListBySidAndType(String sid, int type, boolean isDesc) {
        // Wraps the single type in an array and defers to the array overload.
        int[] types = new int[]{type};
        return getMessageListBySidAndType(sid, types, isDesc);
    }

    public static List<Message> getMessageListBySidAndType(String sid, int[] types, boolean isDesc) {
        List<Message> msgs = null;
        try {
            // in matches any type listed in types; an empty array gives no rows.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .in(Message_.tp, types);
            if (isDesc) {
                qb = qb.orderDesc(Message_.serverId);
            } else {
                qb = qb.order(Message_.serverId);
            }
            Query<Message> query = qb.build();
            msgs = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMsgsByAndroidCode(String androidCode) {
        List<Message> msgs = null;
        try {
            // Searches every session for this code; the overload below adds the sid filter.
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.msgCode, androidCode)
                    .build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMsgsByAndroidCode(String sid, String androidCode) {
        List<Message> msgs = null;
        try {
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.msgCode, androidCode)
                    .build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessagesByIds(long[] ids) {
        List<Message> msgs = null;
        try {
            // Returns only ids that exist, in the store's order, not the array's.
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .in(Message_.id, ids)
                    .build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    public static List<Message> getMessagesByIds(String sid, long[] ids) {
        List<Message> msgs = null;
        try {
            msgs = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .in(Message_.id, ids)
                    .build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }


    /**
     * 查询指定群+用户的消息记录，按照时间降序
     * @param sid           会话ID
     * @param fr            用户ID
     * @param tps           排除的消息类型
     * @param maxTs         时间轴位置
     * @param count         查询数量
     */
    public static List<Message> getMsgListWithFr(String sid, String fr, int[] tps, long maxTs, int count) {
        List<Message> msgs = null;
        try {
            // Keeps rows from this sender whose type is not in tps and whose ts is strictly below
            // maxTs, newest first; passing the last returned ts back as maxTs reads the next older
            // page, and rows sharing exactly that ts are skipped by less.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.fr, fr)
                    .notIn(Message_.tp, tps)
                    .less(Message_.ts, maxTs)
                    .orderDesc(Message_.ts);
            Query<Message> query = qb.build();
            if (count > 0) {
                msgs = query.find(0, count);
            } else {
                msgs = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }

    /**
     * 在指定的startTs-endTs之间，获取对应会话所有的消息列表
     *
     * @param sid     会话ID
     * @param startTs 开始时间
     * @param endTs   结束时间
     */
    public static List<Message> getMsgListBetweenWithTs(String sid, long startTs, long endTs) {
        List<Message> msgs = null;
        try {
            // between includes both ends; results run oldest first by ts and are not capped.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .between(Message_.ts, startTs, endTs)
                    .order(Message_.ts);
            Query<Message> query = qb.build();
            msgs = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            msgs = new LinkedList<>();
        }
        return msgs;
    }


    //根据内容查找消息
    public static List<Message> searchMessageBySid(String content, String sid) {
        List<Message> msgs = null;
        try {
            // Parsed as sid AND ((tp == 1 AND m contains content) OR searchContent contains
            // content), newest first: the explicit and() groups the type with the text test before
            // or() attaches the search-content test.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .equal(Message_.tp, 1L)
                    .and()
                    .contains(Message_.m, content)
                    .or()
                    .contains(Message_.searchContent, content)
                    .orderDesc(Message_.serverId);
            Query<Message> query = qb.build();
            msgs = query.find();
        } catch (Exception e) {
            // Unlike the list queries above, a failure here returns null, not an empty list.
            SogouPlus.onException(e);
        }
        return msgs;
    }

    //根据关键词和类型查找消息
    public static List<Message> searchFileMessageBySidTypes(String content, String sid, int[] types, boolean isDesc) {
        List<Message> msgs = null;
        try {
            // Reads as sid AND tp in types AND (fn contains OR searchContent contains); like
            // searchMessageBySid it returns null on failure.
            QueryBuilder<Message> qb = StoreManager.getBoxStore().boxFor(Message.class).query()
                    .equal(Message_.sid, sid)
                    .in(Message_.tp, types)
                    .contains(Message_.fn, content)
                    .or()
                    .contains(Message_.searchContent, content);
            if (isDesc) {
                qb = qb.orderDesc(Message_.serverId);
            } else {
                qb = qb.order(Message_.serverId);
            }
            Query<Message> query = qb.build();
            msgs = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgs;
    }

    //更新或者插入数据库
    public static long addOrUpdateMessage(Message msg) {
        long result = -1;
        try {
            // Fills searchContent from the BaseMessage for this type before put, so the stored row
            // stays searchable; when no BaseMessage is found the field is left as is.
            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(msg);
            if (baseMessage != null) {
                msg.setSearchContent(baseMessage.getSearchContent());
            }
            // put inserts when id is 0 and replaces the row otherwise, returning the row's id; -1
            // means the save failed.
            result = StoreManager.getBoxStore().boxFor(Message.class).put(msg);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    //根据存库有没有ACK的情况来设置发送状态
    public static long addOrUpdateMessageByCheckAckState(Message msg) {
        long result = -1;
        try {
            // A stored copy that already has the ack wins over an incoming copy without one: the
            // incoming message is marked acked and not failed and takes the stored serverId, so a
            // late save of an old copy does not undo the ack.
            Message dbMsg = Message.getSingleMessageById(msg.getSid(), msg.getId());
            if (dbMsg != null && dbMsg.isAcked) {
                if (!msg.isAcked) {
                    msg.setAcked(true);
                    msg.setSendFailed(false);
                    msg.setServerId(dbMsg.getServerId());
                }
            }
            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(msg);
            if (baseMessage != null) {
                msg.setSearchContent(baseMessage.getSearchContent());
            }
            result = StoreManager.getBoxStore().boxFor(Message.class).put(msg);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static boolean addOrUpdateMessage(List<Message> msgs) {
        boolean result = false;
        try {
            // Search text is filled for the whole list first, then a single put stores it; an
            // exception before put leaves the store unchanged and the method returns false.
            for (Message msg : msgs) {
                BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(msg);
                if (baseMessage != null) {
                    msg.setSearchContent(baseMessage.getSearchContent());
                }
            }
            StoreManager.getBoxStore().boxFor(Message.class).put(msgs);
            result = true;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static boolean updateMessageNickName(String sid, Map<String, String> map) {
        try {
            Box<Message> box = StoreManager.getBoxStore().boxFor(Message.class);

            List<Message> cacheList = new ArrayList<>();

            // Long.MIN_VALUE lets the first greater(id) page include every id; each later page
            // starts after the last id read, so rows are visited once each in ascending id order.
            long findFromId = Long.MIN_VALUE;
            do {
                List<Message> list = box.query().equal(Message_.sid, sid)
                        .greater(Message_.id, findFromId)
                        .order(Message_.id)
                        .build().find(0, 5000);
                int size = list == null ? 0 : list.size();
                if (size == 0) {
                    break;
                }
                for (int i = 0; i < size; i++) {
                    Message message = list.get(i);
                    // A sender missing from the map yields null as the new name, which is compared
                    // and stored like any other value.
                    String newName = map.get(message.getFr());
                    // findFromId must be taken from the last row even when that row is skipped as
                    // unchanged, or the next page would repeat it.
                    if (i == size - 1) {
                        findFromId = message.getId();
                    }
                    if (Strings.equals(newName, message.getNn())) {
                        continue;
                    }
                    message.setNn(newName);
                    cacheList.add(message);
                    // Changed rows are written in batches of 5000 as they collect; the put after
                    // the loop flushes the rest.
                    if (cacheList.size() >= 5000) {
                        box.put(cacheList);
                        cacheList.clear();
                    }
                }
            } while (true);
            if (cacheList.size() != 0) {
                box.put(cacheList);
            }
            return true;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return false;
    }

    //移除所有消息
    public static long clearMessages() {
        long result = -1;
        try {
            // remove returns the number of rows deleted, so 0 means the store was already empty
            // and -1 means the call failed.
            result = StoreManager.getBoxStore().boxFor(Message.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static long removeMessagesBySid(String sid) {
        long result = -1;
        try {
            result = StoreManager.getBoxStore().boxFor(Message.class).query().equal(Message_.sid, sid).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static long removeMessagesBySid(String sid, long maxServerID) {
        long result = -1;
        try {
            // Deletes only rows whose serverId is strictly below maxServerID; the row at
            // maxServerID stays.
            result = StoreManager.getBoxStore().boxFor(Message.class).query().equal(Message_.sid, sid).less(Message_.serverId, maxServerID).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    //移除指定消息
    public static boolean removeMessage(Message msg) {
        boolean result = false;
        try {
            // true only when at least one row with this local id was deleted.
            if (StoreManager.getBoxStore().boxFor(Message.class).query().equal(Message_.id, msg.getId()).build().remove() > 0) {
                result = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }


    //移除指定消息
    public static long removeMessages(List<Message> msgs) {
        long result = -1;
        try {
            // Null entries become -1 so the array keeps the list's length and the other ids are
            // still deleted.
            long[] ids = new long[msgs.size()];
            for (int i = 0, len = ids.length; i < len; i++) {
                Message m = msgs.get(i);
                ids[i] = (null == m) ? -1 : m.getId();
            }
            result = removeMessages(ids);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static long removeMessages(long[] ids) {
        long result = -1;
        try {
            result = StoreManager.getBoxStore().boxFor(Message.class).query().in(Message_.id, ids).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    /**
     * ObjectBox uses a no-argument constructor when it rebuilds entities from the store.
     */
    public Message() {
    }

    public Message(int tp) {
        this(tp, null);
    }

    public Message(int tp, String m) {
        this.tp = tp;
        this.m = m;
    }

    /**
     * The id is copied too, so putting the new object replaces the original row instead of adding
     * a new one.
     */
    public Message(Message msg) {
        copy(msg);
    }

    /**
     * Copies stored and transient fields alike; the to list and memObj are shared by reference,
     * and a null argument leaves this object unchanged.
     */
    public Message copy(Message msg) {
        if (null != msg) {
            id = msg.id;
            serverId = msg.serverId;
            fr = msg.fr;
            tp = msg.tp;
            s = msg.s;
            m = msg.m;
            fn = msg.fn;
            nn = msg.nn;
            ts = msg.ts;
            oz = msg.oz;
            at = msg.at;
            sid = msg.sid;
            to = msg.to;
            msgCode = msg.msgCode;
            searchContent = msg.searchContent;
            translateTxt = msg.translateTxt;

            isRead = msg.isRead;
            isNotPlayed = msg.isNotPlayed;
            isSendFailed = msg.isSendFailed;
            isAcked = msg.isAcked;
            isMqttSend = msg.isMqttSend;
            extOz = msg.extOz;

            progress = msg.progress;
            lastModifyTs = msg.lastModifyTs;

            isSelected = msg.isSelected();
            frRealPath = msg.getFrRealPath();

            isTranslateOpen = msg.isTranslateOpen;
            isTranslating = msg.isTranslating;

            memObj = msg.memObj;
        }
        return this;
    }

    public String getTopicShowName() {
        // fn is the default; only a GroupTopic that is not a DepartmentGroupTopic switches to nn,
        // and then only when nn is not empty.
        String topicName = fn;
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
        if (baseTopic instanceof GroupTopic && !(baseTopic instanceof DepartmentGroupTopic)) {
            topicName = TextUtils.isEmpty(nn) ? fn : nn;
        }
        return topicName;
    }

    public boolean isMessageSent() {
        // Decided by the sender value alone, through GlobalVars.isMySelf.
        return GlobalVars.isMySelf(fr);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getOz() {
        return oz;
    }

    public void setOz(String oz) {
        this.oz = oz;
    }

    public String getAt() {
        return at;
    }

    public List<String> getAtList() {
        // Parses at on every call; Gson returns null for a null string, so an unset at yields
        // null. Because a new list is built each time, changes only persist through setAt.
        return new Gson().fromJson(at, new TypeToken<List<String>>() {
        }.getType());
    }

    public boolean isAtAll() {
        List<String> userList = getAtList();
        // True when the parsed list holds the literal entry "all", such as ["u1","all"]; a null
        // list gives false.
        return userList == null ? false : userList.contains("all");
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setAt(List<String> at) {
        // A null or empty list is stored as null instead of "[]", which keeps the notNull(at)
        // query meaningful.
        if (at != null && at.size() != 0) {
            this.at = new Gson().toJson(at);
        } else {
            this.at = null;
        }
    }

    //将其他的@加到消息里面
    public void addAt(List<String> toAdd) {
        // Nothing happens for a null or empty list; when no list is stored yet, toAdd itself is
        // serialized.
        if (toAdd == null || toAdd.size() == 0) {
            return;
        }
        List<String> exisedList = getAtList();
        if (exisedList == null) {
            exisedList = toAdd;
        } else {
            // Entries are appended without removing duplicates: a stored ["u1"] plus ["u1","u2"]
            // becomes ["u1","u1","u2"].
            exisedList.addAll(toAdd);
        }
        setAt(exisedList);
    }

    public void addAt(String userID) {
        // Empty or null ids are ignored; otherwise the id is appended, even if it is already
        // present.
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        List<String> atList = getAtList();
        if (atList == null) {
            atList = new ArrayList<>();
        }
        atList.add(userID);
        setAt(atList);
    }

    public void removeAtAll() {
        List<String> atList = getAtList();
        if (atList == null) {
            return;
        }
        // Rewrites at only when "all" was actually removed; a list left empty is stored as null by
        // setAt.
        if (atList.remove("all")) {
            setAt(atList);
        }
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * getIsSendFailed/setIsSendFailed and isSendFailed/setSendFailed read and write the same
     * field, as do the two ack accessor pairs below.
     */
    public boolean getIsSendFailed() {
        return isSendFailed;
    }

    public void setIsSendFailed(boolean sendFailed) {
        this.isSendFailed = sendFailed;
    }

    public boolean getIsAcked() {
        return isAcked;
    }

    public void setIsAcked(boolean acked) {
        this.isAcked = acked;
    }

    public boolean isNotPlayed() {
        return isNotPlayed;
    }

    public void setNotPlayed(boolean notPlayed) {
        isNotPlayed = notPlayed;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public boolean isSendFailed() {
        return isSendFailed;
    }

    public void setSendFailed(boolean sendFailed) {
        isSendFailed = sendFailed;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    public void addTo(String uid) {
        // Empty ids are ignored, the list is created on first use, and an id already present is
        // not added again, so to keeps unique entries.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (to == null) {
            to = new LinkedList<>();
        } else {
            if (to.contains(uid)) {
                return;
            }
        }

        to.add(uid);
    }

    public String getTo(int index) {
        // Returns null rather than throwing for a null list or an index outside 0 to size - 1.
        int size = to == null ? 0 : to.size();
        return (index >= 0 && index < size) ? to.get(index) : null;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFrRealPath() {
        return frRealPath;

    }

    public void setFrRealPath(String frRealPath) {
        this.frRealPath = frRealPath;
    }


    public String getSearchContent() {
        return searchContent;
    }


    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isWaitForUpload() {
        // Only the exact value -1 counts; 0 and positive values do not.
        return progress == -1;
    }

    public long getLastModifyTs() {
        return lastModifyTs;
    }

    public void setLastModifyTs(long lastModifyTs) {
        this.lastModifyTs = lastModifyTs;
    }

    public boolean isMqttSend() {
        return isMqttSend;
    }

    public void setMqttSend(boolean mqttSend) {
        isMqttSend = mqttSend;
    }

    public String getTranslateTxt() {
        return translateTxt;
    }

    public void setTranslateTxt(String translateTxt) {
        this.translateTxt = translateTxt;
    }

    public boolean isTranslateOpen() {
        return isTranslateOpen;
    }

    public void setTranslateOpen(boolean translateOpen) {
        isTranslateOpen = translateOpen;
    }

    public boolean isTranslating() {
        return isTranslating;
    }

    public void setTranslating(boolean translating) {
        isTranslating = translating;
    }

    public String getExtOz() {
        return extOz;
    }

    public void setExtOz(String extOz) {
        this.extOz = extOz;
    }

    //判断本地ID或者服务器ID一致
    public boolean isSameByIDOrServerID(Message msg) {
        // Either key matching is enough, so two unsaved messages with id 0, or two whose serverId
        // is still 0, count as the same.
        return msg != null && (msg.id == id || msg.serverId == serverId);
    }

    public Object getMemObj() {
        return memObj;
    }

    public void setMemObj(Object obj) {
        this.memObj = obj;
    }

    public Message setHistoryState() {
        // Sets the flags of a message loaded from history: read, acked, not unplayed, not failed
        // and already queued; it returns this so the call can be chained.
        isRead = true;
        isAcked = true;
        isNotPlayed = false;
        isSendFailed = false;
        isMqttSend = true;
        return this;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int and adds 31, matching equals, which also uses only the
        // id; id 5 gives 5 ^ 0 + 31 = 36.
        return (int) (id ^ (id >>> 32)) + 31;
    }

    @Override
    public boolean equals(Object object) {
        // Only the local id is compared, so every unsaved message with id 0 equals every other.
        return (object instanceof Message && id == ((Message) object).id);
    }

    @Override
    public String toString() {
        // The hash printed after "Message#" comes from the id, so the same id always prints the
        // same prefix; only some fields are listed.
        StringBuilder sb = new StringBuilder();
        sb.append("Message#").append(hashCode());
        sb.append("[");
        sb.append("id=").append(id);
        sb.append(",serverId=").append(serverId);
        sb.append(",tp=").append(tp);
        sb.append(",fr=").append(fr);
        sb.append(",fn=").append(fn);
        sb.append(",ts=").append(ts);
        sb.append(",m=").append(m);
        sb.append(",oz=").append(oz);
        sb.append("]");
        return sb.toString();
    }
}
