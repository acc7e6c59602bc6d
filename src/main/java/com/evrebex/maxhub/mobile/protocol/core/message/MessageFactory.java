package com.evrebex.maxhub.mobile.protocol.core.message;

import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.google.protobuf.MessageLite;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 构造命令帧：模块作类别，类型作命令，protobuf 消息作负载
 */
public class MessageFactory {
    private static final AtomicInteger SEQUENCE = new AtomicInteger(1);

    public static Command build(byte module, byte type) {
        return build(module, type, null);
    }

    public static Command build(byte module, byte type, MessageLite message) {
        Command command = new Command();
        command.setCategory(module);
        command.setCommand(type);
        command.setSequence(SEQUENCE.getAndIncrement());
        command.setVersion((byte) 1);
        byte[] payload = message == null ? new byte[0] : message.toByteArray();
        command.setLength(payload.length);
        command.setPayload(payload);
        return command;
    }
}
