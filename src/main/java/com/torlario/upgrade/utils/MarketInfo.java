/*
 * Static list of app-store package names, filled once when the class loads.
 */
package com.torlario.upgrade.utils;

import java.util.ArrayList;
import java.util.List;

public class MarketInfo {


    /**
     * Shared by every caller; getList returns this same mutable list, so a change made through it
     * is seen everywhere.
     */
    private static List<String> list = new ArrayList<>();

    static {
        list.add("com.tencent.android.qqdownloader");//腾讯
        list.add("com.qihoo.appstore");//360
        list.add("com.xiaomi.market");//小米
        list.add("com.huawei.appmarket");//华为
        list.add("com.meizu.mstore");//魅族
        list.add("com.oppo.market");//oppo
        list.add("com.heytap.market");//Realme
        list.add("com.bbk.appstore");//vivo
        list.add("com.vivo.PCTools");//vivo
        list.add("com.sec.android.app.samsungapps");//三星
        list.add("com.baidu.appsearch");//百度
        list.add("com.wandoujia.phoenix2");//豌豆荚
        list.add("com.pp.assistant");//pp助手
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<String> getList() {
        return list;
    }

}
