/*
 * Builds an access payload from deviceInfo. It writes the start tag, the code and the sequence,
 * then the 6-byte serial number, netId, groupId, the 2-byte address, nodeType and appType. Ten
 * zero bytes follow, and the end tag goes at byte 25.
 */
package com.ralrorex.meshsdk.command.mesh;

import com.ralrorex.meshsdk.MeshConstants;
import com.ralrorex.meshsdk.MeshUtil;

public class MeshSendCommandAccess extends BaseMeshSendCommand {

    @Override
    public byte[] getMeshContent() {
        byte[] bytes = null;
        // Returns null when deviceInfo is null.
        if(deviceInfo !=null){
            bytes = new byte[MESH_CONTENT_LEN];
            int index = 0;
            bytes[index++] = (byte) (MESH_TAG);
            bytes[index++] = (byte) (getMeshCode());
            bytes[index++] = (byte) (MeshUtil.getSequence());
            // The serial number is not length-checked here; one shorter than 6 bytes makes
            // arraycopy throw.
            System.arraycopy(deviceInfo.sn, 0, bytes, index, 6);
            index += 6;
            bytes[index++] = (byte) (deviceInfo.netId);
            bytes[index++] = (byte) (deviceInfo.groupId);
            // The address is written high byte first. For example, 300 gives 0x01 then 0x2C, which
            // the scan reply parser reads back the same way.
            bytes[index++] = (byte) (deviceInfo.address >> 8);
            bytes[index++] = (byte) (deviceInfo.address & 0xff);
            bytes[index++] = (byte) (deviceInfo.nodeType);
            bytes[index++] = (byte) (deviceInfo.appType);
            // 填充0
            for(int i = 0;i<10;i++){
                bytes[index++] = 0;
            }
            // The header takes 3 bytes, the serial number 6 and the node fields 6, which gives 15.
            // Adding the 10 zero bytes puts index at 25, the last slot.
            bytes[index++] = (byte) (MESH_END_TAG);
        }
        return bytes;
    }

    @Override
    public int getMeshCode() {
        return MeshConstants.MESH_CODE_SEND_ACCESS;
    }
}
