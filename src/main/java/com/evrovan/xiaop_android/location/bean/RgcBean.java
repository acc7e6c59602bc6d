/*
 * Holds the reverse-geocoded address parts of one fix, copied field by field from a Baidu or AMap
 * location. The AMap copy leaves countryCode, streetNumber and locationDescribe untouched (null on
 * a new object). hasCountry reports whether a non-empty country name was copied.
 */
package com.evrovan.xiaop_android.location.bean;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

public final class RgcBean {

    public String countryCode;//国家码
    public String country;//国家名称
    public String cityCode;//城市编码
    public String city;//城市
    public String district;//区县
    public String street;//街道
    public String streetNumber;//街道号码
    public String adCode;//adcode
    public String locationDescribe;//位置描述
    public String province;//省份名称
    public String address;//地址信息

    public RgcBean() {
        // nothing to do
    }

    public RgcBean copy(BDLocation bdLocation) {
        // A null location leaves every field as it was; the bean is returned for chaining.
        if (bdLocation != null) {
            this.countryCode = bdLocation.getCountryCode();
            this.country = bdLocation.getCountry();
            this.cityCode = bdLocation.getCityCode();
            this.city = bdLocation.getCity();
            this.district = bdLocation.getDistrict();
            this.street = bdLocation.getStreet();
            this.streetNumber = bdLocation.getStreetNumber();
            this.adCode = bdLocation.getAdCode();
            this.locationDescribe = bdLocation.getLocationDescribe();
            this.province = bdLocation.getProvince();
            this.address = bdLocation.getAddrStr();
        }
        return this;
    }

    public RgcBean copy(AMapLocation gdLocation) {
        // Reusing one bean for both copies would keep the Baidu-only values, since this method
        // does not overwrite those fields.
        if (gdLocation != null) {
            this.country = gdLocation.getCountry();
            this.cityCode = gdLocation.getCityCode();
            this.city = gdLocation.getCity();
            this.district = gdLocation.getDistrict();
            this.street = gdLocation.getStreet();
            this.adCode = gdLocation.getAdCode();
            this.province = gdLocation.getProvince();
            this.address = gdLocation.getAddress();
        }
        return this;
    }

    public boolean hasCountry() {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives false.
        return !TextUtils.isEmpty(this.country);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Only some fields are printed; the codes, street number, province and address are left
        // out.
        stringBuilder.append("RgcBean#").append(this.hashCode());
        stringBuilder.append("[country=").append(this.country);
        stringBuilder.append(",city=").append(this.city);
        stringBuilder.append(",district=").append(this.district);
        stringBuilder.append(",street=").append(this.street);
        stringBuilder.append(",locationDescribe=").append(this.locationDescribe).append("]");
        return stringBuilder.toString();
    }

}
