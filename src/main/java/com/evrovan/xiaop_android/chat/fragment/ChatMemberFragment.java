/*
 * Lists the members of a group topic and filters them by the text typed into the search box. A tap
 * either opens that member's message history or, in manager mode, transfers group management to
 * that member. onCreate resolves the topic and builds the adapter, and onViewCreated wires the
 * list and search box and then starts the member load. The load and every search pass both end in
 * updateMembers, which toggles the empty note and hands the list to the adapter.
 * groupMemberContactDataList is the shared source list, guarded by its own monitor, and searchKey
 * is the filter that each pass reads.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.app.Activity;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.wellevio.hutils.ui.component_enhancement.DeleteableEditText;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.loader.GroupContactLoader;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.adapter.ChatMemberAdapter;
import com.evrovan.xiaop_android.chat.event.GroupManagePageRefreshEvent;
import com.evrovan.xiaop_android.chat.model.GroupMemberContactData;
import com.evrovan.xiaop_android.ui_component.ZSideBar;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_chat_member, titleResId = R.string.chat_member)
public class ChatMemberFragment extends ToolbarFragment implements ChatMemberAdapter.ItemClickListener {

    @BindView(R.id.searchEdit)
    public DeleteableEditText mSearchEdit;
    @BindView(R.id.emptyNoteTxt)
    public TextView emptyNoteTxt;
    @BindView(R.id.memberList)
    public RecyclerView mListView;
    private ChatMemberAdapter chatMemberAdapter;
    @BindView(R.id.zSidebar)
    ZSideBar zSidebar;
    private CustomLinearLayoutManager linearLayoutManager;
    public Topic topic;
    public BaseTopic baseTopic;
    public int groupMemberAction;
    /**
     * Full, unfiltered member list. The loader rebuilds it and each search pass reads it, both
     * while holding its monitor.
     */
    private List<GroupMemberContactData> groupMemberContactDataList = new ArrayList<>();
    /**
     * Current trimmed search text; it stays null until the first edit of the search box.
     */
    private String searchKey;
    /**
     * Pending filter pass, kept so that the next keystroke can cancel it.
     */
    private Subscription searchSubscription;

    /**
     * Defaults groupMemberAction to 1, the same fallback onCreate uses when the argument is
     * absent.
     */
    public static ChatMemberFragment newInstance(Topic topic) {
        return newInstance(topic, 1);
    }

    public static ChatMemberFragment newInstance(Topic topic, int groupMemberAction) {
        ChatMemberFragment fragment = new ChatMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        bundle.putInt("groupMemberAction", groupMemberAction);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topic = (Topic) mArguments.getSerializable("topic");
        // Refreshes the argument topic from the stored topic with the same sid before the
        // BaseTopic lookup and the adapter use it.
        topic.copy(Topic.getSingleTopicBySid(topic.getSid()));
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        // Registers this fragment on the BaseTopic instance returned by TopicManager for this
        // topic.
        baseTopic.mFragment = this;
        groupMemberAction = mArguments.getInt("groupMemberAction", 1);
        chatMemberAdapter = new ChatMemberAdapter(this, topic);
        chatMemberAdapter.setmListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        initSearchEditView();
        // Loading comes last, so the views it updates are bound and the list already has its
        // adapter and header decoration.
        loadContactData();
    }

    private void initListView() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(chatMemberAdapter);
        // The sticky section headers come from the adapter itself, and the side bar is attached to
        // the same RecyclerView.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(chatMemberAdapter);
        mListView.addItemDecoration(headersDecor);
        zSidebar.setupWithRecycler(mListView);
    }

    private void initSearchEditView() {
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
                // Every edit, including clearing the box, re-runs the filter with the trimmed
                // text.
                searchFile(s.toString().trim());
            }
        });
    }

    public void searchFile(String key) {
        this.searchKey = key;
        updateContactDatas();
    }

    private void loadContactData() {
        // canSelf is passed to the loader as true only in manager mode.
        boolean canSelf = groupMemberAction == ChatConstants.GROUP_MEMBER_ACTION_MANAGER;
        new GroupContactLoader(topic.getSid(), canSelf).loadData().subscribe(
                groupMemberContactDatas -> {
                    // Rebuilds the shared list under its lock, so a search pass never reads it
                    // half filled; a null result counts as zero members. A copy is handed on, so
                    // the adapter does not hold the shared list itself.
                    synchronized (groupMemberContactDataList) {
                        groupMemberContactDataList.clear();
                        int size = groupMemberContactDatas == null ? 0 : groupMemberContactDatas.size();
                        for (int i = 0; i < size; i++) {
                            groupMemberContactDataList.add(new GroupMemberContactData(groupMemberContactDatas.get(i)));
                        }
                        updateMembers(new ArrayList<>(groupMemberContactDataList));
                    }
                }, SogouPlus::onException
        );
    }

    private void updateContactDatas() {
        // Filtering runs on the io scheduler and the result is applied on the main thread. Each
        // keystroke starts its own pass and cancels the previous one.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // searchKey is read when the pass runs rather than when it is scheduled. LATEST
        // backpressure keeps only the newest emitted list.
        searchSubscription = Observable.fromEmitter(listEmitter -> {
            List<GroupMemberContactData> searchDatas = new ArrayList<>();
            synchronized (groupMemberContactDataList) {
                for (GroupMemberContactData memberContactData : groupMemberContactDataList) {
                    if (memberContactData.isMatch(searchKey)) {
                        searchDatas.add(memberContactData);
                    }
                }
            }
            listEmitter.onNext(searchDatas);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> updateMembers((List<GroupMemberContactData>) messages), throwable -> {
                    showMessage("成员加载失败");
                    SogouPlus.onException(throwable);
                });
    }

    private void updateMembers(List<GroupMemberContactData> datas) {
        // Returns early when the views are null, which is the case once the binding has been
        // cleared and a result arrives late.
        if (emptyNoteTxt == null || mSearchEdit == null) {
            return;
        }
        // A null or empty list shows the empty note. Otherwise the note is hidden and the search
        // box is shown again, since showEmptyNote may have hidden it.
        if (null == datas || datas.size() == 0) {
            showEmptyNote();
        } else {
            emptyNoteTxt.setVisibility(View.GONE);
            mSearchEdit.setVisibility(View.VISIBLE);
        }
        chatMemberAdapter.updateMembers(datas);
    }

    private void showEmptyNote() {
        if (emptyNoteTxt == null || mSearchEdit == null) {
            return;
        }

        emptyNoteTxt.setVisibility(View.VISIBLE);
        // With no search key the group itself has no members, so the search box is hidden and a
        // fixed note is shown. With a key, the note quotes that key, highlighted in #2B90EC
        // through StringUtils and Html.fromHtml.
        if (TextUtils.isEmpty(searchKey)) {
            mSearchEdit.setVisibility(View.GONE);
            emptyNoteTxt.setText("暂无成员");
        } else {
            String noText = "没有找到\"" + searchKey + "\"相关成员";
            emptyNoteTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(noText, searchKey, "#2B90EC")));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release whatever it registered while the fragment was alive.
        chatMemberAdapter.unRegisterAll();
    }

    @Override
    public void onItemClick(ContactData contactData, int pos) {
        // In manager mode a tap asks for confirmation, naming the member by name, or by id when
        // the name is empty. Otherwise it opens that member's messages in this topic.
        if (groupMemberAction == ChatConstants.GROUP_MEMBER_ACTION_MANAGER) {
            String name = contactData.getName();
            if (TextUtils.isEmpty(name)) {
                name = contactData.getId();
            }
            new MaterialDialog.Builder(getActivity())
                    .content(ResUtils.getText(R.string.group_manager_transfer_note, name))
                    .positiveText("确定").negativeText("取消").canceledOnTouchOutside(true)
                    .onPositive((dialog, which) -> {
                        transferGroupManager(contactData);
                    }).show();
        } else {
            startFragment(ChatMemberMessageFragment.newInstance(topic.getSid(), contactData.getId()));
        }
    }

    private void transferGroupManager(ContactData contactData) {
        showLoading();
        // On success the loading state ends, a refresh event for this sid is posted on EventBus,
        // RESULT_OK is set for the caller and the fragment is popped. On failure the loading state
        // ends and the error text is shown and reported.
        XiaopServiceWrapper.getDefault().transferManager(topic.getSid(), contactData.getId())
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    hideLoading();
                    ToastUtils.toast("转让成功");
                    EventBus.getDefault().post(new GroupManagePageRefreshEvent(topic.getSid(), true));
                    setFragmentResult(Activity.RESULT_OK, null);
                    pop();
                }, throwable -> {
                    hideLoading();
                    ToastUtils.toast(throwable.getMessage());
                    SogouPlus.onException(throwable);
                });
    }
}
