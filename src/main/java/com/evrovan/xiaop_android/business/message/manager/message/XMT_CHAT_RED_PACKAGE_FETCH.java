/*
 * Models a red-packet claim notice shown as a single line in a conversation. Its text comes
 * straight from the message's m field with the word for red packet highlighted, and tapping it
 * opens the web details page for the packet code found in the message's oz JSON.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.model.RedpackageFetchBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class XMT_CHAT_RED_PACKAGE_FETCH extends MessageNotCountInUnRead {
    public XMT_CHAT_RED_PACKAGE_FETCH() {
    }

    public XMT_CHAT_RED_PACKAGE_FETCH(Message msg) {
        this.mMessage = msg;
    }

    /**
     * The topic list shows the raw m text unchanged.
     */
    @Override
    public String getDescInTopic() {
        return mMessage.getM();
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return new XMT_CHAT_RED_PACKAGE_FETCH.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation_msg_redpackage_notify, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ((XMT_CHAT_RED_PACKAGE_FETCH.ViewHolder) viewHolder).bindView(this);
    }

    /**
     * ButterKnife.bind in the constructor attaches the click handler. bindView must run before any
     * tap, since the handler reads mMessage and baseMessage.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.groupActionText)
        TextView groupActionText;

        protected Message mMessage;
        protected BaseMessage baseMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(XMT_CHAT_RED_PACKAGE_FETCH baseMessage) {
            this.baseMessage = baseMessage;
            this.mMessage = baseMessage.mMessage;

            // Passes the text, the word for red packet and the colour to getFormateHtmlTxt, then
            // renders the resulting HTML with Html.fromHtml.
            groupActionText.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(mMessage.getM(), "红包", "#FCA5A8")));
        }

        /**
         * Fetches the message again through MessageDBOperator, parses its oz field as a
         * RedpackageFetchBean with Gson, and starts the details WebViewFragment for that code on
         * the owning fragment.
         */
        @OnClick(R.id.groupActionText)
        public void groupActionTextClicked() {
            Message m = MessageDBOperator.getMsgWithID(mMessage);
            Gson gson = new Gson();
            RedpackageFetchBean bean = gson.fromJson(m.getOz(), RedpackageFetchBean.class);
            baseMessage.mFragment.startFragment(WebViewFragment.newInstance(XiaopUtils.getRedpackageDetailsPath(bean.getCode())));
        }

    }
}
