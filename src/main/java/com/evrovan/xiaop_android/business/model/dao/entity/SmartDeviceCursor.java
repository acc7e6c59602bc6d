/*
 * Writes SmartDevice objects into an ObjectBox store through a native cursor. The Factory builds
 * one cursor per call for a transaction. The property ids are read once from SmartDevice_. put
 * streams an entity's fields to the cursor in five batched collect calls, then writes the id the
 * store returns back into the entity. getId reads the id through SmartDevice_'s shared id getter.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox生成
 * {@link Cursor} implementation for "SmartDevice" entity.
 */
public final class SmartDeviceCursor extends Cursor<SmartDevice> {
    @Override
    public final long getId(SmartDevice entity) {
        // Goes through the same getter that SmartDevice_.getIdGetter hands out, so id access is
        // identical on both paths.
        return ID_GETTER.getId(entity);
    }

    /**
     * A factory to create SmartDeviceCursor instances
     */
    @Internal
    static final class Factory implements CursorFactory<SmartDevice> {
        @Override
        public Cursor<SmartDevice> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            // Receives the native cursor handle for a transaction and returns a new
            // SmartDeviceCursor bound to that transaction and store on every call.
            return new SmartDeviceCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final SmartDevice_.SmartDeviceIdGetter ID_GETTER = SmartDevice_.__ID_GETTER;

    /**
     * Property ids, not ordinals, are resolved once at class load and passed by put, so mac goes
     * out as 12 and name as 4.
     */
    private final static int __ID_type = SmartDevice_.type.id;
    private final static int __ID_mac = SmartDevice_.mac.id;
    private final static int __ID_sn = SmartDevice_.sn.id;
    private final static int __ID_name = SmartDevice_.name.id;
    private final static int __ID_model = SmartDevice_.model.id;
    private final static int __ID_isOnLine = SmartDevice_.isOnLine.id;
    private final static int __ID_isOpen = SmartDevice_.isOpen.id;
    private final static int __ID_isLcdOn = SmartDevice_.isLcdOn.id;
    private final static int __ID_isNeedUpdate = SmartDevice_.isNeedUpdate.id;
    private final static int __ID_isActive = SmartDevice_.isActive.id;
    private final static int __ID_isNeedAddSelf = SmartDevice_.isNeedAddSelf.id;
    private final static int __ID_location = SmartDevice_.location.id;
    private final static int __ID_deviceRemark = SmartDevice_.deviceRemark.id;
    private final static int __ID_deviceID = SmartDevice_.deviceID.id;
    private final static int __ID_firmwareVersion = SmartDevice_.firmwareVersion.id;
    private final static int __ID_deviceInfo = SmartDevice_.deviceInfo.id;
    private final static int __ID_createTime = SmartDevice_.createTime.id;
    private final static int __ID_activeTime = SmartDevice_.activeTime.id;
    private final static int __ID_lastOpenTime = SmartDevice_.lastOpenTime.id;
    private final static int __ID_lastUpdateTime = SmartDevice_.lastUpdateTime.id;
    private final static int __ID_deviceOrder = SmartDevice_.deviceOrder.id;

    public SmartDeviceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // SmartDevice_.__INSTANCE gives the base cursor the entity metadata it needs.
        super(tx, cursor, SmartDevice_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(SmartDevice entity) {
        // A null string gets property id 0, which marks the slot as empty so the value is not
        // written; for example, a null mac gives __id2 = 0 and the mac slot is skipped.
        String mac = entity.getMac();
        int __id2 = mac != null ? __ID_mac : 0;
        String sn = entity.getSn();
        int __id3 = sn != null ? __ID_sn : 0;
        String name = entity.getName();
        int __id4 = name != null ? __ID_name : 0;
        String model = entity.getModel();
        int __id5 = model != null ? __ID_model : 0;

        // The first batch must carry PUT_FLAG_FIRST. The batches in between pass flag 0 and id 0.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, mac, __id3, sn, __id4, name, __id5, model);

        String location = entity.getLocation();
        int __id12 = location != null ? __ID_location : 0;
        String deviceRemark = entity.getDeviceRemark();
        int __id13 = deviceRemark != null ? __ID_deviceRemark : 0;
        String firmwareVersion = entity.getFirmwareVersion();
        int __id15 = firmwareVersion != null ? __ID_firmwareVersion : 0;
        String deviceInfo = entity.getDeviceInfo();
        int __id16 = deviceInfo != null ? __ID_deviceInfo : 0;

        collect400000(cursor, 0, 0, __id12, location, __id13, deviceRemark,
                __id15, firmwareVersion, __id16, deviceInfo);

        // All four string slots stay at id 0 here. This batch carries deviceID, createTime and
        // activeTime together with type, deviceOrder and isOnLine, and it stores isOnLine as 1 or
        // 0.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_deviceID, entity.getDeviceID(), __ID_createTime, entity.getCreateTime(), __ID_activeTime, entity.getActiveTime(),
                __ID_type, entity.getType(), __ID_deviceOrder, entity.getDeviceOrder(), __ID_isOnLine, entity.isOnLine() ? 1 : 0,
                0, 0, 0, 0);
        // Booleans are stored as 1 for true and 0 for false, so the two open-time fields and two
        // flags fill this batch.
        collect004000(cursor, 0, 0, __ID_lastOpenTime, entity.getLastOpenTime(), __ID_lastUpdateTime, entity.getLastUpdateTime(), __ID_isOpen, entity.isOpen() ? 1 : 0,
                __ID_isLcdOn, entity.isLcdOn() ? 1 : 0);

        // Only this last batch passes the entity's id and PUT_FLAG_COMPLETE, which ends the put.
        // An id of 0 lets the store assign a new one; otherwise the object with that id is
        // overwritten.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_isNeedUpdate, entity.isNeedUpdate() ? 1 : 0,
                __ID_isActive, entity.isActive() ? 1 : 0, __ID_isNeedAddSelf, entity.isNeedAddSelf() ? 1 : 0,0, 0);

        // Writing the returned id back means a later put of the same object updates it instead of
        // inserting a new one.
        entity.id = __assignedId;

        return __assignedId;
    }
}
