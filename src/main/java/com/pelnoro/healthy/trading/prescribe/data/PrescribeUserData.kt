package com.pelnoro.healthy.trading.prescribe.data

import com.elmetro.appframework.base.BaseJsonData

/**
 *
 * 用户信息
 *
 */
class PrescribeUserData(var name: String, var memberIdCard: String, var trading: Boolean) : BaseJsonData()
