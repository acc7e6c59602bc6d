package com.evrovan.speech.sogocommon.utils;

public class SogoConstants {

    /**
     * Addresses of the voice service (gRPC) and of its token service. Settings: the vendor's service
     * can't be reached from here, so they default to this machine.
     */
    public static class URL_CONSTANT {
        public static String MV_SERVICE_IP = "127.0.0.1";
        public static int MV_SERVICE_PORT = 8443;
        public static String URL_AUTHORITY = "localhost";
        public static int AUTHORITY_PORT = 8443;
    }
}
