/*
 * Implements the chat's location message type. A Message carries its place as JSON in oz: snapshot
 * size, coordinates, name, address and server image code. It carries a local snapshot image URI as
 * JSON in extOz, and both are parsed on demand through LocationInfo and LocationExtInfo. Sending
 * runs createSendBean for validation and the outgoing bean, then uploadMessageContent, which
 * uploads the snapshot, stores the returned code in both the stored message and the outgoing bean,
 * and drives progress to 100. ViewHolder draws the snapshot bubble for sent and received rows with
 * a press cover, MergeViewHolder draws a text-only row, and both open LocationInfoFragment on
 * click.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.widget.ICustomViewGroup;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.map.fragment.LocationInfoFragment;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.yinglan.imageloadingview.ImageLoadingView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MultipartBody;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class XMT_CHAT_LOCATION extends MessageCanSendByUser
{

    /**
     * Leaves mMessage unset. The description methods and getOZObject handle a null message, but
     * bindMsgSendView requires mMessage to be set.
     */
    public XMT_CHAT_LOCATION(){}

    public XMT_CHAT_LOCATION(Message message)
    {
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operate)
    {
        // Quoting is allowed only when the message's sid resolves to a one-to-one or group topic.
        // A null message looks up a null sid. An unknown topic returns false, and any other topic
        // kind falls through to the general list below.
        if (operate == MessageConstants.MSG_FUN_TYPE_QUOTE)
        {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(mMessage == null ? null : mMessage.getSid());
            if (topic == null)
                return false;
            if (topic instanceof ChatTopic || topic instanceof GroupTopic)
            {
                return true;
            }
        }
        // Forward, more, multi-select, revoke, delete and favorite are offered for every location
        // message, whatever its topic.
        return operate == MessageConstants.MSG_FUN_TYPE_FWD || operate == MessageConstants.MSG_FUN_TYPE_MORE || operate == MessageConstants.MSG_FUN_TYPE_MORE_SELECT || operate == MessageConstants.MSG_FUN_TYPE_REVOKE || operate == MessageConstants.MSG_FUN_TYPE_DELETE || operate == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic()
    {
        if (mMessage == null)
            return null;
        // Group topics prefix the sender's display name and a full-width colon, as in "Name：[位置]".
        // When fr is empty no prefix is added, and other topic kinds get the bare label.
        String msg = "[位置]";
        BaseTopic topic = TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (topic instanceof GroupTopic)
            msg = (TextUtils.isEmpty(mMessage.getFr()) ? "" : mMessage.getTopicShowName() + "：") + msg;
        return msg;
    }

    @Override
    public String getDescInMerge()
    {
        // Uses the same prefix rule as getDescInTopic but ignores the topic type. A null message
        // yields only the label.
        return (mMessage == null || TextUtils.isEmpty(mMessage.getFr()) ? "" : mMessage.getTopicShowName() + "：") + "[位置]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type)
    {
        MessageCanSendByUser.BaseViewHolder holder;
        // layoutType 1 picks the merged-history row. Any other value inflates the regular chat
        // row, which holds both the send and receive containers.
        switch (layoutType)
        {
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_location, parent, false));
                break;
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_location_merge, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic)
    {
        // Builds the preview shown before sending: the label followed by the address when there is
        // one. An unparsable oz falls back to an empty LocationInfo, so only the label shows.
        View msgView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView descTxt = (TextView) msgView.findViewById(R.id.descTxt);
        descTxt.setTag(mFragment);
        LocationInfo locationInfo = LocationInfo.getLocationInfo(mMessage.getOz(), new LocationInfo());
        String strDesc = "[位置]";
        descTxt.setText(strDesc += TextUtils.isEmpty(locationInfo.address) ? "" : locationInfo.address);
        return msgView;
    }

    @Override
    public Object getOZObject()
    {
        // Returns null when there is no message or when oz is missing or unparsable, because null
        // is passed as the fallback.
        return mMessage == null ? null : LocationInfo.getLocationInfo(mMessage.getOz(), null);
    }

    /**
     * Leaves all drawing to the holder, which must be a BaseViewHolder such as those built by
     * getHolder.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder)
    {
        ((BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public MessageToSendBean createSendBean(String strFrom, String strName, String strTo, BaseTopic topic, Message message)
    {
        MessageToSendBean sendBean = super.createSendBean(strFrom, strName, strTo, topic, message);
        // The empty default keeps parsing from returning null. The checks below then reject it,
        // because its w and h are 0.
        LocationInfo locationInfo = LocationInfo.getLocationInfo(message.getOz(), new LocationInfo());
        // Each send gets a fresh random msgcode_android, written together with the isadmin flag
        // taken from MessageUtils.getIsAdmin(topic).
        locationInfo.msgcode_android = UUID.randomUUID().toString();
        locationInfo.isadmin = MessageUtils.getIsAdmin(topic);
        // A location needs a positive snapshot size and a non-empty name. For example, w=0 or an
        // empty name throws before anything is sent.
        if (locationInfo.w <= 0 || locationInfo.h <= 0)
            throw new IllegalArgumentException("illegal locationParamMsg=" + message);
        if (TextUtils.isEmpty(locationInfo.name))
            throw new IllegalArgumentException("illegal locationParamMsg=" + message);
        LocationExtInfo locationExtInfo = LocationExtInfo.getLocationExtInfo(message.getExtOz(), new LocationExtInfo());
        // Either the place already has a server image code, or its local snapshot file must exist.
        // With neither there is no image to show or upload, so the message is rejected.
        if (TextUtils.isEmpty(locationInfo.code) && !locationExtInfo.isLegal())
            throw new IllegalArgumentException("illegal locationMsg=" + message);
        // A code that is already present marks the send as a forward of an earlier upload.
        sendBean.isFwd = !TextUtils.isEmpty(locationInfo.code);

        // The outgoing bean gets the location type and this updated LocationInfo, including the
        // new msgcode_android and isadmin values.
        sendBean.messageBean = MessageBean.createSendMsgBean(strFrom, strName, strTo, message);
        sendBean.messageBean.setTp(MessageManager.XMT_CHAT_LOCATION);
        sendBean.messageBean.setOz(locationInfo);

        sendBean.initMessage(message);
        // The ext data is re-serialized from the parsed object, so an unparsable extOz is replaced
        // by JSON of an empty LocationExtInfo.
        sendBean.message.setExtOz(new Gson().toJson(locationExtInfo));

        return sendBean;
    }

    @Override
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, final MessageToSendBean sendBean)
    {
        // The try covers only the synchronous setup below. Failures there are reported and become
        // a false result, while errors raised later inside the returned stream are not caught
        // here.
        try
        {
            // Without a fragment, the application context is used for copying and URI resolution.
            final Context context;
            if (mFragment == null)
                context = AppEnvVars.appContext;
            else
                context = mFragment.getContext();

            final LocationInfo locationInfo = LocationInfo.getLocationInfo(sendBean.message.getOz(), new LocationInfo());
            final LocationExtInfo locationExtInfo = LocationExtInfo.getLocationExtInfo(sendBean.message.getExtOz(), new LocationExtInfo());
            // A content URI cannot be read as a plain path. Its bytes are first copied to a
            // uniquely named .png in the temporary directory, and the ext URI is pointed at that
            // copy. A failed copy ends the upload with false.
            if (UriUtils.isContentUri(locationExtInfo.imageFileUri))
            {
                String fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
                File oldFile = new File(FilePathUtils.getTemporaryDir().getAbsolutePath(), fileName);
                boolean copyResult = FileCopyUtils.copyFile(context, Uri.parse(locationExtInfo.imageFileUri), oldFile);
                if (copyResult)
                    locationExtInfo.imageFileUri = Uri.fromFile(oldFile).toString();
                else
                    return Observable.just(false);
            }
            // When the URI resolves to a local path, that path is uploaded; otherwise the stored
            // string itself is treated as the path.
            String localPath = UriUtils.getUriLocalPath(context, locationExtInfo.imageFileUri);
            final String imgFilePath = localPath == null ? locationExtInfo.imageFileUri : localPath;
            // The upload bean is built from a file URI of that path. Its contentUri replaces the
            // ext URI and is written to extOz before the network call starts.
            sendBean.uploadFile = FileUploadBean.getImgFileUploadBean(Uri.fromFile(new File(imgFilePath)).toString(), String.valueOf(5));
            locationExtInfo.imageFileUri = sendBean.uploadFile.contentUri;
            sendBean.message.setExtOz(new Gson().toJson(locationExtInfo));

            updateMessageProgress(sendBean.message, sendBean.message.getProgress(), false, false);
            // The parts go in this order: file type, file name, the send bean's reference key,
            // then the file body. The body's progress callback writes numerator into the message's
            // progress.
            final List<MultipartBody.Part> parts = new LinkedList<>();
            parts.add(sendBean.uploadFile.getFileTypePart());
            parts.add(sendBean.uploadFile.getFileNamePart());
            parts.add(sendBean.getRefKeyPart());
            parts.add(sendBean.uploadFile.getFilePart(new ProgressBean(sendBean.message.getId(), true)
            {
                @Override
                public void sendProgressChangeEvent(long percentage, int numerator, long denominator, long totalBytes)
                {
                    MessageCanSendByUser.updateMessageProgress(sendBean.message, numerator, false, false);
                }
            }));

            // The listener is keyed by the upload endpoint URL. Only onError acts, setting
            // progress back to 0 with the third flag raised while this upload is still running.
            final AtomicBoolean uploadDone = new AtomicBoolean(false);
            ProgressManager.getInstance().addRequestListener(Configs.getBaseUrl() + "/moa/sylla/mxpc/nfileup", new ProgressListener()
            {
                @Override
                public void onProgress(ProgressInfo progressInfo)
                {
                }

                @Override
                public void onError(long id, Exception e)
                {
                    if (!uploadDone.get())
                        MessageCanSendByUser.updateMessageProgress(sendBean.message, 0, true, false);
                }
            });

            // Observable.just(1) only moves the uploadFile call into flatMap, so the request is
            // built when the stream is subscribed and runs on UPLOAD_EXECUTOR.
            return Observable.just(1).flatMap(new Func1<Integer, Observable<String>>()
                    {
                        @Override
                        public Observable<String> call(Integer integer)
                        {
                            return XiaopServiceWrapper.getDefault().uploadFile(parts)
                                    .subscribeOn(Schedulers.from(UPLOAD_EXECUTOR))
                                    .compose(XiaopServiceWrapper.<String>transformWithoutError())
                                    .flatMap(new Func1<String, Observable<String>>()
                                    {
                                        @Override
                                        public Observable<String> call(String path)
                                        {
                                            //解析出 id
                                            String strCode = HttpUrlUtils.parseHttpParam(path, "id");
                                            // The code is the id parameter of the returned path. A
                                            // missing id becomes the empty string, which the next
                                            // step turns into false.
                                            return TextUtils.isEmpty(strCode) ? Observable.just("") : Observable.just(strCode);
                                        }
                                    });
                        }
                    }
            ).flatMap(new Func1<String, Observable<Boolean>>()
            {
                @Override
                public Observable<Boolean> call(String strCode)
                {
                    // An empty code means the upload produced no usable image, so the result is
                    // false and the message is left as it was.
                    if (TextUtils.isEmpty(strCode))
                        return Observable.just(false);

                    // The code is written to both the stored message's oz JSON and the outgoing
                    // bean, so the sent payload and the local record agree.
                    locationInfo.code = strCode;
                    sendBean.message.setOz(new Gson().toJson(locationInfo));
                    sendBean.messageBean.setOz(locationInfo);

                    // The local snapshot is moved to the path that FilePathUtils derives from the
                    // code and the original file suffix. If the rename fails, the ext URI keeps
                    // pointing at the old file.
                    String strNewPath = FileUtils.getFileSuffix(sendBean.uploadFile.fileName);
                    String newFilePath = FilePathUtils.getImgLocalPathByCode(strCode, strNewPath);
                    File file = new File(imgFilePath);
                    File newFile = new File(newFilePath);
                    boolean bool = file.renameTo(newFile);
                    if (bool)
                    {
                        locationExtInfo.imageFileUri = Uri.fromFile(newFile).toString();
                        sendBean.message.setExtOz(new Gson().toJson(locationExtInfo));
                    }
                    // Progress 100 marks completion, and its return value becomes the stream's
                    // single result.
                    return Observable.just(updateMessageProgress(sendBean.message, 100, false, false));
                }
            }).doOnTerminate(() -> uploadDone.set(true));
        }
        catch (Exception e)
        {
            SogouPlus.onException(e);
            return Observable.just(false);
        }
    }

    /**
     * Creates an unsent location message. The snapshot's size, coordinates, name and address go
     * into oz, and a file URI of path goes into extOz. No code is set, so createSendBean will
     * require that file to exist.
     */
    public static Message getLocationMessage(String path, int w, int h, double longitude, double latitude, String name, String strAddress)
    {
        Message message = new Message(MessageManager.XMT_CHAT_LOCATION);
        LocationInfo locationInfo = new LocationInfo(w, h);
        locationInfo.longitude = longitude;
        locationInfo.latitude = latitude;
        locationInfo.name = name;
        locationInfo.address = strAddress;
        message.setOz(new Gson().toJson(locationInfo));

        LocationExtInfo locationExtInfo = new LocationExtInfo();
        locationExtInfo.imageFileUri = Uri.fromFile(new File(path)).toString();
        message.setExtOz(new Gson().toJson(locationExtInfo));

        return message;
    }

    /**
     * Picks the image to show. The local snapshot is used when extOz names an existing file;
     * otherwise a server image path is built from the code and the requested w and h. The result
     * is null when neither applies, for example when oz has no code and there is no local file.
     */
    public static String getImageUrl(Message message, int w, int h)
    {
        String imagePath = null;
        LocationExtInfo currentExt = LocationExtInfo.getLocationExtInfo(message.getExtOz(), null);
        if (currentExt == null || !currentExt.isLegal())
        {
            LocationInfo locationInfo = LocationInfo.getLocationInfo(message.getOz(), null);
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.code))
                imagePath = XiaopUtils.getImgPath(locationInfo.code, w, h);
        }
        else
        {
            imagePath = currentExt.imageFileUri;
        }
        return imagePath;
    }

    //========================================================================
    //  数据类型定义
    //========================================================================
    public static class LocationInfo extends OzMessageBean
    {
        /**
         * Gson returns null for null or empty input. That case and any parse exception both return
         * defaultMsg, so callers pass a new instance to get a non-null result, or null to detect
         * absence.
         */
        public static LocationInfo getLocationInfo(String json, LocationInfo defaultMsg)
        {
            LocationInfo infoForMsg;
            try
            {
                infoForMsg = new Gson().fromJson(json, LocationInfo.class);
                infoForMsg = infoForMsg == null ? defaultMsg : infoForMsg;
            }
            catch (Exception e)
            {
                infoForMsg = defaultMsg;
            }
            return infoForMsg;
        }

        public LocationInfo()
        {

        }

        /**
         * Takes float parameters. getLocationMessage passes int pixel sizes, which widen
         * implicitly.
         */
        public LocationInfo(float w, float h)
        {
            this.w = w;
            this.h = h;
        }

        //========================================================================
        //  成员变量
        //========================================================================
        public float w;

        /**
         * w and h are the snapshot width and height; createSendBean accepts the message only when
         * both are positive.
         */
        public float h;

        /**
         * Server image code read from the upload's id parameter, empty until uploaded. Its
         * presence marks a forward in createSendBean and selects the server image in getImageUrl.
         */
        public String code;

        public double longitude;

        public double latitude;

        /**
         * Required for sending, and shown as the title line of each row.
         */
        public String name;

        /**
         * Optional. When it is empty, the rows show only the name, and in the chat row the name
         * may wrap to two lines.
         */
        public String address;


        //========================================================================
        //  方法
        //========================================================================
        public LocationInfo copy(LocationInfo srcMsg)
        {
            // Copies the base fields first, then this class's own fields. A null source leaves
            // this class's fields unchanged. Returns this so calls can be chained.
            super.copy(srcMsg);
            if (srcMsg != null)
            {
                w = srcMsg.w;
                h = srcMsg.h;

                code = srcMsg.code;
                longitude = srcMsg.longitude;
                latitude = srcMsg.latitude;
                name = srcMsg.name;
                address = srcMsg.address;
            }

            return this;
        }
    }

    /**
     * Companion data kept in the message's extOz: the URI of the snapshot image on this device.
     */
    public static class LocationExtInfo
    {
        /**
         * Follows the same fallback rule as LocationInfo.getLocationInfo.
         */
        public static LocationExtInfo getLocationExtInfo(String json, LocationExtInfo defaultMsg)
        {
            LocationExtInfo msg;
            try
            {
                msg = new Gson().fromJson(json, LocationExtInfo.class);
                msg = msg == null ? defaultMsg : msg;
            }
            catch (Exception e)
            {
                msg = defaultMsg;
            }
             return msg;
        }

        @SerializedName("imageFileUri")
        public String imageFileUri;

        /**
         * Legal only when the URI names a file that exists, resolved to a local path where
         * possible and otherwise used as a path itself. A null URI is never legal.
         */
        public boolean isLegal()
        {
            if (imageFileUri == null)
                return false;

            String imgFilePath = UriUtils.getUriLocalPath(AppEnvVars.appContext, imageFileUri);
            imgFilePath = TextUtils.isEmpty(imgFilePath) ? imageFileUri : imgFilePath;
            return FileUtils.isFileExist(imgFilePath, true);
        }
    }

    //========================================================================
    //  内部类：ViewHolder
    //========================================================================
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder
    {
        /**
         * Reparsed from the bound message on each send or receive fill.
         */
        public LocationInfo locationInfo;
        public LocationExtInfo locationExtInfo;

        @BindView(R.id.sendAddressLayout)
        LinearLayout sendAddressLayout;
        @BindView(R.id.sendAddressNameTxt)
        TextView sendAddressNameTxt;
        @BindView(R.id.sendAddressDescTxt)
        TextView sendAddressDescTxt;
        @BindView(R.id.sendMsgImage)
        SimpleDraweeView sendMsgImage;
        @BindView(R.id.sendPositionImg)
        ImageView sendPositionImg;
        @BindView(R.id.sendDonutProgress)
        ImageLoadingView sendDonutProgress;

        @BindView(R.id.receiveAddressLayout)
        LinearLayout receiveAddressLayout;
        @BindView(R.id.receiveAddressNameTxt)
        TextView receiveAddressNameTxt;
        @BindView(R.id.receiveAddressDescTxt)
        TextView receiveAddressDescTxt;
        @BindView(R.id.receiveMsgImage)
        SimpleDraweeView receiveMsgImage;
        @BindView(R.id.receivePositionImg)
        ImageView receivePositionImg;
        @BindView(R.id.receiveDonutProgress)
        ImageLoadingView receiveDonutProgress;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // Clears any click listener on the whole row. Taps are handled by the content layouts,
            // whose listeners are set in the fill methods.
            itemView.setOnClickListener(null);
        }
        @Override
        protected void fillSendContainer()
        {
            super.fillSendContainer();

            locationInfo = LocationInfo.getLocationInfo(mMessage.getOz(), new LocationInfo());
            locationExtInfo = LocationExtInfo.getLocationExtInfo(mMessage.getExtOz(), new LocationExtInfo());

            // The bubble width is 3/5 of the screen and the snapshot height is 9/20 of that width,
            // in integer pixels. For example, a 1080-px screen gives 648 wide and 291 high
            // (5832/20, truncated).
            int maxSize = ViewUtils.getScreenWidth() * 3 / 5;
            int height = maxSize * 9 / 20;
            ViewGroup.LayoutParams vlp = sendContentLayout.getLayoutParams();
            vlp.width = maxSize;
            sendContentLayout.setLayoutParams(vlp);
            vlp = sendMsgImage.getLayoutParams();
            vlp.height = height;
            sendMsgImage.setLayoutParams(vlp);
            // Places the position pin so its bottom edge sits at the image's vertical middle.
            adjustPositionImgMargin(sendPositionImg, height);

            String imgPath = getImageUrl(mMessage, maxSize, height);
            sendMsgImage.setController(Fresco.newDraweeControllerBuilder().setUri(imgPath).setAutoPlayAnimations(true).build());

            sendAddressNameTxt.setText(locationInfo.name);
            // Without an address, the description line is hidden and the name may wrap to two
            // lines. With an address, the name stays on a single line above it.
            if (TextUtils.isEmpty(locationInfo.address))
            {
                sendAddressDescTxt.setVisibility(View.GONE);
                sendAddressNameTxt.setSingleLine(false);
                sendAddressNameTxt.setMaxLines(2);
            }
            else
            {
                sendAddressDescTxt.setVisibility(View.VISIBLE);
                sendAddressDescTxt.setText(locationInfo.address);
                sendAddressNameTxt.setSingleLine(true);
            }
            // A recycled holder keeps the previous row's cover, so the cover is reapplied from the
            // current long-press state.
            setOverLayer(true, isLongClickDown);
            sendContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mFragment and topic are inherited from the base holder, and both must be set
                    // before the detail page can open.
                    mFragment.startFragment(LocationInfoFragment.newInstance(topic, mMessage));
                }
            });
        }

        /**
         * Reposts itself on the view every 10 ms until layout gives the pin a height. It then sets
         * topMargin = top/2 - height, so the pin's bottom rests at half the image height. For
         * example, top 291 and a 60-px pin give 145 - 60 = 85. The pin becomes visible only at
         * that point.
         */
        private void adjustPositionImgMargin(final View img, final int top)
        {
            if (img == null) return;
            final int height = img.getHeight();
            if (height == 0)
                img.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adjustPositionImgMargin(img, top);
                    }
                }, 10);
            else
            {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) img.getLayoutParams();
                rlp.topMargin = top / 2 - height;
                img.setLayoutParams(rlp);
                img.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void updateSendStatus()
        {
            super.updateSendStatus();
            // The ring is hidden once the message is acked or has failed. Otherwise progress 0–100
            // is scaled to 0–1, so 45 becomes 0.45.
            if (mMessage.isAcked() || isMessageSendFailed(mMessage))
                sendDonutProgress.setVisibility(View.GONE);
            else
            {
                sendDonutProgress.setVisibility(View.VISIBLE);
                sendDonutProgress.setProgress(1.0f * mMessage.getProgress() / 100);
            }
        }

        @Override
        protected void fillReceiveContainer()
        {
            // Mirrors fillSendContainer for the receive side, with the same size rule, image
            // choice and address layout.
            super.fillReceiveContainer();
            locationInfo = LocationInfo.getLocationInfo(mMessage.getOz(), new LocationInfo());
            locationExtInfo = LocationExtInfo.getLocationExtInfo(mMessage.getExtOz(), new LocationExtInfo());

            int maxSize = ViewUtils.getScreenWidth() * 3 / 5;
            int height = maxSize * 9 / 20;
            ViewGroup.LayoutParams vlp = receiveContentLayout.getLayoutParams();
            vlp.width = maxSize;
            receiveContentLayout.setLayoutParams(vlp);
            vlp = receiveMsgImage.getLayoutParams();
            vlp.height = height;
            receiveMsgImage.setLayoutParams(vlp);
            adjustPositionImgMargin(receivePositionImg, height);

            String imgPath = getImageUrl(mMessage, maxSize, height);
            receiveMsgImage.setController(Fresco.newDraweeControllerBuilder().setUri(imgPath).setAutoPlayAnimations(true).build());

            receiveAddressNameTxt.setText(locationInfo.name);
            if (TextUtils.isEmpty(locationInfo.address))
            {
                receiveAddressDescTxt.setVisibility(View.GONE);
                receiveAddressNameTxt.setSingleLine(false);
                receiveAddressNameTxt.setMaxLines(2);
            }
            else
            {
                receiveAddressDescTxt.setVisibility(View.VISIBLE);
                receiveAddressDescTxt.setText(locationInfo.address);
                receiveAddressNameTxt.setSingleLine(true);
            }
            setOverLayer(false, isLongClickDown);
            receiveContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.startFragment(LocationInfoFragment.newInstance(topic, mMessage));
                }
            });
        }

        @Override
        public boolean setTouchPosition(boolean isSender, MotionEvent event)
        {
            // Returns the superclass result unchanged; this override only toggles the cover.
            boolean isHandled = super.setTouchPosition(isSender, event);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // A press shows the cover at once.
                    setOverLayer(isSender, true);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    // Release or cancel removes the cover unless a long press is active, so the
                    // long-press highlight stays after the finger lifts.
                    if (!isLongClickDown)
                        setOverLayer(isSender, false);
                    break;
                }
            }
            return isHandled;
        }

        @Override
        protected void modifyMessageLongClickState(boolean isSender, boolean isLongClickDown)
        {
            // Keeps the cover in step with the long-press state changes reported by the base
            // holder.
            super.modifyMessageLongClickState(isSender, isLongClickDown);
            setOverLayer(isSender, isLongClickDown);
        }

        /**
         * A null drawable clears the cover. It is applied only when that side's content layout
         * implements ICustomViewGroup; otherwise nothing changes. Showing the cover requires
         * mFragment to be attached to an activity.
         */
        private void setOverLayer(boolean isSender, boolean isLongClickDown)
        {
            //此View用于显示点击状态
            Drawable sendImgCover = null;
            if (isLongClickDown)
                sendImgCover = mFragment.getActivity().getResources().getDrawable(R.drawable.media_cover);
            ViewGroup layout = isSender ? sendContentLayout : receiveContentLayout;
            if (layout instanceof ICustomViewGroup)
            {
                ICustomViewGroup customViewGroup = (ICustomViewGroup) layout;
                customViewGroup.setViewCoverDrawable(sendImgCover);
            }
        }
    }

    //========================================================================
    //  内部类：MergeViewHolder
    //========================================================================
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder
    {
        /**
         * Reparsed from the bound message on each fillContent.
         */
        public LocationInfo locationInfo;

        @BindView(R.id.locationImg)
        ImageView locationImg;
        @BindView(R.id.addressLayout)
        LinearLayout addressLayout;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.descTxt)
        TextView descTxt;

        public MergeViewHolder(View itemView)
        {
            super(itemView);

        }

        @Override
        protected void fillContent(BaseMessage baseMessage)
        {
            super.fillContent(baseMessage);
            locationInfo = LocationInfo.getLocationInfo(mMessage.getOz(), new LocationInfo());

            // Without an address, the label "[位置]" becomes the title and the name moves to the
            // second line. Otherwise the name sits over the address.
            if (TextUtils.isEmpty(locationInfo.address))
            {
                nameTxt.setText("[位置]");
                descTxt.setText(locationInfo.name);
            }
            else
            {
                nameTxt.setText(locationInfo.name);
                descTxt.setText(locationInfo.address);
            }
            // Clicks on the content area open the same detail page as the chat row.
            contentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mFragment.startFragment(LocationInfoFragment.newInstance(topic, mMessage));
                }
            });
        }
    }
}
