/*
 * Converts the map engine's data objects (POIs, addresses, locations, POI filters, bounds, line
 * styles, divisions, recommendations, query results, coordinates and line strings) into the
 * SG-prefixed API model classes. A few methods convert sorts, distance sorts, bounds and line
 * styles the other way. All methods are static and keep no state. Composite converters delegate to
 * smaller ones: toSGPoi calls toSGCoordinate, toSGAddress and toSGStructuredData, which in turn
 * calls toSGStructuredPoi and toSGLineString. Most methods return null for null input, and that
 * null is passed straight into the parent object's setter.
 */
package com.evrovan.map.android.maps.bootstrap;

import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.android.maps.api.SGLineString;
import com.evrovan.map.android.maps.api.SGOverLine;
import com.evrovan.map.android.maps.api.model.SGAddress;
import com.evrovan.map.android.maps.api.model.SGCityQueryResult;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGDivision;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiFilter;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.android.maps.api.model.SGReGeoResult;
import com.evrovan.map.android.maps.api.model.SGRecommendInfo;
import com.evrovan.map.mobile.engine.core.OverLine;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.geometry.Geometry;
import com.evrovan.map.mobile.geometry.PreparedLineString;
import com.evrovan.map.mobile.locate.Location;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.mapsdk.data.Address;
import com.evrovan.map.mobile.mapsdk.data.Division;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.protocol.city.CityByBoundQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResults;
import com.evrovan.map.mobile.mapsdk.protocol.poi.RecommendInfo;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQueryResult;

import java.util.ArrayList;
import java.util.List;

public class ModelConverter {

	/**
	 * Builds an SGPoi from the source name, then copies coordinate, data id, type, uid, category,
	 * address, park extra info and structured data. Fields that have no usable source value are
	 * left at SGPoi's defaults.
	 */
	public static SGPoi toSGPoi(Poi poi) {
		if (poi == null)
			return null;

		SGPoi result = new SGPoi(poi.getName());
		result.setCoordinate(toSGCoordinate(poi.getCoord()));
		result.setDataid(poi.getDataId());
		
		// The type is mapped by position: the SGPoi.PoiType constant at the source enum's ordinal
		// is chosen. For example, ordinal 2 picks vals[2]. Both enums must list their constants in
		// the same order, or the mapping silently shifts.
		SGPoi.PoiType[] vals = SGPoi.PoiType.values();
		
		// A null type, or an ordinal past the end of SGPoi.PoiType, leaves the type unset instead
		// of throwing. For example, if SGPoi.PoiType has 3 constants, source ordinal 3 is skipped.
		if (poi.getType() != null && poi.getType().ordinal() < vals.length) {
			result.setType(vals[poi.getType().ordinal()]);
		}
		
		result.setUid(poi.getUid());
		result.setCategory(poi.getCategory());
		
		result.setAddress(toSGAddress(poi.getAddress()));
		
		// Only the park variant of extra info is converted, and other variants leave extraInfo
		// unset. The instanceof test is already false for null.
		if (poi.getExtraInfo() != null && poi.getExtraInfo() instanceof Poi.ExtraInfoPark){
			Poi.ExtraInfoPark extraPark = (Poi.ExtraInfoPark) poi.getExtraInfo(); 
			SGPoi.ExtraInfoPark extraParkSG = new SGPoi.ExtraInfoPark();
			extraParkSG.setCount(extraPark.getCount());
			extraParkSG.setCurrentCount(extraPark.getCurrentCount());
			
			// getParkStatus() must be non-null here, because switching on a null enum throws
			// NullPointerException. Constants not listed reach the empty default, and the park
			// status stays unset.
			switch(extraPark.getParkStatus()){
				case EMPTY : extraParkSG.setParkStatus(SGPoi.ParkStatus.EMPTY); break;
				case FULL : extraParkSG.setParkStatus(SGPoi.ParkStatus.FULL); break;
				case LITTLE : extraParkSG.setParkStatus(SGPoi.ParkStatus.LITTLE); break;
				case UNKNOWN : extraParkSG.setParkStatus(SGPoi.ParkStatus.UNKNOWN); break;
				default :
			}
			
			extraParkSG.setPosition(extraPark.getPosition());
			result.setExtraInfo(extraParkSG);
		}
		
		// Null structured data stays null.
		result.setStructuredData(toSGStructuredData(poi.getStructuredData()));
		return result;
	}

	/**
	 * Copies sub-POIs and line strings. A null or empty source list leaves the matching field
	 * unset, so callers see null rather than an empty list.
	 */
	private static SGPoi.StructuredData toSGStructuredData(Poi.StructuredData structuredData) {
		if (structuredData == null)
			return null;
		SGPoi.StructuredData result = new SGPoi.StructuredData();
		// subPois
		List<Poi.StructuredPoi> pois = structuredData.getSubPois();
		if (pois != null && pois.size() > 0) {
			ArrayList<SGPoi.SGStructuredPoi> sgPois = new ArrayList<SGPoi.SGStructuredPoi>();
			for (int i = 0; i < pois.size(); i++) {
				// Null sub-POIs become null entries, so indexes match the source list.
				sgPois.add(toSGStructuredPoi(pois.get(i)));
			}
			result.setSubPois(sgPois);
		}
		// lineString
		List<Geometry> lineStrings = structuredData.getLineString();
		if (lineStrings != null && lineStrings.size() > 0) {
			ArrayList<SGLineString> sgLineStrings = new ArrayList<SGLineString>();
			for (int i = 0; i < lineStrings.size(); i++) {
				Geometry g = lineStrings.get(i);
				// Geometries that are not PreparedLineString are skipped, so the result can be
				// shorter than the source, or even empty, and is still set.
				if (g instanceof PreparedLineString) {
					sgLineStrings.add(toSGLineString((PreparedLineString) g));
				}
			}
			result.setLineString(sgLineStrings);
		}
		return result;
	}

	/**
	 * Mirrors toSGPoi for sub-POIs, including the ordinal-based type mapping, and adds door,
	 * visit, parking, pass and cluster fields.
	 */
	private static SGPoi.SGStructuredPoi toSGStructuredPoi(Poi.StructuredPoi poi) {
		if (poi == null)
			return null;
		SGPoi.SGStructuredPoi result = new SGPoi.SGStructuredPoi();
		result.setName(poi.getName());

		result.setCoordinate(toSGCoordinate(poi.getCoord()));
		result.setDataid(poi.getDataId());

		SGPoi.PoiType[] vals = SGPoi.PoiType.values();

		if (poi.getType() != null && poi.getType().ordinal() < vals.length) {
			result.setType(vals[poi.getType().ordinal()]);
		}

		result.setUid(poi.getUid());
		result.setCategory(poi.getCategory());

		result.setAddress(toSGAddress(poi.getAddress()));
		result.setMainDoor(poi.isMainDoor());
		result.setBeen(poi.isBeen());
		result.setHasPark(poi.isHasPark());
		// The source sub-category is stored as the string category.
		result.setStrCategory(poi.getSubCategory());
		result.setPass(poi.getPass());
		result.setClusterName(poi.getClusterName());

		// The cluster type also maps by ordinal into SGPoi.StructType. Null or out-of-range values
		// leave it unset.
		SGPoi.StructType[] types = SGPoi.StructType.values();
		if (poi.getClusterType() != null && poi.getClusterType().ordinal() < types.length) {
			result.setClusterType(types[poi.getClusterType().ordinal()]);
		}

		result.setShortName(poi.getShortName());
		result.setFullName(poi.getFullName());

		return result;
	}

	/**
	 * Copies the five address fields one to one. Null fields stay null.
	 */
	public static SGAddress toSGAddress(Address address) {
		if (address == null)
			return null;
		SGAddress result = new SGAddress();
		result.setCity(address.getCity());
		result.setProvince(address.getProvince());
		result.setDistrict(address.getDistrict());
		result.setRoad(address.getRoad());
		result.setAddress(address.getAddress());
		return result;
	}

	/**
	 * An empty list yields an empty list, and null elements become null entries in the same
	 * positions.
	 */
	public static List<SGPoi> toSGPois(List<Poi> pois) {
		if(pois == null) return null;
		List<SGPoi> result = new ArrayList<SGPoi>();
		for (int i = 0; i < pois.size(); i++) {
			result.add(toSGPoi(pois.get(i)));
		}
		return result;
	}

	/**
	 * Also returns null when the location has no coordinate, so every SGLocation returned here has
	 * a coordinate.
	 */
	public static SGLocation toSGLocation(LocationInfo location) {
		if (location == null || location.getLocation() == null)
			return null;
		SGLocation result = new SGLocation();
		result.setCoordinate(toSGCoordinate(location.getLocation()));
		result.setBearing(location.getBearing());
		result.setSpeed(location.getSpeed());
		result.setLocType(location.getLocType());
		result.setSpeedLimit(location.getSpeedLimit());
		result.setCurrentRoadName(location.getCurrerentRoadName());
		result.setConfidence(location.getConfidence());
		// Map-matching info is converted through toSGMSInfo and may be null.
		result.setMsInfo(toSGMSInfo(location.getMsInfo()));
		return result;
	}
	
	
	/**
	 * Each nested list goes through its own converter. Null lists stay null in the filter.
	 */
	public static SGPoiFilter toSGPoiFilter(PoiResults.Filter filter){
		if(filter != null){
			SGPoiFilter sgPoiFilter = new SGPoiFilter();
			sgPoiFilter.setVisiable(filter.isVisiable());
			sgPoiFilter.setClassifications(toSGClassifications(filter.getClassifications()));
			sgPoiFilter.setDistanceSort(toSGDistanceSorts(filter.getmDistanceSort()));
			sgPoiFilter.setSorts(toSGSorts(filter.getSorts()));
			
			return sgPoiFilter;
		}else{
			return null;
		}
	}
	
	/**
	 * Null sort entries become null entries, keeping list positions.
	 */
	private static List<SGPoiFilter.Sort> toSGSorts(List<PoiResults.Sort> sorts){
		if(sorts != null){
			List<SGPoiFilter.Sort> sgSorts =  new ArrayList<SGPoiFilter.Sort>();
			for(int i = 0; i < sorts.size(); i++){
				sgSorts.add(toSGPoiFilterSort(sorts.get(i)));
			}
			
			return sgSorts;
		}else{
			return null;
		}
	}
	
	private static SGPoiFilter.Sort toSGPoiFilterSort(PoiResults.Sort srcSort){
		if(srcSort == null) return null;
		SGPoiFilter.Sort destSort = new SGPoiFilter.Sort();
		destSort.setChoice(srcSort.isChoice());
		destSort.setDisplayName(srcSort.getDisplayName());
		destSort.setQueryType(srcSort.getQueryType());
		return destSort;
	}
	

	/**
	 * Reverse of toSGPoiFilterSort: copies the same three fields from the API sort back into an
	 * engine sort.
	 */
	public static PoiResults.Sort toPoiResultsSort(SGPoiFilter.Sort srcSort){
		if(srcSort == null) return null;
		PoiResults.Sort destSort = new PoiResults.Sort();
		destSort.setChoice(srcSort.isChoice());
		destSort.setDisplayName(srcSort.getDisplayName());
		destSort.setQueryType(srcSort.getQueryType());
		return destSort;
	}
	
	
	/**
	 * Copies choice, display name and query type for each entry. Each entry must be non-null,
	 * because it is dereferenced directly with no null check.
	 */
	private static List<SGPoiFilter.DistanceSort> toSGDistanceSorts(List<PoiResults.DistanceSort> distanceSorts){
		if(distanceSorts != null){
			List<SGPoiFilter.DistanceSort> result = new ArrayList<SGPoiFilter.DistanceSort>();
			
			for(int i = 0; i < distanceSorts.size(); i++){
				PoiResults.DistanceSort srcDsort = distanceSorts.get(i);
				SGPoiFilter.DistanceSort sgds = new SGPoiFilter.DistanceSort();
				sgds.setChoice(srcDsort.isChoice());
				sgds.setDisplayName(srcDsort.getDisplayName());
				sgds.setQueryType(srcDsort.getQueryType());
				
				result.add(sgds);
				
			}
			
			return result;
			
		}else{
			return null;
		}
	}
	
	/**
	 * Reverse of the distance-sort conversion for a single entry.
	 */
	public static PoiResults.DistanceSort toPoiResultsDistanceSort(SGPoiFilter.DistanceSort srcSort){
		if(srcSort == null) return null;
		PoiResults.DistanceSort destSort = new PoiResults.DistanceSort();
		destSort.setChoice(srcSort.isChoice());
		destSort.setDisplayName(srcSort.getDisplayName());
		destSort.setQueryType(srcSort.getQueryType());
		return destSort;
	}
	
	
	/**
	 * Converts a classification tree depth-first. toSGClassification calls back into this method
	 * for each node's children, so the recursion goes as deep as the nesting.
	 */
	public static List<SGPoiFilter.Classification> toSGClassifications(List<PoiResults.Classification> srcClassifications){
		if(srcClassifications != null){
			List<SGPoiFilter.Classification> classifications = new ArrayList<SGPoiFilter.Classification>();
			for(int i = 0; i < srcClassifications.size(); i++){
				classifications.add(toSGClassification(srcClassifications.get(i)));
			}
			return classifications;
		}else{
			return null;
		}
	}
	
	public static SGPoiFilter.Classification toSGClassification(PoiResults.Classification srcClassification){
		
		if(srcClassification == null) return null;
		
		SGPoiFilter.Classification sgSubClassification = new SGPoiFilter.Classification();
		sgSubClassification.setChoice(srcClassification.isChoice());
		sgSubClassification.setDisplayName(srcClassification.getDisplayName());
		sgSubClassification.setQueryType(srcClassification.getQueryType());
		// A null child list stops the recursion and leaves subClassification null.
		sgSubClassification.setSubClassification(toSGClassifications(srcClassification.getSubClassification()));
		
		return sgSubClassification;
		
	}
	
	/**
	 * Arguments keep the order minX, minY, maxX, maxY in both directions.
	 */
	public static SGBound toSGBound(com.evrovan.map.mobile.geometry.Bound bound){
		if(bound == null) return null;
		return new SGBound(bound.getMinX(), bound.getMinY(), bound.getMaxX(), bound.getMaxY());
	}
	
	public static com.evrovan.map.mobile.geometry.Bound toBound(SGBound bound){
		if(bound == null) return null;
		return new com.evrovan.map.mobile.geometry.Bound(bound.getMinX(), bound.getMinY(), bound.getMaxX(), bound.getMaxY());
	}
	

	/**
	 * Some fields are renamed on the way: arrowFgWidth becomes arrowWidth, arrowFgHeight becomes
	 * arrowHeight, and arrowFgOffset becomes arrowSuspendHeight. The arrow background and
	 * foreground colours keep their names.
	 */
	public static OverLine.Style toOverLineStyle(SGOverLine.LineStyle style) {
		if (style == null)
			return null;
		OverLine.Style overLineStyle = new OverLine.Style();
		overLineStyle.body = toOverLineCascades(style.body);
		overLineStyle.names = toOverLineCascades(style.names);
		overLineStyle.hasArrow = style.hasArrow;
		overLineStyle.arrowBgColor = style.arrowBgColor;
		overLineStyle.arrowWidth = style.arrowFgWidth;
		overLineStyle.arrowHeight = style.arrowFgHeight;
		overLineStyle.arrowFgColor = style.arrowFgColor;
		overLineStyle.arrowSuspendHeight = style.arrowFgOffset;
		return overLineStyle;
	}

	/**
	 * The output array has the same length as the input. A null source cascade leaves a null slot
	 * at the same index.
	 */
	private static OverLine.Style.Cascade[] toOverLineCascades(com.evrovan.map.android.maps.api.SGOverLine.LineStyle.Cascade[] cascades) {
		if (cascades == null)
			return null;
		int nums = cascades.length;
		com.evrovan.map.mobile.engine.core.OverLine.Style.Cascade[] retVal = new com.evrovan.map.mobile.engine.core.OverLine.Style.Cascade[nums];
		for (int i = 0; i < nums; i++) {
			com.evrovan.map.mobile.engine.core.OverLine.Style.Cascade inner = new com.evrovan.map.mobile.engine.core.OverLine.Style.Cascade();
			com.evrovan.map.android.maps.api.SGOverLine.LineStyle.Cascade outter = cascades[i];
			if (outter != null) {
				inner.color = outter.color;
				inner.width = outter.width;
				inner.frontSpace = outter.frontSpace;
				inner.backSpace = outter.backSpace;
				inner.begin = outter.begin;
				inner.end = outter.end;
				inner.beginOffset = outter.beginOffset;
				inner.endOffset = outter.endOffset;
				inner.join = outter.join;
				inner.cap = outter.cap;
				inner.colors = outter.colors;
				inner.poses = outter.poses;
				inner.image = outter.image;
				inner.name = outter.name;

				retVal[i] = inner;
			}
		}

		return retVal;
	}
	
	/**
	 * Maps the place type to an integer code: COUNTRY gives 3, CITY gives 2, PROVINCE gives 1, and
	 * any other value, including null, gives 0.
	 */
	public static SGDivision toSGDivision(Division division){
		if(division == null) return null;
		SGDivision sgdiv = new SGDivision();
		sgdiv.setCenter(toSGCoordinate(division.getCoord()));
		sgdiv.setName(division.getName());
		sgdiv.setLevel(division.getLevel());
		Division.PlaceType type = division.getType();
		if(type == Division.PlaceType.COUNTRY){
			sgdiv.setType(3);
		}else if(type == Division.PlaceType.CITY){
			sgdiv.setType(2);
		}else if(type == Division.PlaceType.PROVINCE){
			sgdiv.setType(1);
		}else{
			sgdiv.setType(0);
		}
		return sgdiv;
	}
	
	
	/**
	 * Null entries become null entries, and an empty list gives an empty list.
	 */
	public static List<SGRecommendInfo> toSGRecommendInfos(List<RecommendInfo> infos){
		if(infos == null) return null;
		
		int count = infos.size();
		
		List<SGRecommendInfo> sgInfos = new ArrayList<SGRecommendInfo>();
		for(int i = 0; i < count; i++){
			sgInfos.add(toSGRecommendInfo(infos.get(i)));
		}
		
		return sgInfos;
	}
	
	private static SGRecommendInfo toSGRecommendInfo(RecommendInfo info){
		if(info == null) return null;
		SGRecommendInfo sgInfo = new SGRecommendInfo();
		// The city goes through toSGDivision, so a null city stays null.
		sgInfo.setCity(toSGDivision(info.getCity()));
		sgInfo.setResultCnt(info.getResultCnt());
		return sgInfo;
	}
	
	
	/**
	 * Creates one API OptLinks per source link, in order, from its link id, name and direction. An
	 * empty list gives an MSInfo with an empty link list.
	 */
	public static SGLocation.MSInfo toSGMSInfoFromLinks(ArrayList<Location.OptLinks> oLs) {
		if(oLs == null) return null;
		SGLocation.MSInfo res = new SGLocation.MSInfo();
		ArrayList<com.evrovan.map.android.maps.api.model.SGLocation.OptLinks> optLinks = new ArrayList<com.evrovan.map.android.maps.api.model.SGLocation.OptLinks>();
		for(int i=0;i<oLs.size();i++) {
			Location.OptLinks cur = oLs.get(i);
			com.evrovan.map.android.maps.api.model.SGLocation.OptLinks link = new com.evrovan.map.android.maps.api.model.SGLocation.OptLinks(cur.nLinkID,cur.strName,cur.dir);
			optLinks.add(link);
		}
		res.mOptLinks = optLinks;
		return res;
	}
	
	/**
	 * Returns null both for null info and for info whose link list is null, since
	 * toSGMSInfoFromLinks returns null for a null list.
	 */
	public static SGLocation.MSInfo toSGMSInfo(Location.MSInfo msInfo){
		if(msInfo == null) return null;
		
		return toSGMSInfoFromLinks(msInfo.mOptLinks);
	}
	
	/**
	 * The query is dereferenced without a null check, so callers must pass a non-null result. The
	 * traffic info list is handed over as is, not converted.
	 */
	public static SGPoiTrafficResult toSGPoiTrafficResult(
			PoiTrafficQueryResult query) {
		SGPoiTrafficResult result = new SGPoiTrafficResult();
		result.setExpiredTime(query.getExpiredTime());
		result.setBound(toSGBound(query.getMapBound()));
		result.setCenter(toSGCoordinate(query.getMapCenter()));;
		result.setTrafficInfos(query.getPoiTrafficInfos());
		
		return result;
	}
	
	/**
	 * A result without a POI still yields an SGReGeoResult, with its POI set to null.
	 */
	public static SGReGeoResult toSGReGeoResult(ReGeocodeQueryResult query){
		if(query == null) return null;
		Poi poi = query.getPoi();
		SGPoi sgPoi = toSGPoi(poi);
		SGReGeoResult sgResult = new SGReGeoResult();
		sgResult.setPois(sgPoi);
		// Recent famous POIs go through toSGPois, so a null list stays null.
		sgResult.setRecentFamousPois(toSGPois(query.getRecentFamousPois()));
		return sgResult;
	}

	/**
	 * Copies city and province name, level and coordinate, plus the traffic-data flag.
	 */
	public static SGCityQueryResult toSGCityQueryResult(CityByBoundQueryResult result) {
		if (result == null)
			return null;
		SGCityQueryResult sgresult = new SGCityQueryResult();
		sgresult.setCityCoordinate(toSGCoordinate(result.getCityCoordinate()));
		sgresult.setCityLevel(result.getCityLevel());
		sgresult.setCityName(result.getCityName());
		sgresult.setHasTrafficData(result.isHasTrafficData());
		sgresult.setProvCoordinate(toSGCoordinate(result.getProvCoordinate()));
		sgresult.setProvLevel(result.getProvLevel());
		sgresult.setProvName(result.getProvName());
		return sgresult;
	}

	/**
	 * Overload for the geometry Coordinate type. x and y are passed in that order.
	 */
	public static SGCoordinate toSGCoordinate(Coordinate coord) {
		if (coord == null)
			return null;
		return new SGCoordinate(coord.getX(), coord.getY());
	}
	
	/**
	 * Same conversion for the engine core Coordinate type.
	 */
	public static SGCoordinate toSGCoordinate(com.evrovan.map.mobile.engine.core.Coordinate coord) {
		if (coord == null)
			return null;
		return new SGCoordinate(coord.getX(), coord.getY());
	}

	/**
	 * Copies every point and, when possible, the per-point display layer into the SGLineString
	 * levels.
	 */
	public static SGLineString toSGLineString(PreparedLineString sgeo) {
		if (sgeo == null)
			return null;
		SGLineString ret = null;

		int count = sgeo.size();

		List<SGCoordinate> coords = new ArrayList<SGCoordinate>();
		boolean hasLayer = false;
		ArrayList<Integer> layers = null;
		int[] dl = sgeo.getDisplayLayer();
		// Layers are used only when the array has one entry per point. For example, 4 points with
		// a 4-entry array give 4 levels, but a 3-entry array gives null levels.
		if(dl != null && dl.length == count){
			hasLayer = true;
			layers  = new ArrayList<Integer>();
		}
		
		for (int i = 0; i < count; i++) {
			coords.add(toSGCoordinate(sgeo.getCoordinate(i)));
			if(hasLayer){
				layers.add((int)dl[i]);
			}
		}
		ret = new SGLineString(coords);
		// layers is null when no valid display layer array was found, so levels are cleared rather
		// than left partly filled.
		ret.setLevels(layers);
		return ret;
	}
}
