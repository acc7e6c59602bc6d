/*
 * Describes the stored PhoneConfig entity to ObjectBox: its entity name, numeric entity id, class,
 * every persisted property, how to read an object's id and how to create its cursor. Each Property
 * links this metadata instance with a zero-based ordinal and a property id that is one higher: 0
 * and 1 for id, up to 62 and 63 for gsm. The box layer reads all of this through the EntityInfo
 * getters at the end. Queries name columns through the public static Property fields. The static
 * fields are set in the order they are declared, so everything a Property constructor takes must
 * already be assigned above it.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * All properties of {@link PhoneConfig}.
 */
public final class PhoneConfig_ implements EntityInfo<PhoneConfig> {

    // Leave INSTANCE and constants above properties to avoid forward reference exceptions.

    public static final String __ENTITY_NAME = "PhoneConfig";

    /**
     * The name the store uses for this entity; it is kept as a separate constant from
     * __ENTITY_NAME even though both hold the same text here.
     */
    public static final String __DB_NAME = "PhoneConfig";

    /**
     * Identifies this entity type inside the store's model, so it has to agree with the model the
     * store was built from, or this class will describe the wrong entity.
     */
    public static final int __ENTITY_ID = 6;

    public static final Class<PhoneConfig> __ENTITY_CLASS = PhoneConfig.class;

    /**
     * getCursorFactory hands out this one factory, and the store uses it to build a
     * PhoneConfigCursor whenever it needs to read or write PhoneConfig objects in a transaction.
     */
    public static final CursorFactory<PhoneConfig> __CURSOR_FACTORY = new PhoneConfigCursor.Factory();

    /**
     * Package-private rather than private, so other classes in this package can read entity ids
     * through this same shared getter.
     */
    @Internal
    static final PhoneConfigIdGetter __ID_GETTER = new PhoneConfigIdGetter();

    /**
     * Every Property below passes __INSTANCE as its owner, so if this line moved below them, they
     * would capture null while the class initializes.
     */
    public final static PhoneConfig_ __INSTANCE = new PhoneConfig_();

    /**
     * The two extra arguments, true and "id", mark this as the ID property and give its stored
     * name; getIdProperty returns this same object through __ID_PROPERTY.
     */
    public final static Property<PhoneConfig> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<PhoneConfig> uid = new Property<>(__INSTANCE, 1, 2, String.class, "uid");

    /**
     * User name
     */
    public final static Property<PhoneConfig> username = new Property<>(__INSTANCE, 2, 3, String.class, "username");

    public final static Property<PhoneConfig> password = new Property<>(__INSTANCE, 3, 4, String.class, "password");

    public final static Property<PhoneConfig> server = new Property<>(__INSTANCE, 4, 5, String.class, "server");

    /**
     * Stored as a primitive int, so unlike the String properties around it, it has no null state.
     */
    public final static Property<PhoneConfig> port = new Property<>(__INSTANCE, 5, 6, int.class, "port");

    public final static Property<PhoneConfig> protocol = new Property<>(__INSTANCE, 6, 7, String.class, "protocol");

    public final static Property<PhoneConfig> wlan = new Property<>(__INSTANCE, 7, 8, boolean.class, "wlan");

    /**
     * The stored name is exactly "_3g", matching the Java field name, which cannot begin with a
     * digit.
     */
    public final static Property<PhoneConfig> _3g = new Property<>(__INSTANCE, 8, 9, boolean.class, "_3g");

    public final static Property<PhoneConfig> edge = new Property<>(__INSTANCE, 9, 10, boolean.class, "edge");

    public final static Property<PhoneConfig> vpn = new Property<>(__INSTANCE, 10, 11, boolean.class, "vpn");

    public final static Property<PhoneConfig> pref = new Property<>(__INSTANCE, 11, 12, String.class, "pref");

    public final static Property<PhoneConfig> auto_on = new Property<>(__INSTANCE, 12, 13, boolean.class, "auto_on");

    public final static Property<PhoneConfig> auto_on_demand = new Property<>(__INSTANCE, 13, 14, boolean.class, "auto_on_demand");

    public final static Property<PhoneConfig> auto_headset = new Property<>(__INSTANCE, 14, 15, String.class, "auto_headset");

    public final static Property<PhoneConfig> MWI_enabled = new Property<>(__INSTANCE, 15, 16, boolean.class, "MWI_enabled");

    public final static Property<PhoneConfig> registration = new Property<>(__INSTANCE, 16, 17, boolean.class, "registration");

    public final static Property<PhoneConfig> notify = new Property<>(__INSTANCE, 17, 18, boolean.class, "notify");

    public final static Property<PhoneConfig> nodata = new Property<>(__INSTANCE, 18, 19, boolean.class, "nodata");

    public final static Property<PhoneConfig> sipringtone = new Property<>(__INSTANCE, 19, 20, String.class, "sipringtone");

    public final static Property<PhoneConfig> search = new Property<>(__INSTANCE, 20, 21, String.class, "search");

    public final static Property<PhoneConfig> excludepat = new Property<>(__INSTANCE, 21, 22, String.class, "excludepat");

    public final static Property<PhoneConfig> eargain = new Property<>(__INSTANCE, 22, 23, String.class, "eargain");

    public final static Property<PhoneConfig> micgain = new Property<>(__INSTANCE, 23, 24, String.class, "micgain");

    public final static Property<PhoneConfig> heargain = new Property<>(__INSTANCE, 24, 25, String.class, "heargain");

    public final static Property<PhoneConfig> hmicgain = new Property<>(__INSTANCE, 25, 26, String.class, "hmicgain");

    public final static Property<PhoneConfig> ownwifi = new Property<>(__INSTANCE, 26, 27, boolean.class, "ownwifi");

    public final static Property<PhoneConfig> stun = new Property<>(__INSTANCE, 27, 28, boolean.class, "stun");

    public final static Property<PhoneConfig> stun_server = new Property<>(__INSTANCE, 28, 29, String.class, "stun_server");

    /**
     * Another int property, holding ordinal 29 and id 30, in the same pattern of the id being the
     * ordinal plus one.
     */
    public final static Property<PhoneConfig> stun_server_port = new Property<>(__INSTANCE, 29, 30, int.class, "stun_server_port");

    public final static Property<PhoneConfig> mmtel = new Property<>(__INSTANCE, 30, 31, boolean.class, "mmtel");

    public final static Property<PhoneConfig> mmtel_qvalue = new Property<>(__INSTANCE, 31, 32, String.class, "mmtel_qvalue");

    public final static Property<PhoneConfig> callrecord = new Property<>(__INSTANCE, 32, 33, boolean.class, "callrecord");

    public final static Property<PhoneConfig> par = new Property<>(__INSTANCE, 33, 34, String.class, "par");


    public final static Property<PhoneConfig> improve = new Property<>(__INSTANCE, 34, 35, boolean.class, "improve");

    public final static Property<PhoneConfig> posurl = new Property<>(__INSTANCE, 35, 36, String.class, "posurl");

    public final static Property<PhoneConfig> pos = new Property<>(__INSTANCE, 36, 37, boolean.class, "pos");

    public final static Property<PhoneConfig> callback = new Property<>(__INSTANCE, 37, 38, boolean.class, "callback");

    public final static Property<PhoneConfig> callthru = new Property<>(__INSTANCE, 38, 39, String.class, "callthru");

    public final static Property<PhoneConfig> callthru2 = new Property<>(__INSTANCE, 39, 40, String.class, "callthru2");

    public final static Property<PhoneConfig> codecs_new = new Property<>(__INSTANCE, 40, 41, String.class, "codecs_new");

    public final static Property<PhoneConfig> dns = new Property<>(__INSTANCE, 41, 42, String.class, "dns");

    public final static Property<PhoneConfig> vquality = new Property<>(__INSTANCE, 42, 43, String.class, "vquality");

    public final static Property<PhoneConfig> vmessage = new Property<>(__INSTANCE, 43, 44, String.class, "vmessage");

    public final static Property<PhoneConfig> bluetooth = new Property<>(__INSTANCE, 44, 45, boolean.class, "bluetooth");

    public final static Property<PhoneConfig> keepon = new Property<>(__INSTANCE, 45, 46, boolean.class, "keepon");

    public final static Property<PhoneConfig> selectwifi = new Property<>(__INSTANCE, 46, 47, boolean.class, "selectwifi");

    public final static Property<PhoneConfig> account = new Property<>(__INSTANCE, 47, 48, String.class, "account");


    public final static Property<PhoneConfig> oldvalid = new Property<>(__INSTANCE, 48, 49, boolean.class, "oldvalid");

    public final static Property<PhoneConfig> setmode = new Property<>(__INSTANCE, 49, 50, boolean.class, "setmode");

    /**
     * oldvibrate, oldvibrate2, oldpolicy and oldring are the four int properties in this block;
     * the rest of the block is boolean.
     */
    public final static Property<PhoneConfig> oldvibrate = new Property<>(__INSTANCE, 50, 51, int.class, "oldvibrate");

    public final static Property<PhoneConfig> oldvibrate2 = new Property<>(__INSTANCE, 51, 52, int.class, "oldvibrate2");

    public final static Property<PhoneConfig> oldpolicy = new Property<>(__INSTANCE, 52, 53, int.class, "oldpolicy");

    public final static Property<PhoneConfig> oldring = new Property<>(__INSTANCE, 53, 54, int.class, "oldring");


    public final static Property<PhoneConfig> auto_demand = new Property<>(__INSTANCE, 54, 55, boolean.class, "auto_demand");

    public final static Property<PhoneConfig> wifi_disabled = new Property<>(__INSTANCE, 55, 56, boolean.class, "wifi_disabled");

    public final static Property<PhoneConfig> on_vpn = new Property<>(__INSTANCE, 56, 57, boolean.class, "on_vpn");

    public final static Property<PhoneConfig> nodefault = new Property<>(__INSTANCE, 57, 58, String.class, "nodefault");

    public final static Property<PhoneConfig> noport = new Property<>(__INSTANCE, 58, 59, String.class, "noport");

    public final static Property<PhoneConfig> on = new Property<>(__INSTANCE, 59, 60, boolean.class, "on");

    public final static Property<PhoneConfig> prefix = new Property<>(__INSTANCE, 60, 61, String.class, "prefix");

    public final static Property<PhoneConfig> compression = new Property<>(__INSTANCE, 61, 62, String.class, "compression");

    /**
     * gsm is last, at ordinal 62 and id 63. A new property would take ordinal 63 and id 64 and
     * would also need appending to the end of __ALL_PROPERTIES.
     */
    public final static Property<PhoneConfig> gsm = new Property<>(__INSTANCE, 62, 63, String.class, "gsm");





    /**
     * Listed in ordinal order, so the array index of each property equals its ordinal (id at 0,
     * gsm at 62). The array uses the raw Property type because Java cannot create an array of a
     * generic type.
     */
    public final static Property<PhoneConfig>[] __ALL_PROPERTIES = new Property[]{
            id,
            uid,
            username,
            password,
            server,
            port,
            protocol,
            wlan,
            _3g,
            edge,
            vpn,
            pref,
            auto_on,
            auto_on_demand,
            auto_headset,
            MWI_enabled,
            registration,
            notify,
            nodata,
            sipringtone,
            search,
            excludepat,
            eargain,
            micgain,
            heargain,
            hmicgain,
            ownwifi,
            stun,
            stun_server,
            stun_server_port,
            mmtel,
            mmtel_qvalue,
            callrecord,
            par,
            improve,
            posurl,
            pos,
            callback,
            callthru,
            callthru2,
            codecs_new,
            dns,
            vquality,
            vmessage,
            bluetooth,
            keepon,
            selectwifi,
            account,
            oldvalid,
            setmode,
            oldvibrate,
            oldvibrate2,
            oldpolicy,
            oldring,
            auto_demand,
            wifi_disabled,
            on_vpn,
            nodefault,
            noport,
            on,
            prefix,
            compression,
            gsm
    };

    /**
     * An alias of id, not a copy, so __ID_PROPERTY, __ALL_PROPERTIES[0] and id are one object.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PhoneConfig> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns the Java-facing entity name, which here matches the database name returned by
        // getDbName.
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        // Always 6, the same constant the store's model uses to find this entity.
        return __ENTITY_ID;
    }

    @Override
    public Class<PhoneConfig> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PhoneConfig>[] getAllProperties() {
        // Returns the shared static array itself, so any change a caller makes to its elements is
        // seen by every later caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PhoneConfig> getIdProperty() {
        // Returns id, the only property created with the ID flag.
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PhoneConfig> getIdGetter() {
        // All callers share one stateless getter instance.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PhoneConfig> getCursorFactory() {
        // The store uses the returned factory to wrap a native cursor handle for each transaction.
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class PhoneConfigIdGetter implements IdGetter<PhoneConfig> {
        @Override
        public long getId(PhoneConfig object) {
            // Reads the public id field directly rather than through a getter; passing a null
            // object throws NullPointerException.
            return object.id;
        }
    }

}
