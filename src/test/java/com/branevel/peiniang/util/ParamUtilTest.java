/*
 * Checks that ParamUtil.toQueryString gives an empty string for an empty map, and otherwise a
 * query led by '?' with percent-encoded values.
 */
package com.branevel.peiniang.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ParamUtilTest {

	@Test
	public void buildsAnEncodedQueryOrNothing() {
		// A LinkedHashMap keeps the put order, so the expected string can fix city before type.
		Map<String, String> params = new LinkedHashMap<String, String>();
		assertEquals("", ParamUtil.toQueryString(params));
		params.put("city", "深圳");
		params.put("type", "1");
		assertEquals("?city=%E6%B7%B1%E5%9C%B3&type=1", ParamUtil.toQueryString(params));
	}
}
