/*
 * Receives the remote-control outcomes that RemoteControlManager relays from the protocol service.
 */
package com.evrebex.maxhub.screensharesdk.remotecontrol;

public interface OnRemoteControlListener {

    void onRemoteControlReplace();

    void onRemoteControlOccupied(String userId);

    void onRemoteControlSuccess();

    void onRemoteControlFail();

    void onRemoteControlResult(int result);

}
