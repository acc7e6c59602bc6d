package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * Server envelope whose data is a string.
 */
public class StringBean extends BaseBean<String> {
}
