/*
 * Bridges the device-identifier SDK to an AppIdsUpdater callback. getDeviceIds starts the SDK
 * through MdidSdkHelper with this object as the listener and checks the return code: two specific
 * codes are reported to the callback at once with a null mode. When the SDK calls back through
 * OnSupport, the OAID, VAID and AAID are copied from the supplier into a MiitMode and delivered
 * with result code 0.
 */
package com.evrovan.plus.device;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.evrovan.plus.util.LogUtils;

/**
 * 移动智能终端补充设备标识体系 辅助类
 */
@SuppressWarnings("all")
public class MiitHelper implements IIdentifierListener {
    private static final String TAG = "UuidHelper";
    
    /**
     * May be null; every use is guarded, so a helper without a callback only logs.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public interface AppIdsUpdater {
        void onResult(int resultCode, MiitMode mode);
    }

    /**
     * 直接调用sdk接口
     */
    private int DirectCall(Context ctx) {
        return new MdidSdk().InitSdk(ctx, this);
    }

    /**
     * 通过 MdidSdkHelper 初始化sdk
     */
    private int CallFromReflect(Context ctx) {
        return MdidSdkHelper.InitSdk(ctx, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        LogUtils.d(TAG, "OnSupport,isSupport:" + isSupport +",_supplier="+_supplier);
        // A missing supplier is still reported as code 0, but with a null mode, so the receiver
        // sees no OAID and falls back as if none was available.
        if (_supplier == null) {
            if(_listener != null) {
                _listener.onResult(0, null);
            }
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        MiitMode mode = new MiitMode();
        mode.oaid = oaid;
        mode.aaid = aaid;
        mode.vaid = vaid;
        LogUtils.d(TAG, "OnSupport,isSupport:" + isSupport +",oaid="+mode.oaid);
        if(_listener != null) _listener.onResult(0, mode);
    }

    public void getDeviceIds(Context ctx) {
        long start = System.currentTimeMillis();

        // The SDK's init return code decides whether the callback fires here or is left to
        // OnSupport.
        int ret = CallFromReflect(ctx);

        long total = System.currentTimeMillis() - start;
        switch (ret) {
            // 这些返回码直接回调，不带设备标识
            case 1008612:
            case 1008615:
                if(_listener != null) _listener.onResult(ret, null);
                break;
            default:
                break;
        }
        LogUtils.d(TAG, "getDeviceIds,return value:" + ret);
    }
}
