package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_about, titleResId = R.string.about)
public class AboutFragment extends ToolbarFragment {
    private static final int YEAR_START = 2015;

    @BindView(R.id.versionTxt)
    TextView versionTxt;

    @BindView(R.id.copyRightTxt)
    TextView copyRightTxt;

    @BindView(R.id.updateInfoTxt)
    TextView updateInfoTxt;

    public AboutFragment() {
    }

    public static AboutFragment newInstance() {
        AboutFragment aboutFragment = new AboutFragment();
        return aboutFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionTxt.setText("4.3.4");

        // update copy right
        Calendar calendar = Calendar.getInstance();
        // The year comes from the calibrated time held by GlobalVars instead of the device clock.
        calendar.setTimeInMillis(GlobalVars.getCalibrationTime());
        int year = calendar.get(Calendar.YEAR);

        // A time before the start year, such as a value of 0 ms, would print a range that ends
        // before it begins, so a fixed year is used instead.
        if (year < YEAR_START) {
            year = 2019;
        }

        // Fills the two format arguments of copy_right_note with the start year and the computed
        // year.
        copyRightTxt.setText(getString(R.string.copy_right_note, YEAR_START, year));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Called on every visibility change to shown, so returning to this screen sends a new
        // request.
        updateVersionDesc();
    }

    private void updateVersionDesc() {
        // The version, type code and build number are passed exactly as written. Results move to
        // the main thread before touching views, and bindToLifecycle ends the subscription with
        // the fragment's lifecycle. A null response is passed on as a null description.
        XiaopServiceWrapper.getDefault().getVersionDescs("4.3.4", "2", "2020040242")
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(versionDesc -> updateVersionDesc(versionDesc == null ? null : versionDesc.descs),
                        e -> {
                            // A XiaopServiceException shows its own message; any other exception
                            // shows a fixed failure text.
                            showMessage(e instanceof XiaopServiceException ? e.getMessage() : "获取版本描述失败");
                        });
    }

    private void updateVersionDesc(String desc) {
        // Null and empty descriptions both hide the notes view and show a notice.
        if (TextUtils.isEmpty(desc)) {
            showMessage("版本描述为空");
            updateInfoTxt.setVisibility(View.GONE);
        } else {
            updateInfoTxt.setText(desc);
            updateInfoTxt.setVisibility(View.VISIBLE);
        }
    }
}
