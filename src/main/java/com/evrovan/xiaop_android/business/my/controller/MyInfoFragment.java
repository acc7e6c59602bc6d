/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, signature, nickname
 * changes, invoice, department, job number, seat, extension, mobile, mail address and mobile
 * visibility. When the view is created, three server requests start (invoice, alias-change events,
 * change count), and their main-thread callbacks fill the invoice and nickname rows. Each time the
 * screen becomes visible, the cached User is read from the local database and rendered, then
 * refreshed from the server and written back. mUser is the state shared by the click handlers, and
 * most of them do nothing while it is null. A picked avatar comes back through onImagesPicked,
 * which uploads it and evicts stale Fresco cache entries.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.LogUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.style.FakeBoldSpan;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.happy.fragment.ChooseNickNameListFrgment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyModifyFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.my.event.CleanNewFlagEvent;
import com.evrovan.xiaop_android.business.my.model.bean.InvoiceBean;
import com.evrovan.xiaop_android.business.my.model.bean.RelieveSeatBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户个人信息
 */
@Init(id = R.layout.fragment_my_info, titleResId = R.string.personal_info2)
public class MyInfoFragment extends ImagePickerFragment {
    /**
     * Request code passed to startFragmentForResult for the mobile-visibility screen and matched
     * again in onFragmentResult.
     */
    private static final int REQ_CODE_PHONE_NUM_STATE = 989;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.signatureValueTxt)
    TextView signatureValueTxt;
    @BindView(R.id.anonymousValueTxt)
    TextView anonymousValueTxt;
    @BindView(R.id.invoiceNumTxt)
    TextView invoiceNumTxt;
    @BindView(R.id.invoiceCompanyTxt)
    TextView invoiceCompanyTxt;
    /**
     * Remaining nickname changes reported by the server. It stays 0 unless a positive count
     * arrives, and both updateAnonymousCount and onAnonymousLayoutClick read it.
     */
    private int countOfChangeAnonymous = 0;

    @BindView(R.id.departmentValueTxt)
    TextView departmentValueTxt;
    @BindView(R.id.jobNumValueTxt)
    TextView jobNumValueTxt;
    @BindView(R.id.seatNumValueTxt)
    TextView seatNumValueTxt;
    @BindView(R.id.extensionValueTxt)
    TextView extensionValueTxt;
    @BindView(R.id.phoneNumValueTxt)
    TextView phoneNumValueTxt;
    @BindView(R.id.emailValueTxt)
    TextView emailValueTxt;
    @BindView(R.id.showPhoneNumValueTxt)
    TextView showPhoneNumValueTxt;

    /**
     * Current user record. It is null until the first onSupportVisible finds a database row, and
     * that null disables most click handlers. Several paths reload it from the database, and the
     * server copy replaces it once it arrives.
     */
    private User mUser;
    /**
     * Set to the last alias event whose isModifyType() is true. While it is still modifiable at
     * the calibrated time, it takes priority over countOfChangeAnonymous.
     */
    HappyEvent happyEvent;
    /**
     * Crop output size in pixels, passed to setCropCameraImageSize when the avatar is changed.
     */
    private static final int IMAGE_WIDTH = 300;
    private static final int IMAGE_HEIGHT = 300;

    public static MyInfoFragment newInstance() {
        return new MyInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are inherited picker fields, set here so they are already in place when the user
        // later taps to pick an avatar.
        mFragmentImageId = "MyInfoFragment";
        isGifAble = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The server invoice is cached in shared preferences and then shown. This subscription is
        // not tied to the lifecycle, so setInvoiceValue checks its views for null.
        XiaopServiceWrapper.getDefault().getInvoiceInfo()
                .compose(XiaopServiceWrapper.<InvoiceBean>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((invoiceBean -> {
                    if (null != invoiceBean) {
                        XiaopSharedPreferencesHelper.saveInvoiceInfo(invoiceBean);
                        setInvoiceValue(invoiceBean);
                    }

                }), e -> SogouPlus.onException(e));
        XiaopServiceWrapper.getDefault().getHappyAliasEvent()
                .compose(XiaopServiceWrapper.<List<HappyEvent>>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // A null or empty list leaves happyEvent and the row text unchanged.
                    if (null == o || o.size() == 0) {
                        return;
                    }
                    // If several events match, the last one wins, and the row text is refreshed on
                    // each match.
                    for (HappyEvent event : o) {
                        if (event.isModifyType()) {
                            happyEvent = event;
                            updateAnonymousCount();
                        }
                    }
                }, e -> {
                    SogouPlus.onException(e);
                });

        XiaopServiceWrapper.getDefault().getCountOfAonymous()
                .compose(XiaopServiceWrapper.<Integer>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((count -> {
                    // A count of zero or less is ignored, so countOfChangeAnonymous keeps its
                    // previous value.
                    if (count > 0) {
                        countOfChangeAnonymous = count;
                        updateAnonymousCount();
                    }
                }), e -> SogouPlus.onException(e));
        // The callbacks above are posted to the main thread, so this runs before any of them: the
        // cached invoice shows first and the server copy overwrites it later.
        setInvoiceValue(XiaopSharedPreferencesHelper.getInvoiceInfo(new InvoiceBean()));
        XiaopSharedPreferencesHelper.saveAnonymous();
        EventBus.getDefault().post(new CleanNewFlagEvent());
    }

    /**
     * The null checks cover callbacks that arrive after unbind has cleared the bound views. The
     * tax number is drawn in fake bold through a Spanny span.
     */
    private void setInvoiceValue(InvoiceBean invoiceInfo) {
        if (null != invoiceNumTxt && null != invoiceCompanyTxt) {
            invoiceNumTxt.setText(new Spanny().append(invoiceInfo.taxnum, new FakeBoldSpan()));
            invoiceCompanyTxt.setText(invoiceInfo.companyname);
        }
    }

    /**
     * Text priority: a modifiable happyEvent shows the unlimited rename card; otherwise a positive
     * count shows, e.g. count 3 gives "3次改名机会"; otherwise no chances are shown.
     */
    private void updateAnonymousCount() {
        if (null != anonymousValueTxt) {
            if (null != happyEvent && happyEvent.isModifyAble(AppEnvVars.getCalibrationTime())) {
                anonymousValueTxt.setText("不限次改名卡");
            } else if (countOfChangeAnonymous > 0) {
                anonymousValueTxt.setText(countOfChangeAnonymous + "次改名机会");
            } else {
                anonymousValueTxt.setText("暂无改名机会");
            }
        }
    }

    /**
     * Runs whenever the fragment becomes visible, so edits saved to the database by child screens
     * are re-read and shown before the network refresh.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        String uid = GlobalVars.uid();
        mUser = User.getSingleUserByUid(uid);
        setUserInfo(mUser);
        // Being offline only shows a warning; the request below is still made.
        if (!AndroidUtils.isNetworkOK()) {
            showMessage("当前网络不可用,请检查您的网络设置.");
        }
        // bindToLifecycle ends this subscription with the fragment, unlike the requests in
        // onViewCreated.
        XiaopServiceWrapper.getDefault().getUserInfo(uid, true, false)
                .compose(XiaopServiceWrapper.<User>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<User>bindToLifecycle())
                .subscribe(user -> {
                    if (null == user) {
                        return;
                    }
                    // 保持主键_id
                    mUser = User.getSingleUserByUid(uid);
                    if (null != mUser) {
                        user.set_id(mUser.get_id());
                    }
                    User.addOrUpdateUser(user);
                    mUser = user; //避免数据库操作，节约速度
                    setUserInfo(mUser);
                }, e -> SogouPlus.onException(e));
    }

    private void setUserInfo(User user) {
        if (null == user) {
            return;
        }

        // All bound views are set and cleared together by the view binding, so checking these two
        // covers the rest.
        if (null == avatarImg || null == signatureValueTxt) {
            return;
        }

        // The avatar URL is built from realPath, and animated images play automatically.
        avatarImg.setController(Fresco.newDraweeControllerBuilder()
                .setUri(XiaopUtils.getImgPath(user.getRealPath()))
                .setAutoPlayAnimations(true)
                .build());

        String temp = user.getDescs();
        // A null or empty description falls back to a placeholder sentence.
        if (TextUtils.isEmpty(temp)) {
            temp = "这家伙很懒什么都没有留下";
        }
        signatureValueTxt.setText(temp);

        departmentValueTxt.setText(XiaopUtils.getDepartmentDesc(user.getDeptPath()));

        jobNumValueTxt.setText(user.getUno());

        // With no seat, the row shows a prompt to scan and bind one, which matches the scan action
        // in onSeatNumLayoutClick.
        temp = user.getSeatdesc();
        if (TextUtils.isEmpty(temp)) {
            temp = "扫一扫绑定座位号";
        }
        seatNumValueTxt.setText(temp);

        extensionValueTxt.setText(user.getExtphone());

        phoneNumValueTxt.setText(user.getMobphone());

        // The mail address is the uid plus a fixed domain suffix.
        emailValueTxt.setText(user.getUid() + "@mail.example");

        // Three states: isShowMob is checked before isHideMob, and when neither is true the text
        // says permission must be requested.
        showPhoneNumValueTxt.setText(user.isShowMob() ? "公开" : (user.isHideMob() ? "不公开" : "需要申请"));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result from the mobile-permission screen is handled. Its "permission" int is
        // stored via setShowmob and persisted, and the row uses the same three-state mapping as
        // setUserInfo.
        if (REQ_CODE_PHONE_NUM_STATE == requestCode && Activity.RESULT_OK == resultCode) {
            mUser = User.getSingleUserByUid(GlobalVars.uid());
            if (null != mUser) {
                mUser.setShowmob(data.getInt("permission"));
                User.addOrUpdateUser(mUser);

                if (null != showPhoneNumValueTxt) {
                    showPhoneNumValueTxt.setText(mUser.isShowMob() ? "公开" : (mUser.isHideMob() ? "不公开" : "需要申请"));
                }
            }
        }
    }

    @Override
    protected void onImagesPicked(List<String> images) {
        // Only the first path is used; a null or empty list is ignored.
        if(images==null||images.size()==0){
            return;
        }
        final String filePath = images.get(0);
        // The decoded bitmap is used only to confirm the file is a readable image; a missing file
        // or a failed decode stops before any upload.
        if (FileUtils.isFileExist(filePath, true)) {
            Bitmap bitmap = ImageUtils.decodeFromFile(filePath);
            if (bitmap == null) {
                LogUtils.e("onImagesPicked imgDecode fail,path= " + filePath);
                return;
            }

            File file = new File(filePath);
            uploadImg(file);
        }

    }

    private void uploadImg(File f) {
        String fileName = f.getName();
        // Takes the text after the last dot: "a.b.png" gives "png". A name without a dot gives
        // lastIndexOf -1, so the whole name is used.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(ext);
        // An extension unknown to MimeTypeMap leaves the request body with a null media type.
        MediaType mediaType = null == mimeType ? null : MediaType.parse(mimeType);

        // The multipart form field is named "imgs" and carries the original file name.
        MultipartBody.Part imgs = MultipartBody.Part.createFormData("imgs", f.getName(), RequestBody.create(mediaType, f));
        // Uses transform() rather than transformWithoutError(), so failures reach the error
        // callback, which shows the error message.
        XiaopServiceWrapper.getDefault().uploadUserPortrait(0, imgs)
                .compose(XiaopServiceWrapper.<PortraitUploadBean.Data>transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadBean -> {
                    try {
                        showMessage("图片上传成功！");
                        //解决绑定本地文件的Fresco缓存的问题
                        String realPath = mUser.getRealPath();
                        // Evicts the old avatar URL at its default size and at the 250 and 160
                        // variants, so no view keeps showing the old cached image.
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        imagePipeline.evictFromCache(Uri.parse(XiaopUtils.getImgPath(realPath)));
                        imagePipeline.evictFromCache(Uri.parse(XiaopUtils.getImgPath(realPath, 250, 250)));
                        imagePipeline.evictFromCache(Uri.parse(XiaopUtils.getImgPath(realPath, 160, 160)));
                        // The returned code is stored as the new realPath and used for the new
                        // avatar URL. Any exception in this success path is caught and reported
                        // here, so the failure message is not shown.
                        mUser = User.getSingleUserByUid(GlobalVars.uid());
                        mUser.setRealPath(uploadBean.code);
                        User.addOrUpdateUser(mUser);
                        avatarImg.setController(Fresco.newDraweeControllerBuilder()
                                .setUri(XiaopUtils.getImgPath(uploadBean.code))
                                .setAutoPlayAnimations(true)
                                .build());
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    showMessage("图片上传失败(" + e.getMessage() + ")");
                });
    }

    @OnClick(R.id.avatarImg)
    public void onAvatarImgClick() {
        if (null != mUser) {
            ArrayList<MediaOperateParams> paramsList = new ArrayList<>();
            // Opens the media viewer with the current avatar as its only item, starting at index
            // 0, tagged with this class name.
            paramsList.add(new MediaCodeOperateParams(mUser.getRealPath()));
            MediaUtils.enterMediaViewPage(paramsList, 0, getClass().getName());
        }
    }

    @OnClick({R.id.switchHeadImg, R.id.avatarLayout})
    public void onSwitchHeadClick() {
        if (null != mUser) {
            // Crop options are rebuilt on every click before chooseSingleImage starts the pick:
            // PNG output, square aspect, bottom controls hidden.
            ucropOptions = new UCrop.Options();
            ucropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
             ucropOptions.withAspectRatio(1, 1);
            ucropOptions.setHideBottomControls(true);
            setCropCameraImageSize(IMAGE_WIDTH, IMAGE_HEIGHT);
            chooseSingleImage(true, "b");
        }
    }

    @OnClick(R.id.signatureLayout)
    public void onSignatureLayoutClick() {
        if (null != mUser) {
            startFragment(SetSignatureFragment.newInstance());
        }
    }

    @OnClick(R.id.anonymousLayout)
    public void onAnonymousLayoutClick() {
        if (null == mUser) {
            return;
        }

        // Uses the same priority as updateAnonymousCount, so the row text and the action taken
        // always agree.
        if (null != happyEvent && happyEvent.isModifyAble(AppEnvVars.getCalibrationTime())) {
            startFragment(HappyModifyFragment.newInstance(happyEvent));
        } else {
            // This local copy shadows the field and is fresh from the database; its gender selects
            // the 1 or 0 argument for the name list.
            User mUser = User.getSingleUserByUid(GlobalVars.uid());
            if (countOfChangeAnonymous > 0) {
                startFragment(ChooseNickNameListFrgment.newInstance(mUser.isMale() ? 1 : 0, true));
            } else {
                showMessage("您暂无改名机会");
            }
        }
    }

    @OnClick(R.id.invoiceLayout)
    public void onInvoiceLayoutClick() {
        if (null != mUser) {
            startFragment(InvoiceFragment.newInstance());
        }
    }

    @OnClick(R.id.seatNumLayout)
    public void onSeatNumLayoutClick() {
        if (null != mUser) {
            // With no seat, the scanner opens at once; otherwise a dialog offers to rescan or to
            // release the seat.
            if (TextUtils.isEmpty(mUser.getSeatdesc())) {
                QRCodeHelper.startScan(_mActivity, null);
            } else {
                new SelectDialog.Builder(getActivity()).addSelector("更新座位号", v -> QRCodeHelper.startScan(_mActivity, null)).addSelector("解除座位号", v -> relieveSeatNo()).showCancel().create().show();
            }
        }
    }

    /**
     * On success, shows the server's title, clears the local seat and re-renders, so the row
     * returns to the scan prompt.
     */
    private void relieveSeatNo() {
        XiaopServiceWrapper.getDefault().relieveSeatNo()
                .compose(XiaopServiceWrapper.<RelieveSeatBean>transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    showMessage(result.getTitle());
                    mUser = User.getSingleUserByUid(GlobalVars.uid());
                    mUser.setSeatdesc(null);
                    User.addOrUpdateUser(mUser);
                    setUserInfo(mUser);
                }, (e) -> {
                    showMessage("解除座位号失败");
                    SogouPlus.onException(e);
                });
    }

    @OnClick(R.id.phoneNumLayout)
    public void onPhoneNumLayoutClick() {
        // Unlike the other rows, this opens whether or not mUser has loaded.
        startFragment(SetMobileFragment.newInstance());
    }

    @OnClick(R.id.showPhoneNumLayout)
    public void onShowPhoneNumLayoutClick() {
        // Passes the current showmob value, or 1 when no user has loaded yet.
        startFragmentForResult(MobilePermissionFragment.newInstance(null == mUser ? 1 : mUser.getShowmob()), REQ_CODE_PHONE_NUM_STATE);
    }

    /**
     * The four picker hooks are left empty; this screen handles picked images only through
     * onImagesPicked.
     */
    @Override
    protected void onImagePickedFromCamera(String image) {

    }

    @Override
    protected void onVideoPickedFromCamera(Bundle data) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> images) {

    }

    @Override
    protected void onVideoPickedFromGallery(Bundle data) {

    }
}
