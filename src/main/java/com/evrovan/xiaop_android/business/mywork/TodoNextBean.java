package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.ArrayList;

public class TodoNextBean extends BaseBean<TodoNextBean.Data> {

    public static class Data {
        public int s;
        public String m;
        public ArrayList<TodoPresubmitBean.Act> d;
    }
}
