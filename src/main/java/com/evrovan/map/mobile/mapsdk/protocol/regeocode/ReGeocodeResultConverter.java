/*
 * Converts a protobuf ServiceResult from the reverse-geocoding service into SDK objects.
 * parseResult reads the return code and message, and then takes the response in two branches.
 * parsePoi builds the POI for the queried location, together with its nearby stops, their lines
 * and their entrances. parsePois builds the list of nearby notable POIs.
 */
package com.evrovan.map.mobile.mapsdk.protocol.regeocode;

import com.evrovan.map.mobile.bus.view.pb.ReGeocodeMessage;
import com.evrovan.map.mobile.mapsdk.data.Address;
import com.evrovan.map.mobile.mapsdk.data.AroundStopInfo;
import com.evrovan.map.mobile.mapsdk.data.BusLine;
import com.evrovan.map.mobile.mapsdk.data.EBusType;
import com.evrovan.map.mobile.mapsdk.data.Feature;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.protos.CommonDefMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 将逆地理编码PB结果转换对象结构。
 */
class ReGeocodeResultConverter {
    
    /**
     * Entry point used by ReGeocodeQuery; the other methods are private helpers reached only from
     * here.
     */
    static ReGeocodeQueryResult parseResult(ReGeocodeMessage.ServiceResult response){
        // A ret string of exactly "0" gives code 0. Any other value defaults to 1 and is replaced
        // by its integer value when it parses. For example, "404" gives 404 and "abc" gives 1.
        int ret = 0;
        if(!"0".equals(response.getRet())){
            ret = 1;
            try{
                ret = Integer.valueOf((response.getRet()));
            }catch(Exception ex){
            }
        }
        
        ReGeocodeQueryResult result = new ReGeocodeQueryResult(ret, response.getMsg());
        
        ReGeocodeMessage.ServiceResult.Response resp = response.getResponse();

        Poi locationPoi = parsePoi(resp);
        result.setPoi(locationPoi);
        
        List<Poi> pois = parsePois(resp);
        result.setRecentFamousPois(pois);

        return result;
    }

    /**
     * The location POI takes its name from the address message. Its Address gets an empty first
     * field, then city, district and street address, with the road set separately. The nearby
     * stops are attached to this POI and not to the result.
     */
    private static Poi parsePoi(ReGeocodeMessage.ServiceResult.Response resp){
        com.evrovan.map.mobile.bus.view.pb.ReGeocodeMessage.ServiceResult.Address poiAddress = resp.getAddress();

        Poi poi = new Poi(poiAddress.getName());
        Address address = new Address("", poiAddress.getCity(), poiAddress.getDistrict(), poiAddress.getAddress());
        address.setRoad(poiAddress.getRoad());
        poi.setAddress(address);
        
        List<AroundStopInfo> stops = parseAroundStops(resp);
        poi.setAroundStops(stops);

        return poi;
    }

    /**
     * Each stop message becomes an AroundStopInfo. The list is presized to the stop count, and the
     * stops keep their protobuf order.
     */
    private static List<AroundStopInfo> parseAroundStops(ReGeocodeMessage.ServiceResult.Response resp){
        List<AroundStopInfo> aroundStops = new ArrayList<AroundStopInfo>(resp.getAroundStopsCount());

        for (CommonDefMessage.AroundStopInfo stop : resp.getAroundStopsList()){
            // Only the SUBWAY type maps to EBusType.SUBWAY; every other protobuf type becomes BUS.
            // The same type is given to the stop and to each of its lines.
            EBusType busType = stop.getType() == CommonDefMessage.BusType.SUBWAY ? EBusType.SUBWAY : EBusType.BUS;
            
            AroundStopInfo aroundStopInfo = new AroundStopInfo();
            aroundStopInfo.setLines(parseBusLines(stop.getLinesList(), busType));
            aroundStopInfo.setName(stop.getStopName());
            aroundStopInfo.setUid(stop.getStopUid());
            aroundStopInfo.setCoord(stop.getStopPos().getX(),stop.getStopPos().getY()); 
            aroundStopInfo.setBusType(busType);
            
            // Each entrance becomes a Feature holding a name and a coordinate. A stop with no
            // entrances gets an empty list, never null.
            List<Feature> features = new ArrayList<Feature>();
            for(CommonDefMessage.Entrance entrance : stop.getEntranceList()){
                Feature feature = new Feature();
                feature.setName(entrance.getEntranceName());
                feature.setCoord(entrance.getEntrancePos().getX(),entrance.getEntrancePos().getY());
                features.add(feature);
            }
            aroundStopInfo.setEntrance(features);
            
            aroundStops.add(aroundStopInfo);
        }

        return aroundStops;
    }

    private static List<BusLine> parseBusLines(
            List<com.evrovan.map.protos.CommonDefMessage.LineInfo> lineInfos, EBusType busType) {
        // A null or empty line list yields an empty list, never null.
        List<BusLine> busLines = new ArrayList<BusLine>();
        if (lineInfos != null && lineInfos.size() > 0) {

            BusLine busLine;
            for (CommonDefMessage.LineInfo lineInfo : lineInfos) {
                busLine = new BusLine();
                busLine.setName(lineInfo.getLineName());
                busLine.setUid(lineInfo.getLineUid());
                busLine.setBeginName(lineInfo.getBeginName());
                busLine.setEndName(lineInfo.getEndName());

                // From parseAroundStops busType is never null; the check only matters for other
                // callers, whose lines then keep their default type.
                if (busType != null){
                    busLine.setBusType(busType);
                }
                busLines.add(busLine);
            }
        }

        return busLines;
    }

    /**
     * The nearby POIs get the caption as their name and only the street address set on their
     * Address, plus the point's x and y as coordinates.
     */
    private static List<Poi> parsePois(ReGeocodeMessage.ServiceResult.Response resp){
        List<Poi> result = new ArrayList<Poi>(resp.getPoisCount());

        for (ReGeocodeMessage.ServiceResult.POI item : resp.getPoisList()){
            Poi poi = new Poi(item.getCaption());
            Address address = new Address();
            address.setAddress(item.getAddress());
            poi.setAddress(address);
            CommonDefMessage.Point poiPoint = item.getPoint();
            poi.setCoord(poiPoint.getX(), poiPoint.getY());

            result.add(poi);
        }

        return result;
    }
}
