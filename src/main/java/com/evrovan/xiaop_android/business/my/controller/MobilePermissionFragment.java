/*
 * Lets the user choose among three ways their phone number is shown, and saves the choice. The
 * starting value comes from arguments. Tapping a row sets mPermission and moves the single visible
 * check mark. The save menu item calls the server only when the choice differs from the starting
 * value. On success it returns the new value to the caller as a fragment result before going back.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 手机号显示权限设置
 */
@Init(
        id = R.layout.fragment_mobile_permission,
        menuResId = R.menu.menu_save,
        titleResId = R.string.phone_permission)

public class MobilePermissionFragment extends ToolbarFragment {

    @BindView(R.id.openLayout)
    RelativeLayout openLayout;
    @BindView(R.id.openCheckImg)
    ImageView openCheckImg;
    @BindView(R.id.applyLayout)
    RelativeLayout applyLayout;
    @BindView(R.id.applyCheckImg)
    ImageView applyCheckImg;
    @BindView(R.id.unOpenLayout)
    RelativeLayout unOpenLayout;
    @BindView(R.id.unOpenCheckImg)
    ImageView unOpenCheckImg;

    /**
     * srcPermission is the value on entry and mPermission the current choice. The values -1, 1 and
     * 0 select the open, apply and unOpen rows.
     */
    private int srcPermission = 1;
    private int mPermission = 1;

    public static MobilePermissionFragment newInstance(int permissionValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("permission", permissionValue);
        MobilePermissionFragment frag = new MobilePermissionFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the argument is absent, and both fields start equal, so nothing
        // counts as changed yet.
        srcPermission = mArguments.getInt("permission", 1);
        mPermission = srcPermission;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedItem(mPermission);
    }

    private void selectedItem(int index) {
        // Hides all three checks first, so exactly one is visible afterwards.
        recoveryStatus();
        switch (index) {
            case -1:
                openCheckImg.setVisibility(View.VISIBLE);
                break;
            // default falls through to case 1, so any value other than -1 or 0 (e.g. 5) checks the
            // apply row.
            default:
            case 1:
                applyCheckImg.setVisibility(View.VISIBLE);
                break;
            case 0:
                unOpenCheckImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void recoveryStatus() {
        openCheckImg.setVisibility(View.GONE);
        applyCheckImg.setVisibility(View.GONE);
        unOpenCheckImg.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // If the choice is unchanged, nothing is saved and false leaves the click unhandled.
        if (srcPermission == mPermission) {
            return false;
        }
        savePermission(mPermission);
        return true;
    }

    private void savePermission(int showMob) {
        XiaopServiceWrapper.getDefault().updateShowMobile(showMob)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Exceptions while returning the result are reported and shown rather than
                    // thrown out of the subscriber.
                    try {
                        // Copies the original arguments and overwrites permission, so the caller
                        // gets its own keys back with the new value.
                        Bundle bundle = new Bundle(getArguments());
                        bundle.putInt("permission", mPermission);
                        setFragmentResult(RESULT_OK, bundle);
                        // The result is set before onBackPressed, so it is in place when this
                        // fragment is popped.
                        _mActivity.onBackPressed();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                        showMessage(e.getMessage());
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    showMessage(e.getMessage());
                });
    }

    @OnClick(R.id.openLayout)
    public void onOpenLayoutClick() {
        mPermission = -1;
        selectedItem(mPermission);
    }

    @OnClick(R.id.applyLayout)
    public void onApplyLayoutClick() {
        mPermission = 1;
        selectedItem(mPermission);
    }

    @OnClick(R.id.unOpenLayout)
    public void onUnOpenLayoutClick() {
        mPermission = 0;
        selectedItem(mPermission);
    }
}
