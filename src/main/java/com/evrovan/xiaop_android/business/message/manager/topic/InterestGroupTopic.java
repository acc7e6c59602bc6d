/*
 * Handles conversation topics whose sid starts with "i-" by reusing the group-topic footer and
 * reshaping it for interest groups. getConversationManagerHolder inflates the invite item layout
 * into an InterestGroupFootViewHolder. That holder's bindView first runs the inherited group
 * binding and then changes which rows show. Tapping the inspect row opens an interest list for
 * this topic through the enclosing topic's fragment. Incoming messages get no topic-specific
 * handling.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.fragment.InterestListFragment;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class InterestGroupTopic extends GroupTopic {

    public InterestGroupTopic(Topic topic) {
        mTopic = topic;
    }

    /**
     * The prefix test is case-sensitive: "i-42" matches, while "I-42", "" and null do not.
     */
    public static boolean checkCondition(String sid) {
        if (sid != null && sid.length() > 0) {
            if (sid.startsWith("i-")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getTopicType() {
        return 7;
    }

    @Override
    public String getSParameter() {
        return "11";
    }

    @Override
    public void dealMessage(BaseMessage message) {
    }

    @Override
    public RecyclerView.ViewHolder getConversationManagerHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new InterestGroupFootViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_group_invite, parent,
                        false));
    }

    protected class InterestGroupFootViewHolder extends GroupFootViewHolder {
        public InterestGroupFootViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            // The inherited binding runs first so that the changes below override what it set.
            super.bindView(position);
            groupNameNextArrow.setVisibility(View.GONE);
            // The cast assumes the value text sits in a parent whose layout params are margin
            // params.
            ViewGroup.MarginLayoutParams vgMlp = (ViewGroup.MarginLayoutParams) groupNameValueTxt.getLayoutParams();
            // With the arrow hidden, the value text gets a fixed right margin of 16dp, converted
            // to pixels.
            vgMlp.rightMargin = ViewUtils.dpToPxInt(16.0F);
            groupNameValueTxt.setLayoutParams(vgMlp);
            groupManageLayout.setVisibility(View.GONE);
            inspectInterestGroupLayout.setVisibility(View.VISIBLE);
            // The chat-file row's top margin is zeroed once the manage row above it is hidden.
            ViewGroup.MarginLayoutParams vgMlp1 = (ViewGroup.MarginLayoutParams) chatFileLayout.getLayoutParams();
            vgMlp1.topMargin = 0;
            chatFileLayout.setLayoutParams(vgMlp1);
            deleteExitBtn.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.inspectInterestGroupLayout)
        public void onInspectInterestGroupLayoutClick() {
            // mFragment and mTopic belong to the enclosing topic, so the list opens for this
            // topic's sid and title.
            mFragment.startFragment(
                    InterestListFragment.newInstance(mTopic.getSid(), mTopic.getTitle()));
        }
    }
}
