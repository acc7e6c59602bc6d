package com.evrovan.xiaop_android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.webview.event.WXPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands the result of a payment (started from a web page through xiaop://wxpay) to this
 * activity, by its fixed name <package>.wxapi.WXPayEntryActivity. The result goes on to the page
 * as a WXPayEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XiaopApp.getInstance().getmIwxapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        XiaopApp.getInstance().getmIwxapi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WXPayEvent(((PayResp) resp).prepayId, resp.errCode));
        }
        finish();
    }
}
