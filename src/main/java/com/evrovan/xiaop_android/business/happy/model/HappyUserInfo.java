/*
 * Holds user response fields as strings: code, status and message, name, credential type and
 * number, certification time and status, redirect URL.
 */
package com.evrovan.xiaop_android.business.happy.model;

public class HappyUserInfo {

    public String code;
    public String message;
    public String status;
    public String name;
    public String credentialsType;
    public String credentialsNo;
    public String caTime;
    public String caStatus;
    public String redirectUrl;
    public String uploadCertificateAuthStatus;
    public String memberCategory;
}
