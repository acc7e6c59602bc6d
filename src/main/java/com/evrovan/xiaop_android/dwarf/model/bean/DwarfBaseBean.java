/*
 * Generic response wrapper pairing a status code, message and timestamp with a typed payload.
 */
package com.evrovan.xiaop_android.dwarf.model.bean;

public class DwarfBaseBean<T> {
    public int code;
    public String msg;
    public long ts;
    public T data;
}
