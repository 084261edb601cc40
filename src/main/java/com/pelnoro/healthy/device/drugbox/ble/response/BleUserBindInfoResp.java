/*
 * Decodes the first four payload bytes as a little-endian unsigned 32-bit number and keeps it as a
 * decimal string.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/*
 * 用户id信息
 */
public class BleUserBindInfoResp extends DrugBleResp {
    String bindUserId;

    public BleUserBindInfoResp(DrugReportData respData) {
        super(respData);

        byte[] data = respData.getData();
        // For example, FF FF FF FF gives 4294967295; the last term is long, so the sum does not
        // overflow.
        bindUserId = Long.toString((data[0] & 0xFF) + (data[1] & 0xFF) * 0x100 + (data[2] & 0xFF) * 0x100 * 0x100 + (data[3] & 0xFF) * 0x100 * 0x100 * 0x100L);
    }

    /**
     * 获取当前绑定的 "用户Id"
     */
    public String getBindUserId() {
        return bindUserId;
    }
}
