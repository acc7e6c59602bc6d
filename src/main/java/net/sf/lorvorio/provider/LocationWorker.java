package net.sf.lorvorio.provider;

import android.os.HandlerThread;

/**
 * The thread LocTracker writes on; started when created.
 */
public class LocationWorker extends HandlerThread {

	public LocationWorker() {
		super("LocTracker");
		start();
	}
}
