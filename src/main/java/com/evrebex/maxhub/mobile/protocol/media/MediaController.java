/*
 * Sends media playback commands for module 8 through the shared command service and turns the
 * server's module 8 replies into calls on one MediaCallback. The constructor registers the inner
 * listener at once, and the reply handlers call the callback directly, so setMediaCallback has to
 * come before any module 8 message arrives. Each outgoing command is built by MessageFactory from
 * a module byte, a type byte and, for some commands, a protobuf payload.
 */
package com.evrebex.maxhub.mobile.protocol.media;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandMessage;
import com.evrebex.maxhub.mobile.protocol.core.message.MessageFactory;
import com.evrebex.maxhub.mobile.protocol.core.proto.MediaPlayRequest;
import com.evrebex.maxhub.mobile.protocol.core.proto.PlayTimeMessage.PlayTimeInfo;
import com.evrebex.maxhub.mobile.protocol.core.proto.ResultMessage.ResultInfo;
import com.evrebex.maxhub.mobile.protocol.core.proto.SeekRequest;
import com.evrebex.maxhub.mobile.protocol.core.proto.VolumeRequest;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract.CommandService;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.google.protobuf.InvalidProtocolBufferException;

public class MediaController implements MediaContract.MediaApi {

    private MediaContract.MediaCallback listener;
    private CommandService commandService;

    public MediaController() {
        commandService = ClientManager.getInstance().getCommandService();
        // Field initializers run before the constructor body, so commandListener is already
        // assigned here even though it is declared below.
        commandService.addListener(commandListener);
    }

    private CommandListener commandListener = new CommandListener() {
        @Override
        public void onMessage(CommandMessage res) {
            // module 8: media playback
            if (res.getModule() == 8) {
                dispatch(res);
            }
        }

        @Override
        public void onClose() {
        }
    };

    @Override
    public void setMediaCallback(MediaContract.MediaCallback listener) {
        this.listener = listener;
    }

    @Override
    public void sendMediaShowCommand(String ip, int port, String url, String name, int type) {
        try {
            Command command = MessageFactory.build((byte) 8, (byte) 1,
                    MediaPlayRequest.MediaPlayBuilder.newBuilder()
                            .setType(type)
                            .setUrl("http://" + ip + ":" + port + "/" + url)
                            .setName(name)
                            .setPosition(0)
                            .build());
            commandService.send(command);
        } catch (NullPointerException e) {
            listener.onMediaFail();
        }
    }

    @Override
    public void sendChangeVolumeCommand(int volume) {
        // The volume goes out unchanged, with no range check on this side.
        Command command = MessageFactory.build((byte) 8, (byte) 4, VolumeRequest.VolumeBuilder.newBuilder().setVolume(volume).build());
        commandService.send(command);
    }

    @Override
    public void sendMediaPauseCommand() {
        Command command = MessageFactory.build((byte) 8, (byte) 7);
        commandService.send(command);
    }

    @Override
    public void sendMediaStartCommand() {
        Command command = MessageFactory.build((byte) 8, (byte) 6);
        commandService.send(command);
    }

    @Override
    public void sendMediaProgressCommand(double position) {
        // The seek position is sent unchanged as a double.
        Command command = MessageFactory.build((byte) 8, (byte) 3, SeekRequest.SeekBuilder.newBuilder().setPosition(position).build());
        commandService.send(command);
    }

    @Override
    public void sendExitMediaShowCommand() {
        Command command = MessageFactory.build((byte) 8, (byte) 8);
        commandService.send(command);
    }

    private void dispatch(CommandMessage res) {
        // Reply types not listed here are ignored without any callback.
        switch (res.getType()) {
            case 101:
                handleStatus(res.getPayload());
                break;
            case 102:
                handlePlayTime(res.getPayload());
                break;
            case 111:
                listener.onMediaPause();
                break;
            case 112:
                listener.onMediaPlay();
                break;
            case 113:
                listener.onExitMediaByServer();
                break;
        }
    }

    private void handleStatus(byte[] payload) {
        try {
            // Result codes map as 1 to success, -100 to failure and -101 to out of range; any
            // other code produces no callback.
            int code = ResultInfo.parseFrom(payload).getCode();
            if (code == 1) {
                listener.onMediaSuccess();
            } else if (code == -100) {
                listener.onMediaFail();
            } else if (code == -101) {
                listener.onOutOfRange();
            }

        } catch (InvalidProtocolBufferException e) {
            // A status payload that cannot be parsed is reported as a failure.
            listener.onMediaFail();
            e.printStackTrace();
        }
    }

    private void handlePlayTime(byte[] payload) {
        try {
            PlayTimeInfo info = PlayTimeInfo.parseFrom(payload);
            listener.onMediaPlayTime(info.getPosition());
        } catch (InvalidProtocolBufferException e) {
            // A play-time payload that cannot be parsed is only logged, and no callback is made.
            e.printStackTrace();
        }
    }
}
