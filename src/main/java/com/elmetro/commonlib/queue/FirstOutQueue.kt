/*
 * Hands items back oldest first; deQueue on an empty queue throws NoSuchElementException, so check
 * isEmpty first.
 */
package com.elmetro.commonlib.queue

import java.util.LinkedList

class FirstOutQueue<T> {
    private val list = LinkedList<T>()
    fun enQueue(t: T) {
        list.add(t)
    }

    fun isEmpty(): Boolean {
        return list.isEmpty()
    }

    fun deQueue(): T {
        return list.removeFirst()
    }

}
