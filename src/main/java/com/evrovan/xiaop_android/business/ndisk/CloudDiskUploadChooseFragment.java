/*
 * Shows a panel for starting an upload from pictures and videos, the camera or files. The three
 * option clicks each go through startUpload. It requests camera, audio and storage permissions
 * and, on success, posts an UploadFileEvent on the default EventBus with the upload type and the
 * tag given to newInstance. The close option pops the fragment.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.ndisk.event.UploadFileEvent;

import org.greenrobot.eventbus.EventBus;

@Init(id = R.layout.fragment_cloud_disk_upload_choose)
public class CloudDiskUploadChooseFragment extends BaseFragment {

    /**
     * These values are carried inside UploadFileEvent, so subscribers compare against them;
     * changing a value changes what they receive.
     */
    public static final int UPLOAD_TYPE_PIC_VIDEO = 0;//图片，视频
    public static final int UPLOAD_TYPE_TAKE_PIC = 1;//拍照
    public static final int UPLOAD_TYPE_FILE = 2;//文件

    private static final String KEY_TAG = "TAG";

    @BindView(R.id.picVideoLayout)
    LinearLayout picVideoLayout;
    @BindView(R.id.takePicLayout)
    LinearLayout takePicLayout;
    @BindView(R.id.fileLayout)
    LinearLayout fileLayout;
    @BindView(R.id.closeLayout)
    RelativeLayout closeLayout;

    private String mTag;

    /**
     * The tag is put in the argument bundle and read back into mTag in onCreate.
     */
    public static CloudDiskUploadChooseFragment newInstance(String tag) {
        CloudDiskUploadChooseFragment fragment = new CloudDiskUploadChooseFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was created without newInstance, and then this
        // line throws.
        mTag = getArguments().getString(KEY_TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four options are made visible every time the view is created, whatever visibility
        // the layout declares.
        picVideoLayout.setVisibility(View.VISIBLE);
        takePicLayout.setVisibility(View.VISIBLE);
        fileLayout.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.picVideoLayout)
    public void onPicVideoLayoutClick() {
        startUpload(UPLOAD_TYPE_PIC_VIDEO);
    }

    private void startUpload(int uploadType) {
        // The same four permissions are requested for every upload type, including plain file
        // upload. The event is posted only from the success callback, with the uploadType captured
        // by the lambda.
        new XiaopAndPermissionUtils.Builder(getActivity())
                .setFailMsg("摄像头、音频录制和存储权限没有授权")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setSuccessCallback(() -> EventBus.getDefault().post(new UploadFileEvent(uploadType, mTag)))
                .request();
    }

    @OnClick(R.id.takePicLayout)
    public void onTakePicLayoutClick() {
        startUpload(UPLOAD_TYPE_TAKE_PIC);
    }

    @OnClick(R.id.fileLayout)
    public void onFileLayoutClick() {
        startUpload(UPLOAD_TYPE_FILE);
    }

    @OnClick(R.id.closeLayout)
    public void onCloseLayoutClick() {
        pop();
    }
}
