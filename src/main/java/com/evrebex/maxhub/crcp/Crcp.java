/*
 * Wraps a native CRCP endpoint whose handle is built from a host name and a ServiceManager.
 * Listening, connecting, sessions, heartbeat and the listener are all native methods that run on
 * that handle.
 */
package com.evrebex.maxhub.crcp;

public class Crcp extends NativeObject {

    private ServiceManager mServiceManager;

    public Crcp(String host_name, ServiceManager serviceManager) {
        super(host_name, serviceManager);
    }

    /**
     * This runs inside the NativeObject constructor, so args[0] and args[1] must keep the host
     * name, then ServiceManager order of the super call; a wrong type fails with
     * ClassCastException.
     */
    @Override
    protected long createNativeInstance(Object... args) {
        return createNativeInstance((String) args[0], (ServiceManager) args[1]);
    }

    @Override
    protected native void releaseNativeInstance();

    private native long createNativeInstance(String host_name, ServiceManager serviceManager);

    /**
     * Unlike the callback-only overload, this one takes an explicit host, port and timeout in
     * milliseconds and returns a boolean result.
     */
    public native boolean listen(String host, int port, int timeout_msec, AcceptCallback callback);

    public native void listen(final AcceptCallback callback);

    public native void connect(String host, int port, ConnectCallback callback);

    public native void setAuthKey(String authKey);

    public native void disableHeartBeat();

    public native void setHeartBeatTimeout(int timeout);

    public native boolean closeSession(String sessionID);

    public native String[] getAvailableServices(String sessionID);

    public native String[] getAllSessions();

    public native int getListenPort();

    public native void setListener(ICrcpListener listener);

    public native String getIp(String sessionID);
}
