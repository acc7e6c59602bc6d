/*
 * Response model for adding an opinion: a status code s, a message m, and in d the saved opinion
 * record with its ids, handler, text and write time.
 */
package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.base.BaseBean;

public class TodoAddOpinionBean extends BaseBean<TodoAddOpinionBean.Data> {
    public static class Data {
        public int s;
        public String m;
        public D d;
    }

    public static class D {
        public int id;
        public int entity_id;
        public int act_id;
        public String act_title;
        public String handler_uid;
        public String handler_name;
        public String opinion_content;
        public long write_time;
        public int task_id;
        public boolean is_task_opinion;
    }
}
