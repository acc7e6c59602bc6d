/*
 * OzMessageBean payload extended with a third-party platform's name, link and icon.
 * getThirdPlatformOZ parses it from JSON and returns the default when Gson throws or yields null.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

public class ThirdPlatformOzBean extends OzMessageBean {
    /**
     * 第三方平台名字
     */
    public String platform;

    /**
     * 第三方平台链接
     */
    public String url;
    /**
     * 第三方平台图标链接
     */
    public String icon;

    public static ThirdPlatformOzBean getThirdPlatformOZ(String oz, ThirdPlatformOzBean defaultOZ) {
        try {
            ThirdPlatformOzBean rtnMessageBean = new Gson().fromJson(oz, ThirdPlatformOzBean.class);
            return rtnMessageBean != null ? rtnMessageBean : defaultOZ;
        } catch (Exception e) {
        }
        return defaultOZ;
    }
}
