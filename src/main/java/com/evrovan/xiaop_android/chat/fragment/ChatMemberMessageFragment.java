/*
 * Shows one member's messages within a topic, read from the local database in pages of loadCount,
 * and appends the next page when the user scrolls near the end. updateMessages() queries on an io
 * thread and hands the page to updateMessages(List) on the main thread. That method fills or
 * extends the adapter and moves the lastMessage cursor forward. isLoadingData and haMore gate the
 * scroll listener, so a new page starts only when none is in flight and loading stops after a
 * short page.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.adapter.ChatMessageAdapter;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_chat_member_message, titleResId = R.string.chat_member)
public class ChatMemberMessageFragment extends ToolbarFragment {
    private static final String TAG = "ChatMemberMessageFragment";

    @BindView(R.id.emptyNoteTxt)
    public TextView emptyNoteTxt;

    @BindView(R.id.list)
    public RecyclerView list;

    String sid;
    String uid;
    /**
     * Paging cursor: null before the first page, then the last message of the newest page; its
     * timestamp bounds the next query.
     */
    Message lastMessage;

    final int loadCount = 50;
    private ChatMessageAdapter chatMessageAdapter;
    private CustomLinearLayoutManager linearLayoutManager;
    /**
     * True while a page is in flight; the scroll listener skips loading in the meantime.
     */
    private boolean isLoadingData;
    /**
     * Cleared once a page returns fewer than loadCount messages, which stops further loads.
     */
    private boolean haMore = true;

    public static ChatMemberMessageFragment newInstance(String sid, String uid) {
        ChatMemberMessageFragment frag = new ChatMemberMessageFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putString("uid", uid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sid = mArguments.getString("sid");
        uid = mArguments.getString("uid");
        // The adapter gets the stored topic looked up by sid.
        chatMessageAdapter = new ChatMessageAdapter(this, Topic.getSingleTopicBySid(sid));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        updateMessages();
    }

    private void initListView() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        list.setHasFixedSize(true);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(chatMessageAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiablePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Skips when the last visible position is 0, or -1 (NO_POSITION) when no rows
                    // are laid out.
                    if (lastVisiablePosition <= 0) {
                        return;
                    }
                    if (isLoadingData) {
                        return;
                    }
                    // Loads the next page when the last visible row is within 15 of the end. With
                    // 50 items, position 35 does not trigger a load, since 50 - 15 = 35, but
                    // position 36 does.
                    if (haMore && (lastVisiablePosition > linearLayoutManager.getItemCount() - 15)) {
                        updateMessages();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void updateMessages() {
        isLoadingData = true;
        Observable.fromEmitter(listEmitter -> {
            // message types left out of the member's history
            int[] msgTypes = new int[]{MessageManager.XMT_SYS_GM_ADD, MessageManager.XMT_SYS_GM_REMOVE, MessageManager.XMT_SYS_GM_UPDATE};
            // The first page has no upper bound (Long.MAX_VALUE). Later pages ask for up to
            // loadCount messages bounded by the timestamp of the last message shown. Group-member
            // add, remove and update system messages are excluded.
            List<Message> messages = MessageDBOperator.getMsgListWithFr(sid, uid, msgTypes,
                    lastMessage == null ? Long.MAX_VALUE : lastMessage.getTs(), loadCount);

            listEmitter.onNext(messages);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        messages -> updateMessages((List<Message>) messages),
                        throwable -> {
                            // Clears the flag on failure too, so a later scroll can retry.
                            isLoadingData = false;
                            showMessage("聊天记录加载失败");
                            SogouPlus.onException(throwable);
                        });
    }

    private void updateMessages(List<Message> messages) {
        try {
            if (emptyNoteTxt == null) {
                return;
            }

            int size = messages == null ? 0 : messages.size();
            // The empty note appears only when the very first page is empty. An empty later page
            // leaves the shown list as it is.
            if (lastMessage == null && size == 0) {
                showEmptyNote();
            } else {
                emptyNoteTxt.setVisibility(View.GONE);
            }
            // For example, a page of 49 messages with loadCount 50 means there are no more pages.
            if (size < loadCount) {
                haMore = false;
            }
            // isFirst must be read before lastMessage moves to the end of this page.
            boolean isFirst = lastMessage == null;
            lastMessage = messages.get(size - 1);
            // The first page replaces the adapter's list and redraws it. Later pages are appended,
            // and only the inserted range is announced, starting at the old item count.
            if (isFirst) {
                chatMessageAdapter.messages.clear();
                chatMessageAdapter.messages.addAll(messages);
                chatMessageAdapter.notifyDataSetChanged();
            } else {
                int lastSize = chatMessageAdapter.getItemCount();
                chatMessageAdapter.messages.addAll(messages);
                chatMessageAdapter.notifyItemRangeInserted(lastSize, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the try body completes or its exception is caught, so the scroll listener
        // can request the next page.
        isLoadingData = false;
    }

    private void showEmptyNote() {
        if (emptyNoteTxt == null) {
            return;
        }
        emptyNoteTxt.setVisibility(View.VISIBLE);
        emptyNoteTxt.setText("暂无记录");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release whatever it registered while the fragment was alive.
        chatMessageAdapter.unRegisterAll();
    }
}
