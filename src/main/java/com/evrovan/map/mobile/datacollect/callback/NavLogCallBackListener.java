package com.evrovan.map.mobile.datacollect.callback;

/**
 * Listener for navigation logs; LocationManager's add/remove of it do nothing in this SDK.
 */
public interface NavLogCallBackListener {
}
