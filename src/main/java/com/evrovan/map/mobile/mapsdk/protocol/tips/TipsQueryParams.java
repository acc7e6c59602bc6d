package com.evrovan.map.mobile.mapsdk.protocol.tips;

import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.data.SearchBound;
import com.evrovan.map.mobile.mapsdk.data.SignServiceData;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Input-suggestion (tips) request: keyword, city, map level, area, position and signature, sent as
 * a GET query string. A POI suggestion comes back as one comma-separated record: type tag, name,
 * then the ext columns in the order getIndexByNameFromPoiExt gives.
 */
public class TipsQueryParams extends AbstractQueryParams {
    private static final long serialVersionUID = 1L;

    public enum TipsQueryMod {
        SEARCH
    }

    private static final Map<String, Integer> POI_EXT = new HashMap<String, Integer>();

    static {
        String[] order = {"dataid", "city", "county", "street", "desc", "dis", "struct", "park", "been", "FD",
                "cluster", "subcategory", "DI", null, "category", "label", "structinfo"};
        for (int i = 0; i < order.length; i++) {
            if (order[i] != null) {
                POI_EXT.put(order[i], i);
            }
        }
    }

    private String city;
    private String keyword;
    private int level;
    private TipsQueryMod mod = TipsQueryMod.SEARCH;
    private SearchBound bound;
    private Coordinate curPosition;
    private SignServiceData sign;

    /**
     * Position of a POI ext column (after the type and name columns); -1 for an unknown name.
     */
    public static int getIndexByNameFromPoiExt(String name) {
        Integer i = POI_EXT.get(name);
        return i == null ? -1 : i;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMod(TipsQueryMod mod) {
        this.mod = mod;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setCurPosition(Coordinate curPosition) {
        this.curPosition = curPosition;
    }

    public void setSign(SignServiceData sign) {
        this.sign = sign;
    }

    @Override
    protected String getQueryParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("&keyword=").append(UrlUtils.encode(keyword == null ? "" : keyword));
        if (StringUtils2.isNotEmpty(city)) {
            sb.append("&city=").append(UrlUtils.encode(city));
        }
        sb.append("&level=").append(level);
        sb.append("&mod=").append(mod == null ? "" : mod.name().toLowerCase());
        if (bound != null && bound.getBound() != null) {
            sb.append("&bound=").append(bound);
        }
        if (curPosition != null) {
            sb.append("&pos=").append(curPosition.getX()).append(',').append(curPosition.getY());
        }
        if (sign != null) {
            sb.append("&appid=").append(UrlUtils.encode(sign.getAppId()));
            sb.append("&appkey=").append(UrlUtils.encode(sign.getAppKey()));
        }
        return sb.toString();
    }
}
