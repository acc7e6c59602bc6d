/*
 * Parses a keyset reply: byte 1 is the mesh code, byte 2 the sequence and bytes 3 to 8 the serial
 * number.
 */
package com.ralrorex.meshsdk.command.mesh;

import com.ralrorex.meshsdk.command.MeshReceiveCommand;
import com.ralrorex.meshsdk.util.Bytes;

public class MeshReceiveCommandKeysetResponse extends MeshReceiveCommand {

    @Override
    public void parseCommand(byte[] data) {
        int index = 0;
        // Byte 0 is the tag byte, which is skipped without being checked.
        index++;
        meshCode = data[index++] & 0xff;
        sequence = data[index++] & 0xff;
        sn = new byte[6];
        // Needs at least 9 bytes of data, or arraycopy throws.
        System.arraycopy(data, index, sn, 0, 6);
        index+=6;

    }

    @Override
    public String toString() {
        return "this:"+super.toString()+":sn:"+ Bytes.toHexStr(sn);
    }
}
