/*
 * Carries only a type string preset to rxWriteFail; SendPrescribeFailData embeds one as its data.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class PrescribeFailData extends BaseJsonData {
    /**
     * 处方类型，rxWriteFail为处方失败
     */
    public String type = "rxWriteFail";
}
