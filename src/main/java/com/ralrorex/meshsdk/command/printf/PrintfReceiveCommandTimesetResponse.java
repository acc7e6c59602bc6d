/*
 * Parses a printf time-set reply, reading the mesh code from byte 1 and the serial number from
 * bytes 4 to 9.
 */
package com.ralrorex.meshsdk.command.printf;

import com.ralrorex.meshsdk.util.Bytes;

public class PrintfReceiveCommandTimesetResponse extends BasePrintfReceiveCommand {

    @Override
    public void parseCommand(byte[] data) {
        int index = 0;
        index++;
        meshCode = data[index++] & 0xff;
        // Bytes 2 and 3 are the key bytes used for decoding, so sequence stays 0.
        index += 2;
        sn = new byte[6];
        System.arraycopy(data, index, sn, 0, 6);
        index+=6;

    }

    @Override
    public String toString() {
        return "this:"+super.toString()+":sn:"+ Bytes.toHexStr(sn);
    }
}
