/*
 * Response bean whose data holds only an int s.
 */
package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.base.BaseBean;

public class TodoSubmitBean extends BaseBean<TodoSubmitBean.Data> {

    public static class Data {
        public int s;
    }
}
