/*
 * Reads and writes the SIP phone settings for one user, converting between the SIP library's
 * PhoneConfig and a database entity class with the same simple name. The entity type is always
 * written fully qualified, and the imported name means the SIP type. getConfig loads the entity
 * row for the uid given at construction and copies it into a new SIP config. saveConfig loads that
 * same row, overwrites its fields from the given SIP config, and hands it back to
 * addOrUpdatePhoneConfig. The two copy methods mirror each other field by field. A setting
 * therefore survives a read and save round trip only if it is listed in both methods.
 */
package com.evrovan.xiaop_android.business.voip.model;

import org.obvelia.sipua.Settings;
import org.dratevan.sip.provider.PhoneConfig;

public class PhoneConfigManager implements Settings.PhoneConfigHelper {

    /**
     * This is the key used for every read and write. It is fixed at construction, so one manager
     * instance always works on a single user's row.
     */
    private String mUid;

    public PhoneConfigManager(String uid){
        this.mUid = uid;
    }
    
    /**
     * Copies each listed field one to one, with no defaults, checks or conversions. A null entity
     * fails with a NullPointerException on the first field read. The result is a new object on
     * each call, so assigning its fields changes nothing stored until saveConfig is called.
     */
    public PhoneConfig DataBaseConfigToVoipConfig(com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig config){
        PhoneConfig phoneConfig = new PhoneConfig();

        // The remaining assignments follow the same order as in saveDatabaseConfig, which makes it
        // easier to check that the two lists match.
        phoneConfig.username = config.username;
        phoneConfig.password = config.password;
        phoneConfig.server = config.server;

        phoneConfig.port = config.port;
        phoneConfig.protocol = config.protocol;
        phoneConfig.wlan = config.wlan;
        phoneConfig._3g = config._3g;
        phoneConfig.edge = config.edge;
        phoneConfig.vpn = config.vpn;
        phoneConfig.pref = config.pref;
        phoneConfig.auto_on = config.auto_on;
        phoneConfig.auto_on_demand = config.auto_on_demand;
        phoneConfig.auto_headset = config.auto_headset;
        phoneConfig.MWI_enabled = config.MWI_enabled;
        phoneConfig.registration = config.registration;
        phoneConfig.notify = config.notify;
        phoneConfig.nodata = config.nodata;
        phoneConfig.sipringtone = config.sipringtone;
        phoneConfig.search = config.search;
        phoneConfig.excludepat = config.excludepat;
        phoneConfig.eargain = config.eargain;
        phoneConfig.micgain = config.micgain;
        phoneConfig.heargain = config.heargain;
        phoneConfig.hmicgain = config.hmicgain;
        phoneConfig.ownwifi = config.ownwifi;
        phoneConfig.stun = config.stun;
        phoneConfig.stun_server = config.stun_server;
        phoneConfig.stun_server_port = config.stun_server_port;
        phoneConfig.mmtel = config.mmtel;
        phoneConfig.mmtel_qvalue = config.mmtel_qvalue;
        phoneConfig.callrecord = config.callrecord;
        phoneConfig.par = config.par;
        phoneConfig.improve = config.improve;
        phoneConfig.posurl = config.posurl;
        phoneConfig.pos = config.pos;
        phoneConfig.callback = config.callback;
        phoneConfig.callthru = config.callthru;
        phoneConfig.callthru2 = config.callthru2;
        phoneConfig.codecs_new = config.codecs_new;
        phoneConfig.dns = config.dns;
        phoneConfig.vquality = config.vquality;
        phoneConfig.vmessage = config.vmessage;
        phoneConfig.bluetooth = config.bluetooth;
        phoneConfig.keepon = config.keepon;
        phoneConfig.selectwifi = config.selectwifi;
        phoneConfig.account = config.account;
        phoneConfig.oldvalid = config.oldvalid;
        phoneConfig.setmode = config.setmode;
        phoneConfig.oldvibrate = config.oldvibrate;
        phoneConfig.oldvibrate2 = config.oldvibrate2;
        phoneConfig.oldpolicy = config.oldpolicy;
        phoneConfig.oldring = config.oldring;
        phoneConfig.auto_demand = config.auto_demand;
        phoneConfig.wifi_disabled = config.wifi_disabled;
        phoneConfig.on_vpn = config.on_vpn;
        phoneConfig.nodefault = config.nodefault;
        phoneConfig.noport = config.noport;
        phoneConfig.on = config.on;
        phoneConfig.prefix = config.prefix;
        phoneConfig.compression =config.compression;
        phoneConfig.gsm = config.gsm;
        return phoneConfig;
    }

    public void saveDatabaseConfig(PhoneConfig phoneConfig_) {
        // The existing row is loaded instead of a new entity being created, so any entity fields
        // not copied below keep their stored values. If the lookup returns null, the first
        // assignment throws and nothing is saved.
        com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig config = com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig.getPhoneConfigByUid(mUid);
        // Every listed field is overwritten, including empty or null values from the argument. The
        // caller's config therefore replaces the stored settings as a whole, not only the fields
        // it changed.
        config.username= phoneConfig_.username;
        config. password= phoneConfig_.password;
       config.server= phoneConfig_.server;

       config.port= phoneConfig_.port;
       config.protocol= phoneConfig_.protocol;
       config.wlan= phoneConfig_.wlan;
       config._3g= phoneConfig_._3g;
       config.edge= phoneConfig_.edge;
       config.vpn= phoneConfig_.vpn;
       config.pref= phoneConfig_.pref;
       config.auto_on= phoneConfig_.auto_on;
       config.auto_on_demand= phoneConfig_.auto_on_demand;
       config.auto_headset= phoneConfig_.auto_headset;
       config.MWI_enabled= phoneConfig_.MWI_enabled;
       config.registration= phoneConfig_.registration;
       config.notify= phoneConfig_.notify;
       config.nodata= phoneConfig_.nodata;
       config.sipringtone= phoneConfig_.sipringtone;
       config.search= phoneConfig_.search;
       config.excludepat= phoneConfig_.excludepat;
       config.eargain= phoneConfig_.eargain;
       config.micgain= phoneConfig_.micgain;
       config.heargain= phoneConfig_.heargain;
       config.hmicgain= phoneConfig_.hmicgain;
       config.ownwifi= phoneConfig_.ownwifi;
       config.stun= phoneConfig_.stun;
       config.stun_server= phoneConfig_.stun_server;
       config.stun_server_port= phoneConfig_.stun_server_port;
       config.mmtel= phoneConfig_.mmtel;
       config.mmtel_qvalue= phoneConfig_.mmtel_qvalue;
       config.callrecord= phoneConfig_.callrecord;
       config.par= phoneConfig_.par;
       config.improve= phoneConfig_.improve;
       config.posurl= phoneConfig_.posurl;
       config.pos= phoneConfig_.pos;
       config.callback= phoneConfig_.callback;
       config.callthru= phoneConfig_.callthru;
       config.callthru2= phoneConfig_.callthru2;
       config.codecs_new= phoneConfig_.codecs_new;
       config.dns= phoneConfig_.dns;
       config.vquality= phoneConfig_.vquality;
       config.vmessage= phoneConfig_.vmessage;
       config.bluetooth= phoneConfig_.bluetooth;
       config.keepon= phoneConfig_.keepon;
       config.selectwifi= phoneConfig_.selectwifi;
       config.account= phoneConfig_.account;
       config.oldvalid= phoneConfig_.oldvalid;
       config.setmode= phoneConfig_.setmode;
       config.oldvibrate= phoneConfig_.oldvibrate;
       config.oldvibrate2= phoneConfig_.oldvibrate2;
       config.oldpolicy= phoneConfig_.oldpolicy;
       config.oldring= phoneConfig_.oldring;
       config.auto_demand= phoneConfig_.auto_demand;
       config.wifi_disabled= phoneConfig_.wifi_disabled;
       config.on_vpn= phoneConfig_.on_vpn;
       config.nodefault= phoneConfig_.nodefault;
       config.noport= phoneConfig_.noport;
       config.on= phoneConfig_.on;
       config.prefix= phoneConfig_.prefix;
       config.compression =phoneConfig_.compression;
       config.gsm= phoneConfig_.gsm;

        // The entity is handed back for storage only after all fields are assigned, so it never
        // receives a half-copied config.
        com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig
                .addOrUpdatePhoneConfig(config);

    }

    /**
     * Reads the database on every call with no caching, so each call returns a separate object
     * built from the most recently saved row.
     */
    @Override
    public PhoneConfig getConfig() {
        com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig phoneConfig = com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig.getPhoneConfigByUid(mUid);
        return DataBaseConfigToVoipConfig(phoneConfig);
    }

    /**
     * Simply delegates. To change one setting, a caller should take the object from getConfig,
     * edit that field, and pass it back here, because whatever is passed in overwrites every
     * listed field.
     */
    @Override
    public void saveConfig(PhoneConfig phoneConfig) {
        saveDatabaseConfig(phoneConfig);
    }
}
