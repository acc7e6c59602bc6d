/*
 * Turns interest-post images and videos into media-viewer parameters, then opens the viewer or a
 * long-press popup menu over them. getVideoMessage packs a video code and its cover image's size
 * and code into a chat-video Message, and getImgParams maps a list of images to code-based params
 * with a computed thumbnail size. viewVideo posts an EnterMediaViewEvent before it calls
 * MediaUtils.enterMediaViewPage, while viewImg opens the viewer directly. The menu methods build a
 * DroppyMenuPopup whose items either open the viewer or save the same params to the gallery off
 * the main thread.
 */
package com.evrovan.xiaop_android.business.interest.utils;

import android.graphics.RectF;
import android.view.View;

import com.google.gson.Gson;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.interest.event.InterestMpImgLongClickEvent;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestImgBean;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.event.EnterMediaViewEvent;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterestUtils {
    /**
     * The menu click handlers switch on these ids, so each must stay distinct.
     */
    public static final int MENU_ID_MUTE_PLAY = 1;
    public static final int MENU_ID_SAVE_MEDIA = 2;
    public static final int MENU_ID_EDIT = 3;

    /**
     * Builds params for a single video message; rectWithPos is optional, and when present its rect
     * is set as the media's original location.
     */
    public static MediaMessageOperateParams getVideoMessage(String videoCode, InterestImgBean mpImg, RectWithPos rectWithPos) {
        Message message = new Message(MessageManager.XMT_CHAT_VIDEO, videoCode);
        XMT_CHAT_VIDEO.VideoInfo videoInfo = new XMT_CHAT_VIDEO.VideoInfo();
        videoInfo.setW(mpImg.width);
        videoInfo.setH(mpImg.height);
        videoInfo.setImgCode(mpImg.img);
        // VideoInfo is stored as JSON text in the message's oz field, so the width, height and
        // image code travel with the message.
        message.setOz(new Gson().toJson(videoInfo));
        MediaMessageOperateParams params = new MediaMessageOperateParams(message);
        if (rectWithPos != null) {
            params.setMediaOrgLocation(rectWithPos.rectF);
        }

        return params;
    }

    public static MediaMessageOperateParams getVideoMessage(String videoCode, InterestImgBean mpImg) {
        return getVideoMessage(videoCode, mpImg, null);
    }

    public static void viewVideo(String videoCode, InterestImgBean mpImg, String tag, int adapterPosition) {
        viewVideo(videoCode, mpImg, tag, adapterPosition, null);
    }
    /**
     * The params list always holds one entry, hence start index 0. The event carrying tag and
     * adapterPosition is posted before the viewer opens.
     */
    public static void viewVideo(String videoCode, InterestImgBean mpImg, String tag, int adapterPosition, RectWithPos rectWithPos) {
        List<MediaOperateParams> paramsList = new ArrayList<>();
        paramsList.add(getVideoMessage(videoCode, mpImg, rectWithPos));
        EventBus.getDefault().post(new EnterMediaViewEvent(tag, adapterPosition));
        MediaUtils.enterMediaViewPage(paramsList, 0, tag);
    }


    /**
     * Makes one params entry per image, in list order, so viewer indices match list positions.
     * When rectWithPoss is non-null it is read by the same index and must be at least as long as
     * mpImgList. codeUrlMap must be non-null, and an image missing from it gets a null thumbnail
     * URL.
     */
    public static List<MediaOperateParams> getImgParams(List<InterestImgBean> mpImgList, Map<String, String> codeUrlMap, List<RectWithPos> rectWithPoss) {
        int size = mpImgList.size();
        List<MediaOperateParams> paramsList = new ArrayList<>();
        for(int i =0;i < size ;i++) {
            InterestImgBean mpImg = mpImgList.get(i);
            // The thumbnail edge is 55% of the larger side with a floor of 800: 4000x3000 gives
            // 2200, while 1200x900 gives 660, which is raised to 800.
            int thumbWH = (int) (Math.max(mpImg.width, mpImg.height) * 0.55f);
            if (thumbWH <= 800) {
                thumbWH = 800;
            }
            RectF rectF = null;
            if (rectWithPoss != null) {
                rectF = rectWithPoss.get(i).rectF;
            }
            paramsList.add(new MediaCodeOperateParams(mpImg.img, 0, thumbWH, thumbWH)
                    .setSrcImgWH(mpImg.width, mpImg.height)
                    .setBigMode(true)
                    .setThumbUrl(codeUrlMap.get(mpImg.img))
                    .setMediaOrgLocation(rectF));
        }
        return paramsList;
    }

    public static void viewImg(List<InterestImgBean> mpImgList, int position, String tag,  Map<String, String> codeUrlMap) {
        viewImg(mpImgList, position, tag, codeUrlMap, null);
    }


    /**
     * No EnterMediaViewEvent is posted here, unlike viewVideo; position picks the starting image
     * among all params.
     */
    public static void viewImg(List<InterestImgBean> mpImgList, int position, String tag, Map<String, String> codeUrlMap, List<RectWithPos> rectWithPoss) {
        List<MediaOperateParams> paramsList = getImgParams(mpImgList, codeUrlMap, rectWithPoss);
        MediaUtils.enterMediaViewPage(paramsList, position, tag);
    }

    /**
     * Shows an Edit/Save popup at the touch point and returns true so the caller can treat the
     * long click as handled. A long-click event with true is posted after show(), and the dismiss
     * callback posts a false event for the same bean.
     */
    public static boolean showImgLongClickMenu(BaseFragment fragment, List<InterestImgBean> mpImgList, int position, String tag, View anchorView, int touchX, int touchY, Map<String, String> codeUrlMap, List<RectWithPos> rectWithPoss) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(fragment.getActivity(), anchorView);
        droppyBuilder.addMenuItem(new DroppyMenuItem("编辑").setId(MENU_ID_EDIT));
        droppyBuilder.addMenuItem(new DroppyMenuItem("保存").setId(MENU_ID_SAVE_MEDIA));
        // Save receives this whole list, not only the pressed image.
        List<MediaOperateParams> paramsList = getImgParams(mpImgList, codeUrlMap, rectWithPoss);
        InterestImgBean bean = null;
        // An out-of-range position leaves bean null; the events are still posted, with a null
        // bean.
        if (position>=0 && position<mpImgList.size()) {
            bean = mpImgList.get(position);
        }
        // Lambdas can capture only effectively final locals, and bean is reassigned above, so the
        // dismiss callback captures this copy.
        InterestImgBean selectedBean = bean;
        DroppyMenuPopup menu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16),ViewUtils.dpToPxInt(2),ViewUtils.dpToPxInt(16),ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(touchX, touchY)
                .setOnDismissCallback(itemSelected -> {
                    EventBus.getDefault().post(new InterestMpImgLongClickEvent(tag, selectedBean,false));
                })
                .triggerOnAnchorClick(false)
                .setOnClick((view, id) -> {
                    // Ids other than the two handled here are ignored.
                    switch (id) {
                        case MENU_ID_EDIT:
                            MediaUtils.enterMediaViewPage(paramsList, position, true, tag);
                            break;
                        case MENU_ID_SAVE_MEDIA:
                            saveMedia(fragment, paramsList);
                            break;
                    }
                }).build();
        menu.show();
        EventBus.getDefault().post(new InterestMpImgLongClickEvent(tag, bean,true));
        return true;
    }

    /**
     * Uses the same popup styling as the image menu, with Mute play and Save items; posts no
     * long-click events.
     */
    public static boolean showVideoLongClickMenu(BaseFragment fragment, String videoCode, InterestImgBean mpImg, String tag, View anchorView, int touchX, int touchY, int adapterPosition, RectWithPos rectWithPos) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(fragment.getActivity(), anchorView);

        droppyBuilder.addMenuItem(new DroppyMenuItem("静音播放").setId(MENU_ID_MUTE_PLAY));
        droppyBuilder.addMenuItem(new DroppyMenuItem("保存").setId(MENU_ID_SAVE_MEDIA));
        List<MediaOperateParams> paramsList = new ArrayList<>();
        MediaMessageOperateParams operateParams = getVideoMessage(videoCode, mpImg, rectWithPos);
        // Both menu items share this one params object, so Save also gets params with mute set.
        operateParams.setMutePlay(true);
        paramsList.add(operateParams);

        DroppyMenuPopup menu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16),ViewUtils.dpToPxInt(2),ViewUtils.dpToPxInt(16),ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(touchX, touchY)
                .triggerOnAnchorClick(false)
                .setOnClick((view, id) -> {
                    switch (id) {
                        case MENU_ID_MUTE_PLAY:
                            EventBus.getDefault().post(new EnterMediaViewEvent(tag, adapterPosition));
                            MediaUtils.enterMediaViewPage(paramsList, 0, tag);
                            break;
                        case MENU_ID_SAVE_MEDIA:
                            saveMedia(fragment, paramsList);
                            break;
                    }
                }).build();
        menu.show();
        return true;
    }
    /**
     * The save runs on the RxJava io scheduler and the toasts on the main thread; results are
     * ignored, an error shows a failure toast and reports the exception, and completion shows a
     * success toast.
     */
    private static void saveMedia(BaseFragment fragment, List<MediaOperateParams> mediaParams) {
        MediaGalleryUtils.saveMediaToGallery(fragment.getContext(), mediaParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, e -> {
                    // RxJava delivers either an error or a completion, not both, so each save
                    // shows exactly one of the two toasts.
                    ToastUtils.toast("图片及视频保存失败", true);
                    SogouPlus.onException(e);
                }, () -> {
                    ToastUtils.toast("已保存到系统相册", true);
                });
    }
}
