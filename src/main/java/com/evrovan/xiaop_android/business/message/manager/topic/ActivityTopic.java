/*
 * Specializes the group topic for sessions whose sid starts with "e-". It reports type 1 and
 * avatar parameter "11" and does nothing with incoming messages in dealMessage. It supplies a
 * footer holder that inflates the group invite layout, lets the parent holder bind first, then
 * hides the arrow and management section and shows the delete/exit button.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class ActivityTopic extends GroupTopic {

    public ActivityTopic(Topic topic) {
        this.mTopic = topic;
    }

    /**
     * True only for a non-null, non-empty sid with the "e-" prefix; for example "e-42" passes,
     * while null, "" and "g-42" fail.
     */
    public static boolean checkCondition(String sid) {
        return (sid != null && sid.length() > 0) && sid.startsWith("e-");
    }

    @Override
    public int getTopicType() {
        return 1;
    }

    @Override
    public String getSParameter() {
        return "11";
    }

    @Override
    public void dealMessage(BaseMessage baseMessage) {
    }

    @Override
    public RecyclerView.ViewHolder getConversationManagerHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        ActivityGroupFootViewHolder activityGroupFootViewHolder = new ActivityGroupFootViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_group_invite, viewGroup, false));
        return activityGroupFootViewHolder;
    }

    protected class ActivityGroupFootViewHolder extends GroupFootViewHolder {

        public ActivityGroupFootViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            // The parent binding must run first so the visibility and margin changes below
            // override whatever it set.
            super.bindView(position);
            groupNameNextArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupNameValueTxt.getLayoutParams();
            // With the arrow hidden, this margin keeps the name text 16dp from the right edge.
            params.rightMargin = ViewUtils.dpToPxInt(16);
            groupNameValueTxt.setLayoutParams(params);
            groupManageLayout.setVisibility(View.GONE);
            deleteExitBtn.setVisibility(View.VISIBLE);
        }
    }
}
