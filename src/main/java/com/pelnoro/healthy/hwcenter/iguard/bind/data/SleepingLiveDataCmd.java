/*
 * Command payload carrying device numbers and message types as plain strings, each written and
 * read through a setter and getter with no validation.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind.data;

import com.elmetro.appframework.base.BaseJsonData;

public class SleepingLiveDataCmd extends BaseJsonData{
    private String deviceNos;
    private String msgTypes;

    public void setDeviceNos(String deviceNos) {
        this.deviceNos = deviceNos;
    }

    public void setMsgTypes(String msgTypes) {
        this.msgTypes = msgTypes;
    }

    public String getDeviceNos() {
        return deviceNos;
    }

    public String getMsgTypes() {
        return msgTypes;
    }
}
