/*
 * Shows media in a ViewMediaFragment and ties the screen orientation to a rotation switch while
 * the activity is in the foreground. onCreate reads the intent extras and builds the fragment from
 * a JSON list or, when that list is null, from a cache key. A RotationObserver calls
 * setScreenOrientation whenever it fires. It runs only between onResume and onPause, and onPause
 * locks portrait again.
 */
package com.evrovan.xiaop_android.media.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrovan.eid.ui.utils.RotationObserver;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.media.MediaOperateParamsGsonUtil;
import com.evrovan.xiaop_android.media.fragment.ViewMediaFragment;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;

import java.util.List;

public class ViewMediaActivity extends BaseActivity {

    private RotationObserver rotationObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_media);
        Intent intent = getIntent();
        String dataCacheUUID = intent.getStringExtra("dataCacheUUID");
        String mediaParamsList = intent.getStringExtra("mediaParamsList");
        // A null result here selects the dataCacheUUID path below.
        List<MediaOperateParams> mediaOperateParamsList = MediaOperateParamsGsonUtil.fromJson(mediaParamsList);

        // Defaults for missing extras: start at position 0, browse mode, no edit mode and
        // maxSelectNum 0.
        int startPosition = intent.getIntExtra("startPosition", 0);
        boolean isSelectMode = intent.getBooleanExtra("isSelectMode", false);
        boolean isEdit = intent.getBooleanExtra("isEditMode", false);
        int maxSelectNum = intent.getIntExtra("maxSelectNum", 0);
        String tag = intent.getStringExtra("tag");

        ViewMediaFragment fragment;

        // 这里优先使用 直接传递的参数集合列表 而不是缓存。
        if (mediaOperateParamsList == null) {
            // 从缓存数据中获取参数集合列表
            fragment = ViewMediaFragment.newInstance(dataCacheUUID, startPosition, isSelectMode, maxSelectNum, isEdit, tag);
        } else {
            // 直接从 intent 传递的参数中获取参数集合列表
            fragment = ViewMediaFragment.newInstance(mediaOperateParamsList, startPosition, isSelectMode, maxSelectNum, isEdit, tag);
        }

        loadRootFragment(R.id.fl_container, fragment);

        // Only built here, because the observer starts in onResume and stops in onPause.
        rotationObserver = new RotationObserver(handler, selfChange -> setScreenOrientation());
    }

    /**
     * A switch value of 0 locks portrait, and any other value lets the sensor pick the rotation.
     * The fragment is then told so it can adapt. It is found by its class name as the tag, so a
     * fragment added under another tag is not notified.
     */
    private void setScreenOrientation() {
        int swicth = AndroidUtils.getScreenRotationSwitch();
        int orientation = swicth == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        setRequestedOrientation(orientation);
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(ViewMediaFragment.class.getName());
        if (fragment instanceof ViewMediaFragment) {
            ((ViewMediaFragment) fragment).onScreenOrientationChange();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        rotationObserver.startObserver();
        // Applied at once, because changes made while paused were not observed.
        setScreenOrientation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rotationObserver.stopObserver();
        // Portrait is forced while in the background, and the next onResume computes the
        // orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
