package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.ArrayList;

public class TodoBean extends BaseBean<TodoBean.Data>{
    public static class Data {
        public Pagination pagination;
        public ArrayList<TodoItemBean> data;
    }

    public static class Pagination {
        public int page;
        public int totalPages;
        public int totalRecords;
        public int pageSize;
    }
}
