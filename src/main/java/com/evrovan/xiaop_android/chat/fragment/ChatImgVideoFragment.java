package com.evrovan.xiaop_android.chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.adapter.ChatImgVideoAdapter;
import com.evrovan.xiaop_android.chat.event.ChatFileClickEvent;
import com.evrovan.xiaop_android.chat.event.ChatFileDeleteEvent;
import com.evrovan.xiaop_android.chat.event.ChatImgVideoMoreEvent;
import com.evrovan.xiaop_android.chat.event.MediaSelectNumChangeEvent;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片及视频: the chat's images and videos by month. A tap opens the media viewer over all of them;
 * a long press starts selecting (up to 9), and the selection can be deleted.
 */
@Init(id = R.layout.fragment_chatfile_voice, eventBusType = Init.EventType.WHOLE)
public class ChatImgVideoFragment extends ToolbarFragment {
    private static final int MENU_DELETE = 1;

    private RecyclerView mFileListView;
    private TextView fileEmptyNoteTxt;

    public Topic topic;
    public BaseTopic baseTopic;
    private ChatImgVideoAdapter chatImgVideoAdapter;
    private boolean isMultiSelect;

    public static ChatImgVideoFragment newInstance(Topic topic) {
        ChatImgVideoFragment frag = new ChatImgVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) mArguments.getSerializable("topic");
        topic.copy(Topic.getSingleTopicBySid(topic.getSid()));
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        baseTopic.mFragment = this;
        chatImgVideoAdapter = new ChatImgVideoAdapter(this, topic);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the layout is the file lists' one; this list has no search
        view.findViewById(R.id.searchEdit).setVisibility(View.GONE);
        fileEmptyNoteTxt = view.findViewById(R.id.fileEmptyNoteTxt);
        mFileListView = view.findViewById(R.id.fileList);
        mFileListView.setHasFixedSize(true);
        mFileListView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        mFileListView.setAdapter(chatImgVideoAdapter);
        mFileListView.addItemDecoration(new StickyRecyclerHeadersDecoration(chatImgVideoAdapter));
        updateTitle(0);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadMessages();
    }

    private void loadMessages() {
        Observable.<List<Message>>fromEmitter(emitter -> {
            emitter.onNext(MessageDBOperator.getMsgListWithType(topic.getSid(), new int[]{MessageManager.XMT_CHAT_IMG, MessageManager.XMT_CHAT_VIDEO}, true));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateMessages, e -> {
                    showMessage("图片及视频加载失败");
                    SogouPlus.onException(e);
                });
    }

    private void updateMessages(List<Message> messages) {
        if (fileEmptyNoteTxt == null) {
            return;
        }
        boolean empty = messages == null || messages.isEmpty();
        fileEmptyNoteTxt.setVisibility(empty ? View.VISIBLE : View.GONE);
        fileEmptyNoteTxt.setText("暂无记录");
        chatImgVideoAdapter.updateMessages(messages);
    }

    private void updateTitle(int selectNum) {
        setTitle(0, isMultiSelect ? "已选择" + selectNum + "项" : "图片及视频", true);
    }

    private void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
        chatImgVideoAdapter.changeMultiSelectState(multiSelect);
        Menu menu = mToolbar.getMenu();
        menu.clear();
        if (multiSelect) {
            menu.add(0, MENU_DELETE, 0, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == MENU_DELETE) {
                    chatImgVideoAdapter.deleteAllSelectedMessage();
                    return true;
                }
                return false;
            });
        }
        updateTitle(chatImgVideoAdapter.getCurSelectedNum());
    }

    @Override
    public boolean onBackPressedSupport() {
        if (isMultiSelect) {
            setMultiSelect(false);
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatImgVideoAdapter.unRegisterAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileClick(ChatFileClickEvent event) {
        if (event.fileType == ChatConstants.CHAT_FILE_TYPE_MEDIA && event.mediaParamsList != null && !isMultiSelect) {
            MediaUtils.enterMediaViewPage(event.mediaParamsList, event.mediaPosition, getClass().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImgVideoMore(ChatImgVideoMoreEvent event) {
        if (event.isMediaType()) {
            setMultiSelect(event.isEnter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSelectNumChange(MediaSelectNumChangeEvent event) {
        updateTitle(event.selectNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatFileDeleted(ChatFileDeleteEvent event) {
        if (isMultiSelect) {
            setMultiSelect(false);
        }
        if (chatImgVideoAdapter.getItemCount() == 0 && fileEmptyNoteTxt != null) {
            fileEmptyNoteTxt.setVisibility(View.VISIBLE);
        }
    }
}
