/*
 * Route path strings shared between modules for ARouter lookups of providers.
 */
package com.elmetro.commonlib.router

object RouteConstant {
    const val MessageProviderPath: String = "/Message/Provider"
}
