/*
 * Stand-in for the lib.ble.core BLE device library (not served by any registry this build can reach),
 * the base of the app/device drivers. Only the members the drivers use are here; it talks to no
 * Bluetooth hardware: commands go to the DeviceHost the driver was given.
 */
package lib.ble.core.base;

import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;

import java.util.UUID;

/** A BLE device driver: its UUIDs, how to write commands and how to decode notifications. */
public abstract class BaseDevice {
    protected final DeviceHost host;

    public BaseDevice(DeviceHost host) {
        this.host = host;
    }

    public abstract UUID[] getServiceUuids();

    public abstract UUID[] getNotifyUuids();

    public abstract UUID[] getOptionalUuids();

    public abstract void syncTime();

    public abstract void writeData(Object cmd);

    public abstract DeviceDetectionData parseNotification(UUID uuid, byte[] data);

    public void requestTestData() {
    }

    public DeviceDetectionData parseResponse(byte[] data) {
        return null;
    }

    public void writeTime(long timestamp) {
    }

    public void setMeasurementMode(String testType) {
    }

    public void selectMeasurement(String testType) {
    }

    protected void writeCommand(UUID characteristic, byte[] data) {
        if (host != null) {
            host.write(characteristic, data);
        }
    }

    /** A hex command: machine code, function code and payload, in that order. */
    protected String buildCommand(String machineCode, String function, String payload) {
        return machineCode + function + payload;
    }
}
