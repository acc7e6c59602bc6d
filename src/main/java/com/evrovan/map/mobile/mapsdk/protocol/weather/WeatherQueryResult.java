package com.evrovan.map.mobile.mapsdk.protocol.weather;

/**
 * Weather query result; the SDK here keeps only the weather kind (Global.weatherType).
 */
public class WeatherQueryResult {
    public enum EWeatherType {
    }
}
