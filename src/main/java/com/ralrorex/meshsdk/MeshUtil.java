/*
 * Provides the protocol helpers behind the command layer: a wrapping sequence counter, request and
 * response pairing, byte scrambling with a 16-byte key, recognising which command a received
 * packet holds, and building the matching command objects. Received data goes through getMashCode,
 * which finds a code from the marker bytes. parseCommandByData then picks the receive class,
 * passes it a fixed 26-byte window to decode and lets the command parse itself. The keys come from
 * native methods whose library MeshConstants loads during its own initialisation.
 */
package com.ralrorex.meshsdk;

import static com.ralrorex.meshsdk.MeshConstants.*;

import android.bluetooth.le.ScanFilter;

import com.ralrorex.meshsdk.command.MeshReceiveCommand;
import com.ralrorex.meshsdk.command.MeshSendCommand;
import com.ralrorex.meshsdk.command.mesh.MeshReceiveCommandAccessResponse;
import com.ralrorex.meshsdk.command.mesh.MeshReceiveCommandKeysetResponse;
import com.ralrorex.meshsdk.command.mesh.MeshReceiveCommandScanResponse;
import com.ralrorex.meshsdk.command.mesh.MeshSendCommandAccess;
import com.ralrorex.meshsdk.command.mesh.MeshSendCommandKeyset;
import com.ralrorex.meshsdk.command.mesh.MeshSendCommandScan;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandAuthResponse;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandKeysetResponse;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandScanResponse;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandTimesetResponse;
import com.ralrorex.meshsdk.command.printf.PrintfSendCommandAuth;
import com.ralrorex.meshsdk.command.printf.PrintfSendCommandKeyset;
import com.ralrorex.meshsdk.command.printf.PrintfSendCommandTimeset;
import com.ralrorex.meshsdk.util.Bytes;
import com.ralrorex.meshsdk.util.Logger;

import java.util.List;

public class MeshUtil {

    /**
     * Read only in the MeshConstants static block, so it must be set before that class initialises
     * to have any effect.
     */
    public static boolean isDebugMode = false;

    public static int sequence = 0;

    /**
     * Increments first and then wraps, so calls return 1 to 255 and then 0: at 255 the next
     * increment gives 256, which is reset to 0.
     */
    public static int getSequence() {
        sequence++;
        if (sequence > 0xFF) {
            sequence = 0;
        }
        return sequence;
    }

    public static boolean isMatch(int requestCommand, int responseCommand) {

        // Mesh access and keyset requests accept both old and new response codes; each print
        // request has a single response code, e.g. request 101 matches only 102.
        if ((requestCommand == MESH_CODE_SEND_ACCESS)
                && (responseCommand == MESH_CODE_RECEIVE_ACCESS_RESPONSE_OLD || responseCommand == MESH_CODE_RECEIVE_ACCESS_RESPONSE_NEW)) {
            return true;
        } else if ((requestCommand == MESH_CODE_SEND_KEYSET)
                && (responseCommand == MESH_CODE_RECEIVE_KEYSET_RESPONSE_OLD || responseCommand == MESH_CODE_RECEIVE_KEYSET_RESPONSE_NEW)) {
            return true;
        } else if ((requestCommand == MESH_CODE_PRINTF_SEND_KEYSET)
                && (responseCommand == MESH_CODE_PRINTF_KEYSET_RESPONSE)) {
            return true;
        } else if ((requestCommand == MESH_CODE_PRINTF_SEND_AUTH)
                && (responseCommand == MESH_CODE_PRINTF_AUTH_RESPONSE)) {
            return true;
        } else if ((requestCommand == MESH_CODE_PRINTF_TIME_SET)
                && (responseCommand == MESH_CODE_PRINTF_TIMESET_RESPONSE)) {
            return true;
        }

        return false;
    }


    /**
     * Returns a fresh array with every byte XORed by the same key byte, leaving the input
     * untouched.
     */
    public static byte[] xorKey(byte key, byte[] bytes) {
        int len = bytes.length;
        byte[] newBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            newBytes[i] = (byte) (bytes[i] ^ key);
        }
        return newBytes;
    }

    /**
     * 加解密 Data（原地异或，密钥须为16字节）
     */
    public static final byte[] encodeOrDecodeMassage(byte[] pwd, byte[] srcdata) {
        int nPwdLen =0;
        int nMsgLen =0;

        if(srcdata == null)
            nMsgLen = 0;
        else
            nMsgLen = srcdata.length;

        if(pwd == null)
            nPwdLen = 0;
        else
            nPwdLen = pwd.length;
        // A null or empty message, or a key whose length is not exactly 16, returns null without
        // touching the data.
        if ((nMsgLen == 0) || (nPwdLen == 0) || (nPwdLen != 16))
            return null;
        int i = 0;
        byte chCode = 90;
        int nIndex = 0;

        // The starting value 90 is folded with every key byte, giving one seed that depends on the
        // whole key.
        for (i = 0; i < nPwdLen; i++) {

            chCode = (byte) (chCode ^ pwd[i]);
        }
        // Each byte is XORed with the seed combined with the current key byte, then the seed
        // increments and wraps as a byte while the key index cycles, so a 20-byte message uses key
        // bytes 0 to 15 and then 0 to 3. The stream depends only on key and position, so running
        // the method twice restores the data.
        for (i = 0; i < nMsgLen; i++) {
            srcdata[i] = (byte) (srcdata[i] ^ (chCode ^ pwd[nIndex]));
            nIndex += 1;
            chCode += 1;
            if (nIndex >= nPwdLen)
                nIndex = 0;
        }
        return srcdata;
    }

    public static int getMashCode(byte[] data) {
        // Data shorter than 7 bytes cannot hold the marker at offsets 5 and 6 and gives -1.
        if (data.length >= 7) {
            // Mesh markers are checked first, against the table as left by MeshConstants
            // initialisation; a hit returns the plain code at the same index.
            for (int i = 0; i < supportMeshCommandsData.length; i++) {
                byte[] temp = supportMeshCommandsData[i];
                if (data[5] == temp[0] && data[6] == temp[1]) {
                    return supportMeshCommands[i];
                }
            }

            for (int i = 0; i < supportPrintCommandsData.length; i++) {
                byte[] temp = supportPrintCommandsData[i];
                if (data[5] == temp[0] && data[6] == temp[1]) {
                    return supportPrintCommands[i];
                }
            }

        }
        return -1;
    }

    public static MeshReceiveCommand parseCommandByData(int mashCode, byte[] data) {
        MeshReceiveCommand command = getMashReceiveCommandByCode(mashCode);
        if (command != null) {
            // The copied window spans offsets 5 to 30, so at least 31 bytes are needed; shorter or
            // null data gives null even for a known code.
            if ((data == null ? 0 : data.length) < 31) {
                command = null;
            } else {
                byte[] dataMessage = new byte[26];
                System.arraycopy(data, 5, dataMessage, 0, dataMessage.length);
                // Decoding is left to the command class, which then parses its own fields; the
                // full raw packet is kept as srcData.
                byte[] decodeData = command.decodeData(dataMessage);

                Logger.d(TAG, "parseCommandByData,decodeData=" + Bytes.toHexStr(decodeData));
                command.parseCommand(decodeData);
                command.srcData = data;
                Logger.d(TAG, "parseCommandByData,command=" + command);
            }
        }
        return command;
    }

    public static MeshSendCommand getMashSendCommandByCode(int code) {
        MeshSendCommand meshSendCommand = null;
        // Codes with no send class, such as the response code 84, give null; 81 and 82 build send
        // commands because they share values with the old responses.
        switch (code) {
            case MESH_CODE_SEND_SCAN:
                meshSendCommand = new MeshSendCommandScan();
                break;
            case MESH_CODE_SEND_ACCESS:
                meshSendCommand = new MeshSendCommandAccess();
                break;
            case MESH_CODE_SEND_KEYSET:
                meshSendCommand = new MeshSendCommandKeyset();
                break;
            case MESH_CODE_PRINTF_SEND_KEYSET:
                meshSendCommand = new PrintfSendCommandKeyset();
                break;
            case MESH_CODE_PRINTF_SEND_AUTH:
                meshSendCommand = new PrintfSendCommandAuth();
                break;
            case MESH_CODE_PRINTF_TIME_SET:
                meshSendCommand = new PrintfSendCommandTimeset();
                break;
        }
        return meshSendCommand;
    }

    public static MeshReceiveCommand getMashReceiveCommandByCode(int code) {
        MeshReceiveCommand meshReceiveCommand = null;
        // Old and new response codes map to the same class; the print send codes listed in
        // supportPrintCommands have no case here, so parsing them gives null.
        switch (code) {
            case MESH_CODE_SCAN_RESPONSE:
                meshReceiveCommand = new MeshReceiveCommandScanResponse();
                break;
            case MESH_CODE_RECEIVE_ACCESS_RESPONSE_NEW:
            case MESH_CODE_RECEIVE_ACCESS_RESPONSE_OLD:
                meshReceiveCommand = new MeshReceiveCommandAccessResponse();
                break;
            case MESH_CODE_RECEIVE_KEYSET_RESPONSE_NEW:
            case MESH_CODE_RECEIVE_KEYSET_RESPONSE_OLD:
                meshReceiveCommand = new MeshReceiveCommandKeysetResponse();
                break;
            case MESH_CODE_PRINTF_SCAN_RESPONSE:
                meshReceiveCommand = new PrintfReceiveCommandScanResponse();
                break;
            case MESH_CODE_PRINTF_KEYSET_RESPONSE:
                meshReceiveCommand = new PrintfReceiveCommandKeysetResponse();
                break;
            case MESH_CODE_PRINTF_AUTH_RESPONSE:
                meshReceiveCommand = new PrintfReceiveCommandAuthResponse();
                break;
            case MESH_CODE_PRINTF_TIMESET_RESPONSE:
                meshReceiveCommand = new PrintfReceiveCommandTimesetResponse();
                break;
        }
        return meshReceiveCommand;
    }

    public static List<ScanFilter> createScanFilterByType(int type) {
        return null;
    }

    /**
     * Both native methods need the meshsdk library that MeshConstants loads; calling them before
     * that fails with UnsatisfiedLinkError.
     */
    public static native byte[] getMeshKey();

    public static native byte[] getPrintfKey();


    /**
     * Reads two characters per byte in either letter case, e.g. "1A" gives 1*16+10=26; an odd
     * length makes the last charAt go out of range, and Character.digit returns -1 for non-hex
     * characters.
     */
    public static byte[] hexStringToByteArray(String s) {
        if (s == null)
            return null;
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Only uppercase digits are found in the lookup string, so a lowercase character gives indexOf
     * -1 and a wrong byte, and an odd trailing character is ignored; "FF" gives 15*16+15=255,
     * stored as byte -1.
     */
    public static byte[] Hex16StringToHex16Byte(String HexStr)
    {// 将大写十六进制字符串转换为字节数组
        byte[] bys = new byte[HexStr.length() / 2];
        String hex16 = "0123456789ABCDEF";
        char[] cs = HexStr.toCharArray();
        for (int i = 0; i < bys.length; i++)
        {
            int n = hex16.indexOf(cs[i * 2]) * 16;
            int l = n + hex16.indexOf(cs[i * 2 + 1]);
            l &= 0xFF;
            bys[i] = (byte) l;
        }
        return bys;
    }
}
