/*
 * Pairs a view interface and a presenter interface for the contact detail screen. The presenter
 * takes a contact's bid and runs lookups and actions, and the view receives the user, report line,
 * button states and delete outcome to display.
 */
package com.evrovan.xiaop_android.business.contacts;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;
import com.evrovan.xiaop_android.business.model.dao.entity.User;

import java.util.List;

/**
 * <p>Description:通讯录联系人详细信息MVP模式的接口</p>
 */
public interface ContactInfoContract {

  /**
   * Every method returns void, so this side only receives data to show.
   */
  interface ContactInfoView extends IView {
    /**
     * 显示User
     */
    void updateUserInfo(User user);

    /**
     * 显示领导链
     */
    void showReportLine(List<User> reportLine);

    /**
     * 显示与联系人相关的界面操作 {@link ContactInfoFragment} 在此页界面中，包括添加为好友或发送消息等按钮
     */
    void showButtons(boolean showAddButton, boolean showInviteButton, boolean showSendMsg, boolean showCall, boolean showMsgHistory, boolean isFriend);

    /**
     * 更新按钮状态
     */
    void updateButtons(User user);

    /**
     * 当从服务器删除用户后处理业务逻辑
     */
    void onDeleteContactResult(boolean isSuccess);
  }

  /**
   * Only getUserInfoFromLocal hands back a result. The server fetch, invite, add, delete, call and
   * report-line methods are void, so callers get no outcome from them directly.
   */
  interface ContactInfoPresenter extends IPresenter<ContactInfoView> {

    /**
     * 从本地获取用户信息
     */
    User getUserInfoFromLocal(String bid);

    /**
     * 向服务器请求用户信息
     */
    void getUserInfoFromServer(String bid);

    /**
     * 邀请好友
     */
    void inviteFriend(String bid);

    /**
     * 添加联系人
     */
    void addContact(String bid, User user);

    /**
     * 删除好友
     */
    void deleteContact(String bid);

    /**
     * 打电话
     */
    void callUp(User user);

    /**
     * 获取汇报线
     */
    void getUserReportLine(String bid);

  }
}
