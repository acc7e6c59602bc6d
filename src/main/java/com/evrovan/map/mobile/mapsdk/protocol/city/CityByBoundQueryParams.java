package com.evrovan.map.mobile.mapsdk.protocol.city;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;

/**
 * Which province and city a map area lies in: the area goes out as bound=minx,miny,maxx,maxy.
 */
public class CityByBoundQueryParams extends AbstractQueryParams {
    private static final long serialVersionUID = 1L;

    private Bound bound;

    public void setBound(Bound bound) {
        this.bound = bound;
    }

    @Override
    protected boolean checkParamsValid() {
        unNullCheck(bound, "Bound");
        return true;
    }

    @Override
    protected String getQueryParams() {
        return "&bound=" + bound;
    }
}
