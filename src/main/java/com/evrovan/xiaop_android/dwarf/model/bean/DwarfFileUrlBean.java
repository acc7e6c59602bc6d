/*
 * Holds a single URL string.
 */
package com.evrovan.xiaop_android.dwarf.model.bean;

public class DwarfFileUrlBean {

    public String url;
}
