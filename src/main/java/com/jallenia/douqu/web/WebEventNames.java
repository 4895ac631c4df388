/*
 * Handler names that JsEventPresenter registers on the JS bridge; page scripts must call these
 * exact strings, each equal to its constant name.
 */
package com.jallenia.douqu.web;

public class WebEventNames {

    /**
     * 分享
     */
    public static final String SHARE = "SHARE";

    /**
     * 获取分享信息
     */
    public static final String GET_SHARE_INFO = "GET_SHARE_INFO";

    /**
     * 本地 h5网络请求
     */
    public static final String NETWORK_REQUEST = "NETWORK_REQUEST";

    /**
     * 跳转安卓界面
     */
    public static final String ROUTE = "ROUTE";

    /**
     * 导航
     */
    public static final String NAVIGATION = "NAVIGATION";


}
