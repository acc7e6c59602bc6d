/*
 * Fallback favourite item built directly on BaseFavorItem, with no message conversion and no
 * rendering of its own.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.view.ViewGroup;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class UnknownFavorItem extends BaseFavorItem {

    public UnknownFavorItem(MyFavorItemBean favorItemBean, ViewGroup parentMessageItemView, BaseFragment baseFragment) {
        super(favorItemBean, parentMessageItemView, baseFragment);
    }

    @Override
    public int getLayoutId() {
        // Returns -1 rather than an R.layout id.
        return -1;
    }
}
