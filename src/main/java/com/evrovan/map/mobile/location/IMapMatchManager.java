package com.evrovan.map.mobile.location;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.map.mobile.locate.InterpolationLocation;

/**
 * A map matcher: fixes go in through updateLocation, matched fixes come back to the listener.
 */
public interface IMapMatchManager {

    interface IMapMatchListener {
        void onMapMatchBack(int status, Location result, InterpolationLocation[] interpolations);
    }

    int start();

    int stop();

    boolean isStart();

    void setTouchHandler(Handler handler);

    void setMMListener(IMapMatchListener listener, Looper looper);

    boolean updateLocation(Location... locations);
}
