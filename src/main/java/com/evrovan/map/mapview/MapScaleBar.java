/*
 * Shows the map's scale as a distance label above a ruler bar, anchored to the bottom-right of its
 * parent. updateScaleBar posts a ScaleBarUpdater to the UI thread, which calls
 * updateScaleInternal. That method reads the camera's geo length per pixel, picks a round distance
 * from a zoom-indexed table, scales it by the density factor, and sizes the ruler to that many
 * pixels. bestGeoWidth remembers the last shown distance so a re-layout is requested only on
 * change. The layout setters rerun the update after moving the block.
 */
package com.evrovan.map.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.ScaleView;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.map.mobile.engine.utils.DateUtils;
import com.evrovan.map.mobile.engine.utils.ViewUtils;

public class MapScaleBar extends RelativeLayout {
    LinearLayout phoneScaleLayout;
    TextView phoneScaleText;
    ScaleView phoneScaleView;
    private boolean isNightMode = false;
    private Button refreshButton = null;
    private MapView mapView;
    /**
     * Ruler bar height in pixels; the constructor replaces the default with 6 dip.
     */
    int scaleHeight = 9;

    public MapScaleBar(Context context, MapView view) {
        super(context);
        mapView = view;

        scaleHeight = ViewUtils.getPixel(context, 6.0F);
        createPhoneScale();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Night mode draws white over a black shadow, day mode the reverse, so the scale stays
     * readable on either map background.
     */
    public void setNightMode(boolean mode) {
        if (mode) {
            phoneScaleText.setTextColor(Color.WHITE);
            phoneScaleText.setShadowLayer(1, 1, 1, Color.BLACK);
            phoneScaleView.setColor(Color.WHITE);
            phoneScaleView.setShadowColor(Color.BLACK);
        } else {
            phoneScaleText.setTextColor(Color.BLACK);
            phoneScaleText.setShadowLayer(1, 1, 1, Color.WHITE);
            phoneScaleView.setColor(Color.BLACK);
            phoneScaleView.setShadowColor(Color.WHITE);
        }

        phoneScaleView.postInvalidate();
    }

    /**
     * Builds a vertical LinearLayout with the label above the ruler, right-aligned, and adds it to
     * this layout at the bottom-right corner.
     */
    private void createPhoneScale() {
        LayoutParams relativeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.alignWithParent = true;
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        phoneScaleLayout = new LinearLayout(getContext());
        phoneScaleLayout.setPadding(0, 0, ViewUtils.getPixel(getContext(), 5.0F), ViewUtils.getPixel(getContext(), 8.0F));
        phoneScaleLayout.setOrientation(LinearLayout.VERTICAL);
        phoneScaleLayout.setGravity(Gravity.RIGHT);

        phoneScaleText = new TextView(getContext());
        // Placeholder text of 2 kilometres, shown until the first update replaces it.
        phoneScaleText.setText("2 公里");
        phoneScaleText.setPadding(0, 0, ViewUtils.getPixel(getContext(), 4.0F), 0);
        phoneScaleText.setTextSize(12);
        phoneScaleText.getPaint().setFakeBoldText(true);
        phoneScaleLayout.addView(phoneScaleText, relativeParams);

        phoneScaleView = new ScaleView(getContext());
        // Initial ruler width of 12 dip; each update overwrites it with the computed pixel width.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewUtils.getPixel(getContext(), 12.0F), scaleHeight);
        phoneScaleLayout.addView(phoneScaleView, lp2);

        // Applies the day colours so text and ruler are visible before any mode is set.
        setNightMode(false);

        addView(phoneScaleLayout, relativeParams);

    }

    /**
     * Round distances in metres indexed by the clamped zoom level 0 to 18, so each table has 19
     * entries; this table sits one step shorter than the other at most zoom levels.
     */
    private static final int[] GEO_WIDTH_ARRAY_ECITY = {
            2000000, 1000000, 500000,
            200000, 100000, 50000,
            25000, 20000, 10000,
            5000, 2000, 1000,
            500, 200, 100,
            50, 20, 10, 5
    };
    private static final int[] GEO_WIDTH_ARRAY_NON_ECITY = {
            5000000, 2000000, 1000000,
            500000, 200000, 100000,
            50000, 25000, 20000,
            10000, 5000, 2000,
            1000, 500, 200,
            100, 50, 20, 10
    };

    /**
     * Last distance shown in metres, compared on each update to decide whether a re-layout is
     * needed.
     */
    long bestGeoWidth = 0L;
    float mDencityScale = 1;

    public void setDencityScale(float scale) {
        // Rounds the factor to the nearest half: 1.3 becomes round(2.6) / 2 = 1.5, and 1.2 becomes
        // round(2.4) / 2 = 1.0.
        mDencityScale = Math.round(scale * 2.0f) / 2.0f;
    }

    public void update() {

    }

    public void updateScaleBar() {

        // The update touches views, so it is posted to the UI thread instead of running on the
        // caller's thread.
        MapView.runOnUIThread(new ScaleBarUpdater(this));
    }

    final void updateScaleInternal() {
        try {
            if (mapView != null) {
                double scaleSize = mapView.getCamera().getPixelGeoLength();
                // Measures a second way, from the ground point under the screen centre to a point
                // one pixel-length further along x, and the larger of the two values is used.
                Coordinate awayPoint = mapView.getCamera().rayGround(mapView.getWidth() / 2, mapView.getHeight() / 2);

                float scaleSize2 = (float) CoordinateConvertor.DistanceMer(awayPoint.getX(), awayPoint.getY(), awayPoint.getX() + scaleSize, awayPoint.getY());
                if (scaleSize2 > scaleSize) {
                    scaleSize = scaleSize2;
                }

                // Example: zoom 15.6 rounds to 16, giving 50 from the non-ecity table, and a
                // factor of 1.5 gives 75 m; at 0.5 m per pixel the ruler is 150 pixels wide.
                final int geoWidth = computeBestGeoWidth((float) scaleSize);
                // 得到比例尺对应实际地理距离(单位:米) = best GeoWidth * mDencityScale
                final long scaleWidthReal = (long) (geoWidth * mDencityScale);

                // 得到比例尺对应像素: = 实际地理距离 / 每像素地理长度
                int sBestScaleWidthPixel = (int) (scaleWidthReal / scaleSize);

                // Distances of 1000 m or more switch to kilometres, so 1000 shows as "1公里" and
                // 2500 as "2.5公里".
                boolean km = scaleWidthReal >= 1000;
                if (km) {
                    // Whole kilometres show without decimals, so 1500 m shows as "1.5公里".
                    String text = (scaleWidthReal % 1000 == 0 ? String.valueOf(scaleWidthReal / 1000) : String.valueOf(scaleWidthReal / 1000.0)) + "公里";
                    phoneScaleText.setText(text);
                } else {
                    String text = scaleWidthReal + "米";
                    phoneScaleText.setText(text);
                }

                // The current width is read before the layout params change, so a changed ruler
                // size can be detected below.
                final int width = phoneScaleView.getWidth();
                phoneScaleView.getLayoutParams().width = sBestScaleWidthPixel;
                phoneScaleView.getLayoutParams().height = scaleHeight;
                phoneScaleLayout.setVisibility(View.VISIBLE);
                // Mutating the params in place does not re-layout on its own, so requestLayout
                // runs only when the distance or the pixel width differs from the last update.
                if (scaleWidthReal != bestGeoWidth || width != sBestScaleWidthPixel) {
                    requestLayout();
                    bestGeoWidth = scaleWidthReal;
                }
            }
        } catch (Exception e) {
        }
    }

    private int computeBestGeoWidth(float yardstick) {
        // Adding 0.5 before the cast rounds positive zooms to nearest (15.6 becomes 16); small
        // negative zooms truncate toward zero, and the clamps below keep the index within 0 to 18.
        int zoom = (int) (mapView.getCamera().getZoom() + 0.5);

        int array[] = null;

        // When layer 16 is visible the first table is used, giving shorter distances at the same
        // zoom.
        if (mapView.isLayerVisable(16)) {
            array = GEO_WIDTH_ARRAY_ECITY;
        } else {
            array = GEO_WIDTH_ARRAY_NON_ECITY;
        }

        if (zoom < 0) {
            zoom = 0;
        }

        if (zoom > 18) {
            zoom = 18;
        }

        int scale = array[zoom];

        return scale;
    }

    /**
     * Re-anchors the scale block to the bottom-right corner, using right and bottom as margins,
     * then reruns the update so label and ruler match the new position.
     */
    public void setLogoPadding(int left, int top, int right, int bottom) {
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.rightMargin = right;
        relativeParams.bottomMargin = bottom;

        phoneScaleLayout.setLayoutParams(relativeParams);
        phoneScaleLayout.requestLayout();

        this.requestLayout();

        updateScaleBar();
    }

    public ScaleView getScaleRuler() {
        return phoneScaleView;
    }

    public TextView getScaleText() {
        return phoneScaleText;
    }

    /**
     * firstTime aligns the label and ruler to the left inside the block, any other call aligns
     * them to the right.
     */
    public void setLogoLayoutParam(RelativeLayout.LayoutParams lp, boolean firstTime) {

        if (null != phoneScaleLayout) {
            phoneScaleLayout.setLayoutParams(lp);
            phoneScaleLayout.requestLayout();

            if (firstTime) {
                phoneScaleLayout.setGravity(Gravity.LEFT);
            } else {
                phoneScaleLayout.setGravity(Gravity.RIGHT);
            }
        }

        this.requestLayout();

        updateScaleBar();

    }

    private void updateRefreshButton() {
        // Nothing happens until a refresh button has been assigned; its label is the formatted
        // current time followed by " refresh".
        if (refreshButton != null) {
            String text = DateUtils.formatChineseDate(System.currentTimeMillis()) + " refresh";
            refreshButton.setText(text);
        }
    }

}
