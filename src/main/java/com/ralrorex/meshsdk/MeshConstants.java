/*
 * Holds the SDK's shared scan types, result codes and protocol command codes, plus parallel tables
 * that link each recognised incoming command code to the two-byte marker that MeshUtil.getMashCode
 * looks for at offsets 5 and 6 of received data. Class initialisation loads the native library,
 * fetches the mesh and print keys through MeshUtil, and rewrites the mesh marker table in encoded
 * form, so that table holds its final bytes only after this class has initialised.
 */
package com.ralrorex.meshsdk;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralrorex.meshsdk.util.Bytes;

public class MeshConstants {

    public static final String TAG = "Mesh";

    public static final int SCAN_TYPE_ALL = 0;
    public static final int SCAN_TYPE_PRINT = 1;
    public static final int SCAN_TYPE_MESH = 2;

    public static final int MESH_SUCCESS = 0;
    public static final int MESH_FAILED = 1;
    public static final int MESH_ERROR_NOT_SUPPORT = 3;
    public static final int MESH_ERROR_BLE_NOT_ABLE = 2;
    public static final int MESH_ERROR_BUSY = 4;
    public static final int MESH_ERROR_TOO_OFTEN = 5;
    public static final int MESH_ERROR_UNKNOW = 6;

    //Mesh

    public static final int MESH_CODE_SCAN_RESPONSE = 80;
    /**
     * Send codes share values with the old-style responses (81 and 82), so a code alone cannot
     * tell a request from its old reply; MeshUtil.isMatch and the factory switches depend on this
     * overlap.
     */
    public static final int MESH_CODE_SEND_ACCESS = 81;
    public static final int MESH_CODE_RECEIVE_ACCESS_RESPONSE_OLD = 81;
    public static final int MESH_CODE_RECEIVE_ACCESS_RESPONSE_NEW = 83;
    public static final int MESH_CODE_SEND_KEYSET = 82;
    public static final int MESH_CODE_RECEIVE_KEYSET_RESPONSE_OLD = 82;
    public static final int MESH_CODE_RECEIVE_KEYSET_RESPONSE_NEW = 84;

    public static final int MESH_CODE_SEND_SCAN = 95;
    //PRINT

    public static final int MESH_CODE_PRINTF_SCAN_RESPONSE = 96;

    public static final int MESH_CODE_PRINTF_SEND_KEYSET = 97;
    public static final int MESH_CODE_PRINTF_KEYSET_RESPONSE = 99;

    public static final int MESH_CODE_PRINTF_SEND_AUTH = 98;
    public static final int MESH_CODE_PRINTF_AUTH_RESPONSE = 100;

    public static final int MESH_CODE_PRINTF_TIME_SET = 101;
    public static final int MESH_CODE_PRINTF_TIMESET_RESPONSE = 102;

    /**
     * Set only by the static block below; both stay null in debug mode or when loading fails.
     */
    public static byte[]keyMesh;
    public static byte[]keyPrintf;

    /**
     * Entry i here and entry i of supportMeshCommandsData describe the same command, so both
     * arrays must keep the same order and length.
     */
    public static byte[] supportMeshCommands = new byte[]{
            MESH_CODE_SCAN_RESPONSE,
            MESH_CODE_RECEIVE_ACCESS_RESPONSE_OLD,
            MESH_CODE_RECEIVE_KEYSET_RESPONSE_OLD,
            MESH_CODE_RECEIVE_ACCESS_RESPONSE_NEW,
            MESH_CODE_RECEIVE_KEYSET_RESPONSE_NEW,
    };

   public static byte[][] supportMeshCommandsData = new byte[][]{
            new byte[]{(byte) 0x7F, MESH_CODE_SCAN_RESPONSE},
            new byte[]{(byte) 0x7F, MESH_CODE_RECEIVE_ACCESS_RESPONSE_OLD},
            new byte[]{(byte) 0x7F, MESH_CODE_RECEIVE_KEYSET_RESPONSE_OLD},
            new byte[]{(byte) 0x7F, MESH_CODE_RECEIVE_ACCESS_RESPONSE_NEW},
            new byte[]{(byte) 0x7F, MESH_CODE_RECEIVE_KEYSET_RESPONSE_NEW},
    };

    public static byte[] supportPrintCommands = new byte[]{
            MESH_CODE_PRINTF_SCAN_RESPONSE,
            MESH_CODE_PRINTF_SEND_KEYSET,
            MESH_CODE_PRINTF_SEND_AUTH,
            MESH_CODE_PRINTF_KEYSET_RESPONSE,
            MESH_CODE_PRINTF_AUTH_RESPONSE,
            MESH_CODE_PRINTF_TIME_SET,
            MESH_CODE_PRINTF_TIMESET_RESPONSE,
    };

    /**
     * Unlike the mesh table, this table is not passed through the encoder in the static block, so
     * getMashCode compares against these bytes as written.
     */
    public static byte[][] supportPrintCommandsData = new byte[][]{
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_SCAN_RESPONSE},
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_SEND_KEYSET},
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_SEND_AUTH},
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_KEYSET_RESPONSE},
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_AUTH_RESPONSE},
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_TIME_SET},
            new byte[]{(byte) 0x5A, MESH_CODE_PRINTF_TIMESET_RESPONSE},
    };

    static {
        try {
            // Throwing here jumps straight to the catch, so debug mode skips the native library
            // and leaves both keys null and the mesh table unencoded.
            if (MeshUtil.isDebugMode){
                throw new Exception("debugMode");
            }
            System.loadLibrary("meshsdk");
            keyMesh = MeshUtil.getMeshKey();
            keyPrintf = MeshUtil.getPrintfKey();

            if (keyMesh == null || keyPrintf == null) {
                throw new Exception("init error,keyMesh=" + keyMesh + ",keyPrintf=" + keyPrintf);
            }

            int len = supportMeshCommandsData.length;
            byte[] s;
            // encodeOrDecodeMassage changes each two-byte entry in place and returns it, or
            // returns null when keyMesh is not 16 bytes long; storing the result leaves the table
            // in encoded form for matching.
            for (int i = 0; i < len; i++) {
                s = MeshUtil.encodeOrDecodeMassage(keyMesh,supportMeshCommandsData[i]);
                supportMeshCommandsData[i] = s;
                System.out.println("supportMeshCommandsData:" + Bytes.toHexStr(s));
            }
        } catch (Exception e) {
            // Failures are only logged, so class initialisation still completes and callers see
            // null keys instead of an exception.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
