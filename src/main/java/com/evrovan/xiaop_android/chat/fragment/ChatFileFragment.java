/*
 * Shows a chat-history search screen for one topic. A toolbar edit box searches the topic's
 * messages, and while the box is empty a grid of category shortcuts opens date, picture/video,
 * file and voice views, plus a member view for group topics. Typing is debounced through the base
 * fragment's handler: doSearch re-posts MSG_DELAY_SEARCH with a 600 ms delay. handleMessage then
 * stores the text in searchTxt and queries MessageDBOperator on an io thread. Results reach the
 * adapter only if that query still equals searchTxt. onCreate must run before onViewCreated,
 * because the category grid and the adapter use the topic and baseTopic it sets.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.adapter.SearchResultMutliChatAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_chatfile)
public class ChatFileFragment extends ToolbarFragment {

    /**
     * Read from the serializable "topic" argument, then filled via copy from the topic stored
     * under the same sid.
     */
    public Topic topic;
    /**
     * Resolved from topic by TopicManager; it is used both to decide whether the group member
     * shortcut appears and to hold a back-reference to this fragment.
     */
    public BaseTopic baseTopic;

    @BindView(R.id.searchCategoryArea)
    RelativeLayout searchCategoryArea;
    @BindView(R.id.searchResult)
    RecyclerView resultList;
    @BindView(R.id.searchEmptyNote)
    TextView searchEmptyNote;

    @BindViews({R.id.categorySplit1, R.id.categorySplit2, R.id.categorySplit3, R.id.categorySplit4})
    View[] categorySplits;
    @BindViews({R.id.category1, R.id.category2, R.id.category3, R.id.category4, R.id.category5, R.id.category6})
    TextView[] categoryTexts;

    /**
     * Category codes, kept in fixTypes in display order; a code's position in that list is the
     * slot in categoryTexts that shows it.
     */
    public static final int FIX_TYPE_GROUP_MEMBER = 1;
    public static final int FIX_TYPE_TIME = 2;
    public static final int FIX_TYPE_PIC_VIDEO = 3;
    public static final int FIX_TYPE_FILE = 4;
    public static final int FIX_TYPE_VOICE = 5;

    private List<Integer> fixTypes;
    private LinearLayoutManager mLinearLayoutManager;
    private SearchResultMutliChatAdapter resultAdapter;

    private String searchTxt;
    private static final int MSG_DELAY_SEARCH = 1;
    /**
     * Debounce window in milliseconds; a query runs only after the text has stayed unchanged this
     * long.
     */
    private static final int DELAY_TIME_OF_INPUT = 600;

    public static ChatFileFragment newInstance(Topic topic) {
        ChatFileFragment frag = new ChatFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) mArguments.getSerializable("topic");
        // Uses the passed-in topic's sid to look up the stored topic and copies it into the
        // argument object before anything else reads the topic.
        topic.copy(Topic.getSingleTopicBySid(topic.getSid()));

        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        // Gives the topic object a back-reference to this fragment.
        baseTopic.mFragment = this;
        resultAdapter = new SearchResultMutliChatAdapter(this, topic);
        resultAdapter.isChatNewTask = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchView();
        initSearchList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Sets a 12 dp start inset in both relative and absolute terms, so the search box lines up
        // the same way in either layout direction.
        mToolbar.setContentInsetsRelative(ViewUtils.dpToPxInt(12), 0);
        mToolbar.setContentInsetsAbsolute(ViewUtils.dpToPxInt(12), 0);
        toolbarEdit.setVisibility(View.VISIBLE);
        toolbarEdit.setHint("搜索");
        toolbarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the box, goes through doSearch, so the debounce
                // applies to all edits.
                doSearch(s.toString());
            }
        });
    }

    private void doSearch(String content) {
        if (TextUtils.isEmpty(searchTxt)) {
            resultList.setVisibility(View.GONE);
            searchEmptyNote.setVisibility(View.GONE);
            searchCategoryArea.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            searchCategoryArea.setVisibility(View.GONE);
        }
        // Removing the pending message before posting restarts the window. For example, typing "a"
        // at 0 ms and "ab" at 300 ms runs a single search for "ab" at 900 ms.
        handler.removeMessages(MSG_DELAY_SEARCH);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_DELAY_SEARCH, 0, 0, content), DELAY_TIME_OF_INPUT);
    }

    private void initSearchView() {
        // Read once when the view is created, so the category grid starts hidden if the toolbar
        // box already holds text.
        searchTxt = toolbarEdit.getText().toString().trim();
        searchCategoryArea.setVisibility(TextUtils.isEmpty(searchTxt) ? View.VISIBLE : View.GONE);
        fixTypes = new ArrayList<>();
        // The group member shortcut is inserted first and only for GroupTopic, which gives 5
        // categories for groups and 4 otherwise.
        if (baseTopic instanceof GroupTopic) {
            fixTypes.add(0, FIX_TYPE_GROUP_MEMBER);
        }
        fixTypes.add(FIX_TYPE_TIME);
        fixTypes.add(FIX_TYPE_PIC_VIDEO);
        fixTypes.add(FIX_TYPE_FILE);
        fixTypes.add(FIX_TYPE_VOICE);
        int size = fixTypes.size();
        // There are six label slots. Slots past size are made INVISIBLE, not GONE, so the
        // remaining labels keep their grid positions.
        for (int i = 0; i < categoryTexts.length; i++) {
            if (i >= size) {
                categoryTexts[i].setVisibility(View.INVISIBLE);
            } else {
                int type = fixTypes.get(i);
                switch (type) {
                    case FIX_TYPE_GROUP_MEMBER:
                        categoryTexts[i].setText("群成员");
                        break;
                    case FIX_TYPE_TIME:
                        categoryTexts[i].setText("日期");
                        break;
                    case FIX_TYPE_PIC_VIDEO:
                        categoryTexts[i].setText("图片及视频");
                        break;
                    case FIX_TYPE_FILE:
                        categoryTexts[i].setText("文件");
                        break;
                    case FIX_TYPE_VOICE:
                        categoryTexts[i].setText("语音");
                        break;
                }
                // Each listener captures the local type of its slot, so each label opens its own
                // category screen and gets the same topic.
                categoryTexts[i].setOnClickListener(v -> {
                    switch (type) {
                        case FIX_TYPE_GROUP_MEMBER:
                            startFragment(ChatMemberFragment.newInstance(topic));
                            break;
                        case FIX_TYPE_TIME:
                            startFragment(ChatTimeFragment.newInstance(topic));
                            break;
                        case FIX_TYPE_PIC_VIDEO:
                            startFragment(ChatImgVideoFragment.newInstance(topic));
                            break;
                        case FIX_TYPE_FILE:
                            startFragment(ChatNormalFileFragment.newInstance(topic));
                            break;
                        case FIX_TYPE_VOICE:
                            startFragment(ChatVoiceFragment.newInstance(topic));
                            break;
                    }
                });
            }
        }
        // Categories are laid out three per row; only the splits between visible items are shown
        int highSplit = (size % 3) > 1 ? (size % 3) - 1 : 0;
        // Worked examples: size 5 gives 5/3 = 1 full row, so 2 splits, plus 5%3 - 1 = 1, for 3 in
        // total. Size 4 gives 2 + 0 = 2, because a single leftover item needs no split.
        int splitNum = (size / 3) * 2 + highSplit;
        // Only splits at or beyond splitNum are hidden; the ones below it keep the visibility set
        // by the layout.
        for (int i = 0; i < categorySplits.length; i++) {
            if (i >= splitNum) {
                categorySplits[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initSearchList() {
        // The list's size does not depend on its contents, so adapter updates skip a full relayout
        // of the RecyclerView.
        resultList.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(mLinearLayoutManager);

        resultList.setAdapter(resultAdapter);

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden as soon as the user starts dragging the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput();
                }
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The keyboard is raised only when no search text is active, for example on returning from
        // a category screen.
        if (TextUtils.isEmpty(searchTxt)) {
            showSoftInput(toolbarEdit);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // A pending search is dropped while the screen is hidden, so the last typed text is not
        // searched until the next edit.
        handler.removeMessages(MSG_DELAY_SEARCH);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_DELAY_SEARCH:
                // If the message carries no String, the previous searchTxt is used again.
                if (msg.obj instanceof String) {
                    searchTxt = (String) msg.obj;
                }
                if (TextUtils.isEmpty(searchTxt)) {
                    resultList.setVisibility(View.GONE);
                    searchEmptyNote.setVisibility(View.GONE);
                    searchCategoryArea.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                    searchCategoryArea.setVisibility(View.GONE);
                    // The query is captured so the asynchronous callback can compare it against
                    // the latest searchTxt.
                    final String query = searchTxt;
                    Observable
                            .<List<com.evrovan.xiaop_android.business.model.dao.entity.Message>>fromEmitter(listEmitter -> {
                                // Runs on an io thread through subscribeOn and emits the whole
                                // result list once; BUFFER holds that single emission until the
                                // main thread takes it.
                                listEmitter.onNext(MessageDBOperator.searchMsgList(topic.getSid(), query));
                                listEmitter.onCompleted();
                            }, Emitter.BackpressureMode.BUFFER)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(resultList -> {
                                        // Drops stale results. If "ab" is still loading when a
                                        // search for "abc" fires, the "ab" list fails this check
                                        // and is discarded.
                                        if (query.equals(searchTxt)) {
                                            updateMessageList(query, resultList);
                                        }
                                    },
                                    e -> {
                                        // On failure only a toast is shown and the error reported;
                                        // the adapter keeps its previous results.
                                        showMessage("聊天记录搜索失败");
                                        SogouPlus.onException(e);
                                    });
                }
                break;
        }
    }

    private void updateMessageList(String searchTxt, List<com.evrovan.xiaop_android.business.model.dao.entity.Message> messageList) {
        // Checks the field, not the parameter, so results that arrive after the box was cleared do
        // not refill the list.
        if (!TextUtils.isEmpty(this.searchTxt)) {
            resultAdapter.updateSearchResult(searchTxt, messageList);
            // The empty note appears for both a null and an empty result list.
            searchEmptyNote.setVisibility((messageList == null || messageList.size() == 0) ? View.VISIBLE : View.GONE);
        }
    }
}
