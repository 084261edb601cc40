package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p>记录云端服药盒命令常量
 */
object DrugCmd {
    /** 重启设备 **/
    const val reboot: Byte = 0x01

    /** 绑定设备 **/
    const val bindDevice: Byte = 0x02

    /** 解绑设备 **/
    const val unbindDevice: Byte = 0x03

    /** 获取设备信息 **/
    const val getDeviceBaseInfo: Byte = 0x04

    /** 同步时间戳 **/
    const val syncTime: Byte = 0x06

    /** 设置服药计划 **/
    const val setSchedule: Byte = 0x07

    /** 找一找服药盒 **/
    const val findDrugBox: Byte = 0x08

    /** 一键报服药完成 **/
    const val oneKeyByDrug: Byte = 0x09

    /** 设备脉冲波上传 **/
    const val deviceUpPulse: Byte = 0x0A

    /** 设备端的服药记录上传 **/
    const val deviceUpDrugRecord: Byte = 0x0B

    /** 云端获取服药记录 **/
    const val getDrugRecord: Byte = 0x0C

    /** 设置服药提示延时时间 **/
    const val setDrugDelayTime: Byte = 0x0D

    /** 开关指示灯 **/
    const val switchLed: Byte = 0x0E

    /** 设置指示灯表现 **/
    const val setLedPerformance: Byte = 0x0F

    /** 设置语音提示表现 **/
    const val setVoicePerformance: Byte = 0x10

    /** 读取已操作过的服药信息 **/
    const val readOperationRecord: Byte = 0x11

    /** 读取电池使用情况 **/
    const val readBattery: Byte = 0x12

    /** 云端固件升级通知(设备获取固件) **/
    const val updateHardware: Byte = 0x13

    /** 其他设置 **/
    const val otherSet: Byte = 0x14

    /** 服药异常事件提醒 **/
    const val exceptionHappen: Byte = 0x15

    /** H5获取绑定信息 **/
    const val getUserBindInfo: Byte = 0x16


    /** 脉波开关 **/
    const val pulseSwitch: Byte = 0x18

    /** 脉搏波上传 **/
    const val pulseWave: Byte = 0x19

}
