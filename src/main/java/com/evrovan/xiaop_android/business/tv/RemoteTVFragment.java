/*
 * Screen with two cards: one starts or stops mirroring the phone screen to the display connected
 * through the ScreenShare SDK, and the other opens the album to cast a photo or play a video. To
 * mirror, mirrorTVCardClicked calls mirror, which calls applyProjectionPermission to launch the
 * system capture prompt from the host activity. The answer comes back as a
 * RecordRequestResultEvent on the main thread, and onRequestResult builds a MediaProjection and
 * starts the mirror with TransferScreenHelper as the SDK listener. The fragment is the helper's
 * status listener from onCreate to onDestroy, and onSuccess or onFailed report the outcome. Card1
 * stays disabled while a request is pending, and each failure path enables it again.
 */
package com.evrovan.xiaop_android.business.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrebex.maxhub.screensharesdk.MirrorManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ScreenShareStatus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.tv.bean.PhotoInfo;
import com.evrovan.xiaop_android.business.tv.event.RecordRequestResultEvent;
import com.evrovan.xiaop_android.ui_component.ScreenVideoPlayFragment;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_xptv, titleResId = R.string.xptv_title)
public class RemoteTVFragment extends ImagePickerFragment implements TransferScreenHelper.IMirrorStatusListener {
    /**
     * The capture intent is started on the host activity, so the activity receives the result with
     * this code, not the fragment.
     */
    public static final int SCREEN_PROJECTION_REQUEST_CODE = 7428;

    @BindView(R.id.card1)
    RelativeLayout card1;
    @BindView(R.id.card2)
    RelativeLayout card2;

    /**
     * Set only in applyProjectionPermission, so onRequestResult needs a permission request from
     * this instance to have run first.
     */
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Assigned once permission is granted; mirror() uses it again to stop a running mirror.
     */
    private MirrorManager mMirrorManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment as the helper's IMirrorStatusListener, which is how onSuccess
        // and onFailed below are reached.
        TransferScreenHelper.getInstance().setmListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener keeps the helper from calling a destroyed fragment.
        TransferScreenHelper.getInstance().setmListener(null);
        // The SDK connection is dropped only when no mirror is running, so an active mirror
        // outlives this page.
        if (!TransferScreenHelper.getInstance().isMirrorScreen()) {
            ScreenShare.getInstance().disconnect();
        }
    }

    public static RemoteTVFragment newInstance() {
        RemoteTVFragment fragment = new RemoteTVFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.card1)
    public void mirrorTVCardClicked(View view) {
        // Disabled to block repeat taps. It is enabled again when mirroring cannot start, when
        // permission is refused or when onFailed runs.
        view.setEnabled(false);
        if (!TransferScreenHelper.getInstance().isMirrorScreen()) {
            mirror();
        } else {
            view.setEnabled(true);
            showMessage("当前正在投屏");
        }
    }

    @OnClick(R.id.card2)
    public void mediaCardClicked(View view) {
        if (!TransferScreenHelper.getInstance().isMirrorScreen()) {
            // Picker flags for ImagePickerFragment: no camera crop, not single image, videos
            // allowed.
            mNeedCropCameraImage = false;
            mSingleImage = false;
            mAllowVideo = true;
            openAlbum(18);
        } else {
            showMessage("当前正在投屏");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestResult(RecordRequestResultEvent eventBean) {
        if (eventBean.getResultCode() == Activity.RESULT_OK) {
            // 用户点击同意录屏请求
            mMirrorManager = ScreenShare.getInstance().getMirrorManager();
            // TransferScreenHelper, not this fragment, is the SDK listener, and it relays the
            // status through the listener set in onCreate.
            mMirrorManager.addListener(TransferScreenHelper.getInstance());
            MediaProjection mediaProjection = null;
            // Below Lollipop, mediaProjection stays null. mirror() requests permission only on
            // Lollipop and later, though.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = mMediaProjectionManager.getMediaProjection(eventBean.getResultCode(), eventBean.getData());
            }
            mMirrorManager.startMirror(mediaProjection);
        } else {
            // A refused capture prompt enables the mirror card again so the user can retry.
            card1.setEnabled(true);
        }
    }

    @Override
    protected void onImagePickedFromCamera(String path) {

    }

    @Override
    protected void onVideoPickedFromCamera(Bundle bundle) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> pathList) {
        // The first picked photo is shown on the screen.
        if (pathList != null && !pathList.isEmpty()) {
            ScreenShare.getInstance().getPhotoCastManager().requestPhotoShow(new PhotoInfo(pathList.get(0)));
        }
    }

    @Override
    protected void onVideoPickedFromGallery(Bundle bundle) {
        // The player page casts the video to the screen once playback starts.
        String path = bundle.getString("filePath");
        // File.length() gives 0 when the file does not exist, so a missing path passes a size of
        // 0.
        startFragment(ScreenVideoPlayFragment.newInstance(path, bundle.getString("firstFrame"),
                bundle.getInt("videoLength"), bundle.getString("mime"), new File(path).length()));
    }

    /**
     * 镜像
     */
    private void mirror() {
        // Only CONNECTED asks for permission and only MIRRORING stops the mirror. Any other status
        // enables the mirror card again.
        if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.CONNECTED) {
            // Earlier versions have no MediaProjection API, so the card is simply enabled again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android 5.0及以上版本，申请录屏权限
                applyProjectionPermission();
            } else {
                card1.setEnabled(true);
            }

        } else if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.MIRRORING) {
            mMirrorManager.stopMirror();
        } else {
            card1.setEnabled(true);
        }
    }

    /**
     * 申请录屏权限
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyProjectionPermission() {
        try {
            // If fetching the service or launching the intent throws, for example with no attached
            // activity, the error is logged and the card is enabled again.
            mMediaProjectionManager = (MediaProjectionManager) getActivity()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            getActivity().startActivityForResult(captureIntent, SCREEN_PROJECTION_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("error", "applyProjectionPermission", e);
            card1.setEnabled(true);
        }

    }

    @Override
    public void onSuccess() {
        showMessage("投屏成功");

        // The status callback may arrive off the main thread, so navigation is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Pops back down the stack to ScanMeetingRoomFragment, which opened this page,
                // passing true to popTo.
                popTo(ScanMeetingRoomFragment.class, true);

            }
        });
    }

    @Override
    public void onFailed(String msg) {
        // The failure message is ignored; only the mirror card is enabled again.
        card1.setEnabled(true);
    }

}
