/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

/** Entry point of the SDK: logging set-up and core creation. */
public class Factory {
    private static final Factory INSTANCE = new Factory();
    private final LoggingService loggingService = new LoggingService();

    public static Factory instance() {
        return INSTANCE;
    }

    public void setLogCollectionPath(String path) {
    }

    public void enableLogCollection(LogCollectionState state) {
    }

    public void setDebugMode(boolean enable, String tag) {
    }

    public LoggingService getLoggingService() {
        return loggingService;
    }

    public Core createCore(String configPath, String factoryConfigPath, android.content.Context context) {
        return new Core(context);
    }
}
