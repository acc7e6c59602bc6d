/*
 * Shows a shareable QR-code card for a group, a service account or another id, and offers three
 * actions from the toolbar menu. Arguments set in newInstance are read in onCreate; the toolbar
 * title and the card contents are then chosen by type. The menu's actions all work on a snapshot
 * of contentLayout or on the QR image. Sharing runs in two steps: recommendToFriend builds an
 * image message into fwdImgMessage and opens a conversation picker with this fragment as listener.
 * The picker then calls onChooseFinished, which sends that stored message.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 展示二维码分享页面
 */
@Init(id = R.layout.fragment_groupxq, menuResId = R.menu.menu_more)
public class ViewQRCodeFragment extends ToolbarFragment implements ContactSelectFragment.ContactChooseFinishedListener {

    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.qrCodeImg)
    SimpleDraweeView qrCodeImg;
    @BindView(R.id.logoImg)
    SimpleDraweeView logoImg;
    @BindView(R.id.descTxt)
    TextView descTxt;

    /**
     * mGid is the id put into the avatar and QR URLs; for type 3 it briefly carries the prefix
     * added by appendKHead, between onCreate and initOtherView.
     */
    private String mGid;
    private String mGroupName;
    /**
     * Type 2 and type 3 pick fixed title and caption texts; any other value shows the name as the
     * title and leaves the caption untouched.
     */
    private int mType;
    /**
     * When false, the menu leaves out the option that decodes the QR code.
     */
    private boolean isShowQrCode;
    /**
     * The image message to forward. It is rebuilt on each share attempt and read in
     * onChooseFinished.
     */
    private Message fwdImgMessage = null;

    /**
     * Convenience overload that shows the QR-recognition menu option.
     */
    public static ViewQRCodeFragment newInstance(String id, String name, int type) {
        return newInstance(id, name, type, true);
    }

    public static ViewQRCodeFragment newInstance(String id, String name, int type, boolean isShowQrCode) {
        ViewQRCodeFragment fragment = new ViewQRCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", id);
        bundle.putString("groupName", name);
        bundle.putInt("type", type);
        bundle.putBoolean("isShowQrCode", isShowQrCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default true for isShowQrCode matches the one-argument overload, so a missing key
        // behaves like newInstance without the flag.
        mGroupName = mArguments.getString("groupName");
        mType = mArguments.getInt("type");
        mGid = mArguments.getString("gid");
        isShowQrCode = mArguments.getBoolean("isShowQrCode", true);
        // type 3: service account
        if (mType == 3)
            mGid = XiaopUtils.appendKHead(mGid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initOtherView();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        String title;
        if (mType == 2)
            title = "群二维码";
        else if (mType == 3)
            title = "服务号二维码";
        else
            title = mGroupName;
        setTitle(0, title, true);
    }

    private void initOtherView() {
        // For type 3 the topic is looked up while mGid still has its prefix; the prefix is removed
        // just below, before the URLs are built from the bare id.
        BaseTopic topic = TopicManager.getInstance().getTopicBySidType(mGid);
        if (mType == 2)
            descTxt.setText("用小P扫一扫，加入群聊");
        else if (mType == 3) {

            mGid = XiaopUtils.removeKHead(mGid);
            descTxt.setText("用小P扫一扫，关注服务号");
        }

        // The avatar and the centre logo load the same avatar URL.
        avatarImg.setImageURI(XiaopUtils.getTopicAvatarUrl(mGid, topic.getSParameter()));
        logoImg.setImageURI(XiaopUtils.getTopicAvatarUrl(mGid, topic.getSParameter()));
        qrCodeImg.setImageURI(XiaopUtils.getQrcode(mGid, mType, 1280, 0, 256, true));
        nameTxt.setText(mGroupName);
    }

    /**
     * Builds a fresh selection dialog on every menu click and returns true to mark the click
     * handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SelectDialog.Builder builder = new SelectDialog.Builder(getContext());
        builder.addSelector("发送给朋友", v -> {
            recommendToFriend();
        });
        builder.addSelector("保存图片", v -> {
            saveBitmap();
        });
        if (isShowQrCode) {
            builder.addSelector("识别二维码", v -> {
                readQrCode();
            });
        }
        builder.showCancel(ResUtils.getColor(R.color.light_red))
                .create().show();

        return true;
    }

    /**
     * Builds the message before opening the picker, so a failed snapshot stops here with a toast
     * instead of opening a picker with nothing to send.
     */
    private void recommendToFriend() {
        checkAndCreateFwdMessage();
        if (fwdImgMessage == null) {
            ToastUtils.toast("生成图片消息失败");
            return;
        }
        ConversationSelectFragment fragment = ConversationSelectFragment
                .newInstance(new ConversationLoader(), false, true, true);

        fragment.setOnContactChooseFinished(this);
        startFragment(fragment);
    }

    /**
     * Resets fwdImgMessage first, so a failed attempt never reuses an earlier image. The visible
     * card is snapshotted through the drawing cache and written as a PNG named by a random UUID,
     * for example imageDir/1b9d....png. The message body holds that file's URI, and oz holds the
     * bitmap's width and height as JSON. If contentLayout is null, the message stays null.
     */
    private void checkAndCreateFwdMessage() {

        fwdImgMessage = null;
        if (contentLayout != null) {
            contentLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = contentLayout.getDrawingCache();
            StringBuilder filePath = new StringBuilder();
            filePath.append(FilePathUtils.getImageDir()).append("/")
                    .append(UUID.randomUUID().toString()).append(".png");
            boolean result = ImageUtils.saveBitmapNoException(filePath.toString(), bitmap, Bitmap.CompressFormat.PNG, 90);
            if (result) {
                this.fwdImgMessage = new Message(MessageManager.XMT_CHAT_IMG);
                XMT_CHAT_IMG.ImageInfo info = new XMT_CHAT_IMG.ImageInfo(bitmap.getWidth(), bitmap.getHeight());
                fwdImgMessage.setM(Uri.fromFile(new File(filePath.toString())).toString());
                fwdImgMessage.setOz(new Gson().toJson(info));
            } else {
                ToastUtils.toast("图片生成失败");
            }
        }
    }

    /**
     * Saves the same card snapshot to the gallery; any failure is shown as a toast with the
     * exception message instead of being thrown.
     */
    private void saveBitmap() {
        if (contentLayout != null) {
            contentLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = contentLayout.getDrawingCache();
            try {
                XiaopUtils.saveBitmapToGallary(getContext(), bitmap);
                ToastUtils.toast("保存成功");
            } catch (Exception e) {
                ToastUtils.toast(e.getMessage());
            }
        }
    }

    /**
     * Decodes the QR image on an io thread and hands the result to QRCodeHelper on the main
     * thread; errors go to SogouPlus.onException.
     */
    private void readQrCode() {
        if (contentLayout != null) {
            XiaopUtils.readQrcodeFromView(qrCodeImg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        QRCodeHelper.checkQrContent(result);
                    }, e -> {
                        SogouPlus.onException(e);
                    });
        }
    }

    @Override
    public void onChooseFinished(List<ContactData> contactDatas, BaseFragment fragment) {
        List<Message> messages = new ArrayList<>();
        messages.add(fwdImgMessage);
        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(contactDatas, messages)
                .setStartAction(() -> {
                    showLoading();
                })
                .setError(e -> {
                    ToastUtils.toast("转发失败");
                    hideLoading();
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    ToastUtils.toast("已转发");
                    hideLoading();
                    fragment.popTo(ViewQRCodeFragment.this.getClass(), false);
                }).create().show();
    }
}
