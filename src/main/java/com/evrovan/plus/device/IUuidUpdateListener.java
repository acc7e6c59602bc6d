package com.evrovan.plus.device;

public interface IUuidUpdateListener {
    void onUpdate(UuidInfo uuidInfo);
}
