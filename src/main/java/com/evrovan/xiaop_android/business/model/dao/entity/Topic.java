/*
 * Defines the chat-session record stored in ObjectBox, with static helpers that query, insert,
 * update and remove these records through the box store from StoreManager. Each query helper
 * builds its conditions on the Topic_ property constants and then runs find or remove. On any
 * exception a helper reports it to SogouPlus.onException and returns an empty list, null, false or
 * -1 instead of throwing. The list helpers sort pinned sessions first by isFixedTop, then newest
 * first by lastReceiveTime. searchMessage combines this table with the message search in
 * MessageDBOperator. Instances compare and hash by id alone, while isSameSID compares sids
 * ignoring case.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;
import io.objectbox.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Marked as an ObjectBox entity, so each field below becomes a stored property that
 * TopicCursor.put writes; Serializable lets whole instances be passed as serialized objects.
 */
@Entity
public class Topic implements Serializable {

    /**
     * Key assigned by the store: 0 means not yet saved, and put fills in the new id (see
     * TopicCursor.put); equals and hashCode depend only on this value.
     */
    @Id
    public long id;

    /**
     * Indexed and unique, so the store rejects a put that would give a second row the same sid;
     * addOrUpdateTopic catches that failure and only reports it, and the lookups by sid return at
     * most one row.
     */
    @Index
    @Unique
    private String sid;  // sid, 会话唯一标识
    private String iconHead; //头像
    private String title; // 会话标题名称
    private boolean isAt;
    /**
     * Queries compare against exactly 1 or 0, so any other value counts as neither pinned nor
     * unpinned for getTopicByFixed, though it still sorts by its number.
     */
    private int isFixedTop; // 会话置顶的真实值,1或0
    private boolean isMute; // 会话免打扰的状态
    private long lastReceiveTime; // 会话最近一条消息接受的时间
    private int unreadCount;
    private boolean isLabelUnread = false;
    private int type; // 会话类型,2为单聊，9为服务号，11为服务号助手，12为收起的服务号助手
    /**
     * Indexed for getSingleChatTopicByUid, which pairs it with type 2.
     */
    @Index
    private String toUid;
    private boolean noChange;

    private long firstUnread; // 会话中的第一条未读消息

    private boolean isRefreshInfo;

    private String draftMsg;

    private long draftRecordTime;

    private boolean isKickOut = false;

    private boolean isMsgAutoClean;

    private boolean isMsgCleanNoPrompt;

    private long lastCleanNoteTime;

    /**
     * 获取未读数不为零的Topic列表(排除类型9011)
     * @return List<Topic>
     */
    public static List<Topic> getTopicUnreadCountNoZeroList() {
        List<Topic> result;

        try {
            // Keeps rows with unreadCount above 0 whose type is not 9011.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .greater(Topic_.unreadCount, 0L).and()
                .notEqual(Topic_.type, 9011L)
                .build().find();
        } catch (Exception e) {
            // An empty list comes back both when nothing matches and when the query fails, so
            // callers cannot tell the two apart; the failure list is a LinkedList, so callers
            // should rely only on the List interface.
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取有未读的服务号助手会话列表
     * @return List<Topic>
     */
    public static List<Topic> getTopicUnreadCountNoZeroServiceAssistNoList() {
        List<Topic> result;

        try {
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .greater(Topic_.unreadCount, 0L).and()
                .equal(Topic_.type, 11L)
                .build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取有未读的服务号会话列表
     * @return List<Topic>
     */
    public static List<Topic> getTopicUnreadCountNoZeroServiceNoList() {
        List<Topic> result;

        try {
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .greater(Topic_.unreadCount, 0L).and()
                .equal(Topic_.type, 9L)
                .build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取除服务号、服务号助手及收起的服务号助手外有未读的会话列表
     * @return List<Topic>
     */
    public static List<Topic> getTopicUnreadCountNoZeroExceptServiceNoList() {
        List<Topic> result;

        try {
            // All conditions are combined with AND: a row must have unread messages, be none of
            // types 9011, 9 and 11, and not carry the sid of the collapsed helper row; type 12 as
            // such is not filtered here, only that one sid.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .greater(Topic_.unreadCount, 0L).and()
                .notEqual(Topic_.type, 9011L)
                .and()
                .notEqual(Topic_.type, 9L)
                .and()
                .notEqual(Topic_.type, 11L)
                .and()
                .notEqual(Topic_.sid, "serviceno-unexpand-servicenoassistant")
                .build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取服务号助手会话列表, 以对应的lastReceiveTime倒序的方式排列
     */
    public static List<Topic> getServiceNoAssistTopicList(String searchContent) {
        List<Topic> result;

        try {
            QueryBuilder<Topic> topicQueryBuilder = StoreManager.getBoxStore()
                .boxFor(Topic.class)
                .query()
                .equal(Topic_.type, 11L);
            // TextUtils.isEmpty treats null and an empty string alike, so both skip the title
            // filter and return every type-11 topic.
            if (!TextUtils.isEmpty(searchContent)) {
                topicQueryBuilder.contains(Topic_.title, searchContent);
            }

            // isFixedTop descending puts pinned rows (1) before unpinned ones (0), then larger
            // lastReceiveTime comes first within each group; e.g. pinned at time 100, unpinned at
            // 300 and unpinned at 200 come out in that order.
            result = topicQueryBuilder
                .orderDesc(Topic_.isFixedTop)
                .orderDesc(Topic_.lastReceiveTime)
                .build()
                .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取除服务号助手外的其他会话列表, 以对应的lastReceiveTime倒序的方式排列
     */
    public static List<Topic> getTopicListExceptServiceNoAssist(String searchContent) {
        List<Topic> result;

        try {
            // Same as getServiceNoAssistTopicList with the type test inverted, so every type
            // except 11 is kept, type 12 included.
            QueryBuilder<Topic> topicQueryBuilder = StoreManager.getBoxStore()
                .boxFor(Topic.class)
                .query()
                .notEqual(Topic_.type, 11L);
            if (!TextUtils.isEmpty(searchContent)) {
                topicQueryBuilder.contains(Topic_.title, searchContent);
            }

            result = topicQueryBuilder
                .orderDesc(Topic_.isFixedTop)
                .orderDesc(Topic_.lastReceiveTime)
                .build()
                .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 除服务号助手外的其他会话列表, 以对应的lastReceiveTime倒序的方式排列(去除收起服务号类型的会话)
     */
    public static List<Topic> getTopicListExceptServiceNoAssistAndServiceUnexpandAssist() {
        List<Topic> result;

        try {
            // Conditions chained without and() are still combined with AND by ObjectBox, so both
            // type 11 and type 12 are dropped; unlike the two methods above there is no title
            // filter.
            result = StoreManager.getBoxStore()
                .boxFor(Topic.class)
                .query()
                .notEqual(Topic_.type, 11L)
                .notEqual(Topic_.type, 12L)
                .orderDesc(Topic_.isFixedTop)
                .orderDesc(Topic_.lastReceiveTime)
                .build()
                .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 根据toUid获得单聊会话信息
     */
    public static Topic getSingleChatTopicByUid(String toUid) {
        Topic result;

        try {
            // Needs both the toUid match and type 2; if several rows match, the first one the
            // store returns is used and the rest are ignored.
            List<Topic> singleChatTopics = StoreManager.getBoxStore()
                .boxFor(Topic.class)
                .query()
                .equal(Topic_.toUid, toUid)
                .equal(Topic_.type, 2L)
                .build()
                .find();
            if (singleChatTopics.size() > 0) {
                result = singleChatTopics.get(0);
            } else {
                result = null;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = null;
        }
        return result;
    }

    /**
     * 获取所有会话列表
     * @return List<Topic>
     */
    public static List<Topic> getAllTopic() {
        List<Topic> result;

        try {
            // No filter and no ordering, so the list comes in whatever order the store returns.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query().build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 判断会话存在
     */
    public static boolean hasTopic(String sid) {
        boolean result = false;
        try {
            // Any exception leaves result false, so a failed check looks the same as a missing
            // session.
            List<Topic> topicList = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.sid, sid).build().find();

            if (topicList.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    /**
     * 根据不同的会话类型获取会话列表
     * @return List<Topic>
     */
    public static List<Topic> getTopicByType(int type) {
        List<Topic> result;
        try {
            // The int type is widened to long for the comparison.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.type, type).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取置顶或者不置顶的会话列表
     * @param isFixed
     * @return List<Topic>
     */
    public static List<Topic> getTopicByFixed(boolean isFixed) {
        List<Topic> result;
        try {
            // true matches isFixedTop == 1 and false matches 0; rows holding any other value
            // appear in neither result.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.isFixedTop, isFixed ? 1L : 0L).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 获取静音或者不静音的会话列表
     * @param isMute
     * @return List<Topic>
     */
    public static List<Topic> getTopicByMute(boolean isMute) {
        List<Topic> result;
        try {
            // Compares against the boolean, which TopicCursor.put stores as 1 or 0.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.isMute, isMute).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 根据sid列表获取会话列表
     * @param sid
     * @return List<Topic>
     */
    public static List<Topic> getTopicBySid(List<String> sid) {
        List<Topic> result;
        try {
            // A null or empty list returns an empty result without querying; otherwise the sids go
            // into an IN condition, and a sid repeated in the input still yields its row only
            // once.
            int topicCount = sid == null ? 0 : sid.size();
            if (topicCount == 0) {
                result = new LinkedList<>();
            } else {
                result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                    .in(Topic_.sid, sid.toArray(new String[topicCount])).build().find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * 根据sid获取会话
     * @param sid
     * @return Topic
     */
    public static Topic getSingleTopicBySid(String sid) {
        Topic result;
        try {
            // Since sid is unique at most one row matches; null comes back both when the sid is
            // absent and after a failure.
            List<Topic> resultList = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.sid, sid).build().find();
            if (resultList.size() > 0) {
                result = resultList.get(0);
            } else {
                result = null;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = null;
        }
        return result;
    }

    /**
     * 根据id获取会话
     * @param idNum
     * @return Topic
     */
    public static Topic getSingleTopicById(long idNum) {
        Topic result;
        try {
            // Queries the id property instead of loading by key; an id with no row yields null.
            List<Topic> topicList = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.id, idNum).build().find();
            if (topicList.size() > 0) {
                result = topicList.get(0);
            } else {
                result = null;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = null;
        }
        return result;
    }

    /**
     * 获取最新一条会话
     */
    public static Topic getLatestTopic(boolean isService) {
        try {
            QueryBuilder<Topic> topicQueryBuilder = StoreManager.getBoxStore()
                .boxFor(Topic.class)
                .query();
            // 只查服务号助手会话, 或者只查除服务号助手外的会话
            if (isService) {
                topicQueryBuilder = topicQueryBuilder
                    .equal(Topic_.type, 11L);
            } else {
                topicQueryBuilder = topicQueryBuilder
                    .notEqual(Topic_.type, 11L);
            }
            // find(0, 1) reads only the first row after sorting, the one with the largest
            // lastReceiveTime; unlike the list helpers this ignores the pinned flag.
            List<Topic> topicList = topicQueryBuilder
                .orderDesc(Topic_.lastReceiveTime)
                .build()
                .find(0L, 1L);
            // No topic of the requested kind and a failed query both give null.
            return topicList.size() > 0 ? topicList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
            return null;
        }
    }

    /**
     * 添加会话
     * @param topic
     */
    public static void addOrUpdateTopic(Topic topic) {
        try {
            // put inserts when topic.id is 0 and otherwise updates the row with that id, writing
            // the assigned id back into topic; a failure such as a duplicate sid is reported and
            // swallowed, so the caller gets no signal.
            StoreManager.getBoxStore().boxFor(Topic.class).put(topic);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 批量添加会话
     * @param topicList
     */
    public static void addOrUpdateTopic(List<Topic> topicList) {
        try {
            // Writes all topics in one put call, with the same insert-or-update rule per topic as
            // the single version; failures are swallowed here too.
            StoreManager.getBoxStore().boxFor(Topic.class).put(topicList);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 根据sid删除聊天会话
     * @param sid
     * @return 执行结果
     */
    public static long removeTopicBySid(String sid) {
        long result;
        try {
            // Returns the number of rows removed, 0 when no row has that sid, or -1 after an
            // exception.
            result = StoreManager.getBoxStore().boxFor(Topic.class).query()
                .equal(Topic_.sid, sid).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = -1;
        }
        return result;
    }

    /**
     * 根据ID批量删除聊天会话
     * @param idNumList
     * @return 执行结果
     */
    public static long removeTopicByID(List<Topic> idNumList) {
        try {
            // The argument holds Topic objects and only their id fields are used; a null or empty
            // list returns 0 without a query, and a null element makes getId throw, which ends in
            // -1.
            int idNumLength = idNumList == null ? 0 : idNumList.size();
            if (idNumLength == 0) {
                return 0;
            }
            long[] idNums = new long[idNumLength];
            for (int i = 0; i < idNumLength; i++) {
                idNums[i] = idNumList.get(i).getId();
            }

            // Returns how many rows were removed; ids of unsaved topics (0) or of rows already
            // gone simply match nothing.
            return StoreManager.getBoxStore().boxFor(Topic.class).query()
                .in(Topic_.id, idNums).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            return -1;
        }
    }

    /**
     * 按照聊天记录搜索聊天内容
     */
    public static List<ChatSearchResultBean> searchMessage(String searchContent,
                                                           int onceTopicSearchMsgRate) {
        List<ChatSearchResultBean> result;
        try {
            // Walks every topic newest first and asks MessageDBOperator for matching messages by
            // sid; only topics with at least one match get a result entry.
            List<Topic> topicList = StoreManager.getBoxStore().boxFor(Topic.class)
                .query()
                .orderDesc(Topic_.lastReceiveTime)
                .build()
                .find();
            result = new ArrayList<>();
            for (Topic topic: topicList) {
                List<? extends ChatMessage> singleTopicMsgList = MessageDBOperator
                    .searchMsgListLazy(topic.getSid(), searchContent);
                if (singleTopicMsgList.size() > 0) {
                    ChatSearchResultBean chatSearchResultBean = new ChatSearchResultBean(topic,
                        singleTopicMsgList);
                    result.add(chatSearchResultBean);
                }
                // A positive onceTopicSearchMsgRate caps how many topics enter the result: with 3,
                // the loop stops right after the third topic that had matches; 0 or a negative
                // value searches all topics.
                if (onceTopicSearchMsgRate > 0 && result.size() >= onceTopicSearchMsgRate) {
                    break;
                }
            }
        } catch (Exception e) {
            // An exception discards any partial results and returns an empty list.
            SogouPlus.onException(e);
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 清空所有Topic
     */
    public static long clearTopics() {
        long result;
        try {
            // Removes every Topic row and returns the count, or -1 on failure; only the Topic box
            // is cleared here.
            result = StoreManager.getBoxStore().boxFor(Topic.class)
                .query()
                .build()
                .remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = -1;
        }
        return result;
    }

    /**
     * 通过Sid判断Topic是否相同(只是通过sid来实现判断是否相同)
     * @param otherSid 需要比较的sid
     * @return 判断的结果
     */
    public boolean isSameSID(String otherSid) {
        // Identical references, both null included, count as the same; otherwise a non-null sid is
        // compared ignoring case, so "AbC" matches "abc", while a null sid against a non-null one
        // gives false.
        return sid == otherSid || (sid != null && sid.equalsIgnoreCase(otherSid));
    }

    /**
     * No-argument constructor that ObjectBox uses to create instances when it reads rows.
     */
    public Topic() {}

    public Topic(String sid, String title) {
        this.sid = sid;
        this.title = title;
    }

    /**
     * Sets the main display and state fields; the unread marker, draft, clean-up and kick-out
     * fields keep their defaults and id stays 0, so a put of this object inserts a new row.
     */
    public Topic(
        String sid,
        String iconHead,
        String title,
        boolean isAt,
        int isFixedTop,
        boolean isMute,
        long lastReceiveTime,
        int unreadCount,
        int type,
        String toUid,
        boolean noChange) {
        this.sid = sid;
        this.iconHead = iconHead;
        this.title = title;
        this.isAt = isAt;
        this.isFixedTop = isFixedTop;
        this.isMute = isMute;
        this.lastReceiveTime = lastReceiveTime;
        this.unreadCount = unreadCount;
        this.type = type;
        this.toUid = toUid;
        this.noChange = noChange;
    }

    /**
     * Overwrites every stored field of this object from the given topic, id included, so a later
     * put of this object updates the source's row; a null argument leaves this unchanged, and
     * returning this allows chaining.
     */
    public Topic copy(Topic toCopyTopic) {
        if (toCopyTopic != null) {
            this.id = toCopyTopic.id;
            this.sid = toCopyTopic.sid;
            this.iconHead = toCopyTopic.iconHead;
            this.title = toCopyTopic.title;
            this.isAt = toCopyTopic.isAt;
            this.isFixedTop = toCopyTopic.isFixedTop;
            this.isMute = toCopyTopic.isMute();
            this.lastReceiveTime = toCopyTopic.lastReceiveTime;
            this.unreadCount = toCopyTopic.unreadCount;
            this.isLabelUnread = toCopyTopic.isLabelUnread;
            this.type = toCopyTopic.type;
            this.toUid = toCopyTopic.toUid;
            this.noChange = toCopyTopic.noChange;
            this.firstUnread = toCopyTopic.firstUnread;
            this.isRefreshInfo = toCopyTopic.isRefreshInfo;
            this.draftMsg = toCopyTopic.draftMsg;
            this.draftRecordTime = toCopyTopic.draftRecordTime;
            this.isKickOut = toCopyTopic.isKickOut;
            this.isMsgAutoClean = toCopyTopic.isMsgAutoClean;
            this.isMsgCleanNoPrompt = toCopyTopic.isMsgCleanNoPrompt;
            this.lastCleanNoteTime = toCopyTopic.lastCleanNoteTime;
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isAt() {
        return isAt;
    }

    public void setAt(boolean at) {
        isAt = at;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isNoChange() {
        return noChange;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIconHead() {
        return iconHead;
    }

    public void setIconHead(String iconHead) {
        this.iconHead = iconHead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsAt() {
        return isAt;
    }

    public void setIsAt(boolean isAt) {
        this.isAt = isAt;
    }

    public int getIsFixedTop() {
        return isFixedTop;
    }

    public void setIsFixedTop(int isFixedTop) {
        this.isFixedTop = isFixedTop;
    }

    /**
     * True only for exactly 1, the value setTopicFixed writes and getTopicByFixed(true) matches.
     */
    public boolean isTopicFixed() {
        return isFixedTop == 1;
    }

    public void setTopicFixed(boolean fixed) {
        this.isFixedTop = fixed ? 1 : 0;
    }

    public boolean getIsMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isLabelUnread() {
        return isLabelUnread;
    }

    public void setLabelUnread(boolean labelUnread) {
        isLabelUnread = labelUnread;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public boolean getNoChange() {
        return noChange;
    }

    public void setNoChange(boolean noChange) {
        this.noChange = noChange;
    }

    public long getFirstUnread() {
        return firstUnread;
    }

    public void setFirstUnread(long firstUnread) {
        this.firstUnread = firstUnread;
    }

    public boolean isRefreshInfo() {
        return isRefreshInfo;
    }

    public void setRefreshInfo(boolean refreshInfo) {
        isRefreshInfo = refreshInfo;
    }

    public String getDraftMsg() {
        return draftMsg;
    }

    public void setDraftMsg(String draftMsg) {
        this.draftMsg = draftMsg;
    }

    public long getDraftRecordTime() {
        return draftRecordTime;
    }

    public void setDraftRecordTime(long draftRecordTime) {
        this.draftRecordTime = draftRecordTime;
    }

    public boolean isKickOut() {
        return isKickOut;
    }

    public void setKickOut(boolean kickOut) {
        isKickOut = kickOut;
    }

    public boolean isMsgAutoClean() {
        return isMsgAutoClean;
    }

    public void setMsgAutoClean(boolean msgAutoClean) {
        isMsgAutoClean = msgAutoClean;
    }

    public boolean isMsgCleanNoPrompt() {
        return isMsgCleanNoPrompt;
    }

    public void setMsgCleanNoPrompt(boolean msgCleanNoPrompt) {
        isMsgCleanNoPrompt = msgCleanNoPrompt;
    }

    public long getLastCleanNoteTime() {
        return lastCleanNoteTime;
    }

    public void setLastCleanNoteTime(long lastCleanNoteTime) {
        this.lastCleanNoteTime = lastCleanNoteTime;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, then applies the
        // usual step with 31; for id 5 the result is 31 * 1 + 5 = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on id alone, matching hashCode, so two distinct unsaved topics, both with
        // id 0, compare equal; the instanceof check also returns false for null.
        if (!(obj instanceof Topic)) {
            return false;
        }
        Topic other = (Topic) obj;
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The prefix shows hashCode, which is derived from id alone.
        sb.append("Topic#").append(hashCode());
        sb.append("[id=").append(this.id);
        sb.append("[sid=").append(this.sid);
        sb.append(",title=").append(this.title);
        sb.append(",isFixedTop=").append(this.isFixedTop);
        sb.append(",isMute=").append(this.isMute);
        sb.append(",unreadCount=").append(this.unreadCount);
        sb.append(",lastReceiveTime=").append(this.lastReceiveTime).append("]");
        return sb.toString();
    }
}
