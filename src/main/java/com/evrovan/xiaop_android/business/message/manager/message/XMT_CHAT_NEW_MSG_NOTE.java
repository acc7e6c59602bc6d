/*
 * A marker row for the new-message hint in a conversation list. It is left out of message counting
 * and is not ignored, and it renders a label between two lines. Whether it shows is state on the
 * message object: setShow sets it, and the holder's fillContent reads it on each bind. A change
 * therefore appears only after the row is rebound.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

/**
 * 新消息提示
 */
public class XMT_CHAT_NEW_MSG_NOTE extends BaseMessage {

    /**
     * Starts hidden; only setShow(true) makes the note visible, and the holder reads this field
     * directly.
     */
    private boolean isShow = false;

    public XMT_CHAT_NEW_MSG_NOTE(Message mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public boolean isCountIn() {
        return false;
    }

    @Override
    public Observable<Pair<Boolean,Message>> dealNewMessage(MessageRecResultBean recResultBean,boolean isCountIn) {
        return null;
    }

    @Override
    public boolean isIgnore() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return "新消息提示";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // Inflates the same note layout whatever the viewType is.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_conversation_msg_new_note, parent, false));
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).fillContent(this);
    }

    public void setShow(boolean show){
        isShow = show;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.leftLine)
        public View leftLine;
        @BindView(R.id.newMsgNote)
        public TextView newMsgNote;
        @BindView(R.id.rightLine)
        public View rightLine;


        public ViewHolder(View itemView) {
            super(itemView);
            // Binds its own fields in the constructor, using the binding class for this holder.
            ButterKnife.bind(this, itemView);
        }

        public void fillContent(XMT_CHAT_NEW_MSG_NOTE xmt_chat_new_msg_note){
            // All three views switch together between VISIBLE and GONE, so a hidden note takes up
            // no space in the list.
            if(xmt_chat_new_msg_note.isShow){
                leftLine.setVisibility(View.VISIBLE);
                newMsgNote.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
            }else{
                leftLine.setVisibility(View.GONE);
                newMsgNote.setVisibility(View.GONE);
                rightLine.setVisibility(View.GONE);
            }
        }
    }

}
