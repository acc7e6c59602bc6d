/*
 * Shows a public-account message with several articles as one card in a RecyclerView conversation
 * list. Each article gets its own slot with a title and cover, and a tap opens that article in a
 * WebViewFragment. The parent constructor parses the payload into ozMessageBean. getHolder
 * inflates the twelve-slot card, and bindView passes the fragment, the message and the bean to the
 * holder. The holder hides every slot, then shows and fills one slot per article in list order.
 * The first article also sets the date line and handles taps on the card body.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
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

public class XMT_SYS_PUBNO_MIMG extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_MIMG() {
        super();
    }

    public XMT_SYS_PUBNO_MIMG(Message message) {
        super(message);
    }

    /**
     * Returns an empty string unless the payload parsed, has pubchat and has a non-empty article
     * list. In that case it returns the first article's title, as XMT_SYS_PUBNO_IMG does.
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
     * View type for this message kind. XMT_SYS_PUBNO_IMG returns 10008.
     */
    @Override
    public int getType() {
        return 10000;
    }

    /**
     * Inflates with the parent's context and attachToRoot false. The context argument is not used.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolderOf_MSG_MIMG(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation_msg_pubno_mimg, parent, false));
    }

    /**
     * Exceptions from the holder, such as a wrong holder type or a null ozMessageBean, are only
     * reported. The card keeps whatever was set before the throw.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        try {
            ((ViewHolderOf_MSG_MIMG) holder).bindView(mFragment, mMessage, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class ViewHolderOf_MSG_MIMG extends RecyclerView.ViewHolder {

        /**
         * Bound by ButterKnife.bind in the constructor. The three arrays below hold twelve entries
         * each, one per article slot.
         */
        @BindView(R.id.timeText)
        TextView timeText;

        @BindView(R.id.bodyLayout)
        ViewGroup bodyLayout;

        @BindView(R.id.msgTimeTxt1)
        TextView msgTimeTxt1;

        @BindViews({R.id.titleTxt1,
                R.id.titleTxt2,
                R.id.titleTxt3,
                R.id.titleTxt4,
                R.id.titleTxt5,
                R.id.titleTxt6,
                R.id.titleTxt7,
                R.id.titleTxt8,
                R.id.titleTxt9,
                R.id.titleTxt10,
                R.id.titleTxt11,
                R.id.titleTxt12})
        TextView[] titleTxts;

        @BindViews({R.id.msgImg1,
                R.id.msgImg2,
                R.id.msgImg3,
                R.id.msgImg4,
                R.id.msgImg5,
                R.id.msgImg6,
                R.id.msgImg7,
                R.id.msgImg8,
                R.id.msgImg9,
                R.id.msgImg10,
                R.id.msgImg11,
                R.id.msgImg12})
        SimpleDraweeView[] msgImgs;

        @BindViews({R.id.msgImgLayout1,
                R.id.msgImgLayout2,
                R.id.msgImgLayout3,
                R.id.msgImgLayout4,
                R.id.msgImgLayout5,
                R.id.msgImgLayout6,
                R.id.msgImgLayout7,
                R.id.msgImgLayout8,
                R.id.msgImgLayout9,
                R.id.msgImgLayout10,
                R.id.msgImgLayout11,
                R.id.msgImgLayout12,
        })
        ViewGroup[] msgImgLayouts;


        @BindView(R.id.readDetailLayout)
        RelativeLayout readDetailLayout;

        @BindView(R.id.readDetailTxt)
        TextView readDetailTxt;

        @BindView(R.id.readDetailNextIcon)
        ImageView readDetailNextIcon;

        public ViewHolderOf_MSG_MIMG(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(BaseFragment mFragment, Message mMessage, OzMessageBean ozMessageBean) {
            // Set before ozMessageBean is read, so the time still shows if reading the payload
            // throws afterwards.
            timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));

            List<MMSBean> mmsBeanList = ozMessageBean.getPubchat().getMms();

            int imgCount = mmsBeanList == null ? 0 : mmsBeanList.size();

            // Every slot is hidden first because holders are reused. Only slots that get an
            // article are shown again below.
            for (int i = 0; i < msgImgLayouts.length; i++) {
                msgImgLayouts[i].setVisibility(View.GONE);
            }
            // With no articles, every slot stays hidden, msgTimeTxt1 and the body click listener
            // are cleared, and the method returns. readDetailLayout is left as an earlier bind set it.
            if (imgCount <= 0) {
                msgTimeTxt1.setText("");
                bodyLayout.setOnClickListener(null);
                return;
            }

            // Article i fills slot i, so the list must hold no more than the twelve slots of the
            // arrays. For three articles, slots 0 to 2 are shown and slots 3 to 11 stay hidden.
            for (int i = 0; i < imgCount; i++) {
                msgImgLayouts[i].setVisibility(View.VISIBLE);
                MMSBean mmsBean = mmsBeanList.get(i);
                if (i == 0) {
                    msgTimeTxt1.setText(XiaopUtils.formartMMdd(mMessage.getTs()));
                }
                titleTxts[i].setText(mmsBean.getTitle());

                // A non-null cover without an "http" prefix is resolved through getImgPath. The first
                // slot uses the default form, and later slots pass 160 and 160.
                String imgUrl = mmsBean.getCover();
                if (imgUrl != null && !imgUrl.startsWith("http")) {
                    if (i == 0) {
                        imgUrl = XiaopUtils.getImgPath(mmsBean.getCover());
                    } else {
                        imgUrl = XiaopUtils.getImgPath(mmsBean.getCover(), 160, 160);
                    }
                }
                msgImgs[i].setImageURI(imgUrl);

                // Each lambda captures its own mmsBean, so slot i opens article i, while
                // bodyLayout opens article 0.
                msgImgLayouts[i].setOnClickListener(v -> enterArticle(mFragment, mmsBean));

                if (i == 0) {
                    bodyLayout.setOnClickListener(v -> enterArticle(mFragment, mmsBean));
                }
            }

            // Reached only with at least one article. Exactly one article shows readDetailLayout,
            // and two or more hide it, so three articles leave it hidden.
            readDetailLayout.setVisibility(imgCount > 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * Copies the article's fields into a new ServiceNoArticleInfoBean and calls checkVpn. It
         * then passes a WebViewFragment built from that bean to mFragment.startFragment.
         */
        private void enterArticle(BaseFragment mFragment, MMSBean mmsBean) {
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
        }
    }
}
