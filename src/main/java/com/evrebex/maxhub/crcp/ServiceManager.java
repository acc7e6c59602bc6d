/*
 * Keeps the services registered with one native service manager, and loads the crcp-android
 * library before any of its native methods can run.
 */
package com.evrebex.maxhub.crcp;

import java.util.LinkedList;

public class ServiceManager extends NativeObject {

    private LinkedList<Service> mServices;

    static {
        System.loadLibrary("crcp-android");
    }

    public ServiceManager() {
        super();
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // The list is created here because this method runs from the NativeObject constructor;
        // mServices has no initializer, so nothing later overwrites this assignment.
        mServices = new LinkedList<>();
        return createNativeInstance();
    }

    @Override
    protected native void releaseNativeInstance();

    private native long createNativeInstance();

    /**
     * The service is both kept in the Java list and registered natively, in that order.
     */
    public void addService(Service s) {
        mServices.add(s);
        addServiceToNative(s);
    }

    private native void addServiceToNative(Service s);

    public native String[] getAllServices();
}
