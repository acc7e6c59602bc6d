/*
 * Lets the user pick up to nine images from the camera or gallery for the code passed in
 * arguments, shows them in a four-column grid, and uploads them as one multipart request when the
 * toolbar confirm item is tapped. Each step is also reported to the server as a state for that
 * code: ready when the view is created, uploading before the upload, done or fail after it, and
 * cancel on back press. The confirm item stays disabled until the ready call returns status 0.
 * mImages is the shared list that the adapter displays, the preview pages through and the upload
 * sends. mImagesFromGallery tracks only the gallery picks passed back to the picker.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.my.adapter.ImageAdapter;
import com.evrovan.xiaop_android.ui_component.ImagePageViewFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传发票图片，
 * 服务端就绪之前置灰确定按钮
 */
@Init(id = R.layout.fragment_invoiceupload, menuResId = R.menu.menu_ok, titleResId = R.string.uploadpic)
public class InvoicePictureUploadFragment extends ImagePickerFragment implements ImageAdapter.Callback {

    /**
     * State codes passed to readyToUploadImgs to mark each step of the flow for mNvcode.
     */
    private final static int ScanCode_States_Ready = 1;
    private final static int ScanCode_States_Cancel = 2;
    private final static int ScanCode_States_Uploading = 3;
    private final static int ScanCode_States_Done = 4;
    private final static int ScanCode_States_Fail = 5;

    @BindView(R.id.recy_imgs)
    RecyclerView mImageRecycler;

    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * The adapter gets the limit 9 and this fragment as its Callback, which is the route by which
     * deleteImage is called.
     */
    private ImageAdapter mImageAdapter = new ImageAdapter(mImages, 9, this);
    /**
     * The images picked from the gallery, handed back to the picker as the current selection.
     * Camera shots are never added here.
     */
    private ArrayList<String> mImagesFromGallery = new ArrayList<>();
    private String mNvcode;


    @Override
    public void deleteImage(String img) {
        // Removal by value drops the first equal path from each list. A camera image is not in
        // mImagesFromGallery, so the second remove changes nothing for it.
        mImages.remove(img);
        mImagesFromGallery.remove(img);

        // With no images left, the video flag is reset so the next pick does not clear the lists
        // as if replacing a video.
        if (mImages.size() == 0) {
            mImageAdapter.hasVideo = false;
        }
        mImageAdapter.notifyDataSetChanged();
    }

    public static InvoicePictureUploadFragment newInstance(String nvcode) {
        InvoicePictureUploadFragment frag = new InvoicePictureUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nvcode", nvcode);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. getArguments() carries nvcode only when the fragment was built through
        // newInstance.
        mNvcode = getArguments().getString("nvcode");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mImageRecycler.setAdapter(mImageAdapter);
        // A null uri means no image at that position. The picker is then asked for 9 minus the
        // current count (e.g. 3 more when 6 are chosen), with the gallery picks as preselection.
        // Any other uri opens the preview.
        mImageAdapter.setOnItemClickListener((uri, position) -> {
            if (uri == null) {
                chooseMultipleImagesAndVideos(9 - mImages.size(), mImagesFromGallery);
            } else {
                showImagePreview(uri);
            }
        });

        // Confirm is the first menu item. It stays disabled until the server accepts the ready
        // state, so the upload cannot start before that.
        MenuItem confirm = mToolbar.getMenu().getItem(0);
        confirm.setEnabled(false);

        //开始上传启动一个状态，上传完了再去掉这个状态
        showLoading();
        // The network call runs on the io scheduler and its result is handled on the main thread,
        // where views may be touched.
        XiaopServiceWrapper.getDefault().
                readyToUploadImgs(mNvcode, ScanCode_States_Ready).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(baseBean -> {
                    hideLoading();
                    // Status 0 means success. Any other status keeps confirm disabled and shows
                    // the server's statusText.
                    if (baseBean.status == 0) {
                        confirm.setEnabled(true);
                    } else {
                        showMessage(baseBean.statusText);
                    }
                }, e -> {
                    hideLoading();
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
    }

    private void showImagePreview(String data) {
        // Opens the pager at the tapped image's index in mImages.
        startFragment(ImagePageViewFragment.newInstance(mImages, mImages.indexOf(data), false));
    }

    @Override
    protected void onImagePickedFromCamera(String image) {
        // A camera image replaces any video selection, so both lists are cleared before it is
        // added.
        if (mImageAdapter.hasVideo) {
            mImages.clear();
            mImagesFromGallery.clear();
            mImageAdapter.hasVideo = false;
        }
        mImages.add(image);
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onVideoPickedFromCamera(Bundle data) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> images) {
        if (mImageAdapter.hasVideo) {
            mImages.clear();
            mImagesFromGallery.clear();
            mImageAdapter.hasVideo = false;
        }
        // Gallery results are appended to mImages, while mImagesFromGallery is replaced by them as
        // the new gallery selection.
        mImages.addAll(images);
        mImagesFromGallery.clear();
        mImagesFromGallery.addAll(images);
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onVideoPickedFromGallery(Bundle data) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Chain order: send the uploading state, upload every image, then send done or fail by the
        // upload result. Both subscriber branches call hideLoading.
        showLoading();
        XiaopServiceWrapper.getDefault()
                .readyToUploadImgs(mNvcode, ScanCode_States_Uploading).subscribeOn(Schedulers.io())
                .flatMap(baseBean -> {
                    MultipartBody.Part[] parts = new MultipartBody.Part[mImages.size()];
                    for (int i = 0; i < mImages.size(); i++) {
                        String s = mImages.get(i);
                        if (s.startsWith("file://")) {
                            s = s.substring("file://".length());
                        }
                        File file = new File(s);
                        // Every part uses the same form name imgs, so the images travel as one
                        // repeated field.
                        MultipartBody.Part img = MultipartBody.Part.createFormData("imgs", file.getName(),
                                RequestBody.create(MediaType.parse("image/*"), file));
                        parts[i] = img;
                    }
                    // The code is sent as a text/plain part alongside the image parts.
                    RequestBody rbNvCode = RequestBody.create(MediaType.parse("text/plain"), mNvcode);
                    return XiaopServiceWrapper.getDefault().uploadMultipleImgs(rbNvCode, parts);
                })
                .flatMap(baseBean -> {
                    // On success, the done state's reply becomes the result. On failure, the fail
                    // state is sent but map keeps the upload's own reply, so the user sees the
                    // upload's statusText rather than the state call's.
                    if (baseBean.status == 0) {
                        return XiaopServiceWrapper.getDefault()
                                .readyToUploadImgs(mNvcode, ScanCode_States_Done);
                    } else {
                        return XiaopServiceWrapper.getDefault()
                                .readyToUploadImgs(mNvcode, ScanCode_States_Fail)
                                .map(failBean -> baseBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    hideLoading();
                    if (baseBean.status == 0) {
                        showMessage("上传成功");
                        // The screen is left only after a successful upload.
                        pop();
                    } else {
                        showMessage(baseBean.statusText);
                    }
                }, e -> {
                    hideLoading();
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
        // Returning true marks the menu click as handled.
        return true;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Reports cancel without waiting. The reply is ignored and errors are only reported, so
        // back navigation proceeds at once.
        XiaopServiceWrapper.getDefault().readyToUploadImgs(mNvcode, ScanCode_States_Cancel)
                .subscribeOn(Schedulers.io())
                .subscribe(baseBean -> {
                }, e -> SogouPlus.onException(e));
        return super.onBackPressedSupport();
    }
}
