/*
 * Stores and retrieves one-to-one chat messages in an ObjectBox database, where SingleMessage is
 * both the stored entity and a set of static query, write and delete helpers. Every static helper
 * opens the same Box through StoreManager.getBoxStore().boxFor and builds its conditions from the
 * SingleMessage_ property constants. Each one does its database work inside a try block that
 * reports any exception to SogouPlus.onException and then returns a fallback: false, 0, -1, null
 * or an empty list. Most reads filter by sid first, then by serverId, id, ts, tp or isNotRead.
 * They page with find(offset, limit) or count through findLazy. Writes go through Box.put, which
 * inserts or replaces by id, and deletes go through Query.remove.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.global.GlobalVars;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Marks the class as an ObjectBox entity whose properties are queried below through the
 * SingleMessage_ constants, such as sid, serverId, id, ts, tp and isNotRead.
 */
@Entity
public class SingleMessage extends ChatMessage {
    /**
     * No-argument constructor, which ObjectBox can use when it turns stored rows back into
     * objects.
     */
    public SingleMessage() {
        super();
    }

    /**
     * Creates a message of type tp with no m value, delegating the field setup to ChatMessage.
     */
    public SingleMessage(int tp) {
        super(tp, null);
    }

    public SingleMessage(int tp, String m) {
        super(tp, m);
    }

    //-----根据条件判断某条消息是否存在-----//
    public static boolean isMsgExistWithID(String sid, long mid) {
        // Matches on both sid and the ObjectBox id, so an id that is stored under another sid
        // yields false. findLazy returns a LazyList whose size() is known without loading any
        // entity, which keeps this existence check cheap. Any exception leaves the result false.
        boolean result = false;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> query = singleMessageBox.query().equal(SingleMessage_.sid, sid)
                    .equal(SingleMessage_.id, mid)
                    .build();
            List<SingleMessage> messageList = query.findLazy();
            if (messageList != null && messageList.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    //-----判断sid是否还存在比最小serverID还小或比最大serverID还大的消息-----//
    public static boolean hasMoreMessage(String sid, long minServerID, long maxServerID) {
        // The or() joins only the two serverId conditions, so the filter is sid AND (serverId <
        // minServerID OR serverId > maxServerID). Example: with stored serverIds 5..20 and a
        // loaded window of 8..15, entries 5–7 and 16–20 make the answer true. A window of 5..20
        // gives false, because both bounds are strict.
        boolean result = false;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> query = singleMessageBox.query()
                    .equal(SingleMessage_.sid, sid)
                    .less(SingleMessage_.serverId, minServerID).or()
                    .greater(SingleMessage_.serverId, maxServerID)
                    .build();
            List<SingleMessage> messageList = query.findLazy();
            if (messageList != null && messageList.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    //-----获取与sid相关的消息数量-----//
    public static int getMsgNum(String sid) {
        // Counts through findLazy, so the size comes from the query result without reading each
        // message. A result of 0 covers both no match and a reported exception.
        int result = 0;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> query = singleMessageBox.query().equal(SingleMessage_.sid, sid)
                    .build();
            List<SingleMessage> messageList = query.findLazy();
            if (messageList != null && messageList.size() > 0) {
                result = messageList.size();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    //-----获取大于时间戳时间的消息数量-----//
    public static int getMsgNumAfterTime(String sid, long ts) {
        // The greater-than on ts is strict, so a message whose ts equals the given ts is not
        // counted. Example: ts values 100, 200 and 300 with ts = 200 give 1.
        int result = 0;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> query = singleMessageBox.query().equal(SingleMessage_.sid, sid)
                    .greater(SingleMessage_.ts, ts)
                    .build();
            List<SingleMessage> messageList = query.findLazy();
            if (messageList != null && messageList.size() > 0) {
                result = messageList.size();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    //-----获取未读消息数量-----//
    public static int getUnreadMsgCount(String sid) {
        // Counts messages of sid whose isNotRead flag is true. It uses the same filter that
        // getFirstUnreadMsg and getUnreadMsgList apply.
        int unreadCount = 0;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> unreadQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid)
                    .equal(SingleMessage_.isNotRead, true)
                    .build();
            List<SingleMessage> singleMessageList = unreadQuery.findLazy();
            if (singleMessageList != null && singleMessageList.size() > 0) {
                unreadCount = singleMessageList.size();
            }

        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return unreadCount;
    }

    //-----获取(minServerID, maxServerID)范围内消息数量-----//
    public static int getMsgNumBetween(String sid, long minServerID, long maxServerID) {
        // Both bounds are exclusive, because greater and less are strict and and() joins them.
        // Example: serverIds 10..15 with minServerID 10 and maxServerID 15 count 11 to 14, giving
        // 4. When minServerID is at least maxServerID, nothing can match and the result is 0.
        int result = 0;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid)
                    .greater(SingleMessage_.serverId, minServerID).and()
                    .less(SingleMessage_.serverId, maxServerID)
                    .build();
            List<SingleMessage> messageList = messageQuery.findLazy();
            if (messageList != null && messageList.size() > 0) {
                result = messageList.size();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    //-----获取数据库中第一个未读消息(serverID最小的未读消息)-----//
    public static SingleMessage getFirstUnreadMsg(String sid) {
        // Ascending serverId order plus find(0, 1) fetches only the unread entry with the smallest
        // serverId. The size check returns null when sid has no unread messages.
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.isNotRead, true).order(SingleMessage_.serverId);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() == 0 ? null : singleMessageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessage;
    }

    /**
     * Returns the message of sid at or after serverID. The equal and greater conditions are joined
     * by or(), which gives serverId >= serverID, and ascending order with find(0, 1) picks the
     * smallest such serverId. Example: with stored 4, 9 and 12, serverID 7 returns the message at
     * 9, and serverID 13 returns null.
     */
    public static SingleMessage getFirstMsgByServerID(String sid, long serverID) {
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.serverId, serverID).or().greater(SingleMessage_.serverId, serverID).order(SingleMessage_.serverId);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() == 0 ? null : singleMessageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----根据sid获取数据库中时间戳最小的消息-----//
    public static SingleMessage getFirstMsgByTs(String sid) {
        SingleMessage singleMessage = null;
        try {
            // Sorted by ts ascending and limited to one row, so the earliest-timestamped message
            // of sid is returned, or null when sid has none.
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).order(SingleMessage_.ts);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() == 0 ? null : singleMessageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----获取消息数据库中id最大的消息-----//
    public static SingleMessage getFirstMsgByID() {
        // Covers the whole box with no sid filter. Descending id order with find(0, 1) returns the
        // message with the largest id, or null if the box is empty.
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().orderDesc(SingleMessage_.id);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() == 0 ? null : singleMessageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----根据时间戳区间获取数据库中时间戳最小的消息-----//
    public static SingleMessage getFirstMsgBetweenWithTs(String sid, long startTs, long endTs) {
        // ObjectBox between includes both ends, so messages at exactly startTs or endTs qualify.
        // Of those, the one with the smallest ts is returned.
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).between(SingleMessage_.ts, startTs, endTs)
                    .order(SingleMessage_.ts);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() == 0 ? null : singleMessageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    /**
     * Returns the message of sid with the highest serverId whose fr differs from GlobalVars.uid().
     * The result is null if sid has no messages or if every message of sid has that fr.
     */
    public static SingleMessage getFirstReceiverMsg(String sid) {
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> builder = messageBox.query().equal(SingleMessage_.sid, sid).notEqual(SingleMessage_.fr, GlobalVars.uid()).orderDesc(SingleMessage_.serverId);
            Query<SingleMessage> query = builder.build();
            List<SingleMessage> messageList = query.find(0, 1);
            singleMessage = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessage;
    }

    //-----获取第count条消息-----//
    public static SingleMessage getFirstMsgByCount(String sid, int count) {
        // count is 1-based: count 1 maps to offset 0 and count 5 maps to offset 4. A count of 0 or
        // below falls back to offset 0, the first message.
        int offset = 0;
        if (count > 0) {
            offset = count - 1;
        }
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Ascending serverId order makes the offset a position counted from the smallest
            // serverId in sid. An offset past the end returns an empty list and therefore null.
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).order(SingleMessage_.serverId);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(offset, 1);
            singleMessage = singleMessageList.size() == 0 ? null : singleMessageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    /**
     * Looks up a message by serverId across every sid. find() loads all matches before the first
     * is taken. No order is requested, so if several sids share a serverId, the message returned
     * is whichever comes first in the unsorted result.
     */
    public static SingleMessage getMsgWithServiceID(long serverID) {
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.serverId, serverID);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find();
            singleMessage = singleMessageList.size() > 0 ? singleMessageList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----根据serverID获取消息对象-----//
    public static SingleMessage getMsgWithServiceID(String sid, long serverID) {
        SingleMessage singleMessage = null;
        try {
            // The same lookup narrowed to one sid, using find(0, 1) so that at most one entity is
            // loaded.
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.serverId, serverID);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() > 0 ? singleMessageList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    /**
     * Fetches the message with ObjectBox id mid only if it belongs to sid, and returns null
     * otherwise. addOrUpdateMsgWithCheckAck uses this to read the stored copy before overwriting
     * it.
     */
    public static SingleMessage getMsgWithID(String sid, long mid) {
        SingleMessage singleMessage = null;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.id, mid);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() > 0 ? singleMessageList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----获取BoxStore中serverID最大的一条消息-----//
    public static SingleMessage getLatestMessage() {
        SingleMessage singleMessage = null;
        try {
            // Takes the highest serverId across all sids; returns null when the box is empty.
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().orderDesc(SingleMessage_.serverId);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() > 0 ? singleMessageList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----获取sid对应的消息中serverID最大的一条消息-----//
    public static SingleMessage getLatestMessage(String sid) {
        SingleMessage singleMessage = null;
        try {
            // Takes the highest serverId within sid only; returns null when sid has no messages.
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = singleMessageBox.query().equal(SingleMessage_.sid, sid).orderDesc(SingleMessage_.serverId);
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            List<SingleMessage> singleMessageList = singleMessageQuery.find(0, 1);
            singleMessage = singleMessageList.size() > 0 ? singleMessageList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessage;
    }

    //-----获取所有未读消息-----//
    public static List<SingleMessage> getUnreadMsgList(String sid) {
        // Starts with an empty LinkedList, so callers get a non-null list when the query throws.
        // On success the list is replaced by the one find() returns, which has no defined order
        // because none is requested.
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.isNotRead, true).build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    //-----获取所有未读消息(不含语音消息)-----//
    public static List<SingleMessage> getUnreadMsgListExcludeVoice(String sid) {
        // Works like getUnreadMsgList with an extra notEqual on tp, which drops messages whose tp
        // is 3. Conditions that are not joined by or() or and() must all hold together.
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid).notEqual(SingleMessage_.tp, 3L).equal(SingleMessage_.isNotRead, true).build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    //-----获取带@的未读消息-----//
    public static List<SingleMessage> getUnreadMsgListWithAt(String sid, long minServerID) {
        // The or() joins only the last two conditions, so the filter is sid AND at not null AND
        // isNotRead AND (serverId > minServerID OR serverId == minServerID), which in effect is
        // serverId >= minServerID. Results come newest first. Example: unread entries with at set
        // at serverIds 3, 7 and 9, with minServerID 7, give 9 then 7.
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid).notNull(SingleMessage_.at).equal(SingleMessage_.isNotRead, true).greater(SingleMessage_.serverId, minServerID).or().equal(SingleMessage_.serverId, minServerID).orderDesc(SingleMessage_.serverId).build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    /**
     * Pages around the message with ObjectBox id mid. isLess picks id < mid or id > mid, and the
     * later or() adds id == mid, so the anchor itself is included when it exists. Sorting,
     * however, is by serverId, with isDesc choosing the direction. A positive limitCount caps the
     * page, while 0 or less returns every match.
     */
    public static List<SingleMessage> getMsgListLessGreaterWithID(String sid, long mid, boolean isDesc, boolean isLess, int limitCount) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> queryBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = queryBox.query().equal(SingleMessage_.sid, sid);
            if (isLess) {
                queryBuilder = queryBuilder.less(SingleMessage_.id, mid);
            } else {
                queryBuilder = queryBuilder.greater(SingleMessage_.id, mid);
            }
            // This or() combines with the single id condition just added, giving (id < mid OR id
            // == mid) or (id > mid OR id == mid) while sid stays a separate required condition.
            queryBuilder = queryBuilder.or().equal(SingleMessage_.id, mid);
            if (isDesc) {
                queryBuilder = queryBuilder.orderDesc(SingleMessage_.serverId);
            } else {
                queryBuilder = queryBuilder.order(SingleMessage_.serverId);
            }
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            if (limitCount > 0) {
                singleMessageList = singleMessageQuery.find(0, limitCount);
            } else {
                singleMessageList = singleMessageQuery.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessageList;
    }

    //-----获取大于或小于serverID的消息-----//
    public static List<SingleMessage> getMsgListLessGreaterWithServiceID(String sid, long serverID, boolean isDesc, boolean isLess, int limitCount) {
        // Unlike the id-based variant above, the bound here is strict on both sides, so the
        // message carrying serverID itself is never returned. Example: with serverIds 1..10,
        // serverID 6, isLess true, isDesc true and limitCount 3, the result is 5, 4, 3.
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> queryBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = queryBox.query().equal(SingleMessage_.sid, sid);
            if (isLess) {
                queryBuilder = queryBuilder.less(SingleMessage_.serverId, serverID);
            } else {
                queryBuilder = queryBuilder.greater(SingleMessage_.serverId, serverID);
            }
            if (isDesc) {
                queryBuilder = queryBuilder.orderDesc(SingleMessage_.serverId);
            } else {
                queryBuilder = queryBuilder.order(SingleMessage_.serverId);
            }
            Query<SingleMessage> singleMessageQuery = queryBuilder.build();
            if (limitCount > 0) {
                singleMessageList = singleMessageQuery.find(0, limitCount);
            } else {
                singleMessageList = singleMessageQuery.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessageList;
    }

    /**
     * Returns every message of sid whose tp is one of typeList, sorted by serverId in the
     * direction isDesc chooses. No limit is applied.
     */
    public static List<SingleMessage> getMsgListWithType(String sid, int[] typeList, boolean isDesc) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> builder = messageBox.query().equal(SingleMessage_.sid, sid).in(SingleMessage_.tp, typeList);
            if (isDesc) {
                builder = builder.orderDesc(SingleMessage_.serverId);
            } else {
                builder = builder.order(SingleMessage_.serverId);
            }
            Query<SingleMessage> query = builder.build();
            singleMessageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    /**
     * Finds messages by msgCode across all sids. The list variable is assigned only by find() in
     * the try or by a fresh empty LinkedList in the catch, so an exception still returns an empty
     * list.
     */
    public static List<SingleMessage> getMsgListWithCode(String androidCode) {
        List<SingleMessage> singleMessageList;
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> queryBuilder = messageBox.query().equal(SingleMessage_.msgCode, androidCode);
            Query<SingleMessage> messageQuery = queryBuilder.build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            singleMessageList = new LinkedList<>();
        }
        return singleMessageList;

    }

    //-----获取指定sid、androidCode的messageList-----//
    public static List<SingleMessage> getMsgListWithCode(String sid, String androidCode) {
        List<SingleMessage> singleMessageList;
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // The same msgCode lookup restricted to sid. An exception yields a fresh empty list.
            QueryBuilder<SingleMessage> queryBuilder = messageBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.msgCode, androidCode);
            Query<SingleMessage> messageQuery = queryBuilder.build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            singleMessageList = new LinkedList<>();
        }
        return singleMessageList;
    }

    /**
     * Loads the messages whose ObjectBox ids are in mids, sorted by id rather than by the order of
     * mids. A null or empty array returns the empty list at once, before the box is opened. Ids
     * with no stored message are simply absent, so the result can be shorter than mids.
     */
    public static List<SingleMessage> getMsgListWithIDs(long[] mids, boolean isDesc) {
        List<SingleMessage> messageList = new LinkedList<>();
        try {
            if (mids == null || mids.length == 0) {
                return messageList;
            }
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            QueryBuilder<SingleMessage> builder = messageBox.query().in(SingleMessage_.id, mids);
            if (isDesc) {
                builder = builder.orderDesc(SingleMessage_.id);
            } else {
                builder = builder.order(SingleMessage_.id);
            }
            Query<SingleMessage> query = builder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return messageList;
    }

    //-----获取指定sid、消息ID的messageList-----//
    public static List<SingleMessage> getMsgListWithIDs(String sid, long[] mids) {
        List<SingleMessage> singleMessageList;
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Keeps only the ids stored under sid, and requests no sort. Any exception yields a
            // fresh empty list.
            QueryBuilder<SingleMessage> queryBuilder = messageBox.query().equal(SingleMessage_.sid, sid).in(SingleMessage_.id, mids);
            Query<SingleMessage> messageQuery = queryBuilder.build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            singleMessageList = new LinkedList<>();
        }
        return singleMessageList;
    }

    //-----获取sid中fr发送的、类型不在types内且时间戳小于timestamp的消息列表-----//
    public static List<SingleMessage> getMsgListWithFr(String sid, String fr, int[] types, long timestamp, int limit) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> queryBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Walks backward in time from timestamp: ts must be strictly below it and results are
            // newest first. Because of this, the last item's ts can serve as the next call's
            // timestamp without repeating that item. Only messages of sid sent with the given fr
            // and with tp outside types qualify.
            Query<SingleMessage> messageQuery = queryBox.query().equal(SingleMessage_.sid, sid).equal(SingleMessage_.fr, fr).notIn(SingleMessage_.tp, types).less(SingleMessage_.ts, timestamp)
                    .orderDesc(SingleMessage_.ts).build();
            // A positive limit caps the page, while 0 or less returns all matches.
            if (limit > 0) {
                singleMessageList = messageQuery.find(0, limit);
            } else {
                singleMessageList = messageQuery.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    //-----获取(startTS,endTS)时间戳区间内sid对应的消息列表-----//
    public static List<SingleMessage> getMsgListBetweenWithTs(String sid, long startTS, long endTS) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // ObjectBox between includes both ends, so a message at exactly startTS or endTS is
            // returned. Results run oldest first by ts.
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid)
                    .between(SingleMessage_.ts, startTS, endTS)
                    .order(SingleMessage_.ts).build();
            singleMessageList = messageQuery.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return singleMessageList;
    }

    //-----获取(minID, maxID)区间内的消息列表-----//
    public static List<SingleMessage> getMsgListBetweenWithID(long minID, long maxID, long limit) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Spans all sids. Both ends are included, ids come in ascending order, and a positive
            // limit takes the first limit of them. Example: ids 1..100 with minID 10, maxID 50 and
            // limit 5 give 10 to 14, and passing the last id plus 1 as the next minID continues
            // from 15.
            Query<SingleMessage> messageQuery = messageBox.query().between(SingleMessage_.id, minID, maxID).order(SingleMessage_.id).build();
            if (limit > 0) {
                singleMessageList = messageQuery.find(0, limit);
            } else {
                singleMessageList = messageQuery.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    //-----根据sid搜索相关的消息-----//
    public static List<SingleMessage> searchMsgList(String sid, String keyword) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // In ObjectBox each and() or or() joins the condition just before it with the one just
            // after, and the joined result then counts as the last condition. Here and() first
            // joins tp == 1 with m contains keyword. Then or() joins that pair with searchContent
            // contains keyword, all under the separate sid filter: sid AND ((tp == 1 AND m
            // contains keyword) OR searchContent contains keyword). Matches come back with the
            // newest serverId first.
            Query<SingleMessage> query = singleMessageBox.query()
                    .equal(SingleMessage_.sid, sid)
                    .equal(SingleMessage_.tp, 1L)
                    .and().contains(SingleMessage_.m, keyword).or()
                    .contains(SingleMessage_.searchContent, keyword)
                    .orderDesc(SingleMessage_.serverId).build();
            singleMessageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    public static List<SingleMessage> searchMsgListLazy(String sid, String keyword) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Runs the same query as searchMsgList but returns a LazyList from findLazy, so each
            // entity is read from the store only when it is accessed rather than all at once.
            Query<SingleMessage> query = singleMessageBox.query()
                    .equal(SingleMessage_.sid, sid)
                    .equal(SingleMessage_.tp, 1L)
                    .and().contains(SingleMessage_.m, keyword).or()
                    .contains(SingleMessage_.searchContent, keyword)
                    .orderDesc(SingleMessage_.serverId).build();
            singleMessageList = query.findLazy();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    //-----根据sid搜索相关的消息-----//
    public static List<SingleMessage> searchMsgListWithTypes(String sid, String keyword, int[] typeList, boolean isDesc) {
        List<SingleMessage> singleMessageList = new LinkedList<>();
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Here the or() joins only the two contains conditions, so the filter is sid AND tp in
            // typeList AND (fn contains keyword OR searchContent contains keyword). It matches on
            // fn rather than m, and isDesc picks the serverId direction.
            QueryBuilder<SingleMessage> builder = singleMessageBox.query()
                    .equal(SingleMessage_.sid, sid)
                    .in(SingleMessage_.tp, typeList)
                    .contains(SingleMessage_.fn, keyword).or()
                    .contains(SingleMessage_.searchContent, keyword);
            if (isDesc) {
                builder = builder.orderDesc(SingleMessage_.serverId);
            } else {
                builder = builder.order(SingleMessage_.serverId);
            }
            Query<SingleMessage> query = builder.build();
            singleMessageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return singleMessageList;
    }

    //-----添加或更新(根据ID)消息-----//
    public static long addOrUpdateMsg(SingleMessage message) {
        long result = -1;
        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Box.put inserts when the entity's id is 0 and replaces the stored row with the same
            // id otherwise, returning the id used. A result of -1 means put threw.
            result = messageBox.put(message);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    //-----批量添加或更新消息-----//
    public static boolean addOrUpdateMsgList(List<SingleMessage> messageList) {
        boolean result = false;
        // Returns false without opening the box for a null or empty list. Otherwise one put call
        // writes all messages, which ObjectBox runs as a single transaction, and true means that
        // call did not throw.
        if (messageList == null || messageList.size() == 0) {
            return result;
        }

        try {
            Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            messageBox.put(messageList);
            result = true;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    /**
     * Saves message while never letting an incoming copy downgrade a stored send success. It reads
     * the stored row by sid and id before writing. synchronized on the class serializes this
     * read-then-write with other calls of this method, but not with plain addOrUpdateMsg. Returns
     * the put id, or -1 for a null message or an exception.
     */
    public static synchronized long addOrUpdateMsgWithCheckAck(SingleMessage message) {
        long result = -1;
        if (message != null) {
            try {
                SingleMessage oldMessage = SingleMessage.getMsgWithID(message.getSid(),
                        message.getId());
                // Example: the stored copy has sendSuccess true and serverId 42, and the incoming
                // one has sendSuccess false. The incoming object is changed in place to success,
                // with sendFailed false and serverId 42, before it is saved. Every other
                // combination saves message unchanged.
                if (oldMessage != null && oldMessage.isSendSuccess() && !message.isSendSuccess()) {
                    message.setSendSuccess(true);
                    message.setSendFailed(false);
                    message.setServerId(oldMessage.getServerId());
                }
                Box<SingleMessage> messageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
                result = messageBox.put(message);
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
        return result;
    }

    /**
     * Sets nn on every message of sid to userNameMap's value for its fr. It pages through the box
     * by id in batches of 5000 and writes changed messages in batches of at most 5000. Returns
     * true once a page comes back empty and the remaining changes are written, and false if
     * anything throws. Batches already put before an exception stay saved.
     */
    public static boolean updateMsgNickName(String sid, Map<String, String> userNameMap) {
        try {
            Box<SingleMessage> msgBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            List<SingleMessage> updateList = new ArrayList<>();
            long start = 0;
            long limit = 5000;
            while (true) {
                // Keyset paging: id > start, ascending, first 5000 rows. Because start moves to
                // the last id of each page, no message is read twice. Example: 12,000 messages
                // give pages of 5000, 5000 and 2000, and then an empty page ends the loop. The
                // query is rebuilt on each pass because start changes.
                List<SingleMessage> msgList = msgBox.query().equal(SingleMessage_.sid, sid).greater(SingleMessage_.id, start).order(SingleMessage_.id).build().find(0, limit);
                int count = msgList == null ? 0 : msgList.size();
                if (count == 0) {
                    if (updateList.size() != 0) {
                        msgBox.put(updateList);
                    }
                    return true;
                }
                for (int i = 0; i < count; i++) {
                    SingleMessage message = msgList.get(i);
                    // An fr missing from userNameMap yields whatever get returns for an absent key
                    // (null for the standard Map implementations), and that value is written when
                    // it differs from the stored nn.
                    String nn = userNameMap.get(message.getFr());
                    // Recording the last id before the comparison makes start advance even when
                    // the last message of the page needs no change.
                    if (i == count - 1) {
                        start = message.getId();
                    }

                    if (!Strings.equals(nn, message.getNn())) {
                        message.setNn(nn);
                        updateList.add(message);
                        // Flushing at 5000 bounds how many modified entities are held in memory
                        // before writing.
                        if (updateList.size() >= limit) {
                            msgBox.put(updateList);
                            updateList.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            return false;
        }
    }

    //-----删除所有消息-----//
    public static long delMsg() {
        long deleteCount = -1;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // A query with no conditions, so remove() deletes every message in the box and returns
            // how many were removed. A result of -1 means the removal threw.
            Query<SingleMessage> messageQuery = singleMessageBox.query().build();
            deleteCount = messageQuery.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return deleteCount;
    }

    //-----删除与sid相关的所有消息-----//
    public static long delMsg(String sid) {
        long deleteCount = -1;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            // Removes all messages of sid. The count is 0 when sid had none, and -1 only on an
            // exception.
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid).build();
            deleteCount = messageQuery.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return deleteCount;
    }

    /**
     * Removes messages of sid whose serverId is strictly below serverID, keeping serverID itself
     * and everything newer. Example: serverIds 1..10 with serverID 4 removes 1, 2 and 3, and
     * returns 3.
     */
    public static long delMsg(String sid, long serverID) {
        long deleteCount = -1;
        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.sid, sid).less(SingleMessage_.serverId, serverID).build();
            deleteCount = messageQuery.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return deleteCount;
    }

    //-----删除指定消息-----//
    public static boolean delMsg(SingleMessage message) {
        boolean result = false;
        // Deletes by ObjectBox id alone, without checking sid. Returns true only if remove()
        // reported at least one row, so a message that was never stored, or was already removed,
        // gives false.
        if (message == null) {
            return result;
        }

        try {
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().equal(SingleMessage_.id, message.getId()).build();
            long deleteCount = messageQuery.remove();
            if (deleteCount > 0) {
                result = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    /**
     * Collects the ids of the listed messages and removes them with one in() query, returning the
     * number removed. Returns -1 for a null or empty list or an exception.
     */
    public static long delMsg(List<SingleMessage> messageList) {
        long result = -1;
        try {
            int count = messageList == null ? 0 : messageList.size();
            if (count == 0) {
                return result;
            }
            long[] mids = new long[count];
            for (int i = 0; i < count; i++) {
                SingleMessage message = messageList.get(i);
                // A null entry leaves its slot at the array default of 0. ObjectBox assigns ids
                // starting at 1, so that slot matches no stored message.
                if (message != null) {
                    mids[i] = message.getId();
                }
            }
            Box<SingleMessage> singleMessageBox = StoreManager.getBoxStore().boxFor(SingleMessage.class);
            Query<SingleMessage> messageQuery = singleMessageBox.query().in(SingleMessage_.id, mids).build();
            result = messageQuery.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return result;
    }

    /**
     * Lets the superclass fill the fields, then returns this typed as SingleMessage, so callers
     * can chain or assign without a cast.
     */
    @Override
    public SingleMessage copy(ChatMessage message) {
        super.copy(message);
        return this;
    }

    /**
     * The same covariant return for the Message overload. Which fields are copied is decided by
     * the superclass copy(Message).
     */
    @Override
    public SingleMessage copy(Message message) {
        super.copy(message);
        return this;
    }
}
