/*
 * Base for one favorite's detail view. The constructor inflates the subclass layout into the given
 * parent and binds the annotated views. Then show() fills the views, getTitle() and
 * getFormatTitle() build header text, and hide() drops any event-bus registration. Subclasses
 * supply getLayoutId() and usually override show(), getTitle() and getTitleTime(). All of them
 * share the favorite record, the hosting fragment and the parent view group set here.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.MyComputerTopic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFavorItem {
    public MyFavorItemBean favorItemBean;
    public BaseFragment baseFragment = null;
    protected ViewGroup parent = null;


    public BaseFavorItem(MyFavorItemBean favorItemBean, ViewGroup parent, BaseFragment baseFragment) {
        this.favorItemBean = favorItemBean;
        this.baseFragment = baseFragment;
        this.parent = parent;
        // A layout id of zero or less skips inflation, so binding then looks only at views already
        // in parent. getLayoutId() is called while the base constructor runs, before subclass
        // field initialisers, so overrides should return a constant.
        if (getLayoutId() > 0) {
            LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent);
        }
        // Binding searches the whole parent tree, so every bound id must be findable inside
        // parent.
        ButterKnife.bind(this, parent);
    }

    /**
     * @return Favor Item 布局
     */
    public abstract int getLayoutId();

    /**
     * 页面显示
     */
    public void show() {


    }

    /**
     * 获取标题
     */
    public String getTitle() {
        // The first matching rule wins: own-computer topic, then a single chat with a group name,
        // then the group name alone, then the sender name. For example, a single chat whose
        // groupName is "A" gives 我与A的聊天.
        String title = null;

        BaseTopic topic = TopicManager.getInstance().getTopicBySidType(favorItemBean.sid);
        if (topic != null && topic instanceof MyComputerTopic) {
            // 我的电脑特殊处理
            title = GlobalVars.name();
        } else if (favorItemBean.isSingleChat() && !TextUtils.isEmpty(favorItemBean.groupName)) {
            // 单聊会话名格式: 我与XXX的聊天
            title = String.format("我与%s的聊天", favorItemBean.groupName);
        } else if (!TextUtils.isEmpty(favorItemBean.groupName)) {
            // 直接展示会话名
            title = favorItemBean.groupName;
        } else if (!TextUtils.isEmpty(favorItemBean.fromName)) {
            // 取发送人昵称
            title = favorItemBean.fromName;
        }

        // When every source is empty, a generic single-chat or group-chat label is used, so the
        // result is never null.
        if (title == null) {
            title = favorItemBean.isSingleChat() ? "单聊" : "群聊";
        }
        return title;
    }

    /**
     * 获取标题时间
     */
    public String getTitleTime() {
        // Empty by default, which makes getFormatTitle() show only the heading line.
        return "";
    }

    /**
     * 获取格式化的标题
     */
    public CharSequence getFormatTitle() {
        getTitle();
        // The text is the fixed two-character heading, plus a second line holding the time when
        // getTitleTime() is not empty.
        String timeStr = getTitleTime();
        String head = "详情";

        StringBuilder sb = new StringBuilder();
        sb.append(head);
        if (!TextUtils.isEmpty(timeStr)) {
            sb.append("\n");
            sb.append(timeStr);
        }

        SpannableString spannableString = new SpannableString(sb.toString());
        // With a 10-character time string the text is 13 characters: [0,2) is black, and [2,13) is
        // gray at 12sp, newline included. With no time, the gray and size spans are empty.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(baseFragment.getResources().getColor(R.color.style_common_gray)), head.length(), sb.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ViewUtils.spToPxInt(12), false), head.length(), sb.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 页面隐藏(解注册事件)
     */
    public void hide() {
        // Guarded so hide() works whether or not a subclass registered this item with the default
        // bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
