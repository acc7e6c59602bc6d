/*
 * Contract for a call's media session: set it up, start and stop it, send DTMF, mute, and switch
 * output among the three OUTPUT_TYPE values that getOutputType reports.
 */
package org.obvelia.media;

import org.obvelia.codecs.Codecs;

public interface MediaLauncher {
	
	public static final int OUTPUT_TYPE_NORMAL    = 0;
	public static final int OUTPUT_TYPE_SPEAKER   = 1;
	public static final int OUTPUT_TYPE_BLUETOOTH = 2;

	public boolean init();
	public boolean startMedia();
	public boolean stopMedia();
	
	public boolean isStarted();
	public boolean isInit();
	
	public boolean dispose();

	public boolean sendDTMF(char c);
	
	public boolean muteMedia(boolean ismute);

	public int speakerMedia(int status);
	public void bluetoothMedia(); 
	public void resetMedia(int mode, String socketAddress, int localPort,Codecs.Map remoteMap);

	public int getOutputType();
	public int getSpeakerMode();
}
