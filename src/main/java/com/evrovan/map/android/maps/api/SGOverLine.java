/*
 * Line overlay wrapper that forwards style, annotation layer code and scale settings to an engine
 * OverLine. LineStyle is a plain public-field holder that ModelConverter translates into the
 * engine's line style before setStyle applies it. Instances are built only inside this package,
 * from an existing OverLine.
 */
package com.evrovan.map.android.maps.api;

import android.graphics.Bitmap;

import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.mobile.engine.core.OverLine;

/**
 * 线对象
 */
public class SGOverLine extends SGOverLay {

    /**
     * Stores the line as the inherited overlay, so the click and display-level methods of
     * SGOverLay act on it.
     */
    SGOverLine(OverLine overlay) {
        this.overlay = overlay;
    }

    /**
     * The cast holds because the only constructor stores an OverLine.
     */
    OverLine getOverLine() {
        return (OverLine) overlay;
    }

    /**
     * 设置样式
     *
     * @param sgStype
     */
    public void setStyle(SGOverLine.LineStyle sgStype) {
        ((OverLine) overlay).setStyle(ModelConverter.toOverLineStyle(sgStype));
    }

    /**
     * 设置注标Id
     *
     * @param alCode
     */
    public void setAnnotLayercode(String alCode) {
        ((OverLine) overlay).setAnnotLayercode(alCode);
    }

    /**
     * 设置缩放比例
     *
     * @param offsets
     * @throws Exception
     */
    public void setScales(final float[] offsets) throws Exception {
        ((OverLine) overlay).setScales(offsets);
    }

    /**
     * 图形样式封装类
     */
    public static class LineStyle {
        public int arrowFgOffset;
        public int arrowBgColor;
        public int arrowFgColor;
        public int arrowFgWidth;
        public int arrowFgHeight;
        public int arrowLineWidth;
        /**
         * Body layers of the line, each with its own range, width, colors, join and cap.
         */
        public Cascade[] body;
        /**
         * Cascades of the same type as body, kept in a separate array.
         */
        public Cascade[] names;
        public boolean hasArrow;

        public static class Cascade {
            public int begin;
            public int end;
            public int width;
            public int color;
            public int[] colors;
            public int frontSpace;
            public int backSpace;
            public float[] poses;
            public float beginOffset;
            public float endOffset;
            public int join;
            public int cap;
            public Bitmap image;
            public String name;

            /**
             * Allowed values for join.
             */
            public static final int JOIN_MITER = 0;
            public static final int JOIN_ROUND = 1;
            public static final int JOIN_BEVEL = 2;

            /**
             * Allowed values for cap.
             */
            public static final int CAP_BUTT = 0;
            public static final int CAP_ROUND = 1;
            public static final int CAP_SQUARE = 2;

            {
                // This instance initializer runs before any constructor body, so every new Cascade
                // starts with begin and end at -1, zero offsets, round joins and caps, no image
                // and an empty name; the other fields keep Java defaults.
                this.begin = -1;
                this.end = -1;
                this.beginOffset = 0;
                this.endOffset = 0;
                this.join = JOIN_ROUND;
                this.cap = CAP_ROUND;
                this.image = null;
                this.name = "";
            }
        }

    }

}
