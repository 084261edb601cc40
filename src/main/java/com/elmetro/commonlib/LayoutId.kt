package com.elmetro.commonlib

/**
 * The layout a view holder (or screen) inflates.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutId(val id: Int)
