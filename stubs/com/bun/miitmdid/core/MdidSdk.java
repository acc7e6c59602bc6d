// Stand-in for the MSA OAID SDK entry (vendor SDK, not on Maven Central). The host offers no OAID
// service, so every request answers "device not supported", as such a phone does; no id is made up.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        return 1008612; // INIT_ERROR_DEVICE_NOSUPPORT
    }
}
