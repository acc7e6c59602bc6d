/*
 * Holds a transit line status: a LineType flag that starts at NORMAL and a list of line names. The
 * object counts as null when that list has no names.
 */
package com.evrovan.map.mobile.mapsdk.protocol.transfer;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractBaseObject;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路状态.
 */
public class LineStatus extends AbstractBaseObject {

    public LineType lineType = LineType.NORMAL;
    public List<String> lineNames = new ArrayList<String>();

    /**
     * 是否为null
     *
     * @return true：为null；false：不为null
     */
    @Override
    public boolean isNull() {
        // True when StringUtils2.isEmpty reports the list empty, or when its size is zero.
        return StringUtils2.isEmpty(lineNames) || lineNames.size() == 0;
    }

    /**
     * 线路状态的类型.
     */
    public enum LineType {
        NORMAL, NOT_START, POSSIBLY_MISS, HAS_STOPED
    }
}
