// Stand-in for the Alipay SDK (payment vendor SDK): callback of an intercepted payment page.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
