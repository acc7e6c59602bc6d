/*
 * Edits or views a memo stored as rich-text HTML, passed in either directly or as the JSON content
 * of a favourite item. newInstance writes the memo as JSON into the arguments, and onCreate parses
 * it back and keeps a separate snapshot in oldMemoInfo. Each text change asks the editor for its
 * HTML, and onGet copies the result into memoInfo. On back, handleBackCheck compares memoInfo with
 * the snapshot and, for an editable memo, deletes, saves or updates the favourite on the server,
 * posting each result on EventBus. Keyboard events swap the two bottom toolbars, and the flags
 * isDirectBack and isKeyboardEventAble decide when back presses and keyboard changes are acted on.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.editor.widget.RichEditor;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.MyFavorAddEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorDeleteEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorUpdateEvent;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_memo_edit, menuResId = R.menu.menu_more, titleResId = R.string.memo_list)
public class MemoEditFragment extends ImagePickerFragment implements RichEditor.OnHtmlTextImageGetListener, RichEditor.OnImgClickListener, ContactSelectFragment.ContactChooseFinishedListener {
    private static final String TAG = "MemoEditFragment";

    /**
     * normalFunLayout and operateFunLayout are swapped by onKeyboardHided: the operate layout
     * shows only while the keyboard is up, and the normal layout only while it is down and the
     * memo is editable.
     */
    @BindView(R.id.normalFunLayout)
    RelativeLayout normalFunLayout;
    @BindView(R.id.bottomFunLayout)
    RelativeLayout bottomFunLayout;
    @BindView(R.id.operateFunLayout)
    RelativeLayout operateFunLayout;
    @BindView(R.id.richEditor)
    RichEditor richEditor;
    @BindView(R.id.photoImg)
    ImageView photoImg;
    @BindView(R.id.cameraImg)
    ImageView cameraImg;

    /**
     * Cleared in onSupportVisible the first time it is checked, so the simulated tap runs at most
     * once per fragment instance.
     */
    private boolean isFirstEmpty = true;        // 首次进入且内容为空时，自动点击编辑器弹出键盘
    private boolean isEditable = true;          // 是否可编辑
    /**
     * Set false in onImgClick before the image viewer opens, and set back to true in
     * onSupportVisible when this fragment shows again.
     */
    private boolean isKeyboardEventAble = true; // 是否接收键盘事件的影响
    /**
     * Set true only by the toolbar navigation click, and reset in onSupportVisible and in
     * onBackPressedSupport once the back press goes through.
     */
    private boolean isDirectBack = false;       // 由操作直接退回的（非系统键退回）

    /**
     * Assigned only in onCreate, so handleBackCheck always compares against the memo as it was
     * when the fragment opened.
     */
    private MemoInfoBean oldMemoInfo;           // 老的 memoInfo
    /**
     * Kept in step with the editor through onGet; this bean is what is saved, forwarded and turned
     * into JSON.
     */
    public MemoInfoBean memoInfo;
    /**
     * Built in fwdMemo and read later in onChooseFinished, after the user has picked the
     * conversations to forward to.
     */
    private Message fwdMessage;

    /**
     * Non-null when the fragment was opened from a favourite; it makes the back check, the menu
     * and deleteMemo update or delete that favourite instead of creating a new one.
     */
    public MyFavorItemBean favorItem;

    public MemoEditFragment() {
    }

    /**
     * Stores the memo as a Gson JSON string in the arguments bundle, so onCreate rebuilds it from
     * the arguments whenever the fragment is created.
     */
    public static MemoEditFragment newInstance(MemoInfoBean memoInfo, boolean isEditable) {
        Bundle args = new Bundle();
        args.putString("memoInfo", new Gson().toJson(memoInfo));
        args.putBoolean("isEditable", isEditable);
        MemoEditFragment fragment = new MemoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No isEditable key is written here; onCreate derives editability from the favourite's stype.
     */
    public static MemoEditFragment newInstance(MyFavorItemBean favorItem) {
        Bundle args = new Bundle();
        args.putString("favorItem", new Gson().toJson(favorItem));
        MemoEditFragment fragment = new MemoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes null as the fallback, so a null favorItem routes onCreate to the plain memo
        // arguments.
        favorItem = MyFavorItemBean.getFavorItem(mArguments.getString("favorItem"), null);
        if (favorItem != null) {
            memoInfo = MemoInfoBean.getMemoInfo(favorItem.content, new MemoInfoBean());
            // Only a favourite whose stype equals 7 can be edited; every other stype opens
            // read-only.
            isEditable = (favorItem.stype == 7);
        } else {
            memoInfo = MemoInfoBean.getMemoInfo(mArguments.getString("memoInfo"), new MemoInfoBean());
            // Defaults to editable when the argument is missing.
            isEditable = mArguments.getBoolean("isEditable", true);
        }
        // A separate bean, so later copies into memoInfo leave the snapshot as it was.
        oldMemoInfo = new MemoInfoBean().copy(memoInfo);
        // Swipe-back is allowed only for a read-only memo that is not the back-root fragment; for
        // example, editable = true gives false, and read-only but root also gives false.
        isSupportSwipBack = !(isEditable || (getBackRootFragment() == this));
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Turns off fitsSystemWindows and hands the toolbar to ImmersionBar as the title bar, so
        // the status-bar inset is applied to the toolbar instead of the whole layout.
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(mToolbar);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化 UI
        normalFunLayout.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // Stays hidden until a KeyboardEvent reports that the keyboard is shown.
        operateFunLayout.setVisibility(View.GONE);
        /**
         * 初始化 富文本编辑器
         */
        richEditor.setPadding(22, 0, 22, 0);
        richEditor.setPlaceholder("");                                      // 不设置占位符
        richEditor.setEditorFontColor(ResUtils.getColor(R.color.style_black));
        richEditor.setEditorFontSize(16);
        // The editor is given the decoded form of the stored HTML; onGet encodes it again before
        // storing.
        richEditor.setHtml(memoInfo.getDecodeHtml());
        richEditor.addImgClickAction();                                     // 给图片添加点击事件
        richEditor.showHideImportBtn(false);
        richEditor.setHtmlTextImageListener(this);
        richEditor.setImgClickListener(this);

        /**
         * 富文本编辑器
         */
        richEditor.setOnTextChangeListener(text -> richEditor.requestGetHtmlTextImages());
        // Hides the keyboard on scroll only if it has been in its current state for at least 1000
        // ms. For example, a keyboard change at 5000 ms and a scroll at 5400 ms gives 400 and
        // keeps it, while a scroll at 6200 ms gives 1200 and hides it. This stops the scroll
        // caused by the keyboard opening from closing it at once.
        richEditor.setWindowScrollListener(() -> {
            if (AppEnvVars.isKeyBoardShow) {
                long cha = SystemClock.uptimeMillis() - AppEnvVars.lastKeyBoardChangeMillis;
                if (cha >= 1000) {
                    hideSoftInput();
                }
            }
        });
    }

    /**
     * 额外添加 toolbar 点击事件
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        // 导航键返回时不被键盘收起拦截
        mToolbar.setNavigationOnClickListener(v -> {
            // Marks the back as direct, so onBackPressedSupport hides the keyboard and still
            // leaves in a single tap.
            isDirectBack = true;
            _mActivity.onBackPressed();
        });
    }

    /**
     * 处理返回事件检测
     */
    private void handleBackCheck() {
        // Nothing is sent unless the memo is editable and differs from the snapshot taken in
        // onCreate.
        if (isEditable && !memoInfo.isSameMemoInfo(oldMemoInfo)) {
            // A memo emptied of displayable content removes its favourite; a new memo left empty
            // is simply dropped.
            if (!memoInfo.hasDisplayContent()) {
                if (favorItem != null) {
                    // Fire-and-forget: the request finishes after the fragment has popped, and
                    // errors go only to SogouPlus.onException.
                    XiaopServiceWrapper.getDefault().favorDelete(favorItem.id).compose(XiaopServiceWrapper.transformWithoutError())
                            .subscribe(result -> EventBus.getDefault().post(new MyFavorDeleteEvent(favorItem)), e -> SogouPlus.onException(e));
                }
            } else if (favorItem == null) {
                // A changed new memo is saved as a favourite with the same arguments favorMemo
                // uses, and the returned bean is copied into the add event.
                XiaopServiceWrapper.getDefault().favorSave(7, 11, "", GlobalVars.uid(), new Gson().toJson(memoInfo)).compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribe(favorBean -> EventBus.getDefault().post(new MyFavorAddEvent(new MyFavorItemBean().copy(favorBean))), e -> SogouPlus.onException(e));
            } else {
                // The content is set locally before the request, while lts is set only after the
                // update succeeds.
                favorItem.content = new Gson().toJson(memoInfo);
                XiaopServiceWrapper.getDefault().favorUpdate(favorItem.id, favorItem.content).compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribe(result -> {
                            favorItem.lts = AppEnvVars.getCalibrationTime();
                            EventBus.getDefault().post(new MyFavorUpdateEvent(favorItem));
                        }, e -> SogouPlus.onException(e));
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Both flags are reset each time the fragment becomes visible again, for example after
        // returning from the image viewer or from conversation selection.
        isDirectBack = false;
        isKeyboardEventAble = true;
        // 根据是否可编辑设置输入
        richEditor.setInputEnabled(isEditable);
        // 触发获取焦点
        richEditor.focusEditor();
        // 恢复焦点
        richEditor.restoreRange();

        // Runs only on the first visibility and only if the memo was empty when opened.
        if (isFirstEmpty && TextUtils.isEmpty(oldMemoInfo.getDecodeHtml())) {
            isFirstEmpty = false;
            // After 300 ms, a synthetic down and up at (0, 0) acts as a tap that focuses the
            // editor and raises the keyboard; the null check covers a view that has gone within
            // the delay.
            richEditor.postDelayed(() -> {
                if (richEditor != null) {
                    richEditor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                    richEditor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
                }
            }, 300);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // 备份现场
        richEditor.backupRange();
    }

    @Override
    public boolean onBackPressedSupport() {
        // A system back press while the keyboard is up only hides the keyboard and consumes the
        // event, so the user needs a second press to leave. A toolbar back has isDirectBack set
        // and falls through on the same press.
        if (AppEnvVars.isKeyBoardShow) {
            hideSoftInput();
            if (!isDirectBack) {
                return true;
            }
        }
        isDirectBack = false;
        // The save or delete check runs before popping, and only on a back press that really
        // leaves.
        handleBackCheck();
        return super.onBackPressedSupport();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu opens only when the editor has HTML; the method returns true in every case, so
        // the click is always consumed.
        if (item.getItemId() == R.id.menu_more && richEditor != null && !TextUtils.isEmpty(richEditor.getHtml())) {
            hideSoftInput(); // 先收起键盘
            SelectDialog.Builder builder = new SelectDialog.Builder(getContext());
            // Forwarding is offered in every mode. Editable memos and favourites also get
            // save-as-image and delete, while other read-only memos get favourite instead.
            builder.addSelector("发送给同事", ResUtils.getColor(R.color.high_light_blue), v -> fwdMemo());
            if (isEditable) {
                builder.addSelector("保存为图片", ResUtils.getColor(R.color.high_light_blue), v -> saveAsImg());
                builder.addSelector("删除", ResUtils.getColor(R.color.high_light_blue), v -> deleteMemo());
            } else if (favorItem != null) {
                builder.addSelector("保存为图片", ResUtils.getColor(R.color.high_light_blue), v -> saveAsImg());
                builder.addSelector("删除", ResUtils.getColor(R.color.high_light_blue), v -> deleteMemo());
            } else {
                builder.addSelector("收藏", ResUtils.getColor(R.color.high_light_blue), v -> favorMemo());
            }
            builder.showCancel().create().show();
        }
        return true;
    }

    /**
     * 转发
     */
    private void fwdMemo() {
        // The memo JSON is stored as the Oz of a type 30 message. This fragment listens for the
        // conversation choice, which comes back in onChooseFinished.
        if (!memoInfo.hasDisplayContent()) {
            ToastUtils.toast("内容为空无法转发");
        } else {
            fwdMessage = new Message(30);
            fwdMessage.setOz(new Gson().toJson(memoInfo));
            ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
            fragment.setOnContactChooseFinished(this);
            startFragment(fragment);
        }
    }

    /**
     * 另存为图片
     */
    private void saveAsImg() {
        if (richEditor != null) {
            // Observable.just runs getWebViewContent right away on the calling thread; only the
            // file and gallery work runs on the io scheduler.
            Observable.just(richEditor.getWebViewContent()).map(bitmap -> {
                if (bitmap == null) {
                    return Pair.create(false, "图片保存失败");
                }
                // The file name is a random UUID with its dashes removed, written as a JPEG at
                // quality 90 into the gallery directory.
                String galleryPath = new File(FilePathUtils.getGalleryDir(), UUID.randomUUID().toString().replace("-", "") + ".jpg").getAbsolutePath();
                if (!ImageUtils.saveBitmapNoException(galleryPath, bitmap, Bitmap.CompressFormat.JPEG, 90)) {
                    return Pair.create(false, "图片保存失败");
                }
                // The pair's first value is the success flag and its second the failure text. Here
                // success depends on whether the gallery insert succeeds.
                return Pair.create(MediaGalleryUtils.insertImgInfo(galleryPath), "图片保存失败");
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> ToastUtils.toast(result.first ? "图片保存成功" : result.second), e -> {
                        ToastUtils.toast("图片保存失败");
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * 删除当前备忘
     */
    private void deleteMemo() {
        // The favourite is deleted on the server first, and the activity closes only if that
        // succeeds.
        if (favorItem != null) {// 收藏内删除
            XiaopServiceWrapper.getDefault().favorDelete(favorItem.id).compose(XiaopServiceWrapper.transformWithoutError())
                    .subscribe(result -> {
                        EventBus.getDefault().post(new MyFavorDeleteEvent(favorItem));
                        _mActivity.finish();
                    }, e -> {
                        ToastUtils.toast("删除失败");
                        SogouPlus.onException(e);
                    });
        } else {
            // Finishing the activity skips onBackPressedSupport, so handleBackCheck does not run
            // and the edits are not saved.
            _mActivity.finish();
        }
    }

    /**
     * 收藏
     */
    private void favorMemo() {
        // Saves the current memo JSON as a new favourite each time it is called, even if the memo
        // is already a favourite.
        XiaopServiceWrapper.getDefault().favorSave(7, 11, "", GlobalVars.uid(),
                new Gson().toJson(memoInfo)).compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe(favorBean -> {
                    ToastUtils.toast("收藏成功");
                    EventBus.getDefault().post(new MyFavorAddEvent(new MyFavorItemBean().copy(favorBean)));
                }, e -> {
                    ToastUtils.toast("收藏失败");
                    SogouPlus.onException(e);
                });
    }

    /**
     * 图片选择后回调，上传后插入编辑器
     *
     * @param images 选择的图片
     */
    @Override
    protected void onImagesPicked(List<String> images) {
        // The loading indicator is hidden on error or on completion. If every path is missing, the
        // stream completes empty and nothing is inserted.
        showLoading();
        Observable.from(images).flatMap(uri -> {
            // Paths that do not exist are dropped without a message.
            if (!FileUtils.isFileExist(uri, true)) {
                return Observable.empty();
            }
            FileUploadBean bean = FileUploadBean.getImgFileUploadBean(Uri.fromFile(new File(uri)).toString());
            List<MultipartBody.Part> partList = new LinkedList<>();
            partList.add(bean.getFileTypePart());
            partList.add(bean.getFileNamePart());
            partList.add(bean.getFilePart(null));
            return XiaopServiceWrapper.getDefault().uploadFile(partList).compose(XiaopServiceWrapper.transformWithoutError()).flatMap(result -> {
                // The file id is read from the "id" parameter of the upload result; an empty id
                // drops that image without an error.
                String fileId = HttpUrlUtils.parseHttpParam(result, "id");
                return TextUtils.isEmpty(fileId) ? Observable.empty() : Observable.just(fileId);
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileId -> {
                    if (TextUtils.isEmpty(fileId)) {
                        ToastUtils.toast("插入图片失败");
                    } else if (richEditor != null) {
                        // The image is inserted by the URL built from its id, with fixed alt text.
                        richEditor.insertImage(XiaopUtils.getImgPath(fileId), "这是一张图片");
                    }
                }, e -> {
                    ToastUtils.toast("插入图片失败");
                    hideLoading();
                    SogouPlus.onException(e);
                }, () -> hideLoading());
    }

    /**
     * 通过拍摄获得图片后回调
     *
     * @param image 拍摄到的图片
     */
    @Override
    protected void onImagePickedFromCamera(String image) {
    }

    @Override
    protected void onVideoPickedFromCamera(Bundle data) {
    }

    /**
     * 从相册中选择图片
     *
     * @param images 选择的图片
     */
    @Override
    protected void onImagesPickedFromGallery(List<String> images) {
    }

    /**
     * 从相册选择视频
     */
    @Override
    protected void onVideoPickedFromGallery(Bundle data) {
    }


    //////////////////////////////////////////////////////////////////////////////////////
    //                              富文本 RichEditor 处理事件                             //
    //////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onGet(String content) {
        // The editor content is parsed into a fresh bean and encoded, then copied into memoInfo,
        // the bean that handleBackCheck compares and serializes.
        MemoInfoBean htmlInfo = MemoInfoBean.getMemoInfo(content, new MemoInfoBean());
        htmlInfo.encodeHtml();
        memoInfo.copy(htmlInfo);
    }

    @Override
    public void onImgClick(String img) {
        // Looks up the clicked URL in memoInfo.images and ignores images not found there. For
        // example, with images [a, b, c], clicking b opens the viewer on all three at index 1.
        if (!TextUtils.isEmpty(img) && memoInfo.getImageSize() != 0) {
            int index = memoInfo.images.indexOf(img);
            if (index != -1) {
                // Keyboard events are ignored and input is disabled while the viewer is open, so
                // hiding the keyboard here does not swap the toolbars; onSupportVisible restores
                // both.
                isKeyboardEventAble = false;
                List<MediaOperateParams> mediaList = new LinkedList<>();
                for (String s : memoInfo.images) {
                    mediaList.add(new MediaCustomOperateParams(s));
                }
                MediaUtils.enterMediaViewPage(mediaList, index, "MemoEditFragment");
                richEditor.setInputEnabled(false);
                hideSoftInput();
            }
        }
    }

    /**
     * 选择转发对象
     */
    @Override
    public void onChooseFinished(List<ContactData> contacts, BaseFragment fragment) {
        // A null or empty selection sends nothing.
        if (contacts != null && contacts.size() != 0) {
            new MessageSendDialog.Builder(fragment.getActivity())
                    .setSendType(1)
                    .setSendContent(contacts, fwdMessage)
                    .setStartAction(() -> showLoading())
                    .setError(e -> {
                        ToastUtils.toast("转发失败");
                        hideLoading();
                        SogouPlus.onException(e);
                    })
                    .setComplete(() -> {
                        ToastUtils.toast("已转发");
                        hideLoading();
                        // On success it pops back to this memo fragment, keeping it on the stack,
                        // which removes the selection screen.
                        fragment.popTo(this.getClass(), false);
                    }).create().show();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                              UI 事件处理                                           //
    //////////////////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.cameraImg)
    public void onCameraImgClick() {
        // Takes one uncropped image from the camera.
        mNeedCropCameraImage = false;
        this.mSingleImage = true;
        openCamera("b");
    }

    @OnClick(R.id.photoImg)
    public void onPhotoImgClick() {
        mNeedCropCameraImage = false;
        this.mSingleImage = true;
        openAlbum(1);
    }

    @OnClick(R.id.addAnnexImg)
    public void onAddAnnexImgClick() {
        // Hides the keyboard before showing the image chooser.
        hideSoftInput();
        chooseSingleImage(false, "b");
    }

    @OnClick(R.id.todoImg)
    public void onTodoImgClick() {
        if (richEditor != null) {
            richEditor.insertTodo();
        }
    }

    @OnClick(R.id.orderListImg)
    public void onOrderListImgClick() {
        if (richEditor != null) {
            richEditor.setNumbers();
        }
    }

    @OnClick(R.id.unorderListImg)
    public void onUnorderListImgClick() {
        if (richEditor != null) {
            richEditor.setBullets();
        }
    }

    @OnClick(R.id.splitLineImg)
    public void onSplitLineImgClick() {
        if (richEditor != null) {
            richEditor.insertLine(ResUtils.getColor(R.color.light_blue_gray));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                              EventBus 事件处理                                     //
    //////////////////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent event) {
        // Handles both shown and hidden events, but only while this fragment is visible, its views
        // are bound, and keyboard events are enabled.
        if (operateFunLayout != null && normalFunLayout != null && isSupportVisible() && isKeyboardEventAble) {
            if (event.isKeyboardShow) {
                normalFunLayout.setVisibility(View.GONE);
                operateFunLayout.setVisibility(View.VISIBLE);
            } else {
                normalFunLayout.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                operateFunLayout.setVisibility(View.GONE);
            }
        }
    }
}
