/*
 * Handles the chat's video message type: which actions a video message allows, how it is described
 * in topic and merged lists, how the outgoing send bean is built, and how the video is uploaded
 * through an RxJava chain. The upload first optionally compresses and uploads the first-frame
 * thumbnail, then compresses and uploads the video, writing returned codes into the message's oz
 * JSON and local file URIs into its ext JSON, while one progress bean sums both files. The nested
 * ViewHolder and MergeViewHolder draw the thumbnail sized by getVideoSize and fetched through
 * getImageUrl, and open the media viewer through toPlayVideo.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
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
import com.evrovan.xiaop_android.media.VideoCompressUtils;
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
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class XMT_CHAT_VIDEO extends MessageCanSendByUser {

    /**
     * Leaves mMessage unset; getDescInTopic, getDescInMerge and getOZObject tolerate that, but
     * bindMsgSendView needs the message assigned first.
     */
    public XMT_CHAT_VIDEO() {

    }

    public XMT_CHAT_VIDEO(Message mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * Allows exactly eight actions: forward, more, multi-select, revoke, delete, save to cloud
     * disk, mute play and favor; any other action code returns false.
     */
    @Override
    public boolean isOperateAble(int actionCode) {
        boolean isOperateAble = actionCode == MessageConstants.MSG_FUN_TYPE_FWD
                || actionCode == MessageConstants.MSG_FUN_TYPE_MORE
                || actionCode == MessageConstants.MSG_FUN_TYPE_MORE_SELECT
                || actionCode == MessageConstants.MSG_FUN_TYPE_REVOKE
                || actionCode == MessageConstants.MSG_FUN_TYPE_DELETE
                || actionCode == MessageConstants.MSG_FUN_TYPE_SAVE_CLOUD_DISK
                || actionCode == MessageConstants.MSG_FUN_TYPE_MUTE_PLAY
                || actionCode == MessageConstants.MSG_FUN_TYPE_FAVOR;
        return isOperateAble;
    }

    /**
     * Prefixes the sender only in group topics: when the message's sid resolves to a GroupTopic
     * and getFr is non-empty, a sender shown as S gives "S：[视频]" with a full-width colon;
     * otherwise, including a null message, the bare "[视频]" comes back.
     */
    @Override
    public String getDescInTopic() {
        String desc = "[视频]";

        BaseTopic topic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (topic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                String sender = mMessage.getTopicShowName();
                desc = sender + "：" + desc;
            }
        }

        return desc;
    }

    /**
     * Same text as getDescInTopic but without the group check, so any message with a non-empty
     * getFr carries the sender prefix.
     */
    @Override
    public String getDescInMerge() {
        String desc = "[视频]";
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            String sender = mMessage.getTopicShowName();
            desc = sender + "：" + desc;
        }

        return desc;
    }

    /**
     * The layout is chosen from the layoutType field, not the viewType argument: 1 gives the merge
     * layout and MergeViewHolder, every other value the ordinary send/receive layout and
     * ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        switch (layoutType) {
            case 1:
                View viewMerge = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_msg_video_merge, parent, false);
                vh = new MergeViewHolder(viewMerge);
                break;

            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_msg_video, parent, false);
                vh = new ViewHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Rendering is left to the holder's fillContent, given this message object.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    /**
     * Builds the preview shown before sending: the thumbnail requested at up to 480 by 480 through
     * getImageUrl, plus a duration label. videoTime is multiplied by 1000 before the mm:ss
     * formatting, so 12.5 becomes 12500 ms; an oz that does not parse falls back to an empty
     * VideoInfo and a zero duration.
     */
    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {

        View view = LayoutInflater.from(context).inflate(R.layout.message_send_single_img, null);
        // 设置描述图
        int maxWidth = 480;
        int maxHeigth = 480;
        String url = getImageUrl(context, mMessage, maxWidth, maxHeigth);

        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.descImg);
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).build();
        imageView.setController(controller);

        TextView videoDescTxt = (TextView) view.findViewById(R.id.videoDescTxt);
        videoDescTxt.setVisibility(View.VISIBLE);

        VideoInfo videoInfo = VideoInfo.getVideoInfo(mMessage.getOz(), new VideoInfo());
        String timeStr = TimeFormatUtils.formatTime("mm:ss", (long) (videoInfo.getVideoTime() * 1000));
        videoDescTxt.setText(timeStr);
        return view;
    }
    /**
     * Returns the parsed oz, or null when there is no message or its oz does not parse.
     */
    @Override
    public Object getOZObject() {
        return mMessage != null ? VideoInfo.getVideoInfo(mMessage.getOz(), null) : null;
    }
    /**
     * Chooses between upload and forward by the URI in getM: a file or content URI means a local
     * video to upload, anything else a hosted video forwarded with its existing codes. Throws
     * IllegalArgumentException when getM is empty, or when a local video has no imgCode.
     */
    @Override
    public MessageToSendBean createSendBean(String from, String fromName, String to,
                                            BaseTopic topic, Message srcMessage) {
        MessageToSendBean sendBean = super.createSendBean(from, fromName, to, topic, srcMessage);
        String uriStr = srcMessage.getM();
        if (TextUtils.isEmpty(uriStr)) {
            throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
        }

        VideoInfo videoInfo = VideoInfo.getVideoInfo(srcMessage.getOz(), new VideoInfo());
        // Every call sets a fresh random msgcode_android, so sending the same source twice yields
        // two different codes.
        videoInfo.setMsgcode_android(UUID.randomUUID().toString());
        videoInfo.setIsadmin(MessageUtils.getIsAdmin(topic));
        // The ext JSON collects local file URIs; a missing or unparseable value starts from an
        // empty object.
        VideoExtOZ videoExtOZ = VideoExtOZ.getVideoExtOZ(srcMessage.getExtOz(), new VideoExtOZ());

        if (UriUtils.isFileUri(uriStr) || UriUtils.isContentUri(uriStr)) {
            sendBean.isFwd = false;
            // 本地文件, 需要上传
            String imgUri = videoInfo.getImgCode();
            if (TextUtils.isEmpty(imgUri)) {
                throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
            }

            // Only a local thumbnail is uploaded; when imgCode is already a server code the
            // first-frame bean stays null and uploadVideo skips that stage.
            if (UriUtils.isFileUri(imgUri) || UriUtils.isContentUri(imgUri)) {
                sendBean.videoFirstFrameUploadFile = FileUploadBean.getImgFileUploadBean(videoInfo.getImgCode());
                String suffix = FileUtils.getFileSuffix(sendBean.videoFirstFrameUploadFile.fileName);
                videoInfo.setImgSuffix(suffix);

                videoExtOZ.imageFileUri = imgUri;
            }

            sendBean.uploadFile = FileUploadBean.getVideoFileUploadBean(uriStr);
            videoExtOZ.videoFileUri = uriStr;
        } else {
            sendBean.isFwd = true;
            // 线上的视频, 转发

        }

        // The type and oz are set after the branch so the bean carries the video type and the
        // VideoInfo updated above.
        sendBean.messageBean = MessageBean.createSendMsgBean(from, fromName, to, srcMessage);
        sendBean.messageBean.setTp(MessageManager.XMT_CHAT_VIDEO);
        sendBean.messageBean.setOz(videoInfo);
        sendBean.initMessage(srcMessage);
        sendBean.message.setExtOz(new Gson().toJson(videoExtOZ));
        return sendBean;
    }

    /**
     * Only exceptions thrown while the chain is being built are caught here; they are reported and
     * turned into a single false, while errors emitted later by the returned Observable pass
     * through unchanged.
     */
    @Override
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, MessageToSendBean sendBean) {
        Observable<Boolean> result;
        try {
            result = uploadVideo(sendBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
            result = Observable.just(false);
        }
        return result;
    }

    /**
     * Runs the two-stage upload. With no first-frame file the chain starts from true; otherwise
     * the thumbnail is compressed, uploaded and its returned id stored as imgCode. A true result
     * leads to video compression and upload, ending with the result of updateMessageProgress at
     * 100, or false when an id is missing or compression fails. Both stages share
     * totalProgressBean, whose total is reset whenever a file size changes.
     */
    private Observable uploadVideo(MessageToSendBean sendBean) throws InterruptedException {
        // Byte progress of both files feeds this one bean, which writes the overall percentage
        // onto the message.
        ProgressBean totalProgressBean = new ProgressBean(sendBean.message.getServerId(), true) {
            @Override
            public void sendProgressChangeEvent(long increaseBytes, int progressInPercent, long currentBytes, long totalBytes) {
                MessageCanSendByUser.updateMessageProgress(sendBean.message, progressInPercent, false, false);
            }
        };

        // A message with no fragment uses the application context for URI resolution and video
        // compression.
        Context context;
        if (mFragment == null) {
            context = XiaopApp.getInstance().getApplication();
        } else {
            context = mFragment.getContext();
        }

        // Parsed with a null default and written to by the later steps, so the ext JSON set by
        // createSendBean must be present.
        VideoExtOZ extOZ = VideoExtOZ.getVideoExtOZ(sendBean.message.getExtOz(), null);

        Observable uploadFirstFrame;
        // Without a thumbnail to upload the chain starts at true on the upload executor, and the
        // total is the uncompressed video size until compression resets it.
        if (sendBean.videoFirstFrameUploadFile == null) {
            uploadFirstFrame = Observable.just(true).subscribeOn(Schedulers.from(XMT_CHAT_VIDEO.UPLOAD_EXECUTOR));

            long totalSize = sendBean.uploadFile.fileSize;
            totalProgressBean.setTotalSize(totalSize);
        } else {

            // Any failure while compressing the frame is reported and passed to onError, which
            // ends the whole chain as an error rather than as a false value.
            uploadFirstFrame = Observable.fromEmitter(new Action1<Emitter<FileUploadBean>>() {
                @Override
                public void call(Emitter<FileUploadBean> emitter) {
                    try {
                        // 压缩首帧
                        String compressFirstFramePath = ImageUtils
                                .compressImage(sendBean.videoFirstFrameUploadFile.getFile()
                                        .getAbsolutePath());

                        FileUploadBean imageBean = FileUploadBean.getImgFileUploadBean(new File(compressFirstFramePath));
                        emitter.onNext(imageBean);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                        emitter.onError(e);
                    }
                }
            }, Emitter.BackpressureMode.LATEST).flatMap(new Func1<FileUploadBean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(FileUploadBean imageBean) {
                    // The compressed image replaces the original bean, so its URI, name and size
                    // are what get stored, measured and uploaded.
                    sendBean.videoFirstFrameUploadFile = imageBean;
                    extOZ.imageFileUri = sendBean.videoFirstFrameUploadFile.contentUri;
                    sendBean.message.setExtOz(new Gson().toJson(extOZ));
                    updateMessageProgress(sendBean.message, sendBean.message.getProgress(), false, false);

                    // 更新总进度
                    long totalSize = sendBean.videoFirstFrameUploadFile.fileSize
                            + sendBean.uploadFile.fileSize;
                    // The total now counts both files, e.g. a 40,000-byte frame and a
                    // 2,000,000-byte video give 2,040,000; it is reset again once the video is
                    // compressed.
                    totalProgressBean.setTotalSize(totalSize);

                    // Parts go in the order type, name, ref key, file; the file part carries
                    // totalProgressBean, so bytes sent update the shared progress.
                    List<MultipartBody.Part> uploadParts = new LinkedList<>();
                    uploadParts.add(sendBean.videoFirstFrameUploadFile.getFileTypePart());
                    uploadParts.add(sendBean.videoFirstFrameUploadFile.getFileNamePart());
                    uploadParts.add(sendBean.getRefKeyPart());
                    uploadParts.add(sendBean.videoFirstFrameUploadFile.getFilePart(totalProgressBean));
                    return XiaopServiceWrapper.getDefault()
                            .uploadFile(uploadParts)
                            .subscribeOn(Schedulers.from(XMT_CHAT_VIDEO.UPLOAD_EXECUTOR))
                            .compose(XiaopServiceWrapper.transformWithoutError()).flatMap(new Func1<String, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(String url) {
                                    // The server answer is a URL whose id query parameter is the
                                    // new code; without it this stage yields false and the video
                                    // stage never uploads.
                                    String newUri = HttpUrlUtils.parseHttpParam(url, "id");
                                    if (TextUtils.isEmpty(newUri)) {
                                        return Observable.just(false);
                                    } else {
                                        // 更新imgurl
                                        VideoInfo videoInfo = VideoInfo.getVideoInfo(sendBean.message.getOz(), new VideoInfo());
                                        // The code is written into both the bean's oz and the
                                        // message's oz JSON so the sent payload and the stored
                                        // message agree.
                                        videoInfo.setImgCode(newUri);
                                        sendBean.messageBean.setOz(videoInfo);
                                        sendBean.message.setOz(new Gson().toJson(videoInfo));

                                        // 本地文件如果存在，重命名
                                        String oldName = UriUtils.getUriLocalPath(context, sendBean.videoFirstFrameUploadFile.contentUri);
                                        // Moves the compressed frame to the path derived from the
                                        // new code and suffix, the path getImageUrl later checks;
                                        // if the rename fails the ext JSON keeps the old URI.
                                        if (!TextUtils.isEmpty(oldName)) {
                                            String suffix = FileUtils.getFileSuffix(sendBean.videoFirstFrameUploadFile.fileName);
                                            File newFile = new File(FilePathUtils.getImgLocalPathByCode(newUri, suffix));
                                            File oldFile = new File(oldName);
                                            if (oldFile.renameTo(newFile)) {
                                                extOZ.imageFileUri = Uri.fromFile(newFile).toString();
                                                sendBean.message.setExtOz(new Gson().toJson(extOZ));
                                            }
                                        }

                                        return Observable.just(updateMessageProgress(sendBean.message,
                                                sendBean.message.getProgress(), false, false));
                                    }
                                }
                            });
                }
            });
        }

        // 压缩并上传视频
        return uploadFirstFrame.flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean result) {
                // A false thumbnail stage short-circuits the video stage.
                if (!result) {
                    return Observable.just(false);
                } else {
                    String srcPath = sendBean.uploadFile.getFile().getAbsolutePath();
                    // The compressed copy sits next to the source with the extension swapped, e.g.
                    // /x/clip.mov becomes /x/clip_compress.mp4.
                    String destPath = srcPath.substring(0, srcPath.lastIndexOf(".")) + "_compress.mp4";
                    // Compression runs synchronously on the thread that delivered the thumbnail
                    // stage's result, targeting 540x960; a false result ends the chain with false.
                    boolean compressResult = new VideoCompressUtils.Builder(context, srcPath, destPath)
                            .defaultCompress()
                            .setResolution("540x960")
                            .compressSync();
                    File outputFile = new File(destPath);
                    String compressedSizeDesc = FileUtils.getFileSizeDesc(outputFile.length());
                    if (!compressResult) {
                        return Observable.just(false);
                    }

                    // From here on the compressed file is the upload source; the total is
                    // recomputed as compressed video plus thumbnail, or plus 0 without one, e.g.
                    // 1,200,000 + 40,000 = 1,240,000.
                    sendBean.uploadFile = FileUploadBean.getVideoFileUploadBean(Uri.fromFile(new File(destPath)).toString());
                    long compressedTotalSize = sendBean.uploadFile.fileSize
                            + (sendBean.videoFirstFrameUploadFile == null ? 0 : sendBean.videoFirstFrameUploadFile.fileSize);
                    totalProgressBean.setTotalSize(compressedTotalSize);
                    extOZ.videoFileUri = sendBean.uploadFile.contentUri;
                    sendBean.message.setExtOz(new Gson().toJson(extOZ));
                    updateMessageProgress(sendBean.message, sendBean.message.getProgress(), false, false);

                    List<MultipartBody.Part> uploadParts = new LinkedList<>();
                    uploadParts.add(sendBean.uploadFile.getFileTypePart());
                    uploadParts.add(sendBean.uploadFile.getFileNamePart());
                    uploadParts.add(sendBean.getRefKeyPart());
                    uploadParts.add(sendBean.uploadFile.getFilePart(totalProgressBean));
                    // The listener is keyed by the upload URL. An error reported for that URL
                    // resets this message's progress to 0 while its upload is still running.
                    final AtomicBoolean uploadDone = new AtomicBoolean(false);
                    ProgressManager.getInstance().addRequestListener(Configs.getBaseUrl() + "/moa/sylla/mxpc/nfileup",
                            new ProgressListener() {
                                // Byte progress is not taken from here; the file part's
                                // totalProgressBean already reports it.
                                @Override
                                public void onProgress(ProgressInfo progressInfo) {

                                }

                                @Override
                                public void onError(long id, Exception e) {
                                    if (!uploadDone.get()) {
                                        MessageCanSendByUser.updateMessageProgress(sendBean.message,0,true,false);
                                    }
                                }
                            });

                    // The returned upload is wrapped with doOnTerminate, which marks it finished
                    // on completion or error, after which errors for the shared URL no longer
                    // reset this message.
                    return XiaopServiceWrapper.getDefault()
                            .uploadFile(uploadParts)
                            .subscribeOn(Schedulers.from(XMT_CHAT_VIDEO.UPLOAD_EXECUTOR))
                            .compose(XiaopServiceWrapper.transformWithoutError()).flatMap(new Func1<String, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(String url) {
                                    // The id parameter becomes the new getM value on both message
                                    // and bean, replacing the local URI.
                                    String newUri = HttpUrlUtils.parseHttpParam(url, "id");
                                    if (TextUtils.isEmpty(newUri)) {
                                        return Observable.just(false);
                                    } else {
                                        // 更新Message的url
                                        sendBean.message.setM(newUri);
                                        sendBean.messageBean.setM(newUri);

                                        // 本地文件如果存在，重命名
                                        String oldName = UriUtils.getUriLocalPath(AppEnvVars.appContext, sendBean.uploadFile.contentUri);
                                        // Renames the compressed video to the path derived from
                                        // the code; this lookup uses AppEnvVars.appContext rather
                                        // than the context chosen above.
                                        if (!TextUtils.isEmpty(oldName)) {
                                            String suffix = FileUtils.getFileSuffix(sendBean.uploadFile.fileName);
                                            File newFile = new File(FilePathUtils.getVideoLocalPathByCode(newUri, suffix));
                                            File oldFile = new File(oldName);
                                            if (oldFile.renameTo(newFile)) {
                                                extOZ.videoFileUri = Uri.fromFile(newFile).toString();
                                                sendBean.message.setExtOz(new Gson().toJson(extOZ));
                                            }
                                        }

                                        // Success in this branch always reports 100 percent,
                                        // whatever the progress bean last wrote.
                                        return Observable.just(updateMessageProgress(sendBean.message, 100,
                                                false, false));
                                    }
                                }
                            }).doOnTerminate(() -> uploadDone.set(true));
                }
            }
        });
    }
    /**
     * Picks the thumbnail source in order: the ext JSON's imageFileUri if that file exists; getM
     * itself when it is a file or content URI; a cached file named by imgCode and imgSuffix;
     * otherwise the server path built from imgCode at the requested w and h. Returns null when
     * none applies, e.g. a hosted video with no imgCode. mMessage must be non-null.
     */
    public static String getImageUrl(Context context, Message mMessage, int w, int h) {
        String url = null;
        VideoExtOZ extOZ = VideoExtOZ.getVideoExtOZ(mMessage.getExtOz(), null);
        if (extOZ != null && extOZ.isImageLegal()) {
            url = extOZ.imageFileUri;
        } else {
            String uri = mMessage.getM();
            if (UriUtils.isFileUri(uri) || UriUtils.isContentUri(uri)) {
                url = uri;
            } else {
                VideoInfo imgInfo = VideoInfo.getVideoInfo(mMessage.getOz(), new VideoInfo());
                String imgCode = imgInfo == null ? null : imgInfo.getImgCode();
                if (!TextUtils.isEmpty(imgCode)) {
                    String localMedia = FilePathUtils.getImgLocalPathByCode(imgCode,
                            imgInfo.getImgSuffix());
                    if (FileUtils.isFileExist(localMedia, true)) {
                        url = Uri.fromFile(new File(localMedia)).toString();
                    } else {
                        url = XiaopUtils.getImgPath(imgCode, w, h);
                    }
                }
            }
        }
        return url;
    }
    /**
     * Bounds the bubble to 52 to 145 dp on each side, and a null info passes -1 by -1. The result
     * is read as [0] width, [1] height, [2] and [3] the size requested from getImageUrl, and [4]
     * the scale flag, 0 meaning FIT_XY and any other value CENTER_CROP.
     */
    public static final float[] getVideoSize(VideoInfo videoInfo) {
        float w = videoInfo == null ? -1 : videoInfo.getW();
        float h = videoInfo == null ? -1 : videoInfo.getH();
        float minW = ViewUtils.dpToPx(52);
        float maxW = ViewUtils.dpToPx(145);
        float minH = minW;
        float maxH = maxW;
        float[] result = ImageUtils.getImgSize(w, h, minW, maxW, minH, maxH, true);
        return result;
    }

    /**
     * Default entry point: the viewer gets every image and video of the message's session from the
     * database.
     */
    public static final void toPlayVideo(View v, Message mMessage,
                                         BaseFragment mFragment) {
        toPlayVideo(v, mMessage, mFragment, true);
    }
    /**
     * Builds the viewer list, drops images that are animated or whose oz does not parse, attaches
     * each on-screen item's rect as its original location, and opens the viewer at the tapped
     * message. With getListFromDb false or no sid the list holds only this message. mFragment must
     * be non-null, since its class name is passed to the viewer.
     */
    public static final void toPlayVideo(View v, Message mMessage,
                                         BaseFragment mFragment, boolean getListFromDb) {
        String sid = mMessage.getSid();

        List<Message> messageList = null;

        if (!getListFromDb || TextUtils.isEmpty(sid)) {
            messageList = new ArrayList<>();
            messageList.add(mMessage);
        } else {
            messageList = MessageDBOperator.getMsgListWithType(sid, new int[]{MessageManager.XMT_CHAT_IMG, MessageManager.XMT_CHAT_VIDEO}, false);
        }

        List<MediaOperateParams> paramsList = new ArrayList<>();

        int index = 0;

        int size = messageList.size();
        Message temp = null;
        XMT_CHAT_IMG.ImageInfo info = null;
        // 记录可见的媒体视图位置
        ArrayMap<Long, RectWithPos> rectWithPosArrayMap = new ArrayMap<>();
        // Rects are keyed by message id so database entries can be matched to on-screen holders;
        // messages not on screen get a null location.
        List<RecyclerView.ViewHolder> result = RectUtils.getVisiableViewHolder(v);
        for (int i = 0; i < result.size(); i++) {
            RecyclerView.ViewHolder holder = result.get(i);
            if (holder instanceof BaseViewHolder) {
                View mediaV = ((BaseViewHolder) holder).getMediaView();
                rectWithPosArrayMap.put(((BaseViewHolder) holder).getMessageId(),
                        RectUtils.getViewRect(mediaV));
            }
        }
        for (int i = 0; i < size; i++) {
            temp = messageList.get(i);
            // 过滤掉动图
            if (temp.getTp() == MessageManager.XMT_CHAT_IMG) {
                info = XMT_CHAT_IMG.ImageInfo.getImageInfo(temp.getOz(),
                        null);
                // Removing in place needs i and size stepped back so nothing is skipped: removing
                // index 2 of 5 leaves i at 1 and size at 4, and the loop resumes at the old index
                // 3.
                if (info == null || info.isDouTu()) {
                    messageList.remove(i);
                    --i;
                    --size;
                    continue;
                }
            }
            MediaOperateParams params = new MediaMessageOperateParams(temp);
            RectWithPos rectWithPos = rectWithPosArrayMap.get(temp.id);

            params.setMediaOrgLocation(rectWithPos == null ? null : rectWithPos.rectF);
            paramsList.add(params);
            // index is the tapped message's position among the kept entries, not in messageList;
            // if it never matches, the viewer opens at 0.
            if (temp.getId() == mMessage.getId()) {
                index = paramsList.size() - 1;
            }

        }

        MediaUtils.enterMediaViewPage(paramsList, index, mFragment.getClass().getName());
    }
    /**
     * Local file URIs of a message being sent, kept as JSON in its ext field: the video and its
     * first frame. Filled by createSendBean and uploadVideo, read by getImageUrl.
     */
    public static class VideoExtOZ {
        @SerializedName("videoFileUri")
        public String videoFileUri;

        @SerializedName("imageFileUri")
        public String imageFileUri;

        /**
         * Returns the default for null, empty or malformed JSON; parse errors are swallowed.
         */
        public static VideoExtOZ getVideoExtOZ(String ozStr, VideoExtOZ defaultVideoExtOZ) {
            try {
                VideoExtOZ videoExtOZ = new Gson().fromJson(ozStr, VideoExtOZ.class);
                if (videoExtOZ != null) {
                    defaultVideoExtOZ = videoExtOZ;
                }
            } catch (Exception e) {
            }
            return defaultVideoExtOZ;
        }

        /**
         * True only when imageFileUri leads to an existing file: the URI is first mapped to a
         * local path, and if that yields nothing the string itself is tried as a path.
         */
        public boolean isImageLegal() {
            boolean result = false;
            if (imageFileUri == null) {
            } else {
                String mediaPath = UriUtils.getUriLocalPath(AppEnvVars.appContext, imageFileUri);
                if (TextUtils.isEmpty(mediaPath)) {
                    mediaPath = imageFileUri;
                }
                result = FileUtils.isFileExist(mediaPath, true);
            }
            return result;
        }

        /**
         * Same check as isImageLegal, for videoFileUri.
         */
        public boolean isVideoLegal() {
            boolean result = false;
            if (videoFileUri == null) {
            } else {
                String mediaPath = UriUtils.getUriLocalPath(AppEnvVars.appContext, videoFileUri);
                if (TextUtils.isEmpty(mediaPath)) {
                    mediaPath = videoFileUri;
                }
                result = FileUtils.isFileExist(mediaPath, true);
            }
            return result;
        }
    }
    /**
     * The message's oz JSON, matched to fields by name: width and height read by getVideoSize,
     * server thumbnail code and suffix, duration (multiplied by 1000 before formatting), size, the
     * per-send msgcode_android and isadmin.
     */
    public static class VideoInfo {
        public float w;
        public float h;
        public String imgCode;
        public String imgSuffix;
        public float videoTime;
        public long videoSize;
        public String msgcode_android;
        public String isadmin;

        /**
         * Same fallback rule as getVideoExtOZ: the default, which may be null, comes back when the
         * JSON is missing or malformed.
         */
        public static VideoInfo getVideoInfo(String ozStr, VideoInfo defaultImageInfo) {
            try {
                VideoInfo info = new Gson().fromJson(ozStr, VideoInfo.class);
                if (info != null) {
                    defaultImageInfo = info;
                }
            } catch (Exception e) {
            }
            return defaultImageInfo;
        }

        public VideoInfo() {
        }

        /**
         * Fields not set here keep their defaults: null strings and zero size.
         */
        public VideoInfo(float w, float h, String imgCode, float videoTime) {
            this.w = w;
            this.h = h;
            this.imgCode = imgCode;
            this.videoTime = videoTime;
        }

        public float getW() {
            return w;
        }

        public void setW(float w) {
            this.w = w;
        }

        public float getH() {
            return h;
        }

        public void setH(float h) {
            this.h = h;
        }

        public String getImgCode() {
            return imgCode;
        }

        public void setImgCode(String imgCode) {
            this.imgCode = imgCode;
        }

        public String getImgSuffix() {
            return imgSuffix;
        }

        public void setImgSuffix(String imgSuffix) {
            this.imgSuffix = imgSuffix;
        }

        public float getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(float videoTime) {
            this.videoTime = videoTime;
        }

        public long getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(long videoSize) {
            this.videoSize = videoSize;
        }

        public String getMsgcode_android() {
            return msgcode_android;
        }

        public void setMsgcode_android(String msgcode_android) {
            this.msgcode_android = msgcode_android;
        }

        public String getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(String isadmin) {
            this.isadmin = isadmin;
        }
    }
    /**
     * Holder for the ordinary layout, where the send side and the receive side each have their own
     * image, progress ring, play icon and duration text.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {

        @BindView(R.id.sendMsgImage)
        public SimpleDraweeView sendMsgImage;
        @BindView(R.id.sendDonutProgress)
        public ImageLoadingView sendDonutProgress;
        @BindView(R.id.sendPlayVideo)
        public ImageView sendPlayVideo;
        @BindView(R.id.sendVideoLength)
        public TextView sendVideoLength;

        @BindView(R.id.receiveVideoLength)
        public TextView receiveVideoLength;
        @BindView(R.id.receiveMsgImage)
        public SimpleDraweeView receiveMsgImage;
        @BindView(R.id.receiveDonutProgress)
        public ImageLoadingView receiveDonutProgress;
        @BindView(R.id.receivePlayVideo)
        public ImageView receivePlayVideo;

        /**
         * Clearing the item click leaves taps to the content layouts and play icons set up in the
         * fill methods.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(null);
        }

        /**
         * toPlayVideo measures this view to find the item's on-screen rect.
         */
        @Override
        public View getMediaView() {
            return isSender() ? sendMsgImage : receiveMsgImage;
        }

        /**
         * Sizes the bubble and image from getVideoSize, loads the thumbnail at the requested size,
         * and wires touch, long press and click. The overlay is re-applied from isLongClickDown
         * because a recycled holder may still show a previous state.
         */
        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();

            VideoInfo imageInfo = VideoInfo.getVideoInfo(mMessage.getOz(), new VideoInfo());

            float[] sizeAndScale = getVideoSize(imageInfo);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sendContentLayout.getLayoutParams();
            lp.width = (int) sizeAndScale[0];
            lp.height = (int) sizeAndScale[1];
            sendContentLayout.setLayoutParams(lp);

            sendVideoLength.setText(TimeFormatUtils.formatTime("mm:ss", (long) (imageInfo.getVideoTime() * 1000)));

            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) sendMsgImage.getLayoutParams();
            imgLp.width = (int) sizeAndScale[0];
            imgLp.height = (int) sizeAndScale[1];
            sendMsgImage.setLayoutParams(imgLp);
            sendMsgImage.getHierarchy().setActualImageScaleType(sizeAndScale[4] == 0 ?
                    ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);

            String url = getImageUrl(mFragment.getContext(), mMessage, (int) sizeAndScale[2], (int) sizeAndScale[3]);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).build();
            sendMsgImage.setController(controller);

            setOverLayer(true, isLongClickDown);
            // Touches on the play icon go through setTouchPosition, which toggles the pressed
            // overlay.
            sendPlayVideo.setOnTouchListener((v, event) -> {
                return ViewHolder.this.setTouchPosition(true, event);
            });
            // A long press reports the content layout and the last touch coordinates to the
            // listener, and returns false so the press is not consumed.
            sendPlayVideo.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onLongClick(sendContentLayout, ViewHolder.this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return false;
            });
            // A tap goes to the listener when one is set, otherwise straight to the player with
            // the session's media list.
            sendContentLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(v, ViewHolder.this, baseMessage, mMessage);
                } else {
                    toPlayVideo(v, mMessage, mFragment);
                }
            });
        }

        /**
         * Acked shows the play icon; failed shows neither; anything in between shows the ring at
         * progress/100, e.g. 45 gives 0.45.
         */
        @Override
        protected void updateSendStatus() {
            super.updateSendStatus();
            if (mMessage.isAcked()) {
                sendPlayVideo.setVisibility(View.VISIBLE);
                sendDonutProgress.setVisibility(View.GONE);

            } else if (isMessageSendFailed(mMessage)) {
                sendPlayVideo.setVisibility(View.GONE);
                sendDonutProgress.setVisibility(View.GONE);
            } else {
                sendPlayVideo.setVisibility(View.GONE);
                sendDonutProgress.setVisibility(View.VISIBLE);
                sendDonutProgress.setProgress(1f * mMessage.getProgress() / 100f);
            }
        }

        /**
         * Mirrors fillSendContainer for received messages; while getM is empty the ring is shown
         * instead of the play icon.
         */
        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            VideoInfo imageInfo = VideoInfo.getVideoInfo(mMessage.getOz(), new VideoInfo());

            float[] sizeAndScale = getVideoSize(imageInfo);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) receiveContentLayout.getLayoutParams();
            lp.width = (int) sizeAndScale[0];
            lp.height = (int) sizeAndScale[1];
            receiveContentLayout.setLayoutParams(lp);

            receiveVideoLength.setText(TimeFormatUtils.formatTime("mm:ss", (long) (imageInfo.getVideoTime() * 1000)));

            if (TextUtils.isEmpty(mMessage.getM())) {
                receivePlayVideo.setVisibility(View.GONE);
                receiveDonutProgress.setVisibility(View.VISIBLE);
            } else {
                receivePlayVideo.setVisibility(View.VISIBLE);
                receiveDonutProgress.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) receiveMsgImage.getLayoutParams();
            imgLp.width = (int) sizeAndScale[0];
            imgLp.height = (int) sizeAndScale[1];
            receiveMsgImage.setLayoutParams(imgLp);
            receiveMsgImage.getHierarchy().setActualImageScaleType(sizeAndScale[4] == 0 ?
                    ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);

            String url = getImageUrl(mFragment.getContext(), mMessage, (int) sizeAndScale[2], (int) sizeAndScale[3]);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).build();
            receiveMsgImage.setController(controller);

            setOverLayer(false, isLongClickDown);
            receivePlayVideo.setOnTouchListener((v, event) -> {
                return ViewHolder.this.setTouchPosition(false, event);
            });
            receivePlayVideo.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onLongClick(receiveContentLayout, ViewHolder.this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return false;
            });
            receiveContentLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(v, ViewHolder.this, baseMessage, mMessage);
                } else {
                    toPlayVideo(v, mMessage, mFragment);

                }
            });
        }

        /**
         * Reached through the binding's debounced listener on the play icon; opens the player for
         * this message.
         */
        @OnClick(R.id.sendPlayVideo)
        public void onSendPlayVideoClick() {
            XMT_CHAT_VIDEO.toPlayVideo(sendPlayVideo, mMessage, mFragment);
        }

        @OnClick(R.id.receivePlayVideo)
        public void onReceivePlayVideoClick() {
            XMT_CHAT_VIDEO.toPlayVideo(receivePlayVideo, mMessage, mFragment);
        }

        /**
         * Adds the pressed overlay on top of the base handling: down shows it, up or cancel
         * removes it unless a long press is holding it; the base result is returned unchanged.
         */
        @Override
        public boolean setTouchPosition(boolean isSender, MotionEvent event) {
            final boolean result = super.setTouchPosition(isSender, event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setOverLayer(isSender, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    if (!isLongClickDown) {
                        setOverLayer(isSender, false);
                    }
                    break;
            }
            return result;
        }

        /**
         * Keeps the overlay in step with the long-press state set by the base class.
         */
        @Override
        protected void modifyMessageLongClickState(boolean isSender, boolean isLongClickDown) {
            super.modifyMessageLongClickState(isSender, isLongClickDown);
            setOverLayer(isSender, isLongClickDown);

        }

        /**
         * Sets or clears the media_cover overlay on that side's image; null removes it.
         */
        private void setOverLayer(boolean isSender, boolean isLongClickDown) {
            Drawable d = isLongClickDown ? ResUtils.getDrawable(R.drawable.media_cover) : null;
            (isSender ? sendMsgImage : receiveMsgImage).getHierarchy().setOverlayImage(d);
        }
    }

    /**
     * Holder for the merged-message layout, with a single image, play icon, progress ring and two
     * text lines.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {

        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;
        @BindView(R.id.playVideo)
        public ImageView playVideo;
        @BindView(R.id.msgText)
        public TextView msgText;
        @BindView(R.id.msgTip)
        public TextView msgTip;
        @BindView(R.id.donut_progress)
        ImageLoadingView donut_progress;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getMediaView() {
            return msgImage;
        }

        /**
         * Hides both indicators first so a recycled holder starts clean, then shows the ring when
         * getM is empty and the play icon otherwise. A click without a listener opens only this
         * message, since getListFromDb is false.
         */
        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);

            playVideo.setVisibility(View.GONE);
            donut_progress.setVisibility(View.GONE);

            VideoInfo imageInfo = VideoInfo.getVideoInfo(mMessage.getOz(), new VideoInfo());
            msgText.setText("视频");
            msgTip.setText(TimeFormatUtils.formatTime("mm:ss", (long) (imageInfo.getVideoTime() * 1000)));
            float[] sizeAndScale = XMT_CHAT_VIDEO.getVideoSize(imageInfo);
            msgImage.getHierarchy().setActualImageScaleType(sizeAndScale[4] == 0 ?
                    ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
            String url = XMT_CHAT_VIDEO.getImageUrl(mFragment.getContext(), mMessage, (int) sizeAndScale[2], (int) sizeAndScale[3]);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).build();
            msgImage.setController(controller);

            if (TextUtils.isEmpty(mMessage.getM())) {
                donut_progress.setVisibility(View.VISIBLE);
            } else {
                playVideo.setVisibility(View.VISIBLE);
            }

            contentLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(v, MergeViewHolder.this, baseMessage, mMessage);
                } else {
                    toPlayVideo(v, mMessage, mFragment, false);
                }
            });
        }
    }
}
