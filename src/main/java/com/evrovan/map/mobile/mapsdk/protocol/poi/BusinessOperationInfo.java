package com.evrovan.map.mobile.mapsdk.protocol.poi;

import java.util.List;

/**
 * A POI's promotion label: text, icon, colours and the level it shows from.
 */
public class BusinessOperationInfo {

    private String desc;
    private String iconUrl;
    private String name;
    private String nameTextColor;
    private String descTextColor;
    private int minLevel;
    private String edgeColor;
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTextColor(String nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    public void setDescTextColor(String descTextColor) {
        this.descTextColor = descTextColor;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setEdgeColor(String edgeColor) {
        this.edgeColor = edgeColor;
    }
}
