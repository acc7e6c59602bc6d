/*
 * Builds a printf keyset payload with the same layout as the auth payload: tag, code, two random
 * bytes, the 6-byte serial number and a 16-byte key. It sends 20 times at an interval of 500. It
 * returns null unless the serial number has at least 6 bytes and privateData is a 16-byte array.
 */
package com.ralrorex.meshsdk.command.printf;

import com.ralrorex.meshsdk.MeshConstants;
import java.util.Random;

public class PrintfSendCommandKeyset extends BasePrintfSendCommand {

    @Override
    public byte[] getMeshContent() {
        byte[] bytes = null;
        if(deviceInfo !=null && deviceInfo.sn !=null && deviceInfo.sn.length>=6
                &&privateData!=null&&privateData instanceof byte[]){
            byte[] keyText = (byte[]) privateData;
            if(keyText.length!=16){
                // Exactly 16 bytes are needed because the key must fill bytes 10 to 25 of the
                // 26-byte payload.
                return null;
            }
            bytes = new byte[MESH_CONTENT_LEN];
            int index = 0;
            bytes[index++] = (byte) (MESH_TAG);
            bytes[index++] = (byte) (getMeshCode());
            Random random = new Random();
            // 目前都是随机数
            for(int i= 0; i< 2; i++){
                // Bytes 2 and 3 are random, and encodeData uses them to alter the printf key.
                bytes[index++] = (byte) (255 * random.nextFloat());
            }
            System.arraycopy(deviceInfo.sn, 0, bytes, index, 6);
            index += 6;
            // The key fills the payload through byte 25, so no end tag is written.
            System.arraycopy(keyText, 0, bytes, index, keyText.length);
        }
        return bytes;
    }

    @Override
    public int getMeshCode() {
        return MeshConstants.MESH_CODE_PRINTF_SEND_KEYSET;
    }
    @Override
    public int getSendInterval(){
        return  500;
    }
    @Override
    public int getSendCount(){
        return  20;
    }
}
