/*
 * Publishes feed posts of three kinds: images with an optional sound clip, a forwarded link with
 * an icon, and a video with images and sound. Each publish method shows loading on the view and
 * builds an Rx chain. The chain first uploads whatever must exist beforehand, then builds the
 * multipart text and file parts and calls the service. Every chain ends in onPublishEnd, which
 * hides loading and tells the view the outcome. The anonymous flag, kept in shared preferences,
 * decides the presence argument and whether the selected mark is sent.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.event.RefreshHappyList;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.okhttp.OKHttpUtils;
import com.evrovan.xiaop_android.utilities.okhttp.model.ProgressRequestBody;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HappyPublishPresenterImpl extends BasePresenter<HappyPublishContract.View> implements HappyPublishContract.Presenter {


    /**
     * Cached copy of the anonymous preference, read inside each chain's request-building lambda,
     * so the value used is the one current when that lambda runs.
     */
    private boolean mIsAnonymous;

    public HappyPublishPresenterImpl() {
        // Starting from the stored preference keeps the user's last choice across presenter
        // instances.
        mIsAnonymous = XiaopSharedPreferencesHelper.isHappyAnonymous();
    }

    @Override
    public boolean isAnonymous() {
        return mIsAnonymous;
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        mIsAnonymous = anonymous;
        // Written through at once, so a new presenter created later starts with this choice.
        XiaopSharedPreferencesHelper.saveHappyAnonymous(mIsAnonymous);
    }

    @Override
    public void publish(String desc, List<String> mImages, HappySoundData soundData) {
        // mView must be attached here, since it is used before the chain starts.
        mView.showLoading();
        // The sound clip, if any, is uploaded first; the post is built once this emits, and the
        // Boolean it emits is not read.
        Observable<Boolean> obSb = HappyUtils.uploadSound(soundData);
        obSb.flatMap(isSuccess -> {
            // One part per image path in list order; an empty list gives an empty array and no
            // image parts.
            MultipartBody.Part[] files = new MultipartBody.Part[mImages.size()];
            // 上传图片文件
            for (int i = 0; i < files.length; i++) {
                String img = mImages.get(i);
                files[i] = OKHttpUtils.createFilePart(mView.getContext(), "imgs", "image/*",
                        img);
                // Size is attached only when both sides are positive, e.g. a 1080x720 image adds
                // headers w: 1080 and h: 720 to its part.
                Point size = getImgSize(img);
                if (size != null && size.x > 0 && size.y > 0) {
                    // 在分段头中附带图片宽高
                    files[i] = MultipartBody.Part.create(files[i].headers().newBuilder()
                                    .add("w", String.valueOf(size.x)).add("h", String.valueOf(size.y)).build(),
                            files[i].body());
                }
            }
            RequestBody content = RequestBody.create(MediaType.parse("text/plain"),
                    desc);
            String markInfo = HappyUtils.getUserSelectMark();
            // A mark is sent only when posting anonymously and one is selected; otherwise the part
            // carries an empty string.
            if (!mIsAnonymous || markInfo == null) {
                markInfo = "";
            }
            RequestBody mark = RequestBody.create(MediaType.parse("text/plain"),
                    markInfo);
            String soundInfo = "";
            // Sound info goes as Gson JSON only when the clip has a non-empty fcode, so a post
            // without sound sends an empty text part.
            if (soundData != null && !TextUtils.isEmpty(soundData.fcode)) {
                soundInfo = new Gson().toJson(soundData);
            }
            RequestBody voiceInfo = RequestBody.create(MediaType.parse("text/plain"), soundInfo);
            return XiaopServiceWrapper.getDefault().publishHappy2(HappyUtils.isPresence(mIsAnonymous), 4,
                    content, files, mark, voiceInfo);
        })
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLifecycle())
                .subscribe(s -> {
                            try {
                                // A non-null result counts as success; an exception thrown while
                                // updating the view is reported here rather than reaching the
                                // error callback.
                                onPublishEnd(s != null, null);
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        },
                        e -> onPublishEnd(false, e));
    }

    /**
     * Picks the bounds reader by path form: content URIs are read as given, file URIs are first
     * turned into a local path, and any other string is taken as a file path.
     */
    private Point getImgSize(String path) {
        return UriUtils.isContentUri(path) ? ImageUtils.getImgBounds(path) : ImageUtils.getFileImgBounds(UriUtils.isFileUri(path) ? UriUtils.getUriLocalPath(AppEnvVars.appContext, path) : path);
    }

    /**
     * Shared end point of all three flows; the null check skips view updates once the view is
     * gone.
     */
    private void onPublishEnd(boolean success, Throwable e) {
        if (mView != null) {
            mView.hideLoading();
            if (success) {
                // Posting RefreshHappyList lets subscribed lists reload so the new post shows up.
                EventBus.getDefault().post(new RefreshHappyList());
                mView.showMessage("发布成功！");
                mView.hideSoftInput();
                mView.publishSuccess();
            } else {
                // A failure from a null result carries no exception, so only publishError is
                // called and no message is shown.
                if (e != null) {
                    SogouPlus.onException(e);
                    mView.showMessage(e.getMessage());
                }
                mView.publishError();
            }
        }
    }

    @Override
    public void fwPublish(String desc, String fwIcon, String fwTitle, String fwUrl) {
        mView.showLoading();
        // The icon is resolved first, because a local icon must be uploaded to obtain the value
        // sent as the icon field.
        fwPublish(fwIcon)
                .flatMap(iconStr -> {
                    RequestBody content = RequestBody.create(MediaType.parse("text/plain"),
                            desc);
                    RequestBody icon = RequestBody.create(MediaType.parse("text/plain"),
                            iconStr);
                    RequestBody title = RequestBody.create(MediaType.parse("text/plain"),
                            fwTitle);
                    RequestBody url = RequestBody.create(MediaType.parse("text/plain"),
                            fwUrl);
                    String markInfo = HappyUtils.getUserSelectMark();
                    if (!mIsAnonymous || markInfo == null) {
                        markInfo = "";
                    }
                    RequestBody mark = RequestBody.create(MediaType.parse("text/plain"),
                            markInfo);
                    return XiaopServiceWrapper.getDefault().fwPublishHappy2(HappyUtils.isPresence(mIsAnonymous), 4, content, icon, title, url, mark)
                            .compose(XiaopServiceWrapper.transform())
                            .onErrorReturn(e -> {
                                SogouPlus.onException(e);
                                ToastUtils.toast(e.getMessage());
                                return null;
                            });
                })
                .compose(mView.bindToLifecycle())
                .subscribe(s -> {
                            try {
                                onPublishEnd(s != null, null);
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        },
                        e -> onPublishEnd(false, e));
    }

    /**
     * Icons that are empty or not file/content URIs, such as remote addresses, pass through
     * unchanged; a local icon is uploaded and the id parameter of the returned address is used,
     * e.g. a returned address with query id=abc yields abc.
     */
    private Observable<String> fwPublish(String fwIcon) {
        // 本地图标需先上传，取返回地址中的 id
        if (!TextUtils.isEmpty(fwIcon) && (fwIcon.startsWith("file://") || fwIcon.startsWith("content://"))) {
            FileUploadBean iconImg = FileUploadBean.getImgFileUploadBean(fwIcon);
            List<MultipartBody.Part> parts = new LinkedList<>();
            // The upload request holds two parts: the image file part and the part naming its file
            // type.
            parts.add(iconImg.getFilePart(null));
            parts.add(iconImg.getFileTypePart());

            return XiaopServiceWrapper.getDefault().uploadFile(parts)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .map(imageId -> HttpUrlUtils.parseHttpParam(imageId, "id"));
        } else {
            return Observable.just(fwIcon);
        }
    }

    @Override
    public void publishVideo(String desc, String videoPath, List<String> mImages, HappySoundData soundData) {
        // Same order as publish: sound first, then the video upload, then the post itself.
        mView.showLoading();
        Observable<Boolean> obSb = HappyUtils.uploadSound(soundData);
        obSb.flatMap(isSuccess -> {
            List<MultipartBody.Part> parts = new LinkedList<>();
            String contentType = "video/*";
            String contentName = "video";
            String fileType = "2";
            String videoFilePath;
            if (URLUtil.isFileUrl(videoPath)) {
                Uri uri = Uri.parse(videoPath);
                videoFilePath = uri.getPath();
            } else {
                videoFilePath = videoPath;
            }
            File file = new File(videoFilePath);
            Observable<BaseBean<String>> observable;
            // A missing video file emits null instead of uploading, leaving that result to the
            // transform that follows.
            if (!file.exists()) {
                observable = Observable.just(null);
            } else {
                ProgressBean progressBean = new ProgressBean(1L, false);
                // The file body is wrapped with a progress bean so the upload can report progress
                // while it is sent.
                ProgressRequestBody requestFile = new ProgressRequestBody(file, contentType, progressBean);

                MultipartBody.Part contentPart = MultipartBody.Part.createFormData(contentName, file.getName(), requestFile);

                // The video goes under form field video with its file name, plus a separate
                // filetype form field.
                MultipartBody.Part typePart = MultipartBody.Part.createFormData("filetype", fileType);

                parts.add(contentPart);
                parts.add(typePart);
                observable = XiaopServiceWrapper.getDefault().uploadFile(parts);
            }
            return observable;
        })
                .compose(XiaopServiceWrapper.transformWithoutError())
                .flatMap(path -> {
                    String videoCode;
                    // An empty or null path is passed on unchanged; otherwise the text after the
                    // last slash becomes the video code, e.g. a/b/v1.mp4 gives v1.mp4, and a path
                    // with no slash is used whole.
                    if (TextUtils.isEmpty(path)) {
                        videoCode = path;
                    } else {
                        int index = path.lastIndexOf("/");
                        videoCode = path.substring(index + 1);
                    }
                    // Image parts are built exactly as in publish, with w and h headers added only
                    // for positive sizes.
                    MultipartBody.Part[] files = new MultipartBody.Part[mImages.size()];
                    for (int i = 0; i < files.length; i++) {
                        String img = mImages.get(i);
                        files[i] = OKHttpUtils.createFilePart(mView.getContext(), "imgs", "image/*",
                                img);
                        Point size = getImgSize(img);
                        if (size != null && size.x > 0 && size.y > 0) {
                            // 在分段头中附带图片宽高
                            files[i] = MultipartBody.Part.create(files[i].headers().newBuilder()
                                            .add("w", String.valueOf(size.x)).add("h", String.valueOf(size.y)).build(),
                                    files[i].body());
                        }
                    }
                    RequestBody content = RequestBody.create(MediaType.parse("text/plain"),
                            desc);
                    RequestBody video_code = RequestBody.create(MediaType.parse("text/plain"),
                            videoCode);
                    // Same mark rule as the other flows: empty unless anonymous and a mark is
                    // selected.
                    String markInfo = HappyUtils.getUserSelectMark();
                    if (!mIsAnonymous || markInfo == null) {
                        markInfo = "";
                    }
                    RequestBody mark = RequestBody.create(MediaType.parse("text/plain"),
                            markInfo);
                    String soundInfo = "";
                    if (soundData != null && !TextUtils.isEmpty(soundData.fcode)) {
                        soundInfo = new Gson().toJson(soundData);
                    }
                    RequestBody voiceInfo = RequestBody.create(MediaType.parse("text/plain"), soundInfo);
                    // The video code from the upload, the images, the mark and the sound JSON all
                    // go in one service call.
                    return XiaopServiceWrapper.getDefault().publishHappyVideo2(HappyUtils.isPresence(mIsAnonymous), 4, content, video_code, files, mark, voiceInfo);
                })
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLifecycle())
                .subscribe(
                        s -> {
                            try {
                                // As in the other flows, a null result is treated as failure, and
                                // exceptions raised while updating the view are reported rather
                                // than rethrown.
                                onPublishEnd(s != null, null);
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        },
                        e -> onPublishEnd(false, e));
    }
}
