/*
 * Sends Wi-Fi credentials to a device over a NettyClient text socket in three chained steps: a
 * handshake string, an AT+WSTA command with ssid and pwd, and then AT+WMODE=STA. Three flags
 * record progress. config sends the command that matches them, and dealResponse advances them from
 * each server reply. When the last step is acknowledged, MSG_CONFIG_SUCCESS reaches handleMessage,
 * which stores the device by mac and opens the device list. onSupportVisible enables the next
 * button only while the phone's current SSID is empty or has the expected prefix.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wellevio.hutils.phone.PhoneStates;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.net.netty.NettyClient;
import com.evrovan.util.net.netty.listener.IServerMsgCallback;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;

/**
 * Configures the device over a text socket to the device address and port (MyDeviceUtils settings). The phone must first join
 * the device's own Wi-Fi network.
 */
@Init(id = R.layout.fragment_freshair_config)
public class StartFreshAirWifiConfigFragment extends ToolbarFragment implements
        IServerMsgCallback {

    private static final int MSG_CONFIG_SUCCESS = 1;
    /**
     * host is also compared with the first field of the handshake reply, so it must match the
     * address that the device echoes.
     */
    private final String host = MyDeviceUtils.getFreshAirDeviceHost();
    private final int port = MyDeviceUtils.getFreshAirDevicePort();

    private String ssid= "";
    private String pwd ="";

    @BindView(R.id.setWifiTxtview)
    TextView setWifiTxtview;

    @BindView(R.id.errorIndicator)
    ImageView errorIndicator;

    @BindView(R.id.currentWifiTxt)
    TextView currentWifiTxt;

    @BindView(R.id.nextBtn)
    TextView nextBtn;


    private boolean isHandshakeSuccess;//是否握手成功
    private boolean isTransportPwdSuccess;//是否传送密码成功
    private boolean isSetModeSuccess;//是否设置模式成功
    private NettyClient nettyClient;
    /**
     * Taken from the second field of the handshake reply; success stores a new device only if this
     * is non-empty.
     */
    private String mac;

    public static StartFreshAirWifiConfigFragment newInstance(String ssid,String pwd) {

        StartFreshAirWifiConfigFragment fragment = new StartFreshAirWifiConfigFragment();
        Bundle kv = new Bundle();
        kv.putString("ssid",ssid);
        kv.putString("pwd",pwd);
        fragment.setArguments(kv);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssid = getArguments().getString("ssid");
        pwd = getArguments().getString("pwd");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setWifiTxtview.setText(Html.fromHtml("<u>去设置WI-FI</u>"));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "选择设备wifi", true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //是否连接网络
        String ssid = PhoneStates.getWIFISSID(getActivity());
        boolean isConnSogou = true;
        // an unknown (empty) SSID is not treated as a wrong network
        if (!TextUtils.isEmpty(ssid) && !ssid.startsWith("Sogou-IQAir")) {
            isConnSogou = false;
        }
        if (!isConnSogou) {
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundResource(R.drawable.bg_dark_gray_btn);
            errorIndicator.setVisibility(View.VISIBLE);
        }
        else {
            nextBtn.setBackgroundResource(R.drawable.bg_blue_solid_round_corner);
            nextBtn.setEnabled(true);
            errorIndicator.setVisibility(View.GONE);
        }
        // The local ssid shadows the field, so this label shows the network the phone is on now,
        // not the one being configured.
        currentWifiTxt.setText(Html.fromHtml("<font color='#ffa5a4b2'>当前WI-FI：</font><font color='#ffa5a4b2'>"+ssid+"</font>"));
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // A pending success message is dropped while the page is hidden, so it cannot navigate
        // away in the background.
        handler.removeMessages(MSG_CONFIG_SUCCESS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nettyClient != null) {
            // The client is released and set to null, so a later config call would build a new
            // one.
            nettyClient.shoutDown();
            nettyClient = null;
        }
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        if (what == MSG_CONFIG_SUCCESS) {
            ToastUtils.toast("配置成功");
            // A device already stored under this mac is left unchanged. Otherwise a new one is
            // added with type 1 and the self-add flag set.
            if (!TextUtils.isEmpty(mac)) {
                SmartDevice smartDevice = SmartDevice.getSmartDeviceByMAC(mac);
                if (smartDevice == null) {
                    smartDevice = new SmartDevice();
                    smartDevice.setType(1);
                    smartDevice.setMac(mac);
                    smartDevice.setNeedAddSelf(true);
                    smartDevice.setName("IQAir HealthPro");
                    SmartDevice.addOrUpdateSmartDevice(smartDevice);
                }
            }
            MyDeviceUtils.enterMyDeviceListPage();
        }
    }

    @Override
    public void onNewServerMsg(String msg) {
        dealResponse(msg);
    }

    private void dealResponse(String content) {

        // A null reply is replaced with an empty string so that split and contains below do not
        // fail.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        //判断是否握手成功
        String[] strings;
        if (!isHandshakeSuccess
                && !isTransportPwdSuccess
                && !isSetModeSuccess) {
            // The handshake reply must have at least three comma-separated fields, e.g.
            // "host,mac,x". mac is taken from field 1 even when field 0 does not equal host, but
            // the handshake counts only when it does.
            strings = content.split(",");
            int iLength = strings == null ? 0 : strings.length;
            if (iLength > 2) {
                mac = strings[1];
                if (host.equals(strings[0])) {
                    isHandshakeSuccess = true;
                    config();
                }
            }
        }

        // This block runs on the same message right after a handshake, so a handshake reply that
        // also contains "+OK" marks the credentials step as done at once.
        if (isHandshakeSuccess
                && !isTransportPwdSuccess
                && !isSetModeSuccess) {
            if (content.contains("+OK")) {
                isTransportPwdSuccess = true;
                config();
                // Returning here keeps the third block from treating the same "+OK" as the mode
                // acknowledgement and reporting success too early.
                return;
            }
        }

        if (isHandshakeSuccess
                && isTransportPwdSuccess
                && !isSetModeSuccess) {
            if (content.contains("+OK")) {
                isSetModeSuccess = true;
                handler.sendEmptyMessage(MSG_CONFIG_SUCCESS);
            }
        }
    }

    @OnClick(R.id.setWifiTxtview)
    public void setWifiTxtViewClicked(View v){
        Intent wifiSettingsIntent = new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }
    /**
     * Clears all three flags so that each press starts over with the handshake, reusing any
     * existing client.
     */
    @OnClick(R.id.nextBtn)
    public void nextBtnClicked(View v){
        //连接wifi
        isHandshakeSuccess = false;
        isTransportPwdSuccess = false;
        isSetModeSuccess = false;
        config();
    }

    /**
     * Creates the client on first use, then sends only the command for the current flag state.
     * With all three flags set, it sends nothing.
     */
    private void config(){
        if (nettyClient == null) {
            nettyClient = new NettyClient(host,port,this);
        }
        if (!isHandshakeSuccess
                && !isTransportPwdSuccess
                && !isSetModeSuccess) {
            try {
                nettyClient.send("sogou-iot");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                ToastUtils.toast("配置失败");
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.toast("配置失败");
            }
        }
        else if (isHandshakeSuccess
                && !isTransportPwdSuccess
                && !isSetModeSuccess) {
            try {
                // Commands end with a carriage return, and ssid and pwd are inserted as they are,
                // with no escaping of commas. An interrupted send at this step, or at the mode
                // step, is only logged and gets no failure toast.
                nettyClient.send(String.format("AT+WSTA=%s,%s\r",ssid,pwd));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else if (isHandshakeSuccess
                && isTransportPwdSuccess
                && !isSetModeSuccess) {
            try {
                nettyClient.send(String.format("AT+WMODE=STA\r"));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
