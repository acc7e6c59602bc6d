/*
 * Parses a scan reply with the same field layout that MeshSendCommandAccess writes. The header
 * holds the code, the sequence and a 6-byte serial number. The node fields follow it: netId at
 * byte 9, groupId at 10, address at 11 to 12, nodeType at 13 and appType at 14.
 */
package com.ralrorex.meshsdk.command.mesh;

import com.ralrorex.meshsdk.command.MeshReceiveCommand;
import com.ralrorex.meshsdk.util.Bytes;

public class MeshReceiveCommandScanResponse extends MeshReceiveCommand {

    public int netId;
    public int groupId;
    public int address;
    public int nodeType;
    public int appType;

    @Override
    public void parseCommand(byte[] data) {
        int index = 0;
        // Byte 0 is the tag byte, which is skipped. The data must hold at least 15 bytes, or a
        // read past the end throws.
        index++;
        meshCode = data[index++] & 0xff;
        sequence = data[index++] & 0xff;
        sn = new byte[6];
        System.arraycopy(data, index, sn, 0, 6);
        index+=6;

        netId = data[index++] & 0xff;
        groupId = data[index++] & 0xff;
        // The address is read big-endian, high byte first. For example, 0x01 then 0x2C gives 256 +
        // 44 = 300.
        address = ((data[index++] & 0xff) << 8) | (data[index++] & 0xff);
        nodeType = data[index++] & 0xff;
        appType = data[index++] & 0xff;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("this:"+super.toString());
        string.append(":sn:"+ Bytes.toHexStr(sn));
        string.append(":netId:"+netId);
        string.append(":groupId:"+groupId);
        string.append(":address:"+address);
        string.append(":nodeType:"+nodeType);
        string.append(":appType:"+appType);

        return string.toString();
    }
}
