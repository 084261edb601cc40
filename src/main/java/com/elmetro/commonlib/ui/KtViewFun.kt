/*
 * Stores a LifecycleOwner on a view under a resource-id tag and finds the nearest one by checking
 * the view itself, then each ancestor View in turn.
 */
package com.elmetro.commonlib.ui

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import android.view.ViewParent

import com.elmetro.commonlib.R

fun View.setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
    setTag(R.id.tag_lifecycleOwner, lifecycleOwner)
}

fun View.findLifeCycleOwner(): LifecycleOwner? {
    val tagLifecycleOwner = getTag(R.id.tag_lifecycleOwner)
    if (tagLifecycleOwner != null && tagLifecycleOwner is LifecycleOwner) {
        return tagLifecycleOwner
    }
    // Stops at the first parent that is not a View, such as the window root, and then returns
    // null.
    var parentView: ViewParent? = parent
    while (parentView is View) {
        val parentTagLifecycleOwner = parentView.getTag(R.id.tag_lifecycleOwner)
        if (parentTagLifecycleOwner != null && parentTagLifecycleOwner is LifecycleOwner) {
            return parentTagLifecycleOwner
        }
        parentView = parentView.parent
    }
    return null
}
