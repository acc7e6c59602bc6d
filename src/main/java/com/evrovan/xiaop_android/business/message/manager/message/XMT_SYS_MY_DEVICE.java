package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceListChangeEvent;
import com.google.gson.Gson;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 我的设备 (tp 140): commands to the air cleaners bound to this user and their answers, both as
 * JSON in m ({"CMD":..., "MAC":..., ...}). The client sends to the control topic; the device
 * service answers with the device list (CMD "LIST", DEVLIST) or one device's state (CMD "STATE",
 * DEVINFO), which update the stored devices.
 */
public class XMT_SYS_MY_DEVICE extends MessageIgnore {
    /** the server topic device commands go to */
    public static final String DEVICE_TOPIC = "xpcreq";

    public static final String CMD_LIST = "LIST";
    public static final String CMD_STATE = "STATE";
    public static final String CMD_OPEN = "OPEN";
    public static final String CMD_SPEED = "SPEED";
    public static final String CMD_NAME = "NAME";
    public static final String CMD_DEL = "DEL";
    public static final String CMD_AUTH = "AUTH";
    public static final String CMD_FILTER_RESET = "FILTERRESET";

    public XMT_SYS_MY_DEVICE(Message message) {
        mMessage = message;
    }

    /**
     * One device in a LIST answer.
     */
    public static class DeviceDesc {
        public String MAC;
        public String MEMO;
        public long DT;
        public int ONLINESTATUS;
        public DeviceInfo DEVINFO;
    }

    /**
     * An air cleaner's state; statuses are "1" for on.
     */
    public static class DeviceInfo {
        public String MAC;
        public int ONLINESTATUS;
        public String SWITCHSTATUS;
        public String LCDSTATUS;
        public int SPEED;
        public float HYPER;
        public float HYPERPRE;
        public float V5CELL;
        public float V5CELLPRE;
        public float PREMAX;
        public float PREMAXPRE;
        public int AIRVOL;
        public long DEVICEDATE;
    }

    /**
     * The m of a device message.
     */
    static class DeviceMsg {
        String CMD;
        String MAC;
        String MEMO;
        Integer SWITCH;
        Integer SPEED;
        Integer PHASE;
        List<String> USERS;
        List<DeviceDesc> DEVLIST;
        DeviceInfo DEVINFO;
    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        try {
            DeviceMsg msg = new Gson().fromJson(mMessage.getM(), DeviceMsg.class);
            if (msg != null && CMD_LIST.equals(msg.CMD) && msg.DEVLIST != null) {
                List<SmartDevice> devices = new ArrayList<>();
                for (DeviceDesc desc : msg.DEVLIST) {
                    SmartDevice device = SmartDevice.getSmartDeviceByMAC(desc.MAC);
                    devices.add((device == null ? new SmartDevice() : device).copy(desc));
                }
                // Air cleaners this answer no longer lists are gone.
                List<SmartDevice> gone = SmartDevice.getSmartDeviceByType(1);
                gone.removeAll(devices);
                SmartDevice.removeSmartDeviceByID(gone);
                SmartDevice.addOrUpdateSmartDevice(devices);
                EventBus.getDefault().post(new SmartDeviceListChangeEvent(1, devices));
            } else if (msg != null && msg.DEVINFO != null) {
                SmartDevice device = SmartDevice.getSmartDeviceByMAC(msg.DEVINFO.MAC);
                if (device != null) {
                    device.copy(msg.DEVINFO);
                    SmartDevice.addOrUpdateSmartDevice(device);
                    EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(device));
                }
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }

    private static boolean send(String uid, DeviceMsg msg) {
        try {
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(uid);
            messageBean.setTp(MessageManager.XMT_SYS_MY_DEVICE);
            messageBean.setM(new Gson().toJson(msg));
            messageBean.setS(2);
            messageBean.setTs(GlobalVars.getCalibrationTime());
            MQTTHelperV2.getInstance().sendMsg(new Gson().toJson(messageBean), DEVICE_TOPIC, messageBean.getTs());
            return true;
        } catch (Exception e) {
            SogouPlus.onException(e);
            return false;
        }
    }

    private static DeviceMsg cmd(String cmd, String mac) {
        DeviceMsg msg = new DeviceMsg();
        msg.CMD = cmd;
        msg.MAC = mac;
        return msg;
    }

    /** 请求全部设备 */
    public static boolean sendGetAllDeviceMsg(String uid) {
        return send(uid, cmd(CMD_LIST, null));
    }

    /** 开关 */
    public static boolean sendDeviceOpenMsg(String uid, String mac, boolean open) {
        DeviceMsg msg = cmd(CMD_OPEN, mac);
        msg.SWITCH = open ? 1 : 0;
        return send(uid, msg);
    }

    /** 风速 */
    public static boolean sendDeviceSpeedMsg(String uid, String mac, int speed) {
        DeviceMsg msg = cmd(CMD_SPEED, mac);
        msg.SPEED = speed;
        return send(uid, msg);
    }

    /** 修改名称 */
    public static boolean sendDeviceNameEditMsg(String uid, SmartDevice device) {
        DeviceMsg msg = cmd(CMD_NAME, device.getMac());
        msg.MEMO = device.getName();
        return send(uid, msg);
    }

    /** 删除设备 */
    public static boolean sendDeviceDelMsg(String uid, SmartDevice device) {
        return send(uid, cmd(CMD_DEL, device.getMac()));
    }

    /** 授权用户 */
    public static boolean sendDeviceAuthMsg(String uid, SmartDevice device, List<String> users) {
        DeviceMsg msg = cmd(CMD_AUTH, device.getMac());
        msg.MEMO = device.getName();
        msg.USERS = users;
        return send(uid, msg);
    }

    /** 滤网复位 */
    public static boolean sendDeviceFilterResetMsg(String uid, String mac, int phase) {
        DeviceMsg msg = cmd(CMD_FILTER_RESET, mac);
        msg.PHASE = phase;
        return send(uid, msg);
    }
}
