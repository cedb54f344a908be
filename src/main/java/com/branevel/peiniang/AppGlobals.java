/*
 * Holds process-wide mutable fields with no locking. PeiNiangApplication.onCreate fills appKey,
 * currentCity and appVersionCode. The other fields start as null, false or the default city.
 */
package com.branevel.peiniang;

import android.content.Context;

import com.branevel.peiniang.bean.CityList;

public class AppGlobals {

    public static String appKey;
    public static String userToken;

    public static String currentCity = "深圳";
    public static String defaultCity = "深圳";

    public static Context appContext;

    public static CityList cityList;

    public static boolean reSigningIn = false;
    public static boolean signedInWithPassword = false;

    public static int appVersionCode;
}
