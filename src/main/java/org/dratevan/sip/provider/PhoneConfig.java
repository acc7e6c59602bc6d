/*
 * Holds one phone account's SIP settings as a mutable bean: connection values such as user name,
 * password, server, port and protocol, plus many flags, text options and saved int values. Every
 * field except uid is public, so callers can read and write a field directly or through its getter
 * and setter. The accessors hold no checks, conversions or side effects, so both paths behave the
 * same. Defaults come from field initializers when an instance is created. Fields without one
 * start at Java's zero values: null for strings, 0 for ints, false for booleans. No method depends
 * on another or on call order.
 */
package org.dratevan.sip.provider;

public class PhoneConfig
{
	/**
	 * uid is the only private field, so code outside this class can reach it only through getUid
	 * and setUid; it starts as null.
	 */
	private String uid;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * username, password and server have no initializer and start as null, so anything reading
	 * them before a setter runs must handle null.
	 */
	public String username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String password;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String server;
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	/**
	 * port starts at 0 until setPort is called; nothing checks the range, so a negative value or
	 * one above 65535 is stored as given.
	 */
	public int port;
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	/**
	 * Defaults to "udp"; setProtocol stores any string, null included, without comparing it to a
	 * known list.
	 */
	public String protocol = "udp";
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	/**
	 * These four flags start true, while most other booleans in this class start false.
	 */
	public boolean wlan = true;
	public boolean getWlan() {
		return wlan;
	}
	public void setWlan(boolean wlan) {
		this.wlan = wlan;
	}
	public boolean _3g = true;
	public boolean get_3g() {
		return _3g;
	}
	public void set_3g(boolean _3g) {
		this._3g = _3g;
	}
	public boolean edge = true;
	public boolean getEdge() {
		return edge;
	}
	public void setEdge(boolean edge) {
		this.edge = edge;
	}
	public boolean vpn = true;
	public boolean getVpn() {
		return vpn;
	}
	public void setVpn(boolean vpn) {
		this.vpn = vpn;
	}
	public String pref;
	public String getPref() {
		return pref;
	}
	public void setPref(String pref) {
		this.pref = pref;
	}
	public boolean auto_on = false;
	public boolean getAuto_on() {
		return auto_on;
	}
	public void setAuto_on(boolean auto_on) {
		this.auto_on = auto_on;
	}
	public boolean auto_on_demand = false;
	public boolean getAuto_on_demand() {
		return auto_on_demand;
	}
	public void setAuto_on_demand(boolean auto_on_demand) {
		this.auto_on_demand = auto_on_demand;
	}
	public String auto_headset;
	public String getAuto_headset() {
		return auto_headset;
	}
	public void setAuto_headset(String auto_headset) {
		this.auto_headset = auto_headset;
	}
	/**
	 * The parameter name differs from the field only in its first letter's case, so the assignment
	 * needs no this prefix. If the parameter were renamed to MWI_enabled, the line would assign
	 * the parameter to itself and leave the field unchanged.
	 */
	public boolean MWI_enabled = true;
	public boolean getMWI_enabled() {
		return MWI_enabled;
	}
	public void setMWI_enabled(boolean mWI_enabled) {
		MWI_enabled = mWI_enabled;
	}
	public boolean registration = true;
	public boolean getRegistration() {
		return registration;
	}
	public void setRegistration(boolean registration) {
		this.registration = registration;
	}
	public boolean notify = false;
	public boolean getNotify() {
		return notify;
	}
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	public boolean nodata = false;
	public boolean getNodata() {
		return nodata;
	}
	public void setNodata(boolean nodata) {
		this.nodata = nodata;
	}
	/**
	 * Evaluated for each new instance by reading the Android framework's default ringtone URI and
	 * turning it into text, so constructing a PhoneConfig needs android.provider.Settings at
	 * runtime.
	 */
	public String sipringtone = android.provider.Settings.System.DEFAULT_RINGTONE_URI.toString();
	public String getSipringtone() {
		return sipringtone;
	}
	public void setSipringtone(String sipringtone) {
		this.sipringtone = sipringtone;
	}
	public String search;
	public String getSearch() {
		return search;
	}
	public void setSearch(String search) {
		this.search = search;
	}
	public String excludepat;
	public String getExcludepat() {
		return excludepat;
	}
	public void setExcludepat(String excludepat) {
		this.excludepat = excludepat;
	}
	/**
	 * The four gain values are kept as text with default "1.0". Nothing here checks that they
	 * parse as numbers, so a caller converting one, for example Float.parseFloat("1.0") giving
	 * 1.0, must handle bad input itself.
	 */
	public String eargain = "1.0";
	public String getEargain() {
		return eargain;
	}
	public void setEargain(String eargain) {
		this.eargain = eargain;
	}
	public String micgain = "1.0";
	public String getMicgain() {
		return micgain;
	}
	public void setMicgain(String micgain) {
		this.micgain = micgain;
	}
	public String heargain = "1.0";
	public String getHeargain() {
		return heargain;
	}
	public void setHeargain(String heargain) {
		this.heargain = heargain;
	}
	public String hmicgain = "1.0";
	public String getHmicgain() {
		return hmicgain;
	}
	public void setHmicgain(String hmicgain) {
		this.hmicgain = hmicgain;
	}
	public boolean ownwifi = false;
	public boolean getOwnwifi() {
		return ownwifi;
	}
	public void setOwnwifi(boolean ownwifi) {
		this.ownwifi = ownwifi;
	}
	public boolean stun = false;
	public boolean getStun() {
		return stun;
	}
	public void setStun(boolean stun) {
		this.stun = stun;
	}
	/**
	 * These accessors appear before the fields they use. Java allows this, and the field
	 * initializers below still run while the instance is built, before any accessor can be called.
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
	public void setStun_server_port(int stun_server_port) {
		this.stun_server_port = stun_server_port;
	}
	/**
	 * Default STUN host; it pairs with port 3478, the standard STUN port, and both stay in use
	 * until their setters replace them.
	 */
	public String stun_server = "stun.ekiga.net";
	public int stun_server_port = 3478;
	public boolean mmtel = false;
	public boolean getMmtel() {
		return mmtel;
	}
	public void setMmtel(boolean mmtel) {
		this.mmtel = mmtel;
	}
	/**
	 * Held as the string "1.00" rather than a number, so its exact text, including both decimal
	 * places, is kept as written.
	 */
	public String mmtel_qvalue = "1.00";
	public String getMmtel_qvalue() {
		return mmtel_qvalue;
	}
	public void setMmtel_qvalue(String mmtel_qvalue) {
		this.mmtel_qvalue = mmtel_qvalue;
	}
	public boolean callrecord = false;
	public boolean getCallrecord() {
		return callrecord;
	}
	public void setCallrecord(boolean callrecord) {
		this.callrecord = callrecord;
	}
	public String par;
	public String getPar() {
		return par;
	}
	public void setPar(String par) {
		this.par = par;
	}
	public boolean improve = false;
	public boolean getImprove() {
		return improve;
	}
	public void setImprove(boolean improve) {
		this.improve = improve;
	}
	/**
	 * posurl and dns default to the empty string rather than null, unlike the other string fields
	 * that have no initializer.
	 */
	public String posurl = "";
	public String getPosurl() {
		return posurl;
	}
	public void setPosurl(String posurl) {
		this.posurl = posurl;
	}
	public boolean pos = false;
	public boolean getPos() {
		return pos;
	}
	public void setPos(boolean pos) {
		this.pos = pos;
	}
	public boolean callback = false;
	public boolean getCallback() {
		return callback;
	}
	public void setCallback(boolean callback) {
		this.callback = callback;
	}
	public String callthru;
	public String getCallthru() {
		return callthru;
	}
	public void setCallthru(String callthru) {
		this.callthru = callthru;
	}
	public String callthru2;
	public String getCallthru2() {
		return callthru2;
	}
	public void setCallthru2(String callthru2) {
		this.callthru2 = callthru2;
	}
	public String codecs_new;
	public String getCodecs_new() {
		return codecs_new;
	}
	public void setCodecs_new(String codecs_new) {
		this.codecs_new = codecs_new;
	}
	public String dns = "";
	public String getDns() {
		return dns;
	}
	public void setDns(String dns) {
		this.dns = dns;
	}
	public String vquality;
	public String getVquality() {
		return vquality;
	}
	public void setVquality(String vquality) {
		this.vquality = vquality;
	}
	public String vmessage;
	public String getVmessage() {
		return vmessage;
	}
	public void setVmessage(String vmessage) {
		this.vmessage = vmessage;
	}
	public boolean bluetooth = false;
	public boolean getBluetooth() {
		return bluetooth;
	}
	public void setBluetooth(boolean bluetooth) {
		this.bluetooth = bluetooth;
	}
	public boolean keepon = false;
	public boolean getKeepon() {
		return keepon;
	}
	public void setKeepon(boolean keepon) {
		this.keepon = keepon;
	}
	public boolean selectwifi = false;
	public boolean getSelectwifi() {
		return selectwifi;
	}
	public void setSelectwifi(boolean selectwifi) {
		this.selectwifi = selectwifi;
	}
	public String account;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public boolean oldvalid = false; 
	public boolean getOldvalid() {
		return oldvalid;
	}
	public void setOldvalid(boolean oldvalid) {
		this.oldvalid = oldvalid;
	}
	public boolean setmode = false;
	public boolean getSetmode() {
		return setmode;
	}
	public void setSetmode(boolean setmode) {
		this.setmode = setmode;
	}
	/**
	 * oldvibrate, oldvibrate2 and oldpolicy have no initializer, and oldring's explicit 0 equals
	 * the default anyway, so all four start at 0.
	 */
	public int oldvibrate;
	public int getOldvibrate() {
		return oldvibrate;
	}
	public void setOldvibrate(int oldvibrate) {
		this.oldvibrate = oldvibrate;
	}
	public int oldvibrate2;
	public int getOldvibrate2() {
		return oldvibrate2;
	}
	public void setOldvibrate2(int oldvibrate2) {
		this.oldvibrate2 = oldvibrate2;
	}
	public int oldpolicy;
	public int getOldpolicy() {
		return oldpolicy;
	}
	public void setOldpolicy(int oldpolicy) {
		this.oldpolicy = oldpolicy;
	}
	public int oldring = 0;
	public int getOldring() {
		return oldring;
	}
	public void setOldring(int oldring) {
		this.oldring = oldring;
	}
	public boolean auto_demand = false;
	public boolean getAuto_demand() {
		return auto_demand;
	}
	public void setAuto_demand(boolean auto_demand) {
		this.auto_demand = auto_demand;
	}
	/**
	 * wifi_disabled has no initializer and so starts false, the same value the neighbouring flags
	 * set explicitly.
	 */
	public boolean wifi_disabled;
	public boolean getWifi_disabled() {
		return wifi_disabled;
	}
	public void setWifi_disabled(boolean wifi_disabled) {
		this.wifi_disabled = wifi_disabled;
	}
	public boolean on_vpn = false;
	public boolean getOn_vpn() {
		return on_vpn;
	}
	public void setOn_vpn(boolean on_vpn) {
		this.on_vpn = on_vpn;
	}
	public String nodefault;
	public String getNodefault() {
		return nodefault;
	}
	public void setNodefault(String nodefault) {
		this.nodefault = nodefault;
	}
	public String noport;
	public String getNoport() {
		return noport;
	}
	public void setNoport(String noport) {
		this.noport = noport;
	}
	public boolean on = false;
	public boolean getOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public String prefix;
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * The default is read from org.obvelia.sipua.Settings.DEFAULT_COMPRESSION when the instance is
	 * created; setCompression may later replace it with any string, null included.
	 */
	public String compression = org.obvelia.sipua.Settings.DEFAULT_COMPRESSION;
	public String getCompression() {
		return compression;
	}
	public void setCompression(String compression) {
		this.compression = compression;
	}
	/**
	 * gsm starts as null, like the other string fields without an initializer.
	 */
	public String gsm;
	public String getGsm() {
		return gsm;
	}
	public void setGsm(String gsm) {
		this.gsm = gsm;
	}
}
