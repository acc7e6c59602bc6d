package com.evrovan.xiaop_android.chat.adapter;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.model.adapter.ContactDataAdapter;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.model.GroupMemberContactData;

import java.util.List;

/**
 * 群成员列表: the group's members by pinyin section, with the side index; a tap goes to the
 * listener.
 */
public class ChatMemberAdapter extends ContactDataAdapter {

    public interface ItemClickListener extends ContactDataAdapter.ItemClickListener {
    }

    private final Topic topic;

    public ChatMemberAdapter(BaseFragment fragment, Topic topic) {
        super(fragment);
        this.topic = topic;
    }

    public void setmListener(ItemClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Shows exactly the given members (a null list shows none).
     */
    public void updateMembers(List<GroupMemberContactData> members) {
        contactDataList.clear();
        if (members != null) {
            contactDataList.addAll(members);
        }
        notifyDataSetChanged();
    }

    /**
     * The rows hold no EventBus subscriptions, so there is nothing to release.
     */
    public void unRegisterAll() {
    }
}
