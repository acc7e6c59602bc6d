/*
 * BaseBean typed with String, adding no members of its own.
 */
package com.evrovan.xiaop_android.business.login.bean;

import com.evrovan.xiaop_android.base.BaseBean;

public class PubKeyBean extends BaseBean<String> {
}
