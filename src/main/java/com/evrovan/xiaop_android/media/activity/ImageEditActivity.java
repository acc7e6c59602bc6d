/*
 * Extends the image editor with an emoji sticker panel and, when launched with IMG_EDIT_AIM_USE, a
 * done menu that forwards, favorites or saves the edited picture. onCreate reads the aim from the
 * intent and loads the favorites adapter in the background into mPageSetAdapter. The emoji button
 * opens a fresh popup window over the content frame, bound to that adapter. Clicking a favorite
 * emoji adds it to the edit view as a scaled sticker, and hovering or long-pressing shows a
 * preview bubble above the pressed cell. Each done action first calls saveBitmap and then works
 * from savePath.
 */
package com.evrovan.xiaop_android.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.IMGStickerSimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.ContactUtils;
import com.evrovan.xiaop_android.business.message.emotion.Constants;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiInfoBean;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.ui_component.dialog.LoadingDialog;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.alnerix.imaging.IMGEditActivity;
import me.yokeyword.fragmentation.SupportHelper;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.EmoticonsKeyBoardPopWindow;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsFuncView;

public class ImageEditActivity extends IMGEditActivity implements EmoticonClickListener {

    /**
     * Intent extra key read in onCreate. Any value other than IMG_EDIT_AIM_USE makes onDoneClick
     * fall back to the parent editor's behaviour.
     */
    public static final String EXTRA_IMG_EDIT_AIM = "imgEditAim";

    public static final int IMG_EDIT_AIM_BACK = 1;

    public static final int IMG_EDIT_AIM_USE = 2;

    /**
     * Stays IMG_EDIT_AIM_BACK when the launching intent carries no extra.
     */
    private int imgEditAim = IMG_EDIT_AIM_BACK;

    @BindView(R.id.emotionShowLayout)
    public LinearLayout emotionShowLayout;
    @BindView(R.id.emotionShowImg)
    public SimpleDraweeView emotionShowImg;
    @BindView(R.id.emotionShowTxt)
    public TextView emotionShowTxt;

    private LoadingDialog loadingDialog;

    /**
     * Null until the subscription in onCreate delivers. It is handed to every new popup window
     * created by the emoji button.
     */
    private PageSetAdapter mPageSetAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgEditAim = getIntent().getIntExtra(EXTRA_IMG_EDIT_AIM, IMG_EDIT_AIM_BACK);
        // Loads the favorites adapter off the main thread and stores it on the main thread. Errors
        // only go to the exception reporter; the user sees nothing.
        SimpleCommonUtils.getFavorAdapter(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageSetAdapter -> {
                    try {
                        mPageSetAdapter = pageSetAdapter;
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.image_edit_activity_new);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 28945 is the request code that fwdEditImg passes to the conversation picker. Only a
        // confirmed forward reaches here, so the edited file is added to the gallery and the
        // screen closes.
        if (requestCode == 28945 && resultCode == Activity.RESULT_OK) {
            // 保存到系统相册
            MediaGalleryUtils.insertImgInfo(savePath);
            finish();
            // Zero animation ids suppress the exit transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles every other editor button; only the emoji button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_emoji) {
            View root = getRootFrame();
            if (root != null) {
                // Any open popup is dismissed and replaced. popWindow therefore holds the single
                // current window, which the hover and sticker methods read.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                popWindow = new EmoticonsKeyBoardPopWindow(this, false);
                popWindow.setAdapter(mPageSetAdapter);
                popWindow.showPopupWindow(root);
            }
        }
    }

    /**
     * Prefers the content view when it is a FrameLayout, otherwise the decor view's last child. If
     * neither is a FrameLayout it returns null, and the emoji button then does nothing.
     */
    public FrameLayout getRootFrame() {
        FrameLayout layout = null;
        View re = findViewById(android.R.id.content);
        if (re != null && (re instanceof FrameLayout)) {
            layout = (FrameLayout) re;
        } else {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            re = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            if (re != null && (re instanceof FrameLayout)) {
                layout = (FrameLayout) re;
            }
        }
        return layout;
    }

    /**
     * 完成编辑：选择转发、收藏或保存图片
     */
    @Override
    public void onDoneClick() {
        // Each menu entry runs its action independently. Each action calls saveBitmap again, so
        // picking one re-renders the image before using savePath.
        if (imgEditAim == IMG_EDIT_AIM_USE) {
            new SelectDialog.Builder(this)
                    .addSelector("转发", (v) -> {
                        fwdEditImg();
                    })
                    .addSelector("收藏", (v) -> {
                        favorEditImg();
                    })
                    .addSelector("保存图片", (v) -> {
                        saveEditImg();
                    })
                    .showCancel(ResUtils.getColor(R.color.style_black))
                    .create()
                    .show();
        } else {
            super.onDoneClick();
        }
    }

    /**
     * Packs the saved path and the image size into a bundle, builds a chat image message from it,
     * and opens the conversation picker for that one message. Completion is handled in
     * onActivityResult by request code.
     */
    private void fwdEditImg() {
        boolean isSuccess = saveBitmap();
        if (!isSuccess) {
            ToastUtils.toast("生成图片失败");
        } else {
            // 转发
            Bundle bundle = new Bundle();
            bundle.putString("filePath", savePath);
            bundle.putInt("w", imgWidth);
            bundle.putInt("h", imgHeight);
            List<Message> fwdMsgList = new ArrayList<Message>();
            fwdMsgList.add(XMT_CHAT_IMG.getImgMessage(bundle));
            ContactUtils.enterConversationSelectPage(ImageEditActivity.this, 28945, fwdMsgList, 1);
        }
    }

    /**
     * Uploads the saved file as two multipart parts, the file itself and its type. It reads the
     * "id" query parameter of the returned path as the file code, builds an image message from
     * that code and saves it as a favorite. The loading dialog covers the whole chain.
     */
    private void favorEditImg() {
        boolean isSuccess = saveBitmap();
        if (!isSuccess) {
            ToastUtils.toast("生成图片失败");
        } else {
            // 收藏
            showLoading();
            FileUploadBean uploadFile = FileUploadBean.getImgFileUploadBean(new File(savePath));
            List<MultipartBody.Part> parts = new LinkedList<MultipartBody.Part>();
            parts.add(uploadFile.getFilePart(null));
            parts.add(uploadFile.getFileTypePart());
            XiaopServiceWrapper.getDefault().uploadFile(parts)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .flatMap(path -> {
                        String fcode = HttpUrlUtils.parseHttpParam(path, "id");
                        if (TextUtils.isEmpty(fcode)) {
                            // In RxJava 1 this emits a null item rather than an error, so the
                            // subscriber sees a null favorBean and shows the failure toast.
                            return Observable.just(null);
                        }
                        Message message = XMT_CHAT_IMG.getImgMessage(null, fcode, imgWidth, imgHeight, 0);
                        // Sender id, sender name and the calibrated timestamp are set by hand
                        // because the message is built from the remote code, not from a sent chat.
                        message.setFr(GlobalVars.uid());
                        message.setFn(GlobalVars.name());
                        message.setTs(AppEnvVars.getCalibrationTime());
                        MyFavorItemBean favorItem = new MyFavorItemBean().copy(message)
                                .setSType(8);
                        return XiaopServiceWrapper.getDefault().favorSave(
                                favorItem.stype, favorItem.favorType, favorItem.sid,
                                favorItem.fr, favorItem.content
                        ).compose(XiaopServiceWrapper.transform());
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(favorBean -> {
                        hideLoading();
                        if (favorBean != null) {
                            // 保存到系统相册
                            MediaGalleryUtils.insertImgInfo(savePath);
                            ToastUtils.toast("收藏成功");
                            finish();
                        } else {
                            ToastUtils.toast("收藏失败");
                        }
                    }, (e) -> {
                        ToastUtils.toast("收藏失败");
                        hideLoading();
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Inserts the saved file into the system gallery on the IO scheduler. The boolean result picks
     * the toast, and only success closes the screen.
     */
    private void saveEditImg() {
        boolean isSuccess = saveBitmap();
        if (!isSuccess) {
            ToastUtils.toast("生成图片失败");
        } else {
            // 保存图片
            Observable.just(1)
                    .map((i) -> {
                        return MediaGalleryUtils.insertImgInfo(savePath);
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((isSaved) -> {
                                if (isSaved) {
                                    ToastUtils.toast("已保存到系统相册");
                                    finish();
                                } else {
                                    ToastUtils.toast("图片保存失败");
                                }
                            },
                            (e) -> {
                                ToastUtils.toast("图片保存失败");
                                SogouPlus.onException(e);
                            });
        }
    }

    EmoticonsKeyBoardPopWindow popWindow;

    /**
     * Adds a favorite emoji as a sticker, shrunk to fit the edit view's current size while keeping
     * its aspect ratio. Any exception is printed, and the popup then stays open.
     */
    private void OnSendEmojiImage(FavorEmoji bean) {
        try {
            String path = XiaopUtils.getImgPath(bean.getCode());
            int maxWidth = mImgView.getWidth();
            int maxHeigth = mImgView.getHeight();
            float w = bean.getW();
            float h = bean.getH();
            // Only oversized emoji are shrunk; smaller ones keep their native size.
            if (w > maxWidth || h > maxHeigth) {
                // 按比例缩放到编辑区域内
                if ((w / maxWidth) >= (h / maxHeigth)) {
                    h = h * (maxWidth / w);
                    w = maxWidth;
                } else {
                    w = w * (maxHeigth / h);
                    h = maxHeigth;
                }
            }

            IMGStickerSimpleDraweeView imgStickerSimpleDraweeView = new IMGStickerSimpleDraweeView(this);
            imgStickerSimpleDraweeView.setImageParams(path, (int) w, (int) h);

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams((int) w, (int) h);
            params.gravity = Gravity.CENTER;
            // Besides the centered gravity, the sticker is placed at the edit view's current
            // scroll offset.
            imgStickerSimpleDraweeView.setX(mImgView.getScrollX());
            imgStickerSimpleDraweeView.setY(mImgView.getScrollY());
            mImgView.addStickerView(imgStickerSimpleDraweeView, params);

            // The popup closes only after the sticker has been added successfully.
            popWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void OnSendImage(EmojiInfoBean bean) {
        bean.getPath();
    }

    /**
     * 表情图标点击事件
     */
    @Override
    public void onEmoticonClick(View view, Object o, int actionType, boolean isDelBtn) {
        // The delete key and null payloads are ignored. Only big-image and favorite-emoji clicks
        // are routed, and each needs a matching payload type.
        if (isDelBtn)
            return;

        if (o == null) {
            return;
        }
        if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
            if (o instanceof EmojiInfoBean) {
                OnSendImage((EmojiInfoBean) o);
            }
        } else if (actionType == Constants.EMOTICON_CLICK_FAVOREMOJI) {
            if (o instanceof FavorEmoji) {
                OnSendEmojiImage((FavorEmoji) o);
            }
        }
    }

    /**
     * 表情图标长按事件
     *
     * @return 表情是否需要进行点击逻辑处理
     */
    @Override
    public boolean onEmotionLongClick(View view, Object o, int actionType, boolean isDelBtn) {
        // A long press reuses the hover preview. Its false result is passed back to the caller as
        // the hover's result.
        return onEmotionHoverOn(view, o, actionType, isDelBtn);
    }

    /**
     * 表情图标经过事件
     *
     * @return 表情是否处理完毕
     */
    @Override
    public boolean onEmotionHoverOn(View view, Object o, int actionType, boolean isDelBtn) {
        // Previews appear only while the emoticon popup is showing and the bound preview views
        // exist; otherwise nothing changes.
        if (emotionShowLayout == null || !isEmoticonsPopShow()) {
            return false;
        }
        EmoticonsFuncView funcView = popWindow.getEmoticonsFuncView();
        // Page swiping is locked as soon as a preview starts. It is unlocked only by
        // onEmotionHoverEnd when the finger is released, not on every hover end.
        funcView.setForbidScrollPage(true);
        // 处理显示
        if (isDelBtn) {
            emotionShowLayout.setVisibility(View.GONE);
            return false;
        }
        emotionShowLayout.setVisibility(View.VISIBLE);
        String showUrl = null;
        // For big images, an empty expId falls back to the formatted path. A non-file id is
        // resolved through getEmojiPath, and a file URI is used as is. Brackets are stripped from
        // the text, so "[smile]" shows as "smile".
        if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE && o instanceof EmojiInfoBean) {
            emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_big_bg);
            EmojiInfoBean emojiInfoBean = (EmojiInfoBean) o;
            showUrl = emojiInfoBean.getExpId();
            if (TextUtils.isEmpty(showUrl)) {
                showUrl = emojiInfoBean.getFormatPath();
            } else if (!UriUtils.isFileUri(showUrl)) {
                showUrl = XiaopUtils.getEmojiPath(showUrl);
            }
            String desc = emojiInfoBean.getDesc();
            if (TextUtils.isEmpty(desc)) {
                emotionShowTxt.setVisibility(View.GONE);
            } else {
                emotionShowTxt.setVisibility(View.VISIBLE);
                emotionShowTxt.setText(desc.replaceAll("\\[|\\]", ""));
            }
            adjustEmotionShowPosition(view, true);
        } else if (actionType == Constants.EMOTICON_CLICK_FAVOREMOJI && o instanceof FavorEmoji) {
            emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_big_bg);
            emotionShowTxt.setVisibility(View.GONE);
            // A favorite emoji gets a 60dp-square thumbnail URL and no caption.
            showUrl = XiaopUtils.getImgPath(((FavorEmoji) o).getCode(), ViewUtils.dpToPxInt(60), ViewUtils.dpToPxInt(60));
            adjustEmotionShowPosition(view, true);
        } else if (o instanceof EmoticonEntity) {
            emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_default_bg);
            EmoticonEntity emoticonEntity = (EmoticonEntity) o;
            showUrl = emoticonEntity.getFormatIconUri();
            String desc = emoticonEntity.getContent();
            if (TextUtils.isEmpty(desc)) {
                emotionShowTxt.setVisibility(View.GONE);
            } else {
                emotionShowTxt.setVisibility(View.VISIBLE);
                emotionShowTxt.setText(desc.replaceAll("\\[|\\]", ""));
            }
            adjustEmotionShowPosition(view, false);
        } else {
            // For unmatched payloads the bubble is hidden, but the controller below is still set,
            // here with a null URI.
            emotionShowLayout.setVisibility(View.GONE);
        }
        emotionShowImg.setController(Fresco.newDraweeControllerBuilder().
                setUri(showUrl).
                setAutoPlayAnimations(true).build());

        return false;
    }

    /**
     * 调整显示layout位置
     */
    private void adjustEmotionShowPosition(View view, boolean isBigImg) {
        // Centers the bubble horizontally over the touched cell and clamps it at the left edge.
        // For example, a cell at left 20 and 40px wide, with a big bubble 216px wide, gives 20 -
        // (216 - 40) / 2 = -68, which is clamped to 0. The casts assume the bubble sits in a
        // RelativeLayout and the image in a LinearLayout.
        Rect rect = ViewUtils.getViewRect(view, true);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) emotionShowLayout.getLayoutParams();
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) emotionShowImg.getLayoutParams();
        if (isBigImg) {
            rl.width = ViewUtils.dpToPxInt(108);
            rl.height = ViewUtils.dpToPxInt(122);
            rl.leftMargin = rect.left - ((rl.width - view.getWidth()) / 2);
            if (rl.leftMargin < 0) {
                rl.leftMargin = 0;
            }
            // The big bubble's bottom edge ends 9dp below the cell's top edge.
            rl.topMargin = rect.top + ViewUtils.dpToPxInt(9) - rl.height;
            ll.width = ViewUtils.dpToPxInt(80);
            ll.height = ll.width;
            ll.topMargin = 0;
        } else {
            rl.width = ViewUtils.dpToPxInt(74);
            rl.height = ViewUtils.dpToPxInt(130);
            rl.leftMargin = rect.left - ((rl.width - view.getWidth()) / 2);
            if (rl.leftMargin < 0) {
                rl.leftMargin = 0;
            }
            // The small bubble's bottom edge ends 2px below the cell's bottom edge, and the icon
            // is pushed 20dp down inside it.
            rl.topMargin = rect.bottom + 2 - rl.height;
            ll.width = ViewUtils.dpToPxInt(32);
            ll.height = ll.width;
            ll.topMargin = ViewUtils.dpToPxInt(20);
        }
        emotionShowLayout.setLayoutParams(rl);
        emotionShowImg.setLayoutParams(ll);
    }

    /**
     * 表情图标经过结束事件
     *
     * @param isRelease 是否松开手指
     */
    @Override
    public boolean onEmotionHoverEnd(boolean isRelease) {
        // The same guard as the hover start, so nothing happens once the popup is closed.
        if (emotionShowLayout == null || !isEmoticonsPopShow()) {
            return false;
        }
        EmoticonsFuncView funcView = popWindow.getEmoticonsFuncView();
        if (isRelease) {
            funcView.setForbidScrollPage(false);
        }
        // The bubble hides on every hover end, whether or not the finger was released.
        emotionShowLayout.setVisibility(View.GONE);
        return false;
    }

    private boolean isEmoticonsPopShow() {
        return popWindow != null && popWindow.isShowing();
    }

    /**
     * 主线程显示加载对话框
     */
    public void showLoading() {
        showLoading(true);
    }

    /**
     * 主线程显示加载对话框
     *
     * @param allowBackKeyClose 是否允许返回键关闭
     */
    public void showLoading(boolean allowBackKeyClose) {
        // Shows the dialog, clears focus on the UI thread and hides the soft keyboard, so no input
        // view stays active during the upload.
        checkAndShowDialog(allowBackKeyClose);

        View v = getCurrentFocus();
        if (v != null) {
            runOnUiThread(() -> v.clearFocus());
        }
        SupportHelper.hideSoftInput(this.getWindow().getDecorView());
    }

    /**
     * 检查并显示对话框
     */
    private void checkAndShowDialog(boolean allowBackKeyClose) {
        // An existing dialog is reused. hideLoading nulls the field, so the next call builds a new
        // one, and the dismiss listener is set again each time.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setAllowBackKeyClose(allowBackKeyClose)
                .setDismissListener((dialog) -> {
                    // Runs onLoadingDismiss, which is empty here and meant to be overridden.
                    onLoadingDismiss();
                })
                .show();
    }

    /**
     * 加载对话框消失时回调
     */
    protected void onLoadingDismiss() {
    }

    /**
     * 主线程隐藏加载对话框
     */
    public void hideLoading() {
        // Hides the dialog and drops the reference; calling it again has no effect.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }
}
