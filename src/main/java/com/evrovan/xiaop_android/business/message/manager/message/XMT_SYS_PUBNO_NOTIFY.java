package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.DescsBean;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.ServiceNoArticleInfoBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.mywork.NewTodoDetailFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMT_SYS_PUBNO_NOTIFY extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_NOTIFY(Message message) {
        super(message);
    }

    public XMT_SYS_PUBNO_NOTIFY() {

    }

    @Override
    public int getType() {
        return 10006;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context cxt, ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false, so RecyclerView adds it
        // itself. The context comes from parent; cxt and viewType are not used.
        return new XMT_SYS_PUBNO_NOTIFY.ViewHolderOf_MSG_NOTIFY(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_pubno_notify, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        // If ozMessageBean is null because parsing failed, the cast call throws. The exception
        // goes to SogouPlus.onException, and binding stops at the step that failed.
        try {
            ((ViewHolderOf_MSG_NOTIFY) viewHolder).bindView(mFragment, mMessage, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    protected void preDealNewMessage() {
        super.preDealNewMessage();
        try {
            String str = mMessage.getOz();
            // A payload that contains '{' is taken as plain JSON. Otherwise, unless it is the text
            // null in any case, it is Base64-decoded and turned into a String with the platform
            // default charset. A null oz throws here and is caught below.
            if (!str.contains("{") && !str.equalsIgnoreCase("null"))
                str = new String(Base64.decode(str, Base64.DEFAULT));

            // Gson returns null for the text null, so the getPubchat call below then throws. That
            // skips the report and leaves ozMessageBean null.
            ozMessageBean = new Gson().fromJson(str, OzMessageBean.class);
            //上报用户行为
            String descStr = ozMessageBean.getPubchat().getMms().get(0).getDescs();
            Gson gson = new Gson();
            DescsBean bean = gson.fromJson(descStr, DescsBean.class);
            // A behaviour report is added only when notice is present, and it is built from the
            // notice's sendts and onguard values.
            if(bean.notice != null){
                UbaReport.getInstance().addUserBehavior(Utils.getPushScheduleBehavior(bean.notice.sendts, bean.notice.onguard));
            }

        } catch (Exception e) {
            // Any failure while parsing or reporting is only printed; the exception is not
            // rethrown.
            e.printStackTrace();
        }
    }

    public class ViewHolderOf_MSG_NOTIFY extends RecyclerView.ViewHolder {
        @BindView(R.id.timeText)
        TextView timeText;
        @BindView(R.id.bodyLayout)
        ViewGroup bodyLayout;
        @BindView(R.id.titleImg)
        SimpleDraweeView titleImg;
        @BindView(R.id.titleTxt)
        TextView titleTxt;
        @BindView(R.id.subTitleTxt)
        TextView subTitleTxt;
        @BindView(R.id.msgTimeTxt)
        TextView msgTimeTxt;
        @BindView(R.id.contentLayout)
        ViewGroup contentLayout;
        @BindView(R.id.pubDescTxt)
        TextView pubDescTxt;
        @BindView(R.id.leaveMsgLayout)
        ViewGroup leaveMsgLayout;
        @BindView(R.id.leaveMsgCommenter)
        TextView leaveMsgCommenter;
        @BindView(R.id.leaveMsgTitle)
        TextView leaveMsgTitle;
        @BindView(R.id.leaveMsgContent)
        TextView leaveMsgContent;

        /**
         * The max line count pubDescTxt had right after inflation. It is kept so a recycled row
         * can drop the 10-line limit that a notice row set.
         */
        private final int defaultMaxLines;

        public ViewHolderOf_MSG_NOTIFY(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This has to come after ButterKnife.bind, because that call is what fills pubDescTxt.
            defaultMaxLines = pubDescTxt.getMaxLines();
        }

        public void bindView(final BaseFragment mFragment, final Message mMessage, OzMessageBean ozMessageBean) {

            // get(0) throws on an empty list, so the null check below only catches a null first
            // element.
            final MMSBean mmsBean = ozMessageBean.getPubchat().getMms().get(0);
            if (mmsBean != null) {
                Gson gson = new Gson();
                String descs = mmsBean.getDescs();

                // Gson returns null for a null or empty descs string, and in that case the row is
                // left unfilled.
                final DescsBean bean = gson.fromJson(descs, DescsBean.class);
                if (bean != null) {
                    timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), AppEnvVars.timeOffset));
                    titleTxt.setText(mmsBean.getTitle());
                    msgTimeTxt.setText(XiaopUtils.formartMMdd(mMessage.getTs()));
                    subTitleTxt.setText(bean.pubname);
                    titleImg.setImageURI(XiaopUtils.getImgPath(bean.pubicon));
                    // When ucs is false, the summary is shown. When ucs is true, a block with
                    // sender, title and comment replaces it. Both branches set visibility because
                    // holders are reused.
                    if (!bean.ucs) {//不是工单回复类型
                        if (bean.notice != null){
                            pubDescTxt.setMaxLines(10);
                        } else {
                            // A negative result from getMaxLines is mapped to Integer.MAX_VALUE,
                            // which means no line limit.
                            pubDescTxt.setMaxLines(defaultMaxLines >= 0 ? defaultMaxLines : Integer.MAX_VALUE);
                        }
                        pubDescTxt.setVisibility(View.VISIBLE);
                        pubDescTxt.setText(mmsBean.getSummary());
                        leaveMsgLayout.setVisibility(View.GONE);
                    } else {
                        pubDescTxt.setVisibility(View.GONE);
                        leaveMsgLayout.setVisibility(View.VISIBLE);
                        leaveMsgCommenter.setText("留言人：" + bean.sender);
                        leaveMsgTitle.setText("标    题：" + bean.title);
                        leaveMsgContent.setText("内    容：" + bean.comment);
                    }

                    bodyLayout.setOnClickListener(view -> {
                        String rUrl = mmsBean.getRurl();
                        if (rUrl.startsWith("xiaop://myworkdetail")) {
                            Pattern pattern = Pattern.compile("xiaop://myworkdetail\\?url=(.+)");
                            Matcher matcher = pattern.matcher(rUrl);
                            // If rUrl has the prefix but no ?url= part after it, the click does
                            // nothing.
                            if (matcher.find()) {
                                String url = matcher.group(1);
                                try {
                                    // If decoding fails, the raw captured text is opened instead.
                                    url = URLDecoder.decode(url, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mFragment.startFragment(NewTodoDetailFragment.newInstance(url));
                            }
                        } else if(bean.pubid.equalsIgnoreCase("todo")){
                            mFragment.startFragment(NewTodoDetailFragment.newInstance(bean.code));
                        } else {
                            // Any other notification opens as an article in a web view. Title and
                            // icon come from descs; id, name, URL and cover come from the mms
                            // item.
                            ServiceNoArticleInfoBean serviceNoArticleInfoBean = new ServiceNoArticleInfoBean();
                            serviceNoArticleInfoBean.setPubid(mmsBean.getPubid());
                            serviceNoArticleInfoBean.setPubName(mmsBean.getPubName());
                            serviceNoArticleInfoBean.setTitle(bean.title);
                            serviceNoArticleInfoBean.setHeadIcon(bean.icon);
                            serviceNoArticleInfoBean.setRurl(mmsBean.getRurl());
                            serviceNoArticleInfoBean.setCover(mmsBean.getCover());
                            checkVpn();
                            mFragment.startFragment(WebViewFragment.newInstance(serviceNoArticleInfoBean));
                        }

                    });
                }
            }
        }

    }
}
