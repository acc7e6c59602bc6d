/*
 * Holds a location record whose coordinates are stored as strings; the getters convert latitude
 * and longitude to double on each call.
 */
package com.evrovan.xiaop_android.map.bean;

import com.evrovan.util.basic.Doubles;

public class LocationInfoBean {

    public String uid;
    public long cts;
    public String location;
    public String latitude;
    public String longitude;

    public  LocationInfoBean(){};

    public double getLongitude() {
        return Doubles.parseDouble(longitude);
    }

    public double getLatitude() {
        return Doubles.parseDouble(latitude);
    }
}
