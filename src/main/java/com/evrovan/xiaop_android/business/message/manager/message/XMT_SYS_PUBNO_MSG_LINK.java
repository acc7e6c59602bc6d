/*
 * Describes one public-account link message for the conversation list: it reports its view type,
 * inflates the link item layout and fills that layout from the message. bindView hands the holder
 * the inherited fragment, the Message and the parsed OzMessageBean. The holder reads the first MMS
 * entry for the title, summary and link. It shows the message timestamp in two formats and makes
 * the body open the link in a WebViewFragment.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class XMT_SYS_PUBNO_MSG_LINK extends XMT_SYS_PUBNO_BASE {


    public XMT_SYS_PUBNO_MSG_LINK() {

    }

    public XMT_SYS_PUBNO_MSG_LINK(Message message) {
        super(message);
    }

    @Override
    public int getType() {
        // Type code for this message kind; the sign-in message class returns 10003.
        return 10002;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        // The row is inflated against parent without attaching, so the list adds the row itself
        // while the item still gets layout params from parent.
        return new ViewHolderOf_MSG_LINK(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_pubno_link, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder vh) {
        // A holder of another class causes a ClassCastException, and an empty MMS list causes an
        // IndexOutOfBoundsException. Both are caught here, so a bad message does not throw out of
        // bindView.
        try {
            ((ViewHolderOf_MSG_LINK) vh).bindView(mFragment, mMessage, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class ViewHolderOf_MSG_LINK extends RecyclerView.ViewHolder {
        @BindView(R.id.timeText)
        TextView timeText;
        @BindView(R.id.bodyLayout)
        LinearLayout bodyLayout;
        @BindView(R.id.titleTxt)
        TextView titleTxt;
        @BindView(R.id.msgTimeTxt)
        TextView msgTimeTxt;
        @BindView(R.id.summaryTxt)
        TextView summaryTxt;
        @BindView(R.id.viewDetailTxt)
        TextView viewDetailTxt;

        public ViewHolderOf_MSG_LINK(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(BaseFragment mFragment, Message mMessage, OzMessageBean ozMessageBean) {
            // Only the first MMS entry is shown. If that entry is null, no view is updated.
            MMSBean mms = ozMessageBean.getPubchat().getMms().get(0);
            if (mms != null) {
                timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));

                titleTxt.setText(mms.getTitle());
                msgTimeTxt.setText(XiaopUtils.formartMMdd(mMessage.getTs()));
                String summary = mms.getSummary();
                // TextUtils.isEmpty is true for both null and "", so a missing summary falls back
                // to the descs text.
                summaryTxt.setText(TextUtils.isEmpty(summary) ? mms.getDescs() : summary);

                // The listener captures this call's mms and fragment. Binding the holder again
                // replaces it.
                bodyLayout.setOnClickListener(v -> {
                    checkVpn();
                    mFragment.startFragment(WebViewFragment.newInstance(mms.getRurl()));
                });
            }
        }
    }
}
