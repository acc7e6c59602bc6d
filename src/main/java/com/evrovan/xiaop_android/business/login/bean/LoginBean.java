/*
 * Plain holder for the uid, token and seckey of a login.
 */
package com.evrovan.xiaop_android.business.login.bean;

public class LoginBean {
    public String uid;
    public String token;
    public String seckey;
}
