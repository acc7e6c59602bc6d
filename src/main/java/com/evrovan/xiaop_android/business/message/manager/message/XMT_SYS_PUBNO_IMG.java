/*
 * Shows a public-account message that carries a single article as one card in a RecyclerView
 * conversation list: time, title, date, cover and optional summary, with a tap opening the article
 * in a WebViewFragment. The parent constructor has already parsed the payload into ozMessageBean.
 * getHolder inflates the card, and bindView hands the fragment, the message and the parsed bean to
 * the holder. Only the first entry of the article list is read, both for the card and for the
 * topic description.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.ServiceNoArticleInfoBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

public class XMT_SYS_PUBNO_IMG extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_IMG() {
        super();
    }

    public XMT_SYS_PUBNO_IMG(Message message) {
        super(message);
    }

    /**
     * Returns an empty string when the payload failed to parse, lacks pubchat or has no articles.
     * Otherwise it returns the first article's title.
     */
    @Override
    public String getDescInTopic() {
        String descInTopic = "";
        if (ozMessageBean != null && ozMessageBean.getPubchat() != null) {
            List<MMSBean> mmsBeanList = ozMessageBean.getPubchat().getMms();
            if (mmsBeanList != null && mmsBeanList.size() > 0) {
                descInTopic = mmsBeanList.get(0).getTitle();
            }
        }
        return descInTopic;
    }

    /**
     * View type for this message kind. It differs from the 10000 returned by XMT_SYS_PUBNO_MIMG.
     */
    @Override
    public int getType() {
        return 10008;
    }

    /**
     * Inflates with the parent's context and attachToRoot false, which leaves attaching the view
     * to RecyclerView. The context argument is not used.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolderOf_MSG_IMG(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation_msg_pubno_img, parent, false));
    }

    /**
     * A holder of another type, a null ozMessageBean or a missing pubchat throws inside the
     * holder. The exception is only reported, and the card stays partly bound.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        try {
            ((ViewHolderOf_MSG_IMG) holder).bindView(mFragment, mMessage, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class ViewHolderOf_MSG_IMG extends RecyclerView.ViewHolder {

        /**
         * The six fields are filled by ButterKnife.bind in the constructor. Each id must exist in
         * item_conversation_msg_pubno_img, or binding throws.
         */
        @BindView(R.id.timeText)
        TextView timeText;

        @BindView(R.id.bodyLayout)
        LinearLayout bodyLayout;

        @BindView(R.id.titleTxt)
        TextView titleTxt;

        @BindView(R.id.msgTimeTxt)
        TextView msgTimeTxt;

        @BindView(R.id.msgImg)
        SimpleDraweeView msgImg;

        @BindView(R.id.summaryTxt)
        TextView summaryTxt;


        public ViewHolderOf_MSG_IMG(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(BaseFragment mFragment, Message mMessage, OzMessageBean ozMessageBean) {

            // A null or empty article list, or a null first article, returns before any view is
            // touched. A recycled card then keeps whatever its previous bind set.
            List<MMSBean> mmsBeanList = ozMessageBean.getPubchat().getMms();
            int imgCount = mmsBeanList == null ? 0 : mmsBeanList.size();
            if (imgCount == 0) {
                return;
            }
            MMSBean mmsBean = mmsBeanList.get(0);
            if (mmsBean == null) {
                return;
            }

            // The same timestamp feeds two views: timeText gets it through getConversationTime
            // with GlobalVars.timeOffset, and msgTimeTxt gets it through formartMMdd.
            timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));

            titleTxt.setText(mmsBean.getTitle());

            msgTimeTxt.setText(XiaopUtils.formartMMdd(mMessage.getTs()));

            // A non-null cover that does not start with "http" is treated as a path and resolved
            // through getImgPath. Covers that already start with "http" are used as they are.
            String imgUrl = mmsBean.getCover();
            if (imgUrl != null && !imgUrl.startsWith("http")) {
                imgUrl = XiaopUtils.getImgPath(mmsBean.getCover());
            }
            msgImg.setImageURI(imgUrl);

            // The summary row is set to GONE or VISIBLE on every bind, because a recycled holder
            // may carry the other state.
            String summary = mmsBean.getSummary();
            if (TextUtils.isEmpty(summary)) {
                summaryTxt.setVisibility(View.GONE);
            } else {
                summaryTxt.setVisibility(View.VISIBLE);
                summaryTxt.setText(summary);
            }

            // The listener captures this bind's mmsBean, so a tap opens the article shown at the
            // last bind. It copies the article's fields into a new ServiceNoArticleInfoBean and
            // calls checkVpn before starting the WebViewFragment.
            bodyLayout.setOnClickListener(v -> {
                ServiceNoArticleInfoBean serviceNoArticleInfoBean = new ServiceNoArticleInfoBean();
                serviceNoArticleInfoBean.setPubid(mmsBean.getPubid());
                serviceNoArticleInfoBean.setPubName(mmsBean.getPubName());
                serviceNoArticleInfoBean.setTitle(mmsBean.getTitle());
                serviceNoArticleInfoBean.setHeadIcon(mmsBean.getPubid());
                serviceNoArticleInfoBean.setRurl(mmsBean.getRurl());
                serviceNoArticleInfoBean.setCover(mmsBean.getCover());
                serviceNoArticleInfoBean.setCode(mmsBean.getCode());

                checkVpn();

                mFragment.startFragment(
                        WebViewFragment
                                .newInstance(serviceNoArticleInfoBean));
            });

        }
    }
}
