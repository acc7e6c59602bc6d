/*
 * Bundles a fragment, a request code and a result callback into one object. The constructor sets
 * all three, and each has a plain getter and setter, so a receiver can read any of them back or
 * replace it. The fields are package-private, so code in this package can also reach them
 * directly.
 */
package com.evrovan.xiaop_android.calendar.event;

import com.evrovan.xiaop_android.base.BaseFragment;

public class StartFragmentForResultFromMainCalEvent {

    BaseFragment mFragment;
    int mRequestCode;
    BaseFragment.IFragmentResultCallBack mCallBack;

    public StartFragmentForResultFromMainCalEvent(BaseFragment fragment, int requestCode, BaseFragment.IFragmentResultCallBack callBack){
        mFragment=fragment;
        mRequestCode=requestCode;
        mCallBack=callBack;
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
