/*
 * Favorites row backed by a chat message. It converts the item to a Message before the shared
 * binding, and its note shows the group name, or a fixed group-chat label when the name is empty,
 * followed by the time.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.text.TextUtils;
import android.view.View;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class BaseMessageFavorHolder extends BaseFavorHolder {

    protected Message messageEntity = null;

    public BaseMessageFavorHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        // Assigned before super.bindView, so subclasses that call super.bindView first can read
        // messageEntity afterwards.
        messageEntity = itemBean.toMessage();
        super.bindView(itemBean, baseFragment);
    }

    @Override
    protected String produceNoteTxt() {
        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.isEmpty(itemBean.groupName) ? "群聊" : itemBean.groupName).append(" ").append(getTimeText());
        return builder.toString();
    }

}
