package net.sf.lorvorio.nmea.io;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.map.mobile.location.putil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.sf.lorvorio.nmea.event.SentenceEvent;
import net.sf.lorvorio.nmea.event.SentenceListener;
import net.sf.lorvorio.nmea.parser.SentenceFactory;
import net.sf.lorvorio.nmea.sentence.Sentence;
import net.sf.lorvorio.nmea.sentence.SentenceId;
import net.sf.lorvorio.nmea.sentence.SentenceValidator;
import net.sf.lorvorio.provider.LocTracker;

/**
 * Parses and dispatches sentences on a private looper thread; handleSentence may be called from
 * any thread.
 */
public class SentenceHandler implements Runnable {

	private Thread thread;
	private ConcurrentMap<String, List<SentenceListener>> listeners;
	private SentenceFactory factory;
	private WorkHandler mHandler;
	private Looper mLooper = null;
	private final Object mLock = new Object();
	// key when listener wants to receive all types of sentences
	private static final String DISPATCH_ALL = "DISPATCH_ALL";

	public SentenceHandler() {
		listeners = new ConcurrentHashMap<String, List<SentenceListener>>();
		factory = SentenceFactory.getInstance();
	}

	@Override
	public void run() {
		// The looper is published under the lock and notifyAll wakes start(), which must not build
		// its handler before mLooper is set.
		synchronized(mLock){
			Looper.prepare();
			mLooper = Looper.myLooper();
			mLock.notifyAll();
		}
		Looper.loop();
	}
	
	public Looper getLooper(){
		return mLooper;
	}
	
	/**
	 * Registers a sentence listener that listens to all types of sentences.
	 * 
	 * @param listener
	 *            Sentence listener to register
	 */
	public void addSentenceListener(SentenceListener listener) {
		registerListener(DISPATCH_ALL, listener);
	}

	/**
	 * Registers a sentence listener that listens to sentences of the given ID.
	 * 
	 * @param sentenceId
	 *            ID of sentences to listen to
	 */
	public void addSentenceListener(SentenceListener listener, SentenceId sentenceId) {
		registerListener(sentenceId.toString(), listener);
	}

	/**
	 * Registers a sentence listener that listens to sentences of specified
	 * ID.
	 * 
	 * @param sentenceId
	 *            String of sentence ID
	 */
	public void addSentenceListener(SentenceListener listener, String sentenceId) {
		registerListener(sentenceId, listener);

	}

	/**
	 * Removes sentence listener.
	 * 
	 * @param listener
	 *            Sentence listener to remove from all sentence IDs.
	 */
	public void removeSentenceListener(SentenceListener listener) {
		// Drops the listener from every ID's list; lists left empty stay in the map.
		List<SentenceListener> tempList;
		Iterator<List<SentenceListener>> itr = listeners.values().iterator();
		while (itr.hasNext()) {
			tempList = itr.next();
			if (tempList.contains(listener)) {
				tempList.remove(listener);
			}
		}
	}

	/**
	 * Starts this listener, that is launches the new looper thread.
	 */
	public void start() {
		if (thread != null && thread.isAlive()) {
			throw new IllegalStateException("Reader is already running");
		}
		thread = new Thread(null, this);
		thread.setPriority(Thread.NORM_PRIORITY);
		try{
			thread.start();
		}catch(Throwable t){
			putil.LogUtil.log("thread start fial");
			return;
		}

		// Blocks until run() has set mLooper; interrupts are swallowed and the wait continues.
		synchronized(mLock) {
            while (mLooper == null) {
                try {
                    mLock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
		
		// Until this handler exists, handleSentence logs and discards its input.
		mHandler = new WorkHandler(mLooper);
		
	}

	/**
	 * Stops the thread by quitting its looper.
	 */
	public void stop() {
		// Quitting ends Looper.loop() in run(), so the thread can finish and start() may launch a
		// new one.
		if(mLooper != null){
			mLooper.quit();
			mLooper = null;
		}
	}
	
	public void handleSentence(String sentence){
		if(mHandler == null){
			putil.LogUtil.log("SentenceHandler mHandler == null");
			return;
		}
		Message msg = mHandler.obtainMessage(WorkHandler.MSG_SENTENCE_EVENT);
		// A copy of the line is queued; a null sentence throws here on the caller's thread.
		msg.obj = new String(sentence);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the looper thread. The set means a listener registered both for this ID and for all
	 * sentences is called once; call order follows the HashSet, not registration.
	 */
	void fireSentenceEvent(Sentence se) {
		String id = se.getSentenceId();
		Set<SentenceListener> finalList = new HashSet<SentenceListener>();
		
		if (listeners.containsKey(id)) {
			finalList.addAll(listeners.get(id));
		}
		
		if(listeners.containsKey(DISPATCH_ALL)){
			finalList.addAll(listeners.get(DISPATCH_ALL));
		}
		
		Iterator<SentenceListener> slItr = finalList.iterator();
		// dispatch event to listeners; continue loop even if one throws an
		// exception
		SentenceListener sl;
		while (slItr.hasNext()) {
			try {
				sl = slItr.next();
				sl.sentenceRead(new SentenceEvent(this, se));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Registers listener for specific sentence ID.
	 * 
	 * @param id
	 *            Sentence ID to listen to.
	 * @param sl
	 *            {@link SentenceListener} instance.
	 */
	private void registerListener(String id, SentenceListener sl) {
		if (listeners.containsKey(id)) {
			listeners.get(id).add(sl);
		} else {
			// Vector synchronizes each add and remove, so lists may change while the looper thread
			// copies them.
			List<SentenceListener> list = new Vector<SentenceListener>();
			list.add(sl);
			listeners.put(id, list);
		}
	}
	
	private class WorkHandler extends Handler{
		
		static final int MSG_SENTENCE_EVENT = 1;
		
		WorkHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case MSG_SENTENCE_EVENT:
				Sentence se = null;
				String line = (String)msg.obj;
				// Lines failing validation are skipped silently. Parse errors are recorded through
				// LocTracker instead of thrown, so the looper keeps running.
				try {
					if (SentenceValidator.isValid(line)) {
						se = factory.createParser(line);
						fireSentenceEvent(se);
					}
				} catch (IllegalArgumentException ex) {
					LocTracker.getInstance().track("can't support sentence" + line) ;
				}  catch (IllegalStateException ex) {
					LocTracker.getInstance().track("can't support sentence" + line) ;
				}
				break;
			}
			
			super.handleMessage(msg);
		}
		
	}

}
