/*
 * Converts search responses, delivered either as protobuf messages or as org.json objects, into
 * the SDK's client-side data objects. These include Poi with its structured children and extra
 * info, bus lines, nearby stops, bounds and decoded geometries. Most protobuf converters have a
 * JSON twin that follows the same steps with string keys, so a change to one path usually needs
 * the matching change in the other. toPoi and poiFromJson are the hubs: they fill the top-level
 * Poi, call the extra-info, around-stop and geometry helpers, and recurse with
 * SubPoisType.StructData for each child record. The class keeps no state of its own, and every
 * method is static.
 */
package com.evrovan.map.mobile.mapsdk.protocol.utils;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.geometry.Geometry;
import com.evrovan.map.mobile.geometry.LineString;
import com.evrovan.map.mobile.geometry.Polygon;
import com.evrovan.map.mobile.geometry.PreparedLineString;
import com.evrovan.map.mobile.mapsdk.data.Address;
import com.evrovan.map.mobile.mapsdk.data.AroundStopInfo;
import com.evrovan.map.mobile.mapsdk.data.BusLine;
import com.evrovan.map.mobile.mapsdk.data.EBusType;
import com.evrovan.map.mobile.mapsdk.data.Feature;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.data.Walk;
import com.evrovan.map.mobile.mapsdk.protocol.poi.BusinessOperationInfo;
import com.evrovan.map.mobile.mapsdk.protocol.poi.ChargeInfo;
import com.evrovan.map.protos.CommonDefMessage;
import com.evrovan.map.protos.PoiSearchMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含了从protobuf定义的message以及json到客户端可用数据对象的转换方法
 */
public class DataConverter {

    /**
     * 用于区分构建顶层Poi还是建筑物内的子Poi
     */
    public enum SubPoisType {
        /**
         * Top builds an ordinary Poi. StructData makes toPoi and poiFromJson create a
         * Poi.StructuredPoi and fill its building-child fields. The recursive child conversions
         * always pass StructData, which is what lets them cast each result to Poi.StructuredPoi.
         */
        Top, StructData
    }

    /**
     * 将Bound struct 类转换在数据对象Bound 类
     */
    public static Bound toBound(CommonDefMessage.Bound bound) {
        // Passes lb x, lb y, rt x, rt y to the Bound constructor in that order. A null message
        // returns null.
        return bound == null ? null : new Bound(bound.getLb().getX(), bound.getLb().getY(), bound.getRt().getX(), bound
                .getRt().getY());
    }

    /**
     * 从json对象构建Bound对象，如果对象为空，则返回空
     * 
     * @throws org.json.JSONException
     */
    public static Bound boundFromJson(JSONObject json) throws JSONException {
        // Only a null json reaches the null return. An absent lb or rt key makes org.json's
        // getJSONObject throw JSONException instead.
        if (json != null && json.getJSONObject("lb") != null && json.getJSONObject("rt") != null) {
            // Coordinates are read with optDouble and narrowed to float, so a missing x or y
            // becomes NaN rather than raising an error.
            return new Bound((float) json.getJSONObject("lb").optDouble("x"),
                    (float) json.getJSONObject("lb").optDouble("y"), (float) json.getJSONObject("rt").optDouble("x"),
                    (float) json.getJSONObject("rt").optDouble("y"));
        } else {
            return null;
        }
    }

    /**
     * 将Category class 转换为 Poi.Category 枚举类
     */
    public static Poi.CategoryType toCategoryType(PoiSearchMessage.CategoryType categoryType) {
        // Compares against each protobuf constant in turn. TUAN becomes GROUPON and the other
        // listed constants keep their names. Null or any unlisted constant falls through to
        // NORMAL.
        return categoryType == PoiSearchMessage.CategoryType.HOTEL ? Poi.CategoryType.HOTEL : categoryType == PoiSearchMessage.CategoryType.REPAST ? Poi.CategoryType.REPAST : categoryType == PoiSearchMessage.CategoryType.PARK ? Poi.CategoryType.PARK : categoryType == PoiSearchMessage.CategoryType.TUAN ? Poi.CategoryType.GROUPON
                : categoryType == PoiSearchMessage.CategoryType.JINGDIAN ? Poi.CategoryType.JINGDIAN : categoryType == PoiSearchMessage.CategoryType.CHARGE ? Poi.CategoryType.CHARGE : categoryType == PoiSearchMessage.CategoryType.CINEMA ? Poi.CategoryType.CINEMA : categoryType == PoiSearchMessage.CategoryType.AUTO4S ? Poi.CategoryType.AUTO4S
                        : Poi.CategoryType.NORMAL;

    }

    /**
     * 将Category String 转换为 Poi.Category 枚举类
     */
    public static Poi.CategoryType categoryTypeFromString(String categoryType) {
        // String twin of toCategoryType with the same eight names. The literal is compared first,
        // so a null input raises no exception and yields NORMAL. Any unknown or differently cased
        // name, such as "hotel", also yields NORMAL.
        return "HOTEL".equals(categoryType) ? Poi.CategoryType.HOTEL : "REPAST".equals(categoryType) ? Poi.CategoryType.REPAST : "PARK".equals(categoryType) ? Poi.CategoryType.PARK : "TUAN".equals(categoryType) ? Poi.CategoryType.GROUPON
                : "JINGDIAN".equals(categoryType) ? Poi.CategoryType.JINGDIAN : "CHARGE".equals(categoryType) ? Poi.CategoryType.CHARGE : "CINEMA".equals(categoryType) ? Poi.CategoryType.CINEMA : "AUTO4S".equals(categoryType) ? Poi.CategoryType.AUTO4S
                        : Poi.CategoryType.NORMAL;

    }

    /**
     * 将LineInfo类转换为 com.evrovan.map.mobile.mapsdk.data.BusLine类
     */
    public static List<BusLine> toBusLines(List<CommonDefMessage.LineInfo> lines, EBusType defaultLineType) {
        // The result is never null: a null or empty input returns an empty list, so callers can
        // iterate without checks.
        List<BusLine> busLines = new ArrayList<BusLine>();

        if (lines != null && lines.size() > 0) {
            // Each LineInfo maps field for field to a new BusLine, in input order.
            for (CommonDefMessage.LineInfo lineInfo : lines) {
                BusLine busLine = new BusLine();
                busLine.setName(lineInfo.getLineName());
                busLine.setUid(lineInfo.getLineUid());
                busLine.setBeginName(lineInfo.getBeginName());
                busLine.setEndName(lineInfo.getEndName());
                busLine.setBeginTime(lineInfo.getBeginTime());
                busLine.setLastTime(lineInfo.getLastTime());
                busLine.setUnitaryFare(lineInfo.getUnitaryfare());
                busLine.setFare(lineInfo.getFare());
                busLine.setFullFare(lineInfo.getFullfare());
                // A non-null defaultLineType overrides the per-line type. toAroundStops passes the
                // stop's own type here, so every line under a subway stop is marked SUBWAY. With
                // null, only BusType.SUBWAY maps to SUBWAY, and every other value maps to BUS.
                if (defaultLineType != null) {
                    busLine.setBusType(defaultLineType);
                } else {
                    if (lineInfo.getType() == CommonDefMessage.BusType.SUBWAY) {
                        busLine.setBusType(EBusType.SUBWAY);
                    } else {
                        busLine.setBusType(EBusType.BUS);
                    }
                }

                busLines.add(busLine);
            }
        }

        return busLines;
    }

    /**
     * 从json构造BusLine对象列表
     * 
     * @throws org.json.JSONException
     */
    public static List<BusLine> busLinesFromJson(JSONArray busLinesJsonArray, EBusType defaultLineType)
            throws JSONException {
        // Like toBusLines, this returns an empty, non-null list for null or empty input. It reads
        // only the name, the uid and the two end names; times and fares stay at BusLine's
        // defaults.
        List<BusLine> busLines = new ArrayList<BusLine>();

        if (busLinesJsonArray != null && busLinesJsonArray.length() > 0) {
            int size = busLinesJsonArray.length();

            for (int i = 0; i < size; i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole list.
                JSONObject busLineJsonObj = busLinesJsonArray.getJSONObject(i);
                BusLine busLine = new BusLine();
                busLine.setName(busLineJsonObj.optString("lineName"));
                busLine.setUid(busLineJsonObj.optString("lineUid"));
                busLine.setBeginName(busLineJsonObj.optString("beginName"));
                busLine.setEndName(busLineJsonObj.optString("endName"));

                // The default type wins. Otherwise only the exact string "SUBWAY" selects SUBWAY,
                // and a missing type (optString gives "") selects BUS.
                if (defaultLineType != null) {
                    busLine.setBusType(defaultLineType);
                } else {
                    if ("SUBWAY".equals(busLineJsonObj.optString("type"))) {
                        busLine.setBusType(EBusType.SUBWAY);
                    } else {
                        busLine.setBusType(EBusType.BUS);
                    }
                }
                busLines.add(busLine);
            }
        }
        return busLines;
    }

    /**
     * 提取全称
     * 该方法只对存在全称和简称的POI
     */
    public static String extractFullName(String name) {
        // Captions may hold a full and a short name separated by '|'. For "Terminal 2
        // Departures|T2" this returns "Terminal 2 Departures". A caption with no '|' is returned
        // whole, and an input StringUtils2 treats as empty yields "".
        String zhName = "";
        if (StringUtils2.isNotEmpty(name)) {
            // Only the first '|' matters, so "A|B|C" gives "A" here.
            if (name.contains("|"))
                zhName = name.substring(0, name.indexOf("|"));
            else
                zhName = name;
        }
        return zhName;
    }

    /**
     * 提取简称
     * 该方法只对存在全称和简称的POI
     */
    public static String extractShortName(String name) {
        // Mirror of extractFullName that keeps everything after the first '|'. "Terminal 2
        // Departures|T2" gives "T2", "A|B|C" gives "B|C" and "A|" gives "". Without a '|' the
        // whole caption is returned.
        String zhName = "";
        if (StringUtils2.isNotEmpty(name)) {
            if (name.contains("|"))
                zhName = name.substring(name.indexOf("|") + 1, name.length());
            else
                zhName = name;
        }
        return zhName;
    }

    /**
     * 将PoiData class转化为 mapsdk定义的 Poi类
     * 
     * @param subPoisType
     *            为StructData时构建为建筑物内的子Poi
     */
    public static Poi toPoi(PoiSearchMessage.PoiData data, SubPoisType subPoisType) {
        Poi poi = null;
        PreparedLineString line = null;
        Bound bound = null;
        // A null message returns null; every other path returns a populated Poi.
        if (data != null) {
            // The plain Poi is replaced at once when a structured child is requested, so only the
            // StructData branch yields a Poi.StructuredPoi.
            poi = new Poi();
            // 是否建筑物内的子Poi
            if (subPoisType == SubPoisType.StructData) {
                poi = new Poi.StructuredPoi();
                Poi.StructuredPoi newPoi = (Poi.StructuredPoi) poi;
                newPoi.setVisiable(data.getShow());
                newPoi.setMainDoor(data.getMainDoor());
                newPoi.setPass(data.getPass());
                newPoi.setBeen(data.getBeen());
                newPoi.setHasChildren(data.getHasChildren());
                newPoi.setIsOnLineSearch(true);
                newPoi.setStrCategory(data.getSubCategory());
                newPoi.setHasPark(data.getHasPark());
                newPoi.setClusterName(data.getClusterName());
                // The struct type from the message becomes the cluster type directly, with no
                // mapping step, unlike the string matching in poiFromJson.
                newPoi.setClusterType(data.getStructType());
            }

            poi.setUid(data.getUid());
            String dataId = data.getDataId();// 将格式统一一下,带上了CPID
            String cpid = data.getCpid();
            String prefixCpid = cpid + "_";

            // Normalizes dataId to the form cpid_dataId. With cpid "12" and dataId "345", the
            // stored id is "12_345". A dataId that already starts with "12_" is kept as is, and an
            // empty cpid leaves dataId unchanged.
            if (null != dataId && !StringUtils2.isEmpty(cpid) && !dataId.startsWith(prefixCpid)) {
                poi.setDataId(prefixCpid + dataId);
            } else {
                poi.setDataId(dataId);
            }
            // The raw caption, including any '|' separator, stays as the name. Structured children
            // additionally get the split full and short names.
            poi.setName(data.getCaption());
            if (poi instanceof Poi.StructuredPoi) {
                ((Poi.StructuredPoi) poi).setFullName(extractFullName(data.getCaption()));
                ((Poi.StructuredPoi) poi).setShortName(extractShortName(data.getCaption()));
            }
            poi.setCpid(data.getCpid());

            // 设置电子围栏
            boolean isShowOutLine = data.getShowOutlineDef();
            poi.setIsShowOutLine(isShowOutLine);
            poi.setPoidescription(data.getPoidescription());
            poi.setCenterId(data.getCenterId());
            poi.setIsNeedRoadCon(data.getNeedRoadCon());
            // Outline geometry is decoded only when the flag is set and both the sequences and
            // levels strings are non-empty; otherwise the outline is set to null. The
            // structured-data step below may still replace it.
            if (isShowOutLine) {
                if (data.getOutlinePoints() == null
                        || (data.getOutlinePoints() != null && (data.getOutlinePoints().getSequences() == null
                                || data.getOutlinePoints().getSequences().equals("") || data.getOutlinePoints()
                                .getLevels() == null || data.getOutlinePoints().getLevels().equals("")))) {

                    poi.setOutLinePoints(null);

                } else {
                    poi.setOutLinePoints(toGeometries(data.getOutlinePoints()));
                }
            }
            // 设置距离
            poi.setDis(String.valueOf(data.getDistance()));
            // Both distances are stored as their String.valueOf text, not as numbers.
            poi.setmDisToCenter(String.valueOf(data.getDistanceToCenter()));
            // 这里设置 Point，line，region 的区别
            if (data.getType() == PoiSearchMessage.PoiData.PoiType.LINE) {
                // LINE geometry decodes to prepared line strings, and the first one is kept in
                // line as a coordinate fallback. REGION decodes to polygons. Anything else draws
                // as a point with no shape.
                poi.setPoiDrawType(Poi.PoiDrawType.LINE);
                poi.setPoints(toPreparedLines(data.getPoints()));
                if (poi.getPoints() != null && poi.getPoints().size() > 0) {
                    line = (PreparedLineString) poi.getPoints().get(0);
                }
            } else if (data.getType() == PoiSearchMessage.PoiData.PoiType.REGION) {
                poi.setPoiDrawType(Poi.PoiDrawType.REGION);
                poi.setPoints(toGeometries(data.getPoints()));
            } else {
                poi.setPoiDrawType(Poi.PoiDrawType.POINT);
            }
            // bound stays null when the message has no bound, which disables every bound-based
            // coordinate fallback below.
            if (data.hasBound()) {
                bound = toBound(data.getBound());
            }

            // 在线搜索
            poi.setIsOnLineSearch(true);
            poi.setMapBound(bound);
            // Coordinate choice, first match wins: the position; the bound's center for REGION;
            // the first vertex of the first line for LINE; otherwise the bound's lower-left
            // corner. A position that fails FloatUtils.isFinite on either axis leaves the
            // coordinate unset and does not fall back, because the else-if chain is skipped once
            // hasPosition is true.
            if (data.hasPosition()) {
                if (FloatUtils.isFinite(data.getPosition().getX()) && FloatUtils.isFinite(data.getPosition().getY())) {
                    poi.setCoord(data.getPosition().getX(), data.getPosition().getY());
                }
            } else if (data.getType() == PoiSearchMessage.PoiData.PoiType.REGION && bound != null) {
                poi.setCoord(bound.getCenter());
            } else if (data.getType() == PoiSearchMessage.PoiData.PoiType.LINE && line != null && line.size() > 0
                    && line.getCoordinate(0) != null) {
                poi.setCoord(line.getCoordinate(0));
            } else if (bound != null) {
                // Example: a POINT record with no position and a bound from (10, 20) to (30, 40)
                // gets the coordinate (10, 20).
                poi.setCoord(new Coordinate(bound.getMinX(), bound.getMinY()));
            }
            poi.setCategory(data.getCategory());
            poi.setSubCategory(data.getSubCategory());

            poi.setPhone(data.getPhone());
            // Province, city, county and street address are bundled into one Address in that
            // order.
            poi.setAddress(new Address(data.getProvince(), data.getCity(), data.getCounty(), data.getAddress()));
            poi.setDesc(data.getPoiDesc());
            // The data type mapped here can still be overridden to Virtual_POI further down.
            poi.setType(toPoiType(data.getDataType()));
            poi.setOwnerId(data.getOwnerId());
            // The parent main-door and pass values are copied onto every Poi, not only onto
            // structured children.
            poi.setmParentMainDoor(data.getMainDoor());
            poi.setmPass(data.getPass());

            // Extra info is converted only when present; otherwise the Poi's extra info is left
            // untouched.
            if (data.hasExtra()) {
                poi.setExtraInfo(toExtraInfo(data.getExtra()));
            }

            // Around stops
            List<AroundStopInfo> aroundStops = toAroundStops(data.getAroundStopsList());
            // toAroundStops is called unconditionally with the repeated field, so a record without
            // stops gets an empty list rather than null.
            poi.setAroundStops(aroundStops);

            // 将子POI的数据加到顶层里的子列表里，并设置路线坐标串。
            if (data.getPoiDataCount() > 0 || data.hasOutlinePoints()) {
                // Structured data is built when there are child records or an outline is present,
                // even with zero children. Children are converted recursively as StructData, and
                // the outline's raw levels and sequences strings are kept next to the decoded
                // lines.
                Poi.StructuredData structuredData = new Poi.StructuredData();
                List<Poi.StructuredPoi> pois = new ArrayList<Poi.StructuredPoi>();
                for (PoiSearchMessage.PoiData poiData : data.getPoiDataList()) {
                    Poi.StructuredPoi subPoi = (Poi.StructuredPoi) toPoi(poiData, SubPoisType.StructData);
                    pois.add(subPoi);
                }
                structuredData.setSubPois(pois);
                structuredData.setLineString(toPreparedLines(data.getOutlinePoints()));
                if (data.getOutlinePoints() != null) {
                    structuredData.setCompress_level(data.getOutlinePoints().getLevels());
                    structuredData.setCompress_sequence(data.getOutlinePoints().getSequences());
                    // This overwrites the outline set earlier, whether or not the show-outline
                    // flag was on.
                    poi.setOutLinePoints(toGeometries(data.getOutlinePoints()));
                }
                poi.setStructuredData(structuredData);
            }

            poi.setmSelectStructDataId(data.getStructdataid());
            // Has children
            if (data.getPoiDataCount() > 0) {
                // hasChildren on the top Poi is taken from the message only when child records
                // exist; otherwise it stays unset.
                poi.setHasChildren(data.getHasChildren());
            }

            poi.setCheck(data.getCheck());

            // Calculated poi, belong to this poi.
            if (data.hasIsCalculatePoi()) {
                // A calculated POI replaces any structured data built above with one whose
                // children come from the real-data list. The branch is chosen by whether the
                // optional field is present, not by its boolean value.
                Poi.StructuredData structuredData = new Poi.StructuredData();
                List<Poi.StructuredPoi> pois = new ArrayList<Poi.StructuredPoi>();
                for (PoiSearchMessage.PoiData poiData : data.getRealDataList()) {
                    Poi.StructuredPoi subPoi = (Poi.StructuredPoi) toPoi(poiData, SubPoisType.StructData);
                    pois.add(subPoi);
                }
                structuredData.setSubPois(pois);
                poi.setStructuredData(structuredData);
            }

            // Without a category detail type the Poi is marked UNKNOWN instead of being left
            // unset.
            if (data.hasCategoryDetailType()) {
                poi.setCategoryDetailType(toCategoryDetailType(data.getCategoryDetailType()));
            } else {
                poi.setCategoryDetailType(Poi.CategoryDetailType.UNKNOWN);
            }

            if (data.getMtTuanGouCount() > 0) {
                // Each group-buy entry maps to a GrouponInfo. rebate goes to the discount, price
                // to the group-buy price and listprice to the original price. The list is set only
                // when at least one entry exists.
                List<Poi.GrouponInfo> list = new ArrayList<Poi.GrouponInfo>();
                for (PoiSearchMessage.MeiTuanTuanGou mtGoup : data.getMtTuanGouList()) {
                    Poi.GrouponInfo info = new Poi.GrouponInfo();
                    info.setTitle(mtGoup.getTitle());
                    info.setDetailUrl(mtGoup.getDetailurl());
                    info.setDiscount(mtGoup.getRebate());
                    info.setGrouponPrice(mtGoup.getPrice());
                    info.setImageUrl(mtGoup.getImage());
                    info.setPrice(mtGoup.getListprice());
                    info.setSaledCount(mtGoup.getBought());
                    info.setSrc(mtGoup.getTgSrc());
                    list.add(info);
                }
                poi.setGrouponInfoList(list);
            }

            // Final type override: a calculated POI, or a dataId or uid equal to "virtual", forces
            // Virtual_POI regardless of the data type mapped earlier.
            if (data.hasIsCalculatePoi() || "virtual".equals(poi.getDataId()) || "virtual".equals(poi.getUid())) {
                poi.setType(Poi.PoiType.Virtual_POI);
            }

            // Business-operation display data is copied into a BusinessOperationInfo. nameColor
            // and textColor go to the name and description text colors, and level goes to the
            // minimum level.
            if (data.getBusinessOptInfo() != null) {
                BusinessOperationInfo bizInfo = new BusinessOperationInfo();
                bizInfo.setDesc(data.getBusinessOptInfo().getDesc());
                bizInfo.setIconUrl(data.getBusinessOptInfo().getIconUrl());
                bizInfo.setName(data.getBusinessOptInfo().getName());
                bizInfo.setNameTextColor(data.getBusinessOptInfo().getNameColor());
                bizInfo.setDescTextColor(data.getBusinessOptInfo().getTextColor());
                bizInfo.setMinLevel(data.getBusinessOptInfo().getLevel());
                bizInfo.setEdgeColor(data.getBusinessOptInfo().getEdgeColor());

                poi.setBusinessOperationInfo(bizInfo);
            }

            Poi.StructuredData structuredData=poi.getStructuredData();
            // XY-first is set for an identified Poi (non-empty uid or dataId) that ended with no
            // structured children. This reads the final structured data, so it must stay after
            // both structured-data steps.
            if ((StringUtils2.isNotEmpty(poi.getUid()) || StringUtils2.isNotEmpty(poi.getDataId())) && (null==structuredData || structuredData.getSubPois()==null || structuredData.getSubPois().size()==0)) {
                poi.setXYFirst(true);
            }
        }

        return poi;
    }

    /**
     * JSON twin of toPoi, reading the same fields by key. Differences: show defaults to true, and
     * cluster name and type are set only when non-empty. The outline is decoded only when
     * showOutlineDef is true and is not overwritten later. Structured data needs a non-empty
     * poiData array, subCategory also feeds the draw category, and isCalculatePoi is read as a
     * boolean. No draw type, business info or XY-first flag is set here. Missing keys fall back to
     * org.json opt defaults, while getJSONObject and getJSONArray calls in the helpers can throw.
     */
    public static Poi poiFromJson(JSONObject poiJsonObj, SubPoisType subPoisType) throws JSONException {
        Poi poi = null;
        Bound bound = null;
        PreparedLineString line = null;
        if (poiJsonObj != null) {
            poi = new Poi();
            // 是否建筑物内的子Poi
            if (subPoisType == SubPoisType.StructData) {
                poi = new Poi.StructuredPoi();
                Poi.StructuredPoi newPoi = (Poi.StructuredPoi) poi;
                // Unlike the protobuf path, a missing show key means visible, because optBoolean
                // is given true as its default.
                newPoi.setVisiable(poiJsonObj.optBoolean("show", true));
                newPoi.setMainDoor(poiJsonObj.optBoolean("mainDoor"));
                newPoi.setPass(poiJsonObj.optString("pass"));
                newPoi.setBeen(poiJsonObj.optBoolean("been"));
                newPoi.setHasChildren(poiJsonObj.optBoolean("hasChildren"));
                newPoi.setStrCategory(poiJsonObj.optString("subCategory"));
                newPoi.setIsOnLineSearch(true);
                newPoi.setHasPark(poiJsonObj.optBoolean("hasPark"));

                if (StringUtils2.isNotEmpty(poiJsonObj.optString("clusterName"))) {
                    newPoi.setClusterName(poiJsonObj.optString("clusterName"));
                }
                // structType names map to the protobuf StructType constants by exact,
                // case-sensitive match. Any other non-empty name becomes STRUCT_NORMAL, and an
                // empty or absent name leaves the cluster type unset.
                if (StringUtils2.isNotEmpty(poiJsonObj.optString("structType"))) {
                    String typeName = poiJsonObj.optString("structType");
                    if (typeName.equals("ENTRANCE")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.ENTRANCE);
                    } else if (typeName.equals("EXIT")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.EXIT);
                    } else if (typeName.equals("DOOR")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.DOOR);
                    } else if (typeName.equals("STRUCT_PARK")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.STRUCT_PARK);
                    } else if (typeName.equals("ROAD_ENTR")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.ROAD_ENTR);
                    } else if (typeName.equals("ROAD_EXIT")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.ROAD_EXIT);
                    } else if (typeName.equals("TERMINAL")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.TERMINAL);
                    } else if (typeName.equals("AIR_START")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.AIR_START);
                    } else if (typeName.equals("AIR_ARRIVE")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.AIR_ARRIVE);
                    } else if (typeName.equals("RESTROOM")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.RESTROOM);
                    } else if (typeName.equals("SUPERMARKET")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.SUPERMARKET);
                    } else if (typeName.equals("SUBWAY_ENTR")) {
                        newPoi.setClusterType(PoiSearchMessage.StructType.SUBWAY_ENTR);
                    } else {
                        newPoi.setClusterType(PoiSearchMessage.StructType.STRUCT_NORMAL);
                    }
                }
            }
            poi.setUid(poiJsonObj.optString("uid", ""));
            // optString returns "" for an absent key, so dataId and cpid are non-null here. An
            // absent cpid counts as empty and leaves dataId without a prefix.
            String dataId = poiJsonObj.optString("dataId");// 将格式统一一下,带上了CPID
            String cpid = poiJsonObj.optString("cpid");
            String prefixCpid = cpid + "_";

            // Same normalization as toPoi: cpid "12" with dataId "345" stores "12_345". An absent
            // dataId with cpid "12" stores "12_", since "" does not start with the prefix.
            if (null != dataId && !StringUtils2.isEmpty(cpid) && !dataId.startsWith(prefixCpid)) {
                poi.setDataId(prefixCpid + dataId);
            } else {
                poi.setDataId(dataId);
            }

            poi.setName(poiJsonObj.optString("caption"));
            poi.setCpid(poiJsonObj.optString("cpid"));
            if (poi instanceof Poi.StructuredPoi) {
                ((Poi.StructuredPoi) poi).setFullName(extractFullName(poiJsonObj.optString("caption")));
                ((Poi.StructuredPoi) poi).setShortName(extractShortName(poiJsonObj.optString("caption")));
            }
            // The geometry type string drives both the point decoding and the coordinate fallback.
            String geomType = poiJsonObj.optString("type");

            // 设置电子围栏
            boolean isShowOutLine = poiJsonObj.optBoolean("showOutlineDef", false);
            poi.setIsShowOutLine(isShowOutLine);

            poi.setPoidescription(poiJsonObj.optString("poidescription"));
            poi.setCenterId(poiJsonObj.optString("centerId"));
            poi.setIsNeedRoadCon(poiJsonObj.optBoolean("needRoadCon", false));

            // Here the outline is decoded whenever the flag is set, without first checking that
            // sequences and levels are non-empty.
            if (isShowOutLine) {
                poi.setOutLinePoints(geometriesFromJson(poiJsonObj.optJSONObject("outlinePoints")));
            }

            // 判断是否是路段
            if ("LINE".equals(geomType)) {
                // LINE keeps its first prepared line as the coordinate fallback. REGION decodes
                // polygons. Other types get no points.
                poi.setPoints(preparedLinesFromJson(poiJsonObj.optJSONObject("points")));
                if (poi.getPoints() != null && poi.getPoints().size() > 0) {
                    line = (PreparedLineString) poi.getPoints().get(0);
                }
            } else if ("REGION".equals(geomType)) {
                poi.setPoints(geometriesFromJson(poiJsonObj.optJSONObject("points")));
            }
            // bound is read only when the key holds an object, so a missing or non-object bound
            // disables the bound-based fallbacks.
            if (poiJsonObj.optJSONObject("bound") != null) {
                bound = boundFromJson(poiJsonObj.getJSONObject("bound"));
            } else {
                bound = null;
            }
            poi.setMapBound(bound);
            // Same first-match order as toPoi, but an existing position object is always used. A
            // missing x or y becomes NaN through optDouble rather than being filtered out.
            if (poiJsonObj.optJSONObject("position") != null) {
                poi.setCoord((float) poiJsonObj.getJSONObject("position").optDouble("x"),
                        (float) poiJsonObj.getJSONObject("position").optDouble("y"));
            } else if ("REGION".equals(geomType) && bound != null) {
                poi.setCoord(bound.getCenter());
            } else if ("LINE".equals(geomType) && line != null && line.size() > 0 && line.getCoordinate(0) != null) {
                poi.setCoord(line.getCoordinate(0));
            } else if (bound != null) {
                poi.setCoord(new Coordinate(bound.getMinX(), bound.getMinY()));
            }
            // Category
            poi.setCategory(poiJsonObj.optString("category"));
            poi.setSubCategory(poiJsonObj.optString("subCategory"));
            // The same subCategory string is stored both as the sub category and as the draw
            // category.
            poi.setDrawStrCategory(poiJsonObj.optString("subCategory"));
            poi.setPhone(poiJsonObj.optString("phone"));
            poi.setAddress(new Address(poiJsonObj.optString("province"), poiJsonObj.optString("city"), poiJsonObj
                    .optString("county"), poiJsonObj.optString("address")));
            poi.setDesc(poiJsonObj.optString("poiDesc"));
            // Unknown or absent dataType strings map to UNKNOWN, and the type can still become
            // Virtual_POI at the end.
            poi.setType(poiTypeFromString(poiJsonObj.optString("dataType")));
            poi.setOwnerId(poiJsonObj.optString("ownerId"));
            poi.setmParentMainDoor(poiJsonObj.optBoolean("mainDoor"));
            poi.setmPass(poiJsonObj.optString("pass"));

            if (poiJsonObj.optJSONObject("extra") != null) {
                poi.setExtraInfo(extraInfoFromJson(poiJsonObj.getJSONObject("extra")));
            }

            // Unlike toAroundStops, an absent aroundStops array yields null, not an empty list.
            List<AroundStopInfo> aroundStops = aroundStopsFromJson(poiJsonObj.optJSONArray("aroundStops"));
            poi.setAroundStops(aroundStops);

            // 将子POI的数据加到顶层里的子列表里，并设置路线坐标串。
            JSONArray structArray = poiJsonObj.optJSONArray("poiData");
            JSONObject outlinePointsJson = poiJsonObj.optJSONObject("outlinePoints");

            // Structured data is built only for a non-empty poiData array; an outline alone does
            // not create it. The outline here feeds only the line strings and the raw levels and
            // sequences strings, and leaves the Poi's outline as set above.
            if (structArray != null && structArray.length() > 0) {
                Poi.StructuredData structuredData = new Poi.StructuredData();
                int structSize = structArray.length();
                List<Poi.StructuredPoi> pois = new ArrayList<Poi.StructuredPoi>();
                for (int i = 0; i < structSize; i++) {
                    Poi.StructuredPoi subPoi = (Poi.StructuredPoi) poiFromJson(structArray.getJSONObject(i),
                            SubPoisType.StructData);
                    pois.add(subPoi);
                }
                structuredData.setSubPois(pois);
                structuredData.setLineString(preparedLinesFromJson(outlinePointsJson));
                if (outlinePointsJson != null) {
                    structuredData.setCompress_level(outlinePointsJson.optString("levels"));
                    structuredData.setCompress_sequence(outlinePointsJson.optString("sequences"));
                }
                poi.setStructuredData(structuredData);
            }

            if (structArray != null && structArray.length() > 0) {
                // case : 子Poi列表不空
                poi.setHasChildren(poiJsonObj.optBoolean("hasChildren"));
            }

            // optInt gives 0 when check is absent.
            poi.setCheck(poiJsonObj.optInt("check"));

            // Calculated poi
            if (poiJsonObj.optBoolean("isCalculatePoi")) {
                JSONArray realJsonArray = poiJsonObj.optJSONArray("realData");
                if (realJsonArray != null && realJsonArray.length() > 0) {
                    Poi.StructuredData structuredData = new Poi.StructuredData();
                    int realSize = realJsonArray.length();
                    List<Poi.StructuredPoi> pois = new ArrayList<Poi.StructuredPoi>();
                    for (int i = 0; i < realSize; i++) {
                        Poi.StructuredPoi subPoi = (Poi.StructuredPoi) poiFromJson(realJsonArray.getJSONObject(i),
                                SubPoisType.StructData);
                        pois.add(subPoi);
                    }
                    structuredData.setSubPois(pois);
                    poi.setStructuredData(structuredData);
                }
            }

            // Any non-empty string is passed on, and names that categoryDetailTypeFromString does
            // not recognize still end as UNKNOWN.
            if (!StringUtils2.isEmpty(poiJsonObj.optString("categoryDetailType"))) {
                poi.setCategoryDetailType(categoryDetailTypeFromString(poiJsonObj.optString("categoryDetailType")));
            } else {
                poi.setCategoryDetailType(Poi.CategoryDetailType.UNKNOWN); // 不返回时, 直接设置成UNKNOWN
            }
            JSONArray mtTuanGouJsonArray = poiJsonObj.optJSONArray("mtTuanGou");
            if (null != mtTuanGouJsonArray && mtTuanGouJsonArray.length() > 0) {
                int listSize = mtTuanGouJsonArray.length();
                List<Poi.GrouponInfo> list = new ArrayList<Poi.GrouponInfo>(listSize);
                for (int i = 0; i < listSize; i++) {
                    // Each mtTuanGou object maps key by key, all as strings. A non-object element
                    // makes getJSONObject throw JSONException, which aborts the whole conversion.
                    JSONObject listJson = mtTuanGouJsonArray.getJSONObject(i);
                    Poi.GrouponInfo info = new Poi.GrouponInfo();
                    info.setTitle(listJson.optString("title"));
                    info.setDetailUrl(listJson.optString("detailurl"));
                    info.setDiscount(listJson.optString("rebate"));
                    info.setGrouponPrice(listJson.optString("price"));
                    info.setImageUrl(listJson.optString("image"));
                    info.setPrice(listJson.optString("listprice"));
                    info.setSaledCount(listJson.optString("bought"));
                    info.setSrc(listJson.optString("tgSrc"));
                    list.add(info);
                }
                poi.setGrouponInfoList(list);
            }

            // Same override as toPoi, driven here by the isCalculatePoi boolean.
            if (poiJsonObj.optBoolean("isCalculatePoi") || "virtual".equals(poi.getDataId())
                    || "virtual".equals(poi.getUid())) {
                poi.setType(Poi.PoiType.Virtual_POI);
            }
        }
        return poi;
    }

    /**
     * 将ExtraInfo类转化为 Poi.ExtraInfo类
     */
    private static Poi.ExtraInfo toExtraInfo(PoiSearchMessage.ExtraInfo info) {
        // Builds the subtype first. PARK records get a Poi.ExtraInfoPark with slot counts, status,
        // price strings and tags; everything else gets a plain Poi.ExtraInfo. The shared fields
        // are then copied onto whichever object was made.
        Poi.ExtraInfo extra = null;
        if (info.getCategoryType() == PoiSearchMessage.CategoryType.PARK) {
            Poi.ExtraInfoPark ep = new Poi.ExtraInfoPark();
            ep.setCount(info.getParkSlotNum());
            ep.setCurrentCount(info.getParkCurrentNum());
            ep.setPosition(info.getParkPosition());
            if (info.hasParkStatus()) {
                // 按protobuf枚举值映射车位状态
                switch (info.getParkStatus().getNumber()) {
                // Status numbers 0 to 3 map to FULL, LITTLE, EMPTY and UNKNOWN. Any other number
                // leaves the status unset, while an absent status is set to UNKNOWN.
                case 0:
                    ep.setParkStatus(Poi.ParkStatus.FULL);
                    break;
                case 1:
                    ep.setParkStatus(Poi.ParkStatus.LITTLE);
                    break;
                case 2:
                    ep.setParkStatus(Poi.ParkStatus.EMPTY);
                    break;
                case 3:
                    ep.setParkStatus(Poi.ParkStatus.UNKNOWN);
                    break;
                default:
                    break;
                }
            } else {
                ep.setParkStatus(Poi.ParkStatus.UNKNOWN);
            }
            ep.setParkPriceInfo(info.getParkChargeList());
            // Tags keep only their start and end indexes, with one Walk.TagInfo per message tag,
            // in order.
            List<Walk.TagInfo> tags = new ArrayList<Walk.TagInfo>();
            for (PoiSearchMessage.TagInfo tagsInfo : info.getTagsList()) {
                Walk.TagInfo tagInfo = new Walk.TagInfo();
                tagInfo.setStartIndex(tagsInfo.getStartIndex());
                tagInfo.setEndIndex(tagsInfo.getEndIndex());
                tags.add(tagInfo);
            }
            ep.setTags(tags);
            extra = ep;
        } else {
            extra = new Poi.ExtraInfo();
        }
        extra.setSubBrands(info.getSubBrands());
        // The mapped category decides the type-specific extras: JINGDIAN stores the tuanPrice text
        // as the current price, and CHARGE copies the charge block.
        extra.setCategoryType(toCategoryType(info.getCategoryType()));
        if (extra.getCategoryType() == Poi.CategoryType.JINGDIAN) {
            extra.setmCurrentPrice(String.valueOf(info.getTuanPrice()));
        }else if(extra.getCategoryType()==Poi.CategoryType.CHARGE && null!=info.getCharge()){
            ChargeInfo ext=new ChargeInfo();
            ext.setFastCost(info.getCharge().getFastCost());
            ext.setFastNum(info.getCharge().getFastNum());
            if(info.getCharge().hasFastRemain()){
                ext.setFastRemain(info.getCharge().getFastRemain());
            }else{
                ext.setFastRemain(-1);
            }
            ext.setSlowCost(info.getCharge().getSlowCost());
            ext.setSlowNum(info.getCharge().getSlowNum());
            if(info.getCharge().hasSlowRemain()){
                ext.setSlowRemain(info.getCharge().getSlowRemain());
            }else{
                ext.setSlowRemain(-1);
            }
            ext.setOpenTime(info.getCharge().getOpenTime());
            ext.setIsParkFree(info.getCharge().getIsParkFree());
            extra.setCharge(ext);
        } 
        // These five optional fields are set only when present; otherwise the ExtraInfo values are
        // left as they are.
        if (info.hasOpenTime()) {
            extra.setmOpenTime(info.getOpenTime());
        }
        if (info.hasBookingStatus()) {
            extra.setBookingStatus(info.getBookingStatus());
        }
        if (info.hasCoupon()) {
            extra.setCoupon(info.getCoupon());
        }
        if (info.hasDiscount()) {
            extra.setDiscount(info.getDiscount());
        }
        if (info.hasPrice()) {
            extra.setPrice(info.getPrice());
        }
        // The remaining fields are copied unconditionally and take protobuf defaults when unset.
        // Several keep their wire names under client names, such as reqUrl to the web URL,
        // retMoney to the reward and feedback to the good-comment rate.
        extra.setExtraId(info.getExtraId());
        extra.setRating(info.getRating());
        extra.setTag(info.getTag());
        extra.setImgUrl(info.getImgUrl());
        extra.setWebUrl(info.getReqUrl());
        extra.setLimitTime(info.getLimitTime());
        extra.setSpecialPrice(info.getIsdiscount());
        extra.setSpecialPrice(info.getSpecialPrice());
        extra.setSpecialDiscount(info.getSpecialdiscount());
        extra.setCommentCount(info.getTotalCount());
        extra.setGroupon(info.getTuan());
        extra.setReward(info.getRetMoney());
        extra.setGoodCommentRate(info.getFeedback());
        extra.setCouponDescription(info.getCouDetail());
        extra.setDetailPic(info.getHasIcon());
        extra.setGrouponInfo(info.getTuanInfo());
        extra.setGrouponImageUrl(info.getTuanImag());
        extra.setGrouponTitle(info.getTuanTitle());
        extra.setGrouponPrice(info.getTuanPrice());
        extra.setGrouponOriginalPrice(info.getTuanPrimePrice());
        extra.setGrouponSaledCount(info.getTuanSaleNum());
        extra.setGrouponCount(info.getTuanNum());
        extra.setGrouponDetailUrl(info.getTuanDetailUrl());
        extra.setGrouponId(info.getDealId());
        extra.setGrouponSrc(info.getTgSrc());
        extra.setDish(info.getDish());
        extra.setOrderDetail(info.getCouDetail());
        extra.setSource(info.getSource());
        // The gas-station result can be null; see toGasStationInfo for when.
        extra.setGasStationInfo(toGasStationInfo(info.getGasStation()));
        return extra;
    }

    /**
     * Returns null for a null station, and also when the station has no oil entries, so a named
     * station without oil data is dropped entirely. The oil list is attached before it is filled,
     * and each entry goes through toOilInfo in order.
     */
    private static Poi.GasStationInfo toGasStationInfo(PoiSearchMessage.GasStation gasStation) {
        if (gasStation == null) {
            return null;
        }
        Poi.GasStationInfo info = new Poi.GasStationInfo();
        info.setName(gasStation.getName());

        List<PoiSearchMessage.OilInfo> gasStationOilList = gasStation.getOilInfoList();
        if (gasStationOilList == null || gasStationOilList.size() == 0) {
            return null;
        }
        List<Poi.OilInfo> oilList = new ArrayList<Poi.OilInfo>(gasStationOilList.size());
        info.setOilInfoList(oilList);
        for (PoiSearchMessage.OilInfo o : gasStationOilList) {
            oilList.add(toOilInfo(o));
        }
        return info;
    }

    /**
     * Copies the number, name and both prices. The enum type is flattened to an int: GASOLINE is
     * 0, DIESEL is 1 and any other value is 2.
     */
    private static Poi.OilInfo toOilInfo(PoiSearchMessage.OilInfo oilInfo) {
        Poi.OilInfo o = new Poi.OilInfo();
        o.setOilNo(oilInfo.getOilNo());
        o.setOilName(oilInfo.getOilName());
        PoiSearchMessage.OilType type = oilInfo.getOilType();

        // 0: 汽油, 1: 柴油, 2: 其他
        int typeInt = 0;
        if (type == PoiSearchMessage.OilType.GASOLINE) {
            typeInt = 0;
        } else if (type == PoiSearchMessage.OilType.DIESEL) {
            typeInt = 1;
        } else {
            typeInt = 2;
        }

        o.setOilType(typeInt);
        o.setPriceCzb(oilInfo.getPrice());
        o.setPriceDiscount(oilInfo.getPriceDiscount());
        return o;
    }

    /**
     * 将ExtraInfo json 转化为 Poi.ExtraInfo类
     */
    private static Poi.ExtraInfo extraInfoFromJson(JSONObject extraJson) throws JSONException {
        // Starts with a plain ExtraInfo and swaps in Poi.ExtraInfoPark when categoryType reads
        // PARK. The common fields set at the end land on whichever object info then refers to.
        Poi.ExtraInfo info = new Poi.ExtraInfo();
        // An absent categoryType yields "" and therefore NORMAL, so no type-specific branch runs.
        Poi.CategoryType categoryType = categoryTypeFromString(extraJson.optString("categoryType"));
        if (categoryType == Poi.CategoryType.PARK) {
            Poi.ExtraInfoPark park = new Poi.ExtraInfoPark();
            info = park;
            park.setCount(extraJson.optInt("parkSlotNum"));
            park.setCurrentCount(extraJson.optInt("parkCurrentNum"));
            park.setPosition(extraJson.optInt("parkPosition"));
            String status = extraJson.optString("parkStatus");
            // The status strings FULL, LITTLE and EMPTY map directly. Any other value, including
            // an empty or absent one, gives UNKNOWN.
            if (!StringUtils2.isEmpty(status)) {
                if ("FULL".equals(status)) {
                    park.setParkStatus(Poi.ParkStatus.FULL);
                } else if ("LITTLE".equals(status)) {
                    park.setParkStatus(Poi.ParkStatus.LITTLE);
                } else if ("EMPTY".equals(status)) {
                    park.setParkStatus(Poi.ParkStatus.EMPTY);
                } else {
                    park.setParkStatus(Poi.ParkStatus.UNKNOWN);
                }
            } else {
                park.setParkStatus(Poi.ParkStatus.UNKNOWN);
            }
            JSONArray tagsArray = extraJson.optJSONArray("tags");
            // Tags are set only for a non-empty array, so an absent tags key leaves the park's
            // tags unset rather than empty.
            if (tagsArray != null && tagsArray.length() > 0) {
                int tagSize = tagsArray.length();
                List<Walk.TagInfo> tags = new ArrayList<Walk.TagInfo>(tagSize);
                for (int i = 0; i < tagSize; i++) {
                    JSONObject tagObj = tagsArray.getJSONObject(i);
                    Walk.TagInfo tagInfo = new Walk.TagInfo();
                    tagInfo.setStartIndex(tagObj.optInt("startIndex"));
                    tagInfo.setEndIndex(tagObj.optInt("endIndex"));
                    tags.add(tagInfo);
                }
                park.setTags(tags);
            }
            // parkCharge arrives as a single value and is wrapped in a one-element list to match
            // the list shape used by the protobuf path.
            if (extraJson.has("parkCharge")) {
                List<String> parkCharge = new ArrayList<String>();
                parkCharge.add(extraJson.optString("parkCharge"));
                park.setParkPriceInfo(parkCharge);
            }
        } else if (categoryType == Poi.CategoryType.JINGDIAN) {
            // optDouble returns NaN for an absent tuanPrice, so the current price becomes the text
            // "NaN".
            info.setmCurrentPrice(String.valueOf(extraJson.optDouble("tuanPrice")));
        } else if (categoryType == Poi.CategoryType.CHARGE) {
            // getJSONObject throws JSONException when a CHARGE record has no charge object, and
            // that exception propagates out through poiFromJson. An empty object leaves the charge
            // info unset.
            JSONObject obj = extraJson.getJSONObject("charge");
            if(obj!=null && obj.length()>0){
                ChargeInfo ext=new ChargeInfo();
                if(obj.has("fast_cost")){
                    // Costs arrive as strings and go through Float.parseFloat, which throws
                    // NumberFormatException for text that is not a number, such as "". Counts use
                    // optInt.
                    ext.setFastCost(Float.parseFloat(obj.optString("fast_cost")));
                }
                if(obj.has("fast_num")){
                    ext.setFastNum(obj.optInt("fast_num"));
                }
                if(obj.has("fast_remain")){
                    ext.setFastRemain(obj.optInt("fast_remain"));
                }
                if(obj.has("slow_cost")){
                    ext.setSlowCost(Float.parseFloat(obj.optString("slow_cost")));
                }
                if(obj.has("slow_num")){
                    ext.setSlowNum(obj.optInt("slow_num"));
                }
                if(obj.has("slow_remain")){
                    ext.setSlowRemain(obj.optInt("slow_remain"));
                }
                // isParkFree defaults to -1 when absent. The cost and count keys, by contrast, are
                // set only when present and otherwise keep ChargeInfo's defaults.
                if(obj.has("isParkFree")){
                    ext.setIsParkFree(obj.optInt("isParkFree"));
                }else{
                    ext.setIsParkFree(-1);
                }
                info.setCharge(ext);
            }
        }else if (categoryType == Poi.CategoryType.AUTO4S) {

        }

        info.setSubBrands(extraJson.optString("subBrands"));
        info.setCategoryType(categoryType);
        info.setExtraId(extraJson.optString("extraId"));
        info.setBookingStatus(extraJson.optBoolean("bookingStatus"));
        info.setCoupon(extraJson.optBoolean("coupon"));
        // optDouble yields NaN for absent numeric keys, so discount, rating, reward and the
        // group-buy prices become NaN, not 0, when missing. optInt and optBoolean give 0 and false
        // instead.
        info.setDiscount((float) extraJson.optDouble("discount"));
        info.setPrice(extraJson.optString("price"));
        info.setRating((float) extraJson.optDouble("rating"));
        info.setTag(extraJson.optString("tag"));
        info.setWebUrl(extraJson.optString("reqUrl"));
        info.setLimitTime(extraJson.optBoolean("limitTime"));
        info.setSpecialPrice(extraJson.optBoolean("isdiscount"));
        info.setSpecialPrice(extraJson.optString("specialPrice"));
        info.setSpecialDiscount(extraJson.optString("specialdiscount"));
        info.setCommentCount(extraJson.optInt("totalCount"));
        info.setGroupon(extraJson.optBoolean("tuan"));
        info.setReward((float) extraJson.optDouble("retMoney"));
        info.setGoodCommentRate(extraJson.optString("feedback"));
        info.setCouponDescription(extraJson.optString("couDetail"));
        info.setDetailPic(extraJson.optBoolean("hasIcon"));
        info.setGrouponInfo(extraJson.optString("tuanInfo"));
        info.setGrouponImageUrl(extraJson.optString("tuanImag"));
        info.setGrouponTitle(extraJson.optString("tuanTitle"));
        info.setGrouponPrice((float) extraJson.optDouble("tuanPrice"));
        info.setGrouponOriginalPrice((float) extraJson.optDouble("tuanPrimePrice"));
        info.setGrouponSaledCount(extraJson.optInt("tuanSaleNum"));
        info.setGrouponCount(extraJson.optInt("tuanNum"));
        info.setGrouponDetailUrl(extraJson.optString("tuanDetailUrl"));
        info.setGrouponId(extraJson.optString("dealId"));
        info.setGrouponSrc(extraJson.optString("tgSrc"));
        info.setDish(extraJson.optString("dish"));
        // openTime is set only when non-empty, matching the presence check in the protobuf path.
        if (StringUtils2.isNotEmpty(extraJson.optString("openTime"))) {
            info.setmOpenTime(extraJson.optString("openTime"));
        }
        info.setSource(extraJson.optString("source"));
        // gasStationFromJson returns null when the key is absent or is not an object.
        info.setGasStationInfo(gasStationFromJson(extraJson.optJSONObject("gasStation")));
        return info;
    }

    /**
     * Unlike toGasStationInfo, a station with no oil entries is kept, with a null oil list.
     */
    private static Poi.GasStationInfo gasStationFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Poi.GasStationInfo info = new Poi.GasStationInfo();
        info.setName(jsonObject.optString("name"));
        info.setOilInfoList(oilInfoListFromJson(jsonObject.optJSONArray("oilInfo")));
        return info;
    }

    /**
     * Returns null for a null or empty array. Each entry is parsed with getString, so an entry
     * missing any of oilNo, oilName, oilType, price or priceDiscount throws. That entry is logged
     * and skipped, while the rest are kept.
     */
    private static List<Poi.OilInfo> oilInfoListFromJson(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<Poi.OilInfo> list = new ArrayList<Poi.OilInfo>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject oilJson = jsonArray.getJSONObject(i);
                Poi.OilInfo oilInfo = new Poi.OilInfo();
                oilInfo.setOilNo(oilJson.getString("oilNo"));
                oilInfo.setOilName(oilJson.getString("oilName"));

                String type = oilJson.getString("oilType");
                // 0: 汽油, 1: 柴油, 2: 天然气
                int typeInt = 0;
                // DIESEL maps to 1 and NATURAL_GAS to 2. GASOLINE and any unrecognized string stay
                // 0, whereas the protobuf path sends unrecognized types to 2.
                if ("DIESEL".equals(type)) {
                    typeInt = 1;
                } else if ("NATURAL_GAS".equals(type)) {
                    typeInt = 2;
                }
                oilInfo.setOilType(typeInt);

                oilInfo.setPriceCzb(oilJson.getString("price"));
                oilInfo.setPriceDiscount(oilJson.getString("priceDiscount"));
                list.add(oilInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Maps by the enum's wire number. Numbers without a case, for example 0 or 14, fall to
     * UNKNOWN. A null detailType would fail on getNumber; toPoi avoids this by checking
     * hasCategoryDetailType first.
     */
    public static Poi.CategoryDetailType toCategoryDetailType(PoiSearchMessage.PoiData.CategoryDetailType detailType) {
        Poi.CategoryDetailType categoryDetailType;
        // 按protobuf枚举值映射
        switch (detailType.getNumber()) {
        case 1:
            categoryDetailType = Poi.CategoryDetailType.BC;
            break;
        case 2:
            categoryDetailType = Poi.CategoryDetailType.ICBC;
            break;
        case 3:
            categoryDetailType = Poi.CategoryDetailType.CBC;
            break;
        case 4:
            categoryDetailType = Poi.CategoryDetailType.BOC;
            break;
        case 5:
            categoryDetailType = Poi.CategoryDetailType.ABC;
            break;
        case 6:
            categoryDetailType = Poi.CategoryDetailType.CMB;
            break;
        case 7:
            categoryDetailType = Poi.CategoryDetailType.PSBC;
            break;
        case 13:
            categoryDetailType = Poi.CategoryDetailType.OBANK;
            break;
        case 15:
            categoryDetailType = Poi.CategoryDetailType.ATM;
            break;
        case 8:
            categoryDetailType = Poi.CategoryDetailType.CITIC;
            break;
        case 9:
            categoryDetailType = Poi.CategoryDetailType.CEB;
            break;
        case 10:
            categoryDetailType = Poi.CategoryDetailType.SINOPEC;
            break;
        case 11:
            categoryDetailType = Poi.CategoryDetailType.CNPC;
            break;
        case 12:
            categoryDetailType = Poi.CategoryDetailType.SHELL;
            break;
        case 16:
            categoryDetailType = Poi.CategoryDetailType.CM;
            break;
        case 17:
            categoryDetailType = Poi.CategoryDetailType.CU;
            break;
        case 18:
            categoryDetailType = Poi.CategoryDetailType.CT;
            break;
        case 19:
            categoryDetailType = Poi.CategoryDetailType.GAS;
            break;
        case 20:
            categoryDetailType = Poi.CategoryDetailType.HOSP;
            break;
        case 21:
            categoryDetailType = Poi.CategoryDetailType.MOVIE;
            break;
        case 22:
            categoryDetailType = Poi.CategoryDetailType.WC;
            break;
        case 23:
            categoryDetailType = Poi.CategoryDetailType.SUP;
            break;
        case 24:
            categoryDetailType = Poi.CategoryDetailType.MALL;
            break;
        case 25:
            categoryDetailType = Poi.CategoryDetailType.MOBILE;
            break;
        case 26:
            categoryDetailType = Poi.CategoryDetailType.PUBPARK;
            break;
        case 27:
            categoryDetailType = Poi.CategoryDetailType.CHURCH;
            break;
        case 28:
            categoryDetailType = Poi.CategoryDetailType.OVIEW;
            break;
        case 29:
            categoryDetailType = Poi.CategoryDetailType.RAIL;
            break;
        case 30:
            categoryDetailType = Poi.CategoryDetailType.SUB;
            break;
        case 31:
            categoryDetailType = Poi.CategoryDetailType.BUS;
            break;
        case 32:
            categoryDetailType = Poi.CategoryDetailType.AIR;
            break;
        case 33:
            categoryDetailType = Poi.CategoryDetailType.PHARMACY;
            break;
        case 34:
            categoryDetailType = Poi.CategoryDetailType.PET_HOSPITAL;
            break;
        case 35:
            categoryDetailType = Poi.CategoryDetailType.CLINIC;
            break;
        case 36:
            categoryDetailType = Poi.CategoryDetailType.NATURAL_GAS;
            break;
        case 37:
            categoryDetailType = Poi.CategoryDetailType.KINDERGARTEN;
            break;
        case 38:
            categoryDetailType = Poi.CategoryDetailType.PRIMARY_SCHOOL;
            break;
        case 39:
            categoryDetailType = Poi.CategoryDetailType.MIDDLE_SCHOOL;
            break;
        case 40:
            categoryDetailType = Poi.CategoryDetailType.COLLEGE;
            break;
        case 41:
            categoryDetailType = Poi.CategoryDetailType.SCHOOL;
            break;
        case 42:
            categoryDetailType = Poi.CategoryDetailType.FAST_CHARGE;
            break;
        case 43:
            categoryDetailType = Poi.CategoryDetailType.SLOW_CHARGE;
            break;
        case 44:
            categoryDetailType = Poi.CategoryDetailType.CHARGE;
            break;

        default:
            categoryDetailType = Poi.CategoryDetailType.UNKNOWN;
            break;
        }
        return categoryDetailType;
    }

    /**
     * String twin of toCategoryDetailType with exact, case-sensitive matches. It also knows BANK,
     * which the numeric mapping lacks. Null or unknown names return UNKNOWN.
     */
    private static Poi.CategoryDetailType categoryDetailTypeFromString(String detailType) {
        Poi.CategoryDetailType categoryDetailType;
        if ("BC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.BC;
        } else if ("ICBC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.ICBC;
        } else if ("CBC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CBC;
        } else if ("BOC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.BOC;
        } else if ("ABC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.ABC;
        } else if ("CMB".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CMB;
        } else if ("PSBC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.PSBC;
        } else if ("OBANK".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.OBANK;
        } else if ("ATM".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.ATM;
        } else if ("CITIC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CITIC;
        } else if ("CEB".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CEB;
        } else if ("SINOPEC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.SINOPEC;
        } else if ("CNPC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CNPC;
        } else if ("SHELL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.SHELL;
        } else if ("BANK".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.BANK;
        } else if ("CM".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CM;
        } else if ("CU".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CU;
        } else if ("CT".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CT;
        } else if ("GAS".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.GAS;
        } else if ("HOSP".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.HOSP;
        } else if ("MOVIE".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.MOVIE;
        } else if ("WC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.WC;
        } else if ("SUP".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.SUP;
        } else if ("MALL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.MALL;
        } else if ("MOBILE".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.MOBILE;
        } else if ("PUBPARK".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.PUBPARK;
        } else if ("CHURCH".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CHURCH;
        } else if ("OVIEW".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.OVIEW;
        } else if ("RAIL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.RAIL;
        } else if ("SUB".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.SUB;
        } else if ("BUS".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.BUS;
        } else if ("AIR".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.AIR;
        } else if ("PHARMACY".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.PHARMACY;
        } else if ("PET_HOSPITAL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.PET_HOSPITAL;
        } else if ("CLINIC".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CLINIC;
        } else if ("NATURAL_GAS".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.NATURAL_GAS;
        } else if ("KINDERGARTEN".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.KINDERGARTEN;
        } else if ("PRIMARY_SCHOOL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.PRIMARY_SCHOOL;
        } else if ("MIDDLE_SCHOOL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.MIDDLE_SCHOOL;
        } else if ("COLLEGE".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.COLLEGE;
        } else if ("SCHOOL".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.SCHOOL;
        } else if ("FAST_CHARGE".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.FAST_CHARGE;
        } else if ("SLOW_CHARGE".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.SLOW_CHARGE;
        } else if ("CHARGE".equals(detailType)) {
            categoryDetailType = Poi.CategoryDetailType.CHARGE;
        } else {
            categoryDetailType = Poi.CategoryDetailType.UNKNOWN;
        }

        return categoryDetailType;
    }

    /**
     * 将AroundStops list 转化为AroundStopInfo list
     */
    public static List<AroundStopInfo> toAroundStops(List<CommonDefMessage.AroundStopInfo> stops) {
        // Expects a non-null list, since its size pre-sizes the result. Each stop's bus type is
        // derived once and passed to toBusLines as the default, so all of a subway stop's lines
        // are SUBWAY.
        List<AroundStopInfo> aroundStops = new ArrayList<AroundStopInfo>(stops.size());
        for (CommonDefMessage.AroundStopInfo stopInfo : stops) {
            EBusType busType = stopInfo.getType() == CommonDefMessage.BusType.SUBWAY ? EBusType.SUBWAY : EBusType.BUS;
            AroundStopInfo stop = new AroundStopInfo();
            stop.setLines(toBusLines(stopInfo.getLinesList(), busType));
            stop.setName(stopInfo.getStopName());
            stop.setUid(stopInfo.getStopUid());
            stop.setCoord(stopInfo.getStopPos().getX(), stopInfo.getStopPos().getY());
            stop.setBusType(busType);

            List<Feature> entrance = new ArrayList<Feature>();
            // Entrances become Features carrying only a name and a coordinate. A stop without
            // entrances gets an empty list.
            for (CommonDefMessage.Entrance obj : stopInfo.getEntranceList()) {
                Feature feature = new Feature();
                feature.setName(obj.getEntranceName());
                feature.setCoord(obj.getEntrancePos().getX(), obj.getEntrancePos().getY());
                entrance.add(feature);
            }
            stop.setEntrance(entrance);
            aroundStops.add(stop);
        }

        return aroundStops;
    }

    public static List<AroundStopInfo> aroundStopsFromJson(JSONArray stopsJson) throws JSONException {
        // A null array returns null, unlike the protobuf twin, which always returns a list.
        if (stopsJson == null) {
            return null;
        }
        int size = stopsJson.length();
        List<AroundStopInfo> aroundStops = new ArrayList<AroundStopInfo>(stopsJson.length());
        for (int i = 0; i < size; i++) {
            JSONObject stopInfo = stopsJson.getJSONObject(i);
            EBusType busType;
            if ("SUBWAY".equals(stopInfo.optString("type"))) {
                busType = EBusType.SUBWAY;
            } else {
                busType = EBusType.BUS;
            }
            AroundStopInfo stop = new AroundStopInfo();
            // getJSONArray throws JSONException when a stop has no lines array, aborting the whole
            // list. A stop without stopPos keeps its default coordinate.
            stop.setLines(busLinesFromJson(stopInfo.getJSONArray("lines"), busType));
            stop.setName(stopInfo.optString("stopName"));
            stop.setUid(stopInfo.optString("stopUid"));
            if (stopInfo.has("stopPos")) {
                stop.setCoord((float) stopInfo.getJSONObject("stopPos").optDouble("x"), (float) stopInfo
                        .getJSONObject("stopPos").optDouble("y"));
            }
            stop.setBusType(busType);

            JSONArray enteanceJsonArray = stopInfo.optJSONArray("entrance");
            // Entrance is set only for a non-empty array. Non-object elements are skipped through
            // optJSONObject, and an entrance without entrancePos keeps its default coordinate.
            if (enteanceJsonArray != null && enteanceJsonArray.length() > 0) {
                int enterSize = enteanceJsonArray.length();
                List<Feature> entrance = new ArrayList<Feature>(enterSize);
                for (int j = 0; j < enterSize; j++) {
                    JSONObject obj = enteanceJsonArray.optJSONObject(j);
                    if (obj != null) {
                        Feature feature = new Feature();
                        feature.setName(obj.optString("entranceName"));
                        if (obj.has("entrancePos")) {
                            feature.setCoord((float) obj.getJSONObject("entrancePos").optDouble("x"), (float) obj
                                    .getJSONObject("entrancePos").optDouble("y"));
                        }
                        entrance.add(feature);
                    }
                }
                stop.setEntrance(entrance);
            }
            aroundStops.add(stop);
        }

        return aroundStops;
    }

    /**
     * 将compressLevel compressSeq字段转化为geometry
     */
    static List<Geometry> toGeometries(CommonDefMessage.Points points) {
        // Splits sequences and levels on '#' and pairs the pieces by index. With sequences "s1#s2"
        // and levels "l1", piece 0 becomes a polygon over a prepared line with levels l1. Piece 1
        // becomes a plain-ring polygon, because missing levels count as "". An empty sequence
        // piece makes toPolygon return null, and that null is still added, so the list can contain
        // null entries.
        if (points == null) {
            return null;
        } else {
            List<Geometry> polys = new ArrayList<Geometry>();
            String[] seqs = points.getSequences().split("#");
            String[] levels = points.getLevels().split("#");
            if (seqs != null) {
                for (int i = 0; i < seqs.length; i++) {
                    String level = "";
                    if (levels != null && levels.length > i) {
                        level = levels[i];
                    }
                    Polygon poly = toPolygon(seqs[i], level);
                    polys.add(poly);
                }
            }
            return polys.size() > 0 ? polys : null;
        }
    }

    /**
     * JSON twin of toGeometries with the same pairing. An absent sequences key splits into one
     * empty piece, which yields a list holding a single null rather than null.
     */
    static List<Geometry> geometriesFromJson(JSONObject pointsJson) {
        if (pointsJson == null) {
            return null;
        }

        List<Geometry> polys = new ArrayList<Geometry>();
        String[] seqs = pointsJson.optString("sequences").split("#");
        String[] levels = pointsJson.optString("levels").split("#");
        if (seqs != null) {
            for (int i = 0; i < seqs.length; i++) {
                String level = "";
                if (levels != null && levels.length > i) {
                    level = levels[i];
                }

                Polygon poly = toPolygon(seqs[i], level);
                polys.add(poly);
            }
        }
        return polys.size() > 0 ? polys : null;
    }

    /**
     * Returns the Polygon decoded from the coded sequence string and the
     * optional coded levels string. If the sequence string is empty, null is
     * returned; without levels a plain LineString is used as the ring.
     * 
     * @param seqResponse
     *            the coded sequence string.
     * @param levelsResponse
     *            the coded levels string. Can be null
     * @return a polygon, possibly null.
     */
    static Polygon toPolygon(String seqResponse, String levelsResponse) {
        if (StringUtils2.isEmpty(seqResponse))
            return null;
        Polygon polygon = null;
        if (StringUtils2.isEmpty(levelsResponse)) {
            polygon = new Polygon(new LineString(2, PolylineDecoder.decodeFloatArray(seqResponse)));
        } else {
            // The level array is decoded separately from the coordinates and attached to the same
            // ring through the PreparedLineString.
            polygon = new Polygon(new PreparedLineString(new LineString(2, PolylineDecoder.decodeFloatArray(seqResponse)),
                    PolylineDecoder.decodeIntArray(levelsResponse)));
        }
        return polygon;
    }

    /**
     * Returns a List of PreparedLineStrings defined by the points passed in.
     * The sequence and levels strings are split at '#' into separate
     * geometries. Returns null if points is null or nothing was decoded.
     * 
     * @param points
     *            the points object containing the coded sequence string and
     *            levels string.
     * @return A List<Geometry> of PreparedLineStrings, possibly null.
     */
    public static List<Geometry> toPreparedLines(CommonDefMessage.Points points) {
        if (points == null) {
            return null;
        } else {
            List<Geometry> polys = new ArrayList<Geometry>();
            String[] seqs = points.getSequences().split("#");
            String[] levels = points.getLevels().split("#");
            if (seqs != null) {
                for (int i = 0; i < seqs.length; i++) {
                    String level = "";
                    if (levels != null && levels.length > i) {
                        level = levels[i];
                    }
                    // Each piece is handed to PreparedLineFactory with its level piece, or "" when
                    // none exists. Pieces for which the factory returns null are skipped, so
                    // result indexes need not match piece indexes.
                    PreparedLineString pl = PreparedLineFactory.createPreparedLineFromStrings(seqs[i], level);
                    if (pl != null) {
                        polys.add(pl);
                    }
                }
            }
            return polys.size() > 0 ? polys : null;
        }
    }

    /**
     * Returns a List of Polygons defined by the points passed in. The sequence
     * and levels strings are split at '#' into separate geometries; a ring
     * whose levels piece is missing or empty is a plain LineString. Returns null
     * if points is null or nothing was decoded.
     * 
     * @param points
     *            the points object containing the coded sequence string and
     *            levels string.
     * @return A List<Geometry> of Polygons, possibly null.
     */
    public static List<Geometry> toPolygons(CommonDefMessage.Points points) {
        if (points == null) {
            return null;
        } else {
            List<Geometry> polys = new ArrayList<Geometry>();
            String[] seqs = points.getSequences().split("#");
            String[] levels = points.getLevels().split("#");
            if (seqs != null) {
                for (int i = 0; i < seqs.length; i++) {
                    String level = "";
                    if (levels != null && levels.length > i) {
                        level = levels[i];
                    }
                    Polygon poly = null;
                    // Builds each polygon inline rather than through toPolygon, so an empty
                    // sequence piece is decoded directly instead of being turned into null by
                    // toPolygon's empty check.
                    if (StringUtils2.isEmpty(level)) {
                        poly = new Polygon(new LineString(2, PolylineDecoder.decodeFloatArray(seqs[i])));
                    } else {
                        poly = new Polygon(new PreparedLineString(new LineString(2, PolylineDecoder.decodeFloatArray(seqs[i])),
                                PolylineDecoder.decodeIntArray(level)));
                    }
                    if (poly != null) {
                        polys.add(poly);
                    }
                }
            }
            return polys.size() > 0 ? polys : null;
        }
    }

    /**
     * Returns a List of Polygons defined by the Points json object passed in.
     * The sequence and levels strings are split at '#' into separate
     * geometries; a ring whose levels piece is missing or empty is a plain
     * LineString.
     * Returns null if the json object is null or nothing was decoded.
     * 
     * @param pointsJson
     *            the Points json object containing the coded sequence string
     *            and levels string.
     * @return A List<Geometry> of Polygons, possibly null.
     */
    public static List<Geometry> polygonsFromJson(JSONObject pointsJson) {
        if (pointsJson == null) {
            return null;
        }

        List<Geometry> polys = new ArrayList<Geometry>();
        String sequences = pointsJson.optString("sequences");
        String levelsStr = pointsJson.optString("levels");
        String[] seqs = null;
        // Empty sequences leave seqs null, so the method returns null instead of decoding an empty
        // piece. Empty levels likewise leave every ring a plain LineString.
        if (StringUtils2.isNotEmpty(sequences)) {
            seqs = sequences.split("#");
        }

        String[] levels = null;
        if (StringUtils2.isNotEmpty(levelsStr)) {
            levels = levelsStr.split("#");
        }
        if (seqs != null) {
            for (int i = 0; i < seqs.length; i++) {
                String level = "";
                if (levels != null && levels.length > i) {
                    level = levels[i];
                }
                Polygon poly = null;
                if (StringUtils2.isEmpty(level)) {
                    poly = new Polygon(new LineString(2, PolylineDecoder.decodeFloatArray(seqs[i])));
                } else {
                    poly = new Polygon(new PreparedLineString(new LineString(2, PolylineDecoder.decodeFloatArray(seqs[i])),
                            PolylineDecoder.decodeIntArray(level)));
                }
                if (poly != null) {
                    polys.add(poly);
                }
            }
        }
        return polys.size() > 0 ? polys : null;
    }

    /**
     * Returns a List of PreparedLineStrings defined by the Points json object
     * passed in. The sequence and levels strings are split at '#' into
     * separate geometries. Returns null if the json object is null, nothing
     * was decoded or decoding failed.
     * 
     * @param pointsJson
     *            the Points json object containing the coded sequence string
     *            and levels string.
     * @return A List<Geometry> of PreparedLineStrings, possibly null.
     */
    public static List<Geometry> preparedLinesFromJson(JSONObject pointsJson) {
        if (pointsJson == null) {
            return null;
        }

        // Any exception from splitting or decoding is printed and turned into a null result, so
        // one malformed piece discards the whole list rather than just itself.
        try {
            List<Geometry> polys = new ArrayList<Geometry>();
            String[] seqs = pointsJson.optString("sequences").split("#");
            String[] levels = pointsJson.optString("levels").split("#");
            if (seqs != null) {
                for (int i = 0; i < seqs.length; i++) {
                    String level = "";
                    if (levels != null && levels.length > i) {
                        level = levels[i];
                    }
                    PreparedLineString pl = PreparedLineFactory.createPreparedLineFromStrings(seqs[i], level);
                    if (pl != null) {
                        polys.add(pl);
                    }
                }
            }
            return polys.size() > 0 ? polys : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将PoiType转换为 Poi.PoiType
     */
    public static Poi.PoiType toPoiType(PoiSearchMessage.PoiData.PoiDataType poiDataType) {
        // Chained comparisons map each known data type. BUS_LINE_TYPE becomes LINE and
        // BUS_STOP_TYPE becomes STOP. Null or any other value gives UNKNOWN.
        return poiDataType == PoiSearchMessage.PoiData.PoiDataType.BUS_LINE_TYPE ? Poi.PoiType.LINE : poiDataType == PoiSearchMessage.PoiData.PoiDataType.SUBWAY_LINE_TYPE ? Poi.PoiType.SUBWAY_LINE
                : poiDataType == PoiSearchMessage.PoiData.PoiDataType.NORMAL_TYPE ? Poi.PoiType.NORMAL : poiDataType == PoiSearchMessage.PoiData.PoiDataType.ROAD_TYPE ? Poi.PoiType.ROAD
                        : poiDataType == PoiSearchMessage.PoiData.PoiDataType.BUS_STOP_TYPE ? Poi.PoiType.STOP : poiDataType == PoiSearchMessage.PoiData.PoiDataType.SUBWAY_STOP_TYPE ? Poi.PoiType.SUBWAY_STOP
                                : poiDataType == PoiSearchMessage.PoiData.PoiDataType.VIRTUAL_POI ? Poi.PoiType.Virtual_POI : Poi.PoiType.UNKNOWN;
    }

    /**
     * 将字符串转换为 Poi.PoiType
     */
    public static Poi.PoiType poiTypeFromString(String poiDataType) {
        // String twin of toPoiType with the same mapping by exact name. Null, "" and unknown names
        // give UNKNOWN.
        return "BUS_LINE_TYPE".equals(poiDataType) ? Poi.PoiType.LINE : "SUBWAY_LINE_TYPE".equals(poiDataType) ? Poi.PoiType.SUBWAY_LINE : "NORMAL_TYPE".equals(poiDataType) ? Poi.PoiType.NORMAL : "ROAD_TYPE".equals(poiDataType) ? Poi.PoiType.ROAD
                : "BUS_STOP_TYPE".equals(poiDataType) ? Poi.PoiType.STOP : "SUBWAY_STOP_TYPE".equals(poiDataType) ? Poi.PoiType.SUBWAY_STOP : "VIRTUAL_POI".equals(poiDataType) ? Poi.PoiType.Virtual_POI : Poi.PoiType.UNKNOWN;
    }

}
