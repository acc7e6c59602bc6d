package com.evrovan.map.mobile.locationnavidata;

/**
 * A shape point of the route.
 */
public class NaviRouteJunction {
    public int x;
    public int y;
}
