package com.evrovan.xiaop_android.business.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

/**
 * 一个会话内的聊天记录搜索结果: 每行为发送人、时间和高亮关键字的内容, 点击打开会话并定位到该消息.
 * 在会话内搜索(isChatNewTask)时, 打开会话只用 NEW_TASK, 不清掉其上的页面.
 */
public class SearchResultMutliChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean isChatNewTask = false;
    private final BaseFragment mFragment;
    private final Topic mTopic;
    /**
     * Chat messages of the store (from the global search) or messages (from the search inside a chat).
     */
    private List<?> mMessages;
    private String mSearchKey;

    public SearchResultMutliChatAdapter(BaseFragment fragment, Topic topic, List<? extends ChatMessage> messages, String searchKey) {
        mFragment = fragment;
        mTopic = topic;
        mMessages = messages;
        mSearchKey = searchKey;
    }

    public SearchResultMutliChatAdapter(BaseFragment fragment, Topic topic) {
        this(fragment, topic, null, "");
    }

    /**
     * 新的搜索结果替换旧的
     */
    public void updateSearchResult(String searchKey, List<Message> messages) {
        mSearchKey = searchKey;
        mMessages = messages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        Object item = mMessages.get(position);
        Message message = item instanceof Message ? (Message) item : MessageDBOperator.convertMessage((ChatMessage) item);
        itemView.findViewById(R.id.checkBox).setVisibility(View.GONE);
        itemView.findViewById(R.id.contentArrowGo).setVisibility(View.GONE);
        itemView.findViewById(R.id.singleNameTxt).setVisibility(View.GONE);
        itemView.findViewById(R.id.moreLayout).setVisibility(View.GONE);
        ((SimpleDraweeView) itemView.findViewById(R.id.headIcon)).setImageURI(XiaopUtils.getAvatarUrl(message.getFr()));
        TextView nameTxt = itemView.findViewById(R.id.nameTxt);
        nameTxt.setVisibility(View.VISIBLE);
        nameTxt.setText(message.getFn() + "  " + XiaopUtils.formartYYMMDDHHmm(message.getTs()));
        TextView descTxt = itemView.findViewById(R.id.descTxt);
        descTxt.setVisibility(View.VISIBLE);
        descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(MessageManager.getInstance()
                .getMessageByTP(message).getSearchDesc(mSearchKey), mSearchKey, "#2B90EC")));
        itemView.findViewById(R.id.contentLayout).setOnClickListener(v ->
                new ChatUtils.Launcher(mTopic).setMessage(message).setStartFlags(!isChatNewTask).fire());
    }

    @Override
    public int getItemCount() {
        return mMessages == null ? 0 : mMessages.size();
    }
}
