/*
 * Stand-in for the lib.ble.core BLE device library (not served by any registry this build can reach),
 * the base of the app/device drivers. Only the members the drivers use are here; it talks to no
 * Bluetooth hardware: commands go to the DeviceHost the driver was given.
 */
package lib.ble.core.util;

public class HexUtils {
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
