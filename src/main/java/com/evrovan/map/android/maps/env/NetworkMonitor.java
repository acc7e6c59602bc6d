package com.evrovan.map.android.maps.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.map.android.maps.bootstrap.MapService;
import com.evrovan.map.android.maps.network.NetworkChangeListener;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans connectivity changes out to registered listeners across the process.
 */
public class NetworkMonitor {
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private CopyOnWriteArrayList<NetworkChangeListener> listeners;
    private static NetworkMonitor instance;
    
    /**
     * Returns null until MapService has a context.
     */
    public synchronized static NetworkMonitor getInstance(){
        Context context = MapService.getInstance().getContext();
        if( context != null && instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance; 
    }    
    
    /**
     * Also replaces the shared instance, so a direct construction overrides the one getInstance
     * built.
     */
    public NetworkMonitor(Context context){
        instance = this;
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        listeners = new CopyOnWriteArrayList<NetworkChangeListener>();
    }

    /**
     * Listeners receive the state cached at the previous change (null the first time) and the
     * given info. The cache is then refreshed from the system, not from info.
     */
    public synchronized void onNetworkChanged(NetworkInfo info) {
        if(instance != null){
            notifyListeners(networkInfo, info);//通知监听器
            networkInfo = connectivityManager.getActiveNetworkInfo();//刷新状态。
        }
    }
    
    /**
     * The copy-on-write list lets listeners add or remove themselves during a callback without
     * breaking iteration.
     */
    private void notifyListeners(NetworkInfo oldInfo, NetworkInfo now) {
        LogUtils2.log("RetryCityPackThread", "notifyNetworkChange()..old=" + oldInfo + ", now=" + now);
        if(listeners != null && !listeners.isEmpty()){
            Iterator<NetworkChangeListener> it = listeners.iterator();
            while (it.hasNext()) {
                NetworkChangeListener listener = it.next();
                if(listener != null){
                    listener.onNetworkChanged(oldInfo, now);
                }
            }
        }
    }

    /**
     * Ignores null and duplicate listeners.
     */
    public synchronized void addListener(NetworkChangeListener listener) {
        if(instance != null && listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NetworkChangeListener listener) {
        if(instance != null && listener != null){
            listeners.remove(listener);
        }
    }

}
