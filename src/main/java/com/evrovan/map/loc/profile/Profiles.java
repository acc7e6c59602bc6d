/*
 * Holds a JSON key/value profile fetched over HTTP and hands typed values from it to callers, with
 * defaults when no value can be read. Every getter first calls updateProfile, which serves the
 * profile from memory or from SharedPreferences while the last successful download is under 24
 * hours old. Otherwise it starts a one-shot background download, at most once per 30 minutes. The
 * download thread replaces the shared profiles field and persists it with its timestamps, so
 * callers may keep reading an older or null profile until it completes.
 */
package com.evrovan.map.loc.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Profiles {
	
	public static final String TAG = "Profiles";
	
    private static final String PROFILE_URL = "http://profiles.example/profile/profile";
    /**
     * 86,400,000 ms: a successful download stays fresh this long.
     */
    private static final long PROFILE_TIME_OUT = 24 * 60 * 60 * 1000;
    /**
     * 1,800,000 ms: minimum gap between download attempts, counted from lastUpdateTime whether or
     * not the attempt succeeded.
     */
    private static final long PROFILE_UPDATE_MIN = 30 * 60 * 1000;
    
    private static Profiles instance = null;
    
    public static final String PREFERENCE_NAME = TAG;
    
    public static final String PREFERENCE_KEY_LAST_UPDATE_TIME = "last_update_time";
    public static final String PREFERENCE_KEY_LAST_UPDATE_SUCCESS_TIME = "last_update_success_time";
    public static final String PREFERENCE_KEY_PROFILE_DATA = "profile_data";
    
    /**
     * Written by the download thread and read by caller threads. -1 means nothing has been loaded
     * or recorded yet.
     */
    volatile long lastUpdateTime = -1;
    volatile long lastUpdateSuccessTime = -1;
    
    volatile JSONObject profiles = null;
    
    Context mContext;
    
    /**
     * Runs an update check at once, so building the object can already start a download.
     */
    public Profiles(Context context){
    	mContext = context;
        updateProfile();
    }
    
    /**
     * Created lazily. Only the first call's context is kept, and later context arguments are
     * ignored.
     */
    public static Profiles getInstance(Context context) {
    	if (instance == null) {
    		instance = new Profiles(context);
    	}
    	
    	return instance;
    }
    
    /**
     * Returns true only when the held profile is under 24 hours old. Example: a success 25 hours
     * ago and an attempt 10 minutes ago skip the download and return false, but a profile loaded
     * from preferences is still kept and read by the getters.
     */
    private boolean updateProfile() {
    	try {
	    	long currentTimeMillis = System.currentTimeMillis();
	    	
	    	// With no recorded success, lastUpdateSuccessTime is -1, so the difference exceeds the
	    	// timeout and this path is skipped.
	    	if (currentTimeMillis - lastUpdateSuccessTime < PROFILE_TIME_OUT && profiles != null) {
	    		Log.d(TAG, "use mem profile");    		
	    		return true;
	    	}
	    	
	    	SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	    	// first load of the stored timestamps
	    	if (lastUpdateTime == -1) {
	    		lastUpdateTime = settings.getLong(PREFERENCE_KEY_LAST_UPDATE_TIME, -1);
	    		lastUpdateSuccessTime = settings.getLong(PREFERENCE_KEY_LAST_UPDATE_SUCCESS_TIME, -1);
	    	}
	    	
	    	try {    	
	    		// A stored profile that fails to parse is only logged. The timestamp checks below
	    		// still run.
	    		if (profiles == null) {
	    	    	String profileString = settings.getString(PREFERENCE_KEY_PROFILE_DATA, null);
	    	    	if (profileString != null) {
	    	    		profiles = new JSONObject(profileString);
	    	    		Log.d(TAG, "read preferences profile");
	    	    	}
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    	if (currentTimeMillis - lastUpdateSuccessTime < PROFILE_TIME_OUT) {
	    		Log.d(TAG, "use preferences profile");
	    		return true;
	    	}
	    	
	    	// A profile older than 24 hours with an attempt under 30 minutes ago falls through to
	    	// return false without a new request.
	    	if (currentTimeMillis - lastUpdateTime > PROFILE_UPDATE_MIN) {
	    		// download the profile on a short-lived background thread
	    		HandlerThread thread = new HandlerThread("Profiles Thread",
	                    Process.THREAD_PRIORITY_DEFAULT);
	            thread.start();
	            final Handler handler = new Handler(thread.getLooper());
	            
	            handler.post(new Runnable() {
					
					@Override
					public void run() {
						Log.d(TAG, "try download profile");
						
		                HttpClient httpClient = null;
		                HttpGet get = null;
		                try {
		                	TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			                
			                String deviceId = null;
			                try {
			                	// A missing telephony service or a denied permission leaves the id
			                	// empty rather than aborting the request.
			                	deviceId = tm != null ? tm.getDeviceId() : null;
			                } catch (SecurityException e) {
			                }
			                if (deviceId == null) {
			                	deviceId = "";
			                }
			                StringBuffer urlstr = new StringBuffer(PROFILE_URL);
			                // The query carries the attempt time, device id, model, manufacturer,
			                // SDK level, package name and version code. Free-text values are
			                // URL-encoded as UTF-8.
			                urlstr.append("?time=").append(currentTimeMillis).append("&");
			                urlstr.append("deviceid=").append(URLEncoder.encode(deviceId, "utf-8")).append("&");
			                urlstr.append("model=").append(URLEncoder.encode(Build.MODEL, "utf-8")).append("&");
			                urlstr.append("manufacturer=").append(URLEncoder.encode(Build.MANUFACTURER, "utf-8")).append("&");
			                urlstr.append("os=").append(Build.VERSION.SDK_INT).append("&");
			                urlstr.append("package=").append(mContext.getApplicationInfo().packageName).append("&");
			                
			                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			                urlstr.append("version=").append(pi.versionCode);
		                	
		                	Log.d(TAG, "request " + urlstr.toString());
		                	
					        httpClient = new DefaultHttpClient();
					        get = new HttpGet(urlstr.toString());
					        
					        // Both the connect timeout and the read timeout are 60,000 ms.
					        get.getParams().setParameter("http.connection.timeout", 60000);
					        get.getParams().setParameter("http.socket.timeout", 60000);

		                	HttpResponse response = httpClient.execute(get);
		                	// The response body must parse as a JSON object. Otherwise the outer
		                	// catch logs the error and the held profile is left unchanged.
		                	profiles = new JSONObject(EntityUtils.toString(response.getEntity()));
		                	Log.d(TAG, "success download profile");
		                	
		                	try {
			                	SharedPreferences.Editor editor = settings.edit();
			                	
			                	editor.putLong(PREFERENCE_KEY_LAST_UPDATE_TIME, currentTimeMillis);
			                	editor.putLong(PREFERENCE_KEY_LAST_UPDATE_SUCCESS_TIME, currentTimeMillis);
			                	editor.putString(PREFERENCE_KEY_PROFILE_DATA, profiles.toString());
			                	
			                	// The memory timestamps advance only when the write succeeds. The
			                	// downloaded profile is used even if it fails.
			                	if (editor.commit()) {
			                		lastUpdateTime = lastUpdateSuccessTime = currentTimeMillis;
			                		Log.d(TAG, "use download profile");
			                	}
		                	} catch (Exception e) {
		                		e.printStackTrace();
		                	}
		                } catch (Exception e) {
		                	e.printStackTrace();
		                    if (get != null) {
		                        get.abort();
		                    }
		                } finally {
		                    if (httpClient != null) {
		                        httpClient.getConnectionManager().shutdown();
		                    }
		                }
	                    try {
	                        // Ends the HandlerThread, so each download uses its own thread.
	                        handler.getLooper().quit();
	                    } catch (Exception e) {
	                    	e.printStackTrace();
	                    }
					}
				});
	            
	            // The attempt time is recorded right after posting, so a failing download still
	            // waits 30 minutes before the next try.
	            try {
	            	SharedPreferences.Editor editor = settings.edit();
	            	
	            	editor.putLong(PREFERENCE_KEY_LAST_UPDATE_TIME, currentTimeMillis);
	            	
	            	if (editor.commit()) {
	            		lastUpdateTime = currentTimeMillis;
	            	}
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }
    
    /**
     * Triggers the same update check as the getters. Returns false while no profile is held.
     */
    public boolean has(String key) {
    	updateProfile();
        if (profiles != null) {
            return profiles.has(key);
        }

        return false;
    }

	/**
	 * A missing key makes JSONObject.get throw JSONException, which returns the default.
	 */
	public Object get(String key, Object defaultValue) {
		try {
	    	updateProfile();
	    	
	        if (profiles != null) {
	            return profiles.get(key);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return defaultValue;
	}

    /**
     * JSONObject.getString throws for a missing key, and the default is returned. The update
     * result is ignored, so a stale profile is still read.
     */
    public String getString(String key, String defaultValue) {
    	try {
	    	updateProfile();
	    	
	        if (profiles != null) {
	            return profiles.getString(key);
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
        return defaultValue;
    }
    
    /**
     * Values that org.json cannot read as a boolean throw, and the default is returned.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
    	try {
	    	updateProfile();
	    	
	        if (profiles != null) {
	            return profiles.getBoolean(key);
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}

        return defaultValue;
    }
    
	public int getInt(String key, int defaultValue) {
    	try {
	    	updateProfile();
	    	
	        if (profiles != null) {
	            return profiles.getInt(key);
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
        return defaultValue;
    }
	
    public double getDouble(String key, double defaultValue) {
    	try {
	    	updateProfile();
	    	
	        if (profiles != null) {
	            return profiles.getDouble(key);
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
        return defaultValue;
    }
    
    public long getLong(String key, long defaultValue) {
    	try {
	    	updateProfile();
	    	
	        if (profiles != null) {
	            return profiles.getLong(key);
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
        return defaultValue;
    }
    
    /**
     * True only when a profile is held and a successful download time is known, whether stored or
     * new.
     */
    public boolean ok() {
    	return profiles != null && lastUpdateSuccessTime != -1;
    }
    
    /**
     * Logs every key=value pair of the current profile, and does nothing when none is held.
     */
    public void debug() {
    	try {
			if (profiles != null) {
				Iterator<String> keys = profiles.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Log.d(TAG, key + "=" + profiles.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
