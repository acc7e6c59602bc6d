/*
 * Stores a PhoneConfig entity through ObjectBox by mapping each of its fields onto a numbered
 * native property slot. A Factory creates one cursor for each transaction and native cursor
 * handle. put then sends the entity's fields to the native cursor in a fixed chain of collect
 * calls, and together those calls build a single record. The property ids are read once from the
 * PhoneConfig_ metadata into static fields, and every cursor instance shares them. The chain must
 * start with the call flagged 1 and end with the call that carries the entity id; the id that last
 * call returns is written back to the entity.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * {@link Cursor} implementation for {@link PhoneConfig}.
 */
public final class PhoneConfigCursor extends Cursor<PhoneConfig> {
    /**
     * ObjectBox calls this factory to get a typed cursor whenever a transaction needs one for this
     * entity.
     */
    @Internal
    static final class Factory implements CursorFactory<PhoneConfig> {
        @Override
        public Cursor<PhoneConfig> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            // Each call returns a new cursor tied to the given transaction and native handle, so a
            // cursor belongs to one transaction only.
            return new PhoneConfigCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads an entity's id field; getId delegates to it.
     */
    private final static PhoneConfig_.PhoneConfigIdGetter ID_GETTER = PhoneConfig_.__ID_GETTER;

    /**
     * Property ids come from the generated PhoneConfig_ metadata and are fixed when the class
     * loads. put tags each value with one of these ids, or with 0 to leave a slot out.
     */
    private final static int __ID_uid = PhoneConfig_.uid.id;
    private final static int __ID_username = PhoneConfig_.username.id;
    private final static int __ID_password = PhoneConfig_.password.id;
    private final static int __ID_server = PhoneConfig_.server.id;
    private final static int __ID_port = PhoneConfig_.port.id;
    private final static int __ID_protocol = PhoneConfig_.protocol.id;
    private final static int __ID_wlan = PhoneConfig_.wlan.id;
    private final static int __ID__3g = PhoneConfig_._3g.id;
    private final static int __ID_edge = PhoneConfig_.edge.id;
    private final static int __ID_vpn = PhoneConfig_.vpn.id;
    private final static int __ID_pref = PhoneConfig_.pref.id;
    private final static int __ID_auto_on = PhoneConfig_.auto_on.id;
    private final static int __ID_auto_on_demand = PhoneConfig_.auto_on_demand.id;
    private final static int __ID_auto_headset = PhoneConfig_.auto_headset.id;
    private final static int __ID_MWI_enabled = PhoneConfig_.MWI_enabled.id;
    private final static int __ID_registration = PhoneConfig_.registration.id;
    private final static int __ID_notify = PhoneConfig_.notify.id;
    private final static int __ID_nodata = PhoneConfig_.nodata.id;
    private final static int __ID_sipringtone = PhoneConfig_.sipringtone.id;
    private final static int __ID_search = PhoneConfig_.search.id;
    private final static int __ID_excludepat = PhoneConfig_.excludepat.id;
    private final static int __ID_eargain = PhoneConfig_.eargain.id;
    private final static int __ID_micgain = PhoneConfig_.micgain.id;
    private final static int __ID_heargain = PhoneConfig_.heargain.id;
    private final static int __ID_hmicgain = PhoneConfig_.hmicgain.id;
    private final static int __ID_ownwifi = PhoneConfig_.ownwifi.id;
    private final static int __ID_stun = PhoneConfig_.stun.id;
    private final static int __ID_stun_server = PhoneConfig_.stun_server.id;
    private final static int __ID_stun_server_port = PhoneConfig_.stun_server_port.id;
    private final static int __ID_mmtel = PhoneConfig_.mmtel.id;
    private final static int __ID_mmtel_qvalue = PhoneConfig_.mmtel_qvalue.id;
    private final static int __ID_callrecord = PhoneConfig_.callrecord.id;
    private final static int __ID_par = PhoneConfig_.par.id;
    private final static int __ID_improve = PhoneConfig_.improve.id;

    private final static int __ID_posurl = PhoneConfig_.posurl.id;
    private final static int __ID_pos = PhoneConfig_.pos.id;
    private final static int __ID_callback = PhoneConfig_.callback.id;
    private final static int __ID_callthru = PhoneConfig_.callthru.id;
    private final static int __ID_callthru2 = PhoneConfig_.callthru2.id;
    private final static int __ID_codecs_new = PhoneConfig_.codecs_new.id;
    private final static int __ID_dns = PhoneConfig_.dns.id;
    private final static int __ID_vquality = PhoneConfig_.vquality.id;
    private final static int __ID_vmessage = PhoneConfig_.vmessage.id;
    private final static int __ID_bluetooth = PhoneConfig_.bluetooth.id;
    private final static int __ID_keepon = PhoneConfig_.keepon.id;
    private final static int __ID_selectwifi = PhoneConfig_.selectwifi.id;
    private final static int __ID_account = PhoneConfig_.account.id;
    private final static int __ID_oldvalid = PhoneConfig_.oldvalid.id;

    private final static int __ID_setmode = PhoneConfig_.setmode.id;
    private final static int __ID_oldvibrate = PhoneConfig_.oldvibrate.id;
    private final static int __ID_oldvibrate2 = PhoneConfig_.oldvibrate2.id;
    private final static int __ID_oldpolicy = PhoneConfig_.oldpolicy.id;
    private final static int __ID_oldring = PhoneConfig_.oldring.id;
    private final static int __ID_auto_demand = PhoneConfig_.auto_demand.id;
    private final static int __ID_wifi_disabled = PhoneConfig_.wifi_disabled.id;
    private final static int __ID_on_vpn = PhoneConfig_.on_vpn.id;

    private final static int __ID_nodefault = PhoneConfig_.nodefault.id;
    private final static int __ID_noport = PhoneConfig_.noport.id;
    private final static int __ID_on = PhoneConfig_.on.id;
    private final static int __ID_prefix = PhoneConfig_.prefix.id;
    private final static int __ID_compression = PhoneConfig_.compression.id;
    private final static int __ID_gsm = PhoneConfig_.gsm.id;

    /**
     * Passes the PhoneConfig_ entity metadata to the base cursor together with the transaction,
     * native handle and store, so the native side knows which schema the collect calls write
     * against.
     */
    public PhoneConfigCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PhoneConfig_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PhoneConfig entity) {
        // Returns the entity's current id as held in its id field. put sends that same value as
        // the key on its final call.
        return ID_GETTER.getId(entity);
    }

    /**
     * Sends the strings four at a time, then mixed and numeric batches, and finishes with the
     * id-bearing call. Every batch before the last uses flag 0, so the native record stays open
     * until the final call.
     */
    @Override
    public final long put(PhoneConfig entity) {
        String uid = entity.getUid();
        // A null string is paired with id 0 instead of its property id. The native side then skips
        // that slot, so nothing is stored for that property rather than an empty value.
        int __id1 = uid != null ? __ID_uid : 0;
        String username = entity.username;
        int __id2 = username != null ? __ID_username : 0;
        String password = entity.password;
        int __id3 = password != null ? __ID_password : 0;
        String server = entity.server;
        int __id4 = server != null ? __ID_server : 0;
        // Flag 1 opens a new put. The key is 0 here because the real id is only supplied on the
        // closing call. This batch carries uid, username, password and server.
        collect400000(cursor, 0L, 1,
                __id1, uid, __id2, username, __id3, password, __id4, server);

        String protocol = entity.protocol;
        int __id6 = protocol != null ? __ID_protocol: 0;
        String pref = entity.pref;
        int __id11 = pref != null ? __ID_pref: 0;
        String auto_headset = entity.auto_headset;
        int __id14 = auto_headset != null ? __ID_auto_headset: 0;
        String sipringtone = entity.sipringtone;
        int __id19 = sipringtone != null ? __ID_sipringtone: 0;
        // Flag 0 adds this batch to the record opened by the first call. Each collect400000 takes
        // at most four string slots, which is why the strings are split into groups.
        collect400000(cursor, 0L, 0,
                __id6, protocol, __id11, pref, __id14, auto_headset, __id19, sipringtone);

        String search = entity.search;
        int __id20 = search != null ? __ID_search: 0;
        String excludepat = entity.excludepat;
        int __id21 = excludepat != null ? __ID_excludepat: 0;
        String eargain = entity.eargain;
        int __id22 = eargain != null ? __ID_eargain: 0;
        String micgain = entity.micgain;
        int __id23 = micgain != null ? __ID_micgain: 0;
        collect400000(cursor, 0L, 0,
                __id20, search, __id21, excludepat, __id22, eargain, __id23, micgain);

        String heargain = entity.heargain;
        int __id24 = heargain != null ? __ID_heargain: 0;
        String hmicgain = entity.hmicgain;
        int __id25 = hmicgain != null ? __ID_hmicgain: 0;
        String stun_server = entity.stun_server;
        int __id28 = stun_server != null ? __ID_stun_server: 0;
        String mmtel_qvalue = entity.mmtel_qvalue;
        int __id31 = mmtel_qvalue != null ? __ID_mmtel_qvalue: 0;
        collect400000(cursor, 0L, 0,
                __id24, heargain, __id25, hmicgain, __id28, stun_server, __id31, mmtel_qvalue);

        String par = entity.par;
        int __id33 = par != null ? __ID_par: 0;
        String posurl = entity.posurl;
        int __id35 = posurl != null ? __ID_posurl: 0;
        String callthru = entity.callthru;
        int __id38 = callthru != null ? __ID_callthru: 0;
        String callthru2 = entity.callthru2;
        int __id39 = callthru2 != null ? __ID_callthru2: 0;
        collect400000(cursor, 0L, 0,
                __id33, par, __id35, posurl, __id38, callthru, __id39, callthru2);

        String codecs_new = entity.codecs_new;
        int __id40 = codecs_new != null ? __ID_codecs_new: 0;
        String dns = entity.dns;
        int __id41 = dns != null ? __ID_dns: 0;
        String vquality = entity.vquality;
        int __id42 = vquality != null ? __ID_vquality: 0;
        String vmessage = entity.vmessage;
        int __id43 = vmessage != null ? __ID_vmessage: 0;
        // account's slot id is computed here, but the value is sent in the next batch. This batch
        // is already full with four strings, so account is paired with nodefault, noport and
        // prefix instead.
        String account = entity.account;
        int __id47 = account != null ? __ID_account: 0;
        collect400000(cursor, 0L, 0,
                __id40, codecs_new, __id41, dns, __id42, vquality, __id43, vmessage);

        String nodefault = entity.nodefault;
        int __id57 = nodefault != null ? __ID_nodefault: 0;
        String noport = entity.noport;
        int __id58 = noport != null ? __ID_noport: 0;
        String prefix = entity.prefix;
        int __id60 = prefix != null ? __ID_prefix: 0;
        collect400000(cursor, 0L, 0,
                __id47, account, __id57, nodefault, __id58, noport, __id60, prefix);

        String compression = entity.compression;
        int __id61 = compression != null ? __ID_compression: 0;
        String gsm = entity.gsm;
        int __id62 = gsm != null ? __ID_gsm: 0;
        // This batch sends the last two strings together with the numeric fields: port,
        // stun_server_port and the four old* values. The pairs written as 0 with null or 0 are
        // unused placeholder slots of this call shape, so they store nothing.
        collect313311(cursor, 0, 0,
                __id61, compression, __id62, gsm,
                0, null, 0, null,
                __ID_port, entity.port,
                __ID_stun_server_port, entity.stun_server_port,
                __ID_oldvibrate, entity.oldvibrate,
                __ID_oldvibrate2, entity.oldvibrate2,
                __ID_oldpolicy, entity.oldpolicy,
                __ID_oldring, entity.oldring,
                0, 0,
                0, 0
        );
        // Booleans have no type of their own in these calls, so each one travels as 1 or 0 in a
        // numeric slot. For example, wlan true is sent as 1 and edge false as 0. Six booleans fill
        // the numeric pairs of each collect313311 call.
        collect313311(cursor, 0, 0,
                0, null, 0, null,
                0, null, 0, null,
                __ID_wlan, entity.wlan? 1: 0,
                __ID__3g, entity._3g? 1: 0,
                __ID_edge, entity.edge? 1: 0,
                __ID_vpn, entity.vpn? 1: 0,
                __ID_auto_on, entity.auto_on? 1: 0,
                __ID_auto_on_demand, entity.auto_on_demand? 1: 0,
                0, 0,
                0, 0
        );
        // Same pattern as the previous call, covering the next six booleans from MWI_enabled
        // through stun.
        collect313311(cursor, 0, 0,
                0, null, 0, null,
                0, null, 0, null,
                __ID_MWI_enabled, entity.MWI_enabled? 1: 0,
                __ID_registration, entity.registration? 1: 0,
                __ID_notify, entity.notify? 1: 0,
                __ID_nodata, entity.nodata? 1: 0,
                __ID_ownwifi, entity.ownwifi? 1: 0,
                __ID_stun, entity.stun? 1: 0,
                0, 0,
                0, 0
        );
        // Last six-boolean batch, covering mmtel through bluetooth.
        collect313311(cursor, 0, 0,
                0, null, 0, null,
                0, null, 0, null,
                __ID_mmtel, entity.mmtel? 1: 0,
                __ID_callrecord, entity.callrecord? 1: 0,
                __ID_improve, entity.improve? 1: 0,
                __ID_pos, entity.pos? 1: 0,
                __ID_callback, entity.callback? 1: 0,
                __ID_bluetooth, entity.bluetooth? 1: 0,
                0, 0,
                0, 0
        );
        // A smaller call shape with four numeric slots takes the next four booleans. Flag 0 keeps
        // the record open.
        collect004000(cursor, 0, 0,
                __ID_keepon, entity.keepon? 1: 0,
                __ID_selectwifi, entity.selectwifi? 1: 0,
                __ID_oldvalid, entity.oldvalid? 1: 0,
                __ID_setmode, entity.setmode? 1: 0
        );
        // The closing call. Flag 2 completes the record, and entity.id is the key. Under ObjectBox
        // rules, an id of 0 makes the store assign a new id; a non-zero id writes over the stored
        // record with that id. This batch holds the last four booleans, so every field has now
        // been sent.
        long __assignedId = collect004000(cursor, entity.id, 2,
                __ID_auto_demand, entity.auto_demand? 1: 0,
                __ID_wifi_disabled, entity.wifi_disabled? 1: 0,
                __ID_on_vpn, entity.on_vpn? 1: 0,
                __ID_on, entity.on? 1: 0
        );
        // Writing the returned id back means that putting the same object again updates its stored
        // record instead of creating another one.
        entity.id = __assignedId;

        // Returns the id the store assigned or kept, which is the same value now held in
        // entity.id.
        return entity.id;

    }

}
