package com.evrovan.xiaop_android.business.mywork.model;

import android.support.v4.app.Fragment;

/**
 * One tab of the to-do detail pager: its title and fragment.
 */
public class FragmentPackageBean {
    private String title;
    private Fragment fragment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
