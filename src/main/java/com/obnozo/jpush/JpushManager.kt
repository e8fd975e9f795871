/*
 * Builds the client description and sets or removes the push alias through one lazily created
 * shared instance. Each call reads the context stored by JpushApplication, so onCreate or
 * attachBaseContext has to run first.
 */
package com.obnozo.jpush

import android.os.Build

import cn.jpush.android.api.JPushInterface

import com.obnozo.jpush.bean.ClientInfoBean

import kotlin.LazyThreadSafetyMode

class JpushManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy creation yields a single instance even when first accessed from
         * several threads.
         */
        val instance: JpushManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            JpushManager()
        }
    }


    fun getCientInfo(): Any {
        var bean = ClientInfoBean()
        bean.id = "JSPush"
        bean.appid = ""
        bean.appkey = "YOUR_JPUSH_APPKEY"
        bean.systemName = "android ${Build.VERSION.RELEASE}"
        // The registration ID is read from the push SDK using the stored context.
        bean.clientid = JPushInterface.getRegistrationID(JpushApplication.mContext)
        return bean.toJsonObject()
    }

    fun setAlias(shopid: String) {
        TagAliasOperatorHelper.getInstance().init(JpushApplication.mContext)
        var bean = TagAliasOperatorHelper.TagAliasBean()
        bean.aliasAction = true
        bean.alias = shopid
        bean.action = TagAliasOperatorHelper.ACTION_SET
        TagAliasOperatorHelper.getInstance().handleAction(JpushApplication.mContext, 11, bean)
    }

    fun deleteAlias() {
        TagAliasOperatorHelper.getInstance().init(JpushApplication.mContext)
        // No alias value is set here; only the alias flag and the delete action are given.
        var bean = TagAliasOperatorHelper.TagAliasBean()
        bean.aliasAction = true
        bean.action = TagAliasOperatorHelper.ACTION_DELETE
        TagAliasOperatorHelper.getInstance().handleAction(JpushApplication.mContext, 12, bean)
    }
}
