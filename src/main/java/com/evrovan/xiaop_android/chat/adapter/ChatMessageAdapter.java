/*
 * Supplies a RecyclerView with one row per message, each row showing the sender's avatar, name,
 * receive time and a summary line. onCreateViewHolder always inflates a message row, and
 * onBindViewHolder passes the message at that position to the holder, reporting any exception
 * instead of letting it escape. Tapping a row starts a conversation fragment for the adapter's
 * topic and the message last bound to that holder. Holders implementing the unregister interface
 * are collected as they are created, so unRegisterAll can detach them from the event bus later.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter {
    /**
     * Rows map one-to-one to indexes in this list: getItemCount returns its size and
     * onBindViewHolder reads the entry at the row's position.
     */
    public List<Message> messages = new ArrayList<>();

    private BaseFragment fragment;
    private Topic topic;
    /**
     * Entries are added only in onCreateViewHolder and read only in unRegisterAll.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public ChatMessageAdapter(BaseFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is not consulted, so every row uses the message layout whatever its position.
        holder = new MessageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_history_message, parent, false));
        if (holder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding is sent to SogouPlus.onException, and the recycled row then
        // keeps whatever it showed before.
        try {

            Message message = messages.get(position);
            ((MessageHolder) holder).bindView(message, position);

        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public void unRegisterAll() {

        for (IUnRegisterViewHolder holder : needUnRegisterViewHolders) {
            // Each call is guarded separately, so one holder that fails to unregister does not
            // stop the rest.
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {

            }
        }

    }

    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String title, int position) {
            itemView.setBackgroundColor(Color.WHITE);
            // A null or empty title hides the label entirely; otherwise the label gets 10dp left,
            // 12dp top and 4dp bottom padding and 12sp text.
            if (TextUtils.isEmpty(title)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                sectionText.setPadding(ViewUtils.dpToPxInt(10), ViewUtils.dpToPxInt(12), 0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(12);

                sectionText.setText(title);
            }
        }
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        public RelativeLayout root;
        @BindView(R.id.headIcon)
        public SimpleDraweeView headIcon;
        @BindView(R.id.messageTitle)
        public TextView messageTitle;
        @BindView(R.id.messageDesc)
        public TextView messageDesc;
        @BindView(R.id.messageReceiveTime)
        public TextView messageReceiveTime;

        protected int position;
        protected Message message;

        public MessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached once per holder and reads the message field at click time,
            // so after recycling it opens whatever message was bound last.
            itemView.setOnClickListener(v -> {
                fragment.startFragment(ConversationFragment.newInstance(topic, message, false));
            });
        }

        public void bindView(Message mMessage, int position) {
            message = mMessage;
            this.position = position;
            // The timestamp is formatted together with the global time offset.
            messageReceiveTime.setText(TimeUtils.getTopicTime(mMessage.getTs(), GlobalVars.timeOffset));
            messageTitle.setText(mMessage.getFn());

            String uid = mMessage.getFr();
            String uri = null;

            // The avatar source falls through three steps: the path cached on the message, then
            // the stored user for this uid, then an avatar URL built from the uid alone. Each step
            // asks for a 160 by 160 image.
            String frRealPath = mMessage.getFrRealPath();
            if (!TextUtils.isEmpty(frRealPath)) {
                uri = XiaopUtils.getImgPath(frRealPath, 160, 160);
            } else {
                User mUser = User.getSingleUserByUid(uid);
                frRealPath = mUser == null ? null : mUser.getRealPath();
                if (TextUtils.isEmpty(frRealPath)) {
                    uri = XiaopUtils.getAvatarUrl(uid, 160, 160);
                } else {
                    uri = XiaopUtils.getImgPath(frRealPath, 160, 160);
                    // Caching the looked-up path on the message lets later binds of the same
                    // message skip the user lookup.
                    mMessage.setFrRealPath(frRealPath);
                }
            }

            // The same default head image covers both loading and failed loads.
            headIcon.getHierarchy().setFailureImage(R.drawable.head_person_default);
            headIcon.getHierarchy().setPlaceholderImage(R.drawable.head_person_default);
            headIcon.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(mMessage);
            String desc = baseMessage.getDescInTopic();
            if(TextUtils.isEmpty(desc)){
                messageDesc.setText(desc);
            }else{
                // Strips a leading sender label: with show name "Team" and summary "Team:hi", the
                // row shows "hi". "Team: hi" keeps its space, and summaries with other prefixes
                // are left untouched.
                String begin = mMessage.getTopicShowName()+":";
                if(desc.startsWith(begin)) desc = desc.substring(begin.length());
                messageDesc.setText(desc);
            }
        }
    }
}
