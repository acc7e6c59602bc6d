/*
 * Base for outgoing commands. A subclass builds its 26-byte payload from deviceInfo and
 * privateData, and encodeData runs that payload through MeshUtil with the shared mesh key. The
 * send interval defaults to 200 and the send count to 15, and subclasses override these.
 */
package com.ralrorex.meshsdk.command;

import com.ralrorex.meshsdk.MeshConstants;
import com.ralrorex.meshsdk.MeshDeviceInfo;
import com.ralrorex.meshsdk.MeshUtil;

public abstract class MeshSendCommand extends BaseMeshCommand{
	public MeshDeviceInfo deviceInfo;
	public Object privateData;
	public MeshSendCommand() {
	}

	public abstract byte[] getMeshContent();
	public abstract int getMeshCode();
	public int getSendInterval(){
		return  200;
	}
	public int getSendCount(){
		return  15;
	}

	public byte[] encodeData(byte[] data){
		return MeshUtil.encodeOrDecodeMassage(MeshConstants.keyMesh, data);
	}
}
