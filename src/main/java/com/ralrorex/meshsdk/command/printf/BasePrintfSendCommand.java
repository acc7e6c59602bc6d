/*
 * Base for printf-protocol send commands. It uses start tag 0x5A and by default sends 25 times at
 * an interval of 200. encodeData mirrors the receive-side decoding: bytes 2 and 3 alter the printf
 * key, and bytes 4 to 25 are encoded in place.
 */
package com.ralrorex.meshsdk.command.printf;

import com.ralrorex.meshsdk.MeshConstants;
import com.ralrorex.meshsdk.MeshUtil;
import com.ralrorex.meshsdk.command.MeshSendCommand;

public abstract class BasePrintfSendCommand extends MeshSendCommand{
    /** mesh命令标志位*/
    public static final int MESH_TAG = 0x5A;


	@Override
	public byte[] encodeData(byte[] data) {
		// Returns null when there are fewer than 26 bytes.
		if(data.length<MESH_CONTENT_LEN){
			return  null;
		}
		byte keyOne = data[2];
		byte keyTwo = data[3];

		byte[] procedure = MeshUtil.xorKey(keyOne,MeshConstants.keyPrintf);
		procedure = MeshUtil.xorKey(keyTwo,procedure);
		byte[] passwordData = new byte[22];
		System.arraycopy(data, 4, passwordData, 0, 22);
		passwordData = MeshUtil.encodeOrDecodeMassage(procedure,passwordData);
		// Writes the encoded bytes back into the input array, so the array passed in is also the
		// one returned.
		System.arraycopy(passwordData, 0, data, 4, 22);
		return data;
	}
	@Override
	public int getSendInterval(){
		return  200;
	}
	@Override
	public int getSendCount(){
		return  25;
	}

}
