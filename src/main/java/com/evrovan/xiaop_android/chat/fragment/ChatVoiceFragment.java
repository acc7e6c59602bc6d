/*
 * Lists the voice messages (message type 3) of one conversation under sticky headers, with a
 * search box that is only shown for group topics. onCreate restores the Topic passed through
 * newInstance, resolves its BaseTopic and builds the adapter; onViewCreated wires the list and the
 * search watcher; onLazyInitView starts the first load. Each load cancels the one still running,
 * queries the database on an io thread and hands the list to the adapter on the main thread,
 * toggling the empty note and search box. EventBus handlers open a tapped message in its
 * conversation, lock scrolling while a file menu is open, and show the empty note once the last
 * file is deleted.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.wellevio.hutils.ui.component_enhancement.DeleteableEditText;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.chat.adapter.ChatVoiceAdapter;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileMenuPopHideEvent;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.speex.PlayerUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 语音文件列表
 */
@Init(titleResId = R.string.chat_file_audio, id = R.layout.fragment_chatfile_voice,
        eventBusType = Init.EventType.WHOLE)
public class ChatVoiceFragment extends ToolbarFragment {
    /**
     * Created in onCreate, before the view exists, so the list and its sticky-header decoration
     * share this one instance; each update also gives it the search key.
     */
    private ChatVoiceAdapter chatFileAdapter;

    @BindView(R.id.searchEdit)
    public DeleteableEditText mSearchEdit;

    @BindView(R.id.fileList)
    public RecyclerView mFileListView;

    @BindView(R.id.fileEmptyNoteTxt)
    public TextView fileEmptyNoteTxt;

    public Topic topic;

    /**
     * Resolved from the topic's sid and type; its mFragment field is pointed back at this
     * fragment.
     */
    public BaseTopic baseTopic;
    private CustomLinearLayoutManager linearLayoutManager;
    /**
     * Current trimmed search text. Null or empty means the full voice list is loaded; the
     * background query and the empty note both read it.
     */
    private String searchKey;
    /**
     * The load in flight, kept so that a newer keystroke unsubscribes it and an older result can
     * no longer overwrite the list.
     */
    private Subscription fileSubscription;

    /**
     * The topic travels as a Serializable under the key "topic", which onCreate reads back.
     */
    public static ChatVoiceFragment newInstance(Topic topic) {
        ChatVoiceFragment frag = new ChatVoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is required: without it topic is null and the next line throws a
        // NullPointerException.
        topic = (Topic) mArguments.getSerializable("topic");
        topic.copy(Topic.getSingleTopicBySid(topic.getSid()));
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        baseTopic.mFragment = this;

        chatFileAdapter = new ChatVoiceAdapter(this, topic);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFileListView();
        initSearchEditView();
    }

    private void initFileListView() {
        // use a linear layout manager
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        mFileListView.setHasFixedSize(true);
        mFileListView.setLayoutManager(linearLayoutManager);
        mFileListView.setAdapter(chatFileAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(chatFileAdapter);
        mFileListView.addItemDecoration(headersDecor);
    }

    private void initSearchEditView() {
        // Only group topics get a search box; for other topics it stays hidden and searchKey never
        // changes.
        mSearchEdit.setVisibility(baseTopic instanceof GroupTopic ? View.VISIBLE : View.GONE);
        EditText editText = mSearchEdit.getEdt_input();
        editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_edit_icon, 0, 0, 0);
        editText.setCompoundDrawablePadding(ViewUtils.dpToPxInt(12.0F));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the text. Trimming makes whitespace-only
                // input empty, so typing "  " lists everything, and " ab " searches for "ab".
                searchFile(s.toString().trim());
            }
        });
    }

    public void searchFile(String keyword) {
        searchKey = keyword;
        updateFileMessages();
    }

    private void updateFileMessages() {
        // Cancels the previous query so results reach the adapter in keystroke order.
        if (fileSubscription != null) {
            fileSubscription.unsubscribe();
        }
        fileSubscription = Observable.<List<Message>>fromEmitter(listEmitter -> {
            // Only type 3 messages are fetched; the list and search queries take the same type
            // array and flag.
            int[] types = {3};
            // TextUtils.isEmpty also treats null as empty, so the first load from onLazyInitView,
            // before any typing, fetches the full list.
            if (TextUtils.isEmpty(searchKey)) {
                listEmitter.onNext(MessageDBOperator.getMsgListWithType(topic.getSid(), types, true));
            } else {
                listEmitter.onNext(MessageDBOperator.searchMsgListWithTypes(topic.getSid(), searchKey, types, true));
            }
            // One list is emitted and the stream completes; BUFFER keeps that list until the main
            // thread takes it.
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> updateFileMessages(messages), throwable -> {
                    showMessage("文件记录加载失败");
                    SogouPlus.onException(throwable);
                });
    }

    /**
     * 更新文件列表 搜索框不为空显示搜索相关信息
     * 空 显示记录列表
     *
     * @param messages
     */
    private void updateFileMessages(List<Message> messages) {
        // The result can arrive after the view binding cleared these fields, so nothing is touched
        // once the view is gone.
        if (fileEmptyNoteTxt == null || mSearchEdit == null) {
            return;
        }
        if (messages == null || messages.size() == 0) {
            showEmptyNote();
        } else {
            fileEmptyNoteTxt.setVisibility(View.GONE);
            mSearchEdit.setVisibility(baseTopic instanceof GroupTopic ? View.VISIBLE : View.GONE);
        }
        // The adapter is updated even with an empty or null list, so rows from the previous query
        // do not linger.
        chatFileAdapter.updateMessages(searchKey, messages);
    }

    private void showEmptyNote() {
        if (fileEmptyNoteTxt == null || mSearchEdit == null) {
            return;
        }
        fileEmptyNoteTxt.setVisibility(View.VISIBLE);
        // With no key there is nothing to refine, so the search box is hidden as well. With a key
        // the box stays visible so the user can edit it, and the note puts the key in quotes,
        // coloured #2B90EC through HTML.
        if (TextUtils.isEmpty(searchKey)) {
            mSearchEdit.setVisibility(View.GONE);
            fileEmptyNoteTxt.setText("暂无记录");
        } else {
            String temp = "没有找到\"".concat(searchKey).concat("\"相关内容");
            fileEmptyNoteTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(temp, searchKey, "#2B90EC")));
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The first load waits until the fragment is lazily initialised, not when the view is
        // created.
        super.onLazyInitView(savedInstanceState);
        updateFileMessages();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Playback started from this list is stopped whenever the fragment leaves the screen.
        if (PlayerUtils.getInstance().isPlaying()) {
            PlayerUtils.getInstance().stopWithReset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's registrations and the shared player are released only when the fragment
        // itself is destroyed.
        chatFileAdapter.unRegisterAll();
        PlayerUtils.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileClick(ChatFileClickEvent event) {
        // The message is looked up under this fragment's topic sid using the event's id; a missing
        // message only shows a note.
        Message message = MessageDBOperator.getMsgWithID(topic.getSid(), event.messageID);
        if(message == null){
            showMessage("不存在的文件消息");
            return;
        }
        // This local shadows the field: the conversation is re-read by the message's own sid
        // before the launcher opens it at that message.
        Topic topic = Topic.getSingleTopicBySid(message.getSid());
        if (topic == null) {
            showMessage("消息会话不存在");
            return;
        }
        new ChatUtils.Launcher(_mActivity, topic).setMessage(message).setStartFlags(false).fire();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileMenuPopHide(ChatFileMenuPopHideEvent event) {
        // Only voice-type events apply; scrolling is locked while the menu is shown (isShow true)
        // and unlocked when it hides.
        if (event.isVoiceType()) {
            linearLayoutManager.setForbidListScroll(event.isShow);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileDeleted(ChatFileDeleteEvent event) {
        // After a voice file is deleted the list is not reloaded; the note appears only if the
        // adapter has no items left.
        if (event.isVoiceType() && chatFileAdapter.getItemCount() == 0) {
            showEmptyNote();
        }
    }
}
