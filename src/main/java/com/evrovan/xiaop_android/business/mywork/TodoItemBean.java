/*
 * Plain field holder for one to-do entry, with text and code strings, a long time value and two
 * int fields.
 */
package com.evrovan.xiaop_android.business.mywork;

public class TodoItemBean {
    public String desc;
    public String prodesc;
    public long time;
    public String code;
    public String icon;
    public String para;
    public String type;
    public String proclass;
    public int able;
    public int view;
}
