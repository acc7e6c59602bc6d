/*
 * Generic response holder: a status code, a total item count and typed data.
 */
package com.evrovan.xiaop_android.input.bean;

/**
 * 基础结果
 */
public class BaseResultBean<T> {
    public int code;
    public int totalCount;//作用:总个数
    public T data;
}
