/*
 * Lists the messages of one conversation whose type is one of two codes, with a search box and
 * sticky section headers, and lets the user open or forward them. onCreate refreshes the passed
 * Topic from the database, points the matching BaseTopic at this fragment and builds the adapter.
 * onViewCreated wires the list and the search box, and onLazyInitView starts the first load. Each
 * load queries the database on an io thread and applies the result on the main thread, but only if
 * the search key has not changed in the meantime. EventBus events drive opening, forwarding,
 * scroll locking and the empty note, and forwarding comes back through onChooseFinished.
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
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.adapter.ChatNormalFileAdapter;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileFwdEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileMenuPopHideEvent;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ContactChooseFinishedListener so that the conversation picker opened in onChatFileFwd
 * can hand the chosen targets back to onChooseFinished.
 */
@Init(eventBusType = Init.EventType.WHOLE, titleResId = R.string.chat_file_doc, id = R.layout.fragment_chatfile_normal)
public class ChatNormalFileFragment extends ToolbarFragment
        implements ContactSelectFragment.ContactChooseFinishedListener {
    @BindView(R.id.searchEdit)
    public DeleteableEditText mSearchEdit;
    @BindView(R.id.fileList)
    public RecyclerView mFileListView;
    @BindView(R.id.fileEmptyNoteTxt)
    public TextView fileEmptyNoteTxt;
    /**
     * Created once in onCreate rather than with the view; onDestroy calls unRegisterAll on it.
     */
    private ChatNormalFileAdapter chatFileAdapter;
    /**
     * Filled from the "topic" argument and then refreshed from the stored record with the same
     * sid; that sid scopes every query in this fragment.
     */
    public Topic topic;
    public BaseTopic baseTopic;
    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * Latest trimmed search text; null or empty lists everything. Load callbacks compare against
     * it to drop stale results.
     */
    private String searchKey;
    /**
     * Messages staged for forwarding by onChatFileFwd, kept together with fwdType until the picker
     * calls onChooseFinished.
     */
    private List<Message> fwdMessages;
    private int fwdType;

    /**
     * The Topic goes into the arguments under "topic", which onCreate reads back, so Topic must be
     * Serializable.
     */
    public static ChatNormalFileFragment newInstance(Topic topic) {

        ChatNormalFileFragment frag = new ChatNormalFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) mArguments.getSerializable("topic");
        // Merges the stored topic with the same sid into the argument object through copy, so the
        // adapter and the queries use that same instance.
        topic.copy(Topic.getSingleTopicBySid(topic.getSid()));
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        baseTopic.mFragment = this;
        chatFileAdapter = new ChatNormalFileAdapter(this, topic);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFileListView();
        initSearchEditView();
    }

    private void initFileListView() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        mFileListView.setHasFixedSize(true);
        mFileListView.setLayoutManager(linearLayoutManager);
        mFileListView.setAdapter(chatFileAdapter);
        // The adapter is also the header source, so the decoration draws the adapter's section
        // headers pinned while the list scrolls.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(chatFileAdapter);
        mFileListView.addItemDecoration(headersDecor);
    }

    private void initSearchEditView() {
        // Made visible on every view creation because showEmptyNote hides it when there is nothing
        // to search.
        mSearchEdit.setVisibility(View.VISIBLE);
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
                // Every edit, including clearing the box, starts a new query with the trimmed
                // text; an empty key lists all messages again.
                searchFile(s.toString().trim());

            }
        });

    }

    /**
     * Records the key before loading so that the load's callback can tell whether its result is
     * still current.
     */
    public void searchFile(final String key) {
        searchKey = key;
        updateFileMessages();
    }

    private void updateFileMessages() {
        // Snapshot of the key at call time; both the io-thread query and the result check use this
        // value.
        final String key = searchKey;
        Observable.<List<Message>>fromEmitter(listEmitter -> {
            // Only messages whose type is one of these two codes are loaded or searched.
            final int[] types = {5, 24};
            // TextUtils.isEmpty treats null and "" alike, so the first load, which runs before any
            // typing, lists everything.
            if (TextUtils.isEmpty(key)) {
                listEmitter.onNext(MessageDBOperator.getMsgListWithType(topic.getSid(), types, true));
            } else {
                listEmitter.onNext(MessageDBOperator.searchMsgListWithTypes(topic.getSid(), key, types, true));
            }
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    // Drops outdated results. Example: typing "ab" and then "abc" starts two
                    // loads; if the "ab" result arrives after searchKey became "abc", the two keys
                    // differ and that result is ignored.
                    if (TextUtils.equals(key, searchKey)) {
                        updateFileMessages(messages);
                    }
                }, e -> {
                    // A failed query leaves the current list in place; the error is shown and
                    // passed to SogouPlus.onException.
                    showMessage("文件记录加载失败");
                    SogouPlus.onException(e);
                });

    }

    /**
     * Returns early once the binding has nulled the views, which happens when a load finishes
     * after the view is gone.
     */
    private void updateFileMessages(List<Message> messages) {
        if (fileEmptyNoteTxt == null || mSearchEdit == null) {
            return;
        }
        // An empty result shows the note, but the adapter is still updated below so that the old
        // rows are cleared.
        if (messages == null || messages.size() == 0) {
            showEmptyNote();
        } else {
            fileEmptyNoteTxt.setVisibility(View.GONE);
            mSearchEdit.setVisibility(View.VISIBLE);
        }

        // Passes the adapter the same key the list was loaded for.
        chatFileAdapter.updateMessages(searchKey, messages);
    }

    /**
     * With no key, the search box is hidden and a plain note is shown. With a key, the note quotes
     * the key, is passed through getFormateHtmlTxt with that key and a color, and is rendered with
     * Html.fromHtml.
     */
    private void showEmptyNote() {
        if (fileEmptyNoteTxt == null || mSearchEdit == null) {
            return;
        }
        fileEmptyNoteTxt.setVisibility(View.VISIBLE);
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
        super.onLazyInitView(savedInstanceState);
        // The initial load is started here rather than in onViewCreated.
        updateFileMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's registrations are released only here, matching its creation in onCreate.
        chatFileAdapter.unRegisterAll();
    }

    /**
     * Called by the picker opened in onChatFileFwd. With nothing staged, it just pops back to this
     * fragment. Otherwise a MessageSendDialog sends fwdMessages with fwdType to the selected
     * contacts and shows loading while sending. On success it pops back to ChatFileFragment; on
     * error it hides loading, reports the error and stays.
     */
    @Override
    public void onChooseFinished(List<ContactData> selectedList, BaseFragment fragment) {
        if (fwdMessages == null || fwdMessages.size() == 0) {
            fragment.popTo(this.getClass(), false);
            return;
        }
        new MessageSendDialog.Builder(getActivity())
                .setSendType(fwdType)
                .setSendContent(selectedList, fwdMessages)
                .setStartAction(() -> {
                    showLoading();
                })
                .setError((throwable) -> {
                    hideLoading();
                    SogouPlus.onException(throwable);
                    ToastUtils.toast("转发失败");
                })
                .setComplete(() -> {
                    hideLoading();
                    ToastUtils.toast("已转发");
                    fragment.popTo(ChatFileFragment.class, false);
                }).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileClick(ChatFileClickEvent event) {
        // Re-reads the message by id within this topic, so a message missing from the database
        // shows an error instead of opening.
        Message message = MessageDBOperator.getMsgWithID(topic.getSid(), event.messageID);
        if (message == null) {
            showMessage("不存在的文件消息");
        } else {
            // A click without a media list opens the message as a file; otherwise the media viewer
            // opens at mediaPosition within the event's list.
            if (event.isEmptyMediaList()) {
                FileOpenUtils.openFile(this, new FileOperateParams(message));
            } else {
                MediaUtils.enterMediaViewPage(event.mediaParamsList, event.mediaPosition, false, 9, getClass().getName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileFwd(ChatFileFwdEvent event) {
        // The event's ids are resolved against the database. The result is kept in fwdMessages
        // even when it is empty, and onChooseFinished checks it again.
        fwdMessages = MessageDBOperator.getMsgListWithIDs(topic.getSid(), event.messageIDs);
        if (fwdMessages == null || fwdMessages.size() == 0) {
            showMessage("转发消息数为空");
        } else {
            fwdType = event.fwdType;
            ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
            fragment.setOnContactChooseFinished(this);
            startFragment(fragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileMenuPopHide(ChatFileMenuPopHideEvent event) {
        if (event.isNormalFileType()) {
            // Scrolling is locked while isShow is true and unlocked when it turns false; events
            // for other file types are ignored.
            linearLayoutManager.setForbidListScroll(event.isShow);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileDeleted(ChatFileDeleteEvent event) {
        // Only the case of an emptied list needs handling here: it switches to the empty note, and
        // non-empty lists are left as they are.
        if (event.isNormalFileType() && chatFileAdapter.getItemCount() == 0) {
            showEmptyNote();
        }
    }
}
