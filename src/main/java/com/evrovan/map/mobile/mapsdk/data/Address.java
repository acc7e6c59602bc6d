package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;


/**
 * Postal address of a place.
 */
public class Address {

    public Address() {
    }

    public Address(String province, String city, String district, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }


    private String road;
    private String address;
    private String city;
    private String province;
    private String district;
    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }
}
