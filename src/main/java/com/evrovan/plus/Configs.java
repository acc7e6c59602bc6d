package com.evrovan.plus;

/**
 * SogouPlus 的配置，由 {@link Builder} 构造
 */
public class Configs {

    private String appId;
    private String channel;
    private boolean isEncrypt;
    private boolean useHttps;
    private boolean isInputApp;
    private long initDelay;
    private boolean collectException;
    private boolean collectActivity;
    private int sessionTimeout;
    private boolean work;

    private Configs() {
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Requests go through the encrypted gateway first (see HttpClient2).
     */
    public boolean isEnabled() {
        return isEncrypt;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public boolean isInputApp() {
        return isInputApp;
    }

    public long getInitDelay() {
        return initDelay;
    }

    public boolean isCollectException() {
        return collectException;
    }

    public boolean isCollectActivity() {
        return collectActivity;
    }

    /**
     * In seconds.
     */
    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public boolean isWork() {
        return work;
    }

    public static class Builder {
        private final Configs configs = new Configs();

        public Builder setAppId(String appId) {
            configs.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            configs.channel = channel;
            return this;
        }

        public Builder setIsEncrypt(boolean isEncrypt) {
            configs.isEncrypt = isEncrypt;
            return this;
        }

        public Builder setUseHttps(boolean useHttps) {
            configs.useHttps = useHttps;
            return this;
        }

        public Builder setIsInputApp(boolean isInputApp) {
            configs.isInputApp = isInputApp;
            return this;
        }

        public Builder setInitDelay(long initDelay) {
            configs.initDelay = initDelay;
            return this;
        }

        public Builder setCollectException(boolean collectException) {
            configs.collectException = collectException;
            return this;
        }

        public Builder setCollectActivity(boolean collectActivity) {
            configs.collectActivity = collectActivity;
            return this;
        }

        public Builder setSessionTimeout(int sessionTimeout) {
            configs.sessionTimeout = sessionTimeout;
            return this;
        }

        public Builder setWork(boolean work) {
            configs.work = work;
            return this;
        }

        public Configs build() {
            return configs;
        }
    }
}
