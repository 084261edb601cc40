/*
 * A JSON-backed type with nothing beyond BaseJsonData; BaseDeviceData keeps one as
 * deviceHardVerData.
 */
package com.pelnoro.healthy.device.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class DeviceHardVerData extends BaseJsonData {
	public DeviceHardVerData(JSONObject jsonObject) {
		super(jsonObject);
	}
}
