package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

public interface CommandListener {
    void onMessage(CommandMessage message);

    void onClose();
}
