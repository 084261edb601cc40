/*
 * Singleton holding path constants for unread count, categories, the message list and marking
 * messages read. The private constructor leaves instance as the only way to get it.
 */
package com.pelnoro.healthy.message

import kotlin.LazyThreadSafetyMode

class MessageMainModel private constructor() {

    companion object {
        //未读消息数
        private val UNREAD_MSG_NUM: String = "/account/uread"
        //消息分类列表
        private val MSG_CATEGORY_LIST: String = "/account/categoryList"
        //消息列表
        private val MSG_LIST: String = "/account/pushMessageList"
        //已读消息
        private val MSG_SET_TO_READ: String = "/account/pushMessageRead"

        /**
         * Built on first access. SYNCHRONIZED mode makes concurrent first callers share one
         * object.
         */
        val instance : MessageMainModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED,initializer = {MessageMainModel()})
    }


}
