/*
 * Subclass of DeviceUtils that adds no members of its own.
 */
package com.evrovan.map.mobile.utils;

import com.evrovan.map.mobile.mapsdk.protocol.utils.DeviceUtils;

public class DeviceUtils2 extends DeviceUtils {
}
