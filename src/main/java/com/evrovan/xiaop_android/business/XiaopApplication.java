/*
 * Application entry point that hands start-up to Tinker's loader, which then runs XiaopApp as the
 * real application.
 */
package com.evrovan.xiaop_android.business;

import com.tencent.tinker.loader.app.TinkerApplication;

public class XiaopApplication extends TinkerApplication {
    public XiaopApplication() {
        super(7, "com.evrovan.xiaop_android.business.XiaopApp", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
