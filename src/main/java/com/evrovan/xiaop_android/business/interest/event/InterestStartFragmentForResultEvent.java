/*
 * Bundles what is needed to start a fragment for a result: the fragment to open, an integer
 * request code and a result callback. Each value is a public field, and each getter and setter
 * reads or writes that same field directly.
 */
package com.evrovan.xiaop_android.business.interest.event;

import com.evrovan.xiaop_android.base.BaseFragment;

public class InterestStartFragmentForResultEvent {

    public BaseFragment mFragment;

    public int mRequestCode;

    public BaseFragment.IFragmentResultCallBack mCallBack;

    /**
     * Stores the arguments as given, null included, with no checks.
     */
    public InterestStartFragmentForResultEvent(BaseFragment mFragment, int mRequestCode, BaseFragment.IFragmentResultCallBack mCallBack) {
        this.mFragment = mFragment;
        this.mRequestCode = mRequestCode;
        this.mCallBack = mCallBack;
    }

    public BaseFragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(BaseFragment mFragment) {
        this.mFragment = mFragment;
    }

    public int getmRequestCode() {
        return mRequestCode;
    }

    public void setmRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    public BaseFragment.IFragmentResultCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(BaseFragment.IFragmentResultCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
