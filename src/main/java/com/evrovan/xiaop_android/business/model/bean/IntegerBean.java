package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * Server envelope whose data is an integer.
 */
public class IntegerBean extends BaseBean<Integer> {
}
