/*
 * Stores one smart device as an ObjectBox entity, and carries static helpers that read, write and
 * delete devices through StoreManager's box store. Every store helper catches any exception,
 * passes it to the shared exception reporter and returns a fallback: an empty list, null or -1.
 * The copy overloads merge data from device messages and server beans into this instance and
 * return it for chaining; the DeviceDesc overload hands its nested info to the DeviceInfo
 * overload. Equality and hashing depend only on id.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Ints;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.model.bean.SmartDeviceBean;
import com.evrovan.xiaop_android.business.model.bean.SmartDeviceStateBean;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.mydevice.model.AirCleanerInfo;
import com.evrovan.xiaop_android.mydevice.model.AirConditionerInfo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.LinkedList;
import java.util.List;

/**
 * current AirCleaner, AirConditioner
 */

@Entity
public class SmartDevice {

    @Id
    public long id;                         /* set id to auto assign */
    /**
     * Indexed because getSmartDeviceByType filters on it, just as mac and sn are queried by the
     * lookups below.
     */
    @Index
    private int type;                       /* 1 = air cleaner, 2 = air conditioner */
    @Index
    private String mac;                    /* mac address */
    @Index
    private String sn;                     /* serial number */
    private String model;

    private String name;
    private String location;
    private long deviceID;

    private boolean isOnLine = false;
    private boolean isOpen = false;
    private boolean isLcdOn = false;
    private boolean isNeedUpdate = false;

    private boolean isActive = false;
    /**
     * Only stored and returned through its accessors; none of the helpers here read it.
     */
    private boolean isNeedAddSelf = false;

    private String firmwareVersion;
    /**
     * Holds JSON built from AirCleanerInfo or AirConditionerInfo, whichever copy overload wrote it
     * last.
     */
    private String deviceInfo;

    private long createTime;
    private long activeTime;
    private long lastOpenTime;
    private long lastUpdateTime;

    private String deviceRemark;
    private int deviceOrder;


    /**
     * On failure this gives an empty list, so callers cannot tell an empty store from an error.
     */
    public static List<SmartDevice> getAllSmartDevices() {
        List<SmartDevice> smartDevices;
        try {
            smartDevices = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            smartDevices = new LinkedList<>();
        }
        return smartDevices;
    }

    /**
     * The in-condition matches any listed value, so getSmartDeviceByType(1, 2) returns both kinds
     * named in the type comment.
     */
    public static List<SmartDevice> getSmartDeviceByType(int... types) {
        List<SmartDevice> smartDevices;
        try {
            smartDevices = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().in(SmartDevice_.type, types).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            smartDevices = new LinkedList<>();
        }
        return smartDevices;
    }

    public static SmartDevice getSmartDeviceBySN(String sn) {
        SmartDevice smartDevice = null;
        try {
            // A null or empty serial skips the query and returns null.
            if (!TextUtils.isEmpty(sn)) {
                // find(0, 1) takes at most one row from offset 0, so if several devices share a
                // serial only one comes back.
                List<SmartDevice> smartDevices = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().equal(SmartDevice_.sn, sn).build().find(0, 1);
                smartDevice = smartDevices.size() > 0 ? smartDevices.get(0) : null;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return smartDevice;
    }

    public static SmartDevice getSmartDeviceByMAC(String mac) {
        SmartDevice smartDevice = null;
        try {
            if (!TextUtils.isEmpty(mac)) {
                List<SmartDevice> smartDevices = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().equal(SmartDevice_.mac, mac).build().find(0, 1);
                smartDevice = smartDevices.size() > 0 ? smartDevices.get(0) : null;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return smartDevice;
    }

    /**
     * put inserts when id is 0 and updates the row with that id otherwise. It returns the row id,
     * or -1 if the store throws.
     */
    public static long addOrUpdateSmartDevice(SmartDevice smartDevice) {
        long index = -1;
        try {
            index = StoreManager.getBoxStore().boxFor(SmartDevice.class).put(smartDevice);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return index;
    }

    /**
     * Writes the whole list in one call. A failure is only reported, and the caller gets nothing
     * back.
     */
    public static void addOrUpdateSmartDevice(List<SmartDevice> smartDevices) {
        try {
            StoreManager.getBoxStore().boxFor(SmartDevice.class).put(smartDevices);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Returns how many rows were removed, or -1 on failure. A null argument throws inside the try,
     * so it also yields -1.
     */
    public static long removeSmartDeviceByID(SmartDevice smartDevice) {
        long result = -1;
        try {
            result = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().equal(SmartDevice_.id, smartDevice.id).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static long removeSmartDeviceByID(List<SmartDevice> smartDevices) {
        long result = -1;
        try {
            // Copies the ids into an array so a single in-query can delete them all at once. A
            // null list fails here and returns -1.
            long ids[] = new long[smartDevices.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = smartDevices.get(i).id;
            }
            result = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().in(SmartDevice_.id, ids).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    /**
     * A query with no conditions matches every row, so this clears the whole box and returns the
     * count removed.
     */
    public static long removeAll() {
        long result = -1;
        try {
            result = StoreManager.getBoxStore().boxFor(SmartDevice.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static SmartDevice getSmartDevice(String json, SmartDevice def) {
        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty input, and that null keeps def. For example,
            // getSmartDevice("", d) returns d.
            SmartDevice o = gson.fromJson(json, SmartDevice.class);
            if (o != null)
                def = o;
        } catch (Exception ignored) {
            // unparsable JSON falls back to the default value
        }
        return def;
    }

    /**
     * ObjectBox needs a no-arg constructor to build instances when it reads rows.
     */
    public SmartDevice() {
    }

    public SmartDevice(int type, String sn, String name) {
        this.type = type;
        this.sn = sn;
        this.name = name;
    }

    /**
     * Marks the device as type 1, then copies MAC, MEMO as the name, DT as the active time and
     * online status, with online true only when ONLINESTATUS is 1. A null desc leaves the object
     * unchanged.
     */
    public SmartDevice copy(XMT_SYS_MY_DEVICE.DeviceDesc desc) {
        if (desc != null) {
            setType(1);
            setMac(desc.MAC);
            setName(desc.MEMO);
            setActiveTime(desc.DT);
            setOnLine(desc.ONLINESTATUS == 1);
            // Runs last, so the nested info's MAC and non-zero online status override the values
            // above. For example, if desc.ONLINESTATUS is 1 and DEVINFO.ONLINESTATUS is 2, the
            // device ends up offline.
            copy(desc.DEVINFO);
        }
        return this;
    }

    public SmartDevice copy(XMT_SYS_MY_DEVICE.DeviceInfo info) {
        if (info != null) {
            // The MAC is overwritten even when info.MAC is null.
            setMac(info.MAC);
            // An ONLINESTATUS of 0 keeps the current flag. A value of 1 sets online, and any other
            // value sets offline.
            if (info.ONLINESTATUS != 0) {
                setOnLine(info.ONLINESTATUS == 1);
            }
            // Open and LCD-on are true only when the parsed status equals 1.
            setOpen(Ints.parseInt(info.SWITCHSTATUS) == 1);
            setLcdOn(Ints.parseInt(info.LCDSTATUS) == 1);
            // Replaces any earlier deviceInfo with a JSON snapshot of the air cleaner state.
            setDeviceInfo(new Gson().toJson(new AirCleanerInfo().copy(info)));
        }
        return this;
    }

    public SmartDevice copy(SmartDeviceBean desc) {
        if (desc != null) {
            // Type and active are changed only when the bean's raw type and status strings are
            // non-empty, so blank ones keep the stored values. The fields after these are copied
            // even when null.
            if (!TextUtils.isEmpty(desc.type)) {
                setType(desc.getDeviceType());
            }
            if (!TextUtils.isEmpty(desc.status)) {
                setActive(desc.isActive());
            }
            setMac(desc.mac);
            setSn(desc.sn);
            setLocation(desc.location);
            setName(desc.name);
            setDeviceRemark(desc.remark);
            // Merges the bean's runtime data through the matching copy overload.
            copy(desc.runtime);
        }
        return this;
    }

    public SmartDevice copy(SmartDeviceStateBean state) {
        if (state != null) {
            // Power changes only when state.state is non-empty. Online, needUpdate and firmware
            // are always overwritten.
            if (!TextUtils.isEmpty(state.state)) {
                setOpen(state.isPowerOn());
            }
            setOnLine(state.online);
            setNeedUpdate(state.needUpdate);
            setFirmwareVersion(state.firmwareVersion);
            // Replaces deviceInfo with the air conditioner snapshot, so it drops any air cleaner
            // JSON stored earlier.
            setDeviceInfo(new Gson().toJson(new AirConditionerInfo().copy(state)));
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAirCleaner() {
        return type == 1;
    }

    public boolean isAirConditioner() {
        return type == 2;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isMacEquals(SmartDevice smartDevice) {
        // A null device is compared as a null MAC.
        return isMacEquals(smartDevice == null ? null : smartDevice.mac);
    }

    public boolean isMacEquals(String mac) {
        // True when both references are the same, which includes both null, or when the text
        // matches ignoring case. For example, "AA:BB" matches "aa:bb", while a null own MAC never
        // matches a non-null one.
        return this.mac == mac || (this.mac != null && this.mac.equalsIgnoreCase(mac));
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isSNEquals(SmartDevice smartDevice) {
        return isSNEquals(smartDevice == null ? null : smartDevice.sn);
    }

    public boolean isSNEquals(String sn) {
        // Uses the same null and case rules as isMacEquals, applied to the serial.
        return this.sn == sn || (this.sn != null && this.sn.equalsIgnoreCase(sn));
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isLcdOn() {
        return isLcdOn;
    }

    public void setLcdOn(boolean lcdOn) {
        isLcdOn = lcdOn;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isNeedAddSelf() {
        return isNeedAddSelf;
    }

    public void setNeedAddSelf(boolean needAddSelf) {
        isNeedAddSelf = needAddSelf;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }


    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getDeviceRemark() {
        return deviceRemark;
    }

    public void setDeviceRemark(String remark) {
        this.deviceRemark = remark;
    }

    public int getDeviceOrder() {
        return deviceOrder;
    }

    public void setDeviceOrder(int deviceOrder) {
        this.deviceOrder = deviceOrder;
    }


    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, then adds 31. Since only id
        // is used, this stays consistent with equals.
        return 31 + (int) (this.id ^ (this.id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only ids, and instanceof rejects null. For example, any two devices that still
        // have id 0 are equal.
        return obj instanceof SmartDevice && this.id == ((SmartDevice) obj).id;
    }
}
