/*
 * Stand-in for the lib.ble.core BLE device library (not served by any registry this build can reach),
 * the base of the app/device drivers. Only the members the drivers use are here; it talks to no
 * Bluetooth hardware: commands go to the DeviceHost the driver was given.
 */
package lib.ble.core.base;

import java.util.UUID;

/** Whatever carries a driver's commands to the device. */
public interface DeviceHost {
    void write(UUID characteristic, byte[] data);
}
