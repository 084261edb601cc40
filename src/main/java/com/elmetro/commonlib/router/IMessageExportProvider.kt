/*
 * ARouter service contract whose implementation supplies the message screen's Fragment, possibly
 * null.
 */
package com.elmetro.commonlib.router

import android.support.v4.app.Fragment

import com.alibaba.android.arouter.facade.template.IProvider

interface IMessageExportProvider : IProvider {
     fun createMessageFragment(): Fragment?
}
