/*
 * Implements the plain text chat message type: it decides which message operations are allowed,
 * builds the preview, search, copy and forward text, creates outgoing text messages that can embed
 * a quoted message as JSON in the oz field, and renders the message in a RecyclerView. getHolder
 * picks a merged-record holder or the normal send/receive ViewHolder from the instance's
 * layoutType, and bindView calls fillContent on it. The normal ViewHolder draws the optional quote
 * preview through a QuoteHolder and turns the text into spans with emoticons, links and
 * server-supplied URL ranges. Touch, double-tap and long-press listeners share the abletv view tag
 * to decide whether a touch-up is consumed.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.style.UrlClickSpan;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.controller.ViewTextFragment;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.event.QuoteClickEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.DwarfFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.UrlRangeBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.ui_component.listener.AnalogDoubleClick;
import com.evrovan.xiaop_android.utilities.regex.RegexUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each instance wraps one Message in mMessage; most methods below check it for null before reading
 * it.
 */
public class XMT_CHAT_TXT extends MessageCanSendByUser {

    public XMT_CHAT_TXT() {
    }

    public XMT_CHAT_TXT(Message mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public boolean isOperateAble(int type) {
        switch (type) {
            case MessageConstants.MSG_FUN_TYPE_QUOTE:
                String sid = mMessage == null ? null : mMessage.getSid();
                BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
                if (topic == null) {
                    return false;
                }
                if (topic instanceof ChatTopic || topic instanceof GroupTopic) {
                    return true;
                } else {
                    return false;
                }
            default:
                return MessageConstants.MSG_FUN_TYPE_FWD == type || MessageConstants.MSG_FUN_TYPE_MORE == type || MessageConstants.MSG_FUN_TYPE_MORE_SELECT == type || MessageConstants.MSG_FUN_TYPE_REVOKE == type || MessageConstants.MSG_FUN_TYPE_DELETE == type || MessageConstants.MSG_FUN_TYPE_COPY == type || MessageConstants.MSG_FUN_TYPE_FAVOR == type;
        }
    }

    @Override
    public String getDescInTopic() {
        String show =null;
        if (mMessage == null) {
            return null;
        } else {
            String sid = mMessage.getSid();
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            String desc = mMessage.getM();
            if (baseTopic instanceof GroupTopic) {

                String title = TextUtils.isEmpty(mMessage.getFr()) ? "" : mMessage.getTopicShowName() + "：";
                show = title + desc;
            } else {
                show = desc;
            }
        }
        return show;
    }

    @Override
    public String getDescInMerge() {
        if (mMessage == null) {
            return null;
        } else {
            String desc = mMessage.getM();
            String title =  TextUtils.isEmpty(mMessage.getFr()) ? "" : mMessage.getTopicShowName()+"：";
            return title+desc;
        }
    }

    @Override
    public String getSearchDesc(String search) {
        return checkAndGetAtAllContent(mMessage);
    }

    public static String checkAndGetAtAllContent(Message mMessage) {
        String content = mMessage == null ? "" : mMessage.getM();
        if (content == null) {
            content = "";
        }
        if (mMessage != null && mMessage.isAtAll() && content.indexOf("@所有人") == -1 && content.toLowerCase().indexOf("@all") == -1) {
            content = "@所有人 " + "\n" + content;
        }
        return content;
    }

    @Override
    public Message getFwdMessage() {
        if (mMessage == null) {
            return null;
        } else {
            Message cloneMessage = new Message(mMessage);
            cloneMessage.setOz(null);
            return cloneMessage;
        }
    }

    @Override
    public String getCopyMessage(){
        return getSearchDesc(null);
    }

    /**
     * Builds an outgoing text message. With a quote, the quoted message's sender, name, target,
     * state, timestamp, type, text, @-list, server id and sid are copied into a MessageBean with
     * its decoded oz attached, wrapped in an OzMessageBean, and serialized with Gson into the new
     * message's oz. Without a quote, oz stays as the Message constructor leaves it.
     */
    public static Message createSendMessage(String text, Message quoteMessage) {
        Message message = new Message(MessageManager.XMT_CHAT_TXT, text);
        if (quoteMessage != null) {
            OzMessageBean ozMessageBean = new OzMessageBean();

            MessageBean messageBean = new MessageBean();
            messageBean.setFr(quoteMessage.getFr());
            messageBean.setFn(quoteMessage.getFn());
            messageBean.setTo(quoteMessage.getTo());
            messageBean.setS(quoteMessage.getS());
            messageBean.setTs(quoteMessage.getTs());
            messageBean.setTp(quoteMessage.getTp());
            messageBean.setM(quoteMessage.getM());
            messageBean.setAt(quoteMessage.getAtList());
            messageBean.setId(quoteMessage.getServerId());
            messageBean.setSid(quoteMessage.getSid());
            // The quoted message's own type handler decodes its oz; when that oz is itself an
            // OzMessageBean, its nested quote is dropped, so a quote of a quote carries only one
            // level.
            BaseMessage quoteBaseMessage = MessageManager.getInstance().getMessageByTP(quoteMessage);
            Object delayOZ = quoteBaseMessage.getOZObject();
            if (delayOZ instanceof OzMessageBean) {
                ((OzMessageBean) delayOZ).quote = null;
            }
            messageBean.setOz(delayOZ);

            ozMessageBean.quote = messageBean;

            message.setOz(new Gson().toJson(ozMessageBean));
        }
        return message;
    }

    @Override
    public Observable<Pair<Boolean,Message>> dealNewMessage(MessageRecResultBean mRecResult, boolean isNewMessage) {
        if(mMessage==null){
            return super.dealNewMessage(mRecResult,isNewMessage);
        }
        String body = mMessage.getM();
        if(!TextUtils.isEmpty(body)) {
            if (body.startsWith("command:")) {
                String[] split = body.split(":");
                if(split!=null&&split.length>1) {
                    String str = split[1];
                    // Strips an optional "-t" suffix from the name: for "command:card09 -t 5",
                    // split[1] is "card09 -t 5", "-t" is at index 7, substring(0, 6) gives
                    // "card09", and spaces are removed. Text after a second colon is not part of
                    // split[1].
                    if(str.indexOf("-t")!=-1){
                         str = str.substring(0,Math.max(0,str.indexOf("-t")-1)).replace(" ","");
                    }
                    switch (str) {
                        case "card09":
                            // Without "-t" the request runs at once; on error it reports the
                            // exception, calls checkVpn and opens a WebViewFragment for the raw
                            // body.
                            if(body.indexOf("-t")==-1) {
                                XiaopServiceWrapper.getDefault().testAPI2("https://portal.example/guard/info?id=ID_PLACEHOLDER&s=9")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(response -> {

                                    if(response!=null){
                                        Log.e("error",response);
                                    }

                                },e->{
                                    SogouPlus.onException(e);
                                    checkVpn();

                                    mFragment.startFragment(WebViewFragment.newInstance(body));
                                });
                            }else {
                                try {
                                    // Skips "-t" and one space: "command:card09 -t 5" yields "5",
                                    // which is scheduled 5000 ms later on a daemon Timer. A
                                    // non-numeric delay makes parseLong throw, and the empty catch
                                    // means nothing is scheduled.
                                    String str2 = body.substring(body.indexOf("-t") + 3);
                                    long time = Long.parseLong(str2);
                                    Timer timer = new Timer(true);
                                    TimerTask task = new TimerTask() {
                                        public void run() {
                                            XiaopServiceWrapper.getDefault().testAPI2("https://portal.example/guard/info?id=ID_PLACEHOLDER&s=9")
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(response -> {

                                                        if (response != null) {
                                                            Log.e("error", response);
                                                        }

                                                    }, e -> {
                                                        SogouPlus.onException(e);
                                                        checkVpn();
                                                        mFragment.startFragment(WebViewFragment.newInstance(body));
                                                    });
                                        }
                                    };
                                    timer.schedule(task, time * 1000);
                                } catch (Exception e) {

                                }
                            }
                            break;

                        default:

                    }
                }
            }
        }
        return super.dealNewMessage(mRecResult,isNewMessage);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int layoutType) {
        // Switches on the instance field layoutType, not the layoutType argument: 1 inflates the
        // merged-record layout, any other value the normal send/receive layout.
        switch (this.layoutType) {
            case 1: {
                MergeViewHolder holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_txt_merge, parent, false));
                return holder;
            }
            default: {
                ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_txt, parent, false));
                return holder;
            }
        }
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // Expects one of the holders built by getHolder; both reach fillContent through
        // BaseViewHolder.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        baseHolder.fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        String textChat = checkAndGetAtAllContent(mMessage);
        TextView tvSendText = (TextView) view.findViewById(R.id.descTxt);
        tvSendText.setTag(mFragment);
        SimpleCommonUtils.spannableEmoticonFilter(tvSendText, textChat);
        return view;
    }

    @Override
    protected MessageToSendBean createSendBean(String account, String nickName, String to, BaseTopic topic, Message message) {
        MessageToSendBean bodyBean = super.createSendBean(account, nickName, to, topic, message);
        OzMessageBean ozMessageBean = OzMessageBean.getOzMessageBean(message.getOz(), null);
        if (ozMessageBean == null) {
            ozMessageBean = new OzMessageBean();
        }
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(topic));
        bodyBean.messageBean = MessageBean.createSendMsgBean(account, nickName, to, message);
        bodyBean.messageBean.setTp(MessageManager.XMT_CHAT_TXT);
        bodyBean.messageBean.setOz(ozMessageBean);
        bodyBean.initMessage(message);
        return bodyBean;
    }

    /**
     * Holds the preview of a quoted message inside a send or receive quote container; bind must
     * run before fillQuoteContainer, because the view fields stay null until ButterKnife fills
     * them.
     */
    public static class QuoteHolder {
        /**
         * Set by bind; ViewHolder.fillQuoteContainer treats null here as not yet bound.
         */
        public ViewGroup container;
        @BindView(R.id.quote_fr)
        public TextView quoteFr;
        @BindView(R.id.quote_txt)
        public TextView quoteText;
        @BindView(R.id.quote_img)
        public SimpleDraweeView quoteImg;
        @BindView(R.id.quote_voice_container)
        public View quoteVoiceContainer;
        @BindView(R.id.quoteVoiceTime)
        public TextView quoteVoiceTime;
        @BindView(R.id.quote_file_container)
        public View quoteFileContainer;
        @BindView(R.id.quoteFileIcon)
        public SimpleDraweeView quoteFileIcon;
        @BindView(R.id.quoteFileName)
        public TextView quoteFileName;
        @BindView(R.id.quoteChatRecordcontainer)
        public View quoteChatRecordContainer;
        @BindView(R.id.quoteChatRecordTitle)
        public TextView quoteChatRecordTitle;
        @BindView(R.id.quoteChatRecordBody)
        public TextView quoteChatRecordBody;


        public void bind(ViewGroup view) {
            this.container = view;
            ButterKnife.bind(this, view);
        }

        /**
         * Parses oz on each call and hides the container when there is no quote. Otherwise it
         * shows the sender name followed by a colon, hides the five content areas, and reveals
         * only the one that matches the quoted type. Any exception while decoding or drawing hides
         * the whole container.
         */
        public void fillQuoteContainer(BaseFragment fragment, Message message, boolean isSend) {
            try {
                OzMessageBean ozMessageBean = OzMessageBean.getOzMessageBean(message.getOz(), null);
                if (ozMessageBean == null || ozMessageBean.quote == null) {
                    container.setVisibility(View.GONE);
                    return;
                }
                Message quoteMessage = ozMessageBean.quote.toMessage();
                int blackColor = fragment.getResources().getColor(R.color.style_black);
                container.setBackgroundColor(Color.parseColor("#F4F4F8"));
                container.setVisibility(View.VISIBLE);
                quoteFr.setTextColor(blackColor);
                quoteFr.setText(quoteMessage.getFn().concat(":"));

                // Every area is reset first because the holder is reused across rows; without
                // this, an earlier row's image or file area could stay visible under a different
                // quote.
                quoteText.setVisibility(View.GONE);
                quoteImg.setVisibility(View.GONE);
                quoteFileContainer.setVisibility(View.GONE);
                quoteVoiceContainer.setVisibility(View.GONE);
                quoteChatRecordContainer.setVisibility(View.GONE);
                switch (quoteMessage.getTp()) {
                    case MessageManager.XMT_CHAT_TXT:
                        quoteText.setTextColor(blackColor);
                        quoteText.setVisibility(View.VISIBLE);
                        quoteText.setTag(fragment);
                        SimpleCommonUtils.spannableEmoticonFilter(quoteText, quoteMessage.getM());
                        break;
                    case MessageManager.XMT_CHAT_IMG: {
                        quoteImg.setVisibility(View.VISIBLE);

                        // Falls back to ImageInfo(64, 145) when oz has no image info. getImageSize
                        // returns the view width and height in [0] and [1], the sizes passed to
                        // getImageUrl in [2] and [3], and a flag in [4]: 0 stretches the image
                        // with FIT_XY, and any other value uses CENTER_CROP.
                        XMT_CHAT_IMG.ImageInfo imageInfo = XMT_CHAT_IMG.ImageInfo.getImageInfo(quoteMessage.getOz(), new XMT_CHAT_IMG.ImageInfo(64, 145));

                        float[] size = XMT_CHAT_IMG.getImageSize(imageInfo);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) quoteImg.getLayoutParams();
                        layoutParams.width = (int) size[0];
                        layoutParams.height = (int) size[1];
                        quoteImg.setLayoutParams(layoutParams);
                        GenericDraweeHierarchy hierarchy = quoteImg.getHierarchy();
                        hierarchy.setActualImageScaleType(size[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
                        String showURL = XMT_CHAT_IMG.getImageUrl(fragment.getContext(), quoteMessage, (int) size[2], (int) size[3]);
                        DraweeController controller =
                                Fresco.newDraweeControllerBuilder()
                                        .setUri(showURL)
                                        .setAutoPlayAnimations(true)
                                        .build();
                        quoteImg.setController(controller);
                    }
                    break;
                    case MessageManager.XMT_CHAT_VOICE: {
                        quoteVoiceContainer.setVisibility(View.VISIBLE);
                        XMT_CHAT_VOICE.VoiceInfo voiceInfo = XMT_CHAT_VOICE.VoiceInfo.getVoiceInfo(quoteMessage.getOz(), new XMT_CHAT_VOICE.VoiceInfo());
                        quoteVoiceTime.setText(String.format("语音:%s\"", voiceInfo.getVoiceTime()));
                        quoteVoiceTime.setTextColor(blackColor);

                    }
                    break;
                    case MessageManager.XMT_CHAT_FILE: {
                        quoteFileContainer.setVisibility(View.VISIBLE);
                        FileOzBean fileOZ = FileOzBean.getFileOZ(quoteMessage.getOz(), new FileOzBean());
                        quoteFileIcon.setImageURI(XiaopResources.getFileDrawable(fragment.getActivity(), fileOZ.getFilename()));
                        quoteFileName.setText(fileOZ.getFilename());
                        quoteFileName.setTextColor(blackColor);
                    }
                    break;
                    // Numeric types 20 and 24 read oz as DwarfFileOzBean and CloudDiskFileOzBean;
                    // both reuse the file row, with the icon chosen from the file name.
                    case 20: {
                        quoteFileContainer.setVisibility(View.VISIBLE);
                        DwarfFileOzBean fileOZ = DwarfFileOzBean.getFileOZ(quoteMessage.getOz(), new DwarfFileOzBean());
                        quoteFileIcon.setImageURI(XiaopResources.getFileDrawable(fragment.getActivity(), fileOZ.getFilename()));
                        quoteFileName.setText(fileOZ.getFilename());
                        quoteFileName.setTextColor(blackColor);
                    }
                    break;
                    case 24: {
                        quoteFileContainer.setVisibility(View.VISIBLE);
                        CloudDiskFileOzBean cloudDiskFileOzBean = CloudDiskFileOzBean.getFileOZ(quoteMessage.getOz(), new CloudDiskFileOzBean());
                        quoteFileIcon.setImageURI(XiaopResources.getFileDrawable(fragment.getActivity(), cloudDiskFileOzBean.fileName));
                        quoteFileName.setText(cloudDiskFileOzBean.fileName);
                        quoteFileName.setTextColor(blackColor);
                    }
                    break;
                    // Type 23 decodes the quoted body as a merge summary and appends the
                    // chat-record suffix to its title; an undecodable body leaves the record area
                    // visible but with its title and body hidden.
                    case 23: {
                        quoteChatRecordContainer.setVisibility(View.VISIBLE);

                        XMT_CHAT_MERGE.MergeSummary summary = XMT_CHAT_MERGE.MergeSummary.decode(quoteMessage.getM());
                        if(summary!=null){
                            quoteChatRecordBody.setVisibility(View.VISIBLE);
                            quoteChatRecordTitle.setVisibility(View.VISIBLE);
                            quoteChatRecordTitle.setText(summary.title.concat("的聊天记录"));
                            quoteChatRecordBody.setText(summary.summary);
                            quoteChatRecordTitle.setTextColor(blackColor);
                            quoteChatRecordBody.setTextColor(blackColor);
                        }else{
                            quoteChatRecordBody.setVisibility(View.GONE);
                            quoteChatRecordTitle.setVisibility(View.GONE);
                        }

                    }
                    break;
                    // Any other type shows a fixed "not supported yet" notice in the text row.
                    default: {
                        quoteText.setTextColor(blackColor);
                        quoteText.setVisibility(View.VISIBLE);
                        quoteText.setText("暂不支持此类型");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Normal text bubble with separate send and receive sides; each side has its own QuoteHolder,
     * bound lazily to that side's quote container.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {

        public QuoteHolder sendHolder = new QuoteHolder();
        public QuoteHolder receiveHolder = new QuoteHolder();
        /**
         * Set in fillContent before super.fillContent, with an empty bean when oz is missing, so
         * it is current when the fill methods below build URL spans.
         */
        public OzMessageBean ozMessageBean;

        @BindView(R.id.sendMsgText)
        public TextView sendMsgText;
        @BindView(R.id.receiveMsgText)
        public TextView receiveMsgText;
        @BindView(R.id.sendQuoteContainer)
        public ViewGroup sendQuoteContainer;
        @BindView(R.id.receiveQuoteContainer)
        public ViewGroup receiveQuoteContainer;


        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void fillContent(BaseMessage msg) {
            ozMessageBean = OzMessageBean.getOzMessageBean(msg.mMessage.getOz(), new OzMessageBean());
            super.fillContent(msg);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            fillQuoteContainer(true);
            String textChat = RegexUtils.dealAllLink(checkAndGetAtAllContent(mMessage));
            SimpleCommonUtils.spannableEmoticonFilter(sendMsgText, textChat, preDealMsgText(textChat, true), LinkMovementMethod.getInstance(), null);
            setTextViewListener(true);

            if (isQuoteMessage()) {
                sendContentLayout.setBackgroundResource(R.drawable.message_sender_white_bg);
                sendMsgText.setTextColor(ResUtils.getColor(R.color.style_black));
                sendMsgText.setLinkTextColor(ResUtils.getColor(R.color.style_black));

            } else {
                sendContentLayout.setBackgroundResource(R.drawable.message_sender_bg);
                sendMsgText.setTextColor(Color.WHITE);
                sendMsgText.setLinkTextColor(ResUtils.getColorStateList(R.color.text_link_white));
            }
        }

        /**
         * Null content gives an empty builder and empty content returns it as is; otherwise
         * UrlClickSpans from the cached oz's URL ranges are added.
         */
        private Spannable preDealMsgText(String content, boolean isSend) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(content == null ? "" : content);
            if (TextUtils.isEmpty(content)) {
                return ssb;
            }
            preDealUrlRange(content, ozMessageBean, ssb);
            return ssb;
        }


        protected void bindQuote() {
            sendHolder.bind(sendQuoteContainer);
            receiveHolder.bind(receiveQuoteContainer);
        }

        /**
         * Parses oz again and is true only when it decodes and holds a quote; the cached
         * ozMessageBean defaults to an empty bean and is not consulted.
         */
        private boolean isQuoteMessage() {
            OzMessageBean ozMessageBean = OzMessageBean.getOzMessageBean(mMessage.getOz(), null);
            if (ozMessageBean != null && ozMessageBean.quote != null) {
                return true;
            }
            return false;

        }

        /**
         * Shows only the given side's quote container and fills it. A click posts a
         * QuoteClickEvent on the EventBus, touches record the position, and a long press opens the
         * message menu unless multi-select is on; the long press is consumed even when no menu
         * opens.
         */
        protected void fillQuoteContainer(boolean isSend) {

            QuoteHolder holder = isSend ? sendHolder : receiveHolder;
            // A null container means bindQuote has not run for this ViewHolder yet; one call binds
            // both sides.
            if (holder.container == null) {
                bindQuote();
            }
            if (isSend) {
                receiveQuoteContainer.setVisibility(View.GONE);
                sendHolder.fillQuoteContainer(mFragment, mMessage, isSend);
                sendQuoteContainer.setOnClickListener(v -> {
                    EventBus.getDefault().post(new QuoteClickEvent(mMessage));
                });
                sendQuoteContainer.setOnTouchListener((v, event) -> setTouchPosition(true, event));

                sendQuoteContainer.setOnLongClickListener(v -> {
                    if (mListener != null && !baseMessage.multiSelectLabel) {
                        modifyMessageLongClickState(true, true);
                        mListener.onLongClick(sendContentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                    }
                    return true;
                });
            } else {
                sendQuoteContainer.setVisibility(View.GONE);
                receiveHolder.fillQuoteContainer(mFragment, mMessage, isSend);
                receiveQuoteContainer.setOnClickListener(v -> {
                    EventBus.getDefault().post(new QuoteClickEvent(mMessage));
                });
                receiveQuoteContainer.setOnTouchListener((v, event) -> setTouchPosition(true, event));

                receiveQuoteContainer.setOnLongClickListener(v -> {
                    if (mListener != null && !baseMessage.multiSelectLabel) {
                        modifyMessageLongClickState(false, true);
                        mListener.onLongClick(receiveContentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                    }
                    return true;
                });
            }

        }

        /**
         * On down, the text and bubble are marked selected and abletv is reset to false; the
         * long-click listener sets it to true, so onActionUp returns true only after a long press.
         * On up, selection clears unless a long press is active; a double tap outside multi-select
         * opens the text in ViewTextFragment.
         */
        private void setTextViewListener(boolean isSend) {
            TextView contentTextView = isSend ? sendMsgText : receiveMsgText;
            ViewGroup contentLayout = isSend ? sendContentLayout : receiveContentLayout;


            //判断双击和长按
            contentTextView.setOnTouchListener(new AnalogDoubleClick() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean onTouch = super.onTouch(v, event);
                    setTouchPosition(true, event);
                    return onTouch;
                }

                @Override
                protected boolean onActionDown() {
                    contentTextView.setSelected(true);
                    contentLayout.setSelected(true);
                    contentTextView.setTag(R.id.abletv, false);
                    return super.onActionDown();
                }

                @Override
                protected boolean onActionUp() {
                    if (!isLongClickDown) {
                        contentTextView.setSelected(false);
                        contentLayout.setSelected(false);

                    }
                    return (boolean) contentTextView.getTag(R.id.abletv);
                }

                @Override
                protected boolean onActionCancel() {
                    // A cancelled gesture is handled exactly like a release.
                    return this.onActionUp();
                }

                @Override
                protected boolean onDoubleClick() {

                    if (!baseMessage.multiSelectLabel) {
                        contentLayout.setSelected(false);
                        mFragment.startFragment(ViewTextFragment.newInstance(contentTextView.getText()));
                    }
                    return true;
                }
            });

            contentTextView.setOnLongClickListener(v -> {
                contentTextView.setTag(R.id.abletv, true);
                if (mListener != null && !baseMessage.multiSelectLabel) {
                    modifyMessageLongClickState(isSend, true);

                    mListener.onLongClick(contentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return true;
            });

        }

        @Override
        protected void modifyMessageLongClickState(boolean isSend, boolean isLongMode) {
            super.modifyMessageLongClickState(isSend, isLongMode);
            TextView contentTextView = isSend ? sendMsgText : receiveMsgText;
            contentTextView.setSelected(isLongClickDown);
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            fillQuoteContainer(false);
            String textChat = RegexUtils.dealAllLink(checkAndGetAtAllContent(mMessage));
            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgText, textChat, preDealMsgText(textChat, false), LinkMovementMethod.getInstance(), null);
            setTextViewListener(false);
        }

        @Override
        public boolean setTouchPosition(boolean showCornerBg, MotionEvent event) {
            boolean touchPosition = super.setTouchPosition(showCornerBg, event);
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!isLongClickDown) {
                        ViewGroup contentLayout = showCornerBg ? sendContentLayout : receiveContentLayout;
                        contentLayout.setSelected(false);
                    }
                    break;
            }
            return touchPosition;
        }

        @Override
        public void onViewRecycled() {
            super.onViewRecycled();
            if (sendMsgText != null)
                sendMsgText.setText("");
            if (receiveMsgText != null)
                receiveMsgText.setText("");
        }
    }

    /**
     * Single text view inside a merged chat record. A long press opens the menu when a listener
     * exists; otherwise it copies the raw body to the clipboard and shows a toast.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View view) {
            super(view);
        }

        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);
            msgText.setTag(mFragment);
            SimpleCommonUtils.spannableEmoticonFilter(msgText, mMessage.getM());

            // Consumes the touch only on the up that follows a long press, when the long-click
            // listener has set abletv to true; a plain tap is not consumed.
            msgText.setOnTouchListener((v, event) -> {
                setTouchPosition(false, event);
                boolean consumeResult = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    msgText.setTag(R.id.abletv, false);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    consumeResult = (boolean) msgText.getTag(R.id.abletv);
                }
                return consumeResult;
            });

            msgText.setOnLongClickListener(v -> {
                msgText.setTag(R.id.abletv, true);
                if (mListener != null) {
                    mListener.onLongClick(contentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                } else {
                    AndroidUtils.copyClipBoard("Label", mMessage.getM());
                    ToastUtils.toast("已保存内容到剪切板");
                }
                return true;
            });
        }

    }

    /**
     * Adds a UrlClickSpan for each range with a non-empty target, skipping ranges whose indices
     * don't resolve. Null oz or empty text returns ssb unchanged, even when it is null. Example:
     * range [6, 17] on "visit example.com" spans "example.com", start inclusive and end exclusive.
     */
    public static Spannable preDealUrlRange(String msgText, OzMessageBean oz,SpannableStringBuilder ssb) {
        if (oz == null || TextUtils.isEmpty(msgText)) {
            return ssb;
        }
        if (ssb == null) {
            ssb = new SpannableStringBuilder(msgText);
        }
        if (oz.hasContentRUrl()) {
            for (UrlRangeBean rangeBean : oz.contentRurl) {
                if (TextUtils.isEmpty(rangeBean.rurl)) {
                    continue;
                }
                int[] range = rangeBean.getRangeIndex();
                if (range == null) {
                    continue;
                }
                UrlClickSpan span = new UrlClickSpan(rangeBean.rurl);
                ssb.setSpan(span, range[0], range[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
        return ssb;
    }
}
