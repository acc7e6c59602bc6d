/*
 * Renders one conversation's chat search hits as a row: the topic title, its avatar, and either a
 * match count or the single highlighted message. A tap opens the list of matches when there are
 * several, or jumps into the chat at the message when there is one. An optional more row starts a
 * further search for the same key. The bound ChatSearchResultBean supplies topic and messages, and
 * setParams supplies the fragment and key the handlers use.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchResultMultiChatFragment;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.List;

public final class ChatSearchResult extends BaseSearchResult {
    private static final String TAG = "ChatSearchResult";

    private ChatSearchResultBean mChatSearchResult;

    public ChatSearchResult() {

    }

    public ChatSearchResult(ChatSearchResultBean chatSearchResult) {
        mChatSearchResult = chatSearchResult;
    }

    /**
     * Reuses the user result layout, so this row relies on the same view ids as user rows.
     */
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int viewType) {
        return new ChatSearchHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_search_result_user, viewGroup, false));
    }

    public void bindView(RecyclerView.ViewHolder holder) {
        ((ChatSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return RESULT_TYPE_CHAT;
    }

    public String getSectionTitle() {
        return "聊天记录";
    }

    public static class ChatSearchHolder extends SearchViewHolder {
        private ChatSearchResult searchResult;

        public ChatSearchHolder(View itemView) {
            super(itemView);
        }

        /**
         * Expects a bean whose topic resolves to a BaseTopic and whose list holds at least one
         * message, since both are used without checks.
         */
        private void bindView(ChatSearchResult searchResult) {
            this.searchResult = searchResult;
            Topic mTopic = searchResult.mChatSearchResult.topic;
            BaseTopic baseTopic = searchResult.mChatSearchResult.getBaseTopic();
            List<? extends ChatMessage> messages = searchResult.mChatSearchResult.messages;

            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            contentArrowGo.setVisibility(View.GONE);
            // Only group topics swap in the group placeholder, which shows until the avatar URL
            // loads.
            if (baseTopic instanceof GroupTopic) {
                headIcon.getHierarchy().setPlaceholderImage(R.drawable.head_group_default);
            }
            headIcon.setImageURI(baseTopic.getHeadImgUrl());

            nameTxt.setVisibility(View.VISIBLE);
            descTxt.setVisibility(View.VISIBLE);
            singleNameTxt.setVisibility(View.GONE);
            nameTxt.setText(mTopic.getTitle());
            // With 3 matches the text reads 3 followed by the count suffix and a tap opens the
            // multi-chat list; with exactly 1 the message itself is shown.
            int msgNum = messages.size();
            if (msgNum > 1) {
                descTxt.setText(msgNum + "条相关聊天记录");
                contentLayout.setOnClickListener(v -> {
                    searchResult.fragment.startFragment(SearchResultMultiChatFragment.newInstance(
                            mTopic, messages, searchResult.searchKey));
                });
            } else {
                // 单条记录
                final Message message = MessageDBOperator.convertMessage(messages.get(0));
                // The single message is converted to a Message, its search description is built
                // for the key, and the key is highlighted in #2B90EC before Html.fromHtml renders
                // it.
                descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(MessageManager.getInstance()
                        .getMessageByTP(message).getSearchDesc(searchResult.searchKey),
                        searchResult.searchKey, "#2B90EC")));
                // Opens the chat on this topic positioned at the matched message.
                contentLayout.setOnClickListener(v -> {
                    new ChatUtils.Launcher(mTopic)
                            .setMessage(message)
                            .fire();
                });
            }

            // The more row follows the flag set through setShowMore; its tap starts a new
            // SearchFragment for the same key with the fixed code 12.
            if (searchResult.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多聊天记录");
                moreLayout.setOnClickListener(v ->
                        searchResult.fragment.startFragment(SearchFragment.newInstance(12, searchResult.searchKey)));
            } else {
                moreLayout.setVisibility(View.GONE);
            }

            // The split line is hidden for every chat row.
            splitLine.setVisibility(View.GONE);
        }
    }
}
