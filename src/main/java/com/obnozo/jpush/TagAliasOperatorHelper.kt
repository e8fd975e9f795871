/*
 * Sends JPush alias set and delete requests, and remembers each one by its sequence number until
 * its result arrives. handleAction keeps the application context and skips null or non-alias
 * beans. It then records the bean and calls JPushInterface. All four result callbacks go through
 * done, which removes the bean and logs it with the result. A request and its result are matched
 * only by equal sequence numbers.
 */
package com.obnozo.jpush

import android.content.Context
import android.util.SparseArray

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage

import fox.core.util.LogHelper

/**
 * 极光别名操作: 按sequence记下请求, 结果回调时取出
 */
class TagAliasOperatorHelper private constructor() {

    companion object {
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3

        /**
         * Created eagerly with the companion, so getInstance returns one shared instance.
         */
        private val helper = TagAliasOperatorHelper()

        fun getInstance(): TagAliasOperatorHelper = helper
    }

    class TagAliasBean {
        var action: Int = 0
        var alias: String? = null
        var aliasAction: Boolean = false

        override fun toString(): String = "TagAliasBean(action=$action, alias=$alias, aliasAction=$aliasAction)"
    }

    private var context: Context? = null
    /**
     * Keyed by sequence; a second request with the same sequence replaces the first.
     */
    private val requests = SparseArray<TagAliasBean>()

    fun init(context: Context?) {
        if (context != null) {
            // The application context is kept instead of the caller's, so an Activity is not held.
            // A null context leaves any earlier one in place.
            this.context = context.applicationContext
        }
    }

    fun handleAction(context: Context?, sequence: Int, bean: TagAliasBean?) {
        init(context)
        val ctx = this.context
        if (ctx == null || bean == null || !bean.aliasAction) {
            LogHelper.info(TagAliasOperatorHelper::class.java, "alias action skipped: $bean")
            return
        }
        // Stored before the SDK call, so the result callback can find the bean whenever it
        // arrives.
        requests.put(sequence, bean)
        // Any other action, e.g. 1 or 0, sends nothing and removes the entry just stored.
        when (bean.action) {
            ACTION_SET -> JPushInterface.setAlias(ctx, sequence, bean.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(ctx, sequence)
            else -> requests.remove(sequence)
        }
    }

    fun onTagOperatorResult(context: Context?, message: JPushMessage) = done("tag", message)

    fun onCheckTagOperatorResult(context: Context?, message: JPushMessage) = done("check tag", message)

    fun onAliasOperatorResult(context: Context?, message: JPushMessage) = done("alias", message)

    fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage) = done("mobile number", message)

    private fun done(kind: String, message: JPushMessage) {
        // An unknown sequence gives null from SparseArray, and the log then shows the bean as
        // null.
        val bean = requests.get(message.sequence)
        requests.remove(message.sequence)
        LogHelper.info(TagAliasOperatorHelper::class.java, "$kind result $message for $bean")
    }
}
