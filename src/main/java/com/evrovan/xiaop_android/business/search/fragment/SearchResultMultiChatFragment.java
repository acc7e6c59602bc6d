/*
 * Shows the matched messages of one chat topic for a search keyword, with the topic title in the
 * toolbar. newInstance writes the topic into the arguments as JSON and puts the message list into
 * AppEnvVars.CACHE_MAP under a random UUID, storing only that key in the arguments. onCreate reads
 * all of them back, and onViewCreated builds the list adapter from the result.
 */
package com.evrovan.xiaop_android.business.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.adapter.SearchResultMutliChatAdapter;

import java.util.List;
import java.util.UUID;

/**
 * 聊天记录搜索结果页
 */
@Init(id = R.layout.fragment_search_multi_chat)
public class SearchResultMultiChatFragment extends ToolbarFragment {

    @BindView(R.id.messageList)
    RecyclerView messageList;

    private LinearLayoutManager mLinearLayoutManager;
    private Topic mTopic;
    private List<? extends ChatMessage> mMessages;
    private SearchResultMutliChatAdapter resultAdapter;
    private String mSearchKey;

    public static SearchResultMultiChatFragment newInstance(Topic topic, List<? extends ChatMessage> messages, String searchKey) {
        SearchResultMultiChatFragment frag = new SearchResultMultiChatFragment();
        Bundle args = new Bundle();
        args.putString("topic", new Gson().toJson(topic));
        String uuid = UUID.randomUUID().toString();
        // The list goes through the shared cache under a fresh UUID, and only the key goes into
        // the Bundle.
        AppEnvVars.CACHE_MAP.put(uuid, messages);
        args.putString("dataCacheUUID", uuid);
        args.putString("searchKeyWord", searchKey);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Gson gson = new Gson();
        mTopic = gson.fromJson(args.getString("topic"), Topic.class);
        // remove takes the entry out, so the cached list is consumed once; a recreated fragment
        // finds no entry and gets null.
        mMessages = (List<? extends ChatMessage>) AppEnvVars.CACHE_MAP.remove(mArguments.getString("dataCacheUUID"));
        mSearchKey = args.getString("searchKeyWord");
        // A missing topic, message list or keyword shows an error and pops the fragment.
        if (mTopic == null || mMessages == null || TextUtils.isEmpty(mSearchKey)) {
            showMessage("参数错误");
            pop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultAdapter = new SearchResultMutliChatAdapter(this,  mTopic, mMessages, mSearchKey);
        messageList.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this.getContext());
        messageList.setLayoutManager(mLinearLayoutManager);
        messageList.setAdapter(resultAdapter);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The topic can be null when onCreate rejected the arguments.
        if (mTopic != null) {
            setTitle(0, mTopic.getTitle(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
