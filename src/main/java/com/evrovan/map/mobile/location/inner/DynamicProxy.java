/*
 * Wraps an object in a JDK dynamic proxy that calls a pluggable IPointCut hook before and after
 * each interface method and logs entry and exit. bind records the target and hook in this handler
 * and returns the proxy. invoke then forwards every call to the stored target.
 */
package com.evrovan.map.mobile.location.inner;

import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DynamicProxy implements InvocationHandler {

    private static final String TAG = "dynamicproxy";

    @SuppressWarnings("rawtypes")
    private Object target;
    private IPointCut pointCut;

    /**
     * Each handler holds one target and one hook, so binding again redirects every proxy this
     * handler has already returned.
     */
    public Object bind(@SuppressWarnings("rawtypes") Object target, Object parent, IPointCut pointCut) {
        // getInterfaces lists only the interfaces that the target's own class declares, so a
        // target whose interfaces come only from a superclass is rejected.
        Class<?>[] interfaces = target.getClass().getInterfaces();
        if (interfaces == null || interfaces.length == 0 ) {
            throw new IllegalArgumentException("Dynamic proxy must implement an interface!!");
        }
        this.target = target;
        this.pointCut = pointCut;
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        LogUtils2.log(TAG, "动态代理开始");
        if (pointCut != null) {
            pointCut.before(method, args);
        }
        // after runs only when the call returns normally; a target exception reaches the caller
        // as the target threw it.
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (pointCut != null) {
            pointCut.after(method, args);
        }
        LogUtils2.log(TAG, "动态代理结束");
        return result;
    }

    public interface IPointCut {

        void before(Method method, Object[] args);

        void after(Method method, Object[] args);

    }

}
