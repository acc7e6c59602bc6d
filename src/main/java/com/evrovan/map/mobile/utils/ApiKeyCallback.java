/*
 * Answers HttpClient's request-parameter query with "apikey=" followed by the key from
 * AbstractQueryParams, or with an empty string when that key is empty.
 */
package com.evrovan.map.mobile.utils;

import com.evrovan.map.mobile.engine.framework.HttpClient;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

class ApiKeyCallback implements HttpClient.CallBack {

	final ClientInfo owner;

	ApiKeyCallback(ClientInfo owner) {
		this.owner = owner;
	}

	@Override
	public String getRequstParams() {
		String key = AbstractQueryParams.getApiKey();
		StringBuilder apiKeyStr = new StringBuilder("");
		if(StringUtils2.isNotEmpty(key)){
			apiKeyStr.append("apikey=").append(key);
		}
        return apiKeyStr.toString();
	}
}
