/*
 * Keeps the shared context that JpushManager passes to the push SDK, and starts that SDK from
 * onCreate with debug output off.
 */
package com.obnozo.jpush

import android.content.Context

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

import fox.core.util.LogHelper

object JpushApplication {
    var mContext: Context? = null

    fun onCreate(context: Context?) {
        LogHelper.info(JpushApplication::class.java, "oncreate context is null ${context == null}")
        this.mContext = context
        JPushInterface.setDebugMode(false)
        // A null context is still stored in mContext before the throw below.
        if (context != null)
            JPushInterface.init(context)
        else throw NullPointerException()

        JCollectionAuth.setAuth(context, true);
    }

    fun attachBaseContext(context: Context?) {
        this.mContext = context
    }
}
