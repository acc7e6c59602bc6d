package com.evrovan.xiaop_android.business.mywork.event;

/**
 * 网页(XiaopTodoAPI)要求原生界面做的事: type 见 XiaopTodoAPI 的说明, bean 为其数据(可为空)
 */
public class WebpageCreateElementEvent {
    private final int type;
    private final Object bean;

    public WebpageCreateElementEvent(int type, Object bean) {
        this.type = type;
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public Object getBean() {
        return bean;
    }
}
