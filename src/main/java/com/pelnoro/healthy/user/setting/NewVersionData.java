/*
 * Holds a version-check response read from JSON by BaseJsonData. hasNewVersion compares the
 * response version against the installed release version, and isForceUpdate reads the force flag.
 */
package com.pelnoro.healthy.user.setting;

import android.text.TextUtils;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.HealthyApplication;

import org.json.JSONObject;

public class NewVersionData extends BaseJsonData {

    public String version;
    public String description;
    public String downloadUrl;
    public String downloadBackup;
    public String publishTime;
    public String appKey;
    /**
     * The update is mandatory only when this field is exactly "1"; null or any other value means
     * it is not.
     */
    String force;
    public String appSize;

    public NewVersionData(JSONObject json) {
        super(json);
    }

    public boolean hasNewVersion() {
        String curVer = HealthyApplication.get().getReleaseVersionName();
        // An empty or null version always counts as not newer.
        if (!TextUtils.isEmpty(this.version)) {
            // The first character is dropped before comparing, so "V1.3" compares as "1.3" against
            // the installed name.
            String localVer = this.version.substring(1);
            String[] localSplit = localVer.split("\\.");
            String[] curSplit = curVer.split("\\.");
            // Missing parts count as 0, so "1.2" and "1.2.0" are equal and give false. Example:
            // "V1.3" against "1.2.5" compares 1=1, then 3>2, and returns true.
            int len = Math.max(localSplit.length, curSplit.length);
            for (int i = 0; i < len; i++) {
                int local = 0;
                int cur = 0;
                if (i < localSplit.length) {
                    // A part that is not numeric makes Integer.parseInt throw
                    // NumberFormatException, and the exception reaches the caller.
                    local = Integer.parseInt(localSplit[i]);
                }
                if (i < curSplit.length) {
                    cur = Integer.parseInt(curSplit[i]);
                }
                if (local > cur) {
                    return true;
                }
                if (local < cur) {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isForceUpdate() {
        return "1".equals(force);
    }
}
