/*
 * Fetches a URL through RESTController and parses the text reply as a single JSON object.
 */
package net.ralrera.slenderman.utils;

import com.velrodor.utils.rest.RESTController;

import org.json.JSONObject;

public class MapDownloaderUtils {

	public JSONObject getMapList(String queryUrl){
		JSONObject result = null;
		try {
			RESTController rest = new RESTController();
			String response = rest.getURL(queryUrl,"accept","text");
			result = new JSONObject(response);
		} catch (Exception e) {
			// Any request or parse failure returns null, so callers must null-check the result.
			result= null;
		}
		return result;
	}
	
}
