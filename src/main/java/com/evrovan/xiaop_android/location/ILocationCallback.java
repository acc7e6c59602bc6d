/*
 * Single-method listener that receives location result beans from the location helper and
 * locators.
 */
package com.evrovan.xiaop_android.location;

import com.evrovan.xiaop_android.location.bean.LocationOutterBean;

public interface ILocationCallback {
    void callback(LocationOutterBean locationBean);
}
