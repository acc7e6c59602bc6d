/*
 * Defines a storable record of per-account phone settings: connection details, network-type flags,
 * audio gain strings, STUN options and remembered device state. Each record carries an indexed
 * uid. Three static helpers work on records through the shared box store from StoreManager: one
 * saves a record, one deletes every record with a given uid, and one loads the first record with a
 * given uid. Each helper catches any exception, hands it to the exception reporter and returns a
 * sentinel (-1 or null) instead of throwing. The rest of the class is constructors and plain
 * getters and setters over the fields.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.provider.Settings;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.query.Query;

import java.util.List;

/**
 * ObjectBox builds the PhoneConfig_ property class from this entity, and the uid queries below use
 * it. Every non-static field here becomes a stored property, so adding, renaming or retyping a
 * field changes the stored schema.
 */
@Entity
public class PhoneConfig {

    /**
     * ObjectBox treats an id of 0 as a new object: put inserts it, assigns a fresh id and writes
     * that id back into this field. A nonzero id makes put overwrite the row with that id.
     */
    @Id
    public long id;

    /**
     * The index speeds up the equality queries in removePhoneConfigByUid and getPhoneConfigByUid.
     * It is not unique, so nothing stops several rows from sharing one uid.
     */
    @Index
    private String uid;
    public String username;
    public String password;
    public String server;
    public int port;
    /**
     * Field initializers only apply when the no-argument constructor is used; the all-arguments
     * constructor overwrites every one of them, with null if null is passed.
     */
    public String protocol = "udp";
    public boolean wlan = true;
    public boolean _3g = true;
    public boolean edge = true;
    public boolean vpn = true;
    public String pref;
    public boolean auto_on = false;
    public boolean auto_on_demand = false;
    public String auto_headset;
    public boolean MWI_enabled = true;
    public boolean registration = true;
    public boolean notify = false;
    public boolean nodata = false;
    /**
     * Computed from the Android system default ringtone URI each time an instance is created, so a
     * record built this way stores that URI in string form.
     */
    public String sipringtone = Settings.System.DEFAULT_RINGTONE_URI.toString();
    public String search;
    public String excludepat;
    /**
     * The four gain values are kept as decimal strings and start at "1.0"; this class never parses
     * them, so callers must handle malformed text.
     */
    public String eargain = "1.0";
    public String micgain = "1.0";
    public String heargain = "1.0";
    public String hmicgain = "1.0";
    public boolean ownwifi = false;
    public boolean stun = false;
    public String stun_server = "stun.ekiga.net";
    /**
     * The port is a plain int with no range check; the default 3478 is the usual STUN port.
     */
    public int stun_server_port = 3478;
    public boolean mmtel = false;
    public String mmtel_qvalue = "1.00";
    public boolean callrecord = false;
    public String par;
    public boolean improve = false;
    /**
     * posurl and dns start as empty strings, while most other String fields start as null, so
     * readers must handle both cases.
     */
    public String posurl = "";
    public boolean pos = false;
    public boolean callback = false;
    public String callthru;
    public String callthru2;
    public String codecs_new;
    public String dns = "";
    public String vquality;
    public String vmessage;
    public boolean bluetooth = false;
    public boolean keepon = false;
    public boolean selectwifi = false;
    public String account;
    public boolean oldvalid = false;
    public boolean setmode = false;
    public int oldvibrate;
    public int oldvibrate2;
    public int oldpolicy;
    public int oldring = 0;
    public boolean auto_demand = false;
    public boolean wifi_disabled;
    public boolean on_vpn = false;
    public String nodefault;
    public String noport;
    public boolean on = false;
    public String prefix;
    /**
     * Fully qualified because the Settings name is already taken by the imported
     * android.provider.Settings; the default comes from a constant in the sipua Settings class.
     */
    public String compression = org.obvelia.sipua.Settings.DEFAULT_COMPRESSION;
    public String gsm;

    /**
     * Saves the record and returns its id: a new id for an id-0 object, or the existing id for an
     * update. Matching is by id only, never by uid, so putting a fresh object whose uid is already
     * stored adds a second row with that uid.
     */
    public static long addOrUpdatePhoneConfig(PhoneConfig phoneConfig) {
        // -1 can never be a real ObjectBox id, so callers can tell a failed save from a successful
        // one.
        long result = -1;
        try {
            Box<PhoneConfig> box = StoreManager.getBoxStore().boxFor(PhoneConfig.class);
            result = box.put(phoneConfig);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    /**
     * Deletes every row whose uid equals the argument and returns how many were deleted, so 0
     * means nothing matched and -1 means an exception was reported.
     */
    public static long removePhoneConfigByUid(String uid) {
        long result = -1;
        try {
            Box<PhoneConfig> box = StoreManager.getBoxStore().boxFor(PhoneConfig.class);
            Query<PhoneConfig> query = box.query().equal(PhoneConfig_.uid, uid).build();
            // The nested try makes sure the native query is closed whether remove succeeds or
            // throws; the outer catch then handles the exception.
            try {
                result = query.remove();
            } finally {
                query.close();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    /**
     * Returns the first record whose uid matches, or null both when none exists and when the
     * lookup failed; callers cannot tell those two cases apart. If duplicates exist, which one
     * comes back depends on the order find returns them in.
     */
    public static PhoneConfig getPhoneConfigByUid(String uid) {
        PhoneConfig phoneConfig = null;
        try {
            Box<PhoneConfig> box = StoreManager.getBoxStore().boxFor(PhoneConfig.class);
            Query<PhoneConfig> query = box.query().equal(PhoneConfig_.uid, uid).build();
            List<PhoneConfig> phoneConfigList;
            try {
                // The result list is a plain Java list of loaded objects, so it is still usable
                // after the query is closed in the finally block.
                phoneConfigList = query.find();
            } finally {
                query.close();
            }
            // An empty result leaves phoneConfig at null instead of indexing into the list.
            if (phoneConfigList.size() > 0) {
                phoneConfig = phoneConfigList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return phoneConfig;
    }

    /**
     * Leaves every field at its initializer default and id at 0; ObjectBox can also use this
     * constructor to create objects when loading them.
     */
    public PhoneConfig() {
    }

    /**
     * Copies every field except id in declaration order, so a record built here has id 0 and is
     * inserted by addOrUpdatePhoneConfig. Adding or reordering fields means updating this
     * parameter list and every caller.
     */
    public PhoneConfig(String uid, String username, String password, String server, int port, String protocol, boolean wlan, boolean _3g, boolean edge, boolean vpn, String pref, boolean auto_on, boolean auto_on_demand, String auto_headset, boolean MWI_enabled, boolean registration, boolean notify, boolean nodata, String sipringtone, String search, String excludepat, String eargain, String micgain, String heargain, String hmicgain, boolean ownwifi, boolean stun, String stun_server, int stun_server_port, boolean mmtel, String mmtel_qvalue, boolean callrecord, String par, boolean improve, String posurl, boolean pos, boolean callback, String callthru, String callthru2, String codecs_new, String dns, String vquality, String vmessage, boolean bluetooth, boolean keepon, boolean selectwifi, String account, boolean oldvalid, boolean setmode, int oldvibrate, int oldvibrate2, int oldpolicy, int oldring, boolean auto_demand, boolean wifi_disabled, boolean on_vpn, String nodefault, String noport, boolean on, String prefix, String compression, String gsm) {
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.server = server;
        this.port = port;
        this.protocol = protocol;
        this.wlan = wlan;
        this._3g = _3g;
        this.edge = edge;
        this.vpn = vpn;
        this.pref = pref;
        this.auto_on = auto_on;
        this.auto_on_demand = auto_on_demand;
        this.auto_headset = auto_headset;
        this.MWI_enabled = MWI_enabled;
        this.registration = registration;
        this.notify = notify;
        this.nodata = nodata;
        this.sipringtone = sipringtone;
        this.search = search;
        this.excludepat = excludepat;
        this.eargain = eargain;
        this.micgain = micgain;
        this.heargain = heargain;
        this.hmicgain = hmicgain;
        this.ownwifi = ownwifi;
        this.stun = stun;
        this.stun_server = stun_server;
        this.stun_server_port = stun_server_port;
        this.mmtel = mmtel;
        this.mmtel_qvalue = mmtel_qvalue;
        this.callrecord = callrecord;
        this.par = par;
        this.improve = improve;
        this.posurl = posurl;
        this.pos = pos;
        this.callback = callback;
        this.callthru = callthru;
        this.callthru2 = callthru2;
        this.codecs_new = codecs_new;
        this.dns = dns;
        this.vquality = vquality;
        this.vmessage = vmessage;
        this.bluetooth = bluetooth;
        this.keepon = keepon;
        this.selectwifi = selectwifi;
        this.account = account;
        this.oldvalid = oldvalid;
        this.setmode = setmode;
        this.oldvibrate = oldvibrate;
        this.oldvibrate2 = oldvibrate2;
        this.oldpolicy = oldpolicy;
        this.oldring = oldring;
        this.auto_demand = auto_demand;
        this.wifi_disabled = wifi_disabled;
        this.on_vpn = on_vpn;
        this.nodefault = nodefault;
        this.noport = noport;
        this.on = on;
        this.prefix = prefix;
        this.compression = compression;
        this.gsm = gsm;
    }

    /**
     * 0 until the record has been saved; after a put it holds the id ObjectBox assigned.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * uid is the only private stored field, so these two accessors are the only way other classes
     * can read or change it.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Changing uid on a saved record has no effect on the store until the record is put again.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Boolean getters use the get prefix, not is, matching the field names exactly.
     */
    public boolean getWlan() {
        return wlan;
    }

    public void setWlan(boolean wlan) {
        this.wlan = wlan;
    }

    /**
     * The field name starts with an underscore because a Java identifier cannot begin with a
     * digit.
     */
    public boolean get_3g() {
        return _3g;
    }

    public void set_3g(boolean _3g) {
        this._3g = _3g;
    }

    public boolean getEdge() {
        return edge;
    }

    public void setEdge(boolean edge) {
        this.edge = edge;
    }

    public boolean getVpn() {
        return vpn;
    }

    public void setVpn(boolean vpn) {
        this.vpn = vpn;
    }

    public String getPref() {
        return pref;
    }

    public void setPref(String pref) {
        this.pref = pref;
    }

    public boolean getAuto_on() {
        return auto_on;
    }

    public void setAuto_on(boolean auto_on) {
        this.auto_on = auto_on;
    }

    public boolean getAuto_on_demand() {
        return auto_on_demand;
    }

    public void setAuto_on_demand(boolean auto_on_demand) {
        this.auto_on_demand = auto_on_demand;
    }

    public String getAuto_headset() {
        return auto_headset;
    }

    public void setAuto_headset(String auto_headset) {
        this.auto_headset = auto_headset;
    }

    /**
     * Keeps the field's mixed-case spelling in the accessor name.
     */
    public boolean getMWI_enabled() {
        return MWI_enabled;
    }

    public void setMWI_enabled(boolean MWI_enabled) {
        this.MWI_enabled = MWI_enabled;
    }

    public boolean getRegistration() {
        return registration;
    }

    public void setRegistration(boolean registration) {
        this.registration = registration;
    }

    public boolean getNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean getNodata() {
        return nodata;
    }

    public void setNodata(boolean nodata) {
        this.nodata = nodata;
    }

    public String getSipringtone() {
        return sipringtone;
    }

    public void setSipringtone(String sipringtone) {
        this.sipringtone = sipringtone;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getExcludepat() {
        return excludepat;
    }

    public void setExcludepat(String excludepat) {
        this.excludepat = excludepat;
    }

    public String getEargain() {
        return eargain;
    }

    public void setEargain(String eargain) {
        this.eargain = eargain;
    }

    public String getMicgain() {
        return micgain;
    }

    public void setMicgain(String micgain) {
        this.micgain = micgain;
    }

    public String getHeargain() {
        return heargain;
    }

    public void setHeargain(String heargain) {
        this.heargain = heargain;
    }

    public String getHmicgain() {
        return hmicgain;
    }

    public void setHmicgain(String hmicgain) {
        this.hmicgain = hmicgain;
    }

    public boolean getOwnwifi() {
        return ownwifi;
    }

    public void setOwnwifi(boolean ownwifi) {
        this.ownwifi = ownwifi;
    }

    public boolean getStun() {
        return stun;
    }

    public void setStun(boolean stun) {
        this.stun = stun;
    }

    /**
     * Replaces the default STUN host outright; the value is not validated here.
     */
    public String getStun_server() {
        return stun_server;
    }

    public void setStun_server(String stun_server) {
        this.stun_server = stun_server;
    }

    public int getStun_server_port() {
        return stun_server_port;
    }

    /**
     * Accepts any int, including values outside the valid port range.
     */
    public void setStun_server_port(int stun_server_port) {
        this.stun_server_port = stun_server_port;
    }

    public boolean getMmtel() {
        return mmtel;
    }

    public void setMmtel(boolean mmtel) {
        this.mmtel = mmtel;
    }

    public String getMmtel_qvalue() {
        return mmtel_qvalue;
    }

    /**
     * Stored as text with a two-decimal default, like the gain strings; nothing here checks its
     * format.
     */
    public void setMmtel_qvalue(String mmtel_qvalue) {
        this.mmtel_qvalue = mmtel_qvalue;
    }

    public boolean getCallrecord() {
        return callrecord;
    }

    public void setCallrecord(boolean callrecord) {
        this.callrecord = callrecord;
    }

    public String getPar() {
        return par;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public boolean getImprove() {
        return improve;
    }

    public void setImprove(boolean improve) {
        this.improve = improve;
    }

    public String getPosurl() {
        return posurl;
    }

    /**
     * Passing null here replaces the empty-string default, which changes what readers see.
     */
    public void setPosurl(String posurl) {
        this.posurl = posurl;
    }

    public boolean getPos() {
        return pos;
    }

    public void setPos(boolean pos) {
        this.pos = pos;
    }

    public boolean getCallback() {
        return callback;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }

    public String getCallthru() {
        return callthru;
    }

    public void setCallthru(String callthru) {
        this.callthru = callthru;
    }

    public String getCallthru2() {
        return callthru2;
    }

    public void setCallthru2(String callthru2) {
        this.callthru2 = callthru2;
    }

    public String getCodecs_new() {
        return codecs_new;
    }

    public void setCodecs_new(String codecs_new) {
        this.codecs_new = codecs_new;
    }

    public String getDns() {
        return dns;
    }

    /**
     * Same rule as posurl: null and the empty default are different values to later code.
     */
    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getVquality() {
        return vquality;
    }

    public void setVquality(String vquality) {
        this.vquality = vquality;
    }

    public String getVmessage() {
        return vmessage;
    }

    public void setVmessage(String vmessage) {
        this.vmessage = vmessage;
    }

    public boolean getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean getKeepon() {
        return keepon;
    }

    public void setKeepon(boolean keepon) {
        this.keepon = keepon;
    }

    public boolean getSelectwifi() {
        return selectwifi;
    }

    public void setSelectwifi(boolean selectwifi) {
        this.selectwifi = selectwifi;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean getOldvalid() {
        return oldvalid;
    }

    public void setOldvalid(boolean oldvalid) {
        this.oldvalid = oldvalid;
    }

    public boolean getSetmode() {
        return setmode;
    }

    public void setSetmode(boolean setmode) {
        this.setmode = setmode;
    }

    /**
     * No initializer, so a fresh record holds 0 here, the same as oldvibrate2 and oldpolicy.
     */
    public int getOldvibrate() {
        return oldvibrate;
    }

    public void setOldvibrate(int oldvibrate) {
        this.oldvibrate = oldvibrate;
    }

    public int getOldvibrate2() {
        return oldvibrate2;
    }

    public void setOldvibrate2(int oldvibrate2) {
        this.oldvibrate2 = oldvibrate2;
    }

    public int getOldpolicy() {
        return oldpolicy;
    }

    public void setOldpolicy(int oldpolicy) {
        this.oldpolicy = oldpolicy;
    }

    public int getOldring() {
        return oldring;
    }

    /**
     * oldring is explicitly set to 0, which is the same value the other int fields get by default.
     */
    public void setOldring(int oldring) {
        this.oldring = oldring;
    }

    public boolean getAuto_demand() {
        return auto_demand;
    }

    public void setAuto_demand(boolean auto_demand) {
        this.auto_demand = auto_demand;
    }

    /**
     * wifi_disabled has no initializer, so it starts false like the explicitly initialized flags
     * around it.
     */
    public boolean getWifi_disabled() {
        return wifi_disabled;
    }

    public void setWifi_disabled(boolean wifi_disabled) {
        this.wifi_disabled = wifi_disabled;
    }

    public boolean getOn_vpn() {
        return on_vpn;
    }

    public void setOn_vpn(boolean on_vpn) {
        this.on_vpn = on_vpn;
    }

    public String getNodefault() {
        return nodefault;
    }

    public void setNodefault(String nodefault) {
        this.nodefault = nodefault;
    }

    public String getNoport() {
        return noport;
    }

    public void setNoport(String noport) {
        this.noport = noport;
    }

    public boolean getOn() {
        return on;
    }

    /**
     * A plain setter with no side effects: the new value reaches the store only through a later
     * addOrUpdatePhoneConfig call.
     */
    public void setOn(boolean on) {
        this.on = on;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCompression() {
        return compression;
    }

    /**
     * Overrides the default taken from the sipua Settings constant; null is accepted and stored as
     * is.
     */
    public void setCompression(String compression) {
        this.compression = compression;
    }

    public String getGsm() {
        return gsm;
    }

    /**
     * gsm has no default, so it stays null until set here or through the all-arguments
     * constructor.
     */
    public void setGsm(String gsm) {
        this.gsm = gsm;
    }
}
