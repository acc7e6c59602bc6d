/*
 * Reads the emoticon table from the emotion/emotion_icons.json asset once, through a lazily
 * created singleton, and exposes it as an array and a map. loadEmotions wraps the parse in an
 * Observable that emits the singleton when done. The getters return null until that load has run,
 * so callers subscribe first and read them in onNext.
 */
package com.evrovan.xiaop_android.business.message.emotion.iconlist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.message.emotion.bean.DictBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public class IOSEmotionPList {
	private List<DictBean> mEmotionListInfo;
	private String[] xhsEmoticonArray;
	private HashMap<String, String> emoticonHashMap;
	private static IOSEmotionPList instance;
	private boolean isLoad = false;

	private IOSEmotionPList() {
	}

	/**
	 * Double-checked locking creates the one shared instance on the first call.
	 */
	public static IOSEmotionPList getInstance() {
		if (instance == null) {
			synchronized (IOSEmotionPList.class) {
				if (instance == null) {
					instance = new IOSEmotionPList();
				}
			}
		}
		return instance;
	}

	public Observable<IOSEmotionPList> loadEmotions() {
		return Observable.fromEmitter(emitter -> {
			loadEmotionsFromFlash();
			emitter.onNext(instance);
			emitter.onCompleted();
		}, Emitter.BackpressureMode.LATEST);
	}

	/**
	 * Synchronized and guarded by isLoad, so concurrent or repeated subscriptions parse only once.
	 * The flag is set before reading, so a failed read or parse is not retried.
	 */
	private synchronized void loadEmotionsFromFlash() {
		if (isLoad) {
			return;
		}
		isLoad = true;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		try {
			in = XiaopApp.getInstance().getApplication().getAssets().open("emotion/emotion_icons.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			IOUtils.close(in);
		}
		try {
			Gson gson = new Gson();
			// A read error leaves sb empty. If Gson then yields null, size() throws and the catch
			// leaves the array and map null.
			mEmotionListInfo = gson.fromJson(sb.toString(), new TypeToken<LinkedList<DictBean>>() {
			}.getType());
			xhsEmoticonArray = new String[mEmotionListInfo.size()];
			emoticonHashMap = new HashMap<String, String>();
			int i = 0;
			for (DictBean dict : mEmotionListInfo) {
				StringBuilder sb2 = new StringBuilder();
				// Each entry becomes "key,string" in list order, while the map goes the other way,
				// from string to key. A repeated string keeps the last key.
				sb2.append(dict.getKey()).append(",").append(dict.getString());
				xhsEmoticonArray[i] = sb2.toString();
				emoticonHashMap.put(dict.getString(), dict.getKey());
				i++;
			}
		} catch (Exception e) {
		}
	}

	public String[] getXhsEmoticonArray() {
		return xhsEmoticonArray;
	}

	public void setXhsEmoticonArray(String[] xhsEmoticonArray) {
		this.xhsEmoticonArray = xhsEmoticonArray;
	}

	public HashMap<String, String> getEmoticonHashMap() {
		return emoticonHashMap;
	}

	public void setEmoticonHashMap(HashMap<String, String> emoticonHashMap) {
		this.emoticonHashMap = emoticonHashMap;
	}

}
