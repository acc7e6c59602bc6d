/* Stand-in for the Baidu location SDK (vendor jar/.so, not on Maven Central): called members only. */
package com.baidu.location;

/** Reverse-geocoded address of a fix. */
public class Address {
    public final String address;
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;

    Address(android.location.Address a) {
        this.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        this.country = a.getCountryName();
        this.countryCode = a.getCountryCode();
        this.province = a.getAdminArea();
        this.city = a.getLocality();
        this.district = a.getSubLocality();
        this.street = a.getThoroughfare();
        this.streetNumber = a.getSubThoroughfare();
    }
}
