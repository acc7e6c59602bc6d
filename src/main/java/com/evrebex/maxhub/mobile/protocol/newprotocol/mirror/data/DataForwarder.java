/*
 * Passes each encoded frame to the DataController held by DataHub, which sends it only after
 * start. send and release have no effect.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data;

import com.evrebex.maxhub.mobile.protocol.base.ModuleContract;
import com.evrebex.maxhub.mobile.protocol.media.frame.EncodedFrame;

public class DataForwarder implements ModuleContract.ModuleApi {

    @Override
    public void send(String ip, int port, ModuleContract.SendCallback callback) {

    }

    @Override
    public void forwardFrame(EncodedFrame frame) {
        // The controller is looked up on every frame instead of being cached.
        DataHub.getInstance().getDataController().sendFrame(frame);
    }

    @Override
    public void release() {

    }
}
