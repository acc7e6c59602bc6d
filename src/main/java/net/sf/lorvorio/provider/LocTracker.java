/*
 * Process-wide singleton that writes timestamped location and satellite lines to a PrintWriter on
 * one worker looper. Each track call formats its timestamp on the caller's thread and then posts a
 * Runnable, so lines land in call order and the writer and noise field are touched only on the
 * worker. A GSV sentence updates the stored noise text, which the next GLL sentence appends to its
 * encoded line. Anything tracked while no writer is set is dropped.
 */
package net.sf.lorvorio.provider;

import android.location.Location;
import android.os.Handler;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import net.sf.lorvorio.nmea.sentence.GSASentence;
import net.sf.lorvorio.nmea.sentence.GSVSentence;
import net.sf.lorvorio.nmea.sentence.Sentence;
import net.sf.lorvorio.nmea.util.SatelliteInfo;

public class LocTracker {
	private final String TAG = "com.evrovan.map.mobile.location.LocTracker";
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private volatile static LocTracker uniqueInstance;
	PrintWriter mPrintWriter;
	private LocationWorker myThread;
	private Handler mHandler;
	// Noise from the last GSV sentence; read and written only on the worker looper.
	private String mNoise = "";
	
	LocTracker(){
		myThread = new LocationWorker();
		// Bound to the worker's looper, so every posted task runs on that one thread.
		mHandler = new Handler(myThread.getLooper());
	}
	
	public static LocTracker getInstance(){
		if(uniqueInstance == null){
			synchronized(LocTracker.class){
				if(uniqueInstance == null){
					uniqueInstance = new LocTracker();
				}
			}
		}
		return uniqueInstance;
	}
	
	public void open(String fileName){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
			}
			
		});
		
	}
	
	public boolean isOpen(){
		return mPrintWriter != null;
	}
	
	public void track(final String log){
		// The time is taken when track is called, so a delay in the queue does not shift it.
		final String sDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new java.sql.Date(System.currentTimeMillis()));
		mHandler.post(new Runnable(){

			@Override
			public void run() {	
				if(mPrintWriter != null)
					mPrintWriter.println(sDate + " " +log);
			}
			
		});
		
	}
	
	public void track(Location location){
		
		final String sDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new java.sql.Date(System.currentTimeMillis()));
		// Copied so that later changes the caller makes to its Location do not alter what gets
		// written.
		final Location loc = new Location(location);
		
		mHandler.post(new Runnable(){

			@Override
			public void run() {	
				if(mPrintWriter != null)
					mPrintWriter.println(sDate + " Data=" + LocInfoHelper.LocationToString(loc));
			}
			
		});
		
	}
	
	public void track(Sentence sentence) {
		final String sDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new java.sql.Date(System.currentTimeMillis()));
		final Sentence setns = sentence;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String nos = mNoise;
				// Only GLL produces a line, Base64-encoded; the noise is stored only on the GSV branch.
				if ("GSV".equals(setns.getSentenceId())) {
					final GSVSentence gsv = (GSVSentence) setns;
					mNoise = getNoisy(gsv);
				} else if ("GLL".equals(setns.getSentenceId())) {
					if (mPrintWriter != null)
						mPrintWriter.println(sDate + " GSV=" + Util.StringToBase64(setns.toString() + " id:" + nos));
				}
			}

		});

	}
	
 	/**
 	 * The satellite count caps how many list entries are read. For example, ids 5 and 7 give " id=
 	 * 5 nos= … id= 7 nos= …", and zero satellites gives "-".
 	 */
 	final String getNoisy(GSVSentence sen){
		 int satCount = sen.getSatelliteCount();
		 String str = "";
		 if(satCount > 0){
			List<SatelliteInfo> satInfo = sen.getSatelliteInfo();
			 Iterator<SatelliteInfo> itr = satInfo.iterator();
			 SatelliteInfo sat;
			 int i = 0;
			 while(itr.hasNext() && i < satCount){
				 sat = itr.next();
				 str += " id= " + sat.getId() + " nos= " + sat.getNoise();
				 ++i;
			 }
		 }else{
			 str += "-";
		 }
		 return str;
	 }
 	  
 	  /**
 	   * Example: {"3","12"} gives " 3,12,", and an empty array gives "-".
 	   */
 	  final String getFixSatellite(GSASentence sen) {
 		  String fixSatellite = " ";
 		  String[] satellite = sen.getSatelliteIds();
 		  if(satellite.length == 0) {
 			  fixSatellite = "-";
 		  } else {
 			  for(int i=0; i<satellite.length; i++) {
 				  fixSatellite += satellite[i] + ",";
 			  }
 		  }
 		  return fixSatellite;
	 }
	 

	public void close(){
		mHandler.post(new Runnable(){

			@Override
			public void run() {	
				if(mPrintWriter != null)
					mPrintWriter.close();
					mPrintWriter = null;
			}
			
		});
	}
}
