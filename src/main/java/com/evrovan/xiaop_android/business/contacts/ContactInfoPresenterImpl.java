/*
 * Drives the contact detail screen. Each action calls one XiaopServiceWrapper request and takes
 * the result on the Android main thread, tied to the view's lifecycle. It then mirrors the change
 * into the local Buddy or User store, posts EventBus events so other screens refresh, and updates
 * the view. Callbacks recheck mView before touching the view. Exceptions thrown inside callbacks
 * are reported to SogouPlus instead of propagating, and for actions that show a loading state,
 * request errors also hide it and show the error message. callUp makes no request and only checks
 * the phone data before asking for confirmation.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.contacts.event.ContactAddedEvent;
import com.evrovan.xiaop_android.business.contacts.event.ContactDeletedEvent;
import com.evrovan.xiaop_android.business.contacts.event.UserInfoUpdateEvent;
import com.evrovan.xiaop_android.business.event.UpdateContactEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ContactInfoPresenterImpl extends BasePresenter<ContactInfoContract.ContactInfoView> implements ContactInfoContract.ContactInfoPresenter {

    @Override
    public void addContact(String uid, User user) {
        if (mView != null) {
            mView.showLoading();
        }
        // The Buddy built on success is stored only when a User was supplied, so a null user still
        // reports success but leaves the local buddy list and the contacts tab unchanged.
        XiaopServiceWrapper.getDefault().addBuddy(uid)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLifecycle())
                .subscribe(s -> {
                    try {
                        if (user != null) {
                            // Built from the User's fields, with -1L, null, 0 and 0L in the slots
                            // the User gives no value for.
                            Buddy buddy = new Buddy(-1L, user.getUid(), null, 0, 0L, "我的好友", user.getStatus(), user.getDeptPath(), user.getPinyinName(), user.getRealPath(), user.getRealName());
                            Buddy.addOrUpdateTopic(buddy);
                            // ContactsTabFragment reacts to this by re-reading its list from the
                            // database, so the store call above must come first.
                            EventBus.getDefault().post(new ContactAddedEvent(buddy));
                        }
                        if (mView != null) {
                            mView.hideLoading();
                            mView.showMessage("添加成功！");
                            // UpdateContactEvent is posted only while a view is attached, unlike
                            // ContactAddedEvent above.
                            EventBus.getDefault().post(new UpdateContactEvent());
                            //更新按钮显示
                            mView.showButtons(true, false, false,
                                    true, true, false);
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public void deleteContact(String uid) {
        if (mView != null) {
            mView.showLoading();
            // Unlike addContact, nothing is requested at all when no view is attached.
            XiaopServiceWrapper.getDefault().removeBuddy(uid)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .subscribe(b -> {
                        try {
                            // The local Buddy is read before removal so the deleted object can
                            // travel in ContactDeletedEvent; when it isn't stored locally, no
                            // event is posted but success is still shown.
                            Buddy buddy = Buddy.getBuddyByUid(uid);
                            if (buddy != null) {
                                Buddy.removeBuddyByUid(uid);
                                EventBus.getDefault().post(new ContactDeletedEvent(buddy));
                            }
                            if (mView != null) {
                                mView.hideLoading();
                                mView.showMessage("删除成功！");
                                EventBus.getDefault().post(new UpdateContactEvent());
                                mView.onDeleteContactResult(true);
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, e -> {
                        SogouPlus.onException(e);
                        if (mView != null) {
                            mView.hideLoading();
                            mView.showMessage(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void getUserInfoFromServer(String uid) {
        if (mView != null) {
            XiaopServiceWrapper.getDefault().getUserInfo(uid, true, false)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .subscribe(user -> {
                        if (user != null) {
                            // The stored row's _id is copied onto the fetched user before
                            // addOrUpdateUser, so the server copy carries the same local id as the
                            // existing record; with no local record the fetched id stays as
                            // received.
                            User mUser = User.getSingleUserByUid(uid);
                            if (mUser != null) {
                                user.set_id(mUser.get_id());
                            }
                            User.addOrUpdateUser(user);
                            //上报事件
                            EventBus.getDefault().post(new UserInfoUpdateEvent(user));
                            if (mView != null) {
                                mView.updateUserInfo(user);
                                mView.updateButtons(user);
                            }
                        }
                    },
                            e -> SogouPlus.onException(e));
        }
    }

    @Override
    public User getUserInfoFromLocal(String uid) {
        return User.getSingleUserByUid(uid);
    }

    @Override
    public void getUserReportLine(String uid) {
        if (mView != null) {
            XiaopServiceWrapper.getDefault().getReportLine(uid)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .subscribe(userList -> {
                        try {
                            // A null report line still reaches showReportLine; only the local
                            // cache update is skipped, and that update is also skipped when the
                            // user isn't stored locally.
                            if (userList != null) {
                                User mUser = User.getSingleUserByUid(uid);
                                if (mUser != null) {
                                    mUser.setLeadersUser(userList);
                                    User.addOrUpdateUser(mUser);
                                }
                            }
                            if (mView != null) {
                                mView.showReportLine(userList);
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, e -> SogouPlus.onException(e));
        }
    }

    @Override
    public void inviteFriend(String uid) {
        if (mView != null) {
            mView.showLoading();
            XiaopServiceWrapper.getDefault().inviteUser(uid)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .subscribe(s -> {
                        try {
                            if (mView != null) {
                                mView.hideLoading();
                                mView.showMessage("邀请成功，已发送邮件。");
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, e -> {
                        SogouPlus.onException(e);
                        if (mView != null) {
                            mView.hideLoading();
                            mView.showMessage(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void callUp(User user) {
        if (user == null) {
            ToastUtils.toast("没有联系人信息");
            return;
        }

        // Checks run in order: a showmob of 0 wins even when a number exists, then an empty
        // number; only otherwise is a confirmation dialog shown, and with no attached view nothing
        // happens at all.
        if (user.getShowmob() == 0) {
            ToastUtils.toast("手机号未公开");
        } else if (TextUtils.isEmpty(user.getMobphone())) {
            ToastUtils.toast("没有手机号");
        } else {
            if (mView != null) {
                new ConfirmDialog.Builder(mView.getContext())
                        .description(user.getMobphone())
                        .confirmText("呼叫")
                        .confirmListener(v -> {
                            if (mView != null) {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, once the user taps the confirm button; the stored number
                                // is appended to "tel:" unchanged.
                                Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + user.getMobphone()));
                                mView.startActivity(intent);
                            }
                        })
                        .create().show();
            }
        }
    }
}
