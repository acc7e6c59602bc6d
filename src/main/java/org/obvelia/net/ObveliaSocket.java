/*
 * A UDP socket whose behaviour depends on the static `loaded` flag. When the flag is set, it binds
 * to a system-chosen port, ignores `connect` and `disconnect`, and always reports itself as
 * connected. The other overrides only delegate. The port is chosen in the constructor, so the flag
 * must be set before the socket is created.
 */
package org.obvelia.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ObveliaSocket extends DatagramSocket {
	/**
	 * When set, the socket binds to an ephemeral port and ignores connect/disconnect.
	 */
	public static boolean loaded = false;

	public ObveliaSocket(int port) throws SocketException, UnknownHostException {
		// For example, port 5060 binds 5060 when `loaded` is false, but binds a system-chosen port
		// when it is true.
		super(loaded?0:port);
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void setSoTimeout(int timeout) throws SocketException {
		super.setSoTimeout(timeout);
	}

	@Override
	public void receive(DatagramPacket p) throws IOException {
		super.receive(p);
	}

	@Override
	public void send(DatagramPacket p) throws IOException {
		super.send(p);
	}

	@Override
	public boolean isConnected() {
		return loaded || super.isConnected();
	}

	@Override
	public void disconnect() {
		if (!loaded)
			super.disconnect();
	}

	@Override
	public void connect(InetAddress address, int port) {
		if (!loaded)
			super.connect(address, port);
	}

}
