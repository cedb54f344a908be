/*
 * Holds the server base URL, the request paths of its endpoints, a charset name and three names
 * labelled as tables.
 */
package com.branevel.peiniang;

public class ApiUrls {
    public static final String ENCODING = "UTF-8";
    /**
     * Each path starts with '/' and BASE_URL has no trailing slash, so joining the two by
     * concatenation gives exactly one slash between host and path.
     */
    public static final String BASE_URL = "http://api.service.example";

    public static final String BUSINESS_LIST_PATH = "/i/b/list"; //商家列表
    public static final String COMPANY_DETAILS_PATH = "/i/c/details"; //商家详情
    public static final String SUBMIT_PATH = "/s/s/submit.htm"; //意见
    public static final String WEB_DETAILS_PATH = "/i/c/web_details"; //服务详情
    public static final String CITY_LIST_PATH = "/i/c/citylist";

    /**
     * Unlike the other paths, this one ends with '/', so anything joined after it needs no slash
     * of its own.
     */
    public static final String UPDATE_PATH = "/s/update/"; //更新
    public static final String LOGIN_PATH = "/s/u/login.htm"; //登录
    public static final String THIRD_PARTY_LOGIN_PATH = "/s/u/thirdPartyLogin.json"; // 第三方登录
    public static final String REGISTER_PATH = "/s/u/register.htm"; //注册
    public static final String RESET_PASSWORD_PATH = "/s/u/newpwd.htm"; //重置密码
    public static final String VALID_CODE_PATH = "/valid_code.htm"; //验证码


    public static final String BASE_INFO_PATH = "/i/c/baseInfo"; //基本信息
    public static final String UPLOAD_LOGO_PATH = "/i/c/uploadLogo"; //上传品牌logo
    public static final String RELATION_BRANDS_PATH = "/i/c/relationBrands"; //关联品牌列表
    public static final String SAVE_BRAND_RELATION_PATH = "/i/c/saveBrandCompanyRelation"; //保存品牌归属
    public static final String SUBMIT_COMPANY_PATH = "/i/c/submit"; //提交商家信息
    public static final String COMPANY_IMAGES_PATH = "/i/c/getCompanyImages"; //获取商家图片列表
    public static final String DELETE_IMAGE_PATH = "/i/c/deleteImageById"; //删除商家图片
    public static final String UPLOAD_IMAGE_PATH = "/i/c/uploadImage"; // 上传商家图片
    public static final String IMAGE_AUTHENTICATION_PATH = "/i/c/getImageAuthentication"; //获取商家营业执照，身份证图片
    public static final String VERIFY_PATH = "/i/c/verify";

    public static final String BIND_THIRD_PARTY_PATH = "/s/u/bindThirdPartyRelation.json"; //绑定第三方账号

    /**
     * These three values have no leading '/', so they are names rather than request paths.
     */
    public static final String CAR_SERVICE_LIST_TABLE = "carServiceList";
    public static final String CAR_SERVICE_CLICK_TABLE = "carServiceClick";
    public static final String BUSINESS_PHONE_TABLE = "businessPhoneTable";
}
