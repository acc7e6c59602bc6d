/*
 * Shows the user's work card and lets them apply for a new photo. It fills the name, department,
 * number and current photo from the locally stored User. It draws the application progress from a
 * cached status and refreshes it from the server. Status -1 means no application: the photo is
 * clickable and the make button shows. Statuses 0, 1 and 2 hide both and highlight one of three
 * steps. Tapping the photo picks and crops an image, which is uploaded at once. The returned code
 * is kept in mCode and submitted when the user confirms, which sets status 0.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.LogUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_work_card, titleResId = R.string.my_work_card)
public class WorkCardFragment extends ImagePickerFragment {

    /**
     * Crop size in pixels, set on the picker before each photo choice.
     */
    private static final int IMAGE_WIDTH = 650;
    private static final int IMAGE_HEIGHT = 650;

    @BindView(R.id.img_card)
    SimpleDraweeView mCardImage;

    @BindView(R.id.text_card_hint)
    TextView mCardHintText;

    @BindView(R.id.btn_make)
    Button mBtnMake;

    @BindView(R.id.text_name)
    TextView mName;

    @BindView(R.id.text_dept)
    TextView mDepart;

    @BindView(R.id.text_cardid)
    TextView mCardID;

    @BindView(R.id.ll_flow)
    View mFlowLL;

    @BindView(R.id.text_dealing)
    TextView mDealingText;

    @BindView(R.id.text_mading)
    TextView mMadingText;

    @BindView(R.id.text_waiting)
    TextView mWaitingText;

    /**
     * Set only by a successful upload; makeCard refuses to go on while it is empty.
     */
    private String mCode;
    private User mUser;
    /**
     * Cached status code. If the uid is empty, onCreate skips the read and this stays 0, which
     * initFlow draws as the first step.
     */
    private int mStatus;

    public static WorkCardFragment newInstance() {
        WorkCardFragment fragment = new WorkCardFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no uid, mUser stays null and the labels and photo are left unfilled.
        if (!GlobalVars.isEmptyUid()) {
            mUser = User.getSingleUserByUid(GlobalVars.uid());
            mStatus = XiaopSharedPreferencesHelper.getWorkCardStatus(-1);
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (mUser != null) {
            mName.setText(mUser.getRealName());
            mDepart.setText(XiaopUtils.getDepartmentDesc(mUser.getDeptPath()));
            mCardID.setText("No." + mUser.getUno());
            mCardImage.setImageURI(XiaopUtils.getUserCardImageUrl(mUser.getUid()));
        }
        // The cached status is drawn first so the screen has a state while the server call runs;
        // onStatusChanged redraws when it answers.
        initFlow(mStatus);
        XiaopServiceWrapper.getDefault().getCardStatus()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStatusChanged, e -> {
                    SogouPlus.onException(e);
                });
    }

    @OnClick(R.id.img_card)
    public void changePicture() {
        // The crop size must be set before the picker starts.
        setCropCameraImageSize(IMAGE_WIDTH, IMAGE_HEIGHT);
        chooseSingleImage(true, "b");
    }

    @Override
    protected void onImagePickedFromCamera(String path) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> paths) {

    }

    @Override
    protected void onVideoPickedFromCamera(Bundle data) {

    }

    @Override
    protected void onVideoPickedFromGallery(Bundle data) {

    }

    @Override
    protected void onImagesPicked(List<String> paths) {
        // Only the first path is used; a null or empty list does nothing.
        if (paths != null && paths.size() > 0) {
            File imgFile = new File(paths.get(0));
            // Decoding checks that the file is a readable image. Upload and preview happen only
            // when it succeeds, and the upload runs while the preview is already showing.
            final Bitmap b = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (b == null) {
                LogUtils.e("--> bitmap decoding error. " + imgFile.getAbsolutePath());
            } else {
                uploadImg(imgFile);
                mCardImage.setImageBitmap(b);
                mCardHintText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.btn_make)
    public void makeCard() {
        // Blocks applying before an upload has returned a code.
        if (TextUtils.isEmpty(mCode)) {
            showMessage("请先上传图片");
        } else {
            new ConfirmDialog.Builder(getContext())
                    .description("请确认照片为本人照片，申请更新后耐心等待工牌制作，新工牌将由助理联系您发放。")
                    .confirmListener((v) -> doMakeCard(mCode)).
                    create().show();
        }
    }

    /**
     * 初始化申请状态
     */
    private void initFlow(int status) {
        // A status outside -1 to 2 matches neither branch and leaves every view as it was.
        if (status == -1) {
            mCardImage.setClickable(true);
            mBtnMake.setVisibility(View.VISIBLE);
            mCardHintText.setVisibility(View.VISIBLE);
            mFlowLL.setVisibility(View.INVISIBLE);
        } else if (status >= 0 && status <= 2) {
            mFlowLL.setVisibility(View.VISIBLE);
            mCardImage.setClickable(false);
            mBtnMake.setVisibility(View.INVISIBLE);
            mCardHintText.setVisibility(View.INVISIBLE);

            // Exactly one step gets the shape_blue_point drawable and the other two get the second
            // drawable; for example, status 1 marks the middle step.
            switch (status) {
                case 0:
                    mDealingText.setBackgroundResource(R.drawable.shape_blue_point);
                    mMadingText.setBackgroundResource(R.drawable.shape_blue_white_point);
                    mWaitingText.setBackgroundResource(R.drawable.shape_blue_white_point);
                    break;
                case 1:
                    mDealingText.setBackgroundResource(R.drawable.shape_blue_white_point);
                    mMadingText.setBackgroundResource(R.drawable.shape_blue_point);
                    mWaitingText.setBackgroundResource(R.drawable.shape_blue_white_point);
                    break;
                case 2:
                    mDealingText.setBackgroundResource(R.drawable.shape_blue_white_point);
                    mMadingText.setBackgroundResource(R.drawable.shape_blue_white_point);
                    mWaitingText.setBackgroundResource(R.drawable.shape_blue_point);
                    break;
            }
        }
    }

    private void onStatusChanged(int status) {
        // Server code 3 is stored as -1, so the next opening of the screen starts in the editable
        // state. initFlow gets the raw code, and for 3 it changes nothing.
        int savedStatus = status == 3 ? -1 : status;
        // An exception while storing or redrawing is reported here instead of reaching the
        // subscriber.
        try {
            mStatus = savedStatus;
            XiaopSharedPreferencesHelper.setWorkCardStatus(mStatus);
            initFlow(status);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 申请制作
     */
    private void doMakeCard(String code) {
        showLoading();
        XiaopServiceWrapper.getDefault().applyWorkCard(code)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                            try {
                                hideLoading();
                                // On success the local state moves straight to 0, the first step,
                                // without waiting for a status refresh.
                                mStatus = 0;
                                XiaopSharedPreferencesHelper.setWorkCardStatus(mStatus);
                                initFlow(mStatus);
                                showMessage("申请成功");
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        }, (e) -> {
                            // hideLoading runs in both callbacks, so the spinner started above is
                            // cleared either way.
                            SogouPlus.onException(e);
                            hideLoading();
                            showMessage(e.getMessage());
                        }
                );
    }

    /**
     * 上传图片
     */
    private void uploadImg(File file) {
        String name = file.getName();
        // Takes the text after the last dot: card.jpg gives jpg, then image/jpeg. A name with no
        // dot yields the whole name, since lastIndexOf returns -1 and substring starts at 0.
        String postfix = name.substring(name.lastIndexOf(".") + 1);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mime = mimeTypeMap.getMimeTypeFromExtension(postfix);
        MultipartBody.Part imgs = MultipartBody.Part.createFormData("imgs", file.getName(),
                RequestBody.create(null == mime ? null : MediaType.parse(mime), file));

        XiaopServiceWrapper
                .getDefault()
                .uploadUserPortrait(1, imgs)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    // This code is what doMakeCard later submits; a later upload overwrites it.
                    mCode = s.code;
                    showMessage("图片上传成功！");
                }, (e) -> {
                    SogouPlus.onException(e);
                    showMessage("图片上传失败(" + e.getMessage() + ")");
                });

    }
}
