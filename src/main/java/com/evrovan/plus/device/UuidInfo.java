package com.evrovan.plus.device;

/**
 * uuid = hash(srcUUid); uuidType: 0 = IMEI, 1 = OAID, 2 = random.
 */
public class UuidInfo {
    public String uuid;
    public String srcUUid;
    public int uuidType;

    @Override
    public String toString() {
        return "UuidInfo{uuid='" + uuid + "', srcUUid='" + srcUUid + "', uuidType=" + uuidType + "}";
    }
}
