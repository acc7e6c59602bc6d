/*
 * Holds a configuration payload with no logic of its own: a nested VoipBean under voip plus string
 * settings under public fields. Most fields also have a getter and a setter, so they can be
 * reached either way. Callers must handle nulls, because nothing here sets a default or checks a
 * value.
 */
package com.evrovan.xiaop_android.business.voip.model.bean;

public class VoipContainer {
    /**
     * Null until assigned; unlike VoipBean.getVoipBean, nothing here supplies a default.
     */
    public VoipBean voip;
    public String wallet;
    public String xpmall;
    public String host;
    public String xpenv;
    public String xpwc;
    public String xptaxi;
    public String servicecenter;
    public String meeting;
    public String preformat;
    public String smartair;
    public String vpnserver;
    /**
     * These four fields, ffshost through ffspwd, have no getter or setter, so code reads and
     * writes them directly.
     */
    public String ffshost;
    public String ffsport;
    public String ffskey;
    public String ffspwd;

    public VoipBean getVoip() {
        return voip;
    }

    public void setVoip(VoipBean voip) {
        this.voip = voip;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getXpmall() {
        return xpmall;
    }

    public void setXpmall(String xpmall) {
        this.xpmall = xpmall;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getXpenv() {
        return xpenv;
    }

    public void setXpenv(String xpenv) {
        this.xpenv = xpenv;
    }

    public String getXpwc() {
        return xpwc;
    }

    public void setXpwc(String xpwc) {
        this.xpwc = xpwc;
    }

    public String getXptaxi() {
        return xptaxi;
    }

    public void setXptaxi(String xptaxi) {
        this.xptaxi = xptaxi;
    }

    public String getServicecenter() {
        return servicecenter;
    }

    public void setServicecenter(String servicecenter) {
        this.servicecenter = servicecenter;
    }

    public String getPreformat() {
        return preformat;
    }

    public void setPreformat(String preformat) {
        this.preformat = preformat;
    }

    public String getMeeting() {
        return meeting;
    }

    public void setMeeting(String meeting) {
        this.meeting = meeting;
    }

    public String getSmartair() {
        return smartair;
    }

    public void setSmartair(String smartair) {
        this.smartair = smartair;
    }

    public String getVpnserver() {
        return vpnserver;
    }

    public void setVpnserver(String vpnserver) {
        this.vpnserver = vpnserver;
    }

}
