/*
 * Builds URL query strings for requests from a parameter map.
 */
package com.branevel.peiniang.util;

import com.branevel.peiniang.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamUtil {

	/** "?a=b&c=d" with each key and value URL-encoded, or "" when there are none. */
	public static String toQueryString(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> item : params.entrySet()) {
				// The first pair gets '?' and later ones '&'. Pairs follow the map's iteration
				// order and a null value gives "key=", so {a="x y"} becomes "?a=x+y".
				query.append(query.length() == 0 ? '?' : '&')
						.append(URLEncoder.encode(item.getKey(), ApiUrls.ENCODING)).append('=')
						.append(item.getValue() == null ? "" : URLEncoder.encode(item.getValue(), ApiUrls.ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			// The checked exception becomes unchecked, so callers need not handle it.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
