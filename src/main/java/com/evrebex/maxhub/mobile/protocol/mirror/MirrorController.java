/*
 * Drives screen mirroring for module 6: start, stop and resolution requests go out through the
 * shared command service, and module 6 replies come back as MirrorListener calls. The constructor
 * registers the inner listener at once, and every handler calls the listener directly, so
 * registerListener has to be called before replies arrive. A start result carries a session id
 * that is passed on when it succeeds, and resolution messages are forwarded only when both sides
 * are non-zero.
 */
package com.evrebex.maxhub.mobile.protocol.mirror;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandMessage;
import com.evrebex.maxhub.mobile.protocol.core.proto.MirrorResult.MirrorResultInfo;
import com.evrebex.maxhub.mobile.protocol.core.proto.MirrorStartRequest.MirrorStartBuilder;
import com.evrebex.maxhub.mobile.protocol.core.proto.ResolutionMessage.ResolutionInfo;
import com.evrebex.maxhub.mobile.protocol.core.proto.ResolutionRequest.ResolutionBuilder;
import com.evrebex.maxhub.mobile.protocol.core.message.MessageFactory;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract.CommandService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorContract;
import com.google.protobuf.InvalidProtocolBufferException;

public class MirrorController implements MirrorContract.ClientApi {
    private MirrorContract.MirrorListener listener;

    @Override
    public void registerListener(MirrorContract.MirrorListener listener) {
        this.listener = listener;
    }

    /**
     * The commandListener and commandService fields are declared lower down, but field
     * initializers still run before this body, so the listener is ready when it is added.
     */
    public MirrorController() {
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addListener(commandListener);
    }

    @Override
    public void startMirror() {
        // Mirroring is always requested with mode 0.
        Command cmd = MessageFactory.build((byte) 6, (byte) 2, MirrorStartBuilder.newBuilder().setMode(0).build());
        commandService.send(cmd);
    }

    @Override
    public void stopMirror() {
        Command cmd = MessageFactory.build((byte) 6, (byte) 3);
        commandService.send(cmd);
    }

    @Override
    public void setProjectionSize(int width, int height) {
        // The resolution request always uses type 1, with width and height passed unchanged.
        Command cmd = MessageFactory.build((byte) 6, (byte) 4,
                ResolutionBuilder.newBuilder().setType(1).setWidth(width).setHeight(height).build());
        commandService.send(cmd);
    }

    private CommandListener commandListener = new CommandListener() {
        @Override
        public void onMessage(CommandMessage res) {
            // module 6: screen mirroring
            if (res.getModule() == 6) {
                dispatch(res);
            }
        }

        @Override
        public void onClose() {
        }
    };
    private CommandService commandService;

    private void dispatch(CommandMessage res) {
        // Types 104 and 105 share the same resolution handling; any other type is ignored.
        switch (res.getType()) {
            case 102:
                handleMirrorResult(res);
                break;
            case 103:
                listener.onMirrorExitByServer();
                break;
            case 104:
            case 105:
                handleResolution(res);
                break;
        }
    }

    private void handleResolution(CommandMessage res) {
        // A resolution payload that fails to parse is dropped without any callback.
        try {
            ResolutionInfo resolutionInfo = ResolutionInfo.parseFrom(res.getPayload());
            // A size with a zero side is not forwarded; for example, 1920x0 is dropped and
            // 1920x1080 reaches the listener.
            if(resolutionInfo.getWidth() != 0 && resolutionInfo.getHeight() != 0){
                listener.onResolutionChange(resolutionInfo.getWidth(), resolutionInfo.getHeight());
            }
        } catch (InvalidProtocolBufferException e) {
        }
    }

    private void handleMirrorResult(CommandMessage res) {
        try {
            MirrorResultInfo info = MirrorResultInfo.parseFrom(res.getPayload());
            // 1 reports success with the session id, -100 failure and -101 out of range; other
            // results are ignored.
            switch (info.getResult()) {
                case 1:
                    listener.onMirrorSuccess(info.getSessionId());
                    break;
                case -100:
                    listener.onMirrorFail();
                    break;
                case -101:
                    listener.onOutOfRange();
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            // A result payload that cannot be parsed counts as a mirror failure.
            listener.onMirrorFail();
        }
    }
}
