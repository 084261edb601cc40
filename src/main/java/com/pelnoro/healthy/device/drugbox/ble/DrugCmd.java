package com.pelnoro.healthy.device.drugbox.ble;

/**
 * Single-byte command codes for the drug box. Each code must stay unique. 0x05 is unassigned, and
 * 0x15 is listed after 0x16, so check every value before adding a new one.
 */
public interface DrugCmd {
    byte reboot = 0x01;//重启设备
    byte bindDevice = 0x02;//绑定设备
    byte unbindDevice = 0x03;//解绑设备
    byte getDeviceBaseInfo = 0x04;//获取设备基础信息
    byte syncTime = 0x06;//同步时间
    byte setSchedule = 0x07;//设置闹钟
    byte foundDrugBox = 0x08;//发现药箱并打开指示灯
    byte oneKeyByDrug = 0x09;//一键取药
    /*上报指令*/
    byte deviceUpPulse = 0x0A;//上报设备检测到的指尖脉搏信息
    byte deviceUpDrugRecord = 0x0B;//上报服药记录
    byte getDrugRecord = 0x0C;//获取服药记录
    byte setDrugDelayTime = 0x0D;//设置服药延迟打卡时间
    byte switchLed = 0x0E;//上下使能设备灯

    byte setLedPerformance = 0x0F;//设置灯效
    byte setVoicePerformance = 0x10;//设置音效
    byte readOperationRecord = 0x11;//读取药盒操作记录
    byte readBattery = 0x12;//读取电池状态
    byte updateHardware = 0x13;//修改硬件信息
    byte otherSet = 0x14;//其它设置
    byte getUserBindInfo = 0x16;//获取用户绑定设备基本信息
    byte exceptionHappen = 0x15 ;//异常发出查询
}
