/*
 * Builds a mesh keyset payload: start tag, code, sequence, the 6-byte serial number, a 16-byte key
 * taken from privateData and the end tag. It returns null unless deviceInfo has a serial number of
 * at least 6 bytes and privateData is a byte array of exactly 16 bytes.
 */
package com.ralrorex.meshsdk.command.mesh;

import com.ralrorex.meshsdk.MeshConstants;
import com.ralrorex.meshsdk.MeshUtil;

public class MeshSendCommandKeyset extends BaseMeshSendCommand {

    @Override
    public byte[] getMeshContent() {
        byte[] bytes = null;
        if(deviceInfo !=null && deviceInfo.sn !=null && deviceInfo.sn.length>=6
                &&privateData!=null&&privateData instanceof byte[]){
            byte[] keyText = (byte[]) privateData;
            // Exactly 16 key bytes are needed because 3 header bytes, 6 serial bytes and 16 key
            // bytes give 25, which leaves byte 25 for the end tag.
            if(keyText.length!=16){
                return null;
            }
            bytes = new byte[MESH_CONTENT_LEN];
            int index = 0;
            bytes[index++] = (byte) (MESH_TAG);
            bytes[index++] = (byte) (getMeshCode());
            bytes[index++] = (byte) (MeshUtil.getSequence());
            System.arraycopy(deviceInfo.sn, 0, bytes, index, 6);
            index += 6;
            System.arraycopy(keyText, 0, bytes, index, keyText.length);
            index += keyText.length;
            bytes[index++] = (byte) (MESH_END_TAG);
        }
        return bytes;
    }

    @Override
    public int getMeshCode() {
        return MeshConstants.MESH_CODE_SEND_KEYSET;
    }
}
