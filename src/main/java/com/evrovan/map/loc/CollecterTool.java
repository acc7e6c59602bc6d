package com.evrovan.map.loc;

/**
 * Keeps the cell, Wi-Fi, GPS and connectivity monitors running between fixes, so a fix finds
 * their data ready.
 */
class CollecterTool {
	private final pmonitor.TeleMonitor tele;
	private final pmonitor.WifiMonitor wifi;
	private final pmonitor.GPSMonitor gps;
	private final pmonitor.NetConnMonitor net;

	CollecterTool(putil.ExecutorContext ctx, pmonitor.TeleMonitor tele, pmonitor.WifiMonitor wifi,
			pmonitor.GPSMonitor gps, pmonitor.NetConnMonitor net) {
		this.tele = tele;
		this.wifi = wifi;
		this.gps = gps;
		this.net = net;
	}

	synchronized void start() {
		tele.start();
		wifi.start();
		gps.start();
		net.start();
	}

	synchronized void stop() {
		tele.stop();
		wifi.stop();
		gps.stop();
		net.stop();
	}
}
