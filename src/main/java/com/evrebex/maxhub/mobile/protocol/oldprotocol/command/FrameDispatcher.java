/*
 * Last inbound handler in the old command pipeline. It hands each decoded CommandMessage to every
 * listener in a list it shares with LegacyCommandService. It also tells each listener when the
 * channel goes inactive. Any other message type is dropped.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.List;

class FrameDispatcher extends ChannelInboundHandlerAdapter {

    private List<CommandListener> frameListeners;

    public FrameDispatcher(List<CommandListener> frameListeners) {
        // Keeps the caller's list object itself, so additions and clearing on either side are seen
        // by both.
        this.frameListeners = frameListeners;
    }

    public void clearListeners() {
        frameListeners.clear();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        for (CommandListener frameListener : frameListeners) {
            frameListener.onClose();
        }
        // Passes the inactive event down the pipeline after the listeners are notified.
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        dispatchMessage(msg);
    }

    private void dispatchMessage(Object object) {
        if (object instanceof CommandMessage) {
            CommandMessage msg = (CommandMessage) object;
            dispatchFrame(msg);
        }
    }

    private void dispatchFrame(CommandMessage msg) {
        for (CommandListener frameListener : frameListeners) {
            frameListener.onMessage(msg);
        }
    }

}
