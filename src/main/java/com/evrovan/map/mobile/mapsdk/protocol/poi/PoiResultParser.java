/*
 * Builds a PoiQueryResult from a POI search response, either from a protobuf ServiceResult
 * (parseServiceResult with the convert* helpers) or from a JSON string (parseJsonResult with the
 * parse* helpers). The two paths mirror each other field by field. The protobuf path reads typed
 * getters and presence checks. The JSON path reads opt* lookups, so absent keys fall back to 0,
 * false, "" or NaN. The JSON path also rebuilds a PoiQueryParams from the request URL's query
 * string and uses it to fill the regret struct's original keyword. There, parsePoiResults must run
 * before buildRegretFromJson, because keyword extraction reads the result keyword for id and
 * classid queries.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poi;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.data.City;
import com.evrovan.map.mobile.mapsdk.data.County;
import com.evrovan.map.mobile.mapsdk.data.Division;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.data.Province;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResults.CategoryMap;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResults.Classification;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResults.DistanceSort;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResults.Filter;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResults.Sort;
import com.evrovan.map.mobile.mapsdk.protocol.utils.DataConverter;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;
import com.evrovan.map.protos.PoiSearchMessage;
import com.evrovan.map.protos.PoiSearchMessage.OrderBy;
import com.evrovan.map.protos.PoiSearchMessage.RecommendData;
import com.evrovan.map.protos.PoiSearchMessage.RecommendData.FromtoType;
import com.evrovan.map.protos.PoiSearchMessage.RecommendData.RecommendType;
import com.evrovan.map.protos.PoiSearchMessage.SubCategory;
import com.evrovan.map.protos.PoiSearchMessage.UidLoseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields, so calls share no state and each call returns newly
 * built objects.
 */
public class PoiResultParser {

    /**
     * Package-private entry for protobuf responses. convertRecommendations is called twice on the
     * same response: false selects recommendResults and true selects recommendData. The regret
     * struct gets the original keyword only when params is a PoiQueryParams with a non-empty
     * search keyword.
     */
    static PoiQueryResult parseServiceResult(PoiSearchMessage.ServiceResult sr, AbstractQueryParams params) {
        PoiQueryResult result = new PoiQueryResult(sr.getRet(), sr.getMsg());
        result.setProcessID(sr.getProcessID());
        // Null when the response carries no poiResults message.
        result.setPoiResults(convertPoiResults(sr));
        result.setRecommendResults(convertRecommendations(sr, false));
        result.setmRecommendData(convertRecommendations(sr, true));
        result.setLines(DataConverter.toBusLines(sr.getLinesList(), null));
        RegretStruct regretStruct = buildRegretStruct(sr, params);
        result.setRegretStruct(regretStruct);
        return result;
    }

    /**
     * Returns null for an empty input string. Any exception is caught and its stack trace printed.
     * If the JSON text itself fails to parse, the result is still null. If a later step throws,
     * the partly filled result is returned and the request is never attached.
     */
    public static PoiQueryResult parseJsonResult(String url, String jsonString) {
        if (StringUtils2.isEmpty(jsonString)) {
            return null;
        }
        PoiQueryResult result = null;
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            // Missing "ret" becomes 0 and missing "msg" becomes "", following org.json opt*
            // defaults.
            result = new PoiQueryResult(json.optInt("ret"), json.optString("msg"));
            result.setProcessID(json.optString("processID"));
            // Parsed before the regret struct because extractSearchKeyword reads
            // poiResults.getKeyword() for id and classid queries.
            PoiResults poiResults = parsePoiResults(json);
            result.setPoiResults(poiResults);
            // Each array is handled on its own, so a missing or empty array gives null for that
            // list only.
            result.setRecommendResults(parseRecommendations(json.optJSONArray("recommendResults")));
            result.setmRecommendData(parseRecommendations(json.optJSONArray("recommendData")));
            result.setLines(DataConverter.busLinesFromJson(json.optJSONArray("lines"), null));
            // Starts empty. buildRegretFromJson fills it from the URL's query parameters, and it
            // is then attached as the request so callers can see what was searched.
            PoiQueryParams params = new PoiQueryParams();
            RegretStruct regretStruct = buildRegretFromJson(json, url, params, poiResults);
            result.setRegretStruct(regretStruct);
            result.setRequest(params);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * A struct is built only when the protobuf regret message has at least one tip. With zero tips
     * the result is null even if city, key or type are set. isRegret records whether regretType is
     * present, not its value.
     */
    private static RegretStruct buildRegretStruct(PoiSearchMessage.ServiceResult sr, AbstractQueryParams params) {
        RegretStruct struct = null;
        if (sr.getRegretStruct() != null && sr.getRegretStruct().getRegretTipsList().size() > 0) {
            struct = new RegretStruct();
            struct.setIsRegret(sr.getRegretStruct().hasRegretType());
            struct.setRegretCity(sr.getRegretStruct().getRegretCity());
            struct.setRegretKey(sr.getRegretStruct().getRegretKey());
            struct.setRegretTips(sr.getRegretStruct().getRegretTipsList());
            struct.setRegretType(sr.getRegretStruct().getRegretType());
            if (params instanceof PoiQueryParams) {
                PoiQueryParams sParams = (PoiQueryParams) params;
                if (StringUtils2.isNotEmpty(sParams.getSearchKeyword())) {
                    struct.setOrignalSearchKey(sParams.getSearchKeyword());
                }
            }
        }
        return struct;
    }

    /**
     * The URL is parsed first, before regretStruct is checked. So params is filled from the query
     * string even when the method returns null for a response with no regretStruct. When url is
     * empty, extraction is skipped, params stays untouched and keyword stays "".
     */
    private static RegretStruct buildRegretFromJson(JSONObject json, String url, PoiQueryParams params, PoiResults poiResults) throws JSONException {
		String keyword = "";
		if (StringUtils2.isNotEmpty(url)) {
			keyword = extractSearchKeyword(url, params, poiResults);
		}
		// optJSONObject returns null both for a missing key and for a non-object value, which
		// keeps the getJSONObject call below from throwing.
		if (json.optJSONObject("regretStruct") == null) {
			return null;
		}
		JSONObject regretJSON = json.getJSONObject("regretStruct");
		RegretStruct struct = new RegretStruct();
		// type defaults to 0 when absent, but isRegret is set from key presence. A struct can
		// therefore report no regret while carrying type 0.
		int type = regretJSON.optInt("regretType");
		struct.setIsRegret(regretJSON.has("regretType"));
		struct.setRegretCity(regretJSON.optString("regretCity"));
		struct.setRegretKey(regretJSON.optString("regretKey"));
        // Tips stay unset, not empty, when the array is missing.
        if (regretJSON.optJSONArray("regretTips") != null) {
            JSONArray tips = regretJSON.getJSONArray("regretTips");
            int length = tips.length();
            List<String> regretTips = new ArrayList<String>(length);
            for (int i = 0; i < length; i++) {
                regretTips.add(tips.getString(i));
            }
            struct.setRegretTips(regretTips);
        }
        if (StringUtils2.isNotEmpty(keyword)) {
            struct.setOrignalSearchKey(keyword);
        }
        struct.setRegretType(type);

		return struct;
	}

    /**
     * Walks the query parameters after the first '?'. Without a '?', indexOf gives -1 and the
     * whole string is scanned. It sets fields on params as a side effect and returns the keyword
     * chosen by the rules at the end. Values are used exactly as written in the URL, with no
     * percent-decoding.
     */
    private static String extractSearchKeyword(String url, PoiQueryParams params, PoiResults poiResults) {
		String keyword = null;
		String id = null;
		String classid = null;
		String category = null;
		String range = null;
		String center = null;
		url = url.substring(url.indexOf("?") + 1);
        for (String value : url.split("&")) {
			if (value.startsWith("what")) {
				// Skips the name plus exactly one separator character, whatever it is. For
				// "what=keyword:coffee", index 0 + 4 + 1 = 5 gives "keyword:coffee", and the inner
				// step gives "coffee".
				String ww = value.substring(value.indexOf("what") + "what".length() + 1);
				if (ww.startsWith("keyword")) {
					keyword = ww.substring(ww.indexOf("keyword") + "keyword".length() + 1);
                    params.setSearchKeyword(keyword);
				} else if (ww.startsWith("id")) {
					id = ww.substring(ww.indexOf("id") + "id".length() + 1);
					String resultKeyword = "";
					if (poiResults != null) {
						resultKeyword = poiResults.getKeyword();
					}
					params.setSearchId(id, resultKeyword);
				} else if (ww.startsWith("classid")) {
					classid = ww.substring(ww.indexOf("classid") + "classid".length() + 1);
					Classification classification = new Classification();
					classification.setChoice(false);
					String resultKeyword = "";
					if (poiResults != null) {
						resultKeyword = poiResults.getKeyword();
					}
					classification.setDisplayName(resultKeyword);
					classification.setQueryType(classid);
					params.setClassification(classification);
				} else if (ww.startsWith("category")) {
					// A bare "category" with nothing after it leaves category null, yet still
					// turns off search-all-category. "category:" yields "" instead.
					if (ww.length() > "category".length()) {
						category = ww.substring(ww.indexOf("category") + "category".length() + 1);
					}

					params.setSearchAllCategory(false);
				}
			} else if (value.startsWith("range")) {
				String rangeVal = value.substring(value.indexOf("range") + "range".length() + 1);
				// Expected form is "id:<name>:<int>:<flag>". For "id:X:5:1", range is "X:5:1",
				// which splits into X, 5 and 1 and gives setRange("X", 5, true). Only a flag of
				// exactly 1 counts as true.
				if (rangeVal.startsWith("id")) {
					range = rangeVal.substring(rangeVal.indexOf("id") + "id".length() + 1);
					// range is assigned before this block, so even when the numbers fail to parse
					// and setRange is skipped, range stays non-null and still steers keyword
					// selection below.
					try {
                        String[] rangeArray = range.split(":");
                        if (rangeArray != null && rangeArray.length >= 3) {
                            params.setRange(rangeArray[0], Integer.valueOf(rangeArray[1]), Integer.valueOf(rangeArray[2]) == 1);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (rangeVal.startsWith("center")) {
                    // Expected form is "center:<x>,<y>:<int>:<flag>". For
                    // "center:116.3,39.9:1000:0", x is 116.3, y is 39.9, the integer is 1000 and
                    // the flag is false. A coordinate without a comma throws an index error, which
                    // is caught and printed.
                    center = rangeVal.substring(rangeVal.indexOf("center") + "center".length() + 1);
                    try {
                        String[] centerArray = center.split(":");
                        if (centerArray != null && centerArray.length >= 3) {
                            String coordString = centerArray[0];
                            String[] xyArray = coordString.split(",");
                            Coordinate coord = new Coordinate();
                            coord.setX(Float.valueOf(xyArray[0]));
                            coord.setY(Float.valueOf(xyArray[1]));
                            params.setRange(coord, Integer.valueOf(centerArray[1]), Integer.valueOf(centerArray[2]) == 1);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (rangeVal.startsWith("city")) {
                    // Everything after "city" plus one character becomes the city name, colons
                    // included, with no exception handling.
                    String cityName = rangeVal.substring(rangeVal.indexOf("city") + "city".length() + 1);
                    params.setRange(cityName);
                } else if (rangeVal.startsWith("bound")) {
                    // Expected form is "bound:<a>,<b>,<c>,<d>[:...]". Only the text before the
                    // first colon is read, and fewer than four numbers leave the range unset.
                    // Bound and city queries never set range or center, so they fall to the last
                    // branch of keyword selection.
                    try {
                        String boundString = rangeVal.substring(rangeVal.indexOf("bound") + "bound".length() + 1);
                        String[] parts = boundString.split(":");
                        if (parts != null && parts.length >= 1) {
                            String topLeftPosition = parts[0];
                            String[] pos = topLeftPosition.split(",");
                            if (pos != null && pos.length >= 4) {
                                Bound bound = new Bound(Float.valueOf(pos[0]), Float.valueOf(pos[1]), Float.valueOf(pos[2]), Float.valueOf(pos[3]));
                                params.setRange(bound);
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        // An explicit keyword always wins. Without one, a range or center query prefers classid,
        // then category, and ignores id. Other queries prefer id, then classid, then category, and
        // otherwise return null. Example: what=id:7 plus what=classid:5 returns "5" when a
        // range=id or range=center parameter is present, and "7" when it is not.
        if (range != null && (keyword != null || classid != null || category != null)) {
            if (keyword == null) {
                if (classid != null) {
                    keyword = classid;
                } else {
                    keyword = category;
                }
            }
        } else if (center != null && (keyword != null || classid != null || category != null)) {
            if (keyword == null) {
                if (classid != null) {
                    keyword = classid;
                } else {
                    keyword = category;
                }
            }
        } else {
            if (keyword == null) {
                if (id != null) {
                    keyword = id;
                } else if (classid != null || category != null) {
                    keyword = (classid == null ? category : classid);
                } else {
                    keyword = null;
                }
            }
        }

		return keyword;
	}

	/**
	 * Returns null when json is null, when "poiResults" is absent, or when any JSONException
	 * occurs. A partly filled object is discarded in the last case. Lists are set only when their
	 * arrays are non-empty and otherwise keep PoiResults' own defaults.
	 */
	private static PoiResults parsePoiResults(JSONObject json) {
        PoiResults poiResults = null;
        try {
            if (json == null || !json.has("poiResults")) {
                return poiResults;
            }

            poiResults = new PoiResults();

            JSONObject jtmp = json.getJSONObject("poiResults");
            poiResults.setLevel(jtmp.optInt("level"));

            {
                JSONObject jpt = null;
                // optDouble yields NaN for a missing x or y, so an incomplete center object gives
                // NaN coordinates rather than zero.
                if (jtmp.optJSONObject("center") != null) {
                    jpt = jtmp.getJSONObject("center");
                    poiResults.setCenter(new Coordinate((float) jpt.optDouble("x"),
                            (float) jpt.optDouble("y")));
                }
            }

            poiResults.setKeyword(jtmp.optString("keyword"));

            // parseCategoryInfo returns null for a missing object, so categoryInfo is set to null
            // explicitly here.
            poiResults.setCategoryInfo(parseCategoryInfo(jtmp.optJSONObject("categoryInfo")));

            if (jtmp.optJSONObject("aroundSearchCenter") != null) {
                poiResults.setAroundSearchCenter(DataConverter.poiFromJson(jtmp.getJSONObject("aroundSearchCenter"), DataConverter.SubPoisType.Top));
            }
            // optJSONObject hands over null for a non-object element instead of failing.
            JSONArray array = jtmp.optJSONArray("aroundSearchCenterList");
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<Poi> datas = new ArrayList<Poi>(length);
                for (int i = 0; i < length; i++) {
                    Poi poi = DataConverter.poiFromJson(array.optJSONObject(i), DataConverter.SubPoisType.Top);
                    datas.add(poi);
                }
                poiResults.setAroundSearchCenterList(datas);
            }

            {
                JSONObject through = null;
                if (jtmp.optJSONObject("through") != null) {
                    through = jtmp.optJSONObject("through");
                    poiResults.setThroughInfo(parseThroughInfo(through));
                }
            }
            poiResults.setChosen(jtmp.optBoolean("chosen"));
            poiResults.setUserRectify(jtmp.optBoolean("userRectify"));
            poiResults.setCurPage(jtmp.optInt("curPage"));
            poiResults.setPageCnt(jtmp.optInt("pageCnt"));
            poiResults.setResultCnt(jtmp.optInt("resultCnt"));

            JSONArray datas = jtmp.optJSONArray("datas");
            if (datas != null && datas.length() > 0) {
                int length = datas.length();
                List<Poi> poiDatas = new ArrayList<Poi>(length);
                for (int i = 0; i < length; i++) {
                    // Unlike the loop above, getJSONObject throws for a non-object element, and
                    // that makes the whole method return null.
                    Poi poi = DataConverter.poiFromJson(datas.getJSONObject(i), DataConverter.SubPoisType.Top);
                    poiDatas.add(poi);
                }
                poiResults.setPoiDatas(poiDatas);
            }
            poiResults.setCurCity(jtmp.optString("curCity"));
            poiResults.setTargetCity(jtmp.optString("targetCity"));
            poiResults.setCurProvince(jtmp.optString("curProvince"));
            poiResults.setTargetProvince(jtmp.optString("targetProvince"));
            poiResults.setBottomBarLevel(jtmp.optInt("bottomBarLevel"));

            // optJSONArray guards getJSONArray, so a missing or non-array keySplit is skipped.
            if (jtmp.optJSONArray("keySplit") != null) {
                JSONArray jsa = jtmp.getJSONArray("keySplit");
                if (jsa != null && jsa.length() > 0) {
                    String[] keys = new String[jsa.length()];
                    for (int i = 0; i < keys.length; i++) {
                        keys[i] = jsa.getString(i);
                    }

                    poiResults.setKeySplit(keys);
                }
            }

            // Set only when the key exists, so an absent flag keeps the PoiResults default. The
            // protobuf path always assigns it.
            if (jtmp.has("searchFlag")) {
                poiResults.setSearchFlag(jtmp.optBoolean("searchFlag"));
            }
            if (jtmp.optJSONObject("filter") != null) {
                JSONObject filter = jtmp.getJSONObject("filter");
                poiResults.setFilters(parseFilter(filter));
            }

            if (jtmp.optJSONObject("targetBound") != null) {
                JSONObject jb = jtmp.getJSONObject("targetBound");
                poiResults.setTargetBound(DataConverter.boundFromJson(jb));
            }

            // The JSON key "refresh" controls update-button visibility.
            poiResults.setUpdateBtnVisible(jtmp.optBoolean("refresh"));

            // Set unconditionally on the JSON path. convertPoiResults never sets it.
            poiResults.setIsFromVoiceResult(true);

            // Only the first history entry is read, and its "dataId" is stored as whatever JSON
            // type it holds. A first entry that is not an object throws and nulls the whole
            // result.
            if (jtmp.has("historyDatas")) {
                JSONArray arr = jtmp.optJSONArray("historyDatas");
                if (arr != null && arr.length() > 0) {
                    JSONObject jobj = arr.getJSONObject(0);
                    if (jobj != null && jobj.has("dataId")) {
                        poiResults.setExtraObj(jobj.opt("dataId"));
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            poiResults = null;
        }
        return poiResults;
    }

    /**
     * Protobuf counterpart of parsePoiResults. It also fills uid-lose info and map category lists,
     * which the JSON path does not. poiDatas is always set, possibly to an empty list.
     */
    private static PoiResults convertPoiResults(PoiSearchMessage.ServiceResult sr) {
        if (!sr.hasPoiResults()) {
            return null;
        }
        PoiResults poiResults = new PoiResults();

        PoiSearchMessage.PoiResults pr = sr.getPoiResults();
        poiResults.setLevel(pr.getLevel());
        if (pr.hasCenter()) {
            poiResults.setCenter(new Coordinate(pr.getCenter().getX(), pr.getCenter().getY()));
        }

        poiResults.setKeyword(pr.getKeyword());

        if (pr.hasCategoryInfo()) {
            poiResults.setCategoryInfo(convertCategoryInfo(pr.getCategoryInfo()));
        }
        // Always non-null and empty when the response has no uid-lose entries.
        poiResults.setUidLoseInfoLocals(convertUidLoseInfos(pr));
        if (pr.hasAroundSearchCenter()) {
            poiResults.setAroundSearchCenter(DataConverter.toPoi(pr.getAroundSearchCenter(), DataConverter.SubPoisType.Top));
        }
        if (pr.getAroundSearchCenterListCount() > 0) {
            int count = pr.getAroundSearchCenterListCount();
            List<Poi> datas = new ArrayList<Poi>(count);
            for (PoiSearchMessage.PoiData p : pr.getAroundSearchCenterListList()) {
                Poi poi = DataConverter.toPoi(p, DataConverter.SubPoisType.Top);
                datas.add(poi);
            }
            poiResults.setAroundSearchCenterList(datas);
        }
        if (pr.hasThrough()) {
            poiResults.setThroughInfo(convertThroughInfo(pr.getThrough()));
        }
        poiResults.setChosen(pr.getChosen());
        poiResults.setUserRectify(pr.getUserRectify());
        poiResults.setCurPage(pr.getCurPage());
        poiResults.setPageCnt(pr.getPageCnt());
        poiResults.setResultCnt(pr.getResultCnt());

        List<Poi> datas = new ArrayList<Poi>();
        for (PoiSearchMessage.PoiData p : pr.getDatasList()) {
            Poi poi = DataConverter.toPoi(p, DataConverter.SubPoisType.Top);
            datas.add(poi);
        }
        poiResults.setPoiDatas(datas);
        poiResults.setCurCity(pr.getCurCity());
        poiResults.setTargetCity(pr.getTargetCity());
        poiResults.setCurProvince(pr.getCurProvince());
        poiResults.setTargetProvince(pr.getTargetProvince());
        poiResults.setBottomBarLevel(pr.getBottomBarLevel());

        if (pr.getKeySplitCount() > 0) {
            String[] keys = new String[pr.getKeySplitCount()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = pr.getKeySplit(i);
            }

            poiResults.setKeySplit(keys);
        }
        // Assigned unconditionally, so an unset protobuf flag becomes false.
        poiResults.setSearchFlag(pr.getSearchFlag());

        if (pr.hasFilter()) {
            poiResults.setFilters(convertFilter(pr.getFilter()));
        }

        // Only a non-empty category list is converted. Otherwise the PoiResults field is left
        // untouched.
        if (pr.getMapPointCateList() != null && pr.getMapPointCateCount() > 0) {
            poiResults.setmListCategoryMap(convertCategoryMaps(pr.getMapPointCateList()));
        }

        if (pr.hasTargetBound()) {
            poiResults.setTargetBound(DataConverter.toBound(pr.getTargetBound()));
        }

        poiResults.setUpdateBtnVisible(pr.getRefresh());
        return poiResults;
    }

    /**
     * Reads sorts from the capitalised "OrderBy" key. No distance sorts are produced on this path.
     * Classifications and sorts are always set, as empty lists when their arrays are missing.
     */
    private static Filter parseFilter(JSONObject filterObj) {
        Filter filter = new Filter();
        List<Classification> cls = parseClassifications(filterObj.optJSONArray("subCategory"));
        filter.setClassifications(cls);
        filter.setVisiable(filterObj.optBoolean("isView"));
        List<Sort> sorts = new ArrayList<Sort>();
        JSONArray orderArr = filterObj.optJSONArray("OrderBy");
        if (orderArr != null) {
            for (int i = 0; i < orderArr.length(); i++) {
                JSONObject order = orderArr.optJSONObject(i);
                Sort sort = new Sort();
                sort.setDisplayName(order.optString("meta"));
                sort.setQueryType(order.optInt("order"));
                sort.setChoice(order.optBoolean("isChoosed"));
                sorts.add(sort);
            }
        }
        filter.setSorts(sorts);

        return filter;
    }

    /**
     * 转换地图类别的对象
     *
     * @param mapPointCategoryList
     */
    private static List<CategoryMap> convertCategoryMaps(List<OrderBy> mapPointCategoryList) {
        // Both display name and search name come from the entry's meta text. Returns null rather
        // than an empty list when the input is null or empty.
        List<CategoryMap> listCategoryMap = null;
        if (mapPointCategoryList != null && mapPointCategoryList.size() > 0) {
            listCategoryMap = new ArrayList<>();
            for (int i = 0; i < mapPointCategoryList.size(); i++) {
                OrderBy item = mapPointCategoryList.get(i);
                CategoryMap categoryMap = new CategoryMap();
                categoryMap.setChoice(item.getIsChoosed());
                categoryMap.setDisplayName(item.getMeta());
                categoryMap.setSearchName(item.getMeta());
                listCategoryMap.add(categoryMap);
            }
        }
        return listCategoryMap;
    }

    /**
     * Sorts and distance sorts come from two separate OrderBy lists and are built the same way.
     * Both are always set, possibly empty.
     */
    private static Filter convertFilter(PoiSearchMessage.Filter filter) {
        Filter poiFilter = new Filter();
        List<Classification> cls = convertClassifications(filter.getSubCategoryList());
        poiFilter.setClassifications(cls);
        poiFilter.setVisiable(filter.getIsView());
        List<Sort> sorts = new ArrayList<Sort>();
        for (OrderBy order : filter.getOrderByList()) {
            Sort d = new Sort();
            d.setDisplayName(order.getMeta());
            d.setQueryType(order.getOrder());
            d.setChoice(order.getIsChoosed());
            sorts.add(d);
        }
        poiFilter.setSorts(sorts);
        List<DistanceSort> distanceSorts = new ArrayList<>();
        for (OrderBy order : filter.getDistanceFilterList()) {
            DistanceSort d = new DistanceSort();
            d.setDisplayName(order.getMeta());
            d.setQueryType(order.getOrder());
            d.setChoice(order.getIsChoosed());
            distanceSorts.add(d);
        }
        poiFilter.setmDistanceSort(distanceSorts);
        return poiFilter;
    }

    /**
     * Recurses into nested sub-categories. The icon type is copied only when present, and the
     * sub-list is set only when non-empty, so leaf entries keep the Classification default.
     */
    private static List<Classification> convertClassifications(List<SubCategory> subs) {
        List<Classification> cls = new ArrayList<Classification>();
        for (SubCategory sc : subs) {
            Classification c = new Classification();
            c.setDisplayName(sc.getDisplayName());
            c.setQueryType(sc.getRequestName());
            c.setChoice(sc.getIsChoosed());
            if (sc.hasIconType()) {
                c.setIconType(DataConverter.toCategoryType(sc.getIconType()));
            }
            if (sc.getSubCategoryCount() > 0) {
                c.setSubClassification(convertClassifications(sc.getSubCategoryList()));
            }
            cls.add(c);
        }

        return cls;
    }

    /**
     * JSON mirror of convertClassifications. It carries no icon type and returns an empty list
     * when subs is null.
     */
    private static List<Classification> parseClassifications(JSONArray subs) {
        List<Classification> result = new ArrayList<Classification>();
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sc = subs.optJSONObject(i);
                Classification c = new Classification();
                c.setDisplayName(sc.optString("displayName"));
                c.setQueryType(sc.optString("requestName"));
                c.setChoice(sc.optBoolean("isChoosed"));
                if (sc.optJSONArray("subCategory") != null
                        && sc.optJSONArray("subCategory").length() > 0) {
                    c.setSubClassification(parseClassifications(sc.optJSONArray("subCategory")));
                }
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Returns null only when both protobuf lists are empty. If recommendResults holds 2 entries
     * and recommendData none, the false call yields 2 infos and the true call yields an empty list
     * rather than null.
     */
    private static List<RecommendInfo> convertRecommendations(PoiSearchMessage.ServiceResult sr, boolean isRecommendData) {
        if (sr.getRecommendResultsList().size() == 0 && sr.getRecommendDataList().size() == 0) {
            return null;
        }
        List<RecommendInfo> recommends = new ArrayList<RecommendInfo>();
        List<RecommendData> recommendDatas;
        if (isRecommendData) {
            recommendDatas = sr.getRecommendDataList();
        } else {
            recommendDatas = sr.getRecommendResultsList();
        }
        if (StringUtils2.isNotEmpty(recommendDatas) && recommendDatas.size() > 0) {
            for (RecommendData r : recommendDatas) {
                RecommendInfo info = new RecommendInfo();

                // The city's coordinate is null when the recommendation has no center.
                if (r.hasCenter()) {
                    info.setCity(new City(r.getCity(), r.getLevel(), new Coordinate(r.getCenter().getX(), r.getCenter().getY())));
                } else {
                    info.setCity(new City(r.getCity(), r.getLevel(), null));
                }

                info.setResultCnt(r.getResultCnt());
                info.setStartName(r.getStartName());
                info.setEndName(r.getEndName());
                info.setFailSafeKeywords(r.getRecomKeywordList());
                info.setRecommendType(r.getRecommendType());
                info.setStartType(r.getFromType());
                info.setEndType(r.getToType());
                recommends.add(info);
            }
        }

        return recommends;
    }

    /**
     * Null for a missing or empty array, checked per array. Enum names go through the to*Type
     * helpers, so unknown strings fall back to defaults.
     */
    private static List<RecommendInfo> parseRecommendations(JSONArray recommends) {
        if (recommends == null || recommends.length() == 0) {
            return null;
        }
        List<RecommendInfo> listRecommendInfo = new ArrayList<RecommendInfo>();
        for (int i = 0; i < recommends.length(); i++) {
            JSONObject recommend = recommends.optJSONObject(i);
            RecommendInfo info = new RecommendInfo();
            if (recommend.optJSONObject("center") != null) {
                info.setCity(new City(recommend.optString("city"),
                        recommend.optInt("level"),
                        new Coordinate((float) recommend.optJSONObject("center").optDouble("x"),
                                (float) recommend.optJSONObject("center").optDouble("y"))));
            } else {
                info.setCity(new City(recommend.optString("city"),
                        recommend.optInt("level"),
                        null));
            }
            info.setResultCnt(recommend.optInt("resultCnt"));
            info.setStartName(recommend.optString("startName"));
            info.setEndName(recommend.optString("endName"));
            // Always set, as an empty list when "recomKeyword" is absent.
            List<String> failSafeKeywords = new ArrayList<>();
            if (recommend.optJSONArray("recomKeyword") != null) {
                for (int j = 0; j < recommend.optJSONArray("recomKeyword").length(); j++) {
                    failSafeKeywords.add(recommend.optJSONArray("recomKeyword").optString(j));
                }
            }
            info.setFailSafeKeywords(failSafeKeywords);
            info.setRecommendType(toRecommendType(recommend.optString("recommendType")));
            info.setStartType(toStartFromtoType(recommend.optString("fromType")));
            info.setEndType(toEndFromtoType(recommend.optString("toType")));
            listRecommendInfo.add(info);
        }
        return listRecommendInfo;
    }

    /**
     * Maps the protobuf enum name to its constant. Empty, missing or unrecognised names give
     * NORMAL.
     */
    private static RecommendData.RecommendType toRecommendType(String name) {
        if ("NORMAL".equals(name)) {
            return RecommendType.NORMAL;
        }

        if ("KEYWORD".equals(name)) {
            return RecommendType.KEYWORD;
        } else if ("BUS".equals(name)) {
            return RecommendType.BUS;
        } else if ("NAV".equals(name)) {
            return RecommendType.NAV;
        } else if ("WALK".equals(name)) {
            return RecommendType.WALK;
        } else if ("FROMTODEFAULT".equals(name)) {
            return RecommendType.FROMTODEFAULT;
        } else if ("CITY".equals(name)) {
            return RecommendType.CITY;
        } else if ("LABEL".equals(name)) {
            return RecommendType.LABEL;
        } else {
            return RecommendType.NORMAL;
        }
    }

    /**
     * Same mapping as toEndFromtoType. Any name other than HOME, WORK or NOW, "" included, gives
     * OTHER.
     */
    private static RecommendData.FromtoType toStartFromtoType(String name) {
        if ("OTHER".equals(name)) {
            return FromtoType.OTHER;
        } else if ("HOME".equals(name)) {
            return FromtoType.HOME;
        } else if ("WORK".equals(name)) {
            return FromtoType.WORK;
        } else if ("NOW".equals(name)) {
            return FromtoType.NOW;
        } else {
            return FromtoType.OTHER;
        }
    }

    /**
     * Kept separate from toStartFromtoType but maps identically.
     */
    private static RecommendData.FromtoType toEndFromtoType(String name) {
        if ("OTHER".equals(name)) {
            return FromtoType.OTHER;
        } else if ("HOME".equals(name)) {
            return FromtoType.HOME;
        } else if ("WORK".equals(name)) {
            return FromtoType.WORK;
        } else if ("NOW".equals(name)) {
            return FromtoType.NOW;
        } else {
            return FromtoType.OTHER;
        }
    }

    /**
     * 根据ServiceResult解析CategoryInfo数据
     *
     * @param category
     */
    private static CategoryInfo convertCategoryInfo(PoiSearchMessage.CategoryInfo category) {
        // cityAlias and qid are copied only when present and otherwise keep CategoryInfo defaults.
        // The use-new-API flag comes from the protobuf getUewNewApi field.
        CategoryInfo mCategorInfo = new CategoryInfo();
        mCategorInfo.setCategory(category.getCategory());
        mCategorInfo.setSmallPoint(category.getSmallPoint());
        if (category.hasCityAlias()) {
            mCategorInfo.setCityAlias(category.getCityAlias());
        }
        if (category.hasQid()) {
            mCategorInfo.setQid(category.getQid());
        }
        mCategorInfo.setUseNewApi(category.getUewNewApi());
        return mCategorInfo;
    }

    /**
     * 根据JSON解析CategoryInfo数据
     *
     * @param category
     */
    private static CategoryInfo parseCategoryInfo(JSONObject category) {
        // An object is allocated up front but replaced by null when the input is missing, so
        // callers get null for no categoryInfo.
        CategoryInfo mCategorInfo = new CategoryInfo();
        if (category == null) {
            mCategorInfo = null;
        } else {
            mCategorInfo.setCategory(category.optBoolean("category"));
            mCategorInfo.setSmallPoint(category.optBoolean("smallPoint"));
            // Missing alias and qid become "". The JSON key "categoryType" feeds the use-new-API
            // flag.
            mCategorInfo.setCityAlias(category.optString("cityAlias", ""));
            mCategorInfo.setQid(category.optString("qid", ""));
            mCategorInfo.setUseNewApi(category.optBoolean("categoryType"));
        }
        return mCategorInfo;
    }

    /**
     * Returns an empty list, never null, when pr is null.
     */
    private static List<UidLoseInfoLocal> convertUidLoseInfos(PoiSearchMessage.PoiResults pr) {

        List<UidLoseInfoLocal> uidLoseInfoLocalList = new ArrayList<>();

        if (pr == null || pr.getUidLoseInfoList() == null) {
            return uidLoseInfoLocalList;
        }

        for (UidLoseInfo info : pr.getUidLoseInfoList()) {
            UidLoseInfoLocal uidLoseInfoLocal = new UidLoseInfoLocal();
            //message
            uidLoseInfoLocal.setUidLoseMessage(info.getUidLoseMessage());

            //type
            uidLoseInfoLocal.setUidLoseTypeStr(info.getUidLoseType());

            // PASS maps to the local VIA. Any other protobuf type leaves the local type unset.
            if (info.getType() == UidLoseInfo.Type.START) {
                uidLoseInfoLocal.setType(UidLoseInfoLocal.Type.START);
            } else if (info.getType() == UidLoseInfo.Type.END) {
                uidLoseInfoLocal.setType(UidLoseInfoLocal.Type.END);
            } else if (info.getType() == UidLoseInfo.Type.PASS) {
                uidLoseInfoLocal.setType(UidLoseInfoLocal.Type.VIA);
            }
            uidLoseInfoLocal.setOldUid(info.getOldId());
            uidLoseInfoLocalList.add(uidLoseInfoLocal);
        }
        return uidLoseInfoLocalList;
    }

    /**
     * Protobuf解析数据 -- 解析行政区domain类
     *
     * @param throughinfo 行政区域entity类
     */
    private static Division convertThroughInfo(PoiSearchMessage.ThroughInfo throughinfo) {

        // Unknown through types fall back to a plain Division, so callers may need to check the
        // runtime subclass.
        Division division = null;
        PoiSearchMessage.ThroughInfo.ThroughType throughType = throughinfo.getType();

        if (throughType == PoiSearchMessage.ThroughInfo.ThroughType.PROVINCE) {
            division = new Province();
        } else if (throughType == PoiSearchMessage.ThroughInfo.ThroughType.CITY) {
            division = new City();
        } else if (throughType == PoiSearchMessage.ThroughInfo.ThroughType.COUNTY) {
            division = new County();
        } else {
            division = new Division();
        }
        //polygon
        division.setPoints(DataConverter.toPolygons(throughinfo.getOutline()));
        //city
        division.setName(throughinfo.getCity());
        //level
        division.setLevel(throughinfo.getLevel());
        //center
        if (throughinfo.hasCenter()) {
            Coordinate coor = new Coordinate(throughinfo.getCenter().getX(), throughinfo.getCenter().getY());
            division.setCoord(coor);
        }
        return division;
    }

    /**
     * JSON -- 解析行政区domain类
     *
     * @param through 行政区域Json
     * @throws JSONException
     */
    private static Division parseThroughInfo(JSONObject through) throws JSONException {

        // type picks the subclass as in convertThroughInfo. The centre is set only when present.
        Division division = null;
        // A missing "type" becomes "" and selects the plain Division.
        String type = through.optString("type");
        if ("PROVINCE".equals(type)) {
            division = new Province();
        } else if ("CITY".equals(type)) {
            division = new City();
        } else if ("COUNTY".equals(type)) {
            division = new County();
        } else {
            division = new Division();
        }
        //polygon
        JSONObject poly = through.optJSONObject("outline");
        // poly is null when "outline" is missing or not an object, and it is passed on as is.
        division.setPoints(DataConverter.polygonsFromJson(poly));

        //city
        division.setName(through.optString("city"));

        //level
        division.setLevel(through.optInt("level"));

        //center
        if (through.optJSONObject("center") != null) {
            JSONObject center = through.getJSONObject("center");
            Coordinate coor = new Coordinate((float) center.optDouble("x"), (float) center.optDouble("y"));
            division.setCoord(coor);
        }
        return division;
    }


}
