/*
 * Serialises each outgoing QuestNote to JSON and frames it as a fixed three-byte prefix, a
 * two-byte big-endian length and the JSON bytes. It keeps no per-channel state, so one instance
 * can be shared.
 */
package com.evrovan.xiaop_android.dwarf.transport.encoder;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

@ChannelHandler.Sharable
public class QuestEncoder extends MessageToByteEncoder<QuestNote> {

    private static final byte[] MAGIC_WORD  = {(byte) 0xd5, (byte) 0x8a, (byte) 0x2f};

    private static final Gson gson = new Gson();

    @Override
    protected void encode(ChannelHandlerContext ctx, QuestNote quest, ByteBuf out) {
        if (quest != null){
            try {
                byte[] json = gson.toJson(quest).getBytes();
                // writeShort keeps only the low 16 bits, so a 70000-byte body would be announced
                // as 4464; if toJson throws, nothing is written.
                out.writeBytes(MAGIC_WORD).writeShort(json.length).writeBytes(json);
            }catch (Exception e) {
                // Ignore
            }
        }
    }

}
