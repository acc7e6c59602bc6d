/*
 * Sends photo browsing commands for module 9, which open a photo by URL, change its zoom or exit,
 * and routes module 9 replies to one PhotoCallback. The constructor registers its listener with
 * the shared command service, so setPhotoCallback must be called before replies come in. Result
 * replies map their code to success, failure or out of range, and scale replies report the remote
 * zoom point and factor back to the callback.
 */
package com.evrebex.maxhub.mobile.protocol.photo;

import android.util.Log;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandMessage;
import com.evrebex.maxhub.mobile.protocol.core.proto.PhotoBrowseRequest.PhotoBrowseBuilder;
import com.evrebex.maxhub.mobile.protocol.core.proto.ResultMessage.ResultInfo;
import com.evrebex.maxhub.mobile.protocol.core.proto.ScaleMessage.ScaleInfo;
import com.evrebex.maxhub.mobile.protocol.core.message.MessageFactory;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract.CommandService;
import com.evrebex.maxhub.mobile.protocol.base.FeatureContract;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Description: service of all commands within Photo Module.
 */
public class PhotoBrowseController implements FeatureContract.FeatureApi {

    private FeatureContract.PhotoCallback listener;
    private CommandService commandService;

    @Override
    public void setPhotoCallback(FeatureContract.PhotoCallback listener) {
        this.listener = listener;
    }

    public PhotoBrowseController() {
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addListener(commandListener);
    }

    @Override
    public void showPhoto(String ip, int port, String url, int mode, double scale) {
        // Module 9, type 1 starts browsing. mode is sent in the type field; the one photo is
        // index 0.
        Command command = MessageFactory.build((byte) 9, (byte) 1,
                PhotoBrowseBuilder.newBuilder()
                        .setType(mode)
                        .setUrl("http://" + ip + ":" + port + "/" + url)
                        .setIndex(0)
                        .setScale(scale)
                        .build());
        commandService.send(command);
    }

    @Override
    public void changeScale(double scale, double x, double y) {
        // x, y and scale are packed into the same ScaleInfo message that handleScale parses from
        // type 104 replies.
        Command command = MessageFactory.build((byte) 9, (byte) 4,
                ScaleInfo.newBuilder()
                        .setX(x)
                        .setY(y)
                        .setScale(scale)
                        .build());
        commandService.send(command);
    }

    @Override
    public void exit() {
        Log.i("OldPhotoBrowseService", "sendExitPhotoCommand");
        // Type 2 is the same exit command that PhotoMonitorService.sendPhotoBrowseStop sends.
        Command cmd = MessageFactory.build((byte) 9, (byte) 2);
        commandService.send(cmd);
    }

    /**
     * 监听来自服务端的事件
     */
    private CommandListener commandListener = new CommandListener() {
        @Override
        public void onMessage(CommandMessage res) {
            // module 9: photo browsing
            if (res.getModule() == 9) {
                dispatch(res);
            }
        }

        @Override
        public void onClose() {
        }
    };

    private void dispatch(CommandMessage res) {
        // Type 103 has no case here, so progress notifications are left to PhotoMonitorService;
        // any other unlisted type is ignored.
        switch (res.getType()) {
            case 101:
                handleResult(res);
                break;
            case 102:
                listener.onExitPhotoByServer();
                break;
            case 104:
                handleScale(res.getPayload());
                break;

        }
    }

    private void handleResult(CommandMessage res) {
        // Starting at 0 means a payload that fails to parse matches no case below, so nothing is
        // reported to the callback beyond the stack trace.
        int code = 0;
        try {
            code = ResultInfo.parseFrom(res.getPayload()).getCode();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        switch (code) {
            case 1:
                this.listener.onPhotoSuccess();
                break;
            case -100:
                this.listener.onPhotoFail();
                break;
            case -101:
                // The result carries only a code, so out of range is reported with the fixed
                // argument -1.
                this.listener.onOutOfRange(-1);
                break;
        }
    }

    private void handleScale(byte[] payload) {
        ScaleInfo info = null;
        try {
            info = ScaleInfo.parseFrom(payload);
            // The callback sits inside the try, so it runs only when parsing succeeds; a bad
            // payload is just logged.
            this.listener.onScale(info.getX(), info.getY(), info.getScale());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

}
