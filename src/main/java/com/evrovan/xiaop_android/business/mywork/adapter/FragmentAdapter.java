package com.evrovan.xiaop_android.business.mywork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrovan.xiaop_android.business.mywork.model.FragmentPackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the to-do detail tabs, titled from each FragmentPackageBean.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    public List<FragmentPackageBean> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
