/*
 * Shows a public-account activity message as one row of a conversation RecyclerView. getHolder
 * inflates the row layout and binds its views by id. bindView casts the holder and hands it the
 * fragment, the message and the parsed ozMessageBean, all inherited from the base. The holder
 * shows only the first MMS entry: time, title, cover image, and optional date-range and location
 * rows read from a JSON description. Tapping the row body opens the entry's article in a
 * WebViewFragment.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.DescsBean;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.ServiceNoArticleInfoBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

public class XMT_SYS_PUBNO_MSG_ACTIVITY extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_MSG_ACTIVITY() {
    }

    public XMT_SYS_PUBNO_MSG_ACTIVITY(Message message) {
        super(message);
    }

    @Override
    public int getType() {
        return 10005;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing viewGroup
        // still gives the row its layout params.
        return new ViewHolderOf_MSG_ACTIVITY(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_conversation_msg_pubno_activity, viewGroup, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // A holder of another class throws ClassCastException, and a message without pubchat
        // throws NullPointerException. Both are reported through the exception hook rather than
        // crashing the list.
        try {
            ViewHolderOf_MSG_ACTIVITY viewHolder = (ViewHolderOf_MSG_ACTIVITY) holder;
            viewHolder.bindView(mFragment, mMessage, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class ViewHolderOf_MSG_ACTIVITY extends RecyclerView.ViewHolder {
        @BindView(R.id.timeText)
        TextView timeText;
        @BindView(R.id.bodyLayout)
        ViewGroup bodyLayout;
        @BindView(R.id.titleTxt)
        TextView titleTxt;
        @BindView(R.id.msgTimeTxt)
        TextView msgTimeTxt;
        @BindView(R.id.msgImg)
        SimpleDraweeView msgImg;

        @BindView(R.id.durationLayout)
        ViewGroup durationLayout;
        @BindView(R.id.durationTxt)
        TextView durationTxt;
        @BindView(R.id.locationLayout)
        ViewGroup locationLayout;
        @BindView(R.id.locationTxt)
        TextView locationTxt;


        public ViewHolderOf_MSG_ACTIVITY(View itemView) {
            super(itemView);
            // Fills the @BindView fields, which bindView needs before it runs.
            ButterKnife.bind(this, itemView);
        }

        public void bindView(BaseFragment mFragment, Message mMessage, OzMessageBean ozMessageBean) {
            // A null or empty mms list makes the method return before any view is changed.
            List<MMSBean> mms = ozMessageBean.getPubchat().getMms();
            MMSBean mmsBean = null;
            if (mms != null && mms.size() != 0) {
                mmsBean = mms.get(0);
            } else
                return;

            if (mmsBean == null) {
                return;
            }

            // This final copy lets the click lambda below capture the entry.
            final MMSBean bean = mmsBean;

            timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));
            titleTxt.setText(mmsBean.getTitle());
            msgTimeTxt.setText(XiaopUtils.formartMMdd(Long.valueOf(mMessage.getTs())));

            msgImg.setImageURI(XiaopUtils.getImgPath(mmsBean.getCover()));

            try {
                // Both optional rows are hidden first, so a recycled holder does not keep rows
                // from a previous message. Each row is shown again only when its data is present.
                durationLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Gson returns null for a null or empty string, which skips both rows. Malformed
                // JSON throws and is swallowed below, which also leaves both rows hidden.
                DescsBean descsBean = gson.fromJson(mmsBean.getDescs(), DescsBean.class);
                if(descsBean != null) {
                    // Only the start time gates the row. For example, actsts 0 keeps it hidden,
                    // while a positive actsts shows "start —— end" even if actets is 0.
                    if(descsBean.actsts > 0) {
                        durationLayout.setVisibility(View.VISIBLE);
                        String temp = XiaopUtils.formatYYMMDDHHMM(descsBean.actsts) + " —— " + XiaopUtils.formatYYMMDDHHMM(descsBean.actets);
                        durationTxt.setText(temp);
                    }
                    String place = descsBean.place;
                    // A null or empty place keeps the location row hidden.
                    if(!TextUtils.isEmpty(place)) {
                        locationLayout.setVisibility(View.VISIBLE);
                        locationTxt.setText(place);
                    }
                }

            }catch (Exception e) {
                // the descriptions are optional; malformed ones leave both rows hidden
            }

            // The listener is replaced on each bind, so a click always opens the entry bound last,
            // built from the captured bean.
            bodyLayout.setOnClickListener(v -> {
                ServiceNoArticleInfoBean serviceNoArticleInfoBean = new ServiceNoArticleInfoBean();
                serviceNoArticleInfoBean.setPubid(bean.getPubid());
                serviceNoArticleInfoBean.setPubName(bean.getPubName());
                serviceNoArticleInfoBean.setTitle(bean.getTitle());
                serviceNoArticleInfoBean.setHeadIcon(bean.getPubid());
                serviceNoArticleInfoBean.setRurl(bean.getRurl());
                serviceNoArticleInfoBean.setCover(bean.getCover());
                // The inherited checkVpn runs before the web view fragment is started.
                checkVpn();

                mFragment.startFragment(WebViewFragment.newInstance(serviceNoArticleInfoBean));
            });
        }
    }
}
