package com.fenredor.ui.web;

interface SGWebBridge {

    /**
     * 获取Cp自定义参数
     *
     * @return cp自定义字符串数据.
     */
    String getCpCustomParams();

    /**
     * 获取设备相关信息。使用字符串形式传递，使用JSON格式。
     */
    String getDeviceInfo();

    /**
     * 获取SGAppInfo的info值，使用JSON字符串形式。
     */
    String getSGAppInfo();

    /**
     * 用户主动登出。
     *
     * @param data 附加参数。
     */
    void sgLogout(String data);

    /**
     * 一键复制文本。
     *
     * @param inText 要复制的内容。
     */
    void toCopy(String inText);

    /**
     * 关闭Web界面
     */
    void webClose();

}
