/*
 * Supplies the start and end tag bytes for the mesh-protocol send payloads, which are written at
 * byte 0 and byte 25.
 */
package com.ralrorex.meshsdk.command.mesh;

import com.ralrorex.meshsdk.command.MeshSendCommand;

public abstract class BaseMeshSendCommand extends MeshSendCommand {
    /** mesh命令标志位*/
    public static final int MESH_TAG = 0x7f;
    /** mesh命令结束位*/
    public static final int MESH_END_TAG = 0xf7;
}
