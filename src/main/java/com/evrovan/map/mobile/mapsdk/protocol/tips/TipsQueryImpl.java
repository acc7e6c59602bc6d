/*
 * Fetches a search-tips response by HTTP GET and turns its JSON into a TipsQueryResult holding a
 * list of TipsInfo entries. query times and logs the fetch, hands the body to parseResult, and
 * turns a JSONException into a ParseException. parseResult reads the code and msg first, then
 * splits each comma-separated row of the results array and picks a data type from its first
 * column: bus line, drive tip, POI, category or city. POI rows marked as structured take their
 * sub-POIs from the optional struct object, which is copied into a map keyed by data id before any
 * row is read.
 */
package com.evrovan.map.mobile.mapsdk.protocol.tips;

import com.evrovan.map.mobile.mapsdk.data.Address;
import com.evrovan.map.mobile.mapsdk.data.BusLine;
import com.evrovan.map.mobile.mapsdk.data.Category;
import com.evrovan.map.mobile.mapsdk.data.DriveTip;
import com.evrovan.map.mobile.mapsdk.data.Feature;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsQueryImpl extends AbstractQuery {

    /**
     * Key of the required row array inside the response object; getJSONArray throws when it is
     * missing, and query reports that as a ParseException.
     */
    private static String resultsKey = "results";
    /**
     * Key of the optional object that maps a POI data id to its array of sub-POI rows;
     * optJSONObject returns null when it is absent.
     */
    private static String structKey = "struct";

    /**
     * Passes the given string straight to query, which uses it as the address for the HTTP GET.
     */
    @Override
    protected Object parseResponse(AbstractQueryParams query, String response)
            throws HttpException, ParseException {
        return query(query, response);
    }

    /**
     * The url is handed unchanged to AbstractQuery.
     */
    public TipsQueryImpl(String url) {
        super(url);
    }

    /**
     * Returns null when the body is empty. Otherwise it returns a result whose tips list is filled
     * only when the response code is 0.
     */
    protected TipsQueryResult query(AbstractQueryParams query, String url)
            throws HttpException, ParseException {

        LogUtils2.e("Query", "TipsQueryImpl url:" + url);
        long start = System.currentTimeMillis();
        String response = HttpClientUtil.httpGet(url);
        long end = System.currentTimeMillis();
        // The elapsed milliseconds are cast to float before dividing, so 1500 ms logs as 1.5
        // rather than 1.
        LogUtils2.e("time", "Tips搜索耗时:" + (float) (end - start) / 1000 + "秒");

        TipsQueryResult result;
        try{
            result = parseResult(response, AbstractQueryParams.isCarMachineMode);
            // The params clone is attached only when parsing produced a result and the query
            // really is a TipsQueryParams, so an empty body returns null with no request attached.
            if(result != null && query instanceof TipsQueryParams) {
                result.setRequest((TipsQueryParams) query.clone());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is wrapped as ParseException; other runtime exceptions from
            // parsing escape unwrapped.
            throw new ParseException(e.getMessage());
        }

        LogUtils2.e("time", "Tips解析搜索内容耗时:" + (float) (System.currentTimeMillis() - end) / 1000 + "秒");

        return result;
    }

    /**
     * Returns null for an empty body. A missing or non-integer "code" throws JSONException, and a
     * missing "msg" becomes "". Any nonzero code returns right away with no tips set.
     */
    private TipsQueryResult parseResult(String responseStr, boolean isCarMachineMode) throws JSONException{

        TipsQueryResult tipsResult = null;
        if(StringUtils2.isEmpty(responseStr)) {
            return tipsResult;
        }

        JSONObject responseJson = new JSONObject(responseStr);

        int code = responseJson.getInt("code");
        String msg = responseJson.has("msg") ? responseJson.getString("msg") : "";
        tipsResult = new TipsQueryResult(code, msg);
        if(code != 0) {
            return tipsResult;
        }

        JSONObject response = responseJson.getJSONObject("response");
        JSONArray results = response.getJSONArray(resultsKey);
        // The struct object is optional, unlike "response" and "results", which throw when absent.
        JSONObject structJson = response.optJSONObject(structKey);

        Map<String, JSONArray> structMap = new HashMap<String, JSONArray>();
        if (structJson != null) {
            try {
                // Keys are copied in iterator order. A value that is not an array throws, the
                // catch below ends the copy, and keys already copied stay in the map.
                Iterator<String> keys = structJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    structMap.put(key, structJson.getJSONArray(key));
                }
            } catch (Exception e) {

            }
        }

        List<TipsInfo> tips = new ArrayList<TipsInfo>();
        TipsInfo tipsInfo = null;
        Feature data = null;

        // Each row is one tip. Rows are read in array order, and their tips keep that order in the
        // list.
        for(int i = 0;i < results.length();i++) {

            String tipString = results.getString(i);
            // String.split drops trailing empty strings, so "p,Name,,," gives length 2. Blank
            // trailing columns therefore fail the length checks below, and those fields are left
            // unset.
            String[] attrs = tipString.split(",");
            // A row needs at least the type column and a second column, because attrs[1] is read
            // as a name further down.
            if(attrs.length < 2) {
                continue;
            }

            tipsInfo = new TipsInfo();
            // data is reset for each row, so a "d" row that is too short adds a tip with null data
            // instead of reusing the previous row's object.
            data = null;

            // "b" is a bus line. With six or more columns, "b,L1,CityA,Start,End,42" gives city
            // CityA, begin Start, end End and data id 42. Its name comes from the fallback after
            // the branches.
            if (attrs[0].equals("b")) {

                tipsInfo.setType(TipsInfo.TipsInfoType.LINE);

                data = new BusLine();
                if(attrs.length >= 6) {
                    ((BusLine)data).setAddress(new Address("", attrs[2], "", ""));
                    ((BusLine)data).setBeginName(attrs[3]);
                    ((BusLine)data).setEndName(attrs[4]);
                    ((BusLine)data).setDataId(attrs[5]);
                }

            } else if(attrs[0].equals("d")) {
                // A drive row needs five columns. A shorter row leaves the tip type unset and data
                // null.
                if(attrs.length >= 5) {

                    tipsInfo.setType(TipsInfo.TipsInfoType.DRIVE);

                    data = new DriveTip();
                    ((DriveTip) data).setStartName(attrs[1]);
                    ((DriveTip) data).setStartDataId(attrs[2]);
                    ((DriveTip) data).setEndName(attrs[3]);
                    ((DriveTip) data).setEndDataId(attrs[4]);
                }

            } else if(attrs[0].equals("n")) {
                // "n" sets the name from the second column and sets the structure flag to 0.
                tipsInfo.setType(TipsInfo.TipsInfoType.POI);
                data = new Poi();
                if(attrs.length >= 2) {
                    data.setName(attrs[1]);
                }
                data.setmRegretStruct(0);

            } else if(attrs[0].equals("p")) {

                // "p" starts as a NORMAL POI. Three name suffixes change the type and strip the
                // suffix. The subway and bus suffixes then add a bracketed marker, so "X-地铁站"
                // becomes "X[地铁站]". A name without these suffixes is filled by the fallback after
                // the branches.
                tipsInfo.setType(TipsInfo.TipsInfoType.POI);
                data = new Poi();
                ((Poi)data).setType(Poi.PoiType.NORMAL);

                // Each substring length equals the length of the suffix it removes: 3 for the road
                // suffix, 4 for the subway suffix and 5 for the bus suffix.
                if (attrs[1].endsWith("-道路")) {
                    ((Poi)data).setType(Poi.PoiType.ROAD);
                    data.setName(attrs[1].substring(0, attrs[1].length() - 3));
                } else if (attrs[1].endsWith("-地铁站")) {
                    ((Poi)data).setType(Poi.PoiType.SUBWAY_STOP);
                    data.setName(attrs[1].substring(0, attrs[1].length()
                                    - 4)
                                    + "[地铁站]");
                } else if (attrs[1].endsWith("-公交车站")) {
                    ((Poi)data).setType(Poi.PoiType.STOP);
                    data.setName(attrs[1].substring(0, attrs[1].length()
                                    - 5)
                                    + "[公交站]");
                }

                // ext field indexes are offset by 2 for the type and name columns
                if(attrs.length >= 5) {
                    ((Poi)data).setDataId(attrs[TipsQueryParams.getIndexByNameFromPoiExt("dataid") + 2]);
                    // City and county go into the second and third Address fields. The first and
                    // fourth stay "".
                    int i_city = TipsQueryParams.getIndexByNameFromPoiExt("city") + 2;
                    int i_county = TipsQueryParams.getIndexByNameFromPoiExt("county") + 2;
                    ((Poi)data).setAddress(new Address("", attrs[i_city], attrs[i_county], ""));
                }

                // The street is set on the Address created in the block above, so this depends on
                // that block having run.
                if(attrs.length >= 6) {
                    int i_street = TipsQueryParams.getIndexByNameFromPoiExt("street") + 2;
                    ((Poi)data).getAddress().setRoad(attrs[i_street]);
                }

                if(attrs.length >= 7) {
                    ((Poi)data).setDesc(attrs[TipsQueryParams.getIndexByNameFromPoiExt("desc") + 2]);
                }

                if(attrs.length >= 8) { // 距离
                    ((Poi)data).setDis(attrs[TipsQueryParams.getIndexByNameFromPoiExt("dis") + 2]);
                }

                // The category is read only for rows of 17 or more columns, and only when the
                // value is not empty.
                if(attrs.length >= 17) {// 类别
                    String cate = attrs[TipsQueryParams.getIndexByNameFromPoiExt("category") + 2];
                    if(StringUtils2.isNotEmpty(cate) ) {
                        ((Poi)data).setCategory(cate);
                    }
                }

                // Besides the row length check, the label column index itself must be in range
                // before it is read.
                if(attrs.length >= 19) {
                    int index = TipsQueryParams.getIndexByNameFromPoiExt("label") + 2;
                    if(attrs.length > index) {
                        if(StringUtils2.isNotEmpty(attrs[index])) {
                            String tagStr = attrs[index];
                            // Each "-" in the label becomes two spaces, so "quiet-cheap" shows as
                            // "quiet  cheap".
                            if(tagStr.contains("-")) {
                                tagStr = tagStr.replace("-", "  ");
                            }
                            ((Poi)data).setPoiTag(tagStr);
                        }
                    }
                }

                // Column 8 equal to "h" marks a structured POI. Its sub-POIs are looked up in the
                // struct map using the data id set above, so a row shorter than five columns never
                // matches a key.
                if(attrs.length >= 9 && attrs[8] != null && attrs[8].equals("h")) {// 结构化poi

                    if(structMap != null && structMap.size() > 0) {
                        JSONArray structJsonArray = structMap.get(((Poi)data).getDataId());
                        if(structJsonArray != null && structJsonArray.length() > 0) {
                            Poi.StructuredData structData = new Poi.StructuredData();
                            Poi.StructuredPoi structuredPoi = null;
                            String[] structAttrs = null;
                            List<Poi.StructuredPoi> structuredPois = new ArrayList<Poi.StructuredPoi>();

                            // Each sub-row is split and guarded like a top-level row. Only "p"
                            // sub-rows become sub-POIs, and others are skipped.
                            for(int j = 0; j < structJsonArray.length(); j++) {

                                structAttrs = structJsonArray.getString(j).split(",");

                                if(structAttrs.length < 2) {
                                    continue;
                                }

                                if(structAttrs[0].equals("p")) {

                                    structuredPoi = new Poi.StructuredPoi();
                                    // Suffixes are stripped as for top-level POIs, but no
                                    // bracketed marker is added, so "X-地铁站" becomes plain "X".
                                    if (structAttrs[1].endsWith("-道路")) { // 道路
                                        structuredPoi.setType(Poi.PoiType.ROAD);
                                        structuredPoi.setName(structAttrs[1].substring(0, structAttrs[1].length() - 3));
                                    } else if (structAttrs[1].endsWith("-地铁站")) { // 地铁站
                                        structuredPoi.setType(Poi.PoiType.SUBWAY_STOP);
                                        structuredPoi.setName(structAttrs[1].substring(0, structAttrs[1].length() - 4)
                                                );
                                    } else if (structAttrs[1].endsWith("-公交车站")) { // 公交站
                                        structuredPoi.setType(Poi.PoiType.STOP);
                                        structuredPoi.setName(structAttrs[1].substring(0, structAttrs[1].length() - 5));
                                    } else {
                                        structuredPoi.setName(structAttrs[1]);
                                    }
                                    // Sub-POI columns are read from the same ext positions as
                                    // top-level "p" rows, each offset by 2.
                                    if (structAttrs.length >= 5) {
                                        structuredPoi.setDataId(structAttrs[TipsQueryParams.getIndexByNameFromPoiExt("dataid") + 2]);
                                        int i_address_ = TipsQueryParams.getIndexByNameFromPoiExt("city") + 2;
                                        int i_address_2 = TipsQueryParams.getIndexByNameFromPoiExt("county") + 2;
                                        structuredPoi.setAddress(new Address("", structAttrs[i_address_], structAttrs[i_address_2], ""));
                                    }

                                    if (structAttrs.length >= 6) {
                                        int i_address_3 = TipsQueryParams.getIndexByNameFromPoiExt("street") + 2;
                                        structuredPoi.getAddress().setRoad(structAttrs[i_address_3]);
                                    }

                                    if (structAttrs.length >= 7) {
                                        String structDesc = structAttrs[TipsQueryParams.getIndexByNameFromPoiExt("desc") + 2];
                                        structuredPoi.setDesc(structDesc);
                                    }

                                    if (structAttrs.length >= 8) {
                                        int index = TipsQueryParams.getIndexByNameFromPoiExt("dis") + 2;
                                        structuredPoi.setDis(structAttrs[index]);
                                    }

                                    // This overwrites the desc set from the desc column, so with
                                    // nine or more columns the struct column supplies both desc
                                    // and short name. The full name is the stripped name.
                                    if (structAttrs.length >= 9) {
                                        int index = TipsQueryParams.getIndexByNameFromPoiExt("struct") + 2;
                                        structuredPoi.setDesc(structAttrs[index]);
                                        structuredPoi.setShortName(structAttrs[index]);
                                        structuredPoi.setFullName(structuredPoi.getName());
                                    }

                                    if(structAttrs.length >= 10) {
                                        // The park column holds "current|total|status". "12|80|3"
                                        // gives current 12, total 80 and status LITTLE.
                                        String parkStr = structAttrs[TipsQueryParams.getIndexByNameFromPoiExt("park") + 2];// 停车信息
                                        if(!StringUtils2.isEmpty(parkStr)) {
                                            String[] parkInfos = parkStr.split("\\|");
                                            int count = 0;
                                            // -1 stays as the current count when the first part is
                                            // not an integer. The total falls back to 0.
                                            int currentCount = -1;
                                            Poi.ParkStatus parkStatus = Poi.ParkStatus.UNKNOWN;
                                            try {
                                                currentCount = Integer.valueOf(parkInfos[0]);
                                            } catch (Exception e) {

                                            }

                                            if(parkInfos.length >= 2){

                                                try {
                                                    count = Integer.valueOf(parkInfos[1]);
                                                } catch (Exception e) {

                                                }

                                            }

                                            // A status is read only when there are exactly three
                                            // parts. "12|80|3|x" keeps UNKNOWN.
                                            if(parkInfos.length == 3){

                                                try {
                                                    int parkStatusCode = Integer.valueOf(parkInfos[2]);
                                                    // Codes 1 and 2 give EMPTY, 3 gives LITTLE, 4 gives
                                                    // FULL, and 5, 6 or any other number give UNKNOWN.
                                                    switch (parkStatusCode) {
                                                        case 1:
                                                            parkStatus = Poi.ParkStatus.EMPTY;
                                                            break;
                                                        case 2:
                                                            parkStatus = Poi.ParkStatus.EMPTY;
                                                            break;
                                                        case 3:
                                                            parkStatus = Poi.ParkStatus.LITTLE;
                                                            break;
                                                        case 4:
                                                            parkStatus = Poi.ParkStatus.FULL;
                                                            break;
                                                        case 5:
                                                            parkStatus = Poi.ParkStatus.UNKNOWN;
                                                            break;
                                                        case 6:
                                                            parkStatus = Poi.ParkStatus.UNKNOWN;
                                                            break;
                                                        default:
                                                            parkStatus = Poi.ParkStatus.UNKNOWN;
                                                            break;
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            Poi.ExtraInfoPark extraInfo = new Poi.ExtraInfoPark();
                                            extraInfo.setCount(count);
                                            extraInfo.setCurrentCount(currentCount);
                                            extraInfo.setParkStatus(parkStatus);
                                            structuredPoi.setExtraInfo(extraInfo);
                                        }
                                    }

                                    if(structAttrs.length >= 11) {
                                        String beenStr = structAttrs[TipsQueryParams.getIndexByNameFromPoiExt("been") + 2];// 去过
                                        // Only the exact string "1" means visited. Any other value
                                        // sets false.
                                        if(beenStr != null && beenStr.equals("1")){
                                            structuredPoi.setBeen(true);
                                        }else{
                                            structuredPoi.setBeen(false);
                                        }
                                    }

                                    if(structAttrs.length >= 12) {// 入口

                                        // The door column is copied only when it is not empty.
                                        int i_door = TipsQueryParams.getIndexByNameFromPoiExt("FD") + 2;
                                        if(StringUtils2.isNotEmpty(structAttrs[i_door])){
                                            structuredPoi.setMainDoorInfo(structAttrs[i_door]);
                                        }

                                    }

                                    // Unlike the door column, an empty cluster or subcategory
                                    // column is still copied, because only null is skipped.
                                    if(structAttrs.length >= 13) {// cluster
                                        int i_address_cluster = TipsQueryParams.getIndexByNameFromPoiExt("cluster") + 2;
                                        if( structAttrs[i_address_cluster] != null){
                                            structuredPoi.setClusterName(structAttrs[i_address_cluster]);// cluster
                                        }
                                    }

                                    if(structAttrs.length >= 14) {

                                        int i_cate = TipsQueryParams.getIndexByNameFromPoiExt("subcategory") + 2;
                                        if( structAttrs[i_cate] != null){
                                            structuredPoi.setSubCategory(structAttrs[i_cate]);// subcategory
                                        }
                                    }

                                    if(structAttrs.length >= 19) {

                                        int index = TipsQueryParams.getIndexByNameFromPoiExt("structinfo") + 2;
                                        if(structAttrs.length > index) {
                                            if(StringUtils2.isNotEmpty(structAttrs[index])){

                                                // The value is wrapped in parentheses unless it
                                                // already has them: "A" becomes "(A)" and "(A"
                                                // becomes "(A)".
                                                String structInfoStr = structAttrs[index];
                                                if (!structInfoStr.startsWith("(")) {
                                                    structInfoStr = "(" + structInfoStr;
                                                }
                                                if (!structInfoStr.endsWith(")")) {
                                                    structInfoStr = structInfoStr + ")";
                                                }

                                                structuredPoi.setPass(structInfoStr);
                                            }
                                        }

                                    }

                                    // Every parsed "p" sub-row is marked visible and kept in the
                                    // order of the struct array.
                                    structuredPoi.setVisiable(true);
                                    structuredPois.add(structuredPoi);
                                }
                            }
                            // The structured data is attached only when the id had a non-empty
                            // array, even if no sub-row was a "p" row.
                            structData.setSubPois(structuredPois);
                            ((Poi) data).setStructuredData(structData);
                        }
                    }
                }

                // The top-level park column is parsed the same way as a sub-POI's: "5|20" gives
                // current 5, total 20 and status UNKNOWN.
                if(attrs.length >= 10) {
                    String parkStr = attrs[TipsQueryParams.getIndexByNameFromPoiExt("park") + 2];// 停车信息
                    if(!StringUtils2.isEmpty(parkStr)) {
                        String[] parkInfos = parkStr.split("\\|");
                        int count = 0;
                        int currentCount = -1;
                        Poi.ParkStatus parkStatus = Poi.ParkStatus.UNKNOWN;

                        try {
                            currentCount = Integer.valueOf(parkInfos[0]);
                        } catch (Exception e) {

                        }

                        if(parkInfos.length >= 2){

                            try {
                                count = Integer.valueOf(parkInfos[1]);
                            } catch (Exception e) {

                            }

                        }

                        // A status code needs exactly three parts. It maps as in the sub-POI
                        // block: 1 or 2 give EMPTY, 3 gives LITTLE, 4 gives FULL, and anything
                        // else gives UNKNOWN.
                        if(parkInfos.length == 3){

                            try {
                                int parkStatusCode = Integer.valueOf(parkInfos[2]);
                                switch (parkStatusCode) {
                                    case 1:
                                        parkStatus = Poi.ParkStatus.EMPTY;
                                        break;
                                    case 2:
                                        parkStatus = Poi.ParkStatus.EMPTY;
                                        break;
                                    case 3:
                                        parkStatus = Poi.ParkStatus.LITTLE;
                                        break;
                                    case 4:
                                        parkStatus = Poi.ParkStatus.FULL;
                                        break;
                                    case 5:
                                        parkStatus = Poi.ParkStatus.UNKNOWN;
                                        break;
                                    case 6:
                                        parkStatus = Poi.ParkStatus.UNKNOWN;
                                        break;
                                    default:
                                        parkStatus = Poi.ParkStatus.UNKNOWN;
                                        break;
                                }
                            } catch (Exception e) {

                            }
                        }
                        Poi.ExtraInfoPark extraInfo = new Poi.ExtraInfoPark();
                        extraInfo.setCount(count);
                        extraInfo.setCurrentCount(currentCount);
                        extraInfo.setParkStatus(parkStatus);
                        ((Poi)data).setExtraInfo(extraInfo);
                    }
                }

                if(attrs.length >= 11) {
                }

                if(attrs.length >= 12) {
                }

                if(attrs.length >= 13) {
                }

                if(attrs.length >= 14) {
                }

                // The park block runs before this one, so a rating is added onto the extra info it
                // created rather than replacing it. A new ExtraInfo is made only when none exists.
                if(attrs.length >= 15) {// 评分 rating@tag
                    String distance = attrs[TipsQueryParams.getIndexByNameFromPoiExt("DI") + 2];
                    if(StringUtils2.isNotEmpty(distance)){
                        String[] ext = distance.split("@");
                        if(ext != null && ext.length > 0){
                            Poi.ExtraInfo extraInfo = ((Poi)data).getExtraInfo();
                            if(extraInfo == null){
                                extraInfo = new Poi.ExtraInfo();
                            }
                            // "4.5@hot" gives rating 4.5 and tag "hot". An empty or non-numeric
                            // rating leaves the rating unset.
                            try {
                                extraInfo.setRating(Float.valueOf(ext[0]));
                            } catch (NumberFormatException e) {

                            }
                            // The tag is set only when an "@" part follows the rating, so "4.5"
                            // alone leaves the tag unset.
                            if(ext.length > 1){
                                extraInfo.setTag(ext[1]);
                            }
                            ((Poi)data).setExtraInfo(extraInfo);
                        }
                    }
                }

                if(attrs.length >= 16) {
                }
            } else if(attrs[0].equals("c")) {

                // With more than three columns, the third column is the show name and the rest are
                // sub categories. "c,food,Food,cafe:Cafe,list" gives sub category cafe/Cafe and
                // search show type "list".
                tipsInfo.setType(TipsInfo.TipsInfoType.CATEGORY);

                data = new Category();
                data.setName(attrs[1]);
                if(attrs.length > 3){

                    ((Category)data).setShowName(attrs[2]);
                    Category.SubCategoryData subData = new Category.SubCategoryData();
                    List<Category.SubCategory> subCategoryList = new ArrayList<Category.SubCategory>();
                    // columns from index 3 on hold "name:showName" sub categories or a search show type
                    for (int k = 3; k < attrs.length; k++) {
                        String temp = attrs[k];
                        if (StringUtils2.isNotEmpty(temp)){
                            // A value with more than one colon is ignored. "cafe:" splits to one
                            // part and becomes the search show type, because split drops the
                            // trailing empty part.
                            String[] s = temp.split(":");
                            if (s != null && s.length == 2) {
                                Category.SubCategory subCategory = new Category.SubCategory();
                                subCategory.setName(s[0]);
                                subCategory.setShowName(s[1]);
                                subCategoryList.add(subCategory);
                            } else if (s != null && s.length == 1 && StringUtils2.isNotEmpty(s[0])) {
                                ((Category)data).setSearchShowType(s[0]);
                            }
                        }
                    }
                    // The sub category data is attached even when no column held a name:showName
                    // pair.
                    subData.setSubCategorys(subCategoryList);
                    ((Category)data).setSubCategoryData(subData);

                } else {
                    ((Category)data).setShowName(attrs[1]);

                    // With exactly three columns the third is the search show type. With two there
                    // is none, and the show name repeats the name.
                    if (attrs.length == 3) {
                        if (StringUtils2.isNotEmpty(attrs) && StringUtils2.isNotEmpty(attrs[2])) {
                            String keyword = attrs[2];
                            if (null != keyword && !"".equals(keyword)) {
                                ((Category) data).setSearchShowType(attrs[2]);
                            }
                        }
                    }
                }

            } else if(attrs[0].equals("t")) {

                // A city row is stored as a Poi. Columns 2 and 3 fill the first two Address
                // fields. With only two columns the address is set to null.
                tipsInfo.setType(TipsInfo.TipsInfoType.TCITY);

                data = new Poi();
                data.setName(attrs[1]);
                Address addr = null;
                if(attrs.length >= 4) {
                    addr = new Address(attrs[2], attrs[3], "", "");
                } else if(attrs.length >= 3) {
                    addr = new Address(attrs[2], "", "", "");
                }

                ((Poi)data).setAddress(addr);
            } else { // 默认为1个POI
                // Any other first column becomes a plain POI named from the second column by the
                // fallback below.
                tipsInfo.setType(TipsInfo.TipsInfoType.POI);
                data = new Poi();
            }

            // The fallback gives the second column as the name to types whose branch set no name,
            // such as bus lines, drive tips, the default branch and "p" rows without a known
            // suffix.
            if (StringUtils2.isNotEmpty(data)
                    && StringUtils2.isEmpty(data.getName())) {
                data.setName(attrs[1]);
            }
            // The tip is added even when data is null, as for a short drive row.
            tipsInfo.setData(data);
            tips.add(tipsInfo);
        }

        // Tips are set only when the code is 0. Non-zero results return earlier without a list.
        tipsResult.setTips(tips);
        return tipsResult;
    }
}
