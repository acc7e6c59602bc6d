/*
 * Base for incoming commands. A subclass fills meshCode, sequence and sn from a raw payload in
 * parseCommand. The default decodeData runs the payload through MeshUtil with the shared mesh key,
 * and the printf subclasses replace it.
 */
package com.ralrorex.meshsdk.command;

import com.ralrorex.meshsdk.MeshConstants;
import com.ralrorex.meshsdk.MeshUtil;

public abstract class MeshReceiveCommand extends BaseMeshCommand{

	public int meshCode;
	public int sequence;
	public byte[] sn;

	public byte[] srcData;
	public MeshReceiveCommand() {
	}
	public abstract void parseCommand(byte[] data);
	public byte[] decodeData(byte[] data){
		return MeshUtil.encodeOrDecodeMassage(MeshConstants.keyMesh, data);
	}


}
