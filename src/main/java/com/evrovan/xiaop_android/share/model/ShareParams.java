/*
 * Turns an incoming ACTION_SEND or ACTION_SEND_MULTIPLE intent into the text, link, image, video
 * or file content of a chat share, then builds Message objects from it. parseIntent drives
 * everything. It clears the previous state, reads the extras in a fixed order, picks one share
 * type and, for content URIs, starts a background copy into the temporary directory. That copy
 * runs on an RxJava io thread. It updates copyState, fwdImgUri and the shareFiles entries in
 * place, then posts a FileCopyResultEvent tagged with the context's class name to the default
 * EventBus. The copy-state getters and that event tell when the files are local, so
 * getShareMessages, which reads whatever URIs are current, can be called afterwards.
 */
package com.evrovan.xiaop_android.share.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.message.model.HtmlBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.editor.event.FileCopyResultEvent;
import com.evrovan.xiaop_android.utilities.ImageUtils;
import com.evrovan.xiaop_android.utilities.MimeTypeToSuffix;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.evrovan.xiaop_android.utilities.regex.RegexUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ShareParams {
    private static final String TAG = "ShareParams";

    /**无效或者不支持的分享类型*/
    private static final int TYPE_ILLEGAL = 0;
    /**仅仅分享文字*/
    private static final int TYPE_ONLY_TEXT = 1;
    /**分享链接*/
    private static final int TYPE_FWD_URL = 2;
    /**分享图片*/
    private static final int TYPE_IMGS = 3;
    /**分享视频*/
    private static final int TYPE_VIDEOS = 4;
    /**分享文件*/
    private static final int TYPE_FILES = 5;

    /**非content URI，不用拷贝到临时文件夹*/
    private static final int STATE_NO_COPY = 1;
    /**正在拷贝到临时文件夹*/
    private static final int STATE_COPYING = 2;
    /**拷贝失败*/
    private static final int STATE_COPY_FAIL = 3;
    /**拷贝成功*/
    private static final int STATE_COPY_SUCCESS = 4;

    private Intent intent;

    private String action;
    private String mimeType;
    /** extra.TEXT*/
    private String shareTxt;
    /**extra.STREAM*/
    private volatile List<String> shareFiles;
    /**Fwd.url*/
    private String url;
    /**extra.SUBJECT -> Fwd.title*/
    private String subject;
    /**extra.TITLE*/
    private String title;
    /**summary*/
    private String summary;
    /**file*/
    private volatile String fwdImgUri;

    /**
     * data and flag are only read by outputParams for logging.
     */
    private Uri data;
    private int flag;

    /**分享文件拷贝态*/
    private volatile int copyState = STATE_NO_COPY;
    /**分享类型*/
    private int shareType = TYPE_ILLEGAL;
    /**非法分享数据的描述信息*/
    private String illegalMsg;

    private Context context;

    /**
     * The list starts empty, so getFwdImg, getShareFiles and the size checks work even before
     * parseIntent runs. context is kept for the data-dir check, MediaStore lookups, content-URI
     * copies and the event tag.
     */
    public ShareParams(Context context) {
        this.shareFiles = new ArrayList<>();
        this.context = context;
    }

    /**
     * May be called again on the same instance with a new intent. Any exception thrown by the
     * steps ends as TYPE_ILLEGAL, with the exception text as illegalMsg. A background copy that an
     * earlier step already started keeps running.
     */
    public void parseIntent(Intent intent) {
        try {
            // reset swaps in a new shareFiles list. This is what lets a copy started by an earlier
            // call see that it is stale and leave the new state alone.
            reset();
            Bundle bundle = initIntent(intent);
            // A null intent, or one without extras, skips every check. checkShareType then reports
            // "empty intent" or, for a send action with nothing read, "no share content".
            if (bundle != null) {
                // checkUrl falls back to a link found in shareTxt, and checkTitle and checkSummary
                // split shareTxt, so the text has to be read first.
                checkShareTxt(bundle);      //必须在url、title、summary之前
                checkUrl(bundle);
                checkTitle(bundle);
                checkSummary(bundle);
                checkFwdImgUri(bundle);
                checkShareImgs(bundle);
            }
            checkShareType();
            outputParams(bundle);
        } catch (Exception e) {
            shareType = TYPE_ILLEGAL;
            illegalMsg = "" + e;
        }
    }

    /**
     * fwdImgUri, data and flag are left as they are here; initIntent and checkFwdImgUri overwrite
     * them when an intent and extras are present.
     */
    private void reset() {
        intent = null;
        action = null;
        mimeType = null;
        shareTxt = null;
        shareFiles = new ArrayList<>();
        url = null;
        subject = null;
        title = null;
        summary = null;
        illegalMsg = null;
        copyState = STATE_NO_COPY;
        shareType = TYPE_ILLEGAL;
    }

    /**
     * Records the action, MIME type, data URI and flags for the type check and logging. A null
     * intent returns null, which makes parseIntent skip all extra parsing.
     */
    private Bundle initIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        this.intent = intent;
        action = intent.getAction();
        mimeType = intent.getType();
        data = intent.getData();
        flag = intent.getFlags();

        return intent.getExtras();
    }

    private void checkShareTxt(Bundle bundle) {
        shareTxt = bundle.getString(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(shareTxt)) {
            // Falls back to the "weixin_text" extra. title is still null from reset at this point,
            // so the result is null when that key is absent.
            shareTxt = bundle.getString("weixin_text", title);
        }
    }

    private void checkUrl(Bundle bundle) {
        Object value = bundle.get("url");
        // The extra may be any object, so it is turned into a string by concatenation; a missing
        // key gives "".
        url = value == null ? "" : "" + value;
        if (TextUtils.isEmpty(url)) {
            // Without a "url" extra, the link is whatever RegexUtils.findUrl extracts from
            // shareTxt. This is how a plain text share that contains a link becomes a URL share.
            url = RegexUtils.findUrl(shareTxt);
        }
    }

    /**
     * Title sources are tried in order: EXTRA_TITLE, "title", "weixin_title", the decoded "title"
     * query parameter of url, and finally the first piece of shareTxt from RegexUtils.splitUrl.
     * subject is read separately and is used by getFwdTitle only when title stays empty.
     */
    private void checkTitle(Bundle bundle) {
        subject = bundle.getString(Intent.EXTRA_SUBJECT);
        title = bundle.getString(Intent.EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = bundle.getString("title");
            if (TextUtils.isEmpty(title)) {
                title = bundle.getString("weixin_title", title);
                if (TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(url)) {
                        title = HttpUrlUtils.parseHttpParam(url, "title");
                        title = HttpUrlUtils.decode(title);
                    }
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareTxt)) {
                        String[] array = RegexUtils.splitUrl(shareTxt);
                        if (array != null && array.length > 0) {
                            title = array[0];
                        }
                    }
                    // Only a title derived from the URL or the text is capped. For example, a
                    // 150-character first text piece keeps characters 0 to 99. Titles taken
                    // directly from extras are not cut.
                    if (title != null && title.length() > 100) {
                        title = title.substring(0, 100);
                    }
                }
            }
        }
    }

    /**
     * Without a "summary" extra, the summary is every piece of splitUrl(shareTxt), decoded and
     * joined with no separator. It stays null when there is no text or splitUrl returns null.
     */
    private void checkSummary(Bundle bundle) {
        summary = bundle.getString("summary");
        if (TextUtils.isEmpty(summary)) {
            if (!TextUtils.isEmpty(shareTxt)) {
                String[] array = RegexUtils.splitUrl(shareTxt);
                if (array != null) {
                    summary = "";
                    for (String sub : array) {
                        summary += HttpUrlUtils.decode(sub);
                    }
                }
            }
        }
    }

    /**
     * The "file" extra is kept only when it names an existing file with an image suffix; it is
     * then turned into a file URI string. Otherwise "weixin_img_url" is used, then
     * "share_screenshot_as_stream", with no existence or type check on either.
     */
    private void checkFwdImgUri(Bundle bundle) {
        Object value = bundle.get("file");
        fwdImgUri = value == null ? "" : "" + value;
        if (TextUtils.isEmpty(fwdImgUri)
                || !FileUtils.isFileExist(fwdImgUri, true)
                || !FileUtils.isImage(FileUtils.getFileSuffix(fwdImgUri))) {
            value = bundle.get("weixin_img_url");
            fwdImgUri = value == null ? "" : "" + value;
            if (TextUtils.isEmpty(fwdImgUri)) {
                value = bundle.get("share_screenshot_as_stream");
                fwdImgUri = value == null ? "" : "" + value;
            }
        } else {
            fwdImgUri = Uri.fromFile(new File(fwdImgUri)).toString();
        }
    }

    /**
     * Collects EXTRA_STREAM URIs as strings: one Parcelable for ACTION_SEND, a list for
     * ACTION_SEND_MULTIPLE. Non-content URIs that point into the app's own data directory are
     * dropped, so those files never enter shareFiles.
     */
    private void checkShareImgs(Bundle bundle) {
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
            if (uri != null && !isOwnDataFile(uri)) {
                shareFiles.add(uri.toString());
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            List<Uri> imageUris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
            if (imageUris != null && imageUris.size() != 0) {
                for (Uri uri : imageUris) {
                    if (!isOwnDataFile(uri)) {
                        shareFiles.add(uri.toString());
                    }
                }
            }
        }
    }

    /**
     * Exactly one type is chosen, by priority. A non-empty url beats text, text beats streams, and
     * streams are split by the intent MIME type into images, videos or other files. For example,
     * ACTION_SEND with text holding a link plus an attached image ends as TYPE_FWD_URL, and
     * getFwdImg then uses the image as the link's picture.
     */
    private void checkShareType() {
        if (intent == null) {
            shareType = TYPE_ILLEGAL;
            illegalMsg = "empty intent";
        } else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (!TextUtils.isEmpty(url)) {
                shareType = TYPE_FWD_URL;
            } else if (!TextUtils.isEmpty(shareTxt)) {
                shareType = TYPE_ONLY_TEXT;
            } else if (shareFiles.size() != 0) {
                if (MimeTypeToSuffix.isImage(mimeType)) {
                    shareType = TYPE_IMGS;
                } else if (MimeTypeToSuffix.isVideo(mimeType)) {
                    shareType = TYPE_VIDEOS;
                } else {
                    shareType = TYPE_FILES;
                }
            } else {
                shareType = TYPE_ILLEGAL;
                illegalMsg = "no share content";
            }
        } else {
            shareType = TYPE_ILLEGAL;
            illegalMsg = "illegal action=" + action;
        }
        // Runs after the type is fixed, because the copy decision depends on it.
        checkAndCopy();
    }

    /**
     * Nothing is copied for text-only or illegal shares. files captures the current list. Because
     * reset swaps in a new list, the files == shareFiles checks in the callbacks stop a copy from
     * an earlier parseIntent from touching copyState or fwdImgUri. instance tags the posted event
     * with the context's class name.
     */
    private void checkAndCopy() {
        if (shareType == TYPE_ONLY_TEXT || shareType == TYPE_ILLEGAL) {
            return;
        }

        final String instance = context.getClass().getName();
        final List<String> files = shareFiles;
        if (shareFiles.size() == 0) {
            // With no streams, only a URL share whose picture is a content URI is copied. In every
            // other case copyState stays STATE_NO_COPY and isNeedCopy returns false.
            if (shareType == TYPE_FWD_URL && UriUtils.isContentUri(fwdImgUri)) {
                copyState = STATE_COPYING;
                final String authorityImgUri = fwdImgUri;
                Observable.just(1).flatMap(i -> {
                    // Prefers a real file path from MediaStore and copies that file directly; when
                    // no path is found, it copies through the content URI.
                    String imgPath = MediaStoreUtils.getPathByUri4kitkat(context, Uri.parse(authorityImgUri));
                    imgPath = Uri.decode(imgPath);
                    boolean success;
                    File targetFile;
                    if (!TextUtils.isEmpty(imgPath)) {
                        targetFile = new File(FilePathUtils.getTemporaryDir(), new File(imgPath).getName());
                        success = FileCopyUtils.copyFile(imgPath, targetFile.getAbsolutePath());
                    } else {
                        // Name fallback: a URI file name "photo" becomes "photo.png", and an empty
                        // name becomes a random UUID plus the suffix, or png when there is none.
                        String fileName = toLocalFileName(FileUtils.getFileName(authorityImgUri, false));
                        String fileSuffix = FileUtils.getFileSuffix(fileName);
                        if (TextUtils.isEmpty(fileName)) {
                            String suffix = TextUtils.isEmpty(fileSuffix) ? "png" : fileSuffix;
                            fileName = UUID.randomUUID().toString() + "." + suffix;
                        } else if (TextUtils.isEmpty(fileSuffix)) {
                            fileName += ".png";
                        }
                        targetFile = new File(FilePathUtils.getTemporaryDir(), fileName);
                        success = FileCopyUtils.copyFile(context, Uri.parse(authorityImgUri), targetFile);
                    }
                    // The file URI is percent-decoded before it is stored.
                    String fileUri = HttpUrlUtils.decode(Uri.fromFile(targetFile).toString());
                    // fwdImgUri is replaced only on success, so a failed copy keeps the content
                    // URI.
                    if (files == shareFiles) {
                        if (success) {
                            fwdImgUri = fileUri;
                        }
                        copyState = success ? STATE_COPY_SUCCESS : STATE_COPY_FAIL;
                    }
                    return Observable.just(new FileCopyResultEvent(instance, success));
                }).subscribeOn(Schedulers.io()).subscribe(fileCopyResultEvent -> {
                    // With subscribeOn and no observeOn, this callback and the event post run on
                    // the io thread.
                    EventBus.getDefault().post(fileCopyResultEvent);
                }, throwable -> {
                    SogouPlus.onException(throwable);
                    if (files == shareFiles) {
                        copyState = STATE_COPY_FAIL;
                    }
                    EventBus.getDefault().post(new FileCopyResultEvent(instance, false));
                });
            }
        } else {
            copyState = STATE_COPYING;
            // Copies each content URI in order; file URIs and plain paths are left as they are.
            // Each copied entry is replaced in place in the shared list, so readers of shareFiles
            // see a mix of temp-file URIs and original URIs until the loop ends.
            Observable.just(1).flatMap(i -> {
                int size = files.size();
                boolean success = true;
                // usedNames belongs to this run and is compared in lower case, so sources whose
                // names differ only in case still get separate targets through toTempFile.
                Set<String> usedNames = new HashSet<>();
                for (int j = 0; j < size; j++) {
                    String seFileUri = files.get(j);
                    if (UriUtils.isContentUri(seFileUri)) {
                        String filePath = MediaStoreUtils.getPathByUri4kitkat(context, Uri.parse(seFileUri));
                        filePath = Uri.decode(filePath);
                        // A content URI that resolves into the app's data directory aborts the
                        // whole batch as a failure, matching the filter isOwnDataFile applies to
                        // file URIs.
                        if (isInDataDir(filePath)) {
                            success = false;
                            break;
                        }
                        File targetFile;
                        if (!TextUtils.isEmpty(filePath)) {
                            targetFile = toTempFile(new File(filePath).getName(), usedNames);
                            success = FileCopyUtils.copyFile(filePath, targetFile.getAbsolutePath());
                        } else {
                            String fileName = toLocalFileName(FileUtils.getFileName(seFileUri, false));
                            String fileSuffix = FileUtils.getFileSuffix(fileName);
                            if (TextUtils.isEmpty(fileName)) {
                                String suffix = TextUtils.isEmpty(fileSuffix) ? "png" : fileSuffix;
                                fileName = UUID.randomUUID().toString() + "." + suffix;
                            } else if (TextUtils.isEmpty(fileSuffix)) {
                                fileName += ".png";
                            }
                            targetFile = toTempFile(fileName, usedNames);
                            success = FileCopyUtils.copyFile(context, Uri.parse(seFileUri), targetFile);
                        }
                        String fileUri = HttpUrlUtils.decode(Uri.fromFile(targetFile).toString());
                        // The first failed copy stops the loop and leaves later entries unchanged;
                        // success then reports the whole batch as failed.
                        if (success) {
                            files.set(j, fileUri);
                        } else {
                            break;
                        }
                    }
                }
                // State is written only if parseIntent has not run again in the meantime; the
                // event is posted either way.
                if (files == shareFiles) {
                    copyState = success ? STATE_COPY_SUCCESS : STATE_COPY_FAIL;
                }
                return Observable.just(new FileCopyResultEvent(instance, success));
            }).subscribeOn(Schedulers.io()).subscribe(fileCopyResultEvent -> {
                EventBus.getDefault().post(fileCopyResultEvent);
            }, throwable -> {
                // Any exception thrown while copying ends here. It is reported to SogouPlus, the
                // state becomes STATE_COPY_FAIL if this copy is still current, and a failed event
                // is posted.
                SogouPlus.onException(throwable);
                if (files == shareFiles) {
                    copyState = STATE_COPY_FAIL;
                }
                EventBus.getDefault().post(new FileCopyResultEvent(instance, false));
            });
        }
    }

    /**
     * Keeps only the last path segment, e.g. "a/b/c.jpg" gives "c.jpg", and turns "." or ".." into
     * "", so the callers fall back to a UUID name and the target stays directly in the temporary
     * directory. Null or empty input is returned unchanged.
     */
    private static String toLocalFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String base = new File(name).getName();
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    /**
     * The first use of a name goes straight into the temporary directory. A repeat, such as
     * "IMG.JPG" after "img.jpg", goes into a new subdirectory named by a random UUID, so both
     * copies keep their original names.
     */
    private static File toTempFile(String fileName, Set<String> usedNames) {
        File target = new File(FilePathUtils.getTemporaryDir(), fileName);
        if (!usedNames.add(fileName.toLowerCase(Locale.ROOT))) {
            File dir = new File(target.getParentFile(), UUID.randomUUID().toString());
            dir.mkdirs();
            target = new File(dir, fileName);
        }
        return target;
    }

    /**
     * Content URIs always pass here; their real path is checked later, during copying. File URIs
     * are checked by their path, and any other string is taken as a path as it stands.
     */
    private boolean isOwnDataFile(Uri uri) {
        String value = uri.toString();
        if (UriUtils.isContentUri(value)) {
            return false;
        }
        return isInDataDir(UriUtils.isFileUri(value) ? uri.getPath() : value);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * separator suffix keeps a sibling directory such as dataDir + "2" from matching. If
     * canonicalisation fails, the path counts as inside and is excluded; an empty path counts as
     * outside.
     */
    private boolean isInDataDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Debug-only dump of the parsed fields and every extra with its runtime class; it changes no
     * state.
     */
    private void outputParams(Bundle bundle) {
        Log.d(TAG, "*********************************************************************************************");
        Log.d(TAG, "outputParams action="+action+",mimeType="+mimeType+",flag=0x"+Integer.toHexString(flag)+",data="+data);
        Log.d(TAG, "outputParams fwdImgUri="+fwdImgUri+",title="+title+",url="+url);
        Log.d(TAG, "outputParams size="+shareFiles.size()+",shareType="+shareType+",url="+url+",shareTxt="+shareTxt);
        Log.d(TAG, "---------------------------------------------------------------------------------------------");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                String simpleName = value == null ? "unknown" : value.getClass().toString();
                Log.d(TAG, "outputParams key="+key+",value="+value+",class="+simpleName);
            }
        } else {
            Log.d(TAG, "outputParams bundle null");
        }
        Log.d(TAG, "*********************************************************************************************");
    }

    /**
     * True whenever a copy was started, even after it finished or failed; isCopying and
     * isCopySuccess tell the outcome.
     */
    public boolean isNeedCopy() {
        return copyState != STATE_NO_COPY;
    }

    public boolean isCopying() {
        return copyState == STATE_COPYING;
    }

    public boolean isCopySuccess() {
        return copyState == STATE_COPY_SUCCESS;
    }

    /**
     * Anything other than the five valid types counts as illegal. This covers TYPE_ILLEGAL and the
     * initial state before parseIntent.
     */
    public boolean isIllegalParams() {
        return shareType != TYPE_ONLY_TEXT &&
                shareType != TYPE_FWD_URL &&
                shareType != TYPE_IMGS &&
                shareType != TYPE_VIDEOS &&
                shareType != TYPE_FILES;
    }

    public boolean isSendAction() {
        return Intent.ACTION_SEND.equals(action);
    }

    public boolean isSendMultiAction() {
        return Intent.ACTION_SEND_MULTIPLE.equals(action);
    }

    public boolean isOnlyTextShare() {
        return shareType == TYPE_ONLY_TEXT;
    }

    public boolean isFwdUrlShare() {
        return shareType == TYPE_FWD_URL;
    }

    public boolean isImgsShare() {
        return shareType == TYPE_IMGS;
    }

    public boolean isVideoShare() {
        return shareType == TYPE_VIDEOS;
    }

    public boolean isFileShare() {
        return shareType == TYPE_FILES;
    }

    /**
     * Falls back to a generic unsupported-type message when no reason was recorded.
     */
    public String getIllegalMsg() {
        return TextUtils.isEmpty(illegalMsg) ? "不支持的分享类型数据" : illegalMsg;
    }

    public String getShareTxt() {
        return shareTxt == null ? null : shareTxt.trim();
    }

    /**
     * The first stream wins over fwdImgUri, so a URL share with an attached image uses that image.
     * While a copy runs, the entry may still be the original content URI.
     */
    public String getFwdImg() {
        return shareFiles.size() != 0 ? shareFiles.get(0) : fwdImgUri;
    }

    /**
     * Tries title, then subject, then the shared text; only the text fallback is returned
     * untrimmed.
     */
    public String getFwdTitle() {
        return TextUtils.isEmpty(title) ? (TextUtils.isEmpty(subject) ? shareTxt : subject.trim()) : title.trim();
    }

    public String getFwdUrl() {
        return url;
    }

    public String getSummary() {
        return summary == null ? null : summary.trim();
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns a new list, so callers cannot change the internal one. Entries reflect only what a
     * running copy has already replaced.
     */
    public List<String> getShareFiles() {
        return new ArrayList<>(shareFiles);
    }

    /**
     * Builds one message for a text or URL share, one per image for image shares, and one per
     * file, with its name and size in the oz JSON, for file and video shares. Illegal shares give
     * an empty list. Entries not yet replaced by a running copy are sent with their original URIs.
     */
    public List<Message> getShareMessages() {
        List<Message> messages = new ArrayList<>();
        if (isOnlyTextShare()) {
            Message txtMsg = new Message(1, getShareTxt());
            messages.add(txtMsg);
        } else if (isImgsShare()) {
            for (String uri : shareFiles) {
                addImgMessage(messages, uri);
            }
        } else if (isFwdUrlShare()) {
            HtmlBean htmlBean = new HtmlBean();
            htmlBean.setImg(getFwdImg());
            htmlBean.setUrl(getFwdUrl());
            htmlBean.setTitle(getFwdTitle());
            htmlBean.setSummary(getSummary());
            // The HtmlBean bundles the picture, link, title and summary taken from the getters
            // above.
            Message fwdUrlMsg = new Message(11, htmlBean.encode());
            messages.add(fwdUrlMsg);
        } else if (isFileShare() || isVideoShare()) {
            for (String uri : shareFiles) {
                FileOperateParams fileParams = new FileOperateParams().setFileParams(context, uri);
                String fileName = fileParams.getFileName();
                long fileSize = fileParams.getFileSize();
                // Files whose name cannot be resolved, or whose size is zero or negative, are left
                // out, so the result can be shorter than shareFiles.
                if (!TextUtils.isEmpty(fileName) && fileSize > 0) {
                    Message fileMsg = new Message(5, uri);
                    FileOzBean fileOzBean = new FileOzBean();
                    fileOzBean.setFilename(fileName);
                    fileOzBean.setFilesize(fileSize);
                    fileMsg.setOz(new Gson().toJson(fileOzBean));
                    messages.add(fileMsg);
                }
            }
        }
        return messages;
    }

    /**
     * Measures the image and stores its width and height. Content URIs are read through the
     * context, file URIs by their path, and any other string as a raw path. The message content is
     * the URI itself.
     */
    private void addImgMessage(List<Message> messages, String uri) {
        Message imgMsg = new Message(2);
        XMT_CHAT_IMG.ImageInfo ozImgInfo = new XMT_CHAT_IMG.ImageInfo();
        Point size;
        if (UriUtils.isContentUri(uri)) {
            size = ImageUtils.getImgBounds(context, uri);
        } else {
            String path = UriUtils.isFileUri(uri) ? Uri.parse(uri).getPath() : uri;
            size = ImageUtils.getFileImgBounds(path);
        }
        ozImgInfo.w = size.x;
        ozImgInfo.h = size.y;
        imgMsg.setM(uri);
        imgMsg.setOz(new Gson().toJson(ozImgInfo));
        messages.add(imgMsg);
    }

}
