// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; a vendor SDK not on Maven Central): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
