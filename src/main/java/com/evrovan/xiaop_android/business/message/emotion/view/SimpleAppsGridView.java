/*
 * Builds the grid of chat-panel actions (pictures, camera, files, red packets, location and
 * others) for one topic and runs the chosen action. The constructor resolves the topic's BaseTopic
 * and, for chat topics, starts an async lookup of the peer user, then calls init. init fills
 * mAppBeanList from the topic type and module switches, binds AppsAdapter to it and installs a
 * click handler. The handler debounces taps, then dispatches on the item id to permission
 * requests, fragments started on the host fragment, or conference-room creation. The lookup
 * callback later appends the voice-call entry to the same list and notifies the adapter.
 */
package com.evrovan.xiaop_android.business.message.emotion.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evrovan.eid.ui.dialog.FunctionMenuDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.emotion.adapter.AppsAdapter;
import com.evrovan.xiaop_android.business.message.emotion.bean.AppBean;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.MyComputerTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.fragment.ActivityApplyFragment;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.map.fragment.LocationSendFragment;
import com.evrovan.xiaop_android.map.fragment.LocationShareFragment;
import com.evrovan.xiaop_android.redpackage.fragment.SendRedPackageFragment;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.ui_component.TakePhotoFragment;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SimpleAppsGridView extends RelativeLayout {

    /**
     * Item ids stored in each AppBean and matched by the click handler. Their values don't set
     * grid order, which follows the order in which entries are added.
     */
    private static final int FUN_XIAOP_VOIP = 1;
    private static final int FUN_IMAGE = 2;
    private static final int FUN_CAMERA = 3;
    private static final int FUN_IMAGE_TEXT = 4;
    private static final int FUN_RED_PACKAGE = 5;
    private static final int FUN_CLOUD_DISK = 6;
    private static final int FUN_LOCAL_FILE = 7;
    private static final int FUN_LOCATION = 8;
    private static final int FUN_ACTIVITY_APPLY = 9;
    private static final int FUN_VOIP_CONF = 10;

    private BaseFragment mFragment;
    private BaseTopic baseTopic;
    private Topic topic;
    /**
     * Peer user of a chat topic. It stays null for other topics, or when the lookup fails or
     * yields null; that blocks voice calls and makes the red-packet receiver fall back to the sid.
     */
    private User user;

    AppsAdapter adapter;
    protected View view;
    ArrayList<AppBean> mAppBeanList;
    /**
     * Uptime of the last accepted tap; the starting -1 lets the first tap through.
     */
    private long lastClickTime = -1;

    /**
     * Inflating view_apps with this as root attaches it as a child, and inflate then returns this
     * layout, so view is the container that init searches for the grid.
     */
    SimpleAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_apps, this);
    }

    public SimpleAppsGridView(BaseFragment fragment, Topic topic) {
        this(fragment.getContext(), null);
        mFragment = fragment;

        this.topic = topic;
        // Maps the topic to its BaseTopic subclass, whose runtime type decides which entries init
        // adds and whether the peer lookup runs.
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        if (baseTopic instanceof ChatTopic) {
            // The subscription is made before init() creates mAppBeanList and adapter. Results are
            // posted to the main thread, so when the view is built there, init has already run
            // before the callback touches them.
            getUserInfoFromLocal(topic.getToUid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            user -> {
                                SimpleAppsGridView.this.user = user;
                                if (user != null) {
                                    // The voice-call entry is appended last, after every entry
                                    // init added, and only when a user was resolved.
                                    mAppBeanList.add(new AppBean(FUN_XIAOP_VOIP, R.drawable.voip_chat_icon,
                                            ModuleConfigUtils.getModuleDefaultName("voipkb")));
                                    adapter.notifyDataSetChanged();
                                }
                            }, e -> {
                                SogouPlus.onException(e);
                            });
        }
        init();
    }

    // emitter获取用户信息。先本地，本地没有则从服务器获取
    public static Observable<User> getUserInfoFromLocal(final String uid) {
        return Observable.fromEmitter(
                emitter -> {
                    // A locally stored row is emitted at once. Otherwise the user is fetched from
                    // the server, and the result, even null, is emitted once it arrives on the
                    // main thread.
                    User user = User.getSingleUserByUid(uid);
                    if (user == null) {
                        XiaopServiceWrapper.getDefault().getUserInfo(uid, true, false)
                                .compose(XiaopServiceWrapper.transformWithoutError())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        u -> {
                                            try {
                                                if (u != null) {
                                                    // Re-reads the local row just before saving, so the
                                                    // fetched user carries that row's _id into
                                                    // addOrUpdateUser.
                                                    User mUser = User.getSingleUserByUid(uid);
                                                    if (mUser != null) {
                                                        u.set_id(mUser.get_id());
                                                    }
                                                    User.addOrUpdateUser(u);
                                                }
                                                emitter.onNext(u);
                                                emitter.onCompleted();
                                            } catch (Exception e) {
                                                // Database errors while saving end the stream with
                                                // onError instead of escaping the server callback.
                                                emitter.onError(e);
                                            }

                                        }, e -> {
                                            emitter.onError(e);
                                        });
                    } else {
                        emitter.onNext(user);
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.LATEST);
    }

    protected void init() {
        final GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);
        // Entries are added in display order. Image, camera and local file are always present; the
        // others depend on the topic and module checks below.
        mAppBeanList = new ArrayList<AppBean>();
        mAppBeanList.add(new AppBean(FUN_IMAGE, R.drawable.picture_chat_icon, ResUtils.getText(R.string.image)));
        mAppBeanList.add(new AppBean(FUN_CAMERA, R.drawable.take_photo_chat_icon, ResUtils.getText(R.string.take_picture)));
        // A null topic yields an empty sid, which fails every prefix check below. The lowercased
        // sid is also what the click handler passes on.
        String sid = topic == null ? "" : topic.getSid().toLowerCase();
        // Image-text shows for sids like "k-p1-u2" unless the current user's uid is "u2".
        if (sid.startsWith("k-") && !sid.endsWith(GlobalVars.uid())) {
            mAppBeanList.add(new AppBean(FUN_IMAGE_TEXT, R.drawable.picture_text_chat_icon, ResUtils.getText(R.string.image_text)));
        }
        // Activity sign-up, cloud disk and voice conference appear only for group topics; the last
        // two also need their module switched on.
        if (baseTopic instanceof GroupTopic) {
            mAppBeanList.add(new AppBean(FUN_ACTIVITY_APPLY, R.drawable.activity_apply_icon, ResUtils.getText(R.string.activity_sign)));
        }
        // 我的电脑不显示红包
        if (!(baseTopic instanceof MyComputerTopic) && ModuleConfigUtils.isModuleOpen("redpack")) {
            mAppBeanList.add(new AppBean(FUN_RED_PACKAGE, R.drawable.redpackage_chat_icon, ModuleConfigUtils.getModuleDefaultName("redpack")));
        }
        if ((baseTopic instanceof GroupTopic) && ModuleConfigUtils.isModuleOpen("ndisk")) {
            mAppBeanList.add(new AppBean(FUN_CLOUD_DISK, R.drawable.cloud_disk_chat_icon, ModuleConfigUtils.getModuleDefaultName("ndisk")));
        }
        mAppBeanList.add(new AppBean(FUN_LOCAL_FILE, R.drawable.file_chat_icon, ResUtils.getText(R.string.chat_file_doc)));
        // Location depends on the static MapUtils.isOpen flag rather than a module switch.
        if (MapUtils.isOpen) {
            mAppBeanList.add(new AppBean(FUN_LOCATION, R.drawable.location_icon, ResUtils.getText(R.string.location)));
        }
        if (ModuleConfigUtils.isModuleOpen("voipconf") && baseTopic instanceof GroupTopic) {
            mAppBeanList.add(new AppBean(FUN_VOIP_CONF, R.drawable.voip_conf_chat_icon,
                    ModuleConfigUtils.getModuleDefaultName("voipconf")));
        }

        // This is the list the user callback later appends to before calling notifyDataSetChanged.
        adapter = new AppsAdapter(getContext(), mAppBeanList);
        gv_apps.setAdapter(adapter);

        gv_apps.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Taps less than 1000 ms after the last accepted one are dropped; for taps at uptime
            // 5000 and 5600 ms only the first counts. Dropped taps don't move lastClickTime, so
            // the window doesn't extend.
            if (SystemClock.uptimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.uptimeMillis();
            // The position indexes mAppBeanList directly, matching the order in which entries were
            // added.
            AppBean appBean = mAppBeanList.get(i);
            int id = appBean.getId();
            if (FUN_IMAGE == id) {
                // Picture selection waits for both storage permissions; toImgOrCamera runs only in
                // the success callback.
                new XiaopAndPermissionUtils.Builder(mFragment.getActivity())
                        .setFailMsg("存储权限没有授权")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setSuccessCallback(() -> toImgOrCamera(id)).request();
            } else if (FUN_CAMERA == id) {
                // The camera needs camera, audio and storage permissions before the capture screen
                // opens.
                new XiaopAndPermissionUtils.Builder(mFragment.getActivity())
                        .setFailMsg("摄像头、音频录制和存储权限没有授权")
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setSuccessCallback(() -> toImgOrCamera(id)).request();
            } else if (FUN_IMAGE_TEXT == id) {
                // Splits the lowercased sid on "-". For "k-p1-u2", pubid is "p1" and receiver is
                // "u2" in the send page URL.
                String[] params = sid.split("-");
                WebViewFragment frag = WebViewFragment.newInstance(Configs.getBaseUrl() + "/xpub/pubno/send.html?pubid=" + params[1] + "&receiver=" + params[2]);
                mFragment.startFragment(frag);
            } else if (FUN_RED_PACKAGE == id) {
                // The receiver is the peer's uid when the chat lookup resolved a user, otherwise
                // the sid itself, as for group topics.
                String rcv_uid = user != null ? user.getUid() : sid;
                mFragment.startFragment(SendRedPackageFragment.newInstance(sid, baseTopic.getTopicType(), rcv_uid));
                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(18));
            } else if (FUN_XIAOP_VOIP == id) {
                // A voice call needs the resolved user and then passes LinphoneContext.checkCall
                // before camera and audio permissions are requested.
                if (user == null) {
                    ToastUtils.toast("获取用户信息失败");
                } else if (LinphoneContext.checkCall(false, true)) {
                    new XiaopAndPermissionUtils.Builder(mFragment.getActivity())
                            .setFailMsg("摄像头和音频录制权限没有授权")
                            .setPermissions(Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO)
                            .setSuccessCallback(() -> {
                                // When setCallParams returns false no call is placed and a toast
                                // reports an empty number; otherwise the user's voipno is dialled.
                                if (!VoipVars.setCallParams(user, 1)) {
                                    ToastUtils.toast("小P号码为空");
                                } else {
                                    LinphoneManager.getCallManager().newOutgoingCall(user.getVoipno(), "");
                                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
                                }
                            }).setFailCallback(() -> {
                                ToastUtils.toast("摄像头和音频录制权限申请失败");
                            }).request();
                }
            } else if (FUN_CLOUD_DISK == id) {
                mFragment.startFragment(CloudDiskFragment.newInstance(sid, true));
                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(21));
            } else if (FUN_LOCAL_FILE == id) {
                // The file browser's result returns to the host fragment under request code 4096.
                mFragment.startFragmentForResult(FileBrowseOptFragment.newInstance(2, "发送",
                        9), 4096);
            } else if (FUN_LOCATION == id) {
                // A menu offers two choices, sending a one-off location or sharing it live, each
                // opening its own fragment for this topic.
                new FunctionMenuDialog.Builder(mFragment.getContext())
                        .addItem("发送位置",
                                v -> mFragment.startFragment(LocationSendFragment.newInstance(topic)))
                        .addItem("共享实时位置",
                                v -> mFragment.startFragment(LocationShareFragment.newInstance(topic)))
                        .create().show();
            } else if (FUN_ACTIVITY_APPLY == id) {
                mFragment.startFragment(ActivityApplyFragment.newInstance(topic));
            } else if (FUN_VOIP_CONF == id) {
                // Conference creation is gated by checkCall, then an empty sid is rejected with a
                // toast before permissions are requested.
                if (LinphoneContext.checkCall(true, true)) {
                    if (TextUtils.isEmpty(sid)) {
                        ToastUtils.toast("创建房间号群信息非法");
                    } else {
                        new XiaopAndPermissionUtils.Builder(mFragment.getActivity())
                                .setFailMsg("摄像头、音频录制和存储权限没有授权")
                                .setPermissions(Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .setSuccessCallback(() -> {
                                    createCallConfRoom(sid);
                                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(28));
                                }).request();
                    }
                }
            }
        });
    }

    /**
     * Called only from permission success callbacks; ids other than image and camera do nothing.
     */
    private void toImgOrCamera(int id) {
        switch (id) {
            case FUN_IMAGE:
                // Opens the Matisse picker for any media type, up to nine items with a selection
                // counter, locked to portrait. The result comes back to the host fragment with
                // request code 10001.
                Matisse.from(mFragment)
                        .choose(MimeType.ofAll())
                        .countable(true)
                        .maxSelectable(9)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(10001);
                break;
            case FUN_CAMERA:
                // The capture screen returns its result to the host fragment under request code
                // 9998.
                mFragment.startFragmentForResult(TakePhotoFragment.newInstance(259), 9998);
                mFragment.hideSoftInput();
                break;
        }
    }


    /**
     * Asks the server to create a conference room for the group sid and dials it, showing the
     * host's loading indicator until the request ends either way.
     */
    private void createCallConfRoom(String sid) {
        if (mFragment != null) {
            mFragment.showLoading();
        }
        XiaopServiceWrapper.getDefault().createCallConfRoom(sid, null, 0)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(confRoom -> {
                    if (mFragment != null) {
                        mFragment.hideLoading();
                    }
                    // A room counts as usable only with a non-empty rid, which is both stored
                    // through setCallConfParam and dialled as the call address.
                    if (confRoom != null && !TextUtils.isEmpty(confRoom.rid)) {
                        VoipVars.setCallConfParam(confRoom, true);
                        LinphoneManager.getCallManager().newOutgoingCall(confRoom.rid, "");
                    } else {
                        ToastUtils.toast("创建语音会议房间信息非法");
                    }
                }, e -> {
                    if (mFragment != null) {
                        mFragment.hideLoading();
                    }
                    // The exception text is appended in parentheses only for
                    // XiaopServiceException; other errors show the bare message. Every error here
                    // is also passed to SogouPlus.onException.
                    ToastUtils.toast("创建语音会议失败" + (e instanceof XiaopServiceException ? "(" + e + ")" : ""));
                    SogouPlus.onException(e);
                });
    }
}
