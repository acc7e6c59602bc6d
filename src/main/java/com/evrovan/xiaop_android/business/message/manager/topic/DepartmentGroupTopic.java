/*
 * Handles department group conversations, whose sids begin with "o-". It keeps GroupTopic's
 * general group behaviour and replaces only the type codes and the conversation-manager footer.
 * The footer hides the group-name arrow and the management, nickname and delete/exit rows, so the
 * group can only be viewed here.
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

public class DepartmentGroupTopic extends GroupTopic {

    public DepartmentGroupTopic(Topic topic) {
        mTopic = topic;
    }

    public static boolean checkCondition(String sid) {
        // Accepts only a non-null sid beginning with "o-", for example "o-42"; any other sid does
        // not match.
        return (sid != null && sid.length() > 0) && sid.startsWith("o-");
    }

    @Override
    public int getTopicType() {
        return 4;
    }

    @Override
    public String getSParameter() {
        return "4";
    }

    @Override
    public void dealMessage(BaseMessage message) {
    }

    @Override
    public RecyclerView.ViewHolder getConversationManagerHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_group_invite, parent, false);
        return new DepartmentGroupFootViewHolder(view);
    }


    protected class DepartmentGroupFootViewHolder extends GroupFootViewHolder {

        public DepartmentGroupFootViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            groupNameNextArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) groupNameValueTxt.getLayoutParams();
            // With the arrow gone, the value text gets a 16dp right margin so that it does not
            // touch the edge where the arrow used to be.
            rl.rightMargin = ViewUtils.dpToPxInt(16.0F);
            groupNameValueTxt.setLayoutParams(rl);
            groupManageLayout.setVisibility(View.GONE);
            nickNameLayout.setVisibility(View.GONE);
            deleteExitBtn.setVisibility(View.GONE);
        }

    }
}
