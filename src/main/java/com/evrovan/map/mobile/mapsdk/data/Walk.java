package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;

/**
 * A walking route; TagInfo marks a span of its text.
 */
public class Walk {
    public static class TagInfo {
        private int startIndex;
        private int endIndex;
        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }
    }

}
