/*
 * Serializable API call outcome: status code, error message and success flag.
 */
package com.branevel.peiniang.base;

import java.io.Serializable;

public class ApiResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public int statusCode;
	public String errorMsg;
	public boolean result;
}
