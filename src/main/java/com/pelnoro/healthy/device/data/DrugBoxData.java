/*
 * Holds one drug box's identity, connection flag, battery and GATT handles, and writes commands to
 * it over the write characteristic. The MAC is kept in two forms: the ':'-separated Android form
 * and a plain hex form with the byte order reversed. Setting either one recomputes the other.
 * Fixed query commands are written directly. DrugCmdData commands are recorded in requestCmdMap
 * under their cmd byte so that bleResponse can hand a later device report to the command waiting
 * for it. Reports that match no recorded command get an acknowledgement written back.
 * Multi-package commands queue in pendingPkgs and drain one write at a time. The GATT setters must
 * run before any write.
 */
package com.pelnoro.healthy.device.data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.device.drugbox.ble.DrugCmdData;
import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BaseBleReq;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BleExceptionInfoReq;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BleUpdateDrugRecordReq;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BleUpdatePlusInfoReq;
import com.pelnoro.healthy.util.BleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugBoxData implements IBleDeviceData {
    /**
     * Plain hex MAC in reversed byte order; the constructor and setBluetoothDevice keep it in step
     * with bleMac.
     */
    String iosMac;
    String bleMac;
    BluetoothDevice bluetoothDevice;
    boolean connect = false;
    int battery;
    String hardwareVersion;

    private BluetoothGattService service;
    private BluetoothGattCharacteristic writeChar;
    private BluetoothGattCharacteristic readChar;
    private BluetoothGatt gatt;

    /**
     * Keyed by command byte, so a new command with the same byte replaces the older entry, and
     * only the latest one receives reports.
     */
    private Map<Byte, DrugCmdData> requestCmdMap;
    /**
     * Packages still to be written, in order; writeBleCmdData treats an empty list as meaning no
     * package send is in progress.
     */
    private final List<byte[]> pendingPkgs = new ArrayList<>();

    public DrugBoxData(String iosMac) {
        this.iosMac = iosMac;
        this.bleMac = toAndroidMac(iosMac);
        requestCmdMap = new HashMap<>();
    }

    public String getConnectStatus() {
        return connect ? "蓝牙已连接" : "蓝牙未连接";
    }

    @Override
    public boolean isConnect() {
        return connect;
    }

    @Override
    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getIosMac() {
        return iosMac;
    }

    // Reverses the byte order of a plain hex MAC and joins the bytes with ':'
    private String toAndroidMac(String iosMac) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(iosMac)) {
            // Walks the string two characters at a time from the end. "112233445566" starts at
            // index 10 ("66") and ends at index 0, giving "66:55:44:33:22:11". With an odd length
            // the loop stops at index 1, so the first character is dropped.
            for (int i = iosMac.length() - 2; i >= 0; i -= 2) {
                sb.append(iosMac.substring(i, i + 2));
                if (i > 0) {
                    sb.append(":");
                }
            }
        }
        return sb.toString();
    }

    // Reverses the byte order of a ':'-separated MAC and drops the separators
    private String toIOSMac(String androidMac) {
        if (TextUtils.isEmpty(androidMac)) {
            return "";
        }
        // "66:55:44:33:22:11" splits into six parts, and joining them in reverse gives
        // "112233445566", which undoes toAndroidMac.
        String[] hexStrs = androidMac.split(":");
        StringBuffer sb = new StringBuffer();
        for (int i = hexStrs.length - 1; i >= 0; i--) {
            sb.append(hexStrs[i]);
        }
        return sb.toString();
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // The device must be non-null; its address overwrites bleMac, and iosMac is rederived from
        // it.
        this.bleMac = bluetoothDevice.getAddress();
        this.iosMac = toIOSMac(bleMac);
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public String getBleMac() {
        return bleMac;
    }

    @Override
    public int getBattery() {
        return battery;
    }

    @Override
    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getDeviceConnectTypeIconRes() {
        return R.drawable.connect_type_ble;
    }

    public int getDeviceIconRes() {
        return R.drawable.drug_box;
    }

    public String getDeviceName() {
        return "药联健康智能药盒";
    }

    public void entryDeviceDetail() {
        if (TextUtils.isEmpty(bleMac)) {
            ARouter.getInstance().build("/Device/Welcome/DrugBox").navigation();
        } else {
            ARouter.getInstance().build("/Device/DrugBox").withString("deviceId", bleMac).navigation();
        }
    }

    public boolean hasNewVersion() {
        return false;
    }

    public void setReadCharacteristic(BluetoothGattCharacteristic readCharacteristic) {
        this.readChar = readCharacteristic;
    }

    public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
        this.writeChar = writeCharacteristic;
    }

    public void setBluetoothGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setService(BluetoothGattService service) {
        this.service = service;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public void foundDevice() {
        // Each fixed query needs writeChar to be set whenever gatt is set. The bytes are written
        // as is, and the return value of writeCharacteristic is not checked.
        if (gatt != null) {
            writeChar.setValue(BleUtil.hexStr2Byte("5A0800"));
            gatt.writeCharacteristic(writeChar);
        }
    }

    public void getDeviceBatty() {
        if (gatt != null) {
            writeChar.setValue(BleUtil.hexStr2Byte("5A1200"));
            gatt.writeCharacteristic(writeChar);
        }
    }

    public void openPulseSwitch() {
        if (gatt != null) {
            writeChar.setValue(BleUtil.hexStr2Byte("5A180001"));
            gatt.writeCharacteristic(writeChar);
        }
    }

    public void closePulseSwitch() {
        if (gatt != null) {
            writeChar.setValue(BleUtil.hexStr2Byte("5A180002"));
            gatt.writeCharacteristic(writeChar);
        }
    }

    public void getDeviceInfo() {
        if (gatt != null) {
            writeChar.setValue(BleUtil.hexStr2Byte("5A0400"));
            gatt.writeCharacteristic(writeChar);
        }
    }

    public void unbindDevice() {
        // Clears identity and the connect flag only; the GATT handles and characteristics stay as
        // they are, and disconnectDevice is a separate call.
        bleMac = null;
        iosMac = null;
        bluetoothDevice = null;
        connect = false;
    }

    public void disconnectDevice() {
        if (gatt != null) {
            // close() after disconnect() releases the client; the gatt field itself keeps its
            // reference.
            gatt.disconnect();
            gatt.close();
        }
    }

    public void writeBleCmdData(DrugCmdData cmdData) {
        // Registers the command before writing, so a reply that arrives right after the write
        // still finds it. Requires gatt and writeChar to be set, since neither is null-checked
        // here.
        requestCmdMap.put(cmdData.cmd, cmdData);
        if (cmdData.isPkgList()) {
            // Packages go out one write each, in list order, each once the write before it has
            // completed (writeNextPkg, from onCharacteristicWrite).
            boolean idle = pendingPkgs.isEmpty();
            pendingPkgs.addAll(cmdData.getBlePkgs());
            if (idle) {
                writeNextPkg();
            }
        } else {
            // Single-shot commands bypass pendingPkgs and are written at once, even if a package
            // chain is in progress.
            writeChar.setValue(cmdData.getBleBytes());
            gatt.writeCharacteristic(writeChar);
        }
    }

    public void writeNextPkg() {
        // No-op on an empty queue, so a write-completion callback after the last package does
        // nothing.
        if (!pendingPkgs.isEmpty()) {
            writeChar.setValue(pendingPkgs.remove(0));
            gatt.writeCharacteristic(writeChar);
        }
    }

    // Answers pending commands; reports the device sends on its own are acknowledged
    public void bleResponse(DrugReportData reportData) {
        // The command's entry is not removed here, so later reports with the same cmd byte keep
        // going to it until another command replaces it.
        DrugCmdData cmdData = requestCmdMap.get(reportData.cmd);
        if (cmdData != null) {
            cmdData.responseBytes(reportData);
        } else if (reportData.head == 0x5a) {
            switch (reportData.cmd) {
                case 9: {
                    BaseBleReq request = new BaseBleReq(reportData);
                    // Replies through writeBleCmdData, which records the reply in requestCmdMap
                    // under request.getCmd().
                    writeBleCmdData(new DrugCmdData(bleMac, request.getCmd(), false, new byte[]{1}));
                    break;
                }
                case 21: {
                    BleExceptionInfoReq request = new BleExceptionInfoReq(reportData);
                    writeBleCmdData(new DrugCmdData(bleMac, request.getCmd(), false, new byte[]{1}));
                    break;
                }
                case 10: {
                    BleUpdatePlusInfoReq request = new BleUpdatePlusInfoReq(reportData);
                    // This case and the next echo back an index taken from the report instead of a
                    // fixed byte.
                    writeBleCmdData(new DrugCmdData(bleMac, request.getCmd(), false, request.getPlusIndex()));
                    break;
                }
                case 11: {
                    BleUpdateDrugRecordReq request = new BleUpdateDrugRecordReq(reportData);
                    writeBleCmdData(new DrugCmdData(bleMac, request.getCmd(), false, request.getRecordIndex()));
                    break;
                }
                default:
                    break;
            }
            // Drops whatever entry now sits under the report's cmd byte after the reply is
            // written, including for cmd values that no case handles.
            requestCmdMap.remove(reportData.cmd);
        }
    }

    public BluetoothGattCharacteristic getReadCharacteristic() {
        return readChar;
    }
}
