/*
 * Static helpers run ObjectBox reads, counts, writes and deletes on ServiceNoAssistMessage rows,
 * many of them limited to one sid value. Each helper gets the box from StoreManager.getBoxStore(),
 * builds a fresh QueryBuilder with the generated ServiceNoAssistMessage_ properties, and runs the
 * query once, so the helpers share no state beyond the store itself. Every helper catches any
 * exception, reports it to SogouPlus.onException and returns a fallback instead of throwing: false
 * for checks, 0 for counts, null for single rows, an empty LinkedList for lists, and -1 for put
 * ids and delete counts. The instance side adds only constructors and copy methods that return
 * this typed as ServiceNoAssistMessage.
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

@Entity
public class ServiceNoAssistMessage extends ChatMessage {

    /**
     * Matches sid and id together, so an existing id stored under a different sid answers false.
     */
    public static boolean isMsgExistWithID(String sid, long id) {
        boolean isExist = false;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.id, id);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            // findLazy is enough because only the size is read; ObjectBox's lazy list loads an
            // entity only when that element is accessed, and this check accesses none.
            List<ServiceNoAssistMessage> messageList = query.findLazy();
            if (messageList != null && messageList.size() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return isExist;
    }

    /**
     * ObjectBox joins or() only with the condition just before it, so the query reads sid AND
     * (serverId < firstServerID OR serverId > lastServerID): true when any row of the sid lies
     * outside the closed range. With stored serverIds 10 to 50, the range 20..50 gives true
     * because of row 10, while 10..50 gives false.
     */
    public static boolean hasMoreMessage(String sid, long firstServerID, long lastServerID) {
        boolean hasMore = false;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .less(ServiceNoAssistMessage_.serverId, firstServerID).or()
                    .greater(ServiceNoAssistMessage_.serverId, lastServerID);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.findLazy();
            if (messageList != null && messageList.size() > 0) {
                hasMore = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return hasMore;
    }

    /**
     * Counts all rows of the sid through the size of a lazy list; it returns 0 both when the sid
     * has no rows and when the query throws, so callers cannot tell those two cases apart.
     */
    public static int getMsgNum(String sid) {
        int size = 0;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            size = query.findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return size;
    }

    /**
     * The bound is strict: a row whose ts equals timestamp is not counted.
     */
    public static int getMsgNumAfterTime(String sid, long timestamp){
        int size = 0;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .greater(ServiceNoAssistMessage_.ts,timestamp);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            size = query.findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return size;

    }

    /**
     * Same conditions as getUnreadMsgList (sid and isNotRead true), but only the count is taken,
     * through a lazy list, so no rows are loaded.
     */
    public static int getUnreadMsgCount(String sid){
        int unReadMsgCnt = 0;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.isNotRead, true);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            unReadMsgCnt = query.findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }


        return unReadMsgCnt;
    }

    /**
     * Both bounds are exclusive, and and() here only restates the default combination. For
     * fromServerId 10 and toServerId 14, rows with serverIds 11, 12 and 13 count, and rows with 10
     * or 14 do not.
     */
    public static int getMsgNumBetween(String sid, long fromServerId, long toServerId) {
        int size = 0;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .greater(ServiceNoAssistMessage_.serverId, fromServerId).and()
                    .less(ServiceNoAssistMessage_.serverId, toServerId);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            size = query.findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return size;
    }

    /**
     * Unread rows of the sid sorted by ascending serverId; find(0, 1) reads at most one row, so
     * the unread row with the lowest serverId comes back, or null when nothing is unread.
     */
    public static ServiceNoAssistMessage getFirstUnreadMsg(String sid) {
        ServiceNoAssistMessage message = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.isNotRead, true)
                    .order(ServiceNoAssistMessage_.serverId);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * 获取serverId不小于validMinServerId的第一条消息
     */
    public static ServiceNoAssistMessage getFirstMsgByServerID(String sid, long validMinServerId) {
        ServiceNoAssistMessage message = null;

        try {
            // The equal-or-greater pair forms serverId >= validMinServerId, ANDed with sid.
            // Ascending order and find(0, 1) then pick the smallest such serverId: with stored 5,
            // 8 and 12, a bound of 8 returns row 8 and a bound of 9 returns row 12.
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.serverId, validMinServerId).or()
                    .greater(ServiceNoAssistMessage_.serverId, validMinServerId)
                    .order(ServiceNoAssistMessage_.serverId);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * Returns the row with the earliest ts within the sid; this code sets no tie-break between
     * rows with equal ts.
     */
    public static ServiceNoAssistMessage getFirstMsgByTs(String sid) {
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .order(ServiceNoAssistMessage_.ts);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * No sid condition: descending order by id with a one-row limit returns the row with the
     * largest id in the whole box, or null when the box is empty.
     */
    public static ServiceNoAssistMessage getFirstMsgByID() {
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query()
                    .orderDesc(ServiceNoAssistMessage_.id);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;

    }

    /**
     * ObjectBox between is inclusive on both ends, so rows with ts equal to fromTs or toTs
     * qualify; ascending ts order with one row returns the earliest match in that window.
     */
    public static ServiceNoAssistMessage getFirstMsgBetweenWithTs(String sid, long fromTs, long toTs){
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .between(ServiceNoAssistMessage_.ts, fromTs, toTs)
                    .order(ServiceNoAssistMessage_.ts);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;

    }

    /**
     * Returns the row of the sid with the highest serverId among those whose fr differs from
     * GlobalVars.uid(), a value read on every call; rows whose fr equals it are skipped however
     * recent they are.
     */
    public static ServiceNoAssistMessage getFirstReceiverMsg(String sid) {
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .notEqual(ServiceNoAssistMessage_.fr, GlobalVars.uid())
                    .orderDesc(ServiceNoAssistMessage_.serverId);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }


    /***
     * 根据消息数找到对应的消息
     */
    public static ServiceNoAssistMessage getFirstMsgByCount(String sid, int msgCnt) {
        ServiceNoAssistMessage message = null;

        // Turns a 1-based position into a 0-based offset into the sid's rows sorted by ascending
        // serverId: msgCnt 5 gives offset 4, the fifth row; 0 or a negative count falls back to
        // offset 0. An offset past the end makes find return an empty list, so the result is null.
        int firstMsgIndex = msgCnt > 0 ? msgCnt - 1 : 0;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .order(ServiceNoAssistMessage_.serverId);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(firstMsgIndex, 1);
            message = messageList.size() == 0 ? null : messageList.get(0);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * No sid condition and no order: find() loads every row with that serverId and returns the
     * first in the store's order, so this code does not decide which row comes back when several
     * sids hold the same serverId.
     */
    public static ServiceNoAssistMessage getMsgWithServiceID(long serverID) {
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.serverId, serverID);


            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find();
            if (messageList != null && messageList.size() > 0) {
                message = messageList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * Adds the sid condition and limits the read to one row with find(0, 1) instead of loading
     * every match.
     */
    public static ServiceNoAssistMessage getMsgWithServiceID(String sid, long serverID) {
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.serverId, serverID);


            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            if (messageList != null && messageList.size() > 0) {
                message = messageList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * Looks up a row by sid and ObjectBox id together; a sid mismatch gives null even when the id
     * exists. addOrUpdateMsgWithCheckAck uses it to read the stored copy before it writes.
     */
    public static ServiceNoAssistMessage getMsgWithID(String sid, long id) {
        ServiceNoAssistMessage message = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.id, id);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            if (messageList != null && messageList.size() > 0) {
                message = messageList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return message;
    }

    /**
     * Returns the row with the highest serverId across all sids, or null when the box is empty.
     */
    public static ServiceNoAssistMessage getLatestMessage() {
        ServiceNoAssistMessage mes = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().orderDesc(ServiceNoAssistMessage_.serverId);

            Query query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            if (messageList != null && messageList.size() > 0) {
                mes = messageList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return mes;
    }

    /**
     * Same as the version without arguments but limited to one sid: the row of that sid with the
     * highest serverId.
     */
    public static ServiceNoAssistMessage getLatestMessage(String sid) {
        ServiceNoAssistMessage mes = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query()
                    .equal(ServiceNoAssistMessage_.sid, sid)
                    .orderDesc(ServiceNoAssistMessage_.serverId);

            Query query = queryBuilder.build();
            List<ServiceNoAssistMessage> messageList = query.find(0, 1);
            if (messageList != null && messageList.size() > 0) {
                mes = messageList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return mes;
    }

    /**
     * All unread rows of the sid, loaded at once; no order is set, so the order is whatever the
     * store returns. On failure an empty LinkedList is returned in place of null, so callers can
     * iterate without a null check.
     */
    public static List<ServiceNoAssistMessage> getUnreadMsgList(String sid) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.isNotRead, true);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Same as getUnreadMsgList except that rows whose tp equals 3 are left out.
     */
    public static List<ServiceNoAssistMessage> getUnreadMsgListExcludeVoice(String sid) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .notEqual(ServiceNoAssistMessage_.tp, 3L)
                    .equal(ServiceNoAssistMessage_.isNotRead, true);
            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Conditions combine as sid AND at not null AND isNotRead AND (serverId > ts OR serverId ==
     * ts), so the ts argument is a lower bound on serverId (serverId >= ts). Results come newest
     * first by serverId, with no limit.
     */
    public static List<ServiceNoAssistMessage> getUnreadMsgListWithAt(String sid, long ts) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .notNull(ServiceNoAssistMessage_.at)
                    .equal(ServiceNoAssistMessage_.isNotRead, true)
                    .greater(ServiceNoAssistMessage_.serverId, ts).or()
                    .equal(ServiceNoAssistMessage_.serverId, ts)
                    .orderDesc(ServiceNoAssistMessage_.serverId);
            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }


        return messageList;
    }

    /**
     * The less-or-equal and greater-or-equal pairs keep the row with the given id itself. Rows are
     * filtered by id but sorted by serverId as isDesc asks; count > 0 keeps only the first count
     * rows in that order, and 0 or less keeps all. For example, id 100, isLess true, isDesc true
     * and count 20 give up to 20 rows with id <= 100, highest serverId first.
     */
    public static List<ServiceNoAssistMessage> getMsgListLessGreaterWithID(String sid, long id, boolean isDesc, boolean isLess, int count) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid);

            // QueryBuilder methods change the builder in place and return it, so the results of
            // these calls need not be reassigned.
            if (isLess) {
                queryBuilder.less(ServiceNoAssistMessage_.id, id).or()
                        .equal(ServiceNoAssistMessage_.id, id);
            } else {
                queryBuilder.greater(ServiceNoAssistMessage_.id, id).or()
                        .equal(ServiceNoAssistMessage_.id, id);
            }

            if (isDesc) {
                queryBuilder.orderDesc(ServiceNoAssistMessage_.serverId);
            } else {
                queryBuilder.order(ServiceNoAssistMessage_.serverId);
            }

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = count > 0 ? query.find(0, count) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Unlike the id variant, both bounds here are strict, so the row holding serverId itself is
     * left out. With serverId 50, isLess true, isDesc true and count 10, the result is the ten
     * highest serverIds below 50, highest first.
     */
    public static List<ServiceNoAssistMessage> getMsgListLessGreaterWithServiceID(String sid, long serverId, boolean isDesc, boolean isLess, int count) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid);

            if (isLess) {
                queryBuilder.less(ServiceNoAssistMessage_.serverId, serverId);
            } else {
                queryBuilder.greater(ServiceNoAssistMessage_.serverId, serverId);
            }

            if (isDesc) {
                queryBuilder.orderDesc(ServiceNoAssistMessage_.serverId);
            } else {
                queryBuilder.order(ServiceNoAssistMessage_.serverId);
            }

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = count > 0 ? query.find(0, count) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }


    /**
     * Rows of the sid whose tp is any value in typeArr, sorted by serverId as isDesc asks, with no
     * limit on the count.
     */
    public static List<ServiceNoAssistMessage> getMsgListWithType(String sid, int[] typeArr, boolean isDesc) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .in(ServiceNoAssistMessage_.tp, typeArr);

            if (isDesc) {
                queryBuilder.orderDesc(ServiceNoAssistMessage_.serverId);
            } else {
                queryBuilder.order(ServiceNoAssistMessage_.serverId);
            }

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }


        return messageList;
    }

    /**
     * Matches msgCode across every sid; find() returns all matches, so a code stored on several
     * rows gives several entries.
     */
    public static List<ServiceNoAssistMessage> getMsgListWithCode(String androidCode) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.msgCode, androidCode);
            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Same msgCode match, but limited to one sid.
     */
    public static List<ServiceNoAssistMessage> getMsgListWithCode(String sid, String androidCode) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.msgCode, androidCode);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Ids that are not stored are simply absent, so the result can be shorter than ids; rows are
     * sorted by id itself, not by the order of the array.
     */
    public static List<ServiceNoAssistMessage> getMsgListWithIDs(long[] ids, boolean isDesc) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            // A null or empty array returns a new empty list before the store is touched.
            if (ids == null || ids.length == 0) {
                return new LinkedList<>();
            }

            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().in(ServiceNoAssistMessage_.id, ids);

            if (isDesc) {
                queryBuilder.orderDesc(ServiceNoAssistMessage_.id);
            } else {
                queryBuilder.order(ServiceNoAssistMessage_.id);
            }

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }


        return messageList;
    }

    /**
     * Same id lookup, limited to the sid and with no order set; a null or empty array gives an
     * empty list without a query.
     */
    public static List<ServiceNoAssistMessage> getMsgListWithIDs(String sid, long[] ids) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            if (ids == null || ids.length == 0) {
                messageList = new LinkedList<>();
            } else {
                QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                        .boxFor(ServiceNoAssistMessage.class)
                        .query().equal(ServiceNoAssistMessage_.sid, sid).in(ServiceNoAssistMessage_.id, ids);

                Query<ServiceNoAssistMessage> query = queryBuilder.build();
                messageList = query.find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }


        return messageList;
    }

    /**
     * Keeps rows of the sid with fr equal to the given value, tp not in excludeTypeArr and ts
     * strictly below maxTs, newest ts first. msgCount > 0 keeps only that many: with maxTs 1000,
     * msgCount 3 and matching ts values 990, 980, 970 and 960, the rows for 990, 980 and 970 come
     * back.
     */
    public static List<ServiceNoAssistMessage> getMsgListWithFr(String sid, String fr, int[] excludeTypeArr, long maxTs, int msgCount) {
        List<ServiceNoAssistMessage> messageList = null;

        try {

            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.fr, fr)
                    .notIn(ServiceNoAssistMessage_.tp, excludeTypeArr)
                    .less(ServiceNoAssistMessage_.ts, maxTs)
                    .orderDesc(ServiceNoAssistMessage_.ts);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = msgCount > 0 ? query.find(0, msgCount) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }
        return messageList;
    }

    /**
     * Inclusive ts window within the sid, oldest first, with no limit on the count.
     */
    public static List<ServiceNoAssistMessage> getMsgListBetweenWithTs(String sid, long fromTs, long toTs) {
        List<ServiceNoAssistMessage> messageList = null;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .between(ServiceNoAssistMessage_.ts, fromTs, toTs)
                    .order(ServiceNoAssistMessage_.ts);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * No sid condition: ids from through to, both inclusive, in ascending order; limit > 0 caps
     * the count, and 0 or less returns the whole range.
     */
    public static List<ServiceNoAssistMessage> getMsgListBetweenWithID(long from, long to, long limit) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().between(ServiceNoAssistMessage_.id, from, to)
                    .order(ServiceNoAssistMessage_.id);
            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Text rows (tp 1) match the keyword in m; rows of any type match it in searchContent (a
     * file's name, for instance). Results are newest first.
     */
    public static List<ServiceNoAssistMessage> searchMsgList(String sid, String keyword) {
        List<ServiceNoAssistMessage> messageList = null;
        try {

            // ObjectBox joins and() and or() only with the condition just before and after them.
            // and() first pairs tp == 1 with m containing the keyword; or() then pairs that group
            // with searchContent containing the keyword. The whole group is ANDed with sid, which
            // gives the grouping the comment above describes.
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.tp, 1L).and()
                    .contains(ServiceNoAssistMessage_.m, keyword).or()
                    .contains(ServiceNoAssistMessage_.searchContent, keyword)
                    .orderDesc(ServiceNoAssistMessage_.serverId);


            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Same query and grouping as searchMsgList, but findLazy returns a lazy list, so each row
     * loads only when its element is accessed instead of all rows being read up front.
     */
    public static List<ServiceNoAssistMessage> searchMsgListLazy(String sid, String keyword) {
        List<ServiceNoAssistMessage> messageList = null;
        try {

            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .equal(ServiceNoAssistMessage_.tp, 1L).and()
                    .contains(ServiceNoAssistMessage_.m, keyword).or()
                    .contains(ServiceNoAssistMessage_.searchContent, keyword)
                    .orderDesc(ServiceNoAssistMessage_.serverId);


            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.findLazy();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }

        return messageList;
    }

    /**
     * Grouping is sid AND tp in typeArr AND (fn contains content OR searchContent contains
     * content); unlike searchMsgList, m is not searched, and the order by serverId follows isDesc.
     */
    public static List<ServiceNoAssistMessage> searchMsgListWithTypes(String sid,
                                                                      String content,
                                                                      int[] typeArr,
                                                                      boolean isDesc) {
        List<ServiceNoAssistMessage> messageList = null;
        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .in(ServiceNoAssistMessage_.tp, typeArr)
                    .contains(ServiceNoAssistMessage_.fn, content).or()
                    .contains(ServiceNoAssistMessage_.searchContent, content);

            if (isDesc) {
                queryBuilder.orderDesc(ServiceNoAssistMessage_.serverId);
            } else {
                queryBuilder.order(ServiceNoAssistMessage_.serverId);
            }

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            messageList = query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            messageList = new LinkedList<>();
        }


        return messageList;
    }

    /**
     * Box.put inserts or replaces the row by its id and returns that id; -1 is returned only when
     * the put throws.
     */
    public static long addOrUpdateMsg(ServiceNoAssistMessage message) {
        long msgID = -1l;

        try {
            msgID = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .put(message);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return msgID;
    }

    /**
     * A null or empty list returns false without touching the store; otherwise the whole list goes
     * to the box in a single put call, and true means that call did not throw.
     */
    public static boolean addOrUpdateMsgList(List<ServiceNoAssistMessage> messageList) {
        boolean isSuccess = false;

        if (messageList != null && messageList.size() != 0) {
            try {
                StoreManager.getBoxStore()
                        .boxFor(ServiceNoAssistMessage.class)
                        .put(messageList);
                isSuccess = true;
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }

        return isSuccess;
    }

    /**
     * synchronized on the class lets only one call of this method run at a time, so another call
     * of this method cannot come between the read of the stored row and the put. A null message
     * returns -1 and writes nothing.
     */
    synchronized public static long addOrUpdateMsgWithCheckAck(ServiceNoAssistMessage message) {
        long msgID = -1l;

        if (message != null) {
            try {
                // Reads the stored copy by sid and id; when the message has not been stored yet
                // this is null, and the message is put unchanged.
                ServiceNoAssistMessage dbMessage = getMsgWithID(message.getSid(), message.getId());
                if (dbMessage != null) {
                    // If the stored row already records a send success and the incoming copy does
                    // not, the incoming copy takes sendSuccess true, sendFailed false and the
                    // stored serverId before the put. This keeps a later write of an older copy
                    // from undoing a success that has already been recorded.
                    if (dbMessage.isSendSuccess() && !message.isSendSuccess()) {
                        message.setSendSuccess(true);
                        message.setSendFailed(false);
                        message.setServerId(dbMessage.getServerId());
                    }
                }


                msgID = StoreManager.getBoxStore()
                        .boxFor(ServiceNoAssistMessage.class)
                        .put(message);
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }

        return msgID;
    }

    /**
     * Walks every row of the sid in id order, in pages of 5000 keyed by the last id seen, and sets
     * nn from uid2NickName using each row's fr. Only rows whose nn changes are collected, and they
     * are written in batches of up to 5000. Returns true once every page has been read; if
     * anything throws it returns false, and any batches already put stay written.
     */
    public static boolean updateMsgNickName(String sid, Map<String, String> uid2NickName) {

        try {
            Box<ServiceNoAssistMessage> messageBox = StoreManager.getBoxStore().boxFor(ServiceNoAssistMessage.class);
            long curCursorId = 0;
            int articleSplitLen = 5000;
            List<ServiceNoAssistMessage> updateMessageList = new ArrayList<>();
            // The loop stops on the first empty page: 12000 rows give pages of 5000, 5000 and
            // 2000, then an empty page that ends it.
            while (true) {
                // id greater than the cursor plus ascending id order gives keyset paging: each
                // page starts right after the last id of the page before, with no offset to skip.
                // Writing nn back changes no id, so later pages do not shift.
                QueryBuilder<ServiceNoAssistMessage> builder = messageBox.query()
                        .equal(ServiceNoAssistMessage_.sid, sid)
                        .greater(ServiceNoAssistMessage_.id, curCursorId)
                        .order(ServiceNoAssistMessage_.id);

                List<ServiceNoAssistMessage> curMessageList = builder.build().find(0, articleSplitLen);
                int curSize = curMessageList == null ? 0 : curMessageList.size();
                if (curSize == 0) {
                    break;
                }

                for (int i = 0; i < curSize; i++) {
                    ServiceNoAssistMessage curMessage = curMessageList.get(i);
                    String curUserId = curMessage.getFr();
                    // An fr that is missing from the map gives a null newNickName; if that differs
                    // from the stored nn, the row's nn is set to null.
                    String newNickName = uid2NickName.get(curUserId);

                    // The cursor is taken from the page's last row before the continue below, so a
                    // page whose last row needs no change still moves the cursor forward;
                    // otherwise the same page would be fetched again forever.
                    if (i == curSize - 1) {
                        curCursorId = curMessage.getId();
                    }

                    if (Strings.equals(newNickName, curMessage.getNn())) {
                        continue;
                    }

                    curMessage.setNn(newNickName);
                    updateMessageList.add(curMessage);
                    // Flushes as soon as 5000 changed rows are pending, so the pending list never
                    // holds more than one batch.
                    if (updateMessageList.size() >= articleSplitLen) {
                        messageBox.put(updateMessageList);
                        updateMessageList.clear();
                    }
                }
            }

            // Writes the last partial batch that the loop left pending.
            if (updateMessageList.size() != 0) {
                messageBox.put(updateMessageList);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            return false;
        }

        return true;
    }

    /**
     * No conditions: removes every row of every sid and returns the number removed, or -1 if the
     * remove throws.
     */
    public static long delMsg() {
        long delCnt = -1l;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query();

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            delCnt = query.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return delCnt;
    }

    /**
     * Removes all rows of one sid and returns the number removed, or -1 on failure.
     */
    public static long delMsg(String sid){
        long delCnt = -1l;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid,sid);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            delCnt = query.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return delCnt;

    }

    /**
     * Strict bound: with serverId 100, rows of the sid with serverId 99 and below are removed, and
     * row 100 and anything above it stay.
     */
    public static long delMsg(String sid, long serverId) {
        long number = -1l;

        try {
            QueryBuilder<ServiceNoAssistMessage> queryBuilder = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().equal(ServiceNoAssistMessage_.sid, sid)
                    .less(ServiceNoAssistMessage_.serverId, serverId);

            Query<ServiceNoAssistMessage> query = queryBuilder.build();
            number = query.remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return number;
    }

    /**
     * Matches by id alone and ignores sid. True only when at least one row was removed, so
     * deleting a row that is no longer stored returns false, as does a null argument.
     */
    public static boolean delMsg(ServiceNoAssistMessage deleteMessage) {
        boolean isSuccess = false;
        try {
            if (deleteMessage != null) {

                long removedCount = StoreManager.getBoxStore()
                        .boxFor(ServiceNoAssistMessage.class)
                        .query()
                        .equal(ServiceNoAssistMessage_.id, deleteMessage.getId())
                        .build()
                        .remove();

                if (removedCount > 0) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return isSuccess;
    }


    /**
     * A null or empty list returns -1 without a query, the same value a failed remove gives, not
     * 0.
     */
    public static long delMsg(List<ServiceNoAssistMessage> msgList) {
        long number = -1l;

        if (msgList == null || msgList.size() == 0) {
            return number;
        }

        try {
            // A null element leaves its slot at 0, and ObjectBox assigns stored ids from 1, so
            // that slot matches no row; the count covers only the rows actually found.
            long[] idArr = new long[msgList.size()];
            for (int i = 0; i < idArr.length; i++) {
                ServiceNoAssistMessage singleMsg = msgList.get(i);
                if (singleMsg != null) {
                    idArr[i] = singleMsg.getId();
                }
            }

            number = StoreManager.getBoxStore()
                    .boxFor(ServiceNoAssistMessage.class)
                    .query().in(ServiceNoAssistMessage_.id, idArr)
                    .build()
                    .remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        return number;
    }


    /**
     * ObjectBox needs a constructor without arguments to build the entities it reads from the box.
     */
    public ServiceNoAssistMessage() {
        super();
    }

    /**
     * Passes null as the content, leaving it unset for callers that fill it in later.
     */
    public ServiceNoAssistMessage(int type) {
        super(type, null);
    }

    public ServiceNoAssistMessage(int type, String content) {
        super(type, content);
    }

    /**
     * Both copy overrides delegate to ChatMessage and return this typed as ServiceNoAssistMessage,
     * so a call can be chained without a cast.
     */
    @Override
    public ServiceNoAssistMessage copy(ChatMessage cm) {
        super.copy(cm);
        return this;
    }

    @Override
    public ServiceNoAssistMessage copy(Message m) {
        super.copy(m);
        return this;
    }
}
