/*
 * Static helpers for the happy feature: they fetch and cache server config and presence data, pick
 * the mark the user's messages carry, map anonymity flags to colors, avatars and thumb states,
 * build media-viewer parameters for images and videos, show long-press menus, and upload a sound
 * file. The shared state is the happyConfig instance, which is updated in place, and two
 * preference keys. The first key holds the latest presence JSON written by updatePresenceSuff and
 * read by getPresenceSuff. The second holds the chosen mark, which getUserSelectMark checks
 * against that presence data and may rewrite.
 */
package com.evrovan.xiaop_android.business.happy;

import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.shehabic.droppy.DroppyClickCallback;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.happy.event.HappyConfigChangeEvent;
import com.evrovan.xiaop_android.business.happy.event.HappyMpImgLongClickEvent;
import com.evrovan.xiaop_android.business.happy.event.PresenceSuffChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyConfigBean;
import com.evrovan.xiaop_android.business.happy.model.bean.PresenceSuff;
import com.evrovan.xiaop_android.business.happy.parise.ThumbDownView;
import com.evrovan.xiaop_android.business.happy.parise.ThumbUpView;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.event.EnterMediaViewEvent;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HappyUtils {

    public static final String KEY_PRESENCE_SUFF = "presencesuff";

    public static final String KEY_USER_SELECT_MARK = "user_select_mark";

    /**
     * A single shared instance that starts default-constructed and is later filled through copy
     * rather than replaced, so any code holding this reference sees new values after a change.
     */
    public static final HappyConfigBean happyConfig = new HappyConfigBean();

    /**
     * Fetches the config and applies it only when it differs from the current one. On any error it
     * reports the throwable and schedules itself again after 5 seconds, so failures repeat on that
     * interval until one fetch succeeds.
     */
    public static void updateHappyConfig() {
        XiaopServiceWrapper.getDefault().getHappyConfig()
                .compose(XiaopServiceWrapper.<HappyConfigBean>transform())
                .subscribe(new Action1<HappyConfigBean>() {
                    @Override
                    public void call(HappyConfigBean config) {
                        // A null response is treated as a default config, so a server returning
                        // nothing resets happyConfig to defaults if it currently differs.
                        if (config == null) {
                            config = new HappyConfigBean();
                        }
                        // Comparing before copying means an identical response causes no re-init
                        // and no HappyConfigChangeEvent.
                        if (!happyConfig.equals(config)) {
                            happyConfig.copy(config);
                            // Runs after the copy and before the event is posted, so event
                            // subscribers act after the re-init.
                            MagicVoiceUtils.init();
                            EventBus.getDefault().post(new HappyConfigChangeEvent());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SogouPlus.onException(throwable);
                        AppEnvVars.SCHEDULED_EXECUTOR.schedule(new Runnable() {
                            @Override
                            public void run() {
                                updateHappyConfig();
                            }
                        }, 5, TimeUnit.SECONDS);
                    }
                });
    }

    /**
     * Fetches presence data, compares it with the stored copy, always stores the new JSON, and
     * posts PresenceSuffChangeEvent only when something differs. A null response keeps the stored
     * value, and a failed request is only reported, with no retry.
     */
    public static void updatePresenceSuff() {
        XiaopServiceWrapper.getDefault().getPresenceSuff()
                .compose(XiaopServiceWrapper.<PresenceSuff>transform())
                .subscribe(new Action1<PresenceSuff>() {
                    @Override
                    public void call(PresenceSuff presenceSuff) {
                        if (presenceSuff == null) {
                            return;
                        }
                        try {
                            // Reads the previous value before it is overwritten below; a first run
                            // with nothing stored gets null and counts as changed.
                            PresenceSuff preferPresenceSuff = getPresenceSuff();
                            boolean isChanged = false;
                            if (preferPresenceSuff != null) {
                                // The five string fields are checked in turn, and the first
                                // difference marks a change and skips the label check.
                                if (!TextUtils.equals(presenceSuff.deptName, preferPresenceSuff.deptName)) {
                                    isChanged = true;
                                } else if (!TextUtils.equals(presenceSuff.jobAlias, preferPresenceSuff.jobAlias)) {
                                    isChanged = true;
                                } else if (!TextUtils.equals(presenceSuff.dummyPath, preferPresenceSuff.dummyPath)) {
                                    isChanged = true;
                                } else if (!TextUtils.equals(presenceSuff.dummyName, preferPresenceSuff.dummyName)) {
                                    isChanged = true;
                                } else if (!TextUtils.equals(presenceSuff.location, preferPresenceSuff.location)) {
                                    isChanged = true;
                                } else {
                                    // A missing label list counts as size 0, so null and an empty
                                    // list compare equal.
                                    int size1 = presenceSuff.presenceLabel == null ? 0 : presenceSuff.presenceLabel.size();
                                    int size2 = preferPresenceSuff.presenceLabel == null ? 0 : preferPresenceSuff.presenceLabel.size();
                                    // Labels are compared without regard to order: each stored
                                    // label must match some new label on code, name, sts, ets and
                                    // status. Matching is not one-to-one, so stored [A, A] against
                                    // new [A, B] counts as unchanged.
                                    if (size1 == size2) {
                                        for (int i = 0; i < size1; i++) {
                                            PresenceSuff.PresenceLabel storedLabel = preferPresenceSuff.presenceLabel.get(i);
                                            boolean find = false;
                                            for (int j = 0; j < size1; j++) {
                                                PresenceSuff.PresenceLabel newLabel = presenceSuff.presenceLabel.get(j);
                                                if (TextUtils.equals(newLabel.labelCode, storedLabel.labelCode)
                                                        && TextUtils.equals(newLabel.labelName, storedLabel.labelName)
                                                        && newLabel.sts == storedLabel.sts && newLabel.ets == storedLabel.ets
                                                        && newLabel.status == storedLabel.status) {
                                                    find = true;
                                                }
                                            }
                                            if (!find) {
                                                isChanged = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        isChanged = true;
                                    }
                                }
                            } else {
                                isChanged = true;
                            }
                            // Written whether or not anything changed, so the stored JSON follows
                            // the latest response. If an exception is thrown earlier, such as
                            // while parsing the stored JSON, nothing is saved and only the
                            // exception is reported.
                            KeyValuePair.setPreferValue(KEY_PRESENCE_SUFF, new Gson().toJson(presenceSuff));
                            if (isChanged) {
                                EventBus.getDefault().post(new PresenceSuffChangeEvent(presenceSuff));
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SogouPlus.onException(throwable);
                    }
                });
    }

    /**
     * Returns null when nothing or an empty string is stored; otherwise Gson builds a new object
     * on each call. Malformed stored JSON makes Gson throw instead of returning null.
     */
    public static PresenceSuff getPresenceSuff() {
        String presenceSuffStr = KeyValuePair.getPreferString(KEY_PRESENCE_SUFF, null);
        if (!TextUtils.isEmpty(presenceSuffStr)) {
            return new Gson().fromJson(presenceSuffStr, PresenceSuff.class);
        }
        return null;
    }

    public static String getUserSelectMark() {
        return getUserSelectMark(getPresenceSuff());
    }

    /**
     * The stored mark stays valid if it equals deptName, jobAlias, location, or the name of a
     * label active at the calibrated time. Otherwise deptName is stored and returned, and a null
     * presenceSuff gives null. For example, a stored mark naming a label whose ets has passed
     * falls back to deptName.
     */
    public static String getUserSelectMark(PresenceSuff presenceSuff) {
        String mark = KeyValuePair.getPreferString(KEY_USER_SELECT_MARK, null);
        if (presenceSuff == null) {
            mark = null;
        } else if (!TextUtils.equals(mark, presenceSuff.deptName)
                && !TextUtils.equals(mark, presenceSuff.jobAlias)
                && !TextUtils.equals(mark, presenceSuff.location)) {
            //mark并不在部门，职位列表中,我们可以肯定的是它可能是标签,那么我们需要在一一进行查询
            boolean needFind = true;
            int lableSize = presenceSuff.presenceLabel == null ? 0 : presenceSuff.presenceLabel.size();
            if (lableSize > 0) {
                for (PresenceSuff.PresenceLabel presenceLabel : presenceSuff.presenceLabel) {
                    // Both bounds are inclusive: a label is selectable when sts <= now <= ets.
                    if (GlobalVars.getCalibrationTime() > presenceLabel.ets
                            || GlobalVars.getCalibrationTime() < presenceLabel.sts) {
                        //找到标签标签在开始时间之前或者过期了,我们都无法选
                        continue;
                    }
                    if (TextUtils.equals(mark, presenceLabel.labelName)) {
                        needFind = false;
                        break;
                    }
                }
            }
            // Also reached when there are no labels at all, so a mark that is none of the three
            // fields can only be kept through an active label.
            if (needFind) {
                //选中"部门"作为消息标记
                saveUserSelectMark(presenceSuff.deptName);
                // Returned even when empty, though saveUserSelectMark skips storing an empty
                // value, so the old preference stays in place.
                mark = presenceSuff.deptName;
            }
        }
        return mark;
    }

    /**
     * Null or empty marks are ignored, leaving any earlier stored mark unchanged.
     */
    public static void saveUserSelectMark(String userSelectMark) {
        if (!TextUtils.isEmpty(userSelectMark)) {
            KeyValuePair.setPreferValue(KEY_USER_SELECT_MARK, userSelectMark);
        }
    }

    /**
     * Any nonzero value counts as anonymous, not only 1.
     */
    public static boolean isAnonymous(int anonymous) {
        return anonymous != 0;
    }

    @ColorInt
    public static int getTextColor(boolean isAnonymous) {
        // One of two fixed colors, chosen only by the anonymity flag.
        return Color.parseColor(isAnonymous ? "#A5A5B2" : "#1B66A1");
    }

    public static void updateThumbDownView(ThumbDownView thumbDownView, boolean isOpposed) {
        if (thumbDownView != null) {
            // The opposed state maps to 1 and anything else to 0; a null view is skipped.
            thumbDownView.setState(isOpposed ? 1 : 0);
        }
    }

    /**
     * A reward takes priority over a praise. Self-rewarded is cleared first so it can only be true
     * in the rewarded state, while self-praised is set from isPraised in every branch.
     */
    public static void updateThumbUpView(ThumbUpView thumbUpView, boolean isPraised, boolean isRewarded, boolean isSelfRewarded) {
        if (thumbUpView != null) {
            thumbUpView.setSelfRewarded(false);
            thumbUpView.setSelfPraised(isPraised);
            if (isRewarded) {
                thumbUpView.setState(ThumbUpView.STATE_THUMB_UPED_VIP);
                thumbUpView.setSelfRewarded(isSelfRewarded);
            } else if (isPraised) {
                thumbUpView.setState(1);
            } else {
                thumbUpView.setState(0);
            }
        }
    }

    /**
     * The reverse of isAnonymous: true becomes 1 and false becomes 0.
     */
    public static int isPresence(boolean isAnonymous) {
        return isAnonymous ? 1 : 0;
    }

    /**
     * Anonymous posts, or posts with no amhMid, use the sender path sized 160x160. Otherwise the
     * local user's real path is used at the same size, and when that is missing the avatar URL
     * derived from amhMid is used.
     */
    public static String getHeadImg(boolean isAnonymous, String amhMid, String senderPath) {
        String headImg = null;
        if (isAnonymous || TextUtils.isEmpty(amhMid)) {
            headImg = XiaopUtils.getImgPath(senderPath, 160, 160);
        } else {
            User user = User.getSingleUserByUid(amhMid);
            String realUrl = user == null ? null : user.getRealPath();
            if (TextUtils.isEmpty(realUrl)) {
                headImg = XiaopUtils.getAvatarUrl(amhMid);
            } else {
                headImg = XiaopUtils.getImgPath(realUrl, 160, 160);
            }
        }
        return headImg;
    }

    public static MediaMessageOperateParams getVideoMessage(String videoCode, HappyBean.MPImg mpImg,
                                                            RectWithPos rectWithPos) {
        // The message content is the video code, and width, height and cover image code travel as
        // JSON in the oz field.
        Message message = new Message(MessageManager.XMT_CHAT_VIDEO, videoCode);
        XMT_CHAT_VIDEO.VideoInfo videoInfo = new XMT_CHAT_VIDEO.VideoInfo();
        videoInfo.setW(mpImg.width);
        videoInfo.setH(mpImg.height);
        videoInfo.setImgCode(mpImg.img);
        message.setOz(new Gson().toJson(videoInfo));
        MediaMessageOperateParams params = new MediaMessageOperateParams(message);
        // Without a rect the params carry no origin location.
        if (rectWithPos != null) {
            params.setMediaOrgLocation(rectWithPos.rectF);
        }
        return params;
    }

    public static MediaMessageOperateParams getVideoMessage(String videoCode, HappyBean.MPImg mpImg) {
        return getVideoMessage(videoCode, mpImg, null);
    }

    public static void viewVideo(String videoCode, HappyBean.MPImg mpImg, String tag, int position, int adapterPosition) {
        viewVideo(videoCode, mpImg, tag, position, adapterPosition, null);
    }

    /**
     * The EnterMediaViewEvent is posted before the viewer opens, and the viewer starts at index 0
     * of a one-item list.
     */
    public static void viewVideo(String videoCode, HappyBean.MPImg mpImg, String tag, int position, int adapterPosition, RectWithPos rectWithPos) {
        List<MediaOperateParams> mOperateParams = new ArrayList<>();
        mOperateParams.add(getVideoMessage(videoCode, mpImg, rectWithPos));
        EventBus.getDefault().post(new EnterMediaViewEvent(tag, adapterPosition));
        MediaUtils.enterMediaViewPage(mOperateParams, 0, tag);
    }

    public static void viewImg(List<HappyBean.MPImg> mpImgList, int position, String tag, Map<String, String> codeUrlMap,
                               List<RectWithPos> rectWithPoss) {
        List<MediaOperateParams> mOperateParams = getImgParams(mpImgList, codeUrlMap, rectWithPoss);
        MediaUtils.enterMediaViewPage(mOperateParams, position, tag);
    }

    /**
     * Builds one params object per image, in list order. The request size is 55% of the longer
     * side with a floor of 800: 2000x1000 gives 1100, and 1000x600 gives 550, raised to 800.
     * codeUrlMap must be non-null, and a non-null rect list must be at least as long as the image
     * list, or the lookups throw.
     */
    public static List<MediaOperateParams> getImgParams(List<HappyBean.MPImg> mpImgList, Map<String, String> codeUrlMap,
                                                        List<RectWithPos> rectWithPoss) {
        int size = mpImgList.size();
        List<MediaOperateParams> mOperateParams = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            HappyBean.MPImg mpImg = mpImgList.get(i);
            int maxWH = (int) ((mpImg.width > mpImg.height ? mpImg.width : mpImg.height) * 0.55f);
            if (maxWH <= 800) {
                maxWH = 800;
            }
            RectF rectF = rectWithPoss == null ? null : rectWithPoss.get(i).rectF;
            mOperateParams.add(new MediaCodeOperateParams(mpImg.img, 0, maxWH, maxWH)
                    .setSrcImgWH(mpImg.width, mpImg.height)
                    .setBigMode(true)
                    .setThumbUrl(codeUrlMap.get(mpImg.img))
                    .setMediaOrgLocation(rectF));
        }
        return mOperateParams;
    }

    public static void viewImg(List<HappyBean.MPImg> mpImgList, int position, String tag,
                               Map<String, String> codeUrlMap) {
        viewImg(mpImgList, position, tag, codeUrlMap, null);
    }

    /**
     * These ids tag the popup items and drive the click switch in both long-press menus; the two
     * menus share MENU_ID_SAVE_MEDIA.
     */
    public static final int MENU_ID_MUTE_PLAY = 1;
    public static final int MENU_ID_SAVE_MEDIA = 2;
    public static final int MENU_ID_EDIT = 3;

    /**
     * Shows an edit and save popup at the touch point and returns true in every case. Edit opens
     * the viewer at position with its extra flag set to true. Save sends the params of every image
     * in the list, not only the pressed one.
     */
    public static boolean showImgLongClickMenu(final BaseFragment fragment, final List<HappyBean.MPImg> mpImgList,
                                               int position, final String tag, View anchorView, int touchX, int touchY,
                                               Map<String, String> codeUrlMap, List<RectWithPos> rectWithPoss) {
        DroppyMenuPopup.Builder droppyBuilder =
                new DroppyMenuPopup.Builder(fragment.getActivity(), anchorView);
        droppyBuilder.addMenuItem(new DroppyMenuItem("编辑").setId(MENU_ID_EDIT));
        droppyBuilder.addMenuItem(new DroppyMenuItem("保存").setId(MENU_ID_SAVE_MEDIA));
        // Built once, before the popup exists, so the click handler uses the list and map contents
        // as they were at the long press.
        final List<MediaOperateParams> mOperateParams = getImgParams(mpImgList, codeUrlMap, rectWithPoss);
        // An out-of-range position gives a null image in both long-click events, although edit
        // still passes the raw position to the viewer.
        final HappyBean.MPImg currentMPImg = (position >= 0 && position < mpImgList.size()) ?
                mpImgList.get(position) : null;
        DroppyMenuPopup menuPopup = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2),
                        ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4),
                        0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(touchX, touchY)
                .setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {
                    @Override
                    public void call(boolean b) {
                        // Posted on every dismiss, pairing with the true event posted after show,
                        // so listeners can undo any pressed-state effect.
                        EventBus.getDefault().post(new HappyMpImgLongClickEvent(tag, currentMPImg, false));
                    }
                })
                .triggerOnAnchorClick(false)
                .setOnClick(new DroppyClickCallback() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case MENU_ID_EDIT:
                                MediaUtils.enterMediaViewPage(mOperateParams, position, true, tag);
                                break;
                            case MENU_ID_SAVE_MEDIA:
                                saveMedia(fragment, mOperateParams);
                                break;
                        }
                    }
                }).build();
        menuPopup.show();
        // Posted after show, so the open event follows the popup appearing.
        EventBus.getDefault().post(new HappyMpImgLongClickEvent(tag, currentMPImg, true));
        return true;
    }

    /**
     * Shows a mute-play and save popup for one video, with its params marked for muted playback.
     * Unlike the image menu it has no dismiss callback and posts no long-click events, and it
     * returns true in every case.
     */
    public static boolean showVideoLongClickMenu(BaseFragment fragment, String videoCode, HappyBean.MPImg mpImg,
                                                 final String tag, View anchorView, int touchX, int touchY,
                                                 final int position, final int adapterPosition, RectWithPos rectWithPos) {
        DroppyMenuPopup.Builder droppyBuilder =
                new DroppyMenuPopup.Builder(fragment.getActivity(), anchorView);
        droppyBuilder.addMenuItem(new DroppyMenuItem("静音播放").setId(MENU_ID_MUTE_PLAY));
        droppyBuilder.addMenuItem(new DroppyMenuItem("保存").setId(MENU_ID_SAVE_MEDIA));
        final List<MediaOperateParams> mOperateParams = new ArrayList<>();
        MediaMessageOperateParams operateParams = getVideoMessage(videoCode, mpImg, rectWithPos);
        operateParams.setMutePlay(true);
        mOperateParams.add(operateParams);
        DroppyMenuPopup menuPopup = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2),
                        ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4),
                        0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(touchX, touchY)
                .triggerOnAnchorClick(false)
                .setOnClick(new DroppyClickCallback() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {
                            case MENU_ID_MUTE_PLAY:
                                // The same event-then-open order as viewVideo, but the mute flag
                                // set above makes playback start muted.
                                EventBus.getDefault().post(new EnterMediaViewEvent(tag, adapterPosition));
                                MediaUtils.enterMediaViewPage(mOperateParams, 0, tag);
                                break;
                            case MENU_ID_SAVE_MEDIA:
                                saveMedia(fragment, mOperateParams);
                                break;
                        }
                    }
                }).build();
        menuPopup.show();
        return true;
    }

    /**
     * Saves on the io scheduler and handles results on the main thread, so the toasts run there.
     * Each emitted Boolean is ignored: success is shown only on completion, and failure shows a
     * toast and reports the throwable.
     */
    private static void saveMedia(final BaseFragment fragment, final List<MediaOperateParams> mediaParams) {
        MediaGalleryUtils.saveMediaToGallery(fragment.getContext(), mediaParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean saved) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.toast("图片及视频保存失败");
                        SogouPlus.onException(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        ToastUtils.toast("已保存到系统相册");
                    }
                });
    }

    /**
     * Three distinct status values for a comment's send state.
     */
    public static final int COMMENT_STATUS_OK = 0;
    public static final int COMMENT_STATUS_SENDING = 1;
    public static final int COMMENT_STATUS_SENDING_FAILED = 2;

    /**
     * Mutates happySoundData.fcode in place. An existing local path becomes a file Uri. A file or
     * content Uri is uploaded as a voice file and replaced with the id query parameter of the
     * returned path, so a path whose id is abc leaves fcode as abc. Any other value is cleared to
     * null. Null data or an empty fcode returns true and changes nothing.
     */
    public static Observable<Boolean> uploadSound(HappySoundData happySoundData) {
        if (happySoundData != null && !TextUtils.isEmpty(happySoundData.fcode)) {
            if (FileUtils.isFileExist(happySoundData.fcode, true)) {
                // Turning a plain path into a file Uri lets the Uri check below send it to the
                // upload branch.
                happySoundData.fcode = Uri.fromFile(new File(happySoundData.fcode)).toString();
            }
            if (UriUtils.isFileUri(happySoundData.fcode) || UriUtils.isContentUri(happySoundData.fcode)) {
                FileUploadBean uploadBean = FileUploadBean.getVoiceFileUploadBean(happySoundData.fcode);
                List<MultipartBody.Part> params = new LinkedList<>();
                // The file part comes before the type part; both come from the voice-file upload
                // bean.
                params.add(uploadBean.getFilePart(null));
                params.add(uploadBean.getFileTypePart());
                return XiaopServiceWrapper.getDefault().uploadFile(params)
                        .compose(XiaopServiceWrapper.<String>transformWithoutError())
                        .flatMap(new Func1<String, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(String path) {
                                // Replaces the local Uri with the server id, so the caller must
                                // wait for this emission before sending data that includes fcode.
                                happySoundData.fcode = HttpUrlUtils.parseHttpParam(path, "id");
                                return Observable.just(true);
                            }
                        });
            } else {
                //不是文件或内容Uri，无需上传
                happySoundData.fcode = null;
                // Clearing fcode keeps a value that is neither a file nor a content Uri from being
                // sent, and true is still emitted so callers continue.
                return Observable.just(true);
            }
        } else {
            //上传声音参数端校验出错
            return Observable.just(true);
        }
    }
}
