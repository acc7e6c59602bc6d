/*
 * Abstract native-backed base for the services that a ServiceManager registers.
 */
package com.evrebex.maxhub.crcp;

abstract
public class Service extends NativeObject {
    public Service(Object... args) {
        super(args);
    }
}
