/*
 * Keeps a Bluetooth LE device together with its MAC in two forms: the colon-separated Android
 * address and a reversed, colon-free form named iosMac. Either constructor derives one form from
 * the other, and setBluetoothDevice replaces the device and recomputes both.
 */
package com.pelnoro.healthy.device.data;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class BleDeviceData implements IBleDeviceData {
    BluetoothDevice bluetoothDevice;
    String bleMac;
    String iosMac;
    boolean connect=false;

    public BleDeviceData(BluetoothDevice bluetoothDevice){
        this.bluetoothDevice=bluetoothDevice;
        this.bleMac=bluetoothDevice.getAddress();
        this.iosMac=toIOSMac(bleMac);
    }

    public BleDeviceData(String iosMac){
        this.iosMac=iosMac;
        this.bleMac=toAndroidMac(iosMac);
    }

    /**
     * Needs bluetoothDevice, which the String constructor leaves unset until setBluetoothDevice is
     * called.
     */
    public String getDeviceName(){
        return bluetoothDevice.getName();
    }

    public void setConnect(boolean connect){
        this.connect=connect;
    }

    @Override
    public boolean isConnect() {
        return connect;
    }

    public String getIosMac(){
        return iosMac;
    }

    /**
     * Reads the string in two-character pairs from the end and joins them with colons, so
     * "FFEEDDCCBBAA" becomes "AA:BB:CC:DD:EE:FF"; an odd length leaves out the first character,
     * and empty or null gives an empty string.
     */
    private String toAndroidMac(String iosMAC){
        StringBuffer stringBuffer=new StringBuffer();
        if(!TextUtils.isEmpty(iosMAC)){
            for(int i=iosMAC.length()-2;i>=0;i-=2){
                stringBuffer.append(iosMAC.substring(i,i+2));
                if(i>0){
                    stringBuffer.append(":");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Reverses the colon-separated octets and joins them without separators, so
     * "AA:BB:CC:DD:EE:FF" becomes "FFEEDDCCBBAA", the inverse of toAndroidMac.
     */
    private String toIOSMac(String androidMAC){
        if(TextUtils.isEmpty(androidMAC)){
            return "";
        }
        String[] macBits=androidMAC.split(":");
       StringBuffer stringBuffer=new StringBuffer();
        for(int i=macBits.length-1;i>=0;i--){
            stringBuffer.append(macBits[i]);
        }
        return stringBuffer.toString();
    }

    @Override
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        String mac=bluetoothDevice.getAddress();
        bleMac=mac;
        iosMac=toIOSMac(mac);
        this.bluetoothDevice=bluetoothDevice;
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return null;
    }

    @Override
    public String getBleMac() {
        return bleMac;
    }

    @Override
    public int getBattery() {
        return 0;
    }

    @Override
    public void setBattery(int battery) {
    }


}
