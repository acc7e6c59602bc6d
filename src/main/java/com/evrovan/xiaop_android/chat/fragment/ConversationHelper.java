/*
 * Keeps a conversation's message list in step with the local database and the server. It loads the
 * newest page on entry, pages older and newer rows as the user scrolls, jumps to a chosen message,
 * and merges messages as they arrive. Each loader reads on an io thread inside an Observable and
 * applies its result on the main thread through updateMessageData, which places rows in the
 * adapter and widens the firstMsgId..lastMsgId window. isDataLoading lets one loader run at a
 * time, and isNewMsgFull decides whether live messages are shown at once or left for
 * loadNewMessage. The owning ConversationFragment supplies the adapter, layout manager, topic and
 * scroll helpers.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.util.Pair;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.business.message.adapter.ConversationAdapter;
import com.evrovan.xiaop_android.business.message.event.QuoteAnimEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.MessageMustInsertIntoDatabase;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_MSG_READ;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageHeaderBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.model.MqttMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ConversationHelper {

    /**
     * Set by each of the three loaders on entry and cleared on the main thread in both onNext and
     * onError. While it is true, a further loadNewMessage, loadTargetMessage or loadHistoryMessage
     * call returns at once and is dropped, not queued.
     */
    boolean isDataLoading = false;
    boolean isNewMsgFull = true;            // 本地消息是否是最新的连续消息
    long lastMsgId = 0;                     // 数据库里这个会话的最新消息id
    long firstMsgId = 0;                    // 数据库里这个会话的最旧消息id
    /**
     * Holds local ids (getId) as strings, not server ids. updateMessageData and
     * onNewMessageReceive add to it, and it is cleared together with both bounds whenever the list
     * is rebuilt.
     */
    HashSet<String> existId = new HashSet<>();  // 记录列表里面的消息id

    final ConversationFragment fragment;

    ConversationHelper(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    // 首次进来时，加载数据
    public void loadMessageByFirst() {
        // With no target, the newest page is loaded as a first entry (loadType 0); otherwise the
        // list is built around the target.
        if (fragment.targetMessage == null) {
            loadNewMessage(0, false);
        } else {
            loadTargetMessage(fragment.targetMessage, 0);
        }
    }

    // 加载本地新消息，有可能消息本地不是最新的
    // 分为当前消息是最新的，和不是最新的两种情况；如果是强制滑到最底部，isForceScrollBottom=true
    // loadType：加载类型，0:first enter; 1:scroll-lazyLoad; 2:quoteTextFrameClick; 3:locationLoad; 4:moveUpToNewMsg
    public void loadNewMessage(int loadType, boolean isForceScrollBottom) {
        if (isDataLoading) return;
        isDataLoading = true;
        final String sid = fragment.mTopic.getSid();
        Observable<Pair<Integer, List<Message>>> observable = Observable.fromEmitter(emitter -> {
            List<Message> messageList;
            int state;    // -1:非法异常, 0:最后20条, 1:按位置加载
            // Every branch sets state to 0 or 1. While the list reaches the newest message, rows
            // after lastMsgId are read with limit 20 and reversed before emitting; the plain
            // scroll load (loadType 1) reads forward from lastMsgId without reversing.
            if (isNewMsgFull) {
                messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, false, 20);
                Collections.reverse(messageList);
                state = 1;
            } else if (loadType == 1) {
                messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, false, false, 20);
                state = 1;
            } else if (MessageDBOperator.getMsgNumBetween(sid, lastMsgId, Long.MAX_VALUE) > 500) {
                messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, 0, true, false, 20);
                Collections.reverse(messageList);
                state = 0;
            } else {
                messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, false, false, 0);
                state = 1;
            }

            emitter.onNext(Pair.create(state, messageList));
            MessageManager.getInstance().fillMessageList(messageList);
            // XMT_MSG_READ.sendMessage runs only on first entry, not on scroll, jump or keyboard
            // loads.
            if (loadType == 0) {
                XMT_MSG_READ.sendMessage(GlobalVars.uid(), sid);
            }
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            isDataLoading = false;
            fragment.changeEkBarVisibleState(true);
            if (pair.first == -1) {
                ToastUtils.toast("加载新消息非法异常");
            } else {
                //full重置clear
                if (pair.first == 0) {
                    // State 0 empties the adapter and resets both bounds and existId, so
                    // updateMessageData treats the fetched rows as the first ones and they set the
                    // new window.
                    int size = fragment.conversationAdapter.messageDataList.size();
                    fragment.conversationAdapter.messageDataList.clear();
                    fragment.conversationAdapter.notifyItemRangeRemoved(0, size);
                    firstMsgId = 0;
                    lastMsgId = 0;
                    existId.clear();
                }
                int oldCount = fragment.mLinearLayoutManager.getItemCount();
                boolean isNeedScrollBottom = (pair.first == 0 || isForceScrollBottom);

                // Example: 50 items with the last visible at 46 leaves 4 below the view, under 5,
                // so the user counts as at the bottom and the list follows the new rows. Scroll
                // loads (loadType 1) skip this test.
                if (loadType != 1) {
                    // scrollBottom if newMsg is less then 5 when user scroll to the bottom
                    isNeedScrollBottom = isNeedScrollBottom || (oldCount - fragment.mLinearLayoutManager.findLastVisibleItemPosition()) < 5;
                }

                // addCount counts only rows the adapter accepted, so it can be smaller than the
                // fetched list when rows are already shown.
                int addCount = updateMessageData(pair.second);

                int nowCount = fragment.mLinearLayoutManager.getItemCount();
                if (loadType == 0) {
                    if (addCount != 0 && isNeedScrollBottom) {
                        fragment.moveToPosition(nowCount - 1, false);
                    }
                    fragment.updateInitView();
                } else if (loadType == 1) {
                    // A scroll page that adds fewer than 20 rows, say 12, means nothing more lies
                    // past lastMsgId, so the list now reaches the newest message and live messages
                    // are merged from here on.
                    if (!isNewMsgFull) {
                        if (addCount < 20) {
                            isNewMsgFull = true;
                        }
                    }
                } else {
                    // Jumps and the keyboard load (loadType 5) always end with the list reaching
                    // the newest rows. Without a scroll, the rows added feed the down note: 40
                    // items growing to 46 add 6 to newMsgDownCount.
                    isNewMsgFull = true;
                    if (isNeedScrollBottom) {
                        fragment.moveToPosition(nowCount - 1, false);
                    } else {
                        fragment.newMsgDownCount += (nowCount - oldCount);
                        if (fragment.newMsgDownCount > 0) {
                            fragment.showNewMsgDownNote();
                        }
                    }
                }
            }

        }, e -> {
            // Errors clear the guard too, so a failed load does not block later ones; the
            // exception is only reported.
            isDataLoading = false;
            fragment.changeEkBarVisibleState(true);
            SogouPlus.onException(e);
        });
    }

    // 更新本地缓存的消息
    // hasId 过滤以前插入过的内容, existMsg 经过DB筛选后
    private int updateMessageData(List<Message> messageList) {
        // Returns the number of rows the adapter accepted; null or empty input returns 0 and
        // changes nothing. Rows are placed one by one, in the order given.
        int addCount = 0;
        if (messageList != null && messageList.size() != 0) {
            int addIndex = 0;     // 0 start, -1 end
            ConversationAdapter adapter = fragment.conversationAdapter;
            for (Message tmpMessage : messageList) {
                String tempID = String.valueOf(tmpMessage.getId());
                long serverID = tmpMessage.getServerId();
                // 0 means unset. On an empty window the first row sets both bounds; the second
                // check runs last, so that row goes in at index 0. A message still being sent is
                // placed by its guessed id but moves neither bound, as in onNewMessageReceive; one's
                // own sent message already shown does not move the last one either: the others'
                // messages the server numbered before it may still come (the pull after a reconnect).
                if (lastMsgId == 0 || lastMsgId < serverID) {
                    lastMsgId = tmpMessage.isAcked() && !(GlobalVars.isMySelf(tmpMessage.getFr()) && existId.contains(tempID)) ? serverID : lastMsgId;
                    addIndex = -1;
                }
                if (firstMsgId == 0 || firstMsgId > serverID) {
                    firstMsgId = tmpMessage.isAcked() ? serverID : firstMsgId;
                    addIndex = 0;
                }

                // existId is checked only after the bounds move, so a row already listed still
                // widens the window; a new id is recorded even when the adapter then finds its
                // server id shown or refuses the row.
                if (! existId.contains(tempID)) {
                    existId.add(tempID);
                    // 跳过列表中已有相同serverId的消息
                    if (adapter.getMessageByServerID(tmpMessage) == -1) {
                        // A newer row goes above one's own messages still being sent and the
                        // rows the server numbered after it; one's own message still being sent
                        // goes last, as in onNewMessageReceive.
                        int at = addIndex;
                        // The scan runs only for a row headed to the end that is acked or not
                        // one's own. Example: shown 10, 11 and one's own unacked row U; an acked
                        // 12 raises lastMsgId, the scan passes 10 and 11 and stops at U, so 12
                        // goes in at index 2, above U.
                        for (int i = 0; addIndex == -1 && at == -1 && (tmpMessage.isAcked() || !GlobalVars.isMySelf(tmpMessage.getFr())) && i < adapter.messageDataList.size(); i++) {
                            Message shown = adapter.messageDataList.get(i);
                            at = shown.getServerId() > serverID || (!shown.isAcked() && GlobalVars.isMySelf(shown.getFr())) ? i : -1;
                        }
                        // addMessage can refuse a row; only accepted rows are counted and
                        // notified, each where it went in.
                        if (adapter.addMessage(at, tmpMessage)) {
                            addCount++;
                            // The position is looked up after the insert, because the adapter
                            // chose it when given 0 or -1.
                            adapter.notifyItemInserted(adapter.messageDataList.indexOf(tmpMessage));
                        }
                    }
                }
            }
        }
        return addCount;
    }

    // 加载消息到特定位置，load+jump：（带位置加载）
    // 需要确定消息是否已经加载到本地了，如果没有则需要先加载至本地，再跳转至新列表
    // state：         0:最后20条, 1:name=>last, 2:name=>first, 3:name=>centre
    // loadType：      2:quoteTextClick; 3:locationLoad; 4:moveUpToNewMsg
    public void loadTargetMessage(Message message, int loadType) {
        if (isDataLoading) return;
        isDataLoading = true;
        final String sid = fragment.mTopic.getSid();
        Observable<Pair<Integer, List<Message>>> observable = Observable.fromEmitter(emitter -> {
            Message dbMessage;
            // Quote lookups (loadType 3) find the row by server id, other jumps by local id. The
            // found row's data is copied into the message passed in, which the subscriber later
            // finds in the adapter list with indexOf.
            if (loadType == 3) {
                dbMessage = MessageDBOperator.getMsgWithServiceID(sid, message.getServerId());
            } else {
                dbMessage = MessageDBOperator.getMsgWithID(sid, message.getId());
            }
            message.copy(dbMessage);

            int state = -1;    // 0:最后20条, 1:name=>last, 2:name=>first, 3:name=>centre
            List<Message> messageList = null;
            if (dbMessage != null) {
                // A revoked quote target is returned alone, but state stays -1 on this path, so
                // the subscriber shows the cannot-locate toast.
                if (loadType == 3 && dbMessage.getTp() == MessageManager.XMT_CHAT_REVOKE) {
                    // 不用加载连续性数据
                    messageList = new ArrayList<>();
                    messageList.add(dbMessage);
                } else {
                    long serverID = dbMessage.getServerId();
                    // A target already inside the window is emitted alone with state 1, so the
                    // list is kept and only scrolled.
                    if (serverID >= firstMsgId && serverID <= lastMsgId) {
                        messageList = new ArrayList<>();
                        messageList.add(dbMessage);
                        state = 1;
                    } else if (firstMsgId == 0 && lastMsgId == 0) {
                        int totalNum = MessageDBOperator.getMsgNumBetween(sid, serverID - 1, Integer.MAX_VALUE);
                        if (totalNum > 500) {
                            totalNum = 20; // 受开发难度，不支持大批量数据加载
                            messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, serverID - 1, false, false, totalNum);
                            state = 0;
                        } else if (totalNum < 20) {
                            totalNum = 20;
                            messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, this.lastMsgId, true, false, totalNum);
                            Collections.reverse(messageList);
                            state = 3;
                        } else {
                            messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, serverID - 1, false, false, totalNum);
                            state = 3;
                        }
                    } else {
                        // Outside a non-empty window, the gap between the target and the nearer
                        // bound is counted; for example, firstMsgId 500 and target 480 count the
                        // rows between 479 and 500. Over 500 replaces the list with 20 rows from
                        // the target (state 0). Otherwise the gap is read from that bound and
                        // merged without a reset: state 1 going back, state 2 going forward.
                        boolean isPre = serverID < firstMsgId;
                        int totalNum;
                        if (isPre) {
                            totalNum = MessageDBOperator.getMsgNumBetween(sid, serverID - 1, firstMsgId);
                        } else {
                            totalNum = MessageDBOperator.getMsgNumBetween(sid, lastMsgId, serverID + 1);
                        }

                        if (totalNum > 500) {
                            messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, serverID - 1, false, false, 20);
                            state = 0;
                        } else {
                            messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, isPre ? firstMsgId : lastMsgId, isPre, isPre, totalNum);
                            if (isPre) {
                                state = 1;
                            } else {
                                state = 2;
                            }
                        }
                    }
                }
            }

            emitter.onNext(Pair.create(state, messageList));
            MessageManager.getInstance().fillMessageList(messageList);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            isDataLoading = false;
            fragment.changeEkBarVisibleState(true);
            // isDataLoading was cleared above, so the fallback loadNewMessage call for other load
            // types is not turned away by its own guard.
            if (pair.first == -1) {
                if (loadType == 3) {
                    ToastUtils.toast("无法定位到原消息");
                } else if (loadType == 4) {
                    ToastUtils.toast("无法定位到最新消息");
                } else {
                    loadNewMessage(loadType, false);
                }
            } else {
                ConversationAdapter adapter = fragment.conversationAdapter;
                // States 0 and 3 rebuild the list. State 3 loaded through the newest rows, so
                // isNewMsgFull becomes true; a state 0 page stops short of them, so later
                // scroll-down loads fetch forward from lastMsgId.
                if (pair.first == 0 || pair.first == 3) {
                    //full重置clear
                    isNewMsgFull = pair.first == 3;
                    int size = adapter.messageDataList.size();
                    adapter.messageDataList.clear();
                    adapter.notifyItemRangeRemoved(0, size);
                    firstMsgId = 0;
                    lastMsgId = 0;
                    existId.clear();
                }

                updateMessageData(pair.second);
                int index = adapter.messageDataList.indexOf(message);

                // The up-note marker row must sit just above the target. Marker at 2 and target at
                // 5: removing the marker shifts the target to 4, and the marker goes back in at 4.
                // Marker at 7 and target at 5: the target does not shift, and the marker goes in
                // at 5. With no marker in the list, it is inserted at the target's index.
                if (loadType == 4) {
                    adapter.isNewMsgUpNoteShow = true;
                    int nowIndex = adapter.messageDataList.indexOf(adapter.newMsgUpNoteMessage);
                    if (nowIndex == -1) {
                        nowIndex = index;
                        adapter.messageDataList.add(nowIndex, adapter.newMsgUpNoteMessage);
                        adapter.notifyItemInserted(nowIndex);
                    } else if (nowIndex != index - 1) {
                        adapter.messageDataList.remove(adapter.newMsgUpNoteMessage);
                        adapter.notifyItemRemoved(nowIndex);
                        nowIndex = nowIndex < index ? index - 1 : index;
                        adapter.messageDataList.add(nowIndex, adapter.newMsgUpNoteMessage);
                        adapter.notifyItemInserted(nowIndex);
                    }
                    fragment.moveToPosition(nowIndex, false);
                } else if (loadType == 3) {
                    // If the quote target lies above the first visible row, the list scrolls first
                    // and the animation event is parked in waitQuoteAnimEvent for the fragment;
                    // otherwise the event is posted at once.
                    int firstVisibleIndex = fragment.mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleIndex > index) {
                        fragment.moveToPosition(index, false);
                        fragment.waitQuoteAnimEvent = new QuoteAnimEvent(message);
                    } else {
                        EventBus.getDefault().post(new QuoteAnimEvent(message));
                    }
                } else {
                    fragment.moveToPosition(index, false);
                    fragment.changeEkBarVisibleState(true);
                }
            }

        }, e -> {
            isDataLoading = false;
            fragment.changeEkBarVisibleState(true);
            SogouPlus.onException(e);
        });
    }

    // 滑动两端参数预设
    public void onRecycleViewScroll(boolean isUpScroll) {
        // Loads trigger within 20 items of either end. Scrolling up with the first visible item
        // below 20 pages history; scrolling down with, say, 100 items and the last visible at 85
        // (85 + 20 > 100) pages newer rows.
        int itemCount = fragment.mLinearLayoutManager.getItemCount();
        int firstVisibleItem = fragment.mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = fragment.mLinearLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem < 20 && isUpScroll) {
            loadHistoryMessage(1);
        } else if (lastVisibleItem + 20 > itemCount && !isUpScroll) {
            loadNewMessage(1, false);
        }
    }

    // 加载历史消息
    // state: 0:目前本地没有历史了, 1:按位置加载
    private void loadHistoryMessage(int loadType) {
        // Only loadType 1 reads anything; any other value emits state -1, which shows a toast.
        if (isDataLoading) return;
        isDataLoading = true;
        final String sid = fragment.mTopic.getSid();
        Observable<Pair<Integer, List<Message>>> observable = Observable.fromEmitter(emitter -> {
            int state = -1;
            if (loadType == 1) {
                // Older local rows come first, 20 at a time from firstMsgId; the server is asked
                // only when the database has none left.
                if (MessageDBOperator.hasMoreMessage(sid, firstMsgId, Long.MAX_VALUE)) {
                    List<Message> messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, firstMsgId, true, true, 20);
                    state = 1;
                    emitter.onNext(Pair.create(state, messageList));
                    MessageManager.getInstance().fillMessageList(messageList);
                    emitter.onCompleted();
                } else {
                    // Topics of this type never fetch from the server. A null list with state 0
                    // leaves the adapter unchanged, since updateMessageData ignores null.
                    if (fragment.mRealTopic instanceof ServiceNoAssistTopic) {
                        state = 0;
                        emitter.onNext(Pair.create(state, null));
                        emitter.onCompleted();
                    } else {
                        // Up to 40 rows before firstMsgId are requested. The emitter completes
                        // only inside this callback, so isDataLoading stays set until the response
                        // is handled.
                        XiaopServiceWrapper.getDefault().getChatHistoryInTopic2(sid, firstMsgId, 40)
                                .compose(XiaopServiceWrapper.transformWithoutError()).subscribe(messageHeaderBeans -> {
                            List<Message> serverMsgList = new ArrayList<>();
                            int size = messageHeaderBeans == null ? 0 : messageHeaderBeans.size();
                            if (size != 0) {
                                for (MessageHeaderBean messageHeaderBean : messageHeaderBeans) {
                                    MqttMessage mqttMessage = new MqttMessage().copy(messageHeaderBean);

                                    // A row is kept only if it is legal, passes the
                                    // hasDP/isAndroidDP check and maps to a
                                    // MessageMustInsertIntoDatabase type. A revoked one is kept
                                    // with m and oz emptied and tp set to 16.
                                    if (mqttMessage.isLegal()) {    // 正常消息处理
                                        MessageBean mb = new Gson().fromJson(mqttMessage.message.toString(), MessageBean.class);
                                        mb.setSid(mqttMessage.topic);
                                        if (!mb.hasDP() || mb.isAndroidDP()) {      // 过滤掉非对应消息
                                            Message message = mb.toMessage().setHistoryState();
                                            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
                                            if (baseMessage instanceof MessageMustInsertIntoDatabase) {
                                                if (messageHeaderBean.isRevoke()) {
                                                    message.setM("");
                                                    message.setOz("");
                                                    message.setTp(16);
                                                }
                                                serverMsgList.add(message);
                                            }
                                        }
                                    }
                                }
                                // The first kept row goes to updateTopicInfo on an io thread; its
                                // result is ignored, and its errors are only reported.
                                if (serverMsgList.size() > 0) {
                                    fragment.mRealTopic.updateTopicInfo(fragment.mTopic, 0, serverMsgList.get(0), -1)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(result -> {
                                            }, e -> SogouPlus.onException(e));
                                }
                                // Kept rows are written to the database before being emitted with
                                // state 1; an empty response still emits an empty list with state
                                // 1.
                                MessageDBOperator.addOrUpdateMsgList(serverMsgList);
                            }
                            emitter.onNext(Pair.create(1, serverMsgList));
                            MessageManager.getInstance().fillMessageList(serverMsgList);
                            emitter.onCompleted();
                        });
                    }
                }
            } else {
                emitter.onNext(Pair.create(state, null));
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            isDataLoading = false;
            if (pair.first == -1) {
                ToastUtils.toast("加载历史消息非法异常");
            } else {
                updateMessageData(pair.second);
            }

        }, e -> {
            isDataLoading = false;
            SogouPlus.onException(e);
        });
    }


    // 收到新消息
    public void onNewMessageReceive(Message message) {
        // Live messages are merged only while the list reaches the newest message; otherwise a
        // later loadNewMessage picks them up. The bounds and existId change before the duplicate
        // check, so a duplicate still widens the range. A message still being sent holds the
        // client's guess of its id, which received messages not yet loaded may have, so it moves
        // neither bound.
        if (isNewMsgFull) {
            long serverID = message.getServerId();
            if (message.isAcked() && !(GlobalVars.isMySelf(message.getFr()) && existId.contains(String.valueOf(message.getId()))) && (lastMsgId == 0 || lastMsgId < serverID)) {
                lastMsgId = serverID;
            }
            if (message.isAcked() && (firstMsgId == 0 || firstMsgId > serverID)) {
                firstMsgId = serverID;
            }
            String idStr = String.valueOf(message.getId());
            if (! existId.contains(idStr)) {
                existId.add(idStr);
            }

            ConversationAdapter adapter = fragment.conversationAdapter;
            int size = adapter.messageDataList.size();
            // An empty list takes the message directly, with no duplicate check and no scroll.
            if (size == 0) {
                adapter.messageDataList.add(message);
                adapter.notifyItemInserted(0);
            } else {
                if (message.isAcked() && adapter.getMessageByServerID(message) != -1) return;

                // Keeps ascending server-id order. An insert before an equal or larger id returns
                // without scrolling or counting. A message still being sent goes last: its guessed
                // id may be one already shown.
                for (int i = 0; message.isAcked() && i < size; i++) {
                    if (serverID <= adapter.messageDataList.get(i).getServerId()) {
                        adapter.messageDataList.add(i, message);
                        adapter.notifyItemInserted(i);
                        return;
                    }
                }

                // The near-bottom test matches loadNewMessage (fewer than 5 items below the last
                // visible), and one's own message is always followed.
                int itemCount = fragment.mLinearLayoutManager.getItemCount();
                boolean isNeedScrollBottom = itemCount - fragment.mLinearLayoutManager.findLastVisibleItemPosition() < 5
                        || GlobalVars.isMySelf(message.getFr());
                fragment.changeEkBarVisibleState(true);

                adapter.messageDataList.add(size, message);
                adapter.notifyItemInserted(size);
                int nowCount = fragment.mLinearLayoutManager.getItemCount();
                if (isNeedScrollBottom) {
                    // Pending handler messages with what 3 are removed before the jump and one is
                    // queued 100 ms later, so a burst of arrivals leaves a single pending one.
                    fragment.handler.removeMessages(3);
                    fragment.moveToPosition(nowCount - 1, false);
                    fragment.handler.sendEmptyMessageDelayed(3, 100);
                } else {
                    // Otherwise the one appended row raises newMsgDownCount and shows the down
                    // note.
                    fragment.newMsgDownCount += nowCount - itemCount;
                    if (fragment.newMsgDownCount > 0) {
                        fragment.showNewMsgDownNote();
                    }
                }
            }
        }
    }

    // 软键盘弹出
    public void onSoftInputPopup() {
        // If the list reaches the newest rows, it only scrolls to the end; otherwise a
        // forced-bottom load (loadType 5) fetches the gap and then scrolls.
        if (isNewMsgFull) {
            fragment.moveToPosition(fragment.mLinearLayoutManager.getItemCount() - 1, false);
        } else {
            loadNewMessage(5, true);
        }
    }

    public void checkHideNewMsgUpNote() {
        if (ViewUtils.isViewShow(fragment.newMsgUpNote, false)) {
            // The up note hides once the first unread message is at or below the first visible
            // row, for example first visible 3 and unread at 5. An unread message not in the list
            // keeps the note.
            int index = fragment.conversationAdapter.messageDataList.indexOf(fragment.firstUnreadMessage);
            if (index != -1) {
                int firstVisibleItem = fragment.mLinearLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem <= index) {
                    fragment.hideNewMsgUpNote();
                }
            }
        }
    }

    public void checkHideNewMsgDownNote() {
        if (ViewUtils.isViewShow(fragment.newMsgDownNote, false)) {
            int lastVisibleItem = fragment.mLinearLayoutManager.findLastVisibleItemPosition();
            int itemCount = fragment.mLinearLayoutManager.getItemCount();
            // The down note hides when the list no longer reaches the newest rows, or when the
            // last item is visible.
            if (!isNewMsgFull || lastVisibleItem >= itemCount - 1) {
                fragment.hideNewMsgDownNote();
            }
        }
    }

}
