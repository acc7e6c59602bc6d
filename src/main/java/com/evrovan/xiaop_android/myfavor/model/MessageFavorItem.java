/*
 * Base for favourite items that show a chat message: the constructor converts the favourite bean
 * into a Message once, and subclasses read that message when they render.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.view.ViewGroup;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public abstract class MessageFavorItem extends BaseFavorItem {

    protected Message message;

    public MessageFavorItem(MyFavorItemBean favorItemBean, ViewGroup parentMessageItemView, BaseFragment baseFragment) {
        super(favorItemBean, parentMessageItemView, baseFragment);
        this.message = favorItemBean.toMessage();
    }
}
