/*
 * Mutable event that pairs a red packet code with a RedpCreateBean. The constructor sets both, and
 * the setters can replace either one.
 */
package com.evrovan.xiaop_android.redpackage.event;

import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;

public class RedpackageStatusChangeEvent {
    private String       redpCode;
    private RedpCreateBean bean;

    public String getRedpCode() {
        return redpCode;
    }

    public void setRedpCode(String redpCode) {
        this.redpCode = redpCode;
    }

    public RedpCreateBean getBean() {
        return bean;
    }

    public void setBean(RedpCreateBean bean) {
        this.bean = bean;
    }

    /**
     * Neither argument is checked, so either may be null.
     */
    public RedpackageStatusChangeEvent(String redpCode, RedpCreateBean bean) {
        this.redpCode = redpCode;
        this.bean = bean;
    }
}
