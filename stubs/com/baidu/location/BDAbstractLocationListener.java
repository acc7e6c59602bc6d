/* Stand-in for the Baidu location SDK (vendor jar/.so, not on Maven Central): called members only. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
