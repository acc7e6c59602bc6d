/*
 * Mutable result of testing one address: the address, its URL, whether the test ran, whether it
 * succeeded, and how long it took.
 */
package com.evrovan.xiaop_android.business.netcheck.model;

public class SpeedTestResultBean {

    private SpeedTestAddressBean addressBean = null;
    private String url = null;
    /**
     * Needed alongside isSuccess, because isSuccess false alone cannot tell an untested entry from
     * a failed one.
     */
    private boolean hasTest = false;
    private boolean isSuccess = false;
    /**
     * Stays 0 until set; this class fixes no unit.
     */
    private long useTime = 0;

    public SpeedTestAddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(SpeedTestAddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHasTest() {
        return hasTest;
    }

    public void setHasTest(boolean hasTest) {
        this.hasTest = hasTest;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
