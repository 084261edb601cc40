/*
 * Category id strings; the list view model matches activity to pick activity-style rows.
 */
package com.pelnoro.healthy.message.data;

public interface MsgCategoryType {
    String logistics = "1";
    String activity = "2";
}
