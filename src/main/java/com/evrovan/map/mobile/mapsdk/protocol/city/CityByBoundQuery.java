/*
 * Fetches a city lookup by HTTP GET and parses the reply into a CityByBoundQueryResult. doQuery
 * hands off to query, which logs the URL, downloads the body with the inherited httpClient, parses
 * it and, when the params are CityByBoundQueryParams, attaches a clone of them to the result.
 * parseResponse takes the JSON between the first '(' and the last ')', stores the text before '('
 * through setCb, and reads the error code, a traffic flag and optional province and city objects.
 * Any JSONException during parsing reaches the caller as a ParseException.
 */
package com.evrovan.map.mobile.mapsdk.protocol.city;

import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据框获取城市
 *
 */
public class CityByBoundQuery extends AbstractQuery {
	
    @Override
    protected Object doQuery(AbstractQueryParams params, String url) throws HttpException, ParseException {			
        return query(params, url);
    }

	public CityByBoundQuery(String queryStringTemp) {
		super(queryStringTemp);
	}
	
	protected CityByBoundQueryResult query(AbstractQueryParams params, String url) 
			throws HttpException, ParseException {		
		LogUtils2.log("Query", "CityByBoundQueryImpl url:" + url);
		
		String response = httpClient.httpGet(url);		
		
		CityByBoundQueryResult n_queryResult = null;
		try {
			// A reply without a usable wrapper still yields a non-null, empty result here, so the
			// request is attached in either case.
			n_queryResult = parseResponse(response);
	        if (params instanceof CityByBoundQueryParams) {
	        	n_queryResult.setRequest((CityByBoundQueryParams)params.clone());
	        }
		} 
		catch (JSONException e) {
			e.printStackTrace();
			// The stack trace is printed and the JSON message is rethrown as ParseException, the
			// checked type callers of doQuery expect.
			throw new ParseException(e.getMessage());
		}		
		return n_queryResult;
	}	
 
    private static String errorKey = "error";
    
    /**
     * 解析返回报文
     * @throws JSONException 
     */
    private CityByBoundQueryResult parseResponse(String response) throws JSONException {
    	// For a reply such as cb({"error":"0"}), beginIndex is 2 and endIndex is the final index,
    	// so the JSON is {"error":"0"} and the prefix is "cb".
    	int beginIndex = response.indexOf('(');
        int endIndex = response.lastIndexOf(')');
        CityByBoundQueryResult n_queryResult = new CityByBoundQueryResult();
        
        // A missing '(' or a ')' that does not come after it returns a result with every field
        // unset instead of failing.
        if (beginIndex < 0 || beginIndex >= endIndex || endIndex >= response.length()) {
        	return n_queryResult;
        }
        
        String json = response.substring(beginIndex + 1, endIndex);
        n_queryResult.setCb(response.substring(0, beginIndex));
        
        // getString for the "error" key throws JSONException when the key is absent, so a reply
        // without it ends as a ParseException in query.
        JSONObject eb = new JSONObject(json);        
         
        //1.error status handle
        String error = eb.getString(errorKey);
        
        // When the reply has no "traffic_data" key, traffic data is assumed to be available
        // (true).
        if (eb.has("traffic_data")) {
        	boolean hasTrafficData = eb.getBoolean("traffic_data");
            n_queryResult.setHasTrafficData(hasTrafficData);
        }
        else {
        	n_queryResult.setHasTrafficData(true);
        }
        
        n_queryResult.setError(error);
        
        // Only the string "0" counts as success; any other code skips the province and city
        // parsing and sets a fixed error message.
        if ("0".equals(error)){       //0: success; other:failed
        	//2.prov handle        	
        	String prov = eb.optString("prov");
            // optString returns an empty string when "prov" is absent, so the block is skipped;
            // otherwise the nested value is read as text and parsed again as an object.
            if(!StringUtils2.isEmpty(prov)) {
            	JSONObject provObj = new JSONObject(prov);
            	
            	n_queryResult.setProvName(provObj.optString("name"));
            	
            	JSONArray arr = provObj.optJSONArray("c");
            	
            	// These defaults (level 7, coordinate 0,0) fill any slots that the "c" array
            	// lacks; for c = [116.4, 39.9] the coordinate becomes (116.4, 39.9) and the level
            	// stays 7. Elements after index 2 are ignored.
            	int plevel = 7;
            	float x = 0.0f;
            	float y = 0.0f;
            	
            	// The coordinate and level are set only when "c" is a non-empty array, so with no
            	// array they stay unset rather than default.
            	if (arr != null && arr.length() > 0) {
	            	for(int i = 0; i<arr.length(); i++){
	            		if(i == 0){
	            			x = (float)arr.optDouble(i);
	            		} else if (i == 1) {
	            			y = (float)arr.optDouble(i);
	            		} else if (i == 2) {
	            			plevel = arr.optInt(i);
	            		}
	            	}
	            	
	            	n_queryResult.setProvCoordinate(new Coordinate(x, y));
	            	n_queryResult.setProvLevel(plevel);            	
            	}
            }
            
            //3.city handle            
            String city = eb.optString("city");
            // The city object is parsed the same way as the province, with the same defaults and
            // the same rule for the "c" array.
            if(!StringUtils2.isEmpty(city)) {
            	JSONObject cityObj = new JSONObject(city);
            	n_queryResult.setCityName(cityObj.optString("name"));	            	
            	JSONArray arr = cityObj.optJSONArray("c");
            	
            	int cityLevel = 7;
            	float x = 0.0f;
            	float y = 0.0f;	
            	
            	if (arr != null && arr.length() > 0) {
	            	for(int i = 0; i<arr.length(); i++) {
	            		if(i == 0) {
	            			x = (float)arr.optDouble(i);
	            		} 
	            		else if (i == 1) {
	            			y = (float)arr.optDouble(i);
	            		}
	            		else if (i == 2) {
	            			cityLevel = arr.optInt(i);
	            		}
	            	}
	            	
	            	n_queryResult.setCityCoordinate(new Coordinate(x, y));
	            	n_queryResult.setCityLevel(cityLevel);
            	}
            } 
        }
        else {
        	n_queryResult.setErrorMsg("返回结果有误");
        }
        
        return n_queryResult;
    }
    
    
    
}
