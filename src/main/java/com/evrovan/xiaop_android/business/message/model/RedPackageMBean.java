package com.evrovan.xiaop_android.business.message.model;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * 小P红包: the m of a red-packet message (tp 21), Base64 JSON. status is this user's state of the
 * packet: -1 not opened, 0 got a share, 1 opened when none was left, 2 over due.
 */
public class RedPackageMBean {
    public static final int STATUS_NOT_GET = -1;
    public static final int STATUS_GOT = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_OVERDUE = 2;

    private String code;
    private String title;
    private String summary;
    private int status = STATUS_NOT_GET;

    /**
     * Base64-decodes, then parses JSON; gives defaultValue when that fails.
     */
    public static RedPackageMBean decode(String content, RedPackageMBean defaultValue) {
        try {
            String target = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
            RedPackageMBean bean = new Gson().fromJson(target, RedPackageMBean.class);
            return bean != null ? bean : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String encode() {
        String target = new Gson().toJson(this);
        return Base64.encodeToString(target.getBytes(), Base64.DEFAULT);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNotGet() {
        return status == STATUS_NOT_GET;
    }

    public boolean isGot() {
        return status == STATUS_GOT;
    }

    public boolean isOverDue() {
        return status == STATUS_OVERDUE;
    }
}
