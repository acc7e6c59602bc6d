/*
 * Turns one PoiTrafficInfo into map overlay lines, one per entry in its line-string map. First it
 * builds a single Style whose body has one Cascade per traffic segment, coloured by trafficColor
 * and spanning that segment's start and end indexes. Then it creates an OverLine for each line
 * string through the shared MapViewOverLay instance. Each line gets that same Style object, and
 * display levels parsed from the entry's key. getInstance creates the factory on its first call
 * and returns that same object afterwards.
 */
package com.evrovan.map.android.maps.poitraffic;

import android.graphics.Color;
import android.util.Log;

import com.evrovan.map.mapview.MapViewOverLay;
import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.engine.core.OverLine;
import com.evrovan.map.mobile.geometry.PreparedLineString;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*路况覆盖物工厂*/
public class PoiTrafficOverlayFactory {

    private PoiTrafficOverlayFactory(){}
    private static PoiTrafficOverlayFactory instance;
    public static PoiTrafficOverlayFactory getInstance(){
        if(instance == null){
            instance = new PoiTrafficOverlayFactory();
        }
        return instance;
    }

    /**
     * Maps a traffic value of 0 to 4 to one of five colours. Any other value keeps the initial
     * colour, which is the same one case 0 picks.
     */
    private static int trafficColor(int trafficValue){
        int transparentGray = Color.parseColor("#90c5ff");//default
        switch(trafficValue){
        case 0: //light blue
            transparentGray = Color.parseColor("#90c5ff");
            break;
        case 1: //green
            transparentGray = Color.parseColor("#45d100");
            break;
        case 2: //yellow
            transparentGray = Color.parseColor("#ffb321");
            break;
        case 3: //orange
            transparentGray = Color.parseColor("#ff510d");
            break;
        case 4: //red
            transparentGray = Color.parseColor("#820003");
            break;
        }
        return transparentGray;
    }

    /**
     * The result can be null if a failure happens before the list is allocated, for example when
     * poiTrafficInfo or its line-string map is null. A failure later returns the lines added so
     * far. Both cases are caught below, and the trace is printed only in debug mode.
     */
    public List<OverLine> buildOverLines(PoiTrafficInfo poiTrafficInfo){
        List<OverLine> poiTrafficOverLines = null;
        try{
            HashMap<String,PreparedLineString> lineStrings = poiTrafficInfo.getLineStrings();
            poiTrafficOverLines = new ArrayList<OverLine>(lineStrings.size());
            Iterator<Map.Entry<String, PreparedLineString>> itr = lineStrings.entrySet().iterator();
            List<PoiTrafficInfo.TrafficSegment> cache_TrafficInfoSegmentList = poiTrafficInfo.getTrafficInfoSegmentList();
            OverLine.Style style = new OverLine.Style();
            int trafficSize = cache_TrafficInfoSegmentList.size();
            float linewidth = poiTrafficInfo.getLineWidth();
            PoiTrafficInfo.TrafficSegment trafficInfo;
            // Holds one cascade per segment, in segment order, so cascade i describes segment i.
            OverLine.Style.Cascade[] bodys = new OverLine.Style.Cascade[trafficSize];
            for(int i=0;i<trafficSize;i++)
            {
                trafficInfo=cache_TrafficInfoSegmentList.get(i);
                OverLine.Style.Cascade cascade = new OverLine.Style.Cascade();
                cascade.cap = OverLine.Style.Cascade.CAP_BUTT;
                cascade.color = trafficColor(trafficInfo.trafficValue);
                // The float line width is truncated toward zero, so 6.9 becomes 6.
                cascade.width = (int)linewidth;
                int start = trafficInfo.startIndex;//起点
                int end = trafficInfo.endIndex;//终点
                cascade.begin=start;
                cascade.end=end;
                Log.e("showPoitraffic", "mStartPointIndex..."+start+".....mEndPointIndex="+end+"....mTrafficValue="+trafficInfo.trafficValue);
                bodys[i] = cascade;
            }
            // Every line built below gets this one Style instance, so all of them share the same
            // cascade array.
            style.body = bodys;
            while(itr.hasNext()){
                Map.Entry<String, PreparedLineString> item = itr.next();
                final PreparedLineString multilinestring = item.getValue();
                OverLine line = MapViewOverLay.getInstance().createOverLine(multilinestring);
                line.setAttachObject(null);
                line.setScales(poiTrafficInfo.getLevelsWidthRate());
                line.setMaskable(false);
                line.setStyle(style);
                //设置覆盖物的显示等级
                int minLevel = 0;
                int maxLevel = 18;
                try{
                    String key = item.getKey();
                    // Key "5,12" gives levels 5 to 12. Key "7" gives 7 to 7. Any key without
                    // exactly two parts, such as "3,4,5", takes only its first part, so it gives 3
                    // to 3. In "5,x" the first value is already stored before the second fails,
                    // which leaves 5 to 18.
                    String[] levels = key.split(",");
                    if(levels.length == 2){
                        minLevel = Integer.valueOf(levels[0]);
                        maxLevel = Integer.valueOf(levels[1]);
                    }else{
                        minLevel = Integer.valueOf(levels[0]);
                        maxLevel = Integer.valueOf(levels[0]);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                line.setMinDisplayLevel(minLevel);
                line.setMaxDisplayLevel(maxLevel);
                poiTrafficOverLines.add(line);
            }
        }catch(Exception e){
            if(Global.debugMode){
                e.printStackTrace();
            }
        }
        return poiTrafficOverLines;
    }



}
