/*
 * Implements the image message type: its menu permissions, list and preview views, outgoing send
 * beans and the upload that swaps a local file for a server code. Per-image metadata travels as
 * JSON in the message's oz field (ImageInfo), and the local file URI as JSON in its ext field
 * (ImageExtOZ). createSendBean records the local URI, uploadMessageContent uploads that file,
 * stores the returned code in m and moves the file to the code-based cache path, and getImageUrl
 * later prefers that local file over a remote URL. The ViewHolder and MergeViewHolder size each
 * image with getImageSize and load it through Fresco. ftype 4 (isDouTu) marks the animated-sticker
 * case, which cannot be edited, saved or opened in the viewer.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.event.QuoteAnimEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.utilities.RectUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.yinglan.imageloadingview.ImageLoadingView;

import java.io.File;
import java.util.ArrayList;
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

public class XMT_CHAT_IMG extends MessageCanSendByUser
{
    public XMT_CHAT_IMG()
    {
    }

    public XMT_CHAT_IMG(Message message)
    {
        this.mMessage = message;
    }

    /**
     * Returns whether a message-menu function is allowed for this image. A quote request returns
     * false at once when the topic lookup fails and true at once for chat and group topics.
     * Save-to-disk and edit are allowed only for non-DouTu images, and forward, more,
     * multi-select, revoke, delete and favor are always allowed.
     */
    public boolean isOperateAble(int power)
    {
        boolean res = false;
        if (power == MessageConstants.MSG_FUN_TYPE_QUOTE)
        {
            // With no message the lookup is made with a null sid.
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mMessage == null ? null : mMessage.getSid());
            if (baseTopic == null) {return false;}
            if (baseTopic instanceof ChatTopic || baseTopic instanceof GroupTopic) {return true;}
        }

        if (power == MessageConstants.MSG_FUN_TYPE_SAVE_CLOUD_DISK || power == MessageConstants.MSG_FUN_TYPE_EDIT)
        {
            // An unparsable oz falls back to a fresh ImageInfo with ftype 0, so such a message
            // still counts as a normal image here.
            res = !ImageInfo.getImageInfo(mMessage.getOz(), new ImageInfo()).isDouTu();
        }

        if (power == MessageConstants.MSG_FUN_TYPE_FWD || power == MessageConstants.MSG_FUN_TYPE_MORE
                    || power == MessageConstants.MSG_FUN_TYPE_MORE_SELECT || power == MessageConstants.MSG_FUN_TYPE_REVOKE
                    || power == MessageConstants.MSG_FUN_TYPE_DELETE || power == MessageConstants.MSG_FUN_TYPE_FAVOR)
        {
            res = true;
        }
        return res;
    }

    /**
     * Builds the topic-list preview text. In a group topic with a non-empty sender field it is
     * prefixed with the show name and a full-width colon, giving for example "name：[图片]"; other
     * topics get the bare tag.
     */
    public String getDescInTopic()
    {
        if (mMessage == null) {return null;}
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        ImageInfo imageInfo = ImageInfo.getImageInfo(mMessage.getOz(), new ImageInfo());
        String desc = imageInfo.isDouTu() ? "[动画表情]" : "[图片]";
        if (baseTopic instanceof GroupTopic)
        {
            desc = (TextUtils.isEmpty(mMessage.getFr()) ? "" : mMessage.getTopicShowName() + "：") + desc;
        }
        return desc;
    }

    /**
     * Unlike getDescInTopic, this always uses the plain image tag, even for DouTu images.
     */
    public String getDescInMerge()
    {
        return (mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ? mMessage.getTopicShowName() + "：" : "")
                + "[图片]";
    }

    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType)
    {
        BaseViewHolder holder = null;
        // layoutType 1 selects the merged layout and its holder; every other value gets the normal
        // two-sided holder.
        switch (layoutType)
        {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext())
                             .inflate(R.layout.item_conversation_msg_img_merge, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                             .inflate(R.layout.item_conversation_msg_img, parent, false));
                break;
        }
        return holder;
    }

    public void bindView(RecyclerView.ViewHolder holder)
    {
        ((BaseViewHolder)holder).fillContent(this);
    }

    /**
     * Inflates the preview shown when sending this image. It is sized and scaled with getImageSize
     * and getImageUrl, as the list holders are, but without resize options.
     */
    public View bindMsgSendView(Context context, BaseTopic topic)
    {
        View bodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_img, null);
        float[] imageSize = getImageSize(ImageInfo.getImageInfo(mMessage.getOz(), new ImageInfo()));
        SimpleDraweeView descImg = (SimpleDraweeView)bodyView.findViewById(R.id.descImg);
        // Index 4 of the size array picks the scale type: 0 stretches with FIT_XY, any other value
        // uses CENTER_CROP.
        descImg.getHierarchy().setActualImageScaleType(imageSize[4] == 0 ?
                                ScalingUtils.ScaleType.FIT_XY :
                                ScalingUtils.ScaleType.CENTER_CROP);
        String imgPath = getImageUrl(context, mMessage, (int) imageSize[2], (int) imageSize[3]);
        descImg.setController(Fresco.newDraweeControllerBuilder().setOldController(descImg.getController())
                                  .setUri(imgPath).setAutoPlayAnimations(true).build());
        return bodyView;
    }

    public Object getOZObject()
    {
        if (mMessage != null)
        {
            // Passes null as the default, so a missing or malformed oz yields null rather than an
            // empty ImageInfo.
            ImageInfo imageInfo = ImageInfo.getImageInfo(mMessage.getOz(), null);
            return imageInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Prepares an outgoing image from srcMessage. An m that is a file or content URI is sent as a
     * new upload, and any other m is forwarded as an existing server code. An empty m, or a DouTu
     * image without a checksum, throws IllegalArgumentException.
     */
    public MessageToSendBean createSendBean(String sender, String senderName, String sendTo, BaseTopic topic,
            Message srcMessage)
    {
        MessageToSendBean toSendBean = super.createSendBean(sender, senderName, sendTo, topic, srcMessage);
        String content = srcMessage.getM();
        if (TextUtils.isEmpty(content))
        {
            throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
        }
        ImageInfo imageInfo = new Gson().fromJson(srcMessage.getOz(), ImageInfo.class);
        // A fresh UUID per call, so each resend of the same source gets its own client code.
        imageInfo.msgcode_android = UUID.randomUUID().toString();
        imageInfo.isadmin = MessageUtils.getIsAdmin(topic);

        if (imageInfo.isDouTu() && TextUtils.isEmpty(imageInfo.checksum))
        {
            throw new IllegalArgumentException("illegal inputDouImg=" + srcMessage);
        }

        ImageExtOZ imageExtOZ = ImageExtOZ.getImageExtOZ(srcMessage.getExtOz(), new ImageExtOZ());

        // A local file or content URI means the bytes must be uploaded, and the local URI is kept
        // in the ext JSON for display and for uploadMessageContent.
        if (UriUtils.isFileUri(content) || UriUtils.isContentUri(content))
        {
            toSendBean.isFwd = false;
            toSendBean.uploadFile = FileUploadBean.getImgFileUploadBean(content, imageInfo.getFileUploadType());
            // The suffix taken from the upload file name is later used by getImageUrl to find the
            // cached file by code.
            imageInfo.imgSuffix = FileUtils.getFileSuffix(toSendBean.uploadFile.fileName);
            imageExtOZ.imageFileUri = content;
        }
        else
        {
            // Anything else in m is treated as a server code already stored, so no upload bean is
            // set.
            toSendBean.isFwd = true;
        }

        toSendBean.messageBean = MessageBean.createSendMsgBean(sender, senderName, sendTo, srcMessage);
        toSendBean.messageBean.setTp(MessageManager.XMT_CHAT_IMG);
        toSendBean.messageBean.setOz(imageInfo);
        toSendBean.initMessage(srcMessage);
        // The ext JSON is written after initMessage, onto the message that toSendBean prepares.
        toSendBean.message.setExtOz(new Gson().toJson(imageExtOZ));
        return toSendBean;
    }

    /**
     * Uploads the local image and emits true once the message carries a server code. The ext file
     * URI is resolved to a local file, with content URIs copied to a temporary PNG first, and
     * multipart parts are built. For DouTu images the server is asked first whether the checksum
     * is already known, which skips the upload. Failures inside the try, a failed copy or an empty
     * code all emit false.
     */
    protected Observable<Boolean> uploadMessageContent(final Emitter emitter, final MessageToSendBean toSendBean)
    {
        try
        {
            // Falls back to the application context when no fragment is attached.
            Context context = mFragment == null ? XiaopApp.getInstance().getApplication() :
                              mFragment.getContext();
            ImageInfo imgInfo = new Gson().fromJson(toSendBean.message.getOz(), ImageInfo.class);
            ImageExtOZ imageExtOZ = ImageExtOZ.getImageExtOZ(toSendBean.message.getExtOz(), null);
            // Content URIs are copied into the temporary directory under a random name. This gives
            // the later path lookups and the final rename a real file to work with.
            if (UriUtils.isContentUri(imageExtOZ.imageFileUri))
            {
                String imageFileName = UUID.randomUUID().toString().replace("-", "") + ".png";
                File imageFile = new File(FilePathUtils.getTemporaryDir().getAbsolutePath(), imageFileName);
                if (FileCopyUtils.copyFile(context, Uri.parse(imageExtOZ.imageFileUri), imageFile))
                {
                    imageExtOZ.imageFileUri = Uri.fromFile(imageFile).toString();
                }
                else
                {
                    return Observable.just(false);
                }
            }
            // When the URI does not resolve to a local path, the URI string itself is used as the
            // path.
            String mImageFilePath = UriUtils.getUriLocalPath(context, imageExtOZ.imageFileUri);
            if (mImageFilePath == null)
            {
                mImageFilePath = imageExtOZ.imageFileUri;
            }
            toSendBean.uploadFile = FileUploadBean.getImgFileUploadBean(Uri.fromFile(new File(mImageFilePath)).toString(),
                                    imgInfo.getFileUploadType());
            // The ext JSON is rewritten with the upload bean's contentUri and the progress is
            // re-published before the network work starts.
            imageExtOZ.imageFileUri = toSendBean.uploadFile.contentUri;
            toSendBean.message.setExtOz(new Gson().toJson(imageExtOZ));
            updateMessageProgress(toSendBean.message, toSendBean.message.getProgress(), false, false);

            // Part order is file type, file name, reference key, then the checksum for DouTu only,
            // and the file body last.
            List<MultipartBody.Part> parts = new LinkedList<>();
            parts.add(toSendBean.uploadFile.getFileTypePart());
            parts.add(toSendBean.uploadFile.getFileNamePart());
            parts.add(toSendBean.getRefKeyPart());
            final boolean isDouTu = imgInfo.isDouTu();
            if (isDouTu)
            {
                parts.add(imgInfo.getCheckSumPart());
            }
            // The file part reports upload progress, which is pushed into the message's progress
            // as it changes.
            parts.add(toSendBean.uploadFile.getFilePart(new ProgressBean(toSendBean.message.getId(), true)
            {
                public void sendProgressChangeEvent(long addSize, int progress, long uploadedSize, long totalSize)
                {
                    updateMessageProgress(toSendBean.message, progress, false, false);
                }
            }));

            // uploadDone is set when the Rx chain terminates, either by completion or by error.
            // After that, error callbacks for the shared upload URL no longer reset this message's
            // progress.
            final AtomicBoolean uploadDone = new AtomicBoolean(false);
            ProgressManager.getInstance().addRequestListener(Configs.getBaseUrl() + "/moa/sylla/mxpc/nfileup", new ProgressListener()
            {
                public void onProgress(ProgressInfo progressInfo) {}

                public void onError(long id, Exception e)
                {
                    // An upload error reported for this URL while this message's upload is still
                    // running resets its progress to 0 with the third flag set.
                    if (!uploadDone.get())
                    {
                        updateMessageProgress(toSendBean.message, 0, true, false);
                    }
                }
            });

            final String imgFilePath = mImageFilePath;
            return Observable.just(1).flatMap(new Func1<Integer, Observable<String>>()
            {
                public Observable<String> call(Integer integer)
                {
                    // A non-DouTu image emits an empty code, which forces the upload branch below.
                    if (!isDouTu)
                    {
                        return Observable.just("");
                    }
                    else
                    {
                        // For DouTu images, a non-empty result from the checksum check is used
                        // directly as the image code.
                        return XiaopServiceWrapper.getDefault().checkDouTu(imgInfo.checksum)
                               .compose(XiaopServiceWrapper.<String>transformWithoutError());
                    }
                }
            }).flatMap(new Func1<String, Observable<String>>()
            {
                public Observable<String> call(String imgCode)
                {
                    if (!TextUtils.isEmpty(imgCode))
                    {
                        return Observable.just(imgCode);
                    }
                    else
                    {
                        // The upload runs on UPLOAD_EXECUTOR, and the code is the "id" parameter
                        // parsed from the response; a response without it becomes an empty string.
                        return XiaopServiceWrapper.getDefault().uploadFile(parts).subscribeOn(Schedulers.from(UPLOAD_EXECUTOR))
                               .compose(XiaopServiceWrapper.<String>transformWithoutError())
                               .flatMap(new Func1<String, Observable<String>>()
                        {
                            public Observable<String> call(String result)
                            {
                                String url = HttpUrlUtils.parseHttpParam(result, "id");
                                return TextUtils.isEmpty(url) ? Observable.just("") : Observable.just(url);
                            }
                        });
                    }
                }
            }).flatMap(new Func1<String, Observable<Boolean>>()
            {
                public Observable<Boolean> call(String imgCode)
                {
                    // An empty code ends the upload with false and leaves m unchanged.
                    if (TextUtils.isEmpty(imgCode))
                    {
                        return Observable.just(false);
                    }
                    else
                    {
                        // Both the stored message and the wire bean get the server code in m.
                        toSendBean.message.setM(imgCode);
                        toSendBean.messageBean.setM(imgCode);
                        String suffix = FileUtils.getFileSuffix(toSendBean.uploadFile.fileName);
                        File imgFile = new File(FilePathUtils.getImgLocalPathByCode(imgCode, suffix));
                        // Moving the file to the code-based cache path lets getImageUrl find it
                        // later by code and suffix. If the rename fails, the ext JSON keeps the
                        // previous URI.
                        if (new File(imgFilePath).renameTo(imgFile))
                        {
                            imageExtOZ.imageFileUri = Uri.fromFile(imgFile).toString();
                            toSendBean.message.setExtOz(new Gson().toJson(imageExtOZ));
                        }
                        // Emits whatever updateMessageProgress returns for 100 percent.
                        return Observable.just(updateMessageProgress(toSendBean.message, 100, false, false));
                    }
                }
            }).doOnTerminate(() -> uploadDone.set(true));
        }
        catch (Exception e)
        {
            // Any exception while preparing the upload is reported and turned into a false result.
            SogouPlus.onException(e);
            return Observable.just(false);
        }
    }

    /**
     * Builds an unsent image message from a bundle's "filePath", "w" and "h". ftype stays 0, so it
     * uploads as type "1".
     */
    public static Message getImgMessage(Bundle bundle)
    {
        Message message = new Message(MessageManager.XMT_CHAT_IMG);
        ImageInfo imageInfo = new ImageInfo(bundle.getInt("w"), bundle.getInt("h"));
        String filePath = bundle.getString("filePath");
        message.setM(Uri.fromFile(new File(filePath)).toString());
        message.setOz(new Gson().toJson(imageInfo));
        return message;
    }

    /**
     * Builds an image message whose m is already a server code, so createSendBean sends it as a
     * forward without an upload.
     */
    public static Message getImgMessage(String checksum, String imgCode, float w, float h, int ftype)
    {
        Message message = new Message(MessageManager.XMT_CHAT_IMG);
        ImageInfo imageInfo = new ImageInfo(w, h);
        imageInfo.checksum = checksum;
        imageInfo.ftype = ftype;
        message.setM(imgCode);
        message.setOz(new Gson().toJson(imageInfo));
        return message;
    }


    /**
     * Like the bundle variant, but marked as DouTu with the checksum read from "fileMD5".
     * createSendBean requires that checksum to be non-empty.
     */
    public static Message getInputDouImgMessage(Bundle bundle)
    {
        Message message = new Message(MessageManager.XMT_CHAT_IMG);
        ImageInfo imageInfo = new ImageInfo(bundle.getInt("w"), bundle.getInt("h"));
        imageInfo.setDouTu();
        imageInfo.checksum = bundle.getString("fileMD5");
        String filePath = bundle.getString("filePath");
        message.setM(Uri.fromFile(new File(filePath)).toString());
        message.setOz(new Gson().toJson(imageInfo));
        return message;
    }

    public static final void viewPics(View view, Message message, BaseFragment fragment)
    {
        viewPics(view, message, fragment, true);
    }

    /**
     * Opens the media viewer on this message. With isAllMsgPic set and a non-empty sid, the list
     * is every image and video message of the session from the database; otherwise it holds this
     * message alone.
     */
    public static final void viewPics(View view, Message message, BaseFragment fragment, boolean isAllMsgPic)
    {

        String sid = message.getSid();
        List<Message> list = isAllMsgPic && !TextUtils.isEmpty(sid) ?
                             MessageDBOperator.getMsgListWithType(sid, new int[] {MessageManager.XMT_CHAT_IMG, MessageManager.XMT_CHAT_VIDEO}, false) :
                             new ArrayList<Message>();
        if (!isAllMsgPic || TextUtils.isEmpty(sid))
        {
            list.add(message);
        }
        List<MediaOperateParams> allMediaList = new ArrayList<>();
        int initPos = 0;
        int size = list.size();
        int i;

        // On-screen rectangles are recorded for every visible holder, keyed by message id, before
        // the list is walked. The viewer can then start from each visible item's current position.
        ArrayMap<Long, RectWithPos> offLocations = new ArrayMap<Long, RectWithPos>(); // 提前获取屏幕上消息的位置
        List<RecyclerView.ViewHolder> holders = RectUtils.getVisiableViewHolder(view);
        for (int t = 0; t < holders.size(); t++)
        {
            RecyclerView.ViewHolder holder = holders.get(t);
            if (holder instanceof BaseViewHolder)
            {
                View mediaView = ((BaseViewHolder)holder).getMediaView();
                offLocations.put(((BaseViewHolder)holder).getMessageId(), RectUtils.getViewRect(mediaView));
            }
        }

        // DouTu images and images with unparsable oz are removed in place, with i and size stepped
        // back. For example, [A, DouTu B, clicked C] leaves [A, C] and initPos 1.
        for (i = 0; i < size; i++)
        {
            Message nowMessage = list.get(i);
            if (nowMessage.getTp() == MessageManager.XMT_CHAT_IMG)
            {
                ImageInfo imageInfo = ImageInfo.getImageInfo(nowMessage.getOz(), null);
                if (imageInfo == null || imageInfo.isDouTu()) // 动画表情不允许查看
                {
                    list.remove(i);
                    i--;
                    size--;
                    continue;
                }
            }
            MediaOperateParams mediaOperateParams = new MediaMessageOperateParams(nowMessage);
            RectWithPos location = offLocations.get(nowMessage.id);
            // Messages not visible on screen get a null origin rectangle.
            mediaOperateParams.setMediaOrgLocation(location == null ? null : location.rectF);
            allMediaList.add(mediaOperateParams);
            // If the clicked message is not in the list, initPos stays 0 and the viewer opens on
            // the first item.
            if (nowMessage.getId() == message.getId())
            {
                initPos = (allMediaList.size() - 1);
            }
        }

        MediaUtils.enterMediaViewPage(allMediaList, initPos,
                                      fragment.getClass().getName());
    }

    /**
     * Chooses the image source in order of preference. First comes the ext file URI when that file
     * exists. Next is m itself when it is a file or content URI, then the cached file for the code
     * in m. Otherwise the remote path from XiaopUtils.getImgPath with w and h is used.
     */
    public static String getImageUrl(Context context, Message message, int w, int h)
    {
        ImageExtOZ imageExtOZ = ImageExtOZ.getImageExtOZ(message.getExtOz(), null);
        String imgUrl = null;
        if (imageExtOZ != null && imageExtOZ.isLegal())
        {
            imgUrl = imageExtOZ.imageFileUri;
        }
        else
        {
            imgUrl = message.getM();
            if (!UriUtils.isFileUri(imgUrl) && !UriUtils.isContentUri(imgUrl))
            {
                ImageInfo imageInfo = new Gson().fromJson(message.getOz(), ImageInfo.class);

                if (imageInfo != null)
                {
                    // The cache path comes from the code plus the oz suffix, the same path the
                    // upload renames the file to.
                    String imgFile = FilePathUtils.getImgLocalPathByCode(imgUrl, imageInfo.imgSuffix);
                    if (FileUtils.isFileExist(imgFile, true))
                    {
                        imgUrl = Uri.fromFile(new File(imgFile)).toString();
                    }
                    else
                    {
                        imgUrl = XiaopUtils.getImgPath(imgUrl, w, h);
                    }
                }
                else
                {
                    // With no oz, the code goes straight to the remote path.
                    imgUrl = XiaopUtils.getImgPath(imgUrl, w, h);
                }
            }
        }
        return imgUrl;
    }

    /**
     * Computes the display sizes for an image. DouTu dimensions are stored in dp and converted to
     * pixels, while normal ones are used as they are. A null info passes -1 for both, and both
     * sides are bounded by 52dp and 145dp.
     */
    public final static float[] getImageSize(ImageInfo imageInfo)
    {
        float imgW = -1;
        float imgH = -1;
        if (imageInfo != null)
        {
            imgW = imageInfo.isDouTu() ? ViewUtils.dpToPx(imageInfo.w) : imageInfo.w;
            imgH = imageInfo.isDouTu() ? ViewUtils.dpToPx(imageInfo.h) : imageInfo.h;
        }
        float minW = ViewUtils.dpToPx(52); // 图片minW
        float maxW = ViewUtils.dpToPx(145); // 图片maxW
        float minH = minW; // 图片minH
        float maxH = maxW; // 图片maxH

        return ImageUtils.getImgSize(imgW, imgH, minW, maxW, minH, maxH, true);
    }

    /**
     * JSON shape of the oz field for image messages, read and written with Gson.
     */
    public static class ImageInfo
    {
        public float w;
        public float h;
        public String code;
        public String msgcode_android;
        public String isadmin; // 是否是群管理员
        public String imgSuffix; // 图片后缀
        public boolean isDouTu()
        {
            // 1：普通图片 4：动画表情
            return ftype == 4;
        }

        public void setDouTu()
        {
            ftype = 4;
        }

        public int ftype; // 4:动画表情，其余按普通图片上传
        public String checksum; // [非必填,ftype为1则不需要上传checksum]

        public ImageInfo()
        {
        }

        public ImageInfo(float w, float h)
        {
            this.w = w;
            this.h = h;
        }

        /**
         * Copies size, codes, admin flag and suffix from another info, but not ftype or checksum;
         * a null argument leaves this object unchanged.
         */
        public ImageInfo copy(ImageInfo otherImageInfo)
        {
            if (otherImageInfo != null)
            {
                this.w = otherImageInfo.w;
                this.h = otherImageInfo.h;
                this.code = otherImageInfo.code;
                this.msgcode_android = otherImageInfo.msgcode_android;
                this.isadmin = otherImageInfo.isadmin;
                this.imgSuffix = otherImageInfo.imgSuffix;
            }
            return this;
        }

        public MultipartBody.Part getCheckSumPart()
        {
            // The multipart "checksum" form field, added only for DouTu uploads.
            return MultipartBody.Part.createFormData("checksum", checksum);
        }

        public String getFileUploadType()
        {
            // Any ftype other than 4 uploads as "1"; for example, both 0 and 2 give "1".
            return ftype == 4 ? "4" : "1";
        }


        /**
         * Returns defaultValue when the JSON is null, empty or malformed; parse errors are
         * swallowed.
         */
        public static ImageInfo getImageInfo(String json, ImageInfo defaultValue)
        {
            try
            {
                ImageInfo imageInfo1 = new Gson().fromJson(json, ImageInfo.class);
                if (imageInfo1 != null)
                {
                    defaultValue = imageInfo1;
                }
            }
            catch (Exception e)
            {
            }
            return defaultValue;
        }
    }

    /**
     * List holder for a single image message, with separate image views and progress rings for the
     * sent and received sides.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder
    {
        @BindView(R.id.sendMsgImage)
        SimpleDraweeView sendMsgImage;

        @BindView(R.id.sendDonutProgress)
        ImageLoadingView sendDonutProgress;

        @BindView(R.id.receiveMsgImage)
        SimpleDraweeView receiveMsgImage;

        @BindView(R.id.receiveDonutProgress)
        ImageLoadingView receiveDonutProgress;

        public ViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(null); // 子View已经消化了事件，不再向上
        }

        public View getMediaView()
        {
            // The viewer uses this view as the origin rectangle, so it matches the side this
            // message is shown on.
            return isSender() ? sendMsgImage : receiveMsgImage;
        }

        /**
         * Lays out the sent image from getImageSize. Indices 0 and 1 become the view size and
         * indices 2 and 3 go to getImageUrl, then the image is loaded progressively.
         */
        protected void fillSendContainer()
        {
            super.fillSendContainer();
            ImageInfo imageInfo = ImageInfo.getImageInfo(mMessage.getOz(), new ImageInfo());
            float[] imageSize = getImageSize(imageInfo);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendMsgImage.getLayoutParams();
            layoutParams.width = (int) imageSize[0];
            layoutParams.height = (int) imageSize[1];
            sendMsgImage.setLayoutParams(layoutParams);
            sendMsgImage.getHierarchy().setActualImageScaleType(imageSize[4] == 0 ?
                    ScalingUtils.ScaleType.FIT_XY :
                    ScalingUtils.ScaleType.CENTER_CROP);
            String imgPath = getImageUrl(mFragment.getContext(), mMessage, (int) imageSize[2], (int) imageSize[3]);
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgPath));
            imageRequestBuilder.setProgressiveRenderingEnabled(true);
            // A decode resize is requested only for CENTER_CROP images with known dimensions, at
            // least one requested side and a local file or content source.
            if (imageSize[4] == 1
                    && imageInfo.w > 0
                    && imageInfo.h > 0
                    && (imageSize[2] > 0 || imageSize[3] > 0)
                    && (UriUtils.isFileUri(imgPath) || UriUtils.isContentUri(imgPath)))
            {
                int resizeWidth, resizeHeight;
                // A missing side is derived from the aspect ratio. For example, w=400, h=800 with
                // requested sides 0 and 200 gives 400*200/800 = 100 by 200.
                resizeWidth = (int) (imageSize[2] > 0 ? imageSize[2] : imageInfo.w * imageSize[3] / imageInfo.h);
                resizeHeight = (int) (imageSize[3] > 0 ? imageSize[3] : imageInfo.h * imageSize[2] / imageInfo.w);
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(resizeWidth, resizeHeight));
            }

            sendMsgImage.setController(Fresco.newDraweeControllerBuilder()
                                           .setImageRequest(imageRequestBuilder.build()).setOldController(sendMsgImage.getController())
                                           .setAutoPlayAnimations(true).build());
            // Re-applies the overlay so a rebind during a long press keeps the pressed look.
            setOverLayer(true, isLongClickDown);
            // Taps on DouTu images do nothing; other images go to the listener when one is set,
            // otherwise to the viewer.
            sendContentLayout.setOnClickListener(view -> {
                if (imageInfo != null && !imageInfo.isDouTu())
                {
                    if (mListener != null)
                    {
                        mListener.onClick(view, this, baseMessage, mMessage);
                    }
                    else
                    {
                        viewPics(view, mMessage, mFragment);
                    }
                }
            });

        }


        protected void updateSendStatus()
        {
            super.updateSendStatus();
            // The ring shows only while the message is neither acked nor failed. Progress 0 to 100
            // maps to 0 to 1, so 45 becomes 0.45.
            if (!mMessage.isAcked() && !isMessageSendFailed(mMessage))
            {
                sendDonutProgress.setVisibility(View.VISIBLE);
                sendDonutProgress.setProgress((1.0f * mMessage.getProgress()) / 100);
            }
            else
            {
                sendDonutProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Same sizing, resize rule and click handling as the sent side, applied to the receive
         * views.
         */
        protected void fillReceiveContainer()
        {
            super.fillReceiveContainer();
            ImageInfo imageInfo = ImageInfo.getImageInfo(mMessage.getOz(), new ImageInfo());
            float[] imageSize = getImageSize(imageInfo);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) receiveMsgImage.getLayoutParams();
            layoutParams.width = (int) imageSize[0];
            layoutParams.height = (int) imageSize[1];
            receiveMsgImage.setLayoutParams(layoutParams);
            receiveMsgImage.getHierarchy().setActualImageScaleType(imageSize[4] == 0 ?
                    ScalingUtils.ScaleType.FIT_XY :
                    ScalingUtils.ScaleType.CENTER_CROP);
            String imgPath = getImageUrl(mFragment.getContext(), mMessage, (int) imageSize[2], (int) imageSize[3]);
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgPath));
            imageRequestBuilder.setProgressiveRenderingEnabled(true);
            if (imageSize[4] == 1
                    && imageInfo.w > 0
                    && imageInfo.h > 0
                    && (imageSize[2] > 0 || imageSize[3] > 0)
                    && (UriUtils.isFileUri(imgPath) || UriUtils.isContentUri(imgPath)))
            {
                int resizeWidth, resizeHeight;
                resizeWidth = (int) (imageSize[2] > 0 ? imageSize[2] : imageInfo.w * imageSize[3] / imageInfo.h);
                resizeHeight = (int) (imageSize[3] > 0 ? imageSize[3] : imageInfo.h * imageSize[2] / imageInfo.w);
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(resizeWidth, resizeHeight));
            }
            receiveMsgImage.setController(Fresco.newDraweeControllerBuilder().setImageRequest(imageRequestBuilder.build())
                                              .setOldController(receiveMsgImage.getController())
                                              .setAutoPlayAnimations(true).build());
            setOverLayer(false, isLongClickDown);
            receiveContentLayout.setOnClickListener(view -> {
                if (imageInfo != null && !imageInfo.isDouTu())
                {
                    if (mListener != null)
                    {
                        mListener.onClick(view, this, baseMessage, mMessage);
                    }
                    else
                    {
                        viewPics(view, mMessage, mFragment);
                    }
                }
            });
        }

        public boolean setTouchPosition(boolean isSend, MotionEvent event)
        {
            // The parent's result is returned unchanged; the switch only updates the pressed
            // overlay.
            boolean res = super.setTouchPosition(isSend, event);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    setOverLayer(isSend, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!isLongClickDown) // UP事件前已经执行完长按事件
                    {
                        setOverLayer(isSend, false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return res;
        }

        /**
         * Keeps the overlay in step with the long-press state; the parent class handles the rest.
         */
        protected void modifyMessageLongClickState(boolean isSend, boolean isLongClickDown)
        {
            super.modifyMessageLongClickState(isSend, isLongClickDown);
            setOverLayer(isSend, isLongClickDown);
        }

        /**
         * Sets the media_cover overlay when active and clears it otherwise, on whichever image
         * view isSender() picks.
         */
        private void setOverLayer(boolean isSend, boolean isActive)
        {
            Drawable drawable = isActive ? ResUtils.getDrawable(R.drawable.media_cover) : null;
            (this.isSender() ? sendMsgImage : receiveMsgImage).getHierarchy().setOverlayImage(drawable);
        }

        /**
         * Runs only when quoting is allowed and the event quotes this holder's message.
         * clearQuoteAnim is called before the new animation is built.
         */
        public void onQuoteAnimEvent(QuoteAnimEvent event)
        {
            if (this.baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_QUOTE) && event.quoteMessage.getId() == this.mMessage.getId())
            {
                clearQuoteAnim();

                quoteAnim = new AnimatorSet();
                // Goes 0 to 255 three times over 1800 ms, giving three blinks.
                final ValueAnimator blinkAnim = ValueAnimator.ofInt(0, 255, 0, 255, 0, 255, 0);
                blinkAnim.setDuration(1800);
                blinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        int value = (int)animation.getAnimatedValue();
                        // Scales 0 to 255 down to an alpha of 0 to 127. For example, 255*127/255
                        // gives 127 and 128*127/255 gives 63.
                        int a = value % 256 * 0x7f / 0xff;
                        ColorDrawable res = new ColorDrawable(Color.argb(a, 0xfc, 0xe3, 0xb2));
                        (ViewHolder.this.isSender() ? sendMsgImage : receiveMsgImage).getHierarchy().setOverlayImage(res);
                    }
                });
                quoteAnim.playSequentially(blinkAnim);
                quoteAnim.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        ViewHolder.this.setOverLayer(ViewHolder.this.isSender(), true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        ViewHolder.this.setOverLayer(ViewHolder.this.isSender(), false);
                        // Clearing the overlay and dropping the animator at the end returns the
                        // image to its normal look.
                        quoteAnim = null;
                    }
                });
                quoteAnim.start();
            }
        }
    }


    /**
     * Holder for an image shown inside a merged message view, with one image view and no send or
     * receive sides.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder
    {
        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;

        @BindView(R.id.donut_progress)
        ImageLoadingView donut_progress;

        public MergeViewHolder(View itemView)
        {
            super(itemView);
        }

        public View getMediaView()
        {
            return msgImage;
        }

        /**
         * Sizes and loads the image like ViewHolder but without progressive decoding or resize
         * options.
         */
        protected void fillContent(BaseMessage baseMsg)
        {
            super.fillContent(baseMsg);

            ImageInfo imageInfo = ImageInfo.getImageInfo(mMessage.getOz(), new ImageInfo());
            float[] imageSize = getImageSize(imageInfo);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgImage.getLayoutParams();
            layoutParams.width = (int) imageSize[0];
            layoutParams.height = (int) imageSize[1];
            msgImage.setLayoutParams(layoutParams);
            msgImage.getHierarchy().setActualImageScaleType(imageSize[4] == 0 ?
                    ScalingUtils.ScaleType.FIT_XY :
                    ScalingUtils.ScaleType.CENTER_CROP);
            String imgPath = getImageUrl(mFragment.getContext(), mMessage, (int) imageSize[2], (int) imageSize[3]);

            msgImage.setController(Fresco.newDraweeControllerBuilder().setOldController(msgImage.getController())
                                       .setUri(imgPath).setAutoPlayAnimations(true).build());

            contentLayout.setOnClickListener(view -> {
                if (imageInfo != null && !imageInfo.isDouTu())
                {
                    if (mListener != null)
                    {
                        mListener.onClick(view, this, baseMessage, mMessage);
                    }
                    else
                    {
                        // Opens the viewer with only this message, without loading the session's
                        // other media.
                        viewPics(view, mMessage, mFragment, false);
                    }
                }
            });
        }
    }


    /**
     * JSON shape of the ext field, which holds the local file URI of an image.
     */
    public static class ImageExtOZ
    {
        @SerializedName("imageFileUri")
        public String imageFileUri;

        /**
         * Returns defaultValue for null, empty or malformed JSON; parse errors are swallowed.
         */
        public static ImageExtOZ getImageExtOZ(String json, ImageExtOZ defaultValue)
        {
            try
            {
                ImageExtOZ imageExtOZ = new Gson().fromJson(json, ImageExtOZ.class);
                if (imageExtOZ != null)
                {
                    defaultValue = imageExtOZ;
                }
            }
            catch (Exception e)
            {
            }
            return defaultValue;
        }

        /**
         * True only when imageFileUri is set and the file it points to exists.
         */
        public boolean isLegal()
        {
            if (imageFileUri == null)
            {
                return false;
            }
            // When the URI does not resolve to a local path, the raw URI string is checked as a
            // path.
            String imgPath = UriUtils.getUriLocalPath(AppEnvVars.appContext, imageFileUri);
            if (TextUtils.isEmpty(imgPath))
            {
                imgPath = imageFileUri;
            }
            boolean isExist = FileUtils.isFileExist(imgPath, true);
            return isExist;
        }
    }

}
