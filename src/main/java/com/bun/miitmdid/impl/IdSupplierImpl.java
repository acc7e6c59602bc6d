/*
 * Implements InnerIdSupplier as a thin Java shell: the constructor only stores the Context, and
 * every other method, including the ID getters, the support check and shutDown, is declared
 * native, so their results come from outside the Java code. The @Keep marks hold the class, its
 * fields and its methods by name through code shrinking.
 */
package com.bun.miitmdid.impl;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Method bodies are provided by native code.
@Keep
 public class IdSupplierImpl implements InnerIdSupplier {
 
     @Keep private boolean initialized = false;
     @Keep private Context context;
    @Keep
    private SupplierListener listener;
     /**
      * The three ID strings start as empty strings rather than null, so they are never null before
      * native code runs.
      */
     @Keep private String oaid = "";
     @Keep private String vaid = "";
     @Keep private String aaid = "";
 
     @Keep
     public IdSupplierImpl(Context context) {
         this.context = context;
     }
 
     @Keep
     private native void b();

     @Override@Keep
     public native boolean isSupported();

     @Override@Keep
     public native String getOAID();

     @Override@Keep
     public native String getVAID();

     @Override@Keep
     public native String getAAID();

     @Override@Keep
     public native void shutDown();

     @Override@Keep
     public native void a(SupplierListener supplierListener);

   @Override@Keep
     public native String getUDID();
 
     @Override@Keep
     public native boolean a();

 }
