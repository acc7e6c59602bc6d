/*
 * Common base for mesh send and receive commands, which fixes every payload at 26 bytes.
 */
package com.ralrorex.meshsdk.command;

public abstract class BaseMeshCommand {

	public static final int MESH_CONTENT_LEN = 26;
	private byte[] head = {0x02,0x01,0x04,0x1b,(byte) 0xff};
	public BaseMeshCommand () {
	}

}
