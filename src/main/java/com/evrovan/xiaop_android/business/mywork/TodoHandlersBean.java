/*
 * Response bean whose payload, through BaseBean, is a list of handler entries, each holding name,
 * uid and portrait strings.
 */
package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

public class TodoHandlersBean extends BaseBean<List<TodoHandlersBean.Data>> {

    public static class Data {
        public String name;
        public String uid;
        public String portrait;
    }
}
