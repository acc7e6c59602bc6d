/*
 * Stores, finds and deletes group-chat messages in the local ObjectBox store, adding only static
 * query helpers and covariant copy methods to ChatMessage. Each helper gets the box from
 * StoreManager, builds a query keyed mostly by session sid and by the server id, local id or ts
 * fields, and runs it with find, findLazy or remove. Every helper catches any Exception, passes it
 * to SogouPlus.onException and returns a fallback instead of throwing: false, 0, -1, null or an
 * empty LinkedList. Writes go through Box.put, and addOrUpdateMsgWithCheckAck is synchronized so
 * its read-then-write check runs for one caller at a time.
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
 * 会话消息数据操作类
 */
@Entity
public class MultiMessage extends ChatMessage {

    /**
     * True when this session already holds a row with the given local id; findLazy lets size()
     * count matches without loading every entity.
     */
    public static boolean isMsgExistWithID(String sid, long msgID) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.id, msgID);
            return builder.build().findLazy().size() > 0;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return false;
    }

    /**
     * ObjectBox's or() joins the two server id conditions next to it, so this tests sid AND
     * (serverId < min OR serverId > max). It is true when stored messages lie outside the given
     * window. Example: with a window of 100..200, a stored serverId of 90 or 250 returns true.
     */
    public static boolean hasMoreMessage(String sid, long minServerID, long maxServerID) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).less(MultiMessage_.serverId, minServerID).or().greater(MultiMessage_.serverId, maxServerID);
            return builder.build().findLazy().size() > 0;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return false;
    }

    /**
     * Counts every stored message of the session through a lazy list; returns 0 both for an empty
     * session and after an exception.
     */
    public static int getMsgNum(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid);
            return builder.build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return 0;
    }

    /**
     * Counts messages whose ts is strictly greater than timestamp, so a message stamped exactly at
     * timestamp is not counted.
     */
    public static int getMsgNumAfterTime(String sid, long timestamp) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).greater(MultiMessage_.ts, timestamp);
            return builder.build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return 0;
    }

    /**
     * Counts messages of the session whose isNotRead flag is still true.
     */
    public static int getUnreadMsgCount(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.isNotRead, true);
            return builder.build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return 0;
    }

    /**
     * 获取消息数量
     *
     * @param sid     sid
     * @param minsrvr 如果不确定，或者是不指定，可以传入分别为 -1，Integer.MAX_VALUE
     * @param maxsrvr 同上
     * @return 0或更多
     */
    public static int getMsgNumBetween(String sid, long minsrvr, long maxsrvr) {
        // Both bounds are exclusive, which is why -1 and Integer.MAX_VALUE serve as open ends.
        // Example: minsrvr 10 and maxsrvr 15 count serverIds 11 to 14 only.
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).greater(MultiMessage_.serverId, minsrvr).and().less(MultiMessage_.serverId, maxsrvr);
            return builder.build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return 0;
    }

    /**
     * Sorts the unread messages of the session by ascending serverId and fetches one row, giving
     * the oldest unread message or null.
     */
    public static MultiMessage getFirstUnreadMsg(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.isNotRead, true);
            builder.order(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * The condition reads sid AND (serverId == lastSrid OR serverId > lastSrid), i.e. serverId >=
     * lastSrid. Sorted ascending, this yields the message at lastSrid if stored, otherwise the
     * next higher one.
     */
    public static MultiMessage getFirstMsgByServerID(String sid, long lastSrid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.serverId, lastSrid).or().greater(MultiMessage_.serverId, lastSrid);
            builder.order(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Returns the session's message with the smallest ts, or null when the session has no rows.
     */
    public static MultiMessage getFirstMsgByTs(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid);
            builder.order(MultiMessage_.ts);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * No session filter, and the sort on local id is descending, so this returns the stored
     * message with the highest local id across all sessions.
     */
    public static MultiMessage getFirstMsgByID() {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.orderDesc(MultiMessage_.id);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * ObjectBox between is inclusive at both ends, so a message stamped exactly startTs can be the
     * result; the earliest ts in the range wins.
     */
    public static MultiMessage getFirstMsgBetweenWithTs(String sid, long startTs, long endTs) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).between(MultiMessage_.ts, startTs, endTs);
            builder.order(MultiMessage_.ts);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Skips rows whose fr equals the current user's uid, then takes the highest serverId: the
     * newest message in the session sent by someone else.
     */
    public static MultiMessage getFirstReceiverMsg(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).notEqual(MultiMessage_.fr, GlobalVars.uid());
            builder.orderDesc(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * skipCount is treated as a 1-based position in ascending serverId order. Example: skipCount 3
     * becomes offset 2, the third message; 0 stays offset 0, the first message.
     */
    public static MultiMessage getFirstMsgByCount(String sid, int skipCount) {
        if (skipCount > 0) skipCount--;
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid);
            builder.order(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find(skipCount, 1);
            return list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * 获取消息
     *
     * @param id 服务器id
     * @return 无消息为null
     */
    public static MultiMessage getMsgWithServiceID(long id) {
        // Matches serverId alone across every session and loads all matches, returning the first
        // in store order; a serverId shared by two sessions gives no defined pick.
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.serverId, id);
            List<MultiMessage> list = builder.build().find();
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Same lookup scoped to one session, fetching at most one row.
     */
    public static MultiMessage getMsgWithServiceID(String sid, long serviceid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.serverId, serviceid);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Looks up by session and local id together; addOrUpdateMsgWithCheckAck uses this to read the
     * stored copy before it overwrites.
     */
    public static MultiMessage getMsgWithID(String sid, long id) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.id, id);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Newest message by serverId over the whole store, with no session filter.
     */
    public static MultiMessage getLatestMessage() {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.orderDesc(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Newest message of one session by descending serverId, or null for an empty session.
     */
    public static MultiMessage getLatestMessage(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).orderDesc(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find(0, 1);
            return list.size() > 0 ? list.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return null;
    }

    /**
     * Returns every unread message of the session in store order; no sort is applied.
     */
    public static List<MultiMessage> getUnreadMsgList(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).equal(MultiMessage_.isNotRead, true);
            List<MultiMessage> list = builder.build().find();
            return list;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Adds tp != 3 to the unread filter, so messages with tp 3 are left out of the result.
     */
    public static List<MultiMessage> getUnreadMsgListExcludeVoice(String sid) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).notEqual(MultiMessage_.tp, 3L).equal(MultiMessage_.isNotRead, true);
            List<MultiMessage> list = builder.build().find();
            return list;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Keeps unread messages with a non-null at field and serverId >= lastaAckSrv (the
     * greater-or-equal pair joined by or()), newest first.
     */
    public static List<MultiMessage> getUnreadMsgListWithAt(String sid, long lastaAckSrv) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).notNull(MultiMessage_.at).equal(MultiMessage_.isNotRead, true);
            builder.greater(MultiMessage_.serverId, lastaAckSrv).or().equal(MultiMessage_.serverId, lastaAckSrv);
            builder.orderDesc(MultiMessage_.serverId);
            List<MultiMessage> list = builder.build().find();
            return list;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Filters on the local id inclusively (<= msgid when less, otherwise >=), but sorts by
     * serverId. A limit of 0 or below returns every match. Example: less true, desc true, limit 20
     * gives up to 20 messages at or below msgid, highest serverId first.
     */
    public static List<MultiMessage> getMsgListLessGreaterWithID(String sessionID, long msgid, boolean desc, boolean less, int limit) {

        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sessionID);
            if (less) {
                builder.less(MultiMessage_.id, msgid).or().equal(MultiMessage_.id, msgid);
            } else {
                builder.greater(MultiMessage_.id, msgid).or().equal(MultiMessage_.id, msgid);
            }

            if (desc) {
                builder.orderDesc(MultiMessage_.serverId);
            } else {
                builder.order(MultiMessage_.serverId);
            }
            Query<MultiMessage> query = builder.build();
            List<MultiMessage> list = limit > 0 ? query.find(0, limit) : query.find();
            return list;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }


    /**
     * Unlike the local id variant, the serverId bound here is strict, so the message at serviceid
     * itself is never returned. Direction, order and limit work the same way.
     */
    public static List<MultiMessage> getMsgListLessGreaterWithServiceID(String sessionID, long serviceid, boolean desc, boolean less, int limit) {

        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sessionID);
            if (less) {
                builder.less(MultiMessage_.serverId, serviceid);
            } else {
                builder.greater(MultiMessage_.serverId, serviceid);
            }

            if (desc) {
                builder.orderDesc(MultiMessage_.serverId);
            } else {
                builder.order(MultiMessage_.serverId);
            }
            Query<MultiMessage> query = builder.build();
            List<MultiMessage> list = limit > 0 ? query.find(0, limit) : query.find();
            return list;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }


    /**
     * Keeps messages whose tp is any value in the given array, ordered by serverId in the
     * requested direction, with no row limit.
     */
    public static List<MultiMessage> getMsgListWithType(String sessionID, int[] type, boolean desc) {

        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sessionID).in(MultiMessage_.tp, type);

            if (desc) {
                builder.orderDesc(MultiMessage_.serverId);
            } else {
                builder.order(MultiMessage_.serverId);
            }
            Query<MultiMessage> query = builder.build();
            List<MultiMessage> list = query.find();
            return list;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Matches msgCode across all sessions; more than one row can share a code, so a list is
     * returned.
     */
    public static List<MultiMessage> getMsgListWithCode(String uUID) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.msgCode, uUID);
            return builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Same msgCode match limited to one session.
     */
    public static List<MultiMessage> getMsgListWithCode(String sessionID, String uUID) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sessionID).equal(MultiMessage_.msgCode, uUID);
            return builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * A null or empty array returns an empty list before any store access; otherwise it fetches
     * the rows whose local id is listed, sorted by id.
     */
    public static List<MultiMessage> getMsgListWithIDs(long[] ids, boolean desc) {
        try {
            if (ids == null || ids.length == 0) return new LinkedList<>();
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.in(MultiMessage_.id, ids);
            if (desc) {
                builder.orderDesc(MultiMessage_.id);
            } else {
                builder.order(MultiMessage_.id);
            }
            return builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Session-scoped id lookup in store order; null or empty ids give an empty list without
     * querying.
     */
    public static List<MultiMessage> getMsgListWithIDs(String sid, long[] ids) {
        try {
            return ids == null || ids.length == 0 ? new LinkedList<>() : StoreManager.getBoxStore().boxFor(MultiMessage.class).query().
                    equal(MultiMessage_.sid, sid).in(MultiMessage_.id, ids).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Pages backwards in time: messages from one sender in this session with ts strictly below ts,
     * excluding the listed types, newest first. Passing the smallest ts of one page as the next ts
     * fetches the following page without repeating rows.
     */
    public static List<MultiMessage> getMsgListWithFr(String sessionID, String from, int[] filterType, long ts, int limit) {
        try {
            Query<MultiMessage> query = StoreManager.getBoxStore().boxFor(MultiMessage.class).query().equal(MultiMessage_.sid, sessionID).
                    equal(MultiMessage_.fr, from).notIn(MultiMessage_.tp, filterType).
                    less(MultiMessage_.ts, ts).orderDesc(MultiMessage_.ts).build();
            return limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Whole inclusive ts range of one session, oldest first and unlimited.
     */
    public static List<MultiMessage> getMsgListBetweenWithTs(String sid, long startTs, long endTs) {
        try {
            return StoreManager.getBoxStore().boxFor(MultiMessage.class).query().
                    equal(MultiMessage_.sid, sid).between(MultiMessage_.ts, startTs, endTs).
                    order(MultiMessage_.ts).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Inclusive local id range across all sessions in ascending id order. The limit is a long
     * here, and values of 0 or below mean no cap.
     */
    public static List<MultiMessage> getMsgListBetweenWithID(long startID, long endID, long limit) {
        try {
            Query<MultiMessage> query = StoreManager.getBoxStore().boxFor(MultiMessage.class).query().
                    between(MultiMessage_.id, startID, endID).
                    order(MultiMessage_.id).build();
            return limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * or() combines the (tp == 1 AND m contains keyword) pair with the searchContent test. This
     * matches type-1 messages whose m holds the keyword, or any message of the session whose
     * searchContent does, newest serverId first.
     */
    public static List<MultiMessage> searchMsgList(String sid, String keyword) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).
                    equal(MultiMessage_.tp, 1L).and().contains(MultiMessage_.m, keyword).
                    or().contains(MultiMessage_.searchContent, keyword);
            builder.orderDesc(MultiMessage_.serverId);
            return builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Same filter and order as searchMsgList, but returns a lazy list whose entities load from the
     * store only when accessed.
     */
    public static List<MultiMessage> searchMsgListLazy(String sid, String keyword) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).
                    equal(MultiMessage_.tp, 1L).and().contains(MultiMessage_.m, keyword).
                    or().contains(MultiMessage_.searchContent, keyword);
            builder.orderDesc(MultiMessage_.serverId);
            return builder.build().findLazy();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Here contains(fn) is ANDed after the tp filter and only that fn test is paired with the
     * searchContent test by or(). Results are ordered by serverId in the requested direction.
     */
    public static List<MultiMessage> searchMsgListWithTypes(String sid, String keyword, int[] type, boolean desc) {
        try {
            QueryBuilder<MultiMessage> builder = StoreManager.getBoxStore().boxFor(MultiMessage.class).query();
            builder.equal(MultiMessage_.sid, sid).
                    in(MultiMessage_.tp, type).contains(MultiMessage_.fn, keyword).
                    or().contains(MultiMessage_.searchContent, keyword);
            if (desc) {
                builder.orderDesc(MultiMessage_.serverId);
            } else {
                builder.order(MultiMessage_.serverId);
            }
            return builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return new LinkedList<>();
    }

    /**
     * Box.put inserts when the id is 0 and overwrites the row with the same id otherwise,
     * returning the stored id; -1 signals failure.
     */
    public static long addOrUpdateMsg(MultiMessage msg) {
        try {
            Box<MultiMessage> box = StoreManager.getBoxStore().boxFor(MultiMessage.class);
            return box.put(msg);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * Null or empty input returns false without touching the store; a non-empty list is written in
     * one put call.
     */
    public static boolean addOrUpdateMsgList(List<MultiMessage> list) {
        if (list == null || list.size() == 0) return false;
        try {
            Box<MultiMessage> box = StoreManager.getBoxStore().boxFor(MultiMessage.class);
            box.put(list);
            return true;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return false;
    }

    /**
     * synchronized so the read of the stored copy and the following put cannot interleave between
     * threads, which could otherwise let a stale write win.
     */
    public static synchronized long addOrUpdateMsgWithCheckAck(MultiMessage msg) {
        try {
            if (msg == null) return -1;
            //数据库中已发送成功的状态不被覆盖
            MultiMessage query = getMsgWithID(msg.getSid(), msg.getId());
            if (query != null && query.isSendSuccess() && !msg.isSendSuccess()) {
                msg.setSendSuccess(true);
                msg.setSendFailed(false);
                msg.setServerId(query.getServerId());
            }
            Box<MultiMessage> box = StoreManager.getBoxStore().boxFor(MultiMessage.class);
            return box.put(msg);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * 更新群成员昵称
     *
     * @param sid         sid
     * @param newNameMaps 群成员昵称map表
     */
    public static boolean updateMsgNickName(String sid, Map<String, String> newNameMaps) {
        // Walks the session in pages of 5000 ordered by local id, using the last id seen as the
        // lower bound for the next page, so the walk does not depend on offsets.
        try {
            Box<MultiMessage> box = StoreManager.getBoxStore().boxFor(MultiMessage.class);

            List<MultiMessage> updateMsgList = new ArrayList<>();
            long lastid = 0;
            while (true) {
                List<MultiMessage> cacheMsgList = box.query().
                        equal(MultiMessage_.sid, sid).greater(MultiMessage_.id, lastid).
                        order(MultiMessage_.id).build().find(0, 5000);

                // A null or empty page ends the loop; this is the only exit from while(true).
                int count = cacheMsgList == null ? 0 : cacheMsgList.size();
                if (count == 0) break;

                for (int i = 0; i < count; i++) {
                    MultiMessage dbMsg = cacheMsgList.get(i);
                    // A sender absent from newNameMaps gives null here, and that null goes into
                    // the same comparison as a real name.
                    String newNickName = newNameMaps.get(dbMsg.getFr());
                    // lastid moves to the page's last row whatever its name comparison gives, so
                    // each round advances even when nothing on the page changes.
                    if (i == count - 1) lastid = dbMsg.getId();

                    // Only rows whose nickname differs are queued, keeping unchanged rows out of
                    // the writes; pending rows are flushed every 5000 so memory stays bounded.
                    if (!Strings.equals(newNickName, dbMsg.getNn())) {
                        dbMsg.setNn(newNickName);
                        updateMsgList.add(dbMsg);

                        //分批写入，每批5000条
                        if (updateMsgList.size() >= 5000) {
                            box.put(updateMsgList);
                            updateMsgList.clear();
                        }
                    }
                }
            }

            //更新数据库
            if (updateMsgList.size() != 0)
                box.put(updateMsgList);
            // True once every page is scanned and the last partial batch is written; any exception
            // returns false after earlier batches may already be stored.
            return true;

        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return false;
    }

    /**
     * Removes every message in the store and returns the count removed, or -1 on failure.
     */
    public static long delMsg() {
        try {
            return StoreManager.getBoxStore().boxFor(MultiMessage.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * Removes all messages of one session and returns how many were deleted.
     */
    public static long delMsg(String sid) {
        try {
            return StoreManager.getBoxStore().boxFor(MultiMessage.class).query().equal(MultiMessage_.sid, sid).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * Deletes messages with serverId strictly below srid, so the message at srid and newer ones
     * stay.
     */
    public static long delMsg(String sid, long srid) {
        try {
            return StoreManager.getBoxStore().boxFor(MultiMessage.class).query().equal(MultiMessage_.sid, sid).less(MultiMessage_.serverId, srid).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * Deletes by local id only, without checking sid; true when at least one row was removed.
     */
    public static boolean delMsg(MultiMessage msg) {
        if (msg == null) return false;
        try {
            return StoreManager.getBoxStore().boxFor(MultiMessage.class).query().equal(MultiMessage_.id, msg.getId()).build().remove() > 0;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return false;
    }

    /**
     * Null entries leave their slot at 0, which matches no stored object since ObjectBox assigns
     * ids from 1. A null or empty list returns -1 without querying.
     */
    public static long delMsg(List<MultiMessage> list) {
        int size = null == list ? 0 : list.size();
        if (size == 0) return -1;
        try {
            long[] ids = new long[size];
            for (int i = 0; i < size; i++) {
                MultiMessage msg = list.get(i);
                if (msg != null) ids[i] = msg.getId();
            }
            return StoreManager.getBoxStore().boxFor(MultiMessage.class).query().in(MultiMessage_.id, ids).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return -1;
    }

    /**
     * Narrows the return type so callers can chain MultiMessage calls after copying; the copy
     * itself is done by ChatMessage.
     */
    @Override
    public MultiMessage copy(ChatMessage msg) {
        super.copy(msg);
        return this;
    }

    /**
     * Same covariant narrowing for a Message source.
     */
    @Override
    public MultiMessage copy(Message msg) {
        super.copy(msg);
        return this;
    }

    /**
     * No-argument constructor for creating entities through the store or by callers.
     */
    public MultiMessage() {
    }

    /**
     * Creates a message of the given type with a null m.
     */
    public MultiMessage(int tp) {
        super(tp, null);
    }

    /**
     * Creates a message with both type and m set in ChatMessage.
     */
    public MultiMessage(int tp, String m) {
        super(tp, m);
    }
}
