package com.evrovan.xiaop_android;

/**
 * Permission names as plain strings for runtime checks.
 */
public final class Manifest {
  public static final class permission {
    /**
     * MESSAGE, C2D_MESSAGE and MIPUSH_RECEIVE are prefixed with the application id, so renaming
     * the package changes these strings.
     */
    public static final String MESSAGE = "com.evrovan.xiaop_android.push.permission.MESSAGE";
    /**
     * Allows an application to pair with a remote device, but not to initiate a connection.
     */
    public static final String BLUETOOTH = "android.permission.BLUETOOTH";
    /**
     * Allows an application to initiate pairing with a remote device
     * or directly initiate a connection to a bluetooth device.
     */
    public static final String BLUETOOTH_ADMIN = "android.permission.BLUETOOTH_ADMIN";
    public static final String C2D_MESSAGE = "com.evrovan.xiaop_android.permission.C2D_MESSAGE";
    /**
     * MiPush Permission
     */
    public static final String MIPUSH_RECEIVE = "com.evrovan.xiaop_android.permission.MIPUSH_RECEIVE";
  }
}
