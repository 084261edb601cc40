/*
 * Implements IMessageExportProvider. init ignores its context, and each createMessageFragment call
 * returns a new MessageFragment.
 */
package com.pelnoro.healthy.message

import android.content.Context
import android.support.v4.app.Fragment
import com.elmetro.commonlib.router.IMessageExportProvider

class MessageExportProvider : IMessageExportProvider {
    override fun init(context: Context?) {

    }

    override fun createMessageFragment(): Fragment {
        return MessageFragment()
    }
}
