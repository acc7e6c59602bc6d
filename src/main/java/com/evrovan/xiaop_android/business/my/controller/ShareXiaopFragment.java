/*
 * Opens a share dialog from the toolbar menu and sends a web page link card through the WeChat
 * SDK, either to a chat or to the timeline. Both dialog callbacks funnel into shareToWX, which
 * differ only in the scene constant. It first checks that the WeChat client is installed. It then
 * builds the page object, title, description and a 150x150 thumbnail, and hands the request to the
 * app-wide API instance.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.graphics.Bitmap;
import android.view.MenuItem;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.dialog.ShareXiaopDialog;
import com.evrovan.xiaop_android.utilities.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享页面
 */
@Init(id = R.layout.fragment_share_xiaop, menuResId = R.menu.menu_more, titleResId = R.string.app_name)
public class ShareXiaopFragment extends ToolbarFragment {

    public static ShareXiaopFragment newInstance() {
        ShareXiaopFragment fragment = new ShareXiaopFragment();
        return fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any menu item opens the dialog, because the item is never inspected. Returning true
        // marks the click as handled.
        new ShareXiaopDialog.Builder(getContext()).onShareToWeixinContact((v) -> shareToWeixinContact())
                .onShareToWeixinMoment((v) -> shareToWeixinMoment()).create().show();
        return true;
    }

    /**
     * 分享到微信的方法
     *
     * @param shareType 分享到微信的种类：通讯录、朋友圈
     */
    private void shareToWX(int shareType) {
        // Without the client installed, the user gets a toast and nothing is sent.
        if (!XiaopApp.getInstance().getmIwxapi().isWXAppInstalled()) {
            ToastUtils.toast("微信客户端未安装");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is built from the configured base URL, so it follows whichever server Configs
        // returns.
        webpage.webpageUrl = Configs.getBaseUrl() + "/moa/sylla/mapi/xiaop/";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = "Acme人的专属移动APP";
        msg.description = "智慧工作，精彩生活。更便捷的沟通方式，更智能的办公体验，更多彩的同事社交";

        // Decoded at 150x150 to keep the thumbnail small. If encoding yields null or no bytes, the
        // share is abandoned with a toast rather than sent without a thumbnail.
        Bitmap bitmap = ImageUtils.decodeResource(getContext(), R.drawable.share, 150, 150);
        byte[] bytes = ImageUtils.bitmap2Bytes(bitmap);
        if (bytes != null && bytes.length > 0) {
            msg.thumbData = bytes;
        } else {
            ToastUtils.toast("小P图标获取失败");
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the calibrated time as a string.
        req.transaction = String.valueOf(GlobalVars.getCalibrationTime());
        req.message = msg;
        // shareType goes straight into the scene, so callers must pass one of the SDK scene
        // constants, as the two wrappers below do.
        req.scene = shareType;
        XiaopApp.getInstance().getmIwxapi().sendReq(req);
    }

    /**
     * 分享到朋友圈
     */
    private void shareToWeixinMoment() {
        shareToWX(SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享到微信通讯录
     */
    private void shareToWeixinContact() {
        shareToWX(SendMessageToWX.Req.WXSceneSession);
    }
}
