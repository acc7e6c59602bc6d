/*
 * Splits the old-protocol byte stream into whole frames using Netty's length-field decoder. It
 * then reads each frame's 4-byte payload length, 1-byte category, 4-byte sequence, 1-byte command
 * and 1-byte version, and copies the payload into a CommandMessage.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 长度解码器，包头为4个字节的长度字段加7个字节的头信息
 */
class LengthFrameDecoder extends LengthFieldBasedFrameDecoder {

    public LengthFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
            int lengthAdjustment, int initialBytesToStrip) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        if (in == null) {
            return null;
        }

        // 交给父类拆除完整包
        ByteBuf buf = (ByteBuf) super.decode(ctx, in);
        // Null means a whole frame has not arrived yet; the bytes stay buffered for a later call.
        if (buf != null) {
            try {
                CommandMessage msg = new CommandMessage();
                int len = buf.readInt();
                msg.setCategory(buf.readByte());
                msg.setSequence(buf.readInt());
                msg.setCommand(buf.readByte());
                msg.setVersion(buf.readByte());
                // The parent has already checked the length, so len payload bytes follow the 11
                // header bytes.
                byte[] payload = new byte[len];
                buf.readBytes(payload);
                msg.setPayload(payload);
                return msg;
            } finally {
                // The parent hands over its frame buffer, so it is released here; the payload was
                // copied out first, so nothing still points into it.
                buf.release();
            }
        }
        return null;

    }

}
