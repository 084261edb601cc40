/*
 * Holds a firmware update record read from JSON, all fields as strings; the info screen treats a
 * non-empty downloadUrl as a newer firmware being available.
 */
package com.pelnoro.healthy.device.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class BoxUpdateData extends BaseJsonData {
	public BoxUpdateData(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String appKey;
	public String appSize;
	public String description;
	public String downloadBackup;
	public String downloadUrl;
	public String force;
	public String publishTime;
	public String version;
}
