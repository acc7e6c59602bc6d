package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 命令帧编码：长度(4) 类别(1) 序号(4) 命令(1) 版本(1) 负载，与 LengthFrameDecoder 对应
 */
@ChannelHandler.Sharable
class FrameEncoder extends MessageToByteEncoder<Command> {

    @Override
    protected void encode(ChannelHandlerContext ctx, Command command, ByteBuf out) {
        byte[] payload = command.getPayload() == null ? new byte[0] : command.getPayload();
        out.writeInt(payload.length);
        out.writeByte(command.getCategory());
        out.writeInt(command.getSequence());
        out.writeByte(command.getCommand());
        out.writeByte(command.getVersion());
        out.writeBytes(payload);
    }
}
