/*
 * Asks for a scan on behalf of a fragment and tags the request with a requestCode. The config it
 * carries is never null once the object is built.
 */
package com.evrovan.xiaop_android.qrcode.event;

import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.xiaop_android.base.BaseFragment;

public class StartScanEvent {
    public int requestCode;
    public BaseFragment baseFragment;
    public QRCodeConfig qrCodeConfig = null;

    public StartScanEvent(BaseFragment baseFragment, int requestCode) {
        this(baseFragment, requestCode, null);
    }

    public StartScanEvent(BaseFragment baseFragment,
                          int requestCode, QRCodeConfig qrCodeConfig) {
        this.baseFragment = baseFragment;
        this.requestCode = requestCode;
        this.qrCodeConfig = qrCodeConfig;
        // A missing config is replaced with the builder's default build. Because of this the
        // two-argument constructor always ends up with defaults.
        if (this.qrCodeConfig == null) {
            this.qrCodeConfig = new QRCodeConfig
                    .Builder()
                    .defaultBuild()
                    .build();
        }
    }
}
