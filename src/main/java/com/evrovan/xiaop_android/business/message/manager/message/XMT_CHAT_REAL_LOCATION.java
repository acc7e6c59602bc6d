/*
 * Chat message type for real-time location sharing. Its JSON payload, read from the message's oz
 * field, is parsed into RealLocationInfo, where status 1 means sharing has started. The parsed
 * status drives the conversation-list text and the row layout. When a new message arrives, a
 * RealLocationChangeEvent is posted before the inherited handling runs. The view holder stores the
 * parsed info in fillCommonBody, and its send and receive fill methods read that field afterwards.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.util.basic.Doubles;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.event.MessageSelectChangeEvent;
import com.evrovan.xiaop_android.business.message.event.RealLocationChangeEvent;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class XMT_CHAT_REAL_LOCATION extends MessageCanSendByUser {

    public XMT_CHAT_REAL_LOCATION(Message message) {
        mMessage = message;
    }

    public XMT_CHAT_REAL_LOCATION() {
        super();
    }

    @Override
    public String getDescInTopic() {
        // Returns null if there is no message, and also if the payload fails to parse, because the
        // fallback passed in is null.
        if (mMessage != null) {
            RealLocationInfo locationInfo = RealLocationInfo.getRealLocationInfo(mMessage.getOz(), null);
            if (locationInfo != null) {
                return locationInfo.isStart() ? "我发起了位置共享" : "位置共享已经结束";
            }
        }
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean isWarnForPreviewAndFatherPage) {
        RealLocationInfo locationInfo = RealLocationInfo.getRealLocationInfo(mMessage.getOz(), null);
        // The event carries the message's sid and the start flag, so listeners learn whether
        // sharing began or ended. No event is posted for an unparseable payload.
        if (locationInfo != null) {
            EventBus.getDefault().post(new RealLocationChangeEvent(mMessage.getSid(), locationInfo.isStart()));
        }
        return super.dealNewMessage(bean, isWarnForPreviewAndFatherPage);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A layoutType of 1 gives no holder. Every other value inflates the real-location row
        // layout.
        switch (layoutType) {
            case 1:
                holder = null;
                break;
            default:
                holder = new XMT_CHAT_REAL_LOCATION.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_real_location, parent, false));
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public Object getOZObject() {
        // Returns the parsed payload, or null when there is no message or the JSON cannot be
        // parsed.
        return mMessage != null ? RealLocationInfo.getRealLocationInfo(mMessage.getOz(), null) : null;
    }


    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.locationEndNoteTxt)
        TextView locationEndNoteTxt;
        @BindView(R.id.sendMsgText)
        TextView sendMsgText;
        @BindView(R.id.receiveMsgText)
        TextView receiveMsgText;
        public RealLocationInfo realLocationInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Passing null removes any click listener on the row, so tapping it has no handler.
            itemView.setOnClickListener(null);
        }

        @Override
        protected void fillCommonBody() {
            super.fillCommonBody();
            // A fresh RealLocationInfo is the fallback, so this field is never null for the later
            // fill methods. A bad payload then has status 0, which counts as not started. The end
            // note is shown and both containers are hidden.
            this.realLocationInfo = RealLocationInfo.getRealLocationInfo(mMessage.getOz(), new RealLocationInfo());
            selectedBox.setVisibility(View.GONE);
            locationEndNoteTxt.setVisibility(realLocationInfo.isStart() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // For example, status 4 (stopped) or 0 makes isStart false, so the sent bubble is
            // hidden after the parent has set it up.
            if (!realLocationInfo.isStart()) {
                sendContainer.setVisibility(View.GONE);
            }
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            if (!realLocationInfo.isStart()) {
                receiveContainer.setVisibility(View.GONE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onMessageSelectChange(MessageSelectChangeEvent messageSelectChangeEvent) {
            super.onMessageSelectChange(messageSelectChangeEvent);
            // The selection box is hidden again after the inherited handler runs, whatever that
            // handler did with it.
            if (selectedBox != null) {
                selectedBox.setVisibility(View.GONE);
            }
        }
    }

    public static class RealLocationInfo extends OzMessageBean {

        /**
         * Coordinates are kept as the strings found in the JSON and parsed into doubles only when
         * a getter is called.
         */
        public String longitude;
        public String latitude;
        public String location;
        /**
         * A status of 1 means started and 4 means stopped. Any other value makes both isStart and
         * isStop false.
         */
        public int status;

        public double getLongitude() {
            return Doubles.parseDouble(longitude);
        }

        public double getLatitude() {
            return Doubles.parseDouble(latitude);
        }

        public boolean isStart() {
            return status == 1;
        }

        public boolean isStop() {
            return status == 4;
        }

        /**
         * Gson parse errors are caught and the given default is returned. A null parse result also
         * keeps the default, so callers passing null must handle a null return.
         */
        public static RealLocationInfo getRealLocationInfo(String data, RealLocationInfo defaultValue) {
            try {
                RealLocationInfo value = new Gson().fromJson(data, RealLocationInfo.class);
                if (value != null) {
                    defaultValue = value;
                }
            } catch (Exception e) {
                // malformed content falls back to the default value
            }
            return defaultValue;
        }

    }
}
