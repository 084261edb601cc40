/*
 * Pairs an image string and an int isShow flag with a list of GiftData entries, read through the
 * BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class NewGiftDialogData extends BaseJsonData {
    public String image;//弹窗样式2
    public int isShow;//是否展示新人礼包弹窗
    public List<GiftData> gift;
    public NewGiftDialogData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
