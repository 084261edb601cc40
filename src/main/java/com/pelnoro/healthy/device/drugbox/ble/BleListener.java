package com.pelnoro.healthy.device.drugbox.ble;

import android.bluetooth.BluetoothDevice;

import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BaseBleReq;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugBleResp;

/**
 * Callbacks that the BLE drug-box code reports through: discovery, connection and disconnection,
 * binding, outgoing requests, device responses, errors and command timeouts. The request and
 * response callbacks carry the jsCmd string with the payload.
 */
public interface BleListener {

    /**
     * 扫描到设备
     *
     * @param bluetoothDevice
     */
    void deviceFound(BluetoothDevice bluetoothDevice);

    /**
     * 连接到设备
     * @param bluetoothDevice
     */
    void deviceConnect(BluetoothDevice bluetoothDevice);


    /**
     * 与设备断开
     * @param bluetoothDevice
     */
    void deviceDisconnect(BluetoothDevice bluetoothDevice);


    /**
     * 绑定设备
     *
     * @param bluetoothDevice
     */
    void bindDevice(BluetoothDevice bluetoothDevice);

    /**
     * 返回请求命令
     *
     * @param jsCmd
     * @param baseBleReq
     */
    void bleRequest(String jsCmd, BaseBleReq baseBleReq);

    /**
     * 返回处理时产生的错误
     *
     * @param error
     */
    void bleError(String error);


    /**
     * 指令超时
     * @param drugCmdData
     */
    void bleCmdTimeout(DrugCmdData drugCmdData);


    /**
     * 返回设备消息
     *
     * @param jsCmd
     * @param deviceResp
     */
    void bleResponse(String jsCmd, DrugBleResp deviceResp);


}
