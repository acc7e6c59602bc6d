/*
 * Builds a scan payload that does not depend on deviceInfo: start tag, code and sequence, then
 * random bytes up to the end tag at byte 25. It is sent 2 times at an interval of 1000, instead of
 * the base defaults.
 */
package com.ralrorex.meshsdk.command.mesh;

import com.ralrorex.meshsdk.MeshConstants;
import com.ralrorex.meshsdk.MeshUtil;

import java.util.Random;

public class MeshSendCommandScan extends BaseMeshSendCommand {

    @Override
    public byte[] getMeshContent() {
        byte[] bytes = new byte[MESH_CONTENT_LEN];
        int index = 0;
        bytes[index++] = (byte) (MESH_TAG);
        bytes[index++] = (byte) (getMeshCode());
        bytes[index++] = (byte) (MeshUtil.getSequence());
        Random random = new Random();
        // Fills bytes 3 to 24. Because nextFloat is below 1, each value is 0 to 254 before the
        // cast.
        for(int i = 3;i<25;i++){
            bytes[i] = (byte) (255 * random.nextFloat());
        }
        bytes[25] = (byte) (MESH_END_TAG);
        return bytes;
    }

    @Override
    public int getMeshCode() {
        return MeshConstants.MESH_CODE_SEND_SCAN;
    }
    @Override
    public int getSendInterval(){
        return  1000;
    }
    @Override
    public int getSendCount(){
        return  2;
    }
}
