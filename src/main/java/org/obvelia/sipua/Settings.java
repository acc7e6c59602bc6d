package org.obvelia.sipua;

import org.dratevan.sip.provider.PhoneConfig;

/**
 * Where the SIP layer reads and writes its PhoneConfig: the app plugs its store in through
 * {@link #setConfigHelper(PhoneConfigHelper)}; until then an in-memory config is used.
 */
public final class Settings {

    /** default audio compression setting: none, each codec uses its own setting */
    public static final String DEFAULT_COMPRESSION = null;

    private static PhoneConfigHelper sConfigHelper;
    private static PhoneConfig sMemoryConfig;

    private Settings() {
    }

    public static void setConfigHelper(PhoneConfigHelper helper) {
        sConfigHelper = helper;
    }

    public static synchronized PhoneConfig getConfig() {
        if (sConfigHelper != null) {
            PhoneConfig config = sConfigHelper.getConfig();
            if (config != null) {
                return config;
            }
        }
        if (sMemoryConfig == null) {
            sMemoryConfig = new PhoneConfig();
        }
        return sMemoryConfig;
    }

    public static synchronized void saveConfig(PhoneConfig config) {
        if (sConfigHelper != null) {
            sConfigHelper.saveConfig(config);
        } else {
            sMemoryConfig = config;
        }
    }

    /**
     * The app's store of the phone config.
     */
    public interface PhoneConfigHelper {
        PhoneConfig getConfig();

        void saveConfig(PhoneConfig config);
    }
}
