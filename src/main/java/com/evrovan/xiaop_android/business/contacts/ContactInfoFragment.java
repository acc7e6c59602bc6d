/*
 * Shows one colleague's contact card for a uid passed in the arguments, and offers actions on it:
 * chat, VoIP and system calls, mail, saving the mobile number to the phone's address book, adding
 * or deleting the contact, and asking to see a hidden mobile number. A locally cached User is
 * rendered first in onViewCreated. Each onSupportVisible then asks the presenter for fresh info
 * and the report line, which come back through updateUserInfo and showReportLine and redraw the
 * card. The mUser, chatTopic and phoneClickStatus fields carry state between rendering and the
 * click handlers, and phoneClickStatus is also changed by the asynchronous mobile-permission
 * checks and by event-bus events.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.binaryfork.spanny.Spanny;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Ints;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.ui.style.FakeBoldSpan;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.event.ContactSelectedEvent;
import com.evrovan.xiaop_android.business.contacts.event.ViewPhoneAcceptedEvent;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.model.bean.VoipBean;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * View side of ContactInfoContract: the presenter pushes results into the callback methods below,
 * and the BindView fields are only usable once the view has been bound.
 */
@Init(id = R.layout.fragment_contact_info,  menuResId = R.menu.menu_more, eventBusType = Init.EventType.WHOLE)
public class ContactInfoFragment extends ToolbarFragment implements ContactInfoContract.ContactInfoView {

    /**
     * Request code for the system phone picker. The picker is started on the host activity, and
     * showContactEditView expects the picked contact to arrive as a ContactSelectedEvent.
     */
    public static final int REQUEST_CODE_SELECT_CONTACT = 0x01B4;

    /**
     * Presenter that loads, adds, invites and deletes this contact; every result comes back
     * through the ContactInfoView callbacks.
     */
    @BindPresenter(impl = ContactInfoPresenterImpl.class)
    ContactInfoContract.ContactInfoPresenter mPresenter;

    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.genderTxt)
    TextView genderTxt;
    @BindView(R.id.dismissTxt)
    TextView dismissTxt;
    @BindView(R.id.genderDismissLayout)
    RelativeLayout genderDismissLayout;
    @BindView(R.id.departmentImg)
    ImageView departmentImg;
    @BindView(R.id.departmentLayout)
    RelativeLayout departmentLayout;
    @BindView(R.id.departmentValueTxt)
    TextView departmentValueTxt;
    @BindView(R.id.jobImg)
    ImageView jobImg;
    @BindView(R.id.jobLayout)
    RelativeLayout jobLayout;
    @BindView(R.id.jobValueTxt)
    TextView jobValueTxt;
    @BindView(R.id.workNumImg)
    ImageView workNumImg;
    @BindView(R.id.workNumLayout)
    RelativeLayout workNumLayout;
    @BindView(R.id.workNumValueTxt)
    TextView workNumValueTxt;
    @BindView(R.id.workTermImg)
    ImageView workTermImg;
    @BindView(R.id.workTermLayout)
    RelativeLayout workTermLayout;
    @BindView(R.id.workTermValueTxt)
    TextView workTermValueTxt;
    @BindView(R.id.locationImg)
    ImageView locationImg;
    @BindView(R.id.locationLayout)
    RelativeLayout locationLayout;
    @BindView(R.id.locationValueTxt)
    TextView locationValueTxt;
    @BindView(R.id.signatureImg)
    ImageView signatureImg;
    @BindView(R.id.signatureLayout)
    RelativeLayout signatureLayout;
    @BindView(R.id.signatureValueTxt)
    TextView signatureValueTxt;
    @BindView(R.id.mailImg)
    ImageView mailImg;
    @BindView(R.id.mailLayout)
    RelativeLayout mailLayout;
    @BindView(R.id.mailValueTxt)
    TextView mailValueTxt;
    @BindView(R.id.extPhoneImg)
    ImageView extPhoneImg;
    @BindView(R.id.extPhoneLayout)
    RelativeLayout extPhoneLayout;
    @BindView(R.id.extPhoneValueTxt)
    TextView extPhoneValueTxt;
    @BindView(R.id.mobilePhoneImg)
    ImageView mobilePhoneImg;
    @BindView(R.id.mobilePhoneLayout)
    RelativeLayout mobilePhoneLayout;
    @BindView(R.id.mobilePhoneValueTxt)
    TextView mobilePhoneValueTxt;
    /**
     * Shortcut beside the mobile number that starts a VoIP call with number type 3; it is shown
     * only when the user has a mobile number at all.
     */
    @BindView(R.id.mobileXiaoPCallImg)
    ImageView mobileXiaoPCallImg;
    @BindView(R.id.msgIcon)
    ImageView msgIcon;
    @BindView(R.id.msgLayout)
    RelativeLayout msgLayout;
    @BindView(R.id.msgTxt)
    TextView msgTxt;
    @BindView(R.id.voiceCallIcon)
    ImageView voiceCallIcon;
    @BindView(R.id.voiceCallLayout)
    RelativeLayout voiceCallLayout;
    @BindView(R.id.voiceCallTxt)
    TextView voiceCallTxt;
    /**
     * Holds the report-line row; hidden when the list is empty or the reportline module is closed.
     */
    @BindView(R.id.leadersScrollView)
    HorizontalScrollView leadersScrollView;
    @BindView(R.id.leadersLayout)
    LinearLayout leadersLayout;
    @BindView(R.id.inviteIcon)
    ImageView inviteIcon;
    @BindView(R.id.inviteLayout)
    RelativeLayout inviteLayout;
    @BindView(R.id.inviteTxt)
    TextView inviteTxt;
    @BindView(R.id.addIcon)
    ImageView addIcon;
    @BindView(R.id.addLayout)
    RelativeLayout addLayout;
    @BindView(R.id.addTxt)
    TextView addTxt;
    @BindView(R.id.historyMsgIcon)
    ImageView historyMsgIcon;
    @BindView(R.id.historyMsgLayout)
    RelativeLayout historyMsgLayout;
    @BindView(R.id.historyMsgTxt)
    TextView historyMsgTxt;

    private static final String KEY_UID = "uid";
    private static final String KEY_FORCE = "forceBackToParent";
    /**
     * Uid of the shown contact; it is not null after onCreate because the argument default is an
     * empty string.
     */
    private String mUid;
    /**
     * Latest User for mUid, or null until a local or server copy is found, which is why several
     * handlers check it first.
     */
    private User mUser;
    /**
     * Chat opened by the history button; set only for dismissed users with a sid, and reset on
     * every showUserButtons call.
     */
    private Topic chatTopic;
    /**
     * Inverted and passed to setStartFlags on every chat launch; only the two-argument newInstance
     * can set it.
     */
    private boolean forceBackToParent = false;

    /**
     * Builds the card with forceBackToParent left false; leader rows open their cards this way.
     */
    public static ContactInfoFragment newInstance(String uid) {
        ContactInfoFragment frag = new ContactInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_UID, uid);
        frag.setArguments(args);
        return frag;
    }

    public static ContactInfoFragment newInstance(String uid, boolean forceBackToParent) {
        ContactInfoFragment frag = new ContactInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_UID, uid);
        args.putBoolean(KEY_FORCE, forceBackToParent);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once here, so mUid and forceBackToParent stay fixed for the life of
        // the fragment.
        mUid = mArguments.getString(KEY_UID, "");
        forceBackToParent = mArguments.getBoolean(KEY_FORCE, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached local copy is drawn at once so the card isn't blank while onSupportVisible
        // fetches the server copy; a null local copy hides all action buttons.
        mUser = mPresenter.getUserInfoFromLocal(mUid);
        showAllUserInfo();
    }

    /**
     * Order matters: showUserButtons can set the mobile row visible and showUserLeaders can show
     * the leaders row, so initFunctionView runs last to hide whichever of them the module config
     * turns off.
     */
    private void showAllUserInfo() {
        showUserDesc(mUser);
        showUserLeaders(mUser == null ? null : mUser.getLeadersUser());
        showUserButtons(mUser);
        initFunctionView();
    }

    /**
     * Fills the header and detail rows; a null user leaves every view as it was. Each optional row
     * hides when its value is empty, and a dismissed user loses the location, signature, mail,
     * extension and mobile rows but gains the work-term row.
     */
    private void showUserDesc(User user) {
        if (user != null) {
            String uri;
            String realPath = user.getRealPath();
            // Without a stored realPath the avatar falls back to the URL derived from the uid.
            if (Strings.isEmpty(realPath, true)) {
                uri = XiaopUtils.getAvatarUrl(user.getUid());
            } else {
                uri = XiaopUtils.getImgPath(realPath);
            }
            avatarImg.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build()
            );
            String temp = user.getRealName();
            if (Strings.isEmpty(temp, true)) {
                nameTxt.setVisibility(View.GONE);
            } else {
                nameTxt.setVisibility(View.VISIBLE);
                nameTxt.setText(new Spanny().append(temp, new FakeBoldSpan()));
            }
            // hasSex records whether a gender label was set, so the shared row only hides when
            // there is neither gender nor dismissal badge; a dismissed user of unknown gender
            // keeps the row for the badge alone.
            boolean hasSex = true;
            genderTxt.setVisibility(View.VISIBLE);
            if (user.isMale()) {
                genderTxt.setText("\u7537");
            } else if (user.isFemale()) {
                genderTxt.setText("\u5973");
            } else {
                hasSex = false;
                genderTxt.setVisibility(View.GONE);
            }

            boolean isDismiss = user.isDismiss();
            dismissTxt.setVisibility(isDismiss ? View.VISIBLE : View.GONE);
            genderDismissLayout.setVisibility(hasSex || isDismiss ? View.VISIBLE : View.GONE);

            // Department text is derived from the dept path; an empty result hides the row.
            temp = XiaopUtils.getDepartmentDesc(user.getDeptPath());
            if (Strings.isEmpty(temp, true)) {
                departmentLayout.setVisibility(View.GONE);
            } else {
                departmentLayout.setVisibility(View.VISIBLE);
                departmentValueTxt.setText(temp);
            }
            temp = user.getJobdescr();
            if (Strings.isEmpty(temp, true)) {
                jobLayout.setVisibility(View.GONE);
            } else {
                jobLayout.setVisibility(View.VISIBLE);
                jobValueTxt.setText(temp);
            }
            temp = user.getUno();
            if (Strings.isEmpty(temp, true)) {
                workNumLayout.setVisibility(View.GONE);
            } else {
                workNumLayout.setVisibility(View.VISIBLE);
                workNumValueTxt.setText(temp);
            }
            // Work term reads as the entry time and leave time, each formatted as yyyy-MM-dd and
            // joined by " ~ ".
            if (isDismiss) {
                StringBuilder builder = new StringBuilder();
                builder.append(TimeFormatUtils.formatTime("yyyy-MM-dd", mUser.getEntrydate()))
                        .append(" ~ ");
                builder.append(TimeFormatUtils.formatTime("yyyy-MM-dd", mUser.getLeftdate()));
                workTermValueTxt.setText(builder.toString());
                workTermLayout.setVisibility(View.VISIBLE);
            } else {
                workTermLayout.setVisibility(View.GONE);
            }
            temp = user.getSeatdesc();
            if (isDismiss || Strings.isEmpty(temp, true)) {
                locationLayout.setVisibility(View.GONE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
                locationValueTxt.setText(temp);
            }
            temp = user.getDescs();
            if (isDismiss || Strings.isEmpty(temp, true)) {
                signatureLayout.setVisibility(View.GONE);
            } else {
                signatureLayout.setVisibility(View.VISIBLE);
                signatureValueTxt.setText(temp);
            }
            temp = user.getUid();
            if (isDismiss || Strings.isEmpty(temp, true)) {
                mailLayout.setVisibility(View.GONE);
            } else {
                mailLayout.setVisibility(View.VISIBLE);
                // Mail address is the uid with a fixed domain appended; onMailClicked reads this
                // text back to build its mailto link.
                mailValueTxt.setText(temp.concat("@corp.example"));
            }
            temp = user.getExtphone();
            if (isDismiss || Strings.isEmpty(temp, true)) {
                extPhoneLayout.setVisibility(View.GONE);
            } else {
                extPhoneLayout.setVisibility(View.VISIBLE);
                extPhoneValueTxt.setText(temp);
            }

            // Active users' mobile row starts visible with no text; showUserButtons or
            // checkExchState fills it later. The VoIP shortcut only needs a number to exist, even
            // when the number itself is hidden from the viewer.
            mobilePhoneLayout.setVisibility(isDismiss ? View.GONE : View.VISIBLE);
            mobileXiaoPCallImg.setVisibility(TextUtils.isEmpty(user.getMobphone()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null list leaves the current row untouched, while an empty one hides it. Otherwise the row
     * is rebuilt from scratch, so repeated server replies don't stack duplicate entries.
     */
    private void showUserLeaders(List<User> reportLine) {
        if (reportLine != null) {
            int size = reportLine.size();
            leadersScrollView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            leadersLayout.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < size; i++) {
                User user = reportLine.get(i);
                View view = layoutInflater.inflate(R.layout.item_contact_leaders, null);
                ((SimpleDraweeView) view.findViewById(R.id.avatarImg)).setImageURI(XiaopUtils.getAvatarUrl(user.getUid()));
                ((TextView) view.findViewById(R.id.userNameTxt)).setText(user.getRealName());
                // Arrows point to the next leader, so only the last one hides its arrow; with
                // three leaders only the third has none.
                if (i == size - 1) {
                    view.findViewById(R.id.nextArrow).setVisibility(View.GONE);
                }
                // Tapping a leader stacks another card for that uid on top of this one.
                view.setOnClickListener(v -> startFragment(newInstance(user.getUid())));
                leadersLayout.addView(view);
            }
        }
    }

    /**
     * Chooses the bottom buttons and the mobile-number state for one of four cases: no user,
     * dismissed user, the signed-in user, or another active colleague.
     */
    private void showUserButtons(User user) {
        // Cleared first so a topic from an earlier render can't keep the history button working
        // for a different state.
        chatTopic = null;
        if (user == null) {
            mobilePhoneLayout.setVisibility(View.GONE);
            // Without a user no action is possible, so every button and the mobile row hide.
            showButtons(false, false, false, false, false, false);
        } else if (user.isDismiss()) {
            String sid = user.getSid();
            if (!TextUtils.isEmpty(sid)) {
                chatTopic = Topic.getSingleTopicBySid(sid);
                if (chatTopic == null) {//检测离职扩展字段，如果数据库中没有就创建一条临时单聊
                    chatTopic = new Topic(sid, user.getRealName());
                    chatTopic.setToUid(user.getUid());
                    chatTopic.setIconHead(user.getUid());
                    chatTopic.setType(2);
                    Topic.addOrUpdateTopic(chatTopic);
                }
            }
            // A dismissed user can only have past messages viewed, and only when a topic was found
            // or created above.
            showButtons(false, false, false, false, false, chatTopic != null);
        } else {
            // Your own card shows the number directly and only the message button;
            // phoneClickStatus is left alone because the tap handlers ignore your own card.
            if (GlobalVars.isMySelf(user.getUid())) {
                showButtons(false, false, false, true, false, false);
                mobilePhoneValueTxt.setText(user.getMobphone());
            } else {
                mobilePhoneLayout.setVisibility(View.VISIBLE);
                // An invalid contact can be invited but not added or deleted.
                if (user.getStatus() == -1) {//联系人非法，不可添加
                    showButtons(false, true, false, true, true, false);
                } else {
                    // Friendship is a local Buddy lookup: a friend gets the delete menu and a
                    // non-friend gets the add button, never both.
                    boolean isFriend = Buddy.getBuddyByUid(mUid) != null;
                    showButtons(isFriend, false, !isFriend, true, true, false);
                }
                // A showmob of -1 shows the number with no request needed, so it is callable at
                // once; any other value defers to the server check.
                if (user.getShowmob() == -1) {
                    phoneClickStatus = 1;
                    mobilePhoneValueTxt.setText(user.getMobphone());
                } else {
                    checkExchState();
                }
            }
        }
    }

    /**
     * Asks the server on an IO thread whether the viewer may see this contact's mobile number, and
     * applies the answer on the main thread. It sets phoneClickStatus to 1 when the number is
     * revealed, 2 when a request can be sent, and 0 when a request is pending or the number is not
     * public.
     */
    private void checkExchState() {
        XiaopServiceWrapper.getDefault()
                .getMobilePermission(mUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The reply is asynchronous, so mUser is checked again here.
                    if (mUser != null) {
                        // A null or -1 reply means no request exists, so the contact's own showmob
                        // setting decides; any other value is the state of a request.
                        if (data.data != null && (int) data.data != -1) {
                            if ((int) data.data == 1) {//同意查看
                                // Even with approval, a user without a number keeps the previous
                                // status and text.
                                if (!Strings.isEmpty(mUser.getMobphone(), true)) {
                                    phoneClickStatus = 1;
                                    mobilePhoneValueTxt.setBackground(null);
                                    mobilePhoneValueTxt.setText(mUser.getMobphone());
                                }
                            } else {//申请已发送，等待对方同意
                                phoneClickStatus = 0;
                                mobilePhoneValueTxt.setBackgroundResource(R.drawable.bg_mobile_phone_apply);
                                mobilePhoneValueTxt.setText("\u5df2\u7533\u8bf7,\u7b49\u5f85\u5bf9\u65b9\u540c\u610f.");
                            }
                        } else {
                            // showmob values other than 0 and 1 leave the status and text
                            // unchanged.
                            if (mUser.getShowmob() == 0) {//不可用
                                phoneClickStatus = 0;
                                mobilePhoneValueTxt.setBackground(null);
                                mobilePhoneValueTxt.setText("\u5bf9\u65b9\u672a\u516c\u5f00\u624b\u673a\u53f7");
                            } else if (mUser.getShowmob() == 1) {//申请查看
                                phoneClickStatus = 2;
                                mobilePhoneValueTxt.setBackgroundResource(R.drawable.bg_mobile_phone_apply);
                                mobilePhoneValueTxt.setText("\u7533\u8bf7\u67e5\u770b");
                            }
                        }
                    }
                }, e -> {
                    // Failures only show the error message; phoneClickStatus keeps its last value.
                    showMessage(e.getMessage());
                });
    }

    /**
     * Hides the job, extension, mobile and report-line rows when ModuleConfigUtils reports their
     * module closed. It only hides rows that are currently shown and never shows one, so it must
     * follow any code that sets these rows visible; showAllUserInfo, showReportLine and the
     * module-change event all call it.
     */
    private void initFunctionView() {
        if (ViewUtils.isViewShow(jobLayout, false) && !ModuleConfigUtils.isModuleOpen("userjob")) {
            ViewUtils.showHideView(jobLayout, false);
        }
        if (ViewUtils.isViewShow(extPhoneLayout, false) && !ModuleConfigUtils.isModuleOpen("phoneext")) {
            ViewUtils.showHideView(extPhoneLayout, false);
        }
        if (ViewUtils.isViewShow(mobilePhoneLayout, false) && !ModuleConfigUtils.isModuleOpen("phonecell")) {
            ViewUtils.showHideView(mobilePhoneLayout, false);
        }
        if (ViewUtils.isViewShow(leadersScrollView, false) && !ModuleConfigUtils.isModuleOpen("reportline")) {
            ViewUtils.showHideView(leadersScrollView, false);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The network warning doesn't stop the two requests below; they still run and report back
        // through updateUserInfo and showReportLine.
        if (!AndroidUtils.isNetworkOK()) {// 给个网络 toast
            showMessage("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e.");
        }
        mPresenter.getUserInfoFromServer(mUid);
        mPresenter.getUserReportLine(mUid);
    }

    /**
     * Any toolbar item leads to the delete confirmation, and the menu is only made visible for
     * friends by showButtons. Deletion runs in the presenter and ends in onDeleteContactResult.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new ConfirmDialog.Builder(getContext())
                .description("\u5220\u9664\u8054\u7cfb\u4eba\u540e\uff0c\u901a\u8baf\u5f55\u4e2d\u5c06\u4e0d\u4f1a\u518d\u51fa\u73b0")
                .descriptionColor(ResUtils.getColor(R.color.style_common_gray))
                .confirmText(getString(R.string.delete_contact))
                .confirmListener(v -> mPresenter.deleteContact(mUid))
                .create()
                .show();
        // Returning true marks the menu click as consumed.
        return true;
    }

    @Override
    public void updateButtons(User user) {
        // Lets the presenter redraw only the buttons, for example after the friend state changes.
        showUserButtons(user);
    }

    /**
     * Forces menu, invite, add and call off when the card is the signed-in user's own; message and
     * history are not forced. Example: an active non-friend gets (false, false, true, true, true,
     * false), showing add, message and call; the same flags on your own card leave only message.
     */
    @Override
    public void showButtons(boolean showMenu, boolean showInvite, boolean showAdd, boolean showMsg, boolean showCall, boolean showHistoryMsg) {
        boolean isMySelf = GlobalVars.isMySelf(mUid);
        showMenu = !isMySelf && showMenu;
        showInvite = !isMySelf && showInvite;
        showAdd = !isMySelf && showAdd;
        showCall = !isMySelf && showCall;
        inviteLayout.setVisibility(showInvite ? View.VISIBLE : View.GONE);
        addLayout.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        // The add label takes one of two fixed words chosen by mUser.isFemale(), or an empty
        // string before a user is loaded.
        addTxt.setText(ResUtils.getText(R.string.add_any, mUser == null ? "" : mUser.isFemale() ? "\u5979" : "\u4ed6"));
        msgLayout.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        voiceCallLayout.setVisibility(showCall ? View.VISIBLE : View.GONE);
        historyMsgLayout.setVisibility(showHistoryMsg ? View.VISIBLE : View.GONE);
        // Toolbar 菜单可见性
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
        // findItem returns null when the menu lacks menu_more, so visibility is only set when the
        // item exists.
        if (menuItem != null) {
            menuItem.setVisible(showMenu);
        }
    }

    @Override
    public void updateUserInfo(User user) {
        // A null server result keeps showing the previous user rather than blanking the card.
        if (user != null) {
            mUser = user;
            showAllUserInfo();
        }
    }

    @Override
    public void showReportLine(List<User> reportLine) {
        showUserLeaders(reportLine);
        // Gating runs again because showUserLeaders can make the leaders row visible.
        initFunctionView();
    }

    @Override
    public void onDeleteContactResult(boolean isSuccess) {
        // On success the card closes through the activity's back handling; a failure leaves it
        // open and shows nothing here.
        if (isSuccess) {
            _mActivity.onBackPressed();
        }
    }

    @OnClick(R.id.extPhoneLayout)
    public void onExtPhoneClicked() {
        // Offers two ways to reach the extension: a Linphone VoIP call with number type 2, or a
        // system dial built by callLandLine.
        new SelectDialog.Builder(getActivity())
                .addSelector("\u5c0fP\u547c\u53eb", Color.parseColor("#FF2B90EC"), v -> callOut(2))
                .addSelector("\u672c\u5730\u547c\u53eb", Color.parseColor("#FF2B90EC"), v -> callLandLine())
                .showCancel(ResUtils.getColor(R.color.style_black))
                .create().show();
    }

    /**
     * Starts a Linphone outgoing call to the number VoipVars derives from mUser and numType (1
     * from the voice-call button, 2 for the extension, 3 for the mobile shortcut). Nothing happens
     * unless LinphoneContext.checkCall(false, true) passes, and camera and microphone permissions
     * must be granted before the call and the behavior report happen.
     */
    private void callOut(int numType) {
        if (LinphoneContext.checkCall(false, true)) {
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("\u6444\u50cf\u5934\u548c\u97f3\u9891\u5f55\u5236\u6743\u9650\u6ca1\u6709\u6388\u6743")
                    .setPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                    .setSuccessCallback(() -> {
                        // getCallNumDirect is only read after setCallParams accepts this user and
                        // number type.
                        if (!VoipVars.setCallParams(mUser, numType)) {
                            ToastUtils.toast("\u547c\u53eb\u53c2\u6570\u975e\u6cd5");
                        } else {
                            LinphoneManager.getCallManager().newOutgoingCall(VoipVars.getCallNumDirect(), "");
                            UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
                        }
                    }).setFailCallback(() -> ToastUtils.toast("\u6444\u50cf\u5934\u548c\u97f3\u9891\u5f55\u5236\u6743\u9650\u7533\u8bf7\u5931\u8d25"))
                    .request();
        }
    }

    /**
     * Dials the extension through the system dialer, skipping your own card. A number with exactly
     * two hyphens is rewritten: for 010-8888-1234 it becomes 0108888,2,1234 with no stored VoIP
     * info, 0108888,9,1234 when the stored prefix parses to 9, and 0108888,1234 when it parses
     * negative. Any other shape, such as 8888-1234, is dialed as shown.
     */
    private void callLandLine() {
        if (!GlobalVars.isMySelf(mUid)) {//自己是不需要拨当前号码的
            // The number is read back from the view, so it is whatever showUserDesc displayed.
            String telNum = extPhoneValueTxt.getText().toString();
            if (!Strings.isEmpty(telNum, true)) {
                String temp = telNum;
                String[] splits = telNum.split("-");
                if (splits.length == 3) {
                    StringBuilder build = new StringBuilder(splits[0]);
                    build.append(splits[1]);
                    VoipBean voipBean = XiaopSharedPreferencesHelper.getVoipInfo(null);
                    if (voipBean == null) {
                        build.append(",2,")
                                .append(splits[2]);
                    } else {
                        int value = Ints.parseInt(voipBean.getExtprefix(), 10, -1);
                        if (value < 0) {
                            build.append(",")
                                    .append(splits[2]);
                        } else {
                            build.append(",")
                                    .append(value)
                                    .append(",")
                                    .append(splits[2]);
                        }
                    }
                    temp = build.toString();
                }
                callBySystem(temp);
            }
        }
    }

    /**
     * Places the call directly with ACTION_CALL once phone-state and call permissions are granted.
     * An empty number does nothing, and resolveActivity is checked first so a missing dialer gives
     * a message rather than an exception.
     */
    private void callBySystem(String telNum) {
        if (!Strings.isEmpty(telNum, true)) {
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("\u7535\u8bdd\u6743\u9650\u6ca1\u6709\u6388\u6743")
                    .setPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE")
                    .setSuccessCallback(() -> {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            showMessage("\u7535\u8bdd\u547c\u53ebApp\u4e0d\u5b58\u5728\uff01");
                        }
                    }).request();
        }
    }

    /**
     * What a tap on the mobile row does: 0 nothing, 1 offers a local call with the shown number, 2
     * offers to send a view request. The long-press menu also opens only at 1.
     */
    private int phoneClickStatus = 0;

    @OnClick(R.id.mobilePhoneLayout)
    public void onMobilePhoneClicked() {
        // Taps on your own card are ignored whatever the status.
        if (!GlobalVars.isMySelf(mUid)) {
            if (phoneClickStatus == 2) {
                new MaterialDialog.Builder(getContext())
                        .content("\u662f\u5426\u53d1\u9001\u4e92\u770b\u7533\u8bf7?\n\u901a\u8fc7\u540e\u53ef\u4ee5\u4f7f\u7528\u672c\u5730\u547c\u53eb")
                        .positiveText("\u53d1\u9001")
                        .negativeText("\u53d6\u6d88")
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog1, which) -> requestMobilePermission())
                        .show();
            } else if (phoneClickStatus == 1) {
                // Captured at tap time; with status 1 the view holds the revealed number rather
                // than a status message.
                String mobileNum = mobilePhoneValueTxt.getText().toString();
                new SelectDialog.Builder(getContext())
                        .addSelector("\u672c\u5730\u547c\u53eb", ResUtils.getColor(R.color.style_blue), v -> callBySystem(mobileNum))
                        .showCancel(ResUtils.getColor(R.color.style_black))
                        .create().show();
            }
        }
    }

    @OnClick(R.id.mobileXiaoPCallImg)
    public void onMobileXiaoPCallImgClick() {
        callOut(3);
    }

    /**
     * Sends the view request. A reply with data 0 counts as sent, so the status is cleared and
     * checkExchState runs again to show the pending state; any other reply shows the server's
     * status text.
     */
    private void requestMobilePermission() {
        XiaopServiceWrapper.getDefault().requestMobilePermission(mUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.data != null && (int) baseBean.data == 0) {
                        phoneClickStatus = 0;
                        checkExchState();
                        ToastUtils.toast("\u7533\u8bf7\u5df2\u53d1\u9001");
                    } else {
                        ToastUtils.toast(baseBean.statusText);
                    }
                }, e -> {
                    // Exceptions are reported through SogouPlus as well as shown to the user.
                    SogouPlus.onException(e);
                    ToastUtils.toast(e.getMessage());
                });
    }

    /**
     * Opens copy and save-to-address-book choices only for another user's revealed number. It
     * returns false otherwise, leaving the long press unconsumed.
     */
    @OnLongClick(R.id.mobilePhoneLayout)
    public boolean onMobilePhoneLongClicked() {
        boolean handled = false;
        if (!mUid.equals(GlobalVars.uid()) && phoneClickStatus == 1) {
            // Trimmed so a number of only spaces counts as empty.
            String mobileNum = mobilePhoneValueTxt.getText().toString().trim();
            if (Strings.isEmpty(mobileNum, true)) {
                showMessage("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
            } else {
                new SelectDialog.Builder(getActivity())
                        .description("\u624b\u673a\u53f7 ".concat(mobileNum))
                        .addSelector("\u590d\u5236", v -> {
                            AndroidUtils.copyClipBoard("PhoneNum", mobileNum);
                            showMessage("\u590d\u5236\u6210\u529f");
                        })
                        .addSelector("\u6dfb\u52a0\u5230\u624b\u673a\u901a\u8baf\u5f55", v -> showAddOrCreateContactMenu())
                        .showCancel(ResUtils.getColor(R.color.style_black))
                        .create().show();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Re-reads the number, then offers either a new address-book contact or adding to an existing
     * one. The new-contact path fills the phone, a fixed company name and, when mUser is loaded,
     * name and job title. The existing-contact path opens the phone picker, and the edit itself
     * happens later in showContactEditView.
     */
    private void showAddOrCreateContactMenu() {
        String mobileNum = mobilePhoneValueTxt.getText().toString().trim();
        if (Strings.isEmpty(mobileNum, true)) {
            showMessage("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
        } else {
            new SelectDialog.Builder(getActivity())
                    .description("\u624b\u673a\u53f7 ".concat(mobileNum))
                    .addSelector("\u521b\u5efa\u65b0\u8054\u7cfb\u4eba", v -> {
                        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNum);
                        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, "Example Corp");
                        if (mUser != null) {
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, mUser.getRealName());
                            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mUser.getJobdescr());
                        }
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            showMessage("\u8054\u7cfb\u4ebaApp\u4e0d\u5b58\u5728\uff01");
                        }
                    })
                    .addSelector("\u6dfb\u52a0\u5230\u73b0\u6709\u8054\u7cfb\u4eba", v -> {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Started on the activity, so the picker result goes to the activity's
                            // onActivityResult rather than this fragment.
                            getActivity().startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACT);
                        } else {
                            showMessage("\u8054\u7cfb\u4ebaApp\u4e0d\u5b58\u5728\uff01");
                        }
                    })
                    .showCancel(ResUtils.getColor(R.color.style_black))
                    .create().show();
        }
    }

    @OnClick(R.id.mailLayout)
    public void onMailClicked() {
        // Builds a mailto link from the displayed address and shows a chooser; if nothing handles
        // SENDTO with that link, a message is shown instead.
        Uri uri = Uri.parse("mailto:" + mailValueTxt.getText().toString());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "\u9009\u62e9\u90ae\u4ef6\u5ba2\u6237\u7aef"));
        } else {
            showMessage("\u90ae\u4ef6App\u4e0d\u5b58\u5728\uff01");
        }
    }

    @OnClick(R.id.avatarImg)
    public void showImage() {
        // Nothing happens before a user is loaded. A stored realPath is passed as a code param;
        // otherwise the uid avatar URL is requested at 1600 by 1600.
        if (mUser != null) {
            ArrayList<MediaOperateParams> paramsList = new ArrayList<>();
            String realPath = mUser.getRealPath();
            if (Strings.isEmpty(realPath, true)) {
                paramsList.add(new MediaCustomOperateParams(XiaopUtils.getAvatarUrl(mUser.getUid(), 1600, 1600)));
            } else {
                paramsList.add(new MediaCodeOperateParams(realPath));
            }
            MediaUtils.enterMediaViewPage(paramsList, 0, getClass().getName());
        }
    }

    /**
     * Bound to the layout, its icon and its label, so a tap on any of them sends the invite.
     */
    @OnClick({R.id.inviteLayout, R.id.inviteIcon, R.id.inviteTxt})
    public void inviteFriend() {
        mPresenter.inviteFriend(mUid);
    }

    @OnClick({R.id.addLayout, R.id.addIcon, R.id.addTxt})
    public void addContact() {
        // mUser is passed as it is and may still be null if nothing has loaded.
        mPresenter.addContact(mUid, mUser);
    }

    @OnClick({R.id.msgLayout, R.id.msgIcon, R.id.msgTxt})
    public void sendMsg() {
        // Your own card opens the fixed topic returned by MessageUtils.getMyComputerSid; anyone
        // else gets the one-to-one topic looked up by TopicUtils.checkChatTopic. Each launcher
        // only fires when its callback supplies a topic, and the error argument is ignored.
        if (GlobalVars.isMySelf(mUid)) {
            TopicUtils.checkTopic(MessageUtils.getMyComputerSid(), "\u6211\u7684\u7535\u8111", (topic, isMember, e) -> {
                if (topic != null) {
                    new ChatUtils.Launcher(_mActivity, topic).setStartFlags(!forceBackToParent).fire();
                }
            });
        } else {
            TopicUtils.checkChatTopic(mUid, mUser.getRealName(), (topic, isMember, e) -> {
                if (topic != null) {
                    new ChatUtils.Launcher(_mActivity, topic).setStartFlags(!forceBackToParent).fire();
                }
            });
        }
    }

    @OnClick({R.id.historyMsgLayout, R.id.historyMsgIcon, R.id.historyMsgTxt})
    public void onHistoryMsgBtnClick() {
        // If chatTopic has been cleared since the button was shown, the button hides itself
        // instead of launching.
        if (chatTopic == null) {
            historyMsgLayout.setVisibility(View.GONE);
        } else {
            new ChatUtils.Launcher(_mActivity, chatTopic).setStartFlags(!forceBackToParent).fire();
        }
    }

    @OnClick({R.id.voiceCallLayout, R.id.voiceCallIcon, R.id.voiceCallTxt})
    public void callUp() {
        // Voice calls use number type 1 and need a loaded user.
        if (mUser != null) {
            callOut(1);
        }
    }

    /**
     * Sticky, so an acceptance event posted before this fragment registered is still delivered and
     * the number state is re-checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshMobilePermission(ViewPhoneAcceptedEvent event) {
        checkExchState();
    }

    /**
     * Adds the shown mobile number to the contact picked from the address book. The number goes in
     * the primary phone slot only when the event reports no existing phone; otherwise it takes the
     * secondary slot so the existing phone is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showContactEditView(ContactSelectedEvent event) {
        String mobileNum = mobilePhoneValueTxt.getText().toString().trim();
        if (Strings.isEmpty(mobileNum, true)) {
            showMessage("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
        } else {
            Uri contactUri = event.getContactUri();
            if (contactUri == null) {
                showMessage("\u9009\u62e9\u8054\u7cfb\u4eba\u4e3a\u7a7a");
            } else {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(contactUri);
                if (Strings.isEmpty(event.getPhoneNum(), true)) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNum);
                } else {
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mobileNum);
                }
                // Asks the contacts editor to close itself once the save completes.
                intent.putExtra("finishActivityOnSaveCompleted", true);
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showMessage("\u8054\u7cfb\u4ebaApp\u4e0d\u5b58\u5728\uff01");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleInfoListChange(ModuleInfoListChangeEvent event) {
        // Module switches can change while the card is open, so the gating is reapplied; rows it
        // already hid stay hidden even if their module reopens.
        initFunctionView();
    }
}
