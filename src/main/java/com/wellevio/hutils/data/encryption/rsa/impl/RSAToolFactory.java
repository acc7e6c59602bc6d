/*
 * Hands out one shared RSATool. A nested holder class builds it in its static initializer, which
 * runs on the first getRSATool call. Before that, the BouncyCastle provider is registered unless
 * AndroidUtils.isAndroidP(false) returns true.
 */
package com.wellevio.hutils.data.encryption.rsa.impl;

import com.wellevio.hutils.data.encryption.rsa.RSATool;
import com.evrovan.eid.utils.android.AndroidUtils;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAToolFactory {

    private static RSATool instance = null;

    public static RSATool getRSATool() {
        return RSAToolFactoryWrapper.instance;
    }

    private static class RSAToolFactoryWrapper{
        private static final RSATool instance;
        static{
            if(!AndroidUtils.isAndroidP(false)){
                Security.addProvider(new BouncyCastleProvider());
            }
            instance = new RSAToolImpl();
        }
    }

}
