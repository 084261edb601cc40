/*
 * Request body for adding a drug condition, filled field by field through setters and read back
 * through getters; unlike ConditionData it has no JSON constructor.
 */
package com.pelnoro.healthy.healthy.seniorremind.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestAddDrugConditionData extends BaseJsonData {

    public String userId;
    public String parentName;
    public String parentCode;
    public String childName;
    public String childCode;
    /**
     * Held as an int here, while ConditionData keeps interval as a String, so a value taken from
     * an existing condition has to be parsed before setInterval.
     */
    public int interval;

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
    public void setChildName(String childName) {
        this.childName = childName;
    }
    public void setChildCode(String childCode) {
        this.childCode = childCode;
    }
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getUserId() {
        return userId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getChildName() {
        return childName;
    }

    public String getChildCode() {
        return childCode;
    }

    public int getInterval() {
        return interval;
    }
}
