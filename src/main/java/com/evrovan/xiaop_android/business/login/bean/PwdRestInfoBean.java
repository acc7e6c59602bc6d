/*
 * Collects reset inputs; ForgetFragment fills mail and identity before passing it on.
 */
package com.evrovan.xiaop_android.business.login.bean;

public class PwdRestInfoBean {
    public String mail;
    public String identity;
    public String code;
    public String pwd;
}
