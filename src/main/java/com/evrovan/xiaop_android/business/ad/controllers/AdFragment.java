/*
 * Splash ad page. It reads the ad code from its activity's intent, picks one eligible image of
 * that ad at random and shows it from local storage. It opens the main page once that image's
 * duration in seconds has passed. Tapping the skip button cancels that timer, opens the main page
 * and finishes the activity. Any failure during setup is caught and only logged, which leaves the
 * page without an image or timer.
 */
package com.evrovan.xiaop_android.business.ad.controllers;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.AdImg;
import com.evrovan.xiaop_android.business.model.dao.entity.AdInfo;
import com.evrovan.xiaop_android.config.Configs;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 开屏广告 Fragment<br/>
 */
@Init(id = R.layout.fragment_ad)
public class AdFragment extends BaseFragment {
    @BindView(R.id.adimg)
    SimpleDraweeView adImgView;
    /**
     * The pending timer is kept so jumpOver can cancel it and the main page is not opened twice.
     */
    private Subscription mSubscription;
    
    @OnClick(R.id.jumpOverBtn)
    public void jumpOver() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        MainUtils.enterMainPageByNew(null);
        getActivity().finish();
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            List<AdImg> imgs = new LinkedList<AdImg>();
            String adCode = getActivity().getIntent().getStringExtra("code");
            if (adCode == null || adCode.length() <= 0) {
                return;
            }
            AdInfo adInfo = AdInfo.getAdInfoByCode(adCode);
            if (adInfo == null || adInfo.getImgs() == null || adInfo.getImgs().size() <= 0) {
                return;
            }
            // Only images with a nonzero mdct are eligible, the same test SplashActivity uses to
            // decide that an ad exists.
            for (AdImg adImg : adInfo.getImgs()) {
                if (adImg.getMdct() != 0) {
                    imgs.add(adImg);
                }
            }
            //pick a random image among the remaining ones
            int min = 0;
            int index = min;
            int max = imgs.size() - 1;
            if (imgs.size() > 1) {
                Random random = new Random();
                // Yields an index from 0 to max. For example, with three images max is 2,
                // nextInt(3) gives 0 to 2, and the modulo by 3 leaves it unchanged. If the list is
                // empty, get(0) below throws and the catch only logs it.
                index = random.nextInt(max + 1) % (max - min + 1) + min;
            }
            AdImg adImg = imgs.get(index);
            // Each time the image is shown, a positive mdct is lowered by one and saved; negative
            // values pass the filter but are never changed.
            if (adImg.getMdct() > 0) {
                adImg.setMdct(adImg.getMdct() - 1);
                AdImg.addOrUpdateAdImg(adImg);
            }
            //img set in image view
            StringBuffer bufferImagePath = new StringBuffer().append(FilePathUtils.getAdImageDir())
                    .append(File.separator).append(adImg.getImg()).append(".").append(Configs.imageFormat);
            Uri uri = Uri.parse("file://" + bufferImagePath.toString());
            adImgView.setImageURI(uri);
            // The timer is bound to the fragment lifecycle, and when it fires it only opens the
            // main page without finishing the activity.
            mSubscription = Observable.timer(adImg.getDuration(), TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(aLong -> {
                        MainUtils.enterMainPageByNew(null);
                    }, e -> {
                        SogouPlus.onException(e);
                    });
        }
        catch (Exception e){
            Log.e("adf", "onCreate");
        }
    }
}
