/*
 * Single no-argument callback, run after a permission request succeeds or fails.
 */
package com.evrovan.xiaop_android.andpermission;

public interface IPermissionCallback {
    public void callBack();
}
