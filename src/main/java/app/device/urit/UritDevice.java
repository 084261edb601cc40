/*
 * Decodes urinalysis results from a BLE analyzer into an SnDataUrit. It names its service and
 * notify characteristics and writes fixed command frames to ffe1. Each of the eleven option arrays
 * maps a 3-bit field of the notification to its label by position, through optionAt. A
 * notification that equals the frame writeData sends is passed back raw as a response instead of
 * being decoded.
 */
package app.device.urit;

import lib.ble.core.base.BaseDevice;
import lib.ble.core.base.DeviceHost;
import lib.ble.core.util.HexUtils;

import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;
import com.sinocare.multicriteriasdk.bean.SnDataUrit;
import com.sinocare.multicriteriasdk.entity.SNDevice;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * The position of each label in its options array is the value of its bit field, so the order of
 * the labels must stay as it is.
 */
public class UritDevice extends BaseDevice {
    // 白细胞
    public String[] leucocyteOptions = new String[]{"-", "±", "+1", "+2", "+3"};
    // 亚硝酸盐
    public String[] nitriteOptions = new String[]{"-", "+"};
    // 尿胆原
    public String[] urobilinogenOptions = new String[]{"-", "+1", "+2", "+3"};
    // 蛋白质
    public String[] proteinOptions = new String[]{"-", "±", "+1", "+2", "+3", "+4"};
    // pH
    public String[] phOptions = new String[]{"5.0", "6.0", "6.5", "7", "7.5", "8", "8.5"};
    // 隐血
    public String[] bloodOptions = new String[]{"-", "±", "+1", "+2", "+3"};
    // 比重
    public String[] specificGravityOptions = new String[]{"1.000", "1.005", "1.010", "1.015", "1.020", "1.025", "1.030"};
    // 酮体
    public String[] ketoneOptions = new String[]{"-", "±", "+1", "+2", "+3", "+4"};
    // 胆色素
    public String[] bilirubinOptions = new String[]{"-", "+1", "+2", "+3"};
    // 葡萄糖
    public String[] glucoseOptions = new String[]{"-", "±", "+1", "+2", "+3", "+4"};
    // 维生素c
    public String[] vitaminCOptions = new String[]{"-", "±", "+1", "+2", "+3"};
    public UritDevice(DeviceHost host, SNDevice device) {
        super(host);
    }

    @Override
    public UUID[] getServiceUuids() {
        // writeData and syncTime also write directly to this same ffe1 characteristic.
        return new UUID[]{UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getOptionalUuids() {
        return null;
    }

    @Override
    public void writeData(Object cmd) {
        UUID writeUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        // Writes one fixed frame to ffe1. parseNotification treats the same bytes coming back as a
        // raw response.
        writeCommand(writeUUID, HexUtils.hexToBytes("938e0500080b0018"));
    }

    @Override
    public void syncTime() {
        UUID uuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        writeCommand(uuid, HexUtils.hexToBytes("938e06000813000b2c"));
    }

    @Override
    public DeviceDetectionData parseNotification(UUID characteristicUUID, byte[] data) {
        String response = HexUtils.bytesToHex(data);

        // equalsIgnoreCase makes the match work whatever case bytesToHex produces. The echoed
        // frame goes back raw for the caller to inspect.
        if ("938e0500080b0018".equalsIgnoreCase(response)) {
            DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
            SnDataUrit snDataUrit = new SnDataUrit();
            snDataUrit.setResponse(response);
            deviceDetectionData.setSnDataUrit(snDataUrit);
            return deviceDetectionData;
        }

        // A result frame needs at least 19 bytes: 5 leading bytes, the type byte at index 5, and
        // 13 data bytes. The type must be 4; any other value yields null.
        if (data.length < 5 + 1 + 13) {
            return null;
        }

        if (data[5] != 4) {
            return null;
        }

        // asCharBuffer reads big-endian 2-byte units, so the 13 bytes give 6 chars and the last
        // byte is dropped. Only chars 3 to 5, frame bytes 12 to 17, are decoded.
        ByteBuffer bf = ByteBuffer.wrap(Arrays.copyOfRange(data, 6, 6 + 13));

        CharBuffer cs = bf.asCharBuffer();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        SnDataUrit snDataUrit = new SnDataUrit();
        for (int i = 3; i < cs.limit(); i++) {
            char c = cs.charAt(i);
            // Turns the char into a 16-character bit string, most significant bit first; 0x1234
            // becomes 0001001000110100. The binary digits are read as a decimal number only so
            // that %016d pads them with leading zeros.
            String data1 = String.format(Locale.ENGLISH, "%016d", Long.parseLong(Integer.toBinaryString(c)));
            switch (i) {
                case 3:
                    // String positions 2 to 4 give a leucocyte index from 0 to 7. Indexes past the
                    // array's five labels become null through optionAt.
                    int leucocyteIndex = Integer.parseInt(data1.substring(2, 5), 2);
                    snDataUrit.setLeu(optionAt(leucocyteOptions, leucocyteIndex));
                    break;
                case 4:
                    // Five 3-bit fields at positions 1-3, 4-6, 7-9, 10-12 and 13-15 fill blood,
                    // pH, protein, urobilinogen and nitrite, in that order. For 0001001000110100
                    // they are 1, 1, 0, 6 and 4, giving ±, 6.0, - and then null twice, since 6 and
                    // 4 fall outside those arrays.
                    int phindex = Integer.parseInt(data1.substring(1, 4), 2);
                    int breedindex = Integer.parseInt(data1.substring(4, 7), 2);
                    int hematuriaindex = Integer.parseInt(data1.substring(7, 10), 2);
                    int bilirubinindex = Integer.parseInt(data1.substring(10, 13), 2);
                    int ketoneindex = Integer.parseInt(data1.substring(13, 16), 2);

                    snDataUrit.setBld(optionAt(bloodOptions, phindex));
                    snDataUrit.setPh(optionAt(phOptions, breedindex));
                    snDataUrit.setPro(optionAt(proteinOptions, hematuriaindex));
                    snDataUrit.setUro(optionAt(urobilinogenOptions, bilirubinindex));
                    snDataUrit.setNit(optionAt(nitriteOptions, ketoneindex));
                    break;
                case 5:
                    // The same five field positions in the next char fill vitamin C, glucose,
                    // bilirubin, ketone and specific gravity.
                    phindex = Integer.parseInt(data1.substring(1, 4), 2);
                    breedindex = Integer.parseInt(data1.substring(4, 7), 2);
                    hematuriaindex = Integer.parseInt(data1.substring(7, 10), 2);
                    bilirubinindex = Integer.parseInt(data1.substring(10, 13), 2);
                    ketoneindex = Integer.parseInt(data1.substring(13, 16), 2);

                    snDataUrit.setVc(optionAt(vitaminCOptions, phindex));
                    snDataUrit.setGlu(optionAt(glucoseOptions, breedindex));
                    snDataUrit.setBil(optionAt(bilirubinOptions, hematuriaindex));
                    snDataUrit.setKet(optionAt(ketoneOptions, bilirubinindex));
                    snDataUrit.setSg(optionAt(specificGravityOptions, ketoneindex));
                    break;
            }
        }
        deviceDetectionData.setSnDataUrit(snDataUrit);
        return deviceDetectionData;
    }

    private static String optionAt(String[] options, int index) {
        // Returns null for any index outside the array. A 3-bit field can reach 7, and no array
        // holds more than seven labels.
        if (index < 0 || index >= options.length) {
            return null;
        }
        return options[index];
    }
}
