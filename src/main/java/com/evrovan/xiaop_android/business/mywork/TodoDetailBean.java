package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.ArrayList;

public class TodoDetailBean extends BaseBean<TodoDetailBean.Data> {
    public static class Data {
        public int s;
        public D d;
    }

    public static class D {
        public Buttons button;
        public Entity entity;
        public Page page;
        public int mlr;
        public Message msg;
    }

    /**
     * type "1" shows content in a red dialog; any other type shows a long toast. Empty content
     * shows nothing.
     */
    public static class Message {
        public String type;
        public String content;
    }

    /**
     * submit buttons fill the bottom bar; a fun entry of type "opinion" makes the opinion button
     * visible.
     */
    public static class Buttons {
        public ArrayList<Button> submit;
        public ArrayList<Button> fun;
    }

    public static class Button {
        public String name;
        public String value;
        public String type;
        public String forceOpinion;
    }

    public static class Page {
        public String contentUrl;
        public String processUrl;
    }

    public static class Entity {
        public int state;
        public String code;
        public Process process;
    }

    public static class Process {
        public String pro_name;
    }
}
