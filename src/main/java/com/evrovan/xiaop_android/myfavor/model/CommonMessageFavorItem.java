/*
 * Fills the parts shared by every message favorite: send time, sender name and avatar. It also
 * hides the notice text and separator line. Subclasses call this show() first, then put their own
 * content in contentLayout. The title time is the message date, while the header shows the time of
 * day.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoTopic;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

/**
 * 显示消息头像，名称等公共头部处理
 */

public abstract class CommonMessageFavorItem extends MessageFavorItem {

    @BindView(R.id.noticeTxt)
    public TextView noticeTxt;
    @BindView(R.id.headImage)
    public SimpleDraweeView headImage;
    @BindView(R.id.senderName)
    public TextView senderName;
    @BindView(R.id.sendTime)
    public TextView sendTime;
    @BindView(R.id.contentLayout)
    public ViewGroup contentLayout;
    @BindView(R.id.msgLine)
    public View msgLine;

    public CommonMessageFavorItem(MyFavorItemBean favorItemBean, ViewGroup parent, BaseFragment baseFragment) {
        super(favorItemBean, parent, baseFragment);
    }

    @Override
    public String getTitleTime() {
        return TimeFormatUtils.formatTime("yyyy/MM/dd", message.getTs());
    }


    @Override
    public void show() {
        super.show();

        noticeTxt.setVisibility(View.GONE);

        sendTime.setText(TimeFormatUtils.formatTime("HH:mm:ss", message.getTs()));

        // An empty sender name becomes an unknown-sender label, and a colon is appended in both
        // cases.
        if (!TextUtils.isEmpty(message.getFn())) {
            senderName.setText(message.getFn().concat(":"));
        } else {
            senderName.setText("未知".concat(":"));
        }

        BaseTopic topic = TopicManager.getInstance().getTopicBySidType(message.getSid());
        // A null topic fails both instanceof checks and takes the avatar branch. There an empty fr
        // sets no image, leaving the view as it was; otherwise a 160 by 160 avatar URL is built
        // from fr.
        if (topic instanceof NewServiceNoTopic || topic instanceof ServiceNoTopic) {
            // 服务号取sid对应的头像
            headImage.setImageURI(topic.getHeadImgUrl());
        } else {
            // 其他取消息里的fr
            if (!TextUtils.isEmpty(favorItemBean.fr)) {
                headImage.setImageURI(XiaopUtils.getAvatarUrl(favorItemBean.fr, 160, 160));
            }
        }
        headImage.setVisibility(View.VISIBLE);
        msgLine.setVisibility(View.GONE);
    }
}
