/*
 * Contract between the speed test fragment and its presenter: the fragment calls
 * loadSpeedReportBean, and the presenter hands the result back through notifyDataLoaded.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.app.Activity;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedReportBean;

public interface SpeedTestInfoPresenter extends IPresenter<SpeedTestInfoPresenter.SpeedTestInfoView> {

    public void loadSpeedReportBean(Activity activity,int from);

    public void destory();

    public interface SpeedTestInfoView extends IView {
        void notifyDataLoaded(SpeedReportBean reportBean);
    }
}
